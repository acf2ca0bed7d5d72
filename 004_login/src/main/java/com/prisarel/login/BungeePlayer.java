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
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

public class BungeePlayer implements PlayerConnection {

    static final Map<ProxiedPlayer, BungeePlayer> instances = new ConcurrentHashMap<>();
    final ProxiedPlayer player;
    private final ProxyServer proxy;
    private final UUID sessionId = UUID.randomUUID();
    private final BungeeBootstrap bridge;
    private PacketSender3 helper;

    // Cache for decrypted strings
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long keyMaterial;

    @Override
    public void reset2() {
        player.sendTitle(proxy.createTitle().reset());
    }

    @Override
    public int getProtocolVersion() {
        return player.getPing();
    }

    @Override
    public InetSocketAddress findRemoteAddress() {
        try {
            return (InetSocketAddress) player.getSocketAddress();
        } catch (NoSuchMethodError e) {
            return player.getAddress();
        }
    }

    @Override
    public boolean test(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public TaskExecutor getServerSettings() {
        return bridge.getCoreFor(true);
    }

    @Override
    public void sendPacket(BungeePluginWrapper<?> plugin, Action action, Object message, byte[] payload) {
        if (!(message instanceof String)) {
            throw new IllegalArgumentException(sendPacketChannelSite(2, Long.reverse(4781470898309070345L)));
        }

        if (!player.isConnected()) {
            return;
        }

        switch (action) {
            case PROXY: {
                player.sendData((String) message, payload);
                break;
            }
            case SERVER: {
                Server server = player.getServer();
                if (server != null) {
                    server.sendData((String) message, payload);
                }
                break;
            }
            default:
                throw new IllegalArgumentException(sendPacketTargetSite(3, Long.reverse(4781470898309070345L)) + action);
        }
    }

    @Override
    public <T> T getValue() {
        return (T) player;
    }

    @Override
    public void setSessionToken(String command) {
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }
        proxy.getPluginManager().dispatchCommand(player, command);
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public boolean isAuthenticated() {
        return player.isConnected();
    }

    @Override
    public void deliver(Object message) {
        if (message instanceof String) {
            player.sendMessage(TextComponent.fromLegacyText(NameNormalizer.transformWords((String) message, true)));
        } else if (message instanceof TextComponent) {
            player.sendMessage((TextComponent) message);
        } else {
            throw new IllegalArgumentException(deliverPrefixSite(0, Long.reverse(4637355710233214473L) ^ 64L) + message
                    + deliverTypeSite(1, Long.reverse(4781470898309070345L)) + message.getClass().getCanonicalName());
        }
    }

    @Override
    public void connect(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(proxy.createTitle()
                .title(TextComponent.fromLegacyText(NameNormalizer.transformWords(title, true)))
                .subTitle(TextComponent.fromLegacyText(NameNormalizer.transformWords(subtitle, true)))
                .fadeIn(fadeIn).fadeOut(fadeOut).stay(stay)
        );
    }

    @Override
    public void logOut(String message) {
        player.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(NameNormalizer.transformWords(message, true)));
    }

    @Override
    public void chat(String message) {
        player.chat(message);
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public String getName2() {
        return player.getDisplayName();
    }

    @Override
    public void logIn(String nickName) {
        player.setDisplayName(nickName);
    }

    @Override
    public PacketSender3 getStorage() {
        if (helper == null) {
            helper = new PacketSender(this);
        }
        return helper;
    }

    @Override
    public Optional<String> findUsername() {
        return Optional.ofNullable(player.getLocale()).map(Locale::toLanguageTag);
    }

    @Override
    public String toString() {
        return toStringPrefixSite(4, Long.reverse(4781470898309070345L)) + sessionId
                + toStringPlayerSite(5, Long.reverse(4637355710233214473L) ^ 64L) + player + '}';
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId, player);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BungeePlayer that = (BungeePlayer) o;
        return Objects.equals(sessionId, that.sessionId) && Objects.equals(player, that.player);
    }

    @Override
    public CompletableFuture<Void> sendCommand(String mensaje) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        player.disconnect(TextComponent.fromLegacyText(NameNormalizer.transformWords(mensaje, true)));
        future.complete(null);
        return future;
    }

    @Generated
    private BungeePlayer(BungeeBootstrap loader, ProxiedPlayer player, ProxyServer server) {
        this.bridge = loader;
        this.player = player;
        this.proxy = server;
    }

    public static BungeePlayer find(BungeeBootstrap bridge, ProxyServer server, Object input) {
        if (input instanceof String) {
            ProxiedPlayer player = server.getPlayer(((String) input).toLowerCase(Locale.ENGLISH));
            return player == null ? null : BungeePlayer.getOrCreate(bridge, server, player);
        } else if (input instanceof ProxiedPlayer) {
            return getOrCreate(bridge, server, (ProxiedPlayer) input);
        } else {
            throw new IllegalArgumentException(findPrefixSite(6, Long.reverse(4637355710233214473L) ^ 64L) + input
                    + findTypeSite(7, Long.reverse(4781470898309070345L))
                    + (input != null ? input.getClass().getCanonicalName() : findNullSite(8, Long.reverse(4637355710233214473L) ^ 64L)));
        }
    }

    private static synchronized BungeePlayer getOrCreate(BungeeBootstrap bridge, ProxyServer server, ProxiedPlayer player) {
        BungeePlayer bungeePlayer = instances.get(player);
        if (bungeePlayer != null) {
            return bungeePlayer;
        }
        if (ErrorLogger.isDebugEnabled()) {
            StackTraceElement[] traces = new Exception().getStackTrace();
            String caller = traces.length > 0 ? traces[Math.min(3, traces.length - 1)].toString()
                    : emptyTraceSite(9, Long.reverse(4781470898309070345L));
            String format = debugFormatSite(10, Long.reverse(4637355710233214473L) ^ 64L);
            ErrorLogger.debug(format, new Object[]{player.getName(), caller});
        }
        return BungeePlayer.create(bridge, server, player);
    }

    static BungeePlayer create(BungeeBootstrap bridge, ProxyServer server, ProxiedPlayer player) {
        return new BungeePlayer(bridge, player, server);
    }

    static {
        decryptedCache = new String[11];
        encryptedStrings = new String[11];
        initStrings();
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            // Seed of the string key
            keyMaterial = -8034938800733103614L;

            long key = keyMaterial ^ 0xfe697a97675b2f6L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++){
                keyBytes[i] = (byte) (key >>> (56 - 8 * i));
            }
            SecretKey key2 = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ips = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key2, ips);

            for (int i = 0; i < 1; i++){
                switch(i){
                    case 0:{
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 117, 65);
                    }break;
                    case 1:{
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 117, 69);
                    }break;
                    case 2:{
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 117, 66);
                    }break;

                    case 4:{
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 117, 67);
                    }break;

                    default:{

                    }break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Method to perform string decryption; looked up by name from bootstrap
    private static String a(int cadeia, long chave)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {

        long key = chave ^ 0x40L ^ 0xfe697a97675b2f6L;

        // If the string is not already cached, decrypt and store it
        if(decryptedCache[cadeia] == null){
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e){
                throw new RuntimeException(StringDecoder7.D("", (byte) 38, 68));
            }
            byte[] keyBytes = new byte[8];

            for (int j = 0; j < 8; j++) {
                keyBytes[j] = (byte) (key >>> (56 - 8 * j));
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            decryptedCache[cadeia] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cadeia])), StandardCharsets.UTF_8);
        }
        // Return the decrypted string
        return decryptedCache[cadeia];
    }

    // Bootstrap that binds a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeePlayer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 47, 65),
                            BungeePlayer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + name
                    + StringDecoder7.F("", (byte) 47, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String sendPacketChannelSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BungeePlayer.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String sendPacketTargetSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String deliverPrefixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String deliverTypeSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptyTraceSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String debugFormatSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringPrefixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringPlayerSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String findPrefixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String findTypeSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String findNullSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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
