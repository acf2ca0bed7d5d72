/*
 * Converts one value to and from a JSONObject that holds it under a single key. serialize stores
 * the value under the key from putKey, and deserialize reads it under the key from getKey. Neither
 * key is a literal: each comes from invoking a MutableCallSite that getKey or putKey links on
 * first use through the bootstrap method c. CallSiteLinkage records each linked site, or its
 * linkage failure, once in a shared atomic array. The static block must size the tables and run
 * initTables before the four shared codec instances exist.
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

public class JsonCodec<T> implements JsonConverter<T> {
   private static int cacheSize;
   public static JsonCodec<Integer> intCodec;
   /**
    * Passed by putKey as the long argument of the put-side call site.
    */
   private static long putKeySeed = Long.reverse(879528055440959140L);
   /**
    * Integer.MIN_VALUE has only bit 31 set, so the reversal gives 1, the table index used for
    * reads.
    */
   private static int getSiteId = Integer.reverse(Integer.MIN_VALUE);
   private final Class<T> wrapperClass;
   public static JsonCodec<Boolean> booleanCodec;
   private static long getKeyPartB;
   private static int encodedSize;
   private static long desKeySeed;
   public static JsonCodec<String> stringCodec;
   /**
    * Both shifts of 0 are 0 and & ~0 keeps every bit, so this is 0, the table index used for
    * writes.
    */
   private static int putSiteId = (0 >>> 80 | 0 << -80) & ~0;
   private final Class<?> primitiveClass;
   private static String[] decryptedStrings;
   private static String[] encodedStrings;
   private static long getKeyPartA;
   public static JsonCodec<Long> longCodec;

   static {
      getKeyPartA = Long.reverse(6932365954626905764L);
      getKeyPartB = Long.reverse(7782220156096217088L);
      // 1073741824 has only bit 30 set, and reversing moves that bit to bit 1, so both tables get
      // 2 slots: index 0 for put and index 1 for get.
      cacheSize = Integer.reverse(1073741824);
      encodedSize = Integer.reverse(1073741824);
      decryptedStrings = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      // Must follow the array allocation above, because initTables writes into encodedStrings.
      initTables();
      stringCodec = new JsonCodec(String.class, String.class);
      // The primitive class is reported by getValueClass and the boxed class by getWrapperClass;
      // the String codec passes String for both.
      intCodec = new JsonCodec(Integer.TYPE, Integer.class);
      booleanCodec = new JsonCodec(Boolean.TYPE, Boolean.class);
      longCodec = new JsonCodec(Long.TYPE, Long.class);
   }

   @Override
   public T deserialize(@Nonnull JSONObject data) {
      // The two key parts are XORed here, on each call, before they reach the get-side call site.
      String key = getKey(getSiteId, getKeyPartA ^ getKeyPartB);
      // The cast is unchecked, so a value of another type only fails where the caller uses the
      // result.
      return (T) data.get(key);
   }

   public Class<T> getWrapperClass() {
      return this.wrapperClass;
   }

   // Bootstrap method of the key call sites; binds them to the string decryption method.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The descriptor is parsed with this class's loader, so any class it names must be
         // visible to that loader.
         MethodType methodType = MethodType.fromMethodDescriptorString(
            StringDecoder7.F("\u04f5\u0517\u0519\u04f9\u051d\u053c\u0534\u054a\u0536\u0505\u0543\u0539\u0547\u0541\u050a\u052f\u0551\u0550\u0548\u054e\u0548\u051d",
                  (byte) 17,
                  70
               ),
            JsonCodec.class.getClassLoader()
         );
         // asType adapts the found handle to the type the call site asked for, which
         // CallSiteLinkage.site later checks against siteType.
         MethodHandle handle = lookup.findStatic(JsonCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), methodType);
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes an unchecked exception whose message carries
         // the requested name and type.
         throw new RuntimeException(
            StringDecoder7.B("\u0104\u0111\u0110\u00d3\u0113\u010f\u010a\u0113\u011e\u010d\u00da\u0118\u011c\u0115\u0118\u011e\u00e0\u045b\u046a\u046e\u046a\u0449\u0470\u044c\u044c\u0476\u044e\u045c\u00f7", (byte) 17, 66)
               + name + StringDecoder7.D("\u0422", (byte) 17, 68) + type.toString(), e
         );
      }
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming key is mixed with 54 and with the same constant that initTables uses before
      // any bytes are taken from it.
      long keyBits = key ^ 54L ^ 0xcd6495d550ca0408L;
      // A filled slot is returned at once, so later calls for the same index skip the cipher
      // setup.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (45 + 24), (byte) (27 + 56),
                  (byte) (24 + 23), (byte) (46 + 21), (byte) (51 + 15), (byte) (44 + 23), (byte) (12 + 35),
                  (byte) (73 + 7), (byte) (9 + 66), (byte) (35 + 32), (byte) (9 + 74), (byte) (26 + 27), 80,
                  (byte) (50 + 47), (byte) (58 + 42), (byte) (87 + 13), (byte) (17 + 88), 110, (byte) (38 + 65)},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (39 + 29), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04bf\u04ce\u04d2\u04ce\u04ad\u04d4\u04b0\u04b0\u04da\u04b2\u04c0",
                  (byte) 67, 65));
         }

         // The long is split big-endian into eight key bytes.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         // Shifting left by 8*i drops the higher bytes and >>> 56 keeps the next one; for i = 1,
         // the second-highest byte ends up as keyBytes[1].
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyBits << 8 * i >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fixed block of eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         // The table entry is Base64-decoded, decrypted and read as UTF-8, and the text is stored
         // in the same index of decryptedStrings.
         decryptedStrings[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8
         );
      }

      return decryptedStrings[index];
   }

   @Override
   public JSONObject serialize(@Nonnull Object o) {
      // Each call builds a fresh object with exactly one entry.
      JSONObject object = new JSONObject();
      // Resolves the write key for index 0 through the put-side call site.
      String k = putKey(putSiteId, putKeySeed);
      object.put(k, o);
      return object;
   }

   // Fills the table of encoded key strings.
   private static void initTables() {
      try {
         desKeySeed = 2694895590196456454L;
         // Unlike a, this derivation XORs the seed only with the constant, not with 54.
         long keyBits = desKeySeed ^ 0xcd6495d550ca0408L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (5 + 64),
               (byte) (81 + 2), (byte) (27 + 20), 67, (byte) (54 + 12), (byte) (40 + 27), (byte) (45 + 2),
               (byte) (55 + 25), (byte) (72 + 3), 67, (byte) (51 + 32), (byte) (5 + 48), (byte) (77 + 3),
               (byte) (62 + 35), (byte) (39 + 61), (byte) (18 + 82), (byte) (38 + 67), (byte) (84 + 26),
               (byte) (97 + 6)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (55 + 14),
               (byte) (27 + 56)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyBits << 8 * i >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         // With count 1 the loop runs only i = 0, so case 0 fills both table slots.
         int count = 1;

         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("\u043f\u0438\u045d\u0416\u0420\u0432\u0433\u0457\u0456\u043b\u0465\u0430",
                        (byte) 17, 68);
                  encodedStrings[1] = StringDecoder7.A("\u00f8\u00f1\u0116\u00cf\u00d9\u00eb\u00ec\u0110\u010f\u00f4\u011e\u00e9",
                        (byte) 17, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("\u0413\u0431\u043d\u0455\u0444\u0418\u0452\u0426\u045c\u0425\u0437\u0430",
                        (byte) 17, 68);
                  encodedStrings[1] = StringDecoder7.E("\u053d\u051a\u0503\u0508\u052a\u0548\u054c\u053c\u0527\u053c\u050f\u054d\u053e\u054b\u054e\u054d\u0531\u0544\u054a\u0559\u0542\u0559\u0520\u0521",
                        (byte) 17, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("\u00e6\u0116\u00e8\u00f3\u00eb\u010d\u0111\u00f5\u00f8\u00f3\u00fd\u00f4\u00fb\u00de\u0110\u011e\u00dc\u0102\u00fe\u010b\u010f\u00f7\u00f4\u00f5",
                        (byte) 17, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("\u00d9\u00e8\u00fc\u00ea\u00f0\u00dc\u0115\u0121\u00ee\u00f4\u0125\u00de\u00df\u0125\u011e\u00f2\u011a\u00fa\u010c\u00f7\u0119\u00ed\u0106\u012f\u0102\u0127\u00fe\u010a\u010b\u00e9\u010d\u0136",
                        (byte) 17, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable e) {
         // rethrow lets a checked exception leave the static initializer unwrapped here, and the
         // JVM then reports any non-Error as ExceptionInInitializerError.
         throw rethrow(e);
      }
   }

   public JsonCodec(Class<?> primitiveClass, Class<T> wrapperClass) {
      this.primitiveClass = primitiveClass;
      this.wrapperClass = wrapperClass;
   }

   @Override
   public Class<?> getValueClass() {
      return this.primitiveClass;
   }

   /**
    * T is inferred as RuntimeException at the call site and the cast is erased, so the original
    * throwable propagates unchanged; the return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String getKey(int index, long key) {
      // Cell 0 caches the get-side call site, and a stored failure is rethrown by get() on every
      // later call instead of retrying the link.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // The lookup, name and siteType become the bootstrap arguments, and arguments[2] is
            // the type that site() checks the target against.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String signature, which siteType and the
         // check in site() guarantee.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows the target's throwable as is, checked ones included.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle, shared by getKey and putKey, so c is looked up at most
      // once.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(JsonCodec.class, "c", bootstrapType());
            linked = CallSiteLinkage.keep(1, handle, null);
         } catch (ReflectiveOperationException | LinkageError e) {
            // Reflective failures are turned into matching LinkageError subclasses so both kinds
            // can be stored and rethrown the same way.
            if (e instanceof ReflectiveOperationException) {
               LinkageError error = CallSiteLinkage.failure((ReflectiveOperationException)e);
               linked = CallSiteLinkage.keep(1, null, error);
            } else {
               linked = CallSiteLinkage.keep(1, null, (LinkageError)e);
            }
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches c's signature: Lookup, String and MethodType in, Object out.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameterTypes = new Class[3];
      parameterTypes[0] = MethodHandles.Lookup.class;
      parameterTypes[1] = String.class;
      parameterTypes[2] = MethodType.class;
      return MethodType.methodType(Object.class,parameterTypes);
   }

   /**
    * Both key sites take the table index and a long key and return the key string.
    */
   private static MethodType siteType() {
      Class<?>[] parameterTypes = new Class[2];
      parameterTypes[0] = Integer.TYPE;
      parameterTypes[1] = Long.TYPE;
      return MethodType.methodType(String.class,parameterTypes);
   }

   private static String putKey(int index, long key) {
      // Cell 2 is separate from cell 0, so the put side gets its own MutableCallSite.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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
    * A once-only memo per cell that holds either a linked value or the LinkageError from trying to
    * link it.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<JsonCodec.CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static JsonCodec.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first entry stored in a cell; when two threads race, both
         // build an entry but both return the winner's, because the cell is read again.
         cells.compareAndSet(cell, null, new JsonCodec.CallSiteLinkage(value, error));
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
         Object made;
         try {
            // The bootstrap result must be a CallSite whose target type equals arguments[2],
            // otherwise linking fails.
            if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return made;
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Only a bootstrap whose first parameter is a Lookup and which takes at least two
            // parameters is accepted.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // The bootstrap result is passed through an identity handle for the class in
               // arguments[2], which makes it conform to that class.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         // A LinkageError already present as the cause is returned as it stands.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // Falls back to IncompatibleClassChangeError; the three exception types are distinct,
            // so at most one of the replacements below applies.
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

            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erasure trick as rethrow: the throwable is thrown unchanged and the return type
       * exists only for throw statements.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
