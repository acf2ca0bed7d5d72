/*
 * Holds a packet encoder, decoder, sender and listener registry, along with two maps from packet
 * type to handler data. When the class loads, it computes a large set of private static int and
 * long constants and two string arrays. Each constant comes from a bit reversal or a rotate idiom
 * applied to a literal, so its value is fixed once the class initializes and never depends on
 * instance state. The static block ends by allocating the string arrays from two computed sizes
 * and then calling initStringTables(), so that method runs once per class load. Per-instance state
 * consists of the final collaborator fields, the loaded flag and the two maps.
 */
package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import java.util.HashMap;
import java.util.Map;

/**
 * Public, but every static constant field is private, so only code in this class can read them;
 * instances share their two handler maps with the rest of the package.
 */
public class Linkage {
    /**
     * Every intKey and longKey field is private and non-final and starts at zero until the static
     * block below assigns it; only code inside this class can read or reassign them afterwards.
     */
    private static int intKey108;
    private static long longKey56;
    private static long longKey9;
    private static long longKey82;
    private static long longKey57;
    private static int intKey80;
    private static long longKey28;
    /**
     * Created in the static block with stringTableSize slots, each starting as null, and only
     * after that size has been computed.
     */
    private static String[] stringTable;
    private static int intKey101;
    private static long longKey60;
    private static long longKey83;
    private static int intKey92;
    private static long longKey4;
    private static int intKey66;
    private static long longKey39;
    private static int intKey111;
    private static int intKey97;
    private static long longKey71;
    private static int intKey52;
    private static long longKey26;
    private static long longKey1;
    private static int intKey90;
    private static int intKey15;
    private static long longKey27;
    private static int intKey12;
    private static int intKey45;
    private static long longKey68;
    /**
     * Final with no initializer, so Java requires every constructor to assign it exactly once and
     * rejects any later reassignment; the same rule holds for decoder, listener and
     * listenerRegistry.
     */
    private final PacketEncoder encoder;
    private static int intKey117;
    private static int intKey29;
    private static int intKey18;
    private static long longKey22;
    /**
     * Declared as PluginHost2; the reference is fixed once the constructor has run, though the
     * object it points to may still change.
     */
    private final PluginHost2 listenerRegistry;
    private static int intKey76;
    private static long longKey75;
    /**
     * Neither final nor initialized, so it is false in every new instance until code in this class
     * sets it.
     */
    private boolean loaded;
    private static int intKey6;
    private static long longKey14;
    private static int intKey96;
    private static int intKey121;
    private static int intKey43;
    private static long longKey33;
    private static long longKey65;
    private static int intKey31;
    private static long longKey44;
    private static int intKey10;
    private static long longKey67;
    private static int intKey78;
    private static long longKey46;
    private static int intKey103;
    private static long longKey69;
    private static long longKey43;
    private static long longKey11;
    private static int intKey84;
    private static long longKey38;
    private static int intKey82;
    private static int intKey58;
    private static int intKey53;
    private static int intKey27;
    private static int intKey88;
    private static long longKey52;
    private static long longKey54;
    private static long longKey32;
    private static long longKey6;
    private static long longKey10;
    private static long longKey40;
    private static long longKey37;
    private static long longKey23;
    /**
     * Package-private and final but not created here, unlike entriesByType, so whichever
     * constructor runs decides the map instance. Code elsewhere in com.prisarel.login can read and
     * modify it directly.
     */
    final Map<PacketTypeCommon, PacketHandlerList> incomingHandlers;
    private static int intKey41;
    private static int intKey119;
    private static long longKey55;
    private static int intKey7;
    private static int intKey114;
    private static int intKey83;
    private static long longKey21;
    private static int intKey99;
    private static long longKey51;
    private static long longKey61;
    private static int intKey71;
    private static int intKey89;
    private static int intKey37;
    private static int intKey87;
    private static int intKey77;
    private static int intKey63;
    private static long longKey81;
    private static int intKey8;
    private static int intKey110;
    private static int intKey94;
    private static int intKey116;
    private static long longKey50;
    private static int intKey86;
    private static int intKey55;
    private static int intKey22;
    private static long longKey74;
    private static long longKey30;
    private static int intKey105;
    private static int intKey91;
    private static long longKey48;
    private static long longKey79;
    private static int intKey39;
    private static long longKey53;
    private static int intKey33;
    private static int intKey44;
    private static int intKey32;
    private static int intKey104;
    private static int intKey57;
    private static int intKey24;
    private static long longKey25;
    private static int intKey19;
    private static int intKey65;
    private static int intKey100;
    private static int intKey62;
    private static int intKey50;
    private static int intKey73;
    /**
     * Declared as a PacketSender; final, so each instance keeps the sender given to it at
     * construction.
     */
    private final PacketSender listener;
    private static long longKey36;
    private static long longKey0;
    private static int intKey51;
    private static int intKey20;
    private static long longKey7;
    private static int intKey30;
    private static long longKey70;
    private static int intKey115;
    private static long longKey66;
    private static long longKey31;
    private static int intKey11;
    private static int intKey59;
    private static int intKey109;
    private static long longKey16;
    private static long longKey3;
    private static int intKey1;
    /**
     * Set in the static block through Integer.reverse and used as the length of stringCache, so it
     * must come out non-negative or creating the array throws NegativeArraySizeException during
     * class initialization.
     */
    private static int stringCacheSize;
    private static long longKey49;
    private static long longKey2;
    private static long longKey19;
    private static int intKey60;
    private static int intKey113;
    private static int intKey95;
    private static int intKey106;
    /**
     * Allocated in the static block with stringCacheSize slots, all null at first, right before
     * initStringTables() is called.
     */
    private static String[] stringCache;
    private static int intKey54;
    private static long longKey5;
    private static long longKey29;
    private static long longKey8;
    private static long longKey24;
    private static long longKey47;
    private static int intKey5;
    private static int intKey48;
    private static int intKey64;
    private static int intKey28;
    private static int intKey75;
    private static int intKey3;
    private static long longKey15;
    private static int intKey102;
    private static int intKey14;
    private static long longKey64;
    private static long longKey41;
    private static long longKey78;
    private static long longKey35;
    private static int intKey34;
    private static int intKey4;
    private static long longKey80;
    private static long longKey62;
    private static long longKey45;
    private static long longKey77;
    private static int intKey72;
    private static int intKey120;
    private static long longKey63;
    private static long longKey17;
    private static int intKey70;
    private static int intKey67;
    private static long longKey13;
    private static int intKey46;
    /**
     * Its initializer creates an empty HashMap for each new instance before any constructor body
     * runs, so inside this class it is never null. It is package-private, so other classes in
     * com.prisarel.login can add, replace or read entries, and a second put for the same packet
     * type replaces the first. HashMap is not synchronized, so callers writing from several
     * threads need their own locking.
     */
    final Map<PacketTypeCommon, PacketHandlerEntry> entriesByType = new HashMap<>();
    private static int intKey42;
    private static int intKey23;
    private static int intKey81;
    private static int intKey112;
    /**
     * The only static constant with an initializer on its declaration. Java runs static
     * initializers and static blocks in textual order, so this assignment happens before the block
     * below, and the block never reassigns it.
     */
    private static int intKey0 = Integer.reverse(Integer.MIN_VALUE);
    private static int intKey98;
    private static int intKey118;
    private static long longKey34;
    private static int intKey13;
    private static long longKey42;
    private static int intKey17;
    private static int intKey2;
    private static long longKey18;
    private static int intKey68;
    private static long longKey12;
    private static int intKey56;
    private static int intKey93;
    private static int intKey36;
    private static int intKey26;
    private static long longKey72;
    private static int intKey35;
    private static int intKey16;
    private static int intKey49;
    private static long longKey73;
    private static long longKey58;
    private static int intKey38;
    private static int intKey74;
    /**
     * Final like encoder, so each instance keeps one decoder for its whole life.
     */
    private final PacketDecoder decoder;
    private static int intKey79;
    private static int intKey9;
    private static int intKey61;
    private static int intKey69;
    private static long longKey76;
    private static long longKey20;
    private static int intKey40;
    private static int intKey85;
    private static int intKey21;
    /**
     * Computed in the static block before stringTable is created and used as that array's length;
     * a negative result would make array creation throw during class initialization.
     */
    private static int stringTableSize;
    private static int intKey107;
    private static long longKey59;
    private static int intKey47;
    private static int intKey25;

    // Fills the constant tables, sizes the two string arrays and hands them to initStringTables()
    static {
        // Integer.reverse mirrors the 32-bit order, swapping bit 0 with bit 31, bit 1 with bit 30
        // and so on; reversing twice returns the input, and zero reverses to zero.
        intKey1 = Integer.reverse(0);
        // Long.reverse does the same over 64 bits. Most longKey assignments reuse the same two
        // literals in alternating pairs, and some reuse a third literal, so fields built from the
        // same literal always end up holding equal values.
        longKey1 = Long.reverse(3911548125411418357L);
        longKey2 = Long.reverse(7205759403792793600L);
        // The pattern x >>> n | x << ~n + 1 is a rotate right, because ~n + 1 equals -n in two's
        // complement and Java keeps only the low five bits of an int shift distance. Here 250 & 31
        // is 26 and -250 & 31 is 6; since 26 + 6 = 32, bits pushed off the right come back on the
        // left. The trailing & ~0 ANDs with all ones and leaves the value unchanged.
        intKey2 = (67108864 >>> 250 | 67108864 << ~250 + 1) & ~0;
        longKey3 = Long.reverse(3911548125411418357L);
        longKey4 = Long.reverse(7205759403792793600L);
        // Writing -166 is the same as ~166 + 1. Rotating zero by any distance yields zero, so
        // intKey3 is zero whatever the shift count.
        intKey3 = (0 >>> 166 | 0 << -166) & ~0;
        intKey4 = Integer.reverse(0);
        intKey5 = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        intKey6 = Integer.reverse(0);
        intKey7 = (4 >>> 193 | 4 << ~193 + 1) & ~0;
        longKey5 = Long.reverse(3911548125411418357L);
        longKey6 = Long.reverse(7205759403792793600L);
        intKey8 = Integer.reverse(-1073741824);
        longKey7 = Long.reverse(3911548125411418357L);
        longKey8 = Long.reverse(7205759403792793600L);
        intKey9 = Integer.reverse(536870912);
        longKey9 = Long.reverse(3911548125411418357L);
        longKey10 = Long.reverse(7205759403792793600L);
        // The same rotate without the & ~0 mask, which would not change the result anyway; the
        // distances 4 and -4 make a right rotate by 4.
        intKey10 = 80 >>> 4 | 80 << -4;
        longKey11 = Long.reverse(5929160758473400565L);
        intKey11 = Integer.reverse(1073741824);
        intKey12 = Integer.reverse(0);
        intKey13 = (0 >>> 178 | 0 << -178) & ~0;
        intKey14 = (4 >>> 130 | 4 << ~130 + 1) & ~0;
        intKey15 = (0 >>> 3 | 0 << -3) & ~0;
        intKey16 = (0 >>> 48 | 0 << ~48 + 1) & ~0;
        intKey17 = Integer.reverse(1610612736);
        // -1 has all 32 bits set, so rotating it by any distance leaves -1.
        intKey18 = (-1 >>> 243 | -1 << ~243 + 1) & ~0;
        longKey12 = Long.reverse(5929160758473400565L);
        intKey19 = (57344 >>> 237 | 57344 << ~237 + 1) & ~0;
        longKey13 = Long.reverse(3911548125411418357L);
        longKey14 = Long.reverse(7205759403792793600L);
        intKey20 = 25165824 >>> 87 | 25165824 << -87;
        intKey21 = Integer.reverse(0);
        intKey22 = (16384 >>> 46 | 16384 << -46) & ~0;
        intKey23 = Integer.reverse(536870912);
        intKey24 = 8388608 >>> 181 | 8388608 << -181;
        intKey25 = Integer.reverse(-1610612736);
        intKey26 = Integer.reverse(268435456);
        longKey15 = Long.reverse(5929160758473400565L);
        intKey27 = Integer.reverse(-1879048192);
        longKey16 = Long.reverse(5929160758473400565L);
        intKey28 = Integer.reverse(1342177280);
        longKey17 = Long.reverse(3911548125411418357L);
        longKey18 = Long.reverse(7205759403792793600L);
        intKey29 = 0 >>> 153 | 0 << ~153 + 1;
        // 95 & 31 is 31, and ~95 + 1 is -95, whose low five bits are 1, so this is a right rotate
        // by 31, the same as a left rotate by 1.
        intKey30 = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1;
        intKey31 = 64 >>> 102 | 64 << -102;
        intKey32 = 180224 >>> 174 | 180224 << ~174 + 1;
        longKey19 = Long.reverse(3911548125411418357L);
        longKey20 = Long.reverse(7205759403792793600L);
        intKey33 = Integer.reverse(805306368);
        intKey34 = Integer.reverse(-1);
        longKey21 = Long.reverse(5929160758473400565L);
        // A distance of 31 is used unchanged, and the left shift by ~31 + 1, that is -31, masks to
        // 1, so the two halves again add up to a full 32-bit turn.
        intKey35 = (1 >>> 31 | 1 << ~31 + 1) & ~0;
        intKey36 = Integer.reverse(0);
        intKey37 = Integer.reverse(-1610612736);
        intKey38 = Integer.reverse(-1342177280);
        longKey22 = Long.reverse(3911548125411418357L);
        longKey23 = Long.reverse(7205759403792793600L);
        intKey39 = Integer.reverse(1879048192);
        longKey24 = Long.reverse(5929160758473400565L);
        intKey40 = 125829120 >>> 23 | 125829120 << ~23 + 1;
        longKey25 = Long.reverse(3911548125411418357L);
        longKey26 = Long.reverse(7205759403792793600L);
        intKey41 = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        intKey42 = Integer.reverse(Integer.MIN_VALUE);
        intKey43 = (16777216 >>> 216 | 16777216 << -216) & ~0;
        intKey44 = Integer.reverse(0);
        intKey45 = 1024 >>> 74 | 1024 << -74;
        intKey46 = (8388608 >>> 147 | 8388608 << ~147 + 1) & ~0;
        longKey27 = Long.reverse(3911548125411418357L);
        longKey28 = Long.reverse(7205759403792793600L);
        intKey47 = 0 >>> 58 | 0 << ~58 + 1;
        intKey48 = (34816 >>> 139 | 34816 << -139) & ~0;
        longKey29 = Long.reverse(3911548125411418357L);
        longKey30 = Long.reverse(7205759403792793600L);
        intKey49 = Integer.reverse(1207959552);
        longKey31 = Long.reverse(5929160758473400565L);
        intKey50 = Integer.reverse(1073741824);
        intKey51 = Integer.reverse(0);
        intKey52 = (0 >>> 135 | 0 << -135) & ~0;
        intKey53 = Integer.reverse(Integer.MIN_VALUE);
        intKey54 = Integer.reverse(0);
        intKey55 = Integer.reverse(-939524096);
        longKey32 = Long.reverse(5929160758473400565L);
        intKey56 = Integer.reverse(0);
        intKey57 = 5242880 >>> 178 | 5242880 << -178;
        intKey58 = Integer.reverse(-1);
        longKey33 = Long.reverse(5929160758473400565L);
        intKey59 = 168 >>> 99 | 168 << ~99 + 1;
        longKey34 = Long.reverse(3911548125411418357L);
        longKey35 = Long.reverse(7205759403792793600L);
        intKey60 = (0 >>> 163 | 0 << ~163 + 1) & ~0;
        intKey61 = (5767168 >>> 82 | 5767168 << -82) & ~0;
        longKey36 = Long.reverse(3911548125411418357L);
        longKey37 = Long.reverse(7205759403792793600L);
        intKey62 = Integer.reverse(0);
        intKey63 = (6029312 >>> 18 | 6029312 << -18) & ~0;
        longKey38 = Long.reverse(3911548125411418357L);
        longKey39 = Long.reverse(7205759403792793600L);
        intKey64 = Integer.reverse(0);
        intKey65 = Integer.reverse(0);
        intKey66 = Integer.reverse(402653184);
        intKey67 = (-1 >>> 157 | -1 << -157) & ~0;
        longKey40 = Long.reverse(5929160758473400565L);
        intKey68 = Integer.reverse(0);
        intKey69 = Integer.reverse(Integer.MIN_VALUE);
        intKey70 = 1600 >>> 198 | 1600 << ~198 + 1;
        longKey41 = Long.reverse(3911548125411418357L);
        longKey42 = Long.reverse(7205759403792793600L);
        intKey71 = 0 >>> 231 | 0 << ~231 + 1;
        intKey72 = 109051904 >>> 150 | 109051904 << ~150 + 1;
        longKey43 = Long.reverse(3911548125411418357L);
        longKey44 = Long.reverse(7205759403792793600L);
        intKey73 = Integer.reverse(0);
        intKey74 = (216 >>> 3 | 216 << -3) & ~0;
        longKey45 = Long.reverse(3911548125411418357L);
        longKey46 = Long.reverse(7205759403792793600L);
        intKey75 = Integer.reverse(0);
        intKey76 = Integer.reverse(939524096);
        longKey47 = Long.reverse(3911548125411418357L);
        longKey48 = Long.reverse(7205759403792793600L);
        intKey77 = 0 >>> 52 | 0 << -52;
        intKey78 = Integer.reverse(-1207959552);
        longKey49 = Long.reverse(5929160758473400565L);
        intKey79 = 0 >>> 200 | 0 << -200;
        intKey80 = 480 >>> 68 | 480 << ~68 + 1;
        longKey50 = Long.reverse(3911548125411418357L);
        longKey51 = Long.reverse(7205759403792793600L);
        intKey81 = Integer.reverse(0);
        intKey82 = Integer.reverse(-134217728);
        longKey52 = Long.reverse(3911548125411418357L);
        longKey53 = Long.reverse(7205759403792793600L);
        intKey83 = 0 >>> 220 | 0 << -220;
        intKey84 = Integer.reverse(67108864);
        longKey54 = Long.reverse(5929160758473400565L);
        intKey85 = Integer.reverse(0);
        intKey86 = 0 >>> 250 | 0 << ~250 + 1;
        intKey87 = (66 >>> 225 | 66 << ~225 + 1) & ~0;
        longKey55 = Long.reverse(3911548125411418357L);
        longKey56 = Long.reverse(7205759403792793600L);
        intKey88 = (0 >>> 29 | 0 << ~29 + 1) & ~0;
        intKey89 = Integer.reverse(Integer.MIN_VALUE);
        intKey90 = Integer.reverse(1140850688);
        longKey57 = Long.reverse(3911548125411418357L);
        longKey58 = Long.reverse(7205759403792793600L);
        intKey91 = Integer.reverse(0);
        intKey92 = Integer.reverse(-1006632960);
        intKey93 = -1 >>> 183 | -1 << ~183 + 1;
        longKey59 = Long.reverse(5929160758473400565L);
        intKey94 = (0 >>> 174 | 0 << -174) & ~0;
        intKey95 = 75497472 >>> 53 | 75497472 << ~53 + 1;
        intKey96 = Integer.reverse(-1);
        longKey60 = Long.reverse(5929160758473400565L);
        // 64 & 31 is 0, so both shifts move by zero places and the value comes through untouched;
        // a nonzero operand would simply be ORed with itself.
        intKey97 = 0 >>> 64 | 0 << -64;
        intKey98 = Integer.reverse(-1543503872);
        longKey61 = Long.reverse(3911548125411418357L);
        longKey62 = Long.reverse(7205759403792793600L);
        intKey99 = (0 >>> 85 | 0 << ~85 + 1) & ~0;
        // The only longKey built from this third literal; unlike most longKey assignments, it has
        // no partner assignment on the next line.
        longKey63 = Long.reverse(913667774402789376L);
        intKey100 = (622592 >>> 78 | 622592 << -78) & ~0;
        longKey64 = Long.reverse(3911548125411418357L);
        longKey65 = Long.reverse(7205759403792793600L);
        intKey101 = (163577856 >>> 150 | 163577856 << ~150 + 1) & ~0;
        longKey66 = Long.reverse(3911548125411418357L);
        longKey67 = Long.reverse(7205759403792793600L);
        intKey102 = 167772160 >>> 214 | 167772160 << ~214 + 1;
        longKey68 = Long.reverse(3911548125411418357L);
        longKey69 = Long.reverse(7205759403792793600L);
        intKey103 = 83968 >>> 171 | 83968 << -171;
        longKey70 = Long.reverse(5929160758473400565L);
        intKey104 = Integer.reverse(1409286144);
        longKey71 = Long.reverse(5929160758473400565L);
        intKey105 = Integer.reverse(-738197504);
        longKey72 = Long.reverse(5929160758473400565L);
        intKey106 = 1441792 >>> 15 | 1441792 << ~15 + 1;
        longKey73 = Long.reverse(5929160758473400565L);
        intKey107 = (0 >>> 246 | 0 << -246) & ~0;
        intKey108 = Integer.reverse(-1275068416);
        longKey74 = Long.reverse(3911548125411418357L);
        longKey75 = Long.reverse(7205759403792793600L);
        intKey109 = Integer.reverse(1946157056);
        longKey76 = Long.reverse(3911548125411418357L);
        longKey77 = Long.reverse(7205759403792793600L);
        intKey110 = Integer.reverse(0);
        intKey111 = Integer.reverse(-201326592);
        longKey78 = Long.reverse(5929160758473400565L);
        intKey112 = Integer.reverse(0);
        intKey113 = Integer.reverse(201326592);
        intKey114 = (-1 >>> 92 | -1 << -92) & ~0;
        longKey79 = Long.reverse(5929160758473400565L);
        intKey115 = 12544 >>> 200 | 12544 << -200;
        longKey80 = Long.reverse(3911548125411418357L);
        longKey81 = Long.reverse(7205759403792793600L);
        intKey116 = Integer.reverse(Integer.MIN_VALUE);
        intKey117 = Integer.reverse(0);
        intKey118 = (8 >>> 67 | 8 << -67) & ~0;
        intKey119 = (-2147483636 >>> 158 | -2147483636 << -158) & ~0;
        longKey82 = Long.reverse(3911548125411418357L);
        longKey83 = Long.reverse(7205759403792793600L);
        intKey120 = (32768 >>> 143 | 32768 << ~143 + 1) & ~0;
        intKey121 = Integer.reverse(0);
        // Both array sizes are computed before either array is created, and both arrays are
        // created before initStringTables() is called. That method therefore finds both arrays
        // allocated, with every slot null.
        stringCacheSize = Integer.reverse(-872415232);
        stringTableSize = 104448 >>> 171 | 104448 << ~171 + 1;
        stringCache = new String[stringCacheSize];
        stringTable = new String[stringTableSize];
        // Runs last in the block. If it or any assignment above throws, class initialization fails
        // with ExceptionInInitializerError, and every later attempt to use Linkage in the same
        // class loader gets NoClassDefFoundError.
        initStringTables();
    }
}
