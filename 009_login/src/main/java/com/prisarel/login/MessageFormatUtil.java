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

public class MessageFormatUtil {
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static final DecimalFormat[] decimalFormats;
    private static final DecimalFormat longFormat;
    private static double progressRatio;
    private static int decimalFormatCount;
    private static int encryptedCount;
    private static int decimalFormatBase;
    private static int progressBarWidth;
    private static long cipherKeyA;
    private static long cipherKeyB;
    private static long patternKeyB;
    private static int formatIndexOffset;
    private static int progressBarRangeE;
    private static int patternIndexD;
    private static long patternSuffixKey;
    private static long patternSeparatorKey;
    private static long patternSeparatorKey2;
    private static long patternPrefixKey;
    private static int patternSeparatorInt;
    private static long patternKeyC;
    private static int siteIndexSixteen;
    private static long patternKeyD;
    private static int progressBarMaskA;
    private static int progressBarMaskB;
    private static int progressBarMaskC;
    private static int progressBarMaskD;
    private static int progressBarMaskE;
    private static long cipherKeyC;
    private static long cipherKeyE;
    private static long cipherKeyD;
    private static long cipherKeyG;
    private static long cipherKeyH;
    private static long cipherKeyI;
    private static long cipherKeyJ;
    private static int bracketMaskA;
    private static int progressBarCharBase;
    private static int progressBarCharC;
    private static int progressBarCharD;
    private static int progressBarRangeA;
    private static int progressBarRangeB;
    private static int progressBarRangeC;
    private static int progressBarRangeD;
    private static int progressBarIndexBase;
    private static int firstCharIndex;
    private static int firstCharIndexSecond;
    private static int zeroBase = Integer.reverse(0);
    private static int joinStartIndex;
    private static int joinLastIndex;
    private static int repeatStartIndex;
    private static int searchStartIndex;
    private static int indexOfMissing;
    private static int maskFormatD;
    private static int maskFormatE;
    private static int maskFormatA;
    private static int maskFormatC;
    private static long maskFormatF;
    private static long maskFormatB;
    private static long exceptionMaskB;
    private static int hexMaskC;
    private static long hexMaskB;
    private static long cipherKeyF;
    private static int hexMaskD;
    private static int hexMaskE;
    private static long hexPrefixKey;
    private static int hexMaskH;
    private static int hexMaskA;
    private static long hexMaskF;
    private static int hexMaskG;
    private static int encryptedStringsCount;
    private static int exceptionMaskA;
    private static int placeholderOpen;
    private static int placeholderClose;
    private static int loopStartIndexC;
    private static int loopStartIndexB;
    private static int loopStartIndex;
    private static int joinKeyA;
    private static int minNameLength;
    private static int nameStartOffset;
    private static int nameOffset;

    public static String buildProgressBar(double current, double max, int width, String string) {
        int chart = (int) ((current * progressRatio) / max);
        int progress;
        if (chart <= progressBarIndexBase) {
            progress = progressBarCharBase;
        } else if (chart <= progressBarRangeB) {
            progress = progressBarRangeA;
        } else if (chart <= progressBarMaskC) {
            progress = progressBarMaskB;
        } else if (chart <= progressBarCharC) {
            progress = progressBarRangeC;
        } else {
            progress = progressBarRangeD;
        }
        int completed = (int) ((current * width) / max);
        return linkedString1(patternIndexD, patternKeyC) + (char) progress + repeatString(string, completed) + linkedString2(progressBarCharD & progressBarMaskD, patternKeyD) + repeatString(string, width - completed);
    }

    public static String hexTag(int i) {
        return linkedString3(hexMaskG & hexMaskE, hexPrefixKey) + Integer.toHexString(i).toUpperCase(Locale.ENGLISH);
    }

    public static String formatWithDecimalFormat(double d, int places) {
        DecimalFormat decimalFormat = places < decimalFormatBase || decimalFormats.length <= places ? createDecimalFormat(places) : decimalFormats[places - decimalFormatBase];
        return decimalFormat.format(d);
    }

    private static DecimalFormat createDecimalFormat(int places) {
        return new DecimalFormat(linkedString10(zeroBase, cipherKeyA ^ cipherKeyB) + repeatString(linkedString11(patternSeparatorInt, patternSeparatorKey ^ patternSeparatorKey2), places), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    public static String buildDefaultProgressBar(double current, double max) {
        return buildScaledProgressBar(current, max, progressBarWidth, linkedString12(progressBarMaskA, cipherKeyH ^ cipherKeyE));
    }

    public static String buildScaledProgressBar(double current, double max, int length, String s) {
        int completed = (int) ((current * length) / max);
        return linkedString4(progressBarMaskE & bracketMaskA, patternPrefixKey) + repeatString(s, completed) + linkedString5(progressBarRangeE, patternKeyB) + repeatString(s, length - completed);
    }

    public static String formatPlaceholders(String format, Object... objects) {
        if (objects != null && objects.length > 0) {
            int len = format.length();
            StringBuilder sb = new StringBuilder(len);

            outer:
            for (int i = loopStartIndex; i < len; ++i) {
                char c = format.charAt(i);
                placeholder:
                {
                    if (c == placeholderOpen) {
                        for (int j = i + nameOffset; j < len; ++j) {
                            char next = format.charAt(j);
                            if (next == placeholderClose) {
                                if (j - i >= minNameLength) {
                                    String name = format.substring(i + nameStartOffset, j);
                                    Integer index = CharacterChecker.tryParseInt(name);
                                    if (index == null) {
                                        throw new IllegalArgumentException(linkedString13(exceptionMaskA, exceptionMaskB) + name + linkedString14(hexMaskH & hexMaskA, hexMaskF) + format
                                                + linkedString15(hexMaskC, cipherKeyF ^ hexMaskB) + i);
                                    }
                                    if (index.intValue() < objects.length) {
                                        sb.append(objects[index.intValue()]);
                                        i += j - i;
                                        continue outer;
                                    }
                                }
                                break placeholder;
                            }

                            if (!CharacterChecker.isDelimiter(next)) {
                                break placeholder;
                            }
                        }
                        // Unterminated placeholder: copy the rest unchanged.
                        sb.append(format.substring(i));
                        break outer;
                    }
                }

                sb.append(c);
            }

            return sb.toString();
        } else {
            return format;
        }
    }

    public static String repeatString(String string, int value) {
        if (value <= 0) {
            return linkedString6(hexMaskD, cipherKeyI ^ cipherKeyD);
        } else {
            int l = string.length();
            int times = l * value;
            char[] chars = new char[times];
            char[] c = string.toCharArray();

            for(int i = repeatStartIndex; i < times; ++i) {
                chars[i] = c[i % l];
            }

            return new String(chars);
        }
    }

    public static String joinWithSeparator(String... words) {
        StringBuilder builder = new StringBuilder();

        for(int i = joinStartIndex; i < words.length; ++i) {
            builder.append(words[i]);
            if (i != words.length - joinLastIndex) {
                builder.append(linkedString7(joinKeyA, cipherKeyG ^ cipherKeyC));
            }
        }

        return builder.toString();
    }

    public static String capitalize(String word) {
        if (word.isEmpty()) {
            return word;
        } else {
            char[] chars = word.toCharArray();
            chars[firstCharIndex] = Character.toUpperCase(chars[firstCharIndexSecond]);
            return new String(chars);
        }
    }

    public static String capitalizeWords(String text) {
        if (text.isEmpty()) {
            return text;
        } else {
            String[] words = text.split(linkedString8(maskFormatC & maskFormatA, maskFormatF));
            if (words.length == 0) {
                return text;
            } else {
                for(int i = loopStartIndexB; i < words.length; ++i) {
                    words[i] = capitalize(words[i]);
                }

                return String.join(linkedString9(maskFormatE & maskFormatD, maskFormatB), words);
            }
        }
    }

    public static String replaceIgnoreCase(String string, String toReplace, String replacement) {
        String lowerCase = string.toLowerCase();
        String replaceLowerCase = toReplace.toLowerCase();
        int i = searchStartIndex;
        // Shift between positions in the original string and in the builder.
        int offset = 0;
        StringBuilder sb = new StringBuilder(string);

        int i2;
        while((i2 = lowerCase.indexOf(replaceLowerCase, i)) != indexOfMissing) {
            sb.replace(i2 + offset, i2 + offset + replaceLowerCase.length(), replacement);
            offset += replacement.length() - replaceLowerCase.length();
            i = i2 + replaceLowerCase.length();
        }

        return sb.toString();
    }

    public static String formatDouble(double d) {
        return longFormat.format(d);
    }

    public static String formatLong(long l) {
        return longFormat.format(l);
    }

    static {
        cipherKeyA = Long.reverse(-3849949538004573617L);
        cipherKeyB = Long.reverse(-3602879701896396800L);
        patternSeparatorInt = Integer.reverse(Integer.MIN_VALUE);
        patternSeparatorKey = Long.reverse(-3849949538004573617L);
        patternSeparatorKey2 = Long.reverse(-3602879701896396800L);
        loopStartIndexC = Integer.reverse(0);
        formatIndexOffset = (524288 >>> 211) | (524288 << -211);
        firstCharIndex = (0 >>> 56) | (0 << -56 & -1);
        firstCharIndexSecond = Integer.reverse(0);
        maskFormatC = Integer.reverse(1073741824);
        maskFormatA = (-1 >>> 84) | (-1 << -84);
        maskFormatF = Long.reverse(329390916195246671L);
        loopStartIndexB = Integer.reverse(0);
        maskFormatE = Integer.reverse(-1073741824);
        maskFormatD = Integer.reverse(-1);
        maskFormatB = Long.reverse(329390916195246671L);
        loopStartIndex = Integer.reverse(0);
        placeholderOpen = Integer.reverse(-570425344);
        nameOffset = (2097152 >>> 213) | (2097152 << -213 & -1);
        placeholderClose = (1000 >>> 35) | (1000 << -35);
        minNameLength = (67108864 >>> 217) | (67108864 << -217 & -1);
        nameStartOffset = Integer.reverse(Integer.MIN_VALUE);
        exceptionMaskA = (4194304 >>> 244) | (4194304 << -244 & -1);
        exceptionMaskB = Long.reverse(329390916195246671L);
        hexMaskH = Integer.reverse(-1610612736);
        hexMaskA = Integer.reverse(-1);
        hexMaskF = Long.reverse(329390916195246671L);
        hexMaskC = Integer.reverse(1610612736);
        cipherKeyF = Long.reverse(-3849949538004573617L);
        hexMaskB = Long.reverse(-3602879701896396800L);
        hexMaskG = Integer.reverse(-536870912);
        hexMaskE = (-1 >>> 104) | (-1 << -104);
        hexPrefixKey = Long.reverse(329390916195246671L);
        hexMaskD = Integer.reverse(268435456);
        cipherKeyI = Long.reverse(-3849949538004573617L);
        cipherKeyD = Long.reverse(-3602879701896396800L);
        repeatStartIndex = (0 >>> 98) | (0 << -98 & -1);
        searchStartIndex = (0 >>> 209) | (0 << -209 & -1);
        indexOfMissing = (-1 >>> 102) | (-1 << -102 & -1);
        joinStartIndex = (0 >>> 44) | (0 << -44 & -1);
        joinLastIndex = Integer.reverse(Integer.MIN_VALUE);
        joinKeyA = Integer.reverse(-1879048192);
        cipherKeyG = Long.reverse(-3849949538004573617L);
        cipherKeyC = Long.reverse(-3602879701896396800L);
        decimalFormatBase = (32768 >>> 79) | (32768 << -79);
        progressBarWidth = (5120 >>> 40) | (5120 << -40 & -1);
        progressBarMaskA = (671088640 >>> 26) | (671088640 << -26 & -1);
        cipherKeyH = Long.reverse(-3849949538004573617L);
        cipherKeyE = Long.reverse(-3602879701896396800L);
        progressBarMaskE = (738197504 >>> 250) | (738197504 << -250 & -1);
        bracketMaskA = (-1 >>> 92) | (-1 << -92);
        patternPrefixKey = Long.reverse(329390916195246671L);
        progressBarRangeE = Integer.reverse(805306368);
        patternKeyB = Long.reverse(329390916195246671L);
        progressRatio = Double.longBitsToDouble(Long.reverse(39426L));
        progressBarIndexBase = Integer.reverse(671088640);
        progressBarCharBase = Integer.reverse(-2046820352);
        progressBarRangeB = (20971520 >>> 147) | (20971520 << -147 & -1);
        progressBarRangeA = (-939524096 >>> 250) | (-939524096 << -250);
        progressBarMaskC = (61440 >>> 234) | (61440 << -234 & -1);
        progressBarMaskB = (7077888 >>> 113) | (7077888 << -113 & -1);
        progressBarCharC = Integer.reverse(167772160);
        progressBarRangeC = (415236096 >>> 214) | (415236096 << -214 & -1);
        progressBarRangeD = Integer.reverse(738197504);
        patternIndexD = Integer.reverse(-1342177280);
        patternKeyC = Long.reverse(329390916195246671L);
        progressBarCharD = (3670016 >>> 114) | (3670016 << -114 & -1);
        progressBarMaskD = (-1 >>> 192) | (-1 << -192 & -1);
        patternKeyD = Long.reverse(329390916195246671L);
        encryptedCount = (8 >>> 95) | (8 << -95 & -1);
        encryptedStringsCount = Integer.reverse(134217728);
        decimalFormatCount = (40 >>> 35) | (40 << -35 & -1);
        siteIndexSixteen = (1966080 >>> 177) | (1966080 << -177 & -1);
        patternSuffixKey = Long.reverse(329390916195246671L);
        decryptedCache = new String[encryptedCount];
        encryptedStrings = new String[encryptedStringsCount];
        initEncryptedStrings();
        decimalFormats = createDecimalFormats(decimalFormatCount);
        longFormat = new DecimalFormat(linkedString0(siteIndexSixteen, patternSuffixKey));
    }

    // Bootstrap of the string call sites; links them to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageFormatUtil.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 107, 68), MessageFormatUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67) + name + StringDecoder7.B("", (byte) 107, 66) + type.toString(), e);
        }
    }

    private static DecimalFormat[] createDecimalFormats(int places) {
        DecimalFormat[] formats = new DecimalFormat[places];

        for(int i = loopStartIndexC; i < places; ++i) {
            formats[i] = createDecimalFormat(i + formatIndexOffset);
        }

        return formats;
    }

    // Found by its name from the bootstrap method, so the name has to stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = key ^ 0x73L ^ 0x96a08ab5f14f35d3L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptionKey << (i * 8) >>> 56);
            }
            IvParameterSpec IV = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), IV);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyJ = -988698375625094829L;
            long key = cipherKeyJ ^ 0x96a08ab5f14f35d3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int decoderType = 1;
            for (int decoderCase = 0; decoderCase < decoderType; decoderCase++) {
                switch (decoderCase) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 77, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 77, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 77, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                        MethodHandles.lookup().findStatic(MessageFormatUtil.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    // Lazily resolved call sites and bootstrap handle, one cell each.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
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
                Object result = bootstrap.invokeWithArguments(arguments);
                if (result instanceof CallSite) {
                    CallSite site = (CallSite)result;
                    if (site.getTarget().type().equals(arguments[2])) {
                        return result;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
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

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
