/*
 * Converts Identity values to and from JSONObject. read switches on an integer tag: 0 builds a
 * PlayerProfile2 from a name and two optional UUIDs, and 1 builds a ProtectedLabel from one name.
 * write emits those same two tags based on the concrete class. Every JSON key and error text comes
 * from a decryptStringN call, which links a CallSite once through LinkageCell and then invokes its
 * target with a pool index and a long seed. The static initializer must finish first: it computes
 * indices and seeds, allocates both 15-slot pools, fills encryptedStrings in initStrings, and only
 * then creates INSTANCE.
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

public class IdentityJsonConverter implements JsonConverter<Identity> {
   /**
    * Each SeedA/SeedB pair is XORed at its use site, and each single seed is passed as is, to form
    * the long second argument of a decryptStringN call; the matching int Idx field, ANDed with its
    * Mask where one exists, is the first argument.
    */
   private static long writeNameSeedA;
   private static long typeSeedB;
   private static int writeTypeIdx = Integer.reverse(0);
   private static long mojangValueSeedA;
   private static long unsupportedSeedB;
   private static int profileType;
   private static long typeSeedA;
   private static int bedrockValueMask;
   private static int typeIdx;
   private static int knownNameType;
   private static int writeKnownTypeIdx;
   private static long writeNameSeedB;
   private static int mojangHasIdx;
   /**
    * Holds the Base64 ciphertext for pool indices 0 to 14; initStrings fills it, and a reads it
    * the first time an index is requested.
    */
   private static String[] encryptedStrings;
   private static int unsupportedIdx;
   private static int bedrockHasMask;
   private static long mojangValueSeedB;
   private static int decryptedCacheSize;
   private static int writeNameIdx;
   private static long errorSeedA;
   private static int bedrockHasIdx;
   private static long writeTypeSeedA = Long.reverse(-8505423035782196554L);
   private static int writeMojangMask;
   private static long writeTypeSeedB = Long.reverse(-2305843009213693952L);
   private static long bedrockValueSeed;
   private static int writeKnownNameIdx;
   private static long knownNameSeedB;
   private static int knownNameIdx;
   private static int writeBedrockIdx;
   private static long unsupportedSeedA;
   private static long writeBedrockSeedA;
   private static long nameSeed;
   private static long writeKnownNameSeed;
   private static int bedrockValueIdx;
   /**
    * Shared converter, created as the last step of the static initializer, after the string pools
    * exist.
    */
   public static final IdentityJsonConverter INSTANCE;
   private static int writeKnownTypeMask;
   private static int mojangHasMask;
   private static long errorSeedB;
   private static int mojangValueIdx;
   private static int writeMojangIdx;
   private static long writeBedrockSeedB;
   /**
    * Set inside initStrings rather than here, and used there to derive the 8-byte cipher key.
    */
   private static long cipherKey;
   private static int errorIdx;
   private static long knownNameSeedA;
   private static long writeMojangSeed;
   private static int nameIdx;
   /**
    * Holds the plaintext for each pool index; a null slot means that index has not been decrypted
    * yet.
    */
   private static String[] decryptedCache;
   private static long writeKnownTypeSeed;
   private static long bedrockHasSeed;
   private static int encryptedStringsSize;
   private static long mojangHasSeed;

   static {
      // Rotating 0 by any amount gives 0, so profileType is 0, which is the tag read handles in
      // case 0.
      profileType = (0 >>> 114 | 0 << -114) & ~0;
      writeNameIdx = (64 >>> 6 | 64 << -6) & ~0;
      writeNameSeedA = Long.reverse(-8505423035782196554L);
      writeNameSeedB = Long.reverse(-2305843009213693952L);
      writeMojangIdx = Integer.reverse(1073741824);
      // Rotating -1 by any count gives -1, so this mask leaves its index unchanged when ANDed. The
      // same holds for mojangHasMask, writeKnownTypeMask and both bedrock masks, which are
      // Integer.reverse(-1).
      writeMojangMask = -1 >>> 207 | -1 << -207;
      writeMojangSeed = Long.reverse(7635478028713661110L);
      writeBedrockIdx = Integer.reverse(-1073741824);
      writeBedrockSeedA = Long.reverse(-8505423035782196554L);
      writeBedrockSeedB = Long.reverse(-2305843009213693952L);
      writeKnownTypeIdx = 16777216 >>> 150 | 16777216 << ~150 + 1;
      writeKnownTypeMask = -1 >>> 64 | -1 << ~64 + 1;
      writeKnownTypeSeed = Long.reverse(7635478028713661110L);
      // Int shift counts are taken mod 32, so 196 shifts by 4 and -196 by 28. 16 >>> 4 is 1 and 16
      // << 28 overflows to 0, so knownNameType is 1, matching read's case 1.
      knownNameType = 16 >>> 196 | 16 << ~196 + 1;
      writeKnownNameIdx = Integer.reverse(-1610612736);
      writeKnownNameSeed = Long.reverse(7635478028713661110L);
      unsupportedIdx = (12288 >>> 139 | 12288 << -139) & ~0;
      unsupportedSeedA = Long.reverse(-8505423035782196554L);
      unsupportedSeedB = Long.reverse(-2305843009213693952L);
      typeIdx = Integer.reverse(-536870912);
      typeSeedA = Long.reverse(-8505423035782196554L);
      typeSeedB = Long.reverse(-2305843009213693952L);
      nameIdx = (2048 >>> 136 | 2048 << -136) & ~0;
      nameSeed = Long.reverse(7635478028713661110L);
      mojangHasIdx = Integer.reverse(-1879048192);
      mojangHasMask = (-1 >>> 120 | -1 << ~120 + 1) & ~0;
      mojangHasSeed = Long.reverse(7635478028713661110L);
      mojangValueIdx = Integer.reverse(1342177280);
      mojangValueSeedA = Long.reverse(-8505423035782196554L);
      mojangValueSeedB = Long.reverse(-2305843009213693952L);
      bedrockHasIdx = -1073741822 >>> 62 | -1073741822 << -62;
      bedrockHasMask = Integer.reverse(-1);
      bedrockHasSeed = Long.reverse(7635478028713661110L);
      bedrockValueIdx = 786432 >>> 80 | 786432 << ~80 + 1;
      bedrockValueMask = Integer.reverse(-1);
      bedrockValueSeed = Long.reverse(7635478028713661110L);
      knownNameIdx = 212992 >>> 46 | 212992 << ~46 + 1;
      knownNameSeedA = Long.reverse(-8505423035782196554L);
      knownNameSeedB = Long.reverse(-2305843009213693952L);
      errorIdx = Integer.reverse(1879048192);
      errorSeedA = Long.reverse(-8505423035782196554L);
      errorSeedB = Long.reverse(-2305843009213693952L);
      // -268435456 is 0xF0000000; >>> 28 gives 15 and << 4 drops every bit, so the cache has 15
      // slots. The next line likewise turns 0x1E000000 into 15, so both pools cover indices 0 to
      // 14.
      decryptedCacheSize = -268435456 >>> 188 | -268435456 << ~188 + 1;
      encryptedStringsSize = (503316480 >>> 57 | 503316480 << -57) & ~0;
      // Both arrays must exist before initStrings writes into encryptedStrings. Calling it first
      // would raise a NullPointerException and abort class initialization.
      decryptedCache = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedStringsSize];
      initStrings();
      INSTANCE = new IdentityJsonConverter();
   }

   /**
    * Decodes by the integer tag. 0 yields a PlayerProfile2 whose UUIDs stay null when their
    * presence checks fail, 1 yields a ProtectedLabel, and any other tag throws
    * IllegalArgumentException. For example, tag 5 produces a decrypted message ending in 5.
    */
   @Override
   public Identity read(@Nonnull JSONObject object) {
      int type = object.getInt(decryptString0(typeIdx, typeSeedA ^ typeSeedB));
      switch (type) {
         case 0:
            String name = object.getString(decryptString1(nameIdx, nameSeed));
            // Presence is tested with has first; only when it succeeds is the value fetched and
            // handed to UuidHelper.parseUuid, otherwise the id is null.
            UUID mojangId = object.has(decryptString2(mojangHasIdx & mojangHasMask, mojangHasSeed)) ? UuidHelper.parseUuid(object.getString(decryptString3(mojangValueIdx, mojangValueSeedA ^ mojangValueSeedB))) : null;
            UUID bedrockId = object.has(decryptString4(bedrockHasIdx & bedrockHasMask, bedrockHasSeed)) ? UuidHelper.parseUuid(object.getString(decryptString5(bedrockValueIdx & bedrockValueMask, bedrockValueSeed))) : null;
            return new PlayerProfile2(name, mojangId, bedrockId);
         case 1:
            String knownName = object.getString(decryptString6(knownNameIdx, knownNameSeedA ^ knownNameSeedB));
            return new ProtectedLabel(knownName);
         default:
            throw new IllegalArgumentException(decryptString7(errorIdx, errorSeedA ^ errorSeedB) + type);
      }
   }

   /**
    * Chooses the JSON shape from the runtime class. PlayerProfile2 writes tag 0, its name and only
    * the ids that are set; ProtectedLabel writes tag 1 and its name; any other class throws
    * IllegalArgumentException naming the class.
    */
   @Override
   public JSONObject write(@Nonnull Identity identity) {
      JSONObject object = new JSONObject();
      if (identity instanceof PlayerProfile2) {
         PlayerProfile2 profile = (PlayerProfile2)identity;
         object.put(decryptString8(writeTypeIdx, writeTypeSeedA ^ writeTypeSeedB), profileType);
         object.put(decryptString9(writeNameIdx, writeNameSeedA ^ writeNameSeedB), profile.getName());
         UUID mojangId = profile.getMojangId();
         // Null ids produce no entry at all, so the object carries only the ids the profile
         // actually has.
         if (mojangId != null) {
            object.put(decryptString10(writeMojangIdx & writeMojangMask, writeMojangSeed), UuidHelper.formatUuid(mojangId));
         }

         UUID bedrockId = profile.getBedrockId();
         if (bedrockId != null) {
            object.put(decryptString11(writeBedrockIdx, writeBedrockSeedA ^ writeBedrockSeedB), UuidHelper.formatUuid(bedrockId));
         }
      } else {
         // A null identity fails both instanceof tests and reaches getClass, throwing
         // NullPointerException. For anonymous or local classes getCanonicalName is null, so the
         // message ends in null.
         if (!(identity instanceof ProtectedLabel)) {
            throw new IllegalArgumentException(decryptString12(unsupportedIdx, unsupportedSeedA ^ unsupportedSeedB) + identity.getClass().getCanonicalName());
         }

         ProtectedLabel known = (ProtectedLabel)identity;
         object.put(decryptString13(writeKnownTypeIdx & writeKnownTypeMask, writeKnownTypeSeed), knownNameType);
         object.put(decryptString14(writeKnownNameIdx, writeKnownNameSeed), known.getKnownName());
      }

      return object;
   }

   // Links a call site to the static string lookup method of this class.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Wraps, in a MutableCallSite, a static method of this class whose name and descriptor come
      // from the byte array and the StringDecoder7 call. asType adapts it to the requested site
      // type and throws if the types cannot be converted.
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  IdentityJsonConverter.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)101, 66), IdentityJsonConverter.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException carrying the site name and
         // type text, with the original exception as its cause.
         throw new RuntimeException(StringDecoder7.D("", (byte)101, 68) + name + StringDecoder7.D("", (byte)101, 68) + type.toString(), e);
      }
   }

   /**
    * Derives an 8-byte DES key from cipherKey, initializes a decrypting cipher with a zero IV,
    * then stores the encrypted text for every pool slot. Round 0 assigns all slots 0 to 14.
    */
   private static void initStrings() {
      try {
         cipherKey = 7874794499859640209L;
         long key = cipherKey ^ 0x56ddf439c5d327aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Key bytes are taken most significant first. For a key 0x0102030405060708, byte 0 is
         // 0x01 via >>> 56, and pos 1 shifts left 8 then right 56 to give 0x02, so keyBytes ends
         // as 01 through 08.
         keyBytes[0] = (byte)(int)(key >>> 56);

         for (int pos = 1; pos < 8; pos++) {
            keyBytes[pos] = (byte)(int)(key << pos * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Each slot receives the text that a later Base64-decodes and decrypts. Two
                  // slots may hold text from the same StringDecoder7 call with the same arguments.
                  encryptedStrings[0] = StringDecoder7.E("", (byte)28, 69);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)28, 65);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)28, 66);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)28, 67);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)28, 67);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)28, 68);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)28, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)28, 70);
                  encryptedStrings[8] = StringDecoder7.F("", (byte)28, 70);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)28, 70);
                  encryptedStrings[10] = StringDecoder7.E("", (byte)28, 69);
                  encryptedStrings[11] = StringDecoder7.A("", (byte)28, 65);
                  encryptedStrings[12] = StringDecoder7.F("", (byte)28, 70);
                  encryptedStrings[13] = StringDecoder7.D("", (byte)28, 68);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)28, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)28, 67);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)28, 65);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)28, 70);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)28, 68);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)28, 65);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)28, 69);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)28, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)28, 70);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)28, 67);
                  encryptedStrings[9] = StringDecoder7.D("", (byte)28, 68);
                  encryptedStrings[10] = StringDecoder7.D("", (byte)28, 68);
                  encryptedStrings[11] = StringDecoder7.C("", (byte)28, 67);
                  encryptedStrings[12] = StringDecoder7.A("", (byte)28, 65);
                  encryptedStrings[13] = StringDecoder7.C("", (byte)28, 67);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)28, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)28, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)28, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves through sneakyThrow unchanged, so the static
         // initializer aborts and the class cannot be used.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Reports Identity as the handled type, covering both subclasses that write accepts.
    */
   @Override
   public Class<?> type() {
      return Identity.class;
   }

   // Decrypts the pooled string at the given index once and caches it; found by name from bootstrap.
   private static String a(int index, long magic) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key depends on magic, but only the first call for an index decrypts. Later calls
      // return the cached text whatever magic they pass, and an index outside 0 to 14 throws
      // ArrayIndexOutOfBoundsException at the cache check.
      long key = magic ^ 7L ^ 0x56ddf439c5d327aL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A lookup failure becomes a RuntimeException whose message comes from StringDecoder7;
            // the original exception is not attached as cause.
            throw new RuntimeException(StringDecoder7.B("", (byte)33, 66));
         }

         byte[] keyBytes = new byte[8];
         // Same most-significant-first byte split as in initStrings, so equal keys give equal key
         // bytes.
         keyBytes[0] = (byte)(int)(key >>> 56);

         for (int pos = 1; pos < 8; pos++) {
            keyBytes[pos] = (byte)(int)(key << pos * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The pooled text is Base64-decoded, decrypted as a whole with doFinal, and read as
         // UTF-8. Padding or block errors propagate as the checked exceptions declared on a.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * The cast to T is erased, so t is thrown exactly as it is, checked or not. The
    * RuntimeException return type only lets callers write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T)t;
   }

   /**
    * On first use, links cell 0 by invoking the bootstrapHandle handle with this class's lookup,
    * an empty name and the (int, long) to String type. If two threads link at once, store keeps
    * the first cell, so both use the same site. A LinkageError is stored, and every later call
    * rethrows it without retrying. read uses this method for the tag key.
    */
   private static String decryptString0(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(0)) == null) {
         try {
            linked = LinkageCell.store(
               0,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly the (int, long) to String shape, which link has already
         // checked against stringSiteType. Anything the target throws, including decryption
         // exceptions, is rethrown unchecked.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Resolves the bootstrap handle once into cell 1, which all fifteen decryptString methods
    * share. Reflective failures become the matching LinkageError and are cached just like link
    * errors.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(1)) == null) {
         try {
            linked = LinkageCell.store(
               1,
               MethodHandles.lookup().findStatic(IdentityJsonConverter.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.store(1, null, LinkageCell.toLinkageError(error));
         } catch (LinkageError error) {
            linked = LinkageCell.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Describes a bootstrap method taking (Lookup, String, MethodType) and returning Object, the
    * shape link invokes with three arguments.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The site type every decryptStringN expects; link compares each linked target against this
    * exact type.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Works like decryptString0 on cell 2; read uses it for the profile name key.
    */
   private static String decryptString1(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(2)) == null) {
         try {
            linked = LinkageCell.store(
               2,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 3; read uses it for the first UUID's presence check.
    */
   private static String decryptString2(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(3)) == null) {
         try {
            linked = LinkageCell.store(
               3,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 4; read uses it for the first UUID's value key.
    */
   private static String decryptString3(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(4)) == null) {
         try {
            linked = LinkageCell.store(
               4,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 5; read uses it for the second UUID's presence check.
    */
   private static String decryptString4(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(5)) == null) {
         try {
            linked = LinkageCell.store(
               5,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 6; read uses it for the second UUID's value key.
    */
   private static String decryptString5(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(6)) == null) {
         try {
            linked = LinkageCell.store(
               6,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 7; read uses it for the ProtectedLabel name key.
    */
   private static String decryptString6(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(7)) == null) {
         try {
            linked = LinkageCell.store(
               7,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 8; read uses it for the unknown-tag message prefix.
    */
   private static String decryptString7(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(8)) == null) {
         try {
            linked = LinkageCell.store(
               8,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 9; write uses it for the tag key of a PlayerProfile2.
    */
   private static String decryptString8(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(9)) == null) {
         try {
            linked = LinkageCell.store(
               9,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 10; write uses it for the profile name key.
    */
   private static String decryptString9(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(10)) == null) {
         try {
            linked = LinkageCell.store(
               10,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 11; write uses it for the first UUID key.
    */
   private static String decryptString10(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(11)) == null) {
         try {
            linked = LinkageCell.store(
               11,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 12; write uses it for the second UUID key.
    */
   private static String decryptString11(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(12)) == null) {
         try {
            linked = LinkageCell.store(
               12,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 13; write uses it for the unsupported-class message prefix.
    */
   private static String decryptString12(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(13)) == null) {
         try {
            linked = LinkageCell.store(
               13,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 14; write uses it for the tag key of a ProtectedLabel.
    */
   private static String decryptString13(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(14)) == null) {
         try {
            linked = LinkageCell.store(
               14,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   /**
    * Uses cell 15, the last slot, so all 16 cells are taken: 0 and 2 to 15 by the string sites and
    * 1 by the bootstrap handle. write uses it for the ProtectedLabel name key.
    */
   private static String decryptString14(int i, long key) {
      LinkageCell linked;
      if ((linked = LinkageCell.cells.get(15)) == null) {
         try {
            linked = LinkageCell.store(
               15,
               LinkageCell.link(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.store(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, key);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrowUnchecked(thrown);
      }
   }

   // Lazily resolved call-site links, one cell per site; a failed link keeps its error.
   private static final class LinkageCell {
      /**
       * One slot per link: 0 and 2 to 15 for the fifteen decryptString sites, and 1 for the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(16);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet fills a slot only while it is empty, and the re-read returns whichever cell
       * won. Racing callers therefore agree on one value or one error.
       */
      static LinkageCell store(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      /**
       * For a failed cell, throws the same stored LinkageError instance on every call.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args are (lookup, name, type), so args[2] is the requested MethodType. The result must be
       * a CallSite whose target has exactly that type; Errors pass through, and every other
       * throwable is wrapped in BootstrapMethodError.
       */
      static Object link(MethodHandle handle, Object... args) {
         try {
            Object result = handle.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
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
       * Requires a handle with at least two parameters and a Lookup first. Its result is passed
       * through MethodHandles.identity for the class in args[2], so a mismatched result raises
       * ClassCastException, which is wrapped as BootstrapMethodError.
       */
      static Object constant(MethodHandle handle, Object... args) {
         try {
            if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as is. Otherwise the exception kind selects
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
       * IncompatibleClassChangeError, and the new error's cause is e's cause or, when that is
       * null, e itself.
       */
      static LinkageError toLinkageError(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
         }
      }

      /**
       * Same erased-cast rethrow as sneakyThrow, letting the decryptString methods propagate what
       * invokeExact throws without declaring checked exceptions.
       */
      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
         throw (T)t;
      }
   }
}
