// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.command;

/**
 * Has no name or aliases, unlike Bukkit's Command.
 */
public abstract class Command {
}
