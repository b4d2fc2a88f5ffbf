package com.melbevia.android.api;

/**
 * Process-wide cache hook. A subclass registers itself, and getInstance returns null until one has
 * done so.
 */
public abstract class CachingService {
	/**
	 * The default maximum number of entries that this caching service will keep.
	 */
	public static final int MaxCacheSize = 800;
	
	/**
	 * The default retention time for cache entries. One month.
	 */
	public static final int MaxCacheTime = 3600*24*30;
	
	private static CachingService instance = null;
	
	protected static void registerService(CachingService s) {
		// A later registration replaces the earlier one.
		instance = s;
	}

	/**
	 * Tries to get a cached entry with the given query url.
	 * @param queryUrl
	 * @return The result if a entry is found, otherwise return null.
	 */
	public abstract String getEntry(String queryUrl);
	
	/**
	 * Stores an entry for future use.
	 * @param queryUrl
	 * @param content
	 */
	public abstract void putEntry(String queryUrl, String content);
	
	/**
	 * Delete a entry for a query url.
	 * @param queryUrl
	 * @return the number of entries deleted (typically 0 or 1).
	 */
	public abstract int deleteEntry(String queryUrl);
	
	/**
	 * Clear old entries.
	 * @param olderThan The specified time before the current time, in seconds.
	 */
	public abstract int clearOlderCache(int olderThan);
	
	/**
	 * Get the total entry count of the cache store.
	 */
	public abstract int getEntryCount();
	
	/**
	 * Get the static instance.
	 */
	public static CachingService getInstance() {
		return instance;
	}
	
}
