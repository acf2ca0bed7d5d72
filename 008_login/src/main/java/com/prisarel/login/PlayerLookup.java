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

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

public class PlayerLookup implements PlatformPlayer {

    private final UUID uniqueId = UUID.randomUUID();
    private final Player player;
    private final ProxyServer proxy;
    private AccountSettings messageHandlerCache;

    @Override
    public CompletableFuture<Void> connectAsync(String serverName) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        player.disconnect(TextComponents.toComponent(serverName, PlayerLookup.kickFlag != 0));
        future.complete(null);
        return future;
    }

    @Override
    public String getName2() {
        return player.getPlayerSettings().getLocale().toLanguageTag();
    }

    @Override
    public void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.showTitle(Title.title(TextComponents.toComponent(title, actionTitleFlag != 0),
                TextComponents.toComponent(subtitle, subtitleFlag != 0),
                Title.Times.of(Duration.ofMillis(fadeIn * titleFadeInMillis), Duration.ofMillis(stay * titleStayMillis), Duration.ofMillis(fadeOut * titleFadeOutMillis))));
    }

    @Override
    public boolean isOnline() {
        return player.isActive();
    }

    @Override
    public AccountSettings getSettings() {
        if (this.messageHandlerCache == null) {
            this.messageHandlerCache = (m, o) -> {
                throw new UnsupportedOperationException(decodeText0(keyBe, keyBf ^ keyBg));
            };
        }
        return this.messageHandlerCache;
    }

    static PlayerLookup create(ProxyServer proxy, Player player) {
        return new PlayerLookup(player, proxy);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return equalsFallbackBit != 0;
        }
        PlayerLookup other = (PlayerLookup) obj;
        return Objects.equals(this.uniqueId, other.uniqueId)
            && Objects.equals(this.player, other.player) ? (equalsTrueBit & 1) != 0 : (equalsFalseBit & 1) != 0;
    }

    @Override
    public boolean hasPermission(String str) {
        return player.hasPermission(str);
    }

    @Generated
    private PlayerLookup(Player player, ProxyServer proxy) {
        this.player = player;
        this.proxy = proxy;
    }

    @Override
    public void sendActionBar(String msg) {
        player.sendActionBar(TextComponents.toComponent(msg, actionBarFlag != 0));
    }

    @Override
    public void sendPacket(PluginHandle<?> plugin, AuthMode authMode, Object channel, byte[] array) {
        ChannelIdentifier sender;
        if (channel instanceof String) {
            String strChannel = (String) channel;
            String[] split = strChannel.split(decodeText1(channelSplitMask & channelSplitFlag, PlayerLookup.channelSeparator));
            if (split.length == channelPartCount) {
                sender = MinecraftChannelIdentifier.create(split[PlayerLookup.channelServerIndex], split[PlayerLookup.channelNameIndex]);
            } else {
                sender = new LegacyChannelIdentifier(strChannel);
            }
        } else if (channel instanceof ChannelIdentifier) {
            sender = (ChannelIdentifier) channel;
        } else {
            throw new IllegalArgumentException(decodeText2(PlayerLookup.sendFlagW, channelXorKeyX ^ channelXorKeyY) + channel + decodeText3(PlayerLookup.commandFlagZ & commandFlagAa, commandKeyAb) + channel.getClass().getCanonicalName());
        }

        switch (authMode) {
            case SERVER:
                player.sendPluginMessage(sender, array);
                break;
            case SECURITY:
                player.getCurrentServer().ifPresent(server -> {
                    if (!server.getServer().getPlayersConnected().isEmpty()
                    ) {
                        server.sendPluginMessage(sender, array);
                    }
                });
                break;
            default:
                throw new IllegalArgumentException(decodeText4(channelFlagAc, channelKeyAd ^ channelKeyAe) + authMode);
        }
    }

    @Override
    public void write(Object msg) {
        if (msg instanceof String) {
            player.sendMessage(TextComponents.toComponent((String) msg, chatFlag != 0));
        } else if (msg instanceof Component) {
            player.sendMessage((Component) msg);
        } else {
            throw new IllegalArgumentException(decodeText5(messageFlagD, messageFlagE ^ messageFlagF) + msg + decodeText6(messageFlagG & messageFlagH, messageFlagI) + msg.getClass().getCanonicalName());
        }
    }

    @Override
    public String getName() {
        return player.getUsername();
    }

    @Override
    public <T> T unwrap() {
        return (T) player;
    }

    @Override
    public String getDisplayName() {
        return player.getUsername();
    }

    @Override
    @Nullable
    public InetSocketAddress getRemoteAddress() {
        return player.getRemoteAddress();
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public int getProtocolVersion() {
        return (int) player.getPing();
    }

    @Override
    public void disconnect(String reason) {
        throw new UnsupportedOperationException(decodeText10(reversedZeroInt, reversedKeyB));
    }

    @Override
    public void setLanguage(String lang) {
        player.spoofChatInput(lang);
    }

    @Override
    public void sendMessage(String msg) {
        if (msg.length() >= PlayerLookup.commandLengthMin && msg.charAt(commandIndex) == commandSlashChar) {
            msg = msg.substring(commandPrefixLength);
        }
        proxy.getCommandManager().executeImmediatelyAsync(player, msg);
    }

    @Override
    public void close() {
        player.resetTitle();
    }

    public static PlayerLookup fromObject(ProxyServer proxy, Object origin) {
        if (origin instanceof String) {
            return proxy.getPlayer(((String) origin).toLowerCase(Locale.ENGLISH))
                    .map(p -> fromPlayer(proxy, p))
                    .orElse(null);
        } else if (origin instanceof Player) {
            return fromPlayer(proxy, (Player) origin);
        }
        throw new IllegalArgumentException(decodeText7(PlayerLookup.errorIntA, errorLongA ^ errorLongB) + origin + decodeText8(PlayerLookup.errorIntB, errorLongC ^ keyBa) + (origin != null ? origin.getClass().getCanonicalName() : decodeText9(keyBb & keyBc, keyBd)));
    }

    private static synchronized PlayerLookup fromPlayer(ProxyServer proxy, Player p) {
        PlayerLookup cachedPlayer = senderCacheMap.get(p);
        return cachedPlayer != null ? cachedPlayer
                : create(proxy, p);
    }

    @Override
    public String toString() {
        return decodeText11(PlayerLookup.toStringUnused, PlayerLookup.toStringLongA) + player + decodeText12(PlayerLookup.toStringIntA, PlayerLookup.toStringKeyA ^ PlayerLookup.toStringKeyB) + uniqueId + ((char) PlayerLookup.toStringCharCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.uniqueId, this.player);
    }

    private static int reversedZeroInt = Integer.reverse(0);
    private static long reversedKeyB = Long.reverse(-2880078194636788567L);
    private static int chatFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int messageFlagD = 2048 >>> 203 | 2048 << ~203 + 1;
    private static long messageFlagE = Long.reverse(-8356455341519311703L);
    private static long messageFlagF = Long.reverse(6052837899185946624L);
    private static int messageFlagG = Integer.reverse(1073741824);
    private static int messageFlagH = -1 >>> 111 | -1 << -111;
    private static long messageFlagI = Long.reverse(-2880078194636788567L);
    private static int actionBarFlag = (32 >>> 69 | 32 << ~69 + 1) & ~0;
    private static int actionTitleFlag = 134217728 >>> 91 | 134217728 << ~91 + 1;
    private static int subtitleFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long titleFadeInMillis = Long.reverse(5476377146882523136L);
    private static long titleStayMillis = Long.reverse(5476377146882523136L);
    private static long titleFadeOutMillis = Long.reverse(5476377146882523136L);
    private static int kickFlag = 33554432 >>> 25 | 33554432 << -25;
    private static int channelSplitMask = 805306368 >>> 124 | 805306368 << -124;
    private static int channelSplitFlag = Integer.reverse(-1);
    private static long channelSeparator = Long.reverse(-2880078194636788567L);
    private static int channelPartCount = 65536 >>> 111 | 65536 << ~111 + 1;
    private static int channelServerIndex = Integer.reverse(0);
    private static int channelNameIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int sendFlagW = Integer.reverse(536870912);
    private static long channelXorKeyX = Long.reverse(-8356455341519311703L);
    private static long channelXorKeyY = Long.reverse(6052837899185946624L);
    private static int commandFlagZ = Integer.reverse(-1610612736);
    private static int commandFlagAa = Integer.reverse(-1);
    private static long commandKeyAb = Long.reverse(-2880078194636788567L);
    private static int channelFlagAc = Integer.reverse(1610612736);
    private static long channelKeyAd = Long.reverse(-8356455341519311703L);
    private static long channelKeyAe = Long.reverse(6052837899185946624L);
    private static int commandLengthMin = 512 >>> 72 | 512 << -72;
    private static int commandIndex = Integer.reverse(0);
    private static int commandSlashChar = Integer.reverse(-201326592);
    private static int commandPrefixLength = (131072 >>> 177 | 131072 << ~177 + 1) & ~0;
    private static int equalsFallbackBit = Integer.reverse(0);
    private static int equalsTrueBit = 33554432 >>> 217 | 33554432 << ~217 + 1;
    private static int equalsFalseBit = Integer.reverse(0);
    private static int toStringUnused = (229376 >>> 111 | 229376 << -111) & ~0;
    private static long toStringLongA = Long.reverse(-2880078194636788567L);
    private static int toStringIntA = Integer.reverse(268435456);
    private static long toStringKeyA = Long.reverse(-8356455341519311703L);
    private static long toStringKeyB = Long.reverse(6052837899185946624L);
    private static int toStringCharCode = Integer.reverse(-1107296256);
    private static int errorIntA = Integer.reverse(-1879048192);
    private static long errorLongA = Long.reverse(-8356455341519311703L);
    private static long errorLongB = Long.reverse(6052837899185946624L);
    private static int errorIntB = (-1610612736 >>> 60 | -1610612736 << -60) & ~0;
    private static long errorLongC = Long.reverse(-8356455341519311703L);
    private static long keyBa = Long.reverse(6052837899185946624L);
    private static int keyBb = (22 >>> 1 | 22 << ~1 + 1) & ~0;
    private static int keyBc = Integer.reverse(-1);
    private static long keyBd = Long.reverse(-2880078194636788567L);
    private static int keyBe = Integer.reverse(805306368);
    private static long keyBf = Long.reverse(-8356455341519311703L);
    private static long keyBg = Long.reverse(6052837899185946624L);
    private static int stringArraySize = (26 >>> 1 | 26 << -1) & ~0;
    private static int encryptedArraySize = Integer.reverse(-1342177280);

    private static String[] decryptedCache;
    private static String[] encryptedCache;
    private static long tableSeed;

    static {
        PlayerLookup.decryptedCache = new String[PlayerLookup.stringArraySize];
        PlayerLookup.encryptedCache = new String[PlayerLookup.encryptedArraySize];
        initStringTables();

        senderCacheMap = new ConcurrentHashMap<>();
    }

    // Fills the encrypted string table used by the decoding call sites.
    private static void initStringTables() {
        try {
            tableSeed = -7694739900828491727L;
            long key = tableSeed ^ 0x73f4157fc67624e7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] keySpecInput = new byte[8];
            keySpecInput[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keySpecInput[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keySpecInput)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        PlayerLookup.encryptedCache[0] = StringDecoder7.E("", (byte) 45, 69);
                        PlayerLookup.encryptedCache[1] = StringDecoder7.C("", (byte) 45, 67);
                        PlayerLookup.encryptedCache[2] = StringDecoder7.B("", (byte) 45, 66);
                        PlayerLookup.encryptedCache[3] = StringDecoder7.B("", (byte) 45, 66);
                        PlayerLookup.encryptedCache[4] = StringDecoder7.D("", (byte) 45, 68);
                        PlayerLookup.encryptedCache[5] = StringDecoder7.B("", (byte) 45, 66);
                        PlayerLookup.encryptedCache[6] = StringDecoder7.E("", (byte) 45, 69);
                        PlayerLookup.encryptedCache[7] = StringDecoder7.C("", (byte) 45, 67);
                        PlayerLookup.encryptedCache[8] = StringDecoder7.C("", (byte) 45, 67);
                        PlayerLookup.encryptedCache[9] = StringDecoder7.E("", (byte) 45, 69);
                        PlayerLookup.encryptedCache[10] = StringDecoder7.C("", (byte) 45, 67);
                        PlayerLookup.encryptedCache[11] = StringDecoder7.A("", (byte) 45, 65);
                        PlayerLookup.encryptedCache[12] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    case 1:
                        PlayerLookup.encryptedCache[0] = StringDecoder7.C("", (byte) 45, 67);
                        PlayerLookup.encryptedCache[1] = StringDecoder7.D("", (byte) 45, 68);
                        PlayerLookup.encryptedCache[2] = StringDecoder7.E("", (byte) 45, 69);
                        PlayerLookup.encryptedCache[3] = StringDecoder7.E("", (byte) 45, 69);
                        PlayerLookup.encryptedCache[4] = StringDecoder7.A("", (byte) 45, 65);
                        PlayerLookup.encryptedCache[5] = StringDecoder7.F("", (byte) 45, 70);
                        PlayerLookup.encryptedCache[6] = StringDecoder7.D("", (byte) 45, 68);
                        PlayerLookup.encryptedCache[7] = StringDecoder7.A("", (byte) 45, 65);
                        PlayerLookup.encryptedCache[8] = StringDecoder7.E("", (byte) 45, 69);
                        PlayerLookup.encryptedCache[9] = StringDecoder7.F("", (byte) 45, 70);
                        PlayerLookup.encryptedCache[10] = StringDecoder7.A("", (byte) 45, 65);
                        PlayerLookup.encryptedCache[11] = StringDecoder7.F("", (byte) 45, 70);
                        PlayerLookup.encryptedCache[12] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    case 2:
                        PlayerLookup.encryptedCache[0] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    case 4:
                        PlayerLookup.encryptedCache[0] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches one table entry; resolved by name from bootstrapCallSite.
    private static String a(int cacheIndex, long mixedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mixedKey ^ 0x2aL ^ 0x73f4157fc67624e7L;
        if (PlayerLookup.decryptedCache[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 31, 69));
            }
            byte[] keySpecInput = new byte[8];
            keySpecInput[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keySpecInput[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keySpecInput)), new IvParameterSpec(new byte[8]));
            PlayerLookup.decryptedCache[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(PlayerLookup.encryptedCache[cacheIndex])), StandardCharsets.UTF_8);
        }
        return PlayerLookup.decryptedCache[cacheIndex];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerLookup.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 98, 66), PlayerLookup.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 98, 68) + name + StringDecoder7.F("", (byte) 98, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static final String decodeText0(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PlayerLookup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static final MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static final MethodType decodeTextType() {
        Class<?>[] parameterTypes = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static final String decodeText1(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText2(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText3(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText4(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText5(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText6(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText7(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText8(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText9(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText10(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText11(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    private static final String decodeText12(final int keyA, final long keyB) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }, StandardCharsets.UTF_8), decodeTextType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable t) {
            throw LinkageCell.sneakyThrow(t);
        }
    }

    static final Map<Player, PlayerLookup> senderCacheMap;


}
