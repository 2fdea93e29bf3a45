/*
 * End-to-end tests drive the plug-in through the stub Server with typed lines. Each test checks
 * the MySQL auctions row count together with the last message shown. Before each test the config
 * file is deleted and the table dropped, so each test counts only its own listings. A restart is
 * simulated by calling onDisable and building a new Server, which must find earlier listings in
 * the database.
 */
package selmelix.mickesauctionhouse;

import static org.bukkit.command.CommandSender.shown;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.sql.*;

import org.bukkit.Server;
import org.junit.jupiter.api.*;

class AuctionHouseTest {
    static final Path CONFIG = Path.of("plugins/Mickesauctionhouse/config.yml");
    /**
     * Puts 3 diamonds in Alice's main hand, then lists them for 100.
     */
    static final String SELL = "give Alice DIAMOND 3\nAlice ah sell 100\n";
    /**
     * This is only the start of Bob's window listing, because the random auction id follows it, so
     * the tests use startsWith.
     */
    static final String LISTING = "1 Bob sees Example Auction House\n  0: 3 DIAMOND [Price: 100.0, Seller: Alice, ID: ";
    Statement db;
    Server server;

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        // Uses the same localhost, test and root defaults as DatabaseManager, so a MySQL server
        // must be running there.
        db = DriverManager.getConnection("jdbc:mysql://localhost/test", "root", "").createStatement();
        db.execute("DROP TABLE IF EXISTS auctions");
        server = new Server();
    }

    // The listings in the database, then the last thing shown
    String run(String lines) throws Exception {
        for (String line : lines.split("\n")) server.run(line);
        ResultSet rows = db.executeQuery("SELECT COUNT(*) FROM auctions");
        rows.next();
        // For example, one row and a last shown "[Example AH] Alice: Listed for 100.0." give "1
        // Alice: Listed for 100.0.".
        return rows.getInt(1) + " " + shown.get(shown.size() - 1).replace("[Example AH] ", "");
    }

    void config(String from, String to) throws Exception {
        // Edits the written config text, then reloads it through the console command, which must
        // answer with zero rows counted.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace(from, to));
        assertEquals("0 console: Reloaded.", run("console ah reload"));
    }

    @Test
    void enableWritesConfigAndRunsWithoutDatabase() throws Exception {
        // With port 1 the new Server cannot reach MySQL, yet selling still answers and no row is
        // written.
        config("3306", "1");
        server = new Server();
        assertEquals("0 Alice: Listed for 100.0.", run(SELL));
    }

    @Test
    void sellShowAndBuy() throws Exception {
        assertEquals("1 Alice's inventory", run(SELL + "inv Alice"));
        assertTrue(run("Bob ah").startsWith(LISTING));
        // Alice and Carol open the window first, and Alice's click on her own listing leaves it in
        // place.
        assertEquals("1 Alice: That is your own item.", run("Alice ah\nCarol ah\nclick Alice 0"));
        assertEquals("0 Bob: Bought for 100.0.", run("click Bob 0"));
        assertEquals("0 Bob's inventory\n  0: 3 DIAMOND", run("inv Bob"));
        // Carol's window was opened before Bob's purchase, so her click finds the listing already
        // removed.
        assertEquals("0 Carol: Item gone.", run("click Carol 0"));
    }

    @Test
    void expiredListingWaitsForSeller() throws Exception {
        // Zero hours makes the listing expire at once, so Bob sees an empty window while the row
        // stays for the seller.
        config("hours: 24", "hours: 0");
        assertEquals("1 Bob sees Example Auction House", run(SELL + "Bob ah"));
        server.plugin.onDisable();
        server = new Server();
        // Collecting gives the diamonds back to Alice and deletes her expired row.
        assertEquals("0 Alice's inventory\n  0: 3 DIAMOND", run("Alice ah expired\ninv Alice"));
        assertEquals("0 Alice: No expired items.", run("Alice ah expired"));
    }

    @Test
    void listingSurvivesRestart() throws Exception {
        run(SELL);
        server.plugin.onDisable();
        server = new Server();
        assertTrue(run("Bob ah").startsWith(LISTING));
    }

    @Test
    void permissionsAndSellRefusals() throws Exception {
        assertEquals("0 Alice: No permission.", run("Alice ah reload"));
        assertEquals("0 console: Only for players.", run("console ah"));
        assertEquals("0 Alice: Use /ah sell <price>", run("Alice ah sell"));
        assertEquals("0 Alice: Hold an item.", run("Alice ah sell 5"));
        assertEquals("0 Alice: Use /ah sell <price>", run("give Alice DIAMOND 1\nAlice ah sell five"));
        // Both 0.5 and NaN fail the price range check, while "five" fails to parse and gets the
        // usage text.
        assertEquals("0 Alice: Price: 1.0 to 1.0E9.", run("Alice ah sell 0.5"));
        assertEquals("0 Alice: Price: 1.0 to 1.0E9.", run("Alice ah sell NaN"));
        server.player("Alice").permissions.remove("mickesah.sell");
        assertEquals("0 Alice: No permission.", run("Alice ah sell 5"));
    }
}
