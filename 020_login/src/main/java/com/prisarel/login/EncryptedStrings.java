/*
 * Reads several JVM system properties at class load and publishes the results as three boolean
 * flags and two string values; the property names and comparison values exist only as encrypted
 * Base64 text. The static block builds index and key constants, fills the ciphertext table through
 * initTables, and then calls the numbered stringSite methods. Each of those methods links once,
 * through a cached MutableCallSite that the bootstrap c creates, to the DES routine a. That
 * routine decrypts one table entry on first use and caches the plain text. The decrypted names go
 * to firstSystemProperty, and resolveFlag compares the value it finds with two more decrypted
 * strings.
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

// Resolves flags and values from system properties whose names are stored DES-encrypted.
public class EncryptedStrings {
    /**
     * Plain text by table index, filled lazily by a; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] stringCache;
    /**
     * Base64 ciphertexts by table index, written by initTables; a reads from here, so this array
     * must be filled before the first decryption.
     */
    private static String[] decodedStrings;
    private static long keySeedAlpha;
    private static long keyOne, keyTwo, keyThree, keyFour, keyFive, keySix, keySeven;
    private static long keyEight, keyNine, keyTen, keyEleven, keyTwelve, keyThirteen, keyFourteen;
    private static long keyFifteen, keySixteen, keySeventeen, keyEighteen, keyNineteen;
    /**
     * Only seedFive has an initializer, and it comes to 0 because rotating zero by any distance
     * stays zero; the others start at 0 and are set in the static block.
     */
    private static int seedOne, seedTwo, seedThree, seedFour, seedFive = 0 >>> 106 | 0 << ~106+1;
    private static int sizeOne, sizeTwo, sizeThree, sizeFour, sizeFive, sizeSeven, sizeEight;
    private static int cacheSize;
    private static int indexOne, indexTwo, indexThree, indexFour, indexFive, indexSix, indexSeven, indexEight;
    /**
     * Set once in the static block; unlike the two flags below it is not final, so the language
     * lets other code reassign it after load.
     */
    public static boolean flagOne;
    public static final boolean flagTwo, flagThree;
    private static int maskOne, maskTwo, maskThree, maskFour;
    private static int flagBitOne, flagBitTwo, loopStart;
    private static int valueOne, valueTwo, valueThree;
    private static int lengthSix, stageTwo;

    /**
     * propertyOne stays null when neither of its two properties is set; propertyTwo falls back to
     * a separately decrypted default instead.
     */
    public static final String propertyOne, propertyTwo;
    static {
        // Long.reverse mirrors the bit order, so every key built from the same literal gets the
        // same value; most key arguments passed below are XORs of two such keys, and a mixes them
        // further.
        keyThirteen = Long.reverse(5958538372458100924L);
        // Rotations are written as x >>> n | x << -n (or ~n+1, which equals -n); Java uses only
        // the low five bits of an int shift distance. Here 155 mod 32 = 27, and 2^27 >>> 27 = 1
        // while 2^27 << 5 wraps to 0, so maskThree is 1.
        maskThree = 134217728 >>> 155 | 134217728 << -155;
        // Rotating -1 leaves -1, and & ~0 changes nothing, so maskOne is all ones and maskThree &
        // maskOne in resolveFlag stays 1.
        maskOne = (-1 >>> 163 | -1 << ~163+1) & ~0;
        keyThree = Long.reverse(5958538372458100924L);
        // Reversing Integer.MIN_VALUE gives 1 and reversing 0 gives 0, so flagBitOne is 1 and
        // flagBitTwo is 0; resolveFlag's return values depend on this.
        flagBitOne = Integer.reverse(Integer.MIN_VALUE);
        flagBitTwo = Integer.reverse(0);
        loopStart = Integer.reverse(0);
        // Worked example: 6144 is 3·2^11; shifting right by 9 gives 12, and shifting left by 23
        // gives 3·2^34, which wraps to 0, so cacheSize is 12.
        cacheSize = (6144 >>> 9 | 6144 << -9) & ~0;
        // 100663296 is 3·2^25, and 87 mod 32 = 23, so the right shift gives 12 and the left shift
        // wraps to 0; both tables therefore hold twelve entries, matching the twelve slots that
        // initTables writes.
        sizeFive = 100663296 >>> 87 | 100663296 << -87;
        sizeThree = (16 >>> 3 | 16 << ~3+1) & ~0;
        indexOne = Integer.reverse(0);
        maskTwo = 1 >>> 223 | 1 << ~223+1;
        keyTwo = Long.reverse(5958538372458100924L);
        // 188 mod 32 = 28, so 2^28 >>> 28 = 1 and the left part wraps to 0; indexFour is 1, the
        // second slot of the first names array.
        indexFour = 268435456 >>> 188 | 268435456 << ~188+1;
        seedThree = 50331648 >>> 120 | 50331648 << -120;
        keyOne = Long.reverse(4661501679775398076L);
        keyNine = Long.reverse(1297036692682702848L);
        sizeSeven = (64 >>> 197 | 64 << -197) & ~0;
        indexFive = (0 >>> 162 | 0 << ~162+1) & ~0;
        seedOne = Integer.reverse(536870912);
        keyFive = Long.reverse(4661501679775398076L);
        keySix = Long.reverse(1297036692682702848L);
        indexThree = Integer.reverse(Integer.MIN_VALUE);
        seedTwo = (83886080 >>> 184 | 83886080 << ~184+1) & ~0;
        keyNineteen = Long.reverse(4661501679775398076L);
        keySixteen = Long.reverse(1297036692682702848L);
        sizeTwo = 268435456 >>> 219 | 268435456 << ~219+1;
        indexEight = Integer.reverse(0);
        // Reversing 0x60000000 gives 6; maskFour is the reverse of -1, still all ones, so valueOne
        // & maskFour stays 6.
        valueOne = Integer.reverse(1610612736);
        maskFour = Integer.reverse(-1);
        keyFifteen = Long.reverse(5958538372458100924L);
        valueTwo = Integer.reverse(Integer.MIN_VALUE);
        stageTwo = (3584 >>> 41 | 3584 << -41) & ~0;
        keySeventeen = Long.reverse(4661501679775398076L);
        keySeven = Long.reverse(1297036692682702848L);
        sizeOne = (16777216 >>> 183 | 16777216 << ~183+1) & ~0;
        indexSix = 0 >>> 143 | 0 << -143;
        seedFour = 16 >>> 129 | 16 << -129;
        keyFour = Long.reverse(5958538372458100924L);
        indexSeven = 1 >>> 224 | 1 << ~224+1;
        sizeFour = (576 >>> 166 | 576 << ~166+1) & ~0;
        keyEleven = Long.reverse(4661501679775398076L);
        keyEighteen = Long.reverse(1297036692682702848L);
        lengthSix = Integer.reverse(1342177280);
        keyFourteen = Long.reverse(4661501679775398076L);
        keyEight = Long.reverse(1297036692682702848L);
        sizeEight = Integer.reverse(Integer.MIN_VALUE);
        indexTwo = (0 >>> 244 | 0 << ~244+1) & ~0;
        valueThree = Integer.reverse(-805306368);
        keyTen = Long.reverse(4661501679775398076L);
        keyTwelve = Long.reverse(1297036692682702848L);
        // The first arguments to stringSite0 through stringSite9 evaluate to indices 2 through 11,
        // and stringSite10 and stringSite11 use 0 and 1. Each of the twelve entries is therefore
        // read by exactly one site.
        stringCache = new String[cacheSize];
        decodedStrings = new String[sizeFive];
        // Must run after both arrays are allocated and before any stringSite call, because a
        // decrypts straight from decodedStrings.
        initTables();
        String[] names;
        // Each names array here has length 2, and both slots are filled, so no null name reaches
        // System.getProperty; slot order sets lookup priority.
        names = new String[sizeThree];
        names[indexOne] = stringSite0(maskTwo, keyTwo);
        names[indexFour] = stringSite1(seedThree, keyOne ^ keyNine);
        // flagOne is true only when the first of these two properties that is set matches one of
        // resolveFlag's two decrypted values.
        flagOne = resolveFlag(names);
        names = new String[sizeSeven];
        names[indexFive] = stringSite2(seedOne, keyFive ^ keySix);
        names[indexThree] = stringSite3(seedTwo, keyNineteen ^ keySixteen);
        flagTwo = resolveFlag(names);
        names = new String[sizeTwo];
        names[indexEight] = stringSite4(valueOne & maskFour, keyFifteen);
        // valueTwo is the reverse of Integer.MIN_VALUE, which is 1, so this fills the second slot.
        names[valueTwo] = stringSite5(stageTwo, keySeventeen ^ keySeven);
        flagThree = resolveFlag(names);
        names = new String[sizeOne];
        names[indexSix] = stringSite6(seedFour, keyFour);
        names[indexSeven] = stringSite7(sizeFour, keyEleven ^ keyEighteen);
        // A null fallback makes propertyOne null when neither property is present.
        propertyOne = firstSystemProperty(null, names);
        // The default for propertyTwo is decrypted from index 10 (the reverse of 0x50000000)
        // before its lookup runs.
        String fallback = stringSite8(lengthSix, keyFourteen ^ keyEight);
        // sizeEight is 1, so propertyTwo is looked up under a single name.
        names = new String[sizeEight];
        names[indexTwo] = stringSite9(valueThree, keyTen ^ keyTwelve);
        propertyTwo = firstSystemProperty(fallback, names);
    }

    // True when the first set property equals one of the two decrypted values.
    private static boolean resolveFlag(String... names) {
        // With no property set this is null; both comparisons below then fail and the method
        // returns false.
        String resolved = firstSystemProperty(null, names);
        // The first value must match exactly, while the second ignores case; the decrypted strings
        // come from table indices 0 and 1.
        if (!stringSite10(seedFive, keyThirteen).equals(resolved) &&
                !stringSite11(maskThree & maskOne, keyThree).equalsIgnoreCase(resolved)) {
            // flagBitTwo is 0, so this branch yields false; the match branch yields true because
            // flagBitOne is 1.
            return (flagBitTwo & 1) != 0;
        }
        return (flagBitOne & 1) != 0;
    }

    /**
     * Scans names in order and returns the first value that is not null, even an empty string;
     * only when every name is unset does it return fallback.
     */
    private static String firstSystemProperty(String fallback, String... names) {
        // loopStart is 0, so the scan starts at the first name.
        for (int index = loopStart; index < names.length; index++) {
            String value = System.getProperty(names[index]);
            if (value != null) {
                return value;
            }
        }
        return fallback;
    }

    // Decrypts and caches the table entry at the given index; bound by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants before use, so the same key argument
        // always gives the same DES key.
        long mixedKey = key ^ 0x48L ^ 0xdf4338af45e4c677L;
        // A cache hit skips building the cipher entirely; only the first call for each index pays
        // for decryption.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key-factory names are built from byte arrays at run time; any failure
                // to obtain them becomes an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u0864\u0867\u0864\u0843\u0876\u086a\u085c\u0877\u085e\u086b\u0873\u0877\u087b\u0871", (byte) 77, 67));
            }
            // The key bytes are taken most significant first: shifting left by j·8 and then right
            // by 56 leaves byte j. For j = 1, the second-highest byte of mixedKey ends up in
            // keyBytes[1].
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte)(mixedKey << j*8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, one DES block;
            // DESKeySpec uses the eight key bytes as given.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. A padding or key
            // error propagates as one of the declared checked exceptions and leaves the slot null,
            // so a later call retries.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    // Fills the encrypted string table; only the first pass of the loop runs.
    private static void initTables() {
        try {
            keySeedAlpha = 4403508327210749186L;
            long key = keySeedAlpha;
            key ^= 0xdf4338af45e4c677L;
            String transformation = new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8);
            Cipher cipher = null;
            cipher = Cipher.getInstance(transformation);
            String algorithm = new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8);
            SecretKeyFactory keyFactory = null;
            keyFactory = SecretKeyFactory.getInstance(algorithm);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte)(key << j*8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int cacheIdx = 0;
            // Only case 0 runs because cacheIdx starts at 0 and the loop makes one pass; that case
            // writes slots 0 through 11 of the twelve-slot table.
            for (int trav = 1; trav != 0; trav--) {
                switch (cacheIdx) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.D("\u0443\u0447\u0431\u040c\u044e\u0435\u0417\u042e\u0425\u0457\u0413\u0421", (byte) 12, 68);
                        decodedStrings[1] = StringDecoder7.A("\u0110\u00e0\u00e4\u00d3\u0112\u0112\u0102\u0108\u00e7\u00f6\u00d5\u00df", (byte) 12, 65);
                        decodedStrings[2] = StringDecoder7.A("\u0111\u00da\u010f\u00f0\u0111\u0114\u0109\u0117\u00f9\u00cb\u00d8\u00f7\u0114\u011b\u00ec\u00da\u00d9\u0122\u011a\u00df\u00f7\u00d7\u0123\u00fc\u00e0\u011f\u00e8\u00e3\u0102\u0120\u0126\u00fd\u011a\u0126\u012f\u0133\u0109\u00fe\u0106\u0136\u0110\u0130\u0116\u00ff", (byte) 12, 65);
                        decodedStrings[3] = StringDecoder7.A("\u00dc\u0102\u00dc\u0108\u00f1\u00d1\u0108\u00cf\u0100\u0107\u00f1\u0117\u0113\u010e\u00fb\u011f\u00ff\u00dc\u011e\u00f8\u011b\u0122\u00de\u00fb\u00ff\u0124\u0100\u00e1\u0100\u00fc\u00fd\u0104\u0111\u0129\u00e4\u00ff\u0131\u0116\u012e\u00f3\u0119\u0134\u0128\u00ff", (byte) 12, 65);
                        decodedStrings[4] = StringDecoder7.D("\u0444\u040f\u0443\u0431\u0456\u0440\u0412\u0452\u0452\u043c\u042b\u0459\u044e\u044d\u044f\u042a\u043f\u0423\u0441\u043f\u041c\u043f\u0451\u0440\u0439\u0457\u0422\u043e\u0425\u0441\u0471\u0445\u042a\u044d\u044f\u0470\u044a\u0462\u0445\u0479\u0452\u044f\u043b\u0441", (byte) 12, 68);
                        decodedStrings[5] = StringDecoder7.A("\u0102\u0103\u00f1\u00d1\u00d1\u0100\u0100\u010e\u00f4\u00d4\u0105\u00d4\u0106\u0107\u0110\u00f5\u00f1\u00d9\u0103\u00f0\u0125\u0123\u0106\u0113\u00e1\u011c\u00e8\u0102\u00f9\u010a\u00f9\u012f\u0109\u012c\u012d\u0104\u0132\u00ee\u00ff\u0111\u0100\u010d\u00f9\u00ff", (byte) 12, 65);
                        decodedStrings[6] = StringDecoder7.B("\u00fa\u0102\u00ce\u0101\u00ca\u00f2\u00d2\u00ce\u00ce\u010a\u011a\u00e6\u00d6\u0119\u00dd\u00fb\u00da\u0109\u011a\u00fc\u00e2\u00ee\u0117\u00e6\u00fe\u0123\u00f7\u011f\u0105\u00fe\u0109\u00ea\u011d\u0111\u0123\u0109\u010d\u00eb\u0109\u0123\u0120\u0123\u0106\u00ff", (byte) 12, 66);
                        decodedStrings[7] = StringDecoder7.F("\u0512\u050c\u053c\u0521\u0522\u04f8\u0532\u0530\u051e\u0549\u053e\u0541\u0537\u053d\u0530\u0539\u051f\u0511\u0553\u0545\u052e\u0515\u0529\u0522\u0522\u0510\u0536\u0533\u052e\u0555\u052e\u0534", (byte) 12, 70);
                        decodedStrings[8] = StringDecoder7.A("\u00d0\u00fb\u00dc\u0111\u0100\u00e1\u00f3\u00f2\u00d5\u0101\u00f7\u00ed\u010f\u00da\u011c\u00e8\u00ea\u00f8\u011e\u00fc\u011c\u0105\u00f5\u0111\u00e6\u0117\u0127\u0117\u0114\u010e\u00fd\u00f7", (byte) 12, 65);
                        decodedStrings[9] = StringDecoder7.B("\u00fe\u00c3\u00ff\u00e4\u00c6\u00f0\u00de\u00ed\u0101\u010a\u0113\u0114\u010e\u00db\u0116\u00ef\u00da\u0111\u00ee\u0112\u00f5\u0113\u00ea\u00eb", (byte) 12, 66);
                        decodedStrings[10] = StringDecoder7.A("\u00e9\u010b\u00d1\u010e\u00ed\u0113\u00cf\u0100\u00ce\u00ea\u0107\u0117\u00f6\u00e7\u0115\u010d\u00d6\u00db\u0100\u00f0\u0112\u0115\u0103\u00e5\u0101\u00f3\u00f7\u00e6\u0119\u0101\u010b\u00e1\u010c\u0128\u0101\u0131\u011d\u010a\u0108\u00f0\u0114\u0104\u00ec\u0133\u0113\u011a\u00fb\u010c\u0141\u013b\u0132\u0131\u013d\u010d\u010a\u010b", (byte) 12, 65);
                        decodedStrings[11] = StringDecoder7.C("\u044b\u0432\u0421\u0433\u0411\u0441\u0422\u0449\u0454\u0416\u0459\u043a\u0434\u044c\u045d\u044c\u0456\u042f\u043a\u0446\u045c\u043c\u0434\u0451\u0424\u0438\u044b\u0447\u0457\u044b\u0468\u042c\u042c\u0473\u0453\u046e\u0466\u046b\u044c\u044f\u0452\u045c\u043b\u0441", (byte) 12, 67);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.D("\u0444\u0444\u044a\u040b\u0426\u0443\u0437\u0421\u0456\u041b\u0434\u0421", (byte) 12, 68);
                        decodedStrings[1] = StringDecoder7.A("\u00e4\u00f0\u00da\u00e5\u00f1\u00e0\u00d3\u0115\u00f6\u011a\u010c\u00df", (byte) 12, 65);
                        decodedStrings[2] = StringDecoder7.C("\u0453\u041c\u0451\u0432\u0453\u0456\u044b\u0459\u043b\u040d\u041a\u0439\u0456\u045d\u042e\u041c\u041b\u0464\u045c\u0421\u0439\u0419\u0465\u043e\u0422\u0461\u042a\u0425\u0444\u0462\u0468\u043f\u0448\u0470\u042f\u046d\u046e\u046e\u0466\u0463\u0457\u0432\u046d\u044c\u0449\u0453\u043d\u0471\u0459\u045d\u0444\u0471\u0466\u045f\u044c\u044d", (byte) 12, 67);
                        decodedStrings[3] = StringDecoder7.B("\u00dc\u0102\u00dc\u0108\u00f1\u00d1\u0108\u00cf\u0100\u0107\u00f1\u0117\u0113\u010e\u00fb\u011f\u00ff\u00dc\u011e\u00f8\u011b\u0122\u00de\u00fb\u00ff\u0124\u0100\u00e1\u0100\u00fc\u00fd\u0104\u0105\u00e8\u00ec\u00e9\u00fe\u0115\u0127\u010e\u012d\u0138\u011b\u00fb\u0126\u0138\u011a\u011d\u011c\u0118\u0121\u0118\u00f6\u010d\u010a\u010b", (byte) 12, 66);
                        decodedStrings[4] = StringDecoder7.F("\u0533\u04fe\u0532\u0520\u0545\u052f\u0501\u0541\u0541\u052b\u051a\u0548\u053d\u053c\u053e\u0519\u052e\u0512\u0530\u052e\u050b\u052e\u0540\u052f\u0528\u0546\u0511\u052d\u0514\u0530\u0560\u0534\u0519\u051a\u0515\u052d\u0522\u0523\u0553\u0538\u053d\u0527\u053f\u0530", (byte) 12, 70);
                        decodedStrings[5] = StringDecoder7.D("\u0444\u0445\u0433\u0413\u0413\u0442\u0442\u0450\u0436\u0416\u0447\u0416\u0448\u0449\u0452\u0437\u0433\u041b\u0445\u0432\u0467\u0465\u0448\u0455\u0423\u045e\u042a\u0444\u043b\u044c\u043b\u0471\u0441\u046f\u046e\u045d\u0450\u046f\u0476\u0479\u0443\u0458\u044c\u0441", (byte) 12, 68);
                        decodedStrings[6] = StringDecoder7.A("\u00fa\u0102\u00ce\u0101\u00ca\u00f2\u00d2\u00ce\u00ce\u010a\u011a\u00e6\u00d6\u0119\u00dd\u00fb\u00da\u0109\u011a\u00fc\u00e2\u00ee\u0117\u00e6\u00fe\u0123\u00f7\u011f\u0105\u00fe\u0109\u00ea\u0108\u0102\u0124\u0105\u0105\u0126\u00f2\u0134\u0136\u0101\u010e\u00ff", (byte) 12, 65);
                        decodedStrings[7] = StringDecoder7.E("\u0512\u050c\u053c\u0521\u0522\u04f8\u0532\u0530\u051e\u0549\u053e\u0541\u0537\u053d\u0530\u0539\u051f\u0511\u0553\u0545\u052e\u0508\u0548\u0513\u0521\u053b\u0524\u0517\u0517\u0535\u0533\u0560\u052f\u0558\u0520\u0531\u0561\u053e\u055c\u0533\u0558\u0560\u0555\u0530", (byte) 12, 69);
                        decodedStrings[8] = StringDecoder7.F("\u0501\u052c\u050d\u0542\u0531\u0512\u0524\u0523\u0506\u0532\u0528\u051e\u0540\u050b\u054d\u0519\u051b\u0529\u054f\u052d\u054d\u0530\u052f\u0531\u0555\u0511\u0512\u051a\u051a\u0519\u053f\u055b", (byte) 12, 70);
                        decodedStrings[9] = StringDecoder7.A("\u00fe\u00c3\u00ff\u00e4\u00c6\u00f0\u00de\u00ed\u0101\u010a\u0110\u0104\u0117\u00e7\u00da\u00d6\u011a\u0112\u0114\u0104\u00f4\u011e\u00e5\u00e7\u00df\u00e1\u0119\u0127\u00f6\u0117\u0122\u0127", (byte) 12, 65);
                        decodedStrings[10] = StringDecoder7.C("\u042b\u044d\u0413\u0450\u042f\u0455\u0411\u0442\u0410\u042c\u0449\u0459\u0438\u0429\u0457\u044f\u0418\u041d\u0442\u0432\u0454\u0457\u0445\u0427\u0443\u0435\u0439\u0428\u045b\u0443\u044d\u0423\u044e\u046a\u0443\u0473\u045f\u044c\u044a\u0432\u0456\u0446\u043b\u044f\u0468\u047c\u0475\u043b\u0481\u045f\u047c\u045a\u0483\u045f\u044c\u044d", (byte) 12, 67);
                        decodedStrings[11] = StringDecoder7.D("\u044b\u0432\u0421\u0433\u0411\u0441\u0422\u0449\u0454\u0416\u0459\u043a\u0434\u044c\u045d\u044c\u0456\u042f\u043a\u0446\u045c\u043c\u0434\u0451\u0424\u0438\u044b\u0447\u0457\u044b\u0468\u042c\u0447\u0463\u042f\u044e\u044a\u046b\u046a\u044e\u0467\u044e\u043b\u0441", (byte) 12, 68);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.D("\u044c\u042d\u0406\u0452\u0446\u0409\u042d\u0431\u0432\u044f\u0436\u043d\u045d\u043b\u041e\u042a\u045a\u0441\u041b\u0439\u045b\u0440\u045b\u041b\u0447\u0468\u0438\u0437\u0424\u042e\u0448\u042b", (byte) 12, 68);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.A("\u010a\u00c8\u00e3\u00c9\u00f0\u00e5\u0108\u00d2\u00f0\u00f9\u00d1\u010e\u011c\u00d7\u0106\u011f\u0120\u00fd\u0120\u00eb\u00de\u0113\u00ea\u00eb", (byte) 12, 65);
                        break;
                }
                cacheIdx++;
            }
        } catch (Throwable exc) {
            // Any failure escapes unchanged through rethrow; because this happens during static
            // initialization, the JVM wraps anything that is not an Error in
            // ExceptionInInitializerError.
            throw rethrow(exc);
        }
    }

    // Bootstrap that binds a mutable call site to the decryption method a.
    private static Object c(MethodHandles.Lookup name, String stage, MethodType descriptor) {
        try {
            // findStatic resolves a static method of this class by name and a descriptor parsed
            // with this class's loader. asType then adapts it to the requested descriptor, here
            // (int, long) returning String. The stage argument is used only in the error message
            // below.
            MutableCallSite callSite = new MutableCallSite(name.findStatic(EncryptedStrings.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f1\u0513\u0515\u04f5\u0519\u0538\u0530\u0546\u0532\u0501\u053f\u0535\u0543\u053d\u0506\u052b\u054d\u054c\u0544\u054a\u0544\u0519", (byte) 13, 70), EncryptedStrings.class.getClassLoader())).asType(descriptor));
            return callSite;
        } catch (Exception e) {
            // The failure message carries the requested name and descriptor, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u07a4\u07a7\u07a4\u0783\u07b6\u07aa\u079c\u07b7\u079e\u07ab\u07b3\u07b7\u07bb\u07b1\u0435", (byte) 13, 67) + stage + StringDecoder7.F("\u0503", (byte) 13, 70) + descriptor.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable, checked or not, is thrown
     * without being declared; the RuntimeException return type lets callers write throw
     * rethrow(exc) so the compiler sees the path end.
     */
    private static<T extends Throwable> RuntimeException rethrow(Throwable exc) throws T {
        throw (T)exc;
    }

    /**
     * Entry point for table index 2; its link is cached in slot 0 of Linkage.cells.
     */
    private static String stringSite0(int p0, long p1) {
        // A null cell means this site has not been linked yet; racing threads may both link, but
        // Linkage.keep keeps only the first result.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Links by running the bootstrap c with a lookup, a name and the (int, long)String
                // type; Linkage.site checks that the resulting call site has exactly that type.
                linkage = Linkage.keep(0, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                // A failed link is cached as well, so every later call rethrows the same
                // LinkageError instead of retrying.
                linkage = Linkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape; the int and long parameters
            // together with the String cast provide it, and the call reaches a.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            // pass rethrows unchanged, including the checked exceptions a declares.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shared by every site and resolved once into slot 1; it returns a handle to the bootstrap c.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective lookup errors are converted into the matching LinkageError before
                // caching, so get() can rethrow them without wrapping.
                linkage = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Matches the signature of c: a lookup, a name and a method type in, Object out.
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = { Integer.TYPE, Long.TYPE };
        // Every site's call-site type, (int, long) returning String, which must equal the target
        // type checked in Linkage.site.
        return MethodType.methodType(String.class, types);
    }

    /**
     * Decrypts table index 3 through slot 2.
     */
    private static String stringSite1(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Decrypts table index 4, the reverse of 2^29, through slot 3.
     */
    private static String stringSite2(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Decrypts table index 5 (5·2^24 rotated right by 24) through slot 4.
     */
    private static String stringSite3(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Decrypts table index 6 through slot 5.
     */
    private static String stringSite4(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Decrypts table index 7 (7·2^9 rotated right by 41 mod 32 = 9) through slot 6.
     */
    private static String stringSite5(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Decrypts table index 8 (16 rotated right by 129 mod 32 = 1) through slot 7.
     */
    private static String stringSite6(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Decrypts table index 9 (9·2^6 rotated right by 166 mod 32 = 6) through slot 8.
     */
    private static String stringSite7(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Decrypts table index 10 through slot 9; the result becomes the fallback for propertyTwo.
     */
    private static String stringSite8(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Decrypts table index 11 (the reverse of 0xD0000000) through slot 10.
     */
    private static String stringSite9(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Passes the same name as stringSite0 but has its own slot 11, so it gets a separate call
     * site; it decrypts index 0.
     */
    private static String stringSite10(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shares a name with stringSite1 but uses slot 12; it decrypts index 1.
     */
    private static String stringSite11(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(EncryptedStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * An immutable record of one link attempt, holding either the linked object or the
     * LinkageError that linking raised.
     */
    private static final class Linkage {
        /**
         * Thirteen slots: slot 1 holds the bootstrap handle and the other twelve each hold one
         * stringSite call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win; reading the slot back makes a losing
            // thread use the winner's result, so all callers see one linkage.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown on every call, with the same error instance.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the method type, passed in the
                // bootstrap's parameter order.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type would make
                // invokeExact fail, so it is rejected here.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap whose first parameter is a Lookup and that has at least
                // two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through an identity handle for the class in
                // arguments[2], so invoke converts it to that type; a mismatch surfaces as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned as is, without being wrapped.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // missing-method and missing-field failures, and these three exception types do not
            // overlap.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * The same erased-cast rethrow as rethrow, used by every stringSite to pass on whatever
         * the call site throws.
         */
        static<T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
