/*
 * Holds one auction listing; the short constructor draws a random id and turns a duration into an
 * absolute expiry time in epoch milliseconds.
 */
package selmelix.mickesauctionhouse;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public record AuctionItem(UUID id, UUID sellerUuid, String sellerName, ItemStack item, double price, long expiresAt) {
    public AuctionItem(UUID sellerUuid, String sellerName, ItemStack item, double price, long durationMillis) {
        this(UUID.randomUUID(), sellerUuid, sellerName, item, price, System.currentTimeMillis() + durationMillis);
    }

    public UUID getId() { return id; }

    public UUID getSellerUuid() { return sellerUuid; }

    public String getSellerName() { return sellerName; }

    // A copy: the window adds lore to it
    public ItemStack getItem() { return item.clone(); }

    public double getPrice() { return price; }

    /**
     * A listing counts as expired from the exact millisecond of expiresAt onward.
     */
    public boolean isExpired() { return System.currentTimeMillis() >= expiresAt; }
}
