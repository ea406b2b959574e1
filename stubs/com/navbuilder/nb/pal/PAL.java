/*
 * Stand-in for the platform abstraction layer, which cannot be had: its location cache is an
 * in-memory store that clear() empties, and its telephony monitor answers from a flag that is
 * true until set otherwise.
 */
package com.navbuilder.nb.pal;

import com.navbuilder.pal.location.ILocationCache;
import com.navbuilder.pal.location.NBLocation;
import com.navbuilder.pal.telephony.ITelephonyStatusMonitor;

import java.util.ArrayList;
import java.util.List;

public class PAL implements IPAL {

	private final LocationCache mLocationCache = new LocationCache();
	private final TelephonyStatusMonitor mTelephonyMonitor = new TelephonyStatusMonitor();

	public LocationCache getLocationCache() {
		return mLocationCache;
	}

	public TelephonyStatusMonitor getTelephonyManager() {
		return mTelephonyMonitor;
	}

	public static class LocationCache implements ILocationCache {

		private final List<NBLocation> mLocations = new ArrayList<NBLocation>();

		public synchronized void add(NBLocation location) {
			mLocations.add(location);
		}

		public synchronized int size() {
			return mLocations.size();
		}

		public synchronized void clear() {
			mLocations.clear();
		}
	}

	public static class TelephonyStatusMonitor implements ITelephonyStatusMonitor {

		private volatile boolean mNetworkLocationAllowed = true;

		public void setNetworkLocationAllowed(boolean allowed) {
			mNetworkLocationAllowed = allowed;
		}

		public boolean isNetworkLocationAllowed() {
			return mNetworkLocationAllowed;
		}
	}
}
