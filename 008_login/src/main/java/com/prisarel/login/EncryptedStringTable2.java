package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable2 {
   private static long cipherKey;
   private static String[] encodedStrings;
   private static String[] decodedCache;
   private static int cacheSize = 4194304 >>> 54 | 4194304 << ~54 + 1;
   private static int valueCount = Integer.reverse(Integer.MIN_VALUE);
   private static int keyIndex = (0 >>> 75 | 0 << ~75 + 1) & ~0;
   private static long resourceKey = Long.reverse(-8174482517243547219L);
   private static int readerIndex = Integer.reverse(0);
   private static int readerCloseIndex = Integer.reverse(0);
   private static int streamCloseIndex = Integer.reverse(0);
   private static int resourceCloseIndex = (0 >>> 53 | 0 << ~53 + 1) & ~0;
   private static int streamErrorIndex = (0 >>> 231 | 0 << ~231 + 1) & ~0;

   @Nullable
   public static ConfigEntry loadConfig() {
      try {
         InputStream stream = EncryptedStringTable2.class.getClassLoader().getParent().getResourceAsStream(decryptSite(keyIndex, resourceKey));

         readEntry: {
            ConfigEntry entry;
            try {
               if (stream == null) {
                  break readEntry;
               }

               BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));

               try {
                  entry = ConfigEntry.parse(reader.readLine());
               } catch (Throwable thrown) {
                  if (Collections.singletonList(reader).get(readerCloseIndex) != null) {
                     reader.close();
                  }

                  throw thrown;
               }

               if (Collections.singletonList(reader).get(readerIndex) != null) {
                  reader.close();
               }
            } catch (Throwable thrown) {
               if (Collections.singletonList(stream).get(streamErrorIndex) != null) {
                  stream.close();
               }

               throw thrown;
            }

            if (Collections.singletonList(stream).get(streamCloseIndex) != null) {
               stream.close();
            }

            return entry;
         }

         if (Collections.singletonList(stream).get(resourceCloseIndex) != null) {
            stream.close();
         }

         return null;
      } catch (IOException exception) {
         throw new RuntimeException(exception);
      }
   }

   // Decrypts the string at the given index and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keySeed = key ^ 15L ^ 0x226e8ada5786dbc7L;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)34, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(keySeed << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Binds the call site to the static method named "a"
         return new MutableCallSite(
            lookup.findStatic(
                  EncryptedStringTable2.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)69, 67), EncryptedStringTable2.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.D("", (byte)69, 68) + name + StringDecoder7.F("", (byte)69, 70) + type.toString(), exception);
      }
   }

   private static void initStrings() {
      try {
         cipherKey = -5364507749991943810L;
         long keySeed = cipherKey ^ 0x226e8ada5786dbc7L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(keySeed << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for(int index = 0; index < 1; ++index) {
            switch(index) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte)86, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte)86, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)86, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte)86, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      decodedCache = new String[cacheSize];
      encodedStrings = new String[valueCount];
      initStrings();
   }

   private static String decryptSite(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               0,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     EncryptedStringTable2.class,
                     "",
                     bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException exception) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle handle, Object... args) {
         try {
            Object site = handle.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle handle, Object... args) {
         try {
            if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
