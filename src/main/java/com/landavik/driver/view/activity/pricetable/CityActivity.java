/*
 * Builds a fixed list of seventeen City objects, shows it in a ListView through CityAdapter, and
 * on a tap hands the tapped City back through the App store and closes. initData must run before
 * initView, because the adapter and the click handler both read cityList. The clicked list
 * position maps straight to the same index in cityList.
 */
package com.landavik.driver.view.activity.pricetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.City;

import java.util.ArrayList;

/**
 * Lets the user pick one city from a fixed list. The choice is stored in App under "city_change",
 * and the screen that asked is told by RESULT_OK.
 */
public class CityActivity extends BaseActivity {
	private Intent intent;
	private ListView listview;
	private CityAdapter cityAdapter;
	/**
	 * Serves as the adapter's data and as the lookup for clicks, so its order is the display
	 * order.
	 */
	private ArrayList<City> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// Order matters here: initView passes cityList to the adapter, so the list must already be
		// filled.
		initData();
		initView();
	}

	private void initView() {
		getTitleBar().setTitle("城市");
		listview = (ListView) findViewById(R.id.list);
		// The adapter gets this same list, which keeps click positions and list indexes in step.
		cityAdapter = new CityAdapter(this, cityList);
		listview.setAdapter(cityAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes cityList directly, which holds because the adapter shows
				// this exact list.
				City city = cityList.get(position);
				// PriceTableActivity.initData reads this key before "city", so while it is set the
				// picked city wins over the other one.
				App.put("city_change", city);
				// RESULT_OK is what makes PriceTableActivity.onActivityResult rerun initData.
				// Leaving with Back keeps the default RESULT_CANCELED, so the table is not
				// reloaded.
				setResult(RESULT_OK);
				finish();
			}

		});
	}

	private void initData() {
		intent = getIntent();
		cityList = new ArrayList<City>();
		// Each city is built from two integers, its name and two decimal values. The order of the
		// add calls below, not of construction, decides the list order.
		City jinan = new City(15, 125, "济南市", 116.995071, 36.681627);
		City dezhou = new City(15, 128, "德州市", 116.341384, 37.459222);
		City heze = new City(15, 124, "菏泽市", 115.459911, 35.255720);
		City liaocheng = new City(15, 140, "聊城市", 115.983994, 36.464421);
		City yantai = new City(15, 129, "烟台市", 121.448685, 37.481830);
		City laiwu = new City(15, 139, "莱芜市", 117.673744, 36.222824);
		City lvliang = new City(4, 25, "吕梁市", 111.141145, 37.528175);
		City taiyuan = new City(4, 18, "太原市", 112.552014, 37.890961);
		City xinzhou = new City(4, 17, "忻州市", 112.730814, 38.430963);
		City cangzhou = new City(3, 12, "沧州市", 116.841097, 38.317661);
		City hengshui = new City(3, 13, "衡水市", 115.674443, 37.752521);
		City shijiazhuang = new City(3, 6, "石家庄市", 114.514608, 38.052822);
		City zhumadian = new City(16, 157, "驻马店市", 114.030182, 33.004355);
		City zhoukou = new City(16, 155, "周口市", 114.662726, 33.632519);
		City puyang = new City(16, 154, "濮阳市", 115.026052, 35.775556);
		City nanning = new City(21, 308, "南宁市", 108.321955, 22.828079);
		City chongzuo = new City(21, 309, "崇左市", 107.381325, 22.392266);
		// The list shows entries in this add order, from index 0 down to 16.
		cityList.add(jinan);
		cityList.add(dezhou);
		cityList.add(heze);
		cityList.add(liaocheng);
		cityList.add(yantai);
		cityList.add(laiwu);
		cityList.add(lvliang);
		cityList.add(taiyuan);
		cityList.add(xinzhou);
		cityList.add(cangzhou);
		cityList.add(hengshui);
		cityList.add(shijiazhuang);
		cityList.add(zhumadian);
		cityList.add(zhoukou);
		cityList.add(puyang);
		cityList.add(nanning);
		cityList.add(chongzuo);
	}

}
