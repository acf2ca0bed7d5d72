/*
 * Supplies the three string arguments that the CredentialHandler constructor needs, resolving them
 * from a small encrypted table when the object is built. The static initializer fills
 * encodedStrings first. Each stringSite method links a MutableCallSite on first use through
 * bootstrap, which binds it to a(), and then invokes it with a table index and a key. a() turns
 * the key into an 8-byte DES key spec, decrypts the Base64 entry and caches the plain text in
 * decryptedStrings. Linkage keeps the bootstrap handle and each call site in one of four atomic
 * cells, together with any linkage error, so later calls reuse the first result.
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

public class CredentialCommandEntry extends CredentialHandler {

   /**
    * Integer.reverse(0xC0000000) is 3, the size of the encoded table. argCountL below is the same
    * 3 and sizes the decrypted cache.
    */
   private static int argIndexB = Integer.reverse(-1073741824);
   private static long argIndexE = Long.reverse(8070450532247928832L);
   private static int argCountL = Integer.reverse(-1073741824);
   /**
    * Static field initializers run in textual order, so argCountL and argIndexB must stay above
    * these arrays. Placed below them, they would still be 0 and the arrays would be empty.
    */
   private static String[] decryptedStrings = new String[argCountL];
   private static String[] encodedStrings = new String[argIndexB];
   private static long argIndexI = Long.reverse(-1678015837034324737L);
   private static long keyMaskN = Long.reverse(-7442623360068559617L);
   private static int argCountM = Integer.reverse(1073741824);
   private static int modeKey = Integer.reverse(Integer.MIN_VALUE);
   private static long tagCount = Long.reverse(-1678015837034324737L);
   private static long archiveOffset = Long.reverse(8070450532247928832L);
   /**
    * Shift distances use only the low five bits, so rotating -1 leaves -1. With flagMask 0, the
    * reverse of 0, the index passed to stringSite0 is 0. modeKey is 1 and argCountM is 2, the
    * reverses of 0x80000000 and 0x40000000.
    */
   private static int keyMaskM = -1 >>> 237 | -1 << -237;
   private static long keyMaskU;
   private static int flagMask = Integer.reverse(0);


   public CredentialCommandEntry(BootstrapContext context) {
      // The three string arguments come from table slots 0, 1 and 2 in order. Each key argument is
      // an XOR of reversed constants, which a() mixes further before use.
      super(context, BootstrapRegistry.C, stringSite0(flagMask & keyMaskM, keyMaskN), stringSite1(modeKey, tagCount ^ archiveOffset), stringSite2(argCountM, argIndexI ^ argIndexE), null);
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Both XORs are applied before the cache check, so a cached entry is returned whatever key
      // is passed.
      key ^= 0xeL;
      key ^= 0x717BE800EF444B28L;
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)110, 66));
         }

         // The long is laid out big-endian, most significant byte first. For 0x0102030405060708
         // the array becomes {1, 2, 3, 4, 5, 6, 7, 8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. A new Cipher is built
         // for each uncached entry, so no cipher state is shared between calls.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // If Base64 decoding or decryption throws, the slot stays null and the next call tries
         // again. The null check is not synchronized, so two threads may both decrypt the same
         // entry and the later write wins.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Bootstrap for the string call sites: binds them to the decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the requested type. Linkage.site then checks that the
         // resulting target type matches exactly.
         MethodHandle target = lookup.findStatic(CredentialCommandEntry.class, new String(new byte[]{(byte)'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)56, 68), CredentialCommandEntry.class.getClassLoader()));
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // The message gets the requested name and type appended, and the original exception is
         // kept as the cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)56, 70) + name + StringDecoder7.A("", (byte)56, 65) + type.toString(), e);
      }
   }

   static {
      try {
         keyMaskU = -55_335_837_897_954_025L;
         long key = keyMaskU;
         key ^= 0x717BE800EF444B28L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count 1, the loop body runs once, for index 0, which fills all three table slots.
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
            case 0:
               encodedStrings[0] = StringDecoder7.D("", (byte)1, 68);
               encodedStrings[1] = StringDecoder7.F("", (byte)1, 70);
               encodedStrings[2] = StringDecoder7.C("", (byte)1, 67);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.C("", (byte)1, 67);
               encodedStrings[1] = StringDecoder7.B("", (byte)1, 66);
               encodedStrings[2] = StringDecoder7.F("", (byte)1, 70);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.C("", (byte)1, 67);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.C("", (byte)1, 67);
            }
         }

      } catch (Throwable thrown) {
         // A non-Error thrown here surfaces as ExceptionInInitializerError, after which the class
         // cannot be used.
         throw rethrow(thrown);
      }
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String stringSite0(int index, long key) {
      // Cell 0 belongs to this method. stringSite1 and stringSite2 use cells 2 and 3, and cell 1
      // holds the bootstrap handle.
      CredentialCommandEntry.Linkage linked = CredentialCommandEntry.Linkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CredentialCommandEntry.Linkage.keep(0, CredentialCommandEntry.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored as well, so later calls rethrow it without running the
            // bootstrap again.
            linked = CredentialCommandEntry.Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types to match exactly: an int and a long in, a String
         // out, as stringSiteType declares.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass lets the checked exceptions that a() declares leave without being declared here.
         throw CredentialCommandEntry.Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CredentialCommandEntry.Linkage linked = CredentialCommandEntry.Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CredentialCommandEntry.Linkage.keep(1, MethodHandles.lookup().findStatic(CredentialCommandEntry.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted to the matching LinkageError before being
            // cached like link failures.
            linked = CredentialCommandEntry.Linkage.keep(1, null, CredentialCommandEntry.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = CredentialCommandEntry.Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      // Matches the (int, long) parameters of a() and of each stringSite method, so the bound
      // target needs no conversion at invocation.
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int index, long key) {
      CredentialCommandEntry.Linkage linked = CredentialCommandEntry.Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = CredentialCommandEntry.Linkage.keep(2, CredentialCommandEntry.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CredentialCommandEntry.Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CredentialCommandEntry.Linkage.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CredentialCommandEntry.Linkage linked = CredentialCommandEntry.Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = CredentialCommandEntry.Linkage.keep(3, CredentialCommandEntry.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CredentialCommandEntry.Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CredentialCommandEntry.Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and method handles, kept per slot together with any linkage failure.
   private static final class Linkage {

      /**
       * There are four cells: 0, 2 and 3 for the three call sites, and 1 for the bootstrap handle.
       * A new site method needs a cell of its own and a larger array.
       */
      static final AtomicReferenceArray<CredentialCommandEntry.Linkage> cells = new AtomicReferenceArray(4);
      final Object value;
      final LinkageError error;


      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CredentialCommandEntry.Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first result stored in a cell. A thread that loses the
         // race gets the winner's entry back, so all callers see the same site or the same error.
         cells.compareAndSet(cell, null, new CredentialCommandEntry.Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged, while any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            // Requires at least two bootstrap parameters with a Lookup first. The result is then
            // cast through identity on the class held in arguments[2].
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class)arguments[2]).invoke(made);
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
         // A LinkageError cause is returned as is. Otherwise the later checks win, so
         // NoSuchMethodException becomes NoSuchMethodError and unmatched failures stay
         // IncompatibleClassChangeError.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // When there is no cause, the reflective exception itself becomes the cause.
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is erased, so checked throwables leave undeclared. The return type only
         // lets callers write throw pass(t), and the method always throws.
         throw (T) thrown;
      }
   }
}
