/*
 * Stand-in for the outside servers the app talks to (the Tag Manager container host, the message
 * file host, Flickr's REST API and Google Forms), on the JDK's HttpServer, bound to 127.0.0.1.
 * GET serves the files of DIR; a Flickr photosets.getPhotos request for photoset_id ID answers
 * DIR/photosets/ID.json; a POSTed form has its entry.* fields appended to DIR/form-responses.txt.
 * Run: java stubs/server/StandInServer.java DIR PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class StandInServer implements HttpHandler {
	private final File dir;

	private StandInServer(File dir) {
		this.dir = dir;
	}

	public static HttpServer start(File dir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new StandInServer(dir));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			// Any POST counts as a form, whatever its path; Google Forms answers with a page, not
			// "recorded".
			if ("POST".equals(exchange.getRequestMethod())) {
				recordForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
				send(exchange, 200, "text/plain", "recorded".getBytes("UTF-8"));
				return;
			}
			String query = exchange.getRequestURI().getRawQuery();
			// Only method and photoset_id are read; Flickr's API also checks api_key.
			String photoset = "flickr.photosets.getPhotos".equals(param(query, "method")) ? param(query, "photoset_id") : null;
			File file = photoset != null ? new File(dir, "photosets/" + photoset + ".json")
					: new File(dir, exchange.getRequestURI().getPath());
			if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath()) || !file.isFile()) {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				return;
			}
			InputStream in = new FileInputStream(file);
			try {
				send(exchange, 200, "application/json; charset=utf-8", readAll(in));
			} finally {
				in.close();
			}
		} finally {
			exchange.close();
		}
	}

	/** Appends the form's entry.* fields, one "name=value" a line, and a blank line after each form. */
	private synchronized void recordForm(String body) throws IOException {
		StringBuilder record = new StringBuilder();
		for (String pair : body.split("&")) {
			String name = URLDecoder.decode(pair.split("=", 2)[0], "UTF-8");
			if (name.startsWith("entry.")) {
				record.append(name).append('=').append(param(pair, name)).append('\n');
			}
		}
		OutputStream out = new FileOutputStream(new File(dir, "form-responses.txt"), true);
		try {
			out.write(record.append('\n').toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static String param(String query, String name) throws IOException {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (URLDecoder.decode(kv[0], "UTF-8").equals(name)) {
				return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
	}
}
