/*
 * Runs third-party SDK hooks alongside an Activity's lifecycle. Each lifecycle method first calls
 * every hook in RunInEveryActivity, then at most one hook from RunOnlyOne: the first reporting
 * forceUse or, if none does, the first reporting shouldUse. Which ad hook qualifies depends on the
 * static init values of YoumiHook and AdmobHook and on the China flag that the static block takes
 * from the default locale, so the init calls must come before the lifecycle calls.
 */
package com.prisavik.android.app.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.admob.android.ads.AdView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

import net.youmi.android.AdManager;

public class Addon2 {
	
	/**
	 * Holds UMengHook, whose pause and resume are passed to MobclickAgent.
	 */
	private ArrayList<AddonHook> RunInEveryActivity;
	/**
	 * At most one of these runs per call; list order sets priority, so YoumiHook is checked before
	 * AdmobHook.
	 */
	private ArrayList<AddonHook> RunOnlyOne;

	/**
	 * Construct the AddonHook objects of a particular group of add-ons,
	 * and also set them in proper container depending on whether the
	 * particular hook is run in every Activity or only once.  
	 */
	public Addon2() {
		RunInEveryActivity = new ArrayList<AddonHook>();
		RunOnlyOne = new ArrayList<AddonHook>();
		RunOnlyOne.add(new YoumiHook());
		RunOnlyOne.add(new AdmobHook());
		RunInEveryActivity.add(new UMengHook());
	}

	public void onCreate(Activity activity) {
		for (final AddonHook addon : RunInEveryActivity) {
			addon.onCreate(activity);
		}
		// A forced hook wins outright and the return skips the shouldUse pass; if several are
		// forced, only the first in list order runs.
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.forceUse()) {
				addon.onCreate(activity);
				return;
			}
		}
		// With no forced hook, the first hook whose shouldUse is true runs; if none qualifies, no
		// ad hook runs.
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.shouldUse()) {
				addon.onCreate(activity);
				return;
			}
		}
	}
	
	/**
	 * Uses the same selection as onCreate, so while the init values and locale stay unchanged,
	 * pause reaches the same hook that was created.
	 */
	public void onPause(Activity activity) {
		for (final AddonHook addon : RunInEveryActivity) {
			addon.onPause(activity);
		}
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.forceUse()) {
				addon.onPause(activity);
				return;
			}
		}
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.shouldUse()) {
				addon.onPause(activity);
				return;
			}
		}
	}
	
	public void onResume(Activity activity) {
		for (final AddonHook addon : RunInEveryActivity) {
			addon.onResume(activity);
		}
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.forceUse()) {
				addon.onResume(activity);
				return;
			}
		}
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.shouldUse()) {
				addon.onResume(activity);
				return;
			}
		}
	}
	
	public void onStart(final Activity activity) {
		for (final AddonHook addon : RunInEveryActivity) {
			addon.onStart(activity);
		}
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.forceUse()) {
				addon.onStart(activity);
				return;
			}
		}
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.shouldUse()) {
				addon.onStart(activity);
				return;
			}
		}
	}
	
	public void onDestroy(final Activity activity) {
		for (final AddonHook addon : RunInEveryActivity) {
			addon.onDestroy(activity);
		}
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.forceUse()) {
				addon.onDestroy(activity);
				return;
			}
		}
		for (final AddonHook addon : RunOnlyOne) {
			if (addon.shouldUse()) {
				addon.onDestroy(activity);
				return;
			}
		}
	}

	/**
	 * A class representing a launch hook of an add-on (Such as an SDK).
	 * A hook implementation needs to decide whether the actual add-on
	 * should actually be used (e.g. A hook for an ad SDK may choose not
	 * to use the SDK for a particular country).
	 * 
	 */
	private static class AddonHook {
		// Whether the extension should run or not (e.g. To choose which
		// one to run if there are more than one).
		public boolean shouldUse() { return false; }
		
		// Force running this extension regardless
		public boolean forceUse() {	return false; }
		
		// Operations at the right time
		public void onCreate(final Activity activity) {}
		public void onStart(final Activity activity) {}
		public void onResume(final Activity activity) {}
		public void onPause(final Activity activity) {}
		public void onDestroy(final Activity activity) {}
	}
	
	private static final class Env {
		private static boolean IsDebug = false;
		private static boolean IsInChina = false;
		private static boolean _Inited = false;
	}
	
	static {
		staticInit();
	}
	
	public static class YoumiHook extends AddonHook {

		/**
		 * Class-wide settings shared by every YoumiHook instance and set through init.
		 */
		private static boolean IsDebug = false;
		private static boolean ForceUse = false;
		
		private static boolean adManagerInited = false;
		private static String AppId;
		private static String AppSec;
		private static int TargetAdViewId = -1;
		
		private net.youmi.android.AdView youmiView;
		
		public YoumiHook() {
			super();
		}

		/**
		 * Must be called before the lifecycle calls; until then TargetAdViewId is -1 and shouldUse
		 * stays false.
		 */
		public static void init(final String appId, final String appSec, boolean isDebug, int targetViewId, final boolean forceUse) {
			AppId = appId;
			AppSec = appSec;
			IsDebug = isDebug;
			ForceUse = forceUse;
			TargetAdViewId = targetViewId;
		}

		@Override
		public boolean forceUse() {
			return ForceUse;
		}

		@Override
		public boolean shouldUse() {
			// Chosen only in the China locale and only once a target container id has been given.
			return Env.IsInChina && TargetAdViewId != -1;
		}
		
		@Override
		public void onCreate(final Activity activity) {
			// The static flag makes AdManager.init run once per process, while a new ad view is
			// built for every activity.
			if (!adManagerInited) {
				AdManager.init(AppId, AppSec, 30, IsDebug);	
				adManagerInited = true;
			}
			
			youmiView = new net.youmi.android.AdView(activity, 0xff888888, Color.WHITE, Color.rgb(0xff, 0xa5, 0x00), Color.BLACK, 0x9b);
			
			// The view is appended to the ViewGroup found by TargetAdViewId in the activity's
			// layout, so setContentView must have run first.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			((ViewGroup) activity.findViewById(TargetAdViewId)).addView(youmiView, params);
		}

		@Override
		public void onDestroy(Activity activity) {
			youmiView.onDestroy();
		}
	}
	
	public static class AdmobHook extends AddonHook {

		private static boolean IsDebug = false;
		private static boolean ForceUse = false;
		
		private static int TargetAdViewId = -1;
		
		private AdView adMobAdView;
		
		/**
		 * Plays the same role as YoumiHook.init; a target id of -1 keeps shouldUse false.
		 */
		public static void init(boolean isDebug, boolean forceUse, int targetAdViewId) {
			IsDebug = isDebug;
			ForceUse = forceUse;
			TargetAdViewId = targetAdViewId;			
		}

		public AdmobHook() {
			super();
		}

		@Override
		public boolean forceUse() {
			return ForceUse;
		}
		
		@Override
		public boolean shouldUse() {
			// Mirrors YoumiHook.shouldUse: with both targets set, exactly one of the two hooks
			// qualifies, depending on the China flag.
			return !Env.IsInChina && TargetAdViewId != -1;
		}
		
		@Override
		public void onCreate(final Activity activity) {
			adMobAdView = new AdView(activity);
			adMobAdView.setLayoutParams(new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			adMobAdView.setRequestInterval(30);
			adMobAdView.setPrimaryTextColor(0xffffff);
			adMobAdView.setSecondaryTextColor(0xcccccc);
			((ViewGroup) activity.findViewById(TargetAdViewId)).addView(adMobAdView);
		}
	}
	
	private static class UMengHook extends AddonHook {

		@Override
		public void onPause(final Activity activity) {
			MobclickAgent.onPause(activity);
		}

		@Override
		public void onResume(final Activity activity) {
			MobclickAgent.onResume(activity);
		}
	}
	
	/**
	 * Locale.equals is exact: zh_CN matches CHINA and bare zh matches CHINESE, but zh_TW or zh_HK
	 * leave IsInChina false.
	 */
	private static final void staticInit() {
		if (Env._Inited == false) {
			Locale l = Locale.getDefault();
			if (l.equals(Locale.CHINA) || l.equals(Locale.CHINESE)) {
				Env.IsInChina = true;
			}
		}
	}
}
