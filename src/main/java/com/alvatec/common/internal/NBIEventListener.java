package com.alvatec.common.internal;

/**
 * Events that an NBIContextImpl raises to the listeners registered with it.
 */
public interface NBIEventListener {

	public void onLowMemory();

	public void onStartLingerTimer();

	public void onCancelLingerTimer();

	public void onContextDestroy();

	public void onClearCache();
}
