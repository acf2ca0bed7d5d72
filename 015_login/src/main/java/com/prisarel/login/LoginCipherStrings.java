/*
 * Builds a PasswordLogin of type LoginConstants3.DEFAULT_TYPE whose three string arguments come
 * from method handles linked on first use rather than from literals. The static block fills a
 * table of twelve ints, derives each index and seed from it, sizes the plain-text and cipher-text
 * arrays and loads Base64 cipher text into the cipher-text array. firstString, secondString and
 * thirdString each link a MutableCallSite once through a shared bootstrap handle, store it in a
 * CallLinkage slot and invoke its target with an int and a long. decryptString6 turns one
 * cipher-text entry into text with a DES key taken from its seed and caches the result per index.
 * The static block must finish before the constructor runs, because the constructor's arguments
 * read the fields it sets.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCipherStrings extends PasswordLogin {
   private static int stringCount2;
   private static int maskA3;
   private static int maskB3;
   private static long seedC;
   private static int encryptedStringCount2;
   private static long keySeed2;
   private static int offsetA;
   private static long offsetB;
   /**
    * Base64 cipher text per index, written by initStrings2 and read by decryptString6.
    */
   private static String[] encryptedStrings4;
   private static int seedHigh;
   private static long rawSeedA;
   private static long rawSeedB;
   /**
    * Twelve ints from initConstants8, used below as array indexes, array sizes, shift counts and
    * the Cipher operation mode.
    */
   private static int[] constants4;
   private static long rawSeedC;
   /**
    * Plain-text cache parallel to the cipher text; an entry stays null until decryptString6 fills
    * that index.
    */
   private static String[] decryptedStrings2;

   static {
      // Must run first, since every following assignment reads constants4.
      initConstants8();
      // x >>> n | x << -n is a right rotation, and Java uses only the low five bits of an int
      // shift count; constants4[1] is 191, so this rotates constants4[0] right by 191 mod 32 = 31.
      seedHigh = constants4[0] >>> constants4[1] | constants4[0] << -constants4[1];
      // rawSeedA and rawSeedB reverse the same literal, as do offsetB and rawSeedC, so rawSeedA ^
      // offsetB always equals rawSeedB ^ rawSeedC.
      rawSeedA = Long.reverse(6605358289912617928L);
      offsetB = Long.reverse(6341068275337658368L);
      // Reversing the bits of Integer.MIN_VALUE moves the sign bit to bit 0, so offsetA is 1.
      offsetA = Integer.reverse(Integer.MIN_VALUE);
      rawSeedB = Long.reverse(6605358289912617928L);
      rawSeedC = Long.reverse(6341068275337658368L);
      // constants4[2] is 0x40000000, whose only set bit, bit 30, reverses to bit 1, so maskB3 is
      // 2.
      maskB3 = Integer.reverse(constants4[2]);
      maskA3 = constants4[3] >>> constants4[4] | constants4[3] << (constants4[4] ^ constants4[3]) + constants4[5];
      seedC = Long.reverse(264290014574959560L);
      // constants4[6] is 0x600000 and constants4[7] is 245; rotating right by 245 mod 32 = 21
      // leaves 3 before the mask with constants4[3] is applied.
      stringCount2 = (constants4[6] >>> constants4[7] | constants4[6] << -constants4[7]) & constants4[3];
      // constants4[8] is -0x40000000, bit pattern 0xC0000000; reversing its two top bits gives 3,
      // one slot for each cipher-text index written in initStrings2.
      encryptedStringCount2 = Integer.reverse(constants4[8]);
      // Both arrays must exist before initStrings2 writes into encryptedStrings4.
      decryptedStrings2 = new String[stringCount2];
      encryptedStrings4 = new String[encryptedStringCount2];
      try {
         initStrings2();
      } catch (GeneralSecurityException e) {
         // Makes class initialization fail; the JVM then throws NoClassDefFoundError on any later
         // use of this class.
         throw new ExceptionInInitializerError(e);
      }
   }

   /**
    * Java evaluates the arguments left to right, so the three call sites are linked in slot order
    * 0, 2, 3 on the first construction.
    */
   public LoginCipherStrings(nLogin login) {
      super(
         login,
         LoginConstants3.DEFAULT_TYPE,
         firstString(seedHigh, rawSeedA ^ offsetB),
         secondString(offsetA, rawSeedB ^ rawSeedC),
         thirdString(maskB3 & maskA3, seedC),
         null
      );
   }

   /**
    * Mixes the seed into a 64-bit key, and on the first call for an index decrypts that
    * cipher-text entry and caches it; each later call for the same index returns the cached text
    * without touching the cipher.
    */
   private static String decryptString6(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x1aL ^ 0xa74ff92dd58c4422L;
      if (decryptedStrings2[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.E("\u0552\u0554\u0563\u0540\u0555\u0555\u0557\u0544\u0566\u0562\u055b\u056c\u054f\u056b\u057d\u0581\u0582\u0588\u058e\u0588", (byte)82, 69));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0167\u0169\u0178", (byte)82, 65));
         } catch (Exception e) {
            // A failure to obtain the cipher or key factory becomes an unchecked exception, unlike
            // the key and decryption failures this method declares.
            throw new RuntimeException(
               StringDecoder7.E(
                  "\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08c2\u08e1\u08bc\u08d7\u08b6\u08db\u08b9\u08d8\u08ee\u08f1\u08de\u08f3\u08d1\u08ea",
                  (byte)82,
                  69
               )
            );
         }

         "".length();
         if (null != null) {
            return null;
         } else {
            // the DES key bytes are taken from the seed, highest byte first
            byte[] keyBytes = new byte[constants4[9]];
            // constants4[9] is 78 ^ 74 ^ (34 ^ 46) = 8 and constants4[10] is 162 ^ 154 = 56, so
            // each byte is (key << 8*i) >>> 56; for key 0x0102030405060708, byte 2 is 0x03.
            keyBytes[constants4[0]] = (byte)((int)(key >>> constants4[10]));

            for (int byteIndex = constants4[5]; byteIndex < constants4[9]; byteIndex++) {
               keyBytes[byteIndex] = (byte)((int)(key << byteIndex * constants4[9] >>> constants4[10]));
            }

            // constants4[11] is passed as the Cipher operation mode, and DESKeySpec reads the
            // first eight bytes of keyBytes.
            cipher.init(constants4[11], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants4[9]]));
            // The cipher text is Base64-decoded, decrypted in one doFinal call and read as UTF-8
            // before it is cached.
            decryptedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings4[index])), StandardCharsets.UTF_8);
         }
      }

      return decryptedStrings2[index];
   }

   /**
    * Has the (Lookup, String, MethodType) shape of a bootstrap method: it finds a static method on
    * DesStringVault by a decoded name and descriptor, adapts it to the requested type with asType
    * and wraps it in a MutableCallSite; the name argument is used only in the error message.
    */
   private static Object _364613300(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  DesStringVault.class,
                  StringDecoder7.D("\u04a5\u04aa\u04aa\u04b0\u04b1\u04b1\u04b4\u04af\u04b9\u04b9\u04bb", (byte)65, 68),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.D(
                        "\u04a0\u04c2\u04c4\u04a4\u04c8\u04e7\u04df\u04f5\u04e1\u04b0\u04ee\u04e4\u04f2\u04ec\u04b5\u04da\u04fc\u04fb\u04f3\u04f9\u04f3\u04c8",
                        (byte)65,
                        68
                     ),
                     DesStringVault.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         // The message carries the requested name and type so a failing link can be traced to its
         // caller.
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("\u0164\u0171\u0170\u0133\u0173\u016f\u016a\u0173\u017e\u016d\u013a\u0178\u017c\u0175\u0178\u017e\u0140\u04b5\u04d4\u04af\u04ca\u04a9\u04ce\u04ac\u04cb\u04e1\u04e4\u04d1\u04e6\u04c4\u04dd\u015a", (byte)65, 66)).append(name).append(StringDecoder7.C("\u04b2", (byte)65, 67)).append(type.toString())), e);
      }
   }

   /**
    * Sets the key seed and prepares a cipher the way decryptString6 does, though this key skips
    * the extra 0x1a mix, then writes the Base64 cipher text into encryptedStrings4 case by case.
    */
   private static void initStrings2() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      keySeed2 = 1430515396302034394L;
      long key = keySeed2 ^ 0xa74ff92dd58c4422L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u04e3\u04e5\u04f4\u04d1\u04e6\u04e6\u04e8\u04d5\u04f7\u04f3\u04ec\u04fd\u04e0\u04fc\u050e\u0512\u0513\u0519\u051f\u0519", (byte)78, 67));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u054e\u0550\u055f", (byte)78, 70));
      byte[] keyBytes = new byte[constants4[9]];
      keyBytes[constants4[0]] = (byte)((int)(key >>> constants4[10]));

      for (int byteIndex = constants4[5]; byteIndex < constants4[9]; byteIndex++) {
         keyBytes[byteIndex] = (byte)((int)(key << byteIndex * constants4[9] >>> constants4[10]));
      }

      cipher.init(constants4[11], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants4[9]]));
      int caseCount = constants4[5];

      // Cases run in ascending order, so a slot written by several cases keeps the value from the
      // highest case the loop reaches.
      for (int caseIndex = constants4[0]; caseIndex < caseCount; caseIndex++) {
         switch (caseIndex) {
            case 0:
               encryptedStrings4[constants4[0]] = StringDecoder7.F(
                  "\u0553\u055d\u0563\u053d\u0550\u0558\u0543\u0554\u0541\u0549\u0558\u0578\u0558\u0569\u056a\u058e\u054f\u058f\u0554\u0587\u056e\u0596\u055d\u055e",
                  (byte)78,
                  70
               );
               encryptedStrings4[constants4[5]] = StringDecoder7.E(
                  "\u0580\u054d\u056e\u0553\u0570\u0576\u0589\u055e\u0546\u0561\u0544\u0552", (byte)78, 69
               );
               encryptedStrings4[constants4[11]] = StringDecoder7.A(
                  "\u014e\u0165\u018b\u0189\u018d\u0168\u016b\u0188\u018a\u0153\u018a\u019b\u0196\u015f\u0191\u0155\u018f\u017b\u0164\u0166\u0170\u0181\u016e\u016f",
                  (byte)78,
                  65
               );
               break;
            case 1:
               encryptedStrings4[constants4[0]] = StringDecoder7.F(
                  "\u0553\u055d\u0563\u053d\u0550\u0558\u0543\u0554\u0541\u0549\u0556\u0544\u0582\u0546\u058f\u0589\u055c\u056f\u058c\u0555\u0596\u0583\u0578\u0574\u0558\u055c\u0567\u0570\u0576\u058e\u0597\u0573",
                  (byte)78,
                  70
               );
               encryptedStrings4[constants4[5]] = StringDecoder7.A(
                  "\u017c\u0184\u0188\u0150\u0163\u0156\u0159\u019c\u016e\u0159\u0187\u0174\u015a\u015f\u016f\u015c\u0170\u017d\u0178\u0177\u0192\u0181\u016e\u016f",
                  (byte)78,
                  65
               );
               encryptedStrings4[constants4[11]] = StringDecoder7.D(
                  "\u04d2\u04e9\u050f\u050d\u0511\u04ec\u04ef\u050c\u050e\u04d7\u050e\u04da\u051a\u04db\u04ff\u0507\u0513\u0505\u0521\u04e7\u04fd\u051b\u04f2\u04f3",
                  (byte)78,
                  68
               );
               break;
            case 2:
               encryptedStrings4[constants4[0]] = StringDecoder7.F(
                  "\u0551\u0551\u054f\u055d\u0577\u0547\u057b\u057d\u0564\u0587\u0561\u0552", (byte)78, 70
               );
               break;
            default:
               break;
            // Case labels need not be in order; this case sits after default but matches only when
            // caseIndex is 4.
            case 4:
               encryptedStrings4[constants4[0]] = StringDecoder7.A(
                  "\u014c\u0185\u0182\u0184\u0190\u0181\u0172\u015a\u018f\u0178\u0195\u0189\u019a\u0174\u018f\u018d\u01a5\u0191\u017c\u01a2\u0185\u0181\u016e\u016f",
                  (byte)78,
                  65
               );
         }
      }
   }

   /**
    * Several entries take the length of a decoded string, so this depends on StringDecoder7 being
    * ready during static initialization.
    */
   private static void initConstants8() {
      constants4 = new int[12];
      constants4[0] = (52 ^ 101 ^ (114 ^ 107)) & (231 ^ 181 ^ (152 ^ 130) ^ -StringDecoder7.B("\u00a5", (byte)3, 66).length());
      constants4[1] = 160 + 137 - 170 + 64;
      constants4[2] = ~15593 & 0x40003CE9;
      constants4[3] = -StringDecoder7.F("\u04df", (byte)3, 70).length();
      constants4[4] = (117 ^ 96) + (84 ^ 110) - -(14 + 142 - 33 + 43) + StringDecoder7.A("\u00a5", (byte)3, 65).length();
      constants4[5] = StringDecoder7.E("\u04df", (byte)3, 69).length();
      constants4[6] = ~3480 & 0x600D98;
      constants4[7] = 168 + 116 - 159 + 61 + (100 ^ 45) - (19 + 101 - 23 + 61) + (124 + 109 - 210 + 121);
      constants4[8] = -(-(~3088 & 32215) & (~2609 & 0x40007BF7));
      constants4[9] = 78 ^ 74 ^ (34 ^ 46);
      constants4[10] = 162 ^ 154;
      constants4[11] = StringDecoder7.B("\u00a5\u00a6", (byte)3, 66).length();
   }

   /**
    * Slot 0 holds the linked call site; if the slot is empty, the bootstrap handle is called with
    * this class's lookup, a name and the String(int, long) type, and a LinkageError is stored in
    * the slot instead so later calls rethrow it.
    */
   private static String firstString(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "115998700", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         // invokeExact needs the exact (int, long) to String type, which CallLinkage.site checked
         // when linking.
         return (String)target.invokeExact(index, seed);
      } catch (Throwable thrown) {
         // Rethrows whatever the target threw, checked or not, without wrapping it.
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the handle to _364613300 on DesStringVault, shared by all three string methods;
    * a reflective failure is turned into the matching LinkageError before it is stored.
    */
   private static MethodHandle bootstrapHandle() {
      CallLinkage linked = CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(DesStringVault.class, "_364613300", bootstrapType()),
               (LinkageError)null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(1, (Object)null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Type of every decrypting target: String from an int index and a long seed.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same flow as firstString, using slot 2.
    */
   private static String secondString(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "730446166", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         return (String)target.invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Same flow as firstString, using slot 3.
    */
   private static String thirdString(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "806593346", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         return (String)target.invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   // Caches one linked call site or bootstrap handle per slot, or the error that linking raised
   private static final class CallLinkage {
      final Object value;
      final LinkageError error;
      /**
       * Slots 0, 2 and 3 hold call sites, and slot 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<LoginCipherStrings.CallLinkage> cells = new AtomicReferenceArray<>(4);

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginCipherStrings.CallLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty slot, so when threads race the first stored
         // outcome wins and each caller gets that stored entry back.
         cells.compareAndSet(cell, null, new LoginCipherStrings.CallLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on every call, so a failed link never retries.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] must be the expected MethodType; a result that is not a CallSite, or whose
       * target type differs, is rejected.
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
            // Errors pass through unchanged; any other throwable is wrapped the way the JVM
            // reports a failed bootstrap.
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup; calling invoke on an identity
       * handle for the class in arguments[2] casts or unboxes the result to that class, and a
       * mismatch surfaces as BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
               Object result = bootstrap.invokeWithArguments(arguments);
               return identity.invoke(result);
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
       * Returns a LinkageError cause unchanged; otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their matching errors, anything else
       * to IncompatibleClassChangeError, with the original cause, or the exception itself,
       * attached.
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * T is inferred as an unchecked type, so any Throwable is thrown without a throws clause;
       * the RuntimeException return type only lets callers write throw pass(thrown).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
