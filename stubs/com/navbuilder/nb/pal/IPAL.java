/*
 * Stand-in for the platform abstraction layer's interface, which cannot be had.
 */
package com.navbuilder.nb.pal;

import com.navbuilder.pal.location.ILocationCache;
import com.navbuilder.pal.telephony.ITelephonyStatusMonitor;

public interface IPAL {

	public ILocationCache getLocationCache();

	public ITelephonyStatusMonitor getTelephonyManager();
}
