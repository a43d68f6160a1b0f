/*
 * Stand-in for Twitter's API server, a sign-in service that is not rebuilt here: a small HTTP
 * server on loopback that answers what Shirousagi asks of it through twitter4j, with tokens that it
 * issues and remembers. start() points twitter4j at it through twitter4j's own system properties;
 * twitter4j reads them once, so it runs before twitter4j's first use. OAuth signatures are not
 * checked.
 */
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import twitter4j.JSONObject;

public final class TwitterApiServer {

	private static TwitterApiServer sRunning = null;

	private final HttpServer mServer;
	/** request token -> the oauth_callback sent with it */
	private final Map<String, String> mCallbacks = new HashMap<String, String>();
	/** request token -> the verifier issued for it at authorization */
	private final Map<String, String> mVerifiers = new HashMap<String, String>();
	/** access token -> its secret */
	private final Map<String, String> mAccessTokens = new HashMap<String, String>();
	private long mLastStatusId = 0;
	private String mPostedText = null;
	private byte[] mPostedImage = null;

	/** Starts the server once for this run, and points twitter4j at it. */
	public static synchronized TwitterApiServer start() throws IOException {
		if (sRunning == null) {
			sRunning = new TwitterApiServer();
		}
		return sRunning;
	}

	private TwitterApiServer() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		mServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
		String base = "http://" + loopback.getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
	}

	/** The text of the last status posted with media. */
	public synchronized String getPostedText() {
		return mPostedText;
	}

	/** The image bytes of the last status posted with media. */
	public synchronized byte[] getPostedImage() {
		return mPostedImage;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, String> oauth = parseAuthorization(exchange.getRequestHeaders().getFirst("Authorization"));
		String token = oauth.get("oauth_token");
		switch (exchange.getRequestURI().getPath()) {
		case "/oauth/request_token": {
			String requestToken = UUID.randomUUID().toString();
			mCallbacks.put(requestToken, parseForm(new String(body, StandardCharsets.UTF_8)).get("oauth_callback"));
			reply(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&oauth_callback_confirmed=true");
			break;
		}
		// Twitter shows a sign-in page for the user to approve; this server approves at once with
		// a 302 to the callback.
		case "/oauth/authorize": {
			String requestToken = parseForm(exchange.getRequestURI().getRawQuery()).get("oauth_token");
			String callback = mCallbacks.get(requestToken);
			if (callback == null) {
				reply(exchange, 404, "Unknown request token.");
				break;
			}
			String verifier = UUID.randomUUID().toString();
			mVerifiers.put(requestToken, verifier);
			exchange.getResponseHeaders().set("Location", callback + "?oauth_token=" + requestToken + "&oauth_verifier=" + verifier);
			reply(exchange, 302, "");
			break;
		}
		case "/oauth/access_token": {
			String verifier = parseForm(new String(body, StandardCharsets.UTF_8)).get("oauth_verifier");
			if (verifier == null || !verifier.equals(mVerifiers.get(token))) {
				reply(exchange, 401, "Invalid request token or verifier.");
				break;
			}
			mVerifiers.remove(token);
			mCallbacks.remove(token);
			// Like Twitter's access tokens, this one starts with the user's id and a dash; user_id
			// is 1 here.
			String accessToken = "1-" + UUID.randomUUID();
			String secret = UUID.randomUUID().toString();
			mAccessTokens.put(accessToken, secret);
			reply(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=player");
			break;
		}
		// Answers with only id and screen_name, where Twitter returns the full user object.
		case "/1.1/account/verify_credentials.json":
			if (replyInvalidToken(exchange, token)) {
				break;
			}
			reply(exchange, 200, "{\"id\":1,\"screen_name\":\"player\"}");
			break;
		case "/1.1/statuses/update_with_media.json":
			if (replyInvalidToken(exchange, token)) {
				break;
			}
			readMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
			// The reply holds only an id and the text, not Twitter's full status object.
			reply(exchange, 200, "{\"id\":" + (++mLastStatusId) + ",\"text\":" + JSONObject.quote(mPostedText) + "}");
			break;
		default:
			reply(exchange, 404, "");
		}
	}

	/** Answers 401 with error 89, as Twitter does, when the access token is not one it issued. */
	private boolean replyInvalidToken(HttpExchange exchange, String token) throws IOException {
		if (mAccessTokens.containsKey(token)) {
			return false;
		}
		reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		return true;
	}

	/** Keeps the "status" text and the "media[]" bytes of a multipart/form-data body. */
	private void readMultipart(String contentType, byte[] body) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : raw.split(boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0 || !part.startsWith("\r\nContent-Disposition")) {
				continue;
			}
			byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String headers = part.substring(0, headerEnd);
			if (headers.contains("name=\"status\"")) {
				mPostedText = new String(content, StandardCharsets.UTF_8);
			} else if (headers.contains("name=\"media[]\"")) {
				mPostedImage = content;
			}
		}
	}

	private static Map<String, String> parseAuthorization(String header) {
		Map<String, String> params = new HashMap<String, String>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String pair : header.substring("OAuth ".length()).split(",")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2) {
					params.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
