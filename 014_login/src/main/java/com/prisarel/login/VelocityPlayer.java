package com.prisarel.login;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

public class VelocityPlayer implements PlayerSession {

    private final ProxyServer proxy;
    private final Player player;

    private PacketSender2 unsupportedHandler;

    static VelocityPlayer create(ProxyServer server, Player player) {
        return new VelocityPlayer(player, server);
    }

    private VelocityPlayer(Player player, ProxyServer proxy) {
        this.player = player;
        this.proxy = proxy;
    }

    @Override
    public <T> T getAttachment() {
        return (T) player;
    }

    @Override
    public String getName2() {
        return player.getUsername();
    }

    @Override
    public String getServerName() {
        return player.getPlayerSettings().getLocale().toLanguageTag();
    }

    @Override
    public boolean isOnline() {
        return player.isActive();
    }

    @Override
    public boolean isLoggable(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VelocityPlayer that = (VelocityPlayer) o;
        return player.equals(that.player);
    }

    @Override
    public int hashCode() {
        return Objects.hash(player);
    }

    @Override
    public void sendObject(Object o) {
        if (o instanceof String) {
            player.sendMessage(LegacyTextSerializer.deserialize2((String) o, messageLegacyFlag != 0));
        } else if (o instanceof Component) {
            player.sendMessage((Component) o);
        } else {
            throw new IllegalArgumentException(callSiteString1(messageErrorIndexF0, errorSeedLongG) + o + callSiteString2(messageErrorInt, keyMaterial ^ errorSeedLongJ) + o.getClass().getCanonicalName());
        }
    }

    @Override
    @Nullable
    public InetSocketAddress getAddress2() {
        return player.getRemoteAddress();
    }

    @Override
    public void sendPacket(String header, String footer, int fadeIn, int stay, int fadeOut) {
        player.showTitle(Title.title(LegacyTextSerializer.deserialize2(header, titleLegacyFlag != 0), LegacyTextSerializer.deserialize2(footer, subtitleLegacyFlag != 0), Title.Times.of(Duration.ofMillis(fadeIn * titleFadeInMillis), Duration.ofMillis(stay * titleStayMillis), Duration.ofMillis(fadeOut * titleFadeOutMillis))));
    }

    @Override
    public void sendPrimary(String message) {
        player.sendActionBar(LegacyTextSerializer.deserialize2(message, actionBarLegacyFlag != 0));
    }

    @Override
    public void sendSecondary(String message) {
        throw new UnsupportedOperationException(callSiteString6(unsupportedSiteMask0 & unsupportedSiteSalt0, unsupportedSiteKey0));
    }

    @Override
    public void sendTitle(String title) {
        player.spoofChatInput(title);
    }

    @Override
    public int getPort() {
        return (int) player.getPing();
    }

    @Override
    public void disconnect() {
        player.resetTitle();
    }

    @Override
    public void sendRaw(String data) {
        if (data.length() >= 2 && data.charAt(0) == '/') {
            data = data.substring(1);
        }
        proxy.getCommandManager().executeImmediatelyAsync(player, data);
    }

    @Override
    public CompletableFuture<Void> connectTo(String hostname) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        player.disconnect(LegacyTextSerializer.deserialize2(hostname, disconnectLegacyFlag != 0));
        future.complete(null);
        return future;
    }

    @Override
    public String getName() {
        return player.getUsername();
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public void dispatch(PluginWrapper<?> plugin, ChannelScope channel, Object channelId, byte[] data) {
        ChannelIdentifier identifier;
        if (channelId instanceof String) {
            String stringChannelId = (String) channelId;
            String[] split = stringChannelId.split(callSiteString7(splitFlag & splitLimit, splitSalt));
            identifier = split.length == 2 ? MinecraftChannelIdentifier.create(split[0], split[1]) : new LegacyChannelIdentifier(stringChannelId);
        } else if (channelId instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) channelId;
        } else {
            throw new IllegalArgumentException(callSiteString8(channelErrorInt, channelErrorLongY ^ channelErrorLong) + channelId + callSiteString9(channelErrorSiteAa & subtitleMask, channelErrorSiteAc) + channelId.getClass().getCanonicalName());
        }
        switch (channel) {
            default:
                throw new IllegalArgumentException(callSiteString10(scopeErrorSiteAd, channelErrorLongAe ^ channelErrorLongAf) + channel);
            case INSTANT:
                player.sendPluginMessage(identifier, data);
                break;
            case SYNC:
                player.getCurrentServer().ifPresent(server -> {
                    if (!server.getServer().getPlayersConnected().isEmpty()) {
                        server.sendPluginMessage(identifier, data);
                    }
                });
        }
    }

    @Override
    public PacketSender2 getData() {
        if (unsupportedHandler == null) {
            unsupportedHandler = (s, bytes) -> {
                throw new UnsupportedOperationException(callSiteString0(unsupportedSiteIntAw & unsupportedSiteIntAx, unsupportedSiteLongAy));
            };
        }
        return unsupportedHandler;
    }

    static final Map<Player, VelocityPlayer> sessions = new ConcurrentHashMap<>();

    public static VelocityPlayer from(ProxyServer server, Object sender) {
        if (sender instanceof String) {
            return server.getPlayer(((String) sender).toLowerCase(Locale.ENGLISH)).map(p -> getOrCreate(server, p)).orElse(null);
        } else if (sender instanceof Player) {
            return getOrCreate(server, (Player) sender);
        } else {
            throw new IllegalArgumentException(callSiteString3(playerErrorSiteAo, playerErrorLongAp ^ playerErrorLongAq) + sender + callSiteString4(errorSiteIntAr, playerErrorLongAs) + (sender != null ? sender.getClass().getCanonicalName() : callSiteString5(playerErrorSiteAt, errorSiteLongAu ^ errorSeedLongAv)));
        }
    }

    private static synchronized VelocityPlayer getOrCreate(ProxyServer server, Player player) {
        return sessions.getOrDefault(player, create(server, player));
    }

    private static int messageLegacyFlag = 1;
    private static long keyMaterial = Long.reverse(6307807323915691128L);
    private static final int messageErrorIndexF0 = 1;
    private static final long errorSeedLongG = Long.reverse(-6518444414835481480L);
    private static final long errorSeedLongJ = Long.reverse(-1008806316530991104L);
    private static final int messageErrorInt = 2;
    private static int actionBarLegacyFlag = 1;
    private static int titleLegacyFlag = 1;
    private static int subtitleLegacyFlag = 1;
    private static long titleFadeInMillis = 50L;
    private static long titleStayMillis = 50L;
    private static long titleFadeOutMillis = 50L;
    private static int disconnectLegacyFlag = 1;
    private static int splitFlag = 3;
    private static int splitLimit = -1;
    private static long splitSalt = Long.reverse(-6518444414835481480L);
    private static long channelErrorLongY = Long.reverse(6307807323915691128L);
    private static final int channelErrorInt = 4;
    private static final long channelErrorLong = Long.reverse(-1008806316530991104L);
    private static final int channelErrorSiteAa = 5;
    private static final int subtitleMask = -1;
    private static final long channelErrorSiteAc = Long.reverse(-6518444414835481480L);
    private static final int scopeErrorSiteAd = 6;
    private static final long channelErrorLongAe = Long.reverse(6307807323915691128L);
    private static final long channelErrorLongAf = Long.reverse(-1008806316530991104L);
    private static final int playerErrorSiteAo = 7;
    private static final long playerErrorLongAp = Long.reverse(6307807323915691128L);
    private static final long playerErrorLongAq = Long.reverse(-1008806316530991104L);
    private static final int errorSiteIntAr = 8;
    private static final long playerErrorLongAs = Long.reverse(-6518444414835481480L);
    private static final int playerErrorSiteAt = 9;
    private static final long errorSiteLongAu = Long.reverse(6307807323915691128L);
    private static final long errorSeedLongAv = Long.reverse(-1008806316530991104L);
    private static final int unsupportedSiteIntAw = 10;
    private static final int unsupportedSiteIntAx = -1;
    private static final long unsupportedSiteLongAy = Long.reverse(-6518444414835481480L);
    private static final int unsupportedSiteSalt0 = -1;
    private static final long unsupportedSiteKey0 = Long.reverse(-6518444414835481480L);
    private static final int unsupportedSiteMask0 = 0;

    static {
        decryptedStrings = new String[11];
        encryptedStrings = new String[11];
        initStrings();
    }

    private static String callSiteString0(int six, long topic) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, topic);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(VelocityPlayer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveException) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveException));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Links the encrypted-string call sites to the static decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityPlayer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 95, 68),
                            VelocityPlayer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67) + name
                    + StringDecoder7.A("", (byte) 95, 65) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(Object obj, LinkageError linkageEr) {
            this.value = obj;
            this.error = linkageEr;
        }

        static CallSiteCache keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteCache(value, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectAr) {
            try {
                Object siteObject = methodHandle.invokeWithArguments(objectAr);
                if (!(siteObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)siteObject).getTarget().type().equals(objectAr[2])) {
                    throw new WrongMethodTypeException();
                }
                return siteObject;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectAr) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectAr[2]).invoke(methodHandle.invokeWithArguments(objectAr));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            cells = new AtomicReferenceArray<>(12);
        }
    }

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    // Looked up by name from the call-site bootstrap
    private static String a(int position, long seed0) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherSeed = seed0;
        cipherSeed ^= 0x4FL;
        cipherSeed ^= 0x3D918942A12B79F2L;
        if (decryptedStrings[position] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)96, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(cipherSeed >>> 56);
            for (int n = 1; n < keyBytes.length; ++n) {
                keyBytes[n] = (byte)(cipherSeed << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[position] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[position])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[position];
    }

    private static void initStrings() {
        try {
            cipherSeedLong = 2171959476556108266L;
            long cipherSeed = cipherSeedLong;
            cipherSeed ^= 0x3D918942A12B79F2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(cipherSeed >>> 56);
            for (int n = 1; n < keyBytes.length; ++n) {
                keyBytes[n] = (byte)(cipherSeed << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int encryptedStringsLength = 1;
            int n = 0;
            while (n < encryptedStringsLength) {
                switch (n) {
                    case 0: {
                        VelocityPlayer.encryptedStrings[0] = StringDecoder7.D("", (byte)30, 68);
                        VelocityPlayer.encryptedStrings[1] = StringDecoder7.A("", (byte)30, 65);
                        VelocityPlayer.encryptedStrings[2] = StringDecoder7.C("", (byte)30, 67);
                        VelocityPlayer.encryptedStrings[3] = StringDecoder7.C("", (byte)30, 67);
                        VelocityPlayer.encryptedStrings[4] = StringDecoder7.B("", (byte)30, 66);
                        VelocityPlayer.encryptedStrings[5] = StringDecoder7.F("", (byte)30, 70);
                        VelocityPlayer.encryptedStrings[6] = StringDecoder7.F("", (byte)30, 70);
                        VelocityPlayer.encryptedStrings[7] = StringDecoder7.F("", (byte)30, 70);
                        VelocityPlayer.encryptedStrings[8] = StringDecoder7.D("", (byte)30, 68);
                        VelocityPlayer.encryptedStrings[9] = StringDecoder7.F("", (byte)30, 70);
                        VelocityPlayer.encryptedStrings[10] = StringDecoder7.E("", (byte)30, 69);
                        break;
                    }
                    case 1: {
                        VelocityPlayer.encryptedStrings[0] = StringDecoder7.D("", (byte)30, 68);
                        VelocityPlayer.encryptedStrings[1] = StringDecoder7.A("", (byte)30, 65);
                        VelocityPlayer.encryptedStrings[2] = StringDecoder7.B("", (byte)30, 66);
                        VelocityPlayer.encryptedStrings[3] = StringDecoder7.E("", (byte)30, 69);
                        VelocityPlayer.encryptedStrings[4] = StringDecoder7.A("", (byte)30, 65);
                        VelocityPlayer.encryptedStrings[5] = StringDecoder7.A("", (byte)30, 65);
                        VelocityPlayer.encryptedStrings[6] = StringDecoder7.F("", (byte)30, 70);
                        VelocityPlayer.encryptedStrings[7] = StringDecoder7.D("", (byte)30, 68);
                        VelocityPlayer.encryptedStrings[8] = StringDecoder7.B("", (byte)30, 66);
                        VelocityPlayer.encryptedStrings[9] = StringDecoder7.B("", (byte)30, 66);
                        VelocityPlayer.encryptedStrings[10] = StringDecoder7.C("", (byte)30, 67);
                        break;
                    }
                    case 2: {
                        VelocityPlayer.encryptedStrings[0] = StringDecoder7.D("", (byte)30, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)30, 70);
                        break;
                    }
                }
                ++n;
            }
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static long cipherSeedLong;

    private static String callSiteString1(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteString2(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteString3(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteString4(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteString5(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteString6(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteString7(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteString8(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteString9(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteString10(int six, long sig) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(six, sig);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
