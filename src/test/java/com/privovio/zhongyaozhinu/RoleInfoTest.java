/*
 * Checks one role upload from end to end. After init and register, an "extdata" call carrying ROLE
 * must produce exactly one /stat/exit.do request that holds the role fields and the current token,
 * and then the success line must appear in the statistics log. A second call whose JSON has no
 * zoneName must add no request.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallato.sdk.abroad.ZallaToSDK;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import sdkserver.SdkServer;

/** Unity's "extdata" uploads the role to the SDK's server. */
public class RoleInfoTest extends AppTestBase {

    static final String ROLE = "{\"uid\":7,\"balance\":300,\"partyName\":\"herbs\",\"roleId\":11,\"roleLevel\":12,"
            + "\"roleName\":\"Shennong\",\"vip\":2,\"zoneId\":3,\"zoneName\":\"east\",\"_id\":\"role\"}";

    long uploads() {
        return SdkServer.requests.stream().filter(r -> r.startsWith("/stat/exit.do")).count();
    }

    @Test
    public void roleInfoReachesTheServer() throws Exception {
        init();
        register(newName(), "secret01");
        PlatformActivity.unitycall("extdata", ROLE);
        runUntil("role upload", () -> uploads() == 1);
        String sent = SdkServer.requests.stream().filter(r -> r.startsWith("/stat/exit.do")).findFirst().get();
        // The JSON keys arrive under other query names: roleLevel 12 becomes roleLever=12,
        // zoneName becomes roleServer and balance 300 becomes roleMoney.
        assertTrue(sent.contains("roleName=Shennong") && sent.contains("roleLever=12") && sent.contains("roleServer=east")
                && sent.contains("roleMoney=300") && sent.contains("token=" + ZallaToSDK.getmToken()));
        File log = new File(PlatformActivity.getPersisitentDataPath(), PlatformStatisticsLog.LOG_FILE_NAME);
        runUntil("listener's success", () -> {
            try {
                return new String(Files.readAllBytes(log.toPath())).contains("upload role info success");
            } catch (java.io.IOException e) {
                return false;
            }
        });

        // Removing zoneName together with its trailing comma keeps the JSON valid. uploads() still
        // being 1 after settle() shows this role was not sent.
        PlatformActivity.unitycall("extdata", ROLE.replace("\"zoneName\":\"east\",", ""));
        settle();
        assertEquals(1, uploads());
    }
}
