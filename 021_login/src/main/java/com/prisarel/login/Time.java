/*
 * Formats a fixed millisecond timestamp with locale-aware date patterns, and renders the span
 * between two timestamps as a compact text built from the DurationUnit values. The patterns, the
 * separator and the fraction suffix are not stored as plain text: each is fetched through a lazily
 * linked call site whose target decrypts one slot of encodedStrings with a key derived from the
 * caller's long argument. Static setup must finish before any of this: the constants and both
 * string arrays are set in the static block, and only then is initEncodedStrings run. Linkage
 * caches each linked call site, or its linkage failure, in a fixed numbered cell.
 */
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

/**
 * Instances are immutable in their timestamp and locale; the eight formatted strings are filled
 * together on the first getter call and then reused.
 */
public class Time {

    /**
     * Epoch milliseconds rendered by every getter; set once in the constructor and never changed.
     */
    private final long timestamp;
    /**
     * Passed to every SimpleDateFormat built by formatDate, so month and day names follow this
     * locale.
     */
    private final Locale locale;
    /**
     * This and the seven fields below stay null until ensureInitialized runs, and dayFormat being
     * null is the only signal that they have not been filled.
     */
    private String minuteFormat;
    private String hourFormat;
    private String secondFormat;
    private String dayFormat;
    private String weekFormat;
    private String monthFormat;
    private String yearFormat;
    private String millisFormat;

    /**
     * Uses the current time as well, because it delegates through the Locale constructor.
     */
    public Time() {
        this(Locale.getDefault());
    }

    public Time(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    /**
     * Keeps the given instant but takes the JVM default locale at construction time, not at
     * formatting time.
     */
    public Time(long timestamp) {
        this(timestamp, Locale.getDefault());
    }

    public Time(long timestamp, Locale locale) {
        this.timestamp = timestamp;
        this.locale = locale;
    }

    /**
     * Per-index cache of decrypted text, sized decodedCount (10) in the static block; a null slot
     * means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;

    // Resolved by name from the bootstrap method c; decrypts and caches encodedStrings[index].
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is first XORed with 0x5a and then with the same 64-bit constant that
        // initEncodedStrings uses, so a caller must pass exactly the seed that yields the right
        // DES key for that index.
        long secondaryKey;
        secondaryKey = seed;
        secondaryKey ^= 0x5aL;

        long key;
        key = 0x28df6638a7279a17L;
        key ^= secondaryKey;
        // Decryption happens at most once per index in a single thread; later calls return the
        // cached string. Two threads racing on an empty slot would both decrypt and store the same
        // text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation and key-factory names are built from the byte arrays here,
                // and a lookup failure is rethrown unchecked with a message from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (34 + 35),
                        (byte) (50 + 33), (byte) (12 + 35), (byte) (20 + 47), (byte) (29 + 37), (byte) (58 + 9),
                        (byte) (27 + 20), (byte) (25 + 55), 75, (byte) (43 + 24), 83, (byte) (43 + 10),
                        (byte) (60 + 20), (byte) (38 + 59), (byte) (11 + 89), (byte) (84 + 16), (byte) (99 + 6),
                        (byte) (73 + 37), (byte) (46 + 57)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (19 + 49), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07e7\u07df\u07e9\u07dc\u07eb\u07e4\u07e5\u07f4", (byte) 32, 68));
            }

            // Splits the 64-bit key big-endian into eight bytes: byte i takes bits 63-8i down to
            // 56-8i, so a key of 0x0102030405060708 gives bytes 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            // Uses an all-zero 8-byte IV, so each entry's ciphertext depends only on the key and
            // the plaintext.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and the
            // plaintext bytes are read as UTF-8. A wrong key normally fails here with
            // BadPaddingException.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Holds the Base64 ciphertexts indexed 0 to 9, sized encodedCount (10); a reads from it by the
     * same index it caches under.
     */
    private static String[] encodedStrings;

    /**
     * Called only from the static block, after encodedStrings has been allocated, because it
     * writes into that array.
     */
    private static void initEncodedStrings() {
        try {
            // Stores the seed in keySeed and derives a DES key from it in the same big-endian way
            // as a does.
            keySeed = 8298286294012001405L;
            long key = keySeed ^ 0x28df6638a7279a17L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (68 + 1),
                    (byte) (53 + 30), (byte) (37 + 10), (byte) (13 + 54), (byte) (49 + 17), (byte) (9 + 58), 47,
                    (byte) (25 + 55), (byte) (51 + 24), (byte) (29 + 38), (byte) (67 + 16), 53, (byte) (64 + 16),
                    (byte) (93 + 4), (byte) (15 + 85), (byte) (72 + 28), (byte) (82 + 23), (byte) (17 + 93),
                    (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (20 + 48),
                    (byte) (53 + 16), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each ciphertext is itself produced by one of the StringDecoder7
                        // routines, chosen per entry along with its numeric arguments.
                        encodedStrings[0] = StringDecoder7.A("\u0153\u0145\u0139\u0154\u016d\u013e\u015c\u014b\u0174\u014b\u0160\u0149", (byte) 65, 65);
                        encodedStrings[1] = StringDecoder7.B("\u0173\u0138\u0152\u014f\u013e\u0169\u0155\u0171\u017a\u016e\u017a\u0149", (byte) 65, 66);
                        encodedStrings[2] = StringDecoder7.C("\u04ee\u04e5\u04af\u04cd\u04cf\u04e7\u04cd\u04b6\u04f2\u04e4\u04ba\u04c0", (byte) 65, 67);
                        encodedStrings[3] = StringDecoder7.B("\u0178\u0151\u0179\u0168\u014d\u0172\u0160\u0139\u0171\u013b\u014c\u0149", (byte) 65, 66);
                        encodedStrings[4] = StringDecoder7.C("\u04b0\u04ab\u04d3\u04d2\u04c4\u04c5\u04e0\u04e8\u04d3\u04c3\u04b6\u04c0", (byte) 65, 67);
                        encodedStrings[5] = StringDecoder7.E("\u0566\u0566\u0558\u0577\u0579\u0552\u0548\u0557\u053b\u054c\u0554\u0545", (byte) 65, 69);
                        encodedStrings[6] = StringDecoder7.B("\u0144\u0143\u0154\u017c\u0154\u0155\u014b\u015c\u014a\u0152\u017a\u0149", (byte) 65, 66);
                        encodedStrings[7] = StringDecoder7.F("\u0531\u0540\u0537\u0556\u0550\u0539\u0569\u056b\u057b\u0579\u057a\u0545", (byte) 65, 70);
                        encodedStrings[8] = StringDecoder7.E("\u0534\u052e\u052e\u0557\u054e\u055a\u0554\u057d\u0566\u055f\u0537\u0545", (byte) 65, 69);
                        encodedStrings[9] = StringDecoder7.C("\u04ec\u04e2\u04c1\u04c0\u04e3\u04c7\u04b5\u04af\u04b2\u04d6\u04c7\u04c0", (byte) 65, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u0130\u0177\u0158\u0153\u017c\u014d\u0168\u016f\u0150\u0150\u0182\u0149", (byte) 65, 65);
                        encodedStrings[1] = StringDecoder7.F("\u0561\u0572\u0540\u0546\u0557\u0555\u055c\u0567\u055e\u0537\u054c\u0545", (byte) 65, 70);
                        encodedStrings[2] = StringDecoder7.A("\u016d\u0178\u0178\u014f\u017c\u0149\u015d\u013b\u0182\u0170\u0150\u0149", (byte) 65, 65);
                        encodedStrings[3] = StringDecoder7.B("\u0179\u0163\u0151\u0137\u013a\u014a\u017b\u0162\u013b\u0140\u013b\u0149", (byte) 65, 66);
                        encodedStrings[4] = StringDecoder7.B("\u0138\u0157\u0138\u0170\u017a\u016c\u0159\u016e\u0176\u0184\u017e\u0149", (byte) 65, 66);
                        encodedStrings[5] = StringDecoder7.C("\u04b9\u04c7\u04bf\u04ef\u04ae\u04e2\u04ee\u04aa\u04b7\u04c9\u04e9\u04c0", (byte) 65, 67);
                        encodedStrings[6] = StringDecoder7.A("\u0173\u015b\u0144\u0176\u0130\u0137\u015b\u0141\u0141\u014d\u016f\u0179\u0150\u0153\u0164\u0164\u0162\u0141\u0148\u018a\u015a\u0157\u0154\u0155", (byte) 65, 65);
                        encodedStrings[7] = StringDecoder7.F("\u054c\u0578\u0558\u056a\u054c\u0575\u056a\u0569\u0556\u055a\u0572\u054c\u054b\u055e\u0542\u0581\u0544\u0540\u053e\u0574\u0568\u0553\u0550\u0551", (byte) 65, 70);
                        encodedStrings[8] = StringDecoder7.B("\u0158\u0149\u014c\u0169\u0175\u0136\u0180\u0175\u015b\u0183\u0150\u0149", (byte) 65, 66);
                        encodedStrings[9] = StringDecoder7.B("\u0172\u0157\u0152\u0150\u016e\u015f\u0152\u014f\u016e\u0183\u013b\u0149", (byte) 65, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u04c1\u04d1\u04dd\u04de\u04bd\u04eb\u04ae\u04e8\u04d8\u04c9\u04e6\u04e5\u04d8\u04e8\u04ca\u04fb\u04b9\u04f4\u04d7\u04db\u0505\u04ce\u04cb\u04cc", (byte) 65, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u04ac\u04e4\u04ce\u04f5\u04e8\u04f7\u04ed\u04d6\u04c2\u04ee\u04d5\u04e9\u04c7\u04f5\u04de\u04d2\u04bc\u04ef\u04dd\u04ec\u0506\u04ce\u04cb\u04cc", (byte) 65, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked ones included, which aborts class
            // initialization of Time.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Every getter triggers the one-time fill first, so the first call on an instance does all
     * eight formats and later calls just read the fields.
     */
    public String getSecondFormat() {
        ensureInitialized();
        return secondFormat;
    }

    public String getDayFormat() {
        ensureInitialized();
        return dayFormat;
    }

    public String getMinuteFormat() {
        ensureInitialized();
        return minuteFormat;
    }

    public String getMonthFormat() {
        ensureInitialized();
        return monthFormat;
    }

    public String getYearFormat() {
        ensureInitialized();
        return yearFormat;
    }

    public String getHourFormat() {
        ensureInitialized();
        return hourFormat;
    }

    /**
     * The index fields below select an encodedStrings slot and the key and mask fields combine
     * into the seed passed to a. Computed in the static block, the indices are day 0, hour 1,
     * minute 2, second 3, month 4, year 5, week 6, millis 7, separator 8 and fraction suffix 9.
     */
    private static int dayPatternIndex = Integer.reverse(0);
    private static long dayPatternKey = Long.reverse(-4737847346246282034L);
    private static long dayPatternMask;
    private static int hourPatternIndex;
    private static long hourPatternKey;
    private static long hourPatternMask;
    private static int minutePatternIndex;
    private static int minutePatternIndexMask;
    private static long minutePatternKey;
    private static int secondPatternIndex;
    private static long secondPatternKey;
    private static int monthPatternIndex;
    private static long monthPatternKey;
    private static long monthPatternMask;
    private static int yearPatternIndex;
    private static long yearPatternKey;
    private static int weekPatternIndex;
    private static long weekPatternKey;
    private static int millisPatternIndex;
    private static long millisPatternKey;
    /**
     * Both start as zero: onlyImportantFlag makes formatDuration pass false, and firstUnitIndex
     * makes the unit loop begin at the first DurationUnit constant.
     */
    private static int onlyImportantFlag;
    private static int firstUnitIndex;
    /**
     * Computes to 60000, so compact output drops seconds from spans of 60000 ms and more.
     */
    private static long secondsCutoff;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    /**
     * millisPerSecond computes to 1000 and millisPerSecondDivisor to 1000.0; together they turn
     * the sub-second remainder of a span into a fraction.
     */
    private static long millisPerSecond;
    private static double millisPerSecondDivisor;
    private static int fractionSuffixIndex;
    private static long fractionSuffixKey;
    private static long fractionSuffixMask;
    private static int decodedCount;
    private static int encodedCount;
    private static long keySeed;

    static {
        // Runs after the field initializers above in textual order, so dayPatternIndex and
        // dayPatternKey are already set when this block starts.
        dayPatternMask = Long.reverse(6485183463413514240L);
        // A rotate right by 26: 67108864 is 2^26, so the right shift gives 1 and the left shift by
        // 6 overflows to 0, leaving 1.
        hourPatternIndex = (67108864 >>> 26 | 67108864 << -26) & ~0;
        hourPatternKey = Long.reverse(-4737847346246282034L);
        hourPatternMask = Long.reverse(6485183463413514240L);
        minutePatternIndex = Integer.reverse(1073741824);
        // Reversing -1 gives -1, so masking minutePatternIndex with it leaves the index 2
        // unchanged.
        minutePatternIndexMask = Integer.reverse(-1);
        minutePatternKey = Long.reverse(-1999658772805020466L);
        secondPatternIndex = Integer.reverse(-1073741824);
        secondPatternKey = Long.reverse(-1999658772805020466L);
        monthPatternIndex = Integer.reverse(536870912);
        monthPatternKey = Long.reverse(-4737847346246282034L);
        monthPatternMask = Long.reverse(6485183463413514240L);
        // Java masks int shift counts to five bits: 139 becomes 11, and 10240 (5 times 2^11)
        // shifted right gives 5, while the left shift by 21 overflows to 0, so the year index is
        // 5.
        yearPatternIndex = (10240 >>> 139 | 10240 << -139) & ~0;
        yearPatternKey = Long.reverse(-1999658772805020466L);
        weekPatternIndex = Integer.reverse(1610612736);
        weekPatternKey = Long.reverse(-1999658772805020466L);
        // With counts masked to 31 and 1, 0x80000003 shifted right gives 1 and shifted left gives
        // 6; OR-ing them yields 7.
        millisPatternIndex = -2147483645 >>> 191 | -2147483645 << ~191 + 1;
        millisPatternKey = Long.reverse(-1999658772805020466L);
        onlyImportantFlag = 0 >>> 139 | 0 << ~139 + 1;
        firstUnitIndex = 0 >>> 146 | 0 << ~146 + 1;
        secondsCutoff = Long.reverse(456833887201394688L);
        separatorIndex = Integer.reverse(268435456);
        separatorKey = Long.reverse(-4737847346246282034L);
        separatorMask = Long.reverse(6485183463413514240L);
        millisPerSecond = Long.reverse(1711367858400788480L);
        // Reversing 192770 rebuilds the IEEE-754 bit pattern of 1000.0, which longBitsToDouble
        // turns back into that double.
        millisPerSecondDivisor = Double.longBitsToDouble(Long.reverse(192770L));
        fractionSuffixIndex = Integer.reverse(-1879048192);
        fractionSuffixKey = Long.reverse(-4737847346246282034L);
        fractionSuffixMask = Long.reverse(6485183463413514240L);
        // Both counts come out as 10, since 40960 is 10 times 2^12 and 655360 is 10 times 2^16,
        // and the left shifts overflow to 0; indices 0 to 9 therefore fit both arrays.
        decodedCount = (40960 >>> 140 | 40960 << ~140 + 1) & ~0;
        encodedCount = 655360 >>> 144 | 655360 << -144;
        // Both arrays must exist before initEncodedStrings writes ciphertexts and before any call
        // site reaches a.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    /**
     * Measures from the given timestamp to now; since the span is taken as an absolute difference,
     * past and future timestamps are treated alike.
     */
    public static String formatDuration(long timestamp) {
        return formatDuration(timestamp, System.currentTimeMillis());
    }

    public static String formatDuration(long start, long end) {
        boolean onlyImportant;
        // onlyImportantFlag is 0 here, so this overload always renders the full form, seconds
        // included.
        onlyImportant = onlyImportantFlag != 0;
        return formatDurationParts(start, end, onlyImportant);
    }

    public static String formatDurationParts(long start, long end, boolean onlyImportant) {
        long diff;
        // Absolute difference, so swapping start and end gives the same text; equal inputs give 0.
        diff = Math.max(start, end) - Math.min(start, end);
        StringBuilder sb;
        sb = new StringBuilder();
        DurationUnit[] durationUnitArray;
        durationUnitArray = DurationUnit.values();
        int count;
        count = durationUnitArray.length;
        int index;
        // Walks the DurationUnit constants in declaration order starting at firstUnitIndex (0), so
        // the output lists units in that order.
        index = firstUnitIndex;
        while (index < count) {
            DurationUnit value;
            value = durationUnitArray[index];
            // Seconds are left out of compact output once the span reaches a minute.
            if (!onlyImportant || value != DurationUnit.SECOND || diff < secondsCutoff) {
                long time;
                // Each unit's converter maps the whole span to a count for that unit; the result
                // is cast to Long, so it must return a Long.
                time = (Long) value.converter.apply(diff);
                // Units whose count is zero are skipped, so neither an empty part nor a stray
                // separator appears.
                if (time > 0L) {
                    // A separator goes only between parts, never before the first one.
                    if (sb.length() > 0) {
                        sb.append(separatorSite(separatorIndex, separatorKey ^ separatorMask));
                    }
                    sb.append(time).append(value.abbreviation);
                }
            }
            ++index;
        }
        // Reached when no unit produced a positive count, including a zero span.
        if (sb.length() == 0) {
            // Gives the sub-second remainder as a fraction of a second: a 250 ms span gives 250 %
            // 1000 = 250, then 250 / 1000.0 = 0.25.
            double fracTo = diff % millisPerSecond / millisPerSecondDivisor;
            // The fraction is appended to the decrypted suffix text from slot 9, using Java's
            // default double-to-string form.
            return fracTo + fractionSuffixSite(fractionSuffixIndex, fractionSuffixKey ^ fractionSuffixMask);
        }
        return sb.toString();
    }

    public String getWeekFormat() {
        ensureInitialized();
        return weekFormat;
    }

    // Bootstrap method, looked up by name from bootstrapHandle.
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Finds a static method of Time from a byte-built name and a descriptor decoded by
            // StringDecoder7, adapts it to the requested type and wraps it in a MutableCallSite.
            // The site name s is used only in the error message, and any lookup failure becomes a
            // RuntimeException naming s and the type.
            return new MutableCallSite(lookup.findStatic(Time.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04d6\u04f8\u04fa\u04da\u04fe\u051d\u0515\u052b\u0517\u04e6\u0524\u051a\u0528\u0522\u04eb\u0510\u0532\u0531\u0529\u052f\u0529\u04fe", (byte) 83, 68), Time.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08e1\u08d9\u08e3\u08d6\u08e5\u08de\u08df\u08ee\u0562", (byte) 83, 69) + s + StringDecoder7.E("\u0549", (byte) 83, 69) + methodType.toString(), ex);
        }
    }

    /**
     * The fill is not synchronized, so two threads can both fill an instance; each computes the
     * same strings from the same timestamp and locale.
     */
    private void ensureInitialized() {
        if (dayFormat == null) {
            // Day, hour and month pass key XOR mask as the seed, while minute, second, year, week
            // and millis pass their key alone; a derives the DES key from whatever seed arrives.
            dayFormat = formatDate(dayPatternSite(dayPatternIndex, dayPatternKey ^ dayPatternMask));
            hourFormat = formatDate(hourPatternSite(hourPatternIndex, hourPatternKey ^ hourPatternMask));
            // The first call to each pattern site links it; a linkage or decryption failure
            // surfaces here and leaves dayFormat as it was.
            minuteFormat = formatDate(minutePatternSite(minutePatternIndex & minutePatternIndexMask, minutePatternKey));
            secondFormat = formatDate(secondPatternSite(secondPatternIndex, secondPatternKey));
            monthFormat = formatDate(monthPatternSite(monthPatternIndex, monthPatternKey ^ monthPatternMask));
            yearFormat = formatDate(yearPatternSite(yearPatternIndex, yearPatternKey));
            weekFormat = formatDate(weekPatternSite(weekPatternIndex, weekPatternKey));
            millisFormat = formatDate(millisPatternSite(millisPatternIndex, millisPatternKey));
        }
    }

    public String getMillisFormat() {
        ensureInitialized();
        return millisFormat;
    }

    /**
     * Builds a new SimpleDateFormat on every call, so no formatter instance is shared between
     * calls or threads.
     */
    private String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, locale).format(new Date(timestamp));
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so any Throwable, checked or not, leaves
        // without being wrapped; the RuntimeException return type lets callers write throw
        // sneakyThrow(x).
        throw (T) thrown;
    }

    // Each call site links once through the bootstrap method c and then calls the linked target.
    private static String dayPatternSite(int index, long key) {
        // Cell 0 belongs to this site; a non-null cell already holds either the linked call site
        // or the failure from the first attempt.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Arguments are evaluated inside the try, so a failure from bootstrapHandle,
                // itself a LinkageError, is also caught and stored in this cell.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // The failure is cached too, so every later call rethrows the same LinkageError
                // without linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature; Linkage.site already
            // checked that the target type equals siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws, including checked decryption errors, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c shared by all pattern and text sites, so c is looked up by
     * reflection once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(Time.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being cached, so they surface the same way as other linkage failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameters exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shared by every site: both the type requested from c and the type Linkage.site checks
     * against.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as dayPatternSite, with its own cell 2; the cells run 0 and 2 to 10, one per
     * site, with 1 for the bootstrap handle.
     */
    private static String hourPatternSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String minutePatternSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondPatternSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String monthPatternSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String yearPatternSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String weekPatternSite(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String millisPatternSite(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Linked separately in cell 9, though it passes the same site name as the day site; the name
     * reaches only c's error message.
     */
    private static String separatorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; returns the suffix appended after the fraction in formatDurationParts.
     */
    private static String fractionSuffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One immutable record per cell: either a value or the LinkageError from the attempt to
     * produce it.
     */
    private static final class Linkage {
        /**
         * Eleven cells, covering indices 0 to 10 used by the sites and the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, and the cell is re-read after it, so threads
            // that race to link all get the first stored record, whether success or failure.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored failure each time, so a site that failed once fails on every later
         * call as well.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the site name and the expected type, passed to the
                // bootstrap as they would be at an invokedynamic site.
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals the requested
                // type, index 2 of the arguments; either mismatch is reported as a
                // BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is instead of being wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts with IncompatibleClassChangeError and switches to a narrower error if the
            // reflective exception is IllegalAccessException, NoSuchMethodException or
            // NoSuchFieldException.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // Records the underlying cause, or the reflective exception itself when there is none,
            // so the trace keeps the original failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the sites so invokeExact's Throwable
         * escapes without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
