package com.sydetec.common.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class IntentUtils {

    /**
     * True when at least one receiver declared in a manifest matches the intent.
     */
    public static boolean isReceiverRegisted(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return receivers != null && !receivers.isEmpty();
    }

    /**
     * Opens the system chooser to share the text.
     */
    public static void launchSystemShareDialog(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(context, Intent.createChooser(intent, title));
    }

    /**
     * Opens the uri with whatever app handles it, e.g. a store link in the store app.
     */
    public static void launchByUri(Context context, String uri) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
