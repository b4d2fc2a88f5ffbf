/*
 * Shows a screen listing the publisher's other apps, built from a string-array resource and
 * filtered by the device's SDK level and language. onCreate first fills the shared static list
 * through loadAppInfo. If nothing survives the filters, it opens the market search and closes
 * itself. Otherwise each entry becomes a row tagged with its AppConfig; onClick opens that app's
 * market page, and the header button opens the website.
 */
package com.prisavik.android.app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class AboutUsActivity extends Activity implements View.OnClickListener {

	/**
	 * One app row: the package to look up in the market, plus the R field values for its icon,
	 * title and description, found by reflection.
	 */
	private static final class AppConfig {
		String packageName;
		int icon;
		int title;
		int description;
	}

	/**
	 * Filled once per process by loadAppInfo and then reused by every instance, so the SDK and
	 * language filters reflect the values seen on first load.
	 */
	private static ArrayList<AppConfig> AppList;

	/**
	 * Each prefix is joined with an entry's first field to form an R field name; suffix bus gives
	 * icon_bus, app_title_bus and app_description_bus.
	 */
	private static String PREFIX_APP_ICON_RESOURCE = "icon_";
	private static String PREFIX_APP_TITLE_RESOURCE = "app_title_";
	private static String PREFIX_APP_DESCRIPTION_RESOURCE = "app_description_";

	public static final void showAboutUs(Activity caller) {
		Util.startActivity(AboutUsActivity.class, caller);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lib_aboutus);
		loadAppInfo(this);
		// Null or empty both mean no app passed the filters; finish() follows the market launch so
		// the empty list screen does not stay open.
		if (AppList == null || AppList.size() == 0) {
			Aboutus.searchMarketForMyApps(this);
			finish();
		} else {
			final ImageView img = (ImageView) findViewById(R.id.lib_header_logo);
			if (Util.isLocaleChina()) {
				img.setBackgroundResource(R.drawable.logo_zh);
			} else {
				img.setBackgroundResource(R.drawable.logo_en);
			}
			buildAppList();
			findViewById(R.id.lib_header_button).setOnClickListener(this);
		}
	}

	/**
	 * Adds one row per cached AppConfig, in list order; the tag set on each row is what onClick
	 * reads to tell app rows apart from the header button.
	 */
	private void buildAppList() {
		LinearLayout container = (LinearLayout) findViewById(R.id.app_list_container);
		for (AppConfig config : AppList) {
			RelativeLayout r = (RelativeLayout) Util.inflateView(
					R.layout.lib_aboutus_app_entry, null, this);
			ImageView anchor = (ImageView) r.findViewById(R.id.lib_image_anchor);
			anchor.setImageResource(config.icon);
			((TextView)  r.findViewById(R.id.app_title)).setText(config.title);
			((TextView)  r.findViewById(R.id.app_description)).setText(config.description);
			r.setTag(config);
			r.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 1, 0, 1);
			r.setLayoutParams(lp);
			container.addView(r);
		}
	}

	// Each entry of the app list is "resourceSuffix,packageName,minSdk,languages".
	private static final void loadAppInfo(Activity context) {
		// Example: entry "bus,some.pkg,4,all" on SDK 8 is kept, since 4 <= 8 and all accepts any
		// language; an entry with minSdk 9 is dropped. The language test is a substring search.
		if (AppList == null) {
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			final String language = Locale.getDefault().getLanguage();
			AppList = new ArrayList<AppConfig>();
			final String[] appNames = context.getResources().getStringArray(
					R.array.app_list);
			final Class<?> drawableClass = com.prisavik.android.app.common.R.drawable.class;
			final Class<?> stringClass = com.prisavik.android.app.common.R.string.class;
			for (String name : appNames) {
				final String[] info = name.split(",");
				int minSdk = Integer.parseInt(info[2]);
				String supportedLanguage = info[3];
				if (minSdk <= sdkVersion
						&& ("all".equals(supportedLanguage) || supportedLanguage
								.indexOf(language) != -1)) {
					AppConfig c = new AppConfig();
					String rid = info[0];
					c.packageName = info[1];
					// The resource ids are read by name as static int fields of the R classes, so
					// each entry's suffix needs all three matching resources.
					try {
						c.icon = drawableClass.getField(
								PREFIX_APP_ICON_RESOURCE + rid).getInt(null);
						c.title = stringClass.getField(
								PREFIX_APP_TITLE_RESOURCE + rid).getInt(null);
						c.description = stringClass.getField(
								PREFIX_APP_DESCRIPTION_RESOURCE + rid).getInt(
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					AppList.add(c);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// App rows carry an AppConfig tag and open that package's market page; the header button
		// has no such tag and is matched by id instead.
		final Object o = v.getTag();
		if (o != null && o instanceof AppConfig) {
			Aboutus.searchMarketForApp(((AppConfig)o).packageName, this);
		}
		if (v.getId() == R.id.lib_header_button) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.sample-studio.example"));
			startActivity(intent);
		}
	}
}
