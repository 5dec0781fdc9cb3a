/*
 * Robolectric tests for the makeup editor, built on a synthetic face photo and saved face data.
 * Before each test, openEditor writes a 300×400 face image, fits face data to three landmark
 * points, saves it as JSON, opens MakeupEditorActivity on the photo URI and waits for the zoom
 * view to receive its content. The tests then choose products through tabs and horizontal lists,
 * drag face markers with long presses, and check the outcome by rendering the face group's parent
 * into a bitmap and reading pixels. Colour changes are judged with dist, an RGB distance, because
 * rendered pixels are compared loosely.
 */
package com.ralvaro.makeup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.SeekBar;

import com.diu.makeup.R;
import com.ralvaro.makeup.activity.*;
import com.ralvaro.makeup.data.FaceMakeupData;
import com.ralvaro.makeup.overlay.*;
import com.ralvaro.makeup.view.*;
import com.ralvaro.phone.NativeRuntime;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MakeupTest {
    /**
     * The mouth colour drawn into the photo, used as the reference before any lipstick.
     */
    static final int LIP = Color.rgb(180, 40, 60);
    private File photo;
    private MakeupEditorActivity editor;

    /** A skin-coloured oval face, dark eyes at (115,175),(185,175), a red mouth at (150,260). */
    static File writeFacePhoto(String name, boolean withFace) throws Exception {
        // The background is blue; when withFace is false, only the background is drawn. PNG at
        // quality 100 keeps the drawn colours exact in the file.
        Bitmap bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(40, 90, 200));
        Paint p = new Paint();
        if (withFace) {
            p.setColor(Color.rgb(224, 172, 140));
            c.drawOval(60, 80, 240, 320, p);
            p.setColor(Color.rgb(30, 30, 40));
            c.drawCircle(115, 175, 10, p);
            c.drawCircle(185, 175, 10, p);
            p.setColor(LIP);
            c.drawOval(120, 250, 180, 270, p);
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 2000 rounds, each advancing the looper by 20 ms and sleeping 10 ms of real time;
        // the final assert re-checks, so the condition must hold at the end.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event in the view's own coordinates, with down time and event time both
        // set to now and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static PointF mean(List<PointF> pts) {
        PointF m = new PointF();
        // Each coordinate is divided by the count while summing; for (0,0) and (2,4) the result is
        // (1,2), and an empty list yields (0,0).
        for (PointF p : pts) { m.x += p.x / pts.size(); m.y += p.y / pts.size(); }
        return m;
    }

    @Before
    public void openEditor() throws Exception {
        NativeRuntime.warmUp();
        photo = writeFacePhoto("face.png", true);
        Uri uri = Uri.fromFile(photo);
        FaceMakeupData face = new FaceMakeupData(uri, null);
        // The three points are the drawn eye centres and mouth; the saved JSON is the face data
        // the editor later opens for this URI.
        face.applyFaceTransform(Arrays.asList(new PointF(115, 175), new PointF(185, 175), new PointF(150, 260)));
        assertTrue(face.saveToJson());
        editor = Robolectric.buildActivity(MakeupEditorActivity.class, new Intent().setData(uri)).setup().get();
        // The photo loads asynchronously; the zoom view gains its child only once loading is done.
        waitFor(() -> ((ViewGroup) view(R.id.makeup_editor_zoom_view)).getChildCount() > 0);
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    private FaceMakeupGroup layers() {
        // The zoom view's first child is a MakeupView, whose faceGroup holds the makeup layers.
        return ((MakeupView) ((ViewGroup) view(R.id.makeup_editor_zoom_view)).getChildAt(0)).faceGroup;
    }

    private int pixel(int x, int y) {
        // Idling 50 ms lets pending layout and posted updates apply before the draw; the
        // coordinates are in the face group's parent view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View v = (View) layers().getParent();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private void pickColour(int tab, int list, int index) throws InterruptedException {
        view(tab).performClick();
        HorizontalListView lv = view(list);
        // The list may fill asynchronously, so the click waits until the list has more than index
        // children; the index is passed as both position and id.
        waitFor(() -> lv.getChildCount() > index);
        lv.performItemClick(lv.getChildAt(index), index, index);
    }

    static int dist(int a, int b) {
        // Sum of absolute RGB differences, ignoring alpha; for LIP against 0xFF8E1F4A this is 38 +
        // 9 + 14 = 61.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void openLoadsPhotoAndTheFourProductLists() throws Exception {
        int[] lists = {R.id.foundation_list_view, R.id.eyeShadow_list_view, R.id.eyeLash_list_view, R.id.lipstick_list_view};
        // Expected item counts for foundation, eye shadow, eyelash and lipstick, in that order.
        int[] counts = {5, 5, 3, 5};
        for (int i = 0; i < 4; i++) {
            assertEquals(counts[i], ((HorizontalListView) view(lists[i])).getAdapter().getCount());
        }
        // Before any makeup, the rendered pixel inside the drawn mouth oval still has the exact
        // photo colour.
        assertEquals(LIP, pixel(150, 262));
    }

    @Test
    public void colourSliderBeforeAfterAndClear() throws Exception {
        pickColour(R.id.tab_lipstick, R.id.lipstick_list_view, 3);     // berry
        int lip = pixel(150, 262);
        // LIP is 61 away from the berry colour, so the lipstick must bring the mouth pixel to
        // within 41 of it.
        assertTrue(dist(lip, 0xFF8E1F4A) < dist(LIP, 0xFF8E1F4A) - 20);

        int cheekBefore = pixel(100, 230);
        pickColour(R.id.tab_foundation, R.id.foundation_list_view, 4);  // pink
        waitFor(() -> pixel(100, 230) != cheekBefore);
        int cheek = pixel(100, 230);
        SeekBar slider = view(R.id.makeup_editor_slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Slider progress 100 must set the foundation layer's alpha to 0.5, and that must push the
        // cheek further from its original colour than the freshly picked value was.
        slider.setProgress(100);
        assertEquals(0.5f, layers().foundation.getAlpha(), 1e-4);
        assertTrue(dist(pixel(100, 230), cheekBefore) > dist(cheek, cheekBefore));

        touch(view(R.id.before_after_btn), MotionEvent.ACTION_DOWN, 5, 5);
        // While the before/after button is held, the untouched photo shows; releasing it brings
        // the makeup back.
        assertEquals(cheekBefore, pixel(100, 230));
        touch(view(R.id.before_after_btn), MotionEvent.ACTION_UP, 5, 5);
        assertNotEquals(cheekBefore, pixel(100, 230));

        // Clear removes only the colour of the open list, here foundation; the lipstick pixel must
        // keep its value.
        view(R.id.makeup_color_clear).performClick();     // the foundation list is open
        assertEquals(cheekBefore, pixel(100, 230));
        assertEquals(lip, pixel(150, 262));
    }

    private void longPressDrag(PointF p, float dx) {
        ZoomableViewGroup zoom = view(R.id.makeup_editor_zoom_view);
        float[] at = {p.x, p.y};
        // The photo point is mapped into zoom-view coordinates through its current transform
        // before any touch is sent.
        zoom.getTransformMatrix().mapPoints(at);
        touch(zoom, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // 600 ms of looper time without movement lets the long press fire, so the following move
        // drags a marker and shows the magnifier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(zoom, MotionEvent.ACTION_MOVE, at[0] + dx, at[1]);
        assertEquals(View.VISIBLE, view(R.id.makeup_editor_magnifier).getVisibility());
        touch(zoom, MotionEvent.ACTION_UP, at[0] + dx, at[1]);
    }

    @Test
    public void fineAdjustTeethDoneKeepsCancelRestores() throws Exception {
        // Recorded first so the test can confirm later that opening the adjust panel does not
        // resize the makeup area.
        int areaHeight = view(R.id.makeup_editor_makeup_area).getHeight();
        pickColour(R.id.tab_eyeShadow, R.id.eyeShadow_list_view, 0);
        waitFor(() -> layers().leftEyeShadow.getDrawable() != null);
        float shadowX = layers().leftEyeShadow.getX();
        FaceMakeupData live = layers().faceModel.makeupData;
        float origX = live.face.leftEye.getFeaturePts().get(0).x;
        // View pixels per photo pixel; a 24-pixel drag in the view should move a point by 24 /
        // scale in the photo.
        float scale = ((ZoomableViewGroup) view(R.id.makeup_editor_zoom_view)).getTransformMatrix().mapRadius(1f);

        view(R.id.fine_adjust_btn).performClick();
        ViewGroup adjust = view(R.id.makeup_editor_adjust_view);
        // 17 markers in all; the loop below relies on their child order following the points of
        // the left eye, right eye, nose and mouth.
        assertEquals(4 + 4 + 2 + 7, adjust.getChildCount());
        // The photo keeps its fit whatever the panel shows, so each marker is drawn on its point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(areaHeight, view(R.id.makeup_editor_makeup_area).getHeight());
        List<PointF> pts = new ArrayList<>(live.face.leftEye.getFeaturePts());
        pts.addAll(live.face.rightEye.getFeaturePts());
        pts.addAll(live.face.nose.getFeaturePts());
        pts.addAll(live.face.mouth.getFeaturePts());
        Matrix toView = ((ZoomableViewGroup) view(R.id.makeup_editor_zoom_view)).getTransformMatrix();
        for (int i = 0; i < pts.size(); i++) {
            float[] at = {pts.get(i).x, pts.get(i).y};
            toView.mapPoints(at);
            View marker = adjust.getChildAt(i);
            // Each marker's centre must lie within 6 px of its mapped point.
            assertEquals(at[0], marker.getX() + marker.getWidth() / 2f, 6);
            assertEquals(at[1], marker.getY() + marker.getHeight() / 2f, 6);
        }
        assertEquals(View.INVISIBLE, adjust.getChildAt(16).getVisibility());      // a mouth marker
        // Pressing and releasing the teeth toggle must show marker 16 and set hasTeeth on the
        // face.
        touch(view(R.id.makeup_teeth_visible), MotionEvent.ACTION_DOWN, 5, 5);
        touch(view(R.id.makeup_teeth_visible), MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, adjust.getChildAt(16).getVisibility());
        assertTrue(live.face.getHasTeeth());
        longPressDrag(live.face.leftEye.getFeaturePts().get(0), 24);
        view(R.id.makeup_adjust_done).performClick();
        assertEquals(View.GONE, adjust.getVisibility());
        PointF moved = live.face.leftEye.getFeaturePts().get(0);
        // Done keeps the dragged point, within 1.5 photo pixels of its expected new x.
        assertEquals(origX + 24 / scale, moved.x, 1.5);
        waitFor(() -> layers().leftEyeShadow.getX() != shadowX);     // the layer follows

        view(R.id.fine_adjust_btn).performClick();
        longPressDrag(moved, 30);
        // A second drag changes the point, but Cancel must restore the value left by the earlier
        // Done, not the original one.
        assertNotEquals(moved.x, live.face.leftEye.getFeaturePts().get(0).x, 1);
        view(R.id.makeup_adjust_cancel).performClick();
        assertEquals(moved.x, live.face.leftEye.getFeaturePts().get(0).x, 0.01);
    }

    @Test
    public void theMagnifierShowsThePhotoOnItsFirstDrag() throws Exception {
        view(R.id.fine_adjust_btn).performClick();
        ZoomableViewGroup zoom = view(R.id.makeup_editor_zoom_view);
        // The left eye's centre in photo coordinates, mapped to the view like the markers are.
        float[] at = {115, 175};
        zoom.getTransformMatrix().mapPoints(at);
        touch(zoom, MotionEvent.ACTION_DOWN, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(zoom, MotionEvent.ACTION_MOVE, at[0] + 10, at[1]);
        shadowOf(Looper.getMainLooper()).idle();
        View m = view(R.id.makeup_editor_magnifier);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        m.draw(new Canvas(b));
        // A fully opaque centre pixel shows that the magnifier drew the photo on its very first
        // drag.
        assertEquals(255, Color.alpha(b.getPixel(m.getWidth() / 2, m.getHeight() / 2)));
    }

    @Test
    public void anUpsideDownFaceKeepsFullEyelashes() throws Exception {
        // Eyes 139 px apart under the mouth: each eye's first point is its rightmost.
        FaceMakeupData face = new FaceMakeupData(Uri.fromFile(photo), null);
        face.applyFaceTransform(Arrays.asList(new PointF(220, 225), new PointF(81, 225), new PointF(150.5f, 92.8f)));
        assertTrue(face.saveToJson());
        editor = Robolectric.buildActivity(MakeupEditorActivity.class, new Intent().setData(Uri.fromFile(photo))).setup().get();
        waitFor(() -> ((ViewGroup) view(R.id.makeup_editor_zoom_view)).getChildCount() > 0);
        // For this face, neither the left nor the right eyelash style may be flagged as low
        // quality.
        assertFalse(layers().faceModel.makeupData.styles.eyeLashLeft.isLowQuality());
        assertFalse(layers().faceModel.makeupData.styles.eyeLashRight.isLowQuality());
    }

    @Test
    public void shareSavesTheMadeUpImageAndOpensSaveShare() throws Exception {
        pickColour(R.id.tab_lipstick, R.id.lipstick_list_view, 3);
        // Saving starts only once the lipstick visibly differs from the photo's own lip colour.
        waitFor(() -> dist(pixel(150, 262), LIP) > 20);     // the lipstick shows, then Save
        view(R.id.right_btn_wrapper).performClick();
        // peekNextStartedActivity waits without consuming the intent, so the get call that follows
        // still returns it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveShareActivity.class.getName(), next.getComponent().getClassName());
        // The saved image path comes from the intent data; it keeps the photo's 300-pixel width
        // and the lipstick colour, and a .json file sits beside the .jpg.
        File saved = new File(next.getData().getPath());
        Bitmap img = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(300, img.getWidth());
        assertTrue(dist(img.getPixel(150, 262), LIP) > 20);
        assertTrue(new File(saved.getPath().replaceAll("\\.jpg$", ".json")).isFile());
        assertEquals(editor.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    /** Tabs and Before tapped while the photo still loads wait for it; then the tab opens its list. */
    @Test
    public void tabAndBeforeWhileThePhotoLoads() throws Exception {
        // The paused executor holds background tasks until runAll; routing AsyncTask through it
        // keeps the photo from loading while the taps happen.
        org.robolectric.android.util.concurrent.PausedExecutorService load =
                new org.robolectric.android.util.concurrent.PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(load);
        editor = Robolectric.buildActivity(MakeupEditorActivity.class, new Intent().setData(Uri.fromFile(photo))).setup().get();
        view(R.id.tab_lipstick).performClick();
        touch(view(R.id.before_after_btn), MotionEvent.ACTION_DOWN, 5, 5);
        load.runAll();
        waitFor(() -> ((ViewGroup) view(R.id.makeup_editor_zoom_view)).getChildCount() > 0);
        // Once loading is done, a fresh tap on the lipstick tab must show its list.
        view(R.id.tab_lipstick).performClick();
        assertEquals(View.VISIBLE, view(R.id.lipstick_list_view).getVisibility());
    }

    @Test
    public void backAsksAndConfirmCloses() {
        // Back must only show a confirmation dialog; tapping its positive view is what finishes
        // the editor.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(editor.isFinishing());
    }
}
