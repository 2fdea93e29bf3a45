/*
 * Stores auction listings in a MySQL table, one row per listing, with the item kept as serialized
 * bytes. connect must run first: it opens the connection from the database settings and creates
 * the table, and statement throws while the connection is still null. Loads and updates catch
 * SQLException and only log it, so callers get no error, and a failed load returns whatever rows
 * were read before the failure.
 */
package selmelix.mickesauctionhouse;

import java.sql.*;
import java.util.*;

import org.bukkit.inventory.ItemStack;

public class DatabaseManager {
    private final Mickesauctionhouse plugin;
    private Connection connection;

    public DatabaseManager(Mickesauctionhouse plugin) {
        this.plugin = plugin;
    }

    public void connect() throws SQLException {
        var config = plugin.getConfig();
        // Each setting has a default, e.g. an absent database.port gives 3306.
        connection = DriverManager.getConnection("jdbc:mysql://" + config.getString("database.host", "localhost") + ":"
                + config.getInt("database.port", 3306) + "/" + config.getString("database.database", "test"),
                config.getString("database.user", "root"), config.getString("database.password", ""));
        // The column order must match the positional reads in loadAllAuctions and the six
        // placeholders in saveAuction.
        statement("CREATE TABLE IF NOT EXISTS auctions (id CHAR(36) PRIMARY KEY, seller_uuid CHAR(36), "
                + "seller_name VARCHAR(64), item MEDIUMBLOB, price DOUBLE, expires_at BIGINT)").execute();
    }

    public void disconnect() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning(e.getMessage());
        }
    }

    public Map<UUID, AuctionItem> loadAllAuctions() {
        Map<UUID, AuctionItem> auctions = new HashMap<>();
        try (ResultSet rows = statement("SELECT * FROM auctions").executeQuery()) {
            while (rows.next()) {
                UUID id = UUID.fromString(rows.getString(1));
                // Columns are read by position 1 to 6, and the stored id becomes the record id
                // rather than a fresh random one.
                auctions.put(id, new AuctionItem(id, UUID.fromString(rows.getString(2)), rows.getString(3),
                        ItemStack.deserializeBytes(rows.getBytes(4)), rows.getDouble(5), rows.getLong(6)));
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not load auctions: " + e.getMessage());
        }
        return auctions;
    }

    public void saveAuction(AuctionItem auction) {
        // This is a plain INSERT, so saving an id that already exists fails on the primary key and
        // is only logged.
        update("INSERT INTO auctions VALUES (?, ?, ?, ?, ?, ?)", auction.getId().toString(),
                auction.getSellerUuid().toString(), auction.getSellerName(), auction.getItem().serializeAsBytes(),
                auction.getPrice(), auction.expiresAt());
    }

    public void deleteAuction(UUID auctionId) {
        update("DELETE FROM auctions WHERE id = ?", auctionId.toString());
    }

    public void deleteExpiredAuctions(UUID sellerUuid) {
        // Removes only this seller's rows whose expiry has passed; expires_at <= now is the same
        // test as isExpired.
        update("DELETE FROM auctions WHERE seller_uuid = ? AND expires_at <= ?", sellerUuid.toString(), System.currentTimeMillis());
    }

    private void update(String sql, Object... values) {
        try (PreparedStatement statement = statement(sql, values)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not update auctions: " + e.getMessage());
        }
    }

    private PreparedStatement statement(String sql, Object... values) throws SQLException {
        if (connection == null) throw new SQLException("Not connected to MySQL");
        PreparedStatement statement = connection.prepareStatement(sql);
        // JDBC parameters are 1-based, so values[0] fills the first placeholder.
        for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
        return statement;
    }
}
