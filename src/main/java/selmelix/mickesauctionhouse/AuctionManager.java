/*
 * Keeps auction listings in memory, keyed by listing id, and sends each creation and removal to
 * the database manager. getActiveAuctions sweeps expired listings out of the active map into
 * per-seller claim lists. getExpiredItems runs that sweep before reading a seller's list. Clearing
 * a seller's claims drops their in-memory list and asks the database to delete their expired rows.
 * Mickesauctionhouse calls loadAuctionsFromDb once at startup, before any listing is read.
 */
package selmelix.mickesauctionhouse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;

public class AuctionManager {
    private final DatabaseManager dbManager;
    // Cached in memory using a concurrent thread-safe map
    private final Map<UUID, AuctionItem> activeAuctions = new ConcurrentHashMap<>();
    /**
     * Maps a seller UUID to the item stacks of their expired listings that are waiting to be
     * claimed; only the sweep in getActiveAuctions fills it.
     */
    private final Map<UUID, List<ItemStack>> expiredClaims = new ConcurrentHashMap<>();

    public AuctionManager(DatabaseManager dbManager) {
        this.dbManager = dbManager;
    }

    // Load all auctions from the database on plugin startup
    public void loadAuctionsFromDb() {
        activeAuctions.putAll(dbManager.loadAllAuctions());
    }

    public void createAuction(UUID sellerUuid, String sellerName, ItemStack item, double price, long durationMillis) {
        AuctionItem auctionItem = new AuctionItem(sellerUuid, sellerName, item, price, durationMillis);
        activeAuctions.put(auctionItem.getId(), auctionItem);
        dbManager.saveAuction(auctionItem); // Persist to SQL database immediately
    }

    public Map<UUID, AuctionItem> getActiveAuctions() {
        // removeIf on the values view deletes entries from the backing map itself. So in one pass
        // each expired listing leaves the active map and is appended to its seller's claim list.
        activeAuctions.values().removeIf(item -> {
            if (item.isExpired()) {
                // Its row stays until the seller claims it
                expiredClaims.computeIfAbsent(item.getSellerUuid(), k -> new ArrayList<>()).add(item.getItem());
                return true;
            }
            return false;
        });
        return activeAuctions;
    }

    public AuctionItem getAuction(UUID auctionId) {
        return activeAuctions.get(auctionId);
    }

    public boolean removeAuction(UUID auctionId) {
        // A null from remove means no listing with this id is active (already bought, swept or
        // never listed), so the database is left alone and false tells the caller to stop.
        if (activeAuctions.remove(auctionId) == null) return false;
        dbManager.deleteAuction(auctionId);
        return true;
    }

    public List<ItemStack> getExpiredItems(UUID playerUuid) {
        getActiveAuctions(); // Moves newly expired listings here
        // Returns the stored list itself when the seller has one; otherwise a fresh empty list
        // that is not kept in the map.
        return expiredClaims.getOrDefault(playerUuid, new ArrayList<>());
    }

    public void clearExpiredItems(UUID playerUuid) {
        expiredClaims.remove(playerUuid);
        dbManager.deleteExpiredAuctions(playerUuid);
    }
}
