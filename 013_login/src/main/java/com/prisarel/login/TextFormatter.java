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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFormatter {

    private static int hexMissing;
    private static long colorReplacementKey;
    private static int upperCodes;
    private static int replaceCodeCharsIndex;
    private static int loosePatternMask;
    private static int hexDigit5;
    private static long patternReplacementSalt;
    private static final Pattern colorCodePattern;
    private static long patternReplacementKey;
    private static long colorPatternKey;
    private static int plainPatternIndex;
    private static long colorReplacementSalt;
    private static int upperHex;
    private static long replaceHexDigitsSalt;
    private static final Pattern strictCodePattern;
    private static int bufferExtra;
    private static int hexStartOffset;
    private static int codeCharsIndex;
    private static int lowerAltCode;
    private static long hexPrefixSalt;
    private static int strictPatternIndex;
    private static int replaceHexFirst;
    private static int colorPatternMask;
    private static int replaceHexMissing;
    private static long hexDigitsKey;
    public static final String SUFFIX_TEXT;
    private static int patternReplacementIndex;
    private static int colorReplacementIndex;
    private static int replaceHexMarker;
    private static int stripAmpCodes;
    private static int hexMinExtra;
    private static long codeCharsKey;
    private static int stripAmpHex;
    private static int hexSeparator1;
    private static int replaceCodeCharsMissing;
    private static int lowerHex;
    private static String[] encodedStrings;
    private static int hexMarker;
    private static int hashCharCode;
    private static int lowerCode;
    private static int hexDigit0;
    private static int hexDigit3;
    private static int hexDigitsIndex;
    private static int lowerCodes;
    private static int hexSeparator5;
    private static int lowerAltReplacement;
    private static int replaceHexDigitsIndex;
    private static int codeCharOffset;
    private static long loosePatternKey;
    private static int stripAmpCode;
    private static int prefixTextIndex;
    private static int classNameKeyCode;
    private static int lowerReplacement;
    private static long suffixTextKey;
    private static int replaceStart;
    public static final String PREFIX_TEXT;
    private static int codeCharsMissing;
    private static int upperReplacement;
    private static int lowerAltCodes;
    private static int hexDigit4;
    private static int replaceHexLast;
    private static int hexGroup;
    private static int loosePatternIndex;
    private static int replaceTail;
    private static int hexEndOffset;
    private static int colorPatternIndex;
    private static int hexPrefixIndex;
    private static int suffixTextIndex;
    private static final Pattern looseCodePattern;
    private static int hexDigit2;
    private static int hexSeparator4;
    private static String[] decodedStrings;
    private static long hexPrefixKey;
    private static long strictPatternSalt;
    private static long prefixTextKey;
    private static int encodedCount;
    private static int upperCode;
    private static int lowerAltHex;
    private static long strictPatternKey;
    private static int stripFlag;
    private static int removeFlag = Integer.reverse(0);
    private static long suffixTextSalt;
    private static int hexDigit1;
    private static long replaceCodeCharsKey;
    private static int codeMinLength;
    public static final char classNameKey;
    private static int replaceHexMinLength;
    private static long prefixTextSalt;
    private static int hexSeparator2;
    private static int stripAmpReplacement;
    private static final Pattern plainCodePattern;
    private static int upperCharOffset;
    private static int charBaseCode;
    private static long hexDigitsSalt;
    private static int codeCharsMask;
    private static long plainPatternKey;
    private static int replaceNextOffset;
    public static final char hashChar;
    private static int hexSeparator3;
    private static int capitalizeStart;
    private static long replaceHexDigitsKey;
    private static int decodedCount;
    public static final char charBase;

    // Constants are kept as bit rotations and reversals of their values.
    static {
        patternReplacementIndex = 0 >>> 120 | 0 << ~120 + 1;
        patternReplacementKey = Long.reverse(-7354051830567081454L);
        patternReplacementSalt = Long.reverse(-4899916394579099648L);
        stripFlag = Integer.reverse(0);
        colorReplacementIndex = Integer.reverse(Integer.MIN_VALUE);
        colorReplacementKey = Long.reverse(-7354051830567081454L);
        colorReplacementSalt = Long.reverse(-4899916394579099648L);
        upperCode = Integer.reverse(-452984832);
        upperReplacement = 304 >>> 99 | 304 << -99;
        upperCodes = Integer.reverse(Integer.MIN_VALUE);
        upperHex = Integer.reverse(Integer.MIN_VALUE);
        stripAmpCode = 318767104 >>> 215 | 318767104 << -215;
        stripAmpReplacement = (-2147483565 >>> 63 | -2147483565 << ~63 + 1) & ~0;
        stripAmpCodes = Integer.reverse(Integer.MIN_VALUE);
        stripAmpHex = 2097152 >>> 117 | 2097152 << ~117 + 1;
        lowerAltCode = (2432 >>> 70 | 2432 << -70) & ~0;
        lowerAltReplacement = Integer.reverse(-452984832);
        lowerAltCodes = Integer.reverse(Integer.MIN_VALUE);
        lowerAltHex = Integer.reverse(0);
        lowerCode = Integer.reverse(1677721600);
        lowerReplacement = (-1677721598 >>> 250 | -1677721598 << ~250 + 1) & ~0;
        lowerCodes = 0 >>> 241 | 0 << -241;
        lowerHex = (512 >>> 233 | 512 << -233) & ~0;
        bufferExtra = Integer.reverse(67108864);
        hexGroup = 1048576 >>> 180 | 1048576 << ~180 + 1;
        hexPrefixIndex = 33554432 >>> 88 | 33554432 << ~88 + 1;
        hexPrefixKey = Long.reverse(-7354051830567081454L);
        hexPrefixSalt = Long.reverse(-4899916394579099648L);
        hexDigit0 = 0 >>> 35 | 0 << -35;
        hexSeparator1 = Integer.reverse(-452984832);
        hexDigit1 = Integer.reverse(Integer.MIN_VALUE);
        hexSeparator2 = (5472256 >>> 143 | 5472256 << -143) & ~0;
        hexDigit2 = 16777216 >>> 119 | 16777216 << -119;
        hexSeparator3 = (2736128 >>> 46 | 2736128 << -46) & ~0;
        hexDigit3 = 50331648 >>> 248 | 50331648 << -248;
        hexSeparator4 = Integer.reverse(-452984832);
        hexDigit4 = Integer.reverse(536870912);
        hexSeparator5 = Integer.reverse(-452984832);
        hexDigit5 = (41943040 >>> 55 | 41943040 << -55) & ~0;
        replaceStart = (0 >>> 109 | 0 << -109) & ~0;
        replaceTail = Integer.reverse(Integer.MIN_VALUE);
        replaceNextOffset = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
        replaceHexMarker = Integer.reverse(-1006632960);
        replaceHexMinLength = 939524096 >>> 155 | 939524096 << -155;
        replaceHexFirst = Integer.reverse(1073741824);
        replaceHexLast = Integer.reverse(-536870912);
        replaceHexDigitsIndex = (6144 >>> 235 | 6144 << -235) & ~0;
        replaceHexDigitsKey = Long.reverse(-7354051830567081454L);
        replaceHexDigitsSalt = Long.reverse(-4899916394579099648L);
        replaceHexMissing = Integer.reverse(-1);
        replaceCodeCharsIndex = Integer.reverse(536870912);
        replaceCodeCharsKey = Long.reverse(2734011334742829586L);
        replaceCodeCharsMissing = -1 >>> 127 | -1 << ~127 + 1;
        capitalizeStart = 0 >>> 24 | 0 << -24;
        codeMinLength = 32 >>> 132 | 32 << ~132 + 1;
        codeCharOffset = Integer.reverse(Integer.MIN_VALUE);
        hexMarker = 2293760 >>> 112 | 2293760 << ~112 + 1;
        codeCharsIndex = 20971520 >>> 118 | 20971520 << -118;
        codeCharsMask = -1 >>> 22 | -1 << ~22 + 1;
        codeCharsKey = Long.reverse(2734011334742829586L);
        codeCharsMissing = -1 >>> 99 | -1 << -99;
        upperCharOffset = Integer.reverse(Integer.MIN_VALUE);
        hexEndOffset = -1073741823 >>> 62 | -1073741823 << ~62 + 1;
        hexMinExtra = 64 >>> 134 | 64 << ~134 + 1;
        hexStartOffset = Integer.reverse(Integer.MIN_VALUE);
        hexDigitsIndex = (98304 >>> 142 | 98304 << ~142 + 1) & ~0;
        hexDigitsKey = Long.reverse(-7354051830567081454L);
        hexDigitsSalt = Long.reverse(-4899916394579099648L);
        hexMissing = -1 >>> 171 | -1 << -171;
        decodedCount = (13312 >>> 234 | 13312 << ~234 + 1) & ~0;
        encodedCount = Integer.reverse(-1342177280);
        hashCharCode = Integer.reverse(-1006632960);
        classNameKeyCode = Integer.reverse(1677721600);
        prefixTextIndex = (939524096 >>> 251 | 939524096 << ~251 + 1) & ~0;
        prefixTextKey = Long.reverse(-7354051830567081454L);
        prefixTextSalt = Long.reverse(-4899916394579099648L);
        suffixTextIndex = 524288 >>> 176 | 524288 << -176;
        suffixTextKey = Long.reverse(-7354051830567081454L);
        suffixTextSalt = Long.reverse(-4899916394579099648L);
        charBaseCode = Integer.reverse(-452984832);
        plainPatternIndex = Integer.reverse(-1879048192);
        plainPatternKey = Long.reverse(2734011334742829586L);
        colorPatternIndex = (160 >>> 68 | 160 << -68) & ~0;
        colorPatternMask = (-1 >>> 210 | -1 << ~210 + 1) & ~0;
        colorPatternKey = Long.reverse(2734011334742829586L);
        loosePatternIndex = 352 >>> 69 | 352 << ~69 + 1;
        loosePatternMask = (-1 >>> 106 | -1 << ~106 + 1) & ~0;
        loosePatternKey = Long.reverse(2734011334742829586L);
        strictPatternIndex = Integer.reverse(805306368);
        strictPatternKey = Long.reverse(-7354051830567081454L);
        strictPatternSalt = Long.reverse(-4899916394579099648L);

        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();

        hashChar = (char) hashCharCode;
        classNameKey = (char) classNameKeyCode;
        PREFIX_TEXT = decodePrefixText(prefixTextIndex, prefixTextKey ^ prefixTextSalt);
        SUFFIX_TEXT = decodeSuffixText(suffixTextIndex, suffixTextKey ^ suffixTextSalt);
        charBase = (char) charBaseCode;

        plainCodePattern = Pattern.compile(decodePlainPattern(plainPatternIndex, plainPatternKey));
        colorCodePattern = Pattern.compile(decodeColorPattern(colorPatternIndex & colorPatternMask, colorPatternKey));
        looseCodePattern = Pattern.compile(decodeLoosePattern(loosePatternIndex & loosePatternMask, loosePatternKey));
        strictCodePattern = Pattern.compile(decodeStrictPattern(strictPatternIndex, strictPatternKey ^ strictPatternSalt));
    }

    public static String capitalizeFirst(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }

        char[] charArray = input.toCharArray();

        OUTER:
        for (int i = capitalizeStart; i < charArray.length; i++) {
            switch (charArray[i]) {
                case '&':
                case '§':
                    if (charArray.length < i + codeMinLength)
                        break;

                    char c = charArray[i + codeCharOffset];
                    if (c == hexMarker)
                        break;

                    if (decodeCodeChars(codeCharsIndex & codeCharsMask, codeCharsKey)
                            .indexOf(c) > codeCharsMissing) {
                        i++;
                        continue;
                    }

                    charArray[i + upperCharOffset] = Character.toUpperCase(c);
                    break OUTER;
                case ' ':
                    break;
                case '#':
                    int end = i + hexEndOffset;
                    if (charArray.length < end + hexMinExtra)
                        break;

                    for (int i_ = i + hexStartOffset; i_ < end; i_++) {
                        char d = charArray[i_];
                        if (decodeHexDigits(hexDigitsIndex, hexDigitsKey ^ hexDigitsSalt)
                                .indexOf(d) == hexMissing) {
                            charArray[i_] = Character.toUpperCase(charArray[i_]);
                            break OUTER;
                        }
                    }
                    // skip the six hex digits
                    i += 6;
                    break;
                default:
                    charArray[i] = Character.toUpperCase(charArray[i]);
                    break OUTER;
            }
        }

        return new String(charArray);
    }

    // Resolved by name through the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        key ^= 0x3dL ^ 0x80bccddba5886ca2L;

        if (decodedStrings[index] == null) {
            Cipher cypher;
            SecretKeyFactory keyFactory;

            try {
                cypher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cypher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decodedStrings[index] = new String(cypher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static long decryptSeedLong;

    private static void initEncodedStrings() {
        try {
            decryptSeedLong = 5212701937540304793L;
            final long key = decryptSeedLong ^ 0x80bccddba5886ca2L;
            Cipher cypher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desSpec = new DESKeySpec(keyBytes);
            cypher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desSpec), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 31, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 31, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TextFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 116, 65),
                            TextFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 116, 68) + name
                    + StringDecoder7.B("", (byte) 116, 66) + type.toString(), e);
        }
    }

    public static String stripCodesAmpersand(String input) {
        return replaceCodes(input, (char) stripAmpCode, (char) stripAmpReplacement, stripAmpCodes != 0, stripAmpHex != 0);
    }

    public static String replaceColorCodes(String input, boolean strict) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Pattern pattern = strict ? strictCodePattern : looseCodePattern;
        return pattern.matcher(input).replaceAll(decodeColorReplacement(colorReplacementIndex, colorReplacementKey ^ colorReplacementSalt));
    }

    private static String replaceCodes(String input, char code, char replacement, boolean ampersand, boolean section) {
        if (input == null || input.isEmpty()) {
            return input;
        }

        char[] charArray = input.toCharArray();
        OUTER:
        for (int i = replaceStart; i < charArray.length - replaceTail; i++) {
            if (charArray[i] == code) {
                char c1 = charArray[i + replaceNextOffset];
                if (section && c1 == replaceHexMarker && charArray.length > i + replaceHexMinLength) {
                    for (int j = i + replaceHexFirst; j <= i + replaceHexLast; j++) {
                        char c2 = charArray[j];
                        if (decodeReplaceHexDigits(replaceHexDigitsIndex, replaceHexDigitsKey ^ replaceHexDigitsSalt)
                                .indexOf(c2) == replaceHexMissing) {
                            continue OUTER;
                        }
                    }
                    charArray[i] = replacement;
                    i += 7;
                    continue;
                }
                if (ampersand && decodeReplaceCodeChars(replaceCodeCharsIndex, replaceCodeCharsKey)
                        .indexOf(c1) > replaceCodeCharsMissing) {
                    charArray[i] = replacement;
                    charArray[++i] = Character.toLowerCase(charArray[i]);
                }
            }
        }

        return new String(charArray);
    }

    public static String lowerCaseSpecialCodes(String input) {
        return replaceCodes(input, (char) lowerCode, (char) lowerReplacement, lowerCodes != 0, lowerHex != 0);
    }

    public static String stripAllCodes(String input) {
        return removeStrippedCodes(removeColorCodes(input));
    }

    public static String upperCaseSpecialCodes(String input) {
        return replaceCodes(input, (char) upperCode, (char) upperReplacement, upperCodes != 0, upperHex != 0);
    }

    public static String lowerCaseSpecialCodesAlt(String input) {
        return replaceCodes(input, (char) lowerAltCode, (char) lowerAltReplacement, lowerAltCodes != 0, lowerAltHex != 0);
    }


    public static String formatHexCodes(String input, boolean strict) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Matcher matcher = (strict ? strictCodePattern : looseCodePattern).matcher(input);
        StringBuffer result = new StringBuffer(input.length() + bufferExtra);

        while (matcher.find()) {
            String hex = matcher.group(hexGroup)
                    .toLowerCase(Locale.ROOT);
            matcher.appendReplacement(result, decodeHexPrefix(hexPrefixIndex, hexPrefixKey ^ hexPrefixSalt) + hex.charAt(hexDigit0) + (char) hexSeparator1 + hex.charAt(hexDigit1) + (char) hexSeparator2 + hex.charAt(hexDigit2)
                    + (char) hexSeparator3 + hex.charAt(hexDigit3) + (char) hexSeparator4 + hex.charAt(hexDigit4) + (char) hexSeparator5 + hex.charAt(hexDigit5));
        }

        return matcher.appendTail(result).toString();
    }


    public static String replaceColorCodesWithCase(String text, boolean strict) {
        text = replaceAllPatterns(text, strict);
        return replaceColorCodes(text, strict);
    }

    public static String removeColorCodes(String input) {
        return replaceAllPatterns(input, removeFlag != 0);
    }

    public static String replaceAllPatterns(String input, boolean strict) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Pattern pattern = strict ? colorCodePattern : plainCodePattern;
        return pattern.matcher(input).replaceAll(decodePatternReplacement(patternReplacementIndex, patternReplacementKey ^ patternReplacementSalt));
    }

    public static String removeStrippedCodes(String input) {
        return replaceColorCodes(input, stripFlag != 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodePrefixText(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle roundUp() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(TextFormatter.class, "", roundUpJoined()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType roundUpJoined() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSuffixText(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodePlainPattern(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodeColorPattern(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodeLoosePattern(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodeStrictPattern(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodeHexDigits(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodeCodeChars(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodeColorReplacement(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodeReplaceHexDigits(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodeReplaceCodeChars(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodeHexPrefix(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decodePatternReplacement(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(roundUp(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
