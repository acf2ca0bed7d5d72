package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class DriverConnectionProvider implements SqlExecutor {
  private final LoginMode owner;
  private final Driver driver;
  private final String url;
  private final Properties connectionProperties;

  DriverConnectionProvider(
          LoginMode owner, Driver driver, String url, Properties connectionProperties) {
    this.owner = owner;
    this.driver = driver;
    this.url = url;
    this.connectionProperties = connectionProperties;
  }

  @Override
  public Connection getConnection() throws SQLException {
    return this.driver.connect(this.url, this.connectionProperties);
  }

  @Override
  public void releaseConnection(Connection connection) throws SQLException {
    connection.close();
  }

  @Override
  public LoginMode getDataSource() {
    return this.owner;
  }

  @Override
  public void close() {}
}
