/*
 * Runs a console-only admin command that takes a day count. Only when the command is repeated
 * inside a confirmation window, it fires a password-update event marked BY_ADMIN for each account
 * row that a SQL scan returns for a cutoff that many days back, messaging online owners and
 * reporting progress. A marker word instead runs one statement and reports its integer result. One
 * AtomicBoolean per instance acts as the running flag: it refuses a second run, and the cancel
 * form clears it so the row loop stops. All texts and SQL come from linkedString helpers, which
 * link call sites through CallSiteCache.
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
 * The command object is built once with two texts and two flags. handle does the work for each
 * call, and all per-instance state lives in passwordChangeAllowed and bufferSizeA, so calls on the
 * same instance see each other's run flag and warning time.
 */
public class PasswordChangeCommand extends BaseCommand {

	/**
	 * The statics below are all assigned in the static block. Ints and longs named Index, Key and
	 * Mask are passed as the int and long arguments of the linkedString helpers, ArgCount fields
	 * size the Object arrays handed to Messages, and Slot fields pick a position inside those
	 * arrays.
	 */
	private static int ctorFirstFlag;
	private static int stateAfterFailure;
	private static int ctorArrayLength;
	private static long cancelWordKeyMask;
	private static long warningCommandMiddleKeyMask;
	private static long invalidNumberKey;
	private static int failedProgressSuffixIndex;
	private static int warningThirdIndex;
	private static long countModeKey;
	private static int warningFifthArgCount;
	private static int startDoneSlot;
	private static int progressSuffixIndex;
	private static long warningCommandSuffixKey;
	private static int decryptedCacheSize;
	private static int warningFifthIndex;
	private static long selectQueryKey;
	private static int busyPrefixMask;
	private static int totalQueryTimeSlot;
	private static long pluralKey;
	private static int eventSourceSlot;
	private static int selectCutoffSlot;
	private static long failedProgressSuffixKey;
	private static int busySuffixIndex;
	private static long labelKey;
	private static int selectIdSlot;
	private static long warningCommandMiddleKey;
	private static int progressPercentSlot;
	private static long warningSecondKey;
	private static long warningFirstKey;
	private static int usageArgCount;
	private static int initialState;
	private static long nameKey;
	private static int cancelArgSlot;
	private static int usageSlot;
	private static long busySuffixKeyMask;
	private static int cancelledIndex;
	private static int selectQueryIndex;
	private static int doneCountPrefixMask;
	private static long doneCountMiddleKey;
	private static int warningCommandSuffixIndex;
	private static int selectTableSlot;
	private static int daysArgSlot;
	private static int errorLogModeSlot;
	private static int eventPasswordSlot;
	/**
	 * Multiplied with the day count and millisPerSecond in long arithmetic to get the cutoff
	 * offset in milliseconds.
	 */
	private static int secondsPerDay;
	private static int tooFewDaysArgCount;
	private static int usageSuffixIndex;
	private static int startArgCount;
	private static int failedProgressTotalSlot;
	private static long countOnlyWordKeyMask;
	private static int warningSecondIndex;
	private static long singularKeyMask;
	private static long failedProgressKey;
	private static int countOnlyWordIndex;
	private static long alreadyRunningSuffixKey;
	private static long warningFifthKey;
	private static long cancelledKey;
	private static int progressDoneSlot;
	private static int totalQueryArgCount;
	private static long doneCountSuffixKey;
	private static int cancelWordIndex;
	private static int invalidNumberArgCount;
	private static int longArgLength;
	private static long notRunningKey;
	private static int busyArgCount;
	private static int doneCountMiddleIndex;
	private static int errorLogArgCount;
	private static long logSuffixKeyMask;
	private static long alreadyRunningPrefixKey;
	private static int warningSecondArgCount;
	private static int errorLogIndex;
	private static int nameIndexMask;
	private static int failedProgressMask;
	private static int countTableArgCount;
	private static long countOnlyWordKey;
	private static int warningFirstArgCount;
	private static int eventNameSlot;
	private static int tooFewDaysIndex;
	private static int notRunningArgCount;
	private static long busySuffixKey;
	private static int playerDeniedArgCount;
	private static int countQueryCutoffSlot;
	private static long logSuffixKey;
	private static long cancelWordKey;
	private static long invalidNumberKeyMask;
	private static int progressPercentDecimals;
	private static int progressArgCount;
	private static int countOnlyEnabled;
	private static long warningThirdKeyMask;
	private static int totalTableArgCount;
	private static int busyPrefixIndex;
	private static int doneNoticeArgCount;
	/**
	 * Factor applied to the done-to-total ratio before formatting. The start, progress and
	 * failed-progress scales are built from the same bit pattern, so all three are the same
	 * double.
	 */
	private static double failedPercentScale;
	private static int doneCountArgCount;
	private static int countModeMask;
	private static long tooFewDaysKey;
	private static long countQueryKey;
	/**
	 * Epoch milliseconds of the last confirmation warning. It starts at zero, and a run starts
	 * only when a call arrives less than confirmWindowMillis after this time.
	 */
	private long bufferSizeA;
	private static int failedPercentDecimals;
	private static long busyPrefixKey;
	private static long progressKey;
	private static int invalidAccountArgCount;
	private static int selectParamCount;
	private static long doneCountPrefixKey;
	private static int eventArgCount;
	private static long labelKeyMask;
	private static int doneNoticeMask;
	private static int eventUuidSlot;
	private static int selectQueryArgCount;
	private static long elapsedPrefixKey;
	private static int startTotalSlot;
	/**
	 * Decrypted texts filled lazily, one per messages index. Once an entry is set, it is returned
	 * for that index whatever key later calls pass.
	 */
	private static String[] decryptedCache;
	private static long elapsedSuffixKey;
	private static long logPrefixKeyMask;
	private static double progressPercentScale;
	private static int doneCountSuffixIndex;
	/**
	 * Day counts at or below this value are refused with their own message; parsing has already
	 * sent zero and negative counts to the invalid-number message.
	 */
	private static int minimumDays;
	private static long warningFirstKeyMask;
	private static int countQueryArgCount;
	private static long warningSecondKeyMask;
	private static int logPrefixIndex;
	private static int startIndex;
	/**
	 * Its non-zero-ness is the value getAndSet writes into the running flag when a run claims it.
	 */
	private static int runningState;
	private static long runModeKey;
	private static int stateAfterAbort;
	private static long usageSuffixKeyMask;
	/**
	 * Set in loadMessages, then XORed with a fixed constant to form the 64-bit value that is split
	 * into the 8 key bytes.
	 */
	private static long keySeed;
	private static int countOnlyArgSlot;
	private static long warningThirdKey;
	private static int logSuffixIndex;
	private static int totalQueryIdSlot;
	private static int labelIndex;
	private static int elapsedSuffixIndex;
	private static int selectTimeSlot;
	private static int countQueryTableSlot;
	/**
	 * The only static with an inline initializer. It runs before the static block in textual
	 * order, and the constructor ANDs it with nameIndexMask.
	 */
	private static int nameIndex = Integer.reverse(0);
	private static int stateAfterSuccess;
	private static int countQueryIndex;
	private static int cancelledState;
	/**
	 * Running flag shared by every call on this instance; it is true while a run owns it. Each
	 * instance reads initialState here, which the static block has already set, because static
	 * initialization finishes before any constructor runs.
	 */
	private final AtomicBoolean passwordChangeAllowed = new AtomicBoolean(PasswordChangeCommand.initialState != 0);
	private static int elapsedPrecision;
	private static int totalColumn;
	private static long warningCommandSuffixKeyMask;
	private static long failedProgressSuffixKeyMask;
	private static int warningSixthIndex;
	private static int cancelledArgCount;
	private static int warningCommandMiddleIndex;
	private static long startKeyMask;
	private static long warningFifthKeyMask;
	/**
	 * Largest gap in milliseconds between the warning call and its repeat that still starts a run.
	 * A gap equal to or above it shows the warning again and restarts the window.
	 */
	private static long confirmWindowMillis;
	private static long errorLogKey;
	private static int countModeIndex;
	private static int failedProgressDoneSlot;
	private static int pluralIndex;
	private static long doneCountSuffixKeyMask;
	private static int pluralMask;
	private static int failedProgressPercentSlot;
	private static int invalidNumberArgSlot;
	private static long usagePrefixKey;
	private static long progressSuffixKey;
	private static int totalQueryCutoffSlot;
	private static int warningCommandPrefixIndex;
	private static int totalQueryIndex;
	private static int progressTotalSlot;
	private static int failedNoticeArgCount;
	private static int warningFirstIndex;
	private static int invalidNumberIndex;
	private static int startSuffixIndex;
	private static int usagePrefixIndex;
	private static int startPercentSlot;
	private static int errorArgCount;
	private static int eventPlayerSlot;
	private static int messageCount;
	private static int startPercentDecimals;
	private static int millisPerSecond;
	private static long logPrefixKey;
	private static int totalQueryIndexMask;
	private static int ctorSecondFlag;
	private static int selectTableArgCount;
	private static int alreadyRunningArgCount;
	private static long progressSuffixKeyMask;
	private static int doneNoticeIndex;
	private static int singularIndex;
	private static int notRunningIndex;
	private static long startKey;
	private static int warningThirdArgCount;
	private static int doneCountPrefixIndex;
	private static int cancelledIndexMask;
	private static long startSuffixKey;
	private static int tooFewDaysMask;
	/**
	 * Encoded entries that loadMessages writes at indices 0 to 43, so messageCount must stay at
	 * least 44 or that assignment throws ArrayIndexOutOfBoundsException.
	 */
	private static String[] messages;
	private static int failedProgressArgCount;
	private static int totalQueryParamCount;
	private static int logArgCount;
	private static int countQueryColumnSlot;
	private static int alreadyRunningSuffixIndex;
	private static int warningSixthArgCount;
	private static int selectSecondTimeSlot;
	private static int noticeArgCount;
	private static int countOnlyDisabled;
	private static int usagePrefixMask;
	private static int runModeIndex;
	private static long warningSixthKey;
	private static int errorLogDaysSlot;
	private static long doneNoticeKey;
	private static int stateAfterBusy;
	private static int warningCommandArgCount;
	private static int elapsedArgCount;
	private static int stateAfterError;
	/**
	 * When an event throws, a progress line is sent first if the row count including that row is a
	 * multiple of this value. It is used with %, so it must not be zero.
	 */
	private static long failedProgressInterval;
	/**
	 * A progress line follows each successful row whose running total is a multiple of this value;
	 * with 100 that would be rows 100, 200, 300. It is used with %, so zero would throw
	 * ArithmeticException.
	 */
	private static long progressInterval;
	private static int countOnlyArgLength;
	private static long warningCommandPrefixKey;
	private static int alreadyRunningPrefixIndex;
	private static int shortArgLength;
	private static int progressIndex;
	private static int totalQuerySecondTimeSlot;
	private static int elapsedPrefixIndex;
	private static long usageSuffixKey;
	private static long alreadyRunningPrefixKeyMask;
	private static int failedProgressIndex;
	private static int totalQueryTableSlot;
	private static int warningDaysSlot;
	private static long totalQueryKey;
	private static int countQuerySecondColumnSlot;
	private static int cancelArgLength;
	private static long singularKey;
	private static double startPercentScale;
	private static long elapsedSuffixKeyMask;
	private static int countQueryParamCount;
	private static long warningSixthKeyMask;

	static {
		// Every constant is computed instead of written out. Integer.reverse and Long.reverse flip
		// the bit order, so Integer.reverse(1) is Integer.MIN_VALUE and Integer.reverse(0) is 0.
		// The form x >>> n | x << -n rotates x right by n, with int shift distances taken mod 32,
		// so n of 33 rotates by 1.
		nameIndexMask = Integer.reverse(-1);
		nameKey = Long.reverse(423165878701412809L);
		labelIndex = Integer.reverse(Integer.MIN_VALUE);
		labelKey = Long.reverse(2152548135611683273L);
		labelKeyMask = Long.reverse(1729382256910270464L);
		ctorFirstFlag = Integer.reverse(Integer.MIN_VALUE);
		ctorSecondFlag = Integer.reverse(0);
		// The trailing & ~0 ANDs with all ones and leaves the rotated value unchanged.
		ctorArrayLength = (0 >>> 124 | 0 << -124) & ~0;
		initialState = Integer.reverse(0);
		playerDeniedArgCount = Integer.reverse(0);
		shortArgLength = (33554432 >>> 216 | 33554432 << -216) & ~0;
		longArgLength = Integer.reverse(-1073741824);
		usageArgCount = (1 >>> 64 | 1 << -64) & ~0;
		usageSlot = Integer.reverse(0);
		usagePrefixIndex = (1024 >>> 233 | 1024 << -233) & ~0;
		usagePrefixMask = Integer.reverse(-1);
		usagePrefixKey = Long.reverse(423165878701412809L);
		usageSuffixIndex = Integer.reverse(-1073741824);
		usageSuffixKey = Long.reverse(2152548135611683273L);
		usageSuffixKeyMask = Long.reverse(1729382256910270464L);
		// In two's complement ~80 + 1 equals -80, so this is the same rotate as x >>> n | x << -n.
		cancelArgLength = 131072 >>> 80 | 131072 << ~80 + 1;
		cancelArgSlot = Integer.reverse(Integer.MIN_VALUE);
		cancelWordIndex = Integer.reverse(536870912);
		cancelWordKey = Long.reverse(2152548135611683273L);
		cancelWordKeyMask = Long.reverse(1729382256910270464L);
		notRunningIndex = Integer.reverse(-1610612736);
		notRunningKey = Long.reverse(423165878701412809L);
		notRunningArgCount = 0 >>> 207 | 0 << ~207 + 1;
		cancelledIndex = 3072 >>> 9 | 3072 << -9;
		cancelledIndexMask = -1 >>> 34 | -1 << ~34 + 1;
		cancelledKey = Long.reverse(423165878701412809L);
		cancelledArgCount = 0 >>> 196 | 0 << -196;
		cancelledState = 0 >>> 18 | 0 << -18;
		busyPrefixIndex = 29360128 >>> 22 | 29360128 << -22;
		busyPrefixMask = -1 >>> 122 | -1 << ~122 + 1;
		busyPrefixKey = Long.reverse(423165878701412809L);
		busySuffixIndex = Integer.reverse(268435456);
		busySuffixKey = Long.reverse(2152548135611683273L);
		busySuffixKeyMask = Long.reverse(1729382256910270464L);
		busyArgCount = 0 >>> 91 | 0 << -91;
		daysArgSlot = Integer.reverse(Integer.MIN_VALUE);
		invalidNumberIndex = 603979776 >>> 186 | 603979776 << ~186 + 1;
		invalidNumberKey = Long.reverse(2152548135611683273L);
		invalidNumberKeyMask = Long.reverse(1729382256910270464L);
		invalidNumberArgSlot = Integer.reverse(Integer.MIN_VALUE);
		invalidNumberArgCount = Integer.reverse(0);
		minimumDays = (7 >>> 64 | 7 << -64) & ~0;
		tooFewDaysIndex = Integer.reverse(1342177280);
		tooFewDaysMask = Integer.reverse(-1);
		tooFewDaysKey = Long.reverse(423165878701412809L);
		tooFewDaysArgCount = Integer.reverse(0);
		confirmWindowMillis = Long.reverse(456833887201394688L);
		warningFirstIndex = (1408 >>> 103 | 1408 << ~103 + 1) & ~0;
		warningFirstKey = Long.reverse(2152548135611683273L);
		warningFirstKeyMask = Long.reverse(1729382256910270464L);
		warningFirstArgCount = 0 >>> 3 | 0 << ~3 + 1;
		warningSecondIndex = (3 >>> 126 | 3 << -126) & ~0;
		warningSecondKey = Long.reverse(2152548135611683273L);
		warningSecondKeyMask = Long.reverse(1729382256910270464L);
		warningSecondArgCount = (0 >>> 127 | 0 << ~127 + 1) & ~0;
		warningThirdIndex = 13 >>> 32 | 13 << ~32 + 1;
		warningThirdKey = Long.reverse(2152548135611683273L);
		warningThirdKeyMask = Long.reverse(1729382256910270464L);
		warningThirdArgCount = Integer.reverse(0);
		warningCommandPrefixIndex = 234881024 >>> 24 | 234881024 << -24;
		warningCommandPrefixKey = Long.reverse(423165878701412809L);
		warningCommandMiddleIndex = 15728640 >>> 180 | 15728640 << ~180 + 1;
		warningCommandMiddleKey = Long.reverse(2152548135611683273L);
		warningCommandMiddleKeyMask = Long.reverse(1729382256910270464L);
		warningDaysSlot = 4096 >>> 236 | 4096 << ~236 + 1;
		warningCommandSuffixIndex = (4096 >>> 200 | 4096 << -200) & ~0;
		warningCommandSuffixKey = Long.reverse(2152548135611683273L);
		warningCommandSuffixKeyMask = Long.reverse(1729382256910270464L);
		warningCommandArgCount = 0 >>> 149 | 0 << ~149 + 1;
		warningFifthIndex = 139264 >>> 237 | 139264 << -237;
		warningFifthKey = Long.reverse(2152548135611683273L);
		warningFifthKeyMask = Long.reverse(1729382256910270464L);
		warningFifthArgCount = Integer.reverse(0);
		warningSixthIndex = Integer.reverse(1207959552);
		warningSixthKey = Long.reverse(2152548135611683273L);
		warningSixthKeyMask = Long.reverse(1729382256910270464L);
		warningSixthArgCount = Integer.reverse(0);
		countOnlyArgLength = (3 >>> 128 | 3 << -128) & ~0;
		countOnlyWordIndex = 19 >>> 64 | 19 << ~64 + 1;
		countOnlyWordKey = Long.reverse(2152548135611683273L);
		countOnlyWordKeyMask = Long.reverse(1729382256910270464L);
		countOnlyArgSlot = (8388608 >>> 214 | 8388608 << ~214 + 1) & ~0;
		countOnlyEnabled = (536870912 >>> 189 | 536870912 << -189) & ~0;
		countOnlyDisabled = Integer.reverse(0);
		secondsPerDay = (44236800 >>> 105 | 44236800 << -105) & ~0;
		millisPerSecond = Integer.reverse(398458880);
		runningState = Integer.reverse(Integer.MIN_VALUE);
		alreadyRunningPrefixIndex = 40 >>> 225 | 40 << -225;
		alreadyRunningPrefixKey = Long.reverse(2152548135611683273L);
		alreadyRunningPrefixKeyMask = Long.reverse(1729382256910270464L);
		alreadyRunningSuffixIndex = Integer.reverse(-1476395008);
		alreadyRunningSuffixKey = Long.reverse(423165878701412809L);
		alreadyRunningArgCount = Integer.reverse(0);
		stateAfterBusy = Integer.reverse(0);
		countQueryIndex = (352 >>> 228 | 352 << -228) & ~0;
		countQueryKey = Long.reverse(423165878701412809L);
		countQueryArgCount = Integer.reverse(-1073741824);
		countQueryTableSlot = 0 >>> 195 | 0 << ~195 + 1;
		countTableArgCount = Integer.reverse(0);
		countQueryColumnSlot = 16 >>> 132 | 16 << ~132 + 1;
		countQuerySecondColumnSlot = 256 >>> 135 | 256 << ~135 + 1;
		countQueryParamCount = (65536 >>> 176 | 65536 << -176) & ~0;
		countQueryCutoffSlot = Integer.reverse(0);
		totalQueryIndex = 6029312 >>> 210 | 6029312 << -210;
		totalQueryIndexMask = (-1 >>> 30 | -1 << ~30 + 1) & ~0;
		totalQueryKey = Long.reverse(423165878701412809L);
		totalQueryArgCount = 33554432 >>> 119 | 33554432 << -119;
		totalQueryTableSlot = Integer.reverse(0);
		totalTableArgCount = Integer.reverse(0);
		totalQueryIdSlot = Integer.reverse(Integer.MIN_VALUE);
		totalQueryTimeSlot = Integer.reverse(1073741824);
		totalQuerySecondTimeSlot = Integer.reverse(-1073741824);
		totalQueryParamCount = 524288 >>> 179 | 524288 << ~179 + 1;
		totalQueryCutoffSlot = Integer.reverse(0);
		totalColumn = Integer.reverse(Integer.MIN_VALUE);
		startIndex = 3145728 >>> 145 | 3145728 << -145;
		startKey = Long.reverse(2152548135611683273L);
		startKeyMask = Long.reverse(1729382256910270464L);
		startArgCount = Integer.reverse(-1073741824);
		startDoneSlot = 0 >>> 194 | 0 << ~194 + 1;
		startTotalSlot = 16 >>> 228 | 16 << ~228 + 1;
		startPercentSlot = (2097152 >>> 116 | 2097152 << ~116 + 1) & ~0;
		// Double.longBitsToDouble reads the reversed long as raw IEEE 754 bits, and the two later
		// scales use the identical expression.
		startPercentScale = Double.longBitsToDouble(Long.reverse(39426L));
		startPercentDecimals = (1024 >>> 233 | 1024 << -233) & ~0;
		startSuffixIndex = (409600 >>> 46 | 409600 << -46) & ~0;
		startSuffixKey = Long.reverse(423165878701412809L);
		selectQueryIndex = Integer.reverse(1476395008);
		selectQueryKey = Long.reverse(423165878701412809L);
		selectQueryArgCount = Integer.reverse(536870912);
		selectTableSlot = Integer.reverse(0);
		selectTableArgCount = 0 >>> 49 | 0 << -49;
		selectIdSlot = 262144 >>> 242 | 262144 << ~242 + 1;
		selectTimeSlot = (2048 >>> 234 | 2048 << ~234 + 1) & ~0;
		selectSecondTimeSlot = Integer.reverse(-1073741824);
		selectParamCount = Integer.reverse(Integer.MIN_VALUE);
		selectCutoffSlot = Integer.reverse(0);
		invalidAccountArgCount = 0 >>> 142 | 0 << ~142 + 1;
		stateAfterAbort = 0 >>> 157 | 0 << ~157 + 1;
		logPrefixIndex = 216 >>> 163 | 216 << ~163 + 1;
		logPrefixKey = Long.reverse(2152548135611683273L);
		logPrefixKeyMask = Long.reverse(1729382256910270464L);
		logSuffixIndex = Integer.reverse(939524096);
		logSuffixKey = Long.reverse(2152548135611683273L);
		logSuffixKeyMask = Long.reverse(1729382256910270464L);
		logArgCount = Integer.reverse(0);
		eventArgCount = Integer.reverse(-1610612736);
		eventPlayerSlot = (0 >>> 225 | 0 << ~225 + 1) & ~0;
		eventUuidSlot = Integer.reverse(Integer.MIN_VALUE);
		eventNameSlot = Integer.reverse(1073741824);
		eventPasswordSlot = 98304 >>> 47 | 98304 << -47;
		eventSourceSlot = Integer.reverse(536870912);
		noticeArgCount = Integer.reverse(0);
		progressInterval = Long.reverse(2738188573441261568L);
		progressIndex = Integer.reverse(-1207959552);
		progressKey = Long.reverse(423165878701412809L);
		progressArgCount = 12 >>> 194 | 12 << ~194 + 1;
		progressDoneSlot = 0 >>> 175 | 0 << -175;
		progressTotalSlot = Integer.reverse(Integer.MIN_VALUE);
		progressPercentSlot = (65536 >>> 143 | 65536 << ~143 + 1) & ~0;
		progressPercentScale = Double.longBitsToDouble(Long.reverse(39426L));
		progressPercentDecimals = Integer.reverse(1073741824);
		progressSuffixIndex = Integer.reverse(2013265920);
		progressSuffixKey = Long.reverse(2152548135611683273L);
		progressSuffixKeyMask = Long.reverse(1729382256910270464L);
		failedNoticeArgCount = Integer.reverse(0);
		failedProgressInterval = Long.reverse(2738188573441261568L);
		failedProgressIndex = Integer.reverse(-134217728);
		failedProgressMask = (-1 >>> 241 | -1 << ~241 + 1) & ~0;
		failedProgressKey = Long.reverse(423165878701412809L);
		failedProgressArgCount = (12 >>> 130 | 12 << -130) & ~0;
		failedProgressDoneSlot = Integer.reverse(0);
		failedProgressTotalSlot = 16384 >>> 110 | 16384 << ~110 + 1;
		failedProgressPercentSlot = Integer.reverse(1073741824);
		failedPercentScale = Double.longBitsToDouble(Long.reverse(39426L));
		failedPercentDecimals = (131072 >>> 112 | 131072 << ~112 + 1) & ~0;
		failedProgressSuffixIndex = (32 >>> 160 | 32 << -160) & ~0;
		failedProgressSuffixKey = Long.reverse(2152548135611683273L);
		failedProgressSuffixKeyMask = Long.reverse(1729382256910270464L);
		doneCountPrefixIndex = 34603008 >>> 180 | 34603008 << -180;
		doneCountPrefixMask = Integer.reverse(-1);
		doneCountPrefixKey = Long.reverse(423165878701412809L);
		doneCountMiddleIndex = Integer.reverse(1140850688);
		doneCountMiddleKey = Long.reverse(423165878701412809L);
		pluralIndex = Integer.reverse(-1006632960);
		pluralMask = -1 >>> 234 | -1 << ~234 + 1;
		pluralKey = Long.reverse(423165878701412809L);
		singularIndex = Integer.reverse(603979776);
		singularKey = Long.reverse(2152548135611683273L);
		singularKeyMask = Long.reverse(1729382256910270464L);
		doneCountSuffixIndex = Integer.reverse(-1543503872);
		doneCountSuffixKey = Long.reverse(2152548135611683273L);
		doneCountSuffixKeyMask = Long.reverse(1729382256910270464L);
		doneCountArgCount = Integer.reverse(0);
		doneNoticeIndex = (4864 >>> 7 | 4864 << -7) & ~0;
		doneNoticeMask = Integer.reverse(-1);
		doneNoticeKey = Long.reverse(423165878701412809L);
		doneNoticeArgCount = Integer.reverse(0);
		elapsedPrefixIndex = (312 >>> 67 | 312 << ~67 + 1) & ~0;
		elapsedPrefixKey = Long.reverse(423165878701412809L);
		elapsedPrecision = Integer.reverse(1073741824);
		elapsedSuffixIndex = Integer.reverse(335544320);
		elapsedSuffixKey = Long.reverse(2152548135611683273L);
		elapsedSuffixKeyMask = Long.reverse(1729382256910270464L);
		elapsedArgCount = 0 >>> 96 | 0 << -96;
		stateAfterSuccess = Integer.reverse(0);
		errorLogIndex = 328 >>> 99 | 328 << -99;
		errorLogKey = Long.reverse(423165878701412809L);
		errorLogArgCount = Integer.reverse(1073741824);
		errorLogDaysSlot = (0 >>> 11 | 0 << ~11 + 1) & ~0;
		errorLogModeSlot = (262144 >>> 242 | 262144 << -242) & ~0;
		countModeIndex = Integer.reverse(1409286144);
		countModeMask = Integer.reverse(-1);
		countModeKey = Long.reverse(423165878701412809L);
		runModeIndex = 45088768 >>> 180 | 45088768 << -180;
		runModeKey = Long.reverse(423165878701412809L);
		errorArgCount = (0 >>> 127 | 0 << -127) & ~0;
		stateAfterFailure = Integer.reverse(0);
		stateAfterError = Integer.reverse(0);
		// Both arrays get the same length. decryptedCache must cover every index the decryption
		// method is asked for, and messages must hold the 44 entries loadMessages writes.
		decryptedCacheSize = Integer.reverse(872415232);
		messageCount = Integer.reverse(872415232);
		decryptedCache = new String[decryptedCacheSize];
		messages = new String[messageCount];
		// Runs last, after both arrays exist, because it sets keySeed and writes into messages.
		// Any throwable it raises leaves the static block, so class initialization fails.
		loadMessages();
	}

	/**
	 * Sets keySeed and derives an 8-byte key from it. It then initializes a cipher in decrypt mode
	 * with that key and an all-zero IV, and fills messages from StringDecoder7 calls. Any
	 * throwable is rethrown unchanged through rethrow.
	 */
	private static void loadMessages() {
		try {
			keySeed = -7815424754541200456L;
			long key = keySeed ^ 0xc932b74101d809a2L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			// Splits key into 8 bytes, most significant first. Byte 0 is the top 8 bits, and byte
			// i is the value shifted left by 8*i, then right by 56; for example,
			// 0x0102030405060708 gives the bytes 01 through 08.
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, which matches the 8-byte
			// DES block.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int stageCount = 1;
			for (int stage = 0; stage < stageCount; stage++) {
				switch (stage) {
					case 0:
						messages[0] = StringDecoder7.D("", (byte) 114, 68);
						messages[1] = StringDecoder7.F("", (byte) 114, 70);
						messages[2] = StringDecoder7.B("", (byte) 114, 66);
						messages[3] = StringDecoder7.E("", (byte) 114, 69);
						messages[4] = StringDecoder7.F("", (byte) 114, 70);
						messages[5] = StringDecoder7.B("", (byte) 114, 66);
						messages[6] = StringDecoder7.D("", (byte) 114, 68);
						messages[7] = StringDecoder7.F("", (byte) 114, 70);
						messages[8] = StringDecoder7.D("", (byte) 114, 68);
						messages[9] = StringDecoder7.B("", (byte) 114, 66);
						messages[10] = StringDecoder7.B("", (byte) 114, 66);
						messages[11] = StringDecoder7.B("", (byte) 114, 66);
						messages[12] = StringDecoder7.C("", (byte) 114, 67);
						messages[13] = StringDecoder7.D("", (byte) 114, 68);
						messages[14] = StringDecoder7.A("", (byte) 114, 65);
						messages[15] = StringDecoder7.D("", (byte) 114, 68);
						messages[16] = StringDecoder7.F("", (byte) 114, 70);
						messages[17] = StringDecoder7.C("", (byte) 114, 67);
						messages[18] = StringDecoder7.A("", (byte) 114, 65);
						messages[19] = StringDecoder7.E("", (byte) 114, 69);
						messages[20] = StringDecoder7.B("", (byte) 114, 66);
						messages[21] = StringDecoder7.A("", (byte) 114, 65);
						messages[22] = StringDecoder7.D("", (byte) 114, 68);
						messages[23] = StringDecoder7.D("", (byte) 114, 68);
						messages[24] = StringDecoder7.F("", (byte) 114, 70);
						messages[25] = StringDecoder7.A("", (byte) 114, 65);
						messages[26] = StringDecoder7.B("", (byte) 114, 66);
						messages[27] = StringDecoder7.D("", (byte) 114, 68);
						messages[28] = StringDecoder7.E("", (byte) 114, 69);
						messages[29] = StringDecoder7.A("", (byte) 114, 65);
						messages[30] = StringDecoder7.B("", (byte) 114, 66);
						messages[31] = StringDecoder7.D("", (byte) 114, 68);
						messages[32] = StringDecoder7.D("", (byte) 114, 68);
						messages[33] = StringDecoder7.D("", (byte) 114, 68);
						messages[34] = StringDecoder7.C("", (byte) 114, 67);
						messages[35] = StringDecoder7.D("", (byte) 114, 68);
						messages[36] = StringDecoder7.F("", (byte) 114, 70);
						messages[37] = StringDecoder7.D("", (byte) 114, 68);
						messages[38] = StringDecoder7.F("", (byte) 114, 70);
						messages[39] = StringDecoder7.D("", (byte) 114, 68);
						messages[40] = StringDecoder7.B("", (byte) 114, 66);
						messages[41] = StringDecoder7.B("", (byte) 114, 66);
						messages[42] = StringDecoder7.D("", (byte) 114, 68);
						messages[43] = StringDecoder7.A("", (byte) 114, 65);
						break;
					case 1:
						messages[0] = StringDecoder7.A("", (byte) 114, 65);
						messages[1] = StringDecoder7.C("", (byte) 114, 67);
						messages[2] = StringDecoder7.C("", (byte) 114, 67);
						messages[3] = StringDecoder7.F("", (byte) 114, 70);
						messages[4] = StringDecoder7.D("", (byte) 114, 68);
						messages[5] = StringDecoder7.D("", (byte) 114, 68);
						messages[6] = StringDecoder7.B("", (byte) 114, 66);
						messages[7] = StringDecoder7.C("", (byte) 114, 67);
						messages[8] = StringDecoder7.B("", (byte) 114, 66);
						messages[9] = StringDecoder7.F("", (byte) 114, 70);
						messages[10] = StringDecoder7.D("", (byte) 114, 68);
						messages[11] = StringDecoder7.C("", (byte) 114, 67);
						messages[12] = StringDecoder7.C("", (byte) 114, 67);
						messages[13] = StringDecoder7.E("", (byte) 114, 69);
						messages[14] = StringDecoder7.F("", (byte) 114, 70);
						messages[15] = StringDecoder7.E("", (byte) 114, 69);
						messages[16] = StringDecoder7.C("", (byte) 114, 67);
						messages[17] = StringDecoder7.D("", (byte) 114, 68);
						messages[18] = StringDecoder7.D("", (byte) 114, 68);
						messages[19] = StringDecoder7.C("", (byte) 114, 67);
						messages[20] = StringDecoder7.D("", (byte) 114, 68);
						messages[21] = StringDecoder7.D("", (byte) 114, 68);
						messages[22] = StringDecoder7.D("", (byte) 114, 68);
						messages[23] = StringDecoder7.C("", (byte) 114, 67);
						messages[24] = StringDecoder7.D("", (byte) 114, 68);
						messages[25] = StringDecoder7.A("", (byte) 114, 65);
						messages[26] = StringDecoder7.C("", (byte) 114, 67);
						messages[27] = StringDecoder7.C("", (byte) 114, 67);
						messages[28] = StringDecoder7.E("", (byte) 114, 69);
						messages[29] = StringDecoder7.E("", (byte) 114, 69);
						messages[30] = StringDecoder7.E("", (byte) 114, 69);
						messages[31] = StringDecoder7.A("", (byte) 114, 65);
						messages[32] = StringDecoder7.D("", (byte) 114, 68);
						messages[33] = StringDecoder7.A("", (byte) 114, 65);
						messages[34] = StringDecoder7.A("", (byte) 114, 65);
						messages[35] = StringDecoder7.B("", (byte) 114, 66);
						messages[36] = StringDecoder7.C("", (byte) 114, 67);
						messages[37] = StringDecoder7.F("", (byte) 114, 70);
						messages[38] = StringDecoder7.A("", (byte) 114, 65);
						messages[39] = StringDecoder7.C("", (byte) 114, 67);
						messages[40] = StringDecoder7.B("", (byte) 114, 66);
						messages[41] = StringDecoder7.C("", (byte) 114, 67);
						messages[42] = StringDecoder7.F("", (byte) 114, 70);
						messages[43] = StringDecoder7.F("", (byte) 114, 70);
						break;
					case 2:
						messages[0] = StringDecoder7.B("", (byte) 114, 66);
						break;
					case 4:
						messages[0] = StringDecoder7.C("", (byte) 114, 67);
						break;
					default:
						break;
				}
			}
		} catch (Throwable error) {
			// rethrow throws the original throwable unchecked, so checked crypto exceptions leave
			// without being wrapped or declared.
			throw rethrow(error);
		}
	}

	/**
	 * Passes BaseCommand the texts from linkedString0 and linkedString1, two booleans that are
	 * true only when their constants are non-zero, and a String array of ctorArrayLength null
	 * elements.
	 */
	public PasswordChangeCommand(PluginStub plugin) {
		super(plugin, linkedString0(nameIndex & nameIndexMask, nameKey), linkedString1(labelIndex, labelKey ^ labelKeyMask),
				ctorFirstFlag != 0, ctorSecondFlag != 0, new String[ctorArrayLength]);
	}

	/**
	 * The checks run in a fixed order, and each one returns after sending its message: player
	 * sender, argument count, cancel form, a run already holding the flag, then the day count.
	 * Only a valid count that is repeated inside the confirmation window reaches the labeled run
	 * block.
	 */
	@Override
	protected void handle(MessageSender sender, String[] args) {
		// A Player2 sender gets CONSOLE_ONLY and nothing else happens.
		if (sender instanceof Player2) {
			Messages.send(sender, MessageKeys.CONSOLE_ONLY, new Object[playerDeniedArgCount]);
			return;
		}

		// Only the counts shortArgLength and longArgLength are accepted. Any other count gets the
		// usage line: prefix, lowercased command name, suffix.
		if (args.length != shortArgLength && args.length != longArgLength) {
			MessageKeys usageKey = MessageKeys.USAGE;
			Object[] usageArgs = new Object[usageArgCount];
			// Locale.ENGLISH keeps the lowercase form stable under locales with special case
			// rules, such as the Turkish dotted i.
			usageArgs[usageSlot] = linkedString2(PasswordChangeCommand.usagePrefixIndex & usagePrefixMask, usagePrefixKey)
					+ this.getName2().toLowerCase(Locale.ENGLISH)
					+ linkedString3(usageSuffixIndex, usageSuffixKey ^ PasswordChangeCommand.usageSuffixKeyMask);
			Messages.send(sender, usageKey, usageArgs);
			return;
		}

		// The cancel form needs exactly cancelArgLength arguments and matches its word ignoring
		// case, unlike the count-only word below, which uses equals.
		if (args.length == cancelArgLength && args[cancelArgSlot].equalsIgnoreCase(linkedString4(cancelWordIndex, cancelWordKey
				^ cancelWordKeyMask))) {
			// With the flag already false there is no run to cancel.
			if (!this.passwordChangeAllowed.get()) {
				Messages.send(sender, linkedString5(notRunningIndex, notRunningKey), new Object[notRunningArgCount]);
				return;
			}

			Messages.send(sender, linkedString6(cancelledIndex & cancelledIndexMask, cancelledKey), new Object[cancelledArgCount]);
			// Writing cancelledState into the flag is what stops a scan running in another call,
			// because that loop reads the flag before each row.
			this.passwordChangeAllowed.set(cancelledState != 0);
			return;
		}

		// A run in progress blocks any new day-count request before parsing, so bufferSizeA is
		// left untouched.
		if (this.passwordChangeAllowed.get()) {
			Messages.send(sender, linkedString7(busyPrefixIndex & busyPrefixMask, busyPrefixKey) + this
					.getName2()
					.toLowerCase(Locale.ENGLISH) + linkedString8(busySuffixIndex, busySuffixKey ^ busySuffixKeyMask),
					new Object[busyArgCount]);
			return;
		}

		// parseInteger gives null for text it cannot parse. Null, zero and negative values all
		// skip to the invalid-number message at the end of the method.
		Integer maxUses = ValueCodec.parseInteger(args[daysArgSlot]);
		if (maxUses != null && maxUses.intValue() > 0) {
			// Counts from 1 up to and including minimumDays are refused.
			if (maxUses.intValue() <= minimumDays) {
				Messages.send(sender, linkedString9(tooFewDaysIndex & tooFewDaysMask, tooFewDaysKey), new Object[tooFewDaysArgCount]);
				return;
			}

			long now = System.currentTimeMillis();
			// the first call only shows the warning; repeating the command in time starts the run
			if (now - this.bufferSizeA >= confirmWindowMillis) {
				Messages.send(sender, linkedString10(warningFirstIndex, warningFirstKey ^ warningFirstKeyMask),
						new Object[warningFirstArgCount]);
				Messages.send(sender, linkedString11(warningSecondIndex, warningSecondKey ^ warningSecondKeyMask),
						new Object[warningSecondArgCount]);
				Messages.send(sender, linkedString12(warningThirdIndex, warningThirdKey ^ warningThirdKeyMask),
						new Object[warningThirdArgCount]);
				// This line spells out the command to repeat: the lowercased name, then
				// args[warningDaysSlot] between the middle and suffix texts.
				Messages.send(sender, linkedString13(warningCommandPrefixIndex, warningCommandPrefixKey)
						+ this.getName2().toLowerCase(Locale.ENGLISH)
						+ linkedString14(warningCommandMiddleIndex, warningCommandMiddleKey ^ warningCommandMiddleKeyMask)
						+ args[warningDaysSlot]
						+ linkedString15(warningCommandSuffixIndex, warningCommandSuffixKey ^ warningCommandSuffixKeyMask),
						new Object[warningCommandArgCount]);
				Messages.send(sender, linkedString16(warningFifthIndex, warningFifthKey ^ warningFifthKeyMask),
						new Object[warningFifthArgCount]);
				Messages.send(sender, linkedString17(warningSixthIndex, warningSixthKey ^ warningSixthKeyMask),
						new Object[warningSixthArgCount]);
				// Recording the time here opens the window that the next call is compared against.
				this.bufferSizeA = now;
				return;
			}

			// Count-only needs exactly countOnlyArgLength arguments and a case-sensitive match
			// with the word from linkedString18. countOnly then holds countOnlyEnabled or
			// countOnlyDisabled and is only ever tested against zero.
			int countOnly = args.length == countOnlyArgLength && linkedString18(countOnlyWordIndex, countOnlyWordKey
					^ countOnlyWordKeyMask).equals(args[countOnlyArgSlot]) ? countOnlyEnabled : countOnlyDisabled;
			// The cast makes the first factor long, so the whole product is computed in long and
			// large day counts cannot overflow int. For 30 days the cutoff is now minus 30 ×
			// secondsPerDay × millisPerSecond, and every query binds this same value.
			long endCursor = System.currentTimeMillis() - (long) maxUses.intValue() * secondsPerDay * millisPerSecond;

			// every way out of this block releases the running flag again
			failed: {
				// Each label sets the flag value written on that exit. break alreadyRunning writes
				// stateAfterBusy, break stopped writes stateAfterAbort, and break failed writes
				// stateAfterFailure. A normal finish writes stateAfterSuccess, and any escaping
				// Throwable writes stateAfterError.
				alreadyRunning: {
					stopped: {
						try {
							try {
								// getAndSet claims the flag and returns its old value in one
								// atomic step. If two calls race past the earlier check, only one
								// of them sees false and runs.
								if (this.passwordChangeAllowed.getAndSet(runningState != 0)) {
									Messages.send(sender, linkedString19(alreadyRunningPrefixIndex, alreadyRunningPrefixKey
											^ alreadyRunningPrefixKeyMask) + this
											.getName2()
											.toLowerCase(Locale.ENGLISH) + linkedString20(alreadyRunningSuffixIndex,
													alreadyRunningSuffixKey), new Object[alreadyRunningArgCount]);
									// The losing call leaves through the alreadyRunning label,
									// which writes stateAfterBusy into the flag.
									break alreadyRunning;
								}

								// Created before any query; its formatDuration result feeds the
								// elapsed-time message at the end.
								CountdownTimer timer = new CountdownTimer();
								// Rows finished so far. It stays 0 when nothing matches, and in
								// count-only mode it takes the statement's result instead.
								long changed = 0L;

								if (countOnly != 0) {
									// The template gets the table name and the timestamp column
									// name twice, and the cutoff is bound as a parameter. The
									// value from execute must be an Integer, or the cast throws
									// into the Exception handler below.
									StorageProvider connectionFactory = this.plugin.getDatabaseManager().getStorage();
									String sql = linkedString21(countQueryIndex, countQueryKey);
									Object[] sqlArgs = new Object[countQueryArgCount];
									sqlArgs[countQueryTableSlot] = ArgumentHelper.TABLE.getString(new Object[countTableArgCount]);
									sqlArgs[countQueryColumnSlot] = AccountFlag.TIMESTAMP.getName();
									sqlArgs[countQuerySecondColumnSlot] = AccountFlag.TIMESTAMP.getName();
									String formattedSql = String.format(sql, sqlArgs);
									Object[] queryArgs = new Object[countQueryParamCount];
									queryArgs[countQueryCutoffSlot] = endCursor;
									changed = ((Integer) connectionFactory
											.execute(formattedSql, queryArgs)
											.getValue()).intValue();
								} else {
									AccountRepository userManager = this.plugin.getAccountRepository();
									StorageProvider connectionFactory = this.plugin.getDatabaseManager().getStorage();
									// The first query reads one number from totalColumn of its
									// first row, or 0 when there is no row. That number sizes
									// every percentage that follows.
									String sql = linkedString22(totalQueryIndex & totalQueryIndexMask, totalQueryKey);
									Object[] sqlArgs = new Object[totalQueryArgCount];
									sqlArgs[totalQueryTableSlot] = ArgumentHelper.TABLE.getString(new Object[totalTableArgCount]);
									sqlArgs[totalQueryIdSlot] = AccountFlag.ID.getName();
									sqlArgs[totalQueryTimeSlot] = AccountFlag.TIMESTAMP.getName();
									sqlArgs[totalQuerySecondTimeSlot] = AccountFlag.TIMESTAMP.getName();
									String formattedSql = String.format(sql, sqlArgs);
									Object[] queryArgs = new Object[totalQueryParamCount];
									queryArgs[totalQueryCutoffSlot] = endCursor;
									long totalToFind;
									// try-with-resources closes the QueryResult even if reading
									// the row throws.
									try (QueryResult queryResult = connectionFactory.query(formattedSql, queryArgs)) {
										ResultSet result = queryResult.result();
										totalToFind = result.next() ? result.getLong(totalColumn) : 0L;
									}

									// With a total of zero or less the scan is skipped and the
									// summary reports 0. A positive total also keeps the
									// percentage divisions below away from dividing by zero.
									if (totalToFind > 0L) {
										String startMessage = linkedString23(startIndex, startKey ^ startKeyMask);
										Object[] startArgs = new Object[startArgCount];
										startArgs[startDoneSlot] = DurationFormatter.formatNumber(changed);
										startArgs[startTotalSlot] = DurationFormatter.formatNumber(totalToFind);
										// changed is still 0 here, so the start line always shows
										// 0 done and a percentage of 0 times startPercentScale.
										startArgs[startPercentSlot] = DurationFormatter.formatDecimal((double) changed
												/ totalToFind * startPercentScale, startPercentDecimals)
												+ linkedString24(startSuffixIndex, PasswordChangeCommand.startSuffixKey);
										Messages.send(sender, startMessage, startArgs);

										StorageProvider selectFactory = this.plugin.getDatabaseManager().getStorage();
										String selectSql = linkedString25(selectQueryIndex, selectQueryKey);
										Object[] selectArgs = new Object[selectQueryArgCount];
										selectArgs[selectTableSlot] = ArgumentHelper.TABLE.getString(new Object[selectTableArgCount]);
										selectArgs[selectIdSlot] = AccountFlag.ID.getName();
										selectArgs[selectTimeSlot] = AccountFlag.TIMESTAMP.getName();
										selectArgs[selectSecondTimeSlot] = AccountFlag.TIMESTAMP.getName();
										String formattedSelectSql = String.format(selectSql, selectArgs);
										Object[] selectParams = new Object[selectParamCount];
										selectParams[selectCutoffSlot] = endCursor;
										scanned: {
											invalidAccount: {
												try (QueryResult queryResult = selectFactory.query(formattedSelectSql,
														selectParams)) {
													ResultSet result = queryResult.result();
													// The flag is read again before each row, so a
													// cancel from another call ends the scan after the
													// current row, and the summary still runs.
													while (this.passwordChangeAllowed.get() && result.next()) {
														AuthSession accountData = userManager.fromResultSet(result);
														// A row that cannot be read as a valid account
														// aborts the whole scan. break invalidAccount closes
														// the result, then break stopped skips the summary
														// and writes stateAfterAbort.
														if (accountData == null || !userManager.isValid(accountData)) {
															Messages.send(sender, MessageKeys.COMMAND_ERROR,
																	new Object[invalidAccountArgCount]);
															Messages.send(sender, MessageType.FAILURE);
															break invalidAccount;
														}

														String nick = accountData.getName();
														// With AFFIX_NAMES enabled, the name used for the
														// log, the player lookup and the event comes from
														// fitWithAffix applied to the nick and hash.
														String name = MessageKey2.AFFIX_NAMES.isEnabled()
																? AuthSettings.fitWithAffix(nick, accountData.getHash())
																: nick;
														Logger.logInfo(linkedString26(logPrefixIndex, logPrefixKey
																^ logPrefixKeyMask) + name + linkedString27(logSuffixIndex,
																		logSuffixKey ^ logSuffixKeyMask), new Object[logArgCount]);
														// The player is looked up by that name. When
														// getPlayer returns null, the UUID stored with the
														// account is used instead.
														Player2 player = this.plugin.getAccountManager().getPlayer(name);
														UUID uuid = player != null
																? player.getUniqueId()
																: accountData.getUniqueId();
														try {
															PluginStub eventPlugin = this.plugin;
															EventEnum event = EventEnum.PASSWORD_UPDATE_EVENT;
															Object[] eventArgs = new Object[eventArgCount];
															eventArgs[eventPlayerSlot] = player;
															eventArgs[eventUuidSlot] = uuid;
															eventArgs[eventNameSlot] = name;
															// The event carries a null password slot, and
															// BY_ADMIN marks the source.
															eventArgs[eventPasswordSlot] = null;
															eventArgs[eventSourceSlot] = UpdatePasswordSource.BY_ADMIN;
															eventPlugin.callEvent(event, eventArgs);
														} catch (Throwable eventError) {
															if (player != null) {
																player.sendMessage2(Messages.format(MessageKeys.ACCOUNT_UPDATED,
																		player, new Object[failedNoticeArgCount]));
															}
															// processed counts this row without changing
															// changed. For example, changed 99 gives 100, which
															// sends a line when failedProgressInterval divides
															// 100.
															long processed = changed + 1L;
															if (processed % failedProgressInterval == 0L) {
																String progressMessage = linkedString28(failedProgressIndex
																		& failedProgressMask, failedProgressKey);
																Object[] progressArgs = new Object[failedProgressArgCount];
																progressArgs[failedProgressDoneSlot] = DurationFormatter
																		.formatNumber(processed);
																progressArgs[failedProgressTotalSlot] = DurationFormatter
																		.formatNumber(totalToFind);
																progressArgs[failedProgressPercentSlot] = DurationFormatter
																		.formatDecimal((double) processed / totalToFind
																				* failedPercentScale, failedPercentDecimals)
																		+ linkedString29(failedProgressSuffixIndex,
																				failedProgressSuffixKey ^ failedProgressSuffixKeyMask);
																Messages.send(sender, progressMessage, progressArgs);
															}
															throw eventError;
														}

														// Sent only after the event returned normally, and
														// only to a player who was found.
														if (player != null) {
															player.sendMessage2(Messages.format(MessageKeys.ACCOUNT_UPDATED,
																	player, new Object[noticeArgCount]));
														}
														// changed counts only rows whose event returned
														// normally.
														changed += 1L;
														// With 250 of 1000 rows done, the ratio is 0.25
														// before it is scaled by progressPercentScale and
														// formatted to progressPercentDecimals places.
														if (changed % progressInterval == 0L) {
															String progressMessage = linkedString30(progressIndex, progressKey);
															Object[] progressArgs = new Object[progressArgCount];
															progressArgs[progressDoneSlot] = DurationFormatter.formatNumber(changed);
															progressArgs[progressTotalSlot] = DurationFormatter.formatNumber(totalToFind);
															progressArgs[progressPercentSlot] = DurationFormatter
																	.formatDecimal((double) changed / totalToFind
																			* progressPercentScale, progressPercentDecimals)
																	+ linkedString31(progressSuffixIndex, progressSuffixKey
																			^ progressSuffixKeyMask);
															Messages.send(sender, progressMessage, progressArgs);
														}
													}
												}
												// Reached when the loop ends because rows ran out or
												// the flag was cleared; jumps straight to the
												// summary.
												break scanned;
											}
											break stopped;
										}
									}
								}

								// The summary shows the count, then the plural text only when
								// changed is above 1, so 0 and 1 both take the singular text.
								Messages.send(sender, linkedString32(doneCountPrefixIndex & doneCountPrefixMask,
										doneCountPrefixKey) + changed + linkedString33(doneCountMiddleIndex, doneCountMiddleKey)
										+ (changed > 1L ? linkedString34(pluralIndex & pluralMask, pluralKey)
												: linkedString35(singularIndex, singularKey ^ singularKeyMask))
										+ linkedString36(doneCountSuffixIndex, doneCountSuffixKey ^ doneCountSuffixKeyMask),
										new Object[doneCountArgCount]);
								Messages.send(sender, linkedString37(doneNoticeIndex & doneNoticeMask, doneNoticeKey),
										new Object[doneNoticeArgCount]);
								// Reports the time measured by the timer created before the
								// queries, formatted in seconds with elapsedPrecision.
								Messages.send(sender, linkedString38(elapsedPrefixIndex, elapsedPrefixKey)
										+ timer.formatDuration(TimeUnit.SECONDS, elapsedPrecision)
										+ linkedString39(elapsedSuffixIndex, elapsedSuffixKey ^ elapsedSuffixKeyMask),
										new Object[elapsedArgCount]);
							} catch (Exception lookupError) {
								String message = linkedString40(errorLogIndex, errorLogKey);
								Object[] logArgs = new Object[errorLogArgCount];
								logArgs[errorLogDaysSlot] = maxUses;
								logArgs[errorLogModeSlot] = countOnly != 0
										? linkedString41(countModeIndex & countModeMask, countModeKey)
										: linkedString42(runModeIndex, runModeKey);
								Logger.logError(message, lookupError, logArgs);
								Messages.send(sender, MessageKeys.COMMAND_ERROR, new Object[errorArgCount]);
								Messages.send(sender, MessageType.FAILURE);
								break failed;
							}
						} catch (Throwable error) {
							this.passwordChangeAllowed.set(stateAfterError != 0);
							throw error;
						}
						// Normal finish in both modes, including a scan stopped early by cancel.
						this.passwordChangeAllowed.set(stateAfterSuccess != 0);
						return;
					}
					this.passwordChangeAllowed.set(stateAfterAbort != 0);
					return;
				}
				this.passwordChangeAllowed.set(stateAfterBusy != 0);
				return;
			}
			this.passwordChangeAllowed.set(stateAfterFailure != 0);
			return;
		}

		// Reached only when the day count was null, zero or negative. The raw argument at
		// invalidNumberArgSlot is appended to the message.
		Messages.send(sender, linkedString43(invalidNumberIndex, invalidNumberKey ^ invalidNumberKeyMask) + args[invalidNumberArgSlot],
				new Object[invalidNumberArgCount]);
	}

	/**
	 * Bootstrap for the linked call sites. It finds a static method of this class by a name built
	 * from a one-byte array and a descriptor from KeyStrings.unscramble, then adapts it with
	 * asType to the requested type and wraps it in a MutableCallSite. The name argument is used
	 * only in the error text.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup
					.findStatic(PasswordChangeCommand.class, new String(new byte[] {
							97
					}, StandardCharsets.UTF_8), MethodType
							.fromMethodDescriptorString(KeyStrings
									.unscramble("", (byte) 55, 68), PasswordChangeCommand.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			// Lookup or adaptation failures become a RuntimeException whose text includes the
			// requested name and type.
			throw new RuntimeException(StringDecoder7.A("",
					(byte) 55, 65) + name + StringDecoder7.C("",
							(byte) 55, 67) + type.toString(), e);
		}
	}

	// looked up by its name from the bootstrap method
	private static String a(int index, long key) throws InvalidAlgorithmParameterException,
			InvalidKeyException,
			InvalidKeySpecException,
			BadPaddingException,
			IllegalBlockSizeException {
		// The key argument is XORed with 0x18 and with the same constant loadMessages uses, then
		// split into 8 bytes the same way as there.
		long derivedKey = key ^ 0x18L ^ 0xc932b74101d809a2L;
		// Decryption happens once per index, and later calls return the cached text whatever key
		// they pass, so each index must always be requested with the same key.
		if (decryptedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 27, 68));
			}

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (derivedKey >>> 56);

			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
			}

			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			// messages[index] is Base64 text that is decoded, decrypted with doFinal and read as
			// UTF-8. If doFinal throws, the declared exception propagates and the entry stays
			// null, so a later call tries again.
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(messages[index])),
					StandardCharsets.UTF_8);
		}

		return decryptedCache[index];
	}

	/**
	 * Generic sneaky throw: the cast to T is erased, so any Throwable, checked or not, leaves
	 * unwrapped. The RuntimeException return type only lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Uses cell 0. On first use it links a call site of type (int, long) to String through
	 * bootstrapHandle and keeps it, or keeps the LinkageError so every later call rethrows that
	 * error. Its result is the constructor's first text.
	 */
	private static String linkedString0(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(0, null, error);
			}
		}

		try {
			// invokeExact needs exactly the (int, long) to String signature, which the String cast
			// and the primitive arguments supply. Throwables from the target leave unchanged
			// through pass.
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Keeps in cell 1 the handle to this class's static method with the bootstrap signature.
	 * Reflective failures are turned into LinkageErrors by failure and kept, so they recur on
	 * every call.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if (cache == null) {
			try {
				cache = CallSiteCache
						.keep(1, MethodHandles.lookup()
								.findStatic(PasswordChangeCommand.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(1, null, error);
			}
		}

		return (MethodHandle) cache.get();
	}

	/**
	 * The (Lookup, String, MethodType) to Object type that bootstrap declares.
	 */
	private static MethodType bootstrapType() {
		Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * The type every linkedString call site must have; site compares the linked target against it.
	 */
	private static MethodType stringSiteType() {
		Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Uses cell 2, because cell 1 belongs to bootstrapHandle; the linking is the same as in
	 * linkedString0. Its result is the constructor's second text.
	 */
	private static String linkedString1(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 3; gives the text placed before the lowercased command name in the usage line.
	 */
	private static String linkedString2(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 4; gives the text after the command name in the usage line.
	 */
	private static String linkedString3(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(4);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 5; gives the word that the cancel argument is compared with, ignoring case.
	 */
	private static String linkedString4(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(5);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(5, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 6; gives the message sent when cancel finds no run holding the flag.
	 */
	private static String linkedString5(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(6);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(6, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 7; gives the message confirming that the flag was cleared.
	 */
	private static String linkedString6(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(7);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(7, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 8; gives the text before the command name when a run already holds the flag.
	 */
	private static String linkedString7(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(8);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(8, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 9; gives the text after the command name in that busy line.
	 */
	private static String linkedString8(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(9);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(9, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 10; gives the message for a day count at or below minimumDays.
	 */
	private static String linkedString9(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(10);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(10, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 11; gives the first line of the confirmation warning.
	 */
	private static String linkedString10(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(11);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(11, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 12; gives the second warning line.
	 */
	private static String linkedString11(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(12);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(12, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 13; gives the third warning line.
	 */
	private static String linkedString12(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(13);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(13, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 14; gives the start of the warning line that spells out the command to repeat.
	 */
	private static String linkedString13(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(14);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(14, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 15; gives the text between the command name and the repeated day argument.
	 */
	private static String linkedString14(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(15);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(15, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 16; gives the text after the day argument in that line.
	 */
	private static String linkedString15(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(16);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(16, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 17; gives the fifth warning line.
	 */
	private static String linkedString16(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(17);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(17, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 18; gives the sixth and last warning line.
	 */
	private static String linkedString17(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(18);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(18, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 19; gives the word that selects count-only mode, matched case-sensitively.
	 */
	private static String linkedString18(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(19);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(19, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 20; gives the text before the command name when getAndSet finds the flag already set.
	 */
	private static String linkedString19(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(20);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(20, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 21; gives the text after the command name in that line.
	 */
	private static String linkedString20(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(21);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(21, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 22; gives the count-only SQL template, formatted with the table name and the timestamp
	 * column twice.
	 */
	private static String linkedString21(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(22);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(22, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 23; gives the SQL template for the total, formatted with the table, the id column and
	 * the timestamp column twice.
	 */
	private static String linkedString22(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(23);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(23, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 24; gives the start message that receives the done, total and percent arguments.
	 */
	private static String linkedString23(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(24);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(24, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 25; gives the text appended after the formatted start percentage.
	 */
	private static String linkedString24(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(25);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(25, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 26; gives the SQL template for the row scan, formatted with the same four values as the
	 * total query.
	 */
	private static String linkedString25(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(26);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(26, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 27; gives the log text before each account name.
	 */
	private static String linkedString26(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(27);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(27, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 28; gives the log text after the account name.
	 */
	private static String linkedString27(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(28);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(28, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 29; gives the progress message sent when an event throws on an interval row.
	 */
	private static String linkedString28(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(29);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(29, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 30; gives the text after that message's percentage.
	 */
	private static String linkedString29(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(30);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(30, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 31; gives the regular progress message sent after successful interval rows.
	 */
	private static String linkedString30(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(31);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(31, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 32; gives the text after the regular progress percentage.
	 */
	private static String linkedString31(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(32);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(32, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 33; gives the summary text before the count.
	 */
	private static String linkedString32(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(33);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(33, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 34; gives the summary text right after the count.
	 */
	private static String linkedString33(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(34);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(34, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 35; gives the text chosen when changed is above 1.
	 */
	private static String linkedString34(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(35);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(35, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 36; gives the text chosen when changed is 0 or 1.
	 */
	private static String linkedString35(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(36);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(36, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 37; gives the closing text of the summary line.
	 */
	private static String linkedString36(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(37);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(37, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 38; gives the notice sent right after the summary.
	 */
	private static String linkedString37(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(38);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(38, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 39; gives the text before the elapsed duration.
	 */
	private static String linkedString38(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(39);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(39, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 40; gives the text after the elapsed duration.
	 */
	private static String linkedString39(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(40);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(40, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 41; gives the error-log message, which receives the day count and the mode text as
	 * arguments.
	 */
	private static String linkedString40(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(41);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(41, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 42; gives the mode text logged when the failed run was count-only.
	 */
	private static String linkedString41(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(42);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(42, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 43; gives the mode text logged for a full run.
	 */
	private static String linkedString42(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(43);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(43, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 44, the last of the 45 cells; gives the text placed before the raw argument in the
	 * invalid-number message.
	 */
	private static String linkedString43(int value, long token) {
		CallSiteCache cache = CallSiteCache.cells.get(44);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(),
						MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(44, null, error);
			}
		}

		try {
			return (String) ((CallSite) cache.get())
					.getTarget()
					.invokeExact(value, token);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * One slot per lazily linked value: cell 1 holds the bootstrap handle, and cells 0 and 2 to 44
	 * hold the linkedString call sites. An entry holds either a value or the LinkageError from
	 * linking, and keep never replaces a stored entry.
	 */
	private static final class CallSiteCache {
		/**
		 * Size 45 covers cells 0 to 44; another helper would need its own cell and a larger array.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(45);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty cell, and the cell is read again afterwards, so
		 * threads linking at the same time all use the first stored entry.
		 */
		static CallSiteCache keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteCache(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the stored LinkageError on every call, the way a failed invokedynamic link
		 * keeps failing.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
		 * type equals arguments[2]. Errors pass unchanged, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) made).getTarget()
						.type()
						.equals(arguments[2])) {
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

		/**
		 * Accepts only a bootstrap with at least two parameters whose first is a Lookup. It passes
		 * the bootstrap's result through an identity handle for the class in arguments[2], which
		 * casts it to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type()
						.parameterCount() >= 2 && bootstrap.type()
								.parameterType(0) == MethodHandles.Lookup.class) {
					return MethodHandles.identity((Class) arguments[2])
							.invoke(bootstrap.invokeWithArguments(arguments));
				} else {
					throw new BootstrapMethodError();
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective exception to the matching LinkageError. An existing LinkageError cause
		 * is returned as is; IllegalAccessException, NoSuchMethodException and
		 * NoSuchFieldException map to their Error forms, and anything else becomes
		 * IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			} else {
				LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
				if (cause instanceof IllegalAccessException) {
					error = new IllegalAccessError(cause.getMessage());
				}

				if (cause instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(cause.getMessage());
				}

				if (cause instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(cause.getMessage());
				}

				// Attaches the inner cause when there is one, otherwise the reflective exception
				// itself.
				error.initCause(cause.getCause() == null ? cause : cause.getCause());
				return (LinkageError) error;
			}
		}

		/**
		 * The same sneaky throw as rethrow; the helpers use it to pass their targets' throwables
		 * out unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
