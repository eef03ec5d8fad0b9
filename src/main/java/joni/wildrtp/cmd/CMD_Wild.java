package joni.wildrtp.cmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import joni.wildrtp.WildRTP;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.UpdateChecker;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.EndPlaceholder;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles the /wild command logic, feedback, cooldowns, movetimer, and player teleportation.
 * <p>
 * This class supports both paper and spigot dynamically, sends feedback, and manages sound and timer cancellations.
 */
public class CMD_Wild implements CommandExecutor, TabCompleter {
    private final JavaPlugin plugin;
    private final Logger logger;
    private final YamlDocument config;
    private final ConfigManager configManager;
    private YamlDocument lang;
    /**
     * One thread shared by every instance. It only waits. Any work that touches players or the
     * shared collections is handed back to the server thread with runTask.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Maps player UUID to the time of the last teleport, in epoch milliseconds. In this class it
     * is changed only on the server thread, either during command handling or inside runTask.
     */
    private static final Map<UUID, Long> cooldown = new HashMap<>();
    /**
     * Holds players whose movetimer is running, so each player has at most one countdown at a
     * time.
     */
    private static final Set<UUID> inCountdown = new HashSet<>();


    /**
     * Gets the scheduler
     *
     * @return the scheduler used for delayed tasks
     */
    public static ScheduledExecutorService getScheduler(){
        return scheduler;
    }

    /**
     * Gets the internal cooldown map of players
     *
     * @return returns cooldown map
     */
    public static Map<UUID, Long> getCooldownMap() {
        return cooldown;
    }

    /**
     * Get players that are actively waiting for movetimer
     *
     * @return set of players in countdown
     */
    public static Set<UUID> getInCountdownSet() {
        return inCountdown;
    }

    /**
     * Constructor for CMD_Wild.
     * Initializes plugin, logger, configuration, and language settings.
     *
     * @param plugin        the JavaPlugin instance
     * @param configManager the ConfigManager instance used to load configurations
     */
    public CMD_Wild(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.configManager = configManager;
        this.config = configManager.getConfig();
        // Not final because /wild reload replaces it with a fresh document.
        this.lang = configManager.getLang();
    }

    /**
     * Sends a title to a player, with support for both Paper and Spigot APIs.
     *
     * @param p       The player to send the title to
     * @param title   The title text
     * @param sub     The subtitle text
     * @param fadeIn  Time for the title to fade in (in seconds)
     * @param stay    Time for the title to stay on screen (in seconds)
     * @param fadeOut Time for the title to fade out (in seconds)
     */
    private static void sendTitle(Player p, String title, String sub, float fadeIn, float stay, float fadeOut) {
        // Converts seconds to ticks at 20 ticks per second. For example, 0.5 s becomes 10 ticks.
        // The cast truncates, so 0.04 s becomes 0 ticks.
        int in = (int) (fadeIn * 20);
        int s = (int) (stay * 20);
        int out = (int) (fadeOut * 20);

        if (WildRTP.isPaper()) {
            p.setTitleTimes(in, s, out);
            p.sendTitle(title, sub);
        } else {
            p.sendTitle(title, sub, in, s, out);
        }
    }

    /**
     * Sends feedback to the player when a teleportation starts.
     * This includes a message in chat, a title screen, and an optional sound.
     *
     * @param request The SafeLocationRequest containing feedback options
     * @param p       The player to send feedback to
     * @param logger  The logger instance used for debugging
     * @param lang    The language YAML document containing messages
     */
    public static void sendStartFeedback(SafeLocationRequest request, Player p, Logger logger, YamlDocument lang) {
        if (request.isMsg_start()) {
            p.sendMessage(Lang.get(lang, "chat.start"));
        }

        if (request.getTitles_start_enabled()) {
            sendTitle(
                    p,
                    Lang.raw(lang, "titles.start.title"),
                    Lang.raw(lang, "titles.start.sub"),
                    request.getTitles_start_fadeIn(),
                    request.getTitles_start_stay(),
                    request.getTitles_start_fadeOut());
        }

        String sound_start = request.getSound_start();
        Debug.log(logger, "Sound_start is " + sound_start);
        // A null, blank or "false" value disables the sound. Other names are upper-cased to match
        // the Sound constant, so case does not matter.
        if (sound_start != null && !sound_start.isBlank() && !sound_start.equalsIgnoreCase("false")) {
            try {
                // valueOf throws IllegalArgumentException for unknown names. A bad config value
                // therefore only logs a warning and never aborts the feedback.
                Sound sound = Sound.valueOf(sound_start.toUpperCase());
                p.playSound(p.getLocation(), sound, 1.0f, 1.0f);
            } catch (IllegalArgumentException ignored) {
                logger.warning("Invalid sound name for sound.start: " + sound_start + ".");
            }
        }
    }

    /**
     * Sends feedback to the player when a teleportation ends.
     * This includes a message in chat, a title screen, and an optional sound.
     * Placeholders in messages and titles are handled via EndPlaceholder.
     *
     * @param request      The SafeLocationRequest containing feedback options
     * @param p            The player to send feedback to
     * @param logger       The logger instance used for debugging
     * @param lang         The language YAML document containing messages
     * @param safeLocation The safe location where the player has been teleported
     * @param plugin       The plugin instance, used to schedule sound playback
     */
    public static void sendEndFeedback(SafeLocationRequest request, Player p, Logger logger, YamlDocument lang, SafeLocation safeLocation, Plugin plugin) {
        // Fills destination placeholders into each end message and title.
        EndPlaceholder ep = new EndPlaceholder(safeLocation);

        if (request.isMsg_end()) {
            p.sendMessage(ep.handle(Lang.get(lang, "chat.end")));
        }

        if (request.getTitles_end_enabled()) {
            sendTitle(p,
                    ep.handle(Lang.raw(lang, "titles.end.title")),
                    ep.handle(Lang.raw(lang, "titles.end.sub")),
                    request.getTitles_end_fadeIn(),
                    request.getTitles_end_stay(),
                    request.getTitles_end_fadeOut());
        }
        String sound_end = request.getSound_end();
        Debug.log(logger, "Sound_end is " + sound_end);
        if (sound_end != null && !sound_end.isBlank() && !sound_end.equalsIgnoreCase("false")) {
            try {
                Sound sound = Sound.valueOf(sound_end.toUpperCase());
                // This may be called from the future's completion thread. runTaskLater puts
                // playback on the server thread one tick later, and p.getLocation() is read at
                // that point.
                Bukkit.getScheduler().runTaskLater(plugin, () -> p.playSound(p.getLocation(), sound, 1.0f, 1.0f), 1L);
            } catch (IllegalArgumentException ignored) {
                logger.warning("Invalid sound name for sound.end: " + sound_end + ".");
            }
        }
    }


    private static void sendInfo(CommandSender s) {
        s.sendMessage(WildRTP.getPrefix() + "by " + WildRTP.getAuthor() + " | Version: " + WildRTP.getVersion());
        s.sendMessage(WildRTP.getPrefix() + "https://modrinth.com/plugin/wildrtp");
    }
    /**
     * Handles the single-argument subcommands of "/wild" (info, reload, updates, help).
     *
     * @param s     the CommandSender executing the command
     * @param args  arguments
     * @return true if exactly one argument was given and handled, false otherwise
     */
    private boolean handleArgs(CommandSender s, String[] args) {
        // Only exactly one argument counts as a subcommand. Zero or two or more arguments fall
        // through to the teleport path.
        if (args.length == 1) {
            // Matching is case-sensitive: "Reload" hits the default branch.
            switch (args[0]) {
                // Info requires no permission.
                case "info" -> sendInfo(s);

                case "reload" -> {
                    if (!s.hasPermission("wildrtp.reload")) {
                        s.sendMessage(Lang.get(lang, "no-permissions"));
                        return true;
                    }
                    try {
                        // The config is reloaded before prefix and debug are read from it. The
                        // language document is then replaced with a new one and reloaded.
                        config.reload();
                        WildRTP.reloadPrefix(config);
                        WildRTP.reloadIsDebug(config);
                        lang = configManager.getNewLang();
                        lang.reload();
                    } catch (IOException e) {
                        s.sendMessage(Lang.get(lang, "error"));
                        logger.severe("Failed to reload config!");
                        // Rethrown unchecked after the sender has been told and the failure
                        // logged.
                        throw new RuntimeException(e);
                    }
                    s.sendMessage(Lang.of("&aConfig reloaded!"));
                }

                case "updates" -> {
                    if (!s.hasPermission("wildrtp.updates")) {
                        s.sendMessage(Lang.get(lang, "no-permissions"));
                        return true;
                    }
                    s.sendMessage(Lang.of("&6Checking for updates..."));
                    UpdateChecker updateChecker = WildRTP.getUpdateChecker();
                    if (updateChecker == null) {
                        s.sendMessage(Lang.of("&cChecking for updates failed / is not enabled!"));
                        // Leaves the switch, and the method still returns true.
                        break;
                    }
                    updateChecker.checkForUpdate().thenAccept(b -> {
                        if (b) {
                            s.sendMessage(Lang.of("&cNew version available! Latest is " + updateChecker.getLatestVersion()));
                            s.sendMessage(Lang.of("&chttps://modrinth.com/plugin/wildrtp"));
                        } else {
                            s.sendMessage(Lang.of("&aYou are on the latest version!"));
                        }
                    });
                }

                case "help" -> {
                    if (s.hasPermission("wildrtp.help")) {
                        s.sendMessage(Lang.of("&6&lWildRTP Help:"));
                        s.sendMessage(Lang.of("&8&m--------------------------"));
                        s.sendMessage(Lang.of("&b/wild &7- Teleport to a random location"));
                        s.sendMessage(Lang.of("&b/wild reload &7- Reload the plugin configuration"));
                        s.sendMessage(Lang.of("&b/wild updates &7- Check for plugin updates"));
                        s.sendMessage(Lang.of("&b/wild info &7- Display plugin information"));
                        s.sendMessage(Lang.of("&b/wild help &7- Display this help message"));
                        s.sendMessage(Lang.of("&b/customrtp <player> <world> <min> <max> <x> <z> [...]"));
                        s.sendMessage(Lang.of("&8&m--------------------------"));
                        s.sendMessage(Lang.of("&eLink: &fhttps://modrinth.com/plugin/wildrtp"));
                    } else {
                        // Senders without the help permission get the info text instead.
                        sendInfo(s);
                    }
                }

                default -> s.sendMessage(Lang.get(lang, "unknown-command"));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender s, @NotNull Command cmd, @NotNull String label, @NotNull String[] args) {
        // Subcommands are handled before the wildrtp.rtp check, so they do not need that
        // permission.
        if (handleArgs(s, args)) return true;


        if (!s.hasPermission("wildrtp.rtp")) {
            s.sendMessage(Lang.get(lang, "no-permissions"));
            return true;
        }

        if (!(s instanceof Player p)) {
            s.sendMessage(Lang.get(lang, "only-player"));
            return true;
        }

        SafeLocationRequest request = createRequest(p, s, config, logger, lang);
        if (request == null) {
            return true;
        }

        if (!request.isWorldAllowed()) {
            // Any of the wildcard, general or per-world node bypasses the world list. The
            // per-world node uses the player's current world name.
            boolean hasBypass = s.hasPermission("wildrtp.list.bypass.*") ||
                    s.hasPermission("wildrtp.list.bypass") ||
                    s.hasPermission("wildrtp.list.bypass." + p.getWorld().getName());

            if (!hasBypass) {
                s.sendMessage(Lang.get(lang, "chat.unallowed-world"));
                return true;
            }
        }

        // An entry can outlive its cooldown until the removal task runs, so the remaining time is
        // recomputed here. For example, with a 30 s cooldown used 10 s ago, remainingMs is 20000.
        if (request.isCooldown() && !s.hasPermission("wildrtp.cooldown.bypass") && cooldown.containsKey(p.getUniqueId())) {
            long lastUsed = cooldown.get(p.getUniqueId());
            long cooldownMs = request.getCooldownTime() * 1000L;
            long remainingMs = (lastUsed + cooldownMs) - System.currentTimeMillis();

            if (remainingMs > 0) {
                // Truncates, so 1999 ms is shown as 1.
                long remainingSec = TimeUnit.MILLISECONDS.toSeconds(remainingMs);
                s.sendMessage(Lang.get(lang, "chat.cooldown").replace("%time%", String.valueOf(remainingSec)));
                return true;
            }
        }

        // Movetimer check
        if (request.isMovetimer() && !s.hasPermission("wildrtp.movetimer.bypass")) {
            startCountdown(p, s, request);
        } else {
            performTeleport(p, s, request);
        }

        return true;
    }
    /**
     * Builds the teleport request for the player; /wild, /customrtp and the auto-RTP share it.
     *
     * @return the request, or null when the config is invalid, which the sender is told
     */
    public static SafeLocationRequest createRequest(Player p, CommandSender s, YamlDocument config, Logger logger, YamlDocument lang) {
        try {
            // An IllegalArgumentException while building the request is reported as a config
            // error.
            return new SafeLocationRequest(p, config, logger);
        } catch (IllegalArgumentException e) {
            s.sendMessage(Lang.get(lang, "error"));
            logger.severe("Failed to create SafeLocationRequest! Check your config for invalid world names!");
            return null;
        }
    }

    /**
     * Starts a cancellable countdown for the teleport.
     * <p>
     * Behavior:
     *  Cancels if the player moves even slightly.
     *  Displays countdown value to chat
     *  On completion, teleports the player.
     * <p>
     * Scheduling:
     *  Uses a single-thread ScheduledExecutorService for each step.
     *  Executes UI/world actions on the Bukkit main thread.
     *
     * @param p        the player
     * @param s        the command sender (for messages)
     * @param request  the configuration used to compute the destination
     */
    private void startCountdown(Player p, CommandSender s, SafeLocationRequest request) {
        // A second /wild during a countdown is rejected, not restarted.
        if (inCountdown.contains(p.getUniqueId())) {
            s.sendMessage(Lang.get(lang, "chat.movetimer.already"));
            return;
        }

        // Every exit of the countdown removes this entry: going offline, moving, or finishing.
        inCountdown.add(p.getUniqueId());

        // Block coordinates are used, so moving within the same block or turning the head does not
        // cancel.
        int initialX = p.getLocation().getBlockX();

        int initialY = p.getLocation().getBlockY();
        int initialZ = p.getLocation().getBlockZ();

        int duration = request.getMovetimerTime();

        s.sendMessage(Lang.get(lang, "chat.movetimer.remaining").replace("%time%", ""+duration));
        // With a duration of 3, "3" is shown now, "2" after 1 s and "1" after 2 s, and the
        // teleport happens after 3 s. A duration of 0 or 1 still waits one second.
        scheduleNextCountdownStep(p, s, request, initialX, initialY, initialZ, duration - 1);
    }

    /**
     * Schedules the next step in the movetimer countdown. Cancels countdown if the player moves.
     * <p>
     * Behavior:
     * - If movement detected: cancel countdown, notify, and play cancel sound. No teleport occurs.
     * - If player goes offline: clear countdown state and stop.
     * - If reach 0 seconds without movement: teleport the player to the selected safe location.
     *
     * Scheduling:
     * - Uses scheduler on a single thread to tick every second.
     * - Executes UI/world actions on the Bukkit main thread.
     *
     * @param p                 the player
     * @param s                 the command sender (for messages)
     * @param request           the configuration used to compute the destination
     * @param x                 the x coordinate of the player when the countdown was started
     * @param y                 the y coordinate of the player when the countdown was started
     * @param z                 the z coordinate of the player when the countdown was started
     * @param secondsRemaining  how many seconds remain until teleport
     */
    private void scheduleNextCountdownStep(Player p, CommandSender s, SafeLocationRequest request,
                                           int x, int y, int z, int secondsRemaining) {
        // The executor only delays. The step body runs on the server thread, since it reads the
        // player and changes inCountdown.
        scheduler.schedule(() -> {
            Bukkit.getScheduler().runTask(plugin, () -> {
                // Stop if player went offline
                if (!p.isOnline()) {
                    // Offline players get no message or sound. Only the countdown state is
                    // cleared.
                    inCountdown.remove(p.getUniqueId());
                    return;
                }

                // Cancel if player moved
                if (p.getLocation().getBlockX() != x || p.getLocation().getBlockY() != y || p.getLocation().getBlockZ() != z) {
                    p.sendMessage(Lang.get(lang, "chat.movetimer.cancelled"));
                    inCountdown.remove(p.getUniqueId());
                    String sound_movetimer = request.getSound_movetimer();
                    if (sound_movetimer != null && !sound_movetimer.isBlank() && !sound_movetimer.equalsIgnoreCase("false")) {
                        try {
                            Sound sound = Sound.valueOf(sound_movetimer.toUpperCase());
                            Bukkit.getScheduler().runTaskLater(plugin, () -> p.playSound(p.getLocation(), sound, 1.0f, 1.0f), 1L);
                        } catch (IllegalArgumentException ignored) {
                            logger.warning("Invalid sound name for movetimer.sound-canceled: " + sound_movetimer + ".");
                        }
                    }
                    return;
                }

                if (secondsRemaining < 1) {
                    inCountdown.remove(p.getUniqueId());
                    // The cooldown is applied by performTeleport, so it starts when the countdown
                    // ends, not when the command was sent.
                    performTeleport(p, s, request);
                } else {
                    s.sendMessage(Lang.get(lang, "chat.movetimer.remaining").replace("%time%", ""+ secondsRemaining));
                    scheduleNextCountdownStep(p, s, request, x, y, z, secondsRemaining - 1);
                }
            });
        }, 1, TimeUnit.SECONDS);
    }

    /**
     * Runs the actual teleportation logic and enforces cooldown.
     * <p>
     * Behavior:
     *  Sets the player cooldown and schedules its removal if enabled and not bypassed.
     *  Resolves a safe location from the request using GetSafeRTP.
     *  Sends start feedback (chat/title/sound) right after starting the lookup.
     *  Optionally logs total runtime in milliseconds.
     *  Teleports the player and sends end feedback (with placeholders).
     *
     * @param p       the player
     * @param s       the command sender (for messages)
     * @param request the configuration used to compute the destination
     */
    private void performTeleport(Player p, CommandSender s, SafeLocationRequest request) {
        // The cooldown is stamped before the location lookup starts, so it applies even if no
        // location is found.
        if (request.isCooldown() && !s.hasPermission("wildrtp.cooldown.bypass")) {
            cooldown.put(p.getUniqueId(), System.currentTimeMillis());

            scheduler.schedule(
                    () -> {
                        // Removal is handed back to the server thread because the map is a plain
                        // HashMap.
                        Bukkit.getScheduler().runTask(plugin, () -> cooldown.remove(p.getUniqueId()));
                    },
                    request.getCooldownTime(),
                    TimeUnit.SECONDS);
        }
        CompletableFuture<SafeLocation> future = GetSafeRTP.getSafeRtpLocationFromConfigAsync(request, plugin);
        teleportWhenFound(future, p, s, request, logger, lang, plugin);
    }

    /**
     * Sends the start feedback, then teleports the player to the location the search finds and
     * sends the end feedback; /wild, /customrtp and the auto-RTP share it.
     * <p>
     * Threading:
     *  Uses teleportAsync on Paper, otherwise teleports on the Bukkit main thread.
     *  On errors informs the sender; in debug mode also logs a stack trace.
     *
     * @param future  the running search
     * @param p       the player
     * @param s       the command sender (for the error message)
     * @param request the feedback settings
     * @param logger  the plugin's logger
     * @param lang    the language document
     * @param plugin  the plugin, used to schedule tasks
     */
    public static void teleportWhenFound(CompletableFuture<SafeLocation> future, Player p, CommandSender s, SafeLocationRequest request, Logger logger, YamlDocument lang, Plugin plugin) {
        // Start feedback is sent as soon as the lookup begins, not when it completes.
        sendStartFeedback(request, p, logger, lang);

        // A start time of 0 means timing is off.
        long startTime = WildRTP.getIsDebug() ? System.nanoTime() : 0;
        if (startTime > 0) {
            Debug.log(logger, "Player has requested RTP. Starting timer...");
        } else {
            Debug.log(logger, "Player has requested RTP");
        }

        // Runs on whichever thread completes the future. That is why the Spigot teleport is
        // scheduled onto the server thread.
        future.thenAccept(safeLocation -> {
            // A null result means no location was found. Only the error message is sent, and the
            // cooldown stays set.
            if (safeLocation == null) {
                s.sendMessage(Lang.get(lang, "error"));
                return;
            }

            // Teleport the player
            if (WildRTP.isPaper())
                p.teleportAsync(safeLocation.location());
            else Bukkit.getScheduler().runTask(plugin, () -> p.teleport(safeLocation.location()));


            // Send end feedback
            sendEndFeedback(request, p, logger, lang, safeLocation, plugin);

            Debug.log(logger, "Player has been teleported to a safe location.");


            // Debug info
            if (startTime > 0 && WildRTP.getIsDebug()) {
                long endTime = System.nanoTime();
                long durationNanos = endTime - startTime;
                // For example, 12,345,678 ns becomes 12.345678 ms.
                double durationMillis = durationNanos / 1_000_000.0;
                String format = "RTP for " + p.getName() + " took " + durationMillis + " ms.";
                Debug.log(logger, format);
                p.sendMessage(ChatColor.GOLD + "[DEBUG] " + ChatColor.WHITE + format);
            }

        }).exceptionally(ex -> {
            // Handle async error
            s.sendMessage(Lang.get(lang, "error"));
            // Exceptions from the lookup and from the callback above both end here. The sender
            // always gets the error message, and the stack trace is printed only in debug mode.
            if (WildRTP.getIsDebug()) {
                Debug.log(logger, "An error occurred while finding a safe location:");
                ex.printStackTrace();
            }
            return null;
        });
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        // Only the first argument is completed. Deeper arguments get an empty list.
        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>();
            if (sender.hasPermission("wildrtp.reload"))   suggestions.add("reload");
            if (sender.hasPermission("wildrtp.updates"))  suggestions.add("updates");
            if (sender.hasPermission("wildrtp.help"))     {
                suggestions.add("info");
                suggestions.add("help");
            }

            // Prefix match that ignores case. An empty argument matches every suggestion.
            return suggestions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                    .toList();
        }

        return List.of();
    }
}
