/*
 * Turns system screen-off, screen-on, unlock and outgoing-call broadcasts into the app's own
 * com.sydetec.keyguard.ACTION.* broadcasts, limited to the app's package. Every other broadcast it
 * receives is treated as a phone-state change: it reads the current call state and registers
 * phoneStateListener, which then keeps duringCall up to date. While duringCall is true, every
 * broadcast is ignored. On screen off, when isVaild is false, no app broadcast is sent; the system
 * lock screen is re-enabled instead if the device is not already locked.
 */
package com.sydetec.suandroidbase.keyguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sydetec.common.android.IntentUtils;
import com.sydetec.suandroidbase.utils.LogUtils;

/**
 * 监听锁屏，屏幕状态的广播
 */
public final class KeyguardMonitor extends BroadcastReceiver {

    /**
     * Held per instance. Both of KeyguardService's filters share it only because KeyguardService
     * registers this same object for both.
     */
    private boolean duringCall = false;
    /**
     * Copied into every dispatched broadcast as from_service. It is true for the instance
     * KeyguardService creates and false after the no-argument constructor.
     */
    private boolean registerInService = false;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.d("KeyguardMonitor", "onCallStateChanged CALL_STATE_IDLE");
                    // IDLE is the only state that clears the flag. Example: ringing sets it to
                    // true and screen broadcasts are dropped; after hang-up, IDLE sets it to false
                    // and they are handled again.
                    duringCall = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.d("KeyguardMonitor", "onCallStateChanged CALL_STATE_RINGING");
                    duringCall = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtils.d("KeyguardMonitor", "onCallStateChanged CALL_STATE_OFFHOOK");
                    duringCall = true;
                    break;
                default:
                    break;
            }
        }
    };

    public KeyguardMonitor() {
    }

    public KeyguardMonitor(boolean isFromService) {
        registerInService = isFromService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {

            LogUtils.d("KeyguardMonitor", "onReceive00 action=" + intent.getAction()+"call="+duringCall);


            // Phone-state broadcasts are dropped here too, so once duringCall is true only
            // phoneStateListener can clear it.
            if (duringCall) {
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (!isVaild(context)) {

                    // isKeyguardLocked returns true when no KeyguardManager is available, so in
                    // that case nothing is re-enabled.
                    if (!KeyguardHelper.getHelper().isKeyguardLocked()) {
                        KeyguardHelper.getHelper().enableSystemKeyguard();
                    }

                    return;
                }
                dispatch(context, "com.sydetec.keyguard.ACTION.SCREEN_OFF");

            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

                dispatch(context, "com.sydetec.keyguard.ACTION.SCREEN_ON");

            } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {

                dispatch(context, "com.sydetec.keyguard.ACTION.CALLING");

            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {

                dispatch(context, "com.sydetec.keyguard.ACTION.USER_PRESENT");

            } else {

                // 其余广播均为通话状态变化
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    int callSate = tm.getCallState();
                    if (callSate == TelephonyManager.CALL_STATE_OFFHOOK || callSate == TelephonyManager.CALL_STATE_RINGING) {
                        duringCall = true;
                    } else {
                        duringCall = false;
                    }
                    // Registering the listener is what lets duringCall be cleared later, since
                    // while it is true onReceive returns before reaching this branch.
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }
    }

    /**
     * Unregisters phoneStateListener; the service that registered this receiver calls it when it is
     * destroyed.
     */
    void stopListening(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private boolean isVaild(Context context) {
        Intent flagIntent = new Intent("com.sydetec.keyguard.ACTION.SCREEN_ON");
        // Checks, through IntentUtils.isReceiverRegisted, the same custom SCREEN_ON action that
        // dispatch sends.
        return IntentUtils.isReceiverRegisted(context, flagIntent);
    }

    private void dispatch(Context context, String action) {
        boolean showBuiltin = handleInner(context, action);
        Intent intent = new Intent(action);
        // setPackage keeps the broadcast inside this app; the extras carry registerInService and
        // handleInner's result.
        intent.setPackage(context.getPackageName());
        intent.putExtra("from_service", registerInService);
        intent.putExtra("has_show_builtin", showBuiltin);
        context.sendBroadcast(intent);
    }

    private boolean handleInner(Context context, String action) {
        if (TextUtils.equals(action, "com.sydetec.keyguard.ACTION.SCREEN_ON")) {

        } else if (TextUtils.equals(action, "com.sydetec.keyguard.ACTION.SCREEN_OFF")) {

        }
        return false;
    }

}
