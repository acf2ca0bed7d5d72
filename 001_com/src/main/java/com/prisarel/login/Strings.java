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

public class Strings {

    private static int decryptJTarget;
    private static int firstSeparator;
    private static final Pattern codesPatternRn;
    public static final char codeChar;
    private static long formatKey;
    private static int decryptRStyle;
    private static int hexLength;
    private static long replaceCodesKeyMask;
    private static int decryptNPipe;
    private static int codesPatternRnIndexMask;
    public static final String prefixText;
    private static int hexCodeTextIndex;
    private static int codeLength;
    private static int hexCodeNotFound;
    private static long hexCodeKey;
    private static int hexMarker;
    private static int transformTailMargin;
    private static long mapPatternKey;
    private static int nextCharOffset;
    private static int decryptJStyle;
    private static long prefixTextKey;
    private static long prefixTextAKeyMask;
    private static int fourthSeparator;
    private static int hexCodeTail;
    private static int hexGroup;
    private static int decryptVPipe;
    private static int hexCodeMarker;
    private static long prefixTextAKey;
    private static int decryptRTarget;
    private static final Pattern hexPattern;
    private static int decodeFlag = 0 >>> 10 | 0 << ~10 + 1;
    public static final char hexChar;
    private static int hexDigitsEnd;
    private static int stringCount;
    private static int fourthDigitIndex;
    private static long hexPrefixKeyMask;
    private static int hexCharValue;
    private static int secondSeparator;
    private static long codesKey;
    private static long prefixTextKeyMask;
    private static long codesPatternKey;
    private static int secondDigitIndex;
    private static long replaceCodesKey;
    private static int decryptVReplacement;
    private static int decryptNStyle;
    private static int codesTextIndex;
    private static int decryptVTarget;
    private static int encryptedCount;
    private static int replaceCodesTextIndex = Integer.reverse(0);
    private static int decryptRReplacement;
    private static String[] decryptedStrings;
    private static int hexDigitsTextIndex;
    private static int bufferExtra;
    private static int prefixTextIndex;
    private static int hexPatternRnIndex;
    private static int codesPatternIndex;
    private static int hexCodeIndexMask;
    private static int decryptJPipe;
    public static final char altCodeChar;
    private static long hexPatternRnKey;
    private static int codeCharValue;
    private static int firstDigitIndex;
    private static int mapPatternTextIndex;
    private static int decryptNTarget;
    private static long cipherSeed;
    private static long hexDigitsKey;
    private static long codesPatternRnKey;
    private static int mapPatternIndexMask;
    private static int fifthDigitIndex;
    private static int thirdSeparator;
    private static long hexPatternRnKeyMask;
    private static String[] encryptedStringTable;
    private static int codesNotFound;
    private static int altCodeCharValue;
    private static int decryptRPipe;
    private static long codesPatternKeyMask;
    private static int codeValueOffset;
    private static int sixthDigitIndex;
    private static int hexPrefixTextIndex;
    private static int hexCodeLength;
    private static long hexPrefixKey;
    private static int prefixTextAIndex;
    private static int codeUpperOffset;
    private static final Pattern codesPattern;
    private static int decryptVStyle;
    private static long hexDigitsKeyMask;
    private static int thirdDigitIndex;
    private static int fifthSeparator;
    private static final Pattern hexPatternRn;
    private static int hexCodeDigitsStart;
    private static int hexDigitsStart;
    private static int transformStart;
    private static long hexPatternKey;
    private static int decryptJReplacement;
    private static long hexPatternKeyMask;
    private static int mapAllFlag;
    private static int formatTextIndex;
    private static int hexPatternIndex;
    private static int capitalizeStart;
    public static final String prefixTextA;
    private static int hexDigitNotFound;
    private static int formatNotFound;
    private static int codesPatternRnIndex;
    private static int decryptNReplacement;

    static {
        replaceCodesKey = Long.reverse(8319720118192887787L);
        replaceCodesKeyMask = Long.reverse(-1729382256910270464L);
        mapAllFlag = Integer.reverse(0);
        mapPatternTextIndex = Integer.reverse(Integer.MIN_VALUE);
        mapPatternIndexMask = Integer.reverse(-1);
        mapPatternKey = Long.reverse(-7244720193999546389L);
        decryptJTarget = Integer.reverse(-452984832);
        decryptJReplacement = 152 >>> 66 | 152 << -66;
        decryptJPipe = Integer.reverse(Integer.MIN_VALUE);
        decryptJStyle = Integer.reverse(Integer.MIN_VALUE);
        decryptNTarget = Integer.reverse(1677721600);
        decryptNReplacement = 42752 >>> 40 | 42752 << -40;
        decryptNPipe = Integer.reverse(Integer.MIN_VALUE);
        decryptNStyle = Integer.reverse(Integer.MIN_VALUE);
        decryptRTarget = (9961472 >>> 18 | 9961472 << ~18 + 1) & ~0;
        decryptRReplacement = (334 >>> 161 | 334 << -161) & ~0;
        decryptRPipe = (4194304 >>> 214 | 4194304 << -214) & ~0;
        decryptRStyle = (0 >>> 241 | 0 << -241) & ~0;
        decryptVTarget = Integer.reverse(1677721600);
        decryptVReplacement = Integer.reverse(-452984832);
        decryptVPipe = (0 >>> 140 | 0 << ~140 + 1) & ~0;
        decryptVStyle = (32 >>> 165 | 32 << -165) & ~0;
        bufferExtra = Integer.reverse(67108864);
        hexGroup = Integer.reverse(Integer.MIN_VALUE);
        hexPrefixTextIndex = Integer.reverse(1073741824);
        hexPrefixKey = Long.reverse(8319720118192887787L);
        hexPrefixKeyMask = Long.reverse(-1729382256910270464L);
        firstDigitIndex = 0 >>> 226 | 0 << -226;
        firstSeparator = (85504 >>> 105 | 85504 << ~105 + 1) & ~0;
        secondDigitIndex = 2 >>> 97 | 2 << ~97 + 1;
        secondSeparator = 10688 >>> 230 | 10688 << -230;
        thirdDigitIndex = Integer.reverse(1073741824);
        thirdSeparator = Integer.reverse(-452984832);
        fourthDigitIndex = (48 >>> 36 | 48 << ~36 + 1) & ~0;
        fourthSeparator = (2736128 >>> 110 | 2736128 << -110) & ~0;
        fifthDigitIndex = (268435456 >>> 90 | 268435456 << ~90 + 1) & ~0;
        fifthSeparator = (87556096 >>> 83 | 87556096 << ~83 + 1) & ~0;
        sixthDigitIndex = Integer.reverse(-1610612736);
        transformStart = Integer.reverse(0);
        transformTailMargin = Integer.reverse(Integer.MIN_VALUE);
        nextCharOffset = 33554432 >>> 25 | 33554432 << ~25 + 1;
        hexMarker = Integer.reverse(-1006632960);
        hexLength = (939524096 >>> 59 | 939524096 << -59) & ~0;
        hexDigitsStart = (8192 >>> 140 | 8192 << ~140 + 1) & ~0;
        hexDigitsEnd = 3584 >>> 73 | 3584 << ~73 + 1;
        hexDigitsTextIndex = Integer.reverse(-1073741824);
        hexDigitsKey = Long.reverse(8319720118192887787L);
        hexDigitsKeyMask = Long.reverse(-1729382256910270464L);
        hexDigitNotFound = (-1 >>> 82 | -1 << ~82 + 1) & ~0;
        codesTextIndex = Integer.reverse(536870912);
        codesKey = Long.reverse(-7244720193999546389L);
        codesNotFound = Integer.reverse(-1);
        capitalizeStart = (0 >>> 192 | 0 << ~192 + 1) & ~0;
        codeLength = 67108864 >>> 57 | 67108864 << ~57 + 1;
        codeValueOffset = Integer.reverse(Integer.MIN_VALUE);
        hexCodeMarker = 73400320 >>> 21 | 73400320 << -21;
        formatTextIndex = (163840 >>> 175 | 163840 << ~175 + 1) & ~0;
        formatKey = Long.reverse(-7244720193999546389L);
        formatNotFound = -1 >>> 39 | -1 << ~39 + 1;
        codeUpperOffset = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
        hexCodeLength = Integer.reverse(-536870912);
        hexCodeTail = (1 >>> 128 | 1 << -128) & ~0;
        hexCodeDigitsStart = 1 >>> 96 | 1 << ~96 + 1;
        hexCodeTextIndex = Integer.reverse(1610612736);
        hexCodeIndexMask = -1 >>> 0 | -1 << ~0 + 1;
        hexCodeKey = Long.reverse(-7244720193999546389L);
        hexCodeNotFound = Integer.reverse(-1);
        stringCount = (13631488 >>> 180 | 13631488 << ~180 + 1) & ~0;
        encryptedCount = Integer.reverse(-1342177280);
        altCodeCharValue = Integer.reverse(1677721600);
        codeCharValue = Integer.reverse(-452984832);
        hexCharValue = Integer.reverse(-1006632960);
        prefixTextAIndex = Integer.reverse(-536870912);
        prefixTextAKey = Long.reverse(8319720118192887787L);
        prefixTextAKeyMask = Long.reverse(-1729382256910270464L);
        prefixTextIndex = 8 >>> 96 | 8 << ~96 + 1;
        prefixTextKey = Long.reverse(8319720118192887787L);
        prefixTextKeyMask = Long.reverse(-1729382256910270464L);
        codesPatternIndex = Integer.reverse(-1879048192);
        codesPatternKey = Long.reverse(8319720118192887787L);
        codesPatternKeyMask = Long.reverse(-1729382256910270464L);
        codesPatternRnIndex = (40960 >>> 44 | 40960 << ~44 + 1) & ~0;
        codesPatternRnIndexMask = (-1 >>> 26 | -1 << -26) & ~0;
        codesPatternRnKey = Long.reverse(-7244720193999546389L);
        hexPatternIndex = (5767168 >>> 147 | 5767168 << ~147 + 1) & ~0;
        hexPatternKey = Long.reverse(8319720118192887787L);
        hexPatternKeyMask = Long.reverse(-1729382256910270464L);
        hexPatternRnIndex = (393216 >>> 15 | 393216 << ~15 + 1) & ~0;
        hexPatternRnKey = Long.reverse(8319720118192887787L);
        hexPatternRnKeyMask = Long.reverse(-1729382256910270464L);
        decryptedStrings = new String[stringCount];
        encryptedStringTable = new String[encryptedCount];
        initTables();
        altCodeChar = (char) altCodeCharValue;
        codeChar = (char) codeCharValue;
        hexChar = (char) hexCharValue;
        prefixTextA = linkText0(prefixTextAIndex, prefixTextAKey ^ prefixTextAKeyMask);
        prefixText = linkText1(prefixTextIndex, prefixTextKey ^ prefixTextKeyMask);
        codesPattern = Pattern.compile(linkText2(codesPatternIndex, codesPatternKey ^ codesPatternKeyMask));
        codesPatternRn = Pattern.compile(linkText3(codesPatternRnIndex & codesPatternRnIndexMask, codesPatternRnKey));
        hexPattern = Pattern.compile(linkText4(hexPatternIndex, hexPatternKey ^ hexPatternKeyMask));
        hexPatternRn = Pattern.compile(linkText5(hexPatternRnIndex, hexPatternRnKey ^ hexPatternRnKeyMask));
    }

    public static String decode(String text) {
        return replaceCodes(text, decodeFlag != 0);
    }

    // Rewrites every hex match as the decoded prefix followed by its six lower-cased digits, each after a separator.
    public static String lowerGroups(String text, boolean acceptRn) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Matcher matcher = (acceptRn ? hexPatternRn : hexPattern).matcher(text);
        StringBuffer buffer = new StringBuffer(text.length() + bufferExtra);
        while (matcher.find()) {
            String target = matcher.group(hexGroup).toLowerCase(Locale.ROOT);
            matcher.appendReplacement(buffer, linkText6(hexPrefixTextIndex, hexPrefixKey ^ hexPrefixKeyMask)
                    + target.charAt(firstDigitIndex) + (char) firstSeparator + target.charAt(secondDigitIndex)
                    + (char) secondSeparator + target.charAt(thirdDigitIndex) + (char) thirdSeparator
                    + target.charAt(fourthDigitIndex) + (char) fourthSeparator + target.charAt(fifthDigitIndex)
                    + (char) fifthSeparator + target.charAt(sixthDigitIndex));
        }
        return matcher.appendTail(buffer).toString();
    }

    public static String decryptV(String text) {
        return transformChars(text, (char) decryptVTarget, (char) decryptVReplacement, decryptVPipe != 0,
                decryptVStyle != 0);
    }

    public static String mapPattern(String text, boolean acceptRn) {
        return text == null || text.isEmpty() ? text : (acceptRn ?
                hexPatternRn
                : hexPattern).matcher(text)
                .replaceAll(linkText7(mapPatternTextIndex & mapPatternIndexMask, mapPatternKey));
    }

    // Decrypts and caches a table entry; the bootstrap method looks this method up by the name "a".
    private static String a(int slot, long keyNum) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyNum ^= 0x17L ^ 0xd4ea4f5f44daf0d3L;
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[] {},
                                StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] {},
                                StandardCharsets.UTF_8));
            } catch (Exception nsae) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 84, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyNum >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyNum << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[slot] = new String(cipher
                    .doFinal(Base64.getDecoder().decode(encryptedStringTable[slot])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    public static String decryptN(String text) {
        return transformChars(text, (char) decryptNTarget, (char) decryptNReplacement, decryptNPipe != 0,
                decryptNStyle != 0);
    }

    public static String decryptR(String text) {
        return transformChars(text, (char) decryptRTarget, (char) decryptRReplacement, decryptRPipe != 0,
                decryptRStyle != 0);
    }

    public static String decodeAll(String text) {
        return mapAll(decode(text));
    }

    public static String mapAll(String text) {
        return mapPattern(text, mapAllFlag != 0);
    }

    public static String decryptJ(String text) {
        return transformChars(text, (char) decryptJTarget, (char) decryptJReplacement, decryptJPipe != 0,
                decryptJStyle != 0);
    }

    public static String decodePipeline(String text, boolean acceptRn) {
        return mapPattern(replaceCodes(text, acceptRn), acceptRn);
    }

    // Upper-cases the first character that is not a space or part of a code or hex sequence.
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        char[] chars = text.toCharArray();
        loop: for (int i = capitalizeStart; i < chars.length; i++) {
            char c = chars[i];
            switch (c) {
                case '§':
                case '&':
                    if (chars.length < i + codeLength) {
                        break;
                    }

                    char next = chars[i + codeValueOffset];
                    if (next == hexCodeMarker) {
                        break;
                    }

                    if (linkText12(formatTextIndex, formatKey)
                            .indexOf(next) > formatNotFound) {
                        i++;
                        break;
                    }

                    chars[i + codeUpperOffset] = Character.toUpperCase(next);
                    break loop;
                case '#':
                    if (chars.length < i + hexCodeLength) {
                        break;
                    }

                    for (int j = i + hexCodeDigitsStart; j < i + hexCodeLength; j++) {
                        char ch = chars[j];
                        if (linkText11(hexCodeTextIndex & hexCodeIndexMask, hexCodeKey)
                            .indexOf(ch) == hexCodeNotFound) {
                            chars[j] = Character.toUpperCase(chars[j]);
                            break loop;
                        }
                    }
                    i += 6;
                    break;
                case ' ':
                    break;
                default:
                    chars[i] = Character.toUpperCase(chars[i]);
                    break loop;
            }
        }
        return new String(chars);
    }

    private static void initTables() {
        try {
            Strings.cipherSeed = -2888089647342571826L;
            long keyNumber = cipherSeed ^ 0xd4ea4f5f44daf0d3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyNumber >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyNumber << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int jobs = 1;
            for (int job = 0; job < jobs; job++) {
                switch (job) {
                    case 0:
                        encryptedStringTable[0] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStringTable[1] = StringDecoder7.A("", (byte) 90,
                                65);
                        encryptedStringTable[2] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStringTable[3] = StringDecoder7.D("",
                                (byte) 90, 68);
                        encryptedStringTable[4] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encryptedStringTable[5] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStringTable[6] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encryptedStringTable[7] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStringTable[8] = StringDecoder7.D("",
                                (byte) 90, 68);
                        encryptedStringTable[9] = StringDecoder7.C("", (byte) 90,
                                67);
                        encryptedStringTable[10] = StringDecoder7.F("", (byte) 90,
                                70);
                        encryptedStringTable[11] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStringTable[12] = StringDecoder7.F("",
                                (byte) 90, 70);
                        break;
                    case 1: {
                        encryptedStringTable[0] = StringDecoder7.D("",
                                (byte) 90, 68);
                        encryptedStringTable[1] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encryptedStringTable[2] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStringTable[3] = StringDecoder7.A("", (byte) 90,
                                65);
                        encryptedStringTable[4] = StringDecoder7.A("", (byte) 90,
                                65);
                        encryptedStringTable[5] = StringDecoder7.B("", (byte) 90,
                                66);
                        encryptedStringTable[6] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStringTable[7] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStringTable[8] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encryptedStringTable[9] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encryptedStringTable[10] = StringDecoder7.B("",
                                (byte) 90, 66);
                        encryptedStringTable[11] = StringDecoder7.D("",
                                (byte) 90, 68);
                        encryptedStringTable[12] = StringDecoder7.D("",
                                (byte) 90, 68);
                        break;
                    }
                    case 2: {
                        encryptedStringTable[0] = StringDecoder7.F("",
                                (byte) 90, 70);
                        break;
                    }
                    case 4: {
                        encryptedStringTable[0] = StringDecoder7.C("",
                                (byte) 90, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup type, String caller,
                                    MethodType methodType) {
        try {
            return new MutableCallSite(type.findStatic(Strings.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 124, 66),
                            Strings.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception cnfe) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 124, 69) + caller
                            + StringDecoder7.C("", (byte) 124, 67) + methodType.toString(),
                    cnfe);
        }
    }

    // Swaps the target char for the replacement before a recognised code or, when enabled, a hex sequence.
    private static String transformChars(String text, char targetChar, char replacement, boolean pipe,
            boolean style) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        char[] chars = text.toCharArray();
        for (int i = transformStart; i < chars.length - transformTailMargin; i++) {
            char c = chars[i];
            if (c == targetChar) {
                char next = chars[i + nextCharOffset];
                if (style && next == hexMarker && chars.length > i + hexLength) {
                    boolean valid = true;
                    for (int j = i + hexDigitsStart; j <= i + hexDigitsEnd; j++) {
                        char valid1 = chars[j];
                        if (linkText8(hexDigitsTextIndex, hexDigitsKey ^ hexDigitsKeyMask).indexOf(valid1) == hexDigitNotFound) {
                            valid = false;
                            break;
                        }
                    }
                    if (valid) {
                        chars[i] = replacement;
                        i += 7;
                    }
                } else if (pipe && linkText9(codesTextIndex, codesKey).indexOf(next) > codesNotFound) {
                    chars[i] = replacement;
                    i++;
                    chars[i] = Character.toLowerCase(chars[i]);
                }
            }
        }
        return new String(chars);
    }

    public static String replaceCodes(String text, boolean acceptRn) {
        return text == null || text.isEmpty() ? text : (acceptRn ? codesPatternRn : codesPattern).matcher(text)
                .replaceAll(linkText10(replaceCodesTextIndex, replaceCodesKey ^ replaceCodesKeyMask));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable $) throws T {
        throw (T) $;
    }

    // Each linkText method links its call site once through the bootstrap method and then invokes it.
    private static String linkText0(int index, long key) {
        Cs linked = Cs.cells.get(0);
        if (linked == null) {
            try {
                linked = Cs.keep(0, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Cs linked = Cs.cells.get(1);
        if (linked == null) {
            try {
                linked = Cs.keep(1,
                        MethodHandles.lookup()
                        .findStatic(Strings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Cs.keep(1, null, Cs.failure(error));
            } catch (LinkageError error) {
                linked = Cs.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkTextType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkText1(int index, long key) {
        Cs linked = Cs.cells.get(2);
        if (linked == null) {
            try {
                linked = Cs.keep(2, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText2(int index, long key) {
        Cs linked = Cs.cells.get(3);
        if (linked == null) {
            try {
                linked = Cs.keep(3, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText3(int index, long key) {
        Cs linked = Cs.cells.get(4);
        if (linked == null) {
            try {
                linked = Cs.keep(4, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText4(int index, long key) {
        Cs linked = Cs.cells.get(5);
        if (linked == null) {
            try {
                linked = Cs.keep(5, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText5(int index, long key) {
        Cs linked = Cs.cells.get(6);
        if (linked == null) {
            try {
                linked = Cs.keep(6, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText6(int index, long key) {
        Cs linked = Cs.cells.get(7);
        if (linked == null) {
            try {
                linked = Cs.keep(7, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText7(int index, long key) {
        Cs linked = Cs.cells.get(8);
        if (linked == null) {
            try {
                linked = Cs.keep(8, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText8(int index, long key) {
        Cs linked = Cs.cells.get(9);
        if (linked == null) {
            try {
                linked = Cs.keep(9, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText9(int index, long key) {
        Cs linked = Cs.cells.get(10);
        if (linked == null) {
            try {
                linked = Cs.keep(10, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText10(int index, long key) {
        Cs linked = Cs.cells.get(11);
        if (linked == null) {
            try {
                linked = Cs.keep(11, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText11(int index, long key) {
        Cs linked = Cs.cells.get(12);
        if (linked == null) {
            try {
                linked = Cs.keep(12, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    private static String linkText12(int index, long key) {
        Cs linked = Cs.cells.get(13);
        if (linked == null) {
            try {
                linked = Cs.keep(13, Cs.site(bootstrapHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError error) {
                linked = Cs.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cs.pass(thrown);
        }
    }

    // Holds each linked call site, or the error raised while linking it.
    private static final class Cs {
        static final AtomicReferenceArray<Cs> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Cs(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }

        static Cs keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Cs(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error; return value;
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
