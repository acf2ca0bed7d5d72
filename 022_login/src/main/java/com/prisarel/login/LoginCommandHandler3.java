/*
 * Implements a console-only command that takes a day count, turns it into a cutoff time, and
 * processes the stored rows older than that cutoff, reporting how many it handled and how long the
 * work took. execute checks the sender and the arguments, then uses the lastRun field under a lock
 * as a two-step confirmation latch: the first call warns and the second call within the timeout
 * does the work. The work either runs one write statement or walks a query through an
 * AccountRepository. Every message text comes from the stringSiteN helpers. Each helper lazily
 * links a MutableCallSite through bootstrap to method a, which decrypts entries that initStrings
 * put into encodedStrings at class load. CallSiteLinkage caches each link result, or the error it
 * raised, per cell.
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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends CallSiteInvokerBase, which takes the command name, label, two flags and an alias array
 * in its constructor and supplies getName and context, both used by execute. Most static fields
 * come in Id, Key and Mask groups. Each message is fetched by passing an Id, sometimes ANDed with
 * its int Mask, together with a Key, sometimes XORed with its long Mask, to one string site.
 * Changing any one member of a group changes which text is produced.
 */
public class LoginCommandHandler3 extends CallSiteInvokerBase {
    /**
     * Like most statics here, this is assigned only in the static initializer and read-only
     * afterwards, so its value is fixed for the life of the class.
     */
    private static int elapsedPrefixId;
    private static int selectLimitSlot;
    private static long pluralWordMask;
    private static int warnDetailId;
    private static int usageSuffixId;
    private static int warnCommandSuffixId;
    private static long updateQueryMask;
    private static long elapsedPrefixKey;
    private static int sourceArgIndex;
    private static long selectQueryKey;
    private static int selectPrimarySlot;
    private static int minArgsForSource;
    private static int warnCommandInfixMask;
    private static int selectSecondarySlot;
    private static int warnClosingId;
    private static int usageParamCount;
    private static long labelKey;
    private static int updatePrimarySlot;
    private static long nameKey;
    /**
     * Holds the confirmation state for this instance. It is 0 when idle, holds the epoch millis of
     * the last warning while waiting for confirmation, and is tested for 1 as a busy marker. It is
     * read and written only inside synchronized(this) blocks, so two consoles issuing the command
     * at once see a consistent value.
     */
    private long lastRun;
    private static long warnCommandSuffixKey;
    private static long singularWordMask;
    private static long sourceArgKey;
    private static int initialCount;
    private static int selectFormatArgCount;
    /**
     * Holds Base64 text that method a decrypts on demand. initStrings fills indices 0 through 25,
     * and a reads the entry at the same index it caches in decodedCache.
     */
    private static String[] encodedStrings;
    private static int usagePrefixId;
    private static int daysArgIndex;
    private static long warnFooterKey;
    private static int invalidSessionArgCount;
    private static long elapsedSuffixMask;
    private static long resultSuffixMask;
    private static long resultPrefixKey;
    /**
     * The window, compared against System.currentTimeMillis differences in execute, within which a
     * repeated command counts as confirmation rather than a new warning.
     */
    private static long confirmTimeout;
    private static long warnDetailKey;
    private static long elapsedSuffixKey;
    /**
     * Holds the lazily decrypted strings by index. A null slot means that index has not been
     * decrypted yet, so the array must be at least as long as the largest index passed to a.
     */
    private static String[] decodedCache;
    private static long warnCommandInfixKey;
    private static int selectCutoffIndex;
    private static long pluralWordKey;
    private static int sourceDefault;
    /**
     * Seed from which initStrings derives its DES key by XOR. It is set inside initStrings rather
     * than in the initializer list.
     */
    private static long NAMESPACE_PATTERN;
    private static int secondFlag;
    private static int tooFewDaysId;
    private static int encodedStringCount;
    private static long warnClosingKey;
    private static long usagePrefixKey;
    private static int elapsedPrecision;
    private static int updateLimitArgCount;
    private static int updateLimitSlot;
    private static long invalidNumberKey;
    private static int warnFooterId;
    /**
     * Unlike its neighbours, this is set by a field initializer, which runs before the static
     * block in textual order. The rotation is the same pattern the static block uses.
     */
    private static int nameId = (0 >>> 155 | 0 << ~155 + 1) & ~0;
    private static int rejectedArgIndex;
    private static int doneLineId;
    private static int elapsedPrefixMask;
    private static int elapsedSuffixId;
    private static int longArgCount;
    private static int millisPerSecond;
    private static int warnNoticeId;
    private static int updateParamCount;
    private static int labelId;
    private static int warnHeaderId;
    private static int decodedCacheSize;
    private static long warnFooterMask;
    private static int labelMask;
    private static int usageParamIndex;
    private static int secondsPerDay;
    private static int errorArgCount;
    private static int aliasCount;
    private static int minDays;
    private static long doneLineKey;
    private static long resultInfixKey;
    private static int resultPrefixId;
    private static long resultPrefixMask;
    private static int selectParamCount;
    private static int runningId;
    private static int updateFormatArgCount;
    private static int warnCommandInfixId;
    private static int daysEchoIndex;
    private static long singularWordKey;
    private static int resultInfixId;
    private static int resultSuffixId;
    private static int warnCommandPrefixId;
    private static long sourceArgMask;
    private static int pluralWordId;
    private static int updateQueryId;
    private static int invalidNumberId;
    private static int warnCommandPrefixMask;
    private static int shortArgCount;
    private static long tooFewDaysKey;
    private static long warnCommandPrefixKey;
    private static int sourceSelected;
    private static long updateQueryKey;
    private static long doneLineMask;
    private static long usageSuffixKey;
    private static long warnClosingMask;
    private static long runningKey;
    private static int sourceArgId;
    private static long resultSuffixKey;
    private static int selectLimitArgCount;
    private static long usageSuffixMask;
    private static int firstFlag;
    private static int playerMessageArgCount;
    private static long warnDetailMask;
    private static int pluralThreshold;
    private static long warnNoticeKey;
    private static long resultInfixMask;
    private static int updatePrimaryRepeatSlot;
    private static long tooFewDaysMask;
    private static int selectPrimaryRepeatSlot;
    private static int warnHeaderMask;
    private static int selectQueryId;
    private static long warnHeaderKey;
    private static long runningMask;
    private static int singularWordId;
    private static int updateCutoffIndex;

    // Constants are kept in scrambled form and unscrambled once at class load.
    static {
        // Each line rebuilds one constant from a stored form. Long.reverse and Integer.reverse
        // flip the bit order. The form x >>> n | x << ~n + 1 is an int rotate right by n, because
        // ~n + 1 equals -n and Java uses only the low five bits of an int shift count. For
        // example, n = 146 rotates right by 146 mod 32 = 18. The trailing & ~0 ANDs with all ones
        // and leaves the value unchanged.
        nameKey = Long.reverse(-3928477456122605781L);
        labelId = (262144 >>> 146 | 262144 << ~146 + 1) & ~0;
        labelMask = -1 >>> 0 | -1 << ~0 + 1;
        labelKey = Long.reverse(-3928477456122605781L);
        firstFlag = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
        // The form x << -n is the same rotate written with a negative count. -197 masked to five
        // bits pairs with >>> 197 so that the two shifts sum to a full 32-bit turn.
        secondFlag = (0 >>> 197 | 0 << -197) & ~0;
        aliasCount = Integer.reverse(0);
        playerMessageArgCount = Integer.reverse(0);
        shortArgCount = (1073741824 >>> 29 | 1073741824 << -29) & ~0;
        longArgCount = Integer.reverse(-1073741824);
        usageParamCount = Integer.reverse(Integer.MIN_VALUE);
        usageParamIndex = Integer.reverse(0);
        usagePrefixId = Integer.reverse(1073741824);
        usagePrefixKey = Long.reverse(-3928477456122605781L);
        usageSuffixId = (805306368 >>> 220 | 805306368 << ~220 + 1) & ~0;
        usageSuffixKey = Long.reverse(-5801974901108732117L);
        usageSuffixMask = Long.reverse(7349874591868649472L);
        daysArgIndex = (134217728 >>> 219 | 134217728 << -219) & ~0;
        invalidNumberId = 8192 >>> 107 | 8192 << ~107 + 1;
        invalidNumberKey = Long.reverse(-3928477456122605781L);
        rejectedArgIndex = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255;
        minDays = -536870912 >>> 125 | -536870912 << ~125 + 1;
        tooFewDaysId = 10 >>> 225 | 10 << -225;
        tooFewDaysKey = Long.reverse(-5801974901108732117L);
        tooFewDaysMask = Long.reverse(7349874591868649472L);
        runningId = Integer.reverse(1610612736);
        runningKey = Long.reverse(-5801974901108732117L);
        runningMask = Long.reverse(7349874591868649472L);
        confirmTimeout = Long.reverse(456833887201394688L);
        warnHeaderId = (56 >>> 195 | 56 << -195) & ~0;
        warnHeaderMask = -1 >>> 119 | -1 << -119;
        warnHeaderKey = Long.reverse(-3928477456122605781L);
        warnDetailId = (512 >>> 70 | 512 << ~70 + 1) & ~0;
        warnDetailKey = Long.reverse(-5801974901108732117L);
        warnDetailMask = Long.reverse(7349874591868649472L);
        warnNoticeId = (144 >>> 36 | 144 << ~36 + 1) & ~0;
        warnNoticeKey = Long.reverse(-3928477456122605781L);
        warnCommandPrefixId = Integer.reverse(1342177280);
        warnCommandPrefixMask = Integer.reverse(-1);
        warnCommandPrefixKey = Long.reverse(-3928477456122605781L);
        warnCommandInfixId = Integer.reverse(-805306368);
        warnCommandInfixMask = -1 >>> 236 | -1 << ~236 + 1;
        warnCommandInfixKey = Long.reverse(-3928477456122605781L);
        daysEchoIndex = Integer.reverse(Integer.MIN_VALUE);
        warnCommandSuffixId = (50331648 >>> 182 | 50331648 << -182) & ~0;
        warnCommandSuffixKey = Long.reverse(-3928477456122605781L);
        warnFooterId = Integer.reverse(-1342177280);
        warnFooterKey = Long.reverse(-5801974901108732117L);
        warnFooterMask = Long.reverse(7349874591868649472L);
        warnClosingId = 7168 >>> 201 | 7168 << -201;
        warnClosingKey = Long.reverse(-5801974901108732117L);
        warnClosingMask = Long.reverse(7349874591868649472L);
        minArgsForSource = 1572864 >>> 83 | 1572864 << -83;
        sourceArgId = Integer.reverse(-268435456);
        sourceArgKey = Long.reverse(-5801974901108732117L);
        sourceArgMask = Long.reverse(7349874591868649472L);
        sourceArgIndex = Integer.reverse(1073741824);
        sourceSelected = Integer.reverse(Integer.MIN_VALUE);
        sourceDefault = Integer.reverse(0);
        secondsPerDay = Integer.reverse(25853952);
        millisPerSecond = (262144000 >>> 82 | 262144000 << -82) & ~0;
        initialCount = Integer.reverse(0);
        updateQueryId = Integer.reverse(134217728);
        updateQueryKey = Long.reverse(-5801974901108732117L);
        updateQueryMask = Long.reverse(7349874591868649472L);
        updateFormatArgCount = Integer.reverse(-1073741824);
        updateLimitSlot = Integer.reverse(0);
        updateLimitArgCount = 0 >>> 211 | 0 << ~211 + 1;
        updatePrimarySlot = Integer.reverse(Integer.MIN_VALUE);
        updatePrimaryRepeatSlot = Integer.reverse(1073741824);
        updateParamCount = Integer.reverse(Integer.MIN_VALUE);
        updateCutoffIndex = (0 >>> 246 | 0 << ~246 + 1) & ~0;
        selectQueryId = 278528 >>> 78 | 278528 << ~78 + 1;
        selectQueryKey = Long.reverse(-3928477456122605781L);
        selectFormatArgCount = Integer.reverse(536870912);
        selectLimitSlot = Integer.reverse(0);
        selectLimitArgCount = Integer.reverse(0);
        selectSecondarySlot = Integer.reverse(Integer.MIN_VALUE);
        selectPrimarySlot = Integer.reverse(1073741824);
        selectPrimaryRepeatSlot = Integer.reverse(-1073741824);
        selectParamCount = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;
        selectCutoffIndex = Integer.reverse(0);
        invalidSessionArgCount = Integer.reverse(0);
        resultPrefixId = Integer.reverse(1207959552);
        resultPrefixKey = Long.reverse(-5801974901108732117L);
        resultPrefixMask = Long.reverse(7349874591868649472L);
        resultInfixId = Integer.reverse(-939524096);
        resultInfixKey = Long.reverse(-5801974901108732117L);
        resultInfixMask = Long.reverse(7349874591868649472L);
        pluralThreshold = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
        pluralWordId = Integer.reverse(671088640);
        pluralWordKey = Long.reverse(-5801974901108732117L);
        pluralWordMask = Long.reverse(7349874591868649472L);
        singularWordId = (5376 >>> 72 | 5376 << -72) & ~0;
        singularWordKey = Long.reverse(-5801974901108732117L);
        singularWordMask = Long.reverse(7349874591868649472L);
        resultSuffixId = Integer.reverse(1744830464);
        resultSuffixKey = Long.reverse(-5801974901108732117L);
        resultSuffixMask = Long.reverse(7349874591868649472L);
        doneLineId = Integer.reverse(-402653184);
        doneLineKey = Long.reverse(-5801974901108732117L);
        doneLineMask = Long.reverse(7349874591868649472L);
        elapsedPrefixId = Integer.reverse(402653184);
        elapsedPrefixMask = Integer.reverse(-1);
        elapsedPrefixKey = Long.reverse(-3928477456122605781L);
        elapsedPrecision = Integer.reverse(1073741824);
        elapsedSuffixId = 25600 >>> 106 | 25600 << -106;
        elapsedSuffixKey = Long.reverse(-5801974901108732117L);
        elapsedSuffixMask = Long.reverse(7349874591868649472L);
        errorArgCount = Integer.reverse(0);
        // Both arrays must be allocated before initStrings runs, because initStrings writes into
        // encodedStrings and method a later indexes decodedCache. Sizing them from the same kind
        // of reversed constant keeps index ranges aligned.
        decodedCacheSize = Integer.reverse(1476395008);
        encodedStringCount = Integer.reverse(1476395008);
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringCount];
        // This must be the last step of the static block. It depends on encodedStrings existing,
        // and any failure inside it escapes class initialization through rethrow.
        initStrings();
    }

    // Bootstrap that binds a call site to method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // A MutableCallSite is returned so the target can be replaced later, although nothing
            // shown here replaces it. The descriptor string is resolved against this class's
            // loader so that parameter types load from the same loader.
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)54, 66), LoginCommandHandler3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and type. CallSiteLinkage.site rethrows it wrapped in a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("", (byte)54, 67) + name + StringDecoder7.D("", (byte)54, 68) + type.toString(), e);
        }
    }

    @Override
    protected void execute(CommandSender4 sender, String[] args) {
        // Only non-player senders, meaning the console, may run this. A player gets a
        // console-required message built with an empty argument array sized by
        // playerMessageArgCount.
        if (sender instanceof LoginPlayer) {
            Messenger2.send(sender, MessageKeys.CONSOLE_REQUIRED, new Object[playerMessageArgCount]);
        } else if (args.length == shortArgCount || args.length == longArgCount) {
            // parseInteger is treated as returning null for text it cannot parse. The null check
            // on the next line routes that case to the invalid-number message.
            Integer integer = StringCipher.parseInteger(args[daysArgIndex]);
            // Zero and negative values are rejected together with null. Because && short-circuits,
            // integer is never unboxed when it is null.
            if (integer != null && integer > 0) {
                // Counts at or below minDays are refused outright, before the latch is touched, so
                // a refused attempt never arms the confirmation.
                if (integer <= minDays) {
                    sender.sendMessage(stringSite2(tooFewDaysId, tooFewDaysKey ^ tooFewDaysMask));
                    return;
                }
                // The latch check and the update of lastRun happen under one monitor, so the
                // read-compare-write cannot interleave between two callers on the same instance.
                synchronized(this) {
                    // A value of 1 is treated as the busy marker and answered with the running
                    // message. No state changes on this path.
                    if (this.lastRun == 1L) {
                        sender.sendMessage(stringSite3(runningId, runningKey ^ runningMask));
                        return;
                    }

                    long now = System.currentTimeMillis();
                    // The first call only shows a warning; repeating it within the timeout runs the command.
                    if (now - this.lastRun >= confirmTimeout) {
                        sender.sendMessage(stringSite4(warnHeaderId & warnHeaderMask, warnHeaderKey));
                        sender.sendMessage(stringSite5(warnDetailId, warnDetailKey ^ warnDetailMask));
                        sender.sendMessage(stringSite6(warnNoticeId, warnNoticeKey));
                        // Echoes the exact command line the operator must repeat: the lowercased
                        // command name plus the argument at daysEchoIndex, framed by three decoded
                        // pieces. Locale.ENGLISH avoids locale-specific case rules, such as the
                        // Turkish dotless i, changing the name.
                        sender.sendMessage(stringSite7(warnCommandPrefixId & warnCommandPrefixMask, warnCommandPrefixKey) + this.getName().toLowerCase(Locale.ENGLISH) + stringSite8(warnCommandInfixId & warnCommandInfixMask, warnCommandInfixKey) + args[daysEchoIndex] + stringSite9(warnCommandSuffixId, warnCommandSuffixKey));
                        sender.sendMessage(stringSite10(warnFooterId, warnFooterKey ^ warnFooterMask));
                        sender.sendMessage(stringSite11(warnClosingId, warnClosingKey ^ warnClosingMask));
                        // Recording the warning time arms the latch. The next call that arrives
                        // before confirmTimeout has passed skips this block and proceeds to the
                        // work. With lastRun at 0, the difference is the full epoch time, so a
                        // fresh instance always warns first unless confirmTimeout is larger than
                        // that.
                        this.lastRun = now;
                        return;
                    }
                }

                // Started before any database work so the final elapsed-time line covers both
                // branches, including the query iteration.
                Stopwatch stopwatch = new Stopwatch();
                // Chooses the branch. sourceSelected applies only when there are at least
                // minArgsForSource arguments and the argument at sourceArgIndex equals a decoded
                // keyword. The length check comes first so that the index read cannot run past the
                // array when the short form is used.
                int sourceId = args.length >= minArgsForSource && stringSite12(sourceArgId, sourceArgKey ^ sourceArgMask).equals(args[sourceArgIndex])
                        ? sourceSelected : sourceDefault;
                // Converts days into an epoch-millis cutoff. Casting integer to long before
                // multiplying makes the whole product a long, so large day counts do not wrap at
                // the int range. For example, with integer = 30, the cutoff is now minus 30 *
                // secondsPerDay * millisPerSecond, computed in 64-bit arithmetic.
                long lastMessageMs = System.currentTimeMillis() - (long) integer * secondsPerDay * millisPerSecond;

                try {
                    // The counter starts from a configured value. The write branch overwrites it
                    // with the statement's result, and the query branch increments it once per
                    // accepted row.
                    int banned = LoginCommandHandler3.initialCount;
                    // A nonzero sourceId, set only when the keyword matched, takes the write path.
                    // Otherwise the read-and-map path runs.
                    if (sourceId != 0) {
                        // The transaction handle is obtained here and used for one update call.
                        // How it is committed or closed is left to DatabaseHolder.
                        DatabaseHolder database = context.getProvider().beginTransaction();
                        String template = stringSite13(updateQueryId, updateQueryKey ^ updateQueryMask);
                        Object[] formatArgs = new Object[updateFormatArgCount];
                        // The table-name part of the SQL template is resolved through LengthLimits
                        // with an empty argument array. Slots of formatArgs that no line fills
                        // stay null and format as the text null.
                        formatArgs[updateLimitSlot] = LengthLimits.lengthLimit.resolve(new Object[updateLimitArgCount]);
                        formatArgs[updatePrimarySlot] = AuthStep.PRIMARY.getName();
                        formatArgs[updatePrimaryRepeatSlot] = AuthStep.PRIMARY.getName();
                        // The SQL text is assembled with String.format, but only from the resolved
                        // limit and AuthStep names. The user-supplied cutoff travels separately in
                        // params, bound at updateCutoffIndex.
                        String sql = String.format(template, formatArgs);
                        // The parameter array is sized by updateParamCount. Only the cutoff slot
                        // is written here, so any other slots are passed as null.
                        Object[] params = new Object[updateParamCount];
                        params[updateCutoffIndex] = lastMessageMs;
                        // The update result's value is cast to Integer and auto-unboxed. A null
                        // value would throw a NullPointerException here, which the catch below
                        // turns into the failure messages.
                        banned = (Integer)database.update(sql, params).getValue();
                    } else {
                        // The repository maps and validates each row in the loop below. The
                        // watchdog call that follows has its result discarded.
                        AccountRepository repository = context.checker();
                        context.getWatchdog();
                        DatabaseHolder database = context.getProvider().beginTransaction();
                        String template = stringSite14(selectQueryId, selectQueryKey);
                        Object[] formatArgs = new Object[selectFormatArgCount];
                        formatArgs[selectLimitSlot] = LengthLimits.lengthLimit.resolve(new Object[selectLimitArgCount]);
                        formatArgs[selectSecondarySlot] = AuthStep.SECONDARY.getName();
                        formatArgs[selectPrimarySlot] = AuthStep.PRIMARY.getName();
                        formatArgs[selectPrimaryRepeatSlot] = AuthStep.PRIMARY.getName();
                        String sql = String.format(template, formatArgs);
                        Object[] params = new Object[selectParamCount];
                        params[selectCutoffIndex] = lastMessageMs;

                        // try-with-resources closes the StatementResultSet on every exit from the
                        // loop, including the early return on an invalid row and any SQLException
                        // from next().
                        try (StatementResultSet resultSet = database.query(sql, params)) {
                            ResultSet set = resultSet.getResultSet();
                            // Iterates every row the select returns. The count only reaches the
                            // result message if all rows map and validate.
                            while (set.next()) {
                                LoginSession2 session = repository.map(set);
                                // The first row that maps to null or fails isValid aborts the
                                // whole command with failure messages. Rows counted before it are
                                // not reported, and the finally block still resets lastRun.
                                if (session == null || !repository.isValid(session)) {
                                    Messenger2.send(sender, MessageKeys.OPERATION_FAILED, new Object[invalidSessionArgCount]);
                                    Messenger2.send(sender, AuthState2.FAILED);
                                    return;
                                }

                                // Counts each mapped row that passed isValid.
                                ++banned;
                            }
                        }
                    }

                    // Picks the plural word when banned exceeds pluralThreshold and the singular
                    // word otherwise, so the wording depends only on this comparison. Five decoded
                    // pieces and the number are concatenated into one line.
                    sender.sendMessage(stringSite15(resultPrefixId, resultPrefixKey ^ resultPrefixMask) + banned + stringSite16(resultInfixId, resultInfixKey ^ resultInfixMask) + (banned > pluralThreshold ? stringSite17(pluralWordId, pluralWordKey ^ pluralWordMask) : stringSite18(singularWordId, singularWordKey ^ singularWordMask)) + stringSite19(resultSuffixId, resultSuffixKey ^ resultSuffixMask));
                    sender.sendMessage(stringSite20(doneLineId, doneLineKey ^ doneLineMask));
                    // The elapsed time is formatted in seconds at elapsedPrecision, measured from
                    // the Stopwatch created before the branch, so it includes SQL formatting and
                    // the database round trip.
                    sender.sendMessage(stringSite21(elapsedPrefixId & elapsedPrefixMask, elapsedPrefixKey) + stopwatch.formatElapsed(TimeUnit.SECONDS, elapsedPrecision) + stringSite22(elapsedSuffixId, elapsedSuffixKey ^ elapsedSuffixMask));
                } catch (Exception e) {
                    // Any exception from either branch is printed to standard error and reported
                    // to the sender as a failure. It does not propagate to the command framework.
                    e.printStackTrace();
                    Messenger2.send(sender, MessageKeys.OPERATION_FAILED, new Object[errorArgCount]);
                    Messenger2.send(sender, AuthState2.FAILED);
                } finally {
                    // Runs after success, failure or the early return on an invalid row. It clears
                    // the latch, so every completed or failed run needs a fresh warning and
                    // confirmation before the next one.
                    synchronized(this) {
                        this.lastRun = 0L;
                    }
                }
            } else {
                // Reached when the day count is null, zero or negative. The raw argument at
                // rejectedArgIndex is appended so the operator sees what was rejected.
                sender.sendMessage(stringSite23(invalidNumberId, invalidNumberKey) + args[rejectedArgIndex]);
            }
        } else {
            MessageKeys key = MessageKeys.USAGE;
            Object[] params = new Object[usageParamCount];
            // The single usage parameter combines a decoded prefix, the lowercased command name
            // and a decoded suffix, and is placed at usageParamIndex in an array sized by
            // usageParamCount.
            params[usageParamIndex] = stringSite0(usagePrefixId, LoginCommandHandler3.usagePrefixKey) + this.getName().toLowerCase(Locale.ENGLISH) + stringSite1(usageSuffixId, usageSuffixKey ^ LoginCommandHandler3.usageSuffixMask);
            Messenger2.send(sender, key, params);
        }

    }

    // Fills the table of encrypted strings; only the first stage runs.
    private static void initStrings() {
        try {
            NAMESPACE_PATTERN = -3102568983732363531L;
            // XOR with a fixed constant yields the working key. Method a XORs its key argument
            // with the same constant and 0x66, so the two derivations stay linked through that
            // shared constant.
            long key = NAMESPACE_PATTERN ^ 0xf85fa54ca3e30467L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first. Byte 0 is the top byte.
            // For byte j, shifting left by j * 8 drops the j higher bytes and >>> 56 keeps the
            // next one. For j = 1, shifting left 8 then right 56 leaves the second-highest byte.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) ((int) (key >>> 56));
            for (int j = 1; j < 8; j++) {
                keyData[j] = (byte) ((int) (key << j * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyData,
            // and the IV is eight zero bytes, matching the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            // The switch runs once per stage from 0 up to stages - 1. With stages set to 1, the
            // loop body sees only stage 0.
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        // Fills indices 0 through 25. Each value comes from a StringDecoder7
                        // method chosen by letter with the same byte argument, and the trailing
                        // int follows that letter.
                        encodedStrings[0] = StringDecoder7.E("", (byte)78, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte)78, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte)78, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte)78, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[7] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[9] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[13] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte)78, 69);
                        encodedStrings[16] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[17] = StringDecoder7.C("", (byte)78, 67);
                        encodedStrings[18] = StringDecoder7.E("", (byte)78, 69);
                        encodedStrings[19] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[20] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[21] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[22] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[23] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[24] = StringDecoder7.F("", (byte)78, 70);
                        encodedStrings[25] = StringDecoder7.A("", (byte)78, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte)78, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[8] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte)78, 69);
                        encodedStrings[10] = StringDecoder7.A("", (byte)78, 65);
                        encodedStrings[11] = StringDecoder7.E("", (byte)78, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte)78, 67);
                        encodedStrings[13] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[14] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[15] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[16] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[17] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[18] = StringDecoder7.C("", (byte)78, 67);
                        encodedStrings[19] = StringDecoder7.C("", (byte)78, 67);
                        encodedStrings[20] = StringDecoder7.E("", (byte)78, 69);
                        encodedStrings[21] = StringDecoder7.D("", (byte)78, 68);
                        encodedStrings[22] = StringDecoder7.E("", (byte)78, 69);
                        encodedStrings[23] = StringDecoder7.C("", (byte)78, 67);
                        encodedStrings[24] = StringDecoder7.B("", (byte)78, 66);
                        encodedStrings[25] = StringDecoder7.C("", (byte)78, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte)78, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte)78, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Sneaky rethrow: checked exceptions leave unchanged instead of being wrapped, because
            // the generic cast in rethrow is erased at runtime.
            throw rethrow(undeclared);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The callers pass combinations such as key ^ mask. This XOR folds in two more constants,
        // so the effective DES key depends on all three values.
        key ^= 0x66L ^ 0xf85fa54ca3e30467L;
        // The cache is a plain array without locking. Two threads requesting the same new index
        // may both decrypt, and the later write replaces the earlier one.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)60, 70));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) ((int) (key >>> 56));
            for (int j = 1; j < 8; j++) {
                keyData[j] = (byte) ((int) (key << j * 8 >>> 56));
            }
            // Same key layout and parameters as in initStrings: decrypt mode, eight key bytes most
            // significant first, and an all-zero eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // A wrong key or corrupted text surfaces here as BadPaddingException or
            // IllegalBlockSizeException, which the throws clause passes up to the string site.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached value whether it was filled just now or earlier.
        return decodedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public LoginCommandHandler3(PluginInstance plugin) {
        // The name and label are decrypted through two string sites before the superclass sees
        // them. The two flags become booleans by comparing them with zero, and the alias array
        // holds aliasCount null entries.
        super(plugin, stringSite24(nameId, nameKey), stringSite25(labelId & labelMask, labelKey), firstFlag != 0, secondFlag != 0, new String[aliasCount]);
    }

    // Caches each lazily linked call site, or the error that linking it raised.
    private static final class CallSiteLinkage {
        /**
         * The atomic array gives a lock-free publish of each cell, and a null slot means not yet
         * linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
        /**
         * Exactly one of value and error is meaningful per instance. A stored error makes every
         * later get throw that same error instead of retrying the link.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first stored result for a cell is kept. A losing thread's freshly built object
         * is discarded, and the method returns whatever the winner stored.
         */
        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        /**
         * Replays a cached linkage failure to each caller, so a broken site fails the same way
         * every time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and expected type, then checks two
         * things: the result must be a CallSite, and its target type must equal arguments[2], the
         * expected MethodType. This check is why invokeExact in the callers cannot fail with a
         * type mismatch.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Variant for constant-producing bootstraps. It requires at least two parameters with a
         * Lookup first, invokes the bootstrap, and passes the result through an identity handle
         * typed as arguments[2], so a value of the wrong class fails with a ClassCastException
         * that is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective lookup failure into the LinkageError a JVM would raise. An
         * existing LinkageError cause is returned as is. Otherwise the default is
         * IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError to match the exception type. Later checks win because each reassigns
         * error.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The original cause is kept for diagnosis, falling back to the exception itself when
            // it has no cause.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Each stringSiteN follows one pattern: read its cell, link on first use, then invoke the
     * call-site target with exactly (int, long). This one uses cell 26. Cells are offset by one
     * from N for N of 1 and above because cell 1 holds the bootstrap handle, so stringSite1 uses
     * cell 2.
     */
    private static String stringSite25(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                // The bootstrap handle is fetched first, from cell 1. The lookup is taken here so
                // it carries this class's access rights, and stringSiteType supplies the exact
                // type that site will verify.
                linked = LoginCommandHandler3.CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                // A LinkageError from linking is stored, so every later call to this site throws
                // it from get without trying to link again.
                linked = LoginCommandHandler3.CallSiteLinkage.keep(26, (Object)null, error);
            }
        }

        try {
            // invokeExact needs the static types at this call, int, long and String, to match the
            // target exactly. site has already verified that match.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            // Exceptions from the target, including the checked decryption exceptions from method
            // a, leave unchanged through the erased cast.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 25 and supplies the command name during construction.
     */
    private static String stringSite24(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(25, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 24 and supplies the invalid-number prefix text.
     */
    private static String stringSite23(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(24, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 23 and supplies the text after the elapsed time.
     */
    private static String stringSite22(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(23, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 22 and supplies the text before the elapsed time.
     */
    private static String stringSite21(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(22, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 21 and supplies the completion line.
     */
    private static String stringSite20(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(21, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 20 and supplies the closing piece of the result line.
     */
    private static String stringSite19(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(20, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 19 and supplies the singular word, chosen when the count does not exceed
     * pluralThreshold.
     */
    private static String stringSite18(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(19, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 18 and supplies the plural word, chosen when the count exceeds pluralThreshold.
     */
    private static String stringSite17(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(18, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17 and supplies the piece between the count and the chosen word.
     */
    private static String stringSite16(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(17, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 16 and supplies the opening piece of the result line.
     */
    private static String stringSite15(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(16, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15 and supplies the SQL template for the query branch.
     */
    private static String stringSite14(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(15, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14 and supplies the SQL template for the write branch.
     */
    private static String stringSite13(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(14, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 13 and supplies the keyword that selects the write branch.
     */
    private static String stringSite12(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(13, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12 and supplies the last warning line.
     */
    private static String stringSite11(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(12, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11 and supplies the warning footer.
     */
    private static String stringSite10(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(11, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10 and supplies the text after the echoed day argument.
     */
    private static String stringSite9(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(10, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9 and supplies the text between the command name and the day argument.
     */
    private static String stringSite8(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(9, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8 and supplies the text before the echoed command name.
     */
    private static String stringSite7(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(8, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7 and supplies the third warning line.
     */
    private static String stringSite6(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6 and supplies the second warning line.
     */
    private static String stringSite5(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5 and supplies the warning header.
     */
    private static String stringSite4(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4 and supplies the busy message.
     */
    private static String stringSite3(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3 and supplies the too-few-days message.
     */
    private static String stringSite2(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 2, the first cell after the bootstrap handle, and supplies the usage suffix.
     */
    private static String stringSite1(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 0 and supplies the usage prefix. Cell 1 is skipped because bootstrapHandle owns
     * it.
     */
    private static String stringSite0(int sourceA, long sourceB) {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(sourceA, sourceB);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves, once and shared by all string sites, a handle to a static method of this class
     * with the bootstrap signature. Both reflective and linkage failures are cached in cell 1, so
     * a lookup failure makes every string site fail with the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = LoginCommandHandler3.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic resolves against bootstrapType, so the method found must take
                // (Lookup, String, MethodType) and return Object, which is the shape
                // CallSiteLinkage.site passes arguments for.
                linked = LoginCommandHandler3.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommandHandler3.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to their LinkageError counterparts by failure
                // before storing, so get can throw them without a checked exception.
                linked = LoginCommandHandler3.CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = LoginCommandHandler3.CallSiteLinkage.keep(1, (Object)null, error);
            }
        }

        // Throws the cached error if linking failed. Otherwise it returns the handle that every
        // string site shares.
        return (MethodHandle)linked.get();
    }

    /**
     * The signature the bootstrap lookup expects: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The exact type every string site is invoked with: int and long in, String out. site compares
     * each linked target against it.
     */
    private static MethodType stringSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
}
