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

public class MessageFormatter {

    public static final String primaryText;
    public static final char ampersandChar;
    public static final String secondaryText;
    public static final char sectionChar;
    public static final char hashChar;
    private static final Pattern replacePattern;
    private static final Pattern replacePatternAlt;
    private static final Pattern groupPattern;
    private static final Pattern groupPatternAlt;

    // Lookup constants; the index values select entries of the encrypted string table.
    private static int replacementIndex = 0;
    private static long replacementKeyFirst = Long.reverse(-927273105319876046L);
    private static long replacementKeySecond = Long.reverse(-4467570830351532032L);
    private static int decodeMainFlag = 0;
    private static int normalizeIndex = 1;
    private static int normalizeMask = -1;
    private static long normalizeKey = Long.reverse(3540297725031655986L);
    private static int starFrom = '\u00a7';
    private static int starTo = '&';
    private static int starLowerFlag = 1;
    private static int starPrefixFlag = 1;
    private static int escapeFrom = '&';
    private static int escapeTo = '\u00a7';
    private static int escapeLowerFlag = 1;
    private static int escapePrefixFlag = 1;
    private static int codesFrom = '&';
    private static int codesTo = '\u00a7';
    private static int codesLowerFlag = 1;
    private static int codesPrefixFlag = 0;
    private static int hexFrom = '&';
    private static int hexTo = '\u00a7';
    private static int hexLowerFlag = 0;
    private static int hexPrefixFlag = 1;
    private static int bufferSlack = 32;
    private static int groupIndex = 1;
    private static int groupPrefixIndex = 2;
    private static int groupPrefixMask = -1;
    private static long groupPrefixKey = Long.reverse(3540297725031655986L);
    private static int firstDigit = 0;
    private static int firstSeparator = '\u00a7';
    private static int secondDigit = 1;
    private static int secondSeparator = '\u00a7';
    private static int thirdDigit = 2;
    private static int thirdSeparator = '\u00a7';
    private static int fourthDigit = 3;
    private static int fourthSeparator = '\u00a7';
    private static int fifthDigit = 4;
    private static int fifthSeparator = '\u00a7';
    private static int sixthDigit = 5;
    private static int markStart = 0;
    private static int markTailMargin = 1;
    private static int markNextOffset = 1;
    private static int markHexChar = '#';
    private static int markHexLength = 7;
    private static int markHexStart = 2;
    private static int markHexEnd = 7;
    private static int markHexDigitsIndex = 3;
    private static long markHexDigitsKey = Long.reverse(3540297725031655986L);
    private static int markHexDigitsMissing = -1;
    private static int markCodeCharsIndex = 4;
    private static long markCodeCharsKey = Long.reverse(3540297725031655986L);
    private static int markCodeCharsMissing = -1;
    private static int capStart = 0;
    private static int capCodeLength = 2;
    private static int capCodeOffset = 1;
    private static int capHexChar = '#';
    private static int capCodeCharsIndex = 5;
    private static long capCodeCharsKey = Long.reverse(3540297725031655986L);
    private static int capCodeCharsMissing = -1;
    private static int capUpperOffset = 1;
    private static int capHexLength = 7;
    private static int capHexMargin = 1;
    private static int capHexStart = 1;
    private static int capHexDigitsIndex = 6;
    private static long capHexDigitsKeyFirst = Long.reverse(-927273105319876046L);
    private static long capHexDigitsKeySecond = Long.reverse(-4467570830351532032L);
    private static int capHexDigitsMissing = -1;
    private static int primaryTextIndex = 7;
    private static int primaryTextMask = -1;
    private static long primaryTextKey = Long.reverse(3540297725031655986L);
    private static int ampersandCharCode = '&';
    private static int secondaryTextIndex = 8;
    private static long secondaryTextKeyFirst = Long.reverse(-927273105319876046L);
    private static long secondaryTextKeySecond = Long.reverse(-4467570830351532032L);
    private static int sectionCharCode = '\u00a7';
    private static int hashCharCode = '#';
    private static int replacePatternIndex = 9;
    private static long replacePatternKey = Long.reverse(3540297725031655986L);
    private static int replacePatternAltIndex = 10;
    private static long replacePatternAltKey = Long.reverse(3540297725031655986L);
    private static int groupPatternIndex = 11;
    private static int groupPatternMask = -1;
    private static long groupPatternKey = Long.reverse(3540297725031655986L);
    private static int groupPatternAltIndex = 12;
    private static int groupPatternAltMask = -1;
    private static long groupPatternAltKey = Long.reverse(3540297725031655986L);
    private static int decodeAltFlag = 0;
    private static long stringKeySeed;

    private static String[] encodedStrings = new String[13];
    private static String[] cachedStrings = new String[13];

    static {
        loadEncryptedStrings();
        primaryText = decodeSite0(primaryTextIndex & primaryTextMask, primaryTextKey);
        ampersandChar = (char) ampersandCharCode;
        secondaryText = decodeSite1(secondaryTextIndex, secondaryTextKeyFirst ^ secondaryTextKeySecond);
        sectionChar = (char) sectionCharCode;
        hashChar = (char) hashCharCode;
        replacePattern = Pattern.compile(decodeSite2(replacePatternIndex, replacePatternKey));
        replacePatternAlt = Pattern.compile(decodeSite3(replacePatternAltIndex, replacePatternAltKey));
        groupPattern = Pattern.compile(decodeSite4(groupPatternIndex & groupPatternMask, groupPatternKey));
        groupPatternAlt = Pattern.compile(decodeSite5(groupPatternAltIndex & groupPatternAltMask, groupPatternAltKey));
    }

    // Swaps the marker character before format codes and, when enabled, before '#' hex colors.
    private static String replaceMarked(String input, char check, char replacement, boolean checkLower, boolean checkPrefix) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        char[] chars = input.toCharArray();
        scan:
        for (int i = markStart; i < chars.length - markTailMargin; i++) {
            if (chars[i] == check) {
                char next = chars[i + markNextOffset];
                if (checkPrefix && next == markHexChar && chars.length > i + markHexLength) {
                    for (int j = i + markHexStart; j <= i + markHexEnd; j++) {
                        char x = chars[j];
                        if (decodeSite6(markHexDigitsIndex, markHexDigitsKey).indexOf(x) == markHexDigitsMissing) {
                            continue scan;
                        }
                    }
                    chars[i] = replacement;
                    i += 7;
                    continue;
                }
                if (checkLower && decodeSite7(markCodeCharsIndex, markCodeCharsKey).indexOf(next) > markCodeCharsMissing) {
                    chars[i] = replacement;
                    i++;
                    chars[i] = Character.toLowerCase(chars[i]);
                }
            }
        }
        return new String(chars);
    }

    public static String decodeMain(String s) {
        return normalizeMatches(s, decodeMainFlag != 0);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 28, 70), MessageFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 28, 70) + name + StringDecoder7.D("", (byte) 28, 68)
                    + type.toString(), e);
        }
    }

    public static String transformEscape(String s) {
        return replaceMarked(s, (char) escapeFrom, (char) escapeTo, escapeLowerFlag != 0, escapePrefixFlag != 0);
    }

    // Expands each matched group into the prefix followed by its first six characters, separated by section signs.
    public static String formatGroups(String s, boolean flag) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        Matcher matcher = (flag ? groupPatternAlt : groupPattern).matcher(s);
        StringBuffer stringBuffer = new StringBuffer(s.length() + bufferSlack);
        while (matcher.find()) {
            String str = matcher.group(groupIndex).toLowerCase(Locale.ROOT);
            String rep = decodeSite8(groupPrefixIndex & groupPrefixMask, groupPrefixKey) + str.charAt(firstDigit) + (char) firstSeparator
                    + str.charAt(secondDigit) + (char) secondSeparator + str.charAt(thirdDigit) + (char) thirdSeparator
                    + str.charAt(fourthDigit) + (char) fourthSeparator + str.charAt(fifthDigit) + (char) fifthSeparator
                    + str.charAt(sixthDigit);
            matcher.appendReplacement(stringBuffer, rep);
        }
        return matcher.appendTail(stringBuffer).toString();
    }

    public static String decodeAlt(String s) {
        return replaceWithPattern(s, decodeAltFlag != 0);
    }

    // Upper-cases the first character that is not a space or part of a format code.
    public static String capitalizeFirst(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        char[] chars = s.toCharArray();
        scan:
        for (int i = capStart; i < chars.length; i++) {
            switch (chars[i]) {
                case ' ':
                    break;
                case '#': {
                    int end = i + capHexLength;
                    if (chars.length < end + capHexMargin) {
                        break;
                    }
                    for (int j = i + capHexStart; j < end; j++) {
                        char x = chars[j];
                        if (decodeSite9(capHexDigitsIndex, capHexDigitsKeyFirst ^ capHexDigitsKeySecond).indexOf(x) == capHexDigitsMissing) {
                            chars[j] = Character.toUpperCase(chars[j]);
                            break scan;
                        }
                    }
                    i += 6;
                    break;
                }
                case '&':
                case '\u00A7': {
                    if (chars.length < i + capCodeLength) {
                        break;
                    }
                    char next = chars[i + capCodeOffset];
                    if (next == capHexChar) {
                        break;
                    }
                    if (decodeSite10(capCodeCharsIndex, capCodeCharsKey).indexOf(next) > capCodeCharsMissing) {
                        i++;
                        break;
                    }
                    chars[i + capUpperOffset] = Character.toUpperCase(next);
                    break scan;
                }
                default:
                    chars[i] = Character.toUpperCase(chars[i]);
                    break scan;
            }
        }
        return new String(chars);
    }

    public static String normalizeFlagged(String s, boolean flag) {
        return normalizeMatches(replaceWithPattern(s, flag), flag);
    }

    public static String normalizeMatches(String s, boolean flag) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return (flag ? groupPatternAlt : groupPattern).matcher(s).replaceAll(decodeSite11(normalizeIndex & normalizeMask, normalizeKey));
    }

    public static String transformStar(String s) {
        return replaceMarked(s, (char) starFrom, (char) starTo, starLowerFlag != 0, starPrefixFlag != 0);
    }

    public static String decodeChain(String s) {
        return decodeMain(decodeAlt(s));
    }

    public static String transformCodes(String s) {
        return replaceMarked(s, (char) codesFrom, (char) codesTo, codesLowerFlag != 0, codesPrefixFlag != 0);
    }

    public static String replaceWithPattern(String s, boolean flag) {
        return s == null || s.isEmpty() ? s : (flag ? replacePatternAlt : replacePattern).matcher(s).replaceAll(decodeSite12(replacementIndex, replacementKeyFirst ^ replacementKeySecond));
    }

    public static String transformHex(String s) {
        return replaceMarked(s, (char) hexFrom, (char) hexTo, hexLowerFlag != 0, hexPrefixFlag != 0);
    }

    // Decrypts the encrypted string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x43L ^ 0x3637cbd6a2678f96L;
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 69, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = 5500379281174660303L;
            long key = stringKeySeed ^ 0x3637cbd6a2678f96L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 1, 65);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 1, 68);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 1, 66);
                        encodedStrings[3] = StringDecoder7.B("",
                                (byte) 1, 66);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 1, 67);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 1, 69);
                        encodedStrings[6] = StringDecoder7.C("",
                                (byte) 1, 67);
                        encodedStrings[7] = StringDecoder7.A("",
                                (byte) 1, 65);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 1, 68);
                        encodedStrings[9] = StringDecoder7.D("",
                                (byte) 1, 68);
                        encodedStrings[10] = StringDecoder7.B("",
                                (byte) 1, 66);
                        encodedStrings[11] = StringDecoder7.E("",
                                (byte) 1, 69);
                        encodedStrings[12] = StringDecoder7.B("",
                                (byte) 1, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 1, 70);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 1, 66);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 1, 69);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 1, 69);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 1, 69);
                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 1, 68);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 1, 65);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 1, 67);
                        encodedStrings[8] = StringDecoder7.E("",
                                (byte) 1, 69);
                        encodedStrings[9] = StringDecoder7.F("",
                                (byte) 1, 70);
                        encodedStrings[10] = StringDecoder7.B("",
                                (byte) 1, 66);
                        encodedStrings[11] = StringDecoder7.C("",
                                (byte) 1, 67);
                        encodedStrings[12] = StringDecoder7.E("",
                                (byte) 1, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 1, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 1, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        Object _cellValue = CallSiteLinker.cells.get(1);
        Object linked;
        if (_cellValue == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(MessageFormatter.class, "", lookupType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(1, null, ex);
            }
        } else {
            linked = _cellValue;
        }

        return (MethodHandle) ((CallSiteLinker) linked).get();
    }

    private static String decodeSite0(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(0);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(0, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decodeSite1(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(2);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(2, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite2(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(3);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(3, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite3(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(4);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(4, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite4(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(5);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(5, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite5(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(6);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(6, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite6(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(7);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(7, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite7(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(8);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(8, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite8(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(9);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(9, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite9(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(10);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(10, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite10(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(11);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(11, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite11(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(12);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(12, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite12(int site, long key) {
        Object _cellValue = CallSiteLinker.cells.get(13);
        Object cell;
        if (_cellValue == null) {
            try {
                cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(13, null, ex);
            }
        } else {
            cell = _cellValue;
        }

        Object linked = cell;

        try {
            return (String) ((CallSite) ((CallSiteLinker) linked).get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object made = handle.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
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

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (!(handle.type().parameterCount() < 2) && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }

                error.initCause(ex.getCause() == null ? ex : ex.getCause());
                return error;
            }
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
