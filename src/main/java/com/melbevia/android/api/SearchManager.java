/*
 * Builds a GET URL from a SearchCriteria, fetches it through HttpRequestHelper with caching on,
 * and parses the XML reply into Entry objects inside a SearchResult. The one shared instance
 * reuses a single buffer and lastQueryUrl across calls. That URL is also the cache key, so an
 * unparseable reply has its cached entry deleted before the exception is rethrown.
 */
package com.melbevia.android.api;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SearchManager {
	private static SearchManager instance = new SearchManager();

	private StringBuffer buf = new StringBuffer();
	private String lastQueryUrl;
	/**
	 * Read only once, when the singleton is built at class initialisation, so a CachingService
	 * registered after that is never seen here and parse failures then leave cached entries in
	 * place.
	 */
	private CachingService cachingService = CachingService.getInstance();

	public static SearchManager getInstance() {
		return instance;
	}

	/**
	 * Send a search request with the given search criteria,
	 * parse and return the search result.
	 * 
	 * @param criteria
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public SearchResult search(SearchCriteria criteria) throws IOException,
			ParserConfigurationException, SAXException {
		buf.delete(0, buf.length());
		// Layers starting with "com." go to the API URL, and anything else, null included, goes to
		// the object URL.
		if (criteria.layer != null && criteria.layer.startsWith("com.")) {
			buf.append(Spec.Url.Api_Url);
		} else {
			buf.append(Spec.Url.Object_Url);
		}
		buf.append('?');
		buf.append(criteria.getQueryString());
		this.lastQueryUrl = buf.toString();
		buf.delete(0, buf.length());
		// requestUrl empties buf and refills it with the reply, and an IOException from the fetch
		// propagates before any cache cleanup.
		String content = HttpRequestHelper.requestUrl(lastQueryUrl, buf,
				Spec.Setting.Is_Gzip_Content, true);
		SearchResult r = new SearchResult();

		ArrayList<Entry> entries;
		try {
			entries = parseContent(content);
		} catch (ParserConfigurationException pe) {
			if (this.cachingService != null) {
				this.cachingService.deleteEntry(this.lastQueryUrl);
			}
			throw pe;
		} catch (SAXException se) {
			if (this.cachingService != null) {
				this.cachingService.deleteEntry(this.lastQueryUrl);
			}
			throw se;
		}
		r.count = entries.size();
		r.result = entries;
		return r;
	}

	/**
	 * Get the last searching URL.
	 */
	public final String getLastQueryUrl() {
		return lastQueryUrl;
	}

	private static final ArrayList<Entry> parseContent(String content)
			throws ParserConfigurationException, IOException, SAXException {
		Document doc = parseXml(content);

		// Every element named object, at any depth, becomes one Entry in document order, and with
		// none an empty list is returned, not null.
		NodeList nodes = doc.getElementsByTagName("object");
		int len = nodes.getLength();
		if (len == 0) {
			return new ArrayList<Entry>(0);
		}
		ArrayList<Entry> r = new ArrayList<Entry>(len);

		for (int j = 0; j < len; j++) {
			Node objectNode = nodes.item(j);
			NodeList attributeNodes = objectNode.getChildNodes();
			Entry e = new Entry();
			r.add(e);
			final int size = attributeNodes.getLength();
			// Each child that has a child node sets one field: <price>120</price> gives price=120.
			// Whitespace text nodes have no children and are skipped, and a repeated name keeps
			// its last value.
			for (int i = 0; i < size; i++) {
				Node attr = attributeNodes.item(i);
				Node firstChild = attr.getFirstChild();
				if (firstChild != null) {
					String name = attr.getNodeName();
					String value = firstChild.getNodeValue();
					e.set(name, value);
				}
			}
		}
		return r;
	}

	private static final Document parseXml(String s)
			throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities; ignored where the parser does not support it
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		try {
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(s));
		return db.parse(is);

	}

}
