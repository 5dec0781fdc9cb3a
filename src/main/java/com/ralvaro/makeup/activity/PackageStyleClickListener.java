/*
 * Handles a tap on a style thumbnail in a package's detail grid by checking whether that package
 * is cached. If it is not, a toast says the style cannot be used before downloading; otherwise the
 * tap does nothing here.
 */
package com.ralvaro.makeup.activity;

import android.view.View;

import com.ralvaro.makeup.hairdownload.HairStyleManager;
import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

class PackageStyleClickListener implements View.OnClickListener
{
    final PackageStylesAdapter adapter;

    PackageStyleClickListener(PackageStylesAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        HairStyleManager manager = HairStyleManager.getInstance(adapter.activity);
        if (!manager.isPackageCached(adapter.activity.stylePackage.getPackageId()))
        {
            ToastUtils.show(adapter.activity, R.string.package_detail_cannot_user_before_download);
        }
    }
}
