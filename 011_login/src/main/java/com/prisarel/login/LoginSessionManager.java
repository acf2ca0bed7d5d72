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
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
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

public class LoginSessionManager {
    private final Map<PlayerConnection, ServerConnection2> sessionCache = new ConcurrentHashMap<>();
    private final Map<Integer, ServerConnection2> sessionsByKey = new ConcurrentHashMap<>();
    private final ClientContext context;
    private final CredentialStore scheduler;
    private static int asyncFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long cleanupPeriod;
    private static int releasedState;
    private static int activeState;
    private static int activeIndex;
    private static long activeKey;
    private static long activeMask;
    private static int releasedIndex;
    private static long releasedKey;
    private static long releasedMask;
    private static int expiredIndex;
    private static int expiredIndexMask;
    private static long expiredKey;
    private static int keyPartCount;
    private static int namePart;
    private static int uuidPart;
    private static int addressPart;
    private static int fileSuffixIndex;
    private static long fileSuffixKey;
    private static long fileSuffixMask;
    private static int cachedState;
    private static int exemptIndex;
    private static long exemptKey;
    private static long exemptMask;
    private static int missingIndex;
    private static long missingKey;
    private static long missingMask;
    private static int missingSuffixIndex;
    private static int missingSuffixMask;
    private static long missingSuffixKey;
    private static int exemptResult;
    private static int noSessionResult;
    private static int minBracketLength;
    private static int firstCharIndex;
    private static int openBracket;
    private static int lastCharOffset;
    private static int closeBracket;
    private static int noArguments;
    private static int matchResult;
    private static int noMatchResult;
    private static int listedResult;
    private static int unlistedResult;
    private static int keepState;
    private static int keepResult;
    private static int expiredState;
    private static int restoredState;
    private static int restoredResult;
    private static int removalPartCount;
    private static int removalNamePart;
    private static int removalUuidPart;
    private static int removalAddressPart;
    private static int removeResult;
    private static int pendingResult;
    private static int stringCount;
    private static int encryptedCount;
    private static String[] decoded;
    private static String[] encrypted;
    private static long keySeed;

    static {
        cleanupPeriod = Long.reverse(-1152921504606846976L);
        releasedState = Integer.reverse(-1);
        activeState = Integer.reverse(Integer.MIN_VALUE);
        activeIndex = (0 >>> 27 | 0 << ~27 + 1) & ~0;
        activeKey = Long.reverse(333680061504438319L);
        activeMask = Long.reverse(-2594073385365405696L);
        releasedIndex = Integer.reverse(Integer.MIN_VALUE);
        releasedKey = Long.reverse(333680061504438319L);
        releasedMask = Long.reverse(-2594073385365405696L);
        expiredIndex = Integer.reverse(1073741824);
        expiredIndexMask = -1 >>> 177 | -1 << ~177 + 1;
        expiredKey = Long.reverse(-2836854076164390865L);
        keyPartCount = Integer.reverse(-1073741824);
        namePart = (0 >>> 74 | 0 << ~74 + 1) & ~0;
        uuidPart = Integer.reverse(Integer.MIN_VALUE);
        addressPart = (128 >>> 38 | 128 << -38) & ~0;
        fileSuffixIndex = 100663296 >>> 249 | 100663296 << ~249 + 1;
        fileSuffixKey = Long.reverse(333680061504438319L);
        fileSuffixMask = Long.reverse(-2594073385365405696L);
        cachedState = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
        exemptIndex = Integer.reverse(536870912);
        exemptKey = Long.reverse(333680061504438319L);
        exemptMask = Long.reverse(-2594073385365405696L);
        missingIndex = (83886080 >>> 120 | 83886080 << -120) & ~0;
        missingKey = Long.reverse(333680061504438319L);
        missingMask = Long.reverse(-2594073385365405696L);
        missingSuffixIndex = Integer.reverse(1610612736);
        missingSuffixMask = Integer.reverse(-1);
        missingSuffixKey = Long.reverse(-2836854076164390865L);
        exemptResult = Integer.reverse(Integer.MIN_VALUE);
        noSessionResult = Integer.reverse(0);
        minBracketLength = Integer.reverse(Integer.MIN_VALUE);
        firstCharIndex = Integer.reverse(0);
        openBracket = Integer.reverse(-637534208);
        lastCharOffset = 268435456 >>> 60 | 268435456 << -60;
        closeBracket = Integer.reverse(-1174405120);
        noArguments = Integer.reverse(0);
        matchResult = 536870912 >>> 93 | 536870912 << -93;
        noMatchResult = (0 >>> 133 | 0 << ~133 + 1) & ~0;
        listedResult = Integer.reverse(Integer.MIN_VALUE);
        unlistedResult = Integer.reverse(0);
        keepState = (268435456 >>> 92 | 268435456 << ~92 + 1) & ~0;
        keepResult = 0 >>> 242 | 0 << ~242 + 1;
        expiredState = Integer.reverse(Integer.MAX_VALUE);
        restoredState = 4194304 >>> 246 | 4194304 << -246;
        restoredResult = Integer.reverse(0);
        removalPartCount = 1610612736 >>> 29 | 1610612736 << ~29 + 1;
        removalNamePart = Integer.reverse(0);
        removalUuidPart = (1048576 >>> 116 | 1048576 << -116) & ~0;
        removalAddressPart = (524288 >>> 50 | 524288 << -50) & ~0;
        removeResult = Integer.reverse(Integer.MIN_VALUE);
        pendingResult = Integer.reverse(0);
        stringCount = (29360128 >>> 86 | 29360128 << -86) & ~0;
        encryptedCount = Integer.reverse(-536870912);
        decoded = new String[stringCount];
        encrypted = new String[encryptedCount];
        loadStrings();
    }

    @Generated
    public LoginSessionManager(ClientContext clientContext, CredentialStore scheduler) {
        this.context = clientContext;
        this.scheduler = scheduler;
    }

    public @Nullable ServerConnection2 sessionFor(PlayerConnection playerConnection) {
        ServerConnection2 serverConnection2 = this.sessionCache.get(playerConnection);
        if (serverConnection2 != null) {
            return serverConnection2;
        }
        InetSocketAddress hostName = playerConnection.getAddress();
        if (hostName == null) {
            return null;
        }
        ServerConnection2 serverConnection22 = this.findSession(playerConnection.getName(), playerConnection.getUniqueId(), hostName.getAddress());
        if (serverConnection22 != null && serverConnection22.sequence.get() == cachedState) {
            this.sessionCache.put(playerConnection, serverConnection22);
        }
        return serverConnection22;
    }

    public boolean isLoginBlocked(PlayerConnection playerConnection) {
        String key = playerConnection.getName();
        if (this.isExempt(key, playerConnection.getUniqueId())) {
            return exemptResult != 0;
        }
        ServerConnection2 serverConnection2 = this.sessionFor(playerConnection);
        if (serverConnection2 == null) {
            return noSessionResult != 0;
        }
        return serverConnection2.getAuthFlag().is(AuthFlags.LOGGED_IN);
    }

    public void clearSessionState(PlayerConnection playerConnection) {
        ServerConnection2 serverConnection2 = this.sessionFor(playerConnection);
        if (serverConnection2 != null) {
            serverConnection2.sequence.set(releasedState);
        }
    }

    // Fills the encrypted string table; entries are decrypted on demand by a(int, long).
    private static void loadStrings() {
        try {
            keySeed = -864029776571103968L;
            long deobfuscatorKey = keySeed ^ 0xd337a3e26892a9a8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] decryptedKeyBytes = new byte[8];
            decryptedKeyBytes[0] = (byte)(deobfuscatorKey >>> 56);
            for (int i = 1; i < decryptedKeyBytes.length; ++i) {
                decryptedKeyBytes[i] = (byte)(deobfuscatorKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(decryptedKeyBytes)), new IvParameterSpec(new byte[8]));
            int obfuscatedArrayLength = 1;
            for (int i = 0; i < obfuscatedArrayLength; ++i) {
                switch (i) {
                    case 0: {
                        encrypted[0] = StringDecoder7.A("", (byte) 35, 65);
                        encrypted[1] = StringDecoder7.B("", (byte) 35, 66);
                        encrypted[2] = StringDecoder7.F("", (byte) 35, 70);
                        encrypted[3] = StringDecoder7.C("", (byte) 35, 67);
                        encrypted[4] = StringDecoder7.D("", (byte) 35, 68);
                        encrypted[5] = StringDecoder7.E("", (byte) 35, 69);
                        encrypted[6] = StringDecoder7.A("", (byte) 35, 65);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.A("", (byte) 35, 65);
                        encrypted[1] = StringDecoder7.D("", (byte) 35, 68);
                        encrypted[2] = StringDecoder7.A("", (byte) 35, 65);
                        encrypted[3] = StringDecoder7.E("", (byte) 35, 69);
                        encrypted[4] = StringDecoder7.E("", (byte) 35, 69);
                        encrypted[5] = StringDecoder7.D("", (byte) 35, 68);
                        encrypted[6] = StringDecoder7.E("", (byte) 35, 69);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.A("", (byte) 35, 65);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.C("", (byte) 35, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public @Nullable ServerConnection2 findSession(String name, UUID uuid, InetAddress ip) {
        return this.sessionsByKey.get(Objects.hash(name, uuid, ip.getHostAddress()));
    }

    public void stop() {
        this.scheduler.clear();
    }

    private static Object bootstrap(MethodHandles.Lookup mLookup, String name, MethodType type) {
        try {
            return new MutableCallSite(mLookup.findStatic(LoginSessionManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 37, 65), LoginSessionManager.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 37, 68) + name + StringDecoder7.F("", (byte) 37, 70) + type.toString(), e);
        }
    }

    public boolean isExempt(String name, @Nullable UUID uuid) {
        int length = name.length();
        return length > minBracketLength && name.charAt(firstCharIndex) == openBracket && name.charAt(length - lastCharOffset) == closeBracket
                || PasswordLimits.EXEMPT_LIST.get(new Object[noArguments]).stream()
                .anyMatch(filter -> !filter.equalsIgnoreCase(name) && (uuid == null || !filter.equalsIgnoreCase(uuid.toString()))
                        ? (unlistedResult & 1) != 0 : (listedResult & 1) != 0) ? (matchResult & 1) != 0 : (noMatchResult & 1) != 0;
    }

    public ServerConnection2 createSession(PlayerConnection playerConnection, @Nullable Account account, String hostname, InetSocketAddress inetSocketAddress, boolean bool, boolean bool2, Session session) {
        ServerConnection2 serverConnection2 = this.sessionCache.computeIfAbsent(playerConnection, key -> new ServerConnection2(key, inetSocketAddress));
        int value = serverConnection2.sequence.getAndSet(activeState);
        switch (value) {
            case -2: {
                serverConnection2.sequence.set(value);
                throw new IllegalStateException(stringSite3(expiredIndex & expiredIndexMask, expiredKey));
            }
            case -1: {
                serverConnection2.sequence.set(value);
                throw new IllegalStateException(stringSite4(releasedIndex, releasedKey ^ releasedMask));
            }
            case 1: {
                throw new IllegalStateException(stringSite5(activeIndex, activeKey ^ activeMask));
            }
        }
        Object[] arrobject = new Object[keyPartCount];
        arrobject[namePart] = playerConnection.getName();
        arrobject[uuidPart] = playerConnection.getUniqueId();
        arrobject[addressPart] = serverConnection2.get(SessionDataKeys.IP_ADDRESS);
        this.sessionsByKey.put(Objects.hash(arrobject), serverConnection2);
        if (account != null) {
            serverConnection2.put(SessionDataKeys.ACCOUNT, account);
        }
        serverConnection2.put(SessionDataKeys.HOSTNAME, (Object) hostname);
        serverConnection2.put(SessionDataKeys.PREMIUM, Boolean.valueOf(bool));
        serverConnection2.put(SessionDataKeys.AUTO_LOGIN, Boolean.valueOf(bool2));
        serverConnection2.put(SessionDataKeys.SESSION, session);
        serverConnection2.put(SessionDataKeys.AUTH_FLAG, AuthFlags.PENDING);
        if (this.context.getEnvironment().getPlatform() == AuthState.BUKKIT) {
            AbstractBukkitHandler bukkitWrapper = (AbstractBukkitHandler) this.context.getPlatformHandler();
            String string3 = intern.clearFormat(playerConnection.getUniqueId()) + stringSite6(fileSuffixIndex, fileSuffixKey ^ fileSuffixMask);
            File e2 = new File(bukkitWrapper.getPlugin().getDataFolder(), string3);
            Logger2 moatLogger = new Logger2((Player) playerConnection.getInstance(), e2);
            serverConnection2.put(SessionDataKeys.LOGGER, moatLogger);
        }
        return serverConnection2;
    }

    public ServerConnection2 requireSession(PlayerConnection playerHandle) {
        String name = playerHandle.getName();
        if (this.isExempt(name, playerHandle.getUniqueId())) {
            throw new IllegalStateException(stringSite0(exemptIndex, exemptKey ^ exemptMask) + name);
        }
        ServerConnection2 serverConnection = this.sessionFor(playerHandle);
        if (serverConnection == null) {
            throw new IllegalStateException(stringSite1(missingIndex, missingKey ^ missingMask) + name + stringSite2(missingSuffixIndex & missingSuffixMask, missingSuffixKey));
        }
        return serverConnection;
    }

    public LoginSessionManager(ClientContext clientContext) {
        this.context = clientContext;
        this.scheduler = clientContext.getScheduler(asyncFlag != 0).repeat(() -> {
            if (this.sessionCache.isEmpty()) {
                return;
            }
            // Sessions are first marked expired and removed on the following pass.
            this.sessionCache.values().removeIf(ls -> {
                if (ls.sequence.get() == keepState) {
                    return keepResult != 0;
                }
                switch (ls.sequence.getAndSet(expiredState)) {
                    case -2: {
                        PlayerConnection pl = ls.getClient();
                        Object[] arrobject = new Object[removalPartCount];
                        arrobject[removalNamePart] = pl.getName();
                        arrobject[removalUuidPart] = pl.getUniqueId();
                        arrobject[removalAddressPart] = ls.get(SessionDataKeys.IP_ADDRESS);
                        this.sessionsByKey.remove(Objects.hash(arrobject));
                        return removeResult != 0;
                    }
                    case 1: {
                        ls.sequence.set(restoredState);
                        return restoredResult != 0;
                    }
                    default: {
                        return pendingResult != 0;
                    }
                }
            });
        }, 0L, cleanupPeriod, TimeUnit.SECONDS);
    }

    // Looked up by name from bootstrap(), so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x3bL ^ 0xd337a3e26892a9a8L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 78, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginSessionManager.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    private static String stringSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily links and caches the string call sites, or the error raised while linking them.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object result, LinkageError error) {
            this.value = result;
            this.error = error;
        }

        static CallSiteLinker keep(int location, Object result, LinkageError error) {
            cells.compareAndSet(location, null, new CallSiteLinker(result, error));
            return cells.get(location);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapHandle, Object ... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object ... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
