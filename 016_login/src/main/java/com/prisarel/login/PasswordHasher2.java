/*
 * Hashes and checks passwords with a password-based key derivation. hash draws a random salt and
 * one pepper character from ALPHABET, derives a key from the password plus that pepper, and
 * returns a text record holding the iteration exponent and the Base64url salt and key. verify
 * parses such a record with HASH_PATTERN and derives the key again for each possible pepper until
 * one matches. Text constants are kept as Base64 ciphertext in encodedStrings and turned into
 * strings by the private method a, which decrypts each one on first use and caches it in
 * decodedStrings. The linkString methods reach a through call sites built by the bootstrap c and
 * cached in CallSiteLinker.cells, so the static initializer must fill encodedStrings before its
 * first linkString call.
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
import java.security.SecureRandom;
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

public class PasswordHasher2 {

    /**
     * Compiled from a decrypted string in the static initializer; verify reads the iteration
     * exponent from group 1 and the Base64url salt-and-key data from group 2, as patternGroupHash
     * and patternGroupData work out below.
     */
    private static final Pattern HASH_PATTERN;
    public static final int saltLengthConst;
    public static final String CIPHER_NAME;
    private static final String algorithmName;
    private static int defaultIterationExp;
    /**
     * Candidate pepper characters: hash picks one at random and verify tries each in turn, so the
     * cost of a failed verify grows with the length of this array.
     */
    private static final char[] ALPHABET;
    private static int shiftMask = Integer.reverse(-4194305);
    private static final int saltIndexFlag;
    private static int bootstrapMask;
    private static long keySeedA;
    private static long keySeedB;
    private static int bootstrapIndex;
    private static long keySeedC;
    private static long keySeedD;
    private static int mixShiftA;
    private static long mixSeedA;
    private static int zeroShift;
    private static int shiftBase;
    private static int keyLengthBits;
    private static int keyAlgorithmIndex;
    private static int emptyHashLength;
    /**
     * Cache of decrypted strings, indexed like encodedStrings; an entry stays null until a
     * decrypts it.
     */
    private static String[] decodedStrings;
    private static long cipherSeed;
    private static int stringCount;
    private static int stringTableSize;
    private static long hashSeedH;
    private static long hashSeedI;
    private static int keyIndexBase;
    private static int keyMaskA;
    private static long hashSeedE;
    /**
     * Base64 ciphertexts filled by initEncodedStrings; a decodes the entry at its index with a key
     * derived from its seed argument.
     */
    private static String[] encodedStrings;
    private static long hashSeedG;
    private static int zeroOffset;
    private static int hashZeroOffset;
    private static int saltOffset;
    private static int hashOffset;
    private static int hashLengthConst;
    private static int saltShift;
    private static int maskOffset;
    private static int maskValue;
    private static long hashSeedF;
    private static long hashSeedB;
    private static int mixShiftB;
    private static long hashSeedC;
    private static long hashSeedD;
    private static int patternSeedInt;
    private static long patternSeedLong;
    private static int patternGroupHash;
    private static int patternGroupData;
    private static int saltLength;
    private static int saltStart;
    private static int seedLength;
    private static int iterationShift;
    private static int keyBitLength;
    private static int alphabetStart;
    private static int hashAccumulator;
    private static int matchStartIndex;
    private static int successValue;
    private static int failureValue;

    static {
        // Each x >>> n | x << ~n + 1 below is x rotated right by n, because ~n + 1 equals -n and
        // Java uses only the low five bits of an int shift count; Integer.reverse and Long.reverse
        // mirror the bit order.
        bootstrapMask = Integer.reverse(-1);
        keySeedA = Long.reverse(-3753362966585098452L);
        zeroShift = Integer.reverse(0);
        shiftBase = 1024 >>> 106 | 1024 << ~106 + 1;
        // Integer.reverse of 2^21 is 2^10, so deriveKey asks the key factory for a 1024-bit key.
        keyLengthBits = Integer.reverse(2097152);
        keyAlgorithmIndex = Integer.reverse(Integer.MIN_VALUE);
        keySeedB = Long.reverse(-3753362966585098452L);
        bootstrapIndex = Integer.reverse(1073741824);
        keySeedC = Long.reverse(-2888671838129963220L);
        keySeedD = Long.reverse(2017612633061982208L);
        mixShiftA = Integer.reverse(-1073741824);
        mixSeedA = Long.reverse(-3753362966585098452L);
        emptyHashLength = 1024 >>> 234 | 1024 << ~234 + 1;
        defaultIterationExp = 1048576 >>> 107 | 1048576 << ~107 + 1;
        seedLength = Integer.reverse(4194304);
        // Integer.reverse of 2^23 is 2^8, so hash draws 256 salt bytes; keyBitLength below
        // reverses the same value, so verify splits off the same 256 bytes.
        saltLength = Integer.reverse(8388608);
        iterationShift = Integer.reverse(Integer.MIN_VALUE);
        zeroOffset = Integer.reverse(0);
        hashZeroOffset = 0 >>> 220 | 0 << ~220 + 1;
        hashOffset = 0 >>> 23 | 0 << ~23 + 1;
        maskOffset = 33554432 >>> 55 | 33554432 << ~55 + 1;
        maskValue = Integer.reverse(-1);
        hashSeedD = Long.reverse(-3753362966585098452L);
        mixShiftB = Integer.reverse(-1610612736);
        hashSeedF = Long.reverse(-2888671838129963220L);
        hashSeedB = Long.reverse(2017612633061982208L);
        // 2^30 rotated right by 94 mod 32 = 30 is 1, and 2048 rotated right by 74 mod 32 = 10 is
        // 2, giving the two HASH_PATTERN groups verify reads.
        patternGroupHash = 1073741824 >>> 94 | 1073741824 << ~94 + 1;
        patternGroupData = 2048 >>> 74 | 2048 << ~74 + 1;
        saltStart = Integer.reverse(0);
        keyBitLength = Integer.reverse(8388608);
        alphabetStart = 0 >>> 246 | 0 << ~246 + 1;
        hashAccumulator = Integer.reverse(0);
        matchStartIndex = Integer.reverse(0);
        // successValue reverses to 1 and failureValue to 0, so verify returns true or false
        // through its != 0 comparisons.
        successValue = Integer.reverse(Integer.MIN_VALUE);
        failureValue = Integer.reverse(0);
        // 80 rotated right by 35 mod 32 = 3 is 10, and 10485760 rotated right by 20 is also 10, so
        // both string arrays hold ten entries.
        stringCount = 80 >>> 35 | 80 << ~35 + 1;
        stringTableSize = 10485760 >>> 20 | 10485760 << ~20 + 1;
        // 12 rotated right by 161 mod 32 = 1 is 6, the decodedStrings index linkString0 asks for
        // when building algorithmName.
        hashLengthConst = 12 >>> 161 | 12 << ~161 + 1;
        hashSeedH = Long.reverse(-3753362966585098452L);
        keyIndexBase = 134217728 >>> 209 | 134217728 << ~209 + 1;
        keyMaskA = Integer.reverse(-536870912);
        hashSeedI = Long.reverse(-2888671838129963220L);
        hashSeedE = Long.reverse(2017612633061982208L);
        saltShift = 134217728 >>> 242 | 134217728 << ~242 + 1;
        saltOffset = Integer.reverse(268435456);
        hashSeedC = Long.reverse(-2888671838129963220L);
        hashSeedG = Long.reverse(2017612633061982208L);
        patternSeedInt = Integer.reverse(-1879048192);
        patternSeedLong = Long.reverse(-3753362966585098452L);
        // The arrays must exist and initEncodedStrings must run before the first linkString call,
        // because a reads both arrays on every lookup.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[stringTableSize];
        initEncodedStrings();
        // Each linkString call passes a table index and a key seed to a; where the seed is written
        // as an XOR of two fields, that XOR is the seed a receives.
        algorithmName = linkString0(hashLengthConst, hashSeedH);
        saltIndexFlag = keyIndexBase;
        CIPHER_NAME = linkString1(keyMaskA, hashSeedI ^ hashSeedE);
        saltLengthConst = saltShift;
        ALPHABET = linkString2(saltOffset, hashSeedC ^ hashSeedG).toCharArray();
        // Compiling here means a malformed decrypted pattern fails class initialization rather
        // than the first verify.
        HASH_PATTERN = Pattern.compile(linkString3(patternSeedInt, patternSeedLong));
    }

    // Bootstrap for the string call sites: binds them to this class's static method "a", adapted to the site's type.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The looked-up method type is parsed with this class's loader and adapted with asType
            // to the caller's site type, so the target type equals type as CallSiteLinker.site
            // checks; any lookup or adaptation failure becomes a RuntimeException whose message
            // includes name and type.
            return new MutableCallSite(lookup.findStatic(PasswordHasher2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0109\u012b\u012d\u010d\u0131\u0150\u0148\u015e\u014a\u0119\u0157\u014d\u015b\u0155\u011e\u0143\u0165\u0164\u015c\u0162\u015c\u0131", (byte) 49, 66), PasswordHasher2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u04b1\u04ba\u04bd\u04ac\u0491\u04b2\u04ba\u04b7\u04a3\u04b8\u04c4\u0137", (byte) 49, 65) + name + StringDecoder7.E("\u0527", (byte) 49, 69) + type.toString(), e);
        }
    }

    /**
     * Returns the derived key bytes. If the algorithm is missing or the spec is rejected, it logs
     * the failure and returns null instead of throwing.
     */
    private static byte[] deriveKey(char[] pwd, byte[] salt, int iter) {
        // PBEKeySpec takes the key length in bits; the key factory's algorithm name is fetched
        // through linkString4 on each call.
        PBEKeySpec spec = new PBEKeySpec(pwd, salt, iter, keyLengthBits);
        try {
            return SecretKeyFactory.getInstance(linkString4(keyAlgorithmIndex, keySeedB)).generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            Logger2.log(linkString5(bootstrapIndex, keySeedC ^ keySeedD), e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.log(linkString6(mixShiftA, mixSeedA), e);
        }
        // Reached only after a logged failure, so callers must check for null: verify treats it as
        // a non-match and hash throws.
        return null;
    }

    /**
     * Returns true only when the password, with one ALPHABET character appended, derives again the
     * key stored in hash; a string that does not match HASH_PATTERN in full returns false.
     */
    public static boolean verify(String password, String hash) {
        Matcher matcher = HASH_PATTERN.matcher(hash);
        if (matcher.matches()) {
            // validateIterations throws IllegalArgumentException for an exponent its mask rejects,
            // and parseInt throws NumberFormatException if the group is not a decimal int.
            int iterations = validateIterations(Integer.parseInt(matcher.group(patternGroupHash)));
            byte[] decoded = Base64.getUrlDecoder().decode(matcher.group(patternGroupData));
            // copyOfRange pads with zero bytes when the data is shorter than 256 bytes, and the
            // stored key is read from index storedSalt.length on, so data shorter than salt plus
            // derived key throws ArrayIndexOutOfBoundsException in the comparison loop.
            byte[] storedSalt = Arrays.copyOfRange(decoded, saltStart, keyBitLength);
            // The pepper character is not stored, so every candidate is tried.
            for (int i = alphabetStart; i < ALPHABET.length; i++) {
                char pepper = ALPHABET[i];
                byte[] derived = deriveKey((password + pepper).toCharArray(), storedSalt, iterations);
                // A failure to derive does not depend on the pepper, so the method stops at once
                // and returns false.
                if (derived == null) {
                    return failureValue != 0;
                }
                // OR-ing the XOR of each byte pair leaves result zero only when every derived byte
                // equals the stored one, and all bytes are compared even after a mismatch.
                int result = hashAccumulator;
                for (int j = matchStartIndex; j < derived.length; j++) {
                    result |= decoded[storedSalt.length + j] ^ derived[j];
                }
                if (result == 0) {
                    return successValue != 0;
                }
            }
        }
        return failureValue != 0;
    }

    /**
     * Any failure, including a missing cipher or key factory, is rethrown unchanged through
     * rethrow and so fails class initialization.
     */
    private static void initEncodedStrings() {
        try {
            cipherSeed = 3818324577818679275L;
            long mixed = cipherSeed ^ 0x3d2d4ac4689632b6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (7 + 62), (byte) (55 + 28),
                    (byte) (16 + 31), (byte) (54 + 13), (byte) (50 + 16), (byte) (11 + 56), (byte) (26 + 21),
                    (byte) (36 + 44), (byte) (27 + 48), (byte) (53 + 14), (byte) (37 + 46), (byte) (20 + 33),
                    (byte) (79 + 1), (byte) (49 + 48), (byte) (35 + 65), (byte) (44 + 56), 105, (byte) (4 + 106),
                    (byte) (87 + 16)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (58 + 25)}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            // The eight key bytes are the bytes of mixed from most significant to least: (mixed <<
            // 8k) >>> 56 isolates byte k counting from the top.
            array[0] = (byte) (mixed >>> 56);
            int k = 1;
            while (k < 8) {
                array[k] = (byte) (mixed << k * 8 >>> 56);
                k++;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with a fixed IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            // The local stringCount of 1 hides the field and lets the loop run only for i = 0, so
            // the case 0 branch is what fills entries 0 to 9.
            for (int i = 0; i < stringCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u00b4\u00dd\u00fb\u00b8\u00ff\u00eb\u00c4\u00f3\u00f8\u00cf\u00c7\u00cd", (byte) 3, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0533\u0512\u0514\u0537\u050e\u0506\u050d\u0535\u0516\u0531\u0543\u053b\u053a\u052f\u0541\u0515\u0505\u0538\u0539\u0520\u0503\u050c\u0519\u050f\u0525\u0507\u0533\u054d\u051d\u0534\u050d\u0541", (byte) 3, 69);
                        encodedStrings[2] = StringDecoder7.F("\u050e\u04f9\u050d\u0503\u050b\u0516\u0530\u0517\u050c\u051d\u0537\u04fe\u04fd\u0523\u050e\u0533\u0533\u053a\u053b\u0509\u053e\u054e\u053c\u050c\u0530\u052f\u0546\u053e\u0514\u0513\u0514\u0524\u0558\u0534\u0515\u0549\u053a\u053e\u053f\u0519\u053d\u055d\u0518\u0532\u0523\u0562\u0552\u055e\u0520\u0520\u0528\u0542\u0540\u0535\u0532\u0533", (byte) 3, 70);
                        encodedStrings[3] = StringDecoder7.D("\u040d\u03f8\u040c\u0402\u040a\u0415\u042f\u0416\u040b\u041c\u0435\u0440\u0413\u0416\u03fc\u0432\u0413\u043f\u0444\u041b\u0417\u0426\u0445\u0444\u044a\u0449\u040b\u042d\u042d\u0420\u044f\u0449\u0438\u0449\u042b\u0422\u0451\u0452\u0418\u0410\u0432\u0432\u044c\u0419\u0432\u0452\u045c\u043d\u042f\u0438\u0435\u043e\u0445\u0460\u0456\u0444\u044e\u046d\u045b\u0441\u046a\u044e\u046d\u046a\u046e\u0434\u0474\u043a\u0471\u0468\u0449\u0452\u043b\u0476\u046f\u0446", (byte) 3, 68);
                        encodedStrings[4] = StringDecoder7.F("\u0500\u050b\u052d\u052d\u053c\u050b\u04fb\u0516\u0517\u051d\u0512\u0507", (byte) 3, 70);
                        encodedStrings[5] = StringDecoder7.D("\u03f2\u0419\u03f4\u040f\u0412\u03fb\u041a\u0409\u042e\u0408\u03f8\u0406", (byte) 3, 68);
                        encodedStrings[6] = StringDecoder7.A("\u00f9\u00d8\u00da\u00fd\u00d4\u00cc\u00d3\u00fb\u00dc\u00f7\u0109\u0101\u0100\u00f5\u0107\u00db\u00cb\u00fe\u00ff\u00e6\u00c9\u00d2\u00df\u00d5\u00eb\u00cd\u00f9\u0113\u00e3\u00fa\u00d3\u0107", (byte) 3, 65);
                        encodedStrings[7] = StringDecoder7.D("\u03ff\u040a\u042c\u042c\u043b\u040a\u03fa\u0415\u0416\u041c\u0411\u0406", (byte) 3, 68);
                        encodedStrings[8] = StringDecoder7.A("\u00de\u00d6\u00ec\u00dd\u00e2\u00c2\u00d3\u00ce\u00f5\u00dd\u0102\u0103\u00d5\u00c3\u00f6\u00f5\u0103\u00dc\u0111\u00ee\u00e6\u00ca\u0108\u00cc\u00ea\u00f5\u00ca\u010b\u00e8\u00db\u00da\u0116\u010b\u011a\u0118\u010f\u00ff\u010b\u00ec\u00de\u0106\u00df\u00fd\u00e8\u0115\u0114\u00f6\u010c\u0124\u0122\u0122\u00e3\u011b\u0129\u0120\u0131\u012a\u010e\u0119\u0125\u0109\u0111\u00f9\u012c\u0107\u011d\u00ff\u0136\u010a\u0100\u0145\u0116\u0116\u011a\u0107\u0137\u0148\u0104\u011f\u0147\u0121\u011a\u0131\u010a\u013e\u0141\u0118\u0119", (byte) 3, 65);
                        encodedStrings[9] = StringDecoder7.B("\u00dd\u00f7\u00d5\u00f8\u00c1\u00d3\u00c1\u0101\u00d3\u00d7\u0103\u00f9\u00c3\u00fa\u0107\u00dd\u00dd\u00de\u00c2\u00c3\u00cf\u0106\u00f0\u00ff\u00d1\u00f2\u0115\u010f\u00da\u00ea\u00e5\u00db\u0116\u0112\u010a\u0118\u00f2\u00f1\u00db\u0105\u00ee\u00f8\u0112\u00ed", (byte) 3, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u042b\u0438\u0411\u0429\u041c\u0411\u0436\u0416\u0430\u0409\u0420\u043b\u03f5\u0404\u0434\u0422\u0404\u0400\u0404\u0429\u0441\u044a\u0411\u0412", (byte) 3, 68);
                        encodedStrings[1] = StringDecoder7.B("\u00f9\u00d8\u00da\u00fd\u00d4\u00cc\u00d3\u00fb\u00dc\u00f7\u0109\u0101\u0100\u00f5\u0107\u00db\u00cb\u00fe\u00ff\u00e6\u00c9\u00d2\u00e9\u00ed\u00f6\u010d\u00f1\u0102\u00d5\u0112\u00ed\u0111", (byte) 3, 66);
                        encodedStrings[2] = StringDecoder7.C("\u040d\u03f8\u040c\u0402\u040a\u0415\u042f\u0416\u040b\u041c\u0436\u03fd\u03fc\u0422\u040d\u0432\u0432\u0439\u043a\u0408\u043d\u044d\u043b\u040b\u042f\u042e\u0445\u043d\u0413\u0412\u0413\u0423\u0457\u0433\u0414\u0448\u0439\u043d\u043e\u0418\u043c\u045c\u0413\u0434\u043e\u045c\u0441\u0432\u0434\u043a\u0445\u0426\u0463\u0434\u0431\u0432", (byte) 3, 67);
                        encodedStrings[3] = StringDecoder7.E("\u050e\u04f9\u050d\u0503\u050b\u0516\u0530\u0517\u050c\u051d\u0536\u0541\u0514\u0517\u04fd\u0533\u0514\u0540\u0545\u051c\u0518\u0527\u0546\u0545\u054b\u054a\u050c\u052e\u052e\u0521\u0550\u054a\u0539\u054a\u052c\u0523\u0552\u0553\u0519\u0511\u0533\u0533\u054d\u051a\u0533\u0553\u055d\u053e\u0530\u0539\u0536\u053f\u0546\u0561\u0557\u0545\u054f\u056e\u055c\u0542\u056b\u054f\u056e\u056b\u0543\u0548\u0577\u056a\u0556\u053a\u0536\u0576\u0551\u0569\u0562\u0547", (byte) 3, 69);
                        encodedStrings[4] = StringDecoder7.C("\u040a\u042f\u0402\u0439\u042a\u0428\u043e\u040d\u042b\u042e\u0415\u0406", (byte) 3, 67);
                        encodedStrings[5] = StringDecoder7.F("\u04f7\u052a\u0522\u052b\u04fa\u051a\u0533\u0520\u0509\u051f\u0516\u0507", (byte) 3, 70);
                        encodedStrings[6] = StringDecoder7.E("\u0533\u0512\u0514\u0537\u050e\u0506\u050d\u0535\u0516\u0531\u0543\u053b\u053a\u052f\u0541\u0515\u0505\u0538\u0539\u0520\u0503\u0503\u050c\u054e\u0507\u053b\u050e\u0552\u050a\u0524\u0508\u0544", (byte) 3, 69);
                        encodedStrings[7] = StringDecoder7.C("\u0426\u03f4\u042f\u0404\u0428\u0430\u03fb\u0438\u0433\u042f\u0400\u0406", (byte) 3, 67);
                        encodedStrings[8] = StringDecoder7.C("\u0417\u040f\u0425\u0416\u041b\u03fb\u040c\u0407\u042e\u0416\u043b\u043c\u040e\u03fc\u042f\u042e\u043c\u0415\u044a\u0427\u041f\u0403\u0441\u0405\u0423\u042e\u0403\u0444\u0421\u0414\u0413\u044f\u0444\u0453\u0451\u0448\u0438\u0444\u0425\u0417\u043f\u0418\u0436\u0421\u044e\u044d\u042f\u0445\u045d\u045b\u045b\u041c\u0454\u0462\u0459\u046a\u0463\u0447\u0452\u045e\u0442\u044a\u0432\u0465\u0440\u0456\u0438\u046f\u0443\u0439\u047e\u044f\u044f\u0453\u0437\u0455\u0464\u047d\u047c\u045a\u047c\u0470\u047b\u0441\u045e\u0464\u0451\u0452", (byte) 3, 67);
                        encodedStrings[9] = StringDecoder7.A("\u00dd\u00f7\u00d5\u00f8\u00c1\u00d3\u00c1\u0101\u00d3\u00d7\u0103\u00f9\u00c3\u00fa\u0107\u00dd\u00dd\u00de\u00c2\u00c3\u00cf\u0106\u00f0\u00ff\u00d1\u00f2\u0115\u010f\u00da\u00ea\u00e5\u00db\u00d9\u00f6\u00f0\u0118\u00ff\u0103\u00da\u00ee\u00fd\u00e3\u00e3\u00ed", (byte) 3, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0520\u0517\u0514\u0505\u0519\u04f3\u0514\u04fe\u053a\u0522\u051a\u0507", (byte) 3, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0531\u0515\u050f\u0539\u053b\u052c\u051d\u0517\u0520\u0531\u053b\u051c\u052c\u051e\u0514\u0500\u051b\u0539\u0518\u053c\u0534\u053b\u0512\u0513", (byte) 3, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rejects an exponent that shares a set bit with shiftMask and otherwise returns shiftBase
     * shifted left by it, where Java uses only the low five bits of the exponent as the shift
     * distance.
     */
    private static int validateIterations(int iterations) {
        if ((iterations & shiftMask) != 0) {
            throw new IllegalArgumentException(linkString7(zeroShift & bootstrapMask, keySeedA) + iterations);
        } else {
            return shiftBase << iterations;
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long encodedSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants and the eight bytes of the result, most significant
        // first as in initEncodedStrings, form the DES key spec, so each seed selects one key
        // while index alone selects the table slot.
        long mixed = encodedSeed ^ 0x38L ^ 0x3d2d4ac4689632b6L;
        // index must be below ten, the length of both arrays, and encodedStrings[index] must be
        // set or Base64 decoding fails.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (48 + 21),
                        (byte) (44 + 39), (byte) (38 + 9), (byte) (12 + 55), (byte) (47 + 19), (byte) (47 + 20),
                        (byte) (35 + 12), (byte) (48 + 32), (byte) (10 + 65), (byte) (63 + 4), (byte) (41 + 42),
                        (byte) (18 + 35), (byte) (50 + 30), (byte) (12 + 85), (byte) (25 + 75), 100, 105,
                        (byte) (52 + 58), (byte) (6 + 97)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (51 + 17), 69, (byte) (74 + 9)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures become an unchecked RuntimeException; key, padding and
                // block-size failures from init and doFinal propagate as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u045f\u0468\u046b\u045a\u043f\u0460\u0468\u0465\u0451\u0466\u0472", (byte) 8, 65));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (mixed >>> 56);
            int j = 1;
            while (j < 8) {
                array[j] = (byte) (mixed << j * 8 >>> 56);
                j++;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The ciphertext uses standard Base64, not the URL alphabet of hash records, and the
            // plaintext is read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Builds a record as prefix, exponent, separator and unpadded Base64url of the salt followed
     * by the derived key; the prefix and separator come from linkString8 and linkString9.
     */
    public static String hash(String password) {
        int iterations = defaultIterationExp;
        validateIterations(iterations);
        byte[] iv = new byte[seedLength];
        // The SecureRandom seeded from these bytes supplies both the salt and the pepper index.
        new SecureRandom().nextBytes(iv);
        SecureRandom rng = new SecureRandom(iv);
        byte[] salt = new byte[saltLength];
        rng.nextBytes(salt);
        // nextInt(ALPHABET.length) picks a uniform index and would throw IllegalArgumentException
        // for an empty alphabet.
        char pepper = ALPHABET[rng.nextInt(ALPHABET.length)];
        // iterationShift and shiftBase are both 1, so this count equals the one verify gets from
        // validateIterations; if they ever differ, every stored hash fails to verify.
        byte[] derived = deriveKey((password + pepper).toCharArray(), salt, iterationShift << iterations);
        if (derived == null) {
            // Unlike verify, a failed derivation is an error here; deriveKey has already logged
            // the cause, and this exception carries no message.
            throw new IllegalStateException();
        }
        // Salt comes first so verify can split the data at the salt length; zeroOffset,
        // hashZeroOffset and hashOffset all evaluate to zero.
        byte[] combined = new byte[salt.length + derived.length];
        System.arraycopy(salt, zeroOffset, combined, hashZeroOffset, salt.length);
        System.arraycopy(derived, hashOffset, combined, salt.length, derived.length);
        // Padding is dropped; the URL decoder in verify accepts unpadded input.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return linkString8(maskOffset & maskValue, hashSeedD) + iterations + linkString9(mixShiftB, hashSeedF ^ hashSeedB) + encoder.encodeToString(combined);
    }

    /**
     * Throws its argument without wrapping: T is inferred as RuntimeException at the call site, so
     * checked exceptions need no throws clause, and the RuntimeException return type lets callers
     * write throw rethrow(x) to end a path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily links slot 0 to a call site whose target is a, then invokes it with exactly (int,
     * long) returning String; invokeExact needs these static types, so the argument types and the
     * String cast must not change.
     */
    private static String linkString0(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        // A LinkageError during linking is stored in the slot too, so later calls rethrow that
        // same error instead of linking again.
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            // pass rethrows whatever a throws, checked or not, without wrapping.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to c that all ten string sites share; a reflective lookup failure
     * is turned into the matching LinkageError and cached like a success.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PasswordHasher2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(1, null, failure);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Matches c's signature exactly, which findStatic requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The type every string site is linked with; site checks the linked target against it.
     */
    private static MethodType linkStringType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same scheme as linkString0 on slot 2; the name argument passed to c appears only in its
     * error message.
     */
    private static String linkString1(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same scheme on slot 3.
     */
    private static String linkString2(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same scheme on slot 4; its result is compiled into HASH_PATTERN.
     */
    private static String linkString3(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same scheme on slot 5; deriveKey calls it on every derivation, so after the first call it
     * costs one cache read and one invocation.
     */
    private static String linkString4(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same scheme on slot 6, used for a log message.
     */
    private static String linkString5(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same scheme on slot 7, used for a log message.
     */
    private static String linkString6(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same scheme on slot 8; its string starts the IllegalArgumentException message of
     * validateIterations.
     */
    private static String linkString7(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same scheme on slot 9; its string starts every record hash returns.
     */
    private static String linkString8(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same scheme on slot 10; its string separates the exponent from the data in each record.
     */
    private static String linkString9(int stringIndex, long encodedSeed) {
        CallSiteLinker link = CallSiteLinker.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkStringType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinker.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, encodedSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per slot of
     * cells; the shown code writes a slot only from null, so it is set once and never cleared.
     */
    private static final class CallSiteLinker {

        /**
         * Eleven slots: slot 1 for the bootstrap handle, and slots 0 and 2 to 10 for linkString0
         * to linkString9.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first store win when threads race, and returning
         * cells.get gives every caller that winner rather than its own object.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then checks that the result is a
         * CallSite whose target type equals args[2]; Errors pass through and any other throwable
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, invokes it, and
         * passes the result through an identity handle of the class in args[2], which casts it to
         * that class and fails if it cannot.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is,
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
         * their Error counterparts and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if ((failure.getCause() instanceof LinkageError)) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if ((failure instanceof IllegalAccessException)) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if ((failure instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if ((failure instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself; initCause succeeds because the message-only constructors leave the cause
            // unset.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the linkString methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
