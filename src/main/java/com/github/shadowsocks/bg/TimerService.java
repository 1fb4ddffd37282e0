/*
 * Counts down a user's remaining time in a started service. startTimer and reStartTimer send a
 * timer_start intent with used and total milliseconds, and onStartCommand builds a CountDownTimer
 * from them. Each counted tick adds a second to TimerConfig and may offer an extension dialog when
 * under twenty minutes remain. On finish, unless billed, it marks free time as used, broadcasts
 * TIMER_IS_OVER and calls the application's stopService. A receiver registered in onCreate and
 * removed in onDestroy stops the service on close broadcasts, and onDestroy decides from isOrder
 * and billing state whether to call stopService again.
 */
package com.github.shadowsocks.bg;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.aidl.ITimerService;
import com.github.shadowsocks.config.TimerConfig;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.manager.UserStateManager;
import com.github.shadowsocks.outerextend.ExtendHasTimeDialogActivity;
import com.github.shadowsocks.outerextend.OuterDialogConfig;
import com.sydetec.common.android.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class TimerService extends Service {

    /**
     * Only one countdown runs at a time: each timer_start cancels the previous timer before
     * replacing it.
     */
    private CountDownTimer mTimer;
    private Timer mFlowTimer;
    /**
     * Both are milliseconds; mUsedTime grows by 1000 on each counted tick, and mAllTime minus
     * mUsedTime is the remaining time.
     */
    private long mUsedTime;
    private long mAllTime;
    /**
     * Set by the kill-process and order-close broadcasts; onDestroy reads it to decide whether to
     * call the application's stopService.
     */
    private boolean isOrder = false;
    /**
     * Static, so the value outlives a single service instance in the process; it is reloaded from
     * VpnConfig on every start command.
     */
    private static long mOldFlowCount = 0;
    private static long mCurFlowCount = 0;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    /**
     * Binding returns the inner stub; starting and stopping the countdown goes through the start
     * intents handled in onStartCommand.
     */
    private IBinder mIBinder = new Binder(this);

    /**
     * Remaining time is allTime minus usedTime, both in milliseconds.
     */
    public static void startTimer(Context context ,long usedTime,long allTime) {
        Intent starter = new Intent(context, TimerService.class);
        starter.putExtra("action", "timer_start");
        starter.putExtra("extra_used_time", usedTime);
        starter.putExtra("extra_all_time", allTime);
        context.startService(starter);
    }

    /**
     * Resumes from the values stored in TimerConfig, which each counted tick keeps current.
     */
    public static void reStartTimer(Context context) {
        Intent starter = new Intent(context, TimerService.class);
        starter.putExtra("action", "timer_start");
        starter.putExtra("extra_used_time",  TimerConfig.Companion.getUsedTime());
        starter.putExtra("extra_all_time", TimerConfig.Companion.getAllTime());
        context.startService(starter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcastReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service may be restarted with a null intent; action is then null and only the
        // flow-count reload below runs.
        String action = intent == null ? null : intent.getStringExtra("action");
        // 流量计数
        mOldFlowCount = VpnConfig.Companion.getFlowCount();
        if (!TextUtils.isEmpty(action)) {
            if (TextUtils.equals(action, "timer_start")) {
                mUsedTime = intent.getLongExtra("extra_used_time", 0L);
                mAllTime =  intent.getLongExtra("extra_all_time", 0L);
                // Example: allTime 3,600,000 and usedTime 3,540,000 give a 61,111 ms countdown,
                // the 60 s left plus a 1111 ms margin.
                final long startTime = mAllTime-mUsedTime + 1111 ;
                if (mTimer != null) {
                    mTimer.cancel();
                }

                mTimer =  new CountDownTimer(startTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Skip the tick that fires right at the start
                        if (startTime-millisUntilFinished> 400) {
                            // The second is written to TimerConfig at once, so reStartTimer can
                            // resume from the stored value after the service ends.
                            TimerConfig.Companion.addUsedTime(1000);
                            mUsedTime = mUsedTime+1000;
                            isShowExtendDialog(mUsedTime);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Billed users reach the end with no cutoff; only unbilled users get the
                        // dialog, the broadcast and the stop.
                        if (!VpnConfig.Companion.hasBilled()) {
                            // The no-time dialog opens only when the top process isn't our
                            // package.
                            if (isShowExtendDialog()) {
                                ExtendHasTimeDialogActivity.Companion.startNoTime(TimerService.this);
                            }

                            VpnConfig.Companion.setUseOutFreeTime(true);

                            // 时间用完，发送广播
                            Intent intent = new Intent("com.github.shadowsocks.TIMER_IS_OVER");
                            // setPackage limits delivery of this broadcast to our own package.
                            intent.setPackage(PrivateWifiApplication.app.getDeviceContext().getPackageName());
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(TimerService.this, 0, intent, 0);
                            // A CanceledException is only logged, and stopService below still runs
                            // after it.
                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                            PrivateWifiApplication.app.stopService();
                        }
                    }
                };
                mTimer.start();
            } else if (TextUtils.equals(action, "timer_stop")) {
                OuterDialogConfig.resetHasShowDialog();
                UserStateManager.writeUsedTimeForSDCard(TimerConfig.Companion.getUsedTime());
                this.stopSelf();
            }
        }
        // Returns the Service default, which is sticky: the system may restart the service with a
        // null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction("com.github.shadowsocks.TIMER_SERVICE_CLOSE");
        filter.addAction("com.github.shadowsocks.TIMER_KILL_PROCESS");
        filter.addAction("com.github.shadowsocks.ORDDER_CLOSE");
        // Registered once per instance in onCreate and removed in onDestroy.
        this.registerReceiver(mCloseReceiver, filter);
    }


    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.github.shadowsocks.TIMER_SERVICE_CLOSE":
                        OuterDialogConfig.resetHasShowDialog();
                        UserStateManager.writeUsedTimeForSDCard(TimerConfig.Companion.getUsedTime());
                        TimerService.this.stopSelf();
                        break;
                    // These two stop without saving used time and set isOrder, which lets
                    // onDestroy skip stopService for billed users.
                    case "com.github.shadowsocks.TIMER_KILL_PROCESS":
                    case "com.github.shadowsocks.ORDDER_CLOSE":
                        isOrder = true;
                        TimerService.this.stopSelf();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if (mFlowTimer != null) {
            mFlowTimer.cancel();
            mFlowTimer = null;
        }
        // mCloseReceiver is set when the object is built and never cleared, so this check always
        // passes and the receiver registered in onCreate is removed.
        if ( mCloseReceiver != null) {
            unregisterReceiver(mCloseReceiver);
        }
        // Calls stopService unless isOrder is set and the user is billed; e.g. a
        // TIMER_SERVICE_CLOSE stop, or any stop while unbilled, always reaches it.
        if (!isOrder || !VpnConfig.Companion.hasBilled()){
            PrivateWifiApplication.app.stopService();
        }
    }

    /**
     * Picks a band from the remaining milliseconds: 10 to 20 min, 5 to 10 min, or under 5 min. The
     * exact edges fall in no band, e.g. 600,000 ms or 1,200,000 ms left launches nothing on that
     * tick.
     */
    private void isShowExtendDialog(long usedTIme) {
        long mRemainingTime = mAllTime-usedTIme;
        if (mRemainingTime <= 20 * 60 * 1000) {
            String processName = ActivityUtils.getTopAppProcess(this, false);
            boolean isOurVPNFront;
            // A null or empty top process counts as not ours, so the dialogs still open when the
            // foreground can't be read.
            if (processName == null || TextUtils.isEmpty(processName)) {
                isOurVPNFront = false;
            } else {
                isOurVPNFront = TextUtils.equals(processName, PrivateWifiApplication.app.getDeviceContext().getPackageName());
            }

            if (!isOurVPNFront) {
                if (mRemainingTime > 10 * 60 * 1000 && mRemainingTime < 20 * 60 * 1000) {
                    ExtendHasTimeDialogActivity.Companion.startHasTime(this, "extra_action_mins_20");
                } else if (mRemainingTime > 5 * 60 * 1000 && mRemainingTime < 10 * 60 * 1000) {
                    ExtendHasTimeDialogActivity.Companion.startHasTime(this, "extra_action_mins_10");
                } else if (mRemainingTime < 5 * 60 * 1000) {
                    ExtendHasTimeDialogActivity.Companion.startHasTime(this, "extra_action_mins_5");
                }
            }
        }
    }

    /**
     * Returns true when our package isn't the top process; same test as above but with no time
     * bands.
     */
    private boolean isShowExtendDialog() {
        String processName = ActivityUtils.getTopAppProcess(this, false);
        boolean isOurVPNFront;
        if (processName == null || TextUtils.isEmpty(processName)) {
            isOurVPNFront = false;
        } else {
            isOurVPNFront = TextUtils.equals(processName, PrivateWifiApplication.app.getDeviceContext().getPackageName());
        }

        if (isOurVPNFront) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Holds the service only weakly, so a remote reference to this stub doesn't keep the service
     * object in memory.
     */
    private class Binder extends ITimerService.Stub {

        private WeakReference<TimerService> reference;

        public Binder(TimerService service) {
            reference = new WeakReference<>(service);
        }

        @Override
        public void startTimerService(long usedTime) throws RemoteException {

        }

        @Override
        public void stopTimerService() throws RemoteException {

        }

        @Override
        public void killProcess() throws RemoteException {

        }
    }
}
