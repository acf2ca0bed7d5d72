package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import lombok.Getter;

/**
 * Opens the database connection for the host's client context, stores and loads the key used by
 * the event dispatcher, reads a stored two-byte value, and closes everything on shutdown.
 */
public class DatabaseKeyStore {
    private static long unsupportedTypeErrorSeed;
    private static int keyInsertQueryId;
    private static int databaseFileNameId;
    private static int minIdleKeyId;
    private static int keySelectDataArgCount;
    private static long secondaryEntryKeyMask;

    @Getter
    private final PluginHost2 host;

    private static int keyInsertTableIndex;
    private static int firstPropertyNameId;
    private static long maxLifetimeKeySeed;
    private static int selectKeyArgCount;
    private static int secondaryEntryDefault;
    private static long firstPropertyValueSeed;
    private static int secondaryEntryKeyId;
    private static int storedValueColumn;
    private static int selectQueryId;
    private static int primaryEntryDefault;
    private static int optionDefault;
    private static int startupMessageId = (0 >>> 94 | 0 << -94) & ~0;
    private static int extraPropertiesFlag;
    private static int keyInsertKeyArgCount;
    private static long startupMessageSeed = Long.reverse(9208956286851281981L);
    private static long secondPropertyValueSeed;
    private static int optionKeyId;
    private static int keyInsertErrorId;
    private static long keyNameMask;
    private static int taskShutdownErrorArgCount;
    private static int minIdleKeyIdMask;
    private static long keyInsertErrorSeed;
    private static int thirdPropertyNameId;
    private static int keyInsertDataArgCount;
    private static long startupMessageMask = Long.reverse(-8646911284551352320L);
    private static long insertedKeyNameSeed;
    private static int startupMessageArgCount = Integer.reverse(0);
    private static int maxLifetimeKeyId;
    private static int selectKeyIndex;
    private static int providerShutdownErrorArgCount;
    private static int keyLength;
    private static int keyLoadErrorIdMask;
    private static long keyLoadErrorSeed;
    private static long secondPropertyNameMask;
    private static int taskShutdownErrorId;
    private static long primaryEntryKeySeed;
    private static int defaultMaxPoolSize;
    private static long keyPairErrorSeed;
    private static long databaseFileNameSeed;
    private static long keyNameSeed;
    private static int keySelectTableIndex;
    private static long minIdleKeySeed;
    private static int storedValueParamIndex;
    private static long secondPropertyNameSeed;
    private static long taskShutdownErrorSeed;
    private static int insertedKeyNameId;
    private static long keySelectQueryMask;
    private static long connectionTimeoutKeyMask;
    private static long maxPoolSizeKeySeed;
    private static int connectionTimeoutKeyId;
    private static long defaultConnectionTimeoutSeconds;
    private static long optionKeySeed;
    private static long providerShutdownErrorMask;
    private static int keyInsertBytesParam;
    private static int unsupportedTypeErrorId;
    private static long optionKeyMask;
    private static int selectDataArgCount;
    private static int keyInsertErrorIdMask;
    private static int keySelectQueryId;
    private static int keyInsertKeyIndex;
    private static int maxPoolSizeKeyId;
    private static long keyInsertQueryMask;
    private static int keyInsertNameParam;
    private static long defaultMaxLifetimeMinutes;
    private static long emptyKeyErrorSeed;
    private static int thirdPropertyValueId;
    private static long keySelectQuerySeed;
    private static int secondPropertyNameId;
    private static long connectionTimeoutKeySeed;
    private static int keyLookupParamCount;
    private static int keyPairErrorArgCount;
    private static int keyNameId;
    private static long firstPropertyNameSeed;
    private static long spareSeed;
    private static int selectTableIndex;
    private static int keyPairErrorId;
    private static int selectTableArgCount;
    private static long unsupportedTypeErrorMask;
    private static long thirdPropertyValueSeed;
    private static long providerShutdownErrorSeed;
    private static int keySelectKeyIndex;
    private static int keyLoadErrorId;
    private static int emptyKeyErrorId;
    private static int selectArgCount;
    private static int keyInsertArgCount;
    private static int primaryEntryKeyId;
    private static long selectQuerySeed;
    private static long spareMask;
    private static int keyColumn;
    private static int keyInsertTableArgCount;
    private static long emptyKeyErrorMask;
    private static int providerShutdownErrorId;
    private static int secondPropertyValueId;
    private static int keySelectArgCount;
    private static int firstPropertyValueId;
    private static long keyInsertQuerySeed;
    private static int keyInsertDataIndex;
    private static long storedValueKeySeed;
    private static int storedValueKeyId;
    private static int insertedKeyNameIdMask;
    private static int keySelectKeyArgCount;
    private static int keySelectTableArgCount;
    private static int primaryEntryKeyIdMask;
    private static int firstPropertyNameIdMask;
    private static int selectDataIndex;
    private static int keySelectDataIndex;
    private static int defaultMinIdle;
    private static long thirdPropertyNameSeed;
    private static long taskShutdownErrorMask;
    private static int storedValueParamCount;
    private static int keyLookupParamIndex;
    private static long secondaryEntryKeySeed;

    public boolean isOptionEnabled() {
        // Returns the stored setting, or true when the setting is absent and optionDefault is
        // nonzero.
        return host.getContext().getSettings().getBoolean(optionKeyText(optionKeyId, optionKeySeed ^ optionKeyMask), optionDefault != 0);
    }

    private final ConnectionProvider connectionFactory;

    public DatabaseKeyStore(PluginHost2 host, ClientContext clientContext) {
        this.host = host;
        // This is logged before the connection provider is built, so it appears even if creating
        // the provider throws.
        Logger2.info(startupMessageText(startupMessageId, startupMessageSeed ^ startupMessageMask), new Object[startupMessageArgCount]);
        // A nonzero flag makes the provider add the three default connection properties; zero
        // leaves the entry as the config made it.
        connectionFactory = createConnectionProvider(host, clientContext, extraPropertiesFlag != 0);
    }

    public Integer readStoredValue() throws IOException, SQLException {
        String query = selectQueryText(selectQueryId, selectQuerySeed);
        Object[] queryArgs = new Object[selectArgCount];
        // Table and column names are placed into the query text by String.format. The key name is
        // passed separately as a bound parameter.
        queryArgs[selectDataIndex] = SqlName.DATA_COLUMN.format(new Object[selectDataArgCount]);
        queryArgs[selectTableIndex] = SqlName.TABLE.format(new Object[selectTableArgCount]);
        queryArgs[selectKeyIndex] = SqlName.KEY_COLUMN.format(new Object[selectKeyArgCount]);
        String formattedQuery = String.format(query, queryArgs);
        Object[] params = new Object[storedValueParamCount];
        params[storedValueParamIndex] = storedValueKeyText(storedValueKeyId, storedValueKeySeed);
        try (ResultSetHandle handle = connectionFactory.query(formattedQuery, params)) {
            ResultSet resultSet = handle.getResultSet();
            // With no matching row the method returns null rather than 0, so callers must handle a
            // missing value.
            if (!resultSet.next()) {
                return null;
            }

            byte[] bytes = resultSet.getBytes(storedValueColumn);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            // Only the first two bytes are read, big-endian and unsigned, so the result is 0 to
            // 65535. For example, bytes 0x01 0x2C give 300. Any bytes after these are ignored, and
            // fewer than two bytes throw an EOFException to the caller.
            return in.readUnsignedShort();
        }
    }

    public void loadKey(EventDispatcher eventDispatcher) {
        byte[] key;
        try {
            String query = keySelectQueryText(keySelectQueryId, keySelectQuerySeed ^ keySelectQueryMask);
            Object[] queryArgs = new Object[keySelectArgCount];
            queryArgs[keySelectDataIndex] = SqlName.DATA_COLUMN.format(new Object[keySelectDataArgCount]);
            queryArgs[keySelectTableIndex] = SqlName.TABLE.format(new Object[keySelectTableArgCount]);
            queryArgs[keySelectKeyIndex] = SqlName.KEY_COLUMN.format(new Object[keySelectKeyArgCount]);
            String formattedQuery = String.format(query, queryArgs);
            Object[] params = new Object[keyLookupParamCount];
            params[keyLookupParamIndex] = keyNameText(keyNameId, keyNameSeed ^ keyNameMask);
            try (ResultSetHandle handle = connectionFactory.query(formattedQuery, params)) {
                ResultSet resultSet = handle.getResultSet();
                if (!resultSet.next()) {
                    // No stored key yet: generate one and persist it
                    key = new byte[keyLength];
                    new SecureRandom().nextBytes(key);
                    Connection connection = connectionFactory.getConnection();
                    try {
                        String insertQuery = keyInsertQueryText(keyInsertQueryId, keyInsertQuerySeed ^ keyInsertQueryMask);
                        Object[] insertArgs = new Object[keyInsertArgCount];
                        insertArgs[keyInsertTableIndex] = SqlName.TABLE.format(new Object[keyInsertTableArgCount]);
                        insertArgs[keyInsertKeyIndex] = SqlName.KEY_COLUMN.format(new Object[keyInsertKeyArgCount]);
                        insertArgs[keyInsertDataIndex] = SqlName.DATA_COLUMN.format(new Object[keyInsertDataArgCount]);
                        try (PreparedStatement statement = connection.prepareStatement(String.format(insertQuery, insertArgs))) {
                            statement.setString(keyInsertNameParam, insertedKeyNameText(insertedKeyNameId & insertedKeyNameIdMask, insertedKeyNameSeed));
                            statement.setBytes(keyInsertBytesParam, key);
                            statement.execute();
                        }
                    } catch (Exception e) {
                        throw new IllegalArgumentException(keyInsertErrorText(keyInsertErrorId & keyInsertErrorIdMask, keyInsertErrorSeed), e);
                    } finally {
                        // The connection is released in finally, so it goes back to the provider
                        // even when preparing or running the insert throws.
                        connectionFactory.release(connection);
                    }
                } else {
                    key = resultSet.getBytes(keyColumn);
                    // A stored key that is present but empty is an error. It is not regenerated
                    // here, so the bad row stays until it is fixed outside this method.
                    if (key == null || key.length == 0) {
                        throw new IllegalArgumentException(emptyKeyErrorText(emptyKeyErrorId, emptyKeyErrorSeed ^ emptyKeyErrorMask));
                    }
                }
            }
        } catch (Exception e) {
            // This catch also wraps the insert and empty-key exceptions thrown above, so callers
            // always see this message, with the earlier exception as its cause.
            throw new IllegalArgumentException(keyLoadErrorText(keyLoadErrorId & keyLoadErrorIdMask, keyLoadErrorSeed), e);
        }
        // This is reached only when a key was read or newly stored, so the dispatcher never gets a
        // null key.
        eventDispatcher.setKey(key);
    }

    public void applyPrimaryEntry() {
        host.getContext().getSettings().getEntry(primaryEntryKeyText(primaryEntryKeyId & primaryEntryKeyIdMask, primaryEntryKeySeed), primaryEntryDefault != 0).apply();
    }

    public void loadKeyPair() {
        try {
            KeyPair pair = SecureKeyStore.loadOrCreateKeyPair(connectionFactory);
            // A null pair leaves the current key pair unchanged. Failures are only logged, so a
            // bad key pair does not stop startup.
            if (pair != null) {
                AuthSettings.setKeyPair(pair.unwrap());
            }
        } catch (Exception e) {
            Logger2.error(keyPairErrorText(keyPairErrorId, keyPairErrorSeed), e, new Object[keyPairErrorArgCount]);
        }
    }

    public void applySecondaryEntry() {
        host.getContext().getSettings().getEntry(secondaryEntryKeyText(secondaryEntryKeyId, secondaryEntryKeySeed ^ secondaryEntryKeyMask), secondaryEntryDefault != 0).apply();
    }

    public void shutdown() {
        try {
            // Pending database tasks are finished before the provider is closed, so they can still
            // get connections.
            AbstractDatabaseTask.finishAll();
        } catch (Exception e) {
            Logger2.error(taskShutdownErrorText(taskShutdownErrorId, taskShutdownErrorSeed ^ taskShutdownErrorMask), e, new Object[taskShutdownErrorArgCount]);
        }
        try {
            connectionFactory.close();
        } catch (SQLException e) {
            Logger2.error(providerShutdownErrorText(providerShutdownErrorId, providerShutdownErrorSeed ^ providerShutdownErrorMask), e, new Object[providerShutdownErrorArgCount]);
        }
    }

    public static ConnectionProvider createConnectionProvider(PluginHost2 session, ClientContext clientContext, boolean createDefault) {
        switch (clientContext) {
            // FABRIC has no body of its own and falls through to the FORGE branch, so both use the
            // same pooled setup.
            case FABRIC:
            case FORGE: {
                ConnectionConfig config = session.getDatabaseConfig();
                LoginEntry loginEntry = ConditionCheck.createEntry(config, clientContext);
                // The properties are added before the provider is created, so they reach the
                // connections it opens.
                if (createDefault) {
                    loginEntry.properties().put(firstPropertyNameText(firstPropertyNameId & firstPropertyNameIdMask, firstPropertyNameSeed), firstPropertyValueText(firstPropertyValueId, firstPropertyValueSeed));
                    loginEntry.properties().put(secondPropertyNameText(secondPropertyNameId, secondPropertyNameSeed ^ secondPropertyNameMask), secondPropertyValueText(secondPropertyValueId, secondPropertyValueSeed));
                    loginEntry.properties().put(thirdPropertyNameText(thirdPropertyNameId, thirdPropertyNameSeed), thirdPropertyValueText(thirdPropertyValueId, thirdPropertyValueSeed));
                }
                return ConditionCheck.createProvider(session, clientContext, loginEntry, c -> {
                    // Each pool setting reads an int from the config and falls back to the default
                    // when the key is absent.
                    c.setMaximumPoolSize(config.getInt(maxPoolSizeKeyText(maxPoolSizeKeyId, maxPoolSizeKeySeed), defaultMaxPoolSize));
                    c.setMinimumIdle(config.getInt(minIdleKeyText(minIdleKeyId & minIdleKeyIdMask, minIdleKeySeed), defaultMinIdle));
                    // Lifetime and timeout are in milliseconds. A default of 30 minutes would give
                    // 1,800,000, and 10 seconds would give 10,000. The cast to int limits a
                    // default lifetime to about 35,791 minutes.
                    c.setMaxLifetime(config.getInt(maxLifetimeKeyText(maxLifetimeKeyId, maxLifetimeKeySeed),
                            (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                    c.setConnectionTimeout(config.getInt(connectionTimeoutKeyText(connectionTimeoutKeyId, connectionTimeoutKeySeed ^ connectionTimeoutKeyMask),
                            (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                });
            }
            case SPIGOT: {
                // SPIGOT uses a file in the host's data folder, starting from an empty Properties
                // object, instead of a pooled configuration.
                File file = new File(session.getDataFolder(), databaseFileNameText(databaseFileNameId, databaseFileNameSeed));
                return PropertiesFileLoader.create(session, file, new Properties());
            }
            default:
                // The unsupported context is appended to the message so the log shows which value
                // was rejected.
                throw new IllegalArgumentException(unsupportedTypeErrorText(unsupportedTypeErrorId, unsupportedTypeErrorSeed ^ unsupportedTypeErrorMask) + clientContext);
        }
    }

}
