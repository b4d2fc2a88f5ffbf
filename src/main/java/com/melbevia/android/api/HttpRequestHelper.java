package com.melbevia.android.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpRequestHelper {
	public static String clientId;
	/**
	 * -1 means no counter. A client id is appended to requests only once this holds another value.
	 */
	public static int accessCount = -1;

	// sequence for generating client keys
	static final int[] seq = new int[] { 1, 3, 5, 7, 11, 23, 17, 23 };

	/**
	 * Send a HTTP GET request for the query URL.
	 * 
	 * @param queryUrl
	 * @param buf
	 *            optional StringBuffer to contain the result.
	 * @param useGzip
	 * @param useCache
	 * @throws IOException
	 */
	public static final String requestUrl(String queryUrl, StringBuffer buf,
			boolean useGzip, boolean useCache)
			throws IOException {
		CachingService cs = null;
		// the cache is keyed by the url without the client id
		String oldUrl = queryUrl;
		if (useCache) {
			cs = CachingService.getInstance();
			if (cs != null) {
				// A cache hit returns before any network access, with buf holding the cached content.
				String content = cs.getEntry(queryUrl);
				if (content != null) {
					if (buf != null) {
						buf.replace(0, buf.length(), content);
					}
					return content;
				}
			}
		}

		if (buf == null) {
			buf = new StringBuffer();
		} else {
			buf.delete(0, buf.length());
		}

		InputStreamReader in = null;
		URLConnection con = null;

		// Appends clientId=<id>-<n>, using ? or & depending on whether a query is already present.
		// For example, "x?a=1" becomes "x?a=1&clientId=abc-7", and the counter advances on every
		// request.
		if (HttpRequestHelper.clientId != null
				&& HttpRequestHelper.accessCount != -1) {
			buf.append(queryUrl);
			if (queryUrl.indexOf('?') == -1) {
				buf.append("?clientId=");
			} else {
				buf.append("&clientId=");
			}
			buf.append(HttpRequestHelper.clientId);
			buf.append("-" + HttpRequestHelper.accessCount++);
			queryUrl = buf.toString();
			// buf is reused for the response body, so the url text is cleared first.
			buf.delete(0, buf.length());
		}

		try {
			con = new URL(queryUrl).openConnection();

			if (useGzip == true) {
				con.addRequestProperty("Accept-Encoding", "gzip,deflate");
			}

			con.setConnectTimeout(Spec.Setting.Length_Connection_Timeout);
			// The body is decoded as the reply's Content-Encoding says: the server may answer a
			// gzip request with gzip, deflate or no encoding.
			String encoding = con.getContentEncoding();
			if (useGzip == true && "gzip".equalsIgnoreCase(encoding)) {
				in = new InputStreamReader(new GZIPInputStream(
						con.getInputStream()), Spec.Setting.Server_Encoding);
			} else if (useGzip == true && "deflate".equalsIgnoreCase(encoding)) {
				in = new InputStreamReader(new InflaterInputStream(
						con.getInputStream()), Spec.Setting.Server_Encoding);
			} else {
				in = new InputStreamReader(con.getInputStream(), Spec.Setting.Server_Encoding);
			}

			char[] cbuf = new char[80 * 1024];
			int count = 0;
			while ((count = in.read(cbuf)) != -1) {
				buf.append(cbuf, 0, count);
			}

		} catch (IOException e) {
			System.err.println("Error requesting url: " + queryUrl);
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
			if (con != null)
				try {
					con.getInputStream().close();
				} catch (Exception e) {

				}
		}
		String content = buf.toString();

		// Only bodies longer than 100 characters are cached. They are stored under the url without
		// the client id, so the changing counter does not split the cache.
		if (useCache == true && cs != null && content != null
				&& content.length() > 100) {
			cs.putEntry(oldUrl, content);
		}

		return content;
	}

	/**
	 * Generate a short one-time client key
	 * 
	 * @param clientId
	 *            A constant id representing the client.
	 * @param time
	 *            time in milliseconds. Typically should be System.currentTimeMillis().
	 */
	public static String generateClientKey(String clientId, long time) {
		int len = seq.length;
		int strLen = clientId.length();
		char[] buf = new char[len];
		for (int i = 0; i < len; i++) {
			// Each key character is taken from clientId at index (time mod seq[i]) mod length. For
			// example, time 1000 with seq 7 gives 1000%7 = 6, then 6%36 = 6. An empty clientId
			// throws ArithmeticException here.
			int index = (int) (time % seq[i]) % strLen;
			buf[i] = clientId.charAt(index);
		}
		int h = 0;
		int off = 0;

		for (int i = 0; i < len; i++) {
			// Hashes the picked characters the same way as String.hashCode.
			h = 31 * h + buf[off++];
		}
		// Negated so the key is written without a minus sign.
		if (h < 0) {
			h = -h;
		}
		return Integer.toString(h);
	}

	public static void main(String[] args) throws Exception {
		String uuid = UUID.randomUUID().toString();
		long time = System.currentTimeMillis();
		System.out.println(uuid + ":" + time);
		System.out.println(generateClientKey(uuid, time));
	}

}
