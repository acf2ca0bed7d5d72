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

    private static String[] strings;
    private static String[] decryptedStrings;
    private static long keySeed;

    private final PluginContext scheduler;
    private final AuthSession cleanupTask;
    private final Map<AuthPlayer, ServerSession> sessionsByPlayer = new ConcurrentHashMap<>();
    private final Map<List<Object>, ServerSession> sessionsByHash = new ConcurrentHashMap<>();

    private static final int schedulerFlag = 1 >>> 64 | 1 << ~64 + 1;

    private static final int openedState;
    private static final int invalidatedState;
    private static final int reusableState;
    private static final int busyState;
    private static final int expiringState;
    private static final int restoredState;
    private static final int expiringErrorIndex;
    private static final int expiringErrorMask;
    private static final int invalidatedErrorIndex;
    private static final int activeErrorIndex;
    private static final int dataFileSuffixIndex;
    private static final int dataFileSuffixMask;
    private static final int ignoredNameErrorIndex;
    private static final int ignoredNameErrorMask;
    private static final int missingSessionErrorIndex;
    private static final int missingSessionSuffixIndex;
    private static final int ignoredNameValid;
    private static final int missingSessionValid;
    private static final int bracketMinLength;
    private static final int openBracketIndex;
    private static final int openBracket;
    private static final int closeBracketOffset;
    private static final int closeBracket;
    private static final int ignoredNamesArgCount;
    private static final int ignoredResult;
    private static final int notIgnoredResult;
    private static final int listMatch;
    private static final int listNoMatch;
    private static final int keepBusy;
    private static final int removeExpired;
    private static final int removeRestored;
    private static final int removeOther;
    private static final int cachedStringCount;
    private static final int encryptedStringCount;

    private static final long cleanupPeriod;
    private static final long expiringErrorKey;
    private static final long invalidatedErrorKey;
    private static final long invalidatedErrorKeyMask;
    private static final long activeErrorKey;
    private static final long dataFileSuffixKey;
    private static final long ignoredNameErrorKey;
    private static final long missingSessionErrorKey;
    private static final long missingSessionSuffixKey;

    public ServerSession openSession(AuthPlayer player, @Nullable AccountRecord account, String ip, InetSocketAddress inetAddress,
                                     boolean premium, boolean registerFilter, AccountRecord2 config) {

        ServerSession session = sessionsByPlayer.computeIfAbsent(player, p -> new ServerSession(p, inetAddress));
        int currentState = session.counter.getAndSet(openedState);
        // A session that is expiring, invalidated or already open cannot be opened again.
        switch (currentState) {
            case -2: {
                session.counter.set(currentState);
                throw new IllegalStateException(decryptMessage0(expiringErrorIndex & expiringErrorMask, expiringErrorKey));
            }
            case -1: {
                session.counter.set(currentState);
                throw new IllegalStateException(decryptMessage1(invalidatedErrorIndex, invalidatedErrorKey ^ invalidatedErrorKeyMask));
            }
            case 1: {
                throw new IllegalStateException(decryptMessage2(activeErrorIndex, activeErrorKey));
            }
        }

        sessionsByHash.put(Arrays.asList(player.getName(), player.getUniqueId(), session.attributeOf(LocaleKey.encodedStrings)), session);

        if (account != null) {
            session.setAttribute(LocaleKey.config, account);
        }
        session.setAttribute(LocaleKey.authMode2, (Object) ip);
        session.setAttribute(LocaleKey.bootstrap, premium);
        session.setAttribute(LocaleKey.errorInt, registerFilter);
        session.setAttribute(LocaleKey.accumulatorLong, config);
        session.setAttribute(LocaleKey.offsetInt35, AccountFlag.config);

        PlatformStatus status = scheduler.status();
        if (status.platform() == PlatformType.first) {
            ListenerRegistry2 registry = (ListenerRegistry2) scheduler.loadRegistry();
            String fileName = UuidUtil.toCompactString(player.getUniqueId()) + decryptMessage3(dataFileSuffixIndex & dataFileSuffixMask, SessionCache.dataFileSuffixKey);
            File file = new File(registry.dataFolder().dataFolder(), fileName);
            LoginPlayerData playerData = new LoginPlayerData((Player) player.getPlayer(), file);
            session.setAttribute(LocaleKey.keyLong25, playerData);
        }

        return session;
    }

    @Nullable
    public ServerSession findSession(AuthPlayer player) {
        ServerSession session = sessionsByPlayer.get(player);
        if (session == null) {
            InetSocketAddress inetAddress = player.getAddress2();
            if (inetAddress != null) {
                session = lookupSession(player.getName(), player.getUniqueId(), inetAddress.getAddress());
                if (session != null && session.counter.get() == reusableState) {
                    sessionsByPlayer.put(player, session);
                }
            }
        }
        return session;
    }

    // Call-site bootstrap: binds the string call sites to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 91, 67),
                            SessionCache.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 91, 66) + name
                    + StringDecoder7.F("", (byte) 91, 70) + type.toString(), e);
        }
    }

    public void invalidateSession(AuthPlayer player) {
        ServerSession session = findSession(player);
        if (session != null) {
            session.counter.set(invalidatedState);
        }
    }

    public SessionCache(PluginContext context) {
        this.scheduler = context;
        // Each pass marks idle sessions as expiring and drops those still marked from the previous pass.
        this.cleanupTask = context.taskScheduler(schedulerFlag != 0).scheduleRepeating(() -> {
            if (sessionsByPlayer.isEmpty()) {
                return;
            }
            sessionsByPlayer.values().removeIf(session -> {
                if (session.counter.get() == busyState) {
                    return keepBusy != 0;
                }
                switch (session.counter.getAndSet(expiringState)) {
                    case -2: {
                        AuthPlayer player = session.getAuthPlayer();
                        sessionsByHash.remove(Arrays.asList(player.getName(), player.getUniqueId(), session.attributeOf(LocaleKey.encodedStrings)));
                        return removeExpired != 0;
                    }
                    case 1:
                        session.counter.set(restoredState);
                        return removeRestored != 0;
                    default:
                        return removeOther != 0;
                }
            });
        }, 0L, cleanupPeriod, TimeUnit.SECONDS);
    }

    @Generated
    public SessionCache(PluginContext context, AuthSession cleanupTask) {
        this.scheduler = context;
        this.cleanupTask = cleanupTask;
    }

    // Names wrapped in square brackets and names or UUIDs on the configured list are ignored.
    public boolean isIgnoredName(String name, @Nullable UUID uuid) {
        int length = name.length();
        return length > bracketMinLength && name.charAt(openBracketIndex) == openBracket && name.charAt(length - closeBracketOffset) == closeBracket
                || ConfigHolder.IGNORED_NAMES.listOf(new Object[ignoredNamesArgCount]).stream().anyMatch(n -> {
            return !n.equalsIgnoreCase(name) && (uuid == null || !n.equalsIgnoreCase(uuid.toString())) ? (listNoMatch & 1) != 0 : (listMatch & 1) != 0;
        }) ? (ignoredResult & 1) != 0 : (notIgnoredResult & 1) != 0;
    }

    private static void initStrings() {
        try {
            keySeed = 5750100770980291973L;
            long key = keySeed ^ 0xc11e987f1f9048aeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        strings[0] = StringDecoder7.A("", (byte) 34, 65);
                        strings[1] = StringDecoder7.E("", (byte) 34, 69);
                        strings[2] = StringDecoder7.B("", (byte) 34, 66);
                        strings[3] = StringDecoder7.B("", (byte) 34, 66);
                        strings[4] = StringDecoder7.D("", (byte) 34, 68);
                        strings[5] = StringDecoder7.E("", (byte) 34, 69);
                        strings[6] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.F("", (byte) 34, 70);
                        strings[1] = StringDecoder7.C("", (byte) 34, 67);
                        strings[2] = StringDecoder7.C("", (byte) 34, 67);
                        strings[3] = StringDecoder7.D("", (byte) 34, 68);
                        strings[4] = StringDecoder7.B("", (byte) 34, 66);
                        strings[5] = StringDecoder7.D("", (byte) 34, 68);
                        strings[6] = StringDecoder7.E("", (byte) 34, 69);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public void shutdown() {
        this.cleanupTask.reset();
    }

    // The bootstrap looks this method up by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x20L ^ 0xc11e987f1f9048aeL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 115, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (mixedKey >>> 56));
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((int) (mixedKey << j * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public ServerSession requireSession(AuthPlayer offline) {
        String name = offline.getName();
        if (isIgnoredName(name, offline.getUniqueId())) {
            throw new IllegalStateException(decryptMessage4(ignoredNameErrorIndex & ignoredNameErrorMask, ignoredNameErrorKey) + name);
        }
        ServerSession session = findSession(offline);
        if (session != null) {
            return session;
        }
        throw new IllegalStateException(decryptMessage5(missingSessionErrorIndex, missingSessionErrorKey) + name + decryptMessage6(missingSessionSuffixIndex, missingSessionSuffixKey));
    }

    public boolean isValid(AuthPlayer player) {
        if (isIgnoredName(player.getName(), player.getUniqueId())) {
            return ignoredNameValid != 0;
        }
        ServerSession session = findSession(player);
        return session == null ? missingSessionValid != 0 : session.getListener().hasFlag(AccountFlag.keyLong25);
    }

    @Nullable
    public ServerSession lookupSession(String name, UUID uuid, InetAddress address) {
        return sessionsByHash.get(Arrays.asList(name, uuid, address.getHostAddress()));
    }

    private static String decryptMessage0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(SessionCache.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptMessage1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptMessage2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptMessage3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptMessage4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptMessage5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptMessage6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        cleanupPeriod = Long.reverse(-1152921504606846976L);
        invalidatedState = (-1 >>> 67 | -1 << -67) & ~0;
        openedState = Integer.reverse(Integer.MIN_VALUE);
        activeErrorIndex = (0 >>> 246 | 0 << ~246 + 1) & ~0;
        activeErrorKey = Long.reverse(-6510130102541601806L);
        invalidatedErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        invalidatedErrorKey = Long.reverse(-6798360478693313550L);
        invalidatedErrorKeyMask = Long.reverse(288230376151711744L);
        expiringErrorIndex = (2097152 >>> 52 | 2097152 << ~52 + 1) & ~0;
        expiringErrorMask = -1 >>> 110 | -1 << ~110 + 1;
        expiringErrorKey = Long.reverse(-6510130102541601806L);
        dataFileSuffixIndex = Integer.reverse(-1073741824);
        dataFileSuffixMask = (-1 >>> 0 | -1 << ~0 + 1) & ~0;
        dataFileSuffixKey = Long.reverse(-6510130102541601806L);
        reusableState = Integer.reverse(Integer.MIN_VALUE);
        ignoredNameErrorIndex = Integer.reverse(536870912);
        ignoredNameErrorMask = Integer.reverse(-1);
        ignoredNameErrorKey = Long.reverse(-6510130102541601806L);
        missingSessionErrorIndex = Integer.reverse(-1610612736);
        missingSessionErrorKey = Long.reverse(-6510130102541601806L);
        missingSessionSuffixIndex = Integer.reverse(1610612736);
        missingSessionSuffixKey = Long.reverse(-6510130102541601806L);
        ignoredNameValid = (64 >>> 134 | 64 << ~134 + 1) & ~0;
        missingSessionValid = Integer.reverse(0);
        bracketMinLength = (32768 >>> 111 | 32768 << -111) & ~0;
        openBracketIndex = (0 >>> 205 | 0 << -205) & ~0;
        openBracket = Integer.reverse(-637534208);
        closeBracketOffset = 1 >>> 0 | 1 << -0;
        closeBracket = (24379392 >>> 178 | 24379392 << ~178 + 1) & ~0;
        ignoredNamesArgCount = Integer.reverse(0);
        ignoredResult = Integer.reverse(Integer.MIN_VALUE);
        notIgnoredResult = 0 >>> 143 | 0 << ~143 + 1;
        listMatch = (2048 >>> 139 | 2048 << ~139 + 1) & ~0;
        listNoMatch = Integer.reverse(0);
        busyState = (131072 >>> 177 | 131072 << -177) & ~0;
        keepBusy = (0 >>> 227 | 0 << ~227 + 1) & ~0;
        expiringState = Integer.reverse(Integer.MAX_VALUE);
        restoredState = Integer.reverse(Integer.MIN_VALUE);
        removeRestored = 0 >>> 157 | 0 << -157;
        removeExpired = Integer.reverse(Integer.MIN_VALUE);
        removeOther = 0 >>> 138 | 0 << ~138 + 1;
        cachedStringCount = 458752 >>> 144 | 458752 << -144;
        encryptedStringCount = -1073741823 >>> 30 | -1073741823 << ~30 + 1;
        decryptedStrings = new String[cachedStringCount];
        strings = new String[encryptedStringCount];
        initStrings();
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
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
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
