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

    private String monthPattern;
    private String weekdayPattern;
    private final Locale locale;
    private final long creationTime;
    private String dateTimePattern;
    private String datePattern;
    private String timePattern;
    private String yearPattern;
    private String zonePattern;
    private String hourPattern;

    public DurationFormatter2(long creationTime, Locale locale) {
        this.creationTime = creationTime;
        this.locale = locale;
    }

    public String getTimePattern() {
        ensureInitialized();
        return timePattern;
    }

    public String getWeekdayPattern() {
        ensureInitialized();
        return weekdayPattern;
    }

    public DurationFormatter2(long creationTime) {
        this(creationTime, Locale.getDefault());
    }

    public String getHourPattern() {
        ensureInitialized();
        return hourPattern;
    }

    public DurationFormatter2(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    public DurationFormatter2() {
        this(Locale.getDefault());
    }

    public String getMonthPattern() {
        ensureInitialized();
        return monthPattern;
    }

    public static String formatSince(long referencePoint) {
        return formatDuration(referencePoint, System.currentTimeMillis());
    }

    public String getDateTimePattern() {
        ensureInitialized();
        return dateTimePattern;
    }

    private void ensureInitialized() {
        if (dateTimePattern == null) {
            // The test on dateTimePattern alone guards the whole set, so it is assigned first and
            // must stay the field checked here. Once it is non-null, the other seven are never
            // recomputed.
            dateTimePattern = formatDate(linkSite2(maskA & maskB, dateTimeKey));
            // The indices passed to the linkSite calls work out to 0 through 7 in this order. For
            // example, Integer.reverse(Integer.MIN_VALUE) is 1 and Integer.reverse(1073741824) is
            // 2.
            datePattern = formatDate(linkSite3(dateIndex, dateKey));
            timePattern = formatDate(linkSite4(timeIndex, timeKey));
            weekdayPattern = formatDate(linkSite5(weekdayIndex, weekdayKeyA ^ weekdayKeyB));
            monthPattern = formatDate(linkSite6(monthIndex, monthKeyA ^ monthKeyB));
            yearPattern = formatDate(linkSite7(yearIndex, yearKeyA ^ yearKeyB));
            // zoneIndex rotates 12 right by 97 mod 32 = 1 to give 6. zoneMask rotates -1 and stays
            // -1, so the AND leaves 6.
            zonePattern = formatDate(linkSite8(zoneIndex & zoneMask, zoneKey));
            // hourIndex is 0x7000 rotated right by 236 mod 32 = 12, which gives 7. The bits
            // shifted left by 20 fall off the int.
            hourPattern = formatDate(linkSite9(hourIndex, hourKey));
        }
    }

    public static String formatDuration(long endTime, long startTime) {
        // verboseFlag is Integer.reverse(0) = 0, so this overload always passes verbose as false.
        return formatDuration(endTime, startTime, verboseFlag != 0);
    }

    public String getYearPattern() {
        ensureInitialized();
        return yearPattern;
    } public static String formatDuration(long endTime, long startTime, boolean verbose) {
        // The span is taken as max minus min, so the argument order does not matter: (1000, 5000)
        // and (5000, 1000) both give 4000. The difference must fit in a long, or it wraps
        // negative.
        long leftTimeInMS = Math.max(endTime, startTime) - Math.min(endTime, startTime);
        StringBuilder buffer = new StringBuilder();
        DurationUnit[] durationUnits = DurationUnit.values();
        // firstUnitIndex is Integer.reverse(0) = 0, so every DurationUnit constant is tried, in
        // declaration order.
        for (int i = firstUnitIndex, l = durationUnits.length; i < l; i++) {
            DurationUnit timestamps = durationUnits[i];
            // In verbose mode, the DAYS unit is left out entirely once the span reaches daysLimit.
            if (verbose && timestamps == DurationUnit.DAYS && leftTimeInMS >= daysLimit) {
                continue;
            }
            long v = timestamps.converter.apply(leftTimeInMS);
            // Units that convert to zero add nothing. The separator goes only between two
            // non-empty parts, never at the start.
            if (v > 0) {
                if (buffer.length() > 0) {
                    buffer.append(linkSite0(separatorIndex, separatorKeyA ^ separatorKeyB));
                }
                buffer.append(v).append(timestamps.suffix);
            }
        }
        // This branch runs when every unit came out as zero, including a span of 0 ms. The long
        // remainder is divided by a double, so the result keeps its fraction; a 0 ms span gives
        // 0.0 plus the suffix.
        if (buffer.length() == 0) {
            double val = leftTimeInMS % fractionModulus / fractionDivisor;
            return val + linkSite1(suffixIndex, suffixKeyA ^ suffixKeyB);
        }
        return buffer.toString();
    }

    public String getDatePattern() {
        ensureInitialized();
        return datePattern;
    }

    // Call-site bootstrap, looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // The name argument is used only in the failure message. Call sites with different names
        // therefore bind the same static target, adapted by asType to the requested type.
        try {
            return new MutableCallSite(lookup.findStatic(DurationFormatter2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0549\u056b\u056d\u054d\u0571\u0590\u0588\u059e\u058a\u0559\u0597\u058d\u059b\u0595\u055e\u0583\u05a5\u05a4\u059c\u05a2\u059c\u0571", (byte) 101, 69), DurationFormatter2.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u0518\u0512\u0502\u04f8\u0501\u0517\u0524\u0516\u019c", (byte) 101, 66) + name + StringDecoder7.E("\u055b", (byte) 101, 69) + methodType.toString(), ex);
        }
    }

    public String getZonePattern() {
        ensureInitialized();
        return zonePattern;
    }

    /**
     * Every pattern formats the instant fixed at construction, not the current time. A new
     * SimpleDateFormat is built on each call, so no instance is shared between calls.
     */
    private String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, locale).format(new Date(creationTime));
    }

    /**
     * The cast to T is unchecked, so any Throwable, including a checked exception, leaves without
     * being declared. The RuntimeException return type lets callers write throw rethrow0(t) as the
     * end of a branch.
     */
    private static <T extends Throwable> RuntimeException rethrow0(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Holds either a linked value or the LinkageError from linking, one per CELLS slot. A slot
     * that failed once fails with the same error on every later call, instead of retrying.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is, with no new wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // The checks below run in order and each can overwrite the default, so only the last
            // matching exception type decides the error class. Anything unmatched stays
            // IncompatibleClassChangeError.
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            // The cause chain points at the underlying cause when there is one, otherwise at the
            // reflective exception itself.
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                // The parameters are laid out as lookup, name and type, so parameters[2] is the
                // MethodType the caller asked for.
                Object callSite = bootstrap.invokeWithArguments(parameters);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A call site whose target type differs from the requested one is rejected here.
                // The later invokeExact would fail on any mismatch anyway.
                if (!((CallSite) callSite).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object target = bootstrap.invokeWithArguments(parameters);
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(target);
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            // Only the first writer to an empty slot wins. Reading the slot back means racing
            // threads all use that same winner, even if their own linking attempt differed.
            CELLS.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return CELLS.get(slot);
        }

        /**
         * The 11 slots are slot 1 for the bootstrap handle, and slots 0 and 2 through 10 for the
         * ten linkSite methods, one each.
         */
        static final AtomicReferenceArray<CallSiteLinker> CELLS = new AtomicReferenceArray<CallSiteLinker>(11);
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static int maskA = Integer.reverse(0);

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c. A failed lookup is cached too, so later callers get the
        // same LinkageError.
        CallSiteLinker linker = CallSiteLinker.CELLS.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DurationFormatter2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Rotating -1 by any amount gives -1, so maskB is all ones and maskA & maskB is 0 & -1 = 0.
     */
    private static int maskB = -1 >>> 251 | -1 << -251;

    private static MethodType stringSiteType() {
        // This type must match the invokeExact calls exactly: (int, long) returning String.
        // Widening or boxing an argument there would throw WrongMethodTypeException.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static long dateTimeKey = Long.reverse(7910291057952742783L);

    private static int dateIndex = Integer.reverse(Integer.MIN_VALUE);

    private static long dateKey = Long.reverse(7910291057952742783L);

    private static int timeIndex = Integer.reverse(1073741824);

    private static long timeKey = Long.reverse(7910291057952742783L);

    private static int weekdayIndex = Integer.reverse(-1073741824);

    private static long weekdayKeyA = Long.reverse(-6501227749632844417L);

    private static long weekdayKeyB = Long.reverse(-4035225266123964416L);

    /**
     * The right shift is 168 mod 32 = 8, so 1024 >>> 8 = 4. The left shift is by 24, which pushes
     * 1024 past bit 31 and gives 0, so the index is 4.
     */
    private static int monthIndex = (1024 >>> 168 | 1024 << ~168 + 1) & ~0;

    private static long monthKeyA = Long.reverse(-6501227749632844417L);

    private static long monthKeyB = Long.reverse(-4035225266123964416L);

    /**
     * 335544320 is 5 << 26. Rotating right by 26 leaves 5, and the left part (a shift of 6)
     * overflows to 0.
     */
    private static int yearIndex = (335544320 >>> 250 | 335544320 << -250) & ~0;

    private static long yearKeyA = Long.reverse(-6501227749632844417L);

    private static long yearKeyB = Long.reverse(-4035225266123964416L);

    private static int zoneIndex = (12 >>> 97 | 12 << ~97 + 1) & ~0;

    private static int zoneMask = (-1 >>> 190 | -1 << -190) & ~0;

    private static long zoneKey = Long.reverse(7910291057952742783L);

    private static int hourIndex = 28672 >>> 236 | 28672 << ~236 + 1;

    private static long hourKey = Long.reverse(7910291057952742783L);

    private static int verboseFlag = Integer.reverse(0);

    private static int firstUnitIndex = Integer.reverse(0);

    private static long daysLimit = Long.reverse(456833887201394688L);

    /**
     * Integer.reverse(268435456) is 8, and suffixIndex below reverses to 9. These are the last two
     * slots of the 10-entry tables.
     */
    private static int separatorIndex = Integer.reverse(268435456);

    private static long separatorKeyA = Long.reverse(-6501227749632844417L);

    private static long separatorKeyB = Long.reverse(-4035225266123964416L);

    private static long fractionModulus = Long.reverse(1711367858400788480L);

    private static double fractionDivisor = Double.longBitsToDouble(Long.reverse(192770L));

    private static int suffixIndex = Integer.reverse(-1879048192);

    private static long suffixKeyA = Long.reverse(-6501227749632844417L);

    private static long suffixKeyB = Long.reverse(-4035225266123964416L);

    /**
     * 0x80000002 rotated right by 30 gives 2 | 8 = 10. encodedCount, Integer.reverse(0x50000000),
     * is also 10, so both tables accept indices 0 through 9 only.
     */
    private static int decodedCount = -2147483646 >>> 30 | -2147483646 << ~30 + 1;

    private static int encodedCount = Integer.reverse(1342177280);

    /**
     * Static fields and the static block run in textual order. The counts, both arrays and desKey
     * must stay declared above the block that fills encodedStrings.
     */
    private static String[] decodedStrings = new String[decodedCount];

    private static String[] encodedStrings = new String[encodedCount];

    private static long desKey = -91447750230580315L;

    // Loads the encrypted string table used by a(int, long)
    static {
        try {
            long key = desKey ^ 0xc1f59c85ce9e5a23L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), 69, (byte) (13 + 70), (byte)
                    (15 + 32), (byte) (54 + 13), (byte) (7 + 59), (byte) (56 + 11), (byte) (33 + 14), (byte) (57 + 23), (byte) (26 +
                    49), (byte) (48 + 19), 83, (byte) (30 + 23), (byte) (47 + 33), (byte) (4 + 93), (byte) (37 + 63),
                    (byte) (52 + 48), (byte) (68 + 37), (byte) (67 + 43), (byte) (44 + 59)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (68 + 0), (byte) (65 +
                    4), (byte) (83 + 0)}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            // The key is split big-endian, with the top byte first. For example,
            // 0x0102030405060708 gives the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                raw[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // only the first table is loaded
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u0148\u017a\u0186\u0181\u018f\u0168\u0168\u0195\u0152\u0160\u0160\u015d", (byte) 75, 54 + 12);
                        encodedStrings[1] = StringDecoder7.F("\u057b\u056c\u0581\u0574\u057c\u0545\u0556\u0578\u0574\u055c\u0580\u054f", (byte) 75, (byte) 57 + 13);
                        encodedStrings[2] = StringDecoder7.D("\u0502\u050d\u04fa\u04c9\u0501\u04cd\u0510\u04e2\u0504\u04ef\u04ed\u04de", (byte) 75, (byte) 56 + 12);
                        encodedStrings[3] = StringDecoder7.F("\u053a\u055d\u056e\u0580\u0555\u0559\u0567\u0561\u0579\u0587\u056a\u054f", (byte) 75, (byte) 55 + 15);
                        encodedStrings[4] = StringDecoder7.D("\u04e5\u04ee\u0512\u04cc\u050a\u04d4\u04c7\u04d1\u04f8\u0501\u04d8\u04de", (byte) 75, (byte) 59 + 9);
                        encodedStrings[5] = StringDecoder7.A("\u0146\u017e\u018e\u015e\u0167\u0186\u014e\u0167\u0156\u014d\u0178\u015d", (byte) 75, 35 + 30);
                        encodedStrings[6] = StringDecoder7.C("\u04dd\u04dd\u04dc\u0509\u050c\u0513\u04df\u04e2\u04e9\u04f5\u04e5\u04de", (byte) 75, 11 + 56);
                        encodedStrings[7] = StringDecoder7.A("\u014c\u0162\u017d\u014b\u0182\u0162\u0187\u016b\u018c\u0180\u0157\u015d", (byte) 75, 64 + 1);
                        encodedStrings[8] = StringDecoder7.E("\u0558\u0559\u053b\u054f\u0582\u053c\u0541\u0546\u0556\u0588\u0580\u054f", (byte) 75, 23 + 46);
                        encodedStrings[9] = StringDecoder7.B("\u0176\u0187\u018e\u0170\u014d\u0166\u016b\u018b\u0151\u017f\u0170\u015d", (byte) 75, (byte) 59 + 7);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0561\u0562\u0559\u055f\u0572\u0558\u0561\u0560\u0555\u057a\u0549\u054f", (byte) 75, (byte) 51 + 19);
                        encodedStrings[1] = StringDecoder7.E("\u054b\u055b\u0577\u053e\u053f\u0557\u053c\u0577\u055c\u0589\u0578\u054f", (byte) 75, (byte) 74 - 5);
                        encodedStrings[2] = StringDecoder7.D("\u04d9\u04e3\u0506\u04de\u04f1\u04cf\u0503\u0501\u04d1\u04f5\u04f9\u04de", (byte) 75, (byte) 47 + 21);
                        encodedStrings[3] = StringDecoder7.D("\u04e6\u04fd\u04f9\u04df\u04ee\u04ca\u04e1\u04d2\u04d4\u050e\u04f9\u04de", (byte) 75, (byte) 58 + 10);
                        encodedStrings[4] = StringDecoder7.C("\u04f9\u04c7\u04ca\u050a\u04f4\u04ed\u0507\u04e9\u0516\u0506\u050b\u04de", (byte) 75, (byte) 48 + 19);
                        encodedStrings[5] = StringDecoder7.A("\u0177\u014e\u016e\u0147\u014c\u0152\u0181\u0193\u0166\u014e\u0168\u015d", (byte) 75, (byte) 54 + 11);
                        encodedStrings[6] = StringDecoder7.E("\u056f\u055d\u0583\u0541\u0551\u0581\u0553\u0565\u0548\u0575\u055a\u054f", (byte) 75, (byte) 38 + 31);
                        encodedStrings[7] = StringDecoder7.E("\u0550\u056f\u0540\u054c\u0554\u0560\u0562\u057b\u0588\u0542\u0577\u0587\u0584\u0545\u057e\u058e\u054c\u054e\u0588\u057d\u058b\u055d\u055a\u055b", (byte) 75, 51 + 18);
                        encodedStrings[8] = StringDecoder7.A("\u0158\u016d\u015d\u0182\u0193\u014e\u014e\u0181\u018c\u0162\u0174\u015d", (byte) 75, (byte) 43 + 22);
                        encodedStrings[9] = StringDecoder7.E("\u055c\u0577\u0542\u056d\u0542\u0551\u0578\u0555\u0559\u056a\u0580\u054f", (byte) 75, 49 + 20);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04ca\u04fc\u050e\u04dd\u04e8\u04de\u04e9\u04e3\u04ee\u0502\u0510\u04f5\u04fb\u04f8\u04f3\u050b\u0511\u04f6\u051d\u0519\u051e\u04f8\u0516\u04dc\u04dd\u0512\u04fd\u0508\u0521\u050b\u04fd\u04e9", (byte) 75, (byte) 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u0161\u018e\u018b\u017c\u0182\u0167\u018d\u0190\u0173\u0169\u0164\u0167\u016e\u0157\u0196\u0175\u0154\u01a0\u0197\u019a\u0192\u0180\u01a5\u0161\u0165\u0192\u0181\u0191\u0178\u019b\u019e\u017a", (byte) 75, (byte) 65);
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure here aborts class initialization. Exceptions reach the first user of the
            // class wrapped in ExceptionInInitializerError.
            throw rethrow0(t);
        }
    }

    // Decrypts and caches a string from the table; target of the call sites made by c(...)
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        // Each caller passes its own key. The same index is decrypted only on the first call,
        // because the result is kept in decodedStrings.
        key = key ^ 19 ^ 0xc1f59c85ce9e5a23L;
        // The index must be 0 to 9, or the array access throws. Only slots 0 to 9 of
        // encodedStrings are ever filled.
        if (decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (52 + 17), (byte) (20 + 63), (byte)
                        (15 + 32), (byte) (27 + 40), (byte) (22 + 44), (byte) (8 + 59), (byte) (43 + 4), (byte) (22 + 58), (byte) (0 +
                        75), (byte) (19 + 48), (byte) (32 + 51), (byte) (20 + 33), (byte) (42 + 38), (byte) (40 + 57), (byte) (69 + 31),
                        (byte) (0 + 100), (byte) (20 + 85), (byte) (101 + 9), (byte) (78 + 25)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (3 + 66), (byte) (83
                        + 0)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain the cipher or key factory becomes an unchecked exception. The
                // declared checked exceptions come only from key setup and decryption below.
                throw new RuntimeException(StringDecoder7.B("\u010e\u011b\u011a\u00dd\u011d\u0119\u0114\u011d\u0128\u0117\u00e4\u0122\u0126\u011f\u0122\u0128\u00ea\u047a\u0474\u0464\u045a\u0463\u0479\u0486\u0478", (byte) 22, (byte) 55 + 11));
            }
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                raw[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded before decryption, and the plaintext bytes are read as
            // UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String linkSite3(int action, long name) {
        // Each linkSite method owns one CELLS slot and links it once. linkSite0 and linkSite2
        // share a name, as do linkSite1 and linkSite3, but their slots stay separate.
        CallSiteLinker linker = CallSiteLinker.CELLS.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            // The cast and the int and long arguments make this call match stringSiteType exactly,
            // as invokeExact requires.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            // Anything thrown by the target, checked or not, is rethrown unchanged.
            throw CallSiteLinker.pass(b);
        }
    }

    private static String linkSite2(int action, long name) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            throw CallSiteLinker.pass(b);
        }
    }

    private static String linkSite9(int action, long name) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            throw CallSiteLinker.pass(b);
        }
    }

    private static String linkSite4(int action, long name) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            throw CallSiteLinker.pass(b);
        }
    }

    private static String linkSite5(int action, long name) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            throw CallSiteLinker.pass(b);
        }
    }

    private static String linkSite6(int action, long name) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            throw CallSiteLinker.pass(b);
        }
    }

    private static String linkSite8(int action, long name) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            throw CallSiteLinker.pass(b);
        }
    }

    private static String linkSite0(int action, long name) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            throw CallSiteLinker.pass(b);
        }
    }

    private static String linkSite7(int action, long name) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            throw CallSiteLinker.pass(b);
        }
    }

    private static String linkSite1(int action, long name) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(action, name);
        } catch (Throwable b) {
            throw CallSiteLinker.pass(b);
        }
    }
}
