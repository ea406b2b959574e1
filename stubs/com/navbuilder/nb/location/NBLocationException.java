/*
 * Stand-in for the location engine's exception, which cannot be had.
 */
package com.navbuilder.nb.location;

public class NBLocationException extends Exception {

	private static final long serialVersionUID = 1L;

	public NBLocationException(String message) {
		super(message);
	}
}
