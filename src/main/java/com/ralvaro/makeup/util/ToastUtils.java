package com.ralvaro.makeup.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ralvaro.makeup.view.ConfirmDialog;

/**
 * Toasts and the confirm dialog; called on the UI thread.
 */
public class ToastUtils {

    public static void show(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context ctx, int resId) {
        show(ctx, ctx.getString(resId));
    }

    /**
     * A confirm dialog; the actions (either may be null) run when their button is clicked.
     */
    public static void showDialog(Activity activity, String title, String message,
            String negativeText, Runnable negativeAction,
            String positiveText, Runnable positiveAction) {
        new ConfirmDialog(activity).setTitle(title).setMessage(message)
                .setNegativeButton(negativeText, negativeAction)
                .setPositiveButton(positiveText, positiveAction).show();
    }
}
