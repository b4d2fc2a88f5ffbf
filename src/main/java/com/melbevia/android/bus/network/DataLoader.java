package com.melbevia.android.bus.network;

import com.melbevia.android.api.Entry;
import com.melbevia.android.api.SearchCriteria;
import com.melbevia.android.api.SearchManager;
import com.melbevia.android.api.Spec;
import com.melbevia.android.bus.util.BusSearchFilter;

import java.util.ArrayList;

/**
 * Loads bus data through SearchManager. The paged calls ask for one page each, the next call for
 * the next page, until clear() goes back to the first.
 */
public class DataLoader {
	private int mPageSize = 20;
	private int mStart = 0;
	private BusSearchFilter mFilter;
	private final SearchCriteria mCriteria = new SearchCriteria();

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public void setSearchFilter(BusSearchFilter filter) {
		mFilter = filter;
	}

	public void clear() {
		mStart = 0;
	}

	public ArrayList<Entry> loadCityList() throws Exception {
		mCriteria.clear();
		mCriteria.setLayer(Spec.Layers.BusLine_CityList);
		return searchPage();
	}

	public ArrayList<Entry> searchBusByLine() throws Exception {
		return searchCity(Spec.Layers.BusLine, Spec.BusLine.Field_Name);
	}

	public ArrayList<Entry> searchBusByStation() throws Exception {
		return searchCity(Spec.Layers.BusStation, Spec.BusStation.Field_StopName);
	}

	public ArrayList<Entry> loadBusStationByBusId(long busId) throws Exception {
		mCriteria.clear();
		mCriteria.setLayer(Spec.Layers.BusStation);
		mCriteria.addLong(Spec.BusStation.Field_BusId, busId);
		mCriteria.setOrderBy(Spec.BusStation.Field_Seq);
		mCriteria.setOrder(Spec.Order_ASC);
		return SearchManager.getInstance().search(mCriteria).getResult();
	}

	public ArrayList<Entry> searchBusByGpsRange() throws Exception {
		mCriteria.clear();
		mCriteria.setLayer(Spec.Layers.BusStation);
		mCriteria.addDouble(Spec.BusStation.Field_Lat, mFilter.latRange[0], mFilter.latRange[1]);
		mCriteria.addDouble(Spec.BusStation.Field_Lng, mFilter.lngRange[0], mFilter.lngRange[1]);
		return searchPage();
	}

	/**
	 * One page of the layer's rows in the filter's city (both layers name that field "city"), the
	 * keyword field containing the keyword if any.
	 */
	private ArrayList<Entry> searchCity(String layer, String keywordField) throws Exception {
		mCriteria.clear();
		mCriteria.setLayer(layer);
		mCriteria.addString(Spec.BusLine.Field_City, mFilter.city, true);
		if (mFilter.keyword != null && mFilter.keyword.length() > 0) {
			mCriteria.addString(keywordField, mFilter.keyword, false);
		}
		return searchPage();
	}

	private ArrayList<Entry> searchPage() throws Exception {
		mCriteria.setStart(mStart);
		mCriteria.setCount(mPageSize);
		ArrayList<Entry> result = SearchManager.getInstance().search(mCriteria).getResult();
		mStart += mPageSize;
		return result;
	}
}
