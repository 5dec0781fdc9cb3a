// Stand-in for the Tencent Open SDK's (com.tencent.tauth) result listener, in the form the app
// implements it (onComplete takes a JSONObject).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}
