/*
 * Holds a login task whose constructor arguments, property-key suffixes and two constants are
 * stored as encrypted, Base64-encoded strings, and turns configured entries into authentication
 * modes. The static initializer sets index and key fields, sizes two parallel six-slot tables,
 * fills the encrypted table through loadStrings, then decrypts both constants. Each decrypt*
 * wrapper links a MutableCallSite once through the bootstrap method and keeps it in a
 * CallSiteLinkage cell. It then calls the site's target with an (int, long) pair. Decryption
 * derives a DES key from the long, decrypts once per index and caches the result in the decrypted
 * table.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor9 extends AbstractMessageTask {
   private static int secondArgumentMask;
   private static long valueSuffixKey;
   private static final String FIRST_CONSTANT;
   private static int firstConstantIndex;
   private static long secondConstantKeyMask;
   private static long typeSuffixKey;
   private static int encryptedCount;
   private static int valueSuffixIndex;
   private static long valueSuffixKeyMask;
   /**
    * Plaintext cache, parallel to encrypted by index; a null slot means that index has not yet
    * been decrypted.
    */
   private static String[] decrypted;
   private static int secondArgumentIndex;
   private static int secondConstantIndex;
   private static int firstArgumentMask;
   private static int firstArgumentIndex = (0 >>> 45 | 0 << -45) & -1;
   private static long firstArgumentKey;
   /**
    * Base64 ciphertexts filled by loadStrings; must be populated before any decrypt* call reads
    * it.
    */
   private static String[] encrypted;
   private static int decryptedCount;
   private static long firstConstantKey;
   private static int typeSuffixIndex;
   private static long seed;
   private static long secondConstantKey;
   private static long secondArgumentKey;
   private static final String SECOND_CONSTANT;

   public StringDecryptor9(PluginContext context) {
      // The static initializer has already run here, so the tables are ready; firstArgumentIndex &
      // firstArgumentMask is 0 & -1 = 0 and secondArgumentIndex & secondArgumentMask is 1 & -1 =
      // 1.
      super(context, Registry.defaultEntry, decryptFirstArgument(firstArgumentIndex & firstArgumentMask, firstArgumentKey), decryptSecondArgument(secondArgumentIndex & secondArgumentMask, secondArgumentKey));
   }

   @Override
   protected void dispatchEntry(CheckerFactory source, String name, String prefix) {
      // Builds the property key from the prefix plus the decrypted suffix at index 2; a null
      // result means the entry has no type, and the entry is skipped.
      String type = source.getKeys(prefix + decryptTypeSuffix(typeSuffixIndex, typeSuffixKey));
      if (type != null) {
         // The value suffix is index 3, and its key is valueSuffixKey XOR valueSuffixKeyMask,
         // combined the same way the static initializer combines the second constant's key.
         String value = source.getKeys(prefix + decryptValueSuffix(valueSuffixIndex, valueSuffixKey ^ valueSuffixKeyMask));
         // Upper-casing with Locale.ENGLISH keeps the enum name independent of the default locale,
         // where case mapping can differ; valueOf throws IllegalArgumentException when no
         // AuthModeHolder constant matches.
         addEntry(name, AuthModeHolder.valueOf(type.toUpperCase(Locale.ENGLISH)).create(value), null, null);
      }

   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 8 and a fixed mask to give the 64-bit DES key material.
      long mixedKey = key ^ 8L ^ 0x721b51fba613c973L;
      // Decrypts only on the first request for an index; later calls return the cached string
      // without touching the cipher.
      if (decrypted[index] == null) {
         Cipher cipher = null;
         SecretKeyFactory keyFactory = null;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Any failure to obtain the cipher or key factory is turned into an unchecked
            // RuntimeException, so decryption cannot go on without them.
            throw new RuntimeException(StringDecoder7.F("", (byte)29, 70));
         }

         byte[] keyBytes = new byte[8];
         // Splits mixedKey into big-endian bytes: byte i is (mixedKey << 8i) >>> 56, so
         // 0x0102030405060708 yields {1, 2, 3, 4, 5, 6, 7, 8}.
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded first, then decrypted, and the plaintext bytes are
         // read as UTF-8.
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   // Links a call site to the static decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Resolves the static decryption method from its name bytes and a descriptor produced by
         // StringDecoder7, resolving classes through this class's loader.
         MethodHandle target = lookup.findStatic(StringDecryptor9.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)119, 67), StringDecryptor9.class.getClassLoader()));
         // asType adapts the target to the type the caller requested; CallSiteLinkage.site later
         // rejects the site unless that type equals exactly (int, long) returning String.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // The failure message carries the requested name and type, and the original exception is
         // kept as the cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)119, 70) + name + StringDecoder7.F("", (byte)119, 70) + type.toString(), e);
      }
   }

   // Prepares the cipher and fills the encrypted string table.
   private static void loadStrings() {
      try {
         // Derives the DES key from the seed XOR the same mask used in a; this cipher is
         // initialized but never used by the loop below.
         seed = 6402795795965056818L;
         long key = seed ^ 0x721b51fba613c973L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // With count at 1, only index 0 of the switch runs, and that case fills all six slots of
         // encrypted.
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch (index) {
               case 0:
                  encrypted[0] = StringDecoder7.D("", (byte)66, 68);
                  encrypted[1] = StringDecoder7.F("", (byte)66, 70);
                  encrypted[2] = StringDecoder7.A("", (byte)66, 65);
                  encrypted[3] = StringDecoder7.A("", (byte)66, 65);
                  encrypted[4] = StringDecoder7.C("", (byte)66, 67);
                  encrypted[5] = StringDecoder7.A("", (byte)66, 65);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.C("", (byte)66, 67);
                  encrypted[1] = StringDecoder7.D("", (byte)66, 68);
                  encrypted[2] = StringDecoder7.B("", (byte)66, 66);
                  encrypted[3] = StringDecoder7.D("", (byte)66, 68);
                  encrypted[4] = StringDecoder7.F("", (byte)66, 70);
                  encrypted[5] = StringDecoder7.E("", (byte)66, 69);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.E("", (byte)66, 69);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.E("", (byte)66, 69);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable thrown) {
         // Rethrows the original throwable without wrapping, including checked exceptions.
         throw rethrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decryptFirstConstant(int index, long key) {
      // Cell 0 holds the linked call site for this wrapper; a null cell means it has not yet been
      // linked.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // A linkage failure is stored in the cell, so every later call rethrows the same error
            // instead of retrying.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types here to match (int, long) returning String exactly;
         // site guarantees this for any stored call site.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap method handle shared by all six decrypt wrappers, so it is
      // looked up only once.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor9.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are converted into the matching LinkageError before caching,
            // so get can throw them unchecked.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Parameter list a bootstrap method takes: lookup, name and requested type, returning
      // Object.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // Call-site type every decrypt wrapper asks for and that site checks against: (int, long)
      // returning String.
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSecondConstant(int index, long key) {
      // Same lazy link as decryptFirstConstant, kept in its own cell 2.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptFirstArgument(int index, long key) {
      // Same pattern in cell 3; used only by the constructor for the first superclass argument.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSecondArgument(int index, long key) {
      // Same pattern in cell 4; used only by the constructor for the second superclass argument.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptTypeSuffix(int index, long key) {
      // Same pattern in cell 5; dispatchEntry calls it with index 2.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptValueSuffix(int index, long key) {
      // Same pattern in cell 6; dispatchEntry calls it with index 3.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // Shift counts use only the low five bits: 82 becomes 18 and -82 becomes 14, so both halves
      // are all ones and the mask is -1.
      firstArgumentMask = -1 >>> 82 | -1 << ~82 + 1;
      firstArgumentKey = Long.reverse(6694948130081921818L);
      secondArgumentIndex = Integer.reverse(Integer.MIN_VALUE);
      secondArgumentMask = Integer.reverse(-1);
      secondArgumentKey = Long.reverse(6694948130081921818L);
      // 2^29 >>> 28 is 2, and the left shift by 4 pushes the bit out of the int, giving index 2.
      typeSuffixIndex = 536870912 >>> 28 | 536870912 << ~28 + 1;
      typeSuffixKey = Long.reverse(6694948130081921818L);
      // 185 reduces to 25, so 3·2^25 >>> 25 is 3; the left shift by 7 overflows to 0, giving index
      // 3.
      valueSuffixIndex = (100663296 >>> 185 | 100663296 << -185) & -1;
      valueSuffixKey = Long.reverse(5542026625475074842L);
      valueSuffixKeyMask = Long.reverse(1152921504606846976L);
      // 1536 >>> 8 is 6 and the left shift by 24 overflows to 0, so both tables get six slots,
      // indices 0 to 5.
      decryptedCount = 1536 >>> 8 | 1536 << ~8 + 1;
      encryptedCount = 805306368 >>> 155 | 805306368 << ~155 + 1;
      // Bit reversal maps bit 29 to bit 2, giving index 4; the next line maps bits 31 and 29 to
      // bits 0 and 2, giving index 5.
      firstConstantIndex = Integer.reverse(536870912);
      firstConstantKey = Long.reverse(6694948130081921818L);
      secondConstantIndex = Integer.reverse(-1610612736);
      secondConstantKey = Long.reverse(5542026625475074842L);
      secondConstantKeyMask = Long.reverse(1152921504606846976L);
      // Both arrays must exist before loadStrings writes into encrypted and before any decryption
      // reads either one.
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      // Must run before the two constants below, since their decryption reads encrypted[4] and
      // encrypted[5].
      loadStrings();
      FIRST_CONSTANT = decryptFirstConstant(firstConstantIndex, firstConstantKey);
      SECOND_CONSTANT = decryptSecondConstant(secondConstantIndex, secondConstantKey ^ secondConstantKeyMask);
   }

   private static final class CallSiteLinkage {
      /**
       * Seven cells, one per linked item: 0 and 2 to 6 hold call sites, 1 holds the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells;
      /**
       * Holds exactly one of value or error; the other is null.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first result stored in a cell stick; racing threads get
         // that stored result back, not their own.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // LinkageError is unchecked, so a cached link failure is rethrown as is on every
            // access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments holds the lookup, the name and the requested MethodType, in that order.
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
            // Errors pass through unchanged; every other throwable, including the
            // ClassCastException and WrongMethodTypeException raised above, becomes a
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap whose first parameter is a Lookup and that takes at least
            // two parameters; the result is passed through identity on the class in arguments[2],
            // which casts it to that type.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is returned directly. Otherwise the exception type picks
         // the error: illegal access, missing method or missing field each map to their matching
         // error, and anything else becomes IncompatibleClassChangeError.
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

            // The new error's cause is the original exception's cause if it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }

      static {
         cells = new AtomicReferenceArray<>(7);
      }
   }
}
