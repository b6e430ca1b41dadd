/*
 * Checks the price table screen against the test server in four cases: the morning and afternoon
 * prices of a stored city, loading the city picked on the city screen when none is stored, the
 * notice for a city without prices, and a city whose only price row is for the morning. open
 * stores the city in App before the activity is set up, because the screen reads it while
 * starting. price reads one row's price text from the list adapter and checks that the chart's bar
 * at the same index shows the same number.
 */
package com.landavik.driver.view.activity.pricetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;

public class PriceTableTest extends ServerTest {

	private static PriceTableActivity open(String city) {
		App.put("city", city);
		// city_change is set to null on every open, whatever an earlier screen left in it.
		App.put("city_change", null);
		return Robolectric.setupActivity(PriceTableActivity.class);
	}

	/** The price of row i of the list, and bar i of the chart must agree with it. */
	private static String price(PriceTableActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.price_table_list);
		BarChart chart = (BarChart) a.findViewById(R.id.chart1);
		String text = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.price_table_item_price)).getText().toString();
		// The bar's value is cut to an int before the unit is added, so a bar of 120.0 must match
		// a row reading 120元.
		assertEquals(text, (int) chart.getData().getDataSets().get(0).getYVals().get(i).getVal() + "元");
		return text;
	}

	@Test
	public void showsTheMorningAndAfternoonPricesOfTheStoredCity() {
		PriceTableActivity a = open("济南市");
		ListView list = (ListView) a.findViewById(R.id.price_table_list);
		// The adapter stays null until the prices have come back, so the rows are read only after
		// it is set.
		waitFor(() -> list.getAdapter() != null);
		TextView time = (TextView) a.findViewById(R.id.price_time);
		assertEquals("上午 08:00-12:00", time.getText().toString());
		assertEquals("120元", price(a, 0));
		assertEquals("90元", price(a, 2));

		// Switching to the afternoon changes the time label and the rows together; switching back
		// restores the morning rows, e.g. 100 in row 1.
		a.findViewById(R.id.price_pm).performClick();
		assertEquals("下午 13:00-17:00", time.getText().toString());
		assertEquals("110元", price(a, 0));
		assertEquals("85元", price(a, 2));
		a.findViewById(R.id.price_am).performClick();
		assertEquals("100元", price(a, 1));
	}

	@Test
	public void withNoCityThePickedCityIsLoaded() {
		PriceTableActivity a = open(null);
		// With no stored city, the screen starts CityActivity at once instead of showing prices.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());

		CityActivity c = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
		ListView cities = (ListView) c.findViewById(R.id.list);
		// Picking row 7 sets RESULT_OK and finishes the city screen.
		cities.performItemClick(cities.getAdapter().getView(7, null, cities), 7, 7);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(true, c.isFinishing());

		// The result reaches the price screen with null data, so the screen must take the picked
		// city from what CityActivity stored, not from the intent; that city's first price is 100.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		ListView list = (ListView) a.findViewById(R.id.price_table_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("100元", price(a, 0));
	}

	@Test
	public void aCityWithoutPricesSaysSo() {
		open("南宁市").findViewById(R.id.price_am).performClick(); // before the answer
		// The toast is polled because it only appears once the answer for this city is back, after
		// the early click.
		waitFor(() -> "您的驾校还没有开通先学车后付费服务".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCityWithAMorningPriceOnlyKeepsTheMorning() throws Exception {
		// Rows are added while holding server.db's lock, so the server does not read the tables
		// while they are half changed.
		synchronized (server.db) {
			server.db.table("cities").add(new JSONObject().put("cityid", 371).put("name", "青岛市"));
			// City 371 gets a single price row, dated for the morning only.
			server.db.table("prices").add(new JSONObject().put("cityid", 371).put("subject", "科二")
					.put("date", "上午 08:00-12:00").put("price", 110).put("price2", 90).put("price3", 80));
		}
		PriceTableActivity a = open("青岛市");
		ListView list = (ListView) a.findViewById(R.id.price_table_list);
		waitFor(() -> list.getAdapter() != null);
		// With no afternoon row, the afternoon button leaves the morning label and prices in
		// place.
		a.findViewById(R.id.price_pm).performClick();
		assertEquals("上午 08:00-12:00", ((TextView) a.findViewById(R.id.price_time)).getText().toString());
		assertEquals("110元", price(a, 0));
	}
}
