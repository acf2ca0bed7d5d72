/*
 * Holds a table of Base64-encoded, DES-encrypted strings, decrypts each entry on demand, and
 * supplies a bootstrap that links call sites to a static method of this class. The static
 * initializer runs first: it fills constantPool, derives the static key constants, sizes the two
 * string arrays and calls initEncodedStrings, which stores the encoded text. decryptString
 * rebuilds a DES key from a long argument, decrypts one slot and caches the plain text, so a slot
 * is decrypted at most once after a successful call. bootstrapCallSite finds a static method by
 * name and descriptor and wraps it in a MutableCallSite. All state these methods share is static
 * and is set during class initialization.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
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

import org.bukkit.Server;

/**
 * The decryption and linking state is all static, so every instance and every caller shares one
 * string table and one cache.
 */
class StringDecryptor12 implements Runnable {
   private TaskScheduler cipherHelper;
   private AuthPlayer secretKeyHelper;
   /**
    * Assigned at the start of initEncodedStrings. XORed with the same constant that decryptString
    * applies, it gives the long that both methods turn into key bytes.
    */
   private static long cipherSeed;
   private static long keyConstantLong1;
   private static long keyConstantLong2;
   private static long keyConstantLong3;
   private static long keyConstantLong4;
   private static long keyConstantLong5;
   private static long keyConstantLong6;
   private static long keyConstantLong7;
   private static long keyConstantLong8;
   private static long keyConstantLong9;
   private static long keyConstantLong10;
   private static long keyConstantLong11;
   private static long keyConstantLong12;
   private static long keyConstantLong13;
   private static long keyConstantLong14;
   private static long keyConstantLong15;
   private static long keyConstantLong16;
   private static long keyConstantLong17;
   private static long keyConstantLong18;
   private static long keyConstantLong19;
   private static long keyConstantLong20;
   private static int keyConstantInt1;
   private static int keyConstantInt2;
   private static int keyConstantInt3;
   private static int keyConstantInt4;
   private static int keyConstantInt5;
   private static int keyConstantInt6;
   private static int keyConstantInt7;
   private static int keyConstantInt8;
   private static int keyConstantInt9;
   private static int keyConstantInt10;
   private static int keyConstantInt11;
   private static int keyConstantInt12;
   private static int keyConstantInt13;
   private static int keyConstantInt14;
   private static int keyConstantInt15;
   private static int keyConstantInt16;
   private static int keyConstantInt17;
   private static int keyConstantInt18;
   private static int keyConstantInt19;
   private Server server;
   /**
    * Length of decryptedStrings, masked with constantPool[2] when computed. An index passed to
    * decryptString must be below this value.
    */
   private static int encryptedStringCount;
   /**
    * Length of encryptedStrings, computed apart from encryptedStringCount, so a valid index must
    * fit both arrays.
    */
   private static int stringTableSize;
   /**
    * Filled by initEncodedStrings. Each entry is Base64 text that decryptString decodes and
    * decrypts.
    */
   private static String[] encryptedStrings;
   /**
    * Decryption cache. A null slot means that entry has not yet been decrypted, and a failed
    * decryption leaves it null, so the next call tries again.
    */
   private static String[] decryptedStrings;
   private static double keyConstantDouble;
   /**
    * Integer table read by nearly every step below, including array sizes, shift counts, loop
    * bounds and the cipher mode, so it must be filled before anything else in the static
    * initializer runs.
    */
   private static int[] constantPool;

   /**
    * Builds a cipher with the same key derivation as decryptString, then writes the encoded string
    * table. The switch selects which set of encoded text goes into encryptedStrings for each loop
    * index. Its exceptions are wrapped by the static initializer.
    */
   private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      cipherSeed = -7322313735165733049L;
      long seed = cipherSeed;
      // The key long is the seed XORed with a fixed constant. decryptString applies the same
      // constant, so its results match only when its argument yields this same seed.
      long key = seed ^ 0x36503b8ad6cd196cL;
      Cipher cipher = Cipher.getInstance(StringDecoder7.D("\u055e\u0560\u056f\u054c\u0561\u0561\u0563\u0550\u0572\u056e\u0567\u0578\u055b\u0577\u0589\u058d\u058e\u0594\u059a\u0594", (byte)119, 68));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.B("\u01b1\u01b3\u01c2", (byte)119, 66));
      // The key array and the zero IV both have constantPool[28] bytes, so the key spec and the IV
      // always agree in length.
      byte[] keyBytes = new byte[constantPool[28]];
      // Slot 0 takes the top bits of the key: an unsigned shift right by constantPool[29] leaves
      // only the high bits, and the cast to byte keeps the low eight of those.
      keyBytes[constantPool[0]] = (byte)((int)(key >>> constantPool[29]));

      for(int i = constantPool[3]; i < constantPool[28]; ++i) {
         // For each later slot, the left shift by i times constantPool[28] first discards the bits
         // already used. The unsigned right shift then brings the next slice down, so the slots
         // step through the long from its high end toward its low end.
         keyBytes[i] = (byte)((int)(key << i * constantPool[28] >>> constantPool[29]));
         "".length();
         if (((0x79 ^ 0x62 ^ (0x8f ^ 0xaf)) & (0xd8 ^ 0x9c ^ 19 + 25 - 36 + 119 ^ -StringDecoder7.E("\u0553", (byte)119, 69).length())) != 0) {
            return;
         }
      }

      // The cipher is set up with constantPool[30] as its mode, a DES key generated from keyBytes
      // and an all-zero IV.
      cipher.init(constantPool[30], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantPool[28]]));
      int count = constantPool[3];
      int index = constantPool[0];

      // The loop runs index from constantPool[0] up to but not including constantPool[3]. Each
      // index enters the switch once, and later cases can overwrite the slot at constantPool[0].
      while(index < count) {
         switch(index) {
         case 0:
            // This case writes eleven slots, addressed through constantPool indices rather than
            // literal positions, so the slot layout depends on the pool.
            encryptedStrings[constantPool[0]] = StringDecoder7.E("\u0564\u058c\u05a1\u0598\u056b\u0581\u0582\u0570\u056f\u05b5\u058d\u0583\u05ac\u0588\u05b5\u0597\u05ad\u0578\u0594\u0592\u05bd\u05a0\u059a\u05be\u059f\u059d\u0597\u059b\u05b9\u05c9\u05bb\u05a8\u05a6\u05ba\u05a0\u0581\u05a0\u058b\u05ac\u05ad\u05ad\u05c0\u05c3\u0595\u058a\u05c3\u05ab\u0595\u05b7\u05dc\u05b8\u05df\u05ae\u05df\u05a6\u05a7", (byte)119, 69);
            encryptedStrings[constantPool[3]] = StringDecoder7.B("\u01d3\u01e8\u01c7\u01c3\u01da\u01d8\u01b4\u01dc\u01a9\u01db\u01c0\u01b5", (byte)119, 66);
            encryptedStrings[constantPool[30]] = StringDecoder7.D("\u0590\u057d\u058d\u0574\u0562\u0584\u054b\u0596\u0575\u0592\u057b\u057a\u056e\u0572\u059e\u058c\u057b\u0562\u056f\u05a0\u0574\u0567\u05a3\u0589\u0585\u0597\u05a6\u059b\u057b\u0598\u0569\u056e\u05a8\u05b5\u057d\u0590\u05b3\u0592\u0596\u0571\u0579\u0588\u0589\u0570\u05ba\u0589\u05b9\u05b6\u0596\u05b9\u0594\u05a6\u05bd\u05c7\u05b7\u05a2\u059e\u059d\u05c5\u0596\u0585\u05a7\u05bb\u05c1", (byte)119, 68);
            encryptedStrings[constantPool[31]] = StringDecoder7.C("\u056e\u054f\u056a\u0584\u054f\u0596\u056a\u0567\u0553\u0559\u0570\u055d\u056d\u056d\u0590\u0593\u0560\u059c\u0574\u057d\u055e\u0580\u056d\u056e", (byte)119, 67);
            encryptedStrings[constantPool[32]] = StringDecoder7.D("\u055b\u056a\u056e\u0591\u0553\u0578\u0598\u0554\u0596\u0573\u0575\u057e\u055b\u0577\u0589\u05a1\u058c\u0571\u059c\u0598\u0590\u0596\u056d\u056e", (byte)119, 68);
            encryptedStrings[constantPool[33]] = StringDecoder7.D("\u058b\u0582\u057d\u054f\u0578\u0592\u0585\u0553\u056f\u057c\u0554\u0562", (byte)119, 68);
            encryptedStrings[constantPool[34]] = StringDecoder7.B("\u01bb\u01d3\u01b5\u01a9\u01b4\u01db\u01dc\u019f\u01c8\u01f0\u01c1\u01bb\u01de\u01c9\u01cb\u01b0\u01ac\u01c0\u01b8\u01d4\u01ea\u01bb\u01b3\u01b6\u01ff\u01ef\u01f1\u01f9\u01d5\u01db\u01d6\u01fc", (byte)119, 66);
            encryptedStrings[constantPool[35]] = StringDecoder7.F("\u0566\u058c\u056d\u0568\u059b\u059a\u0590\u05a3\u057e\u0582\u0582\u057b", (byte)119, 70);
            encryptedStrings[constantPool[28]] = StringDecoder7.B("\u01db\u01c2\u01a6\u01e7\u01de\u01b8\u01ca\u01d9\u01a5\u01e2\u01eb\u01e7\u01c6\u01e8\u01f2\u01ea\u01c2\u01e2\u01b0\u01af\u01ec\u01c3\u01c0\u01c1", (byte)119, 66);
            encryptedStrings[constantPool[36]] = StringDecoder7.B("\u01d6\u01bf\u01b6\u01e4\u01dd\u01e2\u01e0\u01e5\u01c4\u01f0\u01c8\u01af\u01bf\u01c4\u01e2\u01c8\u01c8\u01b6\u01b0\u01c8\u01f7\u01d9\u01e5\u01d3\u01b8\u01f7\u01e1\u01c1\u01ba\u01cf\u01bb\u01f5\u01d5\u01e3\u01e8\u01c1\u01e5\u020c\u01c3\u020e\u01cd\u01e8\u01f1\u01de\u020f\u020b\u01d2\u01e3\u01fe\u01f0\u0206\u0205\u0207\u01e3\u01e0\u01e1", (byte)119, 66);
            encryptedStrings[constantPool[37]] = StringDecoder7.F("\u058a\u05a8\u0599\u0584\u058b\u0568\u05ad\u058b\u059c\u0591\u058e\u057b", (byte)119, 70);
            "".length();
            if ((0x6a ^ 0x4b ^ (0x97 ^ 0xb2)) < -StringDecoder7.E("\u0553", (byte)119, 69).length()) {
               return;
            }
            break;
         case 1:
            // Same eleven slots as case 0 with different encoded text. Whichever case runs last
            // decides the final content of each slot.
            encryptedStrings[constantPool[0]] = StringDecoder7.D("\u054b\u0573\u0588\u057f\u0552\u0568\u0569\u0557\u0556\u059c\u0574\u056a\u0593\u056f\u059c\u057e\u0594\u055f\u057b\u0579\u05a4\u0587\u0581\u05a5\u0586\u0584\u057e\u0582\u05a0\u05b0\u05a2\u058f\u058d\u05a1\u0587\u0568\u0587\u0572\u0593\u0594\u0594\u05a7\u05a9\u05ba\u05b0\u059e\u0573\u05b5\u05c3\u0583\u0582\u059b\u0583\u059b\u05ca\u0596\u05b9\u057e\u05b6\u05c7\u05a5\u059b\u05d2\u0590", (byte)119, 68);
            encryptedStrings[constantPool[3]] = StringDecoder7.E("\u057e\u05a6\u0567\u0588\u057e\u05b0\u058d\u056e\u05a7\u0593\u05a0\u057b", (byte)119, 69);
            encryptedStrings[constantPool[30]] = StringDecoder7.E("\u05a9\u0596\u05a6\u058d\u057b\u059d\u0564\u05af\u058e\u05ab\u0594\u0593\u0587\u058b\u05b7\u05a5\u0594\u057b\u0588\u05b9\u058d\u0580\u05bc\u05a2\u059e\u05b0\u05bf\u05b4\u0594\u05b1\u0582\u0587\u05c1\u05ce\u0596\u05a9\u05cc\u05ab\u05af\u058a\u0592\u05a1\u05a2\u0589\u05d3\u05a2\u05d2\u05cf\u05af\u05d2\u05ad\u05bf\u05d6\u059a\u05bd\u05cd\u05df\u05b1\u05e3\u05cf\u05e7\u05ea\u05c6\u05d9", (byte)119, 69);
            encryptedStrings[constantPool[31]] = StringDecoder7.E("\u0587\u0568\u0583\u059d\u0568\u05af\u0583\u0580\u056c\u0572\u0586\u05b5\u0597\u05a5\u059b\u0579\u05b2\u05aa\u05b8\u0594\u0579\u05bf\u0586\u0587", (byte)119, 69);
            encryptedStrings[constantPool[32]] = StringDecoder7.B("\u01ae\u01bd\u01c1\u01e4\u01a6\u01cb\u01eb\u01a7\u01e9\u01c6\u01c9\u01aa\u01ae\u01df\u01ac\u01df\u01f4\u01a9\u01c0\u01f5\u01e6\u01f9\u01c0\u01c1", (byte)119, 66);
            encryptedStrings[constantPool[33]] = StringDecoder7.E("\u05a8\u057c\u057a\u059e\u056b\u0588\u059e\u059b\u05a8\u05b1\u058e\u057b", (byte)119, 69);
            encryptedStrings[constantPool[34]] = StringDecoder7.E("\u0581\u0599\u057b\u056f\u057a\u05a1\u05a2\u0565\u058e\u05b6\u0587\u0581\u05a4\u058f\u0591\u0576\u0572\u0586\u057e\u059a\u05b0\u057b\u058f\u0597\u05a3\u05b3\u05b6\u05a3\u05c0\u05bc\u05bd\u058b", (byte)119, 69);
            encryptedStrings[constantPool[35]] = StringDecoder7.C("\u0574\u0571\u056e\u0548\u0592\u0570\u0565\u0579\u0585\u058e\u0569\u0562", (byte)119, 67);
            encryptedStrings[constantPool[28]] = StringDecoder7.E("\u05a1\u0588\u056c\u05ad\u05a4\u057e\u0590\u059f\u056b\u05a8\u05b1\u0574\u058c\u058e\u0596\u05b7\u0587\u05bc\u05a9\u05a8\u0591\u05af\u05b9\u058c\u05b9\u058e\u05a7\u057d\u05a0\u05a8\u0597\u0589", (byte)119, 69);
            encryptedStrings[constantPool[36]] = StringDecoder7.D("\u0583\u056c\u0563\u0591\u058a\u058f\u058d\u0592\u0571\u059d\u0575\u055c\u056c\u0571\u058f\u0575\u0575\u0563\u055d\u0575\u05a4\u0586\u0592\u0580\u0565\u05a4\u058e\u056e\u0567\u057c\u0568\u05a2\u0582\u0590\u0595\u056e\u0592\u05b9\u0570\u05bb\u057a\u0595\u059e\u05a6\u0590\u05ae\u057a\u05a0\u05c4\u0591\u0591\u057c\u05a8\u0590\u058d\u058e", (byte)119, 68);
            encryptedStrings[constantPool[37]] = StringDecoder7.E("\u0595\u058e\u05a8\u0599\u05a2\u05a7\u057a\u0589\u059d\u056f\u0575\u057b", (byte)119, 69);
            "".length();
            if (null != null) {
               return;
            }
            break;
         case 2:
            // Replaces only the slot at constantPool[0] and leaves the others as earlier cases set
            // them.
            encryptedStrings[constantPool[0]] = StringDecoder7.A("\u01c0\u01d9\u01c9\u01d5\u01d5\u01c7\u01bd\u01a3\u01ee\u01c9\u01bc\u01b5", (byte)119, 65);
            "".length();
            if (-StringDecoder7.A("\u018d\u018e\u018f", (byte)119, 65).length() > 0) {
               return;
            }
            break;
         case 4:
            // Like case 2, this case writes only the slot at constantPool[0].
            encryptedStrings[constantPool[0]] = StringDecoder7.B("\u01d7\u01af\u01c0\u01d8\u01ea\u01b8\u01b4\u01cc\u01a0\u01af\u01e9\u01c8\u01c0\u01d2\u01ed\u01f2\u01b2\u01c0\u01b0\u01b4\u01db\u01c3\u01c0\u01c1", (byte)119, 66);
            break;
         default:
            break;
         }

         // Advancing the index after the switch is what moves the loop forward. Without it the
         // same case would repeat forever.
         ++index;
         "".length();
         if (-StringDecoder7.E("\u0553", (byte)119, 69).length() >= 0) {
            return;
         }
      }

      "".length();
      if (StringDecoder7.C("\u053a\u053b\u053c", (byte)119, 67).length() > StringDecoder7.F("\u0553\u0554\u0555", (byte)119, 70).length()) {
         return;
      }
   }

   // Decrypts the string at the given index once and caches the result.
   private static String decryptString(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The argument is XORed with 1 and then with the shared constant. For example, passing
      // cipherSeed ^ 1 gives mixed equal to cipherSeed, so the key matches the one built in
      // initEncodedStrings.
      long mixed = keyPart ^ 1L;
      long key = mixed ^ 0x36503b8ad6cd196cL;
      // Only an uncached slot goes through key building and decryption. Later calls for the same
      // index return the stored string directly.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new Cipher and key factory are created on each cache miss. A lookup failure here
            // becomes an unchecked RuntimeException rather than one of the declared checked
            // exceptions.
            cipher = Cipher.getInstance(StringDecoder7.C("\u04b0\u04b2\u04c1\u049e\u04b3\u04b3\u04b5\u04a2\u04c4\u04c0\u04b9\u04ca\u04ad\u04c9\u04db\u04df\u04e0\u04e6\u04ec\u04e6", (byte)61, 67));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u013d\u013f\u014e", (byte)61, 65));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u04c7\u04bc\u04c0\u04cd\u04d1\u04c5\u04d1\u04cc\u04c6\u04db", (byte)61, 66));
         }

         "".length();
         if (-(0x5f ^ 0x76 ^ (0xac ^ 0x81)) > 0) {
            return null;
         }

         // Key bytes are built exactly as in initEncodedStrings: one slice of the key long per
         // slot, taken from the high end first.
         byte[] keyBytes = new byte[constantPool[28]];
         keyBytes[constantPool[0]] = (byte)((int)(key >>> constantPool[29]));

         int i;
         for(i = constantPool[3]; i < constantPool[28]; ++i) {
            keyBytes[i] = (byte)((int)(key << i * constantPool[28] >>> constantPool[29]));
            "".length();
            if (((1 ^ 0x1b ^ (0xee ^ 0xab)) & (52 + 38 - 85 + 223 ^ 79 + 47 - 99 + 160 ^ -StringDecoder7.D("\u048c", (byte)61, 68).length())) != 0) {
               return null;
            }
         }

         // Set up with the same mode, key derivation and zero IV as the cipher in
         // initEncodedStrings.
         cipher.init(constantPool[30], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantPool[28]]));
         // The slot is Base64-decoded, then decrypted, then read as UTF-8. Invalid Base64 or a
         // padding or block-size failure propagates as an exception and leaves the cache slot
         // null.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      // Returns the cached value. An index outside either array throws
      // ArrayIndexOutOfBoundsException.
      return decryptedStrings[index];
   }

   // Bootstrap for invokedynamic call sites that resolve to a static method of this class.
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
      try {
         // The descriptor is parsed with this class's loader, then asType adapts the handle to the
         // call site's type. A type that cannot be converted throws here and is caught below.
         return new MutableCallSite(lookup.findStatic(StringDecryptor12.class, StringDecoder7.C("\u042d\u0437\u0433\u0438\u043b\u043c\u043c\u043a\u0440\u0439", (byte)25, 67), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04fd\u051f\u0521\u0501\u0525\u0544\u053c\u0552\u053e\u050d\u054b\u0541\u054f\u0549\u0512\u0537\u0559\u0558\u0550\u0556\u0550\u0525", (byte)25, 69), StringDecryptor12.class.getClassLoader())).asType(methodType));
      } catch (Exception e) {
         // Any lookup or conversion failure is rethrown unchecked. The message carries the
         // requested name and type, and the original exception is kept as the cause.
         throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.B("\u0114\u0121\u0120\u00e3\u0123\u011f\u011a\u0123\u012e\u011d\u00ea\u0128\u012c\u0125\u0128\u012e\u00f0\u047f\u0474\u0478\u0485\u0489\u047d\u0489\u0484\u047e\u0493\u0106", (byte)25, 66)).append(methodName).append(StringDecoder7.E("\u050f", (byte)25, 69)).append(methodType.toString())), e);
      }
   }

   static {
      // Runs first because every later line in this block reads constantPool.
      initIntConstants();
      // Integer.reverse and Long.reverse mirror the bit order. For example, reversing
      // Integer.MIN_VALUE, whose only set bit is bit 31, gives 1.
      keyConstantInt1 = Integer.reverse(Integer.MIN_VALUE);
      keyConstantLong12 = Long.reverse(1711367858400788480L);
      keyConstantLong16 = Long.reverse(5476377146882523136L);
      keyConstantInt11 = Integer.reverse(constantPool[0]);
      keyConstantLong17 = Long.reverse(-2095899509449587111L);
      keyConstantLong7 = Long.reverse(Long.MIN_VALUE);
      keyConstantInt14 = constantPool[0] >>> constantPool[1] | constantPool[0] << (constantPool[1] ^ constantPool[2]) + constantPool[3];
      // The pattern x >>> n | x << -n is a rotate right by n bits, because Java masks shift counts
      // to the width of the type.
      keyConstantInt4 = constantPool[0] >>> constantPool[4] | constantPool[0] << -constantPool[4];
      keyConstantInt3 = constantPool[5] >>> constantPool[6] | constantPool[5] << -constantPool[6];
      keyConstantLong14 = Long.reverse(-2095899509449587111L);
      keyConstantLong4 = Long.reverse(Long.MIN_VALUE);
      keyConstantInt10 = constantPool[7] >>> constantPool[8] | constantPool[7] << (constantPool[8] ^ constantPool[2]) + constantPool[3];
      keyConstantInt2 = Integer.reverse(constantPool[2]);
      keyConstantLong21 = Long.reverse(7127472527405188697L);
      keyConstantInt6 = Integer.reverse(Integer.MIN_VALUE);
      keyConstantInt8 = Integer.reverse(constantPool[9]);
      keyConstantLong9 = Long.reverse(-2095899509449587111L);
      keyConstantLong1 = Long.reverse(Long.MIN_VALUE);
      // Rotates and then masks with constantPool[2], so only the bits set in that mask survive.
      keyConstantInt18 = (constantPool[10] >>> constantPool[11] | constantPool[10] << -constantPool[11]) & constantPool[2];
      keyConstantLong3 = Long.reverse(-2095899509449587111L);
      keyConstantLong10 = Long.reverse(Long.MIN_VALUE);
      keyConstantInt9 = (constantPool[12] >>> constantPool[13] | constantPool[12] << (constantPool[13] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      keyConstantLong15 = Long.reverse(-2095899509449587111L);
      keyConstantLong8 = Long.reverse(Long.MIN_VALUE);
      keyConstantInt20 = constantPool[0] >>> constantPool[14] | constantPool[0] << (constantPool[14] ^ constantPool[2]) + constantPool[3];
      keyConstantInt17 = Integer.reverse(constantPool[15]);
      keyConstantInt15 = Integer.reverse(constantPool[16]);
      keyConstantInt5 = (constantPool[17] >>> constantPool[18] | constantPool[17] << (constantPool[18] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      keyConstantLong11 = Long.reverse(-2095899509449587111L);
      keyConstantLong13 = Long.reverse(Long.MIN_VALUE);
      keyConstantInt21 = (constantPool[19] >>> constantPool[20] | constantPool[19] << (constantPool[20] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      keyConstantLong18 = Long.reverse(7127472527405188697L);
      keyConstantInt13 = Integer.reverse(constantPool[21]);
      keyConstantLong6 = Long.reverse(-2095899509449587111L);
      keyConstantLong2 = Long.reverse(Long.MIN_VALUE);
      // The long is bit-reversed and the resulting bits are read directly as an IEEE 754 double,
      // not converted numerically.
      keyConstantDouble = Double.longBitsToDouble(Long.reverse(11266L));
      keyConstantInt19 = Integer.reverse(Integer.MIN_VALUE);
      keyConstantInt16 = Integer.reverse(Integer.MIN_VALUE);
      keyConstantInt12 = Integer.reverse(constantPool[22]);
      keyConstantLong20 = Long.reverse(-2095899509449587111L);
      keyConstantLong19 = Long.reverse(Long.MIN_VALUE);
      keyConstantInt7 = Integer.reverse(constantPool[23]);
      keyConstantLong5 = Long.reverse(7127472527405188697L);
      // Sets the size of the decryption cache. The rotate-and-mask form is the same one used for
      // the key constants above.
      encryptedStringCount = (constantPool[24] >>> constantPool[25] | constantPool[24] << -constantPool[25]) & constantPool[2];
      stringTableSize = constantPool[26] >>> constantPool[27] | constantPool[26] << (constantPool[27] ^ constantPool[2]) + constantPool[3];
      // Both arrays must exist before initEncodedStrings runs, because it writes into
      // encryptedStrings and decryptString reads both.
      decryptedStrings = new String[encryptedStringCount];
      encryptedStrings = new String[stringTableSize];
      try {
         initEncodedStrings();
      } catch (Exception e) {
         // Any failure in cipher setup or string loading aborts class initialization. The JVM then
         // reports later uses of this class as NoClassDefFoundError.
         throw new ExceptionInInitializerError(e);
      }
   }
}
