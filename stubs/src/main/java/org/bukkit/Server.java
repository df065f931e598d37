// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    List<World> getWorlds();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();

    String getName();

    String getVersion();

    boolean getOnlineMode();
}
