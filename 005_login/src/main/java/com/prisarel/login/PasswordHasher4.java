/*
 * Creates and checks password hashes with the bundled BCrypt library, accepting a stored hash only
 * when it has the expected length and starts with a prefix produced at run time. The static
 * initializer sets small numeric settings and fills an encoded string table. The prefix comes from
 * linkSite, which lazily builds a call site through the bootstrap method c, whose target a
 * decrypts and caches table entries. CallSiteCache keeps the bootstrap handle and the call site,
 * or the LinkageError from linking them, in two slots shared by all threads, and the first result
 * stored in each slot is reused on later calls.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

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

public class PasswordHasher4 {
   private static long decodeKey;
   private static int encodedCacheSize;
   private static String[] decryptedCache;
   private static int seedInt;
   private static int cacheSize;
   private static long keyBits;
   private static int mismatchFlag;
   private static int expectedLength;
   private static int matchFlag;
   private static String[] encodedStrings;
   /**
    * Both shifted terms are 0, so this is 0, and verifyPassword returns false when a hash has the
    * wrong format.
    */
   private static int falseFlag = (0 >>> 111 | 0 << ~111 + 1) & ~0;

   static {
      // Each such expression rotates a value by the low five bits of the shift count. Here 122880
      // >>> 11 is 60, and the left term shifts every set bit out, so a hash must be 60 characters
      // long.
      expectedLength = 122880 >>> 75 | 122880 << ~75 + 1;
      // seedInt is 0 and matchFlag is 1, because reversing MIN_VALUE moves its only bit to bit 0.
      // mismatchFlag is 0, so isHashFormat returns true only on a match.
      seedInt = 0 >>> 107 | 0 << ~107 + 1;
      decodeKey = Long.reverse(2083793505811732168L);
      matchFlag = Integer.reverse(Integer.MIN_VALUE);
      mismatchFlag = Integer.reverse(0);
      // 262144 is 2^18, so shifting right by 18 gives 1 while the left term overflows to 0,
      // leaving the decrypted cache with one slot. The next line likewise gives 2 >>> 1 = 1 slot
      // for the encoded table.
      cacheSize = (262144 >>> 50 | 262144 << ~50 + 1) & ~0;
      encodedCacheSize = (2 >>> 161 | 2 << -161) & ~0;
      decryptedCache = new String[cacheSize];
      encodedStrings = new String[encodedCacheSize];
      // Must run after both arrays are allocated, since it writes into encodedStrings.
      initStrings();
   }

   // Bootstrap for the string lookup call site; resolved reflectively by its name "c".
   private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
      // Resolves the decrypting method named by the byte array with the parsed descriptor, then
      // adapts it with asType. This makes the call site's target type equal the requested type, as
      // CallSiteCache.site checks.
      try {
         return new MutableCallSite(lookup.findStatic(PasswordHasher4.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("\u053e\u0560\u0562\u0542\u0566\u0585\u057d\u0593\u057f\u054e\u058c\u0582\u0590\u058a\u0553\u0578\u059a\u0599\u0591\u0597\u0591\u0566",
               (byte) 90, 70), PasswordHasher4.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or descriptor failure is wrapped, and its message includes the requested
         // name s and the type.
         throw new RuntimeException(StringDecoder7.A("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u050c\u0504\u04da\u0501\u04e8\u050c\u0507\u050b\u0186",
               (byte) 90, 65) + s + StringDecoder7.D("\u04fd", (byte) 90, 68)
               + type.toString(), e);
      }
   }

   // Decrypts and caches the string at the given index; looked up by its name "a" from the bootstrap.
   private static String a(int i, long sessionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The DES key comes from sessionKey mixed with two constants, so each call decrypts with
      // whatever key the caller's long yields.
      long xor = sessionKey ^ 84L ^ 0x2756e5e5349b1056L;
      // Decrypts at most once per index while the slot stays null, and later calls return the
      // cached string. An index past the one-slot arrays throws ArrayIndexOutOfBoundsException.
      if (decryptedCache[i] == null) {

         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            // The cipher and key factory names are built from byte arrays, and a failed lookup
            // becomes a RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (7 + 62), (byte) (64 + 19),
                  (byte) (12 + 35), (byte) (34 + 33), (byte) (18 + 48), (byte) (22 + 45), (byte) (21 + 26),
                  (byte) (45 + 35), (byte) (54 + 21), (byte) (37 + 30), (byte) (22 + 61), (byte) (35 + 18),
                  (byte) (79 + 1), (byte) (24 + 73), 100, (byte) (80 + 20), (byte) (44 + 61), (byte) (93 + 17),
                  (byte) (13 + 90)}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (33 + 50)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0839\u0831\u0807\u082e\u0815\u0839\u0834\u0838", (byte) 57, 68));
         }

         // Splits xor into eight bytes, most significant first, so byte j holds bits 63-8j down to
         // 56-8j.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(xor >>> 56));

         for(int j = 1; j < 8; ++j) {
            keyBytes[j] = (byte)((int)(xor << j * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
         // Mode 2 is Cipher.DECRYPT_MODE. The table entry is Base64-decoded before decryption, and
         // the plaintext is read as UTF-8.
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
      }

      return decryptedCache[i];
   }

   protected static String hashPassword(BCrypt.Hasher hasher, int cost, String password) {
      // The hasher returns the hash as bytes, which are turned back into a String as UTF-8.
      byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
      return new String(hash, StandardCharsets.UTF_8);
   }

   public static boolean verifyPassword(String password, String hash) {
      // A hash of the wrong length or prefix is rejected without running BCrypt. A null hash
      // throws NullPointerException inside isHashFormat.
      return isHashFormat(hash) ? BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), hash.getBytes(StandardCharsets.UTF_8)).verified : falseFlag != 0;
   }

   private static void initStrings() {
      try {
         keyBits = 1398707213894735724L;
         long xor = keyBits ^ 0x2756e5e5349b1056L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (57 + 12),
               (byte) (12 + 71), (byte) (12 + 35), (byte) (19 + 48), (byte) (29 + 37), (byte) (19 + 48),
               (byte) (4 + 43), (byte) (14 + 66), (byte) (32 + 43), (byte) (37 + 30), (byte) (82 + 1),
               (byte) (36 + 17), (byte) (44 + 36), (byte) (31 + 66), 100, (byte) (79 + 21), (byte) (96 + 9),
               (byte) (53 + 57), 103}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (48 + 21), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(xor >>> 56));

         for(int j = 1; j < 8; ++j) {
            keyBytes[j] = (byte)((int)(xor << j * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         int encodedStringsCount = 1;

         // With a count of 1 the loop runs only case 0, which stores the entry that a later
         // Base64-decodes and decrypts.
         for(int i = 0; i < encodedStringsCount; ++i) {
            switch (i) {
            case 0:
               encodedStrings[0] = StringDecoder7.A("\u00fc\u012c\u00ee\u010a\u0131\u0104\u0118\u010d\u0114\u0133\u0106\u0103", (byte) 30, 65);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.E("\u053c\u0545\u0527\u050e\u0536\u0544\u0536\u0517\u052a\u052b\u0518\u0522", (byte) 30, 69);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.E("\u051c\u0526\u052d\u052d\u0517\u0517\u0558\u0547\u0549\u0538\u0533\u0539\u0536\u0549\u054f\u055d\u053f\u053f\u0533\u0526\u053c\u0556\u052d\u052e", (byte) 30, 69);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.D("\u0489\u0459\u0475\u0455\u0447\u048e\u0457\u0484\u0466\u044e\u0490\u0457", (byte) 30, 68);
               break;
            default:
               break;
            }
         }

      } catch (Throwable throwable) {
         // Rethrows the original throwable without wrapping it, so this call never returns
         // normally.
         throw rethrowUnchecked(throwable);
      }
   }

   private static boolean isHashFormat(String string) {
      // A 60-character string starting with the linked prefix gives 1 & 1, which is true, and
      // anything else gives 0 & 1, which is false. Length is checked first, so the prefix is
      // fetched only for strings of the right length.
      return string.length() == expectedLength && string.startsWith(linkSite(seedInt, decodeKey)) ? (matchFlag & 1) != 0 : (mismatchFlag & 1) != 0;
   }

   /**
    * Throws the throwable unchecked through the generic cast, and the RuntimeException return type
    * lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static MethodType decryptType() {
      // Builds the (int, long) String type that the call site target must have and that linkSite
      // invokes exactly.
      Class<?>[] paramTypes = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, paramTypes);
   }

   private static String linkSite(int i, long l) {
      // Slot 0 holds the linked call site or its linking error, so once a result is stored, later
      // calls skip linking.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // Calls the bootstrap c with a lookup, a name and the (int, long) String type, the
            // same argument shape a JVM bootstrap receives.
            linked = CallSiteCache.keep(0, CallSiteCache.site(exceptionGuard(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String signature, which the cast and argument
         // types supply. Any throwable from decryption passes through unchanged.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle exceptionGuard() {
      // Slot 1 caches the handle to c. Reflective failures are stored as the matching
      // LinkageError, so every later call rethrows it.
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PasswordHasher4.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Standard bootstrap shape (Lookup, String, MethodType) Object, matching the signature of c.
      Class<?>[] paramTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, paramTypes);
   }

   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      /**
       * Two slots, 0 for the call site and 1 for the bootstrap handle, shared across threads.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // Only the first writer to a slot wins. A thread that loses the race receives the entry
         // already stored, so all callers see the same result.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is rethrown on every call instead of retrying the link.
         if (!(error == null)) {
            throw error;
         } else {
            return value;
         }
      }

      static Object site(MethodHandle methodHandle, Object... objects) {
         try {
            Object result = methodHandle.invokeWithArguments(objects);
            // Requires a CallSite whose target type equals objects[2], the requested MethodType.
            // Errors propagate as they are, and other throwables become BootstrapMethodError.
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(objects[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            BootstrapMethodError error = new BootstrapMethodError(thrown);
            throw error;
         }
      }

      static Object constant(MethodHandle handle, Object... objects) {
         try {
            // Accepts only handles with at least two parameters whose first is a Lookup. Passing
            // the result through identity on the class in objects[2] checks it against that type.
            if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object result = handle.invokeWithArguments(objects);
               return MethodHandles.identity((Class<?>)objects[2]).invoke(result);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            BootstrapMethodError error = new BootstrapMethodError(thrown);
            throw error;
         }
      }

      static LinkageError failure(ReflectiveOperationException ex) {
         // Keeps a LinkageError cause as it is. Otherwise it maps the reflective exception to the
         // matching error, defaulting to IncompatibleClassChangeError, and sets the cause to the
         // exception's cause or the exception itself.
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError) ex.getCause();
         } else {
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

            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
         }
      }

      /**
       * Like rethrowUnchecked, lets checked throwables from invokeExact escape linkSite without
       * wrapping.
       */
      static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
         throw (T)x;
      }
   }

}
