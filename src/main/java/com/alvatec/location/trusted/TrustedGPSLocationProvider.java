package com.alvatec.location.trusted;

/**
 * TrustedGPSLocationProvider provides easy access to GPS/A-GPS data. This is
 * intended as an alternative to the platform's built in gps/agps which does not
 * exist on all platforms, or is not desirable to use for some reason.
 * 
 *            Consider implementing the
 *            {@link com.navbuilder.pal.gps.IGPSLocationProvider}
 *            {@link com.navbuilder.pal.gps.IGPSLocationListener}
 *            {@link com.navbuilder.pal.gps.GPSLocation}
 *            {@link com.navbuilder.pal.gps.GPSStatus}
 *            {@link com.navbuilder.pal.gps.AIDConfig} interfaces instead.
 */
public interface TrustedGPSLocationProvider {

    /**
     * Registers this TrustedGPSLocationProvider with its owner
     * 
     * @param listener
     *            the TrustedGPSLocationProvider owner's
     *            TrustedLocationListener
     * @return true if successful, false if not
     * 
     * @see #destroy()
     */
    public boolean init(TrustedLocationListener listener);

    /**
     * Starts the GPS Threads
     */
    public boolean requestLocationFix();

    /**
     * Calling this method will cause the GPS Threads to stop the fix.
     */
    public boolean stopLocationFix();

    /**
     * Returns the time since the last fix.
     * 
     * @return the time (in milliseconds) since the last fix. Will return -1 if
     *         there was no previous fix.
     */
    public long getTimeSinceLastFix();

    /**
     * Returns the last {@link TrustedLocation} fix.
     * 
     * @return a TrustedLocation object
     */
    public TrustedLocation getLastLocationFix();

    /**
     * Clears the Navizon SDK and client applications internal reference to the
     * TrustedLocationListener. The caller must invoke
     * {@link #init(TrustedLocationListener)} to receive further notifications.
     */
    public void destroy();

    /**
     * Checks whether the GPS device is enabled or not.
     * 
     * @return true if the GPS device is enabled
     */
    public boolean isEnabled();

    /**
     * @return the GPS status.
     */
    public int getGpsStatus();

    /**
     * @return whether if the GPS is in warm mode.
     */
    public boolean isGpsWarm();

    /**
     * Issues a fix to warm up the GPS
     * 
     * @see #requestLocationFix()
     */
    public void requestWarmupFix();
    
    /**
     * Requests a location fix with the specified timeout
     *
     * @param timeout in milliseconds.
     */
    public void getOneFix(long timeout);
    
    /**
     * @return position fix number of satellites
     */
    public int getNumberOfSatellites();

}
