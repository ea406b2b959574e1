/*
 * Exercises the trusted location provider with emulation files, with a client-supplied GPS
 * provider and with context events. setUp resets the config that each test changes, and playFile
 * switches it to emulation over a temporary file. ClientGps acts as a client's own GPS provider:
 * the test calls the listener it captured in init to inject fixes and errors. Recorder collects
 * TrustedLocation fixes and Integer error codes and, like the plain provider test, waits for the
 * main loop after each read. tearDown destroys the provider so getInstance builds a fresh one next
 * time.
 */
package com.alvatec.location.trusted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.alvatec.common.NBIContext;
import com.alvatec.common.internal.NBIContextImpl;
import com.alvatec.location.LocationException;
import com.alvatec.location.LocationProviderTest;
import com.navbuilder.nb.location.NBLocationConfig;
import com.navbuilder.nb.pal.PAL;
import com.navbuilder.pal.gps.IGPSLocationListener;
import com.navbuilder.pal.gps.IGPSLocationProvider;
import com.navbuilder.pal.location.NBLocation;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrustedLocationProviderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private NBIContext context;
	private TrustedLocationConfig config;
	private TrustedLocationProvider provider;

	/** Records what the provider delivers: a TrustedLocation, or an Integer error code. */
	static class Recorder implements TrustedLocationListener {
		final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

		public void locationUpdated(TrustedLocation location) {
			events.add(location);
		}

		public void providerStateChanged(int newState) {
		}

		public void onLocationError(int error) {
			events.add(error);
		}

		Object next() throws InterruptedException {
			Object event = events.poll(2, TimeUnit.SECONDS);
			LocationProviderTest.awaitMainLoop();
			return event;
		}

		void assertNothingMore() throws InterruptedException {
			assertNull(events.poll(300, TimeUnit.MILLISECONDS));
		}
	}

	/** A client's own GPS provider: it reports what the test hands it and records the calls. */
	static class ClientGps implements TrustedGPSLocationProvider {
		/**
		 * Names of the calls in the order they arrive; the client GPS test compares the whole
		 * sequence.
		 */
		final List<String> calls = new CopyOnWriteArrayList<String>();
		/**
		 * Set in init; tests call its locationUpdated and onLocationError to play the part of the
		 * GPS.
		 */
		volatile TrustedLocationListener listener;

		public boolean init(TrustedLocationListener listener) {
			this.listener = listener;
			calls.add("init");
			return true;
		}

		public boolean requestLocationFix() {
			calls.add("request");
			return true;
		}

		public boolean stopLocationFix() {
			calls.add("stop");
			return true;
		}

		public void getOneFix(long timeout) {
			calls.add("getOneFix");
		}

		public void destroy() {
			calls.add("destroy");
		}

		public long getTimeSinceLastFix() {
			return -1;
		}

		public TrustedLocation getLastLocationFix() {
			return null;
		}

		public boolean isEnabled() {
			return true;
		}

		public int getGpsStatus() {
			return 0;
		}

		public boolean isGpsWarm() {
			return true;
		}

		public void requestWarmupFix() {
		}

		public int getNumberOfSatellites() {
			return 0;
		}
	}

	@Before
	public void setUp() {
		context = new NBIContext("context-key");
		config = TrustedLocationConfig.createTrustedLocationConfig();
		// Emulation off and no alternate GPS are the baseline; tests that need a file or a client
		// GPS switch them on.
		config.setEmulationMode(false);
		config.setLocationFilename("");
		config.setEmuPlayStart(0);
		config.setAlternateGPSLocationProvider((IGPSLocationProvider) null);
	}

	@After
	public void tearDown() {
		if (provider != null) {
			provider.onDestroy();
		}
	}

	private void playFile(String content) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		config.setEmulationMode(true);
		config.setLocationFilename(file.getPath());
	}

	private PAL pal() {
		return (PAL) ((NBIContextImpl) context.getInternalObject()).getPAL();
	}

	@Test
	public void createsOneInstanceAndFixesAndTracksFromAFile() throws Exception {
		// Three lines this time: tracking after the single fix reads lines two and three, then
		// wraps to the first for other.
		playFile("1.5,2.5,30,90,4.5\n3.5,4.5,40,180,5.5\n5.5,6.5,50,270,6.5\n");
		try {
			TrustedLocationProvider.getInstance(null, config);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		provider = TrustedLocationProvider.getInstance(context, config);
		assertSame(provider, TrustedLocationProvider.getInstance(null, config));
		try {
			// 3 is refused with 9002, the same code the plain provider gives for bad fix types and
			// null listeners.
			provider.getOneFix(new Recorder(), 3);
			fail();
		} catch (LocationException e) {
			assertEquals(9002, e.getErrorCode());
		}

		Recorder listener = new Recorder();
		provider.getOneFix(listener, TrustedLocationProvider.LOCATION_FIX_FAST);
		TrustedLocation fix = (TrustedLocation) listener.next();
		assertEquals(1.5, fix.getLatitude(), 0);
		assertEquals(4.5, fix.getHorizontalVelocity(), 0);

		provider.startReceivingFixes(listener);
		// The repeated start registers once; otherwise 3.5 would come twice and the next read
		// would not be 5.5.
		provider.startReceivingFixes(listener);
		assertEquals(TrustedLocationProvider.STATE_TRACKING_GPS, provider.getState());
		assertEquals(3.5, ((TrustedLocation) listener.next()).getLatitude(), 0);
		assertEquals(5.5, ((TrustedLocation) listener.next()).getLatitude(), 0);
		Recorder other = new Recorder();
		provider.startReceivingFixes(other);
		provider.stopReceivingFixes(listener);
		assertEquals(TrustedLocationProvider.STATE_TRACKING_GPS, provider.getState());
		// Playback wraps after the third line, so other's first fix is 1.5 again.
		assertEquals(1.5, ((TrustedLocation) other.next()).getLatitude(), 0);
		provider.stopReceivingFixes(other);
		// Removing the last tracking listener drops the state back to INITIALIZED.
		assertEquals(TrustedLocationProvider.STATE_INITIALIZED, provider.getState());
	}

	@Test
	public void aSingleFixListenerAskingAgainInItsCallbackGetsTheNextFix() throws Exception {
		playFile("1.5,2.5,30,90,4.5\n3.5,4.5,40,180,5.5\n");
		provider = TrustedLocationProvider.getInstance(context, config);
		Recorder listener = new Recorder() {
			int calls = 0;

			public void locationUpdated(TrustedLocation location) {
				super.locationUpdated(location);
				try {
					if (++calls == 1) {
						// Re-requesting inside the callback yields the following line, 3.5, as
						// with the plain provider.
						provider.getOneFix(this, TrustedLocationProvider.LOCATION_FIX_FAST);
					}
				} catch (LocationException e) {
					fail();
				}
			}
		};
		provider.getOneFix(listener, TrustedLocationProvider.LOCATION_FIX_FAST);
		assertEquals(1.5, ((TrustedLocation) listener.next()).getLatitude(), 0);
		assertEquals(3.5, ((TrustedLocation) listener.next()).getLatitude(), 0);
	}

	@Test
	public void contextEventsDestroyTheProviderAndClearTheCache() throws Exception {
		pal().getLocationCache().add(new NBLocation());
		// Unlike in the plain provider test, disallowing network location does not make creation
		// clear the cache; the seeded entry stays until the clear-cache event.
		pal().getTelephonyManager().setNetworkLocationAllowed(false);
		provider = TrustedLocationProvider.getInstance(context, config);
		assertEquals(1, pal().getLocationCache().size());
		((NBIContextImpl) context.getInternalObject()).clearCache();
		assertEquals(0, pal().getLocationCache().size());

		((NBIContextImpl) context.getInternalObject()).startLingerTimer();
		// The linger-timer event destroys the provider, so the state is UNDEFINED and the next
		// getInstance returns a different object.
		assertEquals(TrustedLocationProvider.STATE_UNDEFINED, provider.getState());
		assertNotSame(provider, provider = TrustedLocationProvider.getInstance(context, config));
	}

	@Test
	public void configGettersFallBackToTheirDefaults() {
		TrustedLocationConfig unset = new TrustedLocationConfig();
		// These are the defaults the unset config reports, in the order of the getters listed
		// below; no setter has been called on this instance yet.
		assertEquals(Arrays.asList(10000, 30000, 6000, 15000, 2000, 1000, 8000, 120000, 15000, 15000, 180000),
				Arrays.asList(unset.getMaxWiFiAge(), unset.getNetworkLocationTimeout(),
						unset.getWiFiNetworkScanTimeout(), unset.getMaxFastSGPSAge(), unset.getMaxNormalSGPSAge(),
						unset.getFastSGPSFixTimeout(), unset.getNormalSGPSFixTimeout(),
						unset.getAccurateSGPSFixTimeout(), unset.getCellIDRequestTimer(), unset.getwiFiScanTimer(),
						unset.getWarmupFixTimeout()));
		// A negative timeout falls back to the 8000 default while a positive one is kept; the
		// engine test below shows 0 falling back too.
		unset.setNormalSGPSFixTimeout(-5);
		assertEquals(8000, unset.getNormalSGPSFixTimeout());
		unset.setNormalSGPSFixTimeout(5);
		assertEquals(5, unset.getNormalSGPSFixTimeout());
	}

	@Test
	public void getInstanceHandsTheTimeoutsKeyAndGpsProviderToTheEngine() throws Exception {
		final List<Long> timeouts = new CopyOnWriteArrayList<Long>();
		// This GPS only records the timeout each getOneFix call passes, so the test can see which
		// timeout each fix type maps to.
		config.setAlternateGPSLocationProvider(new IGPSLocationProvider() {
			public boolean init(IGPSLocationListener listener) {
				return true;
			}

			public void getOneFix(long timeout) {
				timeouts.add(timeout);
			}

			public boolean requestLocationFix() {
				return true;
			}

			public boolean stopLocationFix() {
				return true;
			}

			public void destroy() {
			}
		});
		// The key set on the config is not the one the engine receives: the assertion below
		// expects the context's key.
		config.setAPIKey("config-key");
		config.setFastSGPSFixTimeout(111);
		config.setNormalSGPSFixTimeout(0);
		config.setAccurateSGPSFixTimeout(333);
		provider = TrustedLocationProvider.getInstance(context, config);
		assertEquals("context-key", NBLocationConfig.createLocationConfig().getAPIKey());
		Recorder listener = new Recorder();
		provider.getOneFix(listener, TrustedLocationProvider.LOCATION_FIX_FAST);
		provider.getOneFix(listener, TrustedLocationProvider.LOCATION_FIX_NORMAL);
		provider.getOneFix(listener, TrustedLocationProvider.LOCATION_FIX_ACCURATE);
		// Fast and accurate keep 111 and 333; normal was set to 0 and reaches the GPS as the 8000
		// default.
		assertEquals(Arrays.asList(111L, 8000L, 333L), timeouts);
	}

	@Test
	public void theClientsOwnGpsFeedsSingleFixesAndTrackingUntilStopped() throws Exception {
		ClientGps gps = new ClientGps();
		config.setAlternateGPSLocationProvider(gps);
		provider = TrustedLocationProvider.getInstance(context, config);
		// Creation calls only init, which hands ClientGps the listener the test drives from here
		// on.
		assertEquals(Arrays.asList("init"), gps.calls);

		Recorder single = new Recorder();
		provider.getOneFix(single, TrustedLocationProvider.LOCATION_FIX_NORMAL);
		TrustedLocation own = new TrustedLocation();
		own.setLatitude(48.5);
		own.setAccuracy(7);
		own.setValid(TrustedLocation.VALID_LATITUDE | TrustedLocation.VALID_ACCURACY);
		own.setNetworkLocationSourceType(TrustedLocation.TCS_WIFI);
		// The fix injected through the captured listener reaches the single-fix recorder with its
		// values, valid mask and network source type intact.
		gps.listener.locationUpdated(own);
		TrustedLocation fix = (TrustedLocation) single.next();
		assertEquals(48.5, fix.getLatitude(), 0);
		assertEquals(7, fix.getAccuracy());
		assertEquals(TrustedLocation.VALID_LATITUDE | TrustedLocation.VALID_ACCURACY, fix.getValid());
		assertEquals(TrustedLocation.TCS_WIFI, fix.getNetworkLocationSourceType());

		Recorder tracker = new Recorder();
		provider.startReceivingFixes(tracker);
		gps.listener.locationUpdated(own);
		gps.listener.locationUpdated(own);
		assertEquals(48.5, ((TrustedLocation) tracker.next()).getLatitude(), 0);
		assertEquals(48.5, ((TrustedLocation) tracker.next()).getLatitude(), 0);
		provider.stopReceivingFixes(tracker);
		gps.listener.locationUpdated(own);
		// After stopReceivingFixes the third injected fix reaches nobody: the tracker is stopped
		// and the single-fix listener was served once.
		tracker.assertNothingMore();
		single.assertNothingMore();

		provider.onDestroy();
		provider = null;
		// The full call sequence: init at creation, getOneFix for the single fix, request and stop
		// around tracking, destroy with the provider.
		assertEquals(Arrays.asList("init", "getOneFix", "request", "stop", "destroy"), gps.calls);
	}

	@Test
	public void theClientsErrorsReachTheListenersAndCancelEndsTheirRequests() throws Exception {
		ClientGps gps = new ClientGps();
		config.setAlternateGPSLocationProvider(gps);
		provider = TrustedLocationProvider.getInstance(context, config);
		Recorder single = new Recorder();
		Recorder tracker = new Recorder();
		provider.getOneFix(single, TrustedLocationProvider.LOCATION_FIX_FAST);
		provider.startReceivingFixes(tracker);
		gps.listener.onLocationError(9031);
		// One error reaches both kinds of listener; the next, 9033, goes to the tracker alone
		// because the single-fix request ended with the first.
		assertEquals(9031, single.next());
		assertEquals(9031, tracker.next());
		gps.listener.onLocationError(9033);
		assertEquals(9033, tracker.next());
		single.assertNothingMore();

		provider.getOneFix(single, TrustedLocationProvider.LOCATION_FIX_FAST);
		// Cancelling both listeners means the fix injected next reaches neither, though single had
		// just asked again.
		provider.cancelGetLocation(single);
		provider.cancelGetLocation(tracker);
		gps.listener.locationUpdated(new TrustedLocation());
		single.assertNothingMore();
		tracker.assertNothingMore();
	}

	@Test
	public void copiesALocationAndANullSourceGivesAnEmptyOne() {
		TrustedLocation source = new TrustedLocation();
		source.setLatitude(1.25);
		source.setNetworkLocationSourceType(TrustedLocation.TCS_CELL_GSM);
		TrustedLocation copy = new TrustedLocation(source);
		assertEquals(1.25, copy.getLatitude(), 0);
		assertEquals(TrustedLocation.TCS_CELL_GSM, copy.getNetworkLocationSourceType());

		// A null source gives an empty location: latitude 0, mask VALID_NONE and a null network
		// source type.
		TrustedLocation empty = new TrustedLocation((TrustedLocation) null);
		assertEquals(0, empty.getLatitude(), 0);
		assertEquals(TrustedLocation.VALID_NONE, empty.getValid());
		assertNull(empty.getNetworkLocationSourceType());
	}
}
