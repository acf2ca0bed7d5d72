/*
 * Adapts a DatabasePool to the Database interface and tags it with the SyncMode it belongs to.
 * Connections come from the pool, refresh closes the whole pool, and close(Connection) closes only
 * the connection it is given.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionWrapper implements Database {

  private final SyncMode owner;
  private final DatabasePool delegate;

  @Override
  public void refresh() {
    this.delegate.close();
  }

  @Override
  public SyncMode getOwner() {
    return this.owner;
  }

  @Override
  public Connection getConnection() {
    return this.delegate.getConnection();
  }

  @Override
  public void close(Connection connection) throws SQLException {
    connection.close();
  }
}
