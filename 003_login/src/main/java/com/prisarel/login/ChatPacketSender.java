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

/**
 * Sets up PacketEvents for the running platform and looks up a player's Netty channel, holding
 * client packet handlers and send listeners keyed by packet type.
 */
public class ChatPacketSender {
    private static long longKey7;
    private static int intKey43;
    private static int intKey59;
    private static int intKey17;
    private static int missingChannelArgCount;
    private static int intKey74;
    private static int intKey28;
    private boolean initialized;
    private static long longKey48;
    private static long longKey45;
    private static int intKey76;
    private static long longKey4;
    private static long longKey11;
    private static int debugFlag;
    private static int intKey13;
    private static int intKey92;
    private static int intKey39;
    private static long longKey64;
    private static int intKey15;
    private static int intKey96;
    private static int intKey79;
    private static int intKey45;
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
     * Keyed by packet type, so each type has at most one client handler and a second put for the
     * same type replaces the first.
     */
    final Map<PacketTypeCommon, ClientPacketHandler> clientHandlers = new HashMap<>();
    private static int intKey101;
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
    private static int defaultFilterResult;
    private static int intKey65;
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
    private static String[] stringCache;
    private static int intKey4;
    private static int intKey60;
    private static long longKey24;
    private static int intKey71;
    private static int intKey23;
    private static long longKey5;
    private static int intKey33;
    private static int channelErrorPrefixIdMask;
    private static long longKey63;
    private static int intKey21;
    private final ChatListener chatListener;
    private static int intKey81;
    private static int stringDataSize;
    /**
     * Same rule as clientHandlers: one send listener per packet type, and a later put for that
     * type overwrites the earlier one.
     */
    final Map<PacketTypeCommon, PacketSendListener> packetListeners = new HashMap<>();
    private static int intKey56;
    private static long longKey46;
    private static long longKey59;
    private static int intKey95;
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
    private static int checkForUpdatesFlag;
    private static int intKey80;
    private static long channelErrorPrefixKey;
    private static int intKey51;
    private static int intKey40;
    private static int intKey29;
    /**
     * Integer.reverse moves the only set bit of MIN_VALUE, bit 31, to bit 0, so this field starts
     * at 1.
     */
    private static int seedBit = Integer.reverse(Integer.MIN_VALUE);
    private static int intKey87;

    // Opaque keys consumed by the string decoders
    static {
        // Forms like x >>> n | x << -n rotate x right by n mod 32, since int shifts use only the
        // low five bits of the distance; ~n + 1 equals -n, and & ~0 keeps every bit.
        // Integer.reverse and Long.reverse flip the bit order.
        unsupportedPlatformPrefixId = (0 >>> 100 | 0 << -100) & ~0;
        unsupportedPlatformPrefixKey = Long.reverse(-4065664079414493476L);
        unsupportedPlatformPrefixMask = Long.reverse(-7782220156096217088L);
        unsupportedPlatformSuffixId = (4096 >>> 140 | 4096 << ~140 + 1) & ~0;
        unsupportedPlatformSuffixKey = Long.reverse(-4065664079414493476L);
        unsupportedPlatformSuffixMask = Long.reverse(-7782220156096217088L);
        // The four settings flags below are all 0, since 0 stays 0 under any rotation or reversal,
        // so every boolean built from them in initPacketEvents is false.
        debugFlag = 0 >>> 212 | 0 << ~212 + 1;
        checkForUpdatesFlag = Integer.reverse(0);
        kickOnPacketExceptionFlag = Integer.reverse(0);
        reEncodeByDefaultFlag = Integer.reverse(0);
        intKey1 = 16 >>> 195 | 16 << ~195 + 1;
        intKey2 = Integer.reverse(-1);
        longKey1 = Long.reverse(6022399085895417564L);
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
        missingChannelPrefixId = (1312 >>> 197 | 1312 << -197) & ~0;
        missingChannelPrefixKey = Long.reverse(-4065664079414493476L);
        missingChannelPrefixMask = Long.reverse(-7782220156096217088L);
        missingChannelSuffixId = (43008 >>> 42 | 43008 << -42) & ~0;
        // Integer.reverse(-1) is -1, so masking missingChannelSuffixId with this leaves it
        // unchanged.
        missingChannelSuffixIdMask = Integer.reverse(-1);
        missingChannelSuffixKey = Long.reverse(6022399085895417564L);
        // Rotating 0 gives 0, so the warning in getChannel passes an empty argument array;
        // channelErrorArgCount below is also 0.
        missingChannelArgCount = 0 >>> 142 | 0 << -142;
        channelErrorPrefixId = (2752 >>> 102 | 2752 << ~102 + 1) & ~0;
        // Also -1, so the AND applied to channelErrorPrefixId in getChannel changes nothing.
        channelErrorPrefixIdMask = Integer.reverse(-1);
        channelErrorPrefixKey = Long.reverse(6022399085895417564L);
        channelErrorSuffixId = Integer.reverse(872415232);
        channelErrorSuffixKey = Long.reverse(-4065664079414493476L);
        channelErrorSuffixMask = Long.reverse(-7782220156096217088L);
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
        // 65536 rotated right by 208 mod 32 = 16 gives 1, so the log filter returns true and keeps
        // every record except the one it matches. suppressedFilterResult is 0, so that matching
        // record gets false and is dropped.
        defaultFilterResult = 65536 >>> 208 | 65536 << ~208 + 1;
        suppressedFilterResult = (0 >>> 20 | 0 << ~20 + 1) & ~0;
        // 1073741836 is 0x4000000C, and rotating it right by 30 (left by 2) gives 0x31 = 49.
        // stringDataSize rotates 0x88000001 right by 27 and also gives 49, so both arrays hold 49
        // entries.
        stringCacheSize = (1073741836 >>> 30 | 1073741836 << ~30 + 1) & ~0;
        stringDataSize = (-2013265919 >>> 219 | -2013265919 << ~219 + 1) & ~0;
        stringCache = new String[stringCacheSize];
        stringData = new String[stringDataSize];
        // Static fields and this block run in textual order, so every key and both arrays are
        // assigned before initStrings runs.
        initStrings();
    }

    /**
     * Builds the PacketEvents API for the current platform, registers it globally, then loads,
     * configures and starts it. It throws IllegalStateException on a platform it does not handle.
     */
    private void initPacketEvents() {
        preparePacketEvents();

        PacketEventsAPI packetEventsAPI;
        // Each case casts the loader to that platform's plugin type, so the loader must match the
        // reported platform or the cast throws ClassCastException.
        switch (context.getEnvironment().getPlatform()) {
            case BUKKIT:
                packetEventsAPI = SpigotPacketEventsBuilder.build((Plugin) context.getLoader());
                break;
            case BUNGEECORD:
                packetEventsAPI = BungeePacketEventsBuilder.build((net.md_5.bungee.api.plugin.Plugin) context.getLoader());
                break;
            case VELOCITY:
                {
                    // Velocity needs the server, plugin container, logger and data directory path
                    // rather than one plugin object.
                    VelocityLoader loader = (VelocityLoader) context.getLoader();
                    packetEventsAPI = VelocityPacketEventsBuilder.build(
                            loader.getServer(), loader.getPluginContainer(), loader.getLogger(), loader.getDataDirectory().toPath());
                    break;
                }
            // An unhandled platform fails before any API is registered or loaded, and its name
            // goes into the exception message.
            default:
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

        // The API must be registered before PacketEvents.getAPI() is used on the next lines, since
        // those calls read the instance set here.
        PacketEvents.setAPI(packetEventsAPI);
        PacketEvents.getAPI().load();

        // Settings are applied after load() and before init(), so init starts with them. All four
        // flags are 0, which turns off debug, update checks, kicking on packet exceptions and
        // re-encoding by default. Timestamps are in milliseconds.
        PacketEvents.getAPI().getSettings()
                .debug(debugFlag != 0)
                .checkForUpdates(checkForUpdatesFlag != 0)
                .kickOnPacketException(kickOnPacketExceptionFlag != 0)
                .reEncodeByDefault(reEncodeByDefaultFlag != 0)
                .timeStampMode(TimeStampMode.MILLIS);

        // Started last, once the registration, the log filter and the settings are all in place.
        PacketEvents.getAPI().init();
    }

    /**
     * Returns the Netty channel PacketEvents holds for the player, or null when there is none or
     * the lookup throws. The packet is used only to name its class in the log message.
     */
    @Nullable
    public Channel getChannel(Object packet, Object player) {
        try {
            // A lookup result that is not a Channel makes the cast throw ClassCastException, which
            // the catch below turns into a logged error and a null return.
            Object rawChannel = PacketEvents.getAPI().getPlayerManager().getChannel(player);
            Channel channel = (Channel) rawChannel;
            // A missing channel is logged as a warning but not treated as an error; the caller
            // still gets null and must check for it.
            if (channel == null) {
                ErrorLogger.warn(decodeMissingChannelPrefix(missingChannelPrefixId, missingChannelPrefixKey ^ missingChannelPrefixMask)
                        + packet.getClass().getCanonicalName()
                        + decodeMissingChannelSuffix(missingChannelSuffixId & missingChannelSuffixIdMask, missingChannelSuffixKey),
                        new Object[missingChannelArgCount]);
            }

            return channel;
        } catch (Exception ex) {
            // packet must be non-null. It is dereferenced here outside the try, so a null packet
            // would make this block throw instead of returning null. getCanonicalName can return
            // null, for example for anonymous classes, in which case the text "null" is logged.
            ErrorLogger.error(decodeChannelErrorPrefix(channelErrorPrefixId & channelErrorPrefixIdMask, channelErrorPrefixKey)
                    + packet.getClass().getCanonicalName()
                    + decodeChannelErrorSuffix(channelErrorSuffixId, channelErrorSuffixKey ^ channelErrorSuffixMask),
                    ex, new Object[channelErrorArgCount]);
            // Any exception from the lookup or the cast ends here, so callers see null the same
            // way as when no channel exists.
            return null;
        }
    }
}
