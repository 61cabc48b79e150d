/*
 * Stand-in for the three servers that the app calls and that can't be had here:
 * www.studentportal.example (subscriptions), app-backend.example (news) and
 * www.app-backend.example (syllabus and paper files). stubs/hosts points those names at this
 * machine, and this one server answers for all of them on port 80, plain HTTP:
 *
 *   /data/wc/subscribe/subscribe.php  stores a subscriber (stream, name, enroll, email) in memory;
 *                                     {"reply":"success"} for a new one, another reply for an
 *                                     e-mail already subscribed or a missing field
 *   /data/wc/news/news.php            for action=news, the items of stubs/news.tsv (title, stream,
 *                                     file_path, desc, date) as one JSON object
 *   /data/wc/AREA/detail.php          {"reply":"<url>"} of the file stubs/files/AREA holds for the
 *                                     query's values after d and action, joined by "_" (for
 *                                     example BE_CE_1.zip), or an empty reply when it holds none
 *   /data/wc/AREA/files/NAME          that file's bytes
 *
 * Start it from the project folder: java stubs/StubServer.java (Maven starts it for the tests).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	static final Path folder = Paths.get("stubs");
	static final Set<String> subscribers = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		System.out.println("StubServer: serving on port 80");
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String[] parts = path.split("/");
		byte[] body = null;
		if (path.equals("/data/wc/subscribe/subscribe.php")) {
			body = subscribe(query).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/data/wc/news/news.php")) {
			body = news(query).getBytes(StandardCharsets.UTF_8);
		} else if (path.matches("/data/wc/\\w+/detail\\.php")) {
			query.remove("d");
			query.remove("action");
			String name = String.join("_", query.values()) + ".zip";
			boolean held = Files.isRegularFile(folder.resolve("files").resolve(parts[3]).resolve(name));
			String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/data/wc/" + parts[3] + "/files/" + name;
			body = (held ? "{\"reply\":\"" + url + "\"}" : "").getBytes(StandardCharsets.UTF_8);
		} else if (path.matches("/data/wc/\\w+/files/[\\w.-]+")) {
			Path file = folder.resolve("files").resolve(parts[3]).resolve(parts[5]);
			if (Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			}
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	static String subscribe(Map<String, String> query) {
		for (String field : new String[] { "stream", "name", "enroll", "email" }) {
			if (query.getOrDefault(field, "").isEmpty()) {
				return "{\"reply\":\"missing " + field + "\"}";
			}
		}
		if (!subscribers.add(query.get("email").toLowerCase())) {
			return "{\"reply\":\"already subscribed\"}";
		}
		return "{\"reply\":\"success\"}";
	}

	static String news(Map<String, String> query) throws IOException {
		if (!"news".equals(query.get("action"))) {
			return "";
		}
		String[] keys = { "title", "stream", "file_path", "desc", "date" };
		List<String> lines = Files.readAllLines(folder.resolve("news.tsv"), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.startsWith("#"));
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < lines.size(); i++) {
			String[] fields = lines.get(i).split("\t");
			json.append(i == 0 ? "" : ",").append('"').append(i + 1).append("\":{");
			for (int k = 0; k < keys.length; k++) {
				json.append(k == 0 ? "" : ",").append('"').append(keys[k]).append("\":\"")
						.append(fields[k].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
			json.append('}');
		}
		return json.append('}').toString();
	}
}
