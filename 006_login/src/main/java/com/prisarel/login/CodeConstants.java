/*
 * Builds a set of public static final ints and strings in the static initializer from private
 * seeds that are reversed or rotated bit patterns. The three strings come from site0, site1 and
 * site2. Each of these links a call site once through handle0 and bootstrap, keeps it in a Linkage
 * slot, and invokes its target with an index and a key. A target with a's signature decrypts the
 * Base64 entry at that index of decodedStrings2 and memoizes the result in Services. initArrays
 * has to fill decodedStrings2 before any site call, so the static block calls it first.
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
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CodeConstants {
    /**
     * Integer.reverse moves the two set top bits of 0xC0000000 to bits 0 and 1, so aliases and
     * defaultUnique are both 3; aliases sizes decodedStrings2, and defaultUnique becomes unique.
     */
    private static int aliases = Integer.reverse(-1073741824);
    private static int defaultUnique = Integer.reverse(-1073741824);

    public static final String stringOne;
    /**
     * The pattern x >>> n | x << -n rotates x right by n mod 32, because int shifts use only the
     * low five bits of the count; rotating -1 leaves -1, so keyOne is -1.
     */
    private static int defaultKey = (-1 >>> 165 | -1 << -165) & ~0;
    public static final int unique;
    public static final int keyOne;
    private static int defaultAsync = 0 >>> 185 | 0 << ~185 + 1;
    public static final int async;
    /**
     * 133 mod 32 is 5, and 64 rotated right by 5 is 2, so timeoutConst is 2.
     */
    private static int timeout2 = (64 >>> 133 | 64 << ~133 + 1) & ~0;
    public static final int timeoutConst;
    /**
     * Rotating 0 gives 0, so maskB is the index 0 used for stringOne.
     */
    private static int maskB = (0 >>> 202 | 0 << ~202 + 1) & ~0;
    public static final int resultOne;
    /**
     * keyA and keyB hold the same reversed value, as do asyncBit and resultNone, so stringOne and
     * stringTwo get the same key XOR and differ only by index.
     */
    private static long keyA = Long.reverse(-763694193273167607L);
    private static long asyncBit = Long.reverse(864691128455135232L);
    private static int maskC = Integer.reverse(536870912);
    /**
     * 8 rotated right by 3 is 1, the index passed for stringTwo.
     */
    private static int maskD = (8 >>> 3 | 8 << ~3 + 1) & ~0;
    public static final String stringTwo;
    private static long keyB = Long.reverse(-763694193273167607L);
    private static long resultNone = Long.reverse(864691128455135232L);
    public static final int maskOne;
    private static int resultBlocked = Integer.reverse(-1610612736);
    public static final int shiftOne;
    private static int shiftA = (1792 >>> 168 | 1792 << ~168 + 1) & ~0;
    public static final String stringThree;
    private static int shiftB = Integer.reverse(-1);
    /**
     * keyC reverses bit 30 to bit 1, giving 2; shiftB is reverse(-1) = -1, so keyC & shiftB is 2,
     * the index for stringThree.
     */
    private static int keyC = Integer.reverse(1073741824);
    private static long keyH = Long.reverse(-475463817121455863L);
    public static final int defaultOne;
    private static int keyI = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
    public static final int shiftThree;
    private static int shiftC = Integer.reverse(1610612736);

    /**
     * decodedStrings is also 3 and sizes Services, so each index of decodedStrings2 has a cache
     * slot; a null slot means the entry is not decrypted yet.
     */
    private static int decodedStrings = Integer.reverse(-1073741824);
    private static String[] Services = new String[decodedStrings];
    private static String[] decodedStrings2 = new String[aliases];
    
    private static long cipherKey;
    
    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values, and only the resulting long feeds the
        // eight DESKeySpec bytes.
        key ^= 0x30L ^ 0xb487e3bed2efb17bL;
        // Only the first call for an index runs the cipher; later calls return the stored String.
        // An index of 3 or more throws ArrayIndexOutOfBoundsException.
        if (Services[index] == null) {
            Cipher ds;
            SecretKeyFactory skf;
            try {
                ds = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked RuntimeException, so a
                // declares no NoSuchAlgorithmException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 29, 70));
            }
            // Each pass shifts byte i to the top and keeps it, so the key is laid out big-endian:
            // 0x0102030405060708 yields bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, and the decrypted bytes are stored only after doFinal
            // succeeds, so a failure leaves the slot null for a retry.
            ds.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            return Services[index] = new String(ds.doFinal(Base64.getDecoder().decode(decodedStrings2[index])), StandardCharsets.UTF_8);
        }
        return Services[index];
    }

    /**
     * Fills decodedStrings2 with the encoded entries that a decrypts; anything thrown is passed
     * out unchanged through rethrow.
     */
    private static void initArrays() {
        try {
            cipherKey = -8032953652257003857L;
            long key = cipherKey ^ 0xb487e3bed2efb17bL;
            Cipher ds = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            ds.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop bound is 1, so only case 0 runs and assigns indexes 0 to 2 from
            // StringDecoder7 with the shown arguments.
            for (int i = 0, service = 1; i < service; i++) {
                switch (i) {
                    case 0:
                        decodedStrings2[0] = StringDecoder7.C("", (byte) 119, 67);
                        decodedStrings2[1] = StringDecoder7.F("", (byte) 119, 70);
                        decodedStrings2[2] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    case 1:
                        decodedStrings2[0] = StringDecoder7.E("", (byte) 119, 69);
                        decodedStrings2[1] = StringDecoder7.F("", (byte) 119, 70);
                        decodedStrings2[2] = StringDecoder7.B("", (byte) 119, 66);
                        break;
                    case 2:
                        decodedStrings2[0] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    case 4:
                        decodedStrings2[0] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        // Field initializers and this block run in textual order, so every seed above is already
        // set. initArrays must come before site0 because a reads decodedStrings2.
        initArrays();
        unique = defaultUnique;
        keyOne = defaultKey;
        async = defaultAsync;
        timeoutConst = timeout2;
        stringOne = site0(maskB, keyA ^ asyncBit);
        resultOne = maskC;
        stringTwo = site1(maskD, keyB ^ resultNone);
        maskOne = resultBlocked;
        shiftOne = shiftA;
        stringThree = site2(keyC & shiftB, keyH);
        defaultOne = keyI;
        shiftThree = shiftC;
    }

    /**
     * Looks up a static method of this class by the name built from the byte array and a
     * descriptor from StringDecoder7. It adapts that method to the requested type with asType and
     * wraps it in a MutableCallSite; a lookup failure becomes a RuntimeException naming name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CodeConstants.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 34, 66), CodeConstants.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 34, 66) + name + StringDecoder7.A("", (byte) 34, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @SuppressWarnings("unused")
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the slot is null, so if two threads link at once, both
         * return the winner's Linkage.
         */
        static Linkage keep(int site, Object value, LinkageError error) {
            Linkage fresh = new Linkage(value, error);
            cells.compareAndSet(site, null, fresh);
            return cells.get(site);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals internal[2]; Errors pass through, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle p, Object... internal) {
            try {
                Object result = p.invokeWithArguments(internal);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(internal[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error internalError) {
                throw internalError;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... internal) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) internal[2]).invoke(bootstrap.invokeWithArguments(internal));
            } catch (Error internalError) {
                throw internalError;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error,
         * defaulting to IncompatibleClassChangeError, so a causeless NoSuchMethodException becomes
         * a NoSuchMethodError caused by itself.
         */
        static LinkageError failure(ReflectiveOperationException caught) {
            if (caught.getCause() instanceof LinkageError) return (LinkageError) caught.getCause();
            LinkageError upgraded = new IncompatibleClassChangeError(caught.getMessage());
            if (caught instanceof IllegalAccessException) upgraded = new IllegalAccessError(caught.getMessage());
            if (caught instanceof NoSuchMethodException) upgraded = new NoSuchMethodError(caught.getMessage());
            if (caught instanceof NoSuchFieldException) upgraded = new NoSuchFieldError(caught.getMessage());
            upgraded.initCause(caught.getCause() == null ? caught : caught.getCause());
            return upgraded;
        }

        /**
         * The cast to T is erased, so any throwable, checked or not, leaves a method that declares
         * none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * Slot 1 holds a handle to the static method found by the given name with type0's signature; a
     * reflective failure is stored as a LinkageError and rethrown on every call.
     */
    private static MethodHandle handle0() {
        Linkage site = Linkage.cells.get(1);
        if (site == null) try {
            site = Linkage.keep(1, MethodHandles.lookup().findStatic(CodeConstants.class, "", type0()), null);
        } catch (ReflectiveOperationException linkFail) {
            site = Linkage.keep(1, null, Linkage.failure(linkFail));
        } catch (LinkageError ignored) {
            site = Linkage.keep(1, null, ignored);
        }
        return (MethodHandle) site.get();
    }

    /**
     * Matches bootstrap's shape, (Lookup, String, MethodType) returning Object, which Linkage.site
     * invokes.
     */
    private static MethodType type0() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * (int, long) returning String is the exact type that Linkage.site checks and that invokeExact
     * requires of each site's target.
     */
    private static MethodType type1() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Slot 0 is linked on first use and reused after that; whatever the target throws is rethrown
     * unchanged by Linkage.pass.
     */
    private static String site0(int index, long key) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                site = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError callFail) {
                site = Linkage.keep(0, null, callFail);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable doFail) {
            throw Linkage.pass(doFail);
        }
    }

    /**
     * Uses slot 2 because slot 1 belongs to handle0.
     */
    private static String site1(int index, long key) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError callFail) {
                site = Linkage.keep(2, null, callFail);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable doFail) {
            throw Linkage.pass(doFail);
        }
    }

    /**
     * Uses slot 3, the last of the four cells.
     */
    private static String site2(int index, long key) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError callFail) {
                site = Linkage.keep(3, null, callFail);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable doFail) {
            throw Linkage.pass(doFail);
        }
    }
}
