/*
 * Reads seven boolean flags and two string settings from JVM system properties once, while the
 * class initializes, using property names and match words kept only as encrypted text. The static
 * block works out small table indices and long keys with bit operations, fills the encrypted
 * table, and then asks the str0–str16 helpers for each candidate property name. Each helper lazily
 * links a MutableCallSite through the bootstrap c, whose target is a(int, long), and caches that
 * link in CallSiteCell.cells. a() decrypts one table entry and caches the plain text in
 * decryptedStrings. initEncodedStrings must therefore run before any helper is called, because a()
 * reads encryptedStrings.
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
 * Holds the encrypted string constants and the switches that are read from system properties.
 */
public class EncryptedStringTable {

    private static int fourthFlagKeySlot;
    /**
     * Length of decryptedStrings. Integer.reverse of 0x88000000 gives 0x11, which is 17, one slot
     * for each encrypted entry.
     */
    private static int decryptedCacheSize;
    /**
     * Encrypted entries 0 to 16, filled by initEncodedStrings. a() Base64-decodes and decrypts the
     * entry at its index.
     */
    private static String[] encryptedStrings;
    private static long secondSettingKeyMask;
    private static int secondSettingAltKeySlot;
    private static long fifthFlagKey;
    /**
     * Integer.reverse(-1) is still -1, so masking exactMatchIndex with it leaves the index
     * unchanged.
     */
    private static int exactMatchIndexMask;
    private static int firstFlagKeyIndex;
    private static int secondSettingKeyCount;
    private static int firstFlagKeySlot;
    /**
     * Value of the first property found among two candidate names, or null when neither property
     * is set.
     */
    public static final String firstSetting;
    private static int fourthFlagKeyIndex;
    private static int thirdFlagKeySlot;
    public static final boolean fifthFlag;
    private static int firstSettingKeyIndexMask;
    private static int fourthFlagAltKeySlot;
    private static long secondSettingAltKeyMask;
    private static long firstFlagKey;
    private static long seventhFlagKey;
    private static int fifthFlagKeyIndex;
    private static int seventhFlagKeyIndex;
    private static long exactMatchKey;
    /**
     * Not final, unlike the other flags, so code in this class could reassign it after
     * initialization.
     */
    public static boolean firstFlag;
    private static long thirdFlagKey;
    private static int firstSettingAltKeyIndex;
    /**
     * Rotating 0 in either direction gives 0, so flags resolved through isEnabledByProperty
     * default to false when their properties are absent.
     */
    private static int defaultFlagState = (0 >>> 115 | 0 << -115) & ~0;
    private static long fourthFlagKeyMask;
    /**
     * Set by a field initializer. Field initializers run in textual order before the static block,
     * so this is 0 before resolveFlag first reads it.
     */
    private static int exactMatchIndex = Integer.reverse(0);
    private static int seventhFlagKeyCount;
    public static final boolean secondFlag;
    private static int secondSettingKeyIndex;
    private static long fourthFlagAltKey;
    public static final String secondSetting;
    private static int secondSettingAltKeyIndex;
    private static int sixthFlagKeyIndexMask;
    public static final boolean thirdFlag;
    private static long firstSettingAltKey;
    private static int sixthFlagKeyIndex;
    private static int secondFlagKeyCount;
    private static int firstSettingKeyCount;
    private static long fifthFlagKeyMask;
    private static int seventhFlagKeySlot;
    private static int seventhFlagKeyIndexMask;
    private static int firstFlagAltKeyIndex;
    /**
     * Table index of the word that resolveFlag compares against without regard to case. It is set
     * to 1 in the static block.
     */
    private static int looseMatchIndex;
    private static int firstFlagKeyCount;
    private static long sixthFlagKey;
    private static long secondSettingAltKey;
    private static int thirdFlagKeyCount;
    /**
     * First index scanned by firstPropertyOrDefault. It is 0, so every candidate name is checked.
     */
    private static int propertyKeyStart;
    public static final boolean seventhFlag;
    /**
     * Set to 1 in the static block, so seventhFlag defaults to true when none of its properties is
     * set.
     */
    private static int seventhFlagDefault;
    private static int secondFlagKeySlot;
    private static long secondSettingDefaultKeyMask;
    private static int firstSettingKeyIndex;
    private static long thirdFlagAltKey;
    public static final boolean fourthFlag;
    private static int firstSettingKeySlot;
    private static int thirdFlagAltKeyIndex;
    private static int firstSettingAltKeySlot;
    /**
     * Its low bit is returned by resolveFlag when the property value matches.
     * Integer.reverse(MIN_VALUE) is 1, so a match yields true.
     */
    private static int matchedResult;
    private static int thirdFlagAltKeySlot;
    private static int fifthFlagKeyCount;
    private static int sixthFlagKeySlot;
    /**
     * Its low bit is returned by resolveFlag when a set property matches neither word. It is 0, so
     * that case yields false.
     */
    private static int unmatchedResult;
    public static final boolean sixthFlag;
    private static int firstFlagAltKeySlot;
    private static long secondFlagKey;
    /**
     * Lazily filled cache of decrypted text, indexed like encryptedStrings. A null slot means a()
     * has not decrypted that entry yet.
     */
    private static String[] decryptedStrings;
    private static long secondSettingDefaultKey;
    private static int secondSettingDefaultIndex;
    private static int sixthFlagKeyCount;
    /**
     * Length of encryptedStrings, computed the same way as decryptedCacheSize, so the two arrays
     * always have equal length (17).
     */
    private static int encryptedTableSize;
    private static long fourthFlagKey;
    private static int fourthFlagAltKeyIndexMask;
    private static int fifthFlagKeySlot;
    private static long looseMatchKey;
    /**
     * Set to 1 in the static block, so secondFlag defaults to true when its property is absent.
     */
    private static int secondFlagDefault;
    private static long secondSettingKey;
    private static long firstFlagAltKey;
    private static long firstSettingKey;
    private static long looseMatchKeyMask;
    private static long firstFlagAltKeyMask;
    private static int fourthFlagAltKeyIndex;
    /**
     * Assigned inside initEncodedStrings rather than here. It is XORed there with the same
     * constant a() uses to get the table key.
     */
    private static long keySeed;
    private static int thirdFlagKeyIndex;
    private static int secondFlagKeyIndex;
    private static int fourthFlagKeyCount;
    private static int secondSettingKeySlot;
    private static int thirdFlagAltKeyIndexMask;

    static {
        // Every Integer.reverse(0) below yields 0. Reversing a single set bit at position p gives
        // bit 31 - p, which is how the small slot and index values are produced.
        exactMatchIndexMask = Integer.reverse(-1);
        exactMatchKey = Long.reverse(6522263960873805787L);
        // The shift counts are taken mod 32. 178 & 31 is 18, so 262144 >>> 18 is 1. -178 & 31 is
        // 14, so 262144 << 14 overflows to 0, and the result is 1.
        looseMatchIndex = 262144 >>> 178 | 262144 << ~178 + 1;
        looseMatchKey = Long.reverse(-6880448530180790309L);
        looseMatchKeyMask = Long.reverse(-432345564227567616L);
        // Integer.reverse(MIN_VALUE) moves bit 31 to bit 0, giving 1.
        matchedResult = Integer.reverse(Integer.MIN_VALUE);
        unmatchedResult = 0 >>> 180 | 0 << -180;
        propertyKeyStart = 0 >>> 218 | 0 << ~218 + 1;
        // Both table sizes must be computed before the arrays are allocated below, because array
        // creation uses them.
        decryptedCacheSize = Integer.reverse(-2013265920);
        encryptedTableSize = Integer.reverse(-2013265920);
        // Rotates right by 201 & 31 = 9: 1024 >>> 9 is 2, and 1024 << 23 overflows to 0, so two
        // candidate names fill slots 0 and 1.
        firstFlagKeyCount = (1024 >>> 201 | 1024 << -201) & ~0;
        firstFlagKeySlot = Integer.reverse(0);
        // 0x40000000 reversed is 2, so the first name comes from table entry 2. The alternate
        // index below reverses 0xC0000000 to 3.
        firstFlagKeyIndex = Integer.reverse(1073741824);
        firstFlagKey = Long.reverse(6522263960873805787L);
        firstFlagAltKeySlot = Integer.reverse(Integer.MIN_VALUE);
        firstFlagAltKeyIndex = Integer.reverse(-1073741824);
        firstFlagAltKey = Long.reverse(-6880448530180790309L);
        firstFlagAltKeyMask = Long.reverse(-432345564227567616L);
        // 2^24 rotated right by 56 & 31 = 24 gives 1, since the left shift by 8 overflows to 0.
        secondFlagDefault = (16777216 >>> 56 | 16777216 << -56) & ~0;
        secondFlagKeyCount = Integer.reverse(Integer.MIN_VALUE);
        secondFlagKeySlot = (0 >>> 130 | 0 << ~130 + 1) & ~0;
        // Reverses 0x20000000 to 4. The single-name array for the second flag has length 1
        // (reverse of MIN_VALUE).
        secondFlagKeyIndex = Integer.reverse(536870912);
        secondFlagKey = Long.reverse(6522263960873805787L);
        thirdFlagKeyCount = Integer.reverse(1073741824);
        thirdFlagKeySlot = (0 >>> 44 | 0 << -44) & ~0;
        // 0xA0000000 reversed is binary 101, which is 5.
        thirdFlagKeyIndex = Integer.reverse(-1610612736);
        thirdFlagKey = Long.reverse(6522263960873805787L);
        thirdFlagAltKeySlot = Integer.reverse(Integer.MIN_VALUE);
        // 12 >>> 1 is 6. The left shift by -1 & 31 = 31 pushes 12 out entirely, so the index is 6,
        // and the mask of -1 keeps it.
        thirdFlagAltKeyIndex = 12 >>> 1 | 12 << ~1 + 1;
        thirdFlagAltKeyIndexMask = Integer.reverse(-1);
        thirdFlagAltKey = Long.reverse(6522263960873805787L);
        // 2^20 >>> (147 & 31 = 19) is 2, and 2^20 << 13 overflows, giving a two-name array. The
        // fourth flag's indices reverse to 7 and 8.
        fourthFlagKeyCount = 1048576 >>> 147 | 1048576 << -147;
        fourthFlagKeySlot = 0 >>> 62 | 0 << -62;
        fourthFlagKeyIndex = Integer.reverse(-536870912);
        fourthFlagKey = Long.reverse(-6880448530180790309L);
        fourthFlagKeyMask = Long.reverse(-432345564227567616L);
        fourthFlagAltKeySlot = Integer.reverse(Integer.MIN_VALUE);
        fourthFlagAltKeyIndex = Integer.reverse(268435456);
        fourthFlagAltKeyIndexMask = -1 >>> 142 | -1 << ~142 + 1;
        fourthFlagAltKey = Long.reverse(6522263960873805787L);
        fifthFlagKeyCount = Integer.reverse(Integer.MIN_VALUE);
        fifthFlagKeySlot = Integer.reverse(0);
        // 4608 is 9 × 512. Shifting right by 73 & 31 = 9 gives 9, and the left shift by 23
        // overflows to 0, so the index is 9.
        fifthFlagKeyIndex = 4608 >>> 73 | 4608 << ~73 + 1;
        fifthFlagKey = Long.reverse(-6880448530180790309L);
        fifthFlagKeyMask = Long.reverse(-432345564227567616L);
        sixthFlagKeyCount = Integer.reverse(Integer.MIN_VALUE);
        sixthFlagKeySlot = Integer.reverse(0);
        // 0x50000000 reversed is binary 1010, which is 10.
        sixthFlagKeyIndex = Integer.reverse(1342177280);
        sixthFlagKeyIndexMask = Integer.reverse(-1);
        sixthFlagKey = Long.reverse(6522263960873805787L);
        // 2^23 rotated right by 119 & 31 = 23 gives 1, so the seventh flag defaults to true.
        seventhFlagDefault = (8388608 >>> 119 | 8388608 << -119) & ~0;
        seventhFlagKeyCount = 64 >>> 198 | 64 << ~198 + 1;
        seventhFlagKeySlot = (0 >>> 18 | 0 << ~18 + 1) & ~0;
        // 720896 is 11 × 65536. Shifting right by 16 gives 11, and the shift left by 16 overflows,
        // so the index is 11.
        seventhFlagKeyIndex = 720896 >>> 208 | 720896 << ~208 + 1;
        seventhFlagKeyIndexMask = Integer.reverse(-1);
        seventhFlagKey = Long.reverse(6522263960873805787L);
        // 2^19 >>> 18 is 2, so the first setting has two candidate names, drawn from entries 12
        // and 13 (0xB0000000 reversed).
        firstSettingKeyCount = 524288 >>> 18 | 524288 << ~18 + 1;
        firstSettingKeySlot = Integer.reverse(0);
        firstSettingKeyIndex = (201326592 >>> 184 | 201326592 << -184) & ~0;
        firstSettingKeyIndexMask = Integer.reverse(-1);
        firstSettingKey = Long.reverse(6522263960873805787L);
        firstSettingAltKeySlot = Integer.reverse(Integer.MIN_VALUE);
        firstSettingAltKeyIndex = Integer.reverse(-1342177280);
        firstSettingAltKey = Long.reverse(6522263960873805787L);
        // 0x70000000 reversed is 14, which selects the table entry for the second setting's
        // fallback value.
        secondSettingDefaultIndex = Integer.reverse(1879048192);
        secondSettingDefaultKey = Long.reverse(-6880448530180790309L);
        secondSettingDefaultKeyMask = Long.reverse(-432345564227567616L);
        // 2^30 >>> (189 & 31 = 29) is 2. The second setting's names come from entries 15 (1920 >>>
        // 7) and 16 (4 << 2).
        secondSettingKeyCount = 1073741824 >>> 189 | 1073741824 << -189;
        secondSettingKeySlot = Integer.reverse(0);
        secondSettingKeyIndex = (1920 >>> 135 | 1920 << ~135 + 1) & ~0;
        secondSettingKey = Long.reverse(-6880448530180790309L);
        secondSettingKeyMask = Long.reverse(-432345564227567616L);
        secondSettingAltKeySlot = Integer.reverse(Integer.MIN_VALUE);
        secondSettingAltKeyIndex = 4 >>> 158 | 4 << -158;
        secondSettingAltKey = Long.reverse(-6880448530180790309L);
        secondSettingAltKeyMask = Long.reverse(-432345564227567616L);
        // Both arrays must exist before initEncodedStrings writes into one of them and a() reads
        // either one.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Fills encryptedStrings. Every str helper call below depends on this having run first.
        initEncodedStrings();
        String[] firstFlagKeys = new String[firstFlagKeyCount];
        firstFlagKeys[firstFlagKeySlot] = str0(firstFlagKeyIndex, firstFlagKey);
        // Some keys are stored split in two and XORed back together here, so a() receives key ^
        // mask rather than either field on its own.
        firstFlagKeys[firstFlagAltKeySlot] = str1(firstFlagAltKeyIndex, firstFlagAltKey ^ firstFlagAltKeyMask);
        // The first flag is true only if one of its two properties matches, since
        // isEnabledByProperty defaults to false.
        firstFlag = isEnabledByProperty(firstFlagKeys);
        // The default is copied into a local before the key array is built. resolveFlag receives
        // it as a boolean by testing it against zero.
        int secondDefault = secondFlagDefault;
        String[] secondFlagKeys = new String[secondFlagKeyCount];
        secondFlagKeys[secondFlagKeySlot] = str2(secondFlagKeyIndex, secondFlagKey);
        secondFlag = resolveFlag(secondDefault != 0, secondFlagKeys);
        String[] thirdFlagKeys = new String[thirdFlagKeyCount];
        thirdFlagKeys[thirdFlagKeySlot] = str3(thirdFlagKeyIndex, thirdFlagKey);
        // The index is masked with -1, which leaves 6 unchanged, before it reaches str4.
        thirdFlagKeys[thirdFlagAltKeySlot] = str4(thirdFlagAltKeyIndex & thirdFlagAltKeyIndexMask, thirdFlagAltKey);
        thirdFlag = isEnabledByProperty(thirdFlagKeys);
        String[] fourthFlagKeys = new String[fourthFlagKeyCount];
        fourthFlagKeys[fourthFlagKeySlot] = str5(fourthFlagKeyIndex, fourthFlagKey ^ fourthFlagKeyMask);
        fourthFlagKeys[fourthFlagAltKeySlot] = str6(fourthFlagAltKeyIndex & fourthFlagAltKeyIndexMask, fourthFlagAltKey);
        fourthFlag = isEnabledByProperty(fourthFlagKeys);
        String[] fifthFlagKeys = new String[fifthFlagKeyCount];
        // The fifth flag reads a single property name from entry 9.
        fifthFlagKeys[fifthFlagKeySlot] = str7(fifthFlagKeyIndex, fifthFlagKey ^ fifthFlagKeyMask);
        fifthFlag = isEnabledByProperty(fifthFlagKeys);
        String[] sixthFlagKeys = new String[sixthFlagKeyCount];
        sixthFlagKeys[sixthFlagKeySlot] = str8(sixthFlagKeyIndex & sixthFlagKeyIndexMask, sixthFlagKey);
        sixthFlag = isEnabledByProperty(sixthFlagKeys);
        int seventhDefault = seventhFlagDefault;
        String[] seventhFlagKeys = new String[seventhFlagKeyCount];
        seventhFlagKeys[seventhFlagKeySlot] = str9(seventhFlagKeyIndex & seventhFlagKeyIndexMask, seventhFlagKey);
        // Unlike the flags resolved through isEnabledByProperty, this flag stays true when its
        // property is absent, because seventhDefault is 1.
        seventhFlag = resolveFlag(seventhDefault != 0, seventhFlagKeys);
        String[] firstSettingKeys = new String[firstSettingKeyCount];
        firstSettingKeys[firstSettingKeySlot] = str10(firstSettingKeyIndex & firstSettingKeyIndexMask, firstSettingKey);
        firstSettingKeys[firstSettingAltKeySlot] = str11(firstSettingAltKeyIndex, firstSettingAltKey);
        // A null default means firstSetting is null when neither property is set.
        firstSetting = firstPropertyOrDefault(null, firstSettingKeys);
        // The fallback is decrypted before the property names, but it is used only when neither of
        // those properties is set.
        String secondSettingFallback = str12(secondSettingDefaultIndex, secondSettingDefaultKey ^ secondSettingDefaultKeyMask);
        String[] secondSettingKeys = new String[secondSettingKeyCount];
        secondSettingKeys[secondSettingKeySlot] = str13(secondSettingKeyIndex, secondSettingKey ^ secondSettingKeyMask);
        secondSettingKeys[secondSettingAltKeySlot] = str14(secondSettingAltKeyIndex, secondSettingAltKey ^ secondSettingAltKeyMask);
        // The candidates are checked in slot order, so a value in slot 0's property wins over one
        // in slot 1's.
        secondSetting = firstPropertyOrDefault(secondSettingFallback, secondSettingKeys);
    }

    /**
     * Shorthand for resolveFlag with the class-wide default, which is false because
     * defaultFlagState is 0.
     */
    private static boolean isEnabledByProperty(String... candidates) {
        return resolveFlag(defaultFlagState != 0, candidates);
    }

    /**
     * Runs once from the static block. Any failure, checked or not, is rethrown unchanged and so
     * aborts class initialization.
     */
    private static void initEncodedStrings() {
        try {
            // Set up DES decryption for encoded strings
            keySeed = -2601694202979041019L;
            // XORing the seed with the constant that a() also applies gives the 64-bit key for
            // this cipher.
            long key = keySeed ^ 0xce4dc69bc372b85eL;
            // The transformation and algorithm names are built from UTF-8 byte arrays instead of
            // literals.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key into eight bytes, most significant first. For example,
            // 0x0102030405060708 becomes 01, 02, … 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i * 8 discards the higher bytes, and >>> 56 keeps the next
                // byte. For i = 1 this gives bits 48–55.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Uses the same eight-byte IV that a() builds, so both set up the cipher the same way
            // apart from the key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with j equal to 0, so only the case 0 branch fills the table,
            // writing all 17 slots.
            for (int j = 0; j < 1; ++j) {
                switch (j) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.F("\u051c\u0516\u051d\u0516\u0501\u0524\u0523\u0540\u0502\u0515\u04ff\u050d", (byte) 9, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u0428\u0422\u0419\u042c\u041c\u041c\u044d\u041e\u043a\u0423\u040a\u0418", (byte) 9, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u052e\u053e\u0509\u051a\u0513\u0523\u0515\u050e\u0517\u0506\u0500\u0500\u0545\u0528\u0536\u0546\u052f\u0508\u051b\u051e\u052d\u053e\u0525\u054b\u0551\u050f\u052b\u0558\u054f\u0534\u053d\u0548\u0516\u051f\u055c\u0513\u0553\u0556\u0524\u0553\u055c\u0535\u0548\u052d", (byte) 9, 69);
                        encryptedStrings[3] = StringDecoder7.C("\u0400\u0438\u0407\u0422\u040a\u0426\u0421\u043f\u0443\u0420\u042f\u0446\u0430\u0457\u042e\u0447\u0459\u0436\u0444\u0456\u0415\u041b\u0456\u0431\u044d\u0456\u0440\u0439\u045f\u045d\u0465\u0431\u0460\u0427\u0427\u042a\u0455\u0469\u044c\u046d\u0450\u0468\u0443\u0438", (byte) 9, 67);
                        encryptedStrings[4] = StringDecoder7.C("\u0449\u0443\u03fd\u040b\u0444\u044c\u0447\u0426\u0428\u0431\u040f\u0435\u0454\u042c\u042f\u044f\u042f\u0436\u0436\u0445\u0447\u042a\u0458\u0429\u043c\u0421\u042c\u0460\u043e\u0453\u043e\u0445", (byte) 9, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u0532\u0540\u0515\u0510\u050d\u053d\u0514\u0515\u052e\u04ff\u0529\u0507\u0519\u0507\u050b\u0526\u0526\u0529\u054f\u0549\u051f\u0525\u0546\u0512\u054e\u050e\u050a\u0549\u054a\u052d\u0551\u0552\u051e\u0540\u0529\u0560\u051e\u051a\u0523\u0560\u0558\u0553\u0552\u052d", (byte) 9, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u0417\u0422\u044b\u0418\u0428\u0405\u0418\u0431\u0427\u0451\u0411\u0440\u0426\u0422\u044a\u0449\u044f\u0429\u044e\u0452\u041a\u0456\u0431\u0433\u043c\u041f\u045f\u0465\u0458\u0460\u0460\u0449\u0457\u0463\u0437\u045a\u042a\u046b\u0441\u042d\u0428\u0445\u045d\u0438", (byte) 9, 68);
                        encryptedStrings[7] = StringDecoder7.F("\u04f5\u050b\u0518\u053a\u052f\u0523\u0523\u0546\u0543\u0542\u0517\u0549\u0507\u051e\u0525\u051f\u0546\u054f\u053d\u053b\u0511\u0528\u0553\u050c\u054b\u0543\u052b\u0527\u0543\u0533\u054b\u052e\u0556\u0547\u0551\u0552\u0520\u055b\u0564\u055d\u0542\u0547\u0530\u052d", (byte) 9, 70);
                        encryptedStrings[8] = StringDecoder7.A("\u0101\u00e5\u00e9\u00eb\u00fd\u00d8\u00c9\u00ee\u0110\u010e\u00fe\u00f1\u0100\u00e8\u0117\u00f8\u00e5\u00d7\u00da\u00ee\u00d4\u00fc\u00fd\u0115\u011b\u0119\u0101\u00e3\u00f5\u0124\u0108\u010a", (byte) 9, 65);
                        encryptedStrings[9] = StringDecoder7.F("\u0511\u04ff\u04ff\u053a\u053a\u050e\u051b\u051f\u052e\u04f9\u0534\u051c\u0513\u052c\u0528\u0538\u0537\u054f\u0502\u0546\u0509\u0522\u0510\u0533\u0523\u050f\u0553\u0555\u052c\u052a\u0556\u0539", (byte) 9, 70);
                        encryptedStrings[10] = StringDecoder7.D("\u0417\u044b\u043d\u042a\u0443\u0446\u041f\u0406\u0421\u0420\u044f\u0431\u0427\u0445\u0449\u0457\u0459\u0425\u0457\u0458\u0426\u0426\u045d\u042c\u0434\u0452\u0419\u042f\u0420\u0452\u0441\u045c\u044a\u0440\u045a\u0436\u043b\u044b\u043c\u0464\u0442\u043b\u043f\u0438", (byte) 9, 68);
                        encryptedStrings[11] = StringDecoder7.E("\u052a\u052b\u04fd\u051f\u0523\u0510\u0530\u0511\u0540\u04ff\u0546\u0524\u051a\u054c\u0526\u050c\u0537\u0542\u053d\u0541\u0512\u0547\u0551\u0521\u0514\u0541\u0544\u0523\u0549\u054f\u054f\u0559\u0552\u0540\u055f\u0519\u053f\u0521\u0561\u0551\u0564\u0544\u0567\u0557\u053c\u053b\u0528\u0563\u0548\u0570\u0562\u053c\u054b\u053b\u0538\u0539", (byte) 9, 69);
                        encryptedStrings[12] = StringDecoder7.E("\u053f\u0512\u053d\u04f3\u0501\u0514\u0501\u051d\u051c\u0522\u0518\u0528\u0521\u054a\u053c\u050d\u0508\u0509\u0541\u053e\u0521\u0523\u0543\u0514\u0510\u0523\u0529\u0514\u0511\u052e\u0537\u055d", (byte) 9, 69);
                        encryptedStrings[13] = StringDecoder7.B("\u00e0\u0108\u00c5\u00c8\u00e4\u0105\u0105\u0109\u00e0\u0111\u00fc\u00cd\u00e2\u00e0\u00f3\u00fa\u0102\u00f0\u00e8\u0105\u011e\u011d\u00e4\u00e5", (byte) 9, 66);
                        encryptedStrings[14] = StringDecoder7.E("\u051f\u0539\u04f2\u050a\u0514\u052e\u0544\u0541\u04fe\u0546\u0534\u0535\u0535\u052b\u0534\u0544\u0509\u0501\u054e\u0529\u0521\u050c\u0543\u0520\u0520\u052d\u0529\u0523\u054a\u052a\u052a\u055d\u053d\u052e\u052f\u0535\u051b\u0520\u053a\u0562\u051d\u055d\u0557\u0537\u053f\u053b\u0560\u0540\u0547\u0559\u056e\u0539\u0568\u0571\u0538\u0539", (byte) 9, 69);
                        encryptedStrings[15] = StringDecoder7.C("\u041b\u042b\u0426\u042a\u043c\u0424\u040a\u044a\u044e\u0441\u0428\u040d\u0453\u0421\u042a\u0444\u0448\u0425\u0453\u0431\u0430\u043d\u0454\u044e\u041e\u042c\u0458\u0455\u0455\u0446\u045e\u041a\u0437\u0422\u045c\u0424\u045a\u0443\u0459\u045b\u0464\u0469\u045d\u0438", (byte) 9, 67);
                        encryptedStrings[16] = StringDecoder7.F("\u052c\u0528\u0511\u052c\u0520\u0523\u0503\u053b\u0516\u051f\u0548\u0547\u0537\u050a\u0535\u0506\u0543\u0529\u053f\u052e\u0544\u052f\u0527\u051e\u0546\u050e\u0536\u0531\u0559\u0514\u0552\u052c", (byte) 9, 70);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.B("\u0104\u00e8\u00c2\u00fa\u00ce\u00ce\u00ef\u00ea\u0110\u00f3\u00e8\u00d9", (byte) 9, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u03fb\u0436\u0445\u0437\u0426\u042c\u041d\u040c\u040e\u040d\u040e\u0418", (byte) 9, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u0439\u0449\u0414\u0425\u041e\u042e\u0420\u0419\u0422\u0411\u040b\u040b\u0450\u0433\u0441\u0451\u043a\u0413\u0426\u0429\u0438\u0449\u0430\u0456\u045c\u041a\u0436\u0463\u045a\u043f\u0448\u0453\u0457\u0463\u044c\u042b\u041f\u0428\u045e\u0439\u042e\u046e\u0474\u0447\u0462\u0466\u044c\u042e\u0464\u0469\u0449\u0465\u0458\u047c\u0443\u0444", (byte) 9, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u00c1\u00f9\u00c8\u00e3\u00cb\u00e7\u00e2\u0100\u0104\u00e1\u00f0\u0107\u00f1\u0118\u00ef\u0108\u011a\u00f7\u0105\u0117\u00d6\u00dc\u0117\u00f2\u010e\u0117\u0101\u00fa\u0120\u011e\u0126\u00f2\u00e1\u0108\u012d\u0121\u0126\u00fb\u0131\u0107\u012d\u0108\u0100\u00f9", (byte) 9, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u053e\u0538\u04f2\u0500\u0539\u0541\u053c\u051b\u051d\u0526\u0504\u052a\u0549\u0521\u0524\u0544\u0524\u052b\u052b\u053a\u053c\u0520\u0512\u0550\u0545\u0523\u0516\u0521\u0536\u0518\u0552\u0515", (byte) 9, 69);
                        encryptedStrings[5] = StringDecoder7.D("\u043d\u044b\u0420\u041b\u0418\u0448\u041f\u0420\u0439\u040a\u0434\u0412\u0424\u0412\u0416\u0431\u0431\u0434\u045a\u0454\u042a\u0430\u0451\u041d\u0459\u0419\u0415\u0454\u0455\u0438\u045c\u045d\u041f\u0440\u0438\u043b\u041f\u046e\u046c\u0428\u042d\u0442\u044f\u0438", (byte) 9, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u00d8\u00e3\u010c\u00d9\u00e9\u00c6\u00d9\u00f2\u00e8\u0112\u00d2\u0101\u00e7\u00e3\u010b\u010a\u0110\u00ea\u010f\u0113\u00db\u0117\u00f2\u00f4\u00fd\u00e0\u0120\u0126\u0119\u0121\u0121\u010a\u0112\u011d\u0100\u011a\u00e5\u0109\u012a\u00fc\u00ec\u00f3\u00ef\u00f9", (byte) 9, 65);
                        encryptedStrings[7] = StringDecoder7.C("\u0400\u0416\u0423\u0445\u043a\u042e\u042e\u0451\u044e\u044d\u0422\u0454\u0412\u0429\u0430\u042a\u0451\u045a\u0448\u0446\u041c\u0433\u045e\u0417\u0456\u044e\u0436\u0432\u044e\u043e\u0456\u0439\u045c\u043d\u0469\u0458\u0466\u044d\u044e\u0439\u0431\u0428\u0443\u0438", (byte) 9, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u0535\u0519\u051d\u051f\u0531\u050c\u04fd\u0522\u0544\u0542\u0532\u0525\u0534\u051c\u054b\u052c\u0519\u050b\u050e\u0522\u0508\u053f\u053d\u0510\u0514\u0545\u0520\u052e\u0522\u0556\u0547\u0533\u0516\u051e\u0555\u051a\u052d\u051d\u0545\u0533\u0566\u052f\u055a\u052d", (byte) 9, 70);
                        encryptedStrings[9] = StringDecoder7.D("\u041c\u040a\u040a\u0445\u0445\u0419\u0426\u042a\u0439\u0404\u043f\u0427\u041e\u0437\u0433\u0443\u0442\u045a\u040d\u0451\u0414\u0430\u045f\u0460\u0457\u045f\u0437\u0430\u0457\u0466\u0420\u0439", (byte) 9, 68);
                        encryptedStrings[10] = StringDecoder7.D("\u0417\u044b\u043d\u042a\u0443\u0446\u041f\u0406\u0421\u0420\u044f\u0431\u0427\u0445\u0449\u0457\u0459\u0425\u0457\u0458\u0426\u0426\u045d\u042c\u0434\u0452\u0419\u042f\u0420\u0452\u0441\u045c\u0469\u0436\u0444\u0459\u0457\u046d\u045f\u0468\u045b\u045f\u043b\u0438", (byte) 9, 68);
                        encryptedStrings[11] = StringDecoder7.C("\u0435\u0436\u0408\u042a\u042e\u041b\u043b\u041c\u044b\u040a\u0451\u042f\u0425\u0457\u0431\u0417\u0442\u044d\u0448\u044c\u041d\u0452\u045c\u042c\u041f\u044c\u044f\u042e\u0454\u045a\u045a\u0464\u045d\u044b\u046a\u0424\u044a\u042c\u046c\u045c\u046f\u044f\u0473\u0468\u0434\u0434\u0463\u0462\u044c\u0469\u0432\u0474\u0445\u0446\u0443\u0444", (byte) 9, 67);
                        encryptedStrings[12] = StringDecoder7.F("\u053f\u0512\u053d\u04f3\u0501\u0514\u0501\u051d\u051c\u0522\u0518\u0528\u0521\u054a\u053c\u050d\u0508\u0509\u0541\u053e\u0521\u0522\u0506\u0529\u053f\u0558\u0555\u0537\u0536\u052b\u0528\u055b", (byte) 9, 70);
                        encryptedStrings[13] = StringDecoder7.C("\u041f\u0447\u0404\u0407\u0423\u0444\u0444\u0448\u041f\u0450\u0434\u042c\u0426\u0416\u0444\u0428\u044a\u041a\u0453\u0413\u043e\u0428\u0428\u0460\u0462\u042e\u043d\u0433\u0443\u0466\u0452\u0455", (byte) 9, 67);
                        encryptedStrings[14] = StringDecoder7.A("\u00eb\u0105\u00be\u00d6\u00e0\u00fa\u0110\u010d\u00ca\u0112\u0100\u0101\u0101\u00f7\u0100\u0110\u00d5\u00cd\u011a\u00f5\u00ed\u00d8\u010f\u00ec\u00ec\u00f9\u00f5\u00ef\u0116\u00f6\u00f6\u0129\u0109\u00fa\u00fb\u0101\u00e7\u00ec\u0106\u012e\u00e9\u0129\u0124\u010f\u0115\u0111\u0115\u00f3\u00f1\u0128\u0113\u00f9\u010b\u012d\u0104\u0105", (byte) 9, 65);
                        encryptedStrings[15] = StringDecoder7.E("\u0510\u0520\u051b\u051f\u0531\u0519\u04ff\u053f\u0543\u0536\u051d\u0502\u0548\u0516\u051f\u0539\u053d\u051a\u0548\u0526\u0525\u0532\u0549\u0543\u0513\u0521\u054d\u054a\u054a\u053b\u0553\u050f\u0553\u052b\u052e\u0529\u0534\u051e\u0522\u0564\u0531\u0546\u0540\u052d", (byte) 9, 69);
                        encryptedStrings[16] = StringDecoder7.A("\u00f8\u00f4\u00dd\u00f8\u00ec\u00ef\u00cf\u0107\u00e2\u00eb\u0114\u0113\u0103\u00d6\u0101\u00d2\u010f\u00f5\u010b\u00fa\u0110\u0108\u010c\u00e9\u00d4\u011d\u00e4\u00e2\u0101\u00e1\u00f0\u0122", (byte) 9, 65);
                    }
                    case 2 ->
                            encryptedStrings[0] = StringDecoder7.A("\u00fc\u00dd\u00ec\u0104\u00ed\u00e1\u00de\u00fa\u00d2\u00d3\u00ec\u00ce\u0106\u0109\u00ea\u0114\u00e8\u0106\u00f5\u00d9\u00fd\u0111\u0116\u011b\u00ff\u0123\u0103\u0120\u00f3\u0118\u011c\u00e7", (byte) 9, 65);
                    case 4 ->
                            encryptedStrings[0] = StringDecoder7.D("\u0440\u043c\u0434\u042b\u041e\u041a\u0422\u0424\u042b\u042e\u0448\u0429\u0442\u0408\u0432\u0426\u0432\u042b\u0443\u0434\u0430\u045f\u041d\u0456\u042d\u044f\u042b\u045d\u0439\u0421\u045c\u041a", (byte) 9, 68);
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow is declared to return RuntimeException so this can be written as a throw. In
            // practice rethrow itself throws the original throwable.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches entry i of the encrypted table; reached through the call sites bound in c.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The string key is the caller's key XOR 0x5f XOR the constant shared with
        // initEncodedStrings. Callers pass the already-combined key, so the split parts must XOR
        // to the right value.
        long key2 = key ^ 0x5fL ^ 0xce4dc69bc372b85eL;
        // Decryption happens only the first time an index is requested. Later calls return the
        // cached string even if they pass a different key.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A cipher that cannot be obtained is reported as an unchecked exception, while
                // key and padding failures below propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0510\u0525\u051c\u0526\u0518\u051d\u051a\u0523\u0518\u0502\u051b\u0504\u0520\u0514\u050c", (byte) 103, 65));
            }
            byte[] keyBytes = new byte[8];
            // Builds the key bytes most significant first, the same way initEncodedStrings does.
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                keyBytes[i2] = (byte) (key2 << i2 * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it, and reads the bytes as UTF-8. An index
            // outside 0–16 throws ArrayIndexOutOfBoundsException.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    // Bootstrap that binds every string call site to the decryption method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor is parsed with this class's loader. asType adapts the found handle to
            // the caller's type, so (int, long)String must convert to it.
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0553\u0575\u0577\u0557\u057b\u059a\u0592\u05a8\u0594\u0563\u05a1\u0597\u05a5\u059f\u0568\u058d\u05af\u05ae\u05a6\u05ac\u05a6\u057b",
                                    (byte) 111, 70),
                            EncryptedStringTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message appends the site name and the requested type, and keeps the
            // original exception as the cause.
            throw new RuntimeException(StringDecoder7.C("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08c5\u08da\u08d1\u08db\u08cd\u08d2\u08cf\u08d8\u08cd\u08b7\u08d0\u08b9\u08d5\u08c9\u08c1\u055c",
                    (byte) 111, 67) + name
                    + StringDecoder7.A("\u0197", (byte) 111, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Returns the value of the first candidate that is set as a system property, or defaultValue
     * if none is set or the array is empty.
     */
    private static String firstPropertyOrDefault(String defaultValue, String... propertyKeys) {
        int length = propertyKeys.length;
        for (int index = propertyKeyStart; index < length; index++) {
            // System.getProperty throws on a null or empty key, so every slot of the candidate
            // array must be filled before this call.
            String value = System.getProperty(propertyKeys[index]);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * Returns defaultValue when no candidate property is set. Otherwise the result depends only on
     * whether the value matches one of two decrypted words.
     */
    private static boolean resolveFlag(boolean defaultValue, String... keys) {
        String value = firstPropertyOrDefault(null, keys);
        if (value == null) {
            return defaultValue;
        }
        // True when the value equals entry 0 exactly or entry 1 ignoring case, for example "ABC"
        // against "abc". Any other set value gives false, from the low bits of matchedResult (1)
        // and unmatchedResult (0).
        return !str15(exactMatchIndex & exactMatchIndexMask, exactMatchKey).equals(value) && !str16(looseMatchIndex, looseMatchKey ^ looseMatchKeyMask).equalsIgnoreCase(value) ? (unmatchedResult & 1) != 0 : (matchedResult & 1) != 0;
    }

    /**
     * The unchecked cast to the erased type T lets a checked throwable escape without being
     * declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns decrypted entry state using cell 0. The first call links the call site and later
     * calls reuse the linked site.
     */
    private static String str0(int state, long key) {
        // Cell 1 belongs to getBootstrap, so the string helpers use cells 0 and 2 through 17.
        CallSiteCell entry = CallSiteCell.cells.get(0);
        if (entry == null) {
            try {
                // Linking runs the bootstrap c through CallSiteCell.site, which also checks that
                // the site's type is (int, long)String.
                entry = CallSiteCell.keep(0, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e80", getStringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the cell, so every later call throws the same
                // error again instead of retrying.
                entry = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type. The int and long arguments and
            // the String cast supply it, so changing any of them breaks the call.
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            // Passes any throwable from the target, including a()'s checked crypto exceptions,
            // through unchanged.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Looks up c once and caches it in cell 1. A failed lookup is cached as a LinkageError, which
     * get() throws.
     */
    private static java.lang.invoke.MethodHandle getBootstrap() {
        var entry = CallSiteCell.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(EncryptedStringTable.class, "c", getBootType()), null);
            } catch (ReflectiveOperationException e) {
                // Converts the reflective failure into the matching LinkageError so that it fits
                // in a CallSiteCell.
                entry = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                entry = CallSiteCell.keep(1, null, e);
            }
        }
        // get() throws the cached error if the lookup failed, so callers never receive a null
        // handle.
        return (java.lang.invoke.MethodHandle) entry.get();
    }

    /**
     * Must match c's signature (Lookup, String, MethodType)Object exactly, or findStatic fails.
     */
    private static java.lang.invoke.MethodType getBootType() {
        Class<?>[] params = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, params);
    }

    /**
     * The type every string call site is linked with, and the type that site() checks the target
     * against.
     */
    private static java.lang.invoke.MethodType getStringSiteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, params);
    }

    /**
     * Same steps as str0, using cell 2. The static block uses it for the first flag's alternate
     * name.
     */
    private static String str1(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(2, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e83", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 3.
     */
    private static String str2(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(3, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e86", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 4.
     */
    private static String str3(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(4, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e89", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 5.
     */
    private static String str4(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(5);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(5, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e8c", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 6.
     */
    private static String str5(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(6);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(6, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e8f", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 7.
     */
    private static String str6(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(7);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(7, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e92", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 8.
     */
    private static String str7(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(8);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(8, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e95", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 9.
     */
    private static String str8(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(9);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(9, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e98", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 10.
     */
    private static String str9(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(10);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(10, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e9b", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 11.
     */
    private static String str10(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(11);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(11, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e9e", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 12.
     */
    private static String str11(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(12);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(12, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3ea1", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 13. Its result is the second setting's fallback value.
     */
    private static String str12(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(13);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(13, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3ea4", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 14.
     */
    private static String str13(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(14);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(14, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3ea7", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 15.
     */
    private static String str14(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(15);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(15, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3eaa", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 16. resolveFlag uses it for the exact-match word.
     */
    private static String str15(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(16);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(16, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e80", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as str0, using cell 17. resolveFlag uses it for the case-insensitive word.
     */
    private static String str16(int state, long key) {
        CallSiteCell entry = CallSiteCell.cells.get(17);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(17, CallSiteCell.site(getBootstrap(), MethodHandles.lookup(), "\u3e83", getStringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCell.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(state, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Holds the result of one lazy link, either a value or the LinkageError that linking raised,
     * so that each link is tried once.
     */
    private static final class CallSiteCell {
        /**
         * 18 cells: 0 and 2–17 for the string helpers, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(18);
        /**
         * The linked CallSite or MethodHandle, or null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell written for an index is kept. A thread that loses the race gets the
         * stored cell, so all callers share one result.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError linkage) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, linkage));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call. This makes a failed link fail the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type in arguments[2].
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object val = bootstrap.invokeWithArguments(arguments);
                if (!(val instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) val).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return val;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. It then
         * passes the bootstrap's result through an identity handle of the class in arguments[2],
         * so an incompatible value fails there.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. An existing LinkageError cause is returned
         * as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            // IncompatibleClassChangeError is the fallback. The three instanceof checks below
            // replace it for access, method and field failures.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as the outer class, so the helpers can throw a()'s
         * checked exceptions without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
