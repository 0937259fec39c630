// Stand-in for the game server's API.
package org.bukkit.plugin.java;

import java.nio.file.Path;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private Path configFile;
    private FileConfiguration config;

    public final void init(Server server, Path configFile) {
        this.server = server;
        this.configFile = configFile;
    }

    public void onEnable() {}

    public void onDisable() {}

    public Command getCommand(String name) { return server.getCommand(name); }

    public Server getServer() { return server; }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Unlike Bukkit, this merges no defaults from the jar's config.yml.
     */
    public void reloadConfig() { config = new FileConfiguration(configFile); }

    public void saveConfig() { config.save(configFile); }
}
