/*
 * Backs a city search list that keeps the full list as given but shows only the cities matched by
 * the last filter run. The Filter from getFilter builds the match list, then swaps it in and
 * notifies the list. Until a filter runs, nothing is shown.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.model.City;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<City> cities;
	/**
	 * Replaced as a whole by each filter result and never edited in place.
	 */
	private List<City> filteredCities;
	private LayoutInflater inflater;

	public SearchCityAdapter(Context context, List<City> cities) {
		this.context = context;
		this.cities = cities;
		this.filteredCities = new ArrayList<City>();
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		
		return filteredCities.size();
	}

	@Override
	public Object getItem(int position) {
		return getFilteredCity(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	public City getFilteredCity(int postion){
		return filteredCities.get(postion);
	}
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.search_city_item, null);
		}
		((TextView)view.findViewById(R.id.search_province)).setText(filteredCities.get(position).getProvince());
		((TextView)view.findViewById(R.id.column_title)).setText(filteredCities.get(position).getCity());
		return view;
	}
	
	 @Override
	    public Filter getFilter() {

	       return new Filter() {
	            @Override
	            protected void publishResults(CharSequence constraint,
	                    FilterResults results) {
	            	filteredCities = (ArrayList<City>) results.values;

	                // With no matches the adapter reports the data set invalidated rather than
	                // changed.
	                if (results.count > 0) {
	                    notifyDataSetChanged();
	                } else {
	                    notifyDataSetInvalidated();
	                }

	            }

	            // Runs on the Filter's worker thread, while publishResults runs on the UI thread.
	            @Override
	            protected FilterResults performFiltering(CharSequence constraint) {
	            	// The constraint is uppercased, so "bj" is matched as "BJ". A city is kept, in
	            	// its original order, if getAllFristPY(), getAllPY() or getCity() contains
	            	// that text. A null or empty source list gives an empty result.
	            	constraint = constraint.toString().toUpperCase();
	                FilterResults results = new FilterResults();
	                ArrayList<City> FilteredArrayNames = new ArrayList<City>();
	                if(cities!=null&&cities.size()!=0){//null pointer
		                for (City city : cities) {
		                	if (city.getAllFristPY().contains(constraint)||city.getAllPY().contains(constraint)||city.getCity().contains(constraint)) {
		                		FilteredArrayNames.add(city);
		                	}
		                }
	                }
	                results.values = FilteredArrayNames;
	                results.count = FilteredArrayNames.size();
	                return results;
	            }
	        };
	    }


}
