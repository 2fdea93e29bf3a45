// Paper server API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.*;

// Clicks move no items here: nothing to cancel
public record InventoryClickEvent(Player getWhoClicked, int slot) {
    public Inventory getView() { return getWhoClicked.openInventory; }

    public ItemStack getCurrentItem() { return getView().slots()[slot]; }

    public void setCancelled(boolean cancelled) {}
}
