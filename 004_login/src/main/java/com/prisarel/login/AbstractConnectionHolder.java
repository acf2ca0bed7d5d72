package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.Generated;

public abstract class AbstractConnectionHolder implements Database {

    private Connection connection;

    @Generated
    protected AbstractConnectionHolder() {
    }

    @Override
    public synchronized void close() throws SQLException {
        if (this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
    }

    @Override
    public void releaseConnection(Connection connection) {
    }

    @Override
    public synchronized Connection getConnection() throws SQLException {
        Connection localConnection;
        if ((localConnection = this.connection) == null || this.connection.isClosed()) {
            localConnection = this.openConnection();
            this.connection = localConnection;
        }

        return localConnection;
    }

    protected abstract Connection openConnection() throws SQLException;
}
