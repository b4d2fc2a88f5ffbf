/*
 * Lists the stops of one bus line, loaded by BusListAdapter through DataLoader, and highlights and
 * scrolls to a chosen stop. onCreate first resolves the line id, stop id, name and description,
 * then builds the views and starts the load; if nothing resolves, the screen closes at once. The
 * map button stays disabled until loading finishes, and both it and a tap on a stop hand the
 * loaded stops to BusLineDetailMapActivity through BusDataHolder. The header and window title
 * split the line name into name and route with Util when that works.
 */
package com.melbevia.android.bus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.prisavik.android.app.common.Addon2;
import com.melbevia.android.api.Entry;
import com.melbevia.android.api.Spec;
import com.melbevia.android.bus.network.DataLoader;
import com.melbevia.android.bus.util.Util;
import com.melbevia.android.ui.AutoLoadingAdapter;

import java.util.ArrayList;

/**
 * Shows the stations of one bus line. It reads its input from BusDataHolder, where currentBusLine
 * takes precedence over currentStation, and keeps it in its saved state when it is recreated.
 */
public class BusLineDetailListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	// handles
	private ListView mListViewBusList;
	private Button mButtonReturn;
	private Button mButtonMapMode;
	private TextView mTextViewBusName;
	private TextView mTextViewBusDescription;
	
	// adapter
	private BusListAdapter mBusListAdapter;
	
	// bus data
	private long mBusId = -1;
	private long mStationId = -1;
	private String mBusDescription;
	private String mBusName;
	
	private Addon2 addon;
	
	/**
	 * start activity
	 * @param callingActivity
	 */
	public static void startActivity(Activity callingActivity, long busId, long activeStationId, String busName, String busDescription) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(callingActivity, BusLineDetailListActivity.class));
		intent.putExtra("busId", busId);
		intent.putExtra("busName", busName);
		intent.putExtra("description", busDescription);
		
		// Only a positive id counts as a selected stop, so 0 and -1 leave the busStationId extra
		// out.
		if (activeStationId > 0) {
			intent.putExtra("busStationId", activeStationId);
		}
		callingActivity.startActivity(intent);
	}
	
	/**
	 * start activity
	 * @param callingActivity
	 */
	public static void startActivity(Activity callingActivity) {
		// No extras are set here, so BusDataHolder must already hold a line or a station before
		// this is called.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(callingActivity, BusLineDetailListActivity.class));
		callingActivity.startActivity(intent);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // When nothing resolves, the screen closes without building its views or adapter, which is
        // why onDestroy checks the adapter for null.
        if (!initParameters(savedInstanceState)) {
        	finish();
        }
        else {
        	
        	setContentView(R.layout.bus_line_detail_list);
            initHandles();
            initComponents();
            
            addon = new Addon2();
    		addon.onCreate(this);
        }
    }
    
    /**
     * get input params
     */
    private boolean initParameters(Bundle savedInstanceState) {
    	
    	// A recreated screen (e.g. on rotation) keeps its own line: the holder is reset by then.
    	if (savedInstanceState != null) {
    		// The keys read here must match those written in onSaveInstanceState; renaming one
    		// side alone loses that value on restore.
    		this.mBusId = savedInstanceState.getLong("busId");
    		this.mStationId = savedInstanceState.getLong("busStationId");
    		this.mBusDescription = savedInstanceState.getString("description");
    		this.mBusName = savedInstanceState.getString("busName");
    		return true;
    	}
    	
    	// params
    	Entry busLine = BusDataHolder.currentBusLine;
    	if (busLine != null) {
    		this.mBusId = busLine.getLong(Spec.BusLine.Id);
    		// The selected stop comes from the holder's separate id, not from the line entry, so
    		// it stays -1 when no stop was chosen.
    		this.mStationId = BusDataHolder.currentSelectedStationId;
    		this.mBusDescription = busLine.getString(Spec.BusLine.Field_Description);
    		this.mBusName = busLine.getString(Spec.BusLine.Field_Name);
    		return true;
    	}
    	else {
    		Entry busStation = BusDataHolder.currentStation;
    		if (busStation != null) {
    			// In the station case the line is found through the station's bus id, and that
    			// station becomes the highlighted stop.
    			this.mBusId = busStation.getLong(Spec.BusStation.Field_BusId);
    			this.mStationId = busStation.getLong(Spec.BusStation.Id);
    			this.mBusDescription = busStation.getString(Spec.BusStation.Field_Description);
    			this.mBusName = busStation.getString(Spec.BusStation.Field_BusName);
    			return true;
    		}
    		else
    		{
    			System.err.println("-------- Error, ether bus line or bus station must be set");
    		}
    	}
    	
    	return false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putLong("busId", mBusId);
    	outState.putLong("busStationId", mStationId);
    	outState.putString("description", mBusDescription);
    	outState.putString("busName", mBusName);
    }
    
    /**
     * init handles and data
     */
    private void initHandles() {
    	
    	mButtonReturn = (Button) findViewById(R.id.button_return);
    	mButtonMapMode = (Button) findViewById(R.id.button_map_mode);
    	mListViewBusList = (ListView) findViewById(R.id.listview);
    	
    	mTextViewBusName = (TextView) findViewById(R.id.textview_busName);
    	mTextViewBusDescription = (TextView) findViewById(R.id.textview_busDescription);
    	
        // -------- create adapter
        mBusListAdapter = new BusListAdapter();
    }
    
    /**
     * init handles and data
     */
    private void initComponents() {
    	
        // -------- set components
        
        // -------- button map
        mButtonMapMode.setOnClickListener(this);
        // afterDataLoaded turns it on, so the map cannot be opened before the first load has
        // completed.
        mButtonMapMode.setEnabled(false); // will enable later
        
        // -------- button return
        mButtonReturn.setOnClickListener(this);
        
        // -------- set adapter to touch view
        mListViewBusList.setAdapter(mBusListAdapter);
        mListViewBusList.setOnItemClickListener(this); // click
        
        // -------- load data
    	// initial data
        mBusListAdapter.setBusInfo(this.mBusId, this.mStationId);
        // setBusInfo has to come first: doLoadData reads busId and getView compares rows against
        // stationId.
        mBusListAdapter.loadMoreData();
  
        // an till here the busName and busDescription is already set
        String busName = mBusName;
        String busDescription = mBusDescription;
        
        // update conditional bus name and description
        String[] tokens = Util.extractBusNameAndRoute(mBusName);
        // When the name splits, tokens[0] becomes the header and tokens[1] the route, followed by
        // three spaces and the original description in brackets; otherwise name and description
        // are shown unchanged.
        if (tokens != null) {
        	busName = tokens[0];
        	busDescription = tokens[1] + "   [" + mBusDescription +"]";
        }
        
        mTextViewBusName.setText(busName);
        mTextViewBusDescription.setText(busDescription);
        
        updateTitleBar(this, busName);
    }
    
    /**
     * utility, update title bar
     * @param activity
     * @param busName
     */
    public static void updateTitleBar(Activity activity, String busName) {
    	
    	// title bar
        String city = Util.getPrefString(ViewByCityActivity.Pref_Bus_City, activity);
        // With no city saved in the preferences the title is left as it was.
        if (city !=null) {
        	 Resources res = activity.getResources();
        	 // The title reads app name, " - ", city, a space, then the line name.
        	 String title = res.getString(R.string.app_name) + " - " + city  + " " + busName;
        	activity.setTitle(title);
        }
    }
    
    // ---------------- event handles ----------------------
    @Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call below for the analytics agent.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reaches addon only after onCreate has created it on the successful path.
		addon.onStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// clear adapter
		if (mBusListAdapter != null) {
			// Lets the adapter release what it holds when the screen goes away.
			mBusListAdapter.destroy();
		}
	}
    
    /** handler */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_return: {

            	// return to last page
            	this.finish();
                break;
            }
            // Unlike a tap on a stop, this leaves the rest of the holder as it is, and copies the
            // loaded stops into a new list so later changes to the adapter's own list do not reach
            // it.
            case R.id.button_map_mode: {

            	// map mode
            	// passing data by the static holder, cheat
            	BusDataHolder.currentBusStationList = new ArrayList<Entry>(mBusListAdapter.getAllData());
            	BusLineDetailMapActivity.startActivity(this);
                break;
            }
        }
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	// clicked entry
    	ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
    	// Items that are not entries come back null and are ignored.
    	Entry busStation = (Entry) listAdapter.getItem(position);
    	
    	// The holder is cleared first, so the map screen gets only this line's stops and the
    	// tapped stop's id, with currentBusLine and currentStation left null.
    	if (busStation != null) {
    		
    		// pass the data to map list
    		BusDataHolder.reset();
    		
    		BusDataHolder.currentBusStationList = new ArrayList<Entry>(mBusListAdapter.getAllData());
    		BusDataHolder.currentSelectedStationId = busStation.getLong(Spec.BusStation.Id);
    		
    		BusLineDetailMapActivity.startActivity(this);
    	}
	}

    // ---------------- extended adapter ----------------------
    class BusListAdapter extends AutoLoadingAdapter<Entry> {
    	
    	//params
    	private long busId = -1;
    	/**
    	 * Compared against each row's id in getView to pick the highlighted row.
    	 */
    	private long stationId = -1;
    	
    	// data loader
    	private DataLoader busLoader = null;
    	
    	public BusListAdapter() {
    		busLoader = new DataLoader(); 
    	}
    	
    	/**
    	 * set bus info
    	 * @param busId
    	 * @param stationId
    	 */
    	public void setBusInfo(long busId, long stationId) {
    		this.busId = busId;
    		this.stationId = stationId;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// A station row is built here only when the base adapter returns null; any view the
    		// base class returns is passed through untouched.
    		View r = super.getView(position, convertView, parent);
    		if (r == null) {
    			
    			// if convert view is right
    			if (convertView != null && convertView.findViewById(R.id.title) != null) {
    				r = convertView;
                }
                else {
                	// create
	    			r = Util.inflateView(R.layout.list_entry_bus_station, null, parent.getContext());
                }
            
        		Entry entry = getItem(position);
    			
    			// set text
	    		TextView title = (TextView) r.findViewById(R.id.title);
	    		title.setText(entry.getString(Spec.BusStation.Field_StopName));
	    		
	    		TextView seq = (TextView) r.findViewById(R.id.seq);
	    		// Seq is shown one higher, so a stored 0 reads as "1.".
	    		seq.setText((entry.getInt(Spec.BusStation.Field_Seq) + 1) + ".");
	    		
	    		// if selected, show different color
	    		if (entry.getLong(Spec.BusStation.Id) == stationId) {
	    			// The selected stop's colour takes precedence over the alternating even and
	    			// odd colours.
	    			r.setBackgroundColor(0xffffff22);
	    		}
	    		// set even and odd items background color
	            else if (position % 2 == 0) 
	            { 
	                r.setBackgroundColor(BusLineDetailListActivity.this.getResources().getColor(R.color.entry_even)); 
	            }
	            else
	            {
	            	 r.setBackgroundColor(BusLineDetailListActivity.this.getResources().getColor(R.color.entry_odd));
	            }
    		}
    		
    		return r;
    	}
    	
    	@Override
    	protected ArrayList<Entry> doLoadData() throws Exception {
    		
    		// load the bus stations
    		return busLoader.loadBusStationByBusId(busId);
    	}
    	
    	@Override
    	protected void afterDataLoaded(ArrayList<Entry> data) {
    		
    		// enable the map mode button
    		mButtonMapMode.setEnabled(true);
    		
    		// Finds the selected stop by a linear search and places it 100 pixels below the list
    		// top; if no stop matches, the list stays where it is.
    		if (BusLineDetailListActivity.this.mStationId > 0) {
    			
    			// scroll to target station
    			ArrayList<Entry> stations = getAllData();
    			int len = stations.size();
    			for (int i=0; i<len; i++) {
    				Entry station = stations.get(i);
    				if (station.getLong(Spec.BusStation.Id) == BusLineDetailListActivity.this.mStationId) {
    					mListViewBusList.setSelectionFromTop(i, 100);
    					break;
    				}
    			}
    		}

    	}
    	
    	@Override
    	protected void onError(final Exception e) {
    		
			// The toast is posted to mHandler rather than shown directly, so it runs on that
			// handler's thread.
			mHandler.post(new Runnable() {
				public void run() {
					
					// toast
					if (e.getClass().getPackage().getName().indexOf("java.net") >= 0) {
						Toast.makeText(BusLineDetailListActivity.this, R.string.msg_network_error, Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(BusLineDetailListActivity.this, R.string.msg_general_error, Toast.LENGTH_LONG).show();
					}
			}});
    	}
    	

    }
    
}
