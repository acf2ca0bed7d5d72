/*
 * Checks a login response by rebuilding a hash from the prefix text, the salt, an adjusted
 * password and the suffix text, then comparing it with a value read from the JSON object. The JSON
 * key is produced at run time: decryptLinked links a MutableCallSite once to the private method a,
 * through a bootstrap handle that linkHandle finds by reflection. Both the call site and the
 * handle, or the LinkageError raised while linking them, are cached in CallSiteLinkage cells. The
 * method a decrypts Base64 text with a DES key built from a long and caches each result by index.
 * The static initializer must set the offsets, key parts and arrays before verifyResponse runs.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResponseVerifier {

   /**
    * Base64 ciphertexts, using the same indexes as decryptedStrings; initEncryptedStrings fills
    * them during class initialization.
    */
   private static String[] encryptedStrings;
   /**
    * Shifting zero always gives 0, so verifyResponse reads the hash under the string decrypted
    * from slot 0.
    */
   private static int stringKeyIndex = 0 >>> 155 | 0 << ~155 + 1;
   private static int textOffset;
   private static int cacheCapacity;
   /**
    * Per-index cache of plaintexts; a null slot means that index has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   /**
    * keyPartA and keyPartB are XORed together at the call in verifyResponse, and a then mixes the
    * result with two more constants.
    */
   private static long keyPartA;
   private static int substringStart;
   private static int prefixOffset;
   private static int encryptedCapacity;
   private static int prefixChar;
   private static int prefixDestOffset;
   private static long keyPartB;
   private static long keySeed;
   private static int bodyOffset;
   private static int suffixOffset;
   private final String prefixText;
   private final String suffixText;

   public ResponseVerifier(String prefixText, String suffixText) {
      this.prefixText = prefixText;
      this.suffixText = suffixText;
   }

   public String getSuffixText() {
      return this.suffixText;
   }

   // Hashes prefix + salt + adjusted password + suffix and compares it with the value stored in the response.
   public boolean verifyResponse(JSONObject object, String password, byte[] salt) {
      // The call goes through decryptLinked rather than a, so the first use also links the call
      // site.
      String hash = object.getString(decryptLinked(stringKeyIndex, keyPartA ^ keyPartB));
      // Replaces the first substringStart characters with the single character prefixChar; a
      // password shorter than substringStart throws StringIndexOutOfBoundsException, and a null
      // password throws NullPointerException.
      password = (char)prefixChar + password.substring(substringStart);
      byte[] passwordValue = password.getBytes(StandardCharsets.UTF_8);
      byte[] prefixValue = this.prefixText.getBytes(StandardCharsets.UTF_8);
      byte[] suffixValue = this.suffixText.getBytes(StandardCharsets.UTF_8);
      // Example layout: with a 3-byte prefix, 4-byte salt, 5-byte password and 2-byte suffix, the
      // array holds 14 bytes, and the salt starts at 3, the password at 7 and the suffix at 12.
      byte[] fullValue = new byte[prefixValue.length + salt.length + passwordValue.length + suffixValue.length];
      // Each copy passes the full source length, so the source offsets, all 0 after static init,
      // must stay 0; any larger offset would run past the source and throw
      // IndexOutOfBoundsException.
      System.arraycopy(prefixValue, prefixOffset, fullValue, prefixDestOffset, prefixValue.length);
      System.arraycopy(salt, bodyOffset, fullValue, prefixValue.length, salt.length);
      System.arraycopy(passwordValue, textOffset, fullValue, prefixValue.length + salt.length, passwordValue.length);
      System.arraycopy(suffixValue, suffixOffset, fullValue, prefixValue.length + salt.length + passwordValue.length, suffixValue.length);
      // Uses equals, so the hash output must match the stored value exactly, including case.
      return FileHasher.DEFAULT.hash(fullValue).equals(hash);
   }

   public String getPrefixText() {
      return this.prefixText;
   }

   // Looked up by name from bootstrapMethod; decrypts and caches the string at the given index.
   private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Callers must pass a keyPart that this XOR mix turns into the right DES key.
      long key = keyPart ^ 0x33L ^ 0x15be34b32daff4d0L;
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
            keyFactory = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
         } catch (Exception e) {
            // Any failure to obtain the cipher or key factory becomes an unchecked
            // RuntimeException.
            throw new RuntimeException(StringDecoder7.D("", (byte)125, 68));
         }

         // Key bytes are taken from the long, most significant byte first.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);
         for(int keyIndex = 1; keyIndex < 8; ++keyIndex) {
            // Shifting left by keyIndex*8 and then unsigned right by 56 isolates one byte; for
            // keyIndex 1 it keeps bits 55 down to 48.
            keyBytes[keyIndex] = (byte)(int)(key << keyIndex * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the eight-byte IV matches the DES block size.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Padding or block-size errors are not caught here; they leave through the checked
         // exceptions in the method's signature.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Cell 0 holds the call site. On first use it is built from the bootstrap handle with a lookup,
    * a name and the (int, long) to String type. A LinkageError is stored instead, and get rethrows
    * it on every later call, so linking is never retried.
    */
   private static String decryptLinked(int idx, long keyPart) {
      ResponseVerifier.CallSiteLinkage linkage = (ResponseVerifier.CallSiteLinkage)ResponseVerifier.CallSiteLinkage.cells.get(0);
      if(linkage == null) {
         try {
            linkage = ResponseVerifier.CallSiteLinkage.keep(0, ResponseVerifier.CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linkage = ResponseVerifier.CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String shape, so the String cast is
         // required.
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(idx, keyPart);
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, checked or not, without wrapping it.
         throw ResponseVerifier.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Builds the cipher and key the same way a does, then fills encryptedStrings; any throwable
    * escapes the static initializer, so the class fails to initialize.
    */
   private static void initEncryptedStrings() {
      try {
         keySeed = -7679160462141073635L;
         long key = keySeed ^ 0x15be34b32daff4d0L;
         Cipher cipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);
         for(int keyIndex = 1; keyIndex < 8; ++keyIndex) {
            keyBytes[keyIndex] = (byte)(int)(key << keyIndex * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
            case 0:
               encryptedStrings[0] = StringDecoder7.E("", (byte)103, 69);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)103, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("", (byte)103, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.F("", (byte)103, 70);
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Matches the (Lookup, String, MethodType) to Object signature of bootstrapMethod, which
    * linkHandle looks up by this type.
    */
   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   static {
      // The arrays must be allocated before initEncryptedStrings runs, because it writes into
      // encryptedStrings.
      keyPartA = Long.reverse(-5122040800986499415L);
      keyPartB = Long.reverse(-3746994889972252672L);
      prefixChar = Integer.reverse(-570425344);
      substringStart = Integer.reverse(167772160);
      prefixOffset = Integer.reverse(0);
      prefixDestOffset = Integer.reverse(0);
      // Zero shifted either way stays zero, so these offsets are 0.
      bodyOffset = 0 >>> 195 | 0 << -195;
      textOffset = 0 >>> 63 | 0 << ~63 + 1;
      suffixOffset = Integer.reverse(0);
      cacheCapacity = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;
      encryptedCapacity = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
      // Any index passed to a must be below both cacheCapacity and encryptedCapacity.
      decryptedStrings = new String[cacheCapacity];
      encryptedStrings = new String[encryptedCapacity];
      initEncryptedStrings();
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Finds a static method by name and descriptor, adapts it to the requested type with asType,
    * and wraps it in a MutableCallSite; a failure is rethrown with the name and type in its
    * message.
    */
   private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         Class<?> owner = ResponseVerifier.class;
         return new MutableCallSite(lookup.findStatic(owner, (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)97, 65), owner.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)97, 65) + name + StringDecoder7.C("", (byte)97, 67) + type.toString(), e);
      }
   }

   // Caches the linked call site and bootstrap handle, or the error raised while linking them.
   private static final class CallSiteLinkage {

      /**
       * Cell 0 holds the linked call site used by decryptLinked; cell 1 holds the bootstrap handle
       * used by linkHandle.
       */
      static final AtomicReferenceArray<ResponseVerifier.CallSiteLinkage> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;


      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ResponseVerifier.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty cell and the stored entry is read back, so when
         // threads race, all of them use the first entry stored.
         cells.compareAndSet(cell, null, new ResponseVerifier.CallSiteLinkage(value, error));
         return (ResponseVerifier.CallSiteLinkage)cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Accepts only a CallSite whose target type equals arguments[2], the requested MethodType;
       * Errors pass through, and any other throwable is wrapped in BootstrapMethodError.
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
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters and a Lookup first, then passes the
       * result through an identity handle for the Class in arguments[2], which casts it to that
       * type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object result = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class)arguments[2]).invoke(result);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as is; otherwise the default IncompatibleClassChangeError
       * is replaced by a more specific error when one matches, so a NoSuchMethodException becomes
       * NoSuchMethodError with the exception itself as cause when it has no cause of its own.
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

            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }

   /**
    * Finds the bootstrap method by name and bootstrapType and caches it in cell 1; reflective
    * failures are turned into LinkageErrors by failure, and get rethrows them.
    */
   private static MethodHandle linkHandle() {
      ResponseVerifier.CallSiteLinkage linkage = (ResponseVerifier.CallSiteLinkage)ResponseVerifier.CallSiteLinkage.cells.get(1);
      if(linkage == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "";
            MethodType type = bootstrapType();
            MethodHandle handle = lookup.findStatic(ResponseVerifier.class, name, type);
            linkage = ResponseVerifier.CallSiteLinkage.keep(1, handle, (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linkage = ResponseVerifier.CallSiteLinkage.keep(1, (Object)null, ResponseVerifier.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = ResponseVerifier.CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   /**
    * The (int, long) to String type matches both a and the invokeExact call in decryptLinked.
    */
   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }
}
