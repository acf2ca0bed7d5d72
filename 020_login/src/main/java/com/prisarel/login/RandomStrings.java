/*
 * Supplies random integers and random strings, and keeps a small table of encrypted messages for
 * argument errors. Static initialization sets counters and seeds, sizes two three-slot tables,
 * fills the Base64 ciphertext table, then creates the Random and SecureRandom instances. When
 * nextIntInRange rejects its arguments, it gets the message through one of three linked call
 * sites. Each site is linked once through a bootstrap that wraps a static decrypting method of
 * this class, and that method DES-decrypts the entry at the given index and caches the text.
 * CallSiteLinkage stores linked objects, or their linkage errors, in shared atomic cells.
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

public class RandomStrings {

    /**
     * Decrypted text for each index, filled on first request and returned directly afterward.
     */
    private static String[] cache;
    private static int start;
    private static int encryptedCount;
    private static long keySeedB;
    private static final SecureRandom secureRandom;
    private static long errorSeedB;
    /**
     * Base64 ciphertexts, indexed the same way as cache.
     */
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static long keySeedA;
    private static long key;
    private static int errorCodeB;
    private static long errorSeedC;
    private static long errorSeedA;
    private static int errorCodeC;
    private static int errorCodeA;
    private static final Random random;
    /**
     * Reverses to 0; nextInt returns it for a zero bound.
     */
    private static int zero = Integer.reverse(0);

    static {
        // errorCodeC, errorCodeA and errorCodeB reverse to 0, 1 and 2, the table indices for the
        // three messages of nextIntInRange.
        errorCodeC = Integer.reverse(0);
        errorSeedA = Long.reverse(-3922544335752268162L);
        errorSeedB = Long.reverse(576460752303423488L);
        errorCodeA = Integer.reverse(-2147483648);
        errorSeedC = Long.reverse(-4499005088055691650L);
        errorCodeB = Integer.reverse(1073741824);
        // These are reversed from the same constants as errorSeedA and errorSeedB, so both pairs
        // XOR to the same seed.
        keySeedA = Long.reverse(-3922544335752268162L);
        keySeedB = Long.reverse(576460752303423488L);
        // Reverses to 0, the first loop index in randomString.
        start = Integer.reverse(0);
        // Shift counts on an int use only their low five bits, so >>> 92 shifts by 28 and << 36
        // shifts by 4. 0x30000000 >>> 28 is 3; 0x30000000 << 4 overflows to 0, and 0 & -4 is 0.
        // The result is 3 | 0 = 3.
        cacheSize = 805306368 >>> 92 | 805306368 << 36 & -4;
        // Reversing 0xC0000000 gives 3, the same size as cache.
        encryptedCount = Integer.reverse(-1073741824);
        cache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Has to run after encryptedStrings is allocated, because it writes into that array.
        RandomStrings.initEncryptedStrings();
        random = new Random();
        secureRandom = new SecureRandom();
    }

    /**
     * Fills the ciphertext table; any failure is rethrown unwrapped and therefore ends static
     * initialization with ExceptionInInitializerError.
     */
    private static void initEncryptedStrings() {
        try {
            int n = 1;
            key = 9110715876516694419L;
            long l = key ^ 0x90CC02ACF7253465L;
            String string = "";
            Cipher cipher = Cipher.getInstance(string);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is big-endian. Byte 0 is the top eight bits; shifting left by 8·i and then
            // right by 56 isolates byte i, so 0x0102030405060708 gives key bytes 01 02 03 04 05 06
            // 07 08.
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        RandomStrings.encryptedStrings[0] = StringDecoder7.E("", (byte)36, 69);
                        RandomStrings.encryptedStrings[1] = StringDecoder7.F("", (byte)36, 70);
                        RandomStrings.encryptedStrings[2] = StringDecoder7.B("", (byte)36, 66);
                        break;
                    }
                    case 1: {
                        RandomStrings.encryptedStrings[0] = StringDecoder7.F("", (byte)36, 70);
                        RandomStrings.encryptedStrings[1] = StringDecoder7.D("", (byte)36, 68);
                        RandomStrings.encryptedStrings[2] = StringDecoder7.D("", (byte)36, 68);
                        break;
                    }
                    case 2: {
                        RandomStrings.encryptedStrings[0] = StringDecoder7.B("", (byte)36, 66);
                        break;
                    }
                    case 4: {
                        RandomStrings.encryptedStrings[0] = StringDecoder7.E("", (byte)36, 69);
                    }
                }
            }
            return;
        }
        catch (Throwable throwable) {
            throw RandomStrings.sneakyThrow(throwable);
        }
    }

    /**
     * Returns a value in [min, max) after putting the bounds in order. Example: (5, 2) passes all
     * three checks, is swapped to min 2 and max 5, and returns 2 + nextInt(3), which is 2, 3 or 4.
     * Equal bounds, a negative min, or a max of zero or below throw IllegalArgumentException.
     */
    public static int nextIntInRange(int min, int max) {
        if (min == max) {
            // Message index 0 uses the XOR of two seeds; each check has its own index and its own
            // linked call site.
            throw new IllegalArgumentException(RandomStrings.linkedDecrypt0(errorCodeC, errorSeedA ^ errorSeedB));
        }
        if (min < 0) {
            throw new IllegalArgumentException(RandomStrings.linkedDecrypt1(errorCodeA, errorSeedC));
        }
        if (max <= 0) {
            throw new IllegalArgumentException(RandomStrings.linkedDecrypt2(errorCodeB, keySeedA ^ keySeedB));
        }
        if (min > max) {
            int swap = max;
            max = min;
            min = swap;
        }
        return min + RandomStrings.nextInt(max - min);
    }

    public static Random getRandom() {
        return random;
    }

    // Bootstrap for the invokedynamic call sites that decrypt strings.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(RandomStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(com.prisarel.login.DescriptorDecoder.D("", (byte)51, 68), RandomStrings.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(com.prisarel.login.DescriptorDecoder2.F("", (byte)51, 70) + string + com.prisarel.login.ExceptionStrings.B("", (byte)51, 66) + methodType.toString(), exception);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches a string.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants to form the 64-bit DES key.
        seed = seed ^ 16L ^ 0x90CC02ACF7253465L;
        // Cipher setup is skipped once a slot is filled; an index outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                String string = "";
                cipher = Cipher.getInstance(string);
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // The original exception is not attached as the cause.
                throw new RuntimeException(com.prisarel.login.StringDecoderD2.B("", (byte)107, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight bytes, which is the DES block
            // size.
            cipher.init(2, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted, read as UTF-8, and kept for later
            // calls.
            RandomStrings.cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    public static int nextInt(int n) {
        // A zero bound returns 0 instead of letting Random.nextInt throw; a negative bound still
        // throws IllegalArgumentException.
        return n == 0 ? zero : random.nextInt(n);
    }

    /**
     * Delegates with the character set held in the configuration keys.
     */
    public static String randomString(ConfigKeys configKeys, int n) {
        return RandomStrings.randomString(configKeys.characters, n);
    }

    public static String randomString(String string, int n) {
        return RandomStrings.randomString(string.toCharArray(), n);
    }

    /**
     * Builds n characters, each picked uniformly by SecureRandom from the array, so a character
     * repeated in the array is picked proportionally more often. An n of zero or less gives an
     * empty string; an empty array throws IllegalArgumentException once n is positive.
     */
    public static String randomString(char[] characters, int n) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = start; i < n; ++i) {
            stringBuilder.append(characters[secureRandom.nextInt(characters.length)]);
        }
        return stringBuilder.toString();
    }

    /**
     * T is inferred as an unchecked type at the call site, so any throwable, checked ones
     * included, leaves without wrapping. The declared return type lets callers write throw, so the
     * compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedDecrypt0(int n, long l) {
        // Cell 0 caches this site. The first call links it; a LinkageError is stored, so every
        // later call rethrows that same error instead of linking again.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(RandomStrings.linkedHandle(), MethodHandles.lookup(), "", RandomStrings.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long) -> String exactly, hence the
            // String cast and the unboxed int and long arguments.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Looks up the bootstrap handle once and keeps it in cell 1, which all three linked sites
     * share. Reflective failures are turned into the matching LinkageError by failure and cached
     * as well.
     */
    private static MethodHandle linkedHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RandomStrings.class, "", RandomStrings.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the standard shape of a bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each linked site has to expose; site checks the new call site against it.
     */
    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking steps as linkedDecrypt0, using cell 2.
     */
    private static String linkedDecrypt1(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(RandomStrings.linkedHandle(), MethodHandles.lookup(), "", RandomStrings.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking steps as linkedDecrypt0, using cell 3.
     */
    private static String linkedDecrypt2(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(RandomStrings.linkedHandle(), MethodHandles.lookup(), "", RandomStrings.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked object or the LinkageError from linking it. cells has four slots: 0, 2
     * and 3 for the call sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet lets only the first of several racing threads publish. Reading the
            // cell back makes every caller use that winner, even a caller whose own attempt lost.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrowing the stored error on each call makes a failed link fail the same way every
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The arguments are the lookup, the name and the requested type, passed in that
                // order.
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a call site with any other target type
                // is rejected.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<Object>)(Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError er = (LinkageError) (new IncompatibleClassChangeError(ex.getMessage()));
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            if (ex instanceof IllegalAccessException) {
                er = (LinkageError)new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                er = (LinkageError)new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                er = (LinkageError)new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when it has one, and otherwise the exception
            // itself.
            er.initCause(ex.getCause() == null ? ex : ex.getCause());
            return er;
        }

        /**
         * Same unwrapped rethrow as sneakyThrow, used after a linked call fails.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
