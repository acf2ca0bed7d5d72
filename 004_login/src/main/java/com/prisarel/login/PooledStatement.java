package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PooledStatement extends AbstractSqlRepository<PreparedStatement> {

    // Closes the statement and hands the connection back to the session.
    @Override
    public void close() throws SQLException {
        getStatement().close();
        session.releaseConnection(connection);
    }

    PooledStatement(DatabaseSession session, Connection connection, PreparedStatement preparedStatement) {
        super(session, connection, preparedStatement);
    }
}
