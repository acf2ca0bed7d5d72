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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LocalizedTimeFormatter {

    private static double unitDivisor;
    private static long remainderDivisor, timeKeyB, minuteKeyB, hourKeyB, secondKeyB, dateKeyMask, timeKeyA, minimumDelta, hourKeyA, minuteKeyA, dayKey, dateKey, yearKey, monthKey, separatorKey, secondKeyA, fallbackKeyA, fallbackKeyB, keySeed;
    private static int timeIndex, minuteIndex, secondIndex, dateIndex, hourIndex, yearIndex, monthIndex, useFullNames, separatorIndex, dayMask, separatorMask, dayIndexMask, firstUnit, fallbackIndex, encodedCount, cacheSize;

    static {
        dateIndex = Integer.reverse(0);
        dateKey = Long.reverse(-97064312414445752L);
        dateKeyMask = Long.reverse(6196953087261802496L);
        timeIndex = 1024 << ~170 + 1 | 1024 >>> 170;
        timeKeyA = Long.reverse(-97064312414445752L);
        timeKeyB = Long.reverse(6196953087261802496L);
        dayIndexMask = Integer.reverse(1073741824);
        dayMask = (-1 >>> 71 | -1 << -71) & ~0;
        dayKey = Long.reverse(-6294017399676248248L);
        monthIndex = 1572864 >>> 83 | 1572864 << -83;
        monthKey = Long.reverse(-6294017399676248248L);
        yearIndex = (1073741824 >>> 124 | 1073741824 << ~124 + 1) & ~0;
        yearKey = Long.reverse(-6294017399676248248L);
        hourIndex = Integer.reverse(-1610612736);
        hourKeyA = Long.reverse(-97064312414445752L);
        hourKeyB = Long.reverse(6196953087261802496L);
        minuteIndex = 3072 >>> 41 | 3072 << -41;
        minuteKeyA = Long.reverse(-97064312414445752L);
        minuteKeyB = Long.reverse(6196953087261802496L);
        secondIndex = 14336 >>> 139 | 14336 << ~139 + 1;
        secondKeyA = Long.reverse(-97064312414445752L);
        secondKeyB = Long.reverse(6196953087261802496L);
        useFullNames = 0 >>> -204 | 0 << -204;
        firstUnit = Integer.reverse(0);
        minimumDelta = Long.reverse(456833887201394688L);
        separatorIndex = Integer.reverse(268435456);
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-6294017399676248248L);
        remainderDivisor = Long.reverse(1711367858400788480L);
        unitDivisor = Double.longBitsToDouble(Long.reverse(192770L));
        fallbackIndex = 288 >>> 37 | 288 << ~37 + 1;
        fallbackKeyA = Long.reverse(-97064312414445752L);
        fallbackKeyB = Long.reverse(6196953087261802496L);
        cacheSize = Integer.reverse(0x50000000);
        encodedCount = 1310720 >>> 113 | 1310720 << -113;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private final long timestamp;
    private final Locale locale;

    private String datePattern, timePattern, dayPattern, monthPattern, yearPattern, hourPattern, minutePattern, secondPattern;

    public String getDayPattern() {
        initPatterns();
        return dayPattern;
    }

    public LocalizedTimeFormatter(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    private String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, locale).format(new Date(timestamp));
    }

    public String getMinutePattern() {
        initPatterns();
        return minutePattern;
    }

    public String getTimePattern() {
        initPatterns();
        return timePattern;
    }

    // Decrypts the string at the given index once and caches it; the bootstrap method finds it by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x6AL ^ 0xF3E22E2B096B050AL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 53, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public LocalizedTimeFormatter(long timestamp) {
        this(timestamp, Locale.getDefault());
    }

    public String getMonthPattern() {
        initPatterns();
        return monthPattern;
    }

    public LocalizedTimeFormatter(long timestamp, Locale locale) {
        this.timestamp = timestamp;
        this.locale = locale;
    }

    public String getSecondPattern() {
        initPatterns();
        return secondPattern;
    }

    public String getYearPattern() {
        initPatterns();
        return yearPattern;
    }

    public String getHourPattern() {
        initPatterns();
        return hourPattern;
    }

    public String getDatePattern() {
        initPatterns();
        return datePattern;
    }

    // Links each call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocalizedTimeFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 107, 65), LocalizedTimeFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 107, 66) + name + StringDecoder7.D("", (byte) 107, 68) + type.toString(), e);
        }
    }

    public LocalizedTimeFormatter() {
        this(Locale.getDefault());
    }

    private void initPatterns() {
        if (datePattern == null) {
            datePattern = formatDate(decodeDatePattern(dateIndex, dateKey ^ dateKeyMask));
            timePattern = formatDate(decodeTimePattern(timeIndex, timeKeyA ^ timeKeyB));
            dayPattern = formatDate(decodeDayPattern(dayIndexMask & dayMask, dayKey));
            monthPattern = formatDate(decodeMonthPattern(monthIndex, monthKey));
            yearPattern = formatDate(decodeYearPattern(yearIndex, yearKey));
            hourPattern = formatDate(decodeHourPattern(hourIndex, hourKeyA ^ hourKeyB));
            minutePattern = formatDate(decodeMinutePattern(minuteIndex, minuteKeyA ^ minuteKeyB));
            secondPattern = formatDate(decodeSecondPattern(secondIndex, secondKeyA ^ secondKeyB));
        }
    }

    public static String formatDuration(long start, long end, boolean includeMillis) {
        long diff = Math.max(start, end) - Math.min(start, end);
        StringBuilder builder = new StringBuilder();
        for (DurationUnit unit : DurationUnit.values()) {
            if (!includeMillis || unit != DurationUnit.keyLongD || diff < minimumDelta) {
                long value = unit.decryptedStrings.apply(diff);
                if (value > 0) {
                    if (builder.length() > 0) {
                        builder.append(decodeSeparator(separatorIndex & separatorMask, separatorKey));
                    }
                    builder.append(value)
                            .append(unit.context);
                }
            }
        }

        if (builder.length() == 0) {
            double time = (diff % remainderDivisor) / unitDivisor;
            return time + decodeFallback(fallbackIndex, fallbackKeyA ^ fallbackKeyB);
        }
        return builder.toString();
    }

    public static String formatDuration(long start, long end) {
        return formatDuration(start, end, useFullNames != 0);
    }

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static void initEncodedStrings() {
        try {
            keySeed = 1367638901100176767L;
            long key = keySeed ^ 0xF3E22E2B096B050AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, max = 1; i < max; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 60, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 60, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 60, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 60, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 60, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 60, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 60, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 60, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 60, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 60, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeDayPattern(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        MethodHandle handle;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                handle = MethodHandles.lookup().findStatic(LocalizedTimeFormatter.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(1, null, ex);
            }
        }
        handle = (MethodHandle) linkage.get();
        return handle;
    }

    public static String formatElapsed(long start) {
        return formatDuration(start, System.currentTimeMillis());
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decodeDatePattern(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeTimePattern(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static String decodeYearPattern(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeMonthPattern(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSeparator(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeMinutePattern(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeHourPattern(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeFallback(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSecondPattern(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
