/*
 * Location subclass whose three constructors all pass straight to the shared base type.
 */
package com.alvatec.location;

public class Location extends com.alvatec.common.data.Location {

	public Location(Location loc) {
		super(loc);
	}
	
	public Location() {
		super();
	}
	
	public Location(android.location.Location location) {
		super(location);
	}
}
