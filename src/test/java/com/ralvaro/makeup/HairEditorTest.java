/*
 * Exercises the hair style editor and the outline editor against StandInServer and a database
 * filled in setUp. setUp writes a 400×500 grey photo with a skin-coloured oval, plus the
 * photo.json whose hair contour is REF shifted by (DX, DY), and inserts style rows for packages 45
 * and 1002. open waits until the GL view has the photo's shape and the style list is filled.
 * pickStyle clicks a style and waits until the drawn picture changes. Most checks sample
 * screenshots at photo coordinates through at and grey, asserting brightness differences rather
 * than exact colours.
 */
package com.ralvaro.makeup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.diu.makeup.R;
import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.hair.core.render.RefPoints;
import com.ralvaro.makeup.activity.HairContourEditorActivity;
import com.ralvaro.makeup.activity.HairStyleEditorActivity;
import com.ralvaro.makeup.activity.SaveShareActivity;
import com.ralvaro.makeup.activity.StyleCenterActivity;
import com.ralvaro.makeup.dao.ColorItem;
import com.ralvaro.makeup.dao.ColorItemDao;
import com.ralvaro.makeup.dao.DaoManager;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.dao.HairStyleItemDao;
import com.ralvaro.makeup.hairdownload.HairStyleManager;
import com.ralvaro.server.StandInServer;
import com.ralvaro.phone.NativeRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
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
import org.robolectric.util.ReflectionHelpers;

/** The hair style editor and the hair outline editor. */
@RunWith(RobolectricTestRunner.class)
public class HairEditorTest {
    // The style template's ten points; the photo's face has them moved by (40, 50).
    static final float[] REF = {160, 126, 77, 188, 246, 188, 80, 259, 239, 259, 105, 313, 212, 313, 160, 66, 62, 125, 259, 125};
    /**
     * at maps photo pixels of this size onto a screenshot. DX and DY shift every REF point into
     * the photo's face.
     */
    static final int PHOTO_W = 400, PHOTO_H = 500, DX = 40, DY = 50;

    private Application app;
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        // NativeRuntime.warmUp() runs before any editor is built, as in the face detection tests.
        NativeRuntime.warmUp();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port; the returned address is stored as the asset
        // server preference. Clearing the request log keeps per-test counts such as the h_101.json
        // check starting from zero.
        String server = StandInServer.start(0);
        StandInServer.clearRequests();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_asset_server_address", server).commit();
        // An app-wide singleton that reads the address once: build it for this app.
        ReflectionHelpers.setStaticField(HairStyleManager.class, "instance", null);
        // Packages 45 (styles 101, 102) and 1002 (201..203): rows without files (fetched later).
        HairStyleItemDao dao = DaoManager.getInstance(app).getDao(HairStyleItemDao.class);
        for (long id : new long[] {101, 102, 201, 202, 203}) {
            HairStyleItem item = new HairStyleItem(id);
            item.setPackageId(id < 200 ? 45L : 1002L);
            dao.insertOrReplace(item);
        }
        // A photo (plain face on grey) with the face JSON that face detection writes beside it.
        Bitmap bmp = Bitmap.createBitmap(PHOTO_W, PHOTO_H, Bitmap.Config.ARGB_8888);
        // Colour 0xFF8090A0 is the grey background. The corner check expects red about 0x80 and
        // blue about 0xA0.
        bmp.eraseColor(0xFF8090A0);
        android.graphics.Paint skin = new android.graphics.Paint();
        skin.setColor(0xFFE0B090);
        // The oval spans x 100–300 and y 110–390 in photo pixels, so y = 90 lies above the face
        // and y = 160 inside it.
        new Canvas(bmp).drawOval(100, 110, 300, 390, skin);
        File file = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so colour checks on the photo allow a few units of
            // error.
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        StringBuilder pts = new StringBuilder();
        // Point i becomes {"x": REF[2i] + 40, "y": REF[2i+1] + 50}. The first point is therefore
        // (200, 176).
        for (int i = 0; i < 10; i++) {
            pts.append(i == 0 ? "" : ",").append("{\"x\":").append(REF[2 * i] + DX).append(",\"y\":").append(REF[2 * i + 1] + DY).append("}");
        }
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "photo.json"))) {
            out.write(("{\"face\":{\"hairContour\":{\"featurePts\":[" + pts + "]}}}").getBytes("UTF-8"));
        }
        photo = Uri.fromFile(file);
    }

    /**
     * Each round checks the 30 s deadline first, so a stuck wait fails with "timed out". Each
     * round also advances the main looper by 20 ms so delayed posts run.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The view must be laid out already, since a bitmap of width or height 0 cannot be created.
     */
    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private HairStyleEditorActivity open(long packageId) throws InterruptedException {
        Intent intent = new Intent(app, HairStyleEditorActivity.class).setData(photo).putExtra("packageId", packageId);
        HairStyleEditorActivity editor = Robolectric.buildActivity(HairStyleEditorActivity.class, intent).setup().get();
        View gl = editor.findViewById(R.id.hair_editor_gl_view);
        AdapterView<?> styles = editor.findViewById(R.id.hair_style_list);
        // Loaded when the view has taken the photo's shape (400:500) and the list is filled.
        waitUntil(() -> styles.getAdapter().getCount() > 0 && gl.getWidth() > 0
                && Math.abs(gl.getWidth() * PHOTO_H - gl.getHeight() * PHOTO_W) <= PHOTO_H);
        return editor;
    }

    /**
     * Idling before the click lets the list lay out its children; idling after runs what the click
     * posted. getChildAt(position) needs the item on screen and the list scrolled to the top.
     */
    private static void clickItem(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a style and waits until the hair is drawn; returns the picture before. */
    private Bitmap pickStyle(HairStyleEditorActivity editor, int position) throws InterruptedException {
        View gl = editor.findViewById(R.id.hair_editor_gl_view);
        Bitmap before = shot(gl);
        clickItem(editor, R.id.hair_style_list, position);
        // The click only starts loading, so the wait ends at the first frame that differs from the
        // earlier one.
        waitUntil(() -> !shot(gl).sameAs(before));
        return before;
    }

    /** The pixel of the shown picture at photo pixel (x, y). */
    private static int at(Bitmap shot, float x, float y) {
        // Scales photo coordinates to the screenshot. With an 800 px wide shot, x = 200 maps to
        // 400. This relies on the view showing the photo edge to edge, which open waits for.
        return shot.getPixel((int) (x * shot.getWidth() / PHOTO_W), (int) (y * shot.getHeight() / PHOTO_H));
    }

    private static int grey(int c) {
        // Integer mean of the three channels, from 0 (black) to 255 (white).
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, and meta state is 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void refPointsSurviveTheJsonRoundTripIntoTheHairTexture() {
        HairStyleItem item = new HairStyleItem(7L);
        // REF goes through RefPoints, JSON, a style row and HairDataCache, and must come out
        // exactly equal, with tolerance 0. parse(null) gives an empty array.
        item.setHairContour(JSON.toJSONString(RefPoints.parse(REF).getHairContour()));
        item.setHairPoint("[]");
        HairDataCache cache = new HairDataCache(app);
        cache.updateHairStyle(item);
        assertArrayEquals(REF, cache.getHairTexture().getContourPoints(), 0f);
        assertEquals(0, RefPoints.parse(null).toFloatArray().length);
    }

    @Test
    public void openListsThePackageStylesFromTheDatabaseAndShowsTheGuideOnce() throws Exception {
        HairStyleEditorActivity editor = open(45);
        // Package 45 has exactly the two rows 101 and 102 from setUp.
        assertEquals(2, ((AdapterView<?>) editor.findViewById(R.id.hair_style_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hair_style_panel).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hair_editor_guide).getVisibility());
        editor.findViewById(R.id.hair_editor_guide).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.hair_editor_guide).getVisibility());
        // The photo shows; the next start without a package opens the last one, without the guide.
        int c = shot(editor.findViewById(R.id.hair_editor_gl_view)).getPixel(2, 2);
        assertEquals(0x80, Color.red(c), 6);
        assertEquals(0xA0, Color.blue(c), 6);
        // Package id 0 means no package was given: the editor reopens the last one, 45, and the
        // guide already dismissed stays hidden.
        HairStyleEditorActivity again = open(0);
        assertEquals(2, ((AdapterView<?>) again.findViewById(R.id.hair_style_list)).getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.hair_editor_guide).getVisibility());
    }

    @Test
    public void pickingAStyleDownloadsItAndDrawsTheHairFittedToTheFace() throws Exception {
        HairStyleEditorActivity editor = open(45);
        Bitmap before = pickStyle(editor, 0);
        Bitmap after = shot(editor.findViewById(R.id.hair_editor_gl_view));
        // Style 101's hair sits above its template head: moved with the face, over the grey.
        assertTrue(grey(at(after, 200, 40 + DY)) < grey(at(before, 200, 40 + DY)) - 40);
        assertEquals(at(before, 10, 490), at(after, 10, 490));
        // Style 101's JSON was fetched exactly once. Its mask and original image files exist
        // afterwards.
        assertEquals(1, StandInServer.requests("hairjsons/h_101.json").size());
        HairStyleItem row = HairStyleManager.getInstance(app).getStyleById(101);
        assertTrue(new File(row.getMaskPath()).isFile() && new File(row.getOrigPath()).isFile());
    }

    @Test
    public void aColourRecoloursTheChosenStyleAndClearRestoresIt() throws Exception {
        // The colours splash loads from hairColors.json: blonde is colour 4.
        ColorItem blonde = new ColorItem(4L);
        // The row's id and map id are both 4, matching the colour list entry picked below.
        blonde.setMapId(4);
        blonde.setName("Blonde");
        DaoManager.getInstance(app).getDao(ColorItemDao.class).insertOrReplace(blonde);
        HairStyleEditorActivity editor = open(45);
        clickItem(editor, R.id.hair_color_list, 4);
        // Choosing a colour before any style only shows the select-style hint.
        assertEquals(app.getString(R.string.hair_style_select_style_hint), ShadowToast.getTextOfLatestToast());
        pickStyle(editor, 0);
        View gl = editor.findViewById(R.id.hair_editor_gl_view);
        Bitmap plain = shot(gl);
        editor.findViewById(R.id.hair_color).performClick();
        clickItem(editor, R.id.hair_color_list, 6); // blonde
        waitUntil(() -> !shot(gl).sameAs(plain));
        // Blonde lightens the hair at (200, 90) by more than 30 units.
        assertTrue(grey(at(shot(gl), 200, 40 + DY)) > grey(at(plain, 200, 40 + DY)) + 30);
        editor.findViewById(R.id.hair_color_clear).performClick();
        // Clearing the colour must bring back exactly the uncoloured picture.
        waitUntil(() -> shot(gl).sameAs(plain));
    }

    @Test
    public void aFilterChangesThePreview() throws Exception {
        HairStyleEditorActivity editor = open(45);
        editor.findViewById(R.id.hair_filter).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hair_editor_filter_panel).getVisibility());
        // The filter panel lists 6 filters. Position 1 must make the corner grey, with red and
        // blue within 2 units.
        assertEquals(6, ((AdapterView<?>) editor.findViewById(R.id.filters)).getAdapter().getCount());
        clickItem(editor, R.id.filters, 1); // mono
        int c = shot(editor.findViewById(R.id.hair_editor_gl_view)).getPixel(2, 2);
        assertEquals(Color.red(c), Color.blue(c), 2);
    }

    @Test
    public void draggingAPointMovesTheHair() throws Exception {
        HairStyleEditorActivity editor = open(45);
        pickStyle(editor, 0);
        // Switches the gesture layer to moving hair points.
        editor.findViewById(R.id.hair_adjust_hair).performClick();
        View gl = editor.findViewById(R.id.hair_editor_gl_view);
        View points = editor.findViewById(R.id.hair_editor_gesture);
        touch(points, MotionEvent.ACTION_DOWN, 1, 1); // the first touch closes the style panel
        touch(points, MotionEvent.ACTION_UP, 1, 1);
        Bitmap before = shot(gl);
        // Point 7, the top of the head, pulled down by 60 photo pixels: the hair leaves the crown
        // and covers the forehead.
        float s = (float) gl.getWidth() / PHOTO_W;
        float x = gl.getLeft() + (REF[14] + DX) * s, y = gl.getTop() + (REF[15] + DY) * s;
        touch(points, MotionEvent.ACTION_DOWN, x, y);
        // Three steps of 20 photo pixels, 70 ms apart. Each gap is longer than the 62 ms report
        // throttle, so every step is reported before the release at +60.
        for (int i = 1; i <= 3; i++) {
            touch(points, MotionEvent.ACTION_MOVE, x, y + 20 * s * i);
            Thread.sleep(70);
        }
        touch(points, MotionEvent.ACTION_UP, x, y + 60 * s);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap after = shot(gl);
        // After the pull, the forehead at (200, 160) turns more than 40 units darker, and the
        // crown at (200, 80) more than 40 units lighter.
        assertTrue(grey(at(after, 200, 160)) < grey(at(before, 200, 160)) - 40);
        assertTrue(grey(at(after, 200, 80)) > grey(at(before, 200, 80)) + 40);
    }

    @Test
    public void theOutlineEditorReturnsTheMovedPoints() throws Exception {
        HairStyleEditorActivity editor = open(45);
        editor.findViewById(R.id.hair_adjust_outline).performClick();
        // The outline editor is started for a result with request code 101.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        HairContourEditorActivity outline = Robolectric.buildActivity(HairContourEditorActivity.class, started.intent).setup().get();
        View gl = outline.findViewById(R.id.hair_contour_gl_view);
        View points = outline.findViewById(R.id.hair_contour_gesture);
        // Waits for the outline view to be laid out and its tips panel to appear; tapping the
        // panel then hides it.
        waitUntil(() -> gl.getWidth() > 0 && gl.getWidth() * PHOTO_H - gl.getHeight() * PHOTO_W <= PHOTO_H
                && outline.findViewById(R.id.hair_contour_tips_panel).getVisibility() == View.VISIBLE);
        outline.findViewById(R.id.hair_contour_tips_panel).performClick();
        assertEquals(View.GONE, outline.findViewById(R.id.hair_contour_tips_panel).getVisibility());
        Bitmap before = shot(gl);
        float s = (float) gl.getWidth() / PHOTO_W;
        // Point 0, (160, 126) in the template, sits at photo (200, 176).
        float x = gl.getLeft() + (REF[0] + DX) * s, y = gl.getTop() + (REF[1] + DY) * s;
        touch(points, MotionEvent.ACTION_DOWN, x, y);
        touch(points, MotionEvent.ACTION_MOVE, x + 10 * s, y);
        // The 70 ms pause exceeds the throttle, so the second move is reported and the picture
        // changes before release.
        Thread.sleep(70);
        touch(points, MotionEvent.ACTION_MOVE, x + 20 * s, y);
        touch(points, MotionEvent.ACTION_UP, x + 20 * s, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shot(gl).sameAs(before));
        // Point 2 dragged in two quick moves, inside the 62 ms report throttle: reported on release.
        x = gl.getLeft() + (REF[4] + DX) * s;
        y = gl.getTop() + (REF[5] + DY) * s;
        touch(points, MotionEvent.ACTION_DOWN, x, y);
        touch(points, MotionEvent.ACTION_MOVE, x, y + 5 * s);
        touch(points, MotionEvent.ACTION_MOVE, x, y + 10 * s);
        touch(points, MotionEvent.ACTION_UP, x, y + 10 * s);
        outline.findViewById(R.id.right_btn_wrapper).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(outline).getResultCode());
        // Ten points come back as 20 floats. Point 0's x moved by +20, point 1's y is untouched,
        // and point 2's y moved by +10, each within 2 px.
        float[] ref = shadowOf(outline).getResultIntent().getFloatArrayExtra("ref_points");
        assertEquals(20, ref.length);
        assertEquals(REF[0] + DX + 20, ref[0], 2);
        assertEquals(REF[3] + DY, ref[3], 0.01);
        assertEquals(REF[5] + DY + 10, ref[5], 2);
    }

    @Test
    public void startsWithoutTheOptionalExtrasKeepTheEditorsWorking() throws Exception {
        // The open editor started again as start(activity, uri) does (no points) keeps the face's.
        Intent intent = new Intent(app, HairStyleEditorActivity.class).setData(photo);
        ActivityController<HairStyleEditorActivity> c = Robolectric.buildActivity(HairStyleEditorActivity.class, intent).setup();
        // Pausing, delivering a new intent and resuming mimics a second start of the running
        // editor.
        c.pause().newIntent(new Intent(intent)).resume();
        c.get().findViewById(R.id.hair_adjust_outline).performClick();
        // The outline editor's screen_ref starts with 200, REF[0] + DX: the face's contour point
        // from photo.json is kept.
        float[] ref = shadowOf(c.get()).getNextStartedActivityForResult().intent.getFloatArrayExtra("screen_ref");
        assertEquals(REF[0] + DX, ref[0], 0.01);
        // The outline editor started without an image closes instead of crashing.
        HairContourEditorActivity.start(c.get(), 101, null, REF);
        Intent noImage = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // create alone is enough: with a null image the activity finishes before it is shown.
        assertTrue(Robolectric.buildActivity(HairContourEditorActivity.class, noImage).create().get().isFinishing());
    }

    @Test
    public void theStyleCentreButtonAsksForAPackageAndReloadsTheList() throws Exception {
        HairStyleEditorActivity editor = open(45);
        editor.findViewById(R.id.hair_style_cache_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The style centre is started with request code 102. A result of package 1002 must reload
        // the list with its three styles.
        assertEquals(102, started.requestCode);
        assertEquals(StyleCenterActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("packageId", 1002L));
        AdapterView<?> styles = editor.findViewById(R.id.hair_style_list);
        waitUntil(() -> styles.getAdapter().getCount() == 3);
    }

    @Test
    public void saveWritesTheComposedPictureAndOpensTheShareScreen() throws Exception {
        HairStyleEditorActivity editor = open(45);
        pickStyle(editor, 0);
        editor.findViewById(R.id.right_btn_wrapper).performClick();
        // Saving runs in the background; the wait ends once the share screen has been started.
        waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(share.getData().getPath());
        assertNotNull(saved);
        // The saved file has the photo's own width of 400, not the view's. The hair at (200, 90)
        // is baked in and darker than 0x60.
        assertEquals(PHOTO_W, saved.getWidth());
        assertTrue(grey(saved.getPixel(200, 40 + DY)) < 0x60);
    }
}
