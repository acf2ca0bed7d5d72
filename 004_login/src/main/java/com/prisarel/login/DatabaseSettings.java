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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseSettings extends AbstractDatabaseLoader {
    private static int hostIndex;
    private static long queryKey;
    private static long hostKeyHigh;
    private static int columnIndexMask;
    private static int remoteFlagIndex;
    private static long messagePrefixKeyLow;
    private static long versionKeyHigh;
    private static long userKey;
    private static long passwordKey;
    private static String[] decrypted;
    private static int decryptedCount;
    private static int queryIndex;
    private static String[] encrypted;
    private static long messagePrefixKeyHigh;
    private static int descriptorIndexBits;
    private static long keySeed;
    private static long descriptorKey;
    private static long messageMiddleKeyLow;
    private static int defaultValueIndex;
    private static long columnKey;
    private static long defaultValueKeyLow;
    private static long labelKey;
    private static int labelIndex = (0 >>> 118 | 0 << -118) & ~0;
    private static int databaseIndexBits;
    private static int supportedVersion;
    private static int userIndex;
    private static int fileNameIndexMask;
    private static long hostKeyLow;
    private static int messagePrefixIndex;
    private static long defaultValueKeyHigh;
    private static long remoteFlagKey;
    private static int databaseIndexMask;
    private static long versionKeyLow;
    private static long messageMiddleKeyHigh;
    private static int passwordIndex;
    private static long databaseKey;
    private static int messageSuffixIndex;
    private static int messageMiddleIndex;
    private static long fileNameKey;
    private static int fileNameIndexBits;
    private static int descriptorIndexMask;
    private static int columnIndexBits;
    private static int versionIndex;
    private static int encryptedCount;
    private static long messageSuffixKey;

    static {
        labelKey = Long.reverse(839141973461619699L);
        queryIndex = Integer.reverse(Integer.MIN_VALUE);
        queryKey = Long.reverse(839141973461619699L);
        remoteFlagIndex = Integer.reverse(1073741824);
        remoteFlagKey = Long.reverse(839141973461619699L);
        hostIndex = (786432 >>> 210 | 786432 << ~210 + 1) & ~0;
        hostKeyHigh = Long.reverse(2424409042296034291L);
        hostKeyLow = Long.reverse(3026418949592973312L);
        userIndex = (2048 >>> 105 | 2048 << -105) & ~0;
        userKey = Long.reverse(839141973461619699L);
        passwordIndex = -2147483646 >>> 63 | -2147483646 << -63;
        passwordKey = Long.reverse(839141973461619699L);
        databaseIndexBits = Integer.reverse(1610612736);
        databaseIndexMask = Integer.reverse(-1);
        databaseKey = Long.reverse(839141973461619699L);
        fileNameIndexBits = Integer.reverse(-536870912);
        fileNameIndexMask = Integer.reverse(-1);
        fileNameKey = Long.reverse(839141973461619699L);
        descriptorIndexBits = 67108864 >>> 215 | 67108864 << ~215 + 1;
        descriptorIndexMask = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
        descriptorKey = Long.reverse(839141973461619699L);
        versionIndex = Integer.reverse(-1879048192);
        versionKeyHigh = Long.reverse(2424409042296034291L);
        versionKeyLow = Long.reverse(3026418949592973312L);
        supportedVersion = 29360128 >>> 22 | 29360128 << -22;
        messagePrefixIndex = Integer.reverse(1342177280);
        messagePrefixKeyHigh = Long.reverse(2424409042296034291L);
        messagePrefixKeyLow = Long.reverse(3026418949592973312L);
        messageMiddleIndex = Integer.reverse(-805306368);
        messageMiddleKeyHigh = Long.reverse(2424409042296034291L);
        messageMiddleKeyLow = Long.reverse(3026418949592973312L);
        messageSuffixIndex = Integer.reverse(805306368);
        messageSuffixKey = Long.reverse(839141973461619699L);
        columnIndexBits = Integer.reverse(-1342177280);
        columnIndexMask = -1 >>> 201 | -1 << -201;
        columnKey = Long.reverse(839141973461619699L);
        defaultValueIndex = 1835008 >>> 241 | 1835008 << -241;
        defaultValueKeyHigh = Long.reverse(2424409042296034291L);
        defaultValueKeyLow = Long.reverse(3026418949592973312L);
        decryptedCount = 7680 >>> 233 | 7680 << ~233 + 1;
        encryptedCount = Integer.reverse(-268435456);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncrypted();
    }

    // Fills the table of encrypted strings; only the first case runs.
    private static void loadEncrypted() {
        try {
            keySeed = -3473627489927125628L;
            long key = keySeed ^ 0x4d9c55f5c2ab8d0dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[4] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encrypted[6] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encrypted[8] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[9] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[10] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encrypted[11] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[12] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encrypted[13] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encrypted[14] = StringDecoder7.C("",
                                (byte) 70, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[4] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encrypted[6] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encrypted[9] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encrypted[10] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[12] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encrypted[13] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encrypted[14] = StringDecoder7.A("",
                                (byte) 70, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 70, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 70, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public DatabaseSettings(AuthContext authManager) {
        super(authManager, ConnectionConstants.DATABASES_DIR,
                labelText(labelIndex, labelKey), queryText(queryIndex, queryKey));
    }

    @Override
    protected void runStatement(FileBackedConfig settings) {
        if (settings.getBoolean(remoteFlagPath(remoteFlagIndex, remoteFlagKey))) {
            String host = settings.getString(hostPath(hostIndex, hostKeyHigh ^ hostKeyLow));
            String user = settings.getString(userPath(userIndex, userKey));
            String password = settings.getString(passwordPath(passwordIndex, passwordKey));
            String database = settings.getString(databasePath(databaseIndexBits & databaseIndexMask, databaseKey));
            ServerEntry properties = ServerEntry.of(host, database, user, password, new Properties(),
                    DatabaseType2.REMOTE.getDefaults());
            this.maskB = SettingsSaver.createWithKey(this.authManager, properties);
        } else {
            File databaseFile = new File(this.getDataFolder(), fileName(fileNameIndexBits & fileNameIndexMask, fileNameKey));
            this.maskB = SqlConnectionProvider.create(this.authManager, databaseFile, new Properties());
        }
    }

    @Override
    protected void processRow(ResultSet result) throws SQLException {
        this.descriptorMask = result.getString(descriptorColumn(descriptorIndexBits & descriptorIndexMask, descriptorKey));
        int schemaVersion = result.getInt(versionColumn(versionIndex, versionKeyHigh ^ versionKeyLow));

        if (schemaVersion != supportedVersion) {
            throw new UnsupportedOperationException(messagePrefix(messagePrefixIndex, messagePrefixKeyHigh ^ messagePrefixKeyLow)
                    + this.descriptorMask + messageMiddle(messageMiddleIndex, messageMiddleKeyHigh ^ messageMiddleKeyLow)
                    + schemaVersion + messageSuffix(messageSuffixIndex, messageSuffixKey));
        }

        String columnName = result.getString(columnNameColumn(columnIndexBits & columnIndexMask, columnKey));
        String defaultValue = result.getString(defaultValueColumn(defaultValueIndex, defaultValueKeyHigh ^ defaultValueKeyLow));

        this.addEntry(this.descriptorMask, columnName, defaultValue, null);
    }

    // Links each string call site to the decrypting method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 65, 65), DatabaseSettings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 65, 69) + name + StringDecoder7.F("", (byte) 65, 70)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x54L ^ 0x4d9c55f5c2ab8d0dL;
        if (DatabaseSettings.decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 124, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DatabaseSettings.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return DatabaseSettings.decrypted[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String remoteFlagPath(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseSettings.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String hostPath(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String userPath(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String passwordPath(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String databasePath(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fileName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String descriptorColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messagePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String columnNameColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultValueColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String queryText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the linked call sites, or the error that linking raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
