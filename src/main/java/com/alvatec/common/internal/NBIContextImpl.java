package com.alvatec.common.internal;

import com.navbuilder.nb.pal.IPAL;
import com.navbuilder.nb.pal.PAL;

import java.util.Vector;

/**
 * Internal side of NBIContext: keeps the registered event listeners and the PAL.
 */
public class NBIContextImpl {

	private final Vector mListeners = new Vector();
	private final IPAL mPal = new PAL();

	public void registerEventListener(NBIEventListener listener) {
		mListeners.addElement(listener);
	}

	public IPAL getPAL() {
		return mPal;
	}

	/**
	 * Raises onStartLingerTimer to every registered listener.
	 */
	public void startLingerTimer() {
		Object[] listeners = mListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((NBIEventListener) listeners[i]).onStartLingerTimer();
		}
	}

	/**
	 * Raises onClearCache to every registered listener.
	 */
	public void clearCache() {
		Object[] listeners = mListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((NBIEventListener) listeners[i]).onClearCache();
		}
	}
}
