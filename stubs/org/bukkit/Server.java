// Paper server stand-in: loads the plug-in by plugin.yml and runs typed lines.
package org.bukkit;

import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    public final Map<String, Command> commands = new HashMap<>();
    public final JavaPlugin plugin;
    private final Map<String, Player> players = new HashMap<>();
    private final Set<String> defaults = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    // Enables the plug-in; data folder plugins/<name>/
    public Server() throws ReflectiveOperationException {
        Map<String, ?> yml = new org.yaml.snakeyaml.Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<?, ?>>) yml.get("commands")).forEach((name, c) -> commands.put(name, new Command((String) c.get("usage"))));
        ((Map<String, Map<?, ?>>) yml.get("permissions")).forEach((name, p) -> { if (p.get("default") == Boolean.TRUE) defaults.add(name); });
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(this, java.nio.file.Path.of("plugins", (String) yml.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server();
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop"); ) {
            if (!line.isEmpty()) server.run(line);
        }
        server.plugin.onDisable();
    }

    /**
     * Returns the server itself, unlike Bukkit, where getPluginManager gives a separate
     * PluginManager.
     */
    public Server getPluginManager() { return this; }

    /**
     * Ignores the plug-in argument, unlike Bukkit, which ties each listener to its plug-in.
     */
    public void registerEvents(Listener listener, org.bukkit.plugin.Plugin plugin) { listeners.add(listener); }

    public Player player(String name) { return players.computeIfAbsent(name, n -> new Player(n, new HashSet<>(defaults))); }

    public void run(String line) throws ReflectiveOperationException {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "give" -> player(words[1]).getInventory().setItemInMainHand(
                    new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
            case "click" -> {
                InventoryClickEvent event = new InventoryClickEvent(player(words[1]), Integer.parseInt(words[2]));
                for (Listener listener : listeners) for (java.lang.reflect.Method method : listener.getClass().getMethods()) {
                    // Calls matching handlers in list order, unlike Bukkit, which honours priority
                    // and ignoreCancelled.
                    if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
                }
            }
            case "inv" -> CommandSender.show(words[1] + "'s " + player(words[1]).getInventory());
            default -> {
                CommandSender sender = words[0].equals("console") ? new CommandSender("console", null) : player(words[0]);
                Command command = commands.get(words[1]);
                if (!command.executor.onCommand(sender, command, words[1], Arrays.copyOfRange(words, 2, words.length))) {
                    sender.sendMessage(command.usage.replace("<command>", words[1]));
                }
            }
        }
    }
}
