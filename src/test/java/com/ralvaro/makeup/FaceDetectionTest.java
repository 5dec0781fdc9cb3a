/*
 * Drives the photo picker and the face detection screen under Robolectric, checking that a
 * detected or hand-placed face is written to the JSON file beside the photo and that Next opens
 * the matching editor. open builds the picker with a mode flag and a pack id, lets it start face
 * detection, then builds the detection activity from the captured intent. next presses Next, waits
 * for the detection screen to finish, and feeds its result back to the picker, which starts the
 * editor. Saved faces are checked by building a fresh FaceMakeupData on the same photo Uri, which
 * reads that side file.
 */
package com.ralvaro.makeup;

import static com.ralvaro.makeup.MakeupTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.*;
import android.widget.ImageView;

import com.diu.makeup.R;
import com.ralvaro.makeup.activity.*;
import com.ralvaro.makeup.data.FaceMakeupData;
import com.ralvaro.makeup.data.face.FaceModel;
import com.ralvaro.phone.NativeRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectionTest {
    /**
     * Set by open; next needs both, and every test except the JSON ones calls open first.
     */
    private PickPhotoActivity pick;
    private FaceDetectionActivity face;

    /** The picker (makeup or hair mode) hands the photo to face detection; Next returns what it opens. */
    private void open(boolean hairMode, File photo) {
        NativeRuntime.warmUp();
        // hair_mode decides which editor Next leads to: false gives MakeupEditorActivity and true
        // gives HairStyleEditorActivity. hair_pack_id 45 comes back as the hair editor's packageId
        // extra.
        Intent i = new Intent().putExtra("hair_mode", hairMode).putExtra("hair_pack_id", 45L);
        pick = Robolectric.buildActivity(PickPhotoActivity.class, i).setup().get();
        // The picker records this as a start-for-result with request code 3. Taking that intent
        // from its shadow gives the detection activity exactly the extras start put on it.
        FaceDetectionActivity.start(pick, Uri.fromFile(photo), 3);
        i = shadowOf(pick).getNextStartedActivityForResult().intent;
        face = Robolectric.buildActivity(FaceDetectionActivity.class, i).setup().get();
    }

    private Intent next() throws InterruptedException {
        face.findViewById(R.id.right_btn_wrapper).performClick();
        // The Next click may finish the activity only after background work, so the test polls
        // isFinishing instead of checking it at once.
        waitFor(face::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        // The result is paired with the detection activity's own intent, so the picker's result
        // handling runs as on a device and starts the editor, which is then returned.
        shadowOf(pick).receiveResult(face.getIntent(), Activity.RESULT_OK, shadowOf(face).getResultIntent());
        return shadowOf(pick).getNextStartedActivity();
    }

    /**
     * The tolerance is checked on each axis separately, so a point may be off by tol in both x and
     * y at once.
     */
    private static void assertNear(float x, float y, PointF p, float tol) {
        assertEquals(x, p.x, tol);
        assertEquals(y, p.y, tol);
    }

    @Test
    public void detectedFaceIsSavedAndOpensTheMakeupEditor() throws Exception {
        File photo = writeFacePhoto("detect.png", true);
        open(false, photo);
        // The switch is touched only once the photo has reached the image view, meaning detection
        // has loaded it.
        waitFor(() -> ((ImageView) face.findViewById(R.id.face_detection_img_view)).getDrawable() != null);
        // A DOWN and UP at (5, 5) turn the teeth switch on. The saved model must then report
        // getHasTeeth true.
        touch(face.findViewById(R.id.makeup_teeth_visible), MotionEvent.ACTION_DOWN, 5, 5);
        touch(face.findViewById(R.id.makeup_teeth_visible), MotionEvent.ACTION_UP, 5, 5);
        Intent editor = next();
        assertNotEquals(View.VISIBLE, face.findViewById(R.id.face_detect_manual_view).getVisibility());
        assertEquals(MakeupEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), editor.getData());
        // Reading back through a new FaceMakeupData proves the face reached the file and is not
        // just held in memory. The feature-point centroids must lie within 6 px of the eyes at
        // (115, 175) and (185, 175), and within 8 px of the mouth at (150, 260).
        FaceModel m = new FaceMakeupData(Uri.fromFile(photo), null).face;
        assertNear(115, 175, mean(m.leftEye.getFeaturePts()), 6);
        assertNear(185, 175, mean(m.rightEye.getFeaturePts()), 6);
        assertNear(150, 260, mean(m.mouth.getFeaturePts()), 8);
        assertTrue(m.getHasTeeth());
    }

    @Test
    public void withNoFaceTheDraggedMarkersGiveTheFace() throws Exception {
        File photo = writeFacePhoto("noface.png", false);
        open(true, photo);
        View manual = face.findViewById(R.id.face_detect_manual_view);
        // With no face found, the manual marker view is shown instead; the test waits for it.
        waitFor(() -> manual.getVisibility() == View.VISIBLE);
        View eye = face.findViewById(R.id.face_detect_left_eye);
        float x = eye.getX() + eye.getWidth() / 2f, y = eye.getY() + eye.getHeight() / 2f;
        touch(manual, MotionEvent.ACTION_DOWN, x, y);
        // Dragging by (12, 8) shows the magnifier while the finger is down. After UP the marker
        // centre has moved exactly 12 px in x.
        touch(manual, MotionEvent.ACTION_MOVE, x + 12, y + 8);
        assertEquals(View.VISIBLE, face.findViewById(R.id.face_detect_magnifier).getVisibility());
        touch(manual, MotionEvent.ACTION_UP, x + 12, y + 8);
        assertEquals(x + 12, eye.getX() + eye.getWidth() / 2f, 0.01);

        // Inverting the image matrix maps the marker centres from view pixels back to photo
        // pixels. These are the positions the saved model must hold.
        Matrix toPhoto = new Matrix();
        ((ImageView) face.findViewById(R.id.face_detection_img_view)).getImageMatrix().invert(toPhoto);
        float[] c = new float[6];
        int[] ids = {R.id.face_detect_left_eye, R.id.face_detect_right_eye, R.id.face_detect_mouth};
        for (int i = 0; i < 3; i++) {
            View v = face.findViewById(ids[i]);
            // getWidth() / 2 is integer division, so an odd-sized marker's centre is off by half a
            // pixel. The 3 and 6 px tolerances absorb this.
            c[2 * i] = v.getX() + v.getWidth() / 2;
            c[2 * i + 1] = v.getY() + v.getHeight() / 2;
        }
        toPhoto.mapPoints(c);

        Intent editor = next();
        assertEquals(HairStyleEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(45L, editor.getLongExtra("packageId", 0));
        FaceModel m = new FaceMakeupData(Uri.fromFile(photo), null).face;
        assertNear(c[0], c[1], mean(m.leftEye.getFeaturePts()), 3);
        assertNear(c[2], c[3], mean(m.rightEye.getFeaturePts()), 3);
        assertNear(c[4], c[5], mean(m.mouth.getFeaturePts()), 6);
        // Even manual markers produce a 10-point hair contour for the hair editor.
        assertEquals(10, m.hairContour.getFeaturePts().size());
    }

    @Test
    public void aCancelledTouchLeavesTheTeethSwitchAsItWas() throws Exception {
        open(false, writeFacePhoto("cancel.png", true));
        View teeth = face.findViewById(R.id.makeup_teeth_visible);
        // The first DOWN/UP turns the switch on. The second press ends in CANCEL, which must not
        // toggle it, so getStatus stays true.
        touch(teeth, MotionEvent.ACTION_DOWN, 5, 5);
        touch(teeth, MotionEvent.ACTION_UP, 5, 5);
        touch(teeth, MotionEvent.ACTION_DOWN, 5, 5);
        touch(teeth, MotionEvent.ACTION_CANCEL, 5, 5);
        assertTrue(((com.ralvaro.makeup.view.SlipButton) teeth).getStatus());
    }

    @Test
    public void aSideJsonWithoutAFaceLoadsNothing() throws Exception {
        File photo = writeFacePhoto("stale.png", true);
        // The side file for stale.png is stale.json. An empty object, truncated JSON and an array
        // each carry no face, so loaded stays false for all three.
        for (String text : new String[] {"{}", "{\"face\":", "[]"}) {
            Files.write(new File(photo.getParent(), "stale.json").toPath(), text.getBytes("UTF-8"));
            assertFalse(new FaceMakeupData(Uri.fromFile(photo), null).loaded);
        }
    }

    @Test
    public void faceJsonIsWrittenBesideThePhotoAndReadBack() throws Exception {
        // round.trip.png pairs with round.trip.json, so only the last extension is replaced.
        File photo = writeFacePhoto("round.trip.png", true);
        FaceMakeupData data = new FaceMakeupData(Uri.fromFile(photo), null);
        assertFalse(data.loaded);
        List<PointF> pts = new ArrayList<>();
        // Point i is (i, 2i). The reads below place the right eye's first point at index 4, the
        // teeth's first at 17, and the face contour's third at 21.
        for (int i = 0; i < 22; i++) pts.add(new PointF(i, 2 * i));
        data.buildFaceModel(pts);
        data.setHasTeeth(true);
        assertTrue(data.saveToJson());

        String json = new String(Files.readAllBytes(new File(photo.getParent(), "round.trip.json").toPath()), "UTF-8");
        // The back reference to FaceMakeupData is not written out, yet after loading it points at
        // the reading instance.
        assertFalse(json.contains("makeupData"));
        FaceMakeupData read = new FaceMakeupData(Uri.fromFile(photo), null);
        assertTrue(read.loaded && read.face.getHasTeeth() && !read.face.rightEye.isLeft);
        assertNear(4, 8, read.face.rightEye.getFeaturePts().get(0), 0);
        assertNear(17, 34, read.face.teeth.getFeaturePts().get(0), 0);
        assertNear(21, 42, read.face.faceContour.getFeaturePts().get(2), 0);
        assertSame(read, read.face.makeupData);
    }
}
