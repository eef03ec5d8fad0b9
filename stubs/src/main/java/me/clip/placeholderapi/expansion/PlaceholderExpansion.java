// Stand-in of PlaceholderAPI's expansion type (not the real plugin).
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** True when the expansion stays registered across PlaceholderAPI reloads. */
    public boolean persist() { return false; }

    /** The placeholder's value, or null when the expansion has none of that name. */
    public String onPlaceholderRequest(Player player, String params) { return null; }

    public boolean register() { return PlaceholderAPI.registerExpansion(this); }
}
