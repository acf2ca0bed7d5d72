/*
 * Builds localized time and date strings from a TimeFormatter's parts, joining them with text that
 * is stored encrypted and decrypted on first use. The static initializer sets the keys and table
 * indexes, allocates two 18-slot tables, fills the encrypted table through initTables, and then
 * decrypts two entries to build presetLocale. Each stringSiteN method links itself once, through
 * the bootstrap c, to a call site whose target decrypts one entry with a(int, long). The result
 * lands in decodedCache. The public methods pick a Locale and an ordering of the parts and put the
 * decrypted pieces between them. Everything here is static, and the initializer must finish before
 * any public method runs.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and is set up by the class initializer. Callers use only the public static
 * methods and never create an instance.
 */
public class StringDecryptor {

    /**
     * Base64 ciphertext per table index, written once by initTables. Only indexes 0 to 17 are
     * filled, matching the table size of 18.
     */
    private static String[] encodedTable;
    /**
     * Plaintext per table index, parallel to encodedTable. A slot stays null until a(int, long)
     * decrypts that index, and it is reused afterwards.
     */
    private static String[] decodedCache;
    /**
     * Both sizes come out as 18 (see the initializer), so the two tables always have the same
     * length.
     */
    private static int tableSizeA;
    private static int tableSizeB;

    // halves of the keys passed to the string call sites
    private static long keyChi, keyZeta, keyBeta, keySigma, keyUpsilon, keyNu, keyDelta, keyOmicron, keyMu,
            keyGamma, keyEpsilon, keyEta, keyRo, keyOmega, keyKappa, keyKoppa, keySampi, keyXi, keyAlpha,
            keyIota, keyStigma, keyPsi, keyRho3, keyTheta, keyLambda, keyDigamma, keyPi, keyPhi, keyAlt, keyTau;

    // indexes into the string tables
    private static int minuteSecondIndex, secondDayIndex, dayMonthIndex, monthYearIndex, maskOffset1,
            minuteHourIndex, hourSecondIndex, altSecondDayIndex, altDayMonthIndex, altMonthYearIndex,
            timeHourMinuteIndex, timeMinuteSecondIndex, shiftOffset1, maskOffset2, timeHourSecondIndex,
            summaryDayMonthIndex, summaryMonthYearIndex, languageIndex, countryIndex;

    /**
     * Integer.reverse(0) is 0, so stringSite6 in buildMessage always reads table entry 0.
     */
    private static int zeroBits = Integer.reverse(0);

    /**
     * Locale used when callers pass preset = true. Its language and country are themselves
     * decrypted table entries, so it can only be built after initTables.
     */
    private static final Locale presetLocale;

    static {
        keyZeta = Long.reverse(4761900335870599209L);
        keyBeta = Long.reverse(1729382256910270464L);
        // Each shift pair here is a 32-bit rotate, since Java uses only the low five bits of an
        // int shift count. Worked example: 105 & 31 = 9, so 512 >>> 9 = 1. Also -105 & 31 = 23,
        // and 512 << 23 = 2^32 wraps to 0. The OR gives 1, and & ~0 keeps every bit, so
        // minuteSecondIndex is 1.
        minuteSecondIndex = (512 >>> 105 | 512 << ~105 + 1) & ~0;
        keySigma = Long.reverse(4761900335870599209L);
        keyUpsilon = Long.reverse(1729382256910270464L);
        secondDayIndex = Integer.reverse(1073741824);
        keyNu = Long.reverse(6491282592780869673L);
        dayMonthIndex = Integer.reverse(-1073741824);
        keyDelta = Long.reverse(4761900335870599209L);
        keyOmicron = Long.reverse(1729382256910270464L);
        monthYearIndex = 2097152 >>> 243 | 2097152 << -243;
        // Rotating -1 (all bits set) by any amount is still -1. So the mask is all ones, and
        // monthYearIndex & maskOffset1 in buildMessage equals monthYearIndex.
        maskOffset1 = (-1 >>> 8 | -1 << -8) & ~0;
        keyMu = Long.reverse(6491282592780869673L);
        minuteHourIndex = (10485760 >>> 85 | 10485760 << ~85 + 1) & ~0;
        keyGamma = Long.reverse(4761900335870599209L);
        keyEpsilon = Long.reverse(1729382256910270464L);
        hourSecondIndex = Integer.reverse(1610612736);
        keyEta = Long.reverse(4761900335870599209L);
        keyRo = Long.reverse(1729382256910270464L);
        altSecondDayIndex = Integer.reverse(-536870912);
        keyOmega = Long.reverse(6491282592780869673L);
        altDayMonthIndex = (1024 >>> 7 | 1024 << -7) & ~0;
        keyKappa = Long.reverse(4761900335870599209L);
        keyKoppa = Long.reverse(1729382256910270464L);
        altMonthYearIndex = Integer.reverse(-1879048192);
        keySampi = Long.reverse(4761900335870599209L);
        keyXi = Long.reverse(1729382256910270464L);
        timeHourMinuteIndex = Integer.reverse(1342177280);
        keyAlpha = Long.reverse(6491282592780869673L);
        timeMinuteSecondIndex = Integer.reverse(-805306368);
        keyIota = Long.reverse(4761900335870599209L);
        keyStigma = Long.reverse(1729382256910270464L);
        shiftOffset1 = 768 >>> 230 | 768 << -230;
        // Like maskOffset1, this rotates -1 and stays -1. So shiftOffset1 & maskOffset2 in
        // describe is just shiftOffset1.
        maskOffset2 = -1 >>> 233 | -1 << ~233 + 1;
        keyPsi = Long.reverse(6491282592780869673L);
        timeHourSecondIndex = Integer.reverse(-1342177280);
        keyRho3 = Long.reverse(6491282592780869673L);
        summaryDayMonthIndex = 1835008 >>> 81 | 1835008 << -81;
        keyTheta = Long.reverse(4761900335870599209L);
        keyLambda = Long.reverse(1729382256910270464L);
        summaryMonthYearIndex = (245760 >>> 110 | 245760 << ~110 + 1) & ~0;
        keyDigamma = Long.reverse(4761900335870599209L);
        keyPi = Long.reverse(1729382256910270464L);
        // 1207959552 has only bits 30 and 27 set. Reversing moves them to bits 1 and 4, giving 2 +
        // 16 = 18 slots.
        tableSizeA = Integer.reverse(1207959552);
        tableSizeB = Integer.reverse(1207959552);
        languageIndex = Integer.reverse(134217728);
        keyPhi = Long.reverse(6491282592780869673L);
        countryIndex = Integer.reverse(-2013265920);
        keyAlt = Long.reverse(4761900335870599209L);
        keyTau = Long.reverse(1729382256910270464L);
        // Both arrays must exist before initTables writes encodedTable and before any a(int, long)
        // call touches decodedCache.
        decodedCache = new String[tableSizeA];
        encodedTable = new String[tableSizeB];
        initTables();
        // These are the first decryptions to run. A failure here throws from the class
        // initializer, so the class cannot be used at all.
        presetLocale = new Locale(stringSite0(languageIndex, keyPhi), stringSite1(countryIndex, keyAlt ^ keyTau));
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants to form the 64-bit seed. Every byte
        // of the DES key is taken from this seed.
        long seed = key ^ 0x18L ^ 0xf3d68e04ea4b80fL;

        // Decrypts only on the first request for an index. Later calls with the same index return
        // the cached string without using the key, so the key given on the first call decides the
        // cached value.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation name is built from a byte array at run time, and its cipher
                // is created anew for each uncached index.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (14 + 55), (byte) (48 + 35),
                        (byte) (20 + 27), (byte) (50 + 17), (byte) (22 + 44), (byte) (9 + 58), (byte) (28 + 19),
                        (byte) (55 + 25), (byte) (73 + 2), (byte) (58 + 9), (byte) (35 + 48), 53, (byte) (64 + 16),
                        (byte) (3 + 94), (byte) (80 + 20), (byte) (52 + 48), (byte) (15 + 90), (byte) (86 + 24),
                        (byte) (96 + 7)}, StandardCharsets.UTF_8));
                // The key factory named here must accept the DESKeySpec built below. Otherwise
                // generateSecret fails.
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (7 + 62), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException with a message from StringDecoder7. The cause is not attached.
                throw new RuntimeException(StringDecoder7.A("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u04ef\u0516\u051d\u0505\u0523\u0504\u051e\u0527\u0521\u051a\u0518\u052f\u0519\u052c",
                        (byte) 102, 65));
            }

            // Splits the seed into 8 big-endian bytes. Byte i is (seed << 8*i) >>> 56. Example:
            // seed 0x0102030405060708 gives bytes 01, 02, 03, 04, 05, 06, 07, 08. Byte 0 is
            // handled separately because it needs no left shift.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++)
                keyBytes[byteIndex] = (byte) (seed << byteIndex * 8 >>> 56);

            // Decrypts with an all-zero 8-byte IV, so the table entries only decode correctly if
            // they were produced with the same key and a zero IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The table holds Base64 text, which is decoded to bytes, decrypted, and read as
            // UTF-8. A bad entry or a wrong key surfaces as BadPaddingException or
            // IllegalBlockSizeException from doFinal.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Picks the Locale for the formatter. preset = true uses the decrypted presetLocale, and false
     * uses the JVM default at the time of the call.
     */
    public static TimeFormatter createLocalized(long time, boolean preset) {
        return new TimeFormatter(time, preset ? presetLocale : Locale.getDefault());
    }

    /**
     * The same preset flag selects both the Locale and the ordering used by buildMessage, so the
     * two always match.
     */
    public static String decodeValue(long time, boolean preset) {
        return buildMessage(createLocalized(time, preset), preset);
    }

    /**
     * Joins day, month and year with table entries 16 and 17 between them, whatever the
     * formatter's Locale. Each site decrypts its entry on first use.
     */
    public static String buildSummary(TimeFormatter format) {
        return format.getDayPattern() + stringSite16(summaryDayMonthIndex, keyTheta ^ keyLambda) + format.getMonthPattern() + stringSite17(summaryMonthYearIndex, keyDigamma ^ keyPi) + format.getYearPattern();
    }

    /**
     * preset = true orders the parts hour, minute, second. false orders them minute, hour, second.
     * The two branches use different sites and indexes, so they may insert different text between
     * the parts.
     */
    public static String describe(TimeFormatter format, boolean preset) {
        return preset ? format.getHourPattern() + stringSite2(timeHourMinuteIndex, keyAlpha) + format.getMinutePattern() + stringSite3(timeMinuteSecondIndex, keyIota ^ keyStigma) + format.getSecondPattern() : format.getMinutePattern() + stringSite4(shiftOffset1 & maskOffset2, keyPsi) + format.getHourPattern() + stringSite5(timeHourSecondIndex, keyRho3) + format.getSecondPattern();
    }

    /**
     * Produces the full time-and-date string. With preset it goes hour, minute, second, day,
     * month, year. Without it the minute and hour swap places. Each of the five gaps is filled by
     * its own decrypted table entry.
     */
    public static String buildMessage(TimeFormatter format, boolean preset) {
        return preset ? format.getHourPattern() + stringSite6(zeroBits, keyZeta ^ keyBeta) + format.getMinutePattern() + stringSite7(minuteSecondIndex, keySigma ^ keyUpsilon) + format.getSecondPattern() + stringSite8(secondDayIndex, keyNu) + format.getDayPattern() + stringSite9(dayMonthIndex, keyDelta ^ keyOmicron) + format.getMonthPattern() + stringSite10(monthYearIndex & maskOffset1, keyMu) + format.getYearPattern() : format.getMinutePattern() + stringSite11(minuteHourIndex, keyGamma ^ keyEpsilon) + format.getHourPattern() + stringSite12(hourSecondIndex, keyEta ^ keyRo) + format.getSecondPattern() + stringSite13(altSecondDayIndex, keyOmega) + format.getDayPattern() + stringSite14(altDayMonthIndex, keyKappa ^ keyKoppa) + format.getMonthPattern() + stringSite15(altMonthYearIndex, keySampi ^ keyXi) + format.getYearPattern();
    }

    // Fills the encrypted string table; only the first variant is ever selected.
    private static void initTables() {
        // Any Throwable, including checked crypto exceptions, is rethrown unchanged through
        // rethrow. It therefore escapes the class initializer as is.
        try {
            // keyChi is set here instead of in the static block, and it is mixed with the same
            // constant as in a(int, long), but without the extra 0x18.
            keyChi = -7780382957984438206L;
            long seed = keyChi ^ 0xf3d68e04ea4b80fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (8 + 61),
                    (byte) (33 + 50), 47, (byte) (35 + 32), (byte) (25 + 41), (byte) (5 + 62), (byte) (17 + 30),
                    (byte) (14 + 66), (byte) (35 + 40), (byte) (53 + 14), (byte) (3 + 80), (byte) (50 + 3),
                    (byte) (2 + 78), (byte) (48 + 49), (byte) (81 + 19), (byte) (16 + 84), (byte) (86 + 19), 110,
                    (byte) (37 + 66)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66),
                    (byte) (25 + 44), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++)
                keyBytes[byteIndex] = (byte) (seed << byteIndex * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop bound fixes which switch case runs. Raising variantCount would let later
            // cases overwrite entries 0 to 17, and cases 2 and 4 would replace only entry 0.
            int variantCount = 1;
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        // Each entry is the Base64 ciphertext that a(int, long) later decodes and
                        // decrypts. A slot left unfilled here would fail when its site is first
                        // called.
                        encodedTable[0] = StringDecoder7.E("\u054b\u0533\u054b\u0546\u0551\u0573\u053b\u0573\u057d\u0538\u056d\u0544",
                                (byte) 64, 69);
                        encodedTable[1] = StringDecoder7.C("\u04c4\u04ac\u04c4\u04bf\u04ca\u04ec\u04b4\u04ec\u04f6\u04b1\u04e6\u04bd",
                                (byte) 64, 67);
                        encodedTable[2] = StringDecoder7.A("\u0159\u0138\u0144\u0175\u0176\u0146\u014b\u014c\u013e\u0169\u0174\u0147",
                                (byte) 64, 65);
                        encodedTable[3] = StringDecoder7.D("\u04cf\u04ce\u04ea\u04de\u04c5\u04c0\u04be\u04cd\u04b5\u04d3\u04b3\u04bd",
                                (byte) 64, 68);
                        encodedTable[4] = StringDecoder7.C("\u04cf\u04ce\u04ea\u04de\u04c5\u04c0\u04be\u04cd\u04b5\u04d3\u04b3\u04bd",
                                (byte) 64, 67);
                        encodedTable[5] = StringDecoder7.A("\u014e\u0136\u014e\u0149\u0154\u0176\u013e\u0176\u0180\u013b\u0170\u0147",
                                (byte) 64, 65);
                        encodedTable[6] = StringDecoder7.A("\u014e\u0136\u014e\u0149\u0154\u0176\u013e\u0176\u0180\u013b\u0170\u0147",
                                (byte) 64, 65);
                        encodedTable[7] = StringDecoder7.A("\u0150\u0133\u014b\u0138\u0137\u0154\u015b\u0135\u0180\u014e\u014e\u0147",
                                (byte) 64, 65);
                        encodedTable[8] = StringDecoder7.B("\u0159\u0158\u0174\u0168\u014f\u014a\u0148\u0157\u013f\u015d\u013d\u0147",
                                (byte) 64, 66);
                        encodedTable[9] = StringDecoder7.B("\u0159\u0158\u0174\u0168\u014f\u014a\u0148\u0157\u013f\u015d\u013d\u0147",
                                (byte) 64, 66);
                        encodedTable[10] = StringDecoder7.B("\u014e\u0136\u014e\u0149\u0154\u0176\u013e\u0176\u0180\u013b\u0170\u0147",
                                (byte) 64, 66);
                        encodedTable[11] = StringDecoder7.C("\u04c4\u04ac\u04c4\u04bf\u04ca\u04ec\u04b4\u04ec\u04f6\u04b1\u04e6\u04bd",
                                (byte) 64, 67);
                        encodedTable[12] = StringDecoder7.D("\u04c4\u04ac\u04c4\u04bf\u04ca\u04ec\u04b4\u04ec\u04f6\u04b1\u04e6\u04bd",
                                (byte) 64, 68);
                        encodedTable[13] = StringDecoder7.F("\u054b\u0533\u054b\u0546\u0551\u0573\u053b\u0573\u057d\u0538\u056d\u0544",
                                (byte) 64, 70);
                        encodedTable[14] = StringDecoder7.E("\u0556\u0555\u0571\u0565\u054c\u0547\u0545\u0554\u053c\u055a\u053a\u0544",
                                (byte) 64, 69);
                        encodedTable[15] = StringDecoder7.E("\u0556\u0555\u0571\u0565\u054c\u0547\u0545\u0554\u053c\u055a\u053a\u0544",
                                (byte) 64, 69);
                        encodedTable[16] = StringDecoder7.B("\u0157\u0153\u0167\u013b\u0173\u0179\u0166\u015d\u015f\u0176\u015a\u0147",
                                (byte) 64, 66);
                        encodedTable[17] = StringDecoder7.C("\u04da\u04e9\u04cc\u04c8\u04ac\u04f1\u04d3\u04c0\u04eb\u04d1\u04c8\u04bd",
                                (byte) 64, 67);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.E("\u0535\u0552\u0541\u056e\u0565\u0543\u055b\u0551\u0566\u0550\u0579\u0544",
                                (byte) 64, 69);
                        encodedTable[1] = StringDecoder7.B("\u0161\u0174\u017b\u014f\u016d\u013b\u0169\u0167\u0178\u0177\u014e\u0147",
                                (byte) 64, 66);
                        encodedTable[2] = StringDecoder7.B("\u0140\u0175\u0156\u0134\u0153\u016e\u017e\u0179\u0157\u0171\u0178\u0147",
                                (byte) 64, 66);
                        encodedTable[3] = StringDecoder7.C("\u04c7\u04bf\u04ba\u04d9\u04c2\u04c3\u04f1\u04ae\u04e0\u04c3\u04c4\u04bd",
                                (byte) 64, 67);
                        encodedTable[4] = StringDecoder7.F("\u0562\u0576\u0553\u0547\u0550\u0538\u0545\u0578\u0578\u0546\u054f\u0544",
                                (byte) 64, 70);
                        encodedTable[5] = StringDecoder7.E("\u0563\u0576\u0532\u0565\u054d\u0547\u056c\u0544\u056e\u0552\u055b\u0544",
                                (byte) 64, 69);
                        encodedTable[6] = StringDecoder7.C("\u04e7\u04e1\u04a7\u04ab\u04ea\u04c1\u04aa\u04ad\u04f7\u04ea\u04e6\u04bd",
                                (byte) 64, 67);
                        encodedTable[7] = StringDecoder7.C("\u04d8\u04d8\u04ee\u04a7\u04dd\u04af\u04ae\u04e2\u04b6\u04c5\u04b3\u04bd",
                                (byte) 64, 67);
                        encodedTable[8] = StringDecoder7.A("\u014f\u0161\u017b\u0168\u0177\u014e\u013c\u0156\u0160\u0161\u0170\u0147",
                                (byte) 64, 65);
                        encodedTable[9] = StringDecoder7.E("\u0545\u0576\u0573\u0538\u056d\u054a\u0578\u057b\u054e\u057a\u054f\u0544",
                                (byte) 64, 69);
                        encodedTable[10] = StringDecoder7.D("\u04c3\u04ce\u04de\u04a3\u04ce\u04c1\u04e8\u04ca\u04e3\u04b2\u04f6\u04bd",
                                (byte) 64, 68);
                        encodedTable[11] = StringDecoder7.F("\u054f\u0547\u0531\u054d\u0531\u0530\u054d\u0532\u0571\u057b\u054b\u0544",
                                (byte) 64, 70);
                        encodedTable[12] = StringDecoder7.F("\u052c\u052f\u0533\u0578\u0562\u056b\u0538\u057d\u0568\u057d\u0569\u0544",
                                (byte) 64, 70);
                        encodedTable[13] = StringDecoder7.D("\u04cd\u04eb\u04e6\u04d2\u04ea\u04cd\u04e8\u04e3\u04ce\u04d3\u04c4\u04bd",
                                (byte) 64, 68);
                        encodedTable[14] = StringDecoder7.C("\u04ba\u04cd\u04ea\u04be\u04df\u04e0\u04e7\u04b3\u04f2\u04df\u04d0\u04bd",
                                (byte) 64, 67);
                        encodedTable[15] = StringDecoder7.C("\u04be\u04c8\u04ac\u04c1\u04c1\u04a5\u04e3\u04f1\u04f4\u04c3\u04f6\u04bd",
                                (byte) 64, 67);
                        encodedTable[16] = StringDecoder7.D("\u04ce\u04c0\u04c4\u04c0\u04f0\u04ae\u04f3\u04f5\u04e1\u04a9\u04cc\u04bd",
                                (byte) 64, 68);
                        encodedTable[17] = StringDecoder7.E("\u0547\u054f\u0564\u056a\u056d\u0571\u0563\u0577\u0547\u0570\u0569\u0544",
                                (byte) 64, 69);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.E("\u0576\u0568\u0571\u0538\u055a\u0551\u0578\u054a\u0577\u057e\u057c\u054e\u0578\u0562\u0581\u0583\u0572\u0557\u0561\u055d\u0547\u055b\u0569\u058c\u0565\u0564\u0587\u054b\u058d\u0588\u0567\u056f",
                                (byte) 64, 69);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.A("\u014e\u0170\u0136\u0131\u014c\u0151\u0135\u016c\u0132\u0177\u014a\u0176\u0142\u0162\u0138\u015b\u015d\u0145\u0180\u0162\u0168\u0162\u0176\u0181\u0161\u0172\u014a\u0151\u015d\u0175\u0182\u0190",
                                (byte) 64, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Using throw with rethrow's return type tells the compiler that the catch block
            // cannot complete normally.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the given Throwable as an unchecked type. T is inferred as RuntimeException at the
     * call, so checked exceptions pass without a throws clause. It never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Type of every string site: (int, long) returning String. This matches a(int, long), and
     * invokeExact in the sites depends on it exactly.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Signature the bootstrap c must have. bootstrapHandle uses it to look c up by name.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Records, once per cell, the outcome of a lazy linking step: either the produced object or
     * the LinkageError that stopped it. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 18
     * hold the call sites of stringSite0 to stringSite17.
     */
    private static final class CallSiteLinker {
        /**
         * 19 cells: one for the bootstrap handle plus one for each of the 18 string sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(19);

        /**
         * Exactly one of value and error is meaningful. It is fixed at construction, so a
         * published linker never changes.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first thread to store a result wins. A racing thread
         * gets the stored linker back, not its own, so every caller sees the same site or the same
         * error.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Replays a stored linking failure on every later call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that the result is a CallSite.
         * Errors propagate unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType. Rejecting a mismatched target here
                // guarantees that invokeExact with that type later cannot fail on its signature.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires the bootstrap to take at least two parameters with a Lookup first. It passes
         * the bootstrap's result through an identity handle for the class in arguments[2], so the
         * value is cast to that class. Failures are wrapped as in site.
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
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError subtype. A cause that is
         * already a LinkageError is returned directly, without wrapping.
         */
        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) return (LinkageError) source.getCause();
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            // The checks run in order, each possibly replacing the default
            // IncompatibleClassChangeError. Only one matches, since these exception classes do not
            // extend one another.
            if (source instanceof IllegalAccessException) error = new IllegalAccessError(source.getMessage());
            if (source instanceof NoSuchMethodException) error = new NoSuchMethodError(source.getMessage());
            if (source instanceof NoSuchFieldException) error = new NoSuchFieldError(source.getMessage());
            // The attached cause is the underlying cause if there is one, otherwise the reflective
            // exception itself.
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. The sites use it to pass on whatever the
         * decrypting target threw, with its original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }

    /**
     * Lazily finds c as a static method with bootstrapType and stores the handle or the failure in
     * cell 1. All 18 sites share this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // A lookup failure is converted by failure and stored. From then on every site
                // that needs the bootstrap throws the same LinkageError.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException source) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(source));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    // Bootstrap for the string call sites: binds each one to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Any lookup or type failure is caught below and reported together with the requested site
        // name and type.
        try {
            // The target is found by a name and a method descriptor built at run time and resolved
            // with this class's loader. The found method must be static on StringDecryptor.
            MethodHandle target = lookup.findStatic(StringDecryptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0147\u0169\u016b\u014b\u016f\u018e\u0186\u019c\u0188\u0157\u0195\u018b\u0199\u0193\u015c\u0181\u01a3\u01a2\u019a\u01a0\u019a\u016f", (byte) 80, 66), StringDecryptor.class.getClassLoader()));
            // asType adapts the target to the caller's type. MutableCallSite lets the target be
            // replaced later, though nothing shown here does so.
            return new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            // The site name is used only here, in the failure message. It does not affect which
            // method the site is bound to.
            throw new RuntimeException(StringDecoder7.D("\u0508\u0515\u0514\u04d7\u0517\u0513\u050e\u0517\u0522\u0511\u04de\u051c\u0520\u0519\u051c\u0522\u04e4\u0849\u0870\u0877\u085f\u087d\u085e\u0878\u0881\u087b\u0874\u0872\u0889\u0873\u0886\u04fe", (byte) 80, 68) + name + StringDecoder7.D("\u04df", (byte) 80, 68) + type.toString(), exception);
        }
    }

    /**
     * Every stringSiteN follows this pattern: link the site once and cache it in its own cell,
     * then call its target with (index, key). The return value is the decrypted text of table
     * entry index.
     */
    private static String stringSite0(int index, long key) {
        // Cell 0 belongs to this site only. The other sites use cells 2 to 18, because cell 1 is
        // the bootstrap handle.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // site validates the produced CallSite. A LinkageError, including a
                // BootstrapMethodError, is stored so the same failure repeats on later calls.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long) returning String. The
            // cast to String and the primitive arguments provide that. A checked crypto exception
            // from the target passes through unchanged.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3. In describe it inserts the text between hour and minute on the preset branch.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5. describe calls it with shiftOffset1 & maskOffset2, which equals shiftOffset1 because
     * the mask is all ones.
     */
    private static String stringSite4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7. buildMessage passes zeroBits, so this site always decrypts entry 0.
     */
    private static String stringSite6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11. The index passed by buildMessage is masked with maskOffset1, which keeps every bit.
     */
    private static String stringSite10(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite14(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite15(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17. In buildSummary it inserts the text between day and month.
     */
    private static String stringSite16(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18, the last of the 19 cells. In buildSummary it inserts the text between month and
     * year.
     */
    private static String stringSite17(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
