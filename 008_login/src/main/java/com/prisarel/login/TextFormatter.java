/*
 * Formats text for display: decimal and long numbers, progress bars built from a repeated unit
 * string, hex codes, capitalization, case-insensitive replacement, joining, and indexed
 * placeholder substitution. The fixed strings these helpers emit are not literals. Each comes from
 * a callSiteN method, which links once through CallSiteLinker and the bootstrap c to a static
 * method with the (int, long) to String shape of a, then reuses that link. a decrypts a Base64
 * entry of encodedStrings with a DES key built from its long argument and caches the text in
 * decryptedCache. The static initializer must fill encodedStrings through initStrings before
 * cachedFormats and defaultFormat are built, because building those already fetches patterns
 * through this path.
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every member is static. The shared state is the static fields, all written during class
 * initialization except the decryptedCache entries, which a fills on first use.
 */
public class TextFormatter {

    /**
     * The int, long and double fields below are each set once in the static initializer. They are
     * then passed to callSiteN as string ids and keys, or used as thresholds, indices and offsets.
     */
    private static int maskAll;
    private static long seedHigh;
    private static int seedInt;
    private static int hexPrefixId;
    private static int arraySizeKey;
    private static int zeroOffset;
    private static int charBufferSize;
    private static int joinSeparatorId;
    private static double fractionScale;
    private static long seedLow;
    private static int lookAheadLength;
    private static int rangeMaxIndex;
    private static long barFillKey;
    private static int repeatStart;
    private static int smallLimit;
    private static int formatOffset;
    private static long hexMaskHigh;
    private static int placeholderEnd;
    private static long decimalSeedHigh;
    private static int placeholderStart;
    private static long errorSeedHigh;
    private static long joinSeedHigh;
    private static long emptyBarSeed;
    private static int patternMask;
    /**
     * Built from the callSite0 pattern with the JVM default locale's symbols, unlike the
     * per-places formats, which fix English symbols. formatLong and formatDouble both use it.
     */
    private static final DecimalFormat defaultFormat;
    private static long longFormatSeed;
    private static int capitalIndex;
    private static int zeroIndex;
    private static int startIndexZero;
    private static int bitSeedA;
    private static long seedLow2;
    private static int formatBase;
    private static long seedHigh2;
    private static int barStartCode;
    private static int escapeMask;
    /**
     * Base64 ciphertexts indexed by string id. The array is sized from charBufferSize and filled
     * by initStrings before any string is decrypted.
     */
    private static String[] encodedStrings;
    private static int dashCode;
    private static int barEndCode;
    private static int bitMaskB;
    private static int barMaskA;
    private static long decoySeed;
    private static int noIndex;
    private static long seedLow3;
    private static long hexSeedHigh;
    private static int formatsCount;
    private static int highBitSeed;
    private static int lengthOffset;
    private static long seedHigh4;
    /**
     * Initialized at its declaration, which runs before the static block because static
     * initializers execute in textual order. createFormat passes it as a string id.
     */
    private static int reversedZero = Integer.reverse(0);
    private static long rawDoubleSeed;
    private static int barLength;
    private static int maskA2;
    private static long keyPhrase;
    private static int loopStart;
    private static int barRangeCode;
    /**
     * Prebuilt formats indexed by places after the dot minus formatOffset, filled once by
     * createFormats during class initialization.
     */
    private static final DecimalFormat[] cachedFormats;
    private static int emptyCode;
    private static int indexStart;
    private static int barCodeC;
    private static int barCodeB;
    private static int maskB;
    private static int seedInt2;
    private static int maskC;
    private static long seedHigh3;
    private static long seedHigh5;
    private static int escapeCode;
    private static long seedHigh6;
    private static int placeholderMin;
    private static int barCodeD;
    private static int barRangeB;
    private static long seedHigh7;
    private static int barCodeA;
    /**
     * Plain text per string id, null until a decrypts that id. Once set, a returns the entry
     * without using the cipher or its key argument.
     */
    private static String[] decryptedCache;

    static {
        // Each numeric field comes from a constant by bit reversal or by a rotate-right expression
        // of the form x >>> n | x << -n. So the values exist only after this block runs, and the
        // methods read these fields rather than literals.
        longFormatSeed = Long.reverse(-3905165378577931968L);
        patternMask = Integer.reverse(Integer.MIN_VALUE);
        maskB = Integer.reverse(-1);
        decoySeed = Long.reverse(-3905165378577931968L);
        loopStart = Integer.reverse(0);
        formatBase = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(0);
        capitalIndex = Integer.reverse(0);
        startIndexZero = Integer.reverse(0);
        placeholderStart = (-2147483587 >>> 159 | -2147483587 << ~159 + 1) & ~0;
        lookAheadLength = 67108864 >>> 122 | 67108864 << ~122 + 1;
        placeholderEnd = -402653181 >>> 59 | -402653181 << ~59 + 1;
        placeholderMin = (131072 >>> 80 | 131072 << ~80 + 1) & ~0;
        escapeCode = Integer.reverse(Integer.MIN_VALUE);
        maskA2 = Integer.reverse(1073741824);
        maskAll = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
        seedHigh4 = Long.reverse(-3905165378577931968L);
        dashCode = Integer.reverse(-1073741824);
        errorSeedHigh = Long.reverse(3012363649063149888L);
        rawDoubleSeed = Long.reverse(-2305843009213693952L);
        highBitSeed = Integer.reverse(536870912);
        seedHigh5 = Long.reverse(-3905165378577931968L);
        hexPrefixId = (1280 >>> 136 | 1280 << ~136 + 1) & ~0;
        hexSeedHigh = Long.reverse(3012363649063149888L);
        seedHigh6 = Long.reverse(-2305843009213693952L);
        emptyCode = Integer.reverse(1610612736);
        emptyBarSeed = Long.reverse(-3905165378577931968L);
        repeatStart = Integer.reverse(0);
        indexStart = Integer.reverse(0);
        noIndex = -1 >>> 64 | -1 << -64;
        zeroOffset = 0 >>> 72 | 0 << -72;
        lengthOffset = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        joinSeparatorId = (448 >>> 230 | 448 << -230) & ~0;
        joinSeedHigh = Long.reverse(-3905165378577931968L);
        formatOffset = Integer.reverse(Integer.MIN_VALUE);
        barLength = Integer.reverse(671088640);
        bitMaskB = Integer.reverse(268435456);
        hexMaskHigh = Long.reverse(3012363649063149888L);
        seedHigh3 = Long.reverse(-2305843009213693952L);
        bitSeedA = (18 >>> 65 | 18 << -65) & ~0;
        escapeMask = -1 >>> 205 | -1 << ~205 + 1;
        decimalSeedHigh = Long.reverse(-3905165378577931968L);
        seedInt2 = Integer.reverse(1342177280);
        seedHigh2 = Long.reverse(3012363649063149888L);
        seedLow3 = Long.reverse(-2305843009213693952L);
        // Reinterprets the bit-reversed long as the raw bits of a double. renderBar multiplies by
        // this value to scale a percentage before choosing a level symbol.
        fractionScale = Double.longBitsToDouble(Long.reverse(39426L));
        smallLimit = Integer.reverse(671088640);
        barCodeA = (24832 >>> 72 | 24832 << -72) & ~0;
        barRangeB = 640 >>> 132 | 640 << ~132 + 1;
        barStartCode = Integer.reverse(1275068416);
        barRangeCode = Integer.reverse(1006632960);
        barCodeB = (-1073741818 >>> 61 | -1073741818 << ~61 + 1) & ~0;
        rangeMaxIndex = Integer.reverse(167772160);
        barCodeC = (103809024 >>> 20 | 103809024 << ~20 + 1) & ~0;
        barCodeD = (54525952 >>> 84 | 54525952 << -84) & ~0;
        barMaskA = (5767168 >>> 19 | 5767168 << -19) & ~0;
        maskC = -1 >>> 109 | -1 << -109;
        barFillKey = Long.reverse(-3905165378577931968L);
        barEndCode = Integer.reverse(805306368);
        seedHigh7 = Long.reverse(3012363649063149888L);
        seedLow2 = Long.reverse(-2305843009213693952L);
        arraySizeKey = Integer.reverse(1879048192);
        charBufferSize = (57344 >>> 172 | 57344 << ~172 + 1) & ~0;
        formatsCount = (655360 >>> 17 | 655360 << -17) & ~0;
        seedInt = Integer.reverse(-1342177280);
        seedHigh = Long.reverse(3012363649063149888L);
        seedLow = Long.reverse(-2305843009213693952L);
        // Both arrays must exist before initStrings stores into encodedStrings and before a reads
        // decryptedCache.
        decryptedCache = new String[arraySizeKey];
        encodedStrings = new String[charBufferSize];
        // Must run before the two format fields below are built: createFormats and callSite0 fetch
        // their patterns through a, which Base64-decodes encodedStrings entries and would hit a
        // null entry otherwise.
        initStrings();
        cachedFormats = createFormats(formatsCount);
        defaultFormat = new DecimalFormat(callSite0(seedInt, seedHigh ^ seedLow));
    }

    /**
     * The pattern is the callSite1 string followed by placesAfterDot copies of the callSite2
     * string. English symbols keep the decimal and grouping characters independent of the JVM
     * default locale. A zero or negative count appends whatever repeat returns for times <= 0.
     */
    private static DecimalFormat createFormat(final int placesAfterDot) {
        String pattern = callSite1(reversedZero, longFormatSeed) + repeat(callSite2(patternMask & maskB, decoySeed), placesAfterDot);
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    public static String renderBar(double percentage, double maxPercentage, int dashesCount, String color) {
        // Scales the ratio by fractionScale and truncates toward zero. The ascending thresholds
        // below then pick the symbol for the first threshold relative does not exceed, and any
        // value above rangeMaxIndex takes barCodeD.
        int relative = (int) (percentage * fractionScale / maxPercentage);
        char symbol;
        if (relative <= smallLimit) {
            symbol = (char)barCodeA;
        } else if (relative <= barRangeB) {
            symbol = (char)barStartCode;
        } else if (relative <= barRangeCode) {
            symbol = (char)barCodeB;
        } else if (relative <= rangeMaxIndex) {
            symbol = (char)barCodeC;
        } else {
            symbol = (char)barCodeD;
        }
        // Filled units out of dashesCount, truncated. Example: percentage 30, maxPercentage 100
        // and dashesCount 20 give (int) 6.0 = 6 filled and 14 empty. A percentage above the
        // maximum makes the remainder negative, which repeat turns into its times <= 0 string.
        int dashes = (int) (percentage * dashesCount / maxPercentage);
        // Layout is the callSite3 prefix, the level symbol, color repeated dashes times, the
        // callSite4 divider, then color repeated for the rest. color is the repeated unit for both
        // the filled and the empty segment.
        return callSite3(barMaskA & maskC, barFillKey) + symbol + repeat(color, dashes) + callSite4(barEndCode, seedHigh7 ^ seedLow2) + repeat(color, dashesCount - dashes);
    }

    /**
     * Entry i is built with i + formatBase places. formatBase and formatOffset come from the same
     * expression, so entry i is the format formatDecimal wants for i + formatOffset places.
     */
    private static DecimalFormat[] createFormats(final int count) {
        DecimalFormat[] dfs = new DecimalFormat[count];
        for (int i = loopStart; i < count; ++i) {
            dfs[i] = TextFormatter.createFormat(i + formatBase);
        }
        return dfs;
    }

    /**
     * Uppercases a single char with Character.toUpperCase, which maps one char without locale
     * rules. A null s throws from isEmpty, and an empty s comes back unchanged.
     */
    public static String capitalize(final String s) {
        if (s.isEmpty()) {
            return s;
        }
        char[] charArray = s.toCharArray();
        // zeroIndex and capitalIndex are set by the same expression, so the char is read and
        // written back at one position.
        charArray[zeroIndex] = Character.toUpperCase(charArray[capitalIndex]);
        return new String(charArray);
    }

    // Bootstrap for the string call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name and descriptor assembled at runtime
            // and adapts it with asType to the requested call site type. It returns the result in
            // a MutableCallSite, whose target type CallSiteLinker.site then checks.
            return new MutableCallSite(lookup.findStatic(TextFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052b\u054d\u054f\u052f\u0553\u0572\u056a\u0580\u056c\u053b\u0579\u056f\u057d\u0577\u0540\u0565\u0587\u0586\u057e\u0584\u057e\u0553", (byte) 71, 69), TextFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure becomes a RuntimeException carrying the requested
            // name and type. site wraps it in a BootstrapMethodError, which the calling callSiteN
            // stores as its slot's lasting failure.
            throw new RuntimeException(StringDecoder7.D("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u085c\u0862\u0854\u085c\u085d\u0869\u0866\u0853\u0864\u085a\u0862\u0864\u084d\u04e2", (byte) 71, 68) + name + StringDecoder7.C("\u04c4", (byte) 71, 67) + type.toString(), e);
        }
    }

    /**
     * Searches a lowercased copy but edits a copy of the original text, so the text around each
     * match keeps its case. Positions line up only while lowercasing keeps the length unchanged.
     * Example: text aXbx, target x and replacement yy give a match at 1, producing ayybx with
     * shift 1; the match at 3 is then edited at 4, giving ayybyy.
     */
    public static String replaceIgnoreCase(String text, String target, String replacement) {
        String lowerText = text.toLowerCase();
        String lowerTarget = target.toLowerCase();
        int index = indexStart;
        // difference between positions in the output and in lowerText
        int shift = 0;
        StringBuilder output = new StringBuilder(text);
        while ((index = lowerText.indexOf(lowerTarget, index)) != noIndex) {
            output.replace(index + shift, index + shift + lowerTarget.length(), replacement);
            // Advancing past the whole match keeps the search moving, and the search runs on
            // lowerText, so inserted replacements are never matched again. An empty target has
            // length zero, so index never advances and indexOf keeps returning the same position.
            index += lowerTarget.length();
            shift += replacement.length() - lowerTarget.length();
        }
        return output.toString();
    }

    // Decrypts and caches the string with the given id; looked up by name from the call site bootstrap.
    private static String a(int stringId, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before use. Only a cache miss uses it, so a
        // cache hit returns the stored text whatever key is passed.
        key = key ^ 7L;
        key = key ^ 0xd52699582efcf39fL;
        if (decryptedCache[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A cipher and a key factory are created on each miss, with their algorithm names
                // built from byte arrays as UTF-8. A failed lookup becomes a RuntimeException with
                // a fixed message.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (55 + 14), (byte) (45 + 38), (byte) (17 + 30), 67, (byte) (9 + 57), (byte) (7 + 60), (byte) (15 + 32), (byte) (61 + 19), (byte) (67 + 8), (byte) (38 + 29), (byte) (35 + 48), (byte) (12 + 41), (byte) (16 + 64), (byte) (48 + 49), (byte) (4 + 96), (byte) (57 + 43), (byte) (2 + 103), (byte) (6 + 104), (byte) (95 + 8)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (18 + 51), (byte) (37 + 46)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u051f\u0525\u0517\u051f\u0520\u052c\u0529\u0516\u0527\u051d\u0525\u0527\u0510", (byte) 103, 66));
            }
            // Splits the 64-bit key big-endian: byte b is (key << 8b) >>> 56, the b-th byte
            // counted from the top. Example: key 0x0102030405060708 gives bytes 01 through 08,
            // which DESKeySpec then takes as the key material.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << b * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, and mode 2 is Cipher.DECRYPT_MODE.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            // The entry must be valid Base64 and decrypt to valid padding; otherwise decode or
            // doFinal throws before the cache is written, so the next call for that id tries
            // again.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId]));
            decryptedCache[stringId] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[stringId];
    }

    /**
     * Appends the callSite6 separator after every element except the one at index elements.length
     * - lengthOffset. No elements give an empty string, and a null element is appended as the text
     * null by StringBuilder.
     */
    public static String join(String ... elements) {
        StringBuilder sb = new StringBuilder();
        for (int i = zeroOffset; i < elements.length; ++i) {
            sb.append(elements[i]);
            if (i != elements.length - lengthOffset) {
                sb.append(callSite6(joinSeparatorId, joinSeedHigh));
            }
        }
        return sb.toString();
    }

    public static String formatLong(long value) {
        // Shares defaultFormat with formatDouble, so its symbols follow the JVM default locale.
        return defaultFormat.format(value);
    }

    /**
     * Counts from formatOffset up to below cachedFormats.length reuse a prebuilt format. Other
     * counts build a new one on every call.
     */
    public static String formatDecimal(double value, int placesAfterDot) {
        // A negative count or one at or above cachedFormats.length takes the createFormat path.
        // With a negative count, the fraction part of that pattern is whatever repeat returns for
        // times <= 0.
        DecimalFormat format = placesAfterDot >= cachedFormats.length || placesAfterDot < formatOffset ? TextFormatter.createFormat(placesAfterDot) : cachedFormats[placesAfterDot - formatOffset];
        return format.format(value);
    }

    private static void initStrings() {
        try {
            // The fixed keyPhrase is stored in a static field and XORed with the same constant
            // that a applies to its key. The key bytes below are split big-endian exactly as in a.
            keyPhrase = 182023234664297364L;
            long key = keyPhrase ^ 0xd52699582efcf39fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (7 + 62), (byte) (11 + 72), 47, (byte) (27 + 40), (byte) (48 + 18), (byte) (11 + 56), (byte) (29 + 18), (byte) (60 + 20), (byte) (12 + 63), 67, (byte) (61 + 22), (byte) (46 + 7), (byte) (24 + 56), (byte) (76 + 21), (byte) (3 + 97), (byte) (54 + 46), (byte) (6 + 99), (byte) (84 + 26), (byte) (4 + 99)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << b * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            // only the first table is ever filled
            int part = 1;
            for (int p = 0; p < part; ++p) {
                switch (p) {
                    case 0: {
                        // Each slot must hold the Base64 text that a decrypts for that id. Callers
                        // choose the id through the int field they pass to callSiteN.
                        TextFormatter.encodedStrings[0] = StringDecoder7.A("\u01e5\u01cb\u01c1\u01cc\u01c1\u01f8\u01d2\u01d9\u01b3\u01fe\u01f4\u01c3", (byte) 126, 65);
                        TextFormatter.encodedStrings[1] = StringDecoder7.E("\u056a\u0593\u05b2\u0576\u05ab\u0586\u0570\u05b2\u058e\u0578\u0578\u0582", (byte) 126, 69);
                        TextFormatter.encodedStrings[2] = StringDecoder7.B("\u01f0\u01dd\u01c9\u01d4\u01c0\u01f5\u01f0\u01ce\u01d2\u01fb\u01cf\u01f9\u01de\u01d3\u01f4\u01ee\u01d1\u01f6\u01f8\u01e8\u01fd\u01c6\u0204\u01dc\u01e7\u01cc\u01df\u01ee\u01ee\u01d0\u01c4\u01fc\u01ec\u01f6\u01f6\u0201\u01e6\u0203\u0219\u01eb\u01ce\u01fa\u021a\u01db\u021d\u01f9\u01fb\u01d5\u0216\u0226\u01f4\u01fb\u0224\u021e\u021e\u0201\u01e8\u0226\u022f\u020d\u01ef\u0232\u0220\u0207", (byte) 126, 66);
                        TextFormatter.encodedStrings[3] = StringDecoder7.F("\u05b2\u0573\u056c\u05a5\u058e\u0582\u058a\u05bb\u0576\u057c\u0594\u05ba\u058a\u0578\u05bb\u0598\u05b3\u057b\u05b5\u059f\u05c6\u0590\u058d\u058e", (byte) 126, 70);
                        TextFormatter.encodedStrings[4] = StringDecoder7.D("\u05a4\u059a\u059f\u0562\u0582\u0568\u058a\u057f\u0591\u05a0\u057a\u0577", (byte) 126, 68);
                        TextFormatter.encodedStrings[5] = StringDecoder7.F("\u0581\u059c\u05a0\u05a5\u0577\u05b4\u05a2\u058d\u0597\u05a7\u058d\u0582", (byte) 126, 70);
                        TextFormatter.encodedStrings[6] = StringDecoder7.B("\u01cc\u01c5\u01b3\u01eb\u01e3\u01d0\u01d7\u01d3\u01db\u01f8\u01c6\u01c3", (byte) 126, 66);
                        TextFormatter.encodedStrings[7] = StringDecoder7.A("\u01e3\u01e4\u01c9\u01bf\u01ea\u01d8\u01ec\u01c9\u01f8\u01b4\u01c6\u01c3", (byte) 126, 65);
                        TextFormatter.encodedStrings[8] = StringDecoder7.D("\u05a9\u0589\u0567\u0562\u05a3\u05a7\u0589\u056f\u0580\u056d\u05a4\u0577", (byte) 126, 68);
                        TextFormatter.encodedStrings[9] = StringDecoder7.A("\u01a6\u01f0\u01ad\u01f0\u01cf\u01ce\u01c9\u01dc\u01bc\u01f5\u01fc\u01c3", (byte) 126, 65);
                        TextFormatter.encodedStrings[10] = StringDecoder7.F("\u05a0\u05a2\u058f\u05a1\u058a\u05b0\u058f\u0576\u05b6\u05b0\u05bb\u0582", (byte) 126, 70);
                        TextFormatter.encodedStrings[11] = StringDecoder7.D("\u05a6\u0580\u0580\u0566\u05aa\u0578\u0578\u056a\u058f\u0592\u058a\u0577", (byte) 126, 68);
                        TextFormatter.encodedStrings[12] = StringDecoder7.A("\u01e1\u01e3\u01d0\u01e2\u01cb\u01f1\u01d0\u01b7\u01f7\u01f1\u01fc\u01c3", (byte) 126, 65);
                        TextFormatter.encodedStrings[13] = StringDecoder7.B("\u01c8\u01f3\u01c2\u01df\u01e3\u01d6\u01d0\u01f9\u01e8\u01d6\u01fc\u01c3", (byte) 126, 66);
                        break;
                    }
                    case 1: {
                        TextFormatter.encodedStrings[0] = StringDecoder7.C("\u0588\u0586\u057b\u05a3\u056b\u057c\u059c\u058c\u057b\u056c\u05b0\u0577", (byte) 126, 67);
                        TextFormatter.encodedStrings[1] = StringDecoder7.B("\u01d4\u01c6\u01c6\u01e9\u01f0\u01d5\u01d3\u01b8\u01ef\u01dd\u01f0\u01c3", (byte) 126, 66);
                        TextFormatter.encodedStrings[2] = StringDecoder7.E("\u05af\u059c\u0588\u0593\u057f\u05b4\u05af\u058d\u0591\u05ba\u058e\u05b8\u059d\u0592\u05b3\u05ad\u0590\u05b5\u05b7\u05a7\u05bc\u0585\u05c3\u059b\u05a6\u058b\u059e\u05ad\u05ad\u058f\u0583\u05bb\u05ab\u05b5\u05b5\u05c0\u05a5\u05c2\u05d8\u05aa\u058d\u05b9\u05d9\u059a\u05dc\u05b8\u05ba\u0594\u05d5\u05e5\u05b3\u05ba\u05e3\u05d7\u05db\u05c7\u059d\u05be\u05e5\u05a7\u05ba\u05a9\u05e6\u05ac\u05aa\u05cd\u05f0\u05d2\u05ca\u05c2\u05d1\u05f3\u05b8\u05d1\u05b8\u05c2", (byte) 126, 69);
                        TextFormatter.encodedStrings[3] = StringDecoder7.F("\u05b2\u0573\u056c\u05a5\u058e\u0582\u058a\u05bb\u0576\u057c\u0591\u0592\u058b\u0599\u05b0\u05ac\u0595\u05bf\u05b2\u057f\u05c8\u0590\u058d\u058e", (byte) 126, 70);
                        TextFormatter.encodedStrings[4] = StringDecoder7.C("\u05a6\u057a\u059c\u05a5\u058b\u0577\u0581\u0577\u0580\u058d\u059d\u05a5\u057e\u0595\u058a\u05a2\u05a4\u058f\u05b8\u05b2\u05b5\u0595\u0582\u0583", (byte) 126, 67);
                        TextFormatter.encodedStrings[5] = StringDecoder7.C("\u0599\u0592\u0579\u056b\u0569\u05ac\u05a1\u059c\u057f\u05ac\u05b0\u0577", (byte) 126, 67);
                        TextFormatter.encodedStrings[6] = StringDecoder7.E("\u05b3\u059c\u05aa\u05a8\u0577\u0581\u0573\u0598\u058b\u05aa\u058d\u0582", (byte) 126, 69);
                        TextFormatter.encodedStrings[7] = StringDecoder7.E("\u0593\u0588\u05a5\u056c\u05a1\u056e\u05a1\u05a2\u0589\u05ae\u05b1\u058f\u058a\u059a\u057d\u05a3\u0597\u057f\u05c6\u0594\u05bb\u05b6\u058d\u058e", (byte) 126, 69);
                        TextFormatter.encodedStrings[8] = StringDecoder7.D("\u059c\u0589\u0569\u0589\u0576\u0583\u058f\u058e\u05aa\u05ad\u05a8\u0577", (byte) 126, 68);
                        TextFormatter.encodedStrings[9] = StringDecoder7.A("\u01bc\u01c5\u01f5\u01b0\u01d9\u01b3\u01eb\u01bb\u01f9\u01ec\u01ce\u01c3", (byte) 126, 65);
                        TextFormatter.encodedStrings[10] = StringDecoder7.D("\u0576\u057b\u0564\u0576\u0595\u055f\u057d\u057e\u05a6\u059e\u05ac\u0577", (byte) 126, 68);
                        TextFormatter.encodedStrings[11] = StringDecoder7.E("\u057c\u05b2\u05a9\u05ad\u0583\u0598\u058e\u05ac\u058a\u0572\u0591\u0582", (byte) 126, 69);
                        TextFormatter.encodedStrings[12] = StringDecoder7.B("\u01c6\u01ca\u01d6\u01b1\u01b1\u01b7\u01b8\u01ba\u01ba\u01f6\u01da\u01c3", (byte) 126, 66);
                        TextFormatter.encodedStrings[13] = StringDecoder7.B("\u01e6\u01bd\u01ee\u01e9\u01e5\u01f7\u01c2\u01fa\u01b6\u01dd\u01d4\u01bf\u01f8\u01fd\u01dd\u01c2\u01f6\u01dc\u01e4\u01ef\u0205\u01d1\u01ce\u01cf", (byte) 126, 66);
                        break;
                    }
                    case 2: {
                        TextFormatter.encodedStrings[0] = StringDecoder7.A("\u01d0\u01d0\u01cf\u01b5\u01d7\u01e4\u01e7\u01d5\u01c8\u01cb\u01ce\u01c3", (byte) 126, 65);
                        break;
                    }
                    case 4: {
                        TextFormatter.encodedStrings[0] = StringDecoder7.E("\u058f\u0583\u05ae\u0574\u0575\u058b\u0573\u0586\u0594\u059c\u058d\u0591\u0575\u0595\u05bb\u0579\u05a0\u0584\u05b0\u05bd\u05b6\u0590\u058d\u058e", (byte) 126, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, through pass, so a
            // failure here surfaces as a failure to initialize TextFormatter.
            throw pass(throwable);
        }
    }

    public static String renderDefaultBar(double percentage, double maxPercentage) {
        // Delegates to buildBar with barLength units and the callSite7 string as the unit. The
        // result has buildBar's layout, without renderBar's level symbol.
        return TextFormatter.buildBar(percentage, maxPercentage, barLength, callSite7(bitMaskB, hexMaskHigh ^ seedHigh3));
    }

    /**
     * Replaces each run of start char, index text and end char with placeholders[index], where
     * index is parsed from the text between the delimiters. A start char that is not properly
     * closed stays as text. With a null or empty placeholders array, message is returned
     * untouched, delimited runs included.
     */
    public static String formatPlaceholders(String message, Object ... placeholders) {
        if (placeholders == null || placeholders.length <= 0) {
            return message;
        }
        int length = message.length();
        StringBuilder builder = new StringBuilder(length);
        outer: for (int i = startIndexZero; i < length; ++i) {
            char c = message.charAt(i);
            literal: {
                // Scanning begins lookAheadLength chars past the start char. Every char before the
                // end char must pass DigitChecker.containsSeparator, and the first char that fails
                // makes the start char a literal.
                if (c == placeholderStart) {
                    for (int j = i + lookAheadLength; j < length; ++j) {
                        char next = message.charAt(j);
                        if (next == placeholderEnd) {
                            // A run shorter than placeholderMin, measured as j - i, is kept as
                            // literal text.
                            if (j - i >= placeholderMin) {
                                // The index text starts escapeCode chars after the start char and
                                // ends just before the end char. Text that parseIntOrNull rejects
                                // throws, with the placeholder, the whole message and the start
                                // position i in the error text.
                                String placeholder = message.substring(i + escapeCode, j);
                                Integer index = DigitChecker.parseIntOrNull(placeholder);
                                if (index == null) {
                                    throw new IllegalArgumentException(callSite8(maskA2 & maskAll, seedHigh4) + placeholder + callSite9(dashCode, errorSeedHigh ^ rawDoubleSeed) + message + callSite10(highBitSeed, seedHigh5) + i);
                                }
                                // An index at or past placeholders.length leaves the run in place.
                                // The start char is written literally and scanning resumes at the
                                // next char, so the rest of the run is copied char by char.
                                if (index < placeholders.length) {
                                    builder.append(placeholders[index]);
                                    // Sets i to j; the loop's ++i then moves past the end char, so
                                    // neither delimiter is copied.
                                    i += j - i;
                                    continue outer;
                                }
                            }
                            break literal;
                        }
                        if (!DigitChecker.containsSeparator(next)) {
                            break literal;
                        }
                    }
                    // Reached only when the text ends before any end char. The rest of message
                    // from the start char is copied as is, and the outer loop stops.
                    builder.append(message.substring(i));
                    break;
                }
            }
            builder.append(c);
        }
        return builder.toString();
    }

    public static String formatDouble(double value) {
        // Uses the same shared pattern as formatLong. Fraction rounding follows that pattern's
        // digits and DecimalFormat's default HALF_EVEN mode.
        return defaultFormat.format(value);
    }

    public static String buildBar(double percentage, double maxPercentage, int dashesCount, String color) {
        // Splits dashesCount into filled and empty counts the same way as renderBar, but the
        // callSite11 prefix is followed directly by the filled units. Example: percentage 75,
        // maxPercentage 100 and dashesCount 8 give 6 filled and 2 empty.
        int dashes = (int) (percentage * dashesCount / maxPercentage);
        return callSite11(bitSeedA & escapeMask, decimalSeedHigh) + repeat(color, dashes) + callSite12(seedInt2, seedHigh2 ^ seedLow3) + repeat(color, dashesCount - dashes);
    }

    public static String toHexCode(int value) {
        // Integer.toHexString treats value as unsigned, so -1 gives FFFFFFFF and 255 gives FF
        // after the callSite5 prefix. The fixed locale keeps uppercasing independent of the JVM
        // default locale.
        return callSite5(hexPrefixId, hexSeedHigh ^ seedHigh6) + Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
    }

    /**
     * Builds len * times chars by cycling through str with i % len, so repeat(ab, 3) is ababab. An
     * empty str with a positive count gives an empty string, because the loop never runs and the
     * modulo is never reached. The product is computed in int, so a very large count can overflow
     * it.
     */
    public static String repeat(String str, int times) {
        if (times <= 0) {
            return callSite13(emptyCode, emptyBarSeed);
        }
        int len = str.length();
        char[] out = new char[len * times];
        char[] in = str.toCharArray();
        for (int i = repeatStart; i < out.length; ++i) {
            out[i] = in[i % len];
        }
        return new String(out);
    }

    /**
     * Rethrows any throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through unchanged. The RuntimeException return type only lets callers write throw
     * pass(t).
     */
    private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite0(int n, long l) {
        // Slot 0 of CallSiteLinker.cells holds this site's link. The first call links through the
        // bootstrap handle with the name string and callSiteType. A LinkageError is kept in the
        // slot instead, so every later call rethrows that error without trying again.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which site has already
            // checked against the linked target. Any throwable leaves unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Resolves c as a static MethodHandle once and keeps it in slot 1, shared by every callSiteN.
     * A reflective failure is turned into a LinkageError by failure and stored, so it is rethrown
     * on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        TextFormatter.class,
                        "c",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Shape (Lookup, String, MethodType) to Object, matching the parameters and return type of
        // c.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType callSiteType() {
        // Shape (int, long) to String, which every callSiteN invokes with invokeExact and which
        // site compares against each linked target.
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String callSite1(int n, long l) {
        // Slot 2, linked like callSite0. Its string starts every pattern built by createFormat.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite2(int n, long l) {
        // Slot 3. Its string is repeated once per fraction digit in createFormat.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite3(int n, long l) {
        // Slot 4. Its string opens each bar from renderBar.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite4(int n, long l) {
        // Slot 5. Its string separates the filled and empty parts of a renderBar bar.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite5(int n, long l) {
        // Slot 6. Its string prefixes every toHexCode result.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite6(int n, long l) {
        // Slot 7. Its string is the separator join inserts between elements.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite7(int n, long l) {
        // Slot 8. Its string is the repeated unit for renderDefaultBar.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite8(int n, long l) {
        // Slot 9. Its string opens the error message formatPlaceholders throws for unparsable
        // index text.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite9(int n, long l) {
        // Slot 10. Its string sits between the placeholder and the message in that error text.
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite10(int n, long l) {
        // Slot 11. Its string sits between the message and the start position in that error text.
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite11(int n, long l) {
        // Slot 12. Its string opens each bar from buildBar.
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite12(int n, long l) {
        // Slot 13. Its string separates the filled and empty parts of a buildBar bar.
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite13(int n, long l) {
        // Slot 14. Its string is what repeat returns for a zero or negative count.
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds one resolved value or one linkage failure per slot in a 15-slot array. Slots 0 and 2
     * to 14 belong to callSite0 through callSite13, and slot 1 belongs to the bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object resolved, LinkageError failure) {
            this.value = resolved;
            this.error = failure;
        }

        static com.prisarel.login.TextFormatter.CallSiteLinker keep(int slot, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot. A thread that loses the race
            // gets the winner's entry, so all threads see one link or one failure per slot.
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            // Rethrows the stored error on every call; otherwise it returns the stored value,
            // which callers cast to CallSite or MethodHandle according to the slot.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                // Calls the bootstrap with the lookup, name and type, where arguments[2] is the
                // requested MethodType. A result that is not a CallSite, or whose target has a
                // different type, is rejected.
                Object value = handle.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            // A LinkageError cause is returned as is. Otherwise the error type follows the
            // exception type: IllegalAccessError, NoSuchMethodError or NoSuchFieldError,
            // defaulting to IncompatibleClassChangeError. The cause is set to the source's cause,
            // or to the source itself when it has none.
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            error.initCause(source.getCause() == null ? (Throwable)source : source.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The same unchecked rethrow as the outer pass, used by callSiteN so the Throwable
            // declared by invokeExact passes through unchanged.
            throw (T) throwable;
        }
    }

}
