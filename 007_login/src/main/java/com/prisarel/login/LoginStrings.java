/*
 * A command handler whose two constructor strings are held encrypted and are produced on demand by
 * decrypting entries of a static table. The static initializer sizes the tables and fills
 * encryptedStrings before any instance exists. siteZero and siteOne each link a call site once
 * through bootstrapHandle, keep it in a Linkage slot, and invoke its target with an index and a
 * key. Decrypted text is cached in decryptedStrings by index, and Linkage stores either the linked
 * object or the error, so every later call sees the same result.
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

public class LoginStrings extends AbstractHandler {
   private static long secondKeyA;
   private static long src;
   private static int secondIndex;
   private static int aliasCount;
   /**
    * This is zero, so siteZero reads entry 0, and the matching key is firstKeyA ^ firstKeyB.
    */
   private static int firstIndex = 0 >>> 87 | 0 << -87;
   private static long secondKeyB;
   /**
    * A cache that runs parallel to encryptedStrings; a null slot means that entry has not been
    * decrypted yet.
    */
   private static String[] decryptedStrings;
   private static int firstFlag;
   private static int secondFlag;
   /**
    * firstKeyA and firstKeyB are reversed from the same literals as secondKeyA and secondKeyB, so
    * both constructor lookups pass the same key and differ only by index.
    */
   private static long firstKeyA = Long.reverse(-8223444536669529588L);
   private static int unittypenotify;
   private static int encryptedCount;
   private static long firstKeyB = Long.reverse(5044031582654955520L);
   private static String[] encryptedStrings;

   // Binds the string decryptor "a" to a mutable call site of the requested type.
   private static Object createCallSite(MethodHandles.Lookup lookup, String frameEntryName, MethodType frameEntryDescription) {
      try {
         MethodHandle bootstrap = lookup.findStatic(LoginStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)20, 67), LoginStrings.class.getClassLoader()));
         return new MutableCallSite(bootstrap.asType(frameEntryDescription));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)20, 66) + frameEntryName + StringDecoder7.C("", (byte)20, 67) + frameEntryDescription.toString(), e);
      }
   }
   // Decrypts and caches the string at the given index; looked up by name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two fixed constants, so the DES key depends on the key
      // argument passed in as well as on the constants.
      long decKey = key ^ 0x62L ^ 0x6b25238b20c30e20L;
      // Only the first call for an index builds a cipher, and later calls return the cached
      // string; a failed decryption leaves the slot null, so the next call tries again.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)3, 68));
         }
         // This splits decKey into eight big-endian bytes: byte 0 is the top eight bits and byte i
         // is (decKey << 8i) >>> 56, so 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(decKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(decKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec needs at least eight key bytes, which
         // keyBytes provides.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Table entries are Base64 text; the decoded bytes are decrypted and the plaintext is
         // read as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }
   /**
    * The static initializer has already filled the tables, so both lookups can decrypt. Both flags
    * are zero and so pass false, and aliasCount is zero, so the alias array is empty.
    */
   public LoginStrings(CommandSender2 sender) {
      super(sender, siteZero(firstIndex, firstKeyA ^ firstKeyB), siteOne(secondIndex, secondKeyA ^ secondKeyB), firstFlag != 0, secondFlag != 0, new String[aliasCount]);
   }

   @Override
   public void execute(CommandSender3 sender, String[] args) {
      // Passes the plugin held by AbstractHandler and the parent's flag state to Messages.send for
      // this sender.
      Messages.send(super.plugin, sender, super.isFlagSet());
   }

   static {
      // This rotates 512 right by 9 (105 mod 32), giving 1, so siteOne reads entry 1.
      secondIndex = (512 >>> 105 | 512 << -105) & ~0;
      secondKeyA = Long.reverse(-8223444536669529588L);
      secondKeyB = Long.reverse(5044031582654955520L);
      firstFlag = Integer.reverse(0);
      secondFlag = Integer.reverse(0);
      aliasCount = (0 >>> 129 | 0 << ~129 + 1) & ~0;
      // unittypenotify (4096 rotated right by 11) and encryptedCount (Integer.reverse of 1 << 30)
      // both come to 2, so the cache and the table each hold two entries.
      unittypenotify = (4096 >>> 203 | 4096 << ~203 + 1) & ~0;
      encryptedCount = Integer.reverse(1073741824);
      decryptedStrings = new String[unittypenotify];
      encryptedStrings = new String[encryptedCount];
      // This must run last because it writes into encryptedStrings, which is allocated only on the
      // line above.
      loadEncryptedStrings();
   }
   /**
    * Slot 1 of Linkage.cells caches the bootstrap handle, or the failure from looking it up; only
    * the first stored result is kept, even when both sites link.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = (Linkage)Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginStrings.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }
   private static MethodType bootstrapType() {
      // These types match the parameters of createCallSite (lookup, name and requested
      // MethodType), with the call site returned as Object.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }
   private static void loadEncryptedStrings() {
      try {
         src = 3484085848976000945L;
         long decKey = src ^ 0x6b25238b20c30e20L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(decKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(decKey << i * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch (step) {
               case 0:
                  // Both table slots are written here from Base64 text.
                  encryptedStrings[0] = StringDecoder7.B("", (byte)85, 66);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)85, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)85, 69);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)85, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)85, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)85, 67);
            }
         }
      } catch (Throwable thrown) {
         // The original throwable is rethrown unchanged, so a cipher failure leaves the static
         // initializer and makes class initialization fail.
         throw rethrow(thrown);
      }
   }

   /**
    * T is erased, so the cast does nothing at run time and the throwable leaves as it is, checked
    * or not; the RuntimeException return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String siteZero(int index, long code) {
      // Slot 0 holds this site's linked call site or its linkage error; siteOne uses slot 2 the
      // same way, and slot 1 holds the bootstrap handle.
      Linkage linked = (Linkage)Linkage.cells.get(0);
      if (linked == null) {
         try {
            // decryptType is passed as the requested type, and Linkage.site rejects any call site
            // whose target has a different type.
            Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = Linkage.keep(0, callSite, null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         // invokeExact needs the call's exact (int, long) to String type, which the argument types
         // and the String cast supply and which the check in Linkage.site has ensured.
         return (String)target.invokeExact(index, code);
      } catch (Throwable thrown) {
         // Anything thrown by the target, including checked cipher exceptions, is rethrown without
         // wrapping.
         throw Linkage.pass(thrown);
      }
   }
   /**
    * The type is (int, long) returning String, which is the signature of a.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }
   private static String siteOne(int index, long code) {
      // The steps are the same as in siteZero, but on slot 2, so this site links and fails
      // independently of siteZero.
      Linkage linked = (Linkage)Linkage.cells.get(2);
      if (linked == null) {
         try {
            Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = Linkage.keep(2, callSite, null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         return (String)target.invokeExact(index, code);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static final class Linkage {
      /**
       * There are three slots: 0 for siteZero, 1 for the bootstrap handle and 2 for siteOne; a
       * null slot means that entry is not linked yet.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first result into a slot; a thread that loses the race gets
       * the stored Linkage back, so all callers see one value or one error.
       */
      static Linkage keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new Linkage(value, error));
         return (Linkage)cells.get(slot);
      }

      /**
       * The stored error is rethrown on every call, so a failed link keeps failing the same way
       * instead of retrying.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args[2] must be the requested MethodType. A result that is not a CallSite, or whose target
       * has another type, is rejected, and any non-Error failure is wrapped in
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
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
       * A LinkageError cause is reused as it is. Otherwise this maps IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException to their matching errors, defaults to
       * IncompatibleClassChangeError, and attaches the cause, or the exception itself, as the
       * cause.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
         }
      }

      /**
       * This is the same erased-cast rethrow as the outer rethrow method.
       */
      static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
         throw (T) e;
      }
   }
}
