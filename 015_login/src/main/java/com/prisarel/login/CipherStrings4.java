/*
 * Builds a login module whose four constructor strings are kept as Base64 ciphertext and decrypted
 * on first use. The static block runs first: it fills constants13, derives the int and long key
 * fields from it and from literals, sizes decodedStrings and encodedStrings, then calls
 * initEncodedStrings to load the ciphertexts. The constructor fetches each string through
 * linkedString0 to linkedString3, which link a MutableCallSite once through the _1373604964
 * bootstrap, cache it in CallSiteLinker.cells, and invoke its (int, long) String target.
 * decryptString15 turns a long into a DES key, decrypts encodedStrings[n] and caches the text in
 * decodedStrings[n].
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

public class CipherStrings4
extends LoginAbstractModule {

    static int encodedCount;
    static int intKeyA;
    static long longKeyA;
    static long longKeyB;
    static long longKeyC;
    static long longKeyD;
    static int[] constants13;
    static int decodedCount;
    static int intKeyB;
    static long longKeyE;
    static long longKeyF;
    static int intKeyE;
    static long longKeyG;
    static int intKeyD;
    static int intKeyC;
    static String[] decodedStrings;
    static long longKeyH;
    static String[] encodedStrings;

    /**
     * Returns the cached text when decodedStrings[n] is set, so only the first call per index pays
     * for cipher setup. A bad index throws ArrayIndexOutOfBoundsException; a wrong key usually
     * fails in doFinal with BadPaddingException.
     */
    private static String decryptString15(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key material is the caller's long XORed with 0x2D and the same 64-bit constant
        // that initEncodedStrings XORs with longKeyB.
        long l2 = l ^ 0x2DL ^ 0x34B989744FEF619EL;
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("\u0507\u0509\u0518\u04f5\u050a\u050a\u050c\u04f9\u051b\u0517\u0510\u0521\u0504\u0520\u0532\u0536\u0537\u053d\u0543\u053d", (byte) 90, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u0507\u0509\u0518", (byte) 90, 67));
            } catch (Exception exception) {
                // Any failure to get the cipher or key factory becomes an unchecked
                // RuntimeException, so the method never goes on without both objects.
                throw new RuntimeException(StringDecoder7.B("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u04ec\u050e\u04e6\u04f9\u0507\u0502\u0509\u0500\u050a\u050a\u0512\u04f2", (byte) 90, 66));
            }
            "".length();
            if (StringDecoder7.C("\u04e3", (byte) 90, 67).length() > StringDecoder7.F("\u0536", (byte) 90, 70).length()) {
                return null;
            }
            // Expands the long key into the DES key bytes
            byte[] byArray = new byte[constants13[9]];
            byArray[constants13[0]] = (byte)(l2 >>> constants13[10]);
            int n2 = constants13[8];
            // constants13[9] is 0x6C ^ 0x64 = 8 and constants13[10] is 0x7C ^ 0x44 = 56. Each step
            // therefore shifts byte n of l2 to the top and keeps those 8 bits, producing the eight
            // big-endian bytes of l2, which DESKeySpec needs as its 8-byte key.
            while (n2 < constants13[9]) {
                byArray[n2] = (byte)(l2 << n2 * constants13[9] >>> constants13[10]);
                ++n2;
                "".length();
                if (StringDecoder7.F("\u0536\u0537", (byte) 90, 70).length() == StringDecoder7.D("\u04e3\u04e4", (byte) 90, 68).length()) continue;
                return null;
            }
            // The cipher mode comes from constants13[11], and the IV is a fresh array of
            // constants13[9] (8) bytes to match the DES block size.
            cipher.init(constants13[11], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constants13[9]]));
            // The ciphertext is Base64-decoded before decryption, and the plaintext bytes are read
            // as UTF-8. The result is stored so later calls for the same n skip this branch.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    static void initConstants17() {
        // Must run before anything else in the static block, because every key field, both array
        // sizes and the key expansion loops read from constants13.
        constants13 = new int[13];
        CipherStrings4.constants13[0] = (47 + 39 - -5 + 36 ^ (0xb ^ 0x3a)) & (0x4d ^ 0x13 ^ (0x95 ^ 0x85) ^ -StringDecoder7.B("\u00a7", (byte) 4, 66).length());
        // Worked value: ~0x5056 & 0x7EDF is 0x2E89 and ~0x5056 & 0x20007EDE is 0x20002E88. The
        // negated first value ANDed with the second leaves 0x20000000.
        CipherStrings4.constants13[1] = -(~0x5056 & 0x7edf) & (~0x5056 & 0x20007ede);
        CipherStrings4.constants13[2] = 0x96 ^ 0x8b;
        CipherStrings4.constants13[3] = ~0x21c & 0x4000021c;
        CipherStrings4.constants13[4] = -StringDecoder7.C("\u03e1", (byte) 4, 67).length();
        CipherStrings4.constants13[5] = -(~0x528d & 0x4000528d);
        // Worked value: the two masked terms are 0x16B8 and 0x1EB7, and -0x16B8 & 0x1EB7 is
        // 0x0800, or 2048.
        CipherStrings4.constants13[6] = -(~0x2840 & 0x3ef8) & (~0x4108 & 0x5fbf);
        CipherStrings4.constants13[7] = 0xea ^ 0x83;
        CipherStrings4.constants13[8] = StringDecoder7.E("\u04e0", (byte) 4, 69).length();
        CipherStrings4.constants13[9] = 0x60 ^ 0xc ^ (0x1d ^ 0x79);
        CipherStrings4.constants13[10] = 0x23 ^ 0x5f ^ (0xcf ^ 0x8b);
        CipherStrings4.constants13[11] = StringDecoder7.B("\u00a7\u00a8", (byte) 4, 66).length();
        CipherStrings4.constants13[12] = StringDecoder7.A("\u00a7\u00a8\u00a9", (byte) 4, 65).length();
    }

    /**
     * Acts as the bootstrap for every linked string: it ignores the requested name and links a
     * fixed static method whose name and descriptor come from StringDecoder7, adapting it to
     * methodType with asType. The name and type arguments appear only in the failure message.
     */
    static Object _1373604964(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherStrings4.class, StringDecoder7.E("\u0515\u051e\u0516\u0517\u0519\u051b\u051c\u0523\u0520\u0525", (byte) 40, 69), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00f7\u0119\u011b\u00fb\u011f\u013e\u0136\u014c\u0138\u0107\u0145\u013b\u0149\u0143\u010c\u0131\u0153\u0152\u014a\u0150\u014a\u011f", (byte) 40, 66), CipherStrings4.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Wraps any lookup or adaptation failure with the requested name and type, so a
            // linking error shows which call site failed.
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.C("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u07e6\u0808\u07e0\u07f3\u0801\u07fc\u0803\u07fa\u0804\u0804\u080c\u07ec\u0484", (byte) 40, 67)).append(string).append(StringDecoder7.F("\u051e", (byte) 40, 70)).append(methodType.toString()).toString(), exception);
        }
    }

    public CipherStrings4(nLogin login) {
        // Each call links its call site on first use. intKeyE works out to 1 and intKeyD to 3. The
        // three XOR pairs used for the first, second and fourth strings reverse the same two
        // literals, so they pass one shared long.
        super(login, LoginConstants.DEFAULT, CipherStrings4.linkedString0(intKeyB, longKeyF ^ longKeyE), CipherStrings4.linkedString1(intKeyE, longKeyG ^ longKeyH), CipherStrings4.linkedString2(intKeyC & intKeyA, longKeyC), CipherStrings4.linkedString3(intKeyD, longKeyD ^ longKeyA));
    }

    static void initEncodedStrings() {
        try {
            // longKeyB is set here rather than in the static block, so it holds this literal only
            // once this method has run.
            CipherStrings4.longKeyB = 971901922471426621L;
            long l = longKeyB ^ 0x34B989744FEF619EL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u0509\u050b\u051a\u04f7\u050c\u050c\u050e\u04fb\u051d\u0519\u0512\u0523\u0506\u0522\u0534\u0538\u0539\u053f\u0545\u053f", (byte) 9, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0509\u050b\u051a", (byte) 9, 70));
            // Uses the same key expansion as decryptString15: eight big-endian bytes of l in a DES
            // key.
            byte[] byArray = new byte[constants13[9]];
            byArray[constants13[0]] = (byte)(l >>> constants13[10]);
            int n = constants13[8];
            while (n < constants13[9]) {
                byArray[n] = (byte)(l << n * constants13[9] >>> constants13[10]);
                ++n;
                "".length();
                if (-StringDecoder7.B("\u00b1", (byte) 9, 66).length() != ((0x41 ^ 0x62) & ~(0x1c ^ 0x3f))) continue;
                return;
            }
            cipher.init(constants13[11], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constants13[9]]));
            int n1 = constants13[8];
            int n2 = constants13[0];
            // Walks n2 from constants13[0] up to constants13[8]. Each case writes Base64
            // ciphertexts into encodedStrings slots, and a case that runs after another overwrites
            // any slot the two share. Values of n2 with no case fall through to default and leave
            // the array unchanged.
            while (n2 < n1) {
                switch (n2) {
                    case 0: {
                        encodedStrings[constants13[0]] = StringDecoder7.C("\u0445\u0428\u0435\u0420\u0439\u0447\u040b\u0406\u043a\u042f\u0424\u040d\u0455\u0432\u044e\u0446\u0459\u042f\u0415\u0458\u0427\u044c\u0423\u0424", (byte) 9, 67);
                        encodedStrings[constants13[8]] = StringDecoder7.B("\u00f8\u00c2\u00f9\u00cd\u00d9\u00c5\u010d\u00ca\u010c\u0106\u00d3\u00d9", (byte) 9, 66);
                        encodedStrings[constants13[11]] = StringDecoder7.B("\u0108\u00f7\u00e9\u00c3\u00d7\u00d7\u00eb\u010a\u00de\u00ff\u00fe\u00d9", (byte) 9, 66);
                        encodedStrings[constants13[12]] = StringDecoder7.B("\u00db\u00c4\u00ed\u00f9\u00e7\u00c6\u00d0\u0102\u00ed\u0105\u0112\u00d9", (byte) 9, 66);
                        "".length();
                        if (StringDecoder7.B("\u00b1", (byte) 9, 66).length() < StringDecoder7.D("\u03f0", (byte) 9, 68).length()) return;
                        break;
                    }
                    case 1: {
                        encodedStrings[constants13[0]] = StringDecoder7.B("\u0106\u00e9\u00f6\u00e1\u00fa\u0108\u00cc\u00c7\u00fb\u00f0\u00e4\u00e2\u00ea\u0110\u010e\u00f0\u0116\u00e9\u00d2\u0110\u00f3\u00e7\u00e4\u00e5", (byte) 9, 66);
                        encodedStrings[constants13[8]] = StringDecoder7.B("\u00ea\u00fa\u0108\u00fd\u00df\u00ef\u00cb\u00c8\u010e\u00ce\u00d0\u00f3\u0114\u010f\u00ca\u0105\u0105\u010e\u00e7\u011a\u010c\u011d\u00e4\u00e5", (byte) 9, 66);
                        encodedStrings[constants13[11]] = StringDecoder7.B("\u0104\u00de\u00db\u00d5\u00e9\u00ef\u00e4\u00fc\u00d2\u00e6\u00dc\u00e9\u00ea\u00ff\u00f2\u010c\u0119\u00d7\u0118\u00ef\u00f6\u010d\u00e4\u00e5", (byte) 9, 66);
                        encodedStrings[constants13[12]] = StringDecoder7.B("\u00f7\u0107\u00e9\u00ca\u0108\u0110\u00f9\u00c8\u00e4\u0111\u00e4\u00d9", (byte) 9, 66);
                        "".length();
                        if ((0x5c ^ 0x58) < -StringDecoder7.B("\u00b1", (byte) 9, 66).length()) return;
                        break;
                    }
                    case 2: {
                        encodedStrings[constants13[0]] = StringDecoder7.F("\u050d\u04fc\u0538\u0522\u04fc\u052f\u04fe\u053b\u0513\u0520\u053d\u0534\u051e\u054a\u0516\u0526\u0521\u053b\u0539\u0528\u0528\u0531\u0543\u054e\u0555\u0553\u0523\u052f\u0547\u0536\u0526\u0556", (byte) 9, 70);
                        "".length();
                        if ((23 + 71 - -13 + 30 ^ 96 + 55 - 99 + 89) <= -StringDecoder7.A("\u00b1", (byte) 9, 65).length()) return;
                        break;
                    }
                    case 4: 
                        encodedStrings[constants13[0]] = StringDecoder7.A("\u00e4\u00f5\u00ed\u010e\u00ff\u00f8\u00ef\u00db\u0103\u0101\u00ec\u0108\u010a\u010f\u00d2\u011a\u00fa\u00fb\u00f9\u0106\u00d6\u00f7\u00e4\u00e5", (byte) 9, 65);
                        break;
                    default:
                        break;
                }
                ++n2;
                "".length();
                if ((0x98 ^ 0x9c) < -StringDecoder7.C("\u03f0", (byte) 9, 67).length()) return;
            }
            "".length();
            if ((0x54 ^ 0x50) == 0) return;
        }
        catch (Throwable throwable) {
            // Checked exceptions from the cipher setup leave the static initializer unwrapped
            // through rethrow instead of being declared.
            throw CipherStrings4.rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw before the call.
        throw (T) throwable;
    }

    /**
     * Uses cell 0 of CallSiteLinker.cells. The numeric name is passed as the bootstrap's name
     * argument, which _1373604964 uses only in its error text. A linking failure is cached too, so
     * every later call rethrows the same LinkageError.
     */
    private static String linkedString0(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(CipherStrings4.bootstrapHandle(), MethodHandles.lookup(), "1372476113", CipherStrings4.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly as (int, long) String.
            // CallSiteLinker.site has already checked that the target has stringSiteType.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows the target's own exception, including decryption errors, unchanged to
            // the constructor.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1, which all four linkedString methods share. A failed
     * lookup is turned into the matching LinkageError and stored, so the lookup is never retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CipherStrings4.class, "_1373604964", CipherStrings4.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Must equal _1373604964's declared signature (Lookup, String, MethodType) Object exactly, or
     * findStatic throws NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The call site type every linked string uses. CallSiteLinker.site compares the returned
     * target against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class<?>[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same pattern as linkedString0, using cell 2 and its own name argument.
     */
    private static String linkedString1(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(CipherStrings4.bootstrapHandle(), MethodHandles.lookup(), "-563730105", CipherStrings4.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern as linkedString0, using cell 3. Its int argument is intKeyC & intKeyA, where
     * intKeyC is the reverse of 0x40000000, which is 2.
     */
    private static String linkedString2(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(CipherStrings4.bootstrapHandle(), MethodHandles.lookup(), "-1990290181", CipherStrings4.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern as linkedString0, using cell 4. Its int argument intKeyD is the bit reverse of
     * 0xC0000000, which is 3.
     */
    private static String linkedString3(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(CipherStrings4.bootstrapHandle(), MethodHandles.lookup(), "-945207557", CipherStrings4.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    static {
        CipherStrings4.initConstants17();
        CipherStrings4.intKeyB = Integer.reverse(constants13[0]);
        CipherStrings4.longKeyF = Long.reverse(-4873538335827083600L);
        CipherStrings4.longKeyE = Long.reverse(-5476377146882523136L);
        // Rotates constants13[1] (0x20000000) right by constants13[2] (0x96 ^ 0x8B = 29). The
        // right shift gives 1 and the left shift by 3 overflows to 0, so intKeyE is 1.
        CipherStrings4.intKeyE = constants13[1] >>> constants13[2] | constants13[1] << -constants13[2];
        CipherStrings4.longKeyG = Long.reverse(-4873538335827083600L);
        CipherStrings4.longKeyH = Long.reverse(-5476377146882523136L);
        CipherStrings4.intKeyC = Integer.reverse(constants13[3]);
        CipherStrings4.intKeyA = Integer.reverse(constants13[4]);
        CipherStrings4.longKeyC = Long.reverse(602838811055439536L);
        CipherStrings4.intKeyD = Integer.reverse(constants13[5]);
        CipherStrings4.longKeyD = Long.reverse(-4873538335827083600L);
        CipherStrings4.longKeyA = Long.reverse(-5476377146882523136L);
        // Reversing 0x20000000 moves bit 29 to bit 2, so decodedCount is 4, one slot per
        // constructor string.
        CipherStrings4.decodedCount = Integer.reverse(constants13[1]);
        CipherStrings4.encodedCount = constants13[6] >>> constants13[7] | constants13[6] << (constants13[7] ^ constants13[4]) + constants13[8];
        // Both arrays must exist before initEncodedStrings writes into encodedStrings and before
        // any string is decrypted.
        CipherStrings4.decodedStrings = new String[decodedCount];
        CipherStrings4.encodedStrings = new String[encodedCount];
        CipherStrings4.initEncodedStrings();
    }

    // Holds each lazily linked call site or the error raised while linking it
    private static final class CallSiteLinker {
        /**
         * Five cells: 0, 2, 3 and 4 hold the call sites for linkedString0 to linkedString3, and 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet lets only the first value stored in a cell win when threads race. The
         * method returns the cell's current content, so every racing caller gets the same value or
         * the same error.
         */
        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the stored LinkageError, so a cell that failed once keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The array holds the bootstrap arguments (lookup, name, type), so objectArray[2] is the
         * requested MethodType. Errors propagate as they are, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters and Lookup first. It then invokes the
         * handle and passes the result through an identity handle for the class in objectArray[2],
         * which rejects a result of the wrong type.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Prefers a LinkageError already set as the cause. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts, and any other kind to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            LinkageError error = incompatibleClassChangeError;
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Keeps the deepest available reason as the cause: the exception's own cause if
            // present, otherwise the exception itself.
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
