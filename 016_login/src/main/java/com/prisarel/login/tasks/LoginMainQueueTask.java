/*
 * Keeps a shared set of players who are waiting to log in or register, and walks that set on a
 * repeating scheduled run to send prompts, titles, reminders and timeout messages. Other code uses
 * enqueue, dequeue, isEnqueued and queueSize on the static set, and schedule starts the one
 * repeating task. Each run gates every player through its own Cycle and works under that player's
 * session lock. A player is dropped when isLoggedIn is false, when no session exists, on timeout,
 * or when the online-name check matches. Message literals are stored encrypted and are decrypted
 * on first use through lazily linked call sites that cache their result.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.SessionStore;
import com.prisarel.login.SessionHandler;
import com.prisarel.login.AuthState;
import com.prisarel.login.TimingRecorder;
import com.prisarel.login.IndyTextLinks;
import com.prisarel.login.AccountProfile;
import com.prisarel.login.Stateful;
import com.prisarel.login.Logger2;
import com.prisarel.login.UuidVerifier;
import com.prisarel.login.TitleSender;
import com.prisarel.login.LoginHandler3;
import com.prisarel.login.ConnectionMode;
import com.prisarel.login.Messenger2;
import com.prisarel.login.Message2;
import com.prisarel.login.PluginSettings;
import com.prisarel.login.ProxySettings;
import com.prisarel.login.AuthPlayer;
import com.prisarel.login.PluginModule;
import com.prisarel.login.SessionKey;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.LoginMessage;
import com.prisarel.login.LoginData;
import com.prisarel.login.SessionCache;
import com.prisarel.login.FloodgateHook;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All queue state is static and shared by every caller. An instance only carries the plugin
 * reference that run needs, and schedule creates that instance.
 */
public class LoginMainQueueTask implements Runnable {
    private static int offsetB;
    private static int maskC3;
    private static long seedD;
    private static int modeE;
    private static long seedF;
    private static int shiftG;
    private static long seedH;
    private static long seedI;
    private static int shiftJ;
    private static long seedK2;
    private static int lockFlag;
    private static int argCount;
    private static int maxRetries;
    private static int argCountO;
    private static int penaltyP;
    private static int zeroQ;
    private static int thresholdR;
    private static int retryStepS;
    private static int emptySizeT;
    private static int arrayLenU;
    private static int indexV;
    private static int argCountW;
    private static int maskX;
    private static int maskY;
    private static long seedZ;
    private static int indexAa;
    /**
     * A concurrent key set, so enqueue and dequeue from other threads, and dequeue inside run's
     * own loop, do not throw ConcurrentModificationException while run iterates.
     */
    private static final Set<AuthPlayer> queuedPlayers;
    private static int indexAb;
    private static int codeAc;
    private static int countAd;
    private static long delayAe;
    private static int textAf;
    private static int textAg;
    private static long seedAh;
    private static int codeAi;
    private static long queueTimeoutB;
    private static int enabledAk;
    private static long initialDelayAl;
    private static long periodAm;
    private static int retryCodeAn;
    private static long seedAo;
    private static long mixAp;
    private static int maskAq;
    private static int stateMaskAr;
    private static long seedAs;
    private static int delayAt;
    private static long seedAu;
    private static long seedAv;
    private static int stringCount;
    private static int bundleCount;
    private static final int minCapacity;
    private static final int maxCapacity;
    /**
     * Non-null once schedule has handed the task to the plugin scheduler, and it is never cleared
     * here. It is the guard that makes later schedule calls return early.
     */
    private static PluginModule scheduledTask;
    /**
     * One Cycle per queued player, created on the player's first pass through run. dequeue removes
     * the entry too, so a player who is queued again starts a fresh cycle.
     */
    private static final Map<AuthPlayer, LoginMainQueueTask$Cycle> cycleByPlayer;
    /**
     * A cache that runs parallel to encodedStrings. A null slot means the text at that index has
     * not yet been decrypted by a.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts filled in by initStrings. Method a reads slot index here and writes the
     * same index of decodedStrings, so an index must be valid in both arrays.
     */
    private static String[] encodedStrings;
    private static int queueCapacity;
    private static int batchAz;
    /**
     * Compared with the session attempt count in run to pick the single tick on which the
     * online-name check can fire.
     */
    private static int codeA3 = Integer.reverse(-1610612736);
    /**
     * Assigned in initStrings and used there as the base of the key material.
     */
    private static long keyLong;
    private final IndyTextLinks plugin;

    static {
        offsetB = Integer.reverse(0);
        maskC3 = Integer.reverse(-1);
        seedD = Long.reverse(777202401600608984L);
        modeE = Integer.reverse(Integer.MIN_VALUE);
        seedF = Long.reverse(777202401600608984L);
        // Each `v >>> n | v << -n` form is a right rotation of v by n mod 32. `~n + 1` is just
        // `-n`, and `& ~0` leaves the value unchanged, so these lines are plain constant
        // rotations.
        shiftG = 4194304 >>> 117 | 4194304 << -117;
        seedH = Long.reverse(-8446169635254166824L);
        seedI = Long.reverse(Long.MIN_VALUE);
        shiftJ = Integer.reverse(-1073741824);
        seedK2 = Long.reverse(777202401600608984L);
        lockFlag = Integer.reverse(Integer.MIN_VALUE);
        argCount = Integer.reverse(0);
        maxRetries = 16 >>> 195 | 16 << ~195 + 1;
        argCountO = Integer.reverse(0);
        penaltyP = 16777216 >>> 119 | 16777216 << -119;
        zeroQ = 0 >>> 219 | 0 << ~219 + 1;
        thresholdR = (32768 >>> 207 | 32768 << -207) & ~0;
        retryStepS = 1024 >>> 10 | 1024 << -10;
        emptySizeT = 0 >>> 66 | 0 << ~66 + 1;
        arrayLenU = (2 >>> 33 | 2 << -33) & ~0;
        indexV = 0 >>> 244 | 0 << ~244 + 1;
        argCountW = Integer.reverse(0);
        maskX = 8 >>> 129 | 8 << -129;
        maskY = Integer.reverse(-1);
        seedZ = Long.reverse(777202401600608984L);
        indexAa = Integer.reverse(Integer.MIN_VALUE);
        indexAb = (0 >>> 159 | 0 << ~159 + 1) & ~0;
        codeAc = Integer.reverse(-1610612736);
        countAd = Integer.reverse(-1);
        delayAe = Long.reverse(777202401600608984L);
        textAf = -1073741824 >>> 125 | -1073741824 << -125;
        textAg = -1 >>> 45 | -1 << ~45 + 1;
        seedAh = Long.reverse(777202401600608984L);
        codeAi = Integer.reverse(-536870912);
        queueTimeoutB = Long.reverse(777202401600608984L);
        enabledAk = Integer.reverse(Integer.MIN_VALUE);
        initialDelayAl = Long.reverse(6845471433603153920L);
        periodAm = Long.reverse(6845471433603153920L);
        retryCodeAn = (65536 >>> 13 | 65536 << -13) & ~0;
        seedAo = Long.reverse(-8446169635254166824L);
        mixAp = Long.reverse(Long.MIN_VALUE);
        maskAq = Integer.reverse(-1879048192);
        stateMaskAr = -1 >>> 250 | -1 << ~250 + 1;
        seedAs = Long.reverse(777202401600608984L);
        delayAt = Integer.reverse(1342177280);
        seedAu = Long.reverse(-8446169635254166824L);
        seedAv = Long.reverse(Long.MIN_VALUE);
        stringCount = (184549376 >>> 24 | 184549376 << -24) & ~0;
        bundleCount = 23068672 >>> 85 | 23068672 << -85;
        queueCapacity = (16000 >>> 6 | 16000 << -6) & ~0;
        batchAz = (1 >>> 222 | 1 << ~222 + 1) & ~0;
        // Both arrays must exist before initStrings runs, because initStrings writes into
        // encodedStrings and a later reads and writes both arrays.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[bundleCount];
        // Anything initStrings throws leaves the static initializer. A non-Error is then wrapped
        // in ExceptionInInitializerError, and the class cannot be used.
        initStrings();
        minCapacity = queueCapacity;
        maxCapacity = batchAz;
        // Created last in the static initializer. No static method can run before class
        // initialization finishes, so these collections are always present when used.
        queuedPlayers = ConcurrentHashMap.newKeySet();
        cycleByPlayer = new ConcurrentHashMap<>();
    }

    /**
     * Removes the player from both the queue and the cycle map. Removing a player that is absent
     * does nothing. run calls this mid-loop to drop players, which the concurrent set allows.
     */
    public static void dequeue(AuthPlayer player) {
        queuedPlayers.remove(player);
        cycleByPlayer.remove(player);
    }

    /**
     * The first call registers a repeating task that runs a new instance with delay initialDelayAl
     * and period periodAm in milliseconds, passing a boolean taken from enabledAk. Every later
     * call returns without scheduling anything.
     */
    public static void schedule(IndyTextLinks plugin) {
        if (scheduledTask != null) {
            return;
        }
        scheduledTask = plugin.getScheduler().schedule(enabledAk != 0, new LoginMainQueueTask(plugin), initialDelayAl, periodAm, TimeUnit.MILLISECONDS);
    }

    /**
     * Set.add returns false for a player already present, so enqueueing twice throws instead of
     * silently keeping one entry. Callers must dequeue before enqueueing the same player again.
     */
    public static void enqueue(AuthPlayer player) {
        if (!queuedPlayers.add(player)) {
            throw new IllegalStateException(LoginMainQueueTask.stringSite0(retryCodeAn, seedAo ^ mixAp));
        }
    }

    /**
     * ConcurrentHashMap-backed size, so the count may lag while other threads add or remove
     * players.
     */
    public static int queueSize() {
        return queuedPlayers.size();
    }

    // Bootstrap that links each string call site to the decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Looks up a static method of this class under the one-byte name, with a descriptor
            // built from a StringDecoder7 call. asType then adapts the handle to the type the call
            // site asked for.
            MethodHandle methodHandle = lookup.findStatic(LoginMainQueueTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 23, 70), LoginMainQueueTask.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception exception) {
            // Any lookup failure becomes a RuntimeException whose message carries the requested
            // name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 23, 65) + string + StringDecoder7.A("", (byte) 23, 65) + methodType.toString(), exception);
        }
    }

    /**
     * A membership test only. It says nothing about whether the player's Cycle will let it through
     * on the next run.
     */
    public static boolean isEnqueued(AuthPlayer player) {
        return queuedPlayers.contains(player);
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every call site passes its own key, so each string slot gets its own DES key. The
        // constant XORs here mirror the derivation in initStrings.
        long mixedKey = key ^ 1L ^ 0xBBC6E02C498CCC8BL;
        // The check and the store are separate steps. Two threads may both decrypt the same slot,
        // and both write the same text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 93, 65));
            }
            // Packs the 64-bit key big-endian: byte 0 is the top 8 bits. For i = 1 the left shift
            // by 8 moves the second-highest byte to the top, and `>>> 56` takes it.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV array is freshly allocated with 8 bytes.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, reads the bytes as UTF-8 and
            // caches the result, so later calls for this index skip the cipher entirely.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public LoginMainQueueTask(IndyTextLinks indyTextLinks) {
        this.plugin = indyTextLinks;
    }

    /**
     * Builds the key material from keyLong the same way a does, then fills the encodedStrings
     * slots. Any Throwable is passed on unchanged through rethrow rather than wrapped.
     */
    private static void initStrings() {
        try {
            keyLong = 1970394754457047889L;
            long key = keyLong ^ 0xBBC6E02C498CCC8BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            int index = 0;
            while (index < count) {
                switch (index) {
                    case 0: {
                        // Each slot receives the result of a StringDecoder7 call with its own
                        // arguments. Slot numbers must match the indices that the call sites later
                        // pass to a.
                        encodedStrings[0] = StringDecoder7.C("", (byte) 73, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 73, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 73, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 73, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 73, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 73, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 73, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 73, 67);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 73, 67);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 73, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 73, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 73, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 73, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 73, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 73, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 73, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 73, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 73, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 73, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 73, 70);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 73, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 73, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 73, 65);
                    }
                }
                ++index;
            }
        } catch (Throwable throwable) {
            // rethrow throws the original throwable itself, so checked exceptions from the crypto
            // calls leave without a declaration or a wrapper.
            throw LoginMainQueueTask.rethrow(throwable);
        }
    }

    @Override
    public void run() {
        // An empty queue returns before any timing is taken, so idle runs record nothing.
        if (queuedPlayers.isEmpty()) {
            return;
        }
        long startTime = System.nanoTime();
        // Fetched once per run and shared by every player in the loop below.
        SessionCache sessionCache = this.plugin.getTaskManager();
        // The iterator is weakly consistent. A player added during this loop may or may not be
        // visited before the next run.
        for (AuthPlayer authPlayer : queuedPlayers) {
            try {
                // Each player is only handled on the ticks its cycle lets through.
                if (!cycleByPlayer.computeIfAbsent(authPlayer, player -> new LoginMainQueueTask$Cycle()).tick()) {
                    continue;
                }
                // A player for whom isLoggedIn returns false is dropped for good, not skipped
                // until a later tick.
                if (!authPlayer.isLoggedIn()) {
                    LoginMainQueueTask.dequeue(authPlayer);
                    continue;
                }
                // Without a session there is no state to act on, so the player leaves the queue.
                SessionStore sessionStore = sessionCache.getSession(authPlayer);
                if (sessionStore == null) {
                    LoginMainQueueTask.dequeue(authPlayer);
                    continue;
                }
                // Holds the session's lock object for the whole per-player step, so the state
                // read, the attempt increment and the LIMIT writes are not interleaved with other
                // code using the same lock.
                synchronized (sessionStore.lock) {
                    AuthState authState = sessionStore.getLock();
                    // Passing isState alone is not enough to stay queued. The player is also
                    // dropped unless authState is exactly LOGIN_REQUIRED and FUTURE holds
                    // LoginData whose get() is an active Stateful.
                    if (authState.isState(AuthState.LOGIN_REQUIRED)) {
                        LoginData loginData = (LoginData) sessionStore.getValue(SessionKey.FUTURE);
                        if (authState != AuthState.LOGIN_REQUIRED || loginData == null
                                || !(loginData.get() instanceof Stateful)
                                || !((Stateful) loginData.get()).isActive()) {
                            LoginMainQueueTask.dequeue(authPlayer);
                            continue;
                        }
                    }
                    // Incremented before ATTEMPTS is read below, so the count compared with codeA3
                    // and lockFlag already includes this tick.
                    sessionStore.incrementAttempts();
                    AccountProfile accountProfile = sessionStore.getSettings();
                    boolean passwordSet = accountProfile.isPasswordSet();
                    // The online-name check and the title step both apply only while the state
                    // matches UNAUTHENTICATED.
                    if (authState.isAny(AuthState.UNAUTHENTICATED)) {
                        int attempts = sessionStore.getInt(SessionKey.ATTEMPTS);
                        // Every condition must hold. Because attempts rises by one per handled
                        // tick, equality with codeA3 lets this check fire on at most one tick per
                        // session.
                        if (this.plugin.isEnabled() && this.plugin.getMode().getType() != ConnectionMode.OFFLINE && !accountProfile.isLocked() && attempts == codeA3 && ProxySettings.onlineCheck.isEnabled() && !sessionStore.hasKey(SessionKey.FLAG)) {
                            LoginHandler3 loginHandler = (LoginHandler3) this.plugin.getLoginHandler();
                            String name = loginHandler.getName(authPlayer);
                            // A name the login handler reports as online gets a message made of
                            // decrypted text around the name, picked by sessionStore.isActive().
                            // The player is then dropped from the queue.
                            if (loginHandler.isNameOnline(name)) {
                                authPlayer.sendMessage(sessionStore.isActive() ? LoginMainQueueTask.stringSite1(LoginMainQueueTask.offsetB & LoginMainQueueTask.maskC3, seedD) + name + LoginMainQueueTask.stringSite2(LoginMainQueueTask.modeE, seedF) : LoginMainQueueTask.stringSite3(shiftG, seedH ^ seedI) + name + LoginMainQueueTask.stringSite4(shiftJ, seedK2));
                                LoginMainQueueTask.dequeue(authPlayer);
                                continue;
                            }
                        }
                        // On the tick where attempts equals lockFlag, sends the login or register
                        // title and applies the verifier-based LIMIT for that mode.
                        if (attempts == lockFlag) {
                            TitleSender titleSender = TitleSender.create(this.plugin, authPlayer);
                            if (passwordSet) {
                                if (authState.isCurrent(AuthState.PROMPTING)) {
                                    // Sends the title only while the state is PROMPTING. The
                                    // lambda hands each formatted text to titleSender together
                                    // with a decrypted second argument.
                                    Messenger2.dispatch(authPlayer, Message2.LOGIN_TITLE, text -> titleSender.sendCommand(text, LoginMainQueueTask.stringSite5(delayAt, seedAu ^ seedAv)), new Object[LoginMainQueueTask.argCount]);
                                }
                                SessionChecker verifier = this.plugin.getSessionStore().getVerifier();
                                // Applies only when the verifier is a FloodgateHook that has
                                // registered this player's UUID. A null listener skips the
                                // callback but still sets LIMIT.
                                if (verifier instanceof FloodgateHook && verifier.isRegistered(authPlayer.getUniqueId())) {
                                    SessionHandler handler = ((FloodgateHook) verifier).getFloodgateListener();
                                    if (handler != null) {
                                        handler.onLogin(authPlayer, accountProfile);
                                    }
                                    // LIMIT is the configured delay in seconds times maxRetries.
                                    // For example, a 30-second delay gives 30 × maxRetries.
                                    sessionStore.put(SessionKey.LIMIT, PluginSettings.delay.getSeconds() * maxRetries);
                                }
                            } else {
                                if (authState.isCurrent(AuthState.PROMPTING)) {
                                    // The register title uses REGISTER_TITLE and its own decrypted
                                    // second argument. Otherwise it follows the same rule as the
                                    // login branch.
                                    Messenger2.dispatch(authPlayer, Message2.REGISTER_TITLE, text -> titleSender.sendCommand(text, LoginMainQueueTask.stringSite6(maskAq & stateMaskAr, seedAs)), new Object[LoginMainQueueTask.argCountO]);
                                }
                                SessionChecker verifier = this.plugin.getSessionStore().getVerifier();
                                if (verifier instanceof FloodgateHook && verifier.isRegistered(authPlayer.getUniqueId())) {
                                    SessionHandler handler = ((FloodgateHook) verifier).getFloodgateListener();
                                    if (handler != null) {
                                        handler.onRegister(authPlayer, accountProfile);
                                    }
                                    // Same rule as the login branch, except the multiplier is
                                    // penaltyP instead of maxRetries.
                                    sessionStore.put(SessionKey.LIMIT, PluginSettings.delay.getSeconds() * penaltyP);
                                }
                            }
                        }
                    }
                    // A null value means no countdown applies, so neither the timeout nor the
                    // reminder below is sent.
                    Integer remaining = sessionStore.getRemainingAttempts();
                    if (remaining != null) {
                        // At zero or below, the player gets the login or register timeout message,
                        // chosen by passwordSet, and is dropped.
                        if (remaining.intValue() <= 0) {
                            authPlayer.sendMessage(Messenger2.format(passwordSet ? Message2.LOGIN_TIMEOUT : Message2.REGISTER_TIMEOUT, authPlayer, new Object[LoginMainQueueTask.zeroQ]));
                            LoginMainQueueTask.dequeue(authPlayer);
                            continue;
                        }
                        // The reminder is sent only when both settings are enabled. Otherwise the
                        // player stays queued silently.
                        if (PluginSettings.loginEnabled.isEnabled() && PluginSettings.registerEnabled.isEnabled()) {
                            // Any count other than thresholdR yields retryStepS and any match
                            // yields emptySizeT. The next lines read a nonzero value as plural,
                            // choosing both the message and the action key from it.
                            int plural = remaining.intValue() != LoginMainQueueTask.thresholdR ? LoginMainQueueTask.retryStepS : LoginMainQueueTask.emptySizeT;
                            Message2 message = plural != 0 ? Message2.REMAINING_PLURAL : Message2.REMAINING_SINGULAR;
                            // The remaining count goes at position indexV of an array of length
                            // arrayLenU, for the message format to fill in.
                            Object[] arguments = new Object[LoginMainQueueTask.arrayLenU];
                            arguments[LoginMainQueueTask.indexV] = remaining;
                            String text = Messenger2.format(message, authPlayer, arguments);
                            String action = Messenger2.format(plural != 0 ? Message2.ACTION_PLURAL : Message2.ACTION_SINGULAR, authPlayer, new Object[LoginMainQueueTask.argCountW]);
                            // An empty action text skips the split and replace and sends the
                            // reminder as formatted.
                            if (!action.isEmpty()) {
                                // The action text holds one part per mode; pick the login or register part.
                                String part = action.split(LoginMainQueueTask.stringSite7(LoginMainQueueTask.maskX & LoginMainQueueTask.maskY, seedZ))[passwordSet ? LoginMainQueueTask.indexAa : LoginMainQueueTask.indexAb];
                                // Replaces the placeholder made of a decrypted prefix, the whole
                                // action text and a decrypted suffix with the chosen part. A split
                                // that yields too few parts throws here, and the catch below logs
                                // it.
                                text = text.replace(LoginMainQueueTask.stringSite8(LoginMainQueueTask.codeAc & LoginMainQueueTask.countAd, delayAe) + action + LoginMainQueueTask.stringSite9(LoginMainQueueTask.textAf & LoginMainQueueTask.textAg, seedAh), part);
                            }
                            // Sent as chat, separate from the title sent when attempts equals
                            // lockFlag.
                            authPlayer.sendChat(text);
                        }
                    }
                }
            } catch (Exception exception) {
                // A failure is contained to one player. The loop goes on, and the player stays
                // queued, so it is handled again on a later run.
                Logger2.log(LoginMainQueueTask.stringSite10(codeAi, queueTimeoutB) + authPlayer.getName(), exception);
            }
        }
        // Measures the full loop, from the start time to now, under LoginMessage.RUN.
        TimingRecorder.record(LoginMessage.RUN, startTime);
    }

    /**
     * The cast to T is unchecked and erased, so any throwable, checked or not, is thrown as is.
     * The RuntimeException return type only lets callers write `throw rethrow(t)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links call site cell 0 on first use through bootstrapHandle and CallSiteLinkage.link, then
     * invokes its target with (n, l) as an exact (int, long) String call. A LinkageError is cached
     * in the cell, so later calls throw the same error.
     */
    private static String stringSite0(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(0, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves, once, a static handle of bootstrapType in this class and caches it in cell 1. A
     * reflective failure is turned into a LinkageError by failure and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", LoginMainQueueTask.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage2 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) Object signature, which findStatic needs to
     * resolve the handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The (int, long) String type that every stringSite method invokes exactly. link rejects a
     * call site whose target type differs from it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same pattern as stringSite0, using cell 2. Its text is the prefix before the name when the
     * session is active.
     */
    private static String stringSite1(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(2, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3. Its text is the suffix after the name in the active-session message.
     */
    private static String stringSite2(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(3, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4. Its text is the prefix before the name when the session is not active.
     */
    private static String stringSite3(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(4, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5. Its text is the suffix for the inactive-session message.
     */
    private static String stringSite4(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(5, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6. Its text is the second argument passed with the login title.
     */
    private static String stringSite5(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(6, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7. Its text is the second argument passed with the register title.
     */
    private static String stringSite6(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(7, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8. Its text is the pattern used to split the action text into per-mode parts.
     */
    private static String stringSite7(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(8, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9. Its text is the placeholder prefix placed before the action text.
     */
    private static String stringSite8(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(9, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10. Its text is the placeholder suffix placed after the action text.
     */
    private static String stringSite9(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(10, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11. Its text is the log prefix placed before a player name when handling fails.
     */
    private static String stringSite10(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(11, CallSiteLinkage.link(LoginMainQueueTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginMainQueueTask.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        callSiteLinkage = callSiteLinkage2;
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * A write-once cell value holding either a linked result or the LinkageError that linking
     * produced. get returns the one or throws the other.
     */
    private static final class CallSiteLinkage {
        /**
         * Twelve cells: 0 and 2 to 11 hold the string call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet lets the first writer win when threads race. Returning cells.get gives
            // every caller that same stored entry, even one whose own result was discarded.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * A cached error is thrown again on every call, so a failed link never retries.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals objectArray[2], the requested type. Errors pass through, and other
         * throwables become BootstrapMethodError.
         */
        static Object link(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a matching LinkageError subtype, returning the cause
         * directly when it already is one. The later instanceof checks replace earlier picks, and
         * the cause is set to the original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * The same unchecked throw as rethrow, used to pass the target's throwable out of the
         * stringSite methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
