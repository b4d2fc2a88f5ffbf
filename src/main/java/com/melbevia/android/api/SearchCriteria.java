package com.melbevia.android.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * API for setting search parameters. 
 *
 */
public class SearchCriteria {
	protected HashMap<String, String> values = new HashMap<String, String>(30);
	/**
	 * Scratch buffer shared by the add methods and getQueryString, each of which clears it after
	 * use. One instance must not be used from several threads at once.
	 */
	private StringBuffer buf = new StringBuffer();
	protected String layer;

	public void clear() {
		values.clear();
		layer = null;
		buf.delete(0, buf.length());
	}
	/**
	 * Set the app layer E.g. Lake, Auction etc. 
	 * @param layer
	 */
	public void setLayer(String layer) {
		this.layer = layer;
	}
	
	/**
	 * Set the criterion based on an integer range.
	 * @param field
	 * @param start
	 * @param end
	 */
	public void addInteger(String field, Integer start, Integer end) {
		// Reversed bounds are swapped so the value is always low, separator, high. A null bound
		// leaves its side empty, so (5, null) gives "5" followed by the separator.
		if (start!=null && end != null && start.compareTo(end) > 0) {
			Integer t = start;
			start = end;
			end = t;
		}
		if (start != null)
			buf.append(start.intValue());
		buf.append(Spec.Separator);
		if (end != null)
			buf.append(end.intValue());
		// A later call for the same field replaces the earlier criterion.
		values.put(field, buf.toString());
		buf.delete(0, buf.length());
	}
	
	/**
	 * Set the criterion based on an integer value.
	 * @param field
	 * @param value
	 */
	public void addInteger(String field, Integer value) {
		// value must be non-null, or toString throws.
		values.put(field, value.toString());
	}
	
	/**
	 * Set the criterion based on long integer range.
	 * @param field
	 * @param start
	 * @param end
	 */
	public void addLong(String field, Long start, Long end) {
		if (start!= null && end != null && start.compareTo(end) > 0) {
			Long t = start;
			start = end;
			end = t;
		}
		if (start != null)
			buf.append(start.longValue());
		buf.append(Spec.Separator);
		if (end != null)
			buf.append(end.longValue());
		values.put(field, buf.toString());
		buf.delete(0, buf.length());
	}
	
	/**
	 * Set the criterion based on a long integer value.
	 * @param field
	 * @param value
	 */
	public void addLong(String field, Long value) {
		values.put(field, value.toString());
	}
	
	/**
	 * Set the criterion based on a double float number range.
	 * @param field
	 * @param start
	 * @param end
	 */
	public void addDouble(String field, Double start, Double end) {
		if (start != null && end!= null && start.compareTo(end) > 0) {
			Double t = start;
			start = end;
			end = t;
		}
		if (start != null)
			buf.append(start.doubleValue());
		buf.append(Spec.Separator);
		if (end != null)
			buf.append(end.doubleValue());
		values.put(field, buf.toString());
		buf.delete(0, buf.length());
	}
	
	/**
	 * Set the criterion based on a double float number value.
	 * @param field
	 * @param value
	 */
	public void addDouble(String field, Double value) {
		values.put(field, value.toString());
	}
	
	/**
	 * Date range with the same swapping and empty-side rules as the numeric ranges. Unlike
	 * addTimeStamp, the result is not URL-encoded.
	 */
	public void addDate(String field, Date start, Date end) {
		if (start != null && end != null && start.compareTo(end) > 0) {
			Date t = start;
			start = end;
			end = t;
		}
		if (start != null)
			buf.append(Spec.Constants.DateFormat.format(start));

		buf.append(Spec.Separator);
		if (end != null)
			buf.append(Spec.Constants.DateFormat.format(end));
		values.put(field, buf.toString());
		buf.delete(0, buf.length());
	}
	
	/**
	 * Set the criterion based on a date value.
	 * @param field
	 * @param value
	 */
	public void addDate(String field, Date value) {
		values.put(field, Spec.Constants.DateFormat.format(value));
	}
	
	/**
	 * Set the time range for a field.
	 * @param field
	 * @param start
	 * @param end
	 */
	public void addTimeStamp(String field, Date start, Date end) {
		if (start != null && end != null && start.compareTo(end) > 0) {
			Date t = start;
			start = end;
			end = t;
		}
		if (start != null)
			buf.append(Spec.Constants.TimeFormat.format(start));
		buf.append(Spec.Separator);
		if (end != null)
			buf.append(Spec.Constants.TimeFormat.format(end));
		try {
			// The range is URL-encoded as UTF-8. If encoding fails, the field keeps its earlier
			// value or stays unset.
			values.put(field, URLEncoder.encode(buf.toString(), Spec.Setting.Outgoing_Encoding));
		} catch (Exception e) {
			e.printStackTrace();
		}
		buf.delete(0, buf.length());
	}
	
	/**
	 * Set the value for a string field.
	 * @param field
	 * @param keyword
	 * @param strict Indicate whether the keyword needs to match exactly.
	 */
	public void addString(String field, String keyword, boolean strict) {
		if (strict) {
			buf.append(keyword);
		} else {
			// A non-strict match wraps the keyword in % on both sides. For example, "abc" becomes
			// "%abc%", which is encoded as "%25abc%25".
			buf.append('%');
			buf.append(keyword);
			buf.append('%');
		}
		try {
			values.put(field, URLEncoder.encode(buf.toString(), Spec.Setting.Outgoing_Encoding));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		buf.delete(0, buf.length());
	}
	
	/**
	 * Set the field to order by.
	 * @param field
	 */
	public void setOrderBy(String field) {
		this.values.put(Spec.Field_Order_By, field);
	}
	
	/**
	 * Set the order.
	 * @param order
	 */
	public void setOrder(int order) {
		// order indexes Spec.Order, and an index outside its range throws
		// ArrayIndexOutOfBoundsException.
		this.values.put(Spec.Field_Order, Spec.Order[order]);
	}
	public void setOrder(String order) {
		this.values.put(Spec.Field_Order, order);
	}
	
	/**
	 * Set the number of results wanted.
	 * @param count
	 */
	public void setCount(int count) {
		this.values.put(Spec.Field_Count, Integer.toString(count));
	}
	
	/**
	 * Set the start position of the results.
	 * @param start
	 */
	public void setStart(int start) {
		this.values.put(Spec.Field_Start, Integer.toString(start));
	}
	
	/**
	 * Emits layer or objectid first, then separator, then every field in HashMap iteration order,
	 * which is unspecified. The buffer is cleared afterwards, so repeated calls give the same
	 * text.
	 */
	public String getQueryString() {
		if (this.layer != null) {
			// A layer starting with "com." is sent as layer and anything else as objectid.
			// SearchManager picks the endpoint with the same test.
			if (this.layer.startsWith("com.")) {
				buf.append(Spec.Field_Layer);
				buf.append('=');
				buf.append(this.layer);
			} else {
				buf.append(Spec.Field_ObjectId);
				buf.append('=');
				buf.append(this.layer);
			}
			buf.append('&');
		}
		
		buf.append("separator");
		buf.append('=');
		buf.append(Spec.Separator);
		buf.append('&');
		Iterator<String> iters = this.values.keySet().iterator();
		while (iters.hasNext()) {
			String k = iters.next();
			buf.append(k);
			buf.append('=');
			buf.append(this.values.get(k));
			buf.append('&');
		}
		// Drops the trailing '&'. The separator pair is always written, so there is always one to
		// drop.
		buf.deleteCharAt(buf.length()-1);
		String r = buf.toString();
		buf.delete(0, buf.length());
		return r;
	}
	
	public static void main(String[] args) {
		SearchCriteria sc = new SearchCriteria();
		sc.clear();
		sc.addDouble("lat", 11.11111111, 22.22222222);
		sc.setLayer("House");
		sc.addDate("updateTime", new Date(), new Date());
		sc.addTimeStamp("district1", new Date(), new Date());
		sc.addString("description2", "wxxxxxxxxxxxxxxxx", false);
		System.out.println(sc.getQueryString());
	}
}
