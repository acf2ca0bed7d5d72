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

public class LoginListener3 implements PluginEventSink {
    private static int silentBroadcast;
    private final nLoginBukkit plugin;
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int cancelChat;
    private static int quitTextIndex;
    private static int cancelCommand;
    private static long kickTextKey;
    private static int joinTextIndex;
    private static int encryptedCount;
    private static String[] decryptCache;
    private static int forceOnlineMode = (0 >>> 186 | 0 << -186) & ~0;
    private static long quitTextKey;
    private static long tableSeed;
    private static long joinTextKey;
    private static int indexMask;
    private static int kickTextIndex;

    static {
        silentBroadcast = Integer.reverse(0);
        kickTextIndex = Integer.reverse(0);
        indexMask = -1 >>> 254 | -1 << -254;
        kickTextKey = Long.reverse(7536437433140600170L);
        joinTextIndex = 524288 >>> 115 | 524288 << -115;
        joinTextKey = Long.reverse(7536437433140600170L);
        quitTextIndex = Integer.reverse(1073741824);
        quitTextKey = Long.reverse(7536437433140600170L);
        cancelCommand = 64 >>> 166 | 64 << -166;
        cancelChat = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = (96 >>> 5 | 96 << ~5 + 1) & ~0;
        encryptedCount = 12582912 >>> 150 | 12582912 << -150;
        decryptCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStringTable();
    }

    public LoginListener3(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    private static void initStringTable() {
        try {
            tableSeed = 6249503516838291718L;
            long key = tableSeed ^ 0xdefcf5cc9c6d6cf2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 53, 69);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 53, 70);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 53, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 53, 69);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 53, 67);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 53, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 53, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 53, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts an entry of the string table and caches it; resolved by name "a" from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x10L ^ 0xdefcf5cc9c6d6cf2L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 121, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginListener3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 85, 68), LoginListener3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 85, 65) + name + StringDecoder7.F("", (byte) 85, 70)
                    + type.toString(), e);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerQuit(PlayerQuitEvent e) {
        if (ConfigKey.HIDE_JOIN_QUIT_MESSAGES.asBoolean()) {
            String quitMessage = e.getQuitMessage();
            if (quitMessage != null && quitMessage.toLowerCase(Locale.ENGLISH).contains(quitMessageFilter(quitTextIndex, quitTextKey))) {
                e.setQuitMessage(null);
            }
        }

        plugin.getCore().getSessionManager().handleQuit(plugin.getPlayerProvider().wrap(e.getPlayer()));
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        if (plugin.getCore().getAccountService().isBlockedName(player.getName(), player.getUniqueId())) {
            return;
        }
        if (ConfigKey.HIDE_JOIN_QUIT_MESSAGES.asBoolean()) {
            String joinMessage = e.getJoinMessage();
            if (joinMessage != null && joinMessage.toLowerCase(Locale.ENGLISH).contains(joinMessageFilter(joinTextIndex, joinTextKey))) {
                e.setJoinMessage(null);
            }
        }
        plugin.getCore().getSessionManager().handleJoin(plugin.getPlayerProvider().wrap(player));
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent e) {
        if (e.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        InetAddress address = e.getAddress();
        if (address == null || address.getHostAddress() == null) {
            e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, missingAddressKickMessage(kickTextIndex & indexMask, kickTextKey));
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent e) {
        LoginPlayer wrappedPlayer = plugin.getPlayerProvider().wrap(e.getPlayer());
        String message = e.getMessage().trim();
        String eventBehaviour = plugin.getCore().getSessionManager().processCommand(wrappedPlayer, message);
        if (eventBehaviour == null) {
            e.setCancelled(cancelCommand != 0);
            return;
        }

        if (!message.equals(eventBehaviour)) {
            e.setMessage(eventBehaviour);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncChat(AsyncPlayerChatEvent e) {
        LoginPlayer wrappedPlayer = plugin.getPlayerProvider().wrap(e.getPlayer());
        String message = e.getMessage();
        if (plugin.getCore().getSessionManager().isChatBlocked(wrappedPlayer, message)) {
            e.setCancelled(cancelChat != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLogin(PlayerLoginEvent e) {
        if (e.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }

        Player player = e.getPlayer();
        String result = plugin.getCore().getSessionManager().checkLogin(plugin.getCore().getPlayerProvider().wrap(player), null, player.getName(), e.getAddress(), forceOnlineMode != 0, silentBroadcast != 0);
        if (result != null) {
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, result);
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        AccountService passwordService = plugin.getCore().getAccountService();
        Player player = e.getPlayer();
        if (passwordService.isBlockedName(player.getName(), player.getUniqueId())) return;

        if (ConfigKey.RESPAWN_AT_LIMBO.asBoolean()) {
            Location limboLocation = ((LimboPlayerHandler) plugin.getCore().getPlayerHandler()).getLimboStore().getSpawnLocation();
            if (limboLocation != null) e.setRespawnLocation(limboLocation);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each text below is resolved once through a linked call site and then invoked
    private static String quitMessageFilter(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(LoginListener3.class, "", bootstrapType()),
                        null);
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String joinMessageFilter(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String missingAddressKickMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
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
}
