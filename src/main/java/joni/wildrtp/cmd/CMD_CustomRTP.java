/*
 * Resolves the target player and world from the arguments, then turns radii, origin, an optional
 * shape and optional max tries into an RtpProfile builder. It reuses the request and teleport
 * helpers of CMD_Wild, so the search result is handled the same way /wild handles it. onCommand
 * returns true on every path, so Bukkit never adds its own usage text. Each argument error sends a
 * reason followed by the usage line. Tab completion suggests by argument position and keeps the
 * names that start with the typed text, ignoring case.
 */
package joni.wildrtp.cmd;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.RtpProfile;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;
import joni.wildrtp.utils.random.RandomPointShape;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /customrtp: teleports a named player to a random safe spot in a given world and ring,
 * without cooldown, movetimer or world list.
 */
public class CMD_CustomRTP implements CommandExecutor, TabCompleter {
    /**
     * Sent after each problem message by sendUsage; the two bracketed arguments are optional and
     * are read only when args has more than 6 or 7 entries.
     */
    private static final String USAGE = "&7/customrtp <player> <world> <min> <max> <x> <z> [shape] [max-tries]";
    private final JavaPlugin plugin;
    private final Logger logger;
    private final ConfigManager configManager;

    /**
     * Only the manager is kept, not the config it holds; the logger is fetched once from the
     * plugin.
     */
    public CMD_CustomRTP(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.configManager = configManager;
    }

    /**
     * Always sends two messages in this order, the problem in red (&c) and then USAGE; the tests
     * look for exactly this pair.
     */
    private static void sendUsage(CommandSender s, String problem) {
        s.sendMessage(Lang.of("&c" + problem));
        s.sendMessage(Lang.of(USAGE));
    }

    @Override
    public boolean onCommand(@NotNull CommandSender s, @NotNull Command cmd, @NotNull String label, @NotNull String[] args) {
        // Read at each use, so that /wild reload reaches this command too.
        YamlDocument config = configManager.getConfig();
        YamlDocument lang = configManager.getLang();

        // Permission comes before argument checks, so a sender without it gets no usage hint, even
        // with bad arguments.
        if (!s.hasPermission("wildrtp.customrtp")) {
            s.sendMessage(Lang.get(lang, "no-permissions"));
            return true;
        }
        // Six arguments are required: player, world, min, max, x, z. For example, "Alex world 1 2"
        // stops here.
        if (args.length < 6) {
            sendUsage(s, "Not enough arguments!");
            return true;
        }
        Player target = Bukkit.getPlayer(args[0]);
        // A null from getPlayer means no online player matched the name.
        if (target == null) {
            sendUsage(s, "Unknown player: " + args[0]);
            return true;
        }
        World world = Bukkit.getWorld(args[1]);
        if (world == null) {
            sendUsage(s, "Unknown world: " + args[1]);
            return true;
        }

        RtpProfile.Builder profile;
        try {
            // Shape and max tries default to global.shape and max-tries of config.yml.
            RandomPointShape shape = RandomPointShape.valueOf((args.length > 6 ? args[6] : config.getString("global.shape")).toUpperCase());
            int maxTries = args.length > 7 ? Integer.parseInt(args[7]) : config.getInt("max-tries", 25);
            // Argument order is min, max, x, z. NumberFormatException from parseInt is an
            // IllegalArgumentException, so "one" reaches the same catch as a bad shape.
            profile = new RtpProfile.Builder(world, shape, Integer.parseInt(args[2]), Integer.parseInt(args[3]),
                    Integer.parseInt(args[4]), Integer.parseInt(args[5]), maxTries);
        } catch (IllegalArgumentException e) {
            sendUsage(s, "Invalid number or shape!");
            return true;
        }

        // Blacklists, Y bounds and feedback are read as /wild reads them for that player.
        SafeLocationRequest request = CMD_Wild.createRequest(target, s, config, logger, lang);
        // A null request ends the command with no further message from this method.
        if (request == null) {
            return true;
        }
        // Shape, radii, origin and tries come from the parsed profile; only the blacklists and Y
        // bounds come from the request, and isWorldAllowed is never consulted here.
        CompletableFuture<SafeLocation> future = GetSafeRTP.getSafeRtpLocationAsync(request, profile, plugin);
        // The search runs asynchronously, so the command returns before a spot is found and the
        // pending result is left to teleportWhenFound.
        CMD_Wild.teleportWhenFound(future, target, s, request, logger, lang, plugin);
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        // Argument 1 suggests online players, 2 worlds and 7 shape names; the numeric arguments
        // and max tries get no suggestions.
        List<String> suggestions = switch (args.length) {
            case 1 -> Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
            case 2 -> Bukkit.getWorlds().stream().map(World::getName).toList();
            case 7 -> Arrays.stream(RandomPointShape.values()).map(Enum::name).toList();
            default -> List.of();
        };
        // With no arguments the typed text is empty and matches everything; "world_" keeps only
        // names such as world_nether.
        String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return suggestions.stream().filter(s -> s.toLowerCase().startsWith(typed)).toList();
    }
}
