/*
 * Runs one command that flips an account between premium and cracked state, through two paths
 * chosen by the sender's type. For a non-player sender, the single argument names a target
 * PlayerSession. A premium target is marked cracked: its getMojangId value is cleared, and any
 * other record with the same name and a different account id is removed first. Any other
 * registered target is marked premium, and each change is saved through the AccountManager. For a
 * player sender, the request goes to AuthMode.INSTANCE while the player is not logged in;
 * otherwise the password is checked before the name is stored and the kick command runs. Literal
 * texts come from the siteN methods, which link per-cell call sites through bootstrap to a(int,
 * long); that method decrypts and caches entries of the encodedStrings table filled during class
 * initialization.
 */
package com.prisarel.login;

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
import java.util.Base64;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command class whose many static int and long fields hold array sizes, array slots and call-site
 * arguments for onCommand. Apart from keySeed, which initStrings sets, every one of them is
 * assigned only in the static initializer, so all are fixed before any instance exists.
 */
public class LoginCommand extends BaseCommand2 {
   /**
    * The siteNIndex, siteNKey, siteNKeyMask and siteNIndexMask fields are the arguments onCommand
    * passes to method siteN. The index selects the table entry, and the key, XORed with its mask
    * where one exists, is what a(int, long) uses to derive its DES key.
    */
   private static long site6Key;
   /**
    * Base64 text per table index, read by a(int, long). It has 29 entries, indexes 0 to 28,
    * matching the 29 siteN methods.
    */
   private static String[] encodedStrings;
   private static int site25Index;
   private static int site9ArgCount;
   private static long site21Key;
   private static int site1Index;
   private static int site4Index;
   private static int site9Index;
   private static long site25Key;
   private static long site19KeyMask;
   private static int site11IndexMask;
   private static int site5Index;
   private static int site23IndexMask;
   private static long site23Key;
   private static int site2Index;
   private static int site24Index;
   private static int usageHintSlot;
   private static long site5KeyMask;
   private static int handoffServiceSlot;
   private static long site4KeyMask;
   private static long site28KeyMask;
   private static long site15KeyMask;
   private static long site19Key;
   private static int site3ArgCount;
   private static int site16ArgCount;
   private static int alreadyPremiumArgCount;
   private static long site1Key;
   private static int wrongPasswordArgCount;
   private static int site6Index;
   private static int handoffSecondSlot;
   private static long site27Key;
   private static int premiumSaveFailedArgCount;
   private static int targetNameSlot;
   private static int site17Index;
   private static long site10KeyMask;
   /**
    * Size of encodedStrings, computed in the static block as 29.
    */
   private static int encodedStringCount;
   private static int storeOption;
   private static int site28Index;
   private static int site19Precision;
   private static int site23Index;
   private static int usageLabelSlot;
   private static int decodedStringCount;
   private static long site15Key;
   private static int site14ArgCount;
   private static int site19ArgCount;
   private static long site18KeyMask;
   private static long site13Key;
   private static int site18ArgCount;
   private static long site8Key;
   private static int site16Index;
   private static int handoffRegistrySlot;
   private static int site21ArgCount;
   /**
    * Decryption cache parallel to encodedStrings. A null entry means that index has not been
    * decrypted yet.
    */
   private static String[] decodedStrings;
   private static long site12Key;
   private static int site22ArgCount;
   private static long site10Key;
   private static int playerNotRegisteredArgCount;
   private static long site4Key;
   private static int site13Index;
   /**
    * Evaluates to 0, so lookup receives false.
    */
   private static int lookupFlag;
   private static int usageArgSlot;
   private static int site8Index;
   private static long site3KeyMask;
   private static int site23Precision;
   private static int removeFailedArgCount;
   private static long site1KeyMask;
   private static long site22KeyMask;
   private static int premiumEntryCount;
   private static long site24Key;
   private static long site2KeyMask;
   private static int notRegisteredArgCount;
   private static int site12Index;
   private static long site21KeyMask;
   private static int site22Index;
   private static int site0Index;
   private static int site17ArgCount;
   private static int site2ArgCount;
   private static int site26IndexMask;
   private static int site20Index;
   private static int site27IndexMask;
   private static long site22Key;
   private static long site14Key;
   private static long site9KeyMask;
   private static long site18Key;
   private static long site28Key;
   private static int site10ArgCount;
   private static long site3Key;
   private static int premiumSecondEntrySlot;
   private static int usageTextArgCount;
   private static long site17Key;
   private static int site11Index;
   private static int site19Index;
   private static int usageArgCount;
   private static long site2Key;
   private static int site5ArgCount;
   private static long site13KeyMask;
   private static int lookupFailedArgCount;
   private static int site12ArgCount;
   private static int site13ArgCount;
   private static int handoffArgCount;
   private static int site8ArgCount;
   private static int crackedEntrySlot;
   private static int premiumFirstEntrySlot;
   private static long site11Key;
   private static int usageFormatArgCount;
   private static int site14Index;
   /**
    * Seed for the key that initStrings derives. The call sites do not read it; they pass their own
    * siteNKey values to a(int, long).
    */
   private static long keySeed;
   private static int crackedEntryCount;
   private static int site14IndexMask;
   private static int kickArgCount;
   private static long site16Key;
   private static int usageTextSlot;
   private static int site3Index;
   private static int passwordSlot;
   private static int site23ArgCount;
   private static int site15Index;
   private static int site27Index;
   private static long site20Key;
   private static int site21Index;
   private static long site12KeyMask;
   private static int usageHintArgCount;
   private static long site25KeyMask;
   private static int site10Index;
   private static int handoffFirstSlot;
   private static int site26Index;
   private static long site26Key;
   private static long site5Key;
   /**
    * Java masks an int shift distance to its low five bits, so 168 acts as 8 and -168 acts as 24.
    * 256 >>> 8 is 1, and 256 << 24 is 2^32, which overflows to 0, so the value is 1: console use
    * needs exactly one argument.
    */
   private static int expectedArgCount = 256 >>> 168 | 256 << ~168 + 1;
   private static long site0Key;
   private static long site9Key;
   private static long site7Key;
   private static int site7ArgCount;
   private static int site18Index;
   private static int site7Index;
   private static int crackedSaveFailedArgCount;

   static {
      // Integer.reverse moves bit 31 to bit 0, so reversing MIN_VALUE gives 1. The usage message
      // therefore gets a one-element argument array filled at slot 0.
      usageArgCount = Integer.reverse(Integer.MIN_VALUE);
      usageArgSlot = (0 >>> 1 | 0 << -1) & ~0;
      // Every siteNIndex evaluates to N, matching the encodedStrings entry that siteN should
      // fetch. For site1Index, reversing MIN_VALUE gives 1.
      site0Index = Integer.reverse(0);
      site0Key = Long.reverse(-9137973795754207150L);
      site1Index = Integer.reverse(Integer.MIN_VALUE);
      site1Key = Long.reverse(5273545011831380050L);
      site1KeyMask = Long.reverse(-4035225266123964416L);
      targetNameSlot = 0 >>> 184 | 0 << -184;
      notRegisteredArgCount = 0 >>> 203 | 0 << -203;
      // 131072 is 2^17. The distance 208 masks to 16, so the right shift gives 2, and the left
      // shift by 16 gives 2^33, which overflows to 0, leaving 2.
      site2Index = 131072 >>> 208 | 131072 << -208;
      site2Key = Long.reverse(5273545011831380050L);
      site2KeyMask = Long.reverse(-4035225266123964416L);
      site2ArgCount = Integer.reverse(0);
      lookupFlag = 0 >>> 190 | 0 << -190;
      lookupFailedArgCount = Integer.reverse(0);
      // -1073741824 is 0xC0000000, with bits 31 and 30 set. Reversed, they become bits 0 and 1,
      // giving 3.
      site3Index = Integer.reverse(-1073741824);
      site3Key = Long.reverse(5273545011831380050L);
      site3KeyMask = Long.reverse(-4035225266123964416L);
      site4Index = 67108864 >>> 184 | 67108864 << ~184 + 1;
      site4Key = Long.reverse(5273545011831380050L);
      site4KeyMask = Long.reverse(-4035225266123964416L);
      site3ArgCount = (0 >>> 112 | 0 << -112) & ~0;
      site5Index = 163840 >>> 143 | 163840 << -143;
      site5Key = Long.reverse(5273545011831380050L);
      site5KeyMask = Long.reverse(-4035225266123964416L);
      site6Index = Integer.reverse(1610612736);
      site6Key = Long.reverse(-9137973795754207150L);
      site5ArgCount = (0 >>> 5 | 0 << ~5 + 1) & ~0;
      site7Index = Integer.reverse(-536870912);
      site7Key = Long.reverse(-9137973795754207150L);
      site7ArgCount = (0 >>> 246 | 0 << -246) & ~0;
      removeFailedArgCount = Integer.reverse(0);
      // Reversing 2^30 gives 2^1 = 2: the premium-to-cracked save writes two entries, at slot 0
      // and at slot 1 (premiumSecondEntrySlot). For slot 1, 256 rotated right by 40, which masks
      // to 8, is 1.
      premiumEntryCount = Integer.reverse(1073741824);
      premiumFirstEntrySlot = Integer.reverse(0);
      premiumSecondEntrySlot = (256 >>> 40 | 256 << ~40 + 1) & ~0;
      premiumSaveFailedArgCount = Integer.reverse(0);
      site8Index = Integer.reverse(268435456);
      site8Key = Long.reverse(-9137973795754207150L);
      site8ArgCount = Integer.reverse(0);
      site9Index = Integer.reverse(-1879048192);
      site9Key = Long.reverse(5273545011831380050L);
      site9KeyMask = Long.reverse(-4035225266123964416L);
      // The remaining ArgCount fields all evaluate to 0, so each message call gets an empty
      // argument array.
      site9ArgCount = 0 >>> 151 | 0 << ~151 + 1;
      site10Index = Integer.reverse(1342177280);
      site10Key = Long.reverse(5273545011831380050L);
      site10KeyMask = Long.reverse(-4035225266123964416L);
      site11Index = 11534336 >>> 84 | 11534336 << ~84 + 1;
      // Reversing -1 gives -1, so site11Index & site11IndexMask leaves the index unchanged. The
      // other IndexMask fields work out to -1 as well; for example, -1 >>> 1 | -1 << 31 sets all
      // 32 bits.
      site11IndexMask = Integer.reverse(-1);
      site11Key = Long.reverse(-9137973795754207150L);
      site10ArgCount = (0 >>> 140 | 0 << -140) & ~0;
      site12Index = Integer.reverse(805306368);
      site12Key = Long.reverse(5273545011831380050L);
      site12KeyMask = Long.reverse(-4035225266123964416L);
      site12ArgCount = Integer.reverse(0);
      site13Index = 218103808 >>> 216 | 218103808 << -216;
      site13Key = Long.reverse(5273545011831380050L);
      site13KeyMask = Long.reverse(-4035225266123964416L);
      site13ArgCount = Integer.reverse(0);
      site14Index = 114688 >>> 13 | 114688 << -13;
      site14IndexMask = -1 >>> 129 | -1 << ~129 + 1;
      site14Key = Long.reverse(-9137973795754207150L);
      site15Index = (1006632960 >>> 218 | 1006632960 << ~218 + 1) & ~0;
      site15Key = Long.reverse(5273545011831380050L);
      site15KeyMask = Long.reverse(-4035225266123964416L);
      site14ArgCount = Integer.reverse(0);
      site16Index = (64 >>> 2 | 64 << ~2 + 1) & ~0;
      site16Key = Long.reverse(-9137973795754207150L);
      site16ArgCount = (0 >>> 185 | 0 << ~185 + 1) & ~0;
      site17Index = Integer.reverse(-2013265920);
      site17Key = Long.reverse(-9137973795754207150L);
      site17ArgCount = 0 >>> 107 | 0 << ~107 + 1;
      site18Index = (37748736 >>> 117 | 37748736 << ~117 + 1) & ~0;
      site18Key = Long.reverse(5273545011831380050L);
      site18KeyMask = Long.reverse(-4035225266123964416L);
      site18ArgCount = (0 >>> 87 | 0 << ~87 + 1) & ~0;
      site19Index = (1216 >>> 70 | 1216 << ~70 + 1) & ~0;
      site19Key = Long.reverse(5273545011831380050L);
      site19KeyMask = Long.reverse(-4035225266123964416L);
      // Reversing 2^30 gives 2. This value is the second argument to formatElapsed for the
      // elapsed-time texts, and site23Precision matches it.
      site19Precision = Integer.reverse(1073741824);
      site20Index = 20480 >>> 170 | 20480 << ~170 + 1;
      site20Key = Long.reverse(-9137973795754207150L);
      site19ArgCount = 0 >>> 183 | 0 << ~183 + 1;
      // 4096 is 2^12. The distance 140 masks to 12, giving 1, while the left shift by 20 overflows
      // to 0. The cracked-to-premium save therefore writes one entry, at slot 0.
      crackedEntryCount = 4096 >>> 140 | 4096 << ~140 + 1;
      crackedEntrySlot = Integer.reverse(0);
      crackedSaveFailedArgCount = 0 >>> 0 | 0 << ~0 + 1;
      site21Index = Integer.reverse(-1476395008);
      site21Key = Long.reverse(5273545011831380050L);
      site21KeyMask = Long.reverse(-4035225266123964416L);
      site21ArgCount = Integer.reverse(0);
      site22Index = Integer.reverse(1744830464);
      site22Key = Long.reverse(5273545011831380050L);
      site22KeyMask = Long.reverse(-4035225266123964416L);
      site22ArgCount = Integer.reverse(0);
      site23Index = (-1073741819 >>> 62 | -1073741819 << ~62 + 1) & ~0;
      site23IndexMask = Integer.reverse(-1);
      site23Key = Long.reverse(-9137973795754207150L);
      site23Precision = Integer.reverse(1073741824);
      site24Index = 12 >>> 95 | 12 << ~95 + 1;
      site24Key = Long.reverse(-9137973795754207150L);
      site23ArgCount = 0 >>> 147 | 0 << ~147 + 1;
      site25Index = (838860800 >>> 89 | 838860800 << -89) & ~0;
      site25Key = Long.reverse(5273545011831380050L);
      site25KeyMask = Long.reverse(-4035225266123964416L);
      // 1024 >>> 8 is 4, so the handoff array has four slots. Its slots evaluate to 0, 1 (8 >>>
      // 3), 2 (32768 >>> 14) and 3 (393216 is 3 * 2^17, shifted right by 17), so every slot is
      // filled.
      handoffArgCount = 1024 >>> 8 | 1024 << -8;
      handoffFirstSlot = Integer.reverse(0);
      site26Index = (1073741827 >>> 253 | 1073741827 << -253) & ~0;
      site26IndexMask = (-1 >>> 17 | -1 << -17) & ~0;
      site26Key = Long.reverse(-9137973795754207150L);
      handoffSecondSlot = 8 >>> 67 | 8 << -67;
      site27Index = 1728 >>> 6 | 1728 << ~6 + 1;
      site27IndexMask = (-1 >>> 18 | -1 << -18) & ~0;
      site27Key = Long.reverse(-9137973795754207150L);
      handoffServiceSlot = 32768 >>> 14 | 32768 << -14;
      handoffRegistrySlot = (393216 >>> 49 | 393216 << ~49 + 1) & ~0;
      site28Index = Integer.reverse(939524096);
      site28Key = Long.reverse(5273545011831380050L);
      site28KeyMask = Long.reverse(-4035225266123964416L);
      // Both shift distances mask to 0, so the value is 2. The usage pattern is formatted with the
      // label at slot 0 and the password hint at slot 1 (512 >>> 9).
      usageFormatArgCount = (2 >>> 224 | 2 << ~224 + 1) & ~0;
      usageLabelSlot = Integer.reverse(0);
      usageHintSlot = (512 >>> 169 | 512 << -169) & ~0;
      usageHintArgCount = (0 >>> 17 | 0 << -17) & ~0;
      usageTextArgCount = Integer.reverse(Integer.MIN_VALUE);
      usageTextSlot = Integer.reverse(0);
      playerNotRegisteredArgCount = (0 >>> 10 | 0 << ~10 + 1) & ~0;
      alreadyPremiumArgCount = 0 >>> 177 | 0 << ~177 + 1;
      passwordSlot = Integer.reverse(0);
      wrongPasswordArgCount = 0 >>> 124 | 0 << ~124 + 1;
      // 24 >>> 3 is 3, and 24 << 29 overflows to 0, so StringCache.store receives 3.
      storeOption = (24 >>> 195 | 24 << -195) & ~0;
      kickArgCount = (0 >>> 204 | 0 << -204) & ~0;
      // 0x8000000E rotated left by one bit gives 0x1D, which is 29. This sizes the cache to match
      // encodedStrings.
      decodedStringCount = -2147483634 >>> 95 | -2147483634 << ~95 + 1;
      // -1207959552 is 0xB8000000. Reversing bits 31, 29, 28 and 27 sets bits 0, 2, 3 and 4, which
      // gives 1 + 4 + 8 + 16 = 29.
      encodedStringCount = Integer.reverse(-1207959552);
      // Both arrays must be allocated before initStrings runs, because it writes encodedStrings[0]
      // through [28] directly.
      decodedStrings = new String[decodedStringCount];
      encodedStrings = new String[encodedStringCount];
      initStrings();
   }

   // Fills the encoded string table; entries are decrypted lazily by a(int, long).
   private static void initStrings() {
      // Any failure while building the table is rethrown unchanged through rethrow. Because this
      // runs from the static initializer, a failure here stops the class from initializing at all.
      try {
         keySeed = 5339154311813723282L;
         // The DES key material is the seed XORed with a fixed constant. a(int, long) mixes in the
         // same constant, plus 0x13, on its own seed argument.
         long key = keySeed ^ 0xc8e3b4b241993a0eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                 StandardCharsets.UTF_8));
         // The long is split big-endian into eight key bytes. Byte i is the value shifted left by
         // 8*i and then right by 56; for 0x0102030405060708 this gives 01, 02 and so on up to 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  // Each entry comes from a StringDecoder7 call that takes a byte and an int
                  // argument. Every index from 0 to 28 is set here, which a(int, long) relies on
                  // when it Base64-decodes encodedStrings[index].
                  encodedStrings[0] = StringDecoder7.D("",
                          (byte) 47, 68);
                  encodedStrings[1] = StringDecoder7.C("",
                          (byte) 47, 67);
                  encodedStrings[2] = StringDecoder7.A("",
                          (byte) 47, 65);
                  encodedStrings[3] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[4] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[5] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[6] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[7] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[8] = StringDecoder7.B("",
                          (byte) 47, 66);
                  encodedStrings[9] = StringDecoder7.B("",
                          (byte) 47, 66);
                  encodedStrings[10] = StringDecoder7.A("",
                          (byte) 47, 65);
                  encodedStrings[11] = StringDecoder7.A("",
                          (byte) 47, 65);
                  encodedStrings[12] = StringDecoder7.A("",
                          (byte) 47, 65);
                  encodedStrings[13] = StringDecoder7.C("",
                          (byte) 47, 67);
                  encodedStrings[14] = StringDecoder7.C("",
                          (byte) 47, 67);
                  encodedStrings[15] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[16] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[17] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[18] = StringDecoder7.B("",
                          (byte) 47, 66);
                  encodedStrings[19] = StringDecoder7.D("",
                          (byte) 47, 68);
                  encodedStrings[20] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[21] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[22] = StringDecoder7.D("",
                          (byte) 47, 68);
                  encodedStrings[23] = StringDecoder7.D("",
                          (byte) 47, 68);
                  encodedStrings[24] = StringDecoder7.A("",
                          (byte) 47, 65);
                  encodedStrings[25] = StringDecoder7.B("",
                          (byte) 47, 66);
                  encodedStrings[26] = StringDecoder7.B("",
                          (byte) 47, 66);
                  encodedStrings[27] = StringDecoder7.D("",
                          (byte) 47, 68);
                  encodedStrings[28] = StringDecoder7.F("",
                          (byte) 47, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("",
                          (byte) 47, 65);
                  encodedStrings[1] = StringDecoder7.C("",
                          (byte) 47, 67);
                  encodedStrings[2] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[3] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[4] = StringDecoder7.A("",
                          (byte) 47, 65);
                  encodedStrings[5] = StringDecoder7.A("",
                          (byte) 47, 65);
                  encodedStrings[6] = StringDecoder7.B("",
                          (byte) 47, 66);
                  encodedStrings[7] = StringDecoder7.C("",
                          (byte) 47, 67);
                  encodedStrings[8] = StringDecoder7.C("",
                          (byte) 47, 67);
                  encodedStrings[9] = StringDecoder7.C("",
                          (byte) 47, 67);
                  encodedStrings[10] = StringDecoder7.B("",
                          (byte) 47, 66);
                  encodedStrings[11] = StringDecoder7.B("",
                          (byte) 47, 66);
                  encodedStrings[12] = StringDecoder7.B("",
                          (byte) 47, 66);
                  encodedStrings[13] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[14] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[15] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[16] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[17] = StringDecoder7.D("",
                          (byte) 47, 68);
                  encodedStrings[18] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[19] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[20] = StringDecoder7.D("",
                          (byte) 47, 68);
                  encodedStrings[21] = StringDecoder7.A("",
                          (byte) 47, 65);
                  encodedStrings[22] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[23] = StringDecoder7.C("",
                          (byte) 47, 67);
                  encodedStrings[24] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[25] = StringDecoder7.C("",
                          (byte) 47, 67);
                  encodedStrings[26] = StringDecoder7.E("",
                          (byte) 47, 69);
                  encodedStrings[27] = StringDecoder7.F("",
                          (byte) 47, 70);
                  encodedStrings[28] = StringDecoder7.E("",
                          (byte) 47, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("",
                          (byte) 47, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("",
                          (byte) 47, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow returns nothing; the throw keyword is there only to satisfy the compiler.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is the siteNKey value a call site passed in, already XORed with its mask where it
      // has one. Two sites that pass the same seed derive the same DES key.
      long key = seed ^ 0x13L ^ 0xc8e3b4b241993a0eL;
      // Only the first request for an index decrypts it. Later calls return the cached String, so
      // a given index costs one cipher setup in total.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // Failing to obtain the cipher or key factory becomes an unchecked RuntimeException,
            // so callers see a single exception type for setup problems.
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 35, 70));
         }
         // The key bytes use the same big-endian layout as in initStrings.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted and read as UTF-8. A wrong key or bad padding
         // surfaces as one of the declared checked exceptions, and nothing is cached in that case.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                 StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   public LoginCommand(AuthMode mode) {
      super(mode);
      initialize();
   }

   // Bootstrap for the string call sites; links each site to a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // asType(type) gives the target exactly the type the call site requested. Linkage.site then
      // checks that type against siteType before the site is stored.
      try {
         return new MutableCallSite(lookup.findStatic(LoginCommand.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                         (byte) 126, 70), LoginCommand.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         // The error message carries the requested name and type, and the original exception is
         // kept as its cause.
         throw new RuntimeException(StringDecoder7.D("",
                 (byte) 126, 68) + name
                 + StringDecoder7.D("", (byte) 126, 68)
                 + type.toString(), e);
      }
   }

   @Override
   protected void onCommand(CommandSender3 sender, String label, String[] args) {
      // Both configuration gates must pass. The command must be enabled and must not be disabled;
      // otherwise it returns without any message.
      if (!ConfigKey.COMMAND_ENABLED.asBoolean()) {
         return;
      }
      if (ConfigKey.COMMAND_DISABLED.asBoolean()) {
         return;
      }
      // A non-player sender manages another account by name, with no password required.
      if (!(sender instanceof AuthPlayer)) {
         if (args.length != expectedArgCount) {
            MessageKey2 usage = MessageKey2.USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgSlot] = site0(site0Index, site0Key) + label.toLowerCase(Locale.ENGLISH)
                    + site1(site1Index, site1Key ^ site1KeyMask);
            MessageSender2.sendMessage(sender, usage, usageArgs);
            return;
         }
         // The stopwatch starts before the lookup, so the elapsed time reported at the end covers
         // lookup, removal and save.
         Stopwatch stopwatch = new Stopwatch();
         // The name is args[0], since targetNameSlot is 0; the length check above guarantees it
         // exists.
         String targetName = args[targetNameSlot];
         PlayerSession session = plugin.getAccountManager()
                 .findTarget(sender, mode, args, targetName);
         // A null session ends the command here with no further message from this method.
         if (session == null) {
            return;
         }
         if (!session.isRegistered()) {
            MessageSender2.sendMessage(sender,
                    MessageKey2.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            return;
         }
         // A session whose channel action is RESTRICTED gets a fixed text and is left unchanged.
         if (session.getChannelAction() == ChannelAction.RESTRICTED) {
            MessageSender2.sendText(sender, site2(site2Index, site2Key ^ site2KeyMask),
                    new Object[site2ArgCount]);
            return;
         }
         // A premium session is turned cracked here. Every other registered, unrestricted session
         // falls through to the premium branch below.
         if (session.isPremium()) {
            // The lookup is by name alone, with both other arguments null and a flag of false.
            PlayerSession existing = plugin.getAccountManager()
                    .lookup(targetName, null, null, lookupFlag != 0);
            if (existing == null) {
               MessageSender2.sendMessage(sender,
                       MessageKey2.OPERATION_FAILED, new Object[lookupFailedArgCount]);
               return;
            }
            // A different account stored under the same name must be removed first, because the
            // cracked account is about to use that name. If the account ids are equal, nothing is
            // removed.
            if (existing.exists()
                    && !Objects.equals(session.getAccountId(), existing.getAccountId())) {
               // Two wordings of the name notice are chosen by MessageSender2.isEnabled; both
               // embed existing.getName().
               if (MessageSender2.isEnabled()) {
                  MessageSender2.sendText(sender,
                          site3(site3Index, site3Key ^ site3KeyMask) + existing.getName()
                                  + site4(site4Index, site4Key ^ site4KeyMask), new Object[site3ArgCount]);
               } else {
                  MessageSender2.sendText(sender,
                          site5(site5Index, site5Key ^ site5KeyMask) + existing.getName()
                                  + site6(site6Index, site6Key),
                          new Object[site5ArgCount]);
               }
               MessageSender2.sendText(sender, site7(site7Index, site7Key),
                       new Object[site7ArgCount]);
               // If the removal fails, the command stops before the target session is modified.
               if (!plugin.getAccountManager().remove(existing)) {
                  MessageSender2.sendMessage(sender,
                          MessageKey2.OPERATION_FAILED, new Object[removeFailedArgCount]);
                  return;
               }
            }
            // The id is read before setMojangId(null) clears it, because the comparison with
            // getUniqueId below needs the old value.
            UUID mojangId = session.getMojangId();
            session.setMojangId(null);
            session.markCracked();
            AccountManager accountManager = plugin.getAccountManager();
            // The save writes only the two fields this branch changed: MOJANG_ID at slot 0 and
            // ACCOUNT_TYPE at slot 1.
            SessionEntry[] entries = new SessionEntry[premiumEntryCount];
            entries[premiumFirstEntrySlot] = SessionEntry.MOJANG_ID;
            entries[premiumSecondEntrySlot] = SessionEntry.ACCOUNT_TYPE;
            // On a failed save, only OPERATION_FAILED is sent and none of the completion texts
            // follow.
            if (!accountManager.save(session, entries)) {
               MessageSender2.sendMessage(sender,
                       MessageKey2.OPERATION_FAILED, new Object[premiumSaveFailedArgCount]);
               return;
            }
            UUID uniqueId = session.getUniqueId();
            // The extra notice, which embeds uniqueId, appears only when the cleared id was
            // non-null and equal to the unique id. A null id skips it.
            if (mojangId != null && mojangId.equals(uniqueId)) {
               if (MessageSender2.isEnabled()) {
                  MessageSender2.sendText(sender, site8(site8Index, site8Key),
                          new Object[site8ArgCount]);
                  MessageSender2.sendText(sender,
                          site9(site9Index, site9Key ^ site9KeyMask), new Object[site9ArgCount]);
                  MessageSender2.sendText(sender,
                          site10(site10Index, site10Key ^ site10KeyMask) + uniqueId
                                  + site11(site11Index & site11IndexMask, site11Key), new Object[site10ArgCount]);
               } else {
                  MessageSender2.sendText(sender,
                          site12(site12Index, site12Key ^ site12KeyMask), new Object[site12ArgCount]);
                  MessageSender2.sendText(sender,
                          site13(site13Index, site13Key ^ site13KeyMask), new Object[site13ArgCount]);
                  MessageSender2.sendText(sender,
                          site14(site14Index & site14IndexMask, site14Key) + uniqueId
                                  + site15(site15Index, site15Key ^ site15KeyMask), new Object[site14ArgCount]);
               }
               MessageSender2.sendText(sender, site16(site16Index, site16Key),
                       new Object[site16ArgCount]);
            }
            MessageSender2.sendText(sender, site17(site17Index, site17Key),
                    new Object[site17ArgCount]);
            MessageSender2.sendText(sender, site18(site18Index, site18Key ^ site18KeyMask),
                    new Object[site18ArgCount]);
            // The last text embeds the elapsed time in seconds, formatted with a precision
            // argument of 2.
            MessageSender2.sendText(sender,
                    site19(site19Index, site19Key ^ site19KeyMask) + stopwatch.formatElapsed(TimeUnit.SECONDS, site19Precision)
                            + site20(site20Index, site20Key), new Object[site19ArgCount]);
            return;
         }
         // This is the cracked-to-premium branch. Only ACCOUNT_TYPE is saved, and no Mojang id is
         // set here.
         session.markPremium();
         AccountManager accountManager = plugin.getAccountManager();
         SessionEntry[] entries = new SessionEntry[crackedEntryCount];
         entries[crackedEntrySlot] = SessionEntry.ACCOUNT_TYPE;
         if (!accountManager.save(session, entries)) {
            MessageSender2.sendMessage(sender,
                    MessageKey2.OPERATION_FAILED, new Object[crackedSaveFailedArgCount]);
            return;
         }
         MessageSender2.sendText(sender, site21(site21Index, site21Key ^ site21KeyMask),
                 new Object[site21ArgCount]);
         MessageSender2.sendText(sender, site22(site22Index, site22Key ^ site22KeyMask),
                 new Object[site22ArgCount]);
         // The elapsed-time text here matches the one in the premium branch, using
         // site23Precision, which is also 2.
         MessageSender2.sendText(sender,
                 site23(site23Index & site23IndexMask, site23Key) + stopwatch.formatElapsed(TimeUnit.SECONDS, site23Precision)
                         + site24(site24Index, site24Key), new Object[site23ArgCount]);
         return;
      }
      // A player sender acts on their own session, found through the session manager.
      AuthPlayer player = (AuthPlayer) sender;
      LoginSessionManager sessionManager = plugin.getSessionManager();
      // A player who is not logged in is served only when the context holds a token whose service
      // is ACTIVE. In every other case the method returns silently.
      if (!sessionManager.isLoggedIn(player)) {
         ConnectionContext context = sessionManager.getContext(player);
         TokenCursor token = (TokenCursor) context.get(SessionKey.TOKEN);
         if (token != null
                 && token.getService() == AuthService.ACTIVE) {
            AuthMode handler = AuthMode.INSTANCE;
            String action = site25(site25Index, site25Key ^ site25KeyMask);
            // The four slots hold two fixed texts, then AuthService.ACTIVE's id and
            // PluginRegistry.DEFAULT's code as decimal strings, at slots 2 and 3.
            String[] handoffArgs = new String[handoffArgCount];
            handoffArgs[handoffFirstSlot] = site26(site26Index & site26IndexMask, site26Key);
            handoffArgs[handoffSecondSlot] = site27(site27Index & site27IndexMask, site27Key);
            handoffArgs[handoffServiceSlot] = Integer.toString(AuthService.ACTIVE.getId());
            handoffArgs[handoffRegistrySlot] = Integer.toString(PluginRegistry.DEFAULT.getCode());
            handler.handle(player, context, action, handoffArgs);
         }
         return;
      }
      // With no arguments, the usage text is built with String.format from the pattern, with the
      // label at slot 0 and the formatted USAGE_PASSWORD hint at slot 1.
      if (args.length == 0) {
         String pattern = site28(site28Index, site28Key ^ site28KeyMask);
         Object[] formatArgs = new Object[usageFormatArgCount];
         formatArgs[usageLabelSlot] = label;
         formatArgs[usageHintSlot] = MessageSender2.format(MessageKey2.USAGE_PASSWORD,
                 player, new Object[usageHintArgCount]);
         String usageText = String.format(pattern, formatArgs);
         MessageKey2 usage = MessageKey2.USAGE;
         Object[] usageArgs = new Object[usageTextArgCount];
         usageArgs[usageTextSlot] = usageText;
         MessageSender2.sendMessage(sender, usage, usageArgs);
         return;
      }
      ConnectionContext context = sessionManager.getContext(player);
      PlayerSession session = context.getSession();
      // Holding session.lock makes the registration, premium and password checks and the follow-up
      // steps run as one unit for this session.
      synchronized (session.lock) {
         // Each refusal sends a message to the sender and a FAILURE result to the player.
         if (!session.isRegistered()) {
            MessageSender2.sendMessage(sender,
                    MessageKey2.NOT_REGISTERED, new Object[playerNotRegisteredArgCount]);
            MessageSender2.sendResult(player,
                    MessageResult.FAILURE);
            return;
         }
         if (session.isPremium()) {
            MessageSender2.sendMessage(sender,
                    MessageKey2.ALREADY_PREMIUM, new Object[alreadyPremiumArgCount]);
            MessageSender2.sendResult(player,
                    MessageResult.FAILURE);
            return;
         }
         // args[0] exists because the empty case returned above. Any extra arguments are ignored.
         String password = args[passwordSlot];
         if (!plugin.getAccountManager().checkPassword(session, password)) {
            MessageSender2.sendMessage(player,
                    MessageKey2.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
            MessageSender2.sendResult(player,
                    MessageResult.FAILURE);
            return;
         }
         // The player name is stored with option 3 before the kick command runs.
         StringCache.store(plugin,
                 context.getPlayerName(), storeOption);
         // The formatted PREMIUM_KICK text is executed as a command by the player.
         player.runCommand(MessageSender2.format(MessageKey2.PREMIUM_KICK,
                 player, new Object[kickArgCount]));
         return;
      }
   }

   /**
    * The unchecked generic cast lets any Throwable, including a checked one, leave without being
    * wrapped. The RuntimeException return type exists only so callers can write throw
    * rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0. The first call links a call site through bootstrapHandle and caches either the
    * site or the LinkageError; later calls reuse it. invokeExact needs the exact (int, long) to
    * String shape, which is why the result is cast to String.
    */
   private static String site0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 1, shared by every site. A reflective lookup failure is turned into the matching
    * LinkageError by failure and cached, so every later site link rethrows the same error.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                    MethodHandles.lookup()
                            .findStatic(LoginCommand.class, "", bootstrapType()),
                    null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * This must match bootstrap's signature of Lookup, String and MethodType returning Object, or
    * findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * This shape is shared by a(int, long), every siteN method and the invokeExact calls. Changing
    * any one of them makes the type check in Linkage.site throw WrongMethodTypeException.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Uses cell 2. From here on, siteN uses cell N+1, because cell 1 holds the bootstrap handle.
    * This site supplies the text after the lowercased label in the console usage.
    */
   private static String site1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 3. It supplies the text for a session whose channel action is RESTRICTED.
    */
   private static String site2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 4. It supplies the text before the existing account's name when
    * MessageSender2.isEnabled is true.
    */
   private static String site3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 5. It supplies the text after the existing account's name in the isEnabled variant.
    */
   private static String site4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 6. It supplies the text before the existing account's name when isEnabled is false.
    */
   private static String site5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 7. It supplies the text after the name in the non-enabled variant; this site takes
    * only an unmasked key.
    */
   private static String site6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 8. It supplies the text sent just before the conflicting record is removed.
    */
   private static String site7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 9. It supplies the first notice in the enabled variant, sent when the cleared id
    * equals the unique id.
    */
   private static String site8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 10. It supplies the second notice in that enabled variant.
    */
   private static String site9(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 11. It supplies the text before the unique id in that enabled variant.
    */
   private static String site10(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 12. It supplies the text after the unique id; its caller masks the index with -1,
    * which leaves it unchanged.
    */
   private static String site11(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 13. It supplies the first notice in the non-enabled variant of the id-match block.
    */
   private static String site12(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 14. It supplies the second notice in the non-enabled variant.
    */
   private static String site13(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 15. It supplies the text before the unique id in the non-enabled variant.
    */
   private static String site14(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 16. It supplies the text after the unique id in the non-enabled variant.
    */
   private static String site15(int index, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 17. It supplies the final text of the id-match block, sent in both variants.
    */
   private static String site16(int index, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 18. It supplies the first completion text of the premium-to-cracked branch.
    */
   private static String site17(int index, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 19. It supplies the second completion text of the premium-to-cracked branch.
    */
   private static String site18(int index, long key) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 20. It supplies the text before the elapsed time in the premium-to-cracked branch.
    */
   private static String site19(int index, long key) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 21. It supplies the text after the elapsed time in the premium-to-cracked branch.
    */
   private static String site20(int index, long key) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 22. It supplies the first completion text after a successful premium save.
    */
   private static String site21(int index, long key) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 23. It supplies the second completion text after a successful premium save.
    */
   private static String site22(int index, long key) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 24. It supplies the text before the elapsed time after a premium save.
    */
   private static String site23(int index, long key) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 25. It supplies the text after the elapsed time after a premium save.
    */
   private static String site24(int index, long key) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 26. It supplies the action string passed to AuthMode.INSTANCE.handle.
    */
   private static String site25(int index, long key) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 27. It supplies the value at handoff slot 0.
    */
   private static String site26(int index, long key) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 28. It supplies the value at handoff slot 1.
    */
   private static String site27(int index, long key) {
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 29, the last of the 30 cells. It supplies the String.format pattern for the
    * logged-in player's usage text.
    */
   private static String site28(int index, long key) {
      Linkage linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and the errors raised while linking them.
   private static final class Linkage {
      /**
       * Holds 30 cells: cell 0 for site0, cell 1 for the bootstrap MethodHandle, and cells 2 to 29
       * for site1 through site28. An empty cell means not linked yet.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
      /**
       * Holds a CallSite for site cells and a MethodHandle for cell 1. A non-null error takes
       * precedence over it in get().
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first writer fill a cell. Threads racing to link the same site
       * all get back the one stored entry, even if their own attempt produced a different result.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A failed link is not retried: the cached error is thrown again on each later use.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * The bootstrap result must be a CallSite whose target type equals arguments[2], the
       * requested site type. Otherwise a ClassCastException or WrongMethodTypeException is raised
       * and then wrapped below.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned directly. Otherwise the exception type picks the error:
       * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError
       * as the fallback. Its cause is set to the original cause, or to the exception itself when
       * there is none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked-cast rethrow as LoginCommand.rethrow: exceptions thrown by the linked
       * target reach the siteN caller without being wrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
