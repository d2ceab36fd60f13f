package com.privovio.jni;

/**
 * Applies a bsdiff (BSDIFF40) patch through the native library "Patcher", which the caller
 * loads.
 */
public class ApkPatcher {

    /**
     * Writes newApk from oldApk and patch. Returns 0 on success, non-zero on a bad patch or a
     * file error.
     */
    public native int patcher(String oldApk, String newApk, String patch);
}
