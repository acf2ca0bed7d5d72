/*
 * A login command whose class setup builds an 83-entry int table, derives index, key, count and
 * flag fields from it with bit reversals and rotations, and stores a table of Base64 ciphertexts.
 * Strings for the completion list and the constructor are fetched through lazily linked call sites
 * whose (int, long) to String shape matches decryptString, which DES-decrypts an entry once and
 * caches it. Order matters: initConstants runs first, then the two string arrays are allocated and
 * filled, and only then are completions resolved. Tab completion filters the fixed list when the
 * argument count is one of two allowed values.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and shared by every instance; the constructor only forwards values resolved
 * from that state to AuthCommand5.
 */
public class LoginCommand21 extends AuthCommand5 {
   private static long spareLong17;
   private static long spareLong18;
   private static int spareInt10;
   private static int spareInt1;
   private static int spareInt24;
   private static int firstCompletionSlot;
   private static long spareLong4;
   private static int spareInt23;
   private static long secondCompletionKeyA;
   private static long spareLong30;
   private static int spareInt29;
   private static int spareInt11;
   /**
    * Key passed with the masked first index when the constructor resolves its first string.
    */
   private static long firstStringKey;
   private static long spareLong1;
   private static int secondStringIndex;
   private static long spareLong12;
   private static int spareInt13;
   private static long spareLong5;
   private static long spareLong39;
   private static int secondCompletionSlot;
   private static int spareInt6;
   private static long spareLong26;
   private static int spareInt7;
   private static int spareInt14;
   private static long spareLong32;
   private static long spareLong29;
   private static long spareLong37;
   private static int spareInt18;
   private static int spareInt32;
   private static long spareLong6;
   private static int spareInt28;
   private static int spareInt26;
   private static int spareInt34;
   private static long spareLong16;
   /**
    * Key passed with secondStringIndex when the constructor resolves its second string.
    */
   private static long secondStringKey;
   private static long spareLong36;
   private static long spareLong21;
   /**
    * Length of encryptedStrings; every index written in loadEncryptedStrings or read in
    * decryptString must stay below it.
    */
   private static int encryptedCount;
   private static int spareInt2;
   private static int spareInt22;
   /**
    * Turned into a boolean for the superclass constructor, where any nonzero value means true.
    */
   private static int firstFlag;
   private static int spareInt9;
   private static long spareLong31;
   private static long spareLong23;
   private static long spareLong25;
   private static long spareLong22;
   private static long spareLong3;
   private static int spareInt16;
   private static long secondCompletionKeyB;
   /**
    * Plaintext cache read and written at the same index as encryptedStrings; a null slot means
    * that entry has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static int spareInt27;
   /**
    * Fixed-size list view over the array built in the static block; Arrays.asList allows set but
    * throws on add or remove.
    */
   private static final List<String> COMPLETIONS;
   private static long spareLong20;
   private static int spareInt21;
   /**
    * Second of the two argument counts for which tabComplete offers completions.
    */
   private static int secondArgCount;
   private static int spareInt25;
   private static int firstCompletionIndex;
   private static int firstStringIndexMask;
   private static long spareLong7;
   private static int spareInt33;
   private static long spareLong14;
   /**
    * Length of decryptedStrings, which must cover every index that decryptString is asked for.
    */
   private static int decryptedCacheSize;
   private static int spareInt31;
   private static long spareLong35;
   private static long spareLong24;
   /**
    * Filled by initConstants and read by nearly every derivation, the key-byte loops and the
    * cipher mode, so it must exist before any of them run.
    */
   private static int[] constants;
   private static int spareInt30;
   private static int thirdCompletionIndex;
   private static int spareInt36;
   private static int spareInt4;
   private static long spareLong11;
   private static long spareLong8;
   private static long thirdCompletionKeyB;
   private static int spareInt17;
   private static long spareLong2;
   private static int spareInt3;
   private static long firstCompletionKey;
   private static int spareInt20;
   private static int secondCompletionIndex;
   private static int spareInt35;
   private static int spareInt38;
   private static long spareLong19;
   private static long spareLong38;
   /**
    * First of the two argument counts accepted by tabComplete.
    */
   private static int firstArgCount;
   private static int firstStringIndex;
   /**
    * Second flag handed to the superclass constructor, true when nonzero.
    */
   private static int secondFlag;
   private static int spareInt5;
   private static int spareInt8;
   private static long spareLong9;
   private static int spareInt12;
   private static long spareLong10;
   private static int spareInt15;
   private static long spareLong13;
   private static long spareLong15;
   private static int spareInt19;
   private static long spareLong27;
   private static long spareLong28;
   private static long spareLong33;
   private static long spareLong34;
   private static int spareInt37;
   /**
    * Length of the completions array; each completion slot must lie below it, and any slot left
    * unfilled stays null in COMPLETIONS.
    */
   private static int completionCount;
   private static int thirdCompletionSlot;
   private static long thirdCompletionKeyA;
   /**
    * Base64 ciphertexts written by loadEncryptedStrings and decoded on demand by decryptString.
    */
   private static String[] encryptedStrings;
   /**
    * Set in loadEncryptedStrings and XORed there with a fixed mask to form the key material for
    * the DES key bytes.
    */
   private static long keySeed;

   static {
      // Must come first: every following assignment reads constants, and a null array here would
      // abort class setup with a NullPointerException.
      initConstants();
      // Integer.reverse mirrors the 32 bit positions, so bit 0 moves to bit 31; for example
      // reverse(1) is Integer.MIN_VALUE and reverse(Integer.MIN_VALUE) is 1.
      firstStringIndex = Integer.reverse(constants[0]);
      // The pattern x >>> n | x << -n rotates x right by n bits, because Java uses only the low
      // five bits of an int shift count, so -n acts as 32 - n; rotating 1 right by 1 gives
      // Integer.MIN_VALUE. The result is then ANDed with constants[1].
      firstStringIndexMask = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[1];
      // Long.reverse mirrors all 64 bits; the same literal feeds several keys below, so those keys
      // are equal.
      firstStringKey = Long.reverse(374457048405050305L);
      // Reversing Integer.MIN_VALUE yields 1, so the second constructor string is fetched with
      // index 1.
      secondStringIndex = Integer.reverse(Integer.MIN_VALUE);
      secondStringKey = Long.reverse(374457048405050305L);
      // Same right rotation as above; the constructor only asks whether the result is zero.
      firstFlag = constants[0] >>> constants[3] | constants[0] << -constants[3];
      secondFlag = Integer.reverse(constants[0]);
      spareInt1 = Integer.reverse(constants[0]);
      spareInt2 = Integer.reverse(constants[4]);
      spareInt3 = Integer.reverse(constants[4]);
      spareInt4 = (constants[1] >>> constants[5] | constants[1] << -constants[5]) & constants[1];
      spareLong1 = Long.reverse(374457048405050305L);
      spareInt5 = Integer.reverse(constants[6]);
      spareLong2 = Long.reverse(374457048405050305L);
      spareInt6 = constants[7] >>> constants[8] | constants[7] << -constants[8];
      spareLong3 = Long.reverse(230341860329194433L);
      spareLong4 = Long.reverse(432345564227567616L);
      spareInt7 = constants[9] >>> constants[10] | constants[9] << -constants[10];
      spareLong5 = Long.reverse(374457048405050305L);
      spareInt8 = (constants[11] >>> constants[12] | constants[11] << -constants[12]) & constants[1];
      spareLong6 = Long.reverse(374457048405050305L);
      spareInt9 = Integer.reverse(constants[13]);
      spareInt10 = Integer.reverse(constants[1]);
      spareLong7 = Long.reverse(374457048405050305L);
      spareInt11 = Integer.reverse(constants[14]);
      spareLong8 = Long.reverse(230341860329194433L);
      spareLong9 = Long.reverse(432345564227567616L);
      // Here the left shift count is ((n ^ constants[1]) + constants[17]) because + binds tighter
      // than <<; since ~n + 1 equals -n in two's complement, this matches the plain rotate form
      // whenever constants[1] is -1 and constants[17] is 1.
      spareInt12 = constants[15] >>> constants[16] | constants[15]
            << (constants[16] ^ constants[1]) + constants[17];
      spareLong10 = Long.reverse(230341860329194433L);
      spareLong11 = Long.reverse(432345564227567616L);
      spareInt13 = constants[18] >>> constants[19] | constants[18] << -constants[19];
      spareInt14 = (constants[1] >>> constants[16] | constants[1]
            << (constants[16] ^ constants[1]) + constants[17]) & constants[1];
      spareLong12 = Long.reverse(374457048405050305L);
      spareInt15 = Integer.reverse(constants[20]);
      spareLong13 = Long.reverse(230341860329194433L);
      spareLong14 = Long.reverse(432345564227567616L);
      spareInt16 = Integer.reverse(constants[21]);
      spareLong15 = Long.reverse(374457048405050305L);
      spareInt17 = constants[22] >>> constants[23] | constants[22]
            << (constants[23] ^ constants[1]) + constants[17];
      spareLong16 = Long.reverse(230341860329194433L);
      spareLong17 = Long.reverse(432345564227567616L);
      spareInt18 = constants[24] >>> constants[25] | constants[24] << -constants[25];
      spareLong18 = Long.reverse(230341860329194433L);
      spareLong19 = Long.reverse(432345564227567616L);
      spareInt19 = Integer.reverse(constants[26]);
      spareLong20 = Long.reverse(230341860329194433L);
      spareLong21 = Long.reverse(432345564227567616L);
      spareInt20 = (constants[27] >>> constants[28] | constants[27] << -constants[28]) & constants[1];
      spareLong22 = Long.reverse(230341860329194433L);
      spareLong23 = Long.reverse(432345564227567616L);
      spareInt21 = (constants[29] >>> constants[30] | constants[29]
            << (constants[30] ^ constants[1]) + constants[17]) & constants[1];
      spareLong24 = Long.reverse(374457048405050305L);
      spareInt22 = constants[31] >>> constants[32] | constants[31] << -constants[32];
      spareLong25 = Long.reverse(374457048405050305L);
      spareInt23 = Integer.reverse(constants[33]);
      spareInt24 = constants[1] >>> constants[34] | constants[1] << -constants[34];
      spareLong26 = Long.reverse(374457048405050305L);
      spareInt25 = constants[14] >>> constants[35] | constants[14] << -constants[35];
      spareInt26 = (constants[36] >>> constants[17] | constants[36]
            << (constants[17] ^ constants[1]) + constants[17]) & constants[1];
      spareLong27 = Long.reverse(230341860329194433L);
      spareLong28 = Long.reverse(432345564227567616L);
      spareInt27 = constants[37] >>> constants[38] | constants[37]
            << (constants[38] ^ constants[1]) + constants[17];
      spareInt28 = Integer.reverse(constants[1]);
      spareLong29 = Long.reverse(374457048405050305L);
      spareInt29 = Integer.reverse(constants[39]);
      spareInt30 = (constants[1] >>> constants[40] | constants[1]
            << (constants[40] ^ constants[1]) + constants[17]) & constants[1];
      spareLong30 = Long.reverse(374457048405050305L);
      spareInt31 = Integer.reverse(constants[41]);
      spareInt32 = Integer.reverse(constants[1]);
      spareLong31 = Long.reverse(374457048405050305L);
      spareInt33 = Integer.reverse(constants[42]);
      spareLong32 = Long.reverse(230341860329194433L);
      spareLong33 = Long.reverse(432345564227567616L);
      spareInt34 = Integer.reverse(constants[43]);
      spareInt35 = (constants[1] >>> constants[44] | constants[1]
            << (constants[44] ^ constants[1]) + constants[17]) & constants[1];
      spareLong34 = Long.reverse(374457048405050305L);
      spareInt36 = Integer.reverse(constants[45]);
      spareLong35 = Long.reverse(374457048405050305L);
      spareInt37 = (constants[46] >>> constants[47] | constants[46]
            << (constants[47] ^ constants[1]) + constants[17]) & constants[1];
      spareLong36 = Long.reverse(230341860329194433L);
      spareLong37 = Long.reverse(432345564227567616L);
      spareInt38 = (constants[48] >>> constants[38] | constants[48] << -constants[38]) & constants[1];
      spareLong38 = Long.reverse(230341860329194433L);
      spareLong39 = Long.reverse(432345564227567616L);
      // Reversing Integer.MIN_VALUE gives 1, so a single argument is always one of the two counts
      // tabComplete accepts.
      firstArgCount = Integer.reverse(Integer.MIN_VALUE);
      secondArgCount = constants[4] >>> constants[49] | constants[4] << -constants[49];
      // Sizes for the two string arrays are derived here and must be at least as large as the
      // highest index each array is given.
      decryptedCacheSize = (constants[50] >>> constants[51] | constants[50]
            << (constants[51] ^ constants[1]) + constants[17]) & constants[1];
      encryptedCount = constants[7] >>> constants[52] | constants[7]
            << (constants[52] ^ constants[1]) + constants[17];
      completionCount = Integer.reverse(constants[6]);
      // Each completion has a slot in the completions array, an index into the string tables and a
      // key; the slots must be distinct or a later string overwrites an earlier one.
      firstCompletionSlot = Integer.reverse(constants[0]);
      firstCompletionIndex = Integer.reverse(constants[53]);
      firstCompletionKey = Long.reverse(374457048405050305L);
      secondCompletionSlot = Integer.reverse(Integer.MIN_VALUE);
      secondCompletionIndex = (constants[54] >>> constants[55] | constants[54]
            << (constants[55] ^ constants[1]) + constants[17]) & constants[1];
      // The second and third completions use two reversed literals each, combined by XOR at the
      // call so their site receives a single long key.
      secondCompletionKeyA = Long.reverse(230341860329194433L);
      secondCompletionKeyB = Long.reverse(432345564227567616L);
      thirdCompletionSlot = constants[56] >>> constants[57] | constants[56]
            << (constants[57] ^ constants[1]) + constants[17];
      thirdCompletionIndex = Integer.reverse(constants[58]);
      thirdCompletionKeyA = Long.reverse(230341860329194433L);
      thirdCompletionKeyB = Long.reverse(432345564227567616L);
      // Both arrays are allocated before loadEncryptedStrings writes into them and before any
      // string site reads them; an index outside either array would fail class setup.
      decryptedStrings = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedCount];
      // The checked security exceptions from loading are wrapped in ExceptionInInitializerError,
      // which makes class setup fail; the JVM then answers later uses of the class with
      // NoClassDefFoundError.
      try {
         loadEncryptedStrings();
      } catch (GeneralSecurityException e) {
         throw new ExceptionInInitializerError(e);
      }
      String[] completions = new String[completionCount];
      // Each of the three calls goes through its own call-site cell, so three separate cells are
      // linked the first time this runs.
      completions[firstCompletionSlot] = stringSite0(firstCompletionIndex, firstCompletionKey);
      completions[secondCompletionSlot] = stringSite1(secondCompletionIndex,
            secondCompletionKeyA ^ secondCompletionKeyB);
      completions[thirdCompletionSlot] = stringSite2(thirdCompletionIndex,
            thirdCompletionKeyA ^ thirdCompletionKeyB);
      // Built last, after all three slots are filled; the list is backed by the array rather than
      // a copy of it.
      COMPLETIONS = Arrays.asList(completions);
   }

   /**
    * Offers completions only when args.length equals firstArgCount or secondArgCount; for any
    * other count it returns null, and otherwise hands the whole fixed list and the raw args to
    * CompletionFilter3.filter.
    */
   @Override
   protected List<String> tabComplete(Nameable sender, String label, String[] args) {
      List list;
      if (args.length != firstArgCount && args.length != secondArgCount) {
         list = null;
      } else {
         list = CompletionFilter3.filter(COMPLETIONS, args);
         "".length();
         if ((0xf ^ 0xb) <= StringDecoder7.D("", (byte) 18, 68).length()) {
            return null;
         }
      }
      return list;
   }

   /**
    * Call-site bootstrap with the (Lookup, String, MethodType) shape that bootstrapType describes.
    * It finds a static method of this class by a decoded name and descriptor, adapts it to the
    * requested type with asType and wraps it in a MutableCallSite; the name argument is used only
    * in the error text. Any failure becomes a RuntimeException, which CallSiteCache.site then
    * wraps in BootstrapMethodError.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginCommand21.class,
               StringDecoder7.A("", (byte) 98, 65),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 98, 66),
                     LoginCommand21.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf(new StringBuilder()
               .append(StringDecoder7.A("", (byte) 98, 65)).append(name)
               .append(StringDecoder7.C("", (byte) 98, 67))
               .append(type.toString())), e);
      }
   }

   // Derives a DES key from the given long and decrypts the stored string at the index once, caching it.
   private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException,
         InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // XOR with fixed masks turns the caller's long into the key material; loadEncryptedStrings
      // applies the same large mask to keySeed.
      long key = seed ^ 0x60L ^ 0x3ab2fb0596660080L;
      // Decryption happens only on a cache miss; a hit returns the stored plaintext without
      // touching the cipher.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            // The cipher and key factory are looked up by decoded names on every miss, and any
            // lookup failure is rethrown as a RuntimeException with a decoded message.
            cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 44, 66));
            secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 44, 68));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 44, 67));
         }
         "".length();
         if ((0xc4 ^ 0x9d ^ (0xc1 ^ 0x9c)) == 0) {
            return null;
         }
         // DESKeySpec reads the first eight bytes of this array and throws InvalidKeyException if
         // it has fewer than eight.
         byte[] keyBytes = new byte[constants[59]];
         // Byte 0 takes the most significant bits of the key through the unsigned right shift; the
         // byte cast keeps only the low eight bits of what remains.
         keyBytes[constants[0]] = (byte) (int) (key >>> constants[8]);
         int i = constants[17];
         while (i < constants[59]) {
            // Shifting left by i times the array length first moves the next lower bit group to
            // the top, so the same right shift picks consecutive groups from the most significant
            // end downward.
            keyBytes[i] = (byte) (int) (key << i * constants[59] >>> constants[8]);
            i++;
            "".length();
            if (-StringDecoder7.D("", (byte) 44, 68).length()
                  != -StringDecoder7.A("", (byte) 44, 65).length()) {
               return null;
            }
         }
         // The mode comes from the constant table, and the IV is a fresh zero-filled array of the
         // key-byte length, built the same way as in loadEncryptedStrings.
         cipher.init(constants[32],
               secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[constants[59]]));
         // A null or malformed ciphertext throws before the slot is assigned, so the entry stays
         // null and the work is retried on the next call.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
               .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   /**
    * Fills the 83-entry table from literal arithmetic and from the lengths of strings returned by
    * StringDecoder7, so several entries are only known at class load. Later code uses the entries
    * as array indexes, shift counts, masks, a key length and a cipher mode.
    */
   private static void initConstants() {
      constants = new int[83];
      constants[0] = (StringDecoder7.E("", (byte) 61, 69).length() ^ (0x6b ^ 0x3e))
            & (0x89 ^ 0xb3 ^ (0xfd ^ 0x91) ^ -StringDecoder7.D("", (byte) 61, 68).length());
      // As the negated length of a string this is zero or negative; it serves as the AND mask in
      // several derivations in the static block.
      constants[1] = -StringDecoder7.C("", (byte) 61, 67).length();
      constants[2] = 100 + 28 - 62 + 64 + (0x69 ^ 0x60) - (0x54 ^ 0x33) + (79 + 80 - 85 + 54);
      constants[3] = 183 + 99 - 172 + 89;
      constants[4] = -(~0x10c5 & 0x57ff) & (~0x842 & 0x40004f7b);
      constants[5] = 46 + 63 - 62 + 126;
      constants[6] = -(~0x985 & 0x40000985);
      constants[7] = ~0x2895 & 0x4002895;
      constants[8] = 0x7c ^ 0x44;
      constants[9] = -(~0x441 & 0x6e65) & (~0x100c & 0x7f2f);
      constants[10] = 0x3b ^ 0x53;
      constants[11] = -(~0x2650 & 0x3fd7) & (~0x6219 & 0x187b9f);
      constants[12] = 0x69 ^ 0x7b;
      constants[13] = -(~0xd50 & 0x20000d50);
      constants[14] = -(~0x825 & 0x59bd) & (~0x40 & 0x100051d7);
      constants[15] = -(~0x1019 & 0x775f) & (~0x22 & 0x906767);
      constants[16] = 0x50 ^ 4;
      // Same call and arguments as the one for constants[32]; entry 17 is used as a loop start and
      // step count, entry 32 as the cipher mode.
      constants[17] = StringDecoder7.F("", (byte) 61, 70).length();
      constants[18] = ~0x50e0 & 0x400050e1;
      constants[19] = 0x2c ^ 0x67 ^ (0xfd ^ 0xab);
      constants[20] = -(~0x57f3 & 0x300057f3);
      constants[21] = ~0x7c43 & 0x30007c43;
      constants[22] = (0x89 ^ 0x86) + (0x32 ^ 0x64) - -(0x12 ^ 0x17) + (0x53 ^ 0x35);
      constants[23] = 0x1e ^ 0x3a;
      constants[24] = 0x2c ^ 0x32 ^ (0x96 ^ 0x8f);
      constants[25] = (0x50 ^ 3) + (0x48 ^ 0x6f) - (0xf7 ^ 0x8e) + (153 + 107 - 228 + 126);
      constants[26] = -(-(~0x1291 & 0x72f3) & (~0x1c18 & 0x10007c79));
      constants[27] = -(~0x460 & 0x4f7b) & (~0x65 & 0x44b7f);
      constants[28] = 15 + 64 - 27 + 76 + (121 + 8 - 85 + 87) - (171 + 85 - 163 + 155) + (22 + 115 - 65 + 91);
      constants[29] = -(-(0x51 ^ 0x56) & (~1 & 0x7fffffff));
      constants[30] = (0xa0 ^ 0x9c) + (106 + 65 - 85 + 46) - (0x34 ^ 0x5f) + (0xc1 ^ 0xab);
      constants[31] = 0xed ^ 0xa5;
      constants[32] = StringDecoder7.F("", (byte) 61, 70).length();
      constants[33] = -(~0x5436 & 0x38005436);
      constants[34] = 0xe ^ 0x57 ^ (0x22 ^ 0x5a);
      constants[35] = 0x11 ^ 0x30 ^ (0xda ^ 0xa7);
      constants[36] = 0xae ^ 0xa0 ^ (0xe4 ^ 0xc2);
      constants[37] = -(~0x889 & 0x199b) & (~0x662 & 0xbf73);
      constants[38] = 0x22 ^ 0x29;
      constants[39] = ~0x11b7 & 0x680011b7;
      constants[40] = 0x7e ^ 0x4d;
      constants[41] = -(~0x65f9 & 0x180065f9);
      constants[42] = -(~0x6010 & 0x7e5f) & (~0xa0 & 0x18001eee);
      constants[43] = -(-(~0x2784 & 0x6f8f) & (~0x1525 & 0x68005d2f));
      constants[44] = 130 + 51 - 56 + 21;
      constants[45] = ~0x7605 & 0x58007605;
      constants[46] = -(~0x31e6 & 0x280031e6);
      constants[47] = 0x4e ^ 0x75;
      constants[48] = -(~0x450b & 0x4fef) & (~0x1500 & 0xffe3);
      constants[49] = 32 + 154 - 51 + 89 ^ 37 + 135 - 75 + 60;
      constants[50] = 9 ^ 0x68 ^ (0xe ^ 0x4f);
      constants[51] = 0xfb ^ 0x9b;
      constants[52] = 130 + 81 - 115 + 54 + (0x69 ^ 0x63)
            - -StringDecoder7.D("", (byte) 61, 68).length() + (0xa4 ^ 0xb6);
      constants[53] = -(~0x7361 & 0x48007361);
      constants[54] = ~0x5a61 & 0x3c005a61;
      constants[55] = 0x9f ^ 0xa5 ^ (0x3b ^ 0x18);
      constants[56] = -(~0x2011 & 0x3ddb) & (~0x4014 & 0x25ddd);
      constants[57] = 0xe2 ^ 0xba ^ (0x2d ^ 0x25);
      constants[58] = -(~0x1b24 & 0x8001b24);
      constants[59] = 111 + 97 - 43 + 8 ^ 34 + 27 - -11 + 93;
      // Entries from here on, together with several earlier ones, are used in loadEncryptedStrings
      // as slot indexes into encryptedStrings.
      constants[60] = StringDecoder7.B("", (byte) 61, 66).length();
      constants[61] = 0x7a ^ 0x7e;
      constants[62] = 0x6d ^ 0x68;
      constants[63] = 0x56 ^ 0x50;
      constants[64] = 0x93 ^ 0x9a;
      constants[65] = 59 + 88 - 44 + 47 ^ 59 + 72 - 33 + 58;
      constants[66] = 0xa9 ^ 0xa5;
      constants[67] = 0x55 ^ 0x58;
      constants[68] = 0xc ^ 2;
      constants[69] = 0x26 ^ 0x68 ^ (0xdd ^ 0x9c);
      constants[70] = 0x6c ^ 0x48 ^ (0x7c ^ 0x48);
      constants[71] = 0x18 ^ 9;
      constants[72] = 0xbf ^ 0xac;
      constants[73] = 79 + 98 - 84 + 96 ^ 25 + 32 - -4 + 108;
      constants[74] = 0x7d ^ 0x38 ^ (0x6e ^ 0x3e);
      constants[75] = 31 + 127 - 148 + 142 ^ 118 + 122 - 164 + 66;
      constants[76] = 30 + 134 - 147 + 136 ^ 111 + 8 - -17 + 6;
      constants[77] = 0xb3 ^ 0xab;
      constants[78] = 0x4f ^ 8 ^ (0xfc ^ 0xa1);
      constants[79] = 0x22 ^ 0x39;
      constants[80] = 0x20 ^ 0x58 ^ (0xa2 ^ 0xc6);
      constants[81] = 0x8e ^ 0x89 ^ (0x69 ^ 0x70);
      constants[82] = 0x59 ^ 0x5c ^ (0x52 ^ 0x48);
   }

   /**
    * Runs only after the static block, so both string sites have their cached bootstrap handle and
    * all shared tables ready. The first string uses the masked index and its key, the second uses
    * index 1; the two flags become booleans.
    */
   public LoginCommand21(nLogin login) {
      super(
         login,
         stringSite3(firstStringIndex & firstStringIndexMask, firstStringKey),
         stringSite4(secondStringIndex, secondStringKey),
         null,
         firstFlag != 0,
         secondFlag != 0
      );
   }

   /**
    * Sets keySeed, builds DES key bytes in the same layout as decryptString and initialises a
    * cipher with them, then fills encryptedStrings through a step loop. Its checked exceptions are
    * caught by the static block and turned into an initialisation error.
    */
   private static void loadEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
         NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      // Stored statically so the seed stays available after loading.
      keySeed = -8952932197775815488L;
      long key = keySeed ^ 0x3ab2fb0596660080L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 42, 65));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 42, 70));
      byte[] keyBytes = new byte[constants[59]];
      keyBytes[constants[0]] = (byte) (int) (key >>> constants[8]);
      int i = constants[17];
      while (i < constants[59]) {
         keyBytes[i] = (byte) (int) (key << i * constants[59] >>> constants[8]);
         i++;
         "".length();
         if (null != null) {
            return;
         }
      }
      cipher.init(constants[32], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[constants[59]]));
      // The loop runs the switch once for each step value from constants[0] up to count - 1; where
      // several cases write the same index, the case that runs last wins.
      int count = constants[17];
      int step = constants[0];
      while (step < count) {
         switch (step) {
            case 0:
               {
                  // Each assignment stores one Base64 ciphertext at a slot chosen by a
                  // constant-table entry; a slot index at or beyond encryptedCount would throw.
                  encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[17]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[32]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[60]] = StringDecoder7.C("", (byte) 42, 67);
                  encryptedStrings[constants[61]] = StringDecoder7.D("", (byte) 42, 68);
                  encryptedStrings[constants[62]] = StringDecoder7.D("", (byte) 42, 68);
                  encryptedStrings[constants[63]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[24]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[59]] = StringDecoder7.D("", (byte) 42, 68);
                  encryptedStrings[constants[64]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[65]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[38]] = StringDecoder7.D("", (byte) 42, 68);
                  encryptedStrings[constants[66]] = StringDecoder7.E("", (byte) 42, 69);
                  encryptedStrings[constants[67]] = StringDecoder7.D("", (byte) 42, 68);
                  encryptedStrings[constants[68]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[69]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[70]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[71]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[12]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[72]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[73]] = StringDecoder7.E("", (byte) 42, 69);
                  encryptedStrings[constants[74]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[75]] = StringDecoder7.E("", (byte) 42, 69);
                  encryptedStrings[constants[76]] = StringDecoder7.C("", (byte) 42, 67);
                  encryptedStrings[constants[77]] = StringDecoder7.E("", (byte) 42, 69);
                  encryptedStrings[constants[55]] = StringDecoder7.D("", (byte) 42, 68);
                  encryptedStrings[constants[78]] = StringDecoder7.E("", (byte) 42, 69);
                  encryptedStrings[constants[79]] = StringDecoder7.E("", (byte) 42, 69);
                  encryptedStrings[constants[80]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[19]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[81]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[82]] = StringDecoder7.C("", (byte) 42, 67);
                  "".length();
                  if (StringDecoder7.A("", (byte) 42, 65).length()
                        > StringDecoder7.D("", (byte) 42, 68).length()) {
                     return;
                  }
                  break;
               }
            case 1:
               {
                  // Rewrites the same slots as step 0 with other strings, so the values left after
                  // this step replace those from step 0.
                  encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[17]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[32]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[60]] = StringDecoder7.D("", (byte) 42, 68);
                  encryptedStrings[constants[61]] = StringDecoder7.C("", (byte) 42, 67);
                  encryptedStrings[constants[62]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[63]] = StringDecoder7.E("", (byte) 42, 69);
                  encryptedStrings[constants[24]] = StringDecoder7.E("", (byte) 42, 69);
                  encryptedStrings[constants[59]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[64]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[65]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[38]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[66]] = StringDecoder7.D("", (byte) 42, 68);
                  encryptedStrings[constants[67]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[68]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[69]] = StringDecoder7.D("", (byte) 42, 68);
                  encryptedStrings[constants[70]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[71]] = StringDecoder7.C("", (byte) 42, 67);
                  encryptedStrings[constants[12]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[72]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[73]] = StringDecoder7.C("", (byte) 42, 67);
                  encryptedStrings[constants[74]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[75]] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedStrings[constants[76]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[77]] = StringDecoder7.E("", (byte) 42, 69);
                  encryptedStrings[constants[55]] = StringDecoder7.C("", (byte) 42, 67);
                  encryptedStrings[constants[78]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[79]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[80]] = StringDecoder7.B("", (byte) 42, 66);
                  encryptedStrings[constants[19]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[81]] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedStrings[constants[82]] = StringDecoder7.C("", (byte) 42, 67);
                  "".length();
                  if (((0x4d ^ 0x43 ^ (0xb0 ^ 0x9d)) & (0x96 ^ 0x85 ^ (0x31 ^ 1)
                        ^ -StringDecoder7.F("", (byte) 42, 70).length())) != ((133
                        + 21 - 105 + 87 ^ 75 + 121 - 17 + 15) & (0x2a ^ 9 ^ (0xe1 ^ 0x88)
                        ^ -StringDecoder7.B("", (byte) 42, 66).length()))) {
                     return;
                  }
                  break;
               }
            case 2:
               {
                  // Replaces only the slot at constants[0].
                  encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 42, 66);
                  "".length();
                  if (((0xdf ^ 0x90) & ~(0x64 ^ 0x2b)) != ((0x34 ^ 0x1e) & ~(0x1e ^ 0x34))) {
                     return;
                  }
                  break;
               }
            case 4:
               // Also writes only the slot at constants[0]; step values with no case, such as 3,
               // go to default and change nothing.
               encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 42, 67);
               break;
            default:
               break;
         }
         step++;
         "".length();
         if (((0xb3 ^ 0xbb) & ~(6 ^ 0xe)) != 0) {
            return;
         }
      }
      "".length();
      if (StringDecoder7.A("", (byte) 42, 65).length()
            > StringDecoder7.E("", (byte) 42, 69).length()) {
         return;
      }
   }

   protected void execute(Nameable sender, String[] args) {
      throw new AbstractMethodError();
   }

   /**
    * Lazily links call-site cell 0 from the handle given by bootstrapHandle, a lookup of this
    * class, a name argument and siteType. A LinkageError during linking is stored in the cell, so
    * every later call rethrows that same error without trying again. invokeExact needs the exact
    * (int, long) to String shape, which the String cast and primitive arguments supply; anything
    * the target throws is rethrown unchanged through pass.
    */
   private static String stringSite0(int index, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle shared by all five string sites. The lookup is for a
    * static method of this class with bootstrapType; reflective failures become matching
    * LinkageErrors through failure and are cached like any other error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(1,
                  MethodHandles.lookup().findStatic(LoginCommand21.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle) cached.get();
   }

   /**
    * (Lookup, String, MethodType) returning Object, the same shape as bootstrap.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) returning String; CallSiteCache.site demands that the linked target has exactly
    * this type.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking and calling as stringSite0, using cell 2; the static block resolves the second
    * completion through it.
    */
   private static String stringSite1(int index, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern with cell 3, used for the third completion.
    */
   private static String stringSite2(int index, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern with cell 4, used for the constructor's first string.
    */
   private static String stringSite3(int index, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(4);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern with cell 5, used for the constructor's second string.
    */
   private static String stringSite4(int index, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(5);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * One-shot holder for a linked value or the error that linking raised; once a cell is set it is
    * never replaced.
    */
   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      /**
       * Six cells: index 1 holds the bootstrap handle, indexes 0 and 2 to 5 hold the call sites of
       * the five string methods.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(6);

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs the holder only if the cell is still empty, and the cell is read
       * back afterwards, so threads that link at the same moment all end up using whichever holder
       * was stored first.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is rethrown on every call; LinkageError is unchecked, so no throws clause
       * is needed.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type), so args[2] is the expected MethodType and
       * the target must equal it exactly. The WrongMethodTypeException and ClassCastException
       * thrown inside the try are not Errors, so they are wrapped in BootstrapMethodError; that is
       * a LinkageError, which the string sites catch and cache.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object callSite = bootstrap.invokeWithArguments(args);
            if (callSite instanceof CallSite) {
               if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
               }

               return callSite;
            }

            throw new ClassCastException();
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap taking at least two parameters with a Lookup first, invokes it,
       * and passes the result through an identity handle of the class in args[2], whose invoke
       * casts it to that type; a mismatch surfaces as a wrapped ClassCastException.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            MethodType type = bootstrap.type();
            if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }

            throw new BootstrapMethodError();
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is. Otherwise the default
       * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
       * NoSuchFieldError when the exception is of the matching kind, and the original cause, or
       * else the exception itself, is attached as the cause.
       */
      static LinkageError failure(ReflectiveOperationException throwable) {
         if (throwable.getCause() instanceof LinkageError) {
            return (LinkageError)throwable.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
               error = new IllegalAccessError(throwable.getMessage());
            }

            if (throwable instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(throwable.getMessage());
            }

            if (throwable instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(throwable.getMessage());
            }

            error.initCause(throwable.getCause() != null ? throwable.getCause() : throwable);
            return error;
         }
      }

      /**
       * The cast to the erased type parameter is never checked at run time, so checked exceptions
       * escape without being declared; callers write throw before the call only to satisfy the
       * compiler, since the method never returns normally.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
