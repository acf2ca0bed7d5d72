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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileSizeFormatter {

    private static long seedOne;
    private static long maskOne;
    private static long seedThree;
    private static long cipherKey;
    private static int labelIndexFour;
    private static int formatSeed;
    private static int decryptCacheSize;
    private static int labelMaskB;
    private static int labelCount;
    private static int labelSeedA;
    private static int zeroLabelSeed;
    private static long xorKeyF;
    private static long xorKeyB;
    private static final String zeroLabel;
    private static long xorKeyA;
    private static double logBaseSeed;
    private static int encryptedCount;
    private static long seedFour;
    private static int charSetSeed = Integer.reverse(0);
    private static long seedSix;
    private static int labelSeedC;
    private static final String[] unitNames;
    private static final String unitLabel;
    private static double ratioFactor;
    private static long xorKeyE;
    private static int labelIndexTwo;
    private static int labelIndexZero;
    private static int labelMaskA;
    private static int loopStart;
    private static int labelSeedD;
    private static int truthyFlag;
    private static long xorKeyC = Long.reverse(4490262658710781805L);
    private static String[] encryptedStrings;
    private static int falseFlag;
    private static long suffixKey;
    private static int nameSeedSix;
    private static int labelIndexOne;
    private static int labelMaskC;
    private static int missingIndex;
    private static long xorKeyD = Long.reverse(8070450532247928832L);
    private static int labelMaskD;
    private static final double logBase;
    private static double powerBase;
    private static final DecimalFormat decimalFormat;
    private static int labelSeedE;
    private static String[] decryptCache;
    private static int labelIndexThree;
    private static int unitSeed;
    private static final double[] powerTable;
    private static long seedTwo;
    private static long maskTwo;
    private static long seedFive;

    static {
        missingIndex = Integer.reverse(-1);
        truthyFlag = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
        falseFlag = Integer.reverse(0);
        ratioFactor = Double.longBitsToDouble(Long.reverse(39426L));
        zeroLabelSeed = 8 >>> 227 | 8 << ~227 + 1;
        xorKeyA = Long.reverse(4490262658710781805L);
        xorKeyB = Long.reverse(8070450532247928832L);
        unitSeed = (32 >>> 196 | 32 << -196) & ~0;
        suffixKey = Long.reverse(5643184163317628781L);
        decryptCacheSize = Integer.reverse(-805306368);
        encryptedCount = 11534336 >>> 212 | 11534336 << -212;
        labelSeedC = (402653184 >>> 123 | 402653184 << ~123 + 1) & ~0;
        seedFive = Long.reverse(5643184163317628781L);
        labelSeedA = 16777216 >>> 150 | 16777216 << -150;
        seedThree = Long.reverse(5643184163317628781L);
        formatSeed = (41943040 >>> 151 | 41943040 << -151) & ~0;
        seedSix = Long.reverse(5643184163317628781L);
        labelCount = Integer.reverse(-1610612736);
        labelIndexZero = Integer.reverse(0);
        labelMaskD = (1536 >>> 232 | 1536 << -232) & ~0;
        labelMaskC = Integer.reverse(-1);
        maskOne = Long.reverse(5643184163317628781L);
        labelIndexOne = (536870912 >>> 61 | 536870912 << -61) & ~0;
        labelSeedE = Integer.reverse(-536870912);
        maskTwo = Long.reverse(5643184163317628781L);
        labelIndexTwo = Integer.reverse(1073741824);
        labelMaskA = (2048 >>> 72 | 2048 << -72) & ~0;
        labelMaskB = -1 >>> 161 | -1 << -161;
        seedFour = Long.reverse(5643184163317628781L);
        labelIndexThree = (768 >>> 136 | 768 << ~136 + 1) & ~0;
        labelSeedD = Integer.reverse(-1879048192);
        xorKeyE = Long.reverse(4490262658710781805L);
        xorKeyF = Long.reverse(8070450532247928832L);
        labelIndexFour = 65536 >>> 110 | 65536 << -110;
        nameSeedSix = Integer.reverse(1342177280);
        seedOne = Long.reverse(4490262658710781805L);
        seedTwo = Long.reverse(8070450532247928832L);
        logBaseSeed = Double.longBitsToDouble(Long.reverse(2306L));
        loopStart = Integer.reverse(0);
        powerBase = Double.longBitsToDouble(Long.reverse(2306L));
        decryptCache = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        zeroLabel = linkZeroLabel(labelSeedC, seedFive);
        unitLabel = linkUnitLabel(labelSeedA, seedThree);
        decimalFormat = new DecimalFormat(linkDecimalPattern(formatSeed, seedSix));
        String[] names = new String[labelCount];
        names[labelIndexZero] = linkUnitName0(labelMaskD & labelMaskC, maskOne);
        names[labelIndexOne] = linkUnitName1(labelSeedE, maskTwo);
        names[labelIndexTwo] = linkUnitName2(labelMaskA & labelMaskB, seedFour);
        names[labelIndexThree] = linkUnitName3(labelSeedD, xorKeyE ^ xorKeyF);
        names[labelIndexFour] = linkUnitName4(nameSeedSix, seedOne ^ seedTwo);
        unitNames = names;
        logBase = Math.log10(logBaseSeed);
        powerTable = new double[unitNames.length];
        for (int i = loopStart; i < powerTable.length; i++) {
            powerTable[i] = Math.pow(powerBase, i);
        }
    }

    @Nullable
    public static Short parseShortOrNull(String input) {
        return parseShort(input, null);
    }

    // Decrypts the string at the given index once and caches it; linked by name from bootstrapCallSite
    private static String a(int index, long context) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long subKey = context ^ 0xeL ^ 0xac263f87398c976dL;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 9, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (subKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((subKey << j * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileSizeFormatter.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 63, 69), FileSizeFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 63, 67) + name + StringDecoder7.F("", (byte) 63, 70) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -5261307172373329284L;
            long encKey = cipherKey ^ 0xac263f87398c976dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((encKey << j * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int len = 1;
            for (int i = 0; i < len; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 77, 68);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 77, 65);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 77, 68);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 77, 68);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 77, 70);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 77, 65);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 77, 66);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 77, 69);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 77, 69);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 77, 70);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 77, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 77, 69);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 77, 68);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 77, 69);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 77, 65);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 77, 70);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 77, 69);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 77, 65);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 77, 66);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 77, 67);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 77, 69);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 77, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 77, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 77, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static Integer parseInteger(String input, Integer defaultValue) {
        try {
            return input == null ? defaultValue : Integer.valueOf(input);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double ratio(long dividend, long divisor) {
        return dividend * ratioFactor / divisor;
    }

    public static Double parseDouble(String input, Double defaultValue) {
        try {
            return input == null ? defaultValue : Double.valueOf(input);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Nullable
    public static Integer parseIntegerOrNull(String input) {
        return parseInteger(input, null);
    }

    @Nullable
    public static Long parseLongOrNull(String input) {
        return parseLong(input, null);
    }

    @Nullable
    public static Double parseDoubleOrNull(String input) {
        return parseDouble(input, null);
    }

    public static Long parseLong(String input, Long defaultValue) {
        try {
            return input == null ? defaultValue : Long.valueOf(input);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isUnitChar(char ch) {
        return linkUnitChars(charSetSeed, xorKeyC ^ xorKeyD).indexOf(ch) > missingIndex ? (truthyFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    public static String formatSize(long size) {
        if (size <= 0L) {
            return linkZeroSize(zeroLabelSeed, xorKeyA ^ xorKeyB);
        }
        int unitIndex = Math.min((int) (Math.log10(size) / logBase), unitNames.length - 1);
        double formattedSize = size / powerTable[unitIndex];
        return decimalFormat.format(formattedSize) + linkSizeSeparator(unitSeed, suffixKey) + unitNames[unitIndex];
    }

    public static Short parseShort(String input, Short defaultValue) {
        try {
            return input == null ? defaultValue : Short.valueOf(input);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkZeroLabel(int seed, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(FileSizeFormatter.class, "", bootstrapType()),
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

    private static String linkUnitLabel(int seed, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecimalPattern(int seed, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkUnitName0(int seed, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkUnitName1(int seed, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkUnitName2(int seed, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkUnitName3(int seed, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkUnitName4(int seed, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkUnitChars(int seed, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkZeroSize(int seed, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSizeSeparator(int seed, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on every use
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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
