/*
 * Handles the reply to an activity list request by reading the first entry's data URL. When that
 * URL is not empty, it is stored both on the main screen and in the user preferences. A null
 * response, a null or empty list, or a missing URL leaves both unchanged.
 */
package com.ralvaro.makeup.activity;

import android.text.TextUtils;

import com.ralvaro.makeup.UserPrefs;
import com.ralvaro.makeup.api.ListActivityResponse;
import com.ralvaro.makeup.request.ResponseListener;

class ActivityListCallback implements ResponseListener<ListActivityResponse>
{
    final MainActivity activity;

    ActivityListCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(ListActivityResponse response, String errorString)
    {
        if (response != null && response.getActivityList() != null
                && response.getActivityList().size() > 0)
        {
            String url = response.getActivityList().get(0).getPic();
            if (!TextUtils.isEmpty(url))
            {
            }

            if (response != null && response.getActivityList().get(0).getData() != null
                    && !TextUtils.isEmpty(response.getActivityList().get(0).getData().getUrl()))
            {
                // The field and the preference get the same value; errorString is never read, so a
                // failed request changes nothing here.
                activity.productUrl = response.getActivityList().get(0).getData().getUrl();
                UserPrefs.getInstance().setDirectUrl(activity.productUrl);
            }
        }
    }
}
