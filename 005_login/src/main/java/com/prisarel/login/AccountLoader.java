/*
 * Imports accounts from another login system's storage into this plugin. prepare reads a storage
 * type from the session settings and opens either a SQLite file or a MysqlDatabase built from four
 * settings and optional connection properties. processRow turns each result row into an
 * importAccount call. The setting keys, column names and messages used by prepare, processRow and
 * the constructor come from stringSite methods. Each stringSite links a call site once through the
 * handle from bootstrapHandle, caches it in linkageCells and invokes it with an index and a key.
 * The decryptor a(int, long) turns an entry of encryptedStrings2 into text and caches it in
 * decryptedStrings2, so the static initializer must fill those tables before any site runs.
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
import java.util.Base64;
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
 * Overrides the DatabaseQuery hooks getSourceFolder, prepare and processRow; the fields plugin,
 * source, tableName and database that they use are inherited from that parent.
 */
public class AccountLoader extends DatabaseQuery {

  // Indexes into the string table and the keys used to decrypt each entry
  private static int stringIndex29;
  private static long stringKey21;
  private static long stringKey17;
  private static int indexMask21;
  private static int stringIndex34;
  private static int stringIndex35;
  private static int stringIndex36;
  private static int stringIndex7;
  private static int indexMask13;
  private static long stringKey13;
  /**
   * Holds the Base64 text of each encrypted entry, written once by loadEncryptedStrings; slot i
   * pairs with cache slot decryptedStrings2[i].
   */
  private static String[] encryptedStrings2;
  private static int stringIndex25;
  private static int driverChoice25;
  private static int stringIndex1;
  private static int pairValuePosition;
  private static int typeChoice4;
  private static int stringIndex6;
  private static int stringIndex15;
  private static int stringIndex19;
  private static long stringKey4;
  private static long stringKeyMask0;
  /**
   * Cache of plain text filled lazily by a; a null slot means that index has not yet been
   * decrypted or its decryption failed.
   */
  private static String[] decryptedStrings2;
  private static int stringIndex21;
  private static int stringIndex33;
  private static int indexMask27;
  private static int typeChoice7;
  private static long stringKey11;
  private static long stringKey25;
  /**
   * Compared as an int code with the character at optionsMarkerPosition of the options setting in
   * prepare.
   */
  private static int optionsMarker;
  private static int optionsMarkerPosition;
  private static long stringKey10;
  private static long stringKeyMask2;
  private static int stringIndex4;
  private static long stringKey26;
  private static long stringKey19;
  /**
   * Evaluates to -1 and stays in driverChoice when no driver name matches, which selects the
   * default branch of the driver switch.
   */
  private static int noDriverChoice;
  private static long stringKey36;
  private static int typeChoice6;
  private static int stringIndex2;
  private static int stringIndex32;
  /**
   * Evaluates to 2, so the options setting needs the marker plus at least one more character
   * before it is parsed.
   */
  private static int minOptionsLength;
  /**
   * Evaluates to 2; only option pieces that split into exactly two parts become properties.
   */
  private static int pairLength;
  private static int stringIndex23;
  private static long stringKey16;
  private static int stringIndex28;
  /**
   * Rotating 0 by any distance gives 0, so this index is 0.
   */
  private static int stringIndex0 = 0 >>> 88 | 0 << ~88 + 1;
  private static int typeChoice5;
  private static long stringKeyMask23;
  private static int stringIndex20;
  private static int indexMask12;
  private static long stringKey24;
  private static int indexMask36;
  private static int stringIndex24;
  private static long stringKeyMask18;
  private static long stringKey3;
  private static int stringIndex18;
  private static long stringKey22;
  private static int optionsStart;
  private static int stringIndex30;
  private static long stringKey27;
  private static int stringIndex27;
  private static int stringIndex12;
  private static long stringKeyMask35;
  private static long stringKey23;
  private static int stringIndex26;
  private static long stringKey9;
  private static long stringKey14;
  private static long stringKey6;
  private static long stringKey2;
  private static long stringKey31;
  /**
   * Sizes encryptedStrings2; evaluates to 37 in the static block.
   */
  private static int encryptedCount;
  private static int indexMask1;
  private static long stringKeyMask17;
  private static int indexMask25;
  private static int indexMask22;
  private static long stringKey7;
  private static int typeChoice8;
  private static int stringIndex11;
  private static long stringKey33;
  private static long stringKey8;
  /**
   * Evaluates to -1 and is kept when the type name matches no case, which sends prepare to the
   * branch that throws UnsupportedOperationException.
   */
  private static int noTypeChoice;
  private static int stringIndex22;
  private static int stringIndex10;
  /**
   * Assigned inside loadEncryptedStrings rather than here, just before it is mixed into the table
   * key.
   */
  private static long desKeyBits;
  private static long stringKey30;
  private static long stringKey29;
  /**
   * Combined with stringKeyMask0 by XOR when the constructor fetches its first string.
   */
  private static long stringKey0 = Long.reverse(6035126694133033061L);
  private static long stringKey32;
  private static long stringKey1;
  private static long stringKey12;
  private static long stringKeyMask31;
  private static int stringIndex3;
  private static int stringIndex14;
  private static int driverChoice26;
  private static long stringKey34;
  private static int firstOption;
  private static long stringKey28;
  private static int pairKeyPosition;
  private static long stringKey15;
  private static int indexMask3;
  private static int driverChoice27;
  private static int stringIndex5;
  private static long stringKey35;
  private static long stringKey5;
  private static int stringIndex13;
  private static int indexMask8;
  private static long stringKey18;
  private static long stringKey20;
  private static long stringKeyMask15;
  /**
   * Sizes the decryptedStrings2 cache; evaluates to 37, equal to encryptedCount, so every table
   * index has a cache slot.
   */
  private static int decryptedCount;
  private static int stringIndex16;
  private static int stringIndex8;
  private static int stringIndex31;
  private static int stringIndex17;
  private static long stringKeyMask30;
  private static long stringKeyMask7;
  private static long stringKeyMask9;
  private static long stringKeyMask24;
  private static int stringIndex9;
  private static long stringKeyMask32;

  static {
      // Values here are built with Integer.reverse, Long.reverse and the form x >>> n | x << -n,
      // written also as ~n + 1, which equals -n; that form is Integer.rotateRight(x, n), and & ~0
      // keeps every bit. Example: optionsStart is 16384 rotated by 78, and int shifts use only 78
      // & 31 = 14, so 16384 >>> 14 is 1 while 16384 << 18 overflows to 0, giving 1.
      stringKeyMask0 = Long.reverse(8358680908399640576L);
      stringIndex1 = Integer.reverse(Integer.MIN_VALUE);
      // Every indexMask field evaluates to -1, whether by reversing or by rotating all-one bits,
      // so index & mask leaves the index unchanged.
      indexMask1 = Integer.reverse(-1);
      stringKey1 = Long.reverse(2864592556464203877L);
      stringIndex2 = Integer.reverse(1073741824);
      stringKey2 = Long.reverse(6035126694133033061L);
      stringKeyMask2 = Long.reverse(8358680908399640576L);
      stringIndex3 = 786432 >>> 146 | 786432 << -146;
      indexMask3 = Integer.reverse(-1);
      stringKey3 = Long.reverse(2864592556464203877L);
      noTypeChoice = Integer.reverse(-1);
      stringIndex4 = 16777216 >>> 54 | 16777216 << -54;
      stringKey4 = Long.reverse(2864592556464203877L);
      // typeChoice4 to typeChoice8 evaluate to 0, 1, 2, 3 and 4 in order; for example typeChoice7
      // reverses bits 31 and 30 into bits 0 and 1, giving 3, and typeChoice8 is 2048 rotated right
      // by 41 & 31 = 9, giving 4.
      typeChoice4 = Integer.reverse(0);
      stringIndex5 = (80 >>> 164 | 80 << -164) & ~0;
      stringKey5 = Long.reverse(2864592556464203877L);
      typeChoice5 = Integer.reverse(Integer.MIN_VALUE);
      stringIndex6 = 96 >>> 36 | 96 << ~36 + 1;
      stringKey6 = Long.reverse(2864592556464203877L);
      typeChoice6 = Integer.reverse(1073741824);
      stringIndex7 = (896 >>> 103 | 896 << ~103 + 1) & ~0;
      stringKey7 = Long.reverse(6035126694133033061L);
      stringKeyMask7 = Long.reverse(8358680908399640576L);
      typeChoice7 = Integer.reverse(-1073741824);
      stringIndex8 = 16384 >>> 43 | 16384 << ~43 + 1;
      indexMask8 = -1 >>> 54 | -1 << -54;
      stringKey8 = Long.reverse(2864592556464203877L);
      typeChoice8 = 2048 >>> 41 | 2048 << ~41 + 1;
      stringIndex9 = Integer.reverse(-1879048192);
      stringKey9 = Long.reverse(6035126694133033061L);
      stringKeyMask9 = Long.reverse(8358680908399640576L);
      stringIndex10 = Integer.reverse(1342177280);
      stringKey10 = Long.reverse(2864592556464203877L);
      stringIndex11 = (92274688 >>> 119 | 92274688 << -119) & ~0;
      stringKey11 = Long.reverse(2864592556464203877L);
      stringIndex12 = Integer.reverse(805306368);
      indexMask12 = (-1 >>> 237 | -1 << ~237 + 1) & ~0;
      stringKey12 = Long.reverse(2864592556464203877L);
      stringIndex13 = Integer.reverse(-1342177280);
      indexMask13 = Integer.reverse(-1);
      stringKey13 = Long.reverse(2864592556464203877L);
      stringIndex14 = Integer.reverse(1879048192);
      stringKey14 = Long.reverse(2864592556464203877L);
      stringIndex15 = Integer.reverse(-268435456);
      stringKey15 = Long.reverse(6035126694133033061L);
      stringKeyMask15 = Long.reverse(8358680908399640576L);
      stringIndex16 = Integer.reverse(134217728);
      stringKey16 = Long.reverse(2864592556464203877L);
      stringIndex17 = Integer.reverse(-2013265920);
      stringKey17 = Long.reverse(6035126694133033061L);
      stringKeyMask17 = Long.reverse(8358680908399640576L);
      stringIndex18 = Integer.reverse(1207959552);
      stringKey18 = Long.reverse(6035126694133033061L);
      stringKeyMask18 = Long.reverse(8358680908399640576L);
      stringIndex19 = -1073741820 >>> 254 | -1073741820 << -254;
      stringKey19 = Long.reverse(2864592556464203877L);
      stringIndex20 = Integer.reverse(671088640);
      stringKey20 = Long.reverse(2864592556464203877L);
      stringIndex21 = (352321536 >>> 152 | 352321536 << ~152 + 1) & ~0;
      indexMask21 = Integer.reverse(-1);
      stringKey21 = Long.reverse(2864592556464203877L);
      stringIndex22 = Integer.reverse(1744830464);
      indexMask22 = (-1 >>> 163 | -1 << ~163 + 1) & ~0;
      stringKey22 = Long.reverse(2864592556464203877L);
      // minOptionsLength is 2 because bit 30 reverses to bit 1, optionsMarkerPosition is 0 and
      // optionsStart is 1, so prepare tests the first character and parses from the second.
      minOptionsLength = Integer.reverse(1073741824);
      optionsMarkerPosition = 0 >>> 50 | 0 << ~50 + 1;
      optionsMarker = 516096 >>> 45 | 516096 << ~45 + 1;
      optionsStart = 16384 >>> 78 | 16384 << ~78 + 1;
      stringIndex23 = Integer.reverse(-402653184);
      stringKey23 = Long.reverse(6035126694133033061L);
      stringKeyMask23 = Long.reverse(8358680908399640576L);
      firstOption = Integer.reverse(0);
      stringIndex24 = 1536 >>> 38 | 1536 << ~38 + 1;
      stringKey24 = Long.reverse(6035126694133033061L);
      stringKeyMask24 = Long.reverse(8358680908399640576L);
      // pairLength is 256 rotated right by 39 & 31 = 7, giving 2; pairKeyPosition is 0 and
      // pairValuePosition is 4 rotated right by 194 & 31 = 2, giving 1.
      pairLength = 256 >>> 39 | 256 << -39;
      pairKeyPosition = Integer.reverse(0);
      pairValuePosition = (4 >>> 194 | 4 << -194) & ~0;
      // noDriverChoice is -1 and driverChoice25, driverChoice26 and driverChoice27 evaluate to 0,
      // 1 and 2.
      noDriverChoice = -1 >>> 149 | -1 << -149;
      stringIndex25 = 52428800 >>> 149 | 52428800 << ~149 + 1;
      indexMask25 = Integer.reverse(-1);
      stringKey25 = Long.reverse(2864592556464203877L);
      driverChoice25 = Integer.reverse(0);
      stringIndex26 = (6815744 >>> 114 | 6815744 << ~114 + 1) & ~0;
      stringKey26 = Long.reverse(2864592556464203877L);
      driverChoice26 = Integer.reverse(Integer.MIN_VALUE);
      stringIndex27 = Integer.reverse(-671088640);
      indexMask27 = (-1 >>> 240 | -1 << ~240 + 1) & ~0;
      stringKey27 = Long.reverse(2864592556464203877L);
      driverChoice27 = Integer.reverse(1073741824);
      stringIndex28 = 1835008 >>> 144 | 1835008 << -144;
      stringKey28 = Long.reverse(2864592556464203877L);
      stringIndex29 = (464 >>> 4 | 464 << -4) & ~0;
      stringKey29 = Long.reverse(2864592556464203877L);
      stringIndex30 = Integer.reverse(2013265920);
      stringKey30 = Long.reverse(6035126694133033061L);
      stringKeyMask30 = Long.reverse(8358680908399640576L);
      stringIndex31 = 130023424 >>> 118 | 130023424 << ~118 + 1;
      stringKey31 = Long.reverse(6035126694133033061L);
      stringKeyMask31 = Long.reverse(8358680908399640576L);
      stringIndex32 = (67108864 >>> 53 | 67108864 << -53) & ~0;
      stringKey32 = Long.reverse(6035126694133033061L);
      stringKeyMask32 = Long.reverse(8358680908399640576L);
      stringIndex33 = Integer.reverse(-2080374784);
      stringKey33 = Long.reverse(2864592556464203877L);
      stringIndex34 = Integer.reverse(1140850688);
      stringKey34 = Long.reverse(2864592556464203877L);
      stringIndex35 = Integer.reverse(-1006632960);
      stringKey35 = Long.reverse(6035126694133033061L);
      stringKeyMask35 = Long.reverse(8358680908399640576L);
      stringIndex36 = 4608 >>> 7 | 4608 << -7;
      indexMask36 = -1 >>> 178 | -1 << -178;
      stringKey36 = Long.reverse(2864592556464203877L);
      // 9699328 is 37 × 2^18 and is rotated right by 242 & 31 = 18, giving 37; encryptedCount
      // reverses bits 31, 29 and 26 into bits 0, 2 and 5, also 37, which matches indexes 0 to 36
      // and the 37 stringSite methods.
      decryptedCount = 9699328 >>> 242 | 9699328 << -242;
      encryptedCount = Integer.reverse(-1543503872);
      // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings2 and
      // before a reads either one.
      decryptedStrings2 = new String[decryptedCount];
      encryptedStrings2 = new String[encryptedCount];
      // Runs last so that every key field above is already set; a non-Error exception thrown here
      // surfaces as ExceptionInInitializerError, and later uses of the class then fail with
      // NoClassDefFoundError.
      loadEncryptedStrings();
  }

  @Override
  protected File getSourceFolder() {
    return new File(this.plugin.getDataFolder().getParentFile(), this.source.name().toLowerCase(Locale.ENGLISH));
  }

  // Links the string call sites to the static decryptor a(int, long)
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    // asType adapts the found handle to the type requested by the call and throws if the types
    // cannot convert; the MutableCallSite then carries that adapted handle as its target.
    try {
      return new MutableCallSite(lookup.findStatic(AccountLoader.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.E("",
              (byte) 78, 69), AccountLoader.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      // Any lookup or conversion failure becomes a RuntimeException whose message includes the
      // requested name and type, keeping the original exception as its cause.
      throw new RuntimeException(StringDecoder7.B("",
              (byte) 78, 66) + name + StringDecoder7.E("", (byte) 78, 69)
              + type.toString(), e);
    }
  }

  // Fills the table of encrypted strings
  private static void loadEncryptedStrings() {
    try {
      // The key is fixed during class initialization, and XOR with the constant yields the 64-bit
      // value that is split into eight key bytes below.
      AccountLoader.desKeyBits = -6478601387314215990L;
      long key = AccountLoader.desKeyBits ^ 0x8823b33e6d1eb325L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Splits the key big-endian: byte 0 takes the top 8 bits, and for index i the left shift by
      // 8i moves byte i to the top and >>> 56 brings it down; for example, key 0x0102030405060708
      // gives the bytes 1, 2, and so on up to 8.
      keyBytes[0] = (byte) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (key << index * 8 >>> 56);
      }
      // DESKeySpec reads the first eight bytes of keyBytes, and the IV is eight bytes long to
      // match the DES block size.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          // Fills slots 0 to 36, one per string site; a slot left null would make a fail when it
          // Base64-decodes that entry.
          case 0:
            encryptedStrings2[0] = StringDecoder7.B("", (byte) 33, 66);
            encryptedStrings2[1] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[2] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[3] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[4] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[5] = StringDecoder7.B("", (byte) 33, 66);
            encryptedStrings2[6] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[7] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[8] = StringDecoder7.B("", (byte) 33, 66);
            encryptedStrings2[9] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[10] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[11] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[12] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[13] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[14] = StringDecoder7.C("", (byte) 33, 67);
            encryptedStrings2[15] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[16] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[17] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[18] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[19] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[20] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[21] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[22] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[23] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[24] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[25] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[26] = StringDecoder7.B("", (byte) 33, 66);
            encryptedStrings2[27] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[28] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[29] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[30] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[31] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[32] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[33] = StringDecoder7.C("", (byte) 33, 67);
            encryptedStrings2[34] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[35] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[36] = StringDecoder7.C("", (byte) 33, 67);
            break;
          case 1:
            encryptedStrings2[0] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[1] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[2] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[3] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[4] = StringDecoder7.B("", (byte) 33, 66);
            encryptedStrings2[5] = StringDecoder7.B("", (byte) 33, 66);
            encryptedStrings2[6] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[7] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[8] = StringDecoder7.C("", (byte) 33, 67);
            encryptedStrings2[9] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[10] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[11] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[12] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[13] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[14] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[15] = StringDecoder7.B("", (byte) 33, 66);
            encryptedStrings2[16] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[17] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[18] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[19] = StringDecoder7.C("", (byte) 33, 67);
            encryptedStrings2[20] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[21] = StringDecoder7.C("", (byte) 33, 67);
            encryptedStrings2[22] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[23] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[24] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[25] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[26] = StringDecoder7.C("", (byte) 33, 67);
            encryptedStrings2[27] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[28] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[29] = StringDecoder7.D("", (byte) 33, 68);
            encryptedStrings2[30] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[31] = StringDecoder7.C("", (byte) 33, 67);
            encryptedStrings2[32] = StringDecoder7.B("", (byte) 33, 66);
            encryptedStrings2[33] = StringDecoder7.F("", (byte) 33, 70);
            encryptedStrings2[34] = StringDecoder7.A("", (byte) 33, 65);
            encryptedStrings2[35] = StringDecoder7.E("", (byte) 33, 69);
            encryptedStrings2[36] = StringDecoder7.D("", (byte) 33, 68);
            break;
          case 2:
            encryptedStrings2[0] = StringDecoder7.D("", (byte) 33, 68);
            break;
          case 4:
            encryptedStrings2[0] = StringDecoder7.D("", (byte) 33, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets any Throwable, checked or not, leave the initializer as it is instead of
      // being wrapped.
      throw rethrow(thrown);
    }
  }

  /**
   * Chooses the import source: the lowercased type setting selects a SQLite file for choices 0 and
   * 1, or a MysqlDatabase for choices 2 to 4, and any other value throws
   * UnsupportedOperationException naming the type.
   */
  @Override
  protected void prepare(AuthSession source) throws SQLException {
    // getString takes a setting key and a fallback, both fetched through string sites; lowercasing
    // with Locale.ROOT makes the match case-insensitive and independent of the default locale.
    String typeName = source.getString(stringSite0(stringIndex2, stringKey2 ^ stringKeyMask2),
            stringSite1(stringIndex3 & indexMask3, stringKey3)).toLowerCase(Locale.ROOT);
    String typeSelector = typeName;
    int typeChoice = AccountLoader.noTypeChoice;
    // This is the usual form of a switch on a String: branch on hashCode, then call equals to rule
    // out a hash collision; text whose hash matches a case but whose content differs keeps
    // noTypeChoice.
    switch (typeSelector.hashCode()) {
      case -2105481388:
        if (typeSelector.equals(stringSite2(stringIndex8 & indexMask8, stringKey8))) {
          typeChoice = typeChoice8;
        }
        break;
      case -894935028:
        if (typeSelector.equals(stringSite3(stringIndex5, stringKey5))) {
          typeChoice = typeChoice5;
        }
        break;
      case 3274:
        if (typeSelector.equals(stringSite4(stringIndex4, stringKey4))) {
          typeChoice = typeChoice4;
        }
        break;
      case 104382626:
        if (typeSelector.equals(stringSite5(stringIndex6, stringKey6))) {
          typeChoice = typeChoice6;
        }
        break;
      case 839186932:
        if (typeSelector.equals(stringSite6(stringIndex7, stringKey7 ^ stringKeyMask7))) {
          typeChoice = typeChoice7;
        }
        break;
      default:
        break;
    }
    // The choice values come from the typeChoice fields: 0 and 1 are the two file-based types, and
    // 2, 3 and 4 share the block built from settings.
    switch (typeChoice) {
      case 0:
        // Each file case sets tableName and opens a SQLite file placed in the same folder as the
        // session's own file, source.getFile().getParentFile().
        this.tableName = stringSite7(stringIndex9, stringKey9 ^ stringKeyMask9);
        this.database = new SqliteDatabase(
                new File(source.getFile().getParentFile(), stringSite8(stringIndex10, stringKey10)));
        break;
      case 1:
        this.tableName = stringSite9(stringIndex11, stringKey11);
        this.database = new SqliteDatabase(
                new File(source.getFile().getParentFile(), stringSite10(stringIndex12 & indexMask12, stringKey12)));
        break;
      case 2:
      case 3:
      case 4:
        {
          // The four settings are read with fallbacks, but the constructor calls below pass them
          // in the order first, fourth, second, third, so a change on either side must keep that
          // mapping.
          String firstSetting = source.getString(stringSite11(stringIndex13 & indexMask13, stringKey13), stringSite12(stringIndex14, stringKey14));
          String secondSetting = source.getString(stringSite13(stringIndex15, stringKey15 ^ stringKeyMask15), stringSite14(stringIndex16, stringKey16));
          String thirdSetting = source.getString(stringSite15(stringIndex17, stringKey17 ^ stringKeyMask17), stringSite16(stringIndex18, stringKey18 ^ stringKeyMask18));
          String fourthSetting = source.getString(stringSite17(stringIndex19, stringKey19), stringSite18(stringIndex20, stringKey20));
          Properties properties = new Properties();
          String optionsSetting = source.getString(stringSite19(stringIndex21 & indexMask21, stringKey21), stringSite20(stringIndex22 & indexMask22, stringKey22));
          // Options are given as a query string and are split into key/value pairs
          if (optionsSetting.length() >= minOptionsLength && optionsSetting.charAt(optionsMarkerPosition) == optionsMarker) {
            // With optionsStart at 1 the marker character is dropped before splitting;
            // String.split treats the fetched separator as a regular expression, and a setting
            // shorter than 2 characters yields no properties.
            String[] options = optionsSetting.substring(optionsStart).split(stringSite21(stringIndex23, stringKey23 ^ stringKeyMask23));
            int length = options.length;
            for (int index = AccountLoader.firstOption; index < length; index++) {
              // Each piece is split again, and only a result of exactly two parts is stored, key
              // at 0 and value at 1. A piece ending in the separator gives one part because split
              // drops trailing empty strings, so an empty value is skipped, and a repeated key
              // overwrites the earlier one through Properties.put.
              String[] pair = options[index].split(stringSite22(stringIndex24, stringKey24 ^ stringKeyMask24));
              if (pair.length == pairLength) {
                properties.put(pair[pairKeyPosition], pair[pairValuePosition]);
              }
            }
          }
          // A second switch on the same type name tests three of the hash codes from the first
          // switch, those whose type choices are 3, 2 and 4, and maps them to driver choices 0, 1
          // and 2 when the fetched text matches.
          String driverSelector = typeName;
          int driverChoice = AccountLoader.noDriverChoice;
          switch (driverSelector.hashCode()) {
            case -2105481388:
              if (driverSelector.equals(stringSite23(stringIndex27 & indexMask27, stringKey27))) {
                driverChoice = driverChoice27;
              }
              break;
            case 104382626:
              if (driverSelector.equals(stringSite24(stringIndex26, stringKey26))) {
                driverChoice = driverChoice26;
              }
              break;
            case 839186932:
              if (driverSelector.equals(stringSite25(stringIndex25 & indexMask25, stringKey25))) {
                driverChoice = driverChoice25;
              }
              break;
            default:
              break;
          }
          // The three driver branches each build MysqlDatabase with the same arguments and return,
          // so this block never falls through into the outer default case.
          switch (driverChoice) {
            case 0:
              this.database = new MysqlDatabase(firstSetting, fourthSetting, secondSetting, thirdSetting, properties);
              return;
            case 1:
              this.database = new MysqlDatabase(firstSetting, fourthSetting, secondSetting, thirdSetting, properties);
              return;
            case 2:
              this.database = new MysqlDatabase(firstSetting, fourthSetting, secondSetting, thirdSetting, properties);
              return;
            default:
              return;
          }
        }
      default:
        // Reached for noTypeChoice; the message is a fetched prefix followed by the lowercased
        // type name.
        throw new UnsupportedOperationException(stringSite26(stringIndex28, stringKey28) + typeName);
    }
  }

  /**
   * Maps one result row to an import: six columns are read by fetched names, two of them go
   * through UuidCodec.parseUuid, and the long column supplies both values given to setTimes.
   */
  @Override
  protected void processRow(ResultSet rs) throws SQLException {
    // The first column is stored in the inherited tableName field, and that value is passed as the
    // first argument of importAccount for this row.
    this.tableName = rs.getString(stringSite27(stringIndex29, stringKey29));
    String secondColumn = rs.getString(stringSite28(stringIndex30, stringKey30 ^ stringKeyMask30));
    String thirdColumn = rs.getString(stringSite29(stringIndex31, stringKey31 ^ stringKeyMask31));
    // JDBC getLong returns 0 for SQL NULL, so a missing value gives times of 0.
    long longColumn = rs.getLong(stringSite30(stringIndex32, stringKey32 ^ stringKeyMask32));
    UUID firstUuid = UuidCodec.parseUuid(rs.getString(stringSite31(stringIndex33, stringKey33)));
    UUID secondUuid = UuidCodec.parseUuid(rs.getString(stringSite32(stringIndex34, stringKey34)));
    // The guard is needed because getString returns null for SQL NULL and replace would throw on
    // it; replace swaps every literal occurrence and does not treat the text as a regex.
    if (secondColumn != null) {
        secondColumn = secondColumn.replace(stringSite33(stringIndex35, stringKey35 ^ stringKeyMask35),
                stringSite34(stringIndex36 & indexMask36, stringKey36));
    }
    // The lambda captures longColumn, which is effectively final, and sets both setTimes values of
    // the AccountRecord it receives to that value.
    Consumer consumer = (Consumer<AccountRecord>) lRecord -> {
        lRecord.setTimes(Long.valueOf(longColumn), Long.valueOf(longColumn));
        return;
    };
    // A non-null second UUID selects the importAccount overload that takes both UUIDs; otherwise
    // only the first UUID is passed.
    if (secondUuid != null) {
        importAccount(this.tableName, secondColumn, thirdColumn, firstUuid, secondUuid, consumer);
    } else {
        importAccount(this.tableName, secondColumn, thirdColumn, firstUuid, consumer);
    }
  }

  /**
   * Passes the plugin, ImportSource.loaderName and two fetched strings to DatabaseQuery; class
   * initialization runs before any instance exists, so the string table is filled by the time
   * these sites are first used.
   */
  public AccountLoader(nLogin plugin) {
    super(plugin, ImportSource.loaderName, stringSite35(stringIndex0, stringKey0 ^ stringKeyMask0),
            stringSite36(stringIndex1 & indexMask1, stringKey1));
  }

  // Decrypts the string at the given index once and caches it
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException{
      // The argument is XORed with 0x2e and then with the class constant before its bytes become
      // the DES key, so each caller's key expression must match this transform.
      key ^= 0x2eL;
      key ^= 0x8823b33e6d1eb325L;
      // A filled slot is returned at once; the check is not synchronized, so two threads can both
      // decrypt one index and each write the same text.
      if (decryptedStrings2[index]==null) {
        Cipher des;
        SecretKeyFactory skf;
        try {
            des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Failure to get the cipher or the key factory becomes a RuntimeException, while the
            // checked key and decryption exceptions propagate through the throws clause.
            throw new RuntimeException(StringDecoder7.C("",(byte) 91, 67));
        }
        byte[] k = new byte[8];
        // Uses the same big-endian split as loadEncryptedStrings: byte i holds bits 63 - 8i down
        // to 56 - 8i of the key.
        k[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            k[i] = (byte) (key << (i * 8) >>> 56);
        }
        des.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
        // The entry is Base64-decoded, decrypted by doFinal and read as UTF-8; if doFinal throws,
        // for example BadPaddingException or IllegalBlockSizeException, the slot stays null and a
        // later call tries again.
        decryptedStrings2[index]=new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings2[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings2[index];
  }

  /**
   * Holds one slot per linkage: slot 1 keeps the bootstrap handle, and slots 0 and 2 to 37 keep
   * the call sites of stringSite0 to stringSite36, hence 38 entries.
   */
  private static final AtomicReferenceArray<LinkageCell> linkageCells = new AtomicReferenceArray<>(38);

  /**
   * Holds the result of one linkage attempt, either a value or the LinkageError it failed with, so
   * a failure is kept and rethrown on each later use instead of being retried.
   */
  private static final class LinkageCell {
    private LinkageCell(Object value, LinkageError failure) {
      this.value = value;
      this.failure = failure;
    }

    private final Object value;
    private final LinkageError failure;

    /**
     * Rethrows the stored failure on every call, so a slot that failed once keeps failing the same
     * way.
     */
    Object get() {
      if (this.failure != null)
        throw this.failure;
      return this.value;
    }

    /**
     * compareAndSet installs the new cell only while the slot is still empty, and the re-read
     * returns whichever cell won, so threads that race here all use one result.
     */
    static LinkageCell keep(int idx, Object value, LinkageError failure) {
      LinkageCell created = new LinkageCell(value, failure);
      linkageCells.compareAndSet(idx, null, created);
      return linkageCells.get(idx);
    }

    /**
     * A LinkageError cause is returned as it is; otherwise the reflective exception becomes the
     * matching error, for example NoSuchMethodException becomes NoSuchMethodError and
     * IllegalAccessException becomes IllegalAccessError, with IncompatibleClassChangeError for any
     * other kind.
     */
    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError)
        return (LinkageError) cause.getCause();
      LinkageError created = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException)
        created = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException)
        created = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException)
        created = new NoSuchFieldError(cause.getMessage());
      // initCause succeeds because each newly created error has no cause yet; it links the inner
      // cause when there is one, else the reflective exception itself.
      created.initCause(cause.getCause() == null ? cause : cause.getCause());
      return created;
    }

    /**
     * Checks that the bootstrap handle takes at least two parameters with a Lookup first, then
     * invokes it with args, where args[2] must be a Class.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        // invoke on the identity handle of that class casts the bootstrap result to it, so a
        // result of the wrong class raises ClassCastException, which is wrapped as
        // BootstrapMethodError.
        MethodHandle transformer = MethodHandles.identity((Class<?>) args[2]);
        Object source = bootstrap.invokeWithArguments(args);
        return transformer.invoke(source);
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
     * type equals the requested MethodType exactly, so a mismatch is caught here rather than later
     * in invokeExact.
     */
    static Object link(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite))
          throw new ClassCastException();
        MethodHandle actualTarget = ((CallSite) site).getTarget();
        MethodType expectedType = (MethodType) args[2];
        if (!actualTarget.type().equals(expectedType))
          throw new WrongMethodTypeException();
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass unchanged, and the RuntimeException return type lets callers write throw pass(t) so the
     * compiler treats the branch as ended.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  /**
   * Looks up a static method of this class with the (Lookup, String, MethodType) to Object type
   * once, and caches either the handle or the LinkageError from the lookup in slot 1.
   */
  private static MethodHandle bootstrapHandle() {
    LinkageCell cell = linkageCells.get(1);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AccountLoader.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // ReflectiveOperationException from findStatic is turned into a LinkageError so it can be
        // cached and rethrown the same way as a linkage error.
        cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
      } catch (LinkageError error) {
        cell = LinkageCell.keep(1, null, error);
      }
    }
    return (MethodHandle) cell.get();
  }

  /**
   * This is the type the bootstrap handle must have; LinkageCell.constant and LinkageCell.link
   * rely on its first three parameters being a Lookup, a name and a type.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Slot 0: on the first call the site is linked and cached, and cell.get then rethrows a cached
   * failure on every call. invokeExact needs the exact type (int, long) to String, which link
   * checked, and any Throwable from the target leaves unchanged through pass. prepare uses this
   * site for the type setting key.
   */
  private static String stringSite0(int index, long key) {
    LinkageCell cell = linkageCells.get(0);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(0, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * This is the type every string site must have; link compares the site's target type with it
   * using equals.
   */
  private static MethodType stringSiteType() {
    Class<?>[] parameters = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Uses slot 2 because slot 1 holds the bootstrap handle; from here on stringSiteN uses slot N +
   * 1. prepare uses it for the fallback of the type setting.
   */
  private static String stringSite1(int index, long key) {
    LinkageCell cell = linkageCells.get(2);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(2, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 3; prepare compares the type name with this text in the hash case that gives type choice
   * 4.
   */
  private static String stringSite2(int index, long key) {
    LinkageCell cell = linkageCells.get(3);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(3, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 4; this is the comparison text for the hash case that gives type choice 1.
   */
  private static String stringSite3(int index, long key) {
    LinkageCell cell = linkageCells.get(4);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(4, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 5; this is the comparison text for hash 3274, which gives type choice 0.
   */
  private static String stringSite4(int index, long key) {
    LinkageCell cell = linkageCells.get(5);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(5, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 6; this is the comparison text for the hash case that gives type choice 2.
   */
  private static String stringSite5(int index, long key) {
    LinkageCell cell = linkageCells.get(6);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(6, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 7; this is the comparison text for the hash case that gives type choice 3.
   */
  private static String stringSite6(int index, long key) {
    LinkageCell cell = linkageCells.get(7);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(7, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 8; supplies the table name for type choice 0.
   */
  private static String stringSite7(int index, long key) {
    LinkageCell cell = linkageCells.get(8);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(8, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 9; supplies the SQLite file name for type choice 0, resolved in the session file's
   * folder.
   */
  private static String stringSite8(int index, long key) {
    LinkageCell cell = linkageCells.get(9);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(9, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 10; supplies the table name for type choice 1.
   */
  private static String stringSite9(int index, long key) {
    LinkageCell cell = linkageCells.get(10);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(10, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 11; supplies the SQLite file name for type choice 1.
   */
  private static String stringSite10(int index, long key) {
    LinkageCell cell = linkageCells.get(11);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(11, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 12; supplies the key of the first remote setting.
   */
  private static String stringSite11(int index, long key) {
    LinkageCell cell = linkageCells.get(12);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(12, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 13; supplies the fallback used when the first setting is absent.
   */
  private static String stringSite12(int index, long key) {
    LinkageCell cell = linkageCells.get(13);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(13, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 14; supplies the key of the second setting, which is passed third to MysqlDatabase.
   */
  private static String stringSite13(int index, long key) {
    LinkageCell cell = linkageCells.get(14);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(14, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 15; supplies the fallback of the second setting.
   */
  private static String stringSite14(int index, long key) {
    LinkageCell cell = linkageCells.get(15);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(15, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 16; supplies the key of the third setting, which is passed fourth to MysqlDatabase.
   */
  private static String stringSite15(int index, long key) {
    LinkageCell cell = linkageCells.get(16);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(16, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 17; supplies the fallback of the third setting.
   */
  private static String stringSite16(int index, long key) {
    LinkageCell cell = linkageCells.get(17);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(17, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 18; supplies the key of the fourth setting, which is passed second to MysqlDatabase.
   */
  private static String stringSite17(int index, long key) {
    LinkageCell cell = linkageCells.get(18);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(18, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 19; supplies the fallback of the fourth setting.
   */
  private static String stringSite18(int index, long key) {
    LinkageCell cell = linkageCells.get(19);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(19, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 20; supplies the key of the options setting that is parsed into Properties.
   */
  private static String stringSite19(int index, long key) {
    LinkageCell cell = linkageCells.get(20);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(20, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 21; supplies the fallback of the options setting, which goes through the same marker
   * check.
   */
  private static String stringSite20(int index, long key) {
    LinkageCell cell = linkageCells.get(21);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(21, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 22; supplies the regex that splits the options text into pieces.
   */
  private static String stringSite21(int index, long key) {
    LinkageCell cell = linkageCells.get(22);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(22, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 23; supplies the regex that splits each piece into a key and a value.
   */
  private static String stringSite22(int index, long key) {
    LinkageCell cell = linkageCells.get(23);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(23, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(23, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 24; this is the driver comparison text that gives driver choice 2.
   */
  private static String stringSite23(int index, long key) {
    LinkageCell cell = linkageCells.get(24);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(24, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(24, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 25; this is the driver comparison text that gives driver choice 1.
   */
  private static String stringSite24(int index, long key) {
    LinkageCell cell = linkageCells.get(25);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(25, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(25, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 26; this is the driver comparison text that gives driver choice 0.
   */
  private static String stringSite25(int index, long key) {
    LinkageCell cell = linkageCells.get(26);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(26, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(26, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 27; supplies the message prefix of the UnsupportedOperationException for an unknown type.
   */
  private static String stringSite26(int index, long key) {
    LinkageCell cell = linkageCells.get(27);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(27, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(27, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 28; supplies the first column name read in processRow, whose value goes into tableName.
   */
  private static String stringSite27(int index, long key) {
    LinkageCell cell = linkageCells.get(28);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(28, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(28, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 29; supplies the second column name, the text that later goes through replace.
   */
  private static String stringSite28(int index, long key) {
    LinkageCell cell = linkageCells.get(29);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(29, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(29, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 30; supplies the third column name, passed unchanged to importAccount.
   */
  private static String stringSite29(int index, long key) {
    LinkageCell cell = linkageCells.get(30);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(30, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(30, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 31; supplies the name of the long column that feeds both setTimes values.
   */
  private static String stringSite30(int index, long key) {
    LinkageCell cell = linkageCells.get(31);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(31, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(31, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 32; supplies the name of the column parsed as the first UUID.
   */
  private static String stringSite31(int index, long key) {
    LinkageCell cell = linkageCells.get(32);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(32, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(32, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 33; supplies the name of the column parsed as the second UUID, which selects the
   * importAccount overload.
   */
  private static String stringSite32(int index, long key) {
    LinkageCell cell = linkageCells.get(33);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(33, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(33, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 34; supplies the literal text that replace searches for in the second column.
   */
  private static String stringSite33(int index, long key) {
    LinkageCell cell = linkageCells.get(34);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(34, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(34, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 35; supplies the replacement text for that search.
   */
  private static String stringSite34(int index, long key) {
    LinkageCell cell = linkageCells.get(35);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(35, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(35, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 36; supplies the first string the constructor passes to DatabaseQuery.
   */
  private static String stringSite35(int index, long key) {
    LinkageCell cell = linkageCells.get(36);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(36, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(36, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Slot 37, the last of the 38; supplies the second string the constructor passes to
   * DatabaseQuery.
   */
  private static String stringSite36(int index, long key) {
    LinkageCell cell = linkageCells.get(37);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(37, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(37, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    }
  }

  /**
   * Works the same way as LinkageCell.pass; loadEncryptedStrings uses it so a failure leaves the
   * static initializer without a checked throws clause.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
  throw (T) throwable;
}
}
