/*
 * Stand-in for the platform layer's telephony monitor interface, which cannot be had.
 */
package com.navbuilder.pal.telephony;

public interface ITelephonyStatusMonitor {

	public boolean isNetworkLocationAllowed();
}
