/*
 * Builds a navigation bar by inflating the title_bar layout into itself and wiring its side and
 * context buttons to click listener objects that each receive this bar. Each side button is either
 * an image, set as the background of preBtn or nextBtn, or a text label, and the setters switch
 * between the two forms. contextListener and navigationListener have no access modifier, so other
 * classes in this package can read them.
 */
package com.ralvaro.makeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diu.makeup.R;

public class TitleBar extends RelativeLayout {
	private TextView ctxBtnText, titleText, nextBtnText, preBtnText, nextBtn, preBtn;
	OnActionListener contextListener;
	TitleBarListener navigationListener;
	/**
	 * Wrappers around the side buttons; a click on a wrapper goes to a different listener class
	 * than a click on that side's text.
	 */
	private View preWrapper,nextWrapper;
	
	public TextView getCtxBtn() {
		return ctxBtnText;
	}

	public String getTitle() {
		return titleText.getText().toString();
	}

	public TextView getTitleView() {
		return titleText;
	}

	/**
	 * The only constructor takes an AttributeSet; there is no single-argument form.
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// With a root given, inflate attaches the layout to this bar and returns the bar itself,
		// which is why the cast holds.
		RelativeLayout layout = (RelativeLayout) inflate(getContext(),
				R.layout.title_bar, this);
		preWrapper = layout.findViewById(R.id.left_btn_wrapper);
		nextWrapper = layout.findViewById(R.id.right_btn_wrapper);
		this.preBtn = layout.findViewById(R.id.left_btn);
		nextBtn = layout.findViewById(R.id.right_btn);
		nextBtnText = layout.findViewById(R.id.right_btn_text);
		preBtnText = layout.findViewById(R.id.left_btn_text);
		titleText = layout.findViewById(R.id.title);
		ctxBtnText = layout.findViewById(R.id.context_btn_text);
		setBackgroundResource(R.drawable.bg_nav);
		
		preWrapper.setOnClickListener(new TitleLeftClickListener(this));
		nextWrapper.setOnClickListener(new TitleRightClickListener(this));
		preBtnText.setOnClickListener(new TitleLeftButtonListener(this));
		nextBtnText.setOnClickListener(new TitleRightButtonListener(this));
		ctxBtnText.setOnClickListener(new TitleExtraClickListener(this));
	}

	public void setCtxBtnRes(int resId) {
		// A non-zero resource replaces the context button's text with that background and shows
		// it; 0 hides the button and frees its space.
		if (resId != 0) {
			this.ctxBtnText.setBackgroundResource(resId);
			this.ctxBtnText.setText("");
			ctxBtnText.setVisibility(View.VISIBLE);
		} else {
			ctxBtnText.setVisibility(View.GONE);
		}
	}

	public void setNextBtnEnabled(boolean enabled) {
		// Both forms of the right button are set, so the state applies to whichever one is shown.
		nextBtnText.setEnabled(enabled);
		nextBtn.setEnabled(enabled);
	}

	public void setNextBtnRes(int resId) {
		// With 0 the image button loses its background but keeps its visibility; the text label is
		// hidden in both cases.
		if (resId != 0) {
			nextBtn.setVisibility(View.VISIBLE);
			nextBtn.setBackgroundResource(resId);
			nextBtnText.setVisibility(View.GONE);
		} else {
			nextBtn.setBackgroundResource(0);
			nextBtnText.setVisibility(View.GONE);
		}
	}

	public void setNextBtnText(int textId) {
		// Text setters show the label and hide the image button, so each side shows one form at a
		// time.
		nextBtnText.setVisibility(View.VISIBLE);
		nextBtnText.setText(textId);
		nextBtn.setVisibility(View.GONE);

	}

	public void setNextBtnText(String text) {
		nextBtnText.setVisibility(View.VISIBLE);
		nextBtn.setVisibility(View.GONE);
		nextBtnText.setText(text);
	}

	public void setNextBtnTextColor(int color) {
		nextBtnText.setTextColor(color);
	}

	public void setOnContextBtnListener(OnActionListener l) {
		this.contextListener = l;

	}

	public void setOnNavigationListener(TitleBarListener l) {
		navigationListener = l;
	}

	public void setPreBtnRes(int resId) {
		if (resId != 0) {
			preBtn.setVisibility(View.VISIBLE);
			preBtn.setBackgroundResource(resId);
			preBtnText.setVisibility(View.GONE);
		} else {
			preBtn.setBackgroundResource(0);
			preBtnText.setVisibility(View.GONE);
		}
	}

	public void setPreBtnText(int textId) {
		preBtnText.setVisibility(View.VISIBLE);
		preBtn.setVisibility(View.GONE);
		preBtnText.setText(textId);
	}

	public void setPreBtnText(String text) {
		preBtnText.setVisibility(View.VISIBLE);
		preBtn.setVisibility(View.GONE);
		preBtnText.setText(text);
	}

	public void setPreBtnTextColor(int color) {
		preBtnText.setTextColor(color);
	}

	public void setTitle(int title) {
		// This overload takes a string resource id, not a number to display.
		titleText.setText(title);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

}
