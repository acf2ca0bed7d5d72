/*
 * Hashes passwords with a password-based key derivation function and checks a plain password
 * against a stored hash string. hashPassword sizes a random salt from the MAC length, derives the
 * key through deriveKey and formats iterations, salt and hash into one string; verifyPassword
 * splits that string, derives again with the stored salt and iterations and compares the results
 * with constantTimeEquals. Fixed texts such as the factory-name prefix, the separator, the format
 * pattern and error messages are fetched at run time through the indyString helpers. Each helper
 * links a MutableCallSite through bootstrap c, whose target decrypts an entry of encryptedStrings
 * and caches it in stringCache. The static block must size both arrays and run
 * initEncryptedStrings before any helper is called, and CallSiteLinkage keeps one linked result or
 * error per slot.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Holds only static state and methods; subclasses reach the protected static helpers, and nothing
 * here needs an instance.
 */
public abstract class PasswordHasher3 {

    private static int limitC;
    private static int firstIndex = Integer.reverse(0);

    /**
     * Source of salt bytes for hashPassword; it is created last in the static block, after the
     * string tables are ready.
     */
    private static final SecureRandom random;

    private static int indexK;
    private static long keyL;

    private static int keyM;
    private static long indexN;
    private static int limitO;
    private static long keyP;
    private static int keyQ;
    private static long limitR;
    private static int bitsPerByteDivisor;
    private static int limitT;
    private static int keyU;
    private static long keyV;
    private static int seedW;
    private static int limitX;
    private static int keyY;
    private static int limitZ;
    private static int seedAa;
    private static long limitAb;
    private static int seedAc;
    private static int seedAd;
    private static int seedAe;
    private static int seedAf;
    private static int seedAg;
    private static int seedAh;
    private static int limitAi;
    private static int indexAj;
    private static int keyB = Integer.reverse(Integer.MIN_VALUE);
    private static int bitsPerByte;
    private static int flagE;
    private static long flagF;
    private static long indexG;
    private static int sizeH;
    private static long limitI;
    private static long sizeJ;
    /**
     * Seed from which initEncryptedStrings derives its 64-bit DES key material by XOR with a fixed
     * mask.
     */
    private static long cipherKeySeed;
    /**
     * Plain-text results of a, filled lazily and indexed the same way as encryptedStrings; a null
     * slot means that entry has not been decrypted yet.
     */
    private static String[] stringCache;
    /**
     * Base64 ciphertexts decoded on demand by a; it must be allocated before initEncryptedStrings
     * writes into it.
     */
    private static String[] encryptedStrings;

    static {
        // The int and long fields set here are used in pairs as (index, key) arguments to the
        // indyString helpers, or as array sizes and slots in hashPassword and verifyPassword, so
        // reordering or editing any one changes which text is fetched.
        limitC = (0 >>> 59 | 0 << -59) & ~0;
        bitsPerByte = 1048576 >>> 176 | 1048576 << ~176 + 1;
        flagE = Integer.reverse(0);
        flagF = Long.reverse(5224761908724552736L);
        indexG = Long.reverse(6341068275337658368L);
        sizeH = 134217728 >>> 155 | 134217728 << -155;
        limitI = Long.reverse(5224761908724552736L);
        sizeJ = Long.reverse(6341068275337658368L);
        indexK = (16384 >>> 173 | 16384 << ~173 + 1) & ~0;
        keyL = Long.reverse(1189536642600588320L);
        keyM = 393216 >>> 49 | 393216 << -49;
        indexN = Long.reverse(1189536642600588320L);
        limitO = (16 >>> 226 | 16 << ~226 + 1) & ~0;
        keyP = Long.reverse(1189536642600588320L);
        keyQ = (-1610612736 >>> 93 | -1610612736 << -93) & ~0;
        limitR = Long.reverse(1189536642600588320L);
        bitsPerByteDivisor = Integer.reverse(536870912);
        limitT = Integer.reverse(1610612736);
        keyU = (-1 >>> 124 | -1 << ~124 + 1) & ~0;
        keyV = Long.reverse(1189536642600588320L);
        seedW = 24576 >>> 237 | 24576 << ~237 + 1;
        limitX = 0 >>> 114 | 0 << -114;
        keyY = Integer.reverse(Integer.MIN_VALUE);
        limitZ = 8192 >>> 236 | 8192 << -236;
        seedAa = Integer.reverse(-536870912);
        limitAb = Long.reverse(1189536642600588320L);
        seedAc = Integer.reverse(1610612736);
        seedAd = (0 >>> 10 | 0 << ~10 + 1) & ~0;
        seedAe = 8 >>> 34 | 8 << -34;
        seedAf = Integer.reverse(-1073741824);
        seedAg = 1073741824 >>> 188 | 1073741824 << -188;
        seedAh = Integer.reverse(-1610612736);
        limitAi = Integer.reverse(268435456);
        indexAj = (16 >>> 225 | 16 << -225) & ~0;
        // Both arrays are allocated before initEncryptedStrings runs, because that method stores
        // into encryptedStrings and a later reads stringCache by the same index.
        stringCache = new String[limitAi];
        encryptedStrings = new String[indexAj];
        initEncryptedStrings();
        random = new SecureRandom();
    }

    // Call-site bootstrap; looked up by the name "c"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static target named by the first argument of findStatic, adapts it to the
        // requested call type with asType, and wraps it in a MutableCallSite so that
        // CallSiteLinkage.site sees a target whose type matches exactly.
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHasher3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            com.prisarel.login.StringDecoder7.E(
                                "\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d",
                                (byte) 81, 69
                            ), PasswordHasher3.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message carries
            // the requested name and type, with the original exception kept as cause.
            throw new RuntimeException(
                    StringDecoder7.A(
                            "\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04ed\u04e9\u04fa\u04dd\u04f2\u04fb\u04ec\u04d9\u04f9\u04fb\u04cf\u04d1\u0502\u0179",
                            (byte) 81, 65
                    ) + name + com.prisarel.login.StringDecoder7.E(
                            "\u0547", (byte) 81, 69
                    ) + type.toString(), e
            );
        }
    }

    /**
     * Returns the MAC output length in bytes multiplied by bitsPerByte; hashPassword and
     * verifyPassword both pass this value as the PBEKeySpec key length in bits, so the two must
     * agree for a stored hash to verify.
     */
    protected static int getMacBits(final String algorithm) {
        try {
            return Mac.getInstance(algorithm).getMacLength() * bitsPerByte;
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name is reported with that name between two fetched message
            // parts, and the NoSuchAlgorithmException is kept as cause.
            throw new RuntimeException(indyString0(flagE, flagF ^ indexG) + algorithm + indyString1(sizeH, limitI ^ sizeJ), e);
        }
    }

    /**
     * Fills encryptedStrings once from the static block. The loop body runs a single time with
     * index 0, so the case 0 branch supplies the eight entries.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = 300370790063816978L;
            long key = cipherKeySeed;
            // The working key is the seed XORed with a fixed mask; a applies the same mask to its
            // own key argument.
            key ^= 0xc858da660d1344d9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (66 + 3), (byte) (61 + 22), (byte) (11 + 36), (byte) (18 + 49), (byte) (7 + 59), 67, (byte) (3 + 44), (byte) (44 + 36), (byte) (56 + 19), (byte) (33 + 34), (byte) (21 + 62), (byte) (27 + 26), (byte) (73 + 7), (byte) (59 + 38), (byte) (64 + 36), (byte) (35 + 65), (byte) (85 + 20), 110, (byte) (64 + 39)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (13 + 55), 69, (byte) (49 + 34)}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, highest first: byte i is (key << 8i) >>> 56,
            // so i = 1 takes bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int index = 0; index < 1; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u040a\u041d\u0421\u03fa\u0427\u0411\u040b\u0434\u0428\u03f0\u042e\u0413\u040d\u042a\u040d\u0433\u0432\u0414\u0432\u0415\u042c\u0430\u0441\u0402\u040e\u0423\u043f\u0431\u041a\u043c\u0428\u0406\u0416\u0444\u042a\u040c\u0411\u041c\u0434\u0434\u042c\u0458\u0428\u041d", (byte) 0, 68);
                        encryptedStrings[1] = com.prisarel.login.StringDecoder7.F("\u0507\u0503\u0526\u04f8\u0502\u0512\u0530\u0535\u04f7\u050b\u0535\u0504", (byte) 0, 70);
                        encryptedStrings[2] = com.prisarel.login.StringDecoder7.D("\u03fb\u0427\u03fd\u03e7\u03e8\u040e\u03ff\u03ef\u0433\u0421\u0412\u03f6\u0403\u0419\u040f\u0411\u043f\u041f\u03f7\u0413\u0418\u0441\u0408\u0409", (byte) 0, 68);
                        encryptedStrings[3] = com.prisarel.login.StringDecoder7.C("\u040a\u041d\u0421\u03fa\u0427\u0411\u040b\u0434\u0428\u03f0\u0430\u0425\u03f3\u03fb\u03fa\u0433\u0432\u03fd\u0441\u03ff\u040c\u0422\u0404\u0421\u0423\u043d\u0417\u0435\u0447\u0417\u0427\u0421\u0429\u043b\u041b\u0441\u0440\u043f\u0410\u0445\u0412\u044d\u040a\u043a\u0438\u043a\u0445\u0435\u042c\u044a\u0460\u043f\u0443\u0451\u0428\u0429", (byte) 0, 67);
                        encryptedStrings[4] = com.prisarel.login.StringDecoder7.C("\u040a\u041d\u0421\u03fa\u0427\u0411\u040b\u0434\u0428\u03f0\u042e\u0413\u040d\u042a\u040d\u0433\u0432\u0414\u0432\u0415\u042c\u0430\u0441\u0402\u040e\u0423\u043f\u0431\u041a\u043c\u0428\u0406\u0416\u0444\u042a\u040c\u0411\u041c\u0434\u0434\u042c\u0458\u0428\u041d", (byte) 0, 67);
                        encryptedStrings[5] = com.prisarel.login.StringDecoder7.D("\u0400\u03fc\u041f\u03f1\u03fb\u040b\u0429\u042e\u03f0\u0404\u042e\u03fd", (byte) 0, 68);
                        encryptedStrings[6] = com.prisarel.login.StringDecoder7.E("\u0524\u0532\u0527\u0505\u04f0\u0509\u0514\u052a\u053d\u04fe\u0510\u051e\u0510\u0535\u04fd\u0543\u050f\u0502\u04ff\u053d\u0509\u0512\u050f\u0510", (byte) 0, 69);
                        encryptedStrings[7] = com.prisarel.login.StringDecoder7.B("\u00ef\u00ed\u00b4\u00c8\u00d0\u00f0\u00ff\u00d0\u00d2\u00b7\u00bd\u00c7", (byte) 0, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.A("\u00ee\u00ca\u00ca\u00cd\u00d7\u00f4\u00e7\u00ea\u00f2\u00d5\u00e2\u00c7", (byte) 0, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.D("\u040a\u041d\u0421\u03fa\u0427\u0411\u040b\u0434\u0428\u03f0\u042e\u0413\u040d\u042a\u040d\u0433\u0432\u0414\u0432\u0415\u042c\u0430\u0441\u0402\u040e\u0423\u043f\u0431\u041a\u043c\u0428\u0406\u040c\u0407\u0445\u043f\u044a\u0425\u0446\u043d\u0447\u0424\u042c\u041d", (byte) 0, 68);
                        encryptedStrings[1] = com.prisarel.login.StringDecoder7.B("\u00f6\u00ea\u00cd\u00c4\u00e5\u00c8\u00ee\u00f5\u00f6\u00ea\u00fc\u00c7", (byte) 0, 66);
                        encryptedStrings[2] = com.prisarel.login.StringDecoder7.C("\u03fb\u0427\u03fd\u03e7\u03e8\u040e\u03ff\u03ef\u0433\u0421\u0410\u042c\u0438\u0427\u0434\u041c\u03f8\u03ff\u0411\u040f\u043e\u041b\u0408\u0409", (byte) 0, 67);
                        encryptedStrings[3] = com.prisarel.login.StringDecoder7.D("\u040a\u041d\u0421\u03fa\u0427\u0411\u040b\u0434\u0428\u03f0\u0430\u0425\u03f3\u03fb\u03fa\u0433\u0432\u03fd\u0441\u03ff\u040c\u0422\u0404\u0421\u0423\u043d\u0417\u0435\u0447\u0417\u0427\u0421\u0429\u043b\u041b\u0441\u0440\u043f\u0410\u0445\u0412\u044d\u0418\u0423\u0435\u0453\u0426\u0455\u044f\u0411\u0428\u0458\u042b\u042b\u0428\u0429", (byte) 0, 68);
                        encryptedStrings[4] = com.prisarel.login.StringDecoder7.D("\u040a\u041d\u0421\u03fa\u0427\u0411\u040b\u0434\u0428\u03f0\u042e\u0413\u040d\u042a\u040d\u0433\u0432\u0414\u0432\u0415\u042c\u0430\u0441\u0402\u040e\u0423\u043f\u0431\u041a\u043c\u0428\u0406\u0444\u0442\u0420\u0430\u0429\u0429\u0445\u0454\u0433\u0424\u0428\u041d", (byte) 0, 68);
                        encryptedStrings[5] = com.prisarel.login.StringDecoder7.D("\u0402\u0422\u0401\u0410\u0410\u040c\u03f3\u03ec\u03f6\u03ff\u0404\u03fd", (byte) 0, 68);
                        encryptedStrings[6] = com.prisarel.login.StringDecoder7.B("\u00e7\u00f5\u00ea\u00c8\u00b3\u00cc\u00d7\u00ed\u0100\u00c1\u00d3\u00cc\u00c2\u00e5\u00ee\u00c2\u00e8\u00e8\u00c1\u0107\u00f8\u00e5\u00d2\u00d3", (byte) 0, 66);
                        encryptedStrings[7] = com.prisarel.login.StringDecoder7.E("\u0529\u0510\u04e9\u04ee\u0536\u0516\u04f2\u0532\u04f4\u053d\u0531\u0504", (byte) 0, 69);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.F("\u0525\u04ec\u0536\u04f5\u050a\u053b\u0505\u0527\u0515\u04fc\u04f5\u0538\u0511\u0523\u0502\u0523\u0545\u0537\u04f9\u0519\u0508\u0514\u0541\u0546\u0517\u0516\u054e\u052b\u050a\u0549\u053f\u0512", (byte) 0, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer unchanged through
            // rethrow, which makes class initialization fail.
            throw rethrow(throwable);
        }
    }

    /**
     * Derives keyLength bits from the password, salt and iteration count; the factory name is a
     * fetched prefix joined to the MAC algorithm name, and getEncoded returns the raw derived
     * bytes.
     */
    protected static byte[] deriveKey(final String algorithm, final char[] password, final byte[] salt, final int iterations, final int keyLength) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            return SecretKeyFactory.getInstance(indyString2(indexK, keyL) + algorithm).generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // A spec the factory rejects, for example a salt it cannot use, becomes a
            // RuntimeException with a fixed message.
            throw new RuntimeException(indyString3(keyM, indexN), e);
        } catch (NoSuchAlgorithmException e) {
            // A factory missing for the joined name is reported with the algorithm name in the
            // message.
            throw new RuntimeException(indyString4(limitO, keyP) + algorithm + indyString5(keyQ, limitR), e);
        }
    }

    /**
     * Expects the layout produced by hashPassword: the parts split on the fetched separator, at
     * the slots seedAe, seedAf, seedAg and seedAh. A null hash throws NullPointerException, a
     * non-numeric iteration part throws NumberFormatException, and bad Base64 throws
     * IllegalArgumentException.
     */
    protected static boolean verifyPassword(String password, String hash) {
        String[] parts = hash.split(indyString6(seedAa, limitAb));
        // A string with the wrong number of parts is rejected before any parsing, returning the
        // boolean seedAd != 0.
        if (parts.length != seedAc) return seedAd != 0;

        String algorithm = parts[seedAe];
        int iterations = Integer.parseInt(parts[seedAf]);
        // The key length is recomputed from the algorithm name rather than read from the stored
        // string, so a stored hash of a different length fails the comparison through its length
        // term.
        int keyLength = getMacBits(algorithm);
        // The URL-safe decoder accepts the unpadded text written by hashPassword's encoder,
        // because Java's Base64 decoder treats padding as optional.
        byte[] salt = Base64.getUrlDecoder().decode(parts[seedAg]);
        byte[] expectedHash = Base64.getUrlDecoder().decode(parts[seedAh]);
        byte[] derivedHash = deriveKey(algorithm, password.toCharArray(), salt, iterations, keyLength);
        return constantTimeEquals(expectedHash, derivedHash);
    }

    /**
     * Starts diff with the XOR of the two lengths, then ORs the XOR of every byte pair over the
     * shorter length with no early exit, so the loop time depends only on the lengths. Example:
     * {1,2} against {1,3} gives 0, then 0 | (1^1) = 0, then 0 | (2^3) = 1, so diff is nonzero.
     */
    protected static boolean constantTimeEquals(byte[] a, byte[] b) {
        int diff = a.length ^ b.length;
        for (int i = firstIndex; i < a.length && i < b.length; i++) diff |= a[i] ^ b[i];
        // The result comes from the low bit of keyB when diff is zero and from the low bit of
        // limitC otherwise.
        return diff == 0 ? (keyB & 1) != 0 : (limitC & 1) != 0;
    }

    /**
     * Builds a new salt, derives the hash with the same key length that verifyPassword will
     * recompute, and formats the result with the fetched pattern.
     */
    protected static String hashPassword(final String algorithm, final int iterations, final String password) {
        int keyLength = getMacBits(algorithm);

        // Salt size is the key length divided by bitsPerByteDivisor using integer division; a key
        // length below that divisor gives an empty salt.
        byte[] salt = new byte[keyLength / bitsPerByteDivisor];

        // Each call draws a fresh salt, so hashing one password twice gives different strings, and
        // both still verify.
        random.nextBytes(salt);

        byte[] hash = deriveKey(algorithm, password.toCharArray(), salt, iterations, keyLength);

        // The pattern is fetched with the index computed as limitT & keyU.
        String pattern = indyString7(limitT & keyU, keyV);

        // The argument array has seedW slots; iterations, salt and hash go to slots limitX, keyY
        // and limitZ, which the pattern must reference.
        Object[] args = new Object[seedW];

        args[limitX] = iterations;
        // Salt and hash are URL-safe Base64 without padding, so they cannot contain '+', '/' or
        // '='.
        args[keyY] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        args[limitZ] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        return String.format(pattern, args);
    }

    // Decrypts and caches a string; looked up by the name "a" from the call-site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x1A;
        key ^= 0xc858da660d1344d9L;
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are made on each cache miss; failure to obtain
                // either becomes a RuntimeException with a fixed message.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (13 + 56), (byte) (75 + 8), (byte) (3 + 44), (byte) (16 + 51), (byte) (37 + 29), (byte) (34 + 33), (byte) (12 + 35), (byte) (17 + 63), (byte) (6 + 69), (byte) (29 + 38), 83, (byte) (21 + 32), (byte) (18 + 62), 97, (byte) (64 + 36), (byte) (66 + 34), (byte) (24 + 81), (byte) (44 + 66), (byte) (59 + 44)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (55 + 14), (byte) (74 + 9)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(com.prisarel.login.StringDecoder7.B(
                        "\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u049b\u0497\u04a8\u048b\u04a0\u04a9\u049a\u0487\u04a7\u04a9\u047d\u047f\u04b0",
                        (byte) 40, 66
                ));
            }
            // Same highest-byte-first key split as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text uses the basic Base64 alphabet, not the URL one, and the decrypted
            // bytes are read as UTF-8.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as an unchecked type at the call
     * site and the cast is erased, so a checked exception passes through unchanged. The return
     * type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * On first use, links a call site in slot 0 through bootstrapHandle with this name and the
     * (int, long) -> String type, and caches either the site or the LinkageError. Each later call
     * then invokes the target with exactly (int, long), which is required by invokeExact, and
     * rethrows anything it throws unchanged.
     */
    private static String indyString0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
        } catch (LinkageError failure) {
            // A linking error is cached too, so every later call rethrows the same error from get
            // instead of linking again.
            linked = CallSiteLinkage.keep(0, null, failure);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches a handle to bootstrap c in slot 1, shared by every indyString helper; a reflective
     * failure is turned into the matching LinkageError by failure and cached like any other error.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(1,
                    MethodHandles.lookup()
                            .findStatic(PasswordHasher3.class, "c", bootstrapType()), null);
        } catch (ReflectiveOperationException failure) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(1, null, failure);
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Builds the (Lookup, String, MethodType) -> Object type that bootstrap c must have for
     * findStatic to find it.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call type used for every fetched string; it matches a's parameters and String result.
     */
    private static java.lang.invoke.MethodType stringCallType() {
        Class<?>[] parameters = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as indyString0, cached in slot 2.
     */
    private static String indyString1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(2, null, failure);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, slot 3; deriveKey uses its result as the factory-name prefix.
     */
    private static String indyString2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(3, null, failure);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, slot 4; gives the message for rejected key specs.
     */
    private static String indyString3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(4, null, failure);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, slot 5; gives the text before the algorithm name in deriveKey's error.
     */
    private static String indyString4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(5, null, failure);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, slot 6; gives the text after the algorithm name.
     */
    private static String indyString5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringCallType()), null);
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(6, null, failure);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, slot 7; verifyPassword passes the result to String.split as a regular
     * expression.
     */
    private static String indyString6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(7, null, failure);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, slot 8; gives hashPassword's format pattern.
     */
    private static String indyString7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(8, null, failure);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Immutable record of one linking outcome, either a value or an error; cells has nine slots,
     * slot 1 for the bootstrap handle and slots 0 and 2 to 8 for the string helpers.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the record only while the slot is still null, and the method
         * returns whatever the slot then holds, so when threads race every one uses the first
         * record stored even if its own attempt had a different outcome.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on each call, so a failed link fails every use in the same
         * way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals the requested type in arguments[2]; Errors pass through as they are and any
         * other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with Lookup first, then passes
         * its result through an identity handle for the class in arguments[2], which converts the
         * result to that type or fails.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError; a LinkageError cause is
         * returned as it is. Example: a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception, and unmatched types become
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof java.lang.NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
