/*
 * Decrypts a small table of encrypted strings when the class loads and exposes the first result as
 * label, alongside a few computed constants. The static initializer sizes the arrays, has
 * initCipher fill encryptedStrings, and then calls callSite. callSite links a MutableCallSite
 * through the bootstrap method c to the private method a and invokes it with an index and a 64-bit
 * seed. a derives an 8-byte DES key from the seed, then Base64-decodes, decrypts and caches the
 * table entry. CallSiteLinker holds the linked call site and bootstrap handle, or the LinkageError
 * met while making them, so later calls reuse the first stored result.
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

public class StringCipher2 {

   private static String[] encryptedStrings;
   public static final int decryptMode;
   /**
    * Java masks int shift distances to five bits, so this is 0x40000 >>> 18 | 0x40000 << 14, which
    * is 1 | 0 because the left shift overflows past bit 31; the cache gets one slot.
    */
   private static int cacheSize = 0x40000 >>> 50 | 0x40000 << -50;
   private static long keyHigh;
   public static final String label;
   private static long keyLow;
   private static int keyIndex;
   private static String[] decryptedCache;
   public static final int version;
   public static final long startTime;
   private static int decryptModeValue;
   private static long keySeed;
   /**
    * The same rotation: 212 and -212 mask to 20 and 12, so 0x100000 >>> 20 is 1 and the left shift
    * overflows to 0; the & ~0 leaves the value at 1.
    */
   private static int encryptedCount = (0x100000 >>> 212 | 0x100000 << -212) & ~0;
   private static int versionSource;

   /**
    * Bootstrap for the call site built in callSite. It resolves static method a through a one-byte
    * name, reads a's type from a descriptor decoded by StringDecoder7.C, adapts it with asType to
    * the requested type and wraps it in a MutableCallSite. Any failure becomes a RuntimeException
    * whose message appends the name and type, and CallSiteLinker.site wraps that in a
    * BootstrapMethodError.
    */
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         byte[] methodName = new byte[1];
         methodName[0] = (byte) 97;
         return new MutableCallSite(
               lookup.findStatic(StringCipher2.class, new String(methodName, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0485\u04a7\u04a9\u0489\u04ad\u04cc\u04c4\u04da\u04c6\u0495\u04d3\u04c9\u04d7\u04d1\u049a\u04bf\u04e1\u04e0\u04d8\u04de\u04d8\u04ad", (byte)56, 67), StringCipher2.class.getClassLoader()))
                  .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u0834\u082d\u0823\u0817\u0829\u083a\u082c\u0834\u0838\u0830\u04b2", (byte)56, 68) + name + StringDecoder7.E("\u052e", (byte)56, 69) + type.toString(), e);
      }
   }

   /**
    * Must run before callSite, because a Base64-decodes encryptedStrings[index] and a null entry
    * there would fail. Any Throwable leaves through rethrow unchanged.
    */
   private static void initCipher() {
      try {
         StringCipher2.keySeed = 4222275370037310347L;
         long key = StringCipher2.keySeed ^ 0x371d630bbda27f3L;
         // "DES/CBC/PKCS5Padding"
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)68,
                  (byte)69,
                  (byte)83,
                  (byte)47,
                  (byte)67,
                  (byte)66,
                  (byte)67,
                  (byte)47,
                  (byte)80,
                  (byte)75,
                  (byte)67,
                  (byte)83,
                  (byte)53,
                  (byte)80,
                  (byte)97,
                  (byte)100,
                  (byte)100,
                  (byte)105,
                  (byte)110,
                  (byte)103
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // only the first entry is filled; the other cases are never reached
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  // This slot 0 text is what a later Base64-decodes and decrypts to produce label.
                  StringCipher2.encryptedStrings[0] = StringDecoder7.C("\u0442\u0429\u0447\u0436\u0447\u046d\u046c\u045e\u0476\u043e\u043f\u0445", (byte)24, 67);
                  break;
               case 1:
                  StringCipher2.encryptedStrings[0] = StringDecoder7.D("\u0477\u0447\u046d\u0448\u044a\u0448\u0449\u042f\u0467\u047b\u0468\u0437\u0453\u045c\u0459\u0464\u0475\u0485\u0467\u0442\u0477\u0463\u0450\u0451", (byte)24, 68);
                  break;
               case 2:
                  StringCipher2.encryptedStrings[0] = StringDecoder7.B("\u00e6\u011f\u0120\u011d\u0126\u011b\u0126\u0120\u00ff\u00e7\u00ed\u0120\u0109\u0133\u0106\u010a\u0131\u0122\u00f8\u00f7\u012b\u0115\u0102\u0103", (byte)24, 66);
                  break;
               case 4:
                  StringCipher2.encryptedStrings[0] = StringDecoder7.F("\u0507\u0506\u053f\u0548\u053a\u0540\u052e\u053d\u0552\u0508\u0545\u0522\u0542\u051a\u052b\u053a\u055b\u051c\u0555\u053e\u054a\u053a\u0527\u0528", (byte)24, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // looked up by name ("a") from the bootstrap method c
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's seed with two fixed constants. For label the seed is keyHigh ^ keyLow
      // from the static initializer.
      long key = seed ^ 0x77L ^ 0x371d630bbda27f3L;
      // Once an index is cached, the seed is ignored: later calls return the stored string without
      // rebuilding the cipher.
      if (StringCipher2.decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // "DES/CBC/PKCS5Padding"
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)68,
                     (byte)69,
                     (byte)83,
                     (byte)47,
                     (byte)67,
                     (byte)66,
                     (byte)67,
                     (byte)47,
                     (byte)80,
                     (byte)75,
                     (byte)67,
                     (byte)83,
                     (byte)53,
                     (byte)80,
                     (byte)97,
                     (byte)100,
                     (byte)100,
                     (byte)105,
                     (byte)110,
                     (byte)103
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Only provider lookup failures are wrapped here; the checked exceptions declared on a
            // come from the key and decryption steps below.
            throw new RuntimeException(
               StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u081f\u0818\u080e\u0802\u0814\u0825\u0817\u081f\u0823\u081b", (byte)49, 67)
            );
         }

         // Splits key big-endian. key << i*8 drops the i highest bytes and >>> 56 keeps the next
         // one, so keyBytes[1] holds bits 55..48 and keyBytes[7] holds the lowest byte.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching DES's 8-byte block
         // size for CBC.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // A key that does not match the text usually fails here with BadPaddingException during
         // the PKCS5 padding check, and nothing is cached in that case.
         StringCipher2.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringCipher2.encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return StringCipher2.decryptedCache[index];
   }

   /**
    * Lets a checked Throwable leave a method that does not declare it: the cast to T is erased, so
    * the original object is thrown as is. The RuntimeException return type only lets callers write
    * throw rethrow(...); the method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Cell 0 holds the CallSite made by calling c with this class's lookup, a name and siteType. A
    * LinkageError from linking is stored in its place, so each later call rethrows that same error
    * instead of relinking.
    */
   private static String callSite(int index, long seed) {
      CallSiteLinker linked = StringCipher2.CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = StringCipher2.CallSiteLinker.keep(
               0, StringCipher2.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null
            );
         } catch (LinkageError error) {
            linked = StringCipher2.CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact static signature (int, long)String, which siteType
         // declares; the cast to String is part of that signature.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // Failures from the target, including a's checked crypto exceptions, pass out unwrapped.
         throw StringCipher2.CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Resolves c once and caches the handle in cell 1. failure turns reflective lookup errors into
    * LinkageErrors so they can be stored and rethrown like other link errors.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = StringCipher2.CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = StringCipher2.CallSiteLinker.keep(
               1, MethodHandles.lookup().findStatic(StringCipher2.class, "c", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = StringCipher2.CallSiteLinker.keep(1, null, StringCipher2.CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = StringCipher2.CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Must match c's parameters and Object return exactly, or findStatic throws
      // NoSuchMethodException.
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType siteType() {
      // site rejects a bootstrap result whose target type differs from this type.
      return MethodType.methodType(String.class, int.class, long.class);
   }

   static {
      // Integer.reverse moves bit 30 to bit 1, so the value is 2.
      StringCipher2.decryptModeValue = Integer.reverse(0x40000000);
      // Rotating 0 gives 0, so label reads slot 0, the only slot initCipher fills.
      StringCipher2.keyIndex = 0 >>> 23 | 0 << -23;
      StringCipher2.keyHigh = Long.reverse(-3328670950176515748L);
      StringCipher2.keyLow = Long.reverse(-1297036692682702848L);
      // Bits 30 and 29 reverse to bits 2 and 1, giving 6.
      StringCipher2.versionSource = Integer.reverse(0x60000000);
      // The field initializers for cacheSize and encryptedCount run before this block, so both
      // arrays have length 1.
      StringCipher2.decryptedCache = new String[StringCipher2.cacheSize];
      StringCipher2.encryptedStrings = new String[StringCipher2.encryptedCount];
      initCipher();
      decryptMode = StringCipher2.decryptModeValue;
      label = callSite(StringCipher2.keyIndex, StringCipher2.keyHigh ^ StringCipher2.keyLow);
      version = StringCipher2.versionSource;
      // Recorded at the end of class initialization, after label has been decrypted.
      startTime = System.currentTimeMillis();
   }

   /**
    * Each holder keeps either a linked value or the LinkageError that replaced it. cells indexes
    * them: 0 for the call site and 1 for the bootstrap handle.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<StringCipher2.CallSiteLinker> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringCipher2.CallSiteLinker keep(int cell, Object value, LinkageError error) {
         StringCipher2.CallSiteLinker linked = new StringCipher2.CallSiteLinker(value, error);
         // The first holder stored wins. A thread that loses the race receives the winner from
         // cells.get, so every caller sees one holder per cell.
         cells.compareAndSet(cell, null, linked);
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on each call, so one link failure affects every later use.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments are (lookup, name, type), and this invokes the bootstrap with them. The result
       * must be a CallSite whose target type equals the requested type.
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object result = MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to its linkage counterpart. The checks run in order and a
       * later match overrides an earlier one, so NoSuchMethodException becomes NoSuchMethodError
       * and anything unmatched becomes IncompatibleClassChangeError. A cause that is already a
       * LinkageError is returned as is.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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

            // The new error records the original's cause when there is one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erased-cast trick as rethrow, used by callSite to let target exceptions escape
       * unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
