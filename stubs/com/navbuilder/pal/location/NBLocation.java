/*
 * Stand-in for the location engine's fix type, which cannot be had: the fields of one fix. The
 * valid field is a bitmask that tells the fields that hold data.
 */
package com.navbuilder.pal.location;

public class NBLocation {

	private double mAltitude;
	private long mGpsTime;
	private double mHeading;
	private double mHorizontalVelocity;
	private double mLatitude;
	private double mLongitude;
	private int mNumberOfSatellites;
	private int mStatus;
	private int mValid;
	private int mAccuracy;
	private int mLocationType;
	private String mLocationSourceType = "";

	public double getAltitude() {
		return mAltitude;
	}

	public void setAltitude(double altitude) {
		mAltitude = altitude;
	}

	public long getGpsTime() {
		return mGpsTime;
	}

	public void setGpsTime(long gpsTime) {
		mGpsTime = gpsTime;
	}

	public double getHeading() {
		return mHeading;
	}

	public void setHeading(double heading) {
		mHeading = heading;
	}

	public double getHorizontalVelocity() {
		return mHorizontalVelocity;
	}

	public void setHorizontalVelocity(double horizontalVelocity) {
		mHorizontalVelocity = horizontalVelocity;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public int getNumberOfSatellites() {
		return mNumberOfSatellites;
	}

	public void setNumberOfSatellites(int numberOfSatellites) {
		mNumberOfSatellites = numberOfSatellites;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getValid() {
		return mValid;
	}

	public void setValid(int valid) {
		mValid = valid;
	}

	public int getAccuracy() {
		return mAccuracy;
	}

	public void setAccuracy(int accuracy) {
		mAccuracy = accuracy;
	}

	public int getLocationType() {
		return mLocationType;
	}

	public void setLocationType(int locationType) {
		mLocationType = locationType;
	}

	public String getLocationSourceType() {
		return mLocationSourceType;
	}

	public void setLocationSourceType(String locationSourceType) {
		mLocationSourceType = locationSourceType;
	}
}
