// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.entity;

import org.bukkit.World;

/** A plain entity, which lives in the world it is made in until it is removed. */
public class Entity {

    private final World world;

    public Entity(World world) {
        this.world = world;
        world.addEntity(this);
    }

    public void remove() {
        world.removeEntity(this);
    }
}
