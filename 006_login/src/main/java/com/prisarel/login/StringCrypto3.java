/*
 * Decrypts Base64 strings with DES and caches each result by index, reaching the decrypting method
 * through a method-handle call site that is built once and reused. Class initialization first
 * sizes both string arrays and fills the encrypted one, and only then evaluates siteTag, since
 * invokeSite reads encryptedStrings through that call site. The nested Linkage class holds two
 * lazily filled cells, one for the call site and one for the bootstrap handle, and records a
 * linkage failure so later calls rethrow it instead of retrying. Checked exceptions escape
 * unwrapped through the generic rethrow helpers.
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

public class StringCrypto3 {

   private static int siteIndex = Integer.reverse(Integer.MIN_VALUE);
   private static int siteOffset = 805306368>>>155|805306368<<-155;
   private static String[] encryptedStrings;
   /**
    * Cache indexed by the same siteKey as encryptedStrings; a null slot means that entry has not
    * been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static long keySeed;
   private static int decryptedCount = 536870912>>>253|536870912<<-253;
   private static int encryptedCount = 4>>>2|4<<-2;
   private static int siteSalt = Integer.reverse(0);
   private static long siteSeed = Long.reverse(5800029878138487270L);

   static {
      // Must run before siteTag's initializer below, which needs both arrays allocated and filled;
      // static initializers execute in textual order.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   public static final int siteCount=siteIndex;
   public static final int siteKeyCount=siteOffset;
   public static final String siteTag = invokeSite(siteSalt,siteSeed);
   /**
    * Captured during class initialization, after siteTag has been decrypted.
    */
   public static final long loadTime = System.currentTimeMillis();

   // Resolved by name ("a") from the bootstrap method; decrypts and caches one entry.
   private static String a(int siteKey, long localKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyx = localKey ^ 0x6bL ^ 0xed5932086beb73f2L;
      // Decrypts only on the first request for an index; no lock is taken, so concurrent first
      // calls each decrypt and the last write stands.
      if(decryptedStrings[siteKey] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)124, 68));
         }

         byte[] keyBytes = new byte[8];
         // The eight key bytes are keyx in big-endian order: byte i is (keyx << 8*i) >>> 56, so
         // keyx 0x0102030405060708 yields bytes 01, 02, through 08.
         keyBytes[0] = (byte)((int)(keyx >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyx << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the key is built from a DESKeySpec over keyBytes.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64, decoded to bytes before decryption, and the plaintext is
         // read as UTF-8.
         decryptedStrings[siteKey] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[siteKey])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[siteKey];
   }

   private static void initEncryptedStrings() {
      try {
         keySeed = 7458832610267741793L;
         long ex = keySeed ^ 0xed5932086beb73f2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(ex >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(ex << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int extraData = 1;

         // extraData is 1, so the body runs once with string 0 and only case 0 assigns
         // encryptedStrings[0].
         for(int string = 0; string < extraData; ++string) {
            switch(string) {
            case 0:
               encryptedStrings[0] = StringDecoder7.C("", (byte)13, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)13, 65);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)13, 67);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("", (byte)13, 66);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         // The original Throwable is rethrown unchanged, so the JVM wraps it as the cause of an
         // ExceptionInInitializerError unless it is already an Error.
         throw rethrow(thrown);
      }
   }

   /**
    * Returns a MutableCallSite whose target is the decrypting static method, adapted with asType
    * to the requested MethodType; Linkage.site then checks the target type equals that request.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringCrypto3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)10, 68), StringCrypto3.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)10, 66) + name + StringDecoder7.A("", (byte)10, 65) + type.toString(), e);
      }
   }

   /**
    * The cast to T is erased, so the Throwable is thrown unchanged even when checked; the
    * RuntimeException return type lets callers write throw rethrow(t) to satisfy flow analysis.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   private static String invokeSite(int siteKey, long localKey) {
      // Cell 0 caches the built call site, or the LinkageError from building it.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            // Storing the error makes every later call rethrow the same LinkageError from get()
            // without running the bootstrap again.
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the call's static type, (int, long) returning String, to match the
         // target exactly; stringType requested that type at link time.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteKey, localKey);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringCrypto3.class,"", bootstrapType()),null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are converted to a LinkageError so they can be cached and
            // rethrown like any linkage failure.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   private static final class Linkage {
      /**
       * Slot 0 holds the call site and slot 1 the bootstrap handle; both start null.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         super();
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet succeeds only on an empty slot, so the first Linkage stored wins and
         // every racing thread returns that stored one rather than its own.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Only bootstraps taking a Lookup first and at least two parameters are accepted; the
            // result goes through identity of the class in arguments[2], which casts it to that
            // type or fails.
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
         // A LinkageError cause is returned itself; otherwise the default
         // IncompatibleClassChangeError is replaced by a more specific error for the three
         // recognized exception types.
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

            // The cause is the exception's own cause when present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erased-cast rethrow as the outer helper, letting the Throwable from invokeExact
       * escape without wrapping.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
