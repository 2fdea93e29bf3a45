// Paper server API stand-in.
package org.bukkit.command;

import java.util.*;

public class CommandSender {
    // All that players see, without colours
    public static final List<String> shown = new ArrayList<>();
    public final Set<String> permissions; // null holds all
    private final String name;

    public CommandSender(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public static void show(String text) {
        shown.add(text = org.bukkit.ChatColor.stripColor(text));
        System.out.println(text);
    }

    public String getName() { return name; }

    public boolean hasPermission(String permission) { return permissions == null || permissions.contains(permission); }

    /**
     * Logs to shown with the name prefixed, while Bukkit sends the bare text to this sender only.
     */
    public void sendMessage(String message) { show(name + ": " + message); }
}
