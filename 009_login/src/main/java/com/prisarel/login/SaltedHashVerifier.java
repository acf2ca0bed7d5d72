/*
 * Checks a password against a stored hash. verifyHash reads the expected value from a JSON object,
 * joins the prefix, a salt, part of the password and the suffix into one byte array, hashes it
 * with StreamHashCheck.keyLongD and compares the two strings. The JSON key is built at runtime:
 * the static initializer sizes one-slot tables and fills the encrypted entry, and decryptSite
 * links a call site once and invokes its (int, long) to String target. a has that shape; it
 * DES-decrypts a table entry and memoizes the result in decryptedCache. Linkage keeps each linked
 * object, or its LinkageError, in an atomic cell, so linking is done once and a failure repeats on
 * every later call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class SaltedHashVerifier {

    /**
     * Integer.reverse(0) is 0, so verifyHash always asks for table slot 0.
     */
    private static int keyIndex = Integer.reverse(0);
    /**
     * Neither keyMask nor keyBase is used alone; verifyHash passes keyBase ^ keyMask to
     * decryptSite.
     */
    private static long keyMask = Long.reverse(8214565720323784704L);
    private static long keyBase = Long.reverse(6110835626613483930L);
    private static long encodedKey; // Set at runtime

    // Lookup table data - filled at runtime
    private static String[] encryptedStrings;
    /**
     * Memo per index: a null slot means not yet decrypted.
     */
    private static String[] decryptedCache;
    private static int stringCount;
    private static int cacheSize;

    private final String prefix;
    private final String suffix;

    static {
        // Initialize string arrays with proper sizes
        cacheSize = (8192 >>> 77 | 8192 << ~77 + 1) & ~0;
        // Reversing MIN_VALUE moves its single top bit to bit 0, giving 1, so both tables have
        // exactly the one slot that keyIndex 0 addresses.
        stringCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];

        // Fill the encrypted string table
        fillLookupTable();
    }

    /**
     * Requires hashedPassword to have at least 80 characters, or substring throws
     * StringIndexOutOfBoundsException, and salt must be non-null. Returns true only when the
     * computed hash string equals the stored one exactly.
     */
    public boolean verifyHash(JSONObject jsonObject, String hashedPassword, byte[] salt) {
        // The stored hash is read under the key that slot 0 decrypts to at runtime.
        String registeredHashedPassword = jsonObject.getString(decryptSite(keyIndex, keyBase ^ keyMask));
        char signature = '{';
        // Only the text from index 80 on is used, with '{' in front. For an 85-character ASCII
        // input, the last 5 characters plus '{' give 6 bytes.
        byte[] passwordBytes = (signature + hashedPassword.substring(80))
                .getBytes(StandardCharsets.UTF_8);
        byte[] prefixBytes = prefix.getBytes(StandardCharsets.UTF_8);
        byte[] suffixBytes = suffix.getBytes(StandardCharsets.UTF_8);
        // The lengths are summed in a different order than the copies below, but the total is the
        // same.
        byte[] combined = new byte[prefixBytes.length + passwordBytes.length + salt.length + suffixBytes.length];

        // Layout is prefix, salt, password, suffix. With a 2-byte prefix, 4-byte salt, 6-byte
        // password and 1-byte suffix, the salt fills 2–5, the password 6–11 and the suffix 12, for
        // 13 bytes.
        System.arraycopy(prefixBytes, 0, combined, 0, prefixBytes.length);
        System.arraycopy(salt, 0, combined, prefixBytes.length, salt.length);
        System.arraycopy(passwordBytes, 0, combined, prefixBytes.length + salt.length, passwordBytes.length);
        System.arraycopy(suffixBytes, 0, combined, prefixBytes.length + salt.length + passwordBytes.length, suffixBytes.length);

        String computedHash = StreamHashCheck.keyLongD.hash(combined);
        // String equals is case-sensitive, so the hash's text form must match the stored form
        // character for character.
        return computedHash.equals(registeredHashedPassword);
    }

    /**
     * Runs once from the static initializer. Any throwable is rethrown unchanged; if it is not an
     * Error, the JVM reports it as an ExceptionInInitializerError and the class cannot be used.
     */
    private static void fillLookupTable() {
        try {
            encodedKey = 6454952030517621546L;

            long key = encodedKey ^ 0xae5cc1efff7f4657L;
            Cipher cry = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory obj = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Big-endian split: shifting left by i*8 drops the higher i bytes, then >>> 56 keeps
            // the next one, so i = 1 yields bits 55 to 48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cry.init(Cipher.DECRYPT_MODE, obj.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count 1 the loop runs only index 0, so the single slot gets StringDecoder7.E's
            // result.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow is declared to return RuntimeException only so this throw statement
            // compiles; it throws the original throwable itself.
            throw rethrow(t);
        }
    }

    /**
     * Derives an 8-byte DES key from mask, split big-endian as in fillLookupTable, then
     * Base64-decodes and decrypts encryptedStrings[index] on the first request for that index.
     */
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actualKey = mask ^ 78 ^ 0xae5cc1efff7f4657L;

        // Only a null slot triggers decryption; a decrypted value is reused for the life of the
        // class.
        if (decryptedCache[index] == null) {
            Cipher cry = null;
            SecretKeyFactory obj = null;

            try {
                cry = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                obj = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(actualKey << i * 8 >>> 56);
            }

            DESKeySpec key_spec = new DESKeySpec(keyBytes);
            IvParameterSpec pspec = new IvParameterSpec(new byte[8]);

            cry.init(Cipher.DECRYPT_MODE, obj.generateSecret(key_spec), pspec);

            // index must be below the table length (1), or the array access throws; malformed
            // Base64 throws IllegalArgumentException.
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedCache[index] = new String(cry.doFinal(encrypted), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Looks up a static method of this class by a fixed name and descriptor, adapts it to the
     * requested type with asType and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException whose message includes the requested name and type. Its parameters match
     * lookupType.
     */
    private static Object createCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SaltedHashVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 75, 70), SaltedHashVerifier.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 75, 68) + name + StringDecoder7.A("", (byte) 75, 65) + methodType.toString(), ex);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables escape without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the decrypting call site on first use, then invokes its target.
    private static String decryptSite(final int n, final long n2) {
        // Cell 0 holds the linked call site or the error from linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets a lookup, an empty name and the (int, long) to String type;
                // site rejects any target whose type differs from that third argument.
                linked = Linkage.keep(0, Linkage.site(decryptHandle(), MethodHandles.lookup(), "", methodType()), null);
            } catch (LinkageError error) {
                // Caching the error makes later calls rethrow it from get() instead of linking
                // again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) arguments and a String cast, matching
            // methodType(); any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle. Racing threads may each look it up, but keep retains
     * only the first result.
     */
    private static MethodHandle decryptHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SaltedHashVerifier.class, "", lookupType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure turns the reflective exception into a LinkageError so it can be cached
                // like the catch below.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap shape (Lookup, String, MethodType) to Object, the same parameters as
     * createCallSite.
     */
    private static MethodType lookupType() {
        final Class[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, array);
    }
    /**
     * Call-site shape (int, long) to String, the same as a.
     */
    private static MethodType methodType() {
        final Class[] array = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, array);
    }

    /**
     * Holds either a value or a LinkageError. Index 0 of cells holds the call site and index 1 the
     * bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the cell is re-read, so every racing
         * caller gets the first stored Linkage even when its own was discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error wins over the value and is thrown on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Errors pass through unchanged; any other throwable, including a wrong result type, is
         * wrapped in BootstrapMethodError.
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
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. Its result goes
         * through an identity handle of class arguments[2], so invoke converts it to that type.
         */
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

        /**
         * Reuses a LinkageError cause as is. Otherwise the error type follows the exception:
         * NoSuchMethodException becomes NoSuchMethodError with the same message, and
         * IncompatibleClassChangeError is the default. The cause is set to the original exception
         * when it has none.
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
         * Same generic trick as rethrow: it throws the throwable unchanged, and its return type
         * only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
