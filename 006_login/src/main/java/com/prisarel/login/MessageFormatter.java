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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageFormatter {

    private static int colorCharX;
    private static int boundOffsetK;
    private static long colorCodesKey;
    private static int thirdDigitIndex;
    private static int hexDigitsId;
    private static long seedLong;
    private static int hexScanOffset;
    private static int keyD;
    private static int patternBId;
    private static int formatCodesNotFound;
    public static final char sectionChar;
    private static int capitalizeStart;
    private static int hexDigitNotFound;
    private static long patternBKey;
    private static int keyC;
    private static int patternAId;
    private static int resultNone;
    private static int unique;
    private static long hexScanKey;
    private static long keyF;
    private static int maskC;
    private static int Services = Integer.reverse(0);
    public static final String encodedPatternA;
    private static int hexScanNotFound;
    private static int async;
    private static final Pattern colorCodePattern;
    private static int keyE;
    private static long keyPartOne;
    private static int shiftC;
    private static int markerCodeOffset;
    private static int shiftD;
    private static int hexScanId;
    private static int tableSize;
    private static final Pattern colorCodeAltPattern;
    private static int altCharCode;
    private static long maskB;
    private static int maskD;
    private static long colorAltPatternKey;
    private static int hexDigitsEnd;
    private static int colorAltPatternId;
    private static int keyK;
    private static long hexDigitsMask;
    private static int specialCharCode;
    private static int shiftE;
    private static String[] decryptedCache;
    private static int formatCodesId;
    private static int hexDigitsStart;
    private static int allBits;
    private static int hexMarkerChar;
    private static int shiftA;
    private static int hexMinLength;
    private static long sizeA;
    private static int keyJ;
    private static long hexScanMask;
    private static int fifthSeparator;
    private static int keyI;
    private static int keyG;
    private static int hexPrefixChar;
    public static final char specialChar;
    private static int hexAltPatternId;
    private static int maskA;
    private static long colorPatternKey;
    private static int upperCaseOffset;
    private static long formatCodesKey;
    private static int hexPatternId;
    private static final Pattern hexPattern;
    private static long patternAKey;
    private static int codeOffset;
    private static long patternBMask;
    private static long hexAltPatternKey;
    private static long hexPatternKey;
    public static final char altChar;
    private static int colorCodesId;
    private static int timeout;
    private static int asyncBit;
    private static int sixthDigitIndex;
    private static int cooldown;
    private static long colorPatternMask;
    private static int patternAMask;
    private static int resultBlocked;
    private static int aliases = Integer.reverse(0);
    private static String[] encryptedTable;
    private static long hexDigitsKey;
    private static int cacheSize;
    private static int encodedSize;
    private static int markerStart;
    private static int keyL;
    private static long hexReplacementMask;
    private static int markerTailLength;
    private static int decodedSize;
    public static final String encodedPatternB;
    private static int codeMinLength;
    private static final Pattern hexAltPattern;
    private static long hexPatternMask;
    private static int flagOne;
    private static int fourthDigitIndex;
    private static int hexColorLength;
    private static int keyH;
    private static int colorPatternId;
    private static int token;
    private static int keyB;

    public static String translateLegacy(String text) {

        final char altColorCode = (char) asyncBit;
        final char colorCode = (char) maskC;
        final boolean altHex = maskD != 0;
        final boolean hex = keyB != 0;
        final String result = replaceMarkers(text, altColorCode, colorCode, altHex, hex);
        return result;
    }

    public static String applyPattern(String text, boolean hex) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        Pattern pattern = hex ? colorCodeAltPattern : colorCodePattern;
        final Matcher matcher = pattern.matcher(text);
        final String result = matcher.replaceAll(decodeString6(aliases, keyPartOne));
        return result;
    }

    public static String applyDefaultPattern(String text) {
        final boolean hex = Services != 0;
        final String result = applyPattern(text, hex);
        return result;
    }

    private static String replaceMarkers(String text,
                                         char altColorCode,
                                         char colorCode,
                                         boolean altHex,
                                         boolean hex) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        char[] charArray = text.toCharArray();
        int i = markerStart;

        main_loop:
        while (i < charArray.length - markerTailLength) {
            if (charArray[i] == altColorCode) {
                char c = charArray[i + markerCodeOffset];
                if (hex && c == hexMarkerChar && charArray.length > i + hexMinLength) {
                    int j = i + hexDigitsStart;
                    while (j <= i + hexDigitsEnd) {
                        final char chJ = charArray[j];
                        final String hexDigits = decodeString7(hexDigitsId, hexDigitsKey ^ hexDigitsMask);
                        if (hexDigits.indexOf(chJ) == hexDigitNotFound) {
                            ++i;
                            continue main_loop;
                        }
                        ++j;
                    }
                    charArray[i] = colorCode;
                    i += 7;
                    ++i;
                    continue;
                }

                if (altHex) {
                    final String colorCodes = decodeString8(colorCodesId, colorCodesKey);
                    if (colorCodes.indexOf(c) > token) {
                        charArray[i] = colorCode;
                        ++i;
                        charArray[i] = Character.toLowerCase(charArray[i]);
                    }
                }
            }
            ++i;
        }
        return new String(charArray);
    }

    public static String expandHexColors(String text, boolean altApplied) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        final Matcher matcher = (altApplied ? hexPattern : hexAltPattern).matcher(text);
        final StringBuffer sb = new StringBuffer(text.length() + shiftE);
        while (matcher.find()) {
            final String colorCode = matcher.group(keyJ).toLowerCase(Locale.ROOT);
            final String prefix = decodeString9(keyK, sizeA ^ keyF);
            final String replacement = prefix + colorCode.charAt(keyG) + (char) decodedSize
                    + colorCode.charAt(encodedSize) + (char) keyL + colorCode.charAt(thirdDigitIndex)
                    + (char) timeout + colorCode.charAt(fourthDigitIndex) + (char) unique
                    + colorCode.charAt(async) + (char) fifthSeparator + colorCode.charAt(sixthDigitIndex);
            matcher.appendReplacement(sb, replacement);
        }
        matcher.appendTail(sb);
        final String result = sb.toString();
        return result;
    }

    public static String formatAll(String text) {
        final String patterns = applyDefaultPattern(text);
        final String fallback = applyFallbackPattern(patterns);
        return fallback;
    }

    public static String capitalizeFirst(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        char[] chars = text.toCharArray();

        main_loop:
        for (int i = capitalizeStart; i < chars.length; ++i) {
            final char c = chars[i];
            switch (c) {
                case '&':
                case '§': {
                    if (chars.length < i + codeMinLength) {
                        break;
                    }
                    final char ch = chars[i + codeOffset];
                    if (ch == hexPrefixChar) {
                        break;
                    }
                    final String formatCodes = decodeString11(formatCodesId, formatCodesKey);
                    if (formatCodes.indexOf(ch) > formatCodesNotFound) {
                        ++i;
                        break;
                    }
                    chars[i + upperCaseOffset] = Character.toUpperCase(ch);
                    break main_loop;
                }
                case '#': {
                    final int end = i + boundOffsetK;
                    if (chars.length < end + hexColorLength) {
                        break;
                    }
                    for (int j = i + hexScanOffset; j < end; ++j) {
                        final char chK = chars[j];
                        final String hexDigits = decodeString10(hexScanId, hexScanKey ^ hexScanMask);
                        if (hexDigits.indexOf(chK) == hexScanNotFound) {
                            chars[j] = Character.toUpperCase(chars[j]);
                            break main_loop;
                        }
                    }
                    i += 6;
                    break;
                }
                case ' ': {
                    break;
                }
                default:
                    chars[i] = Character.toUpperCase(chars[i]);
                    break main_loop;
            }
        }
        final String result = new String(chars);
        return result;
    }

    public static String applyFallbackPattern(String text) {
        final String result = applyPatternRegex(text, cooldown != 0);
        return result;
    }

    public static String replaceMarkersAlt(String text) {
        final char altColorCode = (char) resultNone;
        final char colorCode = (char) resultBlocked;
        final boolean altHex = shiftA != 0;
        final boolean hex = keyC != 0;
        final String result = replaceMarkers(text, altColorCode, colorCode, altHex, hex);
        return result;
    }

    public static String applyPatterns(String text, boolean hex) {
        final String tempText = applyPattern(text, hex);
        final String result = applyPatternRegex(tempText, hex);
        return result;
    }

    public static String applyPatternRegex(String text, boolean hex) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        Pattern pattern = hex ? hexPattern : hexAltPattern;
        final Matcher matcher = pattern.matcher(text);
        final String result = matcher.replaceAll(decodeString12(maskA, maskB ^ hexReplacementMask));
        return result;
    }

    public static String replaceSpecialMarkers(String text) {
        final char altColorCode = (char) flagOne;
        final char colorCode = (char) keyH;
        final boolean altHex = keyI != 0;
        final boolean hex = shiftC != 0;
        final String result = replaceMarkers(text, altColorCode, colorCode, altHex, hex);
        return result;
    }

    // Decrypts and caches an entry of the encrypted table; looked up by the name "a" in bootstrapMethod.
    private static String a(int index, long k) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k ^= 0x72L;
        k ^= 0xa4a2aa3b43c33f1L;

        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory factory;
            try {
                final String cipherAlgo = new String(new byte[]{}, StandardCharsets.UTF_8);
                c = Cipher.getInstance(cipherAlgo);
                final String factoryAlgo = new String(new byte[]{}, StandardCharsets.UTF_8);
                factory = SecretKeyFactory.getInstance(factoryAlgo);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 33, 70));
            }
            final byte[] bytes = new byte[8];
            bytes[0] = (byte) (k >>> 56);
            int j = 1;
            while (j < 8) {
                final int n = j * 8;
                final long k2 = k << n >>> 56;
                bytes[j] = (byte) k2;
                ++j;
            }
            final SecretKey key = factory.generateSecret(new DESKeySpec(bytes));
            final byte[] data = new byte[8];
            c.init(2, key, new IvParameterSpec(data));
            final byte[] doFinal =
                    c.doFinal(Base64.getDecoder().decode(encryptedTable[index]));
            decryptedCache[index] = new String(doFinal, StandardCharsets.UTF_8);
        }
        final String result = decryptedCache[index];
        return result;
    }

    public static String replaceTertiary(String text) {
        final char altColorCode = (char) keyD;
        final char colorCode = (char) shiftD;
        final boolean altHex = allBits != 0;
        final boolean hex = keyE != 0;
        final String result = replaceMarkers(text, altColorCode, colorCode, altHex, hex);
        return result;
    }

    // Links a string call site to the decryption method.
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            final MethodHandle target = lookup.findStatic(MessageFormatter.class, new String(new byte[]{97},
                    StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 24, 69), MessageFormatter.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 24, 65) + name +
                    StringDecoder7.C("", (byte) 24, 67) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            seedLong = -4991690154394515252L;
            final long k = seedLong ^ 0xa4a2aa3b43c33f1L;

            final String cipherAlgo = new String(new byte[]{}, StandardCharsets.UTF_8);
            final Cipher c = Cipher.getInstance(cipherAlgo);
            final String factoryAlgo = new String(new byte[]{}, StandardCharsets.UTF_8);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(factoryAlgo);

            final byte[] bytes = new byte[8];

            bytes[0] = (byte) (k >>> 56);

            int i = 1;
            while (i < 8) {
                final long shifted = k << i * 8 >>> 56;
                bytes[i] = (byte) shifted;
                ++i;
            }
            final SecretKey key = factory.generateSecret(new DESKeySpec(bytes));

            final byte[] iv = new byte[8];

            c.init(2, key, new IvParameterSpec(iv));

            int arraySize = 1;
            fori:
            for (int j = 0; j < arraySize; ++j) {
                switch (j) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[2] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[3] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[4] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[5] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[6] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[7] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[8] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[9] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[10] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[11] = StringDecoder7.B("", (byte) 73, 66);
                        final String e = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[12] = e;
                        continue fori;
                    case 1:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[1] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[2] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[3] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[4] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[5] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[6] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[7] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[8] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[9] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[10] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[11] = StringDecoder7.B("", (byte) 73, 66);
                        final String s = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[12] = s;
                        continue fori;
                    case 2:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 73, 66);
                        continue fori;
                    case 4:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 73, 68);
                        continue fori;
                    default:
                        continue fori;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(MessageFormatter.class, "", bootstrapType()
                ), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, (Object) null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, (Object) null, error);
            }
        }

        Object handle = linked.get();
        return (MethodHandle) handle;
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType type = MethodType.methodType(Object.class, parameters);
        return type;
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        MethodType type = MethodType.methodType(String.class, parameters);
        return type;
    }

    private static String decodeString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, (Object) null, error);
            }
        }

        Object target = linked.get();

        try {
            return (String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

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
                } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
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
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        keyPartOne = Long.reverse(9011704460722806109L);
        cooldown = 0 >>> 99 | 0 << ~99 + 1;
        maskA = Integer.reverse(Integer.MIN_VALUE);
        maskB = Long.reverse(3679442501916138845L);
        hexReplacementMask = Long.reverse(5620492334958379008L);
        asyncBit = Integer.reverse(-452984832);
        maskC = Integer.reverse(1677721600);
        maskD = Integer.reverse(Integer.MIN_VALUE);
        keyB = Integer.reverse(Integer.MIN_VALUE);
        resultNone = 79691776 >>> 213 | 79691776 << -213;
        resultBlocked = (2736128 >>> 110 | 2736128 << -110) & ~0;
        shiftA = 67108864 >>> 58 | 67108864 << -58;
        keyC = Integer.reverse(Integer.MIN_VALUE);
        flagOne = Integer.reverse(1677721600);
        keyH = (342016 >>> 75 | 342016 << -75) & ~0;
        keyI = 512 >>> 201 | 512 << -201;
        shiftC = Integer.reverse(0);
        keyD = (1610612738 >>> 92 | 1610612738 << ~92 + 1) & ~0;
        shiftD = Integer.reverse(-452984832);
        allBits = (0 >>> 229 | 0 << -229) & ~0;
        keyE = (4 >>> 2 | 4 << ~2 + 1) & ~0;
        shiftE = (65536 >>> 43 | 65536 << ~43 + 1) & ~0;
        keyJ = (262144 >>> 50 | 262144 << -50) & ~0;
        keyK = Integer.reverse(1073741824);
        sizeA = Long.reverse(3679442501916138845L);
        keyF = Long.reverse(5620492334958379008L);
        keyG = (0 >>> 50 | 0 << ~50 + 1) & ~0;
        decodedSize = (171008 >>> 106 | 171008 << -106) & ~0;
        encodedSize = (1 >>> 0 | 1 << -0) & ~0;
        keyL = 85504 >>> 9 | 85504 << ~9 + 1;
        thirdDigitIndex = Integer.reverse(1073741824);
        timeout = (10688 >>> 6 | 10688 << ~6 + 1) & ~0;
        fourthDigitIndex = 24 >>> 67 | 24 << ~67 + 1;
        unique = Integer.reverse(-452984832);
        async = 262144 >>> 240 | 262144 << ~240 + 1;
        fifthSeparator = 1308622849 >>> 153 | 1308622849 << -153;
        sixthDigitIndex = Integer.reverse(-1610612736);
        markerStart = Integer.reverse(0);
        markerTailLength = (524288 >>> 211 | 524288 << ~211 + 1) & ~0;
        markerCodeOffset = Integer.reverse(Integer.MIN_VALUE);
        hexMarkerChar = 18350080 >>> 179 | 18350080 << -179;
        hexMinLength = 58720256 >>> 183 | 58720256 << -183;
        hexDigitsStart = Integer.reverse(1073741824);
        hexDigitsEnd = (896 >>> 135 | 896 << -135) & ~0;
        hexDigitsId = Integer.reverse(-1073741824);
        hexDigitsKey = Long.reverse(3679442501916138845L);
        hexDigitsMask = Long.reverse(5620492334958379008L);
        hexDigitNotFound = -1 >>> 254 | -1 << ~254 + 1;
        colorCodesId = Integer.reverse(536870912);
        colorCodesKey = Long.reverse(9011704460722806109L);
        token = -1 >>> 17 | -1 << -17;
        capitalizeStart = Integer.reverse(0);
        codeMinLength = (4 >>> 1 | 4 << -1) & ~0;
        codeOffset = 16 >>> 4 | 16 << -4;
        hexPrefixChar = Integer.reverse(-1006632960);
        formatCodesId = Integer.reverse(-1610612736);
        formatCodesKey = Long.reverse(9011704460722806109L);
        formatCodesNotFound = Integer.reverse(-1);
        upperCaseOffset = (16 >>> 100 | 16 << -100) & ~0;
        boundOffsetK = Integer.reverse(-536870912);
        hexColorLength = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;
        hexScanOffset = 2 >>> 97 | 2 << -97;
        hexScanId = (3145728 >>> 211 | 3145728 << ~211 + 1) & ~0;
        hexScanKey = Long.reverse(3679442501916138845L);
        hexScanMask = Long.reverse(5620492334958379008L);
        hexScanNotFound = -1 >>> 164 | -1 << ~164 + 1;
        cacheSize = Integer.reverse(-1342177280);
        tableSize = Integer.reverse(-1342177280);
        patternAId = 939524096 >>> 155 | 939524096 << -155;
        patternAMask = -1 >>> 208 | -1 << -208;
        patternAKey = Long.reverse(9011704460722806109L);
        altCharCode = Integer.reverse(-452984832);
        colorCharX = Integer.reverse(1677721600);
        patternBId = 32768 >>> 108 | 32768 << -108;
        patternBKey = Long.reverse(3679442501916138845L);
        patternBMask = Long.reverse(5620492334958379008L);
        specialCharCode = Integer.reverse(-1006632960);
        colorPatternId = Integer.reverse(-1879048192);
        colorPatternKey = Long.reverse(3679442501916138845L);
        colorPatternMask = Long.reverse(5620492334958379008L);
        colorAltPatternId = 327680 >>> 79 | 327680 << ~79 + 1;
        colorAltPatternKey = Long.reverse(9011704460722806109L);
        hexAltPatternId = Integer.reverse(-805306368);
        hexAltPatternKey = Long.reverse(9011704460722806109L);
        hexPatternId = -1073741824 >>> 220 | -1073741824 << ~220 + 1;
        hexPatternKey = Long.reverse(3679442501916138845L);
        hexPatternMask = Long.reverse(5620492334958379008L);
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initStrings();
        encodedPatternA = decodeString0(patternAId & patternAMask, patternAKey);
        altChar = (char) altCharCode;
        sectionChar = (char) colorCharX;
        encodedPatternB = decodeString1(patternBId, patternBKey ^ patternBMask);
        specialChar = (char) specialCharCode;
        colorCodePattern = Pattern.compile(decodeString2(colorPatternId, colorPatternKey ^ colorPatternMask));
        colorCodeAltPattern = Pattern.compile(decodeString3(colorAltPatternId, colorAltPatternKey));
        hexAltPattern = Pattern.compile(decodeString4(hexAltPatternId, hexAltPatternKey));
        hexPattern = Pattern.compile(decodeString5(hexPatternId, hexPatternKey ^ hexPatternMask));
    }
}
