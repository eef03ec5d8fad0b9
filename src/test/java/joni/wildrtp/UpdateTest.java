/*
 * Checks /wild updates against a served version list. A newer first entry is logged at start and
 * reported to the sender, and an equal one gives the up-to-date message. check-updates: false
 * gives the failure message instead.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UpdateTest extends ServerTest {

    @Test
    void updatesTellsWhatModrinthServes() throws Exception {
        start("", "--modrinth", "9.9.9,1.0.0");
        String out = run("wild updates", "wait 1");
        // "9.9.9,1.0.0" serves two versions, newest first; only the first is compared with the
        // running 1.0.0.
        assertTrue(out.contains("[WildRTP] INFO: A new version is available: 9.9.9 (running 1.0.0)"), out);
        assertTrue(out.contains("[console] chat: [WildRTP] New version available! Latest is 9.9.9"), out);
        stop();
        start("", "--modrinth", "1.0.0");
        assertTrue(run("wild updates", "wait 1").contains("[console] chat: [WildRTP] You are on the latest version!"));
        stop();
        start("check-updates: false\n", "--modrinth", "9.9.9");
        assertTrue(run("wild updates").contains("[console] chat: [WildRTP] Checking for updates failed / is not enabled!"));
    }

    @Test
    void failedRequestLogsAWarning() throws Exception {
        start("");
        // No version list is served here, so the request fails and only the warning appears, with
        // no version text.
        String out = run("wild updates", "wait 1");
        assertTrue(out.contains("[WildRTP] WARNING: Could not check for updates"), out);
        assertFalse(out.contains("latest version"), out);
    }
}
