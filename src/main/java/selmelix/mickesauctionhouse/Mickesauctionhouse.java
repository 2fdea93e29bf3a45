/*
 * Bukkit plugin entry point that serves the /ah command and a chest-style browsing menu. onEnable
 * detects Folia, connects the database manager, loads saved listings and registers the plugin as
 * command executor and event listener. "sell" turns the main-hand item into a listing, "expired"
 * hands back a player's expired items, and no argument opens the menu. The menu shows each active
 * listing with lore lines built from config. A click in any view whose title matches the
 * configured title reads the listing id back from that lore and completes the purchase.
 */
package selmelix.mickesauctionhouse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class Mickesauctionhouse extends JavaPlugin implements Listener {

    private DatabaseManager dbManager;
    private AuctionManager auctionManager;
    /**
     * Set once in onEnable; decides whether opening and closing inventories goes through the
     * player's own scheduler.
     */
    private static boolean isFolia = false;

    @Override
    public void onEnable() {
        // Generate config.yml if missing
        saveDefaultConfig();

        // Server Detection (Folia vs Paper)
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            // Only the class lookup matters: if the regionized server class exists, the server is
            // treated as Folia.
            isFolia = true;
        } catch (ClassNotFoundException e) {
            isFolia = false;
        }

        // Connect to MySQL Database
        dbManager = new DatabaseManager(this);
        try {
            dbManager.connect();
            getLogger().info("Connected to MySQL database successfully!");
        } catch (SQLException e) {
            // The error is only logged; enabling continues and the auction manager is still
            // created and loaded.
            getLogger().severe("Could not connect to MySQL database! Check config.yml: " + e.getMessage());
        }

        // Initialize Managers
        auctionManager = new AuctionManager(dbManager);
        auctionManager.loadAuctionsFromDb(); // Load previous items from DB

        // Register commands and listener
        if (getCommand("ah") != null) {
            getCommand("ah").setExecutor(this);
        }
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("Example Auction House loaded with MySQL integration!");
    }

    @Override
    public void onDisable() {
        if (dbManager != null) {
            dbManager.disconnect();
        }
    }

    // Helper to get colorful standard messages from config
    private String getMsg(String key) {
        // Every message is the configured prefix followed by the keyed text. A missing key yields
        // the prefix alone. & codes in both parts become colors.
        String prefix = getConfig().getString("messages.prefix", "&8[&bExample AH&8] ");
        String msg = getConfig().getString("messages." + key, "");
        return ChatColor.translateAlternateColorCodes('&', prefix + msg);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Admin reload subcommand
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("mickesah.reload")) {
                sender.sendMessage(getMsg("no-permission"));
                return true;
            }
            reloadConfig();
            sender.sendMessage(getMsg("reload-success"));
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage(getMsg("only-players"));
            return true;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("mickesah.use")) {
            player.sendMessage(getMsg("no-permission"));
            return true;
        }

        // Default: Open AH GUI
        if (args.length == 0) {
            openAuctionGUI(player);
            return true;
        }

        if (args[0].equalsIgnoreCase("sell")) {
            if (!player.hasPermission("mickesah.sell")) {
                player.sendMessage(getMsg("no-permission"));
                return true;
            }
            // In "/ah sell 500", args[1] is the price text "500".
            if (args.length < 2) {
                player.sendMessage(getMsg("invalid-syntax"));
                return true;
            }

            ItemStack itemInHand = player.getInventory().getItemInMainHand();
            if (itemInHand.getType() == Material.AIR) {
                player.sendMessage(getMsg("must-hold-item"));
                return true;
            }

            try {
                double price = Double.parseDouble(args[1]);
                double minPrice = getConfig().getDouble("auction.min-price", 1.0);
                double maxPrice = getConfig().getDouble("auction.max-price", 1000000000.0);

                // NaN fails both comparisons, so it needs its own check. With the default limits,
                // 0.5 is rejected as below 1.0, and 2e9 or Infinity as above 1000000000.0.
                if (Double.isNaN(price) || price < minPrice || price > maxPrice) {
                    String msg = getMsg("invalid-price").replace("%min%", String.valueOf(minPrice)).replace("%max%", String.valueOf(maxPrice));
                    player.sendMessage(msg);
                    return true;
                }

                long hours = getConfig().getLong("auction.duration-hours", 24L);
                // With the default of 24 hours: 24 * 60 * 60 * 1000 = 86,400,000 ms.
                long durationMillis = hours * 60L * 60L * 1000L;

                // List the item
                auctionManager.createAuction(player.getUniqueId(), player.getName(), itemInHand, price, durationMillis);
                // The listing is built from the held stack first; only then is the hand emptied.
                player.getInventory().setItemInMainHand(null);
                
                String msg = getMsg("item-listed").replace("%price%", String.valueOf(price));
                player.sendMessage(msg);
            } catch (NumberFormatException e) {
                player.sendMessage(getMsg("invalid-syntax"));
            }
            return true;

        } else if (args[0].equalsIgnoreCase("expired")) {
            // This call sweeps newly expired listings first, so items that expired since the menu
            // was last opened are included.
            List<ItemStack> expired = auctionManager.getExpiredItems(player.getUniqueId());
            if (expired.isEmpty()) {
                player.sendMessage(getMsg("no-expired-items"));
                return true;
            }
            // Counts stacks, not item amounts, and is taken before the claims are cleared.
            int count = expired.size();
            for (ItemStack item : expired) {
                // Drop what doesn't fit so nothing is lost
                player.getInventory().addItem(item).values()
                        .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
            }
            // Runs only after every stack has been added to the inventory or dropped.
            auctionManager.clearExpiredItems(player.getUniqueId());
            String msg = getMsg("expired-retrieved").replace("%count%", String.valueOf(count));
            player.sendMessage(msg);
            return true;
        }
        return false;
    }

    public void openAuctionGUI(Player player) {
        String rawTitle = getConfig().getString("gui.title", "&1Example Auction House");
        String title = ChatColor.translateAlternateColorCodes('&', rawTitle);
        int rows = getConfig().getInt("gui.rows", 6);
        // Clamps rows to 1..6 because chest sizes are multiples of 9: 0 gives 9 slots and 10 gives
        // 54.
        int size = Math.min(Math.max(rows, 1), 6) * 9;

        // The inventory has no holder; clicks are later recognised by title alone.
        Inventory gui = Bukkit.createInventory(null, size, title);

        List<String> rawLore = getConfig().getStringList("lore-format");

        // getActiveAuctions sweeps expired listings out first, so they are not shown.
        for (AuctionItem auction : auctionManager.getActiveAuctions().values()) {
            ItemStack displayItem = auction.getItem();
            ItemMeta meta = displayItem.getItemMeta();
            if (meta != null) {
                // Existing lore is kept, and the configured lines are appended after it.
                List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
                for (String line : rawLore) {
                    // Colors are translated before the placeholders are filled, so & characters in
                    // a seller name stay literal.
                    String formatted = ChatColor.translateAlternateColorCodes('&', line)
                            .replace("%price%", String.valueOf(auction.getPrice()))
                            .replace("%seller%", auction.getSellerName())
                            .replace("%id%", auction.getId().toString());
                    lore.add(formatted);
                }
                meta.setLore(lore);
                displayItem.setItemMeta(meta);
            }
            gui.addItem(displayItem);
        }

        // Folia support for thread-safe tasks (player threading)
        if (isFolia) {
            // On Folia the open runs on the player's scheduler; the null argument is the retired
            // callback.
            player.getScheduler().run(this, scheduledTask -> player.openInventory(gui), null);
        } else {
            player.openInventory(gui);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String rawTitle = getConfig().getString("gui.title", "&1Example Auction House");
        String title = ChatColor.translateAlternateColorCodes('&', rawTitle);
        // Any view with the same title counts as the menu. Cancelling the click stops items from
        // being taken or placed.
        if (!event.getView().getTitle().equals(title)) return;
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player)) return;
        Player buyer = (Player) event.getWhoClicked();
        ItemStack clicked = event.getCurrentItem();

        if (clicked == null || !clicked.hasItemMeta()) return;
        ItemMeta meta = clicked.getItemMeta();
        if (meta == null || !meta.hasLore()) return;

        List<String> lore = meta.getLore();
        String idString = null;
        for (String line : lore) {
            String stripped = ChatColor.stripColor(line);
            // The first line containing "ID: " wins. Once "ID: " is removed and the text trimmed,
            // the rest must be exactly a UUID, or fromString throws.
            if (stripped.contains("ID: ")) {
                idString = stripped.replace("ID: ", "").trim();
                break;
            }
        }

        if (idString == null) return;

        try {
            UUID auctionId = UUID.fromString(idString);
            AuctionItem auction = auctionManager.getAuction(auctionId);

            // isExpired catches listings that expired after the menu was built but have not been
            // swept yet.
            if (auction == null || auction.isExpired()) {
                buyer.sendMessage(getMsg("item-no-longer-available"));
                closeInventorySafe(buyer);
                return;
            }

            // Only a message is sent here; the menu stays open.
            if (auction.getSellerUuid().equals(buyer.getUniqueId())) {
                buyer.sendMessage(getMsg("cannot-buy-own"));
                return;
            }

            // Remove from active auctions and database
            if (!auctionManager.removeAuction(auctionId)) return;
            
            // Give item to player, dropping what doesn't fit
            buyer.getInventory().addItem(auction.getItem()).values()
                    .forEach(left -> buyer.getWorld().dropItemNaturally(buyer.getLocation(), left));
            
            // The message reports the price stored on the listing.
            String msg = getMsg("bought-item").replace("%price%", String.valueOf(auction.getPrice()));
            buyer.sendMessage(msg);
            closeInventorySafe(buyer);

        } catch (IllegalArgumentException e) {
            // Invalid UUID format
        }
    }

    /**
     * Uses the same Folia split as opening: on Folia the close runs on the player's scheduler,
     * otherwise it happens at once.
     */
    private void closeInventorySafe(Player player) {
        if (isFolia) {
            player.getScheduler().run(this, t -> player.closeInventory(), null);
        } else {
            player.closeInventory();
        }
    }
}
