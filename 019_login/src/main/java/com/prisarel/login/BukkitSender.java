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

public class BukkitSender implements Player2 {
    private static int componentUnsupportedResult;
    private static long componentClassSeed;
    private static int getHandleParamCount;
    private static int subtitleColorFlag;
    private static int legacyColorFlag;
    private static Method sendComponentMethod;
    private static long messageErrorSeed;
    private static long invalidMessageTypeSeed;
    private final Server server;
    private PacketSender2 messageSink;
    private static int pingFieldNameIndex;
    private static int commandPrefixIndex;
    private static int secondMetadataKeyMask;
    private static int toStringSuffix;
    private static int toStringPlayerId;
    private static String[] decodedStrings;
    private static long baseComponentClassSeed;
    private static int getHandleArgCount;
    private static long toStringPrefixSeed;
    private static int disconnectedResult;
    private static int kickColorFlag;
    private static long packetErrorMask;
    private static int invalidPlayerId;
    private static int hashIdIndex;
    private final Player player;
    private static int toStringPrefixId;
    private static long invalidChannelSeed;
    private static int uncachedLookupArgCount;
    private static int firstMetadataKeyId;
    private static int pingNoHandle;
    private static long localeFieldNameMask;
    private static int invalidChannelMask;
    private static long pingFieldNameSeed;
    private static long pingErrorSuffixSeed;
    private static int pingErrorId;
    private static int packetErrorId;
    private static int pingFieldNameCount;
    private static int baseComponentClassId;
    private static int decodedStringCount;
    private static Method getHandleMethod;
    private static int uncachedLookupCallerIndex;
    private static final Field localeField;
    private static final Class<?> componentClass;
    private static int missingCallerMask;
    private static int commandStart;
    private final UUID uniqueId = UUID.randomUUID();
    private static int textComponentFlag;
    private static int hashPlayerIndex;
    private static long sendComponentMethodMask;
    private static int pingOnError;
    private static int firstExtraPacket;
    private static int invalidChannelId;
    private static long invalidPlayerTypeSeed;
    private static int commandMinLength;
    private static int sharedSchedulerFlag;
    private static int commandPrefix;
    private static int invalidMessageTypeId;
    private static String[] encodedStrings;
    private static long toStringPlayerMask;
    private static long firstMetadataKeySeed;
    private static int setComponentParamCount;
    private static long componentClassMask;
    private static int localeFieldNameCount;
    private static int sendComponentParamCount;
    private static int hashFieldCount;
    private static int setComponentArgIndex;
    private static int invalidMessageTypeMask;
    private static int lastFrameOffset;
    private static int pingErrorArgCount;
    private static long messageErrorMask;
    private static long secondMetadataKeySeed;
    private static int textArgIndex;
    private static int componentClassArgCount;
    private static int thirdMetadataKeyMask;
    private static int messageErrorId;
    private final TaskScheduler context;
    private static long missingCallerSeed;
    private static int setComponentMethodId;
    private static long packetErrorSeed;
    private static long uncachedLookupSeed;
    private static int connectedResult;
    private static long nmsComponentClassSeed;
    private static int localeFieldNameId;
    private static int invalidMessageId;
    private static long pingErrorSeed;
    private static int pingUnavailable;
    private static long getHandleMethodMask;
    private static int notEqualResult;
    private static int sendComponentMethodId;
    private static int metadataPresentResult;
    private static int encodedStringCount;
    private static int pingFieldNameId;
    private static long senderClassMask;
    private static long senderClassSeed;
    private static int componentArgCount;
    private static long thirdMetadataKeySeed;
    private static long baseComponentClassMask;
    private static long invalidMessageMask;
    private static long getHandleMethodSeed;
    private static int thirdMetadataKeyId;
    private static int callerFrameIndex;
    private static int actionBarColorFlag;
    private static int componentArgIndex;
    private static int pingFieldNameMask;
    private static int nmsComponentClassMask;
    private static int textArgCount;
    private static int differentResult;
    private static int titleColorFlag;
    private static int missingCallerId;
    private static int getHandleMethodId;
    private static int uncachedLookupId;
    private static int uncachedLookupNameIndex;
    private static long sendComponentMethodSeed;
    private static int nmsComponentClassId;
    private static int pingErrorSuffixId;
    private static long nullTypeSeed;
    private static int componentClassId;
    private static int secondMetadataKeyId;
    private static final Class<?> baseComponentClass;
    private static int baseComponentClassArgCount;
    private static int sendComponentParamIndex;
    private static int localeFieldNameIndex;
    private static int invalidPlayerTypeId;
    private static int nmsComponentClassArgCount;
    private static int setComponentParamIndex;
    private static int componentSupportedResult = Integer.reverse(Integer.MIN_VALUE);
    private static int equalResult;
    private static long invalidPlayerSeed;
    private static long localeFieldNameSeed;
    private static long setComponentMethodSeed;
    private static long toStringPrefixMask;
    static final Map<Player, BukkitSender> playerSenders;
    private static final Field pingField;
    private static long invalidPlayerTypeMask;
    private static int nullTypeId;
    private static Method setComponentMethod;
    private static long toStringPlayerSeed;
    private static long invalidMessageSeed;
    private static long keySeed;
    private static long pingErrorSuffixMask;
    private static int metadataAbsentResult;
    private static int senderClassArgCount;
    private static int setComponentArgCount;
    private static int senderClassId;

    static {
        componentUnsupportedResult = (0 >>> 90 | 0 << -90) & ~0;
        connectedResult = Integer.reverse(Integer.MIN_VALUE);
        disconnectedResult = 0 >>> 208 | 0 << -208;
        firstMetadataKeyId = Integer.reverse(0);
        firstMetadataKeySeed = Long.reverse(-529768808109901470L);
        secondMetadataKeyId = Integer.reverse(Integer.MIN_VALUE);
        secondMetadataKeyMask = (-1 >>> 184 | -1 << ~184 + 1) & ~0;
        secondMetadataKeySeed = Long.reverse(-529768808109901470L);
        thirdMetadataKeyId = Integer.reverse(1073741824);
        BukkitSender.thirdMetadataKeyMask = Integer.reverse(-1);
        thirdMetadataKeySeed = Long.reverse(-529768808109901470L);
        metadataPresentResult = (2 >>> 97 | 2 << -97) & ~0;
        metadataAbsentResult = Integer.reverse(0);
        textArgCount = (2048 >>> 235 | 2048 << -235) & ~0;
        textArgIndex = Integer.reverse(0);
        textComponentFlag = Integer.reverse(Integer.MIN_VALUE);
        legacyColorFlag = 1024 >>> 202 | 1024 << -202;
        BukkitSender.componentArgCount = Integer.reverse(Integer.MIN_VALUE);
        componentArgIndex = Integer.reverse(0);
        getHandleArgCount = Integer.reverse(0);
        setComponentArgCount = Integer.reverse(Integer.MIN_VALUE);
        setComponentArgIndex = (0 >>> 162 | 0 << ~162 + 1) & ~0;
        messageErrorId = Integer.reverse(-1073741824);
        messageErrorSeed = Long.reverse(767267884572801378L);
        messageErrorMask = Long.reverse(-1008806316530991104L);
        invalidMessageId = (4194304 >>> 244 | 4194304 << -244) & ~0;
        invalidMessageSeed = Long.reverse(767267884572801378L);
        invalidMessageMask = Long.reverse(-1008806316530991104L);
        invalidMessageTypeId = (167772160 >>> 121 | 167772160 << ~121 + 1) & ~0;
        invalidMessageTypeMask = (-1 >>> 247 | -1 << ~247 + 1) & ~0;
        invalidMessageTypeSeed = Long.reverse(-529768808109901470L);
        actionBarColorFlag = 8388608 >>> 215 | 8388608 << ~215 + 1;
        kickColorFlag = 32768 >>> 79 | 32768 << -79;
        pingUnavailable = Integer.reverse(0);
        pingNoHandle = 0 >>> 217 | 0 << -217;
        pingErrorId = (50331648 >>> 87 | 50331648 << -87) & ~0;
        pingErrorSeed = Long.reverse(-529768808109901470L);
        pingErrorSuffixId = Integer.reverse(-536870912);
        pingErrorSuffixSeed = Long.reverse(767267884572801378L);
        pingErrorSuffixMask = Long.reverse(-1008806316530991104L);
        pingErrorArgCount = Integer.reverse(0);
        pingOnError = 0 >>> 51 | 0 << ~51 + 1;
        invalidChannelId = Integer.reverse(268435456);
        invalidChannelMask = Integer.reverse(-1);
        invalidChannelSeed = Long.reverse(-529768808109901470L);
        commandMinLength = (8 >>> 34 | 8 << -34) & ~0;
        commandPrefixIndex = (0 >>> 251 | 0 << ~251 + 1) & ~0;
        commandPrefix = (2013265921 >>> 91 | 2013265921 << -91) & ~0;
        commandStart = 1024 >>> 170 | 1024 << ~170 + 1;
        titleColorFlag = Integer.reverse(Integer.MIN_VALUE);
        subtitleColorFlag = (512 >>> 137 | 512 << ~137 + 1) & ~0;
        notEqualResult = Integer.reverse(0);
        equalResult = (4194304 >>> 214 | 4194304 << ~214 + 1) & ~0;
        differentResult = (0 >>> 198 | 0 << -198) & ~0;
        hashFieldCount = (131072 >>> 176 | 131072 << -176) & ~0;
        hashIdIndex = Integer.reverse(0);
        hashPlayerIndex = (1 >>> 32 | 1 << ~32 + 1) & ~0;
        toStringPrefixId = Integer.reverse(-1879048192);
        toStringPrefixSeed = Long.reverse(767267884572801378L);
        toStringPrefixMask = Long.reverse(-1008806316530991104L);
        toStringPlayerId = Integer.reverse(1342177280);
        toStringPlayerSeed = Long.reverse(767267884572801378L);
        toStringPlayerMask = Long.reverse(-1008806316530991104L);
        toStringSuffix = Integer.reverse(-1107296256);
        invalidPlayerId = (92274688 >>> 119 | 92274688 << ~119 + 1) & ~0;
        invalidPlayerSeed = Long.reverse(-529768808109901470L);
        invalidPlayerTypeId = (-1073741824 >>> 220 | -1073741824 << -220) & ~0;
        invalidPlayerTypeSeed = Long.reverse(767267884572801378L);
        invalidPlayerTypeMask = Long.reverse(-1008806316530991104L);
        nullTypeId = Integer.reverse(-1342177280);
        nullTypeSeed = Long.reverse(-529768808109901470L);
        callerFrameIndex = Integer.reverse(-1073741824);
        lastFrameOffset = 268435456 >>> 220 | 268435456 << -220;
        missingCallerId = (469762048 >>> 185 | 469762048 << -185) & ~0;
        missingCallerMask = Integer.reverse(-1);
        missingCallerSeed = Long.reverse(-529768808109901470L);
        uncachedLookupId = Integer.reverse(-268435456);
        uncachedLookupSeed = Long.reverse(-529768808109901470L);
        uncachedLookupArgCount = 268435456 >>> 251 | 268435456 << -251;
        uncachedLookupNameIndex = 0 >>> 193 | 0 << ~193 + 1;
        uncachedLookupCallerIndex = Integer.reverse(Integer.MIN_VALUE);
        sharedSchedulerFlag = 0 >>> 218 | 0 << ~218 + 1;
        firstExtraPacket = 0 >>> 93 | 0 << ~93 + 1;
        packetErrorId = 131072 >>> 141 | 131072 << ~141 + 1;
        packetErrorSeed = Long.reverse(767267884572801378L);
        packetErrorMask = Long.reverse(-1008806316530991104L);
        decodedStringCount = Integer.reverse(1476395008);
        encodedStringCount = (104 >>> 226 | 104 << ~226 + 1) & ~0;
        pingFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        pingFieldNameIndex = (0 >>> 221 | 0 << -221) & ~0;
        pingFieldNameId = Integer.reverse(-2013265920);
        pingFieldNameMask = Integer.reverse(-1);
        pingFieldNameSeed = Long.reverse(-529768808109901470L);
        localeFieldNameCount = (128 >>> 167 | 128 << ~167 + 1) & ~0;
        localeFieldNameIndex = Integer.reverse(0);
        BukkitSender.localeFieldNameId = Integer.reverse(1207959552);
        localeFieldNameSeed = Long.reverse(767267884572801378L);
        localeFieldNameMask = Long.reverse(-1008806316530991104L);
        baseComponentClassId = 39845888 >>> 245 | 39845888 << ~245 + 1;
        baseComponentClassSeed = Long.reverse(767267884572801378L);
        baseComponentClassMask = Long.reverse(-1008806316530991104L);
        baseComponentClassArgCount = Integer.reverse(0);
        getHandleMethodId = -1610612736 >>> 155 | -1610612736 << -155;
        getHandleMethodSeed = Long.reverse(767267884572801378L);
        getHandleMethodMask = Long.reverse(-1008806316530991104L);
        getHandleParamCount = Integer.reverse(0);
        nmsComponentClassId = (1344 >>> 198 | 1344 << ~198 + 1) & ~0;
        nmsComponentClassMask = (-1 >>> 134 | -1 << -134) & ~0;
        nmsComponentClassSeed = Long.reverse(-529768808109901470L);
        nmsComponentClassArgCount = Integer.reverse(0);
        setComponentMethodId = Integer.reverse(1744830464);
        setComponentMethodSeed = Long.reverse(-529768808109901470L);
        setComponentParamCount = Integer.reverse(Integer.MIN_VALUE);
        setComponentParamIndex = (0 >>> 136 | 0 << -136) & ~0;
        componentClassId = Integer.reverse(-402653184);
        componentClassSeed = Long.reverse(767267884572801378L);
        componentClassMask = Long.reverse(-1008806316530991104L);
        componentClassArgCount = (0 >>> 25 | 0 << ~25 + 1) & ~0;
        senderClassId = Integer.reverse(402653184);
        senderClassSeed = Long.reverse(767267884572801378L);
        senderClassMask = Long.reverse(-1008806316530991104L);
        senderClassArgCount = Integer.reverse(0);
        sendComponentMethodId = Integer.reverse(-1744830464);
        sendComponentMethodSeed = Long.reverse(767267884572801378L);
        sendComponentMethodMask = Long.reverse(-1008806316530991104L);
        sendComponentParamCount = (134217728 >>> 91 | 134217728 << -91) & ~0;
        sendComponentParamIndex = Integer.reverse(0);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
        Field pingLookup;
        if (ReflectionHelper.handleClass != null) {
            Class handleClass = ReflectionHelper.handleClass;
            String[] names = new String[pingFieldNameCount];
            names[pingFieldNameIndex] = pingFieldName(pingFieldNameId & pingFieldNameMask, pingFieldNameSeed);
            pingLookup = Java8.findField(handleClass, names);
        } else {
            pingLookup = null;
        }
        pingField = pingLookup;
        Field localeLookup;
        if (ReflectionHelper.handleClass != null) {
            Class handleClass = ReflectionHelper.handleClass;
            String[] names = new String[localeFieldNameCount];
            names[localeFieldNameIndex] = localeFieldName(BukkitSender.localeFieldNameId,
                    localeFieldNameSeed ^ localeFieldNameMask);
            localeLookup = Java8.findField(handleClass, names);
        } else {
            localeLookup = null;
        }
        localeField = localeLookup;
        baseComponentClass = ReflectionUtil.findClass(
                baseComponentClassName(baseComponentClassId, baseComponentClassSeed ^ baseComponentClassMask),
                new String[baseComponentClassArgCount]);
        if (baseComponentClass != null) {
            getHandleMethod = Java8.findMethod(Player.class,
                    getHandleMethodName(getHandleMethodId, getHandleMethodSeed ^ getHandleMethodMask),
                    new Class[getHandleParamCount]);
            Class nmsComponentClass = ReflectionUtil.findClass(
                    nmsComponentClassName(nmsComponentClassId & nmsComponentClassMask, nmsComponentClassSeed),
                    new String[nmsComponentClassArgCount]);
            if (nmsComponentClass != null) {
                Class ownerClass = baseComponentClass;
                String methodName = setComponentMethodName(setComponentMethodId, setComponentMethodSeed);
                Class[] parameterTypes = new Class[setComponentParamCount];
                parameterTypes[setComponentParamIndex] = nmsComponentClass;
                setComponentMethod = Java8.findMethod(ownerClass, methodName, parameterTypes);
            }
        }
        componentClass = ReflectionUtil.findClass(componentClassName(componentClassId,
                componentClassSeed ^ componentClassMask), new String[componentClassArgCount]);
        Class senderClass = ReflectionUtil.findClass(senderClassName(senderClassId, senderClassSeed ^ senderClassMask),
                new String[senderClassArgCount]);
        if (componentClass != null && senderClass != null && senderClass.isAssignableFrom(Player.class)) {
            String methodName = sendComponentMethodName(sendComponentMethodId,
                    sendComponentMethodSeed ^ sendComponentMethodMask);
            Class[] parameterTypes = new Class[sendComponentParamCount];
            parameterTypes[sendComponentParamIndex] = componentClass;
            sendComponentMethod = Java8.findMethod(senderClass, methodName, parameterTypes);
        }
        playerSenders = new ConcurrentHashMap<>();
    }

    private static void initStrings() {
        try {
            keySeed = 5088893679062984016L;
            long key = keySeed ^ 0x78ab9ec0dcb279e7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[5] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[8] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[9] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[10] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[11] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[12] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[13] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[14] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[15] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[16] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[17] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[18] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[19] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[20] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[21] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[22] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[23] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[24] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[25] = StringDecoder7.B("",
                                (byte) 76, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[7] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[8] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[9] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[11] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[12] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[13] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[14] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[15] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[16] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[17] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[18] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[19] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[20] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[21] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[22] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[23] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[24] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[25] = StringDecoder7.E("",
                                (byte) 76, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 76, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 76, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public <T> T getHandle() {
        return (T) player;
    }

    private static BukkitSender getOrCreate(BukkitLoader loader, Server server, Player player) {
        BukkitSender cached = playerSenders.get(player);
        if (cached != null) {
            return cached;
        }
        if (DebugLogger.isEnabled()) {
            StackTraceElement[] stackTrace = new Exception().getStackTrace();
            String caller = stackTrace.length > 0
                    ? stackTrace[Math.min(callerFrameIndex, stackTrace.length - lastFrameOffset)].toString()
                    : missingCallerText(missingCallerId & missingCallerMask, missingCallerSeed);
            String format = uncachedLookupText(uncachedLookupId, uncachedLookupSeed);
            Object[] args = new Object[uncachedLookupArgCount];
            args[uncachedLookupNameIndex] = player.getName();
            args[uncachedLookupCallerIndex] = caller;
            DebugLogger.debug(format, args);
        }
        return create(loader, server, player);
    }

    @Override
    public PacketSender2 getPacketSender() {
        if (messageSink == null) {
            messageSink = (packet, extraPackets) -> {
                if (!player.isOnline()) {
                    return;
                }
                try {
                    ReflectionHelper.sendPacket(player, packet);
                    Object[] packets = extraPackets;
                    int length = packets.length;
                    for (int index = BukkitSender.firstExtraPacket; index < length; index++) {
                        Object extraPacket = packets[index];
                        ReflectionHelper.sendPacket(player, extraPacket);
                    }
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(packetErrorText(packetErrorId, packetErrorSeed ^ packetErrorMask)
                            + getName(), e);
                }
            };
        }
        return messageSink;
    }

    // Decodes and caches the encrypted string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4fL ^ 0x78ab9ec0dcb279e7L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 94, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public void chat(String message) {
        player.chat(message);
    }

    @Override
    public void clearTitle() {
        PlayerTitleNotifier.getInstance().clearTitle(player);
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

    @Override
    public String getDisplayName() {
        return player.getDisplayName();
    }

    @Override
    public void sendActionBar(String message) {
        ActionBarSender.getInstance()
                .send(player, ColorUtil.colorize(message, actionBarColorFlag != 0));
    }

    @Generated
    private BukkitSender(Player player, Server server, TaskScheduler context) {
        this.player = player;
        this.server = server;
        this.context = context;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 35, 68), BukkitSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 35, 69) + name
                    + StringDecoder7.E("", (byte) 35, 69)
                    + type.toString(), e);
        }
    }

    @Override
    public Optional<String> getLocale() {
        try {
            return Optional.of(player.getLocale());
        } catch (NoSuchMethodError e) {
            if (localeField == null) {
                return Optional.empty();
            }
            Object handle = ReflectionHelper.getHandle(player);
            if (handle == null) {
                return Optional.empty();
            }
            try {
                return Optional.ofNullable((String) localeField.get(handle));
            } catch (Exception e1) {
                return Optional.empty();
            }
        }
    }

    @Override
    public void sendPluginMessage(PlatformPlugin<?> plugin, MessageContext messageContext, Object channel,
            byte[] data) {
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(invalidChannelText(invalidChannelId & invalidChannelMask,
                    invalidChannelSeed));
        }
        player.sendPluginMessage((Plugin) plugin.getPlugin(), (String) channel,
                data);
    }

    @Override
    public CompletableFuture<Void> kick(String reason) {
        return BukkitPlatform.kick(player,
                ColorUtil.colorize(reason, kickColorFlag != 0));
    }

    @Override
    public int getPing() {
        if (pingField == null) {
            return pingUnavailable;
        }
        Object handle = ReflectionHelper.getHandle(player);
        if (handle == null) {
            return pingNoHandle;
        }
        try {
            return (Integer) pingField.get(handle);
        } catch (Exception e) {
            DebugLogger.debug(pingErrorText(pingErrorId, pingErrorSeed) + this
                    + pingErrorSuffixText(pingErrorSuffixId, pingErrorSuffixSeed ^ pingErrorSuffixMask), e,
                    new Object[pingErrorArgCount]);
            return pingOnError;
        }
    }

    @Override
    public boolean hasTrackedMetadata() {
        return !player.hasMetadata(firstMetadataKey(firstMetadataKeyId, firstMetadataKeySeed))
                && !player.hasMetadata(secondMetadataKey(secondMetadataKeyId & secondMetadataKeyMask,
                        secondMetadataKeySeed))
                && !player.hasMetadata(thirdMetadataKey(thirdMetadataKeyId & thirdMetadataKeyMask,
                        thirdMetadataKeySeed))
                ? (metadataAbsentResult & 1) != 0 : (metadataPresentResult & 1) != 0;
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        PlayerTitleNotifier.getInstance()
                .sendTitle(player, ColorUtil.colorize(title, titleColorFlag != 0),
                ColorUtil.colorize(subtitle, subtitleColorFlag != 0), fadeIn, stay, fadeOut);
    }

    public static BukkitSender of(BukkitLoader loader, Server server, Object target) {
        if (target instanceof String) {
            Player playerExact = server.getPlayerExact(((String) target).toLowerCase(Locale.ENGLISH));
            if (playerExact == null) {
                return null;
            }
            return getOrCreate(loader, server, playerExact);
        }
        if (target instanceof Player) {
            return getOrCreate(loader, server, (Player) target);
        }
        throw new IllegalArgumentException(invalidPlayerText(invalidPlayerId, invalidPlayerSeed) + target
                + invalidPlayerTypeText(invalidPlayerTypeId, invalidPlayerTypeSeed ^ invalidPlayerTypeMask)
                + (target != null ? target.getClass().getCanonicalName() : nullTypeText(nullTypeId, nullTypeSeed)));
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public void setDisplayName(String displayName) {
        player.setDisplayName(displayName);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && getClass() == o.getClass()) {
            BukkitSender other = (BukkitSender) o;
            return Objects.equals(uniqueId, other.uniqueId)
                    && Objects.equals(player, other.player) ? (equalResult & 1) != 0
                    : (differentResult & 1) != 0;
        }
        return notEqualResult != 0;
    }

    @Override
    public boolean isConnected() {
        Player playerExact = server.getPlayerExact(player.getName());
        return playerExact != null && playerExact.equals(player) ? (connectedResult & 1) != 0
                : (disconnectedResult & 1) != 0;
    }

    static BukkitSender create(BukkitLoader loader, Server server, Player player) {
        TaskScheduler scheduler = BukkitPlatform.hasEntityScheduler()
                ? new EntityTaskScheduler(loader.getPlugin(),
                player) : loader.getScheduler(sharedSchedulerFlag != 0);
        return new BukkitSender(player, server,
                scheduler);
    }

    @Override
    public TaskScheduler getScheduler() {
        return context;
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public void sendMessage(Object message) {
        if (message instanceof String) {
            if (BukkitSender.sendComponentMethod != null) {
                Method method = BukkitSender.sendComponentMethod;
                Player target = this.player;
                Object[] args = new Object[BukkitSender.textArgCount];
                args[textArgIndex] = ComponentUtil.toComponent((String) message, textComponentFlag != 0);
                Java8.invoke(method, target, args);
            } else {
                this.player.sendMessage(ColorUtil.colorize((String) message, legacyColorFlag != 0));
            }
        } else if (BukkitSender.sendComponentMethod != null && message instanceof Component) {
            Method method = BukkitSender.sendComponentMethod;
            Player target = this.player;
            Object[] args = new Object[componentArgCount];
            args[componentArgIndex] = message;
            Java8.invoke(method, target, args);
        } else {
            if (baseComponentClass == null || getHandleMethod == null || BukkitSender.setComponentMethod == null
                    || !(message instanceof BaseComponent)) {
                throw new IllegalArgumentException(invalidMessageText(invalidMessageId,
                        invalidMessageSeed ^ invalidMessageMask) + message
                        + invalidMessageTypeText(invalidMessageTypeId & invalidMessageTypeMask, invalidMessageTypeSeed)
                        + message.getClass().getCanonicalName());
            }
            try {
                Object handle = getHandleMethod.invoke(this.player, new Object[getHandleArgCount]);
                Method method = BukkitSender.setComponentMethod;
                Object[] args = new Object[setComponentArgCount];
                args[setComponentArgIndex] = message;
                method.invoke(handle, args);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(messageErrorText(messageErrorId, messageErrorSeed ^ messageErrorMask)
                        + getName(), e);
            }
        }
    }

    public static boolean hasComponentSupport() {
        return sendComponentMethod != null ? (componentSupportedResult & 1) != 0
                : (componentUnsupportedResult & 1) != 0;
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[hashFieldCount];
        values[hashIdIndex] = uniqueId;
        values[hashPlayerIndex] = player;
        return Objects.hash(values);
    }

    @Override
    public String toString() {
        return toStringPrefix(toStringPrefixId, toStringPrefixSeed ^ toStringPrefixMask) + uniqueId
                + toStringPlayerText(toStringPlayerId, toStringPlayerSeed ^ toStringPlayerMask) + player
                + (char) toStringSuffix;
    }

    @Override
    public void dispatchCommand(String command) {
        if (command.length() >= commandMinLength && command.charAt(commandPrefixIndex) == commandPrefix) {
            command = command.substring(commandStart);
        }
        server.dispatchCommand(player, command);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String pingFieldName(int id, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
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
                        .findStatic(BukkitSender.class, "", bootstrapType()), null);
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

    private static String localeFieldName(int id, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String baseComponentClassName(int id, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String getHandleMethodName(int id, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nmsComponentClassName(int id, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String setComponentMethodName(int id, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String componentClassName(int id, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String senderClassName(int id, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sendComponentMethodName(int id, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingCallerText(int id, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String uncachedLookupText(int id, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String packetErrorText(int id, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidChannelText(int id, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pingErrorText(int id, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pingErrorSuffixText(int id, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstMetadataKey(int id, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondMetadataKey(int id, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdMetadataKey(int id, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidPlayerText(int id, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidPlayerTypeText(int id, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullTypeText(int id, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidMessageText(int id, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidMessageTypeText(int id, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageErrorText(int id, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringPrefix(int id, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringPlayerText(int id, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links each call site once and remembers either the result or the linkage failure.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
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
