package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.PreparedStatement;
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

public class CallSiteStrings {
    private static int updateParamCount;
    private static int updateNameIndex;
    private static int firstPropertyValueMaskA;
    private static int createThirdSlot;
    private static int enabledSelector;
    private static int queryThirdSlot;
    private static int queryFirstSlot;
    private static int updateThirdArgCount;
    private static long createNameKey;
    private static int createParamCount;
    private static int querySelector;
    private static int createFormatCount;
    private static long maxPoolSizeKeyB;
    private static int closeDatabaseSelector;
    private static int thirdPropertyNameSelector;
    private static long thirdPropertyNameKeyB;
    private static int updateSelector;
    private static int secondPropertyValueSelector;
    private static long dataFileKeyA;
    private static long thirdPropertyNameKeyA;
    private static int cachedSelector;
    private static long secondPropertyNameKeyA;
    private static int createThirdArgCount;
    private static long queryKeyA;
    private static int updateNameSelector;
    private static int connectionTimeoutMaskB;
    private static int cachedDefault;
    private static int defaultMaxPoolSize;
    private static int maxPoolSizeSelector;
    private static int queryFormatCount;
    private static int firstPropertyNameMaskA;
    private static int maxLifetimeSelector;
    private static int secondPropertyNameSelector;
    private static int updateFormatCount;
    private static long maxLifetimeKeyB;
    private static long closeLoaderKey;
    private static int createNameMaskB;
    private static int thirdPropertyValueMaskB;
    private static long minIdleKeyB;
    private static long updateNameKey;
    private static long closeDatabaseKey;
    private static long unsupportedTypeKeyB;
    private static int thirdPropertyValueMaskA;
    private static long updateKeyA;
    private static long dataFileKeyB;
    private final Session session;
    private static int initMaskB;
    private static long refreshKey;
    private static int querySecondArgCount;
    private static long updateKeyB;
    private static int migrateFlag;
    private static int updateFirstArgCount;
    private static long defaultMaxLifetimeMinutes;
    private static int queryParamMaskA;
    private static int createSecondArgCount;
    private static long createKeyA;
    private static int unsupportedTypeSelector;
    private static int closeDatabaseArgCount;
    @Getter private final SqlExecutor database;
    private static long initKey;
    private static int dataFileSelector;
    private static long firstPropertyNameKey;
    private static String[] decryptCache;
    private static int minIdleSelector;
    private static long secondPropertyNameKeyB;
    private static int firstPropertyValueMaskB;
    private static long unsupportedTypeKeyA;
    private static int defaultMinIdle;
    private static long cachedKeyB;
    private static long connectionTimeoutKey;
    private static int queryThirdArgCount;
    private static int queryParamMaskB;
    private static int queryFirstArgCount;
    private static int closeLoaderSelector;
    private static int createFirstArgCount;
    private static int updateSecondArgCount;
    private static int querySecondSlot;
    private static long queryKeyB;
    private static int createDataIndex;
    private static int createSelector;
    private static int updateDataIndex;
    private static String[] encryptedStrings;
    private static int storedIdColumn;
    private static long firstPropertyValueKey;
    private static int connectionTimeoutMaskA;
    private static int createFirstSlot;
    private static long baseKey;
    private static long defaultConnectionTimeoutSeconds;
    private static int updateSecondSlot;
    private static int createSecondSlot;
    private static int debugFlag;
    private static long secondPropertyValueKeyB;
    private static int createNameMaskA;
    private static int createNameIndex;
    private static long enabledKey;
    private static int queryParamSlot;
    private static long cachedKeyA;
    private static int refreshValue;
    private static long minIdleKeyA;
    private static long secondPropertyValueKeyA;
    private static long thirdPropertyValueKey;
    private static int refreshSelector;
    private static int updateFirstSlot;
    private static long maxLifetimeKeyA;
    private static long queryParamKey;
    private static int initArgCount;
    private static int initMaskA = Integer.reverse(0);
    private static long createKeyB;
    private static int enabledDefault;
    private static int closeLoaderArgCount;
    private static int updateThirdSlot;
    private static long maxPoolSizeKeyA;
    private static int firstPropertyNameMaskB;
    private static int queryParamCount;

    public CallSiteStrings(Session session, SecretProvider secretProvider) {
        this.session = session;
        // The log call runs before the data source opens, so it appears even if opening fails.
        Logger2.info(decryptSite79(initMaskA & initMaskB, initKey), new Object[initArgCount]);
        this.database = openDataSource(session, secretProvider, debugFlag != 0);
    }

    /**
     * This inserts a row when none exists, updates it when the stored number differs, and does
     * nothing when they are equal. Only the low 16 bits are written and they are read back
     * unsigned, so values round-trip only in 0..65535. For example, 70000 reads back as 4464 and
     * -1 as 65535.
     */
    public void storeValue(int value) {
        try {
            Integer storedId = queryStoredId();
            if (storedId == null) {
                SqlExecutor database = this.database;
                String sql = decryptSite80(createSelector, createKeyA ^ createKeyB);
                Object[] formatArgs = new Object[createFormatCount];
                formatArgs[createFirstSlot] = PluginSettings.TABLE_NAME.get(new Object[createFirstArgCount]);
                formatArgs[createSecondSlot] = PluginSettings.KEY_COLUMN.get(new Object[createSecondArgCount]);
                formatArgs[createThirdSlot] = PluginSettings.DATA_COLUMN.get(new Object[createThirdArgCount]);
                // Table and column names are placed into the SQL text with String.format because
                // identifiers cannot be bound as parameters. The row values are bound on the
                // statement below.
                try (PreparedStatementWrapper ps = database.prepare(String.format(sql, formatArgs), new Object[createParamCount])) {
                    byte[] bytes = EmbeddedResources.toBytes(d -> d.writeShort(value));
                    PreparedStatement plainPreparedStatement = ps.getStatement();
                    // The insert binds the name before the data, while the update binds data
                    // before name. Each uses its own index fields, so the two orders must stay in
                    // step with their SQL texts.
                    plainPreparedStatement.setString(createNameIndex, decryptSite81(createNameMaskA & createNameMaskB, createNameKey));
                    plainPreparedStatement.setBytes(createDataIndex, bytes);
                    plainPreparedStatement.execute();
                }
            } else if (storedId.intValue() != value) {
                SqlExecutor database = this.database;
                String sql = decryptSite82(updateSelector, updateKeyA ^ updateKeyB);
                Object[] formatArgs = new Object[updateFormatCount];
                formatArgs[updateFirstSlot] = PluginSettings.TABLE_NAME.get(new Object[updateFirstArgCount]);
                formatArgs[updateSecondSlot] = PluginSettings.KEY_COLUMN.get(new Object[updateSecondArgCount]);
                formatArgs[updateThirdSlot] = PluginSettings.DATA_COLUMN.get(new Object[updateThirdArgCount]);
                try (PreparedStatementWrapper ps = database.prepare(String.format(sql, formatArgs), new Object[updateParamCount])) {
                    byte[] bytes = EmbeddedResources.toBytes(d -> d.writeShort(value));
                    PreparedStatement plainPreparedStatement = ps.getStatement();
                    plainPreparedStatement.setBytes(updateDataIndex, bytes);
                    plainPreparedStatement.setString(updateNameIndex, decryptSite83(updateNameSelector, updateNameKey));
                    plainPreparedStatement.execute();
                }
            }
        } catch (Throwable undeclared) {
            // The SQLException and IOException from the query and statements leave this method
            // unchanged, even though it declares neither.
            throw rethrow(undeclared);
        }
    }

    public Integer queryStoredId() throws IOException, SQLException {
        SqlExecutor database = this.database;
        String sql = decryptSite77(querySelector, queryKeyA ^ queryKeyB);
        Object[] formatArgs = new Object[queryFormatCount];
        formatArgs[queryFirstSlot] = PluginSettings.DATA_COLUMN.get(new Object[queryFirstArgCount]);
        formatArgs[querySecondSlot] = PluginSettings.TABLE_NAME.get(new Object[querySecondArgCount]);
        formatArgs[queryThirdSlot] = PluginSettings.KEY_COLUMN.get(new Object[queryThirdArgCount]);
        String query = String.format(sql, formatArgs);
        Object[] params = new Object[queryParamCount];
        params[queryParamSlot] = decryptSite78(queryParamMaskA & queryParamMaskB, queryParamKey);
        try (QueryResult qr = database.query(query, params)) {
            ResultSet rs = qr.getResultSet();
            // Only the first matching row is read. No row returns null, which storeValue treats as
            // the signal to insert.
            if (rs.next()) {
                // An SQL NULL here makes getBytes return null, and the ByteArrayInputStream
                // constructor then throws NullPointerException. Fewer than 2 bytes makes
                // readUnsignedShort throw EOFException.
                byte[] bytes = rs.getBytes(storedIdColumn);
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
                return dataInputStream.readUnsignedShort();
            } else {
                return null;
            }
        }
    }

    public void refresh() {
        // The flag is saved right after it is set, not deferred.
        this.session.getData().getFlags().setFlag(decryptSite84(refreshSelector, refreshKey), refreshValue != 0).save();
    }

    public boolean isEnabled() {
        // The default applies when the flag is absent.
        return this.session.getData().getFlags().getFlag(decryptSite85(enabledSelector, enabledKey), enabledDefault != 0);
    }

    public boolean isCached() {
        return this.session.getData().getFlags().getFlag(decryptSite100(cachedSelector, cachedKeyA ^ cachedKeyB), cachedDefault != 0);
    }

    public void migrate() {
        this.migrate(migrateFlag != 0);
    }

    /**
     * MYSQL and SQLITE share the pooled path, and FILE uses a file-backed loader in the data
     * folder. A null provider throws NullPointerException at the switch.
     */
    public static SqlExecutor openDataSource(Session session, SecretProvider secretProvider, boolean debug) {
        switch(secretProvider) {
            case MYSQL:
            case SQLITE:
                CommandRegistry config = session.getConfig();
                EncryptedEntry hikariConfig = ConnectionPools.createSettings(config, secretProvider);
                // The debug properties are added to the settings before the pool is created from
                // them.
                if (debug) {
                    hikariConfig.getProperties().put(decryptSite86(firstPropertyNameMaskA & firstPropertyNameMaskB, firstPropertyNameKey), decryptSite87(firstPropertyValueMaskA & firstPropertyValueMaskB, firstPropertyValueKey));
                    hikariConfig.getProperties().put(decryptSite88(secondPropertyNameSelector, secondPropertyNameKeyA ^ secondPropertyNameKeyB), decryptSite89(secondPropertyValueSelector, secondPropertyValueKeyA ^ secondPropertyValueKeyB));
                    hikariConfig.getProperties().put(decryptSite90(thirdPropertyNameSelector, thirdPropertyNameKeyA ^ thirdPropertyNameKeyB), decryptSite91(thirdPropertyValueMaskA & thirdPropertyValueMaskB, thirdPropertyValueKey));
                }

                // Pool sizes and timeouts come from the configuration, with built-in defaults
                return ConnectionPools.createPool(session, secretProvider, hikariConfig, (hcfg) -> {
                    hcfg.setMaximumPoolSize(config.getInt(decryptSite92(maxPoolSizeSelector, maxPoolSizeKeyA ^ maxPoolSizeKeyB), defaultMaxPoolSize));
                    hcfg.setMinimumIdle(config.getInt(decryptSite93(minIdleSelector, minIdleKeyA ^ minIdleKeyB), defaultMinIdle));
                    // The configured value is read in milliseconds, so the minute default is
                    // converted to match. For example, 30 minutes gives 1,800,000 ms. The int cast
                    // is exact only up to about 35,791 minutes.
                    hcfg.setMaxLifetime(config.getInt(decryptSite94(maxLifetimeSelector, maxLifetimeKeyA ^ maxLifetimeKeyB), (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                    // The seconds default is converted to milliseconds the same way. For example,
                    // 30 s gives 30,000 ms.
                    hcfg.setConnectionTimeout(config.getInt(decryptSite95(connectionTimeoutMaskA & connectionTimeoutMaskB, connectionTimeoutKey), (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                });
            case FILE:
                return FileSettingsLoader.create(session, new File(session.getDataFolder(), decryptSite96(dataFileSelector, dataFileKeyA ^ dataFileKeyB)), new Properties());
        }
        // This is reached only for providers not listed in the switch. The message is followed by
        // the provider's name.
        throw new IllegalArgumentException(decryptSite97(unsupportedTypeSelector, unsupportedTypeKeyA ^ unsupportedTypeKeyB) + secretProvider);
    }

    /**
     * Each step has its own try, so a failed loader shutdown still lets the database flush.
     * Failures are logged and not rethrown.
     */
    public void closeResources() {
        try {
            AbstractLoader.shutdown();
        } catch (Exception e) {
            Logger2.error(decryptSite98(closeLoaderSelector, closeLoaderKey), e, new Object[closeLoaderArgCount]);
        }

        try {
            this.database.flush();
        } catch (SQLException e) {
            Logger2.error(decryptSite99(closeDatabaseSelector, closeDatabaseKey), e, new Object[closeDatabaseArgCount]);
        }

    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions pass through
     * without being declared or wrapped. This method never returns normally. The return type only
     * lets callers write "throw rethrow(x)" so the compiler treats that branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int selector, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // A linkage failure is recorded in cell 0 instead of being thrown here. Each
                // method uses its own fixed cell index.
                linked = CallSiteCache.keep(0, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, including the String cast. That
            // type matches handleType1; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(selector, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Bootstrap method shared by the string call sites, looked up by name
    private static MethodHandle handle0() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CallSiteStrings.class, "c", handleType0()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted through failure(). A LinkageError is
                // stored as it is.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType handleType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType handleType1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int selector, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(selector, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int selector, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e83", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(selector, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int selector, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e86", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(selector, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int selector, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e89", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(selector, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int selector, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e8c", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(selector, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Decrypts one embedded string on first use and caches it
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is derived only from the caller's key and two fixed constants, so the same
        // key argument always yields the same cipher key.
        long desKey = key ^ 0x10L ^ 0xc27666d479bc2a3eL;
        // A null entry means this index has not been decrypted yet. After the first success the
        // cached text is returned and the key argument is ignored for that index.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (59 + 10),
                        (byte) (42 + 41), (byte) (34 + 13), (byte) (10 + 57), (byte) (29 + 37), (byte) (5 + 62), 47,
                        (byte) (16 + 64), (byte) (62 + 13), (byte) (38 + 29), (byte) (25 + 58), 53, (byte) (41 + 39),
                        (byte) (3 + 94), (byte) (48 + 52), (byte) (70 + 30), (byte) (104 + 1), (byte) (49 + 61),
                        (byte) (30 + 73)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder.decode("\u01da\u01e7\u01e6\u01a9\u01e9\u01e5\u01e0\u01e9\u01f4\u01e3\u01b0\u01ee\u01f2\u01eb\u01ee\u01f4\u01b6\u053c\u054c\u0540\u0531\u0543\u0546\u054b\u054c\u054d\u0557\u0554",
                        (byte) 124, 66));
            }

            byte[] keyBytes = new byte[8];
            // These lines split the 64-bit key into 8 bytes, most significant first. For example,
            // 0x0102030405060708L becomes {1, 2, 3, 4, 5, 6, 7, 8}. Each step shifts byte i to the
            // top and then takes it with >>> 56.
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // DESKeySpec reads exactly 8 key bytes. The IV must also be 8 bytes to match the DES
            // block size, or init throws InvalidAlgorithmParameterException.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each stored entry is Base64 text of the ciphertext, and the plaintext is read as
            // UTF-8. Bad Base64 throws IllegalArgumentException before the cache is written, so
            // the next call retries.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }
}
