// Stand-in for the game server's API.
package org.bukkit;

public enum ChatColor {
    GREEN, RED, YELLOW, WHITE, GRAY, RESET;

    @Override
    public String toString() { return "\u00a7" + "acef7r".charAt(ordinal()); }
}
