/*
 * Runs as a repeating scheduled job that walks a shared set of players who are waiting to log in
 * or register. It sends them reminders, Bedrock forms and time-left messages, and it kicks players
 * who run out of time or fail a name check. register adds a player and schedule starts the job
 * once. Each run handles a player only when that player's Cycle fires, and it drops the player
 * from both shared maps once tracking no longer applies. Message fragments come from the
 * decodeSite methods. Each of them resolves a cached call site whose target takes an index and a
 * key and returns a string, backed by method a and the encodedStrings table filled during class
 * initialization.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.MessageKeys;
import com.prisarel.login.FloodgatePlayerResolver;
import com.prisarel.login.Token;
import com.prisarel.login.LoginMessages;
import com.prisarel.login.CommandSender3;
import com.prisarel.login.AuthHandler;
import com.prisarel.login.ScheduledTask;
import com.prisarel.login.CommandRegistry;
import com.prisarel.login.DecryptingSettings;
import com.prisarel.login.ConnectionState;
import com.prisarel.login.LoginSession2;
import com.prisarel.login.ConfigValues;
import com.prisarel.login.PlayerAccount;
import com.prisarel.login.ErrorLogger;
import com.prisarel.login.PerfMetric;
import com.prisarel.login.CacheKey;
import com.prisarel.login.LoginPlayer;
import com.prisarel.login.CommandHandler;
import com.prisarel.login.CacheEntry;
import com.prisarel.login.MessageLogger;
import com.prisarel.login.CallSiteStrings;
import com.prisarel.login.TimingBuffer;
import com.prisarel.login.BuildFlags;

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
 * Instances hold only the plugin reference; the tracked players, their cycles and the scheduled
 * task are static, so all instances share them.
 */
public class LoginMainQueueTask implements Runnable {
    private static long placeholderOpenKey;
    private static long flaggedKickSuffixKey;
    private static int timeoutArgCount;
    private static long duplicateKey;
    private static long kickPrefixKey;
    private static long schedulePeriod;
    private static int loginReminderIndex;
    private static long scheduleDelay;
    private static int singularFlag;
    private static final int constantCount;
    private static long placeholderOpenMask;
    private static int loginPartIndex;
    private static int separatorIndex;
    private static int placeholderCloseIndex;
    private static int duplicateIndex;
    private static long separatorKey;
    private static int scheduleAsync;
    private static long kickSuffixKey;
    private static long placeholderCloseKey;
    /**
     * Holds one Cycle per player, created lazily in run and removed in unregister, so a player who
     * registers again starts with a fresh Cycle.
     */
    private static final Map<LoginPlayer, LoginMainQueueTask$Cycle> cycles;
    private static long cipherSeed;
    private static int registerReminderArgCount;
    private static int timeLeftArgCount;
    /**
     * Compared with the session's LOGIN_TYPE to decide whether the name-check kick can apply.
     */
    private static int loginMode = (167772160 >>> 25 | 167772160 << -25) & ~0;
    private static int loginFormDelayFactor;
    private static int registerPartIndex;
    private static final int constantLimit;
    private static int timeLeftArgIndex;
    private static long registerReminderKey;
    private static int kickPrefixIndex;
    private static long errorKey;
    private static long flaggedKickPrefixMask;
    /**
     * Set by the first schedule call; while it is non-null, further schedule calls do nothing.
     */
    private static ScheduledTask scheduledTask;
    private static long registerReminderMask;
    /**
     * A concurrent key set, so register and unregister may run on other threads while run iterates
     * it; iteration is weakly consistent and does not throw when players are removed mid-loop.
     */
    private static final Set<LoginPlayer> registeredTasks;
    private static int errorIndex;
    private static int timeUnitArgCount;
    private static long separatorMask;
    private static long duplicateMask;
    private static int errorIndexMask;
    private static int registerReminderIndex;
    private final CallSiteStrings plugin;
    private static int loginReminderArgCount;
    private static int kickSuffixIndex;
    private static int constantCountValue;
    private static int flaggedKickSuffixIndex;
    private static long kickPrefixMask;
    /**
     * Base64 text filled once in the static initializer and read by method a at the same index.
     */
    private static String[] encodedStrings;
    private static long loginReminderKey;
    private static int flaggedKickSuffixMask;
    private static int pluralFlag;
    private static int encodedStringCount;
    private static long placeholderCloseMask;
    private static int constantLimitValue;
    /**
     * Compared with LOGIN_TYPE to decide whether reminders and Bedrock forms are sent.
     */
    private static int reminderLoginType;
    private static int singularValue;
    private static int registerFormDelayFactor;
    private static long flaggedKickPrefixKey;
    /**
     * Cache of method a's results by index, where null means not yet computed.
     */
    private static String[] decryptedStrings;
    private static int placeholderOpenIndex;
    private static int flaggedKickPrefixIndex = 0 >>> 203 | 0 << -203;
    private static int decryptedStringCount;

    static {
        // The index and key pairs set here are passed to the decodeSite methods; several keys are
        // combined with their mask by XOR at the call rather than here.
        flaggedKickPrefixKey = Long.reverse(-3200090561661835262L);
        flaggedKickPrefixMask = Long.reverse(3170534137668829184L);
        flaggedKickSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        flaggedKickSuffixMask = Integer.reverse(-1);
        flaggedKickSuffixKey = Long.reverse(-29556423993006078L);
        kickPrefixIndex = Integer.reverse(1073741824);
        kickPrefixKey = Long.reverse(-3200090561661835262L);
        kickPrefixMask = Long.reverse(3170534137668829184L);
        kickSuffixIndex = Integer.reverse(-1073741824);
        kickSuffixKey = Long.reverse(-29556423993006078L);
        reminderLoginType = (2097152 >>> 213 | 2097152 << ~213 + 1) & ~0;
        loginReminderArgCount = 0 >>> 46 | 0 << ~46 + 1;
        loginFormDelayFactor = 2 >>> 128 | 2 << -128;
        registerReminderArgCount = Integer.reverse(0);
        registerFormDelayFactor = 4096 >>> 171 | 4096 << -171;
        timeoutArgCount = (0 >>> 209 | 0 << ~209 + 1) & ~0;
        singularValue = Integer.reverse(Integer.MIN_VALUE);
        pluralFlag = Integer.reverse(Integer.MIN_VALUE);
        singularFlag = Integer.reverse(0);
        timeLeftArgCount = 268435456 >>> 188 | 268435456 << -188;
        timeLeftArgIndex = (0 >>> 24 | 0 << -24) & ~0;
        timeUnitArgCount = Integer.reverse(0);
        separatorIndex = Integer.reverse(536870912);
        separatorKey = Long.reverse(-3200090561661835262L);
        separatorMask = Long.reverse(3170534137668829184L);
        loginPartIndex = 256 >>> 232 | 256 << -232;
        registerPartIndex = Integer.reverse(0);
        placeholderOpenIndex = Integer.reverse(-1610612736);
        placeholderOpenKey = Long.reverse(-3200090561661835262L);
        placeholderOpenMask = Long.reverse(3170534137668829184L);
        placeholderCloseIndex = (1572864 >>> 50 | 1572864 << -50) & ~0;
        placeholderCloseKey = Long.reverse(-3200090561661835262L);
        placeholderCloseMask = Long.reverse(3170534137668829184L);
        errorIndex = (917504 >>> 145 | 917504 << ~145 + 1) & ~0;
        errorIndexMask = -1 >>> 118 | -1 << -118;
        errorKey = Long.reverse(-29556423993006078L);
        scheduleAsync = Integer.reverse(Integer.MIN_VALUE);
        scheduleDelay = Long.reverse(6845471433603153920L);
        schedulePeriod = Long.reverse(6845471433603153920L);
        duplicateIndex = (268435456 >>> 153 | 268435456 << -153) & ~0;
        duplicateKey = Long.reverse(-3200090561661835262L);
        duplicateMask = Long.reverse(3170534137668829184L);
        registerReminderIndex = Integer.reverse(-1879048192);
        registerReminderKey = Long.reverse(-3200090561661835262L);
        registerReminderMask = Long.reverse(3170534137668829184L);
        loginReminderIndex = Integer.reverse(1342177280);
        loginReminderKey = Long.reverse(-29556423993006078L);
        decryptedStringCount = (1408 >>> 135 | 1408 << -135) & ~0;
        encodedStringCount = (11 >>> 32 | 11 << -32) & ~0;
        constantLimitValue = 250 >>> 0 | 250 << ~0 + 1;
        constantCountValue = Integer.reverse(536870912);
        // Both arrays are sized from the counts above before initEncodedStrings writes into
        // encodedStrings, so this order must stay.
        decryptedStrings = new String[decryptedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
        constantLimit = constantLimitValue;
        constantCount = constantCountValue;
        // The shared collections are created at the end of class initialization, so they are
        // non-null before any static method can run.
        registeredTasks = ConcurrentHashMap.newKeySet();
        cycles = new ConcurrentHashMap<>();
    }

    /**
     * Includes players whose Cycle has not fired yet.
     */
    public static int registeredCount() {
        return registeredTasks.size();
    }

    public LoginMainQueueTask(CallSiteStrings plugin) {
        this.plugin = plugin;
    }

    /**
     * Prepares a decrypting cipher from an 8-byte key derived from cipherKey, then fills
     * encodedStrings from StringDecoder7. Any failure is rethrown unwrapped, which during class
     * initialization surfaces as ExceptionInInitializerError.
     */
    private static void initEncodedStrings() {
        try {
            cipherSeed = 4618169715712289227L;
            long cipherKey = cipherSeed ^ 0x167da6ddbbbfa996L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k1 = new byte[8];
            // Byte i is taken by shifting the long left by 8i bits to drop the higher bytes, then
            // shifting right by 56 to keep one byte; for example, 0x0102030405060708L gives the
            // bytes 01, 02 and so on up to 08.
            k1[0] = (byte) (cipherKey >>> 56);
            for (int index = 1; index < 8; index++) {
                k1[index] = (byte) (cipherKey << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, skf.generateSecret(new DESKeySpec(k1)), new IvParameterSpec(new byte[8]));

            // With max set to 1 the loop runs once, for bucket 0, which fills slots 0 through 10.
            for (int bucket = 0,
                 max = 1;
                 bucket < max;
                 ++bucket) {
                switch (bucket) {
                    case 0 -> {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 4, 66);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 4, 66);
                    }
                    case 2 -> {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                    }
                    case 4 -> {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
                    }
                }
            }

        } catch (Throwable throwable) {
            // rethrow throws the original throwable as is, so checked exceptions escape without a
            // throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Bootstrap for the string call sites: it finds this class's static lookup method, adapts it
     * to the requested type and returns it in a MutableCallSite. Any failure becomes a
     * RuntimeException whose message includes bucketString and the requested type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String bucketString, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(LoginMainQueueTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 82, 65), LoginMainQueueTask.class.getClassLoader()));
            // asType converts the handle to the call site's exact type, which the invokeExact
            // calls in the decodeSite methods require.
            MethodHandle method = handle.asType(type);
            CallSite site = new MutableCallSite(method);
            return site;
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 82, 68) + bucketString + StringDecoder7.F("", (byte) 82, 70) + type.toString(), exception);
        }
    }

    /**
     * Starts the repeating job only if none exists yet. The async flag, delay and period come from
     * static fields and are read as milliseconds.
     */
    public static void schedule(CallSiteStrings plugin) {
        if (scheduledTask == null) {
            scheduledTask = plugin.getRegistry()
                    .scheduleRepeating(scheduleAsync != 0,
                            new LoginMainQueueTask(plugin),
                            scheduleDelay,
                            schedulePeriod,
                            TimeUnit.MILLISECONDS);
        }
    }

    // Looked up by the name "a" from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int bucketID, long count) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on count, so callers choose the key per call. The result for an index is
        // cached on the first call, however, and later calls return it even when count differs.
        long cipherKey = count ^ 0x34L ^ 0x167da6ddbbbfa996L;
        // A null slot means not yet decoded; two threads reaching this point together both decode
        // the slot and both write it.
        if (decryptedStrings[bucketID] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or the key factory is reported unchecked, without
                // the original exception as its cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 79, 67));
            }
            byte[] k1 = new byte[8];
            k1[0] = (byte) (cipherKey >>> 56);
            for (int index = 1; index < 8; index++) {
                k1[index] = (byte) (cipherKey << index * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(k1)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded to bytes, decrypted and read as UTF-8; a null or
            // malformed entry throws here and nothing is cached.
            String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[bucketID])), StandardCharsets.UTF_8);
            decryptedStrings[bucketID] = decrypted;
        }
        return decryptedStrings[bucketID];
    }

    /**
     * Adding a player who is already present throws IllegalStateException with a decoded message,
     * so callers must unregister a player before registering it again.
     */
    public static void register(LoginPlayer player) {
        if (!registeredTasks.add(player)) {
            throw new IllegalStateException(decodeSite0(duplicateIndex, duplicateKey ^ duplicateMask));
        }
    }

    /**
     * Removes the player from both shared maps and does nothing for an unknown player; run also
     * calls it while iterating the set.
     */
    public static void unregister(LoginPlayer player) {
        registeredTasks.remove(player);
        cycles.remove(player);
    }

    public static boolean isRegistered(LoginPlayer player) {
        return registeredTasks.contains(player);
    }

    @Override
    public void run() {
        // An empty set returns before the start time is taken, so no timing sample is recorded for
        // that run.
        if (registeredTasks.isEmpty()) {
            return;
        }
        // Start time for the MAIN_QUEUE sample that is recorded after the loop.
        long now = System.nanoTime();

        CommandRegistry watchdog = plugin.getWatchdog();
        for (LoginPlayer player : registeredTasks) {
            // Each player gets its own try block, so an exception for one player is logged and the
            // loop moves on to the next.
            try {
                // Each player is only handled on every fourth run.
                if (!cycles.computeIfAbsent(player, newPlayer -> new LoginMainQueueTask$Cycle()).advance()) {
                    continue;
                }
                // This checks the player object itself, not this class's set; a false result ends
                // tracking.
                if (!player.isRegistered()) {
                    unregister(player);
                    continue;
                }

                // Without a session from the watchdog there is nothing to remind or time out, so
                // the player is dropped.
                LoginSession2 pair = watchdog.find(player);
                if (pair == null) {
                    unregister(player);
                    continue;
                }

                // Everything below reads and changes the session while holding its lock, so the
                // token, counters and cache entries are seen together.
                synchronized (pair.lock) {
                    Token status = pair.getToken();
                    // From CONFIRMING onward, tracking continues only when the token is exactly
                    // CONFIRMING and the CONFIRMATION entry holds a ready DecryptingSettings; any
                    // other case, including a missing entry, drops the player.
                    if (status.isAtLeast(Token.CONFIRMING)) {
                        CacheEntry cache = (CacheEntry) pair.getDelegate(CacheKey.CONFIRMATION);
                        if (status != Token.CONFIRMING || cache == null || !(cache.getValue() instanceof DecryptingSettings) || !((DecryptingSettings) cache.getValue()).isReady()) {
                            unregister(player);
                            continue;
                        }
                    }

                    // Called once per handled run, after the confirmation check and before any
                    // reminder or timeout step.
                    pair.bumpAttemptCount();
                    PlayerAccount session = pair.getSession();
                    // Chooses the login wording, forms and timeout key when true, and the register
                    // ones when false, for the rest of this body.
                    boolean passwordSet = session.isPasswordRequired();

                    // Reminders and the name check apply only before LOGGED_IN, while the timeout
                    // steps after this block run for every token that gets this far.
                    if (status.isBefore(Token.LOGGED_IN)) {
                        int loginType = pair.getCacheInt(CacheKey.LOGIN_TYPE);
                        // The name-check kick needs an authenticated plugin, a state other than
                        // OFFLINE, a non-Bedrock session, a login type equal to loginMode,
                        // KICK_ON_NAME_CHECK on, and NAME_CHECKED not yet set.
                        if (plugin.isAuthenticated() && plugin.getState().getValue() != ConnectionState.OFFLINE && !session.isBedrock() && loginType == loginMode && ConfigValues.KICK_ON_NAME_CHECK.asBoolean() && !pair.hasFlag(CacheKey.NAME_CHECKED)) {
                            AuthHandler authHandler = (AuthHandler) plugin.getHandler();
                            String status2 = authHandler.findStatus(player);
                            if (authHandler.shouldKick(status2)) {
                                // The kick text is a decoded prefix, then the status string, then
                                // a decoded suffix; a separate prefix and suffix pair is used when
                                // the session flag is set.
                                String kickMessage = pair.isFlagSet() ? decodeSite1(flaggedKickPrefixIndex, flaggedKickPrefixKey ^ flaggedKickPrefixMask) + status2 + decodeSite2(flaggedKickSuffixIndex & flaggedKickSuffixMask, flaggedKickSuffixKey) : decodeSite3(kickPrefixIndex, kickPrefixKey ^ kickPrefixMask) + status2 + decodeSite4(kickSuffixIndex, kickSuffixKey);
                                player.kick(kickMessage);
                                // Kicking does not end tracking on its own, so the player is
                                // unregistered right away.
                                unregister(player);
                                continue;
                            }
                        }

                        // Reached whenever the player was not kicked above; it compares the same
                        // LOGIN_TYPE value against a second constant.
                        if (loginType == reminderLoginType) {
                            MessageLogger messages = MessageLogger.of(plugin, player);
                            if (passwordSet) {
                                // Chat reminders stop once the token passes PROMPTING, but the
                                // Bedrock form step below still runs on every handled run.
                                if (status.isAtMost(Token.PROMPTING)) {
                                    // Each reminder text passes through messages.apply together
                                    // with a decoded extra value before it is sent.
                                    LoginMessages.send(player, MessageKeys.LOGIN_REMINDER, text -> messages.apply(text, decodeSite5(loginReminderIndex, loginReminderKey)), new Object[loginReminderArgCount]);
                                }

                                CommandHandler handler = plugin.getChecker().get();
                                // The form is opened only when the current checker is a
                                // FloodgatePlayerResolver that reports this UUID as Bedrock; a
                                // null command sender skips the form, but the cooldown below is
                                // still stored.
                                if (handler instanceof FloodgatePlayerResolver && handler.isBedrockPlayer(player.getUniqueId())) {
                                    CommandSender3 floodgateCommandSender = ((FloodgatePlayerResolver) handler).getCommandSender();
                                    if (floodgateCommandSender != null) {
                                        floodgateCommandSender.onLogin(player, session);
                                    }
                                    // The cooldown is FORM_INTERVAL scaled by
                                    // loginFormDelayFactor; for example, an interval of 5 with a
                                    // factor of 2 stores 10.
                                    pair.put(CacheKey.FORM_COOLDOWN, BuildFlags.FORM_INTERVAL.asInt() * loginFormDelayFactor);
                                }
                            } else {
                                if (status.isAtMost(Token.PROMPTING)) {
                                    // Mirrors the login branch, but uses REGISTER_REMINDER and its
                                    // own decoded extra value.
                                    LoginMessages.send(player, MessageKeys.REGISTER_REMINDER, text -> messages.apply(text, decodeSite6(registerReminderIndex, registerReminderKey ^ registerReminderMask)), new Object[registerReminderArgCount]);
                                }

                                CommandHandler handler = plugin.getChecker().get();
                                if (handler instanceof FloodgatePlayerResolver && handler.isBedrockPlayer(player.getUniqueId())) {
                                    CommandSender3 floodgateCommandSender = ((FloodgatePlayerResolver) handler).getCommandSender();
                                    if (floodgateCommandSender != null) {
                                        floodgateCommandSender.onRegister(player, session);
                                    }

                                    // Uses registerFormDelayFactor, so login and register forms
                                    // can have different cooldowns.
                                    pair.put(CacheKey.FORM_COOLDOWN, BuildFlags.FORM_INTERVAL.asInt() * registerFormDelayFactor);
                                }
                            }
                        }
                    }

                    // A null value means the session tracks no limit, so both the timeout step and
                    // the time-left step are skipped.
                    Integer remainingAttempts = pair.getRemainingAttempts();
                    if (remainingAttempts != null) {
                        // A remaining value of zero or less kicks the player with LOGIN_TIMEOUT
                        // when a password is set, or REGISTER_TIMEOUT otherwise, and then ends
                        // tracking.
                        if (remainingAttempts.intValue() <= 0) {
                            player.kick(LoginMessages.format(passwordSet ? MessageKeys.LOGIN_TIMEOUT : MessageKeys.REGISTER_TIMEOUT, player, new Object[timeoutArgCount]));
                            unregister(player);
                            continue;
                        }

                        // Time-left messages need both TIMER_ENABLED and TIMER_MESSAGES to be on.
                        if (BuildFlags.TIMER_ENABLED.asBoolean() && BuildFlags.TIMER_MESSAGES.asBoolean()) {
                            // maxDefined is pluralFlag unless the remaining value equals
                            // singularValue, in which case it is singularFlag; a non-zero value
                            // selects the plural message and unit keys, and zero selects the
                            // singular ones.
                            int maxDefined = remainingAttempts.intValue() != singularValue ? pluralFlag : singularFlag;
                            MessageKeys key = maxDefined != 0 ? MessageKeys.TIME_LEFT_PLURAL : MessageKeys.TIME_LEFT_SINGULAR;
                            // The remaining value goes into slot timeLeftArgIndex of an array of
                            // timeLeftArgCount slots; an index at or beyond the count throws, and
                            // the error is logged for this player.
                            Object[] args = new Object[timeLeftArgCount];
                            args[timeLeftArgIndex] = remainingAttempts;
                            String message = LoginMessages.format(key, player, args);

                            MessageKeys maxKey = maxDefined != 0 ? MessageKeys.TIME_UNIT_PLURAL : MessageKeys.TIME_UNIT_SINGULAR;
                            // The unit text is formatted with no filled arguments, and an empty
                            // result leaves the time-left message unchanged.
                            String maxFormat = LoginMessages.format(maxKey, player, new Object[timeUnitArgCount]);
                            if (!maxFormat.isEmpty()) {
                                // split treats the decoded separator as a regular expression, and
                                // passwordSet picks the login part or the register part; too few
                                // parts throws, and the error is logged for this player.
                                String max = maxFormat.split(decodeSite7(separatorIndex, separatorKey ^ separatorMask))[passwordSet ? loginPartIndex : registerPartIndex];
                                // The whole unit text, wrapped in decoded opening and closing
                                // markers, is replaced by the chosen part; if the message lacks
                                // that exact wrapped text, nothing changes.
                                message = message.replace(decodeSite8(placeholderOpenIndex, placeholderOpenKey ^ placeholderOpenMask) + maxFormat + decodeSite9(placeholderCloseIndex, placeholderCloseKey ^ placeholderCloseMask), max);
                            }
                            player.sendMessage(message);
                        }
                    }
                }
            } catch (Exception exception) {
                // The log line is a decoded prefix followed by the player's name, and the loop
                // then continues with the next player.
                ErrorLogger.error(decodeSite10(errorIndex & errorIndexMask, errorKey) + player.getName(), exception);
            }
        }

        // Recorded once for each run that had players, so the sample covers the whole loop.
        TimingBuffer.record(PerfMetric.MAIN_QUEUE, now);
    }

    /**
     * The unchecked cast lets callers' inferred T be an unchecked type, so any throwable leaves
     * without a declaration; the return type exists only so callers can write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves cell 0 once by calling the bootstrap handle with this class's lookup, an empty name
     * and the type (int, long) to String, then invokes the site's target with the two arguments. A
     * LinkageError during resolution is stored and rethrown on this call and every later one.
     */
    private static String decodeSite0(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // site rejects a result that is not a CallSite or whose target type differs from
                // stringSiteType, because invokeExact below needs that exact type.
                cache = CallSiteCache.keep(0, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            // Any throwable from the target, including checked ones, passes through unwrapped.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Looks up the bootstrap method in this class once and caches it in cell 1. Reflective
     * failures become the matching LinkageError through failure and are stored, so every later
     * call throws that same error.
     */
    private static MethodHandle decodeHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Signature of the bootstrap: a lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Exact type of every decode call site: int and long in, String out.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like decodeSite0 but caches in cell 2, since cell 1 holds the bootstrap handle.
     */
    private static String decodeSite1(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0 but caches in cell 3.
     */
    private static String decodeSite2(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0 but caches in cell 4.
     */
    private static String decodeSite3(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0 but caches in cell 5.
     */
    private static String decodeSite4(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0 but caches in cell 6.
     */
    private static String decodeSite5(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0 but caches in cell 7.
     */
    private static String decodeSite6(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0 but caches in cell 8.
     */
    private static String decodeSite7(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0 but caches in cell 9.
     */
    private static String decodeSite8(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0 but caches in cell 10.
     */
    private static String decodeSite9(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0 but caches in cell 11, the last of the twelve cells.
     */
    private static String decodeSite10(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, one per cell; cell 1
     * holds the bootstrap handle and cells 0 and 2 through 11 hold the decode call sites.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only the first entry for a cell; a caller that loses the race reads
         * back the winner's entry, so all threads see one outcome per cell.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call instead of retrying resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments and expects arguments[2] to be the site's
         * MethodType. Errors pass through unchanged, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It invokes it
         * and passes the result through an identity handle for the class in arguments[2], which
         * casts the result to that class or fails with a wrapped error.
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
         * A LinkageError cause is returned as is. Otherwise the error follows the exception type:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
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
            // The cause attached is the exception's own cause when it has one, and the exception
            // itself otherwise.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Throws the given throwable unchanged with the same unchecked-cast pattern as rethrow, so
         * checked exceptions from a call site target reach the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
