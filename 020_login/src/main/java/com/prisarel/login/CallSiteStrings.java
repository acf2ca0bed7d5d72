/*
 * Holds the packet-handling collaborators (an inventory interceptor, send and receive handler maps
 * keyed by packet type, a dialog handler, a packet listener and a platform host) and uses them to
 * send an empty window to a player and to look up a player's Netty channel through the
 * PacketEvents player manager. Every message the shown methods throw or log comes from a
 * decryptSite method, called with an int index built from static constants and a long key that is
 * either one constant or the XOR of two. The static initializer fills those constants and sizes
 * two string arrays before any method can run, because class initialization completes before a
 * constructor or static call proceeds. sendEmptyWindowTo requires inventoryListener to be set.
 * findChannel reports a failed lookup by returning null rather than throwing.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;

import io.netty.channel.Channel;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class CallSiteStrings {
    private static int intConst112;
    private static int intConst82;
    private static int intConst121;
    private static long longConst67;
    private static long longConst4;
    private static long longConst49;
    private static int intConst81;
    private static int intConst3;
    private static int intConst78;
    private static int intConst28;
    private static int intConst109;
    private static int intConst4;
    private static int intConst16;
    private static int intConst23;
    private static long longConst37;
    private static long longConst42;
    private static int intConst91;
    private static int intConst15;
    private static long longConst23;
    private static int intConst32;
    private static int intConst17;
    private static int intConst84;
    private static int intConst70;
    /**
     * Send path for the empty window; sendEmptyWindowTo checks it for null before each use and
     * throws IllegalStateException when it is absent, so a constructor that leaves it null makes
     * that method fail on every call.
     */
    private final PacketInterceptor inventoryListener;
    private static int intConst57;
    private static int intConst13;
    private static int intConst122;
    private static long longConst48;
    private static int intConst130;
    private static long longConst7;
    private static int intConst54;
    private static long longConst35;
    private static long longConst22;
    private static long longConst77;
    private static int intConst21;
    private static int intConst86;
    private static int intConst66;
    private static int intConst116;
    private static int intConst48;
    private static long longConst68;
    private static int intConst51;
    private static long longConst9;
    private static long longConst46;
    private static int intConst110;
    private static int intConst107;
    private static long longConst38;
    private static int intConst87;
    private static int intConst67;
    private static int intConst104;
    private static long longConst12;
    private static int intConst106;
    private static int intConst101;
    private static long longConst59;
    private static int intConst1;
    private static int intConst119;
    private static long longConst76;
    private static long longConst0;
    private static int intConst14;
    private static int intConst44;
    private static int intConst36;
    private static long longConst56;
    private static int intConst83;
    private static int intConst90;
    private static int intConst60;
    private static long longConst8;
    private static long longConst13;
    private static int intConst123;
    private static int intConst108;
    private static long longConst24;
    private static long longConst63;
    private static int intConst127;
    private static int intConst118;
    private static long longConst52;
    private static int intConst69;
    private static long longConst54;
    private static int intConst89;
    private static int intConst75;
    private static int intConst27;
    private static long longConst28;
    private static long longConst51;
    private static long longConst47;
    private static int intConst59;
    private static long longConst39;
    private static int intConst30;
    private static int intConst100;
    private static int intConst85;
    private static int intConst62;
    private static int intConst37;
    private static long longConst31;
    /**
     * Handlers for outgoing packets, one per packet type; being final with no initializer here,
     * every constructor has to assign it exactly once.
     */
    final Map<PacketTypeCommon, PacketSendListener> packetTypeHandlers;
    private static int intConst125;
    private static long longConst27;
    private static int intConst117;
    private static int intConst22;
    private static long longConst30;
    private static int intConst18;
    private static long longConst20;
    private static long longConst10;
    private static long longConst57;
    private static long longConst17;
    private static long longConst5;
    private static int intConst102;
    private static long longConst36;
    /**
     * Handlers for incoming packets, created eagerly so it is never null; as a HashMap it keeps
     * one handler per packet type, so putting a second handler for the same type replaces the
     * first, and it gives no thread-safety of its own.
     */
    final Map<PacketTypeCommon, PacketListener> clientPacketHandlers = new HashMap<>();
    private static long longConst75;
    private static int intConst56;
    private static int intConst68;
    private static long longConst64;
    private static int intConst105;
    private static int intConst9;
    private static int intConst88;
    private static int intConst2;
    private static int intConst61;
    /**
     * Sized by intConst130 in the static initializer, which is separate from the length of
     * stringCache.
     */
    private static String[] stringTable;
    private static long longConst34;
    private static int intConst99;
    private static long longConst45;
    private static int intConst46;
    private static int intConst40;
    private static long longConst11;
    private static int intConst103;
    private static long longConst69;
    private static int intConst55;
    private static int intConst77;
    private static int intConst50;
    private static long longConst29;
    private static int intConst128;
    private static long longConst53;
    private static int intConst124;
    private static int intConst129;
    private static long longConst19;
    private static long longConst2;
    private static int intConst93;
    private static long longConst71;
    private static long longConst60;
    private static int intConst63;
    private static int intConst71;
    private static int intConst25;
    private static long longConst65;
    private static int intConst95;
    private final PluginHost platform;
    private static long longConst3;
    private static int intConst65;
    private static int intConst113;
    private static int intConst79;
    private static int intConst35;
    private static int intConst31;
    private static int intConst53;
    /**
     * The only int constant set at its declaration; static field initializers and static blocks
     * run in textual order, so this value is already in place when the static block below starts.
     * Integer.reverse mirrors the 32 bits, moving bit 31 to bit 0.
     */
    private static int intConst0 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst58;
    private static long longConst50;
    private static int intConst80;
    private static int intConst120;
    private static long longConst58;
    private static int intConst7;
    private static int intConst98;
    private static int intConst34;
    private static long longConst61;
    private static int intConst64;
    private static int intConst20;
    private final LoginDialogHandler loginHandler;
    private static int intConst92;
    private static int intConst33;
    /**
     * Per-instance flag that starts as false, the default for a boolean field, until some code
     * sets it.
     */
    private boolean viaCheckPending;
    private static long longConst40;
    private static int intConst52;
    private static int intConst96;
    private static int intConst97;
    /**
     * Sized by intConst129, allocated in the static block just before stringTable and before
     * initStrings is called.
     */
    private static String[] stringCache;
    private static int intConst126;
    private static long longConst1;
    private static long longConst70;
    private static long longConst66;
    private static long longConst74;
    private static int intConst26;
    private static long longConst26;
    private static long longConst43;
    private static int intConst74;
    private static long longConst41;
    private static int intConst24;
    private static int intConst8;
    private static long longConst32;
    private static int intConst111;
    private static long longConst73;
    private static long longConst14;
    private final AuthPacketListener packetListener;
    private static int intConst42;
    private static long longConst62;
    private static long longConst55;
    private static int intConst38;
    private static int intConst45;
    private static int intConst5;
    private static long longConst18;
    private static int intConst114;
    private static long longConst16;
    private static int intConst11;
    private static int intConst49;
    private static int intConst76;
    private static int intConst41;
    private static int intConst43;
    private static long longConst44;
    private static int intConst72;
    private static int intConst115;
    private static int intConst73;
    private static int intConst39;
    private static int intConst12;
    private static long longConst21;
    private static long longConst33;
    private static int intConst29;
    private static int intConst47;
    private static long longConst6;
    private static int intConst19;
    private static int intConst6;
    private static int intConst94;
    private static int intConst10;
    private static long longConst72;
    private static long longConst15;
    private static long longConst25;

    // Fills the constant table that indexes and keys the encrypted strings, then loads them.
    static {
        // The pattern x >>> n | x << ~n + 1 rotates x right by n: ~n + 1 equals -n in two's
        // complement, and Java uses only the low five bits of an int shift count, so n = 245
        // rotates by 245 mod 32 = 21. Rotating 0 by any amount gives 0.
        intConst1 = 0 >>> 245 | 0 << ~245 + 1;
        // ANDing with ~0, which has every bit set, leaves the rotated value as it is; rotating -1
        // also leaves it as -1, because every bit is already set.
        intConst2 = (-1 >>> 40 | -1 << ~40 + 1) & ~0;
        // Long.reverse mirrors all 64 bits, so every long constant given the same literal ends up
        // with the same value; only a few distinct literals appear among the long constants below.
        longConst1 = Long.reverse(-1539547066292010540L);
        intConst3 = (262144 >>> 242 | 262144 << ~242 + 1) & ~0;
        longConst2 = Long.reverse(-2260123006671289900L);
        longConst3 = Long.reverse(720575940379279360L);
        // Reversing 0 gives 0, so each constant set this way holds zero.
        intConst4 = Integer.reverse(0);
        intConst5 = Integer.reverse(0);
        intConst6 = Integer.reverse(0);
        intConst7 = Integer.reverse(0);
        intConst8 = Integer.reverse(1073741824);
        longConst4 = Long.reverse(-2260123006671289900L);
        longConst5 = Long.reverse(720575940379279360L);
        intConst9 = 805306368 >>> 60 | 805306368 << ~60 + 1;
        longConst6 = Long.reverse(-2260123006671289900L);
        longConst7 = Long.reverse(720575940379279360L);
        intConst10 = Integer.reverse(536870912);
        longConst8 = Long.reverse(-2260123006671289900L);
        longConst9 = Long.reverse(720575940379279360L);
        intConst11 = Integer.reverse(-1610612736);
        longConst10 = Long.reverse(-2260123006671289900L);
        longConst11 = Long.reverse(720575940379279360L);
        // Shifting left by a negative count such as -139 works the same as the ~139 + 1 form,
        // because both leave the same low five bits; 139 mod 32 = 11, so this rotates right by 11.
        intConst12 = (4096 >>> 139 | 4096 << -139) & ~0;
        intConst13 = 0 >>> 181 | 0 << ~181 + 1;
        intConst14 = Integer.reverse(0);
        intConst15 = Integer.reverse(Integer.MIN_VALUE);
        intConst16 = Integer.reverse(0);
        intConst17 = Integer.reverse(0);
        intConst18 = (3145728 >>> 179 | 3145728 << ~179 + 1) & ~0;
        longConst12 = Long.reverse(-1539547066292010540L);
        intConst19 = Integer.reverse(-536870912);
        longConst13 = Long.reverse(-2260123006671289900L);
        longConst14 = Long.reverse(720575940379279360L);
        intConst20 = Integer.reverse(-1073741824);
        intConst21 = Integer.reverse(0);
        intConst22 = 524288 >>> 83 | 524288 << -83;
        intConst23 = Integer.reverse(536870912);
        intConst24 = Integer.reverse(536870912);
        intConst25 = 40960 >>> 141 | 40960 << ~141 + 1;
        intConst26 = (1073741824 >>> 187 | 1073741824 << ~187 + 1) & ~0;
        longConst15 = Long.reverse(-2260123006671289900L);
        longConst16 = Long.reverse(720575940379279360L);
        intConst27 = Integer.reverse(-1879048192);
        longConst17 = Long.reverse(-2260123006671289900L);
        longConst18 = Long.reverse(720575940379279360L);
        intConst28 = 163840 >>> 46 | 163840 << -46;
        longConst19 = Long.reverse(-2260123006671289900L);
        longConst20 = Long.reverse(720575940379279360L);
        intConst29 = Integer.reverse(0);
        intConst30 = Integer.reverse(Integer.MIN_VALUE);
        intConst31 = (4096 >>> 44 | 4096 << ~44 + 1) & ~0;
        intConst32 = Integer.reverse(-805306368);
        intConst33 = -1 >>> 59 | -1 << ~59 + 1;
        longConst21 = Long.reverse(-1539547066292010540L);
        intConst34 = (384 >>> 5 | 384 << -5) & ~0;
        longConst22 = Long.reverse(-1539547066292010540L);
        intConst35 = Integer.reverse(1073741824);
        intConst36 = Integer.reverse(0);
        intConst37 = (40 >>> 3 | 40 << ~3 + 1) & ~0;
        intConst38 = Integer.reverse(-1342177280);
        intConst39 = -1 >>> 187 | -1 << ~187 + 1;
        longConst23 = Long.reverse(-1539547066292010540L);
        intConst40 = Integer.reverse(1879048192);
        longConst24 = Long.reverse(-2260123006671289900L);
        longConst25 = Long.reverse(720575940379279360L);
        intConst41 = (120 >>> 35 | 120 << -35) & ~0;
        longConst26 = Long.reverse(-2260123006671289900L);
        longConst27 = Long.reverse(720575940379279360L);
        intConst42 = Integer.reverse(Integer.MIN_VALUE);
        intConst43 = Integer.reverse(Integer.MIN_VALUE);
        intConst44 = Integer.reverse(Integer.MIN_VALUE);
        intConst45 = 0 >>> 163 | 0 << -163;
        intConst46 = 256 >>> 8 | 256 << -8;
        intConst47 = 524288 >>> 143 | 524288 << -143;
        // Reversing -1 gives -1, since a pattern with every bit set is the same when mirrored.
        intConst48 = Integer.reverse(-1);
        longConst28 = Long.reverse(-1539547066292010540L);
        intConst49 = Integer.reverse(0);
        intConst50 = (272 >>> 36 | 272 << -36) & ~0;
        longConst29 = Long.reverse(-2260123006671289900L);
        longConst30 = Long.reverse(720575940379279360L);
        intConst51 = Integer.reverse(1207959552);
        longConst31 = Long.reverse(-1539547066292010540L);
        intConst52 = 512 >>> 40 | 512 << ~40 + 1;
        intConst53 = 0 >>> 196 | 0 << ~196 + 1;
        intConst54 = 0 >>> 134 | 0 << ~134 + 1;
        intConst55 = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1) & ~0;
        intConst56 = Integer.reverse(0);
        intConst57 = Integer.reverse(-939524096);
        longConst32 = Long.reverse(-2260123006671289900L);
        longConst33 = Long.reverse(720575940379279360L);
        intConst58 = Integer.reverse(0);
        intConst59 = 5120 >>> 136 | 5120 << -136;
        longConst34 = Long.reverse(-1539547066292010540L);
        intConst60 = (1073741829 >>> 94 | 1073741829 << -94) & ~0;
        longConst35 = Long.reverse(-2260123006671289900L);
        longConst36 = Long.reverse(720575940379279360L);
        intConst61 = Integer.reverse(0);
        intConst62 = Integer.reverse(1744830464);
        longConst37 = Long.reverse(-2260123006671289900L);
        longConst38 = Long.reverse(720575940379279360L);
        intConst63 = Integer.reverse(0);
        intConst64 = Integer.reverse(-402653184);
        longConst39 = Long.reverse(-1539547066292010540L);
        intConst65 = Integer.reverse(0);
        intConst66 = Integer.reverse(0);
        intConst67 = 12 >>> 223 | 12 << -223;
        longConst40 = Long.reverse(-1539547066292010540L);
        intConst68 = (0 >>> 19 | 0 << -19) & ~0;
        intConst69 = Integer.reverse(Integer.MIN_VALUE);
        intConst70 = Integer.reverse(-1744830464);
        intConst71 = Integer.reverse(-1);
        longConst41 = Long.reverse(-1539547066292010540L);
        intConst72 = Integer.reverse(0);
        intConst73 = (6656 >>> 104 | 6656 << ~104 + 1) & ~0;
        longConst42 = Long.reverse(-2260123006671289900L);
        longConst43 = Long.reverse(720575940379279360L);
        intConst74 = (0 >>> 219 | 0 << -219) & ~0;
        intConst75 = 442368 >>> 238 | 442368 << ~238 + 1;
        intConst76 = Integer.reverse(-1);
        longConst44 = Long.reverse(-1539547066292010540L);
        intConst77 = Integer.reverse(0);
        intConst78 = 56 >>> 129 | 56 << ~129 + 1;
        intConst79 = Integer.reverse(-1);
        longConst45 = Long.reverse(-1539547066292010540L);
        intConst80 = 0 >>> 88 | 0 << -88;
        intConst81 = 243269632 >>> 215 | 243269632 << -215;
        intConst82 = Integer.reverse(-1);
        longConst46 = Long.reverse(-1539547066292010540L);
        intConst83 = Integer.reverse(0);
        intConst84 = (503316480 >>> 184 | 503316480 << -184) & ~0;
        longConst47 = Long.reverse(-2260123006671289900L);
        longConst48 = Long.reverse(720575940379279360L);
        intConst85 = Integer.reverse(0);
        intConst86 = 4063232 >>> 17 | 4063232 << -17;
        longConst49 = Long.reverse(-2260123006671289900L);
        longConst50 = Long.reverse(720575940379279360L);
        intConst87 = 0 >>> 51 | 0 << ~51 + 1;
        intConst88 = Integer.reverse(67108864);
        intConst89 = Integer.reverse(-1);
        longConst51 = Long.reverse(-1539547066292010540L);
        intConst90 = Integer.reverse(0);
        intConst91 = (0 >>> 26 | 0 << -26) & ~0;
        intConst92 = 2162688 >>> 208 | 2162688 << -208;
        longConst52 = Long.reverse(-1539547066292010540L);
        intConst93 = Integer.reverse(0);
        intConst94 = Integer.reverse(Integer.MIN_VALUE);
        intConst95 = 536870914 >>> 220 | 536870914 << -220;
        longConst53 = Long.reverse(-2260123006671289900L);
        longConst54 = Long.reverse(720575940379279360L);
        intConst96 = Integer.reverse(0);
        intConst97 = Integer.reverse(-1006632960);
        longConst55 = Long.reverse(-1539547066292010540L);
        intConst98 = (0 >>> 160 | 0 << -160) & ~0;
        intConst99 = (73728 >>> 203 | 73728 << -203) & ~0;
        longConst56 = Long.reverse(-2260123006671289900L);
        longConst57 = Long.reverse(720575940379279360L);
        intConst100 = Integer.reverse(0);
        intConst101 = Integer.reverse(-1543503872);
        longConst58 = Long.reverse(-2260123006671289900L);
        longConst59 = Long.reverse(720575940379279360L);
        intConst102 = 0 >>> 148 | 0 << -148;
        longConst60 = Long.reverse(913667774402789376L);
        intConst103 = (19922944 >>> 179 | 19922944 << -179) & ~0;
        longConst61 = Long.reverse(-1539547066292010540L);
        intConst104 = 4992 >>> 39 | 4992 << -39;
        intConst105 = Integer.reverse(-1);
        longConst62 = Long.reverse(-1539547066292010540L);
        intConst106 = (80 >>> 1 | 80 << ~1 + 1) & ~0;
        longConst63 = Long.reverse(-2260123006671289900L);
        longConst64 = Long.reverse(720575940379279360L);
        intConst107 = 1073741834 >>> 94 | 1073741834 << -94;
        longConst65 = Long.reverse(-2260123006671289900L);
        longConst66 = Long.reverse(720575940379279360L);
        intConst108 = (176160768 >>> 150 | 176160768 << ~150 + 1) & ~0;
        longConst67 = Long.reverse(-1539547066292010540L);
        intConst109 = Integer.reverse(-738197504);
        intConst110 = Integer.reverse(-1);
        longConst68 = Long.reverse(-1539547066292010540L);
        intConst111 = Integer.reverse(872415232);
        intConst112 = Integer.reverse(-1);
        longConst69 = Long.reverse(-1539547066292010540L);
        intConst113 = 0 >>> 213 | 0 << ~213 + 1;
        intConst114 = 1440 >>> 197 | 1440 << -197;
        longConst70 = Long.reverse(-2260123006671289900L);
        longConst71 = Long.reverse(720575940379279360L);
        intConst115 = (24117248 >>> 147 | 24117248 << -147) & ~0;
        intConst116 = (-1 >>> 221 | -1 << -221) & ~0;
        longConst72 = Long.reverse(-1539547066292010540L);
        intConst117 = Integer.reverse(0);
        intConst118 = Integer.reverse(-201326592);
        intConst119 = (-1 >>> 209 | -1 << ~209 + 1) & ~0;
        longConst73 = Long.reverse(-1539547066292010540L);
        intConst120 = Integer.reverse(0);
        intConst121 = Integer.reverse(201326592);
        longConst74 = Long.reverse(-1539547066292010540L);
        intConst122 = Integer.reverse(-1946157056);
        longConst75 = Long.reverse(-1539547066292010540L);
        intConst123 = Integer.reverse(Integer.MIN_VALUE);
        intConst124 = Integer.reverse(0);
        intConst125 = 64 >>> 166 | 64 << ~166 + 1;
        intConst126 = Integer.reverse(1275068416);
        longConst76 = Long.reverse(-2260123006671289900L);
        longConst77 = Long.reverse(720575940379279360L);
        intConst127 = 2 >>> 97 | 2 << ~97 + 1;
        intConst128 = Integer.reverse(0);
        intConst129 = Integer.reverse(-872415232);
        intConst130 = (-1744830463 >>> 251 | -1744830463 << ~251 + 1) & ~0;
        // Both array lengths are read from constants assigned a few lines earlier in this block.
        // Moving these allocations above those assignments would read fields still holding their
        // default of 0 and create empty arrays.
        stringCache = new String[intConst129];
        stringTable = new String[intConst130];
        // Called last, so stringCache and stringTable both exist and every constant above is
        // assigned by the time it runs.
        initStrings();
    }

    /**
     * Sends an empty window to the player in two steps: getPlayerChannel resolves the player's
     * channel, then inventoryListener sends the window on it. When inventoryListener is null it
     * throws IllegalStateException, whose message comes from decryptSite0.
     */
    public void sendEmptyWindowTo(Player2 player) {
        if (inventoryListener == null) {
            // The message index is the AND of two constants and the key is a single long constant;
            // each call site uses its own decryptSite method with its own index and key pair.
            throw new IllegalStateException(decryptSite0(intConst118 & intConst119, longConst73));
        }
        inventoryListener.sendEmptyWindow(getPlayerChannel(player));
    }

    /**
     * Callers must handle null, which this method returns both when the player manager has no
     * channel for the player and when the lookup throws.
     */
    @Nullable
    public Channel findChannel(Object source, Object player) {
        try {
            // player is typed Object, so any player object can be passed. The result of getChannel
            // is cast to Channel, and a ClassCastException from a non-Channel result is an
            // Exception, so it ends in the catch block below as well.
            Channel channel = (Channel) PacketEvents.getAPI().getPlayerManager().getChannel(player);
            if (channel == null) {
                // The warning text is a prefix, then the canonical class name of source, then a
                // suffix, each part from its own decryptSite method. getCanonicalName returns null
                // for anonymous and local classes, and string concatenation then inserts the word
                // null. source is used only in the two logging branches, so it must be non-null
                // whenever a lookup gives null or throws.
                Logger2.warn(decryptSite1(intConst109 & intConst110, longConst68)
                        + source.getClass().getCanonicalName() + decryptSite2(intConst111 & intConst112, longConst69), new Object[intConst113]);
            }
            // A null channel is passed back after the warning instead of being turned into an
            // exception, so each failed call logs once and leaves the choice of what to do to the
            // caller.
            return channel;
        } catch (Exception e) {
            // The error path builds its message the same way as the warning but passes the caught
            // exception to the logger. Its key is the XOR of two long constants rather than a
            // single constant.
            Logger2.error(decryptSite3(intConst114, longConst70 ^ longConst71)
                    + source.getClass().getCanonicalName() + decryptSite4(intConst115 & intConst116, longConst72), e, new Object[intConst117]);
            // Returning null here makes a failed lookup look the same to callers as a missing
            // channel; only the log level and the logged exception tell the two cases apart.
            return null;
        }
    }
}
