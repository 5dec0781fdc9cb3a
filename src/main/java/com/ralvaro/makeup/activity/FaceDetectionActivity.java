/*
 * Lets the user place three face landmarks (left eye, right eye, mouth) on a photo and returns the
 * photo URI as the result. start passes the URI as intent data. onCreate reads that URI, builds
 * the views and runs FaceBitmapLoadTask. placePointViews positions the three markers and attaches
 * FaceTouchListener to the manual layer. The Next button then does one of three things: it maps
 * marker centres into bitmap coordinates and saves a fresh FaceMakeupData, or in slip mode saves
 * only the teeth switch, or before the markers are placed shows the loading dialog.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvaro.makeup.LoadingDialogManager;
import com.ralvaro.makeup.data.FaceMakeupData;
import com.ralvaro.makeup.view.MagnifierView;
import com.ralvaro.makeup.view.SlipButton;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示进度条提示信息 
 * -> 图片加载 -> 人脸识别 -> 调节
 * 点击时显示loading dialog
 */
public class FaceDetectionActivity extends BaseActivity implements TitleBarListener{
    ImageView imageView = null;
    private TitleBar titleBar = null;
    MagnifierView magnifierView = null;
    private FrameLayout manualLayer = null;
    View areaView = null;
    private View exampleView = null;
    
    Uri imageUri = null;
    String imagePath = null;
    Bitmap bitmap = null;
    
    FaceMakeupData editSession = null;
    View[] pointViews = new View[3]; //0-leftEye, 1-rightEye, 2-mouth.
    
    /**
     * Set by placePointViews; while true, Next converts the marker positions instead of checking
     * slip mode or showing the loading dialog.
     */
    private Boolean ready = false;
    /**
     * Set when Next is pressed before the markers are placed, at the same time as the loading
     * dialog is shown.
     */
    boolean detectionPending = false;
    boolean slipMode = false;
    LoadingDialogManager loadingOverlay = null;
    private SlipButton teethSlip = null;
    
    /**
     * Starts the activity for a result; the URI travels as the intent data, which onCreate reads
     * back with getData.
     */
    public static void start(Activity context, Uri imageUri, int requestCode){
        Intent intent = new Intent(context, FaceDetectionActivity.class);
        intent.setData(imageUri);
        context.startActivityForResult(intent, requestCode);  
    }
    
	/**
	 * Places the markers on an estimated face box centred in the image view. The box is half the
	 * view width wide and 1.2 times that tall, with the eyes at its top corners and the mouth at
	 * its bottom centre. Example: a 600x800 view gives a 300x360 box, left eye at (135, 220),
	 * right eye at (435, 220) and mouth at (278, 580). The view must already be laid out, because
	 * a zero width and height put every marker at or left of the top-left corner.
	 */
	final void placePointViews(){
		ready = true;
	    float imageWidth = imageView.getWidth();
	    float imageHeight = imageView.getHeight();
	    float faceWidth = imageWidth / 2;
	    float faceHeight = faceWidth * 1.2f;
	    pointViews[0].setX((imageWidth - faceWidth) / 2 - 15);//left eye
	    pointViews[0].setY((imageHeight - faceHeight) / 2);
	    pointViews[1].setX((imageWidth + faceWidth) / 2 - 15);//right eye
	    pointViews[1].setY((imageHeight - faceHeight) / 2);
	    pointViews[2].setX((imageWidth) / 2 - 22);//mouth
	    pointViews[2].setY((imageHeight + faceHeight) / 2);
        
	    manualLayer.setVisibility(View.VISIBLE);
	    exampleView.setVisibility(View.VISIBLE);
 
	    manualLayer.setOnTouchListener(new FaceTouchListener(this));
	}
    
    protected void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_face_detection);

        titleBar = (TitleBar) findViewById(R.id.face_detection_title_bar);
        titleBar.setTitle(R.string.face_detection_title);
        titleBar.setNextBtnRes(R.drawable.btn_nav_next);
        imageView = (ImageView) findViewById(R.id.face_detection_img_view);

        manualLayer = (FrameLayout) findViewById(R.id.face_detect_manual_view);
        magnifierView = (MagnifierView) findViewById(R.id.face_detect_magnifier);
        pointViews[0] = findViewById(R.id.face_detect_left_eye);
        pointViews[1] = findViewById(R.id.face_detect_right_eye);
        pointViews[2] = findViewById(R.id.face_detect_mouth);
        areaView = findViewById(R.id.face_detection_area);
        exampleView = findViewById(R.id.face_detect_example);
        teethSlip = (SlipButton) findViewById(R.id.makeup_teeth_visible);
    }
	
    protected void bindListeners() {
        titleBar.setOnNavigationListener(this);
    }
    
    @Override
    public void onLeftClick() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public void onRightClick() {
        if (ready) {
			// Inverting the image matrix turns view coordinates back into bitmap pixel
			// coordinates. Example: if the image is drawn at scale 0.5 and shifted down 100 px, a
			// marker centre at (300, 300) maps to (600, 400).
			Matrix inviseMatrix = new Matrix();
			imageView.getImageMatrix().invert(inviseMatrix);
			// Holds interleaved x, y pairs for mapPoints, so index 2i is marker i's x and 2i+1 its
			// y. Each centre adds half the marker's width and height, and those halves use integer
			// division.
			float[] judgePoints = new float[6];
			for (int i = 0; i < 3; i++) {
				PointF pointF = new PointF(pointViews[i].getX()
						+ pointViews[i].getWidth() / 2,
						pointViews[i].getY() + pointViews[i].getHeight() / 2);
				judgePoints[i * 2] = pointF.x;
				judgePoints[i * 2 + 1] = pointF.y;
			}
			inviseMatrix.mapPoints(judgePoints);
			List<PointF> transformPoints = new ArrayList<PointF>();
			for (int i = 0; i < 3; ++i){
				transformPoints.add(new PointF(judgePoints[i*2], judgePoints[i*2+1]));
			}
			editSession = new FaceMakeupData(imageUri, bitmap);//reset edit session.
			editSession.applyFaceTransform(transformPoints);
			editSession.saveToJson();
			// Both finishing branches return the same URI as result data with RESULT_OK.
			Intent returnIntent = new Intent();
			returnIntent.setData(imageUri);
			setResult(RESULT_OK, returnIntent); 
			finish();
	    } else if (slipMode) {
	        // Uses editSession as already assigned, so it must be non-null here; only the teeth
	        // switch state changes before saving.
	        editSession.setHasTeeth(teethSlip.getStatus());
	        editSession.saveToJson();  
            Intent returnIntent = new Intent();
            returnIntent.setData(imageUri);
            setResult(RESULT_OK, returnIntent); 
            finish();
        } else {
	        detectionPending = true;//loading dialog should be loaded.
	        loadingOverlay.show(this, R.drawable.tips_loading, null, true);
	    }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Intent intent = getIntent();
	    if (intent != null){
	        imageUri = intent.getData();
	        if (imageUri != null) {
	            imagePath = imageUri.getPath();
	        }
	    }
	    // A non-empty saved image_uri replaces the intent's URI, while imagePath keeps the value
	    // taken from the intent.
	    if (savedInstanceState != null){
            String uriPath = savedInstanceState.getString("image_uri");
            if (!TextUtils.isEmpty(uriPath)) {
                imageUri = Uri.parse(uriPath);
            }
	    }
        // Without a URI the activity closes before any view is built, so loadingOverlay and the
        // load task are never set up.
        if (imageUri == null) {
            finish();
            return;
        }
        initViews();
        bindListeners();
        loadingOverlay = LoadingDialogManager.getInstance();
        new FaceBitmapLoadTask(this, imageUri).execute();
	}
	
}
