/*
 * Converts Identity values to and from JSONObject, handling two concrete kinds, PlayerIdentity and
 * EncodedNameLabel, told apart by an integer type tag. None of the JSON keys or error texts are
 * literals. Each comes from a decodeStringN helper, which links once to a call site made by the
 * bootstrap c and then calls its (int, long) -> String target. Method a builds such strings by
 * Base64-decoding and decrypting entries of encodedStrings with a DES key derived from the long
 * argument, caching the plaintext in decodedStrings. The static block must finish first: it sets
 * the key fields, sizes both tables, fills encodedStrings and only then creates INSTANCE, while
 * CallSiteCache keeps linked handles or link failures in a shared atomic array.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Identity;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state, so the single INSTANCE can be shared; all tables and masks are static
 * and set during class initialization.
 */
public class IdentityJsonCodec implements JsonCodec<Identity> {
   /**
    * Each keyMask field is assigned once in the static block. The int ones are passed as table
    * indices and the long ones as key seeds to the string helpers, sometimes combined with XOR or
    * AND at the call.
    */
   private static long keyMaskI;
   private static int keyMaskH;
   private static long keyMaskAg;
   private static int keyMaskAi;
   private static int keyMaskJ;
   private static int keyMaskAo;
   /**
    * Assigned inside loadEncodedStrings before the table is filled, not in the static block
    * itself.
    */
   private static long keyCipherSeed;
   private static long keyMaskAa;
   private static long keyMaskAs;
   private static long keyMaskAb;
   /**
    * Base64 text filled by loadEncodedStrings; slot i is what a decrypts when asked for index i.
    */
   private static String[] encodedStrings;
   private static int keyMaskQ;
   private static long keyMaskV;
   private static int keyMaskW;
   private static long keyMaskO;
   /**
    * Plaintext cache parallel to encodedStrings; a slot stays null until its first decryption.
    */
   private static String[] decodedStrings;
   private static long keyMaskL;
   private static long keyMaskAm;
   private static long keyMaskK;
   private static long keyMaskAe;
   private static long keyMaskAp;
   private static int keyMaskU;
   private static long keyMaskS;
   private static long keyMaskB;
   private static long keyMaskAr;
   private static int keyMaskF;
   private static int keyMaskAq;
   private static long keyMaskR;
   /**
    * Works out to 15 in the static block, the same size as encodedStringCount, so both tables
    * cover indices 0 to 14.
    */
   private static int decodedStringCount;
   public static final IdentityJsonCodec INSTANCE;
   private static int keyMaskAk;
   private static long keyMaskAd;
   /**
    * Rotating 0 by any distance stays 0, so this is table index 0.
    */
   private static int baseIndex = 0 >>> 94 | 0 << -94;
   private static long keyMaskG;
   private static int keyMaskT;
   private static int keyMaskP;
   private static long keyMaskN;
   private static int keyMaskAf;
   private static long keyMaskX;
   private static int keyMaskZ;
   private static int keyMaskAc;
   private static int keyMaskM;
   private static int keyMaskE;
   private static int keyMaskAl;
   private static long keyMaskAh;
   private static long keyMaskY;
   private static int encodedStringCount;
   private static long keyMaskD;
   private static long keyMaskAj;
   private static int keyMaskAn;

   @Override
   public JSONObject toJson(@Nonnull Identity identity) {
      // Keys are written in a fixed order, but only the tag and name are always present; the two
      // UUID keys are optional.
      JSONObject object = new JSONObject();
      // The player branch writes the tag keyMaskE, which is Integer.reverse(0) = 0, so it must
      // stay equal to case 0 in fromJson or round trips break.
      if (identity instanceof PlayerIdentity) {
         PlayerIdentity player = (PlayerIdentity)identity;
         // Every helper call pairs an index with a seed; for example keyMaskF rotates 1048576
         // (2^20) right by 212 mod 32 = 20, giving index 1.
         object.put(decodeString0(baseIndex, keyMaskB ^ keyMaskD), keyMaskE);
         object.put(decodeString1(keyMaskF, keyMaskG), player.getName());
         UUID mojangId = player.getMojangId();
         // A null Mojang id is omitted rather than written as null, and fromJson turns an absent
         // key back into null.
         if (mojangId != null) {
            object.put(decodeString2(keyMaskH, keyMaskI), UuidParser.format(mojangId));
         }

         // Same rule as the Mojang id: the Bedrock key appears only when an id exists.
         UUID bedrockId = player.getBedrockId();
         if (bedrockId != null) {
            object.put(decodeString3(keyMaskJ, keyMaskK ^ keyMaskL), UuidParser.format(bedrockId));
         }
      } else {
         // Any Identity subtype other than the two handled ones is rejected. The message appends
         // getCanonicalName, which is null for anonymous or local classes, so the text then ends
         // in "null".
         if (!(identity instanceof EncodedNameLabel)) {
            throw new IllegalArgumentException(decodeString4(keyMaskT & keyMaskU, keyMaskV) + identity.getClass().getCanonicalName());
         }

         EncodedNameLabel label = (EncodedNameLabel)identity;
         // keyMaskP is Integer.reverse(Integer.MIN_VALUE) = 1, matching case 1 in fromJson.
         object.put(decodeString5(keyMaskM, keyMaskN ^ keyMaskO), keyMaskP);
         object.put(decodeString6(keyMaskQ, keyMaskR ^ keyMaskS), label.getKnownName());
      }

      return object;
   }

   // Bootstrap for the string call sites below.
   private static Object c(MethodHandles.Lookup callerLookup, String name, MethodType type) {
      // The name argument only appears in the failure message. The target is a static method of
      // this class whose name and descriptor are built at runtime; asType adapts it to the
      // requested type, which the helpers pass as (int, long) -> String.
      try {
         return new MutableCallSite(
            callerLookup.findStatic(IdentityJsonCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555", (byte)73, 70), IdentityJsonCodec.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or descriptor problem becomes a RuntimeException; CallSiteCache.site then
         // wraps it in BootstrapMethodError, which the helpers cache as a LinkageError.
         throw new RuntimeException(StringDecoder7.A("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04ca\u04d7\u04de\u04dc\u04ee\u04e2\u04e2\u04f2\u04d0\u04eb\u04dd\u04e4\u0168", (byte)73, 65) + name + StringDecoder7.A("\u014b", (byte)73, 65) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index on first use and caches it.
   private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // XORs the caller's seed with two fixed constants; the 64 bits of the result become the
      // eight DES key bytes below.
      long cipherKey = keySeed ^ 0x45L ^ 0x5ac38a391d873498L;
      // Only the first request for an index pays for decryption; later calls return the cached
      // string. The cache is filled without locking, so two threads may both decrypt the same
      // slot.
      if (decodedStrings[index] == null) {
         String algorithm;
         String keySpec;
         Cipher cipher;
         SecretKeyFactory factory;
         // A new Cipher and key factory are made for every uncached index; failure to obtain
         // either is turned into an unchecked exception with a decoded message.
         try {
            algorithm = new String(
               new byte[]{
                  (byte)68,
                  (byte)69,
                  (byte)83,
                  (byte)47,
                  (byte)67,
                  (byte)66,
                  (byte)67,
                  (byte)47,
                  (byte)80,
                  (byte)75,
                  (byte)67,
                  (byte)83,
                  (byte)53,
                  (byte)80,
                  (byte)97,
                  (byte)100,
                  (byte)100,
                  (byte)105,
                  (byte)110,
                  (byte)103
               },
               StandardCharsets.UTF_8
            );
            keySpec = new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8);
            cipher = Cipher.getInstance(algorithm);
            factory = SecretKeyFactory.getInstance(keySpec);
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u0834\u0841\u0848\u0846\u0858\u084c\u084c\u085c\u083a\u0855\u0847\u084e", (byte)66, 67));
         }

         // Splits the key big-endian: byte 0 is the top eight bits of cipherKey.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(cipherKey >>> 56));

         for (int i = 1; i < 8; i++) {
            // Shifting left by i*8 moves byte i to the top and >>> 56 keeps only it; for i = 1
            // this picks bits 48 to 55.
            keyBytes[i] = (byte)((int)(cipherKey << i * 8 >>> 56));
         }

         // DESKeySpec reads the first eight bytes; a key from a different seed decrypts to garbage
         // or fails the padding check with BadPaddingException.
         DESKeySpec spec = new DESKeySpec(keyBytes);
         SecretKey secretKey = factory.generateSecret(spec);
         IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
         // 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, ivSpec);
         // The table entry must be valid Base64, otherwise the decoder throws
         // IllegalArgumentException before decryption starts.
         byte[] encrypted = Base64.getDecoder().decode(encodedStrings[index]);
         // The decrypted bytes are read as UTF-8 and stored, so this slot never decrypts again.
         decodedStrings[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Override
   public Class<?> getType() {
      // Reports the base Identity type rather than a concrete subclass, so this one codec covers
      // both kinds.
      return Identity.class;
   }

   @Override
   public Identity fromJson(@Nonnull JSONObject object) {
      // The tag decides which fields are read; it must match what toJson writes (0 for players, 1
      // for labels).
      int type = object.getInt(decodeString7(keyMaskW, keyMaskX ^ keyMaskY));
      switch(type) {
         case 0:
            // The name is required for a player; only the two UUID keys are checked with has
            // first.
            String name = object.getString(decodeString8(keyMaskZ, keyMaskAa ^ keyMaskAb));
            // When the key is absent the id stays null; when present it must parse through
            // UuidParser.
            UUID mojangId = object.has(decodeString9(keyMaskAc, keyMaskAd ^ keyMaskAe))
               ? UuidParser.parse(object.getString(decodeString10(keyMaskAf, keyMaskAg ^ keyMaskAh)))
               : null;
            // Same optional handling as the Mojang id, but for the Bedrock key.
            UUID bedrockId = object.has(decodeString11(keyMaskAi, keyMaskAj))
               ? UuidParser.parse(object.getString(decodeString12(keyMaskAk & keyMaskAl, keyMaskAm)))
               : null;
            return new PlayerIdentity(name, mojangId, bedrockId);
         case 1:
            // A label needs only its known name.
            String knownName = object.getString(decodeString13(keyMaskAn & keyMaskAo, keyMaskAp));
            return new EncodedNameLabel(knownName);
         default:
            // Any other tag, for example 2, throws with a decoded prefix followed by the number.
            throw new IllegalArgumentException(decodeString14(keyMaskAq, keyMaskAr ^ keyMaskAs) + type);
      }
   }

   static {
      // The masks are set first; nothing here calls a helper, so their order among themselves does
      // not matter.
      keyMaskB = Long.reverse(-1549386058489432638L);
      keyMaskD = Long.reverse(-6773413839565225984L);
      keyMaskE = Integer.reverse(0);
      keyMaskF = 1048576 >>> 212 | 1048576 << -212;
      keyMaskG = Long.reverse(5224027781075793346L);
      keyMaskH = Integer.reverse(1073741824);
      keyMaskI = Long.reverse(5224027781075793346L);
      keyMaskJ = Integer.reverse(-1073741824);
      keyMaskK = Long.reverse(-1549386058489432638L);
      keyMaskL = Long.reverse(-6773413839565225984L);
      keyMaskM = Integer.reverse(536870912);
      keyMaskN = Long.reverse(-1549386058489432638L);
      keyMaskO = Long.reverse(-6773413839565225984L);
      keyMaskP = Integer.reverse(Integer.MIN_VALUE);
      keyMaskQ = Integer.reverse(-1610612736);
      keyMaskR = Long.reverse(-1549386058489432638L);
      keyMaskS = Long.reverse(-6773413839565225984L);
      keyMaskT = Integer.reverse(1610612736);
      keyMaskU = (-1 >>> 177 | -1 << ~177 + 1) & ~0;
      keyMaskV = Long.reverse(5224027781075793346L);
      keyMaskW = Integer.reverse(-536870912);
      keyMaskX = Long.reverse(-1549386058489432638L);
      keyMaskY = Long.reverse(-6773413839565225984L);
      keyMaskZ = (256 >>> 69 | 256 << -69) & ~0;
      keyMaskAa = Long.reverse(-1549386058489432638L);
      keyMaskAb = Long.reverse(-6773413839565225984L);
      keyMaskAc = (18 >>> 97 | 18 << ~97 + 1) & ~0;
      keyMaskAd = Long.reverse(-1549386058489432638L);
      keyMaskAe = Long.reverse(-6773413839565225984L);
      keyMaskAf = (10240 >>> 42 | 10240 << ~42 + 1) & ~0;
      keyMaskAg = Long.reverse(-1549386058489432638L);
      keyMaskAh = Long.reverse(-6773413839565225984L);
      keyMaskAi = Integer.reverse(-805306368);
      keyMaskAj = Long.reverse(5224027781075793346L);
      keyMaskAk = Integer.reverse(805306368);
      keyMaskAl = Integer.reverse(-1);
      keyMaskAm = Long.reverse(5224027781075793346L);
      keyMaskAn = 218103808 >>> 184 | 218103808 << -184;
      keyMaskAo = -1 >>> 166 | -1 << -166;
      keyMaskAp = Long.reverse(5224027781075793346L);
      keyMaskAq = 3670016 >>> 178 | 3670016 << -178;
      keyMaskAr = Long.reverse(-1549386058489432638L);
      keyMaskAs = Long.reverse(-6773413839565225984L);
      // ~221 + 1 is -221, so this rotates -536870911 (0xE0000001) right by 221 mod 32 = 29, giving
      // 15.
      decodedStringCount = (-536870911 >>> 221 | -536870911 << ~221 + 1) & ~0;
      // Integer.reverse(0xF0000000) is 15, the same size as decodedStrings.
      encodedStringCount = Integer.reverse(-268435456);
      // Both arrays must be allocated before loadEncodedStrings writes into encodedStrings.
      decodedStrings = new String[decodedStringCount];
      encodedStrings = new String[encodedStringCount];
      // Must run after the arrays exist and before INSTANCE, so that every slot is filled before
      // any codec method can run.
      loadEncodedStrings();
      // Created last, so the tables are complete before the shared instance can be reached.
      INSTANCE = new IdentityJsonCodec();
   }

   // Fills the table of encrypted strings.
   private static void loadEncodedStrings() {
      try {
         // Stored in a static field; the seed below is derived from it.
         keyCipherSeed = 4877068394402086487L;
         long seed = keyCipherSeed ^ 0x5ac38a391d873498L;
         String transform = new String(
            new byte[]{
               (byte)68,
               (byte)69,
               (byte)83,
               (byte)47,
               (byte)67,
               (byte)66,
               (byte)67,
               (byte)47,
               (byte)80,
               (byte)75,
               (byte)67,
               (byte)83,
               (byte)53,
               (byte)80,
               (byte)97,
               (byte)100,
               (byte)100,
               (byte)105,
               (byte)110,
               (byte)103
            },
            StandardCharsets.UTF_8
         );
         String standard = new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8);
         Cipher cipher = Cipher.getInstance(transform);
         SecretKeyFactory factory = SecretKeyFactory.getInstance(standard);
         byte[] keyBytes = new byte[8];
         // Same big-endian byte split as in a.
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
         // 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, ivSpec);

         // size is 1, so the loop body runs once, with groupIndex 0.
         int size = 1;
         for (int groupIndex = 0; groupIndex < size; groupIndex++) {
            switch(groupIndex) {
               case 0:
                  // Each StringDecoder7 variant turns its escaped text into one Base64 table
                  // entry; case 0 fills slots 0 to 14, one per index the helpers use.
                  encodedStrings[0] = StringDecoder7.A("\u01b9\u01cb\u01e5\u01c7\u01c0\u01d2\u01e7\u01e7\u01c8\u01e1\u01d2\u01bb", (byte)122, 65);
                  encodedStrings[1] = StringDecoder7.B("\u01c4\u01b8\u01bf\u01ea\u01eb\u01b0\u01de\u01e2\u01d3\u01b0\u01f0\u01bb", (byte)122, 66);
                  encodedStrings[2] = StringDecoder7.A("\u01ab\u01ec\u01db\u01e6\u01cb\u01c2\u01c3\u01b0\u01c6\u01ea\u01c3\u01d8\u01c0\u01d0\u01c2\u01cf\u01fa\u01ed\u01d9\u01b1\u01f5\u01ef\u01c6\u01c7", (byte)122, 65);
                  encodedStrings[3] = StringDecoder7.E("\u057c\u0584\u0599\u0591\u056e\u0574\u0573\u0597\u0587\u05ae\u05b8\u0590\u0593\u05a8\u05ab\u05b1\u057f\u0597\u05bf\u058b\u0583\u05c2\u0589\u058a", (byte)122, 69);
                  encodedStrings[4] = StringDecoder7.D("\u0569\u057b\u0595\u0577\u0570\u0582\u0597\u0597\u0578\u0591\u0582\u056b", (byte)122, 68);
                  encodedStrings[5] = StringDecoder7.E("\u057f\u0562\u056c\u058d\u05aa\u0570\u0593\u0596\u05ac\u0598\u058e\u0571\u05ae\u0588\u05af\u0598\u0594\u05c1\u0593\u05bf\u058c\u059c\u0589\u058a", (byte)122, 69);
                  encodedStrings[6] = StringDecoder7.D("\u0557\u0593\u056e\u059b\u0596\u0597\u0581\u055a\u0575\u059c\u055d\u0575\u0566\u059f\u059d\u0563\u057b\u05a5\u059d\u056a\u058f\u056d\u0592\u057d\u05a3\u05ac\u058b\u05a0\u05aa\u0586\u0597\u0571\u057a\u05a5\u0598\u059a\u05b3\u05b5\u0580\u05c2\u05a5\u0592\u057e\u0596\u05b3\u05ca\u05c8\u05c7\u05b8\u059b\u0597\u05c5\u05ab\u059b\u05a8\u05a4\u05b3\u05a2\u05a7\u05ca\u05b6\u05d9\u05ab\u05d0", (byte)122, 68);
                  encodedStrings[7] = StringDecoder7.B("\u01b9\u01cb\u01e5\u01c7\u01c0\u01d2\u01e7\u01e7\u01c8\u01e1\u01d2\u01bb", (byte)122, 66);
                  encodedStrings[8] = StringDecoder7.F("\u0587\u057b\u0582\u05ad\u05ae\u0573\u05a1\u05a5\u0596\u0573\u05b3\u057e", (byte)122, 70);
                  encodedStrings[9] = StringDecoder7.F("\u056e\u05af\u059e\u05a9\u058e\u0585\u0586\u0573\u0589\u05ad\u0586\u059b\u0583\u0593\u0585\u0592\u05bd\u05b0\u059c\u0574\u05b8\u05b2\u0589\u058a", (byte)122, 70);
                  encodedStrings[10] = StringDecoder7.D("\u055b\u059c\u058b\u0596\u057b\u0572\u0573\u0560\u0576\u059a\u0573\u0588\u0570\u0580\u0572\u057f\u05aa\u059d\u0589\u0561\u05a5\u059f\u0576\u0577", (byte)122, 68);
                  encodedStrings[11] = StringDecoder7.F("\u057c\u0584\u0599\u0591\u056e\u0574\u0573\u0597\u0587\u05ae\u05b8\u0590\u0593\u05a8\u05ab\u05b1\u057f\u0597\u05bf\u058b\u0583\u05c2\u0589\u058a", (byte)122, 70);
                  encodedStrings[12] = StringDecoder7.A("\u01b9\u01c1\u01d6\u01ce\u01ab\u01b1\u01b0\u01d4\u01c4\u01eb\u01f5\u01cd\u01d0\u01e5\u01e8\u01ee\u01bc\u01d4\u01fc\u01c8\u01c0\u01ff\u01c6\u01c7", (byte)122, 65);
                  encodedStrings[13] = StringDecoder7.A("\u01bc\u019f\u01a9\u01ca\u01e7\u01ad\u01d0\u01d3\u01e9\u01d5\u01cb\u01ae\u01eb\u01c5\u01ec\u01d5\u01d1\u01fe\u01d0\u01fc\u01c9\u01d9\u01c6\u01c7", (byte)122, 65);
                  encodedStrings[14] = StringDecoder7.E("\u056a\u05a6\u0581\u05ae\u05a9\u05aa\u0594\u056d\u0588\u05af\u0573\u05a9\u0572\u0575\u058e\u0578\u05b0\u0592\u05a9\u0599\u0594\u05c5\u05b2\u0581\u05b7\u05c1\u059e\u05c3\u05a3\u05c5\u0589\u05c2\u05ab\u059c\u05a0\u059b\u058e\u05cb\u05a4\u05b4\u0590\u05b3\u05c1\u05ac\u05ce\u0599\u05b2\u05ce\u05b5\u05c0\u05ba\u059d\u05d1\u05e2\u05a9\u05aa", (byte)122, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("\u0577\u057c\u0574\u0577\u055b\u0570\u0561\u055a\u059b\u057e\u0590\u056b", (byte)122, 67);
                  encodedStrings[1] = StringDecoder7.B("\u01c6\u01bb\u01e8\u01ec\u01e5\u01ac\u01ca\u01bf\u01b2\u01df\u01ce\u01bb", (byte)122, 66);
                  encodedStrings[2] = StringDecoder7.E("\u056e\u05af\u059e\u05a9\u058e\u0585\u0586\u0573\u0589\u05ad\u0587\u05b7\u05aa\u05af\u0592\u0586\u058d\u05b2\u0578\u05bc\u05ba\u059c\u0589\u058a", (byte)122, 69);
                  encodedStrings[3] = StringDecoder7.D("\u0569\u0571\u0586\u057e\u055b\u0561\u0560\u0584\u0574\u059b\u05a5\u0560\u05a5\u0580\u0562\u0566\u05a6\u0596\u058e\u0582\u0599\u0579\u0576\u0577", (byte)122, 68);
                  encodedStrings[4] = StringDecoder7.D("\u057a\u059c\u056d\u057d\u0589\u057f\u0581\u05a1\u05a0\u0575\u0582\u056b", (byte)122, 68);
                  encodedStrings[5] = StringDecoder7.D("\u056c\u054f\u0559\u057a\u0597\u055d\u0580\u0583\u0599\u0585\u057d\u059c\u0599\u059e\u0594\u059a\u0587\u05a3\u0580\u0583\u058c\u0579\u0576\u0577", (byte)122, 68);
                  encodedStrings[6] = StringDecoder7.C("\u0557\u0593\u056e\u059b\u0596\u0597\u0581\u055a\u0575\u059c\u055d\u0575\u0566\u059f\u059d\u0563\u057b\u05a5\u059d\u056a\u058f\u056d\u0592\u057d\u05a3\u05ac\u058b\u05a0\u05aa\u0586\u0597\u0571\u057a\u05a5\u0598\u059a\u05b3\u05b5\u0580\u05c2\u05a5\u0592\u057e\u0596\u05b3\u05ca\u05c8\u05c7\u05b8\u059b\u0597\u05c5\u05ab\u059c\u05c2\u05cd\u0590\u058c\u05a9\u0594\u05a4\u05a1\u05a9\u05a6\u05b2\u0597\u059c\u059e\u05e1\u05b1\u05b8\u05c0\u05c1\u05b2\u05d4\u05ab", (byte)122, 67);
                  encodedStrings[7] = StringDecoder7.D("\u0567\u0565\u0569\u059d\u057f\u055f\u055f\u0577\u05a1\u056f\u0565\u05a2\u0592\u0583\u0586\u0562\u056a\u05a7\u056e\u059e\u0584\u05af\u0576\u0577", (byte)122, 68);
                  encodedStrings[8] = StringDecoder7.F("\u0566\u05a9\u059d\u057e\u0588\u05a0\u0594\u058e\u05b7\u05ac\u058d\u057e", (byte)122, 70);
                  encodedStrings[9] = StringDecoder7.E("\u056e\u05af\u059e\u05a9\u058e\u0585\u0586\u0573\u0589\u05ad\u0585\u0598\u0585\u058b\u0595\u0586\u05ab\u0579\u05c0\u05ba\u057c\u059c\u0589\u058a", (byte)122, 69);
                  encodedStrings[10] = StringDecoder7.F("\u056e\u05af\u059e\u05a9\u058e\u0585\u0586\u0573\u0589\u05ad\u0587\u0572\u0591\u059a\u05b5\u0579\u058d\u0579\u058d\u0579\u05bf\u05c2\u0589\u058a", (byte)122, 70);
                  encodedStrings[11] = StringDecoder7.E("\u057c\u0584\u0599\u0591\u056e\u0574\u0573\u0597\u0587\u05ae\u05b8\u05b3\u058e\u0585\u05b6\u05be\u057f\u05ad\u0579\u0582\u05a0\u058c\u0589\u058a", (byte)122, 69);
                  encodedStrings[12] = StringDecoder7.F("\u057c\u0584\u0599\u0591\u056e\u0574\u0573\u0597\u0587\u05ae\u05b9\u0592\u0591\u0578\u058f\u057e\u059e\u05b5\u0581\u059e\u05b0\u05c2\u0589\u058a", (byte)122, 70);
                  encodedStrings[13] = StringDecoder7.E("\u057f\u0562\u056c\u058d\u05aa\u0570\u0593\u0596\u05ac\u0598\u058e\u05ab\u05ae\u0588\u05ae\u0587\u059d\u057e\u05bb\u058e\u05b0\u058c\u0589\u058a", (byte)122, 69);
                  encodedStrings[14] = StringDecoder7.B("\u01a7\u01e3\u01be\u01eb\u01e6\u01e7\u01d1\u01aa\u01c5\u01ec\u01b0\u01e6\u01af\u01b2\u01cb\u01b5\u01ed\u01cf\u01e6\u01d6\u01d1\u0202\u01ef\u01be\u01f4\u01fe\u01db\u0200\u01e0\u0202\u01c6\u01ff\u01e8\u01d9\u01dd\u01d8\u01cb\u0208\u01e1\u01f1\u01cd\u01f0\u01fe\u01d4\u01f1\u01ee\u01fa\u01e5\u01f1\u0216\u020e\u020f\u021b\u01d9\u0214\u0219\u021d\u0212\u01f8\u021d\u0201\u0215\u0219\u01e7", (byte)122, 66);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("\u01b5\u01b9\u01ec\u01e5\u01ed\u01ee\u01e5\u01bc\u01f1\u01be\u01be\u01bb", (byte)122, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("\u0571\u0588\u0598\u0567\u058a\u057f\u056a\u0581\u05a5\u05a4\u0594\u056b", (byte)122, 68);
            }
         }
      } catch (Throwable thrown) {
         // Any failure is rethrown unchecked through rethrow; thrown from the static block, it
         // makes class initialization fail, so the codec is unusable.
         throw rethrow(thrown);
      }
   }

   /**
    * Generic erasure makes the cast unchecked, so checked exceptions escape without a throws
    * clause. The RuntimeException return type only lets callers write throw; the method never
    * returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decodeString0(int paramA, long paramB) {
      // Cell 0 holds this helper's call site, or the LinkageError from linking it.
      CallSiteCache rawEntry = CallSiteCache.cells.get(0);
      if (rawEntry == null) {
         try {
            // First use gets the shared bootstrap handle, runs it with this class's lookup, a name
            // and the (int, long) -> String type, and stores the checked call site.
            rawEntry = CallSiteCache.keep(
               0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null
            );
         } catch (LinkageError error) {
            // A failed link is cached, so every later call rethrows the same error instead of
            // trying to link again.
            rawEntry = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the exact (int, long) -> String shape; site has already checked
         // the target type, so this cast and argument list must not change.
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         // Whatever the target throws, checked or not, is rethrown unchanged through pass.
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 is reserved for the bootstrap handle and shared by all fifteen string helpers.
      CallSiteCache rawEntry = CallSiteCache.cells.get(1);
      if (rawEntry == null) {
         try {
            // Finds the bootstrap c by its (Lookup, String, MethodType) -> Object type.
            rawEntry = CallSiteCache.keep(
               1, MethodHandles.lookup().findStatic(IdentityJsonCodec.class, "c", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into a matching LinkageError so they can sit in the
            // same cache as link errors.
            rawEntry = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(1, null, error);
         }
      }

      // Throws the cached error if the lookup failed.
      return (MethodHandle)rawEntry.get();
   }

   private static MethodType bootstrapType() {
      // Must match the parameter list of c, or findStatic fails with NoSuchMethodException.
      return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decodeType() {
      // The type each helper's call site must report; site compares the target type against it.
      return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
   }

   private static String decodeString1(int paramA, long paramB) {
      // Same linking pattern as decodeString0, using cell 2.
      CallSiteCache rawEntry = CallSiteCache.cells.get(2);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(
               2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null
            );
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString2(int paramA, long paramB) {
      // Same pattern, cell 3.
      CallSiteCache rawEntry = CallSiteCache.cells.get(3);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(
               3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null
            );
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString3(int paramA, long paramB) {
      // Same pattern, cell 4.
      CallSiteCache rawEntry = CallSiteCache.cells.get(4);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString4(int paramA, long paramB) {
      // Same pattern, cell 5; used only for the unsupported-type message in toJson.
      CallSiteCache rawEntry = CallSiteCache.cells.get(5);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString5(int paramA, long paramB) {
      // Same pattern, cell 6.
      CallSiteCache rawEntry = CallSiteCache.cells.get(6);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString6(int paramA, long paramB) {
      // Same pattern, cell 7.
      CallSiteCache rawEntry = CallSiteCache.cells.get(7);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString7(int paramA, long paramB) {
      // Same pattern, cell 8; it passes the same name as decodeString0, but since c uses the name
      // only in messages the two link alike and keep separate cells.
      CallSiteCache rawEntry = CallSiteCache.cells.get(8);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString8(int paramA, long paramB) {
      // Same pattern, cell 9.
      CallSiteCache rawEntry = CallSiteCache.cells.get(9);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString9(int paramA, long paramB) {
      // Same pattern, cell 10.
      CallSiteCache rawEntry = CallSiteCache.cells.get(10);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString10(int paramA, long paramB) {
      // Same pattern, cell 11.
      CallSiteCache rawEntry = CallSiteCache.cells.get(11);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString11(int paramA, long paramB) {
      // Same pattern, cell 12.
      CallSiteCache rawEntry = CallSiteCache.cells.get(12);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString12(int paramA, long paramB) {
      // Same pattern, cell 13.
      CallSiteCache rawEntry = CallSiteCache.cells.get(13);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString13(int paramA, long paramB) {
      // Same pattern, cell 14.
      CallSiteCache rawEntry = CallSiteCache.cells.get(14);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String decodeString14(int paramA, long paramB) {
      // Same pattern, cell 15, the last cell of the array.
      CallSiteCache rawEntry = CallSiteCache.cells.get(15);
      if (rawEntry == null) {
         try {
            rawEntry = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
         } catch (LinkageError error) {
            rawEntry = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)rawEntry.get()).getTarget().invokeExact(paramA, paramB);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Holds, for one cell, either a linked value or the LinkageError from trying to link it, so
    * each link attempt happens at most once per cell.
    */
   private static final class CallSiteCache {
      /**
       * Sixteen cells: index 1 for the bootstrap handle, index 0 and indices 2 to 15 for the
       * fifteen string helpers.
       */
      static final AtomicReferenceArray<IdentityJsonCodec.CallSiteCache> cells = new AtomicReferenceArray<>(16);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static IdentityJsonCodec.CallSiteCache keep(int index, Object value, LinkageError error) {
         // compareAndSet lets the first thread to store win; a thread that loses the race gets the
         // winner's entry back, so all callers see one value per cell.
         cells.compareAndSet(index, null, new IdentityJsonCodec.CallSiteCache(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            // Rethrows the stored error on every access, keeping a failed link failing the same
            // way.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            // args are the lookup, the name and the expected MethodType, in the order c declares
            // them.
            Object bsmResult = bootstrap.invokeWithArguments(args);
            if (!(bsmResult instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)bsmResult).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return bsmResult;
            }
         } catch (Error error) {
            // Errors, including LinkageError subtypes, pass through so the caller can cache them.
            throw error;
         } catch (Throwable thrown) {
            // Any other throwable is wrapped in BootstrapMethodError, a LinkageError, which the
            // helpers' catch clauses expect.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // Rejects a bootstrap that cannot take a Lookup first plus at least one more argument.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // Runs the bootstrap and passes its result through an identity handle for the class
               // in args[2], converting or checking the value against that type.
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         // A LinkageError already given as the cause is returned as is.
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field lookups, and the last matching check wins.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            // Keeps the deeper cause when there is one, otherwise the reflective exception itself,
            // so the stack trace still shows what failed.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         // Same unchecked rethrow as the outer rethrow; the helpers call it with RuntimeException
         // so throwables from the call-site target need no throws clause.
         throw (T)throwable;
      }
   }
}
