/*
 * Resolves the random-teleport settings for one player's current world from a YAML config once, in
 * the constructor, and exposes them through getters. Each key is read under custom.<world> when
 * that section exists and holds the key, and otherwise under global, so a custom section may
 * override only some keys. Block names and biome keys are parsed into Material and Biome sets; bad
 * entries are logged and skipped. isWorldAllowed separately applies the top-level whitelist or
 * blacklist mode to the player's world.
 */
package joni.wildrtp.utils.location;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.random.RandomPointShape;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;

public class SafeLocationRequest {

    private final Player player;
    /**
     * Top-level list mode read by isWorldAllowed; only blacklist and whitelist, in any case, have
     * an effect.
     */
    private final String list;
    private final World playerWorld;
    /**
     * Where the search runs; this is playerWorld unless tp-in-other-world names another world.
     */
    private final World targetWorld;
    private final RandomPointShape shape;
    private final int startRadius;
    private final int endRadius;
    private final int maxTries;
    private final int originX;
    private final int originZ;
    private final Set<Material> blacklistedBlocks;
    private final Set<Biome> blacklistedBiomes;

    private final int cooldown;
    private final int movetimer;
    private final boolean isCooldown;
    private final boolean isMovetimer;

    private final boolean titles_start_enabled;
    private final float titles_start_stay;
    private final float titles_start_fadeIn;
    private final float titles_start_fadeOut;

    private final boolean titles_end_enabled;
    private final float titles_end_stay;
    private final float titles_end_fadeIn;
    private final float titles_end_fadeOut;

    private final boolean msg_start;
    private final boolean msg_end;

    private final String sound_start;
    private final String sound_end;
    private final String sound_movetimer;

    private final YamlDocument config;

    private final String prefix;

    /**
     * Optional Y limits; null means the config gave no usable value and no limit applies.
     */
    private Integer y_min = null;
    private Integer y_max = null;

    public SafeLocationRequest(Player player, YamlDocument config, Logger log) {
        this.player = player;
        this.playerWorld = player.getWorld();
        this.list = config.getString("list");
        this.blacklistedBlocks = new HashSet<>();
        this.blacklistedBiomes = new HashSet<>();
        this.config = config;

        String worldName = playerWorld.getName();

        // prefix must be settled before the first getActivePath call, since every later lookup
        // builds on it.
        if (!config.contains("custom." + worldName)) {
            this.prefix = "global";
            Debug.log(log, "Using global config for " + worldName);
        } else {
            this.prefix = "custom." + worldName;
            Debug.log(log, "Using custom config for " + worldName);
        }

        String tpToOtherWorld = config.getString(getActivePath(".tp-in-other-world"));
        Debug.log(log, "TP to other world: " + tpToOtherWorld);

        // Missing, blank or false in any case keeps the player's own world. Any other text is
        // taken as a world name, and if Bukkit.getWorld finds no loaded world by that name the
        // constructor throws IllegalArgumentException.
        if (tpToOtherWorld == null || tpToOtherWorld.isBlank() || tpToOtherWorld.equalsIgnoreCase("false")) {
            this.targetWorld = playerWorld;
        } else {
            this.targetWorld = Bukkit.getWorld(tpToOtherWorld);
            if (this.targetWorld == null) {
                throw new IllegalArgumentException("Invalid world specified in config: " + tpToOtherWorld);
            }
        }

        // SQUARE is the default passed to getString. An explicitly blank value falls back to
        // global.shape instead. An unknown name makes valueOf throw IllegalArgumentException.
        String shape_string = config.getString(getActivePath(".shape"), "SQUARE");

        if (shape_string == null || shape_string.isBlank()) {
            this.shape = RandomPointShape.valueOf(config.getString("global.shape").toUpperCase());
        } else {
            this.shape = RandomPointShape.valueOf(shape_string.toUpperCase());
        }

        this.startRadius = config.getInt(getActivePath(".min"));
        this.endRadius = config.getInt(getActivePath(".max"));

        if (startRadius == 0 && endRadius == 0) log.warning("startRadius and endRadius are 0! Is this on purpose?");

        // max-tries is read only at the top level, never per world, and is 25 when absent.
        this.maxTries = config.getInt("max-tries", 25);

        Debug.log(log, "Radius is [" + startRadius + ", " + endRadius + "]");
        Debug.log(log, "Max tries set to " + maxTries);

        // With center.player true the search is centred on the player's block position at request
        // time; otherwise on the configured center.x and center.z.
        if (config.getBoolean(getActivePath(".center.player"))) {
            Location plocation = player.getLocation();
            this.originX = plocation.getBlockX();
            this.originZ = plocation.getBlockZ();
        } else {
            this.originX = config.getInt(getActivePath(".center.x"));
            this.originZ = config.getInt(getActivePath(".center.z"));
        }

        Debug.log(log, "Origin: " + originX + ", " + originZ);

        List<String> stringBlocks = config.getStringList(getActivePath(".blocks"));
        for (String block : stringBlocks) {
            try {
                // Names are upper-cased to match Material constants, so stone and STONE both
                // resolve; an unknown name only produces a warning.
                this.blacklistedBlocks.add(Material.valueOf(block.toUpperCase()));
            } catch (IllegalArgumentException e) {
                log.warning("Invalid block in config at " + prefix + ".blocks: " + block);
            }
        }

        Debug.log(log, "Blacklisted blocks: " + this.blacklistedBlocks);

        List<String> stringBiomes = config.getStringList(getActivePath(".biomes"));
        for (String biomeName : stringBiomes) {
            try {
                // Entries are matched case-insensitively as namespaced keys. plains becomes
                // minecraft:plains, while a:b:c splits only at the first colon into namespace a
                // and key b:c.
                String lowerBiome = biomeName.toLowerCase();
                NamespacedKey key;

                if (lowerBiome.contains(":")) {
                    String[] parts = lowerBiome.split(":", 2);
                    key = new NamespacedKey(parts[0], parts[1]);
                } else {
                    key = NamespacedKey.minecraft(lowerBiome);
                }

                Biome biome = Registry.BIOME.get(key);

                if (biome != null) {
                    this.blacklistedBiomes.add(biome);
                    Debug.log(log, "Blacklisted biome: " + biomeName);
                } else {
                    log.warning("Invalid biome in config at " + prefix + ".biomes: " + biomeName);
                }
            } catch (Exception e) {
                log.warning("Could not parse biome from config at " + prefix + ".biomes: " + biomeName);
            }
        }

        this.cooldown = config.getInt(getActivePath(".cooldown.time"));
        this.movetimer = config.getInt(getActivePath(".movetimer.time"));
        this.isCooldown = config.getBoolean(getActivePath(".cooldown.enabled"));
        this.isMovetimer = config.getBoolean(getActivePath(".movetimer.enabled"));

        this.titles_start_enabled = config.getBoolean(getActivePath(".titles.start.enabled"));
        this.titles_start_stay = config.getFloat(getActivePath(".titles.start.stay"));
        this.titles_start_fadeIn = config.getFloat(getActivePath(".titles.start.fadeIn"));
        this.titles_start_fadeOut = config.getFloat(getActivePath(".titles.start.fadeOut"));

        this.titles_end_enabled = config.getBoolean(getActivePath(".titles.end.enabled"));
        this.titles_end_stay = config.getFloat(getActivePath(".titles.end.stay"));
        this.titles_end_fadeIn = config.getFloat(getActivePath(".titles.end.fadeIn"));
        this.titles_end_fadeOut = config.getFloat(getActivePath(".titles.end.fadeOut"));

        this.msg_start = config.getBoolean(getActivePath(".messages.start"));
        this.msg_end = config.getBoolean(getActivePath(".messages.end"));

        this.sound_start = config.getString(getActivePath(".sound.start"));
        this.sound_end = config.getString(getActivePath(".sound.end"));
        this.sound_movetimer = config.getString(getActivePath(".movetimer.sound-canceled"));

        // Y limits are read as text so a blank value or the word null in any case leaves the limit
        // unset. Any other text goes to Integer.parseInt, which throws NumberFormatException on
        // non-numeric input, and nothing here catches it.
        if (config.contains(getActivePath(".y-max"))) {
            String val = config.getString(getActivePath(".y-max"));
            if (val != null && !val.isBlank() && !val.equalsIgnoreCase("null")) {
                this.y_max = Integer.parseInt(val);
            }
        }
        if (config.contains(getActivePath(".y-min"))) {
            String val = config.getString(getActivePath(".y-min"));
            if (val != null && !val.isBlank() && !val.equalsIgnoreCase("null")) {
                this.y_min = Integer.parseInt(val);
            }
        }

        Debug.log(log, "Blacklisted biomes: " + this.blacklistedBiomes);
    }

    /**
     * Falls back per key, not per section: if a custom section sets only max, custom.<world>.max
     * is used while min still comes from global.min.
     */
    private String getActivePath(String path) {
        return config.contains(prefix + path) ? prefix + path : "global" + path;
    }

    /**
     * Checks the player's current world, not targetWorld. Any list value other than blacklist or
     * whitelist allows every world.
     */
    public boolean isWorldAllowed() {
        if (list.equalsIgnoreCase("blacklist")) {
            return !config.getStringList("blacklist").contains(playerWorld.getName());
        }
        if (list.equalsIgnoreCase("whitelist")) {
            return config.getStringList("whitelist").contains(playerWorld.getName());
        }
        return true;
    }

    public Player getPlayer() { return player; }
    public Integer getY_min() { return y_min; }
    public Integer getY_max() { return y_max; }
    public String getSound_start() { return sound_start; }
    public String getSound_end() { return sound_end; }
    public String getSound_movetimer() { return sound_movetimer; }
    public boolean isMsg_start() { return msg_start; }
    public boolean isMsg_end() { return msg_end; }
    public boolean getTitles_start_enabled() { return titles_start_enabled; }
    public float getTitles_start_stay() { return titles_start_stay; }
    public float getTitles_start_fadeIn() { return titles_start_fadeIn; }
    public float getTitles_start_fadeOut() { return titles_start_fadeOut; }
    public boolean getTitles_end_enabled() { return titles_end_enabled; }
    public float getTitles_end_stay() { return titles_end_stay; }
    public float getTitles_end_fadeIn() { return titles_end_fadeIn; }
    public float getTitles_end_fadeOut() { return titles_end_fadeOut; }
    public int getCooldownTime() { return cooldown; }
    public int getMovetimerTime() { return movetimer; }
    public boolean isCooldown() { return isCooldown; }
    public boolean isMovetimer() { return isMovetimer; }
    public World getTargetWorld() { return targetWorld; }
    /**
     * Both blacklist getters return the internal HashSets themselves, so a caller that modifies
     * them changes this request's state.
     */
    public Set<Material> getBlacklistedBlocks() { return blacklistedBlocks; }
    public Set<Biome> getBlacklistedBiomes() { return blacklistedBiomes; }
    public RandomPointShape getShape() { return shape; }
    public int getStartRadius() { return startRadius; }
    public int getEndRadius() { return endRadius; }
    public int getMaxTries() { return maxTries; }
    public int getOriginX() { return originX; }
    public int getOriginZ() { return originZ; }
}
