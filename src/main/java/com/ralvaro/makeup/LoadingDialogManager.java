/*
 * Tracks one loading dialog at a time through a process-wide singleton. show dismisses the current
 * dialog before building a new one. dismiss drops the reference only when the dialog is showing.
 * Exceptions thrown while showing or dismissing, for example when the activity's window is gone,
 * are swallowed.
 */
package com.ralvaro.makeup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

@SuppressLint("HandlerLeak")
public class LoadingDialogManager {

    private static LoadingDialogManager instance = new LoadingDialogManager();

    private LoadingDialog dialog;

    private static Handler handler = new Handler();

    private LoadingDialogManager() {

    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    public void show(Activity context, int iconResId, String tips,
            boolean spinning) {
        // Building a new dialog without this would leave the earlier one on screen with no
        // reference left to close it.
        dismiss();
        dialog = new LoadingDialog(this, context);
        // 设置图标
        dialog.setIconResource(iconResId);
        dialog.setTips(tips);
        // 设置是否转圈
        dialog.setSpinning(spinning);
        // 点击对话框之外的地方不关闭
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        // 存在dialog且处于show的状态时才关闭
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            dialog = null;
        }
    }
}
