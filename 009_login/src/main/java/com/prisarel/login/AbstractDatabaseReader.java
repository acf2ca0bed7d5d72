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

public abstract class AbstractDatabaseReader extends ListenerRegistrar {

    protected String tableName;
    private final String sourceName;

    public AbstractDatabaseReader(PluginContext context, StorageContext storage, String sourceName, boolean enabled) {
        super(context, storage, enabled);
        this.sourceName = sourceName;
    }

    protected abstract void prepare(LoaderOptionsBase options) throws IOException;

    @Override
    protected void execute(CommandSender3 sender) throws IOException, SQLException {
        LoaderOptions options = new LoaderOptions(this.sourceName, this.getSettings());
        this.onBegin(options);
        if (this.tableName != null) {
            this.executeQuery();
        } else {
            this.prepare(options);
        }

        this.complete(sender);
    }

    protected abstract void onBegin(LoaderOptionsBase options);

    private void executeQuery() throws SQLException {
        if (this.tableName == null) {
            throw new IllegalArgumentException(nullMessage(nullMessageIndex & indexMask, nullMessageKey));
        }
        if (this.tableName.isEmpty()) {
            throw new IllegalArgumentException(emptyMessage(emptyMessageIndex, emptyMessageKey));
        }
        checkTable(this.tableName);
        String queryPrefix = queryPrefix(queryPrefixIndex, queryPrefixKey ^ queryPrefixMask);
        String querySuffix = querySuffix(querySuffixIndex & querySuffixMask, querySuffixKey);
        try (QueryResult result = database.query(queryPrefix + this.tableName + querySuffix,
                new Object[queryArgumentCount])) {
            ResultSet rows = result.getResultSet();

            while (rows.next() && state.isActive()) {
                try {
                    this.onRow(rows);
                } finally {
                    ++processedRows;
                }
            }

        }
    }

    protected abstract void onRow(ResultSet row);

    // Links the encrypted string sites to the decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDatabaseReader.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 88, 70), AbstractDatabaseReader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 88, 65) + name + StringDecoder7.C("", (byte) 88, 67) + type.toString(), e);
        }
    }

    private static int nullMessageIndex = 0;
    private static int indexMask = (-1 >>> 15 | -1 << -15) & ~0;
    private static long nullMessageKey = Long.reverse(6284585386799204054L);
    private static int emptyMessageIndex = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
    private static long emptyMessageKey = Long.reverse(6284585386799204054L);
    private static int queryPrefixIndex = 128 >>> 230 | 128 << -230;
    private static long queryPrefixKey = Long.reverse(8446313207937042134L);
    private static long queryPrefixMask = Long.reverse(2449958197289549824L);
    private static int querySuffixIndex = 1610612736 >>> 221 | 1610612736 << ~221 + 1;
    private static int querySuffixMask = Integer.reverse(-1);
    private static long querySuffixKey = Long.reverse(6284585386799204054L);
    private static int queryArgumentCount = (0 >>> 194 | 0 << ~194 + 1) & ~0;
    private static int cacheSize = (268435456 >>> 90 | 268435456 << ~90 + 1) & ~0;
    private static int encryptedCount = Integer.reverse(536870912);
    private static String[] decryptedStrings = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];
    private static long keySeed;

    static {
        initDecryptTable();
    }

    private static void initDecryptTable() {
        try {
            keySeed = 7737433943186271406L;
            long key = keySeed ^ 0x86888624a94140efL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(keySpec), iv);
            int stages = 1;

            for (int stage = 0; stage < stages; ++stage) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 87, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x44L ^ 0x86888624a94140efL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (derivedKey << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String nullMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AbstractDatabaseReader.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String emptyMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String queryPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String querySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            Object site = linked.get();
            return (String) ((CallSite) site).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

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
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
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

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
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

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
