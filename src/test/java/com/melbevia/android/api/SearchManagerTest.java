/*
 * Exercises SearchManager and HttpRequestHelper against local test servers, with a
 * SqliteCachingService registered as the cache. It checks the sent URLs, parsing, gzip handling,
 * and what the cache keeps or drops.
 */
package com.melbevia.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import busdata.BusDataServer;

import com.melbevia.android.bus.TestSupport;
import com.melbevia.android.service.SqliteCachingService;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.SAXException;

@RunWith(RobolectricTestRunner.class)
public class SearchManagerTest {
	private SqliteCachingService cache;

	@Before
	public void setUp() {
		cache = new SqliteCachingService(RuntimeEnvironment.getApplication());
		cache.registerSelf();
	}

	@Test
	public void searchFetchesGzipParsesAndForgetsAnUnparsableReply() throws Exception {
		BusDataServer server = TestSupport.startServer();
		Spec.Setting.Is_Gzip_Content = true;
		SearchCriteria criteria = new SearchCriteria();
		criteria.setLayer(Spec.Layers.BusLine);
		criteria.addString(Spec.BusLine.Field_City, "Riverford", true);
		criteria.setOrderBy(Spec.BusLine.Field_Name);
		// Descending order by name is why "3(City Hall-Riverside)" comes first among the three
		// lines.
		criteria.setOrder(Spec.Order_DESC);
		SearchResult result = SearchManager.getInstance().search(criteria);
		server.stop();

		assertEquals(3, result.getCount());
		assertEquals("3(City Hall-Riverside)", result.getResult().get(0).getString("name"));
		assertEquals(Integer.valueOf(29), result.getResult().get(0).getInt("id"));
		String url = SearchManager.getInstance().getLastQueryUrl();
		assertTrue(url.startsWith(Spec.Url.Api_Url + "?layer=com.melbevia.layer.busline&separator=,&"));
		assertNotNull(cache.getEntry(url));

		// The name element is never closed here, and the server is already stopped, so the repeat
		// search can only read this broken text from the cache.
		cache.putEntry(url, "<objects><object><name>" + "x".repeat(100) + "</object>");
		try {
			SearchManager.getInstance().search(criteria);
			fail();
		} catch (SAXException expected) {
		}
		// The failed parse removes the entry rather than leaving it to fail again.
		assertNull(cache.getEntry(url));
	}

	@Test
	public void aLongReplyIsCachedWithoutTheClientIdThatWasSent() throws Exception {
		String body = "<objects>" + "<object><id>1</id></object>".repeat(5) + "</objects>";
		List<String> uris = new ArrayList<>();
		HttpServer server = TestSupport.serve(body.getBytes("UTF-8"), uris);
		// With clientId "abc" and accessCount 7, the request carries "&clientId=abc-7" and the
		// count becomes 8.
		HttpRequestHelper.clientId = "abc";
		HttpRequestHelper.accessCount = 7;
		String url = "http://api.busdata.example/service/api?layer=x";
		assertEquals(body, HttpRequestHelper.requestUrl(url, null, false, true));
		assertEquals(url + "&clientId=abc-7", uris.get(0));
		assertEquals(8, HttpRequestHelper.accessCount);

		server.stop(0);
		// The reply is stored under the URL without the client id, and with the server gone the
		// second request is answered from that entry.
		assertEquals(body, cache.getEntry(url));
		assertEquals(body, HttpRequestHelper.requestUrl(url, null, false, true));
	}

	@Test
	public void aGzipRequestReadsAReplyThatIsNotGzipped() throws Exception {
		HttpServer server = TestSupport.serve("<objects/>".getBytes("UTF-8"), new ArrayList<>());
		// The gzip flag is true here, yet the plain body comes back as sent.
		assertEquals("<objects/>", HttpRequestHelper.requestUrl("http://api.busdata.example/service/api?layer=y", null, true, false));
		server.stop(0);
	}

	@Test
	public void clearOlderCacheKeepsNewerEntries() throws Exception {
		// Times are whole seconds. After the 3.1 s pause the older row is at least 3 s older, so
		// clearOlderCache(2) deletes only it; clearOlderCache(0) then deletes the newer one,
		// stamped no later than the current second.
		cache.putEntry("http://older", "a");
		Thread.sleep(3100);
		cache.putEntry("http://newer", "b");
		assertEquals(1, cache.clearOlderCache(2));
		assertNull(cache.getEntry("http://older"));
		assertEquals("b", cache.getEntry("http://newer"));
		assertEquals(1, cache.clearOlderCache(0));
		assertEquals(0, cache.getEntryCount());
	}
}
