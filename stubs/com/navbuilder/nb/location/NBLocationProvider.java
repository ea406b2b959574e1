/*
 * Stand-in for the location engine, which cannot be had; neither the engine nor a GPS device is
 * rebuilt here. It fixes from one of two sources:
 * - in emulation mode with a location filename, it plays that file: one fix per line,
 *   "latitude,longitude,altitude,heading,speed", from line emuPlayStart (counted from 0). After
 *   the last line it goes on from the first in loop mode, and otherwise reports error 9030.
 * - else from the config's alternate IGPSLocationProvider, whose reports go on to the listeners.
 * With neither, a request gets error 9030. Listeners are called outside the engine's lock.
 */
package com.navbuilder.nb.location;

import com.navbuilder.pal.gps.IGPSLocationListener;
import com.navbuilder.pal.gps.IGPSLocationProvider;
import com.navbuilder.pal.location.NBLocation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NBLocationProvider {

	private static final int STATE_UNDEFINED = 0;
	private static final int STATE_INITIALIZED = 3;
	private static final int STATE_TRACKING_GPS = 5;
	private static final int ERROR_NO_LOCATION_AVAILABLE = 9030;

	/** Time between two tracking fixes played from a location file. */
	private static final long FIX_INTERVAL_MILLIS = 100;

	/** Valid bits of a fix read from a file: latitude, longitude, altitude, heading, velocity. */
	private static final int VALID_FILE_FIELDS = 1 | 2 | 4 | 8 | 16;
	private static final int FIX_TYPE_GPS = 1;

	/** Answers requests and plays files; shared by every engine instance. */
	private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "location engine");
		thread.setDaemon(true);
		return thread;
	});

	private static NBLocationProvider sSelf = null;

	private final List<NBLocationListener> mSingleFixListeners = new ArrayList<NBLocationListener>();
	private final List<NBLocationListener> mTrackingListeners = new ArrayList<NBLocationListener>();
	/** Every listener that made a request since creation; each hears the state changes. */
	private final Set<NBLocationListener> mListeners = new LinkedHashSet<NBLocationListener>();
	private NBLocationConfig mConfig;
	/** The lines of the location file being played, or null when no file plays. */
	private List<double[]> mFileFixes;
	private int mNextFix;
	private IGPSLocationProvider mGps;
	private ScheduledFuture<?> mFilePlayer;
	private int mState = STATE_INITIALIZED;

	/**
	 * Keeps one instance until onDestroy, and applies the config on every call: a location file
	 * named there is read anew.
	 */
	public static synchronized NBLocationProvider getInstance(NBLocationConfig config) throws NBLocationException {
		if (sSelf == null) {
			sSelf = new NBLocationProvider();
		}
		IGPSLocationProvider newGps = sSelf.apply(config);
		if (newGps != null) {
			newGps.init(sSelf.mGpsListener);
		}
		return sSelf;
	}

	/** Returns the config's GPS provider when it is new to the engine, else null. */
	private synchronized IGPSLocationProvider apply(NBLocationConfig config) {
		mConfig = config;
		String filename = config.getLocationFilename();
		mFileFixes = config.isEmulationMode() && !filename.isEmpty() ? readFixes(filename) : null;
		mNextFix = config.getEmuPlayStart();
		IGPSLocationProvider gps = config.getAlternateGPSLocationProvider();
		IGPSLocationProvider newGps = gps != mGps ? gps : null;
		mGps = gps;
		return newGps;
	}

	/** An unreadable or malformed file leaves nothing to fix from. */
	private static List<double[]> readFixes(String filename) {
		List<double[]> fixes = new ArrayList<double[]>();
		try {
			for (String line : Files.readAllLines(Paths.get(filename))) {
				String[] fields = line.split(",");
				double[] values = new double[5];
				for (int i = 0; i < values.length; i++) {
					values[i] = Double.parseDouble(fields[i].trim());
				}
				fixes.add(values);
			}
		} catch (IOException | RuntimeException e) {
			fixes.clear();
		}
		return fixes;
	}

	/** The next fix of the file, or null when no file plays or it has ended. */
	private NBLocation nextFileFix() {
		if (mFileFixes == null) {
			return null;
		}
		if (mNextFix >= mFileFixes.size() && mConfig.isLoopMode()) {
			mNextFix = 0;
		}
		if (mNextFix >= mFileFixes.size()) {
			return null;
		}
		double[] values = mFileFixes.get(mNextFix++);
		NBLocation fix = new NBLocation();
		fix.setLatitude(values[0]);
		fix.setLongitude(values[1]);
		fix.setAltitude(values[2]);
		fix.setHeading(values[3]);
		fix.setHorizontalVelocity(values[4]);
		fix.setGpsTime(System.currentTimeMillis());
		fix.setValid(VALID_FILE_FIELDS);
		fix.setLocationType(FIX_TYPE_GPS);
		return fix;
	}

	private static void deliver(NBLocationListener listener, NBLocation fix) {
		if (fix != null) {
			listener.locationUpdated(fix);
		} else {
			listener.onLocationError(ERROR_NO_LOCATION_AVAILABLE);
		}
	}

	public void getOneFix(final NBLocationListener listener, int fixType) throws NBLocationException {
		IGPSLocationProvider gps;
		long timeout;
		synchronized (this) {
			mListeners.add(listener);
			mSingleFixListeners.add(listener);
			gps = mFileFixes == null ? mGps : null;
			timeout = fixType == 0 ? mConfig.getFastSGPSFixTimeout()
					: fixType == 1 ? mConfig.getNormalSGPSFixTimeout() : mConfig.getAccurateSGPSFixTimeout();
		}
		if (gps != null) {
			gps.getOneFix(timeout);
			return;
		}
		WORKER.execute(() -> {
			NBLocation fix;
			synchronized (NBLocationProvider.this) {
				// A request cancelled in the meantime gets no answer.
				if (!mSingleFixListeners.remove(listener)) {
					return;
				}
				fix = nextFileFix();
			}
			deliver(listener, fix);
		});
	}

	public void startReceivingFixes(final NBLocationListener listener) throws NBLocationException {
		IGPSLocationProvider gps = null;
		synchronized (this) {
			mListeners.add(listener);
			if (!mTrackingListeners.contains(listener)) {
				mTrackingListeners.add(listener);
			}
			if (mState == STATE_TRACKING_GPS) {
				return;
			}
			if (mFileFixes != null) {
				mFilePlayer = WORKER.scheduleAtFixedRate(this::playTrackingFix, FIX_INTERVAL_MILLIS,
						FIX_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
			} else if (mGps != null) {
				gps = mGps;
			} else {
				mTrackingListeners.remove(listener);
				WORKER.execute(() -> deliver(listener, null));
				return;
			}
			mState = STATE_TRACKING_GPS;
		}
		if (gps != null) {
			gps.requestLocationFix();
		}
		tellState(STATE_TRACKING_GPS);
	}

	private void playTrackingFix() {
		NBLocation fix;
		List<NBLocationListener> listeners;
		synchronized (this) {
			fix = nextFileFix();
			listeners = new ArrayList<NBLocationListener>(mTrackingListeners);
			if (fix == null) {
				mTrackingListeners.clear();
			}
		}
		for (NBLocationListener listener : listeners) {
			deliver(listener, fix);
		}
		if (fix == null) {
			stopTracking();
		}
	}

	public void stopReceivingFixes(NBLocationListener listener) throws NBLocationException {
		synchronized (this) {
			mTrackingListeners.remove(listener);
		}
		stopTracking();
	}

	public void cancelGetLocation(NBLocationListener listener) throws NBLocationException {
		synchronized (this) {
			while (mSingleFixListeners.remove(listener)) ;
			while (mTrackingListeners.remove(listener)) ;
		}
		stopTracking();
	}

	/** Stops tracking once no tracking listener is left. */
	private void stopTracking() {
		IGPSLocationProvider gps = null;
		synchronized (this) {
			if (mState != STATE_TRACKING_GPS || !mTrackingListeners.isEmpty()) {
				return;
			}
			if (mFilePlayer != null) {
				mFilePlayer.cancel(false);
				mFilePlayer = null;
			} else {
				gps = mGps;
			}
			mState = STATE_INITIALIZED;
		}
		if (gps != null) {
			gps.stopLocationFix();
		}
		tellState(STATE_INITIALIZED);
	}

	private void tellState(int state) {
		List<NBLocationListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<NBLocationListener>(mListeners);
		}
		for (NBLocationListener listener : listeners) {
			listener.providerStateChanged(state);
		}
	}

	public synchronized int getState() {
		return mState;
	}

	public void onDestroy() {
		synchronized (NBLocationProvider.class) {
			if (sSelf == this) {
				sSelf = null;
			}
		}
		IGPSLocationProvider gps;
		synchronized (this) {
			if (mFilePlayer != null) {
				mFilePlayer.cancel(false);
				mFilePlayer = null;
			}
			mSingleFixListeners.clear();
			mTrackingListeners.clear();
			mListeners.clear();
			mState = STATE_UNDEFINED;
			gps = mGps;
			mGps = null;
		}
		if (gps != null) {
			gps.destroy();
		}
	}

	/** What the GPS provider reports goes on to the engine's listeners like any other fix or error. */
	private final IGPSLocationListener mGpsListener = new IGPSLocationListener() {

		public void locationUpdated(NBLocation location) {
			for (NBLocationListener listener : takeFixListeners()) {
				listener.locationUpdated(location);
			}
		}

		public void providerStateChanged(int newState) {
			tellState(newState);
		}

		public void onLocationError(int errorCode) {
			for (NBLocationListener listener : takeFixListeners()) {
				listener.onLocationError(errorCode);
			}
		}
	};

	/** The pending single-fix listeners, which are answered now, and the tracking listeners. */
	private synchronized Set<NBLocationListener> takeFixListeners() {
		Set<NBLocationListener> listeners = new LinkedHashSet<NBLocationListener>(mSingleFixListeners);
		mSingleFixListeners.clear();
		listeners.addAll(mTrackingListeners);
		return listeners;
	}
}
