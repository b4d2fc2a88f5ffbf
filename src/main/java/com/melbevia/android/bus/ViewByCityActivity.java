/*
 * Shows bus lines or stops for the chosen city in a list that fetches further pages as the user
 * scrolls near its end. The shared mSearchFilter holds the city, search mode and keyword. The
 * search dialog, the city picker result and the startup code each change this filter and then call
 * searchFilterUpdated to restart loading. The list adapter and the item click handler both read
 * the filter's mode to decide how to treat an entry. Past search keywords, the chosen city and the
 * app version number are kept in preferences between runs.
 */
package com.melbevia.android.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavik.android.app.common.AboutUsActivity;
import com.prisavik.android.app.common.Addon2;
import com.melbevia.android.api.CachingService;
import com.melbevia.android.api.Entry;
import com.melbevia.android.bus.network.DataLoader;
import com.melbevia.android.bus.util.BusSearchFilter;
import com.melbevia.android.bus.util.Constants;
import com.melbevia.android.bus.util.Util;
import com.melbevia.android.location.LocationHelper;
import com.melbevia.android.service.SqliteCachingService;
import com.melbevia.android.ui.AutoLoadingAdapter;
import com.melbevia.android.update.UpdateManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The activity is its own scroll, click and item-click listener, so every button, dialog button
 * and list event is handled in onScroll, onClick and onItemClick.
 */
public class ViewByCityActivity extends Activity implements AbsListView.OnScrollListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Preference key for the selected city name. It is written with a default on first run and
	 * again whenever a different city is picked.
	 */
	public static final String Pref_Bus_City = "pref_bus_city";
	/**
	 * Shared by all instances because it is static. It keeps its initial pair until a cell
	 * location arrives with State_Ok.
	 */
	public static int[] cellLngLat=new int[]{-1000,-1000};
	/**
	 * Builds list rows from loaded entries and fetches each page with the query that matches the
	 * current search mode.
	 */
	class BusListAdapter extends AutoLoadingAdapter<Entry> {

		/**
		 * Keeps the loader's state across pages; searchFilterUpdated clears it so a new search
		 * starts over.
		 */
		private DataLoader busLoader = null;
		public BusListAdapter() {
			busLoader = new DataLoader();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A non-null row from the base class is returned unchanged; only a null result means
			// an entry row must be built here.
			View row = super.getView(position, convertView, parent);

			if (row == null) {
				// A recycled view is reused only if it contains a title view, so a row built from
				// a different layout is never filled in.
				if (convertView != null
						&& convertView.findViewById(R.id.title) != null) {
					row = convertView;
				} else {
					row = Util.inflateView(R.layout.list_entry_bus_line, null,
							parent.getContext());
				}

				Entry entry = getItem(position);

				String name = "";
				String desc = "";

				// mode 2: search by line, mode 1: search by station
				if (mSearchFilter.mode == 2) {
					// When the line name cannot be split, the whole name becomes the title and the
					// description stays blank.
					String fullName = entry.getString("name");
					String[] names = Util.extractBusNameAndRoute(fullName);
					if (names != null) {
						name = names[0];
						desc = names[1];
					} else {
						name = fullName;
						desc = "";
					}
				} else if (mSearchFilter.mode == 1) {
					name = entry.getString("stopName");
					desc = entry.getString("busName");
				}
				
				((TextView) row.findViewById(R.id.title)).setText(name);
				((TextView) row.findViewById(R.id.description)).setText(desc);

				// Rows alternate colours: positions 0 and 2 get entry_even, positions 1 and 3 get
				// entry_odd.
				if (position % 2 == 0) {
					row.setBackgroundColor(ViewByCityActivity.this
							.getResources().getColor(R.color.entry_even));
				} else {
					row.setBackgroundColor(ViewByCityActivity.this
							.getResources().getColor(R.color.entry_odd));
				}
			}

			return row;
		}

		/**
		 * Resets the adapter and clears the loader before passing it the filter, so the first page
		 * loaded belongs to the new search.
		 */
		public void searchFilterUpdated() {
			super.reset();
			busLoader.clear();
			busLoader.setSearchFilter(mSearchFilter);
			loadMoreData();
		}

		@Override
		protected ArrayList<Entry> doLoadData() throws Exception {
			// Any mode other than 2 runs the station query, while getView fills station text only
			// for mode 1.
			return (mSearchFilter.mode == 2) ? busLoader
					.searchBusByLine() : busLoader.searchBusByStation();
		}

		@Override
		protected void onError(final Exception e) {
			// The toast is posted through mHandler and is skipped if the activity is already
			// finishing.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!ViewByCityActivity.this.isFinishing()) {
						// For example, java.net.UnknownHostException comes from package java.net
						// and shows the network error; any exception from another package shows
						// the general error.
						if (e.getClass().getPackage().getName()
								.indexOf("java.net") >= 0) {
							Toast.makeText(ViewByCityActivity.this,
									R.string.msg_network_error,
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ViewByCityActivity.this,
									R.string.msg_general_error,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}

	private ListView mListViewBusList;
	private BusListAdapter mBusListAdapter;

	private Button mButtonSearch;
	private Button mButtonSelectCity;
	private Button mButtonClearCache;
	private TextView mTextViewCityName;
	private AutoCompleteTextView mSearchKeyword;

	private BusSearchFilter mSearchFilter;

	private InputMethodManager mInputMethodManager;

	private HashSet<String> mKeywordSet;
	private ArrayAdapter<String> mKeywordListAdapter;

	private Dialog mSearchDialog;
	
	private Addon2 addon;

	static {
		// A static initializer, so it runs once when the class is first loaded, before any
		// instance exists.
		Addon2.YoumiHook.init("YOUMI_APP_ID", "YOUMI_APP_SECRET", false, R.id.root, true);
	}
	
	public static void startActivity(Activity activity) {
		Intent startIntent = new Intent();
		startIntent.setComponent(new ComponentName(activity, ViewByCityActivity.class));
		activity.startActivity(startIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with Constants.saveSpec in onDestroy.
		Constants.setupSpec(this);

		setContentView(R.layout.view_by_city);

		updateTitleBar();

		// initHandles must run first because initComponents uses the views, adapter and filter
		// that it creates.
		initHandles();
		initComponents();

		UpdateActivity.asyncCheckUpdate(this);
		
     	// Created in onCreate so it already exists when onStart, onResume, onPause and onDestroy
     	// forward to it.
     	addon=new Addon2();
		addon.onCreate(this);
		
		checkVersion();
		getCurrentCellLocation();
	}

	@Override
	protected void onStart() {
		super.onStart();
		addon.onStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		addon.onPause(this);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		addon.onResume(this);
	}
	
	private void getCurrentCellLocation(){
		LocationHelper.tryToGetLocation(this, new LocationHelper.LocationListener(){

			public void onLocationGot(int lng, int lat,
					int provider, int state) {
				if(state==LocationHelper.State_Ok){
					// Both coordinates are updated together, and only on success.
					cellLngLat[0]=lng;
					cellLngLat[1]=lat;
				}
			}
			
		}, LocationHelper.Provider_Cell, 60);
	}
	private void checkVersion(){
		try{
			// Example: with "12" stored and the app now at 13, the cache is cleared and "13" is
			// saved. With nothing stored, the number is only recorded. A stored value that cannot
			// be parsed throws, and the catch prints it.
			String vs=Util.getPrefString("Version", this);
			int currentNumber=UpdateManager.getApplicationVersionNumber(this);
			if(vs==null){
				Util.savePrefString("Version", Integer.toString(currentNumber), this);
			}else{
				int storedVersion=Integer.parseInt(vs);
				if(currentNumber>storedVersion){
					CachingService cs=CachingService.getInstance();
					if(cs!=null)cs.clearOlderCache(0);
					Util.savePrefString("Version", Integer.toString(currentNumber), this);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void initHandles() {
		(new SqliteCachingService(this)).registerSelf();
		mListViewBusList = (ListView) findViewById(R.id.listview);
		mBusListAdapter = new BusListAdapter();

		mTextViewCityName = (TextView) findViewById(R.id.textview_city);
		mButtonSearch = (Button) findViewById(R.id.button_search);
		mButtonSelectCity = (Button) findViewById(R.id.button_select_city);
		mButtonClearCache = (Button) findViewById(R.id.button_clear_cache);

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mKeywordSet = new HashSet<String>();

		mSearchFilter = new BusSearchFilter();
	}

	private void initComponents() {
		mListViewBusList.setAdapter(mBusListAdapter);
		mListViewBusList.setOnScrollListener(this);
		mListViewBusList.setOnItemClickListener(this);

		mButtonSelectCity.setOnClickListener(this);
		mButtonSearch.setOnClickListener(this);
		mButtonClearCache.setOnClickListener(this);

		findViewById(R.id.button_location_search).setOnClickListener(this);

		findViewById(R.id.button_about).setOnClickListener(this);

		String city = Util.getPrefString(Pref_Bus_City, this);
		// On first run, the default city from resources is used and saved.
		if (city == null) {
			city = getString(R.string.string_default_city);
			Util.savePrefString(Pref_Bus_City, city, this);
		}

		mTextViewCityName.setText(city);

		mSearchFilter.city = city;
		// Searches start in line mode with pages of 20, and the first load begins at once.
		mSearchFilter.mode = 2;
		mBusListAdapter.setDefaultPageSize(20);
		mBusListAdapter.searchFilterUpdated();

		mKeywordListAdapter = new ArrayAdapter<String>(ViewByCityActivity.this,
				android.R.layout.simple_dropdown_item_1line,
				new ArrayList<String>());

		// load keywords
		String keywordListString = Util.getPrefString("keyword", this);
		if (keywordListString != null && keywordListString.length() != 0) {
			// Keywords are stored joined by ';'. Example: "a;b;a" gives the adapter a and b once
			// each, because the HashSet rejects the repeated a.
			String[] keywordList = keywordListString.split(";");
			if (keywordList != null && keywordList.length > 0) {
				for (String keyword : keywordList) {
					if (mKeywordSet.add(keyword)) {
						mKeywordListAdapter.add(keyword);
					}
				}
			}
		}
	}

	private void updateTitleBar() {
		String city = Util.getPrefString(Pref_Bus_City, this);
		// In onCreate this runs before initComponents saves the default city, so on first run the
		// title stays unchanged until a city is picked.
		if (city != null) {
			String title = getResources().getString(R.string.app_name) + " - "
					+ city;
			setTitle(title);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mBusListAdapter != null) {
			mBusListAdapter.destroy();
		}

		// save keywords
		StringBuffer buf = new StringBuffer();
		// The length check runs after each append, so the saved text can pass 1000 by up to one
		// keyword plus its separator.
		for (String s : mKeywordSet) {
			buf.append(s);
			buf.append(';');

			// limit the max length of keywords to 1000
			if (buf.length() > 1000) {
				break;
			}
		}
		if (buf.length() > 0) {
			// Removes the trailing ';' left by the loop.
			buf.deleteCharAt(buf.length() - 1);
		}

		Util.savePrefString("keyword", buf.toString(), this);

		mKeywordListAdapter.clear();
		
		Constants.saveSpec(this);

		CachingService s = CachingService.getInstance();
		if (s != null && s instanceof SqliteCachingService) {
			((SqliteCachingService) s).unregisterSelf();
		}
		
		addon.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SelectCityActivity.RequestCode_PickingCity:
			if (resultCode == Activity.RESULT_OK) {
				String city = data
						.getStringExtra("city");
				
				// Picking the city already in use does nothing, so the list is not reloaded.
				if(!mSearchFilter.city.equals(city)) {
					mSearchFilter.city = city;
					Util.savePrefString(Pref_Bus_City, data
							.getStringExtra("city"),
							this);
					mBusListAdapter.searchFilterUpdated();
					updateTitleBar();
					mTextViewCityName.setText(city);
				}
			}
			break;
		}
	}

	private final static int Dialog_Search = 1;

	private void doSearch() {
		// The reload starts before the keyword is recorded. An empty keyword is never added to the
		// history.
		mBusListAdapter.searchFilterUpdated();

		// add current keyword to keywords list
		String keyword = mSearchFilter.keyword;
		if (keyword != null && keyword.length() > 0) {
			if(mKeywordSet.add(keyword)){
				mKeywordListAdapter.add(keyword);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case Dialog_Search:
			dialog = prepareSearchDialog();
			break;
		}

		return dialog;
	}

	/**
	 * Reached only through onCreateDialog, so mSearchKeyword and mSearchDialog point at the one
	 * dialog the platform creates and then reuses for later showDialog calls.
	 */
	private Dialog prepareSearchDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.view_by_city_search_dialog);
		dialog.setTitle(R.string.title_search_dialog);
		dialog.findViewById(R.id.button_search_line).setOnClickListener(ViewByCityActivity.this);
		dialog.findViewById(R.id.button_search_station).setOnClickListener(ViewByCityActivity.this);
		mSearchKeyword = (AutoCompleteTextView) dialog
				.findViewById(R.id.text_keyword);
		mSearchKeyword.setAdapter(mKeywordListAdapter);

		mSearchDialog = dialog;

		mSearchKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Asks for the keyboard to be shown each time the keyword field gains focus.
					mSearchDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}

		});

		mSearchKeyword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// show the keyword drop down when the focused field is clicked
				if (v.hasFocus() && mKeywordSet.size() > 0) {
					mSearchKeyword.showDropDown();
				}
			}

		});

		return dialog;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_search:
			showDialog(Dialog_Search);
			break;
		case R.id.button_select_city:
			SelectCityActivity.startActivityForPickingCity(this);
			break;
		case R.id.button_about:
			AboutUsActivity.showAboutUs(this);
			break;
		case R.id.button_clear_cache:
			CachingService cs = CachingService.getInstance();
			if (cs != null)
				cs.clearOlderCache(-1);
			break;
		case R.id.button_location_search:
			MapSearch.startActivity(this);
			break;
		case R.id.button_search_station:
			// Both dialog buttons set the mode and keyword, search, then close the dialog; they
			// differ only in mode.
			mSearchFilter.mode = 1;
			mSearchFilter.keyword = mSearchKeyword.getText().toString();
			doSearch();
			mSearchDialog.dismiss();
			break;
		case R.id.button_search_line:
			mSearchFilter.mode = 2;
			mSearchFilter.keyword = mSearchKeyword.getText().toString();
			doSearch();
			mSearchDialog.dismiss();
			break;
		}
	}


	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = mBusListAdapter.getItem(position);
		
		// Returns early when the row has no Entry, so no detail screen opens.
		if (obj == null || !(obj instanceof Entry)) {
			return;
		}
		
		Entry entry = (Entry)obj;
		// Clears the holder first so that only the field matching the current mode is set when the
		// detail screen opens.
		BusDataHolder.reset();
		if (mSearchFilter.mode == 2) {
			BusDataHolder.currentBusLine = entry;
		} else if (mSearchFilter.mode == 1) {
			BusDataHolder.currentStation = entry;
		}
		
		BusLineDetailListActivity.startActivity(this);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Loading is skipped while a page is in flight or when no more pages remain.
		BusListAdapter listAdapter = ((BusListAdapter) view.getAdapter());
		
		if(listAdapter.isLoading() || !listAdapter.canLoadMore()) {
			return;
		}
		
		if (visibleItemCount == 0) {
			return;
		}
		
		// Example: first=0, visible=10, total=10 means every row already fits on screen, so
		// nothing loads. first=15, visible=5, total=20 reaches the end and loads the next page.
		if (firstVisibleItem == 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
			return;
		}

		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			listAdapter.loadMoreData();
		}
	}
	
	/**
	 * Left empty; paging depends only on onScroll.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
