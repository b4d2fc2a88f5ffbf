/*
 * Runs a background update check that opens this screen when an update is due, then trims the
 * shared cache. The screen shows one download link, from the market when it is installed and from
 * the website otherwise, and opens it in a viewer.
 */
package com.melbevia.android.bus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melbevia.android.api.CachingService;
import com.melbevia.android.update.UpdateManager;

public class UpdateActivity extends Activity implements View.OnClickListener{
	/*
	 * Statics
	 */
	public final static void asyncCheckUpdate(final Activity callingActivity){
		// Runs off the calling thread because the update check and cache trimming may take time.
		new Thread(){
			@Override
			public void run() {
				if(UpdateManager.shouldUpdate(callingActivity)){
					try {
						UpdateActivity.startActivity(callingActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//check caching service data
				try {
					CachingService cs = CachingService.getInstance();
					if(cs!=null){
						int expireAge = CachingService.MaxCacheTime;
						// While the cache holds more than MaxCacheSize entries, entries older than
						// the age limit are cleared, and the limit halves each round:
						// MaxCacheTime, then half of it, then a quarter.
						while(cs.getEntryCount()>CachingService.MaxCacheSize){
							cs.clearOlderCache(expireAge);
							expireAge = expireAge / 2;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public final static void startActivity(Activity callingActivity){
		Intent intent = new Intent();
		intent.setClass(callingActivity, UpdateActivity.class);
		callingActivity.startActivity(intent);
	}
	
	/*
	 * Instances
	 */
	private TextView mMarket;
	private TextView mWeb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		initComponents();
	}
	
	private void initComponents(){
		mMarket = (TextView)this.findViewById(R.id.textview_market);
		mWeb = (TextView)this.findViewById(R.id.textview_website);
		mMarket.setOnClickListener(this);
		mWeb.setOnClickListener(this);
		// Only one of the two links stays visible.
		if(UpdateManager.isMarketInstalled(this)){
			mWeb.setVisibility(View.GONE);
		}else{
			mMarket.setVisibility(View.GONE);
		}
	}
	
	public void onClick(View v) {
		Intent i = null;
		// Each link opens its download address with ACTION_VIEW.
		switch(v.getId()){
		case R.id.textview_market:
			i = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(UpdateManager.getMarketDownloadLink(this)));
			startActivity(i);
			break;
		case R.id.textview_website:
			i = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(UpdateManager.getDirectDownloadLink(this)));
			startActivity(i);			
			break;
		}
	}
	
}
