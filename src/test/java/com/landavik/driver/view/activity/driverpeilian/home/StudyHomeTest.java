/*
 * Robolectric tests of the study home screen: its title, location strip, pager pages, drawer menu,
 * coach map, coach lists and order list. The helpers fake a location fix through shadows.
 * address() sets the one result the geocoder gives for any point, and fix() sends a network
 * location to the LocationManager's listeners. home() builds the activity and page() reaches the
 * pages inside StudyCoachShowFragment's child fragment manager. list, rows, name and text are
 * package-level so that StudyCoachDetailTest reuses them. reset() clears App's "city_change",
 * "mine" and "study" before each test.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.interfaces.IMarker;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.City;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.addprice.AddPriceActiviy;
import com.landavik.driver.view.activity.feedback.FeedBackListActivity;
import com.landavik.driver.view.activity.home.LoginActivity;
import com.landavik.driver.view.activity.home.OutMineActivity;
import com.landavik.driver.view.activity.mall.MallActivity;
import com.landavik.driver.view.activity.message.NoticeListActivity;
import com.landavik.driver.view.activity.more.MoreActivity;
import com.landavik.driver.view.activity.pricetable.PriceTableActivity;
import com.landavik.driver.view.activity.driverpeijia.home.PeijiaHomeActivity;
import com.landavik.driver.view.activity.driverpeijia.order.PeijiaOrderDateActivity;
import com.landavik.driver.view.activity.e.AccompanyDriverActivity;
import com.landavik.driver.view.activity.driverpeilian.order.PeilianCurrOrderDetailActivity;

public class StudyHomeTest extends ServerTest {

	/** The address the geocoder gives for any point. */
	static void address(String city, String district, String street) {
		// Only city, district and street are filled; the strip and App's "city" are built from
		// these.
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		a.setSubLocality(district);
		a.setThoroughfare(street);
		// The list is set on the shadow, so every reverse lookup from now on returns this single
		// address until another call replaces it.
		shadowOf(GeocodeSearch.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Arrays.asList(a));
	}

	/** A fix in Jinan, where the seed's peilian coaches 500-511 are. */
	static void fix(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// The address is fixed and does not depend on lat and lng, so any fix reads as this
		// district and street.
		address("济南市", "历下区", "泉城路");
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// simulateLocation reaches only listeners already registered, so the screen must have
		// asked for updates before fix is called.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	static StudyHomeActivity home() {
		StudyHomeActivity a = Robolectric.buildActivity(StudyHomeActivity.class).setup().get();
		// Page 3 appearing is the sign that the home's pager has been built; fix and page lookups
		// come after this.
		waitFor(() -> page(a, 3) != null);
		return a;
	}

	static StudyCoachShowFragment show(StudyHomeActivity a) {
		return (StudyCoachShowFragment) a.getSupportFragmentManager().findFragmentById(R.id.study_home_content);
	}

	/** Page i of the home's pager (a StudyModeFragment). */
	static Fragment page(StudyHomeActivity a, int i) {
		// The pages live in the show fragment's child FragmentManager, not the activity's, under
		// the FragmentPagerAdapter tag.
		return show(a).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	/** Lets the drawer's slide run to its end (nothing draws under Robolectric): is it open? */
	static boolean slid(DrawerLayout drawer) {
		// Eight steps of 100 ms give the drawer 800 ms of looper time, and computeScroll advances
		// its scroller on each step.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawer.computeScroll();
		}
		return drawer.isDrawerOpen(GravityCompat.START);
	}

	@Before
	public void reset() {
		// App keeps these values between tests, so clearing them stops one test's city, user or
		// mode from leaking into the next.
		App.put("city_change", null);
		App.put("mine", null);
		App.put("study", null);
	}

	@Test
	public void homeShowsTheModeTheFixAndSwitchesPages() {
		StudyHomeActivity a = home();
		View v = show(a).getView();
		assertEquals("e陪练", ((TextView) v.findViewById(R.id.titlebar_tv)).getText().toString());
		fix(36.6816, 116.9950);
		TextView strip = (TextView) v.findViewById(R.id.show_mode_location_info);
		waitFor(() -> strip.length() > 0);
		// The strip joins district and street, while the city goes to App's "city".
		assertEquals("历下区泉城路", strip.getText().toString());
		assertEquals("济南市", App.get("city"));

		v.findViewById(R.id.show_mode_bottom).performClick();
		// The city screen is named by string, so that class does not need to be imported.
		assertEquals("com.landavik.driver.view.activity.pricetable.CityActivity",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
		// The title bar's right image toggles between page 0 (map) and page 1 (list). The order
		// and share tabs go to pages 2 and 3, and the home tab returns to the page the title bar
		// last chose.
		v.findViewById(R.id.titlebar_right_image).performClick();
		assertEquals(1, pager.getCurrentItem());
		v.findViewById(R.id.tab_order_linear).performClick();
		assertEquals(2, pager.getCurrentItem());
		v.findViewById(R.id.tab_share_linear).performClick();
		assertEquals(3, pager.getCurrentItem());
		// home goes back to the list, the mode the title bar chose
		v.findViewById(R.id.tab_home_linear).performClick();
		assertEquals(1, pager.getCurrentItem());
		v.findViewById(R.id.titlebar_right_image).performClick();
		assertEquals(0, pager.getCurrentItem());

		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.study_home_drawer);
		v.findViewById(R.id.tab_mine_linear).performClick();
		// The mine tab opens the drawer from the start edge, and the title bar's back button
		// closes it.
		assertTrue(slid(drawer));
		v.findViewById(R.id.titlebar_back).performClick();
		assertFalse(slid(drawer));
	}

	/**
	 * The coach markers (those with a title) on the map page, from the map's own list of markers:
	 * AMap.getMapScreenMarkers stops at the first marker with no position (the page's geoMarker).
	 */
	static List<Marker> markers(StudyHomeActivity a) {
		List<Marker> found = new ArrayList<Marker>();
		for (Marker m : allMarkers(a)) {
			// Only coach markers get a title, so the untitled position marker is left out.
			if (m.getTitle() != null) {
				found.add(m);
			}
		}
		return found;
	}

	static List<Marker> allMarkers(StudyHomeActivity a) {
		try {
			AMap map = ((MapView) page(a, 0).getView().findViewById(R.id.map)).getMap();
			// The map's markers are read through its fields a, j and d, because
			// getMapScreenMarkers stops early (see above).
			Object overlays = field(field(map, "a"), "j");
			List<Marker> found = new ArrayList<Marker>();
			for (Object m : (List<?>) field(overlays, "d")) {
				// Each raw IMarker is wrapped in a Marker so that callers use the public API.
				found.add(new Marker((IMarker) m));
			}
			return found;
		} catch (Exception e) {
			// Any failure of the field walk becomes a test failure rather than an error.
			throw new AssertionError(e);
		}
	}

	static String started(StudyHomeActivity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity consumes the record, so each call sees the next start, or null if
		// none is left.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void peijiaHomeTitlesItsModeAndOpensTheMenu() {
		// PeijiaHomeActivity is a StudyHomeActivity, which lets the same helpers reach its show
		// fragment and pages.
		StudyHomeActivity a = Robolectric.buildActivity(PeijiaHomeActivity.class).setup().get();
		View v = show(a).getView();
		assertEquals("e陪驾", text(v, R.id.titlebar_tv));
		v.findViewById(R.id.tab_mine_img).performClick();
		assertTrue(slid((DrawerLayout) a.findViewById(R.id.study_home_drawer)));
		v.findViewById(R.id.titlebar_back).performClick();
		assertFalse(slid((DrawerLayout) a.findViewById(R.id.study_home_drawer)));

		// after the menu, a coach's booking is still the peijia one
		App.put("mine", mine(500, "13800000500", "陪练学员"));
		fix(36.6816, 116.9950);
		waitFor(() -> markers(a).size() == 10);
		// onMarkerClick returns true for a coach marker, and the intent it starts is fed straight
		// into the detail screen.
		assertTrue(((StudyModeFragment) page(a, 0)).onMarkerClick(markers(a).get(0)));
		StudyCoachDetailActivity detail = Robolectric.buildActivity(StudyCoachDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.coach_detail_order).performClick();
		assertEquals(PeijiaOrderDateActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mapMarksTheCoachesNearTheFixAndOpensTheirScreens() {
		StudyHomeActivity a = home();
		fix(36.6816, 116.9950);
		// Ten coach markers are the first page of coaches near the fix; index 3 is just one of
		// them.
		waitFor(() -> markers(a).size() == 10);
		StudyModeFragment map = (StudyModeFragment) page(a, 0);
		Marker m = markers(a).get(3);
		assertTrue(map.onMarkerClick(m));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(StudyCoachDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A marker's title is the coach's name, which is how a marker is matched to the coach
		// extra.
		assertEquals(m.getTitle(), ((Coach) detail.getSerializableExtra("coach")).getName());

		View v = map.getView();
		ViewPager guide = (ViewPager) v.findViewById(R.id.guide_viewpager);
		v.findViewById(R.id.map_bell).performClick();
		assertEquals(View.VISIBLE, guide.getVisibility());
		// The bell shows a four-page guide, and guide_btn hides it completely (GONE, not
		// INVISIBLE).
		assertEquals(4, guide.getAdapter().getCount());
		v.findViewById(R.id.guide_btn).performClick();
		assertEquals(View.GONE, guide.getVisibility());

		v.findViewById(R.id.no_coach).performClick();
		assertEquals(NoCoachActivity.class.getName(), started(a));
		v.findViewById(R.id.map_e_peilian).performClick();
		assertEquals(AccompanyDriverActivity.class.getName(), started(a));
		v.findViewById(R.id.map_e_peijia).performClick();
		// For the e-peijia button, the check is only that the started AccompanyDriverActivity sets
		// up without throwing.
		Robolectric.buildActivity(AccompanyDriverActivity.class, shadowOf(a).getNextStartedActivity()).setup();

		page(a, 3).getView().findViewById(R.id.share_weixin).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		// The share button wraps a SEND intent in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void aChosenCityShowsItsCoaches() {
		App.put("city_change", new City(15, 129, "烟台市", 121.448685, 37.481830));
		address("烟台市", "芝罘区", "");
		// a fix that comes before the city's answer leaves the city's coaches to their markers
		Set<Object> before = hold();
		StudyHomeActivity a;
		try {
			a = home();
			fix(36.6816, 116.9950);
			// idle() delivers the fix while the city's answer is still held back, which puts the
			// fix ahead of it.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			InitVolley.getInstance().getRequestQueue().start();
		}
		assertEquals("该城市暂无数据", ShadowToast.getTextOfLatestToast());
		settle(before);
		// After settling, the chosen city's two coaches are on the map, and the earlier fix has
		// not replaced them.
		assertEquals(2, markers(a).size());
		assertEquals("朱峰教练", markers(a).get(0).getTitle());
		for (Marker m : markers(a)) {
			assertTrue(((StudyModeFragment) page(a, 0)).onMarkerClick(m));
			assertEquals(m.getTitle(), ((Coach) shadowOf(a).getNextStartedActivity().getSerializableExtra("coach")).getName());
		}
		// the marker of the city's address opens no coach
		waitFor(() -> allMarkers(a).get(1).getPosition() != null);
		// Index 1 in the full list is the city's address marker. Its position is set only after
		// geocoding, hence the wait; clicking it returns false and starts nothing.
		assertFalse(((StudyModeFragment) page(a, 0)).onMarkerClick(allMarkers(a).get(1)));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.list);
	}

	static int rows(ListView list) {
		// Header and footer are not rows: for example, 12 adapter items with one header and one
		// footer give 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String name(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Positions count the header, so position 1 is the first row.
		return ((TextView) row.findViewById(R.id.coach_item_name)).getText().toString();
	}

	@Test
	public void coachTabsListByTheirOrderAndLoadTheNextPage() {
		StudyHomeActivity a = home();
		fix(36.6816, 116.9950);
		Fragment lists = page(a, 1);
		// Page 1 has its own child pager, where tab 0 and tab 1 list the coaches in two different
		// orders.
		ListView best = list(lists.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0"));
		ListView liked = list(lists.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1"));
		waitFor(() -> best.getAdapter() != null && liked.getAdapter() != null);
		assertEquals(10, rows(best));
		assertEquals("周明教练", name(best, 1));
		assertEquals("周明教练", name(liked, 1));

		// the footer brings page 2 of the same order: the two lowest rated
		best.getAdapter().getView(best.getAdapter().getCount() - 1, null, best).performClick();
		waitFor(() -> rows(best) == 12);
		Set<String> names = new HashSet<String>();
		for (int i = 1; i <= 12; i++) {
			names.add(name(best, i));
		}
		// Twelve distinct names show that page 2 repeats no coach from page 1.
		assertEquals(12, names.size());
		assertEquals("卫东教练", name(best, 12));

		// Position 12 is the twelfth row, because the header is at 0; the click opens that coach's
		// screen.
		best.performItemClick(best.getAdapter().getView(12, null, best), 12, 12);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("卫东教练", ((Coach) detail.getSerializableExtra("coach")).getName());
	}

	@Test
	public void homeEndsItsFixesAndListsItsCoachesWhenRecreated() {
		ActivityController<StudyHomeActivity> c = Robolectric.buildActivity(StudyHomeActivity.class).setup();
		waitFor(() -> page(c.get(), 3) != null);
		c.pause().stop().destroy();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Destroying the screen must remove its network location request, leaving none registered.
		assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());

		ActivityController<StudyHomeActivity> r = Robolectric.buildActivity(StudyHomeActivity.class).setup();
		waitFor(() -> page(r.get(), 3) != null);
		StudyHomeActivity a = r.recreate().get();
		waitFor(() -> page(a, 3) != null);
		// The fix is sent after the recreate, so it must reach the new instance, whose tab 2 then
		// lists coaches.
		fix(36.6816, 116.9950);
		ListView most = list(page(a, 1).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2"));
		waitFor(() -> most.getAdapter() != null);
		assertEquals("杨帆教练", name(most, 1));
	}

	@Test
	public void myOrdersPageAndOpenByState() {
		App.put("mine", mine(500, "13800000500", "陪练学员"));
		StudyHomeActivity a = home();
		// the menu shows the user kept in App
		View menu = a.getSupportFragmentManager().findFragmentById(R.id.study_home_menu).getView();
		assertEquals("13800000500", text(menu, R.id.mine_phone));
		ListView orders = list(page(a, 2));
		waitFor(() -> orders.getAdapter() != null);
		assertEquals(10, rows(orders));
		orders.getAdapter().getView(orders.getAdapter().getCount() - 1, null, orders).performClick();
		waitFor(() -> rows(orders) == 12);
		// With all 12 orders loaded, the footer is removed, so no further page can be asked for.
		assertEquals(0, orders.getFooterViewsCount());

		// newest first: 511 is booked (state 1), 509 finished (8), 500 just made (0)
		orders.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(511, ((Order) i.getSerializableExtra("order")).getId());
		PeilianCurrOrderDetailActivity detail = Robolectric.buildActivity(PeilianCurrOrderDetailActivity.class, i).setup().get();
		waitFor(() -> ((TextView) detail.findViewById(R.id.peilian_order_detail_location)).length() > 0);
		orders.performItemClick(null, 3, 3);
		// A finished order opens with startActivityForResult, while a booked one opens with a
		// plain start.
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PeilianCurrOrderDetailActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(509, ((Order) r.intent.getSerializableExtra("order")).getId());
		// Robolectric also records the for-result start in the plain list; dropping it here lets
		// the next check see only what row 12 does.
		shadowOf(a).getNextStartedActivity();
		orders.performItemClick(null, 12, 12);
		// Order 500 is in state 0 and opens nothing.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsTheRememberedUserAndOpensItsEntries() {
		SystemUtil su = new SystemUtil(RuntimeEnvironment.getApplication());
		// A remembered uid makes the menu load that user's details, which the waits below depend
		// on.
		su.saveRemember(1);
		su.saveUid(500);
		StudyHomeActivity a = home();
		View menu = a.getSupportFragmentManager().findFragmentById(R.id.study_home_menu).getView();
		waitFor(() -> "陪练学员".equals(text(menu, R.id.mine_name)));
		assertEquals("13800000500", text(menu, R.id.mine_phone));
		assertEquals("￥50", text(menu, R.id.mine_price));
		assertEquals("1 张", text(menu, R.id.mine_free));
		assertEquals("30", text(menu, R.id.mine_haha));
		menu.findViewById(R.id.mine_login).performClick();
		Intent out = shadowOf(a).getNextStartedActivity();
		assertEquals(OutMineActivity.class.getName(), out.getComponent().getClassName());
		assertEquals(500, ((Mine) out.getSerializableExtra("mine")).getUid());

		int[] entries = { R.id.mine_add_price, R.id.mine_feedback, R.id.mine_more, R.id.mine_message, R.id.mine_e_mall, R.id.mine_price_table };
		Class<?>[] screens = { AddPriceActiviy.class, FeedBackListActivity.class, MoreActivity.class, NoticeListActivity.class, MallActivity.class, PriceTableActivity.class };
		for (int i = 0; i < entries.length; i++) {
			menu.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started(a));
		}
		menu.findViewById(R.id.sliding_mine_moblie_txt).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// For a logged-in user, mine_onclick is hidden.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.mine_onclick).getVisibility());
	}

	@Test
	public void menuOfAGuestOpensTheLogIn() {
		// With remember set to 0, the menu treats the user as a guest and its login entry opens
		// LoginActivity.
		new SystemUtil(RuntimeEnvironment.getApplication()).saveRemember(0);
		StudyHomeActivity a = home();
		View menu = a.getSupportFragmentManager().findFragmentById(R.id.study_home_menu).getView();
		assertEquals("未登录", text(menu, R.id.mine_phone));
		menu.findViewById(R.id.mine_login).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));
	}
}
