/*
 * Lets the user pick a city from a raw text resource. initData parses the lines into City objects
 * and groups them by the first letter of the fourth column. It then sorts the letters and flattens
 * the groups into one list, recording where each section starts. These go to an index adapter on a
 * pinned-header list. The same flat list backs a filterable search adapter, the text watcher
 * switches between the two lists, and a tap on either list returns the city name and closes the
 * screen.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.adapter.CityIndexAdapter;
import com.garnevik.mobilephone.adapter.SearchCityAdapter;
import com.garnevik.mobilephone.model.City;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.PinnedHeaderListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市：按拼音首字母分组的城市列表和搜索，选中后以 "city" 返回城市名
 */
public class SelectCtiyActivity extends BaseActivity implements ActionBarView.ActionBarItemListener {

    private PinnedHeaderListView cityListView;
    private ListView searchListView;
    private CityIndexAdapter cityAdapter;
    private SearchCityAdapter searchAdapter;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_city);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview(getResources().getString(R.string.back));
        actionBar.setTitle(getResources().getString(R.string.select_city));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        cityListView = (PinnedHeaderListView) findViewById(R.id.city_list);
        searchListView = (ListView) findViewById(R.id.search_city_list);
        ((EditText) findViewById(R.id.search_city_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 有输入时显示搜索结果，否则显示完整列表
                if (s.toString().trim().length() > 0) {
                    cityListView.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                    // The trimmed text is the query. Results from the adapter's Filter arrive
                    // asynchronously.
                    searchAdapter.getFilter().filter(s.toString().trim());
                } else {
                    // Clearing the box only switches visibility; the search adapter keeps its last
                    // filtered results.
                    searchListView.setVisibility(View.GONE);
                    cityListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        List<City> cities = loadCities();
        // LinkedHashMap keeps letters in first-seen order, but the sort below replaces that order.
        Map<String, List<City>> citiesByLetter = new LinkedHashMap<>();
        for (City city : cities) {
            // The section key is the first character of the fourth column, so cities whose
            // initials start with the same letter share a section.
            String letter = city.getAllFristPY().substring(0, 1);
            if (!citiesByLetter.containsKey(letter)) {
                citiesByLetter.put(letter, new ArrayList<>());
            }
            citiesByLetter.get(letter).add(city);
        }
        List<String> sectionTitles = new ArrayList<>(citiesByLetter.keySet());
        Collections.sort(sectionTitles);
        List<City> sortedCities = new ArrayList<>();
        List<Integer> sectionPositions = new ArrayList<>();
        for (String letter : sectionTitles) {
            // Each section starts at the list size before its cities are appended. With 3 cities
            // under A and 2 under B, the starts are 0 and 3 and the flat list has 5 entries.
            sectionPositions.add(sortedCities.size());
            sortedCities.addAll(citiesByLetter.get(letter));
        }
        // The adapter gets the flat list, the groups, the sorted titles and the start positions.
        // It is also registered as the scroll listener.
        cityAdapter = new CityIndexAdapter(this, sortedCities, citiesByLetter, sectionTitles, sectionPositions);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnScrollListener(cityAdapter);
        cityListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.select_city_head, cityListView, false));
        // Tap positions are mapped to cities through cityAdapter.getCity rather than read from
        // sortedCities directly.
        cityListView.setOnItemClickListener((parent, view, position, id) -> selectCity(cityAdapter.getCity(position)));

        searchAdapter = new SearchCityAdapter(this, sortedCities);
        searchListView.setAdapter(searchAdapter);
        // Search taps go through getFilteredCity, so the position refers to the filtered list, not
        // the full one.
        searchListView.setOnItemClickListener((parent, view, position, id) -> selectCity(searchAdapter.getFilteredCity(position)));
    }

    /**
     * 城市表 res/raw/cities：每行 省份,城市,全拼,首字母（大写）
     */
    private List<City> loadCities() {
        List<City> cities = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.cities), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A plain comma split. Lines with fewer than four fields are skipped, and extra
                // fields are ignored. split drops trailing empty strings, so a line that ends in a
                // comma can fall below four fields.
                String[] fields = line.split(",");
                if (fields.length < 4) {
                    continue;
                }
                City city = new City();
                city.setProvince(fields[0]);
                city.setCity(fields[1]);
                city.setAllPY(fields[2]);
                city.setAllFristPY(fields[3]);
                cities.add(city);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cities;
    }

    private void selectCity(City city) {
        // Only the city name is returned, under the key city, which RegisterOwnerActivity reads.
        setResult(RESULT_OK, new Intent().putExtra("city", city.getCity()));
        finish();
    }

    @Override
    public void onActionBarItemClicked(View v) {
        if (v.getId() == R.id.left_button) {
            finish();
        }
    }
}
