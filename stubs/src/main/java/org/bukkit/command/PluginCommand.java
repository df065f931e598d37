// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.command;

import java.util.List;

/** A command from plugin.yml, handed to the executor that the plug-in sets. */
public final class PluginCommand extends Command {

    private final List<String> aliases;
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(List<String> aliases, String usage) {
        this.aliases = aliases;
        this.usage = usage;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Prints the usage when the executor returns false. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, there is no enabled or permission check here, and the usage is sent
        // without replacing <command>.
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled)
            sender.sendMessage(usage);
        return handled;
    }
}
