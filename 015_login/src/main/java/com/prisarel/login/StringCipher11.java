/*
 * Holds a table of encrypted, Base64-encoded strings and decrypts entries on demand through a
 * DESKeySpec-built key, caching each result. It also has an invokedynamic bootstrap that links
 * call sites to a static method of RegisterCommand. Class initialization drives everything: the
 * static block fills constants28, derives the seed fields from it, sizes decodedStrings and
 * encodedStrings, and then fills encodedStrings. decryptEntry works only after that, with an index
 * inside both arrays. Algorithm names, method names and most strings come from StringDecoder7, so
 * the class fails to load or link if those lookups fail.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher11 extends BaseCommand {
  /**
   * Lazy cache parallel to encodedStrings; a null slot means that entry has not been decrypted
   * yet, and decryptEntry fills it on first use.
   */
  private static String[] decodedStrings;
  
  /**
   * Table of 66 integers built by initConstants59; every array index, length, shift count and
   * cipher mode in this class is read from it, so it must exist before any other static code runs.
   */
  private static int[] constants28;
  
  private static int seedInt28;
  
  /**
   * Base64 text of each encrypted entry, filled by initEncodedStrings; decryptEntry decodes and
   * decrypts the slot with the same index.
   */
  private static String[] encodedStrings;
  
  private static int seedInt58;
  
  private static int seedInt30;
  
  private static long seedLong32;
  
  private static int seedInt51;
  
  private static int seedInt08;
  
  private static long seedLong04;
  
  private static long seedLong18;
  
  private static int seedInt18;
  
  private static int seedInt37;
  
  private static int seedInt71;
  
  private static int seedInt35;
  
  private static int seedInt52;
  
  private static int seedInt64;
  
  private static long seedLong14;
  
  private static long seedLong07;
  
  private static int seedInt20;
  
  private static int seedInt15;
  
  private static long seedLong50;
  
  private static int seedInt48;
  
  private static int seedInt65;
  
  private static long seedLong39;
  
  private static int seedInt06;
  
  private static long seedLong62;
  
  private static int seedInt13;
  
  private static int seedInt47;
  
  private static long seedLong10;
  
  private static long seedLong06;
  
  private static long seedLong09;
  
  private static long seedLong12;
  
  private static int seedInt53;
  
  private static long seedLong28;
  
  private static int seedInt42;
  
  private static long seedLong59;
  
  private static int seedInt17;
  
  private static int seedInt14;
  
  private static long seedLong37;
  
  private static long seedLong63;
  
  private static int seedInt34;
  
  private static long seedLong35;
  
  private static int seedInt46;
  
  private static long seedLong69;
  
  private static long seedLong53;
  
  private static long seedLong42;
  
  private static int seedInt19;
  
  private static int seedInt27;
  
  private static long seedLong48;
  
  private static long seedLong49;
  
  private static long seedLong27;
  
  private static int seedInt74;
  
  private static long seedLong43;
  
  private static long seedLong55;
  
  private static long seedLong30;
  
  private static long seedLong22;
  
  private static int seedInt10;
  
  private static int seedInt54;
  
  private static long seedLong20;
  
  private static long seedLong40;
  
  private static int seedInt36;
  
  private static int seedInt73;
  
  private static long seedLong21;
  
  private static long seedLong17;
  
  private static long seedLong64;
  
  private static int seedInt59;
  
  private static long seedLong65;
  
  private static int seedInt72;
  
  private static int seedInt60;
  
  private static int seedInt31;
  
  private static int seedInt66;
  
  private static int seedInt25;
  
  private static long seedLong45;
  
  private static int seedInt70;
  
  private static int seedInt77;
  
  // Bootstrap for invokedynamic call sites: binds the named static method of RegisterCommand.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Both the method name and its descriptor come from StringDecoder7.B. The descriptor is
      // resolved against RegisterCommand's class loader so that the types it names can be found;
      // findStatic throws if no static method with that name and type exists.
      MethodHandle methodHandle = lookup.findStatic(RegisterCommand.class, StringDecoder7.B("", (byte)30, 66), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)30, 66), RegisterCommand.class.getClassLoader()));
      // asType adapts the found handle to the type the call site asks for and throws
      // WrongMethodTypeException if the types cannot be converted. A MutableCallSite allows its
      // target to be swapped later with setTarget.
      MutableCallSite callSite = new MutableCallSite(methodHandle.asType(type));
      return callSite;
    } catch (Exception exception) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message joins decoded
      // text, the requested name, more decoded text and the requested type, with the original
      // exception kept as the cause.
      throw new RuntimeException(((new StringBuilder()).append(StringDecoder7.C("", (byte)30, 67)).append(name).append(StringDecoder7.F("", (byte)30, 70)).append(type.toString())).toString(), exception);
    } 
  }
  
  // Decrypts the string at the given index once and caches it.
  private static String decryptEntry(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    Cipher cipher;
    SecretKeyFactory secretKeyFactory;
    byte[] keyBytes, iv;
    int i;
    // Key material is the caller's seed with two fixed XOR masks applied, so the same seed always
    // gives the same key. A different seed gives a different key, and doFinal then either throws
    // BadPaddingException or yields other text.
    long key = seed ^ 0x7AL ^ 0x3F0A21D5ECCC8BFCL;
    // Decryption is done only on a cache miss. The static array is unsynchronized, so two threads
    // may both decrypt the same slot; both compute the same string from the same inputs, so the
    // later write changes nothing.
    if (decodedStrings[index] == null) {
      try {
        // The Cipher and SecretKeyFactory are created on every cache miss from names supplied by
        // StringDecoder7; a missing algorithm or padding becomes a RuntimeException with a decoded
        // message.
        cipher = Cipher.getInstance(StringDecoder7.D("", (byte)106, 68));
        secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)106, 70));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte)106, 65));
      } 
      "".length();
      if (StringDecoder7.A("", (byte)106, 65).length() == 0)
        return null; 
      // DESKeySpec reads the first eight bytes of this array and throws InvalidKeyException if it
      // is shorter, so constants28[5] must be at least eight.
      keyBytes = new byte[constants28[5]];
      // Byte 0 comes from the top of the long: key is shifted right by constants28[50] bits and
      // the cast keeps the low eight bits of what remains.
      keyBytes[constants28[0]] = (byte)(key >>> constants28[50]);
      for (i = constants28[3]; i < constants28[5]; "".length(), "".length()) {
        // For byte i the key is first shifted left by i times constants28[5] bits, dropping higher
        // bits, then shifted right by constants28[50], so each index reads a different bit window
        // of the same 64-bit value.
        keyBytes[i] = (byte)(key << i * constants28[5] >>> constants28[50]);
        i++;
        "".length();
        if ((0xB ^ 0xF) != (0x61 ^ 0x65))
          return null; 
      } 
      // A new Java array is zero-filled, so every entry is decrypted with an IV of identical,
      // all-zero bytes. If the transformation takes an IV, its length must match the cipher's
      // block size or init throws.
      iv = new byte[constants28[5]];
      // The operation mode is constants28[51], the length of a StringDecoder7 result; Cipher.init
      // throws InvalidParameterException for a value that is not one of its mode constants.
      cipher.init(constants28[51], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
      // Base64.getDecoder throws IllegalArgumentException on malformed text, and a null
      // encodedStrings slot throws NullPointerException here. The plaintext bytes are read as
      // UTF-8 and the resulting String is cached before it is returned.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    } 
    return decodedStrings[index];
  }
  
  protected void execute(CommandSender3 sender, String[] args) {
    throw new AbstractMethodError();
  }
  
  static {
    // Must run first: every statement below reads constants28, which is null until this call
    // returns.
    initConstants59();
    // Java masks int shift counts to their low five bits. Here the right shift uses
    // constants28[1], and the left count is derived from constants28[1] through an XOR and an
    // addition, so the exact bit pattern depends on those table entries.
    seedInt46 = constants28[0] >>> constants28[1] | constants28[0] << (constants28[1] ^ constants28[2]) + constants28[3];
    // Several seedLong fields take Long.reverse of the same two or three literals, so fields
    // assigned from the same literal hold equal values.
    seedLong63 = Long.reverse(2722458894376327767L);
    seedLong55 = Long.reverse(6773413839565225984L);
    // With a left count of -n, Java's five-bit masking makes x >>> n | x << -n a right rotation of
    // x by n for any n. The result is then ANDed with constants28[2].
    seedInt71 = (constants28[4] >>> constants28[5] | constants28[4] << -constants28[5]) & constants28[2];
    seedLong50 = Long.reverse(2722458894376327767L);
    seedLong22 = Long.reverse(6773413839565225984L);
    seedInt73 = Integer.reverse(constants28[6]);
    seedInt36 = constants28[0] >>> constants28[7] | constants28[0] << (constants28[7] ^ constants28[2]) + constants28[3];
    seedInt74 = constants28[8] >>> constants28[9] | constants28[8] << -constants28[9];
    seedLong39 = Long.reverse(2722458894376327767L);
    seedLong14 = Long.reverse(6773413839565225984L);
    // Integer.MIN_VALUE has only its top bit set, so reversing the bit order yields 1.
    seedInt48 = Integer.reverse(Integer.MIN_VALUE);
    seedInt72 = Integer.reverse(constants28[6]);
    seedLong43 = Long.reverse(2722458894376327767L);
    seedLong28 = Long.reverse(6773413839565225984L);
    seedInt20 = (constants28[10] >>> constants28[11] | constants28[10] << -constants28[11]) & constants28[2];
    seedInt35 = (constants28[12] >>> constants28[13] | constants28[12] << -constants28[13]) & constants28[2];
    seedLong18 = Long.reverse(8919411981638130263L);
    seedInt65 = Integer.reverse(Integer.MIN_VALUE);
    seedInt60 = constants28[0] >>> constants28[14] | constants28[0] << (constants28[14] ^ constants28[2]) + constants28[3];
    seedInt19 = Integer.reverse(constants28[6]);
    seedInt42 = Integer.reverse(Integer.MIN_VALUE);
    seedInt31 = Integer.reverse(constants28[0]);
    seedInt66 = (constants28[15] >>> constants28[16] | constants28[15] << (constants28[16] ^ constants28[2]) + constants28[3]) & constants28[2];
    seedLong04 = Long.reverse(2722458894376327767L);
    seedLong64 = Long.reverse(6773413839565225984L);
    seedInt30 = Integer.reverse(constants28[17]);
    seedLong59 = Long.reverse(2722458894376327767L);
    seedLong32 = Long.reverse(6773413839565225984L);
    seedInt28 = constants28[18] >>> constants28[19] | constants28[18] << (constants28[19] ^ constants28[2]) + constants28[3];
    seedInt27 = (constants28[0] >>> constants28[20] | constants28[0] << (constants28[20] ^ constants28[2]) + constants28[3]) & constants28[2];
    seedInt51 = (constants28[0] >>> constants28[21] | constants28[0] << -constants28[21]) & constants28[2];
    seedInt47 = constants28[22] >>> constants28[23] | constants28[22] << -constants28[23];
    seedInt06 = constants28[0] >>> constants28[24] | constants28[0] << (constants28[24] ^ constants28[2]) + constants28[3];
    seedInt17 = Integer.reverse(constants28[0]);
    seedInt64 = Integer.reverse(constants28[0]);
    seedInt25 = (constants28[25] >>> constants28[26] | constants28[25] << (constants28[26] ^ constants28[2]) + constants28[3]) & constants28[2];
    seedLong45 = Long.reverse(2722458894376327767L);
    seedLong27 = Long.reverse(6773413839565225984L);
    seedInt70 = Integer.reverse(constants28[27]);
    seedLong06 = Long.reverse(8919411981638130263L);
    seedInt77 = (constants28[0] >>> constants28[28] | constants28[0] << -constants28[28]) & constants28[2];
    seedInt54 = (constants28[29] >>> constants28[30] | constants28[29] << -constants28[30]) & constants28[2];
    seedLong30 = Long.reverse(2722458894376327767L);
    seedLong40 = Long.reverse(6773413839565225984L);
    seedInt59 = constants28[31] >>> constants28[32] | constants28[31] << (constants28[32] ^ constants28[2]) + constants28[3];
    seedLong37 = Long.reverse(2722458894376327767L);
    seedLong21 = Long.reverse(6773413839565225984L);
    seedInt37 = constants28[33] >>> constants28[34] | constants28[33] << (constants28[34] ^ constants28[2]) + constants28[3];
    seedLong07 = Long.reverse(2722458894376327767L);
    seedLong10 = Long.reverse(6773413839565225984L);
    seedInt18 = constants28[35] >>> constants28[36] | constants28[35] << (constants28[36] ^ constants28[2]) + constants28[3];
    seedLong09 = Long.reverse(2722458894376327767L);
    seedLong42 = Long.reverse(6773413839565225984L);
    seedInt58 = constants28[37] >>> constants28[38] | constants28[37] << -constants28[38];
    seedLong48 = Long.reverse(8919411981638130263L);
    seedInt08 = constants28[39] >>> constants28[40] | constants28[39] << -constants28[40];
    seedLong12 = Long.reverse(2722458894376327767L);
    seedLong62 = Long.reverse(6773413839565225984L);
    seedInt13 = (constants28[41] >>> constants28[42] | constants28[41] << -constants28[42]) & constants28[2];
    seedLong49 = Long.reverse(8919411981638130263L);
    seedInt52 = Integer.reverse(constants28[43]);
    seedLong17 = Long.reverse(2722458894376327767L);
    seedLong35 = Long.reverse(6773413839565225984L);
    seedInt34 = constants28[44] >>> constants28[45] | constants28[44] << (constants28[45] ^ constants28[2]) + constants28[3];
    seedLong20 = Long.reverse(2722458894376327767L);
    seedLong53 = Long.reverse(6773413839565225984L);
    seedInt10 = Integer.reverse(constants28[46]);
    seedInt14 = Integer.reverse(constants28[2]);
    seedLong69 = Long.reverse(8919411981638130263L);
    seedInt15 = Integer.reverse(constants28[47]);
    seedInt53 = constants28[48] >>> constants28[49] | constants28[48] << -constants28[49];
    // The array sizes depend on seedInt15 and seedInt53, so these two allocations must stay after
    // the lines that compute them. decryptEntry reads both arrays at one index, so that index must
    // be below both lengths.
    decodedStrings = new String[seedInt15];
    encodedStrings = new String[seedInt53];
    // Runs after both arrays exist, because it writes into encodedStrings and rebuilds key
    // material from constants28.
    try {
      initEncodedStrings();
    } catch (GeneralSecurityException e) {
      // Checked crypto exceptions are wrapped in ExceptionInInitializerError, which fails class
      // initialization; any later use of the class then throws NoClassDefFoundError.
      throw new ExceptionInInitializerError(e);
    } 
  }
  
  // Fills the table of encrypted, Base64-encoded strings.
  private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
    // seedLong65 is set only when this method runs, not when the other seeds are computed in the
    // static block, so it holds its default zero until initEncodedStrings is called.
    seedLong65 = -1559680002768235612L;
    // The mask here is applied without the extra 0x7AL used in decryptEntry, so the same seed
    // value gives a different key in the two methods.
    long keySeed = seedLong65 ^ 0x3F0A21D5ECCC8BFCL;
    // Builds a cipher and key in the same way as decryptEntry; failures propagate as checked
    // exceptions, which the static block wraps.
    Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)95, 70));
    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)95, 67));
    byte[] keyBytes = new byte[constants28[5]];
    keyBytes[constants28[0]] = (byte)(keySeed >>> constants28[50]);
    for (int j = constants28[3]; j < constants28[5]; "".length(), "".length()) {
      keyBytes[j] = (byte)(keySeed << j * constants28[5] >>> constants28[50]);
      j++;
      "".length();
      if (-StringDecoder7.E("", (byte)95, 69).length() > 0)
        return; 
    } 
    byte[] iv = new byte[constants28[5]];
    cipher.init(constants28[51], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
    // The loop runs its counter from constants28[0] up to, but not including, constants28[3]; the
    // switch below picks the block of assignments for each counter value.
    int i = constants28[3];
    for (int i2 = constants28[0]; i2 < i; "".length(), "".length()) {
      // Only cases whose labels fall inside that counter range run. Slots written by more than one
      // case hold the value from the last case to run, because later writes replace earlier ones.
      switch (i2) {
        case 0:
          // Several slots are filled from the same StringDecoder7 call with identical arguments.
          encodedStrings[constants28[0]] = StringDecoder7.D("", (byte)95, 68);
          encodedStrings[constants28[3]] = StringDecoder7.D("", (byte)95, 68);
          encodedStrings[constants28[51]] = StringDecoder7.E("", (byte)95, 69);
          encodedStrings[constants28[52]] = StringDecoder7.C("", (byte)95, 67);
          encodedStrings[constants28[53]] = StringDecoder7.F("", (byte)95, 70);
          encodedStrings[constants28[54]] = StringDecoder7.E("", (byte)95, 69);
          encodedStrings[constants28[55]] = StringDecoder7.C("", (byte)95, 67);
          encodedStrings[constants28[56]] = StringDecoder7.A("", (byte)95, 65);
          encodedStrings[constants28[5]] = StringDecoder7.E("", (byte)95, 69);
          encodedStrings[constants28[57]] = StringDecoder7.F("", (byte)95, 70);
          encodedStrings[constants28[58]] = StringDecoder7.D("", (byte)95, 68);
          encodedStrings[constants28[59]] = StringDecoder7.D("", (byte)95, 68);
          encodedStrings[constants28[60]] = StringDecoder7.F("", (byte)95, 70);
          encodedStrings[constants28[61]] = StringDecoder7.D("", (byte)95, 68);
          encodedStrings[constants28[62]] = StringDecoder7.E("", (byte)95, 69);
          encodedStrings[constants28[63]] = StringDecoder7.D("", (byte)95, 68);
          encodedStrings[constants28[22]] = StringDecoder7.D("", (byte)95, 68);
          encodedStrings[constants28[64]] = StringDecoder7.E("", (byte)95, 69);
          encodedStrings[constants28[65]] = StringDecoder7.A("", (byte)95, 65);
          "".length();
          if (StringDecoder7.B("", (byte)95, 66).length() == StringDecoder7.D("", (byte)95, 68).length())
            return; 
          break;
        case 1:
          // This block writes to the same slot indices as case 0, so if both cases run, these
          // values replace the earlier ones.
          encodedStrings[constants28[0]] = StringDecoder7.F("", (byte)95, 70);
          encodedStrings[constants28[3]] = StringDecoder7.F("", (byte)95, 70);
          encodedStrings[constants28[51]] = StringDecoder7.B("", (byte)95, 66);
          encodedStrings[constants28[52]] = StringDecoder7.B("", (byte)95, 66);
          encodedStrings[constants28[53]] = StringDecoder7.D("", (byte)95, 68);
          encodedStrings[constants28[54]] = StringDecoder7.decodeB("", (byte)95, 66);
          encodedStrings[constants28[55]] = StringDecoder7.decodeB("", (byte)95, 66);
          encodedStrings[constants28[56]] = StringDecoder7.E("", (byte)95, 69);
          encodedStrings[constants28[5]] = StringDecoder7.B("", (byte)95, 66);
          encodedStrings[constants28[57]] = StringDecoder7.A("", (byte)95, 65);
          encodedStrings[constants28[58]] = StringDecoder7.B("", (byte)95, 66);
          encodedStrings[constants28[59]] = StringDecoder7.B("", (byte)95, 66);
          encodedStrings[constants28[60]] = StringDecoder7.decodeF("", (byte)95, 70);
          encodedStrings[constants28[61]] = StringDecoder7.A("", (byte)95, 65);
          encodedStrings[constants28[62]] = StringDecoder7.B("", (byte)95, 66);
          encodedStrings[constants28[63]] = StringDecoder7.C("", (byte)95, 67);
          encodedStrings[constants28[22]] = StringDecoder7.A("", (byte)95, 65);
          encodedStrings[constants28[64]] = StringDecoder7.B("", (byte)95, 66);
          encodedStrings[constants28[65]] = StringDecoder7.A("", (byte)95, 65);
          "".length();
          if (((0x5F ^ 0x1D ^ (0xB4 ^ 0xAC)) & (0xE4 ^ 0xA1 ^ (0x26 ^ 0x39) ^ -StringDecoder7.B("", (byte)95, 66).length())) != 0)
            return; 
          break;
        case 2:
          // Cases 2 and 4 write only the slot at constants28[0]. The default branch writes
          // nothing, so a counter value without a label leaves the array unchanged.
          encodedStrings[constants28[0]] = StringDecoder7.B("", (byte)95, 66);
          "".length();
          if ((0x34 ^ 0x31) == 0)
            return; 
          break;
        case 4:
          encodedStrings[constants28[0]] = StringDecoder7.E("", (byte)95, 69);
          break;
        default:
          break;
      } 
      // The counter is advanced only here at the end of the body; the for header's update clause
      // does not change it.
      i2++;
      "".length();
      if (StringDecoder7.F("", (byte)95, 70).length() < 0)
        return; 
    } 
    "".length();
    if (((0x87 ^ 0xAE) & (0x71 ^ 0x58 ^ 0xFFFFFFFF)) < ((0x26 ^ 0x36) & (0x7A ^ 0x6A ^ 0xFFFFFFFF)))
      return; 
  }
  
  private static void initConstants59() {
    // Allocates 66 slots, and lines for indices 0 through 65 each assign exactly one slot, so no
    // entry keeps its default zero unless its expression itself gives zero.
    constants28 = new int[66];
    constants28[0] = (0x80 ^ 0x92) & (0x50 ^ 0x42 ^ 0xFFFFFFFF);
    constants28[1] = (0xC0 ^ 0xAC) + (0x3C ^ 0x55) - (0xA9 ^ 0x95) + (0x66 ^ 0x7B);
    // Entries built from StringDecoder7 result lengths, here and at indices 3, 15, 33, 41, 51, 52
    // and 62, change if that class returns strings of other lengths. Negating a length makes this
    // entry zero or negative.
    constants28[2] = -StringDecoder7.decodeE("", (byte)33, 69).length();
    constants28[3] = StringDecoder7.D("", (byte)33, 68).length();
    constants28[4] = (0xFFFFFFFF ^ 0x1C2D) & 0x1D2D;
    // In Java, + and - bind tighter than ^, so each four-term sum is computed first and the two
    // sums are then XORed.
    constants28[5] = 178 + 4 - 132 + 136 ^ 74 + 176 - 151 + 79;
    constants28[6] = -((0xFFFFFFFF ^ 0x2D16) & 0x40002D16);
    constants28[7] = 0xA ^ 0x23 ^ (0x29 ^ 0x7D);
    constants28[8] = (0xFFFFFFFF ^ 0x55) & 0x1055;
    constants28[9] = 0xB9 ^ 0x92;
    constants28[10] = -((0xFFFFFFFF ^ 0x200) & 0x6A63) & (0xFFFFFFFF ^ 0x600) & 0x406E62;
    constants28[11] = 0xA5 ^ 0xB0;
    constants28[12] = (0xFFFFFFFF ^ 0x46C) & 0x246C;
    constants28[13] = (0xDA ^ 0x98) + (75 + 92 - 49 + 11) - (0x71 ^ 0x30) + (0x5F ^ 0x56);
    constants28[14] = 245 + 31 - 272 + 247;
    // The negated length is ANDed with two masks and the whole result is negated again, so the
    // entry's sign depends on which bits survive the masks.
    constants28[15] = -(-StringDecoder7.E("", (byte)33, 69).length() & (0xFFFFFFFF ^ 0x1) & 0x7FFFFFFF);
    constants28[16] = 184 + 58 - 96 + 77;
    constants28[17] = (0xFFFFFFFF ^ 0x66EA) & 0x600066EA;
    constants28[18] = (0xFFFFFFFF ^ 0x7E94) & 0x4007E94;
    constants28[19] = 144 + 91 - 125 + 140 ^ 124 + 75 - 103 + 32;
    constants28[20] = 132 + 94 - 39 + 9;
    constants28[21] = 45 + 126 - 39 + 90 ^ 58 + 72 - 125 + 191;
    constants28[22] = 0x70 ^ 0x60;
    constants28[23] = (0x51 ^ 0xA) + (0x2 ^ 0x3D) - (0x9C ^ 0xB3) + (0x49 ^ 0x11);
    constants28[24] = 46 + 60 - 74 + 113 + (0x5E ^ 0x50) - (0xAA ^ 0xBC) + (0x79 ^ 0x52);
    constants28[25] = (0xFFFFFFFF ^ 0xBEE) & 0x70BEE;
    constants28[26] = 125 + 68 - 73 + 41 + (0x5A ^ 0x60) - (125 + 78 - 153 + 137) + (182 + 160 - 318 + 184);
    constants28[27] = (0xFFFFFFFF ^ 0x19B3) & 0x100019B3;
    constants28[28] = (0x66 ^ 0x15) + (0xE3 ^ 0xC5) - (0xB6 ^ 0xA9) + (0x5B ^ 0x5D);
    constants28[29] = -((0xFFFFFFFF ^ 0x2000) & 0x63E7) & (0xFFFFFFFF ^ 0x0) & 0x67E6;
    constants28[30] = 0x5D ^ 0x65 ^ (0xE5 ^ 0x97);
    constants28[31] = -((0xFFFFFFFF ^ 0x510) & 0x6DFF) & (0xFFFFFFFF ^ 0x1110) & 0x2F9FE;
    constants28[32] = (0x32 ^ 0x63) + (0x8D ^ 0x86) - -(0xB7 ^ 0xBD) + (0x85 ^ 0xAD);
    constants28[33] = -(-StringDecoder7.D("", (byte)33, 68).length() & (0xFFFFFFFF ^ 0x4) & 0x7FFFFFFB);
    constants28[34] = (0xF0 ^ 0xC1) + (0x7A ^ 0x30) - (0x6 ^ 0xA) + (0x1E ^ 0xE);
    constants28[35] = (0xFFFFFFFF ^ 0x1CC4) & 0x31CC4;
    constants28[36] = 0x6 ^ 0x37 ^ (0xED ^ 0xB2);
    constants28[37] = -((0xFFFFFFFF ^ 0x4404) & 0x57DD) & (0xFFFFFFFF ^ 0xC20) & 0x35FF8;
    constants28[38] = (0xA2 ^ 0xBA) + (160 + 8 - 28 + 69) - (19 + 26 - -114 + 1) + (158 + 50 - 166 + 123);
    constants28[39] = -((0xFFFFFFFF ^ 0x2A18) & 0x7BBF) & (0xFFFFFFFF ^ 0x2611) & 0xE077B7;
    constants28[40] = 75 + 140 - 126 + 59;
    constants28[41] = -(-StringDecoder7.F("", (byte)33, 70).length() & (0xFFFFFFFF ^ 0x4) & 0x7FFFFFFF);
    constants28[42] = 176 + 133 - 189 + 71;
    constants28[43] = -((0xFFFFFFFF ^ 0x8) & 0x6B3E) & (0xFFFFFFFF ^ 0x1048) & 0x8007B7D;
    constants28[44] = -((0xFFFFFFFF ^ 0x5884) & 0x7EAF) & (0xFFFFFFFF ^ 0x1804) & 0x113E2E;
    constants28[45] = 142 ^ 0xBE;
    constants28[46] = (0xFFFFFFFF ^ 0x2C03) & 0x48002C03;
    // Two negations wrap this masked value; as with the other masked entries, both masks must stay
    // unchanged to keep the same result.
    constants28[47] = -(-((0xFFFFFFFF ^ 0x4186) & 0x7BDF) & (0xFFFFFFFF ^ 0x4581) & 0x38007FD9);
    constants28[48] = (0xFFFFFFFF ^ 0x6D61) & 0x986D61;
    constants28[49] = 34 + 39 - 30 + 104;
    constants28[50] = 0x96 ^ 0xAE;
    constants28[51] = StringDecoder7.A("", (byte)33, 65).length();
    constants28[52] = StringDecoder7.decodeB("", (byte)33, 66).length();
    constants28[53] = 0xF0 ^ 0x81 ^ (0x2D ^ 0x58);
    constants28[54] = 0x67 ^ 0x76 ^ (0x35 ^ 0x21);
    constants28[55] = 17 + 14 - -115 + 36 ^ 96 + 145 - 81 + 16;
    constants28[56] = 52 + 102 - 67 + 53 ^ 101 + 71 - 110 + 77;
    constants28[57] = 0xD ^ 0x4;
    constants28[58] = 0x4E ^ 0x44;
    constants28[59] = 0x4E ^ 0x45;
    constants28[60] = 0xCB ^ 0xC7;
    constants28[61] = 0x21 ^ 0x79 ^ (0x2C ^ 0x79);
    constants28[62] = 0xCF ^ 0xC2 ^ StringDecoder7.E("", (byte)33, 69).length();
    constants28[63] = 0xC8 ^ 0x9C ^ (0x5D ^ 0x6);
    constants28[64] = 0x1B ^ 0x6F ^ (0xC4 ^ 0xA1);
    constants28[65] = 0x19 ^ 0xB;
  }
}
