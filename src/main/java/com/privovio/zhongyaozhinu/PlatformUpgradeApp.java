/*
 * Upgrades the installed app on a background thread driven by the state in mUpgradeStatus: run
 * polls the state forever and calls one step method, and each step picks the next state through
 * SetStatus. SetStatus also starts downloads, patching and install at once on the calling thread,
 * so those states need no case in run. The path goes from a version check and fetching config.txt,
 * to a verified full APK, to a leftover partial download, or to a patch path where a base APK
 * (found in the work folder or copied from the installed package) plus a downloaded patch is
 * turned into the new APK by the native patcher. Files in the work folder are named by MD5 and
 * carry progress between runs; getData reports status, progress and max as JSON.
 */
package com.privovio.zhongyaozhinu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.hoo.download.BatchDownloadFile;
import com.hoo.entity.DownloadInfo;
import com.privovio.jni.ApkPatcher;
import com.privovio.tool.ApkInfoTool;
import com.privovio.tool.FileTool;
import com.privovio.tool.Md5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUpgradeApp extends Thread {

    /**
     * Points at the most recently constructed instance; the constructor assigns it.
     */
    public static PlatformUpgradeApp Instance = null;

    static {
        // Loads the native library named Patcher when the class initializes, before any instance
        // exists; if it cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("Patcher");
    }

    /**
     * One parsed line of config.txt in the form version:name|size|md5; the subclasses reuse these
     * fields under other meanings.
     */
    public class FileInfo {
        public String mVersion = null;
        public String mPackageName = null;
        public int mPackageSize = 0;
        public String mPackageMd5 = null;
        /**
         * Set true only when init reaches its last step, so a rejected or partly parsed line
         * leaves it false.
         */
        public boolean isValid = false;

        //version:PackageName|PackageSize|md5
        // if all success , isValid = true.
        public void init(String items) {
            // Example: "2.0:abc|1234|def" gives mVersion "2.0", mPackageName "abc", mPackageSize
            // 1234 and mPackageMd5 "def"; null or empty input returns with isValid still false.
            if (items == null || "".equals(items))
                return;
            Log.d("TAG", items);
            String[] version_fileInfo = items.split(":");
            if (version_fileInfo.length != 2) {
                Log.d("TAG", "version_fileInfo.length != 2");
                return;
            }

            // A version already set, as UpgradeInfo's constructor does, must equal the line's
            // version; a mismatch rejects the line, so the first line of config.txt must carry the
            // version passed to the constructor.
            if (mVersion != null) {
                if (!mVersion.equals(version_fileInfo[0])) {
                    Log.d("TAG", "mVersion Error");
                    return;
                }
            }
            mVersion = version_fileInfo[0];

            // The pipe is escaped because split takes a regular expression.
            String[] name_size_md5 = version_fileInfo[1].split("\\|");
            if (name_size_md5.length != 3) {
                Log.d("TAG", "name_size_md5.length != 3");
                return;
            }
            // The name and md5 fields later become parts of file paths and URLs, so anything that
            // could reach outside the work folder is refused.
            if (!isPlainFileName(name_size_md5[0]) || !isPlainFileName(name_size_md5[2])) {
                Log.d("TAG", "name_size_md5 invalid file name");
                return;
            }
            mPackageName = name_size_md5[0];
            if (mPackageMd5 != null) {
                Log.d("TAG", "mPackageMd5 empyt");
            } else {
                Log.d("TAG", "mPackageMd5 not empyt");
            }
            // A non-numeric size throws NumberFormatException out of init; getServerInfo catches
            // it and returns false.
            mPackageSize = Integer.parseInt(name_size_md5[1]);
            // Same rule as the version: an MD5 set before init must match the line's value.
            if (mPackageMd5 != null) {
                if (!mPackageMd5.equals(name_size_md5[2]))
                    return;
            }
            mPackageMd5 = name_size_md5[2];
            isValid = true;

        }

        /**
         * Accepts only a non-empty single path segment: rejects "." and "..", any slash or
         * backslash, and any name that File.getName would shorten.
         */
        private boolean isPlainFileName(String name) {
            return name.length() > 0 && !".".equals(name) && !"..".equals(name)
                    && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                    && name.equals(new File(name).getName());
        }
    }

    /**
     * A patch line from config.txt: the version field is the base version, the name field is what
     * getPatch compares with a base APK's MD5, and the md5 field is the patch's own hash.
     */
    public class PatchInfo extends FileInfo {
        public String getPatchMd5() {
            return mPackageMd5;
        }

        public String getBasePackageName() {
            return mPackageName;
        }

        public String getBasePackageVersion() {
            return mVersion;
        }

        public int getPatchSize() {
            return mPackageSize;
        }

        /**
         * Example: version "1.0" and name "bbb" give "1.0/bbb.patch" on Android, which
         * getPatchUrlPath appends to the server root.
         */
        public String getRelativePath() {
            return mVersion + File.separator + mPackageName + ".patch";
        }
    }

    /**
     * getStatus exposes the ordinal of these values, so reordering or inserting entries changes
     * the numbers a reader of getData sees.
     */
    public static enum UpgradeEnum {
        IDLE,
        UP_TO_DATE_LOCAL_VERSION,
        REQUEST_UPGRADE_INFO,
        CHECK_NEW_APK,
        CHECK_NEW_DOWNLOADING,
        COPY_SYS_APP_PACKAGE,
        COMPUTE_LOCAL_PACKAGE_MD5,
        REQUEST_SERVER_PATCH_INFO,
        WAIT_CONFIRM_UPGRADE,
        SEARCH_ALL_PATCH_FILES,
        DOWNLOADING_APK,
        DOWNLOADING_PATCH,
        SEARCH_BASE_APK,
        PATCHER_APK,
        INSTALL_APK,
        DISK_FULL,
        NET_ERROR,
        COPY_SYS_APP_PACKAGE_ERROR,
        OTHER_ERROR,
        PATCHER_APK_ERROR,
        DOANLOADING_APK_ERROR,
        REQUEST_UPGRADE_INFO_ERROR,
        REQUEST_SERVER_PATCH_INFO_ERROR,
    }

    /**
     * The target release: the inherited fields describe the new APK from the first line of
     * config.txt, and mPatchList holds the valid patch lines that follow.
     */
    public class UpgradeInfo extends FileInfo {
        public List<PatchInfo> mPatchList;
        private String mRootUrl = null;

        public UpgradeInfo(String ver, String url) {
            mPatchList = new ArrayList<PatchInfo>();
            mVersion = ver;
            mRootUrl = url;
        }

        private String getUpgradeUrl() {
            return mRootUrl;
        }

        private String getAppConfigUrl() {
            // No separator is added, so the root URL passed to the constructor must end with a
            // slash.
            return getUpgradeUrl() + "config.txt";
        }

        public String getApkVersion() {
            return mVersion;
        }

        public String getApkMd5() {
            return mPackageMd5;
        }

        public int getApkSize() {
            return mPackageSize;
        }

        public String getApkName() {
            // The APK on the server has this fixed name; locally the finished file is named by its
            // MD5 instead.
            return "install.apk";
        }

        public String getApkUrlPath() {
            return getUpgradeUrl() + getApkName();
        }

        public String getPatchUrlPath(PatchInfo patchinfo) {
            return getUpgradeUrl() + patchinfo.getRelativePath();
        }

        /**
         * Returns the first patch whose name field equals the given string, or null; callers pass
         * MD5 hashes of local APK files.
         */
        public PatchInfo getPatch(String baseMd5) {
            PatchInfo patch = null;
            for (Iterator<PatchInfo> iterator = mPatchList.iterator(); iterator.hasNext(); ) {
                patch = iterator.next();
                Log.d("TAG", "tmp.getPachMd5 = " + patch.getPatchMd5());
                if (patch.getBasePackageName().equals(baseMd5))
                    return patch;
            }
            Log.d("TAG", "tmp.getPachMd5 = null");
            return null;
        }

        /**
         * Downloads config.txt, parses line one into this object and each later line into a
         * PatchInfo, keeping only valid ones. Returns false if the first line is invalid, on any
         * network error, or if any line throws while parsing, because the catch covers the whole
         * loop.
         */
        public boolean getServerInfo() {
            try {
                URL url = new URL(mUpgradeInfo.getAppConfigUrl());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5 * 1000);
                InputStream inStream = conn.getInputStream();
                try {
                    byte[] data = readInputStream(inStream);
                    // Decodes with the platform default charset.
                    String configText = new String(data);
                    Log.d("TAG", configText);
                    String[] lines = configText.split("\n");
                    for (int i = 0; i < lines.length; i++) {

                        if (i == 0) {
                            init(lines[i]);
                            if (!isValid) {
                                return false;
                            }
                            continue;
                        }
                        PatchInfo patchinfo = new PatchInfo();
                        patchinfo.init(lines[i]);
                        // Lines that fail validation as patches are dropped without failing the
                        // whole request.
                        if (patchinfo.isValid)
                            mPatchList.add(patchinfo);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit from the inner try, including the early returns.
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public Context mContext = null;
    //当前状态
    public UpgradeEnum mUpgradeStatus = UpgradeEnum.IDLE;
    public UpgradeInfo mUpgradeInfo = null;
    private String mWorkPath = null;
    private BatchDownloadFile mDownObj = null;
    /**
     * Queue of patch downloads filled by searchAllPatchFiles; downloadPatchStart starts the entry
     * at index 0.
     */
    private List<DownloadInfo> mDownLoadPatchList = new ArrayList<DownloadInfo>();

    /**
     * Progress and max are copied from the running download on each poll and reported by getData.
     */
    private int mProgress = 0;
    private int mMax = 1;

    /**
     * The work folder is built from the persistent data path and ends in a slash, which every path
     * builder below relies on since they append file names directly. The state starts at IDLE, so
     * once the thread starts, run begins with the local version check.
     */
    public PlatformUpgradeApp(Context ctx, String version, String serverUrl, String workPath) {
        Instance = this;
        mContext = ctx;
        mUpgradeInfo = new UpgradeInfo(version, serverUrl);
        mWorkPath = PlatformActivity.getPersisitentDataPath() + "/upgrade/";
        Log.d("unity", mWorkPath);
        File workpath = new File(mWorkPath);
        if (!workpath.exists() || !workpath.isDirectory()) {
            workpath.mkdirs();
        }
        SetStatus(UpgradeEnum.IDLE);

    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getStatus() {
        return mUpgradeStatus.ordinal();
    }

    /**
     * Example before any download: {"status":0,"progress":0,"max":1}. A JSONException is only
     * printed and the object text is still returned.
     */
    public String getData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("status", getStatus());
            jsonObject.put("progress", getProgress());
            jsonObject.put("max", getMax());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    @Override
    public void run() {
        // Each pass runs the step for the current state. States without a case here, such as
        // UP_TO_DATE_LOCAL_VERSION, INSTALL_APK and the error states, change nothing, so the
        // thread stays in them; any exception from a step ends in OTHER_ERROR.
        while (true) {
            try {
                switch (mUpgradeStatus) {
                    case IDLE:
                        checkLocalVersion();
                        break;
                    case REQUEST_UPGRADE_INFO:
                        requestUpgradeInfo();
                        break;
                    case CHECK_NEW_APK:
                        checkNewApk();
                        break;
                    case CHECK_NEW_DOWNLOADING:
                        checkNewDownloading();
                        break;
                    case DOWNLOADING_APK:
                        downloadingApk();
                        break;
                    case DOWNLOADING_PATCH:
                        downloadPatching();
                        break;
                    case SEARCH_ALL_PATCH_FILES:
                        searchAllPatchFiles();
                        break;
                    case SEARCH_BASE_APK:
                        searchBasePackage();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                SetStatus(UpgradeEnum.OTHER_ERROR);
            }
        }

    }

    /**
     * Stores the new state, then for four states runs their action now on the caller's thread;
     * patcherAPK calls SetStatus again from inside, so one call can move the state several steps
     * before returning.
     */
    public void SetStatus(UpgradeEnum status) {
        Log.d("tag", "SetStatus " + status.toString());
        mUpgradeStatus = status;
        switch (mUpgradeStatus) {
            case DOWNLOADING_APK:
                downloadApkStart();
                break;
            case PATCHER_APK:
                patcherAPK();
                break;
            case INSTALL_APK: {
                installApk();
            }
            break;
            case DOWNLOADING_PATCH:
                downloadPatchStart();
                break;
            default:
                break;
        }

    }
    
    private void checkLocalVersion() {
        // A true result stops the flow in UP_TO_DATE_LOCAL_VERSION; otherwise the server config is
        // fetched.
        if (ApkInfoTool.isNewerOrEqualThan(mContext, mUpgradeInfo.getApkVersion()))
            SetStatus(UpgradeEnum.UP_TO_DATE_LOCAL_VERSION);
        else
            SetStatus(UpgradeEnum.REQUEST_UPGRADE_INFO);
    }

    private void requestUpgradeInfo() {
        // A failed fetch or parse is reported as REQUEST_SERVER_PATCH_INFO_ERROR.
        if (mUpgradeInfo.getServerInfo()) {
            SetStatus(UpgradeEnum.CHECK_NEW_APK);
        } else {
            SetStatus(UpgradeEnum.REQUEST_SERVER_PATCH_INFO_ERROR);

        }
    }

    /**
     * The finished new APK is named "<md5>.apk" after the MD5 from config.txt, so a file left from
     * an earlier run is found again.
     */
    private String getNewApkFullPath() {
        return getWorkPath() + mUpgradeInfo.getApkMd5() + ".apk";
    }

    /**
     * Partial full downloads use the same MD5 with ".download", keeping them apart from the
     * verified APK.
     */
    private String getDownLoadingApkFullPath() {
        return getWorkPath() + mUpgradeInfo.getApkMd5() + ".download";
    }

    /**
     * An APK whose hash matches goes straight to install; a mismatched one is deleted so it is
     * rebuilt or downloaded again.
     */
    private void checkNewApk() {
        File newApk = new File(getNewApkFullPath());
        if (newApk.exists()) {
            if (mUpgradeInfo.getApkMd5().equals(Md5.getMD5(newApk))) {
                SetStatus(UpgradeEnum.INSTALL_APK);
                return;
            } else
                newApk.delete();
        }
        SetStatus(UpgradeEnum.CHECK_NEW_DOWNLOADING);
    }

    /**
     * A leftover .download that already hashes correctly is promoted to the final name; an
     * incomplete one starts a fresh full download; with no leftover the patch path is tried first.
     */
    private void checkNewDownloading() {
        File downloadingFile = new File(getDownLoadingApkFullPath());
        if (downloadingFile.exists()) {
            if (mUpgradeInfo.getApkMd5().equals(Md5.getMD5(downloadingFile))) {
                downloadingFile.renameTo(new File(getNewApkFullPath()));
                SetStatus(UpgradeEnum.INSTALL_APK);
            } else {
                //todo 可以续传
                SetStatus(UpgradeEnum.DOWNLOADING_APK);
            }
        } else {
            SetStatus(UpgradeEnum.SEARCH_ALL_PATCH_FILES);
        }

    }

    /**
     * The download writes into the .download path with the size from config.txt; run then polls it
     * through downloadingApk.
     */
    private void downloadApkStart() {
        DownloadInfo downloadInfo = new DownloadInfo(mUpgradeInfo.getApkUrlPath(), "", mUpgradeInfo.getApkSize(), getDownLoadingApkFullPath(), 10);
        mDownObj = new BatchDownloadFile(downloadInfo);
        new Thread(mDownObj).start();
    }

    /**
     * Polled once per pass of run: copies progress while running; when finished, a matching hash
     * renames the file and returns to CHECK_NEW_APK, which installs it, while a mismatch deletes
     * it and falls back to the patch path.
     */
    private void downloadingApk() {
        if (mDownObj == null || mDownObj.isError())
            SetStatus(UpgradeEnum.OTHER_ERROR);
        else if (mDownObj.isRuning()) {
            mProgress = mDownObj.getProgress();
            mMax = mDownObj.getMax();
        } else if (mDownObj.isDownLoadOver()) {
            File downloadedApk = new File(getDownLoadingApkFullPath());
            if (mUpgradeInfo.getApkMd5().equals(Md5.getMD5(downloadedApk))) {
                downloadedApk.renameTo(new File(getNewApkFullPath()));
                Log.d("TAG", " download over and check md5 success ");
                SetStatus(UpgradeEnum.CHECK_NEW_APK);
            } else {
                //todo 可以续传
                downloadedApk.delete();
                SetStatus(UpgradeEnum.SEARCH_ALL_PATCH_FILES);
            }
        } else {
            // A download that is neither running, finished nor flagged as failed is reported as
            // DOANLOADING_APK_ERROR.
            SetStatus(UpgradeEnum.DOANLOADING_APK_ERROR);
        }
    }

    private String getWorkPath() {
        return mWorkPath;
    }

    /**
     * Resumes patch downloads from placeholder files named "<new md5>-<base md5>.patch". Example:
     * "aaa-bbb.patch" splits to ["aaa","bbb"]; "aaa" must equal the target MD5, "bbb" must match a
     * patch from config.txt and a verified "bbb.apk" must exist. The first file passing every
     * check is queued and its download starts; files failing a check are deleted. With none left,
     * the base APK search runs.
     */
    private void searchAllPatchFiles() {
        Log.d("TAG", "work path is " + getWorkPath());
        File[] patchFiles = new File(getWorkPath()).listFiles();
        Log.d("TAG", "patchFiles length is " + patchFiles.length);
        for (int i = 0; i < patchFiles.length; i++) {
            if (patchFiles[i].isFile()) {
                String filenameWithExt = patchFiles[i].getName();
                Log.d("TAG", "filenameWithExt is " + filenameWithExt);
                if (!"patch".equals(FileTool.getExtensionName(filenameWithExt))) {
                    Log.d("TAG", "ext name is " + FileTool.getExtensionName(filenameWithExt));
                    continue;
                }
                String filenameNoExt = FileTool.getFileNameNoEx(filenameWithExt);
                String[] filenameArray = filenameNoExt.split("-");
                if (filenameArray.length != 2) {
                    Log.d("TAG", "filenameArray.length != 2");
                    continue;
                }

                // Patch files made for another target release are stale and removed.
                if (!filenameArray[0].equals(mUpgradeInfo.getApkMd5())) {
                    Log.d("TAG", "filenameArray[0] = " + filenameArray[0] + " mUpgradeInfo.getApkMd5()" + mUpgradeInfo.getApkMd5());
                    patchFiles[i].delete();
                    continue;
                }

                PatchInfo patch = mUpgradeInfo.getPatch(filenameArray[1]);
                if (patch == null) {
                    Log.d("TAG", " no patch for " + filenameArray[1]);
                    patchFiles[i].delete();
                    continue;
                }

                if (!existsBasePackage(patch.getBasePackageName())) {
                    Log.d("TAG", " existsBasePackage " + patch.getBasePackageName());
                    patchFiles[i].delete();
                    continue;
                }
                // The patch downloads into the placeholder file itself, so its name keeps both
                // hashes that patcherAPK needs.
                DownloadInfo downloadinfo = new DownloadInfo(mUpgradeInfo.getPatchUrlPath(patch), "", patch.getPatchSize(), patchFiles[i].getAbsolutePath(), 5);
                if (downloadinfo.isValid) {
                    mDownLoadPatchList.add(downloadinfo);
                    SetStatus(UpgradeEnum.DOWNLOADING_PATCH);
                    return;
                } else {
                    Log.d("TAG", "valid downloadinfo ");
                    downloadinfo.clear();
                    patchFiles[i].delete();
                    continue;
                }
            }
        }

        SetStatus(UpgradeEnum.SEARCH_BASE_APK);

    }

    /**
     * Finds a base APK a patch applies to, creates the placeholder patch file and returns to
     * SEARCH_ALL_PATCH_FILES, which queues its download. First each .apk in the work folder is
     * hashed; if none matches, the installed APK is copied in and hashed. With no usable base the
     * full APK is downloaded instead.
     */
    public void searchBasePackage() {
        File[] files = new File(getWorkPath()).listFiles();

        for (int i = 0; i < files.length; i++) {
            String filenameWithExt = files[i].getName();
            if (!"apk".equals(FileTool.getExtensionName(filenameWithExt)))
                continue;
            String filemd5 = Md5.getMD5(files[i]);

            PatchInfo patchInfo = mUpgradeInfo.getPatch(filemd5);
            if (patchInfo != null) {
                // Renaming to "<md5>.apk" is what existsBasePackage looks for.
                files[i].renameTo(new File(getWorkPath() + filemd5 + ".apk"));
                if (createPatchFile(filemd5))
                    SetStatus(UpgradeEnum.SEARCH_ALL_PATCH_FILES);
                else
                    SetStatus(UpgradeEnum.OTHER_ERROR);
                return;
            }
        }
        try {
            // Copies the installed package's APK from sourceDir into the work folder under the
            // package name.
            String apkFileName = mContext.getPackageName() + ".apk";
            String newPath = getWorkPath() + apkFileName;
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                SetStatus(UpgradeEnum.DOWNLOADING_APK);
                return;
            }
            String oldPath = appInfo.sourceDir;

            System.out.println(newPath);
            System.out.println(oldPath);
            File oldFile = new File(oldPath);

            File newFile = new File(newPath);
            if (!newFile.exists()) {
                newFile.createNewFile();
                Log.i("TAG", "文件备份成功！存放于" + newPath);
            } else {
                Log.i("TAG", "文件备份成功！存放于" + newPath);
            }

            //拷贝文件
            try (FileInputStream fis = new FileInputStream(oldFile);
                 FileOutputStream fos = new FileOutputStream(newFile)) {
                // Copies in 256 KiB chunks; both streams close when the block ends, even on error.
                byte[] buffer = new byte[256 * 1024];
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            }
            String basePackage = Md5.getMD5(new File(newPath));
            Log.d("TAG", "basePackage=" + basePackage);
            // A null or empty hash, or no matching patch, means patching cannot start, so the copy
            // is removed and the full APK is downloaded.
            if (basePackage == null || "".equals(basePackage)) {
                new File(newPath).delete();
                SetStatus(UpgradeEnum.DOWNLOADING_APK);
                return;
            }

            PatchInfo patchInfo = mUpgradeInfo.getPatch(basePackage);
            if (patchInfo == null) {
                new File(newPath).delete();
                SetStatus(UpgradeEnum.DOWNLOADING_APK);
                return;
            }

            new File(newPath).renameTo(new File(getWorkPath() + basePackage + ".apk"));
            if (createPatchFile(basePackage))
                SetStatus(UpgradeEnum.SEARCH_ALL_PATCH_FILES);
            else
                SetStatus(UpgradeEnum.OTHER_ERROR);


        } catch (Exception ex) {
            // Any failure while copying, hashing or renaming ends in COPY_SYS_APP_PACKAGE_ERROR.
            ex.printStackTrace();
            SetStatus(UpgradeEnum.COPY_SYS_APP_PACKAGE_ERROR);
        }

    }

    /**
     * True only if "<md5>.apk" exists and hashes to that MD5; otherwise the file, if present, is
     * deleted so a corrupt base is not reused.
     */
    private boolean existsBasePackage(String basePackage) {
        File basePac = new File(getWorkPath() + basePackage + ".apk");
        if (basePac.exists() && basePackage.equals(Md5.getMD5(basePac)))
            return true;
        basePac.delete();
        return false;

    }

    /**
     * Creates an empty "<target md5>-<base md5>.patch"; an old file of that name is removed first
     * so the download starts from an empty file. Returns false if creation throws.
     */
    private boolean createPatchFile(String basePackage) {
        File newFile = new File(getWorkPath() + mUpgradeInfo.getApkMd5() + "-" + basePackage + ".patch");
        if (newFile.exists())
            newFile.delete();
        try {
            newFile.createNewFile();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs from SetStatus after searchAllPatchFiles has queued an entry.
     */
    private void downloadPatchStart() {
        DownloadInfo downloadInfo = mDownLoadPatchList.get(0);
        mDownObj = new BatchDownloadFile(downloadInfo);
        new Thread(mDownObj).start();
    }

    /**
     * Copies progress while running; a finished download moves to PATCHER_APK, which applies the
     * patch during that same SetStatus call.
     */
    private void downloadPatching() {
        if (mDownObj == null || mDownObj.isError())
            SetStatus(UpgradeEnum.OTHER_ERROR);
        else if (mDownObj.isRuning()) {
            mProgress = mDownObj.getProgress();
            mMax = mDownObj.getMax();
        } else if (mDownObj.isDownLoadOver()) {
            SetStatus(UpgradeEnum.PATCHER_APK);
        }
    }

    private String getBaseApkFullPath(String filenameNoExt) {

        // Takes the text after the last "-" as the base MD5, e.g. "aaa-bbb" gives the work folder
        // path plus "bbb.apk".
        return getWorkPath() + filenameNoExt.split("-")[(filenameNoExt.split("-").length) - 1] + ".apk";
    }

    /**
     * Rebuilds the new APK from the base APK and the downloaded patch with the native patcher,
     * where a result of 0 counts as success. Success returns to CHECK_NEW_APK, so the output is
     * hash-checked before install; any other result ends in PATCHER_APK_ERROR.
     */
    private void patcherAPK() {
        Log.d("TAG", "old ============ ");
        String patch = mDownObj.getFileFullPath();

        String filenameNoExt = FileTool.getFileNameNoEx(patch);
        String oldApkPath = getBaseApkFullPath(filenameNoExt);
        String newApkPath = getNewApkFullPath();
        Log.d("TAG", "old = " + oldApkPath);
        Log.d("TAG", "new = " + newApkPath);
        Log.d("TAG", "patch = " + patch);
        int res = new ApkPatcher().patcher(oldApkPath, newApkPath, patch);
        Log.d("TAG", " patcher res = " + res);
        if (res == 0)
            SetStatus(UpgradeEnum.CHECK_NEW_APK);
        else
            SetStatus(UpgradeEnum.PATCHER_APK_ERROR);
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + getNewApkFullPath()), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * Reads the stream to its end in 1 KiB chunks, closes it and returns the whole body; an empty
     * stream gives an empty array.
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }


}
