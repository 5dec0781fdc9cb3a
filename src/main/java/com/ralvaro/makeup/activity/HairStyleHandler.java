/*
 * Handles, on the looper it was created with, messages from base image loading, style list loading
 * and style detail loading, and turns them into changes on the hair style editor. The editor is
 * held weakly, and each branch checks that it still exists and is not destroyed. A loaded style
 * detail goes to the GL view's event queue, where StyleUpdateRunnable updates the hair data and
 * then sends msg_hair_item_updated through the editor's handler. That message maps the control
 * points into view space and requests a render.
 */
package com.ralvaro.makeup.activity;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;

import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.makeup.LoadingDialogManager;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.hairdownload.HairStyleManager;
import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class HairStyleHandler extends Handler
{

    /**
     * A weak reference lets a closed editor be collected while messages are still queued; get()
     * then returns null.
     */
    private WeakReference<HairStyleEditorActivity> activityRef = null;

    public HairStyleHandler(HairStyleEditorActivity activity)
    {
        activityRef = new WeakReference<HairStyleEditorActivity>(activity);
    }

    /**
     * Hands the update to the GL view's event queue instead of running it here; with no GL view,
     * the detail is dropped without notice.
     */
    private void queueStyleUpdate(final HairStyleEditorActivity activity, final HairStyleItem item)
    {
        if (activity.glView != null)
        {
            activity.glView.queueEvent(new StyleUpdateRunnable(this, activity, item));
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        final HairStyleEditorActivity activity = activityRef.get();

        switch (msg.what)
        {
            case R.id.msg_base_image_load_success:
                if (activity != null && !activity.destroyed)
                {
                    LoadingDialogManager.getInstance().dismiss();

                    // Stored for msg_hair_item_updated, which divides every control point by these
                    // values in float, so a zero would give infinite or NaN coordinates.
                    activity.scaleX = msg.arg1;
                    activity.scaleY = msg.arg2;
                    // -1 means no default style; any other id is looked up and applied at once.
                    if (activity.defaultStyleId != -1)
                    {
                        activity.applyStyle(HairStyleManager.getInstance(activity).getStyleById(activity.defaultStyleId));
                    }

                    // A nonzero styleId requests that style's detail, passing the selected color's
                    // ids and activity.handler to the loader; the loading dialog is shown only
                    // while the editor is attached.
                    if (activity.styleId != 0)
                    {
                        if (activity.attached)
                        {
                            LoadingDialogManager.getInstance().show(activity, R.drawable.tips_loading, "",
                                    true);
                        }
                        HairStyleEditorActivity.log("~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
                        activity.styleLoader.loadStyleDetail(activity.styleId, activity.selectedColor.getColorId(),
                                activity.selectedColor.getMapId(), activity.handler);
                    }
                }
                break;

            case R.id.msg_hair_item_updated:

                if (activity != null && !activity.destroyed)
                {
                    LoadingDialogManager.getInstance().dismiss();
                    HairDataCache cache = activity.hairData;
                    // The base image size in pixels, set when the image loaded.
                    float scalw = activity.scaleX;
                    float scalh = activity.scaleY;

                    if (cache != null)
                    {
                        // control points are stored as interleaved x, y pairs
                        float[] ctrl = cache.getControlPoints();
                        // For example, a 6-element array gives 3 points; an odd trailing value is
                        // dropped by the integer division.
                        final int pcnt = (ctrl.length / 2);
                        final List<PointF> sv_points = new ArrayList<PointF>();

                        for (int ci = 0; ci < pcnt; ci++)
                        {
                            // For example, with scaleX 2 and scaleY 4, the pair (100, 200) becomes
                            // the point (50, 50).
                            sv_points.add(new PointF(ctrl[ci * 2] / scalw, ctrl[ci * 2 + 1] / scalh));
                        }
                        activity.controlPointsView.setPoints(sv_points);
                        activity.controlPointsView.setCtrlPtsEnabled(false);

                        // if we have a default selected style, apply it
                        if (activity.defaultStyleId != -1)
                        {
                            activity.applyStyle(HairStyleManager.getInstance(activity).getStyleById(activity.defaultStyleId));
                        }
                    }

                    // A render is requested whether or not hair data is present.
                    activity.glView.requestRender();
                }
                break;

            case R.id.msg_get_worklist_success:

                if (activity != null && !activity.destroyed && msg.obj != null)
                {
                    // The new entries are copied into the existing styleItems list, which is then
                    // handed to the adapter before redrawing.
                    List works = (List) msg.obj;
                    activity.styleItems.clear();
                    activity.styleItems.addAll(works);

                    activity.styleAdapter.setItems(activity.styleItems);
                    activity.styleAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.msg_get_wotklist_failure:
                if (activity != null && !activity.destroyed)
                {
                    // The failure toast appears only when no styles are shown; a list from an
                    // earlier load stays on screen with no message.
                    if (activity.styleItems == null || activity.styleItems.size() == 0)
                    {
                        ToastUtils.show(activity, R.string.hair_style_load_from_server_failed);
                    }
                }
                break;

            case R.id.msg_get_style_detail_success:
                if (activity != null && !activity.destroyed && msg.obj != null)
                {
                    HairStyleItem item = (HairStyleItem) msg.obj;
                    // The loading dialog stays up here; it is dismissed when msg_hair_item_updated
                    // arrives after the queued update has run.
                    this.queueStyleUpdate(activity, item);
                }
                break;

            case R.id.msg_get_style_detail_failure:
                if (activity != null && !activity.destroyed)
                {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils.show(activity, R.string.hair_editor_get_style_detail_failed);
                }
                break;
        }
    }

}
