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

public class SqlUserStorage extends SqlQueryLoader {

    private static long wrapperArgCount;
    private static int nameLengthFlag;
    private static int batchSizeOffset;
    private static String[] encodedStrings;
    private static long batchSaltLong;
    private static long baseSaltLong;
    private static int sessionTimeoutBits;
    private static long configKeyLong;
    private static int countQueryIndex;
    private static long resultSaltLong;
    private static long logSaltLong;
    private static long keySeed;
    private static long recordSaltLong;
    private static long errorSaltHigh;
    private static int loginColumnIndex;
    private static long mojangSaltLong;
    private static long playerArgIndex;
    private static long nameKeyLong;
    private static String[] decodedStrings;
    private static int configFileNameIndex;
    private static long recordKeyLong;
    private static long lookupSaltLong;
    private static int bedrockFlagIndex;
    private static int columnIndexCount = (0 >>> 193 | 0 << -193) & ~0;
    private static int rowSeedBits;
    private static long sessionSaltLong;
    private static int encodedTableSize;
    private static int decodedTableSize;
    private static int allBits;
    private static long bedrockSaltLong;
    private static long tableNameKey = Long.reverse(5458530903680559191L);
    private static int rowFlagBits;
    private static int columnCount;
    private static long stringSaltLong;
    private static long lookupKeyLong;
    private static long queryKeyLong;
    private static int passwordColumnIndex;
    private static int countFlagMask;
    private static int emailColumnIndex;
    private static long timestampSalt;
    private static long batchKeyLong;

    @Override
    protected void bindQuery(Client client) {
        String password = client.readText(
                decryptSite3(loginColumnIndex, recordSaltLong ^ baseSaltLong),
                decryptSite4(passwordColumnIndex, bedrockSaltLong ^ lookupKeyLong));

        if (password.equalsIgnoreCase(decryptSite2(emailColumnIndex, stringSaltLong ^ sessionSaltLong))) {
            int port = client.readInt(
                    decryptSite5(bedrockFlagIndex, recordKeyLong),
                    rowFlagBits);

            String host = client.readString(
                    decryptSite6(rowSeedBits, lookupSaltLong));

            String name = client.readString(
                    decryptSite7(sessionTimeoutBits, resultSaltLong ^ timestampSalt));

            String username = client.readString(
                    decryptSite8(nameLengthFlag, logSaltLong ^ queryKeyLong));

            String password2 = client.readString(
                    decryptSite9(batchSizeOffset, batchSaltLong ^ batchKeyLong));

            this.connectionFactory = DatabaseSourceConfig.create2(pluginHolder,
                    ConnectionSettings.createNoOpHandler(host, port, password2, name, username, new Properties()));
        } else {
            File databaseFile = new File(getDataFolder(), decryptSite10(configFileNameIndex, configKeyLong));
            this.connectionFactory = SqlConnectionFactory.create(pluginHolder, databaseFile, new Properties());
        }
    }

    public SqlUserStorage(LoaderContext loader) {
        super(loader, AuthMode.subtitleKeyLo, decryptSite11(columnIndexCount, tableNameKey), decryptSite12(columnCount, wrapperArgCount ^ playerArgIndex));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        subtitleSeedIndex = set.getString(decryptSite0(countFlagMask, errorSaltHigh ^ mojangSaltLong));
        String str = set.getString(decryptSite1(countQueryIndex & allBits, nameKeyLong));
        String stringToKey = ObfuscatedStrings.decodeBase64String(str);
        saveRecord(subtitleSeedIndex, stringToKey, null, null);
    }

    // Looked up by the name "a" from createCallSite; decrypts and caches one string slot.
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x77L ^ 0x9c80f196703fa851L;
        if (decodedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 81, 67));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (derived >>> 56);
            for (int index = 1; index < 8; ++index) {
                bytes[index] = (byte) (derived << (8 * index) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
        }

        return decodedStrings[slot];
    }

    private static void initStrings() {
        try {
            keySeed = -1579361944218303579L;
            long seed = keySeed ^ 0x9c80f196703fa851L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (seed >>> 56);

            for (int index = 1; index < 8; ++index) {
                bytes[index] = (byte) (seed << (8 * index) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, n = 1; i < n; ++i) {
                switch (i) {
                    case 0 -> {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 117, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 117, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 117, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 117, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 117, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 117, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 117, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 117, 65);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 117, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 117, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 117, 65);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 117, 70);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 117, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 117, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 117, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 117, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 117, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 117, 70);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 117, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 117, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 117, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 117, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 117, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 117, 69);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 117, 69);
                    }
                    case 2 -> encodedStrings[0] = StringDecoder7.C("", (byte) 117, 67);
                    case 4 -> encodedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static {
        columnCount = 32 >>> 133 | 32 << -133;
        wrapperArgCount = Long.reverse(-6503029706615478185L);
        playerArgIndex = Long.reverse(-1297036692682702848L);
        loginColumnIndex = (64 >>> 165 | 64 << ~165 + 1) & ~0;
        recordSaltLong = Long.reverse(-6503029706615478185L);
        baseSaltLong = Long.reverse(-1297036692682702848L);
        passwordColumnIndex = (1536 >>> 41 | 1536 << -41) & ~0;
        bedrockSaltLong = Long.reverse(-6503029706615478185L);
        lookupKeyLong = Long.reverse(-1297036692682702848L);
        emailColumnIndex = (524288 >>> 49 | 524288 << ~49 + 1) & ~0;
        stringSaltLong = Long.reverse(-6503029706615478185L);
        sessionSaltLong = Long.reverse(-1297036692682702848L);
        bedrockFlagIndex = Integer.reverse(-1610612736);
        recordKeyLong = Long.reverse(5458530903680559191L);
        rowFlagBits = Integer.reverse(1462763520);
        rowSeedBits = Integer.reverse(1610612736);
        lookupSaltLong = Long.reverse(5458530903680559191L);
        sessionTimeoutBits = Integer.reverse(-536870912);
        resultSaltLong = Long.reverse(-6503029706615478185L);
        timestampSalt = Long.reverse(-1297036692682702848L);
        nameLengthFlag = (256 >>> 5 | 256 << -5) & ~0;
        logSaltLong = Long.reverse(-6503029706615478185L);
        queryKeyLong = Long.reverse(-1297036692682702848L);
        batchSizeOffset = 72 >>> 163 | 72 << -163;
        batchSaltLong = Long.reverse(-6503029706615478185L);
        batchKeyLong = Long.reverse(-1297036692682702848L);
        configFileNameIndex = (20480 >>> 11 | 20480 << ~11 + 1) & ~0;
        configKeyLong = Long.reverse(5458530903680559191L);
        countFlagMask = Integer.reverse(-805306368);
        errorSaltHigh = Long.reverse(-6503029706615478185L);
        mojangSaltLong = Long.reverse(-1297036692682702848L);
        countQueryIndex = (3145728 >>> 242 | 3145728 << -242) & ~0;
        allBits = Integer.reverse(-1);
        nameKeyLong = Long.reverse(5458530903680559191L);
        decodedTableSize = Integer.reverse(-1342177280);
        encodedTableSize = Integer.reverse(-1342177280);
        decodedStrings = new String[decodedTableSize];
        encodedStrings = new String[encodedTableSize];
        initStrings();
    }

    // Bootstrap that binds each call site to the string decryptor "a".
    private static Object createCallSite(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(SqlUserStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 86, 69), SqlUserStorage.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 86, 68) + str + StringDecoder7.C("", (byte) 86, 67) + methodType.toString(), exception);
        }
    }

    private static String decryptSite0(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(0, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            Object handle = null;
            LinkageError error = null;
            try {
                handle = MethodHandles.lookup().findStatic(SqlUserStorage.class, "", bootstrapType());
            } catch (ReflectiveOperationException exception) {
                error = LinkageCache.toError(exception);
            } catch (LinkageError linkageError) {
                error = linkageError;
            }
            cache = LinkageCache.store(1, handle, error);
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arr = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arr);
    }

    private static MethodType decryptType() {
        Class<?>[] arr = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arr);
    }

    private static String decryptSite1(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(2, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite2(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(3, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite3(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(4, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite4(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(5, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite5(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(6, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite6(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(7);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(7, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite7(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(8);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(8, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite8(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(9);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(9, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite9(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(10);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(10, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite10(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(11);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(11, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite11(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(12);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(12, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static String decryptSite12(int i2, long j2) {
        LinkageCache cache = LinkageCache.cells.get(13);
        if (cache == null) {
            try {
                Object site = LinkageCache.bindCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = LinkageCache.store(13, site, null);
            } catch (LinkageError error) {
                cache = LinkageCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i2, j2);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrowAs(thrown);
        }
    }

    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache store(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new LinkageCache(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object bindCallSite(MethodHandle boot, Object... args) {
            try {
                Object res = boot.invokeWithArguments(args);
                if (!(res instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) res).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return res;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object bindConstant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());

            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());

            return err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowAs(Throwable e) throws T {
            throw (T) e;
        }
    }
}
