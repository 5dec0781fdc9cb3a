/*
 * Drives the hair-style package centre and package detail activities under Robolectric against a
 * local HTTP server, checking paging, grid and detail downloads, "Use" results, deletion, failed
 * and cancelled downloads, the DAO round trip, cover loading and style-detail fetching. setUp
 * points both preference addresses at the server and rebuilds the HairStyleManager singleton,
 * which every test then shares through the manager field. Downloads and fetches finish on other
 * threads and post their UI updates to the main looper, so waitUntil polls a condition while
 * draining that looper. openCentre, download and openDetail build on it and give each test a
 * started screen.
 */
package com.ralvaro.makeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.diu.makeup.R;
import com.ralvaro.makeup.api.StylePackage;
import com.ralvaro.makeup.cache.AsyncImageView;
import com.ralvaro.makeup.cache.ImageInfo;
import com.ralvaro.makeup.dao.ColorItem;
import com.ralvaro.makeup.dao.ColorItemDao;
import com.ralvaro.makeup.dao.DaoManager;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.dao.HairStyleItemDao;
import com.ralvaro.makeup.hairdownload.HairStyleLoader;
import com.ralvaro.makeup.hairdownload.HairStyleManager;
import com.ralvaro.server.StandInServer;
import com.ralvaro.phone.NativeRuntime;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The hair-style package centre, package detail, downloads and the database. */
@RunWith(RobolectricTestRunner.class)
public class StyleCenterTest {

    /**
     * Base address returned by the server; every request path in these tests is appended straight
     * onto it.
     */
    private String server;
    /**
     * The singleton rebuilt in setUp, so queries on it see the same cache and database the
     * activities use.
     */
    private HairStyleManager manager;

    @Before
    public void setUp() throws Exception {
        NativeRuntime.warmUp();
        server = StandInServer.start(0);
        // Clears requests logged by earlier tests, so indexes like get(0) and the size checks
        // count only this test's calls.
        StandInServer.clearRequests();
        // No delay between zip chunks, so downloads finish quickly;
        // cancelFromDetailStopsTheDownload raises it to keep one running.
        StandInServer.zipChunkDelayMs = 0;
        // commit writes synchronously, so the addresses are in place before getInstance below
        // builds the manager.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_http_service_address", server + "magichair/")
                .putString("pref_asset_server_address", server).commit();
        // The manager is an app-wide singleton that reads the address once: build it for this app.
        Field f = HairStyleManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static field makes the next getInstance construct a fresh manager with this
        // test's addresses.
        f.set(null, null);
        manager = HairStyleManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Checks the condition first, then sleeps 20 ms and idles the main looper so messages posted
     * by worker threads run. It gives up with "timed out" after 20 s. A condition that is already
     * true returns at once without idling.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * pageSize is set on the activity before setup, so the first list request already uses it. The
     * wait ends only once the loading view is gone and at least one package is shown.
     */
    private StyleCenterActivity openCentre(int pageSize) throws InterruptedException {
        ActivityController<StyleCenterActivity> c = Robolectric.buildActivity(StyleCenterActivity.class);
        c.get().pageSize = pageSize;
        StyleCenterActivity centre = c.setup().get();
        waitUntil(() -> centre.loadingView.getVisibility() == View.GONE && !centre.displayPackages.isEmpty());
        return centre;
    }

    /** A finger drag of dy pixels down (or up, if negative) across the view. */
    private static void pull(View v, int dy) {
        // Ten evenly spaced moves 10 ms apart, then the up at 110 ms; for dy = -400 the moves
        // reach y-40, y-80 … y-400. Every event shares t as its down time.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A grid row (two packages) as the list binds it. */
    private static View row(StyleCenterActivity centre, int row) {
        // A null convertView makes the adapter inflate a new row, so the view reflects the state
        // at call time. The index counts rows, and each row holds two packages in slots 1 and 2.
        return centre.packageAdapter.getView(row, null, centre.refreshLayout.getRefreshableView());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Always clicks slot 1 of row 0, so it is only called for the package shown first (45 here).
     * The label must change at once, before any network work completes.
     */
    private void download(StyleCenterActivity centre, long id) throws InterruptedException {
        View r = row(centre, 0);
        r.findViewById(R.id.package_download1).performClick();
        assertEquals("Downloading", text(r, R.id.package_download1));
        waitUntil(() -> manager.isPackageCached(id));
        // Integer.valueOf(3).equals treats a missing entry as not yet done rather than failing on
        // unboxing null.
        waitUntil(() -> Integer.valueOf(3).equals(centre.packageStates.get(id)));
    }

    @Test
    public void browseListsServerPackagesPagedByMark() throws Exception {
        // Page size 2 returns packages 45 and 1002, and the first request carries mark "0".
        StyleCenterActivity centre = openCentre(2);
        assertEquals("0", StandInServer.requests("listHairPack.do").get(0).param("mark"));
        assertEquals(2, centre.displayPackages.size());
        assertEquals(PullToRefreshBase.Mode.BOTH, centre.refreshLayout.getMode());
        View r = row(centre, 0);
        assertEquals("Short cuts", text(r, R.id.package_title1));
        assertEquals("Download", text(r, R.id.package_download1));

        // The next-page request carries the last listed id as its mark (1002), and the reply adds
        // one package. That page is shorter than pageSize, so pull-up is switched off afterwards.
        pull(centre.refreshLayout, -400); // pull up: the next page
        waitUntil(() -> centre.displayPackages.size() == 3);
        assertEquals("1002", StandInServer.requests("listHairPack.do").get(1).param("mark"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, centre.refreshLayout.getMode());
        // Three packages fill two rows: two plus one.
        assertEquals(2, centre.packageAdapter.getCount());

        pull(centre.refreshLayout, 400); // pull down: the first page again, no package twice
        // The refresh starts on the up event itself, before any looper idling.
        assertTrue(centre.refreshLayout.isRefreshing());
        waitUntil(() -> !centre.refreshLayout.isRefreshing());
        assertEquals("0", StandInServer.requests("listHairPack.do").get(2).param("mark"));
        // Reloading the first page merges it with what is already held, so the total stays 3
        // rather than 5.
        assertEquals(3, centre.allPackages.size());
    }

    @Test
    public void downloadFromGridWritesStylesAndMarksCached() throws Exception {
        StyleCenterActivity centre = openCentre(20);
        download(centre, 45);
        // Exactly one zip request shows the click neither retried nor fetched twice.
        assertEquals(1, StandInServer.requests("hairpacks/h_pack_45.zip").size());
        List<HairStyleItem> styles = manager.getStylesByPackage(45);
        assertEquals(2, styles.size());
        for (HairStyleItem s : styles) {
            assertTrue(new File(s.getOrigPath()).length() > 0);
            assertTrue(new File(s.getMaskPath()).getName().startsWith("mask_"));
            assertTrue(s.getHairContour().contains("\"x\":160"));
        }
        // -1 means not in progress; it also follows a failure (see
        // failedDownloadIsNotInProgressAndOnlyItsDetailReacts).
        assertEquals(-1, manager.getDownloadProgress(45));
        assertEquals("Use", text(row(centre, 0), R.id.package_download1));
    }

    @Test
    public void useFromGridReturnsPackageId() throws Exception {
        StyleCenterActivity centre = openCentre(20);
        download(centre, 45);
        // The same button now reads "Use". Clicking it finishes the centre with the package id as
        // its result.
        row(centre, 0).findViewById(R.id.package_download1).performClick();
        ShadowActivity sa = shadowOf(centre);
        assertTrue(centre.isFinishing());
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals(45L, sa.getResultIntent().getLongExtra("packageId", 0));
    }

    @Test
    public void detailDownloadsAndItsUsePassesThroughTheCentre() throws Exception {
        StyleCenterActivity centre = openCentre(20);
        // Cover 2 of row 0 is package 1002. It opens the detail activity for a result with request
        // code 1.
        row(centre, 0).findViewById(R.id.package_cover2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        HairStylePackageDetailActivity detail =
                Robolectric.buildActivity(HairStylePackageDetailActivity.class, started.intent).setup().get();
        assertEquals("Long waves", ((TextView) detail.findViewById(R.id.package_detail_title)).getText().toString());
        assertEquals("Styles: 3", ((TextView) detail.findViewById(R.id.package_detail_count)).getText().toString());
        ListView styles = detail.findViewById(R.id.package_hair_style_list);
        // Three styles at four per row make one row, plus the header, so the count is 2, and the
        // fourth slot is hidden.
        assertEquals(2, styles.getAdapter().getCount()); // header + one row of four

        View row = styles.getAdapter().getView(1, null, styles);
        assertEquals(View.GONE, row.findViewById(R.id.hair_style4).getVisibility());
        row.findViewById(R.id.hair_style1).performClick();
        // Until the package is downloaded, tapping a style only shows this toast.
        assertEquals("Download the package first", ShadowToast.getTextOfLatestToast());

        detail.downloadButton.performClick();
        assertEquals(View.VISIBLE, detail.progressPanel.getVisibility());
        waitUntil(() -> "Use".contentEquals(detail.downloadButton.getText()));
        assertEquals(3, manager.getStylesByPackage(1002).size());

        detail.downloadButton.performClick();
        ShadowActivity sd = shadowOf(detail);
        assertEquals(Activity.RESULT_OK, sd.getResultCode());
        // The detail's result is handed back to the centre by hand. The centre then finishes with
        // the same package id.
        shadowOf(centre).receiveResult(started.intent, sd.getResultCode(), sd.getResultIntent());
        assertTrue(centre.isFinishing());
        assertEquals(1002L, shadowOf(centre).getResultIntent().getLongExtra("packageId", 0));
    }

    @Test
    public void deleteRemovesFilesAndRows() throws Exception {
        StyleCenterActivity centre = openCentre(20);
        download(centre, 45);
        List<HairStyleItem> styles = manager.getStylesByPackage(45);
        // Manage mode lists only cached packages, so only 45 remains and its button reads
        // "Delete".
        centre.hotTab.performClick(); // "My packages": manage mode
        assertEquals(1, centre.displayPackages.size());
        View r = row(centre, 0);
        assertEquals("Delete", text(r, R.id.package_download1));
        r.findViewById(R.id.package_download1).performClick();
        // Deletion completes off the main thread, so the test waits for the style rows to
        // disappear before checking the files.
        waitUntil(() -> manager.getStylesByPackage(45).isEmpty());
        for (HairStyleItem s : styles) {
            assertFalse(new File(s.getOrigPath()).exists());
            assertFalse(new File(s.getMaskPath()).exists());
        }
        assertNull(manager.getPackage(45));
        assertFalse(manager.isPackageCached(45));
        assertTrue(centre.displayPackages.isEmpty());
    }

    @Test
    public void daoRoundTrip() {
        DaoManager db = DaoManager.getInstance(RuntimeEnvironment.getApplication());
        HairStyleItemDao styleDao = db.getDao(HairStyleItemDao.class);
        // The first argument, 7L, is the key used by load below.
        HairStyleItem in = new HairStyleItem(7L, "1", "long", "t", "u", "s", "c", "/m", "/o", "[c]", "[p]", 3, 4, 5, 9L);
        styleDao.insertOrReplace(in);
        // Detached before reloading, so the comparison goes through the stored row and not the
        // inserted object. Joining all fourteen fields puts any swapped column into one failure
        // message.
        styleDao.detach(in);
        HairStyleItem s = styleDao.load(7L);
        assertEquals("1|long|t|u|s|c|/m|/o|[c]|[p]|3|4|5|9", String.join("|", s.getIsRecent(), s.getLength(), s.getTag(),
                s.getThumbURL(), s.getStyle(), s.getColor(), s.getMaskPath(), s.getOrigPath(), s.getHairContour(),
                s.getHairPoint(), "" + s.getSortOrder(), "" + s.getColorId(), "" + s.getMapId(), "" + s.getPackageId()));
        ColorItemDao colorDao = db.getDao(ColorItemDao.class);
        ColorItem color = new ColorItem(2L, "Red", "r.png", "1,0,0", 6);
        colorDao.insertOrReplace(color);
        colorDao.detach(color);
        ColorItem c = colorDao.load(2L);
        assertEquals("Red r.png 1,0,0 6", c.getName() + " " + c.getThumbnail() + " " + c.getColor() + " " + c.getMapId());
    }

    @Test
    public void failedDownloadIsNotInProgressAndOnlyItsDetailReacts() throws Exception {
        StylePackage broken = new StylePackage();
        broken.setPackageId(4242);
        broken.setName("Broken");
        broken.setPackageSize(0.1f);
        // The server has no file at this path, so the download fails.
        broken.setZipDownloadURL(server + "hairpacks/h_pack_4242.zip"); // not on the server
        // A detail screen for a different package, 1003, is open. It must not react to 4242's
        // failure.
        HairStylePackageDetailActivity detail = openDetail(1003);

        manager.startPackageDownload(broken);
        waitUntil(() -> !StandInServer.requests("h_pack_4242.zip").isEmpty());
        waitUntil(() -> manager.getDownloadProgress(4242) == -1); // failed, so no longer in progress
        // One more idle lets any reaction the failure posted run before the test checks that none
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isPackageCached(4242));
        assertEquals("Download", detail.downloadButton.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelFromDetailStopsTheDownload() throws Exception {
        // A 100 ms delay per chunk keeps the download running long enough to see progress above 0
        // and to cancel it.
        StandInServer.zipChunkDelayMs = 100;
        HairStylePackageDetailActivity detail = openDetail(1002);
        detail.downloadButton.performClick();
        waitUntil(() -> manager.getDownloadProgress(1002) > 0);
        detail.findViewById(R.id.package_detail_download_cancel).performClick();
        waitUntil(() -> "Download cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, detail.downloadButton.getVisibility());
        assertFalse(manager.isPackageCached(1002));
        assertEquals(-1, manager.getDownloadProgress(1002));
    }

    @Test
    public void coverMissingOnTheServerStopsSpinningAndGetsItsSizeBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AsyncImageView cover = new AsyncImageView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(cover, new ViewGroup.LayoutParams(200, 150));
        cover.setImageInfo(ImageInfo.create("cover", server + "hairpacks/cover_404.jpg"));
        // While loading, the view switches to WRAP_CONTENT. After the 404 it must restore the 200
        // x 150 it was given and stop its animation.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, cover.getLayoutParams().width);
        waitUntil(() -> cover.getLayoutParams().width == 200);
        assertEquals(150, cover.getLayoutParams().height);
        assertNull(cover.getAnimation());
    }

    @Test
    public void recycledRowWithoutCoverHasNoClick() throws Exception {
        StyleCenterActivity centre = openCentre(20);
        ListView list = centre.refreshLayout.getRefreshableView();
        View row = centre.packageAdapter.getView(0, null, list);
        assertTrue(row.findViewById(R.id.package_cover1).hasOnClickListeners());
        // The same row is rebound through convertView with no pictures. The click listener from
        // the first bind must not survive.
        centre.displayPackages.get(0).setPics(null);
        centre.packageAdapter.getView(0, row, list);
        assertFalse(row.findViewById(R.id.package_cover1).hasOnClickListeners());
    }

    @Test
    public void styleDetailFetchesJsonAndImagesWithoutWaitingTheTimeout() throws Exception {
        List<Message> got = new ArrayList<Message>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        long start = System.currentTimeMillis();
        new HairStyleLoader(RuntimeEnvironment.getApplication()).loadStyleDetail(301, 2, 3, h);
        waitUntil(() -> !got.isEmpty());
        // Finishing in under 15 s, within waitUntil's 20 s limit, shows the loader did not sit out
        // a long wait.
        assertTrue(System.currentTimeMillis() - start < 15000);
        assertEquals(R.id.msg_get_style_detail_success, got.get(0).what);
        HairStyleItem item = (HairStyleItem) got.get(0).obj;
        assertTrue(item.getHairPoint().contains("\"y\":313"));
        assertTrue(new File(item.getMaskPath()).length() > 0);
        // The style JSON is fetched exactly once.
        assertEquals(1, StandInServer.requests("hairjsons/h_301.json").size());
    }

    private HairStylePackageDetailActivity openDetail(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HairStylePackageDetailActivity.class);
        return Robolectric.buildActivity(HairStylePackageDetailActivity.class,
                intent.putExtra("package", packageFromServer(id))).setup().get();
    }

    /** A package as the server lists it, parsed the way the app parses it. */
    private StylePackage packageFromServer(long id) {
        // Asks for the page after mark id - 1 and takes its first entry. The JSON is parsed with
        // the same response class the app uses.
        try (java.io.InputStream in = new java.net.URL(server + "magichair/listHairPack.do?pre=1&mark=" + (id - 1)).openStream()) {
            return com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes()),
                    com.ralvaro.makeup.api.ListHairPackResponse.class).getPackageList().get(0);
        } catch (java.io.IOException e) {
            // IOException is rethrown as AssertionError, so this helper needs no throws clause and
            // still fails the test.
            throw new AssertionError(e);
        }
    }
}
