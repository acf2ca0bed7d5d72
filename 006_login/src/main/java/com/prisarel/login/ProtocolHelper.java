/*
 * Kicks players during the login phase through ProtocolLib with a legacy-text, plain-text, JSON or
 * raw-string reason. It also feeds a rebuilt login-start packet back in as if the client had sent
 * it, replaces a player's UUID or game profile, and reaches the player's connection object and
 * Netty channel by reflection. The static block resolves the reflective handles and probes the
 * chat factories before any public method runs, and a missing handle class or method stops class
 * loading. Every message and member name comes from a linkStringN method. That method links a call
 * site once, keeps it in the shared cells array, and returns the string that a() decrypts and
 * caches.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.packet.PacketRegistry;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.ConstructorAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.prisarel.login.lib.json.JSONObject;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ProtocolHelper {

    /**
     * Holds one slot per lazily linked item. Slot 1 keeps the bootstrap MethodHandle, and slots 0
     * and 2 through 45 keep the call sites of linkString0 through linkString44, so 46 slots cover
     * 45 string sites plus the handle. A slot stays null until first use and is then written once
     * by compareAndSet. From then on it holds either the linked value or the LinkageError to
     * rethrow. The field is declared above the static block, so it is ready when that block calls
     * linkString0.
     */
    private static final AtomicReferenceArray<CallSiteLinkage> cells =
            new AtomicReferenceArray<>(46);
    /**
     * Key that goes with profileFailId when updateGameProfile logs a failure; the static block
     * sets it from a bit-reversed literal.
     */
    private static long profileFailKey;
    private static int kickLogId;
    private static int profileParamIndex;
    private static long kickReasonKey;
    private static int nestedConnectionAliasIndex;
    private static long disconnectErrorKey;
    private static long jsonLogKey;
    private static long channelNullKey;
    private static int jsonLogMiddleId;
    private static long kickReasonMask;
    private static long flaggedUnsupportedKey;
    private static int receiveWarnSuffixId;
    /**
     * Position of the packet in receiveClientPacket's argument array; the static block sets it to
     * 1.
     */
    private static int receivePacketArgIndex;
    /**
     * Shift distances on an int use only their low five bits. So 6 >>> 65 acts as 6 >>> 1 = 3, and
     * 6 << -65 acts as 6 << 31 = 0, which leaves 3. That is the length of the argument array that
     * receiveClientPacket builds for the player, the packet and the filter flag.
     */
    private static int receiveArgCount = 6 >>> 65 | 6 << -65;
    private static long flaggedUnsupportedMask;
    private static long getHandleNameMask;
    private static long connectionFieldNameKey;
    private static int getHandleMissingId;
    private static int receivePacketIndex;
    private static long disconnectErrorSuffixKey;
    private static int connectionMissingSuffixId;
    /**
     * Becomes -1 in the static block, so handleErrorId & handleErrorIdMask is just handleErrorId.
     */
    private static int handleErrorIdMask;
    private static int connectionMissingId;
    private static int uuidFieldAliasCount;
    private static int disconnectErrorId;
    private static long handleErrorSuffixKey;
    private static long receiveNameMask;
    private static long kickLogMiddleKey;
    private static int receiveNameId;
    private static int profileErrorId;
    private static long channelMissingSuffixMask;
    private static long handleErrorSuffixMask;
    private static long nestedConnectionNameKey;
    /**
     * Class resolved once by ReflectionChecks.findClass with an empty alias list. getPlayerHandle
     * uses it as the field type when the connection field is not declared on the handle object
     * itself. Unlike the handle class, it is not checked for null at load time.
     */
    private static final Class<?> playerClass;
    private static int profileArgIndex;
    private static int loginNameIndex;
    private static int textComponentIndex;
    private static int decryptedStringCount;
    private static long channelMissingKey;
    private static int legacyProbeId;
    private static long connectionMissingKey;
    private static int connectionAliasCount;
    /**
     * True only when both chat probes in the static block returned normally. sendChatMessage
     * prefers the legacy-text component when this flag is set.
     */
    private static final boolean hasLegacyChat;
    private static int nestedConnectionAliasCount;
    private static int channelMissingId;
    private static int playerClassAliasCount;
    private static int sourceOptionalIndex;
    private static int getHandleArgIndex;
    private static int flaggedWarnId;
    private static long flaggedWarnMask;
    private static long loginKickMask;
    private static int profileErrorMiddleId;
    private static long kickLogKey;
    private static long kickOnErrorKey;
    private static int profileFailId;
    private static int receivePlayerIndex;
    private static int kickOnErrorId;
    private static int kickLogMiddleId;
    private static int loginOptionalIndex;
    private static long loginKickKey;
    private static int sourceUuidIndex;
    private static long unsupportedMessageKey;
    private static int handleErrorId;
    /**
     * Starting value of the local text-support flag before probing; it is 0, so a failed probe
     * leaves hasJsonChat false.
     */
    private static int textSupportDefault;
    private static int unsupportedMessageIdMask;
    private static int encryptedStringCount;
    private static int uuidFieldNameId;
    private static long sendWarnKey;
    private static int jsonStringIndex;
    private static long jsonLogMask;
    private static int legacyTextSupported;
    private static long loginErrorKey;
    private static int profileParamCount;
    /**
     * The receiveClientPacket(Player, PacketContainer, boolean) method on ProtocolManager, found
     * by name at load time. When the lookup leaves it null, receiveClientPacket calls the
     * interface method directly instead.
     */
    private static final Method receiveClientPacketMethod;
    private static long craftAliasMask;
    private static int kickReasonId;
    /**
     * Base64 ciphertexts, 45 entries written by initEncryptedStrings. a() decodes the entry with
     * the same index on first request.
     */
    private static String[] encryptedStrings;
    private static int legacyTextSupportDefault;
    private static long craftMissingMask;
    private static int gameProfileIndex;
    private static int channelNullId;
    private static long getHandleNameKey;
    private static int sendWarnSuffixId;
    private static int handleErrorSuffixId;
    private static long craftClassNameKey;
    private static int craftAliasIndex;
    private static int profileArgCount;
    private static long playerClassNameMask;
    private static int craftMissingId;
    private static long jsonKeyKey;
    private static int getHandleParamCount;
    /**
     * Per-index cache of plaintexts. A null slot means that entry has not been produced yet, and
     * a() fills it on first use.
     */
    private static String[] decryptedStrings;
    private static long playerClassNameKey;
    private static int nestedConnectionNameIdMask;
    private static int playerClassNameId;
    private static int jsonLogMiddleIdMask;
    private static int jsonKeyIdMask;
    private static int craftAliasCount;
    private static int receiveParamCount;
    private static int receiveUnsupportedId;
    private static int getHandleMissingSuffixId;
    /**
     * Field of type Channel on the server's network-manager class, picked by
     * ReflectionUtils.getFieldByTypeAndIndex at position channelFieldIndex (0). getNetworkChannel
     * reads it and raises a RuntimeException when it is null.
     */
    private static final Field networkChannelField;
    private static long receiveWarnMask;
    private static long getHandleMissingKey;
    private static int craftAliasId;
    private static int craftClassNameIdMask;
    private static long receiveNameKey;
    private static int kickOnThrowIdMask;
    private static long textProbeKey;
    private static int kickOnErrorIdMask;
    private static long flaggedWarnSuffixMask;
    private static int textSupported;
    private static int loginKickId;
    private static int connectionAliasIndex;
    private static int kickLogMiddleIdMask;
    /**
     * Set when WrappedChatComponent.fromText accepted the probe string. sendJsonMessage builds a
     * JSON chat component only when this is true, and sendChatMessage uses a plain-text component
     * when legacy text is unavailable but this flag is set.
     */
    private static final boolean hasJsonChat;
    private static long profileErrorMiddleKey;
    private static long connectionMissingSuffixMask;
    private static int uuidFieldAliasIndex;
    private static int channelNullIdMask;
    private static int craftClassNameId;
    private static long receiveWarnSuffixMask;
    private static int getHandleParamIndex;
    private static int legacyComponentIndex;
    /**
     * Set to 1 in the static block; getPlayerHandle turns it into the forceAccess argument of
     * FuzzyReflection.getFieldValue.
     */
    private static int forceAccessFlag;
    private static long kickOnThrowKey;
    private static int disconnectErrorSuffixId;
    private static long receiveWarnKey;
    private static int receiveFilterIndex;
    private static long uuidFieldNameKey;
    private static int profileErrorSuffixId;
    /**
     * Stays 0, so sendLoginStart injects its packet with filtered = false.
     */
    private static int filterFlag;
    private static int receiveFilterArgIndex;
    private static long profileErrorSuffixKey;
    private static int unsupportedMessageId;
    private static long flaggedWarnSuffixKey;
    private static int receiveWarnId;
    private static long getHandleMissingSuffixKey;
    private static int sendWarnId;
    private static long sendWarnSuffixMask;
    private static long jsonLogMiddleKey;
    private static int flaggedWarnSuffixId;
    private static long sendWarnSuffixKey;
    private static int textProbeId;
    private static int receivePlayerArgIndex = 0 >>> 115 | 0 << -115;
    /**
     * Method taking a single Player, which getPlayerHandle invokes with a null receiver. The
     * static block throws IllegalArgumentException when it cannot be found, so it is non-null once
     * the class has loaded.
     */
    private static final Method getHandleMethod;
    private static int flaggedUnsupportedId;
    private static int getHandleNameId;
    private static int connectionFieldNameId;
    private static int loginErrorId;
    private static long loginErrorMask;
    private static int jsonKeyId;
    private static int getHandleArgCount;
    private static long legacyProbeKey;
    private static long profileErrorKey;
    private static int loginUuidIndex;
    private static int nestedConnectionNameId;
    private static long connectionMissingSuffixKey;
    private static long receiveWarnSuffixKey;
    private static int jsonLogId;
    private static int reasonStringIndex;
    private static long flaggedWarnKey;
    private static long channelMissingSuffixKey;
    private static int jsonComponentIndex;
    private static long receiveUnsupportedKey;
    private static int profileFailIdMask;
    private static long connectionMissingMask;
    private static int kickOnThrowId;
    private static long handleErrorKey;
    /**
     * Seed that initEncryptedStrings XORs with a fixed constant to form its 64-bit DES key; a()
     * mixes the same constant into each per-call key.
     */
    private static long stringKeySeed;
    private static long getHandleMissingMask;
    private static long craftAliasKey;
    private static int channelMissingSuffixId;
    /**
     * Position passed to getFieldByTypeAndIndex when the Channel field is chosen; it is 0 after
     * the static block.
     */
    private static int channelFieldIndex;
    private static long craftMissingKey;
    private static int uuidFieldNameIdMask;

    static {
        // The expression x >>> n | x << -n rotates x right by n, with both distances masked to
        // five bits. Here 207 & 31 = 15 and -207 & 31 = 17, so 32768 >>> 15 = 1 and 32768 << 17
        // overflows to 0, giving packet slot 1. The trailing & ~0 keeps every bit and changes
        // nothing.
        receivePacketArgIndex = (32768 >>> 207 | 32768 << ~207 + 1) & ~0;
        // Integer.reverse mirrors the bit order. 1073741824 is bit 30, which lands on bit 1, so
        // the filter flag goes into argument slot 2.
        receiveFilterArgIndex = Integer.reverse(1073741824);
        receiveUnsupportedId = Integer.reverse(0);
        // Each string is fetched by an int id and a long key. Key fields hold bit-reversed
        // literals, and some are XORed with a separate mask field at the call site before they
        // reach a linkString method.
        receiveUnsupportedKey = Long.reverse(-3222352155073244936L);
        receiveWarnId = 131072 >>> 49 | 131072 << ~49 + 1;
        receiveWarnKey = Long.reverse(1533449051429998840L);
        receiveWarnMask = Long.reverse(-4179340454199820288L);
        receiveWarnSuffixId = Integer.reverse(1073741824);
        receiveWarnSuffixKey = Long.reverse(1533449051429998840L);
        receiveWarnSuffixMask = Long.reverse(-4179340454199820288L);
        unsupportedMessageId = 6144 >>> 43 | 6144 << -43;
        // Integer.reverse(-1) is -1, so this mask and the others like it leave their id unchanged
        // in the id & mask expressions below.
        unsupportedMessageIdMask = Integer.reverse(-1);
        unsupportedMessageKey = Long.reverse(-3222352155073244936L);
        sendWarnId = (4096 >>> 138 | 4096 << -138) & ~0;
        sendWarnKey = Long.reverse(-3222352155073244936L);
        sendWarnSuffixId = Integer.reverse(-1610612736);
        sendWarnSuffixKey = Long.reverse(1533449051429998840L);
        sendWarnSuffixMask = Long.reverse(-4179340454199820288L);
        flaggedUnsupportedId = Integer.reverse(1610612736);
        flaggedUnsupportedKey = Long.reverse(1533449051429998840L);
        flaggedUnsupportedMask = Long.reverse(-4179340454199820288L);
        flaggedWarnId = Integer.reverse(-536870912);
        flaggedWarnKey = Long.reverse(1533449051429998840L);
        flaggedWarnMask = Long.reverse(-4179340454199820288L);
        flaggedWarnSuffixId = Integer.reverse(268435456);
        flaggedWarnSuffixKey = Long.reverse(1533449051429998840L);
        flaggedWarnSuffixMask = Long.reverse(-4179340454199820288L);
        loginNameIndex = 0 >>> 214 | 0 << ~214 + 1;
        loginUuidIndex = 0 >>> 3 | 0 << ~3 + 1;
        sourceUuidIndex = Integer.reverse(0);
        loginOptionalIndex = (0 >>> 153 | 0 << -153) & ~0;
        sourceOptionalIndex = (0 >>> 9 | 0 << ~9 + 1) & ~0;
        gameProfileIndex = Integer.reverse(0);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0 and gives 1. That is the single
        // constructor parameter that sendLoginStart looks up for servers older than VERSION_F.
        profileParamCount = Integer.reverse(Integer.MIN_VALUE);
        profileParamIndex = Integer.reverse(0);
        // Since 68 & 31 = 4 and -68 & 31 = 28, 16 >>> 4 = 1 and 16 << 28 overflows to 0, so the
        // constructor gets a one-element argument array.
        profileArgCount = (16 >>> 68 | 16 << ~68 + 1) & ~0;
        profileArgIndex = 0 >>> 178 | 0 << ~178 + 1;
        // Any shift of 0 stays 0, so filterFlag is 0.
        filterFlag = (0 >>> 198 | 0 << ~198 + 1) & ~0;
        loginErrorId = Integer.reverse(-1879048192);
        loginErrorKey = Long.reverse(1533449051429998840L);
        loginErrorMask = Long.reverse(-4179340454199820288L);
        loginKickId = (655360 >>> 176 | 655360 << -176) & ~0;
        loginKickKey = Long.reverse(1533449051429998840L);
        loginKickMask = Long.reverse(-4179340454199820288L);
        kickLogId = Integer.reverse(-805306368);
        kickLogKey = Long.reverse(-3222352155073244936L);
        kickLogMiddleId = Integer.reverse(805306368);
        // Rotating all ones gives all ones, so this mask is -1 and kickLogMiddleId &
        // kickLogMiddleIdMask equals kickLogMiddleId.
        kickLogMiddleIdMask = -1 >>> 48 | -1 << -48;
        kickLogMiddleKey = Long.reverse(-3222352155073244936L);
        jsonKeyId = Integer.reverse(-1342177280);
        jsonKeyIdMask = Integer.reverse(-1);
        jsonKeyKey = Long.reverse(-3222352155073244936L);
        jsonLogId = 56 >>> 2 | 56 << ~2 + 1;
        jsonLogKey = Long.reverse(1533449051429998840L);
        jsonLogMask = Long.reverse(-4179340454199820288L);
        jsonLogMiddleId = Integer.reverse(-268435456);
        jsonLogMiddleIdMask = Integer.reverse(-1);
        jsonLogMiddleKey = Long.reverse(-3222352155073244936L);
        kickReasonId = Integer.reverse(134217728);
        kickReasonKey = Long.reverse(1533449051429998840L);
        kickReasonMask = Long.reverse(-4179340454199820288L);
        disconnectErrorId = Integer.reverse(-2013265920);
        disconnectErrorKey = Long.reverse(-3222352155073244936L);
        disconnectErrorSuffixId = Integer.reverse(1207959552);
        disconnectErrorSuffixKey = Long.reverse(-3222352155073244936L);
        kickOnErrorId = 637534208 >>> 121 | 637534208 << ~121 + 1;
        kickOnErrorIdMask = Integer.reverse(-1);
        kickOnErrorKey = Long.reverse(-3222352155073244936L);
        kickOnThrowId = (655360 >>> 15 | 655360 << -15) & ~0;
        kickOnThrowIdMask = (-1 >>> 136 | -1 << -136) & ~0;
        kickOnThrowKey = Long.reverse(-3222352155073244936L);
        // Since 170 & 31 = 10, 1024 >>> 10 = 1, while 1024 << 22 overflows to 0. updateGameProfile
        // therefore searches for a single field name.
        uuidFieldAliasCount = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
        uuidFieldAliasIndex = (0 >>> 58 | 0 << -58) & ~0;
        uuidFieldNameId = 168 >>> 67 | 168 << -67;
        uuidFieldNameIdMask = Integer.reverse(-1);
        uuidFieldNameKey = Long.reverse(-3222352155073244936L);
        profileErrorId = Integer.reverse(1744830464);
        profileErrorKey = Long.reverse(-3222352155073244936L);
        profileErrorMiddleId = (771751936 >>> 57 | 771751936 << ~57 + 1) & ~0;
        profileErrorMiddleKey = Long.reverse(-3222352155073244936L);
        profileErrorSuffixId = 98304 >>> 236 | 98304 << ~236 + 1;
        profileErrorSuffixKey = Long.reverse(-3222352155073244936L);
        profileFailId = Integer.reverse(-1744830464);
        profileFailIdMask = -1 >>> 233 | -1 << ~233 + 1;
        profileFailKey = Long.reverse(-3222352155073244936L);
        // Reversing Integer.MIN_VALUE yields 1, so the handle method is called with a one-element
        // argument array whose slot 0 holds the player.
        getHandleArgCount = Integer.reverse(Integer.MIN_VALUE);
        getHandleArgIndex = Integer.reverse(0);
        handleErrorId = 218103808 >>> 23 | 218103808 << ~23 + 1;
        handleErrorIdMask = (-1 >>> 103 | -1 << -103) & ~0;
        handleErrorKey = Long.reverse(-3222352155073244936L);
        handleErrorSuffixId = 216 >>> 195 | 216 << ~195 + 1;
        handleErrorSuffixKey = Long.reverse(1533449051429998840L);
        handleErrorSuffixMask = Long.reverse(-4179340454199820288L);
        connectionAliasCount = Integer.reverse(Integer.MIN_VALUE);
        connectionAliasIndex = (0 >>> 241 | 0 << ~241 + 1) & ~0;
        connectionFieldNameId = (1835008 >>> 176 | 1835008 << ~176 + 1) & ~0;
        connectionFieldNameKey = Long.reverse(-3222352155073244936L);
        // 268435456 is 2^28. Then 2^28 >>> 28 = 1 and 2^28 << 4 overflows to 0, so forceAccessFlag
        // is 1 and the fuzzy field read in getPlayerHandle runs with forced access.
        forceAccessFlag = 268435456 >>> 28 | 268435456 << -28;
        nestedConnectionAliasCount = Integer.reverse(Integer.MIN_VALUE);
        nestedConnectionAliasIndex = Integer.reverse(0);
        nestedConnectionNameId = (237568 >>> 109 | 237568 << -109) & ~0;
        nestedConnectionNameIdMask = Integer.reverse(-1);
        nestedConnectionNameKey = Long.reverse(-3222352155073244936L);
        connectionMissingId = Integer.reverse(2013265920);
        connectionMissingKey = Long.reverse(1533449051429998840L);
        connectionMissingMask = Long.reverse(-4179340454199820288L);
        connectionMissingSuffixId = (63488 >>> 75 | 63488 << ~75 + 1) & ~0;
        connectionMissingSuffixKey = Long.reverse(1533449051429998840L);
        connectionMissingSuffixMask = Long.reverse(-4179340454199820288L);
        channelMissingId = 32 >>> 128 | 32 << ~128 + 1;
        channelMissingKey = Long.reverse(-3222352155073244936L);
        channelMissingSuffixId = 1107296256 >>> 217 | 1107296256 << ~217 + 1;
        channelMissingSuffixKey = Long.reverse(1533449051429998840L);
        channelMissingSuffixMask = Long.reverse(-4179340454199820288L);
        channelNullId = (34816 >>> 106 | 34816 << ~106 + 1) & ~0;
        channelNullIdMask = Integer.reverse(-1);
        channelNullKey = Long.reverse(-3222352155073244936L);
        jsonStringIndex = 0 >>> 0 | 0 << ~0 + 1;
        jsonComponentIndex = 0 >>> 239 | 0 << ~239 + 1;
        reasonStringIndex = Integer.reverse(0);
        textComponentIndex = (0 >>> 76 | 0 << ~76 + 1) & ~0;
        legacyComponentIndex = Integer.reverse(0);
        // 47185920 is 45 * 2^20. With 52 & 31 = 20 the right shift gives 45, and the left shift by
        // 12 overflows to 0, so the cache has 45 slots.
        decryptedStringCount = (47185920 >>> 52 | 47185920 << ~52 + 1) & ~0;
        // Since 228 & 31 = 4, 720 >>> 4 = 45, and 720 << 28 overflows to 0. Both string arrays
        // therefore have 45 slots, and index i of one pairs with index i of the other.
        encryptedStringCount = (720 >>> 228 | 720 << -228) & ~0;
        playerClassNameId = 146800640 >>> 214 | 146800640 << -214;
        playerClassNameKey = Long.reverse(1533449051429998840L);
        playerClassNameMask = Long.reverse(-4179340454199820288L);
        // The reverse of 0 is 0, so playerClass is looked up with an empty alias array.
        playerClassAliasCount = Integer.reverse(0);
        craftClassNameId = (-2147483644 >>> 125 | -2147483644 << -125) & ~0;
        craftClassNameIdMask = Integer.reverse(-1);
        craftClassNameKey = Long.reverse(-3222352155073244936L);
        craftAliasCount = Integer.reverse(Integer.MIN_VALUE);
        craftAliasIndex = Integer.reverse(0);
        craftAliasId = (620756992 >>> 216 | 620756992 << -216) & ~0;
        craftAliasKey = Long.reverse(1533449051429998840L);
        craftAliasMask = Long.reverse(-4179340454199820288L);
        craftMissingId = (1610612738 >>> 28 | 1610612738 << -28) & ~0;
        craftMissingKey = Long.reverse(1533449051429998840L);
        craftMissingMask = Long.reverse(-4179340454199820288L);
        getHandleNameId = (-1677721600 >>> 90 | -1677721600 << ~90 + 1) & ~0;
        getHandleNameKey = Long.reverse(1533449051429998840L);
        getHandleNameMask = Long.reverse(-4179340454199820288L);
        getHandleParamCount = Integer.reverse(Integer.MIN_VALUE);
        getHandleParamIndex = Integer.reverse(0);
        getHandleMissingId = 10485760 >>> 242 | 10485760 << ~242 + 1;
        getHandleMissingKey = Long.reverse(1533449051429998840L);
        getHandleMissingMask = Long.reverse(-4179340454199820288L);
        getHandleMissingSuffixId = (164 >>> 2 | 164 << -2) & ~0;
        getHandleMissingSuffixKey = Long.reverse(-3222352155073244936L);
        receiveNameId = Integer.reverse(1409286144);
        receiveNameKey = Long.reverse(1533449051429998840L);
        receiveNameMask = Long.reverse(-4179340454199820288L);
        // 402653184 is 3 * 2^27 and 59 & 31 = 27, which gives 3 parameters. The receive slots that
        // follow come out as 0, 1 (2^28 >>> 28) and 2 (reverse of bit 30), in the order Player,
        // PacketContainer, boolean.
        receiveParamCount = (402653184 >>> 59 | 402653184 << ~59 + 1) & ~0;
        receivePlayerIndex = 0 >>> 119 | 0 << ~119 + 1;
        receivePacketIndex = 268435456 >>> 60 | 268435456 << -60;
        receiveFilterIndex = Integer.reverse(1073741824);
        channelFieldIndex = Integer.reverse(0);
        textSupportDefault = 0 >>> 193 | 0 << ~193 + 1;
        legacyTextSupportDefault = Integer.reverse(0);
        textProbeId = 5636096 >>> 113 | 5636096 << ~113 + 1;
        textProbeKey = Long.reverse(-3222352155073244936L);
        // 65536 >>> 16 is 1 (80 & 31 = 16) and the left shift overflows to 0. A successful text
        // probe therefore sets bit 0, where the default above was 0.
        textSupported = (65536 >>> 80 | 65536 << ~80 + 1) & ~0;
        legacyProbeId = 11 >>> 190 | 11 << ~190 + 1;
        legacyProbeKey = Long.reverse(-3222352155073244936L);
        // 2^23 >>> 23 is 1 (87 & 31 = 23), so a successful legacy probe also sets bit 0.
        legacyTextSupported = 8388608 >>> 87 | 8388608 << ~87 + 1;
        // Both arrays must exist before initEncryptedStrings fills one and before the first
        // linkString call below stores into the other.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Runs ahead of every linkString call in this block, because producing a string reads
        // encryptedStrings. If it throws, class initialization is aborted through rethrow.
        initEncryptedStrings();
        // No null check follows, unlike the lookup of the handle class below; only getPlayerHandle
        // reads playerClass.
        playerClass = ReflectionChecks.findClass(
                linkString0(playerClassNameId, playerClassNameKey ^ playerClassNameMask),
                new String[playerClassAliasCount]);
        // Name of the class that owns the handle method; it is searched together with the single
        // alias name in params1.
        String bukkitClassName = linkString1(craftClassNameId & craftClassNameIdMask, craftClassNameKey);
        String[] params1 = new String[craftAliasCount];
        params1[craftAliasIndex] = linkString2(craftAliasId, craftAliasKey ^ craftAliasMask);

        final Class<?> bukkitClass = ReflectionChecks.findClass(bukkitClassName, params1);
        // A missing class stops class initialization with IllegalArgumentException. The first use
        // of ProtocolHelper then fails with ExceptionInInitializerError and later uses with
        // NoClassDefFoundError, so no caller ever gets a null handle method.
        if (bukkitClass == null) {
            throw new IllegalArgumentException(linkString3(craftMissingId, craftMissingKey ^ craftMissingMask));
        }
        String handleName = linkString4(getHandleNameId, getHandleNameKey ^ getHandleNameMask);
        Class<?>[] handleParams = new Class<?>[getHandleParamCount];
        handleParams[getHandleParamIndex] = Player.class;
        // Looks up handleName with a single Player parameter on that class; getPlayerHandle
        // invokes the result as a static method.
        getHandleMethod = ReflectionUtils.findAccessibleMethod(bukkitClass, handleName, handleParams);
        if (getHandleMethod == null) {
            throw new IllegalArgumentException(
                    linkString5(getHandleMissingId, getHandleMissingKey ^ getHandleMissingMask) + bukkitClass +
                            linkString6(getHandleMissingSuffixId, getHandleMissingSuffixKey));
        }
        Class<?> managerClass = ProtocolManager.class;
        String receiveName = linkString7(receiveNameId, receiveNameKey ^ receiveNameMask);
        Class<?>[] receiveParams = new Class<?>[receiveParamCount];
        receiveParams[receivePlayerIndex] = Player.class;
        receiveParams[receivePacketIndex] = PacketContainer.class;
        receiveParams[receiveFilterIndex] = boolean.class;
        // May be null. receiveClientPacket checks for that and calls the ProtocolManager interface
        // method directly instead.
        receiveClientPacketMethod = ReflectionUtils.findAccessibleMethod(managerClass, receiveName, receiveParams);
        // Picks the Netty channel field by type and position rather than by name, so a renamed
        // field in the server's network-manager class still matches.
        networkChannelField = ReflectionUtils.getFieldByTypeAndIndex(
                MinecraftReflection.getNetworkManagerClass(), Channel.class, channelFieldIndex);

        // probe which chat component factories this ProtocolLib version supports
        int textSupport = textSupportDefault;
        // Both flags start at 0 and get bit 0 only when their probe call returns.
        int legacyTextSupport = legacyTextSupportDefault;
        // The probes share one try, so a failing fromText also skips the legacy probe, and
        // hasLegacyChat can be true only when hasJsonChat is. Any Throwable, including a linkage
        // error for a missing factory method, leaves the flags at their defaults.
        try {
            WrappedChatComponent.fromText(linkString8(textProbeId, textProbeKey));
            textSupport = textSupported;
            WrappedChatComponent.fromLegacyText(linkString9(legacyProbeId, legacyProbeKey));
            legacyTextSupport = legacyTextSupported;
        } catch (Throwable ignored) {
        }
        // Bit 0 decides each flag. With the values computed above, a flag is true exactly when its
        // probe returned.
        hasJsonChat = (textSupport & 1) != 0;
        hasLegacyChat = (legacyTextSupport & 1) != 0;
    }

    /**
     * Attempts to get netty channel instance from NMS {@code NetworkManager} object.
     *
     * @param networkManager NetworkManager object
     * @return Netty channel
     */
    public static Channel getNetworkChannel(Object networkManager) {
        // Every failure, including the checked IllegalAccessException raised for a null channel,
        // leaves through rethrow unchanged and undeclared, so callers see the original exception
        // type.
        try {
            // The field comes from the static block and may be null. The message names the passed
            // object's class, so a null networkManager on this path fails with
            // NullPointerException instead.
            if (networkChannelField == null) {
                throw new RuntimeException(
                        linkString10(channelMissingId, channelMissingKey) +
                                networkManager.getClass().getCanonicalName() +
                                linkString11(channelMissingSuffixId, channelMissingSuffixKey ^ channelMissingSuffixMask));
            }
            // A null networkManager makes Field.get throw NullPointerException, because the field
            // is an instance field.
            Channel value = (Channel) networkChannelField.get(networkManager);
            if (value == null) {
                throw new IllegalAccessException(linkString12(channelNullId & channelNullIdMask, channelNullKey));
            } else return value;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Attempts to replace the UUID held by the player's connection object.
     *
     * @param player player
     * @param name   profile name
     * @param uuid   uuid instance
     * @return {@code Runnable} that applies the profile if {@link GameProfileSwapper} is resolved,
     * {@code null} if the UUID was set directly or the update failed
     */
    @Nullable
    public static Runnable updateGameProfile(Player player, String name, UUID uuid) {
        // Only Exception subclasses are caught and logged here, and in that case the method
        // returns null. Errors raised inside getPlayerHandle pass through rethrow unchanged and
        // escape.
        try {
            // This is the connection object returned by getPlayerHandle. Both the deferred profile
            // swap and the UUID field write act on it.
            Object handle = getPlayerHandle(player);
            // When GameProfileSwapper is resolved, nothing changes yet. The caller gets a Runnable
            // and decides when to apply the profile built from uuid and name.
            if (GameProfileSwapper.isResolved()) {
                return () ->
                        GameProfileSwapper.applyProfile(handle, new WrappedGameProfile(uuid, name));
            }

            Class<?> type = handle.getClass();
            // A one-entry name list (uuidFieldAliasCount is 1) handed to
            // ReflectionUtils.findField.
            String[] fieldNames = new String[uuidFieldAliasCount];
            fieldNames[uuidFieldAliasIndex] = linkString13(uuidFieldNameId & uuidFieldNameIdMask, uuidFieldNameKey);
            Field field = ReflectionUtils.findField(type, fieldNames);

            if (field == null) {
                // If the swapper reports that it located a profile holder on the handle, the whole
                // method runs again, fetching the handle anew and re-checking isResolved.
                // Otherwise the exception below is raised.
                if (GameProfileSwapper.locateProfileHolder(handle)) {
                    return updateGameProfile(player, name, uuid);
                }

                // Thrown only to be caught by the catch below. It ends up in the error log with
                // uuid and name, and the method returns null.
                throw new RuntimeException(
                        linkString14(profileErrorId, profileErrorKey) + uuid +
                                linkString15(profileErrorMiddleId, profileErrorMiddleKey) + name +
                                linkString16(profileErrorSuffixId, profileErrorSuffixKey));
            }
            // Writes the UUID in place; the null returned afterwards tells the caller there is
            // nothing left to run.
            field.set(handle, uuid);
        } catch (Exception e) {
            ErrorLogger.error(linkString17(profileFailId & profileFailIdMask, profileFailKey) + player, e);
        }
        return null;
    }

    /**
     * Disconnects the player with the given message as reason.
     *
     * @param player  player to disconnect
     * @param message disconnect message
     */
    public static void sendChatMessage(final Player player, final String message) {
        // Picks the richest writer the static probes allowed: the legacy-text component first,
        // then the plain-text component, and otherwise the raw string field through writeSafely.
        // Each writer fills the reason of the disconnect packet built in disconnectWith.
        if (hasLegacyChat) {
            disconnectWith(player, packet -> packet.getChatComponents()
                    .write(legacyComponentIndex, WrappedChatComponent.fromLegacyText(message)));
        } else if (hasJsonChat) {
            disconnectWith(player, packet -> packet.getChatComponents()
                    .write(textComponentIndex, WrappedChatComponent.fromText(message)));
        } else {
            disconnectWith(player, packet -> packet.getStrings().writeSafely(reasonStringIndex, message));
        }
        // Logged only after disconnectWith returns, so this line is skipped when disconnectWith
        // rethrows. The message is passed through MessageFormatter.formatAll before it is logged.
        ErrorLogger.info(
                linkString18(kickLogId, kickLogKey) + player +
                        linkString19(kickLogMiddleId & kickLogMiddleIdMask, kickLogMiddleKey) +
                        MessageFormatter.formatAll(message));
    }

    /**
     * Builds a login-phase DISCONNECT packet, lets the writer fill the reason, sends it through
     * sendPacket, then kicks through Bukkit. Normal completion reaches the kick at the end of the
     * labelled block and returns. An Exception from building, writing or sending is logged and
     * breaks out to the kick after the block. Any other Throwable that reaches the outer catch
     * causes a kick and is rethrown.
     */
    private static void disconnectWith(Player player, Consumer<PacketContainer> writer) {
        // the player is kicked on every path, each path with its own reason text
        failed:
        {
            try {
                try {
                    // The packet type is the login-phase disconnect, so these helpers act on
                    // players who are still in the login handshake.
                    PacketContainer packet = new PacketContainer(PacketType.Login.Server.DISCONNECT);
                    writer.accept(packet);
                    ProtocolHelper.sendPacket(player, packet);
                } catch (Exception ex) {
                    ErrorLogger.error(linkString20(disconnectErrorId, disconnectErrorKey) + player +
                            linkString21(disconnectErrorSuffixId, disconnectErrorSuffixKey), ex);
                    // Leaves the labelled block, so the kick at its end uses the error reason and
                    // the success kick below is skipped.
                    break failed;
                }
            } catch (Throwable ex) {
                // Reached by Errors from the inner try and by anything thrown while logging the
                // exception. The player is kicked before the Throwable propagates unchanged.
                player.kickPlayer(linkString22(kickOnThrowId & kickOnThrowIdMask, kickOnThrowKey));
                throw ex;
            }
            // Sits outside both try blocks, so if this kick itself fails, the failure goes to the
            // caller without a second kick.
            player.kickPlayer(linkString23(kickReasonId, kickReasonKey ^ kickReasonMask));
            return;
        }
        // Reached only through the break above, after an Exception has been logged.
        player.kickPlayer(linkString24(kickOnErrorId & kickOnErrorIdMask, kickOnErrorKey));
    }

    /**
     * Fills encryptedStrings at class initialization. It must run before any call to a(), which
     * reads those entries.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = 2236219620436992680L;
            // The DES key is the seed XORed with a fixed constant; the same constant appears in
            // a().
            long decryptionKey = stringKeySeed ^ 0x28fa133cf5e8d2f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by i*8
            // and then unsigned right by 56 isolates byte i. With a key of 0x0102030405060708,
            // byte 0 is 0x01, byte 3 is (key << 24) >>> 56 = 0x04, and byte 7 is 0x08.
            byte[] keyByte = new byte[8];
            keyByte[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < keyByte.length; i++) {
                keyByte[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }
            // Eight zero bytes serve as the initialization vector.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyByte)),
                    new IvParameterSpec(new byte[8]));
            int strCount = 1;
            for (int i = 0; i < strCount; i++) {
                switch (i) {
                    // Writes all 45 slots, 0 through 44, each through one of the StringDecoder7
                    // routines.
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[40] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[42] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[43] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[44] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[38] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[39] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[42] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[43] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[44] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // Any failure here is rethrown unchanged and aborts class initialization, since this
            // runs from the static block.
            throw rethrow(ex);
        }
    }

    /**
     * Attempts to send packet to player
     *
     * @param player player who will receive packet
     * @param packet packet to send
     */
    public static void sendPacket(Player player, PacketContainer packet) {
        // Hands the packet to ProtocolLib's sendServerPacket. Only an
        // UnsupportedOperationException whose message equals the text from linkString25 is logged
        // and swallowed.
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (UnsupportedOperationException ex) {
            // String.equals returns false for a null message, so an UnsupportedOperationException
            // without a message is rethrown like any other mismatch.
            if (linkString25(unsupportedMessageId & unsupportedMessageIdMask, unsupportedMessageKey)
                    .equals(ex.getMessage())) {
                ErrorLogger.info(linkString26(sendWarnId, sendWarnKey) + ex.getMessage() +
                        linkString27(sendWarnSuffixId, sendWarnSuffixKey ^ sendWarnSuffixMask));
            } else throw ex;
        }
    }

    /**
     * Gets the connection object held by the player's NMS handle.
     *
     * @param player bukkit player object
     * @return connection object
     */
    public static Object getPlayerHandle(Player player) {
        // Resolves in two steps. The static handle method turns the Bukkit player into a
        // server-side object, and then a named field on that object, or on an object one level
        // deeper, yields the connection. Every failure leaves through rethrow unchanged.
        try {
            Object entityPlayer;
            try {
                Method method = getHandleMethod;
                Object[] args = new Object[getHandleArgCount];
                args[getHandleArgIndex] = player;
                // Invoked with a null receiver, so the method found in the static block has to be
                // static; its single argument is the player.
                entityPlayer = method.invoke(null, args);
            } catch (InvocationTargetException ex) {
                // Wraps the handle method's own exception and adds the method name to the message;
                // the outer catch then rethrows this RuntimeException unchanged.
                throw new RuntimeException(linkString28(handleErrorId & handleErrorIdMask, handleErrorKey) +
                        getHandleMethod.getName() +
                        linkString29(handleErrorSuffixId, handleErrorSuffixKey ^ handleErrorSuffixMask),
                        ex);
            }
            Class<?> handleType = entityPlayer.getClass();
            String[] fieldNames = new String[connectionAliasCount];
            // Uses a single name (connectionAliasCount is 1) to find the connection field directly
            // on the handle's class.
            fieldNames[connectionAliasIndex] = linkString30(connectionFieldNameId, connectionFieldNameKey);
            Field networkManager;
            // When the handle lacks that field, the code reads the handle's field of type
            // playerClass with forced access, then searches that object's class for a second name.
            // entityPlayer is replaced along the way, so both the error message and the final read
            // refer to the nested object.
            if (null == (networkManager = ReflectionUtils.findField(handleType, fieldNames))) {
                entityPlayer = FuzzyReflection
                        .getFieldValue(entityPlayer, playerClass, forceAccessFlag != 0);
                Class<?> nestedType = entityPlayer.getClass();
                String[] nestedNames = new String[nestedConnectionAliasCount];
                nestedNames[nestedConnectionAliasIndex] =
                        linkString31(nestedConnectionNameId & nestedConnectionNameIdMask, nestedConnectionNameKey);
                networkManager = ReflectionUtils.findField(nestedType, nestedNames);
            }
            // Reached when neither the direct name nor the nested name matched; the message names
            // the class that was searched last.
            if (networkManager == null) {
                throw new RuntimeException(
                        linkString32(connectionMissingId, connectionMissingKey ^ connectionMissingMask) +
                                entityPlayer.getClass().getCanonicalName() +
                                linkString33(connectionMissingSuffixId,
                                        connectionMissingSuffixKey ^ connectionMissingSuffixMask));
            }
            // Reads the connection from whichever object held the field.
            return networkManager.get(entityPlayer);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Simulates a {@code PacketType.Login.Client.START} from the player with the given name,
     * copying the profile data of the previous packet
     *
     * @param player player
     * @param name   current profile name
     * @param old    previous login start packet
     */
    public static void sendLoginStart(Player player, String name, PacketContainer old) {
        // The packet is built outside the try below, so a failure while building it reaches the
        // caller instead of being logged and turned into a disconnect.
        PacketContainer login;
        // Servers at or above VERSION_F get a fresh START packet with the new name at string slot
        // 0, plus an identity copied from old. That identity is its UUID when the server is at or
        // above VERSION_B, and its optional structure otherwise. Older servers get a packet built
        // from old's game profile instead.
        if (ServerVersion.getCurrent().isNotOlderThan(ServerVersion.VERSION_F)) {
            login = new PacketContainer(PacketType.Login.Client.START);
            login.getStrings().write(loginNameIndex, name);
            if (ServerVersion.getCurrent().isNotOlderThan(ServerVersion.VERSION_B)) {
                login.getUUIDs().write(loginUuidIndex, old.getUUIDs().read(sourceUuidIndex));
            } else {
                login.getOptionalStructures().write(loginOptionalIndex,
                        old.getOptionalStructures().read(sourceOptionalIndex));
            }
        } else {
            // Reads the profile from old and swaps in the new name only when it differs. The
            // profile's UUID is kept, so the replayed login keeps the same identity under a new
            // name.
            WrappedGameProfile profile = old.getGameProfiles().read(gameProfileIndex);
            if (!name.equals(profile.getName())) {
                profile = profile.withName(name);
            }
            Class<?> playerProfileClass = profile.getHandleType();
            // Builds the packet object directly, through the START class's constructor that takes
            // a single profile handle, and then wraps it in a PacketContainer of the same type.
            Class<?> loginStartClass = PacketRegistry
                    .getPacketClassFromType(PacketType.Login.Client.START);
            Class<?>[] parameterTypes = new Class<?>[profileParamCount];
            parameterTypes[profileParamIndex] = playerProfileClass;
            ConstructorAccessor constructor = Accessors
                    .getConstructorAccessorOrNull(loginStartClass, parameterTypes);
            PacketType type = PacketType.Login.Client.START;
            Object[] objArray = new Object[profileArgCount];
            objArray[profileArgIndex] = profile.getHandle();
            login = new PacketContainer(type, constructor.invoke(objArray));
        }
        try {
            // Injects the packet as if the client had sent it; with filterFlag at 0, filtered is
            // false.
            ProtocolHelper.receiveClientPacket(ProtocolLibrary.getProtocolManager(), player,
                    login, filterFlag != 0);
        } catch (Exception ex) {
            ErrorLogger.error(linkString34(loginErrorId, loginErrorKey ^ loginErrorMask) + name, ex);
            sendChatMessage(player,
                    linkString35(loginKickId, loginKickKey ^ loginKickMask) + ex.getMessage());
        }
    }

    /**
     * Decrypts and caches the string at {@code index}; the string call sites are bound to this
     * method by its name.
     */
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The per-string key is the call-site key XORed with 0x63 and with the constant used in
        // initEncryptedStrings. It is computed before the cache check, even when the cached value
        // is returned.
        long keySeed = key ^ 0x63L ^ 0x28fa133cf5e8d2f7L;
        // Only the first request for an index decrypts; later requests return the cached string
        // from decryptedStrings.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68));
            }
            // Uses the same big-endian key split as initEncryptedStrings: byte i is (keySeed <<
            // 8i) >>> 56.
            byte[] keyByte = new byte[8];
            keyByte[0] = (byte) (keySeed >>> 56);
            int index_2 = 1;
            while (index_2 < keyByte.length) {
                keyByte[index_2] = (byte) (keySeed << index_2 * 8 >>> 56);
                ++index_2;
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyByte)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal call with a zero IV, and read
            // as UTF-8. Decryption failures propagate as the checked exceptions declared on this
            // method.
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Disconnects the player with a reason made by wrapping json under a single key of a new JSON
     * object. It uses a JSON chat component when the text probe succeeded, and the raw string
     * field otherwise, with no legacy-text branch. The log line carries the original json
     * argument, not the wrapped object.
     */
    public static void sendJsonMessage(Player player, String json) {
        // msg is never reassigned, so it is effectively final and the lambdas below can capture
        // it.
        String msg = new JSONObject().put(linkString36(jsonKeyId & jsonKeyIdMask, jsonKeyKey), json).toString();
        if (hasJsonChat) {
            disconnectWith(player, packet -> packet.getChatComponents()
                    .write(jsonComponentIndex, WrappedChatComponent.fromJson(msg)));
        } else {
            disconnectWith(player, packet -> packet.getStrings().writeSafely(jsonStringIndex, msg));
        }
        ErrorLogger.info(linkString37(jsonLogId, jsonLogKey ^ jsonLogMask) + player +
                linkString38(jsonLogMiddleId & jsonLogMiddleIdMask, jsonLogMiddleKey) + json);
    }

    /**
     * Injects a packet as if the player had sent it. It prefers the reflective method resolved at
     * class load and falls back to the ProtocolManager interface call when that lookup failed. An
     * UnsupportedOperationException with the message from linkString39 is only logged, and every
     * other Throwable is rethrown unchanged through rethrow.
     */
    public static void receiveClientPacket(ProtocolManager protocolManager, Player player,
            PacketContainer packet, boolean filtered) {
        try {
            try {
                if (receiveClientPacketMethod == null) {
                    // The direct path calls the manager that was passed in.
                    protocolManager.receiveClientPacket(player, packet, filtered);
                } else {
                    Method method = receiveClientPacketMethod;
                    // The reflective path invokes the method on ProtocolLibrary's manager rather
                    // than on the argument. sendLoginStart passes that same manager, so for it
                    // both paths act on one object.
                    ProtocolManager manager = ProtocolLibrary.getProtocolManager();
                    // Three slots (receiveArgCount is 3), filled at indices 0, 1 and 2 in the
                    // Player, PacketContainer, boolean order resolved in the static block.
                    // filtered is boxed to Boolean.
                    Object[] args = new Object[receiveArgCount];
                    args[receivePlayerArgIndex] = player;
                    args[receivePacketArgIndex] = packet;
                    args[receiveFilterArgIndex] = filtered;
                    method.invoke(manager, args);
                }
            } catch (UnsupportedOperationException ex) {
                if (linkString39(receiveUnsupportedId, receiveUnsupportedKey).equals(ex.getMessage())) {
                    ErrorLogger.info(linkString40(receiveWarnId, receiveWarnKey ^ receiveWarnMask) +
                            ex.getMessage() +
                            linkString41(receiveWarnSuffixId, receiveWarnSuffixKey ^ receiveWarnSuffixMask));
                } else throw ex;
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Has the (Lookup, String, MethodType)Object shape described by bootstrapType(). It looks up a
     * static method of this class by a name built from bytes and a descriptor from StringDecoder7,
     * then adapts it with asType to the requested type. The name argument appears only in the
     * error message. Any failure becomes a RuntimeException, which CallSiteLinkage.site wraps in
     * BootstrapMethodError because it is not an Error.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(ProtocolHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType
                                    .fromMethodDescriptorString(StringDecoder7.B("", (byte) 99, 66),
                                            ProtocolHelper.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68) + name +
                    StringDecoder7.E("", (byte) 99, 69) +
                    type.toString(), ex);
        }
    }

    /**
     * Works like sendPacket, but forwards the filtered flag to sendServerPacket and tolerates only
     * the UnsupportedOperationException whose message equals the text from linkString42. A null
     * message never matches and is rethrown.
     */
    public static void sendServerPacketFlagged(Player player, PacketContainer packet,
            boolean filtered) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, filtered);
        } catch (UnsupportedOperationException ex) {
            if (linkString42(flaggedUnsupportedId, flaggedUnsupportedKey ^ flaggedUnsupportedMask)
                    .equals(ex.getMessage())) {
                ErrorLogger.info(
                        linkString43(flaggedWarnId, flaggedWarnKey ^ flaggedWarnMask) + ex.getMessage() +
                                linkString44(flaggedWarnSuffixId, flaggedWarnSuffixKey ^ flaggedWarnSuffixMask));
            } else throw ex;
        }
    }

    /**
     * Throws the given Throwable unchanged without declaring it; the cast to T is erased, so
     * checked exceptions get past the compiler. It never returns. The RuntimeException return type
     * lets callers write throw rethrow(ex), so the compiler treats that path as finished.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable original) throws T {
        throw (T) original;
    }

    /**
     * Returns one string by linking, on first call, a call site stored in cell 0 and then invoking
     * its target with the id and key. Every linkStringN below repeats this body with its own cell:
     * linkStringN for N of 1 or more uses cell N + 1, because cell 1 holds the bootstrap handle.
     * This one names the class stored in playerClass.
     */
    private static String linkString0(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(0);
        if (entry_0 == null) {
            try {
                // A LinkageError from bootstrapping is stored in the cell in place of the site, so
                // every later call rethrows that same error without retrying. Other Errors are not
                // cached and propagate.
                entry_0 = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the target's type. The (String)
            // cast and the int and long arguments give (int, long)String, the type that site
            // verified. A stored LinkageError is thrown from get() here, and pass rethrows any
            // failure unchanged.
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Resolves a static method of this class with bootstrapType() and caches the handle in cell 1.
     * A lookup failure is turned into a LinkageError by failure and cached in the same cell, so
     * get() rethrows it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage entry_0 = cells.get(1);
        if (entry_0 == null) {
            try {
                MethodHandle handle = MethodHandles.lookup()
                        .findStatic(ProtocolHelper.class, "", bootstrapType());
                entry_0 = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException ex) {
                entry_0 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) entry_0.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the parameter order in which linkString methods pass
     * their arguments to site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long)String, the exact type every linkString call site must have for invokeExact to
     * succeed.
     */
    private static MethodType stringSiteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Cell 2; supplies the name of the class searched for the handle method in the static block.
     */
    private static String linkString1(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(2);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString2(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(3);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 4; supplies the IllegalArgumentException message used when the handle class is missing.
     */
    private static String linkString3(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(4);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 5; supplies the name of the handle method that getPlayerHandle later invokes.
     */
    private static String linkString4(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(5);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString5(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(6);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString6(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(7);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 8; supplies the method name for the reflective receiveClientPacket lookup.
     */
    private static String linkString7(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(8);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 9; supplies the probe text for fromText, so a failure to link here also leaves both
     * chat flags false.
     */
    private static String linkString8(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(9);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString9(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(10);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 11; supplies the first part of the message raised when no Channel field was resolved.
     */
    private static String linkString10(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(11);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString11(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(12);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString12(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(13);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 14; supplies the UUID field name that updateGameProfile searches on the connection
     * object.
     */
    private static String linkString13(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(14);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString14(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(15);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString15(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(16);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString16(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(17);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString17(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(18);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString18(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(19);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString19(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(20);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(20, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString20(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(21);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(21, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString21(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(22);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(22, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 23; supplies the kick reason used when a Throwable other than an Exception escapes
     * disconnectWith.
     */
    private static String linkString22(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(23);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(23, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 24; supplies the kick reason used after the disconnect packet was sent without error.
     */
    private static String linkString23(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(24);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(24, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 25; supplies the kick reason used after a logged Exception in disconnectWith.
     */
    private static String linkString24(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(25);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(25, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 26; supplies the only UnsupportedOperationException message that sendPacket swallows.
     */
    private static String linkString25(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(26);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(26, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString26(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(27);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(27, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString27(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(28);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(28, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString28(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(29);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(29, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString29(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(30);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(30, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 31; supplies the connection field name looked up directly on the handle.
     */
    private static String linkString30(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(31);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(31, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 32; supplies the field name looked up on the nested object when the direct name is
     * missing.
     */
    private static String linkString31(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(32);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(32, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString32(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(33);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(33, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString33(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(34);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(34, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString34(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(35);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(35, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString35(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(36);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(36, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 37; supplies the single key under which sendJsonMessage wraps its json argument.
     */
    private static String linkString36(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(37);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(37, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString37(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(38);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(38, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString38(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(39);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(39, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 40; supplies the only UnsupportedOperationException message that receiveClientPacket
     * swallows.
     */
    private static String linkString39(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(40);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(40, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString40(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(41);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(41,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(41, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString41(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(42);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(42,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(42, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 43; supplies the only UnsupportedOperationException message that
     * sendServerPacketFlagged swallows.
     */
    private static String linkString42(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(43);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(43, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkString43(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(44);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(44, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 45, the last slot of cells; supplies the closing text of the log line written by
     * sendServerPacketFlagged.
     */
    private static String linkString44(int arg0, long arg1) {
        CallSiteLinkage entry_0 = cells.get(45);
        if (entry_0 == null) {
            try {
                entry_0 = CallSiteLinkage.keep(45,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                entry_0 = CallSiteLinkage.keep(45, null, ex);
            }
        }
        try {
            return (String) ((CallSite) entry_0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Entry stored in a cell, holding either the linked value or the LinkageError that linking
     * raised. The static helpers build entries, publish each into cells once, and turn bootstrap
     * and reflection failures into LinkageErrors.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError thrown) {
            value = v;
            error = thrown;
        }

        /**
         * compareAndSet from null keeps only the first entry for a cell. A thread that loses the
         * race gets the winner's entry from the re-read, so all callers of a cell share one
         * result.
         */
        static CallSiteLinkage keep(int cell, Object v, LinkageError thrown) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(v, thrown));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way
         * instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). It accepts the result only if it is a
         * CallSite whose target type equals the type in args[2], and otherwise throws
         * ClassCastException or WrongMethodTypeException. Errors propagate as they are. Every
         * other Throwable, including those two, is wrapped in BootstrapMethodError, a LinkageError
         * that the linkString methods cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(args[2].equals(((CallSite) made).getTarget().type()))) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Links a constant value rather than a call site. It requires a bootstrap with at least
         * two parameters whose first is Lookup, invokes it, and passes the result through an
         * identity handle for the class in args[2], which checks the value against that type.
         * Failures are handled as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }

                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object made = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(made);
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError. An existing LinkageError
         * cause is returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError. For example, a
         * NoSuchMethodException with no cause turns into a NoSuchMethodError with the same message
         * and that exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                failure = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(ex.getMessage());
            }
            // Keeps the deeper cause when there is one, and the reflective exception itself
            // otherwise, so the stack trace shows where the lookup failed.
            failure.initCause(ex.getCause() == null ? ex : ex.getCause());
            return failure;
        }

        /**
         * The same unchecked rethrow as ProtocolHelper.rethrow. The linkString methods use it so
         * that a target's exception reaches the caller with its original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
