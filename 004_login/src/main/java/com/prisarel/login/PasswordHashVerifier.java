/*
 * Checks a password against a stored hash string: verifyPassword trims a trailing marker, splits
 * out the salt, matches the rest against a regex built around that salt, then derives a key from
 * the password plus each candidate suffix character and compares it with the stored bytes. Every
 * text it needs (algorithm name, regex pieces, separator, log messages, TAG, NAME, suffix
 * characters) sits as base64 ciphertext in encodedStrings and is decrypted on first use by a(int,
 * long) into decodedStrings. Each text accessor reaches a through a call site it links once and
 * keeps in a Linkage cell. The static initializer must allocate both arrays before any accessor
 * runs.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Holds only static members; from outside, callers can reach verifyPassword and NAME, both usable
 * once the static initializer has finished.
 */
public class PasswordHashVerifier {
    private static int hashSuffixIndex;
    private static long suffixCharsKey;
    private static int shortSaltLength;
    private static long exponentMessageKeyMask;
    private static long nameKeyMask;
    private static int nameIndex;
    private static int encodedStringCount;
    private static int algorithmIndex;
    public static final String NAME;
    /**
     * Integer.reverse moves bit 21 to bit 10, so this is 1024; deriveKey hands it to PBEKeySpec,
     * which reads it as a key length in bits.
     */
    private static int keyLength = Integer.reverse(2097152);
    private static int saltEnd;
    private static long algorithmKey;
    private static long shortPatternSuffixKey;
    private static long invalidKeySpecMessageKey;
    private static long shortPatternPrefixKey;
    private static int suffixCharsIndex;
    private static long seed;
    private static int initialDifference;
    private static int hashStart;
    /**
     * Base64 ciphertexts for slots 0 through 12; loadEncodedStrings writes them and a(int, long)
     * reads the slot named by its index argument.
     */
    private static String[] encodedStrings;
    private static int compareStart;
    private static int missingAlgorithmArgCount;
    private static int separatorIndex;
    private static int patternSuffixIndex;
    private static final int CODE;
    private static int saltPartIndex;
    /**
     * Characters tried one at a time after the password in verifyPassword; built from decoded slot
     * 12 when the class initializes.
     */
    private static final char[] SUFFIX_CHARS;
    private static int hashGroup;
    private static long patternSuffixKey;
    private static int suffixCharsIndexMask;
    private static long patternPrefixKey;
    private static int patternPrefixIndex;
    private static final String TAG;
    private static int patternMismatchResult;
    private static int codeValue;
    private static long patternSuffixKeyMask;
    private static int patternPrefixIndexMask;
    private static int exponentMask;
    private static int invalidKeySpecMessageIndex;
    private static int cacheSize;
    private static int noMatchResult;
    private static int saltStart;
    private static int matchResult;
    private static int tagIndex;
    private static int iterationBase;
    /**
     * Per-slot cache of decrypted text, the same size as encodedStrings; a null entry means that
     * slot has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int missingAlgorithmMessageIndex;
    private static int invalidKeySpecArgCount;
    private static long tagKey;
    private static long hashSuffixKey;
    private static long separatorKeyMask;
    private static int shortPatternSuffixIndex;
    private static int suffixStart;
    private static long hashSuffixKeyMask;
    private static int fallbackKeyLength;
    private static int iterationsGroup;
    private static long nameKey;
    private static long missingAlgorithmMessageKey;
    private static int shortPatternPrefixIndex;
    private static int exponentMessageIndex;
    private static long separatorKey;
    private static long exponentMessageKey;

    static {
        // Values below come from Integer.reverse, which mirrors the bit order, or from x >>> n | x
        // << -n, which rotates right by n modulo 32; for example
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives 1, used below for
        // invalidKeySpecMessageIndex.
        algorithmIndex = Integer.reverse(0);
        algorithmKey = Long.reverse(3080082398640351802L);
        invalidKeySpecMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        invalidKeySpecMessageKey = Long.reverse(3080082398640351802L);
        invalidKeySpecArgCount = Integer.reverse(0);
        // Shift counts are taken modulo 32, so 98 acts as 2: 8 >>> 2 is 2 and 8 << 30 loses its
        // only bit, leaving slot 2 for the missing-algorithm message.
        missingAlgorithmMessageIndex = (8 >>> 98 | 8 << ~98 + 1) & ~0;
        missingAlgorithmMessageKey = Long.reverse(3080082398640351802L);
        missingAlgorithmArgCount = Integer.reverse(0);
        fallbackKeyLength = Integer.reverse(Integer.MIN_VALUE);
        // ~31 clears only the low five bits, so iterationCount accepts exponents 0 through 31; a
        // negative exponent has its sign bit set and is rejected too.
        exponentMask = ~31;
        // 36 acts as 4: 48 >>> 4 is 3 and the left shift by 28 drops both set bits, so the
        // exponent message is slot 3.
        exponentMessageIndex = 48 >>> 36 | 48 << ~36 + 1;
        exponentMessageKey = Long.reverse(7403538040916027962L);
        exponentMessageKeyMask = Long.reverse(5476377146882523136L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so iterationCount returns 1 << exponent.
        iterationBase = Integer.reverse(Integer.MIN_VALUE);
        hashStart = (0 >>> 119 | 0 << ~119 + 1) & ~0;
        // 4194304 is 2^22; shifting right by 84 mod 32, which is 20, leaves 4, and the left shift
        // by 12 pushes the bit out, so the hash suffix is slot 4.
        hashSuffixIndex = (4194304 >>> 84 | 4194304 << -84) & ~0;
        hashSuffixKey = Long.reverse(7403538040916027962L);
        hashSuffixKeyMask = Long.reverse(5476377146882523136L);
        // -1610612736 has bits 31 and 29 set; reversed they become bits 0 and 2, giving separator
        // slot 5.
        separatorIndex = Integer.reverse(-1610612736);
        separatorKey = Long.reverse(7403538040916027962L);
        separatorKeyMask = Long.reverse(5476377146882523136L);
        // Evaluates to 1, so the salt is the second piece of the split hash.
        saltPartIndex = Integer.reverse(Integer.MIN_VALUE);
        // 786432 has bits 18 and 19 set; rotating right by 17 gives 6, and the mask on the next
        // line rotates all ones into -1, so the & in verifyPassword keeps 6.
        patternPrefixIndex = 786432 >>> 145 | 786432 << ~145 + 1;
        patternPrefixIndexMask = (-1 >>> 232 | -1 << ~232 + 1) & ~0;
        patternPrefixKey = Long.reverse(3080082398640351802L);
        // Bits 29 to 31 reverse to bits 0 to 2, giving pattern suffix slot 7.
        patternSuffixIndex = Integer.reverse(-536870912);
        patternSuffixKey = Long.reverse(7403538040916027962L);
        patternSuffixKeyMask = Long.reverse(5476377146882523136L);
        // 2^17 rotated right by 17 is 1, so salts of zero or one character switch verifyPassword
        // to the short pattern.
        shortSaltLength = 131072 >>> 241 | 131072 << -241;
        shortPatternPrefixIndex = 64 >>> 163 | 64 << ~163 + 1;
        shortPatternPrefixKey = Long.reverse(3080082398640351802L);
        shortPatternSuffixIndex = 9216 >>> 42 | 9216 << ~42 + 1;
        shortPatternSuffixKey = Long.reverse(3080082398640351802L);
        // Zero, so a hash that fails the regex yields false.
        patternMismatchResult = (0 >>> 166 | 0 << ~166 + 1) & ~0;
        // This gives group 1 (64 >>> 6) for the iteration exponent and the next line gives group 2
        // (2^31 >>> 30) for the base64 salt-and-hash payload.
        iterationsGroup = (64 >>> 102 | 64 << -102) & ~0;
        hashGroup = (Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << -62) & ~0;
        saltStart = Integer.reverse(0);
        // Bit 23 reversed is bit 8, so the salt is the first 256 bytes of the decoded payload and
        // the stored key bytes begin at offset 256.
        saltEnd = Integer.reverse(8388608);
        suffixStart = (0 >>> 203 | 0 << ~203 + 1) & ~0;
        initialDifference = 0 >>> 152 | 0 << ~152 + 1;
        compareStart = Integer.reverse(0);
        // 64 >>> 6 is 1 and noMatchResult on the next line is 0, so the != 0 tests in
        // verifyPassword give true on a match and false otherwise.
        matchResult = 64 >>> 166 | 64 << -166;
        noMatchResult = Integer.reverse(0);
        // 1703936 is 13 times 2^17 and 26624 is 13 times 2^11; rotating each right by its power
        // leaves 13, one slot per string index 0 through 12.
        cacheSize = (1703936 >>> 177 | 1703936 << -177) & ~0;
        encodedStringCount = (26624 >>> 171 | 26624 << ~171 + 1) & ~0;
        // 2^15 rotated right by 5 is 2^10, so CODE becomes 1024.
        codeValue = 32768 >>> 5 | 32768 << ~5 + 1;
        // Bits 28 and 30 reverse to bits 3 and 1, so TAG comes from slot 10.
        tagIndex = Integer.reverse(1342177280);
        tagKey = Long.reverse(3080082398640351802L);
        // 11 times 2^16 rotated right by 16 leaves 11, so NAME comes from slot 11.
        nameIndex = 720896 >>> 176 | 720896 << ~176 + 1;
        nameKey = Long.reverse(7403538040916027962L);
        nameKeyMask = Long.reverse(5476377146882523136L);
        // Bits 28 and 29 reverse to bits 3 and 2, giving slot 12 for the suffix characters; the
        // mask on the next line is Integer.reverse(-1), which is -1.
        suffixCharsIndex = Integer.reverse(805306368);
        suffixCharsIndexMask = Integer.reverse(-1);
        suffixCharsKey = Long.reverse(3080082398640351802L);
        // Both arrays must exist before loadEncodedStrings writes into encodedStrings and before
        // the accessor calls below read and cache through a(int, long); moving these lines lower
        // would fail class initialization with a NullPointerException.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
        CODE = codeValue;
        // The first accessor call links the shared bootstrap handle in cell 1 and its own site in
        // cell 0; a linking failure here stops class initialization.
        TAG = tagString(tagIndex, tagKey);
        NAME = nameString(nameIndex, nameKey ^ nameKeyMask);
        // The mask -1 leaves index 12 unchanged; the decoded text is then split into its
        // characters.
        SUFFIX_CHARS = suffixCharsString(suffixCharsIndex & suffixCharsIndexMask, suffixCharsKey).toCharArray();
    }

    /**
     * Turns the exponent read from the hash into an iteration count of 1 << exponent; an exponent
     * of 10 gives 1024 iterations.
     */
    private static int iterationCount(int exponent) {
        if ((exponent & exponentMask) != 0) {
            // The message is the text of slot 3 followed by the offending number, so an exponent
            // of 40 is reported with 40 appended.
            throw new IllegalArgumentException(exponentMessage(exponentMessageIndex,
                    exponentMessageKey ^ exponentMessageKeyMask) + exponent);
        }
        return iterationBase << exponent;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncodedStrings() {
        // Any Throwable, checked ones included, is thrown on unchanged through rethrow; since this
        // runs inside the static initializer, that aborts class initialization.
        try {
            seed = 6652986010196344166L;
            long key = seed ^ 0xd04e0c7302b89a52L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (44 + 24), (byte) (7 + 62),
                    (byte) (16 + 67), (byte) (4 + 43), (byte) (43 + 24), (byte) (64 + 2), (byte) (41 + 26),
                    (byte) (46 + 1), (byte) (49 + 31), (byte) (33 + 42), (byte) (51 + 16), (byte) (63 + 20),
                    (byte) (9 + 44), (byte) (5 + 75), 97, (byte) (96 + 4), (byte) (9 + 91), (byte) (19 + 86), 110,
                    (byte) (43 + 60)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (27 + 42), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is laid out big-endian: byte i takes bits 63-8i down to 56-8i, so
            // 0x0102030405060708 yields the bytes 1, 2 and so on up to 8.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the initialization vector is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With steps at 1 the loop makes a single pass with step 0, and that case fills all
            // thirteen slots.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        // Slot numbers here line up with the index fields set in the static block,
                        // for example slot 4 with hashSuffixIndex and slot 12 with
                        // suffixCharsIndex; changing one side alone sends an accessor to the wrong
                        // text.
                        encodedStrings[0] = StringDecoder7.E("\u056e\u0531\u056b\u055a\u0570\u0551\u0548\u053f\u0557\u0583\u0562\u057c\u057e\u055a\u055e\u0583\u057f\u0555\u0567\u0586\u058f\u0568\u0582\u0588\u0548\u056e\u0554\u0595\u0553\u0564\u0569\u0553",
                                (byte) 69, 69);
                        encodedStrings[1] = StringDecoder7.F("\u0546\u0558\u0568\u057c\u0552\u0572\u054e\u054f\u0575\u0573\u0558\u053d\u0579\u056f\u0540\u0567\u0575\u057a\u055b\u0586\u0567\u054c\u058d\u0584\u054f\u0589\u0581\u058f\u0553\u0564\u0585\u0598\u0590\u058d\u055c\u0594\u059c\u056e\u0571\u0557\u0579\u0591\u0580\u05a6\u055f\u057f\u0564\u05a9\u0561\u0567\u05a4\u0578\u059b\u058b\u0570\u059c\u05b1\u056b\u0571\u0580\u05b5\u058b\u05a2\u0589",
                                (byte) 69, 70);
                        encodedStrings[2] = StringDecoder7.A("\u014e\u0160\u0170\u0184\u015a\u017a\u0156\u0157\u017d\u017b\u0160\u0145\u0181\u0177\u0148\u016f\u017d\u0182\u0163\u018e\u016f\u0151\u0176\u0152\u0186\u0188\u0171\u0166\u0187\u0195\u016c\u0192\u018d\u0182\u017f\u0173\u017d\u0188\u0198\u0191\u0199\u0163\u0185\u019f\u01a5\u0188\u0167\u0191\u017d\u018f\u01a7\u0170\u01a2\u0196\u018c\u01a9\u01b2\u0179\u0193\u0179\u019d\u01ae\u01b6\u01ae\u018d\u01ae\u01be\u01a0\u0199\u0191\u01c7\u01b7\u0193\u01c3\u01b4\u0196\u01a3\u01c0\u01b8\u018c\u018b\u01d0\u01c7\u0195\u01cf\u01d5\u019c\u019d",
                                (byte) 69, 65);
                        encodedStrings[3] = StringDecoder7.D("\u04b6\u04f8\u0500\u04bd\u04f1\u04dd\u04da\u04fc\u04ed\u04c2\u04db\u04cc",
                                (byte) 69, 68);
                        encodedStrings[4] = StringDecoder7.B("\u0178\u017c\u0162\u0153\u0174\u015a\u0147\u0157\u0183\u0157\u0142\u015e\u0157\u0187\u0171\u0160\u018e\u0186\u014c\u015f\u0176\u0185\u015c\u015d",
                                (byte) 69, 66);
                        encodedStrings[5] = StringDecoder7.A("\u0138\u013e\u015d\u0157\u0183\u0160\u013a\u015e\u0159\u015c\u0160\u0151",
                                (byte) 69, 65);
                        encodedStrings[6] = StringDecoder7.E("\u0530\u0536\u0555\u054f\u057b\u0558\u0532\u0556\u0551\u0554\u0558\u0549",
                                (byte) 69, 69);
                        encodedStrings[7] = StringDecoder7.A("\u0178\u016f\u017f\u0157\u013e\u0181\u0154\u017f\u0144\u0147\u0188\u0163\u018f\u0170\u0148\u0192\u0160\u016c\u015e\u0174\u0170\u0187\u016d\u0198\u0183\u018a\u0196\u0174\u0167\u017e\u0191\u0190",
                                (byte) 69, 65);
                        encodedStrings[8] = StringDecoder7.A("\u0138\u013e\u015d\u0157\u0183\u0160\u013a\u015e\u0159\u015c\u0160\u0151",
                                (byte) 69, 65);
                        encodedStrings[9] = StringDecoder7.C("\u04f3\u04ea\u04fa\u04d2\u04b9\u04fc\u04cf\u04fa\u04bf\u04c2\u0503\u04de\u050a\u04eb\u04c3\u050d\u04db\u04e7\u04d9\u04ef\u04eb\u0502\u04e8\u0513\u04fe\u0505\u0511\u04ef\u04e2\u04f9\u050c\u050b",
                                (byte) 69, 67);
                        encodedStrings[10] = StringDecoder7.B("\u0176\u0139\u0173\u0162\u0178\u0159\u0150\u0147\u015f\u018b\u016a\u0184\u0186\u0162\u0166\u018b\u0187\u015d\u016f\u018e\u0197\u0170\u018a\u0190\u0150\u0176\u015c\u019d\u015b\u016c\u0171\u015b",
                                (byte) 69, 66);
                        encodedStrings[11] = StringDecoder7.A("\u0178\u017c\u0162\u0153\u0174\u015a\u0147\u0157\u0183\u0157\u0142\u015e\u0157\u0187\u0171\u0160\u018e\u0186\u014c\u015f\u0176\u0185\u015c\u015d",
                                (byte) 69, 65);
                        encodedStrings[12] = StringDecoder7.D("\u04f6\u04d5\u04f2\u04ec\u04f8\u04d3\u04d3\u04cc\u04fb\u04da\u04e8\u04fa\u04d7\u04fd\u04f7\u0500\u04e4\u04c6\u04e8\u04df\u04fb\u04d2\u04eb\u04d4\u04f0\u04ff\u0509\u04ec\u0510\u0503\u0509\u0508\u04d3\u04f5\u0520\u0512\u04da\u050b\u04de\u050e\u0515\u0507\u04dd\u0524\u0503\u0505\u0503\u0516\u04e5\u052a\u050f\u0520\u051f\u051a\u051c\u0534\u0533\u0521\u0526\u04f4\u0516\u050c\u04f4\u0517\u0518\u04fe\u04f9\u0531\u04ff\u0533\u0543\u053a\u053d\u0543\u0504\u0538\u0506\u053b\u0503\u053f\u0525\u0548\u053b\u0521\u0527\u052a\u0517\u0518",
                                (byte) 69, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0176\u0139\u0173\u0162\u0178\u0159\u0150\u0147\u015f\u018b\u016a\u0184\u0186\u0162\u0166\u018b\u0187\u015d\u016f\u018e\u0197\u0177\u0197\u018e\u0170\u0151\u0186\u0169\u017b\u0156\u015d\u018d\u0154\u0163\u019a\u0197\u01a0\u0183\u0176\u0169\u0193\u017f\u0184\u0171",
                                (byte) 69, 66);
                        encodedStrings[1] = StringDecoder7.C("\u04c9\u04db\u04eb\u04ff\u04d5\u04f5\u04d1\u04d2\u04f8\u04f6\u04db\u04c0\u04fc\u04f2\u04c3\u04ea\u04f8\u04fd\u04de\u0509\u04ea\u04cf\u0510\u0507\u04d2\u050c\u0504\u0512\u04d6\u04e7\u0508\u051b\u0513\u0510\u04df\u0517\u051f\u04f1\u04f4\u04da\u04fc\u0514\u0503\u0529\u04e2\u0502\u04e7\u052c\u04e4\u04ea\u0527\u04fb\u051e\u0513\u0506\u0522\u0536\u050a\u050e\u052f\u04ef\u050b\u0535\u0507\u04fc\u053a\u0527\u051a\u051b\u053a\u04f5\u050d\u0536\u0536\u04fe\u050c",
                                (byte) 69, 67);
                        encodedStrings[2] = StringDecoder7.D("\u04c9\u04db\u04eb\u04ff\u04d5\u04f5\u04d1\u04d2\u04f8\u04f6\u04db\u04c0\u04fc\u04f2\u04c3\u04ea\u04f8\u04fd\u04de\u0509\u04ea\u04cc\u04f1\u04cd\u0501\u0503\u04ec\u04e1\u0502\u0510\u04e7\u050d\u0508\u04fd\u04fa\u04ee\u04f8\u0503\u0513\u050c\u0514\u04de\u0500\u051a\u0520\u0503\u04e2\u050c\u04f8\u050a\u0522\u04eb\u051d\u0511\u0507\u0524\u052d\u04f4\u050e\u04f4\u0518\u0529\u0531\u0529\u0508\u0529\u0539\u051b\u0514\u050c\u0542\u0532\u050e\u053e\u052f\u0505\u051a\u0503\u053b\u053b\u0505\u0536\u0505\u0543\u0549\u050b\u050d\u0530\u054c\u0556\u0550\u054f\u0551\u053a\u050d\u054a",
                                (byte) 69, 68);
                        encodedStrings[3] = StringDecoder7.C("\u04e7\u04dc\u04d4\u04d7\u04b8\u04fa\u04c2\u04ec\u04ee\u04d0\u04d8\u04f7\u04e3\u0505\u04ca\u050a\u04fa\u04f8\u04ca\u050f\u04f0\u04da\u04d7\u04d8",
                                (byte) 69, 67);
                        encodedStrings[4] = StringDecoder7.D("\u04f3\u04f7\u04dd\u04ce\u04ef\u04d5\u04c2\u04d2\u04fe\u04d2\u04b9\u04f9\u04fb\u04fd\u050b\u04c9\u04e0\u04c5\u04d8\u04d8\u04cd\u0500\u04d7\u04d8",
                                (byte) 69, 68);
                        encodedStrings[5] = StringDecoder7.A("\u017f\u0177\u0140\u0159\u0138\u0185\u0178\u0167\u0162\u0178\u016c\u0151",
                                (byte) 69, 65);
                        encodedStrings[6] = StringDecoder7.A("\u0178\u016e\u013d\u0156\u0159\u0153\u0145\u0151\u0155\u018c\u0164\u0151",
                                (byte) 69, 65);
                        encodedStrings[7] = StringDecoder7.B("\u0178\u016f\u017f\u0157\u013e\u0181\u0154\u017f\u0144\u0147\u0188\u0163\u018f\u0170\u0148\u0192\u0160\u016c\u015e\u0174\u0170\u018e\u0167\u0172\u0194\u016d\u0174\u018c\u017c\u017e\u019e\u0178\u017d\u0155\u01a0\u0182\u019e\u019d\u0199\u01a8\u015c\u0174\u018c\u0171",
                                (byte) 69, 66);
                        encodedStrings[8] = StringDecoder7.A("\u015a\u0177\u0142\u014d\u0176\u0146\u0151\u0148\u0157\u017f\u0168\u0151",
                                (byte) 69, 65);
                        encodedStrings[9] = StringDecoder7.E("\u0570\u0567\u0577\u054f\u0536\u0579\u054c\u0577\u053c\u053f\u0580\u055b\u0587\u0568\u0540\u058a\u0558\u0564\u0556\u056c\u0568\u058a\u0584\u0569\u0590\u058d\u055f\u055e\u0548\u0570\u0577\u058d\u0557\u0556\u0578\u055d\u0599\u059e\u0574\u055f\u0572\u057f\u055b\u0569",
                                (byte) 69, 69);
                        encodedStrings[10] = StringDecoder7.A("\u0176\u0139\u0173\u0162\u0178\u0159\u0150\u0147\u015f\u018b\u016a\u0184\u0186\u0162\u0166\u018b\u0187\u015d\u016f\u018e\u0197\u0173\u0179\u018f\u0175\u0164\u019d\u0171\u018b\u0196\u015c\u0169",
                                (byte) 69, 65);
                        encodedStrings[11] = StringDecoder7.F("\u0570\u0574\u055a\u054b\u056c\u0552\u053f\u054f\u057b\u054f\u0544\u0543\u0560\u0586\u057c\u0571\u056b\u055b\u055c\u0568\u0588\u0557\u0554\u0555",
                                (byte) 69, 70);
                        encodedStrings[12] = StringDecoder7.D("\u04f6\u04d5\u04f2\u04ec\u04f8\u04d3\u04d3\u04cc\u04fb\u04da\u04e8\u04fa\u04d7\u04fd\u04f7\u0500\u04e4\u04c6\u04e8\u04df\u04fb\u04d2\u04eb\u04d4\u04f0\u04ff\u0509\u04ec\u0510\u0503\u0509\u0508\u04d3\u04f5\u0520\u0512\u04da\u050b\u04de\u050e\u0515\u0507\u04dd\u0524\u0503\u0505\u0503\u0516\u04e5\u052a\u050f\u0520\u051f\u051a\u051c\u0534\u0533\u0521\u0526\u04f4\u0516\u050c\u04f4\u0517\u0518\u04fe\u04f9\u0531\u04ff\u0533\u0543\u053a\u053d\u0543\u0504\u051c\u053d\u0540\u0504\u0523\u050a\u053c\u0549\u0542\u052f\u0540\u0517\u0518",
                                (byte) 69, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04fa\u04f3\u04e9\u04b8\u04df\u04c2\u04f7\u04c2\u04d3\u04db\u04e3\u04de\u04bf\u0504\u04df\u0504\u04d6\u04dd\u04e8\u04da\u04de\u050b\u04ed\u0505\u04d3\u04f3\u04d3\u04d6\u0517\u04f1\u04fa\u051c",
                                (byte) 69, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u056b\u056c\u056f\u056a\u0556\u054e\u057e\u0539\u053e\u053c\u0575\u053d\u0573\u0582\u055b\u0563\u0555\u0579\u0563\u056a\u0586\u0582\u057e\u0592\u056d\u0590\u057e\u0593\u054d\u0592\u0567\u0581",
                                (byte) 69, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long encodedSeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller's key, already XORed with its mask field where one is used, is XORed again
        // with two constants here; the resulting long supplies the eight key bytes below.
        long key = encodedSeed ^ 0x32L ^ 0xd04e0c7302b89a52L;
        // A slot is decrypted only while its cache entry is null, and later calls for that index
        // return the cached string without touching the cipher; an index outside 0 through 12
        // throws ArrayIndexOutOfBoundsException here.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are fetched for each first-time decode; if either lookup
                // fails, the checked exception is replaced by a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (4 + 65), (byte) (34 + 49),
                        47, (byte) (64 + 3), (byte) (56 + 10), (byte) (60 + 7), (byte) (39 + 8), (byte) (22 + 58),
                        (byte) (33 + 42), 67, (byte) (19 + 64), (byte) (42 + 11), (byte) (23 + 57), (byte) (19 + 78),
                        (byte) (10 + 90), (byte) (10 + 90), (byte) (13 + 92), (byte) (59 + 51), (byte) (50 + 53)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u0458\u047c\u046e\u0480\u045f\u0480\u0486\u0471\u0481\u0485\u0468\u0477\u0483\u0459\u048b",
                        (byte) 20, 66));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte layout as in loadEncodedStrings, so the same long yields the
            // same key bytes.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Uses the basic Base64 alphabet, not the URL one used for hashes; if decryption
            // throws, such as BadPaddingException, the slot stays null and the declared checked
            // exception propagates.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, then asType adapts it to
            // the requested type, so the call site's target type equals type, which Linkage.site
            // verifies.
            return new MutableCallSite(lookup.findStatic(PasswordHashVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0461\u0483\u0485\u0465\u0489\u04a8\u04a0\u04b6\u04a2\u0471\u04af\u04a5\u04b3\u04ad\u0476\u049b\u04bd\u04bc\u04b4\u04ba\u04b4\u0489",
                    (byte) 44, 68), PasswordHashVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The call-site name is used only here, so the failure message says which site could
            // not be linked.
            throw new RuntimeException(StringDecoder7.A("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u0488\u04ac\u049e\u04b0\u048f\u04b0\u04b6\u04a1\u04b1\u04b5\u0498\u04a7\u04b3\u0489\u04bb\u0131",
                    (byte) 44, 65) + name
                    + StringDecoder7.B("\u0111", (byte) 44, 66)
                    + type.toString(), e);
        }
    }

    // Checks the password against the stored hash, trying each suffix character in turn.
    public static boolean verifyPassword(String password, String hash) {
        // Drops as many trailing characters as slot 4 has; only that text's length is used, and a
        // hash shorter than it throws StringIndexOutOfBoundsException.
        hash = hash.substring(hashStart,
                hash.length() - hashSuffix(hashSuffixIndex, hashSuffixKey ^ hashSuffixKeyMask).length());
        // String.split treats slot 5 as a regular expression and drops trailing empty pieces.
        String[] parts = hash.split(partSeparator(separatorIndex, separatorKey ^ separatorKeyMask));

        // Index 1 requires at least two pieces, otherwise ArrayIndexOutOfBoundsException.
        String salt = parts[saltPartIndex];
        // The pattern text is slot 6, then the salt, then slot 7, compiled anew on each call and
        // replaced below for short salts.
        Pattern pattern = Pattern.compile(patternPrefix(patternPrefixIndex & patternPrefixIndexMask, patternPrefixKey)
                + salt + patternSuffix(patternSuffixIndex, patternSuffixKey ^ patternSuffixKeyMask));
        // With shortSaltLength at 1, a salt of "a" takes the short pattern from slots 8 and 9,
        // while "ab" keeps the one built above.
        if (salt.length() <= shortSaltLength) {
            pattern = Pattern.compile(shortPatternPrefix(shortPatternPrefixIndex, shortPatternPrefixKey) + salt
                    + shortPatternSuffix(shortPatternSuffixIndex, shortPatternSuffixKey));
        }

        // matches() must consume the whole trimmed hash, not just a prefix of it.
        Matcher matcher = pattern.matcher(hash);

        if (matcher.matches()) {
            // Group 1 must parse as an int, else NumberFormatException; "12" gives 4096
            // iterations, while 32 is rejected by iterationCount.
            int iterations = iterationCount(Integer.parseInt(matcher.group(iterationsGroup)));
            Base64.Decoder decoder = Base64.getUrlDecoder();
            // Group 2 is decoded with the URL-safe alphabet; characters outside it throw
            // IllegalArgumentException.
            byte[] decoded = decoder.decode(matcher.group(hashGroup));
            // Copies bytes 0 to 255; if the payload is shorter, copyOfRange pads the copy with
            // zeros up to 256 bytes.
            byte[] salt2 = Arrays.copyOfRange(decoded, saltStart, saltEnd);

            char[] suffixChars = SUFFIX_CHARS;
            int length = suffixChars.length;
            // Each suffix character costs a full key derivation, so the work grows with their
            // number; an empty set returns false without deriving anything.
            for (int index = suffixStart; index < length; index++) {
                char suffix = suffixChars[index];
                // For password "pw" and suffix 'x' the derivation input is "pwx".
                String passwordWithSuffix = password + suffix;
                byte[] hashBytes = deriveKey(passwordWithSuffix.toCharArray(), salt2, iterations);
                // A null result means deriveKey logged a failure; the method then returns false at
                // once without trying the remaining characters.
                if (hashBytes == null) {
                    return noMatchResult != 0;
                }

                int diff = initialDifference;

                // Compares every derived byte with the stored one at offset 256 + i; OR-ing the
                // XORs lets the loop run to the end after a difference, and diff stays 0 only if
                // all bytes agree. For {1, 2} against {1, 3}: 1^1 is 0, then 2^3 is 1, so diff
                // ends as 1.
                for (int i = compareStart; i < hashBytes.length; i++) {
                    diff |= decoded[salt2.length + i] ^ hashBytes[i];
                }

                // matchResult is 1, so a full byte match returns true; otherwise the next
                // character is tried.
                if (diff == 0) {
                    return matchResult != 0;
                }
            }

            // Reached once every candidate character has failed to match.
            return noMatchResult != 0;
        }

        // Reached only when the regex did not match the trimmed hash.
        return patternMismatchResult != 0;
    }

    /**
     * Derives key bytes from password, salt and iteration count with the algorithm named in slot
     * 0, returning null instead of throwing on either of the two caught checked failures.
     */
    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            // The algorithm name is resolved through keyAlgorithm and slot 0, and the factory is
            // fetched, on every call.
            return SecretKeyFactory.getInstance(keyAlgorithm(algorithmIndex, algorithmKey)).generateSecret(pbeKeySpec)
                    .getEncoded();
        } catch (InvalidKeySpecException e) {
            // Both failures are logged, and the method then returns null below instead of
            // throwing. The argument array holds only nulls.
            ErrorLogger.error(invalidKeySpecMessage(invalidKeySpecMessageIndex, invalidKeySpecMessageKey), e,
                    new Object[invalidKeySpecArgCount]);
        } catch (NoSuchAlgorithmException e) {
            // missingAlgorithmArgCount is 0, so this array has length zero.
            ErrorLogger.error(missingAlgorithmMessage(missingAlgorithmMessageIndex, missingAlgorithmMessageKey), e,
                    new Object[missingAlgorithmArgCount]);
        }
        // Every failure path ends here with null, which the caller takes as no match.
        return null;
    }

    /**
     * The cast to T is erased at run time, so checked exceptions leave without a throws clause;
     * the RuntimeException return type lets callers write throw rethrow(x) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Accessor for cell 0; like every accessor here, it links a call site once through
     * bootstrapHandle and then invokes its target, which runs a(index, key), so the slot returned
     * is chosen by index, not by the cell.
     */
    private static String tagString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site calls c with this lookup, a site name and decoderType; the name
                // appears only in c's failure message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached in the cell, so later calls rethrow the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) returning String, which is why
            // the arguments stay int and long and the result is cast to String; any other types
            // throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throws on whatever the target threw, checked exceptions from a included, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Handle to c, stored in cell 1 and shared by all thirteen accessors; only the first accessor
     * to run performs the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordHashVerifier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // ReflectiveOperationException is not a LinkageError, so it is converted first and
                // then cached like the other failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type of c: Lookup, String and MethodType in, Object out; findStatic fails if c's signature
     * changes without this.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) returning String type that every call site and its invokeExact call use; it
     * must agree with a once asType has adapted it.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; the static block calls it with index 11 to set NAME.
     */
    private static String nameString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

    /**
     * Cell 3; called once with index 12 to build SUFFIX_CHARS.
     */
    private static String suffixCharsString(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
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

    /**
     * Cell 4; iterationCount passes index 3.
     */
    private static String exponentMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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

    /**
     * Cell 5; verifyPassword passes index 4.
     */
    private static String hashSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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

    /**
     * Cell 6; verifyPassword passes index 5.
     */
    private static String partSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

    /**
     * Cell 7; verifyPassword passes index 6.
     */
    private static String patternPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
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
     * Cell 8; verifyPassword passes index 7.
     */
    private static String patternSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; index 8, used only for salts of at most one character.
     */
    private static String shortPatternPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; index 9, paired with shortPatternPrefix.
     */
    private static String shortPatternSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; deriveKey passes index 0 for the SecretKeyFactory algorithm name.
     */
    private static String keyAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; index 1, the message logged when the key spec is rejected.
     */
    private static String invalidKeySpecMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; index 2, the message logged when the algorithm is unavailable.
     */
    private static String missingAlgorithmMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each.
    private static final class Linkage {
        /**
         * Fourteen cells: 0 and 2 through 13 hold one call site per accessor and 1 holds the
         * handle to c; AtomicReferenceArray lets threads publish a cell without locks.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so the first outcome, value or error, wins
         * and every caller gets back whatever the cell holds.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on each get, so a failed link is never retried for that
            // cell.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the expected
                // MethodType for the check below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unwrapped; anything else becomes a BootstrapMethodError,
                // itself a LinkageError, so the accessors' catch blocks can cache it.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError; any other becomes
         * IncompatibleClassChangeError.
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
            // The new error's cause is the original exception's cause when it has one, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as PasswordHashVerifier.rethrow, used for call-site invocation
         * failures.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
