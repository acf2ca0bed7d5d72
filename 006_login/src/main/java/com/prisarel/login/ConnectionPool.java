/*
 * Wraps a HikariDataSource so callers can take connections and close the pool, and produces the
 * messages for its errors from an encrypted string table. The static initializer sizes two string
 * arrays and fills the encrypted slots through initEncryptedStrings. Error messages come through
 * decryptSite and errorSite, which link a call site on first use through the bootstrap method c.
 * That call site targets method a, which decrypts one slot with DES and caches the plain text.
 * Linkage keeps the bootstrap handle, each linked call site or the linking error in a shared
 * three-cell array, so later calls reuse the first stored result; rethrow and Linkage.pass let
 * checked exceptions out of methods that do not declare them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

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
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConnectionPool {
   private static long decryptKey;
   private static int errorCodeMask;
   private static int errorCodeBase;
   private static long messageKey;
   /**
    * Plain-text cache filled lazily by a, indexed like encryptedStrings; a null slot means it has
    * not been decrypted yet.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 cipher text for each message slot, filled once by initEncryptedStrings during class
    * initialization.
    */
   private static String[] encryptedStrings;
   /**
    * Integer.reverse of Integer.MIN_VALUE, which is 1, so getConnection reads slot 1.
    */
   private static int messageId;
   private static long xorKeyB;
   private static long xorKeyA;
   private static int encryptedCacheSize;
   private static int decryptedCacheSize;
   /**
    * Owned by this instance and shut down only through close.
    */
   private final HikariDataSource dataSource;

   public ConnectionPool(HikariConfig config) {
      this.dataSource = new HikariDataSource(config);
   }

   /**
    * Any failure from the data source becomes an SQLException carrying the decrypted slot 1
    * message, with the original as its cause; rethrow then lets that checked exception escape even
    * though the method declares none.
    */
   public Connection getConnection() {
      try {
         try {
            return this.dataSource.getConnection();
         } catch (Exception e) {
            throw new SQLException(decryptSite(messageId, xorKeyA ^ xorKeyB), e);
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   public HikariDataSource getDataSource() {
      return this.dataSource;
   }

   /**
    * Closing twice is rejected: the second call throws IllegalStateException with the slot 0
    * message instead of closing again.
    */
   public void close() {
      if (this.dataSource.isClosed()) {
         // errorCodeBase is 0 and errorCodeMask is all ones, so the index is 0 & -1 = 0.
         throw new IllegalStateException(errorSite(errorCodeBase & errorCodeMask, messageKey));
      } else {
         this.dataSource.close();
      }
   }

   // Looked up by its name "a" from the bootstrap method c.
   private static String a(int cacheIndex, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's salt is mixed with two fixed constants; the high-to-low bytes of this value
      // become the DES key.
      long xor = salt ^ 0x53L ^ 0xfbfcc8e44968263aL;
      // Decryption runs only the first time a slot is asked for; later calls return the cached
      // string.
      if (decryptedStrings[cacheIndex] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07e5\u07d6\u07de\u07e0\u07db\u07e8\u07ef\u07de\u07ce\u07e6", (byte)31, 68));
         }

         byte[] key = new byte[8];
         // Key bytes are taken big-endian: if xor were 0x0102030405060708, the key would be {1, 2,
         // 3, 4, 5, 6, 7, 8}.
         key[0] = (byte)((int)(xor >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by 8*i drops the i higher bytes, and the unsigned shift right by 56
            // leaves byte i alone.
            key[i] = (byte)((int)(xor << 8 * i >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same key and cipher
         // text always give the same text.
         cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         // Base64 is decoded before decryption, and the result is read as UTF-8.
         decryptedStrings[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[cacheIndex];
   }

   // Bootstrap method, looked up by its name "c"; links call sites to method a.
   private static Object c(MethodHandles.Lookup lookup, String operation, MethodType methodType) {
      try {
         // Finds static method a, adapts its handle to the requested type with asType and wraps it
         // in a MutableCallSite; the operation name is used only in the failure message.
         return new MutableCallSite(lookup.findStatic(ConnectionPool.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0449\u046b\u046d\u044d\u0471\u0490\u0488\u049e\u048a\u0459\u0497\u048d\u049b\u0495\u045e\u0483\u04a5\u04a4\u049c\u04a2\u049c\u0471", (byte)36, 67), ConnectionPool.class.getClassLoader())).asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("\u012a\u0137\u0136\u00f9\u0139\u0135\u0130\u0139\u0144\u0133\u0100\u013e\u0142\u013b\u013e\u0144\u0106\u049a\u048b\u0493\u0495\u0490\u049d\u04a4\u0493\u0483\u049b\u011c", (byte)36, 65) + operation + StringDecoder7.F("\u051a", (byte)36, 70) + methodType.toString(), e);
      }
   }

   /**
    * Generic erasure turns the cast into a no-op, so any Throwable, checked or not, is thrown
    * unchanged; callers write throw rethrow(t) only to satisfy flow analysis.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   static {
      messageKey = Long.reverse(6427066420157353788L);
      // Rotating -1 by any distance leaves -1, so the mask keeps every bit.
      errorCodeMask = -1 >>> 210 | -1 << -210;
      errorCodeBase = Integer.reverse(0);
      messageId = Integer.reverse(Integer.MIN_VALUE);
      xorKeyA = Long.reverse(-7840337199352377540L);
      xorKeyB = Long.reverse(-3891110078048108544L);
      // Integer.reverse(1 << 30) is 1 << 1, so the plain-text cache has 2 slots.
      decryptedCacheSize = Integer.reverse(1073741824);
      // 245 mod 32 is 21, so rotating 1 << 22 right by 21 gives 2, matching the plain-text cache
      // size.
      encryptedCacheSize = (4194304 >>> 245 | 4194304 << -245) & ~0;
      decryptedStrings = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedCacheSize];
      // Must run after both arrays exist, since it writes into encryptedStrings.
      initEncryptedStrings();
   }

   private static void initEncryptedStrings() {
      try {
         decryptKey = 4391091648472386761L;
         long decryptionKey = decryptKey ^ 0xfbfcc8e44968263aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] key = new byte[8];
         key[0] = (byte)((int)(decryptionKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            key[i] = (byte)((int)(decryptionKey << 8 * i >>> 56));
         }

         // The cipher is prepared the same way a prepares its own, but from the fixed decryptKey
         // instead of a caller's salt.
         cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         // With count 1 the loop runs once, taking case 0, which fills both slots 0 and 1.
         int count = 1;

         for(int i = 0; i < count; ++i) {
            switch(i) {
            case 0:
               encryptedStrings[0] = StringDecoder7.E("\u0598\u058b\u05a8\u0583\u05a6\u058a\u05ad\u05b1\u058b\u0593\u05b8\u05a8\u0599\u05ab\u057a\u057b\u058f\u0599\u0596\u05ac\u0574\u0595\u0593\u0599\u05a0\u057f\u0588\u05c3\u0581\u0596\u0589\u0589\u05a4\u0586\u059a\u05c7\u05c0\u05c3\u05cb\u05aa\u05c6\u0593\u05ca\u059d", (byte)121, 69);
               encryptedStrings[1] = StringDecoder7.F("\u0580\u0585\u057f\u0569\u0564\u056a\u057e\u05b6\u05a9\u0598\u058c\u0597\u0578\u0574\u058b\u05ae\u0591\u05a0\u0598\u05b7\u05a1\u05c4\u05c0\u058d\u05c1\u05c7\u05c3\u05a7\u059f\u059c\u05b9\u0595\u0597\u05a9\u05be\u05cf\u05ad\u05ca\u0591\u05bf\u05c6\u05c3\u05d9\u05b7\u05d5\u05c8\u05b5\u05ab\u05b8\u05b1\u05cd\u05d7\u05bc\u05e1\u05dd\u05a3\u05c3\u05a1\u05bf\u05ea\u05ba\u05cc\u05ec\u05eb", (byte)121, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.E("\u0598\u058b\u05a8\u0583\u05a6\u058a\u05ad\u05b1\u058b\u0593\u05b8\u05a8\u0599\u05ab\u057a\u057b\u058f\u0599\u0596\u05ac\u0574\u0595\u0593\u0599\u05a0\u057f\u0588\u05c3\u0581\u0596\u0589\u0589\u059d\u058a\u05bc\u0583\u05d1\u05d0\u059f\u05d6\u05a8\u05af\u05b4\u059d", (byte)121, 69);
               encryptedStrings[1] = StringDecoder7.D("\u056b\u0570\u056a\u0554\u054f\u0555\u0569\u05a1\u0594\u0583\u0577\u0582\u0563\u055f\u0576\u0599\u057c\u058b\u0583\u05a2\u058c\u05af\u05ab\u0578\u05ac\u05b2\u05ae\u0592\u058a\u0587\u05a4\u0580\u0582\u0594\u05a9\u05ba\u0598\u05b5\u057c\u05aa\u05b1\u05ae\u05c4\u05a2\u05c0\u05b3\u05a0\u0596\u05a3\u059c\u05b8\u05c2\u05a7\u0584\u05ab\u0586\u05c6\u05cc\u05bb\u05d5\u059e\u05a4\u05ac\u0595", (byte)121, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("\u0556\u054c\u0596\u0588\u0587\u056a\u0569\u0559\u0589\u0573\u0576\u0561\u059f\u0580\u0590\u0596\u0571\u0575\u0579\u056c\u0577\u0576\u0573\u0574", (byte)121, 67);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("\u01b5\u01df\u01b6\u01dd\u01e2\u01ea\u01e4\u01ac\u01c8\u01de\u01bc\u01b9", (byte)121, 66);
            }
         }

      } catch (Throwable t) {
         // Any failure here, including a missing DES provider, escapes unchanged from the static
         // initializer.
         throw rethrow(t);
      }
   }

   /**
    * Links the slot 1 call site on first use and keeps it in cell 0; if linking fails, the
    * LinkageError is stored and rethrown by every later call.
    */
   private static String decryptSite(int index, long salt) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the static types to match (int, long) returning String exactly, which
         // site has already checked against decryptType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to c; a reflective failure is converted into the matching
    * LinkageError so it can be stored and rethrown like linking errors.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ConnectionPool.class, "c", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, (Object)null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, (Object)null, error);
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
    * Same as decryptSite but with its own cell 2, so the close path links and caches a separate
    * call site.
    */
   private static String errorSite(int index, long salt) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static final class Linkage {
      /**
       * Cell 0 holds the decryptSite call site, cell 1 the bootstrap handle and cell 2 the
       * errorSite call site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first thread to store a cell win; a losing thread gets the
         // winner's entry back, so every caller sees one outcome.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A stored linking failure is thrown again on every access instead of retrying the
            // lookup.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals the requested type in arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            // Errors pass through as they are, while other throwables are wrapped in
            // BootstrapMethodError, as the JVM does during invokedynamic linking.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts a bootstrap only if its first parameter is a Lookup and it takes at least two; its
       * result is passed through an identity handle of the class in arguments[2], which casts it
       * to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as it is; otherwise the exception type picks the error,
       * with later checks overriding the IncompatibleClassChangeError default.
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

         // The cause is the underlying cause when one exists, else the reflective exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same erasure trick as rethrow, for use inside the nested class.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
