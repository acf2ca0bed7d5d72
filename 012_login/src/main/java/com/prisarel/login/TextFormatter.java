package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFormatter {

    // keys passed along with the index of an encrypted constant
    private static final long KEY = Long.reverse(4362846839683652402L);
    private static final long ALT_KEY = Long.reverse(-4860525197171123406L) ^ Long.reverse(Long.MIN_VALUE);

    private static String[] decodedStrings = new String[16];
    private static String[] encodedStrings = new String[16];
    private static long stringSeed;

    static {
        loadStrings();
    }

    private static final DecimalFormat[] formats = createFormats(5);
    private static final DecimalFormat numberFormat = new DecimalFormat(decoded(15, ALT_KEY));

    public static String replaceIgnoreCase(String s, String key, String replacement) {
        String lowerString = s.toLowerCase();
        String lowerKey = key.toLowerCase();
        int index = 0;
        // shift between positions in the builder and in the lowered original
        int offset = 0;
        StringBuilder sb = new StringBuilder(s);
        while ((index = lowerString.indexOf(lowerKey, index)) != -1) {
            sb.replace(index + offset, index + offset + lowerKey.length(), replacement);
            offset += replacement.length() - lowerKey.length();
            index += lowerKey.length();
        }
        return sb.toString();
    }

    private static DecimalFormat[] createFormats(int maxAttempts) {
        DecimalFormat[] formats = new DecimalFormat[maxAttempts];
        for (int i = 0; i < maxAttempts; i++) {
            formats[i] = createFormat(i + 1);
        }
        return formats;
    }

    private static DecimalFormat createFormat(int maxAttempts) {
        return new DecimalFormat(decoded(0, KEY) + repeat(decoded(1, ALT_KEY), maxAttempts), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    // decoded prefix followed by the upper-case hex digits
    public static String toHexCode(int color) {
        return decoded(7, KEY) + Integer.toHexString(color).toUpperCase(Locale.ENGLISH);
    }

    // concat a string array
    public static String join(String... args) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            result.append(args[i]);
            if (i != args.length - 1) {
                result.append(decoded(9, ALT_KEY));
            }
        }
        return result.toString();
    }

    // formats with the shared number format
    public static String format2(long percentage) {
        return numberFormat.format(percentage);
    }

    // uses a cached format when one exists for the given count
    public static String format3(double number, int decimals) {
        DecimalFormat format;
        if (decimals >= 1 && formats.length > decimals) {
            format = formats[decimals - 1];
        } else {
            format = createFormat(decimals);
        }
        return format.format(number);
    }

    // formats with the shared number format
    public static String format4(double value) {
        return numberFormat.format(value);
    }

    // replace placeholders from message
    public static String formatMessage(String message, Object... args) {
        if (args == null || args.length <= 0) {
            return message;
        }
        int length = message.length();
        StringBuilder formatted = new StringBuilder(length);

        REPLACE_LABEL:
        for (int i = 0; i < length; i++) {
            char atIndex = message.charAt(i);
            CHECK_LABEL:
            if (atIndex == '{') {
                for (int x = i + 1; x < length; x++) {
                    char atX = message.charAt(x);
                    if (atX == '}') {
                        if (x - i >= 2) {
                            String label = message.substring(i + 1, x);
                            Integer id = NumberUtil.parseIntegerOrNull(label);
                            if (id == null) {
                                throw new IllegalArgumentException(decoded(4, KEY) + label + decoded(5, KEY) + message + decoded(6, KEY) + i);
                            }
                            if (id < args.length) {
                                formatted.append(args[id]);
                                i += x - i;
                                continue REPLACE_LABEL;
                            }
                        }
                        break CHECK_LABEL;
                    } else if (!NumberUtil.isDelimiter(atX)) {
                        break CHECK_LABEL;
                    }
                }
                formatted.append(message.substring(i));
                break;
            }
            formatted.append(atIndex);
        }

        return formatted.toString();
    }

    public static String capitalize(String str) {
        if (str.isEmpty()) {
            return str;
        }
        char[] chars = str.toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }

    public static String toTitleCase(String input) {
        if (input.isEmpty()) {
            return input;
        }

        String[] words = input.split(decoded(2, KEY));
        if (words.length == 0) {
            return input;
        }

        // Capitalize each part
        for (int i = 0; i < words.length; i++) {
            words[i] = capitalize(words[i]);
        }

        return String.join(decoded(3, KEY), words);
    }

    // Get the appropriate color code based on the value
    public static String buildColoredBar(double value, double max, int barWidth, String barChar) {
        int percentage = (int) (value * 100.0 / max);
        int code;
        if (percentage <= 20) {
            code = 'a';
        } else if (percentage <= 40) {
            code = '2';
        } else if (percentage <= 60) {
            code = '6';
        } else if (percentage <= 80) {
            code = 'c';
        } else {
            code = '4';
        }
        // Calculate number of filled segments based on bar width
        int filledSegments = (int) ((value * barWidth) / max);
        return decoded(13, KEY) + (char) code + repeat(barChar, filledSegments) + decoded(14, ALT_KEY) + repeat(barChar, barWidth - filledSegments);
    }

    public static String buildBar(double value, double max, int barWidth, String barChar) {
        // Calculate number of filled segments based on bar width
        int filledSegments = (int) ((value * barWidth) / max);
        return decoded(11, KEY) + repeat(barChar, filledSegments) + decoded(12, ALT_KEY) + repeat(barChar, barWidth - filledSegments);
    }

    public static String progressBar(double take, double total) {
        return buildBar(take, total, 20, decoded(10, ALT_KEY));
    }

    public static String repeat(String str, int count) {
        if (count <= 0) {
            return decoded(8, KEY);
        }
        int length = str.length();
        char[] result = new char[length * count];
        char[] chars = str.toCharArray();
        for (int i = 0; i < result.length; i++) {
            result[i] = chars[i % length];
        }
        return new String(result);
    }

    private static void loadStrings() {
        try {
            stringSeed = 5537706924756160829L;
            long seed = stringSeed ^ 0x4f6d8a733a277b58L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seed << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // resolves an encrypted constant of this class
    private static String decoded(int index, long seed) {
        try {
            return a(index, seed);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // looked up by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long finalKey = seed ^ 1L ^ 0x4f6d8a733a277b58L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 54, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((finalKey << (i * 8)) >>> 56);
            }
            Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TextFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 24, 69), TextFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69) + name + StringDecoder7.E("", (byte) 24, 69) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
