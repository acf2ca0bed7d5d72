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

public class NumberFormatter {

    private static final int patternMask = Integer.reverse(0);
    private static final int patternMaskAll = Integer.reverse(-1);
    private static final long patternKey = Long.reverse(5722679636173799486L);
    private static final int digitMask = Integer.reverse(Integer.MIN_VALUE);
    private static final long digitKeyB = Long.reverse(-288230376151711744L);
    private static final long digitKeyA = Long.reverse(-5518305033742958530L);
    private static final int formatStartIndex = Integer.reverse(0);
    private static final int formatIndexOffset = (32 >>> 133 | 32 << ~133 + 1) & 0xFFFFFFFF;
    private static final int firstCharIndex = (0 >>> 0 | 0 << ~0 + 1);
    private static final int capitalizeIndex = Integer.reverse(0);
    private static final int placeholderStartIndex = Integer.reverse(0);
    private static final int placeholderOpenOffset = (1024 >>> 138 | 1024 << -138) & 0xFFFFFFFF;
    private static final int placeholderClose = Integer.reverse(-1107296256);
    private static final int placeholderOpenChar = Integer.reverse(-570425344);
    private static final int nameOffset = (16 >>> 228 | 16 << -228) & 0xFFFFFFFF;
    private static final int minCloseLength = Integer.reverse(1073741824);
    private static final int errorPrefixMask = (64 >>> 229 | 64 << -229);
    private static final long errorPrefixKeyB = Long.reverse(-288230376151711744L);
    private static final long errorPrefixKeyA = Long.reverse(-5518305033742958530L);
    private static final int errorMessageMask = Integer.reverse(-1073741824);
    private static final long errorMessageKeyB = Long.reverse(-288230376151711744L);
    private static final long errorMessageKeyA = Long.reverse(-5518305033742958530L);
    private static final int errorIndexMask = (536870912 >>> 155 | 536870912 << -155);
    private static final int errorIndexMaskAll = Integer.reverse(-1);
    private static final long errorIndexKey = Long.reverse(5722679636173799486L);
    private static final int hexPrefixMask = Integer.reverse(-1610612736);
    private static final int hexPrefixMaskAll = (-1 >>> 212 | -1 << ~212 + 1);
    private static final long hexPrefixKey = Long.reverse(5722679636173799486L);
    private static final int emptyRepeatMask = (96 >>> 196 | 96 << -196) & 0xFFFFFFFF;
    private static final int repeatMask = (-1 >>> 64 | -1 << -64) & 0xFFFFFFFF;
    private static final long emptyRepeatKey = Long.reverse(5722679636173799486L);
    private static final int repeatStartIndex = Integer.reverse(0);
    private static final int replaceStartIndex = 0 >>> 194 | 0 << ~194 + 1;
    private static final int notFoundIndex = Integer.reverse(-1);
    private static final int joinStartIndex = 0 >>> 101 | 0 << ~101 + 1;
    private static final int joinLastOffset = Integer.reverse(Integer.MIN_VALUE);
    private static final int separatorCode = Integer.reverse(-536870912);
    private static final long separatorKeyA = Long.reverse(-5518305033742958530L);
    private static final long separatorKeyB = Long.reverse(-288230376151711744L);
    private static final int cacheOffset = 4 >>> 66 | 4 << -66;
    private static final int ratioCount = (40 >>> 1 | 40 << ~1 + 1) & 0xFFFFFFFF;
    private static final int ratioCharMask = (67108864 >>> 23 | 67108864 << -23) & 0xFFFFFFFF;
    private static final long ratioCharKeyA = Long.reverse(-5518305033742958530L);
    private static final long ratioCharKeyB = Long.reverse(-288230376151711744L);
    private static final int proportionPrefixMask = (288 >>> 69 | 288 << ~69 + 1);
    private static final int proportionPrefixMaskAll = (-1 >>> 117 | -1 << ~117 + 1);
    private static final long proportionPrefixKey = Long.reverse(5722679636173799486L);
    private static final int proportionSeparatorMask = Integer.reverse(1342177280);
    private static final long proportionSeparatorKeyA = Long.reverse(-5518305033742958530L);
    private static final long proportionSeparatorKeyB = Long.reverse(-288230376151711744L);
    private static final double ratioScale = Double.longBitsToDouble(Long.reverse(39426L));
    private static final int threshold1 = Integer.reverse(671088640);
    private static final int tierCode1 = (12416 >>> 231 | 12416 << -231);
    private static final int threshold2 = Integer.reverse(335544320);
    private static final int tierCode2 = (209715200 >>> 54 | 209715200 << ~54 + 1);
    private static final int threshold3 = (251658240 >>> 150 | 251658240 << ~150 + 1);
    private static final int tierCode3 = Integer.reverse(1811939328);
    private static final int threshold4 = Integer.reverse(167772160);
    private static final int tierCode4 = Integer.reverse(-973078528);
    private static final int defaultTierCode = (52 >>> 96 | 52 << -96);
    private static final int barPrefixMask = (5632 >>> 169 | 5632 << -169);
    private static final long barPrefixKeyB = Long.reverse(-288230376151711744L);
    private static final long barPrefixKeyA = Long.reverse(-5518305033742958530L);
    private static final int barSeparatorMask = (402653184 >>> 25 | 402653184 << -25);
    private static final int barSeparatorMaskAll = (-1 >>> 202 | -1 << -202);
    private static final long barSeparatorKey = Long.reverse(5722679636173799486L);
    private static final int smallCacheSize = (10485760 >>> 213 | 10485760 << -213);
    private static final int formatPatternMask = Integer.reverse(-1342177280);
    private static final long formatPatternKey = Long.reverse(5722679636173799486L);

    // Encrypted string table, decrypted lazily by a(int, long)
    private static String[] encodedStrings = new String[Integer.reverse(1879048192)];
    private static long initKey = 8935706504524256973L;
    private static String[] decryptedCache = new String[114688 >>> 173 | 114688 << ~173 + 1];

    public static String toHexTag(int value) {
        return linkString1(hexPrefixMask & hexPrefixMaskAll, hexPrefixKey) + Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
    }

    static {
        initEncodedStrings();
    }

    private static final DecimalFormat[] formatCache = createFormats(smallCacheSize);

    private static DecimalFormat[] createFormats(int count) {
        DecimalFormat[] formats = new DecimalFormat[count];
        for (int index = formatStartIndex; index < count; index++) {
            formats[index] = createFormat(index + formatIndexOffset);
        }
        return formats;
    }

    public static String repeat(String input, int n) {
        if (n <= 0) return linkString2(emptyRepeatMask & repeatMask, emptyRepeatKey);

        int length = input.length();
        char[] repeated = new char[length * n];
        char[] inputChars = input.toCharArray();
        for (int index = repeatStartIndex; index < repeated.length; index++) {
            repeated[index] = inputChars[index % length];
        }
        return new String(repeated);
    }

    public static String replaceIgnoreCase(String input, String target, String replacement) {
        String lowerInput = input.toLowerCase();
        String lowerTarget = target.toLowerCase();
        int start = replaceStartIndex;
        StringBuilder result = new StringBuilder(input);
        int index;
        // positions found in lowerInput are shifted by the length change of earlier replacements
        int shift = 0;
        while ((index = lowerInput.indexOf(lowerTarget, start)) != notFoundIndex) {
            result.replace(index + shift, index + shift + lowerTarget.length(), replacement);
            shift += replacement.length() - lowerTarget.length();
            start = index + lowerTarget.length();
        }
        return result.toString();
    }

    private static final DecimalFormat plainFormat = new DecimalFormat(linkString0(formatPatternMask, formatPatternKey));

    public static String formatDouble(double value) {
        return plainFormat.format(value);
    }

    public static String formatRatio(double number, double total) {
        return formatProportion(number, total, ratioCount, linkString3(ratioCharMask, ratioCharKeyA ^ ratioCharKeyB));
    }

    public static String formatWithCache(double number, int decimalPlaces) {
        DecimalFormat format = decimalPlaces < cacheOffset || formatCache.length <= decimalPlaces ? createFormat(decimalPlaces)
                : formatCache[decimalPlaces - cacheOffset];
        return format.format(number);
    }

    public static String formatProportion(double number, double total, int missingChar, String validChar) {
        int validCharCount = (int) (number * missingChar / total);
        return (linkString6(proportionPrefixMask & proportionPrefixMaskAll, proportionPrefixKey) + repeat(validChar, validCharCount)
                + linkString7(proportionSeparatorMask, proportionSeparatorKeyA ^ proportionSeparatorKeyB) + repeat(validChar, missingChar - validCharCount));
    }

    public static String join(String... strings) {
        StringBuilder result = new StringBuilder();
        for (int index = joinStartIndex; index < strings.length; index++) {
            result.append(strings[index]);
            if (index != strings.length - joinLastOffset) {
                result.append(linkString8(separatorCode, separatorKeyA ^ separatorKeyB));
            }
        }
        return result.toString();
    }

    public static String formatLong(long value) {
        return plainFormat.format(value);
    }

    public static String capitalize(String word) {
        if (word.isEmpty()) return word;
        char[] wordChars = word.toCharArray();
        wordChars[firstCharIndex] = Character.toUpperCase(wordChars[capitalizeIndex]);
        return new String(wordChars);
    }

    public static String formatBar(double value, double total, int countChar, String validChar) {
        int tmp = (int) (value * ratioScale / total);
        int colorTierCode;
        if (tmp <= threshold1) {
            colorTierCode = tierCode1;
        } else if (tmp <= threshold2) {
            colorTierCode = tierCode2;
        } else if (tmp <= threshold3) {
            colorTierCode = tierCode3;
        } else if (tmp <= threshold4) {
            colorTierCode = tierCode4;
        } else {
            colorTierCode = defaultTierCode;
        }
        int validCharCount = (int) (value * countChar / total);
        return (linkString4(barPrefixMask, barPrefixKeyA ^ barPrefixKeyB) + (char) colorTierCode
                + repeat(validChar, validCharCount)
                + linkString5(barSeparatorMask & barSeparatorMaskAll, barSeparatorKey)
                + repeat(validChar, countChar - validCharCount));
    }

    private static DecimalFormat createFormat(int fractionDigits) {
        return new DecimalFormat(linkString9(patternMask & patternMaskAll, patternKey) + repeat(linkString10(digitMask, digitKeyA ^ digitKeyB), fractionDigits), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    public static String formatPlaceholders(String message, Object... args) {
        if (args == null || args.length <= 0) return message;
        int len = message.length();
        StringBuilder result = new StringBuilder(len);
        int index = placeholderStartIndex;
        outer: for (; index < len; index++) {
            char current = message.charAt(index);
            literal: {
                if (current == placeholderOpenChar) {
                    int end = index + placeholderOpenOffset;
                    while (end < len) {
                        char next = message.charAt(end);
                        if (next == placeholderClose) {
                            if (end - index < minCloseLength) {
                                break literal;
                            }
                            String name = message.substring(index + nameOffset, end);
                            Integer idx = IntParser.parseInteger(name);
                            if (idx == null) {
                                throw new IllegalArgumentException(linkString11(errorPrefixMask, errorPrefixKeyA ^ errorPrefixKeyB) + name + linkString12(errorMessageMask, errorMessageKeyA ^ errorMessageKeyB) + message + linkString13(errorIndexMask & errorIndexMaskAll, errorIndexKey) + index);
                            }
                            if (idx < args.length) {
                                result.append(args[idx]);
                                index += end - index;
                                continue outer;
                            }
                            break literal;
                        }
                        if (!IntParser.containsChar(next)) {
                            break literal;
                        }
                        end++;
                    }
                    // unterminated placeholder: copy the rest as it is
                    result.append(message.substring(index));
                    break;
                }
            }
            result.append(current);
        }
        return result.toString();
    }

    // Looked up by the name "a" from bootstrapLink, so the name must stay
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x3F;
        key ^= 0xEEC6086AD7388070L;
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 56, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0]=(byte)(key>>>56);for(int byteIndex=1;byteIndex<8;byteIndex++)keyBytes[byteIndex]=(byte)(key<<(byteIndex*8)>>>56);
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            byte[] decoded = Base64.getDecoder().decode(encodedStrings[idx]);
            decryptedCache[idx] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    private static void initEncodedStrings()  {
        try {
            long key = initKey;
            key ^= 0xEEC6086AD7388070L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0]=(byte)(key>>>56);for(int byteIndex=1;byteIndex<8;byteIndex++)keyBytes[byteIndex]=(byte)(key<<(byteIndex*8)>>>56);
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);

            int totalParts = 1, currentPart = 0;
            while(currentPart < totalParts) {
                switch(currentPart) {
                case 0:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                    encodedStrings[1] = StringDecoder7.F("", (byte) 6, 70);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 6, 68);
                    encodedStrings[3] = StringDecoder7.E("", (byte) 6, 69);
                    encodedStrings[4] = StringDecoder7.F("", (byte) 6, 70);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 6, 68);
                    encodedStrings[6] = StringDecoder7.E("", (byte) 6, 69);
                    encodedStrings[7] = StringDecoder7.C("", (byte) 6, 67);
                    encodedStrings[8] = StringDecoder7.A("", (byte) 6, 65);
                    encodedStrings[9] = StringDecoder7.C("", (byte) 6, 67);
                    encodedStrings[0xA] = StringDecoder7.D("", (byte) 6, 68);
                    encodedStrings[0xB] = StringDecoder7.B("", (byte) 6, 66);
                    encodedStrings[0xC] = StringDecoder7.D("", (byte) 6, 68);
                    encodedStrings[0xD] = StringDecoder7.F("", (byte) 6, 70);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                    encodedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
                    encodedStrings[2] = StringDecoder7.E("", (byte) 6, 69);
                    encodedStrings[3] = StringDecoder7.E("", (byte) 6, 69);
                    encodedStrings[4] = StringDecoder7.E("", (byte) 6, 69);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 6, 68);
                    encodedStrings[6] = StringDecoder7.A("", (byte) 6, 65);
                    encodedStrings[7] = StringDecoder7.D("", (byte) 6, 68);
                    encodedStrings[8] = StringDecoder7.E("", (byte) 6, 69);
                    encodedStrings[9] = StringDecoder7.C("", (byte) 6, 67);
                    encodedStrings[0xA] = StringDecoder7.B("", (byte) 6, 66);
                    encodedStrings[0xB] = StringDecoder7.B("", (byte) 6, 66);
                    encodedStrings[0xC] = StringDecoder7.F("", (byte) 6, 70);
                    encodedStrings[0xD] = StringDecoder7.D("", (byte) 6, 68);
                    break;
                }
                currentPart++;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Object bootstrapLink(MethodHandles.Lookup lookup, String name, MethodType type) {
        try { return new MutableCallSite(lookup.findStatic(NumberFormatter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 61, 66), NumberFormatter.class.getClassLoader())).asType(type)); }
        catch (Exception e) { throw new RuntimeException(StringDecoder7.E("", (byte) 61, 69) + name + StringDecoder7.E("", (byte) 61, 69) + type.toString(), e); }
    }

    private static String linkString0(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(0, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NumberFormatter.class, "", bootstrapType()), null); }
            catch (ReflectiveOperationException error) { cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error)); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(1, null, error); }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(2, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString2(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(3, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString3(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(4, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString4(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(5, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString5(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(6, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString6(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(7, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString7(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(8, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString8(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(9, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString9(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(10, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString10(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(11, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString11(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(12, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString12(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(13, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String linkString13(int mask, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try { cell = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError error) { cell = CallSiteLinkage.keep(14, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static final class CallSiteLinkage {

        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(15);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) throw error;
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
