/*
 * Tests the map screen: it locates the user, stores the place in App, lists nearby schools and
 * marks them on the map. located saves uid and book mode, sets "mine", primes the geocoder shadow
 * with one address and builds the activity. Only then does it simulate a network fix, and it waits
 * until rows are listed. rows reads the names past the header. marker runs the main looper for two
 * seconds and expects a single marker on screen. The tests cover school mode with map/list
 * switching and picking, and guest book mode with district search.
 */
package com.landavik.driver.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.util.SystemUtil;

public class MapScreenTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SystemUtil su = new SystemUtil(app);

	/** The map screen for uid / book mode, after a fix at 32.05,118.80 in 南京市玄武区. */
	private MapActivity located(int uid, int book) {
		su.saveUid(uid);
		su.saveBook(book);
		// uid -1 is a guest, so "mine" is null. Any other uid gets a user built with that uid.
		App.put("mine", uid == -1 ? null : mine(uid, "13800000001", "张三"));
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("江苏省");
		a.setLocality("南京市");
		a.setSubLocality("玄武区");
		// The address is set before the fix so the reverse lookup can return province, city and
		// district for it.
		shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(Arrays.asList(a));
		MapActivity m = Robolectric.buildActivity(MapActivity.class).setup().get();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(32.05);
		fix.setLongitude(118.80);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(() -> rows(m).size() > 0);
		return m;
	}

	/** The school names the list shows. */
	private static List<String> rows(MapActivity m) {
		ListView list = (ListView) m.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		// The loop starts at 1 to skip the header. The null-adapter guard makes rows empty before
		// the list is filled, which the waitFor in located relies on.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.school_item_name)).getText().toString());
		}
		return names;
	}

	/** The school marker in view once the camera has moved (the nearest). */
	private static Marker marker(MapActivity m) {
		// idleFor moves the main looper's clock two seconds ahead so delayed map work runs.
		// Exactly one marker must then be in view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		List<Marker> markers = ((MapView) m.findViewById(R.id.map)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		return markers.get(0);
	}

	private static void clickRow(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	@Test
	public void locatesStoresThePlaceAndListsTheNearbySchools() {
		MapActivity m = located(1, 0);
		assertEquals("南京市", App.get("city"));
		assertEquals("江苏省", App.get("province"));
		assertEquals("玄武区", App.get("district"));
		// The coordinates are compared with a 1e-9 tolerance because they are stored as doubles.
		assertEquals(32.05, (double) App.get("lat"), 1e-9);
		assertEquals(118.80, (double) App.get("lng"), 1e-9);
		// nearest first, the one in another city left out; also as markers
		assertEquals(Arrays.asList("玄武驾校", "鼓楼驾校", "城北训练场"), rows(m));

		// map <-> list, by the buttons and by the title-bar icon
		View map = m.findViewById(R.id.map), list = m.findViewById(R.id.list);
		m.findViewById(R.id.map_list_right).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, map.getVisibility());
		m.findViewById(R.id.titlebar_right_image).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, map.getVisibility());

		// a grey row for the school that can't be booked, un-greyed when the row is reused
		ListView lv = (ListView) list;
		// Row 3 is the school that can't be booked and gets the 0xFF969696 background. Passing
		// that view back as convertView for row 1 must reset the colour to 0, or reused rows would
		// stay grey.
		View grey = lv.getAdapter().getView(3, null, lv);
		assertEquals(0xFF969696, ((ColorDrawable) grey.getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) lv.getAdapter().getView(1, grey, lv).getBackground()).getColor());

		// choosing: refused for the school that can't be booked, else its coaches
		clickRow(lv, 3);
		assertEquals("您不能在该训练场进行学习", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m).getNextStartedActivity());
		clickRow(lv, 2);
		assertEquals(CoachListActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// Picking a school stores its id and name through SystemUtil as well as opening the coach
		// list.
		assertEquals(2, su.showSchoolId());
		assertEquals("鼓楼驾校", su.showSchoolName());
		// or by its marker
		Marker nearest = marker(m);
		assertEquals("玄武驾校", nearest.getTitle());
		// onMarkerClick is called directly with the marker, as the map would do.
		m.onMarkerClick(nearest);
		assertEquals(CoachListActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, su.showSchoolId());
	}

	@Test
	public void guestBookModeSearchesTheCityAreas() {
		MapActivity m = located(-1, 1);
		// A guest in book mode gets this toast during setup.
		assertEquals("您还没有登陆，但可以练习哈哈模拟考试试题，若需更多操作，请先登录", ShadowToast.getTextOfLatestToast());
		// book mode: the district of the fix
		assertEquals(Arrays.asList("玄武驾校"), rows(m));
		GridView grid = (GridView) m.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null);
		// The grid holds three districts. The title-bar icon shows the city panel in book mode,
		// and a pick hides it again.
		assertEquals(3, grid.getAdapter().getCount());
		m.findViewById(R.id.titlebar_right_image).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.coach_list_city).getVisibility());

		// a pick searches that district
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(View.GONE, m.findViewById(R.id.coach_list_city).getVisibility());
		waitFor(() -> rows(m).contains("鼓楼驾校"));
		assertEquals(Arrays.asList("鼓楼驾校", "城北训练场"), rows(m));

		// a district with no school: the "not open" placeholder, whose marker opens nothing (the
		// map gives it period 1, not its id 0)
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		waitFor(() -> rows(m).contains("该地区暂未开通"));
		Marker placeholder = marker(m);
		assertEquals("该地区暂未开通", placeholder.getTitle());
		// The placeholder's marker click returns false, so it is not handled and starts no screen.
		assertFalse(m.onMarkerClick(placeholder));
		assertNull(shadowOf(m).getNextStartedActivity());
	}
}
