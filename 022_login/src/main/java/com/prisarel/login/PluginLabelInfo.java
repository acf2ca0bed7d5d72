/*
 * Holds one immutable plugin label record (label, host, token, log level, enabled flag) and builds
 * its toString text by joining the field values with six text fragments that are decrypted at run
 * time. Class initialisation derives the integer and long keys, allocates the two string tables
 * and fills the encoded table through initStrings. Each fragment in toString comes from its own
 * invokeDecryptN helper. That helper links a MutableCallSite once through the bootstrap method c,
 * caches it in a CallSiteCache cell, and calls its target, which decrypts a table entry and
 * memoises it in decodedCache.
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

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok generates a getter per field and a constructor taking label, host, token, kind and
 * enabled in declaration order, so reordering these fields changes the constructor's parameter
 * order without a compile error for same-typed neighbours.
 */
@Getter
@AllArgsConstructor
public class PluginLabelInfo {
    private final String label;
    private final String host;
    private final String token;
    private final LogLevel kind;
    private final boolean enabled;

    /**
     * Base64 cipher text per fragment index, filled once by initStrings; a(int, long) reads the
     * entry at the index it is given.
     */
    private static String[] encodedStrings;
    /**
     * Lazily filled plaintext per index; once an entry is set, later calls for that index return
     * it without decrypting again.
     */
    private static String[] decodedCache;
    private static long stringKeyA;
    private static long stringKeyB;
    private static int stringKeyC;
    private static int stringKeyE;
    private static long stringKeyG;
    private static long stringKeyJ;
    private static int stringKeyK;
    private static long stringKeyM;
    private static int stringKeyN;
    private static long stringKeyP;
    private static int stringKeyQ;
    private static int stringKeyH;
    private static long stringKeyI;
    private static int stringKeyF;
    private static int stringKeyO;
    private static int stringKeyR;
    private static long stringKeyD;
    private static long stringKeyL;
    private static int zeroBits;

    static {
        // Each key is produced by bit-reversing a constant, and toString combines these keys into
        // the index and seed passed to each fragment helper.
        zeroBits = Integer.reverse(0);
        stringKeyB = Long.reverse(749016608220822890L);
        stringKeyC = Integer.reverse(-2147483648);
        stringKeyD = Long.reverse(749016608220822890L);
        stringKeyE = Integer.reverse(1073741824);
        stringKeyF = Integer.reverse(-1);
        stringKeyG = Long.reverse(749016608220822890L);
        stringKeyH = Integer.reverse(-1073741824);
        stringKeyI = Long.reverse(8963582328544607594L);
        stringKeyJ = Long.reverse(8502796096475496448L);
        stringKeyK = Integer.reverse(536870912);
        stringKeyL = Long.reverse(8963582328544607594L);
        stringKeyM = Long.reverse(8502796096475496448L);
        stringKeyN = Integer.reverse(-1610612736);
        stringKeyO = Integer.reverse(-1);
        stringKeyP = Long.reverse(749016608220822890L);
        stringKeyQ = Integer.reverse(1610612736);
        stringKeyR = Integer.reverse(1610612736);
        // Both tables must exist before initStrings runs, because it writes into encodedStrings
        // and a(int, long) reads from both arrays by the same index.
        PluginLabelInfo.decodedCache = new String[stringKeyQ];
        PluginLabelInfo.encodedStrings = new String[stringKeyR];
        initStrings();
    }

    /**
     * The result is the fixed fragments interleaved with label, host, token, kind and enabled,
     * built left to right with string concatenation.
     */
    @Override
    public String toString() {
        String s = "";
        s += invokeDecrypt0(zeroBits, stringKeyB);
        s += this.getLabel();
        s += invokeDecrypt1(stringKeyC, stringKeyD);
        s += this.getHost();
        // stringKeyF is Integer.reverse(-1), which is still all ones, so the AND passes stringKeyE
        // through unchanged.
        s += invokeDecrypt2(stringKeyE & stringKeyF, stringKeyG);
        s += this.getToken();
        s += invokeDecrypt3(stringKeyH, stringKeyI ^ stringKeyJ);
        s += this.getKind();
        s += invokeDecrypt4(stringKeyK, stringKeyL ^ stringKeyM);
        s += this.isEnabled();
        s += invokeDecrypt5(stringKeyN & stringKeyO, stringKeyP);
        return s;
    }

    // Bootstrap for the string call sites; links them to a(int, long), looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is found by name with a descriptor text decoded at run time, and asType
            // adapts it to the requested type so that CallSiteCache.site's type check passes; any
            // lookup failure becomes a RuntimeException that names the requested name and type.
            return new MutableCallSite(lookup.findStatic(PluginLabelInfo.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u049d\u04bf\u04c1\u04a1\u04c5\u04e4\u04dc\u04f2\u04de\u04ad\u04eb\u04e1\u04ef\u04e9\u04b2\u04d7\u04f9\u04f8\u04f0\u04f6\u04f0\u04c5",
                    (byte) 64, 67), PluginLabelInfo.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u0846\u083e\u084b\u0848\u0843\u082e\u0842\u0836\u0846\u082a\u0844\u084c\u0848\u0856\u04ce",
                    (byte) 64, 67) + name + StringDecoder7.E("\u0536", (byte) 64, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Decrypts and memoises the fragment at index, and only the first call for an index uses the
     * seed. A later call with a different seed still returns the cached text.
     */
    private static String a(int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The low byte of the XOR mask only flips the seed's lowest bits, so the key depends on
        // every bit of seed.
        final long keyBits = seed ^ 0x6EL ^ 0x4D59C4C87869E3E8L;
        if (PluginLabelInfo.decodedCache[index] == null) {
            Cipher instance;
            SecretKeyFactory keyFactory;
            // The cipher and the key factory are resolved by algorithm names held as byte arrays.
            // A provider lacking either one turns into a RuntimeException, not a checked
            // exception.
            try {
                instance = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04e6\u04de\u04eb\u04e8\u04e3\u04ce\u04e2\u04d6\u04e6\u04ca\u04e4\u04ec\u04e8\u04f6", (byte) 75, 65));
            }
            // The eight key bytes are keyBits in big-endian order. For example, keyBits
            // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}, because shifting left by i*8 and then
            // right by 56 leaves byte i counted from the top.
            final byte[] key = new byte[8];
            key[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh eight-byte array.
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64 is decoded before decryption, and the plaintext bytes are read as UTF-8. A
            // wrong key usually shows up here as BadPaddingException.
            PluginLabelInfo.decodedCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(PluginLabelInfo.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return PluginLabelInfo.decodedCache[index];
    }

    private static void initStrings() {
        try {
            PluginLabelInfo.stringKeyA = 6250288194169906750L;
            // The key is derived the same way as in a(int, long), and the cipher is initialised
            // for decryption.
            final long keyBits = PluginLabelInfo.stringKeyA ^ 0x4D59C4C87869E3E8L;
            final Cipher instance = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The count variable bounds the loop, and case 0 fills slots 0 to 5, which are the
            // indices the six fragment helpers can reach. encodedStrings must therefore hold at
            // least six entries.
            for (int count = 1, j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        PluginLabelInfo.encodedStrings[0] = StringDecoder7.B("\u014a\u015e\u0162\u0164\u0166\u0194\u0173\u0152\u0194\u0183\u0165\u0157\u0178\u0171\u0193\u0153\u0174\u017c\u0173\u019a\u0180\u0160\u0190\u0182\u0180\u0183\u0185\u0199\u018b\u018c\u019e\u016c", (byte) 75, 66);
                        PluginLabelInfo.encodedStrings[1] = StringDecoder7.B("\u015b\u014d\u015c\u0190\u015d\u014f\u0167\u0184\u018d\u0182\u0156\u0181\u017a\u0156\u017c\u0169\u0155\u017f\u017c\u0192\u01a3\u0191\u0168\u0169", (byte) 75, 66);
                        PluginLabelInfo.encodedStrings[2] = StringDecoder7.C("\u04f7\u04e6\u0501\u04d1\u050a\u04ff\u0506\u04de\u04d1\u04f7\u04ee\u04ea\u050c\u04f6\u04fd\u050d\u04ff\u0500\u04ed\u04fd\u04f1\u04fc\u04e9\u04ea", (byte) 75, 67);
                        PluginLabelInfo.encodedStrings[3] = StringDecoder7.D("\u0500\u04ca\u0503\u04ed\u0508\u04df\u050a\u04e4\u04f1\u04e3\u04d4\u04de", (byte) 75, 68);
                        PluginLabelInfo.encodedStrings[4] = StringDecoder7.C("\u0509\u04e0\u0505\u0508\u04e0\u04f5\u04de\u0517\u04ed\u04e2\u0519\u0504\u050a\u04fd\u04db\u04ee\u050e\u04f1\u04df\u0517\u0523\u04ec\u04e9\u04ea", (byte) 75, 67);
                        PluginLabelInfo.encodedStrings[5] = StringDecoder7.C("\u04c1\u0500\u050f\u050c\u0502\u04f4\u04e8\u0515\u04e2\u04e4\u0503\u04de", (byte) 75, 67);
                        break;
                    }
                    case 1: {
                        PluginLabelInfo.encodedStrings[0] = StringDecoder7.C("\u04cb\u04df\u04e3\u04e5\u04e7\u0515\u04f4\u04d3\u0515\u0504\u04e6\u04d8\u04f9\u04f2\u0514\u04d4\u04f5\u04fd\u04f4\u051b\u0501\u04e4\u051a\u0510\u051d\u0515\u04fb\u04fa\u0527\u050b\u0515\u0529\u04e1\u0528\u04ed\u0508\u0501\u051d\u0522\u0520\u0509\u04ee\u0533\u04fe", (byte) 75, 67);
                        PluginLabelInfo.encodedStrings[1] = StringDecoder7.C("\u04dc\u04ce\u04dd\u0511\u04de\u04d0\u04e8\u0505\u050e\u0503\u04d6\u050d\u0513\u0517\u04eb\u051e\u04d8\u0521\u04da\u04f2\u0501\u04fc\u04e9\u04ea", (byte) 75, 67);
                        PluginLabelInfo.encodedStrings[2] = StringDecoder7.B("\u0176\u0165\u0180\u0150\u0189\u017e\u0185\u015d\u0150\u0176\u016c\u0175\u018c\u016a\u015a\u0195\u017e\u018f\u019a\u0175\u016d\u015a\u016d\u015b\u0174\u01a4\u0161\u0178\u0168\u0184\u016b\u0180", (byte) 75, 66);
                        PluginLabelInfo.encodedStrings[3] = StringDecoder7.B("\u0165\u015d\u018d\u017f\u015b\u0193\u014d\u0195\u0152\u0149\u016e\u0152\u0157\u018e\u018a\u017e\u016b\u0178\u0192\u01a2\u0174\u016b\u0168\u0169", (byte) 75, 66);
                        PluginLabelInfo.encodedStrings[4] = StringDecoder7.B("\u0188\u015f\u0184\u0187\u015f\u0174\u015d\u0196\u016c\u0161\u0199\u017a\u0168\u0156\u016c\u017b\u0173\u0199\u0177\u0180\u0179\u0191\u0168\u0169", (byte) 75, 66);
                        PluginLabelInfo.encodedStrings[5] = StringDecoder7.D("\u04ec\u050a\u04cc\u04eb\u04ee\u04e8\u0508\u04fe\u04f6\u04e8\u04ed\u04de", (byte) 75, 68);
                        break;
                    }
                    case 2: {
                        PluginLabelInfo.encodedStrings[0] = StringDecoder7.F("\u0537\u0582\u054f\u0572\u0551\u0542\u0561\u057b\u0554\u0549\u0545\u054f", (byte) 75, 70);
                        break;
                    }
                    case 4: {
                        PluginLabelInfo.encodedStrings[0] = StringDecoder7.D("\u04ee\u050e\u04fd\u050d\u04e6\u04fd\u04cf\u04e8\u04e7\u050c\u0513\u04de", (byte) 75, 68);
                        break;
                    }
                }
            }
        }
        catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Because of type erasure, the cast to T never checks anything, so t is thrown as is, checked
     * or not. The RuntimeException return type only lets callers write throw sneakyThrow(x), and
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each cell holds either a linked value or the LinkageError from the first failed attempt. A
     * failure is therefore permanent: every later get rethrows the same error instead of retrying.
     */
    private static final class CallSiteCache {
        /**
         * Seven cells: cell 1 holds the bootstrap MethodHandle, and cells 0 and 2 to 6 hold the
         * six fragment call sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final LinkageError error;
        final Object value;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet against null means the first stored entry wins. A thread that loses the
         * race discards its own entry and returns the winner's, so all callers share one value per
         * cell.
         */
        static CallSiteCache keep(final int cell, final Object value, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, linkageError));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The array holds lookup, name and type, in the order the bootstrap expects. The result
         * must be a CallSite whose target type equals array[2] exactly. Errors pass through
         * untouched, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first. Its result is
         * passed through MethodHandles.identity of the class in array[2], which casts it to that
         * type and throws if it does not fit.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError. For example, a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception, while a cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * Rethrows whatever invokeExact raised, including checked exceptions from a(int, long),
         * without wrapping, using the same erased cast as sneakyThrow.
         */
        static <X extends Throwable> RuntimeException pass(final Throwable t) throws X {
            throw (X) t;
        }

        static {
            cells = new AtomicReferenceArray<>(7);
        }
    }

    /**
     * Links cell 0 on first use and then invokes its target. invokeExact needs the (int, long)
     * arguments and the String cast to match decryptType exactly, or it throws
     * WrongMethodTypeException.
     */
    private static String invokeDecrypt0(int index, long keyQueue) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // The name string reaches c only for its error message. The cell number, not the
                // name, keeps this site apart from the other five.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // Caching the error means every later call fails the same way without trying to
                // link again.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, keyQueue);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Resolves and caches the method handle for c. Renaming c or changing its (Lookup, String,
     * MethodType) to Object signature breaks every fragment helper, and that failure is cached for
     * the lifetime of the class.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginLabelInfo.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * Must match the parameter and return types of a(int, long), since c adapts to this type and
     * site compares against it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Same steps as invokeDecrypt0, but uses cell 2 for the second fragment.
     */
    private static String invokeDecrypt1(int index, long keyQueue) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, keyQueue);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as invokeDecrypt0, but uses cell 3.
     */
    private static String invokeDecrypt2(int index, long keyQueue) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, keyQueue);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as invokeDecrypt0, but uses cell 4.
     */
    private static String invokeDecrypt3(int index, long keyQueue) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, keyQueue);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as invokeDecrypt0, but uses cell 5.
     */
    private static String invokeDecrypt4(int index, long keyQueue) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, keyQueue);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as invokeDecrypt0, but uses cell 6, the last of the seven slots.
     */
    private static String invokeDecrypt5(int index, long keyQueue) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, keyQueue);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
