/*
 * List adapter that pages data in through a background service. loadMoreData marks the adapter as
 * loading and hands itself to AsyncLoadingService, which calls doJob, and so the subclass's
 * doLoadData, and reports back through jobDone or onException. jobDone posts to mHandler, where
 * the page is appended and the loading flag cleared before notifyDataSetChanged. One extra row
 * shows a spinner while loading, or a no-match view when the list is empty. This getView returns
 * null for rows with data.
 */
package com.melbevia.android.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melbevia.android.bus.R;
import com.melbevia.android.bus.util.Util;
import com.melbevia.android.service.AsyncJob;
import com.melbevia.android.service.AsyncJobListener;
import com.melbevia.android.service.AsyncLoadingService;

import java.util.ArrayList;

abstract public class AutoLoadingAdapter<T> extends BaseAdapter implements AsyncJobListener ,AsyncJob{
	
	private boolean mIsLoading = false;
	/**
	 * Cleared when a page comes back null, empty, or shorter than mDefaultPageSize.
	 */
	private boolean mCanLoadMore = true;
	
	private View mWaitingView = null;
	private View mNoMatchView = null;
	/**
	 * At -1 the size check never stops a non-empty page, so only an empty or failed load ends
	 * paging.
	 */
	private int mDefaultPageSize = -1 ;
	
	protected ArrayList<T> mData = new ArrayList<T>();
	private AsyncLoadingService mAsyncLoadingService = new AsyncLoadingService();
	
	abstract protected ArrayList<T> doLoadData() throws Exception;
	abstract protected void onError(Exception e);
	
	
	protected Handler mHandler;
	
	/**
	 * Handler() binds to the constructing thread's looper, so that thread must have one; every
	 * result is applied there.
	 */
	public AutoLoadingAdapter() {
		mAsyncLoadingService.startService();
		mHandler = new Handler();
	}
	
	@Override
	public void jobDone(Object data, AsyncJob job) {
		// With page size 20, a page of 12 is appended and paging stops, while a page of 20 is
		// appended and more may be loaded.
		final ArrayList<T> newData = (ArrayList<T>) data;
		Runnable dataChangedNotification = new Runnable() {

			public void run() {
				synchronized (AutoLoadingAdapter.this) {
					if (newData == null || newData.size() == 0) {
						mCanLoadMore = false;
					}else{
						if(newData.size() < mDefaultPageSize){
							mCanLoadMore = false;
						}						
						mData.addAll(newData);
					}
					mIsLoading = false;
				}
				notifyDataSetChanged();		
				afterDataLoaded(newData);
			}
			
		};		
		mHandler.post(dataChangedNotification);		
	}
	
	/**
	 * A failure is treated as an empty page, which ends paging and clears the loading flag.
	 * onError is called directly, not through mHandler.
	 */
	@Override
	public void onException(Exception e, AsyncJob job) {
		e.printStackTrace();
		jobDone(null, job);
		onError(e);
	}
	
	@Override
	public Object doJob() throws Exception{
		return doLoadData();
	}
	
	/**
	 * Does not notify the list, so callers must call notifyDataSetChanged themselves.
	 */
	public void reset() {	
		mIsLoading = false;
		mCanLoadMore = true;
		mData.clear();
	}
	
	public void destroy() {
		mData.clear();
		mAsyncLoadingService.stopService();
		mWaitingView = null;
		mNoMatchView = null;
	}
	
	public boolean canLoadMore(){
		return mCanLoadMore;
	}
	
	public boolean isLoading(){
		return mIsLoading;
	}
	
	/**
	 * Does nothing once paging has ended; the notify comes first so the spinner row appears before
	 * the job starts.
	 */
	public void loadMoreData(){
		if(canLoadMore()){
			synchronized (this) {
				mIsLoading = true;
			}
			notifyDataSetChanged();
			mAsyncLoadingService.doJob(this, this);
		}		
	}
		
	public int getCount() {
		// Loading with 5 items gives 6 rows (the spinner), idle with 0 items gives 1 row (no
		// match), and idle with 5 items gives 5.
		return mIsLoading?mData.size() +1: Math.max(mData.size(),1);
	}

	public T getItem(int position) {
		return position >= mData.size()? null: mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public ArrayList<T> getAllData(){
		return mData;
	}
	
	public void setDefaultPageSize(int size){
		mDefaultPageSize = size;
	}
	
	protected void afterDataLoaded(ArrayList<T> data){
		
	};
	
	public View getView(int position, View convertView, ViewGroup parent){

		// Load spin
		// No result
		int size = mData.size();
		if(position < size){
			// We have data, just return the current View
			return null;	
		}else if (mIsLoading){
			if (mWaitingView == null) {
				mWaitingView = Util.inflateView(R.layout.list_entry_loading_spin, null, parent.getContext());
			}
			return mWaitingView;
		}else{
			if(size == 0){
				if (mNoMatchView == null){
					mNoMatchView = Util.inflateView(R.layout.list_entry_no_match, null, parent.getContext());
				}
				return mNoMatchView;
			}else{
				return null;
			}
		}
		
	}

}
