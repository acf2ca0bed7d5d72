/*
 * Holds an immutable pair of strings and renders it as text. create rewrites the first value by
 * replacing one looked-up fragment with another, and toString wraps the pair in a looked-up
 * prefix, separator and suffix. Each fragment comes from a resolve method that links a CallSite
 * once per slot of CallLinkage.cells, through bootstrapHandle and bootstrap, and then invokes its
 * target with an index and a key. The static initializer must run initConstants first, because
 * every index, key, array size and loadEncryptedStrings read the constants array. decrypt turns
 * the Base64 entry at an index into text with a cipher keyed through DESKeySpec and caches it.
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

public class PluginModule2 {
   final String first;
   final String second;
   /**
    * Filled once by initConstants; nearly every index, shift amount, array length and cipher mode
    * in the class is read from here, so it must be set before anything else runs.
    */
   static int[] constants;
   /**
    * Per-index cache for decrypt; a null slot means that index has not been decrypted yet.
    */
   static String[] decryptedStrings;
   /**
    * Base64 ciphertexts that decrypt reads by index; written by loadEncryptedStrings.
    */
   static String[] encryptedStrings;
   static long keySeed;
   static int decryptedCount;
   static int encryptedCount;
   static int replaceTargetIndex;
   /**
    * Key fields ending in A and B are XORed together at each use site, so neither field alone is
    * the key passed on.
    */
   static long replaceTargetKeyA;
   static long replaceTargetKeyB;
   static int replacementIndexA;
   static int replacementIndexB;
   static long replacementKey;
   static int prefixIndex;
   static long prefixKey;
   static int separatorIndex;
   static long separatorKeyA;
   static long separatorKeyB;
   static int suffixIndex;
   static long suffixKeyA;
   static long suffixKeyB;

   public PluginModule2(String first, String second) {
      this.first = first;
      this.second = second;
   }

   public String getFirst() {
      return this.first;
   }

   public String getSecond() {
      return this.second;
   }

   // Decrypts the string stored at the given index once and caches the result
   private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x1aL ^ 0xfad20750162eac55L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.B("", (byte)55, 66));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)55, 68));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)55, 66));
         }

         "".length();
         if ((0x68 ^ 0x6c) < StringDecoder7.D("", (byte)55, 68).length()) {
            return null;
         }

         byte[] keyBytes = new byte[constants[11]];
         // The key bytes come from the 64-bit mixed key: slot zero takes an unsigned right shift
         // by constants[12], and each later slot first shifts left by position times
         // constants[11], so the slice read moves with position. DESKeySpec reads eight bytes, so
         // a shorter array would fail with InvalidKeyException.
         keyBytes[constants[0]] = (byte)((int)(mixedKey >>> constants[12]));
         int position = constants[6];

         while(position < constants[11]) {
            keyBytes[position] = (byte)((int)(mixedKey << position * constants[11] >>> constants[12]));
            ++position;
            "".length();
            if ((0x7c ^ 0x63 ^ (0xaa ^ 0xb1)) == 0) {
               return null;
            }
         }

         // The IV array is freshly allocated, so its bytes are zero. The cipher mode comes from
         // constants[13].
         cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[11]]));
         // Any failure here, such as a null entry or bad Base64 or padding, throws before the slot
         // is written, so the next call for that index tries again.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Override
   public String toString() {
      // Output order is prefix, first, separator, second, suffix; the separator and suffix keys
      // are each the XOR of their two key fields.
      return String.valueOf((new StringBuilder()).append(resolvePrefix(prefixIndex, prefixKey)).append(this.getFirst()).append(resolveSeparator(separatorIndex, separatorKeyA ^ separatorKeyB)).append(this.getSecond()).append(resolveSuffix(suffixIndex, suffixKeyA ^ suffixKeyB)));
   }

   /**
    * Writes encryptedStrings and must run after the arrays are allocated in the static
    * initializer. Any throwable is rethrown unchanged through mergeStacks; during class
    * initialization a non-Error then surfaces as ExceptionInInitializerError.
    */
   static void loadEncryptedStrings() {
      try {
         keySeed = 7230417986074125231L;
         long key = keySeed ^ 0xfad20750162eac55L;
         Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte)59, 65));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)59, 67));
         byte[] keyBytes = new byte[constants[11]];
         keyBytes[constants[0]] = (byte)((int)(key >>> constants[12]));
         int position = constants[6];

         while(position < constants[11]) {
            keyBytes[position] = (byte)((int)(key << position * constants[11] >>> constants[12]));
            ++position;
            "".length();
            if (null != null) {
               return;
            }
         }

         cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[11]]));
         int stepCount = constants[6];
         int step = constants[0];

         // Runs steps zero up to constants[6]. Later steps overwrite slots set by earlier ones, so
         // each slot keeps the value from the last step that writes it; a step with no case, such
         // as 3, writes nothing.
         while(step < stepCount) {
            switch(step) {
            case 0:
               encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)59, 68);
               encryptedStrings[constants[6]] = StringDecoder7.A("", (byte)59, 65);
               encryptedStrings[constants[13]] = StringDecoder7.E("", (byte)59, 69);
               encryptedStrings[constants[14]] = StringDecoder7.F("", (byte)59, 70);
               encryptedStrings[constants[15]] = StringDecoder7.B("", (byte)59, 66);
               "".length();
               if ((0xb5 ^ 0xc5 ^ (0xf8 ^ 0x8c)) < StringDecoder7.F("", (byte)59, 70).length()) {
                  return;
               }
               break;
            case 1:
               encryptedStrings[constants[0]] = StringDecoder7.B("", (byte)59, 66);
               encryptedStrings[constants[6]] = StringDecoder7.D("", (byte)59, 68);
               encryptedStrings[constants[13]] = StringDecoder7.E("", (byte)59, 69);
               encryptedStrings[constants[14]] = StringDecoder7.C("", (byte)59, 67);
               encryptedStrings[constants[15]] = StringDecoder7.D("", (byte)59, 68);
               "".length();
               if (null != null) {
                  return;
               }
               break;
            case 2:
               encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)59, 68);
               "".length();
               if (null != null) {
                  return;
               }
               break;
            case 4:
               encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)59, 68);
               break;
            default:
               break;
            }

            ++step;
            "".length();
            if (-StringDecoder7.E("", (byte)59, 69).length() == StringDecoder7.C("", (byte)59, 67).length()) {
               return;
            }
         }

         "".length();
         if (((0xe5 ^ 0x95 ^ (0 ^ 0x76)) & (0x43 ^ 0x1b ^ (0x73 ^ 0x2d) ^ -StringDecoder7.F("", (byte)59, 70).length())) > 0) {
            return;
         }
      } catch (Throwable thrown) {
         throw mergeStacks(thrown);
      }

   }

   /**
    * Resolves a static method of this class by a name and descriptor from StringDecoder7, loading
    * the descriptor's types through this class's loader. It adapts the handle with asType to the
    * requested type and wraps it in a MutableCallSite. Any failure becomes a RuntimeException
    * whose message carries the requested name and type.
    */
   static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PluginModule2.class, StringDecoder7.D("", (byte)2, 68), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)2, 66), PluginModule2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.C("", (byte)2, 67)).append(name).append(StringDecoder7.F("", (byte)2, 70)).append(type.toString())), e);
      }
   }

   /**
    * Several slots depend on lengths of strings returned by StringDecoder7, so that class must
    * load and answer before this class finishes initializing.
    */
   static void initConstants() {
      constants = new int[16];
      constants[0] = (0x93 ^ 0xC1) & ~(0xD7 ^ 0x85);
      constants[1] = -StringDecoder7.F("", (byte)95, 70).length();
      constants[2] = (0 ^ 0x18) + (0xEF ^ 0x89) - (0x75 ^ 0x2A) + (0x22 ^ 0x43);
      constants[3] = 0xA0 ^ 0xBD ^ (0x65 ^ 0x3E);
      constants[4] = -(-(~0x2440 & 0x7e77) & (~8 & 0x40005a3e));
      constants[5] = 0x75 ^ 0x5F ^ (0x30 ^ 0x64);
      constants[6] = StringDecoder7.E("", (byte)95, 69).length();
      constants[7] = ~0x378F & 0x2000378f;
      constants[8] = -(~0x4B72 & 0x60004b72);
      constants[9] = (0x1A ^ 0x52) + (0xE8 ^ 0x8C) - (0xF3 ^ 0xB1) + (0x40 ^ 0x76);
      constants[10] = 0x8E ^ 0x8B;
      constants[11] = 0x4A ^ 0x7D ^ (0x77 ^ 0x48);
      constants[12] = 51 + 107 - 5 + 101 ^ 48 + 77 - 38 + 111;
      constants[13] = StringDecoder7.F("", (byte)95, 70).length();
      constants[14] = StringDecoder7.D("", (byte)95, 68).length();
      constants[15] = 0x97 ^ 0x93;
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException mergeStacks(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0. A LinkageError raised while linking is stored in the cell, so every later call
    * rethrows that same error instead of retrying.
    */
   private static String resolveReplaceTarget(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call shape (int, long) returning String to match the target type
         // exactly; CallLinkage.site has already checked the target type against siteType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   static {
      // Order matters: the index and key fields and both array sizes read constants, and
      // loadEncryptedStrings needs encryptedStrings allocated.
      initConstants();
      replaceTargetIndex = Integer.reverse(constants[0]);
      replaceTargetKeyA = Long.reverse(-737233912595879386L);
      replaceTargetKeyB = Long.reverse(6341068275337658368L);
      replacementIndexA = Integer.reverse(Integer.MIN_VALUE);
      // create combines the two replacement index fields with a bitwise AND before passing the
      // result on.
      replacementIndexB = Integer.reverse(constants[1]);
      replacementKey = Long.reverse(-5925380683326690778L);
      // An unsigned right shift by constants[3] ORed with a left shift by its negation rotates
      // constants[2] right; the mask constants[1] then limits the result.
      prefixIndex = (constants[2] >>> constants[3] | constants[2] << -constants[3]) & constants[1];
      prefixKey = Long.reverse(-5925380683326690778L);
      separatorIndex = (constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[1]) + constants[6]) & constants[1];
      separatorKeyA = Long.reverse(-737233912595879386L);
      separatorKeyB = Long.reverse(6341068275337658368L);
      suffixIndex = Integer.reverse(constants[7]);
      suffixKeyA = Long.reverse(-737233912595879386L);
      suffixKeyB = Long.reverse(6341068275337658368L);
      decryptedCount = Integer.reverse(constants[8]);
      encryptedCount = (constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[1]) + constants[6]) & constants[1];
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
   }

   /**
    * Same lazy link-then-invoke path as resolveReplaceTarget, using cell 2.
    */
   private static String resolveReplacement(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle shared by all five resolvers. When its lookup failed, get rethrows
    * the stored LinkageError, and each resolver records that error in its own cell.
    */
   private static MethodHandle bootstrapHandle() {
      CallLinkage linked = CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(PluginModule2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // ReflectiveOperationException is converted so the cell only ever stores a
            // LinkageError.
            linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Lazy link-then-invoke through cell 3; used for the text after the second value in toString.
    */
   private static String resolveSuffix(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Lazy link-then-invoke through cell 4; used for the text between the two values.
    */
   private static String resolveSeparator(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Lazy link-then-invoke through cell 5; used for the text before the first value.
    */
   private static String resolvePrefix(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return.
    */
   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   /**
    * Must equal the (int, long) to String shape used by every invokeExact call, or
    * CallLinkage.site throws WrongMethodTypeException.
    */
   private static MethodType siteType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Parameters arrive as (second, first), the reverse of the constructor's order. Only the first
    * value goes through the replacement; every occurrence of the looked-up target is replaced.
    */
   public static PluginModule2 create(String second, String first) {
      String replaced = first.replace(resolveReplaceTarget(replaceTargetIndex, replaceTargetKeyA ^ replaceTargetKeyB), resolveReplacement(replacementIndexA & replacementIndexB, replacementKey));
      return new PluginModule2(replaced, second);
   }

   /**
    * Holds one linking result per slot: 0 replace target, 1 bootstrap handle, 2 replacement, 3
    * suffix, 4 separator, 5 prefix. Each slot stores either a value or a LinkageError.
    */
   private static final class CallLinkage {
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only fills an empty slot, and the slot is read back afterwards, so threads
       * that race on the same slot all use the first stored result.
       */
      static CallLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Expects the arguments in the order lookup, name, type; arguments[2] is the expected target
       * type. Errors pass through unchanged, and any other throwable becomes a
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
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
       * Accepts only a bootstrap whose first of at least two parameters is a Lookup. Invoking
       * identity on the class in arguments[2] casts the result to that class, and a mismatch ends
       * as a BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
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

      /**
       * A LinkageError cause is returned as is. Otherwise the matching error type is chosen,
       * falling back to IncompatibleClassChangeError, and the cause is set to the original cause
       * or, when that is null, to the exception itself.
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as mergeStacks, so resolvers pass target exceptions on without
       * wrapping.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
