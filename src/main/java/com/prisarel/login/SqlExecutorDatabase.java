package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The accounts' database as the build's {@link DatabaseConnection} (what ActiveDatabase holds and
 * AccountRecord, AccountRegistry, AccountIterator and nLoginInternalImpl query), run through the
 * connection set-up brought in from 021_login: an {@link SqlExecutor}, pooled ({@link ConnectionWrapper}
 * over the HikariCP pool {@link ConnectionProvider}) or straight from the JDBC driver
 * ({@link DriverConnectionFactory}). No part of the first commit declares this join (this release's
 * own DatabaseConnection classes for SQLite and MySQL stand in no part); written from its callers.
 * A statement's connection is handed back to the executor when the statement is done. The executor
 * belongs to whoever opened it: PlatformCore hands in the one the storage set-up (021's
 * CallSiteStrings) opened, and that set-up closes it (closeResources).
 */
public class SqlExecutorDatabase implements DatabaseConnection {
    private final String name;
    private final Properties properties;
    private SqlExecutor executor;

    public SqlExecutorDatabase(String name, Properties properties, SqlExecutor executor) {
        this.name = name;
        this.properties = properties;
        this.executor = executor;
    }

    /** The executor, created on first use by subclasses that open it late. */
    protected SqlExecutor executor() throws SQLException {
        return executor;
    }

    /**
     * Opens the database before its first statement (the import's SQL tasks connect to their
     * source's database in their prepare), so a database that cannot be opened fails there.
     */
    public void connect() throws SQLException {
        executor();
    }

    @Override
    public Connection getConnection() {
        try {
            return executor().openConnection();
        } catch (SQLException e) {
            // The checked SQLException passes unchanged, as the callers of prepare catch it.
            throw rethrow(e);
        }
    }

    /** The holder closes its connection when it is closed, which hands it back to the executor. */
    @Override
    public ResultHolder prepare(String query, Object... params) {
        return new ResultHolder(getConnection(), query, true, params);
    }

    @Override
    public DatabaseConnection execute(String query, Object... params) throws SQLException {
        executor().run(query, params);
        return this;
    }

    @Override
    public DatabaseConnection update(String query, Object... params) throws SQLException {
        executor().executeUpdate(query, params);
        return this;
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Holds no connection of its own: each statement's connection went back to the executor when
     * the statement ended, and the executor is closed by whoever opened it (the storage set-up's
     * closeResources), so there is nothing left here to close.
     */
    @Override
    public void closeConnection() throws SQLException {
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
