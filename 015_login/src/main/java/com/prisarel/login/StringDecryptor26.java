/*
 * Checks whether an address string matches one of two expected forms built from decrypted constant
 * strings, and builds a related text from two parts in the same way. Constant strings are held as
 * Base64 DES ciphertexts in encryptedStrings and are decrypted lazily, with a key derived from a
 * per-site long, into decryptedCache. The public methods do not call a decryptor directly. Each
 * decryptSiteN links a MutableCallSite through the bootstrap _314510933, memoizes it in
 * CallSiteLinker.cells, and invokes its target with an index and a key; the target has the shape
 * (int,long)String, the same as _337986587. The static initializer must run first, because it
 * fills keyTable, the per-site indices and keys, and both string arrays.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends StringDecryptor6, from which digestToString is inherited. All state is static and is set
 * once by the static initializer.
 */
public final class StringDecryptor26 extends StringDecryptor6 {
   private static long site5KeyA;
   private static long site1KeyB;
   private static int site2Index;
   private static int site5Index;
   /**
    * Integer.reverse(keyTable[0]) is Integer.reverse(0), which is 0, so its low bit makes
    * checkSignature return false.
    */
   private static int mismatchFlag;
   private static int site7Index;
   private static long site1KeyA;
   private static int site3IndexB;
   private static int site1Index;
   /**
    * Base64 ciphertexts that share their index with decryptedCache. Only initEncryptedStrings
    * writes them.
    */
   private static String[] encryptedStrings;
   private static long site8KeyA;
   private static int site8Index;
   private static long site7KeyA;
   private static int site4Index;
   private static long site0Key;
   private static int site0Index;
   private static int site6Index;
   private static int site3IndexA;
   private static long site2KeyA;
   private static long site4KeyB;
   private static int encryptedCount;
   private static final String marker;
   private static long site5KeyB;
   /**
    * Integer.reverse(Integer.MIN_VALUE) turns 0x80000000 into 1, so its low bit makes
    * checkSignature return true.
    */
   private static int matchFlag;
   private static long site3Key;
   private static int decryptedCacheSize;
   /**
    * Filled on demand. A null slot means that string has not been decrypted yet.
    */
   private static String[] decryptedCache;
   private static long site7KeyB;
   private static long site2KeyB;
   /**
    * Key material for initEncryptedStrings. It is XORed with the same long constant that
    * _337986587 uses.
    */
   private static long seedKey;
   private static long site8KeyB;
   private static long site6KeyB;
   /**
    * Twenty-four ints from initConstants, used as array indices, shift counts, loop bounds and the
    * cipher mode. Everything else in the static block reads them, so they must be filled first.
    */
   private static int[] keyTable;
   private static long site6KeyA;
   private static long site4KeyA;

   static {
      // Must stay first, because every later initializer reads keyTable.
      initConstants();
      marker = StringDecoder7.F("\u0515\u050b\u0505\u04f2\u04fb\u04f8\u04fa", (byte)6, 70);
      // The index is built from rotate-style shifts of keyTable entries and then masked with
      // keyTable[2].
      site0Index = (keyTable[0] >>> keyTable[1] | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
      site0Key = Long.reverse(2110246175485665271L);
      // Reversing Integer.MIN_VALUE gives 1, so site 1 reads slot 1.
      site1Index = Integer.reverse(Integer.MIN_VALUE);
      // Sites 1, 2, 4, 5, 6, 7 and 8 store these same two reversed constants and pass their XOR,
      // so they share one key. Sites 0 and 3 share the single constant also used on the next
      // lines.
      site1KeyA = Long.reverse(8307199262747467767L);
      site1KeyB = Long.reverse(7926335344172072960L);
      site4Index = keyTable[4] >>> keyTable[5] | keyTable[4] << -keyTable[5];
      site4KeyA = Long.reverse(8307199262747467767L);
      site4KeyB = Long.reverse(7926335344172072960L);
      site3IndexA = Integer.reverse(keyTable[6]);
      site3IndexB = (keyTable[2] >>> keyTable[7] | keyTable[2] << -keyTable[7]) & keyTable[2];
      site3Key = Long.reverse(2110246175485665271L);
      site2Index = (keyTable[8] >>> keyTable[9] | keyTable[8] << -keyTable[9]) & keyTable[2];
      site2KeyA = Long.reverse(8307199262747467767L);
      site2KeyB = Long.reverse(7926335344172072960L);
      matchFlag = Integer.reverse(Integer.MIN_VALUE);
      mismatchFlag = Integer.reverse(keyTable[0]);
      site8Index = Integer.reverse(keyTable[10]);
      site8KeyA = Long.reverse(8307199262747467767L);
      site8KeyB = Long.reverse(7926335344172072960L);
      site6Index = keyTable[11] >>> keyTable[12] | keyTable[11] << -keyTable[12];
      site6KeyA = Long.reverse(8307199262747467767L);
      site6KeyB = Long.reverse(7926335344172072960L);
      site7Index = Integer.reverse(keyTable[13]);
      site7KeyA = Long.reverse(8307199262747467767L);
      site7KeyB = Long.reverse(7926335344172072960L);
      site5Index = Integer.reverse(keyTable[14]);
      site5KeyA = Long.reverse(8307199262747467767L);
      site5KeyB = Long.reverse(7926335344172072960L);
      // Both sizes come from the same expression, so the two arrays have equal length and index i
      // means the same string in each.
      decryptedCacheSize = Integer.reverse(keyTable[15]);
      encryptedCount = Integer.reverse(keyTable[15]);
      decryptedCache = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedCount];
      // A GeneralSecurityException is wrapped in ExceptionInInitializerError, which fails class
      // initialization. The JVM then reports NoClassDefFoundError on later uses of the class.
      try {
         initEncryptedStrings();
      } catch (GeneralSecurityException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   private static void initConstants() {
      keyTable = new int[24];
      // 69^12 and 18^91 are both 73, so 73 & ~73 gives 0. That value is the first slot index and
      // the starting step in initEncryptedStrings.
      keyTable[0] = (69 ^ 12) & ~(18 ^ 91);
      keyTable[1] = 92 ^ 8 ^ (25 ^ 101);
      // This entry and the next depend on the lengths of StringDecoder7 results, so their values
      // follow from that decoder.
      keyTable[2] = -StringDecoder7.A("\u0169", (byte)101, 65).length();
      keyTable[3] = StringDecoder7.B("\u0169", (byte)101, 66).length();
      keyTable[4] = -(~4614 & 31327) & (~257 & 27993);
      keyTable[5] = 93 + 115 - 143 + 168;
      keyTable[6] = -(-(~73 & 7279) & (~8512 & 1073757541));
      keyTable[7] = 47 ^ 36;
      keyTable[8] = -(~16391 & 28631) & (~48 & 16383);
      keyTable[9] = (25 ^ 22) + (45 ^ 52) - (11 ^ 0) + (14 + 10 - -54 + 63);
      keyTable[10] = -(~27991 & 1610640727);
      keyTable[11] = ~5378 & 201331970;
      keyTable[12] = 216 ^ 161;
      keyTable[13] = -(~21329 & 536892241);
      keyTable[14] = -(~4 & 15799) & (~513 & 268451763);
      keyTable[15] = -(~758 & 1879048950);
      // 218^190 is 100 and 207^163 is 108, and 100^108 is 8. That is the DES key and IV length in
      // bytes.
      keyTable[16] = 218 ^ 190 ^ (207 ^ 163);
      // 122^66 is 56, the shift that moves the top byte of a long down to the bottom byte.
      keyTable[17] = 122 ^ 66;
      keyTable[18] = StringDecoder7.E("\u0541\u0542", (byte)101, 69).length();
      keyTable[19] = StringDecoder7.F("\u0541\u0542\u0543", (byte)101, 70).length();
      // Entries 20 to 23 serve as slot indices 4 to 7. 2^6 is 4. For entry 21, 142^185 is 55 and
      // 157^175 is 50, giving 5. For entry 22, + binds tighter than ^, so 193^199 gives 6. For
      // entry 23, 17^126 is 111 and 39^79 is 104, giving 7.
      keyTable[20] = 2 ^ 6;
      keyTable[21] = 142 ^ 185 ^ (157 ^ 175);
      keyTable[22] = 2 + 140 - 45 + 96 ^ 127 + 27 - 92 + 137;
      keyTable[23] = 17 ^ 126 ^ (39 ^ 79);
   }

   /**
    * Returns true when address equals either of two forms; otherwise it returns false. The first
    * form is the site-1 string followed by token. The second is the site-4 string, then
    * digestToString(site-3 string, token+theme), then the site-2 string, then theme. token is
    * digestToString(site-0 string, version). A null address throws NullPointerException from
    * equals.
    */
   public static boolean checkSignature(String address, String version, String theme) {
      String token = digestToString(decryptSite0(site0Index, site0Key), version);
      int result;
      if (!address.equals(String.valueOf(new StringBuilder().append(decryptSite1(site1Index, site1KeyA ^ site1KeyB)).append(token))) && !address.equals(String.valueOf(new StringBuilder().append(decryptSite4(site4Index, site4KeyA ^ site4KeyB)).append(digestToString(decryptSite3(site3IndexA & site3IndexB, site3Key), String.valueOf(new StringBuilder().append(token).append(theme)))).append(decryptSite2(site2Index, site2KeyA ^ site2KeyB)).append(theme)))) {
         // Both forms failed, so result takes mismatchFlag (0).
         result = mismatchFlag;
      } else {
         // One form matched, so result takes matchFlag (1).
         result = matchFlag;
         "".length();
         if (StringDecoder7.B("\u0185", (byte)115, 66).length() == 0) {
            return ((147 ^ 190 ^ StringDecoder7.B("\u0185\u0186", (byte)115, 66).length()) & (59 ^ 117 ^ (10 ^ 107) ^ -StringDecoder7.D("\u052e", (byte)115, 68).length()) & 1) != 0;
         }
      }
      // Only the low bit decides: 1 gives true and 0 gives false.
      return (result & 1) != 0;
   }

   /**
    * Builds the site-8 string, then digestToString(site-6 string, digestToString(site-7 string,
    * firstPart) + secondPart), then the site-5 string, then secondPart. This mirrors the layout of
    * the second accepted form in checkSignature.
    */
   public static String composeText(String firstPart, String secondPart) {
      return String.valueOf(new StringBuilder().append(decryptSite8(site8Index, site8KeyA ^ site8KeyB)).append(digestToString(decryptSite6(site6Index, site6KeyA ^ site6KeyB), String.valueOf(new StringBuilder().append(digestToString(decryptSite7(site7Index, site7KeyA ^ site7KeyB), firstPart)).append(secondPart)))).append(decryptSite5(site5Index, site5KeyA ^ site5KeyB)).append(secondPart));
   }

   // Fills the table of encoded strings that _337986587 decrypts on demand.
   private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      seedKey = -1154946311412739378L;
      // The DES key bytes come from this value, not from seedKey itself.
      long keyStream = seedKey ^ 0x899c4548c76d5d50L;

      Cipher cipherA;
      cipherA = Cipher.getInstance(StringDecoder7.B("\u013d\u013f\u014e\u012b\u0140\u0140\u0142\u012f\u0151\u014d\u0146\u0157\u013a\u0156\u0168\u016c\u016d\u0173\u0179\u0173", (byte)61, 66));
      SecretKeyFactory factoryA = SecretKeyFactory.getInstance(StringDecoder7.E("\u053d\u053f\u054e", (byte)61, 69));
      // The key has keyTable[16] (8) bytes, filled big-endian from keyStream. c[0] is bits 63..56,
      // and each c[i] shifts left by 8*i before taking the top byte. For example,
      // 0x0102030405060708 yields {1,2,3,4,5,6,7,8}.
      byte[] c = new byte[keyTable[16]];
      c[keyTable[0]] = (byte)((int)(keyStream >>> keyTable[17]));

      for(int i = keyTable[3]; i < keyTable[16]; ++i) {
         c[i] = (byte)((int)(keyStream << i * keyTable[16] >>> keyTable[17]));
         "".length();
         if (StringDecoder7.F("\u0519\u051a", (byte)61, 70).length() != StringDecoder7.D("\u048c\u048d", (byte)61, 68).length()) {
            return;
         }
      }

      // keyTable[18] is passed as the Cipher opmode. The IV is keyTable[16] zero bytes, which
      // matches the IV that _337986587 uses.
      cipherA.init(keyTable[18], factoryA.generateSecret(new DESKeySpec(c)), new IvParameterSpec(new byte[keyTable[16]]));
      // Steps run in ascending order, so a later case overwrites slots written by an earlier one.
      // How many cases run depends on keyTable[3]; steps 3 and 5 or more fall to default.
      int count = keyTable[3];
      int step = keyTable[0];
      while (step < count) {
         switch (step) {
            case 0:
               // Each value stored here is Base64 text, which _337986587 decodes before DES
               // decryption. Case 0 fills slots keyTable[0], [3], [18], [19] and then 4 to 8.
               encryptedStrings[keyTable[0]] = StringDecoder7.C("\u04c1\u04df\u04b1\u04d8\u04e5\u04a5\u04e8\u04e5\u04d5\u04bd\u04cf\u04b4", (byte)61, 67);
               encryptedStrings[keyTable[3]] = StringDecoder7.F("\u0552\u0548\u0552\u052b\u054a\u0553\u0556\u054d\u054d\u056d\u0533\u056b\u055d\u0568\u053d\u053c\u0559\u0564\u0540\u0584\u0577\u054f\u054c\u054d", (byte)61, 70);
               encryptedStrings[keyTable[18]] = StringDecoder7.F("\u0552\u0548\u0552\u052b\u054a\u0553\u0556\u054d\u054d\u056d\u0533\u056b\u055d\u0568\u053d\u053c\u0559\u0564\u0540\u0584\u0577\u054f\u054c\u054d", (byte)61, 70);
               encryptedStrings[keyTable[19]] = StringDecoder7.A("\u014e\u016c\u013e\u0165\u0172\u0132\u0175\u0172\u0162\u014a\u015c\u0141", (byte)61, 65);
               encryptedStrings[keyTable[20]] = StringDecoder7.D("\u04ad\u04df\u04d3\u04d7\u04da\u04b7\u04df\u04a6\u04a8\u04d8\u04e5\u04b4", (byte)61, 68);
               encryptedStrings[keyTable[21]] = StringDecoder7.F("\u0552\u0548\u0552\u052b\u054a\u0553\u0556\u054d\u054d\u056d\u0533\u056b\u055d\u0568\u053d\u053c\u0559\u0564\u0540\u0584\u0577\u054f\u054c\u054d", (byte)61, 70);
               encryptedStrings[keyTable[22]] = StringDecoder7.F("\u054e\u056c\u053e\u0565\u0572\u0532\u0575\u0572\u0562\u054a\u055c\u0541", (byte)61, 70);
               encryptedStrings[keyTable[23]] = StringDecoder7.D("\u04c1\u04df\u04b1\u04d8\u04e5\u04a5\u04e8\u04e5\u04d5\u04bd\u04cf\u04b4", (byte)61, 68);
               encryptedStrings[keyTable[16]] = StringDecoder7.B("\u013a\u016c\u0160\u0164\u0167\u0144\u016c\u0133\u0135\u0165\u0172\u0141", (byte)61, 66);
               "".length();
               if (null != null) {
                  return;
               }
               break;
            case 1:
               // Case 1 rewrites the same nine slots with different values.
               encryptedStrings[keyTable[0]] = StringDecoder7.D("\u04c3\u0498\u04e3\u049a\u04c0\u04c4\u049d\u04cd\u04d6\u04e3\u04ba\u04ac\u04d9\u04ab\u04b3\u04ab\u04c0\u04b6\u04ca\u04e8\u04d5\u04f8\u04bf\u04c0", (byte)61, 68);
               encryptedStrings[keyTable[3]] = StringDecoder7.D("\u04c5\u04bb\u04c5\u049e\u04bd\u04c6\u04c9\u04c0\u04c0\u04e0\u04a6\u04ed\u04ec\u04a4\u04bd\u04d3\u04a7\u04d5\u04b1\u04e3\u04f2\u04d2\u04bf\u04c0", (byte)61, 68);
               encryptedStrings[keyTable[18]] = StringDecoder7.C("\u04c5\u04bb\u04c5\u049e\u04bd\u04c6\u04c9\u04c0\u04c0\u04e0\u04a9\u04a6\u04e2\u04e8\u04c6\u04e6\u04f6\u04e0\u04ec\u04e1\u04c7\u04f8\u04bf\u04c0", (byte)61, 67);
               encryptedStrings[keyTable[19]] = StringDecoder7.B("\u0141\u0150\u014d\u0176\u0147\u0175\u014e\u012f\u0143\u014b\u0132\u0145\u0147\u0149\u0161\u0179\u013d\u014f\u0182\u0144\u0177\u0185\u014c\u014d", (byte)61, 66);
               encryptedStrings[keyTable[20]] = StringDecoder7.A("\u0145\u015c\u012b\u0163\u0156\u0150\u016f\u0176\u0149\u0172\u017a\u0141", (byte)61, 65);
               encryptedStrings[keyTable[21]] = StringDecoder7.B("\u0152\u0148\u0152\u012b\u014a\u0153\u0156\u014d\u014d\u016d\u0136\u014e\u0168\u016b\u013b\u0181\u014b\u016f\u017f\u0145\u0158\u014f\u014c\u014d", (byte)61, 66);
               encryptedStrings[keyTable[22]] = StringDecoder7.F("\u055d\u0546\u0575\u0556\u0566\u0547\u0579\u0547\u0574\u054d\u0579\u054c\u056c\u0558\u055e\u053b\u0561\u057a\u0543\u0573\u0587\u0575\u054c\u054d", (byte)61, 70);
               encryptedStrings[keyTable[23]] = StringDecoder7.F("\u0550\u0525\u0570\u0527\u054d\u0551\u052a\u055a\u0563\u0570\u0544\u0537\u0570\u0538\u056c\u0574\u0555\u0584\u0536\u0559\u055a\u055f\u054c\u054d", (byte)61, 70);
               encryptedStrings[keyTable[16]] = StringDecoder7.A("\u016b\u0131\u0150\u016e\u016a\u0133\u0169\u012f\u0130\u015a\u014c\u0141", (byte)61, 65);
               "".length();
               if (StringDecoder7.F("\u0519\u051a", (byte)61, 70).length() == StringDecoder7.A("\u0119\u011a\u011b", (byte)61, 65).length()) {
                  return;
               }
               break;
            case 2:
               // Cases 2 and 4 replace only slot keyTable[0] (0).
               encryptedStrings[keyTable[0]] = StringDecoder7.C("\u04c4\u04a1\u04b2\u04b3\u04db\u04b2\u04e1\u04aa\u04e4\u04c6\u04bf\u04c2\u04ca\u04b0\u04ec\u04c6\u04ea\u04d3\u04b3\u04f0\u04ca\u04c2\u04bf\u04c0", (byte)61, 67);
               "".length();
               if (-(181 ^ 176) >= 0) {
                  return;
               }
               break;
            case 4:
               encryptedStrings[keyTable[0]] = StringDecoder7.C("\u04a4\u04b1\u04dd\u04bd\u04dd\u04b9\u04ba\u04a4\u049f\u04cd\u04df\u04be\u04c0\u04a4\u04db\u04ea\u04d1\u04b4\u04ce\u04c0\u04f5\u04c7\u04f5\u04ef\u04fa\u04ca\u04f1\u04f8\u04fb\u04c0\u04e2\u04e4", (byte)61, 67);
               break;
            default:
               break;
         }
         step++;
         "".length();
         if (StringDecoder7.F("\u0519\u051a\u051b", (byte)61, 70).length() != StringDecoder7.A("\u0119\u011a\u011b", (byte)61, 65).length()) {
            return;
         }
      }
      "".length();
      if (null != null) {
         return;
      }
   }

   // Decrypts the string at the given index with a DES key derived from seedValue and caches it.
   private static String _337986587(int index, long seedValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Callers pass the site key, which for most sites is the XOR of its A and B fields. The
      // extra 118 and the shared constant make this stream differ from the one in
      // initEncryptedStrings for the same input.
      long keyStream = seedValue ^ 118L ^ 0x899c4548c76d5d50L;
      // The cache check makes decryption run once per slot. Later calls return the stored string
      // without touching the cipher.
      if (decryptedCache[index] == null) {
         Cipher cipherB;
         SecretKeyFactory factoryB;
         try {
            cipherB = Cipher.getInstance(StringDecoder7.B("\u00e1\u00e3\u00f2\u00cf\u00e4\u00e4\u00e6\u00d3\u00f5\u00f1\u00ea\u00fb\u00de\u00fa\u010c\u0110\u0111\u0117\u011d\u0117", (byte)15, 66));
            factoryB = SecretKeyFactory.getInstance(StringDecoder7.C("\u0426\u0428\u0437", (byte)15, 67));
         } catch (Exception e) {
            // A lookup failure becomes a RuntimeException with a fixed message, and the original
            // exception is not attached.
            throw new RuntimeException(StringDecoder7.D("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07a9\u07ac\u07bc\u07ac\u07b4\u078b\u07af\u07bc\u07af\u07b2\u07b5\u07af\u07a8", (byte)15, 68));
         }
         "".length();
         if ((86 ^ 82) < (105 ^ 109)) {
            return null;
         }

         // Uses the same big-endian byte layout as initEncryptedStrings; see the worked example
         // there.
         byte[] b = new byte[keyTable[16]];
         b[keyTable[0]] = (byte)((int)(keyStream >>> keyTable[17]));

         for(int j = keyTable[3]; j < keyTable[16]; ++j) {
            b[j] = (byte)((int)(keyStream << j * keyTable[16] >>> keyTable[17]));
            "".length();
            if (StringDecoder7.E("\u04eb\u04ec", (byte)15, 69).length() == 0) {
               return null;
            }
         }

         cipherB.init(keyTable[18], factoryB.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[keyTable[16]]));
         // Base64-decodes the slot, runs doFinal and reads the bytes as UTF-8. An index outside
         // the array throws ArrayIndexOutOfBoundsException. A key that does not fit the ciphertext
         // surfaces as one of the declared padding or block-size exceptions.
         decryptedCache[index] = new String(cipherB.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // Bootstrap method for the call sites below; looked up by its name.
   private static Object _314510933(Lookup lookup, String invokedName, MethodType methodType) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecryptor26.class, StringDecoder7.B("\u00d4\u00d5\u00da\u00dd\u00dd\u00dc\u00dc\u00e0\u00e0", (byte)17, 66), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00c9\u00eb\u00ed\u00cd\u00f1\u0110\u0108\u011e\u010a\u00d9\u0117\u010d\u011b\u0115\u00de\u0103\u0125\u0124\u011c\u0122\u011c\u00f1", (byte)17, 66), StringDecryptor26.class.getClassLoader())).asType(methodType));
      } catch (Exception e) {
         // The message carries invokedName and the requested type, and the cause is kept.
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("\u0104\u0111\u0110\u00d3\u0113\u010f\u010a\u0113\u011e\u010d\u00da\u0118\u011c\u0115\u0118\u011e\u00e0\u0468\u046b\u047b\u046b\u0473\u044a\u046e\u047b\u046e\u0471\u0474\u046e\u0467\u00f9", (byte)17, 66)).append(invokedName).append(StringDecoder7.D("\u0422", (byte)17, 68)).append(methodType.toString())), e);
      }
   }

   /**
    * The first call links the site, stores the CallSite or the LinkageError in slot 0, and later
    * calls reuse it. invokeExact needs the exact (int,long)String type, which CallSiteLinker.site
    * has already checked. Exceptions from the target are rethrown unchanged through pass.
    */
   private static String decryptSite0(final int x, final long y) {
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(0,
                    CallSiteLinker.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "2125140490", decryptType()), null);
         } catch (final LinkageError e) {
            // Caching the error makes every later call rethrow the same LinkageError without
            // linking again.
            linker = CallSiteLinker.keep(0, null, e);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(x, y);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   /**
    * Memoizes a handle to _314510933 in slot 1, which all nine sites share as their bootstrap.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(1,
                    MethodHandles.lookup().findStatic(StringDecryptor26.class,
                            "_314510933", bootstrapType()),
                    null);
         } catch (ReflectiveOperationException e) {
            // A reflective failure is converted into the matching LinkageError before being
            // cached.
            linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
         } catch (final LinkageError e) {
            linker = CallSiteLinker.keep(1, null, e);
         }
      }

      // get throws the cached error instead of returning a handle when the lookup failed.
      return (MethodHandle) linker.get();
   }

   /**
    * This is the bootstrap shape (Lookup, String, MethodType)Object, which must match _314510933
    * for findStatic to succeed.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameterTypes = new Class[] { Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, parameterTypes);
   }

   /**
    * This is the (int,long)String type each site must expose. CallSiteLinker.site compares it with
    * the linked target.
    */
   private static MethodType decryptType() {
      Class<?>[] parameterTypes = new Class[] { Integer.TYPE, Long.TYPE };
      return MethodType.methodType(String.class, parameterTypes);
   }

   /**
    * Uses the same linking scheme as decryptSite0, cached in slot 2.
    */
   private static String decryptSite1(final int x, final long y) {
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(2,
                    CallSiteLinker.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "524797465", decryptType()), null);
         } catch (final LinkageError e) {
            linker = CallSiteLinker.keep(2, null, e);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(x, y);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   /**
    * Uses the same linking scheme as decryptSite0, cached in slot 3.
    */
   private static String decryptSite2(final int x, final long y) {
      CallSiteLinker linker = CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(3,
                    CallSiteLinker.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "488361541", decryptType()), null);
         } catch (final LinkageError e) {
            linker = CallSiteLinker.keep(3, null, e);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(x, y);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   /**
    * Uses the same linking scheme as decryptSite0, cached in slot 4.
    */
   private static String decryptSite3(final int x, final long y) {
      CallSiteLinker linker = CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(4,
                    CallSiteLinker.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "882840695", decryptType()), null);
         } catch (final LinkageError e) {
            linker = CallSiteLinker.keep(4, null, e);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(x, y);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   /**
    * Uses the same linking scheme as decryptSite0, cached in slot 5.
    */
   private static String decryptSite4(final int x, final long y) {
      CallSiteLinker linker = CallSiteLinker.cells.get(5);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(5,
                    CallSiteLinker.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "1439307928", decryptType()), null);
         } catch (final LinkageError e) {
            linker = CallSiteLinker.keep(5, null, e);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(x, y);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   /**
    * Uses the same linking scheme as decryptSite0, cached in slot 6.
    */
   private static String decryptSite5(final int x, final long y) {
      CallSiteLinker linker = CallSiteLinker.cells.get(6);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(6,
                    CallSiteLinker.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "-1841940390", decryptType()), null);
         } catch (final LinkageError e) {
            linker = CallSiteLinker.keep(6, null, e);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(x, y);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   /**
    * Uses the same linking scheme as decryptSite0, cached in slot 7.
    */
   private static String decryptSite6(final int x, final long y) {
      CallSiteLinker linker = CallSiteLinker.cells.get(7);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(7,
                    CallSiteLinker.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "569649992", decryptType()), null);
         } catch (final LinkageError e) {
            linker = CallSiteLinker.keep(7, null, e);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(x, y);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   /**
    * Uses the same linking scheme as decryptSite0, cached in slot 8.
    */
   private static String decryptSite7(final int x, final long y) {
      CallSiteLinker linker = CallSiteLinker.cells.get(8);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(8,
                    CallSiteLinker.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "646232407", decryptType()), null);
         } catch (final LinkageError e) {
            linker = CallSiteLinker.keep(8, null, e);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(x, y);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   /**
    * Uses the same linking scheme as decryptSite0, cached in slot 9.
    */
   private static String decryptSite8(final int x, final long y) {
      CallSiteLinker linker = CallSiteLinker.cells.get(9);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(9,
                    CallSiteLinker.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "1020200087", decryptType()), null);
         } catch (final LinkageError e) {
            linker = CallSiteLinker.keep(9, null, e);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(x, y);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   /**
    * A write-once cell holding either a value or a LinkageError. Slot 1 holds the bootstrap
    * handle, and slots 0 and 2 to 9 hold the nine call sites.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells;
      final Object value;
      final LinkageError error;

      CallSiteLinker(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(final int n, final Object value, final LinkageError error) {
         // compareAndSet lets only the first cell stored for n win. A thread that loses the race
         // gets the winner from get(n), so all callers see one result per slot.
         CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(value, error));
         return CallSiteLinker.cells.get(n);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Invokes the bootstrap with (lookup, name, type). It rejects a result that is not a
       * CallSite and a target whose type differs from array[2]. Errors pass through, and any other
       * Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(final MethodHandle methodHandle, final Object... array) {
         try {
            final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
            if (!(invokeWithArguments instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
               throw new WrongMethodTypeException();
            }
            return invokeWithArguments;
         } catch (Error error) {
            throw error;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Requires a handle of at least two parameters with Lookup first. It invokes the handle and
       * then passes the result through identity for the class in array[2], which casts it to that
       * type.
       */
      static Object constant(final MethodHandle methodHandle, final Object... array) {
         try {
            if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
         } catch (Error error) {
            throw error;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Reuses a LinkageError cause when there is one. Otherwise it maps IllegalAccess,
       * NoSuchMethod and NoSuchField exceptions to their Error counterparts, falls back to
       * IncompatibleClassChangeError, and attaches the cause or the exception itself.
       */
      static LinkageError failure(final ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         }
         LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) {
            linkageError = new IllegalAccessError(ex.getMessage());
         }
         if (ex instanceof NoSuchMethodException) {
            linkageError = new NoSuchMethodError(ex.getMessage());
         }
         if (ex instanceof NoSuchFieldException) {
            linkageError = new NoSuchFieldError(ex.getMessage());
         }
         linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
         return linkageError;
      }

      /**
       * The cast to T is erased, so any Throwable, checked or not, leaves unwrapped. The
       * RuntimeException return type lets callers write throw so the compiler sees the method end.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         throw (T) t;
      }

      static {
         // Ten slots, one for the bootstrap handle and nine for the sites.
         cells = new AtomicReferenceArray<CallSiteLinker>(10);
      }
   }
}
