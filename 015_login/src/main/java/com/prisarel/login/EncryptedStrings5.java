/*
 * Builds a login module whose three constructor strings are produced at class load time, by way of
 * linked call sites, from a table of Base64 cipher text. The static initializer runs first: it
 * fills constants42, derives the key fields, sizes the two string arrays and fills
 * encryptedStrings21. Each decodeString method links a MutableCallSite once through
 * bootstrapHandle and the bootstrap method, then invokes its target with an index and a long key.
 * decryptString33 turns one table entry into text with a DES key built from that long, and caches
 * the result per index. CallSiteLinker keeps each linked site, or the error from linking it, in a
 * shared atomic array.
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

/**
 * Every static field is set by the static initializer before the constructor can run, so the
 * constructor's decodeString calls see ready tables.
 */
public class EncryptedStrings5
extends LoginAbstractModule {
    /**
     * Length of decryptedStrings12; it is set from the same expression as encryptedStringCount4.
     */
    static int decryptedStringCount3;
    /**
     * Per-index cache of decrypted text; a null slot means that index has not been decrypted yet.
     */
    static String[] decryptedStrings12;
    static int encryptedStringCount4;
    /**
     * Base64 cipher text, indexed the same way as decryptedStrings12.
     */
    static String[] encryptedStrings21;
    /**
     * keyA, keyB and keyC are the index arguments passed to decodeString0, decodeString1 and
     * decodeString2.
     */
    static int keyA;
    static int keyB;
    static int keyC;
    /**
     * keyD to keyH are bit-reversed literals; the constructor XORs them in pairs to form the long
     * key for each decode call.
     */
    static long keyD;
    static long keyE;
    static long keyF;
    static long keyG;
    static long keyH;
    /**
     * Shared small integers for array indexes, loop bounds, shift counts and the cipher mode;
     * initConstants49 fills them.
     */
    static int[] constants42;
    /**
     * Seed that initEncryptedStrings7 combines with the same mask that decryptString33 applies.
     */
    static long seed;

    /**
     * Because keyD and keyF reverse the same literal, as do keyE and keyG, decodeString0 and
     * decodeString1 receive the same long key and differ only in their index.
     */
    public EncryptedStrings5(nLogin login) {
        super(login, LoginConstants3.MODULE_NAME, EncryptedStrings5.decodeString0(keyA, keyD ^ keyE), EncryptedStrings5.decodeString1(keyB, keyF ^ keyG), EncryptedStrings5.decodeString2(keyC, keyH), null);
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString33(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x60 and a fixed mask before any key bytes are taken from
        // it.
        key = key ^ 0x60L ^ 0x85270ABAE722AD6FL;
        // Only the first request for an index runs the cipher; every later request returns the
        // cached string.
        if (decryptedStrings12[index] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u0125\u0127\u0136\u0113\u0128\u0128\u012a\u0117\u0139\u0135\u012e\u013f\u0122\u013e\u0150\u0154\u0155\u015b\u0161\u015b", (byte)49, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u048c\u048e\u049d", (byte)49, 68));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0818\u0802\u081f\u0818\u081f\u0818\u0805\u0818\u0818\u080b\u0815\u080d\u080d\u081d\u0822", (byte)49, 68));
            }
            "".length();
            if (-StringDecoder7.A("\u0101", (byte)49, 65).length() > 0) {
                return null;
            }
            // Builds the DES key bytes from the high bits of the shifted key.
            byte[] keyBytes = new byte[constants42[6]];
            keyBytes[constants42[0]] = (byte)(key >>> constants42[7]);
            int i = constants42[4];
            while (i < constants42[6]) {
                keyBytes[i] = (byte)(key << i * constants42[6] >>> constants42[7]);
                ++i;
                "".length();
                if (-StringDecoder7.A("\u0101\u0102\u0103", (byte)49, 65).length() >= 0) {
                    return null;
                }
            }
            // The IV is an all-zero array of the same length as the key bytes. constants42[8] is
            // passed as the cipher mode.
            cipher.init(constants42[8], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants42[6]]));
            // The entry at index must already hold Base64 text written by initEncryptedStrings7.
            // Decoding null or malformed Base64 throws instead of caching anything.
            decryptedStrings12[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings21[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings12[index];
    }

    /**
     * Fills the nine slots from constant expressions and from lengths of StringDecoder7 results,
     * so the values depend on StringDecoder7. This must run before any other static member reads
     * constants42.
     */
    static void initConstants49() {
        constants42 = new int[9];
        EncryptedStrings5.constants42[0] = (0x1b ^ 0x5d) & ~(0xf3 ^ 0xb5);
        EncryptedStrings5.constants42[1] = ~0x60fa & 0xe0fa;
        EncryptedStrings5.constants42[2] = 0x5a ^ 0x74;
        EncryptedStrings5.constants42[3] = -StringDecoder7.D("\u045c", (byte)45, 68).length();
        EncryptedStrings5.constants42[4] = StringDecoder7.B("\u00f9", (byte)45, 66).length();
        EncryptedStrings5.constants42[5] = -(-(~0x1111 & 0x7f5f) & (~0x1030 & 0x40007e7d));
        EncryptedStrings5.constants42[6] = 0x27 ^ 0x2f;
        EncryptedStrings5.constants42[7] = 0x96 ^ 0xae;
        EncryptedStrings5.constants42[8] = StringDecoder7.E("\u0509\u050a", (byte)45, 69).length();
    }

    // Fills the table of encrypted strings that decryptString33 reads.
    static void initEncryptedStrings7() {
        try {
            // The seed is set here rather than in its declaration, so it is ready before the key
            // below is derived from it.
            seed = -6277506849768121023L;
            long key = EncryptedStrings5.seed ^ 0x85270ABAE722AD6FL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u052a\u052c\u053b\u0518\u052d\u052d\u052f\u051c\u053e\u053a\u0533\u0544\u0527\u0543\u0555\u0559\u055a\u0560\u0566\u0560", (byte)42, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u052a\u052c\u053b", (byte)42, 69));
            // The key bytes are built the same way as in decryptString33, but from seed XOR mask,
            // without the extra 0x60.
            byte[] keyBytes = new byte[EncryptedStrings5.constants42[6]];
            keyBytes[EncryptedStrings5.constants42[0]] = (byte)(key >>> EncryptedStrings5.constants42[7]);
            int i = EncryptedStrings5.constants42[4];
            while (i < EncryptedStrings5.constants42[6]) {
                keyBytes[i] = (byte)(key << i * EncryptedStrings5.constants42[6] >>> EncryptedStrings5.constants42[7]);
                ++i;
                "".length();
                if (null != null) {
                    return;
                }
            }
            cipher.init(EncryptedStrings5.constants42[8], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[EncryptedStrings5.constants42[6]]));
            // step runs from constants42[0] up to constants42[4]. Each value selects a switch case
            // that writes entries into encryptedStrings21. A value with no case, such as 3, falls
            // to default and writes nothing.
            int count = EncryptedStrings5.constants42[4];
            int step = EncryptedStrings5.constants42[0];
            while (step < count) {
                switch (step) {
                    case 0: {
                        EncryptedStrings5.encryptedStrings21[EncryptedStrings5.constants42[0]] = StringDecoder7.D("\u049e\u04a6\u048d\u0488\u0483\u04a1\u049c\u046e\u04a1\u0486\u04a9\u048f\u04b6\u04a6\u04af\u0494\u0486\u0490\u04ae\u0496\u04be\u0499\u0486\u0487", (byte)42, 68);
                        EncryptedStrings5.encryptedStrings21[EncryptedStrings5.constants42[4]] = StringDecoder7.B("\u0115\u0106\u0107\u0126\u013b\u0140\u014a\u0105\u0122\u013f\u0126\u011b", (byte)42, 66);
                        EncryptedStrings5.encryptedStrings21[EncryptedStrings5.constants42[8]] = StringDecoder7.D("\u0496\u046d\u04ae\u049f\u048f\u0481\u04a5\u04ad\u04ae\u04b4\u04b0\u047b", (byte)42, 68);
                        "".length();
                        if (StringDecoder7.A("\u00f3\u00f4\u00f5", (byte)42, 65).length() != StringDecoder7.B("\u00f3\u00f4\u00f5", (byte)42, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        EncryptedStrings5.encryptedStrings21[EncryptedStrings5.constants42[0]] = StringDecoder7.C("\u049e\u04a6\u048d\u0488\u0483\u04a1\u049c\u046e\u04a1\u0486\u04a8\u04aa\u04b9\u04b3\u0486\u0496\u04a9\u0479\u048c\u049e\u04a0\u0499\u0486\u0487", (byte)42, 67);
                        EncryptedStrings5.encryptedStrings21[EncryptedStrings5.constants42[4]] = StringDecoder7.C("\u04a3\u0467\u0483\u0467\u04ad\u04a3\u047d\u048b\u0492\u0482\u0475\u0489\u04ae\u04b0\u04b5\u04aa\u0476\u04ae\u04b4\u04aa\u04b5\u0499\u0486\u0487", (byte)42, 67);
                        EncryptedStrings5.encryptedStrings21[EncryptedStrings5.constants42[8]] = StringDecoder7.D("\u049a\u04aa\u0482\u0487\u04ac\u0479\u049a\u048a\u0471\u046c\u04ac\u047b", (byte)42, 68);
                        "".length();
                        if (-(0x39 ^ 0x3d) >= 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        EncryptedStrings5.encryptedStrings21[EncryptedStrings5.constants42[0]] = StringDecoder7.E("\u0548\u055c\u053d\u0533\u052b\u0563\u0563\u052f\u0563\u0538\u055b\u0563\u0542\u0557\u053a\u0525\u0537\u056e\u0568\u053e\u056f\u0562\u0539\u053a", (byte)42, 69);
                        "".length();
                        if ((0x36 ^ 0x32) <= StringDecoder7.F("\u0506\u0507", (byte)42, 70).length()) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        EncryptedStrings5.encryptedStrings21[EncryptedStrings5.constants42[0]] = StringDecoder7.E("\u0534\u0560\u051b\u0551\u053e\u0538\u0543\u0556\u052f\u0521\u055b\u052e", (byte)42, 69);
                        break;
                    default:
                        break;
                }
                ++step;
                "".length();
                if (-(0x37 ^ 0x20 ^ (3 ^ 0x10)) >= 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.A("\u00f3", (byte)42, 65).length() == -StringDecoder7.F("\u0506", (byte)42, 70).length()) {
                return;
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static {
        EncryptedStrings5.initConstants49();
        keyA = Integer.reverse(EncryptedStrings5.constants42[0]);
        keyD = Long.reverse(-9026693570617440491L);
        keyE = Long.reverse(432345564227567616L);
        keyB = Integer.reverse(Integer.MIN_VALUE);
        keyF = Long.reverse(-9026693570617440491L);
        keyG = Long.reverse(432345564227567616L);
        keyC = (EncryptedStrings5.constants42[1] >>> EncryptedStrings5.constants42[2] | EncryptedStrings5.constants42[1] << (EncryptedStrings5.constants42[2] ^ EncryptedStrings5.constants42[3]) + EncryptedStrings5.constants42[4]) & EncryptedStrings5.constants42[3];
        keyH = Long.reverse(-8882578382541584619L);
        // Both counts come from reversing the same constant, so the cache and the cipher-text
        // table have equal length and share indexes.
        decryptedStringCount3 = Integer.reverse(EncryptedStrings5.constants42[5]);
        encryptedStringCount4 = Integer.reverse(EncryptedStrings5.constants42[5]);
        decryptedStrings12 = new String[decryptedStringCount3];
        encryptedStrings21 = new String[encryptedStringCount4];
        EncryptedStrings5.initEncryptedStrings7();
    }

    // Bootstrap for the string call sites; looked up by name in bootstrapHandle.
    private static Object _1750760100(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings5.class, StringDecoder7.A("\u00dc\u00e1\u00e5\u00e8\u00e5\u00e8\u00ee\u00eb\u00ee\u00eb\u00ec", (byte)24, 65), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0425\u0447\u0449\u0429\u044d\u046c\u0464\u047a\u0466\u0435\u0473\u0469\u0477\u0471\u043a\u045f\u0481\u0480\u0478\u047e\u0478\u044d", (byte)24, 68), EncryptedStrings5.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.B("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u047f\u0469\u0486\u047f\u0486\u047f\u046c\u047f\u047f\u0472\u047c\u0474\u0474\u0484\u0489\u0109", (byte)24, 66)).append(string).append(StringDecoder7.D("\u0437", (byte)24, 68)).append(methodType.toString()).toString(), exception);
        }
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * On first use this links cell 0 by running the bootstrap with a lookup, a name string and
     * decodeType, and stores either the site or the LinkageError. It then calls the site's target
     * with invokeExact, which needs the exact (int, long)String type that site() has checked.
     */
    private static String decodeString0(int index, long key) {
        MethodHandle methodHandle;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            CallSiteLinker callSiteLinker2;
            try {
                callSiteLinker2 = CallSiteLinker.keep(0, CallSiteLinker.site(EncryptedStrings5.bootstrapHandle(), MethodHandles.lookup(), "1370344612", EncryptedStrings5.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker2 = CallSiteLinker.keep(0, null, linkageError);
            }
            callSiteLinker = callSiteLinker2;
        }
        try {
            methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Whatever the target throws, including a stored LinkageError from get, propagates
            // unwrapped through pass.
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Caches the linked call sites and bootstrap handle, or the error from linking them.
    private static final class CallSiteLinker {
        /**
         * Cells 0, 2 and 3 hold the call sites of decodeString0, decodeString1 and decodeString2;
         * cell 1 holds the bootstrap method handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        /**
         * compareAndSet lets only the first writer store into a cell. Racing threads all read back
         * that same entry, and a later failure never replaces an earlier success.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, linkageError));
            return CallSiteLinker.cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a cell that failed to link keeps
         * failing without retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] must be the requested MethodType; the result is accepted only if it is a
         * CallSite whose target has exactly that type. Errors pass through as they are, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * This needs a handle taking at least two parameters, the first a Lookup. The value it
         * returns is cast through an identity handle for the Class in arguments[2].
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * type picks the error type, with later checks overriding the default. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message
         * and that exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Cell 1 caches the handle to _1750760100. A ReflectiveOperationException from the lookup is
     * converted with failure, so every outcome is stored as either a handle or a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            CallSiteLinker callSiteLinker2;
            try {
                Object handle = MethodHandles.lookup().findStatic(EncryptedStrings5.class, "_1750760100", EncryptedStrings5.bootstrapType());
                callSiteLinker2 = CallSiteLinker.keep(1, handle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker2 = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker2 = CallSiteLinker.keep(1, null, linkageError);
            }
            callSiteLinker = callSiteLinker2;
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape that findStatic needs to locate _1750760100.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The (int, long)String type shared by the three decodeString methods and checked against each
     * linked target.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same flow as decodeString0, but with cell 2 and its own name string.
     */
    private static String decodeString1(int index, long key) {
        MethodHandle methodHandle;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            CallSiteLinker callSiteLinker2;
            try {
                callSiteLinker2 = CallSiteLinker.keep(2, CallSiteLinker.site(EncryptedStrings5.bootstrapHandle(), MethodHandles.lookup(), "-332340644", EncryptedStrings5.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker2 = CallSiteLinker.keep(2, null, linkageError);
            }
            callSiteLinker = callSiteLinker2;
        }
        try {
            methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same flow as decodeString0, but with cell 3 and its own name string.
     */
    private static String decodeString2(int index, long key) {
        MethodHandle methodHandle;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            CallSiteLinker callSiteLinker2;
            try {
                callSiteLinker2 = CallSiteLinker.keep(3, CallSiteLinker.site(EncryptedStrings5.bootstrapHandle(), MethodHandles.lookup(), "1415046704", EncryptedStrings5.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker2 = CallSiteLinker.keep(3, null, linkageError);
            }
            callSiteLinker = callSiteLinker2;
        }
        try {
            methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
}
