package com.prisarel.login;

import java.io.File;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Opens the plugin's database session and loads or creates the secret key stored in it. The
 * session is opened in the constructor, so the key can only be loaded after construction.
 */
public class CallSiteBridge {
    private static int loadFailedMessageIndexMask;
    private static int keyLength;
    private static int selectTableArgs;
    private static int stringCount;
    private static long keyRowNameKey;
    private static long defaultConnectionTimeoutSeconds;
    private static int secondOptionValueIndex;
    private static int fallbackFlagDefault;
    private static long minIdlePathMask;
    private static int databaseFileNameIndex;
    private static long firstSectionNameKey;
    private static long secondSectionNameKey;
    private static int secondSectionNameIndex;
    private static int maxLifetimePathIndex;
    private static long maxLifetimePathKey;
    private static int thirdOptionValueIndex;
    private static int fallbackFlagPathIndex;
    private static int insertValueColumnArgs;
    private static int insertKeyColumnSlot;
    private static int useExtraOptions;
    private static long selectKeyQueryMask;
    private static int firstOptionNameIndex;
    private static long unsupportedTypeMessageMask;
    private static int selectTableSlot;
    private static long insertFailedMessageKey;
    private static int insertedKeyRowNameIndex;
    private static long secondOptionNameKey;
    private static int selectParamSlot;
    private static long firstOptionValueMask;
    private static int selectKeyColumnSlot;
    private static int insertTableSlot;
    private static long thirdSectionNameKey;
    private static long sharedSectionPrefixKey;
    private static long maxPoolSizePathKey;
    private static int defaultMinIdle;
    private static long firstOptionNameMask;
    private static long maxPoolSizePathMask;
    private static long selectKeyQueryKey;
    private static int connectionTimeoutPathIndex;
    private static int selectArgCount;
    private static long firstOptionValueKey;
    private static int keyFlagDefault;
    private static int unsupportedTypeMessageIndex;
    private static long startupMessageMask;
    private static int nameParameterIndex;
    private static int insertFailedMessageIndex;
    private static int keyParameterIndex;
    private static long defaultMaxLifetimeMinutes;
    private static long startupMessageKey;
    private static int keyFlagPathIndex;
    private static long keyFlagPathMask;
    private static long thirdSectionPrefixKey;
    private static long maxLifetimePathMask;
    private static int selectValueColumnArgs;
    private static int defaultMaxPoolSize;
    private static int sharedSectionPrefixIndex;
    private static int loadFailedMessageIndex;
    private static int insertKeyColumnArgs;
    private static long unsupportedTypeMessageKey;
    private static long stringKey;
    private static int secondOptionNameIndex;
    private static int thirdSectionNameIndex;
    private static long insertKeyQueryKey;
    private static int connectionTimeoutPathIndexMask;
    private static long firstOptionNameKey;
    private static long firstSectionNameMask;
    private final DatabaseConnection config;
    private static long thirdOptionValueMask;
    private static int insertValueColumnSlot;
    private static long sectionSuffixKey;
    private static int thirdSectionPrefixIndex;
    private static int startupMessageIndex = Integer.reverse(0);
    private static long loadFailedMessageKey;
    private static int keyColumnIndex;
    private static long fallbackFlagPathKey;
    private static int firstSectionNameIndex;
    private static int selectParamCount;
    private static long insertedKeyRowNameMask;
    private static int stringOffset;
    private static int stringSeed;
    private static int selectKeyColumnArgs;
    private static long insertedKeyRowNameKey;
    private static int emptyKeyMessageIndexMask;
    private static long keyFlagPathKey;
    private static int selectValueColumnSlot;
    private static int thirdSectionNameIndexMask;
    private static long secondOptionValueKey;
    private static int secondOptionValueIndexMask;
    private static long thirdOptionNameKey;
    private static long sharedSectionPrefixMask;
    private static long databaseFileNameKey;
    private static int insertFailedMessageIndexMask;
    private final SqlSession connector;
    private static String[] strings;
    private static int selectKeyQueryIndex;
    private static int keyRowNameIndexMask;
    private static int insertKeyQueryIndex;
    private static long sectionSuffixMask;
    private static long fallbackFlagPathMask;
    private static int insertKeyQueryIndexMask;
    private static long minIdlePathKey;
    private static int minIdlePathIndex;
    private static long thirdOptionNameMask;
    private static int maxPoolSizePathIndex;
    private static int thirdOptionNameIndex;
    private static int keyRowNameIndex;
    private static int firstOptionValueIndex;
    private static long thirdOptionValueKey;
    private static int insertTableArgs;
    private static long connectionTimeoutPathKey;
    private static long secondSectionNameMask;
    private static long secondOptionNameMask;
    private static int sectionSuffixIndex;
    private static long emptyKeyMessageKey;
    private static int insertArgCount;
    private static int emptyKeyMessageIndex;

    /**
     * Creates a session for the given database type. MYSQL and POSTGRESQL share one path; SQLITE
     * uses a file and skips all settings lookups.
     */
    public static SqlSession openConnector(
            AuthPlugin authPlugin,
            DatabaseType channel, boolean applyExtraOptions) {
        switch (channel) {
            case MYSQL:
            case POSTGRESQL:
                var settings = authPlugin.getSettings();

                var options = DataSourceFactory.createOptions(settings, channel);
                // These properties go into the options before any session is created, so both the
                // pool and the plain session get them.
                if (applyExtraOptions) {
                    options.properties().put(firstOptionName(firstOptionNameIndex, firstOptionNameKey ^ firstOptionNameMask), firstOptionValue(firstOptionValueIndex, firstOptionValueKey ^ firstOptionValueMask));
                    options.properties().put(secondOptionName(secondOptionNameIndex, secondOptionNameKey ^ secondOptionNameMask), secondOptionValue(secondOptionValueIndex & secondOptionValueIndexMask, secondOptionValueKey));
                    options.properties().put(thirdOptionName(thirdOptionNameIndex, thirdOptionNameKey ^ thirdOptionNameMask), thirdOptionValue(thirdOptionValueIndex, thirdOptionValueKey ^ thirdOptionValueMask));
                }

                String prefix = null;
                // Section lookups are checked in order and the first match wins. The first two
                // section names share one prefix, so either can be present.
                if (settings.contains(firstSectionName(firstSectionNameIndex, firstSectionNameKey ^ firstSectionNameMask))
                        || settings.contains(secondSectionName(secondSectionNameIndex, secondSectionNameKey ^ secondSectionNameMask))) {
                    prefix = sharedSectionPrefix(sharedSectionPrefixIndex, sharedSectionPrefixKey ^ sharedSectionPrefixMask);
                } else if (settings.contains(thirdSectionName(thirdSectionNameIndex & thirdSectionNameIndexMask, thirdSectionNameKey))) {
                    prefix = thirdSectionPrefix(thirdSectionPrefixIndex, thirdSectionPrefixKey);
                }

                // With no matching section, writeDefault runs before a session is created. Either
                // result leads to a session without pool overrides.
                if (prefix == null) {
                    boolean defaultValue = fallbackFlagDefault != 0;
                    if (settings.writeDefault(fallbackFlagPath(fallbackFlagPathIndex, fallbackFlagPathKey ^ fallbackFlagPathMask), defaultValue)) {
                        return DataSourceFactory.createSession(authPlugin, channel, options, null);
                    }
                } else {
                    // Pool settings are read from the section named by the prefix
                    var connectionName = prefix + sectionSuffix(sectionSuffixIndex, sectionSuffixKey ^ sectionSuffixMask);
                    // Pool overrides apply only when the named section exists. Otherwise the code
                    // falls through to a plain session.
                    if (settings.contains(connectionName)) {
                        // The settings are read when the customizer runs, not when this lambda is
                        // built.
                        return DataSourceFactory.createSession(authPlugin, channel, options, config -> {
                            config.setMaximumPoolSize(settings.getInt(connectionName + maxPoolSizePath(maxPoolSizePathIndex, maxPoolSizePathKey ^ maxPoolSizePathMask), defaultMaxPoolSize));
                            config.setMinimumIdle(settings.getInt(connectionName + minIdlePath(minIdlePathIndex, minIdlePathKey ^ minIdlePathMask), defaultMinIdle));
                            // Minutes become milliseconds and are cast to int, so 30 gives
                            // 1,800,000. Values beyond about 24.8 days overflow int.
                            config.setMaxLifetime(settings.getInt(connectionName + maxLifetimePath(maxLifetimePathIndex, maxLifetimePathKey ^ maxLifetimePathMask), (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                            // Seconds become milliseconds here, so 5 gives 5000.
                            config.setConnectionTimeout(settings.getInt(connectionName + connectionTimeoutPath(connectionTimeoutPathIndex & connectionTimeoutPathIndexMask, connectionTimeoutPathKey), (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                        });
                    }
                }

                return DataSourceFactory.createSession(authPlugin, channel, options, null);

            case SQLITE:
                // The database file lives in the plugin's data folder and is opened with empty
                // Properties.
                return DatabaseConnector.load(authPlugin, new File(authPlugin.getDataFolder(), databaseFileName(databaseFileNameIndex, databaseFileNameKey)), new Properties());

            default:
                // The channel is appended to the message, so the error names the unsupported type.
                throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageIndex, unsupportedTypeMessageKey ^ unsupportedTypeMessageMask) + channel);
        }
    }

    // Reads the stored secret key, or generates and stores a new one, and hands it to the dispatcher
    public void loadOrCreateKey(CallDispatcher protection) {
        byte[] key;
        try {
            // Table and column names are formatted into the SQL text itself. Only the row name is
            // bound as a parameter.
            String selectPattern = selectKeyQuery(selectKeyQueryIndex, selectKeyQueryKey ^ selectKeyQueryMask);
            Object[] selectNames = new Object[selectArgCount];
            selectNames[selectValueColumnSlot] = Reflector.VALUE_COLUMN.format(new Object[selectValueColumnArgs]);
            selectNames[selectTableSlot] = Reflector.TABLE.format(new Object[selectTableArgs]);
            selectNames[selectKeyColumnSlot] = Reflector.KEY_COLUMN.format(new Object[selectKeyColumnArgs]);
            // The slot fields fix which name fills each format position. Reordering them changes
            // the query.
            String selectSql = String.format(selectPattern, selectNames);
            Object[] selectParams = new Object[selectParamCount];
            selectParams[selectParamSlot] = keyRowName(keyRowNameIndex & keyRowNameIndexMask, keyRowNameKey);
            try (var query = connector.query(selectSql, selectParams)) {
                ResultSet rs = query.getResultSet();
                if (rs.next()) {
                    key = rs.getBytes(keyColumnIndex);
                    // A stored row with a null or empty key fails instead of being replaced, so an
                    // existing row is never overwritten.
                    if (key == null || key.length == 0) {
                        throw new IllegalArgumentException(emptyKeyMessage(emptyKeyMessageIndex & emptyKeyMessageIndexMask, emptyKeyMessageKey));
                    }
                } else {
                    // No row exists yet, so a new random key of keyLength bytes is generated and
                    // stored.
                    key = new byte[keyLength];
                    new SecureRandom().nextBytes(key);

                    // This runs while the select query is still open, because it sits inside the
                    // query's try block.
                    Connection con = connector.getConnection();
                    try {
                        String insertPattern = insertKeyQuery(insertKeyQueryIndex & insertKeyQueryIndexMask, insertKeyQueryKey);
                        Object[] insertNames = new Object[insertArgCount];
                        insertNames[insertTableSlot] = Reflector.TABLE.format(new Object[insertTableArgs]);
                        insertNames[insertKeyColumnSlot] = Reflector.KEY_COLUMN.format(new Object[insertKeyColumnArgs]);
                        insertNames[insertValueColumnSlot] = Reflector.VALUE_COLUMN.format(new Object[insertValueColumnArgs]);
                        try (PreparedStatement ps = con.prepareStatement(String.format(insertPattern, insertNames))) {
                            ps.setString(nameParameterIndex, insertedKeyRowName(insertedKeyRowNameIndex, insertedKeyRowNameKey ^ insertedKeyRowNameMask));
                            ps.setBytes(keyParameterIndex, key);
                            ps.execute();
                        }
                    } catch (Exception e) {
                        // The outer catch wraps this again, so an insert failure reaches the
                        // caller as a load failure with this exception as its cause.
                        throw new IllegalArgumentException(insertFailedMessage(insertFailedMessageIndex & insertFailedMessageIndexMask, insertFailedMessageKey), e);
                    } finally {
                        // The connection is released on success and on failure alike.
                        connector.releaseConnection(con);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(loadFailedMessage(loadFailedMessageIndex & loadFailedMessageIndexMask, loadFailedMessageKey), e);
        }
        // This is reached only after the key was read or stored successfully. On any failure the
        // dispatcher never receives a key.
        protection.setSecretKey(key);
    }

    /**
     * Reads a boolean setting and falls back to keyFlagDefault when it is absent. It does not
     * check the database.
     */
    public boolean hasKey() {
        return config.getBooleanOr(keyFlagPath(keyFlagPathIndex, keyFlagPathKey ^ keyFlagPathMask), keyFlagDefault != 0);
    }

    public CallSiteBridge(
            AuthPlugin authPlugin,
            DatabaseType connectorType) {
        // config is assigned before openConnector runs, and connector is assigned last.
        this.config = authPlugin.getStorage().getConnection();
        Logger2.info(startupMessage(startupMessageIndex, startupMessageKey ^ startupMessageMask));
        this.connector = openConnector(authPlugin, connectorType, useExtraOptions != 0);
    }
}
