/*
 * Loads the plugin's config.yml and the selected language file as BoostedYAML documents, creating
 * each from a bundled resource when it is missing and updating it by its config-version key. The
 * constructor first runs a one-time migration of an old-layout config.yml, then loads config.yml,
 * then the language named by its "lang" key. Any failure during migration disables the plugin and
 * leaves both documents null. getNewLang reloads the language from the current config, so config
 * must already be loaded when it is called. All files live in the plugin data folder, with
 * languages under a lang subfolder.
 */
package joni.wildrtp.utils.config;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import dev.dejvokep.boostedyaml.YamlDocument;
import dev.dejvokep.boostedyaml.dvs.versioning.BasicVersioning;
import dev.dejvokep.boostedyaml.settings.dumper.DumperSettings;
import dev.dejvokep.boostedyaml.settings.general.GeneralSettings;
import dev.dejvokep.boostedyaml.settings.loader.LoaderSettings;
import dev.dejvokep.boostedyaml.settings.updater.UpdaterSettings;
import joni.wildrtp.utils.Debug;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final JavaPlugin pl;
    private final Logger logger;

    /**
     * Both documents stay null if the constructor disabled the plugin, so the getters can return
     * null in that case.
     */
    private YamlDocument config;
    private YamlDocument lang;

    public ConfigManager(JavaPlugin pl) {
        this.pl = pl;
        this.logger = pl.getLogger();

        // Migration must run before loading, because it moves the old config.yml aside and writes
        // the new one that createUserConfig then reads.
        try {
            migrateToNewConfig();
        } catch (IOException e) {
            logger.severe("Disabling plugin...");
            logger.severe("IOException while loading config.yml");
            Bukkit.getPluginManager().disablePlugin(pl);
            return;
        } catch (Exception e) {
            logger.severe("Disabling plugin...");
            logger.severe("Exception while loading config.yml, check if your config is valid and accessible!");
            logger.severe("If you think this is an error, please report it to the developer");
            Bukkit.getPluginManager().disablePlugin(pl);
            return;
        }

        // Reloads from disk, replacing any document the migration assigned to the field.
        config = createUserConfig();
        // The language depends on the "lang" key, so it can only be loaded after config.
        lang = createLangConfig(config.getString("lang"));
    }

    public YamlDocument getConfig() {
        return config;
    }

    public YamlDocument getLang() {
        return lang;
    }

    /**
     * Makes sure every bundled language file exists on disk and returns the document for the
     * requested code. A null or empty code falls back to en.
     */
    private YamlDocument createLangConfig(String lang) {
        if(lang == null || lang.isEmpty()) {
            logger.warning(lang + " is not a valid language!");
            logger.warning("Defaulting to English (en)");
            lang = "en";
        }

        try {
            Debug.log(logger, "Loading lang/" + lang + ".yml...");

            File langDir = new File(pl.getDataFolder(), "lang");

            if(!langDir.exists()) {
                langDir.mkdirs();
            }

            // Each bundled language other than the selected one is created too, so the lang folder
            // holds a copy of all of them for editing; the selected one is created last and
            // returned.
            String[] langs = {"en", "de", "ru"};

            for(String l : langs) {
                if(!l.equalsIgnoreCase(lang)) {
                    Debug.log(logger, "Loading lang/" + l + ".yml...");
                    createDocument(langDir, l + ".yml", "lang/" + l + ".yml");
                }
            }

            return createDocument(langDir, lang + ".yml", "lang/" + lang + ".yml");
        } catch (IOException e) {
            logger.severe("Failed to load language file: lang/" + lang + ".yml");
            // Rethrown unchecked; the constructor's catch blocks only surround the migration, so
            // this propagates out of the constructor.
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-reads the "lang" key from the loaded config and replaces the stored language document
     * with the newly loaded one.
     */
    public YamlDocument getNewLang() {
        lang = createLangConfig(config.getString("lang"));
        return lang;
    }

    private YamlDocument createUserConfig() {
        try {
            Debug.log(logger, "Loading config.yml...");
            return createDocument(pl.getDataFolder(), "config.yml", "config.yml");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads folder/child, copying the bundled resource there first if the file is missing. Missing
     * keys are not filled from defaults when read, auto-update merges newer bundled keys when the
     * file's config-version is older than the resource's, and keepAll keeps keys the user added
     * that the resource lacks.
     */
    private YamlDocument createDocument(File folder, String child, String resource) throws IOException {
        return YamlDocument.create(new File(folder, child), pl.getResource(resource), GeneralSettings.builder().setUseDefaults(false).build(), LoaderSettings.builder().setAutoUpdate(true).build(), DumperSettings.DEFAULT, UpdaterSettings.builder().setKeepAll(true).setVersioning(new BasicVersioning("config-version")).build());
    }

    /**
     * Converts an old-layout config.yml once: reads every old value, moves the file to
     * config.yml.old, creates a fresh config.yml from the bundled resource, writes the old values
     * into their new paths, saves, and moves old language files aside.
     */
    private void migrateToNewConfig() throws IOException {
        // A missing file loads as an empty configuration, which has no teleport section and no
        // version, so migration is skipped.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(pl.getDataFolder(), "config.yml"));
        String configVersion = config.getString("config-version");

        if(configVersion == null) {
            configVersion = "";
        }

        // Migration runs when the file has a teleport section or its config-version equals 2
        // ignoring case; otherwise no file is touched.
        if(!config.contains("teleport") && !configVersion.equalsIgnoreCase("2")) {
            Debug.log(logger, "No migration needed for config.yml!");
            return;
        }

        logger.info("Migrating config.yml to new format...");

        // Teleport
        int rtp_min = config.getInt("teleport.min");
        // Absent keys read as 0 for ints and false for booleans, so those are the values the new
        // file receives for anything the old file lacked.
        int rtp_max = config.getInt("teleport.max");
        int rtp_center_x = config.getInt("teleport.center.x");
        int rtp_center_z = config.getInt("teleport.center.z");
        boolean rtp_center_player = config.getBoolean("teleport.center.player");

        // Auto Teleport
        boolean autortp_onfirstjoin = config.getBoolean("auto.onfirstjoin");
        boolean autortp_onjoin = config.getBoolean("auto.onjoin");
        boolean autortp_ondeath = config.getBoolean("auto.ondeath");

        // Blacklist/Whitelist
        List<?> blacklist = config.getList("blacklist");
        List<?> whitelist = config.getList("whitelist");
        boolean whitelist_enabled = config.getBoolean("whitelist-enabled");

        // Titles
        boolean titles_start_enabled = config.getBoolean("titles.start.enabled");
        boolean titles_end_enabled = config.getBoolean("titles.end.enabled");
        // Title timings are kept as text and parsed below, so a stored 20 becomes 20.0 and a
        // missing one leaves the new file's default in place.
        String titles_start_fadeIn = config.getString("titles.start.fadeIn");
        String titles_start_stay = config.getString("titles.start.stay");
        String titles_start_fadeOut = config.getString("titles.start.fadeOut");
        String titles_end_fadeIn = config.getString("titles.end.fadeIn");
        String titles_end_stay = config.getString("titles.end.stay");
        String titles_end_fadeOut = config.getString("titles.end.fadeOut");

        // Messages
        boolean msg_start = config.getBoolean("messages.start");
        boolean msg_end = config.getBoolean("messages.end");

        // Cooldown
        boolean cooldown_enabled = config.getBoolean("cooldown.enabled");
        int cooldown_time = config.getInt("cooldown.time");

        // Move-Timer
        boolean movetimer_enabled = config.getBoolean("movetimer.enabled");
        int movetimer_time = config.getInt("movetimer.time");

        // Prefix
        String prefix = config.getString("prefix");

        // Notify updates on join
        boolean notify_updates_on_join = config.getBoolean("notify-updates-on-join");

        // Rename old config.yml to config.yml.old
        File oldFile = new File(pl.getDataFolder(), "config.yml.old");
        File newFile = new File(pl.getDataFolder(), "config.yml");

        // The rename has to happen before createDocument, otherwise the old file would be loaded
        // instead of a fresh one being created from the bundled resource. A failed rename aborts
        // with an IOException, which makes the constructor disable the plugin.
        if(!newFile.renameTo(oldFile)) {
            logger.severe("Failed to rename config.yml to config.yml.old");
            throw new IOException();
        }

        // Create new config.yml
        this.config = createDocument(pl.getDataFolder(), "config.yml", "config.yml");
        // Values go into the same document held in the config field; after the save, the
        // constructor reloads it from disk anyway.
        YamlDocument nconfig = this.config;

        // Set new config values
        nconfig.set("global.min", rtp_min);
        nconfig.set("global.max", rtp_max);
        nconfig.set("global.center.x", rtp_center_x);
        nconfig.set("global.center.z", rtp_center_z);
        nconfig.set("global.center.player", rtp_center_player);

        nconfig.set("auto-rtp.onfirstjoin", autortp_onfirstjoin);
        nconfig.set("auto-rtp.onjoin", autortp_onjoin);
        nconfig.set("auto-rtp.ondeath", autortp_ondeath);

        // Only the list that was active is carried over, and the list key records which mode
        // applies.
        if(whitelist_enabled) {
            nconfig.set("list", "whitelist");
            nconfig.set("whitelist", whitelist);
        } else {
            nconfig.set("list", "blacklist");
            nconfig.set("blacklist", blacklist);
        }

        nconfig.set("global.titles.start.enabled", titles_start_enabled);
        nconfig.set("global.titles.end.enabled", titles_end_enabled);
        // Each timing is guarded for null because Float.parseFloat throws on null.
        if(titles_start_fadeIn != null) nconfig.set("global.titles.start.fadeIn", Float.parseFloat(titles_start_fadeIn));
        if(titles_start_stay != null) nconfig.set("global.titles.start.stay", Float.parseFloat(titles_start_stay));
        if(titles_start_fadeOut != null) nconfig.set("global.titles.start.fadeOut", Float.parseFloat(titles_start_fadeOut));
        if(titles_end_fadeIn != null) nconfig.set("global.titles.end.fadeIn", Float.parseFloat(titles_end_fadeIn));
        if(titles_end_stay != null) nconfig.set("global.titles.end.stay", Float.parseFloat(titles_end_stay));
        if(titles_end_fadeOut != null) nconfig.set("global.titles.end.fadeOut", Float.parseFloat(titles_end_fadeOut));

        nconfig.set("global.messages.start", msg_start);
        nconfig.set("global.messages.end", msg_end);

        nconfig.set("global.cooldown.enabled", cooldown_enabled);
        nconfig.set("global.cooldown.time", cooldown_time);

        nconfig.set("global.movetimer.enabled", movetimer_enabled);
        nconfig.set("global.movetimer.time", movetimer_time);

        nconfig.set("prefix", prefix);

        nconfig.set("notify-updates-on-join", notify_updates_on_join);

        // Save new config.yml
        nconfig.save();

        // Rename all old language files to .old
        File langDir = new File(pl.getDataFolder(), "lang");
        // Every .yml in the lang folder is moved to .yml.old so createLangConfig afterwards
        // regenerates the bundled languages from the jar; a failed rename only logs a warning and
        // leaves that file in place.
        if(langDir.exists()) {
            for(File langFile : langDir.listFiles()) {
                if(langFile.isFile() && langFile.getName().endsWith(".yml")) {
                    File oldLangFile = new File(langDir, langFile.getName() + ".old");
                    if(!langFile.renameTo(oldLangFile)) {
                        logger.warning("Failed to rename " + langFile.getName() + " to " + langFile.getName() + ".old");
                    }
                }
            }
        }

        logger.info("Migration complete!");
        logger.info("NOTE: You need to migrate your language files manually if you made changes to them!");
    }
}
