/*
 * Stand-in for the location engine's GPS listener interface, which cannot be had: what a GPS
 * location provider reports to the engine.
 */
package com.navbuilder.pal.gps;

import com.navbuilder.pal.location.NBLocation;

public interface IGPSLocationListener {

	public void locationUpdated(NBLocation location);

	public void providerStateChanged(int newState);

	public void onLocationError(int errorCode);
}
