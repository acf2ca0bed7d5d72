package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface PacketHandler extends AuthHandler {

    void handle(PluginContext p, StringTable5 t, ConnectionProvider c) throws SQLException;

    boolean acceptWith(PluginContext p, StringTable5 t, ConnectionProvider c) throws IOException, SQLException;

    @Override
    default boolean isApplicable(PluginContext p) throws IOException, SQLException {
        StringTable5 t = p.getTable();
        ConnectionProvider c = t.getProvider();
        return acceptWith(p, t, c);
    }

    @Override
    default void execute(PluginContext p) throws SQLException {
        StringTable5 t = p.getTable();
        ConnectionProvider c = t.getProvider();
        // The opened provider is released in finally even when handle throws SQLException.
        if(isAsync()) {
            ConnectionProvider l = StringTable5.open(p, c.getConfig(), true);
            try {
                handle(p, t, l);
            } finally {
                l.release();
            }
        } else {
            // Handlers that aren't async reuse the table's shared provider and never release it
            // here.
            handle(p, t, c);
        }
    }

    // when true, execute hands a freshly opened provider to handle and releases it afterwards
    default boolean isAsync() {
        return true;
    }

}
