package com.prisarel.login.tasks;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ConfigOption;
import com.prisarel.login.NamedSource;
import com.prisarel.login.TargetServer;
import com.prisarel.login.PluginContext;
import com.prisarel.login.PluginSettings;
import com.prisarel.login.ProtectionRule;
import com.prisarel.login.ScheduledTask;
import com.prisarel.login.LocaleMessageSender;
import com.prisarel.login.SessionCache;
import com.prisarel.login.CommandHandler;
import com.prisarel.login.ActionContext;
import com.prisarel.login.TimingStats;
import com.prisarel.login.ActionHandler;
import com.prisarel.login.LoginSession;
import com.prisarel.login.BypassPermission;
import com.prisarel.login.ChatChannelKeys;
import com.prisarel.login.Messages;
import com.prisarel.login.AuthState;
import com.prisarel.login.Logger3;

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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Drives the periodic login queue: each queued TargetServer is rate-limited by its own Cycle,
 * checked for presence and permission, given session-login and notify/command handling while
 * waiting, then kicked on timeout or shown a countdown. Queue state is static, so every instance
 * and every call shares one queue.
 */
public class LoginMainQueueTask implements Runnable {

    /**
     * Concurrent key set of servers waiting to be processed; enqueue refuses duplicates and
     * dequeue removes entries, both while run() may be iterating it.
     */
    private static final Set<TargetServer> queuedTasks;
    /**
     * Per-server rate limiter, created lazily in run() by computeIfAbsent and removed together
     * with the queue entry, so a server that re-enters the queue starts with a fresh Cycle.
     */
    private static final Map<TargetServer, Cycle> cycleByTask;

    /**
     * Plugin context used by run() for the running flag, session cache, login session and
     * handlers.
     */
    private final PluginContext context;

    /**
     * Holds the single scheduled run; scheduleTask only schedules while this is null.
     */
    private static ScheduledTask scheduledFuture;

    /**
     * Compared with the STAGE value of the action context; session login is only tried when the
     * two are equal.
     */
    private static int expectedStage = Integer.reverse(-1610612736);

    private static int shiftB = Integer.reverse(0);

    private static final int defaultCapacity;
    private static final int defaultTimeout;

    /**
     * Set by initStrings and used there to derive the key for the string table.
     */
    private static long cipherKey;

    /**
     * Encrypted, Base64-encoded entries filled by initStrings and decrypted on demand by a(index,
     * key).
     */
    private static String[] encryptedStrings;

    /**
     * Per-index cache of decrypted strings; a slot stays null until the first decode of that
     * index.
     */
    private static String[] decryptedCache;

    private static int argArraySize;

    private static int scheduleDaemon;

    private static int magicThreshold;

    private static int positiveCode;

    private static int zeroCode;

    private static int emptyArgCount;

    private static int zeroIndex;

    private static int emptyObjArgCount;

    private static int splitLength;

    private static int stringKeyA;

    private static int maskF;

    private static long stringSeedA;

    private static int paddingSeed;

    private static int typeIndexN;

    private static int maskBitsA;

    private static long seedTwo;

    private static int segmentKeyB;

    private static int maskI;

    private static long segmentSeedA;

    private static int maskE;

    private static int segmentKeyA;

    private static int splitIndexFalse;

    private static long seedThree;

    private static int stringMaskD;

    private static int splitIndexTrue;

    private static long seedEight;

    private static long seedNine;

    private static int stringKeyC;

    private static int indexZero;

    private static long seedFive;

    private static int keyE;

    private static int stringCapacity;

    private static long seedFourteen;

    private static long seedTwelve;

    private static int maskH;

    private static int maskG;

    private static long seedSix;

    private static int seedSixteen;

    private static int indexOne;

    private static long seedSeven;

    private static int encryptedCount;

    private static int stringArrayLength;

    private static int defaultPeriod;

    private static int decodeOffset;

    private static long seedThirteen;

    private static long seedEleven;

    private static long seedTen;

    private static long seedFour;

    private static int errorAlt;

    /**
     * Repeat interval in milliseconds handed to the scheduler in scheduleTask.
     */
    private static long period;

    /**
     * Delay in milliseconds before the first scheduled run.
     */
    private static long initialDelay;

    /**
     * Sizes the empty argument array passed to the logger when one server's processing fails.
     */
    private static int maxErrors;

    private static long seedFifteen;

    private static long stringKeyB;

    static {
        // Each static value is produced by reversing or rotating a literal; they serve as table
        // indexes, keys, array sizes and message selectors further down.
        stringKeyB = Long.reverse(-9004875697148525663L);
        keyE = Integer.reverse(Integer.MIN_VALUE);
        seedEight = Long.reverse(-7707839004465822815L);
        seedFifteen = Long.reverse(1585267068834414592L);
        seedSixteen = Integer.reverse(1073741824);
        seedFive = Long.reverse(-9004875697148525663L);
        indexZero = Integer.reverse(0);
        stringKeyC = Integer.reverse(-1073741824);
        seedNine = Long.reverse(-9004875697148525663L);
        maskBitsA = Integer.reverse(536870912);
        typeIndexN = Integer.reverse(-1);
        stringSeedA = Long.reverse(-9004875697148525663L);
        paddingSeed = 40960 >>> 109 | 40960 << -109;
        seedSix = Long.reverse(-7707839004465822815L);
        seedSeven = Long.reverse(1585267068834414592L);
        stringKeyA = 12582912 >>> 53 | 12582912 << -53;
        maskF = -1 >>> 195 | -1 << -195;
        seedFourteen = Long.reverse(-9004875697148525663L);
        indexOne = Integer.reverse(0);
        maskH = (3670016 >>> 51 | 3670016 << -51) & ~0;
        maskG = Integer.reverse(-1);
        seedTwelve = Long.reverse(-9004875697148525663L);
        splitLength = (0 >>> 38 | 0 << -38) & ~0;
        emptyObjArgCount = 0 >>> 244 | 0 << ~244 + 1;
        magicThreshold = 134217728 >>> 187 | 134217728 << ~187 + 1;
        positiveCode = (128 >>> 39 | 128 << ~39 + 1) & ~0;
        zeroCode = Integer.reverse(0);
        argArraySize = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        emptyArgCount = Integer.reverse(0);
        stringMaskD = Integer.reverse(268435456);
        seedThree = Long.reverse(-9004875697148525663L);
        splitIndexTrue = (8388608 >>> 87 | 8388608 << ~87 + 1) & ~0;
        splitIndexFalse = Integer.reverse(0);
        segmentKeyA = 1152 >>> 39 | 1152 << ~39 + 1;
        maskE = Integer.reverse(-1);
        segmentSeedA = Long.reverse(-9004875697148525663L);
        segmentKeyB = Integer.reverse(1342177280);
        maskI = Integer.reverse(-1);
        seedTwo = Long.reverse(-9004875697148525663L);
        decodeOffset = (45056 >>> 108 | 45056 << -108) & ~0;
        seedFour = Long.reverse(-7707839004465822815L);
        seedTen = Long.reverse(1585267068834414592L);
        maxErrors = Integer.reverse(0);
        scheduleDaemon = Integer.reverse(Integer.MIN_VALUE);
        initialDelay = Long.reverse(6845471433603153920L);
        period = Long.reverse(6845471433603153920L);
        errorAlt = (384 >>> 69 | 384 << ~69 + 1) & ~0;
        seedEleven = Long.reverse(-7707839004465822815L);
        seedThirteen = Long.reverse(1585267068834414592L);
        stringArrayLength = 104 >>> 35 | 104 << -35;
        encryptedCount = Integer.reverse(-1342177280);
        stringCapacity = Integer.reverse(536870912);
        defaultPeriod = 1048576000 >>> 214 | 1048576000 << -214;
        // Both string tables must be allocated before initStrings runs, because initStrings writes
        // into encryptedStrings by index and a() reads decryptedCache.
        decryptedCache = new String[stringArrayLength];
        encryptedStrings = new String[encryptedCount];
        // Must run after the arrays above exist; any failure inside it is rethrown unchanged and
        // aborts class initialization.
        initStrings();
        defaultCapacity = stringCapacity;
        defaultTimeout = defaultPeriod;
        // The queue and cycle map are created last, so nothing in this initializer may touch them.
        queuedTasks = ConcurrentHashMap.newKeySet();
        cycleByTask = new ConcurrentHashMap<>();
    }

    /**
     * Stores the context that every later run() reads; the queue itself is static, not per
     * instance.
     */
    public LoginMainQueueTask(PluginContext context) {
        this.context = context;
    }

    /**
     * Counts entries currently queued, including ones a concurrent run() is about to remove.
     */
    public static int queueSize() {
        return queuedTasks.size();
    }

    public static boolean isQueued(TargetServer targetServer) {
        return queuedTasks.contains(targetServer);
    }

    /**
     * Removes the server from both the queue and the cycle map, so a later enqueue resets its rate
     * limiting.
     */
    public static void dequeue(TargetServer targetServer) {
        queuedTasks.remove(targetServer);
        cycleByTask.remove(targetServer);
    }

    /**
     * Schedules one repeating run on the first call; once scheduledFuture is set, later calls
     * change nothing. The int scheduleDaemon is turned into the scheduler flag by testing it
     * against zero.
     */
    public static void scheduleTask(PluginContext login) {
        if (scheduledFuture == null) {
            scheduledFuture = login.getScheduler(scheduleDaemon != 0).schedule(new LoginMainQueueTask(login),
                    initialDelay,
                    period, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Set.add returns false for a server already present, which is turned into an
     * IllegalStateException with a decoded message instead of a silent duplicate.
     */
    public static void enqueue(TargetServer targetServer) {
        if(!queuedTasks.add(targetServer)) {
            throw new IllegalStateException(decodeSite12(errorAlt, seedEleven ^ seedThirteen));
        }
    }

    @Override
    public void run() {
        // Skips the whole pass while the plugin is not running, leaving the queue intact for a
        // later tick.
        if(!context.isRunning()) {
            return;
        }
        if(queuedTasks.isEmpty()) {
            return;
        }
        // Start time in nanoseconds, recorded against the login queue source after every server
        // has been handled.
        long begin = System.nanoTime();
        SessionCache identityCache = context.getSessionCache();
        // The concurrent key set's iterator is weakly consistent, so dequeue calls inside this
        // loop do not throw ConcurrentModificationException.
        for (TargetServer targetServer : queuedTasks) {
            try {
                // Rate limiting comes first, so a server over its per-window budget is skipped
                // without even checking whether it is online.
                if (!cycleByTask.computeIfAbsent(targetServer, s -> new Cycle()).canRun()) {
                    continue;
                }
                // Offline servers and servers without a cached action context leave the queue
                // here, before any lock is taken.
                if(!targetServer.isOnline()) {
                    dequeue(targetServer);
                    continue;
                }
                ActionContext actionContext = identityCache.getContext(targetServer);
                if (actionContext == null) {
                    dequeue(targetServer);
                    continue;
                }
                // All reads and updates of this context happen under its lock, so another thread
                // using the same lock cannot see a half-updated state.
                synchronized (actionContext.lock) {
                    BypassPermission permission = actionContext.getPermission();
                    // A permission at or above BYPASSED stays queued only when it is exactly
                    // BYPASSED and the name handler's source is an active ProtectionRule; any
                    // other combination dequeues the server.
                    if (permission.isAtLeast(BypassPermission.BYPASSED)) {
                        ActionHandler nameHandler = (ActionHandler) actionContext.getHandler(ChatChannelKeys.HANDLER);
                        if (permission != BypassPermission.BYPASSED
                                || nameHandler == null
                                || !(nameHandler.getSource() instanceof ProtectionRule)
                                || !((ProtectionRule) nameHandler.getSource()).isActive()) {
                            dequeue(targetServer);
                            continue;
                        }
                    }
                    // The auth state and the authenticated flag are read after update(), so the
                    // checks below act on the refreshed context rather than the previous tick's.
                    actionContext.update();
                    AuthState state = actionContext.getAuthState();
                    boolean authenticated = state.isAuthenticated();
                    // The session-login attempt and the notify/command steps only apply while the
                    // permission is at most WAITING.
                    if (permission.isAtMost(BypassPermission.WAITING)) {
                        int flags = actionContext.getInt(ChatChannelKeys.STAGE);
                        // Session login needs all of: the context flag for login sessions, a state
                        // that is not bypassed, the STAGE value equal to expectedStage, the
                        // sessionLogin setting enabled and no SESSION_CHECKED flag on the context.
                        if (context.isLoginSessionEnabled() && !state.isBypassed() && flags == expectedStage
                                && PluginSettings.sessionLogin.isEnabled()
                                && !actionContext.hasFlag(ChatChannelKeys.SESSION_CHECKED)) {
                            LoginSession loginSession = (LoginSession) context.getLoginSession();
                            String username = loginSession.getUsername(targetServer);
                            // Only when canLogin accepts the username is a message sent; a
                            // registered context gets one decoded template and an unregistered one
                            // the other, each with the username inserted twice and one entry of
                            // the configured messages.
                            if (loginSession.canLogin(actionContext, username)) {
                                actionContext.getSender().send(
                                        actionContext.isRegistered()
                                                ? decodeSite0(shiftB, stringKeyB) + username + decodeSite1(LoginMainQueueTask.keyE, seedEight ^ seedFifteen) + username + decodeSite2(seedSixteen, seedFive) +
                                                PluginSettings.config.getMessages().values()[indexZero] + decodeSite3(stringKeyC, seedNine)
                                                :
                                                decodeSite4(maskBitsA & typeIndexN, stringSeedA) + username + decodeSite5(paddingSeed, seedSix ^ seedSeven) + username + decodeSite6(LoginMainQueueTask.stringKeyA & maskF, seedFourteen) +
                                                        PluginSettings.config.getMessages().values()[indexOne] + decodeSite7(maskH & maskG, seedTwelve));
                            }
                        }
                        // Before PROCESSING, each of the two context values is only acted on when
                        // it is exactly Boolean.TRUE; null or FALSE skips that step.
                        if (permission.isBefore(BypassPermission.PROCESSING)) {
                            if (Boolean.TRUE.equals(actionContext.getValue(ChatChannelKeys.NOTIFY_LOGIN))) {
                                context.getHandlers().getLoginHandler()
                                        .handle(targetServer,
                                                actionContext,
                                                authenticated);
                            }
                            if (Boolean.TRUE.equals(actionContext.getValue(ChatChannelKeys.RUN_COMMANDS))) {
                                // Commands run with an empty argument array whose length comes
                                // from splitLength.
                                CommandHandler.INSTANCE.execute(targetServer,
                                        actionContext,
                                        new String[splitLength]);
                            }
                        }
                    }
                    // A null remaining time means no timeout applies, so neither the kick nor the
                    // countdown runs.
                    Integer remaining = actionContext.getRemaining();
                    if (remaining != null) {
                        // At zero or below the server is kicked with the authenticated or
                        // unauthenticated timeout message, then dequeued, and the loop moves on
                        // without showing a timer.
                        if (remaining <= 0) {
                            targetServer.kick(
                                    LocaleMessageSender.format((authenticated
                                            ? Messages.TIMEOUT_AUTHENTICATED
                                            : Messages.TIMEOUT_UNAUTHENTICATED), targetServer, new Object[emptyObjArgCount]));
                            dequeue(targetServer);
                            continue;
                        }
                        // The countdown is shown only when both timer options are enabled and the
                        // context asks for the remaining time.
                        if (ConfigOption.SHOW_TIMER.isEnabled() &&
                                ConfigOption.SHOW_TIMER_BAR.isEnabled() &&
                                actionContext.getBoolean(ChatChannelKeys.SHOW_REMAINING)) {
                            // greaterOne becomes zero only when remaining equals magicThreshold;
                            // that zero picks the singular message and detail, any other value the
                            // plural ones.
                            int greaterOne = remaining != magicThreshold ? positiveCode : zeroCode;
                            Messages messageType = (greaterOne == 0 ? Messages.TIME_LEFT_SINGULAR : Messages.TIME_LEFT_PLURAL);
                            // The argument array is created at argArraySize and the remaining time
                            // stored at zeroIndex for the format call.
                            Object[] args = new Object[argArraySize];
                            args[zeroIndex] = remaining;
                            String msgContent = LocaleMessageSender.format(messageType, targetServer, args);
                            String optionalDetails = LocaleMessageSender.format((greaterOne == 0 ? Messages.TIME_LEFT_DETAIL_SINGULAR : Messages.TIME_LEFT_DETAIL_PLURAL), targetServer, new Object[emptyArgCount]);
                            // An empty detail string leaves the message untouched; otherwise the
                            // detail is split by a decoded separator and one piece, chosen by the
                            // authenticated flag, replaces the detail wrapped in two decoded
                            // markers inside the message.
                            if (!optionalDetails.isEmpty()) {
                                String watermarkContent = optionalDetails.split(decodeSite8(stringMaskD, seedThree))[authenticated ? splitIndexTrue : splitIndexFalse];
                                msgContent = msgContent.replace(decodeSite9(segmentKeyA & maskE, segmentSeedA) + optionalDetails + decodeSite10(segmentKeyB & maskI, seedTwo), watermarkContent);
                            }
                            targetServer.sendStatus(msgContent);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception for one server is logged with its name and the loop continues with
                // the next server, so one failure does not stop the whole pass.
                Logger3.error(decodeSite11(decodeOffset, seedFour ^ seedTen) + targetServer.getName(), e, new Object[maxErrors]);
            }
        }
        // Records the elapsed time of this pass, measured from begin, under the login queue
        // source.
        TimingStats.record(NamedSource.LOGIN_QUEUE, begin);
    }

    // Limits how often a queued player is processed.
    private static class Cycle {
        /**
         * Window budget: a window opens on a call at least MILLIS_PER_CYCLE after the last
         * opening, and counts that call as the first of MAX_CYCLE_PER_USER.
         */
        private static final int MAX_CYCLE_PER_USER = 4;
        private static final long MILLIS_PER_CYCLE = 400L;

        /**
         * Start of the current window in epoch milliseconds; zero until the first call, which
         * therefore always opens a window.
         */
        private long lastMilli;
        private int cycles;

        /**
         * Trace with a fresh Cycle and calls 10 ms apart: call 1 opens a window and sets cycles to
         * 1; calls 2 to 4 see cycles 1, 2, 3, below 4, and pass; call 5 sees 4 and is refused.
         * Calls keep being refused until 400 ms after call 1, when a new window opens.
         */
        private boolean canRun() {
            long mill = System.currentTimeMillis();
            long interval = mill - lastMilli;
            if (interval >= MILLIS_PER_CYCLE) {
                cycles = 1;
                lastMilli = mill;
                return true;
            } else if (cycles++ >= MAX_CYCLE_PER_USER) {
                return false;
            }
            return true;
        }
    }

    // Resolved by name from the call site bootstrap; decrypts and caches one string of the table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The table key is the passed key mixed by XOR with two constants, so each caller's key
        // only works together with these constants.
        long realKey = key ^ 0x68L ^ 0xb2725811fe5a7db1L;
        // Decryption happens once per index; later calls return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes a RuntimeException with a
                // decoded message.
                throw new RuntimeException(StringDecoder7.B("", (byte) 96, 66));
            }

            // Spreads the 64-bit key into 8 bytes, most significant first: byte i is taken by
            // shifting left i*8 bits and then keeping the top 8 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (realKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (realKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the DES key comes from the 8 key bytes and the IV is
            // 8 zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8, and the result is
            // stored in the cache for this index.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        // Writes entries of encryptedStrings by fixed index; the array must already have room for
        // each index written.
        try {
            cipherKey = -8808945115872489303L;
            // Derives an 8-byte DES key the same way a() does, by XOR with one of the same
            // constants and big-endian byte extraction.
            long decryptionKey = cipherKey ^ 0xb2725811fe5a7db1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (decryptionKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (decryptionKey << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1 the loop runs once, so only the case 0 branch fills the table.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes the original throwable on unchanged, checked or not, without wrapping
            // it.
            throw rethrow(throwable);
        }
    }

    /**
     * Looks up a static method of this class whose name is built from a byte array and whose type
     * comes from a decoded descriptor, adapts it to the requested type mt and returns it as a
     * MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType mt) {
        try {
            MethodType location = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 16, 69), LoginMainQueueTask.class.getClassLoader());
            return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), location).asType(mt));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException whose message includes the requested name
            // and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 16, 69) + methodName + StringDecoder7.E("", (byte) 16, 69) + mt.toString(), e);
        }
    }

    /**
     * Throws any Throwable without declaring it, since the cast to T is erased; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 holds the linked call site for this entry; the first call links it through
     * bootstrapHandle, and a LinkageError is cached so every later call rethrows it instead of
     * trying again.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // The target must accept exactly (int, long) and return String, because invokeExact
            // does no conversion; site() has already checked that type.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of the bootstrap method; it is shared by all decodeSite methods,
     * which use slots 0 and 2 to 13.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError by
                // failure() so they can be cached and rethrown like the other linkage errors.
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Type (Lookup, String, MethodType) returning Object, used to find the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type (int, long) returning String; every decodeSite call site must have exactly this type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Caches the result or the error of linking one slot, so each slot is resolved at most once
     * and later callers get the same value or the same error.
     */
    private static final class CallSiteLinkage {
        /**
         * One cell per linked slot: 0 and 2 to 13 for the decode sites and 1 for the bootstrap
         * handle, 14 in all.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first value stored; when two threads link the same slot at once,
         * the loser drops its own result and both return the winner read back from the cell.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached linkage error is rethrown on every access, so a slot that failed once keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments and requires a CallSite whose target type
         * equals arguments[2], the requested type; Errors pass through and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then passes its
         * result through an identity handle of the class in arguments[2], which fails if the
         * result is not of that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error
         * (IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError by default), with the cause set to the original cause or
         * the exception itself.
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
         * Same unchecked rethrow as the outer rethrow, so errors raised by invokeExact reach the
         * caller of a decodeSite method unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same link-once pattern as decodeSite0 using slot 2; decodeSite2 to decodeSite12 below use
     * slots 3 to 13 in the same way.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3: linked on first use, then the cached call site or cached error is reused.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4: linked on first use, then the cached call site or cached error is reused.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5: builds the unregistered session-login message used in run().
     */
    private static String decodeSite4(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6: the second text piece placed around the username in the unregistered message.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7: the third text piece of the unregistered message, placed before the configured
     * message entry.
     */
    private static String decodeSite6(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8: the text piece after the configured message entry in the unregistered message.
     */
    private static String decodeSite7(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9: supplies the separator used to split the timer detail text.
     */
    private static String decodeSite8(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10: supplies the marker placed before the detail when it is searched for in the timer
     * message.
     */
    private static String decodeSite9(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 11: supplies the marker placed after the detail in that search.
     */
    private static String decodeSite10(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 12: supplies the prefix of the log message written when one server fails during a pass.
     */
    private static String decodeSite11(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 13: supplies the message of the IllegalStateException thrown by enqueue for a duplicate
     * server.
     */
    private static String decodeSite12(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
