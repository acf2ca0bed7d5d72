package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class AbstractDatabase implements SqlExecutor {

    private Connection connection;

    protected AbstractDatabase() {
    }

    @Override
    public void releaseConnection(Connection connection) {
    }

    @Override
    public synchronized void close() throws SQLException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    @Override
    public synchronized Connection openConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = createConnection();
        }
        return connection;
    }

    protected abstract Connection createConnection() throws SQLException;
}
