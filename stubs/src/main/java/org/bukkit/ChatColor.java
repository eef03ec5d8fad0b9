// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), WHITE('f');

    private final char code;

    ChatColor(char code) { this.code = code; }

    /** Turns altChar followed by a colour or format code into the section sign and that code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altChar)) + "(?=[0-9a-fA-Fk-oK-OrRxX])", "\u00a7");
    }

    @Override
    public String toString() { return "\u00a7" + code; }
}
