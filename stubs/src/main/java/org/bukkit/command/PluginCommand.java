// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.command;

import java.util.List;

/** A command from plugin.yml, handed to the executor that the plug-in sets. */
public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, String usage) {
        super(name, aliases, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Prints the usage when the executor returns false. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled)
            sender.sendMessage(getUsage());
        return handled;
    }
}
