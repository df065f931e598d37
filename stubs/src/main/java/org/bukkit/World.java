// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

/**
 * Bukkit's World is an interface, not a class.
 */
public class World {

    private final List<Entity> entities = new ArrayList<>();

    /** A copy of the live entities, so callers may remove entities while they go through it. */
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
