/*
 * Records a calendar date and a monotonic start instant, then formats that date with patterns,
 * measures time elapsed since construction, and describes the gap between the date and now as
 * text. Every literal these methods use comes from a static string table that is filled once when
 * the class loads. Three static blocks run in order: the first builds an index table, the second
 * splits pieces out of the class's source-file name, and the third decrypts those pieces and
 * inline literals through decrypt or decGzip. The locale is one static value shared by all
 * instances and by formatDate, and constructors overwrite it. Each instance formats its calendar
 * pieces lazily and caches them on first use.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CountdownTime {

    private final Date date;
    /**
     * Static, so every constructor call and every setLocale call change formatting for all
     * instances; the last static block sets the starting value.
     */
    private static Locale locale;
    /**
     * Read from System.nanoTime at construction; only its difference from a later nanoTime reading
     * is meaningful.
     */
    private final long startNanos;

    public CountdownTime() {
        this(System.currentTimeMillis());
    }

    public CountdownTime(long timeMillis) {
        this(new Date(timeMillis));
    }

    public CountdownTime(Date date) {
        // Passes the current shared locale back in, so this constructor leaves the locale as it
        // was.
        this(date, locale);
    }

    public CountdownTime(Date date, Locale locale) {
        // The locale is shared by all instances
        CountdownTime.locale = locale;
        this.date = date;
        this.startNanos = System.nanoTime();
    }

    /**
     * Builds a new SimpleDateFormat on each call using the shared locale; a pattern that
     * SimpleDateFormat rejects throws IllegalArgumentException to the caller.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format, locale);
        return df.format(date);
    }

    /**
     * True only when other is strictly later than date; equal instants give false.
     */
    public static boolean isAfterDate(Date date, Date other) {
        return other.after(date);
    }

    public static void setLocale(Locale locale) {
        CountdownTime.locale = locale;
    }

    /**
     * Formats the stored date itself with the given pattern through formatDate.
     */
    public String formatDiff(String format) {
        return formatDate(date, format);
    }

    /**
     * True when otherDate is strictly later than the stored date.
     */
    public boolean isBefore(Date otherDate) {
        return otherDate.after(date);
    }

    public boolean isBefore(long timeMillis) {
        return isBefore(new Date(timeMillis));
    }

    /**
     * Compares against the current wall-clock time, so repeated calls can turn from false to true
     * as time passes.
     */
    public boolean isBeforeNow() {
        return isBefore(new Date());
    }

    public Date getDate() {
        return date;
    }

    /**
     * The cast truncates toward zero, so 1.9 ms of elapsed time gives 1.
     */
    public long wasRecordedMillis() {
        return (long) getRecordAmount(TimeUnit.MILLISECONDS);
    }

    public long getStartNanos() {
        return startNanos;
    }

    public String formatRecordAmount(TimeUnit unit, int decimalPlaces) {
        return StringCipher.formatNumberReplaced(getRecordAmount(unit), decimalPlaces, true);
    }

    /**
     * Takes the nanoseconds elapsed since construction and divides by the nanoseconds in one unit.
     * For example, 90,000,000,000 ns gives 90.0 for SECONDS and 1.5 for MINUTES (divisor 6E10);
     * NANOSECONDS and any unit without a case return the raw count.
     */
    public double getRecordAmount(TimeUnit unit) {
        long nanos = System.nanoTime() - startNanos;
        switch (unit) {
            case MILLISECONDS:
                return nanos / 1E06;
            case SECONDS:
                return nanos / 1E09;
            case MINUTES:
                return nanos / 6E10;
            case HOURS:
                return nanos / 3.6E12;
            case DAYS:
                return nanos / 8.64E13;
            case MICROSECONDS:
                return nanos / 1000.0;
            case NANOSECONDS:
            default:
                return nanos;
        }
    }

    public String formatRecordSeconds() {
        return formatRecordAmount(TimeUnit.SECONDS, 2);
    }

    @Override
    public String toString() {
        return formatFull();
    }

    public String formatFull() {
        // Both halves trigger the lazy cache fill, and a separator from the string table joins
        // them.
        return formatFirstHalf() + strings()[18] + formatSecondHalf();
    }

    public String formatFirstHalf() {
        // Must run before the cached fields are read, because they stay null until the first fill.
        assignDateParameters();
        return minutesString + strings()[21] + firstHalfMiddleString + strings()[22] + firstHalfEndString;
    }

    public static String describeIfAfterNow(long timeMillis, boolean pastExpires, boolean shortEnding) {
        return describeIfAfterNow(new Date(timeMillis), pastExpires, shortEnding);
    }

    /**
     * The equality branch fires only when date matches the current time to the millisecond. When
     * pastExpires is false, a date already behind now returns the fixed text at index 1 instead of
     * a duration.
     */
    public static String describeIfAfterNow(Date date, boolean pastExpires, boolean shortEnding) {
        Date now = new Date();
        if (now.equals(date)) return strings()[0];
        if (!pastExpires && isAfterDate(date, now)) {
            return strings()[1];
        }

        // Positive when date lies in the future; the text of this number goes through a
        // substitution from the string table before it is parsed back to a long.
        long duration = date.getTime() - now.getTime();
        long[] parts = getTimeParts(Long.parseLong(String.valueOf(duration).replace(strings()[2], strings()[3])));
        double timeMillis = parts[0] / 1000D;
        long seconds = parts[1];
        long minutes = parts[2];
        long hours = parts[3];
        long days = parts[4];

        // Pieces are appended smallest unit first, and combineTimeString later reverses them so
        // that days lead.
        String result = formatTime(seconds, strings()[4], shortEnding) +
                formatTime(minutes, strings()[5], shortEnding) +
                formatTime(hours, strings()[6], shortEnding) +
                formatTime(days, strings()[7], shortEnding);
        // When the unit pieces come out empty, only the sub-second remainder is shown as seconds;
        // for example, a 456 ms remainder becomes 0.456 followed by the unit suffix.
        if (result.isEmpty()) {
            return timeMillis + (shortEnding ? strings()[8] : strings()[9]);
        }
        return combineTimeString(result, shortEnding);
    }

    private static String formatTime(long amount, String unitName, boolean shortEnding) {
        // The short form keeps only the first character of the unit name; an empty unit name would
        // make substring throw.
        String name = shortEnding ? unitName.substring(0, 1) : unitName;
        // Zero and negative amounts give the filler text at index 14 instead of a number.
        if (amount > 0) {
            return amount + (shortEnding ? strings()[10] : strings()[11]) + name +
                    (!shortEnding && amount > 1 ? strings()[13] : strings()[12]);
        }
        return strings()[14];
    }

    // Joins the parts in reverse order, adding a separate joiner before the last one in long form
    private static String combineTimeString(String text, boolean shortEnding) {
        // String.split treats the separator at index 15 as a regular expression. Text without a
        // separator gives one part, so the loop below does not run.
        String[] parts = text.split(strings()[15]);
        int last = parts.length - 1;
        StringBuilder builder = new StringBuilder(parts[last]);
        for (int index = last - 1; index >= 0; index--) {
            // Index 0 is the last part appended, so the extra joiner goes only in front of the
            // final piece.
            if (!shortEnding && index == 0) {
                builder.append(strings()[16]);
            }
            builder.append(strings()[17]).append(parts[index]);
        }
        return builder.toString();
    }

    public String getSecondsString() {
        assignDateParameters();
        return secondsString;
    }

    public String getDaysString() {
        assignDateParameters();
        return daysString;
    }

    public String getMinutesString() {
        assignDateParameters();
        return minutesString;
    }

    public String getExtraString() {
        assignDateParameters();
        return extraString;
    }

    public String getFirstHalfEndString() {
        assignDateParameters();
        return firstHalfEndString;
    }

    public String getFirstHalfMiddleString() {
        assignDateParameters();
        return firstHalfMiddleString;
    }

    public String formatSecondHalf() {
        assignDateParameters();
        return daysString + strings()[19] + hoursString + strings()[20] + millisecondsString;
    }

    public String describeIfAfterNow() {
        return describeIfAfterNow(false);
    }

    public String describeIfAfterNow(boolean pastExpires) {
        return describeIfAfterNow(pastExpires, false);
    }

    public String getHoursString() {
        assignDateParameters();
        return hoursString;
    }

    public String describeIfAfterNow(boolean pastExpires, boolean shortEnding) {
        return describeIfAfterNow(date, pastExpires, shortEnding);
    }

    private String millisecondsString, hoursString, daysString, minutesString, secondsString,
            firstHalfEndString, extraString, firstHalfMiddleString;
    /**
     * Fills all eight fields in one pass and uses millisecondsString as the filled marker. The
     * cache belongs to the instance but the locale is static, so pieces formatted before a locale
     * change keep the old locale.
     */
    private void assignDateParameters() {
        if (millisecondsString != null) return;
        this.millisecondsString = formatDiff(strings()[23]);
        this.hoursString = formatDiff(strings()[24]);
        this.daysString = formatDiff(strings()[25]);
        this.minutesString = formatDiff(strings()[26]);
        this.secondsString = formatDiff(strings()[27]);
        this.firstHalfEndString = formatDiff(strings()[28]);
        this.extraString = formatDiff(strings()[29]);
        this.firstHalfMiddleString = formatDiff(strings()[30]);
    }

    /**
     * The converter receives MILLISECONDS, and the remainder of its result makes each field wrap
     * at its unit boundary.
     */
    private static long numberRepeats(long number, TimeUnitConverter s) {
        return s.accept(TimeUnit.MILLISECONDS) % number;
    }

    /**
     * For dL = 3,723,456 ms the parts are 456 ms, 3723 % 60 = 3 s, 62 % 60 = 2 min, 1 % 24 = 1 h
     * and 0 days; days use Long.MAX_VALUE as the modulus, which leaves any non-negative day count
     * unchanged.
     */
    private static long[] getTimeParts(long dL) {
        long[] parts = new long[5];
        parts[0] = numberRepeats(1000L, r -> dL);
        parts[1] = numberRepeats(60L, r -> r.toSeconds(dL));
        parts[2] = numberRepeats(60L, r -> r.toMinutes(dL));
        parts[3] = numberRepeats(24L, r -> r.toHours(dL));
        parts[4] = numberRepeats(Long.MAX_VALUE, r -> r.toDays(dL));
        return parts;
    }

    // Payload layout after the prefix: cipher text followed by the offset it starts at;
    // a leading "T" marks a two-digit offset
    public static String decrypt(String encrypted, String key, Object salt) {
        try {
            // File("") has no parent, so this is null and the marker file built below resolves
            // against the current working directory.
            File baseDir = new File("").getParentFile();
            // The digest and cipher algorithm names are Base64-decoded at run time.
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // The key is the digest of the salt's string form followed by the key text, encoded as
            // UTF-8, and the whole digest serves as the key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(salt).append(key))
                    .getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Keeps the segment after the first colon; input without a colon throws here, and the
            // catch turns that into null.
            String payload = encrypted.split("\\:")[1];
            File markerFile = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean twoDigitOffset = payload.startsWith("T");
            // The offset is the last one or two characters parsed as an int; a non-numeric tail
            // throws NumberFormatException, which is caught below.
            String offsetText = payload.substring(payload.length() - (twoDigitOffset ? 2 : 1));
            int offset = Integer.parseInt(offsetText);
            // Which decoding path runs depends on whether the marker file exists at the time of
            // the call.
            if (markerFile.exists()) {
                // For example, with offset 6 and a 20-character payload, characters 6 to 19
                // remain; one leading character and the trailing offset digits are then removed
                // before Base64 decoding.
                payload = payload.substring(offset);
                byte[] data = payload.substring(1, payload.length() - (twoDigitOffset ? 2 : 1))
                        .getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            String padded = String.valueOf(new StringBuilder().append(payload.substring(offset))
                    .append(Integer.valueOf("   ".length() ^ 4)));
            byte[] data = padded.substring(0, padded.length() - (twoDigitOffset ? 8 : 4))
                    .getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decGzip(String encrypted, String key, Object salt) {
        try {
            File baseDir = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // Only the first 8 bytes of the digest form the key for this cipher.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(salt).append(key))
                    .getBytes(StandardCharsets.UTF_8)), 8), cipherAlgorithm);
            File markerFile = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Without the marker file this method decrypts nothing and falls through to return
            // null.
            if (markerFile.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encrypted.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    private static String[] strings() {
        return strings;
    }

    private static String[] strings;
    private static String[] fileNameParts;
    private static int[] indexes;

    static {
        // Entry i holds i, so indexes()[n] is simply n throughout the static blocks.
        int[] is = new int[34];
        is[0] = 0;
        is[1] = 1;
        is[2] = 2;
        is[3] = 3;
        is[4] = 4;
        is[5] = 5;
        is[6] = 6;
        is[7] = 7;
        is[8] = 8;
        is[9] = 9;
        is[10] = 10;
        is[11] = 11;
        is[12] = 12;
        is[13] = 13;
        is[14] = 14;
        is[15] = 15;
        is[16] = 16;
        is[17] = 17;
        is[18] = 18;
        is[19] = 19;
        is[20] = 20;
        is[21] = 21;
        is[22] = 22;
        is[23] = 23;
        is[24] = 24;
        is[25] = 25;
        is[26] = 26;
        is[27] = 27;
        is[28] = 28;
        is[29] = 29;
        is[30] = 30;
        is[31] = 31;
        is[32] = 32;
        is[33] = 33;

        // Must be assigned before the next static block runs, because that block reads it through
        // indexes().
        indexes = is;
    }

    // Part of the encrypted strings is stored in the source file name attribute
    static {
        // Element 0 of a fresh stack trace is the frame of this static initializer, so getFileName
        // returns the source-file name recorded for this class.
        String fileName = new Exception().getStackTrace()[indexes()[0]].getFileName();
        // Keeps the text from just after the first ä up to the last ü and splits it on ö; a name
        // without ü makes substring throw, which fails class initialization.
        String[] strs = fileName.substring(fileName.indexOf("\u00e4") + indexes()[1], fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");

        fileNameParts = strs;
    }

    private static int[] indexes() {
        return indexes;
    }

    static {
        // Entry 33 of the index table is 33, so the table has slots 0 to 32.
        String[] strs = new String[indexes()[33]];
        // Entries 0 to 7 take triples of cipher text, key and salt from the file-name pieces in
        // order; the remaining entries use inline literals.
        strs[indexes()[0]] = decGzip(fileNameParts[indexes()[0]], fileNameParts[indexes()[1]], fileNameParts[indexes()[2]]);
        strs[indexes()[1]] = decGzip(fileNameParts[indexes()[3]], fileNameParts[indexes()[4]], fileNameParts[indexes()[5]]);
        strs[indexes()[2]] = decrypt(fileNameParts[indexes()[6]], fileNameParts[indexes()[7]], fileNameParts[indexes()[8]]);
        strs[indexes()[3]] = decGzip(fileNameParts[indexes()[9]], fileNameParts[indexes()[10]], fileNameParts[indexes()[11]]);
        strs[indexes()[4]] = decrypt(fileNameParts[indexes()[12]], fileNameParts[indexes()[13]], fileNameParts[indexes()[14]]);
        strs[indexes()[5]] = decGzip(fileNameParts[indexes()[15]], fileNameParts[indexes()[16]], fileNameParts[indexes()[17]]);
        strs[indexes()[6]] = decGzip(fileNameParts[indexes()[18]], fileNameParts[indexes()[19]], fileNameParts[indexes()[20]]);
        strs[indexes()[7]] = decrypt(fileNameParts[indexes()[21]], fileNameParts[indexes()[22]], fileNameParts[indexes()[23]]);
        strs[indexes()[8]] = decrypt("PRISAREL_OBF:TPqPFPEuuwyiHsXD9MNkszWIzM=14", "rEjpq", "YzEyMDZudWxsYzEyMDY=");
        strs[indexes()[9]] = decrypt("PRISAREL_OBF:FosXRqbX1H3WC1dGkI=6", "GIdxF", "ZmFhOTFudWxsZmFhOTE=");
        strs[indexes()[10]] = decGzip("PRISAREL_OBF:tPFZIRau5u4=", "AwBrJ", "OWE2MzludWxsOWE2Mzk=");
        strs[indexes()[11]] = decrypt("PRISAREL_OBF:TuXbLuqiiRFkmDMBdIafcY8=11", "uGlSa", "YzFhNDVudWxsYzFhNDU=");
        strs[indexes()[12]] = decGzip("PRISAREL_OBF:X3D0p6G7I6c=", "iSKgB", "M2JhNzludWxsM2JhNzk=");
        strs[indexes()[13]] = decrypt("PRISAREL_OBF:FdLdugoZZqU4e/vxlFpI=8", "aKHhx", "MGYzZTBudWxsMGYzZTA=");
        strs[indexes()[14]] = decGzip("PRISAREL_OBF:lQDF4dqGlRU=", "LZloB", "NmFhZGJudWxsNmFhZGI=");
        strs[indexes()[15]] = decrypt("PRISAREL_OBF:TXoCqNVZqAoRbJrFSVhxRsKdI=13", "QCxVP", "ZjY5OGZudWxsZjY5OGY=");
        strs[indexes()[16]] = decGzip("PRISAREL_OBF:cH+FF6D8eNY=", "kTkqt", "YTQyZTdudWxsYTQyZTc=");
        strs[indexes()[17]] = decrypt("PRISAREL_OBF:FZNAI0tXdfVHoQ=2", "VKWZv", "YzE4NDZudWxsYzE4NDY=");
        strs[indexes()[18]] = decrypt("PRISAREL_OBF:FwqoFdqPTqFMonuA8futs=9", "OmwOr", "Y2JhMjRudWxsY2JhMjQ=");
        strs[indexes()[19]] = decGzip("PRISAREL_OBF:SjrDTkAxCUo=", "vwynC", "MTY2NzdudWxsMTY2Nzc=");
        strs[indexes()[20]] = decGzip("PRISAREL_OBF:rzGQMC582hg=", "DTwRX", "OGJkNmZudWxsOGJkNmY=");
        strs[indexes()[21]] = decrypt("PRISAREL_OBF:TZodmRFJguZHsqAosbgCS/cMB41GmOM=19", "nlUGT", "ODkxN2NudWxsODkxN2M=");
        strs[indexes()[22]] = decGzip("PRISAREL_OBF:9BRJfCDpzw8=", "hGira", "NzFjNzludWxsNzFjNzk=");
        strs[indexes()[23]] = decGzip("PRISAREL_OBF:R6XGBYFIFR8=", "FQFLI", "NTJiYzVudWxsNTJiYzU=");
        strs[indexes()[24]] = decGzip("PRISAREL_OBF:tHsgse7c5B4=", "DAaVW", "MWY0NjludWxsMWY0Njk=");
        strs[indexes()[25]] = decGzip("PRISAREL_OBF:1J93HWuUSYQ=", "hxZeH", "YTFkZTNudWxsYTFkZTM=");
        strs[indexes()[26]] = decrypt("PRISAREL_OBF:FLRCZid5baVuOfwY30=6", "jLBuC", "MmRkZTVudWxsMmRkZTU=");
        strs[indexes()[27]] = decrypt("PRISAREL_OBF:TwdCyuAkHFuAcc0AfF5tgnM=11", "HWsJJ", "NWExNmJudWxsNWExNmI=");
        strs[indexes()[28]] = decrypt("PRISAREL_OBF:FLHiEosqkTjrcYb54t/TA=9", "GaPaS", "Y2VjYmRudWxsY2VjYmQ=");
        strs[indexes()[29]] = decrypt("PRISAREL_OBF:TEyTHmJFiTTRysCWTLwk0yo9AE=14", "JXOMM", "NzJjMDNudWxsNzJjMDM=");
        strs[indexes()[30]] = decGzip("PRISAREL_OBF:uKRRpG+6APM=", "EsxoW", "ZGZiY2RudWxsZGZiY2Q=");
        strs[indexes()[31]] = decrypt("PRISAREL_OBF:FTsNwbsIcGrTk8/GE0=6", "CmECL", "Y2U0YjZudWxsY2U0YjY=");
        strs[indexes()[32]] = decGzip("PRISAREL_OBF:kHC6RliexFk=", "Etkve", "ZWFiMmZudWxsZWFiMmY=");

        // fileNameParts is cleared once every piece has been decrypted, so any later read of it
        // sees null.
        strings = strs;
        fileNameParts = null;

        // Sets the shared starting locale from entries 31 and 32 as language and country; this
        // must come after strings is assigned, because strings() reads that field.
        locale = new Locale(strings()[31], strings()[32]);
    }

}
