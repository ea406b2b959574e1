package com.alvatec.location;

import com.navbuilder.connector.dispatch.MainLoopPosting;
import com.navbuilder.nb.location.NBLocationConfig;
import com.navbuilder.nb.location.NBLocationException;
import com.navbuilder.nb.location.NBLocationListener;
import com.navbuilder.nb.location.NBLocationProvider;
import com.navbuilder.nb.pal.IPAL;
import com.navbuilder.pal.location.ILocationCache;
import com.navbuilder.pal.location.NBLocation;
import com.navbuilder.pal.telephony.ITelephonyStatusMonitor;
import com.alvatec.common.NBIContext;
import com.alvatec.common.internal.NBIContextImpl;
import com.alvatec.common.internal.NBIEventListener;

import java.util.Vector;

/**
 * Process-wide facade over NBLocationProvider. All clients share one internal listener, and
 * results are fanned out on the main loop to the single-fix and tracking lists.
 */
public class LocationProvider {
	
	private Vector mSingleFixListeners = new Vector();
	private Vector mTrackingFixListeners = new Vector();
	private static LocationProvider m_Self = null;
	private Location m_clientLocation = null;
	private int m_errorCode = LocationException.ERROR_SUCCESS;
	private int m_newState = STATE_UNDEFINED;
	private IPAL mPal = null;
    private NBIContextImpl mContextImpl = null;
    private NBLocationProvider mLocProvider=null;
    private NBLocationConfig nbConfig=null;
    
	/**
	 * Only the first call's context and config build the instance, and context is checked only
	 * then. Later calls just apply a changed location filename by fetching the underlying provider
	 * again.
	 */
	public static LocationProvider getInstance(NBIContext context, LocationConfig config) throws LocationException, IllegalArgumentException{
		if(m_Self == null) {
			if(context == null)
				throw new IllegalArgumentException("context can't be null!");
			LocationProvider provider = new LocationProvider(context, config);
			// An instance without an underlying provider could serve no request.
			if (provider.mLocProvider == null)
				throw new LocationException(LocationException.NBI_NETWORK_ERROR2000);
			m_Self = provider;
		}
		// Reset the location file name when it differs, instead of creating a new location provider instance.
		if ((null != config)&&(null!=m_Self)&&(null != m_Self.nbConfig )&&(!m_Self.nbConfig.getLocationFilename().equals(config.getLocationFilename()))) {
			m_Self.nbConfig.setLocationFilename(config.getLocationFilename());
			// If fetching fails, nbConfig already holds the new filename while mLocProvider keeps
			// the old provider.
			try {
				m_Self.mLocProvider = NBLocationProvider.getInstance(m_Self.nbConfig);
			} catch (NBLocationException e) {
				e.printStackTrace();}
		}
		return m_Self;
	}
	
	
	/**
	 * Fix types accepted by getOneFix. Values outside 0..2 are rejected with NBI_ERROR_9002.
	 */
	public static final int LOCATION_FIX_FAST = 0;
	public static final int LOCATION_FIX_NORMAL =1;
	public static final int LOCATION_FIX_ACCURATE =2;
	 
	/**
	 * STATE_UNDEFINED is also returned when no underlying provider exists.
	 */
	public static final int STATE_UNDEFINED=0;
	public static final int STATE_INITIALIZE_PENDING=1;
	public static final int STATE_DESTROY_PENDING=2;
	public static final int STATE_INITIALIZED=3;
	public static final int STATE_TRACKING_NETWORK=4;
	public static final int STATE_TRACKING_GPS=5;
	public static final int STATE_SUSPENDED=6;
	public static final int STATE_RESUME=7;
	public static final int STATE_TEMPORARILY_UNAVAILABLE=8;
	public static final int STATE_OUT_OF_SERVICE=9;
	
	
	/** 
	 * 
	 * @param context
	 * @param config
	 */
	private LocationProvider(NBIContext context, LocationConfig config) {
		// With a null config, the internal config keeps its own defaults.
		nbConfig=NBLocationConfig.createLocationConfig();
		if(config !=null) {
			nbConfig.setCollectWiFiProbes(config.getCollectWiFiProbes());
			nbConfig.setLocationFilename(config.getLocationFilename());
			nbConfig.setEmulationMode(config.isEmulationMode());
			nbConfig.setRoaming(config.isRoaming());
			nbConfig.setEmuPlayStart(config.getEmuPlayStart());
			nbConfig.setWarmUpFix(config.isWarmUpFix());
			nbConfig.setCollectWiFiProbes(config.getCollectWiFiProbes());
			nbConfig.setUseOwnNetworkLocation(config.getUseOwnNetworkLocation());
			nbConfig.setAllowMockLocation(config.getAllowMockLocation());
			nbConfig.setLoopMode(config.isLoopMode());
		}

		// The API key always comes from the context, so context must be non-null here.
		nbConfig.setAPIKey(context.getAPIKey());
		
			// Any failure is only logged. If it leaves mLocProvider null, getInstance throws.
			try {
				mLocProvider=NBLocationProvider.getInstance(nbConfig);
				mContextImpl = (NBIContextImpl)context.getInternalObject();
				if (mContextImpl != null) {
					mContextImpl.registerEventListener(new NBIEventListener(){
	
						@Override
						public void onLowMemory() {
						}
	
						@Override
						public void onStartLingerTimer() {
							// Starting the linger timer tears the whole provider down and clears
							// the singleton.
							LocationProvider.this.onDestroy();
						}
	
						@Override
						public void onCancelLingerTimer() {
						}
	
						@Override
						public void onContextDestroy() {
						}

						@Override
						public void onClearCache() {
							// mPal is read when the event fires. After onDestroy, or before the
							// constructor reads the PAL, it is null and nothing is cleared.
							if (mPal != null) {
								ILocationCache loc_cache = mPal.getLocationCache();
								if (loc_cache != null){
									loc_cache.clear();
								}
							}
						}
						
					});
					
					mPal = mContextImpl.getPAL();
					if (mPal != null) {
						ILocationCache cache = mPal.getLocationCache();
						if (cache != null) {
				        	ITelephonyStatusMonitor monitor = mPal.getTelephonyManager();
				        	// Cached locations are dropped when network-based location is not
				        	// allowed.
				        	if (!monitor.isNetworkLocationAllowed()) {
				        		// clear cached static locations
				        		cache.clear();
				        	}
				        }
					}
				}
			} catch (Exception  e) {
				e.printStackTrace();
			}
	}

	/**
	 * Notification from client to stop getting location updates
	 * 
	 * @param listener
	 * @throws LocationException 
	 */
	public void stopReceivingFixes(LocationListener listener) throws LocationException {
		
		// A null listener is rejected before any state changes.
		if(listener == null ) throw new LocationException(LocationException.NBI_ERROR_9002);
		if (mLocProvider !=null){
			try {
				if (mTrackingFixListeners != null) {
					mTrackingFixListeners.removeElement(listener);
				}
				// The shared internal listener is stopped only when no tracking listener remains.
				if (mTrackingFixListeners.isEmpty())
					mLocProvider.stopReceivingFixes(getInternalLocationListener());
			} catch (NBLocationException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method starts requesting location updates 
	 * 
	 * @param listener
	 * @throws LocationException 
	 */
	public void startReceivingFixes(LocationListener listener) throws LocationException {
		
		if(listener == null ) throw new LocationException(LocationException.NBI_ERROR_9002);
		if (mLocProvider !=null){
			try {
				if (mTrackingFixListeners != null) {
					// A tracking listener is kept at most once, so each update reaches it once.
					if (!mTrackingFixListeners.contains(listener)) {
						mTrackingFixListeners.addElement(listener);
					}
					mLocProvider.startReceivingFixes(getInternalLocationListener());
				} else {					
					getInternalLocationListener().onLocationError(LocationException.NBI_NETWORK_ERROR2000);
				}
			} catch (NBLocationException e) {
				e.printStackTrace();
				getInternalLocationListener().onLocationError(LocationException.NBI_NETWORK_ERROR2000);
			}
		}
	}
	
	/**
	 * This method get one single location fix
	 * @param listener
	 * @param fixType
	 * @throws LocationException 
	 */
	public void getOneFix(LocationListener listener, int fixType) throws LocationException {
		
		if(listener == null  || fixType < LOCATION_FIX_FAST || fixType > LOCATION_FIX_ACCURATE) throw new LocationException(LocationException.NBI_ERROR_9002);
		if (mLocProvider !=null){
			try {
				if (mSingleFixListeners != null) {
					// Duplicates are allowed: a listener added twice is called once per entry.
					mSingleFixListeners.addElement(listener);
					// Every call requests a fix, even with one already pending. The first result
					// answers all queued single-fix listeners.
					mLocProvider.getOneFix(getInternalLocationListener(), fixType);
				}
				else {					
					getInternalLocationListener().onLocationError(LocationException.NBI_NETWORK_ERROR2000);
				}
			} catch (NBLocationException e) {
				e.printStackTrace();
				getInternalLocationListener().onLocationError(LocationException.NBI_NETWORK_ERROR2000);
			}
		}
	}
	
	/**
	 * Get current LocationProvider state 
	 */
	public int getState() {
		if (mLocProvider !=null){
			return mLocProvider.getState();
		}
		return STATE_UNDEFINED;
	}
	
	/**
	 * Notification from client to cancel getting location fixes
	 * @param listener
	 * @throws LocationException 
	 */
	public void cancelGetLocation(LocationListener listener) throws LocationException {
		
		if(listener == null  ) throw new LocationException(LocationException.NBI_ERROR_9002);
		
		// cancel pending getOneFix calls
		for(;mSingleFixListeners != null && mSingleFixListeners.removeElement(listener););
		
		// cancel pending startReceivingFixes calls
		for(;mTrackingFixListeners != null && mTrackingFixListeners.removeElement(listener););
		
	}

	/**
	 * Notification from client to destroy location provider
	 * Client will not be notified on deletion of objects and resources.
	 */
	public void onDestroy() {
		// Clear the lists first so callbacks already posted find no listeners.
		mSingleFixListeners.removeAllElements();
		mTrackingFixListeners.removeAllElements();
		if (mLocProvider != null) {
			try {
				// Stop and cancel failures are ignored so teardown always completes.
				mLocProvider.stopReceivingFixes(getInternalLocationListener());
			} catch (NBLocationException e) {
			}
			try {
				mLocProvider.cancelGetLocation(getInternalLocationListener());
			} catch (NBLocationException e) {
			}
			mLocProvider.onDestroy();
			mLocProvider = null;
		}
		mPal = null;
		// The next getInstance then builds a new provider. An instance destroyed before leaves the
		// current one in place.
		if (m_Self == this)
			m_Self = null;
	}
	
	private NBLocationListener getInternalLocationListener() {
		return mLocListener;
	}
	private NBLocationListener mLocListener = new NBLocationListener() {

		public void locationUpdated(NBLocation location) {
			// Build under the lock because mLocationUpdated reads m_clientLocation on the main
			// loop. If two updates arrive before a post runs, listeners see the latest one twice.
			synchronized (LocationProvider.this) {
				m_clientLocation = new Location();
				m_clientLocation.setAltitude(location.getAltitude());
				m_clientLocation.setGpsTime(location.getGpsTime());
				m_clientLocation.setHeading(location.getHeading());
				m_clientLocation.setHorizontalVelocity(location.getHorizontalVelocity());
				m_clientLocation.setLatitude(location.getLatitude());
				m_clientLocation.setLongitude(location.getLongitude());
				m_clientLocation.setNumberOfSatellites(location.getNumberOfSatellites());
				m_clientLocation.setStatus(location.getStatus());
				m_clientLocation.setValid(location.getValid());
				m_clientLocation.setAccuracy(location.getAccuracy());
				m_clientLocation.setLocationType(location.getLocationType());
			}
			// Posting happens outside the lock, and delivery runs on the main loop thread.
			MainLoopPosting.getInstance().post(mLocationUpdated);
		}
		
		public void providerStateChanged(int newState) {
			synchronized (LocationProvider.this) {
				// The state is only recorded; client listeners are not called from here.
				m_newState = newState;
			} 
		}
		
		public void onLocationError(int errorCode) {
			synchronized (LocationProvider.this) {
				// The latest error wins, since the posted runnable reads m_errorCode when it runs.
				m_errorCode = errorCode;
			}
			MainLoopPosting.getInstance().post(mLocationError);
		}

		public void onLocationCriticalError(int errorCode) {
		}
	};

	Runnable mLocationError = new Runnable() {
		LocationListener listener = null;
		public void run() {
			
			// Single-fix listeners get one error and are removed. Tracking listeners stay and get
			// every error. One that asks again from its callback waits for the next result.
			for (int pending = mSingleFixListeners.size(); pending > 0 && mSingleFixListeners.size() > 0; pending--) {
				listener = (LocationListener)mSingleFixListeners.firstElement();
				if(listener != null)	listener.onLocationError(m_errorCode);
				mSingleFixListeners.removeElement(listener);
			}
			
			for (int i = 0; i < mTrackingFixListeners.size(); i++) {
			    listener = (LocationListener) mTrackingFixListeners.elementAt(i);
			    if (listener != null) {
			        listener.onLocationError(m_errorCode);
			    }
			}
		}
		
	};

	
	Runnable mLocationUpdated = new Runnable() {
		public void run() {
			synchronized (LocationProvider.this) {
				// There is nothing to deliver before the first update.
				if (m_clientLocation == null) {
					return;
				}
				
				if(mSingleFixListeners != null) {
					// Only the listeners queued before this delivery are served: one that asks again
					// from its callback waits for the next fix.
					for (int pending = mSingleFixListeners.size(); pending > 0 && mSingleFixListeners.size() > 0; pending--) {
						LocationListener listener = (LocationListener)mSingleFixListeners.firstElement();
						// A null entry stops the loop and leaves the remaining single-fix
						// listeners queued.
						if(listener == null)	break;
						
						listener.locationUpdated(new Location(m_clientLocation));
						// Removal happens after the callback. removeElement drops the first equal
						// entry, which is this one.
						mSingleFixListeners.removeElement(listener);
						listener = null;
					}
				}
				
				if(mTrackingFixListeners != null) {
					// Tracking listeners stay registered after each update.
					for (int i = 0; i < mTrackingFixListeners.size(); i++) {
					    LocationListener listener = (LocationListener)mTrackingFixListeners.elementAt(i);
					    if (listener != null) {
					        listener.locationUpdated(new Location(m_clientLocation));
					    }
					}
				}
			} 
		}
	};

	/**
	 * get API Level
	 * @return
	 */
	public int getApiLevel(){
		return 2;
	}
}
