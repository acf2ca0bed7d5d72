/*
 * Wires up the Bukkit side of the login plugin. start() checks the server version, a JVM system
 * property, other installed plugins and a file beside the plugin jar. It then either logs a notice
 * block, pauses and hands control to the plugin loader, or builds and caches optional helpers that
 * the getters return. Each text start() needs comes from a static decryptSiteN call fed a key and
 * a seed from static fields, some first combined with a mask by AND or XOR. The decodeStringN
 * methods link one call site per CallSiteLinkage cell on first use and reuse it on later calls, so
 * a link that fails once fails the same way on each later call.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import lombok.RequiredArgsConstructor;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import org.bukkit.plugin.PluginManager;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
/**
 * Lombok builds a constructor that takes only plugin, the sole final instance field; the helper
 * fields start null and setupDone starts false until start() assigns them.
 */
@RequiredArgsConstructor
public class BukkitLoginComponents implements Lifecycle, Reloadable, SessionManager {
    private static int mask129;
    /**
     * Set to 60 in the static block and used there as the decryptedStrings length.
     */
    private static int decryptedStringsLength;
    private static long seed163;
    private static int mask40;
    private static long seed59;
    private static long seed75;
    private static int mask54;
    private static int mask165;
    private static int mask84;
    private static int mask94;
    private static int mask99;
    /**
     * Set to 60 in the static block and used there as the encryptedStrings length.
     */
    private static int encryptedStringsLength;
    private static long seed140;
    private static long seed168;
    private NpcDetector messageBundle;
    private static long seed126;
    private static long seed44;
    /**
     * Allocated with decryptedStringsLength slots, 60, in the static block, before initStatics()
     * runs.
     */
    private static String[] decryptedStrings;
    private static long seed121;
    private static long seed51;
    private static int mask162;
    private static long seed19;
    private static int mask124;
    private static long seed96;
    private static int mask77;
    /**
     * Allocated with encryptedStringsLength slots, 60, in the static block, so valid indexes run
     * from 0 to 59.
     */
    private static String[] encryptedStrings;
    private static long seed158;
    private static int mask22;
    private static int mask88;
    private static long seed49;
    private static long seed2;
    private static long seed3;
    private static int mask95;
    private static int mask152;
    private static int mask119;
    private static long seed55;
    private static long seed130;
    private static int mask125;
    private static long seed110;
    private static long seed90;
    private static long seed36;
    private static int mask113;
    /**
     * Gives start() its context, server, jar location, loader, service registry and handler
     * registration.
     */
    private final nLoginBukkit plugin;
    private static long seed151;
    private static long seed106;
    private static long seed148;
    private static int mask123;
    private static long seed131;
    private static int mask144;
    private static long seed72;
    private static int mask5;
    private static long seed21;
    private static long seed173;
    private static long seed41;
    private static long seed100;
    private static int mask114;
    private static int mask16;
    private static int mask167;
    private static long seed47;
    private static long seed143;
    private static long seed82;
    private static int mask15;
    private static long seed46;
    private static int mask48;
    private static int mask97;
    private static int mask92;
    private static int mask141;
    private static int mask14;
    private static long seed98;
    private static int mask37;
    private static int mask34;
    private static long seed69;
    private static int mask20;
    private static long seed8;
    private static int mask64;
    private static long seed71;
    private static long seed80;
    private static long seed147;
    private static long seed1;
    /**
     * Integer.reverse(0) is 0, so mask0 starts at zero.
     */
    private static int mask0 = Integer.reverse(0);
    private static int mask32;
    private DiscordAccountLookup cipherState;
    private static int mask154;
    private static long seed52;
    private static int mask138;
    private static int mask10;
    private static long seed11;
    private static int mask58;
    private AccountStore3 accountStore;
    private static long seed81;
    private static long seed57;
    private boolean enabled;
    private static long seed60;
    private static long seed28;
    private static long seed171;
    private static int mask108;
    private static long seed68;
    private static int mask50;
    private static long seed117;
    private static int mask133;
    private static int mask153;
    private static long seed120;
    private static long seed118;
    private static int mask56;
    private static long seed103;
    private static int mask27;
    private static int mask159;
    private static long seed35;
    private static long seed164;
    private static long seed161;
    private static int mask172;
    private static long seed63;
    private static int mask91;
    private static long seed166;
    private static long seed74;
    private static long seed104;
    private static long seed128;
    private static int mask127;
    private static int mask116;
    private static long seed122;
    private static long seed93;
    private static int mask149;
    private static int mask79;
    private static int mask61;
    private static long seed142;
    private static long seed17;
    private static int mask76;
    private static long seed26;
    private static int mask156;
    private static int mask132;
    private static int mask146;
    private static long seed42;
    private static long seed169;
    private static long seed33;
    private static int mask73;
    private static int mask102;
    private static long seed31;
    private static int mask43;
    private static int mask109;
    private static int mask9;
    private static long seed85;
    private static long seed13;
    private static int mask105;
    private static int mask65;
    private static int mask24;
    private static int mask4;
    private static long seed160;
    private PluginMessageSender commandRegistry;
    private static long seed23;
    private static long seed101;
    private static int mask53;
    private static long seed137;
    private static long seed115;
    private static long seed66;
    private static long seed25;
    private static int mask67;
    private static long seed136;
    private static long seed139;
    private static int mask86;
    private static long seed30;
    private static int mask111;
    private static long seed87;
    private static long seed107;
    private static long seed150;
    private ChannelBridge sessionStore;
    private static long seed78;
    private static int mask18;
    private static long seed89;
    private static long seed38;
    private static long seed145;
    private static long seed39;
    private static long seed62;
    private static long seed112;
    private static int mask83;
    private static int mask70;
    private static int mask157;
    private static long seed6;
    private static int mask170;
    private static int mask12;
    private static int mask155;
    private static int mask29;
    private static int mask135;
    private static int mask45;
    private static long seed174;
    private static int mask7;
    private static long seed134;

    // Fills the constant table, then sizes both string tables before initStatics() runs.
    static {
        // Long.reverse mirrors all 64 bits, so each seed is its literal read back to front; equal
        // literals give equal seeds, so seed6, seed8 and seed11 hold one value.
        seed1 = Long.reverse(-8616163434414217117L);
        seed3 = Long.reverse(-8502796096475496448L);
        // x >>> n | x << -n rotates right by n mod 32, because int shifts use only the low five
        // bits and ~n + 1 equals -n. Here 106 mod 32 is 10, so 1024 >>> 10 gives 1 and 1024 << 22
        // overflows to 0, and mask4 is 1. The trailing & ~0 keeps every bit and changes nothing.
        mask4 = (1024 >>> 106 | 1024 << ~106 + 1) & ~0;
        // All 32 bits of -1 are set, so reversing them leaves -1.
        mask5 = Integer.reverse(-1);
        seed6 = Long.reverse(174863038212991075L);
        // 1073741824 is bit 30 alone; reversed it lands on bit 1, so mask7 is 2.
        mask7 = Integer.reverse(1073741824);
        seed8 = Long.reverse(174863038212991075L);
        mask9 = Integer.reverse(-1073741824);
        mask10 = Integer.reverse(-1);
        seed11 = Long.reverse(174863038212991075L);
        // 536870912 is bit 29 alone, which becomes bit 2 when reversed, so mask12 is 4.
        mask12 = Integer.reverse(536870912);
        seed13 = Long.reverse(174863038212991075L);
        // 160 mod 32 is 0, so both shifts are by zero and mask14 is 1 | 1, which is 1.
        mask14 = (1 >>> 160 | 1 << -160) & ~0;
        mask15 = Integer.reverse(0);
        // 105 mod 32 is 9 and 2560 is 5 × 2^9, so the right shift gives 5 and the left shift by 23
        // pushes every set bit out: mask16 is 5.
        mask16 = 2560 >>> 105 | 2560 << -105;
        seed17 = Long.reverse(174863038212991075L);
        mask18 = -2147483647 >>> 190 | -2147483647 << ~190 + 1;
        seed19 = Long.reverse(174863038212991075L);
        mask20 = Integer.reverse(-536870912);
        seed21 = Long.reverse(174863038212991075L);
        mask22 = Integer.reverse(268435456);
        seed23 = Long.reverse(174863038212991075L);
        mask24 = Integer.reverse(-1879048192);
        seed25 = Long.reverse(-8616163434414217117L);
        seed26 = Long.reverse(-8502796096475496448L);
        // 36 mod 32 is 4, so 160 >>> 4 gives 10, while 160 << 28 overflows to 0: mask27 is 10.
        mask27 = 160 >>> 36 | 160 << ~36 + 1;
        seed28 = Long.reverse(174863038212991075L);
        mask29 = (90112 >>> 237 | 90112 << -237) & ~0;
        seed30 = Long.reverse(-8616163434414217117L);
        seed31 = Long.reverse(-8502796096475496448L);
        mask32 = 6144 >>> 105 | 6144 << -105;
        seed33 = Long.reverse(174863038212991075L);
        mask34 = Integer.reverse(-1342177280);
        seed35 = Long.reverse(-8616163434414217117L);
        seed36 = Long.reverse(-8502796096475496448L);
        mask37 = Integer.reverse(1879048192);
        seed38 = Long.reverse(-8616163434414217117L);
        seed39 = Long.reverse(-8502796096475496448L);
        mask40 = (-268435456 >>> 156 | -268435456 << ~156 + 1) & ~0;
        seed41 = Long.reverse(-8616163434414217117L);
        seed42 = Long.reverse(-8502796096475496448L);
        mask43 = Integer.reverse(134217728);
        seed44 = Long.reverse(174863038212991075L);
        mask45 = Integer.reverse(-2013265920);
        seed46 = Long.reverse(-8616163434414217117L);
        seed47 = Long.reverse(-8502796096475496448L);
        mask48 = Integer.reverse(1207959552);
        seed49 = Long.reverse(174863038212991075L);
        mask50 = (318767104 >>> 24 | 318767104 << ~24 + 1) & ~0;
        seed51 = Long.reverse(-8616163434414217117L);
        seed52 = Long.reverse(-8502796096475496448L);
        mask53 = Integer.reverse(671088640);
        // Rotating -1 by any distance keeps every bit set, so mask54 stays -1; the same holds for
        // mask92, mask95, mask114 and mask125.
        mask54 = -1 >>> 72 | -1 << -72;
        seed55 = Long.reverse(174863038212991075L);
        mask56 = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127) & ~0;
        seed57 = Long.reverse(456833887201394688L);
        mask58 = Integer.reverse(-1476395008);
        seed59 = Long.reverse(-8616163434414217117L);
        seed60 = Long.reverse(-8502796096475496448L);
        mask61 = (352 >>> 100 | 352 << -100) & ~0;
        seed62 = Long.reverse(-8616163434414217117L);
        seed63 = Long.reverse(-8502796096475496448L);
        mask64 = (23552 >>> 10 | 23552 << -10) & ~0;
        mask65 = Integer.reverse(-1);
        seed66 = Long.reverse(174863038212991075L);
        mask67 = Integer.reverse(402653184);
        seed68 = Long.reverse(-8616163434414217117L);
        seed69 = Long.reverse(-8502796096475496448L);
        mask70 = Integer.reverse(-1744830464);
        seed71 = Long.reverse(-8616163434414217117L);
        seed72 = Long.reverse(-8502796096475496448L);
        mask73 = Integer.reverse(1476395008);
        seed74 = Long.reverse(-8616163434414217117L);
        seed75 = Long.reverse(-8502796096475496448L);
        mask76 = Integer.reverse(-671088640);
        mask77 = Integer.reverse(-1);
        seed78 = Long.reverse(174863038212991075L);
        mask79 = 229376 >>> 141 | 229376 << ~141 + 1;
        seed80 = Long.reverse(-8616163434414217117L);
        seed81 = Long.reverse(-8502796096475496448L);
        seed82 = Long.reverse(1281274093986906112L);
        mask83 = Integer.reverse(-1207959552);
        mask84 = Integer.reverse(-1);
        seed85 = Long.reverse(174863038212991075L);
        mask86 = 31457280 >>> 180 | 31457280 << ~180 + 1;
        seed87 = Long.reverse(174863038212991075L);
        mask88 = Integer.reverse(-134217728);
        seed89 = Long.reverse(-8616163434414217117L);
        seed90 = Long.reverse(-8502796096475496448L);
        // ~0 + 1 is 0, so both shifts are by zero and mask91 is 32.
        mask91 = 32 >>> 0 | 32 << ~0 + 1;
        mask92 = (-1 >>> 72 | -1 << -72) & ~0;
        seed93 = Long.reverse(174863038212991075L);
        mask94 = Integer.reverse(-2080374784);
        mask95 = -1 >>> 82 | -1 << -82;
        seed96 = Long.reverse(174863038212991075L);
        mask97 = (68 >>> 65 | 68 << ~65 + 1) & ~0;
        seed98 = Long.reverse(174863038212991075L);
        mask99 = Integer.reverse(-1006632960);
        seed100 = Long.reverse(-8616163434414217117L);
        seed101 = Long.reverse(-8502796096475496448L);
        // 64 mod 32 is 0, so the rotation is by zero and mask102 keeps its literal, 36.
        mask102 = (36 >>> 64 | 36 << -64) & ~0;
        seed103 = Long.reverse(-8616163434414217117L);
        seed104 = Long.reverse(-8502796096475496448L);
        mask105 = (2424832 >>> 112 | 2424832 << -112) & ~0;
        seed106 = Long.reverse(-8616163434414217117L);
        seed107 = Long.reverse(-8502796096475496448L);
        mask108 = -1744830464 >>> 26 | -1744830464 << -26;
        mask109 = Integer.reverse(-1);
        seed110 = Long.reverse(174863038212991075L);
        mask111 = Integer.reverse(-469762048);
        seed112 = Long.reverse(174863038212991075L);
        mask113 = -1610612736 >>> 218 | -1610612736 << -218;
        mask114 = (-1 >>> 89 | -1 << -89) & ~0;
        seed115 = Long.reverse(174863038212991075L);
        mask116 = Integer.reverse(-1811939328);
        seed117 = Long.reverse(-8616163434414217117L);
        seed118 = Long.reverse(-8502796096475496448L);
        mask119 = Integer.reverse(1409286144);
        seed120 = Long.reverse(-8616163434414217117L);
        seed121 = Long.reverse(-8502796096475496448L);
        seed122 = Long.reverse(456833887201394688L);
        // Integer.MIN_VALUE has only bit 31 set; reversed that becomes bit 0, so mask123 is 1, and
        // mask153 below gets the same.
        mask123 = Integer.reverse(Integer.MIN_VALUE);
        mask124 = 1476395009 >>> 219 | 1476395009 << -219;
        mask125 = -1 >>> 163 | -1 << -163;
        seed126 = Long.reverse(174863038212991075L);
        mask127 = 1476395008 >>> 185 | 1476395008 << ~185 + 1;
        seed128 = Long.reverse(174863038212991075L);
        mask129 = Integer.reverse(-1275068416);
        seed130 = Long.reverse(-8616163434414217117L);
        seed131 = Long.reverse(-8502796096475496448L);
        mask132 = Integer.reverse(1946157056);
        mask133 = Integer.reverse(-1);
        seed134 = Long.reverse(174863038212991075L);
        mask135 = Integer.reverse(-201326592);
        seed136 = Long.reverse(-8616163434414217117L);
        seed137 = Long.reverse(-8502796096475496448L);
        mask138 = Integer.reverse(201326592);
        seed139 = Long.reverse(-8616163434414217117L);
        seed140 = Long.reverse(-8502796096475496448L);
        mask141 = Integer.reverse(-1946157056);
        seed142 = Long.reverse(-8616163434414217117L);
        seed143 = Long.reverse(-8502796096475496448L);
        mask144 = Integer.reverse(1275068416);
        seed145 = Long.reverse(174863038212991075L);
        mask146 = Integer.reverse(-872415232);
        seed147 = Long.reverse(-8616163434414217117L);
        seed148 = Long.reverse(-8502796096475496448L);
        mask149 = 218103808 >>> 150 | 218103808 << -150;
        seed150 = Long.reverse(-8616163434414217117L);
        seed151 = Long.reverse(-8502796096475496448L);
        mask152 = Integer.reverse(0);
        mask153 = Integer.reverse(Integer.MIN_VALUE);
        mask154 = Integer.reverse(0);
        mask155 = Integer.reverse(0);
        mask156 = Integer.reverse(-1409286144);
        mask157 = Integer.reverse(-1);
        seed158 = Long.reverse(174863038212991075L);
        mask159 = -671088640 >>> 154 | -671088640 << ~154 + 1;
        seed160 = Long.reverse(-8616163434414217117L);
        seed161 = Long.reverse(-8502796096475496448L);
        mask162 = Integer.reverse(-335544320);
        seed163 = Long.reverse(-8616163434414217117L);
        seed164 = Long.reverse(-8502796096475496448L);
        mask165 = (1879048192 >>> 185 | 1879048192 << -185) & ~0;
        seed166 = Long.reverse(174863038212991075L);
        mask167 = 456 >>> 35 | 456 << -35;
        seed168 = Long.reverse(-8616163434414217117L);
        seed169 = Long.reverse(-8502796096475496448L);
        mask170 = Integer.reverse(1543503872);
        seed171 = Long.reverse(174863038212991075L);
        mask172 = Integer.reverse(-603979776);
        seed173 = Long.reverse(-8616163434414217117L);
        seed174 = Long.reverse(-8502796096475496448L);
        // 234 mod 32 is 10 and 61440 is 60 × 2^10, so the right shift yields 60 and the left shift
        // by 22 overflows to 0: the length is 60.
        encryptedStringsLength = 61440 >>> 234 | 61440 << -234;
        // 114 mod 32 is 18 and 15728640 is 60 × 2^18, so this length is 60 as well; the same count
        // of 60 slots is what initStrings fills in its own table.
        decryptedStringsLength = (15728640 >>> 114 | 15728640 << ~114 + 1) & ~0;
        // Both arrays are created before initStatics() so they exist whenever it runs; indexing
        // them outside 0 to 59 throws ArrayIndexOutOfBoundsException.
        encryptedStrings = new String[encryptedStringsLength];
        decryptedStrings = new String[decryptedStringsLength];
        // Called last in the block, after every constant assigned above holds its final value.
        initStatics();
    }

    /**
     * Returns playerResolver as start() last left it: a resolver when one of the two checked
     * plugins was loaded, null when neither was, and null before start() first reaches that step.
     */
    @Override
    public AccountStore3 getConfigSection() {
        return playerResolver;
    }

    /**
     * Returns messageSender, which is null until start() builds it, after a build or reload
     * throws, and after start() shuts it down.
     */
    @Override
    public PluginMessageSender getCommandRegistry() {
        return messageSender;
    }

    // From the piece BukkitLoginComponents.2.java.
    private static int site45Key;
    private static long site55Seed;
    private static int site15Key;
    private static long site21Seed;
    private static long site26SeedMask;
    private static int site20KeyMask;
    private static int site56Key;
    private static int site29KeyMask;
    private static int site33Key;
    private static int site35Key;
    private static long site48SeedMask;
    private static long site57Seed;
    /**
     * Replaced by a new instance on each start() that finds its plugin; start() never clears it
     * when the plugin is missing.
     */
    private DiscordAccountLookup discordLookup;
    private static long site43Seed;
    private static long site16Seed;
    private static String[] cachedStrings;
    private static long site42SeedMask;
    private static long site19Seed;
    private static int site55Key;
    private static long site6Seed;
    private static int site43Key;
    private static long site33Seed;
    private static int site27KeyMask;
    private static String[] encodedStrings;
    private static long site53Seed;
    private static int site8Key;
    private static int site31Key;
    private static long site18Seed;
    private static long baseSeed;
    private static long site0SeedMask;
    private static int site33KeyMask;
    /**
     * Any nonzero value becomes true for the second PluginMessageSender constructor argument.
     */
    private static int senderFlag;
    private static int site42Key;
    private static long site20Seed;
    private static long site45Seed;
    private static int site43KeyMask;
    private static long site38Seed;
    private static long site31SeedMask;
    private static long site13SeedMask;
    private static int site40Key;
    private static long site52SeedMask;
    private static long site37Seed;
    private static long site51SeedMask;
    /**
     * Nonzero marks setup done once the open attempt ends; later start() calls then skip both
     * setup branches and shut down any existing sender.
     */
    private static int setupDoneAfterOpen;
    private static long site45SeedMask;
    private static int site50Key;
    private static long site25SeedMask;
    private static int site1KeyMask;
    private static long site7Seed;
    private static long site15Seed;
    private static long site35Seed;
    private static int site40KeyMask;
    private static int site5Key;
    private static int site57Key;
    private static long site17SeedMask;
    private static long site49SeedMask;
    /**
     * Milliseconds start() sleeps after the entry opens; a negative value makes Thread.sleep throw
     * IllegalArgumentException.
     */
    private static long openedDelay;
    /**
     * Only bit 0 counts: it becomes setupDone when the checked system property is absent.
     */
    private static int propertyUnsetFlag;
    private static long site17Seed;
    private static int site18Key;
    private static int site34Key;
    private static int site32KeyMask;
    private static int site49Key;
    /**
     * Only bit 0 counts: it becomes setupDone when the checked system property is present.
     */
    private static int propertySetFlag;
    private static long site34Seed;
    private static int site14Key;
    private static int site13Key;
    private static long site24SeedMask;
    private static int site7Key;
    private static long site2Seed;
    private static int site23Key;
    private static long site25Seed;
    private static long site28Seed;
    private static long site51Seed;
    private static long site0Seed;
    /**
     * Static initializers run in textual order, so this assignment comes after the static block
     * and its initStatics() call and leaves site0Key at 0 once it runs.
     */
    private static int site0Key = Integer.reverse(0);
    private static int site12Key;
    /**
     * Created once, on the first start() that reaches the bridge step; later calls keep it, so its
     * message handler is registered once.
     */
    private ChannelBridge channelBridge;
    /**
     * Slot that receives the plugin in the handler argument array; it must be below
     * handlerArgCount or the store throws ArrayIndexOutOfBoundsException.
     */
    private static int handlerArgIndex;
    private static long site19SeedMask;
    private static int site48Key;
    private static int site3KeyMask;
    private static long site3Seed;
    private static int site21Key;
    /**
     * Kept across start() calls while either resolver plugin stays loaded, and cleared when
     * neither is.
     */
    private AccountStore3 playerResolver;
    private static long site28SeedMask;
    /**
     * Milliseconds start() sleeps after logging the notice block when the file beside the jar
     * exists.
     */
    private static long noticeDelay;
    /**
     * Once true it stays true, because each assignment in start() sits behind a !setupDone check.
     */
    private boolean setupDone;
    private static long site21SeedMask;
    private static long site10Seed;
    private static long site58Seed;
    private static int site38Key;
    private static long site24Seed;
    private static int site19Key;
    private static long site41Seed;
    private static int site46KeyMask;
    /**
     * Length of the argument array passed to dispatcher.create; a negative value throws
     * NegativeArraySizeException.
     */
    private static int handlerArgCount;
    private static long site42Seed;
    private static long site41SeedMask;
    /**
     * Nonzero marks setup done after the notice path, before its pause and load.
     */
    private static int setupDoneAfterNotice;
    private static long site36Seed;
    private static int site10Key;
    private static int site54Key;
    private static long site13Seed;
    private static long site55SeedMask;
    private static long site54SeedMask;
    private static long site22SeedMask;
    private static int site32Key;
    private static long site56Seed;
    private static long site26Seed;
    private static long site36SeedMask;
    private static long site44Seed;
    private static int site44Key;
    private static int site41Key;
    /**
     * Milliseconds start() sleeps when the entry fails to open.
     */
    private static long failedDelay;
    private static long site32Seed;
    private static int site52Key;
    private static int site28Key;
    private static int site22Key;
    private static long site49Seed;
    private static long site5Seed;
    private static int site27Key;
    private static long site9SeedMask;
    private static int site53Key;
    private static int site46Key;
    private static int site51Key;
    private static long site15SeedMask;
    private static long site57SeedMask;
    private static long site12Seed;
    private static int site26Key;
    private static int site36Key;
    private static long site11SeedMask;
    private static int site16Key;
    private static int site38KeyMask;
    private static int site3Key;
    private static long site29Seed;
    private static long site4Seed;
    private static int site37Key;
    private static int site23KeyMask;
    private static int site9Key;
    private static int site1Key;
    private static long site54Seed;
    /**
     * Built on the first start() that reaches the sender step with setup not done; later calls
     * reload it or shut it down.
     */
    private PluginMessageSender messageSender;
    private static long site8Seed;
    private static long site35SeedMask;
    private static int site20Key;
    private static long site47SeedMask;
    private static long site40Seed;
    private static long site23Seed;
    private static long site9Seed;
    private static int site24Key;
    private static long site47Seed;
    private static long site48Seed;
    private static int site30Key;
    private static long site11Seed;
    private static int site39Key;
    private static long site30Seed;
    private static long site37SeedMask;
    private static long site52Seed;
    /**
     * Null until a start() finds the detector's plugin; the last instance is kept after that
     * plugin goes away.
     */
    private NpcDetector npcDetector;
    private static long site27Seed;
    private static int site6Key;
    private static long site31Seed;
    private static long site14Seed;
    private static long site50Seed;
    private static long site14SeedMask;
    private static long site22Seed;
    private static long site39Seed;
    private static int site29Key;
    private static int site25Key;
    private static int site53KeyMask;
    private static long site1Seed;
    private static int site58Key;
    private static int site4Key;
    /**
     * Length of the ChannelListener array handed to registerHandler; a new array holds only nulls.
     */
    private static int listenerCount;
    private static int site11Key;
    private static int site47Key;
    private static int site17Key;
    private static int site2Key;
    private static long site46Seed;

    /**
     * Repeated calls reuse what earlier calls built: the sender is reloaded rather than rebuilt,
     * the bridge and an existing resolver stay, and only the detector and the Discord lookup are
     * replaced. The order of the checks decides which of three outcomes a call has: the notice
     * path, the open-attempt path, or full helper setup.
     */
    @Override
    public void start() {
        // This context is passed to the sender reload, the Floodgate resolver and the channel
        // bridge.
        CommandSenderHolder holder = this.plugin.getContext();
        PluginManager pluginManager = this.plugin.getServer().getPluginManager();
        // Servers at MIN_VERSION or later take the site 0 text, older ones the site 1 text;
        // noticeLine is the fifth line in each of the four notice blocks below.
        String noticeLine = ServerVersion.getCurrent().isAtLeast(ServerVersion.MIN_VERSION) ? BukkitLoginComponents.decryptSite0(BukkitLoginComponents.site0Key, BukkitLoginComponents.site0Seed ^ BukkitLoginComponents.site0SeedMask) : BukkitLoginComponents.decryptSite1(BukkitLoginComponents.site1Key & BukkitLoginComponents.site1KeyMask, BukkitLoginComponents.site1Seed);
        // entryName is read only on the path where the file beside the jar is missing, as the
        // first argument to EntryOpener.open.
        String entryName = ServerVersion.getCurrent().isAtLeast(ServerVersion.MIN_VERSION) ? BukkitLoginComponents.decryptSite2(BukkitLoginComponents.site2Key, BukkitLoginComponents.site2Seed) : BukkitLoginComponents.decryptSite3(BukkitLoginComponents.site3Key & BukkitLoginComponents.site3KeyMask, BukkitLoginComponents.site3Seed);
        // Skipped once setupDone is true, so the property is read only while setup is still
        // pending.
        if (!this.setupDone) {
            // The property's presence decides, not its value: present takes bit 0 of
            // propertySetFlag, absent takes bit 0 of propertyUnsetFlag; a flag of 3 gives true and
            // a flag of 2 gives false.
            this.setupDone = System.getProperty(BukkitLoginComponents.decryptSite4(BukkitLoginComponents.site4Key, BukkitLoginComponents.site4Seed)) != null ? (BukkitLoginComponents.propertySetFlag & 1) != 0 : (BukkitLoginComponents.propertyUnsetFlag & 1) != 0;
        }
        // All three must hold: setup not done, the named plugin not loaded and ServerFlags not
        // disabled; otherwise control falls through to the sender setup.
        if (!this.setupDone && pluginManager.getPlugin(BukkitLoginComponents.decryptSite5(BukkitLoginComponents.site5Key, BukkitLoginComponents.site5Seed)) == null && !ServerFlags.getInstance().isDisabled()) {
            // Resolved in the directory that holds the plugin jar, the jar's parent folder.
            File jarFile = new File(this.plugin.getJarFile().getParentFile(), BukkitLoginComponents.decryptSite6(BukkitLoginComponents.site6Key, BukkitLoginComponents.site6Seed));
            // When the file is present, start() logs, pauses, calls the loader and returns before
            // any helper is built.
            if (jarFile.exists()) {
                // MessageSender.isEnabled() picks one of two eight-line sets; both sets share
                // noticeLine.
                if (MessageSender.isEnabled()) {
                    ErrorLogger.info(BukkitLoginComponents.decryptSite7(BukkitLoginComponents.site7Key, BukkitLoginComponents.site7Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite8(BukkitLoginComponents.site8Key, BukkitLoginComponents.site8Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite9(BukkitLoginComponents.site9Key, BukkitLoginComponents.site9Seed ^ BukkitLoginComponents.site9SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite10(BukkitLoginComponents.site10Key, BukkitLoginComponents.site10Seed));
                    ErrorLogger.info(noticeLine);
                    ErrorLogger.info(BukkitLoginComponents.decryptSite11(BukkitLoginComponents.site11Key, BukkitLoginComponents.site11Seed ^ BukkitLoginComponents.site11SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite12(BukkitLoginComponents.site12Key, BukkitLoginComponents.site12Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite13(BukkitLoginComponents.site13Key, BukkitLoginComponents.site13Seed ^ BukkitLoginComponents.site13SeedMask));
                } else {
                    ErrorLogger.info(BukkitLoginComponents.decryptSite14(BukkitLoginComponents.site14Key, BukkitLoginComponents.site14Seed ^ BukkitLoginComponents.site14SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite15(BukkitLoginComponents.site15Key, BukkitLoginComponents.site15Seed ^ BukkitLoginComponents.site15SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite16(BukkitLoginComponents.site16Key, BukkitLoginComponents.site16Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite17(BukkitLoginComponents.site17Key, BukkitLoginComponents.site17Seed ^ BukkitLoginComponents.site17SeedMask));
                    ErrorLogger.info(noticeLine);
                    ErrorLogger.info(BukkitLoginComponents.decryptSite18(BukkitLoginComponents.site18Key, BukkitLoginComponents.site18Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite19(BukkitLoginComponents.site19Key, BukkitLoginComponents.site19Seed ^ BukkitLoginComponents.site19SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite20(BukkitLoginComponents.site20Key & BukkitLoginComponents.site20KeyMask, BukkitLoginComponents.site20Seed));
                }
                // Assigned before the pause, so the flag holds even if the sleep is interrupted.
                this.setupDone = BukkitLoginComponents.setupDoneAfterNotice != 0;
                try {
                    Thread.sleep(BukkitLoginComponents.noticeDelay);
                }
                catch (InterruptedException e) {
                    // An interrupt is only printed; sleep clears the interrupt status when it
                    // throws, so the thread goes on to load() with the status cleared.
                    e.printStackTrace();
                }
                // This return skips the sender, detector, resolver and bridge steps for this call.
                this.plugin.getLoader().load();
                return;
            }
            // Reached only when the file does not exist; the warning text again depends on
            // MessageSender.isEnabled().
            ErrorLogger.warn(MessageSender.isEnabled() ? BukkitLoginComponents.decryptSite21(BukkitLoginComponents.site21Key, BukkitLoginComponents.site21Seed ^ BukkitLoginComponents.site21SeedMask) : BukkitLoginComponents.decryptSite22(BukkitLoginComponents.site22Key, BukkitLoginComponents.site22Seed ^ BukkitLoginComponents.site22SeedMask));
            // The opener gets the version-chosen entry name and the missing file's path;
            // isOpened() picks warn output with openedDelay or info output with failedDelay.
            if (EntryOpener.getInstance().open(entryName, jarFile).isOpened()) {
                ErrorLogger.warn(BukkitLoginComponents.decryptSite23(BukkitLoginComponents.site23Key & BukkitLoginComponents.site23KeyMask, BukkitLoginComponents.site23Seed));
                if (MessageSender.isEnabled()) {
                    ErrorLogger.warn(BukkitLoginComponents.decryptSite24(BukkitLoginComponents.site24Key, BukkitLoginComponents.site24Seed ^ BukkitLoginComponents.site24SeedMask));
                    ErrorLogger.warn(BukkitLoginComponents.decryptSite25(BukkitLoginComponents.site25Key, BukkitLoginComponents.site25Seed ^ BukkitLoginComponents.site25SeedMask));
                } else {
                    ErrorLogger.warn(BukkitLoginComponents.decryptSite26(BukkitLoginComponents.site26Key, BukkitLoginComponents.site26Seed ^ BukkitLoginComponents.site26SeedMask));
                    ErrorLogger.warn(BukkitLoginComponents.decryptSite27(BukkitLoginComponents.site27Key & BukkitLoginComponents.site27KeyMask, BukkitLoginComponents.site27Seed));
                }
                // Logged after either warning pair, so the opened case always writes four warn
                // lines in total.
                ErrorLogger.warn(BukkitLoginComponents.decryptSite28(BukkitLoginComponents.site28Key, BukkitLoginComponents.site28Seed ^ BukkitLoginComponents.site28SeedMask));
                try {
                    Thread.sleep(BukkitLoginComponents.openedDelay);
                }
                catch (InterruptedException e) {
                    // Unlike the other two pauses, an interrupt here becomes a RuntimeException
                    // that leaves start() before setupDone is assigned or load() runs.
                    throw new RuntimeException(e);
                }
            } else {
                // Failed-open output mirrors the notice path: two eight-line sets chosen by
                // MessageSender.isEnabled(), each with noticeLine fifth.
                if (MessageSender.isEnabled()) {
                    ErrorLogger.info(BukkitLoginComponents.decryptSite29(BukkitLoginComponents.site29Key & BukkitLoginComponents.site29KeyMask, BukkitLoginComponents.site29Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite30(BukkitLoginComponents.site30Key, BukkitLoginComponents.site30Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite31(BukkitLoginComponents.site31Key, BukkitLoginComponents.site31Seed ^ BukkitLoginComponents.site31SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite32(BukkitLoginComponents.site32Key & BukkitLoginComponents.site32KeyMask, BukkitLoginComponents.site32Seed));
                    ErrorLogger.info(noticeLine);
                    ErrorLogger.info(BukkitLoginComponents.decryptSite33(BukkitLoginComponents.site33Key & BukkitLoginComponents.site33KeyMask, BukkitLoginComponents.site33Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite34(BukkitLoginComponents.site34Key, BukkitLoginComponents.site34Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite35(BukkitLoginComponents.site35Key, BukkitLoginComponents.site35Seed ^ BukkitLoginComponents.site35SeedMask));
                } else {
                    ErrorLogger.info(BukkitLoginComponents.decryptSite36(BukkitLoginComponents.site36Key, BukkitLoginComponents.site36Seed ^ BukkitLoginComponents.site36SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite37(BukkitLoginComponents.site37Key, BukkitLoginComponents.site37Seed ^ BukkitLoginComponents.site37SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite38(BukkitLoginComponents.site38Key & BukkitLoginComponents.site38KeyMask, BukkitLoginComponents.site38Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite39(BukkitLoginComponents.site39Key, BukkitLoginComponents.site39Seed));
                    ErrorLogger.info(noticeLine);
                    ErrorLogger.info(BukkitLoginComponents.decryptSite40(BukkitLoginComponents.site40Key & BukkitLoginComponents.site40KeyMask, BukkitLoginComponents.site40Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite41(BukkitLoginComponents.site41Key, BukkitLoginComponents.site41Seed ^ BukkitLoginComponents.site41SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite42(BukkitLoginComponents.site42Key, BukkitLoginComponents.site42Seed ^ BukkitLoginComponents.site42SeedMask));
                }
                try {
                    Thread.sleep(BukkitLoginComponents.failedDelay);
                }
                catch (InterruptedException e) {
                    // As on the notice path, the interrupt is printed and execution goes on.
                    e.printStackTrace();
                }
            }
            // Both outcomes of the open attempt end here, then load() runs and the helper steps
            // are skipped.
            this.setupDone = BukkitLoginComponents.setupDoneAfterOpen != 0;
            this.plugin.getLoader().load();
            return;
        }
        // Checks a plugin name from a different site than the earlier branch; the sender is built
        // or reloaded only when setup is not done and that plugin is loaded, enabled or not.
        if (!this.setupDone && pluginManager.getPlugin(BukkitLoginComponents.decryptSite43(BukkitLoginComponents.site43Key & BukkitLoginComponents.site43KeyMask, BukkitLoginComponents.site43Seed)) != null) {
            // A loaded but disabled plugin only adds debug output; sender setup still goes ahead.
            if (!pluginManager.isPluginEnabled(BukkitLoginComponents.decryptSite44(BukkitLoginComponents.site44Key, BukkitLoginComponents.site44Seed))) {
                if (MessageSender.isEnabled()) {
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite45(BukkitLoginComponents.site45Key, BukkitLoginComponents.site45Seed ^ BukkitLoginComponents.site45SeedMask));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite46(BukkitLoginComponents.site46Key & BukkitLoginComponents.site46KeyMask, BukkitLoginComponents.site46Seed));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite47(BukkitLoginComponents.site47Key, BukkitLoginComponents.site47Seed ^ BukkitLoginComponents.site47SeedMask));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite48(BukkitLoginComponents.site48Key, BukkitLoginComponents.site48Seed ^ BukkitLoginComponents.site48SeedMask));
                } else {
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite49(BukkitLoginComponents.site49Key, BukkitLoginComponents.site49Seed ^ BukkitLoginComponents.site49SeedMask));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite50(BukkitLoginComponents.site50Key, BukkitLoginComponents.site50Seed));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite51(BukkitLoginComponents.site51Key, BukkitLoginComponents.site51Seed ^ BukkitLoginComponents.site51SeedMask));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite52(BukkitLoginComponents.site52Key, BukkitLoginComponents.site52Seed ^ BukkitLoginComponents.site52SeedMask));
                }
            }
            try {
                // The first run builds the sender and registers the handler; later runs keep the
                // instance and only reload its configuration.
                if (this.messageSender == null) {
                    this.messageSender = new PluginMessageSender(this.plugin, BukkitLoginComponents.senderFlag != 0);
                    // The primary handler is picked when PreLoginProfileListener holds a
                    // player-profile method, the fallback otherwise.
                    EventHandlerRef dispatcher = PreLoginProfileListener.playerProfileMethod != null ? EventHandlerRef.primary : EventHandlerRef.fallback;
                    Object[] handlerArgs = new Object[BukkitLoginComponents.handlerArgCount];
                    // Every slot other than handlerArgIndex stays null.
                    handlerArgs[BukkitLoginComponents.handlerArgIndex] = this.plugin;
                    this.plugin.registerHandler(dispatcher.create(handlerArgs), new ChannelListener[BukkitLoginComponents.listenerCount]);
                } else {
                    this.messageSender.onConfigReload(holder);
                }
            }
            catch (Throwable t) {
                // Any Throwable, Errors included, is logged and the sender is cleared, so the next
                // start() that reaches this step builds a new one.
                ErrorLogger.error(BukkitLoginComponents.decryptSite53(BukkitLoginComponents.site53Key & BukkitLoginComponents.site53KeyMask, BukkitLoginComponents.site53Seed), t);
                this.messageSender = null;
            }
        } else if (this.messageSender != null) {
            this.messageSender.shutdown();
            this.messageSender = null;
        }
        // Each start() that finds this plugin replaces the detector with a new instance; when the
        // plugin is absent the previous one stays.
        if (pluginManager.getPlugin(BukkitLoginComponents.decryptSite54(BukkitLoginComponents.site54Key, BukkitLoginComponents.site54Seed ^ BukkitLoginComponents.site54SeedMask)) != null) {
            this.npcDetector = new NpcDetector();
        }
        // Same rule as the detector: a new lookup per start() that finds the plugin, no clearing
        // otherwise.
        if (pluginManager.getPlugin(BukkitLoginComponents.decryptSite55(BukkitLoginComponents.site55Key, BukkitLoginComponents.site55Seed ^ BukkitLoginComponents.site55SeedMask)) != null) {
            this.discordLookup = new DiscordAccountLookup();
        }
        // The first plugin takes precedence over the second; an existing resolver is kept whatever
        // its type, and the field is cleared only when neither plugin is loaded.
        if (pluginManager.getPlugin(BukkitLoginComponents.decryptSite56(BukkitLoginComponents.site56Key, BukkitLoginComponents.site56Seed)) != null) {
            if (this.playerResolver == null) {
                this.playerResolver = new FloodgatePlayerResolver(holder);
            }
        } else if (pluginManager.getPlugin(BukkitLoginComponents.decryptSite57(BukkitLoginComponents.site57Key, BukkitLoginComponents.site57Seed ^ BukkitLoginComponents.site57SeedMask)) != null) {
            if (this.playerResolver == null) {
                this.playerResolver = new FallbackPlayerResolver();
            }
        } else {
            this.playerResolver = null;
        }
        // Bridge and handler are made together once; the handler is registered under the name from
        // site 58 and wraps this bridge instance.
        if (this.channelBridge == null) {
            this.channelBridge = new ChannelBridge(holder);
            PluginMessageHandler messageHandler = new PluginMessageHandler(this.plugin, this.channelBridge);
            this.plugin.getServices().register(BukkitLoginComponents.decryptSite58(BukkitLoginComponents.site58Key, BukkitLoginComponents.site58Seed), messageHandler);
        }
    }

    /**
     * Returns the detector start() last created, or null if no start() has found its plugin.
     */
    @Override
    public NpcDetector getNpcDetector() {
        return this.npcDetector;
    }

    // Bootstrap for the string call sites: binds each one to the static decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves the method by name and descriptor, asType adapts the handle to
            // the call-site type, and the MutableCallSite lets the target be replaced later
            // without relinking.
            return new MutableCallSite(lookup.findStatic(BukkitLoginComponents.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)92, 66), BukkitLoginComponents.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup or conversion failure, such as NoSuchMethodException,
            // IllegalAccessException or WrongMethodTypeException from asType, is rethrown with the
            // call-site name and type in its message.
            throw new RuntimeException(StringDecoder7.D("", (byte)92, 68) + name + StringDecoder7.F("", (byte)92, 70) + type.toString(), e);
        }
    }

    // From the piece BukkitLoginComponents.3.java.
    private static String[] enctyptedStrings;
    private static long cacheKey;
    private static int batchSize;


    // Fills the string table through the decoder classes; the DES cipher is set up but not used afterwards.
    private static void initStrings() {
        try {
            // Assigned here, before the key is derived from it.
            keyMaterial = -4172619425222183407L;
            long key = keyMaterial ^ 0xf5a0ead757b9654dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // DES keys are 8 bytes; the long is split big-endian, so keyBytes[0] holds the top
            // byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8·i drops the i higher bytes and >>> 56 keeps the next one; for
                // i = 1 that is bits 55 to 48.
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, one DES block.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop body runs once, with k = 0, so only case 0 fills the table;
            // the other cases run only if count is raised past their k.
            int count = 1;
            for (int k = 0; k < count; k++) {
                switch (k) {
                    case 0:
                        // Across every call the third argument follows the decoder method: A gets
                        // 65, B 66, C 67, D 68, E 69 and F 70, and all calls here pass the byte
                        // 113.
                        enctyptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[1] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[2] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[3] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[4] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[5] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[6] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[7] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[8] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[9] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[10] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[11] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[12] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[13] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[14] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[15] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[16] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[17] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[18] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[19] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[20] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[21] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[22] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[23] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[24] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[25] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[26] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[27] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[28] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[29] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[30] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[31] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[32] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[33] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[34] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[35] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[36] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[37] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[38] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[39] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[40] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[41] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[42] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[43] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[44] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[45] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[46] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[47] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[48] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[49] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[50] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[51] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[52] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[53] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[54] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[55] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[56] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[57] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[58] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[59] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    // When reached, cases 4 and 2 rewrite only slot 0 and leave the other 59 slots
                    // as earlier cases set them.
                    case 4:
                        enctyptedStrings[0] = StringDecoder7.C("", (byte) 113, 67);
                        break;
                    case 2:
                        enctyptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    // When reached, case 1 rewrites all 60 slots, 0 to 59, in order.
                    case 1:
                        enctyptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[1] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[2] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[3] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[4] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[5] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[6] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[7] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[8] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[9] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[10] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[11] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[12] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[13] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[14] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[15] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[16] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[17] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[18] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[19] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[20] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[21] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[22] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[23] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[24] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[25] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[26] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[27] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[28] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[29] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[30] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[31] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[32] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[33] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[34] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[35] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[36] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[37] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[38] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[39] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[40] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[41] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[42] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[43] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[44] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[45] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[46] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[47] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[48] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[49] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[50] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[51] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[52] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[53] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[54] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[55] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[56] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[57] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[58] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[59] = StringDecoder7.C("", (byte) 113, 67);
                        break;
                    default:
                        break;
                }

            }

        } catch (Throwable e) {
            // Every Throwable, crypto exceptions included, goes to rethrow; the throw keyword
            // marks this path as one that never completes normally.
            throw rethrow(e);
        }
    }

    /**
     * keyMaterial is written in initStrings before the DES key is derived from it.
     */
    private static long keyMaterial, mixKey;

    // From the piece BukkitLoginComponents.5.java.

    private static String decodeString27(int cell, long salt) {
        // Reads cell 28, one above the method's suffix; that offset holds for every decodeStringN
        // below, up to decodeString59 in cell 60, the last of the 61 slots.
        CallSiteLinkage link = CallSiteLinkage.cells.get(28);
        // A null cell means no thread has linked this site yet; two threads can both get here and
        // both link.
        if (link == null) {
            try {
                // The bootstrap handle runs with this class's lookup, a one-character name and the
                // bootstrap type; keep stores the result only while the cell is still empty.
                link = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()), null);
            } catch (LinkageError error) {
                // A LinkageError from linking is stored instead of a site, so later calls rethrow
                // it rather than retrying.
                link = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            // invokeExact needs the target type to match the call exactly; site() has already
            // compared the target type with bootstrapType(), so a mismatch shows up at link time
            // rather than here.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without change, checked exceptions included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps as decodeString27, bound to cell 29; once filled, the cell's content never
     * changes, because keep writes only into an empty slot.
     */
    private static String decodeString28(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 30; after the first successful call, each call costs one atomic read, a
     * getTarget() on the stored site and the exact invocation.
     */
    private static String decodeString29(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(30);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 31; a bootstrap result that is not a CallSite makes site() throw
     * ClassCastException, which it wraps into a BootstrapMethodError, a LinkageError, so the
     * failure is cached here like any other.
     */
    private static String decodeString30(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(31);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 32; a target whose type differs from bootstrapType() raises
     * WrongMethodTypeException inside site(), which is also wrapped into a BootstrapMethodError
     * and cached.
     */
    private static String decodeString31(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(32);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 33; Errors that are not LinkageErrors, such as OutOfMemoryError, pass through
     * site() and are not caught below, so the cell stays empty and the next call links again.
     */
    private static String decodeString32(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(33);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 34; the cast to CallSite in the call holds because the cell stores either a
     * result checked by site() or an error that get() throws before any cast.
     */
    private static String decodeString33(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(34);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 35. Trace: the first call finds the cell null, links, stores the site and
     * invokes it; the second call finds the cell filled and goes straight to invocation.
     */
    private static String decodeString34(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(35);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 36; if two threads link at once, both run the bootstrap, but compareAndSet
     * lets only the first result in and both callers return through that one.
     */
    private static String decodeString35(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(36);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 37; cell and salt pass to the target unchanged, and results are not cached, so
     * each call runs the target again.
     */
    private static String decodeString36(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(37);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 38; a cached error is the same object on every throw, so its stack trace shows
     * the first failed link, not the current caller.
     */
    private static String decodeString37(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(38);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 39; MethodHandles.lookup() is evaluated in this class, so the bootstrap gets a
     * lookup with this class's private access.
     */
    private static String decodeString38(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(39);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 40; cell indexes must differ between methods, since two methods sharing a cell
     * would invoke the same linked target.
     */
    private static String decodeString39(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(40);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 41; the (String) cast on invokeExact is part of the exact call type, so
     * without it the expected return type becomes Object and the call fails with
     * WrongMethodTypeException.
     */
    private static String decodeString40(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(41);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 42; the int and long parameter types likewise form the exact call type, so
     * changing a declared parameter type here breaks the invocation.
     */
    private static String decodeString41(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(42);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 43; no lock is held while linking, and the AtomicReferenceArray gives each
     * slot volatile reads and writes, so a stored link is seen by every thread.
     */
    private static String decodeString42(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(43);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 44; bootstrapHandle() and bootstrapType() are evaluated only while the cell is
     * empty, once per cell unless threads race.
     */
    private static String decodeString43(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(44);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 45; getTarget() is read on every call, so if the stored site is a
     * MutableCallSite, a later setTarget on it takes effect here.
     */
    private static String decodeString44(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(45);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 46; exceptions thrown by the target itself are not stored, only linking
     * failures are, so a target that fails for one argument pair can still succeed for another.
     */
    private static String decodeString45(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(46);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 47; checked exceptions reach the caller undeclared because pass hides them
     * from the compiler, so a caller can catch them only as Exception or Throwable.
     */
    private static String decodeString46(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(47);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 48; get() runs inside the second try, so a cached LinkageError is caught there
     * and rethrown unchanged by pass.
     */
    private static String decodeString47(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(48);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 49; keep returns the cell's content after its compareAndSet, so the value used
     * below is the stored one even when another thread stored first.
     */
    private static String decodeString48(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(49);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 50; a null returned by the target passes through the String cast and reaches
     * the caller as null.
     */
    private static String decodeString49(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(50);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 51; the stored site is held strongly by the static array, so it lives as long
     * as the class.
     */
    private static String decodeString50(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(51);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 52; the three values after the handle reach the bootstrap in order as lookup,
     * name and type, and site() compares against the third.
     */
    private static String decodeString51(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(52);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 53; a stale null read costs only an extra link attempt, because keep keeps
     * whichever result entered the cell first.
     */
    private static String decodeString52(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(53);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 54; a failed link whose error is cached leaves the cell filled for good, so
     * fixing the cause needs a fresh class load.
     */
    private static String decodeString53(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(54);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 55; the linking try catches only LinkageError, so a RuntimeException from
     * bootstrapHandle() or bootstrapType() escapes uncached.
     */
    private static String decodeString54(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(55);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 56; the final fields of the stored CallSiteLinkage are safely visible once the
     * compareAndSet publishes it.
     */
    private static String decodeString55(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(56);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 57; like each decodeStringN, it returns whatever String the linked target
     * produces for this cell and salt.
     */
    private static String decodeString56(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(57);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 58; an index of 61 or more would make cells.get throw
     * IndexOutOfBoundsException before any linking.
     */
    private static String decodeString57(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(58);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 59, the second-to-last slot.
     */
    private static String decodeString58(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(59);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(59, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Bound to cell 60, the highest index the 61-slot array allows.
     */
    private static String decodeString59(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(60);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(60, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on each use.
    private static final class CallSiteLinkage {

        /**
         * Slots 0 to 60; decodeString27 through decodeString59 use cells 28 to 60.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(61);

        /**
         * The linked call site, or null when linking failed.
         */
        final Object value;
        /**
         * In every keep call in this class, one of value and error is null.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, and the re-read returns whatever won, so
         * all racing callers agree on one linkage per cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Turns a cached failure into a throw on each use and otherwise hands back the stored
         * site.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * arguments must hold the lookup, name and type in that order; index 2 is compared with
         * the target's MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array over the bootstrap's parameters.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The site's target must have exactly the requested type, which lets callers use
                // invokeExact without conversion.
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

        /**
         * Links a constant rather than a call site: the bootstrap's result is passed through an
         * identity handle for the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects bootstraps with fewer than two parameters or a first parameter other
                // than MethodHandles.Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle converts the result to the requested class,
                // unboxing for primitives, and throws ClassCastException if it does not fit, which
                // is then wrapped.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError; a NoSuchMethodException with no
         * cause becomes a NoSuchMethodError with its message and itself as cause.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            // A cause that is already a LinkageError is returned as it is, without wrapping.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default for reflective failures not matched
            // below.
            LinkageError created = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                created = new IllegalAccessError(failure.getMessage());
            }
            // The three exception types are unrelated classes, so at most one of these checks
            // replaces the default.
            if (failure instanceof NoSuchMethodException) {
                created = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                created = new NoSuchFieldError(failure.getMessage());
            }
            // The cause is the failure's own cause when present, otherwise the failure itself.
            created.initCause(failure.getCause() == null ? failure : failure.getCause());
            return created;
        }

        /**
         * The cast to T is erased, so the original throwable is rethrown unchanged; the
         * RuntimeException return type lets callers write throw pass(t) and never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
