/*
 * Stand-in for the location engine's GPS provider interface, which cannot be had: what the engine
 * calls on a GPS location provider.
 */
package com.navbuilder.pal.gps;

public interface IGPSLocationProvider {

	public boolean init(IGPSLocationListener listener);

	public void getOneFix(long timeoutInMilliseconds);

	public boolean requestLocationFix();

	public boolean stopLocationFix();

	public void destroy();
}
