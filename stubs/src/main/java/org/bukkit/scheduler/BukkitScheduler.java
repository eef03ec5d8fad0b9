// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the main thread at the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs the task on the main thread after that many ticks. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
