/*
 * Talks to the wiki's MediaWiki API over one shared HttpClient. fetchPage sends a blocking parse
 * request and turns the JSON into a Page or an IOException. fetchImages starts every image
 * download at once and then waits for them against one shared deadline. The base address is read
 * once in the constructor. Image addresses on WIKI are rewritten to that base, while pageUrl and
 * encodeTitle always build addresses on WIKI itself.
 */
package com.example.essentialsplus.wiki;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The wiki's MediaWiki API. Pages and images are fetched from the address in the system property
 * {@code essentialsplus.wiki}, the wiki itself by default.
 */
public class WikiApi {
	static final String WIKI = "https://oldschool.runescape.wiki";
	static final String ADDRESS_PROPERTY = "essentialsplus.wiki";
	/**
	 * Sent as the User-Agent header on every request through request().
	 */
	private static final String USER_AGENT = "EssentialsPlus (RuneLite plugin)";

	/** A parsed page: its own title (redirects followed) and its HTML. */
	public static final class Page {
		public final String title;
		public final String html;

		Page(String title, String html) {
			this.title = title;
			this.html = html;
		}
	}

	private final String address;
	/**
	 * One client serves both page and image requests. Redirect.NORMAL follows redirects except
	 * from https to http.
	 */
	private final HttpClient http = HttpClient.newBuilder()
		.connectTimeout(Duration.ofSeconds(10))
		.followRedirects(HttpClient.Redirect.NORMAL)
		.build();

	public WikiApi() {
		String setting = System.getProperty(ADDRESS_PROPERTY, WIKI);
		// Drops a trailing '/' so that address + "/api.php" never contains "//".
		address = setting.endsWith("/") ? setting.substring(0, setting.length() - 1) : setting;
	}

	Page fetchPage(String title) throws IOException, InterruptedException {
		// With redirects=1 the API follows wiki redirects, so the returned Page.title can differ
		// from the requested one.
		String url = address + "/api.php?action=parse&format=json&prop=text&redirects=1&page="
			+ URLEncoder.encode(title.trim(), StandardCharsets.UTF_8);
		HttpResponse<String> response = http.send(request(url), HttpResponse.BodyHandlers.ofString());
		if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode());
		JsonObject body = JsonParser.parseString(response.body()).getAsJsonObject();
		// An API-level failure, such as a page that does not exist, comes back as an "error"
		// object in the JSON. Its "info" text becomes the exception message.
		if (body.has("error")) {
			JsonElement info = body.getAsJsonObject("error").get("info");
			throw new IOException(info != null ? info.getAsString() : "unknown error");
		}
		JsonObject parse = body.getAsJsonObject("parse");
		if (parse == null) throw new IOException("no page in the answer");
		// In this JSON format the rendered HTML sits under the "*" member of parse.text.
		return new Page(parse.get("title").getAsString(), parse.getAsJsonObject("text").get("*").getAsString());
	}

	/** Loads what it can of the images within the budget, by address; the rest are left out. */
	Map<String, BufferedImage> fetchImages(List<String> urls, long budgetMillis) {
		// A concurrent map, because the thenAccept callbacks run on the client's threads while
		// this method is waiting.
		Map<String, BufferedImage> images = new ConcurrentHashMap<>();
		Map<String, CompletableFuture<Void>> pending = new LinkedHashMap<>();
		// The LinkedHashSet drops duplicate addresses and keeps their order, so each image is
		// downloaded at most once.
		for (String url : new LinkedHashSet<>(urls)) {
			HttpRequest request;
			try {
				// URI.create and the request builder throw IllegalArgumentException for a
				// malformed address or an unsupported scheme, and such an address is skipped.
				request = request(fetchAddress(url));
			} catch (IllegalArgumentException e) {
				continue;
			}
			// Results are keyed by the address as given, not the rewritten one, so callers look
			// images up by the src they passed in.
			pending.put(url, http.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray()).thenAccept(response -> {
				if (response.statusCode() != 200) return;
				try {
					// ImageIO.read returns null for data it cannot decode, hence the null check.
					BufferedImage image = ImageIO.read(new ByteArrayInputStream(response.body()));
					if (image != null) images.put(url, image);
				} catch (IOException ignored) {
					// not an image
				}
			}));
		}
		// One deadline covers all downloads. With a 3000 ms budget and a first image that takes
		// 2000 ms, the next wait is capped at about 1000 ms, and once no time is left the loop
		// stops.
		long deadline = System.currentTimeMillis() + budgetMillis;
		for (CompletableFuture<Void> future : pending.values()) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) break;
			try {
				future.get(left, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (Exception ignored) {
				// failed or late: left out
			}
		}
		// Cancels the futures that are still running, so late downloads are not waited on. Futures
		// that already finished are not affected.
		pending.values().forEach(f -> f.cancel(true));
		// Returns a copy, so a callback that finishes after this point cannot change the returned
		// map.
		return new LinkedHashMap<>(images);
	}

	/** Addresses on the wiki's own address are fetched from the configured one. */
	private String fetchAddress(String url) {
		// For example WIKI + "/images/X.png" becomes address + "/images/X.png". Addresses on any
		// other host are used as they are.
		return url.startsWith(WIKI + "/") ? address + url.substring(WIKI.length()) : url;
	}

	private static HttpRequest request(String url) {
		// The 20-second timeout applies to each request, separately from the fetchImages budget.
		return HttpRequest.newBuilder(URI.create(url))
			.timeout(Duration.ofSeconds(20))
			.header("User-Agent", USER_AGENT)
			.build();
	}

	/** A title as the wiki writes it in addresses: underscores for spaces, the rest percent-encoded. */
	public static String encodeTitle(String title) {
		// The title is trimmed first. "Abyssal whip" becomes "Abyssal_whip", and '/' and ':' are
		// restored after encoding so subpages and namespace prefixes stay readable, while other
		// special characters stay percent-encoded.
		return URLEncoder.encode(title.trim().replace(' ', '_'), StandardCharsets.UTF_8)
			.replace("%2F", "/")
			.replace("%3A", ":");
	}

	public static String pageUrl(String title) {
		// Always built on WIKI, not on the configured address.
		return WIKI + "/w/" + encodeTitle(title);
	}
}
