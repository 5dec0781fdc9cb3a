package com.ralvaro.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.diu.makeup.R;
import com.ralvaro.makeup.activity.FeedbackActivity;
import com.ralvaro.makeup.activity.MainActivity;
import com.ralvaro.makeup.activity.SettingsActivity;
import com.ralvaro.makeup.activity.SplashActivity;
import com.ralvaro.makeup.activity.WebPageDetailActivity;
import com.ralvaro.makeup.annotation.Column;
import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.FieldBinding;
import com.ralvaro.makeup.annotation.Ignored;
import com.ralvaro.makeup.annotation.Persistent;
import com.ralvaro.makeup.annotation.Serialized;
import com.ralvaro.makeup.api.ActivityData;
import com.ralvaro.makeup.api.ListActivityResponse;
import com.ralvaro.makeup.dao.ColorItem;
import com.ralvaro.makeup.dao.ColorItemDao;
import com.ralvaro.makeup.dao.DaoManager;
import com.ralvaro.makeup.http.ApiClient;
import com.ralvaro.makeup.http.BaseMultipartRequest;
import com.ralvaro.makeup.http.NetworkException;
import com.ralvaro.makeup.request.JsonCacheRequest;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

/** Start, home screen, settings, feedback and the product page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set again before each test; used for resource strings, preferences, the package manager and
	 * the download service.
	 */
	private Application app;

	@Before
	public void pointAtStandInServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The returned base URL is stored with magichair/ appended, and the recorded requests are
		// cleared so per-endpoint counts in each test start at zero.
		String url = StandInServer.start(0);
		StandInServer.clearRequests();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_http_service_address), url + "magichair/").commit();
		// Every test sees external storage as mounted, including those that inspect queued
		// downloads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Idles the main looper (and its clock) until check gives non-null/true, 10 s at most. */
	static <T> T waitFor(String what, Supplier<T> check) {
		// The deadline is wall-clock time, 10 s from the call; the condition is checked first, so
		// one that already holds returns without any idling.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			T got = check.get();
			// Both null and Boolean.FALSE mean "not yet"; any other value, such as an Intent, a
			// dialog or TRUE, is returned to the caller.
			if (got != null && !Boolean.FALSE.equals(got)) {
				return got;
			}
			// The check comes before idling, so an expired deadline fails with "timed out waiting
			// for" plus the description.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Advancing the paused looper's clock by 100 ms runs delayed posts such as timers; the
			// 20 ms park gives background threads real time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
		}
	}

	static Intent nextStarted(Activity activity) {
		// getNextStartedActivity returns null until an activity is started and consumes the
		// intent, so successive calls see successive starts.
		return waitFor("an activity start", () -> shadowOf(activity).getNextStartedActivity());
	}

	static String text(Activity activity, int id) {
		// The cast covers any TextView subclass, such as a Button, found under the id.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static MainActivity startMain() {
		// setup() drives the activity through create, start, resume and visible, so its views are
		// laid out and its start-up work has begun.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private DownloadManager.Request lastDownload() {
		ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertTrue("no download queued", dm.getRequestCount() > 0);
		// This is the most recently queued request, at index count − 1; the assertion above
		// guarantees there is at least one.
		return dm.getRequest(dm.getRequestCount() - 1);
	}

	@Test
	public void launcherShowsSplashFillsColoursAndOpensHomeWithItsEntries() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(app.getString(R.string.app_name), text(splash, R.id.splash_app_name));

		// The splash screen must start MainActivity on its own and finish itself, after waitFor
		// has idled long enough for that to happen.
		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// By then the colour table holds 10 rows; for row 4 the name, map id and colour are joined
		// with spaces and compared as one string.
		ColorItemDao dao = DaoManager.getInstance(app).getDao(ColorItemDao.class);
		assertEquals(10, dao.count());
		ColorItem blonde = dao.load(4L);
		assertEquals("Blonde 4 0.902,0.8,0.502", blonde.getName() + " " + blonde.getMapId() + " " + blonde.getColor());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Each pair is a view id and the string it must show; all five views must also be visible.
		int[][] entries = {{R.id.test1, R.string.home_makeup_photo}, {R.id.layout_pick_photo, R.string.home_hair_photo},
				{R.id.layout_hair_center, R.string.home_hair_center}, {R.id.layout_product, R.string.home_product},
				{R.id.layout_download_dbn, R.string.home_reader_app}};
		for (int[] e : entries) {
			assertEquals(app.getString(e[1]), text(main, e[0]));
			assertTrue(main.findViewById(e[0]).isShown());
		}
		assertEquals(app.getString(R.string.home_settings), main.findViewById(R.id.btn_settings).getContentDescription());
		assertEquals(app.getString(R.string.home_hair_app), main.findViewById(R.id.link).getContentDescription());
	}

	@Test
	public void versionCheckAtStartShowsUpdateDialogAndConfirmQueuesTheApk() {
		startMain();
		AlertDialog dialog = waitFor("the update dialog", ShadowAlertDialog::getLatestAlertDialog);
		// The dialog appears only after the server replies; the first recorded checkVersion.do
		// request must carry version=12, and the dialog message must name 1.3.0.
		assertEquals("12", StandInServer.requests("checkVersion.do").get(0).param("version"));
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.3.0"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click handling, after which the queued download URI is the server base
		// plus download/makeup-1.3.0.apk.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StandInServer.url() + "download/makeup-1.3.0.apk", shadowOf(lastDownload()).getUri().toString());
	}

	@Test
	public void versionCheckWithoutCallbackEndsQuietlyOnANetworkError() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_http_service_address), "http://127.0.0.1:1/").commit();
		new CheckVersionTask(12, app, null).run();
	}

	@Test
	public void activityDataKeepsItsSchemeUrlAndTopicThroughAParcel() {
		ActivityData data = new ActivityData();
		data.setUrl("http://example.com/tips.html");
		data.setSchemeUrl("makeup://topic/7");
		data.setFeatureTopicId(7L);
		data.setPostId(3);
		Parcel parcel = Parcel.obtain();
		data.writeToParcel(parcel, 0);
		// The read position is rewound to 0 after writing, or createFromParcel would start at the
		// end of the data.
		parcel.setDataPosition(0);
		ActivityData read = ActivityData.CREATOR.createFromParcel(parcel);
		assertEquals("makeup://topic/7", read.getSchemeUrl());
		assertEquals(Long.valueOf(7), read.getFeatureTopicId());
		assertEquals(3, read.getPostId());
	}

	/** A list request paged by a bound field, as a request of the app would declare it. */
	@Description("listActivity.do")
	static class PagedListRequest extends JsonCacheRequest<ListActivityResponse> {
		@FieldBinding(key = "page", defaultValue = "1") Integer page;

		PagedListRequest(int page) {
			super(null, ListActivityResponse.class, null);
			this.page = page;
		}
	}

	@Test
	public void listRequestsOfOtherPagesHaveOtherCacheKeys() {
		// The two requests differ only in their bound page value, so the cache key must include
		// bound field values.
		assertNotEquals(new PagedListRequest(2).getCacheKey(), new PagedListRequest(3).getCacheKey());
	}

	@Test
	public void activityListEntryOpensTheProductPageTitledByThePage() {
		MainActivity main = startMain();
		String page = StandInServer.url() + "pages/tips.html";
		// Waits until the home screen's activity-list request has stored the server's
		// pages/tips.html URL in UserPrefs.
		waitFor("the activity list", () -> page.equals(UserPrefs.getInstance().getDirectUrl()));

		main.findViewById(R.id.layout_product).performClick();
		Intent intent = nextStarted(main);
		assertEquals(page, intent.getStringExtra("url"));

		WebPageDetailActivity web = Robolectric.buildActivity(WebPageDetailActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web_page_view);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		// Feeding a page title to the WebView's chrome client must put that title on the title
		// bar.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Tips");
		assertEquals("Tips", ((TitleBar) web.findViewById(R.id.web_page_title_bar)).getTitle());
	}

	@Test
	public void otherAppEntryPromptsAndDownloadsOrStartsTheInstalledApp() {
		MainActivity main = startMain();
		main.findViewById(R.id.link).performClick();
		// The prompt is a custom dialog whose content view shows the dbn_content text; tapping its
		// positive view must queue a download of the URL the server supplied and show the
		// downloading toast.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dbn_content), ((TextView) prompt.findViewById(R.id.content)).getText().toString());
		prompt.findViewById(R.id.positive).performClick();
		assertEquals("https://storage.example/hair.apk", shadowOf(lastDownload()).getUri().toString());
		assertEquals(app.getString(R.string.downloading_dbn), ShadowToast.getTextOfLatestToast());

		// After a package is installed and its launcher activity registered, tapping the download
		// entry must start that launcher activity instead of prompting.
		PackageInfo reader = new PackageInfo();
		reader.packageName = "com.ireadercity";
		shadowOf(app.getPackageManager()).installPackage(reader);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = reader.packageName;
		launcher.activityInfo.name = "com.ireadercity.Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ireadercity"), launcher);
		main.findViewById(R.id.layout_download_dbn).performClick();
		assertEquals("com.ireadercity.Home", nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void settingsShowsVersionAndOpensFeedbackUpdateAndRating() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("当前版本V1.2.0", text(settings, R.id.version_name));

		settings.findViewById(R.id.settings_feedback_layout).performClick();
		assertEquals(FeedbackActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

		settings.findViewById(R.id.settings_rate_layout).performClick();
		// Rating opens an ACTION_VIEW intent on the market details URI for this app's own package.
		Intent rate = nextStarted(settings);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

		settings.findViewById(R.id.settings_check_version_layout).performClick();
		AlertDialog dialog = waitFor("the update dialog", ShadowAlertDialog::getLatestAlertDialog);
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.3.0"));
	}

	@Test
	public void rateWithNoStoreAppKeepsSettingsOpen() {
		// With activity checking on, startActivity throws when no activity resolves the intent;
		// the rating tap must still leave the settings screen open.
		shadowOf(app).checkActivities(true);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.settings_rate_layout).performClick();
		assertFalse(settings.isFinishing());
	}

	@Test
	public void settingsCheckOnTheLatestVersionToastsNoUpdate() {
		// With the installed version code raised to 13, the check must end in the no-update toast
		// and show no alert dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 13;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.settings_check_version_layout).performClick();
		waitFor("the toast", () -> app.getString(R.string.update_no_update).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	private FeedbackActivity sendFeedback(String text) {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText(text);
		feedback.findViewById(R.id.right_btn_wrapper).performClick();
		// The feedback screen closes after the server answers, whether the send succeeded or
		// failed.
		waitFor("the screen to close", feedback::isFinishing);
		return feedback;
	}

	@Test
	public void feedbackReachesTheServerAndToastsItsReply() {
		sendFeedback("More hair colours, please");
		// The server records each opinion's fields; the ct field carries the typed text, and the
		// reply text ends up in the toast.
		assertEquals("More hair colours, please", StandInServer.opinions.get(0).get("ct"));
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast != null && toast.startsWith("Thank you, feedback #"));
	}

	@Test
	public void emptyFeedbackFails() {
		sendFeedback("");
		// Empty text is still sent exactly once, but the server stores nothing and the screen
		// toasts the failure string.
		assertEquals(1, StandInServer.requests("addOpinion.do").size());
		assertEquals(0, StandInServer.opinions.size());
		assertEquals(app.getString(R.string.feedback_failure), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The multipart boundary the bodies must use; the last part is followed by "--", the boundary,
	 * "--" and CRLF.
	 */
	private static final String BOUNDARY = "-----------------------------beautyappboundarybeautyappboundary";

	/** A multipart upload as a request of the app would declare it: a note and an optional photo. */
	@Description("addOpinion.do")
	static class UploadRequest extends BaseMultipartRequest {
		/**
		 * ct is sent as a form part named ct; photo is marked Ignored, so it becomes a file part
		 * only once it is set.
		 */
		@Serialized("ct") String ct = "Nice";
		@Column(name = "photo") @Ignored Uri photo;
	}

	/**
	 * Marked persistent, this request is expected to need a session key before it is sent.
	 */
	@Description("addOpinion.do")
	@Persistent(persistent = true)
	static class SignedUploadRequest extends BaseMultipartRequest {
		@Serialized("ct") String ct = "Nice";
	}

	private String uploaded(int i) {
		// The body of the i-th recorded addOpinion.do request, decoded as UTF-8.
		return new String(StandInServer.requests("addOpinion.do").get(i).body, StandardCharsets.UTF_8);
	}

	@Test
	public void multipartUploadSendsWellFormedParts() throws Exception {
		File file = new File(app.getFilesDir(), "photo.jpg");
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		UploadRequest upload = new UploadRequest();
		ApiClient.getInstance(app).request(upload, JSONObject.class);
		upload.photo = Uri.fromFile(file);
		ApiClient.getInstance(app).request(upload, JSONObject.class);
		// Without a photo, the body must end with the ct value Nice followed by the closing
		// boundary; with the photo set, the second body must contain a filename header holding the
		// file path, followed by a Content-Type line.
		assertTrue(uploaded(0), uploaded(0).endsWith("\r\n\r\nNice\r\n--" + BOUNDARY + "--\r\n"));
		assertTrue(uploaded(1), uploaded(1).contains("filename=\"" + file.getPath() + "\"\r\nContent-Type: "));
	}

	@Test
	public void multipartUploadNeedingASessionKeyIsNotSentWithoutOne() {
		try {
			// With no session key stored, the client must throw NetworkException, and nothing may
			// reach the server.
			ApiClient.getInstance(app).request(new SignedUploadRequest(), JSONObject.class);
			fail("sent without a session key");
		} catch (NetworkException expected) {
		}
		assertEquals(0, StandInServer.requests("addOpinion.do").size());
	}
}
