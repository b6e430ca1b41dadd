// Replacement for the app's backend server (not available): a small working server on loopback,
// built on the JDK's HTTP server. Each action that NetInterface / PeilianNetInterface builds is
// answered from the state in Db, seeded from the data files in stubs/backend/.
// Start: mvn -q compile exec:java (see README), or BackendServer.start(port) in a test.
package com.landavik.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** One action: reads the request's values, answers with a JSON object. */
	public interface Api {
		JSONObject handle(Map<String, String> p) throws Exception;
	}

	public final Db db = new Db();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private HttpServer http;

	void on(String action, Api api) {
		apis.put(action, api);
	}

	/** Starts on 127.0.0.1 (port 0: any free port) with every area's actions. */
	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer();
		CoreApi.register(server);
		PeilianOrderApi.register(server);
		HomeApi.register(server);
		DiscoverApi.register(server);
		MenuApi.register(server);
		OrderApi.register(server);
		SignApi.register(server);
		MineApi.register(server);
		PeilianHomeApi.register(server);
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server::serve);
		server.http.createContext("/apk/", ex -> MineApi.apk(server, ex));
		server.http.createContext("/page/", ex -> DiscoverApi.page(server, ex));
		server.http.createContext("/image/", DiscoverApi::picture);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** This server's address, e.g. http://127.0.0.1:8089/ */
	public String base() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String action = ex.getRequestURI().getPath().substring(1);
		Api api = apis.get(action);
		byte[] out;
		int status = 200;
		if (api == null) {
			status = 404;
			out = ("no such action: " + action).getBytes(StandardCharsets.UTF_8);
		} else {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			p.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			JSONObject answer;
			try {
				synchronized (db) {
					answer = api.handle(p);
				}
			} catch (Exception e) {
				answer = answer(0, "bad request: " + e);
			}
			out = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		send(ex, status, "application/json; charset=utf-8", out);
	}

	static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return p;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	/** {"code": code, "data": data}; a refusal's text (code 0) goes under "msg", where the app reads it. */
	static JSONObject answer(int code, Object data) {
		JSONObject o = new JSONObject();
		try {
			o.put("code", code);
			if (data != null) {
				o.put(code == 0 && data instanceof String ? "msg" : "data", data);
			}
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("backend replacement listening on http://127.0.0.1:" + server.port() + "/");
	}
}
