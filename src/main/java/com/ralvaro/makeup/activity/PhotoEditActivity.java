/*
 * Lets the user crop, rotate and mirror one image given by a Uri, then writes the result over that
 * Uri's file and returns the Uri to the caller. The working image lives in the bitmap field. Once
 * surfaceChanged has supplied a size, renderPreview letterboxes it onto the SurfaceView; rotate
 * and mirror check displayRect, so they need that first draw. The state field picks what the title
 * bar's left and right buttons do: rotate mode keeps a copy in backupBitmap for cancel, and cut
 * mode shows the bitmap in a CropImageView and, on done, saves it and decodes the chosen region
 * back from the file. Each step that replaces bitmap recycles the old one.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.util.ToastUtils;
import com.ralvaro.makeup.view.CropImageView;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own surface callback, click listener and title bar listener, so every button and
 * surface event lands in this one object and works on its shared fields.
 */
public class PhotoEditActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener , TitleBarListener{

	
	/**
	 * Puts uri in the intent data. With the done button in the plain state, the saved Uri comes
	 * back with RESULT_OK under requestCode; backing out there finishes without setting a result.
	 */
	public static void start(Activity activity,Uri uri,int requestCode){
		Intent intent = new Intent(activity,PhotoEditActivity.class);
		intent.setData(uri);
		activity.startActivityForResult(intent, requestCode);
	}
	
	
	/**
	 * Keys for the round trip through onSaveInstanceState and onCreate.
	 */
	private static final String IMAGE_URI = "image_uri";
	private static final String FLIPPED = "image_flipped";
	private static final String ORITATION = "orientation";
	
	private boolean flipped = false;
	private int orientation = 0;
	Uri imageUri = null;
	/**
	 * The working image; saving writes exactly this bitmap, so the file always matches what is
	 * shown.
	 */
	Bitmap bitmap = null;
	/**
	 * Copy taken on entering rotate mode: cancel swaps it back in as bitmap, and done recycles it.
	 */
	private Bitmap backupBitmap = null;
	/**
	 * Surface size from surfaceChanged; it stays zero until then, and renderPreview draws nothing
	 * while it is zero.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	private TitleBar titleBar = null;
	private SurfaceView previewView = null;
	private CropImageView cropView = null;
	// 通用选项
	private View controlPanel = null;
	View scaleButton = null;
	View rotateButton = null;
	// 剪切
	private View cutPanel = null;
	private View cut11Button = null;
	private View cutFreeButton = null;
	/**
	 * Last region decoded from the file, in file pixels; cropBitmap clears it before use, so it
	 * only holds the newest region.
	 */
	private Rect cropRegion ;
	// 旋转
	private View rotatePanel = null;
	private View rotateLeftButton = null;
	private View rotateRightButton = null;
	private View mirrorVerticalButton = null;
	private View mirrorHorizontalButton = null;

	/**
	 * Reset before every postRotate so turns do not pile up in the matrix; the bitmap itself
	 * carries the accumulated result.
	 */
	private Matrix matrix = new Matrix();// transformBitmap
	/**
	 * Where the bitmap was last drawn on the surface; null until the first draw, and rotate and
	 * mirror do nothing while it is null.
	 */
	private RectF displayRect = null;
	private Paint paint = new Paint();
	
	/**
	 * Power-of-two form of the last region decode's inSampleSize; only the else branch in
	 * cropBitmap reads it.
	 */
	private int sampleSize = 1;
	private EditState state = EditState.STATE_NONE;
	
	/**
	 * Rounds down to a power of two: n doubles past value while p counts the steps, then one step
	 * is taken back. For 5, n runs 2, 4, 8 and p ends at 3, so the result is 1 << 2 = 4. For 1, p
	 * stays at 1 and 1 comes back; for 0 or a negative number the loop never runs and value is
	 * returned as given.
	 */
	public static int toPowerOfTwo(int value){
		int n = 1;
		int p = 0;
		while(n <= value){
			n <<= 1;
			p++;
		}
		
		if(p > 1){
			--p;
			value = 1 << p;
		}
		return value;
	}
	
	 /**
	  * Mirrors by swapping whole pixels in one int array copy of the image, then builds a new
	  * ARGB_8888 bitmap; the input is left for the caller to recycle. Horizontal swaps column x
	  * with width-x-1 in every row, and vertical swaps row y with height-y-1; with an odd size the
	  * middle column or row stays put. A 1000x800 image needs an 800,000-int array.
	  */
	 private Bitmap flipBitmap(Bitmap bitmap, boolean horizontal) {
		  int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		  int wDiv2 = bitmap.getWidth() / 2;
		  int hDiv2 = bitmap.getHeight() / 2;
		  int width = bitmap.getWidth();
		  int height = bitmap.getHeight();
		  
		  bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		  if (horizontal) {
		   int t;
		   
		   for (int x = 0; x < wDiv2; x++) {
		    for (int y = 0; y < height; y++) {
		     t = pixels[(y * width) + x];
		     pixels[(y * width) + x] = pixels[(y * width) + width - x - 1];
		     pixels[(y * width) + (width - x - 1)] = t;
		    }
		   }
		  } else {
		   int t;
		   
		   for (int x = 0; x < width; x++) {
		    for (int y = 0; y < hDiv2; y++) {
		     t = pixels[(y * width) + x];
		     pixels[(y * width) + x] = pixels[(height - y - 1) * width + x];
		     pixels[(height - y - 1) * width + x] = t;
		    }
		   }
		  }

		  return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
	
	
	
	/**
	 * Skips null and already recycled bitmaps, so it can be called on fields that may already be
	 * freed.
	 */
	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** False only when the loaded bitmap could not be written to uri; with none loaded the file stands. */
	private boolean saveBitmap(Uri uri) {

		if (bitmap == null || bitmap.isRecycled() || bitmap == null) {
			return true;
		}

		// Only the path part of the Uri is used, so uri must name a local file this process can
		// open for writing.
		File file = new File(uri.getPath());
		if (file == null) {
			return false;
		}

		boolean saved = false;
		FileOutputStream fos = null;
		try {
			// Opening the stream truncates the existing file; a missing directory or denied path
			// ends in the caught FileNotFoundException and a false result.
			fos = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				saved = true;
			}
		} catch (FileNotFoundException e) {

		} finally {
			IoUtils.close(fos);
		}
		return saved;
	}

	/** Tags copied from the original photo; orientation and size no longer hold for the pixels. */
	private static final String[] EXIF_TAGS = { ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE,
			ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH,
			ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER,
			ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
			ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
			ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP };

	/**
	 * Writes the loaded bitmap as a JPEG to the working file at uri and copies the original
	 * photo's EXIF tags into it.
	 */
	void copyExifProperties(Uri uri) {
		// The tags go into the file this save has just produced, so the save must come first;
		// saving again afterwards would write the file from pixels alone.
		saveBitmap(uri);
		// The tags are read from the intent's original Uri through the content resolver, while the
		// target is opened by path.
		Uri original = getIntent().getData();
		if (original == null) {
			return;
		}
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(original);
			ExifInterface src = new ExifInterface(in);
			ExifInterface dst = new ExifInterface(uri.getPath());
			for (String tag : EXIF_TAGS) {
				String value = src.getAttribute(tag);
				// Tags the source lacks are skipped, not cleared in the target.
				if (value != null) {
					dst.setAttribute(tag, value);
				}
			}
			dst.saveAttributes();
		} catch (IOException e) {
			// On failure the JPEG stays saved, only without the copied tags.
			LogUtils.log("PhotoEditActivity", "EXIF not copied: " + e);
		} finally {
			IoUtils.close(in);
		}
	}

	/**
	 * Replaces bitmap with its mirror image; the check on displayRect means nothing happens before
	 * the first preview draw.
	 */
	private void mirrorBitmap(boolean horizontal) {
		if (bitmap == null || bitmap.isRecycled() || displayRect == null) {
			return;
		}
		
		Bitmap b = flipBitmap(bitmap, horizontal);
		recycleBitmap(bitmap);
		bitmap = b;
	}
	
	private void resetTitleBar() {
		// Back to the plain state, where the left button finishes and the right one saves.
		state = EditState.STATE_NONE;
		titleBar.setTitle(R.string.photo_edit_title);
		titleBar.setNextBtnRes(R.drawable.btn_nav_next);
	}
	
	/**
	 * Restores the plain layout without touching bitmap; the caller decides whether the crop is
	 * applied.
	 */
	private void exitCutMode() {
		resetTitleBar();
		cropView.setVisibility(View.INVISIBLE);
		previewView.setVisibility(View.VISIBLE);
		cut11Button.setSelected(false);
		cutFreeButton.setSelected(false);
		cropView.setCropOverlayVisible(false);
		cutPanel.setVisibility(View.INVISIBLE);
		controlPanel.setVisibility(View.VISIBLE);
	}

	private void exitRotateMode() {
		resetTitleBar();
		previewView.setVisibility(View.VISIBLE);
		rotatePanel.setVisibility(View.INVISIBLE);
		controlPanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fits the bitmap inside the surface, centered and without distortion, and paints the rest
	 * black. Comparing w*viewHeight with viewWidth*h tells which aspect ratio is wider without
	 * dividing. A 1000x500 bitmap on a 720x1280 surface is wider, so it gets height 720*500/1000 =
	 * 360 and sits from y 460 to 820.
	 */
	final void renderPreview() {
		if (viewWidth <= 0 || viewHeight <= 0 || bitmap == null
				|| bitmap.isRecycled()) {
			return;
		}
		if (bitmap.getWidth() * viewHeight > viewWidth * bitmap.getHeight()) {// 位图的宽高比 > 预览的宽高比
			float height = viewWidth * bitmap.getHeight() / (float) bitmap.getWidth();
			displayRect = new RectF(0, (viewHeight - height) / 2, viewWidth,(viewHeight - height) / 2 + height);
		} else {
			float width = viewHeight * bitmap.getWidth()/ (float) bitmap.getHeight();
			displayRect = new RectF((viewWidth - width) / 2, 0, (viewWidth - width) / 2 + width, viewHeight);
		}
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());// bitmap原始大小
		SurfaceHolder holder = previewView.getHolder();
		// lockCanvas returns null when the surface is not ready, and then this frame is skipped.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			// Clears the whole surface first, so bars left by an image of another shape do not
			// remain.
			canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight), paint);
			canvas.drawBitmap(bitmap, src, displayRect, null);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Applies matrix to the whole bitmap to make a new one; a quarter turn swaps width and height.
	 * Filtering is off, which a 90 degree turn does not need because pixels map one to one.
	 */
	private void transformBitmap() {
		// 旋转
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
		recycleBitmap(bitmap);
		bitmap = b;
		
	}
	
	private void rotateLeft() {
		if (bitmap == null || bitmap.isRecycled() || displayRect == null) {
			return;
		}
		
		matrix.reset();
		// On screen, -90 turns the image counterclockwise; the +90 in rotateRight turns it
		// clockwise.
		matrix.postRotate(-90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		transformBitmap();
	}
	
	private void rotateRight() {
		if (bitmap == null || bitmap.isRecycled() || displayRect == null) {
			return;
		}
		matrix.reset();
		matrix.postRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		transformBitmap();
	}
	
	
	/**
	 * Saves the shown bitmap to imageUri, maps the overlay's rectangle into file pixels and
	 * decodes only that region from the file, with a sample size worked out against a 720x720
	 * bound. It returns null when the save fails or decoding throws, and it never replaces bitmap
	 * itself.
	 */
	private Bitmap cropBitmap() {
		
		Bitmap b = null;
		
		// Rotations and mirrors live only in memory: the file gets what is shown, so the crop rect
		// (in shown-bitmap pixels) applies to the file as is. If it cannot be written, no crop.
		if (!saveBitmap(imageUri)) {
			return null;
		}
		cropRegion = null;
		RectF cropRect = cropView.getActualCropRect();
		// Reads only the file's dimensions, without decoding pixels.
		BitmapFactory.Options options = BitmapLoader.decodeBounds(this, imageUri);
		int originalWidth = options.outWidth;
		int currentWidth = bitmap.getWidth();
		LogUtils.log("YUNJIE=========", "originalWidth: " + originalWidth);
		LogUtils.log("YUNJIE=========", "originalHeight: " + options.outHeight);
		LogUtils.log("YUNJIE=========", "=====================");
		LogUtils.log("YUNJIE=========", "currentWidth: " + currentWidth);
		LogUtils.log("YUNJIE=========", "currentHeight: " + bitmap.getHeight());
		LogUtils.log("YUNJIE=========", "=====================");
		
		// The file was just written from the shown bitmap, so both widths match and the scale is 1.
		float sampleSize = (float) originalWidth / currentWidth;
		
		float left = 0;
		float top = 0;
		float right = 0;
		float bottom = 0;
		
		
		
		if (cropRegion == null) {
			
			top = (cropRect.top) * sampleSize;
			bottom = (cropRect.bottom) * sampleSize;
			left = (cropRect.left) * sampleSize;
			right = (cropRect.right) * sampleSize;
		} else {
			
			// Not reached: cropRegion is cleared above, because each crop starts from the file
			// just written from the shown bitmap.
			top = cropRegion.top + (cropRect.top) * this.sampleSize;
			bottom = cropRegion.top + (cropRect.bottom) * this.sampleSize;
			left = cropRegion.left + (cropRect.left) * this.sampleSize;
			right = cropRegion.left + (cropRect.right) * this.sampleSize;
		}
		
		
		Rect rect = new Rect();
		// The int casts truncate, so fractional edges move toward zero: a crop rect of (100.7,
		// 50.2, 600.9, 550.5) at scale 1 becomes (100, 50, 600, 550).
		rect.set((int)left, (int)top, (int)right, (int)bottom);
		cropRegion = rect;
		
		InputStream inputStream = null;
		try {
			inputStream = getContentResolver().openInputStream(imageUri);
			BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
			int maxWidth = 720;
			int maxHeight = 720;
			// calculateSampleOptions gets the region's size and 720x720 as the bound; the factor
			// comes from there.
			BitmapFactory.Options sampleOptions = BitmapLoader.calculateSampleOptions(rect.width(), rect.height(), maxWidth, maxHeight);
			LogUtils.log("YUNJIE=========", "inSampleSize: " + sampleOptions.inSampleSize);
			LogUtils.log("YUNJIE=========", "real inSampleSize: " + toPowerOfTwo(sampleOptions.inSampleSize));
			LogUtils.log("YUNJIE=========", "=====================");
			// The field stores the rounded value, while decodeRegion below is handed the options
			// exactly as returned.
			this.sampleSize = toPowerOfTwo(sampleOptions.inSampleSize);
			
			// The decoder is freed right after its single decode; an exception from opening the
			// stream or creating the decoder jumps to a catch and leaves b null.
			b = bitmapRegionDecoder.decodeRegion(rect, sampleOptions);
			bitmapRegionDecoder.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(inputStream);
		}
		
		if (b != null) {
			LogUtils.log("YUNJIE=========", "newWidth: " + b.getWidth());
			LogUtils.log("YUNJIE=========", "newHeight: " + b.getHeight());
			LogUtils.log("YUNJIE=========", "=====================");
		}
		
		return b;
	}
	
	protected void initViews() {
		// requestWindowFeature must come before setContentView; Android throws if the window
		// content already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_edit);
		
		titleBar = (TitleBar)findViewById(R.id.photo_edit_title_bar);
		titleBar.setTitle(R.string.photo_edit_title);
		titleBar.setNextBtnRes(R.drawable.btn_nav_next);
		previewView = (SurfaceView)findViewById(R.id.photo_edit_preview);
		cropView = (CropImageView)findViewById(R.id.photo_edit_crop_imageview);
		cropView.setGuidelines(0);
		cropView.setCropOverlayVisible(false);
		controlPanel = findViewById(R.id.photo_edit_control_panel);
		scaleButton = findViewById(R.id.photo_edit_scale);
		rotateButton = findViewById(R.id.photo_edit_rotate);
		controlPanel.setVisibility(View.VISIBLE);
		cutPanel = findViewById(R.id.photo_edit_control_cut_panel);
		cut11Button = findViewById(R.id.photo_edit_cut_1_1);
		cutFreeButton = findViewById(R.id.photo_edit_cut_arbitrary);
		cutPanel.setVisibility(View.GONE);
		rotatePanel = findViewById(R.id.photo_edit_control_rotate_panel);
		mirrorVerticalButton = findViewById(R.id.photo_edit_mirror_vertical);
		mirrorHorizontalButton = findViewById(R.id.photo_edit_mirror_horizontal);
		rotateLeftButton = findViewById(R.id.photo_edit_rotate_left);
		rotateRightButton = findViewById(R.id.photo_edit_rotate_right);
		rotatePanel.setVisibility(View.GONE);
		// onClick copies or hands over bitmap for both of these buttons, so they must stay
		// disabled until a bitmap is loaded.
		scaleButton.setEnabled(false);
		rotateButton.setEnabled(false);
	}

	protected void bindListeners() {
		titleBar.setOnNavigationListener(this);
		// This callback delivers the surface size that renderPreview needs.
		previewView.getHolder().addCallback(this);
		scaleButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		cut11Button.setOnClickListener(this);
		cutFreeButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);
		mirrorVerticalButton.setOnClickListener(this);
		mirrorHorizontalButton.setOnClickListener(this);
	}
	
	/**
	 * Cancel. Cut mode has changed nothing yet. Rotate mode recycles the edited bitmap and brings
	 * back the copy taken on entry. In the plain state the screen closes without a result, so the
	 * caller sees RESULT_CANCELED.
	 */
	@Override
	public void onLeftClick() {
		if (state.equals(EditState.STATE_IN_CUT)) {
			exitCutMode();
			// Undoes the black title bar background set on entering the mode.
			titleBar.setBackgroundResource(R.drawable.bg_nav);
		} else if (state.equals(EditState.STATE_IN_ROTATE)) {
			exitRotateMode();
			recycleBitmap(bitmap);
			bitmap = backupBitmap;
			renderPreview();
			titleBar.setBackgroundResource(R.drawable.bg_nav);
		} else {// EditState.STATE_NONE
			finish();
		}
	}

	/**
	 * Done. Cut mode applies the crop; rotate mode keeps the edits and drops the backup; the plain
	 * state saves and returns imageUri.
	 */
	@Override
	public void onRightClick() {
		if (state.equals(EditState.STATE_IN_CUT)) {
			exitCutMode();
			// cropBitmap reads the current bitmap, so it is recycled only afterwards; a failed crop
			// (null) keeps it.
			Bitmap cropped = cropBitmap();
			if (cropped != null) {
				recycleBitmap(bitmap);
				bitmap = cropped;
			}
			renderPreview();
			titleBar.setBackgroundResource(R.drawable.bg_nav);
		} else if (state.equals(EditState.STATE_IN_ROTATE)) {
			exitRotateMode();
			// The edits stay in bitmap, so only the copy taken on entry is freed.
			recycleBitmap(backupBitmap);
			titleBar.setBackgroundResource(R.drawable.bg_nav);
		} else {// EditState.STATE_NONE
			// Writes over the file behind imageUri as a JPEG at quality 100; if that fails, the
			// screen stays and says so instead of passing the file on.
			if (!saveBitmap(imageUri)) {
				ToastUtils.show(this, R.string.save_failure);
				return;
			}
			Intent data = new Intent();
			data.setData(imageUri);
			setResult(RESULT_OK,data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.photo_edit_rotate:// 旋转
			// A mutable full copy taken before any turn, so cancel can restore exactly this image.
			backupBitmap = bitmap.copy(bitmap.getConfig(), true);
			titleBar.setTitle(R.string.photo_edit_rotate);
			titleBar.setNextBtnRes(R.drawable.btn_nav_done);
			titleBar.setBackgroundColor(Color.BLACK);
			controlPanel.setVisibility(View.INVISIBLE);
			rotatePanel.setVisibility(View.VISIBLE);
			state = EditState.STATE_IN_ROTATE;
			break;
		case R.id.photo_edit_scale:// 剪切
			titleBar.setTitle(R.string.photo_edit_scale);
			titleBar.setNextBtnRes(R.drawable.btn_nav_done);
			titleBar.setBackgroundColor(Color.BLACK);
			controlPanel.setVisibility(View.INVISIBLE);
			cutPanel.setVisibility(View.VISIBLE);

			state = EditState.STATE_IN_CUT;
			// While cutting, the crop view takes over from the surface and shows the same bitmap
			// object.
			previewView.setVisibility(View.INVISIBLE);
			cutFreeButton.setSelected(false);
			cut11Button.setSelected(true);
			
			
			cropView.setImageBitmap(bitmap);
			cropView.setVisibility(View.VISIBLE);
			cropView.setCropOverlayVisible(true);
			// Cut mode opens in the 1:1 setting: a 10:10 ratio, held fixed.
			cropView.setAspectRatio(10, 10);
			cropView.setFixedAspectRatio(true);
			
			break;

		case R.id.photo_edit_cut_arbitrary:
			cut11Button.setSelected(false);
			cutFreeButton.setSelected(true);
			cropView.setCropOverlayVisible(true);
			cropView.setAspectRatio(10, 10);
			// Free mode keeps the ratio set but no longer holds the overlay to it.
			cropView.setFixedAspectRatio(false);
			break;

		case R.id.photo_edit_cut_1_1:
			cutFreeButton.setSelected(false);
			cut11Button.setSelected(true);
			cropView.setCropOverlayVisible(true);
			cropView.setFixedAspectRatio(true);
			cropView.setAspectRatio(10, 10);
			break;

		case R.id.photo_edit_rotate_left:
			// Each turn or flip replaces bitmap and is redrawn at once; backupBitmap still holds
			// the image from entering the mode.
			rotateLeft();
			renderPreview();
			break;

		case R.id.photo_edit_rotate_right:
			rotateRight();
			renderPreview();
			break;

		case R.id.photo_edit_mirror_vertical:
			mirrorBitmap(false);
			renderPreview();
			break;

		case R.id.photo_edit_mirror_horizontal:
			mirrorBitmap(true);
			renderPreview();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null)  {
			imageUri = intent.getData();
		}
		
		// A recreated activity takes the URI from its saved bundle, overriding the intent's data.
		if(savedInstanceState != null){
			final String imageUriStr = savedInstanceState.getString(IMAGE_URI);
			if(!TextUtils.isEmpty(imageUriStr)){
				imageUri = Uri.parse(imageUriStr);
			}
			flipped = savedInstanceState.getBoolean(FLIPPED, false);
			orientation = savedInstanceState.getInt(ORITATION, 0);
		}
		// With no image there is nothing to edit, so the activity closes before any view is
		// created.
		if (imageUri == null) {
			finish();
			return;
		} else {
			initViews();
			bindListeners();
		}
		paint.setColor(Color.BLACK);
		
		// Started last, after the views and listeners are in place.
		new LoadPhotoTask(this, imageUri).execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// views are not created when the activity finished early without an image
		if (cropView != null) {
			// The crop view lets go of the bitmap before it is recycled below.
			cropView.setImageBitmap(null);
		}
		recycleBitmap(bitmap);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return; if the surface has no size yet, renderPreview returns and
		// surfaceChanged draws later.
		if (bitmap != null && !bitmap.isRecycled()) {
			renderPreview();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean(FLIPPED, flipped);
			outState.putInt(ORITATION, orientation);
			if(imageUri != null){
				outState.putString(IMAGE_URI, imageUri.toString());
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The first call here gives renderPreview a size and sets displayRect, which turns on
		// rotate and mirror.
		viewWidth = width;
		viewHeight = height;
		renderPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { }

}
