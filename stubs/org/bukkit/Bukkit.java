// Paper server API stand-in.
package org.bukkit;

import org.bukkit.inventory.*;

public final class Bukkit {
    public static Inventory createInventory(Object owner, int size, String title) {
        // No size check, unlike Bukkit, which rejects sizes that are not multiples of 9.
        return new Inventory(new ItemStack[size], title);
    }
}
