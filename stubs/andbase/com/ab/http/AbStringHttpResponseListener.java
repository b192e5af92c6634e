// A small stand-in for the andbase library, written from this app's callers.
package com.ab.http;

/**
 * The answer to a request, given on the main thread in the order onStart, then onSuccess or
 * onFailure, then onFinish.
 */
public abstract class AbStringHttpResponseListener {

	/**
	 * Called before the answer is handed over.
	 */
	public abstract void onStart();

	/**
	 * Called for HTTP 200 with the body of the answer.
	 */
	public abstract void onSuccess(int statusCode, String content);

	/**
	 * Called for any other status (0 when no answer came), with the body if there was one and
	 * the cause (never null).
	 */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	/**
	 * Always called last.
	 */
	public abstract void onFinish();
}
