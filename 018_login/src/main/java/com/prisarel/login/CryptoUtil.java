/*
 * Supplies random helpers (a shared Random, SecureRandom-picked characters, bounded ints and
 * ranges) and lazily decrypts the error messages that randomInRange throws. The static initializer
 * fills encryptedStrings before any method runs. Each message is fetched through linkString0,
 * linkString1 or linkString2. Each of these keeps the first MutableCallSite built by bootstrap in
 * Linkage.cells and invokes its target, method a, which decrypts one index and memoizes it in
 * decryptedStrings. Linkage stores either the linked object or the LinkageError, so a failed link
 * rethrows the same error on every later call.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {

    /**
     * Non-cryptographic generator shared through getRandom and randomInt, so all callers advance
     * the same sequence.
     */
    private static final Random random = new Random();
    /**
     * Used only by randomChars.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Assigned and read only inside initStrings, where it is mixed into the key.
     */
    private static long cipherKey;
    /**
     * Base64 ciphertext per message index; decryptedStrings has the same length and holds null for
     * an index until a decodes it.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    private static void initStrings() {
        encryptedStrings = new String[3];
        decryptedStrings = new String[encryptedStrings.length];
        try {
            cipherKey = 7105879530475933077L;
            long key = cipherKey ^ 0x8c59d385d2622057L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Big-endian split: shifting left 8*i and then unsigned right 56 isolates byte i
            // counted from the most significant end, so i = 1 takes bits 55 to 48.
            for (int i = 1; i < keyBytes.length; ++i) keyBytes[i] = (byte) (key << 8 * i >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With chunks at 1 the loop body runs once, and case 0 fills all three slots.
            int chunks = 1;
            for (int chunk = 0; chunk < chunks; chunk++) {
                switch (chunk) {
                    case 0:
                        encryptedStrings[0] = u3c1u3bbu3a6u3bbu3a6u3a3u3a3u3c1u3c1u3bfu3b8.E("",
                                (byte) 41, 69);
                        encryptedStrings[1] = u3c1u393u3b1u3a8u3c3u3c8u3c5u3bfu3bf.D("",
                                (byte) 41, 68);
                        encryptedStrings[2] = u3c1u3bau3c8u3a9u39bu394u3c7u3bfu3b1u3b8u3a3u3a0u3ba.B("",
                                (byte) 41, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = u3c1u3bau3c8u3a9u39bu394u3c7u3bfu3b1u3b8u3a3u3a0u3ba.C("",
                                (byte) 41, 67);
                        encryptedStrings[1] = u3c5u3bbu3c2u3bau3c9u3c1u3b7u3c5u3ba.A("",
                                (byte) 41, 65);
                        encryptedStrings[2] = u3c0u3beu3a3u3bbu3b9u3beu3b7u3b6.B("",
                                (byte) 41, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = u3c1u3bau3c8u3a9u39bu394u3c7u3bfu3b1u3b8u3a3u3a0u3ba.B("",
                                (byte) 41, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = u3c0u3c8u3c2u3bcu3bau3c6u3a6u3a0u3b2u3bcu3beu3a3u3bfu3b6u3c9.A("",
                                (byte) 41, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The generic cast lets checked failures leave unwrapped; class initialization then
            // reports any non-Error throwable as an ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    public static Random getRandom() {
        return random;
    }

    /**
     * Appends length characters, each drawn uniformly by index from array. A length of zero or
     * less yields an empty string, an empty array makes nextInt(0) throw IllegalArgumentException,
     * and a character repeated in array is drawn proportionally more often.
     */
    public static String randomChars(char[] array, int length) {
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < length; ++x) {
            char character = array[secureRandom.nextInt(array.length)];
            sb.append(character);
        }
        return sb.toString();
    }

    /**
     * Result lies in [0, i); a zero bound short-circuits to 0 instead of reaching nextInt, and a
     * negative bound still throws from nextInt.
     */
    public static int randomInt(int i) {
        return i == 0 ? 0 : random.nextInt(i);
    }

    /**
     * Returns a value in [min, max), with max exclusive, after the checks and a possible swap;
     * since both bounds are then non-negative, max - min cannot overflow. Example: min 5, max 2
     * swaps to 2 and 5, giving 2 + randomInt(3), so 2, 3 or 4.
     */
    public static int randomInRange(int min, int max) {
        // Each check fetches its message through its own linker and message index, so the text is
        // decrypted only when that check actually fails.
        if (min == max) throw new IllegalArgumentException(linkString0(0, Long.reverse(-6218559096004232890L) ^ Long.reverse(-2017612633061982208L)));
        if (min < 0) throw new IllegalArgumentException(linkString1(1, Long.reverse(-6218559096004232890L) ^ Long.reverse(-2017612633061982208L)));
        if (max <= 0) throw new IllegalArgumentException(linkString2(2, Long.reverse(5598886326215948614L)));
        if (min > max) { // trocar o valor apenas se min for maior que max
            int temp = max;
            max = min;
            min = temp;
        }
        return min + randomInt(max - min);
    }

    /**
     * Draws from the characters field of the given ConfigKeys constant.
     */
    public static String randomStringFrom(ConfigKeys type, int length) {
        return randomString(type.characters, length);
    }

    public static String randomString(String string, int length) {
        return randomChars(string.toCharArray(), length);
    }

    // Named "a" because the call-site bootstrap looks this method up by name.
    private static String a(int index, long mask)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is rebuilt on every call, but the cipher work below runs only while the index is
        // still null.
        long key = mask ^ 0x27L ^ 0x8c59d385d2622057L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory surfaces as an unchecked exception
                // carrying its own message.
                throw new RuntimeException(u3c3u3b6u3b2u3c4u3c8u3b5u3c0u3c1u3c0u3c8u3c1u3c9u3bd.E("",
                        (byte) 9, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) keyBytes[i] = (byte) (key << 8 * i >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding runs first, then decryption; a wrong key or corrupt data throws
            // BadPaddingException or IllegalBlockSizeException, which reach the linkString caller
            // unchanged through Linkage.pass.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Resolves a static method of this class by name and descriptor, adapts it with asType to the
     * site type requested, and wraps it in a MutableCallSite; any lookup failure becomes a
     * RuntimeException naming the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CryptoUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(u3c0u3c8u3c2u3bcu3bau3c6u3a6u3a0u3b2u3bcu3beu3a3u3bfu3b6u3c9.A("",
                    (byte) 106, 65), CryptoUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(u3b9u3a9u3a0u394u3bdu3bdu3beu3b4u3b4u3b1u3b6u3ba.E("",
                    (byte) 106, 69) + name
                    + u3c5u3b1u3c2u3b8u3c2u39bu3b3u3b4u3c4u3b1u3a3u3b7u3b4u3c9u3b5.A("", (byte) 106, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Erasure makes the cast unchecked, so a checked throwable escapes without being declared; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site through the bootstrap method on first use, then invokes it.
    private static String linkString0(int index, long key) {
        // Cell 0 belongs to this linker; the other linkers use cells 2 and 3, and cell 1 holds the
        // shared bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Passes this class's own lookup and siteType, (int, long) returning String, which
                // Linkage.site requires the returned target to match.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // Caching the error means later calls rethrow it through get instead of retrying
                // the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and
            // primitive arguments supply and the type check in Linkage.site guarantees.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows unchanged, checked exceptions from a included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by all three linkers; a ReflectiveOperationException is turned into the matching
     * LinkageError and cached like any link error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CryptoUtil.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same procedure as linkString0, using cell 2.
     */
    private static String linkString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same procedure as linkString0, using cell 3.
     */
    private static String linkString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error from linking it.
    private static final class Linkage {
        /**
         * Four slots: indexes 0, 2 and 3 hold call sites and index 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        /**
         * Non-null when linking failed; value is then null.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first entry wins
         * and every caller gets that stored entry back rather than its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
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
         * Invokes bootstrap with (lookup, name, type) and rejects a result that is not a CallSite
         * or whose target type differs from arguments[2]; Errors pass through and any other
         * throwable is wrapped in BootstrapMethodError.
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
         * Requires a Lookup first parameter and at least two parameters, then passes the bootstrap
         * result through identity on the class in arguments[2], so a result of the wrong class
         * fails with a ClassCastException wrapped in BootstrapMethodError.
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
         * A LinkageError cause is returned as is; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError. Example: a NoSuchMethodException without a cause becomes a
         * NoSuchMethodError whose cause is that exception.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Runs before any static method, so the arrays exist by the time a indexes them.
        initStrings();
    }
}
