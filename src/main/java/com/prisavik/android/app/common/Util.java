/*
 * Static Android helpers for several tasks: string preferences in a private store named after the
 * package, layout inflation, toasts shown directly or posted through a Handler, a blocking HTTP
 * GET, starting an activity, hiding the soft keyboard, text clipboard access and a Chinese locale
 * check. Only StoreName is kept between calls.
 */
package com.prisavik.android.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class Util {
	/**
	 * Worked out on first use from the package name with dots turned into underscores, so "a.b.c"
	 * gives store "a_b_c", and then reused by both preference methods.
	 */
	private static String StoreName = null;

	static public String getPrefString(String name, Context activity) {
		if (StoreName == null)
			StoreName = activity.getPackageName().replace('.', '_');
		SharedPreferences sharedPref = activity.getSharedPreferences(StoreName,
				Context.MODE_PRIVATE);
		// Returns null when no value has been saved under this name.
		return sharedPref.getString(name, null);
	}

	static public void savePrefString(String name, String value,
			Context activity) {
		if (StoreName == null)
			StoreName = activity.getPackageName().replace('.', '_');
		SharedPreferences sharedPref = activity.getSharedPreferences(StoreName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sharedPref.edit();
		e.putString(name, value);
		// commit writes synchronously, and its boolean success result is ignored.
		e.commit();
	}

	static public final View inflateView(int layoutInflatorId,
			ViewGroup root, Context activity) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the inflated layout is attached to root, and root itself is
		// returned rather than the new view.
		return inflater.inflate(layoutInflatorId, root);
	}

	static public final void toast(Context context, int resourceId, int length) {
		Toast.makeText(context, context.getString(resourceId), length).show();
	}

	static public final void toast(Context context, String msg, int length) {
		Toast.makeText(context, msg, length).show();

	}

	static public final void toast(final Context context, final int resourceId,
			final int length, Handler handler) {
		// Posting lets callers on any thread show the toast on the Handler's thread, and the
		// string resource is looked up only when the Runnable runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, context.getString(resourceId), length)
						.show();
			}
		});

	}

	static public final void toast(final Context context, final String message,
			final int length, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, length).show();
			}
		});

	}

	/**
	 * Blocks until the whole body is read. Only the connect timeout is set, to 5 seconds, and the
	 * body is always decoded as GBK whatever the server declares.
	 */
	static public final String requestUrl(String url) throws IOException {
		StringBuilder buf = new StringBuilder();
		InputStreamReader in = null;
		try {
			URLConnection con = new URL(url).openConnection();
			con.setConnectTimeout(5000);
			in = new InputStreamReader(con.getInputStream(), "GBK");
			char[] cbuf = new char[80 * 1024];
			int count = 0;
			while ((count = in.read(cbuf)) != -1) {
				buf.append(cbuf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The error is printed and then rethrown, so the caller still sees the failure.
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return buf.toString();
	}

	static public final void startActivity(Class<?> clazz, Activity caller) {
		Intent intent = new Intent(caller, clazz);
		caller.startActivity(intent);
	}

	static public final void hideSoftKeyboard(Context context,
			View viewWithKeyboard) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(viewWithKeyboard.getWindowToken(), 0);
	}

	static public final void setClipboard(Context context, String value) {
		((ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE)).setText(value);
	}

	@SuppressWarnings("deprecation")
	static public final String getClipboardValue(Context context) {
		CharSequence s = ((ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
		// Returns an empty string rather than null when the clipboard holds no text.
		return s == null ? "" : s.toString();
	}

	/**
	 * True only for exactly zh_CN or plain zh, so other Chinese variants such as zh_TW give false.
	 */
	static public final boolean isLocaleChina() {
		return Locale.getDefault().equals(Locale.CHINA)
				|| Locale.getDefault().equals(Locale.CHINESE);
	}

}
