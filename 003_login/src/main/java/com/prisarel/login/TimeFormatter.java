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

    private static int timeSlot = Integer.reverse(0);
    private static long timeKey;
    private static long timeKeyMask;
    private static int daySlot;
    private static long dayKey;
    private static long dayKeyMask;
    private static int monthSlot;
    private static long monthKey;
    private static long monthKeyMask;
    private static int yearSlot;
    private static long yearKey;
    private static int hourSlot;
    private static long hourKey;
    private static long hourKeyMask;
    private static int minuteSlot;
    private static long minuteKey;
    private static long minuteKeyMask;
    private static int secondSlot;
    private static long secondKey;
    private static long secondKeyMask;
    private static int weekSlot;
    private static long weekKey;
    private static int abbreviateFlag;
    private static int startOrdinal;
    private static long thresholdMillis;
    private static int separatorSlot;
    private static int separatorSlotMask;
    private static long separatorKey;
    private static long fractionModulus;
    private static double unitDivisor;
    private static int suffixSlot;
    private static long suffixKey;
    private static long suffixKeyMask;
    private static int cacheSize;
    private static int encryptedSize;
    private static long cipherSeed;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    private final long timestamp;
    private final Locale locale;

    private String timePattern, dayPattern, monthPattern, yearPattern, hourPattern, minutePattern, secondPattern, weekPattern;

    static {
        timeKey = Long.reverse(-5305678072495803126L);
        timeKeyMask = Long.reverse(-3891110078048108544L);
        daySlot = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1;
        dayKey = Long.reverse(-5305678072495803126L);
        dayKeyMask = Long.reverse(-3891110078048108544L);
        monthSlot = Integer.reverse(1073741824);
        monthKey = Long.reverse(-5305678072495803126L);
        monthKeyMask = Long.reverse(-3891110078048108544L);
        yearSlot = Integer.reverse(-1073741824);
        yearKey = Long.reverse(8961725547013928202L);
        hourSlot = (8388608 >>> 149 | 8388608 << -149) & ~0;
        hourKey = Long.reverse(-5305678072495803126L);
        hourKeyMask = Long.reverse(-3891110078048108544L);
        minuteSlot = 655360 >>> 177 | 655360 << ~177 + 1;
        minuteKey = Long.reverse(-5305678072495803126L);
        minuteKeyMask = Long.reverse(-3891110078048108544L);
        secondSlot = Integer.reverse(1610612736);
        secondKey = Long.reverse(-5305678072495803126L);
        secondKeyMask = Long.reverse(-3891110078048108544L);
        weekSlot = Integer.reverse(-536870912);
        weekKey = Long.reverse(8961725547013928202L);
        abbreviateFlag = Integer.reverse(0);
        startOrdinal = Integer.reverse(0);
        thresholdMillis = Long.reverse(456833887201394688L);
        separatorSlot = Integer.reverse(268435456);
        separatorSlotMask = Integer.reverse(-1);
        separatorKey = Long.reverse(8961725547013928202L);
        fractionModulus = Long.reverse(1711367858400788480L);
        unitDivisor = Double.longBitsToDouble(Long.reverse(192770L));
        suffixSlot = 18432 >>> 171 | 18432 << ~171 + 1;
        suffixKey = Long.reverse(-5305678072495803126L);
        suffixKeyMask = Long.reverse(-3891110078048108544L);
        cacheSize = 5242880 >>> 179 | 5242880 << ~179 + 1;
        encryptedSize = 5120 >>> 201 | 5120 << ~201 + 1;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    public TimeFormatter(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    public TimeFormatter() {
        this(Locale.getDefault());
    }

    public TimeFormatter(long timestamp) {
        this(timestamp, Locale.getDefault());
    }

    public TimeFormatter(long timestamp, Locale locale) {
        this.timestamp = timestamp;
        this.locale = locale;
    }

    public static String a(long start, long end) {
        return a(start, end, abbreviateFlag != 0);
    }

    public static String a(long start, long end, boolean shortFormat) {
        long elapsed = Math.max(start, end) - Math.min(start, end);
        StringBuilder builder = new StringBuilder();

        DurationUnit[] units = DurationUnit.values();
        int length = units.length;
        for (int index = startOrdinal; index < length; index++) {
            DurationUnit unit = units[index];
            if (!shortFormat || unit != DurationUnit.encodedStrings || elapsed < thresholdMillis) {
                long count = (Long) unit.loginMode.apply(elapsed);
                if (count > 0L) {
                    if (builder.length() > 0) {
                        builder.append(decodeSeparator(separatorSlot & separatorSlotMask, separatorKey));
                    }
                    builder.append(count).append(unit.errorInt);
                }
            }
        }

        // Nothing reached a full unit, so only the fraction is shown
        if (builder.length() == 0) {
            double seconds = elapsed % fractionModulus / unitDivisor;
            return seconds + decodeFractionSuffix(suffixSlot, suffixKey ^ suffixKeyMask);
        }

        return builder.toString();
    }

    public static String formatElapsedSince(long timestamp) {
        return a(timestamp, System.currentTimeMillis());
    }

    private void initPatterns() {
        if (timePattern != null) {
            return;
        }

        timePattern = formatDate(decodeTimePattern(timeSlot, timeKey ^ timeKeyMask));
        dayPattern = formatDate(decodeDayPattern(daySlot, dayKey ^ dayKeyMask));
        monthPattern = formatDate(decodeMonthPattern(monthSlot, monthKey ^ monthKeyMask));
        yearPattern = formatDate(decodeYearPattern(yearSlot, yearKey));
        hourPattern = formatDate(decodeHourPattern(hourSlot, hourKey ^ hourKeyMask));
        minutePattern = formatDate(decodeMinutePattern(minuteSlot, minuteKey ^ minuteKeyMask));
        secondPattern = formatDate(decodeSecondPattern(secondSlot, secondKey ^ secondKeyMask));
        weekPattern = formatDate(decodeWeekPattern(weekSlot, weekKey));
    }

    private String formatDate(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        return format.format(new Date(timestamp));
    }

    public String getTimePattern() {
        initPatterns();
        return timePattern;
    }

    public String getDayPattern() {
        initPatterns();
        return dayPattern;
    }

    public String getMonthPattern() {
        initPatterns();
        return monthPattern;
    }

    public String getYearPattern() {
        initPatterns();
        return yearPattern;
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

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 5813991241277143661L;
            long key = cipherSeed ^ 0xaee7fd4459b4da3aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int step = 0; step < rounds; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 13, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 13, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 13, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 13, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 13, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 13, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts a string of the table on first use and caches it
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long cipherKey = key ^ 0x53L ^ 0xaee7fd4459b4da3aL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 103, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (cipherKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static String decodeTimePattern(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(TimeFormatter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Links a call site to the static string decryptor of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TimeFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 40, 69),
                            TimeFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 40, 67) + name
                    + StringDecoder7.A("", (byte) 40, 65) + type.toString(), e);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeDayPattern(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeMonthPattern(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeYearPattern(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeHourPattern(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeMinutePattern(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSecondPattern(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeWeekPattern(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSeparator(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeFractionSuffix(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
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
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
            }

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
