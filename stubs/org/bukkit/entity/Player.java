// Stand-in for the game server's API.
package org.bukkit.entity;

import java.net.InetSocketAddress;

public class Player {
    private final InetSocketAddress address;
    private String kickMessage;

    public Player(InetSocketAddress address) { this.address = address; }

    public InetSocketAddress getAddress() { return address; }

    /**
     * Only records the message, whereas Bukkit disconnects.
     */
    public void kickPlayer(String message) { kickMessage = message; }

    public String getKickMessage() { return kickMessage; }
}
