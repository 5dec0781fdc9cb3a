/*
 * Base for requests sent as multipart form bodies. getEntity builds a MultipartHttpEntity from the
 * subclass's annotated fields, and LOGD lets that entity log under this class's tag.
 */
package com.ralvaro.makeup.http;

import com.ralvaro.makeup.util.LogUtils;

import org.apache.http.entity.AbstractHttpEntity;

public class BaseMultipartRequest extends BaseRequest {
    private static final String BOUNDARY = "-----------------------------beautyappboundarybeautyappboundary";
    private static final String TAG = "BaseMultipartRequest";
    @Override
    public AbstractHttpEntity getEntity() {
        // As in BaseRequest, a missing parameter gives no entity, which fails the request.
        try {
            return new MultipartHttpEntity(this);
        } catch (ParameterException e) {
            return null;
        }
    }

    static void LOGD(String msg) {
        LogUtils.log(TAG, msg);
    }
}
