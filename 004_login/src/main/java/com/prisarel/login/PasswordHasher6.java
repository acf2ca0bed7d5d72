/*
 * Hashes passwords with bcrypt and checks plain passwords against stored bcrypt hashes, sending a
 * stored value to the verifier only when its length and prefix match. The prefix text is produced
 * at run time. The static initializer sizes the string tables and fills the encrypted table.
 * decryptIndirect then links a call site once through bootstrap and the Linkage cells, and the
 * linked target, method a, decrypts and caches the entry. Class initialization must finish before
 * verifyPassword runs, and Linkage keeps the first resolved call site or error for all later
 * calls.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordHasher6 {

    // length of a bcrypt hash (60)
    private static int hashLength;
    private static int decodedCount;
    private static long prefixKeyA;
    private static int falseFlag;
    private static int trueFlag;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static long stringKey;
    private static long prefixKeyB;
    private static String[] decodedStrings;
    private static int prefixIndex;
    /**
     * Any shift of 0 gives 0, so this is zero and verifyPassword returns false for every stored
     * value that fails the prefix check.
     */
    private static int invalidHashResult = 0 >>> 212 | 0 << ~212 + 1;

    static {
        hashLength = Integer.reverse(1006632960);
        prefixIndex = 0 >>> 188 | 0 << ~188 + 1;
        prefixKeyA = Long.reverse(7150961268773896901L);
        prefixKeyB = Long.reverse(4323455642275676160L);
        trueFlag = 1024 >>> 42 | 1024 << -42;
        falseFlag = Integer.reverse(0);
        decodedCount = 256 >>> 136 | 256 << -136;
        encryptedCount = 524288 >>> 147 | 524288 << ~147 + 1;
        // Both tables must exist before initStrings runs, because initStrings writes into
        // encryptedStrings and method a later fills decodedStrings by the same index.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Requires both the exact hash length and the run-time prefix, taken from table slot
     * prefixIndex through the linked call site. The boolean comes from the low bit of trueFlag or
     * falseFlag, and a null argument throws NullPointerException at length().
     */
    private static boolean hasHashPrefix(String hashedPassword) {
        return hashedPassword.length() == hashLength && hashedPassword.startsWith(decryptIndirect(prefixIndex, prefixKeyA ^ prefixKeyB))
                ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    // looked up by name from the bootstrap method
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants, so the key passed through decryptIndirect is
        // not used as the cipher key directly.
        long key = k ^ 0x3cL ^ 0x615fc76a9e7d8babL;
        // Each slot is decrypted only on its first request, and later calls return the cached
        // plaintext.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 92, 68));
            }
            // DES key from the 8 bytes of the long
            byte[] b = new byte[8];
            // The key bytes are taken most significant first: for a long of 0x0102030405060708 the
            // array becomes {1,2,3,4,5,6,7,8}.
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, and the table entry is Base64-decoded before it is
            // decrypted and read as UTF-8.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Encodes the password as UTF-8, hashes it with the given bcrypt cost, and returns the hash
     * bytes as a UTF-8 string.
     */
    protected static String hashPassword(BCrypt.Hasher bcrypt, int iterations, String password) {
        byte[] bytes = bcrypt.hash(iterations, password.getBytes(StandardCharsets.UTF_8));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Only values that pass hasHashPrefix reach the bcrypt verifier, and both sides are compared
     * as UTF-8 bytes.
     */
    public static boolean verifyPassword(String password, String hashedPassword) {
        if (hasHashPrefix(hashedPassword)) {
            return BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), hashedPassword.getBytes(StandardCharsets.UTF_8)).verified;
        }
        return invalidHashResult != 0;
    }

    /**
     * Finds a static method of this class by name and descriptor, adapts it with asType to the
     * requested type t, and wraps it in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException whose message names the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType t) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHasher6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 114, 70),
                            PasswordHasher6.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65) + name
                    + StringDecoder7.C("", (byte) 114, 67) + t.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            stringKey = -6682748320008717114L;
            // DES key
            long k = stringKey ^ 0x615fc76a9e7d8babL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, for i = 0, and stores the case 0 value in slot
            // 0.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 64, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets any failure, checked or not, leave the static initializer unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception be thrown without declaring it, and the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // resolves the decrypting call site once, then invokes it
    private static String decryptIndirect(int index, long key) {
        // Cell 0 holds the linked call site, so bootstrapping happens at most once across all
        // calls.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Runs the bootstrap with a lookup, a name and the (int, long) to String type, and
                // Linkage.site rejects any call site whose target has a different type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // The error is stored instead of retried, so every later call rethrows this same
                // LinkageError from get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which the int and long
            // parameters and the String cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the static bootstrap method with bootstrapType's signature, or
     * the error from finding it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PasswordHasher6.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError, so both
                // failure paths store the same kind of error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds one resolved value or one LinkageError per cell, so lazy linking behaves like a
     * one-time resolution.
     */
    private static final class Linkage {
        /**
         * Cell 0 holds the call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race the first value
            // wins, and each caller gets that winner back from cells.get, not necessarily its own
            // value.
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
         * Invokes the bootstrap with the given arguments and requires a CallSite whose target type
         * equals arguments[2]. Errors pass through as they are, and any other throwable is wrapped
         * in BootstrapMethodError.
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
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through an identity handle of the class in arguments[2], which checks and casts
         * the value to that type.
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
         * Returns a LinkageError cause as it is. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts, and every
         * other case to IncompatibleClassChangeError.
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
            // The cause is the original exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked-cast rethrow as rethrow, so throwables from the invoked target
         * reach the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
