/*
 * Keeps the state of one login session: a username, a password, an address, three UUIDs (client,
 * last session and Bedrock) and several timestamps. From that state, plus boolean entries kept in
 * the session's CallBridge, it works out the session's status, flags and text output. getStatus
 * ranks the checks in a fixed order: lock first, then the Bedrock test, then the password test.
 * Most mutating and status methods synchronize on the instance, so compound checks such as
 * isLoggedIn see one consistent state. Flag names and message fragments come from per-index
 * resolvers. Each resolver links a call site once through a bootstrap method, caches it in the
 * 96-slot CallSiteCell array and invokes it with an int index and a long key, while method a
 * decrypts Base64 table entries with a DES key built from a long seed. The static initializer must
 * finish before any of this runs, because it fills the constants and tables the resolvers read.
 */
package com.prisarel.login;

import java.util.UUID;
import java.sql.Timestamp;
import javax.annotation.Nullable;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Package-private instance fields can be read and written directly by any class in
 * com.prisarel.login; only lock is public. Instance state and the static constants are independent:
 * the static block runs once per class load, not once per session.
 */
public class LoginSession {
  // Opaque constants, set once in the static block and read by the class's other members.
  private static int opaqueInt87;
  /**
   * The long fields in this block each receive Long.reverse of one of three long literals in the
   * static block, so many of them end up holding the same value as one another.
   */
  private static long opaqueLong80;
  private static long opaqueLong293;
  /**
   * Client address. setCredentials replaces it only when its ip argument is non-null, and falls
   * back to a decoded default only when the field is still null. reset sets it to null, and
   * describe prints it in both layouts.
   */
  String ip;
  private static long opaqueLong85;
  private static long opaqueLong124;
  private static int opaqueInt98;
  private static int opaqueInt119;
  private static int opaqueInt286;
  private static int opaqueInt23;
  private static long opaqueLong186;
  private static int opaqueInt239;
  private static long opaqueLong100;
  private static int opaqueInt270;
  private static long opaqueLong169;
  private static int opaqueInt147;
  private static long opaqueLong7;
  private static long opaqueLong55;
  private static int opaqueInt4;
  final LoginManager manager;
  private static int opaqueInt225;
  private static int opaqueInt102;
  /**
   * Set by the full constructor and by setUuid, which accepts only null or a version-0 UUID. While
   * non-null, isBedrock answers from bedrockByIdValue without looking at clientId or the command
   * source.
   */
  UUID bedrockId;
  private static int opaqueInt53;
  private static int opaqueInt88;
  private static long opaqueLong271;
  private static int opaqueInt257;
  private static long opaqueLong204;
  private static int opaqueInt20;
  private static int opaqueInt153;
  private static int opaqueInt16;
  private static int opaqueInt72;
  private static long opaqueLong291;
  private static long opaqueLong256;
  private static long opaqueLong140;
  private static int opaqueInt3;
  private static long opaqueLong210;
  private static int opaqueInt262;
  private static long opaqueLong83;
  private static long opaqueLong77;
  private static long opaqueLong158;
  private static int opaqueInt67;
  private static int opaqueInt260;
  private static long opaqueLong218;
  final LoginUser user;
  private static int opaqueInt66;
  private static long opaqueLong245;
  private static long opaqueLong58;
  private static int opaqueInt194;
  private static long opaqueLong269;
  private static int opaqueInt185;
  private static int opaqueInt40;
  private static long opaqueLong211;
  private static int opaqueInt32;
  private static long opaqueLong222;
  private static long opaqueLong131;
  private static int opaqueInt277;
  private static int opaqueInt13;
  private static int opaqueInt117;
  private static int opaqueInt182;
  private static int opaqueInt2;
  private static int opaqueInt71;
  private static long opaqueLong246;
  private static long opaqueLong208;
  private static long opaqueLong288;
  private static long opaqueLong34;
  private static int opaqueInt56;
  private static long opaqueLong143;
  private static long opaqueLong159;
  private static long opaqueLong142;
  private static long opaqueLong139;
  private static long opaqueLong197;
  private static long opaqueLong226;
  private static long opaqueLong41;
  private static int opaqueInt133;
  private static long opaqueLong219;
  private static long opaqueLong173;
  private static int opaqueInt78;
  private static int opaqueInt209;
  private static int opaqueInt244;
  private static int opaqueInt150;
  private static int opaqueInt259;
  private static long opaqueLong126;
  private static long opaqueLong146;
  private static long opaqueLong235;
  private static long opaqueLong188;
  private static long opaqueLong42;
  private static int opaqueInt141;
  private static long opaqueLong60;
  private static long opaqueLong201;
  private static long opaqueLong152;
  private static int opaqueInt241;
  private static int opaqueInt81;
  private static int opaqueInt12;
  private static int opaqueInt43;
  private static int opaqueInt65;
  private static long opaqueLong290;
  private static int opaqueInt135;
  private static long opaqueLong25;
  private static long opaqueLong189;
  private static long opaqueLong251;
  private static int opaqueInt255;
  private static long opaqueLong200;
  private static long opaqueLong163;
  private static int opaqueInt6;
  private static int opaqueInt107;
  private static int opaqueInt90;
  private static long opaqueLong281;
  private static long opaqueLong229;
  private static int opaqueInt47;
  private static long opaqueLong113;
  private static int opaqueInt122;
  String name;
  private static int opaqueInt205;
  private static long opaqueLong264;
  private static int opaqueInt236;
  private static int opaqueInt151;
  private static long opaqueLong193;
  private static int opaqueInt136;
  private static int opaqueInt84;
  private static int opaqueInt26;
  private static long opaqueLong52;
  private static int opaqueInt238;
  private static long opaqueLong154;
  private static long opaqueLong253;
  private static long opaqueLong276;
  private static long opaqueLong279;
  private static long opaqueLong258;
  private static int opaqueInt68;
  private static long opaqueLong19;
  private static long opaqueLong49;
  private static int opaqueInt280;
  private static int opaqueInt206;
  private static int opaqueInt29;
  private static long opaqueLong82;
  private static int opaqueInt14;
  private static long opaqueLong179;
  private static long opaqueLong249;
  private static long opaqueLong273;
  private static int opaqueInt292;
  private static long opaqueLong137;
  private static int opaqueInt272;
  /**
   * Read through getMojangId and written by setMojangId. A non-null value makes isLocked take its
   * first branch. reset keeps it only when the session is locked and clientId is null or equal to
   * it.
   */
  UUID lastSessionId;
  private static long opaqueLong266;
  private static int opaqueInt96;
  private static long opaqueLong275;
  private static long opaqueLong284;
  private static int opaqueInt233;
  private static long opaqueLong164;
  private static int opaqueInt221;
  private static long opaqueLong183;
  private static int opaqueInt110;
  private static long opaqueLong178;
  private static int opaqueInt70;
  /**
   * Traced: ~26 + 1 is -26, and Java uses only the low five bits of an int shift count, so the
   * shift is by 6. 67108864 is 2^26, so 2^26 >>> 26 gives 1 and 2^26 << 6 gives 2^32, which wraps
   * to 0. 1 | 0 is 1, and & ~0 (that is, & -1) leaves it unchanged, so the field holds 1.
   */
  private static int opaqueInt0 = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
  /**
   * Boxed Long, unlike the primitive lastActivity. It can be null, so it is read through
   * getLastLoginTime, which gives 0 for null instead of throwing NullPointerException.
   */
  Long lastLoginTime;
  private static long opaqueLong161;
  private static long opaqueLong224;
  private static long opaqueLong237;
  private static int opaqueInt61;
  private static int opaqueInt289;
  private static int opaqueInt24;
  private static int opaqueInt247;
  private static long opaqueLong207;
  private static int opaqueInt160;
  private static long opaqueLong240;
  private static int opaqueInt93;
  private static long opaqueLong216;
  private static long opaqueLong134;
  private static long opaqueLong181;
  private static long opaqueLong118;
  private static int opaqueInt104;
  private static int opaqueInt165;
  private static long opaqueLong86;
  private static long opaqueLong184;
  private static int opaqueInt130;
  private static long opaqueLong45;
  private static int opaqueInt172;
  private static int opaqueInt228;
  private static int opaqueInt10;
  private static int opaqueInt162;
  /**
   * isBedrock treats a client ID whose 64 high bits are zero as a possible Bedrock ID. When this
   * field is null and the session is not Bedrock, setCredentials fills it from
   * DescriptorDecoder2.fromName(username).
   */
  UUID clientId;
  private static int opaqueInt202;
  private static long opaqueLong73;
  private static long opaqueLong195;
  private static int opaqueInt274;
  private static int opaqueInt199;
  private static long opaqueLong46;
  private static int opaqueInt114;
  private static int opaqueInt101;
  private static int opaqueInt267;
  private static int opaqueInt75;
  private static int opaqueInt144;
  private static long opaqueLong95;
  private static int opaqueInt132;
  private static int opaqueInt252;
  private static int opaqueInt155;
  private static int opaqueInt108;
  private static long opaqueLong76;
  private static int opaqueInt27;
  private static int opaqueInt111;
  private static int opaqueInt168;
  private static long opaqueLong105;
  private static long opaqueLong109;
  private static long opaqueLong232;
  private static long opaqueLong112;
  private static int opaqueInt5;
  private static long opaqueLong97;
  private static int opaqueInt217;
  private static long opaqueLong18;
  private static int opaqueInt44;
  /**
   * A separate public monitor object. The synchronized methods of this class lock the LoginSession
   * instance itself, not this object, so holding lock does not exclude them.
   */
  public final Object lock = new Object();
  private static long opaqueLong166;
  private static long opaqueLong145;
  private static int opaqueInt92;
  private static int opaqueInt127;
  /**
   * Integer.reverse of 0 is 0, so this field holds 0.
   */
  private static int opaqueInt1 = Integer.reverse(0);
  private static int opaqueInt215;
  private static long opaqueLong30;
  private static long opaqueLong116;
  /**
   * Milliseconds since the epoch. setCredentials sets it to the same instant as lastLoginTime,
   * setTimes overwrites it with its first argument, getRegisterTime returns it, and reset sets it
   * to 0. describe wraps it in a java.sql.Timestamp, so 0 prints as the epoch.
   */
  long lastActivity;
  private static long opaqueLong198;
  private static int opaqueInt35;
  private static int opaqueInt227;
  private static long opaqueLong285;
  private static int opaqueInt212;
  private static long opaqueLong103;
  private static int opaqueInt187;
  private static int opaqueInt11;
  private static long opaqueLong214;
  private static int opaqueInt175;
  private static int opaqueInt180;
  private static long opaqueLong115;
  private static int opaqueInt79;
  private static long opaqueLong121;
  private static long opaqueLong176;
  private static int opaqueInt192;
  private static long opaqueLong91;
  private static int opaqueInt125;
  private static int opaqueInt157;
  private static long opaqueLong167;
  private static long opaqueLong254;
  /**
   * Boxed like lastLoginTime: null until assigned, and a null lastSeen makes isVerified return
   * false.
   */
  Long lastSeen;
  private static int opaqueInt230;
  private static int opaqueInt31;
  private static int opaqueInt28;
  private static long opaqueLong89;
  private static int opaqueInt33;
  private static int opaqueInt59;
  private static long opaqueLong37;
  private static long opaqueLong64;
  private static int opaqueInt174;
  private static long opaqueLong2;
  private static long opaqueLong294;
  private static long opaqueLong282;
  private static long opaqueLong63;
  private static int opaqueInt69;
  String label;
  /**
   * Set to 95 in the static block and used as the length of stringCache.
   */
  private static int stringCacheSize;
  private static int opaqueInt203;
  private static int opaqueInt21;
  private static long opaqueLong99;
  private static long opaqueLong191;
  private static long opaqueLong156;
  private static int opaqueInt9;
  private static int opaqueInt196;
  private static int opaqueInt15;
  private static int opaqueInt220;
  /**
   * An array of length stringCacheSize, created in the static block before initStrings runs.
   */
  private static String[] stringCache;
  private static long opaqueLong170;
  private static int opaqueInt48;
  private static int opaqueInt268;
  /**
   * An array of length stringTableSize (95 slots, indices 0 to 94), created in the static block
   * just before initStrings.
   */
  private static String[] stringTable;
  private static long opaqueLong94;
  private static int opaqueInt231;
  private static int opaqueInt120;
  private static int opaqueInt148;
  private static long opaqueLong106;
  private static long opaqueLong123;
  private static long opaqueLong8;
  private static int opaqueInt51;
  private static int opaqueInt287;
  private static long opaqueLong278;
  private static long opaqueLong234;
  private static int opaqueInt265;
  private static long opaqueLong261;
  private static int opaqueInt22;
  private static int opaqueInt213;
  private static int opaqueInt39;
  private static int opaqueInt250;
  private static long opaqueLong129;
  private static int opaqueInt17;
  private static int opaqueInt190;
  private static int opaqueInt177;
  private static int opaqueInt50;
  private static long opaqueLong242;
  private static long opaqueLong243;
  private static long opaqueLong248;
  private static int opaqueInt62;
  private static long opaqueLong128;
  private static int opaqueInt57;
  private static long opaqueLong149;
  private static long opaqueLong38;
  private static int opaqueInt171;
  private static long opaqueLong54;
  /**
   * Computed in the static block as a rotation that yields 95, matching the 95 indices 0..94
   * written by initStrings.
   */
  private static int stringTableSize;
  private static int opaqueInt223;
  private static int opaqueInt138;
  private static int opaqueInt36;
  private static long opaqueLong74;
  private static long opaqueLong263;
  private static int opaqueInt283;

  static {
    // Integer.reverse moves bit 31 of Integer.MIN_VALUE to bit 0, so the result is 1.
    opaqueInt2 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt3 = Integer.reverse(0);
    opaqueInt4 = Integer.reverse(Integer.MIN_VALUE);
    // With both operands 0, any shift gives 0, so the field holds 0 whatever the shift distance.
    opaqueInt5 = 0 >>> 205 | 0 << -205;
    opaqueInt6 = Integer.reverse(0);
    // Long.reverse mirrors all 64 bits. The same two inputs alternate through this block, so
    // fields such as opaqueLong7, opaqueLong18 and opaqueLong37 hold the same value.
    opaqueLong7 = Long.reverse(-6684551374275065296L);
    opaqueLong8 = Long.reverse(-3458764513820540928L);
    opaqueInt9 = Integer.reverse(0);
    // x >>> n | x << -n is a rotate right by n, with n taken modulo 32. Here 108 & 31 is 12, so
    // 4096 (2^12) >>> 12 is 1, and 4096 << 20 is 2^32, which wraps to 0, giving 1.
    opaqueInt10 = (4096 >>> 108 | 4096 << ~108 + 1) & ~0;
    opaqueInt11 = 0 >>> 86 | 0 << -86;
    opaqueInt12 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt13 = Integer.reverse(0);
    opaqueInt14 = Integer.reverse(0);
    opaqueInt15 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt16 = 0 >>> 20 | 0 << ~20 + 1;
    // 2097152 is 2^21, and 21 & 31 is 21, so the right shift gives 1. The left shift by -21, which
    // is 11, gives 2^32 and wraps to 0, so the field holds 1.
    opaqueInt17 = 2097152 >>> 21 | 2097152 << -21;
    opaqueLong18 = Long.reverse(-6684551374275065296L);
    opaqueLong19 = Long.reverse(-3458764513820540928L);
    opaqueInt20 = 0 >>> 224 | 0 << ~224 + 1;
    opaqueInt21 = (4096 >>> 76 | 4096 << -76) & ~0;
    opaqueInt22 = (0 >>> 18 | 0 << -18) & ~0;
    // 32768 is 2^15. Shifting right by 14 gives 2, and shifting left by -14, which is 18, gives
    // 2^33, which wraps to 0, so the field holds 2.
    opaqueInt23 = 32768 >>> 14 | 32768 << -14;
    // Rotating -1 (all bits set) by any distance leaves every bit set. 193 & 31 is 1, and
    // 0x7FFFFFFF | 0x80000000 is -1.
    opaqueInt24 = -1 >>> 193 | -1 << -193;
    opaqueLong25 = Long.reverse(8303428185613945392L);
    opaqueInt26 = 0 >>> 62 | 0 << -62;
    opaqueInt27 = 32768 >>> 79 | 32768 << ~79 + 1;
    opaqueInt28 = (0 >>> 200 | 0 << ~200 + 1) & ~0;
    // 36 & 31 is 4, so 48 >>> 4 gives 3. The left shift is by 28, and 48 << 28 is 3 * 2^32, which
    // wraps to 0, so the result is 3.
    opaqueInt29 = 48 >>> 36 | 48 << -36;
    opaqueLong30 = Long.reverse(8303428185613945392L);
    opaqueInt31 = 0 >>> 48 | 0 << -48;
    // 536870912 is 2^29. Reversing moves bit 29 to bit 2, so the field holds 4.
    opaqueInt32 = Integer.reverse(536870912);
    opaqueInt33 = -1 >>> 184 | -1 << ~184 + 1;
    opaqueLong34 = Long.reverse(8303428185613945392L);
    opaqueInt35 = (0 >>> 28 | 0 << ~28 + 1) & ~0;
    opaqueInt36 = (655360 >>> 49 | 655360 << -49) & ~0;
    opaqueLong37 = Long.reverse(-6684551374275065296L);
    opaqueLong38 = Long.reverse(-3458764513820540928L);
    opaqueInt39 = Integer.reverse(0);
    // 134 & 31 is 6, so 384 >>> 6 gives 6. The left shift is by 26, and 384 << 26 is 6 * 2^32,
    // which wraps to 0, so the result is 6.
    opaqueInt40 = 384 >>> 134 | 384 << -134;
    opaqueLong41 = Long.reverse(-6684551374275065296L);
    opaqueLong42 = Long.reverse(-3458764513820540928L);
    opaqueInt43 = Integer.reverse(Integer.MIN_VALUE);
    // 939524096 is 7 * 2^27, and 251 & 31 is 27, so the right shift gives 7. The left shift by 5
    // gives 7 * 2^32, which wraps to 0, so the field holds 7.
    opaqueInt44 = 939524096 >>> 251 | 939524096 << ~251 + 1;
    opaqueLong45 = Long.reverse(-6684551374275065296L);
    opaqueLong46 = Long.reverse(-3458764513820540928L);
    // 268435456 is 2^28. Reversing moves bit 28 to bit 3, giving 8.
    opaqueInt47 = Integer.reverse(268435456);
    opaqueInt48 = Integer.reverse(-1);
    opaqueLong49 = Long.reverse(8303428185613945392L);
    opaqueInt50 = 64 >>> 102 | 64 << ~102 + 1;
    opaqueInt51 = Integer.reverse(-1879048192);
    opaqueLong52 = Long.reverse(8303428185613945392L);
    // 2560 is 10 * 256. Shifting right by 8 gives 10, and shifting left by 24 gives 10 * 2^32,
    // which wraps to 0, so the field holds 10.
    opaqueInt53 = (2560 >>> 8 | 2560 << ~8 + 1) & ~0;
    opaqueLong54 = Long.reverse(-6684551374275065296L);
    opaqueLong55 = Long.reverse(-3458764513820540928L);
    opaqueInt56 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt57 = 44 >>> 66 | 44 << -66;
    opaqueLong58 = Long.reverse(8303428185613945392L);
    opaqueInt59 = Integer.reverse(805306368);
    opaqueLong60 = Long.reverse(8303428185613945392L);
    opaqueInt61 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt62 = (-1610612735 >>> 125 | -1610612735 << ~125 + 1) & ~0;
    opaqueLong63 = Long.reverse(-6684551374275065296L);
    opaqueLong64 = Long.reverse(-3458764513820540928L);
    opaqueInt65 = (0 >>> 101 | 0 << ~101 + 1) & ~0;
    opaqueInt66 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt67 = Integer.reverse(0);
    opaqueInt68 = 32 >>> 101 | 32 << ~101 + 1;
    opaqueInt69 = Integer.reverse(0);
    opaqueInt70 = (32768 >>> 111 | 32768 << ~111 + 1) & ~0;
    opaqueInt71 = Integer.reverse(536870912);
    opaqueInt72 = Integer.reverse(1879048192);
    opaqueLong73 = Long.reverse(-6684551374275065296L);
    opaqueLong74 = Long.reverse(-3458764513820540928L);
    opaqueInt75 = (3932160 >>> 242 | 3932160 << ~242 + 1) & ~0;
    opaqueLong76 = Long.reverse(-6684551374275065296L);
    opaqueLong77 = Long.reverse(-3458764513820540928L);
    opaqueInt78 = (1048576 >>> 208 | 1048576 << ~208 + 1) & ~0;
    opaqueInt79 = Integer.reverse(-1);
    opaqueLong80 = Long.reverse(8303428185613945392L);
    opaqueInt81 = Integer.reverse(-2013265920);
    opaqueLong82 = Long.reverse(-6684551374275065296L);
    opaqueLong83 = Long.reverse(-3458764513820540928L);
    opaqueInt84 = Integer.reverse(1207959552);
    opaqueLong85 = Long.reverse(-6684551374275065296L);
    opaqueLong86 = Long.reverse(-3458764513820540928L);
    opaqueInt87 = Integer.reverse(-939524096);
    opaqueInt88 = -1 >>> 143 | -1 << ~143 + 1;
    opaqueLong89 = Long.reverse(8303428185613945392L);
    opaqueInt90 = Integer.reverse(671088640);
    opaqueLong91 = Long.reverse(8303428185613945392L);
    opaqueInt92 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt93 = 704643072 >>> 89 | 704643072 << ~89 + 1;
    opaqueLong94 = Long.reverse(-6684551374275065296L);
    opaqueLong95 = Long.reverse(-3458764513820540928L);
    opaqueInt96 = Integer.reverse(1744830464);
    opaqueLong97 = Long.reverse(8303428185613945392L);
    opaqueInt98 = 771751936 >>> 217 | 771751936 << ~217 + 1;
    opaqueLong99 = Long.reverse(-6684551374275065296L);
    opaqueLong100 = Long.reverse(-3458764513820540928L);
    opaqueInt101 = Integer.reverse(402653184);
    opaqueInt102 = Integer.reverse(-1);
    opaqueLong103 = Long.reverse(8303428185613945392L);
    opaqueInt104 = Integer.reverse(-1744830464);
    opaqueLong105 = Long.reverse(-6684551374275065296L);
    opaqueLong106 = Long.reverse(-3458764513820540928L);
    opaqueInt107 = (8388608 >>> 183 | 8388608 << ~183 + 1) & ~0;
    opaqueInt108 = Integer.reverse(1476395008);
    opaqueLong109 = Long.reverse(8303428185613945392L);
    opaqueInt110 = (0 >>> 65 | 0 << ~65 + 1) & ~0;
    opaqueInt111 = 905969664 >>> 153 | 905969664 << ~153 + 1;
    opaqueLong112 = Long.reverse(-6684551374275065296L);
    opaqueLong113 = Long.reverse(-3458764513820540928L);
    opaqueInt114 = 28 >>> 224 | 28 << ~224 + 1;
    opaqueLong115 = Long.reverse(-6684551374275065296L);
    opaqueLong116 = Long.reverse(-3458764513820540928L);
    opaqueInt117 = Integer.reverse(-1207959552);
    opaqueLong118 = Long.reverse(8303428185613945392L);
    opaqueInt119 = Integer.reverse(2013265920);
    opaqueInt120 = (-1 >>> 205 | -1 << ~205 + 1) & ~0;
    opaqueLong121 = Long.reverse(8303428185613945392L);
    opaqueInt122 = 31 >>> 96 | 31 << -96;
    opaqueLong123 = Long.reverse(-6684551374275065296L);
    opaqueLong124 = Long.reverse(-3458764513820540928L);
    opaqueInt125 = Integer.reverse(67108864);
    opaqueLong126 = Long.reverse(8303428185613945392L);
    opaqueInt127 = Integer.reverse(-2080374784);
    opaqueLong128 = Long.reverse(-6684551374275065296L);
    opaqueLong129 = Long.reverse(-3458764513820540928L);
    opaqueInt130 = (1114112 >>> 239 | 1114112 << -239) & ~0;
    opaqueLong131 = Long.reverse(8303428185613945392L);
    opaqueInt132 = Integer.reverse(-1006632960);
    opaqueInt133 = Integer.reverse(-1);
    opaqueLong134 = Long.reverse(8303428185613945392L);
    opaqueInt135 = Integer.reverse(603979776);
    opaqueInt136 = Integer.reverse(-1);
    opaqueLong137 = Long.reverse(8303428185613945392L);
    opaqueInt138 = Integer.reverse(-1543503872);
    opaqueLong139 = Long.reverse(-6684551374275065296L);
    opaqueLong140 = Long.reverse(-3458764513820540928L);
    opaqueInt141 = Integer.reverse(1677721600);
    opaqueLong142 = Long.reverse(-6684551374275065296L);
    opaqueLong143 = Long.reverse(-3458764513820540928L);
    opaqueInt144 = Integer.reverse(-469762048);
    opaqueLong145 = Long.reverse(-6684551374275065296L);
    opaqueLong146 = Long.reverse(-3458764513820540928L);
    opaqueInt147 = -2147483646 >>> 28 | -2147483646 << ~28 + 1;
    opaqueInt148 = -1 >>> 67 | -1 << ~67 + 1;
    opaqueLong149 = Long.reverse(8303428185613945392L);
    opaqueInt150 = Integer.reverse(-1811939328);
    opaqueInt151 = Integer.reverse(-1);
    opaqueLong152 = Long.reverse(8303428185613945392L);
    opaqueInt153 = (43008 >>> 170 | 43008 << ~170 + 1) & ~0;
    opaqueLong154 = Long.reverse(8303428185613945392L);
    opaqueInt155 = (-1342177278 >>> 28 | -1342177278 << ~28 + 1) & ~0;
    opaqueLong156 = Long.reverse(8303428185613945392L);
    opaqueInt157 = -2147483643 >>> 157 | -2147483643 << ~157 + 1;
    opaqueLong158 = Long.reverse(-6684551374275065296L);
    opaqueLong159 = Long.reverse(-3458764513820540928L);
    opaqueInt160 = 45 >>> 192 | 45 << ~192 + 1;
    opaqueLong161 = Long.reverse(8303428185613945392L);
    opaqueInt162 = (184 >>> 2 | 184 << -2) & ~0;
    opaqueLong163 = Long.reverse(-6684551374275065296L);
    opaqueLong164 = Long.reverse(-3458764513820540928L);
    opaqueInt165 = Integer.reverse(-201326592);
    opaqueLong166 = Long.reverse(-6684551374275065296L);
    opaqueLong167 = Long.reverse(-3458764513820540928L);
    opaqueInt168 = Integer.reverse(201326592);
    opaqueLong169 = Long.reverse(-6684551374275065296L);
    opaqueLong170 = Long.reverse(-3458764513820540928L);
    opaqueInt171 = Integer.reverse(-1946157056);
    opaqueInt172 = Integer.reverse(-1);
    opaqueLong173 = Long.reverse(8303428185613945392L);
    opaqueInt174 = (409600 >>> 205 | 409600 << ~205 + 1) & ~0;
    opaqueInt175 = (-1 >>> 216 | -1 << ~216 + 1) & ~0;
    opaqueLong176 = Long.reverse(8303428185613945392L);
    opaqueInt177 = (102 >>> 97 | 102 << -97) & ~0;
    opaqueLong178 = Long.reverse(-6684551374275065296L);
    opaqueLong179 = Long.reverse(-3458764513820540928L);
    opaqueInt180 = Integer.reverse(738197504);
    opaqueLong181 = Long.reverse(8303428185613945392L);
    opaqueInt182 = Integer.reverse(-1409286144);
    opaqueLong183 = Long.reverse(-6684551374275065296L);
    opaqueLong184 = Long.reverse(-3458764513820540928L);
    opaqueInt185 = Integer.reverse(1811939328);
    opaqueLong186 = Long.reverse(8303428185613945392L);
    opaqueInt187 = 225280 >>> 204 | 225280 << ~204 + 1;
    opaqueLong188 = Long.reverse(-6684551374275065296L);
    opaqueLong189 = Long.reverse(-3458764513820540928L);
    opaqueInt190 = Integer.reverse(469762048);
    opaqueLong191 = Long.reverse(8303428185613945392L);
    opaqueInt192 = 29884416 >>> 179 | 29884416 << -179;
    opaqueLong193 = Long.reverse(8303428185613945392L);
    opaqueInt194 = (30408704 >>> 243 | 30408704 << -243) & ~0;
    opaqueLong195 = Long.reverse(8303428185613945392L);
    opaqueInt196 = (30932992 >>> 147 | 30932992 << -147) & ~0;
    opaqueLong197 = Long.reverse(-6684551374275065296L);
    opaqueLong198 = Long.reverse(-3458764513820540928L);
    opaqueInt199 = Integer.reverse(1006632960);
    opaqueLong200 = Long.reverse(-6684551374275065296L);
    opaqueLong201 = Long.reverse(-3458764513820540928L);
    opaqueInt202 = Integer.reverse(-1140850688);
    opaqueInt203 = -1 >>> 219 | -1 << ~219 + 1;
    opaqueLong204 = Long.reverse(8303428185613945392L);
    opaqueInt205 = 0 >>> 243 | 0 << ~243 + 1;
    opaqueInt206 = Integer.reverse(2080374784);
    opaqueLong207 = Long.reverse(-6684551374275065296L);
    opaqueLong208 = Long.reverse(-3458764513820540928L);
    opaqueInt209 = 1032192 >>> 206 | 1032192 << ~206 + 1;
    opaqueLong210 = Long.reverse(-6684551374275065296L);
    opaqueLong211 = Long.reverse(-3458764513820540928L);
    opaqueInt212 = Integer.reverse(33554432);
    opaqueInt213 = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
    opaqueLong214 = Long.reverse(8303428185613945392L);
    opaqueInt215 = Integer.reverse(-2113929216);
    opaqueLong216 = Long.reverse(8303428185613945392L);
    opaqueInt217 = 33 >>> 159 | 33 << -159;
    opaqueLong218 = Long.reverse(-6684551374275065296L);
    opaqueLong219 = Long.reverse(-3458764513820540928L);
    opaqueInt220 = (201326593 >>> 26 | 201326593 << ~26 + 1) & ~0;
    opaqueInt221 = Integer.reverse(-1);
    opaqueLong222 = Long.reverse(8303428185613945392L);
    opaqueInt223 = (1140850688 >>> 56 | 1140850688 << ~56 + 1) & ~0;
    opaqueLong224 = Long.reverse(8303428185613945392L);
    opaqueInt225 = Integer.reverse(-1577058304);
    opaqueLong226 = Long.reverse(8303428185613945392L);
    opaqueInt227 = Integer.reverse(1644167168);
    opaqueInt228 = (-1 >>> 222 | -1 << -222) & ~0;
    opaqueLong229 = Long.reverse(8303428185613945392L);
    opaqueInt230 = 74448896 >>> 212 | 74448896 << -212;
    opaqueInt231 = -1 >>> 76 | -1 << -76;
    opaqueLong232 = Long.reverse(8303428185613945392L);
    opaqueInt233 = 288 >>> 226 | 288 << -226;
    opaqueLong234 = Long.reverse(-6684551374275065296L);
    opaqueLong235 = Long.reverse(-3458764513820540928L);
    opaqueInt236 = 74752 >>> 74 | 74752 << ~74 + 1;
    opaqueLong237 = Long.reverse(8303428185613945392L);
    opaqueInt238 = Integer.reverse(1375731712);
    opaqueInt239 = -1 >>> 219 | -1 << -219;
    opaqueLong240 = Long.reverse(8303428185613945392L);
    opaqueInt241 = Integer.reverse(-771751936);
    opaqueLong242 = Long.reverse(-6684551374275065296L);
    opaqueLong243 = Long.reverse(-3458764513820540928L);
    opaqueInt244 = 1275068416 >>> 248 | 1275068416 << ~248 + 1;
    opaqueLong245 = Long.reverse(-6684551374275065296L);
    opaqueLong246 = Long.reverse(-3458764513820540928L);
    opaqueInt247 = Integer.reverse(-1308622848);
    opaqueLong248 = Long.reverse(-6684551374275065296L);
    opaqueLong249 = Long.reverse(-3458764513820540928L);
    opaqueInt250 = (312 >>> 194 | 312 << -194) & ~0;
    opaqueLong251 = Long.reverse(8303428185613945392L);
    opaqueInt252 = Integer.reverse(-234881024);
    opaqueLong253 = Long.reverse(-6684551374275065296L);
    opaqueLong254 = Long.reverse(-3458764513820540928L);
    opaqueInt255 = Integer.reverse(167772160);
    opaqueLong256 = Long.reverse(8303428185613945392L);
    opaqueInt257 = Integer.reverse(-1979711488);
    opaqueLong258 = Long.reverse(8303428185613945392L);
    opaqueInt259 = Integer.reverse(1241513984);
    opaqueInt260 = Integer.reverse(-1);
    opaqueLong261 = Long.reverse(8303428185613945392L);
    opaqueInt262 = (166 >>> 97 | 166 << ~97 + 1) & ~0;
    opaqueLong263 = Long.reverse(-6684551374275065296L);
    opaqueLong264 = Long.reverse(-3458764513820540928L);
    opaqueInt265 = Integer.reverse(704643072);
    opaqueLong266 = Long.reverse(8303428185613945392L);
    opaqueInt267 = 89128960 >>> 84 | 89128960 << -84;
    opaqueInt268 = -1 >>> 240 | -1 << -240;
    opaqueLong269 = Long.reverse(8303428185613945392L);
    opaqueInt270 = 176128 >>> 203 | 176128 << -203;
    opaqueLong271 = Long.reverse(8303428185613945392L);
    opaqueInt272 = 364904448 >>> 54 | 364904448 << -54;
    opaqueLong273 = Long.reverse(8303428185613945392L);
    opaqueInt274 = Integer.reverse(436207616);
    opaqueLong275 = Long.reverse(-6684551374275065296L);
    opaqueLong276 = Long.reverse(-3458764513820540928L);
    opaqueInt277 = 2848 >>> 5 | 2848 << -5;
    opaqueLong278 = Long.reverse(-6684551374275065296L);
    opaqueLong279 = Long.reverse(-3458764513820540928L);
    opaqueInt280 = Integer.reverse(1509949440);
    opaqueLong281 = Long.reverse(-6684551374275065296L);
    opaqueLong282 = Long.reverse(-3458764513820540928L);
    opaqueInt283 = Integer.reverse(-637534208);
    opaqueLong284 = Long.reverse(-6684551374275065296L);
    opaqueLong285 = Long.reverse(-3458764513820540928L);
    opaqueInt286 = (736 >>> 163 | 736 << ~163 + 1) & ~0;
    opaqueInt287 = -1 >>> 189 | -1 << -189;
    opaqueLong288 = Long.reverse(8303428185613945392L);
    opaqueInt289 = Integer.reverse(-1174405120);
    opaqueLong290 = Long.reverse(-6684551374275065296L);
    opaqueLong291 = Long.reverse(-3458764513820540928L);
    opaqueInt292 = Integer.reverse(2046820352);
    opaqueLong293 = Long.reverse(-6684551374275065296L);
    opaqueLong294 = Long.reverse(-3458764513820540928L);
    // 108 & 31 is 12, and 389120 >>> 12 is 95 because 389120 is exactly 95 * 4096. The left shift
    // by 20 gives 95 * 2^32, which wraps to 0, so stringTableSize is 95.
    stringTableSize = (389120 >>> 108 | 389120 << -108) & ~0;
    // -100663296 is 0xFA000000. Its top byte 11111010, reversed into the low byte, reads 01011111,
    // so stringCacheSize is also 95.
    stringCacheSize = Integer.reverse(-100663296);
    // Both arrays are sized here, after every constant above is set. Allocating them first matters
    // because initStrings, called next, runs inside the same static initializer.
    stringTable = new String[stringTableSize];
    stringCache = new String[stringCacheSize];
    // Runs last in the static block. Any throwable from initStrings escapes the static
    // initializer, so the class then fails to initialize.
    initStrings();
  }




    /**
     * Created in both constructors with a reference to this session. describe reads its
     * firstDetail and secondDetail, reset calls its reset, and getStorageHandle hands it out.
     */
    final SessionCrypto crypto;
    /**
     * Per-session flag store, created with a back-reference to this session. The status and save
     * methods read, set and remove boolean entries through it, and reset clears its entries and
     * resets its enabled switch.
     */
    final CallBridge bridge;
    /**
     * Set by of and setCredentials and by the full constructor. matchUsername compares against it
     * case-insensitively, and the setUuid and setMojangId error messages include it.
     */
    String username;
    /**
     * Its nullness alone decides isPremium. setValue stores it either as given or as
     * MessageCodec's encoding, getProfile parses it, and reset sets it to null.
     */
    String password;

    // Indices, seeds and bit constants consumed by the runtime string resolvers and flag checks.
    private static long defaultIpSeed;
    private static long detailedBeforeSessionIdColumnSeedMask;
    private static int detailedBeforeClientIdIndex;
    private static int compactOutroIndex;
    private static int auxIndex;
    private static long detailedSecondDetailCloseSeed;
    private static int compactBeforeClientIdIndexMask;
    private static int compactBeforeSecondDetailIndex;
    private static long detailedBeforeFirstDetailSeed;
    private static int detailedBeforeIpIndex;
    private static long auxKey;
    private static long passwordFlagNameSeedMask;
    private static int compactBeforeLoginTimeColumnIndex;
    private static int passwordFlagNameIndex;
    private static long compactBeforeSecondDetailSeed;
    private static int compactBeforeActivityIndex;
    private static long compactIntroSeed;
    /**
     * Default passed to bridge.get for the logged-in flag; any non-zero value makes a missing
     * entry read as true.
     */
    private static int loggedInDefault;
    private static int detailedIpCloseIndex;
    private static int bedrockFallbackBits;
    private static long initialIpSeedMask;
    private static long compactBeforeIpSeed;
    private static long detailedPasswordOpenSeedMask;
    /**
     * Only bit 0 is read. isPasswordSet uses this field for a REGULAR session and
     * passwordSetSpecialBits for every other status.
     */
    private static int passwordSetRegularBits;
    private static long compactBeforeClientIdColumnSeed;
    private static int compactBeforeFirstDetailIndex;
    private static long detailedBeforeActivitySeed;
    private static int sessionLockedEnabledBits;
    private static int compactBeforeLoginTimeIndexMask;
    private static long compactBeforePasswordColumnSeed;
    private static int sessionLockedDisabledBits;
    private static long compactBeforeBedrockIdSeed;
    private static long offlineFlagNameSeed;
    private static int detailedProfileIdCloseIndex;
    private static long compactFirstDetailCloseSeed;
    private static int detailedSecondDetailCloseIndex;
    private static long compactBeforeClientIdColumnSeedMask;
    private static long compactBeforeIpColumnSeed;
    private static long detailedBeforeBedrockIdSeed;
    private static int compactBeforeProfileIdIndex;
    private static int notBedrockValue;
    private static int detailedBeforeClientIdColumnIndex;
    private static int detailedSecondDetailOpenIndex;
    private static int passwordSetSpecialBits;
    private static long compactBeforeBedrockIdSeedMask;
    private static long compactBeforeUsernameColumnSeedMask;
    private static long compactOutroSeed;
    private static int passwordFlagValue;
    private static long detailedPasswordCloseSeedMask;
    private static long detailedBeforeActivitySeedMask;
    private static long detailedPasswordCloseSeed;
    private static long detailedPasswordOpenSeed;
    private static long detailedBeforeLastSeenColumnSeed;
    private static long compactBeforeLoginTimeColumnSeed;
    private static int detailedBeforePasswordColumnIndexMask;
    private static long compactBeforePasswordColumnSeedMask;
    private static long detailedFirstDetailOpenSeed;
    private static int compactBeforeClientIdColumnIndex;
    private static int compactBeforeBedrockIdIndex;
    private static int detailedIpOpenIndex;
    private static int compactBeforeLoginTimeIndex;
    private static long detailedBeforeSessionIdSeed;
    private static long detailedBeforeIpColumnSeedMask;
    private static long compactBeforeProfileIdColumnSeedMask;
    private static long detailedBeforeProfileIdColumnSeed;
    private static int detailedPasswordCloseIndex;
    private static long detailedBeforeLastSeenSeedMask;
    private static long detailedIpOpenSeed;
    private static int compactBeforeSessionIdIndex;
    private static int bedrockByIdValue;
    private static int sessionActivePremiumValue;
    private static int detailedBeforePasswordIndex;
    private static long auxSeed;
    private static long detailedBeforeProfileIdColumnSeedMask;
    private static long compactPasswordOpenSeed;
    private static int compactBeforeIpIndex;
    private static long detailedBeforeLastSeenSeed;
    private static long detailedBeforeLoginTimeSeed;
    private static int auxIndexMask;
    private static long compactProfileIdOpenSeed;
    private static long compactBeforeFirstDetailColumnSeed;
    private static long detailedBeforeUsernameColumnSeedMask;
    private static int detailedBeforeSessionIdColumnIndex;
    /**
     * Length of the Object array handed to FilterSettings.HEADER.format in the compact layout. The
     * array's elements are all null, so only its length reaches the formatter.
     */
    private static int compactHeaderArgCount;
    private static long compactBeforeFirstDetailSeedMask;
    private static int compactBeforeUsernameIndex;
    private static int detailedIpOpenIndexMask;
    private static long detailedProfileIdOpenSeed;
    private static int detailedBeforePasswordIndexMask;
    private static long usernameFlagNameSeed;
    private static int compactBeforeClientIdIndex;
    private static long detailedIpCloseSeed;
    private static long compactPasswordCloseSeed;
    private static long compactSecondDetailCloseSeedMask;
    private static long compactBeforeProfileIdSeedMask;
    private static long compactBeforeActivitySeed;
    private static int sessionBedrockDisabledBits;
    private static long loggedInFlagNameSeedMask;
    private static int compactProfileIdOpenIndex;
    private static int compactBeforeUsernameColumnIndex;
    private static int premiumVerifiedFlagNameIndex;
    private static int bedrockNoSourceValue;
    private static long detailedBeforeSecondDetailColumnSeedMask;
    private static long compactBeforePasswordSeedMask;
    private static long compactSecondDetailOpenSeed;
    private static int defaultIpIndex;
    private static long detailedBeforePasswordSeed;
    private static int compactSecondDetailOpenIndex;
    private static long compactFirstDetailOpenSeed;
    private static long compactSecondDetailCloseSeed;
    private static long compactProfileIdCloseSeed;
    private static int compactBeforeProfileIdColumnIndex;
    private static long detailedBeforeLoginTimeSeedMask;
    private static int compactBeforeIpColumnIndexMask;
    private static long detailedSecondDetailOpenSeed;
    /**
     * Counterpart of compactHeaderArgCount for the detailed layout of describe; the array passed
     * is likewise all nulls.
     */
    private static int detailedHeaderArgCount;
    private static long detailedBeforeSecondDetailColumnSeed;
    private static int sessionActiveDefaultValue;
    // evaluates to 1
    private static int oneBits = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
    private static long detailedBeforeLoginTimeColumnSeed;
    private static long compactBeforeActivityColumnSeed;
    private static long compactBeforeUsernameSeed;
    private static int auxFlag;
    private static int compactBeforePasswordIndex;
    private static long compactBeforeUsernameColumnSeed;
    private static int detailedBeforeLoginTimeColumnIndex;
    private static long compactBeforeClientIdSeed;
    private static long compactBeforeBedrockIdColumnSeed;
    private static long detailedBeforePasswordColumnSeed;
    private static long detailedBeforeSecondDetailSeed;
    private static long detailedBeforeClientIdColumnSeed;
    private static int detailedBeforeFirstDetailColumnIndex;
    private static long detailedSecondDetailOpenSeedMask;
    private static int detailedBeforeBedrockIdIndex;
    private static int detailedFirstDetailOpenIndexMask;
    private static int compactBeforeFirstDetailColumnIndexMask;
    private static int detailedBeforeLoginTimeIndex;
    private static int compactIntroIndex;
    private static long detailedProfileIdCloseSeed;
    private static int compactSecondDetailCloseIndex;
    private static int detailedBeforeLastSeenIndex;
    private static int detailedBeforeUsernameIndex;
    private static int compactFirstDetailCloseIndex;
    private static int detailedBeforeIpColumnIndex;
    private static int detailedBeforePasswordColumnIndex;
    private static int compactPasswordCloseIndex;
    private static int detailedBeforeActivityColumnIndex;
    private static int detailedIntroIndex;
    private static int detailedBeforeUsernameColumnIndex;
    private static int detailedBeforeFirstDetailIndex;
    private static long detailedIntroSeed;
    private static long compactBeforeSecondDetailColumnSeed;
    private static long detailedBeforeUsernameColumnSeed;
    private static int compactBeforePasswordColumnIndex;
    private static long loggedInFlagNameSeed;
    private static long detailedBeforeFirstDetailColumnSeed;
    private static long detailedBeforeIpColumnSeed;
    private static int detailedBeforeBedrockIdColumnIndex;
    private static int zeroBits = Integer.reverse(0);
    private static int compactBeforeBedrockIdColumnIndex;
    private static long premiumVerifiedFlagNameSeed;
    private static long detailedBeforeUsernameSeedMask;
    private static long detailedBeforeLastSeenColumnSeedMask;
    private static int compactBeforeFirstDetailColumnIndex;
    private static long compactProfileIdCloseSeedMask;
    private static int compactBeforeSessionIdColumnIndex;
    private static int detailedBeforeProfileIdColumnIndex;
    private static long compactBeforeSessionIdColumnSeed;
    private static int detailedFirstDetailCloseIndexMask;
    private static int detailedBeforeSecondDetailIndex;
    private static long detailedBeforeUsernameSeed;
    private static long detailedBeforeClientIdSeed;
    private static long detailedFirstDetailCloseSeed;
    private static int detailedProfileIdOpenIndex;
    private static int detailedBeforeSessionIdIndex;
    private static int detailedBeforeActivityIndex;
    private static long detailedBeforeFirstDetailColumnSeedMask;
    private static long compactPasswordCloseSeedMask;
    private static int compactBeforeSecondDetailColumnIndex;
    /**
     * Default for the premium-verified flag lookup in isPremiumVerified; non-zero makes a missing
     * entry count as verified.
     */
    private static int premiumVerifiedDefault;
    private static long authenticatedFlagNameSeed;
    private static int detailedFirstDetailCloseIndex;
    private static long defaultIpSeedMask;
    private static long compactProfileIdOpenSeedMask;
    private static int sessionBedrockEnabledBits;
    private static int compactIntroIndexMask;
    private static long detailedBeforeProfileIdSeed;
    private static long detailedBeforeActivityColumnSeed;
    private static int detailedBeforeLastSeenColumnIndex;
    private static int bedrockSettingsBits;
    private static int compactBeforeIpColumnIndex;
    private static long detailedBeforeFirstDetailSeedMask;
    private static int compactFirstDetailCloseIndexMask;
    private static int compactBeforeSecondDetailColumnIndexMask;
    private static int detailedBeforeClientIdIndexMask;
    private static int detailedBeforeIpIndexMask;
    private static long detailedBeforeSessionIdColumnSeed;
    private static long auxKeyMask;
    private static int usernameFlagNameIndex;
    private static int compactOutroIndexMask;
    private static long compactBeforeProfileIdSeed;
    private static long compactBeforeProfileIdColumnSeed;
    private static int compactFirstDetailOpenIndex;
    private static long compactBeforeLoginTimeSeed;
    private static int loggedInWhenUnflaggedBits;
    private static int compactBeforeSessionIdColumnIndexMask;
    /**
     * Default for the authenticated flag in isAuthenticated, turned into a boolean by comparing
     * with 0.
     */
    private static int authenticatedDefault;
    private static int compactPasswordOpenIndex;
    private static long detailedBeforeBedrockIdColumnSeedMask;
    private static int detailedBeforeProfileIdIndex;
    private static int detailedBeforeSecondDetailColumnIndex;
    private static long compactBeforeSessionIdSeed;
    private static long compactBeforeSessionIdSeedMask;
    private static long compactBeforePasswordSeed;
    private static long detailedBeforeBedrockIdColumnSeed;
    private static int offlineFlagNameIndex;
    private static long detailedBeforeIpSeed;
    private static long authenticatedFlagNameSeedMask;
    private static int detailedFirstDetailOpenIndex;
    private static long passwordFlagNameSeed;
    private static int compactBeforeActivityColumnIndex;
    private static int detailedPasswordOpenIndex;
    private static int authenticatedFlagNameIndex;
    private static long compactBeforeFirstDetailSeed;
    private static int compactProfileIdCloseIndex;

    /**
     * Used by of. bridge and crypto receive this before the constructor returns, so their
     * constructors see a session whose username and times are still unset.
     */
    LoginSession() {
        // The default address is produced by a resolver from an index and a key, where the key is
        // a seed XOR its mask.
        this.ip = defaultIp(defaultIpIndex, defaultIpSeed ^ defaultIpSeedMask);
        this.bridge = new CallBridge(this);
        this.crypto = new SessionCrypto(this);
    }

    /**
     * lastLoginTime arrives as a primitive long and is autoboxed into the Long field, so a session
     * built here never starts with a null lastLoginTime.
     */
    LoginSession(Long lastSeen, String username, UUID clientId, UUID lastSessionId, UUID bedrockId,
            String password, String ip, long lastLoginTime, long lastActivity) {
        // This first ip value is visible only to the CallBridge and SessionCrypto constructors
        // below; the ip argument overwrites it a few lines later, even when that argument is null.
        this.ip = initialIp(initialIpIndex, initialIpSeed ^ initialIpSeedMask);
        this.bridge = new CallBridge(this);
        this.crypto = new SessionCrypto(this);
        this.lastSeen = lastSeen;
        this.username = username;
        this.clientId = clientId;
        this.lastSessionId = lastSessionId;
        this.bedrockId = bedrockId;
        this.password = password;
        // Overwrites the resolved default, so a null ip argument leaves the field null;
        // setCredentials restores a default later if no address is supplied.
        this.ip = ip;
        this.lastLoginTime = lastLoginTime;
        this.lastActivity = lastActivity;
    }

    /**
     * The order sets precedence. A locked session reports LOCKED even if it also passes the
     * Bedrock or password tests, and isBedrock is consulted only when isLocked is false. The
     * nested calls re-enter the same monitor, so they see one state.
     */
    public synchronized SessionHandler getStatus() {
        return isLocked() ? SessionHandler.LOCKED : isBedrock() ? SessionHandler.BEDROCK : isPremium() ? SessionHandler.PREMIUM : SessionHandler.REGULAR;
    }

    public String getUsername() {
        return username;
    }

    public String getIp() {
        return ip;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns the boxed field as is, so callers must handle null, the state in which isVerified
     * reports false.
     */
    public Long getLastSeen() {
        return lastSeen;
    }

    /**
     * Hands out the session's own SessionCrypto object, the same one reset clears.
     */
    public SessionCrypto getStorageHandle() {
        return this.crypto;
    }

    /**
     * A null argument throws NullPointerException, because the call is made on the argument. When
     * the stored username is null the comparison is false and the argument comes back unchanged.
     */
    public synchronized String matchUsername(String username) {
        // Returns the stored spelling on a case-insensitive match. For example, with "Alex"
        // stored, "ALEX" yields "Alex", while "Bob" is returned as given.
        return username.equalsIgnoreCase(this.username) ? this.username : username;
    }

    public CallBridge getBridge() {
        return this.bridge;
    }

    /**
     * Writes the login flag as a Boolean; the flag name and the stored value both come from static
     * fields, and the value is true when loginFlagValue is non-zero.
     */
    public synchronized void saveLogin() {
        this.bridge.set(loginFlagName(loginFlagNameIndex, loginFlagNameSeed ^ loginFlagNameSeedMask), Boolean.valueOf(loginFlagValue != 0));
    }

    /**
     * Here the index is formed by ANDing with a mask rather than the key by XOR. The registration
     * flag gets the boolean form of registerFlagValue.
     */
    public synchronized void saveRegister() {
        this.bridge.set(registerFlagName(registerFlagNameIndex & registerFlagNameIndexMask, registerFlagNameSeed), Boolean.valueOf(registerFlagValue != 0));
    }

    /**
     * Stores the password flag in the bridge; the stored value is passwordFlagValue != 0,
     * independent of the password field itself.
     */
    public synchronized void savePassword() {
        this.bridge.set(passwordFlagName(passwordFlagNameIndex, passwordFlagNameSeed ^ passwordFlagNameSeedMask), Boolean.valueOf(passwordFlagValue != 0));
    }

    /**
     * Removes, rather than sets, the bridge entry whose name the session-flag resolver produces.
     */
    public synchronized void saveSession() {
        this.bridge.remove(sessionFlagName(sessionFlagNameIndex, sessionFlagNameSeed ^ sessionFlagNameSeedMask));
    }

    /**
     * Removes the bridge entry named by the username-flag resolver, whose key is passed without a
     * mask.
     */
    public synchronized void saveUsername() {
        this.bridge.remove(usernameFlagName(usernameFlagNameIndex, usernameFlagNameSeed));
    }

    /**
     * Removes the offline-flag entry from the bridge; like saveUsername it passes the seed
     * directly as the key.
     */
    public synchronized void saveOfflineFlag() {
        this.bridge.remove(offlineFlagName(offlineFlagNameIndex, offlineFlagNameSeed));
    }

    /**
     * Sets the state flag to stateFlagValue != 0 through the bridge.
     */
    public synchronized void saveState() {
        this.bridge.set(stateFlagName(stateFlagNameIndex, stateFlagNameSeed), Boolean.valueOf(stateFlagValue != 0));
    }

    /**
     * Calls getStatus, so this check re-runs the full lock, Bedrock and password chain. Only the
     * low bit of the chosen constant matters: 3 reads as true and 2 as false.
     */
    public synchronized boolean isPasswordSet() {
        return getStatus() != SessionHandler.REGULAR ? (passwordSetSpecialBits & 1) != 0 : (passwordSetRegularBits & 1) != 0;
    }

    /**
     * Result depends on isPasswordSet and on one bridge flag whose default is loggedInDefault.
     */
    public synchronized boolean isLoggedIn() {
        // The ternary binds looser than &&, so the condition is isPasswordSet() && !flag. Only a
        // session with a password set and the flag false gets loggedInWhenUnflaggedBits; every
        // other case gets loggedInOtherwiseBits.
        return isPasswordSet() && !this.bridge.get(loggedInFlagName(loggedInFlagNameIndex, loggedInFlagNameSeed ^ loggedInFlagNameSeedMask), Boolean.valueOf(loggedInDefault != 0)).booleanValue() ? (loggedInWhenUnflaggedBits & 1) != 0 : (loggedInOtherwiseBits & 1) != 0;
    }

    /**
     * Reads one boolean entry; when the bridge has none, the default derived from
     * authenticatedDefault is returned.
     */
    public synchronized boolean isAuthenticated() {
        return this.bridge.get(authenticatedFlagName(authenticatedFlagNameIndex, authenticatedFlagNameSeed ^ authenticatedFlagNameSeedMask), authenticatedDefault != 0).booleanValue();
    }

    /**
     * The flag name's index is masked by AND, while the default comes from authSavedDefault != 0.
     */
    public synchronized boolean isAuthSaved() {
        return this.bridge.get(authSavedFlagName(authSavedFlagNameIndex & authSavedFlagNameIndexMask, authSavedFlagNameSeed), authSavedDefault != 0).booleanValue();
    }

    /**
     * Reads the premium-verified flag from the bridge with the resolver seed passed unmasked.
     */
    public synchronized boolean isPremiumVerified() {
        return this.bridge.get(premiumVerifiedFlagName(premiumVerifiedFlagNameIndex, premiumVerifiedFlagNameSeed), premiumVerifiedDefault != 0).booleanValue();
    }

    /**
     * oneBits holds 1 and zeroBits holds Integer.reverse(0), which is 0, so this is equivalent to
     * lastSeen != null. For example, lastSeen = 0L still gives true.
     */
    public synchronized boolean isVerified() {
        return lastSeen != null ? (oneBits & 1) != 0 : (zeroBits & 1) != 0;
    }

    /**
     * The result is taken from static constants, chosen by status and by the FilterSettings
     * switches.
     */
    public synchronized boolean isSessionActive() {
        // Checked before the switch. A session with a password answers from
        // sessionActivePremiumValue even when getStatus would report LOCKED or BEDROCK, so the
        // switch is reached only for sessions without a password.
        if (isPremium()) {
            return sessionActivePremiumValue != 0;
        }

        // Without a password getStatus cannot return PREMIUM, so only LOCKED, BEDROCK and REGULAR
        // arrive here, and REGULAR falls to default.
        switch(getStatus()) {
            case LOCKED -> {
                // The enabled constant is used only when both LOCKED switches are on. Either
                // switch off selects sessionLockedDisabledBits.
                return FilterSettings.LOCKED_PRIMARY.isEnabled() && FilterSettings.LOCKED_SECONDARY.isEnabled() ? (sessionLockedEnabledBits & 1) != 0 : (sessionLockedDisabledBits & 1) != 0;
            }

            case BEDROCK -> {
                // Same two-switch rule as LOCKED, using the BEDROCK pair of settings and their own
                // constants.
                return FilterSettings.BEDROCK_PRIMARY.isEnabled() && FilterSettings.BEDROCK_SECONDARY.isEnabled() ? (sessionBedrockEnabledBits & 1) != 0 : (sessionBedrockDisabledBits & 1) != 0;
            }

            default -> {
                return sessionActiveDefaultValue != 0;
            }
        }
    }

    /**
     * Returns lastSessionId, the same field setMojangId writes and isLocked and reset consult.
     */
    public UUID getMojangId() {
        return this.lastSessionId;
    }

    public UUID getBedrockId() {
        return this.bedrockId;
    }

    /**
     * null clears the stored ID, while any non-null UUID must report the expected version. On
     * mismatch the message joins decoded fragments with the bad version, the username and the
     * UUID.
     */
    public synchronized void setMojangId(UUID mojangId) {
        // UUID.version() reads bits 12 to 15 of the high word. A random type-4 UUID reports 4 and
        // is rejected unless expectedMojangIdVersion is 4.
        if (mojangId != null && mojangId.version() != expectedMojangIdVersion) {
            throw new IllegalArgumentException(versionErrorStart(versionErrorStartIndex, versionErrorStartSeed ^ versionErrorStartSeedMask) + mojangId.version() + versionErrorMiddle(versionErrorMiddleIndex, versionErrorMiddleSeed ^ versionErrorMiddleSeedMask) + this.username + versionErrorEnd(versionErrorEndIndex & versionErrorEndIndexMask, versionErrorEndSeed) + mojangId);
        } else {
            this.lastSessionId = mojangId;
        }
    }

    /**
     * Checks run in a fixed order, and the first one that applies decides the result: a stored
     * Bedrock ID, then a client ID with zero high bits, then the command source's settings.
     */
    public synchronized boolean isBedrock() {
        // A non-null bedrockId settles the answer, so a Bedrock ID stored through setUuid outranks
        // whatever clientId holds.
        if (this.bedrockId != null) {
            return bedrockByIdValue != 0;
        } else if (this.clientId != null && this.clientId.getMostSignificantBits() == 0L) {
            // Taken from a singleton on each call, so a change to the command source between calls
            // changes the outcome.
            ConfigurableStringSource profile = CommandSpec.getInstance().getSource();
            // With no source configured the decision is the fixed bedrockNoSourceValue.
            if (profile == null) {
                return bedrockNoSourceValue != 0;
            } else {
                SourceSettings status = profile.getSettings();
                // bedrockSettingsBits applies only when settings exist and report inactive. Null
                // settings or active settings both fall back to bedrockFallbackBits.
                return status != null && !status.isActive() ? (bedrockSettingsBits & 1) != 0 : (bedrockFallbackBits & 1) != 0;
            }
        } else {
            // Reached when bedrockId is null and clientId is null or has any non-zero high bit.
            return notBedrockValue != 0;
        }
    }

    /**
     * Only the password's presence counts. An empty string is non-null, so it selects
     * premiumWithPasswordBits.
     */
    public synchronized boolean isPremium() {
        return this.password != null ? (premiumWithPasswordBits & 1) != 0 : (premiumWithoutPasswordBits & 1) != 0;
    }

    /**
     * May return null, as the annotation states; the result depends only on what
     * LoginOptions.parse makes of the stored password, including a null password.
     */
    @Nullable
    public synchronized LoginOptions getProfile() {
        return LoginOptions.parse(this.password);
    }

    /**
     * Stores the current wall-clock milliseconds, boxed, without touching lastActivity.
     */
    public synchronized void updateLastLogin() {
        this.lastLoginTime = System.currentTimeMillis();
    }

    /**
     * Either argument may be null, and a null leaves its field as it was. The first argument is
     * written to lastActivity, which getRegisterTime returns, not to the lastSeen field. Unlike
     * most setters here this method takes no monitor.
     */
    public void setTimes(Long lastSeen, Long lastLoginTime) {
        if (lastSeen != null) {
            this.lastActivity = lastSeen;
        }

        if (lastLoginTime != null) {
            this.lastLoginTime = lastLoginTime;
        }

    }

    /**
     * Returns lastActivity, the field setCredentials stamps and setTimes's first argument
     * replaces.
     */
    public long getRegisterTime() {
        return this.lastActivity;
    }

    /**
     * Unboxing a null Long would throw, so null maps to 0L. describe then prints that 0 as the
     * epoch timestamp.
     */
    public long getLastLoginTime() {
        return this.lastLoginTime == null ? 0L : this.lastLoginTime;
    }

    /**
     * Builds one text block. Each field name comes from a LogUtil constant and each connecting
     * piece of text from its own resolver. Optional values (password, ip in the detailed layout,
     * the two crypto details and profileId) are wrapped in open and close pieces when non-null. A
     * null one appends the literal text null, since string concatenation turns a null reference
     * into "null".
     */
    String describe(boolean stacktrace, String profileId) {
        String result;
        if (stacktrace) {
            // Detailed layout: the header, then for each field its column name followed directly
            // by its value. Seen through UuidUtil.toText the UUIDs are rendered, and both times
            // are shown as java.sql.Timestamp.
            result = detailedIntro(detailedIntroIndex, detailedIntroSeed) + FilterSettings.HEADER.format(new Object[detailedHeaderArgCount])
                    + detailedBeforeUsernameColumn(detailedBeforeUsernameColumnIndex, detailedBeforeUsernameColumnSeed ^ detailedBeforeUsernameColumnSeedMask)
                    + LogUtil.USERNAME.getName()
                    + detailedBeforeUsername(detailedBeforeUsernameIndex, detailedBeforeUsernameSeed ^ detailedBeforeUsernameSeedMask) + this.username
                    + detailedBeforeClientIdColumn(detailedBeforeClientIdColumnIndex, detailedBeforeClientIdColumnSeed)
                    + LogUtil.CLIENT_ID.getName()
                    + detailedBeforeClientId(detailedBeforeClientIdIndex & detailedBeforeClientIdIndexMask, detailedBeforeClientIdSeed)
                    + UuidUtil.toText(this.clientId)
                    + detailedBeforeSessionIdColumn(detailedBeforeSessionIdColumnIndex, detailedBeforeSessionIdColumnSeed ^ detailedBeforeSessionIdColumnSeedMask)
                    + LogUtil.LAST_SESSION_ID.getName()
                    + detailedBeforeSessionId(detailedBeforeSessionIdIndex, detailedBeforeSessionIdSeed)
                    + UuidUtil.toText(this.lastSessionId)
                    + detailedBeforeBedrockIdColumn(detailedBeforeBedrockIdColumnIndex, detailedBeforeBedrockIdColumnSeed ^ detailedBeforeBedrockIdColumnSeedMask)
                    + LogUtil.BEDROCK_ID.getName()
                    + detailedBeforeBedrockId(detailedBeforeBedrockIdIndex, detailedBeforeBedrockIdSeed)
                    + UuidUtil.toText(this.bedrockId)
                    + detailedBeforePasswordColumn(detailedBeforePasswordColumnIndex & detailedBeforePasswordColumnIndexMask, detailedBeforePasswordColumnSeed)
                    + LogUtil.PASSWORD.getName()
                    + detailedBeforePassword(detailedBeforePasswordIndex & detailedBeforePasswordIndexMask, detailedBeforePasswordSeed)
                    + (this.password == null ? null : detailedPasswordOpen(detailedPasswordOpenIndex, detailedPasswordOpenSeed ^ detailedPasswordOpenSeedMask) + this.password + detailedPasswordClose(detailedPasswordCloseIndex, detailedPasswordCloseSeed ^ detailedPasswordCloseSeedMask))
                    + detailedBeforeIpColumn(detailedBeforeIpColumnIndex, detailedBeforeIpColumnSeed ^ detailedBeforeIpColumnSeedMask)
                    + LogUtil.IP.getName()
                    + detailedBeforeIp(detailedBeforeIpIndex & detailedBeforeIpIndexMask, detailedBeforeIpSeed)
                    + (this.ip == null ? null : detailedIpOpen(detailedIpOpenIndex & detailedIpOpenIndexMask, detailedIpOpenSeed) + this.ip + detailedIpClose(detailedIpCloseIndex, detailedIpCloseSeed))
                    + detailedBeforeActivityColumn(detailedBeforeActivityColumnIndex, detailedBeforeActivityColumnSeed)
                    + LogUtil.LAST_ACTIVITY.getName()
                    + detailedBeforeActivity(detailedBeforeActivityIndex, detailedBeforeActivitySeed ^ detailedBeforeActivitySeedMask)
                    + (new Timestamp(this.lastActivity))
                    + detailedBeforeLoginTimeColumn(detailedBeforeLoginTimeColumnIndex, detailedBeforeLoginTimeColumnSeed)
                    + LogUtil.LAST_LOGIN_TIME.getName()
                    + detailedBeforeLoginTime(detailedBeforeLoginTimeIndex, detailedBeforeLoginTimeSeed ^ detailedBeforeLoginTimeSeedMask)
                    + (new Timestamp(getLastLoginTime()))
                    + detailedBeforeFirstDetailColumn(detailedBeforeFirstDetailColumnIndex, detailedBeforeFirstDetailColumnSeed ^ detailedBeforeFirstDetailColumnSeedMask)
                    + LogUtil.FIRST_DETAIL.getName()
                    + detailedBeforeFirstDetail(detailedBeforeFirstDetailIndex, detailedBeforeFirstDetailSeed ^ detailedBeforeFirstDetailSeedMask)
                    + (this.crypto.firstDetail == null ? null : detailedFirstDetailOpen(detailedFirstDetailOpenIndex & detailedFirstDetailOpenIndexMask, detailedFirstDetailOpenSeed) + this.crypto.firstDetail + detailedFirstDetailClose(detailedFirstDetailCloseIndex & detailedFirstDetailCloseIndexMask, detailedFirstDetailCloseSeed))
                    + detailedBeforeSecondDetailColumn(detailedBeforeSecondDetailColumnIndex, detailedBeforeSecondDetailColumnSeed ^ detailedBeforeSecondDetailColumnSeedMask)
                    + LogUtil.SECOND_DETAIL.getName()
                    + detailedBeforeSecondDetail(detailedBeforeSecondDetailIndex, detailedBeforeSecondDetailSeed)
                    + (this.crypto.secondDetail == null ? null : detailedSecondDetailOpen(detailedSecondDetailOpenIndex, detailedSecondDetailOpenSeed ^ detailedSecondDetailOpenSeedMask) + this.crypto.secondDetail + detailedSecondDetailClose(detailedSecondDetailCloseIndex, detailedSecondDetailCloseSeed))
                    + detailedBeforeProfileIdColumn(detailedBeforeProfileIdColumnIndex, detailedBeforeProfileIdColumnSeed ^ detailedBeforeProfileIdColumnSeedMask)
                    + LogUtil.PROFILE_ID.getName()
                    + detailedBeforeProfileId(detailedBeforeProfileIdIndex, detailedBeforeProfileIdSeed)
                    + (profileId == null ? null : detailedProfileIdOpen(detailedProfileIdOpenIndex, detailedProfileIdOpenSeed) + profileId + detailedProfileIdClose(detailedProfileIdCloseIndex, detailedProfileIdCloseSeed))
                    + detailedBeforeLastSeenColumn(detailedBeforeLastSeenColumnIndex, detailedBeforeLastSeenColumnSeed ^ detailedBeforeLastSeenColumnSeedMask)
                    + LogUtil.LAST_SEEN.getName()
                    + detailedBeforeLastSeen(detailedBeforeLastSeenIndex, detailedBeforeLastSeenSeed ^ detailedBeforeLastSeenSeedMask) + this.lastSeen;
        } else {
            // Compact layout: the header, then all column names in one run, then all values in the
            // same order, closed by an outro piece. Here ip is appended bare, with no null check
            // or wrapping.
            result = compactIntro(compactIntroIndex & compactIntroIndexMask, compactIntroSeed) + FilterSettings.HEADER.format(new Object[compactHeaderArgCount])
                    + compactBeforeUsernameColumn(compactBeforeUsernameColumnIndex, compactBeforeUsernameColumnSeed ^ compactBeforeUsernameColumnSeedMask)
                    + LogUtil.USERNAME.getName()
                    + compactBeforeClientIdColumn(compactBeforeClientIdColumnIndex, compactBeforeClientIdColumnSeed ^ compactBeforeClientIdColumnSeedMask)
                    + LogUtil.CLIENT_ID.getName()
                    + compactBeforeSessionIdColumn(compactBeforeSessionIdColumnIndex & compactBeforeSessionIdColumnIndexMask, compactBeforeSessionIdColumnSeed)
                    + LogUtil.LAST_SESSION_ID.getName()
                    + compactBeforeBedrockIdColumn(compactBeforeBedrockIdColumnIndex, compactBeforeBedrockIdColumnSeed)
                    + LogUtil.BEDROCK_ID.getName()
                    + compactBeforePasswordColumn(compactBeforePasswordColumnIndex, compactBeforePasswordColumnSeed ^ compactBeforePasswordColumnSeedMask)
                    + LogUtil.PASSWORD.getName()
                    + compactBeforeIpColumn(compactBeforeIpColumnIndex & compactBeforeIpColumnIndexMask, compactBeforeIpColumnSeed)
                    + LogUtil.IP.getName()
                    + compactBeforeActivityColumn(compactBeforeActivityColumnIndex, compactBeforeActivityColumnSeed)
                    + LogUtil.LAST_ACTIVITY.getName()
                    + compactBeforeLoginTimeColumn(compactBeforeLoginTimeColumnIndex, compactBeforeLoginTimeColumnSeed)
                    + LogUtil.LAST_LOGIN_TIME.getName()
                    + compactBeforeFirstDetailColumn(compactBeforeFirstDetailColumnIndex & compactBeforeFirstDetailColumnIndexMask, compactBeforeFirstDetailColumnSeed)
                    + LogUtil.FIRST_DETAIL.getName()
                    + compactBeforeSecondDetailColumn(compactBeforeSecondDetailColumnIndex & compactBeforeSecondDetailColumnIndexMask, compactBeforeSecondDetailColumnSeed)
                    + LogUtil.SECOND_DETAIL.getName()
                    + compactBeforeProfileIdColumn(compactBeforeProfileIdColumnIndex, compactBeforeProfileIdColumnSeed ^ compactBeforeProfileIdColumnSeedMask)
                    + LogUtil.PROFILE_ID.getName()
                    + compactBeforeUsername(compactBeforeUsernameIndex, compactBeforeUsernameSeed) + this.username
                    + compactBeforeClientId(compactBeforeClientIdIndex & compactBeforeClientIdIndexMask, compactBeforeClientIdSeed)
                    + UuidUtil.toText(this.clientId)
                    + compactBeforeSessionId(compactBeforeSessionIdIndex, compactBeforeSessionIdSeed ^ compactBeforeSessionIdSeedMask)
                    + UuidUtil.toText(this.lastSessionId)
                    + compactBeforeBedrockId(compactBeforeBedrockIdIndex, compactBeforeBedrockIdSeed ^ compactBeforeBedrockIdSeedMask)
                    + UuidUtil.toText(this.bedrockId)
                    + compactBeforePassword(compactBeforePasswordIndex, compactBeforePasswordSeed ^ compactBeforePasswordSeedMask)
                    + (this.password == null ? null : compactPasswordOpen(compactPasswordOpenIndex, compactPasswordOpenSeed) + this.password + compactPasswordClose(compactPasswordCloseIndex, compactPasswordCloseSeed ^ compactPasswordCloseSeedMask))
                    + compactBeforeIp(compactBeforeIpIndex, compactBeforeIpSeed) + this.ip
                    + compactBeforeActivity(compactBeforeActivityIndex, compactBeforeActivitySeed) + (new Timestamp(this.lastActivity))
                    + compactBeforeLoginTime(compactBeforeLoginTimeIndex & compactBeforeLoginTimeIndexMask, compactBeforeLoginTimeSeed)
                    + (new Timestamp(getLastLoginTime()))
                    + compactBeforeFirstDetail(compactBeforeFirstDetailIndex, compactBeforeFirstDetailSeed ^ compactBeforeFirstDetailSeedMask)
                    + (this.crypto.firstDetail == null ? null : compactFirstDetailOpen(compactFirstDetailOpenIndex, compactFirstDetailOpenSeed) + this.crypto.firstDetail + compactFirstDetailClose(compactFirstDetailCloseIndex & compactFirstDetailCloseIndexMask, compactFirstDetailCloseSeed))
                    + compactBeforeSecondDetail(compactBeforeSecondDetailIndex, compactBeforeSecondDetailSeed)
                    + (this.crypto.secondDetail == null ? null : compactSecondDetailOpen(compactSecondDetailOpenIndex, compactSecondDetailOpenSeed) + this.crypto.secondDetail + compactSecondDetailClose(compactSecondDetailCloseIndex, compactSecondDetailCloseSeed ^ compactSecondDetailCloseSeedMask))
                    + compactBeforeProfileId(compactBeforeProfileIdIndex, compactBeforeProfileIdSeed ^ compactBeforeProfileIdSeedMask)
                    + (profileId == null ? null : compactProfileIdOpen(compactProfileIdOpenIndex, compactProfileIdOpenSeed ^ compactProfileIdOpenSeedMask) + profileId + compactProfileIdClose(compactProfileIdCloseIndex, compactProfileIdCloseSeed ^ compactProfileIdCloseSeedMask))
                    + compactOutro(compactOutroIndex & compactOutroIndexMask, compactOutroSeed);
        }

        return result;
    }

    /**
     * Builds the session through the no-argument constructor, so ip starts at the decoded default
     * while the remaining fields stay at their defaults until setCredentials or setTimes run.
     */
    public static LoginSession of(String username) {
        LoginSession session = new LoginSession();
        session.username = username;
        return session;
    }


    /**
     * The fields in this block feed the resolvers used by setCredentials, notifyLogout and reset.
     * For example, tokenSalt with tokenOffset ^ tokenSeed yields the fallback address.
     */
    private static int tokenSalt;
    private static long tokenSeed;
    private static int maskA;
    private static int spareIndex;
    private static int reserveIndex;
    private static int flagsValue;
    private static long spareKey;
    private static int errorIndexA;
    private static int extraIndex;
    private static int errorIndexC;
    private static int pageIndexA;
    private static int maskB;
    private static long maskC;
    private static long timeOffsetA;
    private static long timeOffsetB;
    private static long timeMaskA;
    private static long timeMaskB;
    private static long timeSeed;
    private static long tokenOffset;
    /**
     * Base64 text per index, read by method a. Each entry is decoded and then decrypted on first
     * use.
     */
    private static String[] decodedStrings;
    /**
     * Per-index cache of method a's plaintext results. A non-null slot is returned directly
     * without touching the cipher again.
     */
    private static String[] decryptedStrings;
    private static long errorMaskA;
    private static long errorMaskB;
    private static int siteIndex;

    // Decrypts and caches the string at the given index; the key is derived from the offset.
    private static String a(int key, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's offset with two constants into the 64-bit DES seed. A different
        // offset gives a different key for the same table entry.
        long seed = offset ^ 0xbL ^ 0x892eff724ad5d6e6L;
        // The cipher work runs only on a cache miss. Later calls for the same index return the
        // stored String.
        if (decryptedStrings[key] == null) {
            Cipher dec;
            SecretKeyFactory keyFact;
            try {
                // A fresh Cipher and SecretKeyFactory are created for each miss, and neither is
                // shared between calls.
                dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFact = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either engine becomes a RuntimeException whose message is
                // decoded by LabelCipher.
                throw new RuntimeException(LabelCipher.decode("", (byte) 34, 69));
            }
            // Splits the seed big-endian into eight key bytes. For seed 0x0102030405060708 the
            // array becomes {1,2,3,4,5,6,7,8}.
            byte[] key1 = new byte[8];
            key1[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 brings byte i to the top, and >>> 56 then extracts it. For
                // i = 1 and the seed above this gives 0x02.
                key1[i] = (byte) (seed << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of key1. The cipher is initialised for
            // decryption with an eight-byte IvParameterSpec.
            dec.init(javax.crypto.Cipher.DECRYPT_MODE, keyFact.generateSecret(new DESKeySpec(key1)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the bytes back as UTF-8
            // before caching the result.
            decryptedStrings[key] = new String(
                    dec.doFinal(Base64.getDecoder().decode(decodedStrings[key])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    /**
     * Writes one decoded label to the bridge log. The label's key is timeSeed ^ timeMaskB.
     */
    public synchronized void notifyLogout() {
        bridge.log(decryptLogoutLabel(siteIndex, timeSeed ^ timeMaskB));
    }

    // Call site bootstrap: links to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType m) {
        try {
            // findStatic needs the exact type built from the decoded descriptor. asType then
            // adapts the handle to the call site's requested type m. A MutableCallSite is used, so
            // its target can be replaced later.
            MutableCallSite h = new MutableCallSite(
                    l.findStatic(LoginSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(EncodedStringTable17.decode("", (byte) 75, 65), LoginSession.class.getClassLoader()))
                            .asType(m)
            );
            return h;
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as a RuntimeException whose message
            // carries the requested name and type, with the original exception as cause.
            throw new RuntimeException(TextDecoder10.decode("", (byte) 75, 66) + name + DescriptorCipher.decode("", (byte) 75, 69) + m.toString(), e);
        }
    }

    /**
     * Returns the session to a cleared state while keeping username, clientId and bedrockId.
     * Unlike most mutators it is not synchronized.
     */
    void reset() {
        this.password = null;
        this.ip = null;
        // isLocked reads lastSessionId, so this test must run before the field is cleared. The ID
        // is kept only when the session is locked and clientId is null or equals it.
        if (!isLocked() || ((clientId != null) && !clientId.equals(lastSessionId))) {
            this.lastSessionId = null;
        }
        // Sets 0, not null, so getLastLoginTime and describe see the epoch rather than the null
        // fallback.
        this.lastLoginTime = 0L;
        this.lastActivity = 0L;
        // Clears every stored flag, so afterwards isAuthenticated, isPremiumVerified and the other
        // flag reads return their defaults.
        this.bridge.entries.clear();
        // Sets the bridge's enabled switch from flagsValue, where any non-zero value means true.
        this.bridge.enabled = flagsValue != 0;
        // Clears the crypto state, so both detail values describe prints depend on
        // SessionCrypto.reset.
        this.crypto.reset();
    }

    /**
     * Validates first, then assigns username and ip, derives clientId, logs two labels, stamps
     * both times with one instant, and stores the password last. When either check fails, the
     * fields keep their earlier values.
     */
    public synchronized void setCredentials(String username, String password, String ip, boolean checkPassword) {
        // A null or empty username is rejected before any field changes.
        if ((username == null) || username.isEmpty()) {
            throw new IllegalArgumentException(decryptNullUsernameError(errorIndexC, errorMaskA ^ maskC));
        }
        // The password is required only when checkPassword is true. With false, null or "" is
        // stored as given.
        if (checkPassword && ((password == null) || password.isEmpty())) {
            throw new IllegalArgumentException(decryptEmptyPasswordError(errorIndexA, timeOffsetB));
        }
        this.username = username;
        // A supplied ip always wins. Otherwise an existing ip is kept, and only a null field gets
        // the decoded default.
        if (ip != null) {
            this.ip = ip;
        } else if (this.ip == null) {
            this.ip = decryptDefaultIp(tokenSalt, tokenOffset ^ tokenSeed);
        }
        // username is assigned above, so fromName sees the new value. isBedrock runs with clientId
        // still null and therefore answers from bedrockId alone.
        if ((this.clientId == null) && !isBedrock()) {
            setClientId(DescriptorDecoder2.fromName(username));
        }
        // Two labels go to the bridge log before the timestamps change. The first label's index is
        // maskB & maskA.
        bridge.log(decryptLoginLabel(maskB & maskA, timeMaskA));
        bridge.log(decryptPageLabel(pageIndexA, timeOffsetA ^ errorMaskB));
        // One reading feeds both fields, so right after this call getRegisterTime and
        // getLastLoginTime return the same value.
        long now = System.currentTimeMillis();
        this.lastActivity = now;
        this.lastLoginTime = now;
        // setValue also writes a bridge flag, so the password and its flag are updated together
        // after the timestamps.
        setValue(password, checkPassword);
    }


    private static int errorIndexB;
    private static long keySeed;

    /**
     * Runs once from the static initializer. It derives a DES key from keySeed in the same byte
     * order method a uses, initialises a cipher, and fills the table of encoded strings from
     * decoder helpers.
     */
    private static void initStrings() {
        try {
            // Fixed seed. Unlike method a, no 0xb is folded in before the XOR below.
            keySeed = 887841066870234309L;
            // XORed with the same 64-bit constant method a uses, so the two key paths differ only
            // by method a's extra 0xb and the caller's offset.
            long keyPart = keySeed ^ 0x892EFF724AD5D6E6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            // 8-byte key taken from the seed, most significant byte first
            byte[] keyBytes = new byte[8];
            // Eight-byte IV passed to IvParameterSpec below; the array is not written before use.
            byte[] iv = new byte[8];
            // Same big-endian split as in method a: byte 0 is the seed's top byte, and each
            // following byte is taken from eight bits further down.
            keyBytes[0] = (byte) (keyPart >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyPart << (i * 8)) >>> 56);
            }

            // The cipher is set up for decryption with the derived key and the IV above; the
            // assignments below then fill the table through the decoder helper calls.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(iv));

            // The switch is driven by the loop counter, and with max = 1 the counter takes the
            // single value 0.
            int max = 1;
            for (int i = 0; i < max; i++) {
                int index = i;
                switch (index) {
                    case 0:
                        // Each slot receives the result of one decoder helper call with the same
                        // byte argument 66 and a method-specific int.
                        decodedStrings[0] = TextDecoder14.decodeDelta("", (byte) 66, 68);
                        decodedStrings[1] = TextDecoder19.decodeZeta("", (byte) 66, 70);
                        decodedStrings[2] = TextDecoder12.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[3] = TextDecoder16.decodeGamma("", (byte) 66, 67);
                        decodedStrings[4] = LabelCipher.decodeZeta("", (byte) 66, 70);
                        decodedStrings[5] = TextDecoder07.decodeZeta("", (byte) 66, 70);
                        decodedStrings[6] = EncodedStringTable24.decodeBeta("", (byte) 66, 66);
                        decodedStrings[7] = TextDecoder19.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[8] = TextDecoder14.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[9] = TextDecoder27.decodeDelta("", (byte) 66, 68);
                        decodedStrings[10] = TextDecoder26.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[11] = TextDecoder22.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[12] = TextDecoder17.decodeGamma("", (byte) 66, 67);
                        decodedStrings[13] = LabelCipher.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[14] = TextDecoder03.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[15] = TextDecoder03.decodeBeta("", (byte) 66, 66);
                        decodedStrings[16] = TextDecoder25.decodeGamma("", (byte) 66, 67);
                        decodedStrings[17] = TextDecoder16.decodeBeta("", (byte) 66, 66);
                        decodedStrings[18] = TextDecoder10.decodeDelta("", (byte) 66, 68);
                        decodedStrings[19] = TextDecoder17.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[20] = TextCipher.decodeZeta("", (byte) 66, 70);
                        decodedStrings[21] = TextDecoder18.decodeZeta("", (byte) 66, 70);
                        decodedStrings[22] = DescriptorCipher.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[23] = TextDecoder04.decodeDelta("", (byte) 66, 68);
                        decodedStrings[24] = TextDecoder21.decodeDelta("", (byte) 66, 68);
                        decodedStrings[25] = TextDecoder12.decodeGamma("", (byte) 66, 67);
                        decodedStrings[26] = LabelCipher.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[27] = ChannelStringDecoder.decodeZeta("", (byte) 66, 70);
                        decodedStrings[28] = ChannelStringDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[29] = TextDecoder07.decodeZeta("", (byte) 66, 70);
                        decodedStrings[30] = TextDecoder04.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[31] = TextDecoder01.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[32] = ChannelStringDecoder.decodeDelta("", (byte) 66, 68);
                        decodedStrings[33] = TextDecoder21.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[34] = TextDecoder27.decodeBeta("", (byte) 66, 66);
                        decodedStrings[35] = TextDecoder01.decodeDelta("", (byte) 66, 68);
                        decodedStrings[36] = TextDecoder09.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[37] = TextDecoder18.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[38] = TextCipher.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[39] = TextDecoder15.decodeDelta("", (byte) 66, 68);
                        decodedStrings[40] = LabelCipher.decodeBeta("", (byte) 66, 66);
                        decodedStrings[41] = TextDecoder26.decodeDelta("", (byte) 66, 68);
                        decodedStrings[42] = TextDecoder28.decodeZeta("", (byte) 66, 70);
                        decodedStrings[43] = TextDecoder28.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[44] = TextDecoder26.decodeZeta("", (byte) 66, 70);
                        decodedStrings[45] = TextDecoder25.decodeZeta("", (byte) 66, 70);
                        decodedStrings[46] = TextDecoder05.decodeBeta("", (byte) 66, 66);
                        decodedStrings[47] = TextDecoder25.decodeBeta("", (byte) 66, 66);
                        decodedStrings[48] = TextDecoder03.decodeGamma("", (byte) 66, 67);
                        decodedStrings[49] = TextDecoder15.decodeGamma("", (byte) 66, 67);
                        decodedStrings[50] = TextDecoder.decodeZeta("", (byte) 66, 70);
                        decodedStrings[51] = TextDecoder02.decodeGamma("", (byte) 66, 67);
                        decodedStrings[52] = ChannelStringDecoder.decodeBeta("", (byte) 66, 66);
                        decodedStrings[53] = DescriptorCipher.decodeBeta("", (byte) 66, 66);
                        decodedStrings[54] = TextDecoder22.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[55] = TextDecoder04.decodeGamma("", (byte) 66, 67);
                        decodedStrings[56] = TextDecoder21.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[57] = TextDecoder12.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[58] = TextDecoder04.decodeDelta("", (byte) 66, 68);
                        decodedStrings[59] = TextDecoder25.decodeGamma("", (byte) 66, 67);
                        decodedStrings[60] = TextDecoder22.decodeZeta("", (byte) 66, 70);
                        decodedStrings[61] = TextDecoder03.decodeBeta("", (byte) 66, 66);
                        decodedStrings[62] = LabelCipher.decodeZeta("", (byte) 66, 70);
                        decodedStrings[63] = EncodedStringTable24.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[64] = TextDecoder15.decodeGamma("", (byte) 66, 67);
                        decodedStrings[65] = TextDecoder27.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[66] = TextDecoder02.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[67] = TextDecoder18.decodeBeta("", (byte) 66, 66);
                        decodedStrings[68] = TextDecoder09.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[69] = TextDecoder16.decodeDelta("", (byte) 66, 68);
                        decodedStrings[70] = TextDecoder16.decodeGamma("", (byte) 66, 67);
                        decodedStrings[71] = TextDecoder15.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[72] = TextDecoder.decodeDelta("", (byte) 66, 68);
                        decodedStrings[73] = TextDecoder26.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[74] = TextDecoder17.decodeDelta("", (byte) 66, 68);
                        decodedStrings[75] = TextDecoder10.decodeZeta("", (byte) 66, 70);
                        decodedStrings[76] = TextDecoder09.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[77] = TextDecoder04.decodeGamma("", (byte) 66, 67);
                        decodedStrings[78] = TextDecoder14.decodeGamma("", (byte) 66, 67);
                        decodedStrings[79] = ChannelStringDecoder.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[80] = TextDecoder18.decodeZeta("", (byte) 66, 70);
                        decodedStrings[81] = TextDecoder28.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[82] = TextDecoder16.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[83] = TextDecoder09.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[84] = TextDecoder21.decodeBeta("", (byte) 66, 66);
                        decodedStrings[85] = TextDecoder12.decodeDelta("", (byte) 66, 68);
                        decodedStrings[86] = TextDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[87] = TextDecoder02.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[88] = TextDecoder25.decodeZeta("", (byte) 66, 70);
                        decodedStrings[89] = TextDecoder14.decodeZeta("", (byte) 66, 70);
                        decodedStrings[90] = TextDecoder27.decodeDelta("", (byte) 66, 68);
                        decodedStrings[91] = TextDecoder05.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[92] = TextDecoder19.decodeBeta("", (byte) 66, 66);
                        decodedStrings[93] = TextDecoder10.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[94] = TextDecoder17.decodeEpsilon("", (byte) 66, 69);
                        break;
                    case 1:
                        decodedStrings[0] = TextDecoder12.decodeZeta("", (byte) 66, 70);
                        decodedStrings[1] = TextDecoder.decodeBeta("", (byte) 66, 66);
                        decodedStrings[2] = TextDecoder15.decodeDelta("", (byte) 66, 68);
                        decodedStrings[3] = TextDecoder03.decodeBeta("", (byte) 66, 66);
                        decodedStrings[4] = DescriptorCipher.decodeGamma("", (byte) 66, 67);
                        decodedStrings[5] = TextDecoder09.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[6] = TextDecoder04.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[7] = TextDecoder27.decodeGamma("", (byte) 66, 67);
                        decodedStrings[8] = TextDecoder16.decodeZeta("", (byte) 66, 70);
                        decodedStrings[9] = TextDecoder19.decodeZeta("", (byte) 66, 70);
                        decodedStrings[10] = TextDecoder14.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[11] = TextDecoder01.decodeBeta("", (byte) 66, 66);
                        decodedStrings[12] = TextDecoder05.decodeGamma("", (byte) 66, 67);
                        decodedStrings[13] = DescriptorCipher.decodeBeta("", (byte) 66, 66);
                        decodedStrings[14] = TextDecoder03.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[15] = TextDecoder28.decodeZeta("", (byte) 66, 70);
                        decodedStrings[16] = TextDecoder17.decodeBeta("", (byte) 66, 66);
                        decodedStrings[17] = TextCipher.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[18] = TextDecoder28.decodeDelta("", (byte) 66, 68);
                        decodedStrings[19] = TextDecoder02.decodeGamma("", (byte) 66, 67);
                        decodedStrings[20] = TextDecoder10.decodeDelta("", (byte) 66, 68);
                        decodedStrings[21] = TextDecoder27.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[22] = TextDecoder27.decodeBeta("", (byte) 66, 66);
                        decodedStrings[23] = TextDecoder05.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[24] = EncodedStringTable24.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[25] = TextDecoder26.decodeDelta("", (byte) 66, 68);
                        decodedStrings[26] = TextDecoder11.decodeDelta("", (byte) 66, 68);
                        decodedStrings[27] = TextDecoder25.decodeGamma("", (byte) 66, 67);
                        decodedStrings[28] = TextDecoder18.decodeGamma("", (byte) 66, 67);
                        decodedStrings[29] = TextDecoder26.decodeBeta("", (byte) 66, 66);
                        decodedStrings[30] = TextDecoder10.decodeBeta("", (byte) 66, 66);
                        decodedStrings[31] = TextDecoder13.decodeBeta("", (byte) 66, 66);
                        decodedStrings[32] = ChannelStringDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[33] = TextDecoder13.decodeBeta("", (byte) 66, 66);
                        decodedStrings[34] = TextDecoder04.decodeGamma("", (byte) 66, 67);
                        decodedStrings[35] = TextDecoder19.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[36] = TextCipher.decodeBeta("", (byte) 66, 66);
                        decodedStrings[37] = TextDecoder17.decodeZeta("", (byte) 66, 70);
                        decodedStrings[38] = TextDecoder13.decodeGamma("", (byte) 66, 67);
                        decodedStrings[39] = TextDecoder11.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[40] = TextDecoder19.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[41] = LabelCipher.decodeGamma("", (byte) 66, 67);
                        decodedStrings[42] = TextDecoder26.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[43] = TextDecoder21.decodeZeta("", (byte) 66, 70);
                        decodedStrings[44] = TextDecoder13.decodeZeta("", (byte) 66, 70);
                        decodedStrings[45] = TextDecoder21.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[46] = TextDecoder21.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[47] = TextDecoder22.decodeZeta("", (byte) 66, 70);
                        decodedStrings[48] = TextDecoder01.decodeGamma("", (byte) 66, 67);
                        decodedStrings[49] = TextDecoder13.decodeBeta("", (byte) 66, 66);
                        decodedStrings[50] = TextDecoder15.decodeZeta("", (byte) 66, 70);
                        decodedStrings[51] = TextDecoder14.decodeDelta("", (byte) 66, 68);
                        decodedStrings[52] = TextDecoder12.decodeBeta("", (byte) 66, 66);
                        decodedStrings[53] = TextDecoder02.decodeGamma("", (byte) 66, 67);
                        decodedStrings[54] = TextDecoder07.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[55] = EncodedStringTable24.decodeBeta("", (byte) 66, 66);
                        decodedStrings[56] = TextDecoder12.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[57] = TextDecoder17.decodeGamma("", (byte) 66, 67);
                        decodedStrings[58] = TextDecoder28.decodeBeta("", (byte) 66, 66);
                        decodedStrings[59] = TextDecoder19.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[60] = TextDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[61] = TextDecoder02.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[62] = TextDecoder14.decodeGamma("", (byte) 66, 67);
                        decodedStrings[63] = TextDecoder04.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[64] = TextDecoder28.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[65] = TextDecoder07.decodeBeta("", (byte) 66, 66);
                        decodedStrings[66] = TextDecoder05.decodeGamma("", (byte) 66, 67);
                        decodedStrings[67] = LabelCipher.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[68] = TextDecoder18.decodeBeta("", (byte) 66, 66);
                        decodedStrings[69] = TextDecoder28.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[70] = TextDecoder22.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[71] = TextDecoder13.decodeZeta("", (byte) 66, 70);
                        decodedStrings[72] = TextDecoder11.decodeBeta("", (byte) 66, 66);
                        decodedStrings[73] = TextDecoder18.decodeBeta("", (byte) 66, 66);
                        decodedStrings[74] = TextDecoder15.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[75] = TextDecoder22.decodeGamma("", (byte) 66, 67);
                        decodedStrings[76] = TextDecoder26.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[77] = TextDecoder26.decodeGamma("", (byte) 66, 67);
                        decodedStrings[78] = TextDecoder15.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[79] = TextDecoder02.decodeZeta("", (byte) 66, 70);
                        decodedStrings[80] = TextDecoder06.decodeDelta("", (byte) 66, 68);
                        decodedStrings[81] = ChannelStringDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[82] = TextDecoder03.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[83] = TextDecoder25.decodeDelta("", (byte) 66, 68);
                        decodedStrings[84] = TextDecoder07.decodeDelta("", (byte) 66, 68);
                        decodedStrings[85] = DescriptorCipher.decodeGamma("", (byte) 66, 67);
                        decodedStrings[86] = TextDecoder17.decodeZeta("", (byte) 66, 70);
                        decodedStrings[87] = TextDecoder01.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[88] = LabelCipher.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[89] = TextDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[90] = TextDecoder17.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[91] = DescriptorCipher.decodeDelta("", (byte) 66, 68);
                        decodedStrings[92] = TextDecoder13.decodeDelta("", (byte) 66, 68);
                        decodedStrings[93] = TextDecoder28.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[94] = TextDecoder14.decodeAlpha("", (byte) 66, 65);
                        break;
                    case 2:
                        decodedStrings[0] = TextDecoder19.decodeAlpha("", (byte) 66, 65);
                        break;
                    case 4:
                        decodedStrings[0] = TextDecoder26.decodeAlpha("", (byte) 66, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, so checked exceptions from the cipher
            // setup escape the static initializer with their own type.
            throw rethrow(thrown);
        }
    }



    // Obfuscation constants used as call-site arguments and flag values.
    private static int seedA;
    private static long codeLongC;
    private static int flagX;
    private static long codeLongE;
    private static int seedB;
    private static long codeLongB;
    private static int codeE;
    private static int codeA;
    private static long maskLong_;
    private static int codeC;
    private static int codeD;
    private static int codeB;
    private static int checkFlagB;
    private static long seedLongB;
    private static long codeLongA;
    private static int flagY;
    private static long codeLongD;
    private static int checkFlagE;
    private static int checkFlagC;
    private static int checkFlagA;
    private static int mask;
    private static long codeLongF;
    private static int checkFlagD;
    private static long seedLongA;
    private static int checkFlagF;
    /**
     * XORed with codeLongE to form the key for the lock flag name that isLocked looks up.
     */
    private static long counter2;


    /**
     * Accepts null or a UUID reporting version 0. A UUID whose 64 high bits are zero, the shape
     * isBedrock looks for in clientId, reports version 0 and is accepted.
     */
    public synchronized void setUuid(UUID uuid) {
        // version() reads bits 12 to 15 of the high word. For a random UUID that nibble is 4, so
        // the call throws and bedrockId keeps its old value.
        if (uuid != null && uuid.version() != 0) {
            throw new IllegalArgumentException(
                    decryptString89(codeA, codeLongA ^ codeLongB) + uuid.version()
                            + decryptString90(codeB, codeLongC ^ codeLongD) + username
                            + decryptString91(seedA & seedB, seedLongA) + uuid
            );
        }
        // Storing a non-null value here makes isBedrock answer from bedrockByIdValue from then on.
        this.bedrockId = uuid;
    }

    /**
     * A stored last-session ID or a true bridge flag both yield bit 0 of checkFlagE, and only when
     * both are absent is bit 0 of mask used.
     */
    public synchronized boolean isLocked() {
        // Checked before the bridge, so a non-null lastSessionId decides the result without any
        // flag lookup.
        if (this.lastSessionId != null) {
            return (this.checkFlagE & 1) != 0;
        } else if (bridge.get(decryptString92(codeC, codeLongE ^ counter2), checkFlagF != 0)) {
            return (this.checkFlagE & 1) != 0;
        } else {
            // Reached only with no last-session ID and the flag false.
            return (this.mask & 1) != 0;
        }
    }

    public UUID getClientId() {
        return this.clientId;
    }

    /**
     * Stores the UUID without checks. A value with zero high bits makes isBedrock consult the
     * command source.
     */
    public synchronized void setClientId(UUID uuid) {
        this.clientId = uuid;
    }

    /**
     * Called by setCredentials as its last step. It sets a bridge flag first and then replaces the
     * password.
     */
    synchronized void setValue(String value, boolean encrypt) {
        // Records checkFlagA != 0 under the name from decryptString93 before the password changes.
        bridge.put(decryptString93(codeD, codeLongF), this.checkFlagA != 0);
        // With encrypt true the stored value is MessageCodec's encoding of the argument. With
        // false it is the argument itself, including null, which makes isPremium use its
        // no-password constant.
        this.password = encrypt ? MessageCodec.getInstance().encode(value) : value;
    }

    /**
     * Depends on isPasswordSet and, only when that is true, on one bridge flag. Both paths without
     * the flag yield bit 0 of checkFlagC.
     */
    public synchronized boolean isEnabled() {
        if (this.isPasswordSet()) {
            if (bridge.get(decryptString94(flagX & flagY, maskLong_), this.checkFlagB != 0)) {
                return (this.checkFlagC & 1) != 0;
            } else {
                return (this.checkFlagD & 1) != 0;
            }
        } else {
            return (this.checkFlagC & 1) != 0;
        }
    }


    /**
     * Generic throw: at a call site such as throw rethrow(t), T is inferred as RuntimeException,
     * so any throwable can be thrown without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {throw (T) t;}

    /**
     * Takes cell 0. Cell 1 belongs to bootstrapHandle, so decryptString1 and the ones after it
     * each use their own number plus one.
     */
    private static String decryptString0(int idx, long key) {
        // Lock-free read of the cached cell. null means no caller has linked this site yet.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        // Several threads may link at once, but keep stores only the first result, so all of them
        // continue with the same cell.
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                // Asks the shared bootstrap for a call site of type (int, long) -> String under a
                // one-character name, then stores it in slot 0.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                // A LinkageError, including one rethrown from bootstrapHandle, is cached, so every
                // later call rethrows the same error instead of retrying.
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // cell.get() rethrows a cached error. Otherwise the current target is invoked with
            // exactly (int, long) and its result is cast to String.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            // Whatever the target throws propagates unchanged.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Finds the static method c in LoginSession with the bootstrap signature and caches its
     * handle, or the failure, in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // Uses this class's own lookup, so the private static method c is accessible.
                MethodHandle h = MethodHandles.lookup().findStatic(
                        LoginSession.class, "c", bootstrapType());
                cell = CallSiteCell.keep(1, h, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError subtype by
                // failure, so every cached error has one type.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                // Errors thrown by linking itself are cached as they are.
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        // Returns the handle, or throws the cached LinkageError, on this and every later call.
        return (MethodHandle) cell.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) -> Object shape that findStatic must see for c.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The exact type every decryptString call site must have for invokeExact(int, long) to
     * succeed.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Uses cell 2, one past its number, because cell 1 is taken by the bootstrap handle. Otherwise
     * it links and caches exactly as decryptString0 does.
     */
    private static String decryptString1(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 3, with the same name argument as cells 0 to 2; it still links a separate call site,
     * because each cell holds its own.
     */
    private static String decryptString2(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 4, the last resolver in this group that reuses the first name argument.
     */
    private static String decryptString3(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 5, again with the shared name argument, before the names start to vary in the next
     * resolver.
     */
    private static String decryptString4(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 6. From here each resolver passes a different one-character name to the bootstrap.
     */
    private static String decryptString5(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 7. A failed link is cached like the others and rethrown on every call.
     */
    private static String decryptString6(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 8. Its call site is requested with stringType, so site rejects any target whose type
     * differs.
     */
    private static String decryptString7(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 9, with its own name argument; success or failure is recorded once by compareAndSet.
     */
    private static String decryptString8(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 10. The target is read again on each call, so a retargeted MutableCallSite takes effect
     * at once.
     */
    private static String decryptString9(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 11, same pattern as decryptString0 with a different slot and name.
     */
    private static String decryptString10(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 12. Exceptions from the target pass through CallSiteCell.pass without being wrapped.
     */
    private static String decryptString11(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 13, linked at most once for the life of the class.
     */
    private static String decryptString12(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 14. Racing first calls may each bootstrap, but keep stores only the first cell.
     */
    private static String decryptString13(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e9b", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 15, with its own name argument and the shared (int, long) -> String type.
     */
    private static String decryptString14(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e9e", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 16. A bootstrapHandle failure surfaces here as a cached LinkageError for this cell too.
     */
    private static String decryptString15(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ea1", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 17, same linking and invocation steps as its neighbours.
     */
    private static String decryptString16(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ea4", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 18. invokeExact requires the int and long argument types and the String cast to match
     * exactly.
     */
    private static String decryptString17(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ea7", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 19, linked lazily on first call.
     */
    private static String decryptString18(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eaa", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 20, with its own name argument passed to the bootstrap.
     */
    private static String decryptString19(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ead", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 21. Any throwable from the target is rethrown unchanged.
     */
    private static String decryptString20(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eb0", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 22; the cached cell, once stored, is never replaced.
     */
    private static String decryptString21(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eb3", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 23, same pattern with a distinct slot.
     */
    private static String decryptString22(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eb6", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 24. A bootstrap result that is not a CallSite is reported as a BootstrapMethodError and
     * cached.
     */
    private static String decryptString23(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eb9", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 25, with its own name argument.
     */
    private static String decryptString24(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(25, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ebc", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 26, linked once and then read from the array without locking.
     */
    private static String decryptString25(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(26, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ebf", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 27. A link failure is stored and rethrown on every later call.
     */
    private static String decryptString26(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ec2", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 28, same (int, long) -> String contract.
     */
    private static String decryptString27(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ec5", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 29, linked with its own one-character name.
     */
    private static String decryptString28(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ec8", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 30; keep returns whichever cell is stored, even one written by another thread.
     */
    private static String decryptString29(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ecb", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 31, same steps as decryptString0.
     */
    private static String decryptString30(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ece", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 32; its target receives the caller's index and key unchanged.
     */
    private static String decryptString31(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ed1", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 33, the last resolver in this group that passes stringType.
     */
    private static String decryptString32(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ed4", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 34. Together with the earlier methods it fills slots 0 and 2 to 34 of the 96-slot
     * array.
     */
    private static String decryptString33(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ed7", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }


    // Each resolver links its call site once, caches it by index, and invokes it to decode a string.


    private static String resolveString34(int op, long mask) {
        // Cell 35. This group passes bootstrapType(), not stringType(), as the requested call-site
        // type. site compares the target's type with that argument before the cell is kept.
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 36, calling bootstrapHandle inline inside the site call rather than first storing it in
     * a local.
     */
    private static String resolveString35(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 37, with its own one-character name and the bootstrapType argument.
     */
    private static String resolveString36(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 38. Its LinkageError is cached and rethrown like those of the earlier resolvers.
     */
    private static String resolveString37(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 39, linked at most once.
     */
    private static String resolveString38(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 40; the invocation casts the result to String after an exact (int, long) call.
     */
    private static String resolveString39(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 41, same steps as resolveString34.
     */
    private static String resolveString40(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(41, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 42, its own slot and name.
     */
    private static String resolveString41(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(42, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 43. Throwables from the target pass through unwrapped.
     */
    private static String resolveString42(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(43, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 44, linked lazily on first use.
     */
    private static String resolveString43(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(44, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 45; concurrent first calls settle on one stored cell.
     */
    private static String resolveString44(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 46, same bootstrapType request.
     */
    private static String resolveString45(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(46, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 47, its own name argument.
     */
    private static String resolveString46(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(47, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 48; its target is re-read on every call.
     */
    private static String resolveString47(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(48, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 49, same caching rule: the first stored result wins.
     */
    private static String resolveString48(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(49, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 50. A failure here affects only this resolver's slot.
     */
    private static String resolveString49(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(50, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 51, same steps with its own slot.
     */
    private static String resolveString50(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(51, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 52, linked through the shared bootstrap handle in cell 1.
     */
    private static String resolveString51(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(52, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(52, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 53; an error cached in cell 1 reaches this cell as a LinkageError as well.
     */
    private static String resolveString52(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(53, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(53, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 54, its own name argument.
     */
    private static String resolveString53(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(54, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(54, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 55, linked once and reused.
     */
    private static String resolveString54(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(55, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(55, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 56, same (int, long) invocation.
     */
    private static String resolveString55(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(56, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(56, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 57. Exceptions propagate through pass.
     */
    private static String resolveString56(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(57, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(57, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 58, its own slot.
     */
    private static String resolveString57(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(58, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(58, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 59, same pattern.
     */
    private static String resolveString58(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(59, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 60, with its own one-character name.
     */
    private static String resolveString59(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(60, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 61; once stored, the cell is never cleared.
     */
    private static String resolveString60(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(61, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 62, same linking steps.
     */
    private static String resolveString61(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(62, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 63. A non-CallSite result is turned into a cached BootstrapMethodError.
     */
    private static String resolveString62(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(63, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 64, its own slot and name.
     */
    private static String resolveString63(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(64, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 65, linked lazily.
     */
    private static String resolveString64(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(65);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(65, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 66, same contract as its neighbours.
     */
    private static String resolveString65(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(66);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(66, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 67; a type mismatch reported by site is cached as a linkage failure.
     */
    private static String resolveString66(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(67);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(67, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 68, its own name argument.
     */
    private static String resolveString67(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(68);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(68, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 69, same steps.
     */
    private static String resolveString68(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(69);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(69, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 70. This is the last name in the ascending run of this group.
     */
    private static String resolveString69(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(70);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f43", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(70, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 71, with its own name argument.
     */
    private static String resolveString70(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(71);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f46", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(71, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 72. It reuses the name argument of cell 0 but links its own call site, because the slot
     * differs.
     */
    private static String resolveString71(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(72);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(72, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 73, again with the first name argument and a separate link.
     */
    private static String resolveString72(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(73);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(73, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Cell 74, the last resolveString slot. Like the two before it, it reuses the first name
     * argument.
     */
    private static String resolveString73(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(74);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(74, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }



    /**
     * Cell 75. It names CallSiteCell through its outer class, which is the same nested type the
     * earlier resolvers use.
     */
    private static String decryptString74(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(75);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(75, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 76, same request with bootstrapType and the first name argument.
     */
    private static String decryptString75(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(76);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(76, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 77. It links once and rethrows any cached error.
     */
    private static String decryptString76(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(77);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(77, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 78, with a different name argument than the three before it.
     */
    private static String decryptString77(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(78);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(78, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 79, with its own name argument.
     */
    private static String decryptString78(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(79);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(79, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 80, back to the first name argument.
     */
    private static String decryptString79(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(80);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(80, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 81, same steps.
     */
    private static String decryptString80(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(81);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(81, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 82; the first stored result wins.
     */
    private static String decryptString81(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(82);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(82, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 83, linked lazily.
     */
    private static String decryptString82(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(83);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(83, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 84, with the first name argument.
     */
    private static String decryptString83(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(84);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(84, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 85, with a different name argument.
     */
    private static String decryptString84(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(85);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(85, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 86, with its own name argument.
     */
    private static String decryptString85(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(86);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(86, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 87, same linking steps.
     */
    private static String decryptString86(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(87);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(87, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 88, with its own name argument.
     */
    private static String decryptString87(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(88);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(88, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 89; thrown errors propagate unchanged.
     */
    private static String decryptString88(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(89);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(89, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 90. setUuid calls it with codeA and codeLongA ^ codeLongB for the first fragment of its
     * version error message.
     */
    private static String decryptString89(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(90);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(90, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 91. setUuid uses it for the message fragment between the version and the username,
     * keyed by codeLongC ^ codeLongD.
     */
    private static String decryptString90(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(91);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(91, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 92. setUuid uses it for the fragment before the UUID, with index seedA & seedB.
     */
    private static String decryptString91(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(92);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(92, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 93. isLocked calls it to resolve the name of the bridge flag it checks.
     */
    private static String decryptString92(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(93);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(93, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 94. setValue resolves through it the flag name it writes before replacing the password.
     */
    private static String decryptString93(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(94);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(94, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 95, the last slot of the 96. isEnabled uses it for the flag name it reads when a
     * password is set.
     */
    private static String decryptString94(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(95);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(95, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds the outcome of linking one resolver, either a value (a CallSite or a MethodHandle) or
     * the LinkageError that linking threw, in one slot of a shared array indexed by resolver.
     */
    private static final class CallSiteCell {
        /**
         * 96 slots: cell 0, cell 1 for the bootstrap handle, and cells 2 to 95 for the remaining
         * resolvers. An index of 96 or more would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LoginSession.CallSiteCell> cells = new AtomicReferenceArray<>(96);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of value and error is meant to be set: every caller passes a null error with
         * a value, or a null value with an error.
         */
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Stores the first result for a cell; later callers get the one already stored.
        static LoginSession.CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only if the slot is still null. A losing thread's new cell is
            // discarded, and the read below returns the winner's.
            cells.compareAndSet(cell, null, new LoginSession.CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every call, so a resolver whose linking failed keeps
         * failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are (Lookup, name, type). The bootstrap's result must be a CallSite whose
         * target type equals that type exactly.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments adapts the three arguments to the bootstrap's parameter
                // types, boxing where needed.
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects results that are not a CallSite, for example a plain Object returned by
                // the bootstrap.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A target of any other type would make
                // the later invokeExact fail, so the mismatch is reported here instead.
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
         * Turns the bootstrap's result into a constant of the class given as arguments[2],
         * checking first that the bootstrap takes at least two parameters and takes a Lookup
         * first.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap with fewer than two parameters, or one whose first parameter is not
                // Lookup, is refused before it is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the target class casts the bootstrap's result to that class, so a
                // result of the wrong type fails here and is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError that the JVM would raise for the
         * same problem at link time.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // If reflection already carries a LinkageError as its cause, that error is returned as
            // is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it for the
            // three specific exception types, which are disjoint, so at most one applies.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself, so the original failure stays in the chain.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it; never actually returns.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets a checked throwable leave a method that does not declare it.
            throw (T) thrown;
        }
    }
}
