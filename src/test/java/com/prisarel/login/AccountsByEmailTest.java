package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the e-mail command (003's CommandValidator) limits a new address by: the accounts that
 * already have it, counted by AccountRegistry in the accounts' database that ActiveDatabase
 * holds, here on SQLite in a temporary folder. The table's and columns' names are the test's own:
 * the program's are hidden. The command itself stops in its class initialiser on hidden text.
 */
class AccountsByEmailTest {

    @AfterEach
    void reset() {
        ActiveDatabase.database = null;
        ConfigSetting.TABLE_NAME.value = null;
        ConfigSetting.EMAIL_COLUMN.value = null;
    }

    @Test
    void theAccountsOfAnAddressAreCounted(@TempDir Path dir) throws SQLException {
        PlatformPlugin<?> plugin = mock(PlatformPlugin.class);
        when(plugin.getName()).thenReturn("test");
        EncryptedEntry settings = new EncryptedEntry("jdbc:sqlite:" + dir.resolve("accounts.db"), null, null);
        SqlExecutor executor = ConnectionPools.createPool(plugin, SecretProvider.MYSQL, settings, pool -> pool.setMaximumPoolSize(2));
        try {
            DatabaseConnection database = new SqlExecutorDatabase("MYSQL", new Properties(), executor);
            database.execute("CREATE TABLE accounts (name TEXT PRIMARY KEY, email TEXT)");
            database.update("INSERT INTO accounts (name, email) VALUES (?, ?)", "alice", "a@example.org");
            database.update("INSERT INTO accounts (name, email) VALUES (?, ?)", "bob", "a@example.org");
            database.update("INSERT INTO accounts (name, email) VALUES (?, ?)", "carol", "c@example.org");
            ActiveDatabase.open(plugin, database);
            ConfigSetting.TABLE_NAME.value = "accounts";
            ConfigSetting.EMAIL_COLUMN.value = "email";

            assertEquals(2, AccountRegistry.countByEmail("a@example.org"));
            assertEquals(0, AccountRegistry.countByEmail("d@example.org"));
            // an address is a value, not SQL
            assertEquals(0, AccountRegistry.countByEmail("x' OR '1'='1"));
        } finally {
            executor.flush();
        }
    }
}
