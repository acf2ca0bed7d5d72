/*
 * Opens each connection straight from a JDBC Driver with a fixed URL and properties and closes
 * each one when asked; the settings are only handed back, not used here.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class JdbcConnector implements SqlExecutor {

  private final DatabaseConfig settings;
  private final Driver driver;
  private final String url;
  private final Properties properties;

  @Override
  public Connection openConnection() throws SQLException {
    // Under the JDBC Driver contract, connect returns null instead of throwing when the driver
    // does not accept the URL.
    return driver.connect(url, properties);
  }

  @Override
  public void closeConnection(Connection connection) throws SQLException {
    connection.close();
  }

  @Override
  public DatabaseConfig getSettings() {
    return settings;
  }

  // Connections are closed one by one, so there is nothing to release here.
  @Override
  public void shutdown() {}
}
