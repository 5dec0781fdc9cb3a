/*
 * Drives the photo picker, the camera chooser and the photo editor under Robolectric, checking
 * which screen each one starts for a result, with what request code and Uri, and what pixels end
 * up in the saved JPEG. Gallery photos are rows inserted into a media provider that setUp
 * registers, and each row gets a real two-tone JPEG at its DATA path so that thumbnails and
 * editing have pixels to work on. Work that loads in the background is awaited with waitUntil,
 * which idles the main looper in a loop. The editor only enables its tools after its preview
 * surface reports a size, so openEditor emits one first. Results travel back by hand: a test reads
 * the started intent from the shadow and passes a result into the caller with receiveResult.
 */
package com.ralvaro.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.diu.makeup.R;
import com.ralvaro.makeup.activity.ChoosePhotoActivity;
import com.ralvaro.makeup.activity.FaceDetectionActivity;
import com.ralvaro.makeup.activity.PhotoEditActivity;
import com.ralvaro.makeup.activity.PickPhotoActivity;
import com.ralvaro.makeup.cache.BitmapCacheManager;
import com.ralvaro.phone.NativeRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Picking a photo from the gallery or the camera, and editing it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * Shared by addToGallery and galleryPath, and assigned in setUp, so both helpers can only run
     * after setUp.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        NativeRuntime.warmUp();
        // Registers the provider under the MediaStore authority, so the picker's queries and this
        // test's inserts and queries all reach the same rows.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Three photos in two top folders give two albums, each labelled with its photo count in
     * parentheses, with DCIM in row 0 and Pictures in row 1.
     */
    @Test
    public void pickPhotoFromGallery() throws Exception {
        Uri first = addToGallery("DCIM", "a.jpg");
        addToGallery("DCIM", "b.jpg");
        addToGallery("Pictures", "c.jpg");
        PickPhotoActivity pick = startPicker();
        GridView albums = pick.findViewById(R.id.pick_photo_album_list);
        // The album list fills in the background, so the adapter is polled until both albums have
        // arrived.
        waitUntil(() -> albums.getAdapter().getCount() == 2);
        assertEquals("DCIM(2)", albumName(albums, 0));
        assertEquals("Pictures(1)", albumName(albums, 1));

        // Clicking album 0 (DCIM) swaps the album grid for that album's photo grid, which holds
        // its two photos.
        albums.performItemClick(null, 0, 0);
        GridView photos = pick.findViewById(R.id.pick_photo_photo_list);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(2, photos.getAdapter().getCount());
        // getView with a null convertView builds a fresh cell, and the cell's image is filled in
        // later, which is why the next line waits.
        ImageView cell = photos.getAdapter().getView(0, null, photos).findViewById(R.id.photo_item);
        // MediaStore's MICRO thumbnail of the photo, decoded by Robolectric's media provider.
        waitUntil(() -> cell.getDrawable() instanceof BitmapDrawable);
        long id = ContentUris.parseId(first);
        // The decoded thumbnail is kept in the "original_pic" cache under the key
        // "prefix_thumbnail" followed by the MediaStore id.
        assertNotNull(BitmapCacheManager.getInstance(pick).getBitmap("original_pic", "prefix_thumbnail" + id));

        // Picking a photo opens the editor with request code 4, on a file Uri built from the row's
        // DATA path rather than on the content Uri.
        photos.performItemClick(null, 0, 0);
        IntentForResult edit = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(PhotoEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(4, edit.requestCode);
        assertEquals(Uri.fromFile(new File(galleryPath(id))), edit.intent.getData());

        // The first back closes the open album and shows the album list again without finishing;
        // only the second back finishes the picker.
        pressBack(pick);
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(View.GONE, photos.getVisibility());
        assertFalse(pick.isFinishing());
        pressBack(pick);
        assertTrue(pick.isFinishing());
    }

    @Test
    public void takePhotoWithCamera() throws Exception {
        PickPhotoActivity pick = startPicker();
        // The camera button goes through ChoosePhotoActivity with request code 1111 instead of
        // starting the camera directly.
        pick.findViewById(R.id.pick_photo_from_camera).performClick();
        IntentForResult choose = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals(1111, choose.requestCode);

        // The chooser is built from the exact intent the picker sent, and on setup it starts an
        // ACTION_IMAGE_CAPTURE whose EXTRA_OUTPUT points into StoragePaths.cameraDir.
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, choose.intent).setup().get();
        IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.getPath().startsWith(StoragePaths.cameraDir));
        // The picture the camera app would have saved is written to that output path before
        // RESULT_OK is delivered, so the chooser finds a file there.
        writeJpeg(new File(out.getPath()), twoTone(400, 300));
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertTrue(chooser.isFinishing());
        ShadowActivity result = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(out, result.getResultIntent().getData());
        // The chooser's result is passed back to the picker under the original request intent, and
        // the picker then opens the editor with code 4 on the same output Uri.
        shadowOf(pick).receiveResult(choose.intent, Activity.RESULT_OK, result.getResultIntent());
        IntentForResult edit = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(PhotoEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(4, edit.requestCode);
        assertEquals(out, edit.intent.getData());
    }

    @Test
    public void cameraCancelledReturnsNothing() {
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
        IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertFalse(new File(out.getPath()).exists());
    }

    /** Rotate right, crop 1:1, Next: the JPEG holds the square cut of the turned photo. */
    @Test
    public void editRotateCropThenNextGoesToFaceDetection() throws Exception {
        PickPhotoActivity pick = startPicker();
        // start launches the editor for a result from the picker with request code 4, and the test
        // builds the editor from that same started intent.
        PhotoEditActivity.start(pick, Uri.fromFile(sourcePhoto()), 4);
        IntentForResult request = shadowOf(pick).getNextStartedActivityForResult();
        PhotoEditActivity edit = openEditor(request.intent);

        // Each tool button opens a panel and right_btn_wrapper confirms it; the third
        // right_btn_wrapper, with no panel open, is Next, which saves the photo and finishes.
        click(edit, R.id.photo_edit_rotate);
        click(edit, R.id.photo_edit_rotate_right);
        click(edit, R.id.right_btn_wrapper);
        click(edit, R.id.photo_edit_scale);
        click(edit, R.id.photo_edit_cut_1_1);
        click(edit, R.id.right_btn_wrapper);
        click(edit, R.id.right_btn_wrapper);

        // A 400x300 photo turned right becomes 300x400, and a 1:1 crop of that gives 300x300.
        Bitmap saved = savedResult(edit);
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // The red left half of the photo is on top after a right turn.
        assertTrue(isRed(saved.getPixel(10, 10)));
        // Blue sits at the bottom because the right half of the photo ends up below the left half.
        assertTrue(isBlue(saved.getPixel(10, 290)));

        // Returning the editor's result to the picker makes it start face detection with request
        // code 3 on the saved file's Uri.
        shadowOf(pick).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        IntentForResult face = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(FaceDetectionActivity.class.getName(), face.intent.getComponent().getClassName());
        assertEquals(3, face.requestCode);
        assertEquals(shadowOf(edit).getResultIntent().getData(), face.intent.getData());
    }

    /** The working copy keeps the original's EXIF; a cancelled mirror is undone; free crop follows a mirror. */
    @Test
    public void mirrorCancelConfirmAndFreeCrop() throws Exception {
        // Opening the editor makes exactly one working copy named dbn_orig_ in the cache
        // directory, at full 400 px width and with the source's EXIF make tag.
        PhotoEditActivity edit = openEditor(new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class)
                .setData(Uri.fromFile(sourcePhoto())));
        File[] copies = edit.getCacheDir().listFiles((d, n) -> n.startsWith("dbn_orig_"));
        assertEquals(1, copies.length);
        assertEquals(400, BitmapFactory.decodeFile(copies[0].getPath()).getWidth());
        assertEquals("TestCam", new ExifInterface(copies[0].getPath()).getAttribute(ExifInterface.TAG_MAKE));

        click(edit, R.id.photo_edit_rotate);
        click(edit, R.id.photo_edit_mirror_vertical);
        // left_btn_wrapper backs out of the vertical mirror, while the horizontal mirror that
        // follows is confirmed with right_btn_wrapper.
        click(edit, R.id.left_btn_wrapper);
        click(edit, R.id.photo_edit_rotate);
        click(edit, R.id.photo_edit_mirror_horizontal);
        click(edit, R.id.right_btn_wrapper);
        click(edit, R.id.photo_edit_scale);
        click(edit, R.id.photo_edit_cut_arbitrary);
        click(edit, R.id.right_btn_wrapper);
        // This right_btn_wrapper is Next; the two before it confirmed the mirror and then the free
        // crop.
        click(edit, R.id.right_btn_wrapper);

        Bitmap saved = savedResult(edit);
        // The free crop leaves 320x240 out of 400x300, which is 80% of each side.
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        // After the horizontal mirror the blue half is on the left, so the top-left corner is blue
        // and the bottom-right corner is red.
        assertTrue(isBlue(saved.getPixel(10, 10)));
        assertTrue(isRed(saved.getPixel(310, 230)));
    }

    /** Turning the phone while an album's photos show keeps them. */
    @Test
    public void turningThePhoneKeepsTheOpenAlbum() throws Exception {
        // Two photos in the same folder make a single album.
        addToGallery("DCIM", "a.jpg");
        addToGallery("DCIM", "b.jpg");
        ActivityController<PickPhotoActivity> pick = Robolectric.buildActivity(PickPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickPhotoActivity.class)).setup();
        GridView albums = pick.get().findViewById(R.id.pick_photo_album_list);
        waitUntil(() -> albums.getAdapter().getCount() == 1);
        albums.performItemClick(null, 0, 0);
        // recreate tears the activity down and builds a new one, as a rotation does; the new
        // instance must show the photo grid and load the album's two photos again.
        pick.recreate();
        GridView photos = pick.get().findViewById(R.id.pick_photo_photo_list);
        assertEquals(View.VISIBLE, photos.getVisibility());
        waitUntil(() -> photos.getCount() == 2);
    }

    /** Next when the working copy cannot be written: the editor stays and says so. */
    @Test
    public void nextWhenTheCopyCannotBeWrittenStays() throws Exception {
        PhotoEditActivity edit = openEditor(new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class)
                .setData(Uri.fromFile(sourcePhoto())));
        // Replacing the working copy with a directory of the same name makes writing it fail when
        // Next is pressed.
        File copy = edit.getCacheDir().listFiles((d, n) -> n.startsWith("dbn_orig_"))[0];
        assertTrue(copy.delete() && copy.mkdir());
        click(edit, R.id.right_btn_wrapper);
        assertFalse(edit.isFinishing());
        // A failed save leaves the editor open and shows the save_failure toast instead of
        // returning a result.
        assertEquals(edit.getString(R.string.save_failure), ShadowToast.getTextOfLatestToast());
    }

    // --- helpers ---

    private PickPhotoActivity startPicker() {
        // Limits the picker to one photo with hair mode off.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickPhotoActivity.class)
                .putExtra("photo_limit", 1).putExtra("hair_mode", false);
        return Robolectric.buildActivity(PickPhotoActivity.class, intent).setup().get();
    }

    private PhotoEditActivity openEditor(Intent intent) {
        PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        SurfaceView preview = edit.findViewById(R.id.photo_edit_preview);
        // The editor does not load until its preview surface reports a size, here 480x640, and the
        // rotate button turns enabled once loading is done.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
        waitUntil(() -> edit.findViewById(R.id.photo_edit_rotate).isEnabled());
        return edit;
    }

    private static Bitmap savedResult(PhotoEditActivity edit) {
        // The editor must have finished with RESULT_OK, and its result data must be a file Uri,
        // since its path is decoded directly.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(edit).getResultIntent().getData().getPath());
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so the assert catches a view
        // that has no handler.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void pressBack(Activity a) {
        // A full press, key down followed by key up, is dispatched so the back key reaches the
        // activity's key handling.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String albumName(GridView albums, int i) {
        View row = albums.getAdapter().getView(i, null, albums);
        return ((TextView) row.findViewById(R.id.pick_photo_album_name)).getText().toString();
    }

    /** Left half red, right half blue. */
    private static Bitmap twoTone(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(Color.RED);
        // For w = 400, red covers x 0 to 200 and blue covers x 200 to 400.
        c.drawRect(0, 0, w / 2, h, p);
        p.setColor(Color.BLUE);
        c.drawRect(w / 2, 0, w, h, p);
        return b;
    }

    private static void writeJpeg(File f, Bitmap b) throws Exception {
        // The parent directory, such as the camera directory, may not exist yet.
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            // Quality 100 keeps the colours close to pure red and blue, so the isRed and isBlue
            // thresholds still hold after decoding.
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
    }

    /** A 400x300 two-tone JPEG whose EXIF names the camera make "TestCam". */
    private static File sourcePhoto() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "source.jpg");
        writeJpeg(f, twoTone(400, 300));
        // The EXIF tag is added after compression and saveAttributes writes it back into the file;
        // this tag is what the working-copy test looks for.
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
        exif.saveAttributes();
        return f;
    }

    /** Robolectric's media provider names the album after the top folder (DCIM, Pictures). */
    private Uri addToGallery(String album, String name) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, album + "/");
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The provider assigns the DATA path on insert; galleryPath reads it back so the JPEG can
        // be written at the place the picker will decode from.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        writeJpeg(new File(galleryPath(ContentUris.parseId(uri))), twoTone(400, 300));
        return uri;
    }

    private String galleryPath(long id) {
        try (android.database.Cursor c = resolver.query(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            // The row is assumed to exist, since the id comes from an insert that succeeded.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static boolean isRed(int c) {
        // The loose bounds leave room for JPEG colour drift and blending at edges.
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    private static boolean isBlue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }

    /** Idles the main looper until the background work has delivered, or fails after 10 s. */
    private static void waitUntil(BooleanSupplier done) {
        // The deadline is 10000 ms, and each pass idles the looper before checking, so a condition
        // that is already met returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 20 ms pause gives background threads time to post their results before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
