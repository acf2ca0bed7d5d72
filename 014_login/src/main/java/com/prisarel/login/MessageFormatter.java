package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageFormatter {

    private static final int DEFAULT_BAR_LENGTH = 20;
    private static final long TEXT_KEY = 0xBB4C29704D798894L;

    /**
     * cons and arr are parallel 14-entry tables: arr holds Base64 ciphertext and cons caches the
     * decrypted result, so every text() index must be 0 to 13.
     */
    private static final String[] cons;
    private static final String[] arr;
    private static final DecimalFormat[] formats;
    private static final DecimalFormat numberFormat;
    private static long textSeed;

    static {
        cons = new String[14];
        arr = new String[14];
        // initTexts must fill arr before createFormats and numberFormat run, because both call
        // text(), which decodes from arr.
        initTexts();
        formats = createFormats(5);
        numberFormat = new DecimalFormat(text(13, TEXT_KEY));
    }

    // Fills the table of encrypted texts that text(int, long) decrypts on demand.
    private static void initTexts() {
        try {
            textSeed = -4950536328074131202L;
            long seed = textSeed ^ 0x6432a21130ba7fe4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (22 + 47), 83,
                    (byte) (43 + 4), (byte) (26 + 41), (byte) (61 + 5), (byte) (61 + 6), (byte) (6 + 41),
                    (byte) (73 + 7), (byte) (72 + 3), (byte) (24 + 43), (byte) (36 + 47), 53, (byte) (62 + 18),
                    (byte) (69 + 28), (byte) (49 + 51), (byte) (70 + 30), (byte) (58 + 47), (byte) (20 + 90),
                    (byte) (57 + 46)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (seed << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        arr[0] = StringDecoder7.F("\u0568\u055e\u0559\u053a\u056d\u056d\u0546\u055c\u0551\u054f\u0562\u0539",
                                (byte) 53, 70);
                        arr[1] = StringDecoder7.C("\u04b8\u04ac\u04c0\u04a5\u04c8\u04c3\u04aa\u04bd\u04b0\u0494\u04c5\u049c",
                                (byte) 53, 67);
                        arr[2] = StringDecoder7.D("\u049c\u049f\u04cb\u04a2\u049a\u0490\u04bb\u04bd\u0495\u04d4\u049f\u04a8\u04cf\u04ac\u0499\u04ce\u04de\u04df\u04cc\u049a\u04c2\u04bd\u04bb\u04e3\u04ce\u04c0\u04d6\u04e5\u04c2\u04d4\u04b6\u04be\u04e4\u04d7\u04d9\u04a7\u04bc\u04df\u04d4\u04f4\u04c4\u04cd\u04c4\u04d9\u04fa\u04db\u04ce\u04bb\u04b3\u04b8\u04d8\u04bd\u04ed\u04c1\u04d5\u04d0\u04f9\u04d6\u0500\u04d7\u04c7\u04e7\u04c7\u050d",
                                (byte) 53, 68);
                        arr[3] = StringDecoder7.D("\u04c2\u049a\u04ab\u048e\u04d0\u04d0\u0489\u04d0\u04c4\u04c4\u04ce\u04d2\u0495\u04da\u04b0\u04ca\u04b8\u04b5\u04d4\u04ac\u04ba\u04e0\u04a7\u04a8",
                                (byte) 53, 68);
                        arr[4] = StringDecoder7.B("\u0159\u0154\u0160\u0123\u012e\u0161\u0140\u013c\u013f\u0164\u0127\u0131",
                                (byte) 53, 66);
                        arr[5] = StringDecoder7.D("\u0497\u04a5\u04a7\u0498\u04bb\u04a8\u04ce\u049d\u04a1\u04c1\u04b3\u049c",
                                (byte) 53, 68);
                        arr[6] = StringDecoder7.A("\u0155\u0121\u0160\u0164\u0163\u013a\u0154\u0153\u015f\u011d\u014c\u0131",
                                (byte) 53, 65);
                        arr[7] = StringDecoder7.A("\u012e\u012f\u0162\u0165\u0138\u0139\u0144\u0142\u0124\u0142\u0138\u0131",
                                (byte) 53, 65);
                        arr[8] = StringDecoder7.C("\u0499\u04ad\u04a8\u04b9\u049b\u04c9\u04d1\u04a8\u04b5\u04b7\u04a7\u049c",
                                (byte) 53, 67);
                        arr[9] = StringDecoder7.C("\u04c7\u04c6\u04a4\u04a0\u04c7\u0488\u0489\u048d\u0492\u04c2\u04a3\u049c",
                                (byte) 53, 67);
                        arr[10] = StringDecoder7.E("\u0534\u0569\u0536\u051f\u0557\u0548\u052e\u0543\u0540\u0531\u054c\u0539",
                                (byte) 53, 69);
                        arr[11] = StringDecoder7.D("\u0488\u04cb\u04ab\u04cf\u04ab\u04a4\u048e\u04d3\u04a5\u04d6\u04af\u049c",
                                (byte) 53, 68);
                        arr[12] = StringDecoder7.B("\u012c\u0161\u012e\u0117\u014f\u0140\u0126\u013b\u0138\u0129\u0144\u0131",
                                (byte) 53, 66);
                        arr[13] = StringDecoder7.C("\u04ab\u04a1\u04c9\u048d\u04af\u04cb\u049f\u04a8\u04af\u048e\u04b3\u049c",
                                (byte) 53, 67);
                        break;
                    case 1:
                        arr[0] = StringDecoder7.C("\u04a4\u04cb\u04bf\u049b\u04c6\u048e\u04ac\u04a6\u0493\u04cd\u04cd\u049c",
                                (byte) 53, 67);
                        arr[1] = StringDecoder7.B("\u013d\u0140\u0142\u014e\u0130\u0133\u013a\u0146\u0140\u0158\u012b\u0131",
                                (byte) 53, 66);
                        arr[2] = StringDecoder7.C("\u049c\u049f\u04cb\u04a2\u049a\u0490\u04bb\u04bd\u0495\u04d4\u049f\u04a8\u04cf\u04ac\u0499\u04ce\u04de\u04df\u04cc\u049a\u04c2\u04bd\u04bb\u04e3\u04ce\u04c0\u04d6\u04e5\u04c2\u04d4\u04b6\u04be\u04e4\u04d7\u04d9\u04a7\u04bc\u04df\u04d4\u04f4\u04c4\u04cd\u04c4\u04d9\u04fa\u04db\u04ce\u04bb\u04b3\u04b8\u04d8\u04bd\u04ed\u04ba\u04f4\u04bb\u04d9\u04d2\u04e1\u04d5\u04d1\u04bc\u04d8\u0506\u04e6\u04e4\u050a\u04d0\u04c9\u050f\u050f\u0515\u04ee\u04e6\u0505\u04dc",
                                (byte) 53, 67);
                        arr[3] = StringDecoder7.A("\u0157\u012f\u0140\u0123\u0165\u0165\u011e\u0165\u0159\u0159\u0164\u0147\u0162\u013c\u012f\u013c\u0145\u016d\u016e\u013e\u0177\u0175\u013c\u013d",
                                (byte) 53, 65);
                        arr[4] = StringDecoder7.D("\u048b\u049f\u04ae\u04bc\u04c3\u0489\u04c6\u049f\u048c\u04c7\u04d5\u04d6\u04d1\u0491\u04ca\u04dd\u0499\u049e\u04a8\u0498\u04bb\u04d0\u04a7\u04a8",
                                (byte) 53, 68);
                        arr[5] = StringDecoder7.D("\u04b5\u049e\u0487\u04ca\u049e\u04b0\u04cc\u04cc\u04af\u0494\u04a3\u049c",
                                (byte) 53, 68);
                        arr[6] = StringDecoder7.E("\u053b\u0536\u055c\u054a\u056c\u0570\u0542\u0546\u055a\u055d\u0544\u0539",
                                (byte) 53, 69);
                        arr[7] = StringDecoder7.E("\u0538\u0549\u053c\u0523\u056b\u053f\u0564\u0528\u053a\u0532\u0547\u0560\u0572\u056c\u0546\u0556\u056e\u0570\u057b\u0538\u056d\u0557\u0544\u0545",
                                (byte) 53, 69);
                        arr[8] = StringDecoder7.C("\u04c4\u0486\u04ac\u049d\u049e\u04bd\u04c7\u04cb\u04a7\u0490\u04c1\u049c",
                                (byte) 53, 67);
                        arr[9] = StringDecoder7.A("\u012d\u0150\u012c\u0125\u0150\u0160\u0136\u015f\u0121\u015f\u015e\u0131",
                                (byte) 53, 65);
                        arr[10] = StringDecoder7.E("\u053e\u0556\u0546\u054c\u054c\u053f\u0545\u053d\u055a\u0530\u0566\u0539",
                                (byte) 53, 69);
                        arr[11] = StringDecoder7.C("\u04a9\u04c0\u04c4\u04b1\u048e\u04b2\u04af\u04b0\u04b0\u04b6\u04af\u049c",
                                (byte) 53, 67);
                        arr[12] = StringDecoder7.D("\u04be\u049b\u04a1\u0489\u04c7\u04a7\u04c3\u048e\u04aa\u04a7\u04c5\u049c",
                                (byte) 53, 68);
                        arr[13] = StringDecoder7.A("\u011d\u0138\u0158\u0158\u0138\u0151\u0150\u013d\u0125\u014c\u0138\u0131",
                                (byte) 53, 65);
                        break;
                    case 2:
                        arr[0] = StringDecoder7.D("\u04b7\u04bc\u04bb\u04bb\u04a5\u04a7\u04c2\u04c7\u04d2\u04b7\u04af\u049c",
                                (byte) 53, 68);
                        break;
                    case 4:
                        arr[0] = StringDecoder7.F("\u055c\u0540\u0560\u0536\u0527\u0558\u0543\u0523\u054c\u0568\u055c\u0554\u0532\u0547\u0532\u0548\u0562\u0553\u0532\u056c\u056f\u055a\u054f\u0577\u056b\u0583\u0540\u0562\u0552\u0539\u057f\u0569",
                                (byte) 53, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String buildColoredBar(double value, double count, int length, String chars) {
        // This is a percentage truncated toward zero; for value 3 and count 4 it gives 75, which
        // selects 99.
        int max = (int) ((100.0 * value) / count);
        int colorIndex;
        if (max <= 20) {
            colorIndex = 97;
        } else if (max <= 40) {
            colorIndex = 50;
        } else if (max <= 60) {
            colorIndex = 54;
        } else if (max <= 80) {
            colorIndex = 99;
        } else {
            colorIndex = 52;
        }

        // For value 3, count 4 and length 20 this gives 15 filled cells and 5 remaining; if value
        // exceeds count, length - barSize goes negative and repeatText returns text(6).
        int barSize = (int) ((value * length) / count);
        // colorIndex is appended as a single char, so 97 becomes 'a'.
        return text(11, TEXT_KEY) + (char) colorIndex
                + repeatText(chars, barSize) + text(12, TEXT_KEY)
                + repeatText(chars, length - barSize);
    }

    public static String replaceIgnoreCase(String input, String search, String replace) {
        String a = input.toLowerCase();
        String b = search.toLowerCase();
        int fromIndex = 0;
        int offset = 0;
        StringBuilder builder = new StringBuilder(input);
        int i;
        // Matches are found in the lowercased copy but replaced in the original, so the indexes
        // line up only while toLowerCase keeps every character's length.
        while ((i = a.indexOf(b, fromIndex)) != -1) {
            builder.replace(i + offset, i + offset + b.length(), replace);
            // later matches move by the length difference of each replacement
            offset += replace.length() - b.length();
            // Advancing by at least one keeps an empty search from looping forever; in that case
            // replace is inserted at every position, including the end.
            fromIndex = i + Math.max(b.length(), 1);
        }
        return builder.toString();
    }

    public static String toHexCode(int value) {
        // Negative values print as eight two's-complement digits, so -1 becomes FFFFFFFF; the
        // English locale keeps the upper-casing independent of the default locale.
        return text(5, TEXT_KEY) + Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
    }

    public static String buildBar(double value, double count, int length, String chars) {
        int barSize = (int) ((value * length) / count);
        return text(9, TEXT_KEY) + repeatText(chars, barSize)
                + text(10, TEXT_KEY) + repeatText(chars, length - barSize);
    }

    private static DecimalFormat[] createFormats(int max) {
        DecimalFormat[] formats = new DecimalFormat[max];
        for (int i = 0; i < max; i++) {
            // Entry i uses i + 1 repetitions of text(1).
            formats[i] = createFormat(i + 1);
        }
        return formats;
    }

    /**
     * English symbols keep the decimal separator independent of the default locale, unlike
     * numberFormat, which uses the default locale's symbols.
     */
    private static DecimalFormat createFormat(int array) {
        return new DecimalFormat(text(0, TEXT_KEY)
                + repeatText(text(1, TEXT_KEY), array),
                DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    public static String formatTemplate(String template, Object... args) {
        // With no arguments the template is returned as is, placeholders included.
        if (args == null || args.length <= 0) {
            return template;
        }
        int length = template.length();
        StringBuilder builder = new StringBuilder(length);

        chars:
        for (int i = 0; i < length; ++i) {
            char c = template.charAt(i);
            literal:
            if (c == '{') {
                // A placeholder is only "{" followed by digits and "}"; any other character before
                // the "}" makes the "{" literal.
                int start = i + 1;
                for (int j = start; j < length; j++) {
                    char next = template.charAt(j);
                    if (next == '}') {
                        // "{}" has no digits and stays literal.
                        if (j - i >= 2) {
                            String key = template.substring(i + 1, j);
                            Integer value = IntParser.parse(key);
                            if (value == null) {
                                throw new IllegalArgumentException(
                                text(2, TEXT_KEY) + key + text(3, TEXT_KEY) + template + text(4, TEXT_KEY) + i);
                            }
                            int index = value;
                            // An index with no argument stays literal, so
                            // formatTemplate("{0}-{5}", "a") gives "a-{5}".
                            if (index < args.length) {
                                builder.append(args[index]);
                                // This sets i to j, so scanning resumes after the "}".
                                i += j - i;
                                continue chars;
                            }
                        }
                        break literal;
                    } else if (!IntParser.isDigit(next)) {
                        break literal;
                    }
                }
                // an unclosed placeholder keeps the rest of the template unchanged
                builder.append(template.substring(i));
                break;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    public static String formatLong(long number) {
        return numberFormat.format(number);
    }

    public static String capitalize(String s) {
        if (s.isEmpty()) {
            return s;
        }
        char[] arr = s.toCharArray();
        // Only the first UTF-16 char changes and the rest keep their case; a null string throws.
        arr[0] = Character.toUpperCase(arr[0]);
        return new String(arr);
    }

    public static String formatDecimal(double number) {
        return numberFormat.format(number);
    }

    // Decrypts the text stored at the given index once and caches it.
    private static String text(int index, long key) {
        // Every caller passes TEXT_KEY, so all entries are decrypted with the same derived key.
        long desKey = key ^ 0x6aL ^ 0x6432a21130ba7fe4L;
        // A null entry means the text has not been decrypted yet; after the first call the cached
        // string is returned without touching the cipher.
        if (cons[index] == null) {
            try {
                Cipher aCipher;
                SecretKeyFactory keySpecFactory;
                try {
                    aCipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (56 + 13),
                            (byte) (19 + 64), 47, (byte) (56 + 11), (byte) (62 + 4), (byte) (53 + 14), (byte) (42 + 5),
                            (byte) (58 + 22), (byte) (29 + 46), (byte) (4 + 63), (byte) (21 + 62), (byte) (31 + 22),
                            (byte) (32 + 48), (byte) (24 + 73), (byte) (26 + 74), (byte) (64 + 36), 105, (byte) (50 + 60),
                            (byte) (71 + 32)}, StandardCharsets.UTF_8));
                    keySpecFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (53 + 16), 83},
                            StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.C("\u0451\u045e\u045d\u0420\u0460\u045c\u0457\u0460\u046b\u045a\u0427\u0465\u0469\u0462\u0465\u046b\u042d\u07b2\u0793\u07a1\u07c5\u079e\u07c2\u07c3\u07bf\u07bf\u07c2",
                            (byte) 19, 67));
                }

                byte[] keyBytes = new byte[8];
                int len = keyBytes.length;
                for (int k = 0; k < len; ++k) {
                    // This splits desKey big-endian into eight bytes, byte k taking bits 63-8k
                    // down to 56-8k; for 0x0102030405060708 it yields 01 02 03 04 05 06 07 08.
                    keyBytes[k] = (byte) (int) (desKey << k * 8 >>> 56);
                }

                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = keySpecFactory.generateSecret(keySpec);
                IvParameterSpec iv = new IvParameterSpec(new byte[8]);
                // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
                aCipher.init(2, secretKey, iv);
                cons[index] = new String(aCipher.doFinal(Base64.getDecoder().decode(arr[index])), StandardCharsets.UTF_8);
            } catch (InvalidAlgorithmParameterException
                    | InvalidKeyException
                    | InvalidKeySpecException
                    | IllegalBlockSizeException
                    | BadPaddingException e) {
                throw rethrow(e);
            }
        }
        return cons[index];
    }

    public static String formatPercent(double value, double count) {
        // The bar always has DEFAULT_BAR_LENGTH cells, and value and count are passed through
        // unchanged.
        return buildBar(value, count, DEFAULT_BAR_LENGTH, text(8, TEXT_KEY));
    }

    public static String formatWithPattern(double value, int pattern) {
        DecimalFormat format;
        // Patterns from formats.length upward, and patterns below 1, get a new DecimalFormat on
        // every call.
        if (pattern < 1 || formats.length <= pattern) {
            format = createFormat(pattern);
        } else {
            format = formats[pattern - 1];
        }
        return format.format(value);
    }

    public static String joinLines(String... lines) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length; ++i) {
            builder.append(lines[i]);
            // The separator goes only between elements, so an empty array yields an empty string.
            if (i != lines.length - 1) {
                builder.append(text(7, TEXT_KEY));
            }
        }
        return builder.toString();
    }

    public static String repeatText(String text, int times) {
        // Zero or negative counts return text(6) rather than building an array.
        if (times <= 0) {
            return text(6, TEXT_KEY);
        }
        int len = text.length();
        // An empty text gives a zero-length array, so the loop never takes a modulo by zero; times
        // * len is int arithmetic and can overflow for very large inputs.
        char[] chars = new char[times * len];
        char[] data = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = data[i % len];
        }
        return new String(chars);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable, checked ones included, leaves
        // this method unchanged; the RuntimeException return type lets callers write "throw
        // rethrow(x)" so the compiler treats that branch as ending.
        throw (T) thrown;
    }

}
