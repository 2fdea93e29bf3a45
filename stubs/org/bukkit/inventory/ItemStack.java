// Paper server API stand-in.
package org.bukkit.inventory;

import java.io.*;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public boolean hasItemMeta() { return meta != null; }

    // A copy; none for AIR
    public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta == null ? new ItemMeta() : clone().meta; }

    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    @Override
    public ItemStack clone() { return deserializeBytes(serializeAsBytes()); }

    public byte[] serializeAsBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Uses Java serialization, unlike Paper, which writes NBT data, so the stored bytes differ
        // from Paper's.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        try {
            return (ItemStack) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() { return amount + " " + type + (hasItemMeta() && meta.hasLore() ? " " + meta.getLore() : ""); }
}
