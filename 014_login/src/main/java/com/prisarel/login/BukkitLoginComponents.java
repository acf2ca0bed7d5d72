package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor that takes only plugin, the one final instance field with no
 * initializer. Static fields and the non-final fields are left out, so enabled starts false and
 * the other references start null.
 */
@RequiredArgsConstructor
public class BukkitLoginComponents implements Lifecycle, Reloadable, SessionManager {
    private static int mask129;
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
    private static int encryptedStringsLength;
    private static long seed140;
    private static long seed168;
    private NpcDetector messageBundle;
    private static long seed126;
    private static long seed44;
    private static String[] decryptedStrings;
    private static long seed121;
    private static long seed51;
    private static int mask162;
    private static long seed19;
    private static int mask124;
    private static long seed96;
    private static int mask77;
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
     * This field is assigned once, by the generated constructor. The constructor has no null
     * check, so a null argument is stored as is.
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
     * Static field initializers and static blocks run in source order, so this field is already 0
     * before the static block starts.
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
        // Long.reverse mirrors the bit order of a 64-bit value, and applying it twice restores the
        // input. Many seeds share the same literal and so hold equal values. Editing one literal
        // changes only that field.
        seed1 = Long.reverse(-8616163434414217117L);
        seed3 = Long.reverse(-8502796096475496448L);
        // The pattern x >>> n | x << -n equals Integer.rotateRight(x, n). An int shift only uses
        // the low five bits of its distance, so 106 acts as 10. The form ~n + 1 equals -n, and &
        // ~0 leaves the value unchanged.
        mask4 = (1024 >>> 106 | 1024 << ~106 + 1) & ~0;
        // Integer.reverse maps -1 to -1 and 0 to 0, so these fields keep their literal.
        // Integer.MIN_VALUE reverses to 1, because bit 31 moves to bit 0.
        mask5 = Integer.reverse(-1);
        seed6 = Long.reverse(174863038212991075L);
        mask7 = Integer.reverse(1073741824);
        seed8 = Long.reverse(174863038212991075L);
        mask9 = Integer.reverse(-1073741824);
        mask10 = Integer.reverse(-1);
        seed11 = Long.reverse(174863038212991075L);
        mask12 = Integer.reverse(536870912);
        seed13 = Long.reverse(174863038212991075L);
        // 160 & 31 is 0, so both shifts are by zero and mask14 stays 1.
        mask14 = (1 >>> 160 | 1 << -160) & ~0;
        mask15 = Integer.reverse(0);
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
        // Every rotation of -1 is still -1, so mask54, mask92, mask95, mask114 and mask125 all
        // equal -1.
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
        // Both shift distances are zero here, so mask91 is simply 32.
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
        // With the rotation rule described below, 61440 rotated right by 234 & 31 = 10 gives 60,
        // and the left shift by 22 drops every set bit.
        encryptedStringsLength = 61440 >>> 234 | 61440 << -234;
        // 15728640 rotated right by 114 & 31 = 18 also gives 60. Both tables therefore have 60
        // slots, and any index outside 0 to 59 throws ArrayIndexOutOfBoundsException.
        decryptedStringsLength = (15728640 >>> 114 | 15728640 << ~114 + 1) & ~0;
        // Both arrays start with every element null. They must be allocated before initStatics()
        // so that it never sees a null array.
        encryptedStrings = new String[encryptedStringsLength];
        decryptedStrings = new String[decryptedStringsLength];
        // This call comes last, so every field above is already assigned and both arrays exist
        // when it runs. An exception thrown anywhere in this block surfaces as
        // ExceptionInInitializerError, and the class cannot be used after that.
        initStatics();
    }

    @Override
    public AccountStore3 getConfigSection() {
        // Returns the field itself. The result is null until the field is assigned.
        return accountStore;
    }

    @Override
    public PluginMessageSender getCommandRegistry() {
        // Returns the field itself. The result is null until the field is assigned.
        return commandRegistry;
    }
}
