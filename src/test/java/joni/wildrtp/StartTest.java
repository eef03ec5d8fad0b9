/*
 * Covers start-up and the /wild subcommands. A fresh start writes config.yml and three language
 * files on both server kinds, and an old flat config is migrated once with its values kept. The
 * lang setting chooses the messages and follows a reload.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @ParameterizedTest
    @ValueSource(strings = {"--with=", "--spigot"})
    void freshStartWritesFilesAndEnables(String option) throws Exception {
        // "--with=" passes no options, so only the Spigot run adds one.
        start(null, option.equals("--spigot") ? new String[]{option} : new String[0]);
        String out = run("wild info");
        Path data = dir.resolve("plugins/WildRTP");
        for (String file : new String[]{"config.yml", "lang/en.yml", "lang/de.yml", "lang/ru.yml"}) {
            assertTrue(Files.exists(data.resolve(file)), file);
        }
        assertTrue(out.contains("[console] chat: [WildRTP] by Alex Doe | Version: 1.0.0"), out);
        // The == makes the check two-sided: the Paper hint appears exactly when the server runs as
        // Spigot.
        assertTrue(out.contains("I strongly recommend paper") == option.equals("--spigot"), out);
        // metrics: true started bStats, which wrote its server id into its own config.
        assertTrue(Files.readString(dir.resolve("plugins/bStats/config.yml")).contains("serverUuid"));
    }

    @Test
    void subcommandsAndTabCompletion() throws Exception {
        start("");
        // Before "op Alex" the player's reload is refused; after it the reload goes through.
        String out = run("join Alex", "as Alex wild reload", "as Alex wild help", "wild help", "wild nope",
                "tab console wild ", "tab Alex wild ", "op Alex", "as Alex wild reload", "tab Alex wild h");
        assertTrue(out.contains("[Alex] chat: [WildRTP] You don't have permission to do this!"), out);
        assertTrue(out.contains("[Alex] chat: [WildRTP] by Alex Doe"), out);
        assertTrue(out.contains("[console] chat: [WildRTP] WildRTP Help:"), out);
        assertTrue(out.contains("[console] chat: [WildRTP] Unknown subcommand! Use /wild help."), out);
        // The console is offered all four subcommands in this order.
        assertTrue(out.contains("[console] tab: reload, updates, info, help"), out);
        // An empty tab line: the player without op is offered no subcommands.
        assertTrue(out.contains("[Alex] tab: \n"), out);
        assertTrue(out.contains("[Alex] chat: [WildRTP] Config reloaded!"), out);
        // After op, the prefix "h" leaves only help.
        assertTrue(out.contains("[Alex] tab: help"), out);
    }

    @Test
    void oldConfigIsMigrated() throws Exception {
        // An old-format config with flat teleport, whitelist and cooldown keys, a prefix, and a
        // fadeIn given as a string.
        config("""
                teleport: {min: 50, max: 300, center: {x: 10, z: 20, player: false}}
                whitelist-enabled: true
                whitelist: [world_nether]
                cooldown: {enabled: true, time: 7}
                titles: {start: {fadeIn: '1.5'}}
                prefix: '&7[Old] '
                """);
        Path data = dir.resolve("plugins/WildRTP");
        Files.createDirectories(data.resolve("lang"));
        // An old en.yml, which must be moved aside to en.yml.old.
        Files.writeString(data.resolve("lang/en.yml"), "error: old\n");
        start(null);
        String config = Files.readString(data.resolve("config.yml"));
        assertTrue(Files.exists(data.resolve("config.yml.old")));
        assertTrue(Files.exists(data.resolve("lang/en.yml.old")));
        // The migrated file has config-version 3 and keeps each old value under its new key;
        // whitelist-enabled becomes "list: whitelist" and '1.5' becomes 1.5.
        for (String value : new String[]{"config-version: 3", "min: 50", "max: 300", "x: 10", "z: 20", "list: whitelist", "time: 7", "fadeIn: 1.5", "'&7[Old] '"}) {
            assertTrue(config.contains(value), value + " in\n" + config);
        }
        String out = run("join Alex", "as Alex wild");
        // The whitelist holds only the nether, so /wild in the overworld is refused, with the
        // migrated prefix in the message.
        assertTrue(out.contains("[Alex] chat: [Old] You can't use /wild in this world!"), out);
        stop();
        start(null);
        out = run();
        // Output accumulates across both starts, so equal first and last positions mean the second
        // start migrated nothing.
        assertEquals(out.indexOf("Migrating config.yml"), out.lastIndexOf("Migrating config.yml"), "migrated again");
    }

    @Test
    void languageIsChosenAndReloaded() throws Exception {
        start("lang: de\n");
        assertTrue(run("wild nope").contains("Unbekannter Unterbefehl!"));
        config("lang: ru\n");
        // After rewriting lang to ru, a reload switches the unknown-subcommand message from German
        // to Russian.
        String out = run("wild reload", "wild nope");
        assertTrue(out.contains("Неизвестная подкоманда!"), out);
    }
}
