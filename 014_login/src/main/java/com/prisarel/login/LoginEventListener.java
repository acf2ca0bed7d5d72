package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class LoginEventListener implements CompletionListener {
    private static int joinQuitMask;
    private static long joinKeyLow;
    private static int joinKeyFlag;
    private static long quitKeyHigh;
    private static long quitKeyLow;
    private static String[] decryptedMessages;
    private static String[] encryptedMessages;
    private static int encryptedCount;
    private static int cacheSize;
    private static int decryptMask;
    private static long decryptKeyHigh;
    private static int keyMask;
    private static long keyHigh;
    private static int ignoreCaseFlag;
    private static int forceRespawnFlag;
    private static int blockedChatFlag;
    private static int chatCancelFlag;
    private static long cipherSeed;

    private final nLoginBukkit loginPlugin;
    private final PlayerAuthListener playerExemptions;

    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) return;

        InetAddress address = event.getAddress();
        if (address == null || address.getHostAddress() == null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, decryptFirst(decryptMask & keyMask,
                    decryptKeyHigh));
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginEventListener.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                                            (byte) 57, 68),
                                    LoginEventListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                                    (byte) 57, 68) + methodName + StringDecoder7.D("", (byte) 57, 68) + type.toString(),
                    e);
        }
    }

    // Resolved by name ("a") from the bootstrap method above.
    private static String a(int index, long length) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        length = length ^ 101L ^ 0x867ab1469e4d562L;
        if (decryptedMessages[index] == null) {
            Cipher cp;
            SecretKeyFactory skf;
            try {
                cp = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 90, 66));
            }
            byte[] raw = new byte[8];
            raw[0] = (byte) (length >>> 56);
            for (int counter = 1; counter < 8; counter++) {
                raw[counter] = (byte) ((length << counter * 8) >>> 56);
            }
            cp.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            decryptedMessages[index] = new String(cp.doFinal(Base64.getDecoder().decode(encryptedMessages[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedMessages[index];
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        PlayerManager session = loginPlugin
                .getSessionProvider()
                .getSession(event.getPlayer());
        String message = event.getMessage().trim();
        String result = loginPlugin
                .getContext()
                .initEncodedStrings2()
                .decryptSiteUnused(session, message);

        if (result == null) {
            event.setCancelled(LoginEventListener.blockedChatFlag != 0);
        } else if (!message.equals(result)) {
            event.setMessage(result);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLogin(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }

        Player user = event.getPlayer();
        if (playerExemptions.isProtectedPlayer(user)) {
            return;
        }

        String kickMessage = loginPlugin
                .getContext()
                .initEncodedStrings2()
                .checkLogin(loginPlugin
                        .getContext()
                        .getPlayerLookup()
                        .lookup(user), null, user.getName(), event.getAddress(),
                        forceRespawnFlag != 0, ignoreCaseFlag != 0
                );
        if (kickMessage != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
        }
    }

    private static void initEncryptedMessages() {
        try {
            cipherSeed = -3203933338787560287L;
            long cipherKey = cipherSeed ^ 0x867ab1469e4d562L;
            Cipher cp = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (cipherKey >>> 56);
            for (int counter = 1; counter < 8; counter++) {
                raw[counter] = (byte) ((cipherKey << counter * 8) >>> 56);
            }
            cp.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            int index = 0;
            for (int length = 1; index < length; index++) {
                switch (index) {
                    case 0:
                        LoginEventListener.encryptedMessages[0] =
                                StringDecoder7.E("",
                                        (byte) 40, 69);
                        LoginEventListener.encryptedMessages[1] =
                                StringDecoder7.E("",
                                        (byte) 40, 69);
                        LoginEventListener.encryptedMessages[2] =
                                StringDecoder7.C("",
                                        (byte) 40, 67);
                        break;
                    case 1:
                        LoginEventListener.encryptedMessages[0] =
                                StringDecoder7.E("",
                                        (byte) 40, 69);
                        LoginEventListener.encryptedMessages[1] =
                                StringDecoder7.C("",
                                        (byte) 40, 67);
                        LoginEventListener.encryptedMessages[2] =
                                StringDecoder7.C("",
                                        (byte) 40, 67);
                        break;
                    case 2:
                        LoginEventListener.encryptedMessages[0] =
                                StringDecoder7.C("",
                                        (byte) 40, 67);
                        break;
                    case 4:
                        LoginEventListener.encryptedMessages[0] =
                                StringDecoder7.D("",
                                        (byte) 40, 68);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        Player user = event.getPlayer();
        if (playerExemptions.isProtectedPlayer(user)) {
            return;
        }

        OnlineSessionList sessionList = loginPlugin
                .getContext()
                .getSessionList();
        if (sessionList.contains(user.getName(), user.getUniqueId())) {
            return;
        }

        if (FeatureFlags.HIDE_JOIN_QUIT_MESSAGES.isEnabled()) {
            String joinMessage = event.getJoinMessage();
            if (joinMessage != null && joinMessage
                    .toLowerCase(Locale.ENGLISH)
                    .contains(decryptSecond(joinQuitMask, keyHigh ^ joinKeyLow))) {
                event.setJoinMessage(null);
            }
        }

        loginPlugin
                .getContext()
                .initEncodedStrings2()
                .handleJoin(loginPlugin
                        .getSessionProvider()
                        .getSession(user)
                );
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        OnlineSessionList sessionList = loginPlugin
                .getContext()
                .getSessionList();
        Player user = event.getPlayer();
        if (sessionList.contains(user.getName(), user.getUniqueId())) {
            return;
        }

        if (FeatureFlags.RESPAWN_AT_SPAWN.isEnabled()) {
            LimboJoinHandler joinHandler =
                    (LimboJoinHandler) loginPlugin
                            .getContext()
                            .getLimboHandler();
            Location limboSpawn = joinHandler
                    .getLimboManager()
                    .getSpawn();

            if (limboSpawn != null) {
                event.setRespawnLocation(limboSpawn);
            }
        }
    }

    public LoginEventListener(nLoginBukkit loginPlugin, PlayerAuthListener playerExemptions) {
        this.loginPlugin = loginPlugin;
        this.playerExemptions = playerExemptions;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent event) {
        Player user = event.getPlayer();
        if (playerExemptions.isProtectedPlayer(user)) {
            return;
        }

        if (FeatureFlags.HIDE_JOIN_QUIT_MESSAGES.isEnabled()) {
            String quitMessage = event.getQuitMessage();
            if (quitMessage != null && quitMessage
                    .toLowerCase(Locale.ENGLISH)
                    .contains(decryptThird(joinKeyFlag, quitKeyHigh ^ quitKeyLow))) {
                event.setQuitMessage(null);
            }
        }

        loginPlugin
                .getContext()
                .initEncodedStrings2()
                .handleQuit(loginPlugin
                        .getSessionProvider()
                        .getSession(user)
                );
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncPlayerChatEvent event) {
        PlayerManager session = loginPlugin
                .getSessionProvider()
                .getSession(event.getPlayer());
        String message = event.getMessage();
        if (loginPlugin
                .getContext()
                .initEncodedStrings2()
                .isChatBlocked(session, message)) {
            event.setCancelled(LoginEventListener.chatCancelFlag != 0);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptFirst(int encoded, long mask) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(0);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(encoded, mask);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(1);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginEventListener.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                holder = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringDecryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptSecond(int encoded, long mask) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(2);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(encoded, mask);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static String decryptThird(int encoded, long mask) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(3);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(encoded, mask);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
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
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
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
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static LinkageError failure(ReflectiveOperationException probe) {
            if (probe.getCause() instanceof LinkageError) {
                return (LinkageError) probe.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(probe.getMessage());
            if (probe instanceof IllegalAccessException) {
                result = new IllegalAccessError(probe.getMessage());
            }
            if (probe instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(probe.getMessage());
            }
            if (probe instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(probe.getMessage());
            }
            result.initCause(probe.getCause() == null ? probe : probe.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    static {
        LoginEventListener.forceRespawnFlag = Integer.reverse(0);
        LoginEventListener.ignoreCaseFlag = 0 >>> 101 | 0 << -101;
        LoginEventListener.decryptMask = 0 >>> 75 | 0 << ~75 + 1;
        LoginEventListener.keyMask = (-1 >>> 36 | -1 << ~36 + 1) & ~0;
        LoginEventListener.decryptKeyHigh = Long.reverse(2531745925280993739L);
        LoginEventListener.joinQuitMask = 1024 >>> 42 | 1024 << -42;
        LoginEventListener.keyHigh = Long.reverse(-8853353932711620149L);
        LoginEventListener.joinKeyLow = Long.reverse(-6485183463413514240L);
        LoginEventListener.joinKeyFlag = Integer.reverse(1073741824);
        LoginEventListener.quitKeyHigh = Long.reverse(-8853353932711620149L);
        LoginEventListener.quitKeyLow = Long.reverse(-6485183463413514240L);
        LoginEventListener.blockedChatFlag = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        LoginEventListener.chatCancelFlag = 32 >>> 69 | 32 << -69;
        LoginEventListener.cacheSize = Integer.reverse(-1073741824);
        LoginEventListener.encryptedCount = (3145728 >>> 148 | 3145728 << -148) & ~0;
        LoginEventListener.decryptedMessages = new String[LoginEventListener.cacheSize];
        LoginEventListener.encryptedMessages = new String[LoginEventListener.encryptedCount];
        initEncryptedMessages();
    }
}
