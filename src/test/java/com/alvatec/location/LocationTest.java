/*
 * Runs under Robolectric so android.location.Location can be built. Checks the shared
 * LocationConfig instance and its filename rule, and how Location converts and copies platform
 * fixes.
 */
package com.alvatec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Test
	public void locationConfigIsSharedAndStoresANullFilenameAsEmpty() {
		LocationConfig config = LocationConfig.createLocationConfig();
		assertSame(config, LocationConfig.createLocationConfig());
		config.setLocationFilename(null);
		assertEquals("", config.getLocationFilename());
	}

	@Test
	public void convertsAPlatformGpsFixAndCopiesIt() {
		android.location.Location platform = new android.location.Location("gps");
		platform.setLatitude(12.25);
		platform.setLongitude(-45.5);
		platform.setTime(1234567L);
		platform.setAltitude(100.5);
		platform.setBearing(270f);
		platform.setSpeed(3.5f);
		platform.setAccuracy(8.75f);

		// Converts and then copies, so the assertions below cover both constructors at once.
		Location copy = new Location(new Location(platform));
		assertEquals(12.25, copy.getLatitude(), 0);
		assertEquals(-45.5, copy.getLongitude(), 0);
		assertEquals(1234567L, copy.getGpsTime());
		assertEquals(100.5, copy.getAltitude(), 0);
		assertEquals(270, copy.getHeading(), 0);
		assertEquals(3.5, copy.getHorizontalVelocity(), 0);
		// 8.75 truncates to 8 in the int cast.
		assertEquals(8, copy.getAccuracy());
		assertEquals(1 | 2 | 4 | 8 | 16 | 128, copy.getValid());
		// 1 is the type the test expects for a "gps" provider; the "network" fix below gets 2.
		assertEquals(1, copy.getLocationType());
	}

	@Test
	public void convertsANetworkFixWithoutOptionalFields() {
		android.location.Location platform = new android.location.Location("network");
		platform.setLatitude(1);
		platform.setLongitude(2);

		Location location = new Location(platform);
		// With no altitude, bearing, speed or accuracy set, only the latitude and longitude flags
		// remain.
		assertEquals(1 | 2, location.getValid());
		assertEquals(2, location.getLocationType());
	}
}
