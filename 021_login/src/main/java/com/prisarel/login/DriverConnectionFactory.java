package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class DriverConnectionFactory implements SqlExecutor {

  @Getter
  private final SecretProvider database;
  private final Driver driver;
  private final String url;
  private final Properties properties;

  @Override
  public Connection openConnection() throws SQLException {
    // Every call asks the driver for a new connection with no pooling, so releasing one closes it.
    return driver.connect(url, properties);
  }

  @Override
  public void releaseConnection(Connection connection) throws SQLException {
    connection.close();
  }

  @Override
  public void flush() {
    // nothing
  }

}
