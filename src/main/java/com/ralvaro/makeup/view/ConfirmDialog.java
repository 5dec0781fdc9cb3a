/*
 * Builds a confirmation dialog. Chained setters collect the title, the message and up to two
 * buttons before the dialog is shown, and onCreate applies them once. A null or empty text hides
 * its view, and the button panel is hidden when both buttons are hidden. A button click goes
 * through PositiveClickListener or NegativeClickListener, which dismiss the dialog and then run
 * the stored action. Setters called after onCreate only change the fields and do not update the
 * views already shown.
 */
package com.ralvaro.makeup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.diu.makeup.R;

public class ConfirmDialog extends Dialog {
    
    /**
     * These are looked up in onCreate, so they stay null until the dialog is first created.
     */
    TextView titleView = null;
    TextView messageView = null;
    Button negativeButton = null;
    Button positiveButton = null;

    String titleText = null;
    String messageText = null;

    String negativeText = null;
    /**
     * NegativeClickListener reads this at click time, after dismissing; null means the button only
     * closes the dialog.
     */
    Runnable negativeAction = null;

    String positiveText = null;
    Runnable positiveAction = null;

    
    public ConfirmDialog(Context context) {
        super(context, R.style.custom_dialog);
    }
    
    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it, so the window title is
     * untouched and the text only reaches the layout's title view in onCreate. Returns this for
     * chaining.
     */
    public ConfirmDialog setTitle(String title) {
        titleText = title;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageText = message;
        return this;
    }
    
    /**
     * A null or empty label hides the button in onCreate even if run is set.
     */
    public ConfirmDialog setPositiveButton(String positive, Runnable run) {
        positiveText = positive;
        positiveAction = run;
        return this;
    }

    public ConfirmDialog setNegativeButton(String negative, Runnable run) {
        negativeText = negative;
        negativeAction = run;
        return this;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        

        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        
        setContentView(R.layout.dialog);
        
        // Leaves a 30 dp margin on each side: a 1080 px screen at density 3 gives 1080 - 2*3*30 =
        // 900 px.
        lp.width = (int) (metrics.widthPixels - 2 * metrics.density * 30);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.content);
        negativeButton = findViewById(R.id.negative);
        positiveButton = findViewById(R.id.positive);
        
        if(TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        
        if(TextUtils.isEmpty(messageText)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
        }
        
        if(TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new PositiveClickListener(this));
        }
        
        if(TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new NegativeClickListener(this));
        }
        
        View buttonPanel = findViewById(R.id.button_panel);
        if(positiveButton.getVisibility() == View.GONE && 
                negativeButton.getVisibility() == View.GONE) {
            buttonPanel.setVisibility(View.GONE);
        }
        
    }
}
