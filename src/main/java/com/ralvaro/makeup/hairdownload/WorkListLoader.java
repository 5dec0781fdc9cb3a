/*
 * Loads the stored styles of one package and posts them as a success message to a weakly held
 * Handler, or a failure message when the store returns null.
 */
package com.ralvaro.makeup.hairdownload;

import android.content.Context;
import android.os.Handler;

import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.util.HandlerMessenger;
import com.diu.makeup.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class WorkListLoader implements Runnable {

    private WeakReference<Handler> handlerRef = null;
    private HairStyleManager store = null;
    private long packageId = 0;
    public WorkListLoader(Context context, Handler handler, long packageId) {
        this.handlerRef = new WeakReference<Handler>(handler);
        this.store = HairStyleManager.getInstance(context);
        this.packageId = packageId;
    }

    @Override
    public void run() {
        List<HairStyleItem> styles = store.getStylesByPackage(packageId);
        // An empty list is still sent as success; only null means failure. Both messages carry 2
        // in the slot after the message id.
        if (styles != null) {
            HandlerMessenger.send(handlerRef.get(),
                    R.id.msg_get_worklist_success, 2, 0, styles);
        } else {
            HandlerMessenger.send(handlerRef.get(),
                    R.id.msg_get_wotklist_failure, 2, 0, null);
        }
    }

}
