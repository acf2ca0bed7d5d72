package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.Consumer;

/**
 * The database server's pool for the storage set-up brought in from 021_login (CallSiteStrings:
 * openDataSource, migrate): reads the server's settings, opens a HikariCP pool on them
 * ({@link ConnectionProvider}, handed out as a {@link ConnectionWrapper}) and tells whether a table
 * exists. No part declares it for that release (016's DatabaseHelper is another release's copy on
 * that release's own types); written from its callers, with only what they call. The settings' keys
 * and the JDBC address's fixed parts are hidden in the first commit (as in 016's copy), so they are
 * empty texts here.
 */
public final class ConnectionPools {

    private ConnectionPools() {
    }

    private static String hidden() {
        return new String(new byte[] {}, StandardCharsets.UTF_8);
    }

    /** The server's address, database, user and password from the plugin's settings file. */
    public static EncryptedEntry createSettings(EncryptedConfig config, SecretProvider kind) {
        String host = config.getString(hidden(), null);
        String database = config.getString(hidden(), null);
        String address = hidden() + host + hidden() + database;
        return new EncryptedEntry(address, config.getString(hidden(), null), config.getString(hidden(), null));
    }

    /** Opens the pool on the settings; {@code configure} sets its sizes and timeouts first. */
    public static SqlExecutor createPool(PlatformPlugin<?> plugin, SecretProvider kind, EncryptedEntry settings,
            Consumer<HikariConfig> configure) {
        HikariConfig config = new HikariConfig();
        config.setPoolName(plugin.getName());
        config.setJdbcUrl(settings.address);
        config.setUsername(settings.username);
        config.setPassword(settings.password);
        config.setDataSourceProperties(settings.getProperties());
        if (configure != null) {
            configure.accept(config);
        }
        return new ConnectionWrapper(kind, new ConnectionProvider(config));
    }

    /** Whether the database holds a table of that name (letter case aside). */
    public static boolean tableExists(SqlExecutor executor, String table) throws SQLException {
        Connection connection = executor.openConnection();
        try (ResultSet tables = connection.getMetaData().getTables(connection.getCatalog(), null, null, null)) {
            while (tables.next()) {
                // the third column of JDBC's table list is the table's name
                if (tables.getString(3).equalsIgnoreCase(table)) {
                    return true;
                }
            }
            return false;
        } finally {
            executor.releaseConnection(connection);
        }
    }
}
