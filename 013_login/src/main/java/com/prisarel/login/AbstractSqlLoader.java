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

public abstract class AbstractSqlLoader extends AbstractRequest {

    private static int cacheSize;
    private static int querySuffixIndex;
    private static int nullTableIndex = Integer.reverse(0);
    private static String[] classNameIndex;
    private static long nullTableKey = Long.reverse(-4106732088769133995L);
    private static int emptyTableIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int querySuffixMask;
    private static long emptyTableMask;
    private static int queryPrefixIndex;
    private static int encryptedCount;
    private static int queryArgCount;
    private static long queryPrefixKey;
    private static long queryPrefixMask;
    private static long emptyTableKey = Long.reverse(6413676640768344661L);
    private static String[] zeroOffset;
    private static long seed;
    private static long querySuffixKey;

    static {
        emptyTableMask = Long.reverse(-7061644215716937728L);
        queryPrefixIndex = (1 >>> 191 | 1 << -191) & ~0;
        queryPrefixKey = Long.reverse(6413676640768344661L);
        queryPrefixMask = Long.reverse(-7061644215716937728L);
        querySuffixIndex = Integer.reverse(-1073741824);
        querySuffixMask = Integer.reverse(-1);
        querySuffixKey = Long.reverse(-4106732088769133995L);
        queryArgCount = (0 >>> 140 | 0 << -140) & ~0;
        cacheSize = Integer.reverse(536870912);
        encryptedCount = (Integer.MIN_VALUE >>> 29 | Integer.MIN_VALUE << ~29 + 1) & ~0;
        classNameIndex = new String[cacheSize];
        zeroOffset = new String[encryptedCount];
        initZeroOffset();
    }

    protected String table;

    private final String sqlPrefix;

    public AbstractSqlLoader(AuthConfig authConfig, AuthStorage authStorage, String sqlPrefix, boolean checkPremium) {
        super(authConfig, authStorage, checkPremium);
        this.sqlPrefix = sqlPrefix;
    }

    protected abstract void load(Client client) throws IOException;

    protected abstract void beforeLoad(Client client);

    protected abstract void readRow(ResultSet resultSet);

    @Override
    protected void handle(Messenger2 messenger) throws IOException, SQLException {
        Client client = new Client(sqlPrefix, getSender());
        beforeLoad(client);

        if (table != null) {
            queryRows();
        } else {
            load(client);
        }

        finish(messenger);
    }

    private void queryRows() throws SQLException {
        if (table == null) {
            throw new IllegalArgumentException(siteText00019(nullTableIndex, nullTableKey));
        }

        if (table.isEmpty()) {
            throw new IllegalArgumentException(siteText00018(emptyTableIndex, emptyTableKey ^ emptyTableMask));
        }

        lookup(table);
        try (QueryResult result = store.query(siteText00016(queryPrefixIndex, queryPrefixKey ^ queryPrefixMask) + table
                + siteText00017(querySuffixIndex & querySuffixMask, querySuffixKey), new Object[queryArgCount])) {
            ResultSet resultSet = result.getResultSet();
            while (resultSet.next() && decryptSeedIndex.isRunning()) {
                try {
                    readRow(resultSet);
                } finally {
                    methodNameIndex++;
                }
            }
        }
    }

    // Bootstrap for the string call sites: binds them to the decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractSqlLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 6, 68), AbstractSqlLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 6, 69) + name + StringDecoder7.C("", (byte) 6, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x79L ^ 0xde7a7185ee29ce7fL;
        if (classNameIndex[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 108, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            classNameIndex[index] = new String(cipher.doFinal(Base64.getDecoder().decode(zeroOffset[index])),
                    StandardCharsets.UTF_8);
        }
        return classNameIndex[index];
    }

    // Fills the table of encrypted strings.
    private static void initZeroOffset() {
        try {
            seed = -6177834030827863910L;
            long key = seed ^ 0xde7a7185ee29ce7fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        zeroOffset[0] = StringDecoder7.D("",
                                (byte) 107, 68);
                        zeroOffset[1] = StringDecoder7.B("",
                                (byte) 107, 66);
                        zeroOffset[2] = StringDecoder7.F("",
                                (byte) 107, 70);
                        zeroOffset[3] = StringDecoder7.A("",
                                (byte) 107, 65);
                        break;
                    case 1:
                        zeroOffset[0] = StringDecoder7.C("",
                                (byte) 107, 67);
                        zeroOffset[1] = StringDecoder7.A("",
                                (byte) 107, 65);
                        zeroOffset[2] = StringDecoder7.A("",
                                (byte) 107, 65);
                        zeroOffset[3] = StringDecoder7.E("",
                                (byte) 107, 69);
                        break;
                    case 2:
                        zeroOffset[0] = StringDecoder7.B("",
                                (byte) 107, 66);
                        break;
                    case 4:
                        zeroOffset[0] = StringDecoder7.D("",
                                (byte) 107, 68);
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

    private static String siteText00019(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(getSubtitleIndex(), MethodHandles.lookup(), "", siteType()), null);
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

    private static MethodHandle getSubtitleIndex() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractSqlLoader.class, "", bootstrapType()),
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

    private static String siteText00018(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(getSubtitleIndex(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String siteText00016(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(getSubtitleIndex(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String siteText00017(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(getSubtitleIndex(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily resolved call site or handle; a linkage failure is cached and rethrown on each use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
