package com.alvatec.location.trusted.internal;

import com.navbuilder.pal.gps.IGPSLocationListener;
import com.navbuilder.pal.gps.IGPSLocationProvider;
import com.navbuilder.pal.location.NBLocation;
import com.alvatec.location.trusted.TrustedGPSLocationProvider;
import com.alvatec.location.trusted.TrustedLocation;
import com.alvatec.location.trusted.TrustedLocationListener;

/**
 * Wrapper class to convert trusted location provider to location manager 
 * data type.  
 *
 */
public class TrustedGPSLocationProviderWrapper implements IGPSLocationProvider, TrustedLocationListener {

	private TrustedGPSLocationProvider mProvider;
	private IGPSLocationListener mListener;
	
	/**
	 * A null provider is kept as is. Every method then does nothing and returns its default:
	 * false, 0 or null.
	 */
	public TrustedGPSLocationProviderWrapper(TrustedGPSLocationProvider provider) {
		mProvider = provider;
	}
	
	public void getOneFix(long timeoutInMilliseconds) {
		if(mProvider != null)
			mProvider.getOneFix(timeoutInMilliseconds);
	}
	
	/**
	 * Initializes the GPS provider with this wrapper as its listener.
	 * @param listener GpsLocationListener that will be notified of wrapped provider events
	 * @return always false.
	 */
	public boolean init(IGPSLocationListener listener) {
		// With a null listener the provider is not initialized and no events are forwarded.
		if (listener == null)
			return false;
		
		// serialize initialization across all wrapper instances
        synchronized(TrustedGPSLocationProviderWrapper.class) {
    		// The wrapper registers itself with the provider. It forwards the callbacks to
    		// listener and converts each location to NBLocation.
    		if(mProvider != null) {
    			mListener = listener;
    			mProvider.init(this);
    		}
        }

        return false;
	}

	/**
	 * Requests a location fix from the wrapped provider.
	 * @return the wrapped provider's result, false if there is no provider.
	 */
	public boolean requestLocationFix() {
		if(mProvider != null)
			return mProvider.requestLocationFix();
		
		return false;
	}

	/**
	 * Requests the wrapped provider to stop location fixing.
	 * @return the wrapped provider's result, false if there is no provider.
	 */
	public boolean stopLocationFix() {
		if(mProvider != null)
			return mProvider.stopLocationFix();
		
		return false;
	}

	/**
	 * 
	 * @return The time since the last fix as reported by the wrapped provider, 0 if there is no provider.
	 */
	public long getTimeSinceLastFix() {
		if(mProvider != null)
			return mProvider.getTimeSinceLastFix();
		
		return 0;
	}

	/**
	 * 
	 * @return The latest fix of the wrapped provider. Null if there is no provider.
	 */
	public NBLocation getLastLocationFix() {
		// A null fix from the provider yields an NBLocation with default fields, never null.
		if(mProvider != null)
			return convertTrustedLocationToNBLocation(mProvider.getLastLocationFix());
		
		return null;
	}

	/**
	 * 
	 * @return Returns whether the GPS is enabled. I.e can be used to get location.
	 */
	public boolean isEnabled() {
		if(mProvider != null)
			return mProvider.isEnabled();
		
		return false;
	}

	/**
	 * 
	 * @return The GPS status of the wrapped provider, 0 if there is no provider.
	 */
	public int getGpsStatus() {
		if(mProvider != null)
			return mProvider.getGpsStatus();
		
		return 0;
	}

	/**
	 * 
	 * @return Whether the GPS is warmed up (ready to fix)
	 */
	public boolean isGpsWarm() {
		if(mProvider != null)
			return mProvider.isGpsWarm();
		
		return false;
	}

	/**
	 * 
	 * @return Returns the number of satellites found (or estimated) as a part of the location fix.
	 */
	public int getNumberOfSatellites() {
		if(mProvider != null)
			return mProvider.getNumberOfSatellites();
		
		return 0;
	}
	
    /**
     * Always false; the wrapped provider is not asked.
     */
    public boolean systemAllowMockLocation() {
        return false;
    }
    
	/**
	 * Destroys the wrapped provider and releases it.
	 */
	public void destroy() {
		if(mProvider != null)
			mProvider.destroy();
		
		// After this every call returns its default. mListener is kept, so callbacks still reach
		// it if the provider sends any.
		mProvider = null;
	}

    public void locationUpdated(TrustedLocation location) {
    	if(mListener != null)
    		mListener.locationUpdated(convertTrustedLocationToNBLocation(location));
    }

    public void providerStateChanged(int newState) {
    	if(mListener != null)
    		mListener.providerStateChanged(newState);

    }

    public void onLocationError(int errorCode) {
    	if(mListener != null)
    		mListener.onLocationError(errorCode);
    }
    
    /**
     * Never returns null; a null input gives a new NBLocation left as constructed. The network
     * source type goes into the location source type field.
     */
    private NBLocation convertTrustedLocationToNBLocation(TrustedLocation loc) {    	
    	NBLocation retLoc = new NBLocation();
    	
    	if(loc != null) {
	    	retLoc.setAccuracy(loc.getAccuracy());
	    	retLoc.setAltitude(loc.getAltitude());
	    	retLoc.setGpsTime(loc.getGpsTime());
	    	retLoc.setHeading(loc.getHeading());
	    	retLoc.setHorizontalVelocity(loc.getHorizontalVelocity());
	    	retLoc.setLatitude(loc.getLatitude());
	    	retLoc.setLongitude(loc.getLongitude());
	    	retLoc.setNumberOfSatellites(loc.getNumberOfSatellites());
	    	retLoc.setStatus(loc.getStatus());
	    	retLoc.setValid(loc.getValid());
	    	retLoc.setLocationType(loc.getLocationType());
	    	retLoc.setLocationSourceType(loc.getNetworkLocationSourceType());
    	}
    	
    	return retLoc;
    }

}
