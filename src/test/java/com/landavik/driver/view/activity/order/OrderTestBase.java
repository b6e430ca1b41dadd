/*
 * Gives the order tests shared access to the stub server's seed data, and short ways to drive
 * screens. Rows are read and changed under server.db's lock. Each row is wrapped in a success
 * envelope and parsed with JsonUtils, so tests hold the same Coach, Order and Mine objects the app
 * would parse. The screen helpers wrap Robolectric shadows. Dialogs are waited for and reset after
 * a click, and list taps skip the header row. The paging helpers run a reload, load-more taps and
 * waits in the order the reload tests rely on.
 */
package com.landavik.driver.view.activity.order;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.JsonUtils;

/** The seed's rows of stubs/backend/order.json as the app reads them, and screen helpers. */
public abstract class OrderTestBase extends ServerTest {

	/**
	 * Finds a row by one column's value. Callers change the returned row directly, as the
	 * order-state test does, under the same lock.
	 */
	static JSONObject row(String table, String key, Object value) {
		synchronized (server.db) {
			return server.db.find(table, key, value);
		}
	}

	static String data(JSONObject row) {
		// Wraps a row as an answer with code 1 and the row under data, the shape the JsonUtils
		// parsers read.
		return "{\"code\":1,\"data\":" + row + "}";
	}

	/** Logs the seed's user uid in (as the app caches it). */
	static Mine login(int uid) {
		// The seed row is parsed as a profile answer and cached under "mine", the key the screens
		// read.
		Mine mine = JsonUtils.parseMine(data(row("users", "uid", uid)));
		App.put("mine", mine);
		return mine;
	}

	static Coach coach(int id) {
		return JsonUtils.parseCoachDetail(data(row("coaches", "id", id)));
	}

	/** Adds a copy of order 2002 to the server under a new id, user and state. */
	static void addOrder(int id, int uid, int state) throws Exception {
		synchronized (server.db) {
			// The row is copied through its JSON text so the new order shares nothing with the
			// seeded row; orderId is "E10" + id, so 5821 gives E105821.
			server.db.table("orders").add(new JSONObject(row("orders", "id", 2002).toString()).put("id", id)
					.put("orderId", "E10" + id).put("uid", uid).put("state", state));
		}
	}

	static Order order(int id) {
		return JsonUtils.parseOrderDetail(data(row("orders", "id", id)));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The latest dialog, once it is showing. */
	static Dialog dialog() {
		// Waits until the latest dialog exists and is showing, so a dialog opened after a server
		// answer is found.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	static void clickDialog(int button) {
		dialog().findViewById(button).performClick();
		// Clears the latest dialog, so the next dialog() call waits for a new one instead of
		// returning this one.
		ShadowDialog.reset();
	}

	/** Taps row i of a CustomListView (its header row comes first). */
	static void clickRow(ListView list, int i) {
		// Position i + 1 skips the header, and getView supplies the row's view for the click.
		list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
	}

	/** Taps the "load more" row of a CustomListView. */
	static void loadMore(ListView list) {
		// The last position is the load-more row only while more pages remain.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	static WriteReviewActivity writer(Intent intent) {
		WriteReviewActivity w = Robolectric.buildActivity(WriteReviewActivity.class, intent).setup().get();
		// Waits for the name field, so the order's details are in before the review is filled.
		waitFor(() -> !text(w, R.id.write_review_name).isEmpty());
		return w;
	}

	static void fill(WriteReviewActivity w, String text) {
		((EditText) w.findViewById(R.id.write_review_edit)).setText(text);
		// All four rating bars get the same rating; the tests only check that the review is
		// accepted.
		for (int id : new int[] { R.id.order_reviewed_rating, R.id.order_reviewed_rating2, R.id.order_reviewed_rating3,
				R.id.order_reviewed_rating4 }) {
			((RatingBar) w.findViewById(id)).setRating(3);
		}
	}

	/**
	 * Reloads a list of 10-order pages and taps "load more" before the first page is in: that page
	 * still comes in as the first, and the rest follow on the next tap.
	 */
	static void loadMoreWhileReloading(ListView list, Runnable reload, int all) throws Exception {
		Object before = list.getAdapter();
		reload.run();
		// The pauses let the reload get under way before load-more is tapped, so the tap falls
		// while the first page is still pending.
		Thread.sleep(200);
		loadMore(list);
		Thread.sleep(200);
		// The new adapter must show only the first page, ten orders plus the header and load-more,
		// not the page the tap asked for.
		waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == 10 + 2);
		loadMore(list);
		// A second tap brings in every order, e.g. 14 + 1 for the current-order list, where the
		// load-more row is gone.
		waitFor(() -> list.getAdapter().getCount() == all + 1);
	}

	/** Back from a review: a row tapped before the list is in opens nothing; then as above. */
	static void reloadsAfterAReview(Activity a, ListView list, Intent review, int all) throws Exception {
		// Delivering RESULT_OK for the review intent tells the list a review was written; the same
		// Runnable then serves as the reload for the next step.
		Runnable reviewed = () -> shadowOf(a).receiveResult(review, Activity.RESULT_OK, null);
		Object last = list.getAdapter();
		reviewed.run();
		Thread.sleep(200);
		clickRow(list, 0);
		// A row tapped while the list is reloading starts no screen.
		assertNull(next(a));
		waitFor(() -> list.getAdapter() != last && list.getAdapter().getCount() == 10 + 2);
		loadMoreWhileReloading(list, reviewed, all);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The screen a started, once it has started one. */
	static Intent waitNext(Activity a) {
		Intent[] got = new Intent[1];
		// The array carries the intent out of the lambda, which can't assign a local variable.
		waitFor(() -> (got[0] = next(a)) != null);
		return got[0];
	}

	static int pushes(String phone) {
		int n = 0;
		synchronized (server.db) {
			// Counts the push rows for this phone under the lock, so rows the server adds are
			// counted safely.
			for (JSONObject p : server.db.table("pushes")) {
				if (phone.equals(p.optString("phone"))) {
					n++;
				}
			}
		}
		return n;
	}

	static void later(int seconds) {
		// Advances the main looper's clock, running delayed posts that fall due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * OK and CANCEL name the nifty dialog's two buttons, which clickDialog looks up in the latest
	 * dialog.
	 */
	static final int OK = R.id.nifty_button1;
	static final int CANCEL = R.id.nifty_button2;
}
