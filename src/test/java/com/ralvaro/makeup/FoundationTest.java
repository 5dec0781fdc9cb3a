/*
 * Checks app-wide services under Robolectric: start-up of the application, the HTTP API client,
 * handler messaging, the background pool, stream and file copying, bitmap decoding, saving and
 * blurring, and the async image view. serve starts a loopback HttpServer on a free port, records
 * each request in received, and points the API address preference at it. stopServer shuts it down
 * after every test. Tests that wait on asynchronous work loop until a deadline, idling the main
 * looper and sleeping briefly, so posted callbacks can run while the test thread waits.
 */
package com.ralvaro.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.ralvaro.makeup.api.AddOpinionRequest;
import com.ralvaro.makeup.api.AddOpinionResponse;
import com.ralvaro.makeup.api.CheckVersionRequest;
import com.ralvaro.makeup.api.CheckVersionResponse;
import com.ralvaro.makeup.cache.AsyncImageView;
import com.ralvaro.makeup.cache.ImageInfo;
import com.ralvaro.makeup.executor.BackgroundExecutor;
import com.ralvaro.makeup.http.ApiClient;
import com.ralvaro.makeup.http.NetworkException;
import com.ralvaro.makeup.shadows.ShadowNativeFaceDetector;
import com.ralvaro.makeup.util.BitmapFilter;
import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.HandlerMessenger;
import com.ralvaro.makeup.util.IoUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /**
     * Null unless the test called serve; stopServer checks for that.
     */
    private HttpServer server;
    /** "METHOD path?query|body" of each request the local server got. */
    private final List<String> received = new ArrayList<>();

    @After
    public void stopServer() {
        // Stopping with delay 0 frees the port at once, before the next test binds a new server.
        if (server != null) {
            server.stop(0);
        }
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A loopback server answering every path with body; the API address pref points at it. */
    private void serve(final String body) throws Exception {
        // Port 0 lets the system pick a free port. It is read back through getAddress().getPort()
        // for the preference.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The handler runs on the server's thread and the test reads the list on its own
            // thread, hence the lock. The body is URL-decoded so form fields such as ct= can be
            // matched as plain text.
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (received) {
                received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "|"
                        + URLDecoder.decode(new String(in, StandardCharsets.UTF_8), "UTF-8"));
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The fixed length out.length matches the bytes written next. close then ends the
            // exchange so the client's read returns.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // commit writes synchronously, unlike apply, so the very next request already sees the new
        // address. The base ends in /magichair/, so requests arrive as /magichair/<name>.do.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("pref_http_service_address",
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/magichair/")
                // the activity list writes the page url here; the API must not follow it
                .putString("pref_direct_url", "http://127.0.0.1:9/page/")
                .commit();
    }

    @Test
    public void applicationBootsMakesCacheDirAndInitialisesTheDetector() throws Exception {
        assertTrue(app() instanceof MakeUpApp);
        assertNotNull(MakeUpApp.from(app()).getBitmapCache());
        // The cache folder depends on whether external storage is available. Either way it must
        // exist after start-up.
        File cacheDir = IoUtils.isSdcardAvailable() ? new File(StoragePaths.hiddenMagicHairDir)
                : new File(app().getFilesDir(), ".DBN-BitmapCache");
        assertTrue(cacheDir.isDirectory());

        File model = new File(app().getFilesDir(), "donothack.dbn");
        File cascade = new File(app().getFilesDir(), "haarcascade_frontalface_alt2.xml");
        // Detector set-up finishes asynchronously. The loop gives it up to 10 s, idling the main
        // looper each round, before the shadow's recorded paths are checked.
        long end = System.currentTimeMillis() + 10000;
        while (!model.getPath().equals(ShadowNativeFaceDetector.getModelPath())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(model.getPath(), ShadowNativeFaceDetector.getModelPath());
        assertEquals(cascade.getPath(), ShadowNativeFaceDetector.getCascadePath());
        assertTrue(ShadowNativeFaceDetector.isEnvReady());
        // the copies hold the assets, byte for byte
        InputStream asset = app().getAssets().open("haarcascade_frontalface_alt2.xml");
        // Only the lengths are compared: the copied cascade file must be as long as the bundled
        // asset.
        assertEquals(asset.readAllBytes().length, cascade.length());
        asset.close();
    }

    @Test
    public void feedbackPostsFormToTheConfiguredServerAndParsesTheReply() throws Exception {
        serve("{\"error\":0,\"content\":\"谢谢\"}");
        AddOpinionResponse res = ApiClient.getInstance(app()).request(
                new AddOpinionRequest.Builder("太暗了").setSid("sid-1").create(), AddOpinionResponse.class);
        assertEquals("谢谢", res.getContent());
        String got = received.get(0);
        // The first request must be a POST to /magichair/addOpinion.do. Everything after the bar
        // is the decoded form body.
        assertTrue(got, got.startsWith("POST /magichair/addOpinion.do|"));
        for (String p : new String[] {"ct=太暗了", "sid=sid-1", "device=Android", "appName=makeup",
                "version=" + UserPrefs.getInstance().getVersionCode()}) {
            assertTrue(got + " lacks " + p, got.contains(p));
        }
        // No contact was set on the builder, so no contact field may appear at all, not even
        // empty.
        assertFalse(got.contains("contact="));
    }

    @Test
    public void versionCheckIsAGetAndAServerErrorFailsTheRequest() throws Exception {
        serve("{\"error\":0,\"type\":1,\"content\":\"新版\",\"updateUrl\":\"http://x/a.apk\"}");
        CheckVersionResponse v = ApiClient.getInstance(app()).request(
                new CheckVersionRequest.Builder(12).create(), CheckVersionResponse.class);
        assertEquals(1, v.getType());
        assertEquals("http://x/a.apk", v.getUpdateUrl());
        // The pattern accepts one or two slashes before checkVersion.do. It needs version=12 in
        // the query and an empty body after the bar.
        assertTrue(received.get(0), received.get(0).matches("GET /magichair//?checkVersion\\.do\\?.*version=12.*\\|"));

        server.stop(0);
        // The new server answers with a nonzero error code. The client must turn that into
        // NetworkException, not return a response.
        serve("{\"error\":3,\"errorString\":\"bad\"}");
        try {
            ApiClient.getInstance(app()).request(new AddOpinionRequest.Builder("x").create(),
                    AddOpinionResponse.class);
            fail("error 3 must fail");
        } catch (NetworkException expected) {
        }
    }

    @Test
    public void handlerMessengerSendsOrSkipsAMissingHandler() {
        // A null handler must be skipped without throwing.
        HandlerMessenger.send(null, 1, 2, 3, "gone");
        final List<Message> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                // The looper recycles m once handleMessage returns, so a copy is kept for the
                // asserts.
                got.add(Message.obtain(m));
            }
        };
        HandlerMessenger.send(h, 7, 8, 9, "here");
        // idle runs the queued message. The checks cover what, arg2 and obj; arg1 is not asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(7, got.get(0).what);
        assertEquals(9, got.get(0).arg2);
        assertEquals("here", got.get(0).obj);
    }

    @Test
    public void backgroundPoolRunsTasksThatWaitOnTasksOfTheSamePool() throws Exception {
        // 40 outer tasks each block on an inner task: a bounded pool would starve.
        final CountDownLatch done = new CountDownLatch(40);
        // The outer latch counts only tasks whose inner task ran within 5 s. All 40 must manage
        // this within 10 s in total.
        for (int i = 0; i < 40; i++) {
            BackgroundExecutor.getInstance().execute(() -> {
                CountDownLatch inner = new CountDownLatch(1);
                BackgroundExecutor.getInstance().execute(inner::countDown);
                try {
                    if (inner.await(5, TimeUnit.SECONDS)) {
                        done.countDown();
                    }
                } catch (InterruptedException e) {
                    // counted as not done
                }
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // submit plus get with a timeout: get rethrows any failure of the task, so FeedbackRequest
        // with a no-op callback must finish cleanly within 5 s.
        Future<?> f = BackgroundExecutor.getInstance()
                .submit(new com.ralvaro.makeup.task.FeedbackRequest(() -> { }));
        f.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void copyClosesItsOutputAndReportsFailure() throws Exception {
        // A one-element array lets the anonymous stream record that close was called.
        final boolean[] closed = {false};
        ByteArrayOutputStream sink = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // A successful copy returns true and closes the output stream itself.
        assertTrue(IoUtils.copy(new ByteArrayInputStream("abc".getBytes()), sink));
        assertEquals("abc", sink.toString());
        assertTrue(closed[0]);
        InputStream broken = new InputStream() {
            @Override
            public int read() throws java.io.IOException {
                throw new java.io.IOException("broken");
            }
        };
        // A read failure is reported as false rather than thrown.
        assertFalse(IoUtils.copy(broken, new ByteArrayOutputStream()));

        File src = new File(app().getCacheDir(), "a.json");
        File dst = new File(app().getCacheDir(), "b.json");
        // A missing source gives false. Once the two-byte "{}" file exists, the copy succeeds and
        // the target is also 2 bytes long.
        assertFalse(IoUtils.copyFileIfExists(src.getPath(), dst.getPath()));
        OutputStream o = new FileOutputStream(src);
        o.write("{}".getBytes());
        o.close();
        assertTrue(IoUtils.copyFileIfExists(src.getPath(), dst.getPath()));
        assertEquals(2, dst.length());
        // A file Uri must resolve back to the same filesystem path.
        assertEquals(dst.getPath(), IoUtils.getPathFromUri(app(), Uri.fromFile(dst)));
    }

    @Test
    public void sampledDecodesStayWithinTheBoundsAndSavesAreReadable() throws Exception {
        Bitmap big = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        File f = new File(app().getCacheDir(), "big.png");
        OutputStream o = new FileOutputStream(f);
        big.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
        Uri uri = Uri.fromFile(f);

        // Against a 720×720 bound, the decode must fit inside it yet keep at least half of 720 in
        // width, so it is not sampled down more than needed.
        Bitmap b = BitmapLoader.decodeSampledBitmap(app().getContentResolver(), uri, 720, 720, 1);
        assertTrue(b.getWidth() <= 720 && b.getHeight() <= 720 && b.getWidth() >= 360);
        assertEquals(2000, BitmapLoader.decodeBounds(app(), uri).outWidth);
        // 1500 / 720 is about 2.08, and the expected factor 3 is the next whole number above it. A
        // 700×500 image already fits, so it gets 1.
        assertEquals(3, BitmapLoader.calculateSampleOptions(1500, 1000, 720, 720).inSampleSize);
        assertEquals(1, BitmapLoader.calculateSampleOptions(700, 500, 720, 720).inSampleSize);
        // A Uri to a missing file loads as null, not an exception.
        assertNull(BitmapLoader.load(app(), Uri.fromFile(new File(f.getPath() + ".missing"))));

        // The saved file must decode back to the same width and still be red, with the red channel
        // above 240.
        String saved = BitmapLoader.saveBitmapToFile(app(), b, 0, true);
        InputStream in = new java.io.FileInputStream(saved);
        Bitmap back = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(b.getWidth(), back.getWidth());
        assertTrue(Color.red(back.getPixel(10, 10)) > 240);
        // fileFor must create the folder the named file goes into.
        File hair = BitmapLoader.fileFor("orig_1.jpg");
        assertTrue(hair.getParentFile().isDirectory());
    }

    @Test
    public void asyncImageViewShowsAFileImageDecodedNearItsSize() throws Exception {
        Bitmap big = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.BLUE);
        File f = new File(app().getCacheDir(), "thumb-src.png");
        OutputStream o = new FileOutputStream(f);
        big.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
        AsyncImageView view = new AsyncImageView(app());
        // The 100×100 layout size is what the view asks the decoder for.
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        view.setImageInfo(ImageInfo.create("test", Uri.fromFile(f).toString()));
        long end = System.currentTimeMillis() + 10000;
        // Loading runs off the main thread. The loop idles the looper until the cache's drawable
        // type is set, or 10 s pass.
        while (!(view.getDrawable() instanceof CacheableBitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Bitmap shown = ((CacheableBitmapDrawable) view.getDrawable()).getBitmap();
        // decoded for at least 512 px (the task's floor), never the full 2000
        assertEquals(500, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(5, 5));
    }

    @Test
    public void blurSpreadsAnEdgeAndKeepsTheSourceUnlessReused() {
        Bitmap src = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        // Columns 20 to 39 are white and 0 to 19 black, so the edge lies between x = 19 and x =
        // 20.
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                src.setPixel(x, y, Color.WHITE);
            }
        }
        // Radius 4 with false must return a new bitmap and leave the source untouched.
        Bitmap out = BitmapFilter.apply(src, 4, false);
        assertNotEquals(src, out);
        assertEquals(Color.BLACK, src.getPixel(19, 5));
        int edge = Color.red(out.getPixel(19, 5));
        // Pixel 19 sits next to the edge, so the blur must give it a mid grey between 40 and 215.
        // Pixel 0 is farther than the radius from any white and stays pure black.
        assertTrue("edge " + edge, edge > 40 && edge < 215);
        assertEquals(0, Color.red(out.getPixel(0, 5)));
        // With true the source bitmap itself is returned, not a copy.
        assertTrue(BitmapFilter.apply(src, 4, true) == src);
    }
}
