// Stand-in for the bus-data web API server, run locally for the app and its tests.
package busdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the bus-data web API server, with its cell-position and release-version answers: a
 * small HTTP server on the JDK's com.sun.net.httpserver that reads its rows from the data folder,
 * one CSV file a layer (a header row of field names, then one row an object, no quoting).
 * <ul>
 * <li>/service/cell?cellId=&amp;lac= answers "lat,lng" from cells.csv, or 404.</li>
 * <li>Any other path under /service/: the layer (or objectid) parameter names the CSV file; every
 * other parameter filters the rows (a value holding the separator is a range, a value with % is a
 * LIKE pattern, anything else equality; numbers compare as numbers); orderBy and order sort; start
 * and count cut the page; separator and clientId filter nothing. The answer is XML, one
 * &lt;object&gt; a row, gzipped when the request accepts gzip.</li>
 * <li>/releases/&lt;name&gt;.ver answers the content of that file in the data folder.</li>
 * </ul>
 * Run it with: java -cp target/classes busdata.BusDataServer &lt;port&gt; &lt;data folder&gt;
 */
public class BusDataServer implements HttpHandler {
	private final HttpServer server;
	private final File dataDir;

	private BusDataServer(HttpServer server, File dataDir) {
		this.server = server;
		this.dataDir = dataDir;
	}

	/** Starts a server on the port (0 picks a free one) over the data folder. */
	public static BusDataServer start(int port, File dataDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		BusDataServer s = new BusDataServer(http, dataDir);
		http.createContext("/", s);
		http.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BusDataServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Bus-data server listening on 127.0.0.1:" + s.getPort());
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
			if (path.startsWith("/releases/") && path.endsWith(".ver")) {
				File f = dataFile(path.substring("/releases/".length()));
				if (f == null) {
					send(exchange, 404, "not found");
				} else {
					send(exchange, 200, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
				}
			} else if (path.equals("/service/cell")) {
				answerCell(exchange, params);
			} else if (path.startsWith("/service/")) {
				answerQuery(exchange, params);
			} else {
				send(exchange, 404, "not found");
			}
		} catch (RuntimeException e) {
			send(exchange, 400, String.valueOf(e));
		}
	}

	private void answerCell(HttpExchange exchange, Map<String, String> params) throws IOException {
		File f = dataFile("cells.csv");
		if (f != null) {
			for (Map<String, String> cell : readCsv(f)) {
				if (cell.get("cellId").equals(params.get("cellId")) && cell.get("lac").equals(params.get("lac"))) {
					send(exchange, 200, cell.get("lat") + "," + cell.get("lng"));
					return;
				}
			}
		}
		send(exchange, 404, "unknown cell");
	}

	private void answerQuery(HttpExchange exchange, Map<String, String> params) throws IOException {
		String layer = params.remove("layer");
		String objectId = params.remove("objectid");
		if (layer == null) {
			layer = objectId;
		}
		String separator = params.remove("separator");
		if (separator == null || separator.isEmpty()) {
			separator = ",";
		}
		params.remove("clientId");
		final String orderBy = params.remove("orderBy");
		String order = params.remove("order");
		String start = params.remove("start");
		String count = params.remove("count");

		File f = layer == null ? null : dataFile(layer + ".csv");
		if (f == null) {
			send(exchange, 404, "unknown layer " + layer);
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : readCsv(f)) {
			boolean keep = true;
			for (Map.Entry<String, String> p : params.entrySet()) {
				keep = keep && matches(row.get(p.getKey()), p.getValue(), separator);
			}
			if (keep) {
				rows.add(row);
			}
		}
		if (orderBy != null) {
			Comparator<Map<String, String>> byField = new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					return compareValues(String.valueOf(a.get(orderBy)), String.valueOf(b.get(orderBy)));
				}
			};
			Collections.sort(rows, "DESC".equalsIgnoreCase(order) ? byField.reversed() : byField);
		}
		int from = Math.min(start == null ? 0 : Integer.parseInt(start), rows.size());
		int to = count == null ? rows.size() : Math.min(rows.size(), from + Integer.parseInt(count));

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<objects>\n");
		for (Map<String, String> row : rows.subList(from, to)) {
			xml.append("<object>");
			for (Map.Entry<String, String> field : row.entrySet()) {
				if (!field.getValue().isEmpty()) {
					xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
							.append("</").append(field.getKey()).append('>');
				}
			}
			xml.append("</object>\n");
		}
		xml.append("</objects>\n");
		send(exchange, 200, xml.toString());
	}

	static boolean matches(String cell, String value, String separator) {
		if (cell == null) {
			return false;
		}
		int sep = value.indexOf(separator);
		if (sep >= 0) {
			String low = value.substring(0, sep);
			String high = value.substring(sep + separator.length());
			return !cell.isEmpty() && (low.isEmpty() || compareValues(cell, low) >= 0)
					&& (high.isEmpty() || compareValues(cell, high) <= 0);
		}
		if (value.indexOf('%') >= 0) {
			StringBuilder regex = new StringBuilder();
			for (String part : value.split("%", -1)) {
				regex.append(Pattern.quote(part)).append(".*");
			}
			regex.setLength(regex.length() - 2);
			return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(cell).matches();
		}
		return compareValues(cell, value) == 0;
	}

	static int compareValues(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	private File dataFile(String name) {
		File f = new File(dataDir, name);
		return name.contains("/") || name.contains("\\") || !f.isFile() ? null : f;
	}

	private static List<Map<String, String>> readCsv(File f) throws IOException {
		List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
		String[] header = lines.get(0).split(",", -1);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty()) {
				continue;
			}
			String[] cells = line.split(",", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.length; i++) {
				row.put(header[i], i < cells.length ? cells[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(buf);
			gzip.write(bytes);
			gzip.close();
			bytes = buf.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
