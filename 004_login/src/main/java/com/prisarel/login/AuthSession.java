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

import lombok.Getter;

public class AuthSession implements ConfigReader {

    private static int initialCounter = 0 >>> 38 | 0 << ~38 + 1;

    // Index and key pairs of the encrypted string table entries
    private static int accountHeadIndex = Integer.reverse(0);
    private static int accountHeadMask;
    private static long accountHeadKey;
    private static int accountTailIndex;
    private static long accountTailKey;
    private static int nameHeadIndex;
    private static long nameHeadKey;
    private static long nameHeadKeyMask;
    private static int nameTailIndex;
    private static long nameTailKey;
    private static long nameTailKeyMask;
    private static int sessionHeadIndex;
    private static int sessionHeadMask;
    private static long sessionHeadKey;
    private static int sessionTailIndex;
    private static long sessionTailKey;
    private static int resultHeadIndex;
    private static long resultHeadKey;
    private static long resultHeadKeyMask;
    private static int resultMiddleIndex;
    private static long resultMiddleKey;
    private static int resultTailIndex;
    private static long resultTailKey;
    private static int toStringHeadIndex;
    private static long toStringHeadKey;
    private static long toStringHeadKeyMask;
    private static int afterAttributesIndex;
    private static long afterAttributesKey;
    private static long afterAttributesKeyMask;
    private static int afterPlayerIndex;
    private static long afterPlayerKey;
    private static int afterLockIndex;
    private static long afterLockKey;
    private static long afterLockKeyMask;
    private static int toStringTailIndex;
    private static int toStringTailMask;
    private static long toStringTailKey;

    private static int enabledFlag;
    private static int disabledFlag;
    private static int counterDefault;
    private static int counterStep;

    private static int decryptedCacheSize;
    private static int encryptedCount;
    private static long stringSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static int zeroSource;
    private static int oneSource;
    private static int minusTwoSource;
    private static int minusOneSource;

    static final int CONSTANT_ZERO;
    static final int CONSTANT_ONE;
    static final int CONSTANT_MINUS_TWO;
    static final int CONSTANT_MINUS_ONE;

    static {
        accountHeadMask = -1 >>> 219 | -1 << ~219 + 1;
        accountHeadKey = Long.reverse(-672091283152760155L);
        accountTailIndex = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        accountTailKey = Long.reverse(-672091283152760155L);
        nameHeadIndex = Integer.reverse(1073741824);
        nameHeadKey = Long.reverse(-1969127975835463003L);
        nameHeadKeyMask = Long.reverse(1297036692682702848L);
        nameTailIndex = 1572864 >>> 243 | 1572864 << ~243 + 1;
        nameTailKey = Long.reverse(-1969127975835463003L);
        nameTailKeyMask = Long.reverse(1297036692682702848L);
        sessionHeadIndex = Integer.reverse(536870912);
        sessionHeadMask = Integer.reverse(-1);
        sessionHeadKey = Long.reverse(-672091283152760155L);
        sessionTailIndex = 83886080 >>> 152 | 83886080 << ~152 + 1;
        sessionTailKey = Long.reverse(-672091283152760155L);
        enabledFlag = Integer.reverse(Integer.MIN_VALUE);
        disabledFlag = 0 >>> 44 | 0 << -44;
        counterDefault = -1 >>> 127 | -1 << ~127 + 1;
        counterStep = (131072 >>> 177 | 131072 << -177) & ~0;
        resultHeadIndex = 805306368 >>> 91 | 805306368 << ~91 + 1;
        resultHeadKey = Long.reverse(-1969127975835463003L);
        resultHeadKeyMask = Long.reverse(1297036692682702848L);
        resultMiddleIndex = (14 >>> 161 | 14 << -161) & ~0;
        resultMiddleKey = Long.reverse(-672091283152760155L);
        resultTailIndex = (131072 >>> 46 | 131072 << -46) & ~0;
        resultTailKey = Long.reverse(-672091283152760155L);
        toStringHeadIndex = Integer.reverse(-1879048192);
        toStringHeadKey = Long.reverse(-1969127975835463003L);
        toStringHeadKeyMask = Long.reverse(1297036692682702848L);
        afterAttributesIndex = 1310720 >>> 145 | 1310720 << ~145 + 1;
        afterAttributesKey = Long.reverse(-1969127975835463003L);
        afterAttributesKeyMask = Long.reverse(1297036692682702848L);
        afterPlayerIndex = 5767168 >>> 51 | 5767168 << -51;
        afterPlayerKey = Long.reverse(-672091283152760155L);
        afterLockIndex = 1610612736 >>> 91 | 1610612736 << -91;
        afterLockKey = Long.reverse(-1969127975835463003L);
        afterLockKeyMask = Long.reverse(1297036692682702848L);
        toStringTailIndex = (3407872 >>> 82 | 3407872 << -82) & ~0;
        toStringTailMask = Integer.reverse(-1);
        toStringTailKey = Long.reverse(-672091283152760155L);
        decryptedCacheSize = Integer.reverse(1879048192);
        encryptedCount = (7340032 >>> 243 | 7340032 << ~243 + 1) & ~0;
        zeroSource = Integer.reverse(0);
        oneSource = Integer.reverse(Integer.MIN_VALUE);
        minusTwoSource = (-33 >>> 69 | -33 << -69) & ~0;
        minusOneSource = Integer.reverse(-1);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initTables();
        CONSTANT_ZERO = zeroSource;
        CONSTANT_ONE = oneSource;
        CONSTANT_MINUS_TWO = minusTwoSource;
        CONSTANT_MINUS_ONE = minusOneSource;
    }

    @Getter
    private final AuthPlayer player;

    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    final AtomicInteger counter;
    public final Object loginLock = new Object();

    public AuthSession(AuthPlayer player, InetSocketAddress address) {
        counter = new AtomicInteger(initialCounter);
        this.player = player;
        put(CacheKind.ADDRESS, address);
    }

    public void put(CacheKind kind, Object value) {
        attributes.put(kind.getKey(), value);
    }

    @Override
    public boolean contains(Object key) {
        CacheKind kind = (CacheKind) key;
        return containsKey(kind);
    }

    public boolean containsKey(CacheKind kind) {
        return attributes.containsKey(kind.getKey());
    }

    public boolean isEnabled() {
        Language language = getCurrentLanguage();
        return language != Language.PRIMARY && language != Language.SECONDARY
                ? (disabledFlag & 1) != 0
                : (enabledFlag & 1) != 0;
    }

    public @Nullable <T> T remove(CacheKind kind) {
        return (T) attributes.remove(kind.getKey());
    }

    public @Nullable Object getRaw(CacheKind kind) {
        return attributes.get(kind.getKey());
    }

    @Override
    public @Nullable Object get(Object key) {
        return getRaw((CacheKind) key);
    }

    public @Nullable Language getLanguage() {
        return getNullable(CacheKind.LANGUAGE);
    }

    public ChatMessenger getMessenger() {
        return compute(CacheKind.MESSENGER, s -> ChatMessenger.of(AuthContext.current(), player, this));
    }

    public <T> T compute(CacheKind kind, Function<String, T> function) {
        return (T) attributes.computeIfAbsent(kind.getKey(), function);
    }

    public @Nullable Integer getElapsedSeconds() {
        Integer counter = getNullable(CacheKind.COUNTER);
        if (counter != null) {
            return intOrDefault(CacheKind.TIMESTAMP, ConfigHolder2.clock.now()) - counter;
        }
        return null;
    }

    public void incrementCounter() {
        if (containsKey(CacheKind.COUNTER)) {
            put(CacheKind.COUNTER, intOrDefault(CacheKind.COUNTER, counterDefault) + counterStep);
        }
    }

    public Language getCurrentLanguage() {
        Language language = Messenger2.current();
        if (ConfigHolder2.settings.isEnabled()) {
            return valueOrDefault(CacheKind.LANGUAGE, language);
        }
        return language;
    }

    public PlayerAccount getAccount() {
        PlayerAccount account = getNullable(CacheKind.ACCOUNT);
        if (account != null) {
            return account;
        }
        throw new IllegalStateException(accountErrorHead(accountHeadIndex & accountHeadMask, accountHeadKey)
                + player.getName()
                + accountErrorTail(accountTailIndex, accountTailKey));
    }

    public PlayerSession getSession() {
        PlayerSession session = getNullable(CacheKind.SESSION);
        if (session != null) {
            return session;
        }
        throw new IllegalStateException(sessionErrorHead(sessionHeadIndex & sessionHeadMask, sessionHeadKey)
                + player.getName()
                + sessionErrorTail(sessionTailIndex, sessionTailKey));
    }

    public LoginResult getResult() {
        return valueOrDefault(CacheKind.RESULT, LoginResult.DEFAULT);
    }

    public void setResult(LoginResult result, @Nullable LoginResult lastResult) {
        synchronized (loginLock) {
            if (lastResult != null) {
                LoginResult loginResult = getResult();
                if (lastResult != loginResult) {
                    throw new IllegalStateException(resultErrorHead(resultHeadIndex, resultHeadKey ^ resultHeadKeyMask)
                            + player.getName()
                            + resultErrorAfterName(resultMiddleIndex, resultMiddleKey)
                            + loginResult
                            + resultErrorAfterCurrent(resultTailIndex, resultTailKey)
                            + lastResult);
                }
            }

            put(CacheKind.RESULT, result);
        }
    }

    public String getName() {
        String name = getNullable(CacheKind.NAME);
        if (name != null) {
            return name;
        }
        throw new IllegalStateException(nameErrorHead(nameHeadIndex, nameHeadKey ^ nameHeadKeyMask)
                + player.getName()
                + nameErrorTail(nameTailIndex, nameTailKey ^ nameTailKeyMask));
    }

    @Override
    public String toString() {
        return toStringHead(toStringHeadIndex, toStringHeadKey ^ toStringHeadKeyMask)
                + attributes
                + toStringAfterAttributes(afterAttributesIndex, afterAttributesKey ^ afterAttributesKeyMask)
                + getPlayer()
                + toStringAfterPlayer(afterPlayerIndex, afterPlayerKey)
                + loginLock
                + toStringAfterLock(afterLockIndex, afterLockKey ^ afterLockKeyMask)
                + counter
                + toStringTail(toStringTailIndex & toStringTailMask, toStringTailKey);
    }

    // Fills the encrypted string table; only the first round is taken
    private static void initTables() {
        try {
            stringSeed = -6536745269218626265L;
            long key = stringSeed ^ 0xde2f037d6632f9afL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one entry of the string table
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x48L ^ 0xde2f037d6632f9afL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Holds the linked call sites and handles, or the error raised while linking them
    private static final class CallSiteCache {

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, @Nullable LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);

        static CallSiteCache keep(int index, Object value, @Nullable LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle caller, Object... cookie) {
            try {
                Object callsite = caller.invokeWithArguments(cookie);
                if (!(callsite instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) callsite).getTarget().type().equals(cookie[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return callsite;
                    }
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bsm, Object... cookie) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(
                                (Class<?>) cookie[2])
                        .invoke(bsm.invokeWithArguments(cookie));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError res = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                res = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                res = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                res = new NoSuchFieldError(e.getMessage());
            }
            res.initCause(e.getCause() == null ? e : e.getCause());
            return res;
        }

        static <T extends Throwable> RuntimeException pass(Throwable x)
                throws T {
            throw (T) x;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String arg, MethodType mt) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(AuthSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 123, 67), AuthSession.class.getClassLoader()))
                            .asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 123, 66) + arg + StringDecoder7.C("", (byte) 123, 67) + mt.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(AuthSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String accountErrorHead(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String accountErrorTail(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String sessionErrorHead(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String sessionErrorTail(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resultErrorHead(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resultErrorAfterName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resultErrorAfterCurrent(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nameErrorHead(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nameErrorTail(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toStringHead(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toStringAfterAttributes(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toStringAfterPlayer(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toStringAfterLock(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toStringTail(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
