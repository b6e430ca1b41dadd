/*
 * Tests picking and editing pictures on PhotoActivity, SignupActivity and ActShareActivity with
 * native graphics, so bitmaps hold real pixels and sizes. mountCard marks storage mounted before
 * each test. pick taps a view, chooses camera or gallery in the dialog, writes a PNG where the
 * screen will look and replays the result. shown reads the bitmap an ImageView holds. The tests
 * cover rotate, crop, cancel and submit, unreadable picks, a missing storage card, the five
 * sign-up slots and a sign-up checked through server.db.
 */
package com.landavik.driver.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.view.picker.CityPicker;

/**
 * Native graphics lets eraseColor, clipRect and getPixel act on actual pixel data, which the
 * colour check after the crop depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreensTest extends ServerTest {

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Taps tap, picks item (0 camera, 1 gallery) and hands back a w x h picture (top half red,
	 * bottom half blue; none when w is 0) as the result.
	 */
	private static void pick(Activity a, View tap, int item, int w, int h) throws Exception {
		tap.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		Intent data = null;
		File f;
		// The camera path writes the picture to the file the screen named in EXTRA_OUTPUT, and
		// data stays null.
		if (item == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
			f = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			// The gallery path registers a RoboCursor for a content Uri whose DATA column holds
			// the temp file's path. The screen has to resolve the Uri through the content resolver
			// to find the file.
			assertEquals(Intent.ACTION_PICK, started.intent.getAction());
			f = File.createTempFile("gallery", ".png");
			Uri uri = Uri.parse("content://gallery/picture/" + f.getName());
			RoboCursor cursor = new RoboCursor();
			cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
			cursor.setResults(new Object[][] { { f.getPath() } });
			shadowOf(a.getContentResolver()).setCursor(uri, cursor);
			data = new Intent().setData(uri);
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			if (w > 0) { // else an empty file: a picture that can't be read
				Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				// The bitmap is filled blue, then the clip limits red to the top half. For 50 by
				// 100, rows 0 to 49 are red and rows 50 to 99 blue.
				b.eraseColor(Color.BLUE);
				Canvas c = new Canvas(b);
				c.clipRect(0, 0, w, h / 2);
				c.drawColor(Color.RED);
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// The result is delivered only after the stream is closed, so the file is complete when
		// the screen reads it.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
	}

	private static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void takesAPhotoRotatesItAndAcceptsTheEdit() throws Exception {
		PhotoActivity a = Robolectric.setupActivity(PhotoActivity.class);
		pick(a, a.findViewById(R.id.photo_choose), 0, 60, 40);
		assertEquals(60, shown(a, R.id.photo).getWidth());

		// Rotation shows the submit bar. Submitting turns 60 by 40 into 40 by 60 and brings back
		// the change bar.
		click(a, R.id.photo_rotate);
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_submit_linear).getVisibility());
		click(a, R.id.photo_submit);
		assertEquals(40, shown(a, R.id.photo).getWidth());
		assertEquals(60, shown(a, R.id.photo).getHeight());
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_change_linear).getVisibility());
	}

	@Test
	public void picksFromTheGalleryCropsAndCancels() throws Exception {
		PhotoActivity a = Robolectric.setupActivity(PhotoActivity.class);
		pick(a, a.findViewById(R.id.photo_choose), 1, 50, 100);
		Bitmap picked = shown(a, R.id.photo);
		assertEquals(50, picked.getWidth());

		// cancel leaves the picture as it was, after a rotation and after a crop
		click(a, R.id.photo_rotate);
		click(a, R.id.photo_cancel);
		// Cancel must leave the identical bitmap shown, and it swaps the submit bar back for the
		// change bar.
		assertEquals(picked, shown(a, R.id.photo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_change_linear).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.photo_submit_linear).getVisibility());
		// Submit after a cancelled crop changes nothing, so the height stays 100.
		click(a, R.id.photo_cut);
		click(a, R.id.photo_cancel);
		click(a, R.id.photo_submit);
		assertEquals(100, shown(a, R.id.photo).getHeight());

		// the crop keeps the frame (a square of 4/5 of the shorter side), moved by the finger
		click(a, R.id.photo_cut);
		View photo = a.findViewById(R.id.photo);
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
		click(a, R.id.photo_submit);
		assertEquals(40, shown(a, R.id.photo).getWidth());
		assertEquals(40, shown(a, R.id.photo).getHeight());
		assertEquals(Color.BLUE, shown(a, R.id.photo).getPixel(20, 0));
	}

	@Test
	public void keepsTheShownPictureWhenTheNextPickCannotBeRead() throws Exception {
		Activity[] screens = { Robolectric.setupActivity(PhotoActivity.class),
				Robolectric.setupActivity(SignupActivity.class), Robolectric.setupActivity(ActShareActivity.class) };
		int[][] ids = { { R.id.photo_choose, R.id.photo }, { R.id.sign_photo_frame, R.id.sign_photo_img },
				{ R.id.sign_photo_frame, R.id.sign_photo_img } };
		// For each screen, a readable pick 50 + item wide comes from one source, then an empty
		// file from the other. For item 0: camera 50 by 20, then an unreadable gallery file. The
		// toast shows, and the earlier bitmap stays shown and not recycled.
		for (int i = 0; i < screens.length; i++) {
			for (int item = 0; item < 2; item++) {
				pick(screens[i], screens[i].findViewById(ids[i][0]), item, 50 + item, 20);
				pick(screens[i], screens[i].findViewById(ids[i][0]), 1 - item, 0, 0);
				assertEquals("图片过大，易导致内存溢出，请慎重选择", ShadowToast.getTextOfLatestToast());
				assertEquals(50 + item, shown(screens[i], ids[i][1]).getWidth());
				assertFalse(shown(screens[i], ids[i][1]).isRecycled());
			}
		}
	}

	@Test
	public void takesPhotosWithoutACardAndEditsOnlyAShownPhoto() throws Exception {
		// MEDIA_REMOVED overrides the mount from mountCard. Rotate and cut with no photo shown
		// leave the change bar as it was.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PhotoActivity a = Robolectric.setupActivity(PhotoActivity.class);
		click(a, R.id.photo_rotate);
		click(a, R.id.photo_cut);
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_change_linear).getVisibility());
		pick(a, a.findViewById(R.id.photo_choose), 0, 70, 30);
		click(a, R.id.photo_rotate);
		click(a, R.id.photo_submit);
		// 70 by 30 rotated and submitted gives a height of 70, so the camera path still works
		// without a card.
		assertEquals(70, shown(a, R.id.photo).getHeight());

		SignupActivity s = Robolectric.setupActivity(SignupActivity.class);
		pick(s, s.findViewById(R.id.sign_photo_frame), 0, 71, 30);
		// Widths 71 and 72 show each screen's own photo, taken without a card.
		assertEquals(71, shown(s, R.id.sign_photo_img).getWidth());
		ActShareActivity share = Robolectric.setupActivity(ActShareActivity.class);
		pick(share, share.findViewById(R.id.sign_photo_frame), 0, 72, 30);
		assertEquals(72, shown(share, R.id.sign_photo_img).getWidth());
	}

	@Test
	public void fillsEachSignUpSlotFromTheCameraOrTheGallery() throws Exception {
		SignupActivity a = Robolectric.setupActivity(SignupActivity.class);
		// Each pick gets its own width from 30 to 34. Some slots are opened through their frame
		// and some through their image view, with either source.
		pick(a, a.findViewById(R.id.sign_photo_frame), 1, 30, 20);
		pick(a, a.findViewById(R.id.sign_card_positive_img), 0, 31, 20);
		pick(a, a.findViewById(R.id.signup_house_negetive_frame), 0, 32, 20);
		pick(a, a.findViewById(R.id.sign_card_negative_frame), 1, 33, 20);
		pick(a, a.findViewById(R.id.signup_house_positive_img), 0, 34, 20);
		int[] slots = { R.id.sign_photo_img, R.id.sign_card_positive_img, R.id.sign_card_negative_img,
				R.id.signup_house_positive_img, R.id.signup_house_negetive_img };
		// The widths follow the slots array, not the pick order. For example, the negative card
		// slot holds 33 and the house negative slot 32.
		int[] widths = { 30, 31, 33, 34, 32 };
		for (int i = 0; i < slots.length; i++) {
			assertEquals(widths[i], shown(a, slots[i]).getWidth());
			assertFalse(shown(a, slots[i]).isRecycled());
		}
	}

	@Test
	public void signsUpWithThePhotoAndShowsTheChosenCity() throws Exception {
		SignupActivity a = Robolectric.setupActivity(SignupActivity.class);
		pick(a, a.findViewById(R.id.sign_photo_frame), 0, 45, 25);
		CityPicker picker = (CityPicker) a.findViewById(R.id.check_citypicker);
		// the province's cities replace the first province's
		((Spinner) picker.getChildAt(0)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((Spinner) picker.getChildAt(1)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The size is read before submit, so get(before) is the row this sign-up adds.
		int before = server.db.table("signups").size();

		click(a, R.id.sign_submit);
		// Submit first toasts the chosen province and city joined, then the success toast once the
		// server answers.
		assertEquals("广东省深圳市", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject row = server.db.table("signups").get(before);
		// photoWidth 45 shows the photo taken above is the one sent.
		assertEquals(45, row.getInt("photoWidth"));
		assertEquals("110101199001010000", row.getString("idCard"));
	}
}
