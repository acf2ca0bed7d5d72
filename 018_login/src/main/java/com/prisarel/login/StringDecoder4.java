/*
 * Decrypts Base64-encoded, encrypted strings on demand, caches them by index, and passes three of
 * them to the superclass constructor. Each decryptSite method links a CallSite once per slot in
 * CallSiteLinkage.cells through a shared bootstrap handle, then invokes that site's target with an
 * int index and a long key. createCallSite builds the site as a MutableCallSite around a static
 * method of this class, adapted to the requested type. The static initializer must run before any
 * constructor call, because it sizes both string tables and fills the encrypted one.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder4 extends CipherMessageHandler {

   private static int decryptedSize;
   /**
    * Cache parallel to encryptedStrings; a null entry means that index has not been decrypted yet.
    */
   private static String[] decryptedStrings;

   /**
    * The index and key fields below are the arguments the constructor hands to the three
    * decryptSite calls.
    */
   private static int secondSiteIndex;
   private static int thirdSiteIndex;
   private static long siteKeyC;
   private static int indexMask;
   private static long siteKeyA;
   private static long desKeySeed;
   private static int encryptedSize;
   private static String[] encryptedStrings;
   private static int siteIndex = Integer.reverse(0);
   private static long siteKeyB;
   /**
    * XORed with siteKeyA in the constructor before the key reaches decryptSiteA.
    */
   private static long siteKeyMask = Long.reverse(6660451391977330117L);

   static {
      StringDecoder4.siteKeyA = Long.reverse(1152921504606846976L);
      StringDecoder4.secondSiteIndex = Integer.reverse(Integer.MIN_VALUE);
      StringDecoder4.siteKeyB = Long.reverse(5507529887370483141L);
      StringDecoder4.thirdSiteIndex = (8192 >>> 236 | 8192 << ~236 + 1) & ~0;
      StringDecoder4.indexMask = -1 >>> 159 | -1 << -159;
      StringDecoder4.siteKeyC = Long.reverse(5507529887370483141L);
      StringDecoder4.decryptedSize = Integer.reverse(-1073741824);
      StringDecoder4.encryptedSize = (192 >>> 102 | 192 << ~102 + 1) & ~0;
      StringDecoder4.decryptedStrings = new String[StringDecoder4.decryptedSize];
      StringDecoder4.encryptedStrings = new String[StringDecoder4.encryptedSize];
      // Runs after both arrays exist, since it writes into encryptedStrings, which a() later reads
      // by index.
      StringDecoder4.initDecryptTables();
   }

   private static void initDecryptTables() {
      try {
         StringDecoder4.desKeySeed = -6653776559122057670L;
         // The same constant is XORed into the key inside a(), so both places derive key bytes the
         // same way.
         long seed = StringDecoder4.desKeySeed ^ 0x4ddb7a03b675a87aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         Cipher cipher3 = cipher;
         SecretKeyFactory factory3 = factory;
         // the 8 key bytes are the big-endian bytes of the seed
         byte[] keyData = new byte[8];
         long v = seed;
         keyData[0] = (byte)(int)(v >>> 56);

         // Shifting left by i*8 and then unsigned right by 56 isolates byte i; for i = 1 it keeps
         // bits 55 to 48 of v.
         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)(int)(v << i * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyData);
         SecretKey key = factory3.generateSecret(keySpec);
         // Mode 2 is Cipher.DECRYPT_MODE, here with an IV of eight zero bytes.
         cipher3.init(2, key, new IvParameterSpec(new byte[8]));
         // With count at 1 the loop runs once, for step 0, which fills slots 0 to 2.
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               StringDecoder4.encryptedStrings[0] = StringDecoder7.F("", (byte)99, 70);
               StringDecoder4.encryptedStrings[1] = StringDecoder7.E("", (byte)99, 69);
               StringDecoder4.encryptedStrings[2] = StringDecoder7.D("", (byte)99, 68);
               break;
            case 1:
               StringDecoder4.encryptedStrings[0] = StringDecoder7.A("", (byte)99, 65);
               StringDecoder4.encryptedStrings[1] = StringDecoder7.A("", (byte)99, 65);
               StringDecoder4.encryptedStrings[2] = StringDecoder7.B("", (byte)99, 66);
               break;
            case 2:
               StringDecoder4.encryptedStrings[0] = StringDecoder7.D("", (byte)99, 68);
               break;
            case 4:
               StringDecoder4.encryptedStrings[0] = StringDecoder7.E("", (byte)99, 69);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         // rethrow lets any checked exception escape unchanged, without being wrapped or declared.
         throw rethrow(thrown);
      }
   }

   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 8 and a constant before its bytes become the DES key
      // material.
      key = key ^ 8L ^ 0x4ddb7a03b675a87aL;
      Cipher cipher2;
      SecretKeyFactory factory;
      // Decrypts only on a cache miss; if two threads miss at the same time, both decrypt and
      // store the same result.
      if (StringDecoder4.decryptedStrings[index] == null) {
         try {
            cipher2 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or key factory is reported as an unchecked exception,
            // so callers need no extra handling.
            throw new RuntimeException(StringDecoder7.D("", (byte)48, 68));
         }

         byte[] keyData = new byte[8];
         long v = key;
         keyData[0] = (byte)(int)(v >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)(int)(v << i * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyData);
         SecretKey key2 = factory.generateSecret(keySpec);
         cipher2.init(2, key2, new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted with doFinal, and read as UTF-8 before it
         // is cached.
         StringDecoder4.decryptedStrings[index] = new String(cipher2.doFinal(Base64.getDecoder().decode(StringDecoder4.encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return StringDecoder4.decryptedStrings[index];
   }

   /**
    * Matches the bootstrap signature in bootstrapType. asType throws WrongMethodTypeException if
    * the found method cannot be adapted to the requested type; the catch below wraps that like any
    * other failure.
    */
   private static Object createCallSite(MethodHandles.Lookup caller, String operation, MethodType type) {
      try {
         MethodHandle target = caller.findStatic(StringDecoder4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)2, 67), StringDecoder4.class.getClassLoader()));
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // The wrapped message includes the operation name and the requested type, to identify
         // which site failed.
         throw new RuntimeException(StringDecoder7.F("", (byte)2, 70) + operation + StringDecoder7.B("", (byte)2, 66) + type.toString(), e);
      }
   }

   public StringDecoder4(AuthPlugin plugin) {
      // decryptSiteA receives siteKeyA masked with siteKeyMask, and decryptSiteC receives
      // thirdSiteIndex ANDed with indexMask; all three calls run before the superclass
      // constructor.
      super(plugin, HandlerType.DEFAULT, decryptSiteA(siteIndex, siteKeyA ^ siteKeyMask), decryptSiteB(secondSiteIndex, siteKeyB), decryptSiteC(thirdSiteIndex & indexMask, siteKeyC), null);
   }

   /**
    * The caller's throw statement infers T as an unchecked type, so the compiler asks for no
    * throws clause while the original exception passes through.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Uses slot 0. The first call links the site. A LinkageError is stored in the slot, so every
    * later call rethrows that same error instead of retrying.
    */
   private static String decryptSiteA(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.link(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.link(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long) returning String; the String cast and the
         // int and long arguments match decryptType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the bootstrap handle that all three sites share. A ReflectiveOperationException
    * is converted by raise into a LinkageError and cached like any other linkage failure.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.link(1, MethodHandles.lookup().findStatic(StringDecoder4.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.link(1, null, CallSiteLinkage.raise(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.link(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   /**
    * Same as decryptSiteA, but it caches its site in slot 2.
    */
   private static String decryptSiteB(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.link(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.link(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same as decryptSiteA, but it caches its site in slot 3.
    */
   private static String decryptSiteC(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.link(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.link(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Each of the four cells holds either a linked value or the LinkageError that linking raised;
    * slot 1 holds the handle and slots 0, 2 and 3 hold the sites.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage link(int index, Object value, LinkageError error) {
         // compareAndSet installs only into an empty slot, so the first result wins; returning the
         // stored cell makes racing threads use the same value.
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            // A cached failure is thrown again on every call, rather than linking once more.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The args are lookup, name and type. The result must be a CallSite whose target type equals
       * args[2]. Errors pass through, and any other throwable becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object callSite = bootstrap.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return callSite;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap must take at least two parameters, and its first must be a Lookup.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            Object invoked = bootstrap.invokeWithArguments(args);
            // invoke through identity of the class in args[2] casts or converts the bootstrap
            // result to that type.
            return MethodHandles.identity((Class<?>)args[2]).invoke(invoked);
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the matching LinkageError: illegal access, missing method
       * or missing field, and IncompatibleClassChangeError otherwise. An existing LinkageError
       * cause is returned unchanged.
       */
      static LinkageError raise(ReflectiveOperationException cause) {
         LinkageError error2;
         if (cause.getCause() instanceof LinkageError) {
            error2 = (LinkageError)cause.getCause();
         } else {
            error2 = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error2 = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error2 = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error2 = new NoSuchFieldError(cause.getMessage());
            }

            // The new error's cause is the inner cause if one exists, and otherwise the reflective
            // exception itself.
            error2.initCause(cause.getCause() == null ? cause : cause.getCause());
         }

         return error2;
      }

      /**
       * Works like rethrow: it throws its argument unchanged, and the return type only lets
       * callers write a throw statement.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
