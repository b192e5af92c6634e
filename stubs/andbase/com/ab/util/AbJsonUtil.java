// A small stand-in for the andbase library, written from this app's callers.
package com.ab.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to bean, by Gson.
 */
public class AbJsonUtil {

	/**
	 * Parses the JSON into the class; null for null input or bad JSON.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
