/*
 * Converts AccountType values to and from a JSON object with one field, whose name is decrypted at
 * run time. Reads and writes get that name through a call site that is linked on first use: a
 * bootstrap handle is looked up once and invoked to build a MutableCallSite bound to the
 * decrypting method. The result, or the linkage error, is cached in a shared atomic slot. The
 * decrypting method turns its long argument into an 8-byte DES key and caches each plaintext by
 * slot. The static initializer must size the arrays and fill the ciphertexts before INSTANCE
 * exists or any conversion runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountTypeAdapter implements JsonConverter<AccountType> {
   private static long readKeySeed;
   private static int readKeyIndex;
   private static int decryptedCount;
   /**
    * Plaintext cache indexed like encryptedStrings; a null entry means that slot has not been
    * decrypted yet.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 ciphertexts written by initEncryptedStrings during class initialization.
    */
   private static String[] encryptedStrings;
   private static long writeKeySeed;
   private static int writeKeyIndex = Integer.reverse(0);
   private static long readKeyMask;
   private static long keySeed;
   private static int encryptedCount;
   public static final AccountTypeAdapter INSTANCE;

   @Override
   public AccountType fromJson(@Nonnull JSONObject object) {
      // The field name is decrypted from slot readKeyIndex with the seed masked by readKeyMask,
      // and that field is then read as an AccountType constant.
      return object.getEnum(AccountType.class, variantField(readKeyIndex, readKeySeed ^ readKeyMask));
   }

   /**
    * The loop runs for rounds values of round, so with rounds set to 1 only case 0 runs, storing
    * slots 0 and 1.
    */
   private static void initEncryptedStrings() {
      byte[] emptyName = new byte[0];
      byte[] keyBytes = new byte[8];
      keySeed = -5397691349031876208L;
      long key = keySeed ^ 0x35aba15934a9b13dL;
      keyBytes[0] = (byte)(key >>> 56);

      for (int i = 1; i < keyBytes.length; i++) {
         // Takes byte i of the key counting from the most significant end: with key
         // 0x0102030405060708, i = 1 shifts out 0x01 and then keeps 0x02 as the top byte.
         keyBytes[i] = (byte)(key << i * 8 >>> 56);
      }

      try {
         Cipher cipher = Cipher.getInstance(new String(emptyName, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(emptyName, StandardCharsets.UTF_8));
         // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)54, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)54, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)54, 65);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)54, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)54, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)54, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged; because this runs from the static
         // initializer, a failure aborts initialization of the class.
         throw rethrow(thrown);
      }
   }

   @Override
   public Class<?> getType() {
      return AccountType.class;
   }

   // Looked up by name from the bootstrap method; decrypts the string in the given slot once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two fixed constants, so callers pass a pre-mixed value
      // rather than the DES key itself.
      key = key ^ 0x3fL ^ 0x35aba15934a9b13dL;
      // Each slot is decrypted at most once per successful call; later calls return the cached
      // plaintext.
      if (decryptedStrings[index] == null) {
         byte[] emptyName = new byte[0];
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(emptyName, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(emptyName, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)85, 66));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted and read as UTF-8, and the result is kept
         // in the cache slot.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Bootstrap for the string call sites: binds them to the decrypting method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)115, 65), AccountTypeAdapter.class.getClassLoader());
         MethodHandle target = lookup.findStatic(AccountTypeAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), targetType);
         // asType adapts the handle to exactly the requested call site type, which
         // BootstrapCallSite.site checks and the callers' invokeExact requires.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)115, 66) + name + StringDecoder7.D("", (byte)115, 68) + type.toString(), e);
      }
   }

   @Override
   public JSONObject toJson(@Nonnull AccountType type) {
      JSONObject object = new JSONObject();
      object.put(writeVariantField(writeKeyIndex, writeKeySeed), type);
      return object;
   }

   /**
    * Throws any throwable, checked ones included, without declaring it. The RuntimeException
    * return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String variantField(int index, long key) {
      // Slot 0 caches the call site used for reading.
      BootstrapCallSite linked = BootstrapCallSite.cells.get(0);
      if (linked == null) {
         try {
            // Links the site by invoking the bootstrap handle with a fresh lookup, a name and the
            // (int, long)String type.
            linked = BootstrapCallSite.keep(0, BootstrapCallSite.site(wrapField(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapCallSite.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String signature that siteType supplies.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapCallSite.pass(thrown);
      }
   }

   private static MethodHandle wrapField() {
      // Slot 1 caches the bootstrap method handle itself.
      BootstrapCallSite linked = BootstrapCallSite.cells.get(1);
      if (linked == null) {
         try {
            linked = BootstrapCallSite.keep(1, MethodHandles.lookup().findStatic(AccountTypeAdapter.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflection failures are turned into the matching LinkageError so that they can be
            // cached and rethrown like JVM linkage errors.
            linked = BootstrapCallSite.keep(1, null, BootstrapCallSite.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapCallSite.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Signature of a call site bootstrap: (Lookup, String, MethodType) returning Object.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String writeVariantField(int index, long key) {
      // Slot 2 caches the call site used for writing, separate from the read site in slot 0.
      BootstrapCallSite linked = BootstrapCallSite.cells.get(2);
      if (linked == null) {
         try {
            linked = BootstrapCallSite.keep(2, BootstrapCallSite.site(wrapField(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapCallSite.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapCallSite.pass(thrown);
      }
   }

   static {
      // Read and write use different slot indexes and seeds. Only the read seed is XORed with
      // readKeyMask before use.
      writeKeySeed = Long.reverse(-751674874980603731L);
      // This is a 32-bit rotate right, because shift distances are taken modulo 32: 214 gives 22
      // and -214 gives 10, so 1<<22 becomes 1.
      readKeyIndex = (4194304 >>> 214 | 4194304 << ~214 + 1) & ~0;
      readKeySeed = Long.reverse(689477005777954989L);
      readKeyMask = Long.reverse(-288230376151711744L);
      decryptedCount = Integer.reverse(1073741824);
      // The same rotate with distances 1 and 31 yields 2, one entry per ciphertext slot.
      encryptedCount = (4 >>> 97 | 4 << -97) & ~0;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Must follow the array allocations, since it writes into encryptedStrings.
      initEncryptedStrings();
      // Created last, so the singleton exists only once the ciphertexts are in place.
      INSTANCE = new AccountTypeAdapter();
   }

   // Holds the linked call site or handle of one slot, or the error that linking it raised.
   private static final class BootstrapCallSite {
      /**
       * One cell per lazily linked entry, indexed 0, 1 and 2 by the methods above.
       */
      static final AtomicReferenceArray<BootstrapCallSite> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      BootstrapCallSite(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static BootstrapCallSite keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first stored result. A thread that loses the race gets the
         // winner's entry back from the following get.
         cells.compareAndSet(cell, null, new BootstrapCallSite(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached linkage failure is rethrown on every later use instead of linking again.
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType, and the site must match it exactly.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            // Errors pass through unchanged, and any other throwable is wrapped as
            // BootstrapMethodError.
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
         // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         // anything else becomes IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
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
         // The cause is the original cause if present, else the reflective exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked throwing trick as rethrow, used after invokeExact, which is declared to
       * throw Throwable.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
