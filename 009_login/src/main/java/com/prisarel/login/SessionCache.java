package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;

public class SessionCache {

    private final Map<PlayerSession6, ClientSession> sessions = new ConcurrentHashMap<>();
    private final Map<List<Object>, ClientSession> sessionsByHash = new ConcurrentHashMap<>();
    private final PluginContext platform;
    private final LoginHandler manager;

    public SessionCache(PluginContext platform) {
        this.platform = platform;
        this.manager = platform.getScheduler(asyncFlag != 0).schedule(() -> {
            if (sessions.isEmpty()) {
                return;
            }

            // entries left untouched since the previous run are dropped
            sessions.values().removeIf(entry -> {
                if (entry.status.get() == inUseState) {
                    // session is still being used, leave
                    return keepInUse != 0;
                }
                switch (entry.status.getAndSet(expiringState)) {
                    case -2: {
                        PlayerSession6 player = entry.getPlayer();
                        sessionsByHash.remove(Arrays.asList(player.getName(), player.getUniqueId(), entry.get(SettingKey.ADDRESS)));
                        return removeExpired != 0;
                    }

                    case 1:
                        // restore the in-use state
                        entry.status.set(restoredState);
                        return keepRestored != 0;
                    default:
                        return keepOther != 0;
                }
            });
        }, 0L, cleanupPeriod, TimeUnit.SECONDS);
    }

    @Generated
    public SessionCache(PluginContext platform, LoginHandler manager) {
        this.platform = platform;
        this.manager = manager;
    }

    @Nullable
    public ClientSession findSession(PlayerSession6 ps) {
        ClientSession session = sessions.get(ps);
        if (session == null) {
            InetSocketAddress address = ps.getAddress();
            if (address == null) {
                return null;
            }

            session = lookupSession(ps.getName(), ps.getUniqueId(), address.getAddress());
            if (session != null && session.status.get() == cachedState) {
                sessions.put(ps, session);
            }
        }
        return session;
    }

    public boolean isAuthenticated(PlayerSession6 player) {
        if (isRestrictedName(player.getName(), player.getUniqueId())) {
            return restrictedResult != 0;
        }

        ClientSession session = findSession(player);
        if (session == null) {
            return missingResult != 0;
        }
        return session.getState().hasState(LoginState.AUTHENTICATED);
    }

    public ClientSession requireSession(PlayerSession6 ps) {
        String player = ps.getName();
        if (isRestrictedName(player, ps.getUniqueId())) {
            throw new IllegalStateException(toString0(restrictedMessageId, restrictedMessageKey ^ restrictedMessageMask) + player);
        }

        ClientSession session = findSession(ps);
        if (session == null) {
            throw new IllegalStateException(toString1(missingMessageId & missingMessageIdMask, missingMessageKey) + player
                    + toString2(missingInfixId, missingInfixKey ^ missingInfixMask) + ps.isOnline());
        }
        return session;
    }

    @Nullable
    public ClientSession lookupSession(String player, UUID uniqueId, InetAddress address) {
        return sessionsByHash.get(Arrays.asList(player, uniqueId, address.getHostAddress()));
    }

    public ClientSession createSession(PlayerSession6 ps, @Nullable AccountRecord2 account, String nickname, InetSocketAddress address, boolean premium, boolean onlineMode, boolean cracked, PlayerSession4 profile) {
        ClientSession session = sessions.computeIfAbsent(ps, v -> new ClientSession(v, address));
        int lastGetState = session.status.getAndSet(busyState);
        switch (lastGetState) {
            case -2:
                session.status.set(lastGetState);
                throw new IllegalStateException(toString3(expiringMessageId, expiringMessageKey ^ expiringMessageMask));
            case -1:
                session.status.set(lastGetState); // just recover it
                throw new IllegalStateException(toString4(closedMessageId, closedMessageKey ^ closedMessageMask));
            case 1:
                throw new IllegalStateException(toString5(busyMessageId, busyMessageKey));
        }

        sessionsByHash.put(Arrays.asList(ps.getName(), ps.getUniqueId(), session.get(SettingKey.ADDRESS)), session);

        if (account != null) {
            session.set(SettingKey.ACCOUNT, account);
        }
        session.set(SettingKey.NICKNAME, (Object) nickname);
        session.set(SettingKey.PREMIUM, premium);
        session.set(SettingKey.ONLINE_MODE, onlineMode);
        session.set(SettingKey.CRACKED, cracked);
        session.set(SettingKey.PROFILE, profile);
        session.set(SettingKey.LOGIN_STATE, LoginState.NONE);
        if (platform.getSettings().getChatType() == ChatType.LIMBO) {
            LimboStateHandler limbo = (LimboStateHandler) platform.getHandler();
            String fileName = UuidCodec.toCompactString(ps.getUniqueId()) + toString6(suffixId, suffixKey ^ suffixMask);
            File file = new File(limbo.getStorage().getDirectory(), fileName);
            PlayerSession2 chatCapture = new PlayerSession2((Player) ps.getHandle(), file);
            session.set(SettingKey.CHAT_CAPTURE, chatCapture);
        }

        return session;
    }

    public boolean isRestrictedName(String loginName, @Nullable UUID uniqueId) {
        int length = loginName.length();

        // a name wrapped in square brackets is always restricted
        if (length > minBracketLength) {
            if (loginName.charAt(firstCharIndex) == openBracket && loginName.charAt(length - lastCharOffset) == closeBracket) {
                return (matchedResult & 1) != 0;
            }
        }

        return ArgsProvider.instance.toList(new Object[noArgsLength]).stream()
                .anyMatch(named -> named.equalsIgnoreCase(loginName) || (uniqueId != null && named.equalsIgnoreCase(uniqueId.toString()))) ? (matchedResult & 1) != 0
                        : (unmatchedResult & 1) != 0;
    }

    public void resetSessionState(PlayerSession6 player) {
        ClientSession session = findSession(player);
        if (session != null) {
            session.status.set(closedState);
        }
    }

    public void shutdown() {
        manager.reset();
    }

    private static int closedState;
    private static int busyState;
    private static int busyMessageId;
    private static long busyMessageKey;
    private static int closedMessageId;
    private static long closedMessageKey;
    private static long closedMessageMask;
    private static int expiringMessageId;
    private static long expiringMessageKey;
    private static long expiringMessageMask;
    private static int suffixId;
    private static long suffixKey;
    private static long suffixMask;
    private static int cachedState;
    private static int restrictedMessageId;
    private static long restrictedMessageKey;
    private static long restrictedMessageMask;
    private static int missingMessageId;
    private static int missingMessageIdMask;
    private static long missingMessageKey;
    private static int missingInfixId;
    private static long missingInfixKey;
    private static long missingInfixMask;
    private static int restrictedResult;
    private static int missingResult;
    private static int minBracketLength;
    private static int firstCharIndex;
    private static int openBracket;
    private static int lastCharOffset;
    private static int closeBracket;
    private static int noArgsLength;
    private static int matchedResult;
    private static int unmatchedResult;
    private static int inUseState;
    private static int keepInUse;
    private static int expiringState;
    private static int restoredState;
    private static int keepRestored;
    private static int removeExpired;
    private static int keepOther;
    private static int decodedCount;
    private static int encodedCount;
    private static int asyncFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long cleanupPeriod = Long.reverse(-1152921504606846976L);
    private static long keySeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        closedState = Integer.reverse(-1);
        busyState = (2 >>> 33 | 2 << ~33 + 1) & ~0;
        busyMessageId = Integer.reverse(0);
        busyMessageKey = Long.reverse(5083523956418355526L);
        closedMessageId = Integer.reverse(Integer.MIN_VALUE);
        closedMessageKey = Long.reverse(8109942906011328838L);
        closedMessageMask = Long.reverse(3891110078048108544L);
        expiringMessageId = Integer.reverse(1073741824);
        expiringMessageKey = Long.reverse(8109942906011328838L);
        expiringMessageMask = Long.reverse(3891110078048108544L);
        suffixId = 49152 >>> 174 | 49152 << ~174 + 1;
        suffixKey = Long.reverse(8109942906011328838L);
        suffixMask = Long.reverse(3891110078048108544L);
        cachedState = Integer.reverse(Integer.MIN_VALUE);
        restrictedMessageId = (262144 >>> 208 | 262144 << ~208 + 1) & ~0;
        restrictedMessageKey = Long.reverse(8109942906011328838L);
        restrictedMessageMask = Long.reverse(3891110078048108544L);
        missingMessageId = Integer.reverse(-1610612736);
        missingMessageIdMask = -1 >>> 6 | -1 << ~6 + 1;
        missingMessageKey = Long.reverse(5083523956418355526L);
        missingInfixId = Integer.reverse(1610612736);
        missingInfixKey = Long.reverse(8109942906011328838L);
        missingInfixMask = Long.reverse(3891110078048108544L);
        restrictedResult = Integer.reverse(Integer.MIN_VALUE);
        missingResult = (0 >>> 232 | 0 << -232) & ~0;
        minBracketLength = (1073741824 >>> 62 | 1073741824 << ~62 + 1) & ~0;
        firstCharIndex = Integer.reverse(0);
        openBracket = (-2147483603 >>> 191 | -2147483603 << ~191 + 1) & ~0;
        lastCharOffset = (16 >>> 132 | 16 << ~132 + 1) & ~0;
        closeBracket = Integer.reverse(-1174405120);
        noArgsLength = Integer.reverse(0);
        matchedResult = Integer.reverse(Integer.MIN_VALUE);
        unmatchedResult = Integer.reverse(0);
        inUseState = Integer.reverse(Integer.MIN_VALUE);
        keepInUse = Integer.reverse(0);
        expiringState = (-9 >>> 163 | -9 << -163) & ~0;
        restoredState = Integer.reverse(Integer.MIN_VALUE);
        keepRestored = Integer.reverse(0);
        removeExpired = (33554432 >>> 153 | 33554432 << ~153 + 1) & ~0;
        keepOther = Integer.reverse(0);
        decodedCount = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = 7098941519925752078L;
            long key = keySeed ^ 0x9cd6c39ef40a103eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 62, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 62, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 62, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 62, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 62, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 62, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 62, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 62, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 62, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 62, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 62, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 62, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 62, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 62, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // bootstrap that links the string call sites to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 121, 67),
                            SessionCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 121, 67) + name
                    + StringDecoder7.C("", (byte) 121, 67) + type.toString(), e);
        }
    }

    // decrypts and caches the encoded string at the given index
    private static String a(int j, long l)
            throws InvalidAlgorithmParameterException,
                   InvalidKeyException,
                   InvalidKeySpecException,
                   BadPaddingException,
                   IllegalBlockSizeException {

        l = l ^ 0x6cL ^ 0x9cd6c39ef40a103eL;
        if (decodedStrings[j] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[]{},
                                StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 63, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(
                    2,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[] {0, 0, 0, 0, 0, 0, 0, 0}));
            decodedStrings[j] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[j])), StandardCharsets.UTF_8);
        }
        return decodedStrings[j];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                x = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                x = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                x = new NoSuchFieldError(e.getMessage());
            }
            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(SessionCache.class, "", bootstrapType());
                linkage = Linkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                linkage = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static String toString0(int id, long nonce) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                CallSite callSite = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = Linkage.keep(0, callSite, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String toString1(int id, long nonce) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                CallSite callSite = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = Linkage.keep(2, callSite, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String toString2(int id, long nonce) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                CallSite callSite = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = Linkage.keep(3, callSite, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String toString3(int id, long nonce) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                CallSite callSite = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = Linkage.keep(4, callSite, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String toString4(int id, long nonce) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                CallSite callSite = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = Linkage.keep(5, callSite, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String toString5(int id, long nonce) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                CallSite callSite = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = Linkage.keep(6, callSite, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String toString6(int id, long nonce) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                CallSite callSite = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = Linkage.keep(7, callSite, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
}
