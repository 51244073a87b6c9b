/*
 * Stand-in for the topology server (http://topology.example/web/html/rotate.php) that
 * TopologyConfig posts to, which can't be had here. It is not that server: it turns no antennas,
 * it only reads what was posted and answers in plain text with the topology's name, its number
 * of nodes and edges, and the angle each node would turn to.
 *
 * Run: java stubs/TopologyServer.java 8080   (listens on 127.0.0.1)
 * Point the program at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TopologyServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/web/html/rotate.php", TopologyServer::rotate);
		server.start();
		System.out.println("Topology server stand-in listening on 127.0.0.1:" + port);
	}

	static void rotate(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			reply(exchange, 405, "POST edges, nodes and name\n");
			return;
		}
		Map<String, String> form = decodeForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		String[] nodes = entries(form.get("nodes"));
		String[] edges = entries(form.get("edges"));
		StringBuilder out = new StringBuilder();
		out.append("Topology \"").append(form.getOrDefault("name", "")).append("\": ")
			.append(nodes.length).append(" nodes, ").append(edges.length).append(" edges\n");
		for (String node : nodes) {
			// A node reads (id, angle, transmission power, number of antennas, antenna status).
			String[] fields = node.replace("(", "").replace(")", "").split(",");
			out.append("Node ").append(fields[0].trim()).append(" turns to ")
				.append(fields.length > 1 ? fields[1].trim() : "?").append(" degrees\n");
		}
		reply(exchange, 200, out.toString());
	}

	static Map<String, String> decodeForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** The edges and nodes fields are entries each followed by '|'. */
	static String[] entries(String field) {
		if (field == null || field.isEmpty()) {
			return new String[0];
		}
		return field.split("\\|");
	}

	static void reply(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
