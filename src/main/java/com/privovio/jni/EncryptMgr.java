package com.privovio.jni;

import android.content.Context;
import android.util.Base64;

import com.privovio.tool.ApkInfoTool;
import com.privovio.zhongyaozhinu.GlobalParam;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the "encrypt" field of login replies: {"package", "version", "datapath"} as JSON,
 * encrypted with AES/CBC/PKCS5Padding under the MD5 digest of GlobalParam.APP_KEY. The result is
 * Base64 (NO_WRAP) of a random 16-byte IV followed by the cipher text.
 */
public class EncryptMgr {

    private static String sDataPath = "";

    /**
     * Keeps the data path that the next EncryptParams calls report.
     */
    public static void Init(Context context, String dataPath) {
        sDataPath = dataPath == null ? "" : dataPath;
    }

    /**
     * The encrypted parameters as Base64 text, or "" when encryption fails.
     */
    public static String EncryptParams(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("package", context.getPackageName());
            json.put("version", ApkInfoTool.getVersionName(context));
            json.put("datapath", sDataPath);

            byte[] key = MessageDigest.getInstance("MD5")
                    .digest(GlobalParam.APP_KEY.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(json.toString().getBytes(StandardCharsets.UTF_8));

            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
