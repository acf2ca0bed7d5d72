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

public class DurationFormatter2 {

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static long keySeed;
    private static int encodedCount;
    private static int decodedCount;

    private final long timeMillis;
    private final Locale locale;

    private static long zoneSeed = Long.reverse(
            1585267068834414592L);

    private static int zeroIndex = (0 >>>136 | 0<<~136 + 1 ) & ~0;

    private static long suffixSeed = Long.reverse(
            1421445786568462721L);

    private static long smallThreshold = Long.reverse(
            456833887201394688L);

    private static long separatorSeed = Long.reverse(
            412639470037471617L);

    private static long patternSeed = Long.reverse(
            1421445786568462721L);

    private static long baseSeed = Long.reverse(
            1421445786568462721L);

    private static double msPerUnit = Double.longBitsToDouble(Long.reverse(
            192770L));

    private static long hourSeed = Long.reverse(
            412639470037471617L);

    private static long suffixFlag = Long.reverse(
            1585267068834414592L);

    private static int secondFlag = Integer.reverse(
            1073741824);

    private static long unitDivisor = Long.reverse(
            1711367858400788480L);

    private static int dateFlag = 335544320 >>>154 | 335544320<<-154;

    private static int sepFlag = Integer.reverse(
            -1);

    private static int zoneFlag = Integer.reverse(
            -1);

    private static int hourFlag = Integer.reverse(
            Integer.MIN_VALUE);

    private static int weekFlag = Integer.reverse(
            1610612736);

    private static int minuteFlag = Integer.reverse(
            536870912);

    private static long monthFlagSeed = Long.reverse(
            412639470037471617L);

    private static int yearFlag = Integer.reverse(
            -536870912);

    private static int useLargeUnits = Integer.reverse(
            0);

    private static long dayOffsetSeed = Long.reverse(
            412639470037471617L);

    private static long weekSeed = Long.reverse(
            1585267068834414592L);

    private static int divisorIndex = 2359296 >>>114 | 2359296<<~114 + 1;

    private static int yearOffsetFlag = Integer.reverse(
            -1073741824);

    private static long yearSeed = Long.reverse(
            412639470037471617L);

    private static int dayFlag = Integer.reverse(
            -1);

    private static long monthSeed = Long.reverse(
            412639470037471617L);

    private static long yearOffsetSeed = Long.reverse(
            412639470037471617L);

    private static int separatorIndex = Integer.reverse(
            268435456);

    static {
        decodedCount = Integer.reverse(1342177280);
        encodedCount = Integer.reverse(1342177280);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        initEncodedStrings();
    }

    private static Object createCallSite(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(DurationFormatter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 92, 69),
                    DurationFormatter2.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 92, 69) + name + StringDecoder7.B("",
                    (byte) 92, 66) + type.toString(), e);
        }
    }

    private String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, locale).format(new Date(timeMillis));
    }

    private void ensurePatternsLoaded() {
        if (patternOne == null){
            patternOne = formatDate(decodeSite0(zeroIndex, baseSeed ^ weekSeed));
            patternTwo = formatDate(decodeSite1(hourFlag & dayFlag, dayOffsetSeed));
            patternThree = formatDate(decodeSite2(secondFlag, hourSeed));
            patternFour = formatDate(decodeSite3(yearOffsetFlag, monthSeed));
            patternFive = formatDate(decodeSite4(minuteFlag & zoneFlag, yearSeed));
            patternSix = formatDate(decodeSite5(dateFlag, patternSeed ^ suffixFlag));
            patternSeven = formatDate(decodeSite6(weekFlag & sepFlag, monthFlagSeed));
            patternEight = formatDate(decodeSite7(yearFlag, yearOffsetSeed));
        }
    }

    private String patternOne;
    public String getPatternOne() {
        ensurePatternsLoaded();
        return patternOne;
    }

    public String getPatternSix() {
        ensurePatternsLoaded();
        return patternSix;
    }


    private String patternSix;
    public String getPatternSeven() {
        ensurePatternsLoaded();
        return patternSeven;
    }


    private String patternSeven;
    public String getPatternThree() {
        ensurePatternsLoaded();
        return patternThree;
    }


    private String patternThree;
    public String getPatternTwo() {
        ensurePatternsLoaded();
        return patternTwo;
    }
    public DurationFormatter2() {
        this(Locale.getDefault());
    }
    public DurationFormatter2(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }


    private String patternTwo;
    public String getPatternEight() {
        ensurePatternsLoaded();
        return patternEight;
    }


    private String patternEight;
    public DurationFormatter2(long timeMillis, Locale locale) {
        this.timeMillis = timeMillis;
        this.locale = locale;
    }

    // Resolved by name ("a") from the call-site bootstrap; decrypts and caches the string at the given index.
    private static String a(int stringIndex, long keySeed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        keySeed = keySeed ^ 0x68L ^ 0x853813a2cc332316L;

        if (decodedStrings[stringIndex] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 112, 67));
            }

            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                seedBytes[i] = (byte) (keySeed << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(seedBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    public static String formatDuration(long first, long second) {
        return formatDuration(first, second, (boolean) (useLargeUnits != 0));
    }

    public static String formatElapsed(long start) {
        return formatDuration(start, System.currentTimeMillis());
    }

    public static String formatDuration(long first, long second, boolean useLargeUnits) {
        long diff = Math.max(first, second) - Math.min(first, second);
        StringBuilder builder = new StringBuilder();

        for (DurationUnit unit : DurationUnit.values()) {
            // in compact mode seconds are dropped once the duration reaches one minute
            if (useLargeUnits && unit == DurationUnit.SECONDS && diff >= smallThreshold) {
                continue;
            }

            long value = (long) unit.converter.apply(diff);
            if (value <= 0) {
                continue;
            }

            if (builder.length() > 0) {
                builder.append(decodeSite8(separatorIndex, separatorSeed));
            }
            builder.append(value).append(unit.suffix);
        }

        if (builder.length() == 0) {
            double fraction = diff % unitDivisor / msPerUnit;
            return fraction + decodeSite9(divisorIndex, suffixSeed ^ zoneSeed);
        }
        return builder.toString();
    }
    private String patternFour;
    public String getPatternFour() {
        ensurePatternsLoaded();
        return patternFour;
    }
    public DurationFormatter2(long timeMillis) {
        this(timeMillis, Locale.getDefault());
    }
    private String patternFive;
    public String getPatternFive() {
        ensurePatternsLoaded();
        return patternFive;
    }

    // fills the encoded string table; only the first case runs
    private static void initEncodedStrings() {
        try {
            keySeed = -9112532577821942328L;
            long keySeed1 = keySeed ^ 0x853813a2cc332316L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (keySeed1 >>> 56);
            for (int i = 1; i < 8; i++) {
                seedBytes[i] = (byte) (keySeed1 << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(seedBytes)),
                    new IvParameterSpec(new byte[8]));
            int j = 1;
            for (int k = 0; k < j; k++) {
                switch (k) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 110, 70);

                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 110, 68);

                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 110, 67);

                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 110, 68);

                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 110, 67);

                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 110, 67);

                        encodedStrings[6] = StringDecoder7.D("",
                                (byte) 110, 68);

                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 110, 68);

                        encodedStrings[8] = StringDecoder7.B("",
                                (byte) 110, 66);

                        encodedStrings[9] = StringDecoder7.C("",
                                (byte) 110, 67);

                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 110, 65);

                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 110, 66);

                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 110, 67);

                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 110, 67);

                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 110, 66);

                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 110, 68);

                        encodedStrings[6] = StringDecoder7.D("",
                                (byte) 110, 68);

                        encodedStrings[7] = StringDecoder7.B("",
                                (byte) 110, 66);

                        encodedStrings[8] = StringDecoder7.B("",
                                (byte) 110, 66);

                        encodedStrings[9] = StringDecoder7.B("",
                                (byte) 110, 66);

                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 110, 65);

                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 110, 67);

                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

//
// Lazily linked call sites
//

    private static String decodeSite0(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(0, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage link = CallLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallLinkage.keep(1, handleLookup(), null);
            } catch (final ReflectiveOperationException t) {
                link = CallLinkage.keep(1, null, CallLinkage.failure(t));
            } catch (final LinkageError t) {
                link = CallLinkage.keep(1, null, t);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodHandle handleLookup() throws ReflectiveOperationException {
        return MethodHandles.lookup().findStatic(DurationFormatter2.class, "", bootstrapType());
    }

    private static MethodType bootstrapType() {
        final Class<?> pA0 = MethodHandles.Lookup.class;
        final Class<?> pA1 = String.class;
        final Class<?> pA2 = MethodType.class;
        return MethodType.methodType(Object.class, pA0, pA1, pA2);
    }

    private static MethodType siteType() {
        final Class<?> pA0 = int.class;
        final Class<?> pA1 = long.class;
        return MethodType.methodType(String.class, pA0, pA1);
    }

    private static String decodeSite1(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decodeSite2(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decodeSite3(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(4, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decodeSite4(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(5, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decodeSite5(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(6, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decodeSite6(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(7, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decodeSite7(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(8, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decodeSite8(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(9, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decodeSite9(int idx, long value) {
        CallLinkage link = CallLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (final LinkageError t) {
                link = CallLinkage.keep(10, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static final class CallLinkage {
        final Object value;
        final LinkageError error;

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(11);

        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(final int index, final Object value, final LinkageError error) {
            final CallLinkage link = new CallLinkage(value, error);
            cells.compareAndSet(index, null, link);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                link = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(cause.getMessage());
            }
            link.initCause(cause.getCause() == null ? cause : cause.getCause());
            return link;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
