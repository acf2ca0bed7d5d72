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

/**
 * Formats a time span between two timestamps, and a single timestamp with date patterns.
 */
public class TimeSpanFormatter {

    /**
     * Formats a time span between two timestamps to a string.
     *
     * @param startTimestamp the start timestamp
     * @param finishTimestamp the finish timestamp
     * @param ignoreWeeks whether to leave out weeks once the span reaches a threshold
     * @return the formatted time span
     */
    public static String formatDuration(long startTimestamp, long finishTimestamp, boolean ignoreWeeks) {
        long difference = Math.max(startTimestamp, finishTimestamp) - Math.min(startTimestamp, finishTimestamp);

        StringBuilder builder = new StringBuilder();
        for (TimeSpanUnit unit : TimeSpanUnit.values()) {
            if (!ignoreWeeks || unit != TimeSpanUnit.WEEK || difference < millisThreshold) {
                long calculatedSubtraction = (Long) unit.counter.apply(difference);
                if (calculatedSubtraction > 0L) {
                    if (builder.length() > 0) {
                        builder.append(separatorSite(weekMask & useLocaleFlag, durationUnit));
                    }
                    builder.append(calculatedSubtraction).append(unit.suffix);
                }
            }
        }

        if (builder.length() == 0) {
            double calculatedSubtraction = difference % remainderUnit / fallbackDivisor;
            return calculatedSubtraction + fallbackSite(fallbackMask, fallbackUnit);
        }

        return builder.toString();
    }

    /**
     * Formats the elapsed time since a timestamp until now.
     *
     * @param since the timestamp
     * @return the formatted time span
     */
    public static String formatElapsed(long since) {
        long now = System.currentTimeMillis();
        return formatBetween(since, now);
    }

    /**
     * Formats the time span between two timestamps.
     *
     * @param startTimestamp the start timestamp
     * @param finishTimestamp the finish timestamp
     * @return the formatted time span
     */
    public static String formatBetween(long startTimestamp, long finishTimestamp) {
        return formatDuration(startTimestamp, finishTimestamp, foregroundApplicationFlag != 0);
    }

    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;
    private static long keySeed;
    private static final long keyBlockA = 0x29L;
    private static final long keyBlockB = 0x8fa8389e999faa0eL;
    private static final int stringCount = 10;
    private static final int encryptedCount = 10;

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actualKey = key ^ keyBlockA ^ keyBlockB;

        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (actualKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKey key2 = skf.generateSecret(keySpec);
            c.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));

            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static {
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];

        // initialize encrypted strings
        try {
            keySeed = -4135285199368442058L;
            long key = keySeed ^ keyBlockB;

            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            int numOfProcessGroups = 1;
            for (int processGroup = 0; processGroup < numOfProcessGroups; processGroup++) {
                switch (processGroup) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 49, 68);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 49, 65);
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 49, 66);
                    }
                    default -> {
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private final long timestamp;
    private final Locale locale;

    private String secondsPattern;
    private String minutesPattern;
    private String hoursPattern;
    private String daysPattern;
    private String weeksPattern;
    private String monthsPattern;
    private String yearsPattern;
    private String decadesPattern;

    ////////////////////////////////////////////////////////////

    public TimeSpanFormatter() {
        this(Locale.getDefault());
    }

    public TimeSpanFormatter(long timestamp) {
        this(timestamp, Locale.getDefault());
    }

    public TimeSpanFormatter(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    public TimeSpanFormatter(long timestamp, Locale locale) {
        this.timestamp = timestamp;
        this.locale = locale;
    }

    ////////////////////////////////////////////////////////////

    /**
     * Returns the timestamp formatted with the seconds pattern.
     *
     * @return the formatted seconds value
     */
    public String getSecondsPattern() {
        ensurePatternsLoaded();
        return secondsPattern;
    }

    /**
     * Returns the timestamp formatted with the minutes pattern.
     *
     * @return the formatted minutes value
     */
    public String getMinutesPattern() {
        ensurePatternsLoaded();
        return minutesPattern;
    }

    /**
     * Returns the timestamp formatted with the hours pattern.
     *
     * @return the formatted hours value
     */
    public String getHoursPattern() {
        ensurePatternsLoaded();
        return hoursPattern;
    }

    /**
     * Returns the timestamp formatted with the days pattern.
     *
     * @return the formatted days value
     */
    public String getDaysPattern() {
        ensurePatternsLoaded();
        return daysPattern;
    }

    /**
     * Returns the timestamp formatted with the weeks pattern.
     *
     * @return the formatted weeks value
     */
    public String getWeeksPattern() {
        ensurePatternsLoaded();
        return weeksPattern;
    }

    /**
     * Returns the timestamp formatted with the months pattern.
     *
     * @return the formatted months value
     */
    public String getMonthsPattern() {
        ensurePatternsLoaded();
        return monthsPattern;
    }

    /**
     * Returns the timestamp formatted with the years pattern.
     *
     * @return the formatted years value
     */
    public String getYearsPattern() {
        ensurePatternsLoaded();
        return yearsPattern;
    }

    /**
     * Returns the timestamp formatted with the decades pattern.
     *
     * @return the formatted decades value
     */
    public String getDecadesPattern() {
        ensurePatternsLoaded();
        return decadesPattern;
    }

    ////////////////////////////////////////////////////////////

    // Formats the timestamp with every pattern on first use.
    private void ensurePatternsLoaded() {
        if (secondsPattern == null) {
            secondsPattern = formatWithPattern(secondsSite(secondsMask, secondsUnitA ^ secondsUnitB));
            minutesPattern = formatWithPattern(minutesSite(minutesMask, minutesUnitA ^ minutesUnitB));
            hoursPattern = formatWithPattern(hoursSite(hoursMask, hoursUnitA ^ hoursUnitB));
            daysPattern = formatWithPattern(daysSite(daysMask, daysUnit));
            weeksPattern = formatWithPattern(weeksSite(weeksMask, weeksUnit));
            monthsPattern = formatWithPattern(monthsSite(monthsMask, monthsUnitA ^ monthsUnitB));
            yearsPattern = formatWithPattern(yearsSite(yearsMask, yearsUnitA ^ yearsUnitB));
            decadesPattern = formatWithPattern(decadesSite(unitMask, decadesUnitA ^ decadesUnitB));
        }
    }

    private String formatWithPattern(String pattern) {
        return new SimpleDateFormat(pattern, locale).format(new Date(timestamp));
    }

    private static final long monthsUnitA = Long.reverse(7851301830110820707L);

    // Each site links once through the bootstrap and then calls the string decryption.
    private static String separatorSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(0, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(0, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(1, MethodHandles.lookup().findStatic(TimeSpanFormatter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = TimeSpanFormatter.Linkage.keep(1, null, TimeSpanFormatter.Linkage.failure(e));
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String fallbackSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(2, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static String secondsSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(3, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static String minutesSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(4, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static String hoursSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(5, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(5, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static String daysSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(6, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(6, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static String weeksSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(7, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(7, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static String monthsSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(8, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static String yearsSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(9, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(9, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static String decadesSite(int factor, long hash) {
        TimeSpanFormatter.Linkage linked = TimeSpanFormatter.Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = TimeSpanFormatter.Linkage.keep(10, TimeSpanFormatter.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                linked = TimeSpanFormatter.Linkage.keep(10, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, hash);
        } catch (Throwable t) {
            throw TimeSpanFormatter.Linkage.pass(t);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static Object bootstrap(final MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(TimeSpanFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
                            .fromMethodDescriptorString(StringDecoder7.A("", (byte) 107, 65), TimeSpanFormatter.class.getClassLoader()))
                    .asType(dynMethodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 107, 70) + dynMethodName + StringDecoder7.F("", (byte) 107, 70) + dynMethodType.toString(), e);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<TimeSpanFormatter.Linkage> cells = new AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static TimeSpanFormatter.Linkage keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new TimeSpanFormatter.Linkage(value, error));
            return cells.get(key);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object v = boot.invokeWithArguments(args);
                if (!(v instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) v).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return v;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if ((boot.type().parameterCount() < 2) || !(boot.type()
                        .parameterType(0) == MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if ((e.getCause() instanceof LinkageError)) {
                return (LinkageError) e.getCause();
            }
            LinkageError thr = new IncompatibleClassChangeError(e.getMessage());
            if ((e instanceof IllegalAccessException)) {
                thr = new IllegalAccessError(e.getMessage());
            }
            if ((e instanceof NoSuchMethodException)) {
                thr = new NoSuchMethodError(e.getMessage());
            }
            if ((e instanceof NoSuchFieldException)) {
                thr = new NoSuchFieldError(e.getMessage());
            }
            thr.initCause(e.getCause() == null ? e : e.getCause());
            return thr;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static final int hoursMask = 2;

    private static final long remainderUnit = Long.reverse(1711367858400788480L);
    private static final double fallbackDivisor = Double.longBitsToDouble(Long.reverse(192770L));
    private static final int fallbackMask = 9;
    private static final long fallbackUnit = Long.reverse(-507379078288819869L);

    private static final long secondsUnitA = Long.reverse(7851301830110820707L);
    private static final long millisThreshold = Long.reverse(456833887201394688L);
    private static final int weekMask = 8;
    private static final long secondsUnitB = Long.reverse(-7782220156096217088L);
    private static final int useLocaleFlag = -1;
    private static final long hoursUnitA = Long.reverse(7851301830110820707L);
    private static final long hoursUnitB = Long.reverse(-7782220156096217088L);
    private static final long minutesUnitA = Long.reverse(7851301830110820707L);
    private static final long minutesUnitB = Long.reverse(-7782220156096217088L);
    private static final long monthsUnitB = Long.reverse(-7782220156096217088L);
    private static final int weeksMask = 4;
    private static final int unitMask = 7;
    private static final long decadesUnitA = Long.reverse(7851301830110820707L);
    private static final long decadesUnitB = Long.reverse(-7782220156096217088L);
    private static final long durationUnit = Long.reverse(-507379078288819869L);

    private static final int foregroundApplicationFlag = 0;
    private static final int minutesMask = 1;
    private static final int secondsMask = 0;
    private static final int monthsMask = 5;
    private static final long yearsUnitA = Long.reverse(7851301830110820707L);
    private static final long yearsUnitB = Long.reverse(-7782220156096217088L);
    private static final int yearsMask = 6;
    private static final long weeksUnit = Long.reverse(-507379078288819869L);
    private static final int daysMask = 3;
    private static final long daysUnit = Long.reverse(-507379078288819869L);

}
