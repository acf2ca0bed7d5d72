/*
 * Runs the repeating login queue. Players added with enqueue sit in a concurrent set until run, on
 * each due tick of their own Cycle, either drops them or sends login or register prompts, bridge
 * auto-login or auto-register, timeout notices and a time-left countdown. schedule starts a single
 * shared instance. dequeue clears both the set entry and the player's Cycle, so a re-queued player
 * starts fresh. Fixed message texts come through decodeString methods, which lazily link call
 * sites through Linkage; the decryption in a reads slots that initStrings fills during class
 * initialization.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.CacheMode;
import com.prisarel.login.ControllableTask;
import com.prisarel.login.PluginHost;
import com.prisarel.login.Metrics;
import com.prisarel.login.BridgeNotifier;
import com.prisarel.login.SessionManager;
import com.prisarel.login.FloodgateBridge;
import com.prisarel.login.StringTable;
import com.prisarel.login.MessageHelper;
import com.prisarel.login.EntryProvider;
import com.prisarel.login.MessageKey;
import com.prisarel.login.Messages;
import com.prisarel.login.MetricKey;
import com.prisarel.login.RuntimeSettings;
import com.prisarel.login.ChannelMessenger;
import com.prisarel.login.ServerConnector;
import com.prisarel.login.Logger2;
import com.prisarel.login.KeyValueStore;
import com.prisarel.login.AuthStatus2;
import com.prisarel.login.SessionChecker;
import com.prisarel.login.BedrockLinkState;
import com.prisarel.login.CommandSender3;
import com.prisarel.login.RemoteSession;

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

public class LoginMainQueueTask implements Runnable {
    /**
     * Each message text is fetched with an index field and a long key field. Sometimes a mask is
     * ANDed into the index or XORed into the key before the pair reaches a decodeString method.
     */
    private static int excludedPrefixIndex;
    private static int reservedValueSource;
    private static int encryptedCount;
    private static int excludedSuffixIndex;
    private static long loginChannelKey;
    private static int placeholderOpenIndex;
    private final PluginHost plugin;
    private static int singularValue;
    private static int asyncFlag;
    private static int separatorIndex;
    /**
     * Holds one Cycle per queued player. It is created on that player's first pass through run and
     * removed by dequeue, and it paces how often the player is actually processed.
     */
    private static final Map<CommandSender3, LoginMainQueueTask$Cycle> cycles;
    private static int unauthorizedPartIndex;
    private static int unitArgCount;
    private static int registerDelayMultiplier;
    private static int placeholderCloseIndex;
    private static long excludedAltSuffixKey;
    private static int timeLeftArgCount;
    private static long initialDelayMs;
    private static int timeLeftArgIndex;
    private static int excludedAltSuffixMask;
    /**
     * Rotating 1342177280 (0x50000000) right by 60 mod 32 = 28 bits gives 5, the TICKS_LEFT value
     * at which the excluded-server check runs.
     */
    private static int serverCheckTick = 1342177280 >>> 60 | 1342177280 << ~60 + 1;
    private static int singularFlag;
    private static long registerChannelMask;
    private static int timeoutArgCount;
    private static int errorMessageIndex;
    private static long separatorKey;
    private static int excludedAltSuffixIndex;
    private static long errorMessageMask;
    private static long placeholderOpenKey;
    private static long placeholderCloseKey;
    private static int registerPromptArgCount;
    private static long excludedPrefixKey;
    /**
     * Plaintext cache indexed like encryptedStrings; a slot stays null until a decrypts it.
     */
    private static String[] decryptedStrings;
    private static int duplicateErrorIndex;
    private static int excludedAltPrefixIndex;
    private static final int reservedLimit;
    private static long loginChannelMask;
    private static long placeholderOpenMask;
    private static int registerChannelIndex;
    private static int promptTick;
    private static int loginPromptArgCount;
    private static long duplicateErrorKey;
    private static int duplicateErrorMask;
    /**
     * Set by the first schedule call. Later calls see it non-null and do nothing, so one task
     * serves the whole class.
     */
    private static ControllableTask scheduledTask;
    private static long stringKeySeed;
    private static long excludedAltPrefixKey;
    private static int loginDelayMultiplier;
    private static int loginChannelIndex;
    private static int pluralFlag;
    private static int reservedLimitSource;
    private static long separatorMask;
    private static int decryptedCount;
    private static long errorMessageKey;
    private static long excludedSuffixKey;
    private static String[] encryptedStrings;
    private static final int reservedValue;
    private static long excludedSuffixMask;
    private static long periodMs;
    private static long registerChannelKey;
    private static int authorizedPartIndex;
    /**
     * A concurrent key set, so enqueue and dequeue may run while run iterates. Its iterator is
     * weakly consistent and does not throw ConcurrentModificationException.
     */
    private static final Set<CommandSender3> pending;

    static {
        // Integer.reverse mirrors the bit order, and x >>> n | x << -n rotates x right by n mod
        // 32. Both turn the large literals here into small ints.
        excludedPrefixIndex = Integer.reverse(0);
        excludedPrefixKey = Long.reverse(8488297930270672605L);
        excludedSuffixIndex = 67108864 >>> 154 | 67108864 << -154;
        excludedSuffixKey = Long.reverse(-1167419670811670819L);
        excludedSuffixMask = Long.reverse(-7349874591868649472L);
        excludedAltPrefixIndex = 64 >>> 69 | 64 << ~69 + 1;
        excludedAltPrefixKey = Long.reverse(8488297930270672605L);
        excludedAltSuffixIndex = Integer.reverse(-1073741824);
        excludedAltSuffixMask = -1 >>> 221 | -1 << ~221 + 1;
        excludedAltSuffixKey = Long.reverse(8488297930270672605L);
        // promptTick = reverse(2^31) = 1 and loginDelayMultiplier = reverse(2^30) = 2. The prompt
        // argument counts are 0, giving empty argument arrays.
        promptTick = Integer.reverse(Integer.MIN_VALUE);
        loginPromptArgCount = Integer.reverse(0);
        loginDelayMultiplier = Integer.reverse(1073741824);
        registerPromptArgCount = Integer.reverse(0);
        // Rotating 1 right by 63 mod 32 = 31 bits moves it to bit 1, so the register delay
        // multiplier is 2, the same as the login one.
        registerDelayMultiplier = (1 >>> 63 | 1 << ~63 + 1) & ~0;
        timeoutArgCount = Integer.reverse(0);
        // singularValue and pluralFlag are 1 and singularFlag is 0, so in run only a remaining
        // count of exactly 1 picks the singular texts.
        singularValue = Integer.reverse(Integer.MIN_VALUE);
        pluralFlag = Integer.reverse(Integer.MIN_VALUE);
        singularFlag = 0 >>> 3 | 0 << -3;
        // 2 rotated right by 1 gives 1, so the time-left message takes one argument, placed at
        // index 0.
        timeLeftArgCount = 2 >>> 1 | 2 << -1;
        timeLeftArgIndex = Integer.reverse(0);
        unitArgCount = Integer.reverse(0);
        separatorIndex = 8388608 >>> 21 | 8388608 << ~21 + 1;
        separatorKey = Long.reverse(-1167419670811670819L);
        separatorMask = Long.reverse(-7349874591868649472L);
        // Rotation gives 1 for the login piece, and reverse(0) gives 0 for the register piece of
        // the split unit text.
        authorizedPartIndex = 524288 >>> 19 | 524288 << -19;
        unauthorizedPartIndex = Integer.reverse(0);
        placeholderOpenIndex = Integer.reverse(-1610612736);
        placeholderOpenKey = Long.reverse(-1167419670811670819L);
        placeholderOpenMask = Long.reverse(-7349874591868649472L);
        placeholderCloseIndex = 805306368 >>> 27 | 805306368 << ~27 + 1;
        placeholderCloseKey = Long.reverse(8488297930270672605L);
        errorMessageIndex = Integer.reverse(-536870912);
        errorMessageKey = Long.reverse(-1167419670811670819L);
        errorMessageMask = Long.reverse(-7349874591868649472L);
        // Rotating 2^24 right by 216 mod 32 = 24 bits gives 1, so schedule asks for an
        // asynchronous task.
        asyncFlag = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        // The literal holds 0x5F in its top byte, and reversing the bits leaves 0xFA, so both the
        // delay and the period are 250 ms. With each Cycle due on every fourth run, a queued
        // player is handled about once per second.
        initialDelayMs = Long.reverse(6845471433603153920L);
        periodMs = Long.reverse(6845471433603153920L);
        duplicateErrorIndex = Integer.reverse(268435456);
        duplicateErrorMask = Integer.reverse(-1);
        duplicateErrorKey = Long.reverse(8488297930270672605L);
        registerChannelIndex = (18874368 >>> 85 | 18874368 << ~85 + 1) & ~0;
        registerChannelKey = Long.reverse(-1167419670811670819L);
        registerChannelMask = Long.reverse(-7349874591868649472L);
        loginChannelIndex = Integer.reverse(1342177280);
        loginChannelKey = Long.reverse(-1167419670811670819L);
        loginChannelMask = Long.reverse(-7349874591868649472L);
        // reverse(0xD0000000) is 0b1011 = 11, matching slots 0 to 10 that initStrings fills.
        decryptedCount = Integer.reverse(-805306368);
        encryptedCount = Integer.reverse(-805306368);
        reservedValueSource = Integer.reverse(536870912);
        reservedLimitSource = Integer.reverse(1593835520);
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings.
        // Moving the call above these lines would throw NullPointerException during class
        // initialization.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        reservedValue = reservedValueSource;
        reservedLimit = reservedLimitSource;
        pending = ConcurrentHashMap.newKeySet();
        cycles = new ConcurrentHashMap<>();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with two fixed constants, so the decryption key depends on the
        // long the call site passes.
        long key = seed ^ 0x59L ^ 0xf741d9518a0e2d2cL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A missing cipher or key factory is reported as a RuntimeException rather than as
                // one of the checked exceptions the method declares.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 1, 66));
            }
            // Splits the 64-bit key big-endian into 8 bytes. Byte pos is taken by shifting left
            // 8*pos bits and keeping the top 8, so 0x0102030405060708 becomes 01 02 03 04 05 06 07
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The stored text is Base64-decoded, decrypted with an
            // 8-byte zero IV and read as UTF-8 before being cached.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static void enqueue(CommandSender3 player) {
        // Set.add returns false for a player already queued, so a duplicate enqueue throws
        // IllegalStateException. Its text is fetched with index 8, since reverse(2^28) = 8 and
        // masking with -1 changes nothing.
        if (!pending.add(player)) {
            throw new IllegalStateException(decodeString0(duplicateErrorIndex & duplicateErrorMask, duplicateErrorKey));
        }
    }

    public static int pendingCount() {
        return pending.size();
    }

    public static void schedule(PluginHost plugin) {
        // The task is built around the given plugin and repeats with the 250 ms initial delay and
        // period.
        if (scheduledTask == null) {
            scheduledTask = plugin.getScheduler()
                    .scheduleRepeating(asyncFlag != 0, new LoginMainQueueTask(plugin), initialDelayMs, periodMs,
                    TimeUnit.MILLISECONDS);
        }
    }

    public static void dequeue(CommandSender3 player) {
        // Removing the Cycle as well means a re-queued player gets a fresh one starting at 3,
        // which is due on its first tick.
        pending.remove(player);
        cycles.remove(player);
    }

    private static void initStrings() {
        try {
            // The fixed seed is XORed with the same constant that a uses, and the result is split
            // big-endian into a DES key exactly as in a.
            stringKeySeed = -4944408658734861321L;
            long key = stringKeySeed ^ 0xf741d9518a0e2d2cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop body runs once, for round 0, which assigns all eleven
            // encrypted slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 22, 70);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 22, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 22, 65);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 22, 67);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 22, 65);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 22, 67);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 22, 65);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 22, 69);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 22, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 22, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 22, 67);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 22, 67);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 22, 70);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 22, 70);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 22, 69);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 22, 67);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 22, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 22, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 22, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure is rethrown unchanged through sneakyThrow, so it escapes the static
            // initializer and the class fails to initialize.
            throw sneakyThrow(undeclared);
        }
    }

    // Processes every queued player whose cycle is due.
    @Override
    public void run() {
        // With nothing queued there is no work, and no metric is recorded for this run.
        if (pending.isEmpty()) {
            return;
        }
        // Start time of the run, handed to Metrics.record once every queued player has been
        // visited.
        long now = System.nanoTime();
        SessionManager sessions = plugin.getSessionManager();
        for (CommandSender3 player : pending) {
            try {
                // Only players whose Cycle reports due go further. The others are skipped without
                // touching their session.
                if (!cycles.computeIfAbsent(player,
                        key -> new LoginMainQueueTask$Cycle()).tick()) {
                    continue;
                }
                // A disconnected player, or one without a session, is dropped from both the queue
                // and the cycle map.
                if (!player.isConnected()) {
                    dequeue(player);
                    continue;
                }
                RemoteSession session = sessions.getSession(player);
                if (session == null) {
                    dequeue(player);
                    continue;
                }
                // The whole per-player step runs under the session's lock, so the reads and
                // attribute writes below happen as one unit with respect to other code that locks
                // the same object.
                synchronized (session.lock) {
                    AuthStatus2 mode = session.getSettings();
                    // A session at or past TIMED_OUT stays queued only when the state is exactly
                    // TIMED_OUT and the PREMIUM_ENTRY value is an EntryProvider that reports
                    // resolved. Any other case, including a null entry, dequeues the player.
                    if (mode.isAtLeast(AuthStatus2.TIMED_OUT)) {
                        StringTable keyCodeEntry = (StringTable) session.resolve(MessageKey.PREMIUM_ENTRY);
                        if (mode != AuthStatus2.TIMED_OUT
                                || keyCodeEntry == null
                                || !(keyCodeEntry.getValue() instanceof EntryProvider)
                                || !((EntryProvider) keyCodeEntry.getValue())
                                .isResolved()) {
                            dequeue(player);
                            continue;
                        }
                    }
                    // The counter is bumped once per processed cycle, after the early drops above.
                    session.incrementCounter();
                    BedrockLinkState services = session.getServices();
                    // true selects the login texts and bridge auto-login below; false selects the
                    // register ones.
                    boolean shouldLogin = services.isAuthorized();
                    if (mode.isAtMost(AuthStatus2.PENDING)) {
                        // TICKS_LEFT is compared with serverCheckTick (5) and promptTick (1), so
                        // each check happens only on a pass where it holds exactly that value.
                        int sessionSize = session.getRemaining(MessageKey.TICKS_LEFT);
                        // The server check needs a running plugin, a cache mode other than NONE,
                        // unlocked services, CHECK_SERVER enabled and no SKIP_SERVER_CHECK
                        // attribute.
                        if (plugin.isRunning() && plugin.getConfig().getCacheMode() != CacheMode.NONE
                                && !services.isLocked() && sessionSize == serverCheckTick
                                && RuntimeSettings.CHECK_SERVER.isEnabled()
                                && !session.hasAttribute(MessageKey.SKIP_SERVER_CHECK)) {
                            // The auth plugin is cast to ServerConnector. A player on an excluded
                            // server is told the server name between a prefix text and a suffix
                            // text, with isAlternate choosing which pair, and is then dequeued.
                            ServerConnector connector = (ServerConnector) plugin.getAuthPlugin();
                            String serverName = connector.getServerName(player);
                            if (connector.isExcluded(serverName)) {
                                player.sendMessage(session.isAlternate()
                                        ? decodeString1(excludedPrefixIndex, excludedPrefixKey) + serverName + decodeString2(excludedSuffixIndex, excludedSuffixKey ^ excludedSuffixMask)
                                        : decodeString3(excludedAltPrefixIndex, excludedAltPrefixKey) + serverName + decodeString4(excludedAltSuffixIndex & excludedAltSuffixMask, excludedAltSuffixKey));
                                dequeue(player);
                                continue;
                            }
                        }
                        if (sessionSize == promptTick) {
                            ChannelMessenger messenger = ChannelMessenger.create(plugin,
                                    player);
                            if (shouldLogin) {
                                // The chat prompt is sent only before PROMPTED, but the bridge
                                // step below runs whenever TICKS_LEFT is 1, even for players
                                // already prompted.
                                if (mode.isBefore(AuthStatus2.PROMPTED)) {
                                    // The prompt text is delivered through the channel messenger
                                    // with a decoded channel name. loginPromptArgCount is 0, so
                                    // the message gets no arguments.
                                    MessageHelper.send(player,
                                            Messages.LOGIN_PROMPT,
                                            text -> messenger.sendToDefault(text, decodeString5(loginChannelIndex, loginChannelKey ^ loginChannelMask)),
                                            new Object[loginPromptArgCount]);
                                }
                                SessionChecker uuidFilter = plugin.getServices()
                                        .getUuidFilter();
                                // The bridge is asked to log in only when the UUID filter is a
                                // FloodgateBridge that allows this player's UUID. A null bridge
                                // skips the call, but MESSAGE_DELAY is still set.
                                if (uuidFilter instanceof FloodgateBridge
                                        && uuidFilter.isAllowed(player.getUniqueId())) {
                                    BridgeNotifier bridge = ((FloodgateBridge) uuidFilter)
                                            .getBridge();
                                    if (bridge != null) {
                                        bridge.autoLogin(player,
                                                services);
                                    }
                                    // MESSAGE_DELAY becomes MAX_RETRIES times 2; with a max
                                    // retries of 3, for example, the stored delay is 6.
                                    session.setAttribute(MessageKey.MESSAGE_DELAY,
                                            Integer.valueOf(KeyValueStore.MAX_RETRIES.getMaxRetries()
                                            * loginDelayMultiplier));
                                }
                            } else {
                                // Mirrors the login branch, using REGISTER_PROMPT, the register
                                // channel name and autoRegister.
                                if (mode.isBefore(AuthStatus2.PROMPTED)) {
                                    MessageHelper.send(player,
                                            Messages.REGISTER_PROMPT,
                                            text -> messenger.sendToDefault(text, decodeString6(registerChannelIndex, registerChannelKey ^ registerChannelMask)),
                                            new Object[registerPromptArgCount]);
                                }
                                SessionChecker uuidFilter = plugin.getServices()
                                        .getUuidFilter();
                                if (uuidFilter instanceof FloodgateBridge
                                        && uuidFilter.isAllowed(player.getUniqueId())) {
                                    BridgeNotifier bridge = ((FloodgateBridge) uuidFilter)
                                            .getBridge();
                                    if (bridge != null) {
                                        bridge.autoRegister(player,
                                                services);
                                    }
                                    // Same delay as in the login branch, since
                                    // registerDelayMultiplier is also 2.
                                    session.setAttribute(MessageKey.MESSAGE_DELAY,
                                            Integer.valueOf(KeyValueStore.MAX_RETRIES.getMaxRetries()
                                            * registerDelayMultiplier));
                                }
                            }
                        }
                    }
                    // A null count means no timeout applies, so the player stays queued with no
                    // countdown.
                    Integer remainingCount = session.getRemainingCount();
                    if (remainingCount != null) {
                        // A count of zero or below ends the wait: the login or register timeout
                        // text is sent and the player is dequeued.
                        if (remainingCount.intValue() <= 0) {
                            player.sendMessage(MessageHelper.getMessage(shouldLogin
                                    ? Messages.LOGIN_TIMEOUT
                                    : Messages.REGISTER_TIMEOUT,
                                    player, new Object[timeoutArgCount]));
                            dequeue(player);
                            continue;
                        }
                        // The countdown line needs both COUNTDOWN_ENABLED and COUNTDOWN_DISPLAY.
                        if (KeyValueStore.COUNTDOWN_ENABLED.isEnabled()
                                && KeyValueStore.COUNTDOWN_DISPLAY.isEnabled()) {
                            // A count of 1 equals singularValue and yields singularFlag 0,
                            // choosing the singular texts. A count of 5 yields pluralFlag 1 and
                            // the plural ones.
                            int plural = remainingCount.intValue() != singularValue ? pluralFlag : singularFlag;
                            Messages timeLeftKey = plural != 0
                                    ? Messages.TIME_LEFT_PLURAL
                                    : Messages.TIME_LEFT_SINGULAR;
                            // One argument slot, holding the remaining count at index 0.
                            Object[] args = new Object[timeLeftArgCount];
                            args[timeLeftArgIndex] = remainingCount;
                            String message = MessageHelper.getMessage(timeLeftKey,
                                    player, args);
                            String shown = MessageHelper.getMessage(plural != 0
                                    ? Messages.TIME_UNIT_PLURAL
                                    : Messages.TIME_UNIT_SINGULAR,
                                    player, new Object[unitArgCount]);
                            // An empty unit text leaves the message as it is. Otherwise the unit
                            // text is split on the decoded separator, and piece 1 (login) or piece
                            // 0 (register) replaces the unit text wrapped in the decoded open and
                            // close markers.
                            if (!shown.isEmpty()) {
                                // If the split yields a single piece, index 1 throws
                                // ArrayIndexOutOfBoundsException, which the catch below logs for
                                // this player.
                                String part = shown.split(decodeString7(separatorIndex, separatorKey ^ separatorMask))[shouldLogin ? authorizedPartIndex : unauthorizedPartIndex];
                                message = message.replace(decodeString8(placeholderOpenIndex, placeholderOpenKey ^ placeholderOpenMask) + shown + decodeString9(placeholderCloseIndex, placeholderCloseKey), part);
                            }
                            player.dispatch(message);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger2.error(decodeString10(errorMessageIndex, errorMessageKey ^ errorMessageMask)
                        + player.getName(), ex);
            }
        }
        // Recorded after the loop with the start time taken above.
        Metrics.record(MetricKey.QUEUE_TASK, now);
    }

    // Bootstrap that links the string call sites to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle found on this class is adapted with asType to the type the call site asks
            // for and wrapped in a MutableCallSite, whose target can later be replaced.
            return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 114, 66), LoginMainQueueTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException whose message carries the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 114, 70) + name + StringDecoder7.B("", (byte) 114, 66)
                    + type.toString(), e);
        }
    }

    public static boolean isQueued(CommandSender3 player) {
        return pending.contains(player);
    }

    public LoginMainQueueTask(PluginHost plugin) {
        this.plugin = plugin;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown as it is
     * without being declared. The return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use by invoking bootstrapHandle with a fresh lookup, a name and
     * siteType. The resulting call site, or the LinkageError raised, is stored, and later calls
     * reuse it.
     */
    private static String decodeString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site verifies on creation. Anything thrown is rethrown unchecked by
            // Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The bootstrap handle is shared by every decodeString method and cached in cell 1. A
     * ReflectiveOperationException from the lookup is turned into the matching LinkageError by
     * Linkage.failure and cached, so every later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the standard bootstrap shape, matching the signature of
     * c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the shape of a and of every decodeString method.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as decodeString0, stored in cell 2.
     */
    private static String decodeString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme, stored in cell 3.
     */
    private static String decodeString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme, stored in cell 4.
     */
    private static String decodeString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme, stored in cell 5.
     */
    private static String decodeString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme, stored in cell 6.
     */
    private static String decodeString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme, stored in cell 7.
     */
    private static String decodeString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme, stored in cell 8.
     */
    private static String decodeString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme, stored in cell 9.
     */
    private static String decodeString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme, stored in cell 10.
     */
    private static String decodeString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme, stored in cell 11.
     */
    private static String decodeString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily filled link cache. Cells 0 and 2 to 11 hold the call sites of decodeString0 to
     * decodeString10, and cell 1 holds the bootstrap handle. Each cell holds either a value or a
     * LinkageError.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so when threads race the first
            // Linkage wins and every caller returns that same stored one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on each call rather than retried, so a link that failed
            // once keeps failing the same way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are a lookup, a name and the expected type. The result must be a CallSite
         * whose target type equals arguments[2]; otherwise ClassCastException or
         * WrongMethodTypeException is raised and wrapped.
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
         * Runs a bootstrap that must take a Lookup first and have at least two parameters, then
         * casts its result through an identity handle for the class in arguments[2].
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
         * Maps reflective failures to linkage errors. A LinkageError cause is returned directly;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * the matching errors, and anything else becomes IncompatibleClassChangeError.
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
            // The new error's cause is the original exception's cause, or the exception itself
            // when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-generic rethrow as sneakyThrow, used by every decodeString method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
