package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountStore extends AbstractDatabaseStorage {

    private static final int columnCount = 6;
    private final String[] columnNames = new String[columnCount];

    // key passed to every string call site
    private static final long STRING_KEY = Long.reverse(-3131757215648140558L);

    private static String[] decryptedStrings = new String[28];
    private static String[] encryptedStrings = new String[28];

    static {
        loadEncryptedStrings();
    }

    public AccountStore(AuthConfig config) {
        super(config, AuthStorage.DEFAULT, storageLabel(0, STRING_KEY));
    }

    @Override
    protected void persistSettings(ConfigSection section) {
        String driver = section.getStringOrDefault(typeKey(1, STRING_KEY), defaultType(2, STRING_KEY))
                .toUpperCase(Locale.ENGLISH);
        String database = section.getStringOrDefault(databaseKey(3, STRING_KEY), defaultDatabase(4, STRING_KEY));
        int mode = -1;
        // string switch on the storage type, dispatched by hash code
        switch (driver.hashCode()) {
            case -1841605620:
                if (driver.equals(fileTypeName(5, STRING_KEY))) {
                    mode = 0;
                }
                break;
            case 73844866:
                if (driver.equals(serverTypeName(6, STRING_KEY))) {
                    mode = 1;
                }
                break;
            case 1557169620:
                if (driver.equals(secondaryServerTypeName(7, STRING_KEY))) {
                    mode = 2;
                }
                break;
            default:
                break;
        }
        switch (mode) {
            case 0: {
                File dbFile = new File(getDataFolder(), database + databaseFileSuffix(8, STRING_KEY));
                this.dataSource = PropertiesFileLoader.create(this.decryptSeedIndex, dbFile, new Properties());
                break;
            }
            case 1:
            case 2: {
                int port = section.getIntOrDefault(portKey(9, STRING_KEY), 3306);
                String host = section.getString(hostKey(10, STRING_KEY));
                String username = section.getString(usernameKey(11, STRING_KEY));
                String password = section.getString(passwordKey(12, STRING_KEY));
                boolean unicode = section.getBoolean(unicodeOptionKey(13, STRING_KEY));
                boolean embedded = section.getBoolean(embeddedOptionKey(14, STRING_KEY));
                boolean regular = section.getBoolean(regularOptionKey(15, STRING_KEY));
                Properties props = new Properties();
                props.setProperty(unicodePropertyName(16, STRING_KEY), Boolean.toString(unicode));
                if (!embedded) {
                    props.setProperty(embeddedPropertyName(17, STRING_KEY), Boolean.toString(false));
                }
                if (regular) {
                    props.setProperty(regularPropertyName(18, STRING_KEY), Boolean.toString(true));
                }

                ConnectionConfigBuilder config = ConnectionConfigBuilder.create(host, port, database, username, password, props);
                this.dataSource = pooledTypeName(19, STRING_KEY).equals(driver)
                        ? HikariDataSourceConfig.createDefault(this.decryptSeedIndex, config)
                        : ConnectionFactory2.create(this.decryptSeedIndex, config);
                break;
            }
            default:
                throw new IllegalArgumentException(unsupportedTypeMessage(20, STRING_KEY) + driver);
        }

        this.tableName = section.getString(tableKey(21, STRING_KEY));
        this.columnNames[0] = section.getString(lastIpColumnKey(22, STRING_KEY));
        this.columnNames[1] = section.getString(uuidColumnKey(23, STRING_KEY));
        this.columnNames[2] = section.getString(hashColumnKey(24, STRING_KEY));
        this.columnNames[3] = section.getString(creationDateColumnKey(25, STRING_KEY));
        this.columnNames[4] = section.getString(lastLoginColumnKey(26, STRING_KEY));
        this.columnNames[5] = section.getString(backupColumnKey(27, STRING_KEY));
    }

    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 38, 66), AccountStore.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 38, 65) + name + StringDecoder7.A("", (byte) 38, 65)
                    + type.toString(), e);
        }
    }

    // looked up by name from the call-site bootstrap
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long value = seed ^ 1L ^ 0x4287cd9a69793195L;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exc) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 36, 66));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (value >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (value << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        this.lastIp = set.getString(this.columnNames[0]);
        String uuid = set.getString(this.columnNames[1]);
        String hash = set.getString(this.columnNames[2]);
        long creationDate = set.getLong(this.columnNames[3]);
        long lastLogin = set.getLong(this.columnNames[4]);
        String backup = set.getString(this.columnNames[5]);

        loadAccount(this.lastIp, uuid, hash, null, (systemStorageAccount) -> {
            if (backup != null) {
                systemStorageAccount.getData().setBackup(backup);
            }
            systemStorageAccount.setLoginDates(lastLogin, creationDate);
        });
    }

    private static void loadEncryptedStrings() {
        try {
            long value = 5714330626853933354L ^ 0x4287cd9a69793195L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (value >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (value << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 69, 68);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 69, 65);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 69, 69);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 69, 68);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 69, 68);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 69, 65);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 69, 69);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 69, 69);
                        encryptedStrings[17] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 69, 69);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[21] = StringDecoder7.D("",
                                (byte) 69, 68);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 69, 68);
                        encryptedStrings[23] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[24] = StringDecoder7.D("",
                                (byte) 69, 68);
                        encryptedStrings[25] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[26] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[27] = StringDecoder7.F("",
                                (byte) 69, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 69, 69);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 69, 65);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 69, 65);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 69, 68);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[21] = StringDecoder7.B("",
                                (byte) 69, 66);
                        encryptedStrings[22] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[23] = StringDecoder7.A("",
                                (byte) 69, 65);
                        encryptedStrings[24] = StringDecoder7.A("",
                                (byte) 69, 65);
                        encryptedStrings[25] = StringDecoder7.C("",
                                (byte) 69, 67);
                        encryptedStrings[26] = StringDecoder7.F("",
                                (byte) 69, 70);
                        encryptedStrings[27] = StringDecoder7.E("",
                                (byte) 69, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 69, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 69, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String typeKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountStore.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String defaultType(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String databaseKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String defaultDatabase(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String fileTypeName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String serverTypeName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String secondaryServerTypeName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String databaseFileSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String portKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String hostKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String usernameKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String passwordKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String unicodeOptionKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String embeddedOptionKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String regularOptionKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String unicodePropertyName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String embeddedPropertyName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String regularPropertyName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String pooledTypeName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String unsupportedTypeMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String tableKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lastIpColumnKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String uuidColumnKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String hashColumnKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String creationDateColumnKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lastLoginColumnKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String backupColumnKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String storageLabel(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
