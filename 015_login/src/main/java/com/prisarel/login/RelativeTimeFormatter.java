/*
 * Turns the distance between a date and the current time into readable text, and formats one
 * stored start date into several calendar pieces with SimpleDateFormat patterns under a shared
 * static locale. The relative path runs from format through splitDuration and remainder, which
 * break the millisecond gap into unit counts, then through formatUnit for each unit and joinParts,
 * which orders the results. Every literal text and pattern comes from a lookup method that links
 * once through Linkage and bootstrap and then calls a target taking an int and a long and
 * returning a String. The encrypted table is filled by loadEncryptedStrings, and decrypt turns its
 * entries into plain strings and caches each slot. The static initializer must run initConstants
 * before anything else, because every index, key and array size is computed from the constants
 * array.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RelativeTimeFormatter {
    static long secondTrailingKeyMask;
    static int abbreviationEnd;
    static long pluralKey;
    static int hoursPatternIndexMask;
    static int yearsPatternIndex;
    static int nowIndex;
    static long splitKeyMask;
    /**
     * Shared by every instance and by the static formatPattern. setLocale replaces it for all of
     * them. The static initializer first builds it from the language and country texts.
     */
    static Locale locale;
    static long hourUnitKey;
    static long secondTrailingKey;
    static int minuteUnitIndex;
    /**
     * Assigned inside loadEncryptedStrings and XORed there with a fixed long to give the bytes of
     * the table key.
     */
    static long cipherSeed;
    static int firstLeadingIndex;
    static long longSecondsKey;
    /**
     * Read as a boolean by format(), where any non-zero value means true.
     */
    static int defaultAllowPast;
    static long joinSeparatorKey;
    static int lastPartOffset;
    static int readSecondsIndex;
    static long pastKey;
    static int cacheSize;
    static int nowIndexMask;
    static long groupJoinKey;
    static long secondsModulus;
    static long minutesModulus;
    static int separatorPatternIndex;
    static int abbreviationStart;
    static int signIndexMask;
    static int secondUnitIndexMask;
    /**
     * Holds the reference passed to the constructor without copying it, so later changes a caller
     * makes to that Date show up in every result based on it.
     */
    final Date start;
    static long minuteUnitKey;
    static int signIndex;
    static long pastKeyMask;
    static long yearsPatternKeyMask;
    static int readMillisIndex;
    static long minuteUnitKeyMask;
    static long shortSecondsKey;
    static long dayUnitKey;
    static int singularIndex;
    static int shortSecondsIndex;
    static int partDaysIndex;
    static int weeksPatternIndexMask;
    static int countryIndex;
    /**
     * Holds each plain string once decrypt has produced it, indexed like encryptedStrings. A null
     * slot means that entry has not been decrypted yet.
     */
    static String[] decryptedCache;
    static long firstTrailingKey;
    static int partHoursIndex;
    static int daysPatternIndexMask;
    static long millisModulus;
    static int previousPartOffset;
    static int monthsPatternIndex;
    static int signReplacementIndex;
    static long lastJoinKey;
    static long suffixPatternKey;
    static int readDaysIndex;
    /**
     * Filled together with the other pattern texts by ensureParts, and null until the first getter
     * runs.
     */
    String hoursText;
    static int daysPatternIndex;
    static int minutesPatternIndex;
    static int secondUnitIndex;
    /**
     * Also serves as the flag ensureParts checks. While it is null, none of the pattern texts have
     * been formatted.
     */
    String suffix;
    static long languageKeyMask;
    String daysText;
    /**
     * Base64 text for each slot, written by loadEncryptedStrings and read by decrypt. Its length
     * equals that of decryptedCache because both sizes come from the same constant.
     */
    static String[] encryptedStrings;
    static int weeksPatternIndex;
    static int longSpacingIndexMask;
    static int suffixPatternIndex;
    static int dayUnitIndex;
    static int readHoursIndex;
    static long groupJoinKeyMask;
    static long joinSeparatorKeyMask;
    static int encryptedCount;
    static long monthsPatternKey;
    static long countryKey;
    String monthsText;
    static int partMinutesIndex;
    static int zeroUnitIndex;
    static int countryIndexMask;
    /**
     * Divisor that turns the leftover millisecond count into the fractional seconds shown when no
     * whole unit produced any text.
     */
    static double millisPerSecond;
    static int joinSeparatorIndex;
    static int partMillisIndex;
    static int partSecondsIndex;
    static long suffixPatternKeyMask;
    static long hoursModulus;
    static int longSpacingIndex;
    static long secondLeadingKey;
    static long zeroUnitKey;
    static long yearsPatternKey;
    static long singularKey;
    static long pluralKeyMask;
    static int secondLeadingIndex;
    static long minutesPatternKey;
    String weeksText;
    static long firstLeadingKey;
    static long daysModulus;
    /**
     * Length of the array splitDuration returns. Every part index and read index must stay below
     * it.
     */
    static int partCount;
    static int readMinutesIndex;
    static int shortSpacingIndexMask;
    static int shortSpacingIndex;
    static long zeroUnitKeyMask;
    static int splitIndex;
    static long firstLeadingKeyMask;
    String minutesText;
    static long daysPatternKey;
    static int secondTrailingIndex;
    static long firstTrailingKeyMask;
    static int firstTrailingIndex;
    static int longSecondsIndex;
    static long lastJoinKeyMask;
    static int hourUnitIndex;
    static int separatorPatternIndexMask;
    static long signKey;
    static long monthsPatternKeyMask;
    static long languageKey;
    String yearsText;
    /**
     * Read as a boolean by format(boolean), where any non-zero value turns abbreviation on.
     */
    static int defaultAbbreviate;
    static long separatorPatternKey;
    static long longSpacingKey;
    String separatorText;
    static long shortSpacingKey;
    static int dayUnitIndexMask;
    static int pluralIndex;
    static int pastIndex;
    /**
     * Source of nearly every index, shift, key length and cipher mode in the class. initConstants
     * fills it, and it must be filled before any other static field is computed.
     */
    static int[] constants;
    static long secondUnitKey;
    static int languageIndex;
    static long nowKey;
    static long signReplacementKey;
    static int lastJoinIndex;
    static long splitKey;
    static int hoursPatternIndex;
    static int groupJoinIndex;
    static long hoursPatternKey;
    static long weeksPatternKey;

    static {
        // initConstants has to come first, because every expression below reads the constants
        // array, which is null until then.
        initConstants();
        // constants[0] is zero, and shifting zero either way stays zero, so nowIndex ends up zero
        // whatever the other constants hold.
        nowIndex = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        nowIndexMask = Integer.reverse(constants[2]);
        // Each text lookup takes an index and a key. Some keys are passed as given and others are
        // XORed with a matching mask at the call site, so a key, its mask and the way the call
        // combines them must be changed together.
        nowKey = Long.reverse(-8343984719752218254L);
        // Integer.reverse moves the single top bit of Integer.MIN_VALUE to bit zero, so pastIndex
        // is 1.
        pastIndex = Integer.reverse(Integer.MIN_VALUE);
        pastKey = Long.reverse(-5173450582083389070L);
        pastKeyMask = Long.reverse(3746994889972252672L);
        signIndex = constants[4] >>> constants[5] | constants[4] << -constants[5];
        signIndexMask = Integer.reverse(constants[2]);
        signKey = Long.reverse(-8343984719752218254L);
        signReplacementIndex = constants[6] >>> constants[7] | constants[6] << -constants[7];
        signReplacementKey = Long.reverse(-8343984719752218254L);
        // This reads the same zero constant as nowIndex, so the milliseconds part is read from
        // slot zero, which is also the slot partMillisIndex resolves to below.
        readMillisIndex = (constants[0] >>> constants[8] | constants[0] << (constants[8] ^ constants[2]) + constants[3]) & constants[2];
        millisPerSecond = Double.longBitsToDouble(Long.reverse(192770L));
        readSecondsIndex = (constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[2]) + constants[3]) & constants[2];
        readMinutesIndex = Integer.MIN_VALUE >>> constants[11] | Integer.MIN_VALUE << (constants[11] ^ constants[2]) + constants[3];
        readHoursIndex = Integer.reverse(constants[12]);
        readDaysIndex = Integer.reverse(constants[13]);
        secondUnitIndex = (Integer.MIN_VALUE >>> constants[14] | Integer.MIN_VALUE << -constants[14]) & constants[2];
        secondUnitIndexMask = constants[2] >>> constants[15] | constants[2] << -constants[15];
        secondUnitKey = Long.reverse(-8343984719752218254L);
        minuteUnitIndex = Integer.reverse(constants[16]);
        minuteUnitKey = Long.reverse(-5173450582083389070L);
        minuteUnitKeyMask = Long.reverse(3746994889972252672L);
        hourUnitIndex = (constants[17] >>> constants[18] | constants[17] << -constants[18]) & constants[2];
        hourUnitKey = Long.reverse(-8343984719752218254L);
        dayUnitIndex = Integer.reverse(constants[19]);
        dayUnitIndexMask = (constants[2] >>> constants[20] | constants[2] << (constants[20] ^ constants[2]) + constants[3]) & constants[2];
        dayUnitKey = Long.reverse(-8343984719752218254L);
        shortSecondsIndex = (constants[21] >>> constants[22] | constants[21] << (constants[22] ^ constants[2]) + constants[3]) & constants[2];
        shortSecondsKey = Long.reverse(-8343984719752218254L);
        longSecondsIndex = constants[23] >>> constants[24] | constants[23] << -constants[24];
        longSecondsKey = Long.reverse(-8343984719752218254L);
        partCount = constants[25] >>> constants[26] | constants[25] << (constants[26] ^ constants[2]) + constants[3];
        // Integer.reverse of zero is zero, and of Integer.MIN_VALUE it is one, so milliseconds
        // land in slot 0 and seconds in slot 1 of the split array.
        partMillisIndex = Integer.reverse(constants[0]);
        millisModulus = Long.reverse(1711367858400788480L);
        partSecondsIndex = Integer.reverse(Integer.MIN_VALUE);
        secondsModulus = Long.reverse(4323455642275676160L);
        partMinutesIndex = Integer.reverse(constants[27]);
        minutesModulus = Long.reverse(4323455642275676160L);
        partHoursIndex = Integer.reverse(constants[12]);
        hoursModulus = Long.reverse(1729382256910270464L);
        partDaysIndex = constants[4] >>> constants[28] | constants[4] << -constants[28];
        // Long.reverse(-2L) sets every bit except the sign bit, which gives Long.MAX_VALUE. The
        // day count is therefore left whole, not wrapped, for any non-negative input.
        daysModulus = Long.reverse(-2L);
        // abbreviationStart is reverse(0) = 0 and abbreviationEnd is reverse(Integer.MIN_VALUE) =
        // 1, so an abbreviated unit name keeps only its first character, as substring(0, 1).
        abbreviationStart = Integer.reverse(constants[0]);
        abbreviationEnd = Integer.reverse(Integer.MIN_VALUE);
        shortSpacingIndex = (constants[29] >>> constants[30] | constants[29] << -constants[30]) & constants[2];
        shortSpacingIndexMask = Integer.reverse(constants[2]);
        shortSpacingKey = Long.reverse(-8343984719752218254L);
        longSpacingIndex = Integer.reverse(constants[31]);
        longSpacingIndexMask = Integer.reverse(constants[2]);
        longSpacingKey = Long.reverse(-8343984719752218254L);
        singularIndex = constants[12] >>> constants[32] | constants[12] << -constants[32];
        singularKey = Long.reverse(-8343984719752218254L);
        pluralIndex = (constants[33] >>> constants[34] | constants[33] << -constants[34]) & constants[2];
        pluralKey = Long.reverse(-5173450582083389070L);
        pluralKeyMask = Long.reverse(3746994889972252672L);
        zeroUnitIndex = (constants[35] >>> constants[36] | constants[35] << -constants[36]) & constants[2];
        zeroUnitKey = Long.reverse(-5173450582083389070L);
        zeroUnitKeyMask = Long.reverse(3746994889972252672L);
        splitIndex = (constants[37] >>> constants[38] | constants[37] << -constants[38]) & constants[2];
        splitKey = Long.reverse(-5173450582083389070L);
        splitKeyMask = Long.reverse(3746994889972252672L);
        // lastPartOffset is 1, so joinParts starts from the final element of the split text.
        lastPartOffset = Integer.reverse(Integer.MIN_VALUE);
        previousPartOffset = constants[13] >>> constants[39] | constants[13] << (constants[39] ^ constants[2]) + constants[3];
        lastJoinIndex = Integer.reverse(constants[40]);
        lastJoinKey = Long.reverse(-5173450582083389070L);
        lastJoinKeyMask = Long.reverse(3746994889972252672L);
        joinSeparatorIndex = constants[41] >>> constants[42] | constants[41] << -constants[42];
        joinSeparatorKey = Long.reverse(-5173450582083389070L);
        joinSeparatorKeyMask = Long.reverse(3746994889972252672L);
        // Both defaults shift the zero constant, so they come out as zero. The overloads that rely
        // on them behave as if false were passed for abbreviating and for allowing past dates.
        defaultAbbreviate = constants[0] >>> constants[43] | constants[0] << -constants[43];
        defaultAllowPast = constants[0] >>> constants[44] | constants[0] << (constants[44] ^ constants[2]) + constants[3];
        groupJoinIndex = Integer.reverse(constants[45]);
        groupJoinKey = Long.reverse(-5173450582083389070L);
        groupJoinKeyMask = Long.reverse(3746994889972252672L);
        firstLeadingIndex = Integer.reverse(constants[46]);
        firstLeadingKey = Long.reverse(-5173450582083389070L);
        firstLeadingKeyMask = Long.reverse(3746994889972252672L);
        firstTrailingIndex = Integer.reverse(constants[47]);
        firstTrailingKey = Long.reverse(-5173450582083389070L);
        firstTrailingKeyMask = Long.reverse(3746994889972252672L);
        secondLeadingIndex = Integer.reverse(constants[48]);
        secondLeadingKey = Long.reverse(-8343984719752218254L);
        secondTrailingIndex = Integer.reverse(constants[49]);
        secondTrailingKey = Long.reverse(-5173450582083389070L);
        secondTrailingKeyMask = Long.reverse(3746994889972252672L);
        suffixPatternIndex = Integer.reverse(constants[50]);
        suffixPatternKey = Long.reverse(-5173450582083389070L);
        suffixPatternKeyMask = Long.reverse(3746994889972252672L);
        separatorPatternIndex = (constants[51] >>> constants[52] | constants[51] << (constants[52] ^ constants[2]) + constants[3]) & constants[2];
        separatorPatternIndexMask = (constants[2] >>> constants[53] | constants[2] << -constants[53]) & constants[2];
        separatorPatternKey = Long.reverse(-8343984719752218254L);
        yearsPatternIndex = Integer.reverse(constants[54]);
        yearsPatternKey = Long.reverse(-5173450582083389070L);
        yearsPatternKeyMask = Long.reverse(3746994889972252672L);
        monthsPatternIndex = (constants[55] >>> constants[42] | constants[55] << -constants[42]) & constants[2];
        monthsPatternKey = Long.reverse(-5173450582083389070L);
        monthsPatternKeyMask = Long.reverse(3746994889972252672L);
        weeksPatternIndex = Integer.reverse(constants[56]);
        weeksPatternIndexMask = constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[2]) + constants[3];
        weeksPatternKey = Long.reverse(-8343984719752218254L);
        daysPatternIndex = Integer.reverse(constants[57]);
        daysPatternIndexMask = Integer.reverse(constants[2]);
        daysPatternKey = Long.reverse(-8343984719752218254L);
        hoursPatternIndex = Integer.reverse(constants[58]);
        hoursPatternIndexMask = constants[2] >>> constants[59] | constants[2] << -constants[59];
        hoursPatternKey = Long.reverse(-8343984719752218254L);
        minutesPatternIndex = Integer.reverse(constants[60]);
        minutesPatternKey = Long.reverse(-8343984719752218254L);
        // cacheSize and encryptedCount use the same expression. This keeps the plain-text cache
        // and the encrypted table the same length, so an index valid in one is valid in the other.
        cacheSize = Integer.reverse(constants[61]);
        encryptedCount = Integer.reverse(constants[61]);
        languageIndex = Integer.reverse(constants[62]);
        languageKey = Long.reverse(-5173450582083389070L);
        languageKeyMask = Long.reverse(3746994889972252672L);
        countryIndex = (constants[63] >>> constants[64] | constants[63] << (constants[64] ^ constants[2]) + constants[3]) & constants[2];
        countryIndexMask = constants[2] >>> constants[65] | constants[2] << (constants[65] ^ constants[2]) + constants[3];
        countryKey = Long.reverse(-8343984719752218254L);
        // Both arrays must exist before loadEncryptedStrings writes into the table and before any
        // lookup touches the cache.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // The locale is built last because its language and country texts go through the lookup
        // methods, which need the table loaded. Any exception thrown here stops class
        // initialization.
        locale = new Locale(languageText(languageIndex, languageKey ^ languageKeyMask), countryText(countryIndex & countryIndexMask, countryKey));
    }

    /**
     * Wraps the milliseconds in a Date and returns true only when that moment is strictly later
     * than start.
     */
    public boolean isAfter(long millis) {
        return isAfter(new Date(millis));
    }

    /**
     * Measures from now to the stored start date. The static format shows how the text is built.
     */
    public String format(boolean allowPast, boolean abbreviate) {
        return format(start, allowPast, abbreviate);
    }

    /**
     * TimeUnit truncates toward zero, so 119999 milliseconds convert to 1 minute.
     */
    static long toMinutes(long amount, TimeUnit unit) {
        return unit.toMinutes(amount);
    }

    /**
     * The first getter call formats all pattern texts. This returns the cached years text, which
     * later setLocale calls do not refresh.
     */
    public String getYearsText() {
        ensureParts();
        return yearsText;
    }

    public String getMonthsText() {
        ensureParts();
        return monthsText;
    }

    /**
     * Creates a new SimpleDateFormat on every call with the current shared locale, so no formatter
     * state carries over between calls. An invalid pattern throws IllegalArgumentException.
     */
    public static String formatPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /**
     * Stores the given Date as the start for the instance format, isAfter and pattern methods.
     */
    public RelativeTimeFormatter(Date start) {
        this.start = start;
    }

    /**
     * The comparison is strict, so equal times give false. A null date throws NullPointerException
     * from Date.after.
     */
    public boolean isAfter(Date date) {
        return date.after(start);
    }

    public String getSeparatorText() {
        ensureParts();
        return separatorText;
    }

    /**
     * Fills in abbreviation from defaultAbbreviate before delegating to the two-flag overload.
     */
    public String format(boolean allowPast) {
        return format(allowPast, defaultAbbreviate != 0);
    }

    /**
     * Returns true only when date is strictly earlier than other, so equal dates give false.
     */
    public static boolean isBefore(Date date, Date other) {
        return other.after(date);
    }

    /**
     * Delegates to TimeUnit, so 3723000 milliseconds give 3723 seconds.
     */
    static long toSeconds(long amount, TimeUnit unit) {
        return unit.toSeconds(amount);
    }

    public String getMinutesText() {
        ensureParts();
        return minutesText;
    }

    // Joins the unit texts from the largest to the smallest one
    private static String joinParts(String text, boolean abbreviate) {
        // The text is split with a regular expression from splitPatternText. format builds it
        // seconds first and days last, so walking the array from its end downward yields the
        // larger units first.
        String[] parts = text.split(splitPatternText(splitIndex, splitKey ^ splitKeyMask));
        // With lastPartOffset at 1 this is the last index. A split that left no elements would
        // make it -1, and the next line would throw ArrayIndexOutOfBoundsException.
        int last = parts.length - lastPartOffset;
        StringBuilder builder = new StringBuilder(parts[last]);
        // Each earlier element, walking toward index 0, is appended after the join separator.
        int position = last - previousPartOffset;
        while (position >= 0) {
            // Only in the full-word form does index 0 get the lastJoin text before the usual
            // separator. For example, if the walk starts at c and then visits b and a, the result
            // reads c, separator, b, lastJoin, separator, a.
            if (!abbreviate && position == 0) {
                builder.append(lastJoinText(lastJoinIndex, lastJoinKey ^ lastJoinKeyMask));
                "".length();
            }
            builder.append(joinSeparatorText(joinSeparatorIndex, joinSeparatorKey ^ joinSeparatorKeyMask)).append(parts[position]);
            "".length();
            position--;
            "".length();
            if (((0x53 ^ 0x5d) & ~(0xd ^ 3))
                    > StringDecoder7.C("", (byte) 120, 67).length()) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    /**
     * Concatenates years, a leading text, the separator text, a trailing text and the suffix in
     * that order, after ensureParts has filled the fields.
     */
    public String getFirstGroupText() {
        ensureParts();
        return String.valueOf(new StringBuilder().append(yearsText).append(firstGroupLeadingText(firstLeadingIndex, firstLeadingKey ^ firstLeadingKeyMask))
                .append(separatorText).append(firstGroupTrailingText(firstTrailingIndex, firstTrailingKey ^ firstTrailingKeyMask)).append(suffix));
    }

    /**
     * Compares the current time with start, so it is true once start lies strictly in the past.
     */
    public boolean hasPassed() {
        return isAfter(new Date());
    }

    public String getDaysText() {
        ensureParts();
        return daysText;
    }

    static long toHours(long amount, TimeUnit unit) {
        return unit.toHours(amount);
    }

    private static long toDays(long amount, TimeUnit unit) {
        return unit.toDays(amount);
    }

    public String getHoursText() {
        ensureParts();
        return hoursText;
    }

    /**
     * Wraps the milliseconds in a Date and measures from now, like the Date overload.
     */
    public static String format(long millis, boolean allowPast, boolean abbreviate) {
        return format(new Date(millis), allowPast, abbreviate);
    }

    /**
     * Replaces the locale for all instances and for later formatPattern calls. Texts that
     * ensureParts has already cached keep the old locale.
     */
    public static void setLocale(Locale locale) {
        RelativeTimeFormatter.locale = locale;
    }

    /**
     * Renders one unit count. A positive count becomes the number, a spacing text, the unit name
     * or its first character, and an ending. A zero or negative count becomes zeroUnitText.
     */
    private static String formatUnit(long amount, String unitName, boolean abbreviate) {
        String name;
        if (abbreviate) {
            // substring(0, 1) needs a non-empty unit name, otherwise it throws
            // StringIndexOutOfBoundsException.
            name = unitName.substring(abbreviationStart, abbreviationEnd);
            "".length();
            if (-StringDecoder7.D("", (byte) 13, 68).length()
                    >= StringDecoder7.F("", (byte) 13, 70).length()) {
                return null;
            }
        } else {
            name = unitName;
        }
        String label = name;
        String result;
        // compare returns 1 only for counts above zero, so negative remainders from a past date
        // also fall through to the zero text.
        if (compare(amount, 0L) > 0) {
            StringBuilder builder = new StringBuilder().append(amount);
            String spacing;
            // The abbreviated and full forms use different spacing texts between the number and
            // the name.
            if (abbreviate) {
                spacing = shortSpacingText(shortSpacingIndex & shortSpacingIndexMask, shortSpacingKey);
                "".length();
                if (((123 + 8 - -22 + 23 ^ 168 + 177 - 267 + 110) & (0xab ^ 0xbc ^ (0x2b ^ 0x30)
                        ^ -StringDecoder7.D("", (byte) 13, 68).length())) > 0) {
                    return null;
                }
            } else {
                spacing = longSpacingText(longSpacingIndex & longSpacingIndexMask, longSpacingKey);
            }
            StringBuilder labeled = builder.append(spacing).append(label);
            String ending;
            // The plural ending is used only for full names with a count of 2 or more, and
            // abbreviated forms always take the singular one. For example, a full-form count of 3
            // gives 3, long spacing, name and plural ending, while a count of 1 gives the singular
            // ending.
            if (!abbreviate && compare(amount, 1L) > 0) {
                ending = pluralText(pluralIndex, pluralKey ^ pluralKeyMask);
            } else {
                ending = singularText(singularIndex, singularKey);
                "".length();
                if (StringDecoder7.D("", (byte) 13, 68).length()
                        >= StringDecoder7.B("", (byte) 13, 66).length()) {
                    return null;
                }
            }
            result = String.valueOf(labeled.append(ending));
            "".length();
            if ((0xc0 ^ 0xc4) < -StringDecoder7.A("", (byte) 13, 65).length()) {
                return null;
            }
        } else {
            // Non-positive counts all share this one text, whatever the unit.
            result = zeroUnitText(zeroUnitIndex, zeroUnitKey ^ zeroUnitKeyMask);
        }
        return result;
    }

    // Splits a duration in milliseconds into millis, seconds, minutes, hours and days
    static long[] splitDuration(long millis) {
        // Each slot is filled by remainder with a converter lambda and that unit's modulus. For
        // 3723000 milliseconds, toHours gives 1, toMinutes 62 and toSeconds 3723, and each is then
        // reduced by its own modulus.
        long[] parts = new long[partCount];
        parts[partMillisIndex] = remainder(millisModulus, unit -> asMillis(millis, unit));
        parts[partSecondsIndex] = remainder(secondsModulus, unit -> toSeconds(millis, unit));
        parts[partMinutesIndex] = remainder(minutesModulus, unit -> toMinutes(millis, unit));
        parts[partHoursIndex] = remainder(hoursModulus, unit -> toHours(millis, unit));
        // daysModulus is Long.MAX_VALUE, so this slot keeps every whole day.
        parts[partDaysIndex] = remainder(daysModulus, unit -> toDays(millis, unit));
        return parts;
    }

    /**
     * Returns the same Date reference the instance holds, not a copy.
     */
    public Date getStart() {
        return start;
    }

    /**
     * The duration is already in milliseconds and remainder always passes TimeUnit.MILLISECONDS,
     * so the amount is returned unchanged and the unit is not consulted.
     */
    static long asMillis(long amount, TimeUnit unit) {
        return amount;
    }

    // Decrypts an encrypted string once and caches it by index
    private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values before its bytes become the cipher key.
        // The cache is keyed only by index, so once a slot is filled, later calls return it
        // whatever key they pass.
        long mixedKey = key ^ 0x2cL ^ 0xfd1daf74cfe6d4a6L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are fetched again on each cache miss. If either algorithm
                // is unavailable, the exception is replaced with a RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.E("",
                        (byte) 113, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("",
                        (byte) 113, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 113, 67));
            }
            "".length();
            if ((StringDecoder7.D("", (byte) 113, 68).length()
                    & (StringDecoder7.B("", (byte) 113, 66).length()
                    ^ -StringDecoder7.A("", (byte) 113, 65).length())) < 0) {
                return null;
            }
            // The key array length comes from constants[66], which must give at least the 8 bytes
            // DESKeySpec reads from the start of the array.
            byte[] keyBytes = new byte[constants[66]];
            // Slot zero takes the top bits of mixedKey by an unsigned right shift of
            // constants[10]. Each later slot first shifts the long left by position times the
            // array length. With a length of 8 and a right shift of 56, slot i receives the i-th
            // byte counting from the most significant end.
            keyBytes[constants[0]] = (byte) (int) (mixedKey >>> constants[10]);
            int position = constants[3];
            while (position < constants[66]) {
                keyBytes[position] = (byte) (int) (mixedKey << position * constants[66] >>> constants[10]);
                position++;
                "".length();
                if (((0x86 ^ 0xa0) & ~(0x52 ^ 0x74)) < ((0xb8 ^ 0x82) & ~(0x1a ^ 0x20))) {
                    return null;
                }
            }
            // The cipher runs in the mode given by constants[67], with a DES secret built from
            // keyBytes and a zeroed IV as long as the key array.
            cipher.init(constants[67], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[66]]));
            // The table entry is Base64-decoded, run through doFinal and read as UTF-8. A
            // mismatched key or damaged entry reaches the caller as BadPaddingException or
            // IllegalBlockSizeException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Takes one now at entry, so the equality test, the past check and the difference all see the
     * same instant.
     */
    public static String format(Date date, boolean allowPast, boolean abbreviate) {
        Date now = new Date();
        // Date.equals compares milliseconds, so only an exact match gives the now text. A date one
        // millisecond away goes on to the split below.
        if (now.equals(date)) {
            return nowText(nowIndex & nowIndexMask, nowKey);
        }
        // When past dates are not allowed, any date strictly earlier than now returns the past
        // text at once. With allowPast true, a past date continues with a negative difference.
        if (!allowPast && isBefore(date, now)) {
            return pastText(pastIndex, pastKey ^ pastKeyMask);
        }
        // The difference is turned into decimal text, each occurrence of signText is replaced by
        // signReplacementText, and the result is parsed back. The replacement must still leave a
        // valid long, or parseLong throws NumberFormatException.
        long[] parts = splitDuration(Long.parseLong(String.valueOf(date.getTime() - now.getTime())
                .replace(signText(signIndex & signIndexMask, signKey), signReplacementText(signReplacementIndex, signReplacementKey))));
        // The millisecond slot is divided as a double, so a leftover of 250 stays fractional when
        // divided by millisPerSecond instead of being truncated.
        double fractionSeconds = parts[readMillisIndex] / millisPerSecond;
        long secondCount = parts[readSecondsIndex];
        long minuteCount = parts[readMinutesIndex];
        long hourCount = parts[readHoursIndex];
        long dayCount = parts[readDaysIndex];
        // Units are appended smallest first, from seconds to days, which is the order joinParts
        // relies on when it walks the split text from the end.
        String joined = String.valueOf(new StringBuilder().append(formatUnit(secondCount, secondUnitText(secondUnitIndex & secondUnitIndexMask, secondUnitKey), abbreviate))
                .append(formatUnit(minuteCount, minuteUnitText(minuteUnitIndex, minuteUnitKey ^ minuteUnitKeyMask), abbreviate))
                .append(formatUnit(hourCount, hourUnitText(hourUnitIndex, hourUnitKey), abbreviate))
                .append(formatUnit(dayCount, dayUnitText(dayUnitIndex & dayUnitIndexMask, dayUnitKey), abbreviate)));
        String result;
        // The joined text is empty only when every unit produced empty text. Then the fractional
        // seconds appear alone, as the double StringBuilder prints followed by the short or long
        // seconds text.
        if (joined.isEmpty()) {
            StringBuilder builder = new StringBuilder().append(fractionSeconds);
            String unitText;
            if (abbreviate) {
                unitText = shortSecondsText(shortSecondsIndex, shortSecondsKey);
                "".length();
                if (StringDecoder7.E("", (byte) 70, 69).length()
                        <= -StringDecoder7.C("", (byte) 70, 67).length()) {
                    return null;
                }
            } else {
                unitText = longSecondsText(longSecondsIndex, longSecondsKey);
            }
            result = String.valueOf(builder.append(unitText));
            "".length();
            if (null != null) {
                return null;
            }
        } else {
            result = joinParts(joined, abbreviate);
        }
        return result;
    }

    /**
     * Asks the converter for the duration in one unit, always passing MILLISECONDS as the source,
     * then takes the Java remainder, which keeps the sign of the dividend. A negative duration
     * therefore yields zero or negative parts, and a zero modulus would throw ArithmeticException.
     */
    private static long remainder(long modulus, TimeUnitConverter conversion) {
        return conversion.accept(TimeUnit.MILLISECONDS) % modulus;
    }

    /**
     * Formats the stored start with the given pattern under the shared locale.
     */
    public String formatPattern(String pattern) {
        return formatPattern(start, pattern);
    }

    /**
     * Concatenates months, a leading text, minutes, a trailing text and days in that order. Any of
     * the lookups may throw if its text cannot be produced.
     */
    public String getSecondGroupText() {
        ensureParts();
        return String.valueOf(new StringBuilder().append(monthsText).append(secondGroupLeadingText(secondLeadingIndex, secondLeadingKey)).append(minutesText)
                .append(secondGroupTrailingText(secondTrailingIndex, secondTrailingKey ^ secondTrailingKeyMask)).append(daysText));
    }

    /**
     * Wraps the milliseconds in a new Date used as the start.
     */
    public RelativeTimeFormatter(long millis) {
        this(new Date(millis));
    }

    public String getWeeksText() {
        ensureParts();
        return weeksText;
    }

    /**
     * Fills 90 slots from fixed arithmetic and from the lengths of strings returned by
     * StringDecoder7, so some results depend on that class. Slots 66 and 67 give the key length
     * and cipher mode, and slots 68 to 89, with several lower ones, number the table entries in
     * loadEncryptedStrings.
     */
    static void initConstants() {
        constants = new int[90];
        // Any value ANDed with its own complement is zero, so constants[0] is 0. Many indices and
        // both defaults derive from it.
        constants[0] = (0x75 ^ 0x36) & ~(0x85 ^ 0xc6);
        constants[1] = 83 + 168 - 218 + 164;
        constants[2] = -StringDecoder7.A("", (byte) 80, 65).length();
        constants[3] = StringDecoder7.B("", (byte) 80, 66).length();
        constants[4] = -(~0x4098 & 0x5cfd) & (~0x310 & 0x101f74);
        constants[5] = 116 + 107 - 153 + 71 + (0x16 ^ 0x1f) - (0x5c ^ 0x18) + (0x65 ^ 4);
        constants[6] = -(~0x2c40 & 0x3d76) & (~0x2600 & 0x63735);
        constants[7] = (0x6d ^ 0x46) + (0x14 ^ 0x38) - -(3 ^ 0x7b)
                + StringDecoder7.F("", (byte) 80, 70).length();
        constants[8] = 0x46 ^ 0x2d;
        constants[9] = ~0x45f9 & 0x10045f9;
        constants[10] = 0x80 ^ 0xb8;
        constants[11] = 57 + 123 - 59 + 133;
        constants[12] = -(~0x3035 & 0x40003035);
        constants[13] = ~0x5c5d & 0x20005c5d;
        constants[14] = 108 + 166 - 184 + 99;
        constants[15] = 70 + 59 - 30 + 55 ^ 3 + 9 - -32 + 96;
        constants[16] = -(~0x6401 & 0x60006401);
        constants[17] = -(~0x4c & 0x597e) & (~0x8c & 0xc0059bd);
        constants[18] = 74 + 175 - 189 + 189;
        constants[19] = -(~0x791e & 0x2000791e);
        constants[20] = 0xbd ^ 0x87 ^ (0xb ^ 0x24);
        constants[21] = ~0x73b1 & 0x273b1;
        constants[22] = (0x47 ^ 0x10) + (0x56 ^ 0x12) - (0x3a ^ 5) + (0xb5 ^ 0xc7);
        constants[23] = -(~0x1068 & 0x18ed) & (~0x2503 & 0x2fc7);
        constants[24] = 80 + 98 - 64 + 20;
        constants[25] = ~0x2151 & 0x3551;
        constants[26] = (0xc0 ^ 0xc4) + (92 + 50 - 18 + 24) - (86 + 44 - 119 + 134) + (122 + 47 - 66 + 60);
        constants[27] = ~0x2847 & 0x40002847;
        constants[28] = 0x38 ^ 0x66 ^ (0xc4 ^ 0x88);
        constants[29] = -(~0x26 & 0x7cff) & (~0x123 & 0x57dfb);
        constants[30] = 128 + 57 - 102 + 152 ^ 84 + 77 - 29 + 0;
        constants[31] = -(~0xae5 & 0x30000ae5);
        constants[32] = 0xe ^ 0x12;
        constants[33] = -(~0x6c & 0x18ff) & (~0x4208 & 0x1fa9a);
        constants[34] = 0x7f ^ 0x44 ^ (0x74 ^ 0x62);
        constants[35] = -(~0 & 0x3fffffff);
        constants[36] = 5 + 74 - -21 + 28 + (0x3b ^ 0x59) - (0x52 ^ 0x21) + (0x17 ^ 0x39);
        constants[37] = 79 + 59 - 64 + 83 ^ 29 + 82 - 103 + 123;
        constants[38] = 0x6d ^ 0x2c;
        constants[39] = 184 + 34 - 97 + 132;
        constants[40] = -(~1 & 0x66d1) & (~0x920 & 0x8006fef);
        constants[41] = ~0x1d00 & 0x23d00;
        constants[42] = 134 + 138 - 192 + 61;
        constants[43] = 0xb1 ^ 0xa6;
        constants[44] = (0x14 ^ 0x26) + (0x20 ^ 0x72) - (0xdc ^ 0xc2) + (0x50 ^ 0x60);
        constants[45] = ~0x7574 & 0x48007574;
        constants[46] = -(-(~0x14a & 0x37ff) & (~0x4941 & 0x38007ff5));
        constants[47] = -(~0x4002 & 0x4b9f) & (~0x4421 & 0x28004fbd);
        constants[48] = -(-(~0x2c24 & 0x2fbf) & (~0x7865 & 0x58007bff));
        constants[49] = ~0x44f4 & 0x680044f4;
        constants[50] = -(-(~0x5c04 & 0x7ead) & (~0x807 & 0x18002aaf));
        constants[51] = -(~0x132 & 0x7f7f) & (~0xa2 & 0x30007eee);
        constants[52] = 32 + 30 - -66 + 89;
        constants[53] = 0x5a ^ 0x14 ^ (0xcf ^ 0x87);
        constants[54] = -(-(~0x1a78 & 0x7eff) & (~0x1001 & 0x68007487));
        constants[55] = ~0x2f9a & 0x36f9a;
        constants[56] = -(~0x1fcc & 0x28001fcc);
        constants[57] = ~0x10cb & 0x380010cb;
        constants[58] = -(~0x507c & 0x4800507c);
        constants[59] = 118 + 152 - 255 + 192;
        constants[60] = -(6 + 77 - 39 + 111) & (~0x5941 & 0x780059db);
        constants[61] = -(~0x5fe1 & 0x7c005fe1);
        constants[62] = -(~0x33d & 0x800033d);
        constants[63] = ~0x26d2 & 0x66d2;
        constants[64] = 0xf1 ^ 0x98;
        constants[65] = (0x49 ^ 0x63) + (0xa1 ^ 0x9f) - (0x7c ^ 0x28) + (192 + 141 - 316 + 190);
        // Used as the key array length and as the step in the key-byte shifts in both decrypt and
        // loadEncryptedStrings.
        constants[66] = 59 + 57 - 84 + 155 ^ 113 + 146 - 99 + 19;
        // Passed to cipher.init as the operation mode in both places the cipher is set up.
        constants[67] = StringDecoder7.E("", (byte) 80, 69).length();
        constants[68] = StringDecoder7.B("", (byte) 80, 66).length();
        constants[69] = 72 + 86 - 104 + 84 ^ 31 + 113 - 74 + 72;
        constants[70] = 33 + 159 - 72 + 49 ^ 155 + 11 - 33 + 39;
        constants[71] = 0x44 ^ 2 ^ (0x67 ^ 0x26);
        constants[72] = 0x6f ^ 0x42 ^ (0x86 ^ 0xa2);
        constants[73] = 0x17 ^ 0x1d;
        constants[74] = 0x87 ^ 0x8c;
        constants[75] = 0x87 ^ 0x8b;
        constants[76] = 0x2b ^ 0 ^ (0x8d ^ 0xab);
        constants[77] = 145 + 6 - 19 + 40 ^ 64 + 60 - -19 + 19;
        constants[78] = 0x7b ^ 0x74;
        constants[79] = 0x27 ^ 0x37;
        constants[80] = 147 + 136 - 167 + 73 ^ 46 + 38 - 6 + 94;
        constants[81] = 0x91 ^ 0x82;
        constants[82] = 0x29 ^ 0x44 ^ (0xbc ^ 0xc5);
        constants[83] = 0xa5 ^ 0xc0 ^ (0x61 ^ 0x1c);
        constants[84] = 0x1f ^ 6;
        constants[85] = 0x52 ^ 0x48;
        constants[86] = 0x55 ^ 0x20 ^ (0xdc ^ 0xb2);
        constants[87] = 119 + 105 - 135 + 52 ^ 110 + 14 - 106 + 126;
        constants[88] = 136 + 91 - 226 + 155 ^ 80 + 99 - 95 + 47;
        constants[89] = 0x4a ^ 0x6a;
    }

    /**
     * Follows the same ordering as Long.compare: compare(3, 1) is 1, compare(1, 1) is 0 and
     * compare(0, 1) is -1.
     */
    static int compare(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    /**
     * Puts the second group first, then the group join text, then the first group. hoursText and
     * weeksText are not part of it and are reachable only through their getters.
     */
    public String getFullText() {
        return String.valueOf(new StringBuilder().append(getSecondGroupText()).append(groupJoinText(groupJoinIndex, groupJoinKey ^ groupJoinKeyMask))
                .append(getFirstGroupText()));
    }

    /**
     * Called once from the static initializer, after both arrays are allocated and before any
     * lookup runs.
     */
    static void loadEncryptedStrings() {
        try {
            // The seed is XORed with the same fixed long decrypt uses, without decrypt's extra
            // 0x2c fold, and the result's bytes become the key.
            cipherSeed = 5664833374794820637L;
            long keySeed = cipherSeed ^ 0xfd1daf74cfe6d4a6L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("",
                    (byte) 83, 70));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("",
                    (byte) 83, 65));
            // Key bytes are cut from the long the same way as in decrypt: the top bits first, then
            // one shifted slice per remaining slot.
            byte[] keyBytes = new byte[constants[66]];
            keyBytes[constants[0]] = (byte) (int) (keySeed >>> constants[10]);
            int position = constants[3];
            while (position < constants[66]) {
                keyBytes[position] = (byte) (int) (keySeed << position * constants[66] >>> constants[10]);
                position++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            // The cipher is set up exactly as in decrypt, with the same mode constant and a zeroed
            // IV.
            cipher.init(constants[67], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[66]]));
            // Passes run from constants[0] up to constants[3]. Each pass overwrites only the slots
            // it names, so after the loop each slot holds what the last pass naming it wrote.
            int passes = constants[3];
            int pass = constants[0];
            while (pass < passes) {
                // Pass 0 fills a full set of slots, and pass 1 replaces that same set. Passes 2
                // and 4 replace only the slot at constants[0], and any other pass number changes
                // nothing.
                switch (pass) {
                    case 0:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[3]] = StringDecoder7.D("",
                                    (byte) 83, 68);
                            encryptedStrings[constants[67]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[68]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[69]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[70]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[53]] = StringDecoder7.D("",
                                    (byte) 83, 68);
                            encryptedStrings[constants[71]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[66]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[72]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[73]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[74]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[75]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[76]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[77]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[78]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[79]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[80]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[28]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[81]] = StringDecoder7.D("",
                                    (byte) 83, 68);
                            encryptedStrings[constants[82]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[20]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[15]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[43]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[83]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[84]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[85]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[86]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[32]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[87]] = StringDecoder7.D("",
                                    (byte) 83, 68);
                            encryptedStrings[constants[37]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[88]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[89]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            "".length();
                            if ((0x2f ^ 0x2b) < StringDecoder7.D("",
                                    (byte) 83, 68).length()) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[3]] = StringDecoder7.D("",
                                    (byte) 83, 68);
                            encryptedStrings[constants[67]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[68]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[69]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[70]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[53]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[71]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[66]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[72]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[73]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[74]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[75]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[76]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[77]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[78]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[79]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[80]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[28]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[81]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[82]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[20]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[15]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            encryptedStrings[constants[43]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[83]] = StringDecoder7.F("",
                                    (byte) 83, 70);
                            encryptedStrings[constants[84]] = StringDecoder7.E("",
                                    (byte) 83, 69);
                            encryptedStrings[constants[85]] = StringDecoder7.D("",
                                    (byte) 83, 68);
                            encryptedStrings[constants[86]] = StringDecoder7.B("",
                                    (byte) 83, 66);
                            encryptedStrings[constants[32]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[87]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[37]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[88]] = StringDecoder7.C("",
                                    (byte) 83, 67);
                            encryptedStrings[constants[89]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            "".length();
                            if (StringDecoder7.F("", (byte) 83, 70).length() < 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.A("",
                                    (byte) 83, 65);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.D("",
                                (byte) 83, 68);
                        break;
                    default:
                        break;
                }
                pass++;
                "".length();
                if (StringDecoder7.E("", (byte) 83, 69).length() <= 0) {
                    return;
                }
            }
            "".length();
            if ((StringDecoder7.B("", (byte) 83, 66)
                    .length() & (StringDecoder7.E("", (byte) 83,
                    69).length()
                    ^ -StringDecoder7.E("", (byte) 83, 69).length()))
                    >= StringDecoder7.A("", (byte) 83, 65).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow. Because this
            // runs inside the static initializer, the class then fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both defaults are zero, so this equals format(false, false). On an instance made with the
     * no-argument constructor, it returns the now text only if the same millisecond is read again,
     * and otherwise the past text.
     */
    public String format() {
        return format(defaultAllowPast != 0);
    }

    // Formats all parts of the stored date on first use
    final void ensureParts() {
        // suffix is assigned first and tested here, so all the texts are formatted in one call and
        // reused afterward, under whatever locale is set at that moment.
        if (suffix == null) {
            suffix = formatPattern(suffixPattern(suffixPatternIndex, suffixPatternKey ^ suffixPatternKeyMask));
            separatorText = formatPattern(separatorPattern(separatorPatternIndex & separatorPatternIndexMask, separatorPatternKey));
            yearsText = formatPattern(yearsPattern(yearsPatternIndex, yearsPatternKey ^ yearsPatternKeyMask));
            monthsText = formatPattern(monthsPattern(monthsPatternIndex, monthsPatternKey ^ monthsPatternKeyMask));
            weeksText = formatPattern(weeksPattern(weeksPatternIndex & weeksPatternIndexMask, weeksPatternKey));
            daysText = formatPattern(daysPattern(daysPatternIndex & daysPatternIndexMask, daysPatternKey));
            hoursText = formatPattern(hoursPattern(hoursPatternIndex & hoursPatternIndexMask, hoursPatternKey));
            minutesText = formatPattern(minutesPattern(minutesPatternIndex, minutesPatternKey));
        }
    }

    // Links each string lookup to the decrypting method
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it to the
            // requested type with asType and wraps it in a MutableCallSite. Any failure becomes a
            // RuntimeException naming the site and type, which Linkage.site then wraps in a
            // BootstrapMethodError.
            return new MutableCallSite(lookup.findStatic(RelativeTimeFormatter.class,
                    StringDecoder7.E("",
                    (byte) 106, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 106, 67),
                    RelativeTimeFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.C("",
                    (byte) 106, 67)).append(name)
                    .append(StringDecoder7.F("", (byte) 106, 70))
                    .append(type.toString())), e);
        }
    }

    /**
     * Starts from the current system time, so the start is already in the past by the time any
     * format call reads the clock.
     */
    public RelativeTimeFormatter() {
        this(System.currentTimeMillis());
    }

    /**
     * The cast to T is erased at run time, so the original throwable escapes without wrapping even
     * when it is checked. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links on first use through cell 0, then invokes the call site's target. A LinkageError
     * during linking is stored in the cell and rethrown on every later call. Anything the target
     * throws passes through unchanged by way of Linkage.pass.
     */
    private static String languageText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types to match the site type exactly. The String
            // cast and the int and long arguments are part of that match, so boxed arguments or a
            // missing cast throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1. A reflective lookup failure is mapped to the matching
     * LinkageError by Linkage.failure and stored, so later calls rethrow it and do not retry.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RelativeTimeFormatter.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Takes a Lookup, a String and a MethodType and returns Object, the shape Linkage.site invokes
     * with the lookup, site name and textType.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Takes an int and a long and returns a String. Linkage.site rejects a call site whose target
     * has any other type.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2. The static initializer calls it once for the locale's country.
     */
    private static String countryText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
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

    /**
     * Uses cell 3 and gives the regular expression joinParts splits on.
     */
    private static String splitPatternText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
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

    /**
     * Uses cell 4 for the text joinParts puts before the element at index 0 in full-word output.
     */
    private static String lastJoinText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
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

    /**
     * Uses cell 5 for the separator joinParts places before each element after the first.
     */
    private static String joinSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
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

    /**
     * Uses cell 6 for the text that follows the separator text in the first group.
     */
    private static String firstGroupTrailingText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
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

    /**
     * Uses cell 7 for the text between the years text and the separator text.
     */
    private static String firstGroupLeadingText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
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

    /**
     * Uses cell 8 for the spacing between the number and the name in the abbreviated form.
     */
    private static String shortSpacingText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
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
     * Uses cell 9 for the spacing between the number and the name in the full form.
     */
    private static String longSpacingText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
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
     * Uses cell 10 for the ending of full-form counts of 2 or more.
     */
    private static String pluralText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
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
     * Uses cell 11 for the ending of abbreviated forms and of counts of 1.
     */
    private static String singularText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12 for the text a zero or negative count produces.
     */
    private static String zeroUnitText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 13 for the result when the date equals the instant format read.
     */
    private static String nowText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14 for the result when past dates are not allowed and the date is earlier.
     */
    private static String pastText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15 for the text format searches for in the decimal difference before parsing.
     */
    private static String signText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 16 for the text that replaces each match of signText.
     */
    private static String signReplacementText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17 for the unit name given to formatUnit for the day count.
     */
    private static String dayUnitText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 18 for the unit name given to formatUnit for the hour count.
     */
    private static String hourUnitText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 19 for the unit name given to formatUnit for the minute count.
     */
    private static String minuteUnitText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 20 for the unit name given to formatUnit for the second count.
     */
    private static String secondUnitText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 21 for the label after fractional seconds in the abbreviated form.
     */
    private static String shortSecondsText(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 22 for the label after fractional seconds in the full form.
     */
    private static String longSecondsText(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 23 for the text between minutes and days in the second group.
     */
    private static String secondGroupTrailingText(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 24 for the text between months and minutes in the second group.
     */
    private static String secondGroupLeadingText(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 25 for the text getFullText places between the two groups.
     */
    private static String groupJoinText(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 26 for the pattern whose result becomes suffix.
     */
    private static String suffixPattern(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 27 for the pattern whose result becomes separatorText.
     */
    private static String separatorPattern(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 28 for the pattern whose result becomes yearsText.
     */
    private static String yearsPattern(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 29 for the pattern whose result becomes monthsText.
     */
    private static String monthsPattern(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 30 for the pattern whose result becomes weeksText.
     */
    private static String weeksPattern(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 31 for the pattern whose result becomes daysText.
     */
    private static String daysPattern(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 32 for the pattern whose result becomes hoursText.
     */
    private static String hoursPattern(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 33, the highest of the 34 cells, for the pattern whose result becomes minutesText.
     */
    private static String minutesPattern(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Records the outcome of one linking attempt, either a value or the LinkageError it failed
     * with, kept in shared cells the lookup methods index by fixed numbers.
     */
    private static final class Linkage {
        /**
         * Cells 0 to 33 match the fixed numbers the lookup methods use. Cell 1 holds the bootstrap
         * handle, and every other cell holds a call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(34);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when two threads link the same cell
            // at once the first stored result wins and both return it. A stored failure is never
            // replaced.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the recorded error on every call, so one failed link makes that lookup fail the
         * same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, then requires a CallSite whose
         * target type equals the requested type in arguments[2]. Errors pass through as they are,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Comparing against the requested type here means the invokeExact calls in the
                // lookup methods match the target.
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

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first. It then
         * runs the bootstrap and passes the result through an identity handle of the class in
         * arguments[2], which converts the value to that type or rejects it.
         */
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

        /**
         * Returns a LinkageError cause as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts and
         * anything else maps to IncompatibleClassChangeError, with the original cause, or the
         * exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased cast as sneakyThrow, so a lookup rethrows whatever its target threw
         * without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
