/*
 * Checks a password against a stored credential string. The stored value is split into parts, and
 * a digest is rebuilt from the salt part, the password and three joining texts, then compared with
 * the stored digest part. Every text the check needs (separator, joining pieces, digest algorithm
 * name) is fetched at run time through a call site. Each call site is linked once, on first use,
 * and kept in a slot of CallSiteCache. The static initializer must finish first, because it fills
 * the entry table, the decoding cache array and the hex alphabet that these paths read.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CredentialVerifier {
    /**
     * The static int and long fields below are assigned only in the static initializer and in
     * initTables. The ints serve as indexes, counts, masks and keys. Most longs are passed whole,
     * or XOR-ed in pairs, as the long argument of a call-site method.
     */
    private static int prefixKey;
    private static long middleSeedLeft;
    private static int partCount;
    private static int hexChar0;
    private static int hexChar2;
    private static int highMask;
    private static int hexIndex8;
    private static int hexDigitCount;
    private static int hexIndex6;
    private static int hexChar7;
    private static long suffixSeed;
    private static int algorithmKey;
    private static int decodedCount;
    private static int lowIndexFactor;
    private static long algorithmSeedLeft;
    /**
     * Base64 text per index, written by initTables and decrypted on demand by a. Its length is
     * encryptedCount.
     */
    private static String[] encryptedEntries;
    private static int hexPerByte;
    private static int hexCharE;
    private static long keySeed;
    private static int digestIndex;
    private static int hexIndexB;
    private static long middleSeedRight;
    private static long algorithmSeedRight;
    private static int hexIndex7;
    private static int suffixKeyMask;
    private static int highIndexFactor;
    private static int highShift;
    private static int hexIndexD;
    private static int hexChar6;
    private static int hexChar1;
    private static int hexCharA;
    private static int hexCharD;
    private static int digestOffset;
    private static int saltIndex;
    private static int hexCharF;
    private static int hexStart;
    private static int hexIndex4;
    /**
     * Computed once in the static initializer through keyTagText. Nothing else in this class reads
     * it.
     */
    public static final String keyTag;
    private static int hexIndex3;
    private static int hexCharB;
    /**
     * Alphabet that toHex indexes with nibble values. It is built at the end of the static
     * initializer, so toHex and hashHex can only work once class initialization is done.
     */
    private static final char[] hexDigits;
    private static int suffixKey;
    private static long separatorSeed;
    private static int separatorKeyMask;
    private static int hexChar8;
    private static int hexChar5;
    private static int mismatchFlag;
    private static int encryptedCount;
    private static long prefixSeed;
    private static int hexIndex9;
    private static int separatorKeyBase = 0 >>> 106 | 0 << -106;
    private static int hexIndex2;
    private static int lowIndexOffset;
    private static int hexIndex1;
    private static int hexIndexE;
    private static long keyTagSeed;
    private static int hexChar3;
    private static int hexChar9;
    private static int hexCharC;
    private static int hexIndexA;
    /**
     * Memo for a: a null slot means that index has not been decrypted yet. Its length is
     * decodedCount, so any index passed to a must be below both decodedCount and encryptedCount.
     */
    private static String[] decodedCache;
    private static int hexChar4;
    private static int hexIndexF;
    private static int keyTagKey;
    private static int middleKey;
    private static int hexIndex5;
    private static int hexIndexC;
    private static int lowMask;
    private static int hexIndex0;

    // Computes the constant table, decrypts the entries and builds the hex alphabet.
    static {
        // Each constant is formed with Integer.reverse or Long.reverse (bit-order reversal) or as
        // x >>> n | x << -n, which is a rotate right. Java uses only the low five bits of an int
        // shift distance, so a distance of 106 rotates by 106 mod 32 = 10. The form ~n + 1 equals
        // -n, and & ~0 leaves the value unchanged.
        separatorKeyMask = Integer.reverse(-1);
        separatorSeed = Long.reverse(1633156033149262947L);
        partCount = 131072 >>> 15 | 131072 << -15;
        mismatchFlag = 0 >>> 13 | 0 << ~13 + 1;
        saltIndex = 4096 >>> 11 | 4096 << ~11 + 1;
        digestIndex = (196608 >>> 208 | 196608 << -208) & ~0;
        prefixKey = (1073741824 >>> 30 | 1073741824 << -30) & ~0;
        prefixSeed = Long.reverse(1633156033149262947L);
        middleKey = Integer.reverse(1073741824);
        middleSeedLeft = Long.reverse(2353731973528542307L);
        middleSeedRight = Long.reverse(3891110078048108544L);
        suffixKey = Integer.reverse(-1073741824);
        suffixKeyMask = -1 >>> 97 | -1 << -97;
        suffixSeed = Long.reverse(1633156033149262947L);
        algorithmKey = 16777216 >>> 214 | 16777216 << ~214 + 1;
        algorithmSeedLeft = Long.reverse(2353731973528542307L);
        algorithmSeedRight = Long.reverse(3891110078048108544L);
        digestOffset = (0 >>> 80 | 0 << ~80 + 1) & ~0;
        hexPerByte = Integer.reverse(1073741824);
        hexStart = Integer.reverse(0);
        highIndexFactor = Integer.reverse(1073741824);
        highShift = 32 >>> 227 | 32 << ~227 + 1;
        highMask = 2013265920 >>> 59 | 2013265920 << ~59 + 1;
        lowIndexFactor = Integer.reverse(1073741824);
        lowIndexOffset = Integer.reverse(Integer.MIN_VALUE);
        lowMask = Integer.reverse(-268435456);
        decodedCount = Integer.reverse(1610612736);
        encryptedCount = (96 >>> 132 | 96 << -132) & ~0;
        keyTagKey = (83886080 >>> 24 | 83886080 << -24) & ~0;
        keyTagSeed = Long.reverse(1633156033149262947L);
        hexDigitCount = Integer.reverse(134217728);
        hexIndex0 = (0 >>> 243 | 0 << ~243 + 1) & ~0;
        hexChar0 = Integer.reverse(201326592);
        hexIndex1 = (32768 >>> 47 | 32768 << ~47 + 1) & ~0;
        hexChar1 = 392 >>> 3 | 392 << -3;
        hexIndex2 = 64 >>> 197 | 64 << ~197 + 1;
        hexChar2 = Integer.reverse(1275068416);
        hexIndex3 = (1572864 >>> 51 | 1572864 << -51) & ~0;
        hexChar3 = (835584 >>> 46 | 835584 << ~46 + 1) & ~0;
        hexIndex4 = Integer.reverse(536870912);
        hexChar4 = 416 >>> 35 | 416 << ~35 + 1;
        hexIndex5 = Integer.reverse(-1610612736);
        hexChar5 = (55574528 >>> 212 | 55574528 << ~212 + 1) & ~0;
        hexIndex6 = Integer.reverse(1610612736);
        hexChar6 = Integer.reverse(1811939328);
        hexIndex7 = 28 >>> 98 | 28 << -98;
        hexChar7 = (56320 >>> 10 | 56320 << -10) & ~0;
        hexIndex8 = 2048 >>> 72 | 2048 << -72;
        hexChar8 = 448 >>> 227 | 448 << ~227 + 1;
        hexIndex9 = (4608 >>> 41 | 4608 << ~41 + 1) & ~0;
        hexChar9 = Integer.reverse(-1677721600);
        hexIndexA = -1610612736 >>> 124 | -1610612736 << ~124 + 1;
        hexCharA = Integer.reverse(-2046820352);
        hexIndexB = 1476395008 >>> 91 | 1476395008 << -91;
        hexCharB = 102760448 >>> 244 | 102760448 << -244;
        hexIndexC = 12288 >>> 106 | 12288 << -106;
        hexCharC = 207618048 >>> 117 | 207618048 << -117;
        hexIndexD = Integer.reverse(-1342177280);
        hexCharD = Integer.reverse(637534208);
        hexIndexE = Integer.reverse(1879048192);
        hexCharE = Integer.reverse(-1509949440);
        hexIndexF = 7680 >>> 9 | 7680 << -9;
        hexCharF = 1610612742 >>> 124 | 1610612742 << ~124 + 1;
        // Both arrays must exist before initTables writes into encryptedEntries and before any
        // call site can reach a. keyTag is computed only after the table is filled.
        decodedCache = new String[decodedCount];
        encryptedEntries = new String[encryptedCount];
        initTables();
        keyTag = keyTagText(keyTagKey, keyTagSeed);
        // The alphabet is built in a local array and assigned last, so the final field hexDigits
        // is set exactly once. Each pair of fields places one char at one index.
        char[] digits = new char[hexDigitCount];
        digits[hexIndex0] = (char) hexChar0;
        digits[hexIndex1] = (char) hexChar1;
        digits[hexIndex2] = (char) hexChar2;
        digits[hexIndex3] = (char) hexChar3;
        digits[hexIndex4] = (char) hexChar4;
        digits[hexIndex5] = (char) hexChar5;
        digits[hexIndex6] = (char) hexChar6;
        digits[hexIndex7] = (char) hexChar7;
        digits[hexIndex8] = (char) hexChar8;
        digits[hexIndex9] = (char) hexChar9;
        digits[hexIndexA] = (char) hexCharA;
        digits[hexIndexB] = (char) hexCharB;
        digits[hexIndexC] = (char) hexCharC;
        digits[hexIndexD] = (char) hexCharD;
        digits[hexIndexE] = (char) hexCharE;
        digits[hexIndexF] = (char) hexCharF;
        hexDigits = digits;
    }

    /**
     * Looks up the digest algorithm by a name obtained through digestAlgorithmText. It hashes the
     * message's UTF-8 bytes and returns the digest as hex text via toHex.
     */
    private static String hashHex(String message) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(digestAlgorithmText(algorithmKey, algorithmSeedLeft ^ algorithmSeedRight));
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown unchecked, so verify surfaces it as a
            // RuntimeException instead of returning false.
            throw new RuntimeException(e);
        }
        byte[] messageBytes = message.getBytes(StandardCharsets.UTF_8);
        // Only the bytes from digestOffset onward are hashed. An offset larger than the byte
        // length makes update throw.
        md.update(messageBytes, digestOffset, messageBytes.length - digestOffset);
        return toHex(md.digest());
    }

    /**
     * Derives an eight-byte key and initializes a cipher, then stores the encrypted entries that a
     * decrypts later by index. Any failure, checked or not, escapes the static initializer
     * unchanged.
     */
    private static void initTables() {
        try {
            keySeed = -4162551709379046140L;
            // keySeed is XOR-ed with a fixed mask to give the 64-bit value the key bytes are cut
            // from.
            long hashedKey = keySeed ^ 0xc97b8cd6a82daf61L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (34 + 35), 83,
                    (byte) (6 + 41), (byte) (65 + 2), (byte) (21 + 45), (byte) (51 + 16), (byte) (17 + 30),
                    (byte) (67 + 13), 75, (byte) (64 + 3), (byte) (41 + 42), (byte) (26 + 27), (byte) (61 + 19),
                    (byte) (14 + 83), (byte) (44 + 56), (byte) (8 + 92), (byte) (80 + 25), (byte) (7 + 103),
                    (byte) (8 + 95)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (44 + 39)},
                    StandardCharsets.UTF_8));
            // Key bytes are taken from the most significant byte down. Byte i is hashedKey shifted
            // left by 8*i, then unsigned-right by 56. For i = 3 the left shift of 24 moves bits
            // 39..32 to the top, and >>> 56 leaves exactly that byte.
            byte[] decodedKey = new byte[8];
            decodedKey[0] = (byte) (int) (hashedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                decodedKey[i] = (byte) (int) (hashedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of decodedKey.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int step = 0; step < passes; step++) {
                switch (step) {
                    case 0:
                        // Step 0 fills slots 0 to 5 with strings returned by StringDecoder7. a
                        // later Base64-decodes and decrypts them by slot number.
                        encryptedEntries[0] = StringDecoder7.F("\u0582\u0583\u0554\u058a\u0555\u057c\u0557\u058b\u0558\u058f\u055f\u0569",
                                (byte) 101, 70);
                        encryptedEntries[1] = StringDecoder7.F("\u057a\u0595\u056c\u0573\u0569\u057f\u056b\u057d\u0594\u055d\u059a\u056e\u0590\u0591\u059c\u0568\u0579\u0583\u0565\u0576\u059f\u05ad\u0574\u0575",
                                (byte) 101, 70);
                        encryptedEntries[2] = StringDecoder7.E("\u0579\u057c\u0554\u0598\u059a\u059b\u0571\u0560\u0558\u058f\u0561\u0594\u059d\u0596\u059f\u05a9\u05a8\u0573\u0580\u057b\u0578\u059d\u0574\u0575",
                                (byte) 101, 69);
                        encryptedEntries[3] = StringDecoder7.E("\u0569\u0594\u055c\u0554\u055c\u0572\u058a\u057a\u05a2\u055c\u0582\u0576\u059f\u0593\u057d\u059b\u057d\u059d\u05ad\u058c\u056c\u05ad\u0574\u0575",
                                (byte) 101, 69);
                        encryptedEntries[4] = StringDecoder7.F("\u058d\u056f\u0599\u059d\u0594\u0599\u056b\u059b\u056b\u0597\u0584\u0569",
                                (byte) 101, 70);
                        encryptedEntries[5] = StringDecoder7.D("\u054c\u055f\u0560\u054a\u0517\u0519\u054e\u052d\u0554\u0566\u0545\u053b\u0521\u053f\u0561\u0547\u0545\u0566\u056d\u054b\u056f\u0570\u0537\u0538",
                                (byte) 101, 68);
                        break;
                    case 1:
                        encryptedEntries[0] = StringDecoder7.C("\u052b\u052d\u053a\u0516\u053a\u054e\u0554\u0533\u054d\u0552\u051e\u052c",
                                (byte) 101, 67);
                        encryptedEntries[1] = StringDecoder7.E("\u057a\u0595\u056c\u0573\u0569\u057f\u056b\u057d\u0594\u055d\u059a\u056f\u0572\u0586\u0566\u0563\u0592\u059c\u0563\u05a2\u057e\u0569\u0586\u0599\u057f\u0572\u05aa\u0589\u058f\u05a9\u05b6\u0574",
                                (byte) 101, 69);
                        encryptedEntries[2] = StringDecoder7.C("\u053c\u053f\u0517\u055b\u055d\u055e\u0534\u0523\u051b\u0552\u0525\u0544\u054a\u0559\u053f\u0538\u052c\u053d\u054b\u054e\u0528\u054a\u0537\u0538",
                                (byte) 101, 67);
                        encryptedEntries[3] = StringDecoder7.B("\u0191\u01bc\u0184\u017c\u0184\u019a\u01b2\u01a2\u01ca\u0184\u01ab\u0187\u01c6\u019f\u01bf\u01aa\u01c3\u01bf\u01a4\u0195\u01d6\u0197\u01b4\u01da\u01ac\u01aa\u01b9\u01cd\u01b1\u0195\u01be\u0198",
                                (byte) 101, 66);
                        encryptedEntries[4] = StringDecoder7.C("\u0519\u0535\u0554\u055c\u054b\u0535\u054d\u0562\u0540\u0540\u0564\u0555\u0522\u0567\u0566\u0525\u0560\u054d\u0550\u0561\u054b\u0570\u0537\u0538",
                                (byte) 101, 67);
                        encryptedEntries[5] = StringDecoder7.B("\u01b1\u01c4\u01c5\u01af\u017c\u017e\u01b3\u0192\u01b9\u01cb\u01a9\u01a5\u01c0\u0188\u01b1\u01c0\u01a5\u019b\u01d5\u0191\u01d0\u019f\u019c\u019d",
                                (byte) 101, 66);
                        break;
                    case 2:
                        encryptedEntries[0] = StringDecoder7.E("\u0590\u0563\u059a\u055d\u0559\u0551\u0598\u0595\u0575\u0596\u0572\u055b\u057c\u0586\u0596\u0591\u0563\u05aa\u0566\u0583\u0597\u0584\u056a\u059e\u0569\u0590\u05a1\u0572\u05ad\u057f\u0597\u058e",
                                (byte) 101, 69);
                        break;
                    case 4:
                        encryptedEntries[0] = StringDecoder7.A("\u0194\u017c\u01a5\u0197\u018e\u01bb\u01c0\u01be\u01c6\u0189\u018c\u01a7\u01a2\u0189\u01a6\u01cc\u01a7\u01d1\u01d5\u01b0\u01c7\u01c5\u019c\u019d",
                                (byte) 101, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable without wrapping, so the declared
            // checked crypto exceptions pass out of this method as they are.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class whose name comes from a one-byte array and whose
        // type comes from a descriptor string loaded with this class's loader. The handle is
        // adapted with asType to the type the caller asked for, and makeSite later checks that the
        // site's target has exactly that type.
        try {
            return new MutableCallSite(lookup.findStatic(CredentialVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f",
                    (byte) 67, 70), CredentialVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only here, in the failure message, together with the
            // requested type.
            throw new RuntimeException(StringDecoder7.C("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0855\u0833\u084e\u084c\u0845\u084e\u084f\u084b\u082a\u085a\u04d3",
                    (byte) 67, 67) + name + StringDecoder7.D("\u04b8", (byte) 67, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Writes hexPerByte characters per input byte. The high-nibble character goes to index
     * i*highIndexFactor and the low-nibble character to i*lowIndexFactor + lowIndexOffset, both
     * looked up in hexDigits.
     */
    private static String toHex(byte... in) {
        char[] out = new char[in.length * hexPerByte];
        for (int i = hexStart; i < in.length; i++) {
            // in[i] is a sign-extended byte, so the shifted value can be negative. The mask keeps
            // only the bits used as the alphabet index.
            out[i * highIndexFactor] = hexDigits[in[i] >> highShift & highMask];
            out[i * lowIndexFactor + lowIndexOffset] = hexDigits[in[i] & lowMask];
        }
        return new String(out);
    }

    // Decrypts the entry at the given index once and caches the result.
    private static String a(int idx, long secret) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key value differs from the one in initTables by an extra XOR with 0x6c, so the
        // caller's secret must be chosen so that both masks are cancelled out.
        long hashedKey = secret ^ 0x6cL ^ 0xc97b8cd6a82daf61L;
        // Decryption happens only on the first request for an index. Later calls return the cached
        // string without touching the cipher.
        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (57 + 12), (byte) (9 + 74),
                        (byte) (17 + 30), 67, (byte) (40 + 26), (byte) (20 + 47), (byte) (17 + 30), (byte) (11 + 69),
                        (byte) (50 + 25), (byte) (61 + 6), 83, (byte) (29 + 24), (byte) (35 + 45), (byte) (86 + 11),
                        (byte) (21 + 79), (byte) (87 + 13), (byte) (9 + 96), (byte) (17 + 93), (byte) (69 + 34)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (36 + 33), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException with a fixed message, and nothing is cached.
                throw new RuntimeException(StringDecoder7.C("\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07da\u07b8\u07d3\u07d1\u07ca\u07d3\u07d4\u07d0\u07af\u07df",
                        (byte) 26, 67));
            }
            // Same top-byte-first expansion as in initTables: byte i is (hashedKey << 8*i) >>> 56.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (int) (hashedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (int) (hashedKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // A wrong key or damaged data throws BadPaddingException or IllegalBlockSizeException,
            // and the slot stays null.
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedEntries[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    // The stored value holds separated parts: the salt at saltIndex and the digest at digestIndex.
    public static boolean verify(String password, String storedPassword) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // parts. A stored value that ends with the separator therefore yields fewer parts, and a
        // null storedPassword throws NullPointerException.
        String[] splitted = storedPassword.split(separatorText(separatorKeyBase & separatorKeyMask, separatorSeed));
        // A part count other than partCount is rejected at once, without hashing, and the result
        // is mismatchFlag != 0.
        if (splitted.length != partCount) {
            return mismatchFlag != 0;
        }
        String salt = splitted[saltIndex];
        // The password appears twice, around the salt and the three fetched texts. A null password
        // is concatenated as the text "null" by Java string concatenation.
        String computed = hashHex(prefixText(prefixKey, prefixSeed) + password
                + middleText(middleKey, middleSeedLeft ^ middleSeedRight) + salt
                + suffixText(suffixKey & suffixKeyMask, suffixSeed) + password);
        // Both sides are compared as UTF-8 byte arrays with MessageDigest.isEqual, so the stored
        // digest part must use the same hex alphabet and letter case that toHex produces.
        return MessageDigest.isEqual(splitted[digestIndex].getBytes(StandardCharsets.UTF_8),
                computed.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Because of erasure the cast to T is not checked, so t is thrown as it is even when it is a
     * checked exception. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Lazily links the call site in slot 0 and invokes its target with (key, garbage). The other
     * five text methods below follow the same pattern, each with its own slot.
     */
    private static String keyTagText(int key, long garbage) {
        // A non-null cell means an earlier call already linked the site or recorded its failure.
        // Either way the cell is reused, and a failure is rethrown by get.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // makeSite runs the bootstrap from bootstrapHandle with this class's lookup, a
                // site name and the (int, long) to String type from siteType.
                linked = CallSiteCache.keep(0, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError during linking is stored in the slot, so every later call fails
                // the same way without linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type String(int, long). Changing the cast or the
            // argument types here throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, garbage);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unwrapped.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the handle for c once and keeps it in slot 1, shared by all six call-site methods.
     * A lookup failure is turned into a LinkageError by failure and cached, so get rethrows it
     * each time.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(CredentialVerifier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature the bootstrap must have: (Lookup, String, MethodType) returning Object. c matches
     * it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every call site here: an int and a long in, a String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2; hashHex uses the result as the digest algorithm name.
     */
    private static String digestAlgorithmText(int key, long garbage) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, garbage);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3; verify uses the result as the split pattern.
     */
    private static String separatorText(int key, long garbage) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, garbage);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4; gives the text placed before the first password copy.
     */
    private static String prefixText(int key, long garbage) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, garbage);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5; gives the text between the password and the salt.
     */
    private static String middleText(int key, long garbage) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, garbage);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6; gives the text between the salt and the second password copy.
     */
    private static String suffixText(int key, long garbage) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, garbage);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable cell per slot, holding either a linked value or the LinkageError met while
     * linking.
     */
    private static final class CallSiteCache {
        /**
         * Seven slots: 0 and 2 to 6 for the text call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. Every racing caller then reads
         * back the same cell, so all threads share one site or one error.
         */
        static CallSiteCache keep(int id, Object value, LinkageError err) {
            cells.compareAndSet(id, null, new CallSiteCache(value, err));
            return cells.get(id);
        }

        /**
         * Rethrows the stored error on every call; otherwise returns the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object makeSite(MethodHandle boot, Object... args) {
            try {
                Object result = boot.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A target of any other type is rejected, so
                // the later invokeExact calls cannot meet a mismatched handle.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters, the first a Lookup. It then
         * runs the bootstrap and passes the result through an identity handle of the class in
         * args[2], which casts it to that class.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise the more specific class is chosen by the later
         * checks, which replace the IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when there is one, or else the
            // reflective exception itself.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the call-site methods so a target's
         * exception reaches the caller as it was thrown.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
