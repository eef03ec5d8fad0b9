/*
 * Exercises /wild end to end: ring shapes around a fixed centre or the player, block, biome and
 * Y-bound filters, the nether roof, per-world custom sections, world lists, cooldown, movetimer,
 * feedback settings, the max-tries failure and region hooks. Most tests disable the cooldown
 * through NO_COOLDOWN so that several /wild calls in a row all teleport. Landings are read back
 * from the teleport lines and checked against the configured ring or the generated terrain.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.junit.jupiter.api.Test;

class WildTest extends ServerTest {
    /**
     * Indented for the global section, so it must come right after a "global:" line.
     */
    private static final String NO_COOLDOWN = "  cooldown: {enabled: false}\n";

    /** Sends the player on that many /wild at once and returns where they landed. */
    private List<Object[]> wild(String player, int times) throws Exception {
        // All calls are sent before the single two-second wait, so their searches can overlap.
        run(Collections.nCopies(times, "as " + player + " wild").toArray(String[]::new));
        return landings(run("wait 2"), player);
    }

    @Test
    void squareRingAroundTheConfiguredCentre() throws Exception {
        // A square ring of 100 to 300 blocks around 1000, -500.
        start("global:\n  shape: SQUARE\n  min: 100\n  max: 300\n  center: {x: 1000, z: -500}\n" + NO_COOLDOWN);
        run("join Alex");
        List<Object[]> landed = wild("Alex", 10);
        assertEquals(10, landed.size());
        for (Object[] l : landed) {
            // Offsets from the centre; z + 500 because the centre's z is -500.
            int ring = Math.max(Math.abs((int) l[1] - 1000), Math.abs((int) l[3] + 500));
            assertTrue(ring >= 100 && ring <= 300, "ring " + ring);
            // The block under the feet must not be water.
            assertFalse(block("world", (int) l[1], (int) l[2] - 1, (int) l[3]) == Material.WATER);
        }
    }

    @Test
    void circleRingAroundThePlayerOnSpigot() throws Exception {
        // The centre follows the player, so each search starts from where the player stands.
        start("global:\n  shape: CIRCLE\n  min: 50\n  max: 120\n  center: {player: true}\n" + NO_COOLDOWN, "--spigot");
        run("join Alex", "move Alex 5000 70 5000");
        List<Object[]> landed = wild("Alex", 10);
        assertEquals(10, landed.size());
        // On Spigot each search ends within the tick, so the next /wild starts where the last landed.
        int x = 5000, z = 5000;
        for (Object[] l : landed) {
            double distance = Math.hypot((int) l[1] - x, (int) l[3] - z);
            assertTrue(distance >= 50 && distance <= 120, "distance " + distance);
            x = (int) l[1];
            z = (int) l[3];
        }
        assertTrue(run().contains("[Alex] title: Teleported!"));
    }

    @Test
    void blacklistedBlocksAndBiomesAndYBoundsAreSkipped() throws Exception {
        // Y bounds 60 to 150, WATER and Ocean blacklisted, and 200 tries, since most columns fail.
        start("max-tries: 200\nglobal:\n  min: 0\n  max: 60\n  blocks: [WATER]\n  biomes: [Ocean]\n  y-min: 60\n  y-max: 150\n" + NO_COOLDOWN);
        // By x mod 5: water at 70, stone at 70 in an ocean, stone at 200, stone at 30, stone at 80.
        int[] tops = {70, 70, 200, 30, 80};
        // Terrain depends only on x mod 5: air above the column's top, water at the top of kind 0
        // and stone everywhere else.
        server.addWorld(new World("test", World.Environment.NORMAL, -64, 320, (x, y, z) -> {
            int kind = Math.floorMod(x, 5);
            return y > tops[kind] ? Material.AIR : y == tops[kind] && kind == 0 ? Material.WATER : Material.STONE;
        }, (x, y, z) -> Math.floorMod(x, 5) == 1 ? Biome.OCEAN : Biome.PLAINS));
        run("join Alex test");
        for (Object[] l : wild("Alex", 10)) {
            // Only kind 4 passes: kind 0 has water, kind 1 an ocean biome, kind 2 a top above 150
            // and kind 3 a top below 60. Its top at 80 puts the feet at 81.
            assertEquals(4, Math.floorMod((int) l[1], 5));
            assertEquals(81, l[2]);
        }
    }

    @Test
    void netherLandsOnSolidGroundBelowTheRoof() throws Exception {
        start("global:\n  min: 0\n  max: 400\n" + NO_COOLDOWN);
        run("join Alex world_nether");
        List<Object[]> landed = wild("Alex", 10);
        assertEquals(10, landed.size());
        for (Object[] l : landed) {
            int x = (int) l[1], y = (int) l[2], z = (int) l[3];
            assertEquals("world_nether", l[0]);
            // Below 127 keeps the landing under the nether roof, standing on netherrack with two
            // air blocks for the body.
            assertTrue(y < 127);
            assertEquals(Material.NETHERRACK, block("world_nether", x, y - 1, z));
            assertTrue(block("world_nether", x, y, z).isAir() && block("world_nether", x, y + 1, z).isAir());
        }
    }

    @Test
    void customSectionOverridesGlobalKeyByKey() throws Exception {
        // custom.world overrides min, max and tp-in-other-world for the overworld, while the
        // cooldown exists only in global.
        start("global:\n  min: 500\n  max: 600\n  tp-in-other-world: false\n  cooldown: {enabled: true, time: 30}\n"
                + "custom:\n  world:\n    min: 20\n    max: 40\n    tp-in-other-world: world_nether\n");
        run("join Alex");
        List<Object[]> landed = wild("Alex", 1);
        assertEquals("world_nether", landed.get(0)[0]);
        // Checked against 40, the custom max, not the global 500 to 600.
        assertTrue(Math.max(Math.abs((int) landed.get(0)[1]), Math.abs((int) landed.get(0)[3])) <= 40);
        // The cooldown comes from global; the player is now in the nether, where global applies.
        assertTrue(run("as Alex wild").contains("Please wait"));
    }

    @Test
    void worldListRefusesAndBypassLetsThrough() throws Exception {
        // A whitelist that holds only the nether refuses /wild in the overworld until
        // wildrtp.list.bypass.world is set.
        start("list: whitelist\nwhitelist: [world_nether]\nglobal:\n" + NO_COOLDOWN);
        String out = run("join Alex", "as Alex wild", "wait 1");
        assertTrue(out.contains("[Alex] chat: [WildRTP] You can't use /wild in this world!"), out);
        assertEquals(0, landings(out, "Alex").size());
        run("perm Alex wildrtp.list.bypass.world true");
        assertEquals(1, wild("Alex", 1).size());
        stop();
        // The overworld is blacklisted; wildrtp.list.bypass also lets the player through.
        start("list: blacklist\nblacklist: [world]\nglobal:\n" + NO_COOLDOWN);
        out = run("join Bob", "as Bob wild", "perm Bob wildrtp.list.bypass true", "as Bob wild", "wait 2");
        assertTrue(out.contains("[Bob] chat: [WildRTP] You can't use /wild in this world!"), out);
        // One landing: the first /wild was refused, the second passed after the bypass.
        assertEquals(1, landings(out, "Bob").size());
    }

    @Test
    void cooldownRefusesUntilBypassed() throws Exception {
        start("global:\n  cooldown: {enabled: true, time: 30}\n");
        run("join Alex", "as Alex wild", "wait 1.5");
        // 30 s less the 1.5 s wait and run time leaves 28 or 29.
        assertTrue(run("as Alex wild").matches("(?s).*\\[Alex] chat: \\[WildRTP] Please wait (28|29) seconds.*"));
        run("perm Alex wildrtp.cooldown.bypass true");
        // Two in total: the first landing plus the bypassed one.
        assertEquals(2, wild("Alex", 1).size());
    }

    @Test
    void movetimerCountsDownAndCancelsOnMoving() throws Exception {
        start("global:\n  movetimer: {enabled: true, time: 2, sound-canceled: ENTITY_VILLAGER_NO}\n" + NO_COOLDOWN);
        // The second /wild during the countdown must be refused with the already-waiting message.
        String out = run("join Alex", "as Alex wild", "as Alex wild", "wait 1.2");
        assertTrue(out.contains("[Alex] chat: [WildRTP] Teleporting in 2 seconds, don't move!"), out);
        assertTrue(out.contains("[Alex] chat: [WildRTP] You are already waiting for a teleport!"), out);
        assertTrue(out.contains("[Alex] chat: [WildRTP] Teleporting in 1 seconds"), out);
        // No landing yet at 1.2 s of a 2 s timer.
        assertEquals(0, landings(out, "Alex").size());
        assertEquals(1, landings(run("wait 2"), "Alex").size());
        // Moving during the countdown cancels it with a message and the configured sound.
        out = run("as Alex wild", "move Alex 0 90 0", "wait 1.5");
        assertTrue(out.contains("[Alex] chat: [WildRTP] Teleport cancelled because you moved!"), out);
        // The cancel sound must be the last line printed.
        assertTrue(out.endsWith("[Alex] sound: ENTITY_VILLAGER_NO\n"), out);
        // Still one landing two seconds later, because the cancelled countdown never teleports.
        assertEquals(1, landings(run("wait 2"), "Alex").size());
    }

    @Test
    void feedbackFollowsItsSettingsWithTheDestinationFilledIn() throws Exception {
        // Start message and end title off, start title and end message on, no start sound and a
        // custom end sound.
        start("global:\n  messages: {start: false, end: true}\n  titles: {start: {enabled: true}, end: {enabled: false}}\n"
                + "  sound: {start: false, end: ENTITY_ENDERMAN_TELEPORT}\n" + NO_COOLDOWN);
        run("join Alex");
        Object[] l = wild("Alex", 1).get(0);
        String out = run();
        assertFalse(out.contains("Searching for a safe location..."));
        assertTrue(out.contains("[Alex] title: Teleporting..."));
        assertFalse(out.contains("[Alex] title: Teleported!"));
        // With sound.start false, BLOCK_NOTE_BLOCK_PLING must not play.
        assertFalse(out.contains("BLOCK_NOTE_BLOCK_PLING"));
        // The end message carries the landing's block coordinates, the world name and the try
        // count.
        assertTrue(out.matches("(?s).*\\[Alex] chat: \\[WildRTP] Teleported to " + l[1] + " " + l[2] + " " + l[3] + " in world \\(\\d+ tries\\)\\..*"), out);
        assertTrue(out.contains("[Alex] sound: ENTITY_ENDERMAN_TELEPORT"));
    }

    @Test
    void noSafeSpotGivesTheErrorAfterMaxTries() throws Exception {
        start("max-tries: 5\nglobal:\n" + NO_COOLDOWN);
        // Water up to y 62 and air above, so every try fails.
        server.addWorld(new World("sea", World.Environment.NORMAL, -64, 320,
                (x, y, z) -> y <= 62 ? Material.WATER : Material.AIR, (x, y, z) -> Biome.OCEAN));
        String out = run("join Alex sea", "as Alex wild", "wait 1.5");
        // After the 5 tries of max-tries, the log gets a severe line and the player the error
        // message.
        assertTrue(out.contains("[WildRTP] SEVERE: Failed to find a safe location after 5 tries."), out);
        assertTrue(out.contains("[Alex] chat: [WildRTP] No safe location was found. Please try again!"), out);
    }

    @Test
    void noLandingInsideTheRegionsOfTheHooks() throws Exception {
        // 300 tries, since the three hooks cover most of the 100-block area.
        start("max-tries: 300\nglobal:\n  min: 0\n  max: 100\n" + NO_COOLDOWN, "--with", "WorldGuard,ProtectionStones,Towny");
        // The regions cover negative x, then x 0 to 100 with negative z, then z 0 to 50; the
        // assertion below accepts only x of at least 0 with z above 50.
        run("region WorldGuard world -100 -100 -1 100", "region ProtectionStones world 0 -100 100 -1",
                "region Towny world 0 0 100 50", "join Alex");
        List<Object[]> landed = wild("Alex", 10);
        assertEquals(10, landed.size());
        for (Object[] l : landed) {
            assertTrue((int) l[1] >= 0 && (int) l[3] > 50, l[1] + " " + l[3]);
        }
    }
}
