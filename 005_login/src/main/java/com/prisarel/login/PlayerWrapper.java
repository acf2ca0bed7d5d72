package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerWrapper implements AuthPlayer {

    private static final Field protocolField;
    private static final Field localeField;
    private static Method playerHandleMethod;
    private static Method sendMessageMethod;
    private static final Class<?> componentClass;
    private static final Class<?> messageComponentClass;
    private static Method sendComponentMethod;

    static final Map<org.bukkit.entity.Player, PlayerWrapper> wrappers = new ConcurrentHashMap<>();

    protected final LoginPlugin plugin;
    protected final Player player;
    protected final Server server;
    protected final UUID uuid = UUID.randomUUID();
    protected ObjectSender senderFunc;

    private static long decodeSeed;
    private static String[] decryptCache;
    private static String[] encodedStrings;
    private static int decryptCacheSize;
    private static int encodedStringCount;

    private static int supportedFlag = (65536 >>> 48 | 65536 << -48) & ~0;
    private static int unsupportedFlag;
    private static int currentPlayerFlag;
    private static int otherPlayerFlag;
    private static int markedFlag;
    private static int unmarkedFlag;
    private static int schedulerFlag;
    private static int componentParseFlag;
    private static int legacyFormatFlag;
    private static int noticeFormatFlag;
    private static int kickFormatFlag;
    private static int titleTextFlag;
    private static int subtitleTextFlag;
    private static int defaultProtocol;
    private static int unknownProtocol;
    private static int failedProtocol;
    private static int commandMinLength;
    private static int commandPrefixIndex;
    private static int commandPrefixChar;
    private static int commandPrefixSkip;
    private static int equalsFallback;
    private static int equalsTrueFlag;
    private static int equalsFalseFlag;
    private static int separatorChar;
    private static int stackDepthLimit;
    private static int stackOffset;

    private static int site0Key;
    private static long site0Seed;
    private static int site1Key;
    private static long site1Seed;
    private static int site2KeyA;
    private static int site2KeyB;
    private static long site2Seed;
    private static int site3Key;
    private static long site3Seed;
    private static long site3Mask;
    private static int site4Key;
    private static long site4Seed;
    private static int site5KeyA;
    private static int site5KeyB;
    private static long site5Seed;
    private static int site6Key;
    private static long site6Seed;
    private static int site7Key;
    private static long site7Seed;
    private static int site8Key;
    private static long site8Seed;
    private static int site9Key;
    private static long site9Seed;
    private static long site9Mask;
    private static int site10KeyA;
    private static int site10KeyB;
    private static long site10Seed;
    private static int site11Key;
    private static long site11Seed;
    private static int site12KeyA;
    private static int site12KeyB;
    private static long site12Seed;
    private static int site13Key;
    private static long site13Seed;
    private static int site14Key;
    private static long site14Seed;
    private static long site14Mask;
    private static int site15Key;
    private static long site15SeedA;
    private static long site15SeedB;
    private static int site16Key;
    private static long site16Seed;
    private static int site17Key;
    private static long site17Seed;
    private static long site17Mask;
    private static int site18Key;
    private static long site18Seed;
    private static long site18Mask;
    private static int site19KeyA;
    private static int site19KeyB;
    private static long site19Seed;
    private static int site20Key;
    private static long site20Seed;
    private static int site21Key;
    private static long site21Seed;
    private static long site21Mask;
    private static int site22Key;
    private static long site22Seed;
    private static int site23Key;
    private static long site23Seed;
    private static int site24Key;
    private static long site24Seed;
    private static int site25Key;
    private static long site25SeedA;
    private static long site25SeedB;

    static {
        unsupportedFlag = (0 >>> 221 | 0 << -221) & ~0;
        currentPlayerFlag = 1048576 >>> 20 | 1048576 << -20;
        otherPlayerFlag = (0 >>> 138 | 0 << -138) & ~0;
        site11Key = Integer.reverse(0);
        site11Seed = Long.reverse(-8410419376100708839L);
        site12KeyA = (16384 >>> 142 | 16384 << -142) & ~0;
        site12KeyB = Integer.reverse(-1);
        site12Seed = Long.reverse(-8410419376100708839L);
        site13Key = Integer.reverse(1073741824);
        site13Seed = Long.reverse(-8410419376100708839L);
        markedFlag = 16 >>> 36 | 16 << -36;
        unmarkedFlag = Integer.reverse(0);
        schedulerFlag = (0 >>> 131 | 0 << ~131 + 1) & ~0;
        componentParseFlag = Integer.reverse(Integer.MIN_VALUE);
        legacyFormatFlag = Integer.reverse(Integer.MIN_VALUE);
        site18Key = Integer.reverse(-1073741824);
        site18Seed = Long.reverse(-8266304188024852967L);
        site18Mask = Long.reverse(432345564227567616L);
        site16Key = Integer.reverse(536870912);
        site16Seed = Long.reverse(-8410419376100708839L);
        site17Key = Integer.reverse(-1610612736);
        site17Seed = Long.reverse(-8266304188024852967L);
        site17Mask = Long.reverse(432345564227567616L);
        noticeFormatFlag = Integer.reverse(Integer.MIN_VALUE);
        kickFormatFlag = Integer.reverse(Integer.MIN_VALUE);
        defaultProtocol = Integer.reverse(0);
        unknownProtocol = 0 >>> 204 | 0 << ~204 + 1;
        site24Key = Integer.reverse(1610612736);
        site24Seed = Long.reverse(-8410419376100708839L);
        site25Key = (7340032 >>> 52 | 7340032 << -52) & ~0;
        site25SeedA = Long.reverse(-8266304188024852967L);
        site25SeedB = Long.reverse(432345564227567616L);
        failedProtocol = Integer.reverse(0);
        site10KeyA = Integer.reverse(268435456);
        site10KeyB = -1 >>> 6 | -1 << ~6 + 1;
        site10Seed = Long.reverse(-8410419376100708839L);
        commandMinLength = (128 >>> 102 | 128 << ~102 + 1) & ~0;
        commandPrefixIndex = 0 >>> 217 | 0 << ~217 + 1;
        commandPrefixChar = (96256 >>> 43 | 96256 << ~43 + 1) & ~0;
        commandPrefixSkip = Integer.reverse(Integer.MIN_VALUE);
        titleTextFlag = Integer.reverse(Integer.MIN_VALUE);
        subtitleTextFlag = Integer.reverse(Integer.MIN_VALUE);
        equalsFallback = Integer.reverse(0);
        equalsTrueFlag = 16 >>> 228 | 16 << ~228 + 1;
        equalsFalseFlag = Integer.reverse(0);
        site22Key = 18432 >>> 171 | 18432 << -171;
        site22Seed = Long.reverse(-8410419376100708839L);
        site23Key = (2560 >>> 232 | 2560 << ~232 + 1) & ~0;
        site23Seed = Long.reverse(-8410419376100708839L);
        separatorChar = Integer.reverse(-1107296256);
        site19KeyA = 88 >>> 99 | 88 << ~99 + 1;
        site19KeyB = (-1 >>> 93 | -1 << ~93 + 1) & ~0;
        site19Seed = Long.reverse(-8410419376100708839L);
        site20Key = Integer.reverse(805306368);
        site20Seed = Long.reverse(-8410419376100708839L);
        site21Key = Integer.reverse(-1342177280);
        site21Seed = Long.reverse(-8266304188024852967L);
        site21Mask = Long.reverse(432345564227567616L);
        stackDepthLimit = -1073741824 >>> 94 | -1073741824 << ~94 + 1;
        stackOffset = Integer.reverse(Integer.MIN_VALUE);
        site14Key = Integer.reverse(1879048192);
        site14Seed = Long.reverse(-8266304188024852967L);
        site14Mask = Long.reverse(432345564227567616L);
        site15Key = Integer.reverse(-268435456);
        site15SeedA = Long.reverse(-8266304188024852967L);
        site15SeedB = Long.reverse(432345564227567616L);
        site9Key = Integer.reverse(134217728);
        site9Seed = Long.reverse(-8266304188024852967L);
        site9Mask = Long.reverse(432345564227567616L);
        decryptCacheSize = (26 >>> 128 | 26 << -128) & ~0;
        encodedStringCount = Integer.reverse(1476395008);
        site0Key = (34816 >>> 75 | 34816 << -75) & ~0;
        site0Seed = Long.reverse(-8410419376100708839L);
        site1Key = Integer.reverse(1207959552);
        site1Seed = Long.reverse(-8410419376100708839L);
        site2KeyA = 155648 >>> 77 | 155648 << ~77 + 1;
        site2KeyB = (-1 >>> 88 | -1 << -88) & ~0;
        site2Seed = Long.reverse(-8410419376100708839L);
        site3Key = (20971520 >>> 212 | 20971520 << -212) & ~0;
        site3Seed = Long.reverse(-8266304188024852967L);
        site3Mask = Long.reverse(432345564227567616L);
        site4Key = Integer.reverse(-1476395008);
        site4Seed = Long.reverse(-8410419376100708839L);
        site5KeyA = (1610612737 >>> 156 | 1610612737 << ~156 + 1) & ~0;
        site5KeyB = -1 >>> 183 | -1 << ~183 + 1;
        site5Seed = Long.reverse(-8410419376100708839L);
        site6Key = 92 >>> 34 | 92 << ~34 + 1;
        site6Seed = Long.reverse(-8410419376100708839L);
        site7Key = (6144 >>> 136 | 6144 << -136) & ~0;
        site7Seed = Long.reverse(-8410419376100708839L);
        site8Key = Integer.reverse(-1744830464);
        site8Seed = Long.reverse(-8410419376100708839L);
        decryptCache = new String[decryptCacheSize];
        encodedStrings = new String[encodedStringCount];
        initStrings();
        if (PlayerReflectionHandle.playerClass != null) {
            protocolField = ReflectionUtil.findFieldByNames(PlayerReflectionHandle.playerClass,
                    new String[] {decodeSite0(site0Key, site0Seed)});
        } else {
            protocolField = null;
        }
        if (PlayerReflectionHandle.playerClass != null) {
            localeField = ReflectionUtil.findFieldByNames(PlayerReflectionHandle.playerClass,
                    new String[] {decodeSite1(site1Key, site1Seed)});
        } else {
            localeField = null;
        }
        componentClass = ReflectionProbe.findClass(decodeSite2(site2KeyA & site2KeyB, site2Seed), new String[0]);
        if (componentClass != null) {
            playerHandleMethod = ReflectionUtil.findMethod(Player.class, decodeSite3(site3Key, site3Seed ^ site3Mask),
                    new Class[0]);
            Class<?> messageArgClass = ReflectionProbe.findClass(decodeSite4(site4Key, site4Seed), new String[0]);
            if (messageArgClass != null) {
                sendComponentMethod = ReflectionUtil.findMethod(componentClass,
                        decodeSite5(site5KeyA & site5KeyB, site5Seed), new Class[] {messageArgClass});
            }
        }
        messageComponentClass = ReflectionProbe.findClass(decodeSite6(site6Key, site6Seed), new String[0]);
        Class<?> messageTargetClass = ReflectionProbe.findClass(decodeSite7(site7Key, site7Seed), new String[0]);
        if (messageComponentClass != null && messageTargetClass != null
                && messageTargetClass.isAssignableFrom(Player.class)) {
            sendMessageMethod = ReflectionUtil.findMethod(messageTargetClass, decodeSite8(site8Key, site8Seed),
                    new Class[] {messageComponentClass});
        }
    }

    @Override
    public ObjectSender getPacketSender() {
        if (senderFunc == null) {
            senderFunc = (value, values) -> {
                if (!player.isOnline()) {
                    return;
                }
                try {
                    PlayerReflectionHandle.sendPacket(player, value);
                    for (Object packet : values) {
                        PlayerReflectionHandle.sendPacket(player, packet);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(decodeSite9(site9Key, site9Seed ^ site9Mask) + getName(), e);
                }
            };
        }
        return senderFunc;
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public void sendPluginMessage(DatabaseType2<?> databaseType, AuthRequest2 authRequest, Object target, byte[] data) {
        if (!(target instanceof String)) throw new IllegalArgumentException(decodeSite10(site10KeyA & site10KeyB, site10Seed));
        player.sendPluginMessage((Plugin) databaseType.getPlugin(), (String) target, data);
    }

    @Override
    public void setDisplayName(String newDisplayName) {
        player.setDisplayName(newDisplayName);
    }

    @Override
    public boolean hasMarkerMetadata() {
        return !player.hasMetadata(decodeSite11(site11Key, site11Seed)) && !player.hasMetadata(decodeSite12(site12KeyA & site12KeyB, site12Seed)) && !player.hasMetadata(decodeSite13(site13Key, site13Seed))
                ? (unmarkedFlag & 1) != 0 : (markedFlag & 1) != 0;
    }

    @Override
    public boolean isCurrentPlayer() {
        Player bukkitPlayer = server.getPlayerExact(player.getName());
        return bukkitPlayer != null && bukkitPlayer.equals(player) ? (currentPlayerFlag & 1) != 0 : (otherPlayerFlag & 1) != 0;
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    @Nullable
    public InetSocketAddress getAddress() {
        try {
            return player.getAddress();
        } catch (NullPointerException e) {
            return null;
        }
    }

    private static synchronized PlayerWrapper wrapCached(LoginPlugin plugin, Server server, org.bukkit.entity.Player player) {
        PlayerWrapper playerWrapper = wrappers.get(player);
        if (playerWrapper != null) return playerWrapper;
        if (Logger2.isDebugEnabled()) {
            String trace;
            StackTraceElement[] elements = new Exception().getStackTrace();
            if (elements.length > 0) {
                trace = elements[Math.min(stackDepthLimit, elements.length - stackOffset)].toString();
            } else {
                trace = decodeSite14(site14Key, site14Seed ^ site14Mask);
            }
            Logger2.debug(decodeSite15(site15Key, site15SeedA ^ site15SeedB), player.getName(), trace);
        }
        return create(plugin, server, player);
    }

    @Override
    public <T> T getPlatformPlayer() {
        return (T) player;
    }

    @Override
    public Optional<String> getLocale() {
        try {
            return Optional.of(player.getLocale());
        } catch (NoSuchMethodError ignored) {}
        // older servers: read the locale from the player handle
        if (localeField != null) {
            Object entity = PlayerReflectionHandle.getPlayerHandle(player);
            if (entity != null) {
                try {
                    return Optional.ofNullable((String) localeField.get(entity));
                } catch (Exception ignored) {}
            }
        }
        return Optional.empty();
    }

    static PlayerWrapper create(LoginPlugin plugin, Server server, Player player) {
        return BukkitCompat.useLegacyWrapper()
                ? new LegacyPlayerWrapper(plugin, player, server) : new PlayerWrapper(plugin, player, server);
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Generated PlayerWrapper(LoginPlugin plugin, Player player, Server server) {
        this.plugin = plugin;
        this.player = player;
        this.server = server;
    }

    @Override
    public void sendMessage(Object o) {
        if (o instanceof String) {
            if (sendMessageMethod != null) {
                ReflectionUtil.invokeSafely(sendMessageMethod, player, ComponentParser.parse((String) o, componentParseFlag != 0));
            } else {
                player.sendMessage(TextFormatter2.formatLinks((String) o, legacyFormatFlag != 0));
            }
        } else if (sendMessageMethod != null && o instanceof Component) {
            ReflectionUtil.invokeSafely(sendMessageMethod, player, o);
        } else if (componentClass != null && playerHandleMethod != null && sendComponentMethod != null && o instanceof BaseComponent) {
            try {
                Object entityPlayer = playerHandleMethod.invoke(player);
                sendComponentMethod.invoke(entityPlayer, o);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(decodeSite18(site18Key, site18Seed ^ site18Mask) + getName(), e);
            }
        } else {
            throw new IllegalArgumentException(decodeSite16(site16Key, site16Seed) + o + decodeSite17(site17Key, site17Seed ^ site17Mask) + o.getClass().getCanonicalName());
        }
    }

    public static boolean hasComponentSupport() {
        return sendMessageMethod != null ? (supportedFlag & 1) != 0 : (unsupportedFlag & 1) != 0;
    }

    public static PlayerWrapper wrap(LoginPlugin plugin, Server server, Object player) {
        if (player instanceof String) {
            org.bukkit.entity.Player bukkitPlayer = server.getPlayerExact(((String) player).toLowerCase(Locale.ENGLISH));
            if (bukkitPlayer != null) return wrapCached(plugin, server, bukkitPlayer);
            return null;
        } else if (player instanceof Player) {
            return wrapCached(plugin, server, (org.bukkit.entity.Player) player);
        }
        throw new IllegalArgumentException(decodeSite19(site19KeyA & site19KeyB, site19Seed) + player + decodeSite20(site20Key, site20Seed) + (player != null ? player.getClass().getCanonicalName() : decodeSite21(site21Key, site21Seed ^ site21Mask)));
    }

    @Override
    public void clearTitle() {
        TitleSender.instance().clearTitle(player);
    }

    @Override
    public String getDisplayName() {
        return player.getDisplayName();
    }

    @Override
    public void performCommand(String command) {
        if (command.length() >= commandMinLength && command.charAt(commandPrefixIndex) == commandPrefixChar) {
            command = command.substring(commandPrefixSkip);
        }
        server.dispatchCommand(player, command);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, player);
    }

    @Override
    public String toString() {
        return decodeSite22(site22Key, site22Seed) + uuid + decodeSite23(site23Key, site23Seed) + player + (char) separatorChar;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj == null || getClass() != obj.getClass())) {
            PlayerWrapper otherWrapper = (PlayerWrapper) obj;
            return Objects.equals(uuid, otherWrapper.uuid) && Objects.equals(player, otherWrapper.player) ? (equalsTrueFlag & 1) != 0
                    : (equalsFalseFlag & 1) != 0;
        }
        return equalsFallback != 0;
    }

    @Override
    public int getProtocolVersion() {
        if (protocolField == null) return defaultProtocol;
        Object entity = PlayerReflectionHandle.getPlayerHandle(player);
        if (entity != null) {
            try {
                return (int) protocolField.get(entity);
            } catch (Exception e) {
                Logger2.debugError(decodeSite24(site24Key, site24Seed) + this + decodeSite25(site25Key, site25SeedA ^ site25SeedB), e);
                return failedProtocol;
            }
        }
        return unknownProtocol;
    }

    @Override
    public void chat(String message) {
        player.chat(message);
    }

    @Override
    public TaskScheduler getTaskScheduler() {
        return plugin.getScheduler(schedulerFlag != 0);
    }

    @Override
    public void sendTitle(String mainTitle, String subTitle, int fadeInTicks, int stayTicks, int fadeOutTicks) {
        TitleSender.instance().sendTitle(player, TextFormatter2.formatLinks(mainTitle, titleTextFlag != 0),
                TextFormatter2.formatLinks(subTitle, subtitleTextFlag != 0), fadeInTicks, stayTicks, fadeOutTicks);
    }

    @Override
    public void sendNotice(String message) {
        MessageSender2.getInstance().send(player, TextFormatter2.formatLinks(message, noticeFormatFlag != 0));
    }

    @Override
    public CompletableFuture<Void> kick(String reason) {
        return BukkitCompat.kickPlayerAsync(player, TextFormatter2.formatLinks(reason, kickFormatFlag != 0));
    }

    private static void initStrings() {
        try {
            decodeSeed = -7460724318644989263L;
            long key = decodeSeed ^ 0x73f59ac4a689ea78L;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 64 - 8);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (key << i * 8 >>> 64 - 8);
            }
            SecretKey secretKey = kf.generateSecret(new DESKeySpec(rawKey));
            decipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int ln = 1;
            for (int i = 0; i < ln; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = u3a0u3bbu3c4u3c0u3c6u3bfu3b1u3b9u3bbu394u3c8u39bu3c1u3c9.A("", (byte) 52, 65);
                        encodedStrings[1] = u3c5u3b8u3c3u3bau3bdu3b7u39bu3c2u3b7.D("", (byte) 52, 68);
                        encodedStrings[2] = u3b1u3a8u3a6u3bau3beu3c4u3c2u3beu3bau3c7u3c9u3bbu3c8.E("", (byte) 52, 69);
                        encodedStrings[3] = u3a0u3bbu3c4u3c0u3c6u3bfu3b1u3b9u3bbu394u3c8u39bu3c1u3c9.C("", (byte) 52, 67);
                        encodedStrings[4] = u3c8u39bu3b6u3b2u3b1u3bau3c2u3c9u394u3b7u3bdu3c6u3a8.F("", (byte) 52, 70);
                        encodedStrings[5] = u3bbu3bfu3c8u39bu3b8u39bu3c1u3b7u3c3u3b1u3c1u3a3u3c8u3b3u3a3.F("", (byte) 52, 70);
                        encodedStrings[6] = u3c7u3beu3a9u3c4u3c1u3bau3bcu3c6u3c5.D("", (byte) 52, 68);
                        encodedStrings[7] = u3b8u3b1u394u3b9u3b5u3bcu3c6u3b3.A("", (byte) 52, 65);
                        encodedStrings[8] = u3bbu3b4u3c5u3beu3c9u3a6u3a6u3b5u3c1u3bbu3bd.D("", (byte) 52, 68);
                        encodedStrings[9] = u3c1u3a3u3b6u3b3u3a6u3bfu3b8u394u393u3c3u3c9u3bbu3b7u3c7.A("", (byte) 52, 65);
                        encodedStrings[10] = u3bbu3b7u3bbu3c5u3c5u3c0u3b1u393u3c1u3b3u3c3u3c4u3b8u3b4.E("", (byte) 52, 69);
                        encodedStrings[11] = u3c9u3c0u3c0u3a0u3b8u3a6u3a3u3bfu3a9u3a3u3bdu3c4u3bdu3b4u3b9.D("", (byte) 52, 68);
                        encodedStrings[12] = u3c5u3b8u3c3u3bau3bdu3b7u39bu3c2u3b7.A("", (byte) 52, 65);
                        encodedStrings[13] = u3c9u3c0u3c0u3a0u3b8u3a6u3a3u3bfu3a9u3a3u3bdu3c4u3bdu3b4u3b9.A("", (byte) 52, 65);
                        encodedStrings[14] = u3bfu3c4u3c9u3b7u3c7u3c4u3c7u3c9u3b3u3bc.D("", (byte) 52, 68);
                        encodedStrings[15] = u3c8u39bu3b6u3b2u3b1u3bau3c2u3c9u394u3b7u3bdu3c6u3a8.F("", (byte) 52, 70);
                        encodedStrings[16] = u3bfu3bau394u3c9u3bbu3c5u3b9u3c9.C("", (byte) 52, 67);
                        encodedStrings[17] = u3bbu3b7u3bbu3c5u3c5u3c0u3b1u393u3c1u3b3u3c3u3c4u3b8u3b4.B("", (byte) 52, 66);
                        encodedStrings[18] = u3bfu3c4u3c9u3b7u3c7u3c4u3c7u3c9u3b3u3bc.B("", (byte) 52, 66);
                        encodedStrings[19] = u3bcu3b8u3bbu394u3b5u3c6u3b3u3bcu3b3.B("", (byte) 52, 66);
                        encodedStrings[20] = u3b8u3bfu3b6u3b8u3b2u3b4u393u3bdu3bdu3c7u3bbu3a8u3c0u3bbu3c5.D("", (byte) 52, 68);
                        encodedStrings[21] = u3bcu3a6u3c1u3b8u3a6u3c3u3beu3b3u3c2u3c2u3c2u3bb.E("", (byte) 52, 69);
                        encodedStrings[22] = u3c5u3b8u3c3u3bau3bdu3b7u39bu3c2u3b7.A("", (byte) 52, 65);
                        encodedStrings[23] = u3a0u3bbu3c4u3c0u3c6u3bfu3b1u3b9u3bbu394u3c8u39bu3c1u3c9.B("", (byte) 52, 66);
                        encodedStrings[24] = u3b8u3b1u394u3b9u3b5u3bcu3c6u3b3.E("", (byte) 52, 69);
                        encodedStrings[25] = u3bfu3c4u3c9u3b7u3c7u3c4u3c7u3c9u3b3u3bc.B("", (byte) 52, 66);
                        break;
                    case 1:
                        encodedStrings[0] = u3bdu3c1u3c9u3a6u3c3u3a6u3c4u3a9.B("", (byte) 52, 66);
                        encodedStrings[1] = u3c7u3a6u3a9u3b1u393u3c7u3b1u3b2u3bfu3b2u393u3c7u3c9u3be.D("", (byte) 52, 68);
                        encodedStrings[2] = u3c3u3bfu394u3bbu3c6u3c7u3c7u3b1u3c7u3a9.F("", (byte) 52, 70);
                        encodedStrings[3] = u3c9u3c0u3c0u3a0u3b8u3a6u3a3u3bfu3a9u3a3u3bdu3c4u3bdu3b4u3b9.B("", (byte) 52, 66);
                        encodedStrings[4] = u3bfu3c4u3c9u3b7u3c7u3c4u3c7u3c9u3b3u3bc.F("", (byte) 52, 70);
                        encodedStrings[5] = u3c4u3bcu3bbu3bbu3b4u3b7u3c8u3c0u3a3u3c7u3a0u3a6u3c0.D("", (byte) 52, 68);
                        encodedStrings[6] = u3c9u3c0u3c0u3a0u3b8u3a6u3a3u3bfu3a9u3a3u3bdu3c4u3bdu3b4u3b9.B("", (byte) 52, 66);
                        encodedStrings[7] = u3c4u3bcu3bbu3bbu3b4u3b7u3c8u3c0u3a3u3c7u3a0u3a6u3c0.A("", (byte) 52, 65);
                        encodedStrings[8] = u3c3u3bfu394u3bbu3c6u3c7u3c7u3b1u3c7u3a9.A("", (byte) 52, 65);
                        encodedStrings[9] = u3c5u3b8u3c3u3bau3bdu3b7u39bu3c2u3b7.A("", (byte) 52, 65);
                        encodedStrings[10] = u3a0u3bbu3c4u3c0u3c6u3bfu3b1u3b9u3bbu394u3c8u39bu3c1u3c9.E("", (byte) 52, 69);
                        encodedStrings[11] = u3b8u3b1u394u3b9u3b5u3bcu3c6u3b3.C("", (byte) 52, 67);
                        encodedStrings[12] = u3b1u3a9u3c0u3c5u3bcu3beu3b5u3c7.C("", (byte) 52, 67);
                        encodedStrings[13] = u3c3u3beu3c7u3b6u3c6u3c4u3bbu3bcu3b9u3b1u3b8u3b5u3bfu3bc.E("", (byte) 52, 69);
                        encodedStrings[14] = u3c4u3bcu3bbu3bbu3b4u3b7u3c8u3c0u3a3u3c7u3a0u3a6u3c0.D("", (byte) 52, 68);
                        encodedStrings[15] = u3bbu3bfu3c8u39bu3b8u39bu3c1u3b7u3c3u3b1u3c1u3a3u3c8u3b3u3a3.B("", (byte) 52, 66);
                        encodedStrings[16] = u3a9u393u3bdu3b6u3c6u3c6u39bu3a6u3c1u3b3u3c9u3c3u3b2.A("", (byte) 52, 65);
                        encodedStrings[17] = u3b1u3a9u3c0u3c5u3bcu3beu3b5u3c7.B("", (byte) 52, 66);
                        encodedStrings[18] = u3c1u3a3u3b6u3b3u3a6u3bfu3b8u394u393u3c3u3c9u3bbu3b7u3c7.D("", (byte) 52, 68);
                        encodedStrings[19] = u3bbu3b4u3c5u3beu3c9u3a6u3a6u3b5u3c1u3bbu3bd.F("", (byte) 52, 70);
                        encodedStrings[20] = u3c7u3a6u3a9u3b1u393u3c7u3b1u3b2u3bfu3b2u393u3c7u3c9u3be.B("", (byte) 52, 66);
                        encodedStrings[21] = u3c4u3bcu3bbu3bbu3b4u3b7u3c8u3c0u3a3u3c7u3a0u3a6u3c0.F("", (byte) 52, 70);
                        encodedStrings[22] = u3c3u3beu3c7u3b6u3c6u3c4u3bbu3bcu3b9u3b1u3b8u3b5u3bfu3bc.F("", (byte) 52, 70);
                        encodedStrings[23] = u3bcu3b8u3bbu394u3b5u3c6u3b3u3bcu3b3.B("", (byte) 52, 66);
                        encodedStrings[24] = u3c9u3c0u3c0u3a0u3b8u3a6u3a3u3bfu3a9u3a3u3bdu3c4u3bdu3b4u3b9.A("", (byte) 52, 65);
                        encodedStrings[25] = u3bbu3a8u3c4u3bau3b4u3b5u3c6u3bfu3bcu3c4u3c2u3bd.F("", (byte) 52, 70);
                        break;
                    case 2:
                        encodedStrings[0] = u3c7u3a6u3a9u3b1u393u3c7u3b1u3b2u3bfu3b2u393u3c7u3c9u3be.C("", (byte) 52, 67);
                        break;
                    case 4:
                        encodedStrings[0] = u3b8u3b1u394u3b9u3b5u3bcu3c6u3b3.A("", (byte) 52, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // looked up by name from the call-site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long s = seed ^ 0x60;
        long key = s ^ 0x73f59ac4a689ea78L;
        if (decryptCache[index] == null) {
            Cipher decipher;
            SecretKeyFactory kf;
            try {
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(u3b5u3c6u3bbu3c3u3c7u3b8u3b7u3c3.C("", (byte) 115, 67));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 64 - 8);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (key << i * 8 >>> 64 - 8);
            }
            SecretKey secretKey = kf.generateSecret(new DESKeySpec(rawKey));
            decipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerWrapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(u3bbu3a8u3c4u3bau3b4u3b5u3c6u3bfu3bcu3c4u3c2u3bd.A("", (byte) 43, 65), PlayerWrapper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(u3b1u3a8u3a6u3bau3beu3c4u3c2u3beu3bau3c7u3c9u3bbu3c8.B("", (byte) 43, 66) + name + u3c4u3bcu3bbu3bbu3b4u3b7u3c8u3c0u3a3u3c7u3a0u3a6u3c0.F("", (byte) 43, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    // lazily linked call sites of the string lookups
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }

    private static String decodeSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite22(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite23(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite24(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite25(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerWrapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }
}
