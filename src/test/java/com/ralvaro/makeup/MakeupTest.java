package com.ralvaro.makeup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.diu.makeup.R;
import com.ralvaro.makeup.activity.MakeupEditorActivity;
import com.ralvaro.makeup.activity.SaveShareActivity;
import com.ralvaro.makeup.data.FaceMakeupData;
import com.ralvaro.makeup.overlay.MakeupView;
import com.ralvaro.makeup.view.HorizontalListView;
import com.ralvaro.makeup.view.ZoomableViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MakeupTest {
    static final int SKIN = Color.rgb(224, 172, 140);
    private File photo;
    private MakeupEditorActivity editor;

    /** A skin-coloured oval face with dark eyes at (115,175),(185,175) and a red mouth at (150,260). */
    static File writeFacePhoto(String name, boolean withFace) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(40, 90, 200));
        Paint p = new Paint();
        if (withFace) {
            p.setColor(SKIN);
            c.drawOval(60, 80, 240, 320, p);
            p.setColor(Color.rgb(30, 30, 40));
            c.drawCircle(115, 175, 10, p);
            c.drawCircle(185, 175, 10, p);
            p.setColor(Color.rgb(180, 40, 60));
            c.drawOval(120, 250, 180, 270, p);
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static PointF mean(List<PointF> pts) {
        PointF m = new PointF();
        for (PointF p : pts) { m.x += p.x / pts.size(); m.y += p.y / pts.size(); }
        return m;
    }

    @Before
    public void openEditor() throws Exception {
        photo = writeFacePhoto("face.png", true);
        Uri uri = Uri.fromFile(photo);
        FaceMakeupData face = new FaceMakeupData(uri, null);
        face.applyFaceTransform(Arrays.asList(new PointF(115, 175), new PointF(185, 175), new PointF(150, 260)));
        assertTrue(face.saveToJson());
        editor = Robolectric.buildActivity(MakeupEditorActivity.class, new Intent().setData(uri)).setup().get();
        ZoomableViewGroup zoom = editor.findViewById(R.id.makeup_editor_zoom_view);
        waitFor(() -> zoom.getChildCount() > 0);
    }

    private MakeupView preview() {
        return (MakeupView) ((ZoomableViewGroup) editor.findViewById(R.id.makeup_editor_zoom_view)).getChildAt(0);
    }

    /** The made-up photo's pixel at (x,y), as drawn on screen. */
    private int pixel(int x, int y) {
        MakeupView v = preview();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private void pickColour(int tab, int list, int index) throws InterruptedException {
        editor.findViewById(tab).performClick();
        HorizontalListView lv = editor.findViewById(list);
        waitFor(() -> lv.getChildCount() > index);
        lv.performItemClick(lv.getChildAt(index), index, index);
    }

    private static int dist(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void openLoadsPhotoFaceAndTheFourProductLists() {
        assertEquals(300, preview().getWidth());
        assertEquals(400, preview().getHeight());
        int[][] lists = {{R.id.foundation_list_view, 5}, {R.id.eyeShadow_list_view, 5},
                {R.id.eyeLash_list_view, 3}, {R.id.lipstick_list_view, 5}};
        for (int[] l : lists) {
            assertEquals(l[1], ((HorizontalListView) editor.findViewById(l[0])).getAdapter().getCount());
        }
        assertEquals(Color.rgb(180, 40, 60), pixel(150, 262));
    }

    @Test
    public void colourSliderClearAndBeforeAfterChangeTheFace() throws Exception {
        int lipBefore = pixel(150, 262);
        pickColour(R.id.tab_lipstick, R.id.lipstick_list_view, 3);     // berry 0x8E1F4A
        int lip = pixel(150, 262);
        assertNotEquals(lipBefore, lip);
        assertTrue(dist(lip, 0xFF8E1F4A) < dist(lipBefore, 0xFF8E1F4A));

        int cheekBefore = pixel(100, 230);
        pickColour(R.id.tab_foundation, R.id.foundation_list_view, 4);  // pink 0xF2C4C0
        waitFor(() -> pixel(100, 230) != cheekBefore);
        int cheek = pixel(100, 230);
        SeekBar slider = editor.findViewById(R.id.makeup_editor_slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(100);
        assertEquals(0.5f, preview().faceGroup.foundation.getAlpha(), 1e-4);
        assertTrue(dist(pixel(100, 230), cheekBefore) > dist(cheek, cheekBefore));

        View beforeAfter = editor.findViewById(R.id.before_after_btn);
        long t = SystemClock.uptimeMillis();
        beforeAfter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(cheekBefore, pixel(100, 230));
        beforeAfter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNotEquals(cheekBefore, pixel(100, 230));

        editor.findViewById(R.id.makeup_color_clear).performClick();     // foundation list is open
        assertEquals(cheekBefore, pixel(100, 230));
        assertEquals(lip, pixel(150, 262));
    }

    private void longPressDrag(ZoomableViewGroup zoom, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.makeup_editor_magnifier).getVisibility());
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void fineAdjustMovesAPointDoneKeepsItCancelRestores() throws Exception {
        FaceMakeupData data = new FaceMakeupData(Uri.fromFile(photo), null);
        PointF orig = new PointF(data.face.leftEye.getFeaturePts().get(0).x, data.face.leftEye.getFeaturePts().get(0).y);
        ZoomableViewGroup zoom = editor.findViewById(R.id.makeup_editor_zoom_view);
        ViewGroup adjust = editor.findViewById(R.id.makeup_editor_adjust_view);
        float[] at = {orig.x, orig.y};
        zoom.getTransformMatrix().mapPoints(at);
        float scale = zoom.getTransformMatrix().mapRadius(1f);

        editor.findViewById(R.id.fine_adjust_btn).performClick();
        assertEquals(View.VISIBLE, adjust.getVisibility());
        assertEquals(4 + 4 + 2 + 7, adjust.getChildCount());
        longPressDrag(zoom, at[0], at[1], 20);
        editor.findViewById(R.id.makeup_adjust_done).performClick();
        assertEquals(View.GONE, adjust.getVisibility());
        // the face model the layers render from now holds the moved point
        FaceMakeupData live = preview().faceGroup.faceModel.faceWarp;
        PointF moved = live.face.leftEye.getFeaturePts().get(0);
        assertEquals(orig.x + 20 / scale, moved.x, 1.5);

        editor.findViewById(R.id.fine_adjust_btn).performClick();
        float[] at2 = {moved.x, moved.y};
        zoom.getTransformMatrix().mapPoints(at2);
        longPressDrag(zoom, at2[0], at2[1], 30);
        assertNotEquals(moved.x, live.face.leftEye.getFeaturePts().get(0).x, 1);
        editor.findViewById(R.id.makeup_adjust_cancel).performClick();
        assertEquals(moved.x, live.face.leftEye.getFeaturePts().get(0).x, 0.01);
    }

    @Test
    public void shareSavesTheMadeUpImageAndOpensSaveShare() throws Exception {
        pickColour(R.id.tab_lipstick, R.id.lipstick_list_view, 3);
        editor.findViewById(R.id.right_btn_wrapper).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getData().getPath());
        Bitmap img = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        assertEquals(300, img.getWidth());
        assertTrue(dist(img.getPixel(150, 262), Color.rgb(180, 40, 60)) > 20);
        assertTrue(new File(saved.getPath().replaceAll("\\.jpg$", ".json")).isFile());
        assertEquals(editor.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndConfirmCloses() {
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.positive).performClick();
        assertTrue(editor.isFinishing());
    }
}
