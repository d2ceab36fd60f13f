/*
 * Checks one rule per helper: numeric version comparison, file-name splitting, file MD5, a hash
 * that stays non-negative, the platform id, and a binary patch that must fail. It then checks the
 * AES layout of EncryptParams, the form checks, the parameter sign and the saved user-name list.
 * Only the last part calls init first.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.privovio.jni.ApkPatcher;
import com.privovio.jni.EncryptMgr;
import com.privovio.tool.ApkInfoTool;
import com.privovio.tool.FileTool;
import com.privovio.tool.Md5;
import com.zallato.sdk.abroad.utils.FormVerifyUtils;
import com.zallato.sdk.abroad.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The rules the platform and the SDK rest on: versions, file names, hashes, the login's encrypt field, forms, signs, accounts. */
public class RulesTest extends AppTestBase {

    @Test
    public void versionsCompareByNumber() {
        // The app's version is 1.0, so both an equal version and an older version pass.
        assertTrue(ApkInfoTool.isNewerOrEqualThan(activity, "1.0"));
        assertTrue(ApkInfoTool.isNewerOrEqualThan(activity, "0.9.9"));
        // A missing third part ranks below 1, so 1.0.1 counts as newer than 1.0.
        assertFalse(ApkInfoTool.isNewerOrEqualThan(activity, "1.0.1"));
        // The second parts are compared as the numbers 10 and 0, so 1.10 is newer and the check is
        // false.
        assertFalse(ApkInfoTool.isNewerOrEqualThan(activity, "1.10"));
    }

    @Test
    public void fileNamesAndHashes() throws Exception {
        assertEquals("patch", FileTool.getExtensionName("abc-def.patch"));
        // Only the extension is stripped, and the directory stays in the result.
        assertEquals("/up/abc-def", FileTool.getFileNameNoEx("/up/abc-def.patch"));
        // A file that cannot be read gives null rather than an exception.
        assertNull(Md5.getMD5(new File("/no/such/file")));
        File file = File.createTempFile("md5", ".bin");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The result is lower-case hex, here the well-known MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.getMD5(file));
        // The input is long enough to overflow int arithmetic, yet the result must still be zero
        // or more.
        assertTrue(Md5.BKDRHash("a long notification id that overflows") >= 0);
        assertNotEquals(Md5.BKDRHash("a"), Md5.BKDRHash("b"));
        // The channel name "twandorid" maps to 650, the same pair that StartTest reads back from
        // systeminfo.
        assertEquals(650, PlatformConfig.getplatformId("twandorid"));

        Class.forName(PlatformUpgradeApp.class.getName()); // loads the Patcher library, as the upgrade does
        File patch = File.createTempFile("bad", ".patch");
        // The file starts with the BSDIFF40 magic but has no valid header after it, so patcher
        // must return a nonzero code.
        Files.write(patch.toPath(), "BSDIFF40 not a patch".getBytes(StandardCharsets.UTF_8));
        assertNotEquals(0, new ApkPatcher().patcher(file.getPath(), file.getPath() + ".new", patch.getPath()));
    }

    @Test
    public void encryptFieldDecryptsWithTheAppKey() throws Exception {
        EncryptMgr.Init(activity, "/data/game");
        // The decoded bytes are a 16-byte IV followed by AES-CBC ciphertext. The key is the MD5
        // digest of APP_KEY, which gives the 16 bytes that AES-128 needs.
        byte[] all = Base64.decode(EncryptMgr.EncryptParams(activity), Base64.NO_WRAP);
        byte[] key = MessageDigest.getInstance("MD5").digest(GlobalParam.APP_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
        // Decrypting from offset 16 skips the IV. The plain text is JSON naming the package, the
        // version and the data path that was passed to Init.
        JSONObject params = new JSONObject(new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8));
        assertEquals("com.privovio.zhongyaozhinu", params.getString("package"));
        assertEquals("1.0", params.getString("version"));
        assertEquals("/data/game", params.getString("datapath"));
    }

    @Test
    public void formsSignsAndSavedAccounts() {
        // Letters and digits pass, '@' is refused, and a five-character password is refused.
        assertTrue(FormVerifyUtils.checkUserName_regist_format("player01"));
        assertFalse(FormVerifyUtils.checkUserName_regist_format("pl@yer01"));
        assertFalse(FormVerifyUtils.checkPassword_regist_format("12345"));
        assertTrue(FormVerifyUtils.isEmail("player@mail.example"));
        assertFalse(FormVerifyUtils.isEmail("player@"));

        // Changing only a's value must change the sign, so every value counts toward it.
        Map<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "1");
        String sign = Utils.getParamsSign(params);
        params.put("a", "3");
        assertNotEquals(sign, Utils.getParamsSign(params));

        init();
        Utils.updateUserNameList("first01");
        Utils.updateUserNameList("second02");
        // Saving first01 a second time must not store it twice.
        Utils.updateUserNameList("first01");
        assertEquals(Arrays.asList("first01", "second02"), Utils.getUserNameList());
    }
}
