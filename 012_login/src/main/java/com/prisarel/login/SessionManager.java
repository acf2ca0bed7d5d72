package com.prisarel.login;

import java.io.File;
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

public class SessionManager {

    // keys passed to the string decryption for the error messages
    private static final long SEQUENCE_KEY = Long.reverse(-8985983806075056493L);
    private static final long MESSAGE_KEY = Long.reverse(3840267932676116115L) ^ Long.reverse(-5332261958806667264L);

    private static final String[] decryptedStrings;

    private static final String[] encryptedStrings;

    static {
        decryptedStrings = new String[7];
        encryptedStrings = new String[7];
        initEncryptedStrings();
    }

    private final Player2 platform;
    private final Map<List<Object>, AuthSession> sessionsByHash = new ConcurrentHashMap<>();
    private final Map<LoginPlayer, AuthSession> sessionsByPlayer = new ConcurrentHashMap<>();
    private final ConnectionHandler scheduledTask;

    public AuthSession createSession(LoginPlayer player,
                                     @Nullable Account2 account, String password, InetSocketAddress address,
                                     boolean password_ignored, boolean totpCodeValid, LoginAccount context) {
        AuthSession session = sessionsByPlayer.computeIfAbsent(player, p -> new AuthSession(p, address));
        switch (session.sequence.getAndSet(1)) {
            case -2:
                session.sequence.set(-2);
                throw new IllegalStateException(linkedString0(2, SEQUENCE_KEY));
            case -1:
                session.sequence.set(-1);
                throw new IllegalStateException(linkedString1(1, SEQUENCE_KEY));
            case 1:
                throw new IllegalStateException(linkedString2(0, MESSAGE_KEY));
        }
        // save session by name, id and address for persistent auth
        sessionsByHash.put(Arrays.asList(player.getName(), player.getUniqueId(), session.lookupValue(MessageKey.HOST_ADDRESS)), session);

        if (account != null) {
            session.setAttribute(MessageKey.ACCOUNT, account);
        }
        session.setAttribute(MessageKey.PASSWORD, (Object) password);
        session.setAttribute(MessageKey.PASSWORD_IGNORED, password_ignored);
        session.setAttribute(MessageKey.TOTP_CODE_VALID, totpCodeValid);
        session.setAttribute(MessageKey.LOGIN_ACCOUNT, context);
        session.setAttribute(MessageKey.ACCOUNT_FLAGS, AccountFlags.INITIAL);

        if (platform.getConfiguration().getAction() == Action.LIMBO) {
            PlayerLimboHandler limboHandler = (PlayerLimboHandler) platform.getHandler();
            String name = UuidParser.format(player.getUniqueId()) + linkedString3(3, MESSAGE_KEY);
            File inventory = new File(limboHandler.getStorage().getFolder(), name);
            PlayerSession playerSession = new PlayerSession((Player) player.getValue(), inventory);
            session.setAttribute(MessageKey.PLAYER_SESSION, playerSession);
        }
        return session;
    }

    public AuthSession registerSession(LoginPlayer player) {
        String name = player.getName();
        if (isExcludedName(name, player.getUniqueId())) {
            throw new IllegalStateException(linkedString4(4, MESSAGE_KEY) + name);
        }

        AuthSession session = findSession(player);
        if (session == null) {
            throw new IllegalStateException(linkedString5(5, MESSAGE_KEY) + name + linkedString6(6, MESSAGE_KEY));
        }
        return session;
    }

    private static String linkedString4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                Object makeCallSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(5, makeCallSite, null);
            } catch (LinkageError errorA) {
                cache = CallSiteCache.keep(5, null, errorA);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrownA){
            throw CallSiteCache.pass(thrownA);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                Object makeCallSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(7, makeCallSite, null);
            } catch (LinkageError errorA) {
                cache = CallSiteCache.keep(7, null, errorA);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrownA){
            throw CallSiteCache.pass(thrownA);
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k1 = key ^ 0x6dL ^ 0x2a91c351594246bbL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 51, 69));
            }
            byte[] k6 = new byte[8];
            k6[0] = (byte) (k1 >>> 56);
            for (int i = 1; i < 8; i++) {
                k6[i] = (byte) (k1 << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k6)), new IvParameterSpec(new byte[8]));
            byte[] doFinal = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
            decryptedStrings[index] = new String(doFinal, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public boolean isRegistered(LoginPlayer player) {
        if (isExcludedName(player.getName(), player.getUniqueId())) {
            return true;
        }

        AuthSession session = findSession(player);
        if (session == null) {
            return false;
        }
        return session.getPlayer().has(AccountFlags.REGISTERED);
    }

    /**
     * Gets the session of the {@link LoginPlayer}, falling back to a persisted session matched by the
     * player's name, UUID and host address.
     *
     * @param player the LoginPlayer.
     * @return the registered session or {@code null} if not.
     */
    @Nullable
    public AuthSession findSession(LoginPlayer player) {
        AuthSession session = sessionsByPlayer.get(player);
        if (session != null) {
            // first: check the player sessions
            return session;
        }

        InetSocketAddress address = player.getRawAddress();
        if (address != null) {
            // then: try match any persisted session

            session = sessionsByHash.get(
                    Arrays.asList(
                            player.getName(),
                            player.getUniqueId(),
                            address.getAddress().getHostAddress()
                    )
            );

            if (session != null && session.sequence.get() == 1) {
                sessionsByPlayer.put(player, session);
            }
        }

        return session;
    }

    /**
     * Checks whether a player is excluded from authentication, either by a name enclosed in brackets or by a
     * configured name or UUID.
     *
     * @param username the player's name.
     * @param uuid the player's uuid.
     * @return {@code true} if the player shouldn't register or login.
     */
    public boolean isExcludedName(String username, @Nullable UUID uuid) {
        int length = username.length();
        return (length > 1 && username.charAt(0) == '[' && username.charAt(length - 1) == ']')
                || Settings.BYPASS_NAMES.getList().stream().anyMatch(name -> name.equalsIgnoreCase(username) || (uuid != null && name.equalsIgnoreCase(uuid.toString())));
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, java.lang.String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 80, 70), SessionManager.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 80, 65) + name + StringDecoder7.C("", (byte) 80, 67) + type.toString(), exception);
        }
    }

    public SessionManager(Player2 platform) {
        this.platform = platform;
        scheduledTask = platform.getScheduler(true).scheduleRepeating(() -> {
            if (sessionsByPlayer.isEmpty()) {
                return;
            }

            // remove expired sessions
            sessionsByPlayer.values().removeIf(session -> {
                if (session.sequence.get() == 1) {
                    return false;
                }
                switch (session.sequence.getAndSet(-2)) {
                    case -2:
                        LoginPlayer player = session.getHost();
                        sessionsByHash.remove(Arrays.asList(player.getName(), player.getUniqueId(), session.lookupValue(MessageKey.HOST_ADDRESS)));
                        return true;
                    case 1:
                        session.sequence.set(1);
                        return false;
                }
                return false;
            });
        }, 0L, 15L, TimeUnit.SECONDS);
    }

    private static void initEncryptedStrings() {
        try {
            byte[] k1 = new byte[8];
            long k2 = -3930553367977602388L;
            long k3 = k2 ^ 0x2a91c351594246bbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            k1[0] = (byte) (k3 >>> 56);
            for (int i = 1; i < 8; i++) {
                k1[i] = (byte) (k3 << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k1)), new IvParameterSpec(new byte[8]));


            int limit = 1;
            int k4 = 0;
            while (k4 < limit) {
                switch (k4) {
                    case 0:

                        encryptedStrings[0] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 105, 68);

                        encryptedStrings[3] = StringDecoder7.B("", (byte) 105, 66);

                        encryptedStrings[4] = StringDecoder7.D("", (byte) 105, 68);

                        encryptedStrings[5] = StringDecoder7.E("", (byte) 105, 69);

                        encryptedStrings[6] = StringDecoder7.A("", (byte) 105, 65);
                        k4++;
                        break;
                    case 1:

                        encryptedStrings[0] = StringDecoder7.F("", (byte) 105, 70);

                        encryptedStrings[1] = StringDecoder7.D("", (byte) 105, 68);

                        encryptedStrings[2] = StringDecoder7.F("", (byte) 105, 70);

                        encryptedStrings[3] = StringDecoder7.D("", (byte) 105, 68);

                        encryptedStrings[4] = StringDecoder7.D("", (byte) 105, 68);

                        encryptedStrings[5] = StringDecoder7.C("", (byte) 105, 67);

                        encryptedStrings[6] = StringDecoder7.D("", (byte) 105, 68);
                        k4++;
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 105, 66);
                        k4++;
                        break;
                    case 4:

                        encryptedStrings[0] = StringDecoder7.E("", (byte) 105, 69);
                        k4++;
                        break;
                    default:
                        k4++;
                        break;
                }
            }
        } catch (Throwable thx) {
            throw rethrow(thx);
        }
    }

    /**
     * Resets the authentication session of a player, if there is one.
     *
     * @param player the specific player whose session needs to be reset.
     */
    public void resetSession(LoginPlayer player) {
        AuthSession session = findSession(player);
        if (session != null) {
            // reset session sequence
            session.sequence.set(-1);
        }
    }

    @Generated
    public SessionManager(Player2 platform, ConnectionHandler scheduledTask) {
        this.platform = platform;
        this.scheduledTask = scheduledTask;
    }

    public void close() {
        scheduledTask.start();
    }

    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrwbl) throws T {
        throw (T) thrwbl;
    }

    private static String linkedString0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object makeCallSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(0, makeCallSite, null);
            } catch (LinkageError errorA) {
                cache = CallSiteCache.keep(0, null, errorA);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrownA){
            throw CallSiteCache.pass(thrownA);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                Object lookupStatic = MethodHandles.lookup().findStatic(SessionManager.class, "", bootstrapType());
                cache = CallSiteCache.keep(1, lookupStatic, null);
            } catch (ReflectiveOperationException errorA) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(errorA));
            } catch (LinkageError errorA) {
                cache = CallSiteCache.keep(1, null, errorA);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String linkedString1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object makeCallSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(2, makeCallSite, null);
            } catch (LinkageError errorA) {
                cache = CallSiteCache.keep(2, null, errorA);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrownA){
            throw CallSiteCache.pass(thrownA);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object makeCallSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(3, makeCallSite, null);
            } catch (LinkageError errorA) {
                cache = CallSiteCache.keep(3, null, errorA);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrownA){
            throw CallSiteCache.pass(thrownA);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object makeCallSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(4, makeCallSite, null);
            } catch (LinkageError errorA) {
                cache = CallSiteCache.keep(4, null, errorA);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrownA){
            throw CallSiteCache.pass(thrownA);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                Object makeCallSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(6, makeCallSite, null);
            } catch (LinkageError errorA) {
                cache = CallSiteCache.keep(6, null, errorA);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrownA){
            throw CallSiteCache.pass(thrownA);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error errorA) {
                throw errorA;
            } catch (Throwable thrownA) {
                throw new BootstrapMethodError(thrownA);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error errorA) {
                throw errorA;
            } catch (Throwable thrownA) {
                throw new BootstrapMethodError(thrownA);
            }
        }

        static LinkageError failure(ReflectiveOperationException exceptionA) {
            if (exceptionA.getCause() instanceof LinkageError) {
                return (LinkageError) exceptionA.getCause();
            }
            LinkageError errorA = new IncompatibleClassChangeError(exceptionA.getMessage());
            if (exceptionA instanceof java.lang.IllegalAccessException) {
                errorA = new IllegalAccessError(exceptionA.getMessage());
            }
            if (exceptionA instanceof java.lang.NoSuchMethodException) {
                errorA = new NoSuchMethodError(exceptionA.getMessage());
            }
            if (exceptionA instanceof java.lang.NoSuchFieldException) {
                errorA = new NoSuchFieldError(exceptionA.getMessage());
            }
            errorA.initCause((exceptionA.getCause() == null) ? exceptionA : exceptionA.getCause());
            return errorA;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrownA) throws T {
            throw (T) thrownA;
        }
    }
}
