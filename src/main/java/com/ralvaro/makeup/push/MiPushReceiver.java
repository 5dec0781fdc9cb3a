/*
 * Handles push-service callbacks. A register command result equal to ErrorCode.a sets a user alias
 * and subscribes to the broadcast topic. An incoming message is parsed into a PushMessage wrapper;
 * for TYPE_BROADCAST its content is parsed again and either posted through NotificationHelper or
 * used to open MainActivity at once, depending on isArrivedNotification. Other message types are
 * ignored.
 */
package com.ralvaro.makeup.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.activity.MainActivity;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.util.NetworkUtils;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {

    /**
     * 通知主题
     */
    public static final String TOPIC_BROADCAST = "topic_broadcast";


    /**
     * Last command result and reason; in this class they are read only for the log line.
     */
    private String mReason;
    private long mResultCode = -1; 

    public static final int TYPE_BROADCAST = 100;//广播

    /**
     * 封装广播信息
     *
     * @param context
     * @param content
     */
    private void resolveBroadcastMessage(Context context, String content,boolean isArrivedNotification) {

        // A null parse result ends here, and nothing is shown.
        PushBroadcastMessage broadcastMessage = JSON.parseObject(content, PushBroadcastMessage.class);
        if (broadcastMessage == null) {
            return;
        }
        Intent intent = new Intent(context,MainActivity.class);

        // When isArrivedNotification is false, the message is posted with the fixed id 7000, so
        // each later broadcast replaces the earlier one. Otherwise MainActivity opens at once:
        // NEW_TASK is needed when starting from a non-activity context, and CLEAR_TOP clears
        // activities above an existing MainActivity.
        if(!isArrivedNotification){
            NotificationHelper.getInstance(MakeUpApp.getAppContext()).showNotification(7000,broadcastMessage.getTitle(),broadcastMessage.getDescription(),intent);
        }else{
            LogUtils.log("Xiaomi  start activity ---> MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {//初始化结果
        String command = message.b();
        mResultCode = message.e();
        mReason = message.d();
        LogUtils.log("Xiaomi onInitializeResult:"+mResultCode+" reason:"+mReason+" success code = "+ErrorCode.a);
        // Only a register command whose code equals ErrorCode.a goes on to the alias and subscribe
        // steps.
        if ("register".equals(command)) {
            mResultCode = message.e();
            mReason = message.d();
            if (mResultCode == ErrorCode.a) {
                try {
                    String userID =NetworkUtils.getUserId(MakeUpApp.getAppContext());
                    // The alias is set only for a non-empty user id. The topic subscription
                    // happens either way, using the same string as TOPIC_BROADCAST. An
                    // IllegalStateException from these calls skips the remaining steps without
                    // notice.
                    if(!TextUtils.isEmpty(userID))
                    {
                        LogUtils.log("setAlias========="+userID);
                        MiPushClient.setAlias(MakeUpApp.getAppContext(), userID, null);//设置别名
                    }
                    MiPushClient.subscribe(MakeUpApp.getAppContext(),"topic_broadcast",null);//订阅主题
                }catch (IllegalStateException e) {
                }
            }
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {//接收各种通知
        String msg = message.c();
        boolean isArrivedNotification = message.h();
        PushMessage pushMessage;
        // A payload that cannot be parsed, or an empty one (parsed to null), is dropped quietly.
        try {
            pushMessage = JSON.parseObject(msg,PushMessage.class);
        }catch (Exception e){
            return;
        }
        if (pushMessage == null) {
            return;
        }
        int type = pushMessage.getType();
        String content = pushMessage.getContent();
        // Only TYPE_BROADCAST is handled; any other type falls through and is ignored.
        switch (type){
            case TYPE_BROADCAST:
                resolveBroadcastMessage(MakeUpApp.getAppContext(),content,isArrivedNotification);
                break;
        }
    }

}
