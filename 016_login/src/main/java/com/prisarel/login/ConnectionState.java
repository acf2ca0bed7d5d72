/*
 * Checks a login password against a stored digest, using a salt prefix and suffix kept per
 * instance. verify builds one byte buffer from the prefix salt, the payload, a rewritten password
 * and the suffix salt, then hashes it with Digests.hasher. It reads the expected digest from the
 * JSON object under a key string that is decrypted at runtime. That key comes from invokeDecrypt,
 * which links a MutableCallSite once through createCallSite to the static decrypt method a, which
 * caches each plaintext. The static initializer must set the constants, allocate both tables and
 * fill the ciphertext table before any decryption.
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

public class ConnectionState {

   /**
    * Character put in front of the kept tail of the password in verify.
    */
   private static int prefixChar;
   /**
    * Source offsets for the System.arraycopy calls in verify, set in the static block.
    */
   private static int suffixSourceOffset;
   private static int bodySourceOffset;
   private static int prefixDestOffset;
   /**
    * Base64 ciphertexts filled by initStrings; an index here matches the same index in
    * decryptedStrings.
    */
   private static String[] encryptedStrings;
   private final String saltPrefix;
   /**
    * XORed with seedMask to form the seed that verify passes to invokeDecrypt.
    */
   private static long seedKey;
   private static int passwordSubstringStart;
   private static long seedMask;
   private static int stringTableSize;
   /**
    * Index of the encrypted JSON key that verify reads.
    */
   private static int stringIndex = Integer.reverse(0);
   private static int prefixSourceOffset;
   private static int passwordSourceOffset;
   private static int decryptCacheSize;
   /**
    * Plaintext cache; a null slot means that index has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static long stringKeySeed;
   private final String saltSuffix;

   public String getSaltPrefix() {
      return this.saltPrefix;
   }

   /**
    * Builds an 8-byte key from a long, sets up a decrypting cipher and stores the ciphertext in
    * slot 0; it needs encryptedStrings allocated first.
    */
   private static void initStrings() {
      stringKeySeed = 8515061180441940992L;
      long key = stringKeySeed ^ 0x75f0b658a98166eL;

      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            // Shifting left by 8*index and then unsigned right by 56 isolates one byte, so index 1
            // takes the second-highest byte of key.
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for(int slot = 0; slot < 1; ++slot) {
            switch(slot) {
            case 0:
               encryptedStrings[0] = StringDecoder7.E("", (byte)5, 69);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)5, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte)5, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)5, 67);
            }
         }

      } catch (Throwable thrown) {
         // rethrow$ throws the original throwable unchanged, so checked exceptions escape without
         // a wrapper.
         throw rethrow$(thrown);
      }
   }

   // Decrypts and caches the string at the given index; looked up by name from createCallSite
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key bytes come from seed ^ 105 ^ the same mask that initStrings uses.
      long key = seed ^ 105L;
      key = key ^ 0x75f0b658a98166eL;
      // Decrypts only on the first request for an index; later calls return the cached string.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to get the cipher or key factory is turned into an unchecked
            // RuntimeException.
            throw new RuntimeException(StringDecoder7.A("", (byte)39, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded before decryption, and the plaintext is read as
         // UTF-8.
         byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
         decryptedStrings[index] = new String(plain, StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   public String getSaltSuffix() {
      return this.saltSuffix;
   }

   // Hashes prefix salt, payload, password and suffix salt and compares with the stored value
   public boolean verify(JSONObject json, String password, byte[] payload) {
      // The value stored under the decrypted key is the expected digest string.
      String expected = json.getString(invokeDecrypt(stringIndex, seedMask ^ seedKey));
      // substring throws StringIndexOutOfBoundsException if the password is shorter than
      // passwordSubstringStart.
      String prefixed = (char)prefixChar + password.substring(passwordSubstringStart);
      byte[] passwordBytes = prefixed.getBytes(StandardCharsets.UTF_8);
      byte[] prefixBytes = this.saltPrefix.getBytes(StandardCharsets.UTF_8);
      byte[] suffixBytes = this.saltSuffix.getBytes(StandardCharsets.UTF_8);
      // The buffer holds prefix, payload, password and suffix in that order, with no separators.
      byte[] combined = new byte[prefixBytes.length + payload.length + passwordBytes.length + suffixBytes.length];
      System.arraycopy(prefixBytes, prefixSourceOffset, combined, prefixDestOffset, prefixBytes.length);
      // Each destination is the sum of the earlier lengths; with a 4-byte prefix, a 10-byte
      // payload and a 6-byte password, the password lands at 14 and the suffix at 20.
      System.arraycopy(payload, bodySourceOffset, combined, prefixBytes.length, payload.length);
      System.arraycopy(passwordBytes, passwordSourceOffset, combined, prefixBytes.length + payload.length, passwordBytes.length);
      System.arraycopy(suffixBytes, suffixSourceOffset, combined, prefixBytes.length + payload.length + passwordBytes.length, suffixBytes.length);
      String digest = Digests.hasher.hash(combined);
      // Plain case-sensitive string equality against the stored digest text.
      return digest.equals(expected);
   }

   public ConnectionState(String saltPrefix, String saltSuffix) {
      this.saltPrefix = saltPrefix;
      this.saltSuffix = saltSuffix;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Bootstrap method that finds the static decrypt method by name and descriptor, adapts it to
    * the requested type and wraps it in a MutableCallSite.
    */
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ConnectionState.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)53, 70), ConnectionState.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup failures are rethrown with the requested name and type in the message.
         throw new RuntimeException(StringDecoder7.E("", (byte)53, 69) + name + StringDecoder7.D("", (byte)53, 68) + type.toString(), e);
      }
   }

   static {
      // Constants are set first; the tables are allocated before initStrings fills them.
      seedMask = Long.reverse(12296005513499758L);
      seedKey = Long.reverse(-7638104968020361216L);
      prefixChar = Integer.reverse(-570425344);
      passwordSubstringStart = Integer.reverse(167772160);
      prefixSourceOffset = (0 >>> 68 | 0 << -68) & ~0;
      prefixDestOffset = 0 >>> 59 | 0 << -59;
      bodySourceOffset = Integer.reverse(0);
      passwordSourceOffset = Integer.reverse(0);
      suffixSourceOffset = Integer.reverse(0);
      decryptCacheSize = 2048 >>> 75 | 2048 << -75;
      stringTableSize = Integer.reverse(Integer.MIN_VALUE);
      decryptedStrings = new String[decryptCacheSize];
      encryptedStrings = new String[stringTableSize];
      initStrings();
   }

   /**
    * Cell 0 caches the linked call site, or the linkage error, so bootstrapping happens at most
    * once per class load.
    */
   private static String invokeDecrypt(int index, long seed) {
      ConnectionState.CallSiteLinkage linked = ConnectionState.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap gets a Lookup, a name and the (int,long)String type, which are the
            // three parameters that bootstrapType declares.
            linked = ConnectionState.CallSiteLinkage.keep(0, ConnectionState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            // A stored LinkageError is rethrown by get on every later call instead of linking
            // again.
            linked = ConnectionState.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int,long)String, which the int index and long seed give.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw ConnectionState.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle; a ReflectiveOperationException is turned into a matching
    * LinkageError by failure.
    */
   private static MethodHandle bootstrapHandle() {
      ConnectionState.CallSiteLinkage linked = ConnectionState.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = ConnectionState.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConnectionState.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = ConnectionState.CallSiteLinkage.keep(1, null, ConnectionState.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = ConnectionState.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Holds either a linked value or the LinkageError from linking it, never both in practice.
    */
   private static final class CallSiteLinkage {

      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<ConnectionState.CallSiteLinkage> cells = new AtomicReferenceArray<>(2);


      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs an entry only into an empty cell, and the cell is then read back,
       * so racing threads all use the first entry stored.
       */
      static ConnectionState.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new ConnectionState.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Rejects a result that is not a CallSite, or whose target type differs from arguments[2];
       * Errors pass through and other throwables become BootstrapMethodError.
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
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Needs a bootstrap with at least two parameters and Lookup first; identity on arguments[2]
       * casts the result to the requested class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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
       * A LinkageError cause is returned as is; otherwise the exception is mapped to
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
       * IncompatibleClassChangeError as the default.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

         // The cause is the original exception's cause if it has one, or else the exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
