/*
 * Serves the ad endpoints the tests call on a loopback port that the system picks. The endpoints
 * are configuration, a thumbnail image, send and an APK. Handlers run on the server's threads and
 * record query strings, Cookie headers and send bodies in lists the tests read afterwards. The
 * tests change config and sendStatus between requests to steer each reply. The constructor points
 * the server property at this instance, and stop points it at port 9 of loopback instead.
 */
package com.appnext.appnextsdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** The Appnext server on loopback, for the tests; appnext.server points at it while it runs. */
class AdServer {
	final HttpServer server;
	/**
	 * Copy-on-write lists let handler threads append while the test thread reads them without
	 * extra locking.
	 */
	final List<String> queries = new CopyOnWriteArrayList<String>();
	final List<String> cookies = new CopyOnWriteArrayList<String>();
	final List<String> sent = new CopyOnWriteArrayList<String>();
	/**
	 * JSON body of every configuration reply; volatile so a value set by the test thread is seen
	 * by the handler threads.
	 */
	volatile String config;
	/**
	 * Status of each send.aspx reply; ClickThroughTest sets it to 500 to check the failure path.
	 */
	volatile int sendStatus = 200;

	AdServer() throws IOException {
		// Port 0 lets the system choose a free port, and url() reads the chosen one back, so tests
		// never clash on a fixed port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/configuration.aspx", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			// String.valueOf turns a missing header into the text "null", which AppnextTest
			// expects for the very first request.
			cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
			// Every configuration reply sets this cookie, so a later request that carries it shows
			// the client kept its cookies.
			exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
			respond(exchange, 200, config.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/thumb.png", exchange -> {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// A real 8x8 PNG is encoded on each request, so a client that decodes the thumbnail
			// gets an actual image.
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
			respond(exchange, 200, png.toByteArray());
		});
		server.createContext("/send.aspx", exchange -> {
			sent.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			respond(exchange, sendStatus, new byte[0]);
		});
		// 40000 zero bytes, the file length the download test checks after saving.
		server.createContext("/app.apk", exchange -> respond(exchange, 200, new byte[40000]));
		server.start();
		// The default config is built only after start, because ad() embeds url(), which needs the
		// bound port.
		config = ad("com.example.dressup", "");
		System.setProperty(AdController.SERVER_PROPERTY, url(""));
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** A configuration answer with one ad. */
	String ad(String packageName, String affiliateLink) {
		// The thumbnail URL points back at this server, so image loads for the ad are served by
		// the /thumb.png handler.
		return "{\"ads\":[{\"blurb\":\"Dress the angel\",\"thumbnail_url\":\"" + url("/thumb.png")
				+ "\",\"title\":\"Angel Dress\",\"campaign\":\"c1\",\"id\":\"b1\",\"androPck\":\"" + packageName
				+ "\",\"androAct\":\"Main\",\"pubapp\":\"bp\",\"affLink\":\"" + affiliateLink
				+ "\",\"affLink1\":\"http://second.example/\",\"androApk\":\"\"}],"
				+ "\"text\":{\"caption\":\"Try this\",\"play\":\"Play now\"},\"shouldTerminate\":false,"
				+ "\"pubapp\":\"zp\",\"zoneid\":\"z1\",\"rnd\":{\"cb\":\"cb1\"}}";
	}

	void stop() {
		server.stop(0);
		System.setProperty(AdController.SERVER_PROPERTY, "http://127.0.0.1:9");
	}

	private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
		// HttpExchange takes -1 to mean no body, while 0 would mean a chunked body of unknown
		// length; empty bodies, such as send.aspx replies, therefore use -1.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
