/*
 * Collects free-text feedback and, when the title bar's done button is pressed, sends it with the
 * device identifier through the shared background executor. The left button and the back button
 * close the screen with a slide-out transition.
 */
package com.ralvaro.makeup.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.EditText;

import com.ralvaro.makeup.executor.BackgroundExecutor;
import com.ralvaro.makeup.task.FeedbackRequest;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;

public class FeedbackActivity extends BaseActivity implements TitleBarListener {
    private EditText feedbackText = null;
    private TitleBar titleBar = null;
    /**
     * Reads the text and device ID on the calling thread, then hands the submission to
     * BackgroundExecutor wrapped in FeedbackRequest. The activity stays open and does not wait for
     * the outcome. The device ID stays empty when no telephony service is returned.
     */
    private void submitFeedback() {
        String content = feedbackText.getText().toString();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        if(tm != null) {
        	deviceId = tm.getDeviceId();
        }
        
        BackgroundExecutor.getInstance().submit(new FeedbackRequest(
                new FeedbackSubmitTask(this, content, deviceId)));
    }
    
    protected void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        feedbackText = (EditText) findViewById(R.id.feedback_content);
        titleBar = (TitleBar) findViewById(R.id.feed_back_title_bar);
        titleBar.setTitle(R.string.feedback_title);
        titleBar.setNextBtnRes(R.drawable.btn_nav_done);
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
        submitFeedback();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
    }
}
