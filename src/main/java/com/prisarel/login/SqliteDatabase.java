package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A SQLite database file opened through JDBC: AccountStore2 reads an older release's database
 * through it when it migrates its accounts. No part of the first commit declares it for this
 * interface (010's SqliteDatabase is another release's class, for its own Database interface);
 * written from its caller after 010's copy. The JDBC address's prefix is hidden text in that copy,
 * so it stays hidden here, an empty byte array as in the other ciphers' names.
 */
public class SqliteDatabase implements DatabaseConnection {
    private final File databaseFile;
    private Connection connection;

    public SqliteDatabase(File databaseFile) {
        this.databaseFile = databaseFile;
    }

    /** Opens the connection when there is none or the previous one was closed. */
    @Override
    public Connection getConnection() {
        try {
            if (connection == null || connection.isClosed()) {
                connection = DriverManager.getConnection(new String(new byte[] {}, StandardCharsets.UTF_8) + databaseFile);
            }
            return connection;
        } catch (SQLException e) {
            // The checked SQLException passes unchanged, as the callers of prepare catch it.
            throw rethrow(e);
        }
    }

    /** The holder leaves the connection open; closeConnection closes it. */
    @Override
    public ResultHolder prepare(String query, Object... params) {
        return new ResultHolder(getConnection(), query, false, params);
    }

    @Override
    public DatabaseConnection execute(String query, Object... params) throws SQLException {
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            DatabaseConnection.bindParameters(statement, params);
            statement.execute();
        }
        return this;
    }

    @Override
    public DatabaseConnection update(String query, Object... params) throws SQLException {
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            DatabaseConnection.bindParameters(statement, params);
            statement.executeUpdate();
        }
        return this;
    }

    @Override
    public Properties getProperties() {
        return new Properties();
    }

    @Override
    public String getName() {
        return databaseFile.getName();
    }

    @Override
    public void closeConnection() throws SQLException {
        if (connection != null && !connection.isClosed()) {
            connection.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
