/*
 * Drives /customrtp from the console and from an op player, checking the landing worlds and rings,
 * the message for each kind of bad argument, the permission refusal and the tab completions.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CustomRtpTest extends ServerTest {

    @Test
    void teleportsTheNamedPlayerIntoTheGivenRing() throws Exception {
        start("");
        // The first call gives circle and 50 tries in the nether around 0, 0; the second, sent by
        // an op, leaves shape and tries to the config and centres on 500, 500.
        String out = run("join Alex", "join Bob", "op Bob", "customrtp Alex world_nether 20 40 0 0 circle 50", "wait 2",
                "as Bob customrtp Alex world 100 200 500 500", "wait 2");
        List<Object[]> landed = landings(out, "Alex");
        assertEquals(2, landed.size(), out);
        // Circle ring: the true distance from 0, 0 must lie in [20, 40].
        double distance = Math.hypot((int) landed.get(0)[1], (int) landed.get(0)[3]);
        assertTrue(landed.get(0)[0].equals("world_nether") && distance >= 20 && distance <= 40, "distance " + distance);
        // Checked with the square measure around 500, 500, since no shape was given.
        int ring = Math.max(Math.abs((int) landed.get(1)[1] - 500), Math.abs((int) landed.get(1)[3] - 500));
        assertTrue(landed.get(1)[0].equals("world") && ring >= 100 && ring <= 200, "ring " + ring);
        assertTrue(out.contains("[Alex] chat: [WildRTP] Teleported to"), out);
    }

    @Test
    void wrongArgumentsGetTheirMessageAndCompletionsFollowTheArguments() throws Exception {
        start("");
        String out = run("join Alex", "customrtp Alex world 1 2", "customrtp Nobody world 1 2 3 4", "customrtp Alex moon 1 2 3 4",
                "customrtp Alex world one 2 3 4", "customrtp Alex world 1 2 3 4 HEXAGON", "as Alex customrtp Alex world 1 2 3 4",
                "tab console customrtp A", "tab console customrtp Alex world_", "tab console customrtp Alex world 1 2 3 4 ");
        for (String problem : new String[]{"Not enough arguments!", "Unknown player: Nobody", "Unknown world: moon", "Invalid number or shape!"}) {
            // Each problem must be followed directly by the usage line.
            assertTrue(out.contains("[console] chat: [WildRTP] " + problem + "\n[console] chat: [WildRTP] /customrtp <player>"), problem);
        }
        // Splitting gives three parts when the message occurs exactly twice, once for "one" and
        // once for HEXAGON.
        assertEquals(3, out.split("Invalid number or shape!").length, "a bad number and a bad shape");
        assertTrue(out.contains("[Alex] chat: [WildRTP] You don't have permission to do this!"));
        // Completions for arguments 1, 2 and 7; "world_" leaves only the nether world.
        assertTrue(out.contains("[console] tab: Alex\n[console] tab: world_nether\n[console] tab: SQUARE, CIRCLE\n"), out);
        // None of the bad or unpermitted calls teleports anyone.
        assertEquals(0, landings(out, "Alex").size());
    }
}
