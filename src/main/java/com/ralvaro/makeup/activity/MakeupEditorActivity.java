/*
 * Runs the makeup editor screen. onCreate reads the image URI from the launching intent, fills
 * four color adapters, builds the views, binds listeners and starts a bitmap load; initImage then
 * creates the makeup model, its adjuster and the preview shown inside the zoomable group. Tab
 * clicks open one product list at a time and map the shared intensity slider onto that product's
 * value range. A fine-adjust mode hides the editing controls, remembers their visibility, and
 * sends long presses to the feature adjust view with a magnifier above the selected point. onClick
 * ignores every click until the model exists.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.ralvaro.makeup.cv.NativeFaceDetector;
import com.ralvaro.makeup.data.FaceMakeupData;
import com.ralvaro.makeup.data.MakeupAdjuster;
import com.ralvaro.makeup.model.ColorItemAdapter;
import com.ralvaro.makeup.model.ProductLoader;
import com.ralvaro.makeup.overlay.MakeupView;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.view.ConfirmDialog;
import com.ralvaro.makeup.view.ControlPointView;
import com.ralvaro.makeup.view.FacialFeatureAdjustView;
import com.ralvaro.makeup.view.HorizontalListView;
import com.ralvaro.makeup.view.MagnifierView;
import com.ralvaro.makeup.view.OnLongPressListener;
import com.ralvaro.makeup.view.OnPanAndZoomListener;
import com.ralvaro.makeup.view.OnViewSelectListener;
import com.ralvaro.makeup.view.SlipButton;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.ralvaro.makeup.view.TouchEvent;
import com.ralvaro.makeup.view.ZoomableViewGroup;
import com.diu.makeup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, the before/after touch, pan and zoom, the teeth
 * switch, the title bar buttons and long presses, so each callback below works directly on these
 * fields.
 */
public class MakeupEditorActivity extends BaseActivity implements View.OnClickListener
		, View.OnTouchListener, OnPanAndZoomListener, OnViewSelectListener, TitleBarListener, OnLongPressListener {
	private View makeupArea = null;
    private ZoomableViewGroup zoomView = null;
	private TitleBar titleBar = null;
	private View foundationTab = null;
	private View eyeShadowTab = null;
	private View eyeLashTab = null;
	private View lipstickTab = null;
	private ImageButton beforeAfterButton = null;
	private ImageButton fineAdjustButton = null;
	private Button clearButton = null;
	/**
	 * One intensity slider is shared by all four tabs; what its progress means depends on the
	 * minScale and maxScale set by the last tab click.
	 */
	SeekBar slider = null;

	private View controlPanel = null;
	private View adjustPanel = null;
	private SlipButton teethSwitch = null;
	private ImageButton adjustCancelButton = null;
	private ImageButton adjustDoneButton = null;
	
	private HorizontalListView foundationList = null;
	private HorizontalListView eyeShadowList = null;
	private HorizontalListView eyeLashList = null;
	private HorizontalListView lipstickList = null;
	ColorItemAdapter foundationAdapter = null;
	ColorItemAdapter eyeShadowAdapter = null;
	ColorItemAdapter eyeLashAdapter = null;
	ColorItemAdapter lipstickAdapter = null;

	Uri imageUri = null;
	FaceMakeupData imageModel = null;
	private MakeupView previewView = null;
	MakeupAdjuster colorStore = null;
	
	/**
	 * Set to 1 to 4 for foundation, eye shadow, eye lash and lipstick by the tab clicks; stays -1
	 * until the first one.
	 */
	int selectedTab = -1;

	/**
	 * Both limits stay 0 until the first tab click, and valueToPercent returns 0 while they are
	 * equal.
	 */
	private float maxScale;
	private float minScale;
	
	private boolean adjusting = false;
	private FacialFeatureAdjustView adjustView = null;
	/**
	 * Filled on the first entry into adjust mode; savedVisibilities holds one visibility per view
	 * at the same index.
	 */
	private List<View> adjustableViews =  new ArrayList<View>();
	private int[] savedVisibilities = null;
	
	private MagnifierView magnifier = null;
	
	// Maps slider progress (0-100) into the range [minScale, maxScale].
	private float percentToValue(int p) {
		// For foundation (0.1 to 0.5), progress 50 gives 0.5 * 0.4 + 0.1 = 0.3.
		return ((float)p / 100.f) * (maxScale - minScale) + minScale;
	}

	/**
	 * Static entry to the private mapping for code that holds only an activity reference; the
	 * other access methods work the same way.
	 */
	static float accessPercentToValue(MakeupEditorActivity activity, int p) {
		return activity.percentToValue(p);
	}
	
	private int valueToPercent(float v) {
		// Inverse of percentToValue, truncated by the int cast: eye lash range 0.25 to 0.8 and
		// value 0.5 give 0.25 / 0.55 * 100 = 45.45, so 45. The equality check avoids dividing by
		// zero while both limits are still 0.
		return maxScale == minScale ? 0 : (int)(((v - minScale) / (maxScale - minScale)) * 100.f);
	}

	static int accessValueToPercent(MakeupEditorActivity activity, float v) {
		return activity.valueToPercent(v);
	}

	/**
	 * The URI travels as the intent data, which onCreate reads back; with no URI the editor
	 * finishes at once.
	 */
	public static void start(Activity parent, Uri imageUri) {
		Intent intent = new Intent(parent, MakeupEditorActivity.class);
		intent.setData(imageUri);
		parent.startActivity(intent);
	}
	
	/**
	 * The adjuster and the preview both work on the same model object, so color changes made
	 * through colorStore act on what previewView draws.
	 */
	private void initImage(Bitmap bitmap) {
		imageModel = new FaceMakeupData(this.imageUri, bitmap);
		previewView = new MakeupView(this.getApplicationContext());
		colorStore = new MakeupAdjuster(imageModel);
		previewView.setImageModel(imageModel);
		// The zoom group is given the bitmap's pixel size, not the screen size, as its content
		// dimensions.
		zoomView.setContent(previewView, imageModel.getBitmap().getWidth(),
				imageModel.getBitmap().getHeight());
		NativeFaceDetector.initBaseImage(imageModel.getBitmap());		
	}

	static void accessInitImage(MakeupEditorActivity activity, Bitmap bitmap) {
		activity.initImage(bitmap);
	}

	static void accessLog(MakeupEditorActivity activity, String msg) {
		// A null activity drops the message instead of throwing.
		if (activity != null) activity.log(msg);
	}
	
	private void selectTab(HorizontalListView v) {
		// Read before toggling: a visible list is about to close, so Clear hides with it; a hidden
		// list is about to open, so Clear shows.
		if(v.getVisibility() == View.VISIBLE) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
		// Each branch hides the other three lists, so at most one list is open after any call, and
		// tapping the same tab twice closes its list.
		if(v == foundationList) {
			eyeShadowList.setVisibility(View.GONE);
			eyeLashList.setVisibility(View.GONE);
			lipstickList.setVisibility(View.GONE);
			if(foundationList.getVisibility() == View.VISIBLE) {
				foundationList.setVisibility(View.GONE);
			} else {
				foundationList.setVisibility(View.VISIBLE);
			}
		} else if(v == eyeShadowList) {
			foundationList.setVisibility(View.GONE);
			eyeLashList.setVisibility(View.GONE);
			lipstickList.setVisibility(View.GONE);
			if(eyeShadowList.getVisibility() == View.VISIBLE) {
				eyeShadowList.setVisibility(View.GONE);
			} else {
				eyeShadowList.setVisibility(View.VISIBLE);
			}
		} else if(v == eyeLashList) {
			foundationList.setVisibility(View.GONE);
			eyeShadowList.setVisibility(View.GONE);
			lipstickList.setVisibility(View.GONE);
			if(eyeLashList.getVisibility() == View.VISIBLE) {
				eyeLashList.setVisibility(View.GONE);
			} else {
				eyeLashList.setVisibility(View.VISIBLE);
			}
		} else if(v == lipstickList) {
			foundationList.setVisibility(View.GONE);
			eyeShadowList.setVisibility(View.GONE);
			eyeLashList.setVisibility(View.GONE);
			if(lipstickList.getVisibility() == View.VISIBLE) {
				lipstickList.setVisibility(View.GONE);
			} else {
				lipstickList.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void log(String msg) {
		LogUtils.log("MakeupEditorActivity", msg);
	}
	
	private void loadImage() {
		// imageModel and previewView stay null until initImage runs, and the guards in onClick and
		// onTouch rely on that.
		new BitmapLoadTask(this, imageUri).execute();
	}
		
	/**
	 * Leaving happens only through the positive button's ExitEditorRunnable; the negative button
	 * gets no action and just closes the dialog.
	 */
	private void confirmExit() {
		(new ConfirmDialog(this))
				.setTitle("提示")
				.setMessage(getString(R.string.makeup_editor_back_question))
				.setPositiveButton(getString(R.string.makeup_editor_back_confirm),
						new ExitEditorRunnable(this))
				.setNegativeButton(getString(R.string.makeup_editor_back_cancel),
						null)
				.show();
	}
	
	/**
	 * The adjust view starts from the zoom group's current matrix, and onPanAndZoom keeps it in
	 * step afterwards while adjusting is true.
	 */
	private void enterAdjustMode() {
		adjusting = true;
		zoomView.setLongPressEnabled(true);
		zoomView.setOnLongPressListener(this);
		adjustView.setVisibility(View.VISIBLE);
		adjustView.setMakeupData(imageModel, zoomView.getTransformMatrix());
		adjustPanel.setVisibility(View.VISIBLE);
		// The list and the visibility array are built once and reused on later entries.
		if (adjustableViews.size() == 0) {
			adjustableViews.add(foundationList);
			adjustableViews.add(eyeShadowList);
			adjustableViews.add(eyeLashList);
			adjustableViews.add(lipstickList);
			adjustableViews.add(slider);
			adjustableViews.add(clearButton);
			this.savedVisibilities = new int[adjustableViews.size()];
		}
		// Each view's visibility is recorded before it is hidden so exitAdjustMode can put it
		// back.
		for (int i = 0; i < adjustableViews.size(); ++i) {
			savedVisibilities[i] = adjustableViews.get(i).getVisibility();
			adjustableViews.get(i).setVisibility(View.GONE);
		}
		this.controlPanel.setVisibility(View.INVISIBLE);
		this.titleBar.setVisibility(View.INVISIBLE);
		this.fineAdjustButton.setVisibility(View.GONE);
		this.beforeAfterButton.setVisibility(View.GONE);
		this.slider.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves the feature points alone; callers either restore them (Cancel, back) or clear the
	 * overlay (Done) right after.
	 */
	private void exitAdjustMode() {
		adjusting = false;
		zoomView.setLongPressEnabled(false);
		zoomView.setOnLongPressListener(null);
		adjustView.setVisibility(View.GONE);
		adjustPanel.setVisibility(View.GONE);
		this.controlPanel.setVisibility(View.VISIBLE);
		this.titleBar.setVisibility(View.VISIBLE);
		this.fineAdjustButton.setVisibility(View.VISIBLE);
		this.beforeAfterButton.setVisibility(View.VISIBLE);
		this.slider.setVisibility(View.VISIBLE);
		// The loop runs after the slider is made visible, so the slider ends in its saved state;
		// if adjust mode was never entered the list is empty and nothing is restored.
		for (int i = 0; i < adjustableViews.size(); ++i) {
			adjustableViews.get(i).setVisibility(savedVisibilities[i]);
		}
	}
	
	private void clearTabSelection() {
		foundationTab.setSelected(false);
		eyeLashTab.setSelected(false);
		eyeShadowTab.setSelected(false);
		lipstickTab.setSelected(false);
	}

	@Override
	protected void initViews() {
		// The adapters must exist before this runs, because each list receives its adapter here;
		// onCreate builds them first.
		this.setContentView(R.layout.activity_makeup_editor);
		this.titleBar = (TitleBar) this.findViewById(R.id.makeup_editor_title_bar);
		this.makeupArea = this.findViewById(R.id.makeup_editor_makeup_area);
		this.zoomView = (ZoomableViewGroup) this.findViewById(R.id.makeup_editor_zoom_view);
		this.adjustView = (FacialFeatureAdjustView) this.findViewById(R.id.makeup_editor_adjust_view);
		this.titleBar.setTitle(R.string.makeup);
		this.titleBar.setNextBtnRes(R.drawable.btn_nav_share);
		this.foundationTab = this.findViewById(R.id.tab_foundation);
		this.eyeShadowTab = this.findViewById(R.id.tab_eyeShadow);
		this.eyeLashTab = this.findViewById(R.id.tab_eyeLash);
		this.lipstickTab = this.findViewById(R.id.tab_lipstick);
		this.beforeAfterButton = (ImageButton) this
				.findViewById(R.id.before_after_btn);
		this.fineAdjustButton = (ImageButton) this
				.findViewById(R.id.fine_adjust_btn);
		this.controlPanel = this.findViewById(R.id.makeup_control_panel);
		this.adjustPanel = this.findViewById(R.id.makeup_editor_adjust_panel);
		this.teethSwitch = (SlipButton) this.findViewById(R.id.makeup_teeth_visible);
		// Switch changes arrive in onViewSelected through this activity.
		this.teethSwitch.setOnStatusChangeListener(this);
		this.adjustCancelButton = (ImageButton) this.findViewById(R.id.makeup_adjust_cancel);
		this.adjustDoneButton = (ImageButton) this.findViewById(R.id.makeup_adjust_done);
		this.clearButton = (Button) this.findViewById(R.id.makeup_color_clear);

		this.foundationList = (HorizontalListView) this.findViewById(R.id.foundation_list_view);
		this.foundationList.setAdapter(foundationAdapter);

		this.eyeShadowList = (HorizontalListView) this.findViewById(R.id.eyeShadow_list_view);
		this.eyeShadowList.setAdapter(eyeShadowAdapter);

		this.eyeLashList = (HorizontalListView) this.findViewById(R.id.eyeLash_list_view);
		this.eyeLashList.setAdapter(eyeLashAdapter);

		this.lipstickList = (HorizontalListView) this.findViewById(R.id.lipstick_list_view);
		this.lipstickList.setAdapter(lipstickAdapter);

		this.slider = (SeekBar) this.findViewById(R.id.makeup_editor_slider);
		this.magnifier = (MagnifierView) this.findViewById(R.id.makeup_editor_magnifier);
	}

	@Override
	public void onViewSelected(View v, boolean selected) {
		// The switch state sets both the model's teeth flag and whether the adjust view shows
		// teeth points.
		if (selected) {
			this.imageModel.face.setHasTeeth(true);
			this.adjustView.setTeethVisible(true);
		} else {
			this.imageModel.face.setHasTeeth(false);
			this.adjustView.setTeethVisible(false);
		}
	}

	@Override
	public void onPanAndZoom(ZoomableViewGroup v) {
        // Outside adjust mode the adjust view is hidden, so the matrix is only pushed while
        // adjusting.
        if (adjusting) {
        	adjustView.setTransformMatrix(this.zoomView.getTransformMatrix());
        }
	}

	@Override
	public void onLongPress(TouchEvent ev) {
		// The adjust view handles the event first, so getSelectedPoint reflects this touch.
		this.adjustView.handleTouchEvent(ev);		
		ControlPointView selectedPoint = this.adjustView.getSelectedPoint();
		switch(ev.action) {
		// Action 1 aims the magnifier at the makeup area at 1.3x and shows it 160 units above the
		// selected point, action 2 only moves it with the point, and action 3 hides it; with no
		// selected point the magnifier stays as it was.
		case 1:
			this.magnifier.sourceView = this.makeupArea;
			this.magnifier.zoom = 1.3f;
			if (selectedPoint != null) {
				PointF center = selectedPoint.getCenter();
				this.magnifier.focusPoint = center;
				this.magnifier.positionAt(center.x, center.y - 160.f);
				this.magnifier.setVisibility(View.VISIBLE);
				this.magnifier.invalidate();				
			}
			break;
		case 2:
			if (selectedPoint != null) {
				PointF center = selectedPoint.getCenter();
				this.magnifier.focusPoint = center;
				this.magnifier.positionAt(center.x, center.y - 160.f);
				this.magnifier.invalidate();				
			} 
			break;
		case 3:
			this.magnifier.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void bindListeners() {
		this.titleBar.setOnNavigationListener(this);
		this.foundationTab.setOnClickListener(this);
		this.eyeShadowTab.setOnClickListener(this);
		this.eyeLashTab.setOnClickListener(this);
		this.lipstickTab.setOnClickListener(this);
		this.fineAdjustButton.setOnClickListener(this);
		this.beforeAfterButton.setOnTouchListener(this);
		this.fineAdjustButton.setOnClickListener(this);
		this.zoomView.setOnPanAndZoomListener(this);
		this.clearButton.setOnClickListener(this);
		
		this.adjustCancelButton.setOnClickListener(this);
		this.adjustDoneButton.setOnClickListener(this);
		
		this.foundationList.setOnItemClickListener(
				new FoundationColorClickListener(this));
		this.eyeShadowList.setOnItemClickListener(
				new EyeShadowColorClickListener(this));
		this.eyeLashList.setOnItemClickListener(
				new EyeLashColorClickListener(this));
		this.lipstickList.setOnItemClickListener(
				new LipstickColorClickListener(this));
		this.slider.setOnSeekBarChangeListener(
				new IntensitySeekBarListener(this));
	}

	@Override
	public void onLeftClick() {
		confirmExit();
	}

	@Override
	public void onRightClick() {
		// The preview view is handed to the save-and-share task as its only argument.
		new SaveAndShareTask(this).execute(new View[]{this.previewView});
	}

	@Override
	public void onBackPressed() {
		// In adjust mode, Back acts like Cancel: it leaves the mode and restores the feature
		// points.
		if (adjustView.getVisibility() == View.VISIBLE) {
			exitAdjustMode();
			adjustView.restoreFeaturePoints();
		} else {
			confirmExit();
		}	
	}

	@Override
	public void onClick(View v) {
		// Until the photo has loaded there is no model for the tabs, Clear or fine adjust to use.
		if (imageModel == null) {
			return;
		}
		// Each tab case records its number, selects only its own tab, toggles its list, sets the
		// slider range, and shows the slider at the stored amount only if that style is currently
		// shown.
		switch (v.getId()) {
		case R.id.tab_foundation:
			this.selectedTab = 1;
			clearTabSelection();
			foundationTab.setSelected(true);
			selectTab(foundationList);
			this.maxScale = 0.5f;
			this.minScale = 0.1f;
			if (imageModel.styles.skinMask.isShow()) {
				this.slider.setVisibility(View.VISIBLE);
				this.slider.setProgress(valueToPercent(imageModel.styles.skinMask.getAmount()));
			} else {
				this.slider.setVisibility(View.GONE);
			}
			break;
		case R.id.tab_eyeShadow:
			this.selectedTab = 2;
			clearTabSelection();
			eyeShadowTab.setSelected(true);
			selectTab(eyeShadowList);
			this.maxScale = 0.7f;
			this.minScale = 0.2f;
			if (imageModel.styles.eyeShadowLeft.isShow()) {
				this.slider.setVisibility(View.VISIBLE);
				// Eye shadow and eye lash read only the left-side style's amount for the slider.
				this.slider.setProgress(valueToPercent(imageModel.styles.eyeShadowLeft.getAmount()));
			} else {
				this.slider.setVisibility(View.GONE);
			}
			break;
		case R.id.tab_eyeLash:
			this.selectedTab = 3;
			clearTabSelection();
			eyeLashTab.setSelected(true);
			selectTab(eyeLashList);
			this.maxScale = 0.8f;
			this.minScale = 0.25f;
			if (imageModel.styles.eyeLashLeft.isShow()) {
				this.slider.setVisibility(View.VISIBLE);
				this.slider.setProgress(valueToPercent(imageModel.styles.eyeLashLeft.getAmount()));
			} else {
				this.slider.setVisibility(View.GONE);
			}
			break;
		case R.id.tab_lipstick:
			this.selectedTab = 4;
			clearTabSelection();
			lipstickTab.setSelected(true);
			selectTab(lipstickList);
			this.maxScale = 0.7f;
			this.minScale = 0.2f;
			if (imageModel.styles.lipstick.isShow()) {
				this.slider.setVisibility(View.VISIBLE);
				this.slider.setProgress(valueToPercent(imageModel.styles.lipstick.getAmount()));
			} else {
				this.slider.setVisibility(View.GONE);
			}
			break;
		case R.id.makeup_adjust_cancel:
			this.exitAdjustMode();
			adjustView.restoreFeaturePoints();
			break;
		// Done keeps the edited points and clears the overlay, while Cancel calls
		// restoreFeaturePoints instead.
		case R.id.makeup_adjust_done:
			this.exitAdjustMode();
			this.adjustView.clearAll();
			break;
		case R.id.makeup_color_clear:
			// Acts on whichever list is open; selectTab keeps at most one open, so at most one
			// branch runs.
			if (foundationList.getVisibility() == View.VISIBLE) {
				colorStore.hideSkinMask();
				slider.setVisibility(View.GONE);
			}
			if (eyeShadowList.getVisibility() == View.VISIBLE) {
				colorStore.hideEyeShadow();
				slider.setVisibility(View.GONE);
			}
			if (eyeLashList.getVisibility() == View.VISIBLE) {
				colorStore.hideEyeLash();
				slider.setVisibility(View.GONE);
			}
			if (lipstickList.getVisibility() == View.VISIBLE) {
				colorStore.clearLipstick();
				slider.setVisibility(View.GONE);
			}	
			break;
		case R.id.fine_adjust_btn:
			this.enterAdjustMode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = this.getIntent();
		if (data != null) {
			imageUri = data.getData();
		}
		// With no URI the activity finishes before any adapter or view is created.
		if (imageUri == null) {
			this.finish();
		} else {
			// Product groups are loaded in the same 1 to 4 order as the selectedTab numbers.
			foundationAdapter = new ColorItemAdapter(this);					
			foundationAdapter.setItems(ProductLoader.loadProducts(1));
			eyeShadowAdapter = new ColorItemAdapter(this);
			eyeShadowAdapter.setItems(ProductLoader.loadProducts(2));
			eyeLashAdapter = new ColorItemAdapter(this);
			eyeLashAdapter.setItems(ProductLoader.loadProducts(3));
			lipstickAdapter = new ColorItemAdapter(this);
			lipstickAdapter.setItems(ProductLoader.loadProducts(4));
			// Order matters: initViews needs the adapters, bindListeners needs the views, and
			// loadImage comes last.
			initViews();
			bindListeners();
			loadImage();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// The preview exists only once the photo has loaded.
		if (v.getId() == R.id.before_after_btn && previewView != null) {
			switch (e.getAction()) {
			// An interrupted press ends in ACTION_CANCEL, which shows the preview again like a release.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				previewView.show();
				break;
			case MotionEvent.ACTION_DOWN:
				previewView.hide();
				break;
			default:
				break;
			}
		}
		// Returns true for every event, so after ACTION_DOWN the rest of the press keeps coming to
		// this listener.
		return true;
	}
}
