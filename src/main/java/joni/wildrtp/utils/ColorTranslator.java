package joni.wildrtp.utils;

import org.bukkit.ChatColor;

public class ColorTranslator {

    /**
     * Turns the & colour and format codes of a config or language text into Minecraft's.
     */
    public static String translateColor(String string) {
        return ChatColor.translateAlternateColorCodes('&', string);
    }
}
