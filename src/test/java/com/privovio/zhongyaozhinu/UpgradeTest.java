/*
 * Runs the "app_upgrade" flow against an in-process HttpServer that serves a temporary folder,
 * honours Range headers and records every file it serves in fetched. A test writes config.txt and
 * the files it names, calls upgrade, then waits until the "app_status" ordinal equals an
 * UpgradeEnum value. Each config line has the form version:name|size|md5. The 1.0 line names the
 * old APK's MD5 and gives the patch's size and MD5. stopUpgrade ends the upgrade instance and the
 * server after each test. failuresInstallNothing calls it and then startFileServer between its
 * cases.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privovio.tool.Md5;
import com.privovio.zhongyaozhinu.PlatformUpgradeApp.UpgradeEnum;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Unity's "app_upgrade" against a plain file server on 127.0.0.1, and the "app_status" query. */
public class UpgradeTest extends AppTestBase {

    private HttpServer server;
    private File root;
    /**
     * The list is synchronized because the server's dispatcher thread adds to it while the test
     * thread reads it.
     */
    private final List<String> fetched = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startFileServer() throws Exception {
        root = Files.createTempDirectory("upgrade").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request path maps straight under root, so /1.0/x.patch reads root/1.0/x.patch.
            // Anything other than a regular file gets a 404 with no body.
            File file = new File(root, ex.getRequestURI().getPath());
            if (!file.isFile()) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                ex.close();
                return;
            }
            byte[] all = Files.readAllBytes(file.toPath());
            // Only files that are actually served are recorded, so a 404 never appears in fetched.
            fetched.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = all.length - 1;
            if (range != null) {
                // Accepts "bytes=from-to" or "bytes=from-", where to defaults to the last byte.
                // For example, "bytes=1000-" on 300000 bytes sends bytes 1000 to 299999 with the
                // header Content-Range bytes 1000-299999/300000.
                String[] bounds = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(bounds[0]);
                to = bounds.length > 1 ? Integer.parseInt(bounds[1]) : to;
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            }
            boolean head = "HEAD".equals(ex.getRequestMethod());
            // A range is answered with 206 and a full body with 200. For HEAD, -1 declares no
            // body, and nothing is written.
            ex.sendResponseHeaders(range != null ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK, head ? -1 : to - from + 1);
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(all, from, to - from + 1);
                }
            }
            ex.close();
        });
        server.start();
    }

    @After
    @SuppressWarnings("deprecation")
    public void stopUpgrade() {
        // The upgrade thread keeps polling its last state for the life of the app.
        if (PlatformUpgradeApp.Instance != null) {
            // Clearing Instance makes runUntilStatus wait for the instance the next upgrade
            // creates, rather than reading the stopped one.
            PlatformUpgradeApp.Instance.stop();
            PlatformUpgradeApp.Instance = null;
        }
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    String url() {
        // The server was bound to port 0, so the port the system chose is read back here.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    File put(String path, byte[] content) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    static byte[] randomBytes(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    JSONObject status() throws Exception {
        // The synchronous reply is JSON with status (an UpgradeEnum ordinal), progress and max.
        return new JSONObject(PlatformActivity.unitySyncCall("app_status", ""));
    }

    void upgrade(String version) throws Exception {
        PlatformActivity.unitycall("app_upgrade", "{\"app_version\":\"" + version + "\",\"app_url\":\"" + url() + "\"}");
    }

    void runUntilStatus(UpgradeEnum expected) {
        runUntil(expected.name(), () -> {
            try {
                // Matching is by ordinal, so the enum order must agree with what app_status
                // reports. Any error while reading the status counts as "not yet".
                return PlatformUpgradeApp.Instance != null && status().getInt("status") == expected.ordinal();
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The installer intent started for the new APK, or null. */
    Intent installIntent() {
        Intent started;
        // Started intents are drained in order and non-VIEW ones are dropped, so a later call no
        // longer sees them.
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** Waits for the installer intent, started right after the status turns INSTALL_APK. */
    Intent awaitInstall() {
        Intent[] found = new Intent[1];
        // The one-element array carries the found intent out of the lambda, since a captured local
        // variable must be effectively final.
        runUntil("installer", () -> (found[0] = installIntent()) != null);
        return found[0];
    }

    @Test
    public void downloadsAndInstallsTheNewVersion() throws Exception {
        // The test expects more than one GET of this 300000-byte file, that is, a download made in
        // several requests.
        byte[] apk = randomBytes(300000, 1);
        File install = put("install.apk", apk);
        put("config.txt", ("2.0:install.apk|" + apk.length + "|" + Md5.getMD5(install) + "\n").getBytes(StandardCharsets.UTF_8));
        upgrade("2.0");
        runUntilStatus(UpgradeEnum.INSTALL_APK);
        JSONObject done = status();
        // max is the APK's size from config.txt, and progress must have moved past 0.
        assertEquals(apk.length, done.getInt("max"));
        assertTrue(done.getInt("progress") > 0);
        assertTrue(fetched.stream().filter(f -> f.equals("GET /install.apk")).count() > 1);
        Intent intent = awaitInstall();
        // The APK is saved under its MD5 name, and its bytes must equal those that were served.
        assertTrue(intent.getData().getPath().endsWith(Md5.getMD5(install) + ".apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
    }

    @Test
    public void patchesAnEarlierApk() throws Exception {
        byte[] old = randomBytes(200000, 2);
        byte[] apk = old.clone();
        // The new APK differs from the old one only in 5000 bytes at offset 100000.
        System.arraycopy(randomBytes(5000, 3), 0, apk, 100000, 5000);
        File oldFile = put("old.apk", old);
        File newFile = put("install.apk", apk);
        File patch = new File(root, "1.0/" + Md5.getMD5(oldFile) + ".patch");
        patch.getParentFile().mkdirs();
        // Needs a bsdiff executable on the PATH, and its exit code must be 0.
        assertEquals(0, new ProcessBuilder("bsdiff", oldFile.getPath(), newFile.getPath(), patch.getPath())
                .inheritIO().start().waitFor());
        // The 1.0 line keys the patch by the old APK's MD5, which matches the patch path
        // 1.0/<md5>.patch.
        put("config.txt", ("2.0:install.apk|" + apk.length + "|" + Md5.getMD5(newFile) + "\n"
                + "1.0:" + Md5.getMD5(oldFile) + "|" + patch.length() + "|" + Md5.getMD5(patch) + "\n")
                .getBytes(StandardCharsets.UTF_8));
        File work = new File(PlatformActivity.getPersisitentDataPath(), "upgrade");
        work.mkdirs();
        // The old bytes are placed at upgrade/old.apk under the persistent data path. With them
        // there, only the patch may be fetched and never install.apk.
        Files.write(new File(work, "old.apk").toPath(), old);

        upgrade("2.0");
        runUntilStatus(UpgradeEnum.INSTALL_APK);
        assertTrue(fetched.contains("GET /1.0/" + Md5.getMD5(oldFile) + ".patch"));
        assertFalse(fetched.contains("GET /install.apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(awaitInstall().getData().getPath()).toPath()));
    }

    @Test
    public void failuresInstallNothing() throws Exception {
        // Asking for 1.0, the app's own version, must end at UP_TO_DATE_LOCAL_VERSION.
        upgrade("1.0");
        runUntilStatus(UpgradeEnum.UP_TO_DATE_LOCAL_VERSION);
        stopUpgrade();
        // Stopping and restarting gives the next case a new upgrade instance, a new empty root and
        // a new port, but fetched keeps its entries.
        startFileServer();

        // With no config.txt the server answers 404, which must end at
        // REQUEST_SERVER_PATCH_INFO_ERROR.
        upgrade("2.0");
        runUntilStatus(UpgradeEnum.REQUEST_SERVER_PATCH_INFO_ERROR);
        stopUpgrade();
        startFileServer();

        byte[] apk = randomBytes(100000, 4);
        put("install.apk", apk);
        // The listed MD5 does not match the served bytes, so after the download the status must
        // not reach INSTALL_APK and no installer may start.
        put("config.txt", ("2.0:install.apk|" + apk.length + "|0123456789abcdef0123456789abcdef\n").getBytes(StandardCharsets.UTF_8));
        upgrade("2.0");
        runUntil("download", () -> fetched.contains("GET /install.apk"));
        settle();
        assertTrue(status().getInt("status") != UpgradeEnum.INSTALL_APK.ordinal());
        assertNull(installIntent());
    }
}
