/*
 * Holds a nullable UUID and renders it in toString between a prefix and a suffix string that are
 * kept encrypted in static tables. Class initialisation sizes the two tables, and initStrings
 * fills the encrypted one. toString calls prefix and suffix, which link a MutableCallSite through
 * the bootstrap method c to a(int, long), cache that linkage in CallSiteLinkage.cells and invoke
 * it. a derives an eight-byte DESKeySpec key from the long it receives, decrypts the Base64 entry
 * at the given index on first use and caches the plaintext in decrypted.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidHolder {
   /**
    * Set in initStrings and XORed with a constant there to give the key bits for the cipher that
    * method sets up.
    */
   private static long seed;
   private static int encryptedCount;
   private static long prefixKey;
   private static int suffixIndex;
   private static String[] decrypted;
   /**
    * Every shift and mask here acts on zero, so prefixIndex is 0, the table entry toString uses
    * for the prefix.
    */
   private static int prefixIndex = (0 >>> 156 | 0 << ~156 + 1) & ~0;
   private static long prefixKeyMask;
   private static String[] encrypted;
   /**
    * May be null, in which case toString prints the text null between prefix and suffix, as string
    * concatenation does for a null reference.
    */
   @Nullable
   private final UUID uuid;
   private static int decryptedCount;
   private static long suffixKey;

   static {
      prefixKey = Long.reverse(1923086847120079653L);
      prefixKeyMask = Long.reverse(1441151880758558720L);
      suffixIndex = Integer.reverse(-2147483648);
      suffixKey = Long.reverse(1058395718664944421L);
      // decryptedCount is Integer.reverse(2^30) = 2, and suffixIndex above is
      // Integer.reverse(-2^31) = 1. encryptedCount rotates 2^28: the right shift uses 59 & 31 = 27
      // bits, giving 2, while the left part shifts by 5 bits and overflows to 0. Both tables
      // therefore hold indices 0 and 1.
      decryptedCount = Integer.reverse(1073741824);
      encryptedCount = 268435456 >>> 59 | 268435456 << ~59 + 1;
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      // Must run after both arrays exist, since it writes into encrypted. An exception escaping it
      // fails class initialisation.
      initStrings();
   }

   @Nullable
   public UUID getUuid() {
      return this.uuid;
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void initStrings() {
      try {
         seed = -6566658004325495464L;
         long keyBits = seed ^ 0x5b3dff222426b0dcL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(39 + 29),
                  (byte)(59 + 10),
                  (byte)(23 + 60),
                  (byte)(32 + 15),
                  67,
                  (byte)(12 + 54),
                  (byte)(16 + 51),
                  (byte)(14 + 33),
                  (byte)(51 + 29),
                  (byte)(19 + 56),
                  (byte)(17 + 50),
                  (byte)(68 + 15),
                  (byte)(25 + 28),
                  (byte)(20 + 60),
                  (byte)(70 + 27),
                  (byte)(24 + 76),
                  (byte)(22 + 78),
                  105,
                  (byte)(103 + 7),
                  (byte)(33 + 70)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(50 + 19), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key into eight bytes, most significant first. Byte i is shifted left
         // by 8i so that its bits reach the top, then shifted right by 56.
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  // Stores the entries at indices 0 and 1, which toString reads through prefix and
                  // suffix. Each value comes from StringDecoder7 as the Base64 text that a later
                  // decodes and decrypts.
                  encrypted[0] = StringDecoder7.A(
                     "\u00f4\u00de\u00d6\u00fa\u00f1\u010d\u0123\u00f2\u0101\u0105\u011d\u0118\u00e1\u0118\u00f8\u00ed\u0118\u00eb\u00ed\u0120\u0133\u012c\u012d\u0107\u0100\u0108\u0120\u012a\u013a\u0116\u011c\u013e\u0126\u00f5\u00f7\u00fb\u010a\u00ff\u013c\u013c\u0124\u011e\u0120\u010d",
                     (byte)19,
                     65
                  );
                  encrypted[1] = StringDecoder7.F(
                     "\u053d\u0511\u0549\u0534\u0542\u0548\u0546\u0505\u0546\u0525\u0509\u0517",
                     (byte)19,
                     70
                  );
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.C(
                     "\u043d\u0427\u041f\u0443\u043a\u0456\u046c\u043b\u044a\u044e\u0466\u0461\u042a\u0461\u0441\u0436\u0461\u0434\u0436\u0469\u047c\u0475\u0476\u0450\u0449\u0451\u0469\u0473\u0483\u045f\u0465\u0487\u045b\u0457\u0462\u046a\u047f\u0442\u046b\u0449\u0458\u0464\u048b\u0456",
                     (byte)19,
                     67
                  );
                  encrypted[1] = StringDecoder7.F(
                     "\u0547\u04ff\u0517\u0528\u054c\u053d\u0524\u051e\u053f\u0519\u053c\u0517",
                     (byte)19,
                     70
                  );
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.B(
                     "\u011f\u00dc\u011a\u010c\u0114\u00fb\u00ff\u00f6\u00f4\u0122\u0116\u00ed",
                     (byte)19,
                     66
                  );
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.F(
                     "\u0526\u0513\u0526\u0547\u0539\u054b\u050a\u0517\u050b\u0520\u053c\u0554\u0527\u0528\u0516\u0545\u0555\u0552\u053a\u0559\u0554\u0515\u0526\u054c\u055d\u052a\u0552\u052c\u0542\u052e\u0557\u0544",
                     (byte)19,
                     70
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, including checked crypto exceptions, is rethrown unchanged without being
         // wrapped.
         throw rethrow(thrown);
      }
   }

   @Override
   public String toString() {
      // The prefix is read with index 0 and key prefixKey ^ prefixKeyMask, the suffix with index 1
      // and key suffixKey. Both calls reach a through the linked call sites.
      return prefix(prefixIndex, prefixKey ^ prefixKeyMask)
         + this.getUuid()
         + suffix(suffixIndex, suffixKey);
   }

   // Looked up by name from the bootstrap method c; decrypts and caches one string.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Combines the caller's key with 0x28 and the same constant that initStrings uses, before
      // the key bytes are split out below.
      long keyBits = key ^ 0x28L ^ 0x5b3dff222426b0dcL;
      // Only the first call for an index does the decryption, and later calls return the cached
      // plaintext.
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(52 + 16),
                     (byte)(55 + 14),
                     (byte)(5 + 78),
                     (byte)(45 + 2),
                     (byte)(4 + 63),
                     (byte)(25 + 41),
                     (byte)(20 + 47),
                     (byte)(43 + 4),
                     (byte)(3 + 77),
                     (byte)(65 + 10),
                     (byte)(60 + 7),
                     83,
                     (byte)(11 + 42),
                     (byte)(39 + 41),
                     (byte)(62 + 35),
                     (byte)(97 + 3),
                     (byte)(30 + 70),
                     (byte)(22 + 83),
                     (byte)(66 + 44),
                     103
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(47 + 36)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException
            // whose message is produced by StringDecoder7.
            throw new RuntimeException(
               StringDecoder7.C("\u04b7\u04c4\u04c3\u0486\u04c6\u04c2\u04bd\u04c6\u04d1\u04c0\u048d\u04cb\u04cf\u04c8\u04cb\u04d1\u0493\u0823\u081b\u082b\u082e\u07fd\u0829\u0814\u0834\u082a\u0823", (byte)53, 67)
            );
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded first, then decrypted, and the plaintext is read as UTF-8.
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   public UuidHolder(@Nullable UUID uuid) {
      this.uuid = uuid;
   }

   // Bootstrap method, looked up by name; binds call sites to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The call site targets the static method a on this class, with the descriptor produced
         // by StringDecoder7, and asType adapts it to the requested type, here (int, long) to
         // String from decryptType. The name argument is not used for the lookup.
         return new MutableCallSite(
            lookup.findStatic(
               UuidHolder.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.A("\u00f9\u011b\u011d\u00fd\u0121\u0140\u0138\u014e\u013a\u0109\u0147\u013d\u014b\u0145\u010e\u0133\u0155\u0154\u014c\u0152\u014c\u0121", (byte)41, 65),
                  UuidHolder.class.getClassLoader()
               )
            ).asType(type)
         );
      } catch (Exception e) {
         // A lookup failure becomes a RuntimeException whose message appends the requested name
         // and type, with the original exception kept as its cause.
         throw new RuntimeException(
            StringDecoder7.A("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u04a0\u0498\u04a8\u04ab\u047a\u04a6\u0491\u04b1\u04a7\u04a0\u0126", (byte)41, 65)
               + name
               + StringDecoder7.B("\u010b", (byte)41, 66)
               + type.toString(),
            e
         );
      }
   }

   /**
    * The unchecked cast to an erased T lets a checked Throwable leave a method that declares none.
    * The RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String prefix(int index, long key) {
      // Cell 0 caches the prefix call site, cell 1 the bootstrap handle and cell 2 the suffix call
      // site. On first use the site is built by running c with a lookup, a name and decryptType. A
      // LinkageError is cached as well, so every later call rethrows it instead of trying again.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types to match (int, long) to String exactly, which the
         // String cast and the int and long arguments provide. Anything the target throws passes
         // out unchanged.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            // Finds c using the (Lookup, String, MethodType) to Object shape from bootstrapType. A
            // reflective failure is turned by failure into the matching LinkageError and cached.
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UuidHolder.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // Throws the cached error if linking failed, otherwise returns the handle.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String suffix(int index, long key) {
      // Works like prefix but uses cell 2 and a different name string. Both sites end up at a.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

   /**
    * Holds either a linked value or the LinkageError from trying to link it, so a failed attempt
    * is remembered.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static UuidHolder.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only while the cell is still empty. When two threads race, the
         // later result is dropped and both return the first stored entry.
         cells.compareAndSet(cell, null, new UuidHolder.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               // arguments[2] is the MethodType passed by the caller, and the site is accepted
               // only when its target type equals it exactly. Errors pass through as they are, and
               // any other throwable, including the exceptions raised here, is wrapped in
               // BootstrapMethodError.
               if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         LinkageError error;
         // A cause that is already a LinkageError is used directly. Otherwise the error starts as
         // IncompatibleClassChangeError and the later checks replace it, so a
         // NoSuchMethodException becomes a NoSuchMethodError. The new error's cause is the
         // original cause, or the exception itself when it has none.
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         }

         return error;
      }

      /**
       * Uses the same erased-cast trick as rethrow, so a checked Throwable from invokeExact leaves
       * prefix or suffix undeclared.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
