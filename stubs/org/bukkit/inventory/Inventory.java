// Paper server API stand-in.
package org.bukkit.inventory;

import java.util.*;

public record Inventory(ItemStack[] slots, String getTitle) {
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Fills only empty slots, unlike Bukkit, which first tops up matching partial stacks.
            int slot = Arrays.asList(slots).indexOf(null);
            if (slot < 0) left.put(i, items[i]); else slots[slot] = items[i];
        }
        return left;
    }

    // Slot 0 is a player's main hand
    public ItemStack getItemInMainHand() { return slots[0] == null ? new ItemStack(org.bukkit.Material.AIR, 0) : slots[0]; }

    public void setItemInMainHand(ItemStack item) { slots[0] = item; }

    @Override
    public String toString() {
        String text = getTitle;
        for (int i = 0; i < slots.length; i++) if (slots[i] != null) text += "\n  " + i + ": " + slots[i];
        return text;
    }
}
