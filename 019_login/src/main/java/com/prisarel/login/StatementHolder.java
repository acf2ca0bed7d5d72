package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StatementHolder extends AbstractDatabaseRepository<PreparedStatement> {

    StatementHolder(DatabaseSession settings, Connection connection, PreparedStatement statement) {
        super(settings, connection, statement);
    }

    @Override
    public void close() throws SQLException {
        // The statement is closed before its connection goes back to the session. If this close
        // throws, closeConnection is never reached.
        super.getStatement().close();
        this.settings.closeConnection(this.connection);
    }
}
