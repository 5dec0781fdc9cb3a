/*
 * Runs a photo hair editor. It loads the image asynchronously into a GL view and lets the user
 * pick hair styles, colors and filters from bottom panels. Drags, zooms and rotations on an
 * overlay of control points are written into a shared HairDataCache, and each change the cache
 * reports triggers a new render. The package id is resolved from the intent, the saved state and
 * stored preferences, in that order. onCreate must build the cache and loaders before the views.
 * onResume registers this activity as the cache observer and starts the image load, and onPause
 * unregisters it and releases the cache before the GL view pauses.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aviary.glimageview.GLImageView;
import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.hair.core.HairDataObserver;
import com.ralvaro.hair.core.render.FilterCatalog;
import com.ralvaro.hair.core.render.FilterListAdapter;
import com.ralvaro.hair.core.render.FilterType;
import com.ralvaro.makeup.LoadingDialogManager;
import com.ralvaro.makeup.color.ColorType;
import com.ralvaro.makeup.color.HairColorAdapter;
import com.ralvaro.makeup.color.HairColorEntry;
import com.ralvaro.makeup.color.HairColorProvider;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.dao.HairStylePackageItem;
import com.ralvaro.makeup.data.FaceMakeupData;
import com.ralvaro.makeup.hairdownload.HairStyleAdapter;
import com.ralvaro.makeup.hairdownload.HairStyleLoader;
import com.ralvaro.makeup.hairdownload.HairStyleManager;
import com.ralvaro.makeup.hairdownload.LoadImageTask;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.view.ConfirmDialog;
import com.ralvaro.makeup.view.ControlPointsView;
import com.ralvaro.makeup.view.HorizontalListView;
import com.ralvaro.makeup.view.OnMoveListener;
import com.ralvaro.makeup.view.OnPointMoveListener;
import com.ralvaro.makeup.view.OnRotateListener;
import com.ralvaro.makeup.view.OnZoomListener;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own listener for title bar clicks, menu button clicks, GL view layout
 * changes, cache data changes and every control point gesture, so all of these callbacks run
 * against the fields below.
 */
public class HairStyleEditorActivity extends BaseActivity implements //
        View.OnClickListener, //
        com.aviary.glimageview.b, // GLImageView event
        HairDataObserver, // data change
        OnPointMoveListener, OnMoveListener, OnRotateListener, OnZoomListener, // gesture listener
        TitleBarListener {
    private static final String TAG = "HairActivity";
    /**
     * Request codes handled in onActivityResult: the outline result carries a "ref_points" float
     * array, and the styles result carries a "packageId" long.
     */
    private static final int REQUEST_CODE_HAIR_OUTLINE = 101;
    public static final int REQUEST_CODE_HAIR_STYLES = 102;

    private Uri imageUri;
    /**
     * Id of the current style; 0 or less means none is chosen, which makes onResume open the style
     * panel and makes the color clear button do nothing.
     */
    long styleId;
    /**
     * Reference points flattened as x,y pairs, taken from the intent or saved state and replaced
     * by the image's hair contour landmarks when any are found.
     */
    private float[] screenRef;
    private DisplayMetrics displayMetrics = null;
    /**
     * -1 means no index is selected.
     */
    int selectedIndex = -1;
    HairColorEntry selectedColor = null;
    /**
     * 0 means not yet resolved; onCreate and onNewIntent replace it with the stored last package
     * or, failing that, 45.
     */
    private long packageId = 1;
    private String packageName = "";

    static void log(String msg) {
        LogUtils.log(TAG, msg);
    }

    /**
     * Passes 0 for both style and package, so onCreate falls back to the last package stored in
     * preferences and the style panel opens on resume.
     */
    public static void start(Activity activity, Uri imageUri) {
        start(activity, imageUri, 0, 0);
    }

    /**
     * The extra keys must match the ones onCreate and onNewIntent read back; no "screen_ref" extra
     * is put, so that read returns null on this path.
     */
    public static void start(Activity activity, Uri imageUri, long styleId, long packageId) {
        Intent intent = new Intent(activity, HairStyleEditorActivity.class);
        intent.setData(imageUri);
        intent.putExtra("style_id", styleId);
        intent.putExtra("packageId", packageId);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    FilterCatalog filterCatalog = null;
    HairColorProvider colorProvider = null;
    HairStyleLoader styleLoader = null;
    private PopupWindow popupWindow = null;
    private PopupWindow tipsPopup = null;
    HairDataCache hairData = null;
    com.aviary.glimageview.k renderer = null;

    private View filterPanel = null;
    private View colorPanel = null;
    private View stylePanel = null;

    private HorizontalListView filterList = null;
    private GridView colorGrid = null;
    HorizontalListView styleList = null;

    FilterListAdapter filterAdapter = null;
    HairColorAdapter colorAdapter = null;
    HairStyleAdapter styleAdapter;

    List<HairStyleItem> styleItems = new ArrayList<HairStyleItem>();

    private TitleBar titleBar;
    GLImageView glView;
    ControlPointsView controlPointsView;

    private View colorButton, styleButton;
    private ImageButton outlineButton, hairButton;
    private View filterButton;
    private Button clearButton;
    private TextView styleTagText;
    View guideView;
    /**
     * Factors between hair data coordinates and overlay coordinates: updateControlPoints divides
     * by them, and onPointMoved multiplies by them.
     */
    float scaleX = 0, scaleY = 0;
    // A style applied when the photo and each style update are ready; -1 means none.
    long defaultStyleId = -1;

    HairStyleHandler handler = null;

    /**
     * Set true in onDestroy so that callbacks arriving late can tell the activity is gone.
     */
    boolean destroyed = false;

    /**
     * Tracks window attachment; onResume shows the loading dialog only while it is true.
     */
    boolean attached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent values are read first and saved state then overrides them, so after a restart the
        // saved image, style and package win.
        destroyed = false;
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        selectedColor = new HairColorEntry(0, ColorType.DEFAULT, -1, -1);

        Intent intent = getIntent();
        if (intent != null) {
            imageUri = intent.getData();
            styleId = intent.getLongExtra("style_id", 0);
            screenRef = intent.getFloatArrayExtra("screen_ref");
            packageId = intent.getLongExtra("packageId", 0);
        }
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString("image_uri");
            imageUri = Uri.parse(uri);
            styleId = savedInstanceState.getLong("style_id");
            screenRef = savedInstanceState.getFloatArray("screen_ref");
            packageId = savedInstanceState.getLong("packageId", 0);
        }
        // Resolves the package: intent 0 with stored 12 gives 12; intent 7 with stored 12 stores 7
        // and uses it; both 0 gives the fallback 45.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String pid = getString(R.string.pref_last_hair_style_package_id);
        long id = prefs.getLong(pid, 0);
        if (packageId == 0) {
            packageId = id;
        } else if (packageId != id) {
            prefs.edit().putLong(pid, packageId).commit();
        }
        packageId = packageId == 0 ? 45 : packageId;
        // Without an image the activity finishes and all setup below, including the cache, loaders
        // and views, is skipped.
        if (imageUri == null) {
            finish();
        } else {
            log("get screen ref " + Arrays.toString(screenRef));
            handler = new HairStyleHandler(this);
            // The cache must exist before initViews, since the renderer is built from it and
            // loadFeaturePoints writes into it.
            hairData = new HairDataCache(this);
            loadFeaturePoints();

            // Catalog, provider and adapters are created here because initViews attaches them to
            // the lists.
            filterCatalog = new FilterCatalog(this);
            colorProvider = new HairColorProvider(this);
            colorAdapter = colorProvider.createAdapter();
            styleLoader = new HairStyleLoader(this);
            styleAdapter = new HairStyleAdapter(this);

            initViews();
            bindListeners();
            // Package detail is requested once the views exist; the loader reports back through
            // the handler.
            styleLoader.loadPackageDetail(handler, packageId);
            showGuideIfFirstTime();
        }
        log("onCreate ----------- > ");
    }

    /**
     * requestWindowFeature must come before setContentView, as Android refuses window features
     * once content has been set.
     */
    protected void initViews() {
        // No Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hair_editor);
        titleBar = (TitleBar) findViewById(R.id.hair_editor_title_bar);
        titleBar.setTitle(R.string.hair_editor_title);
        titleBar.setNextBtnRes(R.drawable.btn_nav_share);

        renderer = new com.aviary.glimageview.k(hairData);
        glView = (GLImageView) findViewById(R.id.hair_editor_gl_view);
        glView.setupRendererWithProgram(renderer);
        controlPointsView = (ControlPointsView) findViewById(R.id.hair_editor_gesture);

        // menu bar
        colorButton = findViewById(R.id.hair_color);
        styleButton = findViewById(R.id.hair_style);
        outlineButton = (ImageButton) findViewById(R.id.hair_adjust_outline);
        hairButton = (ImageButton) findViewById(R.id.hair_adjust_hair);
        filterButton = findViewById(R.id.hair_filter);

        // -- filter panel
        filterPanel = findViewById(R.id.hair_editor_filter_panel);
        filterList = (HorizontalListView) filterPanel.findViewById(R.id.filters);
        filterAdapter = filterCatalog.createAdapter();
        filterList.setAdapter(filterAdapter);

        // -- color panel
        colorPanel = findViewById(R.id.hair_color_panel);
        colorGrid = (GridView) colorPanel.findViewById(R.id.hair_color_list);
        colorGrid.setAdapter(colorAdapter);
        clearButton = (Button) colorPanel.findViewById(R.id.hair_color_clear);

        // -- style panel
        stylePanel = findViewById(R.id.hair_style_panel);
        styleList = (HorizontalListView) stylePanel.findViewById(R.id.hair_style_list);
        styleList.setAdapter(styleAdapter);
        styleTagText = (TextView) stylePanel.findViewById(R.id.hair_style_tag_select_btn);

        guideView = findViewById(R.id.hair_editor_guide);

        // Item clicks on the filter, color and style lists each go to a listener holding this
        // activity.
        filterList.setOnItemClickListener(new RenderItemClickListener(this));
        colorGrid.setOnItemClickListener(new StyleItemClickListener(this));
        styleList.setOnItemClickListener(new HairStyleItemClickListener(this));
        stylePanel.findViewById(R.id.hair_style_cache_btn).setOnClickListener(
                new CacheButtonClickListener(this));

        // Starts with no menu button selected; it needs the buttons found above.
        clearSelection();
    }

    /**
     * Needs initViews to have run first, since every view it binds is looked up there.
     */
    protected void bindListeners() {
        titleBar.setOnNavigationListener(this);
        colorButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        outlineButton.setOnClickListener(this);
        hairButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        controlPointsView.setOnPointChangedListener(this);
        glView.setOnLayoutParamsChangeListener(this);
        controlPointsView.setOnScaleListener(this);
        controlPointsView.setOnMoveListener(this);
        controlPointsView.setOnRotateListener(this);

        controlPointsView.setOnTouchListener(new PreviewTouchListener(this));
        guideView.setOnClickListener(new GuideClickListener(this));
    }

    @Override
    public void onBackPressed() {
        showBackConfirm();
    }

    /**
     * Only the image, style and package are saved; "screen_ref" is not, so a restored onCreate
     * reads null for it and then relies on loadFeaturePoints.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // here we save the main image path
            if (imageUri != null) {
                outState.putString("image_uri", imageUri.toString());
            }
            outState.putLong("style_id", styleId);
            outState.putLong("packageId", packageId);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Unlike onCreate, a style id of 0 in the new intent keeps the previous style rather than
     * clearing it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        log("onNewIntent >>>>>>>>>>>>>>>>>>>>>> ");
        if (intent != null) {
            imageUri = intent.getData();
            long previousStyleId = styleId;
            styleId = intent.getLongExtra("style_id", 0);
            styleId = styleId != 0 ? styleId : previousStyleId;
            screenRef = intent.getFloatArrayExtra("screen_ref");
            packageId = intent.getLongExtra("packageId", 0);
        }
        // Same package resolution as onCreate: a zero id takes the stored one, a new nonzero id is
        // stored, and 45 is used when both are zero.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String pid = getString(R.string.pref_last_hair_style_package_id);
        long id = prefs.getLong(pid, 0);
        if (packageId == 0) {
            packageId = id;
        } else if (packageId != id) {
            prefs.edit().putLong(pid, packageId).commit();
        }
        packageId = packageId == 0 ? 45 : packageId;
        if (styleLoader != null) {
            styleLoader.loadPackageDetail(handler, packageId);
        }
        if (hairData != null) {
            // The cache gets the screen_ref array from the new intent even when it is null; the
            // face landmarks of the image then replace it, as in onCreate.
            hairData.setStdRefPoints(screenRef);
            loadFeaturePoints();
        }
    }

    /**
     * The cache is reset before the observer is registered, then the overlay image, GL view and
     * image load are started; the loading task reports through the handler.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The package name, when known, labels the style panel's tag button.
        HairStylePackageItem p = HairStyleManager.getInstance(this).getPackage(packageId);
        if (p != null) {
            packageName = p.getName();
            if (packageName != null) {
                styleTagText.setText(packageName);
            }
        }
        hairData.onReset();
        hairData.setHairDataObserver(this);
        controlPointsView.loadControlPointImage();
        glView.onResume();
        glView.requestRender();
        if (attached) {
            LoadingDialogManager.getInstance().show(this, R.drawable.tips_loading, "", true);
        }
        // loads the image asynchronously
        new LoadImageTask(imageUri, glView, handler).execute();

        // With no style chosen yet, the style panel opens with its button selected so the user
        // starts by picking one.
        if (styleId <= 0) {
            hidePanels();
            showStylePanel();
            styleButton.setSelected(true);
        }
    }

    /**
     * A cancelled or failed result changes nothing, and only a styles result with data reloads the
     * package detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_HAIR_OUTLINE:
                if (resultCode == RESULT_OK) {
                    applyRefPoints(data);
                }
                break;
            case REQUEST_CODE_HAIR_STYLES: {
                if (resultCode == RESULT_OK && data != null) {
                    packageId = data.getLongExtra("packageId", 0);
                    packageId = packageId == 0 ? 45 : packageId;
                    if (styleLoader != null) {
                        styleLoader.loadPackageDetail(handler, packageId);
                    }
                }
            }
                break;
        }
    }

    /**
     * The observer is cleared before release so the cache stops asking for renders while it is
     * being released; the refresh task is queued before glView.onPause so it is handed to the GL
     * thread while the view is still running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hairData.setHairDataObserver(null);
        hairData.release();
        controlPointsView.release();
        glView.queueEvent(new StyleEditorRefreshTask(this));
        glView.onPause();
        log("onPause -------------->   ");
    }

    /**
     * Dismisses the loading dialog and both popups so none outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        LoadingDialogManager.getInstance().dismiss();
        dismissPopup();
        dismissTipsPopup();
    }

    /**
     * Turns the flat x,y array from the cache into overlay points; for example [200, 100] with
     * scaleX 2 and scaleY 4 gives one PointF(100, 25).
     */
    private void updateControlPoints() {
        float[] point = hairData.getControlPoints();
        int size = point.length / 2;
        List<PointF> p = new ArrayList<PointF>();
        for (int i = 0; i < size; i++) {
            p.add(new PointF(point[i * 2] / scaleX, point[i * 2 + 1] / scaleY));
        }
        controlPointsView.setPoints(p);
    }

    /**
     * Zoom only changes the hair when control point editing is on; the overlay is then redrawn
     * from the scaled cache points.
     */
    @Override
    public void onZoom(float zoom) {
        if (hairData != null && controlPointsView.isCtrlPtsEnabled()) {
            hairData.scaleControlPoints(zoom);
            float[] pts = hairData.getControlPoints();
            if (pts == null) {
                return;
            }
            updateControlPoints();
        } else if (!controlPointsView.isCtrlPtsEnabled()) {
        }
    }

    /**
     * Offsets are cut to whole units before translating, so a drag of 2.7 by -1.4 moves the points
     * by 2 and -1.
     */
    @Override
    public void onMove(float dx, float dy) {
        if (hairData != null && controlPointsView.isCtrlPtsEnabled()) {
            hairData.translateControlPoints((int) dx, (int) dy);
            float[] pts = hairData.getControlPoints();
            if (pts == null) {
                return;
            }
            updateControlPoints();
        } else if (!controlPointsView.isCtrlPtsEnabled()) {
        }
    }

    /**
     * The moved point is written to the cache in data coordinates, then a square sample region
     * centered on the point is computed for the GL view. Its side is two fifths of the screen
     * width, or of the view width when the screen width is unknown. With width 1080, height 1200
     * and point (0.5, 0.25), the side is 432, x = 540 - 216 = 324 and y = 900 - 216 = 684, with y
     * flipped by 1 - point.y.
     */
    @Override
    public void onPointMoved(int index, PointF point) {
        if (hairData != null) {
            hairData.setControlPoint(index, point.x * scaleX, point.y * scaleY);
            if (glView != null && glView.getWidth() > 0 && glView.getHeight() > 0) {
                int displayWidth = 0;
                int pSize = 0;
                if (displayMetrics.widthPixels > 0) {
                    displayWidth = displayMetrics.widthPixels;
                    pSize = 2 * displayWidth / 5;
                } else {
                    pSize = 2 * glView.getWidth() / 5;
                }
                int x = (int) (point.x * glView.getWidth() - pSize / 2);
                int y = (int) ((1 - point.y) * glView.getHeight() - pSize / 2);
                // Before Honeycomb the region goes straight to the view with a callback; later
                // versions queue a compute task on the GL thread instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    glView.a(x, y, pSize, pSize, new ControlPointsCallback(this, controlPointsView,
                            pSize));
                } else {
                    glView.queueEvent(new StyleEditorPointsComputeTask(this, renderer, x, y, pSize,
                            controlPointsView));
                }
            }
        }
    }

    /**
     * Color, style and filter buttons toggle: a tap on an open panel hides it, otherwise the popup
     * and other panels close before this panel opens and its button is selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hair_color:
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    hidePanels();
                } else {
                    clearSelection();
                    dismissPopup();
                    hidePanels();
                    showColorPanel();
                    colorButton.setSelected(true);
                }
                break;

            case R.id.hair_style:
                if (stylePanel.getVisibility() == View.VISIBLE) {
                    hidePanels();
                } else {
                    clearSelection();
                    dismissPopup();
                    hidePanels();
                    showStylePanel();
                    styleButton.setSelected(true);
                }
                break;

            // Opens the contour editor with the cache's current reference points; its result comes
            // back under REQUEST_CODE_HAIR_OUTLINE and is applied in applyRefPoints.
            case R.id.hair_adjust_outline:
                clearSelection();
                hidePanels();
                dismissPopup();
                HairContourEditorActivity.start(this, REQUEST_CODE_HAIR_OUTLINE, imageUri,
                        hairData.getStdRefPoints());
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;

            // Toggles control point editing. When it turns on, the overlay first gets the cache
            // points converted as in updateControlPoints so it starts at the current positions. A
            // null point array leaves the state unchanged.
            case R.id.hair_adjust_hair:
                if (hairData != null) {
                    float[] point = hairData.getControlPoints();
                    if (point == null) {
                        return;
                    }
                    if (!controlPointsView.isCtrlPtsEnabled()) {
                        int size = point.length / 2;
                        List<PointF> p = new ArrayList<PointF>();
                        for (int i = 0; i < size; i++) {
                            p.add(new PointF(point[i * 2] / scaleX, point[i * 2 + 1] / scaleY));
                        }
                        controlPointsView.setPoints(p);
                        controlPointsView.setCtrlPtsEnabled(true);
                    } else {
                        controlPointsView.setCtrlPtsEnabled(false);
                        controlPointsView.invalidate();
                    }
                }
                break;

            case R.id.hair_filter:
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    hidePanels();
                } else {
                    clearSelection();
                    dismissPopup();
                    hidePanels();
                    showFilterPanel();
                    filterButton.setSelected(true);
                }
                break;

            // Acts only when a style is set: the color list selection is cleared, entry -1 is
            // taken from the provider, and the style detail is loaded again with that color.
            case R.id.hair_color_clear:
                if (styleId != 0) {
                    if (colorAdapter != null) {
                        colorAdapter.setSelectedIndex(-1);
                        colorAdapter.notifyDataSetChanged();
                    }
                    selectedColor = colorProvider.getEntry(-1);
                    applyHairColor(selectedColor);
                }
                break;
        }
    }

    @Override
    public void onRotate(float value) {
        if (hairData != null && controlPointsView.isCtrlPtsEnabled()) {
            // Converts degrees to radians as 2π·value/360; a value of 90 gives π/2, about 1.5708.
            hairData.rotateControlPoints((float) (2.0f * value * Math.PI / 360.0f));
            float[] pts = hairData.getControlPoints();
            if (pts == null) {
                return;
            }
            updateControlPoints();
        }
    }

    /**
     * The positive button runs BackConfirmListener; the negative button gets no listener.
     */
    private void showBackConfirm() {
        new ConfirmDialog(this).setTitle("\u63d0\u793a") //
                .setMessage(getString(R.string.makeup_editor_back_question)) //
                .setPositiveButton(getString(R.string.makeup_editor_back_confirm),
                        new BackConfirmListener(this)) //
                .setNegativeButton(getString(R.string.makeup_editor_back_cancel), null) //
                .show();
    }

    @Override
    public void onLeftClick() {
        showBackConfirm();
    }

    /**
     * Panels are hidden before the view is handed a SaveBitmapCallback.
     */
    @Override
    public void onRightClick() {
        hidePanels();
        if (glView != null) {
            glView.a(new SaveBitmapCallback(this), null);
        }
    }

    // Hides all panels; returns true if any panel was visible
    final boolean hidePanels() {
        clearSelection();
        boolean flag = false;
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            flag = true;
        }

        if (colorPanel.getVisibility() == View.VISIBLE) {
            colorPanel.setVisibility(View.GONE);
            flag = true;
        }

        if (stylePanel.getVisibility() == View.VISIBLE) {
            stylePanel.setVisibility(View.GONE);
            flag = true;
        }

        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            flag = true;
        }
        return flag;
    }

    /**
     * Passes the GL view's new layout size to the overlay so control points are drawn against the
     * image size.
     */
    @Override
    public void a(View control, ViewGroup.LayoutParams layoutParams) {
        if (controlPointsView != null) {
            controlPointsView.setImageSize(layoutParams.width, layoutParams.height);
            controlPointsView.invalidate();
        }
    }

    /**
     * Reads the image's hair contour landmarks and flattens them into x,y pairs; three points give
     * six floats [x0,y0,x1,y1,x2,y2]. An empty list leaves screenRef and the cache unchanged.
     */
    private void loadFeaturePoints() {
        FaceMakeupData faceData = new FaceMakeupData(imageUri, null);
        List<PointF> points = faceData.face.hairContour.getFeaturePts();
        if (points.size() > 0) {
            screenRef = new float[2 * points.size()];
            int k = 0;
            for (int i = 0; i < points.size(); i++) {
                screenRef[k++] = points.get(i).x;
                screenRef[k++] = points.get(i).y;
            }
            hairData.setStdRefPoints(screenRef);
        }
    }

    /**
     * Old control points are cleared before the new references are set, so they are rebuilt from
     * the edited outline; a missing "ref_points" extra is ignored.
     */
    private void applyRefPoints(Intent data) {
        float[] referencePoints = data.getFloatArrayExtra("ref_points");
        if (referencePoints != null) {
            hairData.clearControlPoints();
            hairData.setStdRefPoints(referencePoints);
        }
    }

    private void clearSelection() {
        colorButton.setSelected(false);
        styleButton.setSelected(false);
        outlineButton.setSelected(false);
        filterButton.setSelected(false);
    }

    /**
     * The field is nulled after dismissing, so a second call does nothing.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void dismissTipsPopup() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    private void showFilterPanel() {
        filterPanel.setVisibility(View.VISIBLE);
    }

    private void showColorPanel() {
        colorPanel.setVisibility(View.VISIBLE);
    }

    private void showStylePanel() {
        stylePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home item finishes at once, without the confirmation that back and the title bar's
        // left button show.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onMenuItemSelected(featureId, item);
        }
    }

    /**
     * Every change the cache reports triggers one render request.
     */
    @Override
    public void onHairDataChanged(HairDataCache data) {
        if (glView != null) {
            glView.requestRender();
        }
    }

    /**
     * Shows the loading dialog, then asks the loader for the current style's detail with the
     * entry's color and map ids, replying through the handler.
     */
    void applyHairColor(final HairColorEntry entry) {
        LoadingDialogManager.getInstance().show(this, R.drawable.tips_loading, "", true);
        styleLoader.loadStyleDetail(styleId, entry.getColorId(), entry.getMapId(), handler);
    }

    void applyFilter(final FilterType type) {
        // The filter is applied on the GL thread through a queued PreviewHolder.
        glView.queueEvent(new PreviewHolder(this, type));
    }

    // Applies a stored style once: the default is cleared so the update it causes does not apply
    // it again.
    void applyStyle(HairStyleItem item) {
        defaultStyleId = -1;
        if (item != null && glView != null) {
            // styleId is updated before the update is queued, so later color changes load details
            // for the new style.
            styleId = item.getStyleId();
            glView.queueEvent(new StyleUpdateRunnable(handler, this, item));
        }
    }

    /**
     * Uses its own preferences file named after the class, not the activity preferences used for
     * the package id. The first call stores false and shows the guide, so every later call hides
     * it.
     */
    final void showGuideIfFirstTime() {
        SharedPreferences prefs = getSharedPreferences(HairStyleEditorActivity.class.getSimpleName(), 0);
        boolean isFirst = prefs.getBoolean(getString(R.string.pref_first_enter_hair_editor), true);
        if (isFirst) {
            prefs.edit().putBoolean(getString(R.string.pref_first_enter_hair_editor), false)
                    .commit();
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }
}
