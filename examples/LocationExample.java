/*
 * Runs the location provider in emulation mode over a fix file and prints what it delivers. main
 * asks for one fix, then tracks fixes, waiting on a CountDownLatch each time, and finally destroys
 * the provider. The Printer listener counts the latch down on each fix or error.
 */
import com.alvatec.common.NBIContext;
import com.alvatec.location.Location;
import com.alvatec.location.LocationConfig;
import com.alvatec.location.LocationListener;
import com.alvatec.location.LocationProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays a location file through LocationProvider: one single fix, then a few tracking fixes.
 * Usage: java -cp target/classes examples/LocationExample.java examples/route.txt
 */
public class LocationExample {

	public static void main(String[] args) throws Exception {
		NBIContext context = new NBIContext("example-api-key");
		LocationConfig config = LocationConfig.createLocationConfig();
		config.setEmulationMode(true);
		// Falls back to the route file under examples when no path is given on the command line.
		config.setLocationFilename(args.length > 0 ? args[0] : "examples/route.txt");

		LocationProvider provider = LocationProvider.getInstance(context, config);

		CountDownLatch oneFix = new CountDownLatch(1);
		provider.getOneFix(new Printer("one fix", oneFix), LocationProvider.LOCATION_FIX_NORMAL);
		// await returns after five seconds even if nothing arrived, and its result is ignored, so
		// the program moves on either way.
		oneFix.await(5, TimeUnit.SECONDS);

		// Three events end the wait, fixes or errors alike, since Printer counts both.
		CountDownLatch tracking = new CountDownLatch(3);
		Printer tracker = new Printer("tracking", tracking);
		provider.startReceivingFixes(tracker);
		tracking.await(5, TimeUnit.SECONDS);
		provider.stopReceivingFixes(tracker);

		provider.onDestroy();
		System.out.println("state after destroy: " + provider.getState());
	}

	private static class Printer implements LocationListener {
		private final String mName;
		private final CountDownLatch mDone;

		Printer(String name, CountDownLatch done) {
			mName = name;
			mDone = done;
		}

		public void locationUpdated(Location location) {
			System.out.println(mName + ": " + location.getLatitude() + ", " + location.getLongitude()
					+ " altitude " + location.getAltitude() + " heading " + location.getHeading()
					+ " speed " + location.getHorizontalVelocity());
			mDone.countDown();
		}

		public void providerStateChanged(int newState) {
		}

		public void onLocationError(int errorCode) {
			System.out.println(mName + ": error " + errorCode);
			mDone.countDown();
		}
	}
}
