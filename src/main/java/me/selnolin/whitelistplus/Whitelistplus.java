/*
 * Keeps a set of allowed IPv4 address strings in memory and persists it in the plugin config under
 * "whitelist". At startup and on "/ipwl reload", the set is refilled from the config. "/ipwl add"
 * and "/ipwl remove" change the set and write it straight back to the config file. Login and join
 * events check the player's address against the same set and turn away any address not in it.
 */
package me.selnolin.whitelistplus;

import static org.bukkit.ChatColor.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Whitelistplus extends JavaPlugin implements CommandExecutor, Listener {
    /**
     * This is the only set the login and join checks read; it is stored as one string with entries
     * joined by comma and space.
     */
    private Set<String> whitelist = new HashSet<>();
    private FileConfiguration config;

    @Override
    public void onEnable() {
        // Filling the set before the listener is registered means the first login is already
        // checked against the saved list.
        reloadWhitelist(); // Načteme whitelist při spuštění pluginu
        getCommand("ipwl").setExecutor(this); // Registrace příkazů
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        // Plugin je vypnut, ale není potřeba cokoliv dělat.
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("ipwl")) {
            // "reload" is handled here because handleIPWLCommand needs two arguments and would
            // answer a bare "/ipwl reload" with the usage text.
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("whitelistplus.admin")) {
                    sender.sendMessage(RED + "You need the permission " + WHITE + "(whitelistplus.admin)" + RED + " to do that!");
                    return true;
                }

                // reloadConfig must come first so that getConfig inside reloadWhitelist returns
                // the freshly read file, not the cached copy.
                reloadConfig(); // Reload configu
                reloadWhitelist(); // Reload whitelistu

                sender.sendMessage(GREEN + "Config reloaded.");
                return true;
            }

            return handleIPWLCommand(sender, args); // Handle commands add and remove
        }
        return false;
    }

    private boolean handleIPWLCommand(CommandSender sender, String[] args) {

        if (!sender.hasPermission("whitelistplus.admin")) {
            sender.sendMessage(RED + "You need the permission " + WHITE + "whitelistplus.admin" + RED + " to do that!");
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage("Usage: /ipwl add | remove | reload [<IP>]");
            return true;
        }

        String ip = args[1];

        // Kontrola, zda se jedná o číselnou IP adresu
        if (!isNumericIP(ip)) {
            sender.sendMessage(RED + "This is not valid IP adress" + GRAY+ "(format: 0.255.127.69)");
            return true;
        }

        if (args[0].equalsIgnoreCase("add")) {
            if (whitelist.contains(ip)) {
                sender.sendMessage(YELLOW + "IP adress " + RESET + ip + YELLOW + " is already on the whitelist.");
            } else {
                whitelist.add(ip);
                sender.sendMessage(GREEN + "IP adress " + RESET + ip + GREEN + " has been added to the whitelist.");
                saveWhitelistToConfig();
            }
        } else if (args[0].equalsIgnoreCase("remove")) {
            if (!whitelist.contains(ip)) {
                sender.sendMessage(YELLOW + "IP adress " + RESET + ip + YELLOW + " is not on whitelist.");
            } else {
                whitelist.remove(ip);
                sender.sendMessage(RED + "IP adress " + RESET + ip + RED + " has been removed from the whitelist.");
                saveWhitelistToConfig();
            }
        } else {
            sender.sendMessage("Usage: /ipwl add | remove | reload [<IP>]");
        }

        return true;
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        // getHostAddress gives the textual form of the address, the same form as the strings added
        // by the add command.
        String ip = event.getAddress().getHostAddress();
        if (!whitelist.contains(ip)) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "You are not whitelisted on this server.");
        }
    }

    /**
     * This repeats the login check as a second gate that uses the same set.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String ip = player.getAddress().getAddress().getHostAddress();
        if (!whitelist.contains(ip)) {
            player.kickPlayer("You are not whitelisted on this server.");
        }
    }

    private void reloadWhitelist() {
        config = getConfig();
        // The set is cleared first so that entries removed from the file do not stay allowed.
        whitelist.clear(); // Vymaž současný whitelist

        // Načti nový whitelist z configu
        whitelist.addAll(Arrays.asList(config.getString("whitelist", "").split(", ")));
    }

    private void saveWhitelistToConfig() {
        // The join order follows HashSet iteration, so the saved order can differ from the order
        // of adding; the separator must match the one split on in reloadWhitelist.
        config.set("whitelist", String.join(", ", whitelist));
        saveConfig();
    }

    private boolean isNumericIP(String ip) {
        try {
            // The -1 limit keeps trailing empty parts, so "1.2.3." gives four parts, and parseInt
            // then rejects the empty last part.
            String[] parts = ip.split("\\.", -1);
            if (parts.length != 4) {
                return false;
            }
            for (String part : parts) {
                int num = Integer.parseInt(part);
                // The round-trip check rejects leading zeros and signs: "01" parses to 1, and "1"
                // is not equal to "01", so it fails; "-1" fails the range check.
                if (num < 0 || num > 255 || !part.equals(String.valueOf(num))) {
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
