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

public class RelativeTimeFormatter {
    private static int firstPatternIndex;
    private static long firstPatternKey;
    private static int secondPatternIndex;
    private static long secondPatternKeyHigh;
    private static long secondPatternKeyLow;
    private static int thirdPatternIndex;
    private static long thirdPatternKeyHigh;
    private static long thirdPatternKeyLow;
    private static int fourthPatternIndex;
    private static long fourthPatternKeyHigh;
    private static long fourthPatternKeyLow;
    private static int fifthPatternIndex;
    private static long fifthPatternKey;
    private static int sixthPatternIndex;
    private static long sixthPatternKeyHigh;
    private static long sixthPatternKeyLow;
    private static int seventhPatternIndex;
    private static long seventhPatternKeyHigh;
    private static long seventhPatternKeyLow;
    private static int eighthPatternIndex;
    private static int eighthPatternMask;
    private static long eighthPatternKey;
    private static int fullUnitsOnly;
    private static int firstUnitIndex;
    private static long minimumDelta;
    private static int separatorIndex;
    private static long separatorKeyA;
    private static long separatorKeyB;
    private static long fallbackDivisor;
    private static double fallbackUnitRatio;
    private static int fallbackIndex;
    private static long fallbackKeyA;
    private static long fallbackKeyB;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long cipherSeed;

    private final long timestamp;
    private final Locale locale;
    private String firstText;
    private String secondText;
    private String thirdText;
    private String fourthText;
    private String fifthText;
    private String seventhText;
    private String sixthText;
    private String eighthText;

    /**
     * Formats the difference between two timestamps as a human readable string.
     *
     * @param timestamp the first timestamp
     * @param target the second timestamp
     * @return the formatted string
     */
    public static String formatBetween(long timestamp, long target) {
        return formatDifference(timestamp, target, fullUnitsOnly != 0);
    }

    /**
     * Formats the difference between two timestamps as a human readable string.
     *
     * @param timestamp the first timestamp
     * @param second the second timestamp
     * @param fullUnitsOnly whether to skip the base unit once the difference reaches the minimum delta
     * @return the formatted string
     */
    public static String formatDifference(long timestamp, long second, boolean fullUnitsOnly) {
        long difference = Math.max(timestamp, second) - Math.min(timestamp, second);
        StringBuilder builder = new StringBuilder();
        RelativeUnit[] units = RelativeUnit.values();
        int i = RelativeTimeFormatter.firstUnitIndex;
        for (int length = units.length; i < length; ++i) {
            RelativeUnit unit = units[i];
            if (fullUnitsOnly && unit == RelativeUnit.baseUnit && difference >= RelativeTimeFormatter.minimumDelta) {
                continue;
            }
            long value = unit.converter.apply(difference);
            if (value > 0L) {
                if (builder.length() > 0) {
                    builder.append(stringSite0((int)RelativeTimeFormatter.separatorIndex, (long)(RelativeTimeFormatter.separatorKeyA ^ RelativeTimeFormatter.separatorKeyB)));
                }
                builder.append(value).append(unit.suffix);
            }
        }
        if (builder.length() == 0) {
            double s = (double) (difference % RelativeTimeFormatter.fallbackDivisor) / RelativeTimeFormatter.fallbackUnitRatio;
            return s + stringSite1((int)RelativeTimeFormatter.fallbackIndex, (long)(RelativeTimeFormatter.fallbackKeyA ^ RelativeTimeFormatter.fallbackKeyB));
        } else {
            return builder.toString();
        }
    }

    /**
     * Formats the time between a timestamp and now as a human readable string.
     *
     * @param timestamp the timestamp
     * @return the formatted string
     */
    public static String formatAgo(long timestamp) {
        return formatBetween(timestamp, System.currentTimeMillis());
    }

    /**
     * Creates a new RelativeTimeFormatter instance.
     *
     * @param timestamp the timestamp
     * @param locale the locale
     */
    public RelativeTimeFormatter(long timestamp, Locale locale) {
        this.timestamp = timestamp;
        this.locale = locale;
    }

    /**
     * Creates a new RelativeTimeFormatter instance using the default locale.
     *
     * @param timestamp the timestamp
     */
    public RelativeTimeFormatter(long timestamp) {
        this(timestamp, Locale.getDefault());
    }

    /**
     * Creates a new RelativeTimeFormatter instance using the current time.
     *
     * @param locale the locale
     */
    public RelativeTimeFormatter(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    /**
     * Creates a new RelativeTimeFormatter instance using the default locale and current time.
     */
    public RelativeTimeFormatter() {
        this(Locale.getDefault());
    }

    /**
     * Formats the timestamp with a pattern.
     *
     * @param pattern the pattern
     */
    private String formatPattern(String pattern) {
        return new SimpleDateFormat(pattern, locale).format(new Date(timestamp));
    }

    /**
     * Formats the timestamp with every pattern on first use.
     */
    private void initFormats() {
        if (firstText == null) {
            firstText = formatPattern((String)stringSite2((int)RelativeTimeFormatter.firstPatternIndex, (long)RelativeTimeFormatter.firstPatternKey));
            secondText = formatPattern((String)stringSite3((int)RelativeTimeFormatter.secondPatternIndex, (long)(RelativeTimeFormatter.secondPatternKeyHigh ^ RelativeTimeFormatter.secondPatternKeyLow)));
            thirdText = formatPattern((String)stringSite4((int)RelativeTimeFormatter.thirdPatternIndex, (long)(RelativeTimeFormatter.thirdPatternKeyHigh ^ RelativeTimeFormatter.thirdPatternKeyLow)));
            fourthText = formatPattern((String)stringSite5((int)RelativeTimeFormatter.fourthPatternIndex, (long)(RelativeTimeFormatter.fourthPatternKeyHigh ^ RelativeTimeFormatter.fourthPatternKeyLow)));
            fifthText = formatPattern((String)stringSite6((int)RelativeTimeFormatter.fifthPatternIndex, (long)RelativeTimeFormatter.fifthPatternKey));
            sixthText = formatPattern((String)stringSite7((int)RelativeTimeFormatter.sixthPatternIndex, (long)(RelativeTimeFormatter.sixthPatternKeyHigh ^ RelativeTimeFormatter.sixthPatternKeyLow)));
            seventhText = formatPattern((String)stringSite8((int)RelativeTimeFormatter.seventhPatternIndex, (long)(RelativeTimeFormatter.seventhPatternKeyHigh ^ RelativeTimeFormatter.seventhPatternKeyLow)));
            eighthText = formatPattern((String)stringSite9((int)(RelativeTimeFormatter.eighthPatternIndex & RelativeTimeFormatter.eighthPatternMask), (long)RelativeTimeFormatter.eighthPatternKey));
        }
    }

    /**
     * Gets the timestamp formatted with the first pattern.
     *
     * @return the formatted text
     */
    public String getFirstText() {
        initFormats();
        return firstText;
    }

    /**
     * Gets the timestamp formatted with the second pattern.
     *
     * @return the formatted text
     */
    public String getSecondText() {
        initFormats();
        return secondText;
    }

    /**
     * Gets the timestamp formatted with the third pattern.
     *
     * @return the formatted text
     */
    public String getThirdText() {
        initFormats();
        return thirdText;
    }

    /**
     * Gets the timestamp formatted with the fourth pattern.
     *
     * @return the formatted text
     */
    public String getFourthText() {
        initFormats();
        return fourthText;
    }

    /**
     * Gets the timestamp formatted with the fifth pattern.
     *
     * @return the formatted text
     */
    public String getFifthText() {
        initFormats();
        return fifthText;
    }

    /**
     * Gets the timestamp formatted with the seventh pattern.
     *
     * @return the formatted text
     */
    public String getSeventhText() {
        initFormats();
        return seventhText;
    }

    /**
     * Gets the timestamp formatted with the sixth pattern.
     *
     * @return the formatted text
     */
    public String getSixthText() {
        initFormats();
        return sixthText;
    }

    /**
     * Gets the timestamp formatted with the eighth pattern.
     *
     * @return the formatted text
     */
    public String getEighthText() {
        initFormats();
        return eighthText;
    }

    static {
        RelativeTimeFormatter.firstPatternIndex = Integer.reverse(0);
        RelativeTimeFormatter.firstPatternKey = Long.reverse(-6719532316691378081L);
        RelativeTimeFormatter.secondPatternIndex = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
        RelativeTimeFormatter.secondPatternKeyHigh = Long.reverse(-3693113367098404769L);
        RelativeTimeFormatter.secondPatternKeyLow = Long.reverse(7926335344172072960L);
        RelativeTimeFormatter.thirdPatternIndex = (1 >>> 191 | 1 << -191) & ~0;
        RelativeTimeFormatter.thirdPatternKeyHigh = Long.reverse(-3693113367098404769L);
        RelativeTimeFormatter.thirdPatternKeyLow = Long.reverse(7926335344172072960L);
        RelativeTimeFormatter.fourthPatternIndex = 805306368 >>> 92 | 805306368 << ~92 + 1;
        RelativeTimeFormatter.fourthPatternKeyHigh = Long.reverse(-3693113367098404769L);
        RelativeTimeFormatter.fourthPatternKeyLow = Long.reverse(7926335344172072960L);
        RelativeTimeFormatter.fifthPatternIndex = Integer.reverse(536870912);
        RelativeTimeFormatter.fifthPatternKey = Long.reverse(-6719532316691378081L);
        RelativeTimeFormatter.sixthPatternIndex = 320 >>> 70 | 320 << ~70 + 1;
        RelativeTimeFormatter.sixthPatternKeyHigh = Long.reverse(-3693113367098404769L);
        RelativeTimeFormatter.sixthPatternKeyLow = Long.reverse(7926335344172072960L);
        RelativeTimeFormatter.seventhPatternIndex = 402653184 >>> 26 | 402653184 << ~26 + 1;
        RelativeTimeFormatter.seventhPatternKeyHigh = Long.reverse(-3693113367098404769L);
        RelativeTimeFormatter.seventhPatternKeyLow = Long.reverse(7926335344172072960L);
        RelativeTimeFormatter.eighthPatternIndex = (7 >>> 64 | 7 << ~64 + 1) & ~0;
        RelativeTimeFormatter.eighthPatternMask = -1 >>> 111 | -1 << ~111 + 1;
        RelativeTimeFormatter.eighthPatternKey = Long.reverse(-6719532316691378081L);
        RelativeTimeFormatter.fullUnitsOnly = 0 >>> 163 | 0 << ~163 + 1;
        RelativeTimeFormatter.firstUnitIndex = (0 >>> 129 | 0 << ~129 + 1) & ~0;
        RelativeTimeFormatter.minimumDelta = Long.reverse(456833887201394688L);
        RelativeTimeFormatter.separatorIndex = (33554432 >>> 22 | 33554432 << ~22 + 1) & ~0;
        RelativeTimeFormatter.separatorKeyA = Long.reverse(-3693113367098404769L);
        RelativeTimeFormatter.separatorKeyB = Long.reverse(7926335344172072960L);
        RelativeTimeFormatter.fallbackDivisor = Long.reverse(1711367858400788480L);
        RelativeTimeFormatter.fallbackUnitRatio = Double.longBitsToDouble(Long.reverse(192770L));
        RelativeTimeFormatter.fallbackIndex = -1879048192 >>> 252 | -1879048192 << -252;
        RelativeTimeFormatter.fallbackKeyA = Long.reverse(-3693113367098404769L);
        RelativeTimeFormatter.fallbackKeyB = Long.reverse(7926335344172072960L);
        RelativeTimeFormatter.decodedCount = 1310720 >>> 241 | 1310720 << ~241 + 1;
        RelativeTimeFormatter.encodedCount = (-1610612736 >>> 252 | -1610612736 << -252) & ~0;
        RelativeTimeFormatter.decodedStrings = new String[RelativeTimeFormatter.decodedCount];
        RelativeTimeFormatter.encodedStrings = new String[RelativeTimeFormatter.encodedCount];
        initStrings();
    }

    /**
     * Resolves a call site: links a static method named "a" of this class and adapts it to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RelativeTimeFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0, 67),
                            RelativeTimeFormatter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 0, 67) + name
                    + StringDecoder7.A("", (byte) 0, 65) + type.toString(), e);
        }
    }

    // Keeps the name "a": the call-site bootstrap looks up a static method by that name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 118L;
        key ^= 0x674ebe65b386409fL;
        if (RelativeTimeFormatter.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte)96, 66));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            RelativeTimeFormatter.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(RelativeTimeFormatter.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return RelativeTimeFormatter.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Fills the table of encoded strings.
     */
    private static void initStrings() {
        try {
            RelativeTimeFormatter.cipherSeed = -429430322171019981L;
            long seed = RelativeTimeFormatter.cipherSeed;
            seed ^= 0x674ebe65b386409fL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int j = 0; j < 1; ++j) {
                switch (j) {
                    case 0:
                        RelativeTimeFormatter.encodedStrings[0] = StringDecoder7.C("", (byte)122, 67);
                        RelativeTimeFormatter.encodedStrings[1] = StringDecoder7.C("", (byte)122, 67);
                        RelativeTimeFormatter.encodedStrings[2] = StringDecoder7.E("", (byte)122, 69);
                        RelativeTimeFormatter.encodedStrings[3] = StringDecoder7.F("", (byte)122, 70);
                        RelativeTimeFormatter.encodedStrings[4] = StringDecoder7.D("", (byte)122, 68);
                        RelativeTimeFormatter.encodedStrings[5] = StringDecoder7.E("", (byte)122, 69);
                        RelativeTimeFormatter.encodedStrings[6] = StringDecoder7.D("", (byte)122, 68);
                        RelativeTimeFormatter.encodedStrings[7] = StringDecoder7.E("", (byte)122, 69);
                        RelativeTimeFormatter.encodedStrings[8] = StringDecoder7.B("", (byte)122, 66);
                        RelativeTimeFormatter.encodedStrings[9] = StringDecoder7.B("", (byte)122, 66);
                        continue;
                    case 1:
                        RelativeTimeFormatter.encodedStrings[0] = StringDecoder7.C("", (byte)122, 67);
                        RelativeTimeFormatter.encodedStrings[1] = StringDecoder7.E("", (byte)122, 69);
                        RelativeTimeFormatter.encodedStrings[2] = StringDecoder7.F("", (byte)122, 70);
                        RelativeTimeFormatter.encodedStrings[3] = StringDecoder7.E("", (byte)122, 69);
                        RelativeTimeFormatter.encodedStrings[4] = StringDecoder7.A("", (byte)122, 65);
                        RelativeTimeFormatter.encodedStrings[5] = StringDecoder7.A("", (byte)122, 65);
                        RelativeTimeFormatter.encodedStrings[6] = StringDecoder7.A("", (byte)122, 65);
                        RelativeTimeFormatter.encodedStrings[7] = StringDecoder7.F("", (byte)122, 70);
                        RelativeTimeFormatter.encodedStrings[8] = StringDecoder7.D("", (byte)122, 68);
                        RelativeTimeFormatter.encodedStrings[9] = StringDecoder7.E("", (byte)122, 69);
                        continue;
                    case 2:
                        RelativeTimeFormatter.encodedStrings[0] = StringDecoder7.A("", (byte)122, 65);
                        continue;
                    case 4:
                        RelativeTimeFormatter.encodedStrings[0] = StringDecoder7.C("", (byte)122, 67);
                        continue;
                }
            }
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Each string site links its call site through the bootstrap method once, then invokes its target.
    private static String stringSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RelativeTimeFormatter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int i, final Object o, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(i, null, new CallSiteLinkage(o, error));
            return CallSiteLinkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error except) {
                throw except;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error except) {
                throw except;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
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
            error.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(11);
        }
    }
}
