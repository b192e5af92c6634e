// The backend stand-in: a small HTTP server on 127.0.0.1 that answers the app's
// POST /ATRE/mobi/<Service>/<method>.mobi with {repCode, repMsg, data}, computed from the seed
// data in stubs/server/data and the parameters sent. Tests and the start run it in their own JVM.
package com.bm.pds.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Routes /ATRE/mobi/&lt;Service&gt;/&lt;method&gt;.mobi to the class com.bm.pds.server.&lt;Service&gt;
 * and /ATRE/upload/&lt;file&gt; to the files in the seed folder; anything else answers 404.
 */
public final class BackendServer {

	private static HttpServer server;
	private static final Map<String, Service> services = new HashMap<>();
	private static final Map<String, String> failures = new HashMap<>();
	private static final Map<String, Map.Entry<Integer, String>> replies = new HashMap<>();

	private BackendServer() {
	}

	/**
	 * Starts the server once per class loader on a free port of 127.0.0.1 and points the app's
	 * host setting (the system property pds.host) at it; call it before Constant is loaded.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", BackendServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.setProperty("pds.host", host());
	}

	/** host:port of the running server. */
	public static String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The URL under which the server serves a seed file, such as an image. */
	public static String url(String file) {
		return "http://" + host() + "/ATRE/upload/" + file;
	}

	/**
	 * The next request to "&lt;Service&gt;/&lt;method&gt;" answers the error code 999999 with this
	 * message and changes nothing, as the real backend does when it fails.
	 */
	public static synchronized void failNext(String path, String repMsg) {
		failures.put(path, repMsg);
	}

	/**
	 * The next request to "&lt;Service&gt;/&lt;method&gt;" gets this HTTP status and body as they are
	 * and changes nothing: a status other than 200 is a failed request, a 200 with a body other than
	 * the envelope a malformed answer.
	 */
	public static synchronized void replyNext(String path, int status, String body) {
		replies.put(path, new AbstractMap.SimpleEntry<>(status, body));
	}

	private static synchronized Map.Entry<Integer, String> reply(String path) {
		return replies.remove(path);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 404;
		byte[] body = "not found".getBytes("UTF-8");
		String type = "text/plain; charset=UTF-8";
		try {
			if (path.startsWith("/ATRE/upload/") && Seed.exists(path.substring(13))) {
				status = 200;
				body = Seed.bytes(path.substring(13));
				type = "application/octet-stream";
			} else if (path.startsWith("/ATRE/mobi/") && path.endsWith(".mobi")) {
				String name = path.substring(11, path.length() - 5);
				String[] parts = name.split("/");
				Map.Entry<Integer, String> reply = reply(name);
				Map<String, Object> answer = reply != null || parts.length != 2 ? null : answer(parts[0], parts[1], params(exchange));
				if (reply != null) {
					status = reply.getKey();
					body = reply.getValue().getBytes("UTF-8");
					type = "application/json; charset=UTF-8";
				} else if (answer != null) {
					status = 200;
					body = new Gson().toJson(answer).getBytes("UTF-8");
					type = "application/json; charset=UTF-8";
				}
			}
		} catch (RuntimeException e) {
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static synchronized Map<String, Object> answer(String service, String method, Map<String, String> params) {
		Service handler = services.get(service);
		if (handler == null) {
			try {
				handler = (Service) Class.forName(BackendServer.class.getPackage().getName() + "." + service)
						.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | ClassCastException e) {
				return null;
			}
			services.put(service, handler);
		}
		String failure = failures.remove(service + "/" + method);
		return failure != null ? Service.fail(failure) : handler.call(method, params);
	}

	/** The form fields of the body and of the query string, UTF-8. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		Map<String, String> params = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String form : new String[] { query, buffer.toString("UTF-8") }) {
			if (form == null) {
				continue;
			}
			for (String pair : form.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
				}
			}
		}
		return params;
	}
}
