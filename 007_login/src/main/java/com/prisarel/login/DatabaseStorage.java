/*
 * Loads stored accounts from a database. apply picks a file-backed or a remote SQL backend from
 * configuration, and isAvailable requires a set of config keys. processRow turns each result row
 * into an account, rewriting the stored hash into one layout before loadAccount. Every key, column
 * label and message is held encrypted in encryptedStrings and read through a decodeN wrapper,
 * which links a call site once via bootstrapHandle and c, then calls a to decrypt and cache the
 * text. The static block must finish first, since it assigns the arguments those calls use,
 * allocates both arrays and fills encryptedStrings.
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
import java.util.List;
import java.util.Locale;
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
 * Subclass of AbstractAccountLoader that declares no instance fields; alias, settings, flagZero
 * and decryptCache used below are inherited, and everything declared here apart from the
 * constructor and the three overrides is static and shared by all instances.
 */
public class DatabaseStorage extends AbstractAccountLoader {
  /**
   * The int and long slot fields are assigned in the static block and afterwards only read. The
   * ints serve as string indexes, switch results, part counts and positions. The longs, alone or
   * XOR-ed in pairs, form the seed argument of each decodeN call.
   */
  private static int intSlot1;
  
  private static long longSlot2;
  
  private static long longSlot3;
  
  private static int intSlot4;
  
  private static long longSlot5;
  
  private static int intSlot6;
  
  private static long longSlot7;
  
  private static long longSlot8;
  
  private static int intSlot9;
  
  private static int intSlot10;
  
  private static int intSlot11;
  
  private static long longSlot12;
  
  private static long longSlot13;
  
  private static long longSlot14;
  
  private static long longSlot15;
  
  private static long longSlot16;
  
  private static int intSlot17;
  
  private static long longSlot18;
  
  private static int intSlot19;
  
  private static long longSlot20;
  
  /**
   * Rotating or masking zero still gives zero, so indexZero is 0; the constructor passes it as the
   * string index to decode7.
   */
  private static int indexZero = (0 >>> 199 | 0 << -199) & ~0;
  
  private static int intSlot22;
  
  private static int intSlot23;
  
  private static int intSlot24;
  
  private static long longSlot25;
  
  private static long longSlot26;
  
  private static int intSlot27;
  
  private static long longSlot28;
  
  private static int intSlot29;
  
  private static int intSlot30;
  
  private static long longSlot31;
  
  private static int intSlot32;
  
  private static int intSlot33;
  
  private static int intSlot34;
  
  private static long longSlot35;
  
  private static long longSlot36;
  
  private static long longSlot37;
  
  private static long longSlot38;
  
  private static long longSlot39;
  
  private static int intSlot40;
  
  private static long longSlot41;
  
  private static int intSlot42;
  
  private static int intSlot43;
  
  private static long longSlot44;
  
  private static long longSlot45;
  
  private static int intSlot46;
  
  private static long longSlot47;
  
  private static long longSlot48;
  
  private static int intSlot49;
  
  private static int intSlot50;
  
  private static int intSlot51;
  
  private static long longSlot52;
  
  private static long longSlot53;
  
  private static long longSlot54;
  
  private static long longSlot55;
  
  private static long longSlot56;
  
  private static int intSlot57;
  
  private static int intSlot58;
  
  private static int intSlot59;
  
  private static int intSlot60;
  
  private static int intSlot61;
  
  private static long longSlot62;
  
  private static int intSlot63;
  
  private static int intSlot64;
  
  private static int intSlot65;
  
  private static long longSlot66;
  
  private static long longSlot67;
  
  private static int intSlot68;
  
  private static long longSlot69;
  
  private static long longSlot70;
  
  private static int intSlot71;
  
  private static int intSlot72;
  
  private static int intSlot73;
  
  /**
   * Set at the start of initEncodedStrings and XOR-ed there with a fixed constant to build an
   * eight-byte key.
   */
  private static long cipherSeed;
  
  /**
   * Initialised at its declaration, which runs before the static block, so it is already set when
   * the constructor passes it as decode7's seed.
   */
  private static long longSlot75 = Long.reverse(-3359625802036435112L);
  
  private static long longSlot76;
  
  private static int intSlot77;
  
  private static long longSlot78;
  
  private static long longSlot79;
  
  private static long longSlot80;
  
  private static long longSlot81;
  
  private static int intSlot82;
  
  private static int intSlot83;
  
  private static int intSlot84;
  
  private static int intSlot85;
  
  private static int intSlot86;
  
  private static int intSlot87;
  
  /**
   * Decrypted text by index, filled lazily by a. An entry stays null until its first lookup and is
   * then returned for every later one.
   */
  private static String[] decryptedCache;
  
  /**
   * Base64 cipher text by index, filled by initEncodedStrings. a reads this array and
   * decryptedCache with the same index, so both must cover every index a wrapper passes; each has
   * length 46 (Integer.reverse of 0x74000000 here, 11776 rotated right by 8 for the cache).
   */
  private static String[] encryptedStrings;
  
  private static long longSlot90;
  
  private static int intSlot91;
  
  private static long longSlot92;
  
  private static int intSlot93;
  
  private static long longSlot94;
  
  private static int intSlot95;
  
  private static int intSlot96;
  
  private static int intSlot97;
  
  private static int intSlot98;
  
  private static int intSlot99;
  
  private static int intSlot100;
  
  private static long longSlot101;
  
  private static long longSlot102;
  
  private static int intSlot103;
  
  private static int intSlot104;
  
  private static long longSlot105;
  
  private static long longSlot106;
  
  private static int intSlot107;
  
  private static int intSlot108;
  
  private static long longSlot109;
  
  /**
   * Decrypted once in the static block from index intSlot22. 2880 is 45 times 64, so rotating it
   * right by 70 & 31 = 6 bits gives 45, the last slot initEncodedStrings fills.
   */
  private static final String decodedName;
  
  private static int intSlot111;
  
  private static long longSlot112;
  
  private static long longSlot113;
  
  private static long longSlot114;
  
  private static int intSlot115;
  
  private static long longSlot116;
  
  private static long longSlot117;
  
  private static int intSlot118;
  
  private static int intSlot119;
  
  private static int intSlot120;
  
  private static int intSlot121;
  
  private static int intSlot122;
  
  private static int intSlot123;
  
  private static int intSlot124;
  
  private static int intSlot125;
  
  private static int intSlot126;
  
  private static long longSlot127;
  
  private static long longSlot128;
  
  private static int intSlot129;
  
  private static int intSlot130;
  
  /**
   * Integer.reverse moves the sign bit to bit 0, so this is 1; the constructor uses it as
   * decode8's string index.
   */
  private static int intSlot131 = Integer.reverse(-2147483648);
  
  private static int intSlot132;
  
  private static long longSlot133;
  
  private static int intSlot134;
  
  private static long longSlot135;
  
  private static int intSlot136;
  
  private static long longSlot137;
  
  private static int intSlot138;
  
  private static int intSlot139;
  
  private static long longSlot140;
  
  private static long longSlot141;
  
  private static long longSlot142;
  
  private static long longSlot143;
  
  private static int intSlot144;
  
  private static long longSlot145;
  
  private static int intSlot146;
  
  private static long longSlot147;
  
  private static long longSlot148;
  
  private static int intSlot149;
  
  private static long longSlot150;
  
  private static int intSlot151;
  
  private static int intSlot152;
  
  private static int intSlot153;
  
  private static long longSlot154;
  
  private static int intSlot155;
  
  private static long longSlot156;
  
  private static long longSlot157;
  
  private static int intSlot158;
  
  private static int intSlot159;
  
  static {
    // Long.reverse reverses the bit order of a constant. The resulting longs are XOR-ed in pairs
    // at the decodeN calls to form a seed, so changing any one of them changes the key that a
    // derives for that call.
    longSlot18 = Long.reverse(8169589244032034648L);
    longSlot137 = Long.reverse(-6917529027641081856L);
    intSlot29 = Integer.reverse(1073741824);
    longSlot114 = Long.reverse(8169589244032034648L);
    longSlot8 = Long.reverse(-6917529027641081856L);
    // x >>> n | x << ~n + 1 is a right rotation by n, because ~n + 1 equals -n and Java keeps only
    // the low five bits of an int shift count. Here 151 & 31 = 23, and 25165824 is 3 shifted left
    // by 23, so intSlot32 is 3.
    intSlot32 = 25165824 >>> 151 | 25165824 << ~151 + 1;
    longSlot39 = Long.reverse(8169589244032034648L);
    longSlot79 = Long.reverse(-6917529027641081856L);
    // & ~0 keeps every bit, so the mask changes nothing. 512 rotated right by 199 & 31 = 7 gives
    // intSlot129 = 4.
    intSlot129 = (512 >>> 199 | 512 << ~199 + 1) & ~0;
    longSlot31 = Long.reverse(-3359625802036435112L);
    intSlot86 = (80 >>> 228 | 80 << ~228 + 1) & ~0;
    longSlot150 = Long.reverse(8169589244032034648L);
    longSlot109 = Long.reverse(-6917529027641081856L);
    // Same rotation written with -n directly. 239 & 31 = 15, and 196608 is 3 shifted left by 16,
    // so intSlot30 is 6.
    intSlot30 = 196608 >>> 239 | 196608 << -239;
    longSlot53 = Long.reverse(-3359625802036435112L);
    intSlot108 = Integer.reverse(-536870912);
    longSlot113 = Long.reverse(8169589244032034648L);
    longSlot94 = Long.reverse(-6917529027641081856L);
    // 16384 is 1 shifted left by 14, and 238 & 31 = 14, so intSlot17 is 1; the next two lines give
    // intSlot77 and intSlot97 the value 0. isAvailable turns these into its true and false
    // results.
    intSlot17 = (16384 >>> 238 | 16384 << ~238 + 1) & ~0;
    intSlot77 = 0 >>> 69 | 0 << ~69 + 1;
    intSlot97 = (0 >>> 226 | 0 << -226) & ~0;
    intSlot4 = Integer.reverse(268435456);
    longSlot143 = Long.reverse(8169589244032034648L);
    longSlot101 = Long.reverse(-6917529027641081856L);
    intSlot73 = (147456 >>> 174 | 147456 << ~174 + 1) & ~0;
    // Integer.reverse(-1) is -1, as is any rotation of -1. Slots set this way (intSlot103,
    // intSlot120, intSlot123, intSlot130 and others) leave the other operand unchanged when ANDed
    // with it at the decodeN call sites.
    intSlot125 = Integer.reverse(-1);
    longSlot28 = Long.reverse(-3359625802036435112L);
    // -1 has every bit set, so the rotation leaves it at -1. apply starts typeIndex here, so an
    // unmatched backend name reaches the default branch.
    intSlot33 = -1 >>> 48 | -1 << -48;
    intSlot61 = (20971520 >>> 149 | 20971520 << -149) & ~0;
    intSlot123 = Integer.reverse(-1);
    longSlot37 = Long.reverse(-3359625802036435112L);
    intSlot19 = (0 >>> 144 | 0 << -144) & ~0;
    intSlot68 = Integer.reverse(-805306368);
    longSlot148 = Long.reverse(8169589244032034648L);
    longSlot45 = Long.reverse(-6917529027641081856L);
    intSlot100 = Integer.reverse(Integer.MIN_VALUE);
    intSlot42 = (1536 >>> 135 | 1536 << -135) & ~0;
    intSlot103 = Integer.reverse(-1);
    longSlot154 = Long.reverse(-3359625802036435112L);
    // 64 rotated right by 133 & 31 = 5 gives 2. Together with intSlot19 = 0 and intSlot100 = 1,
    // these are the three backend indexes apply can choose.
    intSlot50 = (64 >>> 133 | 64 << -133) & ~0;
    intSlot34 = (-2147483642 >>> 63 | -2147483642 << ~63 + 1) & ~0;
    longSlot66 = Long.reverse(-3359625802036435112L);
    intSlot93 = Integer.reverse(1879048192);
    longSlot35 = Long.reverse(-3359625802036435112L);
    intSlot134 = 61440 >>> 236 | 61440 << -236;
    intSlot149 = Integer.reverse(-1);
    longSlot15 = Long.reverse(-3359625802036435112L);
    intSlot96 = (4 >>> 222 | 4 << -222) & ~0;
    longSlot2 = Long.reverse(8169589244032034648L);
    longSlot3 = Long.reverse(-6917529027641081856L);
    intSlot118 = (1140850688 >>> 218 | 1140850688 << -218) & ~0;
    longSlot56 = Long.reverse(8169589244032034648L);
    longSlot36 = Long.reverse(-6917529027641081856L);
    intSlot158 = Integer.reverse(1462763520);
    intSlot144 = 18874368 >>> 180 | 18874368 << -180;
    longSlot47 = Long.reverse(8169589244032034648L);
    longSlot48 = Long.reverse(-6917529027641081856L);
    intSlot119 = Integer.reverse(-939524096);
    longSlot147 = Long.reverse(-3359625802036435112L);
    intSlot136 = Integer.reverse(671088640);
    longSlot157 = Long.reverse(8169589244032034648L);
    longSlot16 = Long.reverse(-6917529027641081856L);
    intSlot84 = 1073741829 >>> 190 | 1073741829 << ~190 + 1;
    intSlot91 = Integer.reverse(-1);
    longSlot90 = Long.reverse(-3359625802036435112L);
    intSlot65 = 1476395008 >>> 58 | 1476395008 << -58;
    longSlot105 = Long.reverse(8169589244032034648L);
    longSlot128 = Long.reverse(-6917529027641081856L);
    intSlot43 = (96468992 >>> 246 | 96468992 << -246) & ~0;
    intSlot130 = (-1 >>> 34 | -1 << ~34 + 1) & ~0;
    longSlot80 = Long.reverse(-3359625802036435112L);
    intSlot107 = Integer.reverse(402653184);
    intSlot120 = Integer.reverse(-1);
    longSlot92 = Long.reverse(-3359625802036435112L);
    intSlot64 = 204800 >>> 205 | 204800 << -205;
    longSlot76 = Long.reverse(8169589244032034648L);
    longSlot7 = Long.reverse(-6917529027641081856L);
    intSlot71 = 3407872 >>> 145 | 3407872 << ~145 + 1;
    intSlot1 = -1 >>> 230 | -1 << -230;
    longSlot52 = Long.reverse(-3359625802036435112L);
    intSlot153 = Integer.reverse(-671088640);
    longSlot62 = Long.reverse(8169589244032034648L);
    longSlot44 = Long.reverse(-6917529027641081856L);
    intSlot57 = (14336 >>> 9 | 14336 << -9) & ~0;
    longSlot12 = Long.reverse(8169589244032034648L);
    longSlot133 = Long.reverse(-6917529027641081856L);
    // Integer.reverse of 0xC0000000 is 3, and on the next line Integer.reverse of 1 << 29 is 4.
    // processRow accepts only hashes that split into 3 or 4 parts.
    intSlot159 = Integer.reverse(-1073741824);
    intSlot23 = Integer.reverse(536870912);
    intSlot139 = Integer.reverse(0);
    // 603979776 is 0x24000000, and rotating it right by 152 & 31 = 24 gives 36. processRow
    // compares the hash's first character code against this value.
    intSlot124 = (603979776 >>> 152 | 603979776 << ~152 + 1) & ~0;
    // 1 << 22 rotated right by 22 gives 1, the type position processRow uses when the first
    // character matches; intSlot72 on the next lines gives 0 otherwise.
    intSlot82 = 4194304 >>> 214 | 4194304 << -214;
    intSlot72 = Integer.reverse(0);
    // -1, the starting typeIndex in processRow, so an unknown hash type falls to its default
    // branch.
    intSlot9 = Integer.reverse(-1);
    intSlot27 = Integer.reverse(-1207959552);
    longSlot140 = Long.reverse(8169589244032034648L);
    longSlot141 = Long.reverse(-6917529027641081856L);
    intSlot104 = Integer.reverse(0);
    intSlot87 = 61440 >>> 11 | 61440 << ~11 + 1;
    intSlot46 = Integer.reverse(-1);
    longSlot38 = Long.reverse(-3359625802036435112L);
    intSlot83 = 512 >>> 137 | 512 << -137;
    intSlot138 = (31 >>> 192 | 31 << -192) & ~0;
    longSlot145 = Long.reverse(8169589244032034648L);
    longSlot112 = Long.reverse(-6917529027641081856L);
    // 1 << 25 rotated right by 56 & 31 = 24 gives 2. With intSlot104 = 0 and intSlot83 = 1, these
    // are the three hash type indexes.
    intSlot11 = 33554432 >>> 56 | 33554432 << ~56 + 1;
    intSlot63 = Integer.reverse(67108864);
    intSlot51 = (-1 >>> 130 | -1 << -130) & ~0;
    longSlot156 = Long.reverse(-3359625802036435112L);
    intSlot132 = Integer.reverse(-2080374784);
    longSlot5 = Long.reverse(8169589244032034648L);
    longSlot67 = Long.reverse(-6917529027641081856L);
    // Integer.reverse(1 << 30) is 2, the offset of the second field after the type. intSlot122
    // below is 1 << 30 rotated right by 30, which is 1, the offset of the first field.
    intSlot58 = Integer.reverse(1073741824);
    intSlot99 = Integer.reverse(1140850688);
    longSlot55 = Long.reverse(-3359625802036435112L);
    intSlot122 = 1073741824 >>> 158 | 1073741824 << -158;
    intSlot111 = Integer.reverse(-1006632960);
    intSlot60 = -1 >>> 125 | -1 << -125;
    longSlot14 = Long.reverse(-3359625802036435112L);
    intSlot40 = Integer.reverse(603979776);
    longSlot20 = Long.reverse(8169589244032034648L);
    longSlot106 = Long.reverse(-6917529027641081856L);
    intSlot6 = 606208 >>> 78 | 606208 << ~78 + 1;
    longSlot25 = Long.reverse(8169589244032034648L);
    longSlot117 = Long.reverse(-6917529027641081856L);
    intSlot155 = 76 >>> 129 | 76 << -129;
    intSlot10 = -1 >>> 105 | -1 << -105;
    longSlot69 = Long.reverse(-3359625802036435112L);
    intSlot121 = (19968 >>> 73 | 19968 << ~73 + 1) & ~0;
    longSlot26 = Long.reverse(8169589244032034648L);
    longSlot13 = Long.reverse(-6917529027641081856L);
    // Rotating 0 gives 0, so the Object arrays passed to Logger2.log from processRow are empty.
    intSlot95 = 0 >>> 222 | 0 << ~222 + 1;
    intSlot115 = (5 >>> 221 | 5 << -221) & ~0;
    longSlot135 = Long.reverse(8169589244032034648L);
    longSlot127 = Long.reverse(-6917529027641081856L);
    intSlot126 = (-2147483628 >>> 255 | -2147483628 << -255) & ~0;
    longSlot116 = Long.reverse(8169589244032034648L);
    longSlot70 = Long.reverse(-6917529027641081856L);
    intSlot98 = 168 >>> 226 | 168 << ~226 + 1;
    longSlot78 = Long.reverse(-3359625802036435112L);
    intSlot49 = Integer.reverse(-738197504);
    longSlot54 = Long.reverse(8169589244032034648L);
    longSlot102 = Long.reverse(-6917529027641081856L);
    intSlot152 = (1441792 >>> 47 | 1441792 << ~47 + 1) & ~0;
    longSlot81 = Long.reverse(-3359625802036435112L);
    // Integer.reverse(1 << 30) is 2, the part count a connection property entry must have.
    // intSlot85 = 0 and intSlot59 = 1 pick its key and value.
    intSlot151 = Integer.reverse(1073741824);
    intSlot85 = Integer.reverse(0);
    intSlot59 = Integer.reverse(Integer.MIN_VALUE);
    intSlot24 = 11776 >>> 72 | 11776 << ~72 + 1;
    intSlot146 = Integer.reverse(1946157056);
    intSlot22 = 2880 >>> 70 | 2880 << -70;
    longSlot41 = Long.reverse(8169589244032034648L);
    longSlot142 = Long.reverse(-6917529027641081856L);
    // Both arrays must exist before initEncodedStrings writes into encryptedStrings and before any
    // decodeN call reads them.
    decryptedCache = new String[intSlot24];
    encryptedStrings = new String[intSlot146];
    // Must run before decode0 on the next line, which reads encryptedStrings[45] through a.
    initEncodedStrings();
    // First decodeN call in the class. It links call-site cell 0, and through bootstrapHandle cell
    // 1, during class initialisation, so a linkage or decryption failure here fails initialisation
    // of the whole class.
    decodedName = decode0(intSlot22, longSlot41 ^ longSlot142);
  }
  
  /**
   * Returns true only when the inherited check passes and the section named by decode1 contains
   * all five keys. intSlot17 is 1 and intSlot77 is 0, so the ternary reduces to true or false.
   */
  @Override
  public boolean isAvailable() {
    if (super.isAvailable()) {
      // The reader returned by the inherited createQuery is used here only for presence checks,
      // not for values.
      ConfigReader reader = createQuery(decode1(intSlot29, longSlot114 ^ longSlot8));
      // The && chain stops at the first missing key, so the decode calls for later keys are not
      // linked or decrypted until every earlier key is present.
      return (reader.contains(decode2(intSlot32, longSlot39 ^ longSlot79)) && reader
        .contains(decode3(intSlot129, longSlot31)) && reader
        .contains(decode4(intSlot86, longSlot150 ^ longSlot109)) && reader
        .contains(decode5(intSlot30, longSlot53)) && reader
        .contains(decode6(intSlot108, longSlot113 ^ longSlot94)) ? (intSlot17 & 1) != 0 : (intSlot77 & 1) != 0);
    } 
    // intSlot97 is 0, so whenever the inherited check fails the result is false.
    return intSlot97 != 0;
  }
  
  /**
   * Passes SiteKeyB.siteKeyB and two decrypted strings to the superclass. decode7 uses index 0 and
   * decode8 index 1, so the first construction links cells 8 and 9 if no earlier call has.
   */
  public DatabaseStorage(PluginContext2 context) {
    super(context, SiteKeyB.siteKeyB, decode7(indexZero, longSlot75), 
        decode8(intSlot131, longSlot18 ^ longSlot137));
  }
  
  /**
   * Builds the storage backend from configuration and stores it in the inherited flagZero. The
   * backend name is read, upper-cased and mapped to index 0, 1 or 2; any other name is rejected
   * with IllegalArgumentException.
   */
  @Override
  protected void apply(ConfigReader reader) {
    // Locale.ENGLISH keeps the upper-casing independent of the default locale, so a lower-case
    // name matches the same way on systems whose locale maps letters differently, such as the
    // Turkish dotless i.
    String upperKey = reader.get(decode9(intSlot4, longSlot143 ^ longSlot101), 
        decode10(intSlot73 & intSlot125, longSlot28)).toUpperCase(Locale.ENGLISH);
    String switchKey = upperKey;
    // Starts at -1 (intSlot33), the value that reaches the default branch when no case matches.
    int typeIndex = intSlot33;
    // hashCode narrows the name to one candidate per case, and equals confirms it, since different
    // strings can share a hash. A name with a matching hash but different text keeps -1.
    switch (switchKey
      .hashCode()) {
      // In the order of these three cases, matching names map to 2 (intSlot50), 0 (intSlot19) and
      // 1 (intSlot100).
      case 1557169620:
        if (switchKey
          .equals(decode13(intSlot42 & intSlot103, longSlot154)))
          typeIndex = intSlot50; 
        break;
      case -1841605620:
        if (switchKey
          .equals(decode11(intSlot61 & intSlot123, longSlot37)))
          typeIndex = intSlot19; 
        break;
      case 73844866:
        if (switchKey
          .equals(decode12(intSlot68, longSlot148 ^ longSlot45)))
          typeIndex = intSlot100; 
        break;
      default:
        break;
    } 
    switch (typeIndex) {
      // Index 0 keeps data in a file named by decode14 inside the data folder, with an empty
      // Properties object; no host or credentials are read on this path.
      case 0: {
        File file = new File(getDataFolder(), decode14(intSlot34, longSlot66));
        // flagZero is inherited and receives the provider; each call to apply replaces the
        // previous one.
        flagZero = FileDatabaseProvider.create(this.settings, file, new Properties());
        break;
      }
      // Indexes 1 and 2 read the same connection settings and differ only in which factory
      // receives them below.
      case 1:
      case 2: {
        String host = reader.get(decode15(intSlot93, longSlot35), decode16(intSlot134 & intSlot149, longSlot15));
        // An empty host is rejected before the port, credentials or properties are read, so no
        // connection settings are built from it.
        if (host.isEmpty())
          throw new IllegalArgumentException(decode17(intSlot96, longSlot2 ^ longSlot3)); 
        // intSlot158 is passed as getInt's fallback argument for the port.
        int port = reader.getInt(decode18(intSlot118, longSlot56 ^ longSlot36), intSlot158);
        String database = reader.getString(decode19(intSlot144, longSlot47 ^ longSlot48));
        String username = reader.getString(decode20(intSlot119, longSlot147));
        String password = reader.getString(decode21(intSlot136, longSlot157 ^ longSlot16));
        // Each list entry is split on the decode23 pattern, which String.split treats as a regular
        // expression. An entry is kept only when it yields exactly two parts: part 0 becomes the
        // key and part 1 the value.
        List<String> properties = reader.getList(decode22(intSlot84 & intSlot91, longSlot90));
        Properties props = new Properties();
        properties.forEach(entry -> {
              String[] splitted = entry.split(decode23(intSlot152, longSlot81));
              // An entry containing the separator twice gives three parts. An entry ending in it
              // gives one part, because split drops trailing empty strings. Both are skipped
              // without a message, and a repeated key keeps its last value.
              if (splitted.length == intSlot151)
                props.setProperty(splitted[intSlot85], splitted[intSlot59]); 
            });
        // decode24's text is compared with the upper-cased name, so only an upper-case form can
        // match. Every other remote name goes to SqlDatabaseSettings.configure.
        if (decode24(intSlot65, longSlot105 ^ longSlot128).equals(upperKey)) {
          // Both branches pass AccountRecordBuilder.create the same arguments in the order
          // database, port, host, username, password, props.
          flagZero = DatabaseConnectionProvider.createDefault(this.settings, 
              AccountRecordBuilder.create(database, port, host, username, password, props));
        } else {
          flagZero = SqlDatabaseSettings.configure(this.settings, 
              AccountRecordBuilder.create(database, port, host, username, password, props));
        } 
        break;
      }
      default:
        // The decode25 message is followed by the upper-cased name; for example, a configured
        // value of abc is reported as ABC.
        throw new IllegalArgumentException(decode25(intSlot43 & intSlot130, longSlot80) + upperKey);
    } 
  }
  
  // Decrypts and caches a string constant; linked by name from the bootstrap method c
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The call-site seed is XOR-ed with 5 and a fixed constant, so the same seed always yields the
    // same 64-bit key.
    long key = seed ^ 5L ^ 0xcf237d10fc29aafeL;
    // Only the first lookup for an index decrypts. Concurrent first lookups may each decrypt and
    // store the same text; later lookups return the cached String.
    if (DatabaseStorage.decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        // A cipher and key factory are created for each first lookup. Failure to obtain either
        // becomes a RuntimeException with a fixed message.
        cipher = Cipher.getInstance(new String(new byte[] { (byte) (27 + 41), (byte) (55 + 14), 83,
              (byte) (32 + 15), (byte) (45 + 22), (byte) (65 + 1), (byte) (20 + 47), (byte) (20 + 27),
              (byte) (9 + 71), (byte) (26 + 49), (byte) (45 + 22), (byte) (38 + 45), (byte) (17 + 36),
              (byte) (61 + 19), (byte) (10 + 87), (byte) (94 + 6), (byte) (5 + 95), (byte) (46 + 59),
              (byte) (68 + 42), 103 }, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (54 + 29) },
              StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.A("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u0503\u0500\u04ee\u04ef\u04ef\u04f9\u0503\u04f5\u0506\u04fc\u04e4\u04e8\u0503",
              (byte) 85, 65));
      } 
      // Splits the key into eight bytes, most significant first. Byte 0 is key >>> 56, and byte i
      // is the key shifted left by 8i bits and then right by 56; for key 0x0102030405060708 this
      // gives 01, 02, up to 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56); 
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes and the key comes from the eight
      // keyBytes through DESKeySpec.
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The Base64 text is decoded, decrypted and read as UTF-8. A corrupt entry or a wrong seed
      // can make doFinal throw BadPaddingException or IllegalBlockSizeException, which a declares
      // and which reach the caller through invokeExact.
      DatabaseStorage.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder()
            .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    } 
    // Returns the cached object, so repeated calls with the same index return the same String
    // instance.
    return DatabaseStorage.decryptedCache[index];
  }
  
  // Bootstrap method: binds each call site to the string decryptor a
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Looks up a static method of this class by a one-byte name and a descriptor resolved through
    // this class's loader, then adapts it with asType to the call-site type. The name argument
    // plays no part in the lookup.
    try {
      return new MutableCallSite(lookup.findStatic(DatabaseStorage.class, 
            new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
            MethodType.fromMethodDescriptorString(
              StringDecoder7.C("\u03e0\u0402\u0404\u03e4\u0408\u0427\u041f\u0435\u0421\u03f0\u042e\u0424\u0432\u042c\u03f5\u041a\u043c\u043b\u0433\u0439\u0433\u0408",
                (byte) 1, 67), 
              DatabaseStorage.class.getClassLoader()))
        .asType(type));
    } catch (Exception ex) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
      // requested name and type; CallSiteLinkage.site then wraps it in BootstrapMethodError.
      throw new RuntimeException(StringDecoder7.A("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u045b\u0458\u0446\u0447\u0447\u0451\u045b\u044d\u045e\u0454\u043c\u0440\u045b\u00d9",
            (byte) 1, 65) + name + 
          StringDecoder7.C("\u03f2", (byte) 1, 67) + 
          type.toString(), ex);
    } 
  }
  
  /**
   * Turns one result row into an account. Rows without an alias are skipped, and the hash column
   * is rewritten into a fixed layout. The code then passes alias, hash, salt and UUIDs to
   * loadAccount with a callback that sets the decrypt alias and timestamps.
   */
  @Override
  protected void processRow(ResultSet rs) throws SQLException {
    // this.alias is assigned before the null check, so a row skipped here leaves it null. A row
    // dropped later in this method still leaves its alias in the field.
    this.alias = rs.getString(decode26(intSlot107 & intSlot120, longSlot92));
    if (this.alias == null)
      return; 
    // parseUuid receives the raw column text. uuidOriginal decides below which loadAccount
    // overload runs.
    UUID uuid = UuidUtil.parseUuid(rs.getString(decode27(intSlot64, longSlot76 ^ longSlot7)));
    UUID uuidOriginal = UuidUtil.parseUuid(rs.getString(decode28(intSlot71 & intSlot1, longSlot52)));
    String hash = rs.getString(decode29(intSlot153, longSlot62 ^ longSlot44));
    // A null hash skips all rewriting and reaches loadAccount as null.
    if (hash != null) {
      String[] args = hash.split(decode30(intSlot57, longSlot12 ^ longSlot133));
      // Only 3 (intSlot159) or 4 (intSlot23) parts are accepted; any other count is logged
      // together with the hash, and the row is dropped without an exception. An empty hash splits
      // into one part and is dropped here, so charAt below never reads an empty string.
      if (args.length != intSlot159 && args.length != intSlot23) {
        Logger2.log(decode31(intSlot6, longSlot25 ^ longSlot117) + this.decryptCache
            .getName() + decode32(intSlot155 & intSlot10, longSlot69) + args.length + 
            decode33(intSlot121, longSlot26 ^ longSlot13) + hash, new Object[intSlot95]);
        return;
      } 
      // When the first character has code 36 (intSlot124), the type is taken from part 1;
      // otherwise from part 0. For example, a hash whose first character matches gives hashPos 1,
      // and one whose first character does not gives 0.
      int hashPos = (hash.charAt(intSlot139) == intSlot124) ? intSlot82 : intSlot72;
      // Upper-cased with Locale.ENGLISH so the type compares the same way under any default
      // locale.
      String type = args[hashPos].toUpperCase(Locale.ENGLISH);
      String switchKey = type;
      // Starts at -1 (intSlot9); a type that matches no case keeps it and reaches the default
      // branch.
      int typeIndex = intSlot9;
      switch (switchKey.hashCode()) {
        // In order, the three cases map to 2 (intSlot11), 0 (intSlot104) and 1 (intSlot83). equals
        // guards against strings that share a hash.
        case 1953930828:
          if (switchKey.equals(decode36(intSlot138, longSlot145 ^ longSlot112)))
            typeIndex = intSlot11; 
          break;
        case -1850268089:
          if (switchKey.equals(decode34(intSlot27, longSlot140 ^ longSlot141)))
            typeIndex = intSlot104; 
          break;
        case -1850265334:
          if (switchKey.equals(decode35(intSlot87 & intSlot46, longSlot38)))
            typeIndex = intSlot83; 
          break;
        default:
          break;
      } 
      switch (typeIndex) {
        case 0:
        case 1:
          // Types 0 and 1 need two parts after the type, since intSlot58 is 2. Three parts with
          // hashPos 0 pass because 3 > 2. Three parts with hashPos 1 fail because 3 <= 3, so that
          // row is logged and dropped.
          if (args.length <= hashPos + intSlot58) {
            Logger2.log(decode31(intSlot6, longSlot25 ^ longSlot117) + this.decryptCache
                .getName() + decode32(intSlot155 & intSlot10, longSlot69) + args.length + 
                decode33(intSlot121, longSlot26 ^ longSlot13) + hash, new Object[intSlot95]);
            return;
          } 
          // Rebuilds the hash as the decode37 prefix, the type, a separator, the second part after
          // the type (hashPos + 2), a separator, then the first part after it (hashPos + 1), so
          // those two fields swap order. With four parts and hashPos 0, the last part is not
          // carried over.
          hash = decode37(intSlot63 & intSlot51, longSlot156) + type + 
            decode38(intSlot132, longSlot5 ^ longSlot67) + args[hashPos + intSlot58] + 
            decode39(intSlot99, longSlot55) + args[hashPos + intSlot122];
          break;
        case 2:
          // Type 2 keeps everything after the type name, behind the decode40 prefix. With hashPos
          // 1 and a six-character type, the substring starts at index 7, just past the leading
          // character and the type.
          hash = decode40(intSlot111 & intSlot60, longSlot14) + hash
            .substring(type.length() + hashPos);
          break;
        default:
          // An unknown type throws UnsupportedOperationException rather than being logged like a
          // bad part count, so the exception leaves processRow instead of just skipping the row.
          throw new UnsupportedOperationException(decode41(intSlot40, longSlot20 ^ longSlot106) + type);
      } 
    } 
    // Salt and decrypt alias are read whatever the hash held. Either may be null; salt is passed
    // on as is, and the callback checks the alias.
    String salt = rs.getString(decode42(intSlot115, longSlot135 ^ longSlot127));
    String decryptAlias = rs.getString(decode43(intSlot126, longSlot116 ^ longSlot70));
    // Both start null so that a read failure leaves the matching time unset.
    Timestamp registerDate = null, lastSeenDate = null;
    try {
      // If this first read throws, the second is not attempted, so lastSeenDate stays null even
      // when its own column exists.
      registerDate = rs.getTimestamp(decode44(intSlot98, longSlot78));
      lastSeenDate = rs.getTimestamp(decode45(intSlot49, longSlot54 ^ longSlot102));
    } catch (Exception exception) {
      // the timestamp columns are optional
    }
    // Final copies are needed because the lambda may capture only effectively final locals, and
    // both variables are reassigned inside the try.
    final Timestamp finalLastSeenDate = lastSeenDate;
    final Timestamp finalRegisterDate = registerDate;
    // Callback handed to loadAccount. It sets the decrypt alias only when the column held a value,
    // and passes both times to setTimes as epoch milliseconds, last-seen first, with null for a
    // missing value.
    Consumer<PlayerSession> consumer = session -> {
        if (decryptAlias != null)
          session.decryptCache().setAlias(decryptAlias); 
        session.setTimes((finalLastSeenDate != null) ? Long.valueOf(finalLastSeenDate.getTime()) : null, (finalRegisterDate != null) ? Long.valueOf(finalRegisterDate.getTime()) : null);
      };
    // A non-null original UUID selects the overload that takes both UUIDs; otherwise only uuid is
    // passed.
    if (uuidOriginal != null) {
      loadAccount(this.alias, hash, salt, uuid, uuidOriginal, consumer);
    } else {
      loadAccount(this.alias, hash, salt, uuid, consumer);
    } 
  }
  
  /**
   * Builds a key and cipher from cipherSeed, then fills encryptedStrings with Base64 strings
   * produced by StringDecoder7. Any Throwable, checked or not, is rethrown unchanged through
   * rethrow.
   */
  private static void initEncodedStrings() {
    try {
      cipherSeed = 1938103409352377998L;
      // Same key construction as in a, except that the seed is not XOR-ed with 5.
      long keyData = cipherSeed ^ 0xCF237D10FC29AAFEL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (40 + 28), (byte) (64 + 5), 83,
              (byte) (26 + 21), (byte) (2 + 65), 66, (byte) (66 + 1), (byte) (20 + 27), (byte) (21 + 59),
              (byte) (64 + 11), (byte) (62 + 5), (byte) (64 + 19), (byte) (11 + 42), (byte) (31 + 49),
              (byte) (29 + 68), (byte) (38 + 62), (byte) (62 + 38), (byte) (32 + 73), (byte) (91 + 19),
              (byte) (76 + 27) }, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (11 + 57),
              (byte) (48 + 21), 83 }, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Big-endian split of keyData into eight bytes, identical to the loop in a.
      keyBytes[0] = (byte)(int)(keyData >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(keyData << i * 8 >>> 56L); 
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // step starts at 0 and total is 1, so the body runs once with step 0, and case 0 assigns
      // indexes 0 through 45.
      for (int step = 0, total = 1; step < total; step++) {
        switch (step) {
          case 0:
            // Each StringDecoder7 call takes an encoded string and two numbers. The slot indexes
            // here must line up with the index arguments of the decodeN calls, because a uses one
            // index for both arrays.
            encryptedStrings[0] = StringDecoder7.D("\u0446\u0471\u0451\u0445\u0442\u0461\u0453\u0472\u0468\u0443\u047a\u0449\u0453\u0475\u0435\u0450\u0456\u045f\u045d\u046f\u0477\u043e\u047f\u0456\u0462\u0471\u0469\u048b\u045a\u0468\u0489\u047c",
                (byte) 22, 68);
            encryptedStrings[1] = StringDecoder7.F("\u053d\u053c\u052b\u050a\u0537\u052c\u0528\u054b\u052e\u053f\u050d\u0522\u054d\u0524\u0522\u054f\u054c\u052b\u054f\u0559\u051f\u054e\u0525\u0526",
                (byte) 22, 70);
            encryptedStrings[2] = StringDecoder7.A("\u00fa\u0125\u0105\u00f9\u00f6\u0115\u0107\u0126\u011c\u00f7\u012e\u00fd\u0107\u0129\u00e9\u0104\u010a\u0113\u0111\u0123\u012b\u00f2\u0133\u010a\u0116\u0125\u011d\u013f\u010e\u011c\u013d\u0130",
                (byte) 22, 65);
            encryptedStrings[3] = StringDecoder7.F("\u053a\u053f\u050d\u050d\u0527\u051b\u0539\u054c\u051d\u0529\u0524\u0521\u050d\u0539\u054a\u054e\u054e\u0519\u0555\u0555\u051d\u0528\u0525\u0526",
                (byte) 22, 70);
            encryptedStrings[4] = StringDecoder7.A("\u00e4\u0120\u0127\u0112\u0129\u00f7\u011e\u0108\u00e5\u0126\u0104\u012a\u0106\u012c\u0127\u0129\u010c\u0125\u012e\u00f2\u0123\u0127\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[5] = StringDecoder7.E("\u0544\u050b\u052e\u052b\u0501\u0530\u053b\u053a\u053d\u0548\u0534\u0545\u0533\u054c\u054e\u052f\u0528\u050e\u054f\u054e\u0535\u0538\u0525\u0526",
                (byte) 22, 69);
            encryptedStrings[6] = StringDecoder7.C("\u0444\u0459\u0463\u042c\u0473\u0445\u0430\u0455\u0444\u044e\u0478\u044c\u0433\u0433\u0467\u0439\u046a\u0440\u045f\u044e\u0464\u045d\u044a\u044b",
                (byte) 22, 67);
            encryptedStrings[7] = StringDecoder7.A("\u00e4\u0120\u0127\u0112\u0129\u00f7\u011e\u0108\u00e5\u0126\u0103\u0118\u0111\u00ed\u0132\u0127\u0109\u0104\u012c\u012f\u0113\u0137\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[8] = StringDecoder7.A("\u0114\u0119\u00fd\u00f8\u0110\u0117\u00ea\u0104\u00fa\u0105\u0118\u00fc\u00ff\u00ea\u0128\u0113\u0113\u0100\u010f\u00f7\u0139\u0111\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[9] = StringDecoder7.D("\u0446\u045f\u0441\u043f\u0473\u042c\u0446\u0437\u0453\u0477\u0470\u043f",
                (byte) 22, 68);
            encryptedStrings[10] = StringDecoder7.E("\u0526\u0527\u0529\u0528\u0543\u0522\u0541\u0510\u051d\u0528\u0510\u051a",
                (byte) 22, 69);
            encryptedStrings[11] = StringDecoder7.D("\u0446\u045f\u0441\u043f\u0473\u042c\u0446\u0437\u0453\u0477\u0470\u043f",
                (byte) 22, 68);
            encryptedStrings[12] = StringDecoder7.A("\u00da\u00f7\u0126\u0123\u00f9\u011a\u00e9\u0109\u0106\u00e3\u010e\u00f3",
                (byte) 22, 65);
            encryptedStrings[13] = StringDecoder7.E("\u053e\u0538\u0515\u052a\u051b\u052d\u0544\u051d\u054b\u0520\u0507\u0541\u0529\u0542\u0549\u0538\u0553\u0517\u052d\u051d\u0529\u0528\u0525\u0526",
                (byte) 22, 69);
            encryptedStrings[14] = StringDecoder7.D("\u0469\u0430\u0453\u0450\u0426\u0455\u0460\u045f\u0462\u046d\u0459\u046a\u0458\u0471\u0473\u0454\u044d\u0433\u0474\u0473\u045a\u045d\u044a\u044b",
                (byte) 22, 68);
            encryptedStrings[15] = StringDecoder7.A("\u0114\u0124\u0100\u0120\u0125\u011c\u011e\u0126\u0115\u012e\u0120\u00f3",
                (byte) 22, 65);
            encryptedStrings[16] = StringDecoder7.E("\u0536\u054a\u0535\u053e\u050d\u054f\u050d\u051f\u050f\u0506\u051e\u0513\u0535\u0514\u0528\u054a\u054b\u0550\u0549\u0528\u0534\u055f\u0520\u0557\u055b\u0538\u0521\u053c\u0554\u0562\u0523\u053e\u055f\u0524\u0539\u056b\u053d\u056a\u053f\u055e\u0533\u0542\u0551\u053a",
                (byte) 22, 69);
            encryptedStrings[17] = StringDecoder7.C("\u0430\u046c\u0473\u045e\u0475\u0443\u046a\u0454\u0431\u0472\u0450\u0476\u0452\u0478\u0473\u0475\u0458\u0471\u047a\u043e\u046f\u0473\u044a\u044b",
                (byte) 22, 67);
            encryptedStrings[18] = StringDecoder7.A("\u0113\u0118\u00e6\u00e6\u0100\u00f4\u0112\u0125\u00f6\u0102\u00fd\u00fa\u00e6\u0112\u0123\u0127\u0127\u00f2\u012e\u012e\u00f6\u0101\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[19] = StringDecoder7.C("\u0444\u0459\u0463\u042c\u0473\u0445\u0430\u0455\u0444\u044e\u0478\u044c\u0433\u0433\u0467\u0439\u046a\u0440\u045f\u044e\u0464\u045d\u044a\u044b",
                (byte) 22, 67);
            encryptedStrings[20] = StringDecoder7.A("\u00e4\u0120\u0127\u0112\u0129\u00f7\u011e\u0108\u00e5\u0126\u0103\u0118\u0111\u00ed\u0132\u0127\u0109\u0104\u012c\u012f\u0113\u0137\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[21] = StringDecoder7.F("\u050b\u0547\u054e\u0539\u0550\u051e\u0545\u052f\u050c\u054d\u0529\u0543\u054d\u0510\u0519\u0532\u0529\u0517\u054f\u0553\u0534\u052f\u052b\u0536\u0555\u0516\u0564\u0562\u0544\u0523\u055d\u0568",
                (byte) 22, 70);
            encryptedStrings[22] = StringDecoder7.E("\u0501\u051e\u054d\u054a\u0520\u0541\u0510\u0530\u052d\u050a\u0535\u051a",
                (byte) 22, 69);
            encryptedStrings[23] = StringDecoder7.E("\u0535\u0509\u0525\u0521\u052d\u0540\u050d\u0531\u050a\u0533\u0527\u054d\u0534\u0541\u0537\u0519\u0527\u055a\u055c\u053b\u0530\u0551\u0537\u052c\u0541\u0562\u0561\u051d\u0521\u0532\u0559\u055c\u053a\u0554\u055e\u0566\u056d\u0568\u0541\u056e\u0563\u0542\u0545\u053a",
                (byte) 22, 69);
            encryptedStrings[24] = StringDecoder7.A("\u011e\u0119\u0124\u011c\u0126\u00df\u00e9\u00e3\u00e6\u0103\u00fa\u00fe\u0107\u010e\u0106\u0111\u00ec\u00eb\u00f1\u0126\u00f1\u0137\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[25] = StringDecoder7.F("\u0543\u0535\u0537\u0509\u0550\u0545\u0521\u053b\u053b\u053c\u0532\u0532\u0548\u0520\u0546\u0532\u0514\u0554\u0553\u0519\u052d\u0538\u0525\u0526",
                (byte) 22, 70);
            encryptedStrings[26] = StringDecoder7.D("\u0426\u0470\u0452\u0463\u046e\u0474\u0476\u0463\u0446\u0454\u044c\u0476\u045c\u0445\u0466\u045f\u0448\u0457\u043b\u045d\u0478\u045d\u044a\u044b",
                (byte) 22, 68);
            encryptedStrings[27] = StringDecoder7.A("\u00f3\u00f3\u00e3\u011c\u0122\u00ff\u010b\u0122\u0120\u00fd\u00ea\u00fe\u0120\u00ec\u00eb\u0110\u0133\u0123\u0116\u00ff\u0123\u0101\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[28] = StringDecoder7.C("\u043d\u0468\u046b\u0447\u044d\u0453\u043f\u046b\u0431\u045a\u0474\u043f",
                (byte) 22, 67);
            encryptedStrings[29] = StringDecoder7.D("\u0427\u0464\u0443\u046d\u0441\u046a\u0466\u0458\u0456\u0458\u0442\u043f",
                (byte) 22, 68);
            encryptedStrings[30] = StringDecoder7.F("\u0543\u0549\u0521\u052e\u054d\u0541\u051a\u0542\u0531\u0524\u0521\u051a",
                (byte) 22, 70);
            encryptedStrings[31] = StringDecoder7.E("\u0523\u0544\u0541\u0508\u0547\u052e\u0530\u0544\u052b\u0506\u054f\u051a",
                (byte) 22, 69);
            encryptedStrings[32] = StringDecoder7.B("\u00ff\u0101\u00dc\u00f6\u00e1\u00e2\u00e8\u012b\u00e5\u0125\u00e5\u00f3",
                (byte) 22, 66);
            encryptedStrings[33] = StringDecoder7.A("\u00ff\u0101\u00dc\u00f6\u00e1\u00e2\u00e8\u012b\u00e5\u0125\u00e5\u00f3",
                (byte) 22, 65);
            encryptedStrings[34] = StringDecoder7.E("\u0526\u0528\u0503\u051d\u0508\u0509\u050f\u0552\u050c\u054c\u050c\u051a",
                (byte) 22, 69);
            encryptedStrings[35] = StringDecoder7.B("\u0119\u0106\u0118\u00d9\u00fc\u0127\u0115\u00eb\u012d\u00fe\u010a\u00f3",
                (byte) 22, 66);
            encryptedStrings[36] = StringDecoder7.C("\u045a\u042e\u044a\u0446\u0452\u0465\u0432\u0456\u042f\u0458\u044b\u042d\u0456\u046b\u0448\u043f\u0477\u043e\u045c\u0456\u044f\u047b\u0482\u045e\u0448\u0463\u0484\u046c\u0442\u0443\u0463\u0467\u0481\u0462\u0485\u046e\u0484\u047f\u0497\u0466\u048a\u0469\u0476\u045f",
                (byte) 22, 67);
            encryptedStrings[37] = StringDecoder7.E("\u052a\u0536\u0539\u0545\u0537\u0539\u052b\u0551\u0548\u0531\u0521\u051a",
                (byte) 22, 69);
            encryptedStrings[38] = StringDecoder7.E("\u050b\u054d\u053e\u051c\u0508\u0507\u0549\u050b\u054d\u0553\u0514\u0554\u0536\u0546\u0550\u0553\u0551\u0544\u052f\u0526\u051e\u0552\u054e\u0554\u0519\u0544\u053b\u0560\u0533\u053a\u0546\u0535\u0559\u055e\u0565\u055c\u052d\u0538\u054a\u052f\u0564\u0540\u053f\u052f\u0547\u0552\u0561\u0578\u056f\u0535\u0533\u056d\u0531\u0558\u0545\u0546",
                (byte) 22, 69);
            encryptedStrings[39] = StringDecoder7.B("\u0116\u0106\u00dd\u0101\u00da\u00fd\u0118\u0119\u0107\u00fd\u010a\u00f3",
                (byte) 22, 66);
            encryptedStrings[40] = StringDecoder7.A("\u0118\u0117\u0110\u0108\u0104\u00fb\u0128\u00e5\u0101\u011e\u0129\u00ed\u00fa\u011e\u0109\u0133\u00fe\u00ec\u0123\u010b\u0121\u0101\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[41] = StringDecoder7.E("\u0525\u050a\u053c\u054b\u0547\u0551\u052c\u054e\u0525\u052a\u052d\u052f\u0549\u0515\u054f\u0556\u054f\u0545\u052d\u0528\u0540\u054e\u0525\u0526",
                (byte) 22, 69);
            encryptedStrings[42] = StringDecoder7.B("\u011d\u00dd\u0121\u00e7\u00f9\u00f4\u0126\u00f6\u0124\u0124\u0106\u00fe\u00f8\u0123\u00ea\u011f\u0111\u0101\u00f1\u012a\u00f2\u0101\u00fe\u00ff",
                (byte) 22, 66);
            encryptedStrings[43] = StringDecoder7.F("\u052c\u0541\u0538\u054a\u0528\u053c\u050e\u0521\u0505\u054b\u053d\u0526\u050d\u052e\u0556\u050c\u0514\u053c\u0516\u0558\u0538\u054e\u0525\u0526",
                (byte) 22, 70);
            encryptedStrings[44] = StringDecoder7.D("\u0450\u0468\u0469\u043e\u0446\u0468\u0461\u0470\u0470\u0442\u0439\u043f",
                (byte) 22, 68);
            encryptedStrings[45] = StringDecoder7.E("\u0521\u054c\u052c\u0520\u051d\u053c\u052e\u054d\u0543\u051e\u0555\u0524\u052e\u0550\u0510\u052b\u0531\u053a\u0538\u054a\u0552\u0519\u055a\u0531\u053d\u054c\u0544\u0566\u0535\u0543\u0564\u0557",
                (byte) 22, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("\u0446\u0471\u0451\u0445\u0442\u0461\u0453\u0472\u0468\u0443\u047a\u0449\u0453\u0475\u0435\u0450\u0456\u045f\u045d\u046f\u0477\u043d\u0446\u045a\u047f\u047d\u047b\u0465\u0447\u0445\u0457\u048d",
                (byte) 22, 68);
            encryptedStrings[1] = StringDecoder7.F("\u053d\u053c\u052b\u050a\u0537\u052c\u0528\u054b\u052e\u053f\u050f\u050d\u0525\u052a\u054a\u0512\u051a\u054d\u052e\u055b\u0538\u0538\u0525\u0526",
                (byte) 22, 70);
            encryptedStrings[2] = StringDecoder7.D("\u0446\u0471\u0451\u0445\u0442\u0461\u0453\u0472\u0468\u0443\u047a\u0449\u0453\u0475\u0435\u0450\u0456\u045f\u045d\u046f\u0477\u0442\u0453\u0458\u0442\u0484\u045c\u047d\u047e\u044a\u045e\u0448",
                (byte) 22, 68);
            encryptedStrings[3] = StringDecoder7.A("\u0113\u0118\u00e6\u00e6\u0100\u00f4\u0112\u0125\u00f6\u0102\u00fd\u00e9\u011a\u012c\u010d\u00f1\u010b\u012c\u0105\u0128\u0133\u0101\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[4] = StringDecoder7.C("\u0430\u046c\u0473\u045e\u0475\u0443\u046a\u0454\u0431\u0472\u044e\u0448\u0456\u042f\u047b\u044c\u046d\u0458\u043c\u0464\u0442\u0473\u044a\u044b",
                (byte) 22, 67);
            encryptedStrings[5] = StringDecoder7.B("\u011d\u00e4\u0107\u0104\u00da\u0109\u0114\u0113\u0116\u0121\u010b\u0107\u00fb\u0122\u00ea\u00ee\u0120\u0103\u011f\u0131\u0136\u010d\u0108\u011a\u0129\u00f8\u011e\u011a\u012d\u010c\u012d\u0112",
                (byte) 22, 66);
            encryptedStrings[6] = StringDecoder7.C("\u0444\u0459\u0463\u042c\u0473\u0445\u0430\u0455\u0444\u044e\u0478\u0454\u044c\u046d\u046b\u046b\u045e\u0462\u043e\u0463\u0453\u0483\u044a\u044b",
                (byte) 22, 67);
            encryptedStrings[7] = StringDecoder7.A("\u00e4\u0120\u0127\u0112\u0129\u00f7\u011e\u0108\u00e5\u0126\u0105\u0126\u0130\u0104\u0107\u0110\u00f2\u0102\u0111\u0112\u012b\u0132\u0105\u0106\u00f2\u0113\u0138\u0111\u00fa\u0139\u0139\u013b",
                (byte) 22, 65);
            encryptedStrings[8] = StringDecoder7.F("\u053b\u0540\u0524\u051f\u0537\u053e\u0511\u052b\u0521\u052c\u0540\u0530\u0511\u0510\u0524\u0555\u0549\u0552\u052d\u053e\u0518\u0528\u0525\u0526",
                (byte) 22, 70);
            encryptedStrings[9] = StringDecoder7.D("\u0463\u0444\u0466\u0443\u0452\u0445\u046d\u0429\u0479\u0430\u0457\u0466\u0479\u047a\u0446\u043b\u046b\u0440\u0477\u043e\u047e\u045d\u044a\u044b",
                (byte) 22, 68);
            encryptedStrings[10] = StringDecoder7.A("\u00d6\u00d7\u00d8\u0100\u00e2\u00e3\u00fd\u0123\u00ec\u00e8\u0117\u010e\u012e\u010d\u0110\u010f\u012f\u0103\u00f4\u0114\u0115\u0137\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[11] = StringDecoder7.D("\u0467\u0451\u043f\u0468\u043c\u044a\u0447\u0452\u0442\u0447\u0435\u043f",
                (byte) 22, 68);
            encryptedStrings[12] = StringDecoder7.B("\u010e\u00f8\u0118\u0113\u00f7\u00f6\u0106\u0119\u0103\u00f7\u011d\u0106\u00ee\u0129\u0131\u012c\u0123\u0126\u0113\u010b\u0137\u0127\u00fe\u00ff",
                (byte) 22, 66);
            encryptedStrings[13] = StringDecoder7.E("\u053e\u0538\u0515\u052a\u051b\u052d\u0544\u051d\u054b\u0520\u0507\u051e\u0516\u0514\u0516\u0515\u0554\u054b\u0539\u054f\u051e\u054e\u0525\u0526",
                (byte) 22, 69);
            encryptedStrings[14] = StringDecoder7.E("\u0544\u050b\u052e\u052b\u0501\u0530\u053b\u053a\u053d\u0548\u0531\u0534\u0523\u0529\u054a\u0536\u053c\u052c\u0554\u053b\u0534\u055f\u051e\u0537\u0515\u0538\u0536\u0537\u0533\u0542\u055e\u055c",
                (byte) 22, 69);
            encryptedStrings[15] = StringDecoder7.B("\u00ec\u00fa\u0106\u010f\u00e5\u011b\u00f3\u0118\u00ea\u010a\u012c\u00f3",
                (byte) 22, 66);
            encryptedStrings[16] = StringDecoder7.E("\u0536\u054a\u0535\u053e\u050d\u054f\u050d\u051f\u050f\u0506\u051e\u0513\u0535\u0514\u0528\u054a\u054b\u0550\u0549\u0528\u0534\u055f\u0520\u0557\u055b\u0538\u0521\u053c\u0554\u0562\u0523\u053e\u0535\u0564\u0529\u0529\u0543\u054e\u0569\u055a\u056d\u0532\u0549\u053a",
                (byte) 22, 69);
            encryptedStrings[17] = StringDecoder7.D("\u0430\u046c\u0473\u045e\u0475\u0443\u046a\u0454\u0431\u0472\u044e\u0457\u043a\u0466\u0475\u043f\u0457\u0441\u0450\u0483\u047b\u0483\u044a\u044b",
                (byte) 22, 68);
            encryptedStrings[18] = StringDecoder7.A("\u0113\u0118\u00e6\u00e6\u0100\u00f4\u0112\u0125\u00f6\u0102\u00fc\u012c\u011d\u010a\u0120\u0129\u012e\u0135\u0107\u0120\u0106\u0127\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[19] = StringDecoder7.C("\u0444\u0459\u0463\u042c\u0473\u0445\u0430\u0455\u0444\u044e\u0478\u044f\u0453\u046f\u044e\u0457\u0472\u0482\u046d\u0462\u044c\u0483\u044a\u044b",
                (byte) 22, 67);
            encryptedStrings[20] = StringDecoder7.C("\u0430\u046c\u0473\u045e\u0475\u0443\u046a\u0454\u0431\u0472\u044e\u0468\u046f\u046f\u0472\u0467\u044d\u0457\u0442\u0460\u045c\u047d\u0460\u0440\u0459\u0475\u045a\u0460\u047f\u0460\u0464\u045f",
                (byte) 22, 67);
            encryptedStrings[21] = StringDecoder7.D("\u0430\u046c\u0473\u045e\u0475\u0443\u046a\u0454\u0431\u0472\u044e\u0468\u0472\u0435\u043e\u0457\u044e\u043c\u0474\u0478\u0459\u044f\u0474\u0447\u0460\u0469\u046b\u0463\u044a\u045f\u045d\u0490",
                (byte) 22, 68);
            encryptedStrings[22] = StringDecoder7.F("\u051c\u0521\u0516\u0540\u0508\u0521\u0523\u0511\u051d\u0553\u0512\u0557\u0515\u054c\u0532\u0537\u0544\u051a\u0538\u053c\u052c\u0528\u0525\u0526",
                (byte) 22, 70);
            encryptedStrings[23] = StringDecoder7.E("\u0535\u0509\u0525\u0521\u052d\u0540\u050d\u0531\u050a\u0533\u0527\u054d\u0534\u0541\u0537\u0519\u0527\u055a\u055c\u053b\u0530\u0551\u0537\u052c\u0541\u0562\u0561\u051d\u0521\u0532\u0559\u055c\u0565\u0525\u054e\u053a\u055a\u0544\u0546\u0549\u052d\u052c\u056b\u053a",
                (byte) 22, 69);
            encryptedStrings[24] = StringDecoder7.B("\u011e\u0119\u0124\u011c\u0126\u00df\u00e9\u00e3\u00e6\u0103\u00fd\u0117\u00ec\u012d\u010f\u00fc\u00fc\u00f1\u0135\u0118\u0110\u0137\u00fe\u00ff",
                (byte) 22, 66);
            encryptedStrings[25] = StringDecoder7.A("\u011c\u010e\u0110\u00e2\u0129\u011e\u00fa\u0114\u0114\u0115\u010c\u0124\u0118\u00fb\u0126\u00ef\u0130\u0131\u00ed\u00f4\u0131\u0127\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[26] = StringDecoder7.B("\u00da\u0124\u0106\u0117\u0122\u0128\u012a\u0117\u00fa\u0108\u0100\u0119\u0118\u00e8\u0107\u0111\u0108\u010d\u0123\u0118\u0104\u0101\u00fe\u00ff",
                (byte) 22, 66);
            encryptedStrings[27] = StringDecoder7.E("\u051a\u051a\u050a\u0543\u0549\u0526\u0532\u0549\u0547\u0524\u0513\u0545\u0543\u054f\u0532\u0529\u052f\u0544\u054e\u055f\u053e\u055a\u052f\u0553\u0538\u051c\u0540\u0521\u0558\u0562\u053e\u0544",
                (byte) 22, 69);
            encryptedStrings[28] = StringDecoder7.F("\u0526\u052b\u051e\u050a\u050d\u0540\u0540\u052a\u0534\u0511\u0535\u051a",
                (byte) 22, 70);
            encryptedStrings[29] = StringDecoder7.B("\u011c\u011b\u00dc\u00e3\u00e3\u011a\u00f4\u00e5\u011b\u00e5\u010e\u00e9\u0104\u0130\u0122\u0100\u011f\u0125\u00f6\u0108\u0101\u0127\u00fe\u00ff",
                (byte) 22, 66);
            encryptedStrings[30] = StringDecoder7.C("\u0463\u0460\u042c\u045f\u044a\u0452\u0430\u045f\u0448\u0431\u0432\u044c\u043b\u047e\u046f\u046e\u047a\u045e\u0462\u043d\u043d\u0473\u044a\u044b",
                (byte) 22, 67);
            encryptedStrings[31] = StringDecoder7.A("\u0116\u00f3\u00e0\u00fd\u00da\u00f5\u00e9\u0128\u012a\u0121\u0128\u010a\u010c\u00f0\u0108\u0100\u00f4\u0104\u00f6\u00e9\u0119\u0111\u00fe\u00ff",
                (byte) 22, 65);
            encryptedStrings[32] = StringDecoder7.B("\u0125\u00f1\u0127\u00dd\u00e1\u0107\u00f2\u012b\u0101\u00e7\u0118\u00f3",
                (byte) 22, 66);
            encryptedStrings[33] = StringDecoder7.B("\u00f5\u00dd\u00f7\u0128\u0113\u011a\u0109\u0129\u011d\u00e4\u00fa\u00f3",
                (byte) 22, 66);
            encryptedStrings[34] = StringDecoder7.C("\u0462\u045a\u043d\u044b\u0444\u0448\u0473\u0454\u046d\u0474\u0478\u043f",
                (byte) 22, 67);
            encryptedStrings[35] = StringDecoder7.B("\u00dc\u0103\u011b\u00df\u0110\u00fa\u0128\u00e7\u0127\u010d\u010e\u00f3",
                (byte) 22, 66);
            encryptedStrings[36] = StringDecoder7.C("\u045a\u042e\u044a\u0446\u0452\u0465\u0432\u0456\u042f\u0458\u044b\u042d\u0456\u046b\u0448\u043f\u0477\u043e\u045c\u0456\u044f\u047b\u0482\u045e\u0448\u0463\u0484\u046c\u0442\u0443\u0463\u0467\u0469\u0462\u046d\u047b\u0489\u046d\u046c\u044d\u048c\u0461\u0462\u0497\u048d\u0459\u047c\u0487\u0492\u0481\u04a3\u047c\u0477\u047d\u046a\u046b",
                (byte) 22, 67);
            encryptedStrings[37] = StringDecoder7.F("\u0545\u0522\u0519\u0539\u052f\u051a\u0543\u054f\u0511\u0542\u0525\u051a",
                (byte) 22, 70);
            encryptedStrings[38] = StringDecoder7.B("\u00e4\u0126\u0117\u00f5\u00e1\u00e0\u0122\u00e4\u0126\u012c\u00ed\u012d\u010f\u011f\u0129\u012c\u012a\u011d\u0108\u00ff\u00f7\u012b\u0127\u012d\u00f2\u011d\u0114\u0139\u010c\u0113\u011f\u010e\u0132\u0137\u013e\u0135\u0106\u0111\u0123\u0108\u013d\u0119\u0119\u0142\u010c\u0152\u0112\u0122\u010b\u0113\u0110\u0152\u0130\u0157\u011e\u011f",
                (byte) 22, 66);
            encryptedStrings[39] = StringDecoder7.D("\u043d\u045a\u0471\u042a\u0440\u0449\u0440\u046e\u0476\u046c\u0431\u043f",
                (byte) 22, 68);
            encryptedStrings[40] = StringDecoder7.F("\u053f\u053e\u0537\u052f\u052b\u0522\u054f\u050c\u0528\u0545\u0551\u0552\u0552\u0513\u052f\u0555\u0547\u0525\u055c\u0533\u0529\u054e\u0525\u0526",
                (byte) 22, 70);
            encryptedStrings[41] = StringDecoder7.B("\u00fe\u00e3\u0115\u0124\u0120\u012a\u0105\u0127\u00fe\u0103\u0109\u00ee\u0126\u00e8\u012e\u012f\u0111\u012d\u012c\u010c\u0138\u0101\u00fe\u00ff",
                (byte) 22, 66);
            encryptedStrings[42] = StringDecoder7.E("\u0544\u0504\u0548\u050e\u0520\u051b\u054d\u051d\u054b\u054b\u052d\u050f\u0525\u0513\u0547\u0532\u0530\u0519\u054a\u0553\u054e\u0528\u0525\u0526",
                (byte) 22, 69);
            encryptedStrings[43] = StringDecoder7.C("\u0451\u0466\u045d\u046f\u044d\u0461\u0433\u0446\u042a\u0470\u045b\u0438\u0467\u0434\u047b\u0453\u0432\u043b\u047c\u0459\u045b\u044d\u044a\u044b",
                (byte) 22, 67);
            encryptedStrings[44] = StringDecoder7.F("\u0516\u0542\u053d\u0538\u052d\u050a\u0529\u0529\u050c\u051c\u0531\u051a",
                (byte) 22, 70);
            encryptedStrings[45] = StringDecoder7.F("\u0521\u054c\u052c\u0520\u051d\u053c\u052e\u054d\u0543\u051e\u0555\u0524\u052e\u0550\u0510\u052b\u0531\u053a\u0538\u054a\u0552\u051d\u0513\u0562\u052d\u051e\u0522\u0525\u0563\u0535\u0546\u056a",
                (byte) 22, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("\u00f4\u0111\u0111\u00e7\u011a\u0109\u00e5\u0129\u0103\u0116\u00ff\u00ff\u00fd\u00e7\u00e4\u00f3\u00ec\u012b\u0124\u010d\u00f5\u0111\u00fe\u00ff",
                (byte) 22, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("\u046b\u0460\u0473\u0432\u0475\u0451\u0434\u0456\u0442\u0477\u0470\u043f",
                (byte) 22, 67);
            break;
          default:
            break;
        } 
      } 
    } catch (Throwable throwable) {
      // rethrow lets a checked exception leave a method that declares none. Because this runs from
      // the static block, the class then fails to initialise.
      throw rethrow(throwable);
    } 
  }
  
  /**
   * The cast to T is unchecked and erased, so any Throwable is thrown as is, without wrapping.
   * Callers write throw rethrow(...) so the compiler treats the statement as ending the method;
   * this method never returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
  /**
   * Links call-site cell 0 on first use, then calls its target for the string decodedName holds.
   * The argument and result types here must match decodeType exactly, or invokeExact throws
   * WrongMethodTypeException. A LinkageError during linking is stored in the cell, so later calls
   * rethrow that same error instead of retrying.
   */
  private static String decode0(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null)
      try {
        // The name string differs between wrappers, but c uses it only in its failure message.
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(0, null, linkageError);
      }  
    try {
      // get rethrows a stored error; otherwise the target is a's handle, adapted by c to (int,
      // long)String.
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      // pass rethrows whatever the target threw, including the checked cipher exceptions a
      // declares, without wrapping.
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Caches in cell 1 a handle to c with the type from bootstrapType. If c cannot be found or
   * accessed, failure converts the exception to a LinkageError and the cell stores it, so every
   * decodeN call that links afterwards fails the same way.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
    if (callSiteLinkage == null)
      try {
        callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup()
              .findStatic(DatabaseStorage.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
      }  
    return (MethodHandle)callSiteLinkage.get();
  }
  
  /**
   * (Lookup, String, MethodType)Object, matching c's parameters and return type. findStatic needs
   * this exact type, so a change to c's signature needs the same change here.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  /**
   * (int, long)String, the call-site type handed to c and checked in CallSiteLinkage.site against
   * the linked target.
   */
  private static MethodType decodeType() {
    Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  
  /**
   * Cell 2; resolves the name of the config section that isAvailable queries, from index
   * intSlot29, which is 2.
   */
  private static String decode1(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(2, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 3; resolves the first of the five keys isAvailable requires.
   */
  private static String decode2(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(3, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 4; resolves the second required key, using longSlot31 alone as the seed.
   */
  private static String decode3(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(4, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 5; resolves the third required key, with index intSlot86, which is 80 rotated right by
   * 228 & 31 = 4 bits, giving 5.
   */
  private static String decode4(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(5, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 6; resolves the fourth required key from index intSlot30, which is 6.
   */
  private static String decode5(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(6, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 7; resolves the last key isAvailable checks. It is linked only when the first four keys
   * are present.
   */
  private static String decode6(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(7, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 8; resolves the first string the constructor passes to the superclass, from index 0.
   */
  private static String decode7(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(8, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 9; resolves the second string the constructor passes to the superclass, from index 1.
   */
  private static String decode8(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(9, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 10; resolves the config key whose value names the backend in apply.
   */
  private static String decode9(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(10, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 11; resolves the fallback backend name apply uses when the key is absent. Its index is
   * intSlot73 ANDed with -1, so intSlot73 alone.
   */
  private static String decode10(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(11, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 12; resolves the backend name that maps to index 0, the file-backed case.
   */
  private static String decode11(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(12, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 13; resolves the backend name that maps to index 1.
   */
  private static String decode12(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(13, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 14; resolves the backend name that maps to index 2.
   */
  private static String decode13(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(14, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 15; resolves the file name that the file-backed case creates inside the data folder.
   */
  private static String decode14(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(15, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 16; resolves the config key read for the host.
   */
  private static String decode15(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(16, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 17; resolves the fallback host text passed to reader.get. If that text is empty, a
   * missing key fails the empty-host check.
   */
  private static String decode16(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(17, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 18; resolves the message of the IllegalArgumentException thrown for an empty host.
   */
  private static String decode17(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(18, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 19; resolves the config key read for the port.
   */
  private static String decode18(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(19, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 20; resolves the config key read into database.
   */
  private static String decode19(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(20, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 21; resolves the config key read into username.
   */
  private static String decode20(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(21, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 22; resolves the config key read into password.
   */
  private static String decode21(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(22, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 23; resolves the config key holding the list of extra connection properties.
   */
  private static String decode22(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(23, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 24; resolves the pattern that splits each property entry. String.split reads it as a
   * regular expression, so any regex metacharacters in it take effect.
   */
  private static String decode23(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(24, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 25; resolves the backend name that selects DatabaseConnectionProvider.createDefault over
   * SqlDatabaseSettings.configure.
   */
  private static String decode24(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(25, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 26; resolves the message prefix used when the backend name matches no case.
   */
  private static String decode25(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(26, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 27; resolves the column label read into this.alias. A null value there skips the row.
   */
  private static String decode26(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(27, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 28; resolves the column label holding the account UUID.
   */
  private static String decode27(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(28, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 29; resolves the column label holding the original UUID, which selects the loadAccount
   * overload.
   */
  private static String decode28(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(29, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 30; resolves the column label holding the stored hash.
   */
  private static String decode29(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(30, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 31; resolves the pattern used to split the hash. Like any String.split argument, it is
   * read as a regular expression.
   */
  private static String decode30(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(31, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 32; resolves the start of the log message for a hash with the wrong part count.
   */
  private static String decode31(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(32, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 33; resolves the text between the loader name and the part count in that log message.
   */
  private static String decode32(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(33, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 34; resolves the text between the part count and the hash in that log message.
   */
  private static String decode33(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(34, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 35; resolves the hash type that maps to index 0.
   */
  private static String decode34(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(35, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 36; resolves the hash type that maps to index 1.
   */
  private static String decode35(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(36, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 37; resolves the hash type that maps to index 2, whose remainder is kept after a new
   * prefix.
   */
  private static String decode36(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(37, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 38; resolves the prefix placed before the type when a type 0 or 1 hash is rebuilt.
   */
  private static String decode37(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(38, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 39; resolves the separator placed after the type in a rebuilt hash.
   */
  private static String decode38(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(39, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 40; resolves the separator placed between the two swapped fields of a rebuilt hash.
   */
  private static String decode39(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(40, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 41; resolves the prefix that replaces the leading part of a type 2 hash.
   */
  private static String decode40(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(41, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 42; resolves the message prefix of the UnsupportedOperationException for an unknown hash
   * type.
   */
  private static String decode41(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(42, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 43; resolves the column label read as the salt.
   */
  private static String decode42(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(43, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 44; resolves the column label whose value the callback sets as the session's decrypt
   * alias.
   */
  private static String decode43(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(44, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 45; resolves the column label of the registration timestamp. A failure reading it also
   * leaves the last-seen time unset.
   */
  private static String decode44(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(45, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * Cell 46, the last cell; resolves the column label of the last-seen timestamp.
   */
  private static String decode45(int index, long seed) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(46, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    } 
  }
  
  /**
   * One linkage result per wrapper: a value (a CallSite or a MethodHandle) or the LinkageError
   * that prevented it, shared by all threads through cells.
   */
  private static final class CallSiteLinkage {
    /**
     * 47 cells: cell 0 and cells 2 to 46 hold the call sites of decode0 to decode45, and cell 1
     * holds the bootstrap handle. A new wrapper needs its own cell and a larger length.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(47);
    
    final Object value;
    
    final LinkageError error;
    
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * Only the first result stored in a cell is kept. compareAndSet succeeds only while the cell
     * is null, and the cell is read again afterwards, so a thread that loses the race uses the
     * winning result instead of its own.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }
    
    /**
     * A stored error is rethrown on each call, so a failed link is not retried for as long as the
     * class stays loaded.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * Invokes the bootstrap and accepts only a CallSite whose target type equals the requested
     * type. Errors pass through unchanged; any other throwable becomes a BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        // invokeWithArguments spreads the array, so the bootstrap receives lookup, name and type
        // as separate arguments.
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite))
          throw new ClassCastException(); 
        // args[2] is the MethodType because the wrappers pass lookup, name and type in that order.
        if (!((CallSite)site).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException(); 
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    /**
     * Resolves a constant through a bootstrap whose first parameter is Lookup and which takes at
     * least two arguments. args[2] is the expected class, and invoking its identity handle on the
     * bootstrap result converts the result to that class, failing when it does not fit.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        Class<?> target = (Class<?>)args[2];
        return MethodHandles.identity(target).invoke(bootstrap
            .invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    /**
     * Converts a reflective lookup failure to a LinkageError. A cause that is already a
     * LinkageError is returned as is. IllegalAccessException, NoSuchMethodException and
     * NoSuchFieldException map to IllegalAccessError, NoSuchMethodError and NoSuchFieldError;
     * anything else becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError)
        return (LinkageError)exception.getCause(); 
      LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(exception.getMessage()); 
      if (exception instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(exception.getMessage()); 
      if (exception instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(exception.getMessage()); 
      // The new error's cause is the exception's own cause when there is one, otherwise the
      // exception itself.
      linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
      return linkageError;
    }
    
    /**
     * Same erased-cast rethrow as rethrow: the error leaves unchanged, and callers write throw
     * pass(...) so the compiler treats the statement as ending the method.
     */
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T)error;
    }
  }
}
