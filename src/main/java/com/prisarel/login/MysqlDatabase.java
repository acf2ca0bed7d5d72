package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The database server of an import source (the accounts of another login plugin kept on a server):
 * 015's SQL import tasks (DatabaseQuery's) open it in their prepare from the server's address,
 * database, user and password that the source's configuration file holds (005's sources also the
 * port and the driver's properties), connect and read the source's table through it. No part of
 * the first commit declares it; written from its callers. It opens a HikariCP pool as the build's
 * storage set-up does (ConnectionPools), when it connects, and closes the pool when the task
 * closes it. The JDBC address's fixed parts are hidden in the first commit, as in ConnectionPools,
 * so they are empty texts here.
 */
public class MysqlDatabase extends SqlExecutorDatabase {
    private final EncryptedEntry settings;
    private SqlExecutor executor;

    public MysqlDatabase(String host, String database, String user, String password) {
        this(host, database, user, password, new Properties());
    }

    /** The server's address with the driver's properties that the source's configuration sets. */
    public MysqlDatabase(String host, String database, String user, String password, Properties properties) {
        super(database, new Properties(), null);
        this.settings = new EncryptedEntry(hidden() + host + hidden() + database, user, password);
        settings.getProperties().putAll(properties);
    }

    /** A host and port given apart, joined into the address as 015's sources join them. */
    public MysqlDatabase(String host, int port, String database, String user, String password, Properties properties) {
        this(host + hidden() + port, database, user, password, properties);
    }

    private static String hidden() {
        return new String(new byte[] {}, StandardCharsets.UTF_8);
    }

    /** Opens the pool on the server's settings on first use. */
    @Override
    protected synchronized SqlExecutor executor() throws SQLException {
        if (executor == null) {
            HikariConfig config = new HikariConfig();
            config.setJdbcUrl(settings.address);
            config.setUsername(settings.username);
            config.setPassword(settings.password);
            config.setDataSourceProperties(settings.getProperties());
            executor = new ConnectionWrapper(SecretProvider.MYSQL, new ConnectionProvider(config));
        }
        return executor;
    }

    /** Closes the pool that this database opened. */
    @Override
    public synchronized void closeConnection() throws SQLException {
        if (executor != null) {
            executor.flush();
            executor = null;
        }
    }
}
