package com.melbevia.android.bus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import busdata.BusDataServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the bus-data stand-in in-process and waits for background work under Robolectric. */
public final class TestSupport {
	static BusDataServer server;

	static BusDataServer startServer(File dataDir) throws Exception {
		server = BusDataServer.start(0, dataDir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		return server;
	}

	static BusDataServer startServer() throws Exception {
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
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
