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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherStrings extends AbstractLoginCommand {
   /**
    * Evaluates to 0. Every shift of zero is zero, and masking with ~0 keeps all bits.
    */
   private static int firstIndex = (0 >>> 101 | 0 << -101) & ~0;
   private static int encryptedCount;
   private static int firstFlag;
   private static String[] encryptedStrings;
   /**
    * Integer.reverse(-1) is still -1, so firstIndex & indexMask stays 0, which is the first slot.
    */
   private static int indexMask = Integer.reverse(-1);
   private static long firstKey = Long.reverse(1506760649108317715L);
   private static String[] cachedStrings;
   private static long secondKeyPart;
   private static long keySeed;
   /**
    * Reversing MIN_VALUE moves the top bit to bit 0, giving 1, which is the second slot.
    */
   private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);
   private static int secondFlag;
   private static int aliasCount;
   private static long secondKeyMask;
   private static int cacheSize;

   @Override
   public void execute(CommandSender3 sender, String[] args) {
      CacheFileExtractor.cacheFile(context, sender, isProtected());
   }

   /**
    * Writes slots 0 and 1 of encryptedStrings. The static block must allocate that array first, or
    * these writes throw NullPointerException.
    */
   private static void initStrings() {
      try {
         keySeed = -4006297373777553630L;
         long cipherKey = keySeed ^ 0x81a78ea2b3b549bL;
         String algorithm = new String(new byte[]{(byte)(13 + 55), (byte)(52 + 17),
               (byte)(26 + 57), 47, (byte)(21 + 46), (byte)(20 + 46), (byte)(53 + 14), (byte)(5 + 42),
               (byte)(70 + 10), (byte)(60 + 15), (byte)(24 + 43), 83, (byte)(6 + 47), (byte)(54 + 26),
               (byte)(33 + 64), (byte)(93 + 7), (byte)(71 + 29), (byte)(47 + 58), (byte)(85 + 25),
               (byte)(39 + 64)}, StandardCharsets.UTF_8);
         Cipher cipher = Cipher.getInstance(algorithm);
         String skfAlgorithm = new String(new byte[]{68, (byte)(49 + 20), 83}, StandardCharsets.UTF_8);
         SecretKeyFactory factory = SecretKeyFactory.getInstance(skfAlgorithm);
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(cipherKey >>> 56);

         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte)(cipherKey << j * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = factory.generateSecret(keySpec);
         cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

         for (int i = 0; i < 1; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoderE2.decode("\u0549\u0576\u0568\u056f\u0573\u0551\u0578\u057f\u055c\u057e\u0550\u0549", (byte)69, 70);
                  encryptedStrings[1] = StringDecoderE2.decodeData("\u057b\u0536\u052e\u053c\u0573\u054c\u0561\u0533\u054a\u0576\u0536\u0577\u056f\u0550\u0559\u057b\u0587\u0586\u0587\u0561\u0566\u058d\u0554\u0555", (byte)69, 69);
                  break;
               case 1:
                  encryptedStrings[0] = DescriptorDecoder.decode("\u0172\u0177\u015c\u0183\u0145\u015e\u0161\u0183\u016b\u017f\u0149\u0169\u018d\u0183\u018e\u0150\u0172\u0166\u017f\u0175\u016a\u016f\u015c\u015d", (byte)69, 66);
                  encryptedStrings[1] = MethodTypeDescriptorDecoder.decode(
                     "\u04fe\u04b9\u04b1\u04bf\u04f6\u04cf\u04e4\u04b6\u04cd\u04f9\u04c6\u04d1\u04c6\u0505\u04d6\u04d8\u04ed\u04c8\u04cc\u04ff\u0511\u0502\u04fb\u04d2\u04cd\u04d1\u050c\u04d7\u04ef\u04e4\u04e8\u04d3", (byte)69, 68
                  );
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder10.decodeData(
                     "\u04ce\u04df\u04e7\u04dc\u04ca\u04dd\u04d8\u04bd\u04f7\u0504\u04d4\u04d6\u04fe\u04e6\u04c6\u04cc\u04f5\u0502\u0508\u04d9\u04f2\u0500\u04e7\u04d4\u04e3\u04f2\u04e1\u050a\u04f3\u04f1\u04d4\u04f3", (byte)69, 68
                  );
                  break;
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoderF2.decode("\u013e\u013a\u0164\u0152\u0184\u0179\u0181\u0174\u0157\u0146\u0156\u0146\u016c\u0141\u0181\u017e\u0170\u0152\u016a\u0154\u016b\u0195\u015c\u015d", (byte)69, 65);
            }
         }
      } catch (Throwable thrown) {
         // Rethrows any failure unchanged, checked or not, so the class fails to initialize.
         throw sneakyThrow(thrown);
      }
   }

   // Looked up by name from c(); decrypts and caches the string at the given index.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long cipherKey = key ^ 0xaL ^ 0x81a78ea2b3b549bL;
      // Each index is decrypted once, and later calls return the cached text. The index must be 0
      // or 1, the length of both arrays.
      if (cachedStrings[index] == null) {
         String algorithm = new String(new byte[]{(byte)(67 + 1), (byte)(57 + 12), (byte)(12 + 71),
               47, (byte)(5 + 62), 66, (byte)(22 + 45), (byte)(30 + 17), (byte)(51 + 29), (byte)(70 + 5),
               (byte)(48 + 19), (byte)(39 + 44), (byte)(43 + 10), (byte)(31 + 49), (byte)(30 + 67),
               (byte)(36 + 64), (byte)(21 + 79), (byte)(55 + 50), (byte)(68 + 42), (byte)(81 + 22)},
               StandardCharsets.UTF_8);

         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(algorithm);
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(43 + 40)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder16.decode("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04a1\u04a2\u04cb\u04c9\u04d7\u04c6\u04b4\u04cd\u04b9", (byte)63, 66));
         }

         // Splits the key big-endian: byte j takes bits 63-8j down to 56-8j, so
         // 0x0102030405060708L gives bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(cipherKey >>> 56);

         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte)(cipherKey << j * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = factory.generateSecret(keySpec);
         cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, then decrypted and read as UTF-8. A decoding or
         // decryption failure reaches the caller as one of the declared exceptions.
         cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return cachedStrings[index];
   }

   /**
    * Lets checked throwables leave without being declared. The erased cast does no check, so this
    * always throws and never returns. The return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Looked up by name from bootstrapHandle(); binds a call site to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
      try {
         // asType converts the found handle to the requested type. A mismatch throws and is
         // wrapped below.
         return new MutableCallSite(
            lookup.findStatic(
               CipherStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(SignatureDecoder.decode("\u050c\u052e\u0530\u0510\u0534\u0553\u054b\u0561\u054d\u051c\u055a\u0550\u055e\u0558\u0521\u0546\u0568\u0567\u055f\u0565\u055f\u0534", (byte)101, 68), CipherStrings.class.getClassLoader())
            ).asType(methodType)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder10.decodeMessage("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u04ed\u04ee\u0517\u0515\u0523\u0512\u0500\u0519\u0505\u019d", (byte)101, 66) + name + StringDecoder112.decode("\u0183", (byte)101, 65) + methodType.toString(), e);
      }
   }

   public CipherStrings(PlayerContext context) {
      // Slots 0 and 1 are decrypted here. firstFlag and secondFlag are 0, so both booleans are
      // false, and aliasCount 0 gives an empty array.
      super(context, decryptLinked(firstIndex & indexMask, firstKey), decryptLinked2(secondIndex, secondKeyPart ^ secondKeyMask), firstFlag != 0, secondFlag != 0, new String[aliasCount]);
   }

   private static String decryptLinked(int index, long key) {
      // Cell 0 holds the call site, or the LinkageError from making it. Racing threads may each
      // link, but keep publishes only the first result.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type. The cast and the primitive
         // arguments supply it, matching siteType().
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to c, shared by both call sites. A reflective failure is stored as
    * the matching LinkageError.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptLinked2(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds each linked call site or handle, or the error raised while linking it.
   private static final class Linkage {
      /**
       * Cells 0 and 2 hold the two call sites, and cell 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // The first writer wins. A losing thread gets the stored winner, not its own value.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored failure is rethrown on every call and never retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Arguments arrive as lookup, name and type, so arguments[2] is the expected MethodType.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is returned as is. Otherwise the exception's type picks
         // the error, with IncompatibleClassChangeError as the default.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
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
         // The cause is the underlying cause if there is one, else the exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }

   static {
      secondKeyPart = Long.reverse(4965525162928858643L);
      secondKeyMask = Long.reverse(5764607523034234880L);
      firstFlag = (0 >>> 181 | 0 << -181) & ~0;
      secondFlag = Integer.reverse(0);
      aliasCount = Integer.reverse(0);
      // Int shift counts use only the low 5 bits. 163 becomes 3, so 16>>>3 is 2. ~163+1 is -163,
      // which acts as 29, and 16<<29 overflows to 0. The result is 2.
      cacheSize = 16 >>> 163 | 16 << ~163 + 1;
      // Reversing bit 30 gives bit 1, so there are 2 encrypted slots, matching cacheSize.
      encryptedCount = Integer.reverse(1073741824);
      cachedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      // Runs last, because both arrays must exist before it fills slots 0 and 1.
      initStrings();
   }
}
