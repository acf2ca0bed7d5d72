/*
 * Hashes a password into an encoded string and checks a password against such a string.
 * hashPassword draws a random salt sized from the MAC length, derives a key through a
 * SecretKeyFactory with a PBEKeySpec, and formats the iteration count, salt and hash with a
 * template. verifyPassword splits the stored string, derives again with the stored parameters and
 * compares the results with constantTimeEquals. Each fixed text (template, delimiter, factory
 * prefix, error messages) comes from a stringSiteN helper. That helper links a MutableCallSite
 * once, caches it in a CallSiteLinkage cell, and calls it to decrypt and memoize one slot of
 * encryptedStrings.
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
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public abstract class PasswordHasher {
   /**
    * One shared generator supplies every salt made by hashPassword.
    */
   private static final SecureRandom SECURE_RANDOM = new SecureRandom();
   /**
    * Memo of decrypted text, indexed like encryptedStrings; null means the slot has not been
    * decrypted yet.
    */
   private static String[] decryptedStrings = new String[8];
   /**
    * Filled by the static initializer before any stringSite call can reach a, which reads it by
    * index 0 to 7.
    */
   private static String[] encryptedStrings = new String[8];

   /**
    * Starts diff from the length XOR so arrays of different length never match, then ORs every
    * byte XOR over the shorter length without stopping early; e.g. {1,2} vs {1,3} gives 0|0|1 = 1,
    * false, and two empty arrays give true.
    */
   protected static boolean constantTimeEquals(byte[] a, byte[] b) {
      int diff = a.length ^ b.length;

      for(int i = 0; i < a.length && i < b.length; ++i) {
         diff |= a[i] ^ b[i];
      }

      return diff == 0;
   }

   protected static String hashPassword(String macAlgorithm, int iterations, String password) {
      int keyLength = macLength(macAlgorithm);
      // keyLength is in bits, so the salt takes a quarter of that many bytes; a 32-byte MAC gives
      // 32*16 = 512 bits and a 128-byte salt.
      byte[] salt = new byte[keyLength / 4];
      SECURE_RANDOM.nextBytes(salt);
      // The derived hash is keyLength bits long, so it is as long as the bits passed to
      // PBEKeySpec.
      byte[] hash = deriveKey(macAlgorithm, password.toCharArray(), salt, iterations, keyLength);
      // The template is filled with three values in this order: iterations, then salt, then hash.
      String template = stringSite0(6, Long.reverse(4991923927954635446L) ^ Long.reverse(-4467570830351532032L));
      Object[] args = new Object[3];
      args[0] = iterations;
      // URL-safe Base64 without padding matches the getUrlDecoder calls in verifyPassword.
      args[1] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
      args[2] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
      return String.format(template, args);
   }

   protected static boolean verifyPassword(String password, String encoded) {
      // Split on a decrypted delimiter; a string with any other number of parts is rejected before
      // any parsing.
      String[] parts = encoded.split(stringSite1(7, Long.reverse(-8699018939251672394L)));
      // Six parts: algorithm at 2, iterations at 3, salt at 4, hash at 5.
      if (parts.length != 6) {
         return false;
      } else {
         String macAlgorithm = parts[2];
         // A non-numeric field throws NumberFormatException, and bad Base64 below throws
         // IllegalArgumentException; neither is caught here.
         int iterations = Integer.parseInt(parts[3]);
         int keyLength = macLength(macAlgorithm);
         byte[] salt = Base64.getUrlDecoder().decode(parts[4]);
         byte[] expected = Base64.getUrlDecoder().decode(parts[5]);
         // Recomputes with the stored salt and iterations and a length taken from the named
         // algorithm, so the result matches only when the password and parameters are the same.
         byte[] actual = deriveKey(macAlgorithm, password.toCharArray(), salt, iterations, keyLength);
         return constantTimeEquals(expected, actual);
      }
   }

   /**
    * Runs once from the static initializer to fill encryptedStrings; any failure is rethrown
    * unchecked, which makes class initialization fail.
    */
   private static void loadEncryptedStrings() {
      try {
         long seed = 7880245932980658850L;
         long k = seed ^ 0x991991ac16dfb0faL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits k into 8 big-endian bytes, most significant first; e.g. 0x0102030405060708
         // becomes 01 through 08.
         keyBytes[0] = (byte) ((int) (k >>> 56));

         // Shifting left by i*8 and then right by 56 isolates byte i of k.
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) ((int) ((k << i * 8) >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Only the first pass runs; the later cases are never reached.
         int count = 1;
         for(int pass = 0; pass < count; ++pass) {
            switch(pass) {
            case 0:
               // Each slot index here is the index a stringSiteN caller passes to a, so moving an
               // entry changes which text that caller gets.
               encryptedStrings[0] = StringDecoder7.B("", (byte)52, 66);
               encryptedStrings[1] = StringDecoder7.B("", (byte)52, 66);
               encryptedStrings[2] = StringDecoder7.A("", (byte)52, 65);
               encryptedStrings[3] = StringDecoder7.C("", (byte)52, 67);
               encryptedStrings[4] = StringDecoder7.B("", (byte)52, 66);
               encryptedStrings[5] = StringDecoder7.C("", (byte)52, 67);
               encryptedStrings[6] = StringDecoder7.E("", (byte)52, 69);
               encryptedStrings[7] = StringDecoder7.A("", (byte)52, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.B("", (byte)52, 66);
               encryptedStrings[1] = StringDecoder7.D("", (byte)52, 68);
               encryptedStrings[2] = StringDecoder7.C("", (byte)52, 67);
               encryptedStrings[3] = StringDecoder7.D("", (byte)52, 68);
               encryptedStrings[4] = StringDecoder7.A("", (byte)52, 65);
               encryptedStrings[5] = StringDecoder7.C("", (byte)52, 67);
               encryptedStrings[6] = StringDecoder7.F("", (byte)52, 70);
               encryptedStrings[7] = StringDecoder7.B("", (byte)52, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("", (byte)52, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)52, 67);
               break;
            default:
               break;
            }
         }
      } catch (Throwable t) {
         // rethrow lets checked exceptions leave without being declared or wrapped.
         throw rethrow(t);
      }
   }

   /**
    * Its signature matches bootstrapType. It resolves a static method of this class from a
    * byte-built name and a descriptor, then adapts it to the requested type with asType.
    */
   private static Object bootstrapDecryptor(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PasswordHasher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)3, 70), PasswordHasher.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
         // site name and type.
         throw new RuntimeException(StringDecoder7.C("", (byte)3, 67) + name + StringDecoder7.C("", (byte)3, 67) + type.toString(), e);
      }
   }

   /**
    * The unchecked cast to T is erased, so any Throwable is thrown as is; the RuntimeException
    * return type only lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   protected static byte[] deriveKey(String macAlgorithm, char[] chars, byte[] salt, int iterations, int keyLength) {
      // PBEKeySpec takes keyLength in bits.
      PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, keyLength);

      try {
         // The factory name is a decrypted prefix followed by macAlgorithm, so an unsupported
         // algorithm fails here.
         return SecretKeyFactory.getInstance(stringSite2(2, Long.reverse(4991923927954635446L) ^ Long.reverse(-4467570830351532032L)) + macAlgorithm).generateSecret(spec).getEncoded();
      } catch (InvalidKeySpecException e) {
         // Both checked factory exceptions become RuntimeException, so callers see no checked
         // exceptions.
         throw new RuntimeException(stringSite3(3, Long.reverse(4991923927954635446L) ^ Long.reverse(-4467570830351532032L)), e);
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(stringSite4(4, Long.reverse(4991923927954635446L) ^ Long.reverse(-4467570830351532032L)) + macAlgorithm + stringSite5(5, Long.reverse(4991923927954635446L) ^ Long.reverse(-4467570830351532032L)), e);
      }
   }

   protected static int macLength(String macAlgorithm) {
      try {
         // Mac.getMacLength is in bytes; multiplying by 16 gives twice the MAC size in bits, e.g.
         // 32 bytes gives 512.
         return Mac.getInstance(macAlgorithm).getMacLength() * 16;
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(stringSite6(0, Long.reverse(-8699018939251672394L)) + macAlgorithm + stringSite7(1, Long.reverse(4991923927954635446L) ^ Long.reverse(-4467570830351532032L)), e);
      }
   }

   // Looked up by name from the call-site bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with two fixed values; only the resulting k feeds the DES key.
      long k = key ^ 0x43L ^ 0x991991ac16dfb0faL;
      // Decryption happens only on the first request for a slot, and later calls return the
      // memoized text.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)47, 70));
         }

         byte[] keyBytes = new byte[8];
         // Same big-endian byte split as in loadEncryptedStrings.
         keyBytes[0] = (byte)((int)(k >>> 56));

         for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)((int)((k << i * 8) >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Decodes standard Base64, decrypts with a zero IV and reads the bytes as UTF-8; an index
         // outside 0 to 7 throws ArrayIndexOutOfBoundsException.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Every stringSiteN follows this pattern with its own cell; this one uses cell 0.
    */
   private static String stringSite0(int index, long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // Linking goes through bootstrapHandle and CallSiteLinkage.site, which checks the
            // target type equals stringSiteType so the invokeExact below matches.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            // A failed link is cached too, so every later call rethrows the same LinkageError
            // without retrying.
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String shape, which index and key already have.
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         
         return result;
      } catch (Throwable thrown) {
         // pass rethrows the target's exceptions, including checked crypto exceptions from a,
         // without wrapping them.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the resolved bootstrap handle shared by all string sites; cells 0 and 2 to 8
    * hold the call sites.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordHasher.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError before caching.
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      // get rethrows the cached error when resolution failed.
      return (MethodHandle)linked.get();
   }

   /**
    * The (Lookup, String, MethodType)Object shape that bootstrapDecryptor has.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long)String shape of every string site and of a.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as stringSite0, using cell 2.
    */
   private static String stringSite1(int index, long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         
         return result;
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 3.
    */
   private static String stringSite2(int index, long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         
         return result;
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 4.
    */
   private static String stringSite3(int index, long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         
         return result;
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 5.
    */
   private static String stringSite4(int index, long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         
         return result;
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 6.
    */
   private static String stringSite5(int index, long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         
         return result;
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 7.
    */
   private static String stringSite6(int index, long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         
         return result;
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 8, the last of the nine cells.
    */
   private static String stringSite7(int index, long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         
         return result;
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // Static fields above are initialized first, so both arrays exist before
      // loadEncryptedStrings writes into them.
      loadEncryptedStrings();
   }

   /**
    * Holds one linking result per cell: either a value or the LinkageError that resolution
    * produced.
    */
   private static final class CallSiteLinkage {
      /**
       * Nine cells: 0 and 2 to 8 for the string sites, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only stores into an empty cell, so when threads race, the first result
         // wins and every caller gets back that stored entry.
         cells.compareAndSet(cell, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Replays a stored failure on every call instead of resolving again.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments are lookup, name and type, in that order; arguments[2] must be the MethodType
       * the target has to match.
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
       * Runs a bootstrap for a constant and casts its result to the Class in arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Only accepts a bootstrap with at least two parameters whose first is a Lookup.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // identity of the requested class casts the bootstrap result, so a wrong type
               // throws ClassCastException, which is then wrapped.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }

            throw new BootstrapMethodError();
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the LinkageError that matches it.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The checks below replace the IncompatibleClassChangeError default for access, method
            // and field failures.
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the original cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as rethrow, so callers can write throw pass(t).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
