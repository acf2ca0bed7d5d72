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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageFormat {

    private static long keySeed;
    private static int formatPrefixIndex = Integer.reverse(0);
    private static int formatPrefixMask = -1 >>> 149 | -1 << -149;
    private static long formatPrefixKey = Long.reverse(-6634204017520266623L);
    private static int formatDigitIndex = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95) & ~0;
    private static long formatDigitKey;
    private static long formatDigitMask;

    private static int formatsStart;
    private static int formatsOffset;
    private static int firstTargetIndex;
    private static int firstSourceIndex;
    private static int wordSplitIndex;
    private static long wordSplitKey;
    private static long wordSplitMask;
    private static int wordsStart;
    private static int wordJoinIndex;
    private static long wordJoinKey;
    private static long wordJoinMask;
    private static int placeholderStart;
    private static int openBrace;
    private static int scanOffset;
    private static int closeBrace;
    private static int minPlaceholderLength;
    private static int indexOffset;
    private static int errorPrefixIndex;
    private static long errorPrefixKey;
    private static long errorPrefixMask;
    private static int errorMiddleIndex;
    private static long errorMiddleKey;
    private static long errorMiddleMask;
    private static int errorSuffixIndex;
    private static long errorSuffixKey;
    private static int hexPrefixIndex;
    private static int hexPrefixMask;
    private static long hexPrefixKey;
    private static int emptyIndex;
    private static long emptyKey;
    private static int repeatStart;
    private static int replaceStart;
    private static int notFound;
    private static int joinStart;
    private static int lastOffset;
    private static int joinSeparatorIndex;
    private static int joinSeparatorMask;
    private static long joinSeparatorSeed;
    private static int formatIndexOffset;
    private static int barLength;
    private static int barSymbolIndex;
    private static int barSymbolMask;
    private static long barSymbolKey;
    private static int proportionalPrefixIndex;

    private static long scaleSeed;
    private static long scaleMask;
    private static int separatorBase;
    private static int separatorMask;
    private static long separatorSeed;
    private static double barScale;
    private static int barLimit1;
    private static int barChar1;
    private static int barLimit2;
    private static int barChar2;
    private static int barLimit3;
    private static int barChar3;
    private static int barLimit4;
    private static int barChar4;
    private static int barChar5;
    private static int barPrefixIndex;
    private static long barPrefixSeed;
    private static long barKeySeed;
    private static int barSeparatorMask;
    private static int barMask;
    private static long barSeparatorSeed;
    private static int decryptedCacheSize;
    private static int encryptedTableSize;
    private static int formatCacheSize;
    private static int patternIndex;
    private static long patternSeed;
    private static long patternMask;

    private static String[] decryptedCache;
    private static String[] encryptedTable;
    private static final DecimalFormat[] cachedFormats;
    private static final DecimalFormat numberFormat;

    static {
        formatDigitKey = Long.reverse(8786121106596311681L);
        formatDigitMask = Long.reverse(-2738188573441261568L);
        formatsStart = (0 >>> 122 | 0 << -122) & ~0;
        formatsOffset = 8192 >>> 13 | 8192 << -13;
        firstTargetIndex = (0 >>> 48 | 0 << ~48 + 1) & ~0;
        firstSourceIndex = (0 >>> 80 | 0 << ~80 + 1) & ~0;
        wordSplitIndex = Integer.reverse(1073741824);
        wordSplitKey = Long.reverse(8786121106596311681L);
        wordSplitMask = Long.reverse(-2738188573441261568L);
        wordsStart = 0 >>> 23 | 0 << -23;
        wordJoinIndex = Integer.reverse(-1073741824);
        wordJoinKey = Long.reverse(8786121106596311681L);
        wordJoinMask = Long.reverse(-2738188573441261568L);
        placeholderStart = 0 >>> 248 | 0 << -248;
        openBrace = Integer.reverse(-570425344);
        scanOffset = Integer.reverse(Integer.MIN_VALUE);
        closeBrace = (16000 >>> 167 | 16000 << -167) & ~0;
        minPlaceholderLength = Integer.reverse(1073741824);
        indexOffset = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
        errorPrefixIndex = Integer.reverse(536870912);
        errorPrefixKey = Long.reverse(8786121106596311681L);
        errorPrefixMask = Long.reverse(-2738188573441261568L);
        errorMiddleIndex = 2560 >>> 105 | 2560 << -105;
        errorMiddleKey = Long.reverse(8786121106596311681L);
        errorMiddleMask = Long.reverse(-2738188573441261568L);
        errorSuffixIndex = Integer.reverse(1610612736);
        errorSuffixKey = Long.reverse(-6634204017520266623L);
        hexPrefixIndex = 3584 >>> 105 | 3584 << -105;
        hexPrefixMask = Integer.reverse(-1);
        hexPrefixKey = Long.reverse(-6634204017520266623L);
        emptyIndex = Integer.reverse(268435456);
        emptyKey = Long.reverse(-6634204017520266623L);
        repeatStart = (0 >>> 233 | 0 << -233) & ~0;
        replaceStart = Integer.reverse(0);
        notFound = Integer.reverse(-1);
        joinStart = Integer.reverse(0);
        lastOffset = 524288 >>> 83 | 524288 << -83;
        joinSeparatorIndex = 4718592 >>> 211 | 4718592 << -211;
        joinSeparatorMask = -1 >>> 179 | -1 << -179;
        joinSeparatorSeed = Long.reverse(-6634204017520266623L);
        formatIndexOffset = Integer.reverse(Integer.MIN_VALUE);
        barLength = (10485760 >>> 115 | 10485760 << ~115 + 1) & ~0;
        barSymbolIndex = Integer.reverse(1342177280);
        barSymbolMask = -1 >>> 34 | -1 << -34;
        barSymbolKey = Long.reverse(-6634204017520266623L);
        proportionalPrefixIndex = Integer.reverse(-805306368);
        scaleSeed = Long.reverse(8786121106596311681L);
        scaleMask = Long.reverse(-2738188573441261568L);
        separatorBase = Integer.reverse(805306368);
        separatorMask = Integer.reverse(-1);
        separatorSeed = Long.reverse(-6634204017520266623L);
        barScale = Double.longBitsToDouble(Long.reverse(39426L));
        barLimit1 = Integer.reverse(671088640);
        barChar1 = Integer.reverse(-2046820352);
        barLimit2 = Integer.reverse(335544320);
        barChar2 = Integer.reverse(1275068416);
        barLimit3 = (7864320 >>> 49 | 7864320 << -49) & ~0;
        barChar3 = Integer.reverse(1811939328);
        barLimit4 = 10240 >>> 39 | 10240 << ~39 + 1;
        barChar4 = Integer.reverse(-973078528);
        barChar5 = Integer.reverse(738197504);
        barPrefixIndex = Integer.reverse(-1342177280);
        barPrefixSeed = Long.reverse(8786121106596311681L);
        barKeySeed = Long.reverse(-2738188573441261568L);
        barSeparatorMask = Integer.reverse(1879048192);
        barMask = -1 >>> 218 | -1 << -218;
        barSeparatorSeed = Long.reverse(-6634204017520266623L);
        decryptedCacheSize = 16777216 >>> 20 | 16777216 << ~20 + 1;
        encryptedTableSize = (1 >>> 60 | 1 << ~60 + 1) & ~0;
        formatCacheSize = Integer.reverse(-1610612736);
        patternIndex = Integer.reverse(-268435456);
        patternSeed = Long.reverse(8786121106596311681L);
        patternMask = Long.reverse(-2738188573441261568L);

        decryptedCache = new String[decryptedCacheSize];
        encryptedTable = new String[encryptedTableSize];
        initEncryptedTable();

        cachedFormats = createFormats(formatCacheSize);
        numberFormat = new DecimalFormat(decimalPatternText(patternIndex, patternSeed ^ patternMask));
    }

    public static String toHexTag(int hashCode) {
        return hexPrefixText(hexPrefixIndex & hexPrefixMask, hexPrefixKey) + Integer.toHexString(hashCode).toUpperCase(Locale.ENGLISH);
    }

    public static String capitalizeWords(String x) {
        if (x.isEmpty()) {
            return x;
        }
        String[] parts = x.split(wordSplitText(wordSplitIndex, wordSplitKey ^ wordSplitMask));
        if (parts.length == 0) {
            return x;
        }
        for (int i = wordsStart; i < parts.length; i++) {
            parts[i] = capitalizeFirst(parts[i]);
        }
        return String.join(wordJoinText(wordJoinIndex, wordJoinKey ^ wordJoinMask), parts);
    }

    public static String formatDecimalAt(double n, int decimals) {
        DecimalFormat formatter = decimals < formatIndexOffset || cachedFormats.length <= decimals
            ? createFormat(decimals)
            : cachedFormats[decimals - formatIndexOffset];
        return formatter.format(n);
    }

    public static String formatLong(long n) {
        return numberFormat.format(n);
    }

    public static String replaceIgnoreCase(String target, String search, String replacement) {
        String lower = target.toLowerCase();
        String searchLower = search.toLowerCase();
        int start = replaceStart;
        StringBuilder sb = new StringBuilder(target);
        // shift between positions in the lowered source and in the builder
        int offset = 0;

        int idx;
        while ((idx = lower.indexOf(searchLower, start)) != notFound) {
            sb.replace(idx + offset, idx + offset + searchLower.length(), replacement);
            offset += replacement.length() - searchLower.length();
            start = idx + Math.max(searchLower.length(), 1);
        }
        return sb.toString();
    }

    public static String buildScaledBar(double x, double peak, int length, String color) {
        int filled = (int) (x * barScale / peak);

        int barColor;
        if (filled <= barLimit1) {
            barColor = barChar1;
        } else if (filled <= barLimit2) {
            barColor = barChar2;
        } else if (filled <= barLimit3) {
            barColor = barChar3;
        } else if (filled <= barLimit4) {
            barColor = barChar4;
        } else {
            barColor = barChar5;
        }

        int filledBars = (int) (x * length / peak);
        return scaledBarPrefixText(barPrefixIndex, barPrefixSeed ^ barKeySeed) + (char) barColor + repeatString(color, filledBars) + scaledBarSeparatorText(barSeparatorMask & barMask, barSeparatorSeed) + repeatString(color, length - filledBars);
    }

    public static String formatDouble(double n) {
        return numberFormat.format(n);
    }

    public static String formatPlaceholders(String template, Object... values) {
        if (values == null || values.length <= 0) {
            return template;
        }

        int len = template.length();
        StringBuilder sb = new StringBuilder(len);

        loop:
        for (int i = placeholderStart; i < len; i++) {
            char c = template.charAt(i);
            literal:
            {
                if (c == openBrace) {
                    for (int end = i + scanOffset; end < len; end++) {
                        char ch = template.charAt(end);
                        if (ch == closeBrace) {
                            if (end - i >= minPlaceholderLength) {
                                String idxStr = template.substring(i + indexOffset, end);
                                Integer idx = ByteSizeFormatter.parseInteger(idxStr);
                                if (idx == null) {
                                    throw new IllegalArgumentException(placeholderErrorPrefixText(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + idxStr + placeholderErrorMiddleText(errorMiddleIndex, errorMiddleKey ^ errorMiddleMask) + template + placeholderErrorSuffixText(errorSuffixIndex, errorSuffixKey) + i);
                                }
                                if (idx < values.length) {
                                    sb.append(values[idx]);
                                    i += end - i;
                                    continue loop;
                                }
                            }
                            break literal;
                        }
                        if (!ByteSizeFormatter.isDigit(ch)) {
                            break literal;
                        }
                    }
                    sb.append(template.substring(i));
                    break;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String joinWithSeparator(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = joinStart; i < parts.length; i++) {
            sb.append(parts[i]);
            if (i != parts.length - lastOffset) {
                sb.append(joinSeparatorText(joinSeparatorIndex & joinSeparatorMask, joinSeparatorSeed));
            }
        }
        return sb.toString();
    }

    private static void initEncryptedTable() {
        try {
            keySeed = -9129856244615907426L;
            long key = keySeed ^ 0x71B21E3C2A99FB34L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (41 + 28),
                    (byte) (79 + 4), (byte) (3 + 44), (byte) (2 + 65), (byte) (40 + 26), (byte) (25 + 42), 47,
                    (byte) (37 + 43), (byte) (55 + 20), (byte) (30 + 37), (byte) (3 + 80), (byte) (13 + 40),
                    (byte) (16 + 64), (byte) (30 + 67), (byte) (15 + 85), (byte) (16 + 84), 105, (byte) (38 + 72),
                    (byte) (101 + 2)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (45 + 23),
                    (byte) (66 + 3), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            byte[] iv = new byte[8];

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));

            int numEntries = 1;
            for (int i = 0; i < numEntries; i++) {
                switch (i) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.B("\u013f\u0113\u0117\u0118\u0137\u0107\u014a\u0146\u012d\u0139\u014c\u0117",
                                (byte) 40, 66);
                        encryptedTable[1] = StringDecoder7.B("\u0105\u0100\u0140\u0115\u0128\u012d\u0128\u0105\u0131\u014e\u012a\u0117",
                                (byte) 40, 66);
                        encryptedTable[2] = StringDecoder7.C("\u049d\u049b\u045e\u0465\u0492\u048a\u0475\u048c\u0477\u04aa\u049e\u0475",
                                (byte) 40, 67);
                        encryptedTable[3] = StringDecoder7.D("\u049d\u049b\u045e\u0465\u0492\u048a\u0475\u048c\u0477\u04aa\u049e\u0475",
                                (byte) 40, 68);
                        encryptedTable[4] = StringDecoder7.A("\u0116\u0128\u0135\u0117\u0121\u0135\u014e\u013d\u0147\u0125\u013f\u010b\u011e\u0122\u0147\u012b\u0131\u012d\u0129\u0111\u0156\u0153\u012c\u0148\u013e\u0156\u0134\u012d\u0159\u013f\u0145\u0147\u0152\u0128\u0123\u0146\u0128\u0158\u0138\u0163\u012c\u0160\u0145\u0141\u012e\u012c\u0165\u0172\u0159\u0161\u016e\u013b\u0172\u013a\u014c\u016d\u0156\u015d\u0180\u0182\u017e\u0184\u0182\u015a",
                                (byte) 40, 65);
                        encryptedTable[5] = StringDecoder7.A("\u0121\u013b\u0149\u010b\u0136\u0106\u0128\u0150\u011d\u0127\u011b\u014f\u0134\u013e\u010f\u0138\u0159\u012e\u0111\u0135\u013c\u014b\u0122\u0123",
                                (byte) 40, 65);
                        encryptedTable[6] = StringDecoder7.C("\u0470\u0476\u04a2\u0461\u04aa\u0465\u046b\u04a3\u046e\u049f\u0490\u0475",
                                (byte) 40, 67);
                        encryptedTable[7] = StringDecoder7.E("\u0537\u052f\u0537\u0558\u0519\u0557\u0519\u053f\u0552\u053a\u0565\u052c",
                                (byte) 40, 69);
                        encryptedTable[8] = StringDecoder7.F("\u0558\u0538\u0536\u0552\u0554\u0551\u0538\u055d\u0520\u0563\u0565\u052c",
                                (byte) 40, 70);
                        encryptedTable[9] = StringDecoder7.E("\u054e\u054e\u0552\u054d\u0554\u0562\u055a\u055b\u0525\u0550\u053b\u052c",
                                (byte) 40, 69);
                        encryptedTable[10] = StringDecoder7.C("\u0478\u047f\u045f\u0484\u04a7\u0477\u0469\u047b\u046b\u04ad\u047c\u0475",
                                (byte) 40, 67);
                        encryptedTable[11] = StringDecoder7.A("\u0129\u0127\u0145\u012c\u0123\u0146\u0141\u0143\u0147\u0109\u012e\u0117",
                                (byte) 40, 65);
                        encryptedTable[12] = StringDecoder7.D("\u045c\u047a\u045e\u0492\u0465\u049e\u049e\u04a6\u047a\u046e\u04aa\u0475",
                                (byte) 40, 68);
                        encryptedTable[13] = StringDecoder7.D("\u0495\u0496\u0484\u0497\u049b\u049d\u046a\u04a8\u0489\u049a\u046f\u0475",
                                (byte) 40, 68);
                        encryptedTable[14] = StringDecoder7.D("\u045c\u047a\u045e\u0492\u0465\u049e\u049e\u04a6\u047a\u046e\u04aa\u0475",
                                (byte) 40, 68);
                        encryptedTable[15] = StringDecoder7.A("\u0134\u0120\u0139\u014b\u012a\u014b\u012c\u0149\u0148\u010b\u0109\u0117",
                                (byte) 40, 65);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.A("\u011d\u013e\u011b\u012b\u0118\u0124\u0123\u0138\u0122\u014c\u0132\u0117",
                                (byte) 40, 65);
                        encryptedTable[1] = StringDecoder7.B("\u0143\u014a\u0109\u0120\u0124\u0116\u0117\u014b\u0131\u0145\u013c\u0117",
                                (byte) 40, 66);
                        encryptedTable[2] = StringDecoder7.B("\u0111\u0131\u011d\u013a\u014a\u0147\u0106\u012e\u012f\u0147\u0122\u0117",
                                (byte) 40, 66);
                        encryptedTable[3] = StringDecoder7.A("\u0103\u011c\u0114\u012b\u0124\u013b\u0122\u0125\u0108\u0124\u012e\u0117",
                                (byte) 40, 65);
                        encryptedTable[4] = StringDecoder7.A("\u0116\u0128\u0135\u0117\u0121\u0135\u014e\u013d\u0147\u0125\u013f\u010b\u011e\u0122\u0147\u012b\u0131\u012d\u0129\u0111\u0156\u0153\u012c\u0148\u013e\u0156\u0134\u012d\u0159\u013f\u0145\u0147\u0152\u0128\u0123\u0146\u0128\u0158\u0138\u0163\u012c\u0160\u0145\u0141\u012e\u012c\u0165\u0172\u0159\u0161\u016e\u013b\u0172\u013d\u0156\u0179\u017f\u014f\u0178\u015d\u0150\u0176\u0176\u0155\u0182\u016a\u0146\u0141\u015f\u0161\u015f\u0149\u017d\u0165\u0151\u0157",
                                (byte) 40, 65);
                        encryptedTable[5] = StringDecoder7.D("\u047f\u0499\u04a7\u0469\u0494\u0464\u0486\u04ae\u047b\u0485\u0479\u0486\u04a4\u0469\u04ab\u0487\u046d\u04b0\u04b3\u04aa\u0494\u04b9\u0480\u0481",
                                (byte) 40, 68);
                        encryptedTable[6] = StringDecoder7.C("\u0461\u04a2\u0483\u04a7\u0478\u049d\u0476\u04a3\u0482\u04a7\u047c\u04ad\u0486\u04a9\u046b\u04a3\u04a4\u046e\u04a0\u0495\u048a\u0493\u0480\u0481",
                                (byte) 40, 67);
                        encryptedTable[7] = StringDecoder7.F("\u055e\u0546\u0550\u055e\u052b\u054e\u0563\u0538\u0564\u0544\u0561\u052c",
                                (byte) 40, 70);
                        encryptedTable[8] = StringDecoder7.B("\u0102\u013d\u0109\u0115\u014d\u0109\u013e\u0119\u014e\u010e\u011a\u0117",
                                (byte) 40, 66);
                        encryptedTable[9] = StringDecoder7.A("\u0108\u0134\u011f\u0133\u010b\u0115\u0127\u011b\u013e\u012a\u014d\u0110\u010f\u0133\u0132\u0144\u0157\u0130\u014e\u0128\u0144\u015b\u0122\u0123",
                                (byte) 40, 65);
                        encryptedTable[10] = StringDecoder7.C("\u049d\u0479\u0472\u04aa\u0496\u0486\u04a4\u0484\u0479\u04a6\u0490\u0475",
                                (byte) 40, 67);
                        encryptedTable[11] = StringDecoder7.B("\u0120\u0125\u012a\u012c\u0146\u012d\u0105\u010d\u013e\u014f\u0144\u0117",
                                (byte) 40, 66);
                        encryptedTable[12] = StringDecoder7.F("\u0514\u053f\u0531\u0550\u0549\u0519\u054e\u052e\u0566\u0543\u0537\u052c",
                                (byte) 40, 70);
                        encryptedTable[13] = StringDecoder7.E("\u0548\u051e\u0538\u0558\u0541\u0534\u0551\u052d\u0536\u0550\u0561\u052c",
                                (byte) 40, 69);
                        encryptedTable[14] = StringDecoder7.F("\u0538\u051d\u0534\u053f\u054e\u054a\u051b\u053a\u0546\u052f\u055d\u052c",
                                (byte) 40, 70);
                        encryptedTable[15] = StringDecoder7.F("\u0531\u0557\u055e\u0537\u052a\u0520\u053a\u0560\u053a\u0544\u0531\u0535\u0547\u0539\u0534\u0566\u0563\u055f\u054f\u052c\u0545\u0570\u0537\u0538",
                                (byte) 40, 70);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.E("\u054b\u055d\u052a\u051e\u0541\u055a\u054e\u055d\u0546\u055b\u0520\u0566\u0522\u0521\u0536\u0560\u0545\u054b\u0529\u0529\u0543\u0548\u0561\u052d\u0554\u0531\u0545\u0538\u0555\u0565\u0531\u057a",
                                (byte) 40, 69);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.E("\u0537\u0510\u0556\u0536\u054c\u0559\u053c\u0563\u055e\u0537\u0539\u0541\u0548\u055c\u0533\u0549\u0565\u0568\u0540\u054f\u0563\u0560\u0537\u0538",
                                (byte) 40, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x5BL ^ 0x71B21E3C2A99FB34L;
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }

        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (46 + 23),
                    (byte) (27 + 56), (byte) (8 + 39), (byte) (11 + 56), (byte) (15 + 51), (byte) (58 + 9),
                    (byte) (25 + 22), (byte) (3 + 77), 75, (byte) (53 + 14), (byte) (72 + 11), (byte) (40 + 13), 80,
                    (byte) (15 + 82), (byte) (3 + 97), (byte) (2 + 98), (byte) (59 + 46), (byte) (62 + 48),
                    (byte) (92 + 11)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (28 + 40), 69, 83},
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08e5\u08dd\u08d9\u08d3\u08e9\u08e4\u08cb\u08c3",
                    (byte) 79, 70));
        }

        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
        }

        DESKeySpec keySpec;
        keySpec = new DESKeySpec(keyBytes);
        cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

        byte[] decoded = Base64.getDecoder().decode(encryptedTable[index]);
        decryptedCache[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        return decryptedCache[index];
    }

    private static DecimalFormat createFormat(int decimals) {
        String pattern = formatPrefixText(formatPrefixIndex & formatPrefixMask, formatPrefixKey) +
            repeatString(formatDigitText(formatDigitIndex, formatDigitKey ^ formatDigitMask), decimals);
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    public static String capitalizeFirst(String word) {
        if (word.isEmpty()) {
            return word;
        }
        char[] chars = word.toCharArray();
        chars[firstTargetIndex] = Character.toUpperCase(chars[firstSourceIndex]);
        return new String(chars);
    }

    public static String buildBar(double x, double goal) {
        return buildProportionalBar(x, goal, barLength, barSymbolText(barSymbolIndex & barSymbolMask, barSymbolKey));
    }

    // Bootstrap method: links a call site to the static method named "a".
    private static Object c(MethodHandles.Lookup caller, String slot, MethodType type) {
        try {
            MethodHandle impl = caller.findStatic(MessageFormat.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d9\u04fb\u04fd\u04dd\u0501\u0520\u0518\u052e\u051a\u04e9\u0527\u051d\u052b\u0525\u04ee\u0513\u0535\u0534\u052c\u0532\u052c\u0501",
                    (byte) 84, 67), MessageFormat.class.getClassLoader()));
            return new MutableCallSite(impl.asType(type));
        } catch (Exception failure) {
            throw new RuntimeException(StringDecoder7.B("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u0501\u04f9\u04f5\u04ef\u0505\u0500\u04e7\u04df\u017a",
                    (byte) 84, 66) + slot + StringDecoder7.F("\u054a", (byte) 84, 70) + type.toString(), failure);
        }
    }

    public static String buildProportionalBar(double x, double max, int length, String color) {
        int filled = (int) (x * length / max);
        return barPrefixText(proportionalPrefixIndex, scaleSeed ^ scaleMask) + repeatString(color, filled) + barSeparatorText(separatorBase & separatorMask, separatorSeed) + repeatString(color, length - filled);
    }

    private static DecimalFormat[] createFormats(int count) {
        DecimalFormat[] array = new DecimalFormat[count];
        for (int i = formatsStart; i < count; i++) {
            array[i] = createFormat(i + formatsOffset);
        }
        return array;
    }

    public static String repeatString(String s, int i) {
        if (i <= 0) {
            return emptyText(emptyIndex, emptyKey);
        }
        int length = s.length();
        char[] src = new char[length * i];
        char[] chars = s.toCharArray();
        for (int j = repeatStart; j < src.length; j++) {
            src[j] = chars[j % length];
        }
        return new String(src);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decimalPatternText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(MessageFormat.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String hexPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String wordSplitText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String wordJoinText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String scaledBarPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String scaledBarSeparatorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String placeholderErrorPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String placeholderErrorMiddleText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String placeholderErrorSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String joinSeparatorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatDigitText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String barSymbolText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String barPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String barSeparatorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site or bootstrap handle, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
