// Stand-in for the wiki's server (not reachable here): a loopback HTTP server that answers the
// MediaWiki parse API (api.php?action=parse&page=...) from page files NAME.html in a folder, the
// name being the title with underscores for spaces, and serves the folder's images/ at /images/.
package net.runelite.client;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class WikiServer
{
	/** The system property that the plugin's wiki client reads for the wiki's address. */
	public static final String ADDRESS_PROPERTY = "essentialsplus.wiki";

	private final HttpServer server;
	private final Path dir;

	private WikiServer(Path dir) throws IOException
	{
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api.php", this::parse);
		server.createContext("/images/", this::image);
		server.start();
	}

	/** Starts a server on a free loopback port for the pages in dir. */
	public static WikiServer start(Path dir) throws IOException
	{
		return new WikiServer(dir);
	}

	public String address()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void parse(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String page = query.getOrDefault("page", "").trim().replace(' ', '_');
		if (!page.isEmpty())
		{
			page = Character.toUpperCase(page.charAt(0)) + page.substring(1);
		}
		Path file = dir.resolve(page + ".html");
		JsonObject body = new JsonObject();
		if (!page.isEmpty() && !page.contains("/") && Files.isRegularFile(file))
		{
			JsonObject text = new JsonObject();
			text.addProperty("*", Files.readString(file));
			JsonObject parse = new JsonObject();
			parse.addProperty("title", page.replace('_', ' '));
			parse.add("text", text);
			body.add("parse", parse);
		}
		else
		{
			JsonObject error = new JsonObject();
			error.addProperty("code", "missingtitle");
			error.addProperty("info", "The page you specified doesn't exist.");
			body.add("error", error);
		}
		System.out.println("[wiki] parse " + page);
		send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void image(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		Path file = dir.resolve("images").resolve(name);
		if (name.contains("/") || !Files.isRegularFile(file))
		{
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "image/png", Files.readAllBytes(file));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
