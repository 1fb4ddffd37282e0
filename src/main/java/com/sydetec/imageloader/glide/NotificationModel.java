package com.sydetec.imageloader.glide;

import android.app.Notification;
import android.widget.RemoteViews;

/**
 * Where a loaded bitmap goes in a notification: the image view in the remote views of the
 * notification posted under notificationId.
 */
public class NotificationModel {
    public int imageViewId;
    public RemoteViews remoteViews;
    public Notification notification;
    public int notificationId;
}
