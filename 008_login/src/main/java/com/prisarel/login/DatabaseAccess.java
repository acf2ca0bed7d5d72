/*
 * Default JDBC helpers built on three abstract connection methods. Each helper takes a connection
 * from getConnection and binds positional arguments through bindParameters. query, prepare and
 * beginTransaction hand the connection to a returned wrapper; run, execute and executeUpdate
 * release it before returning.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

public interface DatabaseAccess {

    AuthState getSettings();

    @CheckReturnValue
    default QueryResult query(String sql, Object... args) throws SQLException {
        Connection con = getConnection();
        PreparedStatement st = null;
        try {
            st = con.prepareStatement(sql);
            bindParameters(st, args);
            ResultSet rs = st.executeQuery();
            return new QueryResult(this, con, st, rs);
        } catch (SQLException e) {
            if (st != null) {
                st.close();
            }

            releaseConnection(con);

            throw e;
        }
    }

    @CheckReturnValue
    default PreparedStatementHandle prepare(String sql, Object... args) throws SQLException {
        Connection con = getConnection();
        PreparedStatement st = null;
        try {
            st = con.prepareStatement(sql);
            bindParameters(st, args);
            return new PreparedStatementHandle(this, con, st);
        } catch (SQLException e) {
            if (st != null) {
                st.close();
            }

            releaseConnection(con);

            throw e;
        }
    }

    @CheckReturnValue
    default ConnectionHolder beginTransaction() throws SQLException {
        return new ConnectionHolder(this, getConnection());
    }

    /**
     * try-with-resources closes the statement before finally releases the connection, both on
     * success and on failure.
     */
    default void run(String sql, Object... params) throws SQLException {
        final Connection con0 = getConnection();
        try (PreparedStatement st = con0.prepareStatement(sql)) {
            bindParameters(st, params);
            st.execute();
        }
        finally {
            releaseConnection(con0);
        }
    }

    default ValueHolder<Boolean> execute(String sql, Object... params) throws SQLException {
        final Connection con0 = getConnection();
        try (PreparedStatement st = con0.prepareStatement(sql)) {
            bindParameters(st, params);
            // The Boolean is true when the first result is a ResultSet.
            return new ValueHolder<>(st.execute());
        }
        finally {
            releaseConnection(con0);
        }
    }

    /**
     * Positions are 1-based. String, Long, Integer, Timestamp and byte[] use typed setters, and
     * anything else, null included, goes to setObject; for example ("bob", 5L) binds setString(1)
     * and setLong(2).
     */
    default void bindParameters(PreparedStatement st, Object[] args) throws SQLException {
        for (int i = 0; i < args.length; ++i) {
            Object arg = args[i];
            if (arg instanceof String) {
                st.setString(i + 1, (String) arg);
            } else if (arg instanceof Long) {
                st.setLong(i + 1, (Long) arg);
            } else if (arg instanceof Integer) {
                st.setInt(i + 1, (Integer) arg);
            } else if (arg instanceof Timestamp) {
                st.setTimestamp(i + 1, (Timestamp) arg);
            } else if (arg instanceof byte[]) {
                st.setBytes(i + 1, (byte[]) arg);
            } else {
                st.setObject(i + 1, arg);
            }
        }
    }

    default ValueHolder<Integer> executeUpdate(String sql, Object... params) throws SQLException {
        final Connection con0 = getConnection();
        try (PreparedStatement st = con0.prepareStatement(sql)) {
            bindParameters(st, params);
            return new ValueHolder<>(st.executeUpdate());
        }
        finally {
            releaseConnection(con0);
        }
    }

    Connection getConnection() throws SQLException;

    void releaseConnection(Connection con) throws SQLException;

    void commit() throws SQLException;
}
