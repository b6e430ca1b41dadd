/*
 * Runs the coupon list for a booking against the backend replacement, with the user, study kind
 * and order id taken from App and the intent. Each pick is read back from the toast it raises. The
 * accepted coupon is checked in the activity result and in the server's order row.
 */
package com.landavik.driver.view.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Coupon;

public class CouponTest extends ServerTest {

	static ListView coupons(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.list);
		// Waits until coupons are present as more than two rows; the header and the load-more row
		// make only two.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** Row i of the list (after the list's header). */
	static String pick(ListView list, int i) {
		// Cleared first so a toast from the previous pick is not taken for this one's.
		ShadowToast.reset();
		list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
		// A rejected coupon raises a toast; an accepted one finishes the activity without a toast,
		// so null is returned for it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ((Activity) list.getContext()).isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void listsMyCouponsTenAtATimeAndPicksOneForTheOrder() throws Exception {
		App.put("mine", mine(625, "13800000625", "优惠券"));
		App.put("study", "peilian");
		Intent intent = new Intent().putExtra("couponfrom", "coupon_detail").putExtra("orderid", "629");
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
		ListView list = coupons(a);
		ListAdapter rows = list.getAdapter();
		// header + 10 coupons + "load more"
		assertEquals(12, rows.getCount());
		TextView time = (TextView) rows.getView(1, null, list).findViewById(R.id.coupon_item_time);
		assertEquals("2099-12-31", time.getText().toString());
		rows.getView(rows.getCount() - 1, null, list).performClick();
		// Tapping the last row fetches the next page; the count grows from 12 to 13.
		waitFor(() -> list.getAdapter().getCount() == 13);

		assertEquals("您预约的是陪练项目，请选择一张陪练券吧！", pick(list, 0));
		assertEquals("选择优惠券失败，优惠券已过期", pick(list, 1));
		assertEquals("选择优惠券失败，该优惠券已被使用", pick(list, 2));
		assertEquals("选择优惠券失败，该体验卷时长小于你所选课时时长", pick(list, 4));
		// Picked last because an accepted coupon finishes the screen; the wrong-kind, expired,
		// used and too-short coupons before it each leave the screen open.
		assertEquals(null, pick(list, 3));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(623, ((Coupon) shadowOf(a).getResultIntent().getSerializableExtra("coupon")).getId());
		assertEquals(40, server.db.find("peilianOrders", "id", 629).getInt("free"));
	}
}
