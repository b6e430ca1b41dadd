/*
 * Tests MoreActivity and the screens it opens against the test server. It covers the version text,
 * the rows that open other screens, the service call, sharing the download link, and the update
 * flow. olderApp makes the installed package look older and gives the downloaded file a chosen
 * signature, then clicks the version row and waits for the offer dialog. The update tests follow
 * that dialog through download, installer intent and hand-off to DownloadService, then cover an
 * imperative version added to the server's versions table and a download signed differently.
 */
package com.landavik.driver.view.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.service.DownloadService;

public class MoreScreensTest extends ServerTest {

	private static void opens(MoreActivity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent, so each check sees only its own click.
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheVersionCallsAndOpensItsScreens() {
		MoreActivity a = Robolectric.setupActivity(MoreActivity.class);
		assertEquals("当前版本号：1.3", ((TextView) a.findViewById(R.id.more_banben)).getText().toString());
		opens(a, R.id.more_protocol, ProtocolActivity.class);
		opens(a, R.id.more_movie, MovieActivity.class);
		opens(a, R.id.more_business, BusinessActivity.class);
		opens(a, R.id.more_invite, ShareActivity.class);
		a.findViewById(R.id.more_kefu).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());

		// the invite goes through the share popup, with the app's download link
		ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
		share.findViewById(R.id.share_btn).performClick();
		// The popup appears asynchronously, so the test waits for it before reading it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.sina).performClick();
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the server base followed by apk/driver.apk.
		assertEquals(server.base() + "apk/driver.apk", clip.getText().toString());

		ProtocolActivity protocol = Robolectric.setupActivity(ProtocolActivity.class);
		WebView web = (WebView) protocol.findViewById(R.id.protocol_web);
		assertEquals("http://www.protocol.example", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aPlatformButtonSharesTheInviteThroughThatPlatformsEntry() {
		// 新浪微博 does what the popup's 微博 does, without the popup: the download link is copied
		ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
		share.findViewById(R.id.share_sina).performClick();
		waitFor(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(server.base() + "apk/driver.apk", clip.getText().toString());
		// This button copies the link without ever showing a popup.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void offersNoUpdateWhenTheInstalledVersionIsTheNewest() {
		MoreActivity a = Robolectric.setupActivity(MoreActivity.class);
		a.findViewById(R.id.more_version).performClick();
		// The version field on MoreActivity being set marks the check as answered. No dialog then
		// means the installed version is not older.
		waitFor(() -> ReflectionHelpers.getField(a, "version") != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** An older app installed (versionCode 2); the downloaded file parses as a package signed as given. */
	private static MoreActivity olderApp(String signature) {
		MoreActivity a = Robolectric.setupActivity(MoreActivity.class);
		// The installed package info is changed in place, so the activity sees versionCode 2 and
		// signature 0a0b.
		PackageInfo installed = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
		installed.versionCode = 2;
		installed.signatures = new Signature[] { new Signature("0a0b") };
		PackageInfo archive = new PackageInfo();
		archive.packageName = a.getPackageName();
		archive.signatures = new Signature[] { new Signature(signature) };
		// The archive info is tied to the apk path, so whatever lands there parses as a package
		// with the given signature. The file is then deleted so each check starts with no
		// download.
		shadowOf(a.getPackageManager()).setPackageArchiveInfo(apk().getAbsolutePath(), archive);
		apk().delete();
		a.findViewById(R.id.more_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return a;
	}

	private static File apk() {
		// Every update test reads and deletes this one path.
		return new File(Environment.getExternalStorageDirectory(), "driver_v1.3.apk");
	}

	@Test
	public void downloadsTheNewVersionAndStartsTheInstaller() {
		MoreActivity a = olderApp("0a0b");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本", shadowOf(offer).getMessage().toString());
		assertTrue(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Accepting the offer shows a progress dialog, and the wait looks for any newer dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已为您加载了：100%", ((TextView) progress.findViewById(R.id.tv)).getText().toString());
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk().getAbsolutePath(), install.getData().getPath());
		// The size is kept so the service download below can be shown to write the same number of
		// bytes.
		long size = apk().length();
		assertTrue(size > 0);

		// "后台下载" hands the download to the service, which fetches the same file again
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !progress.isShowing());
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		apk().delete();
		DownloadService s = Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1).get();
		// The service stops itself once its download is done.
		waitFor(() -> shadowOf(s).isStoppedBySelf());
		assertEquals(size, apk().length());
	}

	@Test
	public void forcesAnImperativeUpdate() throws Exception {
		// versionCode 9 is above the installed version and imperative 1 forces the update. The row
		// is removed in finally so other tests see the original versions table.
		JSONObject forced = new JSONObject().put("versionCode", 9).put("versionName", "1.9").put("imperative", 1)
				.put("url", "apk/driver.apk").put("content", "修复了预约问题");
		server.db.table("versions").add(forced);
		try {
			MoreActivity a = Robolectric.setupActivity(MoreActivity.class);
			a.findViewById(R.id.more_version).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			server.db.table("versions").remove(forced);
		}
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了预约问题", shadowOf(offer).getMessage().toString());
		// A forced offer hides the negative button and cannot be cancelled.
		assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		assertFalse(shadowOf(offer).isCancelable());
	}

	@Test
	public void deletesADownloadSignedByAnother() {
		MoreActivity a = olderApp("0c0d");
		// The archive signature 0c0d differs from the installed 0a0b, so the update fails. settle
		// lets pending work finish, after which there must be no completion toast, no installer
		// start and no file left.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.showedToast("更新失败"));
		settle();
		assertFalse(ShadowToast.showedToast("下载完成"));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(apk().exists());
	}
}
