/*
 * Decides from plugin sync state whether a session needs confirming, and builds and sends the
 * related chat message before resolving a one-entry action array. Every state key, fallback and
 * replacement string comes from a private accessor that links a call site through the bootstrap c,
 * caches it in CallSiteCache, and invokes it with an int selector and a long key taken from the
 * static constants. The static block sets those constants, sizes two 15-entry string tables and
 * fills the encoded one. a then decrypts an entry on first use and keeps the plaintext. A linking
 * failure is cached per cell and rethrown on every later call.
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

public class StringDecoderC2 implements ConfirmableSession, BaseHandler {
   /**
    * The int and long fields below are set only in the static block. Most are passed in pairs, as
    * selector and key, to the string accessors, and some are first combined with AND or XOR.
    */
   private static int keyMaskAB;
   private static long keyMaskJ;
   private static int keyMaskAS;
   private static int keyMaskAP;
   private static long keyMaskAO;
   /**
    * Plaintext cache filled lazily by a; a null slot means not yet decrypted. It is sized by
    * maskAz, which is 15.
    */
   private static String[] decryptedStrings;
   private static long keyMaskAC;
   private static long keyMaskAF;
   private static long keyMaskAU;
   private static long keyMaskL;
   private static int keyMaskAD;
   private static long keyMaskAT;
   private static int sessionKeyAw;
   /**
    * Base64 ciphertexts filled by loadEncodedStrings. Both tables hold 15 entries, so valid
    * indices run from 0 to 14.
    */
   private static String[] encodedStrings;
   private static int activeFlag;
   private static int delayTotalAj;
   private static int encodedStringCount;
   /**
    * Set once in the constructor and returned by getHost.
    */
   private final PluginHost context;
   private static int keyMaskU;
   private static long flagAh;
   private static long desKey;
   private static int keyMaskH;
   private static int keyMaskW;
   private static int keyMaskAQ;
   private static int maskAz;
   private static long keyMaskAA;
   private static long keyMaskAI;
   private static long keyMaskG;
   private static long keyMaskAR;
   private static int keyMaskO;
   private static int keyMaskS;
   private static int keyMaskAM;
   private static int keyMaskK;
   private static int enabledFlag;
   private static long keyMaskAN;
   private static int keyMaskQ;
   private static long longMaskB;
   private static int keyMaskF;
   private static long keyMaskV;
   private static long delayCountAk;
   private static long decryptKey;
   private static int maskT2;
   private static int encodedArraySize;
   private static int maskA2 = Integer.reverse(0);
   private static long keyMaskAE;
   private static int cipherSeed;
   private static long keyMaskZ;
   private static int keyMaskP;
   private static int keyMaskAG;
   private static long keyMaskD;
   private static long keyMaskI;
   private static long keyMaskAL;
   private static long keyMaskM;
   private static int keyMaskR;
   private static int keyMaskY;
   private static int bungeeMode;
   private static long keyMaskX;

   // Constants are computed at class load; they select and key the resolved strings below.
   static {
      longMaskB = Long.reverse(-609435173447544814L);
      // x >>> n | x << -n rotates x right by n mod 32. Here 32 >>> 5 is 1, and 32 << 27 overflows
      // to 0, so cipherSeed is 1.
      cipherSeed = 32 >>> 37 | 32 << -37;
      keyMaskD = Long.reverse(3569905280752275474L);
      decryptKey = Long.reverse(-4179340454199820288L);
      // ~32 + 1 equals -32, so both shifts count 0 and keyMaskF is 2 | 2, which is 2. The & ~0
      // leaves the value unchanged.
      keyMaskF = (2 >>> 32 | 2 << ~32 + 1) & ~0;
      keyMaskG = Long.reverse(-609435173447544814L);
      keyMaskH = (768 >>> 200 | 768 << ~200 + 1) & ~0;
      keyMaskI = Long.reverse(3569905280752275474L);
      keyMaskJ = Long.reverse(-4179340454199820288L);
      keyMaskK = Integer.reverse(536870912);
      keyMaskL = Long.reverse(3569905280752275474L);
      keyMaskM = Long.reverse(-4179340454199820288L);
      bungeeMode = Integer.reverse(-1);
      keyMaskO = (-1 >>> 245 | -1 << ~245 + 1) & ~0;
      keyMaskP = Integer.reverse(637534208);
      keyMaskQ = 33554432 >>> 89 | 33554432 << -89;
      keyMaskR = (0 >>> 215 | 0 << -215) & ~0;
      keyMaskS = Integer.reverse(0);
      maskT2 = Integer.reverse(-1610612736);
      keyMaskU = Integer.reverse(-1);
      keyMaskV = Long.reverse(-609435173447544814L);
      keyMaskW = Integer.reverse(1610612736);
      keyMaskX = Long.reverse(-609435173447544814L);
      keyMaskY = Integer.reverse(-536870912);
      keyMaskZ = Long.reverse(3569905280752275474L);
      keyMaskAA = Long.reverse(-4179340454199820288L);
      keyMaskAB = Integer.reverse(268435456);
      keyMaskAC = Long.reverse(-609435173447544814L);
      keyMaskAD = Integer.reverse(-1879048192);
      keyMaskAE = Long.reverse(3569905280752275474L);
      keyMaskAF = Long.reverse(-4179340454199820288L);
      keyMaskAG = (327680 >>> 175 | 327680 << ~175 + 1) & ~0;
      flagAh = Long.reverse(3569905280752275474L);
      keyMaskAI = Long.reverse(-4179340454199820288L);
      delayTotalAj = 23068672 >>> 85 | 23068672 << ~85 + 1;
      delayCountAk = Long.reverse(3569905280752275474L);
      keyMaskAL = Long.reverse(-4179340454199820288L);
      keyMaskAM = 192 >>> 196 | 192 << -196;
      keyMaskAN = Long.reverse(3569905280752275474L);
      keyMaskAO = Long.reverse(-4179340454199820288L);
      keyMaskAP = 3407872 >>> 18 | 3407872 << ~18 + 1;
      keyMaskAQ = -1 >>> 198 | -1 << ~198 + 1;
      keyMaskAR = Long.reverse(-609435173447544814L);
      keyMaskAS = 29360128 >>> 181 | 29360128 << ~181 + 1;
      keyMaskAT = Long.reverse(3569905280752275474L);
      keyMaskAU = Long.reverse(-4179340454199820288L);
      // 8388608 is 2^23, and a rotation by 55 mod 32, which is 23, brings it down to 1. The action
      // array in resolveListeners therefore holds one slot.
      encodedStringCount = (8388608 >>> 55 | 8388608 << ~55 + 1) & ~0;
      // sessionKeyAw, enabledFlag and activeFlag all come out as 0. That makes slot 0 the one
      // marked DEFAULT, and makes isEnabled and isActive return false.
      sessionKeyAw = Integer.reverse(0);
      enabledFlag = 0 >>> 143 | 0 << -143;
      activeFlag = Integer.reverse(0);
      maskAz = Integer.reverse(-268435456);
      // -268435456 is 0xF0000000, and a rotation right by 124 mod 32, which is 28, gives 15.
      // Integer.reverse of the same value gives maskAz as 15 too.
      encodedArraySize = -268435456 >>> 124 | -268435456 << ~124 + 1;
      decryptedStrings = new String[maskAz];
      encodedStrings = new String[encodedArraySize];
      // This must run after both arrays are allocated, or the writes into encodedStrings would
      // throw NullPointerException during class initialisation.
      loadEncodedStrings();
   }

   // Decrypts and caches encodedStrings[index]; looked up by name from c().
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with two fixed constants, and the eight key bytes come from that
      // result rather than from key itself.
      long seed = key ^ 0x63L ^ 0xd9789d297634f078L;
      // Only the first call for an index decrypts. Later calls return the stored plaintext. An
      // index outside 0 to 14 throws ArrayIndexOutOfBoundsException here.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher and key factory are looked up again on each cache miss. A lookup failure
            // surfaces as an unchecked RuntimeException, unlike the checked exceptions this method
            // declares.
            cipher = Cipher.getInstance(
               new String(new byte[]{(byte) (17 + 51), (byte) (7 + 62), 83, (byte) (40 + 7), 67, (byte) (48 + 18), (byte) (49 + 18), (byte) (10 + 37), (byte) (36 + 44),
                  (byte) (69 + 6), (byte) (3 + 64), (byte) (80 + 3), (byte) (44 + 9), (byte) (5 + 75), (byte) (8 + 89), (byte) (87 + 13), (byte) (17 + 83), (byte) (23 + 82),
                  (byte) (15 + 95), (byte) (47 + 56)}, StandardCharsets.UTF_8)
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (2 + 67), (byte) (32 + 51)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08ca\u08a4\u08db\u08ce\u08cf\u08d9\u08ca\u08de\u08d4\u08d0", (byte)110, 67));
         }

         byte[] keyBytes = new byte[8];
         // The bytes are taken big-endian. With seed 0x0102030405060708, i = 1 shifts it to
         // 0x0203040506070800, and >>> 56 leaves 0x02, so the array reads 01 to 08.
         keyBytes[0] = (byte)(int)(seed >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so a given key and
         // ciphertext always give the same plaintext.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // On bad padding or block size the exception propagates before the slot is written, so
         // the next call for that index tries again.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Bootstrap for the cached call sites below; links them to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The name argument is used only in the failure message, so the lookup target is the same
      // for every accessor. asType adapts the found handle to the requested type. A mismatch
      // throws inside the try and is reported with name and type appended.
      try {
         return new MutableCallSite(
            lookup.findStatic(
               StringDecoderC2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("\u050f\u0531\u0533\u0513\u0537\u0556\u054e\u0564\u0550\u051f\u055d\u0553\u0561\u055b\u0524\u0549\u056b\u056a\u0562\u0568\u0562\u0537", (byte)102, 67), StringDecoderC2.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u0516\u04f0\u0527\u051a\u051b\u0525\u0516\u052a\u0520\u051c\u01a0", (byte)102, 66) + name + StringDecoder7.C("\u0521", (byte)102, 67) + type.toString(), e);
      }
   }

   /**
    * Runs once from the static block and fills encodedStrings. Key or cipher setup failures leave
    * through the catch below and abort class initialisation.
    */
   private static void loadEncodedStrings() {
      try {
         desKey = 5191490050845266316L;
         long seed = desKey ^ 0xd9789d297634f078L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{(byte) (24 + 44), (byte) (34 + 35), (byte) (27 + 56), (byte) (41 + 6), (byte) (44 + 23), (byte) (46 + 20), (byte) (57 + 10),
                  (byte) (16 + 31), (byte) (16 + 64), (byte) (23 + 52), 67, (byte) (79 + 4), (byte) (19 + 34), (byte) (68 + 12), 97, (byte) (93 + 7),
                  (byte) (73 + 27), (byte) (35 + 70), (byte) (95 + 15), (byte) (67 + 36)}, StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (62 + 7), (byte) (26 + 57)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(seed >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               // Pass 0 writes slots 0 through 14, which matches the 15-entry table from the
               // static block.
               case 0:
                  encodedStrings[0] = StringDecoder7.A("\u0197\u0184\u01ba\u0199\u019a\u0198\u01b9\u0179\u0191\u01a0\u0196\u0187", (byte)96, 65);
                  encodedStrings[1] = StringDecoder7.A("\u0172\u01ab\u01b1\u018b\u0189\u01aa\u017a\u019a\u018b\u01a1\u01c0\u0187", (byte)96, 65);
                  encodedStrings[2] = StringDecoder7.A("\u018a\u0179\u01ab\u01b5\u019b\u0193\u0176\u017b\u018b\u019b\u01bc\u0187", (byte)96, 65);
                  encodedStrings[3] = StringDecoder7.F("\u0567\u0556\u0588\u0592\u0578\u0570\u0553\u0558\u0568\u0578\u0599\u0564", (byte)96, 70);
                  encodedStrings[4] = StringDecoder7.A("\u016a\u01af\u01a7\u01a5\u01b2\u0195\u017b\u0194\u01a8\u0197\u019a\u0187", (byte)96, 65);
                  encodedStrings[5] = StringDecoder7.F("\u0567\u0556\u0588\u0592\u0578\u0570\u0553\u0558\u0568\u0578\u0599\u0564", (byte)96, 70);
                  encodedStrings[6] = StringDecoder7.B("\u0197\u0184\u01ba\u0199\u019a\u0198\u01b9\u0179\u0191\u01a0\u0196\u0187", (byte)96, 66);
                  encodedStrings[7] = StringDecoder7.F("\u054f\u0588\u058e\u0568\u0566\u0587\u0557\u0577\u0568\u057e\u059d\u0564", (byte)96, 70);
                  encodedStrings[8] = StringDecoder7.D("\u0522\u051d\u0531\u0548\u0546\u050b\u0522\u0548\u0535\u0548\u0513\u051d", (byte)96, 68);
                  encodedStrings[9] = StringDecoder7.A("\u0170\u01b6\u0196\u0177\u01b0\u019d\u0177\u0193\u017a\u01be\u01b0\u0187", (byte)96, 65);
                  encodedStrings[10] = StringDecoder7.F("\u057f\u0553\u0565\u0587\u056d\u058c\u0587\u0558\u0556\u057d\u0556\u0564", (byte)96, 70);
                  encodedStrings[11] = StringDecoder7.C("\u0520\u050f\u0541\u054b\u0531\u0529\u050c\u0511\u0521\u0531\u0552\u051d", (byte)96, 67);
                  encodedStrings[12] = StringDecoder7.A("\u0197\u0184\u01ba\u0199\u019a\u0198\u01b9\u0179\u0191\u01a0\u0196\u0187", (byte)96, 65);
                  encodedStrings[13] = StringDecoder7.C("\u0508\u0541\u0547\u0521\u051f\u0540\u0510\u0530\u0521\u0537\u0556\u051d", (byte)96, 67);
                  encodedStrings[14] = StringDecoder7.A("\u0197\u0171\u01a3\u01a3\u0187\u01ae\u01a9\u0193\u01ac\u01a9\u017d\u0187", (byte)96, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("\u01a3\u016f\u0196\u0199\u019d\u01b5\u01b7\u01a9\u018e\u0181\u018e\u0187", (byte)96, 66);
                  encodedStrings[1] = StringDecoder7.F("\u0591\u0573\u058d\u0556\u059a\u0582\u0596\u0576\u0570\u059d\u0556\u0564", (byte)96, 70);
                  encodedStrings[2] = StringDecoder7.F("\u0595\u0564\u056d\u0586\u0559\u0573\u0599\u0584\u059c\u056a\u0596\u059c\u058a\u0575\u0561\u058e\u055f\u0597\u0590\u05a9\u0598\u0572\u056f\u0570", (byte)96, 70);
                  encodedStrings[3] = StringDecoder7.F("\u0588\u0576\u056e\u0562\u0572\u059a\u056b\u0566\u055b\u057f\u059b\u057a\u0559\u056a\u0571\u0573\u0577\u0577\u057e\u0588\u059e\u0572\u056f\u0570", (byte)96, 70);
                  encodedStrings[4] = StringDecoder7.C("\u053c\u052a\u052f\u0542\u0533\u0530\u0550\u054d\u0508\u0548\u050a\u0524\u0511\u0516\u0531\u053b\u0550\u051d\u0551\u0535\u0562\u053b\u0528\u0529", (byte)96, 67);
                  encodedStrings[5] = StringDecoder7.E("\u0561\u0582\u0568\u054e\u0557\u0563\u0584\u059a\u054f\u059c\u0559\u0569\u0574\u056b\u058d\u057b\u0557\u05a2\u059c\u0590\u0573\u0582\u056f\u0570", (byte)96, 69);
                  encodedStrings[6] = StringDecoder7.D("\u0536\u0509\u0541\u050e\u0548\u051d\u0548\u050e\u0551\u0556\u0542\u051d", (byte)96, 68);
                  encodedStrings[7] = StringDecoder7.F("\u0563\u0561\u058d\u0564\u0587\u0557\u057b\u0588\u056f\u0571\u0595\u0564", (byte)96, 70);
                  encodedStrings[8] = StringDecoder7.C("\u051c\u050f\u0510\u0548\u0510\u053e\u052d\u0511\u0515\u0550\u0528\u051d", (byte)96, 67);
                  encodedStrings[9] = StringDecoder7.D("\u054e\u0521\u050b\u0524\u0551\u0510\u054f\u052e\u0555\u0556\u0524\u051d", (byte)96, 68);
                  encodedStrings[10] = StringDecoder7.A("\u0185\u0197\u01b8\u0198\u0189\u01ab\u01b3\u0191\u01b2\u01aa\u01ac\u0187", (byte)96, 65);
                  encodedStrings[11] = StringDecoder7.B("\u018a\u0194\u0170\u01bc\u018b\u01bd\u01bc\u01ac\u0199\u01a9\u01b2\u018e\u019a\u0180\u01a5\u01bc\u0184\u01c8\u018a\u0187\u01c0\u0195\u0192\u0193", (byte)96, 66);
                  encodedStrings[12] = StringDecoder7.B("\u01b8\u016b\u01a2\u0193\u01ad\u01bc\u017b\u0195\u019a\u01bc\u01b0\u0187", (byte)96, 66);
                  encodedStrings[13] = StringDecoder7.F("\u058d\u0596\u0571\u0579\u0569\u0553\u0556\u0568\u058d\u0570\u058d\u0564", (byte)96, 70);
                  encodedStrings[14] = StringDecoder7.B("\u0185\u0172\u01b7\u0192\u01ac\u0196\u0194\u019f\u018b\u0195\u017c\u019e\u0193\u01b8\u01a0\u01a1\u01b3\u01a2\u01b9\u01b5\u01c4\u01a5\u0192\u0193", (byte)96, 66);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("\u01a2\u019a\u017a\u0174\u018a\u018c\u0195\u01a0\u0189\u01a9\u0179\u0195\u017c\u01bc\u01a0\u01c4\u01a9\u0189\u0187\u0184\u0188\u01a5\u0192\u0193", (byte)96, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("\u0586\u0580\u056e\u058c\u0559\u0595\u0567\u0572\u0556\u0593\u055e\u05a0\u0578\u059d\u0599\u0571\u0585\u05a6\u0575\u0561\u0596\u0572\u056f\u0570", (byte)96, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions out unwrapped. From a static initialiser the JVM wraps
         // any non-Error in ExceptionInInitializerError, and the class cannot then be used.
         throw rethrow(thrown);
      }
   }

   @Override
   public boolean requiresConfirm(CallSiteStrings source, LoginPlayer player, SessionStore session) {
      SyncState state = source.getPlugin().getSyncState();
      // Flagged and unflagged sessions check different property suffixes. maskA2 is
      // Integer.reverse(0), which is 0.
      return checkProperty(state, session.hasLoginFlag() ? flaggedPropertySuffix(maskA2, longMaskB) : defaultPropertySuffix(cipherSeed, keyMaskD ^ decryptKey));
   }

   @Override
   public boolean isEnabled() {
      // enabledFlag is 0 after the static block and is not reassigned in this class, so this
      // returns false.
      return enabledFlag != 0;
   }

   @Override
   public EncryptedStringCache[] resolveListeners(CallSiteStrings source, LoginPlayer player, SessionStore session) {
      SyncState state = source.getPlugin().getSyncState();
      boolean flagged = session.hasLoginFlag();
      // The message key is a shared prefix joined to a flagged or default part. The stored value
      // is Base64-decoded, one substring is replaced, and the result is formatted. maskT2 &
      // keyMaskU equals maskT2, because keyMaskU is Integer.reverse(-1), which is -1.
      String message = ChatFormatter.format(
         StringCrypto.decodeBase64ToString(
            state.getString(
               messageKeyPrefix(maskT2 & keyMaskU, keyMaskV) + (flagged ? flaggedMessageKey(keyMaskW, keyMaskX) : defaultMessageKey(keyMaskY, keyMaskZ ^ keyMaskAA)),
               messageFallback(keyMaskAB, keyMaskAC)
            )
         ).replace(replaceTarget(keyMaskAD, keyMaskAE ^ keyMaskAF), replaceValue(keyMaskAG, flagAh ^ keyMaskAI))
      );
      // state.get returns Object, and the cast throws ClassCastException if the stored value is
      // not a String. keyMaskAP & keyMaskAQ equals keyMaskAP, because keyMaskAQ rotates -1 and
      // stays -1.
      String detail = (String)state.get(
         detailKeyPrefix(delayTotalAj, delayCountAk ^ keyMaskAL)
            + (flagged ? flaggedDetailKey(keyMaskAM, keyMaskAN ^ keyMaskAO) : defaultDetailKey(keyMaskAP & keyMaskAQ, keyMaskAR))
            + detailKeySuffix(keyMaskAS, keyMaskAT ^ keyMaskAU)
      );
      // A null or empty detail falls back to a plain chat message. Otherwise the decoded detail
      // travels with the message through MessageLogger.
      if (detail != null && !detail.isEmpty()) {
         MessageLogger.of(source, player).send(message, StringCrypto.decodeBase64ToString(detail));
      } else {
         player.sendMessage(message);
      }

      // With encodedStringCount 1 and sessionKeyAw 0, the array is exactly one DEFAULT action.
      ActionType[] actions = new ActionType[encodedStringCount];
      actions[sessionKeyAw] = ActionType.DEFAULT;
      return EncryptedStringCache.resolveAll(player, actions);
   }

   @Override
   public PluginHost getHost() {
      return this.context;
   }

   public StringDecoderC2(PluginHost context) {
      this.context = context;
   }

   @Override
   public boolean isActive() {
      // activeFlag is 0 after the static block and is not reassigned in this class, so this
      // returns false.
      return activeFlag != 0;
   }

   private boolean checkProperty(SyncState state, String suffix) {
      // The property key is enabledKeyPrefix joined with the caller's suffix. The chance lookup
      // below uses the same suffix between two other parts.
      String enabled = (String)state.get(enabledKeyPrefix(keyMaskF, keyMaskG) + suffix);
      if (enabled == null || enabled.isEmpty()) {
         // keyMaskS is Integer.reverse(0), which is 0, so a missing or empty property yields
         // false.
         return keyMaskS != 0;
      } else {
         int chance = StringCipher.parseInteger(
            (String)state.get(chanceKeyPrefix(keyMaskH, keyMaskI ^ keyMaskJ) + suffix + chanceKeySuffix(keyMaskK, keyMaskL ^ keyMaskM)), bungeeMode
         );
         // chance works as a percentage. nextInt gives 0 to 99, and a roll at or above chance
         // returns false. With chance 30, rolls 0 to 29 return true, which is 30 of 100. A chance
         // equal to keyMaskO (-1, the same value as the parse fallback bungeeMode) skips the roll
         // and returns true. A chance of 100 or more always returns true, and any other negative
         // value always returns false.
         if (chance != keyMaskO && CipherStrings2.getRandom().nextInt(keyMaskP) >= chance) {
            // keyMaskR rotates 0 and stays 0, so this branch yields false. keyMaskQ is 2^25
            // rotated right by 89 mod 32, which is 25, giving 1, so the other branch yields true.
            return (keyMaskR & 1) != 0;
         } else {
            return (keyMaskQ & 1) != 0;
         }
      }
   }

   /**
    * T is inferred as RuntimeException at the call site, so checked throwables pass without being
    * declared. The return type only lets callers write throw, and the method never returns
    * normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Cell 0 holds this accessor's call site, linked on first use. Later calls reuse it, or rethrow
    * the LinkageError stored when linking failed.
    */
   private static String flaggedPropertySuffix(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // site invokes the bootstrap from linkHandle with this class's lookup, a name and
            // callType(). Using this class's lookup lets findStatic in c reach private static
            // members.
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callType());
            linked = CallSiteCache.keep(0, site, null);
         } catch (LinkageError error) {
            // The error is cached instead of thrown, so every later call fails the same way
            // through get() and no relink is attempted.
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact symbolic type (int, long)String. Without the String cast
         // the call would be typed as returning Object, and it would throw
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw without wrapping it, checked exceptions
         // included.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to c, and every accessor shares it. Reflective failures are turned
    * into LinkageError by failure so that they can be cached like the others.
    */
   private static MethodHandle linkHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            Object handle = MethodHandles.lookup().findStatic(StringDecoderC2.class, "c", bootstrapType());
            linked = CallSiteCache.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * This must match c's parameters and return type. Otherwise findStatic throws
    * NoSuchMethodException, which becomes a cached NoSuchMethodError for every accessor.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every accessor's invokeExact uses. site also rejects a call site whose target type
    * differs from it.
    */
   private static MethodType callType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern, using cell 2. It supplies the suffix for unflagged sessions in
    * requiresConfirm.
    */
   private static String defaultPropertySuffix(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callType());
            linked = CallSiteCache.keep(2, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 3. It supplies the substring that resolveListeners replaces in the decoded message.
    */
   private static String replaceTarget(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", callType());
            linked = CallSiteCache.keep(3, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 4. It supplies the text put in place of replaceTarget's result.
    */
   private static String replaceValue(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", callType());
            linked = CallSiteCache.keep(4, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 5. It supplies the first part of the message key. It passes the same name as cells 0 and
    * 13, which has no effect because c ignores the name.
    */
   private static String messageKeyPrefix(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callType());
            linked = CallSiteCache.keep(5, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 6. It supplies the message key part used when the session has the login flag.
    */
   private static String flaggedMessageKey(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callType());
            linked = CallSiteCache.keep(6, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 7. It supplies the message key part used when the flag is absent.
    */
   private static String defaultMessageKey(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", callType());
            linked = CallSiteCache.keep(7, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 8. It supplies the default passed to getString when the message key is unset.
    */
   private static String messageFallback(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e89", callType());
            linked = CallSiteCache.keep(8, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 9. It supplies the first of the three parts of the detail key.
    */
   private static String detailKeyPrefix(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e92", callType());
            linked = CallSiteCache.keep(9, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 10. It supplies the middle detail key part for flagged sessions.
    */
   private static String flaggedDetailKey(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e95", callType());
            linked = CallSiteCache.keep(10, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 11. It supplies the middle detail key part for unflagged sessions.
    */
   private static String defaultDetailKey(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e98", callType());
            linked = CallSiteCache.keep(11, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 12. It supplies the final detail key part, which is appended in both cases.
    */
   private static String detailKeySuffix(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", callType());
            linked = CallSiteCache.keep(12, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 13. It supplies the prefix of the property that checkProperty reads first.
    */
   private static String enabledKeyPrefix(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callType());
            linked = CallSiteCache.keep(13, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 14. It supplies the prefix of the chance property key.
    */
   private static String chanceKeyPrefix(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callType());
            linked = CallSiteCache.keep(14, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 15. It supplies the part appended after the suffix in the chance property key.
    */
   private static String chanceKeySuffix(int selector, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            Object site = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", callType());
            linked = CallSiteCache.keep(15, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Holds a lazily linked call site or method handle, or the error met while linking it.
   private static final class CallSiteCache {
      /**
       * Sixteen cells, indices 0 to 15, each owned by linkHandle (cell 1) or by one accessor. An
       * index past 15 throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet only fills an empty cell, so the first result stored wins. Reading the
         // cell back makes racing threads all use that winner, even one that lost with a different
         // outcome.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A stored error is thrown again on each call, so one failed link keeps failing.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments holds lookup, name and type, so arguments[2] is the call type the target
            // is checked against.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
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

      /**
       * A LinkageError cause is returned as is. Otherwise the exception is mapped to the nearest
       * matching error type, defaulting to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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

            // The new error gets the reflective exception's own cause when it has one, and
            // otherwise the exception itself, so the original failure stays traceable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Works like rethrow. Accessors use it to pass target exceptions on untouched.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
