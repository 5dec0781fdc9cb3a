package com.ralvaro.makeup;

import static com.ralvaro.makeup.MakeupTest.mean;
import static com.ralvaro.makeup.MakeupTest.waitFor;
import static com.ralvaro.makeup.MakeupTest.writeFacePhoto;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.diu.makeup.R;
import com.ralvaro.makeup.activity.FaceDetectionActivity;
import com.ralvaro.makeup.activity.HairStyleEditorActivity;
import com.ralvaro.makeup.activity.MakeupEditorActivity;
import com.ralvaro.makeup.activity.PickPhotoActivity;
import com.ralvaro.makeup.data.FaceMakeupData;
import com.ralvaro.makeup.data.face.FaceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectionTest {

    /** The picker (in the given mode) sends the photo to face detection; returns both screens. */
    private Activity[] openFaceDetection(boolean hairMode, File photo) {
        Intent pickIntent = new Intent().putExtra("hair_mode", hairMode).putExtra("hair_pack_id", 45L);
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, pickIntent).setup().get();
        FaceDetectionActivity.start(pick, Uri.fromFile(photo), 3);
        Intent faceIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        FaceDetectionActivity face = Robolectric.buildActivity(FaceDetectionActivity.class, faceIntent).setup().get();
        return new Activity[]{pick, face};
    }

    /** Presses Next and hands the result back to the picker; returns the screen it opens. */
    private Intent next(Activity pick, FaceDetectionActivity face) throws InterruptedException {
        face.findViewById(R.id.right_btn_wrapper).performClick();   // waits for detection if still running
        waitFor(face::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        shadowOf(pick).receiveResult(face.getIntent(), Activity.RESULT_OK, shadowOf(face).getResultIntent());
        return shadowOf(pick).getNextStartedActivity();
    }

    private static void assertNear(float x, float y, PointF p, float tol) {
        assertEquals(x, p.x, tol);
        assertEquals(y, p.y, tol);
    }

    @Test
    public void detectedFaceIsSavedAndOpensTheMakeupEditor() throws Exception {
        File photo = writeFacePhoto("detect.png", true);
        Activity[] screens = openFaceDetection(false, photo);
        FaceDetectionActivity face = (FaceDetectionActivity) screens[1];
        waitFor(() -> ((ImageView) face.findViewById(R.id.face_detection_img_view)).getDrawable() != null);

        Intent editor = next(screens[0], face);
        assertNotEquals(View.VISIBLE, face.findViewById(R.id.face_detect_manual_view).getVisibility());
        assertEquals(MakeupEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), editor.getData());
        FaceModel model = new FaceMakeupData(Uri.fromFile(photo), null).face;
        assertNear(115, 175, mean(model.leftEye.getFeaturePts()), 6);
        assertNear(185, 175, mean(model.rightEye.getFeaturePts()), 6);
        assertNear(150, 260, mean(model.mouth.getFeaturePts()), 8);
        assertEquals(3, model.faceContour.getFeaturePts().size());
        assertEquals(10, model.hairContour.getFeaturePts().size());
    }

    @Test
    public void withNoFaceTheDraggedMarkersGiveTheFaceAndOpenTheHairEditor() throws Exception {
        File photo = writeFacePhoto("noface.png", false);
        Activity[] screens = openFaceDetection(true, photo);
        FaceDetectionActivity face = (FaceDetectionActivity) screens[1];
        View manual = face.findViewById(R.id.face_detect_manual_view);
        waitFor(() -> manual.getVisibility() == View.VISIBLE);

        View leftEye = face.findViewById(R.id.face_detect_left_eye);
        float cx = leftEye.getX() + leftEye.getWidth() / 2f, cy = leftEye.getY() + leftEye.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        manual.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        manual.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx + 12, cy + 8, 0));
        assertEquals(View.VISIBLE, face.findViewById(R.id.face_detect_magnifier).getVisibility());
        manual.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx + 12, cy + 8, 0));
        assertEquals(cx + 12, leftEye.getX() + leftEye.getWidth() / 2f, 0.01);

        // marker centres in photo pixels
        Matrix inverse = new Matrix();
        ((ImageView) face.findViewById(R.id.face_detection_img_view)).getImageMatrix().invert(inverse);
        List<float[]> marks = new ArrayList<>();
        for (int id : new int[]{R.id.face_detect_left_eye, R.id.face_detect_right_eye, R.id.face_detect_mouth}) {
            View m = face.findViewById(id);
            float[] c = {m.getX() + m.getWidth() / 2, m.getY() + m.getHeight() / 2};
            inverse.mapPoints(c);
            marks.add(c);
        }

        Intent editor = next(screens[0], face);
        assertEquals(HairStyleEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(45L, editor.getLongExtra("packageId", 0));
        FaceModel model = new FaceMakeupData(Uri.fromFile(photo), null).face;
        assertNear(marks.get(0)[0], marks.get(0)[1], mean(model.leftEye.getFeaturePts()), 3);
        assertNear(marks.get(1)[0], marks.get(1)[1], mean(model.rightEye.getFeaturePts()), 3);
        assertNear(marks.get(2)[0], marks.get(2)[1], mean(model.mouth.getFeaturePts()), 6);
    }

    @Test
    public void faceJsonRoundTripsBesideThePhoto() throws Exception {
        File photo = writeFacePhoto("round.trip.png", true);
        FaceMakeupData data = new FaceMakeupData(Uri.fromFile(photo), null);
        assertFalse(data.loaded);
        List<PointF> pts = new ArrayList<>();
        for (int i = 0; i < 22; i++) pts.add(new PointF(i, 2 * i));
        data.buildFaceModel(pts);
        data.setHasTeeth(true);
        assertTrue(data.saveToJson());

        File json = new File(photo.getParent(), "round.trip.json");
        String text = new String(Files.readAllBytes(json.toPath()), "UTF-8");
        assertTrue(text.contains("\"faceContour\"") && !text.contains("faceWarp"));
        FaceMakeupData read = new FaceMakeupData(Uri.fromFile(photo), null);
        assertTrue(read.loaded);
        assertTrue(read.face.getHasTeeth());
        assertNear(17, 34, read.face.teeth.getFeaturePts().get(0), 0);
        assertNear(21, 42, read.face.faceContour.getFeaturePts().get(2), 0);
        assertNear(4, 8, read.face.rightEye.getFeaturePts().get(0), 0);
        assertFalse(read.face.rightEye.isLeft);
        assertSame(read, read.face.faceWarp);
    }
}
