/*
 * Creates the accounts and links tables, with two indexes on the accounts table, and shuts down
 * the helpers this object uses. createTables first checks which of the two tables exist. It then
 * picks one of two statement sets by database type and runs only the statements for the tables
 * that are missing. Any failure is logged, not thrown. Fixed text pieces come from helper methods,
 * each called with an int and a long, while table and column names come from MessageBundle and
 * AuthModeEntry. The stringFromCell and resolveString helpers get their text by invoking call
 * sites that are linked on first use and kept in numbered cells.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds one connection provider and one plugin context for its lifetime; every other field is
 * static and shared by all instances.
 */
public class AuthDatabase {
    /**
     * Fields named Key, Seed, Salt and Mask are read together at each text helper call: an int key
     * sometimes combined with its mask by &, and a long seed sometimes combined with its salt by
     * ^.
     */
    private static long mysqlAfterIdColumnSalt;
    private static long mysqlNameIndexTailSalt;
    private static int sqliteCreateAccountsHeadKey;
    private static int sqliteNameIndexTailKey;
    private static int mysqlAfterEmailColumnKey;
    private static int mysqlAfterSettingsColumnKey;
    private static int sqliteAfterCreatedColumnMask;
    private static long mysqlCreateAccountsTailSeed;
    /**
     * Fields named ArgCount set the length of the Object arrays passed as format arguments; every
     * such array starts with all elements null.
     */
    private static int mysqlLinkKeyArgCount;
    private static long mysqlCreateLinkHeadSeed;
    private static int mysqlAfterRealNameColumnKey;
    private static long mysqlAfterLastSeenColumnSeed;
    /**
     * Supplies the connection, the database type and the table existence checks, and is closed in
     * shutdown.
     */
    private final ConnectionProvider database;
    private static long sqliteNameIndexHeadSeed;
    private static long mysqlNameIndexOnSalt;
    private static long tableCreationErrorHeadSeed;
    private static int unsupportedTypeMask;
    private static long sqliteBeforeLinkIdColumnSalt;
    private static long sqliteAfterUniqueIdColumnSeed;
    private static int sqliteAfterLinkIdColumnKey;
    private static long sqliteCreateLinkTailSeed;
    private static int sqliteNameIndexOnKey;
    private static long mysqlCreateLinkTailSalt;
    private static int enabledOptionKey;
    private static long mysqlCreateAccountsHeadSeed;
    private static long sqliteCommercialTypeSalt;
    private static long mysqlAfterLinkIdColumnSalt;
    private static long mysqlAfterEmailColumnSeed;
    private static long mysqlAfterLastSeenColumnSalt;
    private static long mysqlAfterLinkDataColumnSeed;
    private static long sqliteRealNameIndexHeadSeed;
    private static int sqliteRealNameIndexHeadKey;
    private static int mysqlCreateAccountsTailMask;
    private static int sqliteNameIndexColumnsMask;
    private static long sqliteAfterLastAddressColumnSeed;
    private static int mysqlRealNameIndexTableArgCount;
    private static long sqliteBeforePasswordColumnSeed;
    private static long sqliteAfterIdColumnSalt;
    private static long sqliteAfterIdColumnSeed;
    private static int sqliteAfterEmailColumnKey;
    private static long tableCreationErrorTailSeed;
    private static long mysqlAfterPasswordColumnSeed;
    private static long mysqlAfterUniqueIdColumnSeed;
    private static int mysqlBeforeLinkIdColumnKey;
    private static long sqliteNameIndexTailSeed;
    private static int sqliteNameIndexColumnsKey;
    /**
     * Passed to storeValue after the links statement in the case 3 branch; mysqlLinkStoredValue
     * plays the same part in the branch for cases 1 and 2.
     */
    private static int sqliteLinkStoredValue;
    private static int sqliteCommercialTypeKey;
    private static int mysqlLinkValueArgCount;
    private static int sqliteAfterLinkValueColumnMask;
    private static long mysqlNameIndexHeadSalt;
    private static int linkTableCheckArgCount;
    private static int mysqlBeforeIdColumnKey;
    private static int unsupportedTypeKey;
    private static int mysqlAfterPasswordColumnKey;
    private static int mysqlRealNameIndexOnKey;
    private static long sqliteBeforeIdColumnSalt;
    private static long sqliteAfterLinkIdColumnSeed;
    private static int mysqlRealNameIndexColumnsKey;
    private static long mysqlNameIndexColumnsSeed;
    private static int sqliteLinkValueArgCount;
    private static int mysqlAfterLinkIdColumnKey;
    private static long sqliteCreateAccountsHeadSeed;
    private static int sqliteBeforePasswordColumnKey;
    private static long sqliteAfterEmailColumnSeed;
    private static int mysqlNameIndexOnKey;
    private static long mysqlNameIndexHeadSeed;
    private static int tableCreationErrorArgCount;
    private static int sqliteStandardTypeKey;
    private static int sqliteAfterLastAddressColumnMask;
    private static long mysqlRealNameIndexTailSeed;
    private static int mysqlAfterUniqueIdColumnKey;
    private static long databaseCloseErrorSalt;
    private static long sqliteNameIndexOnSeed;
    private static int sqliteNameIndexHeadMask;
    private static int sqliteAfterSettingsColumnMask;
    private static long sqliteAfterLastSeenColumnSalt;
    private static int mysqlBeforeIdColumnMask;
    private static int mysqlLinkDataArgCount;
    private static long mysqlAfterRealNameColumnSeed;
    private static long mysqlStandardTypeSeed;
    /**
     * Integer.reverse mirrors the bit order of its argument, so reversing 0 gives 0.
     */
    private static int reversedZero = Integer.reverse(0);
    private static long sqliteRealNameIndexTailSeed;
    private static long mysqlAfterLinkIdColumnSeed;
    private static int sqliteBeforeLinkIdColumnKey;
    private static int mysqlCreateAccountsHeadKey;
    private static long sqliteBeforeLinkIdColumnSeed;
    private static int mysqlAfterLastAddressColumnKey;
    private static long sqliteAfterRealNameColumnSalt;
    private static long mysqlCreateLinkHeadSalt;
    private static int sqliteAfterSettingsColumnKey;
    private static int sqliteAfterNameColumnKey;
    private static long enabledOptionSeed;
    private static int sqliteAfterAddressColumnKey;
    private static int sqliteAfterUniqueIdColumnKey;
    private static int sqliteRealNameIndexColumnsKey;
    private static int mysqlNameIndexTableArgCount;
    private static int taskShutdownErrorArgCount;
    private static int sqliteNameIndexHeadKey;
    private static int baseKey;
    private static long sqliteAfterSettingsColumnSeed;
    private static int sqliteAfterLastSeenColumnKey;
    private static long mysqlAfterLastAddressColumnSeed;
    private static int mysqlCreateAccountsTableArgCount;
    private static long mysqlRealNameIndexTailSalt;
    private static int mysqlLinkStoredValue;
    private static int sqliteAfterCreatedColumnKey;
    private static int accountTableCheckArgCount;
    private static long baseSeed;
    private static int sqliteAfterLinkValueColumnKey;
    private static long mysqlAfterAddressColumnSalt;
    private static int sqliteLinkTableArgCount;
    private static long mysqlAfterLinkValueColumnSeed;
    private static long mysqlAfterIdColumnSeed;
    private static long mysqlBeforePasswordColumnSalt;
    private static long mysqlBeforeIdColumnSeed;
    private static long sqliteAfterLastSeenColumnSeed;
    private static long mysqlAfterAddressColumnSeed;
    private static int tableCreationErrorHeadMask;
    private static long sqliteAfterAddressColumnSeed;
    private static long mysqlBeforeLinkIdColumnSalt;
    private static long sqliteCreateLinkHeadSeed;
    private static long sqliteNameIndexTailSalt;
    private static long sqliteNameIndexColumnsSeed;
    private static int mysqlAfterExtraColumnKey;
    private static int mysqlRealNameIndexTailKey;
    private static long sqliteRealNameIndexColumnsSalt;
    private static int sqliteRealNameIndexTableArgCount;
    private static long mysqlAfterExtraColumnSeed;
    private static long mysqlAfterLastAddressColumnSalt;
    private static int mysqlAfterIdColumnKey;
    private static long sqliteAfterNameColumnSeed;
    private static int sqliteCreateAccountsTailKey;
    private static int sqliteCreateLinkHeadKey;
    private static int mysqlLinkTableArgCount;
    private static long mysqlAfterSettingsColumnSeed;
    private static long mysqlRealNameIndexColumnsSalt;
    private static long mysqlBeforeLinkIdColumnSeed;
    private static long mysqlAfterCreatedColumnSeed;
    private static long sqliteRealNameIndexColumnsSeed;
    private static long sqliteAfterRealNameColumnSeed;
    private static int sqliteRealNameIndexOnKey;
    private static long sqliteAfterPasswordColumnSeed;
    /**
     * Source of the settings that isEnabled reads.
     */
    private final PluginContext plugin;
    private static int mysqlNameIndexHeadKey;
    private static int taskShutdownErrorKey;
    private static int mysqlRealNameIndexHeadKey;
    private static int sqliteLinkDataArgCount;
    private static long sqliteRealNameIndexOnSeed;
    private static int mysqlAfterLinkValueColumnKey;
    private static int mysqlStandardTypeKey;
    private static long mysqlBeforePasswordColumnSeed;
    private static int mysqlCreateLinkHeadKey;
    private static long mysqlRealNameIndexColumnsSeed;
    private static int mysqlAfterAddressColumnKey;
    private static long mysqlRealNameIndexHeadSeed;
    private static int mysqlAfterNameColumnKey;
    private static int sqliteNameIndexTableArgCount;
    private static int mysqlLinkIdArgCount;
    private static long sqliteCommercialTypeSeed;
    private static long mysqlCreateLinkTailSeed;
    private static int tableCreationErrorTailKey;
    private static long mysqlNameIndexColumnsSalt;
    private static long mysqlAfterExtraColumnSalt;
    private static int databaseCloseErrorKey;
    private static int mysqlNameIndexColumnsKey;
    private static int sqliteAfterLastAddressColumnKey;
    private static long mysqlNameIndexTailSeed;
    private static long tableCreationErrorTailSalt;
    private static long mysqlNameIndexOnSeed;
    private static int mysqlCreateAccountsTailKey;
    private static int mysqlAfterCreatedColumnKey;
    private static long mysqlCommercialTypeSeed;
    private static int sqliteCreateAccountsTableArgCount;
    private static int databaseCloseErrorArgCount;
    private static long taskShutdownErrorSalt;
    private static long mysqlAfterLinkDataColumnSalt;
    private static int mysqlAfterLinkDataColumnKey;
    private static long databaseCloseErrorSeed;
    private static long sqliteAfterCreatedColumnSeed;
    private static int mysqlCommercialTypeKey;
    private static int mysqlAfterLastSeenColumnKey;
    private static long sqliteAfterUniqueIdColumnSalt;
    private static long unsupportedTypeSeed;
    private static int sqliteBeforeIdColumnKey;
    /**
     * Nonzero makes syncTables ask for the commercial type piece; zero asks for the standard one.
     */
    private static int commercialFlag;
    private static long sqliteAfterLinkValueColumnSeed;
    private static int mysqlAfterCreatedColumnMask;
    private static int tableCreationErrorHeadKey;
    private static long mysqlCreateAccountsHeadSalt;
    private static int sqliteCreateLinkTailKey;
    private static int sqliteRealNameIndexTailKey;
    /**
     * Turned into a boolean by != 0 and used as isEnabled's fallback when the option has no value.
     */
    private static int enabledOptionDefault;
    private static long sqliteBeforeIdColumnSeed;
    private static long mysqlRealNameIndexOnSeed;
    private static long mysqlRealNameIndexOnSalt;
    private static int sqliteAfterRealNameColumnKey;
    private static int sqliteAfterIdColumnKey;
    private static int mysqlBeforePasswordColumnKey;
    private static int sqliteStandardTypeMask;
    private static int sqliteAfterPasswordColumnKey;
    private static int mysqlCreateLinkTailKey;
    private static long taskShutdownErrorSeed;
    private static int mysqlNameIndexTailKey;
    private static long sqliteStandardTypeSeed;
    private static long sqliteCreateAccountsTailSeed;
    private static long sqliteAfterAddressColumnSalt;
    private static long mysqlAfterNameColumnSeed;

    /**
     * Stores both references without checks; a null provider fails only later, when createTables
     * or shutdown uses it.
     */
    public AuthDatabase(ConnectionProvider database, PluginContext plugin) {
        this.database = database;
        this.plugin = plugin;
    }

    /**
     * Two separate try blocks let the provider close even when stopping the task manager throws.
     * The first catches any Exception. The second catches only SQLException, so an unchecked
     * exception from close leaves this method.
     */
    public void shutdown() {
        try {
            TaskManager.shutdown();
        } catch (Exception e) {
            // The message text and the argument array length come from static fields, and e is
            // passed along as the cause.
            ErrorLogger.error(taskShutdownErrorText(taskShutdownErrorKey, taskShutdownErrorSeed ^ taskShutdownErrorSalt), e,
                    new Object[taskShutdownErrorArgCount]);
        }
        try {
            database.close();
        } catch (SQLException e) {
            // Logged in the same way as the task failure, using its own key, seed, salt and
            // argument count.
            ErrorLogger.error(databaseCloseErrorText(databaseCloseErrorKey, databaseCloseErrorSeed ^ databaseCloseErrorSalt), e,
                    new Object[databaseCloseErrorArgCount]);
        }
    }

    public boolean isEnabled() {
        // The option name comes from enabledOptionText, unsalted; its fallback value is
        // enabledOptionDefault != 0.
        return plugin.getSettings().getConfig().getBoolean(enabledOptionText(enabledOptionKey, enabledOptionSeed),
                enabledOptionDefault != 0);
    }

    public void syncTables() {
        // Any nonzero flag, for example 1 or -1, selects the commercial variant; only 0 selects
        // the standard one.
        createTables(commercialFlag != 0);
    }

    /**
     * Logs every Exception from connecting, checking or executing, together with the type's name,
     * so callers never see a failure from here. If the accounts statement succeeds but an index
     * statement fails, the next call finds the table present and skips the indexes as well.
     */
    public void createTables(boolean isCommercial) {
        // Read before the try so that the catch block can put the type's name into the log
        // message.
        DatabaseType3 databaseType = database.getType();
        // Try-with-resources closes the statement and then the connection, whether the branch
        // succeeds or throws.
        try (Connection connection = database.getConnection(); Statement statement = connection.createStatement()) {
            // True when the accounts table name formatted by MessageBundle already exists;
            // isMigrated2 does the same for the links table. Both checks run before any statement
            // executes.
            boolean isMigrated1 = ConnectionPoolFactory.tableExists(database,
                    MessageBundle.ACCOUNTS_TABLE.format(new Object[accountTableCheckArgCount]));
            boolean isMigrated2 = ConnectionPoolFactory.tableExists(database,
                    MessageBundle.LINKS_TABLE.format(new Object[linkTableCheckArgCount]));
            // The branch is chosen by the int stored in AnyEnum3Map2's array at the type's
            // ordinal, not by the ordinal itself. An ordinal beyond the array's end throws
            // ArrayIndexOutOfBoundsException, which the catch below logs.
            switch (AnyEnum3Map2.$SwitchMap$com$prisarel$login$DatabaseType3[databaseType.ordinal()]) {
                // Values 1 and 2 share one statement set.
                case 1:
                case 2:
                    // When the accounts table exists, this whole block is skipped, index
                    // statements included.
                    if (!isMigrated1) {
                        // Column names alternate with fixed pieces in this order: ID, NAME,
                        // UNIQUE_ID, a type piece, PASSWORD, ADDRESS, EMAIL, REAL_NAME,
                        // CREATED_AT, LAST_SEEN, LAST_ADDRESS, SETTINGS, EXTRA, and ID once more
                        // just before the closing piece. isCommercial chooses which helper
                        // supplies the piece after UNIQUE_ID.
                        statement.execute(mysqlCreateAccountsHead(mysqlCreateAccountsHeadKey, mysqlCreateAccountsHeadSeed ^ mysqlCreateAccountsHeadSalt)
                                + MessageBundle.ACCOUNTS_TABLE.format(new Object[mysqlCreateAccountsTableArgCount])
                                + mysqlBeforeIdColumn(mysqlBeforeIdColumnKey & mysqlBeforeIdColumnMask, mysqlBeforeIdColumnSeed) + AuthModeEntry.ID.getName()
                                + mysqlAfterIdColumn(mysqlAfterIdColumnKey, mysqlAfterIdColumnSeed ^ mysqlAfterIdColumnSalt) + AuthModeEntry.NAME.getName()
                                + mysqlAfterNameColumn(mysqlAfterNameColumnKey, mysqlAfterNameColumnSeed) + AuthModeEntry.UNIQUE_ID.getName()
                                + mysqlAfterUniqueIdColumn(mysqlAfterUniqueIdColumnKey, mysqlAfterUniqueIdColumnSeed)
                                + (isCommercial ? mysqlCommercialType(mysqlCommercialTypeKey, mysqlCommercialTypeSeed) : mysqlStandardType(mysqlStandardTypeKey, mysqlStandardTypeSeed))
                                + mysqlBeforePasswordColumn(mysqlBeforePasswordColumnKey, mysqlBeforePasswordColumnSeed ^ mysqlBeforePasswordColumnSalt)
                                + AuthModeEntry.PASSWORD.getName() + mysqlAfterPasswordColumn(mysqlAfterPasswordColumnKey, mysqlAfterPasswordColumnSeed)
                                + AuthModeEntry.ADDRESS.getName() + mysqlAfterAddressColumn(mysqlAfterAddressColumnKey, mysqlAfterAddressColumnSeed ^ mysqlAfterAddressColumnSalt)
                                + AuthModeEntry.EMAIL.getName() + mysqlAfterEmailColumn(mysqlAfterEmailColumnKey, mysqlAfterEmailColumnSeed)
                                + AuthModeEntry.REAL_NAME.getName() + mysqlAfterRealNameColumn(mysqlAfterRealNameColumnKey, mysqlAfterRealNameColumnSeed)
                                + AuthModeEntry.CREATED_AT.getName() + mysqlAfterCreatedColumn(mysqlAfterCreatedColumnKey & mysqlAfterCreatedColumnMask, mysqlAfterCreatedColumnSeed)
                                + AuthModeEntry.LAST_SEEN.getName() + mysqlAfterLastSeenColumn(mysqlAfterLastSeenColumnKey, mysqlAfterLastSeenColumnSeed ^ mysqlAfterLastSeenColumnSalt)
                                + AuthModeEntry.LAST_ADDRESS.getName() + mysqlAfterLastAddressColumn(mysqlAfterLastAddressColumnKey, mysqlAfterLastAddressColumnSeed ^ mysqlAfterLastAddressColumnSalt)
                                + AuthModeEntry.SETTINGS.getName() + mysqlAfterSettingsColumn(mysqlAfterSettingsColumnKey, mysqlAfterSettingsColumnSeed)
                                + AuthModeEntry.EXTRA.getName() + mysqlAfterExtraColumn(mysqlAfterExtraColumnKey, mysqlAfterExtraColumnSeed ^ mysqlAfterExtraColumnSalt)
                                + AuthModeEntry.ID.getName() + mysqlCreateAccountsTail(mysqlCreateAccountsTailKey & mysqlCreateAccountsTailMask, mysqlCreateAccountsTailSeed));
                        // Names the accounts table and its NAME column, so it must run after the
                        // statement above has made that table.
                        statement.execute(mysqlNameIndexHead(mysqlNameIndexHeadKey, mysqlNameIndexHeadSeed ^ mysqlNameIndexHeadSalt) + AuthModeEntry.NAME.getName()
                                + mysqlNameIndexOn(mysqlNameIndexOnKey, mysqlNameIndexOnSeed ^ mysqlNameIndexOnSalt)
                                + MessageBundle.ACCOUNTS_TABLE.format(new Object[mysqlNameIndexTableArgCount])
                                + mysqlNameIndexColumns(mysqlNameIndexColumnsKey, mysqlNameIndexColumnsSeed ^ mysqlNameIndexColumnsSalt) + AuthModeEntry.NAME.getName()
                                + mysqlNameIndexTail(mysqlNameIndexTailKey, mysqlNameIndexTailSeed ^ mysqlNameIndexTailSalt));
                        // Has the same shape as the previous statement but is built on REAL_NAME,
                        // with its own pieces; it too depends on the accounts table existing.
                        statement.execute(mysqlRealNameIndexHead(mysqlRealNameIndexHeadKey, mysqlRealNameIndexHeadSeed) + AuthModeEntry.REAL_NAME.getName()
                                + mysqlRealNameIndexOn(mysqlRealNameIndexOnKey, mysqlRealNameIndexOnSeed ^ mysqlRealNameIndexOnSalt)
                                + MessageBundle.ACCOUNTS_TABLE.format(new Object[mysqlRealNameIndexTableArgCount])
                                + mysqlRealNameIndexColumns(mysqlRealNameIndexColumnsKey, mysqlRealNameIndexColumnsSeed ^ mysqlRealNameIndexColumnsSalt) + AuthModeEntry.REAL_NAME.getName()
                                + mysqlRealNameIndexTail(mysqlRealNameIndexTailKey, mysqlRealNameIndexTailSeed ^ mysqlRealNameIndexTailSalt));
                    }
                    // Checked independently of the accounts table, so a database that already has
                    // one of the two tables gets only the other one.
                    if (!isMigrated2) {
                        // LINK_ID appears twice, first as the opening column and again just before
                        // the closing piece, with LINK_VALUE and LINK_DATA between them. Each
                        // MessageBundle.format call gets its own empty argument array.
                        statement.execute(mysqlCreateLinkHead(mysqlCreateLinkHeadKey, mysqlCreateLinkHeadSeed ^ mysqlCreateLinkHeadSalt)
                                + MessageBundle.LINKS_TABLE.format(new Object[mysqlLinkTableArgCount])
                                + mysqlBeforeLinkIdColumn(mysqlBeforeLinkIdColumnKey, mysqlBeforeLinkIdColumnSeed ^ mysqlBeforeLinkIdColumnSalt)
                                + MessageBundle.LINK_ID.format(new Object[mysqlLinkIdArgCount])
                                + mysqlAfterLinkIdColumn(mysqlAfterLinkIdColumnKey, mysqlAfterLinkIdColumnSeed ^ mysqlAfterLinkIdColumnSalt)
                                + MessageBundle.LINK_VALUE.format(new Object[mysqlLinkValueArgCount]) + mysqlAfterLinkValueColumn(mysqlAfterLinkValueColumnKey, mysqlAfterLinkValueColumnSeed)
                                + MessageBundle.LINK_DATA.format(new Object[mysqlLinkDataArgCount])
                                + mysqlAfterLinkDataColumn(mysqlAfterLinkDataColumnKey, mysqlAfterLinkDataColumnSeed ^ mysqlAfterLinkDataColumnSalt)
                                + MessageBundle.LINK_ID.format(new Object[mysqlLinkKeyArgCount])
                                + mysqlCreateLinkTail(mysqlCreateLinkTailKey, mysqlCreateLinkTailSeed ^ mysqlCreateLinkTailSalt));
                        // Reached only if the links statement returned without throwing; a failure
                        // jumps to the catch and this call is skipped.
                        storeValue(mysqlLinkStoredValue);
                    }
                    // Without this break, control would fall into case 3 and run that branch's
                    // statements as well.
                    break;
                // Value 3 uses its own helpers for every fixed piece.
                case 3:
                    if (!isMigrated1) {
                        // Uses the same column order as the other branch up to EXTRA, but EXTRA is
                        // followed directly by the closing piece, with no second ID.
                        statement.execute(sqliteCreateAccountsHead(sqliteCreateAccountsHeadKey, sqliteCreateAccountsHeadSeed)
                                + MessageBundle.ACCOUNTS_TABLE.format(new Object[sqliteCreateAccountsTableArgCount])
                                + sqliteBeforeIdColumn(sqliteBeforeIdColumnKey, sqliteBeforeIdColumnSeed ^ sqliteBeforeIdColumnSalt) + AuthModeEntry.ID.getName()
                                + sqliteAfterIdColumn(sqliteAfterIdColumnKey, sqliteAfterIdColumnSeed ^ sqliteAfterIdColumnSalt) + AuthModeEntry.NAME.getName()
                                + sqliteAfterNameColumn(sqliteAfterNameColumnKey, sqliteAfterNameColumnSeed) + AuthModeEntry.UNIQUE_ID.getName()
                                + sqliteAfterUniqueIdColumn(sqliteAfterUniqueIdColumnKey, sqliteAfterUniqueIdColumnSeed ^ sqliteAfterUniqueIdColumnSalt)
                                + (isCommercial ? sqliteCommercialType(sqliteCommercialTypeKey, sqliteCommercialTypeSeed ^ sqliteCommercialTypeSalt) : sqliteStandardType(sqliteStandardTypeKey & sqliteStandardTypeMask, sqliteStandardTypeSeed))
                                + sqliteBeforePasswordColumn(sqliteBeforePasswordColumnKey, sqliteBeforePasswordColumnSeed) + AuthModeEntry.PASSWORD.getName()
                                + sqliteAfterPasswordColumn(sqliteAfterPasswordColumnKey, sqliteAfterPasswordColumnSeed) + AuthModeEntry.ADDRESS.getName()
                                + sqliteAfterAddressColumn(sqliteAfterAddressColumnKey, sqliteAfterAddressColumnSeed ^ sqliteAfterAddressColumnSalt) + AuthModeEntry.EMAIL.getName()
                                + sqliteAfterEmailColumn(sqliteAfterEmailColumnKey, sqliteAfterEmailColumnSeed) + AuthModeEntry.REAL_NAME.getName()
                                + sqliteAfterRealNameColumn(sqliteAfterRealNameColumnKey, sqliteAfterRealNameColumnSeed ^ sqliteAfterRealNameColumnSalt) + AuthModeEntry.CREATED_AT.getName()
                                + sqliteAfterCreatedColumn(sqliteAfterCreatedColumnKey & sqliteAfterCreatedColumnMask, sqliteAfterCreatedColumnSeed) + AuthModeEntry.LAST_SEEN.getName()
                                + sqliteAfterLastSeenColumn(sqliteAfterLastSeenColumnKey, sqliteAfterLastSeenColumnSeed ^ sqliteAfterLastSeenColumnSalt) + AuthModeEntry.LAST_ADDRESS.getName()
                                + sqliteAfterLastAddressColumn(sqliteAfterLastAddressColumnKey & sqliteAfterLastAddressColumnMask, sqliteAfterLastAddressColumnSeed) + AuthModeEntry.SETTINGS.getName()
                                + sqliteAfterSettingsColumn(sqliteAfterSettingsColumnKey & sqliteAfterSettingsColumnMask, sqliteAfterSettingsColumnSeed) + AuthModeEntry.EXTRA.getName()
                                + sqliteCreateAccountsTail(sqliteCreateAccountsTailKey, sqliteCreateAccountsTailSeed));
                        // Runs after the accounts statement because it names that table and its
                        // NAME column; its head key is masked with & before the call.
                        statement.execute(sqliteNameIndexHead(sqliteNameIndexHeadKey & sqliteNameIndexHeadMask, sqliteNameIndexHeadSeed) + AuthModeEntry.NAME.getName()
                                + sqliteNameIndexOn(sqliteNameIndexOnKey, sqliteNameIndexOnSeed) + MessageBundle.ACCOUNTS_TABLE.format(new Object[sqliteNameIndexTableArgCount])
                                + sqliteNameIndexColumns(sqliteNameIndexColumnsKey & sqliteNameIndexColumnsMask, sqliteNameIndexColumnsSeed) + AuthModeEntry.NAME.getName()
                                + sqliteNameIndexTail(sqliteNameIndexTailKey, sqliteNameIndexTailSeed ^ sqliteNameIndexTailSalt));
                        // The index statement for REAL_NAME; its key and seed are passed to each
                        // helper as they are, except that the columns seed is combined with its
                        // salt.
                        statement.execute(sqliteRealNameIndexHead(sqliteRealNameIndexHeadKey, sqliteRealNameIndexHeadSeed) + AuthModeEntry.REAL_NAME.getName()
                                + sqliteRealNameIndexOn(sqliteRealNameIndexOnKey, sqliteRealNameIndexOnSeed) + MessageBundle.ACCOUNTS_TABLE.format(new Object[sqliteRealNameIndexTableArgCount])
                                + sqliteRealNameIndexColumns(sqliteRealNameIndexColumnsKey, sqliteRealNameIndexColumnsSeed ^ sqliteRealNameIndexColumnsSalt) + AuthModeEntry.REAL_NAME.getName()
                                + sqliteRealNameIndexTail(sqliteRealNameIndexTailKey, sqliteRealNameIndexTailSeed));
                    }
                    // Checked without regard to isMigrated1, as in the other branch.
                    if (!isMigrated2) {
                        // Column references run AuthModeEntry.ID, then LINK_VALUE, then LINK_DATA,
                        // then the closing piece, so this statement names three columns where the
                        // other branch's links statement makes four name references.
                        statement.execute(sqliteCreateLinkHead(sqliteCreateLinkHeadKey, sqliteCreateLinkHeadSeed)
                                + MessageBundle.LINKS_TABLE.format(new Object[sqliteLinkTableArgCount])
                                + sqliteBeforeLinkIdColumn(sqliteBeforeLinkIdColumnKey, sqliteBeforeLinkIdColumnSeed ^ sqliteBeforeLinkIdColumnSalt) + AuthModeEntry.ID.getName()
                                + sqliteAfterLinkIdColumn(sqliteAfterLinkIdColumnKey, sqliteAfterLinkIdColumnSeed) + MessageBundle.LINK_VALUE.format(new Object[sqliteLinkValueArgCount])
                                + sqliteAfterLinkValueColumn(sqliteAfterLinkValueColumnKey & sqliteAfterLinkValueColumnMask, sqliteAfterLinkValueColumnSeed)
                                + MessageBundle.LINK_DATA.format(new Object[sqliteLinkDataArgCount]) + sqliteCreateLinkTail(sqliteCreateLinkTailKey, sqliteCreateLinkTailSeed));
                        // As in the other branch, this runs only if the statement just before it
                        // succeeded.
                        storeValue(sqliteLinkStoredValue);
                    }
                    break;
                // Any other map value, such as 0 or 4, ends here.
                default:
                    // This exception is caught by the enclosing catch and logged, so an
                    // unsupported type gives a log entry, not an error for the caller.
                    throw new IllegalArgumentException(unsupportedTypeText(unsupportedTypeKey & unsupportedTypeMask, unsupportedTypeSeed) + databaseType);
            }
        } catch (Exception e) {
            // The message is the head piece, then the type's name, then the tail piece. e is the
            // cause, whether it is an SQLException, the IllegalArgumentException above or another
            // runtime failure.
            ErrorLogger.error(tableCreationErrorHead(tableCreationErrorHeadKey & tableCreationErrorHeadMask, tableCreationErrorHeadSeed)
                    + databaseType.name() + tableCreationErrorTail(tableCreationErrorTailKey, tableCreationErrorTailSeed ^ tableCreationErrorTailSalt), e,
                    new Object[tableCreationErrorArgCount]);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, this cast checks nothing at run time. A caller writing throw
        // rethrow(x) lets inference choose an unchecked T, so checked throwables leave without a
        // throws clause, and the declared return value is never produced.
        throw (T) thrown;
    }

    // Each string site is linked once through the bootstrap method c and cached in its linkage cell.
    private static String stringFromCell0(int key, long seed) {
        // Cell 0 is read first, and linking runs only when that read returns null.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The site is built from the bootstrap handle, this class's lookup, a name string
                // and the (int, long)String type from siteType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell instead of being thrown here; what
                // linked.get() later does with it is up to Linkage.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the target exactly: an int and a
            // long in, a String out. The parameter types and the (String) cast set that type, and
            // any mismatch raises WrongMethodTypeException, which the catch hands to pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            // Every throwable, checked or not, goes to Linkage.pass, and whatever that returns is
            // thrown.
            throw Linkage.pass(thrown);
        }
    }

    // Handle to the static bootstrap method c(Lookup, String, MethodType) of this class.
    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle that every string cell links through; the lookup runs again only
        // while this cell reads null.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs c to be static and to have exactly the (Lookup, String,
                // MethodType)Object type; any other signature throws NoSuchMethodException.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthDatabase.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures such as NoSuchMethodException or IllegalAccessException are
                // converted by Linkage.failure before they are stored, while a LinkageError is
                // stored as it is.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // The cast is unchecked at compile time; if the cell holds an error instead of a handle,
        // the outcome depends on Linkage.get.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list a bootstrap method receives: a lookup, the site name and the
        // site type, with Object as the return.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Must stay identical to the argument and return types used at every invokeExact call, or
        // those calls fail their exact type check.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Takes the same steps as stringFromCell0, but uses cell 2 and its own name string.
     */
    private static String stringFromCell2(int key, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes the same steps with cell 3; only the cell number and the name literal differ from the
     * other cell helpers.
     */
    private static String stringFromCell3(int key, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4. Its cell number appears three times inside: once in get and twice in keep.
     */
    private static String stringFromCell4(int key, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // The class's text sites in cells 39 to 72 (from the piece AuthDatabase.2.java).


	// Each resolver links its call site on first use and caches it, or the linkage error, in its own cell.
	private static String resolveString38(int index, long key) {
		// resolveString38 reads cell 39. Each resolveString method uses the cell one above its own
		// number, so 38 maps to 39 and 71 maps to 72.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
		if (linked == null) {
			try {
				// Uses the same bootstrap handle and site type as the Linkage-based helpers, but
				// stores the result through CallSiteLinkage.
				linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(39, null, error);
			}
		}

		try {
			// The index and key arguments pass to the target unchanged, so the text depends only
			// on them and on the linked target.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			// Throwables are routed through CallSiteLinkage.pass, and its result is thrown.
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 40. The number is a literal, not derived from the method name, so a copy of this method
	 * needs all three uses of 40 changed.
	 */
	private static String resolveString39(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(40, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 41. A LinkageError during linking goes into the cell, but any other throwable from
	 * building the site leaves the method directly.
	 */
	private static String resolveString40(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(41, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 42. The cell is read once per call, and only a null result starts linking.
	 */
	private static String resolveString41(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(42, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 43. Apart from the cell number, the name string given to the site is the only literal
	 * that differs between resolvers.
	 */
	private static String resolveString42(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(43, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 44. index is an int and key is a long, matching siteType, which invokeExact requires
	 * without widening or boxing.
	 */
	private static String resolveString43(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(44, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 45. MethodHandles.lookup() is called inside this method, so the lookup carries
	 * AuthDatabase's access rights.
	 */
	private static String resolveString44(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(45, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 46. Linking first calls bootstrapHandle, which reads or fills cell 1, so that cell's
	 * state affects this resolver.
	 */
	private static String resolveString45(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(46, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 47. If two threads both find the cell null, both may link, and what ends up stored is
	 * up to CallSiteLinkage.keep.
	 */
	private static String resolveString46(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(47, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 48. The site's current target is fetched on every call, so a site whose target has been
	 * replaced gives the new target's text.
	 */
	private static String resolveString47(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(48, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 49. The (CallSite) cast sits inside the try, so a ClassCastException from an unexpected
	 * cell value also goes through pass.
	 */
	private static String resolveString48(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(49, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 50. Callers get exactly the String the target returns, null included, with no check
	 * here.
	 */
	private static String resolveString49(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(50, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 51. Whatever non-null value get(51) returns is used as it is, whether it came from a
	 * site or an error.
	 */
	private static String resolveString50(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(51, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 52. Exceptions from bootstrapHandle other than LinkageError are not caught around
	 * linking and leave the method unwrapped.
	 */
	private static String resolveString51(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(52, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 53. Its body matches the earlier resolvers line for line, so a change to the linking
	 * steps has to be repeated in each of them.
	 */
	private static String resolveString52(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(53, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 54. The (String) cast fixes the call's return type to String; without it the symbolic
	 * type would end in Object and no longer match.
	 */
	private static String resolveString53(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(54, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 55, which is 54 + 1 under the same numbering rule.
	 */
	private static String resolveString54(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(55, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 56. The key stays a long all the way to the target; narrowing it to int would break the
	 * exact match with siteType.
	 */
	private static String resolveString55(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(56, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 57. siteType() builds a new MethodType on each linking attempt; only the first
	 * successful attempt for this cell needs it.
	 */
	private static String resolveString56(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(57, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 58. Linking and invoking sit in separate try blocks, so a linking error that is kept in
	 * the cell does not pass through pass at that point.
	 */
	private static String resolveString57(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(58, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 59. Any failure thrown by the target itself, checked or unchecked, goes through pass
	 * like every other throwable here.
	 */
	private static String resolveString58(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(59, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(59, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 60. No argument is validated, so any int and long pair reaches the target.
	 */
	private static String resolveString59(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(60, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(60, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 61. bootstrapHandle is called only while this cell reads null, not on later calls that
	 * find the cell filled.
	 */
	private static String resolveString60(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(61, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(61, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 62. The same index and key pair may give different text from another resolver, because
	 * each cell links its own site.
	 */
	private static String resolveString61(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(62, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(62, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 63. A null returned by keep would make the later get call throw a NullPointerException
	 * outside the inner try.
	 */
	private static String resolveString62(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(63, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(63, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 64. The returned String goes back to the caller through the single return statement; no
	 * other path returns normally.
	 */
	private static String resolveString63(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(64, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(64, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 65, following resolver number + 1.
	 */
	private static String resolveString64(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(65, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(65, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 66. Its bootstrap handle is fetched through bootstrapHandle, the same source that the
	 * Linkage-based cells 0 to 4 use.
	 */
	private static String resolveString65(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(66, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(66, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 67. Exceptions from MethodHandles.lookup() or siteType() while linking are not caught
	 * unless they are a LinkageError.
	 */
	private static String resolveString66(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(67);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(67, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(67, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 68, so resolveString67 plus 1 gives the cell used here.
	 */
	private static String resolveString67(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(68);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(68, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(68, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 69. invokeExact declares Throwable, which the catch block covers in full before it
	 * hands the throwable to pass.
	 */
	private static String resolveString68(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(69);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(69, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(69, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 70. Changing this cell number to one another resolver uses would make both return text
	 * from the same call site.
	 */
	private static String resolveString69(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(70);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(70, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(70, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 71; second to last in the run that ends at cell 72.
	 */
	private static String resolveString70(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(71);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(71, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(71, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Cell 72, the highest cell any resolver uses, reached by resolveString71 as 71 + 1.
	 */
	private static String resolveString71(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(72, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(72, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}
}
