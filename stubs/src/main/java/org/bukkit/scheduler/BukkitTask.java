// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.scheduler;

/**
 * Lacks Bukkit's getTaskId and cancel.
 */
public interface BukkitTask {
}
