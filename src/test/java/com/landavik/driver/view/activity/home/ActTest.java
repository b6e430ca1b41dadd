/*
 * Exercises the task list screen and the task share screen under Robolectric, against the server
 * that ServerTest provides. open saves a uid through SystemUtil before building the activity, and
 * tap turns a zero-based task index into a list position. The tests cover paging and the tap rules
 * on the task list, a tap whose answer arrives after the activity is destroyed, the logged-out
 * case, and attaching a photo and opening the share board. The screens exchange data through App's
 * "message" and "mine" keys, so each test sets those keys itself before it builds a screen.
 */
package com.landavik.driver.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Act;
import com.landavik.driver.util.SystemUtil;

public class ActTest extends ServerTest {

	/**
	 * The uid is saved first so it is already in place when setupActivity creates and starts the
	 * screen.
	 */
	private static ActActivity open(int uid) {
		new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(uid);
		return Robolectric.setupActivity(ActActivity.class);
	}

	/**
	 * Position and id are i + 1 to step over the header row at position 0, so tap(list, 0) clicks
	 * position 1. The view argument is null, so the click handler must not need the row view.
	 */
	private static void tap(ListView list, int i) {
		list.performItemClick(null, i + 1, i + 1);
	}

	@Test
	public void listsTheTasksPageByPageAndAnswersATap() {
		ActActivity a = open(83);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// Ten tasks on the first page plus two extra rows: the header at 0 and the load-more
		// footer at 11. That is why getView(1) is the first task and getView(11) is the footer.
		assertEquals(10 + 2, list.getAdapter().getCount());
		ImageView done = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.act_item_img);
		assertEquals(R.drawable.act_finish, shadowOf(done.getDrawable()).getCreatedFromResId());
		// Clicking the footer fetches the next page. A count of 12 + 1 fits twelve tasks plus the
		// header, with the footer removed.
		list.getAdapter().getView(11, null, list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 12 + 1);

		// Three tap rules. Index 0, already done, only toasts. Index 4, with an earlier task still
		// open, toasts the in-order warning. Index 2, the next due task, opens ActShareActivity.
		tap(list, 0);
		waitFor(() -> "您已执行过该任务".equals(ShadowToast.getTextOfLatestToast()));
		tap(list, 4);
		waitFor(() -> "您还有未执行的任务，请依次执行".equals(ShadowToast.getTextOfLatestToast()));
		tap(list, 2);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ActShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The chosen task reaches the share screen through App under "message", not as an intent
		// extra, so its title is checked there.
		assertEquals("任务3", ((Act) App.get("message")).getTitle());

		a.findViewById(R.id.act_mall).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aTaskAnsweredAfterLeavingOpensNothing() {
		new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(83);
		ActivityController<ActActivity> c = Robolectric.buildActivity(ActActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// The snapshot is taken just before the tap and handed to settle only after destroy, so
		// the answer to the tap's request lands on a dead activity. The assertion then requires
		// that nothing is started.
		Set<Object> before = inFlight();
		tap(list, 2);
		c.pause().stop().destroy();
		settle(before);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void asksToLogInFirst() {
		// The toast is read right after setup with no wait, so the logged-out check must run while
		// the screen starts.
		open(-1);
		assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void attachesAPhotoAndSharesTheTask() throws Exception {
		Act act = new Act("分享第3个学车任务", "", 3, "15", "奖励15哈哈币", "1", "任务3");
		// The task is put by hand under "message", the same key the list fills, so the share
		// screen opens without going through the list.
		App.put("message", act);
		App.put("mine", null);
		ActShareActivity a = Robolectric.setupActivity(ActShareActivity.class);
		a.findViewById(R.id.act_share).performClick();
		assertEquals("你还没有登录，请先登录", ShadowToast.getTextOfLatestToast());

		App.put("mine", mine(83, "13800000083", "吴十"));
		// Storage is marked mounted before the second screen is built. The camera intent then
		// carries an EXTRA_OUTPUT Uri, and the test writes a 60 by 40 PNG into that file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = Robolectric.setupActivity(ActShareActivity.class);
		a.findViewById(R.id.sign_photo_frame).performClick();
		// Item 0 of the chooser dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent folder of the output path may not exist yet, and FileOutputStream would fail
		// without it.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries null data, so the screen has to load the picture from the file it
		// named. A width of 60 shows it did.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView photo = (ImageView) a.findViewById(R.id.sign_photo_img);
		assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// With a user and a photo, share opens a popup board. Its wechat entry ends in the failure
		// toast, and the board must be closed afterwards.
		a.findViewById(R.id.act_share).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(board);
		board.getContentView().findViewById(R.id.share_wechat).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertFalse(board.isShowing());
	}
}
