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
class ActiveDatabaseTest {

    @AfterEach
    void reset() {
        ActiveDatabase.database = null;
    }

    @Test
    void aDatabaseThatFailsToFlushDoesNotReplaceTheOpenOne() throws SQLException {
        DatabaseConnection first = mock(DatabaseConnection.class);
        DatabaseConnection broken = mock(DatabaseConnection.class);
        doThrow(new SQLException("flush")).when(broken).flush();

        ActiveDatabase.open(null, first);
        assertThrows(SQLException.class, () -> ActiveDatabase.open(null, broken));

        assertSame(first, ActiveDatabase.getDatabase());
    }

    @Test
    void closingClosesOnceAndKeepsADatabaseThatFailsToClose() throws SQLException {
        DatabaseConnection database = mock(DatabaseConnection.class);
        ActiveDatabase.open(null, database);
        ActiveDatabase.close();
        ActiveDatabase.close();
        verify(database).closeConnection();
        assertNull(ActiveDatabase.getDatabase());

        DatabaseConnection stuck = mock(DatabaseConnection.class);
        doThrow(new SQLException("close")).when(stuck).closeConnection();
        ActiveDatabase.open(null, stuck);
        assertThrows(SQLException.class, ActiveDatabase::close);
        assertSame(stuck, ActiveDatabase.getDatabase());
    }
}
