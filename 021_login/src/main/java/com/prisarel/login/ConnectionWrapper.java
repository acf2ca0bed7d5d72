package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionWrapper implements SqlExecutor {

    @Getter
    private final SecretProvider database;
    private final ConnectionProvider source;

    @Override
    public void flush() {
        source.close();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public Connection openConnection() {
        return source.getConnection();
    }
}
