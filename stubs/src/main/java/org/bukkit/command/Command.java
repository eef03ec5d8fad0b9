// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.command;

public class Command {
    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
}
