/*
 * Feeds a city list grouped into lettered sections, with a header pinned at the top while
 * scrolling. Rows use a flat position, and sectionPositions holds each section's first position.
 * getSectionForPosition maps a position back to its section by binary search, and the city is read
 * from citiesByLetter under that section's title, at the offset inside the section. Scroll events
 * are passed to PinnedHeaderListView, which asks the two pinned-header methods how to draw.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.model.City;
import com.garnevik.mobilephone.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CityIndexAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

	private List<City> cities;
	private Map<String, List<City>> citiesByLetter;
	private List<String> sectionTitles;
	/**
	 * Same order as sectionTitles. It must be ascending for the binary search, and starting it at
	 * 0 keeps every valid position inside some section.
	 */
	private List<Integer> sectionPositions;

	private LayoutInflater inflater;

	public CityIndexAdapter(Context context, List<City> cities,
			Map<String, List<City>> citiesByLetter, List<String> sectionTitles,
			List<Integer> sectionPositions) {
		inflater = LayoutInflater.from(context);
		this.cities = cities;
		this.citiesByLetter = citiesByLetter;
		this.sectionTitles = sectionTitles;
		this.sectionPositions = sectionPositions;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}

	/**
	 * Example: with sectionPositions [0, 5, 9], position 7 is in section 1 and is item 7 - 5 = 2
	 * of that section's list.
	 */
	public City getCity(int position) {
		int section = getSectionForPosition(position);
		return citiesByLetter.get(sectionTitles.get(section)).get(
				position - getPositionForSection(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int section = getSectionForPosition(position);
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.select_city_item, null);
		}
		TextView sectionGroupTitleView = (TextView) view
				.findViewById(R.id.group_title);
		TextView columnTitleView = (TextView) view
				.findViewById(R.id.column_title);
		// Only a section's first row shows the group title; other rows use GONE so the title takes
		// no space.
		if (getPositionForSection(section) == position) {
			sectionGroupTitleView.setVisibility(View.VISIBLE);
			sectionGroupTitleView.setText(sectionTitles.get(section));
		} else {
			sectionGroupTitleView.setVisibility(View.GONE);
		}
		columnTitleView.setText(citiesByLetter.get(sectionTitles.get(section))
				.get(position - getPositionForSection(section)).getCity());

		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}

	/**
	 * Returns 0 for an out-of-range position, 2 for the last row before the next section starts,
	 * and 1 otherwise. The last section has no next start (-1), so its rows get 1. With [0, 5, 9],
	 * position 4 gives 2 and position 3 gives 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position>=getCount()) {
			return 0;
		}

		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(
			View pinnedHeaderView, int position, int alpha) {
		int section = getSectionForPosition(position);
		String title = (String) getSections()[section];

		((TextView) pinnedHeaderView.findViewById(R.id.group_title))
				.setText(title);
	}

	@Override
	public Object[] getSections() {
		return sectionTitles.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sectionPositions.size()) {
			return -1;
		}

		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position>=getCount()) {
			return -1;
		}

		// On an exact match the index is the section. Otherwise the result is -(insertion point) -
		// 1, and -index - 2 gives the section before that point. With [0, 5, 9], position 7 gives
		// -3, then 1.
		int index = Arrays.binarySearch(sectionPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

}
