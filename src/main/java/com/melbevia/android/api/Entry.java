package com.melbevia.android.api;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * Data class for search result.
 *
 */
public class Entry{
	/**
	 * Every field is held as raw text, and the typed getters parse it on each call.
	 */
	HashMap<String, String> values = new HashMap<String, String>();
	
	/**
	 * Get an Integer field of the result.
	 * @param field
	 */
	public Integer getInt(String field) {
		String v = values.get(field);
		// A missing field gives null, but text that is not an integer throws
		// NumberFormatException.
		return v == null ? null : Integer.parseInt(v);
	}
	/**
	 * Get an Long field of the result.
	 * @param field
	 */
	public Long getLong(String field) {
		String v = values.get(field);
		return v == null ? null : Long.parseLong(v);
	}
	/**
	 * Get an Double field of the result.
	 * @param field
	 */
	public Double getDouble(String field) {
		String v = values.get(field);
		return v == null ? null : Double.parseDouble(v);
	}
	/**
	 * Get an Date field of the result.
	 * For time stamps, use {@link #getTimestamp(String)} instead.
	 * @param field
	 */
	public Date getDate(String field) {
		String v = values.get(field);
		Date date = null;
		if (v != null) {
			try {
				// A malformed date is logged and yields null, the same as a missing field.
				date = Spec.Constants.DateFormat.parse(v);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	/**
	 * Get a TimeStamp field of the result.
	 * @param field
	 */
	public Date getTimestamp(String field) {
		String v = values.get(field);
		Date date = null;
		if (v != null) {
			try {
				date = Spec.Constants.TimeFormat.parse(v);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	/**
	 * Get an String field of the result.
	 * @param field
	 */
	public String getString(String field) {
		return values.get(field);
	}
	
	protected void set(String field, String value) {
		values.put(field, value);
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		ArrayList<String> keys = new ArrayList<String>(values.keySet());
		// Keys are sorted so the printed order is the same for equal entries.
		Collections.sort(keys);
		for (String k : keys) {
			buf.append(k);
			buf.append('=');
			// Line breaks become spaces so each entry prints on one line.
			String v = values.get(k).replace('\n',' ').replace('\r', ' ');
			buf.append(v);
			buf.append(',');
		}
		// drop the trailing separator, if any
		if (buf.length() > 0)
			buf.deleteCharAt(buf.length()-1);
		return buf.toString();
	}
}
