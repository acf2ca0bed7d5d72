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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BukkitPlayerSender implements AuthPlayer {
    private static final Field localeField;
    private static final Field localeFieldLegacy;
    private static final Class<?> playerClass;
    private static Method getHandleMethod;
    private static final Class<?> playerSenderClass;
    private static Method sendComponentMethod;
    private static Method sendMessageMethod;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringKeySeed;
    static final Map<Player, BukkitPlayerSender> instances;

    protected final UUID uniqueId = UUID.randomUUID();
    protected final NLoginPluginBase accountProvider;
    protected final Server server;
    protected final Player player;
    protected MessageSender messageSender;

    // Encoded constants; most are assigned in the static initializer.
    private static int supportedFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int unsupportedFlag = (0 >>> 107 | 0 << -107) & ~0;
    private static int onlineFlag = 8388608 >>> 183 | 8388608 << ~183 + 1;
    private static int offlineFlag = Integer.reverse(0);
    private static int metadataFirstId;
    private static long metadataFirstKey;
    private static int metadataSecondId;
    private static long metadataSecondKey;
    private static long metadataSecondKeyMask;
    private static int metadataThirdId;
    private static long metadataThirdKey;
    private static long metadataThirdKeyMask;
    private static int metadataFoundFlag;
    private static int noMetadataFlag;
    private static int configFlag;
    private static int adventureArgCount;
    private static int adventureArgIndex;
    private static int legacyDeserializeFlag;
    private static int legacyFormatFlag;
    private static int componentArgCount;
    private static int componentArgIndex;
    private static int spigotArgCount;
    private static int bungeeArgCount;
    private static int bungeeArgIndex;
    private static int sendFailureId;
    private static long sendFailureKey;
    private static int unsupportedMessageId;
    private static long unsupportedMessageKey;
    private static int unsupportedTypeId;
    private static long unsupportedTypeKey;
    private static int messengerFormatFlag;
    private static int runCommandFormatFlag;
    private static int attemptsWithoutField;
    private static int attemptsWithoutHandle;
    private static int attemptsErrorId;
    private static int attemptsErrorIdMask;
    private static long attemptsErrorKey;
    private static int attemptsErrorSuffixId;
    private static int attemptsErrorSuffixIdMask;
    private static long attemptsErrorSuffixKey;
    private static int attemptsErrorArgCount;
    private static int attemptsOnError;
    private static int pluginMessageErrorId;
    private static long pluginMessageErrorKey;
    private static long pluginMessageErrorKeyMask;
    private static int commandMinLength;
    private static int commandPrefixIndex;
    private static int commandPrefixChar;
    private static int commandPrefixLength;
    private static int titleFormatFlag;
    private static int subtitleFormatFlag;
    private static int otherClassResult;
    private static int equalFlag;
    private static int differentFlag;
    private static int hashArgCount;
    private static int hashUniqueIdIndex;
    private static int hashPlayerIndex;
    private static int toStringPrefixId;
    private static int toStringPrefixIdMask;
    private static long toStringPrefixKey;
    private static int toStringPlayerId;
    private static long toStringPlayerKey;
    private static long toStringPlayerKeyMask;
    private static int toStringSuffixChar;
    private static int wrapErrorId;
    private static long wrapErrorKey;
    private static long wrapErrorKeyMask;
    private static int wrapErrorTypeId;
    private static long wrapErrorTypeKey;
    private static long wrapErrorTypeKeyMask;
    private static int wrapErrorNullId;
    private static long wrapErrorNullKey;
    private static int callerFrameIndex;
    private static int callerFrameOffset;
    private static int missingCallerId;
    private static long missingCallerKey;
    private static long missingCallerKeyMask;
    private static int lookupWarningId;
    private static long lookupWarningKey;
    private static long lookupWarningKeyMask;
    private static int lookupWarningArgCount;
    private static int lookupWarningNameIndex;
    private static int lookupWarningCallerIndex;
    private static int packetStartIndex;
    private static int packetErrorId;
    private static long packetErrorKey;
    private static long packetErrorKeyMask;
    private static int stringCacheSize;
    private static int stringCount;
    private static int localeFieldNameCount;
    private static int localeFieldNameIndex;
    private static int localeFieldNameId;
    private static int localeFieldNameIdMask;
    private static long localeFieldNameKey;
    private static int legacyLocaleFieldNameCount;
    private static int legacyLocaleFieldNameIndex;
    private static int legacyLocaleFieldNameId;
    private static long legacyLocaleFieldNameKey;
    private static long legacyLocaleFieldNameKeyMask;
    private static int playerClassNameId;
    private static long playerClassNameKey;
    private static int playerClassArgCount;
    private static int handleMethodNameId;
    private static int handleMethodNameIdMask;
    private static long handleMethodNameKey;
    private static int handleMethodParamCount;
    private static int componentClassNameId;
    private static long componentClassNameKey;
    private static long componentClassNameKeyMask;
    private static int componentClassArgCount;
    private static int sendComponentNameId;
    private static int sendComponentNameIdMask;
    private static long sendComponentNameKey;
    private static int sendComponentParamCount;
    private static int sendComponentParamIndex;
    private static int playerSenderClassNameId;
    private static long playerSenderClassNameKey;
    private static long playerSenderClassNameKeyMask;
    private static int playerSenderClassArgCount;
    private static int audienceClassNameId;
    private static long audienceClassNameKey;
    private static long audienceClassNameKeyMask;
    private static int audienceClassArgCount;
    private static int sendMessageNameId;
    private static long sendMessageNameKey;
    private static int sendMessageParamCount;
    private static int sendMessageParamIndex;

    static {
        metadataFirstId = Integer.reverse(0);
        metadataFirstKey = Long.reverse(-1359357919078848081L);
        metadataSecondId = Integer.reverse(Integer.MIN_VALUE);
        metadataSecondKey = Long.reverse(1955291406665836975L);
        metadataSecondKeyMask = Long.reverse(-720575940379279360L);
        metadataThirdId = (8388608 >>> 246 | 8388608 << -246) & ~0;
        metadataThirdKey = Long.reverse(1955291406665836975L);
        metadataThirdKeyMask = Long.reverse(-720575940379279360L);
        metadataFoundFlag = Integer.reverse(Integer.MIN_VALUE);
        noMetadataFlag = Integer.reverse(0);
        configFlag = 0 >>> 81 | 0 << ~81 + 1;
        adventureArgCount = (16 >>> 36 | 16 << -36) & ~0;
        adventureArgIndex = Integer.reverse(0);
        legacyDeserializeFlag = Integer.reverse(Integer.MIN_VALUE);
        legacyFormatFlag = Integer.reverse(Integer.MIN_VALUE);
        componentArgCount = 4194304 >>> 182 | 4194304 << ~182 + 1;
        componentArgIndex = Integer.reverse(0);
        spigotArgCount = Integer.reverse(0);
        bungeeArgCount = (1048576 >>> 212 | 1048576 << -212) & ~0;
        bungeeArgIndex = Integer.reverse(0);
        sendFailureId = Integer.reverse(-1073741824);
        sendFailureKey = Long.reverse(-1359357919078848081L);
        unsupportedMessageId = Integer.reverse(536870912);
        unsupportedMessageKey = Long.reverse(-1359357919078848081L);
        unsupportedTypeId = (20 >>> 130 | 20 << ~130 + 1) & ~0;
        unsupportedTypeKey = Long.reverse(-1359357919078848081L);
        messengerFormatFlag = Integer.reverse(Integer.MIN_VALUE);
        runCommandFormatFlag = Integer.reverse(Integer.MIN_VALUE);
        attemptsWithoutField = (0 >>> 3 | 0 << -3) & ~0;
        attemptsWithoutHandle = (0 >>> 232 | 0 << -232) & ~0;
        attemptsErrorId = (98304 >>> 78 | 98304 << ~78 + 1) & ~0;
        attemptsErrorIdMask = -1 >>> 248 | -1 << -248;
        attemptsErrorKey = Long.reverse(-1359357919078848081L);
        attemptsErrorSuffixId = 28 >>> 226 | 28 << ~226 + 1;
        attemptsErrorSuffixIdMask = -1 >>> 208 | -1 << ~208 + 1;
        attemptsErrorSuffixKey = Long.reverse(-1359357919078848081L);
        attemptsErrorArgCount = Integer.reverse(0);
        attemptsOnError = Integer.reverse(0);
        pluginMessageErrorId = Integer.reverse(268435456);
        pluginMessageErrorKey = Long.reverse(1955291406665836975L);
        pluginMessageErrorKeyMask = Long.reverse(-720575940379279360L);
        commandMinLength = 16 >>> 67 | 16 << -67;
        commandPrefixIndex = (0 >>> 70 | 0 << ~70 + 1) & ~0;
        commandPrefixChar = 98566144 >>> 213 | 98566144 << ~213 + 1;
        commandPrefixLength = (33554432 >>> 25 | 33554432 << -25) & ~0;
        titleFormatFlag = Integer.reverse(Integer.MIN_VALUE);
        subtitleFormatFlag = (1 >>> 224 | 1 << ~224 + 1) & ~0;
        otherClassResult = (0 >>> 217 | 0 << ~217 + 1) & ~0;
        equalFlag = Integer.reverse(Integer.MIN_VALUE);
        differentFlag = Integer.reverse(0);
        hashArgCount = (536870912 >>> 252 | 536870912 << ~252 + 1) & ~0;
        hashUniqueIdIndex = 0 >>> 113 | 0 << ~113 + 1;
        hashPlayerIndex = (1048576 >>> 52 | 1048576 << -52) & ~0;
        toStringPrefixId = Integer.reverse(-1879048192);
        toStringPrefixIdMask = Integer.reverse(-1);
        toStringPrefixKey = Long.reverse(-1359357919078848081L);
        toStringPlayerId = Integer.reverse(1342177280);
        toStringPlayerKey = Long.reverse(1955291406665836975L);
        toStringPlayerKeyMask = Long.reverse(-720575940379279360L);
        toStringSuffixChar = 1000 >>> 35 | 1000 << -35;
        wrapErrorId = Integer.reverse(-805306368);
        wrapErrorKey = Long.reverse(1955291406665836975L);
        wrapErrorKeyMask = Long.reverse(-720575940379279360L);
        wrapErrorTypeId = Integer.reverse(805306368);
        wrapErrorTypeKey = Long.reverse(1955291406665836975L);
        wrapErrorTypeKeyMask = Long.reverse(-720575940379279360L);
        wrapErrorNullId = Integer.reverse(-1342177280);
        wrapErrorNullKey = Long.reverse(-1359357919078848081L);
        callerFrameIndex = (192 >>> 70 | 192 << ~70 + 1) & ~0;
        callerFrameOffset = 33554432 >>> 89 | 33554432 << -89;
        missingCallerId = Integer.reverse(1879048192);
        missingCallerKey = Long.reverse(1955291406665836975L);
        missingCallerKeyMask = Long.reverse(-720575940379279360L);
        lookupWarningId = Integer.reverse(-268435456);
        lookupWarningKey = Long.reverse(1955291406665836975L);
        lookupWarningKeyMask = Long.reverse(-720575940379279360L);
        lookupWarningArgCount = (268435456 >>> 59 | 268435456 << -59) & ~0;
        lookupWarningNameIndex = (0 >>> 238 | 0 << -238) & ~0;
        lookupWarningCallerIndex = (65536 >>> 16 | 65536 << -16) & ~0;
        packetStartIndex = Integer.reverse(0);
        packetErrorId = Integer.reverse(134217728);
        packetErrorKey = Long.reverse(1955291406665836975L);
        packetErrorKeyMask = Long.reverse(-720575940379279360L);
        stringCacheSize = (13312 >>> 9 | 13312 << -9) & ~0;
        stringCount = (13 >>> 255 | 13 << -255) & ~0;
        localeFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        localeFieldNameIndex = (0 >>> 206 | 0 << ~206 + 1) & ~0;
        localeFieldNameId = Integer.reverse(-2013265920);
        localeFieldNameIdMask = Integer.reverse(-1);
        localeFieldNameKey = Long.reverse(-1359357919078848081L);
        legacyLocaleFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        legacyLocaleFieldNameIndex = Integer.reverse(0);
        legacyLocaleFieldNameId = Integer.reverse(1207959552);
        legacyLocaleFieldNameKey = Long.reverse(1955291406665836975L);
        legacyLocaleFieldNameKeyMask = Long.reverse(-720575940379279360L);
        playerClassNameId = (152 >>> 163 | 152 << ~163 + 1) & ~0;
        playerClassNameKey = Long.reverse(-1359357919078848081L);
        playerClassArgCount = Integer.reverse(0);
        handleMethodNameId = Integer.reverse(671088640);
        handleMethodNameIdMask = Integer.reverse(-1);
        handleMethodNameKey = Long.reverse(-1359357919078848081L);
        handleMethodParamCount = (0 >>> 198 | 0 << -198) & ~0;
        componentClassNameId = Integer.reverse(-1476395008);
        componentClassNameKey = Long.reverse(1955291406665836975L);
        componentClassNameKeyMask = Long.reverse(-720575940379279360L);
        componentClassArgCount = Integer.reverse(0);
        sendComponentNameId = (90112 >>> 12 | 90112 << ~12 + 1) & ~0;
        sendComponentNameIdMask = (-1 >>> 57 | -1 << ~57 + 1) & ~0;
        sendComponentNameKey = Long.reverse(-1359357919078848081L);
        sendComponentParamCount = Integer.reverse(Integer.MIN_VALUE);
        sendComponentParamIndex = Integer.reverse(0);
        playerSenderClassNameId = Integer.reverse(-402653184);
        playerSenderClassNameKey = Long.reverse(1955291406665836975L);
        playerSenderClassNameKeyMask = Long.reverse(-720575940379279360L);
        playerSenderClassArgCount = Integer.reverse(0);
        audienceClassNameId = (96 >>> 162 | 96 << ~162 + 1) & ~0;
        audienceClassNameKey = Long.reverse(1955291406665836975L);
        audienceClassNameKeyMask = Long.reverse(-720575940379279360L);
        audienceClassArgCount = 0 >>> 18 | 0 << ~18 + 1;
        sendMessageNameId = (-1879048191 >>> 220 | -1879048191 << ~220 + 1) & ~0;
        sendMessageNameKey = Long.reverse(-1359357919078848081L);
        sendMessageParamCount = Integer.reverse(Integer.MIN_VALUE);
        sendMessageParamIndex = Integer.reverse(0);
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
        Field field;
        if (PlayerPacketBridge.handleClass != null) {
            Class<?> handleClass = PlayerPacketBridge.handleClass;
            String[] fieldNames = new String[localeFieldNameCount];
            fieldNames[localeFieldNameIndex] = localeFieldNameString(localeFieldNameId & localeFieldNameIdMask, localeFieldNameKey);
            field = ReflectionHelper.findField(handleClass, fieldNames);
        } else {
            field = null;
        }
        localeField = field;
        Field legacyField;
        if (PlayerPacketBridge.handleClass != null) {
            Class<?> handleClass = PlayerPacketBridge.handleClass;
            String[] fieldNames = new String[legacyLocaleFieldNameCount];
            fieldNames[legacyLocaleFieldNameIndex] = legacyLocaleFieldNameString(legacyLocaleFieldNameId,
                    legacyLocaleFieldNameKey ^ legacyLocaleFieldNameKeyMask);
            legacyField = ReflectionHelper.findField(handleClass, fieldNames);
        } else {
            legacyField = null;
        }
        localeFieldLegacy = legacyField;
        playerClass = ClassResolver.findClass(playerClassNameString(playerClassNameId, playerClassNameKey), new String[playerClassArgCount]);
        if (playerClass != null) {
            getHandleMethod = ReflectionHelper.findMethod(Player.class,
                    handleMethodNameString(handleMethodNameId & handleMethodNameIdMask, handleMethodNameKey),
                    new Class[handleMethodParamCount]);
            Class<?> componentClass = ClassResolver.findClass(
                    componentClassNameString(componentClassNameId, componentClassNameKey ^ componentClassNameKeyMask),
                    new String[componentClassArgCount]);
            if (componentClass != null) {
                Class<?> owner = playerClass;
                String name = sendComponentNameString(sendComponentNameId & sendComponentNameIdMask, sendComponentNameKey);
                Class<?>[] params = new Class[sendComponentParamCount];
                params[sendComponentParamIndex] = componentClass;
                sendComponentMethod = ReflectionHelper.findMethod(owner, name, params);
            }
        }
        playerSenderClass = ClassResolver.findClass(
                playerSenderClassNameString(playerSenderClassNameId, playerSenderClassNameKey ^ playerSenderClassNameKeyMask),
                new String[playerSenderClassArgCount]);
        Class<?> audienceClass = ClassResolver.findClass(
                audienceClassNameString(audienceClassNameId, audienceClassNameKey ^ audienceClassNameKeyMask),
                new String[audienceClassArgCount]);
        if (playerSenderClass != null && audienceClass != null && audienceClass.isAssignableFrom(Player.class)) {
            String name = sendMessageNameString(sendMessageNameId, sendMessageNameKey);
            Class<?>[] params = new Class[sendMessageParamCount];
            params[sendMessageParamIndex] = playerSenderClass;
            sendMessageMethod = ReflectionHelper.findMethod(audienceClass, name, params);
        }
        instances = new ConcurrentHashMap<>();
    }

    // Decrypts entry index of the string table once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long val = key ^ 0x6fL ^ 0xa0fc82c1c79b3bfaL;
        if (decryptedStrings[index] == null) {
            final Cipher dec;
            final SecretKeyFactory fac;
            try {
                dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                fac = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70));
            }

            byte[] keys = new byte[8];
            keys[0] = (byte) (val >>> 56);
            for (int i = 1; i < 8; i++) {
                keys[i] = (byte) (val << 8 * i >>> 56);
            }
            dec.init(Cipher.DECRYPT_MODE, fac.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(dec.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static boolean isFlagEnabled() {
        return sendMessageMethod != null ? (supportedFlag & 1) != 0 : (unsupportedFlag & 1) != 0;
    }

    public static BukkitPlayerSender wrap(NLoginPluginBase plugin, Server server, Object player) {
        if (player instanceof String) {
            Player bukkitPlayer = server.getPlayerExact(((String) player).toLowerCase(Locale.ENGLISH));
            if (bukkitPlayer == null) {
                return null;
            }
            return getOrCreate(plugin, server, bukkitPlayer);
        } else if (player instanceof Player) {
            return getOrCreate(plugin, server, (Player) player);
        } else {
            throw new IllegalArgumentException(wrapErrorString(wrapErrorId, wrapErrorKey ^ wrapErrorKeyMask) + player
                    + wrapErrorTypeString(wrapErrorTypeId, wrapErrorTypeKey ^ wrapErrorTypeKeyMask)
                    + (player != null ? player.getClass().getCanonicalName() : wrapErrorNullString(wrapErrorNullId, wrapErrorNullKey)));
        }
    }

    private static synchronized BukkitPlayerSender getOrCreate(NLoginPluginBase plugin, Server server, Player bukkitPlayer) {
        BukkitPlayerSender sender = instances.get(bukkitPlayer);
        if (sender != null) {
            return sender;
        } else {
            if (Logger.isDebugEnabled()) {
                StackTraceElement[] stackTrace = (new Exception()).getStackTrace();
                String caller;
                if (stackTrace.length > 0) {
                    caller = stackTrace[Math.min(callerFrameIndex, stackTrace.length - callerFrameOffset)].toString();
                } else {
                    caller = missingCallerString(missingCallerId, missingCallerKey ^ missingCallerKeyMask);
                }

                String message = lookupWarningString(lookupWarningId, lookupWarningKey ^ lookupWarningKeyMask);
                Object[] args = new Object[lookupWarningArgCount];
                args[lookupWarningNameIndex] = bukkitPlayer.getName();
                args[lookupWarningCallerIndex] = caller;
                Logger.debug(message, args);
            }
            return createSender(plugin, server, bukkitPlayer);
        }
    }

    @Override
    public boolean isLogged() {
        Player onlinePlayer = this.server.getPlayerExact(this.player.getName());
        if (onlinePlayer != null && onlinePlayer.equals(this.player)) {
            return (onlineFlag & 1) != 0;
        } else {
            return (offlineFlag & 1) != 0;
        }
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.player.hasPermission(permission);
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && this.getClass() == other.getClass()) {
            BukkitPlayerSender that = (BukkitPlayerSender) other;
            return Objects.equals(this.uniqueId, that.uniqueId) && Objects.equals(this.player, that.player)
                    ? (equalFlag & 1) != 0 : (differentFlag & 1) != 0;
        } else {
            return otherClassResult != 0;
        }
    }

    @Override
    public void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        PlayerDisplayService.getInstance().displayMessage(this.player, EncryptedStringTable4.lowerCaseTags(title, titleFormatFlag != 0),
                EncryptedStringTable4.lowerCaseTags(subtitle, subtitleFormatFlag != 0), fadeIn, stay, fadeOut);
    }

    private static void initStrings() {
        try {
            stringKeySeed = -750115981524122408L;
            long val = stringKeySeed ^ 0xa0fc82c1c79b3bfaL;
            Cipher dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory fac = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keys = new byte[8];
            keys[0] = (byte) (val >>> 56);
            for (int i = 1; i < 8; i++) {
                keys[i] = (byte) (val << i * 8 >>> 56);
            }
            dec.init(2, fac.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 15, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 15, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 15, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 15, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitPlayerSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 81, 66),
                            BukkitPlayerSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 81, 70) + name
                    + StringDecoder7.B("", (byte) 81, 66) + type.toString(), e);
        }
    }

    @Override
    @Nullable
    public InetSocketAddress getAddress() {
        try {
            return this.player.getAddress();
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public void performCommand(String command) {
        if (command.length() >= commandMinLength && command.charAt(commandPrefixIndex) == commandPrefixChar) {
            command = command.substring(commandPrefixLength);
        }
        this.server.dispatchCommand(this.player, command);
    }

    @Override
    public void sendPluginMessage(PluginHolder<?> holder, MessageChannel channel, Object channelName, byte[] data) {
        if (!(channelName instanceof String)) {
            throw new IllegalArgumentException(pluginMessageErrorString(pluginMessageErrorId, pluginMessageErrorKey ^ pluginMessageErrorKeyMask));
        }
        this.player.sendPluginMessage((Plugin) holder.getPlugin(), (String) channelName, data);
    }

    @Override
    public String toString() {
        return toStringPrefixString(toStringPrefixId & toStringPrefixIdMask, toStringPrefixKey) + this.uniqueId
                + toStringPlayerString(toStringPlayerId, toStringPlayerKey ^ toStringPlayerKeyMask) + this.player
                + (char) toStringSuffixChar;
    }

    @Override
    public String getDisplayName() {
        return this.player.getDisplayName();
    }

    static BukkitPlayerSender createSender(NLoginPluginBase plugin, Server server, Player player) {
        return ServerBridge.useExtendedSender()
                ? new ExtendedPlayerSender(plugin, player, server)
                : new BukkitPlayerSender(plugin, player, server);
    }

    @Override
    public void clearSession() {
        PlayerDisplayService.getInstance().clearTitle(this.player);
    }

    @Override
    public CompletableFuture<Void> runCommand(final String command) {
        return ServerBridge.runCommand(this.player, EncryptedStringTable4.lowerCaseTags(command, runCommandFormatFlag != 0));
    }

    @Override
    public void kick(String message) {
        this.player.chat(message);
    }

    @Override
    public int getAttempts() {
        if (localeField == null) {
            return attemptsWithoutField;
        } else {
            Object handle = PlayerPacketBridge.getHandle(this.player);
            if (handle == null) {
                return attemptsWithoutHandle;
            } else {
                try {
                    return (Integer) localeField.get(handle);
                } catch (Exception e) {
                    Logger.warn(attemptsErrorString(attemptsErrorId & attemptsErrorIdMask, attemptsErrorKey) + this
                            + attemptsErrorSuffixString(attemptsErrorSuffixId & attemptsErrorSuffixIdMask, attemptsErrorSuffixKey),
                            e, new Object[attemptsErrorArgCount]);
                    return attemptsOnError;
                }
            }
        }
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[hashArgCount];
        values[hashUniqueIdIndex] = this.uniqueId;
        values[hashPlayerIndex] = this.player;
        return Objects.hash(values);
    }

    @Override
    public Optional<String> getCustomName() {
        try {
            return Optional.of(this.player.getLocale());
        } catch (NoSuchMethodError e) {
            if (localeFieldLegacy == null) {
                return Optional.empty();
            } else {
                Object handle = PlayerPacketBridge.getHandle(this.player);
                if (handle == null) {
                    return Optional.empty();
                } else {
                    try {
                        return Optional.ofNullable((String) localeFieldLegacy.get(handle));
                    } catch (Exception ignored) {
                        return Optional.empty();
                    }
                }
            }
        }
    }

    @Override
    public DelayedExecutor getLocation() {
        return this.accountProvider.loadConfig(configFlag != 0);
    }

    @Override
    public void sendMessage2(String message) {
        PlayerMessenger.getInstance().send(this.player, EncryptedStringTable4.lowerCaseTags(message, messengerFormatFlag != 0));
    }

    @Override
    public void sendComponent(Object object) {
        if (object instanceof String) {
            if (sendMessageMethod != null) {
                Object[] args = new Object[adventureArgCount];
                args[adventureArgIndex] = LegacyComponents.deserializeLegacy((String) object, legacyDeserializeFlag != 0);
                ReflectionHelper.invokeSafely(sendMessageMethod, this.player, args);
            } else {
                this.player.sendMessage(EncryptedStringTable4.lowerCaseTags((String) object, legacyFormatFlag != 0));
            }
        } else if (sendMessageMethod != null && object instanceof Component) {
            Object[] args = new Object[componentArgCount];
            args[componentArgIndex] = object;
            ReflectionHelper.invokeSafely(sendMessageMethod, this.player, args);
        } else {
            if (playerClass == null || getHandleMethod == null || sendComponentMethod == null || !(object instanceof BaseComponent)) {
                throw new IllegalArgumentException(unsupportedMessageString(unsupportedMessageId, unsupportedMessageKey) + object
                        + unsupportedTypeString(unsupportedTypeId, unsupportedTypeKey) + object.getClass().getCanonicalName());
            }

            try {
                Object spigot = getHandleMethod.invoke(this.player, new Object[spigotArgCount]);
                Object[] args = new Object[bungeeArgCount];
                args[bungeeArgIndex] = object;
                sendComponentMethod.invoke(spigot, args);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(sendFailureString(sendFailureId, sendFailureKey) + this.getName(), e);
            }
        }

    }

    @Override
    public String getName() {
        return this.player.getName();
    }

    @Generated
    BukkitPlayerSender(NLoginPluginBase accountProvider, Player player, Server server) {
        this.accountProvider = accountProvider;
        this.player = player;
        this.server = server;
    }

    @Override
    public boolean isRegistered() {
        return (!(this.player.hasMetadata(firstMetadataString(metadataFirstId, metadataFirstKey))
                || this.player.hasMetadata(secondMetadataString(metadataSecondId, metadataSecondKey ^ metadataSecondKeyMask))
                || this.player.hasMetadata(thirdMetadataString(metadataThirdId, metadataThirdKey ^ metadataThirdKeyMask)))
                ? (noMetadataFlag & 1) != 0 : (metadataFoundFlag & 1) != 0);
    }

    @Override
    public MessageSender getSettings() {
        if (this.messageSender == null) {
            this.messageSender = (message, others) -> {
                if (this.player.isOnline()) {
                    try {
                        PlayerPacketBridge.sendPacket(this.player, message);
                        Object[] packets = others;
                        int length = packets.length;

                        for (int index = packetStartIndex; index < length; index++) {
                            Object packet = packets[index];
                            PlayerPacketBridge.sendPacket(this.player, packet);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(packetErrorString(packetErrorId, packetErrorKey ^ packetErrorKeyMask) + this.getName(), e);
                    }
                }
            };
        }
        return this.messageSender;
    }

    @Override
    public void setLanguage(String language) {
        this.player.setDisplayName(language);
    }

    @Override
    public <T> T getHandle() {
        return (T) this.player;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String localeFieldNameString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(0);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(1);
        if (holder == null) {
            try {
                MethodHandle found = MethodHandles.lookup().findStatic(BukkitPlayerSender.class, "", bootstrapType());
                holder = CallSiteLinkage.keep(1, found, null);
            } catch (ReflectiveOperationException ex) {
                holder = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(1, null, err);
            }
        }

        MethodHandle resolved = (MethodHandle) holder.get();
        return resolved;
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringSiteType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String legacyLocaleFieldNameString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(2);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String playerClassNameString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(3);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String handleMethodNameString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(4);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String componentClassNameString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(5);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String sendComponentNameString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(6);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String playerSenderClassNameString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(7);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String audienceClassNameString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(8);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String sendMessageNameString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(9);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String wrapErrorString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(10);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String wrapErrorTypeString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(11);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String wrapErrorNullString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(12);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String missingCallerString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(13);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String lookupWarningString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(14);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String pluginMessageErrorString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(15);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String toStringPrefixString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(16);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String toStringPlayerString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(17);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String attemptsErrorString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(18);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String attemptsErrorSuffixString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(19);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String unsupportedMessageString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(20);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String unsupportedTypeString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(21);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String sendFailureString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(22);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(22, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String firstMetadataString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(23);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String secondMetadataString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(24);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(24, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String thirdMetadataString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(25);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(25, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String packetErrorString(int id, long key) {
        CallSiteLinkage.CallSiteHolder holder = CallSiteLinkage.cells.get(26);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                holder = CallSiteLinkage.keep(26, null, err);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage.CallSiteHolder> cells = new AtomicReferenceArray<>(27);

        static CallSiteLinkage.CallSiteHolder keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage.CallSiteHolder(value, error));
            return cells.get(index);
        }

        static Object site(MethodHandle delegate, Object... args) {
            try {
                Object arg = args[2];
                Object result = delegate.invokeWithArguments((Object[]) args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) result).getTarget();
                if (!((MethodType) target.type()).equals((MethodType) arg)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle delegate, Object... args) {
            try {
                Object arg = args[2];
                if (delegate.type().parameterCount() < 2 || delegate.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = delegate.invokeWithArguments((Object[]) args);
                return MethodHandles.identity((Class<?>) arg).invoke(value);
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }

        static final class CallSiteHolder {
            final Object value;
            final LinkageError error;

            CallSiteHolder(Object value, LinkageError error) {
                this.value = value;
                this.error = error;
            }

            Object get() {
                if (this.error != null) {
                    throw this.error;
                }
                return this.value;
            }
        }
    }
}
