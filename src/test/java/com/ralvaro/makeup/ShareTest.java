/*
 * Tests the save-and-share screen opened on a saved 160x120 PNG: its blurred and downscaled
 * background, the hair-edit button shown only when fromMakeup is true, finishing when no image Uri
 * is given, and each share button's call into the WeChat, QQ, QZone and Weibo SDKs with the
 * expected text, link and image. WeChat availability is set by installing a package with a chosen
 * versionCode through the shadow package manager. The SDK classes keep their last request in
 * static fields that the asserts read, and tap idles the main looper because sharing results and
 * toasts are posted there.
 */
package com.ralvaro.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.diu.makeup.R;
import com.ralvaro.makeup.activity.HairStyleEditorActivity;
import com.ralvaro.makeup.activity.MainActivity;
import com.ralvaro.makeup.activity.SaveShareActivity;
import com.ralvaro.makeup.share.ShareHelper;
import com.sina.weibo.sdk.api.a.i;
import com.tencent.mm.sdk.openapi.Build;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The save and share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Both fields are set in writeSavedImage before every test.
	 */
	private Application app;
	private Uri saved;

	/** A saved picture: left half black, right half white, 160x120. */
	@Before
	public void writeSavedImage() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// The clip limits the second fill to the left 80 px, so columns 0 to 79 are black and 80
		// to 159 are white.
		canvas.clipRect(0, 0, 80, 120);
		canvas.drawColor(Color.BLACK);
		File file = new File(app.getFilesDir(), "saved.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		saved = Uri.fromFile(file);
	}

	private SaveShareActivity open(Uri image, boolean fromMakeup) {
		// fromMakeup decides whether the hair-edit button shows.
		Intent intent = new Intent(app, SaveShareActivity.class).setData(image).putExtra("fromMakeup", fromMakeup);
		return Robolectric.buildActivity(SaveShareActivity.class, intent).setup().get();
	}

	private static void tap(SaveShareActivity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling delivers the posted SDK callbacks and toasts before the asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openShowsTheImageBlurredAndEditHairOnlyAfterMakeup() {
		SaveShareActivity screen = open(saved, true);
		ImageView panel = (ImageView) screen.findViewById(R.id.save_backgroun_panel);
		Bitmap background = ((BitmapDrawable) panel.getDrawable()).getBitmap();
		// The 160x120 image is shrunk to 20x15, an eighth of each side.
		assertEquals(20, background.getWidth());
		assertEquals(15, background.getHeight());
		// Column 10 maps back to x = 80, where black meets white, so a blur gives grey; the 40 to
		// 215 range excludes both pure black and pure white.
		int edge = Color.red(background.getPixel(10, 7)); // the black/white edge, blurred
		assertTrue("" + edge, edge > 40 && edge < 215);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.go_hair_edit).getVisibility());

		assertEquals(View.GONE, open(saved, false).findViewById(R.id.go_hair_edit).getVisibility());
	}

	@Test
	public void missingImageClosesTheScreen() {
		// With no image Uri the screen finishes right after setup.
		SaveShareActivity screen = Robolectric.buildActivity(SaveShareActivity.class,
				new Intent(app, SaveShareActivity.class)).setup().get();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachShareButtonReachesItsService() {
		SaveShareActivity screen = open(saved, true);
		String text = app.getString(R.string.share_content_makeup);
		// A versionCode equal to TIMELINE_SUPPORTED_VERSION is the lowest that allows timeline
		// sharing.
		installWeChat(Build.TIMELINE_SUPPORTED_VERSION);

		tap(screen, R.id.share_weixin_layout);
		// A session share carries the share text as description and the download page as a webpage
		// object.
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastReq.scene);
		assertEquals(text, WXAPIFactory.lastReq.message.description);
		assertEquals("http://www.app-download.example/download.phtml",
				((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl);
		tap(screen, R.id.share_timeline_layout);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);

		tap(screen, R.id.share_qq_layout);
		assertEquals("qq", Tencent.lastTarget);
		// QQ gets request type 5 with the saved file's local path, and QZone gets type 1.
		assertEquals(5, Tencent.lastParams.getInt("req_type"));
		assertEquals(saved.getPath(), Tencent.lastParams.getString("imageLocalUrl"));
		assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		tap(screen, R.id.share_qzone_layout);
		assertEquals("qzone", Tencent.lastTarget);
		assertEquals(1, Tencent.lastParams.getInt("req_type"));

		// Clearing toasts means the success toast checked after the Weibo tap cannot be the one
		// left by QQ.
		ShadowToast.reset();
		tap(screen, R.id.share_weibo_layout);
		// The Weibo text is the share text, a space, and the download link, and an encoded image
		// goes with it.
		assertEquals(text + " http://www.app-download.example/download.phtml", i.lastRequest.b.a.g);
		assertTrue(i.lastRequest.b.b.imageData.length > 0);
		assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatAbsentOrTooOldShowsItsToast() {
		SaveShareActivity screen = open(saved, true);
		// lastReq is cleared so the final assert shows that neither failed attempt sent a request.
		WXAPIFactory.lastReq = null;
		tap(screen, R.id.share_timeline_layout);
		// With no WeChat package the screen says WeChat is missing; with a version one below the
		// timeline minimum it says timeline is not supported.
		assertEquals(app.getString(R.string.share_weixin_not_installed), ShadowToast.getTextOfLatestToast());
		installWeChat(Build.TIMELINE_SUPPORTED_VERSION - 1);
		tap(screen, R.id.share_timeline_layout);
		assertEquals(app.getString(R.string.share_weixin_not_support_timeline), ShadowToast.getTextOfLatestToast());
		assertEquals(null, WXAPIFactory.lastReq);
	}

	@Test
	public void weChatSharesLeaveAThumbnailAlready100HighToTheCaller() {
		SaveShareActivity screen = open(saved, true);
		installWeChat(Build.TIMELINE_SUPPORTED_VERSION);
		// The 150x100 thumbnail is already 100 high, and neither share may recycle a bitmap that
		// belongs to the caller.
		Bitmap thumb = Bitmap.createBitmap(new int[150 * 100], 150, 100, Bitmap.Config.ARGB_8888);
		ShareHelper.shareToWeChatSession(screen, "title", "text", "http://www.app-download.example/download.phtml", thumb);
		assertFalse(thumb.isRecycled());
		ShareHelper.shareToWeChatTimeline(screen, "title", "text", "http://www.app-download.example/download.phtml", thumb);
		assertFalse(thumb.isRecycled());
	}

	private void installWeChat(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = WXAPIFactory.WECHAT_PACKAGE;
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void backHomeClearsTheStackAndEditHairOpensTheHairEditorOnTheImage() {
		SaveShareActivity screen = open(saved, true);
		screen.findViewById(R.id.back_home).performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Home is started with FLAG_ACTIVITY_CLEAR_TOP so the screens above it are removed.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		screen.findViewById(R.id.go_hair_edit).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(HairStyleEditorActivity.class.getName(), edit.getComponent().getClassName());
		// The hair editor opens on the same saved image Uri.
		assertEquals(saved, edit.getData());
	}
}
