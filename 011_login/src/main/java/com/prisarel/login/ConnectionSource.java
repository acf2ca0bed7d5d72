/*
 * Hands out JDBC connections by calling the Driver directly with the stored URL and properties,
 * opening a new connection for each request and closing it on release.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionSource implements ConnectionProvider {

  private final PluginHost settings;
  private final Driver driver;
  private final String url;
  private final Properties properties;

  @Override
  public void reconnect() {
  }

  @Override
  public PluginHost getDialect() {
    return settings;
  }

  @Override
  public Connection getConnection() throws SQLException {
    // Driver.connect returns null when this driver does not accept the URL.
    return driver.connect(url, properties);
  }

  @Override
  public void releaseConnection(Connection connection) throws SQLException {
    connection.close();
  }
}
