package com.melbevia.android.service;

/**
 * Told the outcome of an AsyncJob, on the worker thread; implementations post to their own
 * handler for UI work.
 */
public interface AsyncJobListener {
	public void jobDone(Object data, AsyncJob job);

	public void onException(Exception e, AsyncJob job);
}
