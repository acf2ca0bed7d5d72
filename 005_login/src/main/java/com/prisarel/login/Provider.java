/*
 * Computes a large set of static int and long values at class initialization by bit-reversing or
 * rotating literals. The static initializer then allocates two String arrays and calls
 * initStringTables. initStrings derives an 8-byte key, sets up a DES decryption cipher and fills
 * one of those arrays, so it depends on that allocation having happened first. The numbered site
 * helpers each link a method handle call site on first use and then call its target with an int
 * and a long to get a String. They share one piece of state, BootstrapLinkage.cells, which holds
 * per index either the linked CallSite or the LinkageError that linking raised, and every failure
 * leaves through BootstrapLinkage.pass.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
public class Provider {
    /**
     * Long.reverse mirrors all 64 bits, so bit 0 of the literal becomes bit 63 of the field; for
     * example Long.reverse(1L) is Long.MIN_VALUE. Field initializers like this run once, top to
     * bottom, when the class is initialized, and all of them finish before the static block below
     * starts.
     */
    private static long cacheSlot001 = Long.reverse(9208956286851281981L);
    private static long cacheSlot002 = Long.reverse(-8646911284551352320L);
    /**
     * Integer.reverse mirrors the 32 bits of the literal; for instance Integer.reverse(1) is
     * Integer.MIN_VALUE. Reversing twice gives back the input, so the literal is the bit mirror of
     * the value that is stored.
     */
    private static int cacheSlot003 = Integer.reverse(-1);
    private static long cacheSlot004 = Long.reverse(-590876502306917315L);
    private static long cacheSlot005 = Long.reverse(-590876502306917315L);
    /**
     * The form x >>> n | x << ~n + 1 rotates x right by n. ~n + 1 equals -n in two's complement,
     * and Java keeps only the low five bits of an int shift distance. So 119 acts as 119 & 31 = 23
     * to the right and -119 acts as 9 to the left. Because 23 + 9 = 32, no bit is lost. The
     * trailing & ~0 ands with all ones and changes nothing.
     */
    private static int cacheSlot006 = (704643072 >>> 119 | 704643072 << ~119 + 1) & ~0;
    private static long cacheSlot007 = Long.reverse(9208956286851281981L);
    private static int cacheSlot008 = (-1 >>> 216 | -1 << ~216 + 1) & ~0;
    /**
     * A zero operand stays zero under any rotation, so the shift distance on this line has no
     * effect on the stored value.
     */
    private static int cacheSlot009 = (0 >>> 159 | 0 << -159) & ~0;
    /**
     * The left distance is written as -58 directly rather than ~58 + 1; both give the same shift.
     * 58 & 31 = 26 to the right and -58 & 31 = 6 to the left, which together make a full 32-bit
     * rotation.
     */
    private static int cacheSlot010 = (2080374785 >>> 58 | 2080374785 << -58) & ~0;
    private static int cacheSlot011 = Integer.reverse(1174405120);
    private static int cacheSlot012 = Integer.reverse(0);
    private static int cacheSlot013 = Integer.reverse(0);
    private static long cacheSlot014 = Long.reverse(9208956286851281981L);
    private static int cacheSlot015 = Integer.reverse(-1040187392);
    private static int cacheSlot016 = (5 >>> 221 | 5 << -221) & ~0;
    /**
     * Without the & ~0 mask this line computes exactly like the masked ones. 212 & 31 = 20 to the
     * right and -212 & 31 = 12 to the left, so it is a right rotation by 20.
     */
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
    /**
     * Uses the same rotate-right form as the numbered slots around it, with 149 & 31 = 21 to the
     * right and -149 & 31 = 11 to the left.
     */
    private static int bytesParamIndex = 4194304 >>> 149 | 4194304 << -149;
    private static long cacheSlot058 = Long.reverse(9208956286851281981L);
    private static int cacheSlot059 = 115343360 >>> 53 | 115343360 << -53;
    private static int cacheSlot060 = Integer.reverse(0);
    /**
     * Stays null until the static block allocates it with length cacheSlot028, so any read during
     * initialization before that point sees null.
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
    private static int cacheSlot091 = (13238272 >>> 113 | 13238272 << ~113 + 1) & ~0;
    private static long cacheSlot092 = Long.reverse(-590876502306917315L);
    private static long cacheSlot093 = Long.reverse(9208956286851281981L);
    private static int cacheSlot094 = Integer.reverse(1207959552);
    private static long cacheSlot095 = Long.reverse(9208956286851281981L);
    private static long cacheSlot096 = Long.reverse(-590876502306917315L);
    private static long cacheSlot097 = Long.reverse(9208956286851281981L);
    /**
     * -1 has every bit set, so rotating it by any distance leaves every bit set.
     */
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
    /**
     * 192 is a multiple of 32, so both shifts use distance 0 and the expression reduces to x | x,
     * which is the literal itself.
     */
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
    /**
     * A right rotation by 3: the left shift by -3 acts as 29 and moves the three low bits up to
     * the top.
     */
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
     * The static block allocates this array with length cacheSlot091. initStrings stores into
     * indices 0 through 100, so that length must be at least 101. Otherwise the first out-of-range
     * store throws ArrayIndexOutOfBoundsException, which initStrings hands to rethrow$.
     */
    private static String[] cacheSlot158;
    private static long cacheSlot159 = Long.reverse(-8646911284551352320L);
    private static int cacheSlot160 = Integer.reverse(Integer.MIN_VALUE);
    private static int cacheSlot161 = 16384 >>> 110 | 16384 << -110;
    /**
     * Same rotation form as the slots: 121 & 31 = 25 to the right and -121 & 31 = 7 to the left.
     */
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
     * The last statement of the static block reads this field again and copies it into
     * cacheSlot437. Its initializer sits above that block, so the field already holds this value
     * when the copy happens.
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
     * A distance of 1 rotates right by a single bit; the left shift by -1 acts as 31 and carries
     * the lowest bit up to bit 31.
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
    /**
     * 202 & 31 = 10 to the right and -202 & 31 = 22 to the left, so this is a rotation by 10.
     */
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
    /**
     * 34 & 31 = 2, so the shift acts as a rotation by 2, not by 34; the distances 2 and 30 sum to
     * 32.
     */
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
    /**
     * The literal here is the positive counterpart of the negative one used by many other slots.
     * Long.reverse works on the two's complement bit pattern, not on the magnitude, so the two
     * results differ.
     */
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
    /**
     * 28 to the right and -28 & 31 = 4 to the left; the & ~0 again leaves the result unchanged.
     */
    private static int cacheSlot243 = (536870915 >>> 28 | 536870915 << -28) & ~0;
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
    /**
     * This is the last field initializer that runs before the static block, so every slot declared
     * above already holds its value when the block starts.
     */
    private static int cacheSlot256 = Integer.reverse(-872415232);

    // Sets the fields shared with the rest of the class, then allocates and fills the string tables.
    static {
        // These assignments run after every field initializer above. Static initialization runs in
        // textual order, so a field assigned here that is declared further down with its own
        // initializer would be reset by that initializer.
        cacheSlot371 = Long.reverse(9208956286851281981L);
        cacheSlot372 = Integer.reverse(1073741824);
        cacheSlot373 = Integer.reverse(-1);
        cacheSlot374 = Integer.reverse(Integer.MIN_VALUE);
        cacheSlot375 = Long.reverse(-8646911284551352320L);
        // 24 >>> 34 shifts by 34 & 31 = 2 and 24 << -34 shifts by 30, so this stores 24 rotated
        // right by 2.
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
        // ~7 + 1 is -7, which the left shift masks to 25, giving a right rotation by 7.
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
        // A distance of 1 to the right and 31 to the left, the smallest nonzero rotation.
        cacheSlot272 = (120 >>> 1 | 120 << ~1 + 1) & ~0;
        cacheSlot410 = Long.reverse(-590876502306917315L);
        cacheSlot334 = Integer.reverse(2080374784);
        cacheSlot411 = Integer.reverse(-1);
        // 30 to the right and -30 & 31 = 2 to the left, so the top two bits of the result come
        // from the two lowest bits of the operand.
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
        // The length comes from cacheSlot028, whose initializer ran before this block. A negative
        // length would throw NegativeArraySizeException here and fail class initialization.
        cacheSlot061 = new String[cacheSlot028];
        // The length comes from cacheSlot091, declared above the block. initStrings writes indices
        // 0 to 100 of this array, so that length bounds what it can store.
        cacheSlot158 = new String[cacheSlot091];
        // This call comes after both allocations, so code reached from it finds the two arrays
        // non-null. An exception escaping it leaves the static block, which the JVM reports as
        // ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError.
        initStringTables();
        // This copy runs last, after initStringTables. It copies cacheSlot172 as it stands at that
        // moment, including any change made to it during the call above.
        cacheSlot437 = cacheSlot172;
    }

    // Members from the piece Provider.4.java

    private static void initStrings() {
        // One try covers the whole setup, so every failure reaches the single catch at the end.
        // That includes an unsupported algorithm name, a rejected key or parameter, and an
        // out-of-range array store.
        try {
            // keyMaskB is written here before it is read on the next line. As a static long it
            // starts at 0, so the key derived below does not depend on any earlier state.
            keyMaskB = -4886551118599736322L;
            // The working key material is keyMaskB XORed with a fixed constant; changing either
            // operand changes the key bytes split out below.
            long keyMask = keyMaskB ^ 0xfc4356de5261a213L;

            // The transformation name comes from decoding a byte array as UTF-8.
            // Cipher.getInstance throws NoSuchAlgorithmException or NoSuchPaddingException when no
            // installed provider supports it, and the catch below receives that.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The factory name is decoded the same way. generateSecret further down relies on this
            // factory accepting a DESKeySpec, and it throws InvalidKeySpecException if it does
            // not.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Key bytes are taken from the mask, most significant byte first
            byte[] key = new byte[8];
            // The unsigned shift by 56 keeps only the top byte of keyMask. The byte cast keeps its
            // low eight bits, so a top byte above 127 becomes a negative byte value.
            key[0] = (byte) (keyMask >>> 56);
            // For k from 1 to 7, the left shift by k * 8 drops the k bytes above byte k, and >>>
            // 56 then brings byte k down. For a keyMask of 0x0102030405060708L the array becomes
            // {1, 2, 3, 4, 5, 6, 7, 8}.
            for(int k = 1; k < key.length; ++k) {
                // k * 8 reaches at most 56 at k = 7, so every long shift distance stays below 64
                // and none is reduced by Java's six-bit masking.
                key[k] = (byte) (keyMask << k * 8 >>> 56);
            }

            // DESKeySpec reads the first 8 bytes of key, and generateSecret turns them into a
            // SecretKey. The IvParameterSpec wraps an 8-byte array, matching the 8-byte DES block.
            // init throws InvalidKeyException or InvalidAlgorithmParameterException if the cipher
            // rejects either one.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // count bounds the dispatch loop below; with the value 1 the loop makes one pass, with
            // i = 0.
            int count = 1;

            // Each pass selects the switch branch whose label equals i. Any i without a label,
            // such as 3, falls to default and stores nothing.
            for(int i = 0; i < count; ++i) {
                switch(i) {
                    case 0:
                        // Entries are written in index order 0 to 100. Every call passes the byte
                        // 103 and an int that is the same on every line using the same method
                        // letter: 65 with A, 66 with B, and so on up to 70 with F.
                        cacheSlot158[0] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[1] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[2] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[3] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[4] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[5] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[6] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[7] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[8] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[9] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[10] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[11] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[12] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[13] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[14] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[15] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[16] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[17] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[18] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[19] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[20] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[21] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[22] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[23] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[24] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[25] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[26] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[27] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[28] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[29] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[30] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[31] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[32] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[33] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[34] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[35] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[36] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[37] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[38] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[39] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[40] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[41] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[42] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[43] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[44] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[45] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[46] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[47] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[48] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[49] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[50] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[51] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[52] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[53] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[54] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[55] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[56] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[57] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[58] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[59] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[60] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[61] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[62] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[63] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[64] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[65] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[66] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[67] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[68] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[69] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[70] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[71] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[72] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[73] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[74] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[75] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[76] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[77] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[78] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[79] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[80] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[81] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[82] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[83] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[84] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[85] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[86] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[87] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[88] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[89] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[90] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[91] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[92] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[93] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[94] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[95] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[96] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[97] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[98] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[99] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[100] = StringDecoder7.C("", (byte) 103, 67);
                        // break ends this branch, so execution does not fall into case 1 and
                        // overwrite the slots just filled.
                        break;
                    // Case 1 writes the same indices 0 to 100 of cacheSlot158 with its own
                    // sequence of calls; it runs only on a pass where i equals 1.
                    case 1:
                        cacheSlot158[0] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[1] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[2] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[3] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[4] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[5] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[6] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[7] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[8] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[9] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[10] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[11] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[12] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[13] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[14] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[15] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[16] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[17] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[18] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[19] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[20] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[21] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[22] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[23] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[24] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[25] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[26] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[27] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[28] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[29] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[30] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[31] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[32] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[33] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[34] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[35] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[36] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[37] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[38] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[39] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[40] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[41] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[42] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[43] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[44] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[45] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[46] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[47] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[48] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[49] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[50] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[51] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[52] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[53] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[54] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[55] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[56] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[57] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[58] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[59] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[60] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[61] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[62] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[63] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[64] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[65] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[66] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[67] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[68] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[69] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[70] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[71] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[72] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[73] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[74] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[75] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[76] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[77] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[78] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[79] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[80] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[81] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[82] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[83] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[84] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[85] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[86] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[87] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[88] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[89] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[90] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[91] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[92] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[93] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[94] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[95] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[96] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[97] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[98] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[99] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[100] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    // Cases 2 and 4 each store a single entry at index 0, leaving indices 1 to 100
                    // as an earlier pass left them.
                    case 2:
                        cacheSlot158[0] = StringDecoder7.C("", (byte) 103, 67);
                        break;
                    case 4:
                        cacheSlot158[0] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    // default stores nothing, and the loop goes on to the next value of i.
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow$ receives every Throwable raised in the block. The throw in front of the
            // call ends this path in an exception, so the method cannot fall through past the
            // catch.
            throw rethrow$(t);
        }
    }

    /**
     * Declared without an initializer, so it holds 0L until some code assigns it.
     */
    private static long cacheSlot259;

    /**
     * Starts at 0L. initStrings overwrites it before building the key, so the key never reflects
     * an earlier value of this field.
     */
    private static long keyMaskB;

    /**
     * No initializer, so it holds 0L until assigned.
     */
    private static long blockSeed;

    /**
     * No initializer, so it holds 0 until assigned.
     */
    private static int cacheSlot342;

    // Members from the piece Provider.6.java


   // Each method links its call site once, caches it in the given cell and invokes it.
   private static String invokeSite12(int code, long key) {
      // This method uses cell 13, one more than the number in its name. The read is an atomic get
      // without locking; a non-null entry means linking already succeeded or failed, and the
      // bootstrap is skipped.
      BootstrapLinkage linked = BootstrapLinkage.cells.get(13);
      // Several threads can see null here at once, and each then runs the bootstrap. keep stores
      // only the first result, so the bootstrap handle may run more than once for this cell, but
      // every caller ends up using the stored entry.
      if (linked == null) {
         try {
            // site passes the lookup, the name argument and bootstrapType() to the bootstrap
            // handle. It then checks that the returned CallSite's target type equals
            // bootstrapType(). MethodHandles.lookup() is evaluated here, so the bootstrap receives
            // a Lookup with Provider's own access.
            linked = BootstrapLinkage.keep(13, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            // Only LinkageError is caught and cached. site turns checked failures and runtime
            // exceptions into BootstrapMethodError, which is a LinkageError, so they land here.
            // Other Errors, such as OutOfMemoryError, propagate uncached, and the next call tries
            // to link again.
            linked = BootstrapLinkage.keep(13, null, error);
         }
      }

      try {
         // get rethrows a cached LinkageError on every call, so one failed link fails every later
         // call through this cell. invokeExact needs the target type to be exactly (int,
         // long)String, the types of code, key and the String cast. A bootstrapType() of any other
         // shape makes this call throw WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         // pass rethrows the throwable as it is, so exceptions from the target reach the caller
         // unwrapped, checked ones included, even though this method declares none.
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Same steps as invokeSite12, but with cell 14. It passes the same name argument as cell 13,
    * yet runs its own bootstrap call and caches its own result, so the two cells are linked
    * independently.
    */
   private static String invokeSite13(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(14, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 15, the third cell in a row with the name argument of cell 13. Each of those cells calls
    * the target of the CallSite cached in it.
    */
   private static String invokeSite14(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(15, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 16, the first cell with this name argument; cells 22, 28, 30, 95 and 98 pass the same
    * one. code and key go to the target unchanged, and this method adds no checks of its own.
    */
   private static String invokeSite15(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(16, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 17; cells 23, 31, 96 and 99 pass the same name argument. The String result comes
    * straight from the target, so a null the target returns reaches the caller as null.
    */
   private static String invokeSite16(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(17, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18; cells 24, 32 and 100 share its name argument. bootstrapHandle() and bootstrapType()
    * are called only while the cell is still empty, so after the first successful link neither
    * runs again from here.
    */
   private static String invokeSite17(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(18, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 19, whose name argument is also passed by cell 33. getTarget() is read on every call, so
    * if the linked CallSite is ever given a new target, the next call here uses it.
    */
   private static String invokeSite18(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(19, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 20, whose name argument is also passed by cell 34. Once the cell holds a CallSite, a
    * call costs one atomic read, one getTarget and the exact invocation.
    */
   private static String invokeSite19(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(20, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 21, using the same name argument as cell 13 again. The cell index must stay below 102,
    * the length of cells, or get throws IndexOutOfBoundsException before any linking.
    */
   private static String invokeSite20(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(21, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 22, with the name argument of cell 16. If the bootstrap throws a BootstrapMethodError
    * here, that error is stored and rethrown from get on every later call.
    */
   private static String invokeSite21(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(22, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 23, with the name argument of cell 17. keep returns whatever entry the cell holds after
    * its compare-and-set, so this method may use a CallSite another thread linked.
    */
   private static String invokeSite22(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(23, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 24, with the name argument of cell 18. The two parameters are not read before the call,
    * so they can hold any int and long value.
    */
   private static String invokeSite23(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(24, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 25, the first of two cells using this name argument; cell 35 is the other. The unchecked
    * rethrow in the catch covers failures from get as well, so a cached LinkageError also leaves
    * through pass.
    */
   private static String invokeSite24(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(25, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 26; cell 36 shares its name argument. The cast to CallSite cannot fail on a stored
    * value, because site returns only objects that passed its instanceof CallSite check.
    */
   private static String invokeSite25(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(26, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 27, with the name argument of cell 13. Calls that arrive while the bootstrap is still
    * running on another thread may start their own bootstrap run, because the cell is still null.
    */
   private static String invokeSite26(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(27, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 28, with the name argument of cell 16. A failure stored in the cell is permanent for
    * this process, since nothing shown clears a cell once set.
    */
   private static String invokeSite27(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(28, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 29, again with the name argument of cell 13. The result type is checked twice: once by
    * site, against bootstrapType(), and again by invokeExact, against the (int, long)String shape
    * of this call.
    */
   private static String invokeSite28(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(29, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 30, with the name argument of cell 16. Exceptions thrown by the target are not cached;
    * only linking errors are, so a target that throws once may succeed on the next call.
    */
   private static String invokeSite29(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(30, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 31, with the name argument of cell 17. Whichever thread wins the race in keep decides
    * the entry for all threads, whether it is a CallSite or an error.
    */
   private static String invokeSite30(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(31, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 32, with the name argument of cell 18. A linking failure on one call is visible as the
    * same error object on every later call.
    */
   private static String invokeSite31(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(32, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 33, with the name argument of cell 19. The Lookup comes from this class each time
    * linking is tried, so linking behaves the same whichever thread tries it.
    */
   private static String invokeSite32(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(33, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 34, with the name argument of cell 20. After a successful link, a failure from
    * invokeExact reaches the caller through pass without being wrapped.
    */
   private static String invokeSite33(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(34, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 35, with the name argument of cell 25. As with every other site method here, the int
    * comes first and the long second in the exact call, matching the parameter order.
    */
   private static String invokeSite34(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(35, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 36, with the name argument of cell 26; it is the last cell in this group that reuses an
    * earlier name argument.
    */
   private static String invokeSite35(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(36, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 37, the first cell whose name argument no other shown method passes. Apart from its
    * index and name argument, it follows the same link-once path.
    */
   private static String invokeSite36(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(37);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(37, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 38, with a name argument of its own. A non-LinkageError thrown while linking, such as
    * StackOverflowError, leaves this cell empty and propagates to the caller.
    */
   private static String invokeSite37(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(38);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(38, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 39, with a name argument of its own. The cast of the invokeExact result to String fixes
    * the return type in the call's exact type; it is not an extra runtime conversion.
    */
   private static String invokeSite38(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(39);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(39, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 40, with a name argument of its own. Two concurrent first calls may both invoke the
    * bootstrap, so the bootstrap must tolerate being run more than once for one cell.
    */
   private static String invokeSite39(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(40);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(40, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 41, with a name argument of its own. Once the cell holds a LinkageError, get throws
    * before getTarget is reached.
    */
   private static String invokeSite40(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(41);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(41, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 42, with a name argument of its own. site raises WrongMethodTypeException, wrapped as
    * BootstrapMethodError, when the target type differs from bootstrapType().
    */
   private static String invokeSite41(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(42);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(42, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(42, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   /**
    * Cell 43, the last cell of this group. It passes its own name argument and uses the same
    * failure handling as the others.
    */
   private static String invokeSite42(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(43);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(43, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(43, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

    // Members from the piece Provider.7.java


    // Each site links its call site once, caches it (or the linkage error) by index, then invokes it.
    private static String stringSite43(int opcode, long classId) {
        // stringSite43 uses cell 44. This group builds the CallSite into a local before calling
        // keep, which is the same order of steps as the single-expression form above.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(44);
        if (linkage == null) {
            try {
                // The CallSite is built before keep runs. If another thread stored an entry in the
                // meantime, this freshly built site is discarded.
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", bootstrapType());
                // keep returns the cell's content, not necessarily callSite, so the code below
                // works with whichever entry won the compare-and-set.
                linkage = BootstrapLinkage.keep(44, callSite, null);
            } catch (LinkageError error) {
                // site converts every non-Error failure into BootstrapMethodError, so
                // ClassCastException and WrongMethodTypeException from its checks also end up
                // cached here as LinkageErrors.
                linkage = BootstrapLinkage.keep(44, null, error);
            }
        }
        try {
            // The exact call passes opcode and classId unchanged, in that order, and needs the
            // target type to be (int, long)String.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            // pass never returns normally, and the throw in front of it keeps the compiler from
            // reporting a missing return.
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite44(int opcode, long classId) {
        // Cell 45, with a name argument of its own; the other steps match stringSite43.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(45);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", bootstrapType());
                linkage = BootstrapLinkage.keep(45, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite45(int opcode, long classId) {
        // Cell 46; a stored error makes every later call here throw that same LinkageError
        // instance.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(46);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", bootstrapType());
                linkage = BootstrapLinkage.keep(46, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite46(int opcode, long classId) {
        // Cell 47; the bootstrap handle runs only while this cell is empty.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(47);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", bootstrapType());
                linkage = BootstrapLinkage.keep(47, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite47(int opcode, long classId) {
        // Cell 48; an OutOfMemoryError during linking is not stored, so a later call can retry.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(48);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", bootstrapType());
                linkage = BootstrapLinkage.keep(48, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite48(int opcode, long classId) {
        // Cell 49; the int and long pass straight to the target without any range check.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(49);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", bootstrapType());
                linkage = BootstrapLinkage.keep(49, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite49(int opcode, long classId) {
        // Cell 50; the String result is returned as the target produced it, null included.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(50);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", bootstrapType());
                linkage = BootstrapLinkage.keep(50, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite50(int opcode, long classId) {
        // Cell 51; a racing thread's earlier entry takes precedence over the CallSite built here.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(51);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", bootstrapType());
                linkage = BootstrapLinkage.keep(51, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite51(int opcode, long classId) {
        // Cell 52; the target is fetched from the CallSite on each call, not cached in a local
        // field.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(52);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", bootstrapType());
                linkage = BootstrapLinkage.keep(52, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite52(int opcode, long classId) {
        // Cell 53; exceptions the target throws are passed on without wrapping and are not stored
        // in the cell.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(53);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", bootstrapType());
                linkage = BootstrapLinkage.keep(53, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite53(int opcode, long classId) {
        // Cell 54; the CallSite stored here already passed site's type check against
        // bootstrapType().
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(54);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", bootstrapType());
                linkage = BootstrapLinkage.keep(54, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite54(int opcode, long classId) {
        // Cell 55; like its neighbours, it needs cells to have at least 56 entries, which the
        // length of 102 provides.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(55);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", bootstrapType());
                linkage = BootstrapLinkage.keep(55, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite55(int opcode, long classId) {
        // Cell 56; a linking failure stored here cannot be cleared by any shown code.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(56);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType());
                linkage = BootstrapLinkage.keep(56, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite56(int opcode, long classId) {
        // Cell 57; Provider's own Lookup is handed to the bootstrap on each linking attempt.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(57);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType());
                linkage = BootstrapLinkage.keep(57, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite57(int opcode, long classId) {
        // Cell 58; repeated calls after a successful link do not touch bootstrapHandle() or
        // bootstrapType() again.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(58);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType());
                linkage = BootstrapLinkage.keep(58, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite58(int opcode, long classId) {
        // Cell 59; a checked exception from the target reaches the caller unchecked through pass.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(59);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType());
                linkage = BootstrapLinkage.keep(59, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite59(int opcode, long classId) {
        // Cell 60; two threads may build a CallSite each, but only one survives in the cell.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(60);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType());
                linkage = BootstrapLinkage.keep(60, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite60(int opcode, long classId) {
        // Cell 61; the failure path stores a null value together with the error, and get throws
        // that error first.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(61);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType());
                linkage = BootstrapLinkage.keep(61, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite61(int opcode, long classId) {
        // Cell 62; the call's exact type is fixed by the parameter types and the String cast, not
        // by the stored target.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(62);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType());
                linkage = BootstrapLinkage.keep(62, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite62(int opcode, long classId) {
        // Cell 63; the linking step throws only Errors, since site wraps everything else.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(63);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType());
                linkage = BootstrapLinkage.keep(63, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite63(int opcode, long classId) {
        // Cell 64; with the cell filled, each call costs one atomic read before the exact
        // invocation.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(64);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType());
                linkage = BootstrapLinkage.keep(64, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite64(int opcode, long classId) {
        // Cell 65; the name argument is passed to the bootstrap as the second of its three
        // arguments.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(65);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType());
                linkage = BootstrapLinkage.keep(65, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite65(int opcode, long classId) {
        // Cell 66; a cached error is rethrown from inside the try, so it also leaves through pass.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(66);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType());
                linkage = BootstrapLinkage.keep(66, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite66(int opcode, long classId) {
        // Cell 67; this method adds no synchronization beyond the atomic array.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(67);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType());
                linkage = BootstrapLinkage.keep(67, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite67(int opcode, long classId) {
        // Cell 68; a BootstrapMethodError from site carries the original failure as its cause.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(68);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType());
                linkage = BootstrapLinkage.keep(68, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite68(int opcode, long classId) {
        // Cell 69; linking results are not shared with any other cell, even one with similar
        // arguments.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(69);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType());
                linkage = BootstrapLinkage.keep(69, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite69(int opcode, long classId) {
        // Cell 70; the order of arguments to the target matches the parameter order, int then
        // long.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(70);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType());
                linkage = BootstrapLinkage.keep(70, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite70(int opcode, long classId) {
        // Cell 71; an Error rethrown unchanged by site and other than LinkageError skips the
        // cache.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(71);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType());
                linkage = BootstrapLinkage.keep(71, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite71(int opcode, long classId) {
        // Cell 72; it follows the same steps as every other method in this group.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(72);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType());
                linkage = BootstrapLinkage.keep(72, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite72(int opcode, long classId) {
        // Cell 73; the entry kept in the cell is immutable, since BootstrapLinkage has only final
        // fields.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(73);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType());
                linkage = BootstrapLinkage.keep(73, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite73(int opcode, long classId) {
        // Cell 74, the last cell of this group; it is linked, cached and invoked like the others.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(74);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType());
                linkage = BootstrapLinkage.keep(74, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    // Members from the piece Provider.8.java


    private static String lookupString74(int index, long key) {
        // lookupString74 uses cell 75. This group returns to the inline form, where site's result
        // goes straight into keep.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(75);
        // A null cell means no thread has stored a result yet; an entry holding an error counts as
        // non-null, so linking is not retried after a cached failure.
        if (linked == null) {
            try {
                // The bootstrap receives three arguments, the lookup, the name argument and
                // bootstrapType(), and site reads the third of them back for its type check.
                linked = BootstrapLinkage.keep(75, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()), null);
            } catch (LinkageError error) {
                // Caching the error means a bootstrap that fails once is not run again for this
                // cell.
                linked = BootstrapLinkage.keep(75, null, error);
            }
        }
        try {
            // index and key go to the target unchanged; the exact call fails with
            // WrongMethodTypeException unless the target is (int, long)String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // The unchecked rethrow lets the target's checked exceptions escape a method that
            // declares none.
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString75(int index, long key) {
        // Cell 76, with a name argument of its own; linking runs only while the cell is empty.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(76, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString76(int index, long key) {
        // Cell 77; a racing thread's stored entry wins over the result built here.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(77, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString77(int index, long key) {
        // Cell 78; target exceptions are not cached, so only linking failures stick.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(78, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString78(int index, long key) {
        // Cell 79; the String result may be null if the target returns null.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(79, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString79(int index, long key) {
        // Cell 80; a stored LinkageError is rethrown on every call.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(80, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString80(int index, long key) {
        // Cell 81; Provider's Lookup is evaluated on each linking attempt.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(81, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString81(int index, long key) {
        // Cell 82; non-LinkageError Errors raised while linking leave the cell empty.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(82, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString82(int index, long key) {
        // Cell 83; getTarget is read on each call.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(83, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString83(int index, long key) {
        // Cell 84; bootstrapHandle() runs only on the path that links.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(84, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString84(int index, long key) {
        // Cell 85; the CallSite kept here has a target type equal to bootstrapType().
        BootstrapLinkage linked = BootstrapLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(85, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString85(int index, long key) {
        // Cell 86; several first calls may each run the bootstrap, and keep picks one result.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(86, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString86(int index, long key) {
        // Cell 87; the int and long reach the target in parameter order.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(87, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString87(int index, long key) {
        // Cell 88; a failure from get leaves through the same pass call as target failures.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(88, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString88(int index, long key) {
        // Cell 89; no shown code removes a stored entry.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(89, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString89(int index, long key) {
        // Cell 90; wrapping by site means every caught linking failure here is a LinkageError.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(90, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString90(int index, long key) {
        // Cell 91; the exact call type is (int, long)String, as in every site method.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(91, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString91(int index, long key) {
        // Cell 92; behaves like the other cells of this group.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(92, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString92(int index, long key) {
        // Cell 93, the last cell in this group with a name argument of its own.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(93, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString93(int index, long key) {
        // Cell 94 passes the same name argument as cell 13, but it runs its own bootstrap call and
        // keeps its own result.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(94, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString94(int index, long key) {
        // Cell 95 reuses the name argument of cell 16 and caches separately from it.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(95, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString95(int index, long key) {
        // Cell 96 reuses the name argument of cell 17; failures in one of those cells do not
        // affect the other.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(96, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString96(int index, long key) {
        // Cell 97, once more with the name argument of cell 13, linked on its own.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(97, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString97(int index, long key) {
        // Cell 98, with the name argument of cell 16, linked on its own.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(98, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString98(int index, long key) {
        // Cell 99, with the name argument of cell 17, linked on its own.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(99, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString99(int index, long key) {
        // Cell 100, with the name argument of cell 18, linked on its own.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(100, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString100(int index, long key) {
        // Cell 101, the highest index in use; cells has 102 entries, so this is its last element.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(101, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    // Caches, per slot, either a resolved call site or the linkage error that resolving it raised.
    private static final class BootstrapLinkage {
        /**
         * The array has 102 elements and starts all null; valid indices are 0 to 101, and the
         * shown site methods use 13 to 101. AtomicReferenceArray gives each element volatile reads
         * and writes and an atomic compare-and-set.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(102);
        /**
         * Holds the linked result, typed as Object; it is null when linking failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get checks this field before value.
         */
        final LinkageError error;

        /**
         * An entry is built only inside keep, with exactly one of the two arguments carrying
         * information.
         */
        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first stored result wins; later callers get that one.
        static BootstrapLinkage keep(int cell, Object value, LinkageError error) {
            // The compare-and-set succeeds only while the element is null. A losing thread's new
            // entry is dropped, whether it held a CallSite or an error.
            cells.compareAndSet(cell, null, new BootstrapLinkage(value, error));
            // Reading the element back, instead of returning the new object, makes a losing thread
            // adopt the winner's entry.
            return cells.get(cell);
        }

        /**
         * Callers treat the returned value as a CallSite; when the entry holds an error, that
         * error is thrown instead.
         */
        Object get() {
            if (this.error != null) {
                // The same LinkageError object is thrown on each call, so its stack trace shows
                // where linking first failed, not the current caller.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments are the lookup, the name and the expected MethodType, in that order;
         * arguments[2] is the type used in the check below.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array into the bootstrap's parameters and adapts
                // types as needed. A bootstrap with an incompatible signature throws
                // WrongMethodTypeException, which the catch below wraps.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite, null included, fails this check, because
                // instanceof is false for null.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    // This exception is not an Error, so the catch below wraps it in
                    // BootstrapMethodError.
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged, so a LinkageError raised inside the bootstrap
                // keeps its own type. Other Errors, such as OutOfMemoryError, escape the callers'
                // LinkageError catch and are not cached.
                throw error;
            } catch (Throwable thrown) {
                // Every checked or runtime failure becomes a BootstrapMethodError, a LinkageError,
                // with the failure as its cause, which lets callers cache it.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that produces a value instead of a CallSite. arguments[2] must be a
         * Class, since it is cast to Class to build the identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap with at least two parameters whose first is a Lookup;
                // any other shape is rejected before it is invoked.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // identity for the class in arguments[2], called through invoke, adapts the
                    // bootstrap's result to that type. A result that cannot be converted makes
                    // invoke throw, and the catch below wraps the failure in BootstrapMethodError.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    // A plain BootstrapMethodError with no cause marks a bootstrap of the wrong
                    // shape.
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                // Errors from the bootstrap pass through unchanged, as in site.
                throw error;
            } catch (Throwable thrown) {
                // Everything else is wrapped, so this method throws only Errors.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure onto the LinkageError subtype that fits it and returns it
         * without throwing.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // When the cause is already a LinkageError, it is returned as is, and no new error or
            // cause chain is built.
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default and is replaced below for the three
                // recognised exception types.
                error = new IncompatibleClassChangeError(thrown.getMessage());
                // The three checks are independent, but IllegalAccessException,
                // NoSuchMethodException and NoSuchFieldException are unrelated subtypes, so at
                // most one replacement applies.
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
                // with the same message, and its cause is set to that exception on the line below.
                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                // The last of the three recognised types; anything else, such as
                // ClassNotFoundException, stays an IncompatibleClassChangeError.
                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // initCause can be called only once per throwable. Each error built above is made
                // with a message-only constructor, so no cause is set yet and this call succeeds.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            // On the pass-through path this is the cause taken from thrown; otherwise it is the
            // new error with its cause attached.
            return error;
        }

        // Rethrows any throwable without declaring it as checked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at run time, so no ClassCastException occurs
            // and the original throwable is thrown. Callers put throw in front of the call, which
            // ends their path even though the method never returns.
            throw (T) thrown;
        }
    }
}
