/*
 * Stand-in for the location engine's listener interface, which cannot be had.
 */
package com.navbuilder.nb.location;

import com.navbuilder.pal.location.NBLocation;

public interface NBLocationListener {

	public void locationUpdated(NBLocation location);

	public void providerStateChanged(int newState);

	public void onLocationError(int errorCode);
}
