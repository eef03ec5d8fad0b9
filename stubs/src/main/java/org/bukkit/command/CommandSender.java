// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

/** The console, or a player. What it receives is printed on a line that names it. */
public class CommandSender {
    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;

    public CommandSender(String name) { this.name = name; }

    public String getName() { return name; }
    public void sendMessage(String message) { Bukkit.getServer().print(name, "chat: " + message); }
    public void setOp(boolean op) { this.op = op; }
    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    /** What perm set, else the node's default from plugin.yml (true, false, op, not op), else op. */
    public boolean hasPermission(String node) {
        if (permissions.containsKey(node)) return permissions.get(node);
        String fallback = Bukkit.getServer().permissionDefaults.getOrDefault(node, "op");
        return switch (fallback.toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }
}
