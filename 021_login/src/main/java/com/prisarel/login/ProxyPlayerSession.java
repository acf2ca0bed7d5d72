package com.prisarel.login;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MutableCallSite;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import net.kyori.adventure.title.Title.Times;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ProxyPlayerSession implements Player2 {

    static final Map<Player, ProxyPlayerSession> sessions = new ConcurrentHashMap<>();
    // Lazily linked call sites and method handles, one cell per site.
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(16);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private final UUID uniqueId = UUID.randomUUID();
    private final LoaderHolder factory;

    private final Player player;
    private final ProxyServer proxy;

    private PacketSender exceptionFactory;

    @Override
    public PacketSender getPacketHandler() {
        if (this.exceptionFactory == null) {
            this.exceptionFactory = (target, args) -> { throw new UnsupportedOperationException(decodeText0(throwSeedL & throwSeedM, throwSeedN)); };
        }
        return this.exceptionFactory;
    }

    @Override
    public TaskScheduler getAccount() {
        return factory.getSettings(isSilentFlag != 0);
    }

    @Override
    public void setUsername(String input) {
        this.player.spoofChatInput(input);
    }

    @Override
    public void sendCommand(String command) {
        if (command.length() >= 2) {
            if (command.charAt(0) == '/') {
                command = command.substring(1);
            }
        }

        this.proxy.getCommandManager().executeImmediatelyAsync(this.player, command);
    }

    @Override
    public String getName2() {
        return this.player.getUsername();
    }

    public static ProxyPlayerSession of(LoaderHolder factory, ProxyServer proxy, Object playerOrName) {
        if (playerOrName instanceof String) {
            String name = (String) playerOrName;
            return proxy.getPlayer(name.toLowerCase(Locale.ENGLISH)).map(player -> getOrCreate(factory, proxy, player)).orElse(null);
        } else if (playerOrName instanceof Player) {
            return getOrCreate(factory, proxy, (Player) playerOrName);
        } else {
            throw new IllegalArgumentException(decodeText9(playerLookupMask & playerLookupValue, titleSeedAw) + playerOrName + decodeText10(titleMaskX, titleSeedAy) + (playerOrName != null ? playerOrName.getClass().getCanonicalName() : decodeText11(errorMaskAz, channelSeedBa)));
        }
    }

    private static synchronized ProxyPlayerSession getOrCreate(LoaderHolder factory, ProxyServer proxy, Player player) {
        final ProxyPlayerSession session = sessions.get(player);
        if (session != null) {
            return session;
        }

        if (Logger2.isDebugEnabled()) {
            StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
            String caller = stackTraceElements.length > 0 ? stackTraceElements[Math.min(stackFrameIndex, stackTraceElements.length - stackFrameOffset)].toString() : decodeText13(logMaskBd, logSeedBe);
            Logger2.debug(decodeText14(logFlagBf, logSeedBg ^ logSeedBh), new Object[] { player.getUsername(), caller });
        }

        return create(factory, proxy, player);
    }

    static ProxyPlayerSession create(LoaderHolder factory, ProxyServer proxy, Player player) {
        return new ProxyPlayerSession(factory, player, proxy);
    }

    @Override
    public CompletableFuture<Void> sendMessageAsync(String reason) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        this.player.disconnect(LegacyChatUtils.deserialize3(reason));
        future.complete(null);
        return future;
    }

    @Override
    public int getProtocolVersion() {
        return (int) this.player.getPing();
    }

    @Override
    public void disconnect(String message) {
        this.player.sendActionBar(LegacyChatUtils.deserialize3(message));
    }

    @Override
    public String toString() {
        return decodeText1(toStringSeedN, toStringSeedAo ^ toStringSeedAp) + this.player + decodeText2(toStringSeedQ, toStringSeedAr ^ toStringSeedAs) + this.uniqueId + (char) limitAt;
    }

    @Override
    public void write(Object message) {
        if (message instanceof String) {
            this.player.sendMessage(LegacyChatUtils.deserialize2((String) message, seedE != 0));
        } else if (message instanceof Component) {
            this.player.sendMessage((Component) message);
        } else {
            throw new IllegalArgumentException(decodeText3(commandStripLength, sendKeyA ^ seedH) + message + decodeText4(flagBitA & flagJ2, seedK) + message.getClass().getCanonicalName());
        }
    }

    @Override
    public void connect(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        this.player.showTitle(Title.title(
                LegacyChatUtils.deserialize3(title),
                LegacyChatUtils.deserialize3(subtitle),
                Times.of(Duration.ofMillis(fadeIn * 50L), Duration.ofMillis(stay * 50L), Duration.ofMillis(fadeOut * 50L))
        ));
    }

    @Override
    public void showTitle(String text) {
        throw new UnsupportedOperationException(decodeText12(toStringSeedA3 & throwMaskB2, seedD));
    }

    @Override
    public void sendPluginMessage(PluginBridge<?> bridge, AuthMode scope, Object channel, byte[] data) {
        final ChannelIdentifier channelIdentifier;
        if (channel instanceof String) {
            String name = (String) channel;
            String[] parts = name.split(decodeText5(channelMaxIndex, seedP));
            channelIdentifier = parts.length == 2 ?
                    MinecraftChannelIdentifier.create(parts[0], parts[1]) :
                    new LegacyChannelIdentifier(name);
        } else if (channel instanceof ChannelIdentifier) {
            channelIdentifier = (ChannelIdentifier) channel;
        } else {
            throw new IllegalArgumentException(decodeText6(errorShiftT, seedU ^ seedV) + channel + decodeText7(errorShiftW, seedX ^ seedY) + channel.getClass().getCanonicalName());
        }

        switch (scope) {
            case GLOBAL:
                player.sendPluginMessage(channelIdentifier, data);
                return;
            case LOCAL:
                player.getCurrentServer().ifPresent(serverConnection -> {
                    if (!serverConnection.getServer().getPlayersConnected().isEmpty()) {
                        serverConnection.sendPluginMessage(channelIdentifier, data);
                    }
                });
                return;
            default:
                throw new IllegalArgumentException(decodeText8(errorOffset, channelSeedAa ^ channelSeedAb) + scope);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.player.hasPermission(permission);
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    @Override
    public boolean isOnline() {
        return this.player.isActive();
    }

    @Override
    public <T> T get2() {
        return (T) this.player;
    }

    @Override
    public void close() {
        this.player.resetTitle();
    }

    @Override
    public String getName() {
        return this.player.getUsername();
    }

    @Nullable
    @Override
    public InetSocketAddress getRemoteAddress() {
        return this.player.getRemoteAddress();
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueId, player);
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && this.getClass() == other.getClass()) {
            ProxyPlayerSession session = (ProxyPlayerSession) other;
            return Objects.equals(this.uniqueId, session.uniqueId) && Objects.equals(this.player, session.player) ? (allowFlag & 1) != 0 : (equalsFalseValue & 1) != 0;
        } else {
            return ((4 & 1) != 0);
        }
    }

    @Override
    public Optional<String> getNickname() {
        return Optional.of(player.getPlayerSettings().getLocale().toLanguageTag());
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        final CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                return (MethodHandle) CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ProxyPlayerSession.class, "", bootstrapType()), null).get();
            } catch (ReflectiveOperationException ex) {
                return (MethodHandle) CallSiteCache.keep(1, null, CallSiteCache.failure(ex)).get();
            } catch (LinkageError error) {
                return (MethodHandle) CallSiteCache.keep(1, null, error).get();
            }
        }
        return (MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        final Class<?>[] paramClasses = new Class[] { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(Object.class, paramClasses);
    }

    private static java.lang.invoke.MethodType decodeType() {
        final Class<?>[] paramClassArray = new Class[] { int.class, long.class };
        return java.lang.invoke.MethodType.methodType(String.class, paramClassArray);
    }

    private static Object bootstrapSite(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            final MutableCallSite site = new MutableCallSite(lookup.findStatic(ProxyPlayerSession.class, new String(new byte[] { 0x61 }, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 5, 65), ProxyPlayerSession.class.getClassLoader())).asType(type));
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) (byte) 5, 65) + name + StringDecoder7.D("", (byte) (byte) 5, 68) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrapSite; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long securityKey = key ^ 0x18L ^ 0x66a5896fd307cb72L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) (byte) 11, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (securityKey >>> 56);
            for (int j = 1; j < 8; j++) bytes[j] = (byte) (securityKey << (j * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String decodeText0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static long seedA;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int encodedCount;
    private static int decodedCount;

    private static void initStrings() {
        try {
            seedA = -1991859489360385256L;
            long key = seedA ^ 0x66a5896fd307cb72L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) bytes[j] = (byte) (key << (j * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) (byte) 58, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) (byte) 58, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) (byte) 58, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) (byte) 58, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) (byte) 58, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) (byte) 58, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) (byte) 58, 68);
                        encodedStrings[7] = StringDecoder7.B("", (byte) (byte) 58, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) (byte) 58, 68);
                        encodedStrings[9] = StringDecoder7.B("", (byte) (byte) 58, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) (byte) 58, 70);
                        encodedStrings[11] = StringDecoder7.D("", (byte) (byte) 58, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte) (byte) 58, 68);
                        encodedStrings[13] = StringDecoder7.B("", (byte) (byte) 58, 66);
                        encodedStrings[14] = StringDecoder7.A("", (byte) (byte) 58, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) (byte) 58, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) (byte) 58, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) (byte) 58, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) (byte) 58, 67);
                        encodedStrings[4] = StringDecoder7.C("", (byte) (byte) 58, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte) (byte) 58, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) (byte) 58, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) (byte) 58, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) (byte) 58, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) (byte) 58, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) (byte) 58, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) (byte) 58, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) (byte) 58, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte) (byte) 58, 70);
                        encodedStrings[14] = StringDecoder7.E("", (byte) (byte) 58, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) (byte) 58, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) (byte) 58, 70);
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

    private static String decodeText1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText9(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText10(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText11(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText12(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText13(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText14(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int throwMaskB2 = -1 >>> 115 | -1 << -115;
    private static int toStringSeedA3 = Integer.reverse(0);
    private static long seedD = Long.reverse(60645078250478119L);
    private static int seedE = Integer.reverse(Integer.MIN_VALUE);
    private static int commandStripLength = 2097152 >>> 53 | 2097152 << ~53 + 1;
    private static long sendKeyA = Long.reverse(1790027335160748583L);
    private static long seedH = Long.reverse(1729382256910270464L);
    private static int flagBitA = Integer.reverse(1073741824);
    private static int flagJ2 = Integer.reverse(-1);
    private static long seedK = Long.reverse(60645078250478119L);
    private static int channelMaxIndex = (6 >>> 161 | 6 << ~161 + 1) & ~0;
    private static long seedP = Long.reverse(60645078250478119L);
    private static int errorShiftT = Integer.reverse(536870912);
    private static long seedU = Long.reverse(1790027335160748583L);
    private static long seedV = Long.reverse(1729382256910270464L);
    private static int errorShiftW = 1280 >>> 168 | 1280 << ~168 + 1;
    private static long seedX = Long.reverse(1790027335160748583L);
    private static long seedY = Long.reverse(1729382256910270464L);
    private static int errorOffset = Integer.reverse(1610612736);
    private static long channelSeedAa = Long.reverse(1790027335160748583L);
    private static long channelSeedAb = Long.reverse(1729382256910270464L);
    private static int isSilentFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int allowFlag = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
    private static int equalsFalseValue = Integer.reverse(0);
    private static int toStringSeedN = 28 >>> 194 | 28 << -194;
    private static long toStringSeedAo = Long.reverse(1790027335160748583L);
    private static long toStringSeedAp = Long.reverse(1729382256910270464L);
    private static int toStringSeedQ = Integer.reverse(268435456);
    private static long toStringSeedAr = Long.reverse(1790027335160748583L);
    private static long toStringSeedAs = Long.reverse(1729382256910270464L);
    private static int limitAt = Integer.reverse(-1107296256);
    private static int playerLookupMask = Integer.reverse(-1879048192);
    private static int playerLookupValue = Integer.reverse(-1);
    private static long titleSeedAw = Long.reverse(60645078250478119L);
    private static int titleMaskX = Integer.reverse(1342177280);
    private static long titleSeedAy = Long.reverse(60645078250478119L);
    private static int errorMaskAz = Integer.reverse(-805306368);
    private static long channelSeedBa = Long.reverse(60645078250478119L);
    private static int stackFrameIndex = Integer.reverse(-1073741824);
    private static int stackFrameOffset = 256 >>> 136 | 256 << -136;
    private static int logMaskBd = (49152 >>> 108 | 49152 << ~108 + 1) & ~0;
    private static long logSeedBe = Long.reverse(60645078250478119L);
    private static int logFlagBf = Integer.reverse(-1342177280);
    private static long logSeedBg = Long.reverse(1790027335160748583L);
    private static long logSeedBh = Long.reverse(1729382256910270464L);
    private static int throwSeedL = Integer.reverse(1879048192);
    private static int throwSeedM = -1 >>> 90 | -1 << ~90 + 1;
    private static long throwSeedN = Long.reverse(60645078250478119L);

    static {
        encodedCount = Integer.reverse(-268435456);
        decodedCount = 7864320 >>> 115 | 7864320 << -115;
        decodedStrings = new String[encodedCount];
        encodedStrings = new String[decodedCount];
        initStrings();
    }

}
