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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseConfigLoader extends AbstractAccountStore {

    private static long keyBlockA;
    private static long keyBlockB;
    private static int stringTableSize;
    private static long keyBlockC;
    private static int shiftA;
    private static long desKeySeed;
    private static int shiftB;
    private static long keyBlockD;
    private static long keyBlockE;
    private static long keyBlockF;
    private static int maskA;
    private static int intKeyIndex;
    private static int shiftC;
    private static long keyBlockG;
    private static long keyBlockH;
    private static int baseIndex = (0 >>> 153 | 0 << ~153 + 1) & ~0;
    private static int intKeyOffset;
    private static long keyBlockI;
    private static long keyBlockJ;
    private static String[] decryptedStrings;
    private static int maskB;
    private static int maskC;
    private static int maskD;
    private static int stringCacheSize;
    private static long keyBlockK;
    private static String[] encryptedStrings;
    private static int maskE;
    private static long keyBlockL;
    private static long keyBlockM;
    private static long keyBlockN;
    private static int maskF;
    private static int fileNameIndex;
    private static long keyBlockO;
    private static long keyBlockP;
    private static long keyBlockQ;
    private static int intKeyR;
    private static long keyBlockR;
    private static long keyBlockS;
    private static int intKeyS;
    private static long keyBlockT;
    private static int columnIndexA;
    private static long keyBlockU;
    private static long keyBlockV = Long.reverse(4723899166328768440L);
    private static int expectedVersion;
    private static int maskG;
    private static int maskH;

    public DatabaseConfigLoader(LoginPlugin plugin) {
        super(
                plugin,
                ConfigKeys.DATABASE,
                storeNameText(baseIndex, keyBlockV ^ keyBlockI),
                storeTableText(maskC, keyBlockG ^ keyBlockJ));
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        this.tableName = resultSet.getString(tableColumnKey(columnIndexA, keyBlockH));
        int version = resultSet.getInt(versionColumnKey(intKeyIndex, keyBlockA));
        if (version != expectedVersion) {
            throw new UnsupportedOperationException(
                    versionErrorStart(intKeyOffset, keyBlockD ^ keyBlockS)
                            + this.tableName
                            + versionErrorMiddle(intKeyS, keyBlockM ^ keyBlockF)
                            + version
                            + versionErrorEnd(maskB & maskF, keyBlockC));
        }
        String usernameColumn = resultSet.getString(usernameColumnKey(maskA & maskE, keyBlockL));
        String passwordColumn = resultSet.getString(passwordColumnKey(shiftC, keyBlockQ ^ keyBlockO));
        registerTable(this.tableName, usernameColumn, passwordColumn, null);
    }

    @Override
    protected void runQuery(ConfigFile config) {
        if (config.getBoolean(remoteFlagKey(shiftA, keyBlockK))) {
            String database = config.getString(databaseKey(shiftB, keyBlockP ^ keyBlockB));
            String user = config.getString(userKey(maskD & maskG, keyBlockE));
            String password = config.getString(passwordSettingKey(maskH, keyBlockU ^ keyBlockT));
            String driver = config.getString(driverKey(intKeyR, keyBlockN));
            this.dataSource = SessionStore.createDefault(
                    this.host, EndpointConfig.parse(database, driver, user, password, new Properties(), AuthMode3.PRIMARY.getValue()));
        } else {
            File databaseFile = new File(this.getDataFolder(), fileNameKey(fileNameIndex, keyBlockR));
            this.dataSource = PropertiesLoader.create(this.host, databaseFile, new Properties());
        }
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.invoke.MethodType type) {
        try {
            java.lang.invoke.MethodHandle target = caller.findStatic(DatabaseConfigLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 97, 69), DatabaseConfigLoader.class.getClassLoader()));
            return new java.lang.invoke.MutableCallSite(target.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + name + StringDecoder7.B("", (byte) 97, 66) + type.toString(), ex);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveKey = seed ^ 0x39L ^ 0x1d1ede9159f056b6L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 48, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (effectiveKey << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        try {
            desKeySeed = 2153375719329460610L;
            long effectiveKey = desKeySeed ^ 0x1d1ede9159f056b6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (effectiveKey << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 4, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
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

    private static String tableColumnKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseConfigLoader.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String versionColumnKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionErrorStart(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionErrorMiddle(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionErrorEnd(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String usernameColumnKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String passwordColumnKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String storeNameText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String storeTableText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String remoteFlagKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String databaseKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String userKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String passwordSettingKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String driverKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fileNameKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, each kept once together with any linkage error.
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

    static {
        keyBlockI = Long.reverse(-7205759403792793600L);
        maskC = (134217728 >>> 27 | 134217728 << ~27 + 1) & ~0;
        keyBlockG = Long.reverse(4723899166328768440L);
        keyBlockJ = Long.reverse(-7205759403792793600L);
        shiftA = 16 >>> 67 | 16 << -67;
        keyBlockK = Long.reverse(-2481860237464025160L);
        shiftB = 48 >>> 132 | 48 << -132;
        keyBlockP = Long.reverse(4723899166328768440L);
        keyBlockB = Long.reverse(-7205759403792793600L);
        maskD = (128 >>> 37 | 128 << ~37 + 1) & ~0;
        maskG = (-1 >>> 121 | -1 << ~121 + 1) & ~0;
        keyBlockE = Long.reverse(-2481860237464025160L);
        maskH = (41943040 >>> 87 | 41943040 << ~87 + 1) & ~0;
        keyBlockU = Long.reverse(4723899166328768440L);
        keyBlockT = Long.reverse(-7205759403792793600L);
        intKeyR = Integer.reverse(1610612736);
        keyBlockN = Long.reverse(-2481860237464025160L);
        fileNameIndex = Integer.reverse(-536870912);
        keyBlockR = Long.reverse(-2481860237464025160L);
        columnIndexA = 131072 >>> 174 | 131072 << ~174 + 1;
        keyBlockH = Long.reverse(-2481860237464025160L);
        intKeyIndex = Integer.reverse(-1879048192);
        keyBlockA = Long.reverse(-2481860237464025160L);
        expectedVersion = (234881024 >>> 185 | 234881024 << -185) & ~0;
        intKeyOffset = Integer.reverse(1342177280);
        keyBlockD = Long.reverse(4723899166328768440L);
        keyBlockS = Long.reverse(-7205759403792793600L);
        intKeyS = Integer.reverse(-805306368);
        keyBlockM = Long.reverse(4723899166328768440L);
        keyBlockF = Long.reverse(-7205759403792793600L);
        maskB = (3145728 >>> 210 | 3145728 << -210) & ~0;
        maskF = (-1 >>> 77 | -1 << -77) & ~0;
        keyBlockC = Long.reverse(-2481860237464025160L);
        maskA = 13312 >>> 170 | 13312 << -170;
        maskE = -1 >>> 116 | -1 << -116;
        keyBlockL = Long.reverse(-2481860237464025160L);
        shiftC = (28 >>> 65 | 28 << ~65 + 1) & ~0;
        keyBlockQ = Long.reverse(4723899166328768440L);
        keyBlockO = Long.reverse(-7205759403792793600L);
        stringCacheSize = Integer.reverse(-268435456);
        stringTableSize = Integer.reverse(-268435456);
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[stringTableSize];
        loadStrings();
    }
}
