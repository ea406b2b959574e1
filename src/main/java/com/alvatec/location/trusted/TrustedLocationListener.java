package com.alvatec.location.trusted;

/**
 * This interface provides TrustedGPSLocation information to its owner.
 * 
 * 
 */
public interface TrustedLocationListener {

	/**
	 * This callback method informs the {@link TrustedLocationListener}
	 * owner that there's an update to the current location provided by the
	 * {@link TrustedGPSLocationProvider} Each provider of the location updates
	 * the corresponding field values of {@link TrustedLocation}. The field
	 * value in its Valid member will have the corresponding flag turned off for
	 * each field that the provider can not provide information for.
	 * 
	 *
	 */
	public void locationUpdated(TrustedLocation location);

	/**
	 * This callback method informs the {@link TrustedLocationListener} 
	 * owner of the GPS status changes. The values given by the parameter
	 * are compatible with the android.location.LocationProvider status
	 * values. (e.g. OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE, etc.)
	 */
	public void providerStateChanged(int newState);

    /**
     * This callback method informs the {@link TrustedLocationListener} 
     * owner of the GPS errors. The values given by the parameter
     * are defined as GPS localization library-internal errors.
     */
    public void onLocationError(int error);
}
