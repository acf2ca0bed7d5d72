/*
 * Reports and sets whether a Bukkit Player is gliding, but only when a no-argument Player method,
 * found by reflection while the class loads, exists. The static initializer sizes the tables and
 * fills the encrypted entry through initStrings. It then gets the method name from callSite, which
 * builds a MutableCallSite once from bootstrap and invokes its target a with an index and key. a
 * derives a DES key, decrypts the Base64 entry and caches it. CallSiteLinkage stores each linkage
 * result once, so later calls reuse it or rethrow the same stored error.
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

import org.bukkit.entity.Player;

public class GlideStateHelper {

   private static int emptyArgCount;
   private static long cipherKey;
   private static String[] decryptedCache;
   private static int encryptedStringCount;
   private static int zeroArg;
   private static int supportedFlag;
   private static int supportFlag;
   private static int glidingFlag;
   private static int fallbackFlag;
   private static long cipherSeed;
   private static String[] encryptedStrings;
   private static int decryptedCount;
   /**
    * Fixed at class load; the two public methods read it on every call to decide whether to touch
    * the Player API at all.
    */
   public static final boolean glidingSupported;

   static {
      // Shift distances are masked to five bits, so 124 acts as 28 and -124 as 4: 2^28 >>> 28 is
      // 1, 2^28 << 4 overflows to 0, and the result is 1.
      decryptedCount = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
      // Likewise 256 >>> 8 is 1 and 256 << 24 overflows to 0, giving 1, so both tables hold
      // exactly one entry, index 0.
      encryptedStringCount = (256 >>> 200 | 256 << -200) & ~0;
      fallbackFlag = (0 >>> 97 | 0 << -97) & ~0;
      zeroArg = Integer.reverse(0);
      cipherKey = Long.reverse(8659648703835903420L);
      emptyArgCount = Integer.reverse(0);
      // Reversing Integer.MIN_VALUE moves its top bit to bit 0, giving 1, which reads as true in
      // the & 1 tests; reversing 0 stays 0, which reads as false.
      glidingFlag = Integer.reverse(Integer.MIN_VALUE);
      supportedFlag = Integer.reverse(Integer.MIN_VALUE);
      supportFlag = Integer.reverse(0);
      // These arrays must exist before initStrings and callSite run, which is why they are created
      // before the glidingSupported test.
      decryptedCache = new String[decryptedCount];
      encryptedStrings = new String[encryptedStringCount];
      initStrings();
      // An empty Class array asks for a no-argument method. A non-null result selects
      // supportedFlag (1, true); otherwise supportFlag (0, false).
      glidingSupported = ReflectionHelper.findMethod(
         Player.class, callSite(zeroArg, cipherKey), new Class[emptyArgCount]) != null
         ? (supportedFlag & 1) != 0
         : (supportFlag & 1) != 0;
   }

   private static void initStrings() {
      try {
         // The seed is XORed with the same constant that a applies, so both build their DES keys
         // the same way.
         cipherSeed = 2 * 2221675329087429129L;
         long key = cipherSeed ^ 0x743a69a0d225138cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         // Splits the 64-bit key into 8 bytes, most significant first; 0x0102030405060708 would
         // give {1,2,3,4,5,6,7,8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With a bound of 1 the loop body runs once, for idx 0, so case 0 fills entry 0.
         int stringIndex = 1;

         for(int idx = 0; idx < stringIndex; ++idx) {
            switch(idx) {
            case 0:
               encryptedStrings[0] = StringDecoder7.F("", (byte)75, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)75, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)75, 67);
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("", (byte)75, 66);
            }
         }

      } catch (Throwable throwable) {
         // Rethrows the original throwable unwrapped, even if it is checked, because of the
         // generic cast in rethrowUnchecked.
         throw rethrowUnchecked(throwable);
      }
   }

   /**
    * Looks up a static method of this class whose type is parsed from a descriptor, adapts it to
    * the requested type and wraps it in a MutableCallSite.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(
            caller.findStatic(
                  GlideStateHelper.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)7, 70), GlideStateHelper.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         // The failure message includes the requested name and type, and the original exception is
         // kept as the cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)7, 70) + name + StringDecoder7.B("", (byte)7, 66) + type.toString(), e);
      }
   }

   /**
    * When the reflective check failed, the call is skipped and the method has no effect.
    */
   public static void setGlidingState(Player player, boolean flag) {
      if (glidingSupported) {
         player.setGliding(flag);
      }
   }

   /**
    * Returns true only when support was detected and the player is gliding (glidingFlag is 1);
    * otherwise fallbackFlag (0) yields false.
    */
   public static boolean isGlidingActive(Player player) {
      return glidingSupported && player.isGliding() 
         ? (glidingFlag & 1) != 0 
         : (fallbackFlag & 1) != 0;
   }

   // Resolved by name ("a") from the bootstrap method, so the name must stay.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Undoes the XOR mixing that callers apply to the key before the DES key bytes are derived.
      long finalKey = key ^ 0xcL ^ 0x743a69a0d225138cL;

      // Each index is decrypted at most once; later calls return the cached String.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)11, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(finalKey >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(finalKey << i * 8 >>> 56);
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64; it is decoded, decrypted and read as UTF-8. A bad key or bad
         // padding surfaces as the declared checked exceptions.
         decryptedCache[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8
         );
      }

      return decryptedCache[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static String callSite(int index, long key) {
      // Cell 0 caches the call site; only the first call, or a call that loses the race, builds
      // it.
      CallSiteLinkage cellValue = CallSiteLinkage.cells.get(0);
      if (cellValue == null) {
         try {
            // The three trailing values are the bootstrap arguments (lookup, name, type). site
            // checks that the target type equals the third one, (int, long) String.
            cellValue = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            // A failed link is stored, so every later call rethrows the same LinkageError through
            // get.
            cellValue = CallSiteLinkage.keep(0, null, e);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String signature, which is why the result is
         // cast to String.
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the method handle of the bootstrap method.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(GlideStateHelper.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            // Reflection failures are turned into a LinkageError so they fit the same cached-error
            // slot.
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(1, null, e);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      // Matches bootstrap's parameters (Lookup, String, MethodType) with an Object return.
      Class[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, types);
   }

   private static MethodType stringType() {
      Class[] types = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, types);
   }

   /**
    * Memo cell that holds either a linked value or the LinkageError from linking it.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first stored result, so threads racing to link all return
         // the same winner.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * A result that is not a CallSite, or whose target type differs from args[2], is rejected.
       * Errors pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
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
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // A bootstrap needs at least two parameters, with a Lookup first.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Passing the result through identity of type args[2] casts it to that type, so a
            // wrong type throws.
            return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error errorx) {
            throw errorx;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         LinkageError result;
         // An existing LinkageError cause is reused as is. Otherwise the exception type picks the
         // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         // IncompatibleClassChangeError.
         if (exception.getCause() instanceof LinkageError) {
            result = (LinkageError)exception.getCause();
         } else {
            result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               result = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(exception.getMessage());
            }

            // The cause chain points at the underlying cause when there is one, otherwise at the
            // exception itself.
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
         }

         return result;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
