package com.alvatec.location;

/**
 * LocationProvider posts these callbacks to the main loop. Single-fix listeners are removed after
 * their first update or error.
 */
public interface LocationListener 
{
	/**
	 * Notified by the location provider when its state changes
	 * 
	 * @param newState
	 */
	public void providerStateChanged(int newState);
	
	/**
	 * This callback is invoked when a location update becomes available.
	 * 
	 * @param nbiLocation
	 */
	public void locationUpdated(Location nbiLocation);
	
	/**
	 * This callback is invoked when an error has occurred during location fetching.
	 * 
	 * @param errorCode
	 */
	public void onLocationError(int errorCode);
}
