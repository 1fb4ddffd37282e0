/*
 * Sets Firebase Remote Config defaults from a local XML resource and fetches remote values. When a
 * fetch succeeds, it activates them and runs an optional callback. Developer mode follows
 * BaseSUApplication.isDeveloperMode.
 */
package com.sydetec.suandroidbase.config.remote;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.XmlRes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sydetec.suandroidbase.component.BaseSUApplication;

public class RemoteConfigUtils {

  public static void initRemoteConfig(@NonNull Activity activity,@XmlRes int defaultConfigXml, int cacheTime, @Nullable Runnable afterRunnable) {
    try {
      final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
      FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(BaseSUApplication.isDeveloperMode()).build();
      firebaseRemoteConfig.setConfigSettings(configSettings);
      // Defaults are set before the fetch, so getters return the XML values until fetched values
      // are activated.
      firebaseRemoteConfig.setDefaults(defaultConfigXml);
      // cacheTime is the cache expiry in seconds; values fetched more recently than that are
      // served from cache.
      Task<Void> task = firebaseRemoteConfig.fetch(cacheTime);
      // The listener is tied to the activity, so it is removed when the activity stops and the
      // callback may then never run.
      task.addOnCompleteListener(activity,new OnCompleteListener<Void>() {
        @Override public void onComplete(@NonNull Task<Void> task) {
          // On failure nothing is activated and afterRunnable is not called.
          if (task.isSuccessful()) {
            firebaseRemoteConfig.activateFetched();
            if(afterRunnable!=null) {
              afterRunnable.run();
            }
          }
        }
      });
    } catch (Exception e) {
      // Setup errors are only printed; the caller gets no signal and the callback never runs.
      e.printStackTrace();
    }
  }
}
