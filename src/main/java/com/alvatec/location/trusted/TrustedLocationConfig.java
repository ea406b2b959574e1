package com.alvatec.location.trusted;

import com.navbuilder.pal.gps.IGPSLocationProvider;
import com.alvatec.location.trusted.internal.TrustedGPSLocationProviderWrapper;

/**
 * TrustedLocationConfig configures the TrustedLocationProvider and settings
 * like the APIKey and various timeouts. All timeouts values are
 * specified in milliseconds.
 * 
 * The implementation of the Alternate GPS Location is not necessary for
 * TrustedLocationProvider to work, but you must provide an APIKey.
 * 
 */

public class TrustedLocationConfig {

    /**
     * Default maximum Wi-Fi age.
     */
    private static final int WF1_TIME = 10000;

    /**
     * Default network location timeout.
     */
    private static final int TWF1_TIME = 30000;

    /**
     * Default Wi-Fi network scan timeout.
     */
    private static final int TWF2_TIME = 6000;

    /**
     * Default maximum fast SGPS age.
     */
    private static final int SGPS1_TIME = 15000;

    /**
     * Default maximum normal SGPS age.
     */
    private static final int SGPS2_TIME = 2000;

    /**
     * Default fast SGPS fix timeout.
     */
    private static final int TSGPS1_TIME = 1000;

    /**
     * Default normal SGPS fix timeout.
     */
    private static final int TSGPS2_TIME = 8000;

    /**
     * Default accurate SGPS fix timeout.
     */
    private static final int TSGPS3_TIME = 120000;

    /**
     * Default cell ID request timer.
     */
    private static final int TCELL_TIME = 15000;

    /**
     * Default Wi-Fi scan timer.
     */
    private static final int TWIFI_TIME = 15000;

    /**
     * Default warm-up fix timeout of 180000 ms, or three minutes. Both geWarmupFixTimeout and
     * getWarmupFixTimeout return it when no positive value is set.
     */
    private static final int TWARMUP_TIME = 180000;

    /**
     * Each timeout and age field uses 0 to mean "not set". Its getter returns the field only when
     * it is greater than 0 and otherwise the matching default, so a negative value also falls
     * back. For example, setMaxWiFiAge(-1) makes getMaxWiFiAge() return 10000.
     */
    private int mMaxWiFiAge = 0;

    private int mNetworkLocationTimeout = 0;

    private int mWiFiNetworkScanTimeout = 0;

    private int mMaxFastSGPSAge = 0;

    private int mMaxNormalSGPSAge = 0;

    private int mFastSGPSFixTimeout = 0;

    private int mNormalSGPSFixTimeout = 0;

    private int mAccurateSGPSFixTimeout = 0;

    private int mCellIDRequestTimer = 0;

    private int mWiFiScanTimer = 0;

    private int mWarmupGPSFixTimeout = 0;

    /**
     * Holds either a caller's IGPSLocationProvider or a TrustedGPSLocationProviderWrapper around a
     * TrustedGPSLocationProvider. Null means the platform GPS is used. Whichever setter runs last
     * wins.
     */
    protected IGPSLocationProvider mAGPSProvider = null;

    /**
     * No default. getAPIKey returns null until setAPIKey is called.
     */
    private String mApiKey;

    private String mLocationFilename = "";
    
    private boolean emulationMode = false;
    
    private boolean mRoaming = false;
    
    private int mEmuPlayStart = 0;
    
    /**
     * The warm-up fix is enabled unless a caller turns it off.
     */
    private boolean mWarmUpFix = true;
    
    private boolean collectWiFiProbes = false;

    private boolean useOwnNetworkLocation = true;
    
    private boolean allowMockLocation = false;


    public String getLocationFilename() {
		return mLocationFilename;
	}

	public void setEmulationMode(boolean emulationMode) {
		this.emulationMode = emulationMode;
	}

	public boolean isEmulationMode() {
		return emulationMode;
	}

	public void setLocationFilename(String locationFilename) {
		this.mLocationFilename = locationFilename;
	}

	/**
     * @return the mRoaming
     */
    public boolean isRoaming() {
        return mRoaming;
    }

    /**
     * @param roaming the mRoaming to set
     */
    public void setRoaming(boolean roaming) {
        mRoaming = roaming;
    }

    /**
     * @return the mEmuPlayStart
     */
    public int getEmuPlayStart() {
        return mEmuPlayStart;
    }

    /**
     * @param emuPlayStart the mEmuPlayStart to set
     */
    public void setEmuPlayStart(int emuPlayStart) {
        mEmuPlayStart = emuPlayStart;
    }

    public boolean isWarmUpFix() {
        return mWarmUpFix;
    }

    public void setWarmUpFix(boolean warmUpFix) {
        this.mWarmUpFix = warmUpFix;
    }

    public void setCollectWiFiProbes(boolean collectWiFiProbes) {
        this.collectWiFiProbes = collectWiFiProbes;
    }
    
    public boolean getCollectWiFiProbes() {
        return collectWiFiProbes;
    }

    public void setUseOwnNetworkLocation(boolean useOwnNetworkLocation) {
        this.useOwnNetworkLocation = useOwnNetworkLocation;
    }

    public boolean getUseOwnNetworkLocation() {
        return useOwnNetworkLocation;
    }
    
    public void setAllowMockLocation(boolean allowMockLocation) {
    	this.allowMockLocation = allowMockLocation;
    }
    
    public boolean getAllowMockLocation() {
    	return this.allowMockLocation;
    }

    /**
     * Singleton instantiation.
     */
    private static TrustedLocationConfig mSelf = null;

    /**
     * @return an instance of TrustedLocationConfig. SDK allows only one
     *         instance to be created.
     */
    public static TrustedLocationConfig createTrustedLocationConfig() {
        // Created lazily on the first call and then reused, so every caller shares one
        // configuration and changes made through any reference are visible to all. The protected
        // constructor still lets subclasses build further instances.
        if (mSelf == null) {
            mSelf = new TrustedLocationConfig();
        }
        return mSelf;
    }

    /**
     * @hide
     * 
     */
    protected TrustedLocationConfig() {
    }

    /**
     * Sets the {@link TrustedGPSLocationProvider} used when fetching
     * location by using the GPS. This value is optional and does not have to be
     * implemented for the {@link TrustedLocationProvider} to work properly. Set
     * it to null to use the platform's built in GPS.
     * 
     * 
     * @param agps
     *            An implementation of
     *            {@link TrustedGPSLocationProvider}
     */
    public void setAlternateGPSLocationProvider(TrustedGPSLocationProvider agps) {
        // The wrapper adapts the interface to IGPSLocationProvider so one field serves both
        // overloads. Null clears any provider, whichever overload set it. The two parameter types
        // are unrelated interfaces, so a bare null literal argument is ambiguous and must be cast
        // to choose an overload.
        if (agps != null) {
            this.mAGPSProvider = new TrustedGPSLocationProviderWrapper(agps);
        } else {
            this.mAGPSProvider = null;
        }
    }

    /**
     * @param timeout
     *            Optional timeout for warming up the GPS (setting this to a too
     *            low value may result in location being retrieved from another
     *            source).
     * @return N/A.
     */
    public void setWarmupFixTimeout(int timeout) {
        // 0 or a negative value restores the 180000 ms default rather than disabling the timeout.
        this.mWarmupGPSFixTimeout = timeout;
    }

    /**
     * Returns the same value as getWarmupFixTimeout.
     */
    public int geWarmupFixTimeout() {
        if (mWarmupGPSFixTimeout > 0) {
            return mWarmupGPSFixTimeout;
        }
        else {
            return TWARMUP_TIME;
        }
    }

    public void setMaxWiFiAge(int timeout) {
        this.mMaxWiFiAge = timeout;
    }

    public int getMaxWiFiAge() {
        if (mMaxWiFiAge > 0) {
            return mMaxWiFiAge;
        }
        else {
            return WF1_TIME;
        }
    }

    public void setNetworkLocationTimeout(int timeout) {
        this.mNetworkLocationTimeout = timeout;
    }

    public int getNetworkLocationTimeout() {
        if (mNetworkLocationTimeout > 0) {
            return mNetworkLocationTimeout;
        }
        else {
            return TWF1_TIME;
        }
    }

    public void setWiFiNetworkScanTimeout(int timeout) {
        this.mWiFiNetworkScanTimeout = timeout;
    }

    public int getWiFiNetworkScanTimeout() {
        if (mWiFiNetworkScanTimeout > 0) {
            return mWiFiNetworkScanTimeout;
        }
        else {
            return TWF2_TIME;
        }
    }
   
    public void setMaxFastSGPSAge(int timeout) {
        this.mMaxFastSGPSAge = timeout;
    }

    public int getMaxFastSGPSAge() {
        if (mMaxFastSGPSAge > 0) {
            return mMaxFastSGPSAge;
        }
        else {
            return SGPS1_TIME;
        }
    }

    public void setMaxNormalSGPSAge(int timeout) {
        this.mMaxNormalSGPSAge = timeout;
    }

    public int getMaxNormalSGPSAge() {
        if (mMaxNormalSGPSAge > 0) {
            return mMaxNormalSGPSAge;
        }
        else {
            return SGPS2_TIME;
        }
    }

    //----------- GPS Timeout APIs -------------------//

    /**
     * @param timeout
     *            Optional timeout (in milliseconds) for fetching the location
     *            by using the GPS.
     * @return N/A.
     */
    public void setFastSGPSFixTimeout(int timeout) {
        this.mFastSGPSFixTimeout = timeout;
    }

    public int getFastSGPSFixTimeout() {
        if (mFastSGPSFixTimeout > 0) {
            return mFastSGPSFixTimeout;
        }
        else {
            return TSGPS1_TIME;
        }
    }

    /**
     * @param timeout
     *            Optional timeout (in milliseconds) for fetching the location
     *            by using the GPS.
     * @return N/A.
     */
    public void setNormalSGPSFixTimeout(int timeout) {
        this.mNormalSGPSFixTimeout = timeout;
    }

    public int getNormalSGPSFixTimeout() {
        if (mNormalSGPSFixTimeout > 0) {
            return mNormalSGPSFixTimeout;
        }
        else {
            return TSGPS2_TIME;
        }
    }


    /**
     * @param timeout
     *            precise gps pos fix timeout.
     * @return N/A.
     */
    public void setAccurateSGPSFixTimeout(int timeout) {
        this.mAccurateSGPSFixTimeout = timeout;
    }

    public int getAccurateSGPSFixTimeout() {
        // Default of 120000 ms, far longer than the 1000 ms fast and 8000 ms normal fix timeouts.
        if (mAccurateSGPSFixTimeout > 0) {
            return mAccurateSGPSFixTimeout;
        }
        else {
            return TSGPS3_TIME;
        }
    }

    /**
     * @param timer
     *            periodic timer for Wi-Fi scan
     * @return N/A
     */
    public void setWiFiScanTimer(int timer) {
        this.mWiFiScanTimer = timer;
    }

    public int getwiFiScanTimer() {
        if (mWiFiScanTimer > 0) {
            return mWiFiScanTimer;
        } else {
            return TWIFI_TIME;
        }
    }

    public void setCellIDRequestTimer(int timer) {
        this.mCellIDRequestTimer = timer;
    }

    public int getCellIDRequestTimer() {
        if (mCellIDRequestTimer > 0) {
            return mCellIDRequestTimer;
        } else {
            return TCELL_TIME;
        }
    }    
    
    /**
     * @return the Alternate GPS Location Provider.
     */
    public IGPSLocationProvider getAlternateGPSLocationProvider() {
        return this.mAGPSProvider;
    }

    /**
     * Sets an {@link IGPSLocationProvider} used when fetching location by using
     * the GPS. This value is optional and does not have to be implemented for
     * the {@link TrustedLocationProvider} to work properly. Set it to null to 
     * use the platform's GPS.
     * 
     * @param agps
     *            An implementation of
     *            {@link com.navbuilder.pal.gps.IGPSLocationProvider}
     */
    public void setAlternateGPSLocationProvider(IGPSLocationProvider agps) {
        // Stored without wrapping. It replaces any provider set through the
        // TrustedGPSLocationProvider overload.
        this.mAGPSProvider = agps;
    }

    /**
     * @return the Warmup Fix Timeout.
     */
    public int getWarmupFixTimeout() {
        if (mWarmupGPSFixTimeout > 0) {
            return mWarmupGPSFixTimeout;
        }
        else {
            return TWARMUP_TIME;
        }
    }

    /**
     * @param key
     *            the APIKey to set.
     */
    public void setAPIKey(String key) {
        // Stored as given. Null or empty is not rejected here.
        this.mApiKey = key;
    }

    /**
     * @return the APIKey, or null if it has not been set.
     */
    public String getAPIKey() {
        return mApiKey;
    }
}
