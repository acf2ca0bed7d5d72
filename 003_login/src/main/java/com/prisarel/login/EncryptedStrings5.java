/*
 * Supplies four strings to the SaltedHashAlgorithm constructor by decrypting Base64 ciphertext at
 * runtime. The static initializer fills encryptedData with decoded literals. Each constructor
 * argument then goes through a stringSite method, which lazily links a MutableCallSite through the
 * bootstrap c to the decrypt-and-cache method a. Linked call sites and the bootstrap handle, or
 * the LinkageError from a failed link, are stored per slot in CacheSlot.slots so later calls reuse
 * them. Decrypted strings are kept in cache by index, so repeat calls for an index skip
 * decryption.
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

public class EncryptedStrings5 extends SaltedHashAlgorithm {
   /**
    * Pairs of these constants are XOR-ed into the long passed to each string site. KEY_A equals
    * INVOKE_KEY_A and KEY_B equals INVOKE_KEY_B, so sites 0 and 1 get the same key. INVOKE_KEY_C
    * equals INVOKE_KEY_D, so sites 2 and 3 also share a key.
    */
   private static final long KEY_A = Long.reverse(-6907028464883999373L);
   private static final long KEY_B = Long.reverse(-8214565720323784704L);
   private static final long INVOKE_KEY_A = Long.reverse(-6907028464883999373L);
   private static final long INVOKE_KEY_B = Long.reverse(-8214565720323784704L);
   private static final long INVOKE_KEY_C = Long.reverse(3325149888501767539L);
   private static final long INVOKE_KEY_D = Long.reverse(3325149888501767539L);
   /**
    * Holds decrypted strings by index; a null entry means that index has not been decrypted yet.
    */
   private static String[] cache;
   /**
    * The size expression rotates 4194304 right by 20 bits: the right shift gives 4, and the left
    * shift by -20 (which acts as 12) overflows to 0. The array therefore has four entries, indexes
    * 0 to 3.
    */
   private static String[] encryptedData = new String[4194304 >>> 20 | 4194304 << ~20 + 1];
   static {
      // Uses the same rotation pattern. Java keeps only the low five bits of an int shift count,
      // so 56 acts as 24 and 67108864 >>> 24 is 4, while the left shift by 8 overflows to 0. This
      // gives four slots, one per encryptedData entry.
      cache = new String[(67108864 >>> 56 | 67108864 << ~56 + 1) & ~0];
      // Must run after cache exists and after encryptedData is allocated by its field initializer,
      // because a reads both arrays.
      initStrings();
   }

   public EncryptedStrings5(CommandOwner owner) {
      // The index arguments evaluate to 0, 1, 2 and 3. 4194304 rotated right by 22 is 1;
      // Integer.reverse of bit 30 is bit 1, i.e. 2, and the mask is -1; reversing 0xC0000000 gives
      // 3. All four strings are decrypted before the superclass constructor runs, because
      // arguments are evaluated first.
      super(
         owner,
         PluginInfo.DEFAULT,
         stringSite0(0 >>> 11 | 0 << ~11 + 1, KEY_A ^ KEY_B),
         stringSite1(4194304 >>> 182 | 4194304 << -182, INVOKE_KEY_A ^ INVOKE_KEY_B),
         stringSite2(Integer.reverse(1073741824) & ((-1 >>> 51 | -1 << -51) & ~0), INVOKE_KEY_C),
         stringSite3(Integer.reverse(-1073741824), INVOKE_KEY_D)
      );
   }

   // Bootstrap for the string call sites; binds them to the static method "a"
   private static Object c(MethodHandles.Lookup lookup, String invoke, MethodType methodType) {
      // Builds a MethodType from a decoded descriptor string and finds the static method of that
      // type in this class. It adapts that method with asType to the type the call site requested,
      // so the exact invocation in the string sites matches. Any failure becomes a
      // RuntimeException whose message includes the requested call name and type.
      try {
         String name = StringDecoder7.B("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161", (byte)73, 66);
         MethodType descriptor = MethodType.fromMethodDescriptorString(name, EncryptedStrings5.class.getClassLoader());
         MethodHandle handle = lookup.findStatic(EncryptedStrings5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), descriptor);
         handle = handle.asType(methodType);
         return new MutableCallSite(handle);
      } catch (Exception ex) {
         throw new RuntimeException(
            StringDecoder7.B("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04e0\u04d6\u04e1\u04b8\u04de\u04ed\u04cb\u04cf\u04db\u04e4\u04bf\u04e6\u04e1\u04c3\u04d0\u016b", (byte)73, 66)
               + invoke
               + StringDecoder7.D(
                  "\u04ca",
                  (byte)73,
                  68
               )
               + methodType.toString(),
            ex
         );
      }
   }

   private static void initStrings() {
      try {
         // XOR-ing this seed with the mask that a also applies produces the key bits.
         long seed = -3550023346820045819L;
         long keyBits = seed ^ 0xa1262ce6b1ff082cL;
         // The transformation and algorithm names are assembled from byte arrays at runtime.
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103},
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the long big-endian into eight key bytes, with byte i taken from bits shifted
         // left by 8*i. For example, 0x0102030405060708 yields the bytes 01 through 08.
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, matching the setup in a.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count 1 the loop body runs once, with index 0. That pass calls encryptedString0,
         // which fills all four encryptedData entries.
         int count = 1;
         int index = 0;

         // Fills the table of encoded strings
         while (index < count) {
            switch (index) {
               case 0:
                  encryptedString0();
                  break;
               case 1:
                  encryptedString1();
                  break;
               case 2:
                  encryptedString2();
                  break;
               case 4:
                  encryptedString4();
                  break;
               default:
                  break;
            }

            index++;
         }
      } catch (Throwable thrown) {
         // sneakyThrow rethrows the original throwable unchanged, so class initialization fails
         // with it; the JVM wraps it in ExceptionInInitializerError unless it is an Error.
         throw sneakyThrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Derives the key by XOR-ing the caller's long with 113 and then with the shared mask. The
      // index selects both the ciphertext and the cache slot, so it must be 0 to 3 or the array
      // access throws.
      long keyBits = key ^ 113L;
      keyBits = keyBits ^ 0xa1262ce6b1ff082cL;
      // Only the first call for an index decrypts; later calls return the stored String.
      if (cache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103},
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(
               StringDecoder7.B("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u046a\u0460\u046b\u0442\u0468\u0477\u0455\u0459\u0465\u046e\u0449\u0470\u046b\u044d\u045a", (byte)14, 66)
            );
         }

         byte[] keyBytes = new byte[8];
         // Uses the same big-endian byte split as initStrings.
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         byte[] encoded = Base64.getDecoder().decode(encryptedData[index]);
         // If the derived key differs from the encryption key, doFinal throws BadPaddingException.
         // That exception is declared here, so it propagates to the string site.
         byte[] decrypted = cipher.doFinal(encoded);
         cache[index] = new String(decrypted, StandardCharsets.UTF_8);
      }

      return cache[index];
   }

   /**
    * The unchecked cast to T is erased at runtime, so any throwable is rethrown as it is while the
    * compiler treats the call as unchecked. The RuntimeException return type lets callers write
    * throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Writes all four encryptedData entries, each through a different StringDecoder7 method with
    * the same byte argument.
    */
   private static void encryptedString0() {
      encryptedData[0] = StringDecoder7.A(
         "\u01bb\u01e2\u019e\u01e3\u01e1\u01cb\u01a9\u01d9\u01dd\u01d7\u01db\u01d1\u01c0\u01ce\u01c3\u01af\u01d7\u01f1\u01e3\u01e4\u01ed\u01c3\u01c0\u01c1",
         (byte)119,
         65
      );
      encryptedData[1] = StringDecoder7.A(
         "\u0198\u01a3\u01e6\u01e9\u01a4\u01ec\u01cc\u01ce\u01c5\u01a1\u01d0\u01b5",
         (byte)119,
         65
      );
      encryptedData[2] = StringDecoder7.D(
         "\u0550\u0569\u0585\u0577\u0588\u0596\u0556\u0576\u0587\u0558\u058b\u0562",
         (byte)119,
         68
      );
      encryptedData[3] = StringDecoder7.F(
         "\u0574\u0588\u05a7\u05af\u05a6\u05ae\u0581\u0591\u0585\u0595\u05a0\u057b",
         (byte)119,
         70
      );
   }

   /**
    * Writes encryptedData entries 0 to 3, replacing any earlier values.
    */
   private static void encryptedString1() {
      encryptedData[0] = StringDecoder7.C(
         "\u0568\u058f\u054b\u0590\u058e\u0578\u0556\u0586\u058a\u0584\u0588\u059d\u059b\u056d\u0561\u056b\u058f\u0560\u057c\u059d\u0565\u0570\u056d\u056e",
         (byte)119,
         67
      );
      encryptedData[1] = StringDecoder7.F(
         "\u0585\u059c\u0597\u05af\u0587\u057a\u0588\u056b\u0587\u05ac\u058e\u057b",
         (byte)119,
         70
      );
      encryptedData[2] = StringDecoder7.B(
         "\u01a0\u01c4\u01df\u01a2\u01e0\u01a3\u01b8\u01d5\u01ae\u01da\u01e2\u01b5",
         (byte)119,
         66
      );
      encryptedData[3] = StringDecoder7.C(
         "\u055c\u0585\u0595\u055e\u0553\u0593\u0570\u0592\u056d\u0552\u0554\u0562",
         (byte)119,
         67
      );
   }

   /**
    * Writes only entry 0 of encryptedData.
    */
   private static void encryptedString2() {
      encryptedData[0] = StringDecoder7.B(
         "\u01a1\u01da\u01da\u01d4\u01c0\u01d8\u01a4\u01aa\u01db\u01af\u01da\u01ef\u01ea\u01c3\u01d2\u01e6\u01d0\u01e1\u01e8\u01c5\u01f5\u01e9\u01c0\u01c1",
         (byte)119,
         66
      );
   }

   /**
    * Writes only entry 0 of encryptedData.
    */
   private static void encryptedString4() {
      encryptedData[0] = StringDecoder7.E(
         "\u0598\u057c\u05aa\u058d\u05b0\u05a4\u058a\u0584\u05b0\u0585\u0570\u0590\u0571\u0582\u0593\u057b\u05bb\u0598\u0574\u05bd\u0580\u05af\u0586\u0587",
         (byte)119,
         69
      );
   }

   /**
    * Links slot 0 on first use by running bootstrap c through invokeBootstrap with this class's
    * lookup, a name string and the (int, long)String type. The resulting call site, or the
    * LinkageError from linking, is cached, and get() rethrows a cached error on every later call.
    */
   private static String stringSite0(int index, long key) {
      CacheSlot linked = CacheSlot.slots.get(0);
      if (linked == null) {
         try {
            linked = CacheSlot.cache(0, CacheSlot.invokeBootstrap(bootstrapHandle0(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CacheSlot.cache(0, null, error);
         }
      }
      try {
         // invokeExact requires an exact type match. The String cast and the int and long
         // arguments match decryptType, which invokeBootstrap has already checked against the
         // target.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // rethrow passes checked throwables from decryption, such as BadPaddingException, to the
         // caller without wrapping them.
         throw CacheSlot.rethrow(thrown);
      }
   }

   /**
    * Resolves the handle for bootstrap c once and stores it in slot 1, shared by all four string
    * sites. A ReflectiveOperationException is converted into a LinkageError so it can be cached
    * like other link failures.
    */
   private static MethodHandle bootstrapHandle0() {
      CacheSlot linked = CacheSlot.slots.get(1);
      if (linked == null) {
         try {
            linked = CacheSlot.cache(1, MethodHandles.lookup().findStatic(EncryptedStrings5.class, "c", bootstrapType0()), null);
         } catch (ReflectiveOperationException error) {
            linked = CacheSlot.cache(1, null, CacheSlot.wrapBootstrapFailure(error));
         } catch (LinkageError error) {
            linked = CacheSlot.cache(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Gives the (int, long)String type of a; it is both requested from the bootstrap and checked
    * against the returned call site.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Links the same way as stringSite0, but uses slot 2 and its own name string.
    */
   private static String stringSite1(int index, long key) {
      CacheSlot linked = CacheSlot.slots.get(2);
      if (linked == null) {
         try {
            linked = CacheSlot.cache(2, CacheSlot.invokeBootstrap(bootstrapHandle0(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = CacheSlot.cache(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CacheSlot.rethrow(thrown);
      }
   }

   /**
    * Links the same way as stringSite0, but uses slot 3.
    */
   private static String stringSite2(int index, long key) {
      CacheSlot linked = CacheSlot.slots.get(3);
      if (linked == null) {
         try {
            linked = CacheSlot.cache(3, CacheSlot.invokeBootstrap(bootstrapHandle0(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = CacheSlot.cache(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CacheSlot.rethrow(thrown);
      }
   }

   /**
    * Links the same way as stringSite0, but uses slot 4.
    */
   private static String stringSite3(int index, long key) {
      CacheSlot linked = CacheSlot.slots.get(4);
      if (linked == null) {
         try {
            linked = CacheSlot.cache(4, CacheSlot.invokeBootstrap(bootstrapHandle0(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            linked = CacheSlot.cache(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CacheSlot.rethrow(thrown);
      }
   }

   /**
    * Records one outcome of a lazy lookup. The callers here always set either the result or the
    * LinkageError and leave the other null.
    */
   private static final class CacheSlot {
      /**
       * Has five slots: 0, 2, 3 and 4 for the string call sites, and 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CacheSlot> slots = new AtomicReferenceArray<>(5);
      final Object result;
      final LinkageError error;

      CacheSlot(Object result, LinkageError error) {
         this.result = result;
         this.error = error;
      }

      static CacheSlot cache(int index, Object result, LinkageError error) {
         // If two threads race, compareAndSet keeps the first stored slot. Reading the slot back
         // returns that winner, so every thread uses the same call site or error.
         slots.compareAndSet(index, null, new CacheSlot(result, error));
         return slots.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.result;
         }
      }

      /**
       * Calls the bootstrap, then checks that the result is a CallSite whose target type equals
       * args[2], the requested type. Errors pass through unchanged. Any other throwable, including
       * the ClassCastException and WrongMethodTypeException thrown here, is wrapped in
       * BootstrapMethodError, which is a LinkageError the callers can cache.
       */
      static Object invokeBootstrap(MethodHandle bootstrapHandle, Object ...args) {
         try {
            Object rawSite = bootstrapHandle.invokeWithArguments(args);
            if (rawSite instanceof CallSite callSite) {
               if (!callSite.getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return callSite;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap with at least two parameters whose first parameter is a Lookup.
       * Its result is passed through an identity handle for the class in args[2], which casts it
       * to that type. Failures are wrapped as in invokeBootstrap.
       */
      static Object invokeConstantBootstrap(MethodHandle bootstrapHandle, Object ...args) {
         try {
            if (bootstrapHandle.type().parameterCount() >= 2 && bootstrapHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
               Class<?> constantType = (Class<?>)args[2];
               return MethodHandles.identity(constantType).invoke(bootstrapHandle.invokeWithArguments(args));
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
       * Maps a reflective failure to a LinkageError: IllegalAccessException to IllegalAccessError,
       * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and
       * anything else to IncompatibleClassChangeError. Each keeps the original message. A cause
       * that is already a LinkageError is returned as it is.
       */
      static LinkageError wrapBootstrapFailure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError linkage) {
            return linkage;
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            // The new error's cause is the reflective exception's own cause when it has one,
            // otherwise the reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      /**
       * Uses the same unchecked-cast rethrow as sneakyThrow, so any throwable from invokeExact in
       * the string sites escapes without being wrapped.
       */
      static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
         throw (T)exception;
      }
   }
}
