/*
 * Runs the command-line main methods of HttpRequestHelper and SearchCriteria with standard output
 * captured. It checks the printed client key and query string, and how Util splits a bus name from
 * its bracketed route.
 */
package com.melbevia.android.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melbevia.android.bus.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CommandLineTest {
	/**
	 * Swaps System.out for an in-memory stream, restores it in finally even when main throws, and
	 * splits the output on any line break.
	 */
	private static String[] run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString().split("\\R");
	}

	@Test
	public void clientKeyMainPrintsAKeyForItsIdAndTime() {
		String[] lines = run(() -> {
			// Runnable cannot throw checked exceptions, so main's are rethrown unchecked.
			try {
				HttpRequestHelper.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The first printed line is an id and a time joined by a colon, and the key on the second
		// line must equal one recomputed from them.
		String[] idAndTime = lines[0].split(":");
		assertEquals(HttpRequestHelper.generateClientKey(idAndTime[0], Long.parseLong(idAndTime[1])), lines[1]);
		// time 1000 picks the characters at 0,1,0,0,1,2,2,2 of "abc"
		assertEquals(Integer.toString(Math.abs("abaabccc".hashCode())), HttpRequestHelper.generateClientKey("abc", 1000));
	}

	@Test
	public void queryStringMainPrintsLayerRangesAndPatterns() {
		String query = run(() -> SearchCriteria.main(new String[0]))[0];
		assertTrue(query.startsWith("objectid=House&separator=,&"));
		assertTrue(query.contains("&lat=11.11111111,22.22222222"));
		assertTrue(query.contains("&description2=%25wxxxxxxxxxxxxxxxx%25"));
	}

	@Test
	public void busNameAndRouteAreSplitAtTheBrackets() {
		assertArrayEquals(new String[] { "12", "North Gate-Harbour" }, Util.extractBusNameAndRoute("12(North Gate-Harbour)"));
		// A missing closing bracket still yields the route, and a name with no bracket gives null.
		assertArrayEquals(new String[] { "12", "North Gate" }, Util.extractBusNameAndRoute("12(North Gate"));
		assertNull(Util.extractBusNameAndRoute("Circle Line"));
	}
}
