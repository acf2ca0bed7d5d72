package com.prisarel.login;

import java.io.IOException;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads rows from an SQL table, or from a config store when no table is set.
 */
public abstract class SqlReadTask extends AbstractSqlTask {

    /**
     * Encrypted string constants.
     */
    private static String[] encodedStrings;

    /**
     * Decrypted string constants, filled on first use.
     */
    private static String[] decryptedCache;

    /**
     * Table to read rows from; when null the config store is read instead.
     */
    protected String tableName;

    private final String sourceName;

    private static int nullMessageIndex = 0 >>> 169 | 0 << ~169 + 1;
    private static int nullMessageMask;
    private static long nullMessageKey;
    private static int emptyMessageIndex;
    private static long emptyMessageKey;
    private static int selectPrefixIndex;
    private static long selectPrefixKey;
    private static long selectPrefixKeyMask;
    private static int selectSuffixIndex;
    private static int selectSuffixMask;
    private static long selectSuffixKey;
    private static int queryParameterCount;
    private static int decryptedCacheSize;
    private static int encodedStringsSize;
    private static long stringKeySeed;

    public SqlReadTask(PluginHost host,
                       ConnectionConstants mode,
                       String sourceName,
                       boolean logger) {
        super(host, mode, logger);
        this.sourceName = sourceName;
    }

    private void runQuery() throws SQLException {
        if (tableName == null) {
            throw new IllegalArgumentException(nullTableMessage(nullMessageIndex & nullMessageMask, nullMessageKey));
        } else if (tableName.isEmpty()) {
            throw new IllegalArgumentException(emptyTableMessage(emptyMessageIndex, emptyMessageKey));
        }

        checkTable(tableName);
        String sql = selectPrefix(selectPrefixIndex, selectPrefixKey ^ selectPrefixKeyMask) + tableName
                + selectSuffix(selectSuffixIndex & selectSuffixMask, selectSuffixKey);
        try (StatementResultSet statement = database.query(sql, new Object[queryParameterCount])) {
            ResultSet resultSet = statement.getResultSet();
            while (resultSet.next() && authManager.isRunning()) {
                try {
                    readRow(resultSet);
                } finally {
                    ++rowsRead;
                }
            }
        }
    }

    protected abstract void configure(ConfigStore configStore);

    protected abstract void readRow(ResultSet resultSet);

    protected abstract void execute(ConfigStore configStore) throws IOException;

    @Override
    protected void perform(MessageSender sender) throws IOException, SQLException {
        ConfigStore configStore = new ConfigStore(sourceName, getSource());
        configure(configStore);

        if (tableName != null) {
            runQuery();
        } else {
            execute(configStore);
        }

        finish(sender);
    }

    /**
     * Decrypts and caches a string constant; looked up by name "a" from the bootstrap method.
     */
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long effectiveKey = (salt ^ 0xeL) ^ 0xd21d909ed53da2dL;

        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            keyBytes[1] = (byte) (effectiveKey << 8 >>> 56);
            keyBytes[2] = (byte) (effectiveKey << 16 >>> 56);
            keyBytes[3] = (byte) (effectiveKey << 24 >>> 56);
            keyBytes[4] = (byte) (effectiveKey << 32 >>> 56);
            keyBytes[5] = (byte) (effectiveKey << 40 >>> 56);
            keyBytes[6] = (byte) (effectiveKey << 48 >>> 56);
            keyBytes[7] = (byte) (effectiveKey << 56 >>> 56);

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            stringKeySeed = -6538274979493970133L;
            long effectiveKey = stringKeySeed ^ 0xd21d909ed53da2dL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (effectiveKey >>> 56);
            keyBytes[1] = (byte) (effectiveKey << 8 >>> 56);
            keyBytes[2] = (byte) (effectiveKey << 16 >>> 56);
            keyBytes[3] = (byte) (effectiveKey << 24 >>> 56);
            keyBytes[4] = (byte) (effectiveKey << 32 >>> 56);
            keyBytes[5] = (byte) (effectiveKey << 40 >>> 56);
            keyBytes[6] = (byte) (effectiveKey << 48 >>> 56);
            keyBytes[7] = (byte) (effectiveKey << 56 >>> 56);

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 64, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 64, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 64, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 64, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw throwAny(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwAny(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Call-site bootstrap that binds string lookups to the decrypting method.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(SqlReadTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101, 67),
                            SqlReadTask.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67) + name
                    + StringDecoder7.A("", (byte) 101, 65) + type.toString(), e);
        }
    }

    private static String nullTableMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup().findStatic(SqlReadTask.class, "", bootstrapType()),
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

    private static String emptyTableMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String selectPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String selectSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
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
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        nullMessageMask = Integer.reverse(-1);
        nullMessageKey = Long.reverse(-6557251209923214683L);
        emptyMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        emptyMessageKey = Long.reverse(-6557251209923214683L);
        selectPrefixIndex = Integer.reverse(1073741824);
        selectPrefixKey = Long.reverse(-3098486696102673755L);
        selectPrefixKeyMask = Long.reverse(8070450532247928832L);
        selectSuffixIndex = (100663296 >>> 57 | 100663296 << ~57 + 1) & ~0;
        selectSuffixMask = Integer.reverse(-1);
        selectSuffixKey = Long.reverse(-6557251209923214683L);
        queryParameterCount = Integer.reverse(0);
        decryptedCacheSize = Integer.reverse(536870912);
        encodedStringsSize = Integer.reverse(536870912);

        decryptedCache = new String[decryptedCacheSize];
        encodedStrings = new String[encodedStringsSize];

        initEncodedStrings();
    }
}
