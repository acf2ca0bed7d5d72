/*
 * Builds and owns the plugin's database connection. createDatabase picks a backend by
 * ConnectionSource: MYSQL and SQLITE go through ConnectionFactory with connection info taken from
 * the checker factory, optionally extended with three remote properties and a pool configurer read
 * from a config section. YAML instead opens a file in the plugin data folder. The constructor
 * reads the config store, logs a startup line and creates the connection once; getDatabase hands
 * it out and close shuts it down. Config keys and messages come from lookups that take an index
 * and a seed, and decodeEncodedString decrypts table entries and keeps them in decodedCache.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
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

/**
 * Each instance holds one Database, created in the constructor and never replaced, since both
 * instance fields are final.
 */
public class SqlDatabaseHolder {
    /**
     * Fields ending in Mask are combined at the point of use, ANDed with their index or XORed with
     * their seed, so the lookup receives the combined value rather than either field alone.
     */
    private static int secondRemoteKeyIndexMask;
    private static int thirdRemoteValueIndex;
    private static int connectionTimeoutKeyIndex;
    private static long thirdRemoteValueSeedMask;
    private static int poolSectionSuffixIndex;
    private static int defaultMaximumPoolSize;
    private static long maxLifetimeKeySeed;
    private static long secondSectionKeySeed;
    private static int thirdRemoteKeyIndex;
    /**
     * Rotating zero by any count gives zero, so keyBase is 0; it is the index passed for the
     * startup message.
     */
    private static int keyBase = 0 >>> 253 | 0 << -253;
    private static long secondRemoteValueSeed;
    private static long minimumIdleKeySeed;
    private static long secondSectionKeySeedMask;
    private static int enabledKeyIndex;
    private static int minimumIdleKeyIndex;
    private static long connectionTimeoutKeySeedMask;
    private static int firstRemoteValueIndex;
    private static int thirdSectionPrefixIndex;
    private static long startupMessageSeedMask;
    private static int maximumPoolSizeKeyIndex;
    private static int defaultMinimumIdle;
    private static long firstSectionKeySeed;
    private static long reserveSeed;
    private static long maximumPoolSizeKeySeed;
    private static int closeErrorMessageIndex;
    private static int fallbackFlagDefault;
    private static int secondRemoteKeyIndex;
    private static int secondSectionKeyIndex;
    private static long maxLifetimeKeySeedMask;
    private static long thirdSectionKeySeed;
    private static long firstRemoteKeySeed;
    private static long firstSectionKeySeedMask;
    private static int dataFileNameIndex;
    /**
     * Holds Base64 ciphertext read by decodeEncodedString; an index passed there must be valid for
     * both this array and decodedCache.
     */
    private static String[] encodedValues;
    /**
     * A nonzero value makes the constructor ask createDatabase for the three extra remote
     * connection properties.
     */
    private static int remotePropertiesFlag;
    private static long thirdRemoteValueSeed;
    private static long fallbackFlagKeySeed;
    private static int minimumIdleKeyIndexMask;
    private static long firstRemoteValueSeed;
    private static long dataFileNameSeed;
    private static int thirdSectionPrefixIndexMask;
    private static long thirdSectionPrefixSeed;
    private static long keyMask = Long.reverse(3643643725264884799L);
    private static long thirdRemoteKeySeed;
    private static int unsupportedSourceMessageIndex;
    /**
     * Converted from minutes to milliseconds when used as the default max lifetime.
     */
    private static long defaultMaxLifetimeMinutes;
    private static long sharedSectionPrefixSeed;
    private static int secondRemoteValueIndex;
    private static long unsupportedSourceMessageSeed;
    private static long fallbackFlagKeySeedMask;
    private static int maxLifetimeKeyIndex;
    private static long thirdRemoteKeySeedMask;
    private static int fallbackFlagKeyIndex;
    private final DataStore config;
    private static long connectionTimeoutKeySeed;
    private static int thirdSectionKeyIndex;
    private static long enabledKeySeed;
    private static long defaultConnectionTimeoutSeconds;
    private static long secondRemoteKeySeed;
    private static long spareSeed;
    private static long poolSectionSuffixSeed;
    private final Database connection;
    private static int maximumPoolSizeKeyIndexMask;
    private static int sharedSectionPrefixIndex;
    private static long closeErrorMessageSeedMask;
    private static int firstSectionKeyIndex;
    /**
     * isEnabled turns this into its boolean default: any nonzero value means true.
     */
    private static int enabledDefault;
    private static long thirdSectionKeySeedMask;
    private static String[] decodedCache;
    private static int firstRemoteKeyIndex;
    private static int dataFileNameIndexMask;
    private static long closeErrorMessageSeed;

    // Pool-backed sources read optional pool settings from the config section selected by the present keys.
    public static Database createDatabase(PluginContext holder, ConnectionSource source, boolean remote) {
        // Only these three sources are handled; any other value leaves the switch and reaches the
        // IllegalArgumentException at the end, and a null source throws NullPointerException at
        // the switch itself.
        switch (source) {
            case MYSQL:
            case SQLITE:
                // The same configFile supplies the connection info and the pool settings; the
                // lambda below captures it, so pool values are read whenever that configurer runs,
                // not here.
                CheckerFactory configFile = holder.getCheckerFactory();

                ConnectionInfo connInfo = ConnectionFactory.create(configFile, source);

                // The properties go into connInfo before any ConnectionFactory.create call, so
                // every MYSQL or SQLITE return path below carries them.
                if (remote) {
                    connInfo.getProperties().put(firstRemoteKey(firstRemoteKeyIndex, firstRemoteKeySeed), firstRemoteValue(firstRemoteValueIndex, firstRemoteValueSeed));
                    connInfo.getProperties().put(secondRemoteKey(secondRemoteKeyIndex & secondRemoteKeyIndexMask, secondRemoteKeySeed), secondRemoteValue(secondRemoteValueIndex, secondRemoteValueSeed));
                    connInfo.getProperties().put(thirdRemoteKey(thirdRemoteKeyIndex, thirdRemoteKeySeed ^ thirdRemoteKeySeedMask), thirdRemoteValue(thirdRemoteValueIndex, thirdRemoteValueSeed ^ thirdRemoteValueSeedMask));
                }

                // prefix stays null when none of the three section keys is present; either of the
                // first two selects the shared prefix, and the third is checked only when both are
                // absent.
                String prefix = null;
                if (configFile.containsKey(firstSectionKey(firstSectionKeyIndex, firstSectionKeySeed ^ firstSectionKeySeedMask)) || configFile.containsKey(secondSectionKey(secondSectionKeyIndex, secondSectionKeySeed ^ secondSectionKeySeedMask))) {
                    prefix = sharedSectionPrefix(sharedSectionPrefixIndex, sharedSectionPrefixSeed);
                } else if (configFile.containsKey(thirdSectionKey(thirdSectionKeyIndex, thirdSectionKeySeed ^ thirdSectionKeySeedMask))) {
                    prefix = thirdSectionPrefix(thirdSectionPrefixIndex & thirdSectionPrefixIndexMask, thirdSectionPrefixSeed);
                }

                if (prefix == null) {
                    // Either result ends in ConnectionFactory.create with a null configurer: true
                    // returns here, false falls through to the final return.
                    if (configFile.writeFile(fallbackFlagKey(fallbackFlagKeyIndex, fallbackFlagKeySeed ^ fallbackFlagKeySeedMask), fallbackFlagDefault != 0)) {
                        return ConnectionFactory.create(holder, source, connInfo, null);
                    }
                } else {
                    // Each pool setting key below is appended to this same path, so the prefix and
                    // suffix together name the section.
                    String pathPrefix = prefix + poolSectionSuffix(poolSectionSuffixIndex, poolSectionSuffixSeed);
                    // Without the section key no configurer is attached, and the final return
                    // builds the connection with a null configurer.
                    if (configFile.containsKey(pathPrefix)) {
                        return ConnectionFactory.create(holder, source, connInfo, config -> {
                            config.setMaximumPoolSize(configFile.getInt(pathPrefix + maximumPoolSizeKey(maximumPoolSizeKeyIndex & maximumPoolSizeKeyIndexMask, maximumPoolSizeKeySeed), defaultMaximumPoolSize));
                            config.setMinimumIdle(configFile.getInt(pathPrefix + minimumIdleKey(minimumIdleKeyIndex & minimumIdleKeyIndexMask, minimumIdleKeySeed), defaultMinimumIdle));
                            // The default is converted to milliseconds and narrowed to int; for
                            // example 30 minutes becomes 1,800,000. The cast keeps only the low 32
                            // bits, so a default longer than about 24 days would wrap.
                            config.setMaxLifetime(configFile.getInt(pathPrefix + maxLifetimeKey(maxLifetimeKeyIndex, maxLifetimeKeySeed ^ maxLifetimeKeySeedMask), (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                            // Same conversion from seconds: a default of 10 becomes 10,000
                            // milliseconds.
                            config.setConnectionTimeout(configFile.getInt(pathPrefix + connectionTimeoutKey(connectionTimeoutKeyIndex, connectionTimeoutKeySeed ^ connectionTimeoutKeySeedMask), (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                        });
                    }
                }

                return ConnectionFactory.create(holder, source, connInfo, null);
            case YAML:
                // YAML ignores connInfo and the remote flag; it builds from a file in the data
                // folder and a new, empty Properties.
                return YamlDataSourceFactory.create(holder, new File(holder.getDataFolder(), dataFileName(dataFileNameIndex & dataFileNameIndexMask, dataFileNameSeed)), new Properties());
        }
        // The message is the unsupported-source text followed by the enum constant's name.
        throw new IllegalArgumentException(unsupportedSourceMessage(unsupportedSourceMessageIndex, unsupportedSourceMessageSeed) + source);
    }

    public boolean isEnabled() {
        return config.getBoolean(enabledKey(enabledKeyIndex, enabledKeySeed), enabledDefault != 0);
    }

    public void close() {
        try {
            // Only SQLException is caught and logged, so a failed close does not propagate, while
            // a runtime exception still does.
            this.connection.close();
        } catch (SQLException e) {
            ErrorLogger.logError(closeErrorMessage(closeErrorMessageIndex, closeErrorMessageSeed ^ closeErrorMessageSeedMask), e);
        }
    }

    public SqlDatabaseHolder(PluginContext pluginContext, ConnectionSource source) {
        this.config = pluginContext.getInstance().getConfigStore();

        // The startup line is logged before the connection is created, so it appears even when
        // createDatabase throws.
        ErrorLogger.logInfo(startupMessage(keyBase, keyMask ^ startupMessageSeedMask));
        this.connection = createDatabase(pluginContext, source, remotePropertiesFlag != 0);
    }

    public Database getDatabase() {
        return connection;
    }

    // Decrypts the stored string at the given index with a DES key derived from the seed and caches the result.
    private static String decodeEncodedString(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with 0x65 and a fixed mask, so the same seed always yields the
        // same key; it is computed before the cache check, on hits as well.
        long key = l ^ 0x65 ^ 0x8574_2dc5_01ab_44faL;
        // The cache is keyed by index only; once an entry is filled, later calls with that index
        // return it whatever seed they pass. There is no lock, so two threads may both decrypt one
        // entry.
        if (decodedCache[i] == null) {
            Cipher decoder;
            SecretKeyFactory keyDecoder;
            try {
                decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyDecoder = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure obtaining the cipher or key factory becomes a RuntimeException that
                // does not carry the original cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67));
            }

            // Splits the key into 8 big-endian bytes, the minimum DESKeySpec accepts; for key
            // 0x0102030405060708, byte 0 is 0x01 and byte 3 is 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }

            decoder.init(Cipher.DECRYPT_MODE, keyDecoder.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A null entry or non-Base64 text throws here, before the store, so nothing is cached
            // and a later call tries again.
            byte[] textBytes = Base64.getDecoder().decode(encodedValues[i]);
            // Plaintext bytes are read as UTF-8; a padding or block-size failure in doFinal
            // propagates as one of the declared checked exceptions.
            decodedCache[i] = new String(decoder.doFinal(textBytes), StandardCharsets.UTF_8);
        }
        return decodedCache[i];
    }
}
