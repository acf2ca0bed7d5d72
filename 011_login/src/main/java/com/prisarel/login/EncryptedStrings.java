/*
 * Builds three strings while constructing and passes them, with the context and
 * CallSiteFactory.DEFAULT, to the PasswordHashRule constructor. Each string comes from a call site
 * linked lazily through a bootstrap method handle. The linking result is stored once per slot in
 * CallSiteLinkage.cells, so later calls reuse it or rethrow the same linkage error. The static
 * initializer sets the index and key fields, allocates the plaintext cache and ciphertext arrays,
 * and then fills the ciphertexts through initTables. Method a decrypts a Base64 ciphertext by
 * index with a key derived from its long argument, and keeps the plaintext.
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

public class EncryptedStrings extends PasswordHashRule {
   /**
    * Base64 ciphertexts, addressed by the same index as decryptedCache2 and filled by initTables.
    */
   private static String[] encryptedStrings3;
   /**
    * keyLow, keyMid and keyHigh2 are all computed by Long.reverse of the same constant, so they
    * hold equal values; each is passed as the key argument of one call site.
    */
   private static long keyLow;
   private static long keyMid;
   private static long keySeed;
   /**
    * zeroValue, allOnes2, oneValue and twoValue only feed the index arguments that the constructor
    * passes to the call sites.
    */
   private static int zeroValue;
   private static int allOnes2;
   private static long keyHigh2;
   private static int oneValue;
   private static int twoValue;
   private static int cacheSize2;
   private static int encryptedCount2;
   /**
    * Plaintexts cached by a; a null slot means that index has not been decrypted yet.
    */
   private static String[] decryptedCache2;

   static {
      int zero = (0x0 >>> 157 | 0x0 << -157) & ~0x0;
      zeroValue = zero;
      int allOnes = Integer.reverse(-1);
      allOnes2 = allOnes;
      long high = Long.reverse(-9016293770428631508L);
      keyHigh2 = high;
      int one = 32 >>> 133 | 32 << ~133 + 1;
      oneValue = one;
      long mid = Long.reverse(-9016293770428631508L);
      keyMid = mid;
      int two = Integer.reverse(1073741824);
      twoValue = two;
      long low = Long.reverse(-9016293770428631508L);
      keyLow = low;
      int cacheSize = Integer.reverse(-1073741824);
      cacheSize2 = cacheSize;
      int encryptedCount = 402653184 >>> 123 | 402653184 << ~123 + 1;
      encryptedCount2 = encryptedCount;
      // Both array sizes are assigned above before these allocations. initTables runs last because
      // it writes indexes 0 to 2 of encryptedStrings3, so encryptedCount2 must be at least 3.
      String[] cache = new String[cacheSize2];
      decryptedCache2 = cache;
      encryptedStrings3 = new String[encryptedCount2];
      initTables();
   }

   private static String a(int index, long encryptionKey) throws InvalidAlgorithmParameterException,
    InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is the argument XORed with 34 and with the same constant that initTables XORs into
      // keySeed.
      long key = encryptionKey ^ 34L ^ 0x2de51c2fc9b3e1daL;
      // Only the first call for an index decrypts; every later call returns the cached string.
      if (decryptedCache2[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            // A new cipher and key factory are obtained on each decryption, and any failure to
            // obtain them becomes a RuntimeException whose message is built by StringDecoder7.F.
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 28, 70));
         }

         // the 8 key bytes are taken from the long, most significant byte first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 and then unsigned right by 56 isolates byte i. For key
            // 0x0102030405060708 and i = 2 this gives 0x0304050607080000, then 0x03.
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // mode 2 is decryption
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The IV is eight zero bytes. The ciphertext is Base64-decoded, decrypted, read as UTF-8
         // and stored before it is returned.
         decryptedCache2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache2[index];
   }

   private static void initTables() {
      try {
         // keySeed is set here, so it holds its value only once this static initialization has
         // run.
         keySeed = 3777694287174433635L;
         long seed = keySeed;
         long key = seed ^ 0x2de51c2fc9b3e1daL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for(int i = 0; i < 1; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings3[0] = StringDecoder7.C("", (byte) 102, 67);
                  encryptedStrings3[1] = StringDecoder7.B("", (byte) 102, 66);
                  encryptedStrings3[2] = StringDecoder7.F("", (byte) 102, 70);
                  break;
               case 1:
                  encryptedStrings3[0] = StringDecoder7.D("", (byte) 102, 68);
                  encryptedStrings3[1] = StringDecoder7.E("", (byte) 102, 69);
                  encryptedStrings3[2] = StringDecoder7.D("", (byte) 102, 68);
                  break;
               case 2:
                  encryptedStrings3[0] = StringDecoder7.D("", (byte) 102, 68);
                  break;
               default:
                  break;
               case 4:
                  encryptedStrings3[0] = StringDecoder7.B("", (byte) 102, 66);
            }
         }

      } catch (Throwable thrown) {
         // The throwable leaves unchanged. Because this runs in the static initializer, a
         // non-Error surfaces to the first user of the class as ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * Looks up a static method of this class by a name built from a byte array and a descriptor
    * returned by StringDecoder7.F. It adapts that method to the requested type and wraps it in a
    * MutableCallSite. If it fails, it throws a RuntimeException whose message contains the name
    * and the type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(
                 EncryptedStrings.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 74, 70), EncryptedStrings.class.getClassLoader())
         );
         // asType makes the target's type equal to the requested type, which CallSiteLinkage.site
         // compares against and invokeExact requires.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 74, 65) + name + StringDecoder7.B("", (byte) 74, 66) + type.toString(), e);
      }
   }

   /**
    * The three arguments are evaluated left to right before the super call, so cell 0 is linked
    * first. Each call pairs one index field with one key field.
    */
   public EncryptedStrings(PluginContext context) {
      super(context, CallSiteFactory.DEFAULT,
            callSite0(zeroValue & allOnes2, keyHigh2),
            callSite1(oneValue, keyMid),
            callSite2(twoValue, keyLow),
            null);
   }

   /**
    * The cast to T is erased, so the original throwable is thrown without wrapping, even a checked
    * one. The return type only lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // links the call site through the bootstrap once and caches it in cell 0
   private static String callSite0(int index, long key) {
      // A filled cell short-circuits linking. The LinkageError branch stores a bootstrap failure,
      // since site wraps non-Errors in BootstrapMethodError, so later calls rethrow it rather than
      // retry.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String type, and the String cast is part of
         // that call type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from the target propagate as thrown, without wrapping.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle that all three call sites share. A
    * ReflectiveOperationException from the lookup is converted to a LinkageError by failure before
    * it is stored.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Parameters (Lookup, String, MethodType) returning Object, the same shape as
    * bootstrapCallSite.
    */
   private static MethodType bootstrapType() {
      return MethodType.methodType(
              java.lang.Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}
      );
   }

   /**
    * The type every call site must have: an int index and a long key, returning String.
    */
   private static MethodType stringType() {
      return MethodType.methodType(
              java.lang.String.class, new Class<?>[]{Integer.TYPE, Long.TYPE}
      );
   }

   /**
    * Same scheme as callSite0, using cell 2.
    */
   private static String callSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Same scheme as callSite0, using cell 3.
    */
   private static String callSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Holds one linking outcome: either the linked value or the LinkageError that prevented it.
    */
   private static final class CallSiteLinkage {
      /**
       * Slot 0 holds callSite0's site, slot 1 the bootstrap handle, slot 2 callSite1's site and
       * slot 3 callSite2's site.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only fills an empty slot. A thread that loses a race gets the winner's
         // entry, so all threads share one outcome per slot.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A stored failure is rethrown on every access, so a failed link fails the same way
            // each time.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args is (Lookup, name, MethodType), and args[2] is the type the produced site's target
       * must match exactly. Errors pass through, and any other throwable becomes a
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as is. Otherwise the later instanceof checks override the
       * default, for example NoSuchMethodException becomes NoSuchMethodError, and the cause is the
       * original cause or the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         }

         LinkageError out = new IncompatibleClassChangeError(error.getMessage());
         if (error instanceof IllegalAccessException) {
            out = new IllegalAccessError(error.getMessage());
         }

         if (error instanceof NoSuchMethodException) {
            out = new NoSuchMethodError(error.getMessage());
         }

         if (error instanceof NoSuchFieldException) {
            out = new NoSuchFieldError(error.getMessage());
         }

         out.initCause(error.getCause() == null ? error : error.getCause());
         return out;
      }

      /**
       * Like rethrow: throws t unchanged, and exists so callers can write throw pass(t).
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
