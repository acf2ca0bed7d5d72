/*
 * Builds seven public string constants when the class initializes by decrypting Base64 ciphertexts
 * held in a private table. The static block sets an index and key for each constant, allocates the
 * ciphertext and plaintext arrays, and fills the ciphertext table through initStrings. It then
 * calls one stringSite method per constant. Each of those links a MutableCallSite through
 * bootstrap to method a and invokes it with the index and key. CallSiteLinkage stores each linked
 * site, or the LinkageError that linking raised, in a shared atomic array, so each cell is linked
 * at most once.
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

public class LoginStringTable {
   private static long errorKeyMask;
   public static final String titleText;
   private static long errorKey;
   public static final String messageText;
   private static long commandKeyMask;
   private static long messageKey;
   private static long labelKey;
   private static long titleKey;
   /**
    * Base64 ciphertexts filled by initStrings. It shares its index space with decodedStrings, so
    * an index passed to a must be valid in both arrays.
    */
   private static String[] encodedStrings;
   private static long desKeySeed;
   private static long hintKey;
   private static int hintIndex;
   private static int titleIndex;
   /**
    * Plaintext cache indexed like encodedStrings. A slot stays null until a decrypts that index
    * for the first time.
    */
   private static String[] decodedStrings;
   private static int promptIndex;
   private static long titleKeyMask;
   public static final String hintText;
   private static long commandKey;
   private static long messageKeyMask;
   private static long promptKeyMask;
   /**
    * Length of decodedStrings. Any index handed to a must be below it, or the cache lookup throws
    * ArrayIndexOutOfBoundsException.
    */
   private static int decodedCacheSize = Integer.reverse(-536870912);
   private static int labelIndex;
   public static final String commandText;
   private static int commandIndex;
   public static final String labelText;
   public static final String promptText;
   private static long hintKeyMask;
   private static int messageIndex;
   private static long promptKey;
   public static final String errorText;
   /**
    * Java uses only the low five bits of an int shift distance, so x >>> 108 | x << -108 is a
    * right rotation by 12 bits. The & ~0 leaves the value unchanged. The table must hold at least
    * seven slots because initStrings writes slots 0 through 6.
    */
   private static int encodedTableSize = (28672 >>> 108 | 28672 << -108) & ~0;
   private static int errorIndex;

   static {
      // Rotating zero gives zero whatever the distance, so promptIndex starts at 0.
      promptIndex = (0 >>> 243 | 0 << ~243 + 1) & ~0;
      // Each key is paired with a mask. Every site except the label site receives key ^ mask, and
      // a then mixes that value again before building the cipher key.
      promptKey = Long.reverse(-5646696026482044987L);
      promptKeyMask = Long.reverse(-7493989779944505344L);
      labelIndex = Integer.reverse(Integer.MIN_VALUE);
      labelKey = Long.reverse(3000215258069307333L);
      commandIndex = Integer.reverse(1073741824);
      commandKey = Long.reverse(-5646696026482044987L);
      commandKeyMask = Long.reverse(-7493989779944505344L);
      errorIndex = 100663296 >>> 217 | 100663296 << -217;
      errorKey = Long.reverse(-5646696026482044987L);
      errorKeyMask = Long.reverse(-7493989779944505344L);
      titleIndex = Integer.reverse(536870912);
      titleKey = Long.reverse(-5646696026482044987L);
      titleKeyMask = Long.reverse(-7493989779944505344L);
      hintIndex = Integer.reverse(-1610612736);
      hintKey = Long.reverse(-5646696026482044987L);
      hintKeyMask = Long.reverse(-7493989779944505344L);
      messageIndex = (384 >>> 230 | 384 << -230) & ~0;
      messageKey = Long.reverse(-5646696026482044987L);
      messageKeyMask = Long.reverse(-7493989779944505344L);
      // Both arrays must exist before initStrings writes ciphertexts and before any site call
      // makes a read them. Moving these lines after the calls would fail with a
      // NullPointerException during class initialization.
      decodedStrings = new String[decodedCacheSize];
      encodedStrings = new String[encodedTableSize];
      initStrings();
      promptText = stringSite0(promptIndex, promptKey ^ promptKeyMask);
      // Only the label site passes its key without a mask, so its stored key is already the value
      // that a expects.
      labelText = stringSite1(labelIndex, labelKey);
      commandText = stringSite2(commandIndex, commandKey ^ commandKeyMask);
      errorText = stringSite3(errorIndex, errorKey ^ errorKeyMask);
      titleText = stringSite4(titleIndex, titleKey ^ titleKeyMask);
      hintText = stringSite5(hintIndex, hintKey ^ hintKeyMask);
      messageText = stringSite6(messageIndex, messageKey ^ messageKeyMask);
   }

   // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
   private static String a(int index, long key) throws IllegalBlockSizeException, InvalidKeySpecException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException {
      // Folds the caller's key with two fixed constants into the 64 bits that become the eight key
      // bytes.
      long mixedKey = key ^ 0x19L ^ 0x5a575cfcd156fa1cL;
      String[] decrypted = decodedStrings;
      // Decryption runs only on the first request for an index. Later calls skip to the return and
      // reuse the cached plaintext.
      if (decrypted[index] == null) {
         Cipher aes;
         SecretKeyFactory factory;
         try {
            aes = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)105, 68));
         }

         // Splits the 64-bit key big-endian. The left shift by i*8 discards the higher bytes and
         // >>> 56 keeps the next one. For example, 0x0102030405060708 gives the bytes 1, 2, 3, 4,
         // 5, 6, 7, 8.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         // DESKeySpec reads the first eight bytes of the array as the secret key.
         DESKeySpec aesKey = new DESKeySpec(keyBytes);
         // The IV is fixed, so a given ciphertext always decrypts to the same plaintext under the
         // same key.
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE.
         aes.init(2, factory.generateSecret(aesKey), ivParameterSpec);
         String str = encodedStrings[index];
         // The stored text is Base64-decoded, decrypted, then read as UTF-8, and the result is
         // cached before being returned below.
         decodedStrings[index] = new String(aes.doFinal(Base64.getDecoder().decode(str)), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Fills the table of encrypted strings.
   private static void initStrings() {
      try {
         // Derives eight key bytes from a stored seed, byte by byte in the same way as a.
         desKeySeed = -6633319266879322739L;
         long key = desKeySeed ^ 0x5a575cfcd156fa1cL;
         Cipher aes = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         aes.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  // This case writes all seven slots, 0 through 6.
                  encodedStrings[0] = StringDecoder7.A("", (byte)20, 65);
                  encodedStrings[1] = StringDecoder7.A("", (byte)20, 65);
                  encodedStrings[2] = StringDecoder7.F("", (byte)20, 70);
                  encodedStrings[3] = StringDecoder7.D("", (byte)20, 68);
                  encodedStrings[4] = StringDecoder7.F("", (byte)20, 70);
                  encodedStrings[5] = StringDecoder7.C("", (byte)20, 67);
                  encodedStrings[6] = StringDecoder7.C("", (byte)20, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte)20, 70);
                  encodedStrings[1] = StringDecoder7.A("", (byte)20, 65);
                  encodedStrings[2] = StringDecoder7.E("", (byte)20, 69);
                  encodedStrings[3] = StringDecoder7.A("", (byte)20, 65);
                  encodedStrings[4] = StringDecoder7.B("", (byte)20, 66);
                  encodedStrings[5] = StringDecoder7.D("", (byte)20, 68);
                  encodedStrings[6] = StringDecoder7.E("", (byte)20, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte)20, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("", (byte)20, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets any Throwable, checked or not, leave this method unchanged without being
         // declared or wrapped.
         throw rethrow(thrown);
      }
   }

   // Links a string call site to the decoding method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds a static method of this class by name and descriptor and adapts it with asType to
         // the type the caller asks for. It returns the adapted handle wrapped in a
         // MutableCallSite.
         return new MutableCallSite(lookup.findStatic(LoginStringTable.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)70, 70),
                     LoginStringTable.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
         // requested name and type and which keeps the original cause.
         throw new RuntimeException(StringDecoder7.B("", (byte)70, 66) + name + StringDecoder7.A("", (byte)70, 65)
               + type.toString(), e);
      }
   }

   /**
    * The cast to the type variable is erased, so a checked exception is thrown as is. Declaring a
    * RuntimeException return lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links a call site for the first constant. The result lands in cell 0, and later calls reuse
    * it without linking again.
    */
   private static String stringSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // keep uses compareAndSet, so if two threads link at the same time both continue with
            // whichever result was stored first.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            // A failed link is stored too, so every later call rethrows the same error instead of
            // retrying.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long)String. The String cast and the int and
         // long arguments supply it, and site has already checked that the target type equals
         // stringSiteType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to bootstrap, which all seven sites share. A reflective lookup
    * failure is turned into a matching LinkageError and stored in the cell.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginStringTable.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the parameters of bootstrap: a Lookup, a name and a requested MethodType, with an
      // Object result.
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType stringSiteType() {
      // Same parameter and result types as method a. site compares the linked target against this
      // type.
      return MethodType.methodType(String.class, int.class, long.class);
   }

   /**
    * Works like stringSite0 but uses cell 2. Cells 2 through 7 give the remaining six sites
    * separate linkage.
    */
   private static String stringSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds one linked result per cell: either a value or the LinkageError raised while producing
    * it.
    */
   private static final class CallSiteLinkage {
      /**
       * Eight cells: cell 1 is the bootstrap handle, and cells 0 and 2 through 7 are the seven
       * string sites.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object callSite, LinkageError error) {
         this.value = callSite;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object callSite, LinkageError error) {
         // Only the first store into an empty cell succeeds. The return reads the cell again, so
         // it may hand back another thread's result.
         cells.compareAndSet(cell, null, new CallSiteLinkage(callSite, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on every call, so a site that failed to link never produces a
         // value.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            // args carries the lookup, the name and the requested type. The bootstrap result must
            // be a CallSite whose target type equals args[2], or linking fails.
            Object callSite = bootstrap.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return callSite;
            }
         } catch (Error error) {
            // Errors pass through as they are. Any other throwable becomes a BootstrapMethodError,
            // matching the way the JVM reports bootstrap failures.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // Accepts only a bootstrap handle that has at least two parameters and a Lookup first.
            // Running the result through an identity handle of type args[2] converts it to that
            // type or throws.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
         // Reuses a LinkageError cause directly. Otherwise it picks IllegalAccessError,
         // NoSuchMethodError or NoSuchFieldError to match the exception, falling back to
         // IncompatibleClassChangeError, and attaches the original cause or the exception itself.
         if (reflectiveOperationException.getCause() instanceof LinkageError) {
            return (LinkageError)reflectiveOperationException.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
               error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }

            error.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return error;
         }
      }

      /**
       * Same erased-cast approach as rethrow: the throwable leaves unchanged and undeclared, while
       * callers write throw pass(x).
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
