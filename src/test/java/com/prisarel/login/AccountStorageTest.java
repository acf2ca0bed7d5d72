package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The account storage on SQLite, through the set-up brought in from 021_login (driver executor and
 * HikariCP pool) and the build's DatabaseConnection over it. The table and the JDBC address are the
 * test's own: the program's are hidden text.
 */
class AccountStorageTest {

    private static String findPassword(SqlExecutor executor, String name) throws SQLException {
        try (QueryResult result = executor.query("SELECT password FROM accounts WHERE name = ?", name)) {
            ResultSet rows = result.getValue();
            return rows.next() ? rows.getString(1) : null;
        }
    }

    @Test
    void createFindChangeDeleteThroughDriver(@TempDir Path dir) throws SQLException {
        SqlExecutor executor = new DriverConnectionFactory(SecretProvider.SQLITE, new org.sqlite.JDBC(),
                "jdbc:sqlite:" + dir.resolve("accounts.db"), new Properties());
        DatabaseConnection database = new SqlExecutorDatabase("accounts.db", new Properties(), executor);
        database.execute("CREATE TABLE accounts (name TEXT PRIMARY KEY, password TEXT, email TEXT)");

        database.update("INSERT INTO accounts (name, password, email) VALUES (?, ?, ?)", "bob", "hash1", "bob@example.org");
        assertEquals("hash1", findPassword(executor, "bob"));

        database.update("UPDATE accounts SET password = ? WHERE name = ?", "hash2", "bob");
        assertEquals("hash2", findPassword(executor, "bob"));

        database.update("DELETE FROM accounts WHERE name = ?", "bob");
        assertEquals(null, findPassword(executor, "bob"));
    }

    @Test
    void pooledStorageFindsWhatItStoredAndClosesItsPool(@TempDir Path dir) throws SQLException {
        HikariConfig config = new HikariConfig();
        config.setJdbcUrl("jdbc:sqlite:" + dir.resolve("pooled.db"));
        ConnectionProvider pool = new ConnectionProvider(config);
        SqlExecutor executor = new ConnectionWrapper(SecretProvider.MYSQL, pool);
        DatabaseConnection database = new SqlExecutorDatabase("pooled", new Properties(), executor);
        database.execute("CREATE TABLE accounts (name TEXT PRIMARY KEY, password TEXT)");
        database.update("INSERT INTO accounts (name, password) VALUES (?, ?)", "amy", "hash");

        assertEquals("hash", findPassword(executor, "amy"));
        assertFalse(pool.getDataSource().isClosed());
        database.closeConnection();
        assertTrue(pool.getDataSource().isClosed());
    }
}
