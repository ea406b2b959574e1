/*
 * Stand-in for the platform layer's location cache interface, which cannot be had.
 */
package com.navbuilder.pal.location;

public interface ILocationCache {

	public void clear();
}
