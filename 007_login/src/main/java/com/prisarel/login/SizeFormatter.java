package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SizeFormatter {

    private static final double logBase;
    private static double logSeed;
    private static double powerBase;
    private static final String[] unitNames;
    private static final String sizePattern;
    private static final String separatorLabel;
    private static final DecimalFormat sizeFormatter;
    private static final double[] unitPowers;
    private static int defaultStart;
    private static int sizeSeedI;
    private static long zeroLabelSeed;
    private static int separatorSeedA;
    private static long keySeedJ;
    private static int separatorSeedH;
    private static int patternSeedA;
    private static int patternSeedQ;
    private static int keySeedAg;
    private static int labelSeedZ;
    private static int countSeedX;
    private static long longSeedD;
    private static long suffixSeedM;
    private static int labelSeedAi;
    private static int zeroSeedA;
    private static int suffixSeedHigh;
    private static int keySeedAc;
    private static long keySeedAa;
    private static int unitSeedS;
    private static long patternSeedW;
    private static int delimiterMask;
    private static int labelSeedAl;
    private static long patternSeedR;
    private static long keySeedAb;
    private static int keySeedAk;
    private static int labelSeedAo;
    private static int firstIndex;
    private static long patternSeedHigh;
    private static int delimiterFlag;
    private static long suffixSeedN;
    private static int separatorSeedN;
    private static int delimiterIndex;
    private static int delimiterSeedA4 = 0 >>> 128 | 0 << ~128 + 1;
    private static long labelSeedAm;
    private static int encodedSize;
    private static long unitSeedHigh;
    private static long labelSeedP;
    private static double ratioFactor;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int keySeedAd;
    private static long cipherKeySeed;
    private static int encodedOffset;
    private static long keySeedAe;
    private static long keySeedAf;

    static {
        separatorSeedA = (-1 >>> 71 | (-1 << ~71 + 1)) & ~0;
        longSeedD = Long.reverse(-1675069113560924712L);
        delimiterIndex = -1 >>> 86 | (-1 << -86);
        delimiterMask = Integer.reverse(-2147483648);
        delimiterFlag = 0 >>> 54 | (0 << -54);
        ratioFactor = Double.longBitsToDouble(Long.reverse(39426L));
        sizeSeedI = (2097152 >>> 53 | (2097152 << -53));
        zeroSeedA = Integer.reverse(-1);
        zeroLabelSeed = Long.reverse(-1675069113560924712L);
        suffixSeedHigh = Integer.reverse(1073741824);
        suffixSeedM = Long.reverse(-5854409567760745000L);
        suffixSeedN = Long.reverse(5044031582654955520L);
        encodedSize = Integer.reverse(-805306368);
        encodedOffset = (92274688 >>> 151 | (92274688 << -151)) & ~0;
        patternSeedQ = Integer.reverse(-1073741824);
        patternSeedR = Long.reverse(-1675069113560924712L);
        unitSeedS = (1073741824 >>> 156 | (1073741824 << ~156 + 1)) & ~0;
        unitSeedHigh = Long.reverse(-1675069113560924712L);
        patternSeedA = Integer.reverse(-1610612736);
        patternSeedHigh = Long.reverse(-5854409567760745000L);
        patternSeedW = Long.reverse(5044031582654955520L);
        countSeedX = (167772160 >>> 57 | (167772160 << ~57 + 1)) & ~0;
        firstIndex = (0 >>> 94 | (0 << -94)) & ~0;
        labelSeedZ = Integer.reverse(1610612736);
        keySeedAa = Long.reverse(-5854409567760745000L);
        keySeedAb = Long.reverse(5044031582654955520L);
        keySeedAc = Integer.reverse(-2147483648);
        keySeedAd = Integer.reverse(-536870912);
        keySeedAe = Long.reverse(-5854409567760745000L);
        keySeedAf = Long.reverse(5044031582654955520L);
        keySeedAg = Integer.reverse(1073741824);
        separatorSeedH = (4194304 >>> 19 | (4194304 << -19)) & ~0;
        labelSeedAi = Integer.reverse(-1);
        keySeedJ = Long.reverse(-1675069113560924712L);
        keySeedAk = Integer.reverse(-1073741824);
        labelSeedAl = Integer.reverse(-1879048192);
        labelSeedAm = Long.reverse(-1675069113560924712L);
        separatorSeedN = (64 >>> 4 | (64 << -4)) & ~0;
        labelSeedAo = (83886080 >>> 151 | (83886080 << ~151 + 1)) & ~0;
        labelSeedP = Long.reverse(-1675069113560924712L);
        logSeed = Double.longBitsToDouble(Long.reverse(2306L));
        defaultStart = (0 >>> 5 | (0 << -5)) & ~0;
        powerBase = Double.longBitsToDouble(Long.reverse(2306L));
        decodedStrings = new String[SizeFormatter.encodedSize];
        encodedStrings = new String[SizeFormatter.encodedOffset];
        SizeFormatter.initStrings();
        sizePattern = decodeSizePattern(patternSeedQ, patternSeedR);
        separatorLabel = decodeSeparatorLabel(unitSeedS, unitSeedHigh);
        sizeFormatter = new DecimalFormat(decodeDecimalPattern(patternSeedA, patternSeedHigh ^ patternSeedW));
        String[] names = new String[countSeedX];
        names[firstIndex] = decodeUnitName0(labelSeedZ, keySeedAa ^ keySeedAb);
        names[keySeedAc] = decodeUnitName1(keySeedAd, keySeedAe ^ keySeedAf);
        names[keySeedAg] = decodeUnitName2(separatorSeedH & labelSeedAi, keySeedJ);
        names[keySeedAk] = decodeUnitName3(labelSeedAl, labelSeedAm);
        names[separatorSeedN] = decodeUnitName4(labelSeedAo, labelSeedP);
        unitNames = names;
        // compute base log for size units.
        logBase = Math.log10(SizeFormatter.logSeed);
        unitPowers = new double[unitNames.length];
        for (int i = SizeFormatter.defaultStart; i < unitPowers.length; ++i) {
            unitPowers[i] = Math.pow(SizeFormatter.powerBase, i); // unitPowers[i] = 1024^i
        }

    }

    public static Short parseShort(String s, Short defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Short.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Nullable
    public static Integer parseIntegerOrNull(String s) {
        return parseInteger(s, null);
    }

    @Nullable
    public static Long parseLongOrNull(String s) {
        return parseLong(s, null);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SizeFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8)
                    , MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 108, 66),
                            SizeFormatter.class.getClassLoader())
            ).asType(type));
        } catch (Exception exc) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 108, 66) + name +
                    StringDecoder7.B("", (byte) 108, 66) + type.toString(), exc);
        }
    }

    public static String formatSize(long bytes) {

        if (bytes <= 0L) {
            return decodeZeroLabel(SizeFormatter.sizeSeedI & SizeFormatter.zeroSeedA, SizeFormatter.zeroLabelSeed);
        }

        // determine the unit index to use for the size
        int unitIndex = Math.min((int) (Math.log10(bytes) / logBase), unitNames.length - 1);

        // convert bytes to the chosen unit
        double sizeInUnit = bytes / unitPowers[unitIndex];

        // format the size and append the unit name
        return sizeFormatter.format(sizeInUnit) + decodeSizeSeparator(suffixSeedHigh, suffixSeedM ^ suffixSeedN) + unitNames[unitIndex];
    }

    public static Long parseLong(String s, Long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int position, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        long key0 = (key ^ 0x62L) ^ 0x291620809fba2b11L;
        if (SizeFormatter.decodedStrings[position] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 126, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key0 >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((key0 << (j * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            cipher.init(2, secretKey, ivParameterSpec);
            SizeFormatter.decodedStrings[position] = new String(cipher.doFinal(Base64.getDecoder().decode(SizeFormatter.encodedStrings[position])), StandardCharsets.UTF_8);
        }
        return SizeFormatter.decodedStrings[position];
    }

    public static boolean isDelimiter(char c) {
        int idx = decodeDelimiters(delimiterSeedA4 & separatorSeedA, longSeedD).indexOf(c);
        if (idx > delimiterIndex) {
            return (delimiterMask & 1) != 0;
        } else return (delimiterFlag & 1) != 0;
    }


    public static double ratio(long current, long max) {
        return (current * ratioFactor) / max;
    }

    @Nullable
    public static Double parseDoubleOrNull(String s) {
        return parseDouble(s, null);
    }

    private static void initStrings() {
        try {
            cipherKeySeed = 1999351910153257845L;
            long keyParam = cipherKeySeed ^ 0x291620809fba2b11L;
            Cipher cipherInstance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactoryObj = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyParam >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) ((keyParam << (k * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKeyObj = secretKeyFactoryObj.generateSecret(desKeySpec);
            cipherInstance.init(2, secretKeyObj, ivParameterSpec);
            int blockCount = 1;
            int encodedIndex = 0;
            while (encodedIndex < blockCount) {
                switch (encodedIndex) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                    }
                }
                encodedIndex++;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static Integer parseInteger(String s, Integer defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Nullable
    public static Short parseShortOrNull(String s) {
        return parseShort(s, null);
    }

    public static Double parseDouble(String s, Double defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // throws the given throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteLink {

        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String decodeSizePattern(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLink.keep(0,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLink.keep(1,
                        MethodHandles.lookup().findStatic(
                                SizeFormatter.class,
                                "",
                                bootstrapType()
                        ),
                        null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class
                }
        );
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(
                String.class,
                new Class<?>[]{
                        int.class,
                        long.class
                }
        );
    }

    private static String decodeSeparatorLabel(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLink.keep(2,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeDecimalPattern(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(3,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeUnitName0(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keep(4,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeUnitName1(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLink.keep(5,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeUnitName2(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLink.keep(6,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeUnitName3(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLink.keep(7,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeUnitName4(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLink.keep(8,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeZeroLabel(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLink.keep(9,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeSizeSeparator(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLink.keep(10,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeDelimiters(int cellA, long cellB) {
        CallSiteLink link = CallSiteLink.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLink.keep(11,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(cellA, cellB);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }
}
