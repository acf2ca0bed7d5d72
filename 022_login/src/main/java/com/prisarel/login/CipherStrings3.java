/*
 * Decrypts string constants while the class initializes. The static block computes index and key
 * values, loadStrings fills decodedStrings with Base64 ciphertext, and three public strings are
 * then resolved through method-handle call sites that route to the decrypting method a. The
 * bootstrap method c links each call site to a, the Linkage cells keep each site or handle once,
 * and a caches every decrypted string by index. Both arrays must exist before loadStrings and the
 * link methods run, because a reads them.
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

public class CipherStrings3 {
   /**
    * Base64 ciphertext per string id, written by loadStrings and read by a.
    */
   private static String[] decodedStrings;
   public static final int seven;
   public static final int minusOne;
   public static final String firstText;
   private static int rawOne;
   private static long firstKeyMask;
   private static int rawSeven;
   private static int rawThree;
   /**
    * Each key part is XORed with its mask during initialization, and the result becomes the key
    * argument passed to a.
    */
   private static long firstKeyPart;
   public static final int zero;
   private static int rawFive;
   private static int thirdIndex;
   private static int rawZero;
   private static int rawTwo;
   private static long secondKeyMask;
   public static final int five;
   private static int secondIndex;
   public static final String secondText;
   private static int rawSix;
   private static long keySeed;
   public static final int six;
   private static long thirdKeyMask;
   private static int stringCount;
   private static int rawMinusOne;
   public static final int four;
   private static int firstIndex;
   private static int rawFour;
   public static final String thirdText;
   private static long secondKeyPart;
   public static final int two;
   /**
    * Length of the decrypted-string cache; every id passed to a must be below it, or a throws
    * ArrayIndexOutOfBoundsException.
    */
   private static int cacheSize = 24 >>> 99 | 24 << ~99 + 1;
   private static String[] decryptedCache;
   public static final int one;
   private static long thirdKeyPart;
   public static final int three;

   static {
      stringCount = (48 >>> 36 | 48 << -36) & ~0;
      rawOne = Integer.reverse(Integer.MIN_VALUE);
      firstIndex = Integer.reverse(0);
      firstKeyPart = Long.reverse(-7571231059525865429L);
      firstKeyMask = Long.reverse(2882303761517117440L);
      rawTwo = (64 >>> 229 | 64 << ~229 + 1) & ~0;
      rawFour = (16384 >>> 108 | 16384 << -108) & ~0;
      rawSeven = Integer.reverse(-536870912);
      rawThree = Integer.reverse(-1073741824);
      rawSix = 196608 >>> 47 | 196608 << -47;
      secondIndex = Integer.reverse(Integer.MIN_VALUE);
      secondKeyPart = Long.reverse(-7571231059525865429L);
      secondKeyMask = Long.reverse(2882303761517117440L);
      thirdIndex = Integer.reverse(1073741824);
      thirdKeyPart = Long.reverse(-7571231059525865429L);
      thirdKeyMask = Long.reverse(2882303761517117440L);
      rawMinusOne = Integer.reverse(-1);
      rawZero = (0 >>> 119 | 0 << ~119 + 1) & ~0;
      rawFive = 2621440 >>> 51 | 2621440 << ~51 + 1;
      // Both arrays are created before loadStrings and the link calls, since those write and read
      // them by index.
      decryptedCache = new String[cacheSize];
      decodedStrings = new String[stringCount];
      loadStrings();
      // The public int constants are copied from the raw fields computed above and do not depend
      // on the text lookups placed between them.
      one = rawOne;
      // Runs only after loadStrings has filled decodedStrings, because a decrypts from that array.
      firstText = linkFirstText(firstIndex, firstKeyPart ^ firstKeyMask);
      two = rawTwo;
      four = rawFour;
      seven = rawSeven;
      three = rawThree;
      six = rawSix;
      secondText = linkSecondText(secondIndex, secondKeyPart ^ secondKeyMask);
      thirdText = linkThirdText(thirdIndex, thirdKeyPart ^ thirdKeyMask);
      minusOne = rawMinusOne;
      zero = rawZero;
      five = rawFive;
   }

   // Resolved by name from the bootstrap method c.
   private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The passed key is XORed with 20 and then with the same constant loadStrings uses; only the
      // resulting value is turned into key bytes.
      key ^= 20L;
      key ^= 0x415222e4bff54e42L;
      // Decryption happens only on the first request for an id; later calls return the cached
      // string unchanged.
      if (decryptedCache[id] == null) {
         Cipher c;
         SecretKeyFactory f;
         // A failed cipher or key-factory lookup becomes an unchecked RuntimeException, which
         // makes static initialization of the class fail.
         try {
            c = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (43 + 26),
                  (byte) (36 + 47), (byte) (31 + 16), (byte) (46 + 21), (byte) (45 + 21), (byte) (4 + 63),
                  (byte) (38 + 9), (byte) (13 + 67), (byte) (61 + 14), (byte) (43 + 24), (byte) (66 + 17), 53, 80,
                  (byte) (27 + 70), (byte) (29 + 71), (byte) (85 + 15), (byte) (66 + 39), (byte) (101 + 9),
                  (byte) (10 + 93)}, StandardCharsets.UTF_8));
            f = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (37 + 31), 69, (byte) (52 + 31)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08e1\u08d9\u08d5\u08cf\u08e5\u08e0\u08c7\u08bf", (byte)75, 69));
         }

         // Splits the 64-bit key big-endian into eight bytes: for key 0x0102030405060708, kb[0] =
         // key >>> 56 = 0x01, for i = 1 key << 8 >>> 56 = 0x02, and the loop ends with kb[7] =
         // 0x08.
         byte[] kb = new byte[8];
         kb[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; ++i) {
            kb[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the key bytes go through DESKeySpec, and the IV is eight
         // zero bytes.
         c.init(2, f.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored ciphertext, decrypts it and reads the plaintext as UTF-8
         // before caching it.
         decryptedCache[id] = new String(c.doFinal(Base64.getDecoder().decode(decodedStrings[id])), StandardCharsets.UTF_8);
      }

      return decryptedCache[id];
   }

   /**
    * Fills decodedStrings through StringDecoder7's variants; any failure is rethrown as is through
    * rethrow, so even checked exceptions escape the static initializer.
    */
   private static void loadStrings() {
      try {
         keySeed = -3166469153277495447L;
         // Derives the key by XORing the seed with the same constant that a uses.
         long key = keySeed ^ 0x415222e4bff54e42L;
         Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (17 + 52),
               (byte) (79 + 4), 47, (byte) (26 + 41), (byte) (9 + 57), (byte) (3 + 64), (byte) (31 + 16),
               (byte) (31 + 49), (byte) (47 + 28), (byte) (27 + 40), (byte) (54 + 29), (byte) (35 + 18),
               (byte) (30 + 50), 97, (byte) (62 + 38), (byte) (10 + 90), (byte) (92 + 13), (byte) (35 + 75),
               (byte) (63 + 40)}, StandardCharsets.UTF_8));
         SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (3 + 66), 83}, StandardCharsets.UTF_8));
         byte[] kb = new byte[8];
         kb[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; ++i) {
            kb[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         c.init(2, f.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // For each loop index only the matching switch case runs, and each case writes its own
         // slots of decodedStrings.
         for (int index = 0; index < count; ++index) {
            switch (index) {
               case 0:
                  decodedStrings[0] = StringDecoder7.E("\u0534\u0535\u0567\u054f\u0536\u0536\u0549\u056c\u056c\u057b\u0549\u0572\u0571\u0580\u0582\u0553\u0566\u0553\u0562\u0567\u0549\u0578\u054f\u0550", (byte)64, 69);
                  decodedStrings[1] = StringDecoder7.A("\u0155\u015a\u0175\u0158\u0156\u0137\u0176\u017c\u0138\u016d\u0174\u0147", (byte)64, 65);
                  decodedStrings[2] = StringDecoder7.F("\u055d\u0564\u0569\u0571\u056f\u0576\u052d\u054b\u0567\u054a\u0575\u0544", (byte)64, 70);
                  break;
               case 1:
                  decodedStrings[0] = StringDecoder7.B("\u0137\u0138\u016a\u0152\u0139\u0139\u014c\u016f\u016f\u017e\u014b\u016b\u0180\u0171\u0183\u0173\u0169\u015d\u013c\u0159\u0176\u018b\u0152\u0153", (byte)64, 66);
                  decodedStrings[1] = StringDecoder7.A("\u016e\u0166\u0163\u0167\u0157\u013a\u016f\u016b\u0156\u016b\u014a\u0147", (byte)64, 65);
                  decodedStrings[2] = StringDecoder7.E("\u052f\u0531\u0532\u0556\u0555\u0547\u0577\u0575\u0555\u0549\u053b\u0571\u0550\u056e\u0552\u055c\u0586\u055c\u0555\u055a\u0552\u0562\u054f\u0550", (byte)64, 69);
                  break;
               case 2:
                  decodedStrings[0] = StringDecoder7.C("\u04e0\u04af\u04bf\u04c8\u04eb\u04ed\u04f3\u04c3\u04f2\u04b2\u04af\u04ab\u04c5\u04f0\u04e8\u04d3\u04f9\u04bc\u04d2\u04c9\u04b9\u04db\u04c8\u04c9", (byte)64, 67);
                  break;
               case 4:
                  decodedStrings[0] = StringDecoder7.B("\u014f\u0141\u0153\u014d\u0169\u017d\u014d\u0158\u013c\u014b\u015b\u0181\u017e\u017d\u0173\u0176\u013f\u0167\u0156\u0188\u0157\u017b\u0152\u0153", (byte)64, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Bootstrap method: links a call site to a(int, long); looked up by name.
   private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
      // Finds the static decrypting method in this class by name and descriptor, adapts it to the
      // requested call-site type with asType, and wraps it in a MutableCallSite; the name argument
      // is used only in the error message.
      try {
         return new MutableCallSite(caller.findStatic(CipherStrings3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04fe\u0520\u0522\u0502\u0526\u0545\u053d\u0553\u053f\u050e\u054c\u0542\u0550\u054a\u0513\u0538\u055a\u0559\u0551\u0557\u0551\u0526", (byte)26, 69), CipherStrings3.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException that carries the call-site
         // name and type along with the original cause.
         throw new RuntimeException(StringDecoder7.D("\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07dd\u07d5\u07d1\u07cb\u07e1\u07dc\u07c3\u07bb\u0456", (byte)26, 68) + name + StringDecoder7.F("\u0510", (byte)26, 70) + type.toString(), e);
      }
   }

   /**
    * Throws any Throwable, checked or not, without declaring it: T is erased, so the cast is
    * unchecked and x propagates unchanged; the RuntimeException return type only lets callers
    * write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }

   /**
    * Cell 0 holds this lookup's call site; the first call builds it through bootstrapHandle and
    * Linkage.site, or stores the LinkageError so that every later call rethrows that same error.
    */
   private static String linkFirstText(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long)String type, which Linkage.site checked against
         // the target; errors from decryption propagate unwrapped through pass.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to the bootstrap method c, which all three link methods share;
    * reflective lookup failures are turned into the matching LinkageError by failure.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings3.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * (Lookup, String, MethodType)Object, the signature findStatic needs to locate c.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long)String, the type of a and the type every call site must have.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as linkFirstText, using cell 2 and its own call-site name.
    */
   private static String linkSecondText(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern again, using cell 3.
    */
   private static String linkThirdText(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily created call sites and handles, each kept once together with any linkage failure.
   private static final class Linkage {
      /**
       * Four cells: 0, 2 and 3 hold call sites, and 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores only into an empty cell, so when threads race the first stored
       * Linkage wins, and every caller gets that one back even if its own value was discarded.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored failure is rethrown on every access, so a failed link is never retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals arguments[2]; Errors pass through, and other throwables
       * are wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters and a Lookup first, then calls it and
       * casts the result through an identity handle for the class given in arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns a LinkageError cause directly; otherwise it starts from
       * IncompatibleClassChangeError and replaces it with the access, method or field variant when
       * the exception type matches.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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
         // The new error's cause is the original cause when there is one, and otherwise the
         // reflective exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * The same unchecked rethrow as rethrow, used by the link methods so they can write throw
       * pass(thrown).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
