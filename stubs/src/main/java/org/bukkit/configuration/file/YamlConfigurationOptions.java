// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit.configuration.file;

public final class YamlConfigurationOptions {

    String header;
    boolean copyDefaults;

    /** The text written as comment lines at the top of the file. */
    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** Whether saving writes the defaults that are not set. */
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }
}
