/*
 * Recovers seven public string constants when the class loads by Base64-decoding and
 * DES-decrypting entries of a small encoded table. The static block first sets the index and key
 * fields, allocates the cache and the table, and fills the table through StringDecoder7. Each
 * constant then comes from its own siteText method. That method links a MutableCallSite once
 * through a bootstrap handle and invokes its target with an index and a key, the same (int, long)
 * shape that a takes. Linkage keeps each linked object, or the error from linking it, in one
 * shared AtomicReferenceArray, and a caches every decrypted string per index.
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

public class StringDecryptor3 {
   private static long keyLongT;
   private static int keyIntU;
   private static int keyIntI;
   private static int keyIntF;
   private static int keyIntO;
   private static long keyLongN;
   private static long keyLongK;
   private static long keyLongQ;
   public static final String textE;
   public static final String textC;
   private static int keyIntR;
   private static long keyLongP;
   private static String[] encodedStrings;
   private static int encodedCount;
   private static int seedIntC;
   private static long seedLongD;
   /**
    * The form x >>> n | x << ~n + 1 is a right rotation, because ~n + 1 equals -n and int shift
    * distances use only their low five bits; here it is Integer.rotateRight(939524096, 27), and &
    * ~0 keeps every bit. Every index passed to a must be below this size.
    */
   private static int cacheSize = (939524096 >>> 91 | 939524096 << ~91 + 1) & ~0;
   /**
    * A null slot means that index has not been decrypted yet; once filled, the slot is returned as
    * is on every later call.
    */
   private static String[] decryptedCache;
   private static int seedIntS;
   public static final String textA;
   private static long seedLongH;
   public static final String textD;
   private static int seedIntL;
   private static long seedLongM;
   private static int seedIntG;
   private static long seedLongW;
   private static long desKeyBits;
   private static long seedLongV;
   public static final String textG;
   private static long seedLongE;
   public static final String textB;
   public static final String textF;
   private static long seedLongJ;

   static {
      // Index and key values handed to the call sites below.
      encodedCount = Integer.reverse(-536870912);
      // Rotating 0 by any distance gives 0, so this index is 0.
      seedIntC = 0 >>> 23 | 0 << ~23 + 1;
      // Long.reverse mirrors the bit order; the static block later XORs these longs in pairs to
      // form the key arguments.
      seedLongD = Long.reverse(7655246505209441489L);
      seedLongE = Long.reverse(8935141660703064064L);
      keyIntF = Integer.reverse(Integer.MIN_VALUE);
      seedIntG = Integer.reverse(-1);
      seedLongH = Long.reverse(1602408606023494865L);
      keyIntI = 67108864 >>> 249 | 67108864 << ~249 + 1;
      seedLongJ = Long.reverse(7655246505209441489L);
      keyLongK = Long.reverse(8935141660703064064L);
      seedIntL = (805306368 >>> 92 | 805306368 << -92) & ~0;
      seedLongM = Long.reverse(7655246505209441489L);
      keyLongN = Long.reverse(8935141660703064064L);
      keyIntO = (256 >>> 70 | 256 << -70) & ~0;
      keyLongP = Long.reverse(7655246505209441489L);
      keyLongQ = Long.reverse(8935141660703064064L);
      keyIntR = 1342177280 >>> 28 | 1342177280 << ~28 + 1;
      seedIntS = (-1 >>> 238 | -1 << ~238 + 1) & ~0;
      keyLongT = Long.reverse(1602408606023494865L);
      keyIntU = Integer.reverse(1610612736);
      seedLongV = Long.reverse(7655246505209441489L);
      seedLongW = Long.reverse(8935141660703064064L);
      // Both arrays must exist before initEncodedStrings writes into encodedStrings, and before
      // the constant assignments below read both arrays.
      decryptedCache = new String[cacheSize];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
      // Some int arguments are two fields ANDed together and most long arguments are two fields
      // XORed together, so editing a single field changes the key that reaches the call site.
      textA = siteTextA(seedIntC, seedLongD ^ seedLongE);
      textD = siteTextD(keyIntF & seedIntG, seedLongH);
      textC = siteTextC(keyIntI, seedLongJ ^ keyLongK);
      textF = siteTextF(seedIntL, seedLongM ^ keyLongN);
      textG = siteTextG(keyIntO, keyLongP ^ keyLongQ);
      textB = siteTextB(keyIntR & seedIntS, keyLongT);
      textE = siteTextE(keyIntU, seedLongV ^ seedLongW);
   }

   /**
    * Returns entry index decrypted with a key derived from key, decrypting only on the first
    * request for that index.
    */
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The fixed XOR masks are applied here, so the caller's long is not the raw key.
      long keyBits = key ^ 0x3eL ^ 0x4eaee68f1363824dL;
      if(decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 20, 67));
         }

         // Splits keyBits big-endian into eight bytes: for 0x0102030405060708, position 1 shifts
         // left 8 to 0x0203040506070800, then >>> 56 leaves 0x02.
         byte keyBytes[] = new byte[8];
         keyBytes[0] = (byte) (int) (keyBits >>> 56);
         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte) (int) (keyBits << position * 8 >>> 56);
         }

         // The IV is eight zero bytes, so decryption depends only on the ciphertext and the
         // derived key.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), (new IvParameterSpec(new byte[8])));
         // Ciphertext is Base64 text; the decrypted bytes are read as UTF-8 and stored before
         // returning, so a failure here leaves the slot null and the next call retries.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedCache[index];
   }

   /**
    * Fills encodedStrings with the text returned by StringDecoder7 for indices 0 to 6, so
    * encodedStrings needs at least seven slots.
    */
   private static void initEncodedStrings() {
      try {
         desKeyBits = -8415837075749258154L;
         long keyBits = desKeyBits ^ 0x4eaee68f1363824dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte keyBytes[] = new byte[8];
         keyBytes[0] = (byte) (int) (keyBits >>> 56);
         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte) (int) (keyBits << position * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), (new IvParameterSpec(new byte[8])));
         // Only the first pass runs; the remaining cases are never reached.
         int passes = 1;
         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 116, 66);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 116, 70);
                  encodedStrings[2] = StringDecoder7.F("", (byte) 116, 70);
                  encodedStrings[3] = StringDecoder7.E("", (byte) 116, 69);
                  encodedStrings[4] = StringDecoder7.D("", (byte) 116, 68);
                  encodedStrings[5] = StringDecoder7.A("", (byte) 116, 65);
                  encodedStrings[6] = StringDecoder7.D("", (byte) 116, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 116, 67);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 116, 70);
                  encodedStrings[2] = StringDecoder7.B("", (byte) 116, 66);
                  encodedStrings[3] = StringDecoder7.A("", (byte) 116, 65);
                  encodedStrings[4] = StringDecoder7.D("", (byte) 116, 68);
                  encodedStrings[5] = StringDecoder7.C("", (byte) 116, 67);
                  encodedStrings[6] = StringDecoder7.A("", (byte) 116, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 116, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 116, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves unchanged through rethrow; coming out of the static
         // block, an exception that is not an Error reaches callers as
         // ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * Looks up a static method of this class by a name built from bytes and a descriptor from
    * StringDecoder7. It adapts that method to the requested type and wraps it in a
    * MutableCallSite. Linkage.site then checks that the target type matches.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecryptor3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 124, 65), StringDecryptor3.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
         // requested name and type, with the original exception as its cause.
         throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68) + name + StringDecoder7.D("", (byte) 124, 68) + type.toString(), e);
      }
   }

   /**
    * Throws its argument unchanged without declaring it: the unchecked cast to T makes the
    * compiler accept checked Throwables, and the RuntimeException return type lets callers write
    * throw rethrow(x) so the compiler sees that the path ends.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links cell 0 on first use and then calls its target, so later calls skip the bootstrap.
    */
   private static String siteTextA(int index, long key) {
      StringDecryptor3.Linkage linked = StringDecryptor3.Linkage.cells.get(0);
      if(linked == null) {
         try {
            linked = StringDecryptor3.Linkage.keep(0, StringDecryptor3.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), (LinkageError)null);
         } catch (LinkageError error) {
            // A linking failure is stored in the cell, so every later call rethrows the same error
            // instead of retrying.
            linked = StringDecryptor3.Linkage.keep(0, (Object)null, error);
         }
      }
      try {
         // invokeExact needs the call's symbolic type to be exactly (int, long)String; the String
         // cast and the int and long arguments produce it, and Linkage.site has already checked
         // that the target has that type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws propagates unchanged through pass.
         throw StringDecryptor3.Linkage.<Error>pass(thrown);
      }
   }

   /**
    * Cell 1 holds the bootstrap handle that all seven site methods share, so it is resolved once;
    * a lookup failure is stored and rethrown on every later call.
    */
   private static MethodHandle bootstrapHandle() {
      StringDecryptor3.Linkage linked = StringDecryptor3.Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = StringDecryptor3.Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor3.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // ReflectiveOperationException is checked, so it is turned into the matching
            // LinkageError before being stored.
            linked = StringDecryptor3.Linkage.keep(1, (Object)null, StringDecryptor3.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = StringDecryptor3.Linkage.keep(1, (Object)null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * Matches the (Lookup, String, MethodType)Object shape of a bootstrap method.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type each call site is requested with and checked against: (int, long) returning String.
    */
   private static MethodType stringIntLongType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same steps as siteTextA, using cell 2.
    */
   private static String siteTextD(int index, long key) {
      StringDecryptor3.Linkage linked = StringDecryptor3.Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = StringDecryptor3.Linkage.keep(2, StringDecryptor3.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = StringDecryptor3.Linkage.keep(2, (Object)null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor3.Linkage.<Error>pass(thrown);
      }
   }

   /**
    * Same steps as siteTextA, using cell 3.
    */
   private static String siteTextC(int index, long key) {
      StringDecryptor3.Linkage linked = StringDecryptor3.Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = StringDecryptor3.Linkage.keep(3, StringDecryptor3.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = StringDecryptor3.Linkage.keep(3, (Object)null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor3.Linkage.<Error>pass(thrown);
      }
   }

   /**
    * Same steps as siteTextA, using cell 4.
    */
   private static String siteTextF(int index, long key) {
      StringDecryptor3.Linkage linked = StringDecryptor3.Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = StringDecryptor3.Linkage.keep(4, StringDecryptor3.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = StringDecryptor3.Linkage.keep(4, (Object)null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor3.Linkage.<Error>pass(thrown);
      }
   }

   /**
    * Same steps as siteTextA, using cell 5.
    */
   private static String siteTextG(int index, long key) {
      StringDecryptor3.Linkage linked = StringDecryptor3.Linkage.cells.get(5);
      if(linked == null) {
         try {
            linked = StringDecryptor3.Linkage.keep(5, StringDecryptor3.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = StringDecryptor3.Linkage.keep(5, (Object)null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor3.Linkage.<Error>pass(thrown);
      }
   }

   /**
    * Same steps as siteTextA, using cell 6.
    */
   private static String siteTextB(int index, long key) {
      StringDecryptor3.Linkage linked = StringDecryptor3.Linkage.cells.get(6);
      if(linked == null) {
         try {
            linked = StringDecryptor3.Linkage.keep(6, StringDecryptor3.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = StringDecryptor3.Linkage.keep(6, (Object)null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor3.Linkage.<Error>pass(thrown);
      }
   }

   /**
    * Same steps as siteTextA, using cell 7.
    */
   private static String siteTextE(int index, long key) {
      StringDecryptor3.Linkage linked = StringDecryptor3.Linkage.cells.get(7);
      if(linked == null) {
         try {
            linked = StringDecryptor3.Linkage.keep(7, StringDecryptor3.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = StringDecryptor3.Linkage.keep(7, (Object)null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor3.Linkage.<Error>pass(thrown);
      }
   }

   /**
    * Holds either a linked object or the LinkageError from linking it, never read as both: get
    * throws the error whenever one is present.
    */
   private static final class Linkage {
      /**
       * Cell 0 and cells 2 to 7 hold call sites for the seven site methods, and cell 1 holds the
       * bootstrap handle, so all eight slots are used.
       */
      static final AtomicReferenceArray<StringDecryptor3.Linkage> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs only into an empty cell, and the cell is then re-read, so threads
       * racing to link the same cell all receive whichever result was stored first.
       */
      static StringDecryptor3.Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new StringDecryptor3.Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals arguments[2], the requested MethodType.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including the ClassCastException and WrongMethodTypeException wrappers made
            // below, pass through as they are; any other Throwable becomes a BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

      /**
       * Returns the cause if it is already a LinkageError. Otherwise it maps the exception to the
       * matching Error type; the checks run in sequence, so a later match overrides an earlier
       * one, and any other exception becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause becomes the exception's own cause when there is one, otherwise the
            // exception itself, so the reflective failure stays visible in the stack trace.
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow; callers write throw pass(x) so the compiler
       * treats the catch block as ending.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
