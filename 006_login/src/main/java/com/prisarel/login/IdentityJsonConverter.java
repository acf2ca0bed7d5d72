/*
 * Converts Identity values to and from JSONObject, tagging each object with an integer kind. One
 * kind carries a name plus two optional UUIDs and rebuilds a PlayerIdentity; the other carries one
 * name and rebuilds a SecureLabel. No JSON key or message text appears as a literal. Each comes
 * from a linkedText helper that lazily links a MutableCallSite through bootstrap c to a(), which
 * DES-decrypts a Base64 entry of encryptedStrings and caches it in decryptedStrings. The static
 * block fills the key fields and the ciphertext table before creating INSTANCE, and CallSiteCache
 * stores each link result or link error once per cell.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance fields; all shared state is static and is set up once by the class
 * initializer.
 */
public class IdentityJsonConverter implements IdentityConverter<Identity> {
   /**
    * Each int field paired with one or two longs below is the argument pair for one linkedText
    * call. The int selects a slot in the string tables, and the long, or the XOR of two longs, is
    * the key a() folds into its DES key.
    */
   private static int typeKeyA = 0>>>107|0<<-107;
   private static long typeKeyB;
   /**
    * Tag written for a PlayerIdentity; assigned in the static block.
    */
   private static int playerType;
   private static int nameKeyIndex;
   private static long nameKeyA;
   private static long nameKeyB;
   private static int mojangKeyIndex;
   private static long mojangKeyA;
   private static long mojangKeyB;
   private static int bedrockKeyIndex;
   private static int bedrockMask;
   private static long bedrockKey;
   private static int knownNameIndex;
   private static int knownNameMask;
   private static long knownNameKey;
   /**
    * Tag written for a SecureLabel; assigned in the static block.
    */
   private static int knownNameType;
   private static int knownNameKeyIndex;
   private static long knownNameKeyA;
   private static long knownNameKeyB;
   /**
    * Assigned in initStrings, which XORs it with a fixed constant to form an eight-byte key.
    */
   private static long cipherSeed;
   /**
    * Base64 ciphertexts indexed by string id; filled by initStrings and read by a().
    */
   private static String[] encryptedStrings;
   /**
    * Plaintext cache parallel to encryptedStrings. An entry stays null until a() first decrypts
    * that id, after which a() returns it without building a cipher.
    */
   private static String[] decryptedStrings;
   /**
    * Assigned last in the static block, after both string tables exist.
    */
   public static final IdentityJsonConverter INSTANCE;
   private static int jsonTypeIndex;
   private static long jsonTypeKeyA;
   private static long jsonTypeKeyB;
   private static int nameIndex;
   private static long nameKeyC;
   private static int uuidIndex;
   private static long uuidKeyA;
   private static long uuidKeyB;
   private static int uuidArgIndex;
   private static long uuidArgKeyA;
   private static long uuidArgKeyB;
   private static int mojangIndex;
   private static long mojangArgKeyA;
   private static long mojangArgKeyB;
   private static int bedrockArgIndex2;
   private static long bedrockArgKeyA2;
   private static long bedrockArgKeyB2;
   private static int typeNameIndex;
   private static long typeNameKey;
   private static int knownTypeIndex;
   private static long knownTypeKeyA;
   private static long knownTypeKeyB;
   private static int errorIndex;
   private static long errorKey;
   /**
    * Lengths of the two string tables; every id passed to a() must be below them, or the array
    * access there throws ArrayIndexOutOfBoundsException.
    */
   private static int stringTableSize;
   private static int encryptedTableSize;

   static {
      typeKeyB = Long.reverse(-4895240540517649398L);
      // Integer.reverse(0) is 0, the tag that fromJson maps to PlayerIdentity.
      playerType = Integer.reverse(0);
      nameKeyIndex = 536870912>>>29|536870912<<~29 + 1;
      nameKeyA = Long.reverse(1878173299047576586L);
      nameKeyB = Long.reverse(-6485183463413514240L);
      mojangKeyIndex = Integer.reverse(1073741824);
      mojangKeyA = Long.reverse(1878173299047576586L);
      mojangKeyB = Long.reverse(-6485183463413514240L);
      bedrockKeyIndex = (3145728 >>> 116 | 3145728 << -116) & ~0;
      bedrockMask = -1>>>73|-1<<~73+1;
      bedrockKey = Long.reverse(-4895240540517649398L);
      knownNameIndex = Integer.reverse(536870912);
      knownNameMask = Integer.reverse(-1);
      knownNameKey = Long.reverse(-4895240540517649398L);
      // Integer.reverse(Integer.MIN_VALUE) moves the sign bit down to bit 0, giving 1, the tag
      // that fromJson maps to SecureLabel.
      knownNameType = Integer.reverse(Integer.MIN_VALUE);
      knownNameKeyIndex = Integer.reverse(-1610612736);
      knownNameKeyA = Long.reverse(1878173299047576586L);
      knownNameKeyB = Long.reverse(-6485183463413514240L);
      jsonTypeIndex = Integer.reverse(-536870912);
      jsonTypeKeyA = Long.reverse(1878173299047576586L);
      jsonTypeKeyB = Long.reverse(-6485183463413514240L);
      nameIndex = 1073741824>>>91|1073741824<<~91+1;
      nameKeyC = Long.reverse(-4895240540517649398L);
      uuidIndex = (294912 >>> 47 | 294912 << -47) & ~0;
      uuidKeyA = Long.reverse(1878173299047576586L);
      uuidKeyB = Long.reverse(-6485183463413514240L);
      uuidArgIndex = Integer.reverse(1342177280);
      uuidArgKeyA = Long.reverse(1878173299047576586L);
      uuidArgKeyB = Long.reverse(-6485183463413514240L);
      mojangIndex = 1441792 >>> 209 | 1441792 << -209;
      mojangArgKeyA = Long.reverse(1878173299047576586L);
      mojangArgKeyB = Long.reverse(-6485183463413514240L);
      bedrockArgIndex2 = Integer.reverse(805306368);
      bedrockArgKeyA2 = Long.reverse(1878173299047576586L);
      bedrockArgKeyB2 = Long.reverse(-6485183463413514240L);
      typeNameIndex = Integer.reverse(-1342177280);
      typeNameKey = Long.reverse(-4895240540517649398L);
      knownTypeIndex = (7340032 >>> 147 | 7340032 << ~147 + 1) & ~0;
      knownTypeKeyA = Long.reverse(1878173299047576586L);
      knownTypeKeyB = Long.reverse(-6485183463413514240L);
      errorIndex = (786432 >>> 49 | 786432 << -49) & ~0;
      errorKey = Long.reverse(-4895240540517649398L);
      stringTableSize = Integer.reverse(-268435456);
      encryptedTableSize = Integer.reverse(-268435456);
      // Both tables are allocated before initStrings writes into encryptedStrings.
      // Integer.reverse(-268435456) moves the four set top bits to the bottom, giving 15 slots for
      // ids 0 through 14.
      decryptedStrings = new String[stringTableSize];
      encryptedStrings = new String[encryptedTableSize];

      // Must run before INSTANCE is created so the ciphertext table is populated. An exception
      // from it aborts class initialization, because initStrings rethrows whatever it catches.
      initStrings();

      INSTANCE = new IdentityJsonConverter();
   }

   /**
    * Reports Identity as the handled type, not the concrete PlayerIdentity or SecureLabel classes
    * that fromJson builds.
    */
   @Override
   public Class<?> getType() {
      return Identity.class;
   }

   /**
    * Reads the integer tag first and picks the concrete class from it. An unknown tag raises
    * IllegalArgumentException whose message is a decrypted prefix followed by the tag; a tag of 7,
    * for example, ends the message with 7.
    */
   @Override
   public Identity fromJson(@Nonnull JSONObject json) {
      int typeId = json.getInt(linkedText0(jsonTypeIndex, jsonTypeKeyA ^ jsonTypeKeyB));
      switch (typeId) {
         case 0: {
            // The name is read unconditionally for this kind. The two UUIDs below are optional and
            // come out null when their key is absent, matching toJson, which omits a null UUID.
            String name = json.getString(linkedText1(nameIndex, nameKeyC));
            // The presence test and the read each go through their own linkedText helper and table
            // slot, and UuidUtils.parseUuid turns the stored text back into a UUID.
            UUID mojangId =
                  json.has(linkedText2(uuidIndex, uuidKeyA ^ uuidKeyB)) ? com.prisarel.login.UuidUtils.parseUuid(json.getString(linkedText3(uuidArgIndex, uuidArgKeyA ^ uuidArgKeyB))) : null;
            UUID bedrockId =
                  json.has(linkedText4(mojangIndex, mojangArgKeyA ^ mojangArgKeyB)) ? com.prisarel.login.UuidUtils.parseUuid(json.getString(linkedText5(bedrockArgIndex2, bedrockArgKeyA2 ^ bedrockArgKeyB2))) : null;
            return new PlayerIdentity(name, mojangId, bedrockId);
         }
         // Only a known name is stored for this kind, so the SecureLabel is rebuilt from that
         // single string.
         case 1: {
            String knownName = json.getString(linkedText6(typeNameIndex, typeNameKey));
            return new SecureLabel(knownName);
         }
         default:
            throw new IllegalArgumentException(linkedText7(knownTypeIndex, knownTypeKeyA ^ knownTypeKeyB) + typeId);
      }
   }

   @Override
   public JSONObject toJson(@Nonnull Identity identity) {
      // Builds a fresh object per call. Keys are fetched on each put, with a() returning cached
      // text after the first decryption of each id.
      JSONObject json = new JSONObject();
      if (identity instanceof PlayerIdentity) {
         PlayerIdentity player = (PlayerIdentity)identity;
         // The tag goes in alongside the fields so fromJson can choose PlayerIdentity; playerType
         // is the 0 that fromJson's case 0 expects.
         json.put(linkedText8(typeKeyA, typeKeyB), playerType);
         json.put(linkedText9(nameKeyIndex, (nameKeyA ^ nameKeyB)), player.getName());
         UUID mojangId = player.getMojangId();
         // A null id is left out entirely rather than written as null, and fromJson turns the
         // missing key back into null.
         if (mojangId != null) {
            json.put(linkedText10(mojangKeyIndex, (mojangKeyA ^ mojangKeyB)), com.prisarel.login.UuidUtils.formatUuid(mojangId));
         }

         UUID bedrockId = player.getBedrockId();
         if (bedrockId != null) {
            // The slot index is masked with bedrockMask before the lookup, and the key long is
            // passed unchanged, unlike the XORed pairs used for most other keys.
            json.put(linkedText11(bedrockKeyIndex & bedrockMask, (bedrockKey)), com.prisarel.login.UuidUtils.formatUuid(bedrockId));
         }
      } else {
         // Only the two known subclasses are serialized. Any other Identity is rejected with its
         // canonical class name appended; Class.getCanonicalName gives null for anonymous and
         // local classes, so the message then ends in null.
         if (!(identity instanceof SecureLabel)) {
            throw new IllegalArgumentException(linkedText12(errorIndex, (errorKey)) + identity.getClass().getCanonicalName());
         }

         SecureLabel label = (SecureLabel)identity;
         // Writes knownNameType, the 1 that fromJson's case 1 expects, then the name from
         // getKnownName.
         json.put(linkedText13(knownNameIndex & knownNameMask, (knownNameKey)), knownNameType);
         json.put(linkedText14(knownNameKeyIndex, (knownNameKeyA ^ knownNameKeyB)), label.getKnownName());
      }

      return json;
   }

   // Decrypts and caches an entry of the string table; the bootstrap method finds it by the name "a".
   private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with two constants, and the result alone determines the DES key. A
      // wrong key for an id therefore usually shows up as a BadPaddingException from doFinal.
      long keyD = key ^ 0x65L ^ 0x8a2f98ce41ea39eeL;
      // Only a cache miss builds a cipher. Two threads that miss at once can both decrypt, and
      // each stores the same plaintext.
      if (decryptedStrings[id] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            // Cipher and factory names are built from byte arrays at run time; a provider lookup
            // failure becomes a RuntimeException with an encoded message.
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(35 + 33), (byte)(60 + 9), (byte)(4 + 79), (byte)(41 + 6), (byte)(10 + 57), (byte)(60 + 6), (byte)(52 + 15), (byte)(2 + 45), (byte)(65 + 15), (byte)(65 + 10), (byte)(55 + 12), (byte)(19 + 64), (byte)(35 + 18), (byte)(17 + 63), (byte)(53 + 44), (byte)(79 + 21), (byte)(37 + 63), 105, 110, (byte)(43 + 60)}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(40 + 28), (byte)(40 + 29), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08e0\u08e7\u08da\u08e4\u08e1\u08d6\u08df\u08cd", (byte)83, 69));
         }

         // Packs keyD big-endian into the eight bytes DESKeySpec reads. raw[0] is the top byte,
         // and raw[i] shifts byte i to the top before the unsigned shift brings it down; keyD
         // 0x0102030405060708 gives raw 1, 2, 3, 4, 5, 6, 7, 8.
         byte[] raw = new byte[8];
         raw[0] = (byte)((int)(keyD >>> 56));

         for(int i = 1; i < 8; ++i) {
            raw[i] = (byte)((int)(keyD << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is a new eight-byte array, matching the DES block
         // size.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8 before caching
         // the result under the same id.
         decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[id];
   }

   /**
    * Runs once, from the static block, and fills encryptedStrings. Any failure, checked ones
    * included, is rethrown unchanged through sneakyThrow.
    */
   private static void initStrings() {
      try {
         cipherSeed = 5777373094980683864L;
         // Derives the key the same way a() does, by XOR with the same constant followed by
         // big-endian packing into eight bytes.
         long k = cipherSeed ^ 0x8a2f98ce41ea39eeL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (36 + 33), (byte) (67 + 16), (byte) (41 + 6), 67, 66, (byte) (33 + 34), (byte) (7 + 40), (byte) (31 + 49), (byte) (24 + 51), (byte) (42 + 25), (byte) (18 + 65), (byte) (27 + 26), (byte) (70 + 10), (byte) (41 + 56), (byte) (53 + 47), (byte) (49 + 51), (byte) (80 + 25), (byte) (18 + 92), (byte) (7 + 96)}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (22 + 46), 69, 83}, StandardCharsets.UTF_8));

         byte[] raw = new byte[8];
         raw[0] = (byte) (k >>> 56);

         for (int i = 1; i < 8; ++i) {
            raw[i] = (byte) (k << i * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));

         // The pass with i equal to 0 fills ids 0 through 14 of encryptedStrings, each entry first
         // decoded by the StringDecoder7 method named at that line.
         int count = 1;
         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("\u056d\u058f\u055f\u059c\u0564\u057a\u057e\u0592\u0584\u059f\u057f\u0570", (byte)108, 69);
                  encryptedStrings[1] = StringDecoder7.E("\u059d\u059d\u0574\u056f\u057e\u056f\u05a5\u057a\u0598\u0561\u0595\u0570", (byte)108, 69);
                  encryptedStrings[2] = StringDecoder7.D("\u0549\u054c\u055e\u0554\u0557\u0561\u052a\u0562\u0575\u057a\u055d\u0545\u0530\u053f\u055a\u053e\u0541\u0578\u054f\u0564\u055f\u054f\u054c\u054d", (byte)108, 68);
                  encryptedStrings[3] = StringDecoder7.A("\u019e\u01d0\u01cc\u01d2\u01c1\u01a5\u01ae\u01ac\u01c8\u01b7\u01c6\u0192\u01d9\u01d9\u01ab\u01b6\u01b0\u01ae\u01d0\u01a3\u01b7\u01bd\u01aa\u01ab", (byte)108, 65);
                  encryptedStrings[4] = StringDecoder7.D("\u053e\u0560\u0530\u056d\u0535\u054b\u054f\u0563\u0555\u0570\u0550\u0541", (byte)108, 68);
                  encryptedStrings[5] = StringDecoder7.A("\u01b1\u01d1\u01a6\u01cb\u0192\u01a6\u0196\u01b3\u018f\u0196\u01ca\u01b4\u0198\u01ca\u01da\u01c0\u01cd\u0198\u01ac\u01a3\u01bd\u01d3\u01aa\u01ab", (byte)108, 65);
                  encryptedStrings[6] = StringDecoder7.C("\u0571\u0548\u0544\u0571\u0572\u053f\u0563\u0551\u0539\u0565\u0570\u0573\u055c\u056c\u055c\u057b\u057d\u0557\u055c\u053e\u0571\u0543\u0588\u0554\u0588\u058a\u0567\u058c\u0584\u058c\u054e\u057b\u0570\u055b\u0590\u0568\u0581\u0567\u0576\u0555\u0586\u0563\u057c\u057a\u0575\u0597\u0591\u058a\u058e\u059e\u056d\u0562\u0570\u0574\u0579\u05a6\u0595\u05a0\u057b\u0598\u05a8\u059b\u0567\u05a0", (byte)108, 67);
                  encryptedStrings[7] = StringDecoder7.D("\u053e\u0560\u0530\u056d\u0535\u054b\u054f\u0563\u0555\u0570\u0550\u0541", (byte)108, 68);
                  encryptedStrings[8] = StringDecoder7.D("\u056e\u056e\u0545\u0540\u054f\u0540\u0576\u054b\u0569\u0532\u0566\u0541", (byte)108, 68);
                  encryptedStrings[9] = StringDecoder7.A("\u01a7\u01aa\u01bc\u01b2\u01b5\u01bf\u0188\u01c0\u01d3\u01d8\u01bb\u01a3\u018e\u019d\u01b8\u019c\u019f\u01d6\u01ad\u01c2\u01bd\u01ad\u01aa\u01ab", (byte)108, 65);
                  encryptedStrings[10] = StringDecoder7.A("\u01a7\u01aa\u01bc\u01b2\u01b5\u01bf\u0188\u01c0\u01d3\u01d8\u01bb\u01a3\u018e\u019d\u01b8\u019c\u019f\u01d6\u01ad\u01c2\u01bd\u01ad\u01aa\u01ab", (byte)108, 65);
                  encryptedStrings[11] = StringDecoder7.D("\u0540\u0572\u056e\u0574\u0563\u0547\u0550\u054e\u056a\u0559\u0568\u0534\u057b\u057b\u054d\u0558\u0552\u0550\u0572\u0545\u0559\u055f\u054c\u054d", (byte)108, 68);
                  encryptedStrings[12] = StringDecoder7.A("\u019e\u01d0\u01cc\u01d2\u01c1\u01a5\u01ae\u01ac\u01c8\u01b7\u01c6\u0192\u01d9\u01d9\u01ab\u01b6\u01b0\u01ae\u01d0\u01a3\u01b7\u01bd\u01aa\u01ab", (byte)108, 65);
                  encryptedStrings[13] = StringDecoder7.E("\u0582\u05a2\u0577\u059c\u0563\u0577\u0567\u0584\u0560\u0567\u059b\u0585\u0569\u059b\u05ab\u0591\u059e\u0569\u057d\u0574\u058e\u05a4\u057b\u057c", (byte)108, 69);
                  encryptedStrings[14] = StringDecoder7.B("\u01cf\u01a6\u01a2\u01cf\u01d0\u019d\u01c1\u01af\u0197\u01c3\u01cc\u01c3\u01b6\u01d2\u01d5\u01c7\u01d7\u01c2\u01bc\u019a\u01e0\u01d0\u01e2\u01b7\u01a5\u01e8\u01aa\u01b6\u01e4\u01e2\u01bb\u01c3\u01dd\u01cb\u01c4\u01c3\u01b4\u01d1\u01b6\u01e0\u01ca\u01f9\u01eb\u01dc\u01d5\u01d6\u01ed\u01df\u01cd\u01eb\u01ed\u01dd\u01fb\u0203\u01ca\u01cb", (byte)108, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("\u01bc\u01b9\u019e\u01a0\u01c9\u01c9\u0194\u01a9\u01af\u01b9\u0195\u019f", (byte)108, 65);
                  encryptedStrings[1] = StringDecoder7.E("\u0579\u05a2\u055c\u059c\u056e\u0579\u0596\u0572\u0586\u0566\u0595\u0570", (byte)108, 69);
                  encryptedStrings[2] = StringDecoder7.D("\u0549\u054c\u055e\u0554\u0557\u0561\u052a\u0562\u0575\u057a\u055c\u0537\u0577\u057b\u054f\u056a\u0555\u055c\u055a\u0552\u0580\u055f\u054c\u054d", (byte)108, 68);
                  encryptedStrings[3] = StringDecoder7.A("\u019e\u01d0\u01cc\u01d2\u01c1\u01a5\u01ae\u01ac\u01c8\u01b7\u01c5\u01bb\u01a7\u0193\u01d5\u01d7\u01bc\u01cc\u01db\u01b2\u019a\u01bd\u01aa\u01ab", (byte)108, 65);
                  encryptedStrings[4] = StringDecoder7.A("\u01a4\u019f\u01ac\u01c7\u01d5\u01af\u01ac\u01d0\u01ce\u01c7\u01c7\u01af\u01aa\u01b1\u01df\u01be\u01d0\u01b8\u0199\u01ba\u01b9\u01d3\u01aa\u01ab", (byte)108, 65);
                  encryptedStrings[5] = StringDecoder7.D("\u0553\u0573\u0548\u056d\u0534\u0548\u0538\u0555\u0531\u0538\u056d\u0573\u0571\u0548\u0548\u055b\u0579\u056f\u0550\u057d\u055e\u0585\u054c\u054d", (byte)108, 68);
                  encryptedStrings[6] = StringDecoder7.C("\u0571\u0548\u0544\u0571\u0572\u053f\u0563\u0551\u0539\u0565\u0570\u0573\u055c\u056c\u055c\u057b\u057d\u0557\u055c\u053e\u0571\u0543\u0588\u0554\u0588\u058a\u0567\u058c\u0584\u058c\u054e\u057b\u0570\u055b\u0590\u0568\u0581\u0567\u0576\u0555\u0586\u0563\u057c\u057a\u0575\u0597\u0591\u058a\u058e\u059e\u056d\u0562\u0570\u057d\u05a9\u0598\u057b\u0564\u0599\u0576\u05a5\u05ac\u05af\u05ad\u057d\u05aa\u0589\u05b3\u0590\u056f\u0585\u05af\u05b8\u05b0\u0590\u0581", (byte)108, 67);
                  encryptedStrings[7] = StringDecoder7.A("\u01ce\u0187\u018a\u019e\u01c7\u01c1\u01cd\u01c6\u01cf\u01d3\u01b6\u019f", (byte)108, 65);
                  encryptedStrings[8] = StringDecoder7.C("\u054c\u0567\u0572\u0543\u0560\u0561\u0574\u052b\u0558\u055a\u0558\u0541", (byte)108, 67);
                  encryptedStrings[9] = StringDecoder7.A("\u01a7\u01aa\u01bc\u01b2\u01b5\u01bf\u0188\u01c0\u01d3\u01d8\u01ba\u01b2\u01b3\u019a\u0190\u01af\u01aa\u01e0\u01e2\u01e1\u01e5\u01e3\u01aa\u01ab", (byte)108, 65);
                  encryptedStrings[10] = StringDecoder7.C("\u0549\u054c\u055e\u0554\u0557\u0561\u052a\u0562\u0575\u057a\u0564\u057a\u055c\u0571\u0575\u0550\u053e\u0558\u055b\u056e\u0587\u055f\u054c\u054d", (byte)108, 67);
                  encryptedStrings[11] = StringDecoder7.A("\u019e\u01d0\u01cc\u01d2\u01c1\u01a5\u01ae\u01ac\u01c8\u01b7\u01c4\u01d6\u019b\u01c5\u01c8\u01a9\u01aa\u01cc\u01d7\u019d\u01b3\u01d3\u01aa\u01ab", (byte)108, 65);
                  encryptedStrings[12] = StringDecoder7.B("\u019e\u01d0\u01cc\u01d2\u01c1\u01a5\u01ae\u01ac\u01c8\u01b7\u01c7\u01d0\u01d2\u0195\u01bd\u01b8\u01ab\u01cf\u01d4\u01c3\u01c0\u01d3\u01aa\u01ab", (byte)108, 66);
                  encryptedStrings[13] = StringDecoder7.D("\u0553\u0573\u0548\u056d\u0534\u0548\u0538\u0555\u0531\u0538\u056d\u054c\u057f\u0578\u055c\u0579\u0534\u057c\u054c\u0579\u055e\u0585\u054c\u054d", (byte)108, 68);
                  encryptedStrings[14] = StringDecoder7.A("\u01cf\u01a6\u01a2\u01cf\u01d0\u019d\u01c1\u01af\u0197\u01c3\u01cc\u01c3\u01b6\u01d2\u01d5\u01c7\u01d7\u01c2\u01bc\u019a\u01e0\u01d0\u01e2\u01b7\u01a5\u01e8\u01aa\u01b6\u01e4\u01e2\u01bb\u01c3\u01dd\u01cb\u01c4\u01c3\u01b4\u01d1\u01b6\u01e0\u01ca\u01f9\u01e9\u01dc\u01dd\u01b8\u01d3\u01e0\u01f6\u01cb\u01fa\u01f2\u01e3\u01dd\u01ca\u01cb", (byte)108, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("\u056f\u056b\u056b\u0534\u052f\u0548\u0572\u0536\u056e\u0533\u057b\u0579\u0571\u055a\u056e\u054b\u0538\u0564\u0540\u0544\u055b\u0541\u057d\u0579\u057d\u0579\u0578\u0557\u055b\u054d\u057f\u0571", (byte)108, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("\u019f\u018c\u01a8\u01ac\u01ad\u01ad\u01af\u0194\u01d3\u01d5\u0197\u0195\u01a4\u01c6\u0199\u01b3\u01b8\u01d7\u01b3\u01d4\u01b0\u01ad\u01aa\u01ab", (byte)108, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Bootstrap for the string call sites; linkHandle() finds it by the name "c".
   private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
      // Looks up static a() by name and by a descriptor string decoded at run time, then adapts it
      // with asType to the call site's (int, long) to String type. The name argument appears only
      // in the failure message.
      try {
         return new MutableCallSite(caller.findStatic(IdentityJsonConverter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052f\u0551\u0553\u0533\u0557\u0576\u056e\u0584\u0570\u053f\u057d\u0573\u0581\u057b\u0544\u0569\u058b\u058a\u0582\u0588\u0582\u0557", (byte)75, 70), IdentityJsonConverter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08d8\u08df\u08d2\u08dc\u08d9\u08ce\u08d7\u08c5\u055a", (byte)75, 70) + name + StringDecoder7.B("\u014f", (byte)75, 66) + type.toString(), e);
      }
   }

   /**
    * Throws the given Throwable through an unchecked generic cast, so checked exceptions leave
    * without being declared. The RuntimeException return type lets callers write throw
    * sneakyThrow(x) for flow analysis, although the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use, then calls the linked target with its two arguments, returning the
    * text a() decrypts for that slot and key.
    */
   private static String linkedText0(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      // Several threads may link at once; keep stores only the first result, and each thread then
      // uses whatever the cell holds.
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) to String type, so the String cast and the int
         // and long argument types must stay as written, or WrongMethodTypeException is thrown.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         // pass rethrows whatever a() raised, checked cipher exceptions included, without
         // wrapping.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Finds bootstrap c once and caches its handle in cell 1, which every linkedText helper shares.
    */
   private static MethodHandle linkHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(IdentityJsonConverter.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Must equal c's signature, (Lookup, String, MethodType) returning Object, for findStatic to
    * succeed.
    */
   private static MethodType bootstrapType() {
      Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, types);
   }

   /**
    * The call site type, (int, long) returning String; c adapts a() to it, and site() checks the
    * target against it.
    */
   private static MethodType textType() {
      Class<?>[] args = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, args);
   }

   /**
    * Same scheme as linkedText0 but with cell 2. Each helper owns a distinct cell, so the fifteen
    * helpers use cells 0 and 2 through 15, and cell 1 holds the bootstrap handle.
    */
   private static String linkedText1(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 3; supplies the key fromJson tests for the first optional UUID.
    */
   private static String linkedText2(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 4; supplies the key fromJson reads the first optional UUID from.
    */
   private static String linkedText3(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e89", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 5; supplies the key fromJson tests for the second optional UUID.
    */
   private static String linkedText4(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 6; supplies the key fromJson reads the second optional UUID from.
    */
   private static String linkedText5(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 7; supplies the key for the SecureLabel name in fromJson.
    */
   private static String linkedText6(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e92", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 8; supplies the prefix of the unknown-tag message.
    */
   private static String linkedText7(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e95", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 9; passes the same site name as linkedText0, but that name reaches c only for its error
    * text, so this is a separate site over the same target.
    */
   private static String linkedText8(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 10; supplies the name key written by toJson for a PlayerIdentity.
    */
   private static String linkedText9(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 11; supplies the first UUID key written by toJson.
    */
   private static String linkedText10(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 12; supplies the second UUID key written by toJson.
    */
   private static String linkedText11(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e89", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 13; supplies the prefix of the unsupported-type message.
    */
   private static String linkedText12(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e92", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 14; supplies the tag key written for a SecureLabel.
    */
   private static String linkedText13(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 15, the last slot of the sixteen-slot array; supplies the known-name key written for a
    * SecureLabel.
    */
   private static String linkedText14(int linkIndex, long linkKey) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkIndex, linkKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Holds each lazily linked call site or handle, or the linkage error raised while creating it.
   private static final class CallSiteCache {
      /**
       * Sixteen slots: slot 1 holds the bootstrap handle and the others hold the fifteen text
       * sites. A new helper needs a new slot and a larger array, or get and compareAndSet throw
       * IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<IdentityJsonConverter.CallSiteCache> cells = new AtomicReferenceArray<>(16);
      /**
       * keep is called either with a value and a null error or with a null value and an error.
       */
      final Object value;
      final LinkageError error;
      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs only into an empty slot, so the first stored entry wins. The
       * returned entry is re-read from the array and may be another thread's.
       */
      static IdentityJsonConverter.CallSiteCache keep(int id, Object value, LinkageError error) {
         cells.compareAndSet(id, null, new IdentityJsonConverter.CallSiteCache(value, error));
         return cells.get(id);
      }

      /**
       * Rethrows a cached linkage error on each call instead of retrying the link.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Repeats invokedynamic linkage checks by hand. It runs the bootstrap with the lookup, name
       * and type, rejects a non-CallSite result with ClassCastException, and rejects a target of
       * another type with WrongMethodTypeException.
       */
      static Object site(MethodHandle bootstrap, MethodHandles.Lookup caller, String name, MethodType type) {
         try {
            Object result = bootstrap.invokeWithArguments(caller, name, type);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(type)) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Resolves a constant through a bootstrap that takes at least two parameters, the first a
       * Lookup. Passing the result through MethodHandles.identity(type) with invoke casts it to
       * type, and a value that does not fit raises ClassCastException, which becomes a
       * BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, MethodHandles.Lookup caller, String name, Class<?> type) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(caller, name, type));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to a LinkageError. A LinkageError cause is returned directly;
       * otherwise the result starts as IncompatibleClassChangeError and is replaced by
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match the exception's type.
       */
      static LinkageError failure(ReflectiveOperationException failure) {
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError)failure.getCause();
         } else {
            IncompatibleClassChangeError repackaged = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
               repackaged = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
               repackaged = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
               repackaged = new NoSuchFieldError(failure.getMessage());
            }

            // The new error's cause is the original cause if there is one, else the reflective
            // exception itself, so the underlying stack trace stays reachable.
            repackaged.initCause(failure.getCause() == null ? failure : failure.getCause());
            return repackaged;
         }
      }

      /**
       * The same unchecked rethrow as sneakyThrow, kept inside the cache so the linkedText helpers
       * can write throw pass(thrown).
       */
      static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
         throw (T)value;
      }
   }
}
