/*
 * Lets the user adjust hair contour control points over an image rendered by GLImageView, and
 * returns the edited points. start puts the base image URI and a float array of points in the
 * intent. onCreate stores the points in a HairDataCache, which the render program also receives,
 * and closes the activity if either extra is missing. Each point move writes the scaled point into
 * the cache and asks the GL view to recompute a square region around it for ControlPointsView.
 * onResume and onPause set up and release the cache, the point images and the GL view as a pair,
 * and Done returns the points under ref_points.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.aviary.glimageview.GLImageView;
import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.hair.core.HairDataObserver;
import com.ralvaro.makeup.LoadingDialogManager;
import com.ralvaro.makeup.hairdownload.LoadImageTask;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.view.ControlPointsView;
import com.ralvaro.makeup.view.OnPointMoveListener;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;

public class HairContourEditorActivity extends BaseActivity implements 
View.OnClickListener, 
com.aviary.glimageview.b, 
HairDataObserver,
OnPointMoveListener, 
TitleBarListener {

    static void log(String msg){
        LogUtils.log("ScreenRefAdjustActivity", msg);
    }

    public static void start(Activity context, int requestCode, Uri baseImage, float[] refPoints) {

        final Intent hairContourEditorIntent = new Intent(context, HairContourEditorActivity.class);
        // Both extras are optional here, but onCreate closes the activity if either is absent.
        if (baseImage != null) {
            hairContourEditorIntent.putExtra("base_image_uri", baseImage.toString());
        }

        if (refPoints != null) {
            hairContourEditorIntent.putExtra("screen_ref", refPoints);
        }

        context.startActivityForResult(hairContourEditorIntent, requestCode);   
        context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private TitleBar titleBar;
    private volatile Uri baseImageUri;
    GLImageView glView;
    ControlPointsView controlPoints;
    View tipsEntry, tipsPanel;
    /**
     * Created in onCreate before initViews, because the render program built there takes it as its
     * constructor argument.
     */
    HairDataCache hairData = null;        
    com.aviary.glimageview.j renderProgram = null;
    /**
     * Multipliers applied to a moved point's coordinates before the point is stored in hairData;
     * both start at zero.
     */
    float scaleX = 0.f, scaleY = 0.f;
    /**
     * destroyed is cleared in onCreate and set in onDestroy; attached follows window attach and
     * detach.
     */
    boolean destroyed = false;
    boolean attached = false;
    ContourEditorHandler uiHandler = null;

    /**
     * Starts the slide-out animation and hides the panel at once; ContourAnimationListener
     * receives the animation events.
     */
    private void hideTips(){
        Animation outAnim = AnimationUtils.makeOutAnimation(this, false);
        outAnim.setAnimationListener(new ContourAnimationListener(this));
        tipsPanel.startAnimation(outAnim);
        tipsPanel.setVisibility(View.GONE);
    }

    protected void initViews(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hair_contour_adjust);

        renderProgram = new com.aviary.glimageview.k(hairData);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.hair_editor_contour_title);
        titleBar.setNextBtnRes(R.drawable.btn_nav_done);
        titleBar.setBackgroundColor(Color.BLACK);

        glView = (GLImageView) findViewById(R.id.hair_contour_gl_view);
        glView.setupRendererWithProgram(renderProgram);
        controlPoints = (ControlPointsView) findViewById(R.id.hair_contour_gesture);
        tipsEntry = findViewById(R.id.hair_contour_tips_entry);
        tipsPanel = findViewById(R.id.hair_contour_tips_panel);
        // The first-enter preference key decides how the tips appear. If the key is already
        // stored, only the small entry shows. Otherwise ShowHintAnimationTask, given the
        // preferences and key, runs 500 ms later on uiHandler, which onCreate must create before
        // calling initViews.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String firstEnter = getString(R.string.pref_first_enter_hair_contour_adjust);   
        if (prefs.contains(firstEnter)){
            tipsEntry.setVisibility(View.VISIBLE);
            tipsPanel.setVisibility(View.GONE);
        } else {
           uiHandler.postDelayed(new ShowHintAnimationTask(this, prefs, firstEnter), 500);
        }
    }

    /**
     * Moves the control point in the hair data and refreshes the area around it.
     */
    @Override
    public void onPointMoved(int index, PointF point) {
        if (hairData != null) {
            hairData.setControlPoint(index, point.x * scaleX, point.y * scaleY);
            com.aviary.glimageview.k render = (com.aviary.glimageview.k) renderProgram;
            // Skipped until the GL view has a size, since the refresh region is computed from its
            // width and height.
            if (glView != null && glView.getWidth() > 0 && glView.getHeight() > 0) {
                // The refresh square is two fifths of the screen width, or of the GL view width
                // when the display reports zero. It is centred on the point, whose coordinates are
                // fractions of the view size with y mirrored. Example: a 1080-wide screen gives
                // dim 432, and point (0.5, 0.25) in a 1080x1440 view gives x = 540 - 216 = 324 and
                // y = 1080 - 216 = 864.
                int dim = 0;
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                if (screenWidth > 0) {
                    dim = screenWidth * 2 / 5;
                } else { //fall back to glview width
                    dim = 2 * glView.getWidth() / 5;
                }
                int x = (int) (point.x * glView.getWidth() - dim / 2);
                int y = (int) ((1.0f - point.y) * glView.getHeight() - dim / 2);
                // Up to API level 10 the region goes to GLImageView.a with a
                // ContourPointsCallback; newer versions queue ContourPointsComputeTask through
                // queueEvent with the same region.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
                    glView.a(x, y, dim, dim, new ContourPointsCallback(this, controlPoints, dim));
                } else {
                    glView.queueEvent(new ContourPointsComputeTask(this, render, x, y, dim, controlPoints));
                }
            }
        }
    }

    /**
     * Layout-params callback from the GL view that passes the new width and height to the control
     * point view and redraws it.
     */
    @Override
    public void a(View view, ViewGroup.LayoutParams params) {
        if (controlPoints != null){
            controlPoints.setImageSize(params.width, params.height);
            controlPoints.invalidate();
        }
    }

    @Override
    public void onHairDataChanged(HairDataCache hairData) {
        if (glView != null){
            glView.requestRender();
        }
    }

    protected void bindListeners(){
        controlPoints.setOnPointChangedListener(this);
        glView.setOnLayoutParamsChangeListener(this);
        tipsEntry.setOnClickListener(this);
        tipsPanel.setOnClickListener(this);
        controlPoints.setOnClickListener(this);
        titleBar.setOnNavigationListener(this);
    }


    @Override
    public void onLeftClick() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * With no hairData the activity finishes without setting a result, so the caller receives the
     * default canceled result.
     */
    @Override
    public void onRightClick() {
        if (hairData != null) {
            Intent result = new Intent();
            result.putExtra("ref_points", hairData.getControlPoints());
            setResult(Activity.RESULT_OK, result);
        }
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View view) {
        // Tapping the point view hides the tips only when the panel is showing. Tapping the panel
        // always hides it. Tapping the entry slides the panel in and hides the entry.
        switch(view.getId()){
            case R.id.hair_contour_gesture:
                if (tipsPanel.getVisibility() == View.VISIBLE){
                    hideTips();
                }
                break;
            case 	R.id.hair_contour_tips_panel:
                hideTips();
                break;
            case R.id.hair_contour_tips_entry:
                tipsPanel.startAnimation(AnimationUtils.makeInAnimation(this, true));
                tipsPanel.setVisibility(View.VISIBLE);
                tipsEntry.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate ( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        destroyed = false;
        Intent intent = getIntent();
        float[] refpoints = null;

        if (intent != null){
            // Uri.parse throws on a null string; a start without the image extra leaves it null.
            String uri = intent.getStringExtra("base_image_uri");
            baseImageUri = uri != null ? Uri.parse(uri) : null;
            refpoints = intent.getFloatArrayExtra("screen_ref");
        }

        // A saved URI replaces the intent's after recreation, but refpoints come only from the
        // intent, so the activity still closes when the intent lacks them.
        if ( savedInstanceState != null ){
            baseImageUri = Uri.parse(savedInstanceState.getString("base_image_uri"));
        }

        if (baseImageUri == null || refpoints == null) {
            finish();
            return;
        }

        hairData = new HairDataCache(this);
        hairData.setControlPoints(refpoints);
        uiHandler = new ContourEditorHandler(this); // handler to delay widget showing
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The loading dialog is a shared singleton, so it is dismissed here as well as in onPause,
        // whatever state the image load left it in.
        LoadingDialogManager.getInstance().dismiss();
        destroyed = true;
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event ){
        // Back sets RESULT_CANCELED and finishes with the slide-out transition, and the key is
        // still passed to the superclass afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause(){
        super.onPause();
        LoadingDialogManager.getInstance().dismiss();
        hairData.setHairDataObserver(null);
        hairData.release();
        controlPoints.release();

        glView.queueEvent(new HairContourRefreshTask(this));
        glView.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        hairData.setHairDataObserver(this);
        hairData.onReset();
        controlPoints.loadControlPointImage();
        glView.onResume();

        LoadingDialogManager.getInstance().show(this, R.drawable.tips_loading, getString(R.string.loading_img), true);
        new LoadImageTask(baseImageUri, glView, uiHandler).execute();
        uiHandler.postDelayed(new HairContourRenderTask(this), 2000);
    }

    @Override
    protected void onSaveInstanceState ( Bundle outState ){
        super.onSaveInstanceState(outState);
        // Only the URI string is saved; onCreate parses it back after recreation.
        if (outState != null && baseImageUri != null){
            outState.putString("base_image_uri", baseImageUri.toString());
        }
    }
}
