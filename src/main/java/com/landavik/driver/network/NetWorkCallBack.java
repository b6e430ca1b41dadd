/*
 * Base type for the answers to NetWorkUtils.work: onComplete gets the raw body text and onFail a
 * description of the error, and each subclass parses the body itself.
 */
package com.landavik.driver.network;

import android.util.Log;

/**
 * Receives the body of an answer on the main thread.
 */
public abstract class NetWorkCallBack<T> {

	public abstract void onComplete(String json);

	/** The request failed (no answer); the screens keep what they show. */
	public void onFail(String error) {
		Log.w("NetWorkCallBack", "request failed: " + error);
	}
}
