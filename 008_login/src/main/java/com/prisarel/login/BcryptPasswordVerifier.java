/*
 * Checks a plaintext password against a stored bcrypt hash, and can also build such a hash with a
 * supplied hasher. verifyPassword screens the stored value by length and by a prefix string before
 * anything is hashed. The prefix comes through a lazily linked MutableCallSite whose target is the
 * private method a. That method derives an eight-byte DES key from a long, decrypts one Base64
 * entry of encodedStrings and caches the result in decryptedCache. The static initializers run in
 * source order, so both arrays are ready before any lookup. Linkage results, including failures,
 * are stored once per slot in CallSiteLinkage.cells and reused by every later call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BcryptPasswordVerifier {

    /**
     * Exact length a stored value must have before it reaches the bcrypt verifier; shorter or
     * longer strings are rejected without any hashing.
     */
    private static final int HASH_LENGTH = 60;
    /**
     * Key passed to the decrypt call site for the hash prefix; a XORs it with two more constants
     * before building the DES key.
     */
    private static final long PREFIX_KEY = Long.reverse(1952992192285345714L);
    /**
     * Value verifyPassword returns when the stored string fails the format screen; because it is
     * false, such strings never verify.
     */
    private static final boolean INSECURE_FALLBACK = false;

    /**
     * Per-index cache of decrypted strings, filled on first use by a; it has the same length as
     * encodedStrings.
     */
    private static final String[] decryptedCache;

    static {
        decryptedCache = new String[1];
    }

    /**
     * Seed for the key in initEncodedStrings, which XORs it once with the same constant that a
     * applies last.
     */
    private static final long desKeySeed = 5612015601480784006L;
    private static final String[] encodedStrings;

    static {
        int encodedStringCount = 1;
        encodedStrings = new String[encodedStringCount];
        // Runs after encodedStrings is allocated and before any decrypt call can read it; entry i
        // is what a decrypts for index i.
        initEncodedStrings();
    }

    /**
     * Hashes the UTF-8 bytes of the password at the given cost and turns the hasher output back
     * into text as UTF-8, without checking its format.
     */
    protected static String hashPassword(BCrypt.Hasher hasher, int cost, String password) {
        byte[] saltedHash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(saltedHash, StandardCharsets.UTF_8);
    }

    /**
     * True only when the string has exactly HASH_LENGTH characters and starts with the decrypted
     * prefix; the two constant bit tests just yield true or false. The first call links the call
     * site and decrypts the prefix. A null input throws NullPointerException at length().
     */
    private static boolean isBcryptHash(String input) {
        return input.length() == HASH_LENGTH && input.startsWith(invokeDecryptSite(0, PREFIX_KEY))
                ? (1 & 1) != 0
                : (0 & 1) != 0;
    }

    /**
     * A value that fails isBcryptHash never reaches the verifier, so a malformed or wrong-length
     * hash costs no hashing time.
     */
    public static boolean verifyPassword(String plaintextPassword, String hashedPassword) {
        if (isBcryptHash(hashedPassword)) {
            // Both sides are compared as UTF-8 bytes, and only the verified flag of the result is
            // returned.
            return BCrypt.verifyer()
                    .verify(
                            plaintextPassword.getBytes(StandardCharsets.UTF_8),
                            hashedPassword.getBytes(StandardCharsets.UTF_8))
                    .verified;
        }
        return INSECURE_FALLBACK ? (1 & 1) != 0 : (0 & 1) != 0;
    }

    // Looked up by name from bootstrap(), so the name must stay "a".
    private static String a(int index, long key)
        throws InvalidAlgorithmParameterException,
        InvalidKeyException,
        InvalidKeySpecException,
        BadPaddingException,
        IllegalBlockSizeException {
        // Two XORs turn the call-site key into the DES key material; for example, a key of 0x5E
        // becomes exactly 0x7748C00EDCAB35F8 after both.
        key ^= 0x5EL;
        key ^= 0x7748C00EDCAB35F8L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string, whatever key they pass.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher =
                    Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception
                // whose message comes from StringDecoder7.C; the original cause is not attached.
                throw new RuntimeException(StringDecoder7.C("", (byte) 13, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Splits the long into eight big-endian bytes: byte i holds bits 63-8i down to 56-8i,
            // so 0x0102030405060708 gives 01, 02 and so on up to 08.
            for (int i = 1; i < keyBytes.length; i++) keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, so the same key and input always decrypt to the same
            // text.
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
            // Entries are Base64 text and are turned back into raw ciphertext before doFinal; a
            // malformed entry throws IllegalArgumentException here.
            byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            decryptedCache[index] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Builds the same kind of DES decrypt cipher as a and stores the encoded text. The loop runs
     * once, with i equal to 0, so only the case 0 branch assigns. Any throwable is passed on
     * through rethrow.
     */
    private static void initEncodedStrings() {
        try {
            long key = desKeySeed;
            key ^= 0x7748C00EDCAB35F8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
            int stringCount = 1;
            for (int i = 0; i < stringCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 110, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 110, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow never returns; writing throw here only satisfies the compiler's flow
            // analysis.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable object is thrown
        // unchanged.
        throw (T) thrown;
    }

    // Bootstrap method for the decrypt call site; links it to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method name comes from a one-byte array and the descriptor from StringDecoder7.D.
        // asType adapts the handle to the requested type, so an invokeExact call with (int, long)
        // returning String matches it.
        try {
            return new MutableCallSite(lookup.findStatic(BcryptPasswordVerifier.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 104, 68),
                            BcryptPasswordVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that names the requested
            // site name and type and keeps the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 104, 69) + name
                    + StringDecoder7.F("", (byte) 104, 70) + type.toString(), e);
        }
    }

    /**
     * Signature the bootstrap handle must have: Lookup, String and MethodType in, Object out,
     * matching bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Shape of every decrypt call, (int, long) returning String; site checks the linked target
     * against it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Cell 1 caches the bootstrap handle. A reflective lookup failure is converted into a
     * LinkageError and cached, so later calls throw the same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(BcryptPasswordVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 0 caches the linked call site. Threads that race on first use all receive whichever
     * Linkage won the compareAndSet. Exceptions from the target, including checked ones declared
     * by a, propagate unchanged.
     */
    private static String invokeDecryptSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Caches each linked value once; a linkage failure is kept and rethrown on every use.
    private static final class CallSiteLinkage {

        /**
         * Slot 0 holds the decrypt call site and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first writer wins; a losing thread gets the value already stored, so each
            // slot ends up with exactly one result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, and requires a CallSite whose target
         * type equals args[2]. Errors pass through as they are; any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // spotless:off
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                // spotless:on
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first. It then runs the
         * bootstrap result through an identity handle of class args[2], so a value of an
         * incompatible type fails.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // spotless:off
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                // spotless:on
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause as it is. Otherwise it maps IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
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
            // The new error's cause is the underlying cause when one exists, otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Lets invokeExact callers rethrow any throwable without declaring it, just as rethrow
         * does for the outer class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
