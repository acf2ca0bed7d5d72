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

/**
 * Decrypts its string constants lazily, on first use of each index, and keeps the plaintext for
 * every later call.
 */
public class RegistryStringTable2 extends DesEncryptedStrings {

   private static long seedLongB = Long.reverse(-2827418171915387521L);
   private static long seedLongD = Long.reverse(-1098035915005117057L);
   private static long seedLongA = Long.reverse(2882303761517117440L);
   private static int seedIntC = (2 >>> 96 | 2 << ~96 + 1) & ~0;
   private static int maskIntA = 1572864 >>> 147 | 1572864 << ~147 + 1;
   private static int maskIntB = Integer.reverse(-1);
   private static long seedLongE = Long.reverse(-2827418171915387521L);
   private static String[] encryptedStrings3;
   private static long cipherSeedHigh = Long.reverse(2882303761517117440L);
   private static int encryptedTableSize = Integer.reverse(536870912);
   private static int seedInt = Integer.reverse(0);
   private static String[] decryptedStrings;
   private static int seedIntB = Integer.reverse(-1);
   private static long seedLongC = Long.reverse(-1098035915005117057L);
   private static int seedIntA = (4 >>> 162 | 4 << ~162 + 1) & ~0;
   private static int decryptedCacheSize = Integer.reverse(536870912);
   private static long desKeyBits;


   static {
      // Both arrays must exist before initEncryptedStrings() fills one. Integer.reverse(536870912)
      // moves bit 29 to bit 2, so each holds 4 slots, indices 0 to 3.
      decryptedStrings = new String[decryptedCacheSize];
      encryptedStrings3 = new String[encryptedTableSize];
      initEncryptedStrings();
   }

   // Bootstrap for the string call sites; binds them to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(RegistryStringTable2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0470\u0492\u0494\u0474\u0498\u04b7\u04af\u04c5\u04b1\u0480\u04be\u04b4\u04c2\u04bc\u0485\u04aa\u04cc\u04cb\u04c3\u04c9\u04c3\u0498", (byte) 49, 68),
               RegistryStringTable2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u080e\u0816\u0811\u07ef\u0817\u0820\u0819\u0813\u0801\u049c", (byte) 49, 68)
               + name + StringDecoder7.C("\u0482", (byte) 49, 67) + type.toString(), e);
      }
   }

   public RegistryStringTable2(AccountRegistry accounts) {
      // Each argument is resolved through its own linked call site before the superclass
      // constructor runs, so a linkage failure aborts construction.
      super(accounts, ConfigDefaults.defaultValue, stringSiteA( seedInt,  (seedLongB ^ seedLongA)), stringSiteB( (seedIntA & seedIntB),  seedLongC), stringSiteC( seedIntC,  (seedLongE ^ cipherSeedHigh)), stringSiteD( (maskIntA & maskIntB),  seedLongD));
   }

   private static void initEncryptedStrings() {
      try {
         desKeyBits = -90636158437997797L;
         long e = desKeyBits ^ 0x2f43e06dced0c572L;
         Cipher c = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
         // The 64-bit key is split into eight bytes, most significant first.
         byte[] key = new byte[8];
         key[0] = (byte) ((int) (e >>> 56));

         for (int ex = 1; ex < 8; ++ex) {
            // Shifting left by ex*8 and then right by 56 keeps byte ex. For ex = 1 this gives bits
            // 55 to 48.
            key[ex] = (byte) ((int) (e << ex * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the same as in a(), so both
         // paths must keep the same IV.
         c.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int i = 0; i < count; ++i) {
            switch (i) {
               case 0 :
                  encryptedStrings3[0] = StringDecoder7.D("\u0476\u047e\u049e\u0484\u048a\u047d\u0478\u0479\u047f\u0489\u04ac\u049d\u04a4\u04ad\u0489\u04b8\u0470\u04bb\u0495\u04bc\u04b8\u04bc\u0483\u0484", (byte) 41, 68);
                  encryptedStrings3[1] = StringDecoder7.A("\u0102\u012c\u010b\u011f\u010c\u010e\u013b\u010f\u014a\u0120\u013e\u0119", (byte) 41, 65);
                  encryptedStrings3[2] = StringDecoder7.C("\u0495\u0473\u04a6\u047a\u04ae\u049a\u047d\u048d\u04b1\u046d\u049d\u0478", (byte) 41, 67);
                  encryptedStrings3[3] = StringDecoder7.B("\u011f\u014b\u012c\u013b\u012a\u010e\u0126\u0132\u011a\u0129\u011c\u0119", (byte) 41, 66);
                  break;
               case 1 :
                  encryptedStrings3[0] = StringDecoder7.F("\u052b\u0533\u0553\u0539\u053f\u0532\u052d\u052e\u0534\u053e\u0560\u0535\u0560\u0544\u0549\u056b\u0566\u0540\u054a\u053c\u0570\u053b\u0538\u0539", (byte) 41, 70);
                  encryptedStrings3[1] = StringDecoder7.D("\u049b\u0487\u0476\u0466\u0496\u049a\u0499\u048e\u04ae\u048d\u04a2\u047f\u046d\u0495\u046d\u046e\u04a1\u04b4\u049a\u0476\u0478\u0496\u0483\u0484", (byte) 41, 68);
                  encryptedStrings3[2] = StringDecoder7.A("\u0107\u0123\u012c\u0122\u012b\u0128\u0150\u014f\u0152\u0154\u011e\u0135\u012e\u012b\u012c\u0114\u012b\u0117\u0136\u0113\u015c\u0137\u0124\u0125", (byte) 41, 65);
                  encryptedStrings3[3] = StringDecoder7.D("\u0473\u049b\u048b\u047f\u047f\u0464\u04a9\u048a\u04af\u046e\u04a9\u0478", (byte) 41, 68);
                  break;
               case 2 :
                  encryptedStrings3[0] = StringDecoder7.B("\u0143\u012b\u0106\u0105\u012a\u0127\u0128\u0145\u0110\u013c\u014c\u0130\u0112\u0121\u0124\u0141\u0131\u0114\u0119\u0149\u0150\u0137\u0124\u0125", (byte) 41, 66);
                  continue;
               case 4 :
                  encryptedStrings3[0] = StringDecoder7.A("\u0126\u011d\u0138\u0107\u0139\u014f\u0102\u013a\u010c\u014c\u0128\u0122\u0140\u0115\u0136\u0130\u0137\u0149\u0152\u011c\u0157\u0150\u012d\u012f\u011d\u014e\u0160\u013d\u0159\u014f\u0157\u0141", (byte) 41, 65);
            }
         }

      } catch (Throwable thrown) {
         // Rethrows checked crypto exceptions from a static initializer without declaring them.
         // Any failure here leaves the class unusable.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * idx must be 0 to 3. The key is keyLong ^ 20 ^ 0x2f43e06dced0c572, and a wrong key fails in
    * doFinal or returns different text. Only the first call per index decrypts; later calls ignore
    * keyLong.
    */
   private static String a( int idx,  long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      keyLong ^= 20L;
      keyLong ^= 0x2f43e06dced0c572L;
      if (decryptedStrings[idx] == null) {
         long e = keyLong;

         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0449\u0451\u044c\u042a\u0452\u045b\u0454\u044e\u043c", (byte) 2, 65));
         }

         byte[] key = new byte[8];
         key[0] = (byte) ((int) (e >>> 56));

         for (int ex = 1; ex < 8; ++ex) {
            key[ex] = (byte) ((int) (e << ex * 8 >>> 56));
         }

         SecretKey secretKey = skf.generateSecret(new DESKeySpec(key));
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         // The table holds Base64 text. It is decoded to bytes, decrypted, and read as UTF-8.
         decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[idx])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[idx];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow( Throwable t) throws T {
      throw (T) t;
   }

   /**
    * Cell 0 caches this site. The first call links it, and any LinkageError is stored and rethrown
    * on every later call.
    */
   private static String stringSiteA(int id, long timing) {
      int cell = 0;
      CallSiteLinkage holder = CallSiteLinkage.cells.get(cell);
      if (holder == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", stringSiteType());
            holder = CallSiteLinkage.keep(cell, site, (LinkageError) null);
         } catch (LinkageError error) {
            holder = CallSiteLinkage.keep(cell, (Object) null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite) holder.get()).getTarget();
         // invokeExact needs the static types (int, long) to String to match the site exactly.
         // Otherwise it throws WrongMethodTypeException.
         return (String) target.invokeExact(id, timing);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to the bootstrap method c. A failed lookup is stored as a
    * LinkageError, so every later call fails the same way.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage holder = CallSiteLinkage.cells.get(1);
      if (holder == null) {
         try {
            Object value = MethodHandles.lookup().findStatic(RegistryStringTable2.class, "c", bootstrapType());
            holder = CallSiteLinkage.keep(1, value, (LinkageError) null);
         } catch (ReflectiveOperationException error) {
            holder = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            holder = CallSiteLinkage.keep(1, (Object) null, error);
         }
      }

      return (MethodHandle) holder.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringSiteType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Same pattern as stringSiteA, using cell 2.
    */
   private static String stringSiteB(int id, long timing) {
      int cell = 2;
      CallSiteLinkage holder = CallSiteLinkage.cells.get(cell);
      if (holder == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", stringSiteType());
            holder = CallSiteLinkage.keep(cell, site, (LinkageError) null);
         } catch (LinkageError error) {
            holder = CallSiteLinkage.keep(cell, (Object) null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite) holder.get()).getTarget();
         return (String) target.invokeExact(id, timing);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern as stringSiteA, using cell 3.
    */
   private static String stringSiteC(int id, long timing) {
      int cell = 3;
      CallSiteLinkage holder = CallSiteLinkage.cells.get(cell);
      if (holder == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺆", stringSiteType());
            holder = CallSiteLinkage.keep(cell, site, (LinkageError) null);
         } catch (LinkageError error) {
            holder = CallSiteLinkage.keep(cell, (Object) null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite) holder.get()).getTarget();
         return (String) target.invokeExact(id, timing);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern as stringSiteA, using cell 4.
    */
   private static String stringSiteD(int id, long timing) {
      int cell = 4;
      CallSiteLinkage holder = CallSiteLinkage.cells.get(cell);
      if (holder == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺉", stringSiteType());
            holder = CallSiteLinkage.keep(cell, site, (LinkageError) null);
         } catch (LinkageError error) {
            holder = CallSiteLinkage.keep(cell, (Object) null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite) holder.get()).getTarget();
         return (String) target.invokeExact(id, timing);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError from linking it, never reattempting. Cells 0
    * to 4 are fixed slots.
    */
   private static final class CallSiteLinkage {

      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;


      CallSiteLinkage( Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell,  Object value, LinkageError error) {
         CallSiteLinkage candidate = new CallSiteLinkage(value, error);
         // Only the first store to a cell wins. A thread that loses the race returns the stored
         // holder, so all callers share one result.
         cells.compareAndSet(cell, null, candidate);
         return cells.get(cell);
      }

      Object get() {
         // A stored linkage failure is rethrown on each access instead of retrying the link.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap,  Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (result instanceof CallSite) {
               CallSite callSite = (CallSite) result;
               Object requested = args[2];
               // args[2] is the requested MethodType. A CallSite whose target type differs is
               // rejected.
               if (callSite.getTarget().type().equals(requested)) {
                  return result;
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

      static Object constant(MethodHandle bootstrap,  Object... args) {
         try {
            // Accepts only bootstraps taking a Lookup first. The identity handle for the requested
            // class casts the result to that class.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Class<?> requested = (Class<?>) args[2];
               MethodHandle identity = MethodHandles.identity(requested);
               return identity.invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure( ReflectiveOperationException error) {
         // A LinkageError cause is returned as is. Otherwise the exception is mapped to the
         // matching error type, with IncompatibleClassChangeError as the default.
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError) error.getCause();
         } else {
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               wrapped = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               wrapped = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               wrapped = new NoSuchFieldError(error.getMessage());
            }

            // Keeps the deepest known cause so the original reflective failure stays in the stack
            // trace.
            Object cause = error.getCause() == null ? error : error.getCause();
            wrapped.initCause((Throwable) cause);
            return (LinkageError) wrapped;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass( Throwable error) throws T {
         throw (T) error;
      }
   }
}
