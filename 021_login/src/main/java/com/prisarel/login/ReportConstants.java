/*
 * Defines four public constants, one of them a string recovered at class initialization by
 * Base64-decoding and DES-decrypting a stored value through a method-handle call site. The static
 * block first runs initStrings to fill the encoded table, then linkString gets a bootstrap handle,
 * builds a call site whose target is the decrypting method, and invokes it with an index and a
 * key. CallSiteLink keeps each linked handle or site, or the linkage error raised while making it,
 * in a shared two-slot array so later calls reuse it. Decrypted strings are cached per index in
 * decodedStrings.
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

public class ReportConstants {

   public static final String label;
   public static final int maxBufferSize;
   public static final int keyLength;
   public static final long startTime;

   /**
    * Java masks int shift distances to five bits, so both shifts are by 16: 131072>>>16 is 2 and
    * 131072<<16 overflows to 0, giving 2, which becomes maxBufferSize.
    */
   private static int bufferSize = 131072 >>> 240 | 131072 << -240;
   private static int offset = 0;
   private static int mask = -1;
   /**
    * Passed through linkString as the key argument of a().
    */
   private static long seed = Long.reverse(-5649760990454367932L);

   /**
    * 192 and -192 both mask to a shift of 0, so both halves are 6 and the value is 6.
    */
   private static int keyLengthValue = 6 >>> 192 | 6 << ~192 + 1;
   /**
    * Integer.reverse moves the single top bit of MIN_VALUE to bit 0, giving 1, so each table has
    * one slot, index 0.
    */
   private static String[] decodedStrings = new String[Integer.reverse(Integer.MIN_VALUE)];
   private static String[] encodedStrings = new String[Integer.reverse(Integer.MIN_VALUE)];
   private static long keySeed;

   // Prepares the DES cipher and fills the table of encoded strings.
   private static void initStrings() {
      try {
         keySeed = 2494387641271720442L;
         // XORed with the same constant that a() applies, so both derive keys the same way.
         long localKeySeed = keySeed ^ 0x4d2ea0bf70c16b84L;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         // Key bytes are the long's bytes, most significant first; for i=1 the shift left by 8
         // followed by >>>56 yields the second-highest byte.
         keyBytes[0] = (byte)((int)(localKeySeed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(localKeySeed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV of zeros.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // The bound is 1, so only case 0 runs.
         for(int i = 0; i < Integer.reverse(Integer.MIN_VALUE); ++i) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A("", (byte)83, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)83, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte)83, 66);
                  break;
               default:
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte)83, 66);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }

   // Looked up by name from the bootstrap method; decrypts and caches one string.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 0x77 and the shared constant before being split into DES
      // key bytes.
      long effectiveKey = key ^ 0x77L ^ 0x4d2ea0bf70c16b84L;
      // Decryption happens only the first time an index is requested; later calls return the
      // cached string.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception var8) {
            throw new RuntimeException(StringDecoder7.F("", (byte)84, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(effectiveKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(effectiveKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64 text is decoded to bytes, decrypted, and read as UTF-8.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Bootstrap method binding the string call site to the decrypting method.
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         // The named static method is resolved with the descriptor's type, then adapted by asType
         // to the type the caller asked for, so invokeExact in linkString matches.
         return new MutableCallSite(caller.findStatic(ReportConstants.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)50, 67), ReportConstants.class.getClassLoader())).asType(type));
      } catch (Exception var4) {
         // The message carries the requested name and type to help locate a failed link.
         throw new RuntimeException(StringDecoder7.E("", (byte)50, 69) + name + StringDecoder7.C("", (byte)50, 67) + type.toString(), var4);
      }
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is unchecked after erasure, so the throwable leaves unchanged; the
      // RuntimeException return type lets callers write throw rethrow(...).
      throw (T) thrown;
   }

   private static String linkString(int itemIndex, long startData) {
      // Slot 0 holds the linked call site, or the error from linking it.
      CallSiteLink holder = CallSiteLink.cells.get(0);
      if (holder == null) {
         try {
            // Arguments follow bootstrapType: lookup, name, then the expected type, which site()
            // reads as args[2].
            holder = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError linkageError) {
            // The error is cached, so every later call rethrows it instead of relinking.
            holder = CallSiteLink.keep(0, null, linkageError);
         }
      }

      try {
         // invokeExact needs exactly (int, long)String; site() has already checked the target has
         // decryptType.
         return (String)((CallSite)holder.get()).getTarget().invokeExact(itemIndex, startData);
      } catch (Throwable var6) {
         // Checked exceptions from a() pass through undeclared.
         throw CallSiteLink.pass(var6);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 holds the bootstrap method handle.
      CallSiteLink holder = CallSiteLink.cells.get(1);
      if (holder == null) {
         try {
            holder = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(ReportConstants.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException var5) {
            // Reflective exceptions are turned into the matching LinkageError before caching.
            holder = CallSiteLink.keep(1, null, CallSiteLink.failure(var5));
         } catch (LinkageError var6) {
            holder = CallSiteLink.keep(1, null, var6);
         }
      }

      return (MethodHandle)holder.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, args);
   }

   private static MethodType decryptType() {
      Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, args);
   }

   static {
      initStrings();
      // Field initializers above run first in textual order; initStrings must precede linkString
      // because a() reads encodedStrings.
      maxBufferSize = bufferSize;
      // 0 & -1 is 0, the only table index.
      label = linkString(offset & mask, seed);
      keyLength = keyLengthValue;
      startTime = System.currentTimeMillis();
   }

   // Caches a linked value or the linkage error raised while producing it.
   private static final class CallSiteLink {
      /**
       * Index 0 is the call site and index 1 the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      CallSiteLink(Object v, LinkageError e) {
         this.value = v;
         this.error = e;
      }

      static CallSiteLink keep(int i, Object v, LinkageError e) {
         // compareAndSet keeps only the first value stored; a thread that loses the race returns
         // the winner's holder.
         cells.compareAndSet(i, null, new CallSiteLink(v, e));
         return cells.get(i);
      }

      Object get() {
         if (this.error != null) {
            // A cached failure is rethrown on every access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               CallSite site = (CallSite)result;
               // args[2] is the requested MethodType; the site's target must equal it exactly.
               if (!site.getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return site;
               }
            }
         } catch (Error var3) {
            // Errors such as LinkageError pass unwrapped; other throwables become
            // BootstrapMethodError.
            throw var3;
         } catch (Throwable var4) {
            throw new BootstrapMethodError(var4);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // Accepts only handles taking at least two parameters with a Lookup first.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               MethodHandle identity = MethodHandles.identity((Class)args[2]);
               Object result = bootstrap.invokeWithArguments(args);
               // The identity handle for the class in args[2] casts the result to that type.
               return identity.invoke(result);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error var5) {
            throw var5;
         } catch (Throwable var6) {
            throw new BootstrapMethodError(var6);
         }
      }

      /**
       * A cause that is already a LinkageError is reused as is.
       */
      static LinkageError failure(ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         } else {
            // Falls back to IncompatibleClassChangeError; the checks below replace it for access,
            // method and field lookups.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
               error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(ex.getMessage());
            }

            // Attaches the original cause when present, otherwise the reflective exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
