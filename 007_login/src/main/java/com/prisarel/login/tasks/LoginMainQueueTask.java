/*
 * Runs a fixed-rate queue that revisits every queued AuthPlayer and drives its login session. add
 * and remove maintain a shared player set, and remove also clears the per-player Cycle map. run
 * handles a player only on ticks where its Cycle returns true, and drops players who are not
 * logged in or have no session. Holding the session lock, it then checks the checking state, bumps
 * attempts, may set a rules message, passes a pending login on, and reports expired or remaining
 * attempts. Text comes from decodeString methods, which link a cached call site to a(int, long),
 * which decrypts and caches a flagOne entry.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.ConnectionContext;
import com.prisarel.login.ServerAutoConnect;
import com.prisarel.login.AccountRecord;
import com.prisarel.login.PluginContext2;
import com.prisarel.login.AuthCheck;
import com.prisarel.login.AuthPlayer;
import com.prisarel.login.PluginSettings;
import com.prisarel.login.AccountHandle;
import com.prisarel.login.TimingStats;
import com.prisarel.login.TokenCursor;
import com.prisarel.login.AuthProvider;
import com.prisarel.login.LoginSessionManager;
import com.prisarel.login.MessageKey2;
import com.prisarel.login.AuthState;
import com.prisarel.login.SessionKey;
import com.prisarel.login.MessageSender2;
import com.prisarel.login.ServerSettings;
import com.prisarel.login.Logger2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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
 * Every instance shares the static queue and the static Cycle map; an instance holds only the
 * plugin it checks and takes its session manager from.
 */
public class LoginMainQueueTask implements Runnable {

    /**
     * Concurrent key set, so run's loop can keep iterating while add or remove change it on other
     * threads or inside the loop itself.
     */
    private static final Set<AuthPlayer> tasks;
    /**
     * Filled lazily by run the first time a queued player is visited; entries leave only through
     * remove.
     */
    private static final Map<AuthPlayer, LoginMainQueueTask$Cycle> cycles;

    /**
     * Non-null once schedule has run, which stops later calls from starting a second repeating
     * task.
     */
    private static AccountHandle scheduled;

    private final PluginContext2 plugin;

    public LoginMainQueueTask(PluginContext2 plugin) {
        this.plugin = plugin;
    }

    /**
     * Only the first call schedules: the new task runs on the scheduler picked by enabledFlag !=
     * 0, with initial delay maskI and period maskG, both in milliseconds. Later calls return
     * without effect, even when they pass a different plugin.
     */
    public static void schedule(PluginContext2 plugin) {
        if (scheduled == null) {
            scheduled = plugin.getScheduler(enabledFlag != 0).scheduleAtFixedRate(
                    new LoginMainQueueTask(plugin),
                    maskI,
                    maskG,
                    TimeUnit.MILLISECONDS
            );
        }
    }

    /**
     * Counts queued players at the moment of the call; the number can change while run is in
     * progress.
     */
    public static int size() {
        return tasks.size();
    }

    /**
     * Set.add returns false for a player already present, so queuing the same player twice throws,
     * with a message built by decodeString0.
     */
    public static void add(AuthPlayer player) {
        if (!tasks.add(player)) {
            throw new IllegalStateException(decodeString0(maskK & keyO, maskH));
        }
    }

    /**
     * Dropping the Cycle as well means a player added again later starts a fresh counter instead
     * of resuming the old one.
     */
    public static void remove(AuthPlayer player) {
        tasks.remove(player);
        cycles.remove(player);
    }

    // Bootstrap for the decodeString call sites: binds them to the decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class from a name and a descriptor built at run time,
            // adapts it to the requested type, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 56, 69),
                            LoginMainQueueTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 56, 66) + name
                    + StringDecoder7.C("", (byte) 56, 67) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name in bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // index selects the same slot in flagOne and decryptCache. seed only affects the derived
        // key bits, so calls that share an index but pass different seeds still return whichever
        // string was cached first.
        long keyBits = seed ^ 0x43L ^ 0x7707c2b956705e6fL;
        // The cache check is not synchronized, so concurrent first calls may each decrypt the
        // entry; decryption is deterministic, so both store equal strings.
        if (decryptCache[index] == null) {
            Cipher instance;
            SecretKeyFactory factory;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 12, 69));
            }
            byte[] array = new byte[8];
            // Expands the 64-bit value big-endian, one byte per slot. For example,
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}: slot i holds the byte shifted to
            // the top by i * 8 and then moved down by 56.
            array[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh zero-filled array of 8 bytes,
            // matching the 8-byte key length.
            instance.init(2, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. An index
            // outside either array throws ArrayIndexOutOfBoundsException.
            decryptCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(flagOne[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    /**
     * Called once per period by the scheduler. Each player is processed inside its own try block,
     * so one failing player does not stop the rest of the tick.
     */
    @Override
    public void run() {
        // A disabled plugin skips the whole tick and leaves the queue and Cycles untouched.
        if (!plugin.isEnabled()) {
            return;
        }
        // Returning before start is taken means empty ticks are never recorded in TimingStats.
        if (tasks.isEmpty()) {
            return;
        }

        long start = System.nanoTime();
        LoginSessionManager sessionManager = plugin.getSessionManager();
        for (AuthPlayer player : tasks) {
            try {
                // The Cycle gates how often a player is processed: ticks where it returns false
                // skip the player with no other effect.
                if (!cycles.computeIfAbsent(player, s -> new LoginMainQueueTask$Cycle()).tick()) {
                    continue;
                }

                // Logged-out players are dequeued, which also discards their Cycle.
                if (!player.isLogged()) {
                    remove(player);
                    continue;
                }

                // A missing session is treated the same as a logout: the player is removed.
                ConnectionContext ctx = sessionManager.getOrLoadSession(player);
                if (ctx == null) {
                    remove(player);
                    continue;
                }

                // Every state read, attempt update and flag removal below happens under the
                // session's lock, so other code that locks the same object sees these steps as one
                // unit.
                synchronized (ctx.lock) {
                    AuthState state = ctx.getState();
                    // The identity comparison in the next check also removes players whose state
                    // passes is(CHECKING) without being the CHECKING constant itself. The others
                    // stay only while the AUTH_CHECK cursor currently points at an enabled
                    // AuthCheck.
                    if (state.is(AuthState.CHECKING)) {
                        TokenCursor accountState = (TokenCursor) ctx.getCursor(SessionKey.AUTH_CHECK);
                        if (state != AuthState.CHECKING || accountState == null || !(accountState.current() instanceof AuthCheck) || !((AuthCheck) accountState.current()).isEnabled()) {
                            remove(player);
                            continue;
                        }
                    }

                    // Runs for each player that reaches this point on a processed tick, before the
                    // rules, login and attempts steps.
                    ctx.incrementAttempts();

                    AccountRecord message2Account = ctx.getMessages();
                    // Read once and reused below to pick the premium message key and the premium
                    // split index.
                    boolean premium = message2Account.isPremium();

                    if (state.canBe(AuthState.AWAITING_AUTH)) {
                        int authServiceStateId = ctx.getInt(SessionKey.AUTH_SERVICE_STATE);
                        // The rules message is built only in online mode, for an account that is
                        // not blocked, when the stored auth service state equals flagTwo.
                        if (plugin.isOnlineMode() && !message2Account.isBlocked() && authServiceStateId == flagTwo) {
                            // The RULES_SHOWN key is not set by this method. While it is absent,
                            // each processed tick may build and set the message again.
                            if (ServerSettings.enableRules.get() && !ctx.has(SessionKey.RULES_SHOWN)) {
                                ServerAutoConnect autoConnect = (ServerAutoConnect) plugin.getAutoConnect();
                                String serverId = autoConnect.resolveServer(player);
                                if (autoConnect.canConnect(ctx, serverId)) {
                                    // ctx.isEnabled() picks one of two templates. Each places
                                    // serverId twice and one entry of the rules collection between
                                    // decoded pieces. An empty rules collection makes the array
                                    // index throw, which the per-player catch logs.
                                    ctx.getProfile().setMessage(ctx.isEnabled() ?
                                            decodeString1(decodedStrings, zeroInt) + serverId + decodeString2(decodeMaskC, indexZero ^ siteSeedA) + serverId + decodeString3(siteKeyA, siteKeyB ^ siteSeedB) +
                                                    ServerSettings.instance.getRules().toArray()[siteMaskB] + decodeString4(siteMaskA, cacheSize ^ stringCount) :
                                            decodeString5(decodeMaskA & decodeMaskB, decodeSeedA) + serverId + decodeString6(siteMaskD, siteSeedC) + serverId + decodeString7(siteMaskE, siteSeedD) +
                                                    ServerSettings.instance.getRules().toArray()[tokenIndex] + decodeString8(siteMaskF, siteSeedE));
                                }
                            }
                        }

                        // This check sits inside the AWAITING_AUTH branch, so both state tests
                        // must pass before a pending login is handled.
                        if (state.isAtLeast(AuthState.AUTHENTICATING)) {
                            // remove both reads and clears the flag, so handleLogin runs at most
                            // once per stored TRUE; a missing or FALSE value does nothing.
                            if (Boolean.TRUE.equals(ctx.remove(SessionKey.PENDING_LOGIN))) {
                                plugin.getTaskManager().getSender().handleLogin(player, ctx, premium);
                            }
                        }
                    }

                    // A null count skips all attempt messages; the player stays queued.
                    Integer attempts = ctx.getAttemptsLeft();
                    if (attempts != null) {
                        // Zero or negative attempts format the expired message, premium or not,
                        // run it as a command for the player, and dequeue the player.
                        if (attempts <= 0) {
                            player.runCommand(MessageSender2.formatMessage(premium ? MessageKey2.ATTEMPTS_EXPIRED_PREMIUM : MessageKey2.ATTEMPTS_EXPIRED, player, new Object[emptyArgCount]));
                            remove(player);
                            continue;
                        }

                        // The attempts-left message needs the title setting, the action bar
                        // setting and the session's SHOW_ATTEMPTS flag all enabled.
                        if (PluginSettings.sendTitles.get() && PluginSettings.sendActionBar.get() && ctx.hasFlag(SessionKey.SHOW_ATTEMPTS)) {
                            // Comparing attempts with unitValue chooses between altIndexTrue and
                            // altIndexFalse; a nonzero result selects the plural keys for both the
                            // message and its variants.
                            int plural = attempts != unitValue ? altIndexTrue : altIndexFalse;
                            MessageKey2 messageKey = plural != 0 ? MessageKey2.ATTEMPTS_LEFT_PLURAL : MessageKey2.ATTEMPTS_LEFT_SINGULAR;
                            // The args array has context slots, and the count goes into slot
                            // zeroIndex for the formatter.
                            Object[] args = new Object[context];
                            args[zeroIndex] = attempts;
                            String message = MessageSender2.formatMessage(messageKey, player, args);

                            String dividerStr = MessageSender2.formatMessage(plural != 0 ? MessageKey2.ATTEMPTS_VARIANTS_PLURAL : MessageKey2.ATTEMPTS_VARIANTS_SINGULAR, player, new Object[noArgCount]);
                            // An empty variants string leaves the message as formatted.
                            if (!dividerStr.isEmpty()) {
                                // The variants string is split on a decoded separator and one part
                                // is taken by the premium flag. If the split yields too few parts,
                                // the index throws and the catch logs it.
                                String variant = dividerStr.split(decodeString9(splitMaskA & splitMaskB, splitSeed))[premium ? splitIndexTrue : splitIndexFalse];
                                // Replaces the full variants text, wrapped in two decoded
                                // delimiters, with the chosen part. If that exact sequence is not
                                // in the message, the message is unchanged.
                                message = message.replace(decodeString10(replaceMaskA, replaceSeedA) + dividerStr + decodeString11(replaceMaskB, replaceSeedB), variant);
                            }
                            player.sendMessage2(message);
                        }
                    }
                }
            } catch (Exception e) {
                // Logs the failure with the player's name; the player stays queued and is tried
                // again on a later processed tick.
                Logger2.log(decodeString12(errorMaskA & errorMaskB, errorSeed) + player.getName(), e, new Object[zeroArgCount]);
            }
        }
        // Records the time elapsed since start under the queue tick statistic, once per non-empty
        // tick.
        TimingStats.record(AuthProvider.queueTick, start);
    }

    public static boolean contains(AuthPlayer player) {
        return tasks.contains(player);
    }

    /**
     * Set only by initStrings, where it is XORed with the same constant a uses to build its key
     * bytes.
     */
    private static long key;

    /**
     * Offset and key pairs passed to the decodeString methods that build run's messages; all are
     * assigned in the static initializer.
     */
    private static long indexZero;
    private static long siteSeedA;
    private static int siteKeyA;
    private static long siteKeyB;
    private static long siteSeedB;
    private static int siteMaskB;
    private static int siteMaskA;
    private static long cacheSize;
    private static long stringCount;
    private static int decodeMaskA;
    private static int decodeMaskB;
    private static long siteSeedC;
    private static int siteMaskD;
    private static long siteSeedD;
    private static int siteMaskE;
    private static long siteSeedE;
    private static int tokenIndex;
    private static int siteMaskF;
    private static int decodeMaskC;
    private static long decodeSeedA;
    private static long zeroInt;
    private static int decodedStrings;

    /**
     * Base64 text of the encrypted entries, indexed by a's index argument; sized by keyF and
     * filled by initStrings.
     */
    private static String[] flagOne;
    /**
     * Decrypted strings cached by a; sized by maskE, with each slot null until first use.
     */
    private static String[] decryptCache;

    /**
     * Compared in run with the session's AUTH_SERVICE_STATE value to decide whether the rules
     * message applies.
     */
    private static int flagTwo = Integer.reverse(-1610612736);

    /**
     * Array sizes and indices used in run when formatting messages and choosing variants.
     */
    private static int emptyArgCount;
    private static int unitValue;
    private static int altIndexTrue;
    private static int altIndexFalse;
    private static int context;
    private static int zeroIndex;
    private static int noArgCount;
    private static int splitMaskA;
    private static int splitMaskB;
    private static long splitSeed;
    private static int splitIndexTrue;
    private static int splitIndexFalse;
    private static int replaceMaskA;
    private static long replaceSeedA;
    private static int replaceMaskB;
    private static long replaceSeedB;
    private static int errorMaskA;
    private static int errorMaskB;
    private static long errorSeed;
    private static int zeroArgCount;

    /**
     * Arguments for the decodeString0 call in add.
     */
    private static int maskK;
    private static int keyO;
    private static long maskH;

    /**
     * Initial delay, scheduler choice and period passed by schedule.
     */
    private static long maskI;
    private static int enabledFlag;
    private static long maskG;

    /**
     * maskE and keyF size the two string arrays; maskO and keyLCopy are copied into the final
     * fields after initStrings.
     */
    private static int maskE;
    private static int keyF;
    private static int maskO;
    private static int keyLCopy;
    private static final int maskOCopy;
    private static final int keyLValue;

    static {
        // Plain scalar values are assigned first; the arrays, the decoded entries and the player
        // collections all depend on running after them.
        decodedStrings = 0 >>> 132 | 0 << -132;

        zeroInt = Long.reverse(-6063550504931986117L);

        decodeMaskC = 16384 >>> 46 | 16384 << -46;

        indexZero = Long.reverse(7627392362274321723L);

        siteSeedA = Long.reverse(-4467570830351532032L);

        siteKeyA = (8 >>> 98 | 8 << -98) & ~0;

        siteKeyB = Long.reverse(7627392362274321723L);
        siteSeedB = Long.reverse(-4467570830351532032L);

        siteMaskB = 0 >>> 209 | 0 << -209;

        siteMaskA = (196608 >>> 80 | 196608 << ~80 + 1) & ~0;

        cacheSize = Long.reverse(7627392362274321723L);

        stringCount = Long.reverse(-4467570830351532032L);

        decodeMaskA = (4096 >>> 74 | 4096 << ~74 + 1) & ~0;

        decodeMaskB = Integer.reverse(-1);

        decodeSeedA = Long.reverse(-6063550504931986117L);

        siteMaskD = 160 >>> 165 | 160 << -165;

        siteSeedC = Long.reverse(-6063550504931986117L);

        siteMaskE = 98304 >>> 238 | 98304 << -238;

        siteSeedD = Long.reverse(-6063550504931986117L);

        tokenIndex = 0 >>> 155 | 0 << ~155 + 1;

        siteMaskF = 234881024 >>> 249 | 234881024 << ~249 + 1;

        siteSeedE = Long.reverse(-6063550504931986117L);
        emptyArgCount = 0 >>> 193 | 0 << -193;

        unitValue = Integer.reverse(Integer.MIN_VALUE);

        altIndexTrue = (134217728 >>> 251 | 134217728 << -251) & ~0;

        altIndexFalse = 0 >>> 2 | 0 << -2;

        context = (16777216 >>> 24 | 16777216 << ~24 + 1) & ~0;

        zeroIndex = Integer.reverse(0);

        noArgCount = (0 >>> 42 | 0 << -42) & ~0;

        splitMaskA = (32768 >>> 172 | 32768 << -172) & ~0;

        splitMaskB = Integer.reverse(-1);
        splitSeed = Long.reverse(-6063550504931986117L);
        splitIndexTrue = 1 >>> 192 | 1 << ~192 + 1;
        splitIndexFalse = Integer.reverse(0);
        replaceMaskA = Integer.reverse(-1879048192);
        replaceSeedA = Long.reverse(-6063550504931986117L);
        replaceMaskB = Integer.reverse(1342177280);
        replaceSeedB = Long.reverse(-6063550504931986117L);
        errorMaskA = Integer.reverse(-805306368);
        errorMaskB = Integer.reverse(-1);
        errorSeed = Long.reverse(-6063550504931986117L);
        zeroArgCount = Integer.reverse(0);

        enabledFlag = (4 >>> 226 | 4 << -226) & ~0;

        maskI = Long.reverse(6845471433603153920L);

        maskG = Long.reverse(6845471433603153920L);

        maskK = Integer.reverse(805306368);

        keyO = -1 >>> 152 | -1 << ~152 + 1;

        maskH = Long.reverse(-6063550504931986117L);

        maskE = 1703936 >>> 81 | 1703936 << ~81 + 1;

        keyF = (1703936 >>> 17 | 1703936 << ~17 + 1) & ~0;

        maskO = Integer.reverse(536870912);

        keyLCopy = (16000 >>> 70 | 16000 << ~70 + 1) & ~0;

        // Both arrays must exist before initStrings runs, because it writes flagOne directly.
        decryptCache = new String[maskE];
        flagOne = new String[keyF];

        // Any Throwable raised here escapes the static initializer through rethrow, so the class
        // fails to initialize and cannot be used.
        initStrings();
        maskOCopy = maskO;
        keyLValue = keyLCopy;
        // The shared player collections are created last, so nothing in this class can reach them
        // before initStrings has finished.
        tasks = ConcurrentHashMap.newKeySet();
        cycles = new ConcurrentHashMap<>();
    }

    /**
     * Sets key and builds a decrypting Cipher from it the same way a does, then writes the flagOne
     * entries from StringDecoder7.
     */
    private static void initStrings() {
        try {
            key = -2544877006490723434L;
            // Same XOR constant and byte expansion as in a, so seed-derived and key-derived bytes
            // follow one rule.
            long n = key ^ 0x7707c2b956705e6fL;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (n << i * 8 >>> 56);
            }
            instance.init(2, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, j only takes the value 0, and the case 0 assignments write
            // slots 0 through 12.
            for (int j = 0, rounds = 1; j < rounds; ++j) {
                switch (j) {
                    case 0:
                        flagOne[0] = StringDecoder7.B("", (byte) 106, 66);
                        flagOne[1] = StringDecoder7.C("", (byte) 106, 67);
                        flagOne[2] = StringDecoder7.A("", (byte) 106, 65);
                        flagOne[3] = StringDecoder7.C("", (byte) 106, 67);
                        flagOne[4] = StringDecoder7.C("", (byte) 106, 67);
                        flagOne[5] = StringDecoder7.E("", (byte) 106, 69);
                        flagOne[6] = StringDecoder7.B("", (byte) 106, 66);
                        flagOne[7] = StringDecoder7.A("", (byte) 106, 65);
                        flagOne[8] = StringDecoder7.D("", (byte) 106, 68);
                        flagOne[9] = StringDecoder7.B("", (byte) 106, 66);
                        flagOne[10] = StringDecoder7.B("", (byte) 106, 66);
                        flagOne[11] = StringDecoder7.E("", (byte) 106, 69);
                        flagOne[12] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 1:
                        flagOne[0] = StringDecoder7.F("", (byte) 106, 70);
                        flagOne[1] = StringDecoder7.B("", (byte) 106, 66);
                        flagOne[2] = StringDecoder7.F("", (byte) 106, 70);
                        flagOne[3] = StringDecoder7.D("", (byte) 106, 68);
                        flagOne[4] = StringDecoder7.B("", (byte) 106, 66);
                        flagOne[5] = StringDecoder7.B("", (byte) 106, 66);
                        flagOne[6] = StringDecoder7.E("", (byte) 106, 69);
                        flagOne[7] = StringDecoder7.D("", (byte) 106, 68);
                        flagOne[8] = StringDecoder7.A("", (byte) 106, 65);
                        flagOne[9] = StringDecoder7.A("", (byte) 106, 65);
                        flagOne[10] = StringDecoder7.C("", (byte) 106, 67);
                        flagOne[11] = StringDecoder7.C("", (byte) 106, 67);
                        flagOne[12] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                    case 2:
                        flagOne[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 4:
                        flagOne[0] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable unchanged, without wrapping it.
            throw rethrow(t);
        }
    }

    /**
     * Generic throw: at the call site the compiler infers T as an unchecked type, so checked
     * exceptions pass without being declared. The RuntimeException return type only lets callers
     * write throw rethrow(t); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0. The first call builds a call site through bootstrapHandle and Linkage.site; a
     * LinkageError is cached, so later calls rethrow that same error. invokeExact needs exactly
     * (int, long) in and String out, which stringType supplies.
     */
    private static java.lang.String decodeString0(int offset, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by every decodeString method.
     * ReflectiveOperationException is converted by failure into a LinkageError and cached, so a
     * failed lookup is never retried.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        LoginMainQueueTask.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1,
                        null,
                        Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1,
                        null,
                        linkageError);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) parameters and Object return type, which
     * Linkage.site needs to invoke it.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class[] parameters = {
                java.lang.invoke.MethodHandles.Lookup.class,
                java.lang.String.class,
                java.lang.invoke.MethodType.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class,
                                                      parameters);
    }

    /**
     * Must equal the target type of the linked site, or Linkage.site throws
     * WrongMethodTypeException; it also matches the (int, long) String shape of invokeExact.
     */
    private static java.lang.invoke.MethodType stringType() {
        java.lang.Class[] parameters = {
                int.class,
                long.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class,
                                                      parameters);
    }

    /**
     * decodeString1 through decodeString12 repeat decodeString0's pattern on cells 2 through 13.
     * Each needs its own cell below 14, or two methods would share one cached call site.
     */
    private static java.lang.String decodeString1(int offset, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 3, linked on the first call.
     */
    private static java.lang.String decodeString2(int offset, long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.String decodeString3(int offset, long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.String decodeString4(int offset, long key) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 6; once linked, the site is reused on every later call.
     */
    private static java.lang.String decodeString5(int offset, long key) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.String decodeString6(int offset, long key) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.String decodeString7(int offset, long key) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.String decodeString8(int offset, long key) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 10; this text is the separator used to split the variants.
     */
    private static java.lang.String decodeString9(int offset, long key) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.String decodeString10(int offset, long key) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.String decodeString11(int offset, long key) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 13 is the last slot of the 14-cell array; the error prefix it returns is read only when
     * a player fails.
     */
    private static java.lang.String decodeString12(int offset, long key) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Caches, per cell, either the linked value (call site or handle) or the error raised while linking it.
    private static final class Linkage {
        /**
         * Fourteen slots: 0 and 2 to 13 for the decodeString call sites, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty cell. A thread that loses the race
         * gets the winner's entry, so all callers share one result, including a cached failure.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Invokes bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2]. Errors propagate as they are; any other Throwable,
         * including the RuntimeException from bootstrap, becomes a BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);

                if (!(callSite instanceof java.lang.invoke.CallSite site)) {
                    throw new ClassCastException();
                }

                if (!site.getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then passes the bootstrap result
         * through an identity handle for the class in args[2], which converts or checks it against
         * that type.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }

                return java.lang.invoke.MethodHandles.identity((java.lang.Class) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the later instanceof checks
         * override the default, so for example NoSuchMethodException becomes NoSuchMethodError,
         * with the original cause or the exception itself attached.
         */
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException ex) {
            if (ex.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) ex.getCause();
            }

            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(ex.getMessage());
            }

            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same generic throw as rethrow: it lets decodeString methods pass any Throwable from
         * invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
