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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidProfileStore extends AbstractDatabaseLoader {

    private boolean onlineMode;

    public UuidProfileStore(PluginHost host) {
        super(host, HandlerMode.PROFILE_IMPORT, decryptString30(0, KEY_PART_A ^ KEY_PART_B), decryptString31(1, KEY_PART_A ^ KEY_PART_B));
    }

    private void updateProfile(String username, UUID uuid) {
        if (username == null) {
            throw new IllegalArgumentException(decryptString32(32, KEY));
        }
        if (username.isEmpty()) {
            throw new IllegalArgumentException(decryptString33(33, KEY_PART_A ^ KEY_PART_B));
        }
        if (uuid == null) {
            throw new IllegalArgumentException(decryptString34(34, KEY));
        }
        // only random (version 4) UUIDs are accepted
        if (uuid.version() != 4) {
            throw new IllegalStateException(decryptString35(35, KEY) + username + decryptString36(36, KEY_PART_A ^ KEY_PART_B) + UuidParser.formatUuid(uuid));
        }
        AccountManagerProvider accountManagerProvider = dataSource.getAccountManagerProvider();
        ClassFilter user = accountManagerProvider.load(username, uuid, null, false);
        if (user == null) {
            throw new RuntimeException(decryptString37(37, KEY_PART_A ^ KEY_PART_B) + username + decryptString38(38, KEY));
        }
        if (!user.isLoaded()) {
            user = accountManagerProvider.load(username, null, null, false);
            if (user == null) {
                throw new RuntimeException(decryptString39(39, KEY) + username + decryptString40(40, KEY));
            }
        }
        user.setUuid(uuid);
        UUID id = user.getUuid();
        if (id == null) {
            id = onlineMode ? uuid : UuidParser.offlineUuid(username);
        } else if (id.version() == 3 && onlineMode) {
            // name-based (offline) UUID is replaced by the imported one in online mode
            id = uuid;
        }
        user.storeUuid(id);
        if (accountManagerProvider.save(profileTable, user, new SaveOption[0])) {
            ++updatedCount;
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        username = resultSet.getString(decryptString0(29, KEY_PART_A ^ KEY_PART_B));
        if (resultSet.getBoolean(decryptString1(30, KEY_PART_A ^ KEY_PART_B))) {
            String uuidValue = resultSet.getString(decryptString2(31, KEY));
            UUID uuid = UuidParser.parseUuid(uuidValue);
            if (uuid != null) {
                updateProfile(username, uuid);
            }
        }
    }

    private File resolveDataFile(String value) {
        String normalized = value.replace(decryptString3(26, KEY_PART_A ^ KEY_PART_B), decryptString4(27, KEY));
        if (normalized.length() >= 2) {
            String relative = normalized.substring(1);
            return new File(getDataFolder(), relative);
        }
        throw new IllegalArgumentException(decryptString5(28, KEY_PART_A ^ KEY_PART_B) + value);
    }

    @Override
    protected void runStatement(FileBackedConfig config) {
        String source = config.stringOrDefault(decryptString6(2, KEY), decryptString7(3, KEY_PART_A ^ KEY_PART_B));
        if (source.isEmpty()) {
            throw new IllegalArgumentException(decryptString8(4, KEY));
        }
        onlineMode = config.booleanOrDefault(decryptString9(5, KEY_PART_A ^ KEY_PART_B), true);
        String normalizedType = config.getString(decryptString10(6, KEY)).trim().toLowerCase(Locale.ENGLISH);
        if (normalizedType.contains(decryptString11(7, KEY_PART_A ^ KEY_PART_B))) {
            backend = ConfigFileLoader.create(dataSource, resolveDataFile(source), new Properties());
        } else if (normalizedType.contains(decryptString12(8, KEY))) {
            backend = ReflectiveDriverDatabase.create(dataSource, EmbeddedDriver.DATABASE, resolveDataFile(source), new Properties());
        } else {
            int port = config.intOrDefault(decryptString13(9, KEY), 3306);
            String address = config.getString(decryptString14(10, KEY));
            String database = config.stringOrDefault(decryptString15(11, KEY_PART_A ^ KEY_PART_B), decryptString16(12, KEY_PART_A ^ KEY_PART_B));
            String username = config.getString(decryptString17(13, KEY));
            boolean advancedOpts = config.booleanOrDefault(decryptString18(14, KEY_PART_A ^ KEY_PART_B), false);
            Properties properties = new Properties();
            if (advancedOpts) {
                boolean useSsl = config.booleanOrDefault(decryptString19(15, KEY_PART_A ^ KEY_PART_B), false);
                String poolSettings = config.getString(decryptString20(16, KEY_PART_A ^ KEY_PART_B));
                String cipherSuites = config.stringOrDefault(decryptString21(17, KEY), decryptString22(18, KEY));
                properties.put(decryptString23(19, KEY), useSsl);
                properties.put(decryptString24(20, KEY), poolSettings);
                properties.put(decryptString25(21, KEY), cipherSuites);
            }
            if (normalizedType.contains(decryptString26(22, KEY_PART_A ^ KEY_PART_B))) {
                backend = HikariDatabaseConfig.ofDefault(dataSource, DatabaseSettingsFactory.create(address, port, source, database, username, properties));
            } else if (normalizedType.contains(decryptString27(23, KEY))) {
                backend = SettingsSaver.createWithKey(dataSource, DatabaseSettingsFactory.create(address, port, source, database, username, properties));
            } else {
                if (!normalizedType.contains(decryptString28(24, KEY))) {
                    throw new UnsupportedOperationException(decryptString29(25, KEY_PART_A ^ KEY_PART_B) + normalizedType);
                }
                backend = HikariDataSourceSettings.createWithoutCustomizer(dataSource, DatabaseSettingsFactory.create(address, port, source, database, username, properties));
            }
        }
    }

    // seeds handed to the string decryptor together with each string index
    private static final long KEY_PART_A = Long.reverse(7708571652008415445L);
    private static final long KEY_PART_B = Long.reverse(-5476377146882523136L);
    private static final long KEY = Long.reverse(-2379491513301495595L);

    private static long encodedKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings4;

    static {
        decryptedStrings = new String[41];
        encryptedStrings4 = new String[41];
        initStrings();
    }

    // links each call site to the static decryptor method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    UuidProfileStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 28, 66),
                            UuidProfileStore.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 28, 68)
                            + name
                            + StringDecoder7.A("", (byte) 28, 65)
                            + type.toString(),
                    exception
            );
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 45 ^ 0xf18146be58b8748aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(
                        new byte[] {},
                        StandardCharsets.UTF_8
                ));
            } catch (Exception exception) {
                throw new RuntimeException(
                        StringDecoder7.F("", (byte) 54, 70)
                );
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(
                            new DESKeySpec(keyBytes)
                    ),
                    new IvParameterSpec(new byte[8])
            );
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings4[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            encodedKey = -6122122770641166506L;
            long key = encodedKey ^ 0xf18146be58b8748aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(
                    new byte[]{},
                    StandardCharsets.UTF_8
            ));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings4[0] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[1] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[2] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[3] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[4] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[5] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[6] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[7] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[8] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[9] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[10] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[11] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[12] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[13] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[14] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[15] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[16] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[17] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[18] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[19] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[20] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[21] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[22] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[23] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[24] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[25] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[26] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[27] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[28] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[29] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[30] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[31] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[32] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[33] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[34] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[35] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[36] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[37] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[38] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[39] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[40] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    case 1:
                        encryptedStrings4[0] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[1] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[2] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[3] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[4] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[5] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[6] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[7] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[8] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[9] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[10] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[11] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[12] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[13] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[14] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[15] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[16] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[17] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[18] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[19] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[20] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[21] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[22] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[23] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[24] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[25] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[26] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[27] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[28] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings4[29] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[30] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[31] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[32] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[33] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[34] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[35] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings4[36] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings4[37] = StringDecoder7.C("", (byte) 56, 67);
                        encryptedStrings4[38] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings4[39] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings4[40] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    case 2:
                        encryptedStrings4[0] = StringDecoder7.B("", (byte) 56, 66);
                        break;
                    case 4:
                        encryptedStrings4[0] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString9(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString10(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString11(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString12(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString13(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString14(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString15(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString16(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString17(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString18(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString19(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString20(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString21(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString22(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString23(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString24(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString25(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString26(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString27(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString28(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString29(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString30(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString31(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString32(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString33(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString34(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString35(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString36(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString37(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString38(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString39(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(40);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString40(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(41);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(42);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object created = bsm.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UuidProfileStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
}
