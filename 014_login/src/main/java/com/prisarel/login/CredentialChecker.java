/*
 * Checks a password against a stored credential line. The line is split into four fields. The name
 * field must match, ignoring case, a string the class produces at run time. A key derived from the
 * password, the stored salt and the cost must then equal the stored hex digest. String constants
 * are kept as Base64 ciphertext in encryptedStrings10, filled by initStrings during static
 * initialization; the stringSiteN methods fetch them by slot through lazily linked call sites held
 * in Linkage cells. The static block must set the index and key fields, allocate both arrays and
 * run initStrings before any slot is read.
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
 * checkCredentials calls deriveKey, getMacLength2 and constantTimeEquals without qualification and
 * this class does not declare them, so they resolve through the superclass chain starting at
 * PasswordHasher.
 */
public class CredentialChecker extends PasswordHasher {

    /**
     * Assigned last in the static block, from slot 6, after initStrings has filled the ciphertext
     * table.
     */
    private static final String ADMIN_NAME;

    /**
     * Decrypts the string stored at the given index and caches the result.
     * Looked up by name from the bootstrap method {@code c}.
     */
    private static String a(
            int callSiteIndex, long rawKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is mixed with two constants before use, so the same rawKey always
        // yields the same DES key bytes for a given slot.
        long key = rawKey ^ 0x33L ^ 0x2ee7fc46a1cf0c3L;
        // Decryption only runs while the slot's cache entry is still null; later calls return the
        // stored plaintext directly.
        if (singleArgCompletions[callSiteIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and factory names are rebuilt from byte arrays on each
                // uncached call; any lookup failure is wrapped in a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{ 68, 69,
                                 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100,
                                 105, 110, 103 }, StandardCharsets.UTF_8));
                 keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) 68, (byte) 69, (byte) 83 }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u01b2\u01bf\u01be\u0181\u01c1\u01bd\u01b8\u01c1\u01cc\u01bb\u0188\u01c6\u01ca\u01c3\u01c6\u01cc\u018e\u0523\u0504\u0502\u0516\u051b\u0519\u0529\u0521\u0519\u051c\u0520\u0528\u052b\u052f", (byte) 104, 65));
            }
            // Expands the long big-endian into eight bytes: for key 0x1122334455667788, i = 1
            // gives (key << 8) >>> 56 = 0x22, so the array becomes 11 22 33 44 55 66 77 88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of keyBytes,
            // and the IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, decrypts it and reads the bytes as UTF-8.
            // Malformed Base64 throws IllegalArgumentException, and a wrong key typically surfaces
            // as BadPaddingException.
            singleArgCompletions[callSiteIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings10[callSiteIndex])), StandardCharsets.UTF_8);
        }
        return singleArgCompletions[callSiteIndex];
    }

    /**
     * Plaintext cache, one entry per slot; it has length 7 once the static block allocates it.
     */
    private static String[] singleArgCompletions;

    /**
     * Base64 ciphertext per slot, written by initStrings and read by the decrypt path; it has
     * length 7.
     */
    private static String[] encryptedStrings10;

    /**
     * Must run after encryptedStrings10 is allocated; every failure inside it is rethrown
     * unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            // Stores the seed in the static initKey field before deriving a key from it.
            initKey = -1677795259053663223L;
            // Unlike the per-slot decrypt path, this derivation applies only one XOR constant,
            // with no 0x33 term.
            long key = initKey ^ 0x2ee7fc46a1cf0c3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{ 68, 69, 83, 
                        47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) 68, (byte) 69, (byte) 83 }, StandardCharsets.UTF_8));
            // Same big-endian expansion of the long into eight key bytes as in the per-slot
            // decrypt path.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop body runs once, for i = 0.
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        // Case 0 writes slots 0 through 6, which covers every index the stringSite
                        // methods and ADMIN_NAME later pass in.
                        encryptedStrings10[0] = StringDecoder7.A("\u018a\u0182\u019c\u017c\u0181\u0174\u0158\u0166\u01a4\u01a6\u019c\u016f", (byte) 84,
                                65);
                        encryptedStrings10[1] = StringDecoder7.C("\u0526\u04f4\u0505\u0515\u0503\u0520\u052c\u052b\u04ef\u04e9\u0507\u0512\u052e\u0521\u04ea\u0526\u050e\u0510\u04f9\u0529\u051f\u052d\u0504\u0505", (byte) 84,
                                67);
                        encryptedStrings10[2] = StringDecoder7.F("\u0571\u0554\u055c\u0580\u0545\u0564\u057d\u0569\u058d\u056a\u0561\u056a\u0594\u0550\u0573\u058b\u0559\u0563\u055b\u0598\u0574\u0555\u057e\u05a0\u055d\u059a\u0561\u0570\u0564\u0576\u0565\u05a1\u057a\u055c\u05a1\u05a9\u059f\u057e\u05a8\u05ae\u056d\u058b\u0589\u05a7\u0592\u05a4\u05b0\u05a7\u059a\u058a\u058b\u05ad\u05b2\u05bb\u05bf\u05bc\u05bf\u059d\u05ae\u05c5\u05a6\u05c3\u05ba\u05b1\u05b7\u05a5\u0597\u05c2\u05b8\u05bf\u0598\u0582\u05c2\u05a0\u05a0\u059e\u059f\u05c1\u05d1\u05c7\u05b8\u05b4\u05d5\u05b4\u05d5\u05bf\u05b6\u05b1\u05d3\u05ad\u05c3\u05e4\u05de\u05e0\u05c8\u05de", (byte) 84,
                                70);
                        encryptedStrings10[3] = StringDecoder7.B("\u0194\u0191\u0161\u019b\u0176\u019c\u0170\u019e\u0160\u0192\u01a8\u016f", (byte) 84,
                                66);
                        encryptedStrings10[4] = StringDecoder7.E("\u0579\u0544\u0573\u0543\u0586\u0588\u0570\u055e\u0547\u0573\u055b\u0583\u0594\u0562\u0567\u058d\u0597\u0559\u058e\u057a\u056e\u058c\u0563\u0564", (byte) 84,
                                69);
                        encryptedStrings10[5] = StringDecoder7.E("\u0579\u0544\u0573\u0543\u0586\u0588\u0570\u055e\u0547\u0573\u055b\u0583\u0594\u0562\u0567\u058d\u0597\u0559\u058e\u057a\u056e\u058c\u0563\u0564", (byte) 84,
                                69);
                        encryptedStrings10[6] = StringDecoder7.C("\u051a\u04e5\u0514\u04e4\u0527\u0529\u0511\u04ff\u04e8\u0514\u04fc\u0524\u0535\u0503\u0508\u052e\u0538\u04fa\u052f\u051b\u050f\u052d\u0504\u0505", (byte) 84,
                                67);
                        break;
                    case 1:
                        encryptedStrings10[0] = StringDecoder7.E("\u0552\u0579\u0541\u055d\u054b\u056a\u0578\u054c\u0591\u0592\u0585\u0558", (byte) 84,
                                69);
                        encryptedStrings10[1] = StringDecoder7.D("\u0526\u04f4\u0505\u0515\u0503\u0520\u052c\u052b\u04ef\u04e9\u0504\u051d\u0511\u0514\u052a\u0510\u0533\u052d\u0532\u051a\u0528\u0527\u050b\u04f7\u053b\u0510\u0533\u052e\u0523\u0500\u0527\u0528", (byte) 84,
                                68);
                        encryptedStrings10[2] = StringDecoder7.C("\u0512\u04f5\u04fd\u0521\u04e6\u0505\u051e\u050a\u052e\u050b\u0502\u050b\u0535\u04f1\u0514\u052c\u04fa\u0504\u04fc\u0539\u0515\u04f6\u051f\u0541\u04fe\u053b\u0502\u0511\u0505\u0517\u0506\u0542\u051b\u04fd\u0542\u054a\u0540\u051f\u0549\u054f\u050e\u052c\u052a\u0548\u0533\u0545\u0551\u0548\u053b\u052b\u052c\u054e\u0553\u055c\u0560\u055d\u0560\u053e\u054f\u0566\u0547\u0564\u055b\u0552\u0558\u0546\u0538\u0563\u0559\u0560\u0539\u0523\u0563\u0541\u0541\u053f\u0540\u0562\u0572\u0568\u0559\u0555\u0576\u0555\u0576\u056a\u0537\u053b\u053c\u0552\u057f\u0576\u0576\u0558\u055a\u058a", (byte) 84,
                                67);
                        encryptedStrings10[3] = StringDecoder7.A("\u0194\u0171\u0181\u0174\u015a\u0182\u019d\u01a3\u0180\u0194\u018a\u016f", (byte) 84,
                                65);
                        encryptedStrings10[4] = StringDecoder7.E("\u0579\u0544\u0573\u0543\u0586\u0588\u0570\u055e\u0547\u0573\u055b\u056a\u0551\u0573\u0595\u0551\u0578\u0582\u059b\u058a\u0574\u059c\u0563\u0564", (byte) 84,
                                69);
                        encryptedStrings10[5] = StringDecoder7.B("\u0190\u015b\u018a\u015a\u019d\u019f\u0187\u0175\u015e\u018a\u0173\u019e\u019d\u01a9\u01a2\u01a7\u016d\u0190\u0172\u017c\u0173\u01b3\u017a\u017b", (byte) 84,
                                66);
                        encryptedStrings10[6] = StringDecoder7.D("\u051a\u04e5\u0514\u04e4\u0527\u0529\u0511\u04ff\u04e8\u0514\u04fe\u051e\u0535\u0532\u050a\u0529\u0536\u0509\u0525\u053a\u052d\u053d\u0504\u0505", (byte) 84,
                                68);
                        break;
                    case 2:
                        encryptedStrings10[0] = StringDecoder7.B("\u0190\u017f\u0162\u017e\u0163\u0177\u0172\u0195\u0188\u019b\u0161\u0162\u01a7\u017d\u0178\u0167\u01af\u01a9\u0181\u018b\u0192\u0194\u01b2\u0195\u0185\u01a6\u0187\u01a8\u018c\u0173\u0179\u0192", (byte) 84,
                                66);
                        break;
                    case 4:
                        encryptedStrings10[0] = StringDecoder7.B("\u017c\u016f\u016c\u016c\u0185\u0180\u018f\u015e\u0189\u01a4\u016a\u0165\u016a\u0187\u019c\u0179\u018c\u0191\u01a4\u0194\u016f\u0167\u0187\u0192\u0197\u01b6\u0176\u01b6\u0172\u01ac\u01b3\u01ac", (byte) 84,
                                66);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original throwable itself, so checked exceptions escape the
            // static initializer unwrapped.
            throw CredentialChecker.rethrow(throwable);
        }
    }

    /**
     * Seed assigned inside initStrings.
     */
    private static long initKey;

    /**
     * Returns false unless every stage passes: exactly four fields, a matching name, a parsable
     * cost and an even-length digest, followed by an equal derived key. A null password or line
     * throws NullPointerException before any check.
     */
    public static boolean checkCredentials(String password, String line) {
        // The index evaluates to 0 & -1 = 0, so the separator comes from slot 0. String.split
        // treats it as a regular expression.
        String[] parts = line.split(stringSite1((CredentialChecker.reversedZero & CredentialChecker.reversedMinusOne), CredentialChecker.keyMaskA));
        // splitLimit is 4. split drops trailing empty strings, so a line ending in separators with
        // an empty digest yields fewer parts and fails here.
        if (parts.length != CredentialChecker.splitLimit) return (CredentialChecker.falseFlag != 0);
        // Compares field 0 (nameField) with the slot 1 string (keyOffset is 1). trueFlag is 0, so
        // a mismatch returns false.
        if (!parts[CredentialChecker.nameField].equalsIgnoreCase(stringSite2(CredentialChecker.keyOffset, CredentialChecker.adminKeyHigh))) return (CredentialChecker.trueFlag != 0);
        // valueIndex is 1, so field 1 is parsed as the cost; a null result means it could not be
        // parsed.
        Integer cost = IntParser.parse(parts[CredentialChecker.valueIndex]);
        if (cost == null) {
            // Builds the log text from slot 2 (lengthFlag), then field 1 (nameIndex is 1, the
            // unparsable cost text), then slot 3 (ipIndex). The XOR pairs are combined into a
            // single key before each call.
            ErrorLogger.log((stringSite3(CredentialChecker.lengthFlag, CredentialChecker.keyMaskB ^ CredentialChecker.keyMaskC)) + parts[CredentialChecker.nameIndex] + (stringSite4(CredentialChecker.ipIndex, CredentialChecker.keyMaskD ^ CredentialChecker.adminKeyLow)));
            // zeroOffset is 0, so the method returns false after logging.
            return (CredentialChecker.zeroOffset != 0);
        }
        // sessionIndex is 2, so the salt is field 2.
        String salt = parts[CredentialChecker.sessionIndex];
        // passwordIndex is 3. An odd-length digest is rejected here because hexToBytes reads
        // characters in pairs and would index past the end of the string.
        if (parts[CredentialChecker.passwordIndex].length() % 2 != 0) return false;
        byte[] digest = hexToBytes(parts[CredentialChecker.passwordIndex]);
        // hashIndex 4 and saltIndex 5 select slots 4 and 5 for the two string arguments.
        // salt.getBytes() uses the platform default charset, so the derived key depends on that
        // charset for non-ASCII salts.
        byte[] target = deriveKey((stringSite5(CredentialChecker.hashIndex, CredentialChecker.keyMaskE ^ CredentialChecker.keyMaskF)), password.toCharArray(), salt.getBytes(), cost, getMacLength2((stringSite6(CredentialChecker.saltIndex, CredentialChecker.keyMaskG ^ CredentialChecker.keyMaskH))));
        // The stored digest and the freshly derived bytes are compared through the inherited
        // constantTimeEquals.
        return constantTimeEquals(digest, target);
    }

    /**
     * Converts each pair of hex characters into one byte. The caller guarantees an even length.
     */
    private static byte[] hexToBytes(String input) {
        int len = input.length();
        // hexPairWidth is 2 and hexStartOffset is 0, so a string of length 6 yields three bytes
        // built from pairs starting at indices 0, 2 and 4.
        byte[] output = new byte[len / CredentialChecker.hexPairWidth];      for (int i = CredentialChecker.hexStartOffset; i < len; i += 2) {
            // hexPairStride 2, radixHex 16, bitShiftLeft 4, nibbleHighBit 1 and radixDigitLow 16
            // give output[i/2] = hi*16 + lo. For example "a1" gives 10*16 + 1 = 161, stored as
            // byte -95. A non-hex character contributes -1 with no exception, so "zz" gives -16 -
            // 1 = -17.
            output[i / CredentialChecker.hexPairStride] = (byte) ((Character.digit(input.charAt(i), CredentialChecker.radixHex) << CredentialChecker.bitShiftLeft) +
                            Character.digit(input.charAt(i + CredentialChecker.nibbleHighBit), CredentialChecker.radixDigitLow));
        }
        return output;
    }

    /**
     * Integer.reverse(0) is 0 and Integer.reverse(-1) is -1; checkCredentials ANDs them into slot
     * index 0.
     */
    private static int reversedZero = Integer.reverse(0);

    private static int reversedMinusOne = Integer.reverse(-1);

    private static int hexStartOffset;

    private static int cacheArraySize;

    private static int stringArraySize;

    private static long keyMaskI;

    private static int lengthFlag;

    private static long keyMaskB;

    private static long keyMaskC;

    private static int ipIndex;

    private static long keyMaskD;

    private static long adminKeyHigh;

    private static long adminKeyLow;

    private static int keyOffset;

    private static long keyMaskE;

    private static long keyMaskF;

    private static long keyMaskG;

    private static long keyMaskH;

    private static int hexPairWidth;

    private static int zeroOffset;

    private static int sessionIndex;

    private static int cacheSizeMask;

    private static int bitShiftLeft;

    private static int splitLimit;

    private static int radixDigitLow;

    private static int radixHex;

    private static int nameIndex;

    private static int hexPairStride;

    private static int falseFlag;

    private static int valueIndex;

    private static int hashIndex;

    private static int nameField;

    private static int saltIndex;

    /**
     * keyMaskA, adminKeyHigh and keyMaskI come from the same Long.reverse input and hold equal
     * values.
     */
    private static long keyMaskA;

    private static int trueFlag;

    private static int passwordIndex;

    private static int nibbleHighBit;

    static {
        CredentialChecker.keyMaskA = Long.reverse(6645521222264352023L);
        // Reversing 2^29 moves bit 29 to bit 2, giving 4.
        CredentialChecker.splitLimit = Integer.reverse(536870912);
        // Right-rotation idiom: x >>> n | x << -n. With x = 0 the result is 0 for any shift.
        CredentialChecker.falseFlag = 0 >>> 54 | 0 << -54;
        CredentialChecker.nameField = Integer.reverse(0);
        // 218 mod 32 = 26, so 2^26 >>> 26 = 1, while 2^26 << 6 overflows to 0. The "& ~0" leaves
        // the value unchanged, giving 1.
        CredentialChecker.keyOffset = (67108864 >>> 218 | 67108864 << -218) & ~0;
        CredentialChecker.adminKeyHigh = Long.reverse(6645521222264352023L);
        CredentialChecker.trueFlag = 0 >>> 221 | 0 << -221;
        // 227 mod 32 = 3, so 8 >>> 3 = 1 and 8 << 29 overflows to 0, giving 1.
        CredentialChecker.valueIndex = 8 >>> 227 | 8 << -227;
        // 204 mod 32 = 12, so 8192 >>> 12 = 2, giving slot 2.
        CredentialChecker.lengthFlag = (8192 >>> 204 | 8192 << -204) & ~0;
        CredentialChecker.keyMaskB = Long.reverse(-8054227961472946921L);
        CredentialChecker.keyMaskC = Long.reverse(-3746994889972252672L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1.
        CredentialChecker.nameIndex = Integer.reverse(Integer.MIN_VALUE);
        // 70 mod 32 = 6, so 192 >>> 6 = 3 and 192 << 26 overflows to 0, giving 3.
        CredentialChecker.ipIndex = (192 >>> 70 | 192 << -70) & ~0;
        CredentialChecker.keyMaskD = Long.reverse(-8054227961472946921L);
        CredentialChecker.adminKeyLow = Long.reverse(-3746994889972252672L);
        CredentialChecker.zeroOffset = (0 >>> 179 | 0 << ~179 + 1) & ~0;
        // 203 mod 32 = 11, so 4096 >>> 11 = 2, giving field 2.
        CredentialChecker.sessionIndex = (4096 >>> 203 | 4096 << -203) & ~0;
        // -1073741824 is 0xC0000000; reversing it gives 3.
        CredentialChecker.passwordIndex = Integer.reverse(-1073741824);
        // 112 mod 32 = 16, so 262144 >>> 16 = 4, giving slot 4.
        CredentialChecker.hashIndex = 262144 >>> 112 | 262144 << ~112 + 1;
        CredentialChecker.keyMaskE = Long.reverse(-8054227961472946921L);
        CredentialChecker.keyMaskF = Long.reverse(-3746994889972252672L);
        // -1610612736 is 0xA0000000, with bits 31 and 29 set; reversing gives bits 0 and 2, which
        // is 5.
        CredentialChecker.saltIndex = Integer.reverse(-1610612736);
        CredentialChecker.keyMaskG = Long.reverse(-8054227961472946921L);
        CredentialChecker.keyMaskH = Long.reverse(-3746994889972252672L);
        // 170 mod 32 = 10, so 2048 >>> 10 = 2.
        CredentialChecker.hexPairWidth = 2048 >>> 170 | 2048 << ~170 + 1;
        CredentialChecker.hexStartOffset = 0 >>> 47 | 0 << ~47 + 1;
        // 230 mod 32 = 6, so 128 >>> 6 = 2.
        CredentialChecker.hexPairStride = (128 >>> 230 | 128 << ~230 + 1) & ~0;
        // Reversing 2^27 gives 2^4 = 16.
        CredentialChecker.radixHex = Integer.reverse(134217728);
        // 117 mod 32 = 21, so 2^23 >>> 21 = 4.
        CredentialChecker.bitShiftLeft = 8388608 >>> 117 | 8388608 << ~117 + 1;
        CredentialChecker.nibbleHighBit = Integer.reverse(Integer.MIN_VALUE);
        // 56 mod 32 = 24, so 2^28 >>> 24 = 16.
        CredentialChecker.radixDigitLow = 268435456 >>> 56 | 268435456 << ~56 + 1;
        // 0xE0000000 reversed is 7, the cache length.
        CredentialChecker.cacheSizeMask = Integer.reverse(-536870912);
        // A shift of 128 is 0 mod 32, so the value stays 7.
        CredentialChecker.stringArraySize = (7 >>> 128 | 7 << ~128 + 1) & ~0;
        // 0x60000000 reversed is 6, the slot used for ADMIN_NAME.
        CredentialChecker.cacheArraySize = Integer.reverse(1610612736);
        CredentialChecker.keyMaskI = Long.reverse(6645521222264352023L);
        // Both arrays get length 7, matching slots 0 through 6; a larger slot index would throw
        // ArrayIndexOutOfBoundsException.
        CredentialChecker.singleArgCompletions = new String[CredentialChecker.cacheSizeMask];
        CredentialChecker.encryptedStrings10 = new String[CredentialChecker.stringArraySize];
        // Must follow the allocation of encryptedStrings10 and precede the next line, which reads
        // a slot through a call site.
        CredentialChecker.initStrings();
        ADMIN_NAME = CredentialChecker.stringSite0(CredentialChecker.cacheArraySize, CredentialChecker.keyMaskI);
    }

    /**
     * Bootstrap method for invokedynamic.
     */
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // The name argument is used only in the error message; the target is chosen by the fixed
        // lookup below.
        try {
            MethodHandle target;
            // The target's type comes from a descriptor string that is decoded at run time and
            // resolved against this class's loader.
            MethodType targetType = MethodType.fromMethodDescriptorString(
                StringDecoder7.F("\u04f6\u0518\u051a\u04fa\u051e\u053d\u0535\u054b\u0537\u0506\u0544\u053a\u0548\u0542\u050b\u0530\u0552\u0551\u0549\u054f\u0549\u051e", (byte) 18,
                70), CredentialChecker.class
                .getClassLoader());
            // Looks up a static method of this class by a one-byte name with the decoded type; a
            // mismatch throws NoSuchMethodException, which the catch wraps.
            target = caller.findStatic(CredentialChecker.class, new String(new byte[]{ (byte) 97 }, StandardCharsets.UTF_8), targetType);
            // asType adapts the target to the type the caller requested. Linkage.site later
            // requires that type to equal siteType exactly.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // The error message appends the requested name and type so a failed link can be
            // identified.
            throw new RuntimeException(StringDecoder7.C(
                "\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u07bf\u07a0\u079e\u07b2\u07b7\u07b5\u07c5\u07bd\u07b5\u07b8\u07bc\u07c4\u07c7\u07cb\u0444", (byte) 18,
                67) + name +
                                                   StringDecoder7.C("\u0425", (byte) 18, 67) + type.toString(), e);
        }
    }

    /**
     * Throws its argument as-is, checked or not. The RuntimeException return type only lets
     * callers write "throw rethrow(...)"; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links the site and keeps either it or the LinkageError; later
     * calls reuse that outcome, so a link failure is rethrown on every call.
     */
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments map onto c's (Lookup, String, MethodType) parameters; siteType
                // becomes arguments[2], which site checks against the target's type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (int, long) returning String.
            // Changing an argument type or the cast would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    // Resolves the bootstrap method c once and caches the handle
    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all seven string sites, so c is looked up
        // once per successful keep.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CredentialChecker.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError so it can be
                // stored and rethrown like other link errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get throws the stored error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameter list; findStatic fails if c's signature changes.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape every string site invokes with.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        // Cell 2; the rest mirrors stringSite0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        // Cell 3; the rest mirrors stringSite0.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        // Cell 4; the rest mirrors stringSite0.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        // Cell 5; the rest mirrors stringSite0.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        // Cell 6; the rest mirrors stringSite0.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        // Cell 7, the last of the eight cells; the rest mirrors stringSite0.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds a lazily linked call site or handle, or the error raised while linking it.
     */
    private static final class Linkage {
        /**
         * Eight cells: 0 for stringSite0, 1 for the bootstrap handle, and 2 to 7 for stringSite1
         * to stringSite6.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. When two threads race, both get back
         * whichever Linkage landed first.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Exactly one of value and error is expected to be meaningful; a stored error is rethrown
         * on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The result must be a CallSite whose target type equals arguments[2]; otherwise
         * ClassCastException or WrongMethodTypeException is raised and wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap whose first parameter is not Lookup or that takes fewer than two
         * parameters. It then converts the bootstrap result through an identity handle for the
         * Class in arguments[2], which raises ClassCastException for an incompatible value.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The error was built with only a message, so initCause succeeds. The cause is the
            // original cause if present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow; it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
