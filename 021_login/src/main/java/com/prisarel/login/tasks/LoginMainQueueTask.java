package com.prisarel.login.tasks;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.AuthPhase;
import com.prisarel.login.Player2;
import com.prisarel.login.MessageCursor;
import com.prisarel.login.Logger2;
import com.prisarel.login.LoginMode;
import com.prisarel.login.CheckTimerEvent;
import com.prisarel.login.EventHandler2;
import com.prisarel.login.PluginSettings;
import com.prisarel.login.TimingStatistics;
import com.prisarel.login.ScheduledTask2;
import com.prisarel.login.CallArgs;
import com.prisarel.login.HostEngine;
import com.prisarel.login.Session;
import com.prisarel.login.AccountManagerRef;
import com.prisarel.login.Account;
import com.prisarel.login.ConnectOptions;
import com.prisarel.login.SessionKey;
import com.prisarel.login.MessageSender;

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
    private static int enabledSuffixIndex;
    private static int defaultCycleSteps = ((2621440 >>> 19) | (2621440 << 13)) & ~0;
    private static long duplicateKey;
    private static long separatorKey;
    private static long enabledBeforeOptionKey;
    private static long placeholderOpenKey;
    private static int duplicateIndex;
    private static int separatorIndex;
    private static int periodMillisSource;
    private static long disabledPrefixKey;
    private static long enabledMiddleKey;
    private static long repeatDelay;
    private static int stringCount;
    private static long disabledSuffixKey;
    private static long enabledSuffixKey;
    private static int duplicateIndexMask;
    private static final Set<Player2> queue;
    private static long errorPrefixKeyMask;
    private static long disabledMiddleKey;
    private static int encodedCount;
    private static int placeholderCloseIndex;
    private static long disabledPrefixKeyMask;
    private static int enabledSuffixIndexMask;
    private static ScheduledTask2 scheduledTask;
    private static long separatorKeyMask;
    private static int stateOnValue;
    private static int initialDelaySource;
    private static int placeholderCloseIndexMask;
    private static int disabledBeforeOptionIndex;
    private static int enabledPrefixIndex = 0 >>> 59 | 0 << ~59 + 1;
    private static int titleArgCount;
    private static int disabledSuffixIndexMask;
    private static int arraySize;
    private static int disabledMiddleIndex;
    private static final int periodMillis;
    private static long placeholderCloseKey;
    private static int disabledSuffixIndex;
    private static long errorPrefixKey;
    private static int enabledBeforeOptionIndex;
    private static long disabledMiddleKeyMask;
    private static final int initialDelay;
    private static int stateNeutralValue;
    private final Session core;
    private static int errorPrefixIndex;
    private static int disabledOptionIndex;
    private static long keySeed;
    private static int errorArgCount;
    private static int disabledPrefixIndex;
    private static long enabledMiddleKeyMask;
    private static int countArgIndex;
    private static long enabledBeforeOptionKeyMask;
    private static String[] decodedStrings;
    private static long disabledBeforeOptionKey;
    private static int enabledMiddleIndex;
    private static int schedulerFlag;
    private static int unauthenticatedPartIndex;
    private static int enabledOptionIndex;
    private static int placeholderOpenIndex;
    private static int stateOffValue;
    private static String[] encodedStrings;
    private static final Map<Player2, LoginMainQueueTask$Cycle> cycles;
    private static int emptyArgCount;
    private static long startDelay;
    private static long enabledPrefixKey = Long.reverse(-2835605670605209610L);
    private static int singularCount;

    static {
        enabledMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
        enabledMiddleKey = Long.reverse(-3700296799060344842L);
        enabledMiddleKeyMask = Long.reverse(1441151880758558720L);
        enabledBeforeOptionIndex = 8388608 >>> 22 | 8388608 << -22;
        enabledBeforeOptionKey = Long.reverse(-3700296799060344842L);
        enabledBeforeOptionKeyMask = Long.reverse(1441151880758558720L);
        enabledOptionIndex = 0 >>> 241 | 0 << -241;
        enabledSuffixIndex = (1610612736 >>> 93 | 1610612736 << -93) & ~0;
        enabledSuffixIndexMask = -1 >>> 71 | -1 << -71;
        enabledSuffixKey = Long.reverse(-2835605670605209610L);
        disabledPrefixIndex = (16384 >>> 172 | 16384 << -172) & ~0;
        disabledPrefixKey = Long.reverse(-3700296799060344842L);
        disabledPrefixKeyMask = Long.reverse(1441151880758558720L);
        disabledMiddleIndex = 1280 >>> 136 | 1280 << -136;
        disabledMiddleKey = Long.reverse(-3700296799060344842L);
        disabledMiddleKeyMask = Long.reverse(1441151880758558720L);
        disabledBeforeOptionIndex = 24 >>> 162 | 24 << -162;
        disabledBeforeOptionKey = Long.reverse(-2835605670605209610L);
        disabledOptionIndex = 0 >>> 71 | 0 << -71;
        disabledSuffixIndex = 114688 >>> 78 | 114688 << -78;
        disabledSuffixIndexMask = -1 >>> 180 | -1 << -180;
        disabledSuffixKey = Long.reverse(-2835605670605209610L);
        emptyArgCount = Integer.reverse(0);
        singularCount = 262144 >>> 82 | 262144 << -82;
        stateOnValue = Integer.reverse(Integer.MIN_VALUE);
        stateNeutralValue = 0 >>> 221 | 0 << -221;
        arraySize = Integer.reverse(Integer.MIN_VALUE);
        countArgIndex = 0 >>> 189 | 0 << -189;
        titleArgCount = Integer.reverse(0);
        separatorIndex = Integer.reverse(268435456);
        separatorKey = Long.reverse(-3700296799060344842L);
        separatorKeyMask = Long.reverse(1441151880758558720L);
        stateOffValue = Integer.reverse(Integer.MIN_VALUE);
        unauthenticatedPartIndex = 0 >>> 170 | 0 << -170;
        placeholderOpenIndex = 150994944 >>> 216 | 150994944 << -216;
        placeholderOpenKey = Long.reverse(-2835605670605209610L);
        placeholderCloseIndex = Integer.reverse(1342177280);
        placeholderCloseIndexMask = Integer.reverse(-1);
        placeholderCloseKey = Long.reverse(-2835605670605209610L);
        errorPrefixIndex = Integer.reverse(-805306368);
        errorPrefixKey = Long.reverse(-3700296799060344842L);
        errorPrefixKeyMask = Long.reverse(1441151880758558720L);
        errorArgCount = 0 >>> 154 | 0 << -154;
        schedulerFlag = Integer.reverse(Integer.MIN_VALUE);
        startDelay = Long.reverse(6845471433603153920L);
        repeatDelay = Long.reverse(6845471433603153920L);
        duplicateIndex = Integer.reverse(805306368);
        duplicateIndexMask = -1 >>> 26 | -1 << -26;
        duplicateKey = Long.reverse(-2835605670605209610L);
        stringCount = 26 >>> 33 | 26 << -33;
        encodedCount = 212992 >>> 46 | 212992 << -46;
        periodMillisSource = 125 >>> 95 | 125 << -95;
        initialDelaySource = 32 >>> 227 | 32 << -227;
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        periodMillis = periodMillisSource;
        initialDelay = initialDelaySource;
        queue = ConcurrentHashMap.newKeySet();
        cycles = new ConcurrentHashMap<>();
    }

    // Bootstrap for the dynamic string call sites; links them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 57, 66),
                            LoginMainQueueTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 57, 70)
                    + name + StringDecoder7.A("", (byte) 57, 65)
                    + type.toString(), e);
        }
    }

    public static void unregister(Player2 player) {
        queue.remove(player);
        cycles.remove(player);
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 8069463210902136115L;
            long key = keySeed ^ 0x61dad85c6a0006a6L;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; j++) {
                switch (j) {
                    default:
                        break;
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 108, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 108, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 108, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 108, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 108, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 108, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 108, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 108, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 108, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 108, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 108, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 108, 68);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 108, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 108, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 108, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 108, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 108, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 108, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 108, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 108, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 108, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 108, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 108, 65);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 108, 69);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 108, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 108, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 108, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 108, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int queueSize() {
        return queue.size();
    }

    public static void register(Player2 player) {
        if (!queue.add(player)) {
            throw new IllegalStateException(duplicateText(duplicateIndex & duplicateIndexMask, duplicateKey));
        }
    }

    @Override
    public void run() {
        if (!this.core.isRunning())
            return;
        if (queue.isEmpty())
            return;
        long startTime = System.nanoTime();
        AccountManagerRef ref = this.core.getAccountManager();
        for (Player2 player : queue) {
            try {
                LoginMainQueueTask$Cycle cycle = cycles.computeIfAbsent(player,
                    (p) -> new LoginMainQueueTask$Cycle());
                if (!cycle.advance())
                    continue;
                if (!player.isOnline()) {
                    unregister(player);
                    continue;
                }
                CallArgs session = ref.findSession(player);
                if (session == null) {
                    unregister(player);
                    continue;
                }
                synchronized (session.lock) {
                    AuthPhase current = session.getDefault();
                    if (current.isAtLeast(AuthPhase.FINAL)) {
                        MessageCursor actions = (MessageCursor) session.getObject(SessionKey.ACTION);
                        if (current != AuthPhase.FINAL || actions == null) {
                            unregister(player);
                            continue;
                        }
                        if (!(actions.peek() instanceof EventHandler2)) {
                            unregister(player);
                            continue;
                        }
                        if (!((EventHandler2) actions.peek()).isAuthenticated()) {
                            unregister(player);
                            continue;
                        }
                    }
                    session.touch();
                    Account account = session.getFactory();
                    boolean authenticated = account.isAuthenticated();
                    if (current.isAfter(AuthPhase.STARTED)) {
                        int stateEvent = session.getInt(SessionKey.STATE);
                        if (this.core.isNameCheckEnabled() && !account.isVerified()
                                && stateEvent == defaultCycleSteps
                                && ConnectOptions.NAME_CHECK.asBoolean()
                                && !session.hasEntry(SessionKey.NAME_CHECKED)) {
                            HostEngine engine = (HostEngine) this.core.getEngine();
                            String name = engine.getPlayerName(player);
                            if (engine.isExcludedName(session, name)) {
                                session.getScheduler().execute(session.isEnabled()
                                        ? enabledPrefixText(enabledPrefixIndex, enabledPrefixKey) + name
                                                + enabledMiddleText(enabledMiddleIndex,
                                                        enabledMiddleKey ^ enabledMiddleKeyMask)
                                                + name
                                                + enabledBeforeOptionText(enabledBeforeOptionIndex,
                                                        enabledBeforeOptionKey ^ enabledBeforeOptionKeyMask)
                                                + ConnectOptions.NAME_HINTS.getValue().toArray()[enabledOptionIndex]
                                                + enabledSuffixText(enabledSuffixIndex & enabledSuffixIndexMask,
                                                        enabledSuffixKey)
                                        : disabledPrefixText(disabledPrefixIndex,
                                                disabledPrefixKey ^ disabledPrefixKeyMask) + name
                                                + disabledMiddleText(disabledMiddleIndex,
                                                        disabledMiddleKey ^ disabledMiddleKeyMask)
                                                + name
                                                + disabledBeforeOptionText(disabledBeforeOptionIndex,
                                                        disabledBeforeOptionKey)
                                                + ConnectOptions.NAME_HINTS.getValue().toArray()[disabledOptionIndex]
                                                + disabledSuffixText(disabledSuffixIndex & disabledSuffixIndexMask,
                                                        disabledSuffixKey));
                            }
                        }
                        if (current.isBefore(AuthPhase.IDENTIFIED)
                                && Boolean.TRUE.equals(session.removeEntry(SessionKey.PENDING_LOGIN))) {
                            this.core.getServices().getLoginHandler().handleLogin(player, session, authenticated);
                        }
                    }
                    Integer delta = session.getCounterDelta();
                    if (delta != null) {
                        if (delta <= 0) {
                            player.sendMessageAsync(MessageSender.format(
                                    authenticated ? LoginMode.TIMEOUT_REGISTERED : LoginMode.TIMEOUT_UNREGISTERED,
                                    player, new Object[emptyArgCount]));
                            unregister(player);
                            continue;
                        }
                        if (PluginSettings.SHOW_COUNTDOWN.asBoolean() && PluginSettings.SHOW_TITLE.asBoolean()
                                && session.isFlagged(SessionKey.COUNTDOWN)) {
                            int tag = delta != singularCount ? stateOnValue : stateNeutralValue;
                            LoginMode mode = tag != 0 ? LoginMode.COUNTDOWN_PLURAL : LoginMode.COUNTDOWN_SINGULAR;
                            Object[] args = new Object[arraySize];
                            args[countArgIndex] = delta;
                            String initialResult = MessageSender.format(mode, player, args);
                            String initialTag = MessageSender.format(
                                    tag != 0 ? LoginMode.COUNTDOWN_TITLE_PLURAL : LoginMode.COUNTDOWN_TITLE_SINGULAR,
                                    player, new Object[titleArgCount]);
                            if (!initialTag.isEmpty()) {
                                String[] split = initialTag.split(separatorText(separatorIndex,
                                        separatorKey ^ separatorKeyMask));
                                String chosen = split[authenticated ? stateOffValue : unauthenticatedPartIndex];
                                initialResult = initialResult.replace(
                                        placeholderOpenText(placeholderOpenIndex, placeholderOpenKey) + initialTag
                                                + placeholderCloseText(placeholderCloseIndex & placeholderCloseIndexMask,
                                                        placeholderCloseKey),
                                        chosen);
                            }
                            player.disconnect(initialResult);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger2.error(errorPrefixText(errorPrefixIndex, errorPrefixKey ^ errorPrefixKeyMask)
                        + player.getName(), ex, new Object[errorArgCount]);
            }
        }
        TimingStatistics.record(CheckTimerEvent.QUEUE, startTime);
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x28L ^ 0x61dad85c6a0006a6L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 85, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public LoginMainQueueTask(Session session) {
        this.core = session;
    }

    public static void schedule(Session session) {
        if (scheduledTask != null)
            return;
        scheduledTask = session.getExecutor(schedulerFlag != 0)
                .repeat(new LoginMainQueueTask(session), startDelay, repeatDelay,
                        TimeUnit.MILLISECONDS);
    }

    public static boolean isQueued(Player2 player) {
        return queue.contains(player);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String duplicateText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String enabledPrefixText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String enabledMiddleText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String enabledBeforeOptionText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String enabledSuffixText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String disabledPrefixText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String disabledMiddleText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String disabledBeforeOptionText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String disabledSuffixText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String separatorText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String placeholderOpenText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String placeholderCloseText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String errorPrefixText(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    // Holds a lazily linked call site or the error raised while linking it.
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
