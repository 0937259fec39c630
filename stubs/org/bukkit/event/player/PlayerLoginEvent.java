// Stand-in for the game server's API.
package org.bukkit.event.player;

import java.net.InetAddress;
import org.bukkit.entity.Player;

public class PlayerLoginEvent {
    public enum Result { KICK_OTHER }

    private final Player player;

    public PlayerLoginEvent(Player player) { this.player = player; }

    public InetAddress getAddress() { return player.getAddress().getAddress(); }

    /**
     * Kicks at once, whereas Bukkit only records the outcome.
     */
    public void disallow(Result result, String message) { player.kickPlayer(message); }
}
