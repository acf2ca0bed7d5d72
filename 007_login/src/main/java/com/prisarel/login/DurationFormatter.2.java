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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DurationFormatter {
    private final Locale locale;
    private final long timestamp;
    private static int keyMaskA = (((-1 >>> 10) | (-1 << -10))) & ~0;
    private static long dayPatternKey = Long.reverse(9046019480601775755L);
    private String dayPattern;
    private static int keyMaskB = (((16384 >>> 46) | (16384 << -46))) & ~0;
    private static long hourPatternKey = Long.reverse(9046019480601775755L);
    private String hourPattern;
    private static int keyMaskC = Integer.reverse(1073741824);
    private static long minutePatternKey = Long.reverse(9046019480601775755L);
    private String minutePattern;
    private static int keyMaskD = (((1536 >>> 233) | (1536 << -233)));
    private static long patternKeyA = Long.reverse(5731370154857090699L);
    private static long patternKeyB = Long.reverse(3602879701896396800L);
    private String secondPattern;
    private static int keyMaskE = (((32768 >>> 13) | (32768 << -13)));
    private static long patternKeyC = Long.reverse(5731370154857090699L);
    private static long patternKeyD = Long.reverse(3602879701896396800L);
    private String weekPattern;
    private static int keyMaskF = Integer.reverse(-1610612736);
    private static long patternKeyE = Long.reverse(5731370154857090699L);
    private static long patternKeyF = Long.reverse(3602879701896396800L);
    private String monthPattern;
    private static int keyMaskG = (((98304 >>> 46) | (98304 << -46)));
    private static long patternKeyG = Long.reverse(5731370154857090699L);
    private static long patternKeyH = Long.reverse(3602879701896396800L);
    private String yearPattern;
    private static int keyMaskH = Integer.reverse(-536870912);
    private static long patternKeyI = Long.reverse(5731370154857090699L);
    private static long patternKeyJ = Long.reverse(3602879701896396800L);
    private String zonePattern;
    private static int useZeroUnits = (((0 >>> 66) | (0 << ~66 + 1))) & ~0;
    private static int startOrdinal = Integer.reverse(0);
    private static int keyMaskI = Integer.reverse(0);
    private static long minimumSpan = Long.reverse(456833887201394688L);
    private static int separatorMask = (((2048 >>> 72) | (2048 << ~72 + 1))) & ~0;
    private static long separatorKeyA = Long.reverse(5731370154857090699L);
    private static long separatorKeyB = Long.reverse(3602879701896396800L);
    private static double unitDivisor;
    private static long divisorKey = Long.reverse(1711367858400788480L);
    private static int keyMaskJ = (((-1 >>> 184) | (-1 << -184))) & ~0;
    private static int keyMaskK = Integer.reverse(-1879048192);
    private static long suffixKey = Long.reverse(9046019480601775755L);
    private static int tableSize = (((327680 >>> 47) | (327680 << -47)));
    private static int cacheSize = (Integer.reverse(1342177280));
    private static long cipherKey;
    private static String[] decodedStrings;
    static {
        unitDivisor = Double.longBitsToDouble(Long.reverse(192770L));
        decodedStrings = new String[cacheSize];
    }

    public DurationFormatter() {
        this(Locale.getDefault());
    }

    public DurationFormatter(long timestamp) {
        this(timestamp, Locale.getDefault());
    }

    public DurationFormatter(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    public DurationFormatter(long timestamp, Locale locale) {
        this.timestamp = timestamp;
        this.locale = locale;
    }

    public static String formatDuration(long durationMillis) {
        return formatSpan(durationMillis, System.currentTimeMillis());
    }

    public static String formatSpan(long start, long end) {
        return formatSpan(start, end, useZeroUnits != 0);
    }

    public static String formatSpan(long start, long end, boolean skipDays) {
        long duration = Math.max(start, end) - Math.min(start, end);

        StringBuilder builder = new StringBuilder();
        DurationUnit[] units = DurationUnit.values();
        int count = units.length;

        for (int index = startOrdinal; index < count; ++index) {
            DurationUnit unit = units[index];
            if (!skipDays || unit != DurationUnit.DAY || duration < minimumSpan) {
                long unitValue = (Long) unit.converter.apply(duration);
                if (unitValue > 0L) {
                    if (builder.length() > 0) {
                        builder.append(linkedString8(separatorMask, separatorKeyA ^ separatorKeyB));
                    }

                    builder.append(unitValue).append(unit.suffix);
                }
            }
        }

        if (builder.length() == 0) {
            double fractionalMinutes = (double) (duration % divisorKey) / unitDivisor;
            //noinspection StringBufferReplaceableByString
            return new StringBuilder()
                    .append(fractionalMinutes)
                    .append(linkedString9(keyMaskK & keyMaskJ, suffixKey))
                    .toString();
        }

        return builder.toString();
    }

    private String formatPattern(String pattern) {
        return new SimpleDateFormat(pattern, locale).format(new Date(timestamp));
    }

    private void initPatterns() {
        if (dayPattern == null) {
            dayPattern = formatPattern(linkedString0(keyMaskI & keyMaskA, dayPatternKey));
            hourPattern = formatPattern(linkedString1(keyMaskB, hourPatternKey));
            minutePattern = formatPattern(linkedString2(keyMaskC, minutePatternKey));
            secondPattern = formatPattern(linkedString3(keyMaskD, patternKeyA ^ patternKeyB));
            weekPattern = formatPattern(linkedString4(keyMaskE, patternKeyC ^ patternKeyD));
            monthPattern = formatPattern(linkedString5(keyMaskF, patternKeyE ^ patternKeyF));
            yearPattern = formatPattern(linkedString6(keyMaskG, patternKeyG ^ patternKeyH));
            zonePattern = formatPattern(linkedString7(keyMaskH, patternKeyI ^ patternKeyJ));
        }
    }

    public String getDayPattern() {
        initPatterns();
        return dayPattern;
    }

    public String getHourPattern() {
        initPatterns();
        return hourPattern;
    }

    public String getMinutePattern() {
        initPatterns();
        return minutePattern;
    }

    public String getSecondPattern() {
        initPatterns();
        return secondPattern;
    }

    public String getWeekPattern() {
        initPatterns();
        return weekPattern;
    }

    public String getMonthPattern() {
        initPatterns();
        return monthPattern;
    }

    public String getYearPattern() {
        initPatterns();
        return yearPattern;
    }

    public String getZonePattern() {
        initPatterns();
        return zonePattern;
    }

    // Resolved by name from the call-site bootstrap; decrypts and caches a table entry.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long currentSeed = seed;
        currentSeed = currentSeed ^ 0x4CL;
        currentSeed = currentSeed ^ 0xBD70004E507AF056L;
        if (decodedStrings[index] != null) {
            return decodedStrings[index];
        } else {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)10, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(currentSeed >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(currentSeed << i * 8 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
            return decodedStrings[index];
        }
    }

    private static String[] stringTable = new String[tableSize];
    static {
        try {
            cipherKey = -3354599856003378702L;
            long currentSeed = cipherKey;
            currentSeed = currentSeed ^ 0xBD70004E507AF056L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(currentSeed >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(currentSeed << i * 8 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));

            for(int part = 0; part < 1; ++part) {
                switch (part) {
                    case 0:
                        stringTable[0] = StringDecoder7.F("", (byte)38, 70);
                        stringTable[1] = StringDecoder7.B("", (byte)38, 66);
                        stringTable[2] = StringDecoder7.D("", (byte)38, 68);
                        stringTable[3] = StringDecoder7.A("", (byte)38, 65);
                        stringTable[4] = StringDecoder7.C("", (byte)38, 67);
                        stringTable[5] = StringDecoder7.F("", (byte)38, 70);
                        stringTable[6] = StringDecoder7.D("", (byte)38, 68);
                        stringTable[7] = StringDecoder7.E("", (byte)38, 69);
                        stringTable[8] = StringDecoder7.F("", (byte)38, 70);
                        stringTable[9] = StringDecoder7.F("", (byte)38, 70);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.C("", (byte)38, 67);
                        stringTable[1] = StringDecoder7.F("", (byte)38, 70);
                        stringTable[2] = StringDecoder7.E("", (byte)38, 69);
                        stringTable[3] = StringDecoder7.D("", (byte)38, 68);
                        stringTable[4] = StringDecoder7.F("", (byte)38, 70);
                        stringTable[5] = StringDecoder7.B("", (byte)38, 66);
                        stringTable[6] = StringDecoder7.B("", (byte)38, 66);
                        stringTable[7] = StringDecoder7.C("", (byte)38, 67);
                        stringTable[8] = StringDecoder7.A("", (byte)38, 65);
                        stringTable[9] = StringDecoder7.F("", (byte)38, 70);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.A("", (byte)38, 65);
                        break;
                    default:
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.B("", (byte)38, 66);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String callSite, MethodType callType) {
        try {
            return new MutableCallSite(lookup.findStatic(DurationFormatter.class, new String(new byte[] {(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)56, 70), DurationFormatter.class.getClassLoader())).asType(callType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)56, 69) + callSite + StringDecoder7.F("", (byte)56, 70) + callType.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T)exception;
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object callSite;
            try {
                callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }

            return callSite;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            Object constant;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                constant = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }

            return constant;
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkage = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    linkage = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    linkage = new NoSuchFieldError(error.getMessage());
                }

                return (LinkageError) linkage.initCause(error.getCause() == null ? error : error.getCause());
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw ((T) error);
        }
    }

    private static String linkedString0(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(0);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cacheCell = CallSiteCache.cells.get(1);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DurationFormatter.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                cacheCell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cacheCell.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String linkedString1(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(2);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString2(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(3);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString3(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(4);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString4(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(5);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString5(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(6);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString6(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(7);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString7(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(8);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString8(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(9);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString9(int amount, long seed) {
        CallSiteCache cacheCell = CallSiteCache.cells.get(10);
        if (cacheCell == null) {
            try {
                cacheCell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cacheCell = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(amount, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
