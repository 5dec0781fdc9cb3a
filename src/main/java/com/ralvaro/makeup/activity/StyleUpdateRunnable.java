/*
 * Applies a style detail to the editor's hair data on the thread that runs it, then sends
 * msg_hair_item_updated through the editor's handler.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.diu.makeup.R;

class StyleUpdateRunnable implements Runnable
{
    final HairStyleHandler handler;
    final HairStyleEditorActivity activity;
    final HairStyleItem item;
    final HairDataCache cache;

    StyleUpdateRunnable(HairStyleHandler handler, HairStyleEditorActivity activity, HairStyleItem item)
    {
        this.handler = handler;
        this.activity = activity;
        this.item = item;
        // The hair data is captured when the runnable is built, not when it runs.
        this.cache = activity.hairData;
    }

    @Override
    public void run()
    {
        cache.updateHairStyle(item);
        activity.handler.sendEmptyMessage(R.id.msg_hair_item_updated);
    }
}
