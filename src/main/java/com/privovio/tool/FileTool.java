package com.privovio.tool;

/**
 * File name helpers.
 */
public class FileTool {

    /**
     * The text after the last '.', without the dot ("a-b.patch" gives "patch"). A name without a
     * dot in its last path part is returned as it is.
     */
    public static String getExtensionName(String filename) {
        int dot = lastDot(filename);
        return dot < 0 ? filename : filename.substring(dot + 1);
    }

    /**
     * The name without its last extension ("/dir/a-b.patch" gives "/dir/a-b"); directories in the
     * name are kept. A name without a dot in its last path part is returned as it is.
     */
    public static String getFileNameNoEx(String filename) {
        int dot = lastDot(filename);
        return dot < 0 ? filename : filename.substring(0, dot);
    }

    private static int lastDot(String filename) {
        int dot = filename.lastIndexOf('.');
        int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        return dot > slash ? dot : -1;
    }
}
