package com.sydetec.suandroidbase.push;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Description: InstanceID token 刷新时回调，记录新的 token 并通知后台同步
 * <p>
 * 在manifest中声明如下内容：
 * <service
 * android:name="com.sydetec.suandroidbase.push.FCMInstanceIDService">
 * <intent-filter>
 * <action android:name="com.google.firebase.INSTANCE_ID_EVENT" />
 * </intent-filter>
 * </service>
 */
@SuppressWarnings("WeakerAccess")
public class FCMInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // The InstanceID token is the credential Google Cloud Messaging (either GCM or FCM, with
        // FCM being backwards-compatible with GCM) and Google Analytics for Firebase use to
        // identify the app instance.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Logged at warning level, so the token appears even where debug logs are filtered.
        Log.w("FCMInstanceIDService", "token:" + refreshedToken);

        // Token sync is requested on every refresh, whatever token value was returned.
        subscribeTopics();
    }


    /**
     * 启动后台 token 同步服务
     */
    private void subscribeTopics() {
        // setPackage keeps this action-only intent inside the app; from Android 5.0 an implicit
        // service intent is rejected.
        Intent intent = new Intent("com.sydetec.push.message.ACTION.TOKEN_SYNC");
        intent.setPackage(getPackageName());
        startService(intent);
    }
}
