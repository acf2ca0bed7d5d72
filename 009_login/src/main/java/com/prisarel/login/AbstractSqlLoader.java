package com.prisarel.login;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("SameParameterValue")
public abstract class AbstractSqlLoader extends BaseTask {
    private static long queryPrefixMask;
    private static long rowErrorTableKey;
    private static long rowErrorNoTableMask;
    private static int decodedCount;
    private static long rowErrorTableMask;
    private static long nullFilterKey;
    private static String[] decoded;
    protected String tableName;
    private static long queryPrefixKey;
    private static int queryArgCount;
    private static long querySuffixKey;
    private static int emptyFilterIndexMask;
    private static int rowErrorMiddleIndex;
    private static long rowErrorNoTableKey;
    private static int rowErrorArgCount;
    private static long emptyFilterKey;
    private static int rowErrorNoTableIndex;
    private static long initKeySeed;
    protected String queryName;
    private static int encodedCount;
    private static int querySuffixIndex;
    private static long rowErrorHeadMask;
    private static int exclusiveFlag = (1048576 >>> 20 | 1048576 << -20) & ~0;
    private static int nullFilterIndex;
    private static int rowErrorTailIndex;
    private static long rowErrorMiddleKey;
    private static int rowErrorHeadIndex;
    private static long rowErrorTailMask;
    private static long querySuffixMask;
    private static int rowErrorTableIndex;
    protected String filter;
    private static long rowErrorTailKey;
    private static String[] encoded;
    private static long rowErrorHeadKey;
    private static int emptyFilterIndex;
    private static long rowErrorMiddleMask;
    private static int queryPrefixIndex = Integer.reverse(0);

    // Indices and keys of the encrypted strings, stored in encoded form
    static {
        queryPrefixKey = Long.reverse(8291491068576749351L);
        queryPrefixMask = Long.reverse(-2161727821137838080L);
        querySuffixIndex = 536870912 >>> 221 | 536870912 << -221;
        querySuffixKey = Long.reverse(8291491068576749351L);
        querySuffixMask = Long.reverse(-2161727821137838080L);
        queryArgCount = (0 >>> 15 | 0 << ~15 + 1) & ~0;
        nullFilterIndex = 4194304 >>> 117 | 4194304 << ~117 + 1;
        nullFilterKey = Long.reverse(-7993525183994964185L);
        emptyFilterIndex = (786432 >>> 242 | 786432 << ~242 + 1) & ~0;
        emptyFilterIndexMask = (-1 >>> 70 | -1 << ~70 + 1) & ~0;
        emptyFilterKey = Long.reverse(-7993525183994964185L);
        rowErrorHeadIndex = Integer.reverse(536870912);
        rowErrorHeadKey = Long.reverse(8291491068576749351L);
        rowErrorHeadMask = Long.reverse(-2161727821137838080L);
        rowErrorMiddleIndex = Integer.reverse(-1610612736);
        rowErrorMiddleKey = Long.reverse(8291491068576749351L);
        rowErrorMiddleMask = Long.reverse(-2161727821137838080L);
        rowErrorNoTableIndex = Integer.reverse(1610612736);
        rowErrorNoTableKey = Long.reverse(8291491068576749351L);
        rowErrorNoTableMask = Long.reverse(-2161727821137838080L);
        rowErrorTableIndex = Integer.reverse(-536870912);
        rowErrorTableKey = Long.reverse(8291491068576749351L);
        rowErrorTableMask = Long.reverse(-2161727821137838080L);
        rowErrorTailIndex = Integer.reverse(268435456);
        rowErrorTailKey = Long.reverse(8291491068576749351L);
        rowErrorTailMask = Long.reverse(-2161727821137838080L);
        rowErrorArgCount = (0 >>> 214 | 0 << -214) & ~0;
        decodedCount = (36 >>> 226 | 36 << -226) & ~0;
        encodedCount = Integer.reverse(-1879048192);
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];

        initEncodedStrings();
    }

    public AbstractSqlLoader(PluginContext plugin, ConfigSource source, String queryName) {
        this(plugin, source, queryName, null);
    }

    public AbstractSqlLoader(PluginContext plugin, ConfigSource source, String queryName, @Nullable String filter) {
        this(plugin, source, queryName, filter, exclusiveFlag != 0);
    }

    public AbstractSqlLoader(PluginContext plugin, ConfigSource source, String queryName, @Nullable String filter, boolean requiresExclusiveMode) {
        super(plugin, source, requiresExclusiveMode);
        this.queryName = queryName;
        this.filter = filter;
    }

    protected abstract void loadConfig(ConfigReader configReader);

    protected PreparedResultSet queryRows(SqlExecutor statement) throws SQLException {
        return statement.query(decodeSite7(queryPrefixIndex, queryPrefixKey ^ queryPrefixMask) + filter + decodeSite8(querySuffixIndex, querySuffixKey ^ querySuffixMask), new Object[queryArgCount]);
    }

    protected ConfigReader createReader(String section) {
        return new ConfigReader(section, getConfigSource());
    }

    @Override
    protected void execute(CommandSender3 playerContext) throws SQLException {
        loadConfig(createReader(queryName));
        loadRows();
        complete(playerContext);
    }

    private void loadRows() throws SQLException {
        if (filter == null) {
            throw new IllegalArgumentException(decodeSite0(nullFilterIndex, nullFilterKey));
        }
        if (filter.isEmpty()) {
            throw new IllegalArgumentException(decodeSite1(emptyFilterIndex & emptyFilterIndexMask, emptyFilterKey));
        }
        ensureTable(filter);
        try (PreparedResultSet rs = queryRows(executor)) {
            ResultSet results = rs.getResultSet();
            while (results.next() && runner.isRunning()) {
                try {
                    processRow(results);
                } catch (Exception e) {
                    ErrorLogger.error(decodeSite2(rowErrorHeadIndex, rowErrorHeadKey ^ rowErrorHeadMask) + plugin.getName()
                            + decodeSite3(rowErrorMiddleIndex, rowErrorMiddleKey ^ rowErrorMiddleMask)
                            + (tableName == null ? decodeSite4(rowErrorNoTableIndex, rowErrorNoTableKey ^ rowErrorNoTableMask)
                            : tableName + decodeSite5(rowErrorTableIndex, rowErrorTableKey ^ rowErrorTableMask))
                            + decodeSite6(rowErrorTailIndex, rowErrorTailKey ^ rowErrorTailMask), e, new Object[rowErrorArgCount]);
                } finally {
                    processedRows += 1L;
                }
            }
        }
    }

    protected abstract void processRow(ResultSet results) throws SQLException;

    private static void initEncodedStrings() {
        try {
            initKeySeed = -1951488990321145650L;
            long realKey = initKeySeed ^ 0xD36B24A1B44E3B30L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Create a 64 bit secret key
            byte[] key = new byte[8];
            key[0] = (byte) (realKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((realKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encoded[0] = StringDecoder7.C("", (byte) 68, 67);
                        encoded[1] = StringDecoder7.C("", (byte) 68, 67);
                        encoded[2] = StringDecoder7.B("", (byte) 68, 66);
                        encoded[3] = StringDecoder7.C("", (byte) 68, 67);
                        encoded[4] = StringDecoder7.E("", (byte) 68, 69);
                        encoded[5] = StringDecoder7.A("", (byte) 68, 65);
                        encoded[6] = StringDecoder7.B("", (byte) 68, 66);
                        encoded[7] = StringDecoder7.E("", (byte) 68, 69);
                        encoded[8] = StringDecoder7.A("", (byte) 68, 65);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.E("", (byte) 68, 69);
                        encoded[1] = StringDecoder7.C("", (byte) 68, 67);
                        encoded[2] = StringDecoder7.C("", (byte) 68, 67);
                        encoded[3] = StringDecoder7.E("", (byte) 68, 69);
                        encoded[4] = StringDecoder7.F("", (byte) 68, 70);
                        encoded[5] = StringDecoder7.A("", (byte) 68, 65);
                        encoded[6] = StringDecoder7.C("", (byte) 68, 67);
                        encoded[7] = StringDecoder7.A("", (byte) 68, 65);
                        encoded[8] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable localThrowable) {
            throw rethrow(localThrowable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractSqlLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 41, 66),
                            AbstractSqlLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 41, 67) + name
                    + StringDecoder7.B("", (byte) 41, 66) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap
    private static String a(int i, long id) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long realKey = id ^ 0x47L ^ 0xD36B24A1B44E3B30L;
        if (decoded[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 126, 67));
            }

            // Create a 64 bit secret key
            byte[] key = new byte[8];
            key[0] = (byte) (realKey >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                key[i1] = (byte) ((realKey << (i1 * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decoded[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[i])), StandardCharsets.UTF_8);
        }
        return decoded[i];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(10);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new Linkage(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType decodeType() {
        Class<?>[] classArr = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, classArr);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(
                    AbstractSqlLoader.class, "", AbstractSqlLoader.bootstrapType()), null);

            } catch (ReflectiveOperationException cause) {
                linkage = Linkage.keep(1, null, Linkage.failure(cause));

            } catch (LinkageError link$error) {
                linkage = Linkage.keep(1, null, link$error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArr = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, classArr);
    }

    private static String decodeSite0(int mask, long name) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError link$error) {
                linkage = Linkage.keep(0, null, link$error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite1(int mask, long name) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError link$error) {
                linkage = Linkage.keep(2, null, link$error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite2(int mask, long name) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError link$error) {
                linkage = Linkage.keep(3, null, link$error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite3(int mask, long name) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError link$error) {
                linkage = Linkage.keep(4, null, link$error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite4(int mask, long name) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError link$error) {
                linkage = Linkage.keep(5, null, link$error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite5(int mask, long name) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError link$error) {
                linkage = Linkage.keep(6, null, link$error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite6(int mask, long name) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError link$error) {
                linkage = Linkage.keep(7, null, link$error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite7(int mask, long name) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError link$error) {
                linkage = Linkage.keep(8, null, link$error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite8(int mask, long name) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError link$error) {
                linkage = Linkage.keep(9, null, link$error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}
