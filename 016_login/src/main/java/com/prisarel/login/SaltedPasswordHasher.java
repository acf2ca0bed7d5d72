/*
 * Salts and hashes passwords into stored entries and checks input against such entries, taking the
 * strings it passes to hash or joins into entries from a sixteen-slot table of Base64 ciphertexts.
 * The static initializer sets the slot indices and keys, allocates the tables and fills the
 * ciphertexts through loadStrings before any lookup. Each lookup goes through linkedString, which
 * links one MutableCallSite per cell via the bootstrap c and calls its target with a slot index
 * and a long key. a decrypts a slot with an eight-byte DESKeySpec key derived from such a long and
 * caches the plaintext in decrypted. encode, wrap, buildEntry and verify combine these strings
 * with the unqualified hash method, which takes a selector string and an input.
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

public final class SaltedPasswordHasher extends StringCipher6 {

    /**
     * The ...Index fields passed to linkedString pick a slot from 0 to 15 of the ciphertext table,
     * and each long ...Key, alone or XORed with its ...Mask, is the key argument handed to the
     * call-site target; all are set in the static initializer, where the counts must be set before
     * the arrays sized from them are allocated.
     */
    private static int hashPartIndex;
    private static int digestIndex;
    private static int decryptedCount;
    private static int invalidFormatResult;
    private static int legacySaltedLength;
    private static int algorithmIndex;
    /**
     * Plaintext of slot 15, looked up once while the class initializes.
     */
    private static final String cipherSalt;
    private static long legacyDigestKey;
    private static long splitKey;
    private static int legacyDigestIndex;
    private static int saltPartIndex;
    private static long legacySeparatorKey;
    private static int prefixMask;
    private static int algorithmPartIndex;
    private static int legacySplitIndex;
    private static long saltedDigestMask;
    private static long infixMask;
    private static int saltedDigestIndex;
    private static int legacyPartCount;
    private static int saltLength;
    private static long infixKey;
    /**
     * Plaintext cache filled lazily by a, one entry per slot; a null entry means that slot has not
     * been decrypted yet.
     */
    private static String[] decrypted;
    private static int legacySplitMask;
    private static int legacyHashIndex;
    private static long saltedDigestKey;
    private static long errorKey;
    private static int entryPrefixIndex;
    private static long entrySeparatorKey;
    private static long saltKey;
    private static int legacySaltIndex;
    private static int encodeDigestIndex;
    private static long digestMask;
    private static int innerDigestIndex;
    private static int encryptedCount;
    private static long stringKey;
    private static long prefixKey;
    private static int outerDigestMask;
    private static long outerDigestKey;
    private static long legacySplitKey;
    private static int infixIndex;
    private static long saltMask;
    private static long innerDigestKey;
    private static long entryPrefixKey;
    private static int entrySeparatorIndex;
    private static int legacySeparatorIndex;
    private static int wrongAlgorithmResult;
    private static int errorIndex;
    private static int outerDigestIndex;
    private static long legacyDigestMask;
    private static long splitMask;
    private static long algorithmMask;
    private static int prefixIndex;
    private static long digestKey;
    /**
     * Base64 ciphertexts written by loadStrings; a decodes and decrypts an entry on first use, so
     * this must be filled before any string lookup.
     */
    private static String[] encrypted;
    private static long entryPrefixMask;
    private static int saltIndex;
    private static long encodeDigestKey;
    /**
     * Both shifts of zero give zero, so verify splits on slot 0.
     */
    private static int splitIndex = (0 >>> 226 | 0 << ~226 + 1) & ~0;
    private static long algorithmKey;
    private static int saltedPartCount;

    static {
        // Each Long.reverse or Integer.reverse call and each rotation below is a constant
        // expression; an int of the form (x >>> n | x << -n), also spelled with ~n + 1 for -n and
        // with a no-op & ~0, rotates x right by n mod 32.
        splitKey = Long.reverse(-8927404994617126785L);
        splitMask = Long.reverse(-1008806316530991104L);
        // legacyPartCount becomes 3 (0xC0000000 reversed) and saltedPartCount 4 (0x20000000
        // reversed), matching the two cases verify switches on.
        legacyPartCount = Integer.reverse(-1073741824);
        saltedPartCount = Integer.reverse(536870912);
        // Zero, so a wrong part count makes verify return false; wrongAlgorithmResult is likewise
        // 0.
        invalidFormatResult = (0 >>> 63 | 0 << ~63 + 1) & ~0;
        // 524288 is 2^19 and 83 mod 32 is 19, so rotating right yields 1: the identifier is the
        // second part.
        algorithmPartIndex = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;
        algorithmIndex = Integer.reverse(Integer.MIN_VALUE);
        algorithmKey = Long.reverse(-8927404994617126785L);
        algorithmMask = Long.reverse(-1008806316530991104L);
        wrongAlgorithmResult = Integer.reverse(0);
        digestIndex = 512 >>> 232 | 512 << -232;
        digestKey = Long.reverse(-8927404994617126785L);
        digestMask = Long.reverse(-1008806316530991104L);
        // 2^29 rotated right by 92 mod 32 = 28 gives 2, the index of the expected hash;
        // saltPartIndex works out to 3, as 12 rotated right by 2.
        hashPartIndex = (536870912 >>> 92 | 536870912 << -92) & ~0;
        // 0x03000000 rotated right by 24 gives 3, and legacySplitMask is -1, so the second split
        // uses slot 3; legacySaltedLength becomes 2 and legacySaltIndex 1.
        legacySplitIndex = 50331648 >>> 216 | 50331648 << ~216 + 1;
        legacySplitMask = (-1 >>> 61 | -1 << ~61 + 1) & ~0;
        legacySplitKey = Long.reverse(8510532762561433727L);
        legacySaltedLength = (262144 >>> 81 | 262144 << ~81 + 1) & ~0;
        legacySaltIndex = (32 >>> 229 | 32 << -229) & ~0;
        legacyDigestIndex = Integer.reverse(536870912);
        legacyDigestKey = Long.reverse(-8927404994617126785L);
        legacyDigestMask = Long.reverse(-1008806316530991104L);
        legacySeparatorIndex = 1310720 >>> 210 | 1310720 << -210;
        legacySeparatorKey = Long.reverse(8510532762561433727L);
        legacyHashIndex = 0 >>> 200 | 0 << -200;
        // 6291456 is 6 times 2^20, so prefixIndex is 6; infixIndex is 1792 rotated right by 8,
        // giving 7.
        prefixIndex = (6291456 >>> 20 | 6291456 << -20) & ~0;
        prefixMask = -1 >>> 119 | -1 << -119;
        prefixKey = Long.reverse(8510532762561433727L);
        infixIndex = 1792 >>> 72 | 1792 << -72;
        infixKey = Long.reverse(-8927404994617126785L);
        infixMask = Long.reverse(-1008806316530991104L);
        saltPartIndex = (12 >>> 194 | 12 << -194) & ~0;
        saltedDigestIndex = 65536 >>> 205 | 65536 << -205;
        saltedDigestKey = Long.reverse(-8927404994617126785L);
        saltedDigestMask = Long.reverse(-1008806316530991104L);
        errorIndex = (72 >>> 35 | 72 << ~35 + 1) & ~0;
        errorKey = Long.reverse(8510532762561433727L);
        // 24576 rotated right by 170 mod 32 = 10 gives 24, the length wrap passes along with the
        // character table.
        saltLength = 24576 >>> 170 | 24576 << ~170 + 1;
        // Reversing 0x50000000 sets bits 1 and 3, giving 10; the reversals that follow give 11,
        // 13, 14 and 15 the same way, and innerDigestIndex rotates 6144 right by 9 to get 12.
        entryPrefixIndex = Integer.reverse(1342177280);
        entryPrefixKey = Long.reverse(-8927404994617126785L);
        entryPrefixMask = Long.reverse(-1008806316530991104L);
        outerDigestIndex = Integer.reverse(-805306368);
        outerDigestMask = Integer.reverse(-1);
        outerDigestKey = Long.reverse(8510532762561433727L);
        innerDigestIndex = (6144 >>> 41 | 6144 << -41) & ~0;
        innerDigestKey = Long.reverse(8510532762561433727L);
        entrySeparatorIndex = Integer.reverse(-1342177280);
        entrySeparatorKey = Long.reverse(8510532762561433727L);
        encodeDigestIndex = Integer.reverse(1879048192);
        encodeDigestKey = Long.reverse(8510532762561433727L);
        // Both counts reverse 2^27 to 16, one slot for each distinct index 0 to 15.
        decryptedCount = Integer.reverse(134217728);
        encryptedCount = Integer.reverse(134217728);
        saltIndex = Integer.reverse(-268435456);
        saltKey = Long.reverse(-8927404994617126785L);
        saltMask = Long.reverse(-1008806316530991104L);
        // Allocated before loadStrings, which writes into encrypted, and before any string lookup
        // reaches them.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadStrings();
        // Must follow loadStrings, since slot 15's ciphertext has to be in encrypted before it is
        // looked up.
        cipherSalt = linkedString(0, "\u3e80", saltIndex, saltKey ^ saltMask);
    }

    /**
     * Hashes the input once with the slot-14 string as hash's first argument, with no salt and no
     * prefix; cell 2 caches this call site.
     */
    public static String encode(String input) {
        return hash(linkedString(2, "\u3e80", encodeDigestIndex, encodeDigestKey), input);
    }

    // Decrypts the string constant at the given index once and caches it; linked by name from c.
    private static String a(int n, long x) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the first call for a given slot decrypts, so the key derived here matters only
        // then; later calls return the cached plaintext whatever x is.
        long l = x ^ 0x4fL ^ 0xef10f7d49718541fL;
        if (decrypted[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Cipher and key-factory names are built from byte arrays; a failed lookup is
                // turned into an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (32 + 37),
                        (byte) (43 + 40), (byte) (11 + 36), 67, (byte) (54 + 12), 67, (byte) (3 + 44), (byte) (27 + 53),
                        (byte) (51 + 24), (byte) (59 + 8), (byte) (50 + 33), (byte) (29 + 24), (byte) (77 + 3),
                        (byte) (93 + 4), (byte) (40 + 60), (byte) (49 + 51), (byte) (39 + 66), (byte) (74 + 36),
                        (byte) (44 + 59)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (6 + 62), 69, (byte) (45 + 38)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u050e\u0509\u0517\u051a\u04f5\u051f\u0513\u050e\u0522\u0517\u0508\u0525\u0502\u0527\u050a",
                        (byte) 99, 65));
            }
            // Spreads l into eight bytes, most significant first: shifting left by 8i and then
            // right by 56 leaves byte i of the big-endian value.
            byte[] arr = new byte[8];
            arr[0] = (byte) (l >>> 56);
            int i = 1;
            while (i < 8) {
                arr[i] = (byte) (l << i * 8 >>> 56);
                i++;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the output depends
            // only on the key and the ciphertext.
            cipher.init(2, factory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 slot, decrypts it and caches the UTF-8 text; a null ciphertext
            // slot makes the decoder throw NullPointerException.
            decrypted[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[n])), StandardCharsets.UTF_8);
        }
        return decrypted[n];
    }

    // Stored entries are split into 3 parts (legacy format) or 4 parts (with a separate salt).
    public static boolean verify(String input, String stored) {
        // String.split treats the slot-0 text as a regular expression and drops trailing empty
        // strings; a null stored value throws NullPointerException.
        String[] parts = stored.split(linkedString(3, "\u3e80", splitIndex, splitKey ^ splitMask));
        // Any count other than 3 or 4 is rejected as false.
        if (parts.length != legacyPartCount && parts.length != saltedPartCount) {
            return invalidFormatResult != 0;
        }
        // Case-insensitive match of the second part against slot 1; a mismatch returns false
        // before any hashing.
        String hashIdentifier = parts[algorithmPartIndex];
        if (!hashIdentifier.equalsIgnoreCase(linkedString(4, "\u3e83", algorithmIndex, algorithmKey ^ algorithmMask))) {
            return wrongAlgorithmResult != 0;
        }
        // Unsalted hash of the input, computed once and reused by each branch below.
        String hashed = hash(linkedString(5, "\u3e86", digestIndex, digestKey ^ digestMask), input);
        String expectedHash = parts[hashPartIndex];
        switch (parts.length) {
            case 4: {
                String salt = parts[saltPartIndex];
                // Four-part entry: for parts [p, id, h, s] the check passes when h equals
                // hash(slot 8, hashed + s).
                return expectedHash.equals(hash(linkedString(11, "\u3e98", saltedDigestIndex, saltedDigestKey ^ saltedDigestMask), hashed + salt));
            }
            case 3: {
                // Three-part entry: the whole stored string is split again, on slot 3, to look for
                // an embedded salt.
                String[] legacyParts = stored.split(linkedString(6, "\u3e89", legacySplitIndex & legacySplitMask, legacySplitKey));
                // Exactly two pieces means the salt is the second piece, and the third part must
                // equal the salted hash under slot 4 followed by slot 5 and the salt itself.
                if (legacyParts.length == legacySaltedLength) {
                    String salt = legacyParts[legacySaltIndex];
                    return expectedHash.equals(hash(linkedString(7, "\u3e8c", legacyDigestIndex, legacyDigestKey ^ legacyDigestMask), hashed + salt) + linkedString(8, "\u3e8f", legacySeparatorIndex, legacySeparatorKey) + salt);
                }
                // Otherwise the first piece must equal slot 6, the identifier, slot 7 and the
                // unsalted hash concatenated.
                if (legacyParts.length > 0) {
                    return legacyParts[legacyHashIndex].equals(linkedString(9, "\u3e92", prefixIndex & prefixMask, prefixKey) + hashIdentifier + linkedString(10, "\u3e95", infixIndex, infixKey ^ infixMask) + hashed);
                }
                // Reached only when the second split returns no pieces; the third part is then
                // compared with the unsalted hash directly.
                return expectedHash.equals(hashed);
            }
        }
        throw new IllegalArgumentException(linkedString(12, "\u3e9b", errorIndex, errorKey) + parts.length);
    }

    // Fills the table of encrypted string constants.
    private static void loadStrings() {
        try {
            stringKey = -141243748259538911L;
            long key = stringKey ^ 0xef10f7d49718541fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (47 + 22), (byte) (10 + 73),
                    (byte) (10 + 37), (byte) (4 + 63), (byte) (62 + 4), (byte) (16 + 51), (byte) (28 + 19),
                    (byte) (76 + 4), (byte) (42 + 33), (byte) (4 + 63), (byte) (75 + 8), (byte) (2 + 51), 80,
                    (byte) (47 + 50), (byte) (95 + 5), (byte) (36 + 64), (byte) (9 + 96), (byte) (108 + 2),
                    (byte) (7 + 96)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (10 + 58),
                    (byte) (19 + 50), 83}, StandardCharsets.UTF_8));
            byte[] arr = new byte[8];
            arr[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                arr[i] = (byte) (key << i * 8 >>> 56);
                i++;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));
            // With n at 1 the loop runs once, for i1 = 0, whose case fills all sixteen slots with
            // the strings StringDecoder7 returns.
            int n = 1;
            int i1 = 0;
            while (i1 < n) {
                int i2 = i1;
                switch (i2) {
                    case 0: {
                        encrypted[0] = StringDecoder7.E("\u055d\u056a\u056b\u0573\u0583\u0556\u0567\u0561\u0562\u0577\u0556\u0560", (byte) 92, 69);
                        encrypted[1] = StringDecoder7.A("\u019a\u018f\u0191\u016d\u018c\u019f\u018e\u0174\u0172\u0191\u01ac\u017f", (byte) 92, 65);
                        encrypted[2] = StringDecoder7.E("\u056b\u0564\u058a\u054b\u0585\u0568\u0566\u0591\u0591\u056a\u0563\u0560", (byte) 92, 69);
                        encrypted[3] = StringDecoder7.A("\u01a7\u019b\u017a\u018d\u01b4\u01b1\u01b2\u0187\u0188\u01b7\u0175\u017f", (byte) 92, 65);
                        encrypted[4] = StringDecoder7.C("\u051c\u0515\u053b\u04fc\u0536\u0519\u0517\u0542\u0542\u051b\u0514\u0511", (byte) 92, 67);
                        encrypted[5] = StringDecoder7.C("\u0539\u052d\u050c\u051f\u0546\u0543\u0544\u0519\u051a\u0549\u0507\u0511", (byte) 92, 67);
                        encrypted[6] = StringDecoder7.A("\u01b0\u018c\u0185\u0172\u0180\u01a0\u01b0\u0185\u0177\u0174\u018e\u017f", (byte) 92, 65);
                        encrypted[7] = StringDecoder7.F("\u0591\u056d\u0566\u0553\u0561\u0581\u0591\u0566\u0558\u0555\u056f\u0560", (byte) 92, 70);
                        encrypted[8] = StringDecoder7.E("\u056b\u0564\u058a\u054b\u0585\u0568\u0566\u0591\u0591\u056a\u0563\u0560", (byte) 92, 69);
                        encrypted[9] = StringDecoder7.A("\u017a\u01a3\u0170\u01b3\u0191\u01a3\u0190\u01ab\u0174\u01a9\u01b0\u019a\u019c\u019e\u01ad\u018a\u017c\u017d\u01b6\u0179\u01c1\u01af\u017f\u0179\u0185\u01a6\u01b2\u01a4\u01a3\u0196\u0185\u01cb\u019b\u01ad\u01aa\u01c3\u01cf\u01a2\u01a7\u01b4\u01a5\u01c7\u01bb\u01a5\u01d6\u019b\u01af\u01c7\u0198\u01bc\u01b7\u01a1\u01b5\u01c1\u01e4\u01c1\u01bd\u01b9\u01ea\u01ea\u01c5\u01b5\u01d6\u01ac", (byte) 92, 65);
                        encrypted[10] = StringDecoder7.A("\u0180\u0182\u019a\u01ab\u01a8\u0172\u01ab\u016d\u01a6\u01b1\u01ae\u01b6\u018c\u01ac\u017b\u0197\u0192\u01b8\u017e\u017d\u0197\u01b3\u018a\u018b", (byte) 92, 65);
                        encrypted[11] = StringDecoder7.E("\u056b\u0564\u058a\u054b\u0585\u0568\u0566\u0591\u0591\u056a\u0563\u0560", (byte) 92, 69);
                        encrypted[12] = StringDecoder7.C("\u051c\u0515\u053b\u04fc\u0536\u0519\u0517\u0542\u0542\u051b\u0514\u0511", (byte) 92, 67);
                        encrypted[13] = StringDecoder7.C("\u0542\u051e\u0517\u0504\u0512\u0532\u0542\u0517\u0509\u0506\u0520\u0511", (byte) 92, 67);
                        encrypted[14] = StringDecoder7.F("\u056b\u0564\u058a\u054b\u0585\u0568\u0566\u0591\u0591\u056a\u0563\u0560", (byte) 92, 70);
                        encrypted[15] = StringDecoder7.C("\u051c\u0515\u053b\u04fc\u0536\u0519\u0517\u0542\u0542\u051b\u0514\u0511", (byte) 92, 67);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.D("\u0520\u053f\u0542\u0520\u0531\u0528\u053a\u053f\u053a\u0537\u0536\u0511", (byte) 92, 68);
                        encrypted[1] = StringDecoder7.C("\u050c\u0534\u0515\u050e\u0515\u053a\u053d\u051a\u0540\u0509\u0522\u051f\u054a\u0506\u051e\u0522\u051d\u053c\u054c\u0546\u050c\u0545\u051c\u051d", (byte) 92, 67);
                        encrypted[2] = StringDecoder7.F("\u0567\u0544\u054c\u0589\u0555\u0552\u0578\u0577\u0574\u057a\u0552\u057c\u059a\u0572\u056f\u056b\u059c\u0594\u056d\u058f\u059b\u05a4\u056b\u056c", (byte) 92, 70);
                        encrypted[3] = StringDecoder7.A("\u016b\u0163\u017d\u018a\u01a9\u0189\u01b4\u01a5\u0177\u0189\u01a8\u017f", (byte) 92, 65);
                        encrypted[4] = StringDecoder7.D("\u052f\u04fe\u0502\u0541\u051f\u04f9\u053f\u0531\u051a\u054a\u051c\u052e\u0537\u051d\u0548\u052d\u0523\u0548\u0553\u0535\u0557\u0555\u051c\u051d", (byte) 92, 68);
                        encrypted[5] = StringDecoder7.C("\u04fe\u0516\u052c\u051c\u0537\u051f\u0538\u0505\u0517\u0544\u054a\u0511", (byte) 92, 67);
                        encrypted[6] = StringDecoder7.D("\u04fc\u04ff\u052d\u0514\u0517\u0537\u0532\u0549\u053a\u0539\u0507\u0511", (byte) 92, 68);
                        encrypted[7] = StringDecoder7.A("\u016a\u0190\u016e\u01a8\u0170\u01b3\u01b1\u018f\u0187\u01a3\u0171\u017f", (byte) 92, 65);
                        encrypted[8] = StringDecoder7.E("\u0568\u0572\u0564\u057e\u0572\u054d\u0576\u0580\u0590\u056a\u056d\u0597\u059d\u0558\u0598\u0591\u059c\u0575\u0596\u0564\u0581\u05a4\u056b\u056c", (byte) 92, 69);
                        encrypted[9] = StringDecoder7.B("\u017a\u01a3\u0170\u01b3\u0191\u01a3\u0190\u01ab\u0174\u01a9\u01b0\u019a\u019c\u019e\u01ad\u018a\u017c\u017d\u01b6\u0179\u01c1\u01af\u017f\u0179\u0185\u01a6\u01b2\u01a4\u01a3\u0196\u0185\u01cb\u019b\u01ad\u01aa\u01c3\u01cf\u01a2\u01a7\u01b4\u01a5\u01c7\u01bb\u01a5\u01d6\u019b\u01af\u01c7\u0198\u01bc\u01b7\u01a1\u01b5\u01c1\u01be\u01b3\u01a1\u01a1\u01dd\u01d6\u01e1\u01c9\u01c5\u01a7", (byte) 92, 66);
                        encrypted[10] = StringDecoder7.A("\u0180\u0182\u019a\u01ab\u01a8\u0172\u01ab\u016d\u01a6\u01b1\u01ac\u01a4\u0173\u01af\u01b3\u01bd\u0189\u01b3\u01bc\u0191\u019c\u018d\u018a\u018b", (byte) 92, 65);
                        encrypted[11] = StringDecoder7.F("\u0570\u0569\u0545\u057e\u0583\u0583\u0554\u058d\u0551\u0579\u054d\u056c\u0586\u059a\u0587\u058a\u0558\u058c\u0555\u0593\u0572\u0594\u056b\u056c", (byte) 92, 70);
                        encrypted[12] = StringDecoder7.F("\u0584\u0566\u056e\u0591\u0564\u0567\u0578\u0590\u0574\u056d\u0567\u0557\u056c\u056d\u0588\u0560\u056f\u055e\u0555\u057d\u0591\u057e\u056b\u056c", (byte) 92, 70);
                        encrypted[13] = StringDecoder7.E("\u056e\u0584\u057b\u0553\u056a\u056a\u0585\u054f\u056a\u0566\u0567\u0560", (byte) 92, 69);
                        encrypted[14] = StringDecoder7.A("\u018d\u01aa\u0171\u01a1\u01a0\u016d\u018b\u0184\u018c\u01b1\u0192\u0193\u01a6\u0199\u01b0\u01bb\u017a\u019b\u01ae\u01c0\u017a\u01c3\u018a\u018b", (byte) 92, 65);
                        encrypted[15] = StringDecoder7.B("\u016f\u01b1\u018a\u0182\u019d\u016c\u01a0\u0182\u0195\u01b6\u0189\u0173\u0193\u016f\u019c\u018a\u01ba\u018a\u0198\u01ae\u01ac\u01c3\u018a\u018b", (byte) 92, 66);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.C("\u052c\u0516\u0514\u0512\u052e\u0514\u053d\u0521\u0549\u0515\u0528\u051d\u053a\u0523\u050a\u052e\u053c\u052b\u0521\u053f\u052e\u052f\u051c\u051d", (byte) 92, 67);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.F("\u054a\u0564\u0553\u0572\u0568\u0553\u0567\u054f\u0596\u057a\u0598\u054e\u0591\u0554\u056e\u055f\u057d\u059b\u055c\u0583\u057e\u0594\u056b\u056c", (byte) 92, 70);
                        break;
                    }
                    default:
                        break;
                }
                i1++;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Builds a fresh entry with a new salt from RandomStringCipher.randomString over
     * StringTable03.chars with saltLength, which is 24; buildEntry places that salt at the end of
     * the entry.
     */
    public static String wrap(String input) {
        return buildEntry(input, RandomStringCipher.randomString(StringTable03.chars, saltLength));
    }

    // Bootstrap for the dynamic string constants; every site is bound to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType mType) {
        try {
            // Finds a static method of this class by a name built from a byte array and a
            // descriptor from StringDecoder7, then adapts it with asType to the call site's (int,
            // long) to String type; the MutableCallSite holds that handle as its target.
            return new MutableCallSite(lookup.findStatic(SaltedPasswordHasher.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161", (byte) 73, 65),
                            SaltedPasswordHasher.class.getClassLoader()))
                    .asType(mType));
        } catch (Exception e) {
            // A failed lookup or adaptation is rethrown unchecked with the requested name and type
            // in the message; s is used nowhere else in c.
            throw new RuntimeException(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08ce\u08c9\u08d7\u08da\u08b5\u08df\u08d3\u08ce\u08e2\u08d7\u08c8\u08e5\u08c2\u08e7\u08ca\u055f", (byte) 73, 69)
                    + s + StringDecoder7.A("\u014b", (byte) 73, 65) + mType.toString(), e);
        }
    }

    /**
     * Entry layout for input p and salt s: slot-10 prefix + hash(slot 11, hash(slot 12, p) + s) +
     * slot-13 separator + s, so the salt can be read back from the tail.
     */
    public static String buildEntry(String stringHandledHashedPassword, String salt) {
        return linkedString(13, "\u3e80", entryPrefixIndex, entryPrefixKey ^ entryPrefixMask)
                + hash(linkedString(14, "\u3e83", outerDigestIndex & outerDigestMask, outerDigestKey),
                        hash(linkedString(15, "\u3e86", innerDigestIndex, innerDigestKey), stringHandledHashedPassword) + salt)
                + linkedString(16, "\u3e89", entrySeparatorIndex, entrySeparatorKey) + salt;
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrow(e); the cast to T is
     * erased, so the original Throwable, checked or not, is thrown as is and the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Resolves a dynamic string constant; each cell links its call site once through the bootstrap c.
    private static String linkedString(int cell, String name, int index, long key) {
        // Cells 0 and 2 to 16 each belong to one call of linkedString; cell 1 is held by
        // bootstrapHandle for the handle to c.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // The name argument reaches c, which uses it only in its error message; keep lets
                // the first linker win a race, so concurrent callers share one call site.
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), name, siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so each later lookup on this cell rethrows the
                // same error from get instead of bootstrapping again.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the exact symbolic type (int, long) to String, which the String
            // cast and the int and long arguments supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked exceptions included, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up c once by name and bootstrapType and caches the handle in cell 1; a reflective
     * failure is mapped to the matching LinkageError and cached, so each later call throws it
     * again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SaltedPasswordHasher.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape c must have for findStatic to match
     * it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String; Linkage.site checks the produced call site against exactly
     * this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Write-once holder of either a linked value or the LinkageError that linking raised; the
     * static cells array has 17 entries, indices 0 to 16, shared by linkedString and
     * bootstrapHandle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty cell and the cell is read back, so a thread
         * that lost a race gets the winner's Linkage and drops its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals arguments[2]; any failure that is not an Error, its own ClassCastException
         * and WrongMethodTypeException included, leaves as BootstrapMethodError, which
         * linkedString caches as a LinkageError.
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
         * Maps a reflective failure onto a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
         * their matching Error and anything else becomes IncompatibleClassChangeError, keeping the
         * message.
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
            // initCause runs only on the new error, pointing at the underlying cause or, when
            // there is none, at the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same undeclared rethrow as rethrow: callers write throw Linkage.pass(t) so the compiler
         * sees the path end, and t leaves unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
