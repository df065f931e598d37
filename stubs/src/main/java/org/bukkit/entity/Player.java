// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** A player, who prints each message it receives with its name in front. */
public class Player extends Entity implements CommandSender {

    private final String name;
    private boolean op;

    public Player(World world, String name) {
        super(world);
        this.name = name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** No permission is declared here, so each one is held by ops only, as the server's default. */
    @Override
    public boolean hasPermission(String permission) {
        return isOp();
    }

    @Override
    public void sendMessage(String message) {
        // Printed to standard output here; Bukkit sends it to the player's client.
        System.out.println(name + ": " + message);
    }
}
