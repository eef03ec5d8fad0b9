/*
 * Checks the join, respawn and update-notice listeners by driving joins, quits, deaths and waits
 * from the console and counting the player's teleport lines. Each config is changed between steps
 * with "wild reload", which shows that the listeners read the config at every event.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AutoRtpTest extends ServerTest {

    @Test
    void joinTeleportsOnFirstJoinOrEveryJoinAsConfigured() throws Exception {
        start("auto-rtp: {onfirstjoin: true, onjoin: false}\n");
        String out = run("join Alex", "wait 1.5", "quit Alex", "join Alex", "wait 1.5");
        // The first join teleports; the rejoin does not, since the player has played before.
        assertEquals(1, landings(out, "Alex").size(), out);
        config("auto-rtp: {onfirstjoin: false, onjoin: true}\n");
        out = run("wild reload", "quit Alex", "join Alex", "wait 1.5");
        // Two landings in total: the earlier one plus the one from the rejoin under onjoin.
        assertEquals(2, landings(out, "Alex").size(), out);
    }

    @Test
    void respawnTeleportsOnlyWithOndeath() throws Exception {
        start("auto-rtp: {ondeath: true}\nglobal:\n  min: 100\n  max: 200\n");
        String out = run("join Alex", "wait 1", "die Alex", "wait 1.5");
        assertEquals(1, landings(out, "Alex").size(), "no teleport on a first join without onfirstjoin, one after death");
        Object[] l = landings(out, "Alex").get(0);
        // The ring is checked with the square measure, the larger of |x| and |z| around 0, 0.
        int ring = Math.max(Math.abs((int) l[1]), Math.abs((int) l[3]));
        assertTrue(ring >= 100 && ring <= 200, "ring " + ring);
        config("auto-rtp: {ondeath: false}\n");
        // Still one landing: with ondeath off after the reload, the second death adds none.
        assertEquals(1, landings(run("wild reload", "die Alex", "wait 1.5"), "Alex").size());
    }

    @Test
    void updateNoticeReachesOnlyPlayersWithThePermission() throws Exception {
        start("notify-updates-on-join: true\n", "--modrinth", "9.9.9");
        String out = run("op Alex", "join Alex", "join Bob", "wait 1");
        assertTrue(out.contains("[Alex] chat: [WildRTP] New version available! Latest is 9.9.9"), out);
        // The player without op, and so without wildrtp.updates, gets no chat line at all.
        assertFalse(out.contains("[Bob] chat"), out);
    }
}
