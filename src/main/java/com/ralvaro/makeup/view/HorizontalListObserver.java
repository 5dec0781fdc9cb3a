/*
 * Relays adapter data events to a HorizontalListView. A change sets dataChanged under the view's
 * lock, and an invalidation calls reset; both then redraw and request a new layout.
 */
package com.ralvaro.makeup.view;

import android.database.DataSetObserver;

class HorizontalListObserver extends DataSetObserver {
    
    final HorizontalListView listView;
    
    HorizontalListObserver(HorizontalListView o) {
        listView = o;
    }

    @Override
    public void onChanged() {
        synchronized(listView) {
            listView.dataChanged = true;
        }
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }
    
}
