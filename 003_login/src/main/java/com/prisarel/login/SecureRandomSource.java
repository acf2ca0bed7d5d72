/*
 * Supplies random numbers and random strings: a shared java.util.Random backs randomIndex and
 * randomInRange, while a SecureRandom picks the characters in the string builders. The messages
 * for randomInRange's argument errors come from an encrypted table that the static initializer
 * fills through initStrings. site0, site1 and site2 each link lazily through the bootstrap handle
 * to a(), which derives an eight-byte DESKeySpec key from a long, decrypts one Base64 entry and
 * caches the text. CallSiteLinkage holds each linked site, or the LinkageError from linking it, in
 * an atomic slot, so the first stored outcome is reused by every later call.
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

public class SecureRandomSource {

    /**
     * Unseeded instance shared by randomIndex, randomInRange and getRandom; callers of getRandom
     * draw from the same sequence.
     */
    private static final Random random;
    /**
     * Used only for character selection in randomStringFromChars.
     */
    private static final SecureRandom secureRandom;

    /**
     * Value randomIndex returns for a bound of zero, where Random.nextInt would throw.
     */
    private static int zeroResult = 0;
    /**
     * Each id, part and mask group feeds one site call in randomInRange; the key passed is part
     * XOR mask, and the id is the table index.
     */
    private static int messageIdA = 0;

    private static long messageKeyPartA = Long.reverse(8584627034802357813L);

    private static long messageKeyMaskA = Long.reverse(-3602879701896396800L);

    private static int messageIdB = 1;

    private static long messageKeyPartB = Long.reverse(8584627034802357813L);

    private static long messageKeyMaskB = Long.reverse(-3602879701896396800L);

    private static int messageIdC = 2;

    private static long messageKeyPartC = Long.reverse(8584627034802357813L);

    private static long messageKeyMaskC = Long.reverse(-3602879701896396800L);

    private static int loopStart = 0;

    private static int decryptedCount = 3;

    private static int encryptedCount = 3;

    /**
     * Set inside initStrings, then XORed with a fixed constant before its bytes become the DES
     * key.
     */
    private static long cipherKeySeed;

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    static {
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
        // and a() later caches into decryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        random = new Random();
        secureRandom = new SecureRandom();
    }

    /**
     * A bound of 0 yields zeroResult, 0 as initialized, without consulting the Random; a negative
     * bound reaches nextInt, which throws IllegalArgumentException.
     */
    public static int randomIndex(int bound) {
        return bound == 0 ? zeroResult : random.nextInt(bound);
    }

    // Looked up by the name "a" from bootstrap; decrypts an entry once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Same XOR step as initStrings applies to cipherKeySeed, so a key that matches the seed
        // after both XORs rebuilds the same DES key. A null slot means not yet decrypted, and the
        // result stays cached for all later calls with that index.
        final long xorResult = key^0x73L^0xb0eb08dd8a16b120L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A(new String(new byte[] {}), (byte) 101, 65));
            }

            // Splits the long into eight big-endian bytes: byte i is shifted to the top and then
            // down by 56, so 0x0102030405060708 gives 01, 02 up to 08.
            byte[] decryptKey = new byte[8];
            decryptKey[0] = (byte)(xorResult>>>56);
            for (int i = 1; i < 8; i++)
                decryptKey[i] = (byte)(xorResult<<i*8>>>56);

            // The IV is eight zero bytes, so decryption depends only on the key and the stored
            // Base64 text.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(decryptKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Uses the reference's characters array as the alphabet; see randomStringFromChars for the
     * limits.
     */
    public static String randomStringFromRef(CipherKeyV ref, int count) {
        return randomStringFromChars(ref.characters, count);
    }

    public static String randomStringFrom(String data, int count) {
        return randomStringFromChars(data.toCharArray(), count);
    }

    /**
     * Returns count characters, each picked independently, so repeats can occur; for example count
     * 4 gives a 4-character string. A count at or below loopStart, which is 0, gives an empty
     * string, and an empty set throws from nextInt once any character is requested.
     */
    public static String randomStringFromChars(char[] set, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = loopStart; i < count; i++)
            sb.append(set[secureRandom.nextInt(set.length)]);
        return sb.toString();
    }

    public static Random getRandom() {
        return random;
    }

    /**
     * Rejects equal bounds, a negative min and a max of zero or less, each with its own decrypted
     * message, then orders the pair. The result lies in [min, max): min 3 and max 8 give 3 +
     * randomIndex(5), so 3 to 7. Called with 8 and 3, the swap gives the same range. Because equal
     * bounds are rejected first, randomIndex never receives zero here.
     */
    public static int randomInRange(int min, int max) {
        if (min == max)
            throw new IllegalArgumentException(site0(messageIdA, messageKeyPartA^messageKeyMaskA));
        if (min < 0)
            throw new IllegalArgumentException(site1(messageIdB, messageKeyPartB^messageKeyMaskB));
        if (max <= 0)
            throw new IllegalArgumentException(site2(messageIdC, messageKeyPartC^messageKeyMaskC));
        if (min > max) {
            int tmp = max;
            max = min;
            min = tmp;
        }
        return min + randomIndex(max - min);
    }

    /**
     * Any failure, including a checked crypto exception, is rethrown unchanged through rethrow, so
     * it surfaces from the static initializer of the class.
     */
    private static void initStrings() {
        try {
            cipherKeySeed = -6025753283730258706L;
            final long xorResult = cipherKeySeed^0xb0eb08dd8a16b120L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] decryptKey = new byte[8];
            decryptKey[0] = (byte)(xorResult>>>56);
            for (int i = 1; i < 8; i++)
                decryptKey[i] = (byte)(xorResult<<i*8>>>56);

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(decryptKey)), new IvParameterSpec(new byte[8]));

            // -~0 evaluates to 1, so the loop body runs with i equal to 0.
            int ex = -~0;
            for (int i = 0; i < ex; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F(new String(new byte[]{}), (byte) 60, 70);
                        encryptedStrings[1] = StringDecoder7.B(new String(new byte[]{}), (byte) 60, 66);
                        encryptedStrings[2] = StringDecoder7.A(new String(new byte[] {}), (byte) 60, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F(new String(new byte[] {}), (byte) 60, 70);
                        encryptedStrings[1] = StringDecoder7.C(new String(new byte[]{}), (byte) 60, 67);
                        encryptedStrings[2] = StringDecoder7.A(new String(new byte[] {}), (byte) 60, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C(new String(new byte[] {}), (byte) 60, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A(new String(new byte[] {}), (byte) 60, 65);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 1 caches the looked-up handle whose type is bootstrapType. A reflective failure is
     * converted to a LinkageError and cached too, so every later call rethrows the same error
     * instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(SecureRandomSource.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Builds a MutableCallSite whose target is the looked-up static adapted with asType to the
     * type the caller requested. Any lookup or conversion failure becomes a RuntimeException that
     * includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            CallSite site = new MutableCallSite(caller.findStatic(SecureRandomSource.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E(new String(new byte[] {}), (byte) 9, 69), SecureRandomSource.class.getClassLoader())).asType(type));
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B(new String(new byte[] {}), (byte) 9, 66) + name + StringDecoder7.C(new String(new byte[] {}), (byte) 9, 67) + type.toString(), e);
        }
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Uses slot 0; site1 and site2 repeat this with slots 2 and 3. invokeExact needs the (int,
     * long) to String shape declared by decryptType; a call with any other static types would fail
     * with WrongMethodTypeException.
     */
    private static String site0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                Object result = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}), decryptType());
                linkage = CallSiteLinkage.keep(0, result, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String site1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                Object result = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}), decryptType());
                linkage = CallSiteLinkage.keep(2, result, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String site2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                Object result = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}), decryptType());
                linkage = CallSiteLinkage.keep(3, result, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {

        /**
         * Four slots: 0, 2 and 3 hold the call sites for site0, site1 and site2, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a slot survives; a thread that loses the compareAndSet
         * race gets the winner's entry back, so all callers share one outcome.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again on every access rather than cleared, so a failed slot
         * never links later.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] must be the requested MethodType; a result that is not a CallSite, or whose
         * target type differs, is rejected. Errors pass through unchanged, and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The handle must take at least two parameters with a Lookup first. The identity handle
         * for the class in args[2] then converts the raw result to that type, so a mismatch throws
         * and is wrapped.
         */
        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2
                        || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object preTyped = bootstrapHandle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(preTyped);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. Each keeps the
         * original's cause, or the original itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();

            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
