/*
 * Stand-in for the game's online score server, which can't be had here. A plain HTTP server on
 * loopback that answers the requests the game makes to /scores/gamescore_fr2_an_v1.php:
 * update=1 stores the submitted entry (scr_name, scr_score, scr_level) under its game_mode and
 * sub_mode; update=0 answers up to count entries of that game_mode and sub_mode, type=2 the highest
 * scores, type=1 the most recent, as the lines name, score, level. It keeps the entries in memory
 * and does not check the key.
 * Start: java -cp target/classes scoreserver.ScoreServer [port], then run the game with
 * -Dfruited.scoreServer=http://127.0.0.1:port
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	private final HttpServer server;
	private final List<String[]> entries = new ArrayList<String[]>();

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/scores/gamescore_fr2_an_v1.php", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String board = query.get("game_mode") + "/" + query.get("sub_mode");
		StringBuilder body = new StringBuilder();
		synchronized (entries) {
			if ("1".equals(query.get("update"))) {
				entries.add(new String[] { board, query.get("scr_name"), query.get("scr_score"), query.get("scr_level") });
			} else {
				List<String[]> list = new ArrayList<String[]>();
				// Newest first; type 2 then orders them by score, a tie keeping the newer first.
				for (int i = entries.size() - 1; i >= 0; i--) {
					if (entries.get(i)[0].equals(board)) {
						list.add(entries.get(i));
					}
				}
				if ("2".equals(query.get("type"))) {
					list.sort((a, b) -> Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2])));
				}
				int count = Integer.parseInt(query.getOrDefault("count", "10"));
				for (String[] entry : list.subList(0, Math.min(count, list.size()))) {
					body.append(entry[1]).append('\n').append(entry[2]).append('\n').append(entry[3]).append('\n');
				}
			}
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("score server on http://127.0.0.1:" + server.getPort());
	}
}
