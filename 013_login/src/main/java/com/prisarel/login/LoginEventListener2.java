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

public class LoginEventListener2 implements EventListener {
    private static long joinKeyA;
    private static long joinKeyB;
    private static String[] decryptedCache;
    private static long quitKeyB;
    private static long quitKeyA;
    private static int strictNameCheck = 0 >>> 159 | 0 << ~159 + 1;
    private static int encryptedCount;
    private final nLoginBukkit plugin;
    private static int cancelCommandFlag;
    private static long hostFallbackSeed;
    private static int hostCheckMaskB;
    private static int hostCheckMaskA;
    private static String[] encryptedStrings;
    private static int quitMessageSeed;
    private static int joinMessageSeed;
    private static int cacheSize;
    private static int ipCheck = (0 >>> 237 | 0 << ~237 + 1) & ~0;
    private static long cipherSeed;
    private final ProtectionListener exemptionChecker;
    private static int cancelChatFlag;

    private static void initStrings() {
        try {
            cipherSeed = 1781670622397053679L;
            long key = cipherSeed ^ 0xCADCC09E597E88B9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 69, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLogin(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        if (this.exemptionChecker.isBypassing(player)) {
            return;
        }
        String kickMessage = this.plugin.getLoginConfig().getLoginHandler().checkLogin(this.plugin.getLoginConfig().getSessionManager().sessionFor(player), null, player.getName(), event.getAddress(), strictNameCheck != 0, ipCheck != 0);
        if (kickMessage != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncPlayerChatEvent event) {
        PlayerSession session = this.plugin.getSessionManager().sessionFor(event.getPlayer());
        String message = event.getMessage();
        if (this.plugin.getLoginConfig().getLoginHandler().isChatBlocked(session, message)) {
            event.setCancelled(cancelChatFlag != 0);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x29L ^ 0xCADCC09E597E88B9L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            LoginEventListener2.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginEventListener2.decryptedCache[index];
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (this.exemptionChecker.isBypassing(player)) {
            return;
        }
        if (ConfigSettings.FILTER_JOIN_QUIT_MESSAGES.isEnabled()) {
            String quitMessage = event.getQuitMessage();
            if (quitMessage != null && quitMessage.toLowerCase(Locale.ENGLISH).contains(siteDecrypt0(quitMessageSeed, quitKeyA ^ quitKeyB))) {
                event.setQuitMessage(null);
            }
        }
        this.plugin.getLoginConfig().getLoginHandler().onSessionEnd(this.plugin.getSessionManager().sessionFor(player));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        PlayerSession session = this.plugin.getSessionManager().sessionFor(event.getPlayer());
        String command = event.getMessage().trim();
        String filtered = this.plugin.getLoginConfig().getLoginHandler().filterCommand(session, command);
        if (filtered == null) {
            event.setCancelled(cancelCommandFlag != 0);
            return;
        }
        if (!command.equals(filtered)) {
            event.setMessage(filtered);
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        VisibilityFilter visibilityFilter = this.plugin.getLoginConfig().getVisibilityFilter();
        Player player = event.getPlayer();
        if (visibilityFilter.isExcluded(player.getName(), player.getUniqueId())) {
            return;
        }
        if (ConfigSettings.SET_RESPAWN_LOCATION.isEnabled()) {
            Location location = ((BukkitTeleporter) this.plugin.getLoginConfig().getTeleporter()).getLimboManager().resolveLocation();
            if (location != null) {
                event.setRespawnLocation(location);
            }
        }
    }

    public LoginEventListener2(nLoginBukkit plugin, ProtectionListener exemptionChecker) {
        this.plugin = plugin;
        this.exemptionChecker = exemptionChecker;
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginEventListener2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 62, 66), LoginEventListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 62, 66) + name + StringDecoder7.E("", (byte) 62, 69) + type.toString(), e);
        }
    }

    static {
        hostCheckMaskA = 0 >>> 114 | 0 << -114;
        hostCheckMaskB = Integer.reverse(-1);
        hostFallbackSeed = Long.reverse(7160051965614071064L);
        joinMessageSeed = (268435456 >>> 60 | 268435456 << ~60 + 1) & ~0;
        joinKeyA = Long.reverse(-622168190482146024L);
        joinKeyB = Long.reverse(-7782220156096217088L);
        quitMessageSeed = Integer.reverse(1073741824);
        quitKeyA = Long.reverse(-622168190482146024L);
        quitKeyB = Long.reverse(-7782220156096217088L);
        cancelCommandFlag = (1073741824 >>> 190 | 1073741824 << ~190 + 1) & ~0;
        cancelChatFlag = (262144 >>> 242 | 262144 << ~242 + 1) & ~0;
        cacheSize = 3145728 >>> 212 | 3145728 << ~212 + 1;
        encryptedCount = (3072 >>> 42 | 3072 << ~42 + 1) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        LoginEventListener2.initStrings();
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        InetAddress address = event.getAddress();
        if (address == null || address.getHostAddress() == null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, siteDecrypt1(hostCheckMaskA & hostCheckMaskB, hostFallbackSeed));
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (this.exemptionChecker.isBypassing(player)) {
            return;
        }
        VisibilityFilter visibilityFilter = this.plugin.getLoginConfig().getVisibilityFilter();
        if (visibilityFilter.isExcluded(player.getName(), player.getUniqueId())) {
            return;
        }
        if (ConfigSettings.FILTER_JOIN_QUIT_MESSAGES.isEnabled()) {
            String joinMessage = event.getJoinMessage();
            if (joinMessage != null && joinMessage.toLowerCase(Locale.ENGLISH).contains(siteDecrypt2(joinMessageSeed, joinKeyA ^ joinKeyB))) {
                event.setJoinMessage(null);
            }
        }
        this.plugin.getLoginConfig().getLoginHandler().onSessionStart(this.plugin.getSessionManager().sessionFor(player));
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteDecrypt0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginEventListener2.class, "", bootstrapType()),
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteDecrypt1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteDecrypt2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, kept once per cell.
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
