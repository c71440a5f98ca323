/*
 * Server stand-in: the app's content, MMS, weather, O2O, share and update servers can't be had, so this small
 * HTTP server answers them on a loopback port. The app is pointed at it by a setting, not a code change: start()
 * sets the JVM's http.proxyHost/http.proxyPort, and the app's fixed host names then reach it as absolute-URI
 * requests, served by host and action. Replies are computed from the seed data (stubs/seed.json) and from the
 * in-memory state that requests change; image URLs return plain placeholder PNGs, or an uploaded file's bytes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {

	/** Handles one action: the request's parameters in, the reply's "data" out (null: no data). */
	public interface Action {
		Object run(Map<String, String> p) throws Reply;
	}

	/** Thrown by an action to answer {"suc":0,"message":...}. */
	public static class Reply extends Exception {
		public Reply(String message) {
			super(message);
		}
	}

	private static final String AUTH_SALT = "?YOUR_AUTH_SALT";
	private static HttpServer server;
	private static int httpsProxyPort;
	static JsonObject seed;
	private static final Map<String, Action> actions = new HashMap<String, Action>();
	/** Requests served, "host/action" each, in order: for checks that a call reached the server. */
	public static final List<String> log = new ArrayList<String>();

	public static synchronized int start() throws Exception {
		if (server == null) {
			// stubs/seed.json, with the top-level keys of any stubs/seed-*.json beside it
			java.io.File dir = new java.io.File(System.getProperty("zhuzhou.seed.dir", "stubs"));
			seed = new JsonObject();
			java.io.File[] files = dir.listFiles((d, n) -> n.matches("seed(-.*)?\\.json"));
			java.util.Arrays.sort(files);
			for (java.io.File f : files) {
				try (Reader r = new InputStreamReader(new java.io.FileInputStream(f), StandardCharsets.UTF_8)) {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
						seed.add(e.getKey(), e.getValue());
					}
				}
			}
			Content.register(actions);
			Media.register(actions);
			Reading.register(actions);
			People.register(actions);
			Services.register(actions);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StandInServer::serve);
			server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
			server.start();
			if (httpsProxyPort == 0) {
				httpsProxyPort = Tunnel.start(StandInServer::serve);
			}
		}
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		if (httpsProxyPort > 0) {
			// https too (stubs/server/Tunnel.java), when the build made the keystore
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(httpsProxyPort));
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void serve(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			String path = uri.getRawPath();
			if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
				byte[] uploaded = People.files.get("http://" + host + path);
				send(ex, 200, "image/png", uploaded != null ? uploaded : placeholder(path));
				return;
			}
			Map<String, String> p = new TreeMap<String, String>();
			parse(uri.getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			boolean fileUpload = false;
			if (type != null && type.startsWith("multipart/")) {
				Multipart.parse(body, type, p);
				// a file is signed by its local path, which the request doesn't carry: such uploads skip the authToken check
				fileUpload = new String(body, StandardCharsets.ISO_8859_1).contains("filename=\"");
			} else {
				parse(new String(body, StandardCharsets.UTF_8), p);
			}
			String action = path.substring(path.lastIndexOf('/') + 1);
			String key = host + "/" + action;
			synchronized (log) {
				log.add(key);
			}
			Action a = actions.get(key);
			if (a == null) {
				a = actions.get(action);
			}
			if (a == null) {
				send(ex, 404, "text/plain", ("no action " + key).getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject reply = new JsonObject();
			try {
				if (p.containsKey("authToken") && !fileUpload && !authTokenValid(p)) {
					throw new Reply("authToken invalid");
				}
				// who asks, as far as the server can tell (for once-per-device counts)
				p.put("_client", ex.getRemoteAddress().getAddress().getHostAddress() + " " + ex.getRequestHeaders().getFirst("User-Agent"));
				Object data;
				synchronized (StandInServer.class) {
					data = a.run(p);
				}
				if (data instanceof byte[]) {
					send(ex, 200, "image/png", (byte[]) data);
					return;
				}
				if (data instanceof String) {
					send(ex, 200, "text/plain; charset=utf-8", ((String) data).getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply.addProperty("suc", 1);
				reply.addProperty("message", "");
				reply.add("data", data == null ? new JsonObject() : new Gson().toJsonTree(data));
			} catch (Reply r) {
				reply.addProperty("suc", 0);
				reply.addProperty("message", r.getMessage());
				reply.add("data", new JsonObject());
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	/** The app signs its parameters: reverse(base64(md5(sorted k=v&... + salt) + "?" + time)). */
	static boolean authTokenValid(Map<String, String> p) throws Exception {
		String token = new StringBuilder(p.get("authToken")).reverse().toString();
		String message = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("authToken") && e.getValue() != null) {
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return message.startsWith(md5(sb + AUTH_SALT) + "?");
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
		ex.close();
	}

	/** A 16x16 PNG of one colour taken from the path, so that different images look different. */
	static byte[] placeholder(String path) throws Exception {
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		int w = 16;
		byte[] raw = new byte[w * (1 + 3 * w)];
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < w; x++) {
				int o = y * (1 + 3 * w) + 1 + 3 * x;
				raw[o] = (byte) (rgb >> 16);
				raw[o + 1] = (byte) (rgb >> 8);
				raw[o + 2] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		int zn = d.deflate(z);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", java.util.Arrays.copyOf(z, zn));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// helpers for the actions

	static JsonArray array(String name) {
		return seed.getAsJsonArray(name);
	}

	static int intParam(Map<String, String> p, String key, int def) {
		String v = p.get(key);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v);
	}

	static String param(Map<String, String> p, String key) throws Reply {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			throw new Reply("缺少参数 " + key);
		}
		return v;
	}

	static boolean is(JsonObject o, String key, String value) {
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsString().equals(value);
	}

	/** The page of items that pageNo (from 1) and pageSize ask for. */
	static JsonArray page(Iterable<? extends JsonElement> all, Map<String, String> p) {
		List<JsonElement> items = new ArrayList<JsonElement>();
		for (JsonElement e : all) {
			items.add(e);
		}
		int size = intParam(p, "pageSize", 10);
		int from = (Math.max(intParam(p, "pageNo", 1), 1) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < items.size() && i < from + size; i++) {
			out.add(items.get(i));
		}
		return out;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
		}
		return o;
	}
}
