// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.command;

/** A command of plugin.yml, with the executor and tab completer that the plugin set. */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name) { super(name); }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }
    public CommandExecutor getExecutor() { return executor; }
    public TabCompleter getTabCompleter() { return tabCompleter; }
}
