package com.sydetec.imageloader.log;

import android.os.Environment;
import android.util.Log;

import com.sydetec.common.io.IOUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InnerLogHelper {
    private static final String LOG_FILE = "imageloader_log.txt";

    /**
     * Appends a time-stamped line to a log file on external storage; does nothing when the storage
     * isn't mounted or can't be written.
     */
    public static synchronized void logToSdcard(String tag, String msg) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(tag, msg);
        } finally {
            IOUtils.close(writer);
        }
    }
}
