/*
 * Loads stored login accounts from an SQL table and registers each one through the inherited
 * insert method, rewriting every stored password into one prefixed hash string whose layout is
 * chosen by two per-instance flags. loadSection reads a plain text file of labelled blocks, builds
 * one StringCrypto2 per LoginContext, and opens this.database for the context the file selects;
 * processRow handles one ResultSet row per call. Every column label, separator, format template
 * and log text comes from a textSiteN helper, which lazily links a MutableCallSite through
 * bootstrap to a static method of this class with the same (int, long) to String shape as the
 * decrypting method a. The static initializer must set the key fields and fill both string arrays
 * before any helper runs, and Linkage.cells keeps each helper's linked call site, or its linking
 * failure, for the life of the class.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AbstractAccountLoader; name, plugin, onCommand, database, queryName and insert are used
 * here but not declared, so they come from the parent, while this class supplies the row parsing,
 * the config parsing and the data folder fallback.
 */
public class SqlAccountStorage extends AbstractAccountLoader {

    @Override
    protected ConfigFile createQuery(String queryName) {
        return null;
    }

    /**
     * The int and long key fields are only assigned during class initialization; each text lookup
     * passes one int as the slot index into the string arrays and one long, sometimes the XOR of
     * two fields, as the key input for decryption.
     */
    private static long longKey1;
    private static int intKey2;
    private static int intKey3;
    private static int intKey4;
    private static long longKey5;
    private static int intKey6;
    private static int intKey7;
    private static int intKey8;
    private static long longKey9;
    private static long longKey10;
    private static int intKey11;
    private static int intKey12;
    private static long longKey13;
    private static long longKey14;
    private static int intKey15;
    private static long longKey16;
    private static long longKey17;
    private static int intKey18;
    private static long longKey19;
    private static int intKey20;
    private static int intKey21;
    private static long longKey22;
    private static int intKey23;
    private static long longKey24;
    private static int intKey25;
    /**
     * Final, so it is assigned exactly once, as the last step of the static block, after both
     * string arrays exist and the encrypted texts are in place.
     */
    private static final String prefix;
    private static int intKey27;
    private static long longKey28;
    private static long longKey29;
    private static long longKey30;
    private static int intKey31;
    private static int intKey32;
    private static long longKey33;
    private static long longKey34;
    private static long longKey35;
    private static int intKey36;
    private static int intKey37;
    private static long longKey38;
    private static int intKey39;
    private static int intKey40;
    /**
     * Base64 text of the encrypted constants, one per slot; allocated with length intKey223 and
     * filled by initEncryptedStrings, which writes slots 0 to 67, so the length must be at least
     * 68 and every index a lookup passes must be below it.
     */
    private static String[] encryptedStrings13;
    private static long longKey42;
    private static int intKey43;
    private static int intKey44;
    private static int intKey45;
    private static int intKey46;
    private static int intKey47;
    private static int intKey48;
    private static long longKey49;
    private static int intKey50;
    private static long longKey51;
    private static long longKey52;
    private static int intKey53;
    private static int intKey54;
    private static int intKey55;
    private static long longKey56;
    private static int intKey57;
    private static long longKey58;
    /**
     * Null until the first processRow call reads it from the result set, then reused for every
     * later row; when true the hash type comes from its own column, otherwise it is guessed from
     * the hash length. Only consulted when legacyHashEnabled is true.
     */
    private Boolean hashEnabled;
    private static int intKey60;
    private static long longKey61;
    private static int intKey62;
    private static int intKey63;
    private static long longKey64;
    private static long longKey65;
    private static int intKey66;
    private static int intKey67;
    private static int intKey68;
    private static long longKey69;
    private static long longKey70;
    private static long longKey71;
    private static int intKey72;
    private static long longKey73;
    private static int intKey74;
    private static int intKey75;
    private static long longKey76;
    private static long longKey77;
    private static int intKey78;
    private static int intKey79;
    private static int intKey80;
    private static long longKey81;
    private static int intKey82;
    private static long longKey83;
    private static long longKey84;
    private static int intKey85;
    private static int intKey86;
    private static long longKey87;
    private static int intKey88;
    private static int intKey89;
    private static long longKey90;
    private static int intKey91;
    private static int intKey92;
    private static long longKey93;
    private static int intKey94;
    private static long longKey95;
    private static long longKey96;
    private static long longKey97;
    private static int intKey98;
    private static long longKey99;
    private static long longKey100;
    private static int intKey101;
    private static int intKey102;
    private static long longKey103;
    private static int intKey104;
    private static long longKey105;
    private static int intKey106;
    private static int intKey107;
    private static int intKey108;
    private static int intKey109;
    private static int intKey110;
    private static int intKey111;
    private static int intKey112;
    private static int intKey113;
    private static long longKey114;
    private static int intKey115;
    private static int intKey116;
    private static int intKey117;
    private static int intKey118;
    private static long longKey119;
    private static long longKey120;
    private static long longKey121;
    private static int intKey122;
    private static long longKey123;
    private static int intKey124;
    private static int intKey125;
    private static long longKey126;
    private static long longKey127;
    private static long longKey128;
    private static long longKey129;
    private static long longKey130;
    private static long longKey131;
    private static int intKey132;
    private static long longKey133;
    private static long longKey134;
    private static int intKey135;
    private static long longKey136;
    private static long longKey137;
    private static int intKey138;
    private static int intKey139;
    private static long longKey140;
    private static int intKey141;
    private static long longKey142;
    private static int intKey143;
    private static int intKey144;
    private static long longKey145;
    private static long longKey146;
    private static int intKey147;
    private static long longKey148;
    private static int intKey149;
    private static int intKey150;
    private static int intKey151;
    private static long longKey152;
    private static int intKey153;
    private static long longKey154;
    private static int intKey155;
    private static long longKey156;
    private static int intKey157;
    private static int intKey158;
    private static long longKey159;
    private static long longKey160;
    private static long longKey161;
    private static int intKey162;
    private static int intKey163;
    private static int intKey164;
    private static long longKey165;
    private static long longKey166;
    private static long longKey167;
    private static long longKey168;
    private static int intKey169;
    private static long longKey170;
    private static int intKey171;
    private static int intKey172;
    private static long longKey173;
    private static int intKey174;
    private static int intKey175;
    private static int intKey176;
    private static int intKey177;
    private static long longKey178;
    private static long longKey179;
    private static long longKey180;
    private static long longKey181;
    private static int intKey182;
    private static int intKey183;
    private static long longKey184;
    private static int intKey185;
    private static int intKey186;
    private static int intKey187;
    private static int intKey188;
    private static int intKey189;
    private static int intKey190;
    private static long longKey191;
    /**
     * Cache of decrypted text, parallel to encryptedStrings13 by index; a null slot means that
     * index has not been decrypted yet. Its length, intKey183, is set separately from the other
     * array, so any index used must fit both.
     */
    private static String[] decodedStrings;
    private static long longKey193;
    private static int intKey194;
    private static long longKey195;
    private static int intKey196;
    private static int intKey197;
    private static long longKey198;
    private static int intKey199;
    private static int intKey200;
    private static long longKey201;
    private static int intKey202;
    private static long longKey203;
    private static long longKey204;
    /**
     * Field initializers and static blocks run in textual order, so this value,
     * Integer.reverse(0), which is 0, is already set before the static block runs; the constructor
     * passes it as the slot index for its first text.
     */
    private static int intKey205 = Integer.reverse(0);
    private static int intKey206;
    private static int intKey207;
    private static long longKey208;
    private static long longKey209;
    private static long longKey210;
    private static long longKey211;
    private static long longKey212;
    private static int intKey213;
    private static int intKey214;
    private static long longKey215;
    private static int intKey216;
    private static int intKey217;
    private static int intKey218;
    private static int intKey219;
    private static long longKey220;
    private static long longKey221;
    /**
     * Read lazily once per instance like hashEnabled; true selects the branch that reads a
     * separate salt column, false the branch that parses the hash type out of the stored password
     * itself. It is unboxed in processRow, so a null from readFlag would throw a
     * NullPointerException there.
     */
    private Boolean legacyHashEnabled;
    private static int intKey223;
    private static long longKey224;
    private static int intKey225;
    private static int intKey226;
    private static int intKey227;
    private static long longKey228;
    private static int intKey229;
    private static int intKey230;
    private static int intKey231;
    private static long longKey232;
    private static int intKey233;
    private static long longKey234;
    private static long longKey235;
    private static long longKey236;
    private static int intKey237;
    private static long longKey238;
    private static int intKey239;
    private static int intKey240;
    private static int intKey241;

    // Obfuscated index and key constants used to look up the encrypted strings
    static {
        // Each long key is Long.reverse of a literal, which mirrors its 64 bits so bit 0 swaps
        // with bit 63; the int keys use Integer.reverse or the pattern x >>> n | x << -n, a right
        // rotation by n mod 32, where ~n + 1 is just -n and & ~0 leaves the value unchanged. For
        // instance 16 >>> 2 | 16 << -2 rotates 16 right by 2 and yields 4.
        longKey123 = Long.reverse(-1081422201180315346L);
        longKey33 = Long.reverse(5188146770730811392L);
        intKey162 = Integer.reverse(Integer.MIN_VALUE);
        // A rotation of -1 by any distance is still -1, so fields set this way act as all-ones
        // masks: ANDing another key with them, as the constructor does with intKey162, leaves that
        // key unchanged.
        intKey110 = -1 >>> 94 | -1 << ~94 + 1;
        longKey127 = Long.reverse(-5116647467304279762L);
        intKey143 = Integer.reverse(0);
        intKey43 = 524288 >>> 242 | 524288 << -242;
        longKey137 = Long.reverse(-1081422201180315346L);
        longKey90 = Long.reverse(5188146770730811392L);
        intKey91 = Integer.reverse(-1073741824);
        longKey9 = Long.reverse(-1081422201180315346L);
        longKey201 = Long.reverse(5188146770730811392L);
        intKey44 = Integer.reverse(536870912);
        longKey210 = Long.reverse(-1081422201180315346L);
        longKey61 = Long.reverse(5188146770730811392L);
        intKey15 = (20971520 >>> 214 | 20971520 << ~214 + 1) & ~0;
        longKey29 = Long.reverse(-5116647467304279762L);
        intKey116 = (6 >>> 96 | 6 << -96) & ~0;
        longKey191 = Long.reverse(-1081422201180315346L);
        longKey133 = Long.reverse(5188146770730811392L);
        intKey20 = (56 >>> 195 | 56 << ~195 + 1) & ~0;
        longKey128 = Long.reverse(-1081422201180315346L);
        longKey215 = Long.reverse(5188146770730811392L);
        intKey54 = Integer.reverse(268435456);
        longKey134 = Long.reverse(-1081422201180315346L);
        longKey13 = Long.reverse(5188146770730811392L);
        intKey190 = Integer.reverse(-1879048192);
        longKey121 = Long.reverse(-1081422201180315346L);
        longKey178 = Long.reverse(5188146770730811392L);
        intKey82 = Integer.reverse(1342177280);
        longKey103 = Long.reverse(-1081422201180315346L);
        longKey208 = Long.reverse(5188146770730811392L);
        intKey139 = 423168 >>> 135 | 423168 << ~135 + 1;
        intKey117 = Integer.reverse(-805306368);
        longKey204 = Long.reverse(-5116647467304279762L);
        intKey157 = (1610612736 >>> 123 | 1610612736 << -123) & ~0;
        intKey92 = (-1 >>> 96 | -1 << -96) & ~0;
        longKey173 = Long.reverse(-5116647467304279762L);
        intKey226 = (104 >>> 35 | 104 << -35) & ~0;
        longKey220 = Long.reverse(-5116647467304279762L);
        intKey122 = (58720256 >>> 246 | 58720256 << -246) & ~0;
        longKey181 = Long.reverse(-1081422201180315346L);
        longKey136 = Long.reverse(5188146770730811392L);
        intKey177 = Integer.reverse(-268435456);
        longKey131 = Long.reverse(-5116647467304279762L);
        intKey141 = Integer.reverse(Integer.MIN_VALUE);
        intKey36 = Integer.reverse(134217728);
        longKey142 = Long.reverse(-1081422201180315346L);
        longKey129 = Long.reverse(5188146770730811392L);
        intKey171 = Integer.reverse(-2013265920);
        longKey69 = Long.reverse(-5116647467304279762L);
        intKey194 = Integer.reverse(1207959552);
        longKey5 = Long.reverse(-1081422201180315346L);
        longKey34 = Long.reverse(5188146770730811392L);
        intKey138 = Integer.reverse(-939524096);
        longKey152 = Long.reverse(-1081422201180315346L);
        longKey77 = Long.reverse(5188146770730811392L);
        // Rotating 0 by any distance gives 0; loadSection stores this field in its state variable,
        // which is how reading a context line drops the parser back to the idle state.
        intKey62 = 0 >>> 60 | 0 << ~60 + 1;
        intKey225 = 20 >>> 96 | 20 << -96;
        intKey132 = (-1 >>> 204 | -1 << -204) & ~0;
        longKey1 = Long.reverse(-5116647467304279762L);
        intKey237 = (1073741829 >>> 126 | 1073741829 << -126) & ~0;
        longKey17 = Long.reverse(-5116647467304279762L);
        intKey207 = (-1342177280 >>> 91 | -1342177280 << -91) & ~0;
        longKey95 = Long.reverse(-5116647467304279762L);
        intKey46 = Integer.reverse(-402653184);
        intKey115 = Integer.reverse(-1);
        longKey148 = Long.reverse(-5116647467304279762L);
        intKey47 = 96 >>> 2 | 96 << ~2 + 1;
        longKey81 = Long.reverse(-5116647467304279762L);
        intKey155 = Integer.reverse(-1744830464);
        longKey232 = Long.reverse(-1081422201180315346L);
        longKey167 = Long.reverse(5188146770730811392L);
        intKey48 = (0 >>> 254 | 0 << -254) & ~0;
        intKey216 = (4096 >>> 108 | 4096 << -108) & ~0;
        intKey106 = Integer.reverse(1140850688);
        intKey18 = (34816 >>> 42 | 34816 << -42) & ~0;
        intKey27 = Integer.reverse(-469762048);
        intKey113 = Integer.reverse(-469762048);
        intKey74 = Integer.reverse(1476395008);
        longKey51 = Long.reverse(-1081422201180315346L);
        longKey99 = Long.reverse(5188146770730811392L);
        intKey218 = (8 >>> 131 | 8 << ~131 + 1) & ~0;
        intKey188 = Integer.reverse(Integer.MIN_VALUE);
        intKey135 = Integer.reverse(-671088640);
        intKey185 = -1 >>> 251 | -1 << -251;
        longKey100 = Long.reverse(-5116647467304279762L);
        intKey86 = Integer.reverse(939524096);
        intKey213 = -1 >>> 24 | -1 << -24;
        longKey198 = Long.reverse(-5116647467304279762L);
        intKey6 = (15204352 >>> 179 | 15204352 << -179) & ~0;
        longKey126 = Long.reverse(-1081422201180315346L);
        longKey97 = Long.reverse(5188146770730811392L);
        intKey11 = Integer.reverse(2013265920);
        intKey23 = (-1 >>> 148 | -1 << ~148 + 1) & ~0;
        longKey42 = Long.reverse(-5116647467304279762L);
        intKey174 = Integer.reverse(-134217728);
        intKey7 = Integer.reverse(-1);
        longKey235 = Long.reverse(-5116647467304279762L);
        intKey231 = (1024 >>> 101 | 1024 << ~101 + 1) & ~0;
        intKey32 = (-1 >>> 60 | -1 << ~60 + 1) & ~0;
        longKey28 = Long.reverse(-5116647467304279762L);
        intKey111 = 66 >>> 97 | 66 << -97;
        intKey206 = -1 >>> 247 | -1 << -247;
        longKey22 = Long.reverse(-5116647467304279762L);
        intKey233 = Integer.reverse(1140850688);
        intKey164 = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
        longKey120 = Long.reverse(-5116647467304279762L);
        intKey8 = Integer.reverse(-1006632960);
        longKey71 = Long.reverse(-1081422201180315346L);
        longKey146 = Long.reverse(5188146770730811392L);
        intKey112 = Integer.reverse(603979776);
        intKey72 = Integer.reverse(-1);
        longKey184 = Long.reverse(-5116647467304279762L);
        intKey104 = (1241513984 >>> 89 | 1241513984 << ~89 + 1) & ~0;
        longKey236 = Long.reverse(-1081422201180315346L);
        longKey70 = Long.reverse(5188146770730811392L);
        intKey63 = (0 >>> 73 | 0 << -73) & ~0;
        intKey39 = Integer.reverse(1677721600);
        longKey145 = Long.reverse(-5116647467304279762L);
        intKey158 = (-1073741815 >>> 94 | -1073741815 << ~94 + 1) & ~0;
        longKey179 = Long.reverse(-1081422201180315346L);
        longKey228 = Long.reverse(5188146770730811392L);
        intKey182 = Integer.reverse(335544320);
        longKey170 = Long.reverse(-5116647467304279762L);
        intKey50 = Integer.reverse(-1811939328);
        longKey35 = Long.reverse(-1081422201180315346L);
        longKey211 = Long.reverse(5188146770730811392L);
        intKey2 = Integer.reverse(1409286144);
        longKey166 = Long.reverse(-1081422201180315346L);
        longKey221 = Long.reverse(5188146770730811392L);
        intKey144 = Integer.reverse(-738197504);
        longKey58 = Long.reverse(-1081422201180315346L);
        longKey83 = Long.reverse(5188146770730811392L);
        intKey78 = Integer.reverse(0);
        intKey187 = Integer.reverse(872415232);
        longKey14 = Long.reverse(-1081422201180315346L);
        longKey193 = Long.reverse(5188146770730811392L);
        intKey37 = Integer.reverse(Integer.MIN_VALUE);
        intKey109 = -1275068416 >>> 186 | -1275068416 << ~186 + 1;
        longKey154 = Long.reverse(-1081422201180315346L);
        longKey56 = Long.reverse(5188146770730811392L);
        intKey88 = Integer.reverse(0);
        intKey169 = -1073741819 >>> 61 | -1073741819 << ~61 + 1;
        longKey93 = Long.reverse(-5116647467304279762L);
        intKey196 = (0 >>> 50 | 0 << ~50 + 1) & ~0;
        intKey4 = 8 >>> 3 | 8 << ~3 + 1;
        intKey153 = (64 >>> 197 | 64 << -197) & ~0;
        intKey107 = Integer.reverse(Integer.MIN_VALUE);
        intKey175 = Integer.reverse(Integer.MIN_VALUE);
        intKey31 = Integer.reverse(-201326592);
        longKey168 = Long.reverse(-1081422201180315346L);
        longKey87 = Long.reverse(5188146770730811392L);
        intKey118 = (3145728 >>> 179 | 3145728 << -179) & ~0;
        intKey163 = Integer.reverse(0);
        intKey89 = Integer.reverse(Integer.MIN_VALUE);
        intKey45 = Integer.reverse(1073741824);
        intKey189 = 12288 >>> 140 | 12288 << -140;
        intKey150 = Integer.reverse(536870912);
        intKey200 = (-1610612736 >>> 61 | -1610612736 << -61) & ~0;
        intKey214 = (196608 >>> 108 | 196608 << -108) & ~0;
        longKey224 = Long.reverse(-1081422201180315346L);
        longKey76 = Long.reverse(5188146770730811392L);
        intKey80 = Integer.reverse(-1946157056);
        intKey98 = Integer.reverse(-1);
        longKey203 = Long.reverse(-5116647467304279762L);
        intKey172 = 52428800 >>> 52 | 52428800 << -52;
        intKey94 = Integer.reverse(-1);
        longKey161 = Long.reverse(-5116647467304279762L);
        intKey151 = 13056 >>> 168 | 13056 << ~168 + 1;
        longKey65 = Long.reverse(-1081422201180315346L);
        longKey38 = Long.reverse(5188146770730811392L);
        intKey239 = (0 >>> 179 | 0 << -179) & ~0;
        intKey25 = Integer.reverse(0);
        intKey229 = Integer.reverse(603979776);
        intKey68 = Integer.reverse(Integer.MIN_VALUE);
        intKey230 = Integer.reverse(0);
        intKey108 = 436207616 >>> 119 | 436207616 << -119;
        intKey217 = Integer.reverse(-1);
        longKey156 = Long.reverse(-5116647467304279762L);
        intKey199 = Integer.reverse(-1073741824);
        intKey12 = 256 >>> 6 | 256 << ~6 + 1;
        intKey124 = Integer.reverse(-1409286144);
        longKey30 = Long.reverse(-1081422201180315346L);
        longKey160 = Long.reverse(5188146770730811392L);
        intKey186 = 216 >>> 98 | 216 << ~98 + 1;
        intKey57 = (-1 >>> 161 | -1 << -161) & ~0;
        longKey209 = Long.reverse(-5116647467304279762L);
        intKey102 = 0 >>> 100 | 0 << ~100 + 1;
        intKey79 = 1879048195 >>> 252 | 1879048195 << -252;
        longKey234 = Long.reverse(-5116647467304279762L);
        intKey3 = Integer.reverse(469762048);
        longKey24 = Long.reverse(-1081422201180315346L);
        longKey195 = Long.reverse(5188146770730811392L);
        intKey55 = Integer.reverse(0);
        intKey75 = 456 >>> 227 | 456 << ~227 + 1;
        longKey140 = Long.reverse(-1081422201180315346L);
        longKey64 = Long.reverse(5188146770730811392L);
        intKey125 = 950272 >>> 238 | 950272 << -238;
        longKey119 = Long.reverse(-5116647467304279762L);
        intKey21 = Integer.reverse(1073741824);
        intKey240 = (-1073741810 >>> 222 | -1073741810 << ~222 + 1) & ~0;
        longKey96 = Long.reverse(-1081422201180315346L);
        longKey16 = Long.reverse(5188146770730811392L);
        intKey149 = Integer.reverse(Integer.MIN_VALUE);
        intKey60 = Integer.reverse(1006632960);
        intKey176 = (-1 >>> 229 | -1 << -229) & ~0;
        longKey19 = Long.reverse(-5116647467304279762L);
        intKey85 = (61 >>> 96 | 61 << ~96 + 1) & ~0;
        longKey130 = Long.reverse(-1081422201180315346L);
        longKey49 = Long.reverse(5188146770730811392L);
        intKey67 = Integer.reverse(Integer.MIN_VALUE);
        intKey227 = (7936 >>> 135 | 7936 << ~135 + 1) & ~0;
        longKey238 = Long.reverse(-1081422201180315346L);
        longKey84 = Long.reverse(5188146770730811392L);
        intKey202 = (1032192 >>> 14 | 1032192 << -14) & ~0;
        longKey73 = Long.reverse(-1081422201180315346L);
        longKey52 = Long.reverse(5188146770730811392L);
        intKey197 = Integer.reverse(33554432);
        longKey114 = Long.reverse(-1081422201180315346L);
        longKey10 = Long.reverse(5188146770730811392L);
        intKey219 = (0 >>> 17 | 0 << -17) & ~0;
        intKey147 = Integer.reverse(-2113929216);
        longKey159 = Long.reverse(-1081422201180315346L);
        longKey165 = Long.reverse(5188146770730811392L);
        intKey66 = 264 >>> 98 | 264 << -98;
        intKey40 = (-1 >>> 117 | -1 << -117) & ~0;
        longKey105 = Long.reverse(-5116647467304279762L);
        intKey241 = Integer.reverse(536870912);
        intKey183 = (68 >>> 96 | 68 << -96) & ~0;
        intKey223 = -2147483640 >>> 221 | -2147483640 << -221;
        intKey53 = 1610612744 >>> 125 | 1610612744 << ~125 + 1;
        intKey101 = Integer.reverse(-1);
        longKey180 = Long.reverse(-5116647467304279762L);
        // The two arrays must exist before initEncryptedStrings writes into them, and prefix must
        // be decoded last because decrypting reads both arrays; moving any of these four lines
        // earlier would hit a null array and fail class initialization.
        decodedStrings = new String[intKey183];
        encryptedStrings13 = new String[intKey223];
        initEncryptedStrings();
        prefix = prefixTextSite(intKey53 & intKey101, longKey180);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x12 and a fixed 64-bit constant to give the DES key
        // material; the same constant is used in initEncryptedStrings, there without the 0x12
        // term.
        long mixedKey = key ^ 0x12L ^ 0x7cef1379abdedc78L;
        // Only the first call for an index decrypts; later calls skip straight to the cached value
        // in decodedStrings.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are created from names built from byte arrays; a failure
                // in either lookup becomes a RuntimeException whose message comes from
                // StringDecoder7, and the caught exception is not attached as its cause.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)107, 68));
            }

            // Spreads the mixed key into 8 big-endian bytes: byte 0 is bits 63 to 56, and byte i
            // is the key shifted left by 8*i with only its top 8 bits kept, so byte 1 holds bits
            // 55 to 48 and byte 7 bits 7 to 0. For 0x0102030405060708 the array is 01 02 03 04 05
            // 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(mixedKey >>> 56));

            for(int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the DES block size, so
            // the same key and slot always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the plain bytes as UTF-8; a key that
            // does not match the stored text can raise BadPaddingException, which the throws
            // clause lets escape to the call site and on to the caller through Linkage.pass.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings13[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Passes the default table names and two decrypted texts, from slots 2 and 3, to the parent;
     * the JVM finishes the static initializer before any constructor runs, so the key fields and
     * string arrays are always ready here.
     */
    public SqlAccountStorage(PluginHost plugin) {
        super(plugin, SqlTableNames.defaultTables, textSite0(intKey205, longKey123 ^ longKey33), textSite1(intKey162 & intKey110, longKey127));
    }

    /**
     * Fills encryptedStrings13 with the encrypted Base64 texts that a later decrypts. It runs from
     * the static initializer after the array is allocated, and longKey212 is only assigned here,
     * so that field holds its value only once this method has run.
     */
    private static void initEncryptedStrings() {
        try {
            longKey212 = 8396036177011965711L;
            long mixedKey = longKey212 ^ 0x7cef1379abdedc78L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(mixedKey >>> 56));

            for(int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // passes is 1, so the loop runs the switch once, with pass 0, whose case writes slots
            // 0 through 67 from StringDecoder7 calls that share one byte argument and differ in
            // the method and int argument per slot.
            int passes = 1;
            int pass = 0;

            while(pass < passes) {
                switch(pass) {
                    case 0:
                        encryptedStrings13[0] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[1] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[2] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[3] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[4] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[5] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[6] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[7] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[8] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[9] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[10] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[11] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[12] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[13] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[14] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[15] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[16] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[17] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[18] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[19] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[20] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[21] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[22] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[23] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[24] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[25] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[26] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[27] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[28] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[29] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[30] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[31] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[32] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[33] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[34] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[35] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[36] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[37] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[38] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[39] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[40] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[41] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[42] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[43] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[44] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[45] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[46] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[47] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[48] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[49] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[50] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[51] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[52] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[53] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[54] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[55] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[56] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[57] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[58] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[59] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[60] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[61] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[62] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[63] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[64] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[65] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[66] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[67] = StringDecoder7.B("", (byte)33, 66);
                        break;
                    case 1:
                        encryptedStrings13[0] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[1] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[2] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[3] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[4] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[5] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[6] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[7] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[8] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[9] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[10] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[11] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[12] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[13] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[14] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[15] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[16] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[17] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[18] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[19] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[20] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[21] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[22] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[23] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[24] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[25] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[26] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[27] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[28] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[29] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[30] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[31] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[32] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[33] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[34] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[35] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[36] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[37] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[38] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[39] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[40] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[41] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[42] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[43] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[44] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[45] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[46] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[47] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[48] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[49] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[50] = StringDecoder7.B("", (byte)33, 66);
                        encryptedStrings13[51] = StringDecoder7.F("", (byte)33, 70);
                        encryptedStrings13[52] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[53] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[54] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[55] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[56] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[57] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[58] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[59] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[60] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[61] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[62] = StringDecoder7.A("", (byte)33, 65);
                        encryptedStrings13[63] = StringDecoder7.C("", (byte)33, 67);
                        encryptedStrings13[64] = StringDecoder7.D("", (byte)33, 68);
                        encryptedStrings13[65] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[66] = StringDecoder7.E("", (byte)33, 69);
                        encryptedStrings13[67] = StringDecoder7.A("", (byte)33, 65);
                        break;
                    case 2:
                        encryptedStrings13[0] = StringDecoder7.B("", (byte)33, 66);
                        break;
                    case 4:
                        encryptedStrings13[0] = StringDecoder7.B("", (byte)33, 66);
                        break;
                    default:
                        break;
                }

                ++pass;
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any failure, checked or not, without wrapping; thrown out of
            // the static initializer it becomes an ExceptionInInitializerError unless it is
            // already an Error, and the class then stays unusable for the rest of the run.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns one result-set row into an account: it reads name, two UUIDs, password, salt and two
     * timestamps by decrypted column labels, rewrites the password into a hashType.prefix form,
     * and calls insert. A row without a name returns silently; a row whose hash type is unknown,
     * badly split or has no case is logged and returns; in none of these cases is insert called.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        String password;
        // Both flags are read once per storage instance and reused for every later row, so they
        // reflect only the first row's result set.
        if (this.legacyHashEnabled == null) {
            this.legacyHashEnabled = DataSourceFactory.readFlag(resultSet, textSite2(intKey135 & intKey185, longKey100));
        }

        if (this.hashEnabled == null) {
            this.hashEnabled = DataSourceFactory.readFlag(resultSet, textSite3(intKey86 & intKey213, longKey198));
        }

        // A null name ends the row before any other column is read; the two flags above are cached
        // by then even for such a row.
        this.name = resultSet.getString(textSite4(intKey6, longKey126 ^ longKey97));
        if (this.name == null) {
            return;
        }

        // parseUuid is applied to both raw strings; premiumUuid may still be replaced by null
        // further down when its version does not match.
        UUID uuid = UuidUtils.parseUuid(resultSet.getString(textSite5(intKey11 & intKey23, longKey42)));
        UUID premiumUuid = UuidUtils.parseUuid(resultSet.getString(textSite6(intKey174 & intKey7, longKey235)));
        String rawPassword = resultSet.getString(textSite7(intKey231 & intKey32, longKey28));
        // An absent or empty stored password is kept as null and the account is still inserted,
        // only without a password; all the parsing below therefore works on a non-empty string.
        if (rawPassword == null || rawPassword.isEmpty()) {
            password = null;
        } else {
            HashType hashType;
            if (this.legacyHashEnabled) {
                // The salt column is read before the hash type is known because both sub-branches
                // and the warning text below use it.
                String salt = resultSet.getString(textSite8(intKey111 & intKey206, longKey22));
                if (this.hashEnabled) {
                    hashType = HashType.fromName(resultSet.getString(textSite9(intKey233 & intKey164, longKey120)));
                } else {
                    // Without a type column the type is guessed from the length alone: 64
                    // characters, the hex length of a SHA-256 digest, maps to SHA256, and 128, the
                    // hex length of SHA-512, to SHA512; any other length leaves hashType null and
                    // the row is skipped after the warning below.
                    switch (rawPassword.length()) {
                        case 64 -> hashType = HashType.SHA256;
                        case 128 -> hashType = HashType.SHA512;
                        default -> hashType = null;
                    }
                }

                // Reached both when fromName finds no match for the stored type name and when the
                // length guess fails; the warning carries the loader name, the raw hash and the
                // salt.
                if (hashType == null) {
                    Logger2.warn(textSite10(intKey8, longKey71 ^ longKey146) + this.onCommand.getName() + textSite11(intKey112 & intKey72, longKey184) + rawPassword + textSite12(intKey104, longKey236 ^ longKey70) + salt, new Object[intKey63]);
                    return;
                }

                // Dispatch is by HashType ordinal, so which types share a case depends on the
                // declaration order of the HashType constants; reordering that enum would send
                // types to different branches here and in the second switch below.
                switch (hashType.ordinal()) {
                    case 0:
                    case 1:
                        // The result is built as text 15, the type prefix, text 16, the raw hash,
                        // text 17 and the salt, so hash and salt stay separate segments of one
                        // string.
                        password = textSite13(intKey39, longKey145) + hashType.prefix + textSite14(intKey158, longKey179 ^ longKey228) + rawPassword + textSite15(intKey182, longKey170) + salt;
                        break;
                    case 2:
                    case 3:
                        // split treats its argument as a regular expression. With intKey78 = 0 and
                        // intKey37 = 1, both from Integer.reverse, the value needs at least two
                        // pieces; the salt is placed between the first piece and the second, and a
                        // value with fewer pieces throws ArrayIndexOutOfBoundsException out of
                        // processRow.
                        String[] splits = rawPassword.split(textSite16(intKey50, longKey35 ^ longKey211));
                        password = textSite17(intKey2, longKey166 ^ longKey221) + hashType.prefix + textSite18(intKey144, longKey58 ^ longKey83) + splits[intKey78] + textSite19(intKey187, longKey14 ^ longKey193) + salt + splits[intKey37];
                        break;
                    case 4:
                        // The first part holds numeric settings that are split again and parsed by
                        // position, 0, 1 and 2, as lanes, memory cost and time cost; non-numeric
                        // settings throw NumberFormatException out of processRow.
                        String[] parts = rawPassword.split(textSite20(intKey109, longKey154 ^ longKey56));
                        String[] metadata = parts[intKey88].split(textSite21(intKey169, longKey93));
                        int lanes = Integer.parseInt(metadata[intKey196]);
                        int mCost = Integer.parseInt(metadata[intKey4]);
                        int tCost = Integer.parseInt(metadata[intKey153]);
                        int memo = SqlAccountStorage.intKey107;
                        // Salt and hash are decoded and re-encoded without padding, so a padded
                        // input such as QQ== comes out as QQ; text that is not valid Base64 throws
                        // IllegalArgumentException, which nothing here catches.
                        byte[] saltBytes = Base64.getDecoder().decode(salt);
                        byte[] hashBytes = Base64.getDecoder().decode(parts[intKey175]);
                        // Values are passed in the order lanes, tCost, mCost, memo, salt, hash,
                        // which differs from the parse order, so the placeholders of the template
                        // from slot 24 must follow this order.
                        password = String.format(textSite22(intKey31, longKey168 ^ longKey87), lanes, tCost, mCost, memo, Base64.getEncoder().withoutPadding().encodeToString(saltBytes), Base64.getEncoder().withoutPadding().encodeToString(hashBytes));
                        break;
                    default:
                        // A type whose ordinal has no case above is logged with the raw hash, the
                        // salt and the type itself, and the row is skipped.
                        Logger2.warn(textSite23(intKey214, longKey224 ^ longKey76) + this.onCommand.getName() + textSite24(intKey80 & intKey98, longKey203) + rawPassword + textSite25(intKey172 & intKey94, longKey161) + salt + textSite26(intKey151, longKey65 ^ longKey38) + hashType, new Object[intKey239]);
                        return;
                }
            } else {
                // When the first character equals intKey229 the type name is read from piece
                // intKey68, which is 1, instead of intKey230, which is 0, and every later piece
                // shifts by the same amount. rawPassword is non-empty here and intKey25 is
                // Integer.reverse(0), so reading that first character cannot fail.
                int hashIndex = rawPassword.charAt(intKey25) == intKey229 ? intKey68 : intKey230;
                // split takes a regular expression, so the separator text from slot 29 is matched
                // as a pattern; only two piece counts are accepted below.
                String[] hashParts = rawPassword.split(textSite27(intKey108 & intKey217, longKey156));
                int hashPartsSize = hashParts.length;
                // Any other piece count is logged with the raw value and the row is skipped before
                // any piece is indexed.
                if (hashPartsSize != intKey199 && hashPartsSize != intKey12) {
                    Logger2.warn(textSite28(intKey124, longKey30 ^ longKey160) + this.onCommand.getName() + textSite29(intKey186 & intKey57, longKey209) + rawPassword, new Object[intKey102]);
                    return;
                }

                hashType = HashType.fromName(hashParts[hashIndex].toUpperCase(Locale.ENGLISH));
                if (hashType == null) {
                    Logger2.warn(textSite30(intKey79, longKey234) + this.onCommand.getName() + textSite31(intKey3, longKey24 ^ longKey195) + rawPassword, new Object[intKey55]);
                    return;
                }

                switch (hashType.ordinal()) {
                    case 0:
                    case 1:
                        // Checks that a piece exists after the type name before reading it; when
                        // it does not, the bad-format warning texts from slots 30 and 31 are
                        // reused and the row is skipped.
                        if (hashParts.length <= hashIndex + intKey21) {
                            Logger2.warn(textSite28(intKey124, longKey30 ^ longKey160) + this.onCommand.getName() + textSite29(intKey186 & intKey57, longKey209) + rawPassword, new Object[intKey102]);
                            return;
                        }
                        // Joins text 34, the type prefix, text 35, the piece after the type name,
                        // text 36 and the piece at hashIndex + intKey149.
                        password = textSite32(intKey75, longKey140 ^ longKey64) + hashType.prefix + textSite33(intKey125, longKey119) + hashParts[hashIndex + intKey21] + textSite34(intKey240, longKey96 ^ longKey16) + hashParts[hashIndex + intKey149];
                        break;
                    case 2:
                    case 3:
                        // Keeps rawPassword from an offset onward: the length of the text from
                        // slot 38 plus hashIndex plus intKey67, which is 1. With a 5-character
                        // text and hashIndex 0 the kept part starts at index 6, and a leading
                        // marker character moves the cut one further; a value shorter than the
                        // offset throws StringIndexOutOfBoundsException.
                        password = textSite35(intKey60 & intKey176, longKey19) + hashType.prefix + rawPassword.substring(textSite36(intKey85, longKey130 ^ longKey49).length() + (hashIndex + intKey67));
                        break;
                    default:
                        // Ordinals without a case here are logged with the raw value and type, and
                        // the row is skipped.
                        Logger2.warn(textSite37(intKey227, longKey238 ^ longKey84) + this.onCommand.getName() + textSite38(intKey202, longKey73 ^ longKey52) + rawPassword + textSite39(intKey197, longKey114 ^ longKey10) + hashType, new Object[intKey219]);
                        return;
                }
            }
        }

        // Timestamps are read into effectively final locals so the lambda below can capture them;
        // a missing column value stays null.
        Timestamp registerDateRaw = resultSet.getTimestamp(textSite40(intKey147, longKey159 ^ longKey165));
        Timestamp lastLoginRaw = resultSet.getTimestamp(textSite41(intKey66 & intKey40, longKey105));
        // The consumer is handed to insert, which decides when to apply it; each null timestamp
        // becomes a null Long rather than 0 when passed to setTimes.
        Consumer<Account> sqlData = (account) -> {
            Long registerDate = registerDateRaw != null ? registerDateRaw.getTime() : null;
            Long lastLogin = lastLoginRaw != null ? lastLoginRaw.getTime() : null;
            account.setTimes(registerDate, lastLogin);
        };
        // A premium UUID whose version() differs from intKey241 is discarded; version() reads the
        // version field of the UUID, so only one UUID version is kept as premium.
        if (premiumUuid != null && (premiumUuid.version() != intKey241)) {
            premiumUuid = null;
        }
        // The premium overload receives both UUIDs, the other only the regular one; in both calls
        // the third argument is null.
        if (premiumUuid != null) {
            this.insert(this.name, password, null, uuid, premiumUuid, sqlData);
        } else {
            this.insert(this.name, password, null, uuid, sqlData);
        }

    }

    /**
     * Bootstrap for every textSiteN call site: it looks up a static method of this class named by
     * a one-byte array, with a type parsed from a descriptor text against this class loader,
     * adapts it with asType to the requested type, and wraps it in a MutableCallSite. A lookup or
     * parse failure becomes a RuntimeException naming the requested name and type, which
     * Linkage.site then wraps in BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)0, 70), SqlAccountStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)0, 66) + name + StringDecoder7.C("", (byte)0, 67) + type.toString(), e);
        }
    }

    /**
     * When the inherited data folder does not exist on disk, falls back to a folder beside the
     * plugin jar named after onCommand's folder name in lower case with English rules; the
     * fallback is returned whether or not it exists. loadSection resolves both the config file and
     * the ordinal 2 file path against this result.
     */
    @Override
    protected File getDataFolder() {
        File dataFolder = super.getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder = new File(this.plugin.getJarFile().getParentFile(), this.onCommand.getFolderName().toLowerCase(Locale.ENGLISH));
        }

        return dataFolder;
    }

    /**
     * Reads the file named by queryName through a small state machine: a marker line arms the
     * parser, a context line selects the LoginContext to use and disarms it, an armed label line
     * opens a builder block, key lines fill the builder, and a closing line builds a StringCrypto2
     * kept by its context. After the whole file is read, the selected context's entry opens
     * this.database.
     */
    @Override
    protected void loadSection(ConfigFile config) {
        // try-with-resources closes the reader on every exit, including the exceptions thrown
        // below for an unknown, missing or incomplete context.
        try (LineReader reader = TextFiles.openFileReader(new File(this.getDataFolder(), this.queryName))) {
            // Keyed by LoginContext; a later block for the same context replaces the earlier one,
            // since put overwrites.
            Map<LoginContext, StringCrypto2> cryptoMap = new EnumMap<>(LoginContext.class);
            StringCrypto2Builder cryptoBuilder = null;
            LoginContext loginContext = null;

            int state = 0;
            for (String line; (line = reader.readLine()) != null; ) {
                String trim = line.trim();
                // While a builder is open every line belongs to its block, so marker, context and
                // label lines are not recognised until the closing line arrives; lines matching no
                // key are ignored.
                if (cryptoBuilder != null) {
                    // The closing line builds the entry, files it under crypto.context and closes
                    // the block; a block that never closes is dropped when the file ends.
                    if (trim.equals(textSite42(intKey43, longKey137 ^ longKey90))) {
                        StringCrypto2 crypto = cryptoBuilder.build();
                        cryptoMap.put(crypto.context, crypto);
                        cryptoBuilder = null;
                    } else if (trim.startsWith(textSite43(intKey91, longKey9 ^ longKey201))) {
                        cryptoBuilder.withHostname(this.stripPrefix(trim, textSite44(intKey44, longKey210 ^ longKey61)));
                    } else if (trim.startsWith(textSite45(intKey15, longKey29))) {
                        cryptoBuilder.withSecret(this.stripPrefix(trim, textSite46(intKey116, longKey191 ^ longKey133)));
                    } else if (trim.startsWith(textSite47(intKey20, longKey128 ^ longKey215))) {
                        cryptoBuilder.withPath(this.stripPrefix(trim, textSite48(intKey54, longKey134 ^ longKey13)));
                    } else if (trim.startsWith(textSite49(intKey190, longKey121 ^ longKey178))) {
                        // The stripped value goes to parseIntegerOrDefault with intKey139 as its
                        // fallback argument.
                        cryptoBuilder.withIndex(ParseHelper.parseIntegerOrDefault(this.stripPrefix(trim, textSite50(intKey82, longKey103 ^ longKey208)), intKey139));
                    } else if (trim.startsWith(textSite51(intKey117, longKey204))) {
                        cryptoBuilder.withUsername(this.stripPrefix(trim, textSite52(intKey157 & intKey92, longKey173)));
                    } else if (trim.startsWith(textSite53(intKey226, longKey220))) {
                        cryptoBuilder.withAlias(this.stripPrefix(trim, textSite54(intKey122, longKey181 ^ longKey136)));
                    }
                } else if (trim.equals(textSite55(intKey177, longKey131))) {
                    state = intKey141;
                } else if (state != 0) {
                    // A context line records the requested LoginContext and resets state to 0, so
                    // label lines after it are ignored until another marker line appears; an
                    // unknown context name aborts loading with UnsupportedOperationException.
                    if (trim.startsWith(textSite56(intKey36, longKey142 ^ longKey129))) {
                        String contextName = this.stripPrefix(trim, textSite57(intKey171, longKey69));
                        loginContext = LoginContext.parseName(contextName);
                        if (loginContext == null) {
                            throw new UnsupportedOperationException(textSite58(intKey194, longKey5 ^ longKey34) + contextName + textSite59(intKey138, longKey152 ^ longKey77));
                        }

                        state = intKey62;
                    } else {
                        // Any other armed line is tried as a context label; a match opens a
                        // builder for that context, and lines that match no label are skipped.
                        LoginContext labelContext = LoginContext.parseLabel(trim);
                        if (labelContext != null) {
                            cryptoBuilder = StringCrypto2.createBuilder().withProvider(labelContext);
                        }
                    }
                }
            }

            // Loading fails unless some context line was seen; when several appear, the last one
            // read wins.
            if (loginContext == null) {
                throw new IllegalStateException(textSite60(intKey225 & intKey132, longKey1));
            }

            // The chosen context also needs a completed block; blocks for other contexts are
            // parsed and kept in the map but not used below.
            StringCrypto2 crypto = cryptoMap.get(loginContext);
            if (crypto == null) {
                throw new IllegalStateException(textSite61(intKey237, longKey17) + loginContext + textSite62(intKey207, longKey95));
            }

            // Dispatch by ordinal: ordinals 0 and 1 build a network endpoint and open either a
            // SessionStore, when the context is SECONDARY, or a pool from PoolConfig; ordinal 2
            // opens a connection on a file; any other ordinal leaves database unassigned.
            switch (loginContext.ordinal()) {
                case 0, 1 -> {
                    // The endpoint takes numericCode as port and four labels as host, user,
                    // password and database name, plus empty extra Properties.
                    int port = crypto.numericCode;
                    String hostname = crypto.secondLabel;
                    String username = crypto.firstLabel;
                    String password = crypto.thirdLabel;
                    String database = crypto.fourthLabel;
                    EndpointConfig endpoint = EndpointConfig.create(hostname, port, username, password, database, new Properties());
                    this.database = loginContext == LoginContext.SECONDARY ? SessionStore.createDefault(this.plugin, endpoint) : PoolConfig.createWithoutCustomizer(this.plugin, endpoint);
                }
                case 2 -> {
                    String path = crypto.sixthLabel;
                    // Ordinal 2 needs the sixth label as a file path; without it loading stops
                    // with an IllegalStateException that names the context.
                    if (path == null) {
                        throw new IllegalStateException(textSite63(intKey46 & intKey115, longKey148) + loginContext + textSite64(intKey47, longKey81));
                    }

                    File file = new File(this.getDataFolder(), path);
                    this.database = SqlConnectionFactory.create(this.plugin, file, new Properties());
                }
                default -> {
                }
            }
        }

    }

    /**
     * Returns the value that follows label in line, removing one matching pair of delimiter
     * characters from its ends. Callers pass lines already known to start with a text of the
     * label's length, so the remainder is non-empty whenever the lengths differ; a line that is
     * only the label returns the text from slot 67.
     */
    private String stripPrefix(String line, String label) {
        if (line.length() == label.length()) {
            return textSite65(intKey155, longKey232 ^ longKey167);
        } else {
            // For a 5-character label and a 12-character line the remainder has 7 characters; when
            // it is wrapped in a delimiter pair, the inner 5 are returned.
            String substring = line.substring(label.length());
            char firstChar = substring.charAt(intKey48);
            char lastChar = substring.charAt(substring.length() - intKey216);
            // Two delimiter pairs are accepted; intKey27 and intKey113 are set from the same
            // expression, so the second pair uses one character at both ends.
            if ((firstChar == intKey106 && lastChar == intKey18)
                    || (firstChar == intKey27 && lastChar == intKey113)) {
                // A one-character remainder has the same first and last character, so it can match
                // the second pair and is returned unchanged instead of being cut to an invalid
                // range; exactly two characters is an empty wrapped value, returned as the text
                // from slot 68; longer values lose one character at each end.
                switch (substring.length()) {
                    case 1:
                        return substring;
                    case 2:
                        return textSite66(intKey74, longKey51 ^ longKey99);
                    default:
                        return substring.substring(intKey218, substring.length() - intKey188);
                }
            } else {
                return substring;
            }
        }

    }

    /**
     * Casts the throwable to the inferred type parameter, which erasure turns into a plain throw,
     * so checked exceptions pass without being declared; the RuntimeException return type only
     * lets callers write throw sneakyThrow(...) and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of Linkage.cells, used once by the static initializer to fill prefix. On first use it
     * runs the bootstrap handle to build a call site and keeps it, or keeps the LinkageError;
     * later calls reuse what was kept, so a failed link is rethrown each time without retrying.
     */
    private static String prefixTextSite(int index, long key) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                // Linkage.site gets the lookup, a name and siteType as the three bootstrap
                // arguments, and compares siteType with the linked target's type, so the target
                // must be exactly (int, long) to String.
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static types to match the target exactly, which is why
            // the result is cast to String and index and key keep their int and long types;
            // Linkage.pass rethrows whatever the target throws, including the checked exceptions
            // of decryption, unchanged.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the method handle that every call site is bootstrapped with; all helpers share
     * it, so it is looked up once unless threads race, in which case compareAndSet in keep makes
     * them all use the first stored result.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                // Looks up a static method of this class with the (Lookup, String, MethodType) to
                // Object type, the same shape as bootstrap; reflective failures go through
                // Linkage.failure so they can be cached as a LinkageError like other linking
                // failures.
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }

        // Rethrows the cached LinkageError when the lookup failed; otherwise returns the stored
        // handle.
        return (MethodHandle) cell.get();
    }

    /**
     * The bootstrap handle's type: lookup, name and requested type in, the call site out as
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every textSiteN call site must have: an int slot index and a long key in, a String
     * out; Linkage.site rejects a linked target of any other type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2; its text becomes the third argument of the parent constructor. The body repeats the
     * pattern of prefixTextSite, differing only in the slot number.
     */
    private static String textSite0(int index, long key) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 3; its text becomes the fourth argument of the parent constructor, and its index keeps
     * intKey162 unchanged because intKey110 is all ones.
     */
    private static String textSite1(int index, long key) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 4; processRow passes its text to readFlag to fill legacyHashEnabled on the first row.
     */
    private static String textSite2(int index, long key) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 5; processRow passes its text to readFlag to fill hashEnabled on the first row.
     */
    private static String textSite3(int index, long key) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 6; the column label for the account name, whose null value makes processRow skip the
     * row.
     */
    private static String textSite4(int index, long key) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 7; the column label for the regular UUID string given to parseUuid.
     */
    private static String textSite5(int index, long key) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 8; the column label for the premium UUID, which is later dropped when its version does
     * not match.
     */
    private static String textSite6(int index, long key) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 9; the column label for the stored password, whose null or empty value leaves the
     * account without a password.
     */
    private static String textSite7(int index, long key) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 10; the column label for the salt in the branch taken when legacyHashEnabled is true.
     */
    private static String textSite8(int index, long key) {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 11; the column label for the hash type name, read only when both flags are true.
     */
    private static String textSite9(int index, long key) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 12; the start of the warning logged when no hash type is found, followed by the loader
     * name.
     */
    private static String textSite10(int index, long key) {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 13; the warning text placed between the loader name and the raw hash.
     */
    private static String textSite11(int index, long key) {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 14; the warning text placed between the raw hash and the salt.
     */
    private static String textSite12(int index, long key) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 15; the leading text of the password built for ordinals 0 and 1 in the salt-column
     * branch.
     */
    private static String textSite13(int index, long key) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 16; the text between the type prefix and the raw hash for ordinals 0 and 1.
     */
    private static String textSite14(int index, long key) {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 17; the text between the raw hash and the salt for ordinals 0 and 1.
     */
    private static String textSite15(int index, long key) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 18; the regular expression that splits the stored value for ordinals 2 and 3 in the
     * salt-column branch.
     */
    private static String textSite16(int index, long key) {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 19; the leading text of the password built for ordinals 2 and 3 in the salt-column
     * branch.
     */
    private static String textSite17(int index, long key) {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) {
            try {
                cell = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 20; the text between the type prefix and the first split piece.
     */
    private static String textSite18(int index, long key) {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) {
            try {
                cell = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 21; the text between the first split piece and the salt, which is followed by the
     * second piece.
     */
    private static String textSite19(int index, long key) {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null) {
            try {
                cell = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 22; the regular expression that splits the stored value for ordinal 4 into settings and
     * hash.
     */
    private static String textSite20(int index, long key) {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null) {
            try {
                cell = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 23; the regular expression that splits the settings part into the three numbers parsed
     * by position.
     */
    private static String textSite21(int index, long key) {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null) {
            try {
                cell = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 24; the String.format template, whose placeholders must follow the order lanes, tCost,
     * mCost, memo, salt, hash.
     */
    private static String textSite22(int index, long key) {
        Linkage cell = Linkage.cells.get(24);
        if (cell == null) {
            try {
                cell = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 25; the start of the warning logged for a type without a case in the salt-column
     * branch.
     */
    private static String textSite23(int index, long key) {
        Linkage cell = Linkage.cells.get(25);
        if (cell == null) {
            try {
                cell = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 26; the warning text between the loader name and the raw hash.
     */
    private static String textSite24(int index, long key) {
        Linkage cell = Linkage.cells.get(26);
        if (cell == null) {
            try {
                cell = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 27; the warning text between the raw hash and the salt.
     */
    private static String textSite25(int index, long key) {
        Linkage cell = Linkage.cells.get(27);
        if (cell == null) {
            try {
                cell = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 28; the warning text between the salt and the hash type.
     */
    private static String textSite26(int index, long key) {
        Linkage cell = Linkage.cells.get(28);
        if (cell == null) {
            try {
                cell = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 29; the regular expression that splits the stored value when legacyHashEnabled is
     * false.
     */
    private static String textSite27(int index, long key) {
        Linkage cell = Linkage.cells.get(29);
        if (cell == null) {
            try {
                cell = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 30; the start of the warning for a bad piece count, also reused when the piece after
     * the type name is missing.
     */
    private static String textSite28(int index, long key) {
        Linkage cell = Linkage.cells.get(30);
        if (cell == null) {
            try {
                cell = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(30, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 31; the warning text between the loader name and the raw value, used at both bad-format
     * exits.
     */
    private static String textSite29(int index, long key) {
        Linkage cell = Linkage.cells.get(31);
        if (cell == null) {
            try {
                cell = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 32; the start of the warning for a type name that fromName does not find.
     */
    private static String textSite30(int index, long key) {
        Linkage cell = Linkage.cells.get(32);
        if (cell == null) {
            try {
                cell = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 33; the warning text between the loader name and the raw value for an unknown type.
     */
    private static String textSite31(int index, long key) {
        Linkage cell = Linkage.cells.get(33);
        if (cell == null) {
            try {
                cell = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 34; the leading text of the password built for ordinals 0 and 1 when the type is read
     * from the value.
     */
    private static String textSite32(int index, long key) {
        Linkage cell = Linkage.cells.get(34);
        if (cell == null) {
            try {
                cell = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(34, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 35; the text between the type prefix and the piece after the type name.
     */
    private static String textSite33(int index, long key) {
        Linkage cell = Linkage.cells.get(35);
        if (cell == null) {
            try {
                cell = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 36; the text placed before the last joined piece for ordinals 0 and 1.
     */
    private static String textSite34(int index, long key) {
        Linkage cell = Linkage.cells.get(36);
        if (cell == null) {
            try {
                cell = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(36, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 37; the leading text of the password for ordinals 2 and 3 when the type is read from
     * the value.
     */
    private static String textSite35(int index, long key) {
        Linkage cell = Linkage.cells.get(37);
        if (cell == null) {
            try {
                cell = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 38; only its length is used, as part of the offset at which the stored value is cut for
     * ordinals 2 and 3.
     */
    private static String textSite36(int index, long key) {
        Linkage cell = Linkage.cells.get(38);
        if (cell == null) {
            try {
                cell = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(38, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 39; the start of the warning for a type without a case when the type is read from the
     * value.
     */
    private static String textSite37(int index, long key) {
        Linkage cell = Linkage.cells.get(39);
        if (cell == null) {
            try {
                cell = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(39, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 40; the warning text between the loader name and the raw value.
     */
    private static String textSite38(int index, long key) {
        Linkage cell = Linkage.cells.get(40);
        if (cell == null) {
            try {
                cell = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(40, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 41; the warning text between the raw value and the hash type.
     */
    private static String textSite39(int index, long key) {
        Linkage cell = Linkage.cells.get(41);
        if (cell == null) {
            try {
                cell = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(41, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 42; the column label for the timestamp passed as the first time to setTimes.
     */
    private static String textSite40(int index, long key) {
        Linkage cell = Linkage.cells.get(42);
        if (cell == null) {
            try {
                cell = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(42, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 43; the column label for the timestamp passed as the second time to setTimes.
     */
    private static String textSite41(int index, long key) {
        Linkage cell = Linkage.cells.get(43);
        if (cell == null) {
            try {
                cell = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(43, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 44; the whole trimmed line that closes an open builder block and stores its
     * StringCrypto2.
     */
    private static String textSite42(int index, long key) {
        Linkage cell = Linkage.cells.get(44);
        if (cell == null) {
            try {
                cell = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(44, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 45; the line start that routes a block line to withHostname; it must match slot 46 in
     * length.
     */
    private static String textSite43(int index, long key) {
        Linkage cell = Linkage.cells.get(45);
        if (cell == null) {
            try {
                cell = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(45, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 46; the label cut from that line by stripPrefix before the value goes to withHostname.
     */
    private static String textSite44(int index, long key) {
        Linkage cell = Linkage.cells.get(46);
        if (cell == null) {
            try {
                cell = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(46, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 47; the line start that routes a block line to withSecret; it must match slot 48 in
     * length.
     */
    private static String textSite45(int index, long key) {
        Linkage cell = Linkage.cells.get(47);
        if (cell == null) {
            try {
                cell = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(47, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 48; the label cut from that line before the value goes to withSecret.
     */
    private static String textSite46(int index, long key) {
        Linkage cell = Linkage.cells.get(48);
        if (cell == null) {
            try {
                cell = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(48, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 49; the line start that routes a block line to withPath; it must match slot 50 in
     * length.
     */
    private static String textSite47(int index, long key) {
        Linkage cell = Linkage.cells.get(49);
        if (cell == null) {
            try {
                cell = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(49, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 50; the label cut from that line before the value goes to withPath.
     */
    private static String textSite48(int index, long key) {
        Linkage cell = Linkage.cells.get(50);
        if (cell == null) {
            try {
                cell = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(50, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 51; the line start that routes a block line to withIndex; it must match slot 52 in
     * length.
     */
    private static String textSite49(int index, long key) {
        Linkage cell = Linkage.cells.get(51);
        if (cell == null) {
            try {
                cell = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(51, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 52; the label cut from that line before the value is parsed as an integer with
     * intKey139 as fallback.
     */
    private static String textSite50(int index, long key) {
        Linkage cell = Linkage.cells.get(52);
        if (cell == null) {
            try {
                cell = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(52, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 53; the line start that routes a block line to withUsername; it must match slot 54 in
     * length.
     */
    private static String textSite51(int index, long key) {
        Linkage cell = Linkage.cells.get(53);
        if (cell == null) {
            try {
                cell = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(53, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 54; the label cut from that line before the value goes to withUsername.
     */
    private static String textSite52(int index, long key) {
        Linkage cell = Linkage.cells.get(54);
        if (cell == null) {
            try {
                cell = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(54, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 55; the line start that routes a block line to withAlias; it must match slot 56 in
     * length.
     */
    private static String textSite53(int index, long key) {
        Linkage cell = Linkage.cells.get(55);
        if (cell == null) {
            try {
                cell = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(55, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 56; the label cut from that line before the value goes to withAlias.
     */
    private static String textSite54(int index, long key) {
        Linkage cell = Linkage.cells.get(56);
        if (cell == null) {
            try {
                cell = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(56, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 57; the whole trimmed line that arms the parser outside a block by setting state to 1.
     */
    private static String textSite55(int index, long key) {
        Linkage cell = Linkage.cells.get(57);
        if (cell == null) {
            try {
                cell = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(57, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 58; the line start that marks a context line while the parser is armed; it must match
     * slot 59 in length.
     */
    private static String textSite56(int index, long key) {
        Linkage cell = Linkage.cells.get(58);
        if (cell == null) {
            try {
                cell = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(58, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 59; the label cut from a context line before its value is passed to
     * LoginContext.parseName.
     */
    private static String textSite57(int index, long key) {
        Linkage cell = Linkage.cells.get(59);
        if (cell == null) {
            try {
                cell = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(59, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 60; the start of the UnsupportedOperationException message for a context name that
     * parseName rejects.
     */
    private static String textSite58(int index, long key) {
        Linkage cell = Linkage.cells.get(60);
        if (cell == null) {
            try {
                cell = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(60, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 61; the end of that message, placed after the rejected name.
     */
    private static String textSite59(int index, long key) {
        Linkage cell = Linkage.cells.get(61);
        if (cell == null) {
            try {
                cell = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(61, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 62; the IllegalStateException message when the file ends without any context line.
     */
    private static String textSite60(int index, long key) {
        Linkage cell = Linkage.cells.get(62);
        if (cell == null) {
            try {
                cell = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(62, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 63; the start of the message when the chosen context has no completed block.
     */
    private static String textSite61(int index, long key) {
        Linkage cell = Linkage.cells.get(63);
        if (cell == null) {
            try {
                cell = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(63, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 64; the end of that message, placed after the context.
     */
    private static String textSite62(int index, long key) {
        Linkage cell = Linkage.cells.get(64);
        if (cell == null) {
            try {
                cell = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(64, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 65; the start of the message when an ordinal 2 context has no file path.
     */
    private static String textSite63(int index, long key) {
        Linkage cell = Linkage.cells.get(65);
        if (cell == null) {
            try {
                cell = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(65, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 66; the end of that message, placed after the context.
     */
    private static String textSite64(int index, long key) {
        Linkage cell = Linkage.cells.get(66);
        if (cell == null) {
            try {
                cell = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(66, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 67; what stripPrefix returns when a line consists of the label alone.
     */
    private static String textSite65(int index, long key) {
        Linkage cell = Linkage.cells.get(67);
        if (cell == null) {
            try {
                cell = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(67, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 68; what stripPrefix returns for a remainder of exactly two matching delimiter
     * characters.
     */
    private static String textSite66(int index, long key) {
        Linkage cell = Linkage.cells.get(68);
        if (cell == null) {
            try {
                cell = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(68, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, cached per slot
    private static final class Linkage {
        /**
         * 69 slots: slot 0 for prefixTextSite, slot 1 for bootstrapHandle, and slots 2 to 68 for
         * textSite0 to textSite66 in order; a new helper needs a new slot and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(69);
        /**
         * Callers store either a linked result with a null error, or a null value with the error
         * that stopped linking.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes an empty slot, so the first thread to finish wins and a later
         * result is dropped; returning cells.get(cell) instead of the new object makes every
         * caller use the same winning entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every call, the same LinkageError instance each
         * time, so a slot that failed once never links.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with the given arguments and checks the result: it must be a
         * CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged; any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError, a LinkageError
         * that callers then cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                MethodType actual = ((CallSite)result).getTarget().type();
                MethodType declared = (MethodType)args[2];
                if (!actual.equals(declared)) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError: a LinkageError cause is
         * returned as it is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to the matching Error and anything else to
         * IncompatibleClassChangeError, each keeping the exception message.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            } else {
                IncompatibleClassChangeError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                // The cause is the underlying cause when there is one, else the reflective
                // exception itself, so the stack trace keeps the first failure.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        /**
         * The same unchecked rethrow as sneakyThrow; used after invokeExact, whose declared
         * Throwable would otherwise have to be declared by each helper.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
