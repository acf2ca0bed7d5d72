/*
 * Runs a repeating scheduled pass over a shared set of queued login players and acts on each one
 * only when that player's own tick counter completes a cycle. The static enqueue, dequeue,
 * isPending and pendingCount methods manage the pending set and its per-player counters, and start
 * schedules one instance of this task on the host's executor. On each pass, run looks up the
 * player's session. It drops players who are unregistered, have no session, fail the cursor check
 * or have run out of time, and otherwise sets status text, dispatches, or sends warnings. Message
 * text comes from the stringSite methods, which link once through cached call sites to a, and a
 * decrypts and caches each string.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.AttributeKey2;
import com.prisarel.login.TimingCategory;
import com.prisarel.login.ConnectionHandler;
import com.prisarel.login.Checkable;
import com.prisarel.login.FeatureFlags;
import com.prisarel.login.Messenger2;
import com.prisarel.login.Logger2;
import com.prisarel.login.LoginPlayer;
import com.prisarel.login.Settings;
import com.prisarel.login.ResultCursor;
import com.prisarel.login.GameAdapter;
import com.prisarel.login.MessageKeys;
import com.prisarel.login.AccountFlags;
import com.prisarel.login.TimingRecorder;
import com.prisarel.login.AuthSession;
import com.prisarel.login.Player2;
import com.prisarel.login.AccountRepository;
import com.prisarel.login.AccountSession;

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
     * Compared with the session's levelMask value in run; the status message is only set on an
     * exact match.
     */
    private static int expectedCode = 40 >>> 131 | 40 << -131;
    private static final int sizeA;
    private static final int sizeB;

    private static int string0Index = 0 >>> 65 | 0 << -65;
    private static long string0Key = Long.reverse(5776474061752640998L);
    private static long string0KeyMask = Long.reverse(6773413839565225984L);
    private static int string1Index;
    private static long string1Key;
    private static long string1KeyMask;
    private static int string2Index;
    private static long string2Key;
    private static long string2KeyMask;
    private static int activeLineIndex;
    private static int string3Index;
    private static long string3Key;
    private static long string3KeyMask;
    private static int string4Index;
    private static long string4Key;
    private static long string4KeyMask;
    private static int string5Index;
    private static int string5IndexMask;
    private static long string5Key;
    private static int string6Index;
    private static int string6IndexMask;
    private static long string6Key;
    private static int inactiveLineIndex;
    private static int string7Index;
    private static int string7IndexMask;
    private static long string7Key;
    private static int kickArgCount;
    private static int remainingThreshold;
    private static int highFlag;
    private static int lowFlag;
    private static int levelArgCount;
    private static int levelArgIndex;
    private static int formatArgCount;
    private static int string8Index;
    private static int string8IndexMask;
    private static long string8Key;
    private static int premiumPartIndex;
    private static int defaultPartIndex;
    private static int string9Index;
    private static long string9Key;
    private static int string10Index;
    private static long string10Key;
    private static long string10KeyMask;
    private static int string11Index;
    private static int string11IndexMask;
    private static long string11Key;
    private static int logArgCount;
    private static int executorFlag;
    private static long initialDelay;
    private static long period;
    private static int string12Index;
    private static long string12Key;
    private static long string12KeyMask;
    private static int cachedStringCount;
    private static int encodedStringCount;
    private static int sizeAValue;
    private static int sizeBValue;

    private static String[] cachedStrings;
    private static String[] encodedStrings;
    private static long keySeed;

    /**
     * Shared by all instances and threads. A concurrent key set lets run iterate while dequeue
     * removes entries, without ConcurrentModificationException.
     */
    private static final Set<LoginPlayer> pending = ConcurrentHashMap.newKeySet();
    /**
     * Per-player tick counters. They are created lazily in run and removed together with the
     * pending entry in dequeue, so a re-queued player restarts from the initial counter.
     */
    private static final Map<LoginPlayer, LoginMainQueueTask$Cycle> cycles = new ConcurrentHashMap<>();
    /**
     * The handle returned by the single scheduling call in start; a non-null value means the task
     * is already scheduled.
     */
    private static ConnectionHandler scheduled;

    /**
     * The host whose readiness, repository, adapter, services and security setting each pass
     * consults.
     */
    private final Player2 owner;

    static {
        string1Index = Integer.reverse(Integer.MIN_VALUE);
        string1Key = Long.reverse(5776474061752640998L);
        string1KeyMask = Long.reverse(6773413839565225984L);
        string2Index = Integer.reverse(1073741824);
        string2Key = Long.reverse(5776474061752640998L);
        string2KeyMask = Long.reverse(6773413839565225984L);
        activeLineIndex = Integer.reverse(0);
        string3Index = Integer.reverse(-1073741824);
        string3Key = Long.reverse(5776474061752640998L);
        string3KeyMask = Long.reverse(6773413839565225984L);
        string4Index = (268435456 >>> 122 | 268435456 << ~122 + 1) & ~0;
        string4Key = Long.reverse(5776474061752640998L);
        string4KeyMask = Long.reverse(6773413839565225984L);
        string5Index = 1280 >>> 200 | 1280 << ~200 + 1;
        string5IndexMask = (-1 >>> 113 | -1 << -113) & ~0;
        string5Key = Long.reverse(1020672855249397222L);
        string6Index = Integer.reverse(1610612736);
        string6IndexMask = -1 >>> 147 | -1 << ~147 + 1;
        string6Key = Long.reverse(1020672855249397222L);
        inactiveLineIndex = Integer.reverse(0);
        string7Index = -2147483645 >>> 127 | -2147483645 << ~127 + 1;
        string7IndexMask = Integer.reverse(-1);
        string7Key = Long.reverse(1020672855249397222L);
        kickArgCount = Integer.reverse(0);
        // remainingThreshold evaluates to 1, highFlag to 1 and lowFlag to 0, so run picks the high
        // message keys for any remaining value other than 1.
        remainingThreshold = Integer.reverse(Integer.MIN_VALUE);
        highFlag = (2 >>> 65 | 2 << -65) & ~0;
        lowFlag = Integer.reverse(0);
        levelArgCount = Integer.reverse(Integer.MIN_VALUE);
        levelArgIndex = (0 >>> 194 | 0 << ~194 + 1) & ~0;
        formatArgCount = Integer.reverse(0);
        string8Index = (4096 >>> 233 | 4096 << ~233 + 1) & ~0;
        string8IndexMask = -1 >>> 212 | -1 << ~212 + 1;
        string8Key = Long.reverse(1020672855249397222L);
        // premiumPartIndex is 1 and defaultPartIndex is 0, so premium players get the second part
        // of the split format template and everyone else gets the first.
        premiumPartIndex = Integer.reverse(Integer.MIN_VALUE);
        defaultPartIndex = Integer.reverse(0);
        string9Index = Integer.reverse(-1879048192);
        string9Key = Long.reverse(1020672855249397222L);
        string10Index = (671088640 >>> 218 | 671088640 << ~218 + 1) & ~0;
        string10Key = Long.reverse(5776474061752640998L);
        string10KeyMask = Long.reverse(6773413839565225984L);
        string11Index = 5767168 >>> 51 | 5767168 << -51;
        string11IndexMask = (-1 >>> 218 | -1 << ~218 + 1) & ~0;
        string11Key = Long.reverse(1020672855249397222L);
        logArgCount = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        // executorFlag evaluates to 1, so start requests the executor with true; the delay and the
        // period share one value, both in milliseconds.
        executorFlag = 1024 >>> 234 | 1024 << ~234 + 1;
        initialDelay = Long.reverse(6845471433603153920L);
        period = Long.reverse(6845471433603153920L);
        string12Index = (24 >>> 193 | 24 << -193) & ~0;
        string12Key = Long.reverse(5776474061752640998L);
        string12KeyMask = Long.reverse(6773413839565225984L);
        cachedStringCount = 212992 >>> 206 | 212992 << -206;
        encodedStringCount = Integer.reverse(-1342177280);
        sizeAValue = 8192000 >>> 175 | 8192000 << ~175 + 1;
        sizeBValue = 1024 >>> 104 | 1024 << -104;
        // Both arrays must exist before initEncodedStrings fills encodedStrings; each count
        // evaluates to 13, matching the slots 0 to 12 written there.
        cachedStrings = new String[cachedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Any failure inside this call escapes the static initializer, so the class then fails to
        // initialize and no method here can be used.
        initEncodedStrings();
        sizeA = sizeAValue;
        sizeB = sizeBValue;
    }

    public LoginMainQueueTask(Player2 host) {
        owner = host;
    }

    /**
     * Schedules a single task bound to the first host passed. Once scheduled is set, later calls
     * with any host return without scheduling.
     */
    public static void start(Player2 host) {
        if (scheduled == null) {
            scheduled = host.getExecutor(executorFlag != 0)
                    .schedule(new LoginMainQueueTask(host), initialDelay, period,
                            TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Removes both the pending entry and its counter. Removing an absent player does nothing, and
     * run calls this for every player it drops.
     */
    public static void dequeue(LoginPlayer player) {
        pending.remove(player);
        cycles.remove(player);
    }

    public static int pendingCount() {
        return pending.size();
    }

    public static boolean isPending(LoginPlayer player) {
        return pending.contains(player);
    }

    /**
     * Set.add returns false for a player who is already queued, so a duplicate enqueue throws
     * IllegalStateException. The player's counter is not created here but on their first pass.
     */
    public static void enqueue(LoginPlayer player) {
        if (!pending.add(player)) {
            throw new IllegalStateException(stringSite12(string12Index, string12Key ^ string12KeyMask));
        }
    }

    @Override
    public void run() {
        // Skips the whole pass until the host is ready; players stay queued and their counters do
        // not advance.
        if (!owner.isReady()) {
            return;
        }
        // Returning here also skips the timing record at the end, so only passes with queued
        // players are timed.
        if (pending.isEmpty()) {
            return;
        }
        long start = System.nanoTime();
        AccountRepository accounts = owner.getAccountRepository();
        // Iterates the live concurrent set. Calling dequeue inside the loop does not break the
        // iteration, and players added meanwhile may or may not be visited in this pass.
        for (LoginPlayer player : pending) {
            try {
                // A newly seen player gets a fresh Cycle whose first tick completes, so the player
                // is handled on their first pass and then on every fourth pass.
                LoginMainQueueTask$Cycle cycle = cycles.computeIfAbsent(player, k -> new LoginMainQueueTask$Cycle());
                if (!cycle.tick()) {
                    continue;
                }
                // Unregistered players and players without a session are dropped from the queue
                // rather than retried.
                if (!player.isRegistered()) {
                    dequeue(player);
                    continue;
                }
                AuthSession session = accounts.findSession(player);
                if (session == null) {
                    dequeue(player);
                    continue;
                }
                // Every session read and change below is serialised against any other code that
                // synchronises on session.lock.
                synchronized (session.lock) {
                    AccountFlags flags = session.getPlayer();
                    // When the first flag is set, the player stays only if flags is exactly FLAG_1
                    // and the head of the saltSize cursor is a Checkable reporting online. Any
                    // other case, including a null cursor, dequeues the player.
                    if (flags.hasFlag1(AccountFlags.FLAG_1)) {
                        ResultCursor jump = (ResultCursor) session.getCursor(AttributeKey2.saltSize);
                        if (flags != AccountFlags.FLAG_1 || jump == null || !(jump.peek() instanceof Checkable)
                                || !((Checkable) jump.peek()).isOnline()) {
                            dequeue(player);
                            continue;
                        }
                    }
                    // Called once per handled pass, before the message, dispatch and time checks
                    // below.
                    session.increment();
                    AccountSession account = session.getListener();
                    boolean isPremium = account.isPremium();
                    // The status-message and dispatch steps only apply when the second flag is
                    // set.
                    if (flags.hasFlag2(AccountFlags.FLAG_2)) {
                        int detected = session.getIntValue(AttributeKey2.levelMask);
                        // The status message is set only when all of these hold: the host is
                        // secured, the account is unlocked, levelMask equals expectedCode,
                        // loginFlag is enabled and the session has no platform attribute.
                        if (owner.isSecured() && !account.isLocked()
                                && detected == expectedCode && FeatureFlags.loginFlag.isEnabled()
                                && !session.hasAttribute(AttributeKey2.platform)) {
                            GameAdapter adapter = (GameAdapter) owner.getAdapter();
                            String playerName = adapter.resolveName(player);
                            // The name from resolveName is both checked by matches and inserted
                            // twice into the message.
                            if (adapter.matches(session, playerName)) {
                                // The active and inactive variants use different string sites but
                                // the same shape: text, name, text, name, text, one configured
                                // line, text. Both line indices evaluate to 0, so the first
                                // element of the configured strings' array is used.
                                session.getSession().setMessage(session.isActive()
                                        ? stringSite0(string0Index, string0Key ^ string0KeyMask)
                                        + playerName + stringSite1(string1Index, string1Key ^ string1KeyMask)
                                        + playerName + stringSite2(string2Index, string2Key ^ string2KeyMask)
                                        + FeatureFlags.messages.getStrings().toArray()[activeLineIndex]
                                        + stringSite3(string3Index, string3Key ^ string3KeyMask)
                                        : stringSite4(string4Index, string4Key ^ string4KeyMask)
                                        + playerName + stringSite5(string5Index & string5IndexMask, string5Key)
                                        + playerName + stringSite6(string6Index & string6IndexMask, string6Key)
                                        + FeatureFlags.messages.getStrings().toArray()[inactiveLineIndex]
                                        + stringSite7(string7Index & string7IndexMask, string7Key));
                            }
                        }
                        // removeAttribute both reads and clears sizeCode, so dispatch happens once
                        // each time the attribute is set to TRUE; a missing or non-TRUE value
                        // sends nothing.
                        if (flags.hasFlag3(AccountFlags.FLAG_3)
                                && Boolean.TRUE.equals(session.removeAttribute(AttributeKey2.sizeCode))) {
                            owner.getServices().getSender().dispatch(player, session, isPremium);
                        }
                    }
                    // A null delta means no time limit is tracked, and the player stays queued
                    // with no kick or warning.
                    Integer remaining = session.getDelta();
                    if (remaining != null) {
                        // Zero or negative remaining time kicks the player with the premium or
                        // default kick text and removes them from the queue; the continue skips
                        // the warning step.
                        if (remaining.intValue() <= 0) {
                            player.fetchProfile(Messenger2.formatKey(isPremium ? MessageKeys.KICK_PREMIUM : MessageKeys.KICK_DEFAULT, player, new Object[kickArgCount]));
                            dequeue(player);
                            continue;
                        }
                        // Warnings need both settings enabled and the seedW flag present on the
                        // session.
                        if (Settings.loginFeature.isEnabled() && Settings.checkFeature.isEnabled()
                                && session.hasFlag(AttributeKey2.seedW)) {
                            // For example, remaining 5 differs from the threshold 1, so warnHigh
                            // is 1 and the HIGH keys are used; remaining 1 selects the LOW keys.
                            int warnHigh = remaining.intValue() != remainingThreshold ? highFlag : lowFlag;
                            MessageKeys baseKey = warnHigh != 0 ? MessageKeys.LEVEL_HIGH : MessageKeys.LEVEL_LOW;
                            // levelArgCount is 1 and levelArgIndex is 0, so the remaining value is
                            // the only formatting argument.
                            Object[] levelArgs = new Object[levelArgCount];
                            levelArgs[levelArgIndex] = remaining;
                            String messageBase = Messenger2.formatKey(baseKey, player, levelArgs);
                            String templatePlaceholder = Messenger2.formatKey(warnHigh != 0 ? MessageKeys.FORMAT_HIGH : MessageKeys.FORMAT_LOW, player, new Object[formatArgCount]);
                            // An empty format template leaves messageBase unchanged. Otherwise the
                            // template is split, and the part for the player's tier replaces the
                            // template, wrapped in the two surrounding strings, inside the
                            // message. A premium player needs the split to yield at least two
                            // parts; otherwise the index throws and the catch below logs it.
                            if (!templatePlaceholder.isEmpty()) {
                                // String.split treats the separator from this site as a regular
                                // expression, not as literal text.
                                String[] parts = templatePlaceholder.split(stringSite8(string8Index & string8IndexMask, string8Key));
                                String replacement = parts[isPremium ? premiumPartIndex : defaultPartIndex];
                                messageBase = messageBase.replace(stringSite9(string9Index, string9Key)
                                        + templatePlaceholder + stringSite10(string10Index, string10Key ^ string10KeyMask), replacement);
                            }
                            // Sent on every handled pass while these conditions hold, so a waiting
                            // player gets one warning per cycle.
                            player.sendChat(messageBase);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception for one player is logged with that player's name and the loop moves
                // on. Unless the player was already dequeued, they stay queued and are retried on
                // their next cycle.
                Logger2.log(stringSite11(string11Index & string11IndexMask, string11Key) + player.getName(), e, new Object[logArgCount]);
            }
        }
        // Records the time elapsed since start under the QUEUE category after every queued player
        // has been visited.
        TimingRecorder.record(TimingCategory.QUEUE, start);
    }

    /**
     * Fills encodedStrings with the Base64 text that a later decrypts. Because stringCount is 1,
     * only case 0 executes, writing slots 0 to 12 once.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = 7468200303894221834L;
            // Mixes the seed with the same constant that a also XORs into every string key.
            long key = keySeed ^ 0x99abee9caf6953ffL;

            Cipher decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] decodedKey = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first. For index 1, the left
            // shift by 8 drops the top byte and the right shift by 56 leaves bits 55 to 48.
            decodedKey[0] = (byte) (key >>> 56);
            for (int shiftIndex = 1; shiftIndex < 8; shiftIndex++) {
                decodedKey[shiftIndex] = (byte) (key << shiftIndex * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(decodedKey);
            decryptionCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            for (int index = 0; index < stringCount; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 7, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 7, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 7, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 7, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 7, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 7, 66);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 7, 65);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 7, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 7, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 7, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 7, 67);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 7, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 7, 67);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 7, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow passes the original throwable out unchanged, checked or not, without
            // wrapping it.
            throw rethrow(t);
        }
    }

    // Decrypts and caches one string; the call-site bootstrap finds this method by its name "a".
    private static String a(int index, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the site's key with 0x7a and the shared constant XORed in. Results are
        // cached by index only, so a different key for an already cached index still returns the
        // first result.
        long combinedKey = stringKey ^ 0x7aL ^ 0x99abee9caf6953ffL;
        // Decryption happens only on the first request for an index. Two threads may both decrypt
        // the same index, and the later store replaces the earlier one.
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 55, 65));
            }
            byte[] keyBytes = new byte[8];
            // Uses the same most-significant-first byte split as initEncodedStrings.
            keyBytes[0] = (byte) (combinedKey >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (combinedKey << keyIndex * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with DES and a zero IV, and read as
            // UTF-8; bad padding or a wrong key surfaces as one of the checked exceptions this
            // method declares.
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    /**
     * Links a call site to a. The handle is looked up using a method type parsed from a
     * descriptor, adapted to the requested type with asType and wrapped in a MutableCallSite whose
     * target can later be replaced. Lookup failures become a RuntimeException that carries the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 17, 67), LoginMainQueueTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 17, 69) + name + StringDecoder7.F("", (byte) 17, 70) + type.toString(), e);
        }
    }

    /**
     * The generic cast lets a checked throwable escape undeclared. Because the cast to a type
     * parameter is erased, the original object is thrown, and the RuntimeException return type
     * lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    // Each string site resolves its text through a lazily linked call site.
    private static String stringSite0(int index, long key) {
        // Slot 0 of the shared cell array holds this site's call site; slot 1 holds the bootstrap
        // handle.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // keep stores only the first cell for a slot, and a LinkageError is stored too, so
                // every later call rethrows that error instead of linking again.
                cell = LinkageCell.keep(0, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target to be exactly (int, long) returning String, which
            // link checks against stringSiteType before the site is stored.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors and exceptions thrown during decryption pass through unwrapped.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap method handle in slot 1. A reflective failure is converted by failure
     * into the matching LinkageError and cached, so later calls throw that same error.
     */
    private static MethodHandle stringBootstrap() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Describes a bootstrap that takes a Lookup, a name and a MethodType and returns Object, the
     * same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] argumentTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argumentTypes);
    }

    /**
     * The (int, long) to String shape that every string site invokes with and that link verifies.
     */
    private static MethodType stringSiteType() {
        Class[] argumentTypes = {int.class, long.class};
        return MethodType.methodType(String.class, argumentTypes);
    }

    /**
     * Works like stringSite0 but is cached in slot 2; stringSiteN uses slot N + 1 for N from 1 to
     * 12.
     */
    private static String stringSite1(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Supplies the text placed before the template when run builds the placeholder to replace.
     */
    private static String stringSite9(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Supplies the text placed after the template in that same placeholder.
     */
    private static String stringSite10(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Supplies the prefix logged before a player's name when handling that player fails.
     */
    private static String stringSite11(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Supplies the message that enqueue throws for a duplicate player.
     */
    private static String stringSite12(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.link(stringBootstrap(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Holds either the linked value or the linkage failure for one slot. Cells are shared across
     * threads through an atomic array of 14 slots: one for the bootstrap handle and 13 for the
     * string sites.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a cell only if the slot is still empty, then returns whatever the slot holds.
         * Threads racing to link therefore all use the first stored cell, even if their own
         * attempt produced a different value or error.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the stored linkage error on every call, so a failed slot never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, then requires a CallSite whose
         * target type equals the requested type in args[2]. Errors pass through unchanged, and any
         * other throwable becomes a BootstrapMethodError.
         */
        static Object link(MethodHandle root, Object... args) {
            try {
                Object site = root.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. It returns the bootstrap's result passed through an identity handle for the
         * class in args[2], so the result is converted or checked against that class.
         */
        static Object constant(MethodHandle root, Object... args) {
            try {
                if (root.type().parameterCount() < 2 || root.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(root.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflection exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their Error counterparts and anything else maps to IncompatibleClassChangeError, with
         * the cause attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(thrown.getMessage());
            }
            mapped.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return mapped;
        }

        /**
         * The same unchecked rethrow as rethrow, used by the string sites so that the Throwable
         * from invokeExact needs no declaration.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
