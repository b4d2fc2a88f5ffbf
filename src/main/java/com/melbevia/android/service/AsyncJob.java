package com.melbevia.android.service;

/**
 * A piece of work that AsyncLoadingService runs on its background worker.
 */
public interface AsyncJob {
	public Object doJob() throws Exception;
}
