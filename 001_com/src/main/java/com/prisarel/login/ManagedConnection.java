/*
 * Wraps a JDBC Connection so that closing it, for example in try-with-resources, passes it to the
 * releaser's releaseConnection. The package-access constructor takes releaser, then connection.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

@lombok.RequiredArgsConstructor(access = lombok.AccessLevel.PACKAGE)
public class ManagedConnection implements AutoCloseable {

	protected final CipherContext releaser;
	private final Connection connection;
	@Override
	public void close() throws SQLException {
		releaser.releaseConnection(connection);
	}
	public Connection getConnection() {
		return connection;
	}
}
