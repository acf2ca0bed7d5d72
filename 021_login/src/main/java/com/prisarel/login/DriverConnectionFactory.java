package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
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

  /**
   * A SQLite database file through its driver (the storage set-up's openDataSource names 021's
   * FileSettingsLoader here, which needs the plugin's library loader that the build lacks): the
   * file's folder is made, and the driver is the one that takes the file's JDBC address. The
   * address's prefix is hidden text (as in FileSettingsLoader), so it is empty
   * here and no driver takes the address until it is known.
   */
  public static DriverConnectionFactory create(File file, Properties properties) {
    File folder = file.getAbsoluteFile().getParentFile();
    if (!folder.exists() && !folder.mkdirs()) {
      throw new IllegalStateException(folder.toString());
    }
    String url = new String(new byte[] {}, StandardCharsets.UTF_8) + file.getAbsolutePath();
    try {
      return new DriverConnectionFactory(SecretProvider.SQLITE, DriverManager.getDriver(url), url, properties);
    } catch (SQLException e) {
      throw SqlExecutor.rethrow(e);
    }
  }

}
