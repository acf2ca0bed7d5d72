package com.prisarel.login;

public class Provider {
    /**
     * Long.reverse mirrors all 64 bits, and applying it twice gives back the input. Many long
     * slots are built from the same few literals, so they start with equal values. Editing one
     * literal changes only that slot.
     */
    private static long cacheSlot001 = Long.reverse(9208956286851281981L);
    private static long cacheSlot002 = Long.reverse(-8646911284551352320L);
    /**
     * Reversing the bits of -1 (all ones) or 0 (all zeros) returns the same value. Slots built
     * this way start at exactly -1 or 0.
     */
    private static int cacheSlot003 = Integer.reverse(-1);
    private static long cacheSlot004 = Long.reverse(-590876502306917315L);
    private static long cacheSlot005 = Long.reverse(-590876502306917315L);
    /**
     * Each int rotation here is Integer.rotateRight written by hand. `~n + 1` is two's-complement
     * negation, so it equals `-n`. Java uses only the low five bits of an int shift distance, so
     * 119 acts as 23, and `-119` acts as 9. `& ~0` keeps every bit and changes nothing.
     */
    private static int cacheSlot006 = (704643072 >>> 119 | 704643072 << ~119 + 1) & ~0;
    private static long cacheSlot007 = Long.reverse(9208956286851281981L);
    private static int cacheSlot008 = (-1 >>> 216 | -1 << ~216 + 1) & ~0;
    /**
     * Rotating zero gives zero for any distance. Rotating -1 gives -1 in the same way.
     */
    private static int cacheSlot009 = (0 >>> 159 | 0 << -159) & ~0;
    private static int cacheSlot010 = (2080374785 >>> 58 | 2080374785 << -58) & ~0;
    private static int cacheSlot011 = Integer.reverse(1174405120);
    private static int cacheSlot012 = Integer.reverse(0);
    private static int cacheSlot013 = Integer.reverse(0);
    private static long cacheSlot014 = Long.reverse(9208956286851281981L);
    private static int cacheSlot015 = Integer.reverse(-1040187392);
    private static int cacheSlot016 = (5 >>> 221 | 5 << -221) & ~0;
    private static int cacheSlot017 = 61865984 >>> 212 | 61865984 << -212;
    private static int cacheSlot018 = (0 >>> 7 | 0 << -7) & ~0;
    private static long cacheSlot019 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot020 = Integer.reverse(-1006632960);
    private static long cacheSlot021 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot022 = (0 >>> 61 | 0 << ~61 + 1) & ~0;
    private static int cacheSlot023 = 75497472 >>> 53 | 75497472 << ~53 + 1;
    private static int cacheSlot024 = -134217728 >>> 155 | -134217728 << -155;
    private static int cacheSlot025 = Integer.reverse(0);
    private static int cacheSlot026 = -939524094 >>> 91 | -939524094 << ~91 + 1;
    private static long cacheSlot027 = Long.reverse(-590876502306917315L);
    /**
     * This value becomes the length of cacheSlot061 in the static block. Java runs field
     * initializers and static blocks in textual order, so this line has already run by then. A
     * negative result would throw NegativeArraySizeException during class initialization.
     */
    private static int cacheSlot028 = (-2147483598 >>> 127 | -2147483598 << -127) & ~0;
    private static int cacheSlot029 = 0 >>> 218 | 0 << ~218 + 1;
    private static int cacheSlot030 = 0 >>> 62 | 0 << ~62 + 1;
    private static long cacheSlot031 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot032 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot033 = 20480 >>> 170 | 20480 << ~170 + 1;
    private static int cacheSlot034 = (-2013265920 >>> 218 | -2013265920 << ~218 + 1) & ~0;
    private static int cacheSlot035 = -1 >>> 149 | -1 << -149;
    private static int cacheSlot036 = 0 >>> 238 | 0 << -238;
    private static long cacheSlot037 = Long.reverse(-590876502306917315L);
    private static int cacheSlot038 = Integer.reverse(Integer.MIN_VALUE);
    private static long cacheSlot039 = Long.reverse(-590876502306917315L);
    private static int cacheSlot040 = 1024 >>> 106 | 1024 << -106;
    private static long cacheSlot041 = Long.reverse(-590876502306917315L);
    private static int cacheSlot042 = Integer.reverse(0);
    private static long cacheSlot043 = Long.reverse(-590876502306917315L);
    private static int cacheSlot044 = 9961472 >>> 19 | 9961472 << -19;
    private static long cacheSlot045 = Long.reverse(9208956286851281981L);
    private static int cacheSlot046 = 16777216 >>> 18 | 16777216 << -18;
    private static int cacheSlot047 = Integer.reverse(-1577058304);
    private static int cacheSlot048 = (-1 >>> 91 | -1 << -91) & ~0;
    private static int cacheSlot049 = Integer.reverse(1342177280);
    private static long cacheSlot050 = Long.reverse(9208956286851281981L);
    private static int cacheSlot051 = Integer.reverse(0);
    private static long cacheSlot052 = Long.reverse(-590876502306917315L);
    private static int cacheSlot053 = (16384 >>> 78 | 16384 << -78) & ~0;
    private static int cacheSlot054 = 244 >>> 130 | 244 << -130;
    private static long cacheSlot055 = Long.reverse(-8646911284551352320L);
    private static int bytesParamIndex = 4194304 >>> 149 | 4194304 << -149;
    private static long cacheSlot058 = Long.reverse(9208956286851281981L);
    private static int cacheSlot059 = 115343360 >>> 53 | 115343360 << -53;
    private static int cacheSlot060 = Integer.reverse(0);
    /**
     * Stays null until the static block allocates it. Anything that reads it earlier during class
     * initialization sees null.
     */
    private static String[] cacheSlot061;
    private static int cacheSlot062 = Integer.reverse(-1);
    private static int cacheSlot063 = (536870912 >>> 248 | 536870912 << -248) & ~0;
    private static int cacheSlot064 = -1073741824 >>> 188 | -1073741824 << -188;
    private static long cacheSlot065 = Long.reverse(9208956286851281981L);
    private static int cacheSlot066 = Integer.reverse(0);
    private static int cacheSlot067 = Integer.reverse(0);
    private static int cacheSlot068 = Integer.reverse(1476395008);
    private static int cacheSlot069 = Integer.reverse(-1342177280);
    private static long cacheSlot070 = Long.reverse(9208956286851281981L);
    private static long cacheSlot071 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot072 = Integer.reverse(0);
    private static long cacheSlot074 = Long.reverse(-590876502306917315L);
    private static long cacheSlot075 = Long.reverse(9208956286851281981L);
    private static int cacheSlot076 = (1174405120 >>> 56 | 1174405120 << -56) & ~0;
    private static int cacheSlot077 = Integer.reverse(-1275068416);
    private static int cacheSlot078 = (1835008 >>> 209 | 1835008 << -209) & ~0;
    private static int cacheSlot079 = 4653056 >>> 80 | 4653056 << ~80 + 1;
    private static int cacheSlot080 = Integer.reverse(536870912);
    private static int cacheSlot081 = Integer.reverse(1778384896);
    private static long cacheSlot082 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot083 = 0 >>> 87 | 0 << -87;
    private static long cacheSlot084 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot085 = Integer.reverse(0);
    private static long cacheSlot086 = Long.reverse(-590876502306917315L);
    private static long cacheSlot087 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot088 = Long.reverse(-590876502306917315L);
    private static int cacheSlot089 = Integer.reverse(-1677721600);
    private static int cacheSlot090 = Integer.reverse(-1);
    /**
     * Sets the length of cacheSlot158 in the static block. The same ordering and sign rules apply
     * as for cacheSlot028.
     */
    private static int cacheSlot091 = (13238272 >>> 113 | 13238272 << ~113 + 1) & ~0;
    private static long cacheSlot092 = Long.reverse(-590876502306917315L);
    private static long cacheSlot093 = Long.reverse(9208956286851281981L);
    private static int cacheSlot094 = Integer.reverse(1207959552);
    private static long cacheSlot095 = Long.reverse(9208956286851281981L);
    private static long cacheSlot096 = Long.reverse(-590876502306917315L);
    private static long cacheSlot097 = Long.reverse(9208956286851281981L);
    private static int cacheSlot098 = -1 >>> 74 | -1 << ~74 + 1;
    private static long cacheSlot099 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot100 = 0 >>> 252 | 0 << ~252 + 1;
    private static long cacheSlot101 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot102 = Long.reverse(-590876502306917315L);
    private static long cacheSlot103 = Long.reverse(-590876502306917315L);
    private static long cacheSlot104 = Long.reverse(9208956286851281981L);
    private static int cacheSlot105 = Integer.reverse(-1);
    private static int cacheSlot106 = 805306368 >>> 120 | 805306368 << -120;
    private static int cacheSlot107 = Integer.reverse(-1174405120);
    private static int cacheSlot108 = Integer.reverse(0);
    private static long cacheSlot109 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot111 = Integer.reverse(-1207959552);
    private static long cacheSlot112 = Long.reverse(-590876502306917315L);
    private static long cacheSlot113 = Long.reverse(9208956286851281981L);
    private static int cacheSlot115 = 830472192 >>> 215 | 830472192 << -215;
    private static int cacheSlot116 = Integer.reverse(167772160);
    private static long cacheSlot117 = Long.reverse(-590876502306917315L);
    private static long cacheSlot118 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot119 = (1073741824 >>> 157 | 1073741824 << ~157 + 1) & ~0;
    private static int cacheSlot120 = 0 >>> 171 | 0 << -171;
    private static long cacheSlot121 = Long.reverse(-590876502306917315L);
    private static long cacheSlot122 = Long.reverse(-590876502306917315L);
    private static int cacheSlot123 = Integer.reverse(33554432);
    private static int cacheSlot124 = -1 >>> 52 | -1 << ~52 + 1;
    private static int cacheSlot125 = Integer.reverse(-1543503872);
    private static int cacheSlot126 = (151552 >>> 107 | 151552 << -107) & ~0;
    private static long cacheSlot127 = Long.reverse(-590876502306917315L);
    private static int cacheSlot128 = (16384 >>> 46 | 16384 << -46) & ~0;
    private static long cacheSlot129 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot130 = 44 >>> 96 | 44 << ~96 + 1;
    private static int cacheSlot131 = (8388608 >>> 183 | 8388608 << -183) & ~0;
    private static long cacheSlot132 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot133 = Long.reverse(9208956286851281981L);
    private static int cacheSlot134 = 5 >>> 192 | 5 << -192;
    private static long cacheSlot135 = Long.reverse(-590876502306917315L);
    private static int cacheSlot136 = 65536 >>> 108 | 65536 << -108;
    private static int cacheSlot137 = Integer.reverse(0);
    private static long cacheSlot138 = Long.reverse(9208956286851281981L);
    private static long cacheSlot139 = Long.reverse(-590876502306917315L);
    private static long cacheSlot140 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot141 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot142 = Integer.reverse(469762048);
    private static int cacheSlot143 = Integer.reverse(1342177280);
    private static long cacheSlot144 = Long.reverse(-590876502306917315L);
    private static long cacheSlot145 = Long.reverse(-590876502306917315L);
    private static int cacheSlot146 = Integer.reverse(-1);
    private static int cacheSlot147 = 0 >>> 3 | 0 << -3;
    private static long cacheSlot148 = Long.reverse(-590876502306917315L);
    private static long cacheSlot149 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot150 = 0 >>> 51 | 0 << ~51 + 1;
    private static int cacheSlot151 = Integer.reverse(1073741824);
    private static long cacheSlot152 = Long.reverse(9208956286851281981L);
    private static long cacheSlot153 = Long.reverse(9208956286851281981L);
    private static int cacheSlot154 = 22020096 >>> 116 | 22020096 << ~116 + 1;
    private static int cacheSlot155 = Integer.reverse(301989888);
    private static int cacheSlot156 = Integer.reverse(0);
    private static int cacheSlot157 = Integer.reverse(0);
    /**
     * Null until allocated with length cacheSlot091 in the static block.
     */
    private static String[] cacheSlot158;
    private static long cacheSlot159 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot160 = Integer.reverse(Integer.MIN_VALUE);
    private static int cacheSlot161 = 16384 >>> 110 | 16384 << -110;
    private static int argCountR = 0 >>> 121 | 0 << -121;
    private static long cacheSlot163 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot164 = Integer.reverse(-1);
    private static int cacheSlot165 = 768 >>> 168 | 768 << -168;
    private static long cacheSlot166 = Long.reverse(-590876502306917315L);
    private static int cacheSlot167 = 0 >>> 177 | 0 << ~177 + 1;
    private static long cacheSlot168 = Long.reverse(-590876502306917315L);
    private static int cacheSlot169 = (35651584 >>> 243 | 35651584 << -243) & ~0;
    private static long cacheSlot170 = Long.reverse(9208956286851281981L);
    private static int cacheSlot171 = Integer.reverse(-2113929216);
    /**
     * The static block copies this into cacheSlot437 only after initStringTables has run.
     */
    private static int cacheSlot172 = Integer.reverse(Integer.MIN_VALUE);
    private static long cacheSlot173 = Long.reverse(9208956286851281981L);
    private static int cacheSlot174 = 1610612739 >>> 253 | 1610612739 << ~253 + 1;
    private static long cacheSlot175 = Long.reverse(-590876502306917315L);
    private static int cacheSlot176 = Integer.reverse(738197504);
    private static long cacheSlot177 = Long.reverse(9208956286851281981L);
    private static long cacheSlot178 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot179 = Long.reverse(9208956286851281981L);
    private static int cacheSlot180 = 1275068416 >>> 153 | 1275068416 << -153;
    /**
     * Worked example: the distance -1 acts as 31. So 2 >>> 1 is 1, and 2 << 31 shifts the only set
     * bit out of the int. The slot ends up as 1.
     */
    private static int cacheSlot181 = (2 >>> 1 | 2 << -1) & ~0;
    private static int cacheSlot182 = (-1 >>> 90 | -1 << -90) & ~0;
    private static int cacheSlot183 = Integer.reverse(-1);
    private static int cacheSlot184 = Integer.reverse(-1442840576);
    private static int cacheSlot185 = 1543503872 >>> 90 | 1543503872 << -90;
    private static long cacheSlot186 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot187 = (0 >>> 194 | 0 << ~194 + 1) & ~0;
    private static long cacheSlot188 = Long.reverse(-590876502306917315L);
    private static int cacheSlot189 = (19660800 >>> 18 | 19660800 << ~18 + 1) & ~0;
    private static long cacheSlot190 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot191 = (1196032 >>> 110 | 1196032 << ~110 + 1) & ~0;
    private static long cacheSlot192 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot193 = Long.reverse(9208956286851281981L);
    private static int cacheSlot194 = Integer.reverse(-1);
    private static long cacheSlot195 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot196 = Long.reverse(-590876502306917315L);
    private static int cacheSlot197 = Integer.reverse(2013265920);
    private static int cacheSlot198 = (819200 >>> 173 | 819200 << -173) & ~0;
    private static int cacheSlot199 = Integer.reverse(1543503872);
    private static long cacheSlot200 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot201 = Long.reverse(-6917529027641081856L);
    private static int argCountA2 = 3072 >>> 202 | 3072 << ~202 + 1;
    private static long cacheSlot203 = Long.reverse(-590876502306917315L);
    private static long cacheSlot204 = Long.reverse(9208956286851281981L);
    private static long cacheSlot205 = Long.reverse(9208956286851281981L);
    private static long cacheSlot206 = Long.reverse(-590876502306917315L);
    private static long cacheSlot207 = Long.reverse(-590876502306917315L);
    private static long cacheSlot208 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot209 = Integer.reverse(-1);
    private static long cacheSlot210 = Long.reverse(-590876502306917315L);
    private static long cacheSlot211 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot212 = (21495808 >>> 147 | 21495808 << ~147 + 1) & ~0;
    private static int argCountT = 0 >>> 34 | 0 << ~34 + 1;
    private static int cacheSlot214 = Integer.reverse(1073741824);
    private static int cacheSlot215 = 24576 >>> 104 | 24576 << ~104 + 1;
    private static long cacheSlot216 = Long.reverse(-590876502306917315L);
    private static long cacheSlot217 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot218 = Integer.reverse(0);
    private static int cacheSlot219 = Integer.reverse(-1);
    private static int cacheSlot220 = -1 >>> 93 | -1 << ~93 + 1;
    private static int cacheSlot221 = (-1 >>> 185 | -1 << ~185 + 1) & ~0;
    private static int cacheSlot222 = Integer.reverse(1241513984);
    private static long cacheSlot223 = Long.reverse(9208956286851281981L);
    private static int cacheSlot224 = Integer.reverse(Integer.MIN_VALUE);
    private static int cacheSlot225 = Integer.reverse(-2046820352);
    private static long cacheSlot226 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot227 = 524288 >>> 147 | 524288 << ~147 + 1;
    private static long cacheSlot228 = Long.reverse(8646911284551352320L);
    private static int cacheSlot229 = 22544384 >>> 243 | 22544384 << ~243 + 1;
    private static int cacheSlot230 = Integer.reverse(-1);
    private static long cacheSlot231 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot232 = Long.reverse(9208956286851281981L);
    private static int cacheSlot233 = (11534336 >>> 115 | 11534336 << -115) & ~0;
    private static long cacheSlot234 = Long.reverse(-590876502306917315L);
    private static int cacheSlot235 = (-2147483635 >>> 94 | -2147483635 << -94) & ~0;
    private static long cacheSlot236 = Long.reverse(-8646911284551352320L);
    private static long cacheSlot237 = Long.reverse(-590876502306917315L);
    private static long cacheSlot238 = Long.reverse(9208956286851281981L);
    private static int cacheSlot239 = Integer.reverse(-1879048192);
    private static long cacheSlot240 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot241 = Integer.reverse(2046820352);
    private static long cacheSlot242 = Long.reverse(9208956286851281981L);
    private static int cacheSlot243 = (536870915 >>> 28 | 536870915 << -28) & ~0;
    /**
     * 223 mod 32 is 31, so this is a rotate right by 31, which is the same as a rotate left by 1.
     */
    private static int cacheSlot244 = -2147483603 >>> 223 | -2147483603 << -223;
    private static long cacheSlot245 = Long.reverse(9208956286851281981L);
    private static int cacheSlot246 = Integer.reverse(-234881024);
    private static int cacheSlot247 = (43008 >>> 234 | 43008 << ~234 + 1) & ~0;
    private static long cacheSlot248 = Long.reverse(9208956286851281981L);
    private static long cacheSlot249 = Long.reverse(-590876502306917315L);
    private static int cacheSlot250 = Integer.reverse(-268435456);
    private static int cacheSlot251 = 0 >>> 240 | 0 << -240;
    private static int cacheSlot252 = (256 >>> 168 | 256 << ~168 + 1) & ~0;
    private static int cacheSlot253 = (0 >>> 243 | 0 << -243) & ~0;
    private static int cacheSlot254 = Integer.reverse(-1);
    private static int cacheSlot255 = Integer.reverse(-905969664);
    private static int cacheSlot256 = Integer.reverse(-872415232);

    // Sets the fields shared with the rest of the class, then allocates and fills the string tables.
    static {
        // This block runs after every field initializer declared above it. Any value assigned here
        // replaces one those initializers set for the same field.
        cacheSlot371 = Long.reverse(9208956286851281981L);
        cacheSlot372 = Integer.reverse(1073741824);
        cacheSlot373 = Integer.reverse(-1);
        cacheSlot374 = Integer.reverse(Integer.MIN_VALUE);
        cacheSlot375 = Long.reverse(-8646911284551352320L);
        cacheSlot310 = 24 >>> 34 | 24 << -34;
        cacheSlot376 = Long.reverse(9208956286851281981L);
        cacheSlot377 = Integer.reverse(0);
        cacheSlot316 = (3584 >>> 105 | 3584 << ~105 + 1) & ~0;
        cacheSlot378 = Long.reverse(9208956286851281981L);
        cacheSlot379 = Long.reverse(-8646911284551352320L);
        cacheSlot258 = Integer.reverse(268435456);
        cacheSlot380 = Integer.reverse(0);
        cacheSlot381 = Long.reverse(-590876502306917315L);
        cacheSlot382 = Integer.reverse(-1073741824);
        cacheSlot345 = 0 >>> 82 | 0 << -82;
        cacheSlot261 = (32 >>> 133 | 32 << -133) & ~0;
        cacheSlot263 = (0 >>> 141 | 0 << ~141 + 1) & ~0;
        cacheSlot359 = 67108864 >>> 186 | 67108864 << ~186 + 1;
        cacheSlot330 = (369098752 >>> 25 | 369098752 << ~25 + 1) & ~0;
        cacheSlot383 = Long.reverse(-590876502306917315L);
        cacheSlot384 = (12 >>> 194 | 12 << ~194 + 1) & ~0;
        cacheSlot385 = Integer.reverse(Integer.MIN_VALUE);
        cacheSlot386 = Integer.reverse(1073741824);
        cacheSlot387 = 0 >>> 109 | 0 << ~109 + 1;
        cacheSlot388 = Long.reverse(-590876502306917315L);
        cacheSlot389 = Long.reverse(-590876502306917315L);
        cacheSlot390 = Integer.reverse(Integer.MIN_VALUE);
        cacheSlot318 = 0 >>> 112 | 0 << -112;
        cacheSlot391 = Integer.reverse(1073741824);
        cacheSlot392 = Integer.reverse(0);
        cacheSlot260 = (0 >>> 156 | 0 << -156) & ~0;
        cacheSlot340 = (71303168 >>> 182 | 71303168 << ~182 + 1) & ~0;
        cacheSlot393 = Long.reverse(-8646911284551352320L);
        cacheSlot286 = -1 >>> 171 | -1 << -171;
        cacheSlot394 = Long.reverse(-590876502306917315L);
        cacheSlot395 = Integer.reverse(-1);
        cacheSlot308 = 3072 >>> 7 | 3072 << ~7 + 1;
        cacheSlot347 = Integer.reverse(-1744830464);
        cacheSlot326 = (1792 >>> 70 | 1792 << -70) & ~0;
        cacheSlot396 = Long.reverse(-590876502306917315L);
        cacheSlot275 = (4325376 >>> 49 | 4325376 << ~49 + 1) & ~0;
        cacheSlot397 = Long.reverse(-590876502306917315L);
        cacheSlot398 = Long.reverse(-8646911284551352320L);
        cacheSlot317 = Integer.reverse(-469762048);
        cacheSlot399 = Long.reverse(-590876502306917315L);
        cacheSlot400 = Integer.reverse(-1);
        cacheSlot401 = Long.reverse(-590876502306917315L);
        cacheSlot402 = Long.reverse(-590876502306917315L);
        cacheSlot403 = Long.reverse(-590876502306917315L);
        cacheSlot404 = Long.reverse(-590876502306917315L);
        cacheSlot287 = Integer.reverse(1946157056);
        cacheSlot282 = -1 >>> 170 | -1 << ~170 + 1;
        cacheSlot324 = (0 >>> 82 | 0 << ~82 + 1) & ~0;
        cacheSlot270 = 376 >>> 195 | 376 << -195;
        cacheSlot271 = 8 >>> 163 | 8 << -163;
        cacheSlot370 = 0 >>> 138 | 0 << -138;
        cacheSlot405 = (802816 >>> 174 | 802816 << ~174 + 1) & ~0;
        cacheSlot406 = Long.reverse(-590876502306917315L);
        cacheSlot363 = Integer.reverse(-1409286144);
        cacheSlot407 = Long.reverse(9208956286851281981L);
        cacheSlot408 = Long.reverse(-8646911284551352320L);
        cacheSlot409 = Long.reverse(9208956286851281981L);
        cacheSlot272 = (120 >>> 1 | 120 << ~1 + 1) & ~0;
        cacheSlot410 = Long.reverse(-590876502306917315L);
        cacheSlot334 = Integer.reverse(2080374784);
        cacheSlot411 = Integer.reverse(-1);
        cacheSlot346 = (-1073741809 >>> 30 | -1073741809 << -30) & ~0;
        cacheSlot412 = Long.reverse(9208956286851281981L);
        cacheSlot365 = Integer.reverse(1107296256);
        cacheSlot413 = Long.reverse(9208956286851281981L);
        cacheSlot414 = Long.reverse(9208956286851281981L);
        cacheSlot415 = Long.reverse(-8646911284551352320L);
        cacheSlot416 = Long.reverse(-590876502306917315L);
        cacheSlot417 = Long.reverse(-8646911284551352320L);
        cacheSlot418 = Integer.reverse(-1);
        cacheSlot419 = Integer.reverse(0);
        cacheSlot420 = Long.reverse(-590876502306917315L);
        cacheSlot421 = Long.reverse(9208956286851281981L);
        cacheSlot297 = Integer.reverse(838860800);
        cacheSlot267 = 0 >>> 164 | 0 << -164;
        cacheSlot422 = Integer.reverse(-1308622848);
        cacheSlot314 = (512 >>> 233 | 512 << -233) & ~0;
        cacheSlot311 = 156 >>> 193 | 156 << -193;
        cacheSlot303 = -1 >>> 30 | -1 << -30;
        cacheSlot423 = Long.reverse(9208956286851281981L);
        cacheSlot424 = Long.reverse(9208956286851281981L);
        cacheSlot305 = 0 >>> 93 | 0 << ~93 + 1;
        cacheSlot262 = Integer.reverse(-1979711488);
        cacheSlot319 = (3145728 >>> 212 | 3145728 << ~212 + 1) & ~0;
        cacheSlot350 = (0 >>> 9 | 0 << ~9 + 1) & ~0;
        cacheSlot341 = (0 >>> 6 | 0 << ~6 + 1) & ~0;
        cacheSlot276 = (536870912 >>> 188 | 536870912 << -188) & ~0;
        cacheSlot336 = 0 >>> 195 | 0 << ~195 + 1;
        cacheSlot425 = Integer.reverse(0);
        cacheSlot426 = Long.reverse(9208956286851281981L);
        cacheSlot427 = Integer.reverse(-1073741824);
        cacheSlot302 = 0 >>> 196 | 0 << -196;
        cacheSlot428 = Integer.reverse(1073741824);
        cacheSlot331 = (-1 >>> 19 | -1 << ~19 + 1) & ~0;
        cacheSlot429 = Integer.reverse(Integer.MIN_VALUE);
        cacheSlot430 = 89088 >>> 202 | 89088 << ~202 + 1;
        cacheSlot431 = Long.reverse(-8646911284551352320L);
        cacheSlot432 = Integer.reverse(436207616);
        cacheSlot343 = -1 >>> 110 | -1 << -110;
        cacheSlot433 = Long.reverse(-590876502306917315L);
        cacheSlot323 = (11796480 >>> 177 | 11796480 << -177) & ~0;
        cacheSlot313 = 192937984 >>> 213 | 192937984 << ~213 + 1;
        cacheSlot434 = Long.reverse(-590876502306917315L);
        cacheSlot435 = Long.reverse(-590876502306917315L);
        cacheSlot436 = Long.reverse(-8646911284551352320L);
        cacheSlot352 = (20480 >>> 139 | 20480 << -139) & ~0;
        // Both lengths are read at this point, after their initializers have run. Moving these
        // allocations above those declarations would read the default 0 and give empty arrays.
        cacheSlot061 = new String[cacheSlot028];
        cacheSlot158 = new String[cacheSlot091];
        // Must come after both allocations, because the tables it works on have to exist first. If
        // it throws, Provider fails to initialize. Every later use of the class in the same class
        // loader then gets NoClassDefFoundError.
        initStringTables();
        // The copy happens after initStringTables. cacheSlot437 therefore holds whatever
        // cacheSlot172 contains once that call has returned, not necessarily its declared initial
        // value.
        cacheSlot437 = cacheSlot172;
    }

}
