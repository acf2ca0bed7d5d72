/*
 * Checks a password against a delimited credential entry, using separator, delimiter and keyword
 * strings that are stored encrypted and decrypted on first use. verifyEntry gets each string
 * through one of four linkedString methods. Each of these lazily builds a MutableCallSite via
 * bootstrap, whose target is the DES decryption method a, and caches it in a CallSiteLinker slot.
 * a decrypts a Base64 entry of encryptedStrings with a key derived from its long argument and
 * memoizes the plaintext in decryptedStrings. The static initializer must finish first, since it
 * sizes both tables and fills encryptedStrings.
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
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder4 {

   /**
    * matchIndex, hashIndex and nameIndex select fields of the split entry in verifyEntry: the
    * salt, the expected hash and the keyword field.
    */
   private static int matchIndex;
   private static int splitIndex;
   private static int delimiterFlags;
   private static long delimiterKey;
   private static int failFlag;
   private static int nameIndex;
   private static long separatorKey;
   /**
    * Base64 ciphertexts indexed by the int argument of a; written only by initStrings.
    */
   private static String[] encryptedStrings;
   /**
    * Seed for the initializer's DES key; it is XORed with the same constant that a also mixes into
    * its key.
    */
   private static long cipherKey;
   /**
    * successFlag and failFlag are turned into the boolean results of verifyEntry's
    * wrong-field-count and wrong-keyword branches.
    */
   private static int successFlag;
   private static int separatorIndex;
   private static int splitMask;
   /**
    * Exact number of fields verifyEntry requires after splitting; any other count ends the check
    * early.
    */
   private static int partCount;
   private static int hashIndex;
   private static int separatorSalt;
   private static long splitKey;
   private static long keywordKey;
   private static int splitIndexMask;
   private static int keywordIndex;
   private static int encryptedCount;
   private static int decryptedCount;
   /**
    * Plaintext cache parallel to encryptedStrings; a null slot means that index has not been
    * decrypted yet.
    */
   private static String[] decryptedStrings;
   private static long keywordSalt;

   static {
      // Each int/long pair set here is later passed to a linkedString method in verifyEntry: the
      // int picks a table slot and the long feeds the key derivation in a.
      separatorIndex = Integer.reverse(0);
      separatorKey = Long.reverse(-4067340992760446702L);
      separatorSalt = Integer.reverse(Integer.MIN_VALUE);
      splitIndexMask = -1 >>> 204 | -1 << -204;
      splitKey = Long.reverse(-4067340992760446702L);
      splitIndex = 0 >>> 250 | 0 << -250;
      splitMask = 268435456 >>> 91 | 268435456 << -91;
      delimiterFlags = Integer.reverse(-1);
      delimiterKey = Long.reverse(-4067340992760446702L);
      partCount = (1073741824 >>> 60 | 1073741824 << ~60 + 1) & ~0;
      successFlag = 0 >>> 143 | 0 << -143;
      nameIndex = Integer.reverse(Integer.MIN_VALUE);
      keywordIndex = (6144 >>> 11 | 6144 << ~11 + 1) & ~0;
      keywordSalt = Long.reverse(1409036154122076434L);
      keywordKey = Long.reverse(-3170534137668829184L);
      failFlag = (0 >>> 63 | 0 << ~63 + 1) & ~0;
      matchIndex = Integer.reverse(1073741824);
      hashIndex = (6144 >>> 43 | 6144 << ~43 + 1) & ~0;
      decryptedCount = Integer.reverse(536870912);
      encryptedCount = Integer.reverse(536870912);
      // Both tables must exist before initStrings runs, because it writes into encryptedStrings
      // and a reads decryptedStrings by index.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   // Loads the encrypted string table; entries are decrypted lazily by a(int, long).
   private static void initStrings() {
      try {
         byte[] key = new byte[8];
         cipherKey = 5224321035463537096L;
         long decryptionKey = cipherKey ^ 0x41cc93f4bd136c7cL;
         // Cipher and key factory are created before the key bytes, so a lookup failure aborts
         // loading before any table entry is written.
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Unpacks the 64-bit key big-endian, one byte per slot; the most significant byte goes
         // first.
         key[0] = (byte)((int)(decryptionKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 drops the top i bytes, and >>>56 keeps the next one; for
            // 0x0102030405060708 and i=3 this gives 0x0405060708000000 >>> 56 = 0x04.
            key[i] = (byte)((int)(decryptionKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so decryption depends only
         // on the key.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         int operationCount = 1;

         // With operationCount at one, the loop takes only the case 0 branch, which fills table
         // slots 0 to 3.
         for(int i = 0; i < operationCount; ++i) {
            switch(i) {
            case 0:
               encryptedStrings[0] = StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 68);
               encryptedStrings[1] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 70);
               encryptedStrings[2] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 70);
               encryptedStrings[3] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 68);
               encryptedStrings[1] = StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 65);
               encryptedStrings[2] = StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 69);
               encryptedStrings[3] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 67);
               break;
            case 3:
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)2, 69);
            }
         }

      } catch (Throwable thrown) {
         // Propagates the original throwable unchanged, checked or not, instead of wrapping it.
         throw rethrow(thrown);
      }
   }

   // Checks a password against a stored "type/salt/hash"-style entry: hash == hash(hash(password) + salt).
   public static boolean verifyEntry(String password, String callSite) {
		// When the entry contains the separator string, only the piece at splitIndex is kept;
		// otherwise the whole entry is parsed. A null entry throws NullPointerException here.
		// String.split treats the decrypted strings as regular expressions.
		boolean result = callSite.contains(linkedString0(separatorIndex, separatorKey));
		callSite = result ? callSite.split(linkedString1(separatorSalt & splitIndexMask, splitKey))[splitIndex] : callSite;
		String[] parts = callSite.split(linkedString2(splitMask & delimiterFlags, delimiterKey));
		if (parts.length != partCount) {
			return successFlag != 0;
		} else {
			String current = linkedString3(keywordIndex, keywordSalt ^ keywordKey);
			// Hashes the password, appends the salt field, and hashes again; MessageDigest.isEqual
			// returns true only when length and every byte of the UTF-8 forms match. A keyword
			// mismatch, compared ignoring case, skips hashing entirely.
			return !parts[nameIndex].equalsIgnoreCase(current) ? failFlag != 0 : MessageDigest.isEqual(parts[hashIndex].getBytes(StandardCharsets.UTF_8), LoginTokenCodec.hash(LoginTokenCodec.hash(password) + parts[matchIndex]).getBytes(StandardCharsets.UTF_8));
		}
	}

   // Bootstrap for the linked string call sites; binds them to the static decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Resolves the static decryption method in this class, adapts it with asType to the
         // requested call-site type, and wraps it in a MutableCallSite so linkedString callers
         // invoke it through getTarget.
         return new MutableCallSite(lookup.findStatic(StringDecoder4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte)43, 68), StringDecoder4.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup or descriptor failures become a RuntimeException whose message carries the
         // requested name and type.
         throw new RuntimeException(StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte)43, 66) + name + StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)43, 70) + type.toString(), e);
      }
   }

   // Decrypts and caches the string at the given index; looked up by name from bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Derives the DES key from the caller's long by XOR with 43 and a fixed constant; different
      // longs give different keys for the same slot.
      long keyBits = key ^ 43L ^ 0x41cc93f4bd136c7cL;
      // Only the first request for an index decrypts; later calls return the cached plaintext
      // without touching the cipher.
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)121, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * The cast to T is erased at runtime, so any throwable escapes as is; the RuntimeException
    * return type lets callers write throw rethrow(...) so the compiler sees the branch end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedString0(int index, long key) {
      // Slot 0 of CallSiteLinker.cells belongs to this method; slot 1 holds the bootstrap handle
      // and slots 2 to 4 the other linkedString methods.
      CallSiteLinker cell = CallSiteLinker.cells.get(0);
      if (cell == null) {
         try {
            // Linking happens on first use only, and a LinkageError is cached in the slot too, so
            // every later call rethrows the same error.
            cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the target type to be exactly (int,long)String, which site checked
         // against decryptType.
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         // Checked throwables from the target reach the caller unwrapped.
         throw CallSiteLinker.pass(throwable);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker cell = CallSiteLinker.cells.get(1);
      if (cell == null) {
         try {
            // A reflective failure is turned into a LinkageError by failure so it can be cached
            // like any other linkage error.
            cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoder4.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException e) {
            cell = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            cell = CallSiteLinker.keep(1, (Object)null, e);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      // Matches the (Lookup, String, MethodType) parameters of bootstrap with an Object return.
      Class<?>[] signature = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, signature);
   }

   private static MethodType decryptType() {
      // The (int,long)String type every linked call site must have, matching a.
      Class<?>[] signature = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, signature);
   }

   private static String linkedString1(int index, long key) {
      CallSiteLinker cell = CallSiteLinker.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   private static String linkedString2(int index, long key) {
      CallSiteLinker cell = CallSiteLinker.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   private static String linkedString3(int index, long key) {
      CallSiteLinker cell = CallSiteLinker.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinker.pass(throwable);
      }
   }

   // Holds each lazily linked call site or the linkage error it failed with.
   private static final class CallSiteLinker {
      /**
       * Five slots, one per lazily resolved value: the bootstrap handle and four call sites.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(5);
      final Object value;
      final LinkageError error;

      CallSiteLinker(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
         // compareAndSet lets only the first thread install a cell; losers read back the winner's
         // cell, so all threads share one call site or one error.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached failure is rethrown on every access instead of retrying the link.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(final MethodHandle bootstrap, final Object... args) {
         try {
            final Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            }
            // args[2] is the requested MethodType; a target of any other type is rejected before
            // it is cached.
            if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return site;
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static Object constant(final MethodHandle bootstrap, final Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static LinkageError failure(final ReflectiveOperationException e) {
         // Maps a reflective exception to the matching LinkageError: for example, a
         // NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         // exception. Unrecognised kinds become IncompatibleClassChangeError.
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         }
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
         error.initCause((Throwable)((e.getCause() == null) ? e : e.getCause()));
         return error;
      }

      /**
       * Same erasure-based rethrow as the outer rethrow, used on the invoke path.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
