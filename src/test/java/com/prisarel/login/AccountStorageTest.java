package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The account storage on SQLite in a temporary folder: the pool the storage set-up opens for a
 * database server (ConnectionPools), and the build's DatabaseConnection over an executor
 * (SqlExecutorDatabase), which the account jobs reach through ActiveDatabase. The table and the
 * JDBC address are the test's own: the program's are hidden text.
 */
class AccountStorageTest {

    // Read through the executor: the build's ResultHolder (what DatabaseConnection.prepare hands out)
    // stops in its class initialiser on hidden text.
    private static String findPassword(SqlExecutor executor, String name) throws SQLException {
        try (QueryResult result = executor.query("SELECT password FROM accounts WHERE name = ?", name)) {
            ResultSet rows = result.getValue();
            return rows.next() ? rows.getString(1) : null;
        }
    }

    @Test
    void createFindChangeDeleteThroughThePool(@TempDir Path dir) throws SQLException {
        PlatformPlugin<?> plugin = mock(PlatformPlugin.class);
        when(plugin.getName()).thenReturn("test");
        EncryptedEntry settings = new EncryptedEntry("jdbc:sqlite:" + dir.resolve("accounts.db"), null, null);
        SqlExecutor executor = ConnectionPools.createPool(plugin, SecretProvider.MYSQL, settings, pool -> pool.setMaximumPoolSize(2));
        try {
            assertFalse(ConnectionPools.tableExists(executor, "accounts"));
            DatabaseConnection database = new SqlExecutorDatabase("MYSQL", new Properties(), executor);
            database.execute("CREATE TABLE accounts (name TEXT PRIMARY KEY, password TEXT)");
            assertTrue(ConnectionPools.tableExists(executor, "ACCOUNTS"));

            database.update("INSERT INTO accounts (name, password) VALUES (?, ?)", "bob", "hash1");
            assertEquals("hash1", findPassword(executor, "bob"));

            database.update("UPDATE accounts SET password = ? WHERE name = ?", "hash2", "bob");
            assertEquals("hash2", findPassword(executor, "bob"));

            database.update("DELETE FROM accounts WHERE name = ?", "bob");
            assertNull(findPassword(executor, "bob"));
        } finally {
            executor.flush();
        }
    }

    /** A statement or result that fails to close still hands its connection back to the pool. */
    @Test
    void aFailedCloseStillGivesTheConnectionBack() throws SQLException {
        SqlExecutor executor = mock(SqlExecutor.class);
        Connection connection = mock(Connection.class);
        PreparedStatement statement = mock(PreparedStatement.class);
        doThrow(new SQLException("connection dropped")).when(statement).close();

        assertThrows(SQLException.class, new PreparedStatementWrapper(executor, connection, statement)::close);
        verify(executor).releaseConnection(connection);
        assertThrows(SQLException.class, new QueryResult(executor, connection, statement, mock(ResultSet.class))::close);
        verify(executor, times(2)).releaseConnection(connection);

        // A query that fails, on a statement that then fails to close as well.
        SqlExecutor querying = mock(SqlExecutor.class, CALLS_REAL_METHODS);
        doReturn(connection).when(querying).openConnection();
        when(connection.prepareStatement("SELECT 1")).thenReturn(statement);
        when(statement.executeQuery()).thenThrow(new SQLException("query failed"));
        assertThrows(SQLException.class, () -> querying.query("SELECT 1"));
        verify(querying).releaseConnection(connection);
    }
}
