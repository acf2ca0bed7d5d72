/*
 * Turns a Bukkit Location into a Base64 string and back by running one shared LocationSerializer
 * over in-memory data streams. The static initializer sizes two string arrays, fills the encrypted
 * slots and then creates the serializer, so encode and decode only work once class initialization
 * has finished. When serialization throws an IOException, the exception message comes from a
 * lazily linked MutableCallSite: encodeSite or decodeSite builds it once through bootstrapHandle
 * and bootstrap, and its target a decrypts and caches one array entry. The call sites, the
 * bootstrap handle and any linkage error are stored in the three CallSiteLinkage cells and reused
 * on every later failure.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.serializer.location.LocationSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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

import org.bukkit.Location;

public class LocationCodec {
   private static int encodeInnerErrorIndex;
   private static long cipherKey;
   private static final LocationSerializer serializer;
   private static int decodeErrorCode;
   private static int encryptedStringCount;
   private static int encodeInnerIndex = (0 >>> 168 | 0 << -168) & ~0;
   private static String[] decryptedCache;
   private static int encodeErrorMask;
   private static int decryptedCacheSize;
   private static String[] encryptedStrings;
   private static int encodeOuterIndex = (0 >>> 165 | 0 << ~165 + 1) & ~0;
   private static int decodeOuterErrorIndex;
   private static long decodeErrorKeyB;
   private static long encodeErrorKey;
   private static int decodeInnerErrorIndex;
   private static int decodeOuterIndex;
   private static int encodeOuterErrorIndex;
   private static int decodeInnerIndex;
   private static int encodeErrorCode;
   private static long decodeErrorKeyA;

   /**
    * A null input returns null without touching the serializer; otherwise the Base64 text is
    * decoded and read back through the shared serializer.
    */
   public static Location decode(String data) {
      try {
         if (data == null) {
            return null;
         }

         // Malformed Base64 makes the decoder throw IllegalArgumentException, which the
         // IOException handler below does not catch, so it reaches the caller unwrapped.
         byte[] decoded = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));

         Location location;
         try (ByteArrayInputStream bais = new ByteArrayInputStream(decoded)) {

            try (DataInputStream dis = new DataInputStream(bais);) {
               location = serializer.deserializeLocation(dis);
            }
         }

         return location;
      } catch (IOException ex) {
         // decodeErrorCode is Integer.reverse(Integer.MIN_VALUE), which is 1, so the message is
         // built from slot 1 of the string arrays.
         throw new RuntimeException(decodeSite(decodeErrorCode, decodeErrorKeyA ^ decodeErrorKeyB), ex);
      }
   }

   /**
    * Returns the same instance that encode and decode use, so callers share its state.
    */
   public static LocationSerializer getSerializer() {
      return serializer;
   }

   public static String encode(Location location) {
      try {
         String encoded;
         try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {

            try (DataOutputStream dos = new DataOutputStream(baos);) {
               serializer.serializeLocation(location, dos);
               // The bytes are read while dos is still open; this works because DataOutputStream
               // passes each write straight into baos.
               byte[] base64 = Base64.getEncoder().encode(baos.toByteArray());
               encoded = new String(base64, StandardCharsets.UTF_8);
            }
         }

         return encoded;
      } catch (IOException ex) {
         // encodeErrorCode is 0 and encodeErrorMask is Integer.reverse(-1), which is -1, so 0 & -1
         // selects slot 0.
         throw new RuntimeException(encodeSite(encodeErrorCode & encodeErrorMask, encodeErrorKey), ex);
      }
   }

   /**
    * Takes the lookup, name and type a bootstrap method receives; the target is adapted with
    * asType so an invokeExact with the requested (int, long) to String type matches it.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(
            caller.findStatic(LocationCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)26, 67), LocationCodec.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         // The requested name and type go into the message so a failed link shows which call site
         // it was.
         throw new RuntimeException(StringDecoder7.F("", (byte)26, 70) + name + StringDecoder7.F("", (byte)26, 70) + type.toString(), e);
      }
   }

   /**
    * Must run after both arrays are allocated, because it writes into encryptedStrings.
    */
   private static void initEncryptedStrings() {
      try {
         cipherKey = -1384002520674306764L;
         long baseKey = cipherKey;
         long finalKey = baseKey ^ 0x492e4bd8c119bc0eL;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Each key byte k is (finalKey << 8k) >>> 56, so the long's eight bytes go in most
         // significant first.
         DESKeySpec keySpec = new DESKeySpec(new byte[]{(byte)(finalKey >>> 56), (byte)(finalKey << 8 >>> 56), (byte)(finalKey << 16 >>> 56), (byte)(finalKey << 24 >>> 56), (byte)(finalKey << 32 >>> 56), (byte)(finalKey << 40 >>> 56), (byte)(finalKey << 48 >>> 56), (byte)(finalKey << 56 >>> 56)});
         SecretKey secretKey = factory.generateSecret(keySpec);
         // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero eight-byte IV.
         cipher.init(2, secretKey, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));

         // With count at 1 the loop runs only i = 0, so case 0 fills both slots of the two-element
         // array.
         int count = 1;
         for(int i = 0; i < count; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)46, 65);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)46, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)46, 69);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)46, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)46, 68);
                  break;
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)46, 68);
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, so checked exceptions surface as themselves
         // during class initialization.
         throw rethrow(thrown);
      }
   }

   // Resolved by name from the bootstrap method, so the name must stay "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 104 and the same constant used in initEncryptedStrings
      // before it becomes the cipher key.
      long finalKey = key ^ 104L ^ 0x492e4bd8c119bc0eL;
      // Each index is decrypted at most once per successful result; two threads may both decrypt,
      // but they store the same string.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // The failure is replaced by a message-only RuntimeException, so the original cause is
            // not attached.
            throw new RuntimeException(StringDecoder7.C("", (byte)37, 67));
         }

         DESKeySpec keySpec = new DESKeySpec(new byte[]{(byte)(finalKey >>> 56), (byte)(finalKey << 8 >>> 56), (byte)(finalKey << 16 >>> 56), (byte)(finalKey << 24 >>> 56), (byte)(finalKey << 32 >>> 56), (byte)(finalKey << 40 >>> 56), (byte)(finalKey << 48 >>> 56), (byte)(finalKey << 56 >>> 56)});
         SecretKey secretKey = factory.generateSecret(keySpec);
         cipher.init(2, secretKey, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   static {
      // Runs in textual order after the field initializers; the arrays must be sized before
      // initEncryptedStrings fills them.
      encodeInnerErrorIndex = Integer.reverse(0);
      encodeOuterErrorIndex = (0 >>> 111 | 0 << -111) & ~0;
      encodeErrorCode = (0 >>> 65 | 0 << ~65 + 1) & ~0;
      encodeErrorMask = Integer.reverse(-1);
      encodeErrorKey = Long.reverse(4228439499477144375L);
      decodeInnerIndex = Integer.reverse(0);
      decodeOuterIndex = Integer.reverse(0);
      decodeInnerErrorIndex = Integer.reverse(0);
      decodeOuterErrorIndex = 0 >>> 212 | 0 << ~212 + 1;
      decodeErrorCode = Integer.reverse(Integer.MIN_VALUE);
      decodeErrorKeyA = Long.reverse(3219633182946153271L);
      decodeErrorKeyB = Long.reverse(1585267068834414592L);
      // 262144 is 2^18; >>> 17 gives 2, and << -17 shifts by 15 to 2^33, which overflows int to 0,
      // so the cache holds 2 entries.
      decryptedCacheSize = (262144 >>> 17 | 262144 << -17) & ~0;
      // 33554432 is 2^25; a shift of 120 uses 24, giving 2, and -120 uses 8, giving 2^33, which
      // overflows to 0, so there are 2 encrypted strings.
      encryptedStringCount = 33554432 >>> 120 | 33554432 << -120;
      decryptedCache = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedStringCount];
      initEncryptedStrings();
      // Assigned last, so if initEncryptedStrings throws, the class fails to initialize and the
      // serializer is never created.
      serializer = new LocationSerializer();
   }

   /**
    * The unchecked cast to T lets any throwable leave without being declared or wrapped; the
    * method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links the decode message call site once in cell 0; a LinkageError is cached as well, so every
    * later call rethrows it.
    */
   private static String decodeSite(int code, long key) {
      Object linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target typed exactly (int, long) to String, which
         // CallSiteLinkage.site checked when linking.
         return (String)((CallSite)((CallSiteLinkage)linked).get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         // pass always throws, so the cast to RuntimeException is never evaluated.
         throw (RuntimeException)CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Caches the bootstrap MethodHandle, or the error from looking it up, in cell 1 so encodeSite
    * and decodeSite share it.
    */
   private static MethodHandle bootstrapHandle() {
      Object linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LocationCodec.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException failure) {
            // A reflective lookup failure is converted into the matching LinkageError before
            // caching, so get() can rethrow it as an Error.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)((CallSiteLinkage)linked).get();
   }

   /**
    * Matches the signature of bootstrap: a Lookup, a name and a MethodType, returning Object.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long) to String type that both error-message call sites are linked and invoked
    * with.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking as decodeSite but in cell 2, so the encode and decode sites are linked
    * separately.
    */
   private static String encodeSite(int code, long key) {
      Object linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteLinkage)linked).get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw (RuntimeException)CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError from linking, so a failure is remembered
    * instead of retried.
    */
   private static final class CallSiteLinkage {
      /**
       * Cell 0 holds the decode site, cell 1 the bootstrap handle and cell 2 the encode site.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only stores into an empty cell, so when threads race the first result
         // wins and every caller gets that stored entry back.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cell);
      }

      /**
       * Rethrows the cached error on each call instead of returning a value.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The arguments are passed as lookup, name and type, so arguments[2] is the MethodType the
       * returned site must match exactly.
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
            // Errors such as LinkageError pass through unchanged; any other throwable is wrapped
            // in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * A LinkageError cause is returned as is; otherwise the exception type picks the matching
       * Error, with IncompatibleClassChangeError as the default.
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

            ((Error)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            // The Error's cause is the exception's own cause when there is one, otherwise the
            // exception itself.
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked rethrow as rethrow, used by the call sites to pass target failures through
       * unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
