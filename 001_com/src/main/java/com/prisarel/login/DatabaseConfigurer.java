/*
 * Sets up a HikariConfig for a SQL connection pool: configurePool supplies the driver class name,
 * a JDBC URL built from the endpoint's host, port and label, and the endpoint's username and
 * password. The driver name and the three pieces of text placed around host, port and label are
 * not literals. Each one comes from a private helper that links a call site once, through
 * bootstrap, to method a. Method a DES-decrypts a Base64 entry of encryptedStrings10 and memoizes
 * the result in decryptedCache. The static initializer must size both arrays and fill
 * encryptedStrings10 before any of this runs. Linkage cells keep each linked handle, or the
 * linkage error, so a failed link is rethrown on later calls rather than retried.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseConfigurer extends AbstractSqlConnectionPool {
    private static int portPrefixMask;
    private static long databasePrefixSeed;
    private static long initKey;
    private static long portPrefixSeed;
    private static int portPrefixIndex;
    private static int cacheSize;
    private static int hostPrefixIndex;
    private static String[] encryptedStrings10;
    private static long databasePrefixSeedMask;
    private static int databasePrefixIndex;
    /**
     * Integer.reverse(0) is 0 and driverMask is Integer.reverse(-1), which is -1, so
     * getDriverClassName asks for entry 0.
     */
    private static int driverIndex = Integer.reverse(0);
    private static int encryptedCount;
    private static long driverSeed;
    private static String[] decryptedCache;
    private static int hostPrefixMask;
    private static int driverMask = Integer.reverse(-1);
    private static long hostPrefixSeed;

    static {
        // The driver, host and port seeds are built from the same expression, so they hold equal
        // values; the database seed is instead XORed with databasePrefixSeedMask at call time.
        driverSeed = Long.reverse(-3744760133729916034L);
        // Int shift counts use only their low five bits: 2048 >>> 11 is 1 and 2048 << 21 overflows
        // to 0, so the host entry index is 1.
        hostPrefixIndex = 2048 >>> 43 | 2048 << -43;
        hostPrefixMask = Integer.reverse(-1);
        hostPrefixSeed = Long.reverse(-3744760133729916034L);
        // Reversing bit 30 gives bit 1, so the port index is 2; portPrefixMask works out to
        // 0x7FFFFFFF | 0x80000000, which is -1, and leaves it unchanged.
        portPrefixIndex = Integer.reverse(1073741824);
        portPrefixMask = -1 >>> 65 | -1 << -65;
        portPrefixSeed = Long.reverse(-3744760133729916034L);
        // -1073741824 has bits 31 and 30 set, and reversing them gives bits 0 and 1, so the
        // database index is 3.
        databasePrefixIndex = Integer.reverse(-1073741824);
        databasePrefixSeed = Long.reverse(5190381526973148030L);
        databasePrefixSeedMask = Long.reverse(-8935141660703064064L);
        // The shift -162 masks to 30, so 16 << 30 overflows to 0, while 162 masks to 2 and 16 >>>
        // 2 is 4; the cache holds 4 entries.
        cacheSize = 16 >>> 162 | 16 << ~162 + 1;
        // Worked the same way, this is 4 | 0, so there are four encrypted entries, indices 0 to 3,
        // one per helper: driver, host, port, database.
        encryptedCount = (32 >>> 163 | 32 << -163) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings10 = new String[encryptedCount];
        // Must come after both arrays are created, since it writes into encryptedStrings10.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            initKey = 9140020113314930706L;
            long key = initKey ^ 0x978FF18FC6FAAF25L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            // Splits key big-endian into eight bytes: byte i holds bits 63-8i down to 56-8i, e.g.
            // byte 1 is bits 55..48.
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With step 1 the loop runs only once, with index 0, so case 0 fills all four entries.
            for (int step = 1, index = 0; index < step; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings10[0] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings10[1] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings10[2] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings10[3] = StringDecoder7.D("", (byte) 35, 68);
                        break;
                    case 1:
                        encryptedStrings10[0] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings10[1] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings10[2] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings10[3] = StringDecoder7.E("", (byte) 35, 69);
                        break;
                    case 2:
                        encryptedStrings10[0] = StringDecoder7.E("", (byte) 35, 69);
                        break;
                    case 4:
                        encryptedStrings10[0] = StringDecoder7.E("", (byte) 35, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked ones included, escape the static initializer
            // unchanged; writing it as throw keeps the compiler satisfied that the block ends
            // here.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the caller's seed mixed with two fixed constants, so a decrypts
        // correctly only when callers pass the matching seed.
        long mixed = seed ^ 0x21L ^ 0x978FF18FC6FAAF25L;
        // Nothing guards the first decryption, so threads calling in at the same time may each
        // decrypt, and the last write to the cache slot is the one kept.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Only a failure to obtain the cipher or key factory is wrapped here; key, padding
                // and block errors from the later steps propagate as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 44, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (mixed >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((mixed << (i * 8)) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(bytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // index must be below 4, the length of both arrays, or the array access throws.
            byte[] cipherText = Base64.getDecoder().decode(encryptedStrings10[index]);
            byte[] decrypted = cipher.doFinal(cipherText);
            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and descriptor and adapts it with
            // asType to the requested type, so call sites can invoke it with invokeExact;
            // MutableCallSite allows the target to be replaced later.
            return new MutableCallSite(caller.findStatic(DatabaseConfigurer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 36, 66), DatabaseConfigurer.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any lookup failure is reported with the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 36, 66) + name + StringDecoder7.F("", (byte) 36, 70) + type.toString(), exception);
        }
    }

    @Override
    protected void configurePool(HikariConfig hikariConfig, ServerEndpoint serverEndpoint) {
        // Sets the driver, URL and credentials in this order, all taken from the same
        // serverEndpoint.
        hikariConfig.setDriverClassName(getDriverClassName());
        hikariConfig.setJdbcUrl(getJdbcUrl(serverEndpoint));
        hikariConfig.setUsername(serverEndpoint.getUsername());
        hikariConfig.setPassword(serverEndpoint.getPassword());
    }

    public static DatabaseConfigurer create(DispatchHost<?> networkInfo, ServerEndpoint serverEndpoint) {
        // Same as createWithConsumer with no consumer, so the pool keeps STANDARD mode.
        return createWithConsumer(networkInfo, serverEndpoint, (Consumer<HikariConfig>) null);
    }

    public static DatabaseConfigurer createWithConsumer(DispatchHost<?> networkInfo, ServerEndpoint serverEndpoint, Consumer<HikariConfig> endpointConsumer) {
        return new DatabaseConfigurer(networkInfo, serverEndpoint, endpointConsumer, ConnectionMode.STANDARD);
    }

    public static DatabaseConfigurer createWithoutConsumer(DispatchHost<?> networkInfo, ServerEndpoint serverEndpoint) {
        // Differs from create only in passing ConnectionMode.ALTERNATE.
        return new DatabaseConfigurer(networkInfo, serverEndpoint, (Consumer<HikariConfig>) null, ConnectionMode.ALTERNATE);
    }

    private DatabaseConfigurer(DispatchHost<?> networkInfo, ServerEndpoint serverEndpoint, Consumer<HikariConfig> endpointConsumer, ConnectionMode connectionMode) {
        super(DatabaseType2.SERVER, networkInfo, serverEndpoint, endpointConsumer, connectionMode);
    }

    @Override
    protected String getJdbcUrl(ServerEndpoint serverEndpoint) {
        // Assembles entry 1, host, entry 2, port, entry 3 and label, in that order; each entry is
        // decrypted on first use and cached after that.
        return decryptHostPrefix(hostPrefixIndex & hostPrefixMask, hostPrefixSeed) + serverEndpoint.getHost()
                + decryptPortPrefix(portPrefixIndex & portPrefixMask, portPrefixSeed) + serverEndpoint.getPort()
                + decryptDatabasePrefix(databasePrefixIndex, databasePrefixSeed ^ databasePrefixSeedMask)
                + serverEndpoint.getLabel();
    }

    @Override
    protected String getDriverClassName() {
        return decryptDriverName(driverIndex & driverMask, driverSeed);
    }

    /**
     * T is inferred as an unchecked type at the call site, so the cast lets a checked Throwable
     * pass without being declared; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptDriverName(int index, long seed) {
        // Cell 0 holds this helper's call site; the first call links it, and later calls reuse it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // from get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which is why the result is cast
            // to String and the arguments keep their types.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, which all four decrypt helpers share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DatabaseConfigurer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError so they can be
                // stored and thrown like the rest.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: lookup, name and type in, Object out.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type every call site must have, and the type site checks the bootstrap
     * result against.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptHostPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPortPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptDatabasePrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and bootstrap handles, each cell set once.
    private static final class Linkage {
        /**
         * Cells 0 and 2 to 4 hold the driver, host, port and database call sites, and cell 1 the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell stays; a thread that loses the race gets back
            // the winner's entry, so all callers share one result.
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
                // arguments[2] is the requested MethodType, and a target of any other type is
                // rejected before invokeExact could fail on it.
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
                // Requires at least two parameters with a Lookup first; the result is then passed
                // through an identity handle for the class in arguments[2], so a value of the
                // wrong type raises ClassCastException, which gets wrapped.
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
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, e.g. NoSuchMethodException becomes NoSuchMethodError, and any other type
            // becomes IncompatibleClassChangeError.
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
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows without wrapping, so a Throwable from the invoked target reaches the helper's
         * caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
