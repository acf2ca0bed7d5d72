/*
 * Hands out JDBC connections straight from a Driver without pooling. Each getConnection calls
 * driver.connect with the stored URL and properties, and that call returns null if the driver does
 * not accept the URL. releaseConnection closes the connection, and close does nothing because no
 * connections are held.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class DriverConnectionSource implements SqlDatabase {

    private final String url;
    private final PremiumStatus settings;
    private final Driver driver;
    private final Properties properties;

    @Override
    public PremiumStatus getConfig() {
        return settings;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return driver.connect(url, properties);
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public void close() {
    }

    DriverConnectionSource(PremiumStatus settings, Driver driver, String url, Properties properties) {
        this.settings = settings;
        this.driver = driver;
        this.url = url;
        this.properties = properties;
    }
}
