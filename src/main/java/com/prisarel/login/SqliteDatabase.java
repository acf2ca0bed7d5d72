package com.prisarel.login;

import java.io.File;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A SQLite database file as the build's {@link DatabaseConnection}: AccountStore2 reads an older
 * release's database through it when it migrates its accounts (the accounts' own database opens
 * through the storage set-up, 021's CallSiteStrings, in PlatformCore.enable). This release's class of that name (which 015's DatabaseConnector,
 * DatabaseHelper and LoginDatabase name) stands in no part; written from its callers. Its
 * connections come from the connection layer brought in from 021_login, the JDBC driver straight
 * ({@link DriverConnectionFactory#create}, one connection per statement, closed when the statement
 * is done), opened when the first statement runs. The JDBC address's prefix is hidden text (see
 * DriverConnectionFactory.create).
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
            executor = DriverConnectionFactory.create(databaseFile, getProperties());
        }
        return executor;
    }
}
