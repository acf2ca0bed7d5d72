/*
 * Builds readable descriptions of a TimeFormatter by joining its year, hour, minute, month, day
 * and time patterns with separator texts that are kept encrypted and decrypted on first use. Each
 * separator comes from one of eighteen stringSiteN methods. Each one links a MutableCallSite once
 * through the bootstrap c, and the site's target a Base64-decodes, decrypts and caches one entry
 * of encodedStrings. CallSiteLinkage keeps linked sites, and any link errors, in a shared atomic
 * array. The static initializer must fill encodedStrings before the first decryption, which it
 * triggers itself to build fallbackLocale for createLocaleTemplate.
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

public class TimeFormatTexts {

    // Index and key arguments passed to each call site; "Mask" values are combined with the key before use.
    private static String[] decryptEntry;
    private static long site13Key;
    private static long site7Mask;
    private static int site9IndexMask;
    private static int tableSize;
    private static long site16Key;
    private static long site10Key;
    private static int site0Index;
    private static int site16Index;
    private static int site12Index;
    private static long site8Mask;
    private static long site4Mask;
    private static long site16Mask;
    private static int site8Index;
    private static int site10IndexMask;
    private static int site10Index;
    private static long site12Mask;
    private static long site8Key;
    /**
     * The form x >>> n | x << ~n + 1 is a rotate right by n mod 32, because ~n + 1 equals -n;
     * rotating 0 by any amount stays 0, so this index is 0.
     */
    private static int site2Index = 0 >>> 235 | 0 << ~235 + 1;
    private static long site9Key;
    private static long site5Key;
    /**
     * Static field initializers run in textual order before the static block below, so the keys
     * and indexes set at their declarations are ready when the block first decrypts.
     */
    private static long site2Key = Long.reverse(7668842289422685602L);
    private static int site14Index;
    private static long site15Key;
    private static long site0Key;
    private static int site15Index;
    /**
     * Assigned once, as the last step of the static block, from two decrypted strings;
     * createLocaleTemplate returns it when the caller forces the default.
     */
    private static final Locale fallbackLocale;
    private static long site13Mask;
    private static int site6Index;
    private static long site12Key;
    /**
     * Integer.reverse mirrors the bit order, so the single top bit of Integer.MIN_VALUE moves to
     * bit 0 and this index is 1.
     */
    private static int site3Index = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Holds Base64 ciphertext by index, parallel to decryptEntry, which caches the plaintext for
     * the same index.
     */
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long site6Key;
    private static long site11Key;
    private static long site14Key;
    private static int site13Index;
    private static long site7Key;
    private static long site14Mask;
    private static long site11Mask;
    private static long site3Key = Long.reverse(7668842289422685602L);
    private static long site15Mask;
    private static int site4Index = Integer.reverse(1073741824);
    private static long site4Key = Long.reverse(2336580330616018338L);
    private static int site9Index;
    private static int site11Index;
    private static long site17Key;
    private static int site5Index;
    private static int site1Index;
    /**
     * Set only inside loadEncodedStrings; a() derives its key from the per-site seed instead.
     */
    private static long cipherKey;
    private static int site7Index;
    private static int site17Index;
    private static int site6IndexMask;
    private static long site5Mask;
    private static long site1Key;

    static {
        // For sites that have a Mask field, the caller passes Key ^ Mask as the seed, so changing
        // either field changes the key a() derives and breaks that entry's decryption.
        site4Mask = Long.reverse(5332261958806667264L);
        site5Index = Integer.reverse(-1073741824);
        site5Key = Long.reverse(2336580330616018338L);
        site5Mask = Long.reverse(5332261958806667264L);
        // Worked rotation: 232 mod 32 is 8, 1024 >>> 8 is 4, and 1024 << 24 overflows to 0 in an
        // int, so site6Index is 4.
        site6Index = 1024 >>> 232 | 1024 << -232;
        // Reversing -1 (all bits set) gives -1, so the later site6Index & site6IndexMask leaves
        // the index unchanged; site9IndexMask and site10IndexMask are -1 rotated, which is also
        // -1.
        site6IndexMask = Integer.reverse(-1);
        site6Key = Long.reverse(7668842289422685602L);
        site7Index = Integer.reverse(-1610612736);
        site7Key = Long.reverse(2336580330616018338L);
        site7Mask = Long.reverse(5332261958806667264L);
        site8Index = 201326592 >>> 89 | 201326592 << -89;
        site8Key = Long.reverse(2336580330616018338L);
        site8Mask = Long.reverse(5332261958806667264L);
        site9Index = 939524096 >>> 123 | 939524096 << -123;
        site9IndexMask = -1 >>> 159 | -1 << ~159 + 1;
        site9Key = Long.reverse(7668842289422685602L);
        site10Index = 134217728 >>> 152 | 134217728 << ~152 + 1;
        site10IndexMask = -1 >>> 108 | -1 << ~108 + 1;
        site10Key = Long.reverse(7668842289422685602L);
        site11Index = 73728 >>> 77 | 73728 << -77;
        site11Key = Long.reverse(2336580330616018338L);
        site11Mask = Long.reverse(5332261958806667264L);
        site14Index = 10 >>> 96 | 10 << ~96 + 1;
        site14Key = Long.reverse(2336580330616018338L);
        site14Mask = Long.reverse(5332261958806667264L);
        site15Index = Integer.reverse(-805306368);
        site15Key = Long.reverse(2336580330616018338L);
        site15Mask = Long.reverse(5332261958806667264L);
        site16Index = 3072 >>> 72 | 3072 << -72;
        site16Key = Long.reverse(2336580330616018338L);
        site16Mask = Long.reverse(5332261958806667264L);
        site17Index = -805306368 >>> 92 | -805306368 << ~92 + 1;
        site17Key = Long.reverse(7668842289422685602L);
        // The & ~0 is an AND with all ones and does not change the rotated value.
        site12Index = (448 >>> 229 | 448 << -229) & ~0;
        site12Key = Long.reverse(2336580330616018338L);
        site12Mask = Long.reverse(5332261958806667264L);
        site13Index = 15360 >>> 138 | 15360 << ~138 + 1;
        site13Key = Long.reverse(2336580330616018338L);
        site13Mask = Long.reverse(5332261958806667264L);
        // Worked rotation: 1179648 is 0x120000, and rotating right by 208 mod 32 = 16 gives 0x12,
        // which is 18, the number of cached plaintext slots.
        tableSize = (1179648 >>> 208 | 1179648 << ~208 + 1) & ~0;
        // 1207959552 has bits 30 and 27 set, which reverse to bits 1 and 4, giving 18, so both
        // tables span indexes 0 to 17.
        encodedCount = Integer.reverse(1207959552);
        site0Index = Integer.reverse(134217728);
        site0Key = Long.reverse(7668842289422685602L);
        site1Index = Integer.reverse(-2013265920);
        site1Key = Long.reverse(7668842289422685602L);
        // Both arrays must exist before loadEncodedStrings fills one and a() reads both; moving
        // these lines after the next call would cause a NullPointerException during class
        // initialization.
        decryptEntry = new String[tableSize];
        encodedStrings = new String[encodedCount];
        // Must run before the Locale line, because stringSite0 and stringSite1 reach a(), which
        // reads encodedStrings[index].
        loadEncodedStrings();
        // The two decrypted strings become the Locale constructor's language and country
        // arguments; this is the first decryption in the class, and a failure here fails class
        // initialization.
        fallbackLocale = new Locale(stringSite0(site0Index, site0Key), stringSite1(site1Index, site1Key));
    }

    /**
     * With labels true, the order is year, hour, minute, month, day, time with separators from
     * sites 2 to 6; with labels false, it is hour, year, minute, month, day, time with sites 7 to
     * 11. Each getter is called once per concatenation, in the order shown.
     */
    public static String describeWithLabels(TimeFormatter formatter, boolean labels) {
        return labels ? formatter.getYearPattern() + stringSite2(site2Index, site2Key) + formatter.getHourPattern() + stringSite3(site3Index, site3Key) + formatter.getMinutePattern() + stringSite4(site4Index, site4Key ^ site4Mask) + formatter.getMonthPattern() + stringSite5(site5Index, site5Key ^ site5Mask) + formatter.getDayPattern() + stringSite6(site6Index & site6IndexMask, site6Key) + formatter.getTimePattern() : formatter.getHourPattern() + stringSite7(site7Index, site7Key ^ site7Mask) + formatter.getYearPattern() + stringSite8(site8Index, site8Key ^ site8Mask) + formatter.getMinutePattern() + stringSite9(site9Index & site9IndexMask, site9Key) + formatter.getMonthPattern() + stringSite10(site10Index & site10IndexMask, site10Key) + formatter.getDayPattern() + stringSite11(site11Index, site11Key ^ site11Mask) + formatter.getTimePattern();
    }

    /**
     * Joins only the month, day and time patterns, using the separators from sites 12 and 13.
     */
    public static String describeSimple(TimeFormatter formatter) {
        return formatter.getMonthPattern() + stringSite12(site12Index, site12Key ^ site12Mask) + formatter.getDayPattern() + stringSite13(site13Index, site13Key ^ site13Mask) + formatter.getTimePattern();
    }

    // Target of the call sites linked by c(); looked up by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed each site passes is XORed with two fixed constants to give the 64-bit key, so
        // the same seed always gives the same key.
        long key = seed ^ 0x52L ^ 0x39bbd030375c31d5L;
        // Decrypts each index at most once while its slot stays filled, and returns the cached
        // string afterwards; the check is not synchronized, so two threads may both decrypt the
        // same entry before one stores it.
        if (decryptEntry[index] == null) {
            byte[] des = new byte[] {68, 69, (byte)83};
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation name and the key factory algorithm are built from byte
                // arrays; if either lookup fails, the exception becomes a RuntimeException with a
                // decoded message and the original exception is not attached as its cause.
                cipher = Cipher.getInstance(new String(new byte[] {(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(des, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u0481\u048e\u048d\u0450\u0490\u048c\u0487\u0490\u049b\u048a\u0457\u0495\u0499\u0492\u0495\u049b\u045d\u07e8\u07e7\u07f0\u07fa\u07f6\u07e7\u07f3\u07f8\u07e0\u07eb\u07ed", (byte)35, 67));
            }
            // The key is split big-endian: for a key of 0x0102030405060708, byte 0 is the top byte
            // 0x01, and byte i is taken by shifting left 8*i bits then right 56, giving 0x02 up to
            // 0x08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and DESKeySpec reads the
            // eight key bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted and read as UTF-8; the index must be 0
            // to 17, and a wrong key usually surfaces here as BadPaddingException.
            decryptEntry[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptEntry[index];
    }

    /**
     * The same flag picks both the locale and the layout: true gives fallbackLocale with the
     * labelled order, and false gives the default locale with the other order.
     */
    public static String decryptByKey(long keyValue, boolean fallback) {
        TimeFormatter formatter = createLocaleTemplate(keyValue, fallback);
        return describeWithLabels(formatter, fallback);
    }

    /**
     * A shorter form with only year, hour and minute; labels true uses sites 14 and 15 with year
     * first, and labels false uses sites 16 and 17 with hour first.
     */
    public static String describeShort(TimeFormatter formatter, boolean labels) {
        return labels ? formatter.getYearPattern() + stringSite14(site14Index, site14Key ^ site14Mask) + formatter.getHourPattern() + stringSite15(site15Index, site15Key ^ site15Mask) + formatter.getMinutePattern() : formatter.getHourPattern() + stringSite16(site16Index, site16Key ^ site16Mask) + formatter.getYearPattern() + stringSite17(site17Index, site17Key) + formatter.getMinutePattern();
    }

    // Fills the encrypted table; only the first pass of the loop runs.
    private static void loadEncodedStrings() {
        try {
            // The key is the stored constant XORed with the same constant that a() uses, so both
            // derive keys the same way.
            cipherKey = 5019844295932032516L;
            long key = cipherKey ^ 0x39bbd030375c31d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte)83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            // Fills bytes 1 to 7 the same big-endian way as in a(), after byte 0 took the top
            // eight bits.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // With passes fixed at 1, case 0 alone fills all eighteen slots, 0 through 17,
            // matching encodedCount.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot gets the result of a StringDecoder7 call, and a() later
                        // Base64-decodes and decrypts that slot; slots that share input text and
                        // decoder arguments decrypt to the same plaintext when given the same key.
                        encodedStrings[0] = StringDecoder7.B("\u01ac\u01c5\u01c4\u01a7\u01a3\u01bc\u01a9\u01cc\u0194\u0187\u01c8\u019b", (byte) 106, 66);
                        encodedStrings[1] = StringDecoder7.B("\u01ac\u01c5\u01c4\u01a7\u01a3\u01bc\u01a9\u01cc\u0194\u0187\u01c8\u019b", (byte) 106, 66);
                        encodedStrings[2] = StringDecoder7.C("\u0561\u052a\u056c\u0537\u0571\u055f\u052f\u052e\u0544\u0571\u0531\u053b", (byte) 106, 67);
                        encodedStrings[3] = StringDecoder7.B("\u01bd\u0199\u018d\u01c4\u01b8\u01cc\u01a1\u01ce\u01aa\u018c\u01c0\u019b", (byte) 106, 66);
                        encodedStrings[4] = StringDecoder7.C("\u055d\u0539\u052d\u0564\u0558\u056c\u0541\u056e\u054a\u052c\u0560\u053b", (byte) 106, 67);
                        encodedStrings[5] = StringDecoder7.C("\u054c\u0565\u0564\u0547\u0543\u055c\u0549\u056c\u0534\u0527\u0568\u053b", (byte) 106, 67);
                        encodedStrings[6] = StringDecoder7.C("\u054c\u0565\u0564\u0547\u0543\u055c\u0549\u056c\u0534\u0527\u0568\u053b", (byte) 106, 67);
                        encodedStrings[7] = StringDecoder7.C("\u0557\u0524\u053e\u056f\u0561\u0563\u056c\u053e\u054e\u0550\u053e\u053b", (byte) 106, 67);
                        encodedStrings[8] = StringDecoder7.B("\u01bd\u0199\u018d\u01c4\u01b8\u01cc\u01a1\u01ce\u01aa\u018c\u01c0\u019b", (byte) 106, 66);
                        encodedStrings[9] = StringDecoder7.B("\u01bd\u0199\u018d\u01c4\u01b8\u01cc\u01a1\u01ce\u01aa\u018c\u01c0\u019b", (byte) 106, 66);
                        encodedStrings[10] = StringDecoder7.D("\u054c\u0565\u0564\u0547\u0543\u055c\u0549\u056c\u0534\u0527\u0568\u053b", (byte) 106, 68);
                        encodedStrings[11] = StringDecoder7.A("\u01ac\u01c5\u01c4\u01a7\u01a3\u01bc\u01a9\u01cc\u0194\u0187\u01c8\u019b", (byte) 106, 65);
                        encodedStrings[12] = StringDecoder7.D("\u054c\u0565\u0564\u0547\u0543\u055c\u0549\u056c\u0534\u0527\u0568\u053b", (byte) 106, 68);
                        encodedStrings[13] = StringDecoder7.C("\u054c\u0565\u0564\u0547\u0543\u055c\u0549\u056c\u0534\u0527\u0568\u053b", (byte) 106, 67);
                        encodedStrings[14] = StringDecoder7.B("\u01bd\u0199\u018d\u01c4\u01b8\u01cc\u01a1\u01ce\u01aa\u018c\u01c0\u019b", (byte) 106, 66);
                        encodedStrings[15] = StringDecoder7.E("\u0590\u056c\u0560\u0597\u058b\u059f\u0574\u05a1\u057d\u055f\u0593\u056e", (byte) 106, 69);
                        encodedStrings[16] = StringDecoder7.C("\u055a\u0547\u0559\u055a\u0551\u052d\u053c\u056e\u0546\u0549\u0560\u053b", (byte) 106, 67);
                        encodedStrings[17] = StringDecoder7.A("\u018b\u01b8\u01b8\u0198\u01ac\u01be\u01a8\u01b1\u018c\u0190\u01a6\u019b", (byte) 106, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0183\u01be\u01c3\u018b\u01ac\u01a7\u0190\u01ce\u01c5\u01d5\u018d\u019b", (byte) 106, 66);
                        encodedStrings[1] = StringDecoder7.D("\u0558\u053c\u0567\u0568\u054f\u052b\u056c\u0545\u0563\u0530\u0574\u053b", (byte) 106, 68);
                        encodedStrings[2] = StringDecoder7.F("\u0568\u0578\u0577\u0554\u0592\u05a3\u0582\u0594\u05a1\u0568\u0571\u056e", (byte) 106, 70);
                        encodedStrings[3] = StringDecoder7.C("\u053c\u052b\u0536\u052d\u0551\u0551\u055e\u055f\u053f\u054b\u0531\u053b", (byte) 106, 67);
                        encodedStrings[4] = StringDecoder7.A("\u01c1\u019b\u01bd\u01b8\u01af\u01b1\u019b\u01c8\u01a9\u018b\u01a2\u019b", (byte) 106, 65);
                        encodedStrings[5] = StringDecoder7.F("\u056b\u056e\u055b\u057a\u056b\u0575\u055f\u056e\u0583\u05a7\u0579\u056e", (byte) 106, 70);
                        encodedStrings[6] = StringDecoder7.E("\u059a\u0580\u058b\u0590\u057a\u0574\u0584\u0592\u059e\u059c\u05a3\u056e", (byte) 106, 69);
                        encodedStrings[7] = StringDecoder7.C("\u056b\u053a\u052e\u054a\u055a\u0559\u0570\u0525\u0561\u0565\u0552\u053b", (byte) 106, 67);
                        encodedStrings[8] = StringDecoder7.C("\u0541\u056e\u0541\u052f\u0562\u0528\u054d\u0553\u0545\u053f\u0531\u053b", (byte) 106, 67);
                        encodedStrings[9] = StringDecoder7.B("\u01bd\u01a2\u019b\u018d\u01a1\u01ae\u018c\u018b\u01b4\u01d0\u01a2\u019b", (byte) 106, 66);
                        encodedStrings[10] = StringDecoder7.A("\u01bf\u01ab\u0187\u01a5\u01cc\u01a4\u01bc\u01cd\u01cc\u01d6\u01aa\u019b", (byte) 106, 65);
                        encodedStrings[11] = StringDecoder7.F("\u0574\u056b\u059b\u057b\u0576\u058c\u05a3\u055e\u0572\u0599\u059b\u056e", (byte) 106, 70);
                        encodedStrings[12] = StringDecoder7.B("\u01a0\u018a\u01a1\u019a\u01ab\u0189\u019d\u01c2\u01c3\u01d0\u01a6\u019b", (byte) 106, 66);
                        encodedStrings[13] = StringDecoder7.B("\u01a1\u01a5\u01bc\u0181\u01a7\u0183\u01c0\u019b\u01c1\u01ae\u01a2\u019b", (byte) 106, 66);
                        encodedStrings[14] = StringDecoder7.D("\u0555\u054c\u055f\u052f\u0542\u0523\u052f\u054d\u0572\u056b\u054a\u053b", (byte) 106, 68);
                        encodedStrings[15] = StringDecoder7.A("\u01bb\u01cc\u01af\u01b9\u0182\u01bb\u01be\u01c0\u01a3\u01b0\u01c0\u019b", (byte) 106, 65);
                        encodedStrings[16] = StringDecoder7.C("\u054b\u0546\u0520\u0525\u0538\u053b\u0528\u0532\u0562\u0576\u0542\u053b", (byte) 106, 67);
                        encodedStrings[17] = StringDecoder7.F("\u058d\u055a\u055b\u056d\u0575\u055c\u0570\u0584\u0577\u0570\u0571\u056e", (byte) 106, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0546\u0544\u054a\u0543\u052e\u0561\u0548\u052b\u054e\u0567\u052e\u0550\u0565\u0568\u0539\u0571\u0567\u055b\u0538\u0531\u056d\u056f\u0546\u0547", (byte) 106, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u01ad\u0199\u01af\u0197\u01b1\u01c1\u01b0\u01b2\u01a9\u01d2\u01d5\u01cc\u01d7\u01cc\u01a4\u0198\u01c4\u01b2\u01b6\u01d1\u01d6\u01df\u01a6\u01a7", (byte) 106, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable is rethrown unchanged, so a failure here leaves the static initializer
            // and class initialization fails.
            throw rethrow(throwable);
        }
    }

    // Bootstrap for the string call sites; looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String callName, MethodType methodType) {
        // The site's target is the static method of this class with the name and descriptor built
        // below; asType adapts it to the type the caller asked for, and callName is used only in
        // the error message.
        try {
            Class<?> owner = TimeFormatTexts.class;
            MethodHandle methodHandle = lookup.findStatic(owner, new String(new byte[] {2*48+1}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00e9\u010b\u010d\u00ed\u0111\u0130\u0128\u013e\u012a\u00f9\u0137\u012d\u013b\u0135\u00fe\u0123\u0145\u0144\u013c\u0142\u013c\u0111", (byte)33, 66), owner.getClassLoader()));
            // A MutableCallSite lets the target be swapped later, but nothing shown changes it
            // after linking.
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception ex) {
            // The message combines a decoded prefix, the requested call name, a decoded separator
            // and the method type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.D("\u047b\u0488\u0487\u044a\u048a\u0486\u0481\u048a\u0495\u0484\u0451\u048f\u0493\u048c\u048f\u0495\u0457\u07e2\u07e1\u07ea\u07f4\u07f0\u07e1\u07ed\u07f2\u07da\u07e5\u07e7\u046e", (byte)33, 68) + callName + StringDecoder7.D("\u0452", (byte)33, 68) + methodType.toString(), ex);
        }
    }

    /**
     * When forceDefault is false, the locale is read from Locale.getDefault() on every call, so
     * later changes to the JVM default are picked up.
     */
    public static TimeFormatter createLocaleTemplate(long keyValue, boolean forceDefault) {
        return new TimeFormatter(keyValue, forceDefault ? fallbackLocale : Locale.getDefault());
    }

    /**
     * The generic cast is erased, so any Throwable, checked or not, is thrown as is; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees that
     * the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads cell 0 and links it on first use; later calls reuse the cached CallSite, or rethrow
     * the cached LinkageError.
     */
    private static String stringSite0(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(0);
        if (callSiteLinkage == null) {
            try {
                // The name argument is passed to c, which only places it in its error message.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // A failed link is cached too, so every later call to this site throws the same
                // error instead of trying to link again.
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types (int, long) and the String cast to match the site
            // type exactly, which stringSiteType guarantees.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // The throwable is passed on unchanged, including checked cipher exceptions from a().
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that all eighteen string sites share, so reflection on c
     * happens once.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(1);
        if (callSiteLinkage == null) {
            try {
                // The lookup finds c by name and by the type from bootstrapType; renaming c or
                // changing its parameters makes this fail.
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TimeFormatTexts.class, "c", TimeFormatTexts.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective exception is turned into a matching LinkageError so that it can be
                // cached like the other link errors.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Matches the signature of c: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class[] arrclass = new Class[3];
        arrclass[0] = MethodHandles.Lookup.class;
        arrclass[1] = String.class;
        arrclass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * The (int, long) to String type that each call site must have; CallSiteLinkage.site rejects
     * any site whose target type differs.
     */
    private static MethodType stringSiteType() {
        Class[] arrclass = new Class[2];
        arrclass[0] = Integer.TYPE;
        arrclass[1] = Long.TYPE;
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Cell 2; gives the country argument for fallbackLocale.
     */
    private static String stringSite1(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; the first separator of the labelled layout in describeWithLabels, called with index
     * 0.
     */
    private static String stringSite2(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; the second labelled separator, called with index 1.
     */
    private static String stringSite3(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; the third labelled separator, with a masked seed.
     */
    private static String stringSite4(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; the fourth labelled separator, with a masked seed.
     */
    private static String stringSite5(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; the last labelled separator, called with index 4 after the no-op mask.
     */
    private static String stringSite6(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; the first separator of the unlabelled layout in describeWithLabels.
     */
    private static String stringSite7(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; the second unlabelled separator.
     */
    private static String stringSite8(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; the third unlabelled separator, whose index passes through an all-ones mask.
     */
    private static String stringSite9(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; the fourth unlabelled separator, also through an all-ones index mask.
     */
    private static String stringSite10(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; the last unlabelled separator before the time pattern.
     */
    private static String stringSite11(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; the separator between month and day in describeSimple.
     */
    private static String stringSite12(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; the separator between day and time in describeSimple.
     */
    private static String stringSite13(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15; the separator between year and hour in the labelled form of describeShort.
     */
    private static String stringSite14(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16; the separator between hour and minute in the labelled form of describeShort.
     */
    private static String stringSite15(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17; the separator between hour and year in the unlabelled form of describeShort.
     */
    private static String stringSite16(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18; the last unlabelled separator in describeShort, whose seed is passed without a
     * mask.
     */
    private static String stringSite17(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.<CallSiteLinkage>get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Caches each lazily linked call site, or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * Nineteen cells: cell 1 holds the bootstrap handle, and cell 0 and cells 2 to 18 hold the
         * eighteen string sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(19);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Only the first entry stored for a cell is kept, because compareAndSet only replaces
         * null; returning the stored entry means threads that race all use the same site, or the
         * same error.
         */
        static CallSiteLinkage keep(int district, Object value, LinkageError linkageError) {
            CallSiteLinkage callSiteLinkage = new CallSiteLinkage(value, linkageError);
            cells.compareAndSet(district, null, callSiteLinkage);
            return cells.get(district);
        }

        /**
         * A stored error is thrown again on every call, so a site that failed to link never
         * recovers while the class stays loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the expected MethodType; any
         * non-Error failure from the bootstrap is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested type is rejected here,
                // before it is cached.
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and any other gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = reflectiveOperationException instanceof IllegalAccessException ? new IllegalAccessError(reflectiveOperationException.getMessage()) : (reflectiveOperationException instanceof NoSuchMethodException ? new NoSuchMethodError(reflectiveOperationException.getMessage()) : (reflectiveOperationException instanceof NoSuchFieldException ? new NoSuchFieldError(reflectiveOperationException.getMessage()) : new IncompatibleClassChangeError(reflectiveOperationException.getMessage())));
            // The cause is the original exception's cause when it has one, and the exception
            // itself otherwise, so the reflective detail stays reachable.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Works like rethrow above: erasure lets any Throwable leave without a throws clause, and
         * callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)((Throwable)throwable);
        }
    }
}
