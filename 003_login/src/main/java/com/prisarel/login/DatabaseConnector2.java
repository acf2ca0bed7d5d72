/*
 * Wraps a HikariCP data source so callers can borrow connections and close the pool, with the
 * error messages for those operations held as Base64 ciphertext and turned into text on demand.
 * The static initializer sets seeds and codes, allocates the string tables and fills the
 * ciphertext table. The first request for a message links a call site through a cached bootstrap
 * handle; its target is the static method a, which builds a DES key from a long, then decrypts and
 * caches the entry. CallSiteCache keeps the handle and both call sites in three slots, so each is
 * linked at most once.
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

public class DatabaseConnector2 {

    /**
     * Lombok generates a public getDataSource, so callers can also use the pool directly, outside
     * the exception wrapping in getConnection.
     */
    @Getter
    private final HikariDataSource dataSource;

    /**
     * XORed with errorKey to form the long that goes with errorCode when getConnection fails.
     */
    private static long errorSeed;
    private static long messageSeed;
    private static long keySeed;
    /**
     * Table index for the message used when close is called on a closed pool; paired with
     * messageSeed.
     */
    private static int messageCode;
    private static int errorCode;
    /**
     * Table lengths, set in the static initializer before the arrays are allocated.
     */
    private static int encryptedSize;
    private static int decryptedSize;
    /**
     * Plaintext cache with one slot per ciphertext entry; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long errorKey;

    // Bootstrap for the string call sites: binds them to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // The method's type comes from a descriptor string and is adapted with asType to the
            // requested type, so site can check it against decryptType.
            return new MutableCallSite(lookup.findStatic(
                    DatabaseConnector2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType
                            .fromMethodDescriptorString(StringDecoder7.B("", (byte) 10, 66), DatabaseConnector2.class.getClassLoader())
            ).asType(methodType));
        } catch (Exception e) {
            // A failed lookup or descriptor parse becomes an unchecked exception whose message
            // includes the requested name and type.
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 10, 70) + name + StringDecoder7.F("", (byte) 10, 70) + methodType.toString(),
                    e
            );
        }
    }

    public Connection getConnection() {
        try {
            try {
                return dataSource.getConnection();
            } catch (Exception e) {
                // Any exception from the pool, checked or not, is rewrapped as an SQLException
                // carrying the decrypted message and the original cause.
                throw new SQLException(linkDecrypt(errorCode, errorSeed ^ errorKey), e);
            }
        } catch (Throwable undeclared) {
            // SQLException is checked but not declared here, so rethrow lets it pass unchanged.
            throw rethrow(undeclared);
        }
    }

    public DatabaseConnector2(HikariConfig config) {
        this.dataSource = new HikariDataSource(config);
    }

    private static String linkDecrypt(int n, long l) {
        // Slot 0 holds this method's call site; null means it has not been linked yet.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so later calls rethrow the same error instead
                // of linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which site has already
            // checked on the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by its name "a" from the bootstrap.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l;
        // The argument is XORed with two constants to give the 64-bit key material.
        long l3 = l2 ^ 0x00000015L ^ 0xD6D6E8BF360A1701L;
        // Only the first call for an index decrypts; later calls return the cached string.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 43, 66));
            }
            // Splits the long into eight big-endian bytes: shifting left by 8 times i, then
            // unsigned right by 56, isolates the i-th byte from the top, so i = 1 takes bits 55 to
            // 48.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l3 >>> 56);
            int index = 1;
            while (index < 8) {
                byArray[index] = (byte)(l3 << index * 8 >>> 56);
                ++index;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    public void close() {
        if (dataSource.isClosed()) {
            // A second close throws IllegalStateException, so each instance may be closed at most
            // once.
            throw new IllegalStateException(linkMessage(messageCode, messageSeed));
        }
        dataSource.close();
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast is erased, so the original throwable leaves unchanged while the compiler treats
        // it as T; the RuntimeException return type lets callers write throw rethrow(...).
        throw (T)throwable;
    }

    private static void initStrings() {
        try {
            keySeed = -8851622167212185892L;
            long l = keySeed;
            // Same key derivation as in a, but without the extra XOR with 0x15.
            long l2 = l ^ 0xD6D6E8BF360A1701L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            int index = 1;
            while (index < 8) {
                byArray[index] = (byte)(l2 << index * 8 >>> 56);
                ++index;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With n set to 1, the loop runs once, for index 0, and fills table slots 0 and 1.
            int n = 1;
            index = 0;
            while (index < n) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 124, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 124, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 124, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 124, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 124, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 124, 67);
                        break;
                    }
                    default:
                        break;
                }
                ++index;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static String linkMessage(int n, long l) {
        // Slot 2 mirrors linkDecrypt for the close message, so each site links on its own.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        // Slot 1 holds the bootstrap handle that both linkers share.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseConnector2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError before it is
                // cached.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        // Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        // (int, long) returning String, the signature that a, linkDecrypt and linkMessage share.
        Class[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    static {
        // Seeds and codes are set first, and the arrays exist before initStrings runs, because it
        // writes ciphertext into encryptedStrings.
        messageSeed = Long.reverse(-7826100881042107231L);
        errorCode = Integer.reverse(Integer.MIN_VALUE);
        errorSeed = Long.reverse(4279574917329786017L);
        errorKey = Long.reverse(-6341068275337658368L);
        DatabaseConnector2.messageCode = Integer.reverse(0);
        decryptedSize = Integer.reverse(1073741824);
        encryptedSize = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        DatabaseConnector2.initStrings();
    }

    private static final class CallSiteCache {
        private final LinkageError error;
        private final Object value;
        /**
         * Three slots: 0 for the error call site, 1 for the bootstrap handle, 2 for the
         * close-message call site.
         */
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(3);

        private Object get() {
            // A cached failure is rethrown on every access, not just the first.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the Error
            // subclass, and each later check replaces the IncompatibleClassChangeError default.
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
            // Chains the underlying cause if there is one, else the reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                // args are the lookup, the name and the expected MethodType, passed to the
                // bootstrap in that order.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, or invokeExact in the linkers
                // would fail later.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged; any other throwable is wrapped as
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class)args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry, and the read returns whatever won, so
            // threads that race share one result.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erasure technique as rethrow: it throws the given throwable unchecked and
            // without wrapping.
            throw (T)thrown;
        }
    }
}
