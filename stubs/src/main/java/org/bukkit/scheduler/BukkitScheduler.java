// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Delays and periods are counted in server ticks; each task runs on the server thread. */
public interface BukkitScheduler {

    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTask(Plugin plugin, Runnable task);

    void cancelTasks(Plugin plugin);
}
