/*
 * Checks the static holder DatabaseManager2 keeps of the open database connection. Opening a
 * connection calls flush on it, and the holder takes it only once that call succeeds. A close that
 * throws leaves the held connection where it was. Both tests share the static field, so each test
 * starts from the null that reset leaves behind.
 */
package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.sql.SQLException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The one database the accounts are read from and saved to (AccountRecord reads it from here). */
class DatabaseManager2Test {

    @AfterEach
    void reset() {
        // Without this, a connection held at the end of one test would decide the other test's
        // getDatabase assertions.
        DatabaseManager2.database = null;
    }

    @Test
    void aDatabaseThatFailsToFlushDoesNotReplaceTheOpenOne() throws SQLException {
        DatabaseConnection first = mock(DatabaseConnection.class);
        DatabaseConnection broken = mock(DatabaseConnection.class);
        // Only the incoming connection fails to flush, so the SQLException open throws comes from
        // flushing the new connection.
        doThrow(new SQLException("flush")).when(broken).flush();

        DatabaseManager2.open(null, first);
        assertThrows(SQLException.class, () -> DatabaseManager2.open(null, broken));

        assertSame(first, DatabaseManager2.getDatabase());
    }

    @Test
    void closingClosesOnceAndKeepsADatabaseThatFailsToClose() throws SQLException {
        DatabaseConnection database = mock(DatabaseConnection.class);
        DatabaseManager2.open(null, database);
        DatabaseManager2.close();
        // With nothing held, this second close makes no further call, so the verify below still
        // sees exactly one closeConnection.
        DatabaseManager2.close();
        verify(database).closeConnection();
        assertNull(DatabaseManager2.getDatabase());

        DatabaseConnection stuck = mock(DatabaseConnection.class);
        // When closeConnection throws, close passes the SQLException on and getDatabase still
        // returns the same connection.
        doThrow(new SQLException("close")).when(stuck).closeConnection();
        DatabaseManager2.open(null, stuck);
        assertThrows(SQLException.class, DatabaseManager2::close);
        assertSame(stuck, DatabaseManager2.getDatabase());
    }
}
