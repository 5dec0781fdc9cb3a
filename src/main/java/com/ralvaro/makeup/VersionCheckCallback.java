package com.ralvaro.makeup;

import com.ralvaro.makeup.api.CheckVersionResponse;

/**
 * 当前版本信息检查回调
 * 
 */
public interface VersionCheckCallback {
    /**
     * 返回当前版本信息检查结果，失败时为null
     */
    public void onCheckVersionResult(final CheckVersionResponse response);

}
