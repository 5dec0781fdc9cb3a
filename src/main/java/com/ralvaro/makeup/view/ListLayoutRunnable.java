/*
 * Runnable that asks a HorizontalListView for a new layout pass when run.
 */
package com.ralvaro.makeup.view;

class ListLayoutRunnable implements Runnable {

    final HorizontalListView listView;
    
    ListLayoutRunnable(HorizontalListView o) {
        listView = o;
    }
    
    @Override
    public void run() {
        listView.requestLayout();
    }
}
