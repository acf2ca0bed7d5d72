/*
 * Wraps a HikariDataSource built from a caller's HikariConfig, handing out pooled connections and
 * closing the pool, with failure messages held as Base64 ciphertext and decrypted on demand. The
 * messages are reached through method handles: linkDecrypt and linkClosedMessage lazily build a
 * CallSite via a bootstrap method, store it in a CallSiteCache cell and invoke its target with an
 * index and a seed. The static initializer fills encryptedStrings first; a() then derives an
 * 8-byte DES key from the seed, decrypts one entry and memoizes it in decryptedStrings. Link
 * failures are cached as well, so later calls rethrow the same LinkageError.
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

import lombok.Getter;

@Getter
public class DatabaseConnectionPool {

    private final HikariDataSource dataSource;

    /**
     * The config goes straight to the data source; this class keeps no reference to it.
     */
    public DatabaseConnectionPool(HikariConfig config) {
        this.dataSource = new HikariDataSource(config);
    }

    /**
     * getConnection passes connectionErrorIndex to linkDecrypt, and close passes messageIndex &
     * indexMask to linkClosedMessage; both end up as array indexes in a().
     */
    private static int indexMask = Integer.reverse(-1), messageIndex = (0 >>> 103 | 0 << ~103 + 1) & ~0, connectionErrorIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * getConnection passes errorSeedA ^ errorSeedB as its seed, close passes closedMessageSeed
     * unchanged, and a() mixes the seed once more before building a key.
     */
    private static long errorSeedA = Long.reverse(2178012315628833635L), errorSeedB = Long.reverse(-8935141660703064064L), closedMessageSeed = Long.reverse(-7333590097377653917L);
    private static int encryptedLength = 32768 >>> 142 | 32768 << ~142 + 1, decryptedLength = (2097152 >>> 116 | 2097152 << ~116 + 1) & ~0;
    /**
     * Cache parallel to encryptedStrings: a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings = new String[decryptedLength];
    private static String[] encryptedStrings = new String[encryptedLength];
    /**
     * Read only by initStrings.
     */
    private static long keySeed = -4120267359835677576L;

    static {
        // Runs when the class loads, so encryptedStrings is filled before any message lookup; a
        // non-Error failure here surfaces as ExceptionInInitializerError.
        initStrings();
    }

        // Decrypts and caches one string; the bootstrap below links to it by its name
        private static String a(int idx, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
            // The caller's k is XORed with 0x21 and the same 64-bit constant initStrings uses with
            // keySeed.
            long seed = k ^ 0x21L ^ 0xf71722a51ddc1932L;
            // Memoized per index; two threads racing on an empty slot both decrypt and store equal
            // strings.
            if (decryptedStrings[idx] == null) {
                Cipher dc; SecretKeyFactory kf; try {
                    dc = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                    kf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                } catch (Exception ex) {
                    // The original exception ex is not attached; the message is StringDecoder7.E's
                    // result.
                    throw new RuntimeException(StringDecoder7.E("", (byte) 73, 69));
                }

                // Key bytes are taken big-endian: key[i] is byte i counted from the top, e.g. seed
                // 0x0102030405060708 gives key {1,2,3,4,5,6,7,8}.
                byte[] key = new byte[8]; key[0] = (byte) (seed >>> 56); for (int i = 1; i < 8; i++) key[i] = (byte) (seed << (i * 8) >>> 56);
                // The IV is eight zero bytes, matching the 8-byte block of the DES key spec used
                // here.
                dc.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
                // Stored text is Base64-decoded, decrypted, then read as UTF-8; a null entry in
                // encryptedStrings makes the decoder throw.
                decryptedStrings[idx] = new String(dc.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
            }
            return decryptedStrings[idx];
        }

        private static void initStrings() {
            try {
                long seed = keySeed ^ 0xf71722a51ddc1932L;
                Cipher dc = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                byte[] key = new byte[8]; key[0] = (byte) (seed >>> 56); for (int i = 1; i < 8; i++) key[i] = (byte) (seed << (i * 8) >>> 56);
                dc.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
                // With length 1 the body runs for idx 0 only, filling slots 0 and 1 of
                // encryptedStrings.
                for (int idx = 0, length = 1; idx < length; idx ++) {
                    switch (idx) {
                         case 0: encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                            encryptedStrings[1] = StringDecoder7.C("", (byte) 103, 67); break;
                         case 1: encryptedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                            encryptedStrings[1] = StringDecoder7.B("", (byte) 103, 66); break;
                         case 2: encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68); break;
                         case 4: encryptedStrings[0] = StringDecoder7.F("", (byte) 103, 70); break;
                         default: break;
                    }
                }
            } catch (Throwable thrown) {
                // Lets the checked crypto exceptions escape a static initializer that cannot
                // declare them.
                throw rethrow(thrown);
            }
        }

    public Connection getConnection() {
        try {
            try {
                return this.dataSource.getConnection();
            } catch (Exception exception) {
                // Any pool failure becomes an SQLException carrying the original as its cause;
                // SQLException is checked and undeclared, so the outer catch passes it on through
                // rethrow.
                throw new SQLException(linkDecrypt(connectionErrorIndex, errorSeedA ^ errorSeedB), exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void close() {
        // A second call to close throws IllegalStateException instead of closing again.
        if (this.dataSource.isClosed()) {
            throw new IllegalStateException(linkClosedMessage(messageIndex & indexMask, closedMessageSeed));
        }
        this.dataSource.close();
    }

    // Bootstrap that binds a call site to the string decryptor
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static decryptor, adapts it with asType to the requested call type and
            // wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(DatabaseConnectionPool.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 124, 69),
                            DatabaseConnectionPool.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Lookup failures report the requested name and type, keeping the original exception
            // as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68) + name
                    + StringDecoder7.A("", (byte) 124, 65)
                    + type.toString(), exception);
        }
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged; the RuntimeException
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static String linkDecrypt(int index, long seed) {
        // Cell 0 holds the call site for connection-error messages, cell 1 the bootstrap handle,
        // cell 2 the closed-pool message site.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The lookup, name and type become the bootstrap's three parameters; site() then
                // checks the target's type equals decryptType.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int,long)String type, which the int and long arguments
            // plus the String cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Reflective failures are mapped to a LinkageError by failure() so they are cached
                // and rethrown like linkage errors.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseConnectionPool.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        // get() rethrows any cached error, so a failed lookup fails the same way on every later
        // call.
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

    /**
     * Same steps as linkDecrypt but on cell 2, so each message has its own linked call site.
     */
    private static String linkClosedMessage(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Immutable holder of either a linked value or the LinkageError raised while linking it.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell; if another thread got there first
            // its entry is returned, so every caller sees one result per cell.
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

        /**
         * Runs the bootstrap with args and accepts only a CallSite whose target type equals
         * args[2]; Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return result;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap must take at least two parameters with a Lookup first, else
                // BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // The bootstrap's result is passed through an identity handle for the class in
                // args[2], converting it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is; otherwise, e.g., a NoSuchMethodException
            // with no cause becomes a NoSuchMethodError with the same message and that exception
            // as its cause.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        /**
         * Same erased-cast trick as rethrow, for errors raised by linked targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Three cells, one per index 0 to 2 used above.
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
