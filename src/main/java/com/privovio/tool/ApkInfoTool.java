package com.privovio.tool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the installed app's version.
 */
public class ApkInfoTool {

    /**
     * The installed package's versionName, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when the installed versionName is the same as or newer than version. Dotted parts are
     * compared as numbers ("1.10" is newer than "1.9"); missing or non-numeric parts count as 0.
     */
    public static boolean isNewerOrEqualThan(Context context, String version) {
        String[] installed = getVersionName(context).split("\\.");
        String[] wanted = (version == null ? "" : version).split("\\.");
        int count = Math.max(installed.length, wanted.length);
        for (int i = 0; i < count; i++) {
            int installedPart = i < installed.length ? toNumber(installed[i]) : 0;
            int wantedPart = i < wanted.length ? toNumber(wanted[i]) : 0;
            if (installedPart != wantedPart) {
                return installedPart > wantedPart;
            }
        }
        return true;
    }

    private static int toNumber(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
