// Paper server API stand-in.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.*;
import org.bukkit.*;
import org.bukkit.inventory.*;

public class Player extends org.bukkit.command.CommandSender {
    private final Inventory inventory = new Inventory(new ItemStack[36], "inventory");
    public Inventory openInventory;

    public Player(String name, Set<String> permissions) { super(name, permissions); }

    /**
     * The UUID comes from the name alone, unlike Paper, which takes it from the player's profile.
     */
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(getName().getBytes()); }

    public Inventory getInventory() { return inventory; }

    public World getWorld() { return new World(); }

    public Location getLocation() { return new Location(getName()); }

    public EntityScheduler getScheduler() { return new EntityScheduler(); }

    public void openInventory(Inventory window) { show(getName() + " sees " + (openInventory = window)); }

    public void closeInventory() { openInventory = null; }
}
