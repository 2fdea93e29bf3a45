// Paper server API stand-in.
package org.bukkit;

public class World {
    public void dropItemNaturally(Location location, org.bukkit.inventory.ItemStack item) {
        // Only prints a line, unlike Bukkit, which spawns an item entity in the world.
        org.bukkit.command.CommandSender.show("dropped at " + location.playerName() + "'s feet: " + item);
    }
}
