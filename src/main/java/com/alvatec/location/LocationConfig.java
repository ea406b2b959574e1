package com.alvatec.location;

/**
 * Plain holder of location settings. LocationProvider copies every field only when it builds its
 * instance; after that, only a changed filename is applied again.
 */
public class LocationConfig {
	
	private static LocationConfig mSelf = null;
	
	/**
	 * Returns the same shared instance on every call after the first.
	 */
	public static LocationConfig createLocationConfig() {
		if(mSelf == null) {
			mSelf = new LocationConfig();
		}
		return mSelf;
	}
	
	/**
	 * Protected so callers use createLocationConfig, while subclasses can still construct
	 * directly. Repeats the field initializers.
	 */
	protected LocationConfig() {
		mRoaming = false;
		mEmuPlayStart = 0;
		mLocationFilename = "";
	}
	
	
    public String getLocationFilename() {
		return mLocationFilename;
	}
    
	/**
	 	Emulation mode flag.
	 	
	 	default: false (non-emulation)
	 */
	private boolean emulationMode= false;
	
	public void setEmulationMode(boolean emulationMode) {
		this.emulationMode = emulationMode;
	}
	
	public boolean isEmulationMode() {
		return emulationMode;
	}

    /**
     * Set the location filename.
     * A null filename is stored as an empty string.
     * 
     * @param locationFilename
     */
	public void setLocationFilename(String locationFilename) {
		mLocationFilename  = locationFilename ==null ?"":locationFilename;
	}
	
	public boolean isRoaming() {
		return mRoaming;
	}
	
	public void setRoaming(boolean roaming) {
		mRoaming  = roaming;
	}

	public int getEmuPlayStart() {
		return mEmuPlayStart;
	}
	
	public void setEmuPlayStart(int emuPlayStart) {
		mEmuPlayStart = emuPlayStart;
	}
	
	/**
	 * Defaults to true, unlike the roaming, emulation and mock flags.
	 */
	public boolean isWarmUpFix() {
		return mWarmUpFix;
	}

	public void setWarmUpFix(boolean warmUpFix) {
		this.mWarmUpFix = warmUpFix;
	}

	private String mLocationFilename = "";
	private boolean mRoaming = false;
	private int mEmuPlayStart = 0;
	private boolean mWarmUpFix = true;
	
	private boolean collectWiFiProbes = false;
	
	/**
	 * Set or reset the flag of collecting Wi-Fi probes.
	 * 
	 * default: false
	 * 
	 * @param collectWiFiProbes
	 */
	public void setCollectWiFiProbes(boolean collectWiFiProbes) {
		this.collectWiFiProbes = collectWiFiProbes;
	}
	
	/**
	 * @return whether collecting Wi-Fi probes
	 */
	public boolean getCollectWiFiProbes() {
		return collectWiFiProbes;
	}
	
	private boolean useOwnNetworkLocation = true;
	
	/**
	 * Set the flag to use build-in network location service.
	 * 
	 * default: true
	 * 
	 * @param useOwnNetworkLocation
	 */
	public void setUseOwnNetworkLocation(boolean useOwnNetworkLocation){
		this.useOwnNetworkLocation = useOwnNetworkLocation;
	}
	
	/**
	 * @return whether to use build-in network location service.
	 */
	public boolean getUseOwnNetworkLocation() {
		return useOwnNetworkLocation;
	}
	
	
	/**
	 * When left at false, mock locations are not allowed through the internal provider config.
	 */
	private boolean allowMockLocation = false;
	
	/**
	 * Enable/disable mock locations.
	 * 
	 * default: false
	 * 
	 * @param allowMockLocation
	 */
	public void setAllowMockLocation(boolean allowMockLocation) {
		this.allowMockLocation = allowMockLocation;
	}
	
	/**
	 * @return whether to allow mock locations.
	 */
	public boolean getAllowMockLocation() {
		return allowMockLocation;
	}
    
    
    /**
     * Whether the location file is played repeatedly.
	 * 
	 * default: true
     *
     * @return loopMode
     */
    public boolean isLoopMode() {
        return loopMode;
    }
    
    public void setLoopMode(boolean loopMode) {
        this.loopMode = loopMode;
    }
    
    private boolean loopMode = true;
	
}
