/*
 * Shows prices for one city as a bar chart and a three-row list, with an AM/PM toggle. Loading is
 * a chain of two asynchronous requests. initData turns a city name into a City through
 * queryCityId, and cityIdCallBack then calls queryPriceTable with that city's id.
 * priceTableCallBack stores the result in priceTableList, sets up the chart and draws entry 0.
 * setData turns one entry into three single-price rows that feed both the chart and
 * PriceTableAdapter. When no name is known, CityActivity is opened for a result, and a RESULT_OK
 * return starts the chain again.
 */
package com.landavik.driver.view.activity.pricetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.City;
import com.landavik.driver.model.PriceTable;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;

import java.util.ArrayList;

/**
 * 用于显示当地和练车时段对应的价格表
 */
public class PriceTableActivity extends BaseActivity implements View.OnClickListener {

	private TextView timeTxt;
	private ImageView amImg, pmImg;
	private ListView list;
	private PriceTableAdapter priceTableAdapter;
	private City city;
	/**
	 * Holds the three rows that setData builds for the slot on show. Each setData call replaces
	 * it.
	 */
	ArrayList<PriceTable> priceList;
	/**
	 * Raw entries from the server. It is still null until priceTableCallBack runs, and onClick
	 * checks for that.
	 */
	private ArrayList<PriceTable> priceTableList;
	private BarChart mChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_table);
		initData();
		initView();
	}

	private void initView() {

		getTitleBar().setTitle("价格表");
		TextView view = (TextView) getTitleBar().findViewById(R.id.titlebar_right_text);
		timeTxt = (TextView) findViewById(R.id.price_time);
		amImg = (ImageView) findViewById(R.id.price_am);
		pmImg = (ImageView) findViewById(R.id.price_pm);
		list = (ListView) findViewById(R.id.price_table_list);
		mChart = (BarChart) findViewById(R.id.chart1);
		amImg.setOnClickListener(this);
		pmImg.setOnClickListener(this);
	}

	/**
	 * A which of 0 reads entry 0 (AM). Any other value reads entry 1, so the caller must make sure
	 * that entry exists.
	 */
	private void setData(int which) {

		if (which == 0) {
			priceList = new ArrayList<PriceTable>();
			PriceTable pt = new PriceTable();
			PriceTable pt2 = new PriceTable();
			PriceTable pt3 = new PriceTable();
			// price, price2 and price3 of one entry become three PriceTable objects, each with
			// only price set, so the chart and the adapter can both read getPrice per row. For
			// example, 100, 90 and 80 give rows 100, 90 and 80.
			pt.setPrice(priceTableList.get(0).getPrice());
			pt2.setPrice(priceTableList.get(0).getPrice2());
			pt3.setPrice(priceTableList.get(0).getPrice3());
			priceList.add(pt);
			priceList.add(pt2);
			priceList.add(pt3);
		} else {
			priceList = new ArrayList<PriceTable>();
			PriceTable pt = new PriceTable();
			PriceTable pt2 = new PriceTable();
			PriceTable pt3 = new PriceTable();
			pt.setPrice(priceTableList.get(1).getPrice());
			pt2.setPrice(priceTableList.get(1).getPrice2());
			pt3.setPrice(priceTableList.get(1).getPrice3());
			priceList.add(pt);
			priceList.add(pt2);
			priceList.add(pt3);
		}

		// Label i names bar i, so this order must match the order of the rows in priceList.
		ArrayList<String> xVals = new ArrayList<String>();
		xVals.add("一人一车");
		xVals.add("二人一车");
		xVals.add("三人一车");


		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		for (int i = 0; i < priceList.size(); i++) {
			// Each row's price becomes the bar height at x index i.
			yVals1.add(new BarEntry(priceList.get(i).getPrice(), i));
		}

		BarDataSet set1 = new BarDataSet(yVals1, "人数");
		// Keeps 60 percent of each bar's slot as gap, which narrows the bars.
		set1.setBarSpacePercent(60f);
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		mChart.setData(data);

		// A new adapter is built on each call so the list shows the priceList just built.
		priceTableAdapter = new PriceTableAdapter(this, priceList);
		list.setAdapter(priceTableAdapter);

	}

	private NetWorkCallBack<BaseResult> cityIdCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// The city parsed here replaces any earlier one, and its id drives the next request.
			city = JsonUtils.parseCity(json);
			// The price table is queried only once the city id has arrived. The remaining
			// arguments are fixed in this call.
			new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryPriceTable(city.getCityid(), "科二", 24, 1), priceTableCallBack);
		}
	};
	private NetWorkCallBack<BaseResult> priceTableCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			priceTableList = JsonUtils.parsePriceTableList(json);
			// With no entries, only a toast is shown. The chart and timeTxt are left untouched,
			// and the guards in onClick make AM/PM taps do nothing.
			if (priceTableList.size() == 0) {
				toast("您的驾校还没有开通先学车后付费服务");
			} else {
				// Shows the date of entry 0, which matches the setData(0) call below.
				timeTxt.setText(priceTableList.get(0).getDate());

				mChart.setDrawYValues(true);
				mChart.setDrawValueAboveBar(true);
				mChart.setDescription("");
				mChart.set3DEnabled(false);
				mChart.setPinchZoom(true);
				mChart.setDrawGridBackground(false);
				mChart.setDrawHorizontalGrid(true);
				mChart.setDrawVerticalGrid(false);
				mChart.setValueTextSize(10f);

				// no border
				mChart.setDrawBorder(false);

				// The chart becomes visible only once there is data to draw.
				mChart.setVisibility(View.VISIBLE);

				XLabels xl = mChart.getXLabels();
				xl.setPosition(XLabels.XLabelPosition.BOTTOM);
				xl.setCenterXLabelText(true);

				YLabels yl = mChart.getYLabels();
				yl.setLabelCount(4);
				yl.setPosition(YLabels.YLabelPosition.BOTH_SIDED);

				// Each successful load starts on entry 0.
				setData(0);
			}

		}
	};

	/**
	 * The city picked in the picker ("city_change") comes before the located one ("city"). With
	 * neither, the city picker opens and no request is made here; a pick reloads the table.
	 */
	private void initData() {
		City change = (City) App.get("city_change");
		String cityname = change != null ? change.getName() : (String) App.get("city");
		if (cityname == null || "".equals(cityname)) {
			// Opened for a result, so a pick comes back through onActivityResult.
			openActivityForResult(CityActivity.class);
		} else {
			// Starts the request chain, which goes on in cityIdCallBack.
			new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCityId(cityname), cityIdCallBack);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any requestCode is accepted. initData reads "city_change" again, so the newly picked
		// city is used.
		if (resultCode == RESULT_OK) {
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.price_am:
			// Entry 0 backs the AM view and entry 1 the PM view. Before a table has loaded, after
			// an empty one, or for a PM the city has no entry for, the tap changes nothing.
			if (priceTableList == null || priceTableList.size() < 1) {
				break;
			}
			setData(0);
			timeTxt.setText(priceTableList.get(0).getDate());
			amImg.setImageResource(R.drawable.price_am_press);
			pmImg.setImageResource(R.drawable.price_pm_default);
			break;
		case R.id.price_pm:
			// The PM view needs entry 1, so the list must have at least two entries.
			if (priceTableList == null || priceTableList.size() < 2) {
				break;
			}
			timeTxt.setText(priceTableList.get(1).getDate());
			amImg.setImageResource(R.drawable.price_am_default);
			pmImg.setImageResource(R.drawable.price_pm_press);
			setData(1);

			break;
		// This case opens the picker without asking for a result.
		case R.id.titlebar_right_text:
			openActivity(CityActivity.class);
			break;
		}
	}
}
