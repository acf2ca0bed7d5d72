package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What /register (021's LoginCommand3) limits by: the accounts registered from an address, read by
 * AccountRegistry from the accounts' database that ActiveDatabase holds, here on SQLite in a
 * temporary folder. The table's and columns' names are the test's own: the program's are hidden.
 * A failed read is logged through LoginLogger, which stops in its class initialiser on hidden
 * text, so it is not tried here.
 */
class AccountsByAddressTest {

    @AfterEach
    void reset() {
        ActiveDatabase.database = null;
        ConfigSetting.TABLE_NAME.value = null;
        ConfigSetting.NAME_COLUMN.value = null;
        ConfigSetting.ADDRESS_COLUMN.value = null;
    }

    @Test
    void theNamesRegisteredFromAnAddressAreRead(@TempDir Path dir) throws SQLException {
        PlatformPlugin<?> plugin = mock(PlatformPlugin.class);
        when(plugin.getName()).thenReturn("test");
        EncryptedEntry settings = new EncryptedEntry("jdbc:sqlite:" + dir.resolve("accounts.db"), null, null);
        SqlExecutor executor = ConnectionPools.createPool(plugin, SecretProvider.MYSQL, settings, pool -> pool.setMaximumPoolSize(2));
        try {
            DatabaseConnection database = new SqlExecutorDatabase("MYSQL", new Properties(), executor);
            database.execute("CREATE TABLE accounts (name TEXT PRIMARY KEY, address TEXT)");
            database.update("INSERT INTO accounts (name, address) VALUES (?, ?)", "alice", "10.0.0.1");
            database.update("INSERT INTO accounts (name, address) VALUES (?, ?)", "bob", "10.0.0.1");
            database.update("INSERT INTO accounts (name, address) VALUES (?, ?)", "carol", "10.0.0.2");
            ActiveDatabase.open(plugin, database);
            ConfigSetting.TABLE_NAME.value = "accounts";
            ConfigSetting.NAME_COLUMN.value = "name";
            ConfigSetting.ADDRESS_COLUMN.value = "address";

            java.util.List<String> names = AccountRegistry.namesByAddress("10.0.0.1");
            Collections.sort(names);
            assertEquals(Arrays.asList("alice", "bob"), names);
            assertEquals(Collections.emptyList(), AccountRegistry.namesByAddress("10.0.0.3"));
            // an address text is a value, not SQL
            assertEquals(Collections.emptyList(), AccountRegistry.namesByAddress("x' OR '1'='1"));
        } finally {
            executor.flush();
        }
    }
}
