/*
 * Drives the whitelist plug-in through the stub server, with the test itself acting as the command
 * sender and keeping the last reply. Each start() builds a fresh server on the same temporary
 * folder and replays the given commands, so a second start() reads back the saved config the way a
 * restart would. The tests check login results and kicks on join, and they check refused commands
 * by the text of the reply.
 */
package me.selnolin.whitelistplus;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.player.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class WhitelistplusTest implements CommandSender {
    private static final String AWAY = "You are not whitelisted on this server.";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private String reply;
    /**
     * The tests toggle this per command, and hasPermission grants only the exact node
     * whitelistplus.admin, so every other permission is always denied.
     */
    private boolean admin = true;

    public void sendMessage(String message) { reply = message; }

    public boolean hasPermission(String permission) { return admin && permission.equals("whitelistplus.admin"); }

    /**
     * Each server loads the plug-in again, so state survives between calls only through files
     * under the temporary folder.
     */
    private Server start(String... lines) throws Exception {
        Server server = new Server(folder.getRoot().toPath());
        for (String line : lines) server.dispatch(this, line);
        return server;
    }

    @Test public void addedAddressJoinsAfterRestart() throws Exception {
        assertEquals("joined", start("ipwl add 127.0.0.1").login("127.0.0.1"));
        assertEquals("joined", start().login("127.0.0.1"));
    }

    @Test public void removedAddressIsTurnedAway() throws Exception {
        assertEquals("turned away: " + AWAY, start("ipwl add 127.0.0.1", "ipwl remove 127.0.0.1").login("127.0.0.1"));
    }

    @Test public void reloadReadsEditedConfig() throws Exception {
        Server server = start("ipwl add 127.0.0.1");
        Files.writeString(folder.getRoot().toPath().resolve("plugins/Whitelistplus/config.yml"), "whitelist: 127.0.0.3");
        server.dispatch(this, "ipwl reload");
        assertEquals("joined", server.login("127.0.0.3"));
        assertEquals("turned away: " + AWAY, server.login("127.0.0.1"));
    }

    @Test public void unlistedJoinIsKicked() throws Exception {
        Player player = new Player(new InetSocketAddress("127.0.0.2", 0));
        start().fire(new PlayerJoinEvent(player));
        assertEquals(AWAY, player.getKickMessage());
    }

    @Test public void badCommandsAreRefused() throws Exception {
        Server server = start("ipwl add 127.0.0.1");
        // Even slots hold a command and odd slots hold a fragment its reply must contain; the
        // fragment "permission" also means the command runs without admin rights.
        String[] cases = {"ipwl add 1.2.3", "not valid", "ipwl add 1.2.3.256", "not valid", "ipwl add a.b.c.d", "not valid", "ipwl add 01.2.3.4", "not valid", "ipwl add 1.2.3.4.", "not valid",
            "ipwl add", "Usage", "ipwl list 1.2.3.4", "Usage", "ipwl add 127.0.0.1", "already", "ipwl remove 1.2.3.4",
            "not on", "ipwl add 1.2.3.4", "permission", "ipwl reload", "permission"};
        for (int i = 0; i < cases.length; i += 2) {
            // Cleared so a reply left over from the previous case cannot pass this one; if no
            // reply is sent, contains throws on null and the test fails.
            reply = null;
            // For example, the pair "ipwl reload" and "permission" runs with admin false.
            admin = !cases[i + 1].equals("permission");
            server.dispatch(this, cases[i]);
            assertTrue(cases[i], reply.contains(cases[i + 1]));
        }
    }
}
