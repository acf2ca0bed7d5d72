/*
 * Runs a repeating pass over a shared, concurrent set of queued players: enqueue adds a player,
 * and each pass may then kick that player, send a queue message or drop them. A per-player Cycle
 * makes a player's work fire only on some passes. Inside the pass, each player's auth state is
 * read under its lock, and the remaining count it holds decides between a kick and a position
 * message. Message text comes from string-site methods that link a call site to the cached
 * decryptor a() on first use and keep the result in a shared cell array. schedule must be called
 * for passes to run, and only the first call starts them.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.Player2;
import com.prisarel.login.FloodgateHandler;
import com.prisarel.login.MessageText;
import com.prisarel.login.RoutingSettings;
import com.prisarel.login.MessageCatalog;
import com.prisarel.login.PluginContext;
import com.prisarel.login.Messages;
import com.prisarel.login.ConstantDecoderB;
import com.prisarel.login.EncryptedStringCursor;
import com.prisarel.login.AuthStatusKind;
import com.prisarel.login.ConstantDecoderD;
import com.prisarel.login.MessageDecoder;
import com.prisarel.login.CipherException;
import com.prisarel.login.MessageTextDecoder17;
import com.prisarel.login.Stateful;
import com.prisarel.login.LoginStringDecoder;
import com.prisarel.login.ConfigKey;
import com.prisarel.login.ConfigStringDecoder;
import com.prisarel.login.AuthController;
import com.prisarel.login.ByteStringDecoder;
import com.prisarel.login.ConfigLoader;
import com.prisarel.login.ActiveSession;
import com.prisarel.login.Logger2;
import com.prisarel.login.CipherTextFactory;
import com.prisarel.login.ServerConnector;
import com.prisarel.login.StringBankSix;
import com.prisarel.login.StringDecoder16;
import com.prisarel.login.FloodgateHook;
import com.prisarel.login.BootstrapTextDecoder;
import com.prisarel.login.MessageFormatter;
import com.prisarel.login.MessageKey;
import com.prisarel.login.LanguageMessages;
import com.prisarel.login.ProxyConstants;
import com.prisarel.login.Account;
import com.prisarel.login.ConcatTextDecoder;
import com.prisarel.login.TimingRecorder2;
import com.prisarel.login.AuthState;
import com.prisarel.login.ExceptionTextDecoder;
import com.prisarel.login.AccountService;
import com.prisarel.login.ReminderMode;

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
     * Players waiting to be processed; a concurrent key set, so enqueue and dequeue from other
     * threads can run while run() iterates it.
     */
    private static final Set<Player2> queued;
    /**
     * Gate for each player, created lazily in run() and dropped in dequeue(), so a player who is
     * queued again starts with a fresh counter.
     */
    private static final Map<Player2, LoginMainQueueTask$Cycle> cycles;
    /**
     * Result of the first schedule() call; once non-null, later calls do nothing, and nothing here
     * sets it back to null.
     */
    private static AuthController scheduledFuture;

    /**
     * Integer.reverse of 0xA0000000 moves bits 31 and 29 to bits 0 and 2, giving 5; run() compares
     * it with the auth state's INT_VALUE to turn on the server check.
     */
    private static int serverCheckType = Integer.reverse(-1610612736);
    /**
     * The int of each pair below is the index passed to a(), and the long feeds the key derivation
     * there; each use site ANDs the index with its mask or XORs the long with its mask before the
     * call.
     */
    private static int trackedPrefixId;
    private static int trackedPrefixMask;
    private static long trackedPrefixKey;
    private static int trackedSuffixId;
    private static long trackedSuffixKey;
    private static long trackedSuffixKeyMask;
    private static int untrackedPrefixId;
    private static long untrackedPrefixKey;
    private static int untrackedSuffixId;
    private static long untrackedSuffixKey;
    private static long untrackedSuffixKeyMask;
    /**
     * Evaluates to 1; an INT_VALUE of 1 takes the branch that sends the queue hint and may reset
     * the remaining count.
     */
    private static int autoLoginType;
    private static int forcedHintArgCount;
    /**
     * Evaluates to 2 (bit 30 reversed to bit 1); the configured TIMEOUT is multiplied by this when
     * the remaining count is reset.
     */
    private static int forcedTimeoutFactor;
    private static int normalHintArgCount;
    private static int normalTimeoutFactor;
    private static int kickArgCount;
    /**
     * Shift counts are taken mod 32, so 2^19 >>> 19 gives 1 and 2^19 << 13 overflows to 0, leaving
     * 1: the remaining count that selects the no-time messages.
     */
    private static int singularAmount;
    private static int pluralFlag;
    private static int singularFlag;
    private static int remainingArgCount;
    private static int remainingArgIndex;
    private static int unitArgCount;
    private static int separatorId;
    private static long separatorKey;
    private static long separatorKeyMask;
    private static int forcedPartIndex;
    private static int normalPartIndex;
    private static int placeholderOpenId;
    private static int placeholderOpenMask;
    private static long placeholderOpenKey;
    private static int placeholderCloseId;
    private static int placeholderCloseMask;
    private static long placeholderCloseKey;
    private static int errorPrefixId;
    private static int errorPrefixMask;
    private static long errorPrefixKey;
    private static int scheduleFlag;
    private static long scheduleDelay;
    private static long schedulePeriod;
    private static int alreadyQueuedId;
    private static int alreadyQueuedMask;
    private static long alreadyQueuedKey;
    private static int normalHintId;
    private static long normalHintKey;
    private static long normalHintKeyMask;
    private static int forcedHintId;
    private static int forcedHintMask;
    private static long forcedHintKey;
    /**
     * 2816 is 0xB00; shifting right by 72 mod 32 = 8 gives 11 and the left shift overflows to 0,
     * so both string tables get 11 slots.
     */
    private static int decodedCount;
    private static int encryptedCount;
    private static int reservedValue;
    private static int reservedCount;
    private static final int RESERVED_VALUE;
    private static final int RESERVED_COUNT;
    /**
     * Set at the start of initStrings and XORed with a constant there to form that method's key.
     */
    private static long keySeed;

    /**
     * Lazily filled cache of plain strings, indexed like encryptedStrings; a slot stays null until
     * a() first handles that index.
     */
    private static String[] decodedStrings;
    /**
     * Base64 inputs for a(), filled once by initStrings during class setup.
     */
    private static String[] encryptedStrings;

    static {
        // Order matters: the counts must be set before the arrays are sized, and the arrays must
        // exist before initStrings writes into encryptedStrings.
        trackedPrefixId = (0 >>> 173 | 0 << ~173 + 1) & ~0;
        trackedPrefixMask = Integer.reverse(-1);
        trackedPrefixKey = Long.reverse(-4288857056167370977L);
        trackedSuffixId = Integer.reverse(Integer.MIN_VALUE);
        trackedSuffixKey = Long.reverse(7384473177976954655L);
        trackedSuffixKeyMask = Long.reverse(-6773413839565225984L);
        untrackedPrefixId = Integer.reverse(1073741824);
        untrackedPrefixKey = Long.reverse(-4288857056167370977L);
        untrackedSuffixId = Integer.reverse(-1073741824);
        untrackedSuffixKey = Long.reverse(7384473177976954655L);
        untrackedSuffixKeyMask = Long.reverse(-6773413839565225984L);
        autoLoginType = Integer.reverse(Integer.MIN_VALUE);
        forcedHintArgCount = Integer.reverse(0);
        forcedTimeoutFactor = Integer.reverse(1073741824);
        normalHintArgCount = (0 >>> 186 | 0 << -186) & ~0;
        normalTimeoutFactor = Integer.reverse(1073741824);
        kickArgCount = (0 >>> 251 | 0 << -251) & ~0;
        singularAmount = 524288 >>> 211 | 524288 << ~211 + 1;
        pluralFlag = Integer.reverse(Integer.MIN_VALUE);
        singularFlag = Integer.reverse(0);
        remainingArgCount = 16384 >>> 142 | 16384 << ~142 + 1;
        remainingArgIndex = Integer.reverse(0);
        unitArgCount = Integer.reverse(0);
        separatorId = 64 >>> 36 | 64 << ~36 + 1;
        separatorKey = Long.reverse(7384473177976954655L);
        separatorKeyMask = Long.reverse(-6773413839565225984L);
        forcedPartIndex = Integer.reverse(Integer.MIN_VALUE);
        normalPartIndex = Integer.reverse(0);
        placeholderOpenId = Integer.reverse(-1610612736);
        placeholderOpenMask = (-1 >>> 26 | -1 << ~26 + 1) & ~0;
        placeholderOpenKey = Long.reverse(-4288857056167370977L);
        placeholderCloseId = Integer.reverse(1610612736);
        placeholderCloseMask = Integer.reverse(-1);
        placeholderCloseKey = Long.reverse(-4288857056167370977L);
        errorPrefixId = Integer.reverse(-536870912);
        errorPrefixMask = Integer.reverse(-1);
        errorPrefixKey = Long.reverse(-4288857056167370977L);
        scheduleFlag = Integer.reverse(Integer.MIN_VALUE);
        scheduleDelay = Long.reverse(6845471433603153920L);
        schedulePeriod = Long.reverse(6845471433603153920L);
        alreadyQueuedId = Integer.reverse(268435456);
        alreadyQueuedMask = Integer.reverse(-1);
        alreadyQueuedKey = Long.reverse(-4288857056167370977L);
        normalHintId = Integer.reverse(-1879048192);
        normalHintKey = Long.reverse(7384473177976954655L);
        normalHintKeyMask = Long.reverse(-6773413839565225984L);
        forcedHintId = Integer.reverse(1342177280);
        forcedHintMask = -1 >>> 252 | -1 << ~252 + 1;
        forcedHintKey = Long.reverse(-4288857056167370977L);
        decodedCount = 2816 >>> 72 | 2816 << ~72 + 1;
        encryptedCount = Integer.reverse(-805306368);
        reservedValue = Integer.reverse(1593835520);
        reservedCount = Integer.reverse(536870912);

        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        // Any exception here is rethrown unchecked, so a failure leaves the class uninitialized
        // and later use fails.
        initStrings();

        RESERVED_VALUE = reservedValue;
        RESERVED_COUNT = reservedCount;
        // The queue and cycle map are created only after the strings are ready, so nothing called
        // from initStrings may touch them.
        queued = ConcurrentHashMap.newKeySet();
        cycles = new ConcurrentHashMap<>();
    }

    /**
     * Source of the storage provider, connector, Floodgate session, scheduler and routing state
     * read on each pass.
     */
    private final PluginContext plugin;

    public LoginMainQueueTask(PluginContext plugin) {
        this.plugin = plugin;
    }

    // Bootstrap method that links a string call site to this class's method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 93, 67),
                            LoginMainQueueTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67) + name
                    + StringDecoder7.A("", (byte) 93, 65) + type.toString(), e);
        }
    }

    /**
     * A second enqueue of the same player without a dequeue throws IllegalStateException and
     * leaves the set as it was.
     */
    public static void enqueue(Player2 player) {
        if (!queued.add(player)) {
            throw new IllegalStateException(stringSite0(alreadyQueuedId & alreadyQueuedMask, alreadyQueuedKey));
        }
    }

    @Override
    public void run() {
        // An empty queue returns at once, so no timing sample is recorded for that pass.
        if (queued.isEmpty()) {
            return;
        }

        // Performance Monitor
        long start = System.nanoTime();

        // Fetched once per pass and shared by every player in this iteration.
        AccountService accountService = plugin.getStorageProvider();

        // The iterator over a ConcurrentHashMap key set is weakly consistent, so dequeue calls
        // inside the loop, or from other threads, never throw ConcurrentModificationException.
        for (Player2 player : queued) {
            try {
                // A new Cycle starts at 3, so a newly queued player is handled on the first pass
                // that sees them and then on every fourth pass.
                LoginMainQueueTask$Cycle cycle = cycles.computeIfAbsent(player, p -> new LoginMainQueueTask$Cycle());
                if (!cycle.tick()) {
                    continue;
                }

                // A false result from name() ends tracking for this player without touching auth
                // state.
                if (!player.name()) {
                    dequeue(player);
                    continue;
                }
                // With no auth entry there is nothing to count down, so the player leaves the
                // queue.
                AuthState authState = accountService.findEntry(player);
                if (authState == null) {
                    dequeue(player);
                    continue;
                }
                // All reads and writes of this player's auth state below hold its lock, so other
                // code that locks the same object sees them as one step.
                synchronized (authState.lock) {
                    AuthStatusKind status = authState.getSession();
                    // A status that matches PENDING stays queued only if it is that exact constant
                    // and its TIMEOUT entry's current node is an enabled Stateful; any other
                    // outcome dequeues.
                    if (status.matches(AuthStatusKind.PENDING)) {
                        EncryptedStringCursor timeout = (EncryptedStringCursor) authState.getEntry(MessageKey.TIMEOUT);
                        if (status != AuthStatusKind.PENDING || timeout == null || !(timeout.currentNode() instanceof Stateful)
                                || !((Stateful) timeout.currentNode()).isEnabled()) {
                            dequeue(player);
                            continue;
                        }
                    }
                    // Called on every fired tick for every player who passed the checks above,
                    // before any branch on status.
                    authState.refreshCount();
                    Account account = authState.getConfigStore();
                    // The force flag later picks the hint message, the Floodgate call, the kick
                    // text and which part of the time text is shown.
                    boolean force = account.isForceLogin();
                    // The server check and auto-login handling below apply only to players whose
                    // status has ACTIVE.
                    if (status.hasStatus(AuthStatusKind.ACTIVE)) {
                        int type = authState.getIntValue(MessageKey.INT_VALUE);
                        // The server check needs every condition: registered plugin, a session
                        // state other than NONE, a non-premium account, INT_VALUE equal to 5,
                        // SERVER_CHECK enabled and no HAS_VALUE entry.
                        if (plugin.isRegistered() && plugin.getSessionState().state() != ProxyConstants.NONE && !account.isPremium() && type == serverCheckType
                                && RoutingSettings.SERVER_CHECK.isEnabled() && !authState.hasValue(MessageKey.HAS_VALUE)) {
                            ServerConnector connector = (ServerConnector) plugin.getConnector();
                            String server = connector.getStoredServer(player);
                            // The kick text wraps the stored server name in one of two prefix and
                            // suffix pairs, chosen by whether tracking is on; the player then
                            // leaves the queue and is not processed further.
                            if (connector.isExcludedName(server)) {
                                player.kick(authState.isTrackingEnabled() ?
                                        stringSite1(trackedPrefixId & trackedPrefixMask, trackedPrefixKey) + server + stringSite2(trackedSuffixId, trackedSuffixKey ^ trackedSuffixKeyMask) :
                                        stringSite3(untrackedPrefixId, untrackedPrefixKey) + server + stringSite4(untrackedSuffixId, untrackedSuffixKey ^ untrackedSuffixKeyMask)
                                );
                                dequeue(player);
                                continue;
                            }
                        }
                        // Only INT_VALUE 1 sends the hint and may reset the remaining count; other
                        // values fall straight to the countdown below.
                        if (type == autoLoginType) {
                            ConfigLoader configLoader = ConfigLoader.create(plugin, player);
                            // Forced accounts get QUEUE_WAITING, and a registered Floodgate player
                            // goes through handleLogin; for example, TIMEOUT 30 sets REMAINING to
                            // 60.
                            if (force) {
                                if (status.hasFlag(AuthStatusKind.LINKED)) {
                                    LanguageMessages.dispatchMessage(player, Messages.QUEUE_WAITING,
                                            sendMessage -> configLoader.sendCommandLine(sendMessage, stringSite5(forcedHintId & forcedHintMask, forcedHintKey)), new Object[forcedHintArgCount]);
                                }
                                ActiveSession session = plugin.getFloodgate().getActiveSession();
                                if (session instanceof FloodgateHook && session.isRegistered(player.getUniqueId())) {
                                    FloodgateHandler handler = ((FloodgateHook) session).getHandler();
                                    if (handler != null) {
                                        handler.handleLogin(player, account);
                                    }
                                    // The reset happens whenever the session is a FloodgateHook
                                    // that has the player, even when getHandler returned null.
                                    authState.setValue(MessageKey.REMAINING, ConfigKey.TIMEOUT.getValue() * forcedTimeoutFactor);
                                }
                            } else {
                                if (status.hasFlag(AuthStatusKind.LINKED)) {
                                    LanguageMessages.dispatchMessage(player, Messages.QUEUE_LEFT,
                                            sendMessage -> configLoader.sendCommandLine(sendMessage, stringSite6(normalHintId, normalHintKey ^ normalHintKeyMask)), new Object[normalHintArgCount]);
                                }
                                ActiveSession session = plugin.getFloodgate().getActiveSession();
                                if (session instanceof FloodgateHook && session.isRegistered(player.getUniqueId())) {
                                    FloodgateHandler handler = ((FloodgateHook) session).getHandler();
                                    if (handler != null) {
                                        handler.handleLogout(player, account);
                                    }
                                    authState.setValue(MessageKey.REMAINING, ConfigKey.TIMEOUT.getValue() * normalTimeoutFactor);
                                }
                            }
                        }
                    }
                    // Null means no countdown, so nothing is sent or kicked and the player stays
                    // queued.
                    Integer intValue = authState.getRemaining();
                    if (intValue != null) {
                        // Zero or below kicks with READY_YES for forced accounts and READY_NO
                        // otherwise, then dequeues.
                        if (intValue <= 0) {
                            player.kick(LanguageMessages.formatMessageFor(force ? Messages.READY_YES : Messages.READY_NO, player, new Object[kickArgCount]));
                            dequeue(player);
                            continue;
                        }
                        // Position messages are sent only when both QUEUE_ENABLED and ALL_ENABLED
                        // are on; the kick above does not depend on them.
                        if (ConfigKey.QUEUE_ENABLED.isEnabled() && ConfigKey.ALL_ENABLED.isEnabled()) {
                            // With a remaining count of 5 the flag is 1 and the POSITION_TIME and
                            // ETA_TIME texts are used; with a count of exactly 1 the flag is 0 and
                            // the NO_TIME texts are used.
                            int plural = intValue != singularAmount ? pluralFlag : singularFlag;
                            Messages messages = plural != 0 ? Messages.POSITION_TIME : Messages.POSITION_NO_TIME;
                            // A one-slot argument array with the remaining count at index 0 fills
                            // the message's single placeholder.
                            Object[] args = new Object[remainingArgCount];
                            args[remainingArgIndex] = intValue;
                            String message = LanguageMessages.formatMessageFor(messages, player, args);
                            String time = LanguageMessages.formatMessageFor(plural != 0 ? Messages.ETA_TIME : Messages.ETA_NO_TIME, player, new Object[unitArgCount]);
                            // An empty time text skips the replacement, and the message is sent as
                            // formatted.
                            if (!time.isEmpty()) {
                                // String.split treats its argument as a regular expression; forced
                                // accounts take part 1 and others part 0, so a forced player whose
                                // text has no separator gets ArrayIndexOutOfBoundsException, which
                                // the catch below logs, and no message is sent.
                                String timeWord = time.split(stringSite7(separatorId, separatorKey ^ separatorKeyMask))[force ? forcedPartIndex : normalPartIndex];
                                // Replaces the whole time text wrapped in the open and close
                                // markers with the chosen part; if that exact sequence is absent,
                                // the message is left unchanged.
                                message = message.replace(stringSite8(placeholderOpenId & placeholderOpenMask, placeholderOpenKey) + time + stringSite9(placeholderCloseId & placeholderCloseMask, placeholderCloseKey), timeWord);
                            }
                            player.sendMessage(message);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure is caught per player, logged with the player's name, and the loop
                // moves on; the player stays queued unless an earlier step removed them.
                Logger2.log(stringSite10(errorPrefixId & errorPrefixMask, errorPrefixKey) + player.getName(), e);
            }
        }
        // Records the elapsed time of this pass from the nanoTime taken before the loop.
        TimingRecorder2.record(ReminderMode.queueTask, start);
    }

    /**
     * Removes the player from both structures so a later enqueue succeeds and starts a fresh
     * Cycle; removing a player who is not queued does nothing.
     */
    public static void dequeue(Player2 player) {
        queued.remove(player);
        cycles.remove(player);
    }

    /**
     * Only reflects the set right now; another thread may add or remove the player just after this
     * returns.
     */
    public static boolean isQueued(Player2 player) {
        return queued.contains(player);
    }

    /**
     * A snapshot size; with concurrent changes it may already be stale when returned.
     */
    public static int queueSize() {
        return queued.size();
    }

    /**
     * Runs once from the static block and fills the encrypted table that a() later reads by index.
     */
    private static void initStrings() {
        try {
            keySeed = -505831110927229338L;
            // The seed is fixed here and XORed with the same constant that a() uses, so this key
            // differs from a()'s only by the seed.
            long cipherKeyLong = keySeed ^ 0xa06d332a1c378023L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian: byte 0 is bits 63 to 56, and byte i is (key << 8i) >>>
            // 56, so byte 1 is bits 55 to 48.
            keyBytes[0] = (byte) (cipherKeyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKeyLong << i * 8 >>> 56);
            }
            // An all-zero eight-byte IV is passed here and in a() alike.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With sectionCount 1 only case 0 runs, setting all 11 slots; the other cases are
            // never reached.
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 59, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 59, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 59, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 59, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets a checked exception escape the static initializer without being
            // wrapped.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name from bootstrap
    private static String a(int n, long id) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes only from the long argument and two constants; the index n only chooses
        // the table slot.
        long newKey = id ^ 0x45L ^ 0xa06d332a1c378023L;
        // The cache check is not synchronized, so two threads asking for the same index at once
        // may both decrypt it and both write the slot.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 12, 66));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initStrings: the top byte of the derived key becomes
            // keyBytes[0].
            keyBytes[0] = (byte) (newKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (newKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8, and the result is
            // cached for later calls with the same index.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    /**
     * Only the first call schedules; later calls, even with another plugin context, keep the
     * existing task and do nothing.
     */
    public static void schedule(PluginContext plugin) {
        if (scheduledFuture == null) {
            // The first argument is true because scheduleFlag is 1; delay and period are the same
            // value, read in milliseconds.
            scheduledFuture = plugin.getScheduler().schedule(scheduleFlag != 0, new LoginMainQueueTask(plugin), scheduleDelay, schedulePeriod, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The cast to T is erased at runtime, so any throwable, checked ones included, propagates as
     * is; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each string site owns one cell (this one 0): the first call links a call site through the
     * bootstrap and stores it, later calls reuse it, and a linkage failure is stored so every
     * later call throws the same error.
     */
    private static String stringSite0(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(0);
        if (c == null) {
            try {
                // The site is built with this class's lookup, the name argument and the (int,
                // long) to String type, which site() checks against the target.
                c = LoginMainQueueTask.CallSiteLinkage.keep(0, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                // The LinkageError is kept in the cell instead of propagated here, so get() below
                // throws it now and on every later call.
                c = LoginMainQueueTask.CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which matches stringSiteType
            // and the asType done in bootstrap.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            // Throwables from the target, checked ones too, are rethrown unchanged through pass.
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to the static bootstrap method that every string site passes to
     * site().
     */
    private static MethodHandle bootstrapHandle() {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(1);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into matching LinkageErrors so they can be cached
                // and rethrown like the other cell errors.
                c = LoginMainQueueTask.CallSiteLinkage.keep(1, null, LoginMainQueueTask.CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) to Object signature, which findStatic
     * requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, p);
    }

    /**
     * The (int, long) to String type shared by all string sites and by a() after asType.
     */
    private static MethodType stringSiteType() {
        Class<?>[] p = new Class<?>[] {
                int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Cell 2; linked and cached like stringSite0.
     */
    private static String stringSite1(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(2);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(2, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; linked and cached like stringSite0.
     */
    private static String stringSite2(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(3);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(3, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; linked and cached like stringSite0.
     */
    private static String stringSite3(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(4);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(4, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; linked and cached like stringSite0.
     */
    private static String stringSite4(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(5);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(5, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; linked and cached like stringSite0.
     */
    private static String stringSite5(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(6);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(6, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; linked and cached like stringSite0.
     */
    private static String stringSite6(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(7);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(7, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; linked and cached like stringSite0.
     */
    private static String stringSite7(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(8);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(8, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; linked and cached like stringSite0.
     */
    private static String stringSite8(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(9);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(9, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; linked and cached like stringSite0.
     */
    private static String stringSite9(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(10);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(10, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11, the last of the 12 cells; linked and cached like stringSite0.
     */
    private static String stringSite10(int id, long key) {
        LoginMainQueueTask.CallSiteLinkage c = LoginMainQueueTask.CallSiteLinkage.cells.get(11);
        if (c == null) {
            try {
                c = LoginMainQueueTask.CallSiteLinkage.keep(11, LoginMainQueueTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                c = LoginMainQueueTask.CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LoginMainQueueTask.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * An immutable pair holding either a linked value or the LinkageError from trying to link it,
     * one per cell.
     */
    private static final class CallSiteLinkage {
        /**
         * Twelve slots: 0 and 2 to 11 hold the string call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<LoginMainQueueTask.CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored entry, so threads racing to link the same cell
         * all get back the one that won.
         */
        static LoginMainQueueTask.CallSiteLinkage keep(int id, Object value, LinkageError error) {
            LoginMainQueueTask.CallSiteLinkage.cells.compareAndSet(id, null, new LoginMainQueueTask.CallSiteLinkage(value, error));
            return LoginMainQueueTask.CallSiteLinkage.cells.get(id);
        }

        /**
         * A stored error is thrown on each call, so a cell that failed to link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * p is (lookup, name, type); the result must be a CallSite whose target type equals p[2],
         * or ClassCastException or WrongMethodTypeException is thrown and wrapped as
         * BootstrapMethodError.
         */
        static Object site(MethodHandle b, Object... p) {
            try {
                Object o = b.invokeWithArguments(p);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) o).getTarget().type().equals(p[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return o;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle b, Object... p) {
            try {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) p[2]).invoke(b.invokeWithArguments(p));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the checks run in order, so the last
         * matching exception type picks the error class.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError l = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    l = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    l = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    l = new NoSuchFieldError(e.getMessage());
                }

                // The new error's cause is the original cause if there is one, else the reflective
                // exception itself.
                l.initCause(e.getCause() == null ? e : e.getCause());
                return l;
            }
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used by the string sites to pass target
         * throwables through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
