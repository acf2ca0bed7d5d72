/*
 * ProductInfo holds a name, version, item list and optional path, and toString joins them with
 * labels produced at run time. Each label comes from a decodeLabel helper that links a call site
 * on first use, caches it or its link error in a shared atomic array, and invokes its target with
 * an int and a long. The static initializer fills encodedStrings before any other use. The
 * per-index method a derives a cipher key from its long argument, decrypts a Base64 entry and
 * keeps the result in decodedStrings.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Fields are final but stored as given, so a caller still holding the list sees later changes to
 * it through getItems.
 */
public class ProductInfo {
   private final String name;
   private final String version;
   private final List<String> items;
   /**
    * May be null; string concatenation in toString then prints it as "null".
    */
   @Nullable
   private final Path path;

   @Override
   public String toString() {
      // Each helper owns a fixed cache cell, so only the first toString per label pays the linking
      // cost. Later calls reuse the call site and the memoized decoded text.
      return decodeLabel0(keyA, keyB)
              + this.getName()
              + decodeLabel1(keyC, keyD ^ keyE)
              + this.getVersion()
              + decodeLabel2(keyF, keyG)
              + this.getItems()
              + decodeLabel3((maskH & maskI), keyJ)
              + this.getPath()
              + decodeLabel4(keyK, keyL ^ keyM)
              ;
   }

   @Nullable
   public Path getPath() {
      return this.path;
   }

   public List<String> getItems() {
      return this.items;
   }

   public ProductInfo(String name, String version, List<String> items, @Nullable Path path) {
      this.name = name;
      this.version = version;
      this.items = items;
      this.path = path;
   }

   public String getVersion() {
      return this.version;
   }

   /**
    * These statics are not final and are read only by toString; changing one changes the long mask
    * the linked target receives, and so the key method a derives from it.
    */
   private static int keyA = Integer.reverse(0);
   private static long keyB = Long.reverse(-150518613074083033L);
   private static int keyC = (65536 >>> 80) | (65536 << -80) & ~0;
   private static long keyD = Long.reverse(8352277483401413415L);
   private static long keyE = Long.reverse(-8214565720323784704L);
   private static int keyF = Integer.reverse(1073741824);
   private static long keyG = Long.reverse(-150518613074083033L);
   private static int maskH = (12288 >>> 108) | (12288 << ~108 + 1) & ~0;
   private static int maskI = (-1 >>> 213) | (-1 << ~213 + 1) & ~0;
   private static long keyJ = Long.reverse(-150518613074083033L);
   private static int keyK = (8388608 >>> 53) | (8388608 << ~53 + 1);
   private static long keyL = Long.reverse(8352277483401413415L);
   private static long keyM = Long.reverse(-8214565720323784704L);

   /**
    * The pattern (x >>> n) | (x << -n) is an int rotate right by n mod 32; these counts size the
    * two string arrays below.
    */
   private static int decodedCount = (10 >>> 65) | (10 << -65);
   private static int encodedCount = (80 >>> 36) | (80 << ~36 + 1);
   private static String[] decodedStrings = new String[decodedCount];
   private static String[] encodedStrings = new String[encodedCount];
   /**
    * Assigned in loadEncodedStrings and mixed there with the same constant that a uses.
    */
   private static long seed;

   // Decrypts and caches the string at the given index; bound by name from createCallSite.
   private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The derivation is the same as in loadEncodedStrings: the mask is XORed with fixed
      // constants to form a 64-bit key.
      long key = mask ^ 0x71L ^ 0x794fa5d70b57b73bL;
      // Memoized per index. Two threads may both decrypt the same entry, and each stores an equal
      // string, so the race only costs time.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
            skf = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
         } catch (Exception e) {
            // A missing cipher or key factory becomes an unchecked exception, and the original
            // exception is not attached.
            throw new RuntimeException(StringDecoder7.A("", (byte) 62, 65));
         }
         // Key bytes are taken big-endian: byte i is the top byte after shifting left by i*8. For
         // example, key 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         // The IV is eight zero bytes, so the output depends only on the key and the ciphertext.
         cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The index must lie within both arrays, and the entry must hold Base64 text, or decoding
         // or the final cipher step throws.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   public String getName() {
      return this.name;
   }

   static {
      // Runs once at class initialization, before any toString can reach method a.
      loadEncodedStrings();
   }

   private static void loadEncodedStrings() {
      try {
         // Set here so the key derivation below sees it; nothing else in the class assigns seed.
         seed = -1963211037679118386L;
         long key = seed ^ 0x794fa5d70b57b73bL;
         Cipher cipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
         SecretKeyFactory skf = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With len at 1, the switch takes case 0, which fills indices 0 to 4.
         int len = 1;
         for (int i = 0; i < len; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.C("",(byte) 31, 67);
                  encodedStrings[1] = StringDecoder7.B("",(byte) 31, 66);
                  encodedStrings[2] = StringDecoder7.A("",(byte) 31, 65);
                  encodedStrings[3] = StringDecoder7.F("",(byte) 31, 70);
                  encodedStrings[4] = StringDecoder7.C("",(byte) 31, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("",(byte) 31, 67);
                  encodedStrings[1] = StringDecoder7.C("",(byte) 31, 67);
                  encodedStrings[2] = StringDecoder7.E("",(byte) 31, 69);
                  encodedStrings[3] = StringDecoder7.D("",(byte) 31, 68);
                  encodedStrings[4] = StringDecoder7.B("",(byte) 31, 66);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("",(byte) 31, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("",(byte) 31, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // The throwable escapes unchanged instead of being wrapped; any failure here makes class
         // initialization fail.
         throw rethrow(thrown);
      }
   }

   /**
    * Wraps a static method of this class, found by name and descriptor, in a MutableCallSite, then
    * adapts it with asType to the requested type t. If the types cannot be converted, asType
    * throws, and the catch turns that into a RuntimeException whose message includes n and t.
    */
   private static Object createCallSite(final MethodHandles.Lookup l, final String n, MethodType t) {
      try {
         MutableCallSite mcs = new MutableCallSite(l.findStatic(ProductInfo.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
             MethodType.fromMethodDescriptorString(StringDecoder7.A("",(byte) 108, 65), ProductInfo.class.getClassLoader())).asType(t));
         return mcs;
      } catch (Exception e) {
         throw new RuntimeException((StringDecoder7.D("",(byte) 108, 68) + n + StringDecoder7.F("",(byte) 108, 70) + t.toString()), e);
      }
   }

   /**
    * Generics are erased, so the cast does nothing and any throwable, checked or not, is rethrown
    * as is. The declared return lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0. A LinkageError on the first link is cached, so every later call rethrows that
    * same error without retrying. invokeExact needs the exact (int, long) to String type that
    * stringType supplies.
    */
   private static String decodeLabel0(int keyA, long keyB) {
      MethodHandle target;
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(0, CallSiteCache.site(
                    ProductInfo.bootstrapHandle(), MethodHandles.lookup(), (""), ProductInfo.stringType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         target = ((CallSite)cached.get()).getTarget();
         return (String)target.invokeExact(keyA, keyB);
      } catch (Throwable throwable) {
         throw CallSiteCache.pass(throwable);
      }
   }

   /**
    * Uses cell 1, shared by all five label helpers. It seeks a static of this class with the
    * (Lookup, String, MethodType) to Object shape, which createCallSite has. A reflective failure
    * is turned into a LinkageError by failure and then cached.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(1, (MethodHandle)MethodHandles.lookup().findStatic(ProductInfo.class, (""), ProductInfo.bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapType() {
      // This is the parameter order that CallSiteCache.site passes: lookup, name, type.
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringType() {
      // Must match the argument types used at every invokeExact call, or that call throws
      // WrongMethodTypeException.
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same steps as decodeLabel0, but with cell 2. Each helper needs its own index, and cell 1
    * belongs to the bootstrap handle.
    */
   private static String decodeLabel1(int keyC, long keyD) {
      MethodHandle target;
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(2, CallSiteCache.site(
                    ProductInfo.bootstrapHandle(), MethodHandles.lookup(), (""), ProductInfo.stringType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         target = ((CallSite)cached.get()).getTarget();
         return (String)target.invokeExact(keyC, keyD);
      } catch (Throwable throwable) {
         throw CallSiteCache.pass(throwable);
      }
   }

   /**
    * Same linking and invocation as decodeLabel0, using cell 3.
    */
   private static String decodeLabel2(int keyF, long keyG) {
      MethodHandle target;
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(3, CallSiteCache.site(
                    ProductInfo.bootstrapHandle(), MethodHandles.lookup(), (""), ProductInfo.stringType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         target = ((CallSite)cached.get()).getTarget();
         return (String)target.invokeExact(keyF, keyG);
      } catch (Throwable throwable) {
         throw CallSiteCache.pass(throwable);
      }
   }

   /**
    * Same linking and invocation as decodeLabel0, using cell 4.
    */
   private static String decodeLabel3(int maskH, long keyI) {
      MethodHandle target;
      CallSiteCache cached = CallSiteCache.cells.get(4);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(4, CallSiteCache.site(
                    ProductInfo.bootstrapHandle(), MethodHandles.lookup(), (""), ProductInfo.stringType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(4, null, error);
         }
      }
      try {
         target = ((CallSite)cached.get()).getTarget();
         return (String)target.invokeExact(maskH, keyI);
      } catch (Throwable throwable) {
         throw CallSiteCache.pass(throwable);
      }
   }

   /**
    * Same linking and invocation as decodeLabel0, using cell 5, the last slot of the six-entry
    * array.
    */
   private static String decodeLabel4(int keyJ, long keyK) {
      MethodHandle target;
      CallSiteCache cached = CallSiteCache.cells.get(5);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(5, CallSiteCache.site(
                    ProductInfo.bootstrapHandle(), MethodHandles.lookup(), (""), ProductInfo.stringType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(5, null, error);
         }
      }
      try {
         target = ((CallSite)cached.get()).getTarget();
         return (String)target.invokeExact(keyJ, keyK);
      } catch (Throwable throwable) {
         throw CallSiteCache.pass(throwable);
      }
   }

   /**
    * Holds either a linked value or the LinkageError from linking it; get returns the first or
    * throws the second.
    */
   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      /**
       * Indices 0 to 5 are the bootstrap handle (1) and the five label call sites.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int i, Object value, LinkageError error) {
         // compareAndSet only from null, so the first writer wins and a losing thread returns the
         // winner's entry. All threads therefore share one call site or one error.
         CallSiteCache.cells.compareAndSet(i, null, new CallSiteCache(value, error));
         return CallSiteCache.cells.get(i);
      }

      Object get() {
         // The stored error is rethrown on every access, so a failed link stays failed for the
         // life of the class.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object ... args) {
         try {
            // args holds (lookup, name, type); args[2] is the type the call site's target must
            // match exactly.
            Object callSite = bootstrap.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            }
            MethodType target = ((CallSite)callSite).getTarget().type();
            if (!target.equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return callSite;
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static Object constant(MethodHandle bootstrap, Object ... args) {
         try {
            MethodType type = bootstrap.type();
            // Needs at least two parameters with Lookup first. Otherwise it fails before the
            // bootstrap is invoked.
            if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            Object constant = bootstrap.invokeWithArguments(args);
            // An identity handle for the class in args[2] converts the bootstrap result to that
            // type, so a mismatch fails here.
            return MethodHandles.identity((Class<?>)args[2]).invoke(constant);
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         LinkageError error;
         // If the reflective exception already wraps a LinkageError, that error is returned as is.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         }
         // The default is IncompatibleClassChangeError; the checks below replace it with
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match the exception type.
         error = new IncompatibleClassChangeError(cause.getMessage());
         if (cause instanceof IllegalAccessException) {
            error = new IllegalAccessError(cause.getMessage());
         }
         if (cause instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(cause.getMessage());
         }
         if (cause instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(cause.getMessage());
         }
         // The cause is the wrapped exception when there is one, and otherwise the reflective
         // exception itself.
         error.initCause(cause.getCause() == null ? cause : cause.getCause());
         return error;
      }

      /**
       * Works like rethrow: it throws t unchanged under an erased cast, so callers can write throw
       * pass(t) for checked throwables.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
