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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DurationText {

    private static int languageIndex;
    private static int decryptedCacheSize;
    private static long languageKeyMask;
    private static long spanDayFirstHourMinuteKeyMask;
    private static int spanDayFirstHourMinuteIndex;
    private static long dayMonthSeparatorKeyMask;
    private static long minuteSecondSeparatorKey;
    private static long hourMinuteSeparatorKey;
    private static int spanMonthDayIndexMask;
    private static long minuteSecondSeparatorKeyMask;
    private static int monthYearSeparatorIndex;
    private static int spanDayMonthIndex = Integer.reverse(0);
    private static int spanDayMonthIndexMask = (-1 >>> 232 | -1 << -232) & ~0;
    private static long spanDayFirstYearHourKey;
    private static long spanDayFirstHourMinuteKey;
    private static long dayMonthSeparatorKey;
    private static int dayMonthSeparatorIndex;
    private static long spanMonthYearKey;
    private static int spanMonthDayIndex;
    private static long dayYearSeparatorKey;
    private static int minuteSecondSeparatorIndex;
    private static int spanMonthFirstYearHourIndex;
    private static int spanMonthFirstHourMinuteIndex;
    private static long spanMonthFirstMinuteSecondKey;
    private static long spanDayYearKey;
    private static long spanMonthFirstYearHourKey;
    private static String[] encryptedStrings;
    private static long spanMonthDayKey;
    private static long spanMonthFirstYearHourKeyMask;
    private static int hourMinuteSeparatorIndexMask;
    private static int spanMonthFirstMinuteSecondIndex;
    private static int dayYearSeparatorIndex;
    private static int countryIndexMask;
    private static long countryKey;
    private static int spanDayFirstMinuteSecondIndexMask;
    private static int encryptedTableSize;
    private static long languageKey;
    private static long spanDayFirstMinuteSecondKey;
    private static int dayYearSeparatorIndexMask;
    private static int spanDayYearIndex;
    private static long spanDayFirstYearHourKeyMask;
    private static long monthDaySeparatorKey;
    private static int spanMonthYearIndex;
    private static String[] decryptedStrings;
    private static int spanDayFirstMinuteSecondIndex;
    private static long spanMonthFirstHourMinuteKey;
    private static final Locale FIXED_LOCALE;
    private static long stringKeySeed;
    private static long spanMonthFirstHourMinuteKeyMask;
    private static long spanMonthFirstMinuteSecondKeyMask;
    private static long monthYearSeparatorKey;
    private static long spanDayMonthKey = Long.reverse(4471387360411679659L);
    private static int spanDayFirstYearHourIndex;
    private static int monthDaySeparatorIndex;
    private static int countryIndex;
    private static int hourMinuteSeparatorIndex;

    static {
        spanMonthYearIndex = Integer.reverse(Integer.MIN_VALUE);
        spanMonthYearKey = Long.reverse(4471387360411679659L);
        spanDayFirstYearHourIndex = Integer.reverse(1073741824);
        spanDayFirstYearHourKey = Long.reverse(-2734372043381113941L);
        spanDayFirstYearHourKeyMask = Long.reverse(-2017612633061982208L);
        spanDayFirstHourMinuteIndex = Integer.reverse(-1073741824);
        spanDayFirstHourMinuteKey = Long.reverse(-2734372043381113941L);
        spanDayFirstHourMinuteKeyMask = Long.reverse(-2017612633061982208L);
        spanDayFirstMinuteSecondIndex = (64 >>> 36 | 64 << ~36 + 1) & ~0;
        spanDayFirstMinuteSecondIndexMask = (-1 >>> 0 | -1 << ~0 + 1) & ~0;
        spanDayFirstMinuteSecondKey = Long.reverse(4471387360411679659L);
        spanMonthDayIndex = (1310720 >>> 50 | 1310720 << -50) & ~0;
        spanMonthDayIndexMask = Integer.reverse(-1);
        spanMonthDayKey = Long.reverse(4471387360411679659L);
        spanDayYearIndex = 12582912 >>> 21 | 12582912 << ~21 + 1;
        spanDayYearKey = Long.reverse(4471387360411679659L);
        spanMonthFirstYearHourIndex = (469762048 >>> 250 | 469762048 << ~250 + 1) & ~0;
        spanMonthFirstYearHourKey = Long.reverse(-2734372043381113941L);
        spanMonthFirstYearHourKeyMask = Long.reverse(-2017612633061982208L);
        spanMonthFirstHourMinuteIndex = (268435456 >>> 249 | 268435456 << -249) & ~0;
        spanMonthFirstHourMinuteKey = Long.reverse(-2734372043381113941L);
        spanMonthFirstHourMinuteKeyMask = Long.reverse(-2017612633061982208L);
        spanMonthFirstMinuteSecondIndex = Integer.reverse(-1879048192);
        spanMonthFirstMinuteSecondKey = Long.reverse(-2734372043381113941L);
        spanMonthFirstMinuteSecondKeyMask = Long.reverse(-2017612633061982208L);
        dayMonthSeparatorIndex = Integer.reverse(1342177280);
        dayMonthSeparatorKey = Long.reverse(-2734372043381113941L);
        dayMonthSeparatorKeyMask = Long.reverse(-2017612633061982208L);
        monthYearSeparatorIndex = (90112 >>> 77 | 90112 << -77) & ~0;
        monthYearSeparatorKey = Long.reverse(4471387360411679659L);
        monthDaySeparatorIndex = 786432 >>> 144 | 786432 << ~144 + 1;
        monthDaySeparatorKey = Long.reverse(4471387360411679659L);
        dayYearSeparatorIndex = Integer.reverse(-1342177280);
        dayYearSeparatorIndexMask = Integer.reverse(-1);
        dayYearSeparatorKey = Long.reverse(4471387360411679659L);
        hourMinuteSeparatorIndex = (14680064 >>> 116 | 14680064 << -116) & ~0;
        hourMinuteSeparatorIndexMask = Integer.reverse(-1);
        hourMinuteSeparatorKey = Long.reverse(4471387360411679659L);
        minuteSecondSeparatorIndex = Integer.reverse(-268435456);
        minuteSecondSeparatorKey = Long.reverse(-2734372043381113941L);
        minuteSecondSeparatorKeyMask = Long.reverse(-2017612633061982208L);
        decryptedCacheSize = (144 >>> 3 | 144 << -3) & ~0;
        encryptedTableSize = 288 >>> 36 | 288 << ~36 + 1;
        languageIndex = 512 >>> 101 | 512 << -101;
        languageKey = Long.reverse(-2734372043381113941L);
        languageKeyMask = Long.reverse(-2017612633061982208L);
        countryIndex = Integer.reverse(-2013265920);
        countryIndexMask = Integer.reverse(-1);
        countryKey = Long.reverse(4471387360411679659L);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        loadEncryptedStrings();
        FIXED_LOCALE = new Locale(linkString0(languageIndex, languageKey ^ languageKeyMask),
                linkString1(countryIndex & countryIndexMask, countryKey));
    }

    public static String formatParts(LocalizedDuration units) {
        return units.getHour() + linkString2(hourMinuteSeparatorIndex & hourMinuteSeparatorIndexMask, hourMinuteSeparatorKey)
                + units.getMinute() + linkString3(minuteSecondSeparatorIndex, minuteSecondSeparatorKey ^ minuteSecondSeparatorKeyMask)
                + units.getSecond();
    }

    public static LocalizedDuration create(long value, boolean fixedLocale) {
        return new LocalizedDuration(value, fixedLocale ? FIXED_LOCALE : Locale.getDefault());
    }

    public static String formatUnits(LocalizedDuration units, boolean fixedLocale) {
        return fixedLocale ? units.getDay() + linkString4(dayMonthSeparatorIndex, dayMonthSeparatorKey ^ dayMonthSeparatorKeyMask)
                + units.getMonth() + linkString5(monthYearSeparatorIndex, monthYearSeparatorKey)
                + units.getYear()
                : units.getMonth() + linkString6(monthDaySeparatorIndex, monthDaySeparatorKey)
                + units.getDay() + linkString7(dayYearSeparatorIndex & dayYearSeparatorIndexMask, dayYearSeparatorKey)
                + units.getYear();
    }

    public static String formatDuration(long value, boolean fixedLocale) {
        return formatSpan(create(value, fixedLocale), fixedLocale);
    }

    // Bootstrap for the dynamic string call sites; links them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String dispatchKey, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DurationText.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 4, 69),
                            DurationText.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 4, 67) + dispatchKey
                    + StringDecoder7.C("", (byte) 4, 67) + methodType.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x27L ^ 0xce0403d40e5dfa78L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 81, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = -3035917197945753509L;
            long derivedKey = stringKeySeed ^ 0xce0403d40e5dfa78L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static String formatSpan(LocalizedDuration segments, boolean fixedLocale) {
        return fixedLocale ? segments.getDay() + linkString8(spanDayMonthIndex & spanDayMonthIndexMask, spanDayMonthKey)
                + segments.getMonth() + linkString9(spanMonthYearIndex, spanMonthYearKey)
                + segments.getYear() + linkString10(spanDayFirstYearHourIndex, spanDayFirstYearHourKey ^ spanDayFirstYearHourKeyMask)
                + segments.getHour() + linkString11(spanDayFirstHourMinuteIndex, spanDayFirstHourMinuteKey ^ spanDayFirstHourMinuteKeyMask)
                + segments.getMinute() + linkString12(spanDayFirstMinuteSecondIndex & spanDayFirstMinuteSecondIndexMask, spanDayFirstMinuteSecondKey)
                + segments.getSecond()
                : segments.getMonth() + linkString13(spanMonthDayIndex & spanMonthDayIndexMask, spanMonthDayKey)
                + segments.getDay() + linkString14(spanDayYearIndex, spanDayYearKey)
                + segments.getYear() + linkString15(spanMonthFirstYearHourIndex, spanMonthFirstYearHourKey ^ spanMonthFirstYearHourKeyMask)
                + segments.getHour()
                + linkString16(spanMonthFirstHourMinuteIndex, spanMonthFirstHourMinuteKey ^ DurationText.spanMonthFirstHourMinuteKeyMask)
                + segments.getMinute() + linkString17(spanMonthFirstMinuteSecondIndex, spanMonthFirstMinuteSecondKey ^ spanMonthFirstMinuteSecondKeyMask)
                + segments.getSecond();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkString0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(0, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        Object raw;
        if (linkage == null) {
            try {
                raw = MethodHandles.lookup();
                raw = ((MethodHandles.Lookup)raw).findStatic(DurationText.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, raw, null);
            } catch(ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        raw = linkage.get();
        return (MethodHandle)raw;
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String linkString1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(2, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(3, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(4, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(5, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(6, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(7, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(8, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(9, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(10, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(11, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString11(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(12, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString12(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(13, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString13(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(14, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString14(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(15, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString15(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(16, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString16(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(17, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString17(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                Object raw = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(18, raw, null);
            } catch(LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            CallSite site = ((CallSite)linkage.get());
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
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
                Object raw = bootstrap.invokeWithArguments(args);
                if (!(raw instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite callSite = (CallSite) raw;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return raw;
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object value = bootstrap.invokeWithArguments(args);
                MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
                return identity.invoke(value);
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError) throwable.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
                error = new IllegalAccessError(throwable.getMessage());
            }

            if (throwable instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(throwable.getMessage());
            }

            if (throwable instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(throwable.getMessage());
            }

            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }

        static <X extends Throwable> RuntimeException pass(Throwable throwable) throws X {
            throw (X)throwable;
        }
    }
}
