/*
 * Reads both placeholders before /wild, during its one-second movetimer and after the teleport,
 * when 30 s of cooldown has dropped to 28 or 29, and checks that an unknown name is left
 * unchanged.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlaceholderTest extends ServerTest {

    @Test
    void cooldownAndCountdownPlaceholders() throws Exception {
        start("global:\n  cooldown: {enabled: true, time: 30}\n  movetimer: {enabled: true, time: 1}\n", "--with", "PlaceholderAPI");
        String out = run("join Alex", "papi Alex %wildrtp_cooldown% %wildrtp_countdown%", "as Alex wild",
                "papi Alex %wildrtp_countdown%", "wait 2.5", "papi Alex %wildrtp_cooldown% %wildrtp_countdown% %wildrtp_other%");
        assertTrue(out.contains("[Alex] papi: 0 false\n"), out);
        assertTrue(out.contains("[Alex] papi: true\n"), out);
        assertTrue(out.matches("(?s).*\\[Alex] papi: (28|29) false %wildrtp_other%\n.*"), out);
    }
}
