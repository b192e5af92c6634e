// A small stand-in for the andbase library, written from this app's callers.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends form POSTs on a background thread and hands the answers to the main thread.
 */
public class AbHttpUtil {

	private static AbHttpUtil sInstance;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	/** Connect and read timeout, in milliseconds. */
	private int mTimeout = 10000;

	private AbHttpUtil() {
	}

	/**
	 * The one shared instance; the context is not needed and may be null.
	 */
	public static synchronized AbHttpUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AbHttpUtil();
		}
		return sInstance;
	}

	/**
	 * Sets the connect and read timeout, in milliseconds.
	 */
	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	/**
	 * Posts without form fields.
	 */
	public void post(String url, AbStringHttpResponseListener listener) {
		post(url, new AbRequestParams(), listener);
	}

	/**
	 * Posts the fields form-urlencoded in UTF-8. The listener is called on the main thread:
	 * onStart, then onSuccess for HTTP 200 or onFailure otherwise, then onFinish.
	 */
	public void post(final String url, final AbRequestParams params,
			final AbStringHttpResponseListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final int timeout = mTimeout;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				Throwable error = null;
				HttpURLConnection conn = null;
				try {
					byte[] form = params.toFormBody().getBytes("UTF-8");
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(form.length);
					OutputStream out = conn.getOutputStream();
					out.write(form);
					out.close();
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? null : readAll(in);
					if (status != 200) {
						error = new IOException("HTTP " + status);
					}
				} catch (Exception e) {
					error = e;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final int statusCode = status;
				final String content = body;
				final Throwable cause = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (cause == null) {
								listener.onSuccess(statusCode, content);
							} else {
								listener.onFailure(statusCode, content, cause);
							}
						} finally {
							listener.onFinish();
						}
					}
				});
			}
		});
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
