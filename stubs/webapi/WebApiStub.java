/*
 * Stand-in for the app's web API (/mobileapp/mobileApi/index?param=<url-encoded JSON>), a server
 * that can't be had here. It answers the insert and update requests that the app posts and keeps
 * the rows of each table in memory while it runs. Start it alone with: mvn -q test-compile exec:java
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebApiStub implements HttpHandler {

	/** The rows of each table, by table name; each row maps a column to its value. */
	public static final Map<String, List<Map<String, String>>> tables = new HashMap<>();

	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}

	/** Starts the server on this port of the loopback address, once. */
	public static synchronized void start(int port) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/mobileapp/mobileApi/index", new WebApiStub());
			server.start();
		}
	}

	/** Stops the server, as when the web API can't be reached. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				throw new IllegalArgumentException("only POST is answered");
			}
			answer = answer(new JSONObject(param(exchange.getRequestURI().getRawQuery()))).toString();
		} catch (Exception e) {
			status = 400;
			answer = "{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String param(String query) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("param=")) {
					return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
				}
			}
		}
		throw new IllegalArgumentException("the query has no param");
	}

	/**
	 * insert: adds a row of the data's values, with the next id under the table's key column
	 * (user_details: user_id), and answers that id. update: sets the data's values on each row
	 * whose columns equal every condition's value, and answers how many rows changed.
	 */
	static synchronized JSONObject answer(JSONObject request) throws JSONException {
		String table = request.getString("table");
		String action = request.getString("action");
		JSONObject data = request.getJSONObject("data");
		List<Map<String, String>> rows = tables.computeIfAbsent(table, name -> new ArrayList<>());
		if ("insert".equals(action)) {
			String key = table.replaceFirst("_details$", "") + "_id";
			Map<String, String> row = new LinkedHashMap<>();
			row.put(key, String.valueOf(rows.size() + 1));
			putValues(row, data);
			rows.add(row);
			return new JSONObject().put("status", "success").put(key, row.get(key));
		}
		if ("update".equals(action)) {
			JSONObject conditions = request.getJSONObject("conditions");
			int changed = 0;
			for (Map<String, String> row : rows) {
				if (matches(row, conditions)) {
					putValues(row, data);
					changed++;
				}
			}
			return new JSONObject().put("status", "success").put("rows", changed);
		}
		throw new IllegalArgumentException("unknown action: " + action);
	}

	private static boolean matches(Map<String, String> row, JSONObject conditions) throws JSONException {
		for (Iterator<String> it = conditions.keys(); it.hasNext();) {
			String column = it.next();
			if (!conditions.getJSONObject(column).getString("value").equals(row.get(column))) {
				return false;
			}
		}
		return true;
	}

	private static void putValues(Map<String, String> row, JSONObject data) throws JSONException {
		for (Iterator<String> it = data.keys(); it.hasNext();) {
			String column = it.next();
			row.put(column, data.getJSONObject(column).getString("value"));
		}
	}
}
