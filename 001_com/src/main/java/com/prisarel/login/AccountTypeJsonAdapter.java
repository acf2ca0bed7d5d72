/*
 * Converts an AccountType enum to and from a JSONObject holding it under one key. The key strings
 * are not stored as plain text: each is fetched by index through a lazily linked call site whose
 * target is the static method a, which DES-decrypts a Base64 entry of encodedStrings and caches
 * the result in decodedStrings. The static initializer must run first, because it sets the seed
 * fields, sizes both string arrays and calls initStrings to fill the encoded entries. Linkage
 * results, whether good or failed, are cached per call site in a three-slot atomic array.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountTypeJsonAdapter implements JsonAdapter<AccountType> {
   private static int siteId = Integer.reverse(0);
   private static long keyOne;
   private static long keyTwo;
   private static int hiMask;
   private static int loMask;
   public static final AccountTypeJsonAdapter INSTANCE = new AccountTypeJsonAdapter();
   private static long seedTwo;
   private static long seedValue;
   /**
    * Shift distances are taken modulo 32, so 120 becomes 24 and ~120+1 (that is, -120) becomes 8;
    * 2^25 >>> 24 is 2 and 2^25 << 8 overflows to 0, so the count is 2.
    */
   private static int decodedCount = (33554432 >>> 120 | 33554432 << ~120 + 1) & ~0;
   private static int encodedCount = Integer.reverse(1073741824);
   private static String[] decodedStrings;
   private static String[] encodedStrings;

   @Override
   public Class<?> getType() {
      return AccountType.class;
   }

   @Override
   public JSONObject toJson(@Nonnull AccountType accountType) {
      JSONObject object = new JSONObject();
      // The key comes from index 0 (siteId is the reverse of 0), and the enum constant itself is
      // stored as the value.
      object.put(decodeKey(siteId, keyOne ^ keyTwo), accountType);
      return object;
   }

   @Override
   public AccountType fromJson(@Nonnull JSONObject jsonObject) {
      // hiMask & loMask is 1 & -1, which is 1, so this reads the key at index 1 and maps it back
      // to an AccountType.
      return jsonObject.getEnum(AccountType.class, decodeName(hiMask & loMask, seedTwo));
   }

   // Resolved by name through the call-site bootstrap, so it keeps this name.
   private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 64L ^ 0x8bb12f78731de855L;
      // Each index is decrypted once; later calls return the cached string from decodedStrings.
      if (decodedStrings[id] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)49, 66));
         }

         byte[] bytes = new byte[8];
         // The key's eight bytes go most significant first. For example, j = 1 shifts left 8 then
         // right 56, taking bits 48 to 55.
         bytes[0] = (byte)((int)(key >>> 56));

         for(int j = 1; j < 8; ++j) {
            bytes[j] = (byte)((int)(key << j * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV.
         cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
      }

      return decodedStrings[id];
   }

   private static void initStrings() {
      seedValue = -7979440119643672446L;

      try {
         long key = seedValue ^ 0x8bb12f78731de855L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // With count fixed at 1, only case 0 runs, filling both slots, which matches the
         // encodedCount of 2.
         int count = 1;
         for(int i = 0; i < count; ++i) {
            switch(i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A("", (byte)102, 65);
                  encodedStrings[1] = StringDecoder7.C("", (byte)102, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)102, 65);
                  encodedStrings[1] = StringDecoder7.D("", (byte)102, 68);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte)102, 69);
            }
         }
      } catch (Throwable thrown) {
         // Sends any checked throwable from cipher setup out of the static initializer without
         // declaring it.
         throw rethrow(thrown);
      }
   }

   /**
    * Finds a static method of this class named by a byte array, with a descriptor from
    * StringDecoder7, adapts it with asType to the requested type and wraps it in a
    * MutableCallSite.
    */
   private static Object bootstrap(Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(AccountTypeJsonAdapter.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)124, 65),
                         AccountTypeJsonAdapter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The message names the requested call and its type, and the cause is kept.
         throw new RuntimeException(StringDecoder7.F("", (byte)124, 70)
                 + name
                 + StringDecoder7.E("", (byte)124, 69)
                 + type.toString(), e);
      }
   }

   /**
    * T is inferred as an unchecked type at the call site, so any Throwable passes. The
    * RuntimeException return type lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * Uses slot 0. A LinkageError is stored too, so every later call rethrows the same error
    * instead of linking again.
    */
   private static String decodeKey(int id, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.store(0, Linkage.link(lookupBootstrap(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long) to String, which decodeType supplies and
         // the String cast keeps.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the bootstrap handle shared by both call sites. Reflection failures become a
    * LinkageError through failure.
    */
   private static MethodHandle lookupBootstrap() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.store(1, MethodHandles.lookup().findStatic(AccountTypeJsonAdapter.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            linked = Linkage.store(1, null, Linkage.failure(e));
         } catch (LinkageError error) {
            linked = Linkage.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Works the same way as decodeKey but uses slot 2, so each of the two lookups has its own call
    * site.
    */
   private static String decodeName(int id, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.store(2, Linkage.link(lookupBootstrap(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds a linked value or its linkage error, one slot per call site.
   private static final class Linkage {
      final Object value;
      final LinkageError error;
      /**
       * Slot 0 holds decodeKey's call site, slot 1 the bootstrap handle and slot 2 decodeName's
       * call site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage store(int cell, Object value, LinkageError error) {
         // The first writer wins. A thread that loses the race gets the stored entry, so
         // concurrent linking ends with one shared result.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored failure is thrown again on every access.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The arguments are the lookup, the name and the type. The result must be a CallSite whose
       * target type equals arguments[2].
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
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

      /**
       * Requires a bootstrap whose first parameter is Lookup and that has at least two parameters.
       * Passing the result through an identity handle for the class in arguments[2] casts it to
       * that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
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
       * A LinkageError cause is reused. Otherwise IllegalAccessException maps to
       * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
       * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The original's cause is chained when present, and the original exception otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         }

         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   static {
      // The seeds are set before the arrays are created, and the arrays before initStrings,
      // because initStrings writes into encodedStrings.
      keyOne = Long.reverse(4687900106772103817L);
      keyTwo = Long.reverse(144115188075855872L);
      // reverse(MIN_VALUE) is 1 and reverse(-1) is -1.
      hiMask = Integer.reverse(Integer.MIN_VALUE);
      loMask = Integer.reverse(-1);
      seedTwo = Long.reverse(4832015294847959689L);
      decodedStrings = new String[decodedCount];
      // Integer.reverse(2^30) is 2, giving two encoded slots to match the two decoded ones.
      encodedStrings = new String[encodedCount];
      initStrings();
   }
}
