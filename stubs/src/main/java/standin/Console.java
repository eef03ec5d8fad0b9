// The stand-in server's console (not a real server): starts the stand-in server with plugin jars and
// reads the console verbs of the README from standard input; --modrinth starts a stand-in of
// Modrinth's API on loopback.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {
    /** The system property that points the plugins' Modrinth update checks at an API. */
    public static final String MODRINTH_PROPERTY = "modrinth.api";

    public static void main(String[] args) throws Exception {
        Server server = start(System.out, new File("."), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) run(server, line);
        server.stop();
        System.exit(0);
    }

    /**
     * Starts the server as its command line says: [--spigot] [--with NAME,...] [--modrinth VERSION,...] JAR...
     * The plugins folder lies in the given folder. Without --modrinth the update checks point at a
     * loopback port where nothing listens, and bStats' own config starts switched off.
     */
    public static Server start(PrintStream out, File folder, String... args) throws Exception {
        boolean spigot = false;
        Set<String> with = new HashSet<>();
        List<File> jars = new ArrayList<>();
        String modrinth = "http://127.0.0.1:1";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--spigot" -> spigot = true;
                case "--with" -> with.addAll(List.of(args[++i].split(",")));
                case "--modrinth" -> modrinth = modrinth(args[++i].split(","));
                default -> jars.add(new File(args[i]));
            }
        }
        System.setProperty(MODRINTH_PROPERTY, modrinth);
        File plugins = new File(folder, "plugins");
        File bStats = new File(plugins, "bStats/config.yml");
        if (!bStats.exists()) {
            bStats.getParentFile().mkdirs();
            Files.writeString(bStats.toPath(), "enabled: false\n");
        }
        Server server = new Server(spigot, with, out);
        List<JavaPlugin> loaded = new ArrayList<>();
        for (File jar : jars) loaded.add(JavaPlugin.load(jar, plugins, spigot));
        server.sync(() -> loaded.forEach(server.getPluginManager()::enablePlugin));
        return server;
    }

    /** Serves the given versions, newest first, as GET /v2/project/SLUG/version; returns the API's address. */
    private static String modrinth(String... versions) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v2/project/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            JsonArray body = new JsonArray();
            for (String version : versions) {
                JsonObject entry = new JsonObject();
                entry.addProperty("project_id", path[3]);
                entry.addProperty("version_number", version);
                body.add(entry);
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            boolean found = path.length == 5 && path[4].equals("version");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
            try (OutputStream response = exchange.getResponseBody()) {
                if (found) response.write(bytes);
            }
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Runs one console line: a verb, or else a console command. */
    public static void run(Server server, String line) throws InterruptedException {
        String[] w = line.trim().split(" +");
        if (w[0].equals("wait")) {
            Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
        } else if (!line.isBlank()) {
            server.sync(() -> verb(server, line.stripLeading(), w));
        }
    }

    private static void verb(Server server, String line, String[] w) {
        switch (w[0]) {
            case "join" -> {
                Player p = server.player(w[1]);
                if (w.length > 2) p.setLocation(Bukkit.getWorld(w[2]).spawn());
                p.setOnline(true);
                server.print("server", p.getName() + " joined at " + p.getLocation());
                server.getPluginManager().callEvent(new PlayerJoinEvent(p));
                p.setPlayedBefore();
            }
            case "quit" -> server.player(w[1]).setOnline(false);
            case "as" -> dispatch(server, server.player(w[1]), line.split(" +", 3)[2]);
            case "move" -> {
                Player p = server.player(w[1]);
                p.setLocation(new Location(p.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
            }
            case "die" -> {
                Player p = server.player(w[1]);
                // Unlike Bukkit, where the respawn event carries a location that listeners can
                // change, this stub always moves the player to the first world's spawn.
                server.getPluginManager().callEvent(new PlayerRespawnEvent(p));
                p.setLocation(server.getWorlds().get(0).spawn());
                server.print("server", p.getName() + " died and respawned at " + p.getLocation());
            }
            case "perm" -> server.player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
            case "op" -> server.player(w[1]).setOp(true);
            case "tab" -> {
                CommandSender sender = w[1].equals("console") ? server.console : server.player(w[1]);
                String[] typed = line.split(" +", 3)[2].split(" ", -1);
                PluginCommand command = server.commands.get(typed[0].toLowerCase());
                List<String> completions = command.getTabCompleter().onTabComplete(sender, command, typed[0], Arrays.copyOfRange(typed, 1, typed.length));
                server.print(sender.getName(), "tab: " + String.join(", ", completions));
            }
            case "papi" -> server.print(w[1], "papi: " + PlaceholderAPI.setPlaceholders(server.player(w[1]), line.split(" +", 3)[2]));
            case "region" -> server.addRegion(w[1], w[2], Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]), Integer.parseInt(w[6]));
            case "where" -> server.print(w[1], "at " + server.player(w[1]).getLocation());
            default -> dispatch(server, server.console, line.trim());
        }
    }

    /** The sender types /TEXT. */
    private static void dispatch(Server server, CommandSender sender, String text) {
        String[] words = text.split(" +");
        PluginCommand command = server.commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        // Bukkit checks the command's plugin.yml permission before it runs the executor, and it
        // sends the usage text when the executor returns false; this stub does neither and ignores
        // the returned value.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
