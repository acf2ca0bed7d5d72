package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A SQLite database file as the build's {@link DatabaseConnection}: LoginCore2 opens the accounts'
 * database through it, and AccountStore2 reads an older release's database through it when it
 * migrates its accounts. This release's class of that name (which 015's DatabaseConnector,
 * DatabaseHelper and LoginDatabase name) stands in no part; written from its callers. Its
 * connections come from the set-up brought in from 021_login, the JDBC driver straight
 * ({@link DriverConnectionFactory}, one connection per statement, closed when the statement is
 * done). The JDBC address's prefix is hidden text in the other releases' copies (010's
 * SqliteDatabase, 021's file loader), so it stays hidden here, an empty byte array as in the
 * other ciphers' names: the driver for the address is looked up when the first statement runs.
 */
public class SqliteDatabase extends SqlExecutorDatabase {
    private final File databaseFile;
    private SqlExecutor executor;

    public SqliteDatabase(File databaseFile) {
        super(databaseFile.getName(), new Properties(), null);
        this.databaseFile = databaseFile;
    }

    /** Opens the set-up's driver executor for the file on first use. */
    @Override
    protected synchronized SqlExecutor executor() throws SQLException {
        if (executor == null) {
            String url = new String(new byte[] {}, StandardCharsets.UTF_8) + databaseFile;
            executor = new DriverConnectionFactory(SecretProvider.SQLITE, DriverManager.getDriver(url), url, getProperties());
        }
        return executor;
    }
}
