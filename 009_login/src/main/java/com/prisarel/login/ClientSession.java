package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

public class ClientSession implements AttributeSource {
    static final int ONE;
    static final int ZERO;
    static final int MINUS_ONE;
    static final int MINUS_TWO;
    private static int initialCount = 0 >>> 14 | 0 << ~14 + 1;
    private static int accountPrefixIndex;
    private static int accountPrefixMask;
    private static long accountPrefixKey;
    private static int accountSuffixIndex;
    private static int accountSuffixMask;
    private static long accountSuffixKey;
    private static int namePrefixIndex;
    private static long namePrefixKey;
    private static long namePrefixMask;
    private static int nameSuffixIndex;
    private static int nameSuffixMask;
    private static long nameSuffixKey;
    private static int sessionPrefixIndex;
    private static long sessionPrefixKey;
    private static long sessionPrefixMask;
    private static int sessionSuffixIndex;
    private static long sessionSuffixKey;
    private static long sessionSuffixMask;
    private static int playerSessionPrefixIndex;
    private static int playerSessionPrefixMask;
    private static long playerSessionPrefixKey;
    private static int playerSessionSuffixIndex;
    private static long playerSessionSuffixKey;
    private static int enabledStateBits;
    private static int otherStateBits;
    private static int defaultAttempts;
    private static int attemptIncrement;
    private static int statePrefixIndex;
    private static int statePrefixMask;
    private static long statePrefixKey;
    private static int stateMiddleIndex;
    private static int stateMiddleMask;
    private static long stateMiddleKey;
    private static int stateSuffixIndex;
    private static long stateSuffixKey;
    private static long stateSuffixMask;
    private static int toStringFirstIndex;
    private static long toStringFirstKey;
    private static long toStringFirstMask;
    private static int toStringSecondIndex;
    private static long toStringSecondKey;
    private static long toStringSecondMask;
    private static int toStringThirdIndex;
    private static long toStringThirdKey;
    private static long toStringThirdMask;
    private static int toStringFourthIndex;
    private static int toStringFourthMask;
    private static long toStringFourthKey;
    private static int toStringFifthIndex;
    private static long toStringFifthKey;
    private static long toStringFifthMask;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int oneValue;
    private static int zeroValue;
    private static int minusOneValue;
    private static int minusTwoValue;
    private static long cipherSeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    final AtomicInteger counter;
    public final Object lock;
    private final Map<String, Object> attributes;
    @Getter private final PlayerSession6 context;

    static {
        accountPrefixIndex = Integer.reverse(0);
        accountPrefixMask = Integer.reverse(-1);
        accountPrefixKey = Long.reverse(-30222785618689169L);
        accountSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        accountSuffixMask = Integer.reverse(-1);
        accountSuffixKey = Long.reverse(-30222785618689169L);
        namePrefixIndex = Integer.reverse(1073741824);
        namePrefixKey = Long.reverse(5878499925491401583L);
        namePrefixMask = Long.reverse(-5908722711110090752L);
        nameSuffixIndex = (-1073741824 >>> 30 | -1073741824 << -30) & ~0;
        nameSuffixMask = Integer.reverse(-1);
        nameSuffixKey = Long.reverse(-30222785618689169L);
        sessionPrefixIndex = 262144 >>> 112 | 262144 << ~112 + 1;
        sessionPrefixKey = Long.reverse(5878499925491401583L);
        sessionPrefixMask = Long.reverse(-5908722711110090752L);
        sessionSuffixIndex = (1073741825 >>> 30 | 1073741825 << ~30 + 1) & ~0;
        sessionSuffixKey = Long.reverse(5878499925491401583L);
        sessionSuffixMask = Long.reverse(-5908722711110090752L);
        playerSessionPrefixIndex = (6144 >>> 74 | 6144 << -74) & ~0;
        playerSessionPrefixMask = (-1 >>> 102 | -1 << -102) & ~0;
        playerSessionPrefixKey = Long.reverse(-30222785618689169L);
        playerSessionSuffixIndex = Integer.reverse(-536870912);
        playerSessionSuffixKey = Long.reverse(-30222785618689169L);
        enabledStateBits = Integer.reverse(Integer.MIN_VALUE);
        otherStateBits = (0 >>> 142 | 0 << ~142 + 1) & ~0;
        defaultAttempts = Integer.reverse(-1);
        attemptIncrement = Integer.reverse(Integer.MIN_VALUE);
        statePrefixIndex = Integer.reverse(268435456);
        statePrefixMask = (-1 >>> 212 | -1 << ~212 + 1) & ~0;
        statePrefixKey = Long.reverse(-30222785618689169L);
        stateMiddleIndex = (589824 >>> 176 | 589824 << -176) & ~0;
        stateMiddleMask = -1 >>> 202 | -1 << -202;
        stateMiddleKey = Long.reverse(-30222785618689169L);
        stateSuffixIndex = Integer.reverse(1342177280);
        stateSuffixKey = Long.reverse(5878499925491401583L);
        stateSuffixMask = Long.reverse(-5908722711110090752L);
        toStringFirstIndex = (1408 >>> 7 | 1408 << -7) & ~0;
        toStringFirstKey = Long.reverse(5878499925491401583L);
        toStringFirstMask = Long.reverse(-5908722711110090752L);
        toStringSecondIndex = Integer.reverse(805306368);
        toStringSecondKey = Long.reverse(5878499925491401583L);
        toStringSecondMask = Long.reverse(-5908722711110090752L);
        toStringThirdIndex = Integer.reverse(-1342177280);
        toStringThirdKey = Long.reverse(5878499925491401583L);
        toStringThirdMask = Long.reverse(-5908722711110090752L);
        toStringFourthIndex = -1073741823 >>> 93 | -1073741823 << -93;
        toStringFourthMask = (-1 >>> 221 | -1 << -221) & ~0;
        toStringFourthKey = Long.reverse(-30222785618689169L);
        toStringFifthIndex = Integer.reverse(-268435456);
        toStringFifthKey = Long.reverse(5878499925491401583L);
        toStringFifthMask = Long.reverse(-5908722711110090752L);
        decryptedCount = Integer.reverse(134217728);
        encryptedCount = 8192 >>> 105 | 8192 << -105;
        oneValue = Integer.reverse(Integer.MIN_VALUE);
        zeroValue = Integer.reverse(0);
        minusOneValue = -1 >>> 107 | -1 << -107;
        minusTwoValue = Integer.reverse(Integer.MAX_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        ONE = oneValue;
        ZERO = zeroValue;
        MINUS_ONE = minusOneValue;
        MINUS_TWO = minusTwoValue;
    }

    @Nullable
    public Integer getRemaining() {
        Integer attempts = (Integer) find(SettingKey.ATTEMPTS);
        if (attempts != null) {
            int maxTries = getIntOr(SettingKey.MAX_ATTEMPTS, ArgsProvider.MAX_ATTEMPTS.asInt());
            return maxTries - attempts;
        } else {
            return null;
        }
    }

    public MessageChannel getChannel() {
        return computeIfAbsent(SettingKey.CHANNEL,
                s -> MessageChannel.create(PluginContext.getInstance(), context, this));
    }

    public void put(SettingKey key, Object value) {
        attributes.put(key.key(), value);
    }

    @Nullable
    public <T> T remove(SettingKey key) {
        //noinspection unchecked
        return (T) attributes.remove(key.key());
    }

    public boolean has(SettingKey key) {
        return attributes.containsKey(key.key());
    }

    @Nullable
    public Object get(SettingKey key) {
        return attributes.get(key.key());
    }

    public <T> T computeIfAbsent(SettingKey key, Function<String, T> supplier) {
        //noinspection unchecked
        return (T) attributes.computeIfAbsent(key.key(), supplier);
    }

    public LoginState getState() {
        return (LoginState) getOr(SettingKey.STATE, LoginState.INITIAL);
    }

    public void setState(LoginState loginState, @Nullable LoginState expectedState) {
        synchronized (lock) {
            if (expectedState != null) {
                LoginState playerState = getState();
                if (expectedState != playerState) {
                    throw new IllegalStateException(callSite2(statePrefixIndex & statePrefixMask, statePrefixKey) + context.getName() + callSite3(stateMiddleIndex & stateMiddleMask, stateMiddleKey) + playerState + callSite4(stateSuffixIndex, stateSuffixKey ^ stateSuffixMask) + expectedState);
                }
            }
            put(SettingKey.STATE, loginState);
        }
    }

    @Nullable
    public FeatureFlags getFeatureFlags() {
        return (FeatureFlags) find(SettingKey.FEATURE_FLAGS);
    }

    public PlayerSession2 getPlayerSession() {
        PlayerSession2 playerSession = (PlayerSession2) find(SettingKey.PLAYER_SESSION);
        if (playerSession != null) {
            return playerSession;
        }
        throw new IllegalStateException(callSite5(playerSessionPrefixIndex & playerSessionPrefixMask, playerSessionPrefixKey) + context.getName() + callSite6(playerSessionSuffixIndex, playerSessionSuffixKey));
    }

    public PlayerSession4 getSession() {
        PlayerSession4 session = (PlayerSession4) find(SettingKey.SESSION);
        if (session != null) {
            return session;
        }
        throw new IllegalStateException(callSite0(sessionPrefixIndex, sessionPrefixKey ^ sessionPrefixMask) + context.getName() + callSite1(sessionSuffixIndex, sessionSuffixKey ^ sessionSuffixMask));
    }

    public boolean isEnabled() {
        FeatureFlags flags = resolveFlags();
        if (flags == FeatureFlags.ENABLED || flags == FeatureFlags.ENABLED_ALTERNATE) {
            return (enabledStateBits & 1) != 0;
        } else {
            return (otherStateBits & 1) != 0;
        }
    }

    public FeatureFlags resolveFlags() {
        FeatureFlags flags = FeatureFlagsProvider.current();
        if (ArgsProvider.SESSION_FLAGS.asBoolean()) {
            flags = (FeatureFlags) getOr(SettingKey.FEATURE_FLAGS, flags);
        }
        return flags;
    }

    public String getName() {
        String name = (String) find(SettingKey.NAME);
        if (name != null) {
            return name;
        }
        throw new IllegalStateException(callSite12(namePrefixIndex, namePrefixKey ^ namePrefixMask) + context.getName() + callSite13(nameSuffixIndex & nameSuffixMask, nameSuffixKey));
    }

    public AccountRecord getAccount() {
        AccountRecord account = (AccountRecord) find(SettingKey.ACCOUNT);
        if (account != null) {
            return account;
        }
        throw new IllegalStateException(callSite14(accountPrefixIndex & accountPrefixMask, accountPrefixKey) + context.getName() + callSite15(accountSuffixIndex & accountSuffixMask, accountSuffixKey));
    }

    public void incrementCounter() {
        if (has(SettingKey.ATTEMPTS)) {
            put(SettingKey.ATTEMPTS,
                    getIntOr(SettingKey.ATTEMPTS, defaultAttempts) + attemptIncrement);
        }
    }

    public ClientSession(PlayerSession6 context, InetSocketAddress address) {
        this.attributes = new ConcurrentHashMap<>();
        this.lock = new Object();
        this.counter = new AtomicInteger(initialCount);
        this.context = context;
        put(SettingKey.ADDRESS, address);
    }

    @Override
    @Generated
    public String toString() {
        return callSite7(toStringFirstIndex, toStringFirstKey ^ toStringFirstMask) + this.attributes + callSite8(toStringSecondIndex, toStringSecondKey ^ toStringSecondMask) + this.getContext() + callSite9(toStringThirdIndex, toStringThirdKey ^ toStringThirdMask) + this.lock + callSite10(toStringFourthIndex & toStringFourthMask, toStringFourthKey) + this.counter + callSite11(toStringFifthIndex, toStringFifthKey ^ toStringFifthMask);
    }

    @Override
    public boolean contains(Object key) {
        return this.has((SettingKey)key);
    }

    @Override
    @Nullable
    public Object getRaw(Object key) {
        return this.get((SettingKey)key);
    }

    // Fills the encrypted string table read by a(int, long).
    private static void initStrings() {
        try {
            cipherSeed = -665748816396998262L;
            long key = cipherSeed ^ 0x54a307bd1277fc05L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey desKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 73, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 73, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 73, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrapCallSite.
    private static String a(int i, long arg) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = 117L ^ arg ^ 0x54a307bd1277fc05L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 8, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            SecretKey desKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static String callSite6(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(7);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(7, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite4(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(5);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(5, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup methodHandles, String string, MethodType methodType) {
        try {
            return new MutableCallSite(methodHandles.findStatic(ClientSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 33, 67), ClientSession.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 33, 65) + string + StringDecoder7.B("", (byte) 33, 66) + methodType.toString(), exception);
        }
    }

    private static String callSite5(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(6);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(6, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle handle0() {
        CallSiteLinker fetch = CallSiteLinker.cells.get(1);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ClientSession.class, "", type0()), null);
            } catch (java.lang.ReflectiveOperationException reflectiveOperationException) {
                fetch = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) fetch.get();
    }

    private static MethodType type0() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType type1() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String callSite0(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(0);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(0, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite7(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(8);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(8, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite8(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(9);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(9, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite9(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(10);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(10, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite2(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(3);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(3, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite10(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(11);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(11, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite12(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(13);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(13, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite13(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(14);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(14, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite1(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(2);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(2, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite11(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(12);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(12, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite15(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(16);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(16, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite14(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(15);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(15, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite3(int param1, long param2) {
        CallSiteLinker fetch = CallSiteLinker.cells.get(4);
        if (fetch == null) {
            try {
                fetch = CallSiteLinker.keep(4, CallSiteLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (java.lang.LinkageError error) {
                fetch = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) fetch.get()).getTarget().invokeExact(param1, param2);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static final class CallSiteLinker {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(17);
        final Object value;
        final java.lang.LinkageError error;

        CallSiteLinker(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException exception) {
            if (exception.getCause() instanceof java.lang.LinkageError) { return (java.lang.LinkageError) exception.getCause(); }
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof java.lang.IllegalAccessException) { error = new java.lang.IllegalAccessError(exception.getMessage()); }
            if (exception instanceof java.lang.NoSuchMethodException) { error = new java.lang.NoSuchMethodError(exception.getMessage()); }
            if (exception instanceof java.lang.NoSuchFieldException) { error = new java.lang.NoSuchFieldError(exception.getMessage()); }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
