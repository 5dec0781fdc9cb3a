/*
 * Closes the dialog, then creates an ApkDownloader for the stored URL and calls its run() directly
 * on the click's thread.
 */
package com.ralvaro.makeup.activity;

import android.content.DialogInterface;

import com.ralvaro.makeup.ApkDownloader;

class OpenUrlDialogListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final String url;

    OpenUrlDialogListener(MainActivity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        new ApkDownloader(url).run();
    }
}
