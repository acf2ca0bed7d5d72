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

public class EncryptedStrings4 {
   private static int zero = Integer.reverse(0);
   private static long key = Long.reverse(2738188573441261568L);
   private static long xorKey = Long.reverse(-2487966105021851077L);
   private static long desKeySeed;
   /**
    * The shift distance is masked to its low five bits, so -28 acts as 4. Then 2^28 << 4 overflows
    * to 0, and 2^28 >>> 28 is 1, giving a size of 1.
    */
   private static int decodedSize = 268435456 << -28 | 268435456 >>> 28;
   /**
    * A shift of 187 acts as 27 (187 & 31). So 2^27 >>> 27 is 1, and 2^27 << 27 overflows to 0,
    * giving a size of 1.
    */
   private static int encodedSize = 134217728 >>> 187 | 134217728 << 187;
   private static String[] decoded;
   private static String[] encoded;
   private static int messageIndex = Integer.reverse(0);

   private static final long DES_MASK = 0xB46CE54772A09E61L;

   private final HostSource owner;
   private final SecureTextPair context;

   static {
      // Static field initializers run in textual order before this block, so both sizes are
      // already set when the arrays are allocated.
      decoded = new String[decodedSize];
      encoded = new String[encodedSize];
      // This must come after the allocations because it writes encoded[0]. Any failure here
      // surfaces as an ExceptionInInitializerError on first use of the class.
      initialize();
   }

   public SecureTextPair getContext() {
      return context;
   }

   /**
    * A null array throws NullPointerException, and an empty one throws IllegalArgumentException.
    * Results keep the order of the listeners, and each one's create is called exactly once.
    */
   public static EncryptedStrings4[] convertAll(Player2 player, HostSource... listeners) {
      if (listeners.length == 0) {
         // The message comes from slot 0 of the linked call site, keyed by the XOR of the two
         // reversed constants.
         throw new IllegalArgumentException(invokeSite(messageIndex, (xorKey ^ key)));
      } else {
         EncryptedStrings4[] converted = new EncryptedStrings4[listeners.length];

         for (int i = zero; i < converted.length; i++) {
            converted[i] = listeners[i].create(player);
         }

         return converted;
      }
   }

   public EncryptedStrings4(HostSource owner, SecureTextPair context) {
      this.owner = owner;
      this.context = context;
   }

   // Bootstrap of the string call site: links it to the static decoder a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(EncryptedStrings4.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00db\u00fd\u00ff\u00df\u0103\u0122\u011a\u0130\u011c\u00eb\u0129\u011f\u012d\u0127\u00f0\u0115\u0137\u0136\u012e\u0134\u012e\u0103",
                         (byte) 26, 66), EncryptedStrings4.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07ce\u07cb\u07d0\u07cb\u07be\u07d8\u07e3\u07da\u07d2\u07db\u07b2\u07e7\u07dc\u07b4\u045c",
                 (byte) 26, 68) + name
                 + StringDecoder7.A("\u00ed", (byte) 26, 65)
                 + type.toString(), e);
      }
   }

   public HostSource getOwner() {
      return owner;
   }

   private static void initialize() {
      try {
         desKeySeed = -2568266721104290117L;
         long desKey = desKeySeed ^ DES_MASK;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (23 + 46),
                 (byte) (28 + 55), (byte) (3 + 44), (byte) (16 + 51), 66, (byte) (37 + 30), (byte) (31 + 16),
                 (byte) (31 + 49), (byte) (20 + 55), (byte) (8 + 59), (byte) (58 + 25), (byte) (2 + 51),
                 (byte) (41 + 39), (byte) (22 + 75), (byte) (92 + 8), (byte) (24 + 76), (byte) (78 + 27), 110,
                 (byte) (17 + 86)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (8 + 61), 83}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         // The key is split big-endian. For 0x0102030405060708, byte k is (desKey << 8k) >>> 56,
         // which gives 01, 02, … 08.
         keyBytes[0] = (byte) (desKey >>> 56);
         for (int k = 1; k < 8; ++k) {
            keyBytes[k] = (byte) ((desKey << (k * 8)) >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE,
                 keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encoded[0] = StringDecoder7.A("\u0141\u0179\u0182\u018b\u0148\u0190\u015d\u015f\u0165\u015e\u014d\u0171\u0195\u0177\u0175\u0176\u0163\u0172\u0153\u0179\u0170\u0173\u01a1\u01a0\u016d\u0174\u01a1\u0185\u0176\u016f\u019c\u01a3\u015c\u01ac\u01a1\u017c\u0184\u0190\u0166\u0183\u01ac\u01b2\u0173\u0179",
                          (byte) 73, 65);
                  break;
               case 1:
                  encoded[0] = StringDecoder7.F("\u0535\u056d\u0576\u057f\u053c\u0584\u0551\u0553\u0559\u0552\u0541\u0565\u0589\u056b\u0569\u056a\u0557\u0566\u0547\u056d\u0564\u0567\u0595\u0594\u0561\u0568\u0595\u0579\u056a\u0563\u0590\u0597\u059c\u0595\u056b\u0570\u059f\u059c\u056c\u0596\u05a4\u059b\u0571\u0595\u05a2\u056a\u05a6\u057b\u058e\u058b\u05a0\u0592\u0584\u058b\u0578\u0579",
                          (byte) 73, 70);
                  break;
               case 2:
                  encoded[0] = StringDecoder7.E("\u0546\u057f\u053f\u0533\u056a\u056f\u0584\u0566\u057f\u0564\u0544\u0547\u0568\u057b\u055e\u0569\u0581\u056e\u054e\u054c\u0561\u0591\u0558\u0559",
                          (byte) 73, 69);
                  break;
               case 4:
                  encoded[0] = StringDecoder7.A("\u0145\u0146\u0168\u017c\u017b\u0141\u0180\u016a\u016f\u0169\u0172\u0154\u016d\u0190\u0166\u0151\u018c\u0198\u0186\u0194\u019d\u0177\u0164\u0165",
                          (byte) 73, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // This rethrows the original Throwable unwrapped, checked exceptions included. The static
         // initializer then reports it.
         throw rethrow(thrown);
      }
   }

   private static String a(int index, long key)
           throws InvalidAlgorithmParameterException,
           InvalidKeyException,
           InvalidKeySpecException,
           BadPaddingException,
           IllegalBlockSizeException {
      // This key must match the one the strings were encrypted with, or doFinal fails with
      // BadPaddingException.
      long desKey = key ^ 0x64L ^ DES_MASK;

      // Each entry is decrypted once and then cached. Concurrent first calls may both decrypt, but
      // they store equal strings. An index outside the array throws
      // ArrayIndexOutOfBoundsException.
      if (decoded[index] == null) {
         SecretKeyFactory keyFactory;
         Cipher cipher;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (57 + 12),
                    (byte) (64 + 19), 47, (byte) (28 + 39), (byte) (21 + 45), (byte) (55 + 12), (byte) (6 + 41),
                    (byte) (12 + 68), (byte) (9 + 66), (byte) (33 + 34), (byte) (55 + 28), (byte) (23 + 30),
                    (byte) (50 + 30), (byte) (33 + 64), (byte) (38 + 62), (byte) (70 + 30), 105, (byte) (16 + 94),
                    (byte) (51 + 52)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{0x44, 0x45, 0x53}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u012a\u0137\u0136\u00f9\u0139\u0135\u0130\u0139\u0144\u0133\u0100\u013e\u0142\u013b\u013e\u0144\u0106\u0492\u048f\u0494\u048f\u0482\u049c\u04a7\u049e\u0496\u049f\u0476\u04ab\u04a0\u0478",
                    (byte) 36, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (desKey >>> 56);
         for (int k = 1; k < 8; ++k) {
            keyBytes[k] = (byte) ((desKey << (k * 8)) >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE,
                 keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         // The stored text is Base64 over ciphertext, and the plaintext is read as UTF-8.
         decoded[index] = new String(
                 cipher.doFinal(Base64.getDecoder().decode(encoded[index])),
                 StandardCharsets.UTF_8);
      }

      return decoded[index];
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to c, or the LinkageError from looking it up. A failure is kept,
      // so later calls rethrow it rather than retry.
      CallSiteLinkage resolved = CallSiteLinkage.cells.get(1);
      if (resolved == null) {
         try {
            resolved = CallSiteLinkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(EncryptedStrings4.class, "c", bootstrapType()),
                    null
            );
         } catch (ReflectiveOperationException error) {
            resolved = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            resolved = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle) resolved.get();
   }

   private static MethodType decodeType() {
      Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, params);
   }

   private static MethodType bootstrapType() {
      Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   /**
    * This links slot 0 on first use. It calls c with a lookup, a name and the (int, long) → String
    * type, just as an invokedynamic instruction would.
    */
   private static String invokeSite(int index, long key) {
      CallSiteLinkage resolved = CallSiteLinkage.cells.get(0);
      if (resolved == null) {
         try {
            resolved = CallSiteLinkage.keep(
                    0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()),
                    null
            );
         } catch (LinkageError error) {
            resolved = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) → String shape. The String cast and the
         // primitive arguments make the call match it.
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<EncryptedStrings4.CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static EncryptedStrings4.CallSiteLinkage keep(int slot, Object value, LinkageError error) {
         // Only the first record stored in a slot is kept. A losing thread gets the winner's
         // record back, so every caller sees the same site or the same error.
         cells.compareAndSet(slot, null, new EncryptedStrings4.CallSiteLinkage(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args[2] is the MethodType handed to the bootstrap. The returned site's target must match
       * it exactly.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object linked = bootstrap.invokeWithArguments(args);
            if (!(linked instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) linked).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return linked;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         // An existing LinkageError cause is returned as is. Otherwise the later checks override
         // earlier ones, and IncompatibleClassChangeError is the fallback.
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               linkageError = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               linkageError = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               linkageError = new NoSuchFieldError(error.getMessage());
            }

            // The new error's cause is the underlying cause when there is one, or else the
            // reflective exception itself.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
         }
      }

      /**
       * This throws t unchanged while satisfying the compiler. The return type only lets callers
       * write "throw pass(t)".
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
