package com.alvatec.location.trusted;

import com.navbuilder.connector.dispatch.MainLoopPosting;
import com.navbuilder.nb.location.NBLocationConfig;
import com.navbuilder.nb.location.NBLocationException;
import com.navbuilder.nb.location.NBLocationListener;
import com.navbuilder.nb.location.NBLocationProvider;
import com.navbuilder.nb.pal.IPAL;
import com.navbuilder.pal.location.ILocationCache;
import com.navbuilder.pal.location.NBLocation;
import com.alvatec.common.NBIContext;
import com.alvatec.common.internal.NBIContextImpl;
import com.alvatec.common.internal.NBIEventListener;
import com.alvatec.location.LocationException;

import java.util.Vector;

/**
 * <p>Represents location provider. There may only be one location
 * provider instance at any given time. It can provide fixes of
 * several kinds: fast, normal and accurate. Using
 * {@link #getInstance(com.alvatec.common.NBIContext, com.alvatec.location.trusted.TrustedLocationConfig) getInstance(...)}
 * method, you can create an instance of the
 * TrustedLocationProvider class, and get you current location with
 * <em>getOneFix(...)</em> method. You can cancel a pending request
 * by running <em>cancelGetLocation(...)</em> method.
 * Using location tracking is similar to getting your current location;
 * to start receiving location updates run
 * <em>startReceivingFixes(...)</em> method. To stop tracking the
 * location run <em>stopReceivingFixes(...)</em> method.
 */
public class TrustedLocationProvider implements NBIEventListener {

    /**
     * Return fast fix first.
     */
    public static final int LOCATION_FIX_FAST = 0;
    /**
     * Return normal fix first.
     */
    public static final int LOCATION_FIX_NORMAL = 1;
    /**
     * Return accurate fix first.
     */
    public static final int LOCATION_FIX_ACCURATE = 2;

    /**
     * The state is undefined.
     */
    public static final int STATE_UNDEFINED = 0;
    /**
     * The state of location provider is initialization pending.
     */
    public static final int STATE_INITIALIZE_PENDING = 1;
    /**
     * The state of location provider is destroy pending.
     */
    public static final int STATE_DESTROY_PENDING = 2;
    /**
     * The state of location provider is initialized.
     */
    public static final int STATE_INITIALIZED = 3;
    /**
     * The state of location provider is getting network locations.
     */
    public static final int STATE_TRACKING_NETWORK = 4;
    /**
     * The state of location provider is getting GPS locations.
     */
    public static final int STATE_TRACKING_GPS = 5;
    /**
     * Location tracking is suspended.
     */
    public static final int STATE_SUSPENDED = 6;
    /**
     * Waiting for location tracking to resume.
     */
    public static final int STATE_RESUME = 7;
    /**
     * Temporarily unavailable to track the location.
     */
    public static final int STATE_TEMPORARILY_UNAVAILABLE = 8;
    /**
     * Location tracking is out of service.
     */
    public static final int STATE_OUT_OF_SERVICE = 9;

    /**
     * Client listeners waiting for a single fix and client listeners
     * receiving continuous fixes.
     */
    private Vector mSingleFixListeners = new Vector();
    private Vector mTrackingFixListeners = new Vector();

    /**
     * Set by the first getInstance call and cleared only by onDestroy, so a config passed to later
     * calls has no effect until then.
     */
    private static TrustedLocationProvider mTrustedSelf = null;

    /**
     * Retrieves an instance of the location provider. Only one
     * instance of this class exists at any time; the configuration
     * is used only when the instance is created.
     * @param ctx context object. Must not be <code>null</code>.
     * @param cfg location configuration. If <code>null</code>,
     * it is ignored.
     * @return location provider instance.
     * @throws LocationException if location provider can't be created.
     * @throws IllegalArgumentException if the context argument is null.
     */
    public static TrustedLocationProvider getInstance(NBIContext ctx,
            TrustedLocationConfig cfg) throws LocationException,
            IllegalArgumentException {
        if (mTrustedSelf == null) {
            // The null check runs only when a new instance is needed; once one exists, a null
            // context is accepted and the existing instance is returned.
            if (ctx == null)
                throw new IllegalArgumentException("context can't be null!");

            // translate our configuration info into NB location config (which
            // is now hidden from the clients)
            NBLocationConfig nbCfg = NBLocationConfig.createLocationConfig();
            
            if(cfg != null) {
            	nbCfg.setAPIKey(cfg.getAPIKey());
            	nbCfg.setCellIDRequestTimer(cfg.getCellIDRequestTimer());
            	nbCfg.setNetworkLocationTimeout(cfg.getNetworkLocationTimeout());
            	nbCfg.setMaxWiFiAge(cfg.getMaxWiFiAge());
            	nbCfg.setWiFiNetworkScanTimeout(cfg.getWiFiNetworkScanTimeout());
            	nbCfg.setWiFiScanTimer(cfg.getwiFiScanTimer());
            	nbCfg.setAccurateSGPSFixTimeout(cfg.getAccurateSGPSFixTimeout());
            	nbCfg.setFastSGPSFixTimeout(cfg.getFastSGPSFixTimeout());
            	nbCfg.setNormalSGPSFixTimeout(cfg.getNormalSGPSFixTimeout());
            	nbCfg.setMaxFastSGPSAge(cfg.getMaxFastSGPSAge());
            	nbCfg.setMaxNormalSGPSAge(cfg.getMaxNormalSGPSAge());
            	nbCfg.setAlternateGPSLocationProvider(cfg.getAlternateGPSLocationProvider());
            }
            
            TrustedLocationProvider provider = new TrustedLocationProvider(ctx, cfg);
            // An instance without an underlying provider could serve no request.
            if (provider.mLocProvider == null)
                throw new LocationException(LocationException.NBI_NETWORK_ERROR2000);
            mTrustedSelf = provider;
        }

        return mTrustedSelf;
    }

    /**
     * Stops continuous location updates for the given listener
     * and, once no listener is tracking, asks the underlying
     * provider to stop receiving fixes.
     * @param listener listener.
     * @throws com.alvatec.location.LocationException
     * if the listener is null.
     * @see LocationException
     */
    public void stopReceivingFixes(TrustedLocationListener listener) throws LocationException {

        if (listener == null)
            throw new LocationException(LocationException.NBI_ERROR_9002);

        // Without an underlying provider the call does nothing: the listener stays in the tracking
        // list.
        if (mLocProvider != null) {
            try {
                if(mTrackingFixListeners != null)
                    mTrackingFixListeners.removeElement(listener);
                
                // Tracking goes on while other listeners still receive fixes.
                if (mTrackingFixListeners.isEmpty())
                    mLocProvider.stopReceivingFixes(getInternalLocationListener());
                
            } catch (NBLocationException e) {
                // Errors from the underlying provider are printed, not rethrown or reported to the
                // listener.
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts continuous location updates. The listener receives
     * locations until it is removed by <em>cancelGetLocation(...)</em>
     * or <em>stopReceivingFixes(...)</em>. Errors are reported to the
     * listener.
     * @param listener listener.
     * @throws com.alvatec.location.LocationException if the listener is null.
     * @see LocationException
     */
    public void startReceivingFixes(TrustedLocationListener listener)
            throws LocationException {

        if (listener == null)
            throw new LocationException(LocationException.NBI_ERROR_9002);

        // Without an underlying provider the listener is neither stored nor notified.
        if (mLocProvider != null) {
            try {
                // Otherwise error 2000 goes through the internal listener, so it reaches clients
                // on the main loop like any provider error.
                if (mTrackingFixListeners != null) {
                    // A tracking listener is kept at most once, so each update reaches it once.
                    if (!mTrackingFixListeners.contains(listener))
                        mTrackingFixListeners.addElement(listener);
                    mLocProvider.startReceivingFixes(getInternalLocationListener());
                }
                else
                    getInternalLocationListener().onLocationError(LocationException.NBI_NETWORK_ERROR2000);
            } catch (NBLocationException e) {
                e.printStackTrace();
                getInternalLocationListener().onLocationError(LocationException.NBI_NETWORK_ERROR2000);
            }
        }
    }

    /**
     * The single fix location request. The listener receives one
     * location or an error.
     * @param listener listener.
     * @param fixType fix type, one of the LOCATION_FIX_ values.
     * @throws com.alvatec.location.LocationException if the listener is null
     * or the fix type is invalid.
     * @see LocationException
     */
    public void getOneFix(TrustedLocationListener listener, int fixType)
            throws LocationException {
        // fixType must be 0 to 2, LOCATION_FIX_FAST through LOCATION_FIX_ACCURATE. It is passed on
        // unchanged. The same code 9002 is used for a null listener.
        if (listener == null || fixType < LOCATION_FIX_FAST || fixType > LOCATION_FIX_ACCURATE)
            throw new LocationException(LocationException.NBI_ERROR_9002);

        if (mLocProvider != null) {
            try {
                if(mSingleFixListeners != null) {
                	
                    // The next location or error completes every pending single-fix listener,
                    // whichever request produced it.
                    mSingleFixListeners.addElement(listener);
                    mLocProvider.getOneFix(getInternalLocationListener(), fixType);
                }
                else
                    getInternalLocationListener().onLocationError(LocationException.NBI_NETWORK_ERROR2000);
                
            } catch (NBLocationException e) {
                e.printStackTrace();
                getInternalLocationListener().onLocationError(LocationException.NBI_NETWORK_ERROR2000);
            }
        }
    }

    /**
     * Cancels the location requests of the given listener by removing
     * it from the single fix and tracking listener lists. The listener
     * gets no notification.
     * @param listener listener.
     * @throws com.alvatec.location.LocationException if the listener is null.
     * @see LocationException
     */
    public void cancelGetLocation(TrustedLocationListener listener)
            throws LocationException {

        // removeElement drops one match per call, so the loops below repeat it until every
        // duplicate is gone. The underlying provider is not told and keeps running.
        if (listener == null)
            throw new LocationException(LocationException.NBI_ERROR_9002);

        while (mSingleFixListeners != null && mSingleFixListeners.removeElement(listener)) ;

        while (mTrackingFixListeners != null && mTrackingFixListeners.removeElement(listener)) ;
    }

    /**
     * Destroys location mLocProvider. Cancels current location operation
     * such as location tracking session or location fix request.
     * Listeners get no notification on cancel action. A later
     * <em>getInstance(...)</em> call creates a new instance.
     */
    public void onDestroy() {
    	// request location provider to stop operation
        mSingleFixListeners.removeAllElements();
        mTrackingFixListeners.removeAllElements();
        
    	// The lists are cleared first, so an update or error already posted to the main loop finds
    	// no listeners.
    	if(mLocProvider != null) {
    		try {
				// Stop and cancel are both attempted. Their exceptions are ignored so that one
				// failure does not skip the other or the teardown below.
				mLocProvider.stopReceivingFixes(getInternalLocationListener());
			} catch (NBLocationException e1) {
			}
    		
    		try {
				mLocProvider.cancelGetLocation(getInternalLocationListener());
			} catch (NBLocationException e) {
			}
    		
	        mLocProvider.onDestroy();
    		
    		mLocProvider = null;
    	}
    	
    	mPal = null;
    	// Clearing the singleton lets the next getInstance call build a fresh provider with a new
    	// config. An instance destroyed before leaves the current one in place.
    	if (mTrustedSelf == this)
    		mTrustedSelf = null;
    }

    /**
     * Gets current state of the provider.
     * This method returns one of the STATE_ flags.
     * @return current location provider state value.
     */
    public int getState() {
    	// The underlying provider's state is returned as is. Without a provider the result is
    	// STATE_UNDEFINED.
    	if(mLocProvider != null) {
    		return mLocProvider.getState();
    	}
    	
        return STATE_UNDEFINED;
    }

    public void onLowMemory() {
    }

    /**
     * Starting the linger timer tears the provider down at once, not when the timer ends.
     */
    public void onStartLingerTimer() {
    	onDestroy();
    }

    public void onCancelLingerTimer() {
    }

    public void onContextDestroy() {
    }

    public void onClearCache() {
    	// delete cached information
        if (mPal != null) {
            // Only the PAL's location cache is cleared; listeners and the provider keep running.
            ILocationCache loc_cache = mPal.getLocationCache();
            if (loc_cache != null) {
                loc_cache.clear();
            }
        }
    }
    
    private TrustedLocation m_clientLocation = null;
    
    /**
     * Clients go through getInstance. The API key always comes from ctx, whatever cfg holds.
     */
    TrustedLocationProvider(NBIContext ctx, TrustedLocationConfig cfg) {
    	// translate our configuration info into NB location config (which
        // is now hidden from the clients)
        NBLocationConfig nbCfg = NBLocationConfig.createLocationConfig();
        
        if(cfg != null) {
            nbCfg.setCollectWiFiProbes(cfg.getCollectWiFiProbes());
            nbCfg.setLocationFilename(cfg.getLocationFilename());
            nbCfg.setEmulationMode(cfg.isEmulationMode());
            nbCfg.setRoaming(cfg.isRoaming());
            nbCfg.setEmuPlayStart(cfg.getEmuPlayStart());
            nbCfg.setWarmUpFix(cfg.isWarmUpFix());
            nbCfg.setCollectWiFiProbes(cfg.getCollectWiFiProbes());
            
            nbCfg.setUseOwnNetworkLocation(cfg.getUseOwnNetworkLocation());
            nbCfg.setAllowMockLocation(cfg.getAllowMockLocation());
        }
    
        nbCfg.setAPIKey(ctx.getAPIKey());
        
        // If NBLocationProvider.getInstance fails, mLocProvider stays null and getInstance
        // throws. A failed cast still leaves the provider set, but the instance gets
        // no context events.
        try {
            mLocProvider = NBLocationProvider.getInstance(nbCfg);
            
            mContextImpl = (NBIContextImpl)ctx.getInternalObject();
            
            if (mContextImpl != null) {
                // Registration lets the context's linger, cache and destroy events reach this
                // instance.
                mContextImpl.registerEventListener(this);

                mPal = mContextImpl.getPAL();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private NBLocationListener getInternalLocationListener() {
        return mTrustedListener;
    }
    
    /**
     * Callbacks store their data under the provider lock and post a runnable, so client listeners
     * are called on the main loop while holding that lock.
     */
    private NBLocationListener mTrustedListener = new NBLocationListener() {
        public void locationUpdated(NBLocation location) {

            synchronized(TrustedLocationProvider.this) {
            	
	            // Only the latest location is kept. If several updates arrive before a posted
	            // runnable runs, each run delivers the newest one.
	            m_clientLocation = new TrustedLocation();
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
	            m_clientLocation.setNetworkLocationSourceType(location.getLocationSourceType());

            }
            
            MainLoopPosting.getInstance().post(mLocationUpdated);
        }

        public void providerStateChanged(int newState) {

            synchronized(TrustedLocationProvider.this) {
            	// The new state is only stored; no client listener is told.
            	m_newState = newState;
            }
        }

        public void onLocationError(int errorCode) {
            synchronized(TrustedLocationProvider.this) {
            	m_errorCode = errorCode;
            }
            
            MainLoopPosting.getInstance().post(mLocationError);
        }

        // Critical errors are dropped and reach no client.
        public void onLocationCriticalError(int errorCode) {
        }
    };
    
    Runnable mLocationError = new Runnable() {
        TrustedLocationListener listener = null;

        public void run() {
            synchronized (TrustedLocationProvider.this) {
                // Single-fix listeners get one error and are removed; tracking listeners are
                // notified and kept. One that asks again from its callback waits for the next result.
                for (int pending = mSingleFixListeners.size(); pending > 0 && mSingleFixListeners.size() > 0; pending--) {
                    listener = (TrustedLocationListener) mSingleFixListeners
                            .firstElement();
                    if (listener != null) {
                        listener.onLocationError(m_errorCode);

                    }
                    mSingleFixListeners.removeElement(listener);

                }

                for (int i = 0; i < mTrackingFixListeners.size(); i++) {
                    listener = (TrustedLocationListener) mTrackingFixListeners
                            .elementAt(i);
                    if (listener != null) {
                        listener.onLocationError(m_errorCode);

                    }

                }
            }
        }
    };

    Runnable mLocationUpdated = new Runnable() {
        public void run() {
            synchronized (TrustedLocationProvider.this) {
                // Nothing is delivered until a first location has arrived.
                if (m_clientLocation == null)
                    return;
                
                TrustedLocationListener listener = null;
                if (mSingleFixListeners != null) {
                    // Only the listeners queued before this delivery are served: one that asks
                    // again from its callback waits for the next fix.
                    for (int pending = mSingleFixListeners.size(); pending > 0 && mSingleFixListeners.size() > 0; pending--) {
                        listener = (TrustedLocationListener) mSingleFixListeners.firstElement();
                        if (listener != null)
                            listener.locationUpdated(new TrustedLocation(m_clientLocation));
                        else
                            break;
                        // removeElement drops the first match, which is the entry just served.
                        mSingleFixListeners.removeElement(listener);
                        listener = null;
                    }
                }

                if (mTrackingFixListeners != null) {
                    for (int i = 0; i < mTrackingFixListeners.size(); i++) {
                        listener = (TrustedLocationListener) mTrackingFixListeners
                                .elementAt(i);
                        if (listener != null)
                            listener.locationUpdated(new TrustedLocation(
                                    m_clientLocation));
                    }
                }
            }
       }
    };

    /**
     * Location provider instance.
     */
    NBLocationProvider mLocProvider = null;

    /**
     * reference to pal interface.
     */
    IPAL mPal = null;

    NBIContextImpl mContextImpl = null;

    int m_errorCode = LocationException.ERROR_SUCCESS;

    int m_newState = STATE_UNDEFINED;


}
