/*
 * Builds seven public constant strings when the class initializes, by decrypting Base64
 * ciphertexts kept in a static table. The static block restores index and key constants, fills the
 * encrypted table, then calls one decryptSite method per constant. Each decryptSite method lazily
 * links its own CallSite through a bootstrap handle, caches the outcome in CallSiteLinker.cells,
 * and invokes the site's target with an index and a key. The target is a(), which turns the key
 * into an 8-byte DES key, decrypts encrypted[i], and memoizes the plaintext in decrypted[i]. The
 * arrays must exist and be filled before any decryptSite call, and the static block keeps that
 * order.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher {

    private static int fourthIndexMask;
    public static final String keyStringG;
    private static int sixthIndex;
    private static long sixthKeyMask;
    private static long secondKey;
    private static int firstIndexMask;
    public static final String keyStringE;
    private static long secondKeyMask;
    private static int seventhIndexMask;
    private static long seventhKey;
    public static final String keyStringA;
    private static long thirdKeyMask;
    public static final String keyStringC;
    /**
     * Plaintext cache, indexed like encrypted; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decrypted;
    private static int fourthIndex;
    private static long firstKey;
    private static long fourthKey;
    public static final String keyStringD;
    private static long seed;
    private static long sixthKey;
    /**
     * Field initializers run in textual order before the static block, so both sizes are set by
     * the time the arrays are allocated; both use the same expression, so the two arrays have
     * equal length, which a() relies on by indexing both with one i.
     */
    private static int decryptedSize = Integer.reverse(-536870912);
    private static int fifthIndex;
    private static int firstIndex;
    private static long thirdKey;
    private static int seventhIndex;
    private static int secondIndex;
    private static int thirdIndex;
    public static final String keyStringF;
    public static final String keyStringB;
    private static int encryptedSize = Integer.reverse(-536870912);
    private static long fifthKey;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings and read by a().
     */
    private static String[] encrypted;

    static {
        // Each constant is stored bit-reversed and restored with Integer.reverse or Long.reverse;
        // the masks are applied where the decryptSite methods are called.
        firstIndex = Integer.reverse(0);
        firstIndexMask = Integer.reverse(-1);
        firstKey = Long.reverse(-2783745161951177591L);
        // x >>> k | x << (~k + 1) rotates right by k, since ~k + 1 equals -k and an int shift uses
        // only the low five bits of its count; & ~0 keeps every bit. With x = 64 and k = 6, 64 >>>
        // 6 is 1 and 64 << 26 overflows to 0, giving 1.
        secondIndex = (64 >>> 6 | 64 << ~6 + 1) & ~0;
        secondKey = Long.reverse(-5666048923468295031L);
        secondKeyMask = Long.reverse(7493989779944505344L);
        thirdIndex = Integer.reverse(1073741824);
        thirdKey = Long.reverse(-5666048923468295031L);
        thirdKeyMask = Long.reverse(7493989779944505344L);
        fourthIndex = Integer.reverse(-1073741824);
        // A count of 46 acts as 14 for an int shift, because only its low five bits count.
        fourthIndexMask = (-1 >>> 46 | -1 << ~46 + 1) & ~0;
        fourthKey = Long.reverse(-2783745161951177591L);
        fifthIndex = (134217728 >>> 89 | 134217728 << ~89 + 1) & ~0;
        fifthKey = Long.reverse(-2783745161951177591L);
        // Here -198 is used directly as the left count; its low five bits are 26, and those of 198
        // are 6, so the pair is still a rotate right by 6.
        sixthIndex = (320 >>> 198 | 320 << -198) & ~0;
        sixthKey = Long.reverse(-5666048923468295031L);
        sixthKeyMask = Long.reverse(7493989779944505344L);
        seventhIndex = Integer.reverse(1610612736);
        seventhIndexMask = Integer.reverse(-1);
        seventhKey = Long.reverse(-2783745161951177591L);
        // Allocation must precede initEncryptedStrings and the decryptions, because both write
        // into or read from these arrays.
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        // Must run before any decryptSite call, since a() Base64-decodes encrypted[i] and would
        // otherwise read null.
        initEncryptedStrings();
        // The index masks here are Integer.reverse(-1) or a rotation of -1, which is all ones, so
        // AND leaves the index unchanged. For keys, XOR with the mask undoes a stored XOR; a()
        // then applies its own XOR steps.
        keyStringA = decryptSite0(firstIndex & firstIndexMask, firstKey);
        keyStringB = decryptSite1(secondIndex, secondKey ^ secondKeyMask);
        keyStringC = decryptSite2(thirdIndex, thirdKey ^ thirdKeyMask);
        keyStringD = decryptSite3(fourthIndex & fourthIndexMask, fourthKey);
        keyStringE = decryptSite4(fifthIndex, fifthKey);
        keyStringF = decryptSite5(sixthIndex, sixthKey ^ sixthKeyMask);
        keyStringG = decryptSite6(seventhIndex & seventhIndexMask, seventhKey);
    }

    // Bootstrap that links each call site to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method type comes from a descriptor string resolved against this class's loader;
        // asType adapts the found handle to the type the caller requested. MutableCallSite lets
        // the target be swapped later.
        try {
            return new MutableCallSite(lookup.findStatic(StringCipher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 59, 65),
                            StringCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or parse failure surfaces as a RuntimeException that carries the site
            // name and type in its message and keeps the original as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70) + name
                    + StringDecoder7.D("", (byte) 59, 68) + type.toString(), e);
        }
    }

    /**
     * Returns the plaintext for slot i, decrypting at most once per slot when calls do not race. i
     * must be a valid index into both arrays. Concurrent first calls may both decrypt, but the
     * inputs are identical, so they store the same string.
     */
    private static String a(int i, long n) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key arriving from a site is XORed with 0x16 and then a fixed constant; the same
        // constant is also XORed into seed in initEncryptedStrings.
        long encKey = n ^ 0x16L ^ 0x56a60749e9c269ceL;
        if (decrypted[i] != null) {
            return decrypted[i];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // A failure to obtain the cipher or key factory becomes a RuntimeException with a fixed
        // message, and the original exception is not attached.
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e2) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 78, 70));
        }
        // Key bytes are the big-endian bytes of the derived long.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (int) (encKey >>> 56);
        // Shifting left by 8j drops the j higher bytes, and >>> 56 then brings byte j to the
        // bottom; for example, 0x0102030405060708 yields the bytes 01, 02, 03, 04, 05, 06, 07, 08.
        for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte) (int) (encKey << j * 8 >>> 56);
        }

        Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));

        // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
        cipher.init(2, key, new IvParameterSpec(new byte[8]));
        // Invalid Base64 raises IllegalArgumentException and a bad ciphertext raises
        // BadPaddingException or IllegalBlockSizeException; in both cases decrypted[i] stays null.
        decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        return decrypted[i];
    }

    /**
     * Any Throwable, checked ones included, is rethrown unchanged through rethrow. Because this
     * runs during static initialization, such a failure aborts initialization of the class.
     */
    private static void initEncryptedStrings() {
        try {
            seed = -7987119420518139251L;
            long encKey = seed ^ 0x56a60749e9c269ceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (encKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (encKey << j * 8 >>> 56);
            }

            Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(2, key, new IvParameterSpec(new byte[8]));

            // With count at 1, the loop runs once with i = 0, so case 0 fills entries 0 through 6,
            // one for each decryptSite method.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte) 108, 68);
                        encrypted[1] = StringDecoder7.D("", (byte) 108, 68);
                        encrypted[2] = StringDecoder7.E("", (byte) 108, 69);
                        encrypted[3] = StringDecoder7.D("", (byte) 108, 68);
                        encrypted[4] = StringDecoder7.D("", (byte) 108, 68);
                        encrypted[5] = StringDecoder7.E("", (byte) 108, 69);
                        encrypted[6] = StringDecoder7.F("", (byte) 108, 70);
                        break;

                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 108, 69);
                        encrypted[1] = StringDecoder7.C("", (byte) 108, 67);
                        encrypted[2] = StringDecoder7.F("", (byte) 108, 70);
                        encrypted[3] = StringDecoder7.C("", (byte) 108, 67);
                        encrypted[4] = StringDecoder7.B("", (byte) 108, 66);
                        encrypted[5] = StringDecoder7.F("", (byte) 108, 70);
                        encrypted[6] = StringDecoder7.D("", (byte) 108, 68);
                        break;

                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 108, 69);
                        break;

                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 108, 66);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown as it is;
     * the RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links and caches the call site in cell 0 on first use; later calls reuse the cached site or
     * rethrow its cached LinkageError.
     */
    private static String decryptSite0(int demangled, long demangled2) {
        CallSiteLinker object = CallSiteLinker.cells.get(0);
        if (object == null) {
            try {
                // site() receives, in order, the lookup, the name, and the (int, long)String type,
                // and checks that the built site's target has exactly that type.
                object = CallSiteLinker.keepCell(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                // Caching the error makes a failed link permanent: each later call rethrows it
                // from get().
                object = CallSiteLinker.keepCell(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the target's type exactly; the
            // (String) cast and the int and long arguments give (int, long)String.
            return (String) ((CallSite) object.get()).getTarget().invokeExact(demangled, demangled2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every decryptSite method shares. Reflective failures
     * are converted into a matching LinkageError by failure(), then cached like any other linkage
     * failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker object = CallSiteLinker.cells.get(1);
        if (object == null) {
            try {
                object = CallSiteLinker.keepCell(1,
                        MethodHandles.lookup().findStatic(StringCipher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException bootFailure) {
                object = CallSiteLinker.keepCell(1, null, CallSiteLinker.failure(bootFailure));
            } catch (LinkageError e) {
                object = CallSiteLinker.keepCell(1, null, e);
            }
        }
        return (MethodHandle) object.get();
    }

    /**
     * Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long) returning String, which is the type each site's target must have.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int bobcat, long mykonos) {
        CallSiteLinker object = CallSiteLinker.cells.get(2);
        if (object == null) {
            try {
                object = CallSiteLinker.keepCell(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                object = CallSiteLinker.keepCell(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) object.get()).getTarget().invokeExact(bobcat, mykonos);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as decryptSite0, using cell 3.
     */
    private static String decryptSite2(int buffalo, long tahoe) {
        CallSiteLinker object = CallSiteLinker.cells.get(3);
        if (object == null) {
            try {
                object = CallSiteLinker.keepCell(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                object = CallSiteLinker.keepCell(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) object.get()).getTarget().invokeExact(buffalo, tahoe);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as decryptSite0, using cell 4.
     */
    private static String decryptSite3(int escalante, long elDorado) {
        CallSiteLinker object = CallSiteLinker.cells.get(4);
        if (object == null) {
            try {
                object = CallSiteLinker.keepCell(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                object = CallSiteLinker.keepCell(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) object.get()).getTarget().invokeExact(escalante, elDorado);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as decryptSite0, using cell 5.
     */
    private static String decryptSite4(int nevis, long yosemite) {
        CallSiteLinker object = CallSiteLinker.cells.get(5);
        if (object == null) {
            try {
                object = CallSiteLinker.keepCell(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                object = CallSiteLinker.keepCell(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) object.get()).getTarget().invokeExact(nevis, yosemite);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as decryptSite0, using cell 6.
     */
    private static String decryptSite5(int lake, long tetons) {
        CallSiteLinker object = CallSiteLinker.cells.get(6);
        if (object == null) {
            try {
                object = CallSiteLinker.keepCell(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                object = CallSiteLinker.keepCell(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) object.get()).getTarget().invokeExact(lake, tetons);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as decryptSite0, using cell 7.
     */
    private static String decryptSite6(int tieton, long addy) {
        CallSiteLinker object = CallSiteLinker.cells.get(7);
        if (object == null) {
            try {
                object = CallSiteLinker.keepCell(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                object = CallSiteLinker.keepCell(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) object.get()).getTarget().invokeExact(tieton, addy);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches the outcome (value or linkage error) of each lazily linked call site.
    private static final class CallSiteLinker {

        /**
         * Cells 0 and 2 through 7 hold call sites and cell 1 holds the bootstrap handle; once a
         * cell is set it is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

        final Object value;

        /**
         * A non-null error means linking failed, and get() throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still empty; reading the slot
         * back gives every racing caller the cell that won.
         */
        static CallSiteLinker keepCell(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args holds the lookup, the name and the expected MethodType, so args[2] is compared with
         * the target's type. A non-CallSite result raises ClassCastException and a type mismatch
         * raises WrongMethodTypeException, and both end up wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup; args[2] is
         * taken as a Class, and the identity handle's invoke casts the bootstrap's result to that
         * class.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError already present as the cause is returned as is. Otherwise the default,
         * IncompatibleClassChangeError, is replaced by the error that matches the exception kind.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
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
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, for callers inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
