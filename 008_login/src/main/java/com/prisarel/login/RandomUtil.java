/*
 * Supplies random helpers: strings drawn from a character set with SecureRandom, and bounded ints
 * from a shared Random. The static initializer fills a small table of Base64 ciphertexts. Method a
 * decrypts an entry with DES on first use and caches the plain text. randomInt gets its error
 * messages through linkedString0 to linkedString2. Each of these links a call site once via
 * bootstrap, keeps that site (or the linkage error) in a CallSiteLinkage slot, and invokes its
 * target with a code and a key.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RandomUtil {

    /**
     * The errorKey and errorCode fields and errorMask are set only in the static initializer, and
     * randomInt passes them to the linked string methods.
     */
    private static long errorKeyC;
    private static int randomOffset;
    private static int errorMask;
    private static long errorKeyB;
    private static long errorKeyA;
    private static int errorCodeC;
    private static int errorCodeB;
    private static long desKey;
    private static int errorCodeA;
    private static final Random random;
    private static String[] encryptedStrings;
    private static long errorKeyD;
    private static int encryptedCount;
    /**
     * Integer.reverse(0) is 0, so nextIndex returns 0 for a zero bound.
     */
    private static int zero = Integer.reverse(0);
    private static final SecureRandom secureRandom;
    private static int decryptedCount;
    private static String[] decryptedStrings;
    private static long errorKeyE;

    static {
        errorCodeA = (0 >>> 83 | 0 << -83) & ~0;
        errorKeyA = Long.reverse(5828678909672694313L);
        errorKeyB = Long.reverse(3746994889972252672L);
        // errorCodeA is 0, errorCodeB is the reverse of the sign bit (1) and errorCodeC is 2. The
        // three codes therefore address slots 0, 1 and 2 of the string tables.
        errorCodeB = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances are masked to their low five bits, so both halves stay all ones and
        // errorMask is -1, which leaves errorCodeB unchanged when ANDed with it.
        errorMask = -1 >>> 165 | -1 << -165;
        errorKeyE = Long.reverse(7269830790431253033L);
        errorCodeC = Integer.reverse(1073741824);
        errorKeyC = Long.reverse(5828678909672694313L);
        errorKeyD = Long.reverse(3746994889972252672L);
        randomOffset = 0 >>> 56 | 0 << ~56 + 1;
        // 75 masks to 11 and -75 to 21, so 6144 >>> 11 is 3 and 6144 << 21 overflows to 0.
        // decryptedCount is therefore 3, and reversing 0xC0000000 also gives 3 for encryptedCount,
        // matching the three entries filled below.
        decryptedCount = 6144 >>> 75 | 6144 << ~75 + 1;
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Both arrays must exist before this call writes into encryptedStrings. random and
        // secureRandom are assigned afterwards, which works because the initialization uses
        // neither.
        initEncryptedStrings();
        random = new Random();
        secureRandom = new SecureRandom();
    }

    /**
     * Returns the shared instance that nextIndex and randomInt also draw from.
     */
    public static Random getRandom() {
        return random;
    }

    /**
     * Fills encryptedStrings from StringDecoder7 calls. Any failure, checked or not, is rethrown
     * unchanged through rethrow and surfaces from the static initializer.
     */
    private static void initEncryptedStrings() {
        try {
            desKey = -7762979748820170998L;
            long desKeyAsLong = desKey ^ 0x75e3b8dafc8f6e60L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            int byteArrayLength = 8;
            byte[] keyAsByteArray = new byte[byteArrayLength];
            // Splits the long into bytes from most to least significant. Byte i is taken by
            // shifting left 8*i bits and then unsigned right 56, so i = 1 keeps bits 48 to 55.
            keyAsByteArray[0] = (byte) (desKeyAsLong >>> (8 * 7));
            for (int i = 1; i < byteArrayLength; i++)  {
                keyAsByteArray[i] = (byte) (desKeyAsLong << (8 * i) >>> (8 * 7));
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyAsByteArray));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[byteArrayLength]));
            int passes = 1;
            // With passes at 1, only case 0 runs, and it fills all three slots.
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable encryptedStringThrowable) {
            throw rethrow(encryptedStringThrowable);
        }
    }

    /**
     * Each character is drawn independently and uniformly by index from base, so duplicates in
     * base raise their odds. randomOffset is 0, so the result has length characters and is empty
     * for length 0 or less. An empty base makes nextInt throw IllegalArgumentException.
     */
    public static String randomString(char[] base, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = RandomUtil.randomOffset; i < length; i++) {
            int codeIndex = secureRandom.nextInt(base.length);
            builder.append(base[codeIndex]);
        }
        return builder.toString();
    }

    // Decrypts and caches the string at the given index; resolved by this name from bootstrap.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with two XOR constants and split into DES key bytes the same way as in
        // initEncryptedStrings. Results are cached in decryptedStrings, so later calls with the
        // same index return the stored string without using key.
        long cipherKeyAsLong = key ^ 0x2cL ^ 0x75e3b8dafc8f6e60L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance("");
                secretKeyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 35, 66));
            }
            int byteArrayLength = 8;
            byte[] keyAsByteArray = new byte[byteArrayLength];
            keyAsByteArray[0] = (byte) (cipherKeyAsLong >>> (8 * 7));
            for (int i = 1; i < byteArrayLength; i++) {
                keyAsByteArray[i] = (byte) (cipherKeyAsLong << (8 * i) >>> (8 * 7));
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyAsByteArray));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[byteArrayLength]));
            // Stored entries are Base64 text: the decoded bytes are decrypted and read as UTF-8.
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Bootstrap for the linked string methods. It finds a static method of this class by a name
     * built from a one-byte array, using a descriptor taken from a StringDecoder7 call. It then
     * adapts that method to the requested type and wraps it in a MutableCallSite. Any lookup
     * failure becomes a RuntimeException carrying the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RandomUtil.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 119, 69), RandomUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 119, 69) + name
                    + StringDecoder7.A("", (byte) 119, 65) + type.toString(), e);
        }
    }

    /**
     * Generates a randomString by using the provided characters.
     */
    public static String randomString(CharArrayHolder arrayHolder, int size) {
        return randomString(arrayHolder.chars, size);
    }

    /**
     * Generates a randomString by using the provided characters.
     */
    public static String randomStringOf(String keySpace, int size) {
        return randomString(keySpace.toCharArray(), size);
    }

    /**
     * Returns random number in range [min...max), the bounds may be given in either order.
     */
    public static int randomInt(final int min, final int max) {
        int range;
        // Rejects, in this order, equal bounds, a negative min, and a max of zero or less. Each
        // message comes from a linked string call with its own code and key.
        if (min == max) {
            throw new IllegalArgumentException(linkedString0(errorCodeA, errorKeyA ^ errorKeyB));
        }
        else if (min < 0) {
            throw new IllegalArgumentException(linkedString1(errorCodeB & errorMask, errorKeyE));
        }
        else if (max <= 0) {
            throw new IllegalArgumentException(linkedString2(RandomUtil.errorCodeC, errorKeyC ^ errorKeyD));
        }
        else if (min > max) {
            range = min;
            return nextIndex(range - max) + max;
        }
        else {
            // randomInt(2, 5) returns nextIndex(3) + 2, one of 2, 3 or 4. Both bounds are
            // non-negative here, so the difference cannot overflow.
            range = max;
            return nextIndex(range - min) + min;
        }
    }

    /**
     * Returns random number in range [0...bound), or zero when the bound is zero.
     */
    public static int nextIndex(final int bound) {
        // A negative bound goes on to Random.nextInt, which throws IllegalArgumentException.
        if (bound == 0) {
            return zero;
        }

        return random.nextInt(bound);
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, is thrown as is without being
     * declared. The RuntimeException return type lets callers write throw rethrow(...) to satisfy
     * flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedString0(int arg0, long arg1) {
        // Slot 0 caches this method's call site. A LinkageError met while linking is cached too,
        // so every later call rethrows that same error instead of linking again.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) String, which site
            // checks against stringType when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle0() {
        // Slot 1 holds the bootstrap handle shared by all three linked string methods, found by
        // name and bootstrapType. Reflective failures are converted to the matching LinkageError
        // and cached.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RandomUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) Object signature of bootstrap.
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringType() {
        // The (int, long) String shape of a and of the linked calls.
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String linkedString1(int arg0, long arg1) {
        // Works like linkedString0 but caches its call site in slot 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int arg0, long arg1) {
        // Works like linkedString0 but caches its call site in slot 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Each immutable cell holds either a linked value or the error from linking. Of the four slots
     * in cells, 0, 2 and 3 hold call sites and 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet makes the first stored cell win, and reading the slot back gives
            // racing threads the same value or error.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the cached linkage error on every access, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and type, so args[2] is the type the call site's target must match
         * exactly. Errors pass through, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It then
         * passes the result through an identity handle on the class in args[2], so a result of the
         * wrong class fails there. Failures are treated as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns an existing LinkageError cause as is. Otherwise it picks the LinkageError
         * subtype matching the exception, defaulting to IncompatibleClassChangeError, and attaches
         * the original cause.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast throw as rethrow, letting checked throwables from invokeExact
         * escape unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
