// Paper server API stand-in.
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta implements java.io.Serializable {
    private List<String> lore;

    public boolean hasLore() { return lore != null && !lore.isEmpty(); }

    public List<String> getLore() { return lore; }

    /**
     * Keeps the given list itself, while Bukkit stores a copy.
     */
    public void setLore(List<String> lore) { this.lore = lore; }
}
