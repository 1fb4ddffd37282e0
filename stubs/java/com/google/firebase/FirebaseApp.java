// Stand-in for Firebase's FirebaseApp (Google's servers): keeps the application context for the other Firebase stand-ins (one per process, i.e. per Application); on the first start it makes the install's token and tells the app's token service.
package com.google.firebase;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseApp {
    private static FirebaseApp sInstance;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new FirebaseApp(appContext);
            if (FirebaseInstanceId.getInstance().createTokenIfMissing()) {
                try {
                    sInstance.mContext.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT")
                            .setPackage(sInstance.mContext.getPackageName()));
                } catch (IllegalStateException e) {
                    // a process started in the background may not start services; the token is kept
                }
            }
        }
        return sInstance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized; call FirebaseApp.initializeApp(Context) first");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
