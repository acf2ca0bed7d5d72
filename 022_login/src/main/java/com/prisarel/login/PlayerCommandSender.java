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

public class PlayerCommandSender implements LoginPlayer {

    private static long c;
    static final Map<Player, PlayerCommandSender> playerSessions;
    private static long unsupportedMaskValue = Long.reverse(-8646911284551352320L);
    private static int messageFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int nullHintFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int nullFlagMask = ~0 << -0 | ~0 >>> 154;
    private static long objectHintMask = Long.reverse(3704371600673410043L);
    private static int nullHintIndex = 536870912 >>> 188 | 536870912 << ~188 + 1;
    private static long objectHintValue = Long.reverse(3704371600673410043L);
    private static int actionBarFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int titleFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int subtitleFlag = (32768 >>> 79 | 32768 << -79) & ~0;
    private static long fadeInFactor = Long.reverse(5476377146882523136L);
    private static long stayFactor = Long.reverse(5476377146882523136L);
    private static long fadeOutFactor = Long.reverse(5476377146882523136L);
    private static int disconnectFlag = 256 >>> 8 | 256 << -8;
    private static int splitIndex = Integer.reverse(-1073741824);
    private static long splitKeyValue = Long.reverse(-4942539683877942277L);
    private static long splitMaskValue = Long.reverse(-8646911284551352320L);
    private static int splitPartsCount = 131072 >>> 176 | 131072 << -176;
    private static int namespaceIndex = Integer.reverse(0);
    private static int keyIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int invalidChannelIndex = Integer.reverse(536870912);
    private static long channelHintValue = Long.reverse(3704371600673410043L);
    private static int channelMaskValue = (1310720 >>> 82 | 1310720 << -82) & ~0;
    private static long channelMaskKey = Long.reverse(-4942539683877942277L);
    private static long unknownRouteKeyMask = Long.reverse(-8646911284551352320L);
    private static int unknownRouteIndex = Integer.reverse(1610612736);
    private static long channelKey = Long.reverse(-4942539683877942277L);
    private static long unknownRouteMask = Long.reverse(-8646911284551352320L);
    private static int prefixCheckLength = Integer.reverse(1073741824);
    private static int zeroIndex = Integer.reverse(0);
    private static int separatorChar = Integer.reverse(-201326592);
    private static int prefixLength = Integer.reverse(Integer.MIN_VALUE);
    private static int sameFlagValue = 32 >>> 133 | 32 << ~133 + 1;
    private static int falseFlagValue = Integer.reverse(0);
    private static int arrayLength = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroIndexes = (0 >>> 192 | 0 << ~192 + 1) & ~0;
    private static int decryptIndex = Integer.reverse(-536870912);
    private static long nullHintKey = Long.reverse(-4942539683877942277L);
    private static long nullHintValue = Long.reverse(-8646911284551352320L);
    private static int singleFlagValue = (1 >>> 253 | 1 << ~253 + 1) & ~0;
    private static long unknownHintKey = Long.reverse(-4942539683877942277L);
    private static long unknownHintMask = Long.reverse(-8646911284551352320L);
    private static int invalidArgIndex = Integer.reverse(-1879048192);
    private static int nullIndex = Integer.reverse(-1);
    private static long typeHintValue = Long.reverse(3704371600673410043L);
    private static int lambdaIndex = 40 >>> 226 | 40 << ~226 + 1;
    private static long lambdaKey = Long.reverse(-4942539683877942277L);
    private static long lambdaMask = Long.reverse(-8646911284551352320L);
    private static int decryptedCount = (5632 >>> 41 | 5632 << ~41 + 1) & ~0;
    private static int encryptedCount = 90112 >>> 77 | 90112 << -77;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int unsupportedMessageIndex = Integer.reverse(0);
    private static long unsupportedKey = Long.reverse(-4942539683877942277L);
    private final Player player;
    private final ProxyServer proxy;
    private BridgeApi callbackSink;

    public static PlayerCommandSender of(ProxyServer server, Object playerObj) {
        if (playerObj instanceof String) {
            String playerName = ((String) playerObj).toLowerCase(Locale.ENGLISH);
            return server.getPlayer(playerName)
                    .map(player -> getOrCreate(server, player))
                    .orElse(null);
        } else if (playerObj instanceof Player) {
            return getOrCreate(server, (Player) playerObj);
        } else {
            throw new IllegalArgumentException(decryptText0(decryptIndex, nullHintKey ^ nullHintValue) + playerObj + decryptText1(singleFlagValue, unknownHintKey ^ unknownHintMask) +
                    (playerObj != null ? playerObj.getClass().getCanonicalName() : decryptText2(invalidArgIndex & nullIndex, typeHintValue)));
        }
    }

    private static void initStrings() {
        try {
            long seed = (c = -2319085011421554979L) ^ 0xc9a7e843f1fca123L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte)2, 70);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte)2, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte)2, 65);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte)2, 65);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte)2, 66);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte)2, 69);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte)2, 67);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte)2, 70);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte)2, 70);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte)2, 65);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte)2, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte)2, 65);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte)2, 65);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte)2, 68);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte)2, 65);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte)2, 65);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte)2, 67);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte)2, 68);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte)2, 66);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte)2, 70);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte)2, 66);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte)2, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte)2, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte)2, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    // Links every call site to the string decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup L, String name, MethodType MT) {
        try {
            return new MutableCallSite(L.findStatic(PlayerCommandSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte)16, 69), PlayerCommandSender.class.getClassLoader())).asType(MT));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte)16, 70) + name + StringDecoder7.D("",
                    (byte)16, 68) + MT.toString(), ex);
        }
    }

    private static synchronized PlayerCommandSender getOrCreate(ProxyServer server, Player player) {
        return playerSessions.getOrDefault(player, PlayerCommandSender.create(server, player));
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[arrayLength];
        values[zeroIndexes] = this.player;
        return Objects.hash(values);
    }

    @Override
    public boolean isRegistered() {
        return player.isActive();
    }

    @Override
    public void showTitle(String mainTitle, String subTitle, int fadeIn, int stay, int fadeOut) {
        player.showTitle(Title.title(MessageFormatter.deserialize2(mainTitle, titleFlag != 0),
                MessageFormatter.deserialize2(subTitle, subtitleFlag != 0),
                Title.Times.of(Duration.ofMillis(fadeIn * fadeInFactor), Duration.ofMillis(stay * stayFactor), Duration.ofMillis(fadeOut * fadeOutFactor))));
    }

    @Override
    public void setToken(String command) {
        if (command.length() >= prefixCheckLength && command.charAt(zeroIndex) == separatorChar) {
            command = command.substring(prefixLength);
        }
        proxy.getCommandManager().executeImmediatelyAsync(player, command);
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public CompletableFuture<Void> sendRequest(String message) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        player.disconnect(MessageFormatter.deserialize2(message, disconnectFlag != 0));
        future.complete(null);
        return future;
    }

    static PlayerCommandSender create(ProxyServer server, Player player) {
        return new PlayerCommandSender(player, server);
    }

    @Override
    public void dispatch(VelocityAccess<?> plugin, Channel2 ch, Object channelObj, byte[] content) {
        ChannelIdentifier identifier;
        if (channelObj instanceof String) {
            String channel = (String) channelObj;
            String[] channelSplit = channel.split(decryptText3(splitIndex, PlayerCommandSender.splitKeyValue ^ splitMaskValue));
            if (channelSplit.length == splitPartsCount) {
                identifier = MinecraftChannelIdentifier.create(channelSplit[namespaceIndex], channelSplit[keyIndex]);
            } else {
                identifier = new LegacyChannelIdentifier(channel);
            }
        } else if (channelObj instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) channelObj;
        } else {
            throw new IllegalArgumentException(decryptText4(invalidChannelIndex, channelHintValue) + channelObj + decryptText5(channelMaskValue, channelMaskKey ^ unknownRouteKeyMask)
                    + channelObj.getClass().getCanonicalName());
        }

        switch (ch) {
            case PLAYER:
                player.sendPluginMessage(identifier, content);
                break;
            case SERVER:
                player.getCurrentServer().ifPresent(serverConnection -> {
                    if (!serverConnection.getServer().getPlayersConnected().isEmpty()) {
                        serverConnection.sendPluginMessage(identifier, content);
                    }
                });
                break;
            default:
                throw new IllegalArgumentException(decryptText6(unknownRouteIndex, channelKey ^ unknownRouteMask) + ch);
        }
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public void reset2() {
        player.resetTitle();
    }

    @Override
    public String getLocale2() {
        return player.getUsername();
    }

    @Override
    public void kick(String reason) {
        player.sendActionBar(MessageFormatter.deserialize2(reason, actionBarFlag != 0));
    }

    @Override
    @Nullable
    public InetSocketAddress getRawAddress() {
        return player.getRemoteAddress();
    }

    @Override
    public String getName() {
        return this.player.getUsername();
    }

    @Override
    public void setNickname(String nickname) {
        player.spoofChatInput(nickname);
    }

    @Override
    public void setSessionKey(String sessionKey) {
        throw new UnsupportedOperationException(decryptText7(unsupportedMessageIndex, unsupportedKey ^ unsupportedMaskValue));
    }

    private PlayerCommandSender(Player player, ProxyServer server) {
        this.player = player;
        this.proxy = server;
    }

    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = mask ^ 17L ^ 0xc9a7e843f1fca123L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte)29, 65));
            }

            byte[] decryptionKey = new byte[8];
            decryptionKey[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                decryptionKey[i] = (byte) (seed << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decryptionKey)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T provide() {
        return (T) player;
    }

    @Override
    public BridgeApi getProfile() {
        if (callbackSink == null) {
            callbackSink = (target, args) -> {
                throw new UnsupportedOperationException(decryptText8(lambdaIndex, lambdaKey ^ lambdaMask));
            };
        }
        return callbackSink;
    }

    @Override
    public String getUsername() {
        return player.getPlayerSettings().getLocale().toLanguageTag();
    }

    @Override
    public void sendObject(Object message) {
        if (message instanceof String) {
            player.sendMessage(MessageFormatter.deserialize2((String) message, messageFlag != 0));
        } else if (message instanceof Component) {
            player.sendMessage((Component) message);
        } else {
            throw new IllegalArgumentException(decryptText9(nullHintFlag & nullFlagMask, objectHintMask) + message + decryptText10(nullHintIndex, objectHintValue)
                    + message.getClass().getCanonicalName());
        }
    }

    @Override
    public int getAttempts() {
        return (int) player.getPing();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return sameFlagValue != 0;
        } else if (o != null && getClass() == o.getClass()) {
            PlayerCommandSender that = (PlayerCommandSender) o;
            return this.player.equals(that.player);
        } else {
            return falseFlagValue != 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptText0(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(0)) == null) try {
            linkage = CallSiteLinkage.store(0, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(0, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(1)) == null) try {
            linkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(PlayerCommandSender.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException failure) {
            linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(failure));
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(1, null, error);
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType textType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decryptText1(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(2)) == null) try {
            linkage = CallSiteLinkage.store(2, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(2, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String decryptText2(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(3)) == null) try {
            linkage = CallSiteLinkage.store(3, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(3, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String decryptText3(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(4)) == null) try {
            linkage = CallSiteLinkage.store(4, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(4, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String decryptText4(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(5)) == null) try {
            linkage = CallSiteLinkage.store(5, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(5, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String decryptText5(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(6)) == null) try {
            linkage = CallSiteLinkage.store(6, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(6, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String decryptText6(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(7)) == null) try {
            linkage = CallSiteLinkage.store(7, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(7, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String decryptText7(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(8)) == null) try {
            linkage = CallSiteLinkage.store(8, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(8, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String decryptText8(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(9)) == null) try {
            linkage = CallSiteLinkage.store(9, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(9, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String decryptText9(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(10)) == null) try {
            linkage = CallSiteLinkage.store(10, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(10, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String decryptText10(int index, long keyMask) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(11)) == null) try {
            linkage = CallSiteLinkage.store(11, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(11, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    static {
        PlayerCommandSender.decryptedStrings = new String[PlayerCommandSender.decryptedCount];
        PlayerCommandSender.encryptedStrings = new String[PlayerCommandSender.encryptedCount];
        initStrings();
        playerSessions = new ConcurrentHashMap<>();
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;


        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bootstrapSite(MethodHandle methodHandle, Object ... arr) {
            try {
                Object o = methodHandle.invokeWithArguments(arr);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)o).getTarget().type().equals(arr[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object bootstrapConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T)thrown;
        }

        static {
            cells = new AtomicReferenceArray<>(12);
        }
    }
}
