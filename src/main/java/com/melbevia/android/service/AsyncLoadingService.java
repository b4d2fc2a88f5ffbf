package com.melbevia.android.service;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs queued jobs one after another on a single background worker, and reports each result, or
 * the exception that the job threw, to the job's listener on that worker.
 */
public class AsyncLoadingService {
	private final LinkedBlockingQueue<Object[]> mJobs = new LinkedBlockingQueue<Object[]>();
	private Thread mWorker;

	public void startService() {
		mWorker = new Thread("AsyncLoadingService") {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						Object[] pair = mJobs.take();
						runJob((AsyncJob) pair[0], (AsyncJobListener) pair[1]);
					}
				} catch (InterruptedException e) {
					// stopped
				}
			}
		};
		mWorker.setDaemon(true);
		mWorker.start();
	}

	public void doJob(AsyncJob job, AsyncJobListener listener) {
		mJobs.add(new Object[] { job, listener });
	}

	public void stopService() {
		if (mWorker != null) {
			mWorker.interrupt();
			mWorker = null;
		}
		mJobs.clear();
	}

	private static void runJob(AsyncJob job, AsyncJobListener listener) {
		Object result;
		try {
			result = job.doJob();
		} catch (Exception e) {
			listener.onException(e, job);
			return;
		}
		listener.jobDone(result, job);
	}
}
