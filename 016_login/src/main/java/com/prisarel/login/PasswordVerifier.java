/*
 * Checks a plaintext password against a stored bcrypt hash, and hashes passwords through a
 * supplied BCrypt hasher. verifyPassword first screens the hash by length and by a prefix obtained
 * through prefixString, and only hashes that pass the screen reach the BCrypt verifier; any other
 * hash yields false. The prefix comes from a lazily linked call site: prefixString asks
 * bootstrapHandle for a bootstrap handle, runs it through Linkage.site, and caches the outcome in
 * Linkage.cells so only one result per cell is ever stored. The static initializer sets the
 * screening constants, sizes the string tables and fills the encrypted table, which method a
 * decrypts on demand and caches in decryptedCache.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;
import com.prisarel.login.lib.bcrypt.BCrypt$Hasher;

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

public class PasswordVerifier {
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static String[] decryptedCache;
    /**
     * Right rotation of 120: Java masks an int shift distance to its low five bits, so 65 acts as
     * 1 and ~65 + 1 as -65, giving 60, the length looksLikeBcrypt requires.
     */
    private static int hashLength = (120 >>> 65 | 120 << ~65 + 1) & ~0;
    /**
     * Evaluates to 0, so verifyPassword returns false for any hash that fails the screen.
     */
    private static int defaultResult = 0 >>> 255 | 0 << ~255 + 1;

    private static int prefixSeed;
    private static int prefixMask;
    private static long prefixKey;
    private static int matchFlags;
    private static int noMatchFlags;
    private static int decryptedCount;
    private static int encryptedCount;

    /**
     * Returns true only when the hash has hashLength characters and starts with the resolved
     * prefix; the low bits of matchFlags and noMatchFlags (1 and 0 after static init) supply the
     * two answers.
     */
    private static boolean looksLikeBcrypt(String hash) {
        if (hash.length() == hashLength && hash.startsWith(prefixString(prefixSeed & prefixMask, prefixKey)))
            return (matchFlags & 1) != 0;
        return (noMatchFlags & 1) != 0;
    }

    /**
     * Hashes the UTF-8 bytes of the password at the cost given as iterations, then reads the
     * hasher's byte output back as a UTF-8 String.
     */
    protected static String hashPassword(BCrypt$Hasher hasher, int iterations, String password) {
        byte[] res = hasher.hash(iterations, password.getBytes(StandardCharsets.UTF_8));
        return new String(res, StandardCharsets.UTF_8);
    }

    public static boolean verifyPassword(String password, String hash) {
        if (looksLikeBcrypt(hash)) {
            byte[] p = password.getBytes(StandardCharsets.UTF_8);
            byte[] h = hash.getBytes(StandardCharsets.UTF_8);

            // Both strings are compared as UTF-8 bytes; the outcome is read from the result's
            // verified flag.
            BCrypt.Result result = BCrypt.verifyer().verify(p, h);
            return result.verified;
        }

        return defaultResult != 0;
    }

    static {
        // Both rotations leave their operand unchanged, so prefixSeed is 0 and prefixMask is -1,
        // and prefixSeed & prefixMask selects table index 0.
        prefixSeed = 0 >>> 150 | 0 << -150;
        prefixMask = -1 >>> 79 | -1 << -79;
        prefixKey = Long.reverse(-1270772592358205617L);
        // Reversing Integer.MIN_VALUE moves its single set bit to bit 0, so matchFlags,
        // decryptedCount and encryptedCount become 1; reversing 0 keeps noMatchFlags at 0.
        matchFlags = Integer.reverse(Integer.MIN_VALUE);
        noMatchFlags = Integer.reverse(0);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);

        // Each table has one slot, matching the single index 0 that looksLikeBcrypt passes.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        // Must run after the arrays are allocated, since decryptStrings writes into
        // encryptedStrings.
        decryptStrings();
    }

    private static void decryptStrings() {
        try {
            cipherKey = -942391111476659631L;
            // The 8-byte key is this seed split big-endian: byte 0 takes the top eight bits, and
            // each later byte shifts the next eight bits to the top before taking them.
            long seed = cipherKey ^ 0x1EE921EDE17A0B8CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int keyOffset = 1; keyOffset < 8; keyOffset++) {
                key[keyOffset] = (byte) ((seed << keyOffset * 8) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // With state fixed at 1 the loop runs once, so only case 0 executes and fills slot 0.
            int state = 1;
            for (int i = 0; i < state; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 91, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked or not, without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap method that links a call site to the string decryption method.
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps the static method found through the lookup in a MutableCallSite, adapted with
            // asType to the requested call type so callers can use invokeExact with that type.
            return new MutableCallSite(lookup.findStatic(PasswordVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 124, 68),
                            PasswordVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the lookup failure is kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67) + name
                    + StringDecoder7.F("", (byte) 124, 70)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches an entry of the encrypted string table; found by name from createCallSite.
    private static String a(int stringIndex, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with fixed constants; the seed is then split into key bytes the
        // same way as in decryptStrings.
        long seed = key ^ 0x26L ^ 0x1EE921EDE17A0B8CL;
        // Decryption happens once per index; later calls return the cached string.
        if (decryptedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 124, 69));
            }
            byte[] key_bytes = new byte[8];
            key_bytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key_bytes[i] = (byte) ((seed << i * 8) >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key_bytes)), new IvParameterSpec(new byte[8]));
            // Table entries are Base64 text; the decoded bytes are decrypted and read as UTF-8.
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[stringIndex];
    }

    /**
     * The cast to T is erased, so the throwable is rethrown as is while the compiler treats it as
     * unchecked; the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String prefixString(int index, long key) {
        // Cell 0 caches the linked call site, or the LinkageError from linking it, so later calls
        // skip bootstrapping.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", prefixStringType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so every later call rethrows the same error
                // from get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) -> String to match the target
            // exactly, which Linkage.site has checked against prefixStringType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws, unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle the same way cell 0 caches the call site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(PasswordVerifier.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of createCallSite: a lookup, a name and a MethodType, returning
        // Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType prefixStringType() {
        // Matches the signature of a: an int index and a long key, returning String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either one resolved value or one linking error; fields are final, so an instance never
     * changes once built.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell wins; a thread that loses the race gets back
            // what another thread stored, so all callers see one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and rejects anything that is not a
         * CallSite whose target type equals the requested type at arguments[2].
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
         * Requires at least two bootstrap parameters with a Lookup first, then casts the
         * bootstrap's result to the class at arguments[2] through an identity handle.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Falls back to IncompatibleClassChangeError; the later checks replace it with the
            // error matching the exception's kind.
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

        /**
         * Same unchecked rethrow as sneakyThrow, used for failures of the linked call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
