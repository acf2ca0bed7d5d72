/*
 * Turns encrypted string data into plain strings at run time. The public entry points decrypt and
 * decryptConcat obtain per-site key strings by invoking method handles that are linked lazily
 * through a bootstrap method, and they combine those strings with the input through
 * StringCipherCore.digestToString. Linking state lives in CallSiteLinkage, a five-slot atomic
 * array: slot 1 holds the bootstrap handle, and slots 0, 2, 3 and 4 hold the call sites for
 * linkSiteQ, linkSiteG1, linkSiteG2 and linkSiteG3. Separately, initTables and decryptCached index
 * the shared constants10 table, which initConstants57 allocates and fills. decryptCached also
 * reads encryptedTable entries that initTables writes, and keeps each result in decodedCache.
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringDecryptor24 extends StringDecryptor6 {
    private static int qSeedHigh;
    private static int cacheSeedA;
    private static long keySeed;
    private static long gSeedXor;
    private static String[] decryptedCache;
    private static int qMask;
    private static int gMask;
    private static int qIndex;
    private static int unusedSeedB;
    private static long qSeedLow;
    private static long gSeedLow;
    private static String unusedLabel;
    private static String[] encryptedStrings27;
    private static int[] constants52;
    private static int gIndex;

    /**
     * Allocates a fresh 16-entry table, replacing any earlier one, and fills it with values that
     * the key and table code use as array sizes, indices and shift counts. Some entries are plain
     * integer arithmetic. For example, index 11 is 163 ^ 129 ^ (50 ^ 24) = 34 ^ 42 = 8, and index
     * 12 is 40 ^ 125 ^ (223 ^ 178) = 85 ^ 109 = 56. Other entries are lengths, plain or negated,
     * of strings returned by StringDecoder7.
     */
    private static void initConstants57() {
        StringCipherCore.constants10 = new int[16];
        // (0x1D ^ 0x23) is 0x3E and so is (0x14 ^ 0x2A), so masking one by the complement of the
        // other gives 0; index 0 serves as the first key byte and the first table slot.
        StringCipherCore.constants10[0] = (0x1D ^ 0x23) & ~(0x14 ^ 0x2A);
        StringCipherCore.constants10[1] = 0X101F48 & ~0X1F48;
        StringCipherCore.constants10[2] = 165 ^ 138 ^ (184 ^ 131);
        StringCipherCore.constants10[3] = -StringDecoder7.C("\u04f2", (byte) 95, 67).length();
        StringCipherCore.constants10[4] = 0X402D66 & ~0X2D66;
        StringCipherCore.constants10[5] = (7 + 139 - 35 + 72) ^ (81 + 139 - 146 + 120);
        StringCipherCore.constants10[6] = -(-(0X7AE7 & ~0X823) & (0X400072E3 & ~32));
        StringCipherCore.constants10[7] = 28 ^ 50 ^ (153 ^ 151);
        StringCipherCore.constants10[8] = 178 ^ 172 ^ (51 ^ 110);
        StringCipherCore.constants10[9] = (40 ^ 4) + (127 ^ 51) - (198 ^ 162) + (231 ^ 139);
        StringCipherCore.constants10[10] = (135 ^ 148) + (103 + 199 - 250 + 164) - (104 ^ 57) + (255 ^ 180);
        StringCipherCore.constants10[11] = 163 ^ 129 ^ (50 ^ 24);
        StringCipherCore.constants10[12] = 40 ^ 125 ^ (223 ^ 178);
        // Entries 13 to 15 depend on StringDecoder7 output lengths; initTables uses entry 13 as
        // the start of the key-byte loop and as the bound of the table loop, and entry 14 as the
        // Cipher mode.
        StringCipherCore.constants10[13] = StringDecoder7.E("\u053b", (byte) 95, 69).length();
        StringCipherCore.constants10[14] = StringDecoder7.D("\u04f2\u04f3", (byte) 95, 68).length();
        StringCipherCore.constants10[15] = StringDecoder7.D("\u04f2\u04f3\u04f4", (byte) 95, 68)
                .length();
    }

    /**
     * Fetches a key string from the site linked in slot 0, passing the masked high seed and the
     * low seed as its int and long arguments, then hands that string and the caller's input to
     * digestToString. After the first call the linked site is reused.
     */
    public static String decrypt(String string) {
        return StringCipherCore.digestToString(linkSiteQ(StringCipherCore.qSeedHigh & StringCipherCore.qMask,
                StringCipherCore.qSeedLow), string);
    }

    /**
     * Builds the result left to right: string2, then the slot-4 result, then a digest keyed by the
     * slot-2 result whose input is the slot-3 digest of string with string2 appended. Because Java
     * evaluates operands left to right, the sites run in the order G3, G1, G2 on each call.
     * String.valueOf turns a null string2 into the text null in both places it appears.
     */
    public static String decryptConcat(String string, String string2) {
        return String.valueOf(string2)
                + linkSiteG3(StringCipherCore.gIndex, StringCipherCore.gSeedKey ^ StringCipherCore.gSeedXor)
                + StringCipherCore.digestToString(linkSiteG1(StringCipherCore.qIndex & StringCipherCore.gMask,
                        StringCipherCore.gSeedLow),
                        String.valueOf(StringCipherCore.digestToString(linkSiteG2(StringCipherCore.gInnerIndex,
                                StringCipherCore.gInnerSeed), string)) + string2);
    }

    /**
     * Derives an 8-byte DES key from a fixed seed and initialises a Cipher with it, then fills
     * encryptedTable slots through a counted switch. The switch runs n3 from 0 up to, but not
     * including, constants10[13]. Cases 0, 1, 2 and 4 write slots and any other value writes
     * nothing. The cases write overlapping slots, so a later case replaces what an earlier one
     * stored, and the final table depends on how far the loop runs.
     */
    private static void initTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringCipherCore.keySeed = 8691778518151931682L;
        // The seed is XORed with a fixed 64-bit constant; decryptCached mixes its own argument
        // with a related constant before building its key the same way.
        long l = StringCipherCore.keySeed ^ 0xD13C9D69579C1C1DL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u056d\u056f\u057e\u055b\u0570\u0570\u0572\u055f\u0581\u057d\u0576\u0587\u056a\u0586\u0598\u059c\u059d\u05a3\u05a9\u05a3", (byte) 109, 70));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u019d\u019f\u01ae", (byte) 109, 66));
        // spread the seed over the DES key bytes
        byte[] byArray = new byte[StringCipherCore.constants10[11]];
        // With constants10[12] at 56, this takes the top byte of l.
        byArray[StringCipherCore.constants10[0]] = (byte)(l >>> StringCipherCore.constants10[12]);
        int n = StringCipherCore.constants10[13];
        while (n < StringCipherCore.constants10[11]) {
            // With constants10[11] at 8, shifting left by n * 8 and then unsigned right by 56
            // picks byte n counted from the most significant end. For n = 1 it is bits 55 to 48 of
            // l, so the array holds l in big-endian order.
            byArray[n] = (byte)(l << n * StringCipherCore.constants10[11] >>> StringCipherCore.constants10[12]);
            ++n;
            "".length();
            if ((0x2e ^ 0x2a) <= StringDecoder7.A("\u0179\u017a", (byte) 109, 65).length()) {
                return;
            }
        }
        // DESKeySpec takes the first 8 bytes of byArray as the key, the IV is a new array of the
        // same length, and constants10[14] supplies the cipher mode.
        cipher.init(StringCipherCore.constants10[14], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[StringCipherCore.constants10[11]]));
        int n2 = StringCipherCore.constants10[13];
        int n3 = StringCipherCore.constants10[0];
        while (n3 < n2) {
            switch (n3) {
                case 0: {
                    // Case 0 fills four slots, the ones indexed by constants10 entries 0, 13, 14
                    // and 15.
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[0]] = StringDecoder7.D("\u0554\u0573\u055f\u054f\u0548\u0555\u0570\u053c\u0573\u0569\u0547\u0544", (byte) 109, 68);
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[13]] = StringDecoder7.E("\u059a\u055b\u058e\u056d\u058f\u0598\u0584\u0566\u057e\u0575\u057c\u0571", (byte) 109, 69);
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[14]] = StringDecoder7.F("\u059a\u055b\u058e\u056d\u058f\u0598\u0584\u0566\u057e\u0575\u057c\u0571", (byte) 109, 70);
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[15]] = StringDecoder7.E("\u059a\u055b\u058e\u056d\u058f\u0598\u0584\u0566\u057e\u0575\u057c\u0571", (byte) 109, 69);
                    "".length();
                    if (StringDecoder7.F("\u0549\u054a\u054b", (byte) 109, 70).length() == 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    // Case 1 overwrites the same four slots as case 0 with different encoded text.
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[0]] = StringDecoder7.A("\u0191\u01cb\u01b5\u01ae\u01a9\u01b1\u01c0\u01ce\u01d8\u01ca\u01b0\u01a1", (byte) 109, 65);
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[13]] = StringDecoder7.A("\u01c0\u019e\u018b\u01a0\u01d0\u0194\u0191\u01d9\u0195\u0193\u0196\u0195\u01bf\u01b3\u01ae\u01b9\u01ab\u019c\u01a3\u01c1\u01b7\u01bf\u01ac\u01ad", (byte) 109, 65);
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[14]] = StringDecoder7.C("\u0568\u0534\u0572\u0541\u0544\u0577\u054f\u0555\u052f\u054f\u0531\u0539\u0581\u0579\u0542\u054c\u0550\u0566\u0550\u0559\u057b\u0578\u054f\u0550", (byte) 109, 67);
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[15]] = StringDecoder7.A("\u01cc\u01d4\u01c9\u01ca\u01ca\u01a0\u01b3\u01cb\u01b5\u0197\u01d0\u01cf\u01cf\u01b2\u01db\u01a9\u0198\u01b8\u01d5\u01ad\u01e6\u01e5\u01ac\u01ad", (byte) 109, 65);
                    "".length();
                    if (((0x23 ^ 0x7a ^ (0x48 ^ 0x2d)) & (0x60 ^ 0x5b ^ (0x4f ^ 0x48)
                            ^ -StringDecoder7.E("\u0549", (byte) 109, 69).length())) != 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    // Cases 2 and 4 each replace only slot 0, so whichever of them runs last
                    // decides that slot.
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[0]] = StringDecoder7.E("\u056b\u0595\u055e\u0579\u055f\u059f\u0582\u0571\u0572\u0577\u0565\u05a5\u05a5\u058f\u05aa\u056c\u056d\u0571\u0566\u05a6\u05b6\u05b5\u057c\u057d", (byte) 109, 69);
                    "".length();
                    if (((0x40 ^ 0x16) & ~(0xdb ^ 0x8d)) > StringDecoder7.D("\u051c\u051d", (byte) 109, 68).length()) {
                        return;
                    }
                    break;
                }
                case 4: {
                    StringCipherCore.encryptedTable[StringCipherCore.constants10[0]] = StringDecoder7.C("\u0564\u0536\u0533\u0553\u0548\u0572\u0532\u052e\u054a\u055e\u0536\u054e\u055f\u055c\u0571\u0550\u055d\u0577\u055a\u0587\u056a\u0578\u054f\u0550", (byte) 109, 67);
                    break;
                }
                default:
                    break;
            }
            ++n3;
            "".length();
            if (null != null) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    /**
     * Returns the plain text for table slot n and computes it only on the first call for that
     * slot. The key comes from l after mixing, laid out as eight big-endian bytes exactly as in
     * initTables. The slot's Base64 text is decoded, run through the cipher and read as UTF-8, and
     * the result is stored in decodedCache. Once a slot is cached, l is not used at all, so a
     * later call with a different l still gets the first result.
     */
    private static String decryptCached(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The mixing constant is the initTables one XORed with 79, so the same input value yields
        // a different key here than in initTables.
        l ^= 79L ^ 0xD13C9D69579C1C1DL;
        if (StringCipherCore.decodedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("\u052c\u052e\u053d\u051a\u052f\u052f\u0531\u051e\u0540\u053c\u0535\u0546\u0529\u0545\u0557\u055b\u055c\u0562\u0568\u0562", (byte) 44, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u052c\u052e\u053d", (byte) 44, 69));
            }
            catch (Exception exception) {
                // A failure to obtain the Cipher or key factory becomes an unchecked
                // RuntimeException carrying only a message. Key and decryption failures further
                // down propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u07ea\u080b\u07e7\u0815\u07e1\u07ea\u0818\u0808\u07ed", (byte) 44, 68));
            }
            "".length();
            if (StringDecoder7.A("\u00f7", (byte) 44, 65).length() <= 0) {
                return null;
            }
            byte[] byArray = new byte[StringCipherCore.constants10[11]];
            byArray[StringCipherCore.constants10[0]] = (byte)(l >>> StringCipherCore.constants10[12]);
            int n2 = StringCipherCore.constants10[13];
            while (n2 < StringCipherCore.constants10[11]) {
                byArray[n2] = (byte)(l << n2 * StringCipherCore.constants10[11] >>> StringCipherCore.constants10[12]);
                ++n2;
                "".length();
                if (null == null) continue;
                return null;
            }
            cipher.init(StringCipherCore.constants10[14], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[StringCipherCore.constants10[11]]));
            // The table holds text, so Base64 decoding must come before doFinal; the decrypted
            // bytes are turned back into a String as UTF-8.
            StringCipherCore.decodedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(StringCipherCore.encryptedTable[n])), StandardCharsets.UTF_8);
        }
        return StringCipherCore.decodedCache[n];
    }

    /**
     * Bootstrap for the linked sites. It looks up a static method on StringCipherCore whose name
     * and descriptor come from StringDecoder7, resolving the descriptor's types with
     * StringCipherCore's class loader. It then adapts the method with asType to the requested
     * call-site type and wraps it in a MutableCallSite. The string argument does not choose the
     * target; it appears only in the error message, together with the requested type, when lookup
     * or adaptation fails.
     */
    private static Object _962455558(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipherCore.class, StringDecoder7.D("\u03ef\u03f2\u03f8\u03f6\u03f6\u03f3\u03fb\u03f7\u03fb\u03fe", (byte) 3, 68), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04e7\u0509\u050b\u04eb\u050f\u052e\u0526\u053c\u0528\u04f7\u0535\u052b\u0539\u0533\u04fc\u0521\u0543\u0542\u053a\u0540\u053a\u050f", (byte) 3, 70), StringCipherCore.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u00e8\u00f5\u00f4\u00b7\u00f7\u00f3\u00ee\u00f7\u0102\u00f1\u00be\u00fc\u0100\u00f9\u00fc\u0102\u00c4\u0436\u0457\u0433\u0461\u042d\u0436\u0464\u0454\u0439\u00d9", (byte) 3, 65) + string + StringDecoder7.A("\u00bf", (byte) 3, 65) + methodType.toString(), exception);
        }
    }

    /**
     * Links slot 0 on first use by running the bootstrap with the name -730822887 and the (int,
     * long) -> String type, then invokes the site's current target with n and l. A LinkageError
     * during linking is stored in the slot, so this call and every later one rethrow it without
     * retrying. Any throwable from the target is rethrown unchanged through pass.
     */
    private static String linkSiteQ(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(StringDecryptor24.bootstrapHandle(), MethodHandles.lookup(), "-730822887", StringDecryptor24.stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the static argument and return types to match the site type
            // exactly, which is why the arguments stay int and long and the result is cast to
            // String.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the handle for the static method named _962455558 on StringCipherCore, typed
     * (Lookup, String, MethodType) -> Object, and caches it in slot 1. Reflective lookup failures
     * are converted by failure into LinkageErrors, which are stored like direct LinkageErrors, so
     * every later call rethrows them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCipherCore.class, "_962455558", StringDecryptor24.bootstrapType()), null);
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

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The call-site type shared by all four link methods; site compares each linked target's type
     * with it using equals.
     */
    private static MethodType stringIntLongType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same linking pattern as linkSiteQ, using slot 2 and the site name -566029678.
     */
    private static String linkSiteG1(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(StringDecryptor24.bootstrapHandle(), MethodHandles.lookup(), "-566029678", StringDecryptor24.stringIntLongType()), null);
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
     * Same linking pattern as linkSiteQ, using slot 3 and the site name 1135320521.
     */
    private static String linkSiteG2(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(StringDecryptor24.bootstrapHandle(), MethodHandles.lookup(), "1135320521", StringDecryptor24.stringIntLongType()), null);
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
     * Same linking pattern as linkSiteQ, using slot 4 and the site name 231535458.
     */
    private static String linkSiteG3(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(StringDecryptor24.bootstrapHandle(), MethodHandles.lookup(), "231535458", StringDecryptor24.stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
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
     * Holds either one lazily computed link result or the LinkageError that stopped it, kept in
     * one of five shared slots.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot numbers are fixed by the callers: 0 and 2 to 4 for call sites, 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet stores only into an empty slot. When two threads link at once, the first
         * stored entry wins and both threads return it, and a later error can never replace a
         * stored success or the other way round.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the same stored error instance on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type in objectArray[2]. Errors pass through unchanged.
         * Anything else, including the ClassCastException and WrongMethodTypeException thrown
         * here, is wrapped in BootstrapMethodError, which callers then store as the slot's
         * LinkageError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object;
                if (!((object = methodHandle.invokeWithArguments(objectArray)) instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(objectArray[2])) {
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

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle methodHandle2 = MethodHandles.identity((Class<?>)objectArray[2]);
                return methodHandle2.invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException become the matching error, and any other kind becomes
         * IncompatibleClassChangeError. The new error's cause is the original cause if there is
         * one, or else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            ((Throwable)linkageError).initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Throws the given throwable without wrapping; the cast to T is unchecked and erased, so
         * checked exceptions escape from methods that don't declare them. It never returns
         * normally, and the RuntimeException return type only lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
