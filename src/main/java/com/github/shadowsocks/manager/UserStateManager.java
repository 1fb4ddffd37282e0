/*
 * Tracks whether a non-subscribed user still has free VPN time and keeps that state consistent
 * between TimerConfig/VpnConfig and a hidden counter file in external storage. initUserState
 * reconciles the file with the stored counters through initSDCardInfo, then anchors the day's
 * record time to a server timestamp. It resets the free allowance when the day changes. The file
 * holds the used time as a single decimal number, which readUsedTimeForSDCard and
 * writeUsedTimeForSDCard read and rewrite. It also gates rewarded-ad requests and the
 * app-exclusion switch.
 */
package com.github.shadowsocks.manager;

import android.content.Context;
import android.os.Environment;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.config.RemoteConfig;
import com.github.shadowsocks.config.TimerConfig;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.model.event.UpdateUserStatusEvent;
import com.github.shadowsocks.net.api.TimeStampServerImpl;
import com.github.shadowsocks.net.model.TimeStamp;
import com.github.shadowsocks.protect.config.AppProtectConfig;
import com.github.shadowsocks.utils.UsageStatusUtil;
import com.hwangjr.rxbus.RxBus;
import com.sydetec.common.android.DateUtil;
import com.sydetec.suandroidbase.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class UserStateManager {

    /**
     * @Title isTodayVpnEnable
     * @Description 判断用户是否可以使用VPN
     * @Return boolean
     */
    public static boolean isTodayVpnEnable() {
        // Subscribed users are always allowed, whatever their usage counters say.
        if (VpnConfig.Companion.hasUserOrdered()) {
            return true;
        } else {
            // Example: allTime 900000 and usedTime 300000 leave 600000, so access is granted
            // unless the out-of-free flag is already set.
            long leftTime = TimerConfig.Companion.getAllTime() - TimerConfig.Companion.getUsedTime();
            if (leftTime > 0) {
                boolean isOrderOutFreeTime = VpnConfig.Companion.isUseOutFreeTime();
                if (isOrderOutFreeTime) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * @Title initUserState
     * @Description 初始化用户使用状态
     * @Return void
     */
    public static void initUserState() {
        // Subscribed users skip all free-time bookkeeping.
        if (!VpnConfig.Companion.hasUserOrdered()) {
            long lastOrderTime = TimerConfig.Companion.getTodayVpnRecordTime();
            final long curTime = System.currentTimeMillis();
            // Reconciles the file and preference counters before any day check, so a reset below
            // starts from synchronized values.
            initSDCardInfo();
            // A record time of 0 means none has been stored yet, so the first one is taken from
            // the server clock.
            if (lastOrderTime == 0) {
                TimeStampServerImpl.Companion.getOnlineTime().subscribe(new Observer<TimeStamp>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(TimeStamp timeStamp) {
                        TimerConfig.Companion.setTodayVpnOrderTime((timeStamp.getTimestamp()));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // If the server time cannot be fetched, the device clock captured before
                        // the request is stored instead.
                        TimerConfig.Companion.setTodayVpnOrderTime(curTime);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            } else {
                // A stored record from an earlier day triggers the daily reset path.
                boolean todayOrder = DateUtil.isSameDay(lastOrderTime, curTime);
                if (!todayOrder) {
                    resetOnlineTime(curTime);
                }
            }
        }
    }


    public static void resetOnlineTime(final long curTime) {
        long lastOrderTime = TimerConfig.Companion.getTodayVpnRecordTime();
        // The local check is repeated so callers other than initUserState also avoid a request
        // when the record is already from today.
        boolean todayOrder = DateUtil.isSameDay(lastOrderTime, curTime);
        if (!todayOrder) {
            TimeStampServerImpl.Companion.getOnlineTime().subscribe(new Observer<TimeStamp>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(TimeStamp timeStamp) {
                    // The reset only happens when the server time falls on the same day as the
                    // device time passed in, so a device clock set to another day does not grant a
                    // new allowance.
                    boolean todayOrder = DateUtil.isSameDay(curTime, timeStamp.getTimestamp());
                    if (todayOrder) {
                        TimerConfig.Companion.setTodayVpnOrderTime(timeStamp.getTimestamp());
                        //如果第二天，可以重新计算时长
                        TimerConfig.Companion.resetFreeTime();
                        // Notifies subscribers on the RxBus that the user's status changed after
                        // the counters were reset.
                        RxBus.get().post(new UpdateUserStatusEvent());
                    }
                }

                // Failures are ignored; the old record stays, and the next call retries.
                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * @Title initSDCardInfo
     * @Description 初始化本地存储的已使用时长、是否使用出免费时长
     * @Return void
     */
    public static void initSDCardInfo() {
        //对于老版本升级到新版本新版本的特殊处理
        oldFileToNewFile();
        //读取用户已使用的免费时长
        Long sdCardUsedTime = readUsedTimeForSDCard();
        Long spUsedTime = TimerConfig.Companion.getUsedTime();
        // A non-positive allowance falls back to 900000, but only for the comparison below; the
        // values written still come from TimerConfig.
        Long allTime = TimerConfig.Companion.getAllTime();
        if (allTime <= 0) {
            allTime = 900000L;
        }
        //如果文件中时长大于应该有的时长，则直接设置为出免费
        if (sdCardUsedTime > allTime) {
            VpnConfig.Companion.setUseOutFreeTime(true);
            TimerConfig.Companion.setUsedTime(TimerConfig.Companion.getAllTime());
        }
        // Once out of free time, both stores are pinned to the full allowance, so clearing app
        // data cannot restore free time while the file survives.
        if (VpnConfig.Companion.isUseOutFreeTime()) {
            TimerConfig.Companion.setUsedTime(TimerConfig.Companion.getAllTime());
            writeUsedTimeForSDCard(TimerConfig.Companion.getAllTime());
        } else {
            //以存储卡文件与本地配置中较大的已使用时长为准
            if (spUsedTime > sdCardUsedTime) {
                writeUsedTimeForSDCard(spUsedTime);
            }
            if (sdCardUsedTime > spUsedTime) {
                TimerConfig.Companion.setUsedTime(sdCardUsedTime);
            }
        }
    }

    /**
     * @Title resetTimeByOrder
     * @Description 用户订阅成功，清除已使用时长并取消出免费状态
     * @Return void
     */
    public static void resetTimeByOrder() {
        // Clears the flag first, then zeroes both stores so initSDCardInfo will not later restore
        // the old usage from the file.
        VpnConfig.Companion.setUseOutFreeTime(false);
        TimerConfig.Companion.setUsedTime(0L);
        //同步写入存储卡文件
        writeUsedTimeForSDCard(0L);
    }


    /**
     * @Title isReqRewardAdsEnable
     * @Description 是否可以请求激励广告
     * @Return boolean
     */
    public static boolean isReqRewardAdsEnable() {
        // Allowed only for users who have never been billed and whose ad request count is still
        // below the remote limit; equal counts block further requests.
        return !VpnConfig.Companion.hasBilled() && VpnConfig.Companion.getHasReqAdsCount() < RemoteConfig.Companion.getAllReqRewardedsCount();
    }

    /**
     * @Title readUsedTimeForSDCard
     * @Description 从文件中读取已经使用的时长
     * @Return Long
     */
    public static Long readUsedTimeForSDCard() {
        // Returns 0 whenever anything fails. For example, a freshly created empty file makes
        // Long.valueOf("") throw NumberFormatException, which the catch swallows.
        Long usedTime = 0L;
        File file = null;
        BufferedReader br = null;
        try {
            // The leading dot makes this a hidden file in the root of external storage, shared
            // with writeUsedTimeForSDCard and oldFileToNewFile.
            file = new File(Environment.getExternalStorageDirectory(), ".Private_WiFi");
            if (!file.exists()) {
                file.createNewFile();
            }
            br = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            String readline = "";
            // Lines are joined without separators, so the content must be one integer with no
            // other text.
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            br.close();
            LogUtils.d("UserStateManager", "读取成功：" + sb.toString());
            usedTime = Long.valueOf(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return usedTime;
    }

    /**
     * @param used
     * @Title writeUsedTimeForSDCard
     * @Description 将已经使用的时长写入文件中
     * @Return void
     */
    public static void writeUsedTimeForSDCard(Long used) {
        File file = null;
        BufferedWriter bw = null;
        try {
            file = new File(Environment.getExternalStorageDirectory(), ".Private_WiFi");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening with append set to false truncates the file, so it ends up holding only the
            // new number.
            bw = new BufferedWriter(new FileWriter(file, false));
            bw.write("");
            bw.flush();
            // Stored as a plain decimal string so readUsedTimeForSDCard can parse it with
            // Long.valueOf.
            String str = used + "";
            bw.write(str);
            bw.flush();
            bw.close();
            LogUtils.d("UserStateManager", "写入成功:" + str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title isRealOpenAppProtect
     * @Description 是否打开了排除应用
     * @Return boolean
     */
    public static boolean isRealOpenAppProtect(Context context) {
        // The switch counts as on only while usage-stats access is also granted; when it is not,
        // the stored switch is turned off for good.
        boolean isOpen = AppProtectConfig.Companion.isOpenAppProtect();
        if (isOpen) {
            boolean isStatAccess = UsageStatusUtil.isStatAccessPermissionSet(context);
            isOpen = isStatAccess;
            if (!isOpen) {
                AppProtectConfig.Companion.setOpenAppProtect(false);
            }
        }
        return isOpen;
    }

    public static boolean isRealOpenAppProtect(){
        boolean isOpen = AppProtectConfig.Companion.isOpenAppProtect();
        if (isOpen) {
            // Same check as the Context overload, using the application's device context.
            boolean isStatAccess = UsageStatusUtil.isStatAccessPermissionSet(PrivateWifiApplication.Companion.getApp().getDeviceContext());
            isOpen = isStatAccess;
            if (!isOpen) {
                AppProtectConfig.Companion.setOpenAppProtect(false);
            }
        }
        return isOpen;
    }

    //第一次，将旧文件中的写到新文件中去
    private static void oldFileToNewFile() {
        File oldFile = new File(Environment.getExternalStorageDirectory(), "Private_WiFi");
        // Migration runs only when the old visible file exists and the hidden file does not, so
        // existing hidden data is never overwritten.
        if (oldFile.exists()) {
            File file = new File(Environment.getExternalStorageDirectory(), ".Private_WiFi");
            if (!file.exists()) {
                BufferedReader br = null;
                BufferedWriter bw = null;
                try {
                    file.createNewFile();
                    br = new BufferedReader(new FileReader(oldFile));
                    StringBuffer sb = new StringBuffer();
                    String readline = "";
                    while ((readline = br.readLine()) != null) {
                        sb.append(readline);
                    }
                    // Parsing before writing means a non-numeric old file throws here and is not
                    // deleted.
                    Long usedTime = Long.valueOf(sb.toString());
                    br.close();
                    bw = new BufferedWriter(new FileWriter(file, false));
                    String str = usedTime + "";
                    bw.write(str);
                    bw.flush();
                    bw.close();
                    // The old file is removed only after the value has been written and flushed to
                    // the new one.
                    oldFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
