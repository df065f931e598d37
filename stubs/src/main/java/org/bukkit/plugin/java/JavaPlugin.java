// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** The base of a plug-in's main class, which the server creates from plugin.yml. */
public abstract class JavaPlugin implements Plugin {

    private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<>();

    private PluginDescriptionFile description;
    private File dataFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private boolean enabled;

    /** Called by the server before enabling: the description, the data folder and the commands of plugin.yml. */
    @SuppressWarnings("unchecked")
    public final void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
        description.getCommands().forEach((name, settings) -> {
            List<String> aliases = (List<String>) settings.getOrDefault("aliases", Collections.emptyList());
            commands.put(name, new PluginCommand(aliases, String.valueOf(settings.getOrDefault("usage", "/" + name))));
        });
        loaded.put(getClass(), this);
    }

    /** Called by the server: enabling calls onEnable, disabling onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled)
            return;
        this.enabled = enabled;
        if (enabled)
            onEnable();
        else
            onDisable();
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Gives null for a class not yet initialised, where Bukkit throws.
        return clazz.cast(loaded.get(clazz));
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Logger getLogger() {
        // A plain named logger here; Bukkit gives each plug-in a logger that prefixes its name.
        return Logger.getLogger(description.getName());
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void onEnable() { }

    public void onDisable() { }
}
