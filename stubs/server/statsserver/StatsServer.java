// Stand-in for the statistics server (stats.example and reports.example), which can't be had: an HTTP server on
// 127.0.0.1:80 for the six .action paths the code posts to. It keeps each report's form fields and answers
// {"statusCode":200} to a report that carries DeviceId and reportCode, {"statusCode":400} to one that doesn't;
// other paths get 404.
package statsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatsServer {
	private static final List<String> PATHS = Arrays.asList("/ace/channelReport.action", "/ace/channelPay.action",
			"/ace/channelStart.action", "/ace/channelQuit.action", "/stats/channelReport.action",
			"/stats/channelPay.action");

	/** A report the server took: the host and path it was sent to, and its form fields. */
	public static class Report {
		public final String host;
		public final String path;
		public final Map<String, String> fields;

		Report(String host, String path, Map<String, String> fields) {
			this.host = host;
			this.path = path;
			this.fields = fields;
		}
	}

	public final List<Report> reports = new CopyOnWriteArrayList<>();
	private HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 404;
		String body = "not found";
		if (PATHS.contains(path)) {
			Map<String, String> fields = new HashMap<>();
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				if (!kv[0].isEmpty()) fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : null);
			}
			String host = exchange.getRequestHeaders().getFirst("Host");
			reports.add(new Report(host, path, fields));
			System.out.println("statistics server took " + host + path + " " + fields);
			code = 200;
			boolean accepted = fields.containsKey("DeviceId") && fields.containsKey("reportCode");
			body = "{\"statusCode\":" + (accepted ? 200 : 400) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
