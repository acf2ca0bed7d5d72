/*
 * Supplies JDBC connections straight from a Driver, using a URL and properties fixed at
 * construction, and reports the DatabaseType2 it belongs to.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class DriverConnectionSource implements Database {

  private final DatabaseType2 owner;
  private final Driver driver;
  private final String url;
  private final Properties properties;

  DriverConnectionSource(DatabaseType2 owner, Driver driver, String url, Properties properties) {
    this.owner = owner;
    this.driver = driver;
    this.url = url;
    this.properties = properties;
  }

  @Override
  public Connection getConnection() throws SQLException {
    // Opens a new connection on every call; under the JDBC contract, connect returns null when the
    // driver does not accept the URL.
    return driver.connect(url, properties);
  }

  @Override
  public void closeConnection(Connection connection) throws SQLException {
    connection.close();
  }

  @Override
  public void close() {

  }

  @Override
  public DatabaseType2 getHandler() {
    return owner;
  }
}
