/*
 * Stand-in for the "more apps" ad server (ad services are not rebuilt here). It answers the
 * banner request of com.lorbevel.selfad.network.NetworkManager from the data file apps.json and
 * serves the pictures beside it. The app reaches it through an HTTP proxy pointed at this server
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so Constants.SERVER stays as written.
 *
 * Start: java stubs/adserver/src/adserver/AdServer.java [port] [data folder]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {

	private static final Pattern APP = Pattern.compile("\\{[^{}]*\\}");
	private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"");

	private final HttpServer server;
	private final File dataDir;
	private final AtomicInteger bannerRequests = new AtomicInteger();

	public AdServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/apps/main.php", this::banners);
		server.createContext("/apps/pictures/", this::picture);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** How many banner requests have come in, answered or not. */
	public int getBannerRequests() {
		return bannerRequests.get();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Sends every app of the data file but the asking one, with its picture as a full address,
	 * or no apps when the caller already has the data file's version.
	 */
	private void banners(HttpExchange exchange) throws IOException {
		bannerRequests.incrementAndGet();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String data = new String(Files.readAllBytes(new File(dataDir, "apps.json").toPath()), StandardCharsets.UTF_8);
		Matcher version = VERSION.matcher(data);
		version.find();
		StringBuilder apps = new StringBuilder();
		if (!version.group(1).equals(query.get("version"))) {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apps/";
			Matcher app = APP.matcher(data.substring(data.indexOf('[')));
			while (app.find()) {
				Matcher id = ID.matcher(app.group());
				if (id.find() && id.group(1).equals(query.get("appid")))
					continue;
				apps.append(apps.length() == 0 ? "" : ",")
						.append(app.group().replaceFirst("\"picture\"\\s*:\\s*\"", "\"picture\": \"" + base));
			}
		}
		String body = "{\"version\": \"" + version.group(1) + "\", \"apps\": [" + apps + "]}";
		send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private void picture(HttpExchange exchange) throws IOException {
		String name = new File(exchange.getRequestURI().getPath()).getName();
		File file = new File(new File(dataDir, "pictures"), name);
		if (file.isFile())
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		else
			send(exchange, 404, new byte[0]);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : "stubs/adserver");
		new AdServer(port, dir);
		System.out.println("Ad server on 127.0.0.1:" + port + " serving " + dir.getAbsolutePath());
	}
}
