/*
 * Converts Identity values to JSONObject form and back: toJson writes a kind marker plus the
 * fields of a PremiumIdentity or a ProtectedText, and fromJson switches on that marker to rebuild
 * the matching object. None of the JSON keys or error messages appear as literals; each comes from
 * a resolve helper that, on first use, links a call site through bootstrap to method a, which
 * decrypts a Base64 entry of encryptedStrings and caches the text in decryptedStrings. The static
 * initializer must set every index and key field, allocate both arrays and fill encryptedStrings
 * before INSTANCE exists. Linked call sites are shared through Linkage's atomic cells.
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
 * Instances carry no fields; all state is static, so INSTANCE and any other instance behave
 * identically.
 */
public class IdentityJsonCodec implements JsonAdapter<Identity> {
   /**
    * Each string use has an index field and a key field; some are stored split with a mask field
    * and recombined where used, by AND for indices and by XOR for keys.
    */
   private static int unknownKindIndex;
   private static int readKnownNameIndex;
   private static int unknownKindIndexMask;
   private static long readBedrockPresenceKey;
   private static long writeNameKey;
   private static int readBedrockIdIndexMask;
   private static int writeMojangIdIndexMask;
   private static long readBedrockPresenceKeyMask;
   private static int readMojangIdIndexMask;
   /**
    * Lazily filled by a, one slot per string index; a null slot means not yet decrypted, and a
    * filled slot is returned without touching the cipher again.
    */
   private static String[] decryptedStrings;
   private static long writeKnownNameKeyMask;
   /**
    * Base64 ciphertexts written by initStrings; a decodes the slot matching its index argument, so
    * each index passed by a call site must name a filled slot.
    */
   private static String[] encryptedStrings;
   private static int writeMojangIdIndex;
   private static long writeBedrockIdKey;
   /**
    * Assigned as the last step of the static initializer, after the string tables are ready.
    */
   public static final IdentityJsonCodec INSTANCE;
   private static int readNameIndex;
   private static long writePremiumKindKey;
   /**
    * Sizes decryptedStrings; any index handed to a must be below it, or the cache lookup throws
    * ArrayIndexOutOfBoundsException.
    */
   private static int decryptedStringCount;
   private static long writeKnownNameKindKeyMask;
   private static long unknownKindKey;
   private static int readKindIndex;
   private static long writeMojangIdKey;
   private static long readNameKeyMask;
   private static long readKindKey;
   private static long writePremiumKindKeyMask;
   /**
    * Sizes encryptedStrings, which initStrings fills at slots 0 to 14.
    */
   private static int encryptedStringCount;
   private static int readMojangPresenceIndex;
   /**
    * Set by its own initializer, which runs before the static block because Java runs static
    * initializers in textual order; toJson passes it to a without any mask.
    */
   private static int writePremiumKindIndex = 0 >>> 241 | 0 << -241;
   /**
    * Written only inside initStrings, where it is combined with a fixed constant to form the DES
    * key for the start-up cipher.
    */
   private static long keySeed;
   /**
    * Value toJson writes under the kind key for a PremiumIdentity; it has to equal the case
    * fromJson uses to rebuild a PremiumIdentity, or a written object will not read back.
    */
   private static int premiumKind;
   private static int readMojangIdIndex;
   private static int writeKnownNameIndex;
   private static int unsupportedIdentityIndex;
   private static int writeKnownNameKindIndex;
   /**
    * Kind marker written for a ProtectedText; like premiumKind, it must match the fromJson case
    * that builds a ProtectedText.
    */
   private static int knownNameKind;
   private static int readBedrockPresenceIndex;
   private static long readMojangPresenceKeyMask;
   private static int writeNameIndexMask;
   private static long readMojangIdKey;
   private static int writeNameIndex;
   private static long writeKnownNameKey;
   private static long unsupportedIdentityKey;
   private static int writeBedrockIdIndex;
   private static long readKindKeyMask;
   private static long readBedrockIdKey;
   private static long readNameKey;
   private static long writeKnownNameKindKey;
   private static int readBedrockIdIndex;
   private static long readKnownNameKey;
   private static long readMojangPresenceKey;

   static {
      // For key and mask pairs, the call site XORs the two, so only the combined value reaches a,
      // where it is XORed again with fixed constants to build the DES key.
      writePremiumKindKey = Long.reverse(2176731616389724011L);
      writePremiumKindKeyMask = Long.reverse(2161727821137838080L);
      premiumKind = (0 >>> 206 | 0 << -206) & ~0;
      writeNameIndex = 268435456 >>> 92 | 268435456 << ~92 + 1;
      writeNameIndexMask = Integer.reverse(-1);
      writeNameKey = Long.reverse(15003795251885931L);
      writeMojangIdIndex = Integer.reverse(1073741824);
      writeMojangIdIndexMask = (-1 >>> 238 | -1 << ~238 + 1) & ~0;
      writeMojangIdKey = Long.reverse(15003795251885931L);
      writeBedrockIdIndex = (96 >>> 165 | 96 << -165) & ~0;
      writeBedrockIdKey = Long.reverse(15003795251885931L);
      writeKnownNameKindIndex = Integer.reverse(536870912);
      writeKnownNameKindKey = Long.reverse(2176731616389724011L);
      writeKnownNameKindKeyMask = Long.reverse(2161727821137838080L);
      knownNameKind = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1;
      writeKnownNameIndex = (80 >>> 68 | 80 << -68) & ~0;
      writeKnownNameKey = Long.reverse(2176731616389724011L);
      writeKnownNameKeyMask = Long.reverse(2161727821137838080L);
      unsupportedIdentityIndex = -2147483647 >>> 190 | -2147483647 << ~190 + 1;
      unsupportedIdentityKey = Long.reverse(15003795251885931L);
      readKindIndex = (896 >>> 231 | 896 << ~231 + 1) & ~0;
      readKindKey = Long.reverse(2176731616389724011L);
      readKindKeyMask = Long.reverse(2161727821137838080L);
      readNameIndex = Integer.reverse(268435456);
      readNameKey = Long.reverse(2176731616389724011L);
      readNameKeyMask = Long.reverse(2161727821137838080L);
      readMojangPresenceIndex = Integer.reverse(-1879048192);
      readMojangPresenceKey = Long.reverse(2176731616389724011L);
      readMojangPresenceKeyMask = Long.reverse(2161727821137838080L);
      readMojangIdIndex = (20 >>> 225 | 20 << -225) & ~0;
      readMojangIdIndexMask = Integer.reverse(-1);
      readMojangIdKey = Long.reverse(15003795251885931L);
      readBedrockPresenceIndex = -1342177280 >>> 60 | -1342177280 << -60;
      readBedrockPresenceKey = Long.reverse(2176731616389724011L);
      readBedrockPresenceKeyMask = Long.reverse(2161727821137838080L);
      readBedrockIdIndex = 1536 >>> 39 | 1536 << ~39 + 1;
      readBedrockIdIndexMask = (-1 >>> 91 | -1 << ~91 + 1) & ~0;
      readBedrockIdKey = Long.reverse(15003795251885931L);
      readKnownNameIndex = 109051904 >>> 151 | 109051904 << -151;
      readKnownNameKey = Long.reverse(15003795251885931L);
      unknownKindIndex = 57344 >>> 140 | 57344 << ~140 + 1;
      unknownKindIndexMask = Integer.reverse(-1);
      unknownKindKey = Long.reverse(15003795251885931L);
      decryptedStringCount = 30 >>> 33 | 30 << -33;
      encryptedStringCount = Integer.reverse(-268435456);
      // Both arrays must exist before initStrings writes into encryptedStrings, or the first store
      // throws NullPointerException inside the initializer.
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      // Any exception from here escapes the static block and fails class initialization, leaving
      // the class unusable for the rest of the run.
      initStrings();
      INSTANCE = new IdentityJsonCodec();
   }

   @Override
   public JSONObject toJson(@Nonnull Identity identity) {
      JSONObject object = new JSONObject();
      // The PremiumIdentity branch always writes the kind and the name, and writes each id only
      // when it is present.
      if (identity instanceof PremiumIdentity) {
         PremiumIdentity premium = (PremiumIdentity) identity;
         // The kind marker is what fromJson switches on, so both branches write it.
         object.put(resolveWritePremiumKind(writePremiumKindIndex, writePremiumKindKey ^ writePremiumKindKeyMask), premiumKind);
         object.put(resolveWriteName(writeNameIndex & writeNameIndexMask, writeNameKey), premium.getName());
         UUID mojangId = premium.getMojangId();
         // A null id is left out entirely rather than written as null; fromJson checks for the key
         // and yields null when it is absent, so the round trip keeps the null.
         if (mojangId != null) {
            object.put(resolveWriteMojangId(writeMojangIdIndex & writeMojangIdIndexMask, writeMojangIdKey), UuidCodec.formatUuid(mojangId));
         }
         UUID bedrockId = premium.getBedrockId();
         if (bedrockId != null) {
            object.put(resolveWriteBedrockId(writeBedrockIdIndex, writeBedrockIdKey), UuidCodec.formatUuid(bedrockId));
         }
      } else {
         // Any Identity that is neither a PremiumIdentity nor a ProtectedText is rejected; the
         // message ends with the canonical class name, which the standard library returns as null
         // for anonymous or local classes, so the text then ends in "null".
         if (!(identity instanceof ProtectedText)) {
            throw new IllegalArgumentException(resolveUnsupportedIdentity(unsupportedIdentityIndex, unsupportedIdentityKey) + identity.getClass().getCanonicalName());
         }
         ProtectedText knownName = (ProtectedText) identity;
         // The known-name branch writes only its kind marker and the text from getKnownName.
         object.put(resolveWriteKnownNameKind(writeKnownNameKindIndex, writeKnownNameKindKey ^ writeKnownNameKindKeyMask), knownNameKind);
         object.put(resolveWriteKnownName(writeKnownNameIndex, writeKnownNameKey ^ writeKnownNameKeyMask), knownName.getKnownName());
      }
      return object;
   }

   // Bootstrap that links each string call site to the decryptor method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Finds the static method a on this class, adapts its handle with asType to the type the
      // call site asks for, and wraps it in a MutableCallSite; Linkage.site then checks that the
      // target type equals the requested one.
      try {
         return new MutableCallSite(lookup.findStatic(IdentityJsonCodec.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("",
               (byte) 56, 65), IdentityJsonCodec.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure is rethrown as a RuntimeException whose message
         // carries the requested name and type, with the original exception as its cause.
         throw new RuntimeException(StringDecoder7.A("",
               (byte) 56, 65) + name + StringDecoder7.F("", (byte) 56, 70)
               + type.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         keySeed = -2959249290403074952L;
         // The seed is XORed with a fixed constant to give the 64-bit value whose bytes become the
         // DES key.
         long key = keySeed ^ 0x89a49ceee17336e7L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Packs the key big-endian: byte 0 is the top 8 bits, and byte i is shifted up to the top
         // before being taken, so a key of 0x0102030405060708 gives the bytes 01 through 08 in
         // that order.
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the DES block size.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  // Fills slots 0 to 14 with the ciphertexts that a decodes later.
                  encryptedStrings[0] = StringDecoder7.B("",
                        (byte) 102, 66);
                  encryptedStrings[1] = StringDecoder7.F("",
                        (byte) 102, 70);
                  encryptedStrings[2] = StringDecoder7.B("",
                        (byte) 102, 66);
                  encryptedStrings[3] = StringDecoder7.B("",
                        (byte) 102, 66);
                  encryptedStrings[4] = StringDecoder7.B("",
                        (byte) 102, 66);
                  encryptedStrings[5] = StringDecoder7.E("",
                        (byte) 102, 69);
                  encryptedStrings[6] = StringDecoder7.E("",
                        (byte) 102, 69);
                  encryptedStrings[7] = StringDecoder7.C("",
                        (byte) 102, 67);
                  encryptedStrings[8] = StringDecoder7.A("",
                        (byte) 102, 65);
                  encryptedStrings[9] = StringDecoder7.D("",
                        (byte) 102, 68);
                  encryptedStrings[10] = StringDecoder7.C("",
                        (byte) 102, 67);
                  encryptedStrings[11] = StringDecoder7.D("",
                        (byte) 102, 68);
                  encryptedStrings[12] = StringDecoder7.A("",
                        (byte) 102, 65);
                  encryptedStrings[13] = StringDecoder7.A("",
                        (byte) 102, 65);
                  encryptedStrings[14] = StringDecoder7.B("",
                        (byte) 102, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("",
                        (byte) 102, 68);
                  encryptedStrings[1] = StringDecoder7.F("",
                        (byte) 102, 70);
                  encryptedStrings[2] = StringDecoder7.C("",
                        (byte) 102, 67);
                  encryptedStrings[3] = StringDecoder7.B("",
                        (byte) 102, 66);
                  encryptedStrings[4] = StringDecoder7.D("",
                        (byte) 102, 68);
                  encryptedStrings[5] = StringDecoder7.F("",
                        (byte) 102, 70);
                  encryptedStrings[6] = StringDecoder7.D("",
                        (byte) 102, 68);
                  encryptedStrings[7] = StringDecoder7.F("",
                        (byte) 102, 70);
                  encryptedStrings[8] = StringDecoder7.D("",
                        (byte) 102, 68);
                  encryptedStrings[9] = StringDecoder7.C("",
                        (byte) 102, 67);
                  encryptedStrings[10] = StringDecoder7.B("",
                        (byte) 102, 66);
                  encryptedStrings[11] = StringDecoder7.E("",
                        (byte) 102, 69);
                  encryptedStrings[12] = StringDecoder7.C("",
                        (byte) 102, 67);
                  encryptedStrings[13] = StringDecoder7.E("",
                        (byte) 102, 69);
                  encryptedStrings[14] = StringDecoder7.F("",
                        (byte) 102, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("",
                        (byte) 102, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("",
                        (byte) 102, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows checked exceptions from cipher setup unchanged and without declaring them, so
         // they surface from the static initializer.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public Identity fromJson(@Nonnull JSONObject object) {
      // The kind marker selects the branch; values other than the two known kinds reach the
      // default case.
      int kind = object.getInt(resolveReadKind(readKindIndex, readKindKey ^ readKindKeyMask));
      switch (kind) {
         case 0:
            {
               // Only the name is required for this kind; both ids are optional.
               String name = object.getString(resolveReadName(readNameIndex, readNameKey ^ readNameKeyMask));
               // Presence is tested first, so an absent key becomes null instead of an error,
               // mirroring toJson, which omits null ids; the presence test and the value read each
               // use their own string slot.
               UUID mojangId = object.has(resolveReadMojangPresence(readMojangPresenceIndex, readMojangPresenceKey ^ readMojangPresenceKeyMask))
                     ? UuidCodec.parseUuid(object.getString(resolveReadMojangId(readMojangIdIndex & readMojangIdIndexMask, readMojangIdKey)))
                     : null;
               UUID bedrockId = object.has(resolveReadBedrockPresence(readBedrockPresenceIndex, readBedrockPresenceKey ^ readBedrockPresenceKeyMask))
                     ? UuidCodec.parseUuid(object.getString(resolveReadBedrockId(readBedrockIdIndex & readBedrockIdIndexMask, readBedrockIdKey)))
                     : null;
               // Any mix of present and absent ids is accepted and passed straight to the
               // constructor.
               return new PremiumIdentity(name, mojangId, bedrockId);
            }
         case 1:
            {
               // The known-name kind carries a single string field.
               String knownName = object.getString(resolveReadKnownName(readKnownNameIndex, readKnownNameKey));
               return new ProtectedText(knownName);
            }
         default:
            // The message gets the unmatched kind number appended; for example, an object holding
            // kind 7 fails with the message text followed by 7.
            throw new IllegalArgumentException(resolveUnknownKind(unknownKindIndex & unknownKindIndexMask, unknownKindKey) + kind);
      }
   }

   // Decrypts the string in the given slot once and caches it.
   private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key part is XORed with 0x78 and with the same constant initStrings uses; the
      // result, packed into bytes below, is the DES key for this string.
      long key = keyPart ^ 0x78L ^ 0x89a49ceee17336e7L;
      // Decryption runs only while the slot is still empty; later calls return the cached string.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or the key factory becomes an unchecked
            // RuntimeException that does not carry the original exception.
            throw new RuntimeException(StringDecoder7.B("",
                  (byte) 14, 66));
         }
         byte[] keyBytes = new byte[8];
         // Same big-endian packing as in initStrings: byte 0 is the top 8 bits of the key.
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
         }
         // Decrypt mode with a zero IV, as in initStrings.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8 before caching
         // the result.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   @Override
   public Class<?> getType() {
      // Reports Identity as the handled type, though toJson accepts only the two concrete kinds it
      // checks.
      return Identity.class;
   }

   /**
    * The cast to T is erased, so any Throwable, checked or not, is thrown as is; the
    * RuntimeException return type lets call sites be written as throw statements.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Reads cell 0; on first use it builds the call site through bootstrapHandle with the (int,
    * long) String type and stores it with keep, so later calls skip linking.
    */
   private static String resolveWritePremiumKind(int p0, long p1) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A LinkageError is cached too, so every later call rethrows the same error from get
            // instead of retrying.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs exactly the (int, long) String type, which Linkage.site has already
         // checked against siteType; exceptions from a escape unchanged through Linkage.pass.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Caches the handle of bootstrap in cell 1, which every resolve helper shares.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(IdentityJsonCodec.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError, so they can be cached
            // and rethrown like the other cells.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      // Rethrows the cached error if linking failed.
      return (MethodHandle) linked.get();
   }

   /**
    * Must equal bootstrap's signature, (Lookup, String, MethodType) returning Object, or
    * findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The signature of a, (int, long) returning String; site compares the built target's type
    * against it.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same lazy linking as resolveWritePremiumKind, using cell 2; supplies the key for the name in
    * toJson.
    */
   private static String resolveWriteName(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 3; supplies the key for the Mojang id in toJson.
    */
   private static String resolveWriteMojangId(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 4; supplies the key for the Bedrock id in toJson.
    */
   private static String resolveWriteBedrockId(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 5; supplies the message prefix for unsupported identity types.
    */
   private static String resolveUnsupportedIdentity(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 6; supplies the kind key for the known-name branch of toJson.
    */
   private static String resolveWriteKnownNameKind(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 7; supplies the key under which toJson stores the known name.
    */
   private static String resolveWriteKnownName(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 8; supplies the kind key fromJson reads.
    */
   private static String resolveReadKind(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 9; supplies the name key for the premium kind in fromJson.
    */
   private static String resolveReadName(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 10; supplies the key whose presence decides whether a Mojang id
    * is read.
    */
   private static String resolveReadMojangPresence(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 11; supplies the key from which the Mojang id value is read.
    */
   private static String resolveReadMojangId(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 12; supplies the key whose presence decides whether a Bedrock
    * id is read.
    */
   private static String resolveReadBedrockPresence(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 13; supplies the key from which the Bedrock id value is read.
    */
   private static String resolveReadBedrockId(int p0, long p1) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 14; supplies the key for the known name in fromJson.
    */
   private static String resolveReadKnownName(int p0, long p1) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same lazy linking, using cell 15; supplies the message prefix for unknown kind numbers.
    */
   private static String resolveUnknownKind(int p0, long p1) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds one linked value or its linkage failure per call-site slot.
   private static final class Linkage {
      /**
       * Sixteen cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 15 each hold one
       * resolve helper's call site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
      /**
       * Callers of keep always pass null for either value or error, so exactly one of the two
       * carries the result.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs only into an empty cell; a thread that loses the race discards
         // its own result and returns the winner's, so every caller of a cell sees one linkage.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // A stored failure is rethrown on every call.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // The bootstrap must return a CallSite whose target type equals arguments[2], the
            // requested site type, so mismatches fail here rather than at invokeExact.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // Starts from IncompatibleClassChangeError and narrows by type; for example, a
         // NoSuchMethodException becomes a NoSuchMethodError carrying the same message.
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
         // The cause is the exception's own cause if it has one, and otherwise the exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as sneakyThrow, used by the resolve helpers so exceptions from a
       * escape without wrapping.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
