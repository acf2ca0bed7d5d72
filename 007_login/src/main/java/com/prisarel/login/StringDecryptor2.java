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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor2 extends BukkitCommandBase {
   private static final int baseSeed = 0 >>> 64 | 0 << -64;
   private static final long tagKey = Long.reverse(-3754278143420757669L);
   private static final long nonceKey = Long.reverse(-3754278143420757669L);
   private static final int indexZero = 0 >>> 115 | 0 << -115;
   private static final long keyLow = Long.reverse(7349874591868649472L);
   private static final long keyHigh = Long.reverse(-5916005964558595749L);
   private static final long saltA = Long.reverse(7349874591868649472L);
   private static final long saltB = Long.reverse(-5916005964558595749L);
   private static final int lengthB = 384 >>> 167 | 384 << -167;
   private static final int cacheEnabled = 0 >>> 233 | 0 << -233;
   private static final int flagTwo = Integer.reverse(Integer.MIN_VALUE);
   private static final int emptyCount = Integer.reverse(0);
   private static final int maskAll = Integer.reverse(-1);
   private static final int siteA = 8192 >>> 205 | 8192 << -205;
   private static final int argCount = Integer.reverse(1073741824);
   private static final int offsetA = 32 >>> 133 | 32 << -133;
   private static final int maskB = -1 >>> 159 | -1 << -159;
   private static final int offsetB = Integer.reverse(1073741824);
   /**
    * cacheSize rotates 2^22 right by 20 (116 mod 32) to 4, and tableSize rotates 2 left by 1 to 4.
    * Both arrays therefore cover indexes 0 to 3, one for each of the four string sites.
    */
   private static final int cacheSize = 4194304 >>> 116 | 4194304 << -116;
   private static final int tableSize = 2 >>> 31 | 2 << -31;
   private static String[] decoded = new String[cacheSize];
   private static String[] encoded = new String[tableSize];
   private static long desKeyBits;

   static {
      // This must come after encoded is created, since static initializers run in text order.
      loadEncodedStrings();
   }

   // Bootstrap for the string call sites; links them to the decrypting method found by name
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               StringDecryptor2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.C(
                     "\u0470\u0492\u0494\u0474\u0498\u04b7\u04af\u04c5\u04b1\u0480\u04be\u04b4\u04c2\u04bc\u0485\u04aa\u04cc\u04cb\u04c3\u04c9\u04c3\u0498", (byte)49, 67
                  ),
                  StringDecryptor2.class.getClassLoader()
               )
            )
            .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.A("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u04ab\u04a7\u04b5\u04b6\u04bc\u04be\u04ae\u04bf\u04b6\u0135", (byte)49, 65)
               + name + StringDecoder7.C("\u0482", (byte)49, 67) + type.toString(),
            e
         );
      }
   }

   public StringDecryptor2(nLogin authContext) {
      // baseSeed & maskAll is 0, so the text comes from slot 0. cacheEnabled is 0, giving false;
      // flagTwo reverses to 1, giving true; and the array has length 0.
      super(authContext, commandString(baseSeed & maskAll, tagKey), null, Arrays.asList(new String[emptyCount]), cacheEnabled != 0, flagTwo != 0);
   }

   @Override
   public void execute(Nameable commandSender, String[] args) {
      // siteA rotates 8192 right by 13 (205 mod 32) to 1. saltB ^ saltA equals keyHigh ^ keyLow,
      // since both pairs hold the same reversed constants.
      String message = messageString(siteA, saltB ^ saltA);
      // argCount is Integer.reverse(2^30) = 2, one slot per argument. offsetA rotates 32 right by
      // 5 to 1.
      Object[] arguments = new Object[argCount];
      // offsetB & maskB is 2 & -1 = 2.
      arguments[indexZero] = firstArgumentString(offsetB & maskB, nonceKey);
      // lengthB rotates 384 right by 7 (167 mod 32) to 3.
      arguments[offsetA] = secondArgumentString(lengthB, keyHigh ^ keyLow);
      commandSender.add(String.format(message, arguments));
   }

   private static void loadEncodedStrings() {
      try {
         desKeyBits = -2697332272507885643L;
         long desKey = desKeyBits ^ 0x171b3b03d305983dL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  68,
                  69,
                  83,
                  47,
                  67,
                  66,
                  67,
                  47,
                  80,
                  75,
                  67,
                  83,
                  53,
                  80,
                  97,
                  100,
                  100,
                  105,
                  110,
                  103
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
            new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8)
         );
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int tableCount = 1;

         // only the first table is ever filled
         for(int table = 0; table < tableCount; ++table) {
            switch (table) {
               case 0:
                  encoded[0] = StringDecoder7.E("\u0512\u051b\u0507\u0538\u0540\u051e\u0536\u0538\u0537\u04fd\u0525\u050a", (byte)6, 69);
                  encoded[1] = StringDecoder7.E(
                     "\u051c\u04f8\u0526\u053a\u0540\u051f\u052b\u052f\u0510\u050e\u04ff\u0513\u0513\u0517\u0543\u0517\u0536\u0515\u050b\u0549\u0540\u053a\u0539\u054a\u0521\u0531\u0514\u0540\u0536\u0529\u0546\u0517\u0531\u0515\u0555\u055c\u052f\u054e\u051f\u052e\u055e\u0522\u053e\u053d\u0523\u0536\u0529\u0540\u0542\u055d\u0529\u0559\u056b\u0563\u056b\u0524\u052b\u0568\u0545\u0576\u0568\u056f\u0571\u0566",
                     (byte)6,
                     69
                  );
                  encoded[2] = StringDecoder7.A(
                     "\u00b6\u00f8\u00bd\u00c5\u00d2\u00df\u00d5\u010a\u00d8\u00ec\u00d6\u00da\u00db\u00fc\u00ea\u00ca\u00de\u00e5\u00d6\u00d1\u00f7\u0107\u00de\u00df", (byte)6, 65
                  );
                  encoded[3] = StringDecoder7.F("\u051b\u0519\u04fc\u0538\u0527\u04fd\u050a\u050b\u050c\u0520\u050e\u0534\u0531\u04fa\u0536\u0503\u051a\u0547\u0546\u0548\u0519\u054e\u0515\u0516", (byte)6, 70);
                  break;
               case 1:
                  encoded[0] = StringDecoder7.D("\u043e\u0441\u042d\u041c\u0423\u0421\u0436\u0439\u0417\u0441\u0416\u040f", (byte)6, 68);
                  encoded[1] = StringDecoder7.F(
                     "\u051c\u04f8\u0526\u053a\u0540\u051f\u052b\u052f\u0510\u050e\u04ff\u0513\u0513\u0517\u0543\u0517\u0536\u0515\u050b\u0549\u0540\u053a\u0539\u054a\u0521\u0531\u0514\u0540\u0536\u0529\u0546\u0517\u0531\u0515\u0555\u055c\u052f\u054e\u051f\u052e\u055e\u0522\u053e\u053d\u0523\u0536\u0529\u0540\u0542\u055d\u0529\u0559\u056b\u056b\u052d\u054e\u0573\u0573\u0573\u0548\u0554\u0559\u0541\u054c",
                     (byte)6,
                     70
                  );
                  encoded[2] = StringDecoder7.B("\u00b6\u00f8\u00bd\u00c5\u00d2\u00df\u00d5\u010a\u00d8\u00ec\u00d6\u00db\u00c8\u0108\u00ff\u0100\u00cc\u00f3\u010c\u010f\u0112\u00e1\u00de\u00df", (byte)6, 66);
                  encoded[3] = StringDecoder7.C("\u0420\u041e\u0401\u043d\u042c\u0402\u040f\u0410\u0411\u0425\u0413\u042c\u044d\u0419\u040d\u0442\u0429\u044d\u044b\u041d\u0428\u0443\u041a\u041b", (byte)6, 67);
                  break;
               case 2:
                  encoded[0] = StringDecoder7.B("\u00e0\u00db\u00fa\u00e7\u0102\u00f2\u00d6\u00f5\u00d9\u010b\u0105\u00e7\u00e4\u00eb\u0103\u00d3\u0101\u0110\u00cc\u00d6\u00ee\u00e2\u010d\u0103\u0106\u010a\u00fd\u0100\u0112\u0111\u00f9\u00df", (byte)6, 66);
                  break;
               case 4:
                  encoded[0] = StringDecoder7.E("\u0512\u052d\u0535\u0535\u0508\u0512\u0530\u053f\u052f\u053e\u0543\u050a", (byte)6, 69);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The DES key changes with each call, because keySeed is XORed with 0x66 and a fixed mask.
      // Each caller's long therefore picks its own key.
      long actualKey = keySeed ^ 0x66L ^ 0x171b3b03d305983dL;
      // The result is cached per index, so the first keySeed used for an index decides its text.
      // Later calls with another seed still get the cached string. The index must be below 4, the
      // length of both arrays.
      if (decoded[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     68,
                     69,
                     83,
                     47,
                     67,
                     66,
                     67,
                     47,
                     80,
                     75,
                     67,
                     83,
                     53,
                     80,
                     97,
                     100,
                     100,
                     105,
                     110,
                     103
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(
               new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8)
            );
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.A("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u050d\u0509\u0517\u0518\u051e\u0520\u0510\u0521\u0518", (byte)98, 65)
            );
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(actualKey >>> 56));

         // This copies the long big-endian, so byte i holds bits 63-8i down to 56-8i. For example,
         // 0x0102030405060708L gives {1,2,3,4,5,6,7,8}.
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(actualKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64 that is decrypted and then read as UTF-8. A wrong key or
         // corrupt text throws here, and the slot stays null.
         decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
      }

      return decoded[index];
   }

   /**
    * This works like Linkage.pass: it rethrows the throwable unchanged, including checked ones,
    * and never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String commandString(int index, long key) {
      Linkage cached = Linkage.cells.get(0);
      if (cached == null) {
         try {
            cached = Linkage.keep(
               0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null
            );
         } catch (LinkageError error) {
            cached = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String shape, which stringIntLongType gives
         // and site() has already checked.
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage cached = Linkage.cells.get(1);
      if (cached == null) {
         try {
            // The handle's type must match c's signature, or the lookup fails and the error is
            // cached for good in slot 1.
            MethodHandle boot = MethodHandles.lookup().findStatic(StringDecryptor2.class, "c", bootstrapType());
            cached = Linkage.keep(1, boot, null);
         } catch (ReflectiveOperationException failure) {
            cached = Linkage.keep(1, null, Linkage.failure(failure));
         } catch (LinkageError error) {
            cached = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringIntLongType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String messageString(int index, long key) {
      Linkage cached = Linkage.cells.get(2);
      if (cached == null) {
         try {
            cached = Linkage.keep(
               2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null
            );
         } catch (LinkageError error) {
            cached = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String firstArgumentString(int index, long key) {
      Linkage cached = Linkage.cells.get(3);
      if (cached == null) {
         try {
            cached = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
         } catch (LinkageError error) {
            cached = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String secondArgumentString(int index, long key) {
      Linkage cached = Linkage.cells.get(4);
      if (cached == null) {
         try {
            cached = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
         } catch (LinkageError error) {
            cached = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static final class Linkage {
      /**
       * Slot 0 is the command text, 1 the bootstrap handle, 2 the message, and 3 and 4 the message
       * arguments.
       */
      static final AtomicReferenceArray<StringDecryptor2.Linkage> cells = new AtomicReferenceArray(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringDecryptor2.Linkage keep(int site, Object value, LinkageError error) {
         // compareAndSet only fills an empty slot, so in a race the first stored result wins and
         // every caller reads that one back. Errors are stored too, so a failed link is never
         // retried and get() rethrows the same LinkageError on each call.
         cells.compareAndSet(site, null, new StringDecryptor2.Linkage(value, error));
         return cells.get(site);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle boot, Object... args) {
         try {
            Object out = boot.invokeWithArguments(args);
            if (!(out instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)out).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return out;
            }
         } catch (Error error) {
            // Errors pass through unchanged, and any other throwable is wrapped, so callers only
            // ever see an Error.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle boot, Object... args) {
         try {
            if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(boot.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         // A LinkageError cause is returned as it is. Otherwise the reflective exception maps to
         // the matching error, and any other kind becomes IncompatibleClassChangeError.
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               out = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               out = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               out = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the original exception's cause when there is one, else the exception
            // itself, so the trace keeps the reflective failure.
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
         }
      }

      /**
       * The cast to T is unchecked and erased, so any throwable, checked or not, escapes without
       * being declared. The method never returns, and its return type only lets callers write
       * throw.
       */
      static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
         throw (T)e;
      }
   }
}
