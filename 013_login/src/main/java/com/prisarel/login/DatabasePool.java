/*
 * Wraps a HikariDataSource built from a HikariConfig, handing out connections and closing the
 * pool, with the error text for a failed connect or a repeated close held as Base64 DES
 * ciphertext. The static initializer sizes the string arrays and fills encodedStrings before any
 * message is needed. On first use, each message method links a MutableCallSite through Linkage and
 * invokes it with an index and a mask. The call site's target, a, derives a DES key from the mask,
 * decrypts encodedStrings[index] once and caches the text in decodedStrings, so later failures
 * reuse it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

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
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabasePool {
    private final HikariDataSource dataSource;
    /**
     * Integer.reverse of 0 is 0, so the close message reads entry 0.
     */
    private static int closeErrorIndex = Integer.reverse(0);
    private static long connectErrorMask;
    private static String[] decodedStrings;
    private static long seed;
    private static String[] encodedStrings;
    /**
     * The close and connect key/mask pairs reverse the same two constants, so both messages pass
     * the same XOR result to a.
     */
    private static long closeErrorKey = Long.reverse(8777496139111553568L);
    private static long connectErrorKey;
    private static long closeErrorMask = Long.reverse(2594073385365405696L);
    private static int encodedCount;
    /**
     * Integer.reverse moves the sign bit of MIN_VALUE to bit 0, giving 1, so the connect message
     * reads entry 1.
     */
    private static int connectErrorIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int decodedCount;

    static {
        connectErrorKey = Long.reverse(8777496139111553568L);
        connectErrorMask = Long.reverse(2594073385365405696L);
        // both sizes are bit rotations that come out as 2
        decodedCount = 67108864 >>> 185 | 67108864 << ~185 + 1;
        encodedCount = (512 >>> 168 | 512 << ~168 + 1) & ~0;
        // The arrays must exist before loadStrings runs, because it writes into encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    // bootstrap for the call sites: links to the static decrypt method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller asks for; Linkage.site later
            // rejects the site if its target type differs from siteType.
            return new MutableCallSite(lookup.findStatic(DatabasePool.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 59, 70), DatabasePool.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any lookup failure becomes a RuntimeException naming the requested name and type,
            // which Linkage.site rewraps as BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 59, 65) + s + StringDecoder7.E("", (byte) 59, 69)
                    + type.toString(), exception);
        }
    }

    public void close() {
        if (this.dataSource.isClosed()) {
            // A second close on the same pool throws instead of being ignored.
            throw new IllegalStateException(closedMessage(closeErrorIndex, closeErrorKey ^ closeErrorMask));
        }
        this.dataSource.close();
    }

    private static void loadStrings() {
        try {
            seed = 313801434014938014L;
            // The key is the seed XORed with a constant also used in a; its eight bytes, highest
            // first, become the DES key.
            long key = seed ^ 0x1858f8eb6d3c8940L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // For i = 1 the left shift drops the top byte and the unsigned right shift keeps
                // the next one, so keyBytes[i] is byte i counting from the most significant.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            // With i fixed at 1 the loop runs only step 0, so only the first case fills the two
            // entries.
            for (int step = 0; step < i; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 37, 69);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 37, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 37, 67);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 37, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 37, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 37, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets a checked failure leave the static initializer without being declared
            // or wrapped here.
            throw rethrow(throwable);
        }
    }

    public Connection getConnection() {
        try {
            try {
                return this.dataSource.getConnection();
            } catch (Exception ex) {
                // Any failure from Hikari is wrapped in an SQLException whose message is decrypted
                // entry 1, keeping the original exception as the cause.
                throw new SQLException(connectMessage(DatabasePool.connectErrorIndex, connectErrorKey ^ connectErrorMask), ex);
            }
        } catch (Throwable throwable) {
            // SQLException is checked and getConnection declares none, so rethrow throws it
            // unchanged past the compiler's checks.
            throw rethrow(throwable);
        }
    }

    // decrypts and caches the string at the given index
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the mask XORed with 0x24 and the same constant loadStrings uses; it is only
        // turned into bytes on a cache miss.
        long key = mask ^ 0x24L ^ 0x1858f8eb6d3c8940L;
        // Decryption runs once per index; later calls return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 104, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public DatabasePool(HikariConfig config) {
        this.dataSource = new HikariDataSource(config);
    }

    public HikariDataSource getDataSource() {
        return this.dataSource;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as-is; the RuntimeException
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static String closedMessage(int index, long mask) {
        // Cell 0 holds the close message's call site; a linking failure is cached too, so each
        // later call rethrows the same LinkageError from get.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to be exactly (int, long) returning String, which
            // Linkage.site checked against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle shared by both message sites, so the lookup runs once.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabasePool.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached like other linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters and return type: Lookup, name and MethodType, returning
        // Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String connectMessage(int index, long mask) {
        // Cell 2 holds the connect message's call site, linked independently of cell 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * Three cells: close call site, bootstrap handle, connect call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first result stick; a thread that loses the race returns
            // the winner's value, so all callers share one entry per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every call rather than retrying linkage.
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the expected MethodType.
         */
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
                // Errors pass through; any other throwable becomes BootstrapMethodError, as
                // invokedynamic linkage does.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and which takes at least
                // one more parameter.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the class in arguments[2] casts the bootstrap result to that class,
                // failing if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned unchanged.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below replace it with the error
            // matching the exception type, e.g. NoSuchMethodException becomes NoSuchMethodError.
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
            // The cause is the exception's own cause when present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased cast as rethrow, used to pass failures from invokeExact through
            // unchanged.
            throw (T) thrown;
        }
    }
}
