/*
 * Checked exception that carries one integer error code, set in its constructor and read back
 * through getErrorCode; the constants name the codes the location provider throws or reports.
 */
package com.alvatec.location;

public class LocationException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public static final int ERROR_SUCCESS=0;
	public static final int NBI_ERROR_9002 = 9002;
	public static final int NBI_ERROR_NO_LOCATION_AVAILABLE=9030;
	public static final int NBI_ERROR_GPS_TIMEOUT=9031;
	public static final int NBI_ERROR_NETWORK_TIMEOUT=9032;
	public static final int NBI_ERROR_GPS_TURNED_OFF=9033;
	public static final int INTERNAL_SERVER_ERROR = 4003;
	public static final int NBI_NETWORK_ERROR2000 = 2000;
	public static final int NBI_ERROR_LOCATION_SETTING_OFF = 9035;
	public static final int NBI_ERROR9001 = 9001;
	
	/**
	 * The only constructor overwrites this field, so its zero initializer never survives
	 * construction.
	 */
	private int mErrorCode = 0;
	public LocationException(int errCode) {
		mErrorCode = errCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
