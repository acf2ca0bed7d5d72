/*
 * Wraps a HikariDataSource built from a caller-supplied HikariConfig to hand out connections and
 * close the pool. The messages for its failure exceptions are stored as Base64 ciphertext in
 * static arrays and decrypted on demand. The static initializer sizes those arrays and fills the
 * encoded table. Method a decrypts one entry on its first request and caches the plaintext.
 * Lookups go through linkedStringOne and linkedStringTwo, which each link a call site once and
 * keep the outcome, a result or a linkage error, in shared AtomicReferenceArray cells. Checked
 * exceptions escape unchecked through rethrow.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Lombok generates a public getter for the one instance field, dataSource, so callers can reach
 * the underlying pool directly.
 */
@Getter
public class DatabaseConnectionPool {

    /**
     * Index of the close() message in both string arrays. It is passed together with the seed keyA
     * ^ keyB.
     */
    private static final int stringIndex = 0 >>> 4 | 0 << -4;
    /**
     * keyA and keyB are only used XORed together at the call site, forming the seed that a turns
     * into its key.
     */
    private static final long keyA = Long.reverse(-1026990311629510828L);
    private static final long keyB = Long.reverse(-3746994889972252672L);


    /**
     * Index of the getConnection() failure message, used with the seed keyC ^ keyD.
     */
    private static final int errorCode = 1073741824 >>> 30 | 1073741824 << ~30 + 1;
    /**
     * These reverse the same literals as keyA and keyB, so both message lookups pass the same
     * seed.
     */
    private static final long keyC = Long.reverse(-1026990311629510828L);
    private static final long keyD = Long.reverse(-3746994889972252672L);


    /**
     * decryptedCache[i] stays null until a decrypts encodedStrings[i]. Both arrays are indexed by
     * the same index, so it must be in range for each.
     */
    private static String[] encodedStrings, decryptedCache;
    private static int arrayLength = (64 >>> 101 | 64 << ~101 + 1) & ~0, encodedLength = Integer.reverse(1073741824);

    private final HikariDataSource dataSource;

    static {
        // Both arrays must exist before initEncodedStrings writes into encodedStrings.
        decryptedCache = new String[arrayLength];
        encodedStrings = new String[encodedLength];
        initEncodedStrings();
    }

    public DatabaseConnectionPool(HikariConfig config) {
        this.dataSource = new HikariDataSource(config);
    }

    public Connection getConnection() {
        try {
            try {
                // Any exception from the pool is wrapped in an SQLException that keeps the
                // original as its cause.
                return dataSource.getConnection();
            } catch (Exception e) {
                throw new SQLException(linkedStringTwo((errorCode), keyC ^ keyD), e);
            }
        } catch (Throwable throwable) {
            // Rethrows the SQLException, or any failure from the message lookup, unchanged.
            // Callers can therefore receive a checked SQLException even though no throws clause
            // declares it.
            throw rethrow(throwable);
        }
    }

    public void close() {
        // A second close() fails loudly with IllegalStateException instead of being ignored.
        if (dataSource.isClosed()) {
            throw new IllegalStateException(linkedStringOne((stringIndex), keyA ^ keyB));
        }
        dataSource.close();
    }

    private static void initEncodedStrings() {
        long seed = 3090720507065466255L;
        // keySeed must be taken before the loop below, because that loop reuses seed as its
        // counter.
        long keySeed = seed ^ 0x9adc72bf41289b36L;
        String entry = null;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Unpacks keySeed big-endian into eight bytes. Byte 0 is the top 8 bits, and byte k is
            // (keySeed << 8k) >>> 56, so for k = 1 it holds bits 55 to 48.
            for (keyBytes[0] = (byte) ((long) (keySeed >>> 56)), seed = 1; seed < 8; seed++) {
                keyBytes[(int) seed] = (byte) ((keySeed << ((int) seed) * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, instance.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only i = 0 runs. That selects the 3 ^ 3 case, which fills
            // encodedStrings[0] and encodedStrings[1].
            for (int count = 1, i = 0; i < count; i++) {
                switch (i) {
                    case 3 ^ 3:
                        entry = StringDecoder7.D("", (byte) 89, 68);
                        encodedStrings[0] = entry;
                        encodedStrings[1] = StringDecoder7.E("", (byte) 89, 69);
                        break;
                    case 1:
                        entry = StringDecoder7.C("", (byte) 89, 67);
                        encodedStrings[0] = entry;
                        encodedStrings[1] = StringDecoder7.B("", (byte) 89, 66);
                        break;
                    case 2:
                        entry = StringDecoder7.E("", (byte) 89, 69);
                        encodedStrings[0] = entry;
                        break;
                    case 2 << 1:
                        entry = StringDecoder7.A("", (byte) 89, 65);
                        encodedStrings[0] = entry;
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Exceptions thrown here escape the static initializer, so the class fails to load
            // with ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Resolved by its name "a" from the bootstrap method below, so the name must stay.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key seed from the caller's seed. A different seed yields a different key,
        // and decryption then fails or gives other text.
        long seedT = (seed ^ 0x33L ^ 0x9adc72bf41289b36L);
        // Only the first request for an index decrypts. Every later request returns the cached
        // string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian unpacking as in initEncodedStrings. It reuses the seed parameter as
            // the counter once seedT is saved.
            for (keyBytes[0] = (byte) (seedT >>> 56), seed = 1; seed < 8; seed++) {
                keyBytes[(int) seed] = (byte) (seedT << (((int) seed) * 8) >>> 56);
            }
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[index]);
            // A wrong key or damaged ciphertext surfaces here as BadPaddingException or
            // IllegalBlockSizeException, which a declares.
            byte[] decrypted = cipher.doFinal(encrypted);
            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Lazily links each call site once and remembers either the result or the linkage error.
    private static final class CallSiteLinker {

        /**
         * Cell 0 belongs to linkedStringOne, cell 1 to linkHandle and cell 2 to linkedStringTwo.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so the first writer wins. Re-reading the
            // cell makes racing callers all use that stored outcome.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored linkage error is thrown again on every call, so a failed link is never
                // retried.
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2]. Here that
         * is stringSiteType, (int, long) String. Errors pass through as they are, and other
         * throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. The checks run in order, so
         * NoSuchMethodException ends as NoSuchMethodError. Other types fall back to
         * IncompatibleClassChangeError. The cause is the underlying cause when present, else the
         * exception itself.
         */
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

        /**
         * Erasure makes the cast to T unchecked, so a checked throwable leaves without being
         * wrapped. The declared return value is never produced.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * Finds a static method of this class by name and descriptor and adapts it to the site's
     * expected type with asType. It then wraps it in a MutableCallSite. A failed lookup or
     * adaptation becomes a RuntimeException whose message names the site and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name,
                                    MethodType expectedType) {
        try {
            MethodHandle target = caller.findStatic(DatabaseConnectionPool.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 96, 67),
                                    DatabaseConnectionPool.class.getClassLoader()))
                    .asType(expectedType);
            return new MutableCallSite(target);
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 96, 70) + name +
                    StringDecoder7.D("", (byte) 96, 68) + expectedType.toString(), ex);
        }
    }

    /**
     * Looks up a static method of this class with bootstrapType and caches the handle in cell 1.
     * Reflective failures are converted through failure.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseConnectionPool.class, "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * invokeExact needs the exact (int, long) String signature, which the int and long parameters
     * and the String cast supply.
     */
    private static String linkedStringOne(int value, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking as linkedStringOne but in cell 2, so each message site links and fails
     * independently.
     */
    private static String linkedStringTwo(int value, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses the same unchecked cast as CallSiteLinker.pass. The checked exceptions from
     * getConnection and the static initializer escape through it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
