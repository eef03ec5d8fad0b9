package joni.wildrtp;

import joni.wildrtp.cmd.CMD_CustomRTP;
import joni.wildrtp.cmd.CMD_Wild;
import dev.dejvokep.boostedyaml.YamlDocument;
import org.bstats.bukkit.Metrics;
import joni.wildrtp.listener.OnDeath;
import joni.wildrtp.listener.OnJoin;
import joni.wildrtp.utils.ColorTranslator;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.Placeholder;
import joni.wildrtp.utils.UpdateChecker;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.hooks.ProtectionStonesHook;
import joni.wildrtp.utils.hooks.TownyHook;
import joni.wildrtp.utils.hooks.WorldGuardHook;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class for the WildRTP plugin.
 * <p>
 * Handles plugin initialization, static state (prefix, debug, updates, etc.), command and event registration,
 * integration setup (WorldGuard, Towny, ProtectionStones, PlaceholderAPI), and debug info.
 */
public class WildRTP extends JavaPlugin {
    private static String version;
    /**
     * Default prefix, in place before onEnable reads the configured one.
     */
    private static String prefix = ChatColor.translateAlternateColorCodes('&',"[&2WildRTP&f] &6");
    private static boolean isDebug = false;
    private static boolean isPaper = false;
    private static UpdateChecker updateChecker;
    private static WorldGuardHook worldGuardHook;
    private static ProtectionStonesHook protectionStonesHook;
    private static TownyHook townyHook;

    /**
     * Returns the plugin author.
     * @return The author's name.
     */
    public static String getAuthor() {
        return "Alex Doe";
    }

    /**
     * Returns the plugin version.
     * @return The version string.
     */
    public static String getVersion() {
        return version;
    }

    /**
     * Returns the plugin chat prefix.
     * @return The chat prefix with color codes.
     */
    public static String getPrefix() {
        return prefix;
    }

    /**
     * Returns whether debug mode is enabled.
     * @return True if debug is enabled, false otherwise.
     */
    public static Boolean getIsDebug() {
        // The primitive field is autoboxed, so this never returns null.
        return isDebug;
    }

    /**
     * Returns whether the server is running Paper.
     * @return True if Paper is detected, false otherwise.
     */
    public static boolean isPaper() {
        return isPaper;
    }

    /**
     * Returns the update checker instance.
     * @return The UpdateChecker instance, or null if not enabled.
     */
    public static UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    /**
     * Returns the WorldGuard hook instance.
     * @return The WorldGuardHook instance.
     */
    public static WorldGuardHook getWorldGuardHook() {
        return worldGuardHook;
    }

    /**
     * Returns the ProtectionStones hook instance.
     * @return The ProtectionStonesHook instance.
     */
    public static ProtectionStonesHook getProtectionStonesHook() { return protectionStonesHook; }

    /**
     * Returns the Towny hook instance.
     * @return The TownyHook instance.
     */
    public static TownyHook getTownyHook() { return townyHook; }

    /**
     * Reloads the chat prefix from the config.
     * @param config The loaded YamlDocument config.
     */
    public static void reloadPrefix(YamlDocument config){
        // Called by /wild reload after the config document has been reloaded.
        prefix = ColorTranslator.translateColor(config.getString("prefix"));
    }

    /**
     * Reloads the debug mode from the config.
     * @param config The loaded YamlDocument config.
     */
    public static void reloadIsDebug(YamlDocument config){
        isDebug = config.getBoolean("debug");
    }

    /**
     * Called when the plugin is enabled. Initializes config, hooks, commands, events, and metrics.
     */
    @Override
    public void onEnable() {
        // Set first because displayInformation and checkUpdate both read the version.
        version = getDescription().getVersion();

        try {
            // This class exists only on Paper. On Spigot the lookup throws and isPaper stays
            // false.
            Class.forName("com.destroystokyo.paper.ParticleBuilder");
            isPaper = true;
        } catch (ClassNotFoundException ignored) {
        }
        ConfigManager configManager = new ConfigManager(this);
        YamlDocument config = configManager.getConfig();
        // Debug and prefix are read before the first Debug.log call, so that call already sees the
        // configured debug flag.
        isDebug = config.getBoolean("debug");
        prefix = ColorTranslator.translateColor(config.getString("prefix"));
        configManager.getLang();
        Debug.log(getLogger(), "Debug mode enabled");
        displayInformation();
        initCommands(configManager);
        initEvents(configManager);
        // When check-updates is false, updateChecker stays null, and callers must handle null.
        checkUpdate(config);
        setMetrics(config);
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            Debug.log(getLogger(), "PlaceholderAPI detected, hooking into it.");
            new Placeholder(configManager).register();
        }
        // The hook getters return null until onEnable reaches this point.
        worldGuardHook = new WorldGuardHook(getLogger(), configManager);
        protectionStonesHook = new ProtectionStonesHook(getLogger(), configManager);
        townyHook = new TownyHook(getLogger(), configManager);
    }
    /**
     * Logs general plugin information to the console.
     */
    private void displayInformation() {
        // Relies on isPaper having been set earlier in onEnable.
        if (!isPaper()) {
            getLogger().info("I strongly recommend paper for better performance!");
        } else {
            Debug.log(getLogger(), "Paper detected");
        }
        getLogger().info("WildRTP by " + getAuthor() + " running version: " + version);
    }
    /**
     * Registers plugin commands and tab completers.
     * @param configManager The plugin's config manager.
     */
    private void initCommands(ConfigManager configManager) {
        CMD_Wild cmd_wild = new CMD_Wild(this, configManager);
        // Both commands must be declared in plugin.yml. Otherwise getCommand returns null and this
        // call throws.
        getCommand("wild").setExecutor(cmd_wild);
        getCommand("wild").setTabCompleter(cmd_wild);

        CMD_CustomRTP cmd_customrtp = new CMD_CustomRTP(this, configManager);
        getCommand("customrtp").setExecutor(cmd_customrtp);
        getCommand("customrtp").setTabCompleter(cmd_customrtp);
    }

    /**
     * Enables metrics if configured.
     * @param config The loaded YamlDocument config.
     */
    private void setMetrics(YamlDocument config) {
        // Metrics are opt-out through the "metrics" config key.
        if (!config.getBoolean("metrics")){
            return;
        }
        int pluginId = 17799;
        new Metrics(this, pluginId);
    }
    /**
     * Checks for plugin updates if enabled in config.
     * @param config The loaded YamlDocument config.
     */
    private void checkUpdate(YamlDocument config) {
        if (!config.getBoolean("check-updates")) {
            return;
        }
        updateChecker = new UpdateChecker(this,"wildrtp",getVersion());
    }
    /**
     * Registers plugin event listeners.
     * @param configManager The plugin's config manager.
     */
    private void initEvents(ConfigManager configManager) {
        getServer().getPluginManager().registerEvents(new OnJoin(configManager, this), this);
        getServer().getPluginManager().registerEvents(new OnDeath(configManager, this), this);
    }
}
