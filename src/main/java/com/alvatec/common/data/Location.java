/*
 * Holds one position fix as plain fields plus a validity bitmask, and converts a platform
 * android.location.Location into that form. The copy constructor duplicates every field. The
 * setters write single fields and leave the mask alone, so a caller that fills a field by hand
 * also has to set its flag through setValid.
 */
package com.alvatec.common.data;

import static com.alvatec.location.trusted.TrustedLocation.FIX_TYPE_GPS;
import static com.alvatec.location.trusted.TrustedLocation.FIX_TYPE_NETWORK;
import static com.alvatec.location.trusted.TrustedLocation.VALID_ACCURACY;
import static com.alvatec.location.trusted.TrustedLocation.VALID_ALTITUDE;
import static com.alvatec.location.trusted.TrustedLocation.VALID_HEADING;
import static com.alvatec.location.trusted.TrustedLocation.VALID_HORIZONTAL_VELOCITY;
import static com.alvatec.location.trusted.TrustedLocation.VALID_LATITUDE;
import static com.alvatec.location.trusted.TrustedLocation.VALID_LONGITUDE;

/**
 * Location data shared by the public location types. The valid field is a bitmask of the VALID_*
 * flags that TrustedLocation names, which tell the fields that hold data.
 */
public class Location {

	private double mAltitude;
	private long mGpsTime;
	private double mHeading;
	private double mHorizontalVelocity;
	private double mLatitude;
	private double mLongitude;
	private int mNumberOfSatellites;
	private int mStatus;
	/**
	 * A field whose flag is clear may still hold 0 or an earlier value, so readers check this mask
	 * before trusting a field.
	 */
	private int mValid;
	private int mAccuracy;
	private int mLocationType;

	public Location() {
	}

	/**
	 * Copies every field of loc; a null loc gives an empty location.
	 */
	public Location(Location loc) {
		if (loc != null) {
			mAltitude = loc.getAltitude();
			mGpsTime = loc.getGpsTime();
			mHeading = loc.getHeading();
			mHorizontalVelocity = loc.getHorizontalVelocity();
			mLatitude = loc.getLatitude();
			mLongitude = loc.getLongitude();
			mNumberOfSatellites = loc.getNumberOfSatellites();
			mStatus = loc.getStatus();
			mValid = loc.getValid();
			mAccuracy = loc.getAccuracy();
			mLocationType = loc.getLocationType();
		}
	}

	/**
	 * Converts a platform fix: latitude, longitude and time always, altitude, bearing (as heading),
	 * speed (as horizontal velocity) and accuracy where the fix has them.
	 */
	public Location(android.location.Location location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		mGpsTime = location.getTime();
		// Assigned rather than or-ed: latitude and longitude always count as present, and each
		// optional field below adds its own flag only when the platform fix reports it.
		mValid = VALID_LATITUDE | VALID_LONGITUDE;
		if (location.hasAltitude()) {
			mAltitude = location.getAltitude();
			mValid |= VALID_ALTITUDE;
		}
		if (location.hasBearing()) {
			// The bearing is a float, and widening it to double keeps its value exactly, so 270f
			// becomes 270.0.
			mHeading = location.getBearing();
			mValid |= VALID_HEADING;
		}
		if (location.hasSpeed()) {
			mHorizontalVelocity = location.getSpeed();
			mValid |= VALID_HORIZONTAL_VELOCITY;
		}
		if (location.hasAccuracy()) {
			// The cast drops the fraction, so an accuracy of 8.75 is stored as 8.
			mAccuracy = (int) location.getAccuracy();
			mValid |= VALID_ACCURACY;
		}
		// Only a provider string equal to GPS_PROVIDER gives the GPS type; "network", any other
		// name and a null provider all give the network type, since equals on the constant returns
		// false for null.
		mLocationType = android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? FIX_TYPE_GPS : FIX_TYPE_NETWORK;
	}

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

	/**
	 * Overwrites the whole mask, so combine flags with | to keep the earlier ones.
	 */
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
}
