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
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BukkitPlayer implements Player3 {
    private static Method spigotSendMethod;
    private static int pingFieldNameIndex;
    private static int localeFieldNameIndex;
    private static int componentClassNameId;
    private static int baseComponentClassAliasCount;
    private static int spigotSendParamCount;
    private static Method adventureSendMethod;
    private static long localeFieldNameKeyA;
    private static int channelErrorId;
    private static int adventureSendParamCount;
    private static int titleColorFlag;
    private static int adventureSendParamIndex;
    private static int onlineTrue;
    private static int actionBarColorFlag;
    private static int unsupportedMessagePrefixId;
    private static int spigotClassNameId;
    private static int spigotMethodNameId;
    private static Method spigotMethod;
    private static long adventureSendNameKey;
    private final Server server;
    private static int pingErrorValue;
    private static long spigotSendNameKey;
    private static final Class<?> componentClass;
    private static int commandPrefixIndex;
    private static int baseComponentClassNameId;
    private static long localeErrorKeyA;
    private static long pingErrorSuffixKeyA;
    private static final Class<?> spigotClass;
    private static long nullTypeKeyB;
    private static int hashFieldCount;
    private static int localeErrorId;
    private static final Field pingField;
    private static long pingFieldNameKey;
    private static int hashPlayerIndex;
    final Player player;
    private static String[] decryptedStrings;
    private static long spigotSendErrorKeyA;
    private static int noHandleLocaleId;
    private static long localeErrorKeyB;
    private static int defaultLocaleId;
    private static int adventureColorFlag;
    private static long stringKeySeed;
    private static int commandMinLength;
    private static int pingFieldNameId;
    private static long spigotSendErrorKeyB;
    private static long invalidPlayerMiddleKey;
    private static int spigotSendNameId;
    private static int commandPrefixLength;
    private static int adventureArgCount;
    private static int localeFieldNameId;
    private static long audienceClassNameKeyA;
    private static int sameInstanceResult;
    private static int onlineFalse;
    private static int commandPrefixChar;
    private static long invalidPlayerPrefixKeyB;
    private static int adventureFalse;
    private static long pingErrorPrefixKey;
    private static int localeFieldNamesLength;
    private static int spigotSendParamIndex;
    private static int noHandlePingValue;
    private static int unsupportedMessageMiddleMask;
    private static long componentClassNameKeyA;
    private static int adventureTrue = 33554432 >>> 121 | 33554432 << ~121 + 1;
    private static int pingErrorSuffixId;
    private static int adventureSendNameMask;
    private static int bungeeArgIndex;
    private static int audienceClassNameId;
    private static long channelErrorKeyB;
    private static long nullTypeKeyA;
    private static long invalidPlayerPrefixKeyA;
    private static long pingErrorSuffixKeyB;
    private static int spigotClassAliasCount;
    private static int localeProbeId;
    private static long noHandleLocaleKey;
    private static int unsupportedMessageMiddleId;
    private static int pingFieldNamesLength;
    private static long componentClassNameKeyB;
    private static int invalidPlayerMiddleId;
    private static long unsupportedMessagePrefixKeyB;
    private static long localeFieldNameKeyB;
    private static int bungeeArgCount;
    private static int otherObjectResult;
    private static int spigotSendNameMask;
    private static int legacyColorFlag;
    private static long localeProbeKeyB;
    private static int spigotSendErrorId;
    private static long baseComponentClassNameKey;
    private static long unsupportedMessageMiddleKey;
    private static final Field localeField;
    private static int invalidPlayerPrefixId;
    private static int componentArgCount;
    private static int componentArgIndex;
    private static long spigotClassNameKey;
    private static long defaultLocaleKey;
    private static long spigotMethodNameKeyA;
    private static int componentClassAliasCount;
    private static int audienceClassAliasCount;
    private static int subtitleColorFlag;
    private static long audienceClassNameKeyB;
    private static long spigotMethodNameKeyB;
    private static int decryptedCount;
    static final Map<Player, BukkitPlayer> playerCache;
    private static int adventureArgIndex;
    private static long unsupportedMessagePrefixKeyA;
    private static int nullTypeId;
    private static int noPingFieldValue;
    private static long localeProbeKeyA;
    private static int spigotMethodParamCount;
    private static int adventureSendNameId;
    private static int spigotArgCount;
    private static int kickColorFlag;
    private static int pingErrorPrefixId;
    private PacketSender2 settings;
    private static long channelErrorKeyA;
    private static String[] encryptedStrings;
    private static int encryptedCount;

    static {
        adventureFalse = 0 >>> 29 | 0 << -29;
        onlineTrue = Integer.reverse(Integer.MIN_VALUE);
        onlineFalse = 0 >>> 127 | 0 << -127;
        localeProbeId = Integer.reverse(0);
        localeProbeKeyA = Long.reverse(-636781850560059686L);
        localeProbeKeyB = Long.reverse(-6773413839565225984L);
        defaultLocaleId = (2048 >>> 171 | 2048 << ~171 + 1) & ~0;
        defaultLocaleKey = Long.reverse(6136631989005166298L);
        noHandleLocaleId = (262144 >>> 209 | 262144 << ~209 + 1) & ~0;
        noHandleLocaleKey = Long.reverse(6136631989005166298L);
        localeErrorId = Integer.reverse(-1073741824);
        localeErrorKeyA = Long.reverse(-636781850560059686L);
        localeErrorKeyB = Long.reverse(-6773413839565225984L);
        adventureArgCount = Integer.reverse(Integer.MIN_VALUE);
        adventureArgIndex = Integer.reverse(0);
        adventureColorFlag = Integer.reverse(Integer.MIN_VALUE);
        legacyColorFlag = Integer.reverse(Integer.MIN_VALUE);
        componentArgCount = 65536 >>> 240 | 65536 << ~240 + 1;
        componentArgIndex = Integer.reverse(0);
        spigotArgCount = Integer.reverse(0);
        bungeeArgCount = (268435456 >>> 252 | 268435456 << -252) & ~0;
        bungeeArgIndex = (0 >>> 136 | 0 << ~136 + 1) & ~0;
        spigotSendErrorId = 16384 >>> 204 | 16384 << -204;
        spigotSendErrorKeyA = Long.reverse(-636781850560059686L);
        spigotSendErrorKeyB = Long.reverse(-6773413839565225984L);
        unsupportedMessagePrefixId = Integer.reverse(-1610612736);
        unsupportedMessagePrefixKeyA = Long.reverse(-636781850560059686L);
        unsupportedMessagePrefixKeyB = Long.reverse(-6773413839565225984L);
        unsupportedMessageMiddleId = Integer.reverse(1610612736);
        unsupportedMessageMiddleMask = Integer.reverse(-1);
        unsupportedMessageMiddleKey = Long.reverse(6136631989005166298L);
        actionBarColorFlag = 4 >>> 194 | 4 << -194;
        kickColorFlag = Integer.reverse(Integer.MIN_VALUE);
        noPingFieldValue = 0 >>> 35 | 0 << -35;
        noHandlePingValue = Integer.reverse(0);
        pingErrorPrefixId = (917504 >>> 49 | 917504 << ~49 + 1) & ~0;
        pingErrorPrefixKey = Long.reverse(6136631989005166298L);
        pingErrorSuffixId = 8 >>> 128 | 8 << -128;
        pingErrorSuffixKeyA = Long.reverse(-636781850560059686L);
        pingErrorSuffixKeyB = Long.reverse(-6773413839565225984L);
        pingErrorValue = Integer.reverse(0);
        channelErrorId = Integer.reverse(-1879048192);
        channelErrorKeyA = Long.reverse(-636781850560059686L);
        channelErrorKeyB = Long.reverse(-6773413839565225984L);
        commandMinLength = (1073741824 >>> 93 | 1073741824 << ~93 + 1) & ~0;
        commandPrefixIndex = 0 >>> 21 | 0 << -21;
        commandPrefixChar = 6016 >>> 167 | 6016 << -167;
        commandPrefixLength = Integer.reverse(Integer.MIN_VALUE);
        titleColorFlag = 524288 >>> 83 | 524288 << -83;
        subtitleColorFlag = 32 >>> 37 | 32 << -37;
        sameInstanceResult = (262144 >>> 18 | 262144 << -18) & ~0;
        otherObjectResult = Integer.reverse(0);
        hashFieldCount = Integer.reverse(Integer.MIN_VALUE);
        hashPlayerIndex = 0 >>> 93 | 0 << ~93 + 1;
        invalidPlayerPrefixId = 40960 >>> 76 | 40960 << -76;
        invalidPlayerPrefixKeyA = Long.reverse(-636781850560059686L);
        invalidPlayerPrefixKeyB = Long.reverse(-6773413839565225984L);
        invalidPlayerMiddleId = (1476395008 >>> 91 | 1476395008 << ~91 + 1) & ~0;
        invalidPlayerMiddleKey = Long.reverse(6136631989005166298L);
        nullTypeId = 12 >>> 192 | 12 << -192;
        nullTypeKeyA = Long.reverse(-636781850560059686L);
        nullTypeKeyB = Long.reverse(-6773413839565225984L);
        decryptedCount = 23068672 >>> 20 | 23068672 << ~20 + 1;
        encryptedCount = (44 >>> 65 | 44 << -65) & ~0;
        pingFieldNamesLength = Integer.reverse(Integer.MIN_VALUE);
        pingFieldNameIndex = 0 >>> 17 | 0 << -17;
        pingFieldNameId = (851968 >>> 112 | 851968 << ~112 + 1) & ~0;
        pingFieldNameKey = Long.reverse(6136631989005166298L);
        localeFieldNamesLength = Integer.reverse(Integer.MIN_VALUE);
        localeFieldNameIndex = Integer.reverse(0);
        localeFieldNameId = (57344 >>> 172 | 57344 << ~172 + 1) & ~0;
        localeFieldNameKeyA = Long.reverse(-636781850560059686L);
        localeFieldNameKeyB = Long.reverse(-6773413839565225984L);
        spigotClassNameId = Integer.reverse(-268435456);
        spigotClassNameKey = Long.reverse(6136631989005166298L);
        spigotClassAliasCount = Integer.reverse(0);
        spigotMethodNameId = (536870912 >>> 249 | 536870912 << ~249 + 1) & ~0;
        spigotMethodNameKeyA = Long.reverse(-636781850560059686L);
        spigotMethodNameKeyB = Long.reverse(-6773413839565225984L);
        spigotMethodParamCount = (0 >>> 193 | 0 << -193) & ~0;
        baseComponentClassNameId = Integer.reverse(-2013265920);
        baseComponentClassNameKey = Long.reverse(6136631989005166298L);
        baseComponentClassAliasCount = Integer.reverse(0);
        spigotSendNameId = 1152 >>> 134 | 1152 << -134;
        spigotSendNameMask = -1 >>> 10 | -1 << -10;
        spigotSendNameKey = Long.reverse(6136631989005166298L);
        spigotSendParamCount = (32 >>> 101 | 32 << ~101 + 1) & ~0;
        spigotSendParamIndex = (0 >>> 184 | 0 << ~184 + 1) & ~0;
        componentClassNameId = 19456 >>> 42 | 19456 << -42;
        componentClassNameKeyA = Long.reverse(-636781850560059686L);
        componentClassNameKeyB = Long.reverse(-6773413839565225984L);
        componentClassAliasCount = (0 >>> 116 | 0 << ~116 + 1) & ~0;
        audienceClassNameId = 640 >>> 165 | 640 << -165;
        audienceClassNameKeyA = Long.reverse(-636781850560059686L);
        audienceClassNameKeyB = Long.reverse(-6773413839565225984L);
        audienceClassAliasCount = (0 >>> 151 | 0 << -151) & ~0;
        adventureSendNameId = (1073741829 >>> 190 | 1073741829 << ~190 + 1) & ~0;
        adventureSendNameMask = -1 >>> 67 | -1 << ~67 + 1;
        adventureSendNameKey = Long.reverse(6136631989005166298L);
        adventureSendParamCount = (8 >>> 35 | 8 << -35) & ~0;
        adventureSendParamIndex = Integer.reverse(0);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        Field field;
        if (PlayerHandles.handleClass != null) {
            Class handleType = PlayerHandles.handleClass;
            String[] names = new String[pingFieldNamesLength];
            names[pingFieldNameIndex] = pingFieldName(pingFieldNameId, pingFieldNameKey);
            field = ReflectionHelper.findField(handleType, names);
        } else {
            field = null;
        }
        pingField = field;
        Field field1;
        if (PlayerHandles.handleClass != null) {
            Class handleType = PlayerHandles.handleClass;
            String[] names = new String[localeFieldNamesLength];
            names[localeFieldNameIndex] = localeFieldName(localeFieldNameId, localeFieldNameKeyA ^ localeFieldNameKeyB);
            field1 = ReflectionHelper.findField(handleType, names);
        } else {
            field1 = null;
        }
        localeField = field1;
        spigotClass = ClassResolver.find(spigotClassName(spigotClassNameId, spigotClassNameKey),
                new String[spigotClassAliasCount]);
        if (spigotClass != null) {
            spigotMethod = ReflectionHelper.findMethod(Player.class,
                    spigotMethodName(spigotMethodNameId, spigotMethodNameKeyA ^ spigotMethodNameKeyB),
                    new Class[spigotMethodParamCount]);
            Class baseComponentClass = ClassResolver.find(
                    baseComponentClassName(baseComponentClassNameId, baseComponentClassNameKey),
                    new String[baseComponentClassAliasCount]);
            if (baseComponentClass != null) {
                Class spigotType = spigotClass;
                String sendName = spigotSendName(spigotSendNameId & spigotSendNameMask, spigotSendNameKey);
                Class[] parameterTypes = new Class[spigotSendParamCount];
                parameterTypes[spigotSendParamIndex] = baseComponentClass;
                spigotSendMethod = ReflectionHelper.findMethod(spigotType, sendName, parameterTypes);
            }
        }
        componentClass = ClassResolver.find(componentClassName(componentClassNameId,
                componentClassNameKeyA ^ componentClassNameKeyB), new String[componentClassAliasCount]);
        Class audienceClass = ClassResolver.find(audienceClassName(audienceClassNameId,
                audienceClassNameKeyA ^ audienceClassNameKeyB), new String[audienceClassAliasCount]);
        if (componentClass != null && audienceClass != null && audienceClass.isAssignableFrom(Player.class)) {
            String sendName = adventureSendName(adventureSendNameId & adventureSendNameMask, adventureSendNameKey);
            Class[] parameterTypes = new Class[adventureSendParamCount];
            parameterTypes[adventureSendParamIndex] = componentClass;
            adventureSendMethod = ReflectionHelper.findMethod(audienceClass, sendName, parameterTypes);
        }
        playerCache = new ConcurrentHashMap<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return sameInstanceResult != 0;
        }
        if (o != null && getClass() == o.getClass()) {
            BukkitPlayer other = (BukkitPlayer) o;
            return player.equals(other.player);
        }
        return otherObjectResult != 0;
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        TitleSender.get()
                .sendTitle(player, ChatColors.translate(title, titleColorFlag != 0),
                ChatColors.translate(subtitle, subtitleColorFlag != 0), fadeIn, stay, fadeOut);
    }

    @Override
    public int getPing() {
        if (pingField == null) {
            return noPingFieldValue;
        }
        Object handle = PlayerHandles.getHandle(player);
        if (handle == null) {
            return noHandlePingValue;
        }
        try {
            return (Integer) pingField.get(handle);
        } catch (Exception e) {
            PluginLog.error(pingErrorPrefix(pingErrorPrefixId, pingErrorPrefixKey) + this
                    + pingErrorSuffix(pingErrorSuffixId, pingErrorSuffixKeyA ^ pingErrorSuffixKeyB), e);
            return pingErrorValue;
        }
    }

    @Override
    public boolean isOnline() {
        Player playerExact = server.getPlayerExact(player.getName());
        return playerExact != null && playerExact.equals(player) ? (onlineTrue & 1) != 0 : (onlineFalse & 1) != 0;
    }

    @Override
    public void resetTitle() {
        TitleSender.get().resetTitle(player);
    }

    private static synchronized BukkitPlayer getOrCreate(Server server, Player player) {
        return playerCache.getOrDefault(player, create(server, player));
    }

    @Override
    public String getLocale() {
        localeProbe(localeProbeId, localeProbeKeyA ^ localeProbeKeyB);
        if (localeField == null) {
            return defaultLocale(defaultLocaleId, defaultLocaleKey);
        }
        Object handle = PlayerHandles.getHandle(player);
        if (handle == null) {
            return noHandleLocale(noHandleLocaleId, noHandleLocaleKey);
        }
        try {
            return (String) localeField.get(handle);
        } catch (Exception e) {
            return localeError(localeErrorId, localeErrorKeyA ^ localeErrorKeyB);
        }
    }

    @Override
    public void sendPluginMessage(PlatformPlugin<?> plugin, MessageChannel channel, Object channelName, byte[] data) {
        if (!(channelName instanceof String)) {
            throw new IllegalArgumentException(channelError(channelErrorId, channelErrorKeyA ^ channelErrorKeyB));
        }
        player.sendPluginMessage((Plugin) plugin.getPlugin(), (String) channelName, data);
    }

    @Override
    public <T> T getPlatformPlayer() {
        return (T) player;
    }

    @Override
    public String getDisplayName() {
        return player.getDisplayName();
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public PacketSender2 getPacketSender() {
        if (settings == null) {
            settings = new BukkitPacketSender(this);
        }
        return settings;
    }

    public static BukkitPlayer of(Server server, Object o) {
        if (o instanceof String) {
            Player playerExact = server.getPlayerExact(((String) o).toLowerCase(Locale.ENGLISH));
            if (playerExact == null) {
                return null;
            }
            return getOrCreate(server, playerExact);
        }
        if (o instanceof Player) {
            return getOrCreate(server, (Player) o);
        }
        throw new IllegalArgumentException(invalidPlayerPrefix(invalidPlayerPrefixId,
                invalidPlayerPrefixKeyA ^ invalidPlayerPrefixKeyB) + o
                + invalidPlayerMiddle(invalidPlayerMiddleId, invalidPlayerMiddleKey)
                + (o != null ? o.getClass().getCanonicalName() : nullTypeName(nullTypeId, nullTypeKeyA ^ nullTypeKeyB)));
    }

    private BukkitPlayer(Player player, Server server) {
        this.player = player;
        this.server = server;
    }

    // Fills the encrypted string table used by a(int, long).
    private static void initStrings() {
        try {
            stringKeySeed = 6585898435961787631L;
            long key = stringKeySeed ^ 0x98752f92dc5fad0aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 46, 67);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 46, 66);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 46, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 46, 69);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 46, 69);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 46, 68);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 46, 70);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 46, 65);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 46, 67);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 46, 68);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 46, 70);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 46, 70);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 46, 67);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 46, 66);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 46, 65);
                        encryptedStrings[15] = StringDecoder7.D("",
                                (byte) 46, 68);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 46, 65);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 46, 70);
                        encryptedStrings[18] = StringDecoder7.D("",
                                (byte) 46, 68);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 46, 69);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 46, 66);
                        encryptedStrings[21] = StringDecoder7.A("",
                                (byte) 46, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 46, 65);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 46, 66);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 46, 70);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 46, 68);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 46, 67);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 46, 67);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 46, 65);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 46, 70);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 46, 70);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 46, 70);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 46, 68);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 46, 66);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 46, 66);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 46, 65);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 46, 68);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 46, 65);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 46, 67);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 46, 65);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 46, 69);
                        encryptedStrings[19] = StringDecoder7.D("",
                                (byte) 46, 68);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 46, 70);
                        encryptedStrings[21] = StringDecoder7.A("",
                                (byte) 46, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 46, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 46, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    public static boolean isAdventureSupported() {
        return adventureSendMethod != null ? (adventureTrue & 1) != 0 : (adventureFalse & 1) != 0;
    }

    @Override
    public void sendActionBar(String message) {
        ActionBarSender.get()
                .send(player, ChatColors.translate(message, actionBarColorFlag != 0));
    }

    @Override
    public void setDisplayName(String displayName) {
        player.setDisplayName(displayName);
    }

    @Override
    public CompletableFuture<Void> kick(String reason) {
        return PlayerKicker.kick(player, ChatColors.translate(reason, kickColorFlag != 0));
    }

    @Override
    public void chat(String message) {
        player.chat(message);
    }

    @Override
    public void performCommand(String command) {
        if (command.length() >= commandMinLength && command.charAt(commandPrefixIndex) == commandPrefixChar) {
            command = command.substring(commandPrefixLength);
        }
        server.dispatchCommand(player, command);
    }

    // Decrypts the string table entry at the given index and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed = key ^ 0x45L ^ 0x98752f92dc5fad0aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 69, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[hashFieldCount];
        values[hashPlayerIndex] = player;
        return Objects.hash(values);
    }

    static BukkitPlayer create(Server server, Player player) {
        return new BukkitPlayer(player, server);
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitPlayer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 93, 68), BukkitPlayer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 93, 69) + name + StringDecoder7.E("", (byte) 93, 69)
                    + type.toString(), e);
        }
    }

    @Override
    public void sendMessage(Object message) {
        if (message instanceof String) {
            if (adventureSendMethod != null) {
                Method method = adventureSendMethod;
                Player target = this.player;
                Object[] args = new Object[adventureArgCount];
                args[adventureArgIndex] = ComponentConverter.fromLegacy((String) message, adventureColorFlag != 0);
                ReflectionHelper.invoke(method, target, args);
            } else {
                this.player.sendMessage(ChatColors.translate((String) message, legacyColorFlag != 0));
            }
        } else if (adventureSendMethod != null && message instanceof Component) {
            Method method = adventureSendMethod;
            Player target = this.player;
            Object[] args = new Object[componentArgCount];
            args[componentArgIndex] = message;
            ReflectionHelper.invoke(method, target, args);
        } else {
            if (spigotClass == null || spigotMethod == null || spigotSendMethod == null
                    || !(message instanceof BaseComponent)) {
                throw new IllegalArgumentException(unsupportedMessagePrefix(unsupportedMessagePrefixId,
                        unsupportedMessagePrefixKeyA ^ unsupportedMessagePrefixKeyB) + message
                        + unsupportedMessageMiddle(unsupportedMessageMiddleId & unsupportedMessageMiddleMask,
                        unsupportedMessageMiddleKey)
                        + message.getClass().getCanonicalName());
            }
            try {
                Object spigot = spigotMethod.invoke(this.player, new Object[spigotArgCount]);
                Method method = spigotSendMethod;
                Object[] args = new Object[bungeeArgCount];
                args[bungeeArgIndex] = message;
                method.invoke(spigot, args);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(spigotSendError(spigotSendErrorId,
                        spigotSendErrorKeyA ^ spigotSendErrorKeyB) + getName(), e);
            }
        }
    }

    @Override
    @Nullable
    public InetSocketAddress getAddress() {
        return player.getAddress();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String pingFieldName(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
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
                        .findStatic(BukkitPlayer.class, "", bootstrapType()), null);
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

    private static String localeFieldName(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String spigotClassName(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String spigotMethodName(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String baseComponentClassName(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String spigotSendName(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String componentClassName(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String audienceClassName(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String adventureSendName(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pingErrorPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pingErrorSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String localeProbe(int id, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultLocale(int id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noHandleLocale(int id, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String localeError(int id, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String channelError(int id, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidPlayerPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidPlayerMiddle(int id, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullTypeName(int id, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedMessagePrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedMessageMiddle(int id, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String spigotSendError(int id, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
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
