/*
 * Drives the location provider over small emulation files and checks what reaches listeners and on
 * which thread. Each test builds a context and config in setUp, gets the provider through
 * getInstance and destroys it in tearDown, so the next getInstance starts afresh. Listeners are
 * Recorder objects whose queue gathers fixes and error codes. After taking an event, next waits
 * for the main loop to drain what was posted before it, so a later request in the test cannot be
 * answered by a delivery still in progress. A few tests reach the PAL behind the context to seed
 * and check its location cache.
 */
package com.alvatec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.alvatec.common.NBIContext;
import com.alvatec.common.internal.NBIContextImpl;
import com.navbuilder.connector.dispatch.MainLoopPosting;
import com.navbuilder.nb.location.NBLocationConfig;
import com.navbuilder.nb.pal.PAL;
import com.navbuilder.pal.location.NBLocation;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocationProviderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private NBIContext context;
	private LocationConfig config;
	private LocationProvider provider;

	/** Records what the provider delivers: a Location, or an Integer error code. */
	static class Recorder implements LocationListener {
		/**
		 * Holds Location objects and Integer error codes in arrival order, so one poll sees both
		 * kinds.
		 */
		final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
		volatile String thread;

		public void locationUpdated(Location location) {
			thread = Thread.currentThread().getName();
			events.add(location);
		}

		public void providerStateChanged(int newState) {
		}

		public void onLocationError(int errorCode) {
			events.add(errorCode);
		}

		Object next() throws InterruptedException {
			// Gives null after two seconds with nothing queued; nextFix then returns null, and an
			// Integer error arriving instead makes its cast fail.
			Object event = events.poll(2, TimeUnit.SECONDS);
			awaitMainLoop();
			return event;
		}

		Location nextFix() throws InterruptedException {
			return (Location) next();
		}
	}

	/**
	 * Waits until the main loop has run what is posted so far: a delivery still running would
	 * also answer a request made meanwhile.
	 */
	public static void awaitMainLoop() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		MainLoopPosting.getInstance().post(done::countDown);
		// The result of await is ignored, so after two seconds the test goes on even if the main
		// loop never ran the task.
		done.await(2, TimeUnit.SECONDS);
	}

	@Before
	public void setUp() throws Exception {
		context = new NBIContext("test-key");
		config = LocationConfig.createLocationConfig();
		config.setEmulationMode(true);
		// Loop mode lets tracking run past the last line: the tests expect 1.5, 3.5, then 1.5
		// again.
		config.setLoopMode(true);
		config.setEmuPlayStart(0);
		config.setLocationFilename(writeFile("a.txt", "1.5,2.5,30,90,4.5\n3.5,4.5,40,180,5.5\n"));
	}

	@After
	public void tearDown() {
		// getInstance hands back the same instance while one exists, so without onDestroy here the
		// next test would reuse this provider and its listeners.
		if (provider != null) {
			provider.onDestroy();
		}
	}

	private String writeFile(String name, String content) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file.getPath();
	}

	private PAL pal() {
		return (PAL) ((NBIContextImpl) context.getInternalObject()).getPAL();
	}

	@Test
	public void createsOneInstanceWithTheConfigAndTheContextsKey() throws Exception {
		try {
			LocationProvider.getInstance(null, config);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		provider = LocationProvider.getInstance(context, config);
		// Once an instance exists, a null context is accepted and the same object is returned;
		// only the first call needs a context.
		assertSame(provider, LocationProvider.getInstance(null, config));
		assertEquals(2, provider.getApiLevel());
		NBLocationConfig engineConfig = NBLocationConfig.createLocationConfig();
		assertEquals("test-key", engineConfig.getAPIKey());
		assertEquals(config.getLocationFilename(), engineConfig.getLocationFilename());
		assertEquals(true, engineConfig.isEmulationMode());
	}

	@Test
	public void singleFixDeliversTheFilesFixOnTheMainLoop() throws Exception {
		// With play start 1 the single fix comes from the second line, 3.5,4.5,40,180,5.5, read as
		// latitude, longitude, altitude, heading and speed.
		config.setEmuPlayStart(1);
		provider = LocationProvider.getInstance(context, config);
		Recorder listener = new Recorder();
		provider.getOneFix(listener, LocationProvider.LOCATION_FIX_ACCURATE);
		Location fix = listener.nextFix();
		assertEquals(3.5, fix.getLatitude(), 0);
		assertEquals(4.5, fix.getLongitude(), 0);
		assertEquals(40, fix.getAltitude(), 0);
		assertEquals(180, fix.getHeading(), 0);
		assertEquals(5.5, fix.getHorizontalVelocity(), 0);
		assertEquals(1 | 2 | 4 | 8 | 16, fix.getValid());
		assertEquals("main loop", listener.thread);
		// A single-fix listener gets one fix and no more, even in loop mode.
		assertNull(listener.events.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void rejectsANullListenerAndAFixTypeOutsideTheRange() throws Exception {
		provider = LocationProvider.getInstance(context, config);
		int[] fixTypes = { -1, 3 };
		for (int fixType : fixTypes) {
			try {
				provider.getOneFix(new Recorder(), fixType);
				fail();
			} catch (LocationException e) {
				assertEquals(LocationException.NBI_ERROR_9002, e.getErrorCode());
			}
		}
		try {
			provider.getOneFix(null, LocationProvider.LOCATION_FIX_FAST);
			fail();
		} catch (LocationException e) {
			assertEquals(LocationException.NBI_ERROR_9002, e.getErrorCode());
		}
	}

	@Test
	public void tracksOnceForAListenerAddedTwiceUntilStopped() throws Exception {
		provider = LocationProvider.getInstance(context, config);
		Recorder listener = new Recorder();
		provider.startReceivingFixes(listener);
		provider.startReceivingFixes(listener);
		assertEquals(LocationProvider.STATE_TRACKING_GPS, provider.getState());
		// Had the second start added the listener again, each fix would arrive twice and this
		// second read would see 1.5 once more.
		assertEquals(1.5, listener.nextFix().getLatitude(), 0);
		assertEquals(3.5, listener.nextFix().getLatitude(), 0);
		assertEquals(1.5, listener.nextFix().getLatitude(), 0);
		Recorder other = new Recorder();
		provider.startReceivingFixes(other);
		provider.stopReceivingFixes(listener);
		assertEquals(LocationProvider.STATE_TRACKING_GPS, provider.getState());
		// Playback goes on from where listener left off, so other sees the second line, 3.5.
		assertEquals(3.5, other.nextFix().getLatitude(), 0);
		provider.stopReceivingFixes(other);
		assertEquals(LocationProvider.STATE_INITIALIZED, provider.getState());
		// The sleep lets fixes already in flight land; clearing them first means the polls below
		// only catch deliveries made after stopping.
		Thread.sleep(300);
		listener.events.clear();
		other.events.clear();
		assertNull(listener.events.poll(300, TimeUnit.MILLISECONDS));
		assertNull(other.events.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void aSingleFixListenerAskingAgainInItsCallbackGetsTheNextFix() throws Exception {
		provider = LocationProvider.getInstance(context, config);
		Recorder listener = new Recorder() {
			int calls = 0;

			public void locationUpdated(Location location) {
				super.locationUpdated(location);
				try {
					if (++calls == 1) {
						// Asking again from inside the callback must queue a new request; the test
						// expects the next line, 3.5, rather than the same fix or none.
						provider.getOneFix(this, LocationProvider.LOCATION_FIX_FAST);
					}
				} catch (LocationException e) {
					fail();
				}
			}
		};
		provider.getOneFix(listener, LocationProvider.LOCATION_FIX_FAST);
		assertEquals(1.5, listener.nextFix().getLatitude(), 0);
		assertEquals(3.5, listener.nextFix().getLatitude(), 0);
	}

	@Test
	public void cancelRemovesTheListenerFromSingleFixesAndTracking() throws Exception {
		provider = LocationProvider.getInstance(context, config);
		Recorder cancelled = new Recorder();
		Recorder kept = new Recorder();
		CountDownLatch mainLoopFree = new CountDownLatch(1);
		// This task holds the main loop until the latch opens, so the fix and tracking requests
		// below are queued but cannot deliver before cancelGetLocation runs.
		MainLoopPosting.getInstance().post(() -> {
			try {
				mainLoopFree.await();
			} catch (InterruptedException e) {
			}
		});
		provider.getOneFix(cancelled, LocationProvider.LOCATION_FIX_FAST);
		provider.startReceivingFixes(cancelled);
		provider.startReceivingFixes(kept);
		provider.cancelGetLocation(cancelled);
		mainLoopFree.countDown();
		// kept still gets the first line, so cancelling one listener leaves the others tracking,
		// while cancelled gets neither its single fix nor tracked fixes.
		assertEquals(1.5, kept.nextFix().getLatitude(), 0);
		assertNull(cancelled.events.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void errorsDropSingleFixListenersAndKeepTrackingOnes() throws Exception {
		// Without loop mode the one-line file runs out after its first fix, and each later read
		// reports NBI_ERROR_NO_LOCATION_AVAILABLE.
		config.setLoopMode(false);
		config.setLocationFilename(writeFile("one.txt", "1,2,3,4,5\n"));
		provider = LocationProvider.getInstance(context, config);
		Recorder tracker = new Recorder();
		provider.startReceivingFixes(tracker);
		assertEquals(1, tracker.nextFix().getLatitude(), 0);
		assertEquals(LocationException.NBI_ERROR_NO_LOCATION_AVAILABLE, tracker.next());
		Recorder first = new Recorder();
		provider.getOneFix(first, LocationProvider.LOCATION_FIX_FAST);
		assertEquals(LocationException.NBI_ERROR_NO_LOCATION_AVAILABLE, first.next());
		assertEquals(LocationException.NBI_ERROR_NO_LOCATION_AVAILABLE, tracker.next());
		Recorder second = new Recorder();
		provider.getOneFix(second, LocationProvider.LOCATION_FIX_FAST);
		assertEquals(LocationException.NBI_ERROR_NO_LOCATION_AVAILABLE, second.next());
		assertEquals(LocationException.NBI_ERROR_NO_LOCATION_AVAILABLE, tracker.next());
		// first sees no second error when second asks: a single-fix listener is dropped after one
		// error, while the tracker receives every one.
		assertNull(first.events.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void aLaterGetInstanceWithAnotherFilePlaysThatFile() throws Exception {
		provider = LocationProvider.getInstance(context, config);
		Recorder listener = new Recorder();
		provider.getOneFix(listener, LocationProvider.LOCATION_FIX_NORMAL);
		assertEquals(1.5, listener.nextFix().getLatitude(), 0);
		// The same instance is returned but now plays b.txt, so the next fix has latitude -7.
		config.setLocationFilename(writeFile("b.txt", "-7,8,9,10,11\n"));
		assertSame(provider, LocationProvider.getInstance(context, config));
		provider.getOneFix(listener, LocationProvider.LOCATION_FIX_NORMAL);
		assertEquals(-7, listener.nextFix().getLatitude(), 0);
	}

	@Test
	public void destroyAndTheLingerTimerEndTheProvider() throws Exception {
		provider = LocationProvider.getInstance(context, config);
		provider.onDestroy();
		assertEquals(LocationProvider.STATE_UNDEFINED, provider.getState());
		LocationProvider second = LocationProvider.getInstance(context, config);
		assertNotSame(provider, second);
		provider = second;
		Recorder tracker = new Recorder();
		provider.startReceivingFixes(tracker);
		((NBIContextImpl) context.getInternalObject()).startLingerTimer();
		// After the linger-timer event the state is UNDEFINED just as after onDestroy, no more
		// fixes arrive, and getInstance builds a new instance.
		assertEquals(LocationProvider.STATE_UNDEFINED, provider.getState());
		Thread.sleep(300);
		tracker.events.clear();
		assertNull(tracker.events.poll(300, TimeUnit.MILLISECONDS));
		assertNotSame(provider, provider = LocationProvider.getInstance(context, config));
	}

	@Test
	public void theClearCacheEventEmptiesThePalsLocationCache() throws Exception {
		pal().getLocationCache().add(new NBLocation());
		provider = LocationProvider.getInstance(context, config);
		// Creation leaves the seeded entry in place here; the clear-cache event raised next
		// through NBIContextImpl empties it.
		assertEquals(1, pal().getLocationCache().size());
		((NBIContextImpl) context.getInternalObject()).clearCache();
		assertEquals(0, pal().getLocationCache().size());
	}

	@Test
	public void creationClearsTheCacheWhenNetworkLocationIsNotAllowed() throws Exception {
		pal().getLocationCache().add(new NBLocation());
		pal().getTelephonyManager().setNetworkLocationAllowed(false);
		provider = LocationProvider.getInstance(context, config);
		// With network location not allowed, creating the provider empties the cache by itself.
		assertEquals(0, pal().getLocationCache().size());
	}
}
