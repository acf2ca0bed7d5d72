/*
 * Checks log records that have exactly two parameters and whose message contains a marker text: it
 * tests whether the lowercased first segment of the second parameter equals one of the command
 * filter's allowed names. The marker and separator texts come from a three-slot table of Base64
 * ciphertexts. a(int, long) decrypts each slot once, with a DES key derived from a long, and
 * caches the text. Calls reach a through lazily linked call sites kept in Linkage cells 0, 2 and
 * 3, which share the bootstrap handle in cell 1.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LoginLogFilter implements LogFilter {

   /**
    * XORed with separatorKey to give the separator key. Both masks come from the same literal, as
    * do both keys, so the marker and separator decrypts receive equal keys.
    */
   private static long separatorKeyMask;
   private static long markerKeyMask;
   /**
    * Source of allowed names for every matching record; the constructor sets it once.
    */
   private final CommandFilter2 commandFilter;
   private static long markerKey;
   /**
    * Set to 0 in the static block, so filter returns false for every record it does not inspect.
    */
   private static int defaultResult;
   private static int preloadIndex;
   private static long preloadKey;
   /**
    * Both cache sizes are 3: reversing -1073741824, whose top two bits are set, leaves bits 0 and
    * 1.
    */
   private static int encodedCacheSize;
   private static int separatorIndex;
   /**
    * Decrypted text per slot, null until a(int, long) fills it; indices match encodedStrings.
    */
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   private static final String preloadedString;
   private static int preloadMask;
   private static int partIndex;
   private static int prefixChar;
   private static long cipherSeed;
   private static int decodedCacheSize;
   private static long separatorKey;
   private static int markerIndex;
   /**
    * Integer.reverse moves bit 30 of 1073741824 to bit 1, so filter acts only on records with 2
    * parameters.
    */
   private static int expectedArgCount = Integer.reverse(1073741824);
   private static int argIndex;

   static {
      markerIndex = Integer.reverse(0);
      markerKey = Long.reverse(4681146535122705238L);
      markerKeyMask = Long.reverse(7782220156096217088L);
      prefixChar = Integer.reverse(-201326592);
      // Shift distances are taken modulo 32, so 2^24 is shifted right by 24 and left by 8. That
      // gives 1 and 0, so the result is 1.
      argIndex = 16777216 >>> 216 | 16777216 << ~216 + 1;
      // Reversing the sign bit gives 1, the separator's slot; markerIndex and partIndex are 0.
      separatorIndex = Integer.reverse(Integer.MIN_VALUE);
      separatorKey = Long.reverse(4681146535122705238L);
      separatorKeyMask = Long.reverse(7782220156096217088L);
      partIndex = Integer.reverse(0);
      defaultResult = Integer.reverse(0);
      decodedCacheSize = Integer.reverse(-1073741824);
      encodedCacheSize = Integer.reverse(-1073741824);
      // preloadIndex is 2 and preloadMask is -1, so the masked index stays 2.
      preloadIndex = Integer.reverse(1073741824);
      preloadMask = Integer.reverse(-1);
      preloadKey = Long.reverse(3239994654364146518L);
      // The arrays must exist before initEncodedStrings writes to them, and the table must be
      // filled before decodeSite0 runs the first decrypt, or class initialization fails.
      decodedStrings = new String[decodedCacheSize];
      encodedStrings = new String[encodedCacheSize];
      initEncodedStrings();
      preloadedString = decodeSite0(preloadIndex & preloadMask, preloadKey);
   }

   LoginLogFilter(CommandFilter2 commandFilter) {
      this.commandFilter = commandFilter;
   }

   // Decrypts the encoded string at the given index with a DES key derived from the key argument and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Only this XOR result feeds the key bytes; initEncodedStrings derives its key with the same
      // constant.
      long derivedKey = key ^ 0x36L ^ 0xdf4a3060a2de6e5eL;
      // A filled slot is returned without using the cipher; threads racing on an empty slot may
      // each decrypt it and store equal text.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A missing engine becomes an unchecked exception, so the declared checked exceptions
            // come only from key setup and decryption.
            throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68));
         }
         // The bytes are in big-endian order: byte i is taken by shifting left 8*i bits and then
         // right 56. For 0x0102030405060708 this gives 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so a given ciphertext and
         // key always give the same text.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded before decryption, and the plaintext bytes are read as
         // UTF-8.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   // Fills the table of encoded strings that a(int, long) decrypts.
   private static void initEncodedStrings() {
      try {
         // Written here rather than in the static block, then XORed with the shared constant to
         // form this method's key.
         cipherSeed = 7698993667639570178L;
         long seedKey = cipherSeed ^ 0xdf4a3060a2de6e5eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (seedKey >>> 56);
         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte) (int) (seedKey << byteIndex * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With stageCount 1 the loop runs stage 0, which fills all three slots that filter and
         // the preload read.
         int stageCount = 1;
         for (int stage = 0; stage < stageCount; stage++) {
            switch (stage) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 7, 68);
                  encodedStrings[1] = StringDecoder7.D("", (byte) 7, 68);
                  encodedStrings[2] = StringDecoder7.A("", (byte) 7, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 7, 67);
                  encodedStrings[1] = StringDecoder7.B("", (byte) 7, 66);
                  encodedStrings[2] = StringDecoder7.F("", (byte) 7, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // The throwable is rethrown as is, without being declared, so it leaves the static block
         // unwrapped by this method.
         throw rethrow(thrown);
      }
   }

   @Override
   public boolean filter(String source, String message, Object... params) {
      // The length check runs first, so the message is scanned only for 2-parameter records.
      if (params.length == expectedArgCount && message.contains(decodeSite1(markerIndex, markerKey ^ markerKeyMask))) {
         // The prefix char goes before parameter 1, String.split treats the separator as a regular
         // expression, and part 0 is kept. Locale.ENGLISH makes lowercasing independent of the
         // default locale. A non-String parameter throws ClassCastException, and a null one
         // becomes the text null.
         String name = ((char) prefixChar + (String) params[argIndex])
               .split(decodeSite2(separatorIndex, separatorKey ^ separatorKeyMask))[partIndex].toLowerCase(Locale.ENGLISH);
         // The match is exact and case-sensitive, so allowed names only match in the same
         // prefixed, lowercased form.
         return commandFilter.getAllowedNames().stream().anyMatch(name::equals);
      }
      return defaultResult != 0;
   }

   // Bootstrap method that links each string call site to a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the site's type, which Linkage.site then checks
         // against the requested type.
         return new MutableCallSite(lookup.findStatic(LoginLogFilter.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 104, 70),
                     LoginLogFilter.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // The message carries the site name and type, and the original exception is kept as the
         // cause.
         throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66) + name
               + StringDecoder7.F("", (byte) 104, 70) + type.toString(), e);
      }
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to the type variable is erased, so a checked throwable leaves unchanged; the
      // return type lets callers write throw rethrow(...).
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use, then calls its target; the static block uses it for slot 2.
    */
   private static String decodeSite0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // A LinkageError from bootstrapping is stored in the cell, so later calls rethrow it
            // instead of retrying.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs an exact static type match, meaning (int, long) arguments and a
         // String cast; siteType matches this.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws, including a's checked exceptions, is rethrown unwrapped.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Looks up the bootstrap method once and keeps it in cell 1. Reflective failures become the
    * matching LinkageError through Linkage.failure and are cached.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(LoginLogFilter.class, "", bootstrapType()),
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

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same as decodeSite0 but uses cell 2; filter calls it for the marker text.
    */
   private static String decodeSite1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
    * Same scheme with cell 3; filter calls it for the separator text.
    */
   private static String decodeSite2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   // Lazily linked call sites and handles, each cached together with any linkage failure.
   private static final class Linkage {
      /**
       * Four cells: 0, 2 and 3 hold the sites of decodeSite0, decodeSite1 and decodeSite2, and 1
       * holds the bootstrap handle. A null cell is not linked yet.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty cell, so the first result wins and every racing
         // caller gets that stored Linkage back.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored failure is rethrown on every call, so a failed link is never retried.
       */
      Object get() {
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
            // arguments[2] is the requested MethodType; a site with a different target type is
            // rejected here, before invokeExact.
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
       * The handle must take at least two parameters with Lookup first. identity on the class in
       * arguments[2] checks the result against that type.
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
       * A LinkageError cause is returned directly. Otherwise the exception class picks the error
       * subtype, with IncompatibleClassChangeError as the fallback, and the cause becomes the
       * exception's own cause or the exception itself.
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
