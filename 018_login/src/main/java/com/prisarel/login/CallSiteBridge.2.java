package com.prisarel.login;

/**
 * Holds int and long values that exist only once the static initializer at the end of the class
 * has run. The JVM runs that initializer exactly once, under the class initialization lock, so
 * other threads never see a half-filled set of fields. If anything in it throws, the first access
 * fails with ExceptionInInitializerError and every later access fails with NoClassDefFoundError.
 */
public class CallSiteBridge {
    /**
     * These fields are static and not final, so the compiler never inlines them and every read
     * goes to the field. The number in a name does not match the order of assignment below. Until
     * the initializer runs, each one holds its default of 0 or 0L.
     */
    private static int intConst144;
    private static int intConst46;
    private static int intConst125;
    private static int intConst94;
    private static long key28;
    private static int intConst118;
    private static int intConst7;
    private static long mask38;
    private static long mask30;
    private static long key34;
    private static int intConst34;
    private static int intConst13;
    private static long seed22;
    private static int intConst72;
    private static int intConst95;
    private static long key32;
    private static long key18;
    private static long longConst2;
    private static int intConst49;
    private static long mask3;
    private static int intConst148;
    private static int intConst51;
    private static long mask34;
    private static long seed26;
    private static long mask15;
    private static long seed37;
    private static int intConst58;
    private static int intConst107;
    private static int intConst159;
    private static long seed53;
    private static int intConst161;
    private static long key46;
    private static long key47;
    private static long seed30;
    private static int intConst22;
    private static int intConst153;
    private static long key36;
    private static int intConst167;
    private static int intConst97;
    private static int intConst27;
    private static int index;
    private static int resultIndex;
    private static int intConst92;
    private static long key54;
    private static int intConst98;
    private static int intConst151;
    private static int intConst59;
    private static int intConst81;
    private static int intConst158;
    private static int intConst134;
    private static int intConst20;
    private static int errorIndex;
    private static int intConst131;
    private static int intConst1;
    private static long seed27;
    private static int intConst105;
    private static int intConst87;
    private static long seed32;
    private static long seed39;
    private static int intConst145;
    private static long seed51;
    private static long key20;
    private static int intConst25;
    private static int intConst117;
    private static int intConst83;
    private static long mask5;
    private static long mask40;
    private static int intConst136;
    private static long key43;
    private static int intConst122;
    private static int intConst91;
    private static long seed42;
    private static long key30;
    private static int intConst84;
    private static int intConst96;
    private static int intConst119;
    private static int intConst79;
    private static int intConst129;
    private static long seed16;
    private static int intConst80;
    private static long key3;
    private static long key9;
    private static int intConst73;
    private static long mask44;
    private static int intConst9;
    private static int intConst60;
    private static int intConst39;
    private static long key48;
    private static long key52;
    private static int intConst26;
    private static int intConst110;
    private static long seed11;
    private static int intConst166;
    private static int intConst32;
    private static long seed41;
    private static long seed14;
    private static long seed23;
    private static int intConst36;
    private static int intConst57;
    private static int intConst37;
    private static int intConst21;
    private static int intConst4;
    private static long seed52;
    private static long key39;
    private static int intConst168;
    private static long key17;
    private static long key5;
    private static long mask13;
    private static long seed6;
    private static int intConst14;
    private static long key16;
    private static int intConst114;
    private static int intConst56;
    private static long key42;
    private static long seed28;
    private static long seed13;
    private static int intConst5;
    private static int intConst162;
    private static long seed1;
    private static int intConst135;
    private static int intConst88;
    private static long key11;
    private static int intConst138;
    private static int intConst77;
    private static int intConst29;
    private static long key7;
    private static long mask1;
    private static long key23;
    private static int intConst99;
    private static long key27;
    private static int intConst6;
    private static int intConst109;
    private static int intConst106;
    private static long mask27;
    private static long key19;
    private static int intConst137;
    private static long longConst1;
    private static int intConst53;
    private static int intConst104;
    private static long seed21;
    private static int intConst54;
    private static long key1;
    private static long mask24;
    private static int seedL;
    private static long seed8;
    private static int intConst28;
    private static long mask9;
    private static long seed2;
    private static long mask45;
    private static int intConst66;
    private static int intConst17;
    private static long seed54;
    private static int intConst90;
    private static long mask10;
    private static int intConst116;
    private static int intConst111;
    private static long seed10;
    private static int intConst112;
    private static long key4;
    private static int intConst30;
    private static int intConst164;
    private static int intConst154;
    private static long seed36;
    private static int intConst143;
    private static int intConst52;
    private static int intConst43;
    private static long mask28;
    private static int reloadIndex;
    private static int intConst50;
    private static int intConst132;
    private static long seed31;
    private static long mask33;
    private static long key51;
    private static int intConst42;
    private static int intConst103;
    private static long seed25;
    private static int intConst69;
    private static int intConst93;
    private static int intConst89;
    private static int intConst70;
    private static long seed9;
    private static int intConst100;
    private static int intConst147;
    private static int intConst44;
    private static long key6;
    private static int intConst155;
    private static long mask39;
    private static int intConst169;
    private static long mask12;
    private static long key41;
    private static long seed33;
    private static long seed46;
    private static long mask8;
    private static int defaultValue;
    private static long mask14;
    private static int intConst82;
    private static long seed45;
    private static long key37;
    private static int intConst19;
    private static int intConst41;
    private static long key12;
    private static long key26;
    private static int intConst35;
    private static long mask37;
    private static int intConst10;
    private static int intConst64;
    private static int intConst68;
    private static long seed19;
    private static int intConst2;
    private static int intConst133;
    private static long mask17;
    private static long seed35;
    private static long seed15;
    private static long key38;
    private static long mask23;
    private static int intConst33;
    private static int intConst24;
    private static long key50;
    private static long seed3;
    private static long mask19;
    private static int intConst23;
    private static int intConst85;
    private static int intConst157;
    private static int intConst48;
    private static long mask42;
    private static long seed17;
    private static int intConst140;
    private static long key15;
    private static int intConst45;
    private static long key49;
    private static int intConst152;
    private static long key29;
    private static int intConst78;
    private static int intConst121;
    private static long seed29;
    private static long mask16;
    private static long mask11;
    private static long key35;
    private static long seed40;
    private static int intConst101;
    private static int intConst102;
    private static int intConst62;
    private static int intConst3;
    private static int intConst55;
    private static int intConst108;
    private static int intConst38;
    private static int intConst8;
    private static long mask26;
    private static int intConst120;
    private static int intConst63;
    private static long key40;
    private static int intConst142;
    private static long key2;

    // Constants are computed at class load through bit rotations and bit reversals.
    static {
        // Assignments run in textual order and no field has a declaration initializer, so each
        // field gets exactly one value, from this block. Long.reverse mirrors all 64 bits and is
        // its own inverse. To change the stored value, put Long.reverse of the wanted value in the
        // source, not the value itself.
        key1 = Long.reverse(-5753753537722041285L);
        // Every seedN assignment below repeats this exact expression, so all of them start equal
        // to seed1. They are separate fields, though, and editing one literal changes only that
        // field.
        seed1 = Long.reverse(1585267068834414592L);
        // Because only the low five bits of the distance count, a distance of 113 acts as 17,
        // since 113 & 31 = 17. Any distance is equivalent to its value modulo 32, so renaming a
        // constant here does not require a small distance. The trailing & ~0 ANDs with all ones
        // (~0 is -1) and leaves the rotated value unchanged.
        intConst1 = (0 >>> 113 | 0 << ~113 + 1) & ~0;
        // Every int rotation here relies on two rules. Java shifts an int by the distance's low
        // five bits only, and ~n + 1 equals -n in two's complement. For 243: 243 & 31 is 19 and
        // -243 & 31 is 13, and 19 + 13 = 32. The two halves therefore cover all 32 bits, and the
        // expression is a rotate right by 19. The same holds wherever the negated distance is
        // written as -n instead of ~n + 1.
        intConst2 = 524288 >>> 243 | 524288 << ~243 + 1;
        // Every maskN below is assigned the same reversed literal as mask1, and each keyN the same
        // one as key1. Keep that in mind before assuming two of these fields differ. Changing one
        // assignment changes only that field.
        mask1 = Long.reverse(-6474329478101320645L);
        intConst3 = 0 >>> 146 | 0 << -146;
        // Integer.reverse mirrors the bit order, so bit 0 swaps with bit 31, bit 1 with bit 30,
        // and so on. It is its own inverse. To store a wanted value v here, write
        // Integer.reverse(v) as the literal.
        index = Integer.reverse(1073741824);
        mask2 = Long.reverse(-6474329478101320645L);
        intConst4 = Integer.reverse(0);
        // seedL is an int, unlike the long seedN fields, so it goes through the 32-bit rotate and
        // not Long.reverse. Its distance of 161 acts as 161 & 31 = 1.
        seedL = 6 >>> 161 | 6 << ~161 + 1;
        key2 = Long.reverse(-5753753537722041285L);
        seed2 = Long.reverse(1585267068834414592L);
        intConst5 = Integer.reverse(Integer.MIN_VALUE);
        intConst6 = 2048 >>> 201 | 2048 << ~201 + 1;
        mask3 = Long.reverse(-6474329478101320645L);
        // The rotate pattern works on any int, including Integer.MIN_VALUE, because >>> fills with
        // zeros and never sign-extends. As a neutral example, rotating 1 right by 1 gives
        // Integer.MIN_VALUE, and rotating that left by 1 gives back 1.
        resultIndex = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1;
        intConst7 = Integer.reverse(-1610612736);
        // Rotating -1 (all ones) or 0 by any distance returns the same value. The same is true of
        // Integer.reverse and Long.reverse, so the result of those inputs does not depend on the
        // distance chosen.
        intConst8 = -1 >>> 219 | -1 << -219;
        mask4 = Long.reverse(-6474329478101320645L);
        intConst9 = Integer.reverse(0);
        intConst10 = 384 >>> 166 | 384 << ~166 + 1;
        intConst11 = -1 >>> 245 | -1 << ~245 + 1;
        mask5 = Long.reverse(-6474329478101320645L);
        intConst12 = Integer.reverse(-536870912);
        key3 = Long.reverse(-5753753537722041285L);
        seed3 = Long.reverse(1585267068834414592L);
        intConst13 = 0 >>> 59 | 0 << ~59 + 1;
        intConst14 = Integer.reverse(Integer.MIN_VALUE);
        errorIndex = Integer.reverse(268435456);
        key4 = Long.reverse(-5753753537722041285L);
        seed4 = Long.reverse(1585267068834414592L);
        // The outer parentheses only group the rotate before the & ~0. Since ~0 has every bit set,
        // the mask never clears anything, and removing it would not change defaultValue.
        defaultValue = (0 >>> 98 | 0 << -98) & ~0;
        intConst15 = Integer.reverse(Integer.MIN_VALUE);
        intConst16 = Integer.reverse(0);
        intConst17 = Integer.reverse(0);
        intConst18 = 4718592 >>> 51 | 4718592 << -51;
        key5 = Long.reverse(-5753753537722041285L);
        seed5 = Long.reverse(1585267068834414592L);
        intConst19 = 0 >>> 73 | 0 << -73;
        intConst20 = 1073741825 >>> 189 | 1073741825 << -189;
        intConst21 = (-1 >>> 129 | -1 << ~129 + 1) & ~0;
        mask6 = Long.reverse(-6474329478101320645L);
        intConst22 = Integer.reverse(-805306368);
        key6 = Long.reverse(-5753753537722041285L);
        seed6 = Long.reverse(1585267068834414592L);
        intConst23 = Integer.reverse(805306368);
        key7 = Long.reverse(-5753753537722041285L);
        seed7 = Long.reverse(1585267068834414592L);
        intConst24 = 832 >>> 134 | 832 << -134;
        intConst25 = Integer.reverse(-1);
        mask7 = Long.reverse(-6474329478101320645L);
        intConst26 = 224 >>> 196 | 224 << ~196 + 1;
        intConst27 = Integer.reverse(-1);
        mask8 = Long.reverse(-6474329478101320645L);
        intConst28 = Integer.reverse(-268435456);
        mask9 = Long.reverse(-6474329478101320645L);
        intConst29 = Integer.reverse(134217728);
        mask10 = Long.reverse(-6474329478101320645L);
        intConst30 = 17825792 >>> 148 | 17825792 << ~148 + 1;
        key8 = Long.reverse(-5753753537722041285L);
        seed8 = Long.reverse(1585267068834414592L);
        intConst31 = (37748736 >>> 213 | 37748736 << ~213 + 1) & ~0;
        mask11 = Long.reverse(-6474329478101320645L);
        intConst32 = 19922944 >>> 148 | 19922944 << ~148 + 1;
        intConst33 = Integer.reverse(-1);
        mask12 = Long.reverse(-6474329478101320645L);
        intConst34 = Integer.reverse(671088640);
        key9 = Long.reverse(-5753753537722041285L);
        seed9 = Long.reverse(1585267068834414592L);
        intConst35 = Integer.reverse(-1476395008);
        key10 = Long.reverse(-5753753537722041285L);
        seed10 = Long.reverse(1585267068834414592L);
        intConst36 = Integer.reverse(1744830464);
        key11 = Long.reverse(-5753753537722041285L);
        seed11 = Long.reverse(1585267068834414592L);
        intConst37 = Integer.reverse(-402653184);
        key12 = Long.reverse(-5753753537722041285L);
        seed12 = Long.reverse(1585267068834414592L);
        intConst38 = (1572864 >>> 112 | 1572864 << ~112 + 1) & ~0;
        key13 = Long.reverse(-5753753537722041285L);
        seed13 = Long.reverse(1585267068834414592L);
        intConst39 = Integer.reverse(-1744830464);
        mask13 = Long.reverse(-6474329478101320645L);
        intConst40 = Integer.reverse(1476395008);
        intConst41 = -1 >>> 79 | -1 << -79;
        mask14 = Long.reverse(-6474329478101320645L);
        intConst42 = Integer.reverse(-671088640);
        mask15 = Long.reverse(-6474329478101320645L);
        intConst43 = Integer.reverse(939524096);
        key14 = Long.reverse(-5753753537722041285L);
        seed14 = Long.reverse(1585267068834414592L);
        intConst44 = (0 >>> 212 | 0 << ~212 + 1) & ~0;
        intConst45 = Integer.reverse(-1207959552);
        key15 = Long.reverse(-5753753537722041285L);
        seed15 = Long.reverse(1585267068834414592L);
        intConst46 = Integer.reverse(2013265920);
        mask16 = Long.reverse(-6474329478101320645L);
        intConst47 = (-1073741817 >>> 222 | -1073741817 << -222) & ~0;
        key16 = Long.reverse(-5753753537722041285L);
        seed16 = Long.reverse(1585267068834414592L);
        intConst48 = Integer.reverse(67108864);
        mask17 = Long.reverse(-6474329478101320645L);
        intConst49 = 0 >>> 236 | 0 << -236;
        intConst50 = (135168 >>> 172 | 135168 << ~172 + 1) & ~0;
        key17 = Long.reverse(-5753753537722041285L);
        seed17 = Long.reverse(1585267068834414592L);
        intConst51 = Integer.reverse(1140850688);
        mask18 = Long.reverse(-6474329478101320645L);
        intConst52 = (-1946157056 >>> 250 | -1946157056 << -250) & ~0;
        key18 = Long.reverse(-5753753537722041285L);
        seed18 = Long.reverse(1585267068834414592L);
        intConst53 = (0 >>> 124 | 0 << ~124 + 1) & ~0;
        intConst54 = Integer.reverse(603979776);
        intConst55 = -1 >>> 238 | -1 << ~238 + 1;
        mask19 = Long.reverse(-6474329478101320645L);
        intConst56 = 0 >>> 182 | 0 << ~182 + 1;
        intConst57 = Integer.reverse(-1543503872);
        key19 = Long.reverse(-5753753537722041285L);
        seed19 = Long.reverse(1585267068834414592L);
        intConst58 = Integer.reverse(0);
        intConst59 = (805306369 >>> 123 | 805306369 << -123) & ~0;
        mask20 = Long.reverse(-6474329478101320645L);
        intConst60 = Integer.reverse(0);
        intConst61 = Integer.reverse(-469762048);
        intConst62 = (-1 >>> 213 | -1 << -213) & ~0;
        mask21 = Long.reverse(-6474329478101320645L);
        intConst63 = 0 >>> 202 | 0 << -202;
        intConst64 = Integer.reverse(335544320);
        mask22 = Long.reverse(-6474329478101320645L);
        intConst65 = Integer.reverse(-1811939328);
        intConst66 = Integer.reverse(-1);
        mask23 = Long.reverse(-6474329478101320645L);
        intConst67 = Integer.reverse(0);
        intConst68 = Integer.reverse(1409286144);
        key20 = Long.reverse(-5753753537722041285L);
        seed20 = Long.reverse(1585267068834414592L);
        intConst69 = Integer.reverse(-738197504);
        key21 = Long.reverse(-5753753537722041285L);
        seed21 = Long.reverse(1585267068834414592L);
        intConst70 = Integer.reverse(872415232);
        intConst71 = -1 >>> 50 | -1 << -50;
        mask24 = Long.reverse(-6474329478101320645L);
        intConst72 = Integer.reverse(-1275068416);
        intConst73 = -1 >>> 146 | -1 << ~146 + 1;
        mask25 = Long.reverse(-6474329478101320645L);
        intConst74 = Integer.reverse(1946157056);
        intConst75 = (-1 >>> 95 | -1 << ~95 + 1) & ~0;
        mask26 = Long.reverse(-6474329478101320645L);
        intConst76 = (12320768 >>> 82 | 12320768 << -82) & ~0;
        key22 = Long.reverse(-5753753537722041285L);
        seed22 = Long.reverse(1585267068834414592L);
        intConst77 = Integer.reverse(201326592);
        mask27 = Long.reverse(-6474329478101320645L);
        intConst78 = Integer.reverse(-1946157056);
        mask28 = Long.reverse(-6474329478101320645L);
        intConst79 = (51200 >>> 202 | 51200 << ~202 + 1) & ~0;
        key23 = Long.reverse(-5753753537722041285L);
        seed23 = Long.reverse(1585267068834414592L);
        intConst80 = Integer.reverse(-872415232);
        intConst81 = Integer.reverse(-1);
        mask29 = Long.reverse(-6474329478101320645L);
        intConst82 = 53248 >>> 106 | 53248 << ~106 + 1;
        intConst83 = Integer.reverse(-1);
        mask30 = Long.reverse(-6474329478101320645L);
        intConst84 = Integer.reverse(-1409286144);
        key24 = Long.reverse(-5753753537722041285L);
        seed24 = Long.reverse(1585267068834414592L);
        intConst85 = Integer.reverse(1811939328);
        key25 = Long.reverse(-5753753537722041285L);
        seed25 = Long.reverse(1585267068834414592L);
        intConst86 = Integer.reverse(-335544320);
        mask31 = Long.reverse(-6474329478101320645L);
        intConst87 = 939524096 >>> 120 | 939524096 << ~120 + 1;
        mask32 = Long.reverse(-6474329478101320645L);
        intConst88 = (29184 >>> 233 | 29184 << ~233 + 1) & ~0;
        intConst89 = Integer.reverse(-1);
        mask33 = Long.reverse(-6474329478101320645L);
        intConst90 = -1610612733 >>> 156 | -1610612733 << ~156 + 1;
        key26 = Long.reverse(-5753753537722041285L);
        seed26 = Long.reverse(1585267068834414592L);
        intConst91 = Integer.reverse(-603979776);
        key27 = Long.reverse(-5753753537722041285L);
        seed27 = Long.reverse(1585267068834414592L);
        intConst92 = Integer.reverse(0);
        intConst93 = Integer.reverse(1006632960);
        key28 = Long.reverse(-5753753537722041285L);
        seed28 = Long.reverse(1585267068834414592L);
        intConst94 = Integer.reverse(-1140850688);
        key29 = Long.reverse(-5753753537722041285L);
        seed29 = Long.reverse(1585267068834414592L);
        intConst95 = 253952 >>> 140 | 253952 << ~140 + 1;
        intConst96 = Integer.reverse(-1);
        mask34 = Long.reverse(-6474329478101320645L);
        intConst97 = (-134217727 >>> 155 | -134217727 << -155) & ~0;
        key30 = Long.reverse(-5753753537722041285L);
        seed30 = Long.reverse(1585267068834414592L);
        intConst98 = Integer.reverse(0);
        intConst99 = Integer.reverse(33554432);
        key31 = Long.reverse(-5753753537722041285L);
        seed31 = Long.reverse(1585267068834414592L);
        intConst100 = 1040 >>> 68 | 1040 << -68;
        key32 = Long.reverse(-5753753537722041285L);
        seed32 = Long.reverse(1585267068834414592L);
        intConst101 = 1073741832 >>> 157 | 1073741832 << -157;
        key33 = Long.reverse(-5753753537722041285L);
        seed33 = Long.reverse(1585267068834414592L);
        intConst102 = (0 >>> 15 | 0 << -15) & ~0;
        // For a distance of 1, -1 & 31 is 31. So the left half moves the low bit to bit 31 and the
        // right half shifts everything else down by one, which is a plain rotate right by 1.
        intConst103 = (134 >>> 1 | 134 << -1) & ~0;
        intConst104 = (-1 >>> 144 | -1 << -144) & ~0;
        mask35 = Long.reverse(-6474329478101320645L);
        intConst105 = Integer.reverse(570425344);
        key34 = Long.reverse(-5753753537722041285L);
        seed34 = Long.reverse(1585267068834414592L);
        intConst106 = (0 >>> 135 | 0 << -135) & ~0;
        intConst107 = Integer.reverse(-1577058304);
        key35 = Long.reverse(-5753753537722041285L);
        seed35 = Long.reverse(1585267068834414592L);
        intConst108 = Integer.reverse(0);
        intConst109 = Integer.reverse(1644167168);
        mask36 = Long.reverse(-6474329478101320645L);
        intConst110 = Integer.reverse(-503316480);
        mask37 = Long.reverse(-6474329478101320645L);
        intConst111 = 9 >>> 157 | 9 << ~157 + 1;
        key36 = Long.reverse(-5753753537722041285L);
        seed36 = Long.reverse(1585267068834414592L);
        intConst112 = 598016 >>> 173 | 598016 << ~173 + 1;
        key37 = Long.reverse(-5753753537722041285L);
        seed37 = Long.reverse(1585267068834414592L);
        reloadIndex = (19398656 >>> 114 | 19398656 << ~114 + 1) & ~0;
        key38 = Long.reverse(-5753753537722041285L);
        seed38 = Long.reverse(1585267068834414592L);
        intConst113 = Integer.reverse(-771751936);
        key39 = Long.reverse(-5753753537722041285L);
        seed39 = Long.reverse(1585267068834414592L);
        intConst114 = Integer.reverse(-1073741824);
        intConst115 = Integer.reverse(0);
        intConst116 = (0 >>> 141 | 0 << -141) & ~0;
        intConst117 = Integer.reverse(Integer.MIN_VALUE);
        intConst118 = 0 >>> 225 | 0 << -225;
        intConst119 = Integer.reverse(1073741824);
        intConst120 = Integer.reverse(0);
        intConst121 = (134217728 >>> 27 | 134217728 << -27) & ~0;
        intConst122 = Integer.reverse(0);
        intConst123 = 155648 >>> 139 | 155648 << ~139 + 1;
        intConst124 = (-1 >>> 168 | -1 << ~168 + 1) & ~0;
        mask38 = Long.reverse(-6474329478101320645L);
        intConst125 = Integer.reverse(33554432);
        intConst126 = 161480704 >>> 85 | 161480704 << -85;
        intConst127 = Integer.reverse(-1);
        mask39 = Long.reverse(-6474329478101320645L);
        intConst128 = (1610612736 >>> 221 | 1610612736 << -221) & ~0;
        intConst129 = Integer.reverse(0);
        intConst130 = 0 >>> 248 | 0 << ~248 + 1;
        intConst131 = Integer.reverse(Integer.MIN_VALUE);
        intConst132 = Integer.reverse(0);
        intConst133 = Integer.reverse(1073741824);
        intConst134 = Integer.reverse(0);
        intConst135 = Integer.reverse(Integer.MIN_VALUE);
        intConst136 = (20447232 >>> 146 | 20447232 << -146) & ~0;
        key40 = Long.reverse(-5753753537722041285L);
        seed40 = Long.reverse(1585267068834414592L);
        intConst137 = (32 >>> 100 | 32 << ~100 + 1) & ~0;
        intConst138 = Integer.reverse(-234881024);
        intConst139 = (-1 >>> 166 | -1 << ~166 + 1) & ~0;
        mask40 = Long.reverse(-6474329478101320645L);
        intConst140 = Integer.reverse(Integer.MIN_VALUE);
        intConst141 = (320 >>> 2 | 320 << ~2 + 1) & ~0;
        intConst142 = Integer.reverse(-1);
        mask41 = Long.reverse(-6474329478101320645L);
        intConst143 = Integer.reverse(-1979711488);
        intConst144 = Integer.reverse(-1);
        mask42 = Long.reverse(-6474329478101320645L);
        intConst145 = Integer.reverse(1241513984);
        key41 = Long.reverse(-5753753537722041285L);
        seed41 = Long.reverse(1585267068834414592L);
        intConst146 = (339968 >>> 12 | 339968 << ~12 + 1) & ~0;
        key42 = Long.reverse(-5753753537722041285L);
        seed42 = Long.reverse(1585267068834414592L);
        intConst147 = (1344 >>> 164 | 1344 << ~164 + 1) & ~0;
        key43 = Long.reverse(-5753753537722041285L);
        seed43 = Long.reverse(1585267068834414592L);
        intConst148 = Integer.reverse(-1442840576);
        intConst149 = Integer.reverse(-1);
        mask43 = Long.reverse(-6474329478101320645L);
        intConst150 = Integer.reverse(1778384896);
        key44 = Long.reverse(-5753753537722041285L);
        seed44 = Long.reverse(1585267068834414592L);
        intConst151 = Integer.reverse(-369098752);
        key45 = Long.reverse(-5753753537722041285L);
        seed45 = Long.reverse(1585267068834414592L);
        intConst152 = (704 >>> 163 | 704 << ~163 + 1) & ~0;
        key46 = Long.reverse(-5753753537722041285L);
        seed46 = Long.reverse(1585267068834414592L);
        intConst153 = Integer.reverse(-1711276032);
        key47 = Long.reverse(-5753753537722041285L);
        seed47 = Long.reverse(1585267068834414592L);
        intConst154 = Integer.reverse(1509949440);
        key48 = Long.reverse(-5753753537722041285L);
        seed48 = Long.reverse(1585267068834414592L);
        intConst155 = (381681664 >>> 182 | 381681664 << -182) & ~0;
        intConst156 = (-1 >>> 219 | -1 << ~219 + 1) & ~0;
        mask44 = Long.reverse(-6474329478101320645L);
        intConst157 = 11776 >>> 199 | 11776 << ~199 + 1;
        mask45 = Long.reverse(-6474329478101320645L);
        intConst158 = (-1174405120 >>> 89 | -1174405120 << ~89 + 1) & ~0;
        key49 = Long.reverse(-5753753537722041285L);
        seed49 = Long.reverse(1585267068834414592L);
        intConst159 = 268435456 >>> 124 | 268435456 << ~124 + 1;
        intConst160 = Integer.reverse(2046820352);
        key50 = Long.reverse(-5753753537722041285L);
        seed50 = Long.reverse(1585267068834414592L);
        intConst161 = Integer.reverse(-100663296);
        mask46 = Long.reverse(-6474329478101320645L);
        intConst162 = (12288 >>> 231 | 12288 << -231) & ~0;
        key51 = Long.reverse(-5753753537722041285L);
        seed51 = Long.reverse(1585267068834414592L);
        intConst163 = Integer.reverse(-2046820352);
        key52 = Long.reverse(-5753753537722041285L);
        seed52 = Long.reverse(1585267068834414592L);
        intConst164 = (80 >>> 99 | 80 << ~99 + 1) & ~0;
        intConst165 = (784 >>> 131 | 784 << -131) & ~0;
        key53 = Long.reverse(-5753753537722041285L);
        seed53 = Long.reverse(1585267068834414592L);
        intConst166 = Integer.reverse(1342177280);
        intConst167 = Integer.reverse(-973078528);
        key54 = Long.reverse(-5753753537722041285L);
        seed54 = Long.reverse(1585267068834414592L);
        // The long constants use Long.reverse, never the int rotate pattern. A long shift would
        // use six distance bits, not five, so the int rules above do not carry over to these
        // fields.
        longConst1 = Long.reverse(8646911284551352320L);
        intConst168 = 25600 >>> 40 | 25600 << -40;
        intConst169 = Integer.reverse(-1);
        mask47 = Long.reverse(-6474329478101320645L);
        longConst2 = Long.reverse(-6917529027641081856L);
        // This is the same rotate pattern as the int constants: -189 & 31 is 3 and 189 & 31 is 29,
        // so it is a rotate right by 29, which equals a rotate left by 3. The result is used
        // directly as an array length, so it has to stay non-negative.
        decryptedCacheSize = -1610612724 >>> 189 | -1610612724 << -189;
        decryptedStringsSize = 1616 >>> 132 | 1616 << ~132 + 1;
        // Both arrays are allocated from the two size fields computed just above, so those
        // assignments must stay ahead of this line. A negative size would throw
        // NegativeArraySizeException here, before decryptStrings() ever runs.
        decryptedCache = new String[decryptedCacheSize];
        decryptedStrings = new String[decryptedStringsSize];
        // This call stays last because it may read any field assigned above. Every assignment in
        // this block comes before it, so it sees them all. Moving it higher would expose the
        // still-default 0 or null values of the fields assigned after it. An exception thrown from
        // here fails the whole class initialization.
        decryptStrings();
    }
}
