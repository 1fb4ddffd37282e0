/*
 * Receives Firebase Cloud Messaging data messages and turns them into explicit service intents
 * within this app's package. A payload may carry notification JSON under su_notification and job
 * JSON under su_job; each one present is handled, notification first. A job is parsed into
 * JobModel and matched to a SuJob through the JobManager singleton. If it matches, it is scheduled
 * once with a FirebaseJobDispatcher before a job intent flagged as handled is sent. Unmatched or
 * untagged jobs are still forwarded, flagged as not handled, and a deleted-messages event sends a
 * sync intent.
 */
package com.sydetec.suandroidbase.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sydetec.suandroidbase.push.job.JobManager;
import com.sydetec.suandroidbase.push.job.SuJob;
import com.sydetec.suandroidbase.utils.LogUtils;

import java.util.Map;

/**
 * Description: 通过FireBase Cloud Messaging接收远程通知、任务
 * <p>
 * 在manifest中声明如下内容：
 * <service
 * android:name="com.sydetec.suandroidbase.push.FCMMessageReceiverService">
 * <intent-filter>
 * <action android:name="com.google.firebase.MESSAGING_EVENT" />
 * </intent-filter>
 * </service>
 */

@SuppressWarnings("WeakerAccess")
public class FCMMessageReceiverService extends FirebaseMessagingService {
    @WorkerThread
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // 消息发送者 senderId 地址
        String from = remoteMessage.getFrom();
        LogUtils.d("FCMMessageReceiverService", "from :" + from);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Both keys are checked independently, so one message can produce both a notification
            // intent and a job intent; get returns null for a missing key and TextUtils.isEmpty
            // treats null and "" alike, so that branch is skipped.
            Map<String, String> data = remoteMessage.getData();

            // data notification
            if (!TextUtils.isEmpty(data.get("su_notification"))) {
                String notificaitonJson = data.get("su_notification");
                handleNotification(notificaitonJson);
            }

            // data job
            if (!TextUtils.isEmpty(data.get("su_job"))) {
                String job = data.get("su_job");
                handleJob(job);
            }
        }
    }

    /**
     * Forwards the raw notification JSON unparsed, with the handled flag false, to whichever
     * service in this package answers the NOTIFICATION_RECEIVED action.
     */
    private void handleNotification(@NonNull String notification) {
        Intent intent = new Intent("com.sydetec.push.message.ACTION.NOTIFICATION_RECEIVED");
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA.NOTIFICATION_DATA", notification);
        intent.putExtra("EXTRA.NOTIFICATION_HANDLED", false);
        startService(intent);
    }

    /**
     * Every payload that parses with an extra object reaches one dispatchJob call unless
     * scheduling throws, and its handled flag tells whether a matching SuJob was scheduled.
     */
    private void handleJob(@NonNull String jobJson) {
        // Malformed JSON, or an extra that is no object, is dropped like a payload without extra.
        JobModel jobModel = null;
        try {
            jobModel = new Gson().fromJson(jobJson, JobModel.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (jobModel != null && jobModel.extra != null) {

            // An empty or absent jobTag can't be matched to a creator, so the extra is forwarded
            // as unhandled.
            if (TextUtils.isEmpty(jobModel.jobTag)) {
                dispatchJob(jobModel.getExtra(), false);

                LogUtils.d("FCMMessageReceiverService", "job received jobTab empty !!");
            } else {
                // Asks the registered creators in turn; the first non-null SuJob for this tag
                // wins.
                SuJob job = JobManager.instance(this).getJob(jobModel.jobTag);

                if (job == null) {
                    dispatchJob(jobModel.getExtra(), false);

                    LogUtils.d("FCMMessageReceiverService", "no find job from jobTag:" + jobModel.jobTag
                            + ",are you register JobCreator for this jobTag");
                } else {

                    // 构造任务执行的参数
                    Bundle bundle = new Bundle();
                    // The extra goes in as JSON text under EXTRA.JOB_DATA, the same key the job
                    // intent uses.
                    bundle.putString("EXTRA.JOB_DATA", jobModel.getExtra());

                    // A dispatcher is built for each job from this service's context; scheduling
                    // goes through JobManager but uses this instance.
                    FirebaseJobDispatcher firebaseJobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
                    // A payload without lifetime gets the dispatcher's default, UNTIL_NEXT_BOOT.
                    Job.Builder builder = firebaseJobDispatcher.newJobBuilder()
                            .setTag(jobModel.jobTag)

                            // 非周期任务，只执行一次
                            .setRecurring(false)

                            /**
                             * 控制作业的生命周期
                             * <p>
                             * Lifetime.UNTIL_NEXT_BOOT - 仅在下一次重启前保持在线
                             * Lifetime.FOREVER - 持续保持在线（包括用户重启设备后）
                             */
                            .setLifetime(jobModel.lifetime != null ? jobModel.lifetime.getValue()
                                    : JobModel.Lifetime.UNTIL_NEXT_BOOT.getValue())

                            .setService(job.getJobClazz()) // 设置任务执行类class
                            .setTrigger(Trigger.NOW)
                            .setReplaceCurrent(jobModel.replaceCurrent) // 设置当前信息是否覆盖前一次的同种任务
                            .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR) // 设置使用默认的重试策略
                            .setExtras(bundle);

                    // 设置任务约束条件, can be one of or many of those ：
                    //
                    // Constraint.ON_ANY_NETWORK 在任何网络下都执行
                    // Constraint.ON_UNMETERED_NETWORK 在不计流量的网络中执行（比如通过 Wi-Fi）
                    // Constraint.DEVICE_CHARGING 插入电源后执行
                    // Constraint.DEVICE_IDLE 在设备处于空闲时执行
                    if (jobModel.runOnCharge) builder.addConstraint(Constraint.DEVICE_CHARGING);
                    // Each true flag adds one constraint; for example, runOnWifi and runOnCharge
                    // both true give a job that waits for an unmetered network and charging.
                    if (jobModel.runOnWifi)
                        builder.addConstraint(Constraint.ON_UNMETERED_NETWORK);
                    if (jobModel.runOnAnyNetWork)
                        builder.addConstraint(Constraint.ON_ANY_NETWORK);
                    if (jobModel.runOnIdle)
                        builder.addConstraint(Constraint.DEVICE_IDLE);

                    // 确保每次Job都能执行
                    JobManager.instance(this).scheduleJob(firebaseJobDispatcher, builder.build());
                    // mustSchedule throws if the dispatcher can't schedule the job, so this
                    // handled=true intent is sent only after scheduling succeeds.
                    dispatchJob(jobModel.getExtra(), true);

                    LogUtils.d("FCMMessageReceiverService", "handled job task");
                }
            }
        }
    }

    /**
     * Sends the job extra, and whether it was scheduled, to the service handling JOB_RECEIVED in
     * this package; jobJson is the extra's toString, which is non-null here because callers check
     * extra first.
     */
    private void dispatchJob(@NonNull String jobJson, boolean handled) {
        Intent intent = new Intent("com.sydetec.push.message.ACTION.JOB_RECEIVED");
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA.JOB_DATA", jobJson);
        intent.putExtra("EXTRA.JOB_HANDLED", handled);
        startService(intent);
    }

    @WorkerThread
    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @WorkerThread
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        // When pending messages were deleted on the server, those payloads never reach
        // onMessageReceived, so a SYNC intent goes to this app's handler.
        Intent intent = new Intent("com.sydetec.push.message.ACTION.SYNC");
        intent.setPackage(getPackageName());
        startService(intent);
    }
}
