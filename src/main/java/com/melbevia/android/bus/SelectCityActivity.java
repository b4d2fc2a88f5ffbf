/*
 * Shows a pageable list of cities and hands the one the user taps back to the calling activity as
 * its result. A caller starts it with startActivityForPickingCity and matches
 * RequestCode_PickingCity in its result handler. The inner CityListAdapter fetches the city list
 * through DataLoader, and the scroll listener asks it for the next page once the last row comes
 * into view. Lifecycle calls are forwarded to an Addon2 instance.
 */
package com.melbevia.android.bus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavik.android.app.common.Addon2;
import com.melbevia.android.api.Entry;
import com.melbevia.android.bus.network.DataLoader;
import com.melbevia.android.bus.util.Util;
import com.melbevia.android.ui.AutoLoadingAdapter;

import java.util.ArrayList;

public class SelectCityActivity extends Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	private ListView mListViewCityList = null;
	private CityListAdapter mCityListAdapter = null;
	private Addon2 addon = null;

	public static final int RequestCode_PickingCity = 1;	

	/**
	 * Launches for a result, so the chosen city comes back through the caller's onActivityResult
	 * under RequestCode_PickingCity.
	 */
	public static void startActivityForPickingCity(Activity callingActivity){
		Intent suggestion = new Intent();
		suggestion.setComponent(new ComponentName(callingActivity, SelectCityActivity.class));
		callingActivity.startActivityForResult(suggestion, RequestCode_PickingCity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		// Handles must be found before initComponents wires them together, or the list and adapter
		// would still be null there.
		initHandles();
		initComponents();  
		addon = new Addon2();
		addon.onCreate(this);
	}
	
	private void initHandles(){
		mListViewCityList = (ListView)this.findViewById(R.id.listview_citylist);
		mCityListAdapter = new CityListAdapter();
	}
	
	private void initComponents(){
		mListViewCityList.setAdapter(mCityListAdapter);
		mListViewCityList.setOnScrollListener(this);
		mListViewCityList.setOnItemClickListener(this);
		
		// Pages of 20 entries; the first page is requested at once, and later pages come from
		// onScroll.
		mCityListAdapter.setDefaultPageSize(20);
		mCityListAdapter.loadMoreData();
	}

	@Override
	public void onPause() {
		super.onPause();
		addon.onPause(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		addon.onStart(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		addon.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Releases the adapter's loading resources along with the activity.
		mCityListAdapter.destroy();
		addon.onDestroy(this);
	}
	
	/**
	 * Loads one more page only when the last row is visible, no load is already running and the
	 * adapter says more data exists.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		CityListAdapter listAdapter = (CityListAdapter)(view.getAdapter());
		if(listAdapter.isLoading()||!listAdapter.canLoadMore()){
			return;
		}
		if(visibleItemCount==0){
			return;
		}
		// For example, first=0, visible=10, total=10 means everything fits on screen, so nothing
		// is loaded; first=15, visible=5, total=20 does trigger a load.
		if(firstVisibleItem==0 && (firstVisibleItem+visibleItemCount)==totalItemCount){
			//do not load data if all the items can be fit into one page
			return;
		}		
		if(firstVisibleItem+visibleItemCount==totalItemCount){
			listAdapter.loadMoreData();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	class CityListAdapter extends AutoLoadingAdapter<Entry>{
		private DataLoader busLoader = null;		
		public CityListAdapter(){			
			busLoader = new DataLoader();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null result from the base adapter means a plain city row is needed; a non-null
			// view is returned as is.
			View result = super.getView(position, convertView, parent);
			if(result == null){
				// Reuses the recycled view only when it is a TextView, since the city row is set
				// through setText.
				if(convertView!=null && convertView instanceof TextView){
					result= convertView;
				}else{
					result = Util.inflateView(R.layout.list_entry_city_name,null,parent.getContext());
				}
				Entry entry = getItem(position);
				((TextView)result).setText(entry.getString("city"));
			}
			return result;
		}
		@Override
		protected ArrayList<Entry> doLoadData() throws Exception{
			return busLoader.loadCityList();
		}
		
		@Override
		protected void onError(final Exception e) {
			// Posts the toast through the adapter's handler rather than showing it directly from
			// this callback.
			mHandler.post(new Runnable(){
				public void run() {
					// Classes from a java.net package, such as java.net.UnknownHostException, get
					// the network message; anything else gets the general error.
					if(e.getClass().getPackage().getName().indexOf("java.net")>=0){
						Toast.makeText(SelectCityActivity.this, R.string.msg_network_error, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(SelectCityActivity.this, R.string.msg_general_error, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = mCityListAdapter.getItem(position);
		// Items that are not Entry objects are ignored, so the activity stays open.
		if(obj!=null&&obj instanceof Entry){
			Intent intent = new Intent();
			// The chosen city name is returned under the "city" extra with RESULT_OK, and the
			// activity closes.
			intent.putExtra("city", ((Entry)obj).getString("city"));
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}
}
