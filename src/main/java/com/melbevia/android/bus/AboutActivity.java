/*
 * Shows the about screen: the email and website texts become tappable links, the title joins the
 * app name with the installed version name, and a download button opens a page for the train
 * package. When UpdateManager reports a market app installed the button opens the market link, and
 * otherwise a direct download link.
 */
package com.melbevia.android.bus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melbevia.android.bus.util.Constants;
import com.melbevia.android.update.UpdateManager;

public class AboutActivity extends Activity implements View.OnClickListener {

	/**
	 * start activity
	 * @param callingActivity
	 */
	public static void startActivity(Activity callingActivity) {
		// An explicit component intent, so the caller only passes itself and no intent filter is
		// involved.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(callingActivity, AboutActivity.class));
		callingActivity.startActivity(intent);
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        addLinks();
        
        // click listener
        Button button = (Button) findViewById(R.id.button_download);
        button.setOnClickListener(this);
        
        // set title
        Resources res = getResources();
		// The version name comes from UpdateManager at creation time, so the title shows whatever
		// version is installed.
		setTitle(res.getString(R.string.app_name) + " " + UpdateManager.getApplicationVersionName(this));
    }
    
    
    private void addLinks() {
    	
        TextView emailView = (TextView) findViewById(R.id.email);  
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // text into links.
        Linkify.addLinks(emailView, Linkify.ALL);  
        
        TextView websiteView = (TextView) findViewById(R.id.website);  
        Linkify.addLinks(websiteView, Linkify.ALL); 
    }

	@Override
	public void onClick(View v) {
		
		// Only the download button is handled; clicks from any other view pass through the switch
		// doing nothing.
		switch (v.getId()) {
        	case R.id.button_download: {
        		
        		// check if the market is installed
        		if (UpdateManager.isMarketInstalled(this)) 
        		{      
        			// try market
        			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateManager.getMarketDownloadLink(Constants.Package_Train)));
                	startActivity(i);
        		}
        		else
        		{
        			// direct download
        			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateManager.getDirectDownloadLink(Constants.Package_Train)));
                	startActivity(i);
        		}
        		
        		break;
        	}
        }
	}
    
}
