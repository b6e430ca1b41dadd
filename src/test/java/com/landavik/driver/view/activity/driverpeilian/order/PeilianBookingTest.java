/*
 * Drives the three lesson-booking screens against the server's data: the coach-bound peilian and
 * peijia screens, and the no-coach screen. open() stores the logged-in user in App and builds the
 * screen, then waits for the seven-day strip and today's slots. day(), slots() and tap() pick
 * slots and return the toast each tap raises. place() feeds a location back as the picker's
 * result, submit() confirms and waits for the server's answer, and order() and orders() read the
 * outcome from the peilianOrders table. The static screen field links open() to place(), so
 * place() always acts on the screen opened last.
 */
package com.landavik.driver.view.activity.driverpeilian.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.CoachDate;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.driverpeijia.order.PeijiaOrderDateActivity;
import com.landavik.driver.view.activity.driverpeilian.home.NoCoachActivity;

/** Booking a lesson: days, hours, slots and their refusals, the pickup point, the order. */
public class PeilianBookingTest extends ServerTest {

	/**
	 * Tomorrow in LocalDate's ISO form, the same form as CoachDate.getRiqi() and the prefix of an
	 * order's bookingTime.
	 */
	static final String DAY1 = LocalDate.now().plusDays(1).toString();
	/** The screen open() opened, driven through its stop and restart. */
	static ActivityController<? extends Activity> screen;

	/**
	 * Builds an Intent for the screen class in the app package, carrying a Coach parsed from JSON
	 * whose id, name and phone all derive from coachId. For example, 620 gives a coach with id 620
	 * whose name and phone end in 620.
	 */
	static Intent withCoach(Class<?> screen, int coachId) {
		Coach coach = JsonUtils.parseObject("{\"data\":{\"id\":" + coachId + ",\"name\":\"教练" + coachId
				+ "\",\"phone\":\"13700000" + coachId + "\"}}", Coach.class);
		return new Intent().setClassName("com.landavik.driver", screen.getName()).putExtra("coach", coach);
	}

	/** The screen with its days and the first day's slots loaded, the logged-in user uid (0: none). */
	static <T extends Activity> T open(Class<T> screen, Intent intent, int uid) {
		// uid 0 stores null, so the screen sees no logged-in user. Any other uid stores a user
		// whose phone and name end in that uid.
		App.put("mine", uid == 0 ? null : mine(uid, "13800000" + uid, "学员" + uid));
		// setup() creates, starts and resumes the screen. Its controller is kept in the static
		// field so that place() can stop and restart this same screen.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		PeilianBookingTest.screen = c;
		T a = c.get();
		// The day strip is the first child of the android.R.id.list container. Seven children
		// means the whole week has been built.
		ViewGroup days = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.list)).getChildAt(0);
		waitFor(() -> days.getChildCount() == 7);
		// Waits for today's slots with any count (-1), so every caller starts with a filled grid.
		slots(a, LocalDate.now().toString(), -1);
		return a;
	}

	/** Taps day i of the strip and waits for its slots. */
	static GridView day(Activity a, int i) {
		((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.list)).getChildAt(0)).getChildAt(i).performClick();
		// Index i is today plus i days, so index 1 is DAY1.
		return slots(a, LocalDate.now().plusDays(i).toString(), -1);
	}

	/** Waits until the grid shows day's slots (count of them when count >= 0). */
	static GridView slots(Activity a, String day, int count) {
		GridView grid = (GridView) a.findViewById(R.id.myGridView);
		// After a day tap the grid can still hold the previous day's slots. The wait therefore
		// checks the first item's day string, not just a non-empty adapter; a count below 0 skips
		// the count check.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
				&& day.equals(((CoachDate) grid.getAdapter().getItem(0)).getRiqi())
				&& (count < 0 || grid.getAdapter().getCount() == count));
		// Returned only once the grid matches, so callers can tap its items at once.
		return grid;
	}

	/**
	 * Resets the toasts first, so the returned text belongs to this tap alone. null means the tap
	 * raised no toast: the pick was accepted or taken back.
	 */
	static String tap(GridView grid, int i) {
		ShadowToast.reset();
		// The item view passed is freshly built by the adapter; only the position matters to the
		// click.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the place row, the screen stops for the place picker, which answers with "Location". */
	static void place(Activity a, int row, String location) {
		a.findViewById(row).performClick();
		// Stopping and restarting the screen before the result arrives puts it through the same
		// lifecycle it would go through while a picker is in front. Resuming afterwards brings it
		// back to the foreground.
		screen.pause().stop().restart();
		// The result is matched to the picker request by its intent, and carries the place in the
		// "Location" extra.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("Location", location));
		screen.resume();
	}

	/** Submits, confirms and waits for the server's answer (a toast). */
	static String submit(Activity a) {
		// Resets the toasts, so a toast left from an earlier step can't end the wait below.
		ShadowToast.reset();
		a.findViewById(R.id.order_date_submit).performClick();
		// The submit tap only opens a confirmation dialog; nifty_button1 confirms it and sends the
		// order.
		ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1).performClick();
		// Ends on a toast or on a dialog still showing. In the second case the result is null and
		// the caller reads the dialog's message, as showsEachRefusalOfTheServer does.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	static long orders(int uid) {
		// Counts uid's rows in peilianOrders. Comparing the count before and after a refused
		// submit proves that nothing was stored.
		return server.db.table("peilianOrders").stream().filter(o -> o.optInt("uid") == uid).count();
	}

	static JSONObject order(Activity a) {
		// A successful order opens the current-order detail screen with the order id as the
		// "orderid" string extra. The order is then looked up in the table by that id.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PeilianCurrOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		return server.db.find("peilianOrders", "id", next.getStringExtra("orderid"));
	}

	@Test
	public void booksOneContiguousSlotWithAPickupPointAndOpensTheOrder() throws Exception {
		// User 620 books with coach 620.
		PeilianOrderDateActivity a = open(PeilianOrderDateActivity.class, withCoach(PeilianOrderDateActivity.class, 620), 620);
		// today: the first slot (00:00) has begun
		GridView grid = slots(a, LocalDate.now().toString(), 6);
		assertEquals("该时段时间已过", tap(grid, 0));

		grid = day(a, 1);
		// On DAY1, slot 3 is refused as the coach's rest time, so nothing is selected yet.
		assertEquals("该时段教练定休", tap(grid, 3));
		// Slot 1 is taken silently.
		assertEquals(null, tap(grid, 1));
		// Slot 2, next to slot 1, would go over the limit of one class hour a day.
		assertEquals("你每天最多预约1个课时", tap(grid, 2));
		// Slot 4 is not next to slot 1, so it is refused as not contiguous.
		assertEquals("你只能批量预约连续的时段", tap(grid, 4));
		// taking back the pick leaves nothing counted: another slot can be picked
		assertEquals(null, tap(grid, 1));
		// Once slot 1 is taken back, slot 4 alone is taken. It is the slot the order below records
		// as 14:00-16:00.
		assertEquals(null, tap(grid, 4));

		a.findViewById(R.id.order_date_submit).performClick();
		// With no pickup point, the submit is refused by a toast before any confirmation dialog.
		assertEquals("请填写接送地点", ShadowToast.getTextOfLatestToast());

		// the place picker: search a keyword, take a place
		a.findViewById(R.id.order_date_location).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picker runs as its own activity, built from the intent that the booking screen
		// started for a result.
		PoiKeywordSearchActivity poi = Robolectric.buildActivity(PoiKeywordSearchActivity.class, pick).setup().get();
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "杭州市西湖区文三路478号");
		// The picker's geocoder shadow is primed to answer with this one address, so the keyword
		// search yields exactly one row.
		shadowOf(poi.geocoder).setFromLocation(Arrays.asList(address));
		((EditText) poi.findViewById(R.id.poi_keyword)).setText("文三路");
		poi.findViewById(R.id.poi_search).performClick();
		// The search answers asynchronously, so the list's adapter appears later.
		waitFor(() -> ((ListView) poi.findViewById(R.id.poi_list)).getAdapter() != null);
		ListView pois = (ListView) poi.findViewById(R.id.poi_list);
		pois.performItemClick(pois.getAdapter().getView(0, null, pois), 0, 0);
		// Taking the row finishes the picker. Its result code and intent are then handed to the
		// booking screen by hand.
		assertTrue(poi.isFinishing());
		shadowOf(a).receiveResult(pick, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
		assertEquals("杭州市西湖区文三路478号", ((TextView) a.findViewById(R.id.peilian_location_txt)).getText().toString());

		assertEquals("恭喜你，下单成功了", submit(a));
		JSONObject o = order(a);
		assertEquals(620, o.getInt("uid"));
		assertEquals(620, o.getInt("coachId"));
		assertEquals(1, o.getInt("orderType"));
		// bookingTime joins the day with the slot's start, while date holds the slot's span.
		assertEquals(DAY1 + " 14:00", o.getString("bookingTime"));
		assertEquals("14:00-16:00", o.getString("date"));
		assertEquals("杭州市西湖区文三路478号", o.getString("startLocation"));
		assertEquals(200, o.getInt("money"));

		// the slot now shows as booked
		a.findViewById(R.id.peilian_order_date_two).performClick();
		// Tapping the two-hour option reloads the slots asynchronously, so the wait below lasts
		// until item 4 comes back with state 2.
		GridView booked = (GridView) a.findViewById(R.id.myGridView);
		waitFor(() -> booked.getAdapter() != null && ((CoachDate) booked.getAdapter().getItem(4)).getState() == 2);
	}

	/** Each refusal of the server, told as the code says. */
	@Test
	public void showsEachRefusalOfTheServer() {
		// expected[i] belongs to users[i] tapping slot[i] on DAY1. null marks the case where the
		// server answers with a dialog instead of a toast.
		String[] expected = { "您还有未支付的订单，请先支付", null, "您本时段已经预约了其他教练，请预约本教练的其他时段！",
				"预约失败，您一天最多预约1次", "被人抢先预约啦，下次快点吧" };
		// User 628 appears twice: first slot 1 is refused as already booked with another coach,
		// then slot 4 is refused by the one-booking-a-day rule.
		int[] users = { 626, 627, 628, 628, 630 };
		int[] slot = { 1, 1, 1, 4, 5 };
		for (int i = 0; i < users.length; i++) {
			long before = orders(users[i]);
			// Each round opens a fresh screen, so the static screen field points at it when
			// place() runs.
			PeilianOrderDateActivity a = open(PeilianOrderDateActivity.class, withCoach(PeilianOrderDateActivity.class, 620), users[i]);
			tap(day(a, 1), slot[i]);
			place(a, R.id.order_date_location, "文三路");
			assertEquals(expected[i], submit(a));
			if (expected[i] == null) {
				// For user 627 the refusal comes in the dialog's message: an order still waits for
				// a review.
				assertEquals("您还有未评价的订单，请先评价",
						((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nifty_message)).getText().toString());
			}
			// No refusal stores an order.
			assertEquals(before, orders(users[i]));
		}
	}

	@Test
	public void booksAPeijiaDriveAfterChangingTheHoursOnAOneSlotDay() throws Exception {
		PeijiaOrderDateActivity a = open(PeijiaOrderDateActivity.class, withCoach(PeijiaOrderDateActivity.class, 621), 621);
		// A two-hour pick is made first.
		assertEquals(null, tap(day(a, 1), 1));
		// 3 hours: this coach has one slot, the 2-hour pick is gone
		a.findViewById(R.id.peilian_order_date_three).performClick();
		// Three hours reloads DAY1 with coach 621's single slot. Taking it gives no toast, so the
		// earlier two-hour pick is no longer counted.
		assertEquals(null, tap(slots(a, DAY1, 1), 0));
		place(a, R.id.order_date_location, "杭州东站");
		// A peijia order also needs a destination, fed through the second place row.
		place(a, R.id.order_date_tolocation, "西湖断桥");
		a.findViewById(R.id.order_date_submit).performClick();
		// The confirmation message states the three-hour duration. submit() then taps submit again
		// and confirms the newest dialog.
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nifty_message)).getText().toString().contains("预计时长：3小时"));
		assertEquals("恭喜你，下单成功了", submit(a));
		JSONObject o = order(a);
		// This screen stores orderType 2, where the peilian screen stores 1; shichang holds the
		// hours.
		assertEquals(2, o.getInt("orderType"));
		assertEquals("18:00-21:00", o.getString("date"));
		assertEquals(3, o.getInt("shichang"));
		assertEquals("杭州东站", o.getString("startLocation"));
		assertEquals("西湖断桥", o.getString("endLocation"));
	}

	@Test
	public void ordersWithoutACoachWithTheCarChosenInTheMenu() throws Exception {
		// With study set to "peilian", the no-coach screen hides the destination row, as asserted
		// next.
		App.put("study", "peilian");
		NoCoachActivity a = open(NoCoachActivity.class, new Intent(), 622);
		assertEquals(View.GONE, a.findViewById(R.id.order_date_tolocation).getVisibility());
		assertEquals(null, tap(day(a, 1), 1));
		a.findViewById(R.id.peilian_order_date_three).performClick();
		// Without a coach, DAY1 offers three three-hour slots.
		assertEquals(null, tap(slots(a, DAY1, 3), 0));
		place(a, R.id.order_date_location, "文一路");
		// The hours choice survives the stop and restart that place() puts the screen through.
		assertTrue(((RadioButton) a.findViewById(R.id.peilian_order_date_three)).isChecked());
		a.findViewById(R.id.order_date_submit).performClick();
		// With no car chosen, the gearbox is asked for first.
		assertEquals("请选择变速箱", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.order_date_car).performClick();
		// The car menu is a popup window, reached through the application shadow's latest popup.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RadioButton) ((ViewGroup) menu.findViewById(R.id.pop_car_style)).getChildAt(1)).performClick();
		((RadioButton) ((ViewGroup) menu.findViewById(R.id.pop_car_box)).getChildAt(1)).performClick();
		menu.findViewById(R.id.car_submit).performClick();
		// The label joins style and gearbox with "--", while the stored order joins them with a
		// space.
		waitFor(() -> "SUV--手动挡".equals(((TextView) a.findViewById(R.id.no_coach_car)).getText().toString()));

		assertEquals("恭喜你，下单成功了", submit(a));
		JSONObject o = order(a);
		// An order without a coach stores coachId 0.
		assertEquals(0, o.getInt("coachId"));
		assertEquals(1, o.getInt("orderType"));
		assertEquals("08:00-11:00", o.getString("date"));
		assertEquals("SUV 手动挡", o.getString("car"));
	}

	@Test
	public void aNoCoachDriveNeedsTheDestinationToo() throws Exception {
		// The "pejia" value, spelled this way, makes the no-coach screen show the destination row.
		App.put("study", "pejia");
		NoCoachActivity a = open(NoCoachActivity.class, new Intent(), 629);
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_date_tolocation).getVisibility());
		// The toast of this tap is not checked; the slot only has to be selected.
		tap(day(a, 2), 2);
		place(a, R.id.order_date_location, "杭州东站");
		a.findViewById(R.id.order_date_car).performClick();
		// Confirming the menu untouched keeps its first options, which the order later records as
		// "紧凑型车 自动挡".
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.car_submit).performClick();
		waitFor(() -> ((TextView) a.findViewById(R.id.no_coach_car)).length() > 0);
		// With the slot, pickup and car set, the missing destination is the refusal.
		assertEquals("请填写到达地点", submit(a));

		place(a, R.id.order_date_tolocation, "萧山机场");
		assertEquals("恭喜你，下单成功了", submit(a));
		JSONObject o = order(a);
		assertEquals(2, o.getInt("orderType"));
		assertEquals("萧山机场", o.getString("endLocation"));
		assertEquals("紧凑型车 自动挡", o.getString("car"));
		// Puts study back to "peilian", the value the other tests here set.
		App.put("study", "peilian");
	}

	/** Taking back a pick after the daily limit's refusal leaves nothing counted. */
	@Test
	public void theLimitRefusalCountsNothing() {
		App.put("study", "peilian");
		// Both screens are opened before either is used, so the static screen field ends on the
		// second one; this test never calls place().
		Activity[] screens = { open(PeijiaOrderDateActivity.class, withCoach(PeijiaOrderDateActivity.class, 621), 621),
				open(NoCoachActivity.class, new Intent(), 622) };
		for (Activity a : screens) {
			GridView grid = day(a, 1);
			// On both screens: take slot 1, get refused for slot 2, take slot 1 back, then take
			// slot 4 with no toast.
			assertEquals(null, tap(grid, 1));
			assertEquals("你每天最多预约1个课时", tap(grid, 2));
			assertEquals(null, tap(grid, 1));
			assertEquals(null, tap(grid, 4));
		}
	}

	/**
	 * Switching the hours empties the grid until the new slots come, and hours the coach gives no
	 * lesson of keep it empty: no slot of the other hours is left to tap.
	 */
	@Test
	public void noSlotsOfTheChosenHoursEmptyTheGrid() {
		for (Class<? extends Activity> s : Arrays.asList(PeilianOrderDateActivity.class, PeijiaOrderDateActivity.class)) {
			// Coach 631 is opened by user 620 on each coach-bound screen.
			Activity a = open(s, withCoach(s, 631), 620);
			GridView grid = (GridView) a.findViewById(R.id.myGridView);
			// The try and finally bracket the hours switch: until the request queue is started
			// again the new slots can't arrive, so the grid is seen empty at the moment of
			// switching. The finally block restarts the queue even when the assertion fails.
			Set<Object> before = hold();
			try {
				a.findViewById(R.id.peilian_order_date_three).performClick();
				assertNull(grid.getAdapter());
			} finally {
				InitVolley.getInstance().getRequestQueue().start();
			}
			// Once the pending requests have settled, the grid has an adapter with no items.
			settle(before);
			assertEquals(0, grid.getAdapter().getCount());
		}
	}

	/** A remembered user not loaded yet: confirming loads the user and places the order. */
	@Test
	public void aRememberedUserIsLoadedAndTheOrderPlaced() throws Exception {
		App.put("study", "peilian");
		int[] users = { 620, 621, 622 };
		Class<?>[] kinds = { PeilianOrderDateActivity.class, PeijiaOrderDateActivity.class, NoCoachActivity.class };
		for (int i = 0; i < users.length; i++) {
			// The remember flag and saved uid are set while open() gets 0, so App holds no user
			// and the screen must load the user itself when the order is confirmed.
			new SystemUtil(RuntimeEnvironment.getApplication()).saveRemember(1);
			new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(users[i]);
			// The first two kinds get coach 621 and the no-coach screen gets an empty intent.
			Activity a = open(kinds[i].asSubclass(Activity.class), i < 2 ? withCoach(kinds[i], 621) : new Intent(), 0);
			// Days 2, 3 and 4, so each round books a different day.
			day(a, 2 + i);
			// coach 621 has one 3-hour slot, any coach three
			a.findViewById(R.id.peilian_order_date_three).performClick();
			assertEquals(null, tap(slots(a, LocalDate.now().plusDays(2 + i).toString(), i < 2 ? 1 : 3), 0));
			place(a, R.id.order_date_location, "文三路");
			// Only the no-coach screen needs a car before submitting; the menu's first options are
			// taken.
			if (i == 2) {
				a.findViewById(R.id.order_date_car).performClick();
				shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.car_submit).performClick();
				waitFor(() -> ((TextView) a.findViewById(R.id.no_coach_car)).length() > 0);
			}
			assertEquals("恭喜你，下单成功了", submit(a));
			JSONObject o = order(a);
			assertEquals(users[i], o.getInt("uid"));
			// Coach 621's three-hour slot spans 18:00-21:00, and the first no-coach slot spans
			// 08:00-11:00.
			assertEquals(i < 2 ? "18:00-21:00" : "08:00-11:00", o.getString("date"));
		}
	}
}
