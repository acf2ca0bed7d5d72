/*
 * Keeps two registries that map a packet type to an array of listeners, one for send listeners and
 * one for receive listeners, plus five collaborators passed to the constructor. The static
 * initializer first fills a long run of static int and long fields with constants built from bit
 * rotations and bit reversals. It then allocates two String arrays and calls initializeStrings
 * last, after every static field above has its value. appendToArray is the generic way a registry
 * grows: it builds a one-slot-larger array for a packet type and puts it back into the map.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class MessageRouter {

    private static long long1;
    private static long long2;
    private static long long3;
    private static int int4;
    private static int int5;
    private static int int6;
    private static int int7;
    private static int int8;
    private static long long9;
    private static long long10;
    private static long long11;
    private static int prefixKey;
    private static long long13;
    private static int int14;
    private static int int15;
    private static int int16;
    private static int int17;
    private static int int18;
    private static long long19;
    private static int cursor;
    private static long long21;
    private static int int22;
    private static int sentFlag;
    private static long long24;
    /**
     * Each value is an array of send listeners for one packet type. When this map is passed to
     * appendToArray, the array for a type is replaced by a new, longer one rather than changed in
     * place, so anyone still holding the old array keeps seeing the old set.
     */
    final Map<PacketTypeCommon, PacketSendListener[]> entriesByType = new HashMap<>();
    private static int int26;
    private static int int27;
    private static int int28;
    private static long fallbackSeed;
    private static long long30;
    private static long nameSalt;
    private static int int32;
    private static String[] encodedStrings;
    private static int int34;
    private static long long35;
    private static long long36;
    private static long long37;
    private final LoginDialogManager loginHandler;
    private static int int39;
    private static int int40;
    private static long long41;
    private static int int42;
    private static int int43;
    private static int int44;
    private static int int45;
    private static int int46;
    private static int int47;
    private boolean active;
    private static int int49;
    private static long long50;
    private static long long51;
    private static long long52;
    private static int int54;
    private static int int55;
    private static int int56;
    private static int int57;
    private static int int58;
    private static long long58;
    private static long long59;
    private static int int60;
    private static int int61;
    private static int int62;
    private static long long63;
    private static int int64;
    private static int int65;
    private static long long66;
    private static int int67;
    private static long long68;
    private static int int69;
    private static long long70;
    private static int int71;
    private static int int72;
    private static long long73;
    private static int nameKey;
    private static int int75;
    private static int int76;
    private static long key;
    private static long long78;
    private static int int79;
    private static int int80;
    private static int int81;
    private static int int82;
    private static int int83;
    private static int int84;
    private static long long85;
    private static long long86;
    private static int int87;
    private static int int88;
    private static int int89;
    private static long long90;
    /**
     * Receive listeners are kept apart from the send listeners in entriesByType, so one packet
     * type can have entries in both maps independently. Arrays here are likewise swapped out whole
     * when this map is passed to appendToArray.
     */
    final Map<PacketTypeCommon, PacketReceiveListener[]> handlerMap = new HashMap<>();
    private static long long92;
    private static int int93;
    private static int int94;
    private static int int95;
    private static int int96;
    private static int int97;
    private static int int98;
    private static long long99;
    private static int int100;
    private static int int101;
    private static long long102;
    private static int sentFlag2;
    private static int int104;
    private static int int105;
    private static int int106;
    private static int int107;
    private static long long108;
    private static int int109;
    private static int int110;
    private static int int111;
    private static int int112;
    private final CookieManager channelSource;
    private static String[] decodedStrings;
    private static int int115;
    private static int int116;
    private static int int117;
    private static long long118;
    private static int int119;
    private static long long120;
    private static long long121;
    private static int int122;
    private static int int123;
    private static long long124;
    private final ItemsPacketListener playHandler;
    private static int int126;
    private static long long127;
    private static int int128;
    private static int int129;
    private static int int130;
    private static int int131;
    private static int int132;
    private static int int133;
    private static int int134;
    private static long long135;
    private static long long136;
    private static int int137;
    private static long long138;
    private final PluginContext platform;
    private static int int140;
    private static long long141;
    private static int int142;
    private static int counter;
    private static int int144;
    private static int int145;
    private static int int146;
    private static int int147;
    private static long long148;
    private final PacketBridge packetBridge;
    private static int int150;
    private static int int151;
    private static long long152;
    private static int int153;
    private static long long154;
    private static int int155;
    private static long long156;
    private static long long157;
    private static int int158;
    private static int int159;
    private static int int160;
    private static int systemChatFlag;
    private static int int162;
    private static int int163;
    private static long long164;
    private static int int165;
    private static int int166;
    private static int int167;
    private static int int168;
    private static int int169;
    private static long long170;
    private static int int171;
    private static long long172;
    private static long long173;
    private static int int174;
    private static long long175;
    private static long long176;
    private static long long177;
    private static int int178;
    private static int int179;
    private static int int180;
    private static long long181;
    private static int int182;
    private static long long183;
    private static int int184;
    private static long long185;
    private static long long186;
    private static int int187;
    private static long long188;
    private static long long189;
    private static long long190;
    private static int int191;
    private static long long192;
    private static long long193;
    private static int int194;
    private static int int195;
    private static long long196;
    private static long long197;
    /**
     * Integer.reverse mirrors the 32 bits. Integer.MIN_VALUE has only bit 31 set, which moves to
     * bit 0, so this field holds 1.
     */
    private static int constantOne = Integer.reverse(Integer.MIN_VALUE);
    private static int int199;
    private static long long200;
    private static int int201;
    private static int int202;
    private static int int203;
    private static int int204;
    private static int int205;
    private static int int206;
    private static long long207;
    private static int int208;
    private static int int209;
    private static long long210;
    private static int int211;
    private static long long212;
    private static long long213;
    private static int int214;
    private static long long215;
    private static long long216;
    private static long prefixSalt;
    private static int int218;
    private static int int219;
    private static long long220;
    private static int int221;

    static {
        // The pattern x >>> n | x << -n is a rotate right by n, because Java keeps only the low
        // five bits of an int shift distance. Here 135 becomes 7, so 128 >>> 7 is 1. The distance
        // -135 becomes 25, and 128 << 25 pushes bit 7 past bit 31, giving 0. The OR is therefore
        // 1. And-ing with ~0, which is all ones, leaves the value unchanged, so int174 is 1.
        // appendToArray adds it to an existing length.
        int174 = (128 >>> 135 | 128 << -135) & ~0;
        // ~83 + 1 is the two's complement of 83, so it equals -83 and works the same as the
        // negative distance above. 83 masks to 19, and 524288 is 2 to the 19th, so the right shift
        // gives 1. The left shift by 13 overflows to 0, so int211 is 1. appendToArray uses it as
        // the length of a brand-new array.
        int211 = 524288 >>> 83 | 524288 << ~83 + 1;
        // Rotating zero by any distance gives zero, so int191 is 0. appendToArray uses it as the
        // source start of its copy.
        int191 = (0 >>> 164 | 0 << ~164 + 1) & ~0;
        // Reversing zero gives zero, so int169 is 0. appendToArray uses it as the destination
        // start, which keeps the old listeners at the front of the new array.
        int169 = Integer.reverse(0);
        // Only bit 31 is set before the reversal, so int112 is 1. appendToArray subtracts it from
        // the array length to reach the last slot.
        int112 = Integer.reverse(Integer.MIN_VALUE);
        int32 = 0 >>> 82 | 0 << -82;
        int39 = Integer.reverse(0);
        // counter starts at 0 because reversing zero gives zero.
        counter = Integer.reverse(0);
        int146 = (0 >>> 150 | 0 << -150) & ~0;
        int46 = 0 >>> 77 | 0 << -77;
        // Long.reverse mirrors all 64 bits. Many long fields below reverse the same literal and so
        // end up holding equal values.
        long59 = Long.reverse(-8264314575774913016L);
        int82 = 262144 >>> 114 | 262144 << -114;
        long124 = Long.reverse(-3796743745423380984L);
        // fallbackSeed reverses the same literal as long36, long213 and several others, so it
        // holds the same value as they do.
        fallbackSeed = Long.reverse(5044031582654955520L);
        int57 = 16777216 >>> 247 | 16777216 << -247;
        long66 = Long.reverse(-8264314575774913016L);
        int137 = Integer.reverse(-1073741824);
        long85 = Long.reverse(-8264314575774913016L);
        int209 = 1024 >>> 136 | 1024 << -136;
        long181 = Long.reverse(-3796743745423380984L);
        long36 = Long.reverse(5044031582654955520L);
        int159 = 1310720 >>> 18 | 1310720 << -18;
        long70 = Long.reverse(-3796743745423380984L);
        long213 = Long.reverse(5044031582654955520L);
        int55 = 8388608 >>> 246 | 8388608 << -246;
        int128 = Integer.reverse(0);
        int75 = 0 >>> 155 | 0 << -155;
        int6 = (8 >>> 3 | 8 << ~3 + 1) & ~0;
        int17 = Integer.reverse(0);
        int80 = (0 >>> 3 | 0 << -3) & ~0;
        int84 = 805306368 >>> 219 | 805306368 << ~219 + 1;
        long118 = Long.reverse(-8264314575774913016L);
        int130 = Integer.reverse(-536870912);
        long102 = Long.reverse(-3796743745423380984L);
        long51 = Long.reverse(5044031582654955520L);
        int171 = Integer.reverse(-1073741824);
        int163 = 0 >>> 125 | 0 << ~125 + 1;
        int100 = Integer.reverse(Integer.MIN_VALUE);
        int94 = Integer.reverse(536870912);
        int69 = Integer.reverse(536870912);
        int98 = 640 >>> 71 | 640 << -71;
        int26 = (67108864 >>> 247 | 67108864 << -247) & ~0;
        long175 = Long.reverse(-3796743745423380984L);
        long121 = Long.reverse(5044031582654955520L);
        int14 = 9 >>> 192 | 9 << ~192 + 1;
        long120 = Long.reverse(-3796743745423380984L);
        long13 = Long.reverse(5044031582654955520L);
        int87 = Integer.reverse(1342177280);
        int147 = Integer.reverse(-1);
        long37 = Long.reverse(-8264314575774913016L);
        int221 = Integer.reverse(0);
        int219 = Integer.reverse(Integer.MIN_VALUE);
        int131 = 2048 >>> 107 | 2048 << ~107 + 1;
        int7 = Integer.reverse(-805306368);
        long192 = Long.reverse(-3796743745423380984L);
        long170 = Long.reverse(5044031582654955520L);
        int165 = 24576 >>> 75 | 24576 << -75;
        int109 = (-1 >>> 8 | -1 << -8) & ~0;
        long190 = Long.reverse(-8264314575774913016L);
        int116 = 8 >>> 2 | 8 << -2;
        int151 = Integer.reverse(0);
        int34 = Integer.reverse(-1610612736);
        int117 = 1744830464 >>> 251 | 1744830464 << -251;
        int96 = Integer.reverse(-1);
        long164 = Long.reverse(-8264314575774913016L);
        int150 = (1792 >>> 103 | 1792 << -103) & ~0;
        long176 = Long.reverse(-3796743745423380984L);
        long216 = Long.reverse(5044031582654955520L);
        int110 = 125829120 >>> 119 | 125829120 << -119;
        // -1 has every bit set, so rotating it by any distance still gives -1. Masking with ~0
        // keeps that, so cursor starts at -1.
        cursor = (-1 >>> 238 | -1 << ~238 + 1) & ~0;
        long189 = Long.reverse(-8264314575774913016L);
        int105 = Integer.reverse(Integer.MIN_VALUE);
        int160 = Integer.reverse(Integer.MIN_VALUE);
        int89 = Integer.reverse(Integer.MIN_VALUE);
        int168 = (0 >>> 198 | 0 << ~198 + 1) & ~0;
        int218 = Integer.reverse(Integer.MIN_VALUE);
        int15 = Integer.reverse(134217728);
        int16 = Integer.reverse(-1);
        long90 = Long.reverse(-8264314575774913016L);
        int42 = Integer.reverse(0);
        int202 = 1114112 >>> 208 | 1114112 << -208;
        int65 = Integer.reverse(-1);
        long73 = Long.reverse(-8264314575774913016L);
        int5 = (72 >>> 226 | 72 << ~226 + 1) & ~0;
        long210 = Long.reverse(-3796743745423380984L);
        long207 = Long.reverse(5044031582654955520L);
        int123 = Integer.reverse(1073741824);
        int119 = 0 >>> 206 | 0 << -206;
        int88 = Integer.reverse(0);
        int58 = 536870912 >>> 93 | 536870912 << ~93 + 1;
        int140 = Integer.reverse(0);
        int81 = Integer.reverse(-939524096);
        int76 = Integer.reverse(-1);
        long186 = Long.reverse(-8264314575774913016L);
        int4 = Integer.reverse(0);
        int179 = Integer.reverse(671088640);
        long21 = Long.reverse(-8264314575774913016L);
        int195 = (-1476395008 >>> 123 | -1476395008 << ~123 + 1) & ~0;
        int178 = (-1 >>> 217 | -1 << ~217 + 1) & ~0;
        long138 = Long.reverse(-8264314575774913016L);
        int60 = (0 >>> 247 | 0 << -247) & ~0;
        int208 = 2816 >>> 231 | 2816 << -231;
        long177 = Long.reverse(-8264314575774913016L);
        int93 = Integer.reverse(0);
        int56 = Integer.reverse(-402653184);
        long173 = Long.reverse(-3796743745423380984L);
        long9 = Long.reverse(5044031582654955520L);
        int129 = Integer.reverse(0);
        int201 = (0 >>> 133 | 0 << ~133 + 1) & ~0;
        int182 = Integer.reverse(402653184);
        long1 = Long.reverse(-8264314575774913016L);
        int155 = 0 >>> 186 | 0 << -186;
        int62 = Integer.reverse(Integer.MIN_VALUE);
        int61 = Integer.reverse(-1744830464);
        long2 = Long.reverse(-3796743745423380984L);
        long19 = Long.reverse(5044031582654955520L);
        int43 = Integer.reverse(0);
        int145 = (872415232 >>> 25 | 872415232 << ~25 + 1) & ~0;
        long78 = Long.reverse(-8264314575774913016L);
        int28 = (0 >>> 89 | 0 << ~89 + 1) & ~0;
        int45 = Integer.reverse(-671088640);
        long136 = Long.reverse(-8264314575774913016L);
        int162 = (0 >>> 35 | 0 << ~35 + 1) & ~0;
        int111 = Integer.reverse(939524096);
        long135 = Long.reverse(-8264314575774913016L);
        int101 = Integer.reverse(0);
        int206 = (475136 >>> 78 | 475136 << -78) & ~0;
        int142 = -1 >>> 27 | -1 << -27;
        long35 = Long.reverse(-8264314575774913016L);
        int8 = Integer.reverse(0);
        int44 = Integer.reverse(2013265920);
        long152 = Long.reverse(-8264314575774913016L);
        int79 = (0 >>> 102 | 0 << ~102 + 1) & ~0;
        int167 = Integer.reverse(-134217728);
        long86 = Long.reverse(-3796743745423380984L);
        long127 = Long.reverse(5044031582654955520L);
        int204 = Integer.reverse(0);
        int214 = Integer.reverse(67108864);
        long108 = Long.reverse(-8264314575774913016L);
        int22 = Integer.reverse(0);
        int106 = Integer.reverse(0);
        int71 = Integer.reverse(-2080374784);
        int205 = -1 >>> 165 | -1 << ~165 + 1;
        long157 = Long.reverse(-8264314575774913016L);
        int47 = (0 >>> 41 | 0 << -41) & ~0;
        int18 = Integer.reverse(Integer.MIN_VALUE);
        int64 = Integer.reverse(1140850688);
        long200 = Long.reverse(-3796743745423380984L);
        long68 = Long.reverse(5044031582654955520L);
        int153 = Integer.reverse(0);
        int187 = Integer.reverse(-1006632960);
        int134 = -1 >>> 231 | -1 << -231;
        long220 = Long.reverse(-8264314575774913016L);
        int132 = Integer.reverse(0);
        int40 = 1073741826 >>> 252 | 1073741826 << -252;
        long148 = Long.reverse(-3796743745423380984L);
        long212 = Long.reverse(5044031582654955520L);
        int72 = Integer.reverse(0);
        int104 = 606208 >>> 238 | 606208 << ~238 + 1;
        long172 = Long.reverse(-3796743745423380984L);
        long193 = Long.reverse(5044031582654955520L);
        int180 = 0 >>> 123 | 0 << -123;
        long196 = Long.reverse(913667774402789376L);
        int166 = Integer.reverse(1677721600);
        long10 = Long.reverse(-8264314575774913016L);
        int133 = (2496 >>> 102 | 2496 << ~102 + 1) & ~0;
        long52 = Long.reverse(-3796743745423380984L);
        long183 = Long.reverse(5044031582654955520L);
        int49 = Integer.reverse(335544320);
        long3 = Long.reverse(-8264314575774913016L);
        // 5373952 is 41 times 2 to the 17th. The distance 145 masks to 17, so the right shift
        // gives 41. The distance -145 masks to 15, and the left shift moves 41 times 2 to the 32nd
        // out of range, giving 0. So prefixKey is 41.
        prefixKey = 5373952 >>> 145 | 5373952 << -145;
        prefixSalt = Long.reverse(-8264314575774913016L);
        // The distance 36 masks to 4, and 672 >>> 4 is 42. The distance -36 masks to 28, and 672
        // << 28 sends its set bits (9, 7 and 5) past bit 31, giving 0. So nameKey is 42.
        nameKey = (672 >>> 36 | 672 << ~36 + 1) & ~0;
        nameSalt = Long.reverse(-8264314575774913016L);
        int95 = 90177536 >>> 245 | 90177536 << ~245 + 1;
        long154 = Long.reverse(-3796743745423380984L);
        long99 = Long.reverse(5044031582654955520L);
        int83 = Integer.reverse(872415232);
        long58 = Long.reverse(-3796743745423380984L);
        long141 = Long.reverse(5044031582654955520L);
        int144 = (0 >>> 61 | 0 << -61) & ~0;
        int67 = Integer.reverse(-1275068416);
        long215 = Long.reverse(-3796743745423380984L);
        long92 = Long.reverse(5044031582654955520L);
        int184 = Integer.reverse(1946157056);
        long156 = Long.reverse(-3796743745423380984L);
        long11 = Long.reverse(5044031582654955520L);
        int126 = 0 >>> 190 | 0 << -190;
        int122 = (188 >>> 98 | 188 << ~98 + 1) & ~0;
        long197 = Long.reverse(-8264314575774913016L);
        int54 = Integer.reverse(0);
        int107 = Integer.reverse(201326592);
        long50 = Long.reverse(-3796743745423380984L);
        long41 = Long.reverse(5044031582654955520L);
        int158 = Integer.reverse(-1946157056);
        long24 = Long.reverse(-3796743745423380984L);
        long185 = Long.reverse(5044031582654955520L);
        int203 = (800 >>> 4 | 800 << -4) & ~0;
        long30 = Long.reverse(-3796743745423380984L);
        long188 = Long.reverse(5044031582654955520L);
        // 262144 is 2 to the 18th, and 82 masks to 18, so the right shift gives 1. The left shift
        // by 14 overflows to 0, so sentFlag is 1.
        sentFlag = 262144 >>> 82 | 262144 << ~82 + 1;
        // A rotated zero is zero, so systemChatFlag starts at 0.
        systemChatFlag = 0 >>> 178 | 0 << -178;
        // 134217728 is 2 to the 27th, and 251 masks to 27, so the right shift gives 1. The left
        // shift by 5 overflows to 0, so sentFlag2 is 1.
        sentFlag2 = 134217728 >>> 251 | 134217728 << -251;
        int115 = Integer.reverse(-872415232);
        long63 = Long.reverse(-8264314575774913016L);
        int199 = Integer.reverse(Integer.MIN_VALUE);
        int97 = 0 >>> 193 | 0 << ~193 + 1;
        int194 = (26 >>> 127 | 26 << ~127 + 1) & ~0;
        int27 = Integer.reverse(738197504);
        // int194 rotates 26: the distance 127 masks to 31, so 26 >>> 31 is 0. The distance -127
        // masks to 1, so 26 << 1 is 52. encodedStrings therefore has 52 slots.
        encodedStrings = new String[int194];
        // 738197504 has bits 29, 27 and 26 set. Reversal moves them to bits 2, 4 and 5, which adds
        // up to 4 + 16 + 32 = 52. So decodedStrings also has 52 slots, the same as encodedStrings.
        decodedStrings = new String[int27];
        // This call runs last, after both arrays are allocated and every static field above has
        // been assigned.
        initializeStrings();
    }

    /**
     * Stores the five collaborators in final fields with no null checks, so a null argument is
     * kept as it is. Both listener maps start empty, because they are set in their field
     * initializers.
     */
    public MessageRouter(
            PluginContext platform,
            PacketBridge packetBridge,
            LoginDialogManager loginHandler,
            CookieManager channelSource,
            ItemsPacketListener playHandler
    ) {
        this.platform = platform;
        this.packetBridge = packetBridge;
        this.loginHandler = loginHandler;
        this.channelSource = channelSource;
        this.playHandler = playHandler;
    }

    // Stores a copy of the packet type's array with the given listener appended at the end.
    private <T> void appendToArray(
            Map<PacketTypeCommon, T[]> registry,
            Function<Integer, T[]> supplier,
            PacketTypeCommon packetType,
            T listener
    ) {
        // get returns null when no listener has been stored yet for this packet type, and the next
        // two steps branch on that.
        T[] existing = registry.get(packetType);
        // With two stored listeners the length is 2 + 1 = 3. With none, the length is 1.
        int length = (existing != null ? existing.length + int174 : int211);
        // A generic T[] cannot be created with new, so the caller passes an array constructor, for
        // example PacketSendListener[]::new for entriesByType. Later steps use arr.length, so the
        // last slot depends on the size of the array that the supplier returns.
        T[] arr = supplier.apply(length);
        // The copy runs only when an earlier array exists. It copies every old element to the same
        // index, starting from 0 on both sides, so registration order is kept.
        if (existing != null) {
            System.arraycopy(existing, int191, arr, int169, existing.length);
        }

        // arr.length - 1 is the first slot the copy did not fill. With three slots, the listener
        // goes to index 2. Nothing checks for duplicates, so registering the same listener twice
        // stores it twice.
        arr[arr.length - int112] = listener;
        // put replaces the previous mapping with the new array. The old array itself is left
        // unchanged.
        registry.put(packetType, arr);
    }
}
