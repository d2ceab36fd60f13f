package com.privovio.zhongyaozhinu;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log file under the persistent data path, kept while PlatformConfig.DEBUG_RECHARGE is on.
 * createfile (re)opens the file; writefile does nothing while none is open.
 */
public class PlatformStatisticsLog {

    public static final String LOG_FILE_NAME = "platform_log.txt";

    private static PrintWriter writer = null;

    public static boolean isWriteLog() {
        return PlatformConfig.DEBUG_RECHARGE;
    }

    public static synchronized void createfile() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
        if (!isWriteLog() || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        try {
            writer = new PrintWriter(new FileWriter(PlatformActivity.getPersisitentDataPath() + "/" + LOG_FILE_NAME, true), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void writefile(String message) {
        if (writer != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            writer.println(time + " " + message);
        }
    }
}
