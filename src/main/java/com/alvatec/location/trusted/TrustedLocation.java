package com.alvatec.location.trusted;

/**
 * TrustedLocation represents the location of the device. You can get speed,
 * altitude and device heading using this object.
 * 
 */
public class TrustedLocation {

    /**
     * Values for setNetworkLocationSourceType. This class never checks that a stored source type
     * is one of them, so any string is stored and returned unchanged.
     */
    public static final String TCS_CELL_GSM = "TCS/gsm";                  
    public static final String TCS_CELL_CDMA = "TCS/cdma-bid";        
    public static final String TCS_WIFI = "TCS/wifi";
    public static final String OTHER_CELL_GSM = "NAVIZON/gsm";                  
    public static final String OTHER_CELL_CDMA = "NAVIZON/cdma-bid";        
    public static final String OTHER_WIFI = "NAVIZON/wifi";
    
    /**
     * Cell location detected locally
     */ 
    public static final String TCS_CELL_LOCAL = "TCS/cell/local";                                  

    public static final String TCS_WIFI_LOCAL = "TCS/wifi/local";

    /**
     * Indicates that no field is valid
     */
    public static final int VALID_NONE = 0;

    /**
     * Indicates that latitude is valid
     */
    public static final int VALID_LATITUDE = 1;

    /**
     * Indicates that longitude is valid
     */
    public static final int VALID_LONGITUDE = 2;

    /**
     * Indicates that altitude is valid
     */
    public static final int VALID_ALTITUDE = 4;

    /**
     * Indicates that heading is valid
     */
    public static final int VALID_HEADING = 8;

    /**
     * Indicates that horizontal velocity is valid
     */
    public static final int VALID_HORIZONTAL_VELOCITY = 16;

    /**
     * Indicates that UTC offset is valid
     */
    public static final int VALID_UTC_OFFSET = 32;

    /**
     * Indicates that the number of satellites used in the FIX is valid
     */
    public static final int VALID_SATELLITE_COUNT = 64;

    /**
     * Indicates that the accuracy is valid
     */
    public static final int VALID_ACCURACY = 128;

    /**
     * Indicates that FIX is of an undefined type
     */
    public static final int FIX_TYPE_UNDEFINED = 0;

    /**
     * Indicates that FIX is from GPS
     */
    public static final int FIX_TYPE_GPS = 1;

    /**
     * Indicates that FIX is from NETWORK-LOCATION (WIFI-LOCATION)
     */
    public static final int FIX_TYPE_NETWORK = 2;

    private double mAltitude;
    
    private long mGpsTime;

    private double mHeading;

    private double mHorizontalVelocity;

    private double mLatitude;

    private double mLongitude;

    private int mNumberOfSatellites;

    private int mStatus;

    /**
     * Bitmask of VALID_* flags. Each flag is a distinct power of two, so flags combine with OR and
     * are tested with AND. For example, latitude, longitude and accuracy give 1 | 2 | 128 = 131. A
     * field whose flag is clear still holds a number (0 by default) that should not be read as
     * data.
     */
    private int mValid;

    /**
     * Meters, as an int. Meaningful only when VALID_ACCURACY is set in mValid.
     */
    private int mAccuracy;

    /**
     * One of the FIX_TYPE_* constants, though the setter accepts any int.
     */
    private int mLocationType;

    /**
     * Starts as "" from the no-argument constructor. It is null after copying a null
     * TrustedLocation or after setNetworkLocationSourceType(null), so readers should not assume it
     * is non-null.
     */
    private String mLocationSourceType;

    /**
     * @return the altitude of the device.
     */
    public double getAltitude() {
        return mAltitude;
    }

    /**
     * @param altitude
     */
    public void setAltitude(double altitude) {
        this.mAltitude = altitude;
    }

    /**
     * @return the heading of the Device.
     */
    public double getHeading() {
        return mHeading;
    }

    /**
     * @param heading
     *            the heading to set
     */
    public void setHeading(double heading) {
        this.mHeading = heading;
    }

    /**
     * @return the mHorizontalVelocity
     */
    public double getHorizontalVelocity() {
        return mHorizontalVelocity;
    }

    /**
     * @param horizontalVelocity
     *            the horizontalVelocity to set
     */
    public void setHorizontalVelocity(double horizontalVelocity) {
        this.mHorizontalVelocity = horizontalVelocity;
    }

    /**
     * @return the latitude
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * @param latitude
     *            the latitude to set
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * @return the longitude
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * @param longitude
     *            the longitude to set
     */
    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * @return the number of satellites
     */
    public int getNumberOfSatellites() {
        return mNumberOfSatellites;
    }

    /**
     * @param numberOfSatellites
     *            the numberOfSatellites to set
     */
    public void setNumberOfSatellites(int numberOfSatellites) {
        this.mNumberOfSatellites = numberOfSatellites;
    }

    /**
     * @return the FIX status
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * @param status
     *            the FIX status to set
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * @return the validity of different fields
     */
    public int getValid() {
        return mValid;
    }

    /**
     * @param valid
     *            signifies the validity of different fields
     */
    public void setValid(int valid) {
        this.mValid = valid;
    }

    /**
     * @return the Gps time of the FIX.
     */
    public long getGpsTime() {
        return mGpsTime;
    }

    /**
     * 
     * @param gpsTime
     *            The GPS time of the location to set
     */
    public void setGpsTime(long gpsTime) {
        this.mGpsTime = gpsTime;
    }

    /**
     * 
     * @param accuracy
     *            the accuracy (in meters) to set
     */
    public void setAccuracy(int accuracy) {
        this.mAccuracy = accuracy;
    }

    public int getAccuracy() {
        return mAccuracy;
    }

    /**
     * Sets the location provider type (FIX_TYPE_GPS or FIX_TYPE_NETWORK)
     */
    public void setLocationType(int type) {
        mLocationType = type;
    }

    /**
     * @return the location provider type (FIX_TYPE_GPS or FIX_TYPE_NETWORK)
     */
    public int getLocationType() {
        return mLocationType;
    }

    /**
     * Creates a new TrustedLocation by copying the contents of the passed in
     * TrustedLocation
     * 
     * @param loc
     */
    public TrustedLocation(TrustedLocation loc) {
        // A null source leaves every field at its Java default: numbers are 0 and mValid equals
        // VALID_NONE. mLocationSourceType stays null, not the "" that the no-argument constructor
        // sets.
        if (loc != null) {
            this.mAltitude = loc.getAltitude();
            this.mGpsTime = loc.getGpsTime();
            this.mHeading = loc.getHeading();
            this.mHorizontalVelocity = loc.getHorizontalVelocity();
            this.mLatitude = loc.getLatitude();
            this.mLongitude = loc.getLongitude();
            this.mNumberOfSatellites = loc.getNumberOfSatellites();
            this.mStatus = loc.getStatus();
            this.mValid = loc.getValid();
            this.mAccuracy = loc.getAccuracy();
            this.mLocationType = loc.getLocationType();
            // Copies the String reference. Java strings are immutable, so the copy and the
            // original cannot affect each other through it.
            this.mLocationSourceType = loc.getNetworkLocationSourceType();
        }
    }

    /**
     * Creates an empty TrustedLocation
     */
    public TrustedLocation() {
        this.mAltitude = 0;
        this.mGpsTime = 0;
        this.mHeading = 0;
        this.mHorizontalVelocity = 0;
        this.mLatitude = 0;
        this.mLongitude = 0;
        this.mNumberOfSatellites = 0;
        this.mStatus = 0;
        // With VALID_NONE, the zero latitude and longitude above are placeholders, not a fix at
        // 0,0.
        this.mValid = VALID_NONE;
        this.mAccuracy = 0;
        this.mLocationType = FIX_TYPE_UNDEFINED;
        this.mLocationSourceType = "";
    }

    /**
     * Stores the argument as given, including null or a value outside the TCS_ and OTHER_
     * constants.
     */
    public void setNetworkLocationSourceType(String sourceType) {
        mLocationSourceType = sourceType;
    }

    public String getNetworkLocationSourceType() {
        return mLocationSourceType;
    }
}
