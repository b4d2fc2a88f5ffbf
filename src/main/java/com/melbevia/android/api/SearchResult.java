/*
 * Holds one search's parsed entries and their count, which SearchManager.search fills in. The
 * getters hand back the stored lists themselves.
 */
package com.melbevia.android.api;

import java.util.ArrayList;

/**
 * The class that contains the search result.
 *
 */
public class SearchResult {
	protected ArrayList<String> columnNames;
	protected int count;
	protected ArrayList<Entry> result;
	
	public int getCount() {
		return count;
	}

	public ArrayList<String> getAvailableColumnNames() {
		return columnNames;
	}
	
	public ArrayList<Entry> getResult() {
		return result;
	}
}
