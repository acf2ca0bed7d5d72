/*
 * Wraps a Hikari data source so callers get connections and close the pool without checked
 * exceptions. The error messages for a failed connection and a repeated close are stored encrypted
 * and are decrypted on first use. The decryption method is reached through a call site that is
 * built and cached by hand: a bootstrap handle is looked up, it returns a MutableCallSite aimed at
 * the decrypt routine, and the result goes into an atomic cell array. That array is shared by
 * every caller. The static initializer must fill the encrypted table before any message is needed.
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
public class ConnectionPool {

    private final HikariDataSource dataSource;

    /**
     * The config is passed straight to the data source, so the pool is created together with this
     * object.
     */
    public ConnectionPool(HikariConfig config) {
        dataSource = new HikariDataSource(config);
    }

    public Connection getConnection() {
        // Any failure, checked or not, is rethrown as an SQLException with the original as its
        // cause. sneakyThrow lets it escape a method that declares no checked exceptions.
        try {
            return dataSource.getConnection();
        } catch (Exception e) {
            // connectionMessageIndex is 1 after static init, so this decrypts the second stored
            // message. The key is the XOR of the two halves.
            throw sneakyThrow(new SQLException(decryptLinkedAlt(connectionMessageIndex, connectionKeyLeft ^ connectionKeyRight), e));
        }
    }

    public void close() {
        // A second close is rejected rather than ignored, so the caller must close at most once.
        if (dataSource.isClosed()) {
            // closeMessageIndex is 0 and mask is -1, so 0 & -1 selects the first stored message.
            throw new IllegalStateException(decryptLinked(closeMessageIndex & mask, closeMessageKey));
        } else {
            dataSource.close();
        }
    }

    private static long seed, closeMessageKey;
    private static int closeMessageIndex = Integer.reverse(0);
    private static int connectionMessageIndex, mask, cacheSize, encryptedCount;

    private static long connectionKeyLeft, connectionKeyRight;

    // decrypted messages, filled on first use
    private static String[] splitLine;

    // encrypted messages, Base64 encoded
    private static String[] secureLine;

    static {
        // Integer.reverse mirrors the bit order: reverse(-1) stays -1, reverse(MIN_VALUE) gives 1,
        // and reverse(1 << 30) gives 2. Both tables below therefore hold two entries.
        mask = Integer.reverse(-1);
        closeMessageKey = Long.reverse(-2693536293715409491L);
        connectionMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        connectionKeyLeft = Long.reverse(-8890489380977211987L);
        connectionKeyRight = Long.reverse(6773413839565225984L);
        cacheSize = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        splitLine = new String[cacheSize];
        secureLine = new String[encryptedCount];
        try {
            seed = -5358968130938504927L;
            // The seed and a fixed constant are XORed, and the eight bytes of the result become
            // the DES key.
            long l = seed ^ 0x8386ca743f4abd71L;
            String transformation = new String(new byte[]{}, StandardCharsets.UTF_8);
            String keyAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56l);
            // Byte i is taken by shifting the long left by 8*i and keeping the top 8 bits. This
            // splits the key big-endian, most significant byte first.
            for (int index = 1; index < 8; index++) keyBytes[index] = (byte) (l << (8l * index) >>> 56l);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[]{(byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000}));
            // remaining starts at 1, so the loop runs once with remaining - 1 = 0. Only case 0
            // runs, and it fills both encrypted slots.
            for (int remaining = (1); remaining > 0; remaining--)
                switch (remaining - 1) {
                    case 4:
                        secureLine[0] = StringDecoder7.B("", (byte) 1, 66);
                        break;
                    case 2:
                        secureLine[0] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    case 1:
                        secureLine[0] = StringDecoder7.B("", (byte) 1, 66);
                        secureLine[1] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    case 0:
                        secureLine[0] = StringDecoder7.C("", (byte) 1, 67);
                        secureLine[1] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    default:
                        break;
                }
        } catch (Throwable thrown) {
            // Any failure during setup escapes unchecked and makes class initialization fail.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // looked up by name from the bootstrap method
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with 0x7a and the same constant used in the initializer to get
        // the DES key.
        long derivedKey = key ^ 0x7aL ^ 0x8386ca743f4abd71L;
        // Each slot is decrypted at most once per cached value. Later calls with the same index
        // return the stored plaintext.
        if (splitLine[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 20, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56l);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (derivedKey << (8l * i) >>> 56l);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[]{(byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000, (byte) 0b00000000}));
            // The stored text is Base64-decoded first, then decrypted, then read as UTF-8.
            splitLine[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(secureLine[idx])), StandardCharsets.UTF_8);
        }
        return splitLine[idx];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The looked-up method is adapted with asType to the type the caller requested. It is
            // then wrapped in a MutableCallSite so its target can be read with getTarget.
            return new MutableCallSite(lookup.findStatic(ConnectionPool.class, new String(new byte[]{0b01100001}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 108, 69), ConnectionPool.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65) + name + StringDecoder7.B("", (byte) 108, 66) + type.toString(), e);
        }
    }

    /**
     * Cell 0 holds this call site. A LinkageError from linking is cached too, so every later call
     * rethrows the same error instead of trying again.
     */
    private static String decryptLinked(int index, long fingerprint) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which matches both the
            // arguments and the cast here.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, fingerprint);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle. Reflective failures are turned into the matching
        // LinkageError before they are cached.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConnectionPool.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Works the same way as decryptLinked but keeps its own call site in cell 2.
     */
    private static String decryptLinkedAlt(int index, long personal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, personal);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        /**
         * Three slots: 0 and 2 for the two decrypt call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first writer wins. Returning the cell's contents
            // makes racing threads share one linkage.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every access.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested MethodType. Otherwise linking fails.
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The handle must take a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity for the class in arguments[2], called with invoke, converts the
                // bootstrap result to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the default
            // IncompatibleClassChangeError is replaced by the error that matches the exception
            // type.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause becomes the exception's own cause when it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked generic cast lets a checked Throwable be thrown without declaring it.
            throw (T) thrown;
        }
    }
}
