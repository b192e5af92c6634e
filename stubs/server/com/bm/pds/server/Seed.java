// Part of the backend stand-in (see BackendServer): its seed data, the JSON tables and files in
// stubs/server/data.
package com.bm.pds.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables are JSON arrays of objects whose values are strings (or lists of them); each is read
 * once and kept, so what a request changes stays for the server's life.
 */
public final class Seed {

	private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

	private Seed() {
	}

	/** The rows of data/&lt;name&gt;.json, in file order. */
	public static synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			InputStream in = Seed.class.getResourceAsStream("/server-data/" + name + ".json");
			rows = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<List<Map<String, Object>>>() {}.getType());
			tables.put(name, new ArrayList<>(rows));
			rows = tables.get(name);
		}
		return rows;
	}

	/** The row of a table whose field has this value, or null. */
	public static Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** The field of a row as a string, "" when absent. */
	public static String str(Map<String, Object> row, String field) {
		Object value = row == null ? null : row.get(field);
		return value == null ? "" : String.valueOf(value);
	}

	/** The whole number a parameter holds, or the default when it is missing or not a number. */
	public static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static boolean exists(String file) {
		return !file.contains("..") && Seed.class.getResource("/server-data/" + file) != null;
	}

	static byte[] bytes(String file) {
		try (InputStream in = Seed.class.getResourceAsStream("/server-data/" + file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				out.write(chunk, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
