package com.zallato.sdk.abroad.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.zallato.sdk.abroad.ZallaToSDK;

import org.json.JSONArray;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The SDK's static helpers: device information, signing, the SDK's open activities and the
 * accounts (user names and tokens) kept on the device.
 */
public class Utils {

    /** SharedPreferences file holding the saved accounts and the values of put2Sp. */
    private static final String SP_NAME = "zallato_sdk";
    /**
     * A user's token is kept under "token_" plus the exact user name.
     */
    private static final String KEY_TOKEN_PREFIX = "token_";
    private static final String KEY_USER_NAME_LIST = "user_name_list";
    /** The value Android gives instead of the real MAC address since 6.0. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /** The SDK's activities that are open now; they add and remove themselves. */
    private static final List<Activity> sPjActivities = new ArrayList<Activity>();

    /**
     * Static helpers only; no instances.
     */
    private Utils() {
    }

    /** Called by the SDK's activities in onCreate. */
    public static void addPjActivity(Activity activity) {
        synchronized (sPjActivities) {
            // The contains check keeps each activity once, even when it is added twice.
            if (activity != null && !sPjActivities.contains(activity)) {
                sPjActivities.add(activity);
            }
        }
    }

    /** Called by the SDK's activities in onDestroy. */
    public static void removePjActivity(Activity activity) {
        synchronized (sPjActivities) {
            sPjActivities.remove(activity);
        }
    }

    /** Finishes every SDK activity that is still open. */
    public static void closeAllPjActivity() {
        List<Activity> open;
        synchronized (sPjActivities) {
            // Copying and clearing under the lock lets finish run without holding it. Later
            // removals from onDestroy then cannot change the list being walked.
            open = new ArrayList<Activity>(sPjActivities);
            sPjActivities.clear();
        }
        for (Activity activity : open) {
            // Activities already finishing are skipped, so none is finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * A device id of 8 to 16 characters: the ANDROID_ID when the device gives a usable one, else
     * a random one.
     */
    public static String getUDID(Context context) {
        String id = null;
        if (context != null) {
            // ANDROID_ID may be null; the check below covers that.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // 9774d56d682e549c is the ANDROID_ID many old devices share.
        if (id == null || id.length() < 8 || "9774d56d682e549c".equals(id)) {
            // A UUID without dashes is 32 hex characters. It is not stored here, so on such a
            // device each call returns a different id.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // For example, a 32-character UUID keeps its first 16 characters, while an ANDROID_ID of 8
        // to 16 characters passes unchanged.
        return id.length() > 16 ? id.substring(0, 16) : id;
    }

    /**
     * Signs value with SHA1withRSA. key is a PKCS#8 private key in Base64; the result is Base64
     * on one line, or "" when the key cannot be used.
     */
    public static String sign(String value, String key, String charset) {
        try {
            // Base64.DEFAULT decoding accepts a key with line breaks.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey);
            // An unknown charset name throws here, and the method returns "".
            signature.update(value.getBytes(charset));
            // NO_WRAP leaves out line breaks, so the result can go into a parameter or header as
            // is.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Lower-case MD5 hex of the params sorted by key as "k1=v1&k2=v2..." followed directly by the
     * app key. A "sign" entry is left out, so the sign of a map that already holds one is the same.
     */
    public static String getParamsSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The copy leaves params untouched. TreeMap sorts keys by case-sensitive String order ("B"
        // before "a"). For example, {b=2, a=1} gives "a=1&b=2" followed by the app key.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=');
            // A null value gives "k=", the same as an empty value.
            if (entry.getValue() != null) {
                sb.append(entry.getValue());
            }
        }
        sb.append(ZallaToSDK.getAppkey());
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // & 0xff gives 0 to 255, so each byte prints as exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** The SDK's preferences, or null before the SDK has a context. */
    private static SharedPreferences getSp(Context context) {
        if (context == null) {
            // Without a context, falls back to the one the SDK holds.
            context = ZallaToSDK.getContext();
        }
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps token for userName on the device; "" forgets it. */
    public static void saveUserToken(String userName, String token) {
        SharedPreferences sp = getSp(null);
        if (sp == null || userName == null) {
            return;
        }
        // A null token is stored as "", the same value that getTokenByUserName reports for no
        // token.
        sp.edit().putString(KEY_TOKEN_PREFIX + userName, token == null ? "" : token).apply();
    }

    /** The token kept for userName, "" when there is none. */
    public static String getTokenByUserName(String userName) {
        SharedPreferences sp = getSp(null);
        if (sp == null || userName == null) {
            return "";
        }
        return sp.getString(KEY_TOKEN_PREFIX + userName, "");
    }

    /** Puts userName first in the saved user names, removing it from further down. */
    public static void updateUserNameList(String userName) {
        SharedPreferences sp = getSp(null);
        if (sp == null || userName == null || userName.length() == 0) {
            return;
        }
        List<String> names = getUserNameList();
        // Removing before adding keeps each name in the list only once.
        names.remove(userName);
        names.add(0, userName);
        sp.edit().putString(KEY_USER_NAME_LIST, new JSONArray(names).toString()).apply();
    }

    /** The saved user names, newest first; an empty list when there are none. */
    public static List<String> getUserNameList() {
        List<String> names = new ArrayList<String>();
        SharedPreferences sp = getSp(null);
        if (sp == null) {
            return names;
        }
        try {
            // "[]" when unset. A stored value that is not a JSON array is logged and gives an
            // empty list.
            JSONArray array = new JSONArray(sp.getString(KEY_USER_NAME_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    /** The string kept under key, "" when unset. */
    public static String get4Sp(Context context, String key) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return "";
        }
        return sp.getString(key, "");
    }

    /** Keeps value under key on the device. */
    public static void put2Sp(Context context, String key, String value) {
        SharedPreferences sp = getSp(context);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The device's IMEI, "" when the app may not read it (READ_PHONE_STATE) or there is none. */
    public static String getIMEI(Context context) {
        try {
            // Checked first, so a missing permission returns "" without calling getDeviceId.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Newer Android versions refuse the id to ordinary apps with a SecurityException.
            return "";
        }
    }

    /** The Wi-Fi MAC address, "" when the device will not tell it. */
    public static String getMac(Context context) {
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // The placeholder address counts as unknown, so callers never see it.
            if (mac == null || HIDDEN_MAC.equals(mac)) {
                return "";
            }
            return mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi", "mobile", another connected network's type name in lower case, or "none". */
    public static String getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // For example, "ETHERNET" becomes "ethernet". Locale.US keeps the lower-casing the
            // same on every device language.
            return info.getTypeName().toLowerCase(Locale.US);
        } catch (Exception e) {
            // Without ACCESS_NETWORK_STATE the state cannot be read.
            return "none";
        }
    }

    /** The device language as language_COUNTRY, e.g. "en_US" or "zh_TW". */
    public static String getLanguageModel(Context context) {
        // getLocales exists from API level 24; its first entry is the user's preferred language.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale.getCountry().length() == 0) {
            // Only the language, e.g. "en", when the locale has no country.
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** The app's versionCode, 1 when it cannot be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 1 : info.versionCode;
    }

    /** The app's versionName, "1.0" when it cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "1.0" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The manifest meta-data "zallato_channel", "" when missing. */
    public static String getChannelFromManifest(Context context) {
        Object value = getMetaData(context, "zallato_channel");
        return value == null ? "" : value.toString();
    }

    /** The manifest meta-data "zallato_channel_id", 0 when missing or not a number. */
    public static int getChannelIdFromManifest(Context context) {
        Object value = getMetaData(context, "zallato_channel_id");
        // Android parses a meta-data value made of digits into an Integer. A value like 1.5
        // becomes a Float, and intValue cuts it to 1.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text values are trimmed first, so " 12 " gives 12 and "abc" gives 0.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object getMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Whether external storage is mounted and writable. */
    public static boolean existSDCard() {
        // Only MEDIA_MOUNTED counts; MEDIA_MOUNTED_READ_ONLY gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The screen's width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The display metrics of the current orientation, so width and height swap when the screen
        // turns.
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
