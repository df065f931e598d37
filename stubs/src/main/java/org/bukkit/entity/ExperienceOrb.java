// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.entity;

import org.bukkit.World;

public class ExperienceOrb extends Entity {

    public ExperienceOrb(World world) {
        super(world);
    }
}
