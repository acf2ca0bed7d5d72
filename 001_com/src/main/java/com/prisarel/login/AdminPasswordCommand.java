/*
 * Runs a console-only maintenance command that takes a number of days, finds accounts whose filter
 * column is older than the matching cutoff time, and either clears them with one bulk update or
 * walks them one by one, firing a password update event for each and reporting progress. All
 * user-facing texts and SQL templates sit in a static table of encrypted strings. Each accessor
 * links a cached call site once and then calls a(int, long), which decrypts an entry on first use.
 * The static initializer must finish before any accessor runs, because it restores every constant
 * and fills the table. execute keeps a per-instance active flag and confirmation timestamp so that
 * only one run proceeds at a time and each run needs a repeated command.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance owns its own active flag and lastRunMillis. The constants, both string tables and
 * the Linkage cells are static and shared by every instance, so two instances decrypt and link
 * each text only once between them.
 */
public class AdminPasswordCommand extends AbstractLoginCommand {
    /**
     * Static fields without an initializer get their value in the static block. Names ending in
     * Index pick a table slot and names ending in Key or KeyMask are XORed into the long passed
     * alongside it. Names ending in IndexMask are ANDed into an index before use, and names ending
     * in Args or ArgCount only size the Object arrays handed to the formatter.
     */
    private static int selectSecondColumnIndex;
    private static int legacyKeywordIndex;
    private static int periodTooShortIndex;
    private static long selectQueryKey;
    private static int legacyFirstColumnIndex;
    private static int cancelArgCount;
    private static long confirmNoticeKey;
    private static int invalidNumberArgIndex;
    /**
     * Set inside loadStrings rather than in the static block, and mixed there with a fixed value
     * to build the DES key used during table setup.
     */
    private static long keySeed;
    private static int failedRecordArgs;
    private static int errorLogArgCount;
    private static int selectFirstColumnIndex;
    private static int invalidNumberIndex;
    private static int encryptedStringCount;
    private static long invalidNumberKey;
    private static int confirmDaysArgIndex;
    private static int startPercentDigits;
    private static int elapsedPrefixIndex;
    private static long confirmCommandSuffixKey;
    private static int confirmCommandPrefixIndex;
    private static long alreadyRunningSuffixKey;
    private static int confirmNoticeIndex;
    private static int countCutoffParamIndex;
    private static int secondLabelIndex;
    private static int confirmCommandMiddleIndex;
    private static int confirmFooterArgs;
    private static int notRunningArgs;
    private static int alreadyRunningSuffixIndex;
    private static int elapsedSuffixIndex;
    private static int confirmHeaderIndex;
    private static int primaryFlag;
    private static int confirmWarningArgs;
    private static long errorLogKey;
    private static int confirmFooterIndex;
    private static int selectQueryIndex;
    private static int countSelectedColumnIndex;
    private static int usagePrefixIndex;
    private static int legacyCutoffParamIndex;
    private static int startProgressArgCount;
    private static double failPercentScale;
    private static int notRunningIndex;
    private static int confirmHeaderArgs;
    /**
     * Multiplied with secondsPerDay and the day count to turn days into a millisecond span for the
     * cutoff.
     */
    private static int millisPerSecond;
    private static long alreadyRunningSuffixKeyMask;
    private static int defaultModeIndexMask;
    private static int busySuffixIndex;
    private static int countFirstColumnIndex;
    private static long progressKey;
    private static int doneNoticeIndex;
    private static int startDoneArgIndex;
    private static int eventSourceIndex;
    private static int selectFormatArgCount;
    private static long countQueryKey;
    private static int idleAfterSuccess;
    private static int aliasCount;
    /**
     * Guards a run. It is set atomically when work starts, cleared by cancel and reset in the
     * finally block. The initializer reads initiallyActive, which is already restored because
     * class initialization finishes before any constructor runs.
     */
    private final AtomicBoolean active = new AtomicBoolean(AdminPasswordCommand.initiallyActive != 0);
    /**
     * Cache of decrypted texts, parallel to encryptedStrings. A null slot means a(int, long) has
     * not decrypted that entry yet.
     */
    private static String[] decryptedStrings;
    private static int busySuffixIndexMask;
    private static long cancelKeywordKeyMask;
    private static int failPercentSuffixIndex;
    /**
     * Turned into a boolean with != 0 and stored in active by the cancel branch, which is what
     * makes the account loop stop early.
     */
    private static int cancelledState;
    private static int periodTooShortArgs;
    private static int legacyArgCount;
    private static int defaultModeIndex;
    private static int errorLogIndex;
    /**
     * Turned into a boolean and written by getAndSet when a run starts; the value returned by that
     * call, not this one, decides whether the run is refused.
     */
    private static int runningState;
    private static int eventUserIndex;
    private static int percentSuffixIndex;
    private static int logSuffixIndex;
    private static int progressTotalArgIndex;
    private static int pluralIndex;
    private static int donePrefixIndex;
    private static int failProgressIndex;
    private static int legacyTableArgIndex;
    private static long secondLabelKey;
    private static int maxArgs;
    private static long singularKey;
    private static int failDoneArgIndex;
    private static int idleAfterError;
    private static int alreadyRunningPrefixIndex;
    private static long cancelKeywordKey;
    private static int consoleOnlyArgs;
    private static int progressArgCount;
    private static long confirmHeaderKey;
    private static long busyPrefixKey;
    private static long defaultModeKey;
    private static long secondLabelKeyMask;
    private static int minArgs;
    /**
     * A day count equal to or below this is rejected with the period-too-short text, on top of the
     * earlier check that rejects zero and negatives.
     */
    private static int minimumDays;
    private static long usageSuffixKey;
    private static double startPercentScale;
    private static long legacyKeywordKeyMask;
    private static int legacyModeIndex;
    private static int confirmHintArgs;
    private static long failProgressInterval;
    private static int failPercentArgIndex;
    private static int alreadyRunningArgs;
    private static int legacyUpdateQueryIndex;
    private static int confirmNoticeIndexMask;
    private static int usagePrefixIndexMask;
    private static int countResultColumn;
    private static long startProgressKey;
    private static int countFormatArgCount;
    private static long periodTooShortKey;
    private static int daysArgIndex;
    private static int confirmCommandMiddleIndexMask;
    private static int logArgs;
    private static long confirmHintKey;
    /**
     * Window in milliseconds within which the command must be repeated; it is compared against now
     * minus lastRunMillis.
     */
    private static long confirmInterval;
    private static int startPercentSuffixIndexMask;
    private static int notifyArgs;
    private static int errorModeArgIndex;
    private static int selectParamCount;
    private static int cancelKeywordIndex;
    private static long pluralKey;
    private static int countTableArgs;
    private static int countSecondColumnIndex;
    private static int eventUniqueIdIndex;
    /**
     * This declaration, like labelKey below, is initialized before the static block runs, because
     * Java runs static field initializers and static blocks in source order and both declarations
     * come first.
     */
    private static int labelIndex = Integer.reverse(0);
    private static long failProgressKeyMask;
    private static int elapsedPrefixIndexMask;
    private static int doneSuffixIndex;
    private static int invalidNumberArgs;
    private static int countParamCount;
    private static int initiallyActive;
    private static int failProgressArgCount;
    private static long failProgressKey;
    private static long pluralKeyMask;
    private static long singularKeyMask;
    private static double progressPercentScale;
    private static long logSuffixKeyMask;
    private static long cancellingKey;
    private static long legacyUpdateQueryKey;
    private static int cancellingArgs;
    private static long confirmCommandPrefixKey;
    private static int secondsPerDay;
    private static long busySuffixKey;
    private static int failPercentDigits;
    /**
     * Starts at zero and is written only when the confirmation texts are shown, so a completed run
     * does not restart the window.
     */
    private long lastRunMillis;
    private static int startPercentArgIndex;
    private static long legacyModeKey;
    private static int progressPercentArgIndex;
    private static long doneNoticeKey;
    /**
     * Every time the processed count becomes a multiple of this, a progress message is sent;
     * failProgressInterval plays the same role on the failure path.
     */
    private static long progressInterval;
    private static int busyPrefixIndex;
    private static int startProgressIndex;
    private static long legacyModeKeyMask;
    private static int doneNoticeArgs;
    private static int legacyTableArgs;
    private static long progressKeyMask;
    private static int idleAfterFailure;
    private static long notRunningKey;
    private static int selectTableArgIndex;
    private static int selectTableArgs;
    private static long donePrefixKey;
    private static int cancellingIndex;
    private static int confirmCommandPrefixIndexMask;
    private static int usageArgCount;
    private static long alreadyRunningPrefixKeyMask;
    private static int confirmWarningIndex;
    private static int failedNotifyArgs;
    private static long logPrefixKeyMask;
    private static int doneMiddleIndex;
    private static int legacyFormatArgCount;
    private static long confirmHintKeyMask;
    private static int confirmCommandSuffixIndex;
    private static int usageSuffixIndex;
    private static int legacyEnabled;
    private static int elapsedArgs;
    private static long startProgressKeyMask;
    private static int idleAfterBusy;
    private static long legacyKeywordKey;
    private static long confirmCommandMiddleKey;
    private static int failTotalArgIndex;
    private static int legacyArgIndex;
    private static long notRunningKeyMask;
    private static int selectQueryIndexMask;
    private static long failPercentSuffixKey;
    private static int elapsedDigits;
    private static int countQueryIndex;
    private static int confirmHintIndex;
    private static long confirmFooterKeyMask;
    private static long doneSuffixKeyMask;
    private static long donePrefixKeyMask;
    private static long doneMiddleKey;
    private static long usagePrefixKey;
    private static int progressDoneArgIndex;
    private static long usageSuffixKeyMask;
    private static long percentSuffixKey;
    private static long doneMiddleKeyMask;
    private static int progressIndex;
    private static int singularIndex;
    private static int busyArgs;
    private static long elapsedSuffixKeyMask;
    private static int confirmNoticeArgs;
    private static long logPrefixKey;
    private static long elapsedSuffixKey;
    private static long alreadyRunningPrefixKey;
    private static int doneArgs;
    private static long failPercentSuffixKeyMask;
    private static int eventNameIndex;
    private static int legacyDisabled;
    private static int logPrefixIndex;
    private static int idleAfterAbort;
    private static int startPercentSuffixIndex;
    private static long periodTooShortKeyMask;
    private static long doneNoticeKeyMask;
    private static long labelKeyMask;
    private static long confirmWarningKey;
    private static int secondaryFlag;
    private static int errorDaysArgIndex;
    private static int countTableArgIndex;
    private static int startTotalArgIndex;
    private static long confirmFooterKey;
    private static int usageArgIndex;
    private static int decryptedStringCount;
    private static long doneSuffixKey;
    /**
     * Source entries for a(int, long), filled by loadStrings. Any index passed to a must be below
     * encryptedStringCount or the array access throws.
     */
    private static String[] encryptedStrings;
    private static int eventArgCount;
    private static int legacySecondColumnIndex;
    private static int legacyParamCount;
    private static long logSuffixKey;
    private static long confirmHeaderKeyMask;
    private static int cancelArgIndex;
    private static long startPercentSuffixKey;
    private static int errorArgs;
    /**
     * Paired with labelKeyMask by XOR in the constructor to form the key argument for labelText.
     */
    private static long labelKey = Long.reverse(5686980460505267714L);
    private static int confirmCommandArgs;
    private static int eventPasswordIndex;
    private static long confirmWarningKeyMask;
    private static int selectSelectedColumnIndex;
    private static int progressPercentDigits;
    private static int selectCutoffParamIndex;
    private static long invalidNumberKeyMask;
    private static long elapsedPrefixKey;

    // The constants are stored in scrambled form and restored when the class loads.
    static {
        // Long.reverse and Integer.reverse mirror the bit order of a value, so each literal here
        // is the bit-reversed form of what the field holds. Reversing a second time would give
        // back the literal.
        labelKeyMask = Long.reverse(1585267068834414592L);
        secondLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        secondLabelKey = Long.reverse(5686980460505267714L);
        secondLabelKeyMask = Long.reverse(1585267068834414592L);
        primaryFlag = Integer.reverse(Integer.MIN_VALUE);
        secondaryFlag = Integer.reverse(0);
        aliasCount = Integer.reverse(0);
        initiallyActive = Integer.reverse(0);
        consoleOnlyArgs = Integer.reverse(0);
        minArgs = Integer.reverse(1073741824);
        // The form x >>> n | x << ~n + 1 rotates x right by n bits, because ~n + 1 equals -n in
        // two's complement. Java uses only the low five bits of an int shift distance, so n is
        // effectively taken modulo 32.
        maxArgs = 3145728 >>> 52 | 3145728 << ~52 + 1;
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixIndexMask = -1 >>> 47 | -1 << ~47 + 1;
        usagePrefixKey = Long.reverse(6407556400884547074L);
        usageSuffixIndex = 3145728 >>> 116 | 3145728 << -116;
        usageSuffixKey = Long.reverse(5686980460505267714L);
        usageSuffixKeyMask = Long.reverse(1585267068834414592L);
        cancelArgCount = 268435456 >>> 155 | 268435456 << -155;
        cancelArgIndex = Integer.reverse(Integer.MIN_VALUE);
        // ANDing with ~0, which is all one bits, leaves the rotated value unchanged, so these
        // lines are plain rotations too.
        cancelKeywordIndex = (2048 >>> 105 | 2048 << -105) & ~0;
        cancelKeywordKey = Long.reverse(5686980460505267714L);
        cancelKeywordKeyMask = Long.reverse(1585267068834414592L);
        notRunningIndex = (5 >>> 32 | 5 << -32) & ~0;
        notRunningKey = Long.reverse(5686980460505267714L);
        notRunningKeyMask = Long.reverse(1585267068834414592L);
        notRunningArgs = (0 >>> 180 | 0 << ~180 + 1) & ~0;
        cancellingIndex = Integer.reverse(1610612736);
        cancellingKey = Long.reverse(6407556400884547074L);
        cancellingArgs = (0 >>> 171 | 0 << ~171 + 1) & ~0;
        cancelledState = Integer.reverse(0);
        alreadyRunningPrefixIndex = (14680064 >>> 85 | 14680064 << -85) & ~0;
        alreadyRunningPrefixKey = Long.reverse(5686980460505267714L);
        alreadyRunningPrefixKeyMask = Long.reverse(1585267068834414592L);
        alreadyRunningSuffixIndex = Integer.reverse(268435456);
        alreadyRunningSuffixKey = Long.reverse(5686980460505267714L);
        alreadyRunningSuffixKeyMask = Long.reverse(1585267068834414592L);
        alreadyRunningArgs = 0 >>> 5 | 0 << -5;
        daysArgIndex = (268435456 >>> 188 | 268435456 << -188) & ~0;
        invalidNumberIndex = (576 >>> 70 | 576 << ~70 + 1) & ~0;
        invalidNumberKey = Long.reverse(5686980460505267714L);
        invalidNumberKeyMask = Long.reverse(1585267068834414592L);
        invalidNumberArgIndex = 8192 >>> 13 | 8192 << ~13 + 1;
        invalidNumberArgs = Integer.reverse(0);
        minimumDays = Integer.reverse(-536870912);
        periodTooShortIndex = 160 >>> 132 | 160 << -132;
        periodTooShortKey = Long.reverse(5686980460505267714L);
        periodTooShortKeyMask = Long.reverse(1585267068834414592L);
        periodTooShortArgs = Integer.reverse(0);
        // Long.reverse here yields a millisecond span used by the confirmation check in execute.
        confirmInterval = Long.reverse(456833887201394688L);
        confirmHeaderIndex = Integer.reverse(-805306368);
        confirmHeaderKey = Long.reverse(5686980460505267714L);
        confirmHeaderKeyMask = Long.reverse(1585267068834414592L);
        confirmHeaderArgs = Integer.reverse(0);
        confirmWarningIndex = (402653184 >>> 217 | 402653184 << ~217 + 1) & ~0;
        confirmWarningKey = Long.reverse(5686980460505267714L);
        confirmWarningKeyMask = Long.reverse(1585267068834414592L);
        confirmWarningArgs = Integer.reverse(0);
        confirmNoticeIndex = Integer.reverse(-1342177280);
        confirmNoticeIndexMask = Integer.reverse(-1);
        confirmNoticeKey = Long.reverse(6407556400884547074L);
        confirmNoticeArgs = (0 >>> 201 | 0 << ~201 + 1) & ~0;
        confirmCommandPrefixIndex = Integer.reverse(1879048192);
        confirmCommandPrefixIndexMask = -1 >>> 41 | -1 << -41;
        confirmCommandPrefixKey = Long.reverse(6407556400884547074L);
        confirmCommandMiddleIndex = Integer.reverse(-268435456);
        confirmCommandMiddleIndexMask = (-1 >>> 156 | -1 << ~156 + 1) & ~0;
        confirmCommandMiddleKey = Long.reverse(6407556400884547074L);
        confirmDaysArgIndex = Integer.reverse(Integer.MIN_VALUE);
        confirmCommandSuffixIndex = 128 >>> 3 | 128 << ~3 + 1;
        confirmCommandSuffixKey = Long.reverse(6407556400884547074L);
        confirmCommandArgs = 0 >>> 38 | 0 << ~38 + 1;
        confirmHintIndex = Integer.reverse(-2013265920);
        confirmHintKey = Long.reverse(5686980460505267714L);
        confirmHintKeyMask = Long.reverse(1585267068834414592L);
        confirmHintArgs = Integer.reverse(0);
        confirmFooterIndex = Integer.reverse(1207959552);
        confirmFooterKey = Long.reverse(5686980460505267714L);
        confirmFooterKeyMask = Long.reverse(1585267068834414592L);
        confirmFooterArgs = 0 >>> 221 | 0 << -221;
        legacyArgCount = 25165824 >>> 247 | 25165824 << -247;
        legacyKeywordIndex = Integer.reverse(-939524096);
        legacyKeywordKey = Long.reverse(5686980460505267714L);
        legacyKeywordKeyMask = Long.reverse(1585267068834414592L);
        legacyArgIndex = 8192 >>> 76 | 8192 << ~76 + 1;
        legacyEnabled = Integer.reverse(Integer.MIN_VALUE);
        legacyDisabled = 0 >>> 222 | 0 << ~222 + 1;
        secondsPerDay = Integer.reverse(25853952);
        millisPerSecond = (250 >>> 158 | 250 << ~158 + 1) & ~0;
        runningState = 262144 >>> 210 | 262144 << ~210 + 1;
        busyPrefixIndex = 5 >>> 30 | 5 << -30;
        busyPrefixKey = Long.reverse(6407556400884547074L);
        busySuffixIndex = (672 >>> 229 | 672 << -229) & ~0;
        busySuffixIndexMask = -1 >>> 127 | -1 << -127;
        busySuffixKey = Long.reverse(6407556400884547074L);
        busyArgs = 0 >>> 173 | 0 << -173;
        idleAfterBusy = (0 >>> 224 | 0 << ~224 + 1) & ~0;
        legacyUpdateQueryIndex = Integer.reverse(1744830464);
        legacyUpdateQueryKey = Long.reverse(6407556400884547074L);
        legacyFormatArgCount = 24 >>> 3 | 24 << ~3 + 1;
        legacyTableArgIndex = 0 >>> 193 | 0 << -193;
        legacyTableArgs = (0 >>> 119 | 0 << -119) & ~0;
        legacyFirstColumnIndex = Integer.reverse(Integer.MIN_VALUE);
        legacySecondColumnIndex = Integer.reverse(1073741824);
        legacyParamCount = (4 >>> 130 | 4 << ~130 + 1) & ~0;
        legacyCutoffParamIndex = Integer.reverse(0);
        countQueryIndex = (6029312 >>> 242 | 6029312 << -242) & ~0;
        countQueryKey = Long.reverse(6407556400884547074L);
        countFormatArgCount = Integer.reverse(536870912);
        countTableArgIndex = Integer.reverse(0);
        countTableArgs = 0 >>> 31 | 0 << ~31 + 1;
        countSelectedColumnIndex = 128 >>> 135 | 128 << ~135 + 1;
        countFirstColumnIndex = Integer.reverse(1073741824);
        countSecondColumnIndex = 96 >>> 37 | 96 << -37;
        countParamCount = 67108864 >>> 58 | 67108864 << ~58 + 1;
        countCutoffParamIndex = Integer.reverse(0);
        countResultColumn = Integer.reverse(Integer.MIN_VALUE);
        startProgressIndex = Integer.reverse(402653184);
        startProgressKey = Long.reverse(5686980460505267714L);
        startProgressKeyMask = Long.reverse(1585267068834414592L);
        startProgressArgCount = 24 >>> 99 | 24 << -99;
        startDoneArgIndex = (0 >>> 38 | 0 << -38) & ~0;
        startTotalArgIndex = (262144 >>> 18 | 262144 << -18) & ~0;
        startPercentArgIndex = 16 >>> 35 | 16 << -35;
        // Double.longBitsToDouble reads the reversed long as an IEEE 754 bit pattern. The same
        // literal feeds progressPercentScale and failPercentScale, so all three progress
        // percentages share one scale.
        startPercentScale = Double.longBitsToDouble(Long.reverse(39426L));
        startPercentDigits = (4 >>> 225 | 4 << -225) & ~0;
        startPercentSuffixIndex = Integer.reverse(-1744830464);
        startPercentSuffixIndexMask = Integer.reverse(-1);
        startPercentSuffixKey = Long.reverse(6407556400884547074L);
        selectQueryIndex = (872415232 >>> 25 | 872415232 << -25) & ~0;
        selectQueryIndexMask = -1 >>> 236 | -1 << -236;
        selectQueryKey = Long.reverse(6407556400884547074L);
        selectFormatArgCount = Integer.reverse(536870912);
        selectTableArgIndex = Integer.reverse(0);
        selectTableArgs = (0 >>> 220 | 0 << -220) & ~0;
        selectSelectedColumnIndex = (8192 >>> 237 | 8192 << ~237 + 1) & ~0;
        selectFirstColumnIndex = 16384 >>> 13 | 16384 << -13;
        selectSecondColumnIndex = Integer.reverse(-1073741824);
        selectParamCount = Integer.reverse(Integer.MIN_VALUE);
        selectCutoffParamIndex = Integer.reverse(0);
        failedRecordArgs = Integer.reverse(0);
        idleAfterAbort = Integer.reverse(0);
        logPrefixIndex = Integer.reverse(-671088640);
        logPrefixKey = Long.reverse(5686980460505267714L);
        logPrefixKeyMask = Long.reverse(1585267068834414592L);
        logSuffixIndex = (448 >>> 132 | 448 << ~132 + 1) & ~0;
        logSuffixKey = Long.reverse(5686980460505267714L);
        logSuffixKeyMask = Long.reverse(1585267068834414592L);
        logArgs = (0 >>> 75 | 0 << ~75 + 1) & ~0;
        eventArgCount = (20480 >>> 204 | 20480 << -204) & ~0;
        eventUserIndex = 0 >>> 10 | 0 << ~10 + 1;
        eventUniqueIdIndex = Integer.reverse(Integer.MIN_VALUE);
        eventNameIndex = (33554432 >>> 152 | 33554432 << ~152 + 1) & ~0;
        eventPasswordIndex = (-2147483647 >>> 31 | -2147483647 << -31) & ~0;
        eventSourceIndex = Integer.reverse(536870912);
        notifyArgs = (0 >>> 141 | 0 << -141) & ~0;
        progressInterval = Long.reverse(2738188573441261568L);
        progressIndex = 232 >>> 227 | 232 << ~227 + 1;
        progressKey = Long.reverse(5686980460505267714L);
        progressKeyMask = Long.reverse(1585267068834414592L);
        progressArgCount = Integer.reverse(-1073741824);
        progressDoneArgIndex = Integer.reverse(0);
        progressTotalArgIndex = Integer.reverse(Integer.MIN_VALUE);
        progressPercentArgIndex = (1 >>> 255 | 1 << -255) & ~0;
        progressPercentScale = Double.longBitsToDouble(Long.reverse(39426L));
        progressPercentDigits = Integer.reverse(1073741824);
        percentSuffixIndex = 15728640 >>> 115 | 15728640 << ~115 + 1;
        percentSuffixKey = Long.reverse(6407556400884547074L);
        failedNotifyArgs = Integer.reverse(0);
        failProgressInterval = Long.reverse(2738188573441261568L);
        failProgressIndex = Integer.reverse(-134217728);
        failProgressKey = Long.reverse(5686980460505267714L);
        failProgressKeyMask = Long.reverse(1585267068834414592L);
        failProgressArgCount = 1610612736 >>> 29 | 1610612736 << ~29 + 1;
        failDoneArgIndex = 0 >>> 29 | 0 << ~29 + 1;
        failTotalArgIndex = 1048576 >>> 148 | 1048576 << ~148 + 1;
        failPercentArgIndex = 268435456 >>> 187 | 268435456 << ~187 + 1;
        failPercentScale = Double.longBitsToDouble(Long.reverse(39426L));
        failPercentDigits = (1 >>> 223 | 1 << ~223 + 1) & ~0;
        failPercentSuffixIndex = Integer.reverse(67108864);
        failPercentSuffixKey = Long.reverse(5686980460505267714L);
        failPercentSuffixKeyMask = Long.reverse(1585267068834414592L);
        donePrefixIndex = 540672 >>> 174 | 540672 << -174;
        donePrefixKey = Long.reverse(5686980460505267714L);
        donePrefixKeyMask = Long.reverse(1585267068834414592L);
        doneMiddleIndex = Integer.reverse(1140850688);
        doneMiddleKey = Long.reverse(5686980460505267714L);
        doneMiddleKeyMask = Long.reverse(1585267068834414592L);
        pluralIndex = (2293760 >>> 112 | 2293760 << -112) & ~0;
        pluralKey = Long.reverse(5686980460505267714L);
        pluralKeyMask = Long.reverse(1585267068834414592L);
        singularIndex = Integer.reverse(603979776);
        singularKey = Long.reverse(5686980460505267714L);
        singularKeyMask = Long.reverse(1585267068834414592L);
        doneSuffixIndex = (74 >>> 97 | 74 << ~97 + 1) & ~0;
        doneSuffixKey = Long.reverse(5686980460505267714L);
        doneSuffixKeyMask = Long.reverse(1585267068834414592L);
        doneArgs = Integer.reverse(0);
        doneNoticeIndex = (19922944 >>> 211 | 19922944 << ~211 + 1) & ~0;
        doneNoticeKey = Long.reverse(5686980460505267714L);
        doneNoticeKeyMask = Long.reverse(1585267068834414592L);
        doneNoticeArgs = 0 >>> 92 | 0 << ~92 + 1;
        elapsedPrefixIndex = Integer.reverse(-469762048);
        elapsedPrefixIndexMask = Integer.reverse(-1);
        elapsedPrefixKey = Long.reverse(6407556400884547074L);
        elapsedDigits = (16384 >>> 173 | 16384 << -173) & ~0;
        elapsedSuffixIndex = (10485760 >>> 178 | 10485760 << ~178 + 1) & ~0;
        elapsedSuffixKey = Long.reverse(5686980460505267714L);
        elapsedSuffixKeyMask = Long.reverse(1585267068834414592L);
        elapsedArgs = Integer.reverse(0);
        idleAfterSuccess = Integer.reverse(0);
        errorLogIndex = 171966464 >>> 86 | 171966464 << ~86 + 1;
        errorLogKey = Long.reverse(6407556400884547074L);
        errorLogArgCount = 524288 >>> 18 | 524288 << -18;
        errorDaysArgIndex = Integer.reverse(0);
        errorModeArgIndex = (1073741824 >>> 94 | 1073741824 << ~94 + 1) & ~0;
        legacyModeIndex = Integer.reverse(1409286144);
        legacyModeKey = Long.reverse(5686980460505267714L);
        legacyModeKeyMask = Long.reverse(1585267068834414592L);
        defaultModeIndex = (360710144 >>> 151 | 360710144 << ~151 + 1) & ~0;
        defaultModeIndexMask = Integer.reverse(-1);
        defaultModeKey = Long.reverse(6407556400884547074L);
        errorArgs = (0 >>> 97 | 0 << ~97 + 1) & ~0;
        idleAfterFailure = 0 >>> 195 | 0 << ~195 + 1;
        idleAfterError = 0 >>> 7 | 0 << ~7 + 1;
        // Both table sizes are restored before the arrays are created, since the arrays are sized
        // from them.
        decryptedStringCount = (1610612737 >>> 155 | 1610612737 << ~155 + 1) & ~0;
        encryptedStringCount = 720896 >>> 174 | 720896 << ~174 + 1;
        // The decrypted cache starts as all nulls, which a(int, long) treats as not yet decrypted.
        decryptedStrings = new String[decryptedStringCount];
        // The encrypted table must exist before loadStrings writes into it, which is why the
        // allocation comes just before the call.
        encryptedStrings = new String[encryptedStringCount];
        // Last step of class setup; if it throws, class initialization fails and the class cannot
        // be used.
        loadStrings();
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        // Builds a DES cipher from keySeed the same way a(int, long) does, then runs the section
        // loop that stores StringDecoder7 results into encryptedStrings.
        try {
            keySeed = 4647433927159199602L;
            // keySeed is XORed with the same constant that a(int, long) folds into its own keys.
            long key = keySeed ^ 0xca23efab711420a0L;
            // Algorithm names come from byte arrays. A lookup failure here is caught at the end of
            // the method and rethrown unchanged.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // DES keys are eight bytes, so the 64-bit long is split into exactly eight.
            byte[] keyBytes = new byte[8];
            // The key is written big-endian, with the top byte first. For a key of
            // 0x0102030405060708 the bytes come out as 01, 02, up to 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                // Shifting left by shift * 8 drops the higher bytes, and the unsigned shift right
                // by 56 moves the wanted byte to the bottom. For shift 1 this takes the
                // second-highest byte.
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IvParameterSpec supplies the eight-byte IV
            // that a chained DES mode needs.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int sectionCount = 1;
            // The loop counter selects a case of the switch, and each case assigns a group of
            // table slots.
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        // Section 0 assigns every slot from 0 to 43 in turn; each call gets a
                        // string, a byte and an int and returns the stored entry.
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[13] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[15] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[22] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[23] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[24] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[25] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[26] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[28] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[29] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[30] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[31] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[32] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[33] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[34] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[35] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[36] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[37] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[38] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[39] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[40] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[41] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[42] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[43] = StringDecoder7.A("",
                                (byte) 66, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[15] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[20] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[21] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[22] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[24] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[25] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[26] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[27] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[28] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[29] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[30] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[31] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[32] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[33] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[34] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[35] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[36] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[37] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[38] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[39] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[40] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[41] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[42] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[43] = StringDecoder7.A("",
                                (byte) 66, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 66, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 66, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets a checked exception leave this method without a throws clause;
            // writing throw before it tells the compiler this path ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that binds an encrypted string call site to the decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic needs the method type of a, which is parsed from a descriptor string
            // resolved against this class's loader.
            return new MutableCallSite(lookup.findStatic(AdminPasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 62, 69), AdminPasswordCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped in a RuntimeException whose message
            // includes the requested name and type, keeping the original as its cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 62, 69) + name
                    + StringDecoder7.F("", (byte) 62, 70)
                    + type.toString(), e);
        }
    }

    // Decrypts a table entry with DES on first use and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key each accessor forwards is never used raw; it is XORed with two fixed values
        // first, so changing any of the three changes the key bytes.
        long mixedKey = key ^ 0x68L ^ 0xca23efab711420a0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher is made per decryption because Cipher instances keep state and are
                // not meant to be shared.
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures are replaced by a RuntimeException carrying a fixed message,
                // without the original exception as cause.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 19, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as loadStrings; byte 0 is the top eight bits of mixedKey.
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (mixedKey << shift * 8 >>> 56);
            }
            // Decrypt mode with a fixed eight-byte IV, as in loadStrings.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first because the table stores ciphertext as text. A wrong key
            // or damaged entry makes doFinal throw BadPaddingException or
            // IllegalBlockSizeException, which the throws clause passes up.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Passes both label texts, two flags decoded with != 0 and an alias array of aliasCount null
     * entries to AbstractLoginCommand. The texts are decrypted here, so the static setup must
     * already have succeeded.
     */
    public AdminPasswordCommand(MessengerSettings plugin) {
        super(plugin, labelText(labelIndex, labelKey ^ labelKeyMask), secondLabelText(secondLabelIndex, secondLabelKey ^ secondLabelKeyMask), primaryFlag != 0,
                secondaryFlag != 0, new String[aliasCount]);
    }

    @Override
    protected void execute(LoginCommandSender sender, String[] args) {
        // Any sender that is a LoginUser is refused with CONSOLE_ONLY, so only other sender types
        // can start or cancel a run.
        if (sender instanceof LoginUser) {
            MessageFormatter.send(sender, MessageKey.CONSOLE_ONLY, new Object[consoleOnlyArgs]);
            return;
        }
        // Exactly minArgs or maxArgs arguments are accepted; any other count gets the usage text.
        if (args.length != minArgs && args.length != maxArgs) {
            MessageKey template = MessageKey.USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            // The command name is lowercased with Locale.ENGLISH so that locale-specific rules,
            // such as Turkish dotless i, cannot change the name shown in the usage text.
            usageArgs[usageArgIndex] = usagePrefixText(AdminPasswordCommand.usagePrefixIndex & usagePrefixIndexMask, usagePrefixKey) + getCommandName().toLowerCase(Locale.ENGLISH) + usageSuffixText(usageSuffixIndex, usageSuffixKey ^ AdminPasswordCommand.usageSuffixKeyMask);
            MessageFormatter.send(sender, template, usageArgs);
            return;
        }
        // Cancel is checked before the running check, so it still works while a run is in
        // progress. The keyword match ignores case.
        if (args.length == cancelArgCount && args[cancelArgIndex].equalsIgnoreCase(cancelKeyword(cancelKeywordIndex, cancelKeywordKey ^ cancelKeywordKeyMask))) {
            if (!active.get()) {
                // Cancelling with nothing running only reports that; active is left as it is.
                MessageFormatter.sendText(sender, notRunningText(notRunningIndex, notRunningKey ^ notRunningKeyMask), new Object[notRunningArgs]);
                return;
            }
            MessageFormatter.sendText(sender, cancellingText(cancellingIndex, cancellingKey), new Object[cancellingArgs]);
            // Setting active here makes the row loop in the default mode stop before its next row.
            // The single bulk update in legacy mode has no such check and runs to its end.
            active.set(cancelledState != 0);
            return;
        }
        // A second start while active is set is refused with a text that includes the command
        // name.
        if (active.get()) {
            MessageFormatter.sendText(sender, alreadyRunningPrefixText(alreadyRunningPrefixIndex, alreadyRunningPrefixKey ^ alreadyRunningPrefixKeyMask) + getCommandName().toLowerCase(Locale.ENGLISH) + alreadyRunningSuffixText(alreadyRunningSuffixIndex, alreadyRunningSuffixKey ^ alreadyRunningSuffixKeyMask), new Object[alreadyRunningArgs]);
            return;
        }

        // The day count comes from args[daysArgIndex], and the error text below echoes
        // args[invalidNumberArgIndex].
        Integer days = IntParser.parse(args[daysArgIndex]);
        // A null from IntParser and any value of zero or below are both rejected before the range
        // check.
        if (days == null || days.intValue() <= 0) {
            MessageFormatter.sendText(sender, invalidNumberText(invalidNumberIndex, invalidNumberKey ^ invalidNumberKeyMask) + args[invalidNumberArgIndex], new Object[invalidNumberArgs]);
            return;
        }

        // The comparison is <=, so a count equal to minimumDays is also refused.
        if (days.intValue() <= minimumDays) {
            MessageFormatter.sendText(sender, periodTooShortText(periodTooShortIndex, periodTooShortKey ^ periodTooShortKeyMask), new Object[periodTooShortArgs]);
            return;
        }

        // The command only runs when it is repeated within the confirmation interval.
        long now = System.currentTimeMillis();
        // When the window has passed, the confirmation texts are shown and the time is stored.
        // Repeating the same command before confirmInterval elapses falls through to the work
        // below.
        if (now - this.lastRunMillis >= confirmInterval) {
            MessageFormatter.sendText(sender, confirmHeaderText(confirmHeaderIndex, confirmHeaderKey ^ confirmHeaderKeyMask), new Object[confirmHeaderArgs]);
            MessageFormatter.sendText(sender, confirmWarningText(confirmWarningIndex, confirmWarningKey ^ confirmWarningKeyMask), new Object[confirmWarningArgs]);
            MessageFormatter.sendText(sender, confirmNoticeText(confirmNoticeIndex & confirmNoticeIndexMask, confirmNoticeKey), new Object[confirmNoticeArgs]);
            // The shown command line repeats the command name and the given day argument, so the
            // sender can copy it to confirm.
            MessageFormatter.sendText(sender, confirmCommandPrefixText(confirmCommandPrefixIndex & confirmCommandPrefixIndexMask, confirmCommandPrefixKey) + getCommandName().toLowerCase(Locale.ENGLISH) + confirmCommandMiddleText(confirmCommandMiddleIndex & confirmCommandMiddleIndexMask, confirmCommandMiddleKey) + args[confirmDaysArgIndex] + confirmCommandSuffixText(confirmCommandSuffixIndex, confirmCommandSuffixKey), new Object[confirmCommandArgs]);
            MessageFormatter.sendText(sender, confirmHintText(confirmHintIndex, confirmHintKey ^ confirmHintKeyMask), new Object[confirmHintArgs]);
            MessageFormatter.sendText(sender, confirmFooterText(confirmFooterIndex, confirmFooterKey ^ confirmFooterKeyMask), new Object[confirmFooterArgs]);
            // Only the confirmation path writes this, so after a run the window keeps counting
            // from the earlier confirmation.
            this.lastRunMillis = now;
            return;
        }

        // Legacy mode needs both the right argument count and an exact, case-sensitive match of
        // the keyword; everything else uses the per-account mode. The result feeds the mode text
        // in the error log as well.
        boolean useOldPasswordEncryption = args.length == legacyArgCount && legacyKeyword(legacyKeywordIndex, legacyKeywordKey ^ legacyKeywordKeyMask).equals(args[legacyArgIndex]) ? legacyEnabled != 0 : legacyDisabled != 0;
        // The cast to long happens before the multiplications, and Java evaluates left to right,
        // so the whole product is computed in long and a large day count cannot wrap around in int
        // arithmetic. Accounts older than this cutoff are selected.
        long admLastAvailableDate = System.currentTimeMillis() - (long) days.intValue() * secondsPerDay * millisPerSecond;
        try {
            // getAndSet sets the flag and returns its old value in one atomic step, so of two
            // concurrent starts only one sees false.
            if (active.getAndSet(runningState != 0)) {
                MessageFormatter.sendText(sender, busyPrefixText(busyPrefixIndex, busyPrefixKey) + getCommandName().toLowerCase(Locale.ENGLISH) + busySuffixText(busySuffixIndex & busySuffixIndexMask, busySuffixKey), new Object[busyArgs]);
                return;
            }
            // Started after the flag is set and before any query, so the elapsed time covers all
            // database work.
            ElapsedTimer timer = new ElapsedTimer();
            // Holds the number of accounts handled; in legacy mode it becomes the update count,
            // otherwise it grows by one per row.
            long updates = 0;
            if (useOldPasswordEncryption) {
                CipherContext ctx = this.plugin.getDatabase().getConnection();
                // The template is decrypted, then the table name and the filter column are put
                // into it with String.format. The cutoff is passed separately as a bound
                // parameter.
                String query = legacyUpdateQuery(legacyUpdateQueryIndex, legacyUpdateQueryKey);
                Object[] formatArgs = new Object[legacyFormatArgCount];
                formatArgs[legacyTableArgIndex] = ConfigSettings.TABLE.getString(new Object[legacyTableArgs]);
                formatArgs[legacyFirstColumnIndex] = AccountFlag.FILTER_COLUMN.getName();
                formatArgs[legacySecondColumnIndex] = AccountFlag.FILTER_COLUMN.getName();
                query = String.format(query, formatArgs);
                Object[] params = new Object[legacyParamCount];
                params[legacyCutoffParamIndex] = admLastAvailableDate;
                // The update result is cast to Integer; a result of another type would throw
                // ClassCastException, which the catch below turns into a failure report.
                updates = ((Integer) ctx.update(query, params).getResult()).intValue();
            } else {
                // The account store is read once and reused for every row in the loop.
                AccountStorage storage = this.plugin.getAccountStorage();
                CipherContext ctx = this.plugin.getDatabase().getConnection();
                String query = countQuery(countQueryIndex, countQueryKey);
                Object[] formatArgs = new Object[countFormatArgCount];
                formatArgs[countTableArgIndex] = ConfigSettings.TABLE.getString(new Object[countTableArgs]);
                formatArgs[countSelectedColumnIndex] = AccountFlag.SELECT_COLUMN.getName();
                formatArgs[countFirstColumnIndex] = AccountFlag.FILTER_COLUMN.getName();
                formatArgs[countSecondColumnIndex] = AccountFlag.FILTER_COLUMN.getName();
                // The count query uses the select column and the filter column twice, in the slots
                // given by the count indexes.
                query = String.format(query, formatArgs);
                Object[] params = new Object[countParamCount];
                params[countCutoffParamIndex] = admLastAvailableDate;
                long totalBadAccounts;
                // try-with-resources closes the QueryResult even if reading the count throws.
                try (QueryResult countResult = ctx.query(query, params)) {
                    ResultSet resultSet = countResult.getResultSet();
                    // An empty result counts as zero accounts.
                    totalBadAccounts = resultSet.next() ? resultSet.getLong(countResultColumn) : 0L;
                }
                // With no matching accounts the select is skipped, and the run goes straight to
                // the summary with updates still zero.
                if (totalBadAccounts > 0L) {
                    String message = startProgressText(startProgressIndex, startProgressKey ^ startProgressKeyMask);
                    Object[] progressArgs = new Object[startProgressArgCount];
                    // updates is still 0 here, so the first progress line reports zero done out of
                    // the total.
                    progressArgs[startDoneArgIndex] = ComponentBuilder.formatNumber(updates);
                    progressArgs[startTotalArgIndex] = ComponentBuilder.formatNumber(totalBadAccounts);
                    // The percentage is done / total times the scale. For 250 done out of 1000 the
                    // quotient is 0.25 before scaling, and total is at least one in this branch,
                    // so there is no division by zero.
                    progressArgs[startPercentArgIndex] = ComponentBuilder.formatDecimal((double) updates / totalBadAccounts * startPercentScale, startPercentDigits) + startPercentSuffixText(startPercentSuffixIndex & startPercentSuffixIndexMask, AdminPasswordCommand.startPercentSuffixKey);
                    MessageFormatter.sendText(sender, message, progressArgs);
                    // A fresh connection is fetched for the select rather than reusing the one
                    // from the count query.
                    ctx = this.plugin.getDatabase().getConnection();
                    query = selectQuery(selectQueryIndex & selectQueryIndexMask, selectQueryKey);
                    Object[] selectArgs = new Object[selectFormatArgCount];
                    selectArgs[selectTableArgIndex] = ConfigSettings.TABLE.getString(new Object[selectTableArgs]);
                    selectArgs[selectSelectedColumnIndex] = AccountFlag.SELECT_COLUMN.getName();
                    selectArgs[selectFirstColumnIndex] = AccountFlag.FILTER_COLUMN.getName();
                    selectArgs[selectSecondColumnIndex] = AccountFlag.FILTER_COLUMN.getName();
                    query = String.format(query, selectArgs);
                    Object[] selectParams = new Object[selectParamCount];
                    selectParams[selectCutoffParamIndex] = admLastAvailableDate;
                    // This result is also closed by try-with-resources, so a cancel, an early
                    // return or an exception all release it.
                    try (QueryResult badAccounts = ctx.query(query, selectParams)) {
                        ResultSet accounts = badAccounts.getResultSet();
                        // active is checked before each row, so a cancel takes effect between
                        // accounts and never in the middle of one.
                        while (active.get() && accounts.next()) {
                            AccountRecord record;
                            LoginUser user;
                            // readAccount maps the current row. A null record or one failing
                            // isValid aborts the whole run below, not just this row.
                            record = storage.readAccount(accounts);
                            if (record != null && storage.isValid(record)) {
                                String username = record.getUsername();
                                // With ConfigKey.SETTINGS enabled the name comes from
                                // AuthConfig.resolveName using the stored and real names;
                                // otherwise the stored username is used as is.
                                String name = ConfigKey.SETTINGS.isEnabled() ? AuthConfig.resolveName(username, record.getRealName()) : username;
                                ErrorText.info(logPrefixText(logPrefixIndex, logPrefixKey ^ logPrefixKeyMask) + name + logSuffixText(logSuffixIndex, logSuffixKey ^ logSuffixKeyMask), new Object[logArgs]);
                                // The user lookup may return null. The unique id then comes from
                                // the stored record, so the event gets an id either way.
                                user = this.plugin.getUserManager().getUser(name);
                                UUID uniqueId = user != null ? user.getUniqueId() : record.getUniqueId();
                                try {
                                    // Slots in the event array are set by index. The password slot
                                    // is left null and the source is BY_ADMIN, and this array is
                                    // what callEvent receives.
                                    Object[] eventArgs = new Object[eventArgCount];
                                    eventArgs[eventUserIndex] = user;
                                    eventArgs[eventUniqueIdIndex] = uniqueId;
                                    eventArgs[eventNameIndex] = name;
                                    eventArgs[eventPasswordIndex] = null;
                                    eventArgs[eventSourceIndex] = UpdatePasswordSource.BY_ADMIN;
                                    this.plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, eventArgs);
                                }
                                catch (Throwable thrown) {
                                    // On a failing event an online user is still told the password
                                    // was changed, and the count still increases before the error
                                    // goes on.
                                    if (user != null) {
                                        user.sendMessage(MessageFormatter.format(MessageKey.PASSWORD_CHANGED_BY_ADMIN, user, new Object[failedNotifyArgs]));
                                    }
                                    // Pre-increment counts this account before the interval test.
                                    // With an interval of 500, the failure progress line appears
                                    // only if the count reaches 500, 1000 and so on at this point.
                                    if (++updates % failProgressInterval == 0L) {
                                        String failMessage = failProgressText(failProgressIndex, failProgressKey ^ failProgressKeyMask);
                                        Object[] failArgs = new Object[failProgressArgCount];
                                        failArgs[failDoneArgIndex] = ComponentBuilder.formatNumber(updates);
                                        failArgs[failTotalArgIndex] = ComponentBuilder.formatNumber(totalBadAccounts);
                                        failArgs[failPercentArgIndex] = ComponentBuilder.formatDecimal((double) updates / (double) totalBadAccounts * failPercentScale, failPercentDigits) + failPercentSuffixText(failPercentSuffixIndex, failPercentSuffixKey ^ failPercentSuffixKeyMask);
                                        MessageFormatter.sendText(sender, failMessage, failArgs);
                                    }
                                    // Rethrowing ends the loop. An Exception is caught by the
                                    // outer handler and reported, while an Error passes it, though
                                    // the finally block still runs.
                                    throw thrown;
                                }
                                if (user != null) {
                                    // Sent only after callEvent returned normally; offline
                                    // accounts get no message.
                                    user.sendMessage(MessageFormatter.format(MessageKey.PASSWORD_CHANGED_BY_ADMIN, user, new Object[notifyArgs]));
                                }
                            } else {
                                // One unreadable or invalid record ends the whole run with
                                // OPERATION_FAILED and a FAILED result. Accounts already handled
                                // stay handled and the summary texts are not sent.
                                MessageFormatter.send(sender, MessageKey.OPERATION_FAILED, new Object[failedRecordArgs]);
                                MessageFormatter.sendResult(sender, CommandResult.FAILED);
                                return;
                            }
                            // The count goes up once per handled account. If progressInterval were
                            // 100, progress lines would go out after accounts 100, 200 and so on.
                            if (++updates % progressInterval == 0L) {
                                String progressMessage = progressText(progressIndex, progressKey ^ progressKeyMask);
                                Object[] loopArgs = new Object[progressArgCount];
                                loopArgs[progressDoneArgIndex] = ComponentBuilder.formatNumber(updates);
                                loopArgs[progressTotalArgIndex] = ComponentBuilder.formatNumber(totalBadAccounts);
                                loopArgs[progressPercentArgIndex] = ComponentBuilder.formatDecimal((double) updates / (double) totalBadAccounts * progressPercentScale, progressPercentDigits) + percentSuffixText(percentSuffixIndex, percentSuffixKey);
                                MessageFormatter.sendText(sender, progressMessage, loopArgs);
                            }
                        }
                    }
                }
            }
            // The plural text is chosen only when updates is greater than 1, so a count of 0 or 1
            // uses the singular text.
            MessageFormatter.sendText(sender, donePrefixText(donePrefixIndex, donePrefixKey ^ donePrefixKeyMask) + updates + doneMiddleText(doneMiddleIndex, doneMiddleKey ^ doneMiddleKeyMask) + (updates > 1L ? pluralText(pluralIndex, pluralKey ^ pluralKeyMask) : singularText(singularIndex, singularKey ^ singularKeyMask)) + doneSuffixText(doneSuffixIndex, doneSuffixKey ^ doneSuffixKeyMask), new Object[doneArgs]);
            MessageFormatter.sendText(sender, doneNoticeText(doneNoticeIndex, doneNoticeKey ^ doneNoticeKeyMask), new Object[doneNoticeArgs]);
            // The elapsed time is given in seconds with elapsedDigits decimal places, measured
            // from when the timer was created.
            MessageFormatter.sendText(sender, elapsedPrefixText(elapsedPrefixIndex & elapsedPrefixIndexMask, elapsedPrefixKey) + timer.elapsed(TimeUnit.SECONDS, elapsedDigits) + elapsedSuffixText(elapsedSuffixIndex, elapsedSuffixKey ^ elapsedSuffixKeyMask), new Object[elapsedArgs]);
        }
        catch (Exception e) {
            String errorMessage = errorLogText(errorLogIndex, errorLogKey);
            Object[] errorDetails = new Object[errorLogArgCount];
            errorDetails[errorDaysArgIndex] = days;
            // The mode text follows the same flag that chose the branch, so the log shows which
            // query path failed.
            errorDetails[errorModeArgIndex] = useOldPasswordEncryption ? legacyModeText(legacyModeIndex, legacyModeKey ^ legacyModeKeyMask) : defaultModeText(defaultModeIndex & defaultModeIndexMask, defaultModeKey);
            ErrorText.error(errorMessage, e, errorDetails);
            MessageFormatter.send(sender, MessageKey.OPERATION_FAILED, new Object[errorArgs]);
            MessageFormatter.sendResult(sender, CommandResult.FAILED);
        } finally {
            // Runs on every exit from the try, including the early returns for a set flag and for
            // an unreadable account, and writes the value from idleAfterFailure into active.
            this.active.set(idleAfterFailure != 0);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast lets any
     * Throwable, checked or not, leave a method that does not declare it. The RuntimeException
     * return type exists only so callers can write throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the call site for the first label passed to the superclass. It is linked on
     * first call and reused after that, and each call forwards index and key to a(int, long).
     */
    private static String labelText(int index, long key) {
        // A null cell means no thread has linked this site yet; the atomic array makes a stored
        // cell visible to all threads.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Builds the site by running the bootstrap handle with a lookup, a name and the
                // (int, long) to String type, which Linkage.site then checks.
                linked = Linkage.keep(0, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                // A LinkageError is kept in the cell, so every later call rethrows the same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call site target to be exactly (int, long) to String, which
            // Linkage.site checked when the site was linked.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Any throwable from decryption, including checked crypto exceptions, is rethrown
            // unchanged without a throws clause.
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 1 caches the MethodHandle of the bootstrap method, found by findStatic with
     * bootstrapType. Every text accessor calls this when it links its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AdminPasswordCommand.class, "", AdminPasswordCommand.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError by Linkage.failure
                // and cached, so get() rethrows it on each call.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if linking failed; otherwise returns the handle.
        return (MethodHandle)linked.get();
    }

    /**
     * Describes the bootstrap signature: a lookup, a name and a MethodType in, an Object out,
     * which matches bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * Describes the decryption signature (int, long) to String. It is passed to the bootstrap as
     * the requested type and checked against the site target.
     */
    private static MethodType decryptType() {
        Class[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Cell 2, the second label text given to the superclass constructor; linked and called the
     * same way as labelText.
     */
    private static String secondLabelText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 3, the text placed before the lowercased command name in the usage message.
     */
    private static String usagePrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 4, the text placed after the command name in the usage message.
     */
    private static String usageSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 5, the keyword that execute compares, ignoring case, with the single argument to
     * request a cancel.
     */
    private static String cancelKeyword(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 6, sent when a cancel is asked for while active is false.
     */
    private static String notRunningText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 7, sent just before active is cleared by a cancel.
     */
    private static String cancellingText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 8, the first part of the text sent when a run is refused because active is already set.
     */
    private static String alreadyRunningPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 9, the part after the command name in that same refusal text.
     */
    private static String alreadyRunningSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 10, sent when the day count is not above minimumDays.
     */
    private static String periodTooShortText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 11, the first of the six confirmation lines sent before the command is repeated.
     */
    private static String confirmHeaderText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 12, the second confirmation line.
     */
    private static String confirmWarningText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 13, the third confirmation line; its index is ANDed with confirmNoticeIndexMask before
     * the call.
     */
    private static String confirmNoticeText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 14, the text before the command name in the confirmation line that repeats the full
     * command.
     */
    private static String confirmCommandPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 15, the text between the command name and the day argument in that repeated command.
     */
    private static String confirmCommandMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 16, the text after the day argument in that repeated command.
     */
    private static String confirmCommandSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 17, the fifth confirmation line.
     */
    private static String confirmHintText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 18, the last confirmation line, sent just before lastRunMillis is updated.
     */
    private static String confirmFooterText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 19, the keyword that must equal args[legacyArgIndex] exactly, with case counted, for
     * legacy mode.
     */
    private static String legacyKeyword(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 20, the first part of the text sent when getAndSet finds a run already in progress.
     */
    private static String busyPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 21, the part after the command name in that text; its index is masked by
     * busySuffixIndexMask.
     */
    private static String busySuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 22, the String.format template for the bulk update in legacy mode. It takes the table
     * and filter column names, and the cutoff is bound separately.
     */
    private static String legacyUpdateQuery(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 23, the format template for the count query. Its first result column is read as the
     * total of matching accounts.
     */
    private static String countQuery(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 24, the progress template sent once before the per-account loop, with done, total and
     * percent arguments.
     */
    private static String startProgressText(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 25, the suffix added to the formatted percentage in that first progress line.
     */
    private static String startPercentSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 26, the format template for the select whose rows the loop hands to readAccount.
     */
    private static String selectQuery(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 27, the text written to the info log before each account name.
     */
    private static String logPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 28, the text written to the info log after each account name.
     */
    private static String logSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 29, the progress template used when a failing event brings the count to a multiple of
     * failProgressInterval.
     */
    private static String failProgressText(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 30, the suffix added to the percentage in that failure progress line.
     */
    private static String failPercentSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 31, the progress template sent whenever the count reaches a multiple of
     * progressInterval.
     */
    private static String progressText(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 32, the suffix added to the percentage in the regular progress line.
     */
    private static String percentSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 33, the text placed before the final count in the summary line.
     */
    private static String donePrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 34, the text placed between the count and the singular or plural word.
     */
    private static String doneMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 35, used in the summary when more than one account was handled.
     */
    private static String pluralText(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 36, used in the summary when the count is 0 or 1.
     */
    private static String singularText(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 37, the text that ends the summary line.
     */
    private static String doneSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 38, the line sent right after the summary.
     */
    private static String doneNoticeText(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 39, the text before the elapsed seconds; its index is masked by elapsedPrefixIndexMask.
     */
    private static String elapsedPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 40, the text after the elapsed seconds.
     */
    private static String elapsedSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 41, the log message given to ErrorText.error along with the exception, the day count
     * and the mode text.
     */
    private static String errorLogText(int index, long key) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 42, the mode text logged on failure when legacy mode was chosen.
     */
    private static String legacyModeText(int index, long key) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 43, the mode text logged on failure in the per-account mode.
     */
    private static String defaultModeText(int index, long key) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 44, sent with the raw argument appended when the day count is missing, not a number or
     * not positive.
     */
    private static String invalidNumberText(int index, long key) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(AdminPasswordCommand.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Caches one link result per accessor: either a value, such as a call site or method handle,
     * or the LinkageError raised while producing it. A cell is filled only once.
     */
    private static final class Linkage {
        /**
         * There are 45 cells, indexes 0 to 44, one for the bootstrap handle and one for each text
         * accessor. A new accessor needs a new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet stores the new entry only if the cell is still empty. The method then
         * returns whatever the cell holds, so threads racing on the first link all end up with the
         * same entry.
         */
        static Linkage keep(int cell, Object object, LinkageError linkageError) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(object, linkageError));
            return Linkage.cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call if linking failed; otherwise returns the stored
         * value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with its arguments and accepts the result only if it is a
         * CallSite whose target type equals the requested type in objectArray[2]. Errors pass
         * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The type check here is what lets the accessors use invokeExact with (int, long)
                // and a String cast without a WrongMethodTypeException later.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap handle and returns its result passed through an identity handle of the
         * class in objectArray[2]. invoke converts the argument to that class, so a result of the
         * wrong type fails there.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least two parameters with a Lookup first; otherwise a
                // BootstrapMethodError is thrown before the handle is invoked.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that already is one is returned as
         * is. Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself, so the stack trace still leads back to the lookup.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as sneakyThrow; the accessors call it so checked exceptions from
         * invokeExact need no throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)((Throwable)throwable);
        }
    }
}
