/*
 * Runs SQL statements over JDBC, leaving implementers to supply connections through openConnection
 * and take them back through releaseConnection. Each call prepares a statement, binds its
 * arguments through bindParameters and then executes it. execute, executeUpdate and run close the
 * statement and release the connection before returning. query and prepare hand the open statement
 * and connection to the object they return, and clean up here only when preparing or executing
 * fails.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

public interface SqlExecutor {

	/**
	 * Returns the JDBC result of execute(), which is true when the first result is a result set.
	 * The statement is closed by try-with-resources before the finally block releases the
	 * connection, even when binding or execution throws.
	 */
	default ValueHolder<Boolean> execute(final String query, final Object... args) throws SQLException {
		Connection connection = this.openConnection();
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			this.bindParameters(statement, args);
			return new ValueHolder<Boolean>(statement.execute());
		} finally {
			this.releaseConnection(connection);
		}
	}

	void flush() throws SQLException;

	Connection openConnection() throws SQLException;

	void releaseConnection(Connection connection) throws SQLException;

	@CheckReturnValue
	default ConnectionHandle beginTransaction() throws SQLException {
		return new ConnectionHandle(this, this.openConnection());
	}

	/**
	 * JDBC parameter indexes start at 1, so argument i goes to index i + 1: for {"a", 5L},
	 * setString(1, "a") then setLong(2, 5).
	 */
	default void bindParameters(final PreparedStatement statement, final Object[] args) throws SQLException {
		for (int i = 0; i < args.length; ++i) {
			Object arg = args[i];
			if (arg instanceof String) {
				statement.setString(i + 1, (String)arg);
				continue;
			}
			if (arg instanceof Long) {
				statement.setLong(i + 1, ((Long)arg).longValue());
				continue;
			}
			if (arg instanceof Integer) {
				statement.setInt(i + 1, (Integer)arg);
				continue;
			}
			if (arg instanceof Timestamp) {
				statement.setTimestamp(i + 1, (Timestamp)arg);
				continue;
			}
			if (arg instanceof byte[]) {
				statement.setBytes(i + 1, (byte[])arg);
				continue;
			}
			// Any other type, and a null argument that matches no instanceof test, is passed to
			// setObject.
			statement.setObject(i + 1, arg);
		}
	}

	/**
	 * Declares no checked exceptions, yet an SQLException still reaches the caller unchanged
	 * through rethrow.
	 */
	default ValueHolder<Integer> executeUpdate(final String query, final Object... args) {
		try {
			Connection connection = this.openConnection();
			try (PreparedStatement statement = connection.prepareStatement(query)) {
				this.bindParameters(statement, args);
				return new ValueHolder<Integer>(statement.executeUpdate());
			} finally {
				this.releaseConnection(connection);
			}
		} catch (Throwable thrown) {
			throw SqlExecutor.rethrow(thrown);
		}
	}

	/**
	 * On success the connection, statement and result set stay open and go into the QueryResult.
	 */
	@CheckReturnValue
	default QueryResult query(final String query, final Object... args) throws SQLException {
		Connection connection = this.openConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(query);
			this.bindParameters(statement, args);
			ResultSet resultSet = statement.executeQuery();
			return new QueryResult(this, connection, statement, resultSet);
		} catch (SQLException ex) {
			// Closes the statement, then the finally block releases the connection even if that
			// close throws, before the original exception is rethrown.
			try {
				if (statement != null) {
					statement.close();
				}
			} finally {
				this.releaseConnection(connection);
			}
			throw ex;
		}
	}

	default void run(final String query, final Object... args) throws SQLException {
		Connection connection = this.openConnection();
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			this.bindParameters(statement, args);
			statement.execute();
		} finally {
			this.releaseConnection(connection);
		}
	}

	SecretProvider getDatabase();

	@CheckReturnValue
	default PreparedStatementWrapper prepare(final String query, final Object... args) throws SQLException {
		Connection connection = this.openConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(query);
			this.bindParameters(statement, args);
			return new PreparedStatementWrapper(this, connection, statement);
		} catch (SQLException ex) {
			try {
				if (statement != null) {
					statement.close();
				}
			} finally {
				this.releaseConnection(connection);
			}
			throw ex;
		}
	}

	/**
	 * The cast to T is erased at runtime, so any Throwable, checked ones included, is thrown as is
	 * without being wrapped.
	 */
	static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
