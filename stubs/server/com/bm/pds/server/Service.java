// Part of the backend stand-in (see BackendServer): one class per service folder of the URL.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A service folder of /ATRE/mobi/&lt;Service&gt;/; its class has this folder's name and a public
 * no-argument constructor.
 */
public interface Service {

	/**
	 * Answers the method with the envelope {repCode, repMsg, data}, or null for a method this
	 * service does not have (the server answers 404).
	 */
	Map<String, Object> call(String method, Map<String, String> params);

	/** Success: repCode 000000 and the data elements. */
	static Map<String, Object> ok(Object... data) {
		return reply("000000", "成功", new ArrayList<>(Arrays.asList(data)));
	}

	/** An error: repCode 999999 and its message. */
	static Map<String, Object> fail(String repMsg) {
		return reply("999999", repMsg, new ArrayList<>());
	}

	static Map<String, Object> reply(String repCode, String repMsg, List<Object> data) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("repCode", repCode);
		reply.put("repMsg", repMsg);
		reply.put("data", data);
		return reply;
	}

	/** An object from key, value pairs, in that order. */
	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> obj = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			obj.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return obj;
	}

	/** A page of rows: {total, rows} with the page'th run of size rows (page counts from 1). */
	static Map<String, Object> page(List<?> rows, String page, int size) {
		int from = (Seed.number(page, 1) - 1) * size;
		List<Object> slice = new ArrayList<>();
		for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
			slice.add(rows.get(i));
		}
		return obj("total", rows.size(), "rows", slice);
	}
}
