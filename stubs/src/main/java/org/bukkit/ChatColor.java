// Stand-in of the Bukkit API type of this name, written for this plug-in; not the real API.
package org.bukkit;

/**
 * Only seven of Bukkit's codes exist here.
 */
public enum ChatColor {
    DARK_GRAY('8'),
    GRAY('7'),
    GREEN('a'),
    RED('c'),
    LIGHT_PURPLE('d'),
    GOLD('6'),
    BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
