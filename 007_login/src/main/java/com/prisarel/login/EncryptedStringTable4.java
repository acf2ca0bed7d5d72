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

public class EncryptedStringTable4 {
    private static int tagKeyA;
    private static int encodedTableSize;
    private static int tagIndex4;
    private static int stripReplacementIndex;
    private static int tagIndex3;
    private static int tagChar2;
    private static int altReplaceCharB;
    private static int plainTokenFlag;
    private static int codeCharOffset;
    private static int altCEnabledFlag;
    private static int formatCharsMask;
    private static int hexCharsIndex;
    private static int hexMinLength;
    private static int legacyReplaceChar;
    public static final char sectionSignChar;
    private static int altHexFlag;
    private static int tagBufferPadding;
    private static int legacyHexFlag;
    private static final Pattern stripPatternPlain;
    private static int tagChar4;
    private static int tokenReplacementIndex;
    private static int upperCharOffset;
    private static int tagChar0;
    private static long tokenKeyB;
    private static int decodedCacheSize;
    private static int hexMinExtra;
    private static int escapeScanStart;
    public static final char altColorChar;
    private static int cipherTextAIndex;
    private static int hexCodeLength;
    private static int escapeHexNotFound;
    private static int escapeCodeNotFound;
    private static int cipherTextBMask;
    private static int altAReplaceChar;
    private static int altAEscapeChar;
    private static long codeCharsKeyA;
    private static long hexDigitsKeyA;
    private static int codeMinLength;
    private static int tagIndex5;
    private static long hexDigitsKeyB;
    private static long cipherTextBKey;
    public static final String cipherTextB;
    private static long formatCharsKey;
    private static long stripReplacementKeyA;
    private static int altAHexFlag;
    private static int hexDigitsStart;
    private static long codeCharsKeyB;
    private static int tagIndex2;
    private static String[] decodedStringCache;
    private static final Pattern tokenPatternColored;
    private static long tokenReplacementKey;
    public static final char hexColorChar;
    private static final Pattern tokenPatternPlain;
    private static int formatNotFound;
    private static int stripColoredKeyA;
    private static int hexDigitsOffset;
    public static final String cipherTextA;
    private static int tagChar1;
    private static String[] encodedStringTable;
    private static int stripPatternKeyA;
    private static int hexColorCharCode;
    private static int escapeScanTail;
    private static int altEscapeChar;
    private static int nextCharOffset;
    private static int altEscapeCharB;
    private static int altColorCharCode;
    private static int tagGroupIndex;
    private static int codeCharsIndex;
    private static long hexCharsKeyA;
    private static long cipherTextAKey;
    private static int altCodesFlag;
    private static int hexMarkerChar;
    private static long stripReplacementKeyB;
    private static int altReplaceChar;
    private static int stripPlainFlag = (0 >>> 91 | 0 << ~91 + 1) & ~0;
    private static long tokenColoredKeyB;
    private static int hexDigitsEnd;
    private static int capitalizeStart;
    private static int resetCodeChar;
    private static int tokenColoredKeyA;
    private static int hexCharsNotFound;
    private static int sectionSignCharCode;
    private static int tagIndex1;
    private static int altAColorFlag;
    private static final Pattern stripPatternColored;
    private static int tokenKeyA;
    private static int tagChar3;
    private static long stripColoredKeyB;
    private static int legacyEnabledFlag;
    private static int legacyEscapeChar;
    private static int altBEnabledFlag;
    private static int formatCharsIndex;
    private static long hexCharsKeyB;
    private static int tagIndex0;
    private static int hexDigitsIndex;
    private static long tagKeyB;
    private static long stripPatternKeyB;
    private static int cipherTextBIndex;
    private static long cipherSeed;

    static {
        stripReplacementIndex = 0 >>> 70 | 0 << -70;
        stripReplacementKeyA = Long.reverse(-405535771264376027L);
        stripReplacementKeyB = Long.reverse(-9079256848778919936L);
        plainTokenFlag = 0 >>> 251 | 0 << ~251 + 1;
        tokenReplacementIndex = Integer.reverse(Integer.MIN_VALUE);
        tokenReplacementKey = Long.reverse(8673721077514543909L);
        legacyEscapeChar = (5344 >>> 133 | 5344 << ~133 + 1) & ~0;
        legacyReplaceChar = Integer.reverse(1677721600);
        legacyEnabledFlag = Integer.reverse(Integer.MIN_VALUE);
        legacyHexFlag = Integer.reverse(Integer.MIN_VALUE);
        altEscapeCharB = Integer.reverse(1677721600);
        altReplaceCharB = Integer.reverse(-452984832);
        altBEnabledFlag = 2 >>> 33 | 2 << ~33 + 1;
        altCEnabledFlag = 4096 >>> 236 | 4096 << ~236 + 1;
        altEscapeChar = Integer.reverse(1677721600);
        altReplaceChar = 700448768 >>> 86 | 700448768 << ~86 + 1;
        altCodesFlag = Integer.reverse(Integer.MIN_VALUE);
        altHexFlag = 0 >>> 72 | 0 << ~72 + 1;
        altAEscapeChar = (1216 >>> 5 | 1216 << ~5 + 1) & ~0;
        altAReplaceChar = Integer.reverse(-452984832);
        altAColorFlag = 0 >>> 243 | 0 << ~243 + 1;
        altAHexFlag = 33554432 >>> 89 | 33554432 << -89;
        tagBufferPadding = (64 >>> 161 | 64 << ~161 + 1) & ~0;
        tagGroupIndex = Integer.reverse(Integer.MIN_VALUE);
        tagKeyA = Integer.reverse(1073741824);
        tagKeyB = Long.reverse(8673721077514543909L);
        tagIndex0 = Integer.reverse(0);
        tagChar0 = Integer.reverse(-452984832);
        tagIndex1 = Integer.reverse(Integer.MIN_VALUE);
        tagChar1 = 85504 >>> 9 | 85504 << ~9 + 1;
        tagIndex2 = Integer.reverse(1073741824);
        tagChar2 = 1400897536 >>> 23 | 1400897536 << -23;
        tagIndex3 = 768 >>> 136 | 768 << -136;
        tagChar3 = Integer.reverse(-452984832);
        tagIndex4 = 128 >>> 229 | 128 << ~229 + 1;
        tagChar4 = 175112192 >>> 20 | 175112192 << -20;
        tagIndex5 = Integer.reverse(-1610612736);
        escapeScanStart = 0 >>> 123 | 0 << ~123 + 1;
        escapeScanTail = Integer.reverse(Integer.MIN_VALUE);
        nextCharOffset = (65536 >>> 176 | 65536 << ~176 + 1) & ~0;
        hexMarkerChar = (280 >>> 35 | 280 << ~35 + 1) & ~0;
        hexMinLength = Integer.reverse(-536870912);
        hexDigitsStart = (134217728 >>> 250 | 134217728 << ~250 + 1) & ~0;
        hexDigitsEnd = Integer.reverse(-536870912);
        hexDigitsIndex = Integer.reverse(-1073741824);
        hexDigitsKeyA = Long.reverse(-405535771264376027L);
        hexDigitsKeyB = Long.reverse(-9079256848778919936L);
        escapeHexNotFound = -1 >>> 245 | -1 << -245;
        codeCharsIndex = (2048 >>> 233 | 2048 << -233) & ~0;
        codeCharsKeyA = Long.reverse(-405535771264376027L);
        codeCharsKeyB = Long.reverse(-9079256848778919936L);
        escapeCodeNotFound = Integer.reverse(-1);
        capitalizeStart = Integer.reverse(0);
        codeMinLength = Integer.reverse(1073741824);
        codeCharOffset = 262144 >>> 82 | 262144 << -82;
        resetCodeChar = (805306370 >>> 28 | 805306370 << -28) & ~0;
        formatCharsIndex = Integer.reverse(-1610612736);
        formatCharsMask = Integer.reverse(-1);
        formatCharsKey = Long.reverse(8673721077514543909L);
        formatNotFound = Integer.reverse(-1);
        upperCharOffset = Integer.reverse(Integer.MIN_VALUE);
        hexCodeLength = 1879048192 >>> 92 | 1879048192 << -92;
        hexMinExtra = 1073741824 >>> 158 | 1073741824 << ~158 + 1;
        hexDigitsOffset = Integer.reverse(Integer.MIN_VALUE);
        hexCharsIndex = Integer.reverse(1610612736);
        hexCharsKeyA = Long.reverse(-405535771264376027L);
        hexCharsKeyB = Long.reverse(-9079256848778919936L);
        hexCharsNotFound = Integer.reverse(-1);
        decodedCacheSize = 872415232 >>> 58 | 872415232 << -58;
        encodedTableSize = Integer.reverse(-1342177280);
        hexColorCharCode = (146800640 >>> 214 | 146800640 << -214) & ~0;
        sectionSignCharCode = (87556096 >>> 51 | 87556096 << ~51 + 1) & ~0;
        altColorCharCode = (152 >>> 66 | 152 << -66) & ~0;
        cipherTextAIndex = 7 >>> 192 | 7 << ~192 + 1;
        cipherTextAKey = Long.reverse(8673721077514543909L);
        cipherTextBIndex = (16777216 >>> 245 | 16777216 << ~245 + 1) & ~0;
        cipherTextBMask = Integer.reverse(-1);
        cipherTextBKey = Long.reverse(8673721077514543909L);
        stripPatternKeyA = Integer.reverse(-1879048192);
        stripPatternKeyB = Long.reverse(8673721077514543909L);
        stripColoredKeyA = 5242880 >>> 51 | 5242880 << -51;
        stripColoredKeyB = Long.reverse(8673721077514543909L);
        tokenKeyA = Integer.reverse(-805306368);
        tokenKeyB = Long.reverse(8673721077514543909L);
        tokenColoredKeyA = 49152 >>> 44 | 49152 << ~44 + 1;
        tokenColoredKeyB = Long.reverse(8673721077514543909L);
        decodedStringCache = new String[decodedCacheSize];
        encodedStringTable = new String[encodedTableSize];
        loadEncodedStrings();
        hexColorChar = (char) hexColorCharCode;
        sectionSignChar = (char) sectionSignCharCode;
        altColorChar = (char) altColorCharCode;
        cipherTextA = linkCipherTextA(cipherTextAIndex, cipherTextAKey);
        cipherTextB = linkCipherTextB(cipherTextBIndex & cipherTextBMask, cipherTextBKey);
        stripPatternPlain = Pattern.compile(linkStripPlainRegex(stripPatternKeyA, stripPatternKeyB));
        stripPatternColored = Pattern.compile(linkStripColoredRegex(stripColoredKeyA, stripColoredKeyB));
        tokenPatternPlain = Pattern.compile(linkTokenPlainRegex(tokenKeyA, tokenKeyB));
        tokenPatternColored = Pattern.compile(linkTokenColoredRegex(tokenColoredKeyA, tokenColoredKeyB));
    }

    public static String translateLegacyA(String input) {
        return replaceEscapes(input, (char) legacyEscapeChar, (char) legacyReplaceChar, legacyEnabledFlag != 0,
                legacyHexFlag != 0);
    }

    /**
     * Decrypts (DES) and caches the string table entry at the given index. Linked by name from the call sites.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x41L ^ 0xb64ae1feb1474c4fL;
        if (decodedStringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 125, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStringCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStringTable[index])), StandardCharsets.UTF_8);
        }
        return decodedStringCache[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 78, 69), EncryptedStringTable4.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 78, 65) + methodName + StringDecoder7.E("", (byte) 78, 69) + methodType.toString(),
                    e);
        }
    }

    public static String stripCodes(String input, boolean isColored) {
        return input != null && !input.isEmpty()
                ? (isColored ? stripPatternColored : stripPatternPlain).matcher(input)
                        .replaceAll(linkStripReplacement(stripReplacementIndex, stripReplacementKeyA ^ stripReplacementKeyB))
                : input;
    }

    public static String normalizeCodes(String input, boolean isColored) {
        return applyTokenCodes(stripCodes(input, isColored), isColored);
    }

    public static String lowerCaseTags(String text, boolean matchAlt) {
        if (text != null && !text.isEmpty()) {
            Matcher matcher = (matchAlt ? tokenPatternColored : tokenPatternPlain).matcher(text);
            StringBuffer buffer = new StringBuffer(text.length() + tagBufferPadding);
            while (matcher.find()) {
                String tag = matcher.group(tagGroupIndex)
                        .toLowerCase(Locale.ROOT);
                matcher.appendReplacement(buffer,
                        linkTagPrefix(tagKeyA, tagKeyB) + tag.charAt(tagIndex0) + (char) tagChar0 + tag.charAt(tagIndex1)
                        + (char) tagChar1 + tag.charAt(tagIndex2) + (char) tagChar2 + tag.charAt(tagIndex3)
                        + (char) tagChar3 + tag.charAt(tagIndex4) + (char) tagChar4 + tag.charAt(tagIndex5));
            }
            return matcher.appendTail(buffer).toString();
        }
        return text;
    }

    public static String stripPlainCodes(String input) {
        return stripCodes(input, stripPlainFlag != 0);
    }

    public static String translateAltA(String input) {
        return replaceEscapes(input, (char) altAEscapeChar, (char) altAReplaceChar, altAColorFlag != 0,
                altAHexFlag != 0);
    }

    private static String replaceEscapes(String input, char escape, char replace, boolean allowAlt, boolean allowHex) {
        if (input != null && !input.isEmpty()) {
            char[] chars = input.toCharArray();
            scan: for (int index = escapeScanStart; index < chars.length - escapeScanTail; index++) {
                if (chars[index] == escape) {
                    char next = chars[index + nextCharOffset];
                    if (allowHex && next == hexMarkerChar && chars.length > index + hexMinLength) {
                        // every character of the hex sequence must be allowed, else leave this escape untouched
                        for (int i = index + hexDigitsStart; i <= index + hexDigitsEnd; i++) {
                            char digit = chars[i];
                            if (linkHexCharset(hexDigitsIndex, hexDigitsKeyA ^ hexDigitsKeyB).indexOf(digit)
                                    == escapeHexNotFound) {
                                continue scan;
                            }
                        }
                        chars[index] = replace;
                        index += 7;
                        continue;
                    }
                    if (allowAlt && linkCodeCharset(codeCharsIndex, codeCharsKeyA ^ codeCharsKeyB).indexOf(next)
                            > escapeCodeNotFound) {
                        chars[index] = replace;
                        index++;
                        chars[index] = Character.toLowerCase(chars[index]);
                    }
                }
            }
            return new String(chars);
        }
        return input;
    }

    public static String translateAltB(String input) {
        return replaceEscapes(input, (char) altEscapeCharB, (char) altReplaceCharB, altBEnabledFlag != 0,
                altCEnabledFlag != 0);
    }

    private static void loadEncodedStrings() {
        try {
            cipherSeed = -6573768526555973025L;
            long key = cipherSeed ^ 0xb64ae1feb1474c4fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int round = 0; round < count; round++) {
                switch (round) {
                    case 0:
                        encodedStringTable[0] = StringDecoder7.E("",
                                (byte) 104, 69);
                        encodedStringTable[1] = StringDecoder7.C("",
                                (byte) 104, 67);
                        encodedStringTable[2] = StringDecoder7.B("",
                                (byte) 104, 66);
                        encodedStringTable[3] = StringDecoder7.F("",
                                (byte) 104, 70);
                        encodedStringTable[4] = StringDecoder7.D("",
                                (byte) 104, 68);
                        encodedStringTable[5] = StringDecoder7.F("",
                                (byte) 104, 70);
                        encodedStringTable[6] = StringDecoder7.D("",
                                (byte) 104, 68);
                        encodedStringTable[7] = StringDecoder7.A("",
                                (byte) 104, 65);
                        encodedStringTable[8] = StringDecoder7.A("",
                                (byte) 104, 65);
                        encodedStringTable[9] = StringDecoder7.D("",
                                (byte) 104, 68);
                        encodedStringTable[10] = StringDecoder7.E("",
                                (byte) 104, 69);
                        encodedStringTable[11] = StringDecoder7.B("",
                                (byte) 104, 66);
                        encodedStringTable[12] = StringDecoder7.C("",
                                (byte) 104, 67);
                        break;
                    case 1:
                        encodedStringTable[0] = StringDecoder7.F("",
                                (byte) 104, 70);
                        encodedStringTable[1] = StringDecoder7.D("",
                                (byte) 104, 68);
                        encodedStringTable[2] = StringDecoder7.C("",
                                (byte) 104, 67);
                        encodedStringTable[3] = StringDecoder7.C("",
                                (byte) 104, 67);
                        encodedStringTable[4] = StringDecoder7.B("",
                                (byte) 104, 66);
                        encodedStringTable[5] = StringDecoder7.D("",
                                (byte) 104, 68);
                        encodedStringTable[6] = StringDecoder7.D("",
                                (byte) 104, 68);
                        encodedStringTable[7] = StringDecoder7.B("",
                                (byte) 104, 66);
                        encodedStringTable[8] = StringDecoder7.E("",
                                (byte) 104, 69);
                        encodedStringTable[9] = StringDecoder7.A("",
                                (byte) 104, 65);
                        encodedStringTable[10] = StringDecoder7.E("",
                                (byte) 104, 69);
                        encodedStringTable[11] = StringDecoder7.F("",
                                (byte) 104, 70);
                        encodedStringTable[12] = StringDecoder7.E("",
                                (byte) 104, 69);
                        break;
                    case 2:
                        encodedStringTable[0] = StringDecoder7.F("",
                                (byte) 104, 70);
                        break;
                    case 4:
                        encodedStringTable[0] = StringDecoder7.B("",
                                (byte) 104, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String applyTokenCodes(String input, boolean allowAltSection) {
        return input != null && !input.isEmpty()
                ? (allowAltSection ? tokenPatternColored : tokenPatternPlain).matcher(input)
                        .replaceAll(linkTokenReplacement(tokenReplacementIndex, tokenReplacementKey))
                : input;
    }

    public static String capitalizeFirst(String input) {
        if (input != null && !input.isEmpty()) {
            char[] chars = input.toCharArray();
            // skips leading spaces and color codes, then upper-cases the first visible character
            scan: for (int index = capitalizeStart; index < chars.length; index++) {
                switch (chars[index]) {
                    case ' ':
                        break;
                    case '#':
                        {
                            int i = index + hexCodeLength;
                            if (chars.length < i + hexMinExtra) {
                                break;
                            }
                            for (int j = index + hexDigitsOffset; j < i; j++) {
                                char c = chars[j];
                                if (linkCapitalizeHexCharset(hexCharsIndex, hexCharsKeyA ^ hexCharsKeyB).indexOf(c)
                                        == hexCharsNotFound) {
                                    chars[j] = Character.toUpperCase(chars[j]);
                                    break scan;
                                }
                            }
                            index += 6;
                            break;
                        }
                    case '&':
                    case '\u00a7':
                        {
                            if (chars.length < index + codeMinLength) {
                                break;
                            }
                            char c = chars[index + codeCharOffset];
                            if (c == resetCodeChar) {
                                break;
                            }
                            if (linkCapitalizeCodeCharset(formatCharsIndex & formatCharsMask, formatCharsKey).indexOf(c)
                                    > formatNotFound) {
                                index++;
                                break;
                            }
                            chars[index + upperCharOffset] = Character.toUpperCase(c);
                            break scan;
                        }
                    default:
                        chars[index] = Character.toUpperCase(chars[index]);
                        break scan;
                }
            }
            return new String(chars);
        }
        return input;
    }

    public static String normalizePlainCodes(String input) {
        return applyPlainTokenCodes(stripPlainCodes(input));
    }

    public static String applyPlainTokenCodes(String input) {
        return applyTokenCodes(input, plainTokenFlag != 0);
    }

    public static String translateAltC(String input) {
        return replaceEscapes(input, (char) altEscapeChar, (char) altReplaceChar, altCodesFlag != 0, altHexFlag != 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkCipherTextA(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncryptedStringTable4.class, "", bootstrapType()),
                        null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkCipherTextB(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkStripPlainRegex(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkStripColoredRegex(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkTokenPlainRegex(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkTokenColoredRegex(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkStripReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkTagPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkHexCharset(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkCodeCharset(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkTokenReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkCapitalizeHexCharset(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkCapitalizeCodeCharset(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown on every use.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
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
