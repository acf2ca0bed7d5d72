package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface DatabaseHandler extends LoginTask {

    void handle(PluginHost host, DatabaseStorage wrapper, SqlDatabase dataSource) throws SQLException;

    boolean tryHandle(PluginHost host, DatabaseStorage wrapper, SqlDatabase dataSource) throws IOException, SQLException;

    @Override
    default boolean shouldPerform(PluginHost host) throws IOException, SQLException {
        DatabaseStorage wrapper = host.getDatabaseStorage();
        return tryHandle(host, wrapper, wrapper.getDatabase());
    }

    @Override
    default void perform(PluginHost host) throws SQLException {
        DatabaseStorage wrapper = host.getDatabaseStorage();
        SqlDatabase dataSource = wrapper.getDatabase();
        if (useTransaction()) {
            // Runs on a dedicated data source that is released afterwards
            SqlDatabase ds = DatabaseStorage.createDataSource(host, dataSource.getStatementProvider(), true);
            try {
                handle(host, wrapper, ds);
            } finally {
                ds.close();
            }
        } else {
            handle(host, wrapper, dataSource);
        }
    }

    default boolean useTransaction() {
        return true;
    }

}
