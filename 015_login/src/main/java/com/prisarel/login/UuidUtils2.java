/*
 * Offers three public UUID helpers: a name-based UUID built from a prefix plus the caller's text,
 * a parser that accepts text containing a searched substring as is and otherwise rewrites it with
 * a regex first, and a compact string form of a UUID. The literal pieces these helpers need come
 * from private site methods. Each site method links a CallSite through a static bootstrap method
 * found by name, caches it in one slot of the Linkage cell array, and invokes it with an int index
 * and a long key taken from static fields. The static initializer must finish first. It builds
 * MINIMIZED_STATE_TABLE, derives the index and key fields from it, sizes the string arrays and
 * fills encryptedStrings with Base64 text. decryptString turns an entry into plain text with a
 * Cipher keyed through DESKeySpec and keeps the result in decodedCache.
 */
package com.prisarel.login;

import com.google.common.base.Charsets;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidUtils2 {
    /**
     * Assigned only inside initEncryptedStrings, where it is the starting long for key derivation.
     */
    private static long seedValue;
    /**
     * The index and key fields form one group per site method: an int index, sometimes an int mask
     * ANDed with it, a long key, and sometimes a long mask XORed with it. Each is assigned once in
     * the static initializer and passed into the matching site call.
     */
    private static int dashSearchIndex;
    private static int namePrefixIndex;
    private static int namePrefixIndexMask;
    private static int uuidReplaceIndex;
    private static int dashRemoveIndex;
    private static int uuidPatternIndex;
    private static long hexRemoveKey;
    private static long nullStringKeyMask;
    private static long uuidPatternKey;
    /**
     * Sized by decodedCount. A null slot means that entry has not been decrypted yet, and
     * decryptString fills it on first use.
     */
    private static String[] decodedCache;
    /**
     * Twenty-four ints filled by initConstants. Array sizes, key-derivation shifts, the cipher
     * mode and the slot numbers used below are read from it, so it must exist before anything else
     * in the class runs.
     */
    private static int[] MINIMIZED_STATE_TABLE;
    private static int nullStringIndex;
    private static long dashRemoveKey;
    private static int hexRemoveIndexMask;
    private static int decodedCount;
    private static long uuidReplaceKeyMask;
    /**
     * Holds the Base64 cipher text that decryptString decodes; it is sized by encodedCount and
     * filled by initEncryptedStrings during class initialization.
     */
    private static String[] encryptedStrings;
    private static long namePrefixKey;
    private static int encodedCount;
    private static long dashRemoveKeyMask;
    private static long uuidReplaceKey;
    private static long nullStringKey;
    private static long dashSearchKey;
    private static long dashSearchKeyMask;
    private static int uuidPatternIndexMask;
    private static int hexRemoveIndex;

    static {
        // initConstants has to run before the other assignments, because they all index
        // MINIMIZED_STATE_TABLE; moving it later would hit a null array.
        initConstants();
        // Shifts the same table value right by one amount and left by another and ORs the two
        // halves, mixing its bits into the index used by dashSearchSite.
        dashSearchIndex = MINIMIZED_STATE_TABLE[0] >>> MINIMIZED_STATE_TABLE[1] | MINIMIZED_STATE_TABLE[0]
                << (MINIMIZED_STATE_TABLE[1] ^ MINIMIZED_STATE_TABLE[2]) + MINIMIZED_STATE_TABLE[3];
        // Long.reverse flips the bit order of the literal. dashSearchKey, uuidReplaceKey,
        // nullStringKey and dashRemoveKey all get the same reversed literal and the same reversed
        // mask, so the key ^ mask argument those four sites receive is identical.
        dashSearchKey = Long.reverse(5963693090714910502L);
        dashSearchKeyMask = Long.reverse(-432345564227567616L);
        // Masked here with table entry 2 and masked again with uuidPatternIndexMask at the call in
        // parseUuid.
        uuidPatternIndex = (Integer.MIN_VALUE >>> MINIMIZED_STATE_TABLE[4] | Integer.MIN_VALUE
                << (MINIMIZED_STATE_TABLE[4] ^ MINIMIZED_STATE_TABLE[2]) + MINIMIZED_STATE_TABLE[3])
                & MINIMIZED_STATE_TABLE[2];
        uuidPatternIndexMask = Integer.reverse(MINIMIZED_STATE_TABLE[2]);
        // uuidPatternKey, hexRemoveKey and namePrefixKey share one reversed literal and are passed
        // without an XOR mask; their int index is narrowed by an AND mask instead.
        uuidPatternKey = Long.reverse(-6286097895732838618L);
        uuidReplaceIndex = MINIMIZED_STATE_TABLE[5] >>> MINIMIZED_STATE_TABLE[6] | MINIMIZED_STATE_TABLE[5]
                << (MINIMIZED_STATE_TABLE[6] ^ MINIMIZED_STATE_TABLE[2]) + MINIMIZED_STATE_TABLE[3];
        uuidReplaceKey = Long.reverse(5963693090714910502L);
        uuidReplaceKeyMask = Long.reverse(-432345564227567616L);
        nullStringIndex = (MINIMIZED_STATE_TABLE[7] >>> MINIMIZED_STATE_TABLE[8] | MINIMIZED_STATE_TABLE[7]
                << (MINIMIZED_STATE_TABLE[8] ^ MINIMIZED_STATE_TABLE[2]) + MINIMIZED_STATE_TABLE[3])
                & MINIMIZED_STATE_TABLE[2];
        nullStringKey = Long.reverse(5963693090714910502L);
        nullStringKeyMask = Long.reverse(-432345564227567616L);
        // x >>> n | x << -n is a right rotation of x by n bits, because Java uses only the low
        // five bits of an int shift count. Here x is Integer.MIN_VALUE, a single set bit.
        dashRemoveIndex = Integer.MIN_VALUE >>> MINIMIZED_STATE_TABLE[9]
                | Integer.MIN_VALUE << -MINIMIZED_STATE_TABLE[9];
        dashRemoveKey = Long.reverse(5963693090714910502L);
        dashRemoveKeyMask = Long.reverse(-432345564227567616L);
        hexRemoveIndex = Integer.reverse(MINIMIZED_STATE_TABLE[10]);
        hexRemoveIndexMask = MINIMIZED_STATE_TABLE[2] >>> MINIMIZED_STATE_TABLE[11] | MINIMIZED_STATE_TABLE[2]
                << (MINIMIZED_STATE_TABLE[11] ^ MINIMIZED_STATE_TABLE[2]) + MINIMIZED_STATE_TABLE[3];
        hexRemoveKey = Long.reverse(-6286097895732838618L);
        namePrefixIndex = MINIMIZED_STATE_TABLE[12] >>> MINIMIZED_STATE_TABLE[13] | MINIMIZED_STATE_TABLE[12]
                << (MINIMIZED_STATE_TABLE[13] ^ MINIMIZED_STATE_TABLE[2]) + MINIMIZED_STATE_TABLE[3];
        namePrefixIndexMask = MINIMIZED_STATE_TABLE[2] >>> MINIMIZED_STATE_TABLE[14] | MINIMIZED_STATE_TABLE[2]
                << (MINIMIZED_STATE_TABLE[14] ^ MINIMIZED_STATE_TABLE[2]) + MINIMIZED_STATE_TABLE[3];
        namePrefixKey = Long.reverse(-6286097895732838618L);
        // Same rotate-right form as dashRemoveIndex, applied to table entry 15. The result sizes
        // decodedCache, so if it were negative the allocation below would throw
        // NegativeArraySizeException.
        decodedCount = MINIMIZED_STATE_TABLE[15] >>> MINIMIZED_STATE_TABLE[16]
                | MINIMIZED_STATE_TABLE[15] << -MINIMIZED_STATE_TABLE[16];
        encodedCount = Integer.reverse(MINIMIZED_STATE_TABLE[17]);
        // Both arrays are allocated before initEncryptedStrings writes into encryptedStrings.
        // decodedCache starts with every slot null, which decryptString reads as not yet decoded.
        decodedCache = new String[decodedCount];
        encryptedStrings = new String[encodedCount];
        // A GeneralSecurityException from cipher or key setup is wrapped in
        // ExceptionInInitializerError, so the class fails to initialize and later uses of it raise
        // NoClassDefFoundError.
        try {
            initEncryptedStrings();
        } catch (GeneralSecurityException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * Returns the plain text for encryptedStrings[index]. The caller's long is turned into key
     * bytes, the Base64-decoded cipher text is decrypted, and the bytes are read as UTF-8. Once a
     * slot is filled, later calls return the cached string without touching the cipher. An index
     * outside the arrays throws ArrayIndexOutOfBoundsException.
     */
    private static String decryptString(int index, long adjustment) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs with 0x5f and then with the same 64-bit constant that initEncryptedStrings mixes
        // into seedValue; the result is the long whose bytes become the key.
        adjustment ^= 0x5fL;
        adjustment ^= 0xc6a24b0e2647151eL;

        // Work happens only for an empty slot. A fresh Cipher and key factory are created for each
        // decryption, so no Cipher instance is shared between calls or threads.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            // The algorithm names are produced by StringDecoder7 at run time. A failure to obtain
            // either engine becomes an unchecked RuntimeException rather than one of the declared
            // checked exceptions.
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("\u04ce\u04d0\u04df\u04bc\u04d1\u04d1\u04d3\u04c0\u04e2\u04de\u04d7\u04e8\u04cb\u04e7\u04f9\u04fd\u04fe\u0504\u050a\u0504", (byte) 71, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0547\u0549\u0558", (byte) 71, 70));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04d7\u04c8\u04b3\u04c4\u04c2\u04df\u04d6\u04e0", (byte) 71, 66));
            }
            if (StringDecoder7.D("\u04aa\u04ab\u04ac", (byte) 71, 68).length()
                    != StringDecoder7.B("\u012d\u012e\u012f", (byte) 71, 66).length()) {
                return null;
            }
            // Slot table[0] takes the high bits of adjustment through an unsigned right shift. The
            // loop fills the slots from table[3] upward, first shifting adjustment left by i times
            // the key length, so each slot reads a different bit range of the same long.
            byte[] key = new byte[MINIMIZED_STATE_TABLE[5]];
            key[MINIMIZED_STATE_TABLE[0]] = (byte) (adjustment >>> MINIMIZED_STATE_TABLE[18]);

            for (int i = MINIMIZED_STATE_TABLE[3]; i < MINIMIZED_STATE_TABLE[5]; i++) {
                key[i] = (byte) ((adjustment << i * MINIMIZED_STATE_TABLE[5]) >>> MINIMIZED_STATE_TABLE[18]);
                if (StringDecoder7.D("\u04aa", (byte) 71, 68).length() == ((5 ^ 0xb) & ~(0xb4 ^ 0xba))) {
                    return null;
                }
            }

            // Initializes with the mode number in table entry 19, a secret generated from
            // DESKeySpec, and an IV array as long as the key array. DESKeySpec reads the first
            // eight bytes and throws InvalidKeyException if the array is shorter.
            cipher.init(MINIMIZED_STATE_TABLE[19], secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[MINIMIZED_STATE_TABLE[5]]));
            // The cache is written only after doFinal succeeds, so a failed decryption leaves the
            // slot null and the next call retries.
            decodedCache[index] = new String(cipher
                    .doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Prepends the text from namePrefixSite and hashes the UTF-8 bytes with
     * UUID.nameUUIDFromBytes, giving a version 3 (MD5) UUID, so equal inputs always give equal
     * UUIDs. A null input does not throw; string concatenation appends it as the four letters
     * null.
     */
    public static UUID nameBasedUuid(String string) {
        return UUID.nameUUIDFromBytes((namePrefixSite(namePrefixIndex & namePrefixIndexMask, namePrefixKey) + string)
                .getBytes(Charsets.UTF_8));
    }

    /**
     * Fills all 24 slots from XOR, AND, NOT and arithmetic on literals, plus the lengths of
     * StringDecoder7 results. Slots 2 and 3 come from the same decoder call, one of them negated,
     * and most shift expressions in the static initializer read them as a pair.
     */
    private static void initConstants() {
        MINIMIZED_STATE_TABLE = new int[24];
        // This slot depends on decoder output lengths, so StringDecoder7 must be usable during
        // this class's initialization for the table to be built.
        MINIMIZED_STATE_TABLE[0] = (0xd9 ^ 0x91 ^ StringDecoder7.D("\u0489\u048a", (byte) 60, 68).length())
                & (0x68 ^ 0x67 ^ (0xc2 ^ 0x87) ^ -StringDecoder7.A("\u0117", (byte) 60, 65).length());
        MINIMIZED_STATE_TABLE[1] = 0xb8 ^ 0x86 ^ (0xb7 ^ 0xb3);
        MINIMIZED_STATE_TABLE[2] = -StringDecoder7.C("\u0489", (byte) 60, 67).length();
        MINIMIZED_STATE_TABLE[3] = StringDecoder7.C("\u0489", (byte) 60, 67).length();
        MINIMIZED_STATE_TABLE[4] = 0x5d ^ 0x42;
        MINIMIZED_STATE_TABLE[5] = 0x19 ^ 0x11;
        MINIMIZED_STATE_TABLE[6] = 0x21 ^ 0x63;
        MINIMIZED_STATE_TABLE[7] = ~0x1d23 & 0x6001d23;
        MINIMIZED_STATE_TABLE[8] = 0x59 ^ 0x20;
        MINIMIZED_STATE_TABLE[9] = 39 + 80 - 37 + 98 ^ 135 + 34 - 90 + 90;
        MINIMIZED_STATE_TABLE[10] = -(-(~0x19 & 0x7dfd) & (~0x204 & 0x60007fe7));
        MINIMIZED_STATE_TABLE[11] = 0x4f ^ 0x66 ^ (0x47 ^ 0x3d);
        MINIMIZED_STATE_TABLE[12] = ~0x4d9c & 0x184d9c;
        MINIMIZED_STATE_TABLE[13] = 0x22 ^ 0x70;
        MINIMIZED_STATE_TABLE[14] = 0x82 ^ 0x93;
        MINIMIZED_STATE_TABLE[15] = -(~0x407e & 0x7d7f) & (~0x53 & 0x7003d53);
        MINIMIZED_STATE_TABLE[16] = (0xc8 ^ 0xc4) + (0x61 ^ 0x11) - (0x50 ^ 0x76) + (0xd3 ^ 0x91);
        MINIMIZED_STATE_TABLE[17] = -(-(~0x511 & 0x6ffd) & (~0x10 & 0x20006afb));
        MINIMIZED_STATE_TABLE[18] = 0x59 ^ 0x61;
        MINIMIZED_STATE_TABLE[19] = StringDecoder7.A("\u0117\u0118", (byte) 60, 65).length();
        MINIMIZED_STATE_TABLE[20] = StringDecoder7.C("\u0489\u048a\u048b", (byte) 60, 67).length();
        MINIMIZED_STATE_TABLE[21] = 0x3c ^ 0x38;
        MINIMIZED_STATE_TABLE[22] = 0x81 ^ 0xa0 ^ (0xe2 ^ 0xc6);
        MINIMIZED_STATE_TABLE[23] = 0x14 ^ 0x12;
    }

    /**
     * Returns null for null or empty input. Text containing the dashSearchSite string is parsed as
     * is. Any other text is first rewritten with replaceAll and then parsed. UUID.fromString
     * throws IllegalArgumentException when the final text is not a valid UUID, and that exception
     * reaches the caller.
     */
    public static UUID parseUuid(String string) {
        if (string == null || string.isEmpty()) {
            return null;
        }
        if (string.contains(dashSearchSite(dashSearchIndex, dashSearchKey ^ dashSearchKeyMask))) {
            UUID uuid = UUID.fromString(string);
            if (-StringDecoder7.A("\u012b\u012c\u012d", (byte) 70, 65).length() >= 0) {
                return null;
            }
            return uuid;
        }
        // replaceAll treats the uuidPatternSite result as a regex and gives $ and backslash a
        // special meaning in the uuidReplaceSite result. An invalid pattern throws
        // PatternSyntaxException, and a bad group reference throws IllegalArgumentException.
        return UUID.fromString(string.replaceAll(uuidPatternSite(uuidPatternIndex & uuidPatternIndexMask, uuidPatternKey),
                uuidReplaceSite(uuidReplaceIndex, uuidReplaceKey ^ uuidReplaceKeyMask)));
    }

    /**
     * Builds a Cipher the same way decryptString does, from seedValue XORed with the shared
     * constant. It then runs a step loop whose bounds come from table entries 0 and 3. Each switch
     * case stores StringDecoder7 output into encryptedStrings slots numbered by table entries, and
     * later cases overwrite the same slots, so the last case to run decides the stored text.
     */
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // seedValue is set here rather than in its declaration, so it holds this value only after
        // the static initializer has reached this call.
        seedValue = 7277467057364583242L;
        long adjustment = seedValue;
        adjustment ^= 0xc6a24b0e2647151eL;

        Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u04c5\u04c7\u04d6\u04b3\u04c8\u04c8\u04ca\u04b7\u04d9\u04d5\u04ce\u04df\u04c2\u04de\u04f0\u04f4\u04f5\u04fb\u0501\u04fb", (byte) 68, 67));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0544\u0546\u0555", (byte) 68, 69));
        byte[] key = new byte[MINIMIZED_STATE_TABLE[5]];
        key[MINIMIZED_STATE_TABLE[0]] = (byte) (adjustment >>> MINIMIZED_STATE_TABLE[18]);

        for (int i = MINIMIZED_STATE_TABLE[3]; i < MINIMIZED_STATE_TABLE[5]; i++) {
            key[i] = (byte) ((adjustment << i * MINIMIZED_STATE_TABLE[5]) >>> MINIMIZED_STATE_TABLE[18]);
        }

        cipher.init(MINIMIZED_STATE_TABLE[19], secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[MINIMIZED_STATE_TABLE[5]]));

        // The loop start and end both come from the table. A step with no case, such as 3, falls
        // to default and stores nothing.
        for (int count = MINIMIZED_STATE_TABLE[3], step = MINIMIZED_STATE_TABLE[0]; step < count; ++step) {
            switch (step) {
                case 0: {
                    encryptedStrings[MINIMIZED_STATE_TABLE[0]] = StringDecoder7.D("\u04c4\u04c8\u04ec\u04cf\u04d9\u04fd\u04b2\u04cd\u04ca\u04f3\u04d0\u04c9", (byte) 68, 68);
                    encryptedStrings[MINIMIZED_STATE_TABLE[3]] = StringDecoder7.C("\u04e6\u04db\u04f5\u04ed\u04ba\u04d6\u04ec\u04d7\u04fb\u04f0\u04e4\u04df\u04dc\u04d9\u04fc\u04e7\u04ff\u04d7\u04fe\u04db\u04c8\u04c8\u0500\u050c\u04e4\u04ee\u04fe\u0510\u0507\u0515\u0516\u0512\u0509\u0517\u04f4\u04fb\u04fe\u051b\u051e\u04fa\u04ed\u04f0\u051b\u04ef\u0512\u0502\u04e0\u04e5\u0519\u0521\u04e7\u052e\u0529\u04f7\u04f4\u04f5", (byte) 68, 67);
                    encryptedStrings[MINIMIZED_STATE_TABLE[19]] = StringDecoder7.D("\u04d2\u04b5\u04d4\u04e8\u04d2\u04fd\u0500\u04fc\u04ea\u0503\u04ba\u04d9\u0504\u04e5\u04e4\u04fd\u04f2\u04f5\u04e9\u04c4\u04d8\u04e7\u04d4\u04d5", (byte) 68, 68);
                    encryptedStrings[MINIMIZED_STATE_TABLE[20]] = StringDecoder7.A("\u015d\u0137\u014a\u013d\u015a\u0143\u015c\u013e\u017e\u0146\u016a\u014f", (byte) 68, 65);
                    encryptedStrings[MINIMIZED_STATE_TABLE[21]] = StringDecoder7.E("\u0543\u0547\u056b\u054e\u0558\u057c\u0531\u054c\u0549\u0572\u054f\u0548", (byte) 68, 69);
                    encryptedStrings[MINIMIZED_STATE_TABLE[22]] = StringDecoder7.B("\u0152\u013e\u0157\u0173\u015f\u0184\u0146\u0187\u0154\u0189\u015e\u014f", (byte) 68, 66);
                    encryptedStrings[MINIMIZED_STATE_TABLE[23]] = StringDecoder7.F("\u056c\u0549\u0558\u0570\u053a\u057c\u057a\u057f\u054b\u054b\u0539\u053a\u0542\u0558\u055a\u053f\u055c\u055a\u0563\u0588\u057d\u057c\u0553\u0554", (byte) 68, 70);
                    if (((StringDecoder7.A("\u0127\u0128", (byte) 68, 65).length() ^ (0xd8 ^ 0x96))
                            & (0xb0 ^ 0xae ^ (0x94 ^ 0xc6) ^ -StringDecoder7.E("\u0520", (byte) 68, 69).length())) != 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    encryptedStrings[MINIMIZED_STATE_TABLE[0]] = StringDecoder7.E("\u0536\u0577\u054c\u052e\u055b\u0548\u0556\u0570\u055a\u0538\u054f\u0548", (byte) 68, 69);
                    encryptedStrings[MINIMIZED_STATE_TABLE[3]] = StringDecoder7.C("\u04e6\u04db\u04f5\u04ed\u04ba\u04d6\u04ec\u04d7\u04fb\u04f0\u04e4\u04df\u04dc\u04d9\u04fc\u04e7\u04ff\u04d7\u04fe\u04db\u04c8\u04c8\u0500\u050c\u04e4\u04ee\u04fe\u0510\u0507\u0515\u0516\u0512\u0509\u0517\u04f4\u04fb\u04fe\u051b\u051e\u04fa\u04ed\u04f0\u051b\u04fa\u04f4\u04ef\u0520\u0517\u04fe\u0508\u0526\u04e8\u050a\u04fb\u0501\u0505\u0505\u0524\u0530\u051f\u052d\u04f5\u052d\u0539", (byte) 68, 67);
                    encryptedStrings[MINIMIZED_STATE_TABLE[19]] = StringDecoder7.C("\u04d2\u04b5\u04d4\u04e8\u04d2\u04fd\u0500\u04fc\u04ea\u0503\u04ba\u04dc\u04d7\u0502\u04f5\u04f7\u04ea\u04fb\u04d9\u050d\u050f\u0502\u04f1\u04de\u04ed\u04e8\u04f5\u04c7\u04e7\u04f2\u0507\u04f2", (byte) 68, 67);
                    encryptedStrings[MINIMIZED_STATE_TABLE[20]] = StringDecoder7.F("\u0542\u0545\u0578\u0547\u054c\u057b\u055e\u0571\u053c\u0576\u0581\u0548", (byte) 68, 70);
                    encryptedStrings[MINIMIZED_STATE_TABLE[21]] = StringDecoder7.D("\u04b0\u04c4\u04e7\u04c5\u04f6\u04d7\u04fe\u04b3\u04fd\u04f9\u04cc\u04c9", (byte) 68, 68);
                    encryptedStrings[MINIMIZED_STATE_TABLE[22]] = StringDecoder7.A("\u016b\u0170\u0157\u016b\u0171\u0154\u0181\u0180\u0143\u0171\u0184\u014f", (byte) 68, 65);
                    encryptedStrings[MINIMIZED_STATE_TABLE[23]] = StringDecoder7.B("\u0173\u0150\u015f\u0177\u0141\u0183\u0181\u0186\u0152\u0152\u0149\u018c\u0148\u0168\u0148\u017a\u014f\u0165\u0171\u0170\u0187\u0173\u0166\u0189\u014e\u014f\u0154\u0163\u014e\u0178\u017c\u017c", (byte) 68, 66);
                    if (StringDecoder7.D("\u04a1\u04a2", (byte) 68, 68).length()
                            > StringDecoder7.A("\u0127\u0128", (byte) 68, 65).length()) {
                        return;
                    }
                    break;
                }
                case 2: {
                    encryptedStrings[MINIMIZED_STATE_TABLE[0]] = StringDecoder7.D("\u04fb\u04ec\u04b7\u04ca\u04dc\u04ed\u04ca\u04b9\u04cc\u04d7\u04fa\u04c9", (byte) 68, 68);
                    if (((122 + 67 - 166 + 113 ^ 68 + 70 - 75 + 127) & (49 + 17 - -13 + 55 ^ 109 + 136 - 202 + 133
                            ^ -StringDecoder7.C("\u04a1", (byte) 68, 67).length())) != 0) {
                        return;
                    }
                    break;
                }
                // Case 4 replaces only the first slot and leaves the others as earlier steps wrote
                // them.
                case 4:
                    encryptedStrings[MINIMIZED_STATE_TABLE[0]] = StringDecoder7.C("\u04ac\u04f1\u04f1\u04fe\u04c7\u04b7\u0501\u04d1\u04f6\u04dc\u04e3\u04e3\u04b8\u04f2\u0507\u04d9\u0504\u04f5\u04cc\u04f9\u04ea\u050d\u04d4\u04d5", (byte) 68, 67);
                    break;
                default:
                    break;
            }
            if (-StringDecoder7.D("\u04a1", (byte) 68, 68).length() >= ((0xb8 ^ 0xbd) & ~(0xaf ^ 0xaa))) {
                return;
            }
        }
        if (-StringDecoder7.B("\u0127\u0128\u0129", (byte) 68, 66).length() > 0) {
            return;
        }
    }

    /**
     * A null UUID yields the nullStringSite text instead of throwing. Otherwise every occurrence
     * of the dashRemoveSite text in the 36-character canonical toString form is replaced by the
     * hexRemoveSite text. String.replace matches plain text, not a regex.
     */
    public static String uuidToCompactString(UUID uuid) {
        return uuid == null ? nullStringSite(nullStringIndex, nullStringKey ^ nullStringKeyMask)
                : uuid.toString().replace(dashRemoveSite(dashRemoveIndex, dashRemoveKey ^ dashRemoveKeyMask),
                hexRemoveSite(hexRemoveIndex & hexRemoveIndexMask, hexRemoveKey));
    }

    // Each string site is linked once through the bootstrap method and cached in its own cell.
    private static String namePrefixSite(int base, long mask) {
        // Cell 0 stays empty until the first call. keep then publishes either the linked site or
        // the LinkageError, so a failed link is remembered and rethrown by get on every later call
        // instead of being retried.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site invokes the bootstrap with the lookup, the numeric name text and the (int,
                // long) to String type, and checks that the returned CallSite has exactly that
                // type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2021391967", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly, which is why the
            // result is cast to String and the arguments are an int and a long. Any Throwable is
            // rethrown unchanged through Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(base, mask);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static method _1646503066 on this class once and stores the handle in cell 1.
     * Reflection failures are converted into LinkageErrors by failure, so they are cached like
     * other linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(UuidUtils2.class, "_1646503066", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get throws the cached error if the lookup failed, so every site method that needs the
        // bootstrap fails the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap shape: a Lookup, a name and a MethodType in, an Object out, which site then checks
     * is a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Each of the seven site methods passes this type and invokes its target with an int and a
     * long, expecting a String back.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as namePrefixSite, with its own cell 2 and name text; the result is the
     * substring parseUuid searches for.
     */
    private static String dashSearchSite(int keyIndex, long adjustment) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2042763129", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, adjustment);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3 and returns the regular expression that parseUuid passes to replaceAll.
     */
    private static String uuidPatternSite(int keyIndex, long adjustment) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "796444664", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, adjustment);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4 and returns the replacement text for that replaceAll.
     */
    private static String uuidReplaceSite(int keyIndex, long adjustment) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1159399047", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, adjustment);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5 and returns what uuidToCompactString gives for a null UUID.
     */
    private static String nullStringSite(int keyIndex, long adjustment) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "250613480", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, adjustment);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6 and returns the text uuidToCompactString looks for in the UUID string.
     */
    private static String dashRemoveSite(int keyIndex, long adjustment) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "259868869", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, adjustment);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7 and returns the text that replaces each match in uuidToCompactString.
     */
    private static String hexRemoveSite(int keyIndex, long adjustment) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1102326843", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, adjustment);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the linkage error raised while producing it.
    private static final class Linkage {
        /**
         * Eight slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 7 hold the call
         * sites of the seven site methods. AtomicReferenceArray makes a stored entry visible to
         * other threads.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only while the slot is still null. When two threads link at once,
         * the first entry wins and both return it through the following get, and the other
         * thread's result is dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored LinkageError, the same instance each time, or otherwise returns the
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Errors from the bootstrap pass through unchanged. Any other Throwable, including the
         * ClassCastException and WrongMethodTypeException raised by the checks below, is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected MethodType, so a site whose target has a different
                // signature is rejected before any invokeExact is attempted.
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
         * Checks that the bootstrap takes at least two parameters, the first a Lookup, then
         * invokes it. The result passes through an identity handle for the class in arguments[2],
         * which converts it to that type; any failure becomes a BootstrapMethodError.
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
         * Maps a reflective failure to the matching LinkageError subtype, and a cause that is
         * already a LinkageError is returned as is. For example, a NoSuchMethodException becomes
         * NoSuchMethodError with the same message. An exception type not listed becomes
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
            // Attaches the original cause, or the exception itself when it has none, so stack
            // traces still show the reflective failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so thrown leaves unchanged even when it is a checked exception.
         * The RuntimeException return type only lets callers write throw, and the method never
         * returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
