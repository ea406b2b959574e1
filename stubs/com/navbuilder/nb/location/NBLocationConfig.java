/*
 * Stand-in for the location engine's configuration, which cannot be had: one shared instance
 * that the facades fill and NBLocationProvider reads. Settings that the stand-in engine has no use
 * for (network location, Wi-Fi, cell ID, roaming, mock locations, warm-up and cached GPS ages) are
 * accepted and dropped.
 */
package com.navbuilder.nb.location;

import com.navbuilder.pal.gps.IGPSLocationProvider;

public class NBLocationConfig {

	private static NBLocationConfig sSelf = null;

	private String mAPIKey;
	private String mLocationFilename = "";
	private boolean mEmulationMode = false;
	private int mEmuPlayStart = 0;
	private boolean mLoopMode = true;
	private int mFastSGPSFixTimeout;
	private int mNormalSGPSFixTimeout;
	private int mAccurateSGPSFixTimeout;
	private IGPSLocationProvider mAlternateGPSLocationProvider;

	public static synchronized NBLocationConfig createLocationConfig() {
		if (sSelf == null) {
			sSelf = new NBLocationConfig();
		}
		return sSelf;
	}

	public String getAPIKey() {
		return mAPIKey;
	}

	public void setAPIKey(String apiKey) {
		mAPIKey = apiKey;
	}

	public String getLocationFilename() {
		return mLocationFilename;
	}

	/**
	 * A null filename is stored as "".
	 */
	public void setLocationFilename(String locationFilename) {
		mLocationFilename = locationFilename == null ? "" : locationFilename;
	}

	public boolean isEmulationMode() {
		return mEmulationMode;
	}

	public void setEmulationMode(boolean emulationMode) {
		mEmulationMode = emulationMode;
	}

	public int getEmuPlayStart() {
		return mEmuPlayStart;
	}

	public void setEmuPlayStart(int emuPlayStart) {
		mEmuPlayStart = emuPlayStart;
	}

	public boolean isLoopMode() {
		return mLoopMode;
	}

	public void setLoopMode(boolean loopMode) {
		mLoopMode = loopMode;
	}

	public int getFastSGPSFixTimeout() {
		return mFastSGPSFixTimeout;
	}

	public void setFastSGPSFixTimeout(int timeout) {
		mFastSGPSFixTimeout = timeout;
	}

	public int getNormalSGPSFixTimeout() {
		return mNormalSGPSFixTimeout;
	}

	public void setNormalSGPSFixTimeout(int timeout) {
		mNormalSGPSFixTimeout = timeout;
	}

	public int getAccurateSGPSFixTimeout() {
		return mAccurateSGPSFixTimeout;
	}

	public void setAccurateSGPSFixTimeout(int timeout) {
		mAccurateSGPSFixTimeout = timeout;
	}

	public IGPSLocationProvider getAlternateGPSLocationProvider() {
		return mAlternateGPSLocationProvider;
	}

	public void setAlternateGPSLocationProvider(IGPSLocationProvider provider) {
		mAlternateGPSLocationProvider = provider;
	}

	public void setRoaming(boolean roaming) {
	}

	public void setWarmUpFix(boolean warmUpFix) {
	}

	public void setCollectWiFiProbes(boolean collectWiFiProbes) {
	}

	public void setUseOwnNetworkLocation(boolean useOwnNetworkLocation) {
	}

	public void setAllowMockLocation(boolean allowMockLocation) {
	}

	public void setCellIDRequestTimer(int timer) {
	}

	public void setNetworkLocationTimeout(int timeout) {
	}

	public void setMaxWiFiAge(int age) {
	}

	public void setWiFiNetworkScanTimeout(int timeout) {
	}

	public void setWiFiScanTimer(int timer) {
	}

	public void setMaxFastSGPSAge(int age) {
	}

	public void setMaxNormalSGPSAge(int age) {
	}
}
