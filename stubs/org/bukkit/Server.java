// Stand-in for the game server that loads the plug-in.
package org.bukkit;

import java.lang.reflect.*;
import java.net.*;
import java.nio.file.Path;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final JavaPlugin plugin;

    public Server(Path folder) throws Exception {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        for (String name : ((Map<String, ?>) description.get("commands")).keySet()) commands.put(name, new Command(name));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, folder.resolve("plugins/" + description.get("name") + "/config.yml"));
        plugin.onEnable();
    }

    public Command getCommand(String name) { return commands.get(name); }

    public Server getPluginManager() { return this; }

    /**
     * The plugin argument is ignored, whereas Bukkit ties each listener to its plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public void fire(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Unlike Bukkit, handlers have no priorities and run in reflection order.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
            }
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" +");
        Command command = commands.get(words[0]);
        // Bukkit would show the command's usage from plugin.yml on false; this stub sends a fixed
        // line.
        if (command == null || !command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) sender.sendMessage("Unknown or failed command: " + line);
    }

    public String login(String address) throws Exception {
        Player player = new Player(new InetSocketAddress(address, 0));
        fire(new PlayerLoginEvent(player));
        if (player.getKickMessage() != null) return "turned away: " + player.getKickMessage();
        fire(new PlayerJoinEvent(player));
        return player.getKickMessage() == null ? "joined" : "kicked: " + player.getKickMessage();
    }

    public void sendMessage(String message) { System.out.println(message); }

    public boolean hasPermission(String permission) { return true; }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of(""));
        Scanner input = new Scanner(System.in);
        for (String line; input.hasNextLine() && !(line = input.nextLine().trim()).equals("stop"); ) {
            if (line.startsWith("login ")) server.sendMessage(server.login(line.substring(6)));
            else if (!line.isEmpty()) server.dispatch(server, line);
        }
        server.plugin.onDisable();
    }
}
