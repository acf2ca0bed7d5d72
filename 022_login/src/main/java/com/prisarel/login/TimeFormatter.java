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

public class TimeFormatter {

    private final long timestamp;
    private final Locale locale;

    private String date;
    private String time;
    private String month;
    private String day;
    private String weekday;
    private String hour;
    private String minute;
    private String second;

    public TimeFormatter() {
        this(Locale.getDefault());
    }

    public TimeFormatter(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    public TimeFormatter(long timestamp) {
        this(timestamp, Locale.getDefault());
    }

    public TimeFormatter(long timestamp, Locale locale) {
        this.timestamp = timestamp;
        this.locale = locale;
    }

    public String getDate() {
        ensureFormatted();
        return date;
    }

    public String getTime() {
        ensureFormatted();
        return time;
    }

    public String getMonth() {
        ensureFormatted();
        return month;
    }

    public String getDay() {
        ensureFormatted();
        return day;
    }

    public String getWeekday() {
        ensureFormatted();
        return weekday;
    }

    public String getHour() {
        ensureFormatted();
        return hour;
    }

    public String getMinute() {
        ensureFormatted();
        return minute;
    }

    public String getSecond() {
        ensureFormatted();
        return second;
    }

    // All values are formatted together on first access
    private void ensureFormatted() {
        if (date == null) {
            date = formatPattern(datePattern(dateKey & dateMask, dateSeed));
            time = formatPattern(timePattern(timeKey, timeSeedHigh ^ timeSeedLow));
            month = formatPattern(monthPattern(monthKey, monthSeedHigh ^ monthSeedLow));
            day = formatPattern(dayPattern(dayKey, daySeedHigh ^ daySeedLow));
            weekday = formatPattern(weekdayPattern(weekdayKey & weekdayMask, weekdaySeed));
            hour = formatPattern(hourPattern(hourKey & hourMask, hourSeed));
            minute = formatPattern(minutePattern(minuteKey & minuteMask, minuteSeed));
            second = formatPattern(secondPattern(secondKey, secondSeed));
        }
    }

    private String formatPattern(String pattern) {
        return new SimpleDateFormat(pattern, locale).format(new Date(timestamp));
    }

    public static String formatDuration(long start, long end) {
        return formatDuration(start, end, compactMode != 0);
    }


    public static String formatSince(long startDate) {
        return formatDuration(startDate, System.currentTimeMillis());
    }

    public static String formatDuration(long start, long end, boolean shorten) {
        long delta = Math.max(start, end) - Math.min(start, end);
        StringBuilder result = new StringBuilder();

        DurationUnit[] units = DurationUnit.values();
        int length = units.length;
        for (int index = startUnitIndex; index < length; index++) {
            DurationUnit unit = units[index];

            if (shorten && unit == DurationUnit.DAYS && delta >= unitThreshold) {
                continue;
            }

            long converted = (Long) unit.converter.apply(delta);

            if (converted > 0) {
                if (result.length() > 0) {
                    result.append(separatorString(separatorKey, separatorSeed));

                }
                result.append(converted).append(unit.suffix);
            }
        }
        if (result.length() == 0) {
            // No unit produced a value, fall back to the remainder
            return delta % cycleLength / cycleDivisor
                    + suffixString(suffixKey, suffixSeedHigh ^ suffixSeedLow);
        }
        return result.toString();
    }

    private static int compactMode = Integer.reverse(0);
    private static int startUnitIndex = Integer.reverse(0);
    private static long unitThreshold = Long.reverse(456833887201394688L);
    private static int separatorKey = Integer.reverse(268435456);
    private static long separatorSeed = Long.reverse(-2358506200802767067L);
    private static long cycleLength = Long.reverse(1711367858400788480L);
    private static double cycleDivisor = Double.longBitsToDouble(Long.reverse(192770L));
    private static int suffixKey = 2359296 >>> 178 | 2359296 << ~178 + 1;
    private static long suffixSeedHigh = Long.reverse(1676719065321197349L);
    private static long suffixSeedLow = Long.reverse(-4035225266123964416L);
    private static int dateKey = Integer.reverse(0);
    private static int dateMask = -1 >>> 77 | -1 << -77;
    private static long dateSeed = Long.reverse(-2358506200802767067L);
    private static int timeKey = 16384 >>> 46 | 16384 << -46;
    private static long timeSeedHigh = Long.reverse(1676719065321197349L);
    private static long timeSeedLow = Long.reverse(-4035225266123964416L);
    private static int monthKey = 131072 >>> 112 | 131072 << ~112 + 1;
    private static long monthSeedHigh = Long.reverse(1676719065321197349L);
    private static long monthSeedLow = Long.reverse(-4035225266123964416L);
    private static int dayKey = Integer.reverse(-1073741824);
    private static long daySeedHigh = Long.reverse(1676719065321197349L);
    private static long daySeedLow = Long.reverse(-4035225266123964416L);
    private static int weekdayKey = 2097152 >>> 83 | 2097152 << ~83 + 1;
    private static int weekdayMask = Integer.reverse(-1);
    private static long weekdaySeed = Long.reverse(-2358506200802767067L);
    private static int hourKey = -2147483646 >>> 31 | -2147483646 << ~31 + 1;
    private static int hourMask = Integer.reverse(-1);
    private static long hourSeed = Long.reverse(-2358506200802767067L);
    private static int minuteKey = 96 >>> 100 | 96 << -100;
    private static int minuteMask = Integer.reverse(-1);
    private static long minuteSeed = Long.reverse(-2358506200802767067L);
    private static int secondKey = (229376 >>> 175 | 229376 << ~175 + 1) & ~0;
    private static long secondSeed = Long.reverse(-2358506200802767067L);

    private static String[] decodedStrings = new String[Integer.reverse(1342177280)];
    private static String[] encodedStrings = new String[320 >>> 101 | 320 << -101];

    private static long decryptKey;
    static {
        decryptKey = -6561154026717109528L;
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            long key = decryptKey ^ 0xc9604bba9dd8cf63L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] clientKey = new byte[8];
            clientKey[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
                clientKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(clientKey)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for(int i = 0; i < rounds; i++) {
                switch(i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 40, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 40, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    // Target of the dynamic call sites, resolved by its name "a"
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 19 ^ 0xc9604bba9dd8cf63L;
        if(decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 78, 67));
            }
            byte[] clientKey = new byte[8];
            clientKey[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
                clientKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(clientKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Bootstrap for the dynamic call sites
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TimeFormatter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 89, 67), TimeFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 89, 67) + name + StringDecoder7.C("", (byte) 89, 67) + type.toString(), e);
        }
    }

    private static String separatorString(int key, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TimeFormatter.class, "", bootstrapType()), null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;

        static {
            cells = new AtomicReferenceArray<Linkage>(11);
        }

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals((MethodType) arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    private static String suffixString(int key, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String datePattern(int key, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String timePattern(int key, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String monthPattern(int key, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String dayPattern(int key, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String weekdayPattern(int key, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String hourPattern(int key, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String minutePattern(int key, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String secondPattern(int key, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
