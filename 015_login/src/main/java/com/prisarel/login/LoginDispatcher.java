package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Picks a login handler for a player from the registered handlers.
 */
public final class LoginDispatcher {

    private static final List<BaseListener> handlers;
    public static final int modeFlag;
    private static int mapKeyBits;
    private static long cooldownMillis;
    private static int idleCooldownFlags;
    private static int defaultAttemptCount;
    private static int offsetA;
    private static long keyA;
    private static long keyB;
    private static int maxAttempts;
    private static int offsetB;
    private static long keyD;
    private static long keyC;
    private static int maskA;
    private static int maskB;
    private static long tagSalt;
    private static int attemptLimitCode;
    private static long minAgeMillis;
    private static int emptyListSize;
    private static int stringTableSize;
    private static int keyTableSize;
    private static int startIndex;
    private static int[] constants;
    private static long cipherSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        initConstants();
        modeFlag = constants[0];
        mapKeyBits = Integer.reverse(constants[1]);
        cooldownMillis = Long.reverse(422687454089183232L);
        idleCooldownFlags = (constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[1]) + constants[4]) & constants[1];
        defaultAttemptCount = Integer.reverse(constants[5]);
        offsetA = (constants[5] >>> constants[6] | constants[5] << (constants[6] ^ constants[1]) + constants[4]) & constants[1];
        keyA = Long.reverse(1700031135420396555L);
        keyB = Long.reverse(-4035225266123964416L);
        maxAttempts = (constants[7] >>> constants[8] |
                constants[7] << -constants[8]) & constants[1];
        offsetB = Integer.reverse(Integer.MIN_VALUE);
        keyD = Long.reverse(1700031135420396555L);
        keyC = Long.reverse(-4035225266123964416L);
        maskA = Integer.reverse(constants[9]);
        maskB = constants[1] >>> constants[10] |
                constants[1] << -constants[10];
        tagSalt = Long.reverse(-2335194130703567861L);
        attemptLimitCode = Integer.reverse(constants[11]);
        minAgeMillis = Long.reverse(422687454089183232L);
        emptyListSize = Integer.reverse(constants[5]);
        stringTableSize = constants[12] >>> constants[13] |
                constants[12] << (constants[13] ^ constants[1]) + constants[4];
        keyTableSize = constants[14] >>> constants[15] |
                constants[14] << -constants[15];
        startIndex = constants[5] >>> constants[16] |
                constants[5] << (constants[16] ^ constants[1]) + constants[4];
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[keyTableSize];
        try {
            initStringTable();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
        handlers = new ArrayList<>();
        int initialId = startIndex;
        handlers.add(new LoginSessionListener(initialId++));
        handlers.add(new ConstantTable9(initialId++));
        handlers.add(new LoginMessageHandler(initialId++));
        handlers.add(new AuthPhase(initialId++));
        handlers.add(new LoginHandler5(initialId++));
        handlers.add(new LoginMessageHandler2(initialId++));
        handlers.add(new LoginScreenHandler(initialId++));
        handlers.add(new LoginGuard(initialId++));
        handlers.add(new LoginHandler14(initialId++));
        handlers.add(new LoginStatusHandler(initialId++));
        handlers.add(new LoginHandler6(initialId++));
        handlers.add(new LoginHandler3(initialId++));
        handlers.add(new LoginHandler8(initialId++));
        handlers.add(new LoginSessionGuard(initialId));
        handlers.add(new CallSiteBootstrap(initialId));
        handlers.add(new LoginHandler11(initialId++));
        handlers.add(new LoginMessageHandler3(initialId++));
        handlers.add(new SizedBase(initialId++));
        handlers.add(new IndexedSetting(initialId++));
        handlers.add(new ControlPacket(initialId));
    }

    /**
     * Selects and runs an eligible login handler for the player.
     *
     * @param plugin nLogin plugin instance
     * @param authPlayer auth player model
     * @param player online player
     * @return handler id executed, or null if none
     */
    public static Integer selectHandler(nLogin plugin, AuthPlayer authPlayer, Player player) {
        if (authPlayer == null || !authPlayer.isRegistered()) {
            return null;
        }

        PlayerCache cache = SessionCache.forPlayer(authPlayer);
        Map<Byte, Long> offlineHandlerCooldownMap = (Map<Byte, Long>) cache.lookup(AuthFlag.MAP_KEY);
        Long lastDisconnectTime = null;
        if (offlineHandlerCooldownMap != null) {
            lastDisconnectTime = offlineHandlerCooldownMap.get((byte) mapKeyBits);
            if (-StringDecoder7.B("", (byte) 61, 66).length() > 0) {
                return null;
            }
        }

        Long finalLastDisconnectTime = lastDisconnectTime;
        long currentTime = System.currentTimeMillis();
        int minInterval;
        if (finalLastDisconnectTime != null && compareLongs(currentTime - finalLastDisconnectTime, cooldownMillis) <= 0) {
            minInterval = idleCooldownFlags;
            if (StringDecoder7.D("", (byte) 61, 68).length() <= 0) {
                return null;
            }
        } else {
            minInterval = defaultAttemptCount;
        }

        boolean isExempt = authPlayer.exists(decodeA(offsetA, keyA ^ keyB));
        if (minInterval == 0) {
            List<BaseListener> availableHandlers = new ArrayList<>();
            for (BaseListener handler : handlers) {
                if (handler instanceof LoginHook && !isExempt) {
                    if (((89 + 103 - 179 + 116 ^ 173 + 106 - 193 + 113) & (41 + 35 - -109 + 15
                            ^ 137 + 111 - 227 + 121
                            ^ -StringDecoder7.C("", (byte) 61, 67).length()))
                            > StringDecoder7.B("", (byte) 61, 66).length()) {
                        return null;
                    }
                    continue;
                }
                if (offlineHandlerCooldownMap != null) {
                    int handlerId = handler.getId();
                    if (handlerId > maxAttempts) {
                        throw new IllegalArgumentException(
                                new StringBuilder().append(handler).append(decodeC(offsetB, keyD ^ keyC))
                                        .append(handlerId).append(decodeB(maskA & maskB, tagSalt))
                                        .append(attemptLimitCode).toString());
                    }

                    Long cooldownTimestamp = offlineHandlerCooldownMap.get((byte) handlerId);
                    if (cooldownTimestamp != null) {
                        if (compareLongs(cooldownTimestamp, 0L) == 0) {
                            continue;
                        }
                        if (compareLongs(currentTime - cooldownTimestamp, minAgeMillis) < 0) {
                            if (null != null) {
                                return null;
                            }
                            continue;
                        }
                    }
                }
                if (handler.isEligible(plugin, authPlayer, player, cache)) {
                    availableHandlers.add(handler);
                }
                if (-StringDecoder7.F("", (byte) 61, 70).length()
                        >= StringDecoder7.D("", (byte) 61, 68).length()) {
                    return null;
                }
            }
            if (availableHandlers.size() > 0) {
                ArrayIterator iterator = new ArrayIterator(availableHandlers.toArray(new BaseListener[emptyListSize]));
                cache.store(AuthFlag.ITERATOR_KEY, iterator);
                BaseListener selectedHandler = iterator.nextItem();
                selectedHandler.handle(plugin, authPlayer, player, cache);
                if (selectedHandler.isActive()) {
                    SessionFactory.of(player).sendStatus(selectedHandler.getId());
                }
                return selectedHandler.getId();
            }
            return null;
        }
        return null;
    }

    private static int compareLongs(long first, long second) {
        return Long.compare(first, second);
    }

    // Decrypts an entry of the string table on first use and caches it.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seedXor = seed ^ 0x13;
        long mixedKey = seedXor ^ 0x732ef3449bba71c2L;
        if (decryptedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                decryptCipher = Cipher.getInstance(StringDecoder7.E("", (byte) 48, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 48, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 48, 70));
            }
            if (StringDecoder7.D("", (byte) 48, 68).length() <= 0) {
                return null;
            }
            byte[] keyBytes = new byte[constants[2]];
            keyBytes[constants[5]] = (byte) (mixedKey >>> constants[17]);
            for (int i = constants[4]; i < constants[2]; ++i) {
                keyBytes[i] = (byte) (mixedKey << i * constants[2] >>> constants[17]);
                if (-StringDecoder7.B("", (byte) 48, 66).length() >= 0) {
                    return null;
                }
            }
            decryptCipher.init(constants[18], secretKeyFactory
                            .generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[2]]));
            decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name,
            java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(caller.findStatic(LoginDispatcher.class,
                    StringDecoder7.A("", (byte) 46, 65),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 46, 67),
                            LoginDispatcher.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder()
                    .append(StringDecoder7.B("", (byte) 46, 66))
                    .append(name).append(StringDecoder7.E("", (byte) 46, 69))
                    .append(type.toString()).toString(), e);
        }
    }

    private static java.lang.invoke.MethodType decodeType() {
        Class<?>[] classes = new Class<?>[] { int.class, long.class };
        return java.lang.invoke.MethodType.methodType(String.class, classes);
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, String.class,
                java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(Object.class, classes);
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(
                        LoginDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static String decodeA(int siteId, long token) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) cache.get();
        try {
            return (String) callSite.getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decodeB(int siteId, long token) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) cache.get();
        try {
            return (String) callSite.getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decodeC(int siteId, long token) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) cache.get();
        try {
            return (String) callSite.getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    // Fills the encrypted string table that decryptString reads from.
    private static void initStringTable() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        cipherSeed = -3446261146986878488L;
        long mixedKey = cipherSeed ^ 0x732ef3449bba71c2L;
        Cipher decryptCipher = Cipher.getInstance(StringDecoder7.D("", (byte) 11, 68));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory
                .getInstance(StringDecoder7.C("", (byte) 11, 67));
        byte[] keyBytes = new byte[constants[2]];
        keyBytes[constants[5]] = (byte) (mixedKey >>> constants[17]);
        for (int i = constants[4]; i < constants[2]; ++i) {
            keyBytes[i] = (byte) (mixedKey << i * constants[2] >>> constants[17]);
            if (StringDecoder7.F("", (byte) 11, 70).length() <= 0) {
                return;
            }
        }
        decryptCipher.init(constants[18], secretKeyFactory
                        .generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[constants[2]]));
        for (int t = constants[5], i = constants[4]; t < i; ++t) {
            switch (t) {
                case 0: {
                    encryptedStrings[constants[5]] = StringDecoder7.A("", (byte) 11, 65);
                    encryptedStrings[constants[4]] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[constants[18]] = StringDecoder7.B("", (byte) 11, 66);
                    if (StringDecoder7.F("", (byte) 11, 70).length()
                            <= ((1 ^ 0x7f ^ (0x85 ^ 0xa2)) & (207 + 119 - 211 + 135 ^ 57 + 98 - 7 + 15
                            ^ -StringDecoder7.C("", (byte) 11, 67).length()))) {
                        return;
                    }
                    break;
                }
                case 1: {
                    encryptedStrings[constants[5]] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[constants[4]] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[constants[18]] = StringDecoder7.A("", (byte) 11, 65);
                    if (StringDecoder7.F("", (byte) 11, 70).length() <= 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    encryptedStrings[constants[5]] = StringDecoder7.E("", (byte) 11, 69);
                    if (-StringDecoder7.F("", (byte) 11, 70).length() >= 0) {
                        return;
                    }
                    break;
                }
                case 4: {
                    encryptedStrings[constants[5]] = StringDecoder7.E("", (byte) 11, 69);
                    break;
                }
                default:
                    break;
            }
            if ((0x2c ^ 0x28) == 0) {
                return;
            }
        }
        if (((0x4b ^ 0x33 ^ (0x9d ^ 0xad)) & (22 + 193 - 56 + 60 ^ 17 + 100 - 51 + 81
                ^ -StringDecoder7.E("", (byte) 11, 69).length())) > 0) {
            return;
        }
    }

    private static void initConstants() {
        constants = new int[19];
        constants[0] = 0x33 ^ 0x3c;
        constants[1] = -StringDecoder7.A("", (byte) 115, 65).length();
        constants[2] = 0x2d ^ 0x56 ^ (0x51 ^ 0x22);
        constants[3] = StringDecoder7.C("", (byte) 115, 67).length();
        constants[4] = StringDecoder7.F("", (byte) 115, 70).length();
        constants[5] = (75 + 72 - 106 + 201 ^ 82 + 146 - 98 + 65) & (56 + 66 - 100
                + 115 ^ 129 + 168 - 282 + 169
                ^ -StringDecoder7.D("", (byte) 115, 68).length());
        constants[6] = 0xe0 ^ 0x8a;
        constants[7] = ~0x388d & 0x1fc0388d;
        constants[8] = 59 + 227 - 57 + 17 ^ 36 + 13 - -35 + 76;
        constants[9] = -(~0x586 & 0x5fdf) & (~0x2103 & 0x40007b5b);
        constants[10] = 0x49 ^ 0x10;
        constants[11] = -(-(~0x120 & 0x6f7e) & (~0x10a2 & 0x2007eff));
        constants[12] = -(~0x202e & 0x64ff) & (~0x1029 & 0x57f9);
        constants[13] = 213 + 42 - 11 + 6 ^ 55 + 27 - 28 + 92;
        constants[14] = 0xf9 ^ 0xb0 ^ (0xf8 ^ 0x81);
        constants[15] = 160 + 180 - 295 + 183;
        constants[16] = 0x48 ^ 0xc;
        constants[17] = 0x44 ^ 0x7c;
        constants[18] = StringDecoder7.C("", (byte) 115, 67).length();
    }

}
