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

public class CipherLoginRecord extends BatchDispatcher {
   private final String primarySuffix;
   private final String secondarySuffix;

   public CipherLoginRecord(
      AuthContext core, ClassLoaderSource config, String storeName, String idColumn, String primarySuffix, String secondarySuffix
   ) {
      super(core, config, storeName, idColumn);
      this.primarySuffix = primarySuffix;
      this.secondarySuffix = secondarySuffix;
   }

   @Override
   protected void deliver(DatabaseConnection session, String storeName, String idColumn) {
      String first = session.getString(idColumn + this.primarySuffix);
      String second = null;
      if (this.secondarySuffix != null) {
         second = session.getString(idColumn + this.secondarySuffix);
         if (decodeCall(nullMarkerIndex, nullMarkerKey).equals(second)) {
            second = null;
         }
      }

      this.addRecord(storeName, first, second, null);
      this.commandNameIndex++;
   }

   private static int nullMarkerIndex = 0 >>> 195 | 0 << ~195 + 1 & ~0;
   private static long nullMarkerKey = Long.reverse(6733525438995548731L);
   private static long keySeed;
   private static int encodedStringCount = 8192 >>> 77 | 8192 << -77 & ~0;
   private static int decodedCacheSize = Integer.reverse(Integer.MIN_VALUE);
   private static String[] encodedStrings2;
   private static String[] decodedCache;

   static {
      decodedCache = new String[decodedCacheSize];
      encodedStrings2 = new String[encodedStringCount];
      initDecoderTables();
   }

   private static void initDecoderTables() {
      try {
         keySeed = -2570633307451404548L;
         long key = keySeed ^ 0x89df4084dbb375efL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encodedStrings2[0] = StringDecoder7.C("", (byte) 14, 67);
                  break;
               case 1:
                  encodedStrings2[0] = StringDecoder7.D("", (byte) 14, 68);
                  break;
               case 2:
                  encodedStrings2[0] = StringDecoder7.E("", (byte) 14, 69);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encodedStrings2[0] = StringDecoder7.A("", (byte) 14, 65);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String decodeString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derived = key ^ 70L ^ 0x89df4084dbb375efL;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (derived >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((int) (derived << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(CipherLoginRecord.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 57, 65), CipherLoginRecord.class.getClassLoader())).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 57, 65) + name + StringDecoder7.F("", (byte) 57, 70) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Resolves the dynamic call site lazily and invokes it.
   private static String decodeCall(int index, long key) {
      CipherLoginRecord.CallSiteLinkage linked = CipherLoginRecord.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CipherLoginRecord.CallSiteLinkage.keep(0, CipherLoginRecord.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CipherLoginRecord.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         return (java.lang.String)site.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CipherLoginRecord.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CipherLoginRecord.CallSiteLinkage linked = CipherLoginRecord.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CipherLoginRecord.CallSiteLinkage.keep(
               1, MethodHandles.lookup().findStatic(CipherLoginRecord.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CipherLoginRecord.CallSiteLinkage.keep(1, null, CipherLoginRecord.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CipherLoginRecord.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CipherLoginRecord.CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CipherLoginRecord.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CipherLoginRecord.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               CallSite site = (CallSite)made;
               if (!site.getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }
   }
}
