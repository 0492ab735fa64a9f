/*
 * Stand-in tracking server for the tracking SDK (com.melnovio.tracking), on the JDK's own HTTP
 * server. It accepts the SDK's requests and prints each one: method, path, decoded query, body.
 * A request without a token is refused with 401; when a minimum SDK version is given, a request
 * from an older SDK is refused with 426, naming its version as outdated.
 *
 * Run: java stubs/server/TrackingServer.java PORT [MIN_SDK_VERSION]
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TrackingServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null, System.out::println);
	}

	public static HttpServer start(int port, String minSdkVersion, Consumer<String> log) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = new HashMap<>();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] nameValue = pair.split("=", 2);
				params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			log.accept(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + params + " " + body);

			String sdk = params.getOrDefault("sdk", "0");
			int code = 200;
			String answer = "OK";
			if (params.getOrDefault("token", "").isEmpty()) {
				code = 401;
				answer = "Missing token";
			} else if (minSdkVersion != null && compareVersions(sdk, minSdkVersion) < 0) {
				code = 426;
				answer = "SDK version " + sdk + " is outdated";
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	static int compareVersions(String a, String b) {
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? Integer.parseInt(as[i]) : 0, y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
			if (x != y) {
				return Integer.compare(x, y);
			}
		}
		return 0;
	}
}
