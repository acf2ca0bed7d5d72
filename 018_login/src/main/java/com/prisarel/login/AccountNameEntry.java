/*
 * Holds an account's numeric id and name, and builds a text form in toString whose three fixed
 * text pieces come from DES-decrypted, Base64-encoded strings. The static initializer sizes the
 * string tables and fills encodedStrings. Each decode helper links a MutableCallSite once, through
 * a reflectively found bootstrap method, and stores it in a shared AtomicReferenceArray cell. It
 * then invokes that call site's target, which ends in method a; a decrypts one table entry on
 * first use and caches the plain text by index. Linkage failures are cached too, so a failed
 * lookup is thrown again on every later call rather than retried.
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

public class AccountNameEntry {
   private static int encodedStringCount;
   private static String[] encodedStrings;
   /**
    * Decrypted text indexed like encodedStrings; a null entry means that index has not been
    * decrypted yet.
    */
   private static String[] decryptedCache;
   /**
    * Written by initStrings; the helper a takes its key as a parameter rather than reading this
    * field.
    */
   private static long cipherKey;
   private static int decryptedCacheSize;
   final long accountId;
   private final String accountName;
   private static int prefixSeed = Integer.reverse(0);
   /**
    * Each key pair is XORed together in toString to form the key argument of its decode helper;
    * the three pairs hold equal values, so the three pieces differ only by the seed passed as the
    * index.
    */
   private static long prefixKeyA = Long.reverse(-2574096192414289454L);
   private static long prefixKeyB = Long.reverse(1297036692682702848L);
   private static int middleSeed = 524288 >>> 147 | 524288 << ~147 + 1 & ~0;
   private static long middleKeyA = Long.reverse(-2574096192414289454L);
   private static long middleKeyB = Long.reverse(1297036692682702848L);
   private static int suffixSeed = Integer.reverse(1073741824);
   private static long suffixKeyA = Long.reverse(-2574096192414289454L);
   private static long suffixKeyB = Long.reverse(1297036692682702848L);
   static {
      decryptedCacheSize = 805306368 >>> 156 | 805306368 << ~156 + 1 & ~0;
      encodedStringCount = Integer.reverse(-1073741824);
      decryptedCache = new String[decryptedCacheSize];
      encodedStrings = new String[encodedStringCount];
      initStrings();
   }

   private static void initStrings() {

      try {
         cipherKey = 5444762396816007739L;
         // The DES key bytes are taken from this long in big-endian order, the same way a derives
         // its key.
         long key = cipherKey ^ 0xadc5b06cc1da8f54L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by 8*i moves the i-th highest byte to the top, and the unsigned shift
            // by 56 brings it down to the low byte.
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, with a fixed eight-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With passes set to 1, the loop runs only step 0, which fills entries 0 to 2.
         int passes = 1;

         for(int step = 0; step < passes; ++step) {
            switch(step) {
            case 0:
               encodedStrings[0] = StringDecoder7.A("", (byte)12, 65);
               encodedStrings[1] = StringDecoder7.C("", (byte)12, 67);
               encodedStrings[2] = StringDecoder7.B("", (byte)12, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.B("", (byte)12, 66);
               encodedStrings[1] = StringDecoder7.D("", (byte)12, 68);
               encodedStrings[2] = StringDecoder7.A("", (byte)12, 65);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.B("", (byte)12, 66);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.E("", (byte)12, 69);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // Static initializers cannot declare checked exceptions, so rethrow lets the original
         // throwable escape unwrapped; the JVM still reports it as an ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   public AccountNameEntry(long id, String name) {
      this.accountId = id;
      this.accountName = name;
   }

   public long getAccountId() {
      return this.accountId;
   }

   // Looked up by name ("a") from the call site bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with two constants to get the DES key, so an entry decrypts
      // correctly only when the caller passes the matching key.
      long derivedKey = key ^ 0x48L ^ 0xadc5b06cc1da8f54L;
      // Decryption runs only on the first request for an index; later calls return the cached
      // string.
      if(decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)56, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it in one doFinal call and reads the bytes as
         // UTF-8; the index must be within both arrays.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   @Override
   public String toString() {
      // Each decode call links its call site on first use, so the first toString call does the
      // reflective and cipher setup.
      return decodePrefix(prefixSeed, prefixKeyA ^ prefixKeyB) + this.getAccountId() + decodeMiddle(middleSeed, middleKeyA ^ middleKeyB) + this.getName() + decodeSuffix(suffixSeed, suffixKeyA ^ suffixKeyB);
   }

   public String getName() {
      return this.accountName;
   }

   /**
    * Finds the private static method a with a descriptor from StringDecoder7 and adapts it to the
    * requested type with asType. It returns the result wrapped in a MutableCallSite, and any
    * lookup or type failure becomes a RuntimeException that names the requested name and type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
      try {

         return new MutableCallSite(
                 lookup.
                 findStatic(AccountNameEntry.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                   StringDecoder7.D("", (byte)106, 68),
                                   AccountNameEntry.class.getClassLoader())
                           ).asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)106, 66) + name + StringDecoder7.A("", (byte)106, 65) + methodType.toString(), e);
      }
   }

   /**
    * The cast to T is erased, so the original throwable is thrown unchanged; the RuntimeException
    * return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds this helper's call site, and the first call builds it through
    * CallSiteLinkage.site. invokeExact needs the exact (int, long)String type, which site has
    * already checked against stringSiteType.
    */
   private static String decodePrefix(int index, long key) {
      AccountNameEntry.CallSiteLinkage linkage = AccountNameEntry.CallSiteLinkage.cells.get(0);
      if(linkage == null) {
         try {
            linkage = AccountNameEntry.CallSiteLinkage.keep(0, AccountNameEntry.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = AccountNameEntry.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass throws the target's throwable as is, including the checked exceptions declared by
         // a.
         throw AccountNameEntry.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 is shared by all three decode helpers, so the bootstrap handle is looked up at most
    * once and the same handle or error is reused.
    */
   private static MethodHandle bootstrapHandle() {
      AccountNameEntry.CallSiteLinkage linkage = AccountNameEntry.CallSiteLinkage.cells.get(1);
      if(linkage == null) {
         try {
            linkage = AccountNameEntry.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountNameEntry.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure becomes the matching LinkageError, so it can be cached and
            // thrown from get.
            linkage = AccountNameEntry.CallSiteLinkage.keep(1, null, AccountNameEntry.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = AccountNameEntry.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   /**
    * Matches the signature of bootstrapCallSite: (Lookup, String, MethodType) returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every decode call site must have, and the one the site check compares against.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same flow as decodePrefix, using cell 2.
    */
   private static String decodeMiddle(int index, long key) {
      AccountNameEntry.CallSiteLinkage linkage = AccountNameEntry.CallSiteLinkage.cells.get(2);
      if(linkage == null) {
         try {
            linkage = AccountNameEntry.CallSiteLinkage.keep(2, AccountNameEntry.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = AccountNameEntry.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountNameEntry.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same flow as decodePrefix, using cell 3.
    */
   private static String decodeSuffix(int index, long key) {
      AccountNameEntry.CallSiteLinkage linkage = AccountNameEntry.CallSiteLinkage.cells.get(3);
      if(linkage == null) {
         try {
            linkage = AccountNameEntry.CallSiteLinkage.keep(3, AccountNameEntry.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = AccountNameEntry.CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountNameEntry.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Stores, per cell, either a linked value or the LinkageError from linking it, so a cell is
    * never linked twice.
    */
   private static final class CallSiteLinkage {
      /**
       * Cells 0, 2 and 3 hold call sites and cell 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<AccountNameEntry.CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static AccountNameEntry.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps whichever entry was stored first; a thread that loses the race
         // reads back the winner's entry, so all callers share one result per cell.
         cells.compareAndSet(cell, null, new AccountNameEntry.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is thrown on every access instead of retrying the lookup.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the requested MethodType. The bootstrap's result must be a CallSite whose
       * target has exactly that type. Errors pass through unchanged, and any other throwable is
       * wrapped in BootstrapMethodError.
       */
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
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            // Requires a bootstrap with at least two parameters whose first is a Lookup; the
            // identity handle for the class in arguments[2] then casts the bootstrap's result to
            // that class.
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns a LinkageError cause unchanged. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their matching errors, and any other
       * exception maps to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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

            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      /**
       * Like rethrow, throws the throwable unchanged through generic erasure.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
