/*
 * Turns a single value of type T into a one-entry JSONObject and reads it back, with four shared
 * static instances for String, int, boolean and long. The JSON key is not a literal: toJson and
 * fromJson each fetch it through a lazily linked call site that routes to a, which runs a Base64
 * entry of encryptedStrings through a Cipher in decrypt mode and caches the text in
 * decryptedStrings. The static initializer must size both arrays before initStrings fills
 * encryptedStrings, and only then create the codecs. Linkage keeps the call sites and bootstrap
 * handle in an atomic array so each is linked once and a link failure is remembered.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class JsonCodec<T> implements DataSerializer<T> {
   private static long longKeyC;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static int intKeyA;
   private static long longKeyB;
   /**
    * Integer.reverse(0) is 0 and Integer.reverse(-1) is -1, so toJson's index intKeyB & intMask
    * works out to 0.
    */
   private static int intKeyB = Integer.reverse(0);
   private static long seedKey;
   private static int intMask = Integer.reverse(-1);
   private static int decryptedLength;
   private static int encryptedLength;
   private static long longKeyA = Long.reverse(1396095808243560583L);
   public static JsonCodec<String> stringCodec;
   public static JsonCodec<Integer> integerCodec;
   public static JsonCodec<Boolean> booleanCodec;
   public static JsonCodec<Long> longCodec;
   /**
    * Reported by getPrimitiveType; boxedType is the wrapper class used for T.
    */
   private final Class<?> primitiveType;
   private final Class<T> boxedType;

   // Bootstrap for the key lookups: binds them to the static string decryption method "a".
   private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         // The found static handle is adapted with asType to the caller's requested type, which
         // for both key lookups is (int, long) -> String per keyType; any failure is rethrown with
         // the name and type in the message.
         return new MutableCallSite(
            caller.findStatic(
               JsonCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u014b\u016d\u016f\u014f\u0173\u0192\u018a\u01a0\u018c\u015b\u0199\u018f\u019d\u0197\u0160\u0185\u01a7\u01a6\u019e\u01a4\u019e\u0173", (byte) 82, 65), JsonCodec.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u084f\u0850\u0879\u0877\u0885\u0874\u0862\u087b\u0867\u04ff", (byte) 82, 67) + name
            + StringDecoder7.C("\u04e5", (byte) 82, 67)
            + type.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         seedKey = -2229524508082439541L;
         // XORed with the same constant that a uses, but without a's extra 0x43 term.
         long key = seedKey ^ 0x453b36b1d6f3b674L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (5 + 64),
            (byte) (41 + 42), (byte) (14 + 33), (byte) (9 + 58), (byte) (20 + 46), (byte) (54 + 13),
            (byte) (36 + 11), (byte) (77 + 3), 75, (byte) (32 + 35), 83, (byte) (39 + 14), (byte) (68 + 12),
            (byte) (67 + 30), (byte) (78 + 22), (byte) (75 + 25), (byte) (12 + 93), (byte) (58 + 52),
            (byte) (37 + 66)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), 69, 83},
            StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Spreads the long into eight bytes, most significant first: shifting left by 8*i and
         // then unsigned right by 56 isolates byte i, so i = 1 takes bits 55..48.
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count 1 the loop runs only step 0, so case 0 supplies both entries of
         // encryptedStrings, which the static initializer has already sized to 2.
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("\u0483\u0479\u0485\u0455\u0462\u0440\u0460\u047f\u0483\u0449\u0467\u0454",
                     (byte) 29, 68);
                  encryptedStrings[1] = StringDecoder7.A("\u0130\u0126\u0132\u0102\u010f\u00ed\u010d\u012c\u0130\u00f6\u0114\u0101",
                     (byte) 29, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u047f\u0463\u0453\u0483\u0449\u045d\u045a\u045c\u0484\u0444\u0446\u0454",
                     (byte) 29, 68);
                  encryptedStrings[1] = StringDecoder7.E("\u0528\u0527\u0531\u054a\u0532\u051f\u0551\u0510\u052d\u0534\u054e\u0521",
                     (byte) 29, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("\u0508\u0553\u0534\u054d\u0536\u0546\u0532\u0553\u0530\u0539\u0530\u0521",
                     (byte) 29, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u051c\u0540\u054a\u0552\u052a\u0520\u0529\u052f\u0537\u0548\u0532\u053e\u0546\u053e\u0559\u053d\u0534\u052d\u051a\u052d\u0524\u052f\u052c\u052d",
                     (byte) 29, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original Throwable unwrapped, checked exceptions included, through the
         // generic cast in invokeFailure.
         throw invokeFailure(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key argument is XORed with 0x43 and the shared constant before being split into cipher
      // key bytes.
      long derivedKey = key ^ 0x43L ^ 0x453b36b1d6f3b674L;
      // Each slot is decrypted only on first use; later calls return the cached text.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (13 + 56), 83,
               (byte) (6 + 41), (byte) (39 + 28), (byte) (22 + 44), 67, (byte) (38 + 9), (byte) (44 + 36),
               (byte) (46 + 29), (byte) (44 + 23), (byte) (69 + 14), (byte) (19 + 34), (byte) (67 + 13),
               (byte) (24 + 73), (byte) (14 + 86), (byte) (96 + 4), (byte) (80 + 25), (byte) (97 + 13),
               (byte) (80 + 23)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (17 + 52), 83},
               StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A missing algorithm or provider becomes a RuntimeException, while the other cipher
            // errors leave through the throws clause.
            throw new RuntimeException(StringDecoder7.F("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08a7\u08a8\u08d1\u08cf\u08dd\u08cc\u08ba\u08d3\u08bf",
               (byte) 71, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64 text: it is decoded to bytes, run through doFinal and read
         // as UTF-8; an index of 2 or more throws ArrayIndexOutOfBoundsException because both
         // arrays have length 2.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * The static codecs pair each primitive class with its wrapper, and String with itself.
    */
   public JsonCodec(Class<?> primitiveType, Class<T> boxedType) {
      this.primitiveType = primitiveType;
      this.boxedType = boxedType;
   }

   public Class<T> getBoxedType() {
      return this.boxedType;
   }

   @Override
   public JSONObject toJson(@Nonnull Object payload) {
      JSONObject element = new JSONObject();
      // Index 0 selects the first stored entry, with longKeyA as key; the payload is stored as
      // given, without any check against boxedType.
      element.put(toJsonKey(this.intKeyB & intMask, longKeyA), payload);
      return element;
   }

   @Override
   public T fromJson(@Nonnull JSONObject element) {
      // Uses index intKeyA, which the static initializer sets to 1, and longKeyB XOR longKeyC as
      // key; the cast to T is erased, so a value of the wrong type only fails where the caller
      // uses it as T.
      return (T)element.get(fromJsonKey(this.intKeyA, longKeyB ^ longKeyC));
   }

   @Override
   public Class<?> getPrimitiveType() {
      return this.primitiveType;
   }

   /**
    * Erasure turns the cast into a no-op, so any Throwable is thrown as is; the RuntimeException
    * return type only lets callers write throw in front of the call.
    */
   private static <T extends Throwable> RuntimeException invokeFailure(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String toJsonKey(int index, long key) {
      // Cell 0 holds this method's call site, linked on first use through the bootstrap handle in
      // cell 1; a LinkageError is stored, so every later call rethrows it instead of retrying.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", keyType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs exactly the (int, long) -> String shape, which Linkage.site has
         // already checked against keyType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Finds the bootstrap method c once; a reflective failure is turned into the matching
      // LinkageError by Linkage.failure and cached like a link error.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
               MethodHandles.lookup().findStatic(JsonCodec.class, "c", bootstrapType()),
               null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType keyType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String fromJsonKey(int index, long key) {
      // Same linking as toJsonKey, but in its own cell 2, so the two lookups get separate call
      // sites.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", keyType()), null);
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

   // Lazily linked call sites and handles, caching either the linked value or the linkage error.
   private static final class Linkage {
      /**
       * Slot 0 is toJsonKey's call site, slot 1 the bootstrap handle, slot 2 fromJsonKey's call
       * site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first entry stored when threads race, and the read
         // afterwards returns that entry, so all callers see one outcome per cell.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached link failure is rethrown on every access.
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType, since callers pass lookup, name and type
            // in that order; a CallSite whose target has any other type is rejected.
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap whose first parameter is a Lookup and that takes at least two
            // parameters; its result goes through an identity handle for the class in
            // arguments[2], which converts it to that type.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A wrapped LinkageError is returned as is; otherwise the exception type picks the error,
         // falling back to IncompatibleClassChangeError when none of the three checks match.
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
         // The cause is the original cause if there is one, else the reflective exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   static {
      // Int shift counts use only their low five bits: 92 acts as 28 and -92 as 4, so 2^28 >>> 28
      // is 1 and 2^28 << 4 overflows to 0, giving 1; the & ~0 binds only to the right-hand term.
      intKeyA = 268435456 >>> 92 | 268435456 << -92 & ~0;
      longKeyB = Long.reverse(-3359705398259683193L);
      longKeyC = Long.reverse(-4467570830351532032L);
      // By the same rule 117 acts as 21 and -117 as 11: 2^22 >>> 21 is 2 and 2^22 << 11 overflows
      // to 0, giving 2; reversing bit 30 below also gives 2.
      decryptedLength = 4194304 >>> 117 | 4194304 << ~117 + 1;
      encryptedLength = Integer.reverse(1073741824);
      // Both arrays must exist before initStrings writes into encryptedStrings, or that store
      // would throw NullPointerException during class initialization.
      decryptedStrings = new String[decryptedLength];
      encryptedStrings = new String[encryptedLength];

      initStrings();

      // Created last, after initStrings has filled the string table.
      stringCodec = new JsonCodec<>(String.class, String.class);
      integerCodec = new JsonCodec<>(int.class, Integer.class);
      booleanCodec = new JsonCodec<>(boolean.class, Boolean.class);
      longCodec = new JsonCodec<>(long.class, Long.class);
   }
}
