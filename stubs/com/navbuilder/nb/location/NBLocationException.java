/*
 * Stand-in for the location engine's exception, which cannot be had; the stand-in engine's
 * requests declare it and never throw it.
 */
package com.navbuilder.nb.location;

public class NBLocationException extends Exception {

	private static final long serialVersionUID = 1L;
}
