/*
 * Decrypts a table of seven Base64-encoded ciphertexts into the public label constants while the
 * class initializes. The static block sets the salt fields and fills encodedStrings. Then each
 * label initializer calls a resolve method, which links a call site through a bootstrap handle
 * once, caches it, and invokes its target with a slot index and a salt. Method a decrypts the slot
 * with a key derived from the salt and memoizes the text in decodedCache. Field order matters: the
 * keys and the encoded table must exist before the label initializers run.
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

public class DesStringDecoder {

    // Looked up by name from bootstrapCallSite.
    private static String a(int id, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x27L ^ 0x407e796bbf1554a8L;
        // The check and the write are not synchronized, so concurrent first calls may each
        // decrypt. Decryption is deterministic, so the later write stores the same text again.
        if (decodedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or the key factory becomes an unchecked exception
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x11, 68));
            }
            // Splits the 64-bit key into eight bytes, most significant first. b[i] is (key << 8i)
            // >>> 56, so a key of 0x0102030405060708 yields {1,2,3,4,5,6,7,8} for DESKeySpec.
            byte[] b = new byte[8];
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is a fixed eight-byte array of zeros, so the same salt and ciphertext give
            // the same plaintext on every call.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded before decryption and the result is read as UTF-8.
            // A null entry in encodedStrings makes the Base64 decoder throw a NullPointerException
            // here.
            decodedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedCache[id];
    }

    /**
     * Set inside initEncodedStrings, where it is XORed with the same constant that a uses to build
     * the key bytes.
     */
    private static long dataKey;
    /**
     * These are salts the label initializers pass to the resolve methods. Each is the bit-reversed
     * form of one of three literals. So keyA, keyC, keyF and keyJ are equal, keyB, keyG and keyI
     * are equal, and keyD, keyE and keyH are equal.
     */
    private static long keyA;
    private static long keyB;
    private static long keyC;
    private static long keyD;
    private static long keyE;
    private static long keyF;
    private static long keyG;
    private static long keyH;
    private static long keyI;
    private static long keyJ;

    /**
     * Both arrays have seven slots. 0xe000 >>> 13 is 7 and 0xe000 << 19 overflows to 0, so the OR
     * gives 7. The cache is indexed in step with encodedStrings.
     */
    private static final String[] decodedCache = new String[0xe000 >>> 0xd | 0xe000 << ~0xd + 0x1];
    /**
     * The right shift by 75 uses 75 & 31 = 11, so 0x3800 >>> 11 is 7. The left shift by -75 & 31 =
     * 21 moves every set bit past bit 31, so the size is 7 here too.
     */
    private static final String[] encodedStrings = new String[0x3800 >>> 0x4b | 0x3800 << -0x4b & ~0x0];

    static {
        // Static initializers run in textual order. This block therefore runs after both arrays
        // exist and before the label fields at the end of the class, which need these keys and the
        // filled table.
        keyJ = Long.reverse(4448737947142671225L);
        keyB = Long.reverse(-2757021456650122375L);
        keyH = Long.reverse(-2017612633061982208L);
        keyF = Long.reverse(4448737947142671225L);
        keyA = Long.reverse(4448737947142671225L);
        keyC = Long.reverse(4448737947142671225L);
        keyI = Long.reverse(-2757021456650122375L);
        keyD = Long.reverse(-2017612633061982208L);
        keyG = Long.reverse(-2757021456650122375L);
        keyE = Long.reverse(-2017612633061982208L);
        initEncodedStrings();
    }

    /**
     * Bootstrap handler that resolves a static method of this class by name and descriptor. It
     * adapts the method to the requested type with asType and wraps it in a MutableCallSite. Any
     * lookup or adaptation failure becomes a RuntimeException whose message appends the requested
     * name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DesStringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x2e, 70), DesStringDecoder.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 0x2e, 67) + name + StringDecoder7.B("", (byte) 0x2e, 66) + type.toString(), ex);
        }
    }


    /**
     * Fills slots 0 to 6 of encodedStrings from StringDecoder7 results, preparing a cipher from
     * dataKey with the same byte split and zero IV that a uses. Any Throwable is rethrown
     * unchanged through rethrow, so a failure here aborts the static initializer.
     */
    private static void initEncodedStrings() {
        try {
            dataKey = -7002327255986160229L;
            long key = dataKey ^ 0x407e796bbf1554a8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x23, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x23, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 0x23, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 0x23, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 0x23, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 0x23, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 0x23, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x23, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x23, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 0x23, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 0x23, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 0x23, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 0x23, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 0x23, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x23, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x23, 66);
                        break;
                    default:
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Throws its argument without declaring checked exceptions. The cast to T is erased at
     * runtime, so the compiler lets callers treat any Throwable as unchecked. The return type only
     * allows writing throw rethrow(t); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one entry per slot
     * of the shared cells array. Cell 1 holds the bootstrap handle from BOOT, and cells 0 and 2 to
     * 7 hold the call sites of the seven resolve methods.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static CallSiteCache keep(int cell, Object v, LinkageError e) {
            // compareAndSet stores only into an empty cell, so when threads race the first result
            // wins and every caller gets that stored entry back. A failure is cached exactly like
            // a value.
            cells.compareAndSet(cell, null, new CallSiteCache(v, e));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached linkage error on every call, so a failed link fails the same way each
         * time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals a[2]. That equality is what lets the callers use
         * invokeExact. Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle p, Object... a) {
            try {
                Object r = p.invokeWithArguments(a);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(a[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap taking at least two parameters with a Lookup first. It runs the
         * bootstrap and passes the result through an identity handle of class a[2], which casts it
         * to that class. A result of another class fails the cast and ends up wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle p, Object... a) {
            try {
                if (p.type().parameterCount() < 2
                        || p.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) a[2])
                        .invoke(p.invokeWithArguments(a));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts, and anything else maps to IncompatibleClassChangeError. The
         * new error's cause is the original cause when one exists, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                x = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                x = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                x = new NoSuchFieldError(e.getMessage());
            }

            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Looks up a static method of this class shaped (Lookup, String, MethodType) to Object and
     * caches the handle, or the mapped lookup failure, in cell 1. Later calls return the cached
     * handle or rethrow the cached error.
     */
    private static final MethodHandle BOOT(){
        CallSiteCache c;
        if ((c = CallSiteCache.cells.get(0x1)) == null) {
            try {
                c = CallSiteCache.keep(
                        0x1,
                        MethodHandles.lookup()
                                .findStatic(DesStringDecoder.class, "", BOOT_TYPE()),
                        null);
            } catch (ReflectiveOperationException e) {
                c = CallSiteCache.keep(0x1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0x1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static final MethodType BOOT_TYPE(){
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * Shape of the decoding target, (int, long) to String. It matches the cast-and-invokeExact
     * call in every resolve method, and site rejects a call site whose target has any other type.
     */
    private static final MethodType TYPE_DECODER(){
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Links cell 0 on first use by running the bootstrap with TYPE_DECODER, then invokes the call
     * site's current target with the slot index and salt. A linkage failure is cached, so later
     * calls rethrow it. Exceptions from the target pass through unwrapped.
     */
    private static String resolveFourthLabel(int index, long key){
        CallSiteCache c;
        if ((c = CallSiteCache.cells.get(0x0)) == null) {
            try {
                c = CallSiteCache
                        .keep(0x0, CallSiteCache.site(BOOT(), MethodHandles.lookup(), "", TYPE_DECODER()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0x0, null, e);
            }
        }
        try {
            return (String) ((CallSite) (c.get())).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking and invocation as resolveFourthLabel, using cell 2.
     */
    private static String resolveThirdLabel(int index, long key){
        CallSiteCache c;
        if ((c = CallSiteCache.cells.get(0x2)) == null) {
            try {
                c = CallSiteCache
                        .keep(0x2, CallSiteCache.site(BOOT(), MethodHandles.lookup(), "", TYPE_DECODER()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0x2, null, e);
            }
        }
        try {
            return (String) ((CallSite) (c.get())).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking and invocation as resolveFourthLabel, using cell 3.
     */
    private static String resolveFirstLabel(int index, long key){
        CallSiteCache c;
        if ((c = CallSiteCache.cells.get(0x3)) == null) {
            try {
                c = CallSiteCache
                        .keep(0x3, CallSiteCache.site(BOOT(), MethodHandles.lookup(), "", TYPE_DECODER()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0x3, null, e);
            }
        }
        try {
            return (String) ((CallSite) (c.get())).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking and invocation as resolveFourthLabel, using cell 4.
     */
    private static String resolveDefaultLabel(int index, long key){
        CallSiteCache c;
        if ((c = CallSiteCache.cells.get(0x4)) == null) {
            try {
                c = CallSiteCache
                        .keep(0x4, CallSiteCache.site(BOOT(), MethodHandles.lookup(), "", TYPE_DECODER()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0x4, null, e);
            }
        }
        try {
            return (String) ((CallSite) (c.get())).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking and invocation as resolveFourthLabel, using cell 5.
     */
    private static String resolveFifthLabel(int index, long key){
        CallSiteCache c;
        if ((c = CallSiteCache.cells.get(0x5)) == null) {
            try {
                c = CallSiteCache
                        .keep(0x5, CallSiteCache.site(BOOT(), MethodHandles.lookup(), "", TYPE_DECODER()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0x5, null, e);
            }
        }
        try {
            return (String) ((CallSite) (c.get())).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking and invocation as resolveFourthLabel, using cell 6.
     */
    private static String resolveSecondLabel(int index, long key){
        CallSiteCache c;
        if ((c = CallSiteCache.cells.get(0x6)) == null) {
            try {
                c = CallSiteCache
                        .keep(0x6, CallSiteCache.site(BOOT(), MethodHandles.lookup(), "", TYPE_DECODER()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0x6, null, e);
            }
        }
        try {
            return (String) ((CallSite) (c.get())).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking and invocation as resolveFourthLabel, using cell 7.
     */
    private static String resolveSixthLabel(int index, long key){
        CallSiteCache c;
        if ((c = CallSiteCache.cells.get(0x7)) == null) {
            try {
                c = CallSiteCache
                        .keep(0x7, CallSiteCache.site(BOOT(), MethodHandles.lookup(), "", TYPE_DECODER()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0x7, null, e);
            }
        }
        try {
            return (String) ((CallSite) (c.get())).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * These constants fold to the slot indices used below, because int shift counts are masked to
     * five bits. Here 0x100000 >>> 20 is 1 and the left shift by 12 overflows to 0, so offsetF is
     * 1. Likewise offsetS is 6, offsetI 2, offsetN 4, offsetP 5 and maskK 3. zeroMask is 0, and
     * maskL and allOnes are -1.
     */
    private static final int offsetF = 0x100000 >>> 0x34 | 0x100000 << ~0x34 + 0x1;
    private static final int offsetS = 0x60000000 >>> 0x3c | 0x60000000 << ~0x3c + 0x1;
    private static final int maskL = -0x1 >>> 0x42 | -0x1 << -0x42 & ~0x0;
    private static final int maskK = 0x60000 >>> 0x51 | 0x60000 << ~0x51 + 0x1;
    private static final int offsetN = 0x400 >>> 0xa8 | 0x400 << -0xa8;
    private static final int allOnes = 0xffffffff >>> 0x0 | 0xffffffff << -0x0 & ~0x0;
    private static final int offsetP = 0xa >>> 0x21 | 0xa << -0x21 & ~0x0;
    private static final int offsetI = 0x40000000 >>> 0x1d | 0x40000000 << ~0x1d + 0x1;
    private static final int zeroMask = 0x0 >>> 0x1f | 0x0 << ~0x1f + 0x1;

    /**
     * These initializers run after the static block, so the keys and the encoded table are ready.
     * The indices work out to 0 for fourthLabel, 1 for thirdLabel, 2 for firstLabel, 3 for
     * defaultLabel, 4 for fifthLabel, 5 for secondLabel and 6 for sixthLabel.
     */
    public static final String fourthLabel = resolveFourthLabel(zeroMask & allOnes, keyJ);
    /**
     * keyB ^ keyH equals keyI ^ keyD and keyG ^ keyE, because each pair reverses the same two
     * literals. thirdLabel, secondLabel and sixthLabel therefore share one salt.
     */
    public static final String thirdLabel = resolveThirdLabel(offsetF, keyB ^ keyH);
    public static final String firstLabel = resolveFirstLabel(offsetI, keyF);
    public static final String defaultLabel = resolveDefaultLabel(maskK & maskL, keyA);
    public static final String fifthLabel = resolveFifthLabel(offsetN, keyC);
    public static final String secondLabel = resolveSecondLabel(offsetP, keyI ^ keyD);
    public static final String sixthLabel = resolveSixthLabel(offsetS, keyG ^ keyE);
}
