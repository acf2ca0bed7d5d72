/*
 * Links a player session to its Netty channel and hands that channel to a config handler, while
 * holding packet processor and interceptor maps keyed by packet type. injectPlayer first requires
 * a non-null configHandler, then calls getChannel, which asks PacketEvents for the channel of the
 * session's handle and rejects a missing one. Both failure paths build their exception text from
 * calls that take one of the static int and long pairs as arguments. Those pairs, and most other
 * siteIndex and siteKey fields, get fixed values once in the static initializer from bit-reversed
 * or rotated constants, after which two 49-slot string arrays are allocated and initStrings runs.
 */
package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;

import io.netty.channel.Channel;
import java.util.HashMap;
import java.util.Map;

/**
 * Instance state is a set of final collaborators plus two packet-type maps; the many static fields
 * are shared by every instance and set once per class load.
 */
public class DynamicCallSites {
    /**
     * Static int index and long key fields like this one are not final; they hold the Java default
     * of 0 until the static initializer below assigns them.
     */
    private static int siteIndex13;
    private static long siteKey13;
    private static int siteIndex5;
    private static int siteIndex48;
    private static int siteIndex58;
    private static int siteIndex40;
    private static int siteIndex54;
    private static int siteIndex87;
    private static long siteKey39;
    private static long siteKey46;
    private static long siteKey63;
    private static int siteIndex16;
    private static long siteKey21;
    private static int siteIndex7;
    private static long siteKey29;
    /**
     * Final, so it is fixed for the life of the instance; no shown method reads it.
     */
    private final PluginContext context;
    private static int siteIndex122;
    private static int siteIndex90;
    private static int siteIndex4;
    private static int siteIndex109;
    private static int siteIndex11;
    private static int siteIndex39;
    /**
     * Set to 49 in the static initializer and used there as the length of encryptedStrings.
     */
    private static int encryptedStringCount;
    private static int siteIndex3;
    private static int siteIndex94;
    private static int siteIndex114;
    private static long siteKey12;
    private static int siteIndex55;
    private static int siteIndex29;
    private static long siteKey64;
    private static long siteKey14;
    private static int siteIndex68;
    private static long siteKey27;
    private static int siteIndex67;
    private static long siteKey55;
    private static int siteIndex105;
    private static int siteIndex121;
    private static long siteKey66;
    private static int siteIndex115;
    private static long siteKey43;
    private static int siteIndex69;
    /**
     * Never passed on its own: injectPlayer XORs it with injectErrorKeyMask, and only the result
     * reaches decryptFirst.
     */
    private static long injectErrorKey;
    private static int siteIndex57;
    private static int siteIndex103;
    private static int siteIndex44;
    private static long siteKey58;
    private final ListenerSettings settings;
    private static int siteIndex1;
    private static int siteIndex41;
    private static int siteIndex24;
    private static long siteKey65;
    private static int siteIndex76;
    /**
     * Paired with channelErrorDetailKey in getChannel, producing the text placed between the
     * player name and the UUID in the exception message.
     */
    private static int channelErrorDetailIndex;
    /**
     * Set to 49 in the static initializer and used there as the length of decryptedCache, the same
     * length as encryptedStrings.
     */
    private static int decryptedCacheSize;
    private static int siteIndex59;
    /**
     * Combined with channelErrorIndexMask by bitwise AND in getChannel before being passed to
     * decryptSecond.
     */
    private static int channelErrorIndex;
    private static long siteKey42;
    private static long siteKey36;
    private static long siteKey34;
    private static int siteIndex9;
    private static int siteIndex17;
    private static int siteIndex34;
    /**
     * This field is final and has no initializer, so Java requires every constructor to assign it.
     * It is package-private, so other classes in com.prisarel.login read it directly.
     */
    final Map<PacketTypeCommon, PacketProcessor> packetProcessors;
    private static long siteKey53;
    private static long siteKey32;
    private static int siteIndex111;
    private static long siteKey15;
    private final ServerPlatform platform;
    private static long siteKey25;
    private static int siteIndex108;
    private static long siteKey16;
    private static int siteIndex77;
    private static int siteIndex72;
    private static long siteKey18;
    private static long siteKey30;
    private static long siteKey40;
    private static long siteKey8;
    private static int siteIndex80;
    private static long siteKey3;
    private static long siteKey45;
    private static long siteKey52;
    private static int siteIndex22;
    private static int siteIndex27;
    private static int siteIndex10;
    private static long siteKey2;
    private static int siteIndex12;
    private static int siteIndex62;
    private static int siteIndex102;
    private static long siteKey9;
    /**
     * Integer.reverse(-1) is still -1, since all 32 bits are set, so ANDing channelErrorIndex with
     * it leaves that index unchanged.
     */
    private static int channelErrorIndexMask;
    private static int siteIndex50;
    private static int siteIndex100;
    private static long siteKey38;
    private static int siteIndex21;
    private static int siteIndex26;
    private static int siteIndex63;
    private static int siteIndex110;
    private static int injectErrorIndex;
    private static int siteIndex32;
    private static int siteIndex8;
    private static int siteIndex101;
    private static int siteIndex98;
    private static int siteIndex71;
    private static int siteIndex91;
    private static long siteKey56;
    private static int siteIndex95;
    private static int siteIndex25;
    private static int siteIndex49;
    private static int siteIndex85;
    private static int siteIndex92;
    private static long siteKey24;
    private static int siteIndex65;
    private static int siteIndex84;
    private static int siteIndex79;
    private static int siteIndex120;
    private static int siteIndex74;
    private static int siteIndex119;
    private static long siteKey11;
    private static int siteIndex36;
    private static int siteIndex6;
    private static long siteKey22;
    private static long siteKey41;
    private static int siteIndex96;
    private static long siteKey10;
    private static long siteKey49;
    private static int siteIndex60;
    private static long siteKey47;
    private static int siteIndex64;
    private static int siteIndex33;
    private static int siteIndex75;
    private static int siteIndex81;
    private static int siteIndex38;
    private static long siteKey20;
    private boolean active;
    private static int siteIndex35;
    private static long siteKey54;
    private static int siteIndex2;
    private static int siteIndex112;
    private static long siteKey44;
    private static int siteIndex70;
    private static int siteIndex104;
    private static long siteKey37;
    private static long siteKey59;
    private static int siteIndex113;
    private static int siteIndex31;
    private static int siteIndex15;
    private static int siteIndex45;
    private static int siteIndex56;
    private static int siteIndex53;
    private static int siteIndex23;
    private static long siteKey23;
    private static int siteIndex117;
    private static int siteIndex37;
    private static int siteIndex30;
    private static long channelErrorKey;
    private static int siteIndex116;
    private static long siteKey57;
    /**
     * Created at declaration, so each instance starts with its own empty map; HashMap is not
     * synchronized, so concurrent writers need outside locking.
     */
    final Map<PacketTypeCommon, PacketInterceptor> packetInterceptors = new HashMap<>();
    private static int siteIndex82;
    private static int siteIndex43;
    private static int siteIndex89;
    private static int siteIndex18;
    private static long siteKey60;
    private static int siteIndex107;
    private static int siteIndex42;
    private static int siteIndex61;
    private static int siteIndex73;
    private static int siteIndex106;
    private static long siteKey5;
    private static int siteIndex19;
    private static long siteKey7;
    private static int siteIndex86;
    private static long siteKey48;
    private static long siteKey31;
    private static long siteKey62;
    private static int siteIndex93;
    private static long siteKey33;
    private static int siteIndex20;
    private static int siteIndex52;
    private static long siteKey51;
    private static int siteIndex88;
    /**
     * Allocated in the static initializer with decryptedCacheSize slots; every element starts as
     * null.
     */
    private static String[] decryptedCache;
    private static long siteKey17;
    private static long siteKey19;
    private static long siteKey6;
    private static int siteIndex46;
    private static long siteKey61;
    private static long siteKey1;
    private static long siteKey35;
    private static long siteKey4;
    private static int siteIndex78;
    private static int siteIndex97;
    /**
     * injectPlayer checks this for null before use and throws IllegalStateException instead of
     * dereferencing it.
     */
    private final ConfigHandler configHandler;
    private static int siteIndex14;
    private static int siteIndex66;
    private static int siteIndex47;
    private static int siteIndex118;
    private static int siteIndex28;
    private static long siteKey28;
    /**
     * Mask applied with XOR to injectErrorKey; XOR is its own inverse, so applying the same mask
     * twice restores the original key.
     */
    private static long injectErrorKeyMask;
    private static int siteIndex51;
    /**
     * Java masks int shift distances to their low five bits, so 59 acts as 27 and -59 as 5:
     * 134217728 is 2 to the 27th, so the right shift gives 1, the left shift overflows to 0, and
     * the field starts as 1.
     */
    private static int rotationSeed = 134217728 >>> 59 | 134217728 << -59;
    private static int siteIndex83;
    /**
     * Allocated in the static initializer with encryptedStringCount slots, before initStrings is
     * called.
     */
    private static String[] encryptedStrings;
    private static long siteKey26;
    private static int siteIndex99;
    private static long channelErrorDetailKey;
    private static long siteKey50;

    // Obfuscated indices and keys passed to the string decryption call sites.
    static {
        // Integer.reverse mirrors the bit order, so 0 stays 0, -1 stays -1, and Integer.MIN_VALUE,
        // with only bit 31 set, becomes 1.
        siteIndex1 = Integer.reverse(0);
        // The form x >>> n | x << ~n + 1 is a right rotation by n, since ~n + 1 equals -n in two's
        // complement; rotating -1, whose bits are all ones, leaves -1.
        siteIndex2 = -1 >>> 62 | -1 << ~62 + 1;
        // Long keys come from Long.reverse of a few repeated constants, so many keys are equal;
        // siteKey1, siteKey2 and siteKey7 all reverse the same value.
        siteKey1 = Long.reverse(7376123184867379622L);
        siteIndex3 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex4 = Integer.reverse(-1);
        siteKey2 = Long.reverse(7376123184867379622L);
        siteIndex5 = Integer.reverse(0);
        // ANDing with ~0, a word of all ones, never changes the value, so this is just a rotation
        // of 0, which is 0.
        siteIndex6 = (0 >>> 62 | 0 << ~62 + 1) & ~0;
        siteIndex7 = Integer.reverse(0);
        siteIndex8 = (0 >>> 37 | 0 << ~37 + 1) & ~0;
        // Worked case of the rotation: 32 >>> 4 is 2, and 32 << -4 shifts by 28, overflowing to 0,
        // so siteIndex9 is 2.
        siteIndex9 = 32 >>> 4 | 32 << ~4 + 1;
        siteKey3 = Long.reverse(-8188317127325054554L);
        siteKey4 = Long.reverse(-1729382256910270464L);
        siteIndex10 = (402653184 >>> 59 | 402653184 << ~59 + 1) & ~0;
        siteKey5 = Long.reverse(-8188317127325054554L);
        siteKey6 = Long.reverse(-1729382256910270464L);
        // Shift distances above 31 wrap: 216 acts as 24 and -216 as 8, so 33554432, which is 2 to
        // the 25th, becomes 2 from the right shift and 0 from the left, giving 2.
        siteIndex11 = (33554432 >>> 216 | 33554432 << -216) & ~0;
        siteIndex12 = 0 >>> 146 | 0 << ~146 + 1;
        siteIndex13 = 0 >>> 31 | 0 << -31;
        siteIndex14 = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        siteIndex15 = (0 >>> 24 | 0 << -24) & ~0;
        siteIndex16 = 0 >>> 130 | 0 << -130;
        siteIndex17 = Integer.reverse(536870912);
        siteKey7 = Long.reverse(7376123184867379622L);
        siteIndex18 = (-2147483646 >>> 127 | -2147483646 << -127) & ~0;
        siteKey8 = Long.reverse(-8188317127325054554L);
        siteKey9 = Long.reverse(-1729382256910270464L);
        siteIndex19 = Integer.reverse(-1073741824);
        siteIndex20 = Integer.reverse(0);
        siteIndex21 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex22 = 512 >>> 7 | 512 << ~7 + 1;
        siteIndex23 = (16384 >>> 236 | 16384 << ~236 + 1) & ~0;
        siteIndex24 = 1342177280 >>> 252 | 1342177280 << ~252 + 1;
        siteIndex25 = Integer.reverse(1610612736);
        siteIndex26 = Integer.reverse(-1);
        siteKey10 = Long.reverse(7376123184867379622L);
        siteIndex27 = 3584 >>> 233 | 3584 << -233;
        siteIndex28 = (-1 >>> 123 | -1 << ~123 + 1) & ~0;
        siteKey11 = Long.reverse(7376123184867379622L);
        siteIndex29 = 33554432 >>> 118 | 33554432 << ~118 + 1;
        siteKey12 = Long.reverse(-8188317127325054554L);
        siteKey13 = Long.reverse(-1729382256910270464L);
        siteIndex30 = Integer.reverse(0);
        siteIndex31 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex32 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex33 = Integer.reverse(-1879048192);
        siteIndex34 = -1 >>> 25 | -1 << -25;
        siteKey14 = Long.reverse(7376123184867379622L);
        siteIndex35 = Integer.reverse(1342177280);
        siteKey15 = Long.reverse(-8188317127325054554L);
        siteKey16 = Long.reverse(-1729382256910270464L);
        siteIndex36 = 8192 >>> 44 | 8192 << -44;
        siteIndex37 = Integer.reverse(0);
        siteIndex38 = 163840 >>> 239 | 163840 << ~239 + 1;
        siteIndex39 = (1408 >>> 103 | 1408 << -103) & ~0;
        siteKey17 = Long.reverse(7376123184867379622L);
        siteIndex40 = (-1073741824 >>> 28 | -1073741824 << ~28 + 1) & ~0;
        siteKey18 = Long.reverse(-8188317127325054554L);
        siteKey19 = Long.reverse(-1729382256910270464L);
        siteIndex41 = (6656 >>> 201 | 6656 << -201) & ~0;
        siteKey20 = Long.reverse(-8188317127325054554L);
        siteKey21 = Long.reverse(-1729382256910270464L);
        siteIndex42 = (8388608 >>> 151 | 8388608 << -151) & ~0;
        siteIndex43 = 536870912 >>> 61 | 536870912 << -61;
        siteIndex44 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex45 = 0 >>> 11 | 0 << -11;
        siteIndex46 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex47 = Integer.reverse(1879048192);
        siteKey22 = Long.reverse(7376123184867379622L);
        siteIndex48 = 0 >>> 148 | 0 << ~148 + 1;
        siteIndex49 = -1073741821 >>> 94 | -1073741821 << -94;
        siteIndex50 = Integer.reverse(-1);
        siteKey23 = Long.reverse(7376123184867379622L);
        siteIndex51 = Integer.reverse(134217728);
        siteKey24 = Long.reverse(7376123184867379622L);
        siteIndex52 = Integer.reverse(1073741824);
        siteIndex53 = 0 >>> 228 | 0 << ~228 + 1;
        siteIndex54 = Integer.reverse(0);
        siteIndex55 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex56 = (0 >>> 222 | 0 << -222) & ~0;
        siteIndex57 = (68 >>> 66 | 68 << -66) & ~0;
        siteIndex58 = (-1 >>> 129 | -1 << ~129 + 1) & ~0;
        siteKey25 = Long.reverse(7376123184867379622L);
        siteIndex59 = (0 >>> 144 | 0 << ~144 + 1) & ~0;
        siteIndex60 = Integer.reverse(1207959552);
        siteKey26 = Long.reverse(7376123184867379622L);
        siteIndex61 = (-1073741820 >>> 94 | -1073741820 << -94) & ~0;
        siteKey27 = Long.reverse(-8188317127325054554L);
        siteKey28 = Long.reverse(-1729382256910270464L);
        siteIndex62 = (0 >>> 236 | 0 << -236) & ~0;
        siteIndex63 = 671088640 >>> 153 | 671088640 << -153;
        siteKey29 = Long.reverse(7376123184867379622L);
        siteIndex64 = 0 >>> 24 | 0 << -24;
        siteIndex65 = (-1476395008 >>> 187 | -1476395008 << -187) & ~0;
        siteKey30 = Long.reverse(-8188317127325054554L);
        siteKey31 = Long.reverse(-1729382256910270464L);
        siteIndex66 = Integer.reverse(0);
        siteIndex67 = Integer.reverse(0);
        siteIndex68 = 738197504 >>> 153 | 738197504 << ~153 + 1;
        siteKey32 = Long.reverse(7376123184867379622L);
        siteIndex69 = 0 >>> 74 | 0 << ~74 + 1;
        siteIndex70 = 1 >>> 160 | 1 << ~160 + 1;
        siteIndex71 = Integer.reverse(-402653184);
        siteKey33 = Long.reverse(7376123184867379622L);
        siteIndex72 = (0 >>> 206 | 0 << ~206 + 1) & ~0;
        siteIndex73 = 1572864 >>> 16 | 1572864 << ~16 + 1;
        siteKey34 = Long.reverse(7376123184867379622L);
        siteIndex74 = Integer.reverse(0);
        siteIndex75 = 800 >>> 197 | 800 << -197;
        siteKey35 = Long.reverse(7376123184867379622L);
        siteIndex76 = (0 >>> 139 | 0 << -139) & ~0;
        siteIndex77 = 416 >>> 228 | 416 << -228;
        siteIndex78 = -1 >>> 130 | -1 << -130;
        siteKey36 = Long.reverse(7376123184867379622L);
        siteIndex79 = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        siteIndex80 = 442368 >>> 174 | 442368 << ~174 + 1;
        siteKey37 = Long.reverse(-8188317127325054554L);
        siteKey38 = Long.reverse(-1729382256910270464L);
        siteIndex81 = (0 >>> 74 | 0 << ~74 + 1) & ~0;
        siteIndex82 = 7168 >>> 168 | 7168 << ~168 + 1;
        siteKey39 = Long.reverse(7376123184867379622L);
        siteIndex83 = Integer.reverse(0);
        siteIndex84 = Integer.reverse(-1207959552);
        siteIndex85 = -1 >>> 210 | -1 << ~210 + 1;
        siteKey40 = Long.reverse(7376123184867379622L);
        siteIndex86 = Integer.reverse(0);
        siteIndex87 = 30720 >>> 42 | 30720 << -42;
        siteKey41 = Long.reverse(-8188317127325054554L);
        siteKey42 = Long.reverse(-1729382256910270464L);
        siteIndex88 = Integer.reverse(0);
        siteIndex89 = (0 >>> 253 | 0 << -253) & ~0;
        siteIndex90 = Integer.reverse(-134217728);
        siteKey43 = Long.reverse(7376123184867379622L);
        siteIndex91 = (0 >>> 140 | 0 << -140) & ~0;
        siteIndex92 = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191;
        siteIndex93 = Integer.reverse(67108864);
        siteKey44 = Long.reverse(-8188317127325054554L);
        siteKey45 = Long.reverse(-1729382256910270464L);
        siteIndex94 = 0 >>> 177 | 0 << -177;
        siteIndex95 = 132 >>> 130 | 132 << ~130 + 1;
        siteIndex96 = (-1 >>> 17 | -1 << ~17 + 1) & ~0;
        siteKey46 = Long.reverse(7376123184867379622L);
        siteIndex97 = Integer.reverse(0);
        siteIndex98 = 17 >>> 63 | 17 << -63;
        siteIndex99 = (-1 >>> 130 | -1 << -130) & ~0;
        siteKey47 = Long.reverse(7376123184867379622L);
        siteIndex100 = Integer.reverse(0);
        siteIndex101 = Integer.reverse(-1006632960);
        siteIndex102 = (-1 >>> 30 | -1 << ~30 + 1) & ~0;
        siteKey48 = Long.reverse(7376123184867379622L);
        siteIndex103 = (0 >>> 158 | 0 << -158) & ~0;
        // Of the long keys assigned here, this is the only one reversed from 913667774402789376L;
        // the rest use one of three other constants.
        siteKey49 = Long.reverse(913667774402789376L);
        siteIndex104 = Integer.reverse(603979776);
        siteKey50 = Long.reverse(-8188317127325054554L);
        siteKey51 = Long.reverse(-1729382256910270464L);
        siteIndex105 = Integer.reverse(-1543503872);
        siteKey52 = Long.reverse(7376123184867379622L);
        siteIndex106 = 304 >>> 3 | 304 << -3;
        siteKey53 = Long.reverse(7376123184867379622L);
        // The three channel-error fields feed the message built in getChannel when PacketEvents
        // has no channel for a player.
        channelErrorIndex = Integer.reverse(-469762048);
        channelErrorIndexMask = Integer.reverse(-1);
        channelErrorKey = Long.reverse(7376123184867379622L);
        channelErrorDetailIndex = Integer.reverse(335544320);
        channelErrorDetailKey = Long.reverse(7376123184867379622L);
        siteIndex107 = Integer.reverse(-1811939328);
        siteKey54 = Long.reverse(-8188317127325054554L);
        siteKey55 = Long.reverse(-1729382256910270464L);
        siteIndex108 = (352321536 >>> 183 | 352321536 << -183) & ~0;
        siteKey56 = Long.reverse(-8188317127325054554L);
        siteKey57 = Long.reverse(-1729382256910270464L);
        siteIndex109 = Integer.reverse(0);
        siteIndex110 = (688 >>> 100 | 688 << -100) & ~0;
        siteKey58 = Long.reverse(-8188317127325054554L);
        siteKey59 = Long.reverse(-1729382256910270464L);
        siteIndex111 = 720896 >>> 238 | 720896 << -238;
        siteKey60 = Long.reverse(-8188317127325054554L);
        siteKey61 = Long.reverse(-1729382256910270464L);
        siteIndex112 = Integer.reverse(0);
        // The inject-error triplet feeds the IllegalStateException thrown by injectPlayer when
        // configHandler is null.
        injectErrorIndex = Integer.reverse(-1275068416);
        injectErrorKey = Long.reverse(-8188317127325054554L);
        injectErrorKeyMask = Long.reverse(-1729382256910270464L);
        siteIndex113 = Integer.reverse(0);
        siteIndex114 = 12058624 >>> 242 | 12058624 << -242;
        siteIndex115 = (-1 >>> 145 | -1 << ~145 + 1) & ~0;
        siteKey62 = Long.reverse(7376123184867379622L);
        siteIndex116 = Integer.reverse(-201326592);
        siteKey63 = Long.reverse(-8188317127325054554L);
        siteKey64 = Long.reverse(-1729382256910270464L);
        siteIndex117 = (1048576 >>> 148 | 1048576 << -148) & ~0;
        siteIndex118 = Integer.reverse(0);
        siteIndex119 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex120 = 49152 >>> 234 | 49152 << ~234 + 1;
        siteKey65 = Long.reverse(7376123184867379622L);
        siteIndex121 = Integer.reverse(Integer.MIN_VALUE);
        siteIndex122 = Integer.reverse(0);
        // -1946157056 has bits 31, 27 and 26 set; reversing moves them to bits 0, 4 and 5, giving
        // 1 + 16 + 32 = 49.
        decryptedCacheSize = Integer.reverse(-1946157056);
        // 71 acts as a shift of 7 and -71 as 25, so 6272 >>> 7 is 49 while the left shift
        // overflows to 0, giving 49.
        encryptedStringCount = (6272 >>> 71 | 6272 << ~71 + 1) & ~0;
        // The sizes above must be assigned before these allocations; if the order were swapped,
        // both arrays would be created with length 0.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // Called last, once both arrays exist and all index and key fields assigned above hold
        // their values; called earlier, it would see null arrays.
        initStrings();
    }

    /**
     * Both preconditions are checked in order: a null configHandler fails first with
     * IllegalStateException, and only then can the channel lookup fail with
     * IllegalArgumentException.
     */
    public void injectPlayer(AuthPlayer session) {
        if (configHandler == null) {
            // The key argument is the XOR of the two inject-error longs, computed fresh on each
            // failure.
            throw new IllegalStateException(decryptFirst(injectErrorIndex, injectErrorKey ^ injectErrorKeyMask));
        }
        // getChannel is evaluated as the argument, so if it throws, sendWindowItems is never
        // called for this session.
        configHandler.sendWindowItems(getChannel(session));
    }

    /**
     * Looks up by session.getHandle(); the PacketEvents player manager returns an untyped Object,
     * which is cast to a Netty Channel only after the null check.
     */
    public Channel getChannel(AuthPlayer session) {
        Object channel = PacketEvents.getAPI().getPlayerManager().getChannel(session.getHandle());
        if (channel == null) {
            // The message joins four parts in order: a prefix from decryptSecond, the player's
            // name, a separator from decryptThird, and the player's unique id.
            throw new IllegalArgumentException(decryptSecond(channelErrorIndex & channelErrorIndexMask, channelErrorKey) + session.getName()
                    + decryptThird(channelErrorDetailIndex, channelErrorDetailKey) + session.getUniqueId());
        }
        // If the looked-up object is not a Netty Channel, this cast throws ClassCastException
        // rather than returning.
        return (Channel) channel;
    }
}
