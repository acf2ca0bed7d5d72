/*
 * Lets try-with-resources hand a JDBC connection back to its ConnectionProvider: close passes it
 * to releaseConnection.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok makes a package-private constructor taking closer, then connection.
 */
@RequiredArgsConstructor(
        access = AccessLevel.PACKAGE
)
public class ManagedConnection implements AutoCloseable {
    protected final ConnectionProvider closer;
    @Getter
    private final Connection connection;

    @Override
    public void close() throws SQLException {
        closer.releaseConnection(connection);
    }

}
