/*
 * Verifies passwords against stored BCrypt hashes and hashes new ones, accepting a stored hash
 * only when it has an expected length and starts with a prefix string decrypted at runtime. The
 * static initializer sets numeric settings and array sizes, then loadStrings fills the single
 * encrypted entry. The prefix comes from siteCall, which links a MutableCallSite once through
 * bootstrap, caches it in Linkage.cells and calls its target with an index and a seed. Method a
 * decrypts an entry with DES and caches the plain text in decryptedCache. Linking failures are
 * cached too and rethrown on every later call.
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

public class PasswordCrypto {

    /**
     * Set to 1 by the static initializer, since Integer.reverse moves the top bit of MIN_VALUE to
     * bit 0; hasHashPrefix's success branch therefore yields true.
     */
    private static int trueFlag;
    /**
     * Computes to 0, so verifyPassword's fallback returns false.
     */
    private static int falseFlag;
    private static int defaultFlag;
    private static int cacheSize;
    private static int encryptedCount;
    private static long seedKey;
    /**
     * Base64 ciphertexts indexed by the idx passed to siteCall; sized by encryptedCount before
     * loadStrings writes entry 0.
     */
    private static String[] encryptedStrings;
    /**
     * An entry stays null until its index is first decrypted; later calls return the cached
     * string.
     */
    private static String[] decryptedCache;
    private static long prefixSeed;
    private static int prefixLength;
    private static int hashLength;

    /**
     * Bootstrap method with the (Lookup, String, MethodType) shape that handleLookup resolves. It
     * finds a static method of this class by a name and a descriptor built at runtime, adapts it
     * to the requested type with asType and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            PasswordCrypto.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("",(byte)100,69), PasswordCrypto.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",(byte)100,66)+name+StringDecoder7.D("",(byte)100,68)+type.toString(), e);
        }
    }

    /**
     * Only hashes that pass hasHashPrefix reach BCrypt, and both password and hash are compared as
     * UTF-8 bytes. Any other hash returns falseFlag != 0, which is false because falseFlag is 0.
     */
    public static boolean verifyPassword(String password, String hash) {
        if (hasHashPrefix(hash)) {
            return BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), hash.getBytes(StandardCharsets.UTF_8)).verified;
        } else {
            return PasswordCrypto.falseFlag != 0;
        }
    }

    /**
     * Runs once from the static initializer, after the arrays exist; any Throwable, checked ones
     * included, is rethrown unchanged through sneakyThrow.
     */
    private static void loadStrings() {
        try {
            PasswordCrypto.seedKey = -1408066401513281226L;
            // XORs with the same constant that a uses, giving the 64-bit value that is split into
            // the DES key.
            long keyBits = PasswordCrypto.seedKey ^ 0x43a4b17879cf8665L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory desFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            // Big-endian split: byte 0 is the top 8 bits, and for i = 1..7 shifting left by 8*i
            // then right by 56 isolates byte i. So 0x0102030405060708 gives the bytes 1 through 8.
            rawKey[0] = (byte)(keyBits >>> 56);

            for(int i = 1; i < 8; ++i) {
                rawKey[i] = (byte)(keyBits << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            desCipher.init(2, desFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs only index 0 and stores the decoded string in
            // encryptedStrings[0].
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch(index) {
                    case 0:
                        PasswordCrypto.encryptedStrings[0] = StringDecoder7.C("",(byte)50,67);
                        break;
                    case 1:
                        PasswordCrypto.encryptedStrings[0] = StringDecoder7.C("",(byte)50,67);
                        break;
                    case 2:
                        PasswordCrypto.encryptedStrings[0] = StringDecoder7.A("",(byte)50,65);
                        break;
                    case 4:
                        PasswordCrypto.encryptedStrings[0] = StringDecoder7.B("",(byte)50,66);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Checks the length of a stored hash and its decoded prefix.
    private static boolean hasHashPrefix(final String password) {
        // Both checks must pass: the length must equal hashLength (60), and the string must start
        // with siteCall's result for index prefixLength (0). The flags then map the outcome, since
        // trueFlag & 1 is 1 and defaultFlag & 1 is 0.
        return password.length() == hashLength && password.startsWith(siteCall(prefixLength, prefixSeed)) ? (PasswordCrypto.trueFlag & 1) != 0 : (defaultFlag & 1) != 0;
    }

    // Looked up by name from bootstrap; decrypts an entry of encryptedStrings once and caches it.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with 0x73 and the shared constant, so each entry needs the
        // seed matching the key it was encrypted under.
        long keyBits = seed ^ 0x73L ^ 0x43a4b17879cf8665L;
        if (PasswordCrypto.decryptedCache[idx] == null) {
            Cipher desCipher;
            SecretKeyFactory desFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure surfaces as a RuntimeException with a message built at runtime,
                // and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.D("",(byte)117,68));
            }

            byte[] rawKey = new byte[8];
            rawKey[0] = (byte)(keyBits >>> 56);

            for(int i = 1; i < 8; ++i) {
                rawKey[i] = (byte)(keyBits << i * 8 >>> 56);
            }

            desCipher.init(2, desFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plain bytes as UTF-8
            // before caching; an idx outside the one-element arrays throws.
            decryptedCache[idx] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decryptedCache[idx];
    }

    /**
     * Hashes the UTF-8 bytes of password at the given cost with the supplied hasher and returns
     * the result read as UTF-8.
     */
    protected static String hashPassword(BCrypt.Hasher hasher, int cost, final String password) {
        byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

    /**
     * The unchecked cast lets a checked Throwable escape methods that do not declare it; the
     * return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String siteCall(int idx, long seed) {
        // Cell 0 holds the linked call site or the error from linking it; later calls reuse
        // whichever Linkage was stored first.
        PasswordCrypto.Linkage linked = PasswordCrypto.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = PasswordCrypto.Linkage.keep(
                        0,
                        PasswordCrypto.Linkage.site(
                            handleLookup(),
                            MethodHandles.lookup(),
                            "",
                            decryptType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                // A linking failure is stored too, so every later call rethrows the same
                // LinkageError from get().
                linked = PasswordCrypto.Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String call type, which is decryptType, the
            // type Linkage.site checked against the target.
            return (String)(((CallSite)linked.get()).getTarget().invokeExact(idx, seed));
        } catch (Throwable thrown) {
            // Exceptions from the target pass through unwrapped, checked ones included.
            throw PasswordCrypto.Linkage.pass(thrown);
        }
    }

    private static MethodHandle handleLookup() {
        // Cell 1 caches the handle found with bootstrapType, or the LinkageError from finding it.
        PasswordCrypto.Linkage linkage = PasswordCrypto.Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = PasswordCrypto.Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(PasswordCrypto.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                // failure turns the ReflectiveOperationException into the matching LinkageError so
                // it can be cached and rethrown unchecked.
                linkage = PasswordCrypto.Linkage.keep(1, null, PasswordCrypto.Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = PasswordCrypto.Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    static {
        // Rotates 0x3C000000 right by 24: >>> 24 gives 0x3C = 60 and << 8 overflows to 0, so
        // hashLength is 60.
        hashLength = (1006632960 >>> 24 | 1006632960 << 32 - 24) & ~0;
        // A rotation of 0 stays 0.
        prefixLength = (0 >>> 28 | 0 << 0 - 28) & ~0;
        // Reverses the bit order of the literal; the result is the seed siteCall receives for the
        // prefix entry.
        prefixSeed = Long.reverse(-6730975205288464841L);
        PasswordCrypto.trueFlag = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = (0 >>> 255 | 0 << 0 - 255) & ~0;
        defaultFlag = Integer.reverse(0);
        // Both array sizes are 1. The arrays must exist before loadStrings runs, because it writes
        // encryptedStrings[0].
        PasswordCrypto.cacheSize = Integer.reverse(Integer.MIN_VALUE);
        PasswordCrypto.encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        PasswordCrypto.decryptedCache = new String[PasswordCrypto.cacheSize];
        PasswordCrypto.encryptedStrings = new String[PasswordCrypto.encryptedCount];
        loadStrings();
    }

    /**
     * Two-cell, set-once holder for lazily linked values: cell 0 holds the call site and cell 1
     * the bootstrap handle. Each Linkage holds either a value or the error that replaces it.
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
            // compareAndSet fills only an empty cell, so when threads race, the first stored
            // Linkage wins and every caller gets that one back.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through unchanged, and
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being a Lookup. It then
         * casts the bootstrap's result to the Class in arguments[2] through an identity handle;
         * failures are wrapped as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                result = MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return result;
        }

        /**
         * Returns a LinkageError cause directly. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts, defaults to
         * IncompatibleClassChangeError, and attaches the original exception or its cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Performs the same unchecked-cast rethrow as sneakyThrow, within Linkage.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
