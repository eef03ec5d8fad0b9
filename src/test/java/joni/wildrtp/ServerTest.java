package joni.wildrtp;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

/** Runs the plugin's classes in the stand-in server, as its console does. */
abstract class ServerTest {
    @TempDir
    Path dir;
    Server server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Writes plugins/WildRTP/config.yml without a version, so that the bundled one fills in the keys it lacks. */
    void config(String yaml) throws IOException {
        Files.createDirectories(dir.resolve("plugins/WildRTP"));
        Files.writeString(dir.resolve("plugins/WildRTP/config.yml"), "metrics: false\n" + yaml);
    }

    /** Starts the server with the options and the plugin; a null config keeps the bundled one. */
    void start(String yaml, String... options) throws Exception {
        if (yaml != null) config(yaml);
        List<String> args = new ArrayList<>(List.of(options));
        args.add("target/classes");
        server = Console.start(new PrintStream(out, true, UTF_8), dir.toFile(), args.toArray(String[]::new));
    }

    /** Runs console lines; returns everything printed so far. */
    String run(String... lines) throws Exception {
        for (String line : lines) Console.run(server, line);
        return out.toString(UTF_8);
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    /** The player's teleports: world name and block x, y, z. */
    static List<Object[]> landings(String output, String player) {
        List<Object[]> found = new ArrayList<>();
        Matcher m = Pattern.compile("\\[" + player + "] teleport: (\\S+) (\\S+) (\\S+) (\\S+)").matcher(output);
        while (m.find()) {
            found.add(new Object[]{m.group(1), (int) Math.floor(Double.parseDouble(m.group(2))),
                    (int) Math.floor(Double.parseDouble(m.group(3))), (int) Math.floor(Double.parseDouble(m.group(4)))});
        }
        return found;
    }

    Material block(String world, int x, int y, int z) {
        return server.getWorld(world).getChunkAt(x >> 4, z >> 4).getChunkSnapshot(false, false, false)
                .getBlockData(x & 15, y, z & 15).getMaterial();
    }
}
