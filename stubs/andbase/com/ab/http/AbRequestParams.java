// A small stand-in for the andbase library, written from this app's callers.
package com.ab.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of a POST, in the order they were put.
 */
public class AbRequestParams {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	/**
	 * Sets a field; a null value is left out of the request.
	 */
	public void put(String key, String value) {
		mParams.put(key, value);
	}

	/**
	 * The fields as an application/x-www-form-urlencoded UTF-8 body.
	 */
	String toFormBody() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			body.append('=');
			body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return body.toString();
	}
}
