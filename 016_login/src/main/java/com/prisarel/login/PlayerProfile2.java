/*
 * Holds a player's name and optional Mojang and Bedrock UUIDs, and its toString places those
 * values between four text fragments looked up at runtime. The static block sizes two four-slot
 * string tables and fills the source table through StringDecoder7. Each decryptSiteN lazily links
 * a call site through the bootstrap method and caches the result, or the linking error, in a
 * Linkage cell. The linked target, method a, Base64-decodes and DES-decrypts the stored string for
 * its index once, and later calls reuse the cached text in decryptedCache.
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
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerProfile2 extends BaseIdentity {
   private static String[] encryptedStrings;
   private static String[] decryptedCache;
   public static final int constantMask;
   private final String name;
   @Nullable
   private final UUID mojangId;
   @Nullable
   private final UUID bedrockId;
   private static int zeroSlot;
   private static long file;
   private static int encodedStrings;
   private static long fileLoadFlag;
   private static int cacheSize;
   private static int keyLongA;
   private static long keyCodeA;
   private static long keyMaskA;
   private static int value;
   private static long saveResultA;
   private static int keyCodeB;
   private static long keyLongB;
   private static int ensureFlagA;
   private static long keyMaskB;
   private static int invertedFlag;

   /**
    * Holds either a linked value or the LinkageError that linking produced, so a later get either
    * returns the value or rethrows the error.
    */
   private static final class Linkage {
      /**
       * Cells 0, 2, 3 and 4 hold the call sites of decryptSite0 to decryptSite3, and cell 1 holds
       * the bootstrap method handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs only into an empty cell, so when threads race, the first stored
       * Linkage wins and every caller gets that same one back.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return (Linkage)cells.get(cell);
      }

      /**
       * A cached error is rethrown on every later use, so a failed link is never retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
       * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes its
       * result through an identity handle for the class in arguments[2], which casts it to that
       * class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as it is. Otherwise the exception type picks
       * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or else
       * IncompatibleClassChangeError, and the new error's cause is the original cause or, if there
       * is none, the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException reflective) {
         if (reflective.getCause() instanceof LinkageError) {
            return (LinkageError)reflective.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
               error = new IllegalAccessError(reflective.getMessage());
            }

            if (reflective instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(reflective.getMessage());
            }

            if (reflective instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(reflective.getMessage());
            }

            ((LinkageError)error).initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * The unchecked cast to the inferred T lets a checked throwable leave without a throws
       * clause at the call site; the method never returns normally.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   static {
      // Int shifts use the low five bits of the distance, so zeroSlot is 0 and encodedStrings is
      // 255 | 0xFFFFFF00, which is -1; their AND in toString gives index 0.
      zeroSlot = (0 >>> 51 | 0 << 13) & -1;
      encodedStrings = -1 >>> 248 | -1 << 8;
      fileLoadFlag = Long.reverse(-443320866059674893L);
      // Integer.reverse mirrors the bit order, so keyLongA, value and ensureFlagA come out as 1, 2
      // and 3, the indices of the other three fragments.
      keyLongA = Integer.reverse(Integer.MIN_VALUE);
      // The reversed longs repeat in pairs: fileLoadFlag equals saveResultA, keyCodeA equals
      // keyMaskB, and keyMaskA equals keyLongB. So fragments 0 and 2 get one key argument, and
      // fragments 1 and 3 get another.
      keyCodeA = Long.reverse(-5487352448714630413L);
      keyMaskA = Long.reverse(5332261958806667264L);
      value = Integer.reverse(1073741824);
      saveResultA = Long.reverse(-443320866059674893L);
      ensureFlagA = Integer.reverse(-1073741824);
      keyMaskB = Long.reverse(-5487352448714630413L);
      keyLongB = Long.reverse(5332261958806667264L);
      // 142 & 31 is 14 and -142 & 31 is 18, so 65536 >>> 14 is 4 and 65536 << 18 overflows to 0,
      // giving 4; keyCodeB, the reverse of 1 << 29, is also 4.
      cacheSize = (65536 >>> 142 | 65536 << -142) & -1;
      keyCodeB = Integer.reverse(536870912);
      invertedFlag = Integer.reverse(0);
      // Both tables must exist before initStrings writes into encryptedStrings and before any
      // fragment lookup reads decryptedCache.
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[keyCodeB];
      initStrings();
      constantMask = invertedFlag;
   }

   /**
    * Has the (Lookup, String, MethodType) shape that bootstrapHandle looks up. It wraps static
    * method a in a MutableCallSite adapted by asType to the site type, and a failure message
    * carries the requested name and type.
    */
   private static Object bootstrap(Lookup lookup, String method, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(PlayerProfile2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)60, 70), PlayerProfile2.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)60, 67) + method + StringDecoder7.C("", (byte)60, 67) + type.toString(), e);
      }
   }

   public String getName() {
      return this.name;
   }

   @Nullable
   public UUID getBedrockId() {
      return this.bedrockId;
   }

   @Override
   public String toString() {
      // Indices 0 to 3 each go through their own call site, so each fragment is decrypted once and
      // then read from decryptedCache. A null UUID appears as "null" through string concatenation.
      return decryptSite0(zeroSlot & encodedStrings, fileLoadFlag) + this.getName() + decryptSite1(keyLongA, keyCodeA ^ keyMaskA) + this.getMojangId() + decryptSite2(value, saveResultA)
         + this.getBedrockId()
         + decryptSite3(ensureFlagA, keyMaskB ^ keyLongB);
   }

   public PlayerProfile2(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
      this.name = name;
      this.mojangId = mojangId;
      this.bedrockId = bedrockId;
   }

   // The bootstrap method resolves this method by its name "a".
   private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Combines the caller's long with two fixed constants to form the key. The eight key bytes
      // below are its big-endian bytes, with byte j shifted to the top and then down by 56.
      long key = xorKey ^ 0x52L ^ 0xbcae90eda7c6320eL;
      // Only an empty slot starts decryption, so a later call with the same index returns the
      // cached text even if the key argument differs.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)5, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte)((int)(key << j * 8 >>> 56));
         }

         SecretKey sk = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE. The stored entry is Base64 text, decoded before
         // decryption and read as UTF-8 afterwards.
         cipher.init(2, sk, iv);
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static void initStrings() {
      try {
         file = -3505631099776623667L;
         long key = file ^ 0xbcae90eda7c6320eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte)((int)(key << j * 8 >>> 56));
         }

         SecretKey sk = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, sk, iv);
         // rounds is 1, so the loop runs once with round 0, and that case fills all four
         // encryptedStrings slots from StringDecoder7.
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)2, 66);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)2, 69);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)2, 68);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)2, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)2, 67);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)2, 70);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)2, 68);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)2, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)2, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)2, 67);
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so it surfaces
         // during class initialization.
         throw sneakyThrow(thrown);
      }
   }

   @Nullable
   public UUID getMojangId() {
      return this.mojangId;
   }

   /**
    * Uses the same unchecked-cast rethrow as Linkage.pass, here for setup failures.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * Links cell 0 through the bootstrap handle on first use. invokeExact needs the (int, long)
    * arguments and the String cast to match stringSiteType exactly, or it throws
    * WrongMethodTypeException.
    */
   private static String decryptSite0(int index, long xorKey) {
      Linkage link = (Linkage)Linkage.cells.get(0);
      if (link == null) {
         try {
            link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, xorKey);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Looks up the static bootstrap once by bootstrapType and caches it in cell 1. Reflective
    * failures become LinkageErrors through failure, so every later call rethrows that same error.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage link = (Linkage)Linkage.cells.get(1);
      if (link == null) {
         try {
            link = Linkage.keep(
               1, MethodHandles.lookup().findStatic(PlayerProfile2.class, "", bootstrapType()), null
            );
         } catch (LinkageError error) {
            link = Linkage.keep(1, null, error);
         } catch (ReflectiveOperationException error) {
            link = Linkage.keep(1, null, Linkage.failure(error));
         }
      }

      return (MethodHandle)link.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] values = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, values);
   }

   private static MethodType stringSiteType() {
      Class<?>[] values = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, values);
   }

   /**
    * Links the same way as decryptSite0 but uses cell 2, so each fragment links on its own.
    */
   private static String decryptSite1(int index, long xorKey) {
      Linkage link = (Linkage)Linkage.cells.get(2);
      if (link == null) {
         try {
            link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, xorKey);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses the same linking pattern, with cell 3.
    */
   private static String decryptSite2(int index, long xorKey) {
      Linkage link = (Linkage)Linkage.cells.get(3);
      if (link == null) {
         try {
            link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, xorKey);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses the same linking pattern with cell 4, the last of the five Linkage cells.
    */
   private static String decryptSite3(int index, long xorKey) {
      Linkage link = (Linkage)Linkage.cells.get(4);
      if (link == null) {
         try {
            link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, xorKey);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
}
