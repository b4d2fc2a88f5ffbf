package com.melbevia.android.bus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import busdata.BusDataServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the bus-data stand-in in-process and waits for background work under Robolectric. */
public final class TestSupport {
	static BusDataServer server;

	/** A server on a free port, also set as the HTTP proxy, that gives every request the body and records its URI. */
	public static HttpServer serve(byte[] body, List<String> uris) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", exchange -> {
			uris.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		s.start();
		proxyTo(s.getAddress().getPort());
		return s;
	}

	/** Sends every http:// request of this JVM to the server on this local port. */
	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	/** Runs the bus-data stand-in around each test. */
	public static class ServerRule extends ExternalResource {
		@Override
		protected void before() throws Exception {
			startServer();
		}

		@Override
		protected void after() {
			stopServer();
		}
	}

	static BusDataServer startServer(File dataDir) throws Exception {
		server = BusDataServer.start(0, dataDir);
		proxyTo(server.getPort());
		return server;
	}

	public static BusDataServer startServer() throws Exception {
		return startServer(new File("stubs/data"));
	}

	static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * Runs the main looper until the condition holds, failing after ten seconds. Robolectric's clock
	 * moves on with each round, as real time does.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
