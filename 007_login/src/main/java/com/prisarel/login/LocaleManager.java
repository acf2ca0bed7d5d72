package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LocaleManager implements ConfigAccessor {

    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private final Player2 plugin;
    public final Object lock = new Object();
    final AtomicInteger counter = new AtomicInteger(counterStart);

    public LocaleManager(Player2 plugin, InetSocketAddress address) {
        this.plugin = plugin;
        putValue(SessionKey.ADDRESS, address);
    }

    public EventContext getProfile() {
        return computeIfAbsent(SessionKey.PROFILE, s -> EventContext.create(CommandSender2.current(), plugin, this));
    }

    @Nullable
    public Integer getAttemptsLeft() {
        Integer attempts = (Integer) get2(SessionKey.ATTEMPTS);
        return attempts != null ? getInt(SessionKey.MAX_ATTEMPTS, PluginConfig.LOGIN_ATTEMPTS.asInt()) - attempts : null;
    }

    public boolean has(SessionKey key) {
        return attributes.containsKey(key.getKey());
    }

    public void transitionState(AuthState targetState, @Nullable AuthState fromState) {
        synchronized (lock) {
            if (fromState != null) {
                AuthState currentState = getState();
                if (fromState != currentState) {
                    throw new IllegalStateException(stateErrorHead(stateIndex0, stateKey0a ^ stateKey0b) + plugin.getName() + stateErrorAfterName(stateIndex1, stateKey1) + currentState + stateErrorAfterCurrent(stateIndex2a & stateIndex2b, stateKey2) + fromState);
                }
            }
            putValue(SessionKey.STATE, targetState);
        }
    }

    @Nullable
    public <T> T remove(SessionKey key) {
        return (T) attributes.remove(key.getKey());
    }

    public AuthState getState() {
        return (AuthState) getOrDefault(SessionKey.STATE, AuthState.INITIAL);
    }

    @Override
    @Nullable
    public Object lookup(Object key) {
        return getValue((SessionKey) key);
    }

    @Generated
    public Player2 getPlugin() {
        return plugin;
    }

    public boolean isEnabled() {
        Platform platform = getOrCreateSession();
        if (platform == Platform.RESTRICTED || platform == Platform.LIMITED) {
            return (restrictedFlag & 1) != 0;
        }
        return (defaultFlag & 1) != 0;
    }

    public void incrementAttempts() {
        if (has(SessionKey.ATTEMPTS)) {
            putValue(SessionKey.ATTEMPTS, getInt(SessionKey.ATTEMPTS, attemptsFallback) + attemptsStep);
        }
    }

    public DatabaseSettings getServerSettings() {
        DatabaseSettings settings = (DatabaseSettings) get2(SessionKey.SERVER_SETTINGS);
        if (settings != null) {
            return settings;
        }
        throw new IllegalStateException(settingsErrorHead(settingsIndex0a & settingsIndex0b, settingsKey0) + plugin.getName() + settingsErrorTail(settingsIndex1, settingsKey1a ^ settingsKey1b));
    }

    public PlayerSession2 getLoginLimits() {
        PlayerSession2 limits = (PlayerSession2) get2(SessionKey.LOGIN_LIMITS);
        if (limits != null) {
            return limits;
        }
        throw new IllegalStateException(limitsErrorHead(limitsIndex0a & limitsIndex0b, limitsKey0) + plugin.getName() + limitsErrorTail(limitsIndex1, limitsKey1));
    }

    @Nullable
    public Platform getSession() {
        return (Platform) get2(SessionKey.PLATFORM);
    }

    public String getPlayerName() {
        String name = (String) get2(SessionKey.PLAYER_NAME);
        if (name != null) {
            return name;
        }
        throw new IllegalStateException(nameErrorHead(nameIndex0, nameKey0a ^ nameKey0b) + plugin.getName() + nameErrorTail(nameIndex1a & nameIndex1b, nameKey1));
    }

    public ClientInfo getClientInfo() {
        ClientInfo clientInfo = (ClientInfo) get2(SessionKey.CLIENT_INFO);
        if (clientInfo != null) {
            return clientInfo;
        }
        throw new IllegalStateException(clientErrorHead(clientIndex0, clientKey0a ^ clientKey0b) + plugin.getName() + clientErrorTail(clientIndex1, clientKey1));
    }

    public Platform getOrCreateSession() {
        Platform platform = PlatformResolver.resolve();
        if (PluginConfig.CACHE_PLATFORM.asBoolean()) {
            return (Platform) getOrDefault(SessionKey.PLATFORM, platform);
        }
        return platform;
    }

    public <T> T computeIfAbsent(SessionKey key, Function<String, T> function) {
        return (T) attributes.computeIfAbsent(key.getKey(), function);
    }

    @Nullable
    public Object getValue(SessionKey key) {
        return attributes.get(key.getKey());
    }

    public void putValue(SessionKey key, Object value) {
        attributes.put(key.getKey(), value);
    }

    @Override
    public boolean contains(Object key) {
        return has((SessionKey) key);
    }

    static final int MINUS_ONE;
    static final int MINUS_TWO;
    static final int ONE;
    static final int ZERO;

    private static String[] decoded;
    private static String[] encoded;
    private static long keySeed;
    private static int counterStart = Integer.reverse(0);
    private static int clientIndex0 = Integer.reverse(0);

    private static int defaultFlag;
    private static int restrictedFlag;
    private static int attemptsFallback;
    private static int attemptsStep;
    private static int decodedCount;
    private static int encodedCount;
    private static int minusOneValue;
    private static int oneValue;
    private static int minusTwoValue;
    private static int zeroValue;

    private static int stateIndex0;
    private static long stateKey0a;
    private static long stateKey0b;
    private static int stateIndex1;
    private static long stateKey1;
    private static int stateIndex2a;
    private static int stateIndex2b;
    private static long stateKey2;

    private static int settingsIndex0a;
    private static int settingsIndex0b;
    private static long settingsKey0;
    private static int settingsIndex1;
    private static long settingsKey1a;
    private static long settingsKey1b;

    private static int limitsIndex0a;
    private static int limitsIndex0b;
    private static long limitsKey0;
    private static int limitsIndex1;
    private static long limitsKey1;

    private static int textIndex0;
    private static long textKey0;
    private static int textIndex1;
    private static long textKey1a;
    private static long textKey1b;
    private static int textIndex2;
    private static long textKey2a;
    private static long textKey2b;
    private static int textIndex3;
    private static long textKey3a;
    private static long textKey3b;
    private static int textIndex4a;
    private static int textIndex4b;
    private static long textKey4;

    private static int nameIndex0;
    private static long nameKey0a;
    private static long nameKey0b;
    private static int nameIndex1a;
    private static int nameIndex1b;
    private static long nameKey1;

    private static long clientKey0a;
    private static long clientKey0b;
    private static int clientIndex1;
    private static long clientKey1;

    static {
        clientKey0a = Long.reverse(1740558529881064139L);
        clientKey0b = Long.reverse(8502796096475496448L);
        clientIndex1 = Integer.reverse(Integer.MIN_VALUE);
        clientKey1 = Long.reverse(7937511617142866635L);
        nameIndex0 = Integer.reverse(1073741824);
        nameKey0a = Long.reverse(1740558529881064139L);
        nameKey0b = Long.reverse(8502796096475496448L);
        nameIndex1a = Integer.reverse(-1073741824);
        nameIndex1b = (-1 >>> 56 | -1 << ~56 + 1) & ~0;
        nameKey1 = Long.reverse(7937511617142866635L);
        settingsIndex0a = Integer.reverse(536870912);
        settingsIndex0b = (-1 >>> 181 | -1 << -181) & ~0;
        settingsKey0 = Long.reverse(7937511617142866635L);
        settingsIndex1 = Integer.reverse(-1610612736);
        settingsKey1a = Long.reverse(1740558529881064139L);
        settingsKey1b = Long.reverse(8502796096475496448L);
        limitsIndex0a = 24576 >>> 44 | 24576 << ~44 + 1;
        limitsIndex0b = Integer.reverse(-1);
        limitsKey0 = Long.reverse(7937511617142866635L);
        limitsIndex1 = Integer.reverse(-536870912);
        limitsKey1 = Long.reverse(7937511617142866635L);
        restrictedFlag = (33554432 >>> 217 | 33554432 << -217) & ~0;
        defaultFlag = Integer.reverse(0);
        attemptsFallback = -1 >>> 173 | -1 << ~173 + 1;
        attemptsStep = Integer.reverse(Integer.MIN_VALUE);
        stateIndex0 = Integer.reverse(268435456);
        stateKey0a = Long.reverse(1740558529881064139L);
        stateKey0b = Long.reverse(8502796096475496448L);
        stateIndex1 = 75497472 >>> 183 | 75497472 << ~183 + 1;
        stateKey1 = Long.reverse(7937511617142866635L);
        stateIndex2a = (5242880 >>> 147 | 5242880 << -147) & ~0;
        stateIndex2b = Integer.reverse(-1);
        stateKey2 = Long.reverse(7937511617142866635L);
        textIndex0 = (-1073741822 >>> 30 | -1073741822 << ~30 + 1) & ~0;
        textKey0 = Long.reverse(7937511617142866635L);
        textIndex1 = Integer.reverse(805306368);
        textKey1a = Long.reverse(1740558529881064139L);
        textKey1b = Long.reverse(8502796096475496448L);
        textIndex2 = Integer.reverse(-1342177280);
        textKey2a = Long.reverse(1740558529881064139L);
        textKey2b = Long.reverse(8502796096475496448L);
        textIndex3 = (29360128 >>> 21 | 29360128 << -21) & ~0;
        textKey3a = Long.reverse(1740558529881064139L);
        textKey3b = Long.reverse(8502796096475496448L);
        textIndex4a = -2147483641 >>> 95 | -2147483641 << ~95 + 1;
        textIndex4b = Integer.reverse(-1);
        textKey4 = Long.reverse(7937511617142866635L);
        decodedCount = (256 >>> 164 | 256 << -164) & ~0;
        encodedCount = 32 >>> 161 | 32 << -161;
        minusOneValue = Integer.reverse(-1);
        oneValue = Integer.reverse(Integer.MIN_VALUE);
        minusTwoValue = Integer.reverse(Integer.MAX_VALUE);
        zeroValue = Integer.reverse(0);
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        fillEncoded();
        MINUS_ONE = minusOneValue;
        ONE = oneValue;
        MINUS_TWO = minusTwoValue;
        ZERO = zeroValue;
    }

    // Looked up by name from the bootstrap method: decrypts the encoded entry at the index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6eL ^ 0x906dabbda649ee1cL;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 8, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Loads the encoded entries that a(int, long) decrypts on demand.
    private static void fillEncoded() {
        try {
            keySeed = -3223897649200634856L;
            long key = keySeed ^ 0x906dabbda649ee1cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.F("", (byte) 84, 70);
                        encoded[1] = StringDecoder7.A("", (byte) 84, 65);
                        encoded[2] = StringDecoder7.A("", (byte) 84, 65);
                        encoded[3] = StringDecoder7.D("", (byte) 84, 68);
                        encoded[4] = StringDecoder7.D("", (byte) 84, 68);
                        encoded[5] = StringDecoder7.A("", (byte) 84, 65);
                        encoded[6] = StringDecoder7.A("", (byte) 84, 65);
                        encoded[7] = StringDecoder7.D("", (byte) 84, 68);
                        encoded[8] = StringDecoder7.C("", (byte) 84, 67);
                        encoded[9] = StringDecoder7.A("", (byte) 84, 65);
                        encoded[10] = StringDecoder7.A("", (byte) 84, 65);
                        encoded[11] = StringDecoder7.C("", (byte) 84, 67);
                        encoded[12] = StringDecoder7.B("", (byte) 84, 66);
                        encoded[13] = StringDecoder7.E("", (byte) 84, 69);
                        encoded[14] = StringDecoder7.E("", (byte) 84, 69);
                        encoded[15] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("", (byte) 84, 67);
                        encoded[1] = StringDecoder7.F("", (byte) 84, 70);
                        encoded[2] = StringDecoder7.F("", (byte) 84, 70);
                        encoded[3] = StringDecoder7.F("", (byte) 84, 70);
                        encoded[4] = StringDecoder7.B("", (byte) 84, 66);
                        encoded[5] = StringDecoder7.F("", (byte) 84, 70);
                        encoded[6] = StringDecoder7.C("", (byte) 84, 67);
                        encoded[7] = StringDecoder7.D("", (byte) 84, 68);
                        encoded[8] = StringDecoder7.F("", (byte) 84, 70);
                        encoded[9] = StringDecoder7.B("", (byte) 84, 66);
                        encoded[10] = StringDecoder7.F("", (byte) 84, 70);
                        encoded[11] = StringDecoder7.E("", (byte) 84, 69);
                        encoded[12] = StringDecoder7.C("", (byte) 84, 67);
                        encoded[13] = StringDecoder7.F("", (byte) 84, 70);
                        encoded[14] = StringDecoder7.D("", (byte) 84, 68);
                        encoded[15] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocaleManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 87, 67),
                            LocaleManager.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68) + name
                    + StringDecoder7.E("", (byte) 87, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stateErrorHead(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocaleManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String stateErrorAfterName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stateErrorAfterCurrent(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String settingsErrorHead(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String settingsErrorTail(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String limitsErrorHead(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String limitsErrorTail(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textHead(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textBeforePlugin(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textBeforeLock(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textBeforeCounter(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textTail(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameErrorHead(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameErrorTail(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String clientErrorHead(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String clientErrorTail(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @Override
    @Generated
    public String toString() {
        return textHead(textIndex0, textKey0) + attributes + textBeforePlugin(textIndex1, textKey1a ^ textKey1b) + getPlugin()
                + textBeforeLock(textIndex2, textKey2a ^ textKey2b) + lock + textBeforeCounter(textIndex3, textKey3a ^ textKey3b)
                + counter + textTail(textIndex4a & textIndex4b, textKey4);
    }
}
