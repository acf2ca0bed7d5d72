/*
 * Produces random integers within bounds and random strings drawn from a character set, using a
 * shared Random for numbers and a SecureRandom for string characters. The argument checks in
 * randomBetween throw with messages held as Base64 ciphertext in encryptedStrings, which
 * loadStrings fills once during class initialization. Each message is fetched through a
 * decryptSite method, which links a MutableCallSite once via bootstrapHandle and c and then
 * invokes its target, method a, which decrypts and caches the text by index. Linked sites and link
 * failures are kept in the atomic cells array, so every later call reuses the first outcome.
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

public class RandomSource {

    /**
     * Shared generator behind nextRandomInt and randomBetween; it is assigned in the static block
     * only after loadStrings has run.
     */
    private static final Random random;
    /**
     * Picks character indices in randomStringFrom, kept apart from the plain Random used for
     * numbers.
     */
    private static final SecureRandom secureRandom;

    private static final int decryptedCount = Integer.reverse(-1073741824);

    private static final int encryptedCount = (25165824 >>> 247 | 25165824 << -247) & ~0;

    /**
     * Holds each decrypted message at the same index as its ciphertext in encryptedStrings; a null
     * slot means that message has not been decrypted yet.
     */
    private static final String[] decryptedCache = new String[decryptedCount];

    private static final String[] encryptedStrings = new String[encryptedCount];

    /**
     * Set by loadStrings before it derives its working key from it.
     */
    private static long keySeed;

    static {
        // loadStrings must run here so encryptedStrings is filled before any message is requested;
        // the arrays it writes are declared above this block, so they are already allocated when
        // it runs.
        loadStrings();
        random = new Random();
        secureRandom = new SecureRandom();
    }

    /**
     * A compile-time constant, so nextRandomInt sees its value even though it is declared after
     * the static block.
     */
    private static final int zero = 0;

    private static void loadStrings() {
        try {
            keySeed = 6162673056123243577L;
            // The working key is keySeed XORed with the same constant that method a also applies
            // to its own key.
            long key = keySeed ^ 0x8bfbc5ef95dc610bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (48 + 21), (byte) (41 + 42),
                    (byte) (29 + 18), (byte) (31 + 36), (byte) (53 + 13), 67, (byte) (3 + 44), (byte) (55 + 25),
                    (byte) (70 + 5), (byte) (47 + 20), (byte) (31 + 52), (byte) (10 + 43), (byte) (31 + 49),
                    (byte) (17 + 80), (byte) (51 + 49), (byte) (98 + 2), (byte) (67 + 38), (byte) (23 + 87),
                    (byte) (30 + 73)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (56 + 13),
                    (byte) (3 + 80)}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by i*8
            // and then right by 56 isolates the i-th byte from the top, so 0x0102030405060708
            // gives bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            // Decryption uses a DESKeySpec built from the eight key bytes and an all-zero
            // initialization vector.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so the loop runs once with i = 0 and case 0 stores the three table
            // entries produced by StringDecoder7.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                    encryptedStrings[0] = StringDecoder7.B("\u00c7\u00d1\u00d1\u00cd\u00bb\u00dc\u00ee\u00e9\u00dc\u00f9\u00dc\u00fc\u00ef\u00d2\u00d7\u00d5\u00fe\u00e1\u00e9\u00bf\u00db\u00ca\u00c7\u00fb\u010f\u010b\u00f1\u00e5\u0101\u00f7\u010f\u010f\u010c\u0117\u00f6\u00cf\u0109\u00f2\u011c\u00f0\u00f3\u00e1\u00f8\u00e9", (byte) 1, 66);
                    encryptedStrings[1] = StringDecoder7.B("\u00f6\u00cf\u00ba\u00d0\u00cc\u00f0\u00eb\u00d0\u00ca\u0102\u00bb\u00bb\u00f4\u0102\u00da\u00e2\u00ea\u00d4\u010a\u00e1\u00c8\u00ce\u00ec\u010a\u00dd\u010c\u0112\u00f4\u00f0\u00f7\u00e9\u0114\u00d7\u0109\u0104\u0114\u00e9\u00df\u011f\u00df\u0119\u011c\u011e\u00e9", (byte) 1, 66);
                    encryptedStrings[2] = StringDecoder7.F("\u0520\u0526\u0502\u0531\u0535\u052d\u050a\u052c\u0506\u052d\u0508\u0529\u0537\u0535\u0514\u0519\u04ff\u0526\u0529\u053a\u0524\u0524\u0522\u0522\u054c\u053c\u0527\u0541\u0520\u0551\u050d\u052f\u0529\u0552\u0510\u0527\u050c\u0530\u0512\u0557\u052a\u0534\u051f\u0525", (byte) 1, 70);
                    break;
                    case 1:
                    encryptedStrings[0] = StringDecoder7.D("\u03fe\u0408\u0408\u0404\u03f2\u0413\u0425\u0420\u0413\u0430\u0413\u0433\u0426\u0409\u040e\u040c\u0435\u0418\u0420\u03f6\u0412\u0401\u03fe\u0432\u0446\u0442\u0428\u041c\u0438\u042e\u0446\u0446\u0439\u044e\u0432\u0432\u043f\u0420\u044b\u0459\u0434\u0413\u0428\u041a\u0432\u045b\u0458\u043f\u0432\u045a\u045e\u0450\u0433\u0464\u042b\u042c", (byte) 1, 68);
                    encryptedStrings[1] = StringDecoder7.C("\u042d\u0406\u03f1\u0407\u0403\u0427\u0422\u0407\u0401\u0439\u03f2\u03f2\u042b\u0439\u0411\u0419\u0421\u040b\u0441\u0418\u03ff\u0405\u0423\u0441\u0414\u0443\u0449\u042b\u0427\u042e\u0420\u044b\u040e\u041f\u0427\u040e\u0410\u043f\u0435\u0455\u0434\u0427\u042f\u0424\u045b\u043c\u0431\u0456\u0432\u0436\u043e\u0443\u0431\u0464\u042b\u042c", (byte) 1, 67);
                    encryptedStrings[2] = StringDecoder7.F("\u0520\u0526\u0502\u0531\u0535\u052d\u050a\u052c\u0506\u052d\u0508\u0529\u0537\u0535\u0514\u0519\u04ff\u0526\u0529\u053a\u0524\u0524\u0522\u0522\u054c\u053c\u0527\u0541\u0520\u0551\u050d\u052f\u0547\u0536\u0538\u055a\u0544\u053b\u054a\u0525\u0528\u053b\u0556\u0525", (byte) 1, 70);
                    break;
                    case 2:
                    encryptedStrings[0] = StringDecoder7.D("\u0407\u03ec\u0413\u0426\u0408\u0402\u03e9\u0418\u0409\u0418\u0436\u043c\u040a\u0435\u0433\u0418\u03fa\u03fb\u0439\u042f\u0410\u0434\u040b\u040c", (byte) 1, 68);
                    break;
                    case 4:
                    encryptedStrings[0] = StringDecoder7.F("\u0524\u0507\u0527\u0509\u0531\u04f7\u0535\u053d\u051b\u0536\u04fe\u050c\u0522\u052d\u053c\u053b\u0500\u051b\u0515\u0519\u0512\u0549\u0510\u0511", (byte) 1, 70);
                    break;
                    default:
                    break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged through the erased cast in rethrow, so checked
            // exceptions leave the static initializer undeclared; the JVM then reports any
            // non-Error throwable as ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Looked up by name ("a") from the bootstrap method c.
    private static String a(int index, long decryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = decryptionKey ^ 0x2fL ^ 0x8bfbc5ef95dc610bL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (47 + 22),
                        (byte) (16 + 67), 47, (byte) (9 + 58), (byte) (48 + 18), (byte) (4 + 63), (byte) (33 + 14),
                        (byte) (44 + 36), (byte) (25 + 50), (byte) (25 + 42), (byte) (59 + 24), (byte) (25 + 28),
                        (byte) (51 + 29), (byte) (3 + 94), (byte) (4 + 96), (byte) (52 + 48), 105, (byte) (21 + 89),
                        (byte) (47 + 56)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (76 + 7)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers get a RuntimeException rather than the checked lookup
                // error.
                throw new RuntimeException(StringDecoder7.D("\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u0856\u0848\u0846\u083d\u0855\u085c\u0859\u0859", (byte)68, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key1 = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key1, new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Resolves the message through a call site linked once by the bootstrap method.
    private static String decryptSite0(int index, long key) {
        // Slot 0 of cells belongs to this site; slots 2 and 3 serve decryptSite1 and decryptSite2,
        // and slot 1 holds the bootstrap handle.
        CallSiteLinkage dynamicCallSiteLinkage = CallSiteLinkage.cells.get(0);
        if (dynamicCallSiteLinkage == null) try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodType stringIntLongType = MethodType.methodType(String.class, new Class[] {int.class, long.class});
            // On first use, links a call site through bootstrapHandle with this lookup, a site
            // name and the type (int, long) to String; keep stores it only if the slot is still
            // empty, so concurrent first calls all end up with the same site.
            dynamicCallSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", stringIntLongType), null);
        } catch (LinkageError linkage) {
            // A link failure is stored as well, so every later call rethrows that same
            // LinkageError from get instead of retrying the link.
            dynamicCallSiteLinkage = CallSiteLinkage.keep(0, null, linkage);
        }
        try {
            MethodHandle methodHandle = ((CallSite) dynamicCallSiteLinkage.get()).getTarget();
            // invokeExact needs the call to match the target type exactly, which site has already
            // checked against stringIntLongType.
            return (String)methodHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking steps as decryptSite0, using slot 2 and its own site name.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage dynamicCallSiteLinkage = CallSiteLinkage.cells.get(2);
        if (dynamicCallSiteLinkage == null) try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodType stringIntLongType = MethodType.methodType(String.class, new Class[] {int.class, long.class});
            dynamicCallSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e83", stringIntLongType), null);
        } catch (LinkageError linkage) {
            dynamicCallSiteLinkage = CallSiteLinkage.keep(2, null, linkage);
        }
        try {
            MethodHandle methodHandle = ((CallSite) dynamicCallSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking steps as decryptSite0, using slot 3 and its own site name.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage dynamicCallSiteLinkage = CallSiteLinkage.cells.get(3);
        if (dynamicCallSiteLinkage == null) try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodType stringIntLongType = MethodType.methodType(String.class, new Class[] {int.class, long.class});
            dynamicCallSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e86", stringIntLongType), null);
        } catch (LinkageError linkage) {
            dynamicCallSiteLinkage = CallSiteLinkage.keep(3, null, linkage);
        }
        try {
            MethodHandle methodHandle = ((CallSite) dynamicCallSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    public static Random getRandom() {
        return random;
    }

    /**
     * Returns a value from 0 inclusive up to bound exclusive; a bound of 0 returns 0 without
     * reaching Random.nextInt, while a negative bound still reaches it and throws
     * IllegalArgumentException.
     */
    public static int nextRandomInt(int bound) {
        return bound == 0 ? zero : random.nextInt(bound);
    }

    /**
     * toCharArray samples from a copy of source, so the caller's string is left as it was.
     */
    public static String randomString(String source, int size) {
        return randomStringFrom(source.toCharArray(), size);
    }

    /**
     * Rejects equal bounds, a negative min and a non-positive max, swaps bounds given in reverse
     * order, and returns a value from min inclusive to max exclusive. For example, both (3, 10)
     * and (10, 3) become 3 + nextRandomInt(7), a value from 3 to 9, and (0, 5) gives 0 to 4.
     */
    public static int randomBetween(int min, int max) {
        if (min == max) {
            // Each error message is fetched from one of the three linked sites, with its index and
            // key built from the static fields declared further down.
            throw new IllegalArgumentException(decryptSite0(highMask & allBits, seedA));
        }
        if (min < 0) throw new IllegalArgumentException(decryptSite1(shiftMask & lowMask, seedB));
        if (max <= 0) throw new IllegalArgumentException(decryptSite2(failIndex, seedC ^ seedD));
        if (min > max) {
            int old = max;
            max = min;
            min = old;
        }
        return min + nextRandomInt(max - min);
    }

    /**
     * Samples directly from the chars field of the given CharSource.
     */
    public static String randomString(CharSource source, int size) {
        return randomStringFrom(source.chars, size);
    }

    /**
     * Appends one character for each index from start up to size, each picked uniformly by
     * secureRandom; a size not above start returns an empty string, and an empty chars array
     * throws IllegalArgumentException as soon as one character is needed.
     */
    public static String randomStringFrom(char[] chars, int size) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < size; i++) builder.append(chars[secureRandom.nextInt(chars.length)]);
        return builder.toString();
    }

    /**
     * Holds the outcome of one linking step, either a value or the LinkageError that stopped it;
     * get returns the value or throws that error.
     */
    private static final class CallSiteLinkage {
        CallSiteLinkage(Object value, LinkageError linkage) {
            this.value = value;
            this.linkage = linkage;
        }

        Object get() {
            if (this.linkage != null)
                throw this.linkage;
            return this.value;
        }

        /**
         * compareAndSet keeps only the first result stored in slot i, and reading the slot back
         * gives a caller that lost the race the winner's result.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError linkage) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, linkage));
            return cells.get(i);
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested type in args[2]; Errors pass
         * through unchanged and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError a linked call would raise. A
         * LinkageError cause is returned as is, IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their matching error, and anything else becomes
         * IncompatibleClassChangeError, with the cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError)exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so the throwable is thrown unchanged, checked or not; the
         * RuntimeException return type lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }

        /**
         * Four slots: 0, 2 and 3 for the message sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(4);

        final Object value;

        final LinkageError linkage;
    }

    /**
     * These fields are combined into the index and key arguments of the decryptSite calls in
     * randomBetween; being non-final, they are assigned after the static block, which does not
     * read them.
     */
    private static long seedA = Long.reverse(7508372021222072746L);

    private static long seedB = Long.reverse(7508372021222072746L);

    private static long seedC = Long.reverse(-7191377162515226198L);

    private static long seedD = Long.reverse(-864691128455135232L);

    private static int highMask = 0 << -105 | 0 >>> 105;

    private static int lowMask = -1 << -88 | -1 >>> 88;

    private static int shiftMask = (134217728 << -91 | 134217728 >>> 91) & -1;

    private static int failIndex = Integer.reverse(1073741824);

    private static int allBits = Integer.reverse(-1) << -98 | Integer.reverse(-1) >>> 98;

    private static int start = (0 << -214 | 0 >>> 214) & -1;

    // Bootstrap method, looked up by name ("c"); links to the static method named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static target with the descriptor decoded here, adapts it with asType to the
        // type the site asked for, and wraps it in a MutableCallSite; the name argument appears
        // only in the error message.
        try {
            MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04fd\u051f\u0521\u0501\u0525\u0544\u053c\u0552\u053e\u050d\u054b\u0541\u054f\u0549\u0512\u0537\u0559\u0558\u0550\u0556\u0550\u0525", (byte)25, 70), RandomSource.class.getClassLoader());
            MethodHandle target = lookup.findStatic(RandomSource.class, new String(new byte[]{97}, StandardCharsets.UTF_8), descriptor);
            target = target.asType(type);
            return new MutableCallSite(target);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07d5\u07c7\u07c5\u07bc\u07d4\u07db\u07d8\u07d8\u0453", (byte)25, 68) + name + StringDecoder7.C("\u043a", (byte)25, 67) + type.toString(), e);
        }
    }

    /**
     * Looks up the bootstrap method c once and caches in slot 1 either the handle or the
     * LinkageError the lookup produced; get then returns that handle or throws that error on every
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage dynamicCallSiteLinkage = CallSiteLinkage.cells.get(1);
        if (dynamicCallSiteLinkage == null) try {
            MethodType bootstrapType = MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
            MethodHandle handle = MethodHandles.lookup().findStatic(RandomSource.class, "c", bootstrapType);
            dynamicCallSiteLinkage = CallSiteLinkage.keep(1, handle, null);
        } catch (ReflectiveOperationException exception) {
            dynamicCallSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
        } catch (LinkageError error) {
            dynamicCallSiteLinkage = CallSiteLinkage.keep(1, null, error);
        }
        return (MethodHandle)dynamicCallSiteLinkage.get();
    }

    /**
     * Throws the given throwable unchanged, checked or not, through an erased cast; the declared
     * return type lets loadStrings write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
