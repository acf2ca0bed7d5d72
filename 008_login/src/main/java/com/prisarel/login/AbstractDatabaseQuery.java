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

public abstract class AbstractDatabaseQuery extends LoginPlugin {

    private static long emptyNameMask;
    private static long queryPrefixKey;
    private static int querySuffixIndex;
    private static int emptyNameIndex;
    private static long stringSeed;
    private static long querySuffixKey;
    private static int queryPrefixIndex;
    private static int parameterCount;
    private static String[] decodedStrings;
    private static long nullNameKey;
    private static long emptyNameKey;
    private static int encryptedStringCount;
    private static int decodedStringCount;
    private static int nullNameIndex = 0 >>> 58 | 0 << ~58 + 1;
    private static String[] encryptedStrings;
    private static long querySuffixMask;

    protected String tableName;
    private final String query;

    static {
        nullNameKey = Long.reverse(2660645550059275692L);
        emptyNameIndex = (256 >>> 104 | 256 << ~104 + 1) & ~0;
        emptyNameKey = Long.reverse(7128216380410807724L);
        emptyNameMask = Long.reverse(5044031582654955520L);
        queryPrefixIndex = (8192 >>> 76 | 8192 << ~76 + 1) & ~0;
        queryPrefixKey = Long.reverse(2660645550059275692L);
        querySuffixIndex = (786432 >>> 114 | 786432 << -114) & ~0;
        querySuffixKey = Long.reverse(7128216380410807724L);
        querySuffixMask = Long.reverse(5044031582654955520L);
        parameterCount = 0 >>> 237 | 0 << -237;
        decodedStringCount = 1024 >>> 168 | 1024 << -168;
        encryptedStringCount = 268435456 >>> 90 | 268435456 << -90;
        decodedStrings = new String[decodedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    public AbstractDatabaseQuery(ConfigProvider cfgProvider, TableDescriptor table, String query, boolean multiSelect) {
        super(cfgProvider, table, multiSelect);
        this.query = query;
    }

    private void queryRows() throws SQLException {
        if (tableName == null) {
            throw new IllegalArgumentException(decodeNullMessage(nullNameIndex, nullNameKey));
        }
        if (tableName.isEmpty()) {
            throw new IllegalArgumentException(decodeEmptyMessage(emptyNameIndex, emptyNameKey ^ emptyNameMask));
        }
        validateTableName(tableName);
        try (QueryResult result = database.prepare(decodeQueryPrefix(queryPrefixIndex, queryPrefixKey) + tableName
                + decodeQuerySuffix(querySuffixIndex, querySuffixKey ^ querySuffixMask), new Object[parameterCount])) {
            ResultSet row = result.executeQuery();
            while (row.next() && plugin.isEnabled()) {
                try {
                    processRow(row);
                } finally {
                    ++rowCount;
                }
            }
        }
    }

    protected abstract void configure(ColumnSet columnSet);

    protected abstract void processRow(ResultSet row);

    @Override
    protected void perform(CommandSender2 sender) throws IOException, SQLException {
        ColumnSet columnSet = new ColumnSet(query, getConfig());

        configure(columnSet);

        // DB query
        if (tableName != null) {
            queryRows();
        } else {
            finish(columnSet);
        }

        // send response
        sendResult(sender);
    }

    /**
     * Decrypts and caches the string at the given index. Looked up by the name "a" from {@link #bootstrap}.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long longKey = key ^ 0x62L ^ 0xcfeb26205455fa1fL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 21, 68));
            }

            // 8-byte DES key taken from longKey, high byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (longKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((longKey << (i * 8)) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);

            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            stringSeed = 3865074947848222534L;
            final long seedKey = stringSeed ^ 0xcfeb26205455fa1fL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedKey >>> 56);
            {
                for (int i = 1; i < 8; ++i)
                    keyBytes[i] = (byte) (seedKey << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            final IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            int rounds = 1;
            // only the first round runs
            for (int j = 0; j < rounds; ++j) {
                switch (j) {
                    case 0: encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                    case 1: encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    case 2: encryptedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                    case 4: encryptedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    protected abstract void finish(ColumnSet columnSet) throws IOException;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDatabaseQuery.class, new String(new byte[]{(byte) 'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 97, 70), AbstractDatabaseQuery.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + name + StringDecoder7.D("", (byte) 97, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeNullMessage(int value, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractDatabaseQuery.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeEmptyMessage(int value, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeQueryPrefix(int value, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeQuerySuffix(int value, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches each linked call site (or its linkage error) in a fixed cell.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            CallSiteLinkage.cells.compareAndSet(cell, null, linkage);
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
