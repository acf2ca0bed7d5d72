/*
 * Sets up the PacketEvents library for the running platform (Bukkit, BungeeCord or Velocity) and
 * uses it to send chat and plugin-message packets, look up a player's Netty channel, PacketEvents
 * User and client version, and shut PacketEvents down again. The constructor assigns context, runs
 * initPacketEvents, fills clientHandlers and packetListeners with per-packet-type handlers chosen
 * by platform type and proxy use, and registers chatListener last. A static initializer builds
 * many int and long keys from bit rotations and reversals. Those keys are passed as index and seed
 * pairs to decoders that produce log and exception text. checkForUpdates2 compares the version
 * labels of two registered plugins with minimums, downloads replacements, moves outdated jars
 * aside and throws when either plugin was outdated. The decryptSite and site$ methods link call
 * sites of type (int, long) to String on first use and cache each site, or its linkage error, in a
 * numbered cell.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.PacketEventsAPI;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.util.TimeStampMode;
import com.prisarel.login.lib.packetevents.impl.bungee.factory.BungeePacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.factory.spigot.SpigotPacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.velocity.factory.VelocityPacketEventsBuilder;
import com.prisarel.login.loader.platform.VelocityLoader;
import io.netty.channel.Channel;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import javax.annotation.Nullable;
import org.bukkit.plugin.Plugin;
import com.prisarel.login.lib.packetevents.api.protocol.chat.ChatTypes;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessageLegacy;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage_v1_16;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.FakeChannelUtil;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerPluginMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import net.kyori.adventure.text.Component;
import com.prisarel.login.lib.packetevents.impl.util.protocolsupport.ProtocolSupportUtil;
import com.prisarel.login.lib.packetevents.impl.util.viaversion.ViaVersionUtil;
import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.Arrays;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ChatPacketSender {
    /**
     * The static int and long fields below get their values only in the static initializer.
     * Several are passed in index and seed pairs to decoders, some serve as array sizes, slot
     * numbers or argument counts, and the flag fields are compared with zero to become booleans.
     */
    private static long longKey7;
    private static int intKey43;
    private static int intKey59;
    private static int intKey17;
    /**
     * Length of the empty varargs array that getChannel(Object, Object) passes to
     * ErrorLogger.warn. The initializer computes 0 for it, so the warning gets no format
     * arguments.
     */
    private static int missingChannelArgCount;
    private static int intKey74;
    private static int intKey28;
    /**
     * Instance flag read by resolveClientVersion. The constructor sets it from initialFlag, which
     * is 1, so the first call on the first platform type runs the ViaVersion and ProtocolSupport
     * presence checks. After those checks the flag takes the value initializedAfterCheck != 0.
     */
    private boolean initialized;
    private static long longKey48;
    private static long longKey45;
    private static int intKey76;
    private static long longKey4;
    private static long longKey11;
    /**
     * Compared with zero in initPacketEvents to give the PacketEvents debug setting. The
     * initializer rotates 0, which stays 0, so debug is off.
     */
    private static int debugFlag;
    private static int intKey13;
    private static int intKey92;
    private static int intKey39;
    private static long longKey64;
    private static int intKey15;
    private static int intKey96;
    private static int intKey79;
    private static int intKey45;
    /**
     * XORed with missingChannelPrefixMask to form the seed for the first piece of the warning
     * logged when a player has no channel.
     */
    private static long missingChannelPrefixKey;
    private static int suppressedFilterResult;
    private static int intKey61;
    private static int intKey58;
    private static int intKey8;
    private static int intKey102;
    private static long longKey61;
    private static int intKey7;
    private static long longKey35;
    private static int intKey36;
    private static long unsupportedPlatformSuffixKey;
    private static int intKey38;
    private static int intKey53;
    private static long longKey60;
    private static int intKey14;
    private static long longKey40;
    private static int intKey27;
    /**
     * Handlers for packets sent by the client, keyed by PacketEvents packet type. Only the
     * constructor fills this map, and it does so before chatListener is registered. A HashMap
     * keeps one value per key, so a second put for the same type replaces the first.
     */
    final Map<PacketTypeCommon, ClientPacketHandler> clientHandlers = new HashMap<>();
    private static int intKey101;
    /**
     * Feeds the kickOnPacketException setting. Integer.reverse(0) is 0, so PacketEvents is told
     * not to kick a player when a packet handler throws.
     */
    private static int kickOnPacketExceptionFlag;
    private static long longKey27;
    private static int intKey47;
    private static int intKey46;
    private static int intKey41;
    private static long longKey49;
    private static long longKey19;
    private static long longKey51;
    private static int intKey37;
    private static long longKey13;
    private static int intKey16;
    private static long unsupportedPlatformPrefixKey;
    private static int intKey78;
    private static int intKey49;
    private static int intKey75;
    private static long longKey6;
    private static int intKey52;
    private static long longKey9;
    /**
     * Bit 0 of this value is the logger filter's answer for ordinary records. The initializer
     * rotates 65536 right by 208 mod 32 = 16, which gives 1, so those records are kept.
     */
    private static int defaultFilterResult;
    private static int intKey65;
    /**
     * Supplies the platform, loader, registry, data file and disabled state. The constructor
     * assigns it before calling initPacketEvents, which reads the platform and loader from it.
     */
    private final PluginContext context;
    private static int intKey89;
    private static int intKey72;
    private static long missingChannelPrefixMask;
    private static long longKey36;
    private static int intKey18;
    private static long longKey18;
    private static long longKey54;
    private static int intKey32;
    private static long longKey38;
    private static int intKey66;
    /**
     * Allocated in the static initializer with stringCacheSize entries, which works out to 49.
     */
    private static String[] stringCache;
    private static int intKey4;
    private static int intKey60;
    private static long longKey24;
    private static int intKey71;
    private static int intKey23;
    private static long longKey5;
    private static int intKey33;
    /**
     * ANDed with channelErrorPrefixId in getChannel(Object, Object). Integer.reverse(-1) is still
     * -1, so the AND keeps the id at 43.
     */
    private static int channelErrorPrefixIdMask;
    private static long longKey63;
    private static int intKey21;
    /**
     * Built in the constructor with this instance. It is registered with the PacketEvents event
     * manager as the constructor's last step and unregistered first in disable.
     */
    private final ChatListener chatListener;
    private static int intKey81;
    private static int stringDataSize;
    /**
     * Listeners for packets sent by the server, keyed by packet type. Some values are the same
     * objects stored in clientHandlers, such as the SerializerContext jsonFactory, the
     * LoginDialogHandler configurationEndAck and the LoginPacketInterceptor packetListener, so
     * each of these serves both directions.
     */
    final Map<PacketTypeCommon, PacketSendListener> packetListeners = new HashMap<>();
    private static int intKey56;
    private static long longKey46;
    private static long longKey59;
    private static int intKey95;
    /**
     * Table index of the single log message that the PacketEvents logger filter drops.
     * Integer.reverse(201326592) moves bits 26 and 27 to bits 5 and 4, giving 48, the last slot of
     * a 49-entry table.
     */
    private static int filteredMessageId;
    private static long longKey67;
    private static int intKey98;
    private static int intKey20;
    private static int intKey55;
    private static int intKey19;
    private static int intKey67;
    private static int intKey25;
    private static int intKey2;
    private static long longKey20;
    private static int intKey104;
    private static int intKey90;
    private static long filteredMessageMask;
    private static long missingChannelSuffixKey;
    private static long longKey47;
    private static long longKey29;
    private static int unsupportedPlatformSuffixId;
    private static long longKey16;
    private static int missingChannelSuffixId;
    private static int intKey11;
    private static int intKey73;
    private static int intKey62;
    private static long longKey33;
    private static long longKey31;
    private static int intKey68;
    private static int intKey6;
    private static int channelErrorPrefixId;
    private static int intKey91;
    private static long longKey2;
    private static long longKey3;
    private static long longKey43;
    private static long longKey53;
    private static long longKey44;
    private static int intKey94;
    private static long longKey22;
    /**
     * Non-null only when the platform type is ModuleStatus.first. handleVersionCheck throws
     * IllegalStateException when this field is null.
     */
    private final InventoryPacketHider connectionHandler;
    private static int intKey1;
    private static long longKey62;
    private static long longKey30;
    private static int unsupportedPlatformPrefixId;
    private static long longKey50;
    private static int intKey34;
    private static int intKey57;
    private static long filteredMessageKey;
    private static int intKey64;
    private static int intKey22;
    private static int intKey5;
    private static long channelErrorSuffixMask;
    private static long longKey14;
    private static long longKey55;
    private static int intKey103;
    private static int intKey63;
    private static int intKey44;
    /**
     * Allocated with stringDataSize entries, which also comes to 49, the same as stringCache.
     */
    private static String[] stringData;
    private static int intKey48;
    private static int intKey50;
    private static long longKey65;
    private static int channelErrorArgCount;
    private static int reEncodeByDefaultFlag;
    private static int intKey85;
    private static int intKey100;
    private static long channelErrorSuffixKey;
    private static long longKey56;
    private static int intKey12;
    private static long longKey1;
    private static int intKey26;
    private static long longKey28;
    private static long longKey21;
    private static int missingChannelPrefixId;
    private static int intKey99;
    private static int intKey97;
    private static long longKey58;
    private static int intKey70;
    private static long longKey23;
    private static int intKey86;
    private static long longKey17;
    private static long longKey25;
    private static int channelErrorSuffixId;
    private static int intKey30;
    private static long longKey41;
    /**
     * Null exactly when the platform type is ModuleStatus.first and the owner uses a proxy.
     * getSessionHandler throws IllegalStateException in that case.
     */
    private final LoginDialogHandler configurationHandler;
    private static int missingChannelSuffixIdMask;
    private static int intKey3;
    private static int intKey42;
    private static int intKey31;
    private static int intKey24;
    private static long longKey12;
    private static int intKey54;
    private static long longKey39;
    private static long longKey37;
    private static long longKey15;
    private static int intKey82;
    private static int intKey69;
    private static long longKey66;
    private static long longKey57;
    private static int stringCacheSize;
    private static long longKey26;
    private static long longKey32;
    private static long longKey8;
    private static int intKey9;
    private static int intKey10;
    private static int intKey83;
    private static int intKey84;
    private static long unsupportedPlatformSuffixMask;
    private static int intKey88;
    private static long longKey10;
    private static int intKey77;
    private static long longKey52;
    private static long longKey34;
    private static int intKey35;
    private static int intKey93;
    private static long longKey42;
    private static long unsupportedPlatformPrefixMask;
    /**
     * Feeds the checkForUpdates setting. Integer.reverse(0) is 0, so PacketEvents runs no update
     * check of its own.
     */
    private static int checkForUpdatesFlag;
    private static int intKey80;
    private static long channelErrorPrefixKey;
    private static int intKey51;
    private static int intKey40;
    private static int intKey29;
    /**
     * Integer.reverse moves the sign bit, bit 31, to bit 0, so this field starts at 1.
     */
    private static int seedBit = Integer.reverse(Integer.MIN_VALUE);
    private static int intKey87;

    // Opaque keys consumed by the string decoders
    static {
        // Each int key has the form (x >>> n | x << -n), where -n is sometimes written ~n + 1.
        // Java uses only the low five bits of an int shift distance, so this is a rotate right by
        // n mod 32, and & ~0 changes nothing. Here x is 0, so the id is 0.
        unsupportedPlatformPrefixId = (0 >>> 100 | 0 << -100) & ~0;
        // Long keys are Long.reverse of a literal. Each decoder call later XORs a key with its
        // mask, so a key and its mask only mean something as a pair and must be changed together.
        unsupportedPlatformPrefixKey = Long.reverse(-4065664079414493476L);
        unsupportedPlatformPrefixMask = Long.reverse(-7782220156096217088L);
        // 140 mod 32 is 12, so 4096 >>> 12 gives 1, while 4096 << 20 overflows to 0. The suffix id
        // is therefore 1, one slot after the prefix id.
        unsupportedPlatformSuffixId = (4096 >>> 140 | 4096 << ~140 + 1) & ~0;
        unsupportedPlatformSuffixKey = Long.reverse(-4065664079414493476L);
        unsupportedPlatformSuffixMask = Long.reverse(-7782220156096217088L);
        // debugFlag and the three flags after it each evaluate to 0. Integer.reverse(0) is 0, and
        // rotating 0 by any distance stays 0.
        debugFlag = 0 >>> 212 | 0 << ~212 + 1;
        checkForUpdatesFlag = Integer.reverse(0);
        kickOnPacketExceptionFlag = Integer.reverse(0);
        reEncodeByDefaultFlag = Integer.reverse(0);
        // Worked rotate: 195 mod 32 is 3 and -195 mod 32 is 29. So 16 >>> 3 = 2 and 16 << 29
        // overflows to 0, giving intKey1 = 2.
        intKey1 = 16 >>> 195 | 16 << ~195 + 1;
        // Integer.reverse(-1) stays -1, so every bit of intKey2 is set.
        intKey2 = Integer.reverse(-1);
        longKey1 = Long.reverse(6022399085895417564L);
        // Integer.reverse of -1073741824, which is 0xC0000000, moves bits 31 and 30 to bits 0 and
        // 1, giving 3.
        intKey3 = Integer.reverse(-1073741824);
        longKey2 = Long.reverse(-4065664079414493476L);
        longKey3 = Long.reverse(-7782220156096217088L);
        intKey4 = (Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << -190) & ~0;
        intKey5 = 0 >>> 132 | 0 << -132;
        intKey6 = 0 >>> 114 | 0 << ~114 + 1;
        intKey7 = 1048576 >>> 84 | 1048576 << ~84 + 1;
        intKey8 = Integer.reverse(0);
        intKey9 = (0 >>> 176 | 0 << -176) & ~0;
        intKey10 = Integer.reverse(536870912);
        intKey11 = (-1 >>> 120 | -1 << -120) & ~0;
        longKey4 = Long.reverse(6022399085895417564L);
        intKey12 = (1310720 >>> 242 | 1310720 << -242) & ~0;
        longKey5 = Long.reverse(-4065664079414493476L);
        longKey6 = Long.reverse(-7782220156096217088L);
        intKey13 = 6 >>> 33 | 6 << ~33 + 1;
        intKey14 = Integer.reverse(0);
        intKey15 = (64 >>> 70 | 64 << ~70 + 1) & ~0;
        intKey16 = (512 >>> 135 | 512 << -135) & ~0;
        intKey17 = Integer.reverse(536870912);
        intKey18 = (80 >>> 132 | 80 << ~132 + 1) & ~0;
        intKey19 = Integer.reverse(1610612736);
        longKey7 = Long.reverse(6022399085895417564L);
        intKey20 = Integer.reverse(-536870912);
        intKey21 = (-1 >>> 246 | -1 << -246) & ~0;
        longKey8 = Long.reverse(6022399085895417564L);
        intKey22 = Integer.reverse(268435456);
        longKey9 = Long.reverse(6022399085895417564L);
        intKey23 = (0 >>> 217 | 0 << ~217 + 1) & ~0;
        intKey24 = (1 >>> 224 | 1 << -224) & ~0;
        intKey25 = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
        intKey26 = 603979776 >>> 122 | 603979776 << -122;
        intKey27 = -1 >>> 224 | -1 << ~224 + 1;
        longKey10 = Long.reverse(6022399085895417564L);
        intKey28 = Integer.reverse(1342177280);
        longKey11 = Long.reverse(-4065664079414493476L);
        longKey12 = Long.reverse(-7782220156096217088L);
        intKey29 = Integer.reverse(1073741824);
        intKey30 = 0 >>> 44 | 0 << -44;
        intKey31 = Integer.reverse(-1610612736);
        intKey32 = 5632 >>> 73 | 5632 << ~73 + 1;
        longKey13 = Long.reverse(6022399085895417564L);
        intKey33 = 3072 >>> 40 | 3072 << -40;
        longKey14 = Long.reverse(-4065664079414493476L);
        longKey15 = Long.reverse(-7782220156096217088L);
        intKey34 = Integer.reverse(-1342177280);
        intKey35 = Integer.reverse(-1);
        longKey16 = Long.reverse(6022399085895417564L);
        intKey36 = 2048 >>> 139 | 2048 << -139;
        intKey37 = 33554432 >>> 217 | 33554432 << ~217 + 1;
        intKey38 = Integer.reverse(Integer.MIN_VALUE);
        intKey39 = Integer.reverse(0);
        intKey40 = Integer.reverse(Integer.MIN_VALUE);
        intKey41 = Integer.reverse(1879048192);
        longKey17 = Long.reverse(-4065664079414493476L);
        longKey18 = Long.reverse(-7782220156096217088L);
        intKey42 = 0 >>> 55 | 0 << -55;
        intKey43 = Integer.reverse(-268435456);
        longKey19 = Long.reverse(-4065664079414493476L);
        longKey20 = Long.reverse(-7782220156096217088L);
        intKey44 = Integer.reverse(134217728);
        longKey21 = Long.reverse(-4065664079414493476L);
        longKey22 = Long.reverse(-7782220156096217088L);
        intKey45 = 4194304 >>> 149 | 4194304 << ~149 + 1;
        intKey46 = (0 >>> 43 | 0 << ~43 + 1) & ~0;
        intKey47 = (0 >>> 66 | 0 << -66) & ~0;
        intKey48 = Integer.reverse(Integer.MIN_VALUE);
        intKey49 = (0 >>> 163 | 0 << ~163 + 1) & ~0;
        intKey50 = Integer.reverse(-2013265920);
        longKey23 = Long.reverse(-4065664079414493476L);
        longKey24 = Long.reverse(-7782220156096217088L);
        intKey51 = Integer.reverse(0);
        intKey52 = Integer.reverse(1207959552);
        longKey25 = Long.reverse(-4065664079414493476L);
        longKey26 = Long.reverse(-7782220156096217088L);
        intKey53 = Integer.reverse(-939524096);
        longKey27 = Long.reverse(-4065664079414493476L);
        longKey28 = Long.reverse(-7782220156096217088L);
        intKey54 = 0 >>> 236 | 0 << -236;
        intKey55 = (1073741825 >>> 92 | 1073741825 << -92) & ~0;
        longKey29 = Long.reverse(6022399085895417564L);
        intKey56 = 0 >>> 125 | 0 << ~125 + 1;
        intKey57 = 2688 >>> 167 | 2688 << ~167 + 1;
        longKey30 = Long.reverse(-4065664079414493476L);
        longKey31 = Long.reverse(-7782220156096217088L);
        intKey58 = Integer.reverse(0);
        intKey59 = Integer.reverse(0);
        intKey60 = Integer.reverse(1744830464);
        longKey32 = Long.reverse(6022399085895417564L);
        intKey61 = (0 >>> 189 | 0 << ~189 + 1) & ~0;
        intKey62 = Integer.reverse(Integer.MIN_VALUE);
        intKey63 = Integer.reverse(-402653184);
        longKey33 = Long.reverse(-4065664079414493476L);
        longKey34 = Long.reverse(-7782220156096217088L);
        intKey64 = Integer.reverse(0);
        intKey65 = (192 >>> 35 | 192 << -35) & ~0;
        longKey35 = Long.reverse(-4065664079414493476L);
        longKey36 = Long.reverse(-7782220156096217088L);
        intKey66 = Integer.reverse(0);
        intKey67 = Integer.reverse(-1744830464);
        longKey37 = Long.reverse(6022399085895417564L);
        intKey68 = 0 >>> 225 | 0 << ~225 + 1;
        intKey69 = 27262976 >>> 84 | 27262976 << -84;
        longKey38 = Long.reverse(-4065664079414493476L);
        longKey39 = Long.reverse(-7782220156096217088L);
        intKey70 = 0 >>> 45 | 0 << ~45 + 1;
        intKey71 = Integer.reverse(-671088640);
        longKey40 = Long.reverse(-4065664079414493476L);
        longKey41 = Long.reverse(-7782220156096217088L);
        intKey72 = (0 >>> 192 | 0 << ~192 + 1) & ~0;
        intKey73 = 1835008 >>> 112 | 1835008 << -112;
        longKey42 = Long.reverse(-4065664079414493476L);
        longKey43 = Long.reverse(-7782220156096217088L);
        intKey74 = 0 >>> 254 | 0 << ~254 + 1;
        intKey75 = 928 >>> 101 | 928 << -101;
        longKey44 = Long.reverse(-4065664079414493476L);
        longKey45 = Long.reverse(-7782220156096217088L);
        intKey76 = Integer.reverse(0);
        intKey77 = Integer.reverse(2013265920);
        longKey46 = Long.reverse(-4065664079414493476L);
        longKey47 = Long.reverse(-7782220156096217088L);
        intKey78 = Integer.reverse(0);
        intKey79 = Integer.reverse(0);
        intKey80 = (3968 >>> 231 | 3968 << -231) & ~0;
        longKey48 = Long.reverse(6022399085895417564L);
        intKey81 = Integer.reverse(0);
        intKey82 = (256 >>> 136 | 256 << -136) & ~0;
        intKey83 = Integer.reverse(67108864);
        longKey49 = Long.reverse(6022399085895417564L);
        intKey84 = Integer.reverse(0);
        intKey85 = Integer.reverse(-2080374784);
        longKey50 = Long.reverse(6022399085895417564L);
        intKey86 = 0 >>> 98 | 0 << ~98 + 1;
        intKey87 = (285212672 >>> 55 | 285212672 << ~55 + 1) & ~0;
        longKey51 = Long.reverse(-4065664079414493476L);
        longKey52 = Long.reverse(-7782220156096217088L);
        intKey88 = Integer.reverse(0);
        intKey89 = (-1946157056 >>> 154 | -1946157056 << ~154 + 1) & ~0;
        longKey53 = Long.reverse(6022399085895417564L);
        intKey90 = Integer.reverse(0);
        longKey54 = Long.reverse(913667774402789376L);
        intKey91 = Integer.reverse(603979776);
        longKey55 = Long.reverse(-4065664079414493476L);
        longKey56 = Long.reverse(-7782220156096217088L);
        intKey92 = 606208 >>> 46 | 606208 << -46;
        longKey57 = Long.reverse(6022399085895417564L);
        intKey93 = (637534208 >>> 152 | 637534208 << -152) & ~0;
        longKey58 = Long.reverse(-4065664079414493476L);
        longKey59 = Long.reverse(-7782220156096217088L);
        intKey94 = 4992 >>> 167 | 4992 << -167;
        intKey95 = Integer.reverse(-1);
        longKey60 = Long.reverse(6022399085895417564L);
        intKey96 = 83886080 >>> 21 | 83886080 << ~21 + 1;
        longKey61 = Long.reverse(-4065664079414493476L);
        longKey62 = Long.reverse(-7782220156096217088L);
        // 1312 is 41 * 32. A rotate right by 197 mod 32 = 5 gives 41, and the left part overflows
        // to 0. The suffix id works the same way: 43008 = 42 * 1024 rotated right by 42 mod 32 =
        // 10 gives 42.
        missingChannelPrefixId = (1312 >>> 197 | 1312 << -197) & ~0;
        missingChannelPrefixKey = Long.reverse(-4065664079414493476L);
        missingChannelPrefixMask = Long.reverse(-7782220156096217088L);
        missingChannelSuffixId = (43008 >>> 42 | 43008 << -42) & ~0;
        // Integer.reverse(-1) is -1, so the AND with missingChannelSuffixId in getChannel(Object,
        // Object) keeps 42.
        missingChannelSuffixIdMask = Integer.reverse(-1);
        missingChannelSuffixKey = Long.reverse(6022399085895417564L);
        // Zero, so ErrorLogger.warn receives an empty argument array for the warning about a
        // player with no channel.
        missingChannelArgCount = 0 >>> 142 | 0 << -142;
        // 2752 is 43 * 64, and a rotate right by 102 mod 32 = 6 gives 43. channelErrorSuffixId
        // below reverses 0x34000000, whose bits 29, 28 and 26 become bits 2, 3 and 5, giving 44.
        channelErrorPrefixId = (2752 >>> 102 | 2752 << ~102 + 1) & ~0;
        channelErrorPrefixIdMask = Integer.reverse(-1);
        channelErrorPrefixKey = Long.reverse(6022399085895417564L);
        channelErrorSuffixId = Integer.reverse(872415232);
        channelErrorSuffixKey = Long.reverse(-4065664079414493476L);
        channelErrorSuffixMask = Long.reverse(-7782220156096217088L);
        // Zero, so the error log in getChannel(Object, Object) also gets an empty argument array.
        channelErrorArgCount = 0 >>> 3 | 0 << -3;
        intKey97 = Integer.reverse(-1275068416);
        longKey63 = Long.reverse(-4065664079414493476L);
        longKey64 = Long.reverse(-7782220156096217088L);
        intKey98 = (0 >>> 244 | 0 << ~244 + 1) & ~0;
        intKey99 = (23552 >>> 233 | 23552 << ~233 + 1) & ~0;
        longKey65 = Long.reverse(6022399085895417564L);
        intKey100 = Integer.reverse(-201326592);
        intKey101 = (-1 >>> 207 | -1 << -207) & ~0;
        longKey66 = Long.reverse(6022399085895417564L);
        intKey102 = Integer.reverse(Integer.MIN_VALUE);
        intKey103 = 0 >>> 217 | 0 << -217;
        intKey104 = (4096 >>> 140 | 4096 << ~140 + 1) & ~0;
        filteredMessageId = Integer.reverse(201326592);
        filteredMessageKey = Long.reverse(-4065664079414493476L);
        filteredMessageMask = Long.reverse(-7782220156096217088L);
        // Evaluates to 1, while suppressedFilterResult on the next line evaluates to 0. The logger
        // filter therefore answers true (keep) for ordinary records and false (drop) for the one
        // matched warning.
        defaultFilterResult = 65536 >>> 208 | 65536 << ~208 + 1;
        suppressedFilterResult = (0 >>> 20 | 0 << ~20 + 1) & ~0;
        // 1073741836 is 2^30 + 12. Rotating right by 30 gives 1 from the high part and 12 << 2 =
        // 48 from the low part, so 1 | 48 = 49 entries.
        stringCacheSize = (1073741836 >>> 30 | 1073741836 << ~30 + 1) & ~0;
        // -2013265919 is 0x88000001. A rotate right by 219 mod 32 = 27 gives 17 from the high bits
        // and 32 from the low bit, so 17 | 32 = 49.
        stringDataSize = (-2013265919 >>> 219 | -2013265919 << ~219 + 1) & ~0;
        // Both arrays must exist before initStrings is called on the next lines.
        stringCache = new String[stringCacheSize];
        stringData = new String[stringDataSize];
        // Runs last, so it sees every key assigned above. Any throwable escaping it fails class
        // initialization, and later uses of the class then fail with NoClassDefFoundError.
        initStrings();
    }

    /**
     * Builds the PacketEvents API for the platform in context, installs a logger filter, then
     * calls setAPI, load, the settings builder and init in that order. The filter condition is the
     * whole && chain, because && binds tighter than ?:. It drops a record only when it is a
     * WARNING, debugging is off and its raw message equals the decoded text at index 48. Called
     * once, from the constructor.
     */
    private void initPacketEvents() {
        preparePacketEvents();

        PacketEventsAPI packetEventsAPI;
        // Each case casts the loader to that platform's plugin type, so a loader of another type
        // fails with ClassCastException.
        switch (context.getEnvironment().getPlatform()) {
            case BUKKIT:
                packetEventsAPI = SpigotPacketEventsBuilder.build((Plugin) context.getLoader());
                break;
            case BUNGEECORD:
                packetEventsAPI = BungeePacketEventsBuilder.build((net.md_5.bungee.api.plugin.Plugin) context.getLoader());
                break;
            case VELOCITY:
                {
                    // Velocity's builder takes the server, plugin container, logger and data
                    // directory path separately instead of one plugin object.
                    VelocityLoader loader = (VelocityLoader) context.getLoader();
                    packetEventsAPI = VelocityPacketEventsBuilder.build(
                            loader.getServer(), loader.getPluginContainer(), loader.getLogger(), loader.getDataDirectory().toPath());
                    break;
                }
            default:
                // Any other platform ends construction with IllegalStateException. The platform
                // name sits between two decoded pieces, and each piece's seed is its key XORed
                // with its mask.
                throw new IllegalStateException(decodeUnsupportedPlatformPrefix(unsupportedPlatformPrefixId, unsupportedPlatformPrefixKey ^ unsupportedPlatformPrefixMask)
                        + context.getEnvironment().getPlatform()
                        + decodeUnsupportedPlatformSuffix(unsupportedPlatformSuffixId, unsupportedPlatformSuffixKey ^ unsupportedPlatformSuffixMask));
        }

        // Hides one known PacketEvents warning unless debugging is enabled
        packetEventsAPI.getLogger()
                .setFilter(record -> record.getLevel() == Level.WARNING
                && !ErrorLogger.isDebugEnabled()
                && decodeFilteredMessage(filteredMessageId, filteredMessageKey ^ filteredMessageMask).equals(record.getMessage())
                        ? (suppressedFilterResult & 1) != 0 : (defaultFilterResult & 1) != 0);

        // Installed before load, because load and every following step reach the API through
        // PacketEvents.getAPI().
        PacketEvents.setAPI(packetEventsAPI);
        PacketEvents.getAPI().load();

        // With all four flags at 0, debug output, update checks, kicking on packet exceptions and
        // re-encoding by default are all off, and packet timestamps are kept in milliseconds.
        PacketEvents.getAPI().getSettings()
                .debug(debugFlag != 0)
                .checkForUpdates(checkForUpdatesFlag != 0)
                .kickOnPacketException(kickOnPacketExceptionFlag != 0)
                .reEncodeByDefault(reEncodeByDefaultFlag != 0)
                .timeStampMode(TimeStampMode.MILLIS);

        // Called after the settings, so PacketEvents starts with them already applied.
        PacketEvents.getAPI().init();
    }

    /**
     * Looks up a player's Netty channel through the PacketEvents player manager. The packet is
     * used only for its class name in log text. Returns null after a warning when no channel is
     * known. Returns null after an error log when the lookup or the cast to Channel throws.
     * Callers must handle null in both cases.
     */
    @Nullable
    public Channel getChannel(Object packet, Object player) {
        try {
            Object rawChannel = PacketEvents.getAPI().getPlayerManager().getChannel(player);
            Channel channel = (Channel) rawChannel;
            // A player with no channel is not an error here. The warning names the packet class,
            // and the null channel is still returned.
            if (channel == null) {
                ErrorLogger.warn(decodeMissingChannelPrefix(missingChannelPrefixId, missingChannelPrefixKey ^ missingChannelPrefixMask)
                        + packet.getClass().getCanonicalName()
                        + decodeMissingChannelSuffix(missingChannelSuffixId & missingChannelSuffixIdMask, missingChannelSuffixKey),
                        new Object[missingChannelArgCount]);
            }

            return channel;
        } catch (Exception ex) {
            // The prefix seed comes from the id masked with an all-ones mask, and the suffix seed
            // from a key XORed with its mask. The caught exception is handed to ErrorLogger.error
            // together with the text.
            ErrorLogger.error(decodeChannelErrorPrefix(channelErrorPrefixId & channelErrorPrefixIdMask, channelErrorPrefixKey)
                    + packet.getClass().getCanonicalName()
                    + decodeChannelErrorSuffix(channelErrorSuffixId, channelErrorSuffixKey ^ channelErrorSuffixMask),
                    ex, new Object[channelErrorArgCount]);
            // Reports the failure the same way as an unknown player, so callers see a single null
            // result for both cases.
            return null;
        }
    }


    // From the piece ChatPacketSender.2.java.


  private static int pluginSendResult;
  /**
   * ANDed with siteIndex in sendPluginMessage to form the table index of the text used when the
   * context is disabled.
   */
  private static int indexMask;
  private static long cacheSeed;
  /**
   * Cache of decoded text, parallel to encryptedStrings. A null slot means that index has not been
   * decoded yet.
   */
  private static String[] stringTable;
  /**
   * sendChatMessage returns chatResult != 0 whether or not a user was found, so its return value
   * is set by this field alone.
   */
  private static int chatResult;
  private static int systemChatFlag;
  /**
   * Base64 text per table index. decryptString decodes entry i and stores the result in
   * stringTable[i].
   */
  private static String[] encryptedStrings;
  private static int siteIndex;
  private static long siteSeed;
  private static long siteSalt;
  private static long fallbackSeed;

  /**
   * Sends message to the player as a chat packet shaped for the client's protocol version. Clients
   * on 1.19 or newer get a system chat message. Clients from 1.16 to before 1.19 get a chat
   * message that carries a sender UUID. Older clients get the legacy chat message. A player with
   * no PacketEvents User is skipped without any log.
   */
  public boolean sendChatMessage(Player2 player, Component message) {
    // A null result means PacketEvents tracks no User for this platform player.
    User user = PacketEvents.getAPI().getPlayerManager().getUser(player.getPlatformPlayer());
    if (user != null) {
      PacketWrapper chatPacket;
      ClientVersion clientVersion = user.getPacketVersion();
      // The newest threshold is tested first, so for example a 1.20 client matches here and never
      // reaches the 1.16 test.
      if (clientVersion.isNewerThanOrEquals(ClientVersion.V_1_19)) {
        // The boolean argument comes from systemChatFlag.
        chatPacket = new WrapperPlayServerSystemChatMessage(systemChatFlag != 0, message);
      } else if (clientVersion.isNewerThanOrEquals(ClientVersion.V_1_16)) {
        // The sender is a UUID whose two halves are both zero, and the chat type is CHAT.
        chatPacket = new WrapperPlayServerChatMessage(new ChatMessage_v1_16(message, ChatTypes.CHAT, new UUID(0L, 0L)));
      } else {
        chatPacket = new WrapperPlayServerChatMessage(new ChatMessageLegacy(message, ChatTypes.CHAT));
      }
      // sendPacketSilently skips the PacketEvents listeners, so chatListener is not called for
      // this packet.
      PacketEvents.getAPI().getProtocolManager().sendPacketSilently(user.getChannel(), chatPacket);
    }
    return chatResult != 0;
  }

  /**
   * Asks PacketEvents' FakeChannelUtil whether the object is a channel that PacketEvents treats as
   * fake.
   */
  public boolean isFakeChannel(Object channel) {
    return FakeChannelUtil.isFakeChannel(channel);
  }

  /**
   * Sends raw bytes as a plugin message on channelName to the channel returned by getChannel2. A
   * disabled context is rejected with IllegalStateException before any packet is built. Unlike
   * sendChatMessage it uses sendPacket, not sendPacketSilently, so PacketEvents listeners also see
   * the packet. Returns pluginSendResult != 0.
   */
  public boolean sendPluginMessage(Player2 player, String channelName, byte[] message) {
    if (this.context.isDisabled())
      throw new IllegalStateException(siteString(siteIndex & indexMask, siteSalt));
    WrapperPlayServerPluginMessage packet = new WrapperPlayServerPluginMessage(channelName, message);
    PacketEvents.getAPI().getProtocolManager().sendPacket(this.getChannel2(player), packet);
    return pluginSendResult != 0;
  }

  // Decrypts the encrypted string at the given index once and caches the result.
  private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The seed is XORed with 0x29 and a fixed 64-bit constant. initStrings XORs cipherKey with the
    // same constant but without 0x29, so a seed that gives the same key here must differ from
    // cipherKey by 0x29.
    long key = seed ^ 0x29L ^ 0x32480c8d51134e18L;
    // The cache is keyed by index only: once a slot is filled, a later call with a different seed
    // gets the cached text unchanged. Nothing is synchronized, so concurrent first calls may each
    // decrypt and write the same slot.
    if (stringTable[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        // The cipher and key factory are fetched on every first decode. A lookup failure becomes a
        // RuntimeException with decoded text, and the caught exception is not attached as its
        // cause.
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("",
            (byte) 53, 70));
      }
      // Splits the 64-bit key into 8 bytes, most significant first. For key 0x0102030405060708 the
      // bytes are 01 through 08. Shifting left by i * 8 and then unsigned right by 56 isolates
      // byte i.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes its key from the first 8 bytes of
      // keyBytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The Base64 text is decoded to bytes, decrypted and read back as UTF-8. A wrong key usually
      // surfaces as BadPaddingException, which this method declares rather than catches.
      stringTable[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return stringTable[index];
  }


    // From the piece ChatPacketSender.3.java.


    private static int namePattern;
    /**
     * Set at the start of initStrings. XORed with a fixed constant, it gives the key material
     * split into DES key bytes there.
     */
    private static long cipherKey;

    private static int keyLength;

    /**
     * Called from the static initializer once the arrays exist. It derives DES key bytes from
     * cipherKey, initializes a decrypting cipher with them, and then fills encryptedStrings slots
     * 0 through 48 from StringDecoder7 output. Every throwable is passed to sneakyRethrow, so a
     * failure here fails class initialization.
     */
    private static void initStrings() {
        try {
            cipherKey = 4287275395855403491L;
            // Same constant as in decryptString, but without the extra 0x29.
            final long keyMaterial = cipherKey ^ 0x32480c8d51134e18L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Spread the 64-bit key material over 8 bytes, most significant first
            byte[] keyBytes = new byte[8];
            // Matches the byte split in decryptString, so both methods put the key bytes in the
            // same order.
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMaterial << i * 8 >>> 56);
            }
            // Passes the named constant where decryptString passes 2. Both mean decrypt mode.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Fills the string table; with a single pass only the first case runs
            int passes = 1;
            // Raising passes would run further cases in order, and each would overwrite slots
            // written earlier. There is no case 3, so pass 3 would fall to default and change
            // nothing.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Case 0 fills all 49 slots, 0 through 48, which matches both
                        // stringCacheSize and stringDataSize.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[41] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[44] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[45] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[46] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[47] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[48] = StringDecoder7.F("", (byte) 49, 70);
                        // Without this break, case 0 would fall through into case 1 and every slot
                        // would be overwritten.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[40] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[42] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[44] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[46] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[47] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[48] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // The throw keyword makes Java's flow analysis treat this path as ended, whatever
            // sneakyRethrow returns.
            throw sneakyRethrow(e);
        }
    }


    // From the piece ChatPacketSender.4.java.


    private static long firstDownloadNameKey;
    private static int summarySingleId;
    private static int legacyFirstFailureSlot;
    private static int firstMinMajorExact;
    private static int plainSecondArgCount;
    private static int secondVersionSeparatorId;
    private static long plainFirstFailureKey;
    private static long plainThirdKeyMask;
    private static int plainThirdArgCount;
    private static long firstDependencyKey;
    private static long secondVersionSeparatorKey;
    /**
     * Limit passed to String.split for the first plugin's label. A positive limit n gives at most
     * n parts, and the rest of the label stays in the last part.
     */
    private static int firstVersionSplitLimit;
    private static int noUserPrefixId;
    private static int summaryFirstSlot;
    private static long hiderMissingKeyMask;
    private static int firstMinorIndex;
    private static int noChannelInfixId;
    private static int plainFirstFailureSlot;
    /**
     * Length of the expected array in checkForUpdates2. Arrays.equals is false whenever the
     * lengths differ, so this must equal statusLength for a run with no failures to skip the
     * warning.
     */
    private static int expectedLength;
    private static int legacyFirstFailureArgCount;
    private static int legacyFourthArgCount;
    private static int statusSecondInitial;
    private static long noChannelInfixKey;
    private static int statusSecondSlot;
    private static long legacyFifthKey;
    private static int secondFailureSlot;
    private static long auxiliaryKey;
    private static int secondAbortValue;
    private static int legacySecondEndId;
    private static long noChannelPrefixKey;
    private static int firstMajorIndex;
    private static long plainFirstKey;
    private static int secondDependencyIdMask;
    private static long legacySecondEndKey;
    private static int expectedFirstValue;
    private static int expectedFirstSlot;
    private static int summaryBothId;
    private static long plainSecondFailureKey;
    private static long summarySingleKey;
    private static long plainSixthKey;
    private static int secondFailureValue;
    private static long secondDownloadNameKey;
    /**
     * Minimum major version for the first plugin. Together with firstMinMajorExact and
     * firstMinMinor it forms the outdated test in checkForUpdates2.
     */
    private static int firstMinMajor;
    private static long secondaryKey;
    private static int plainFourthArgCount;
    private static int expectedSecondValue;
    private static int plainThirdId;
    private static long firstVersionSeparatorKeyMask;
    private static int legacySecondId;
    private static long firstBackupSuffixKey;
    private static int legacyFifthId;
    private static int plainSeventhId;
    private static int plainFirstArgCount;
    private static long legacyFifthKeyMask;
    private static int firstMinMinor;
    private static long summaryBothKeyMask;
    /**
     * Milliseconds passed to Thread.sleep after the update warning. The calling thread blocks for
     * that long.
     */
    private static long warningDelayMillis;
    private static int secondDownloadNameId;
    private static long legacySeventhKey;
    private static int legacyFifthArgCount;
    private static String[] strings;
    /**
     * Size of the status array. Every slot field used in checkForUpdates2 must be below it, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private static int statusLength;
    private static int legacyFirstFailureId;
    private static long legacyFirstKeyMask;
    private static int plainFirstId;
    private static int firstFailureSlot;
    private static long firstVersionSeparatorKey;
    private static int secondDownloadUrlId;
    private static long hiderMissingKey;
    private static int firstDownloadUrlIdMask;
    private static int plainFirstFailureArgCount;
    private static int legacyThirdArgCount;
    private static long plainFourthKey;
    private static long noUserInfixKeyMask;
    private static int noChannelPrefixIdMask;
    private static long baseKey;
    /**
     * Value that resolveClientVersion stores in initialized after the first presence check. A
     * nonzero value makes the checks run again on every call.
     */
    private static int initializedAfterCheck;
    private static int firstDownloadUrlId;
    private static int legacyThirdId;
    private static int firstDownloadNameId;
    private static int legacySixthId;
    private static int firstAbortValue;
    private static int preloadFirstIdMask;
    private static long summarySingleKeyMask;
    private static int plainSeventhArgCount;
    private static long plainFourthKeyMask;
    private static long legacyThirdKey;
    private static long secondBackupSuffixKey;
    private static int firstDependencyIdMask;
    private static int plainSecondId;
    private static int legacySecondFailureSlot;
    private static long legacySecondFailureKey;
    private static long legacyFourthKeyMask;
    private static int legacySixthArgCount;
    private static int statusFirstInitial;
    private static int abortMessageId;
    private static long preloadSecondKey;
    private static long preloadSecondKeyMask;
    private static long plainSecondKeyMask;
    private static long plainSeventhKey;
    private static long plainThirdKey;
    private static int noChannelPrefixId;
    private static long summaryOtherKeyMask;
    private static int preloadFirstId;
    private static long noChannelInfixKeyMask;
    private static long legacyFourthKey;
    private static long plainFifthKey;
    private static int secondBackupSuffixId;
    private static int legacyFourthId;
    private static int legacySecondFailureArgCount;
    private static int firstBackupSuffixId;
    private static int statusFirstSlot;
    private static long secondDownloadUrlKey;
    private static long abortMessageKey;
    private static int legacySecondFailureId;
    private static int summaryOtherId;
    private static int expectedSecondSlot;
    private static int legacyFirstId;
    private static long handlerMissingKey;
    private static int plainFifthId;
    private static long abortMessageKeyMask;
    private static int firstVersionSeparatorId;
    private static long preloadFirstKey;
    private static int secondDependencyId;
    private static long legacySecondEndKeyMask;
    private static long summaryOtherKey;
    private static int handlerMissingId;
    private static int hiderMissingId;
    private static long noUserInfixKey;
    private static int legacySeventhArgCount;
    private static long legacyFirstKey;
    private static int plainFifthArgCount;
    private static long summaryBothKey;
    private static long legacySecondKey;
    private static int secondMajorIndex;
    private static long plainFirstKeyMask;
    private static int preloadSecondId;
    private static int summaryFallbackSlot;
    private static int secondMinMajor;
    private static int firstFailureValue;
    private static long secondVersionSeparatorKeyMask;
    private static int legacySecondArgCount;
    private static long legacySeventhKeyMask;
    private static long legacySixthKey;
    private static long secondDownloadUrlKeyMask;
    private static int plainSecondFailureSlot;
    private static int legacySeventhId;
    private static long noUserPrefixKey;
    private static long legacySecondKeyMask;
    private static long legacyFirstFailureKey;
    private static long firstDownloadUrlKey;
    /**
     * Starting value of abort in checkForUpdates2. A nonzero value makes the method close the
     * registry and throw even when no plugin is outdated.
     */
    private static int abortDefault;
    private static int firstDependencyId;
    private static int plainSecondFailureId;
    private static int plainSecondFailureArgCount;
    private static int plainSixthArgCount;
    private static long secondDependencyKey;
    private static int plainFourthId;
    private static long plainSixthKeyMask;
    private static long legacySecondFailureKeyMask;
    private static int secondBackupSuffixIdMask;
    private static int noUserInfixId;
    private static long plainSecondKey;
    private static long tertiaryKey;
    private static int auxiliaryIndex;
    private static int plainFirstFailureId;
    private static int legacyFirstArgCount;
    private static int summarySecondSlot;
    private static int secondVersionSplitLimit;
    private static int plainSixthId;

    // Bootstrap for dynamic call sites; binds them to a static method of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and by a decoded descriptor resolved
            // with this class's loader. It adapts the method to the requested type with asType and
            // wraps it in a MutableCallSite, whose target setTarget can later replace.
            return new MutableCallSite(lookup.findStatic(ChatPacketSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e", (byte) 82, 69), ChatPacketSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any failure, such as no matching method, a bad descriptor or an impossible asType,
            // becomes a RuntimeException. Its message ends with the requested name and type, and
            // the failure is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04f5\u04f6\u04ef\u04dd\u0501\u04e2\u04ed\u04fb\u04fe\u04f7\u0506\u0501\u017a", (byte) 82, 65) + name + StringDecoder7.B("\u015d", (byte) 82, 66) + type.toString(), e);
        }
    }

    /**
     * Sends an empty inventory to the player's connection through InventoryPacketHider. Only the
     * ModuleStatus.first platform type builds connectionHandler, and on any other type this throws
     * IllegalStateException. getChannel(AuthPlayer) throws when the player has no channel, so
     * nothing is sent in that case.
     */
    public void handleVersionCheck(AuthPlayer player) {
        if (connectionHandler == null) {
            throw new IllegalStateException(decryptString8(hiderMissingId, hiderMissingKey ^ hiderMissingKeyMask));
        }
        connectionHandler.sendEmptyInventory(getChannel(player));
    }

    /**
     * Strict counterpart of getChannel(Object, Object). When there is no channel it throws
     * IllegalArgumentException with the player's name and UUID instead of logging and returning
     * null. A value that is not a Channel fails at the cast with ClassCastException.
     */
    public Channel getChannel(AuthPlayer player) {
        Object channel = PacketEvents.getAPI().getPlayerManager().getChannel(player.get());
        if (channel == null) {
            throw new IllegalArgumentException(decryptString9(noChannelPrefixId & noChannelPrefixIdMask, noChannelPrefixKey) + player.getName()
                    + decryptString10(noChannelInfixId, noChannelInfixKey ^ noChannelInfixKeyMask) + player.getUniqueId());
        }
        return (Channel) channel;
    }

    /**
     * Returns the PacketEvents User for the player. Unlike sendChatMessage, which skips an unknown
     * player, this throws IllegalArgumentException with the player's name and UUID.
     */
    public User getUser(AuthPlayer player) {
        User cached = PacketEvents.getAPI().getPlayerManager().getUser(player.get());
        if (cached == null) {
            throw new IllegalArgumentException(decryptString11(noUserPrefixId, noUserPrefixKey) + player.getName()
                    + decryptString12(noUserInfixId, noUserInfixKey ^ noUserInfixKeyMask) + player.getUniqueId());
        }
        return cached;
    }

    /**
     * Picks the client version for user. On PlatformType.first it checks once per instance whether
     * ProtocolSupport and ViaVersion are present. It then prefers ProtocolSupport's protocol
     * number (looked up by address), then ViaVersion's (looked up by user), then the user's own
     * version, and maps the number back through ClientVersion.getById. Other platform types return
     * user.getClientVersion() directly.
     */
    public ClientVersion resolveClientVersion(User user) {
        // ProtocolSupport & ViaVersion checks
        if (context.getPlatform().getType() == PlatformType.first) {
            // initialized starts true, so the first call runs both presence checks. Afterwards it
            // holds initializedAfterCheck != 0, and the checks repeat on later calls only while
            // that field is nonzero.
            if (initialized) {
                ViaVersionUtil.checkIfViaIsPresent();
                ProtocolSupportUtil.checkIfProtocolSupportIsPresent();
                initialized = initializedAfterCheck != 0;
            }
            int protocolVersion;
            // ProtocolSupport is asked first, so when both plugins are present ViaVersion is never
            // consulted.
            if (ProtocolSupportUtil.isAvailable()) {
                protocolVersion = ProtocolSupportUtil.getProtocolVersion(user.getAddress());
            } else if (ViaVersionUtil.isAvailable()) {
                protocolVersion = ViaVersionUtil.getProtocolVersion(user);
            } else {
                // Passing through the protocol number puts all three branches on the same path
                // into getById.
                protocolVersion = user.getClientVersion().getProtocolVersion();
            }
            return ClientVersion.getById(protocolVersion);
        } else {
            return user.getClientVersion();
        }
    }

    /**
     * Returns the LoginDialogHandler. It throws IllegalStateException on a proxied
     * ModuleStatus.first server, where the constructor leaves configurationHandler null.
     */
    public LoginDialogHandler getSessionHandler() {
        if (configurationHandler == null) {
            throw new IllegalStateException(decryptString13(handlerMissingId, handlerMissingKey));
        }
        return configurationHandler;
    }

    /**
     * Unregisters the packet listener and shuts down PacketEvents.
     */
    public void disable() {
        // The listener is unregistered before terminate, so chatListener gets no more events while
        // PacketEvents shuts down.
        PacketEvents.getAPI().getEventManager().unregisterListener(chatListener);
        PacketEvents.getAPI().terminate();
    }

    // Checks two registered plugins' versions, fetches replacements for outdated ones and stops if any was outdated.
    private void checkForUpdates2() {
        // The return values of these two calls are not used in this method.
        decryptString14(preloadFirstId & preloadFirstIdMask, preloadFirstKey);
        decryptString15(preloadSecondId, preloadSecondKey ^ preloadSecondKeyMask);
        // Holds one boolean per tracked condition. Two slots get their starting values here, and
        // the download failure branches may set a slot later.
        boolean[] status = new boolean[statusLength];
        status[statusFirstSlot] = statusFirstInitial != 0;
        status[statusSecondSlot] = statusSecondInitial != 0;
        // failures is the same array as status, not a copy, so writes through either name show
        // through both.
        boolean[] failures = status;
        // abort keeps abortDefault unless a plugin is outdated, in which case it takes that
        // plugin's abort value. If both plugins are outdated, the second plugin's value wins.
        int abort = ChatPacketSender.abortDefault;
        // find returns null when no plugin of that name is registered. Such a plugin, or one
        // without a label, is skipped, and its status slot keeps its starting value.
        EncryptedMessage2 firstPlugin = this.context.getRegistry().find(decryptString16(firstDependencyId & firstDependencyIdMask, firstDependencyKey));
        if (firstPlugin != null && firstPlugin.getLabel() != null) {
            // A label with too few parts throws ArrayIndexOutOfBoundsException, and a non-numeric
            // part throws NumberFormatException. Neither is caught, so checkForUpdates2 ends with
            // that exception.
            String[] versionParts = firstPlugin.getLabel().split(decryptString17(firstVersionSeparatorId, firstVersionSeparatorKey ^ firstVersionSeparatorKeyMask), firstVersionSplitLimit);
            int major = Integer.parseInt(versionParts[firstMajorIndex]);
            int minor = Integer.parseInt(versionParts[firstMinorIndex]);
            // && binds tighter than ||. With thresholds firstMinMajor 5, firstMinMajorExact 5 and
            // firstMinMinor 2, label 4.9 fails the first test. Label 5.1 passes the first test but
            // fails the second, and 5.2 passes both.
            if (major < firstMinMajor || major == firstMinMajorExact && minor < firstMinMinor) {
                // The jar holding the plugin's payload class. This is the file moved aside after a
                // successful download.
                File pluginJar = FileUtils2.getJarFile(firstPlugin.getPayload().getClass());
                // The replacement is saved next to this plugin's data folder, in the parent
                // directory of the data file, under a decoded file name.
                File downloadTarget = new File(this.context.getDataFile().getParentFile(), decryptString18(firstDownloadNameId, firstDownloadNameKey));
                if (Downloader.getInstance().download(decryptString19(firstDownloadUrlId & firstDownloadUrlIdMask, firstDownloadUrlKey), downloadTarget).succeeded()) {
                    // The old jar is renamed to a free name built from its base name and a decoded
                    // suffix. If the rename fails it is deleted, and if that also fails it is
                    // marked for deletion when the JVM exits. A jar that does not exist is left
                    // alone.
                    File backupFile = FileUtils2.nextFreeFile(pluginJar, FileUtils2.getBaseName(pluginJar) + decryptString20(firstBackupSuffixId, firstBackupSuffixKey));
                    if (pluginJar.exists() && !pluginJar.renameTo(backupFile)) {
                        if (!pluginJar.delete()) {
                            pluginJar.deleteOnExit();
                        }
                    }
                } else {
                    // Records the failed download in the matching slot. The old jar stays in
                    // place.
                    failures[firstFailureSlot] = firstFailureValue != 0;
                }
                // Set whether or not the download succeeded, so an outdated plugin always leads to
                // its abort value.
                abort = firstAbortValue;
            }
        }
        EncryptedMessage2 secondPlugin = this.context.getRegistry().find(decryptString21(secondDependencyId & secondDependencyIdMask, secondDependencyKey));
        if (secondPlugin != null && secondPlugin.getLabel() != null) {
            String[] versionParts = secondPlugin.getLabel().split(decryptString22(secondVersionSeparatorId, secondVersionSeparatorKey ^ secondVersionSeparatorKeyMask), secondVersionSplitLimit);
            // Only the major part is compared for the second plugin. With secondMinMajor 4, label
            // 3.9 counts as outdated and 4.0 does not.
            int major = Integer.parseInt(versionParts[secondMajorIndex]);
            if (major < secondMinMajor) {
                // Same replace-and-move-aside steps as for the first plugin, with the second
                // plugin's own file name, source and backup suffix.
                File pluginJar = FileUtils2.getJarFile(secondPlugin.getPayload().getClass());
                File downloadTarget = new File(this.context.getDataFile().getParentFile(), decryptString23(secondDownloadNameId, secondDownloadNameKey));
                if (Downloader.getInstance().download(decryptString24(secondDownloadUrlId, secondDownloadUrlKey ^ secondDownloadUrlKeyMask), downloadTarget).succeeded()) {
                    File backupFile = FileUtils2.nextFreeFile(pluginJar, FileUtils2.getBaseName(pluginJar) + decryptString25(secondBackupSuffixId & secondBackupSuffixIdMask, secondBackupSuffixKey));
                    if (pluginJar.exists() && !pluginJar.renameTo(backupFile)) {
                        if (!pluginJar.delete()) {
                            pluginJar.deleteOnExit();
                        }
                    }
                } else {
                    // Records the failed download for the second plugin. Its old jar stays in
                    // place.
                    failures[secondFailureSlot] = secondFailureValue != 0;
                }
                abort = secondAbortValue;
            }
        }
        // If both summary slots are true, the text for both is chosen. Otherwise
        // summaryFallbackSlot decides between the single text and the other text. For example,
        // failures {true, false} with summaryFallbackSlot 0 selects the single text.
        String summary = failures[summaryFirstSlot] && failures[summarySecondSlot] ? decryptString26(summaryBothId, summaryBothKey ^ summaryBothKeyMask) : failures[summaryFallbackSlot] ? decryptString27(summarySingleId, summarySingleKey ^ summarySingleKeyMask) : decryptString28(summaryOtherId, summaryOtherKey ^ summaryOtherKeyMask);
        // Describes the state in which no warning is printed.
        boolean[] expected = new boolean[expectedLength];
        expected[expectedFirstSlot] = expectedFirstValue != 0;
        expected[expectedSecondSlot] = expectedSecondValue != 0;
        // Arrays.equals compares the lengths and then each element, so any difference prints the
        // multi-line warning.
        if (!Arrays.equals(failures, expected)) {
            // Legacy and plain mode print the same sequence of lines. They differ in where summary
            // goes: between two texts on the second line in legacy mode, and at the start of the
            // second line in plain mode.
            if (Messages.isLegacyMode()) {
                ErrorLogger.log(decryptString29(legacyFirstId, legacyFirstKey ^ legacyFirstKeyMask), new Object[legacyFirstArgCount]);
                ErrorLogger.log(decryptString30(legacySecondId, legacySecondKey ^ legacySecondKeyMask) + summary + decryptString31(legacySecondEndId, legacySecondEndKey ^ legacySecondEndKeyMask), new Object[legacySecondArgCount]);
                ErrorLogger.log(decryptString32(legacyThirdId, legacyThirdKey), new Object[legacyThirdArgCount]);
                ErrorLogger.log(decryptString33(legacyFourthId, legacyFourthKey ^ legacyFourthKeyMask), new Object[legacyFourthArgCount]);
                // The per-plugin failure lines appear only for slots that are true.
                if (failures[legacyFirstFailureSlot]) {
                    ErrorLogger.log(decryptString34(legacyFirstFailureId, legacyFirstFailureKey), new Object[legacyFirstFailureArgCount]);
                }
                if (failures[legacySecondFailureSlot]) {
                    ErrorLogger.log(decryptString35(legacySecondFailureId, legacySecondFailureKey ^ legacySecondFailureKeyMask), new Object[legacySecondFailureArgCount]);
                }
                ErrorLogger.log(decryptString36(legacyFifthId, legacyFifthKey ^ legacyFifthKeyMask), new Object[legacyFifthArgCount]);
                ErrorLogger.log(decryptString37(legacySixthId, legacySixthKey), new Object[legacySixthArgCount]);
                ErrorLogger.log(decryptString38(legacySeventhId, legacySeventhKey ^ legacySeventhKeyMask), new Object[legacySeventhArgCount]);
            } else {
                // Plain-mode warning: an opening line, the summary line, two fixed lines, then the
                // optional failure lines.
                ErrorLogger.log(decryptString39(plainFirstId, plainFirstKey ^ plainFirstKeyMask), new Object[plainFirstArgCount]);
                ErrorLogger.log(summary + decryptString40(plainSecondId, plainSecondKey ^ plainSecondKeyMask), new Object[plainSecondArgCount]);
                ErrorLogger.log(decryptString41(plainThirdId, plainThirdKey ^ plainThirdKeyMask), new Object[plainThirdArgCount]);
                ErrorLogger.log(decryptString42(plainFourthId, plainFourthKey ^ plainFourthKeyMask), new Object[plainFourthArgCount]);
                if (failures[plainFirstFailureSlot]) {
                    ErrorLogger.log(decryptString43(plainFirstFailureId, plainFirstFailureKey), new Object[plainFirstFailureArgCount]);
                }
                if (failures[plainSecondFailureSlot]) {
                    ErrorLogger.log(decryptString44(plainSecondFailureId, plainSecondFailureKey), new Object[plainSecondFailureArgCount]);
                }
                ErrorLogger.log(decryptString45(plainFifthId, plainFifthKey), new Object[plainFifthArgCount]);
                ErrorLogger.log(decryptString46(plainSixthId, plainSixthKey ^ plainSixthKeyMask), new Object[plainSixthArgCount]);
                ErrorLogger.log(decryptString47(plainSeventhId, plainSeventhKey), new Object[plainSeventhArgCount]);
            }
            try {
                // Blocks for warningDelayMillis after the warning. An interrupt ends the wait
                // early, prints the stack trace and lets the method go on to the abort check.
                Thread.sleep(warningDelayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The registry is closed before the exception is thrown. The exception message ends with
        // summary, so it states which plugins failed.
        if (abort != 0) {
            this.context.getRegistry().close();
            throw new IllegalStateException(decryptString48(abortMessageId, abortMessageKey ^ abortMessageKeyMask) + summary);
        }
    }


    // From the piece ChatPacketSender.5.java.

    private static int primaryState;
    private static int secondaryState;
    // Integer.reverse(Integer.MIN_VALUE) evaluates to 1
    private static int initialFlag = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Throws thrown unchanged while being typed as returning RuntimeException. The cast to T is
     * erased, so checked exceptions pass without being declared. Callers write throw rethrow(e) so
     * flow analysis sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site on first use, then invokes it.
    private static String decryptSite0(int id, long seed) {
        // Cell 0 of CallSiteLinker.cells holds this method's site. bootstrapHandle uses cell 1,
        // and decryptSite1 through decryptSite17 use cells 2 to 18.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle gets a lookup of this class, a name constant and the (int,
                // long) to String type from decryptType.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                // A LinkageError is cached in the cell, so later calls hit the same error instead
                // of retrying the link.
                linked = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs an exact type match: int and long arguments and a String result
            // through the cast. Any other static shape would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Returns the handle to the static method c of this class, typed by bootstrapType, and caches
     * it in cell 1 of CallSiteLinker.cells. Every decryptSite method passes this handle to
     * CallSiteLinker.site, so a failure cached here reaches all of them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(ChatPacketSender.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException reflectiveError) {
                // A reflective failure is turned into a linkage error by CallSiteLinker.failure
                // before it is stored.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) linked.get();
    }
    /**
     * The (Lookup, String, MethodType) to Object type of the handle found in bootstrapHandle. It
     * is the same parameter list that bootstrap declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }
    /**
     * The (int, long) to String type that every decryptSite call site must have. The int and long
     * match the id and seed arguments.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{
                int.class,
                long.class
        });
    }
    /**
     * Same steps as decryptSite0 on cell 2, with its own name constant. A failure cached in one
     * cell is not seen by the others, though all of them share the handle from bootstrapHandle.
     */
    private static String decryptSite1(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 3. It uses the same name constant as decryptSite0 but links a separate call site kept
     * in its own cell.
     */
    private static String decryptSite2(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 4. It repeats the link-once-then-invokeExact steps, again with the name constant of
     * decryptSite0.
     */
    private static String decryptSite3(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 5, with the name constant also used by decryptSite1.
     */
    private static String decryptSite4(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 6, with a name constant not used by the earlier sites.
     */
    private static String decryptSite5(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e86",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 7, again with its own name constant. The target must still have the (int, long) to
     * String type.
     */
    private static String decryptSite6(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e89",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 8. A LinkageError while linking is stored and seen by every later call.
     */
    private static String decryptSite7(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 9, with the same shape as decryptSite0.
     */
    private static String decryptSite8(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 10. The id and seed are passed straight to the linked target.
     */
    private static String decryptSite9(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 11, with the name constant shared with decryptSite1 and decryptSite4.
     */
    private static String decryptSite10(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 12. Failures thrown by the target leave through CallSiteLinker.pass.
     */
    private static String decryptSite11(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 13, with the name constant shared with decryptSite10.
     */
    private static String decryptSite12(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 14, with the same steps as the others.
     */
    private static String decryptSite13(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 15. Linking happens only on this method's first call.
     */
    private static String decryptSite14(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 16, with the same name constant as decryptSite1.
     */
    private static String decryptSite15(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 17, with the same name constant as decryptSite5.
     */
    private static String decryptSite16(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e86",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Cell 18, the last cell the decryptSite methods use. The site$ methods continue at cell 19 in
     * Linkage$.cells.
     */
    private static String decryptSite17(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e89",
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Order of construction: listener, flag and context first, then PacketEvents setup, then the
     * handler maps, then listener registration. Both final handler fields are assigned on every
     * branch, with null where a platform does not use them, because Java requires each final field
     * to be assigned exactly once.
     */
    public ChatPacketSender(CommandOwner commandOwner) {
        // Created before initPacketEvents but registered with the event manager only at the end of
        // the constructor.
        this.chatListener = new ChatListener(this);
        this.initialized = initialFlag != 0;
        this.context = commandOwner;
        // Needs context, which is assigned on the line above. PacketEvents is loaded and
        // initialized before any handler is put in the maps.
        this.initPacketEvents();
        // A proxied ModuleStatus.first server gets no chat, keep-alive or configuration handlers,
        // and configurationHandler stays null.
        if (commandOwner.getPlatform().getType() == ModuleStatus.first && commandOwner.usesProxy()) {
            this.configurationHandler = null;
        } else {
            // One SerializerContext supplies several handlers. Its jsonFactory is stored under
            // both the server and the client CHAT_MESSAGE types.
            SerializerContext serializerContext = new SerializerContext(commandOwner);
            this.packetListeners.put(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, serializerContext.adapter);
            this.packetListeners.put(PacketType.Play.Server.CHAT_MESSAGE, serializerContext.jsonFactory);
            this.clientHandlers.put(PacketType.Play.Client.CHAT_COMMAND_UNSIGNED, serializerContext.settings);
            this.clientHandlers.put(PacketType.Play.Client.CHAT_COMMAND, serializerContext.registry);
            this.clientHandlers.put(PacketType.Play.Client.CHAT_MESSAGE, serializerContext.jsonFactory);
            // Keep-alive packets from the client go to an ActivityPacketListener built from the
            // owner.
            this.clientHandlers.put(PacketType.Play.Client.KEEP_ALIVE, new ActivityPacketListener(commandOwner));
            this.configurationHandler = new LoginDialogHandler(commandOwner);
            // The login-ack and configuration handlers are added only where the platform type
            // handles the configuration phase. configurationEndAck serves both the client
            // acknowledgement and the server CONFIGURATION_END packet.
            if (commandOwner.getPlatform().getType().handlesConfiguration()) {
                this.clientHandlers.put(PacketType.Login.Client.LOGIN_SUCCESS_ACK, this.configurationHandler.loginSuccessAck);
                this.clientHandlers.put(PacketType.Configuration.Client.SELECT_KNOWN_PACKS, this.configurationHandler.selectKnownPacks);
                this.clientHandlers.put(PacketType.Configuration.Client.CONFIGURATION_END_ACK, this.configurationHandler.configurationEndAck);
                this.packetListeners.put(PacketType.Configuration.Server.CONFIGURATION_END, this.configurationHandler.configurationEndAck);
            }

            // Custom click actions in the configuration and play states go to the same handler,
            // whether or not handlesConfiguration is true.
            this.clientHandlers.put(PacketType.Configuration.Client.CUSTOM_CLICK_ACTION, this.configurationHandler.customClickAction);
            this.clientHandlers.put(PacketType.Play.Client.CUSTOM_CLICK_ACTION, this.configurationHandler.customClickAction);
        }

        // Inventory packet hiding and login packet handling apply only to ModuleStatus.first.
        if (commandOwner.getPlatform().getType() == ModuleStatus.first) {
            // The cast fails with ClassCastException if the owner's plugin is not an nLoginBukkit.
            nLoginBukkit bukkit = (nLoginBukkit) commandOwner.getPlugin();
            this.connectionHandler = new InventoryPacketHider(commandOwner);
            this.packetListeners.put(PacketType.Play.Server.SET_SLOT, this.connectionHandler.dispatcher);
            this.packetListeners.put(PacketType.Play.Server.WINDOW_ITEMS, this.connectionHandler.listener);
            // Behind a proxy, LOGIN_START and plugin messages in the configuration and play states
            // go to their own handlers. Without a proxy, this server takes the encryption
            // exchange, login start, client settings and handshake through LoginPacketInterceptor
            // and the listeners below.
            if (commandOwner.usesProxy()) {
                this.clientHandlers.put(PacketType.Login.Client.LOGIN_START, new LoginStartHandler());
                BukkitMessageListeners pluginHolder = new BukkitMessageListeners(bukkit);
                this.clientHandlers.put(PacketType.Configuration.Client.PLUGIN_MESSAGE, pluginHolder.listenerHolder);
                this.clientHandlers.put(PacketType.Play.Client.PLUGIN_MESSAGE, pluginHolder.sessionTracker);
            } else {
                // loginInterceptor.packetListener is stored under both the server
                // ENCRYPTION_REQUEST and the client ENCRYPTION_RESPONSE types.
                LoginPacketInterceptor loginInterceptor = new LoginPacketInterceptor(bukkit);
                this.packetListeners.put(PacketType.Login.Server.ENCRYPTION_REQUEST, loginInterceptor.packetListener);
                this.clientHandlers.put(PacketType.Login.Client.LOGIN_START, loginInterceptor.sessionManager);
                this.clientHandlers.put(PacketType.Login.Client.ENCRYPTION_RESPONSE, loginInterceptor.packetListener);
                this.clientHandlers.put(PacketType.Play.Client.CLIENT_SETTINGS, new ClientSettingsPacketListener(bukkit));
                this.clientHandlers.put(PacketType.Handshaking.Client.HANDSHAKE, new HandshakeListener());
            }
        } else {
            this.connectionHandler = null;
        }

        // Registered last: only now are both maps and both handler fields set, so no event reaches
        // this object while its state is still being built.
        PacketEvents.getAPI().getEventManager().registerListener(this.chatListener);
    }


    // From the piece ChatPacketSender.6.java.


    private static String site$18(int intArg, long longArg) {
        // Cell 19 of Linkage$.cells. site$18 through site$48 take cells 19 to 49, the last index
        // of the 50-cell array.
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                // Unlike the decryptSite methods, these take the bootstrap handle from handle$0
                // and the call site type from type$1.
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                // The stored error is thrown again by Linkage$.get on this and every later call.
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            // invokeExact needs int and long arguments and a String result, matching the type the
            // site was checked against in Linkage$.site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            // Linkage$.pass throws the target's throwable unchanged, checked or not.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 20, with the same link-once-then-invoke steps as site$18.
     */
    private static String site$19(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 21. Its own name constant goes to the bootstrap handle.
     */
    private static String site$20(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e92", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 22. Concurrent first calls may both link, but Linkage$.keep stores only one result.
     */
    private static String site$21(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e95", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 23, with the same shape as site$18.
     */
    private static String site$22(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e98", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 24. A linkage failure here is kept in this cell only.
     */
    private static String site$23(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9b", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 25. The id and seed go straight to the linked target.
     */
    private static String site$24(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9e", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 26, with its own name constant.
     */
    private static String site$25(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea1", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 27. The site is linked once and reused.
     */
    private static String site$26(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea4", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 28, with the same steps as the others.
     */
    private static String site$27(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea7", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 29, with its own name constant.
     */
    private static String site$28(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eaa", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 30. An error thrown by the target is passed on unchanged.
     */
    private static String site$29(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage$.keep(30, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ead", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 31, with the same shape as site$18.
     */
    private static String site$30(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage$.keep(31, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eb0", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 32. Linking happens only on this method's first call.
     */
    private static String site$31(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage$.keep(32, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eb3", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 33, with its own name constant.
     */
    private static String site$32(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage$.keep(33, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eb6", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 34, with the same steps as the others.
     */
    private static String site$33(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage$.keep(34, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eb9", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 35. A cached LinkageError is thrown again on every call.
     */
    private static String site$34(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage$.keep(35, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ebc", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 36, with the same shape as site$18.
     */
    private static String site$35(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage$.keep(36, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ebf", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 37, with its own name constant.
     */
    private static String site$36(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage$.keep(37, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ec2", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 38. The site is linked once and reused.
     */
    private static String site$37(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage$.keep(38, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ec5", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 39, with the same steps as the others.
     */
    private static String site$38(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage$.keep(39, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ec8", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 40. The id and seed go straight to the linked target.
     */
    private static String site$39(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage$.keep(40, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ecb", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 41, with its own name constant.
     */
    private static String site$40(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage$.keep(41, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ece", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 42, with the same shape as site$18.
     */
    private static String site$41(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage$.keep(42, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ed1", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 43. A linkage failure here is kept in this cell only.
     */
    private static String site$42(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage$.keep(43, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ed4", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 44, with the same steps as the others.
     */
    private static String site$43(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage$.keep(44, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ed7", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 45, with its own name constant.
     */
    private static String site$44(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage$.keep(45, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eda", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 46. An error thrown by the target is passed on unchanged.
     */
    private static String site$45(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage$.keep(46, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3edd", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 47, with the same shape as site$18.
     */
    private static String site$46(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage$.keep(47, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ee0", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 48, with its own name constant.
     */
    private static String site$47(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage$.keep(48, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ee3", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 49, the last index of the 50-cell array. A further site would need a larger array.
     */
    private static String site$48(int intArg, long longArg) {
        Linkage$ linked = Linkage$.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage$.keep(49, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ee6", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Caches one bootstrapped call site per cell; a linkage failure is cached too and rethrown on every use.
    private static final class Linkage$ {
        /**
         * One slot per call site, indices 0 to 49. A null slot means the site has not been linked
         * yet. AtomicReferenceArray makes each slot's stored entry visible to other threads.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(50);
        /**
         * The linked object, or null when linking failed.
         */
        final Object value;
        /**
         * Non-null when linking failed, in which case get throws it.
         */
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // First writer wins; later callers get the stored entry.
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // Concurrent first callers may each link, but only the first compareAndSet stores its
            // entry. The others' results are dropped, and every caller returns the stored entry.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the linked value, or throws the cached LinkageError, the same instance on every
         * call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type. These are the same checks the JVM applies when
         * linking an invokedynamic site. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError, which is a LinkageError, so callers need to catch only
         * LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller passed, so a site with any other
                // target type is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageError, are rethrown unchanged rather than wrapped.
                throw error;
            } catch (Throwable thrown) {
                // ClassCastException and WrongMethodTypeException from the checks above also end
                // here and are wrapped.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Resolves a constant through a bootstrap handle. The handle must take at least two
         * parameters, the first a Lookup. The result is converted to the class in arguments[2]
         * through an identity handle, so a result of the wrong type fails with ClassCastException,
         * wrapped in BootstrapMethodError.
         */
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

        // Maps a reflective failure to the matching linkage error.
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. The three checks below replace it by
            // exception type.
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
            // The cause becomes the reflective exception's own cause if it has one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow: the throwable leaves unchanged. Callers write throw
         * Linkage$.pass(t) so flow analysis treats the path as ended.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
