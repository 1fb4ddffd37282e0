/*
 * Process-wide, lazily created helper over the system KeyguardManager, built on the application
 * context. It reports whether the lock screen is locked and re-enables the system lock screen
 * through a KeyguardLock tagged with the package name. The manager and the lock are each fetched
 * once, on first use, and then reused.
 */
package com.sydetec.suandroidbase.keyguard;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.sydetec.common.util.Singleton;
import com.sydetec.suandroidbase.component.BaseSUApplication;

public class KeyguardHelper {

  private static Singleton<KeyguardHelper> gInstance = new Singleton<KeyguardHelper>() {
    @Override protected KeyguardHelper create() {
      // Uses the application context, so the singleton never holds an activity or service.
      return new KeyguardHelper(BaseSUApplication.getAppContext());
    }
  };

  public static KeyguardHelper getHelper() {
    return gInstance.get();
  }

  private KeyguardManager.KeyguardLock mKeyguardLock;
  private KeyguardManager mKeyguardManager;
  private Context mCxt;

  private KeyguardHelper(@NonNull Context context) {
    mCxt = context;
  }

  /**
   * 开启系统级锁屏（只在手动上锁后有用）
   */
  public void enableSystemKeyguard() {
    ensureKeyguardLock();
    try {
      if (mKeyguardLock != null) {
        mKeyguardLock.reenableKeyguard();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 返回系统锁屏是否处于锁定状态，无法获取KeyguardManager时返回true
   */
  public boolean isKeyguardLocked() {
    ensureKeyguardManager();
    return mKeyguardManager != null ? mKeyguardManager.isKeyguardLocked() : true;
  }

  private void ensureKeyguardManager() {
    if (mKeyguardManager == null) {
      mKeyguardManager = (KeyguardManager) mCxt.getSystemService(Context.KEYGUARD_SERVICE);
    }
  }

  private void ensureKeyguardLock() {
    ensureKeyguardManager();
    if (mKeyguardLock == null) {
      // The same lock object is reused; reenableKeyguard only undoes a disableKeyguard made on
      // this same object.
      mKeyguardLock = mKeyguardManager.newKeyguardLock(mCxt.getPackageName());
    }
  }
}
