/*
 * Hashes passwords into records tied to one username, and checks a password against such records,
 * on top of the unsalted hash inherited from HashedPasswordBase. hash draws a salt and passes it
 * to formatHash, which joins the username, a double hash of password and salt, and the salt with
 * decrypted text pieces. matches splits a stored record and recomputes the hash for three- or
 * four-field layouts. The static block computes slot indices and keys, fills encryptedStrings, and
 * each decodeSiteN links once to a target that decrypts and caches one slot.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Concrete subclasses supply the base-class name and the username through the protected
 * constructor; all other state here is static and shared by every instance.
 */
abstract class UsernamePasswordHasher extends HashedPasswordBase {
   /**
    * Compared case-insensitively with field 1 of a stored record in matches, and written verbatim
    * into every record built by formatHash.
    */
   private final String username;
   /**
    * falseFlag and trueFlag both end up 0 in the static block, so each return in matches that
    * tests them yields false.
    */
   private static int falseFlag;
   private static int usernameIndex;
   private static int partIndex;
   private static int trueFlag;
   private static int indexIntA;
   private static int saltOffset;
   private static int lengthIntB;
   private static int maskC;
   private static int firstIndex;
   private static int negIndex;
   private static int minValueIndex;
   private static int fieldIndexK;
   private static int lengthIntA;
   private static int sizeIntB;
   private static int sizeIntC;
   private static int errorSuffixIndex;
   private static int errorPrefixIndex;
   private static int maskIntC;
   private static int bitMaskA;
   private static int maskIntB;
   private static int maskIntD;
   /**
    * Rotating 0 by any amount gives 0, and the next line rotates -1 into -1, so delimiterIndex &
    * delimiterIndexMask is 0: matches splits on the slot-0 text.
    */
   private static int delimiterIndex = 0 >>> 200 | 0 << ~200 + 1;
   private static int delimiterIndexMask = -1 >>> 12 | -1 << -12;
   private static int decryptedCacheSize;
   private static int encryptedStringCount;
   private static long keyLongF;
   private static long keyLongL;
   private static long keyLongE;
   private static long keyLongJ;
   private static long keyLongM;
   private static long keyLongB;
   private static long keyLongK;
   private static long keyLongH;
   private static long cipherKeySeed;
   private static long keyLongG;
   private static long keyLongO;
   private static long keyLongA;
   private static long keyLongN;
   private static long hashPassword;
   private static long keyLongC;
   private static long keyLongI;
   /**
    * Slot i holds the decrypted text of encryptedStrings[i]; null means that slot has not been
    * decrypted yet.
    */
   private static String[] decryptedCache;
   private static String[] encryptedStrings;

   // Obfuscated constants: indices and keys for the encrypted strings
   static {
      // Each pair x >>> n | x << -n (with ~n + 1 equal to -n) rotates x right by n, and Java uses
      // only the low five bits of an int shift count; Integer.reverse and Long.reverse flip bit
      // order. The ints become slot indices and field counts, the longs per-call decryption keys.
      keyLongB = Long.reverse(-4638504512375929084L);
      // Example: -2147483647 is 0x80000001; 63 & 31 is 31, so >>> 31 gives 1, and -63 & 31 is 1,
      // so << 1 gives 2; OR-ed together that is 3, the first record length matches accepts.
      fieldIndexK = -2147483647 >>> 63 | -2147483647 << ~63 + 1;
      // 96 & 31 and -96 & 31 are both 0, so the value stays 4, the second accepted record length.
      lengthIntA = 4 >>> 96 | 4 << -96;
      falseFlag = Integer.reverse(0);
      // 105 & 31 is 9, so 512 >>> 9 is 1, while 512 << 23 overflows to 0; the result 1 is the
      // username field.
      usernameIndex = 512 >>> 105 | 512 << ~105 + 1;
      trueFlag = 0 >>> 138 | 0 << -138;
      // 2^19 rotated right by 18 gives 2, the field holding the stored hash.
      partIndex = (524288 >>> 210 | 524288 << ~210 + 1) & ~0;
      // Reversing the sign bit moves it to bit 0, giving 1; the same step gives maskIntC = 2,
      // maskC = 1 and sizeIntB = 2 below.
      minValueIndex = Integer.reverse(Integer.MIN_VALUE);
      hashPassword = Long.reverse(-8385499402348181756L);
      keyLongC = Long.reverse(3746994889972252672L);
      maskIntC = Integer.reverse(1073741824);
      maskC = Integer.reverse(Integer.MIN_VALUE);
      sizeIntB = Integer.reverse(1073741824);
      keyLongF = Long.reverse(-4638504512375929084L);
      firstIndex = (0 >>> 56 | 0 << ~56 + 1) & ~0;
      // 393216 is 3 × 2^17 and 113 & 31 is 17, so this is 3, the slot read by decodeSite3.
      sizeIntC = (393216 >>> 113 | 393216 << ~113 + 1) & ~0;
      keyLongM = Long.reverse(-4638504512375929084L);
      // 2^31 >>> 29 gives 4 and the left shift by 3 drops the bit, so the value is 4.
      indexIntA = Integer.MIN_VALUE >>> 93 | Integer.MIN_VALUE << ~93 + 1;
      keyLongL = Long.reverse(-8385499402348181756L);
      keyLongA = Long.reverse(3746994889972252672L);
      // 0xC0000000 reversed is 3, the salt field of a four-field record.
      negIndex = Integer.reverse(-1073741824);
      // 0x50000000 rotated right by 28 gives 5; errorSuffixIndex two lines down reverses
      // 0x60000000 into 6.
      errorPrefixIndex = 1342177280 >>> 60 | 1342177280 << ~60 + 1;
      keyLongH = Long.reverse(-4638504512375929084L);
      errorSuffixIndex = Integer.reverse(1610612736);
      keyLongK = Long.reverse(-8385499402348181756L);
      keyLongG = Long.reverse(3746994889972252672L);
      // 3 × 2^21 rotated right by 18 gives 24, the count hashWithDefaultSalt passes together with
      // CharSource.saltChars.
      saltOffset = 6291456 >>> 210 | 6291456 << ~210 + 1;
      // 56 rotated right by 3 gives 7; bitMaskA & maskIntD is 8 & -1 = 8 and maskIntB reverses
      // 0x90000000 into 9. With the values above, each decodeSiteN is always called with index N.
      lengthIntB = (56 >>> 163 | 56 << ~163 + 1) & ~0;
      keyLongN = Long.reverse(-8385499402348181756L);
      keyLongI = Long.reverse(3746994889972252672L);
      bitMaskA = Integer.reverse(268435456);
      maskIntD = Integer.reverse(-1);
      keyLongE = Long.reverse(-4638504512375929084L);
      maskIntB = Integer.reverse(-1879048192);
      keyLongO = Long.reverse(-8385499402348181756L);
      keyLongJ = Long.reverse(3746994889972252672L);
      // 5 × 2^16 rotated right by 15, and 5 × 2^9 rotated right by 8 on the next line, both give
      // 10, one slot per decodeSite method.
      decryptedCacheSize = 327680 >>> 79 | 327680 << -79;
      encryptedStringCount = 2560 >>> 232 | 2560 << -232;
      // Both arrays must exist before initCipherKeys writes encryptedStrings and before any
      // decodeSite call reaches a.
      decryptedCache = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedStringCount];
      initCipherKeys();
   }

   /**
    * Returns the base-class hash with no salt or username; every derived value in matches and
    * formatHash starts from it, and calling super.hash keeps it from re-entering the salted
    * override below.
    */
   public String hashRaw(String password) {
      return super.hash(password);
   }

   @Override
   public String hash(String password) {
      // Routes every hash request through hashWithDefaultSalt, so callers of the base type get the
      // record form from formatHash rather than the bare hash.
      return this.hashWithDefaultSalt(password);
   }

   /**
    * Accepts only records whose username field equals this.username ignoring case; a null
    * hashedPassword fails at split with a NullPointerException.
    */
   @Override
   public boolean matches(String password, String hashedPassword) {
      // String.split treats the slot-0 text as a regular expression and drops trailing empty
      // fields, which can lower parts.length.
      String[] parts = hashedPassword.split(decodeSite0(delimiterIndex & delimiterIndexMask, keyLongB));
      // fieldIndexK is 3 and lengthIntA is 4, so any other field count returns false because
      // falseFlag is 0.
      if (parts.length != fieldIndexK && parts.length != lengthIntA) {
         return falseFlag != 0;
      } else if (!parts[usernameIndex].equalsIgnoreCase(this.username)) {
         return trueFlag != 0;
      } else {
         // Hashed once up front because every branch below compares against something derived from
         // the unsalted hash.
         String passwordHash = this.hashRaw(password);
         // parts[2]; in a four-field record this is the hash formatHash stored.
         String storedHash = parts[partIndex];
         String[] subParts;
         switch (parts.length) {
            case 3:
               // Re-splits the whole record, not one field, on the slot-1 text.
               subParts = hashedPassword.split(decodeSite1(minValueIndex, hashPassword ^ keyLongC));
               // maskIntC is 2: exactly two pieces means the text after the slot-1 separator,
               // subParts[1], is used as the salt.
               if (subParts.length == maskIntC) {
                  String salt = subParts[maskC];
                  // The expected value appends slot-2 text and the salt to hashRaw(passwordHash +
                  // salt), so storedHash must carry the salt itself.
                  return storedHash.equals(this.hashRaw(passwordHash + salt) + decodeSite2(sizeIntB, keyLongF) + salt);
               } else if (subParts.length > 0) {
                  // Otherwise the first piece must equal slot-3 text, the record's own username
                  // field, slot-4 text and the unsalted hash; that username was already checked
                  // against this.username above.
                  return subParts[firstIndex]
                     .equals(
                        decodeSite3(sizeIntC, keyLongM)
                           + parts[usernameIndex]
                           + decodeSite4(indexIntA, keyLongL ^ keyLongA)
                           + passwordHash
                     );
               } else {
                  return storedHash.equals(passwordHash);
               }
            case 4:
               // negIndex is 3, so the fourth field is the salt.
               String salt = parts[negIndex];
               // Same computation formatHash performs: hashRaw of the unsalted hash joined with
               // the salt.
               return storedHash.equals(this.hashRaw(passwordHash + salt));
            default:
               throw new IllegalArgumentException(decodeSite5(errorPrefixIndex, keyLongH) + name + decodeSite6(errorSuffixIndex, keyLongK ^ keyLongG) + parts.length);
         }
      }
   }

   /**
    * Example with username u, password p and salt s: the result is slot7 + u + slot8 +
    * hashRaw(hashRaw(p) + s) + slot9 + s, where slotN is the decrypted text at index N. A null
    * salt is concatenated as the text null.
    */
   public String formatHash(String password, String salt) {
      return decodeSite7(lengthIntB, keyLongN ^ keyLongI)
         + this.username
         + decodeSite8(bitMaskA & maskIntD, keyLongE)
         + this.hashRaw(this.hashRaw(password) + salt)
         + decodeSite9(maskIntB, keyLongO ^ keyLongJ)
         + salt;
   }

   protected UsernamePasswordHasher(String name, String username) {
      // name goes to HashedPasswordBase; username is kept as given, with no null check, for
      // formatHash and matches.
      super(name);
      this.username = username;
   }

   public String hashWithDefaultSalt(String password) {
      // A new salt is requested from StringVault2 on each call and passed to formatHash unchanged,
      // so the salt ends up both inside the hash and at the end of the record.
      return this.formatHash(password, StringVault2.randomStringFrom(CharSource.saltChars, saltOffset));
   }

   // Bootstrap for the string call sites; links them to a(int, long)
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Resolves a static method of this class from the byte-array name and the decoded
         // descriptor, adapts it with asType to the requested type, and wraps it in a
         // MutableCallSite; the name argument is used only in the error message below.
         return new MutableCallSite(
            lookup.findStatic(
                  UsernamePasswordHasher.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.A(
                        "\u00b7\u00d9\u00db\u00bb\u00df\u00fe\u00f6\u010c\u00f8\u00c7\u0105\u00fb\u0109\u0103\u00cc\u00f1\u0113\u0112\u010a\u0110\u010a\u00df",
                        (byte) 8,
                        65
                     ),
                     UsernamePasswordHasher.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or descriptor failure becomes a RuntimeException whose message includes the
         // call-site name and type, with the original exception kept as cause.
         throw new RuntimeException(
            StringDecoder7.B(
               "\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0455\u044a\u0469\u0467\u0458\u0456\u0463\u044d\u046f\u0465\u0452\u045e\u0466\u0476\u0470\u00e9",
               (byte) 8,
               66
            )
               + name
               + StringDecoder7.A("\u00c9", (byte) 8, 65)
               + type.toString(),
            e
         );
      }
   }

   /**
    * Fills encryptedStrings, which a later Base64-decodes and decrypts; this has to finish before
    * the first decodeSite call, which the static block ensures.
    */
   private static void initCipherKeys() {
      try {
         cipherKeySeed = 2369618339130312145L;
         long key = cipherKeySeed ^ 0xf2e97277479f223bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (35 + 34), 83, (byte) (39 + 8),
               (byte) (52 + 15), (byte) (24 + 42), (byte) (30 + 37), (byte) (35 + 12), (byte) (3 + 77),
               (byte) (72 + 3), (byte) (33 + 34), (byte) (32 + 51), (byte) (10 + 43), (byte) (66 + 14),
               (byte) (29 + 68), (byte) (80 + 20), (byte) (33 + 67), (byte) (20 + 85), (byte) (45 + 65),
               (byte) (39 + 64)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20), 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With passes set to 1 the loop runs once, with pass 0, and that branch writes slots 0
         // through 9.
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch (pass) {
               case 0:
                  // Each StringDecoder7 result must be valid Base64, because a decodes the slot
                  // with Base64.getDecoder before decrypting it.
                  encryptedStrings[0] = StringDecoder7.E("\u0556\u0552\u0574\u056c\u0598\u057b\u058d\u057a\u0580\u0591\u057c\u0569", (byte) 101, 69);
                  encryptedStrings[1] = StringDecoder7.B("\u01aa\u01b3\u01b7\u018d\u01b5\u019d\u01b9\u01c6\u0193\u01a7\u01b6\u0191", (byte) 101, 66);
                  encryptedStrings[2] = StringDecoder7.D("\u0545\u054e\u0552\u0528\u0550\u0538\u0554\u0561\u052e\u0542\u0551\u052c", (byte) 101, 68);
                  encryptedStrings[3] = StringDecoder7.B("\u01ba\u018e\u017a\u01b1\u01b2\u0187\u01c0\u019e\u0187\u01b4\u01ba\u0191", (byte) 101, 66);
                  encryptedStrings[4] = StringDecoder7.B("\u01ba\u018e\u017a\u01b1\u01b2\u0187\u01c0\u019e\u0187\u01b4\u01ba\u0191", (byte) 101, 66);
                  encryptedStrings[5] = StringDecoder7.B(
                     "\u018d\u0181\u01a1\u01a1\u0199\u019e\u0195\u01b3\u01be\u01bb\u01a5\u01ae\u0197\u01a6\u01c0\u0183\u01ba\u018b\u01a6\u0187\u01c9\u01a7\u01b6\u01a3\u01ae\u01aa\u01db\u01b4\u0190\u01cf\u01d2\u01d6\u01d6\u01e1\u01af\u01e5\u01ae\u01e8\u01db\u01ba\u01a1\u01de\u01b6\u01d8\u01e7\u01e0\u01cd\u01d2\u01af\u01ad\u01c3\u01b1\u01b4\u01e5\u01bc\u01bd",
                     (byte) 101,
                     66
                  );
                  encryptedStrings[6] = StringDecoder7.D("\u0514\u0533\u051e\u0535\u054f\u0521\u054b\u0516\u0523\u0524\u0555\u052c", (byte) 101, 68);
                  encryptedStrings[7] = StringDecoder7.A("\u01ba\u018e\u017a\u01b1\u01b2\u0187\u01c0\u019e\u0187\u01b4\u01ba\u0191", (byte) 101, 65);
                  encryptedStrings[8] = StringDecoder7.F("\u0592\u0566\u0552\u0589\u058a\u055f\u0598\u0576\u055f\u058c\u0592\u0569", (byte) 101, 70);
                  encryptedStrings[9] = StringDecoder7.E(
                     "\u0592\u0566\u0552\u0589\u058a\u055f\u0598\u0576\u055f\u058c\u0592\u0569", (byte) 101, 69
                  );
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("\u051c\u055b\u0558\u053c\u051d\u054e\u054e\u051c\u0546\u051d\u0559\u052c", (byte) 101, 67);
                  encryptedStrings[1] = StringDecoder7.B("\u01b5\u0199\u01c1\u01be\u01b2\u019e\u01a8\u01b8\u01a1\u019a\u01ba\u0191", (byte) 101, 66);
                  encryptedStrings[2] = StringDecoder7.B("\u01b1\u017a\u01a3\u0196\u01bc\u01bd\u0194\u0189\u01a1\u017d\u0187\u0191", (byte) 101, 66);
                  encryptedStrings[3] = StringDecoder7.E("\u0550\u0554\u0575\u0573\u057c\u0579\u0574\u057e\u0599\u056b\u055f\u0569", (byte) 101, 69);
                  encryptedStrings[4] = StringDecoder7.D("\u0551\u0550\u054e\u053b\u0540\u0559\u055a\u0551\u0556\u0525\u0565\u052c", (byte) 101, 68);
                  encryptedStrings[5] = StringDecoder7.B(
                     "\u018d\u0181\u01a1\u01a1\u0199\u019e\u0195\u01b3\u01be\u01bb\u01a5\u01ae\u0197\u01a6\u01c0\u0183\u01ba\u018b\u01a6\u0187\u01c9\u01a7\u01b6\u01a3\u01ae\u01aa\u01db\u01b4\u0190\u01cf\u01d2\u01d6\u01d6\u01e1\u01af\u01e5\u01ae\u01e8\u01db\u01ba\u01a1\u01de\u01b4\u01de\u01ab\u01a5\u01ab\u01e6\u01aa\u01b0\u01f5\u01c2\u01b1\u01e5\u01bc\u01bd",
                     (byte) 101,
                     66
                  );
                  encryptedStrings[6] = StringDecoder7.B("\u0197\u01ad\u019d\u01b3\u01c2\u0198\u01c5\u0195\u01aa\u01c3\u0183\u0191", (byte) 101, 66);
                  encryptedStrings[7] = StringDecoder7.B("\u0182\u01ad\u017d\u01af\u01b7\u01bb\u0181\u01bf\u01a9\u01be\u018b\u0191", (byte) 101, 66);
                  encryptedStrings[8] = StringDecoder7.B("\u0180\u018f\u0196\u01c6\u0191\u0194\u01bb\u01b7\u01a0\u0189\u01a8\u0191", (byte) 101, 66);
                  encryptedStrings[9] = StringDecoder7.F(
                     "\u0583\u0552\u058a\u056e\u0598\u0589\u056d\u0573\u056b\u0559\u0578\u0569", (byte) 101, 70
                  );
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B(
                     "\u01ba\u018c\u01b5\u01b1\u01b2\u019c\u019d\u0195\u0194\u0197\u01cb\u0199\u01ce\u01c5\u01d1\u01be\u01b3\u0189\u01c4\u01d4\u01c4\u01d5\u019c\u019d", (byte) 101, 66
                  );
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F(
                     "\u0573\u0567\u0597\u057c\u0599\u058d\u0593\u0559\u059f\u055d\u059d\u05a6\u0571\u0559\u0581\u0592\u05a2\u05aa\u05a1\u05a9\u059c\u0590\u0591\u05a7\u057c\u057d\u05a2\u05ae\u056f\u05b8\u0580\u0573",
                     (byte) 101,
                     70
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows any failure unchanged, checked or not; because this runs from the static
         // initializer, a failure here stops the class from initializing.
         throw rethrow(thrown);
      }
   }

   // Decrypts the encrypted string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XOR-ed with two fixed constants, so a given call-site key always
      // yields the same DES key.
      long derivedKey = key ^ 0x2cL ^ 0xf2e97277479f223bL;
      // The cache is keyed by index alone: once a slot is filled, later calls return it whatever
      // key they pass. There is no locking, so concurrent first calls may each decrypt and store
      // the slot.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{(byte) (33 + 35), (byte) (59 + 10),
                     (byte) (23 + 60), (byte) (40 + 7), (byte) (40 + 27), (byte) (47 + 19), 67, (byte) (21 + 26),
                     (byte) (70 + 10), (byte) (37 + 38), (byte) (15 + 52), (byte) (55 + 28), 53, (byte) (10 + 70),
                     (byte) (34 + 63), (byte) (26 + 74), (byte) (71 + 29), (byte) (95 + 10), (byte) (34 + 76),
                     (byte) (74 + 29)},
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (67 + 1), 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or key factory surfaces as a RuntimeException that
            // carries no cause.
            throw new RuntimeException(
               StringDecoder7.C(
                  "\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u0868\u085d\u087c\u087a\u086b\u0869\u0876\u0860\u0882\u0878\u0865\u0871\u0879\u0889\u0883",
                  (byte) 79,
                  67
               )
            );
         }

         byte[] keyBytes = new byte[8];
         // Splits derivedKey into eight bytes, most significant first; for 0x0102030405060708L the
         // array becomes 01 02 03 04 05 06 07 08.
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses the first eight key bytes, and the IV is
         // eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Decodes the Base64 text, decrypts it and stores the UTF-8 string; padding or block-size
         // errors propagate as the checked exceptions declared above.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Erasure makes this cast unchecked, so any Throwable, checked ones included, leaves a
      // method that declares none; the return type lets callers write throw rethrow(...).
      throw (T) thrown;
   }

   /**
    * Each decodeSite method follows this pattern on its own cell: link once, cache the result or
    * the error, then invoke the site's current target.
    */
   private static String decodeSite0(int index, long key) {
      // Cell 0 belongs to this site; cell 1 holds the bootstrap handle, and decodeSiteN for N of 1
      // or more uses cell N + 1.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // The name only shows up in c's error text; the type must be (int, long) returning
            // String, which site checks against the linked target.
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached, so every later call rethrows the same error without
            // trying to link again.
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long) returning String, which the argument types and
         // the cast supply.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Rethrows whatever the target threw without wrapping, including the checked crypto
         // exceptions from a.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Looks up c once and caches its handle in cell 1; every decodeSite method shares it.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               1, MethodHandles.lookup().findStatic(UsernamePasswordHasher.class, "c", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective failures are mapped by failure to the matching LinkageError so they can
            // be cached like any other link error.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches c's parameters: lookup, name and requested MethodType, returning Object.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringIntLongType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      // The one signature shared by every call site, c's adapted target and a.
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            // Uses the same name as decodeSite8; sites need not have distinct names because each
            // owns its own cell.
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            // Shares its name with decodeSite9; slot 2 text is what matches appends between the
            // salted hash and the salt.
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 5 text starts the IllegalArgumentException message built in matches.
    */
   private static String decodeSite5(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            // Slot 7 text opens every record formatHash builds.
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            // Slot 8 text sits between the username and the hash in formatHash's output.
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            // Slot 9 text sits between the hash and the trailing salt in formatHash's output.
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds, per cell, either a linked value or the LinkageError raised while linking it; an entry
    * is never replaced once set.
    */
   private static final class CallSiteCache {
      /**
       * Eleven cells: one for each of the ten decodeSite methods plus one for the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<UsernamePasswordHasher.CallSiteCache> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static UsernamePasswordHasher.CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs only into an empty cell, so when threads race the first entry
         // wins and every caller gets that entry back from the read that follows.
         cells.compareAndSet(cell, null, new UsernamePasswordHasher.CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // Rethrows the stored error on every call, so a failed link fails the same way each
            // time.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments are lookup, name and type, so arguments[2] is the MethodType the target
            // has to match.
            Object made = bootstrap.invokeWithArguments(arguments);
            // A bootstrap that returns something other than a CallSite, or a site of the wrong
            // type, is rejected before anything is cached.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged; any other Throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is reused as is; otherwise the reflective exception maps to the
         // corresponding error, with IncompatibleClassChangeError as the default.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The new error's cause is the exception's own cause when it has one, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked rethrow as the outer rethrow, used by the decodeSite methods to pass
         // target failures through.
         throw (T) thrown;
      }
   }
}
