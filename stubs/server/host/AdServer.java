package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad server (adconfig.example, mapped to 127.0.0.1 by stubs/hosts): serves the
 * files of the data folder it is given, path for path (404 where none), answers a POST with the
 * file at its path or an empty 200, and records every request with its body. One per JVM, on
 * 127.0.0.1:80.
 */
public class AdServer {
	private static AdServer running;

	private final List<String> requests = new ArrayList<>();
	private volatile Path root;

	/** Starts the server once and points it at the given data folder. */
	public static synchronized AdServer serve(Path root) throws IOException {
		if (running == null) {
			running = new AdServer();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", running::handle);
			server.start();
		}
		running.root = root;
		running.clear();
		return running;
	}

	/** Every request so far, each as "METHOD /path?query body". */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	public synchronized void clear() {
		requests.clear();
	}

	/** Waits up to five seconds for a request that starts with the given text. */
	public String await(String start) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			for (String request : requests()) {
				if (request.startsWith(start)) {
					return request;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no request " + start + " in " + requests());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		synchronized (this) {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
					+ (query == null ? "" : "?" + query) + " " + body);
		}
		Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		byte[] answer = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		if (answer == null && "POST".equals(exchange.getRequestMethod())) {
			answer = new byte[0];
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
		if (answer != null && answer.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		}
		exchange.close();
	}
}
