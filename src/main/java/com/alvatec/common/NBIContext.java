package com.alvatec.common;

import com.alvatec.common.internal.NBIContextImpl;

/**
 * The application's context for the library: it carries the API key and the internal object
 * that the providers register their event listeners with.
 */
public class NBIContext {

	private final String mApiKey;
	private final NBIContextImpl mImpl = new NBIContextImpl();

	public NBIContext(String apiKey) {
		mApiKey = apiKey;
	}

	public String getAPIKey() {
		return mApiKey;
	}

	/**
	 * @return the NBIContextImpl behind this context.
	 */
	public Object getInternalObject() {
		return mImpl;
	}
}
