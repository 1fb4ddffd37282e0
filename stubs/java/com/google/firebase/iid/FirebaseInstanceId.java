// Stand-in for Firebase's FirebaseInstanceId (Google's servers): the token is a random UUID made once per install and kept in SharedPreferences.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        createTokenIfMissing();
        return prefs().getString("token", null);
    }

    /** Returns true when this call made the install's token. */
    public synchronized boolean createTokenIfMissing() {
        SharedPreferences prefs = prefs();
        if (prefs.contains("token")) {
            return false;
        }
        prefs.edit().putString("token", UUID.randomUUID().toString()).apply();
        return true;
    }

    private SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.iid", 0);
    }
}
