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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractQueryTask extends BaseTask {

    private static int nullFilterMessageIndex = Integer.reverse(0);
    private static int emptyFilterMessageIndex;
    private static int querySuffixIndex;
    private static long queryPrefixMask;
    private static long emptyFilterMessageKey;
    private static long queryPrefixKey;
    private static long nullFilterMessageMask;
    protected String filter;
    private static long querySuffixKey;
    private static int queryPrefixIndex;
    private static int queryParameterCount;
    private static long seed;
    private static long querySuffixMask;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int decodedStringCount;
    private final String tableName;
    private static int encodedStringCount;
    private static long nullFilterMessageKey = Long.reverse(6791369777250451824L);

    static {
        nullFilterMessageMask = Long.reverse(-7061644215716937728L);
        emptyFilterMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        emptyFilterMessageKey = Long.reverse(-4593730080742162064L);
        queryPrefixIndex = 128 >>> 70 | 128 << -70;
        queryPrefixKey = Long.reverse(6791369777250451824L);
        queryPrefixMask = Long.reverse(-7061644215716937728L);
        querySuffixIndex = 768 >>> 136 | 768 << -136;
        querySuffixKey = Long.reverse(6791369777250451824L);
        querySuffixMask = Long.reverse(-7061644215716937728L);
        queryParameterCount = 0 >>> 85 | 0 << -85;
        decodedStringCount = (134217728 >>> 249 | 134217728 << ~249 + 1) & ~0;
        encodedStringCount = Integer.reverse(536870912);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractQueryTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 14, 66), AbstractQueryTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 14, 68) + name + StringDecoder7.E("", (byte) 14, 69)
                    + type.toString(), e);
        }
    }

    protected abstract void prepare(CheckerFactory checker);

    protected abstract void handleRow(ResultSet rs);

    protected abstract void fallback(CheckerFactory checker) throws IOException;

    public AbstractQueryTask(CommandSenderHolder sender, RequestOptions options, String tableName, boolean foreverValid) {
        super(sender, options, foreverValid);
        this.tableName = tableName;
    }

    private static void initStrings() {
        try {
            seed = 1045515578830486650L;
            long keyValue = seed ^ 0xba5ea2f4e8f8501bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // key bytes are the big-endian bytes of the derived long
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 59, 70);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 59, 67);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 59, 69);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 59, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 59, 68);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 59, 66);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 59, 68);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 59, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 59, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 59, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void run(CommandContext ctx) throws IOException, SQLException {
        CheckerFactory checker = new CheckerFactory(tableName, getDelay());
        prepare(checker);
        if (filter != null) {
            queryRows();
        } else {
            fallback(checker);
        }
        finish(ctx);
    }

    // Decrypts and caches the encoded string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x79L ^ 0xba5ea2f4e8f8501bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 35, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private void queryRows() throws SQLException {
        if (filter == null) {
            throw new IllegalArgumentException(nullFilterMessage(nullFilterMessageIndex, nullFilterMessageKey ^ nullFilterMessageMask));
        }
        if (filter.isEmpty()) {
            throw new IllegalArgumentException(emptyFilterMessage(emptyFilterMessageIndex, emptyFilterMessageKey));
        }
        checkName(filter);
        try (PreparedQuery q = DatabaseConnection.prepareStatement(queryPrefix(queryPrefixIndex,
                queryPrefixKey ^ queryPrefixMask) + filter + querySuffix(querySuffixIndex, querySuffixKey ^ querySuffixMask),
                new Object[queryParameterCount])) {
            ResultSet rs = q.executeQuery();
            while (rs.next() && RuntimeGuard.isEnabled()) {
                try {
                    handleRow(rs);
                } finally {
                    processed++;
                }
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nullFilterMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwException(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractQueryTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String emptyFilterMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwException(thrown);
        }
    }

    private static String queryPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwException(thrown);
        }
    }

    private static String querySuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwException(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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

        static <T extends Throwable> RuntimeException throwException(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
