/*
 * Loads one hair style's details and posts the outcome to a weakly held Handler. It looks the
 * style up in the store, fetches it when absent, and refetches it when the contour, the point, the
 * mask file or the original image file is missing. Only a complete item, stamped with the
 * requested color and map ids, is sent as success; every other path sends failure with no object.
 */
package com.ralvaro.makeup.hairdownload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.util.HandlerMessenger;
import com.diu.makeup.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class StyleDetailLoader implements Runnable {
    /**
     * Held weakly so this task does not keep the handler alive; get() can therefore yield null by
     * the time a message is sent.
     */
    private WeakReference<Handler> handlerRef = null;
    private long styleId = 0;
    private int colorId = -1;
    private int mapId = -1;
    private HairStyleManager store = null;

    public StyleDetailLoader(Context context, Handler handler, long styleId,
            int colorId, int mapId) {
        this.handlerRef = new WeakReference<Handler>(handler);
        this.styleId = styleId;
        this.store = HairStyleManager.getInstance(context);
        this.colorId = colorId;
        this.mapId = mapId;
    }

    @Override
    public void run() {
        HairStyleItem item = store.getStyleById(styleId);

        if (item == null) {
            item = store.fetchStyle(styleId);
        }

        if (item == null) {
            HandlerMessenger.send(handlerRef.get(),
                    R.id.msg_get_style_detail_failure, 0, 0, null);
        } else {
            // Paths are checked on disk as well as for emptiness, since a stored path can outlive
            // its file.
            if (TextUtils.isEmpty(item.getHairContour())
                    || TextUtils.isEmpty(item.getHairPoint())
                    || TextUtils.isEmpty(item.getMaskPath())
                    || !(new File(item.getMaskPath())).exists()
                    || TextUtils.isEmpty(item.getOrigPath())
                    || !(new File(item.getOrigPath())).exists()) {
                /*
                 * If the data is incomplete or the mask or the original
                 * picture is missing, fetch the style again.
                 */
                item = store.fetchStyle(styleId);
                // A refetch that still leaves any piece missing reports failure; there is no third
                // attempt.
                if (item != null) {
                    if (TextUtils.isEmpty(item.getHairContour())
                            || TextUtils.isEmpty(item.getHairPoint())
                            || TextUtils.isEmpty(item.getMaskPath())
                            || !(new File(item.getMaskPath())).exists()
                            || TextUtils.isEmpty(item.getOrigPath())
                            || !(new File(item.getOrigPath())).exists()) {
                        HandlerMessenger.send(handlerRef.get(),
                                R.id.msg_get_style_detail_failure, 0, 0, null);
                    } else {
                        // The caller's color and map ids are applied only on a success path, just
                        // before the item is sent.
                        item.setColorId(colorId);
                        item.setMapId(mapId);

                        HandlerMessenger.send(handlerRef.get(),
                                R.id.msg_get_style_detail_success, 0, 0, item);
                    }
                } else {
                    HandlerMessenger.send(handlerRef.get(),
                            R.id.msg_get_style_detail_failure, 0, 0, null);
                }
            } else {

                item.setColorId(colorId);
                item.setMapId(mapId);

                HandlerMessenger.send(handlerRef.get(),
                        R.id.msg_get_style_detail_success, 0, 0, item);
            }

        }
    }
}
