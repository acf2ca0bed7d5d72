package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class DatabaseStorage {

    private final LoginPlugin plugin;
    private final SqlDatabase database;

    // Constants used to look up the encrypted strings, assigned elsewhere in this class.
    private static int keyPairErrorArgCount;
    private static long defaultConnectionTimeoutSeconds;
    private static int startupLogArgCount;
    private static long featureSettingKey;
    private static long keyPairErrorKey;
    private static long connectionTimeoutNameKey;
    private static int maxLifetimeNameIndex;
    private static int firstLogPropertyValueIndexMask;
    private static int queryParamCount;
    private static long firstLogPropertyValueKey;
    private static int minIdleNameIndexMask;
    private static int featureFlag;
    private static int keyPairErrorIndex;
    private static int cacheSettingIndexMask;
    private static int longQueryErrorIndex;
    private static long cacheSettingKey;
    private static int connectionTimeoutNameIndexMask;
    private static int refreshFlag;
    private static int defaultMinIdle;
    private static int queryParamIndex;
    private static long firstLogPropertyNameKey;
    private static int sourceTableArgCount;
    private static int flagSettingIndex;
    private static int spareIntConstant;
    private static int bytesColumnIndex;
    private static int unsupportedTypeIndex;
    private static int minIdleNameIndex;
    private static int tableArgCount;
    private static long keyPairErrorMask;
    private static long longQueryHeadMask;
    private static int autoLoginFlag;
    private static int longQueryArgCount;
    /**
     * Integer.reverse(0) is 0.
     */
    private static int startupLogIndex = Integer.reverse(0);
    private static int idColumnIndex;
    private static int queryParamSlot;
    private static int maxPoolSizeNameIndex;
    private static int debugFlag;
    private static int otherIntConstant;
    private static long unsupportedTypeKey;
    private static int selectedColumnArgCount;
    private static long thirdLogPropertyValueKey;
    private static long secondLogPropertyValueKey;
    private static int keyColumnSlot;
    private static int selectedColumnSlot;
    private static long startupLogMask;
    private static long longQueryTailKey;
    private static int connectionTimeoutNameIndex;
    private static long queryParamKey;
    private static int cacheSettingIndex;
    private static int defaultMaxPoolSize;
    private static long startupLogKey = Long.reverse(-7410916837424284543L);
    private static int versionQueryIndex;
    private static int longQueryErrorIndexMask;
    private static int thirdLogPropertyValueIndex;
    private static long minIdleNameKey;
    private static long databaseFileNameMask;
    private static int maxLifetimeNameIndexMask;
    private static long flagSettingKey;
    private static long defaultMaxLifetimeMinutes;
    private static int featureSettingIndex;
    private static int debugFlagIndex;
    private static long maxPoolSizeNameKey;
    private static long thirdLogPropertyValueMask;
    private static int thirdLogPropertyNameIndex;
    private static long thirdLogPropertyNameMask;
    private static int longQueryHeadIndex;
    private static String[] encryptedStrings;
    private static int secondLogPropertyNameIndex;
    private static long secondLogPropertyNameKey;
    private static int databaseFileNameIndex;
    private static long spareLongConstant;
    private static int longQueryErrorArgCount;
    private static int secondLogPropertyValueIndex;
    private static int keyColumnArgCount;
    private static long longQueryHeadKey;
    private static long longQueryErrorKey;
    private static int firstLogPropertyValueIndex;
    private static int versionQueryIndexMask;
    private static int extraIntConstant;
    private static int sourceTableSlot;
    private static long maxLifetimeNameKey;
    private static long databaseFileNameKey;
    private static int firstLogPropertyNameIndex;
    private static int longQueryTailIndex;
    private static long secondLogPropertyValueMask;
    private static long queryParamMask;
    /**
     * Shares its index space with encryptedStrings. A slot stays null until decryptString fills
     * it.
     */
    private static String[] decryptedStrings;
    private static long thirdLogPropertyNameKey;
    private static long versionQueryKey;
    private static int formatArgCount;

    public DatabaseStorage(LoginPlugin plugin, ConfigDefaults scope) {
        this.plugin = plugin;

        // The startup message is logged before the data source is built. The database field is
        // assigned exactly once, here in the constructor.
        Logger2.info(startupLogText(startupLogIndex, startupLogKey ^ startupLogMask), new Object[startupLogArgCount]);
        this.database = createDataSource(plugin, scope, debugFlag != 0);
    }

    public static SqlDatabase createDataSource(LoginPlugin plugin, ConfigDefaults scope, boolean logDetails) {
        // Every case either returns or throws, so there is no fall-through. A null scope makes the
        // switch throw NullPointerException.
        switch (scope) {
            case POOLED:
            // Both pooled scopes share the same configuration path.
            case POOLED_ALTERNATE:
                ConfigFileReader config = plugin.getConfigReader();
                ConfigMap properties = DataSourceFactory.createProperties(config, scope);
                // These extra properties are added to the map before DataSourceFactory.create
                // reads it, so they must stay ahead of that call.
                if (logDetails) {
                    properties.asMap().put(firstLogPropertyName(firstLogPropertyNameIndex, firstLogPropertyNameKey),
                            firstLogPropertyValue(firstLogPropertyValueIndex & firstLogPropertyValueIndexMask, firstLogPropertyValueKey));
                    properties.asMap().put(secondLogPropertyName(secondLogPropertyNameIndex, secondLogPropertyNameKey),
                            secondLogPropertyValue(secondLogPropertyValueIndex, secondLogPropertyValueKey ^ secondLogPropertyValueMask));
                    properties.asMap().put(thirdLogPropertyName(thirdLogPropertyNameIndex, thirdLogPropertyNameKey ^ thirdLogPropertyNameMask),
                            thirdLogPropertyValue(thirdLogPropertyValueIndex, thirdLogPropertyValueKey ^ thirdLogPropertyValueMask));
                }
                return DataSourceFactory.create(plugin, scope, properties, config1 -> {
                    config1.setMaximumPoolSize(config.getInt(maxPoolSizeName(maxPoolSizeNameIndex, maxPoolSizeNameKey), defaultMaxPoolSize));
                    config1.setMinimumIdle(config.getInt(minIdleName(minIdleNameIndex & minIdleNameIndexMask, minIdleNameKey), defaultMinIdle));
                    // The default is given in minutes and converted to milliseconds, then cast to
                    // int. For example, 30 minutes becomes 1,800,000 ms. Values above roughly 24.8
                    // days overflow the int.
                    config1.setMaxLifetime(config.getInt(maxLifetimeName(maxLifetimeNameIndex & maxLifetimeNameIndexMask, maxLifetimeNameKey),
                            (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                    // The default is given in seconds and converted to milliseconds. For example,
                    // 30 seconds becomes 30,000 ms.
                    config1.setConnectionTimeout(config.getInt(connectionTimeoutName(connectionTimeoutNameIndex & connectionTimeoutNameIndexMask, connectionTimeoutNameKey),
                            (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                });
            case LOCAL_FILE:
                // The local store is a file inside the plugin's data folder, opened with an empty
                // Properties object.
                return PropertiesLoader.open(plugin,
                        new File(plugin.getDataFolder(), databaseFileName(databaseFileNameIndex, databaseFileNameKey ^ databaseFileNameMask)),
                        new Properties());
            default:
                // The rejected scope is appended to the message.
                throw new IllegalArgumentException(unsupportedTypeText(unsupportedTypeIndex, unsupportedTypeKey) + scope);
        }
    }

    public boolean isFeatureOn() {
        return plugin.getSettingsManager().getSettings().getBoolean(featureSettingName(featureSettingIndex, featureSettingKey), featureFlag != 0);
    }

    public boolean isCacheEnabled() {
        return plugin.getSettingsManager().getSettings().getBoolean(cacheSettingName(cacheSettingIndex & cacheSettingIndexMask, cacheSettingKey), debugFlagIndex != 0);
    }

    public void applyFlag() {
        // The setting is written and then saved at once, so the change is persisted on every call.
        plugin.getSettingsManager().getSettings().set(flagSettingName(flagSettingIndex, flagSettingKey), autoLoginFlag != 0).save();
    }

    public void closeDatabase() {
        try {
            KeyPairHolder authData = ConnectionLookup.loadKeyPair(database);
            // A missing key pair leaves the current one in AuthFlowController unchanged.
            if (authData != null) {
                AuthFlowController.setKeyPair(authData.getKeyPair());
            }
        } catch (Exception e) {
            // Any failure while loading the key pair is logged and swallowed.
            Logger2.error(keyPairErrorText(keyPairErrorIndex, keyPairErrorKey ^ keyPairErrorMask), e, new Object[keyPairErrorArgCount]);
        }
    }

    public Integer fetchVersion() throws IOException, SQLException {
        String template = versionQueryTemplate(versionQueryIndex & versionQueryIndexMask, versionQueryKey);
        Object[] formatArgs = new Object[formatArgCount];
        formatArgs[selectedColumnSlot] = ConfigKey.SELECTED_COLUMN.resolve(new Object[selectedColumnArgCount]);
        formatArgs[sourceTableSlot] = ConfigKey.SOURCE_TABLE.resolve(new Object[sourceTableArgCount]);
        formatArgs[keyColumnSlot] = ConfigKey.KEY_COLUMN.resolve(new Object[keyColumnArgCount]);
        // All three format slots must be filled before formatting. The names are spliced into the
        // SQL text, while the query parameter is passed separately as a bind argument.
        String sql = String.format(template, formatArgs);
        Object[] queryArgs = new Object[queryParamCount];
        queryArgs[queryParamSlot] = versionQueryParam(queryParamIndex, queryParamKey ^ queryParamMask);
        try (QueryStatement query = database.query(sql, queryArgs)) {
            ResultSet resultSet = query.executeQuery();
            if (resultSet.next()) {
                byte[] posBytes = resultSet.getBytes(bytesColumnIndex);
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(posBytes));
                // This reads the first two bytes as a big-endian unsigned value in the range
                // 0..65535. For example, bytes 0x01 0x02 give 258. Fewer than two bytes throws
                // EOFException.
                return input.readUnsignedShort();
            } else {
                // No matching row gives null, not 0, so callers must handle a null result.
                return null;
            }
        }
    }

    public long fetchLong() {
        String table = ConfigKey.TABLE.resolve(new Object[tableArgCount]);
        try (QueryStatement query = database.query(longQueryHead(longQueryHeadIndex, longQueryHeadKey ^ longQueryHeadMask) + table
                + longQueryTail(longQueryTailIndex, longQueryTailKey), new Object[longQueryArgCount])) {
            ResultSet resultSet = query.executeQuery();
            if (resultSet.next()) {
                return resultSet.getLong(idColumnIndex);
            }
        } catch (Exception e) {
            // The table name is appended so the log shows which table failed. The exception is not
            // rethrown.
            Logger2.error(longQueryErrorText(longQueryErrorIndex & longQueryErrorIndexMask, longQueryErrorKey) + table, e,
                    new Object[longQueryErrorArgCount]);
        }
        // Zero is returned both when no row exists and when the query fails, so callers cannot
        // tell those two cases apart.
        return 0;
    }

    public void applyConfig() {
        migrate(refreshFlag != 0);
    }

    // Decrypts the stored string at the given index on first use and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two fixed constants before use, so callers pass a key
        // that has already been combined with its mask. Changing either constant changes every
        // derived key.
        long keySeed = key ^ 0x38L ^ 0x6b9d405afc89fe5eL;
        // A null slot means this index has not been decrypted yet. After the first call, the
        // cached string is returned without running the cipher again.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (2 + 67), (byte) (56 + 27),
                        (byte) (33 + 14), (byte) (40 + 27), 66, (byte) (42 + 25), (byte) (28 + 19), (byte) (75 + 5),
                        (byte) (61 + 14), (byte) (61 + 6), (byte) (69 + 14), (byte) (26 + 27), (byte) (46 + 34),
                        (byte) (36 + 61), (byte) (17 + 83), 100, (byte) (12 + 93), (byte) (47 + 63), (byte) (86 + 17)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (17 + 52), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory is rethrown as an unchecked
                // RuntimeException, which ends the lookup.
                throw new RuntimeException(StringDecoder7.A("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u0482\u0483\u048e\u047f\u048b\u048f\u047f\u048c\u0486\u048d\u0492\u048d\u047b",
                        (byte) 27, 65));
            }
            // The 8 key bytes are the big-endian bytes of the derived seed.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                // Byte i is bits (63 - 8i) down to (56 - 8i) of the seed. For i = 1, shifting left
                // by 8 and then unsigned right by 56 leaves bits 55..48.
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec uses the first 8 bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }
}
