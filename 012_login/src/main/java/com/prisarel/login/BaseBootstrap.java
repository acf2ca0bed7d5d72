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

public class BaseBootstrap extends AccountImporter {
   private static long cipherKey;
   private static int encodedCapacity;
   private static String[] encodedStrings;
   private static String[] decodedStrings;
   private final String prefix;
   private final String suffix;
   private static int siteSeed = (0 >>> 60 | 0 << -60) & ~0;
   private static long keyA;
   private static long keyB;
   private static int decodedCapacity;

   public BaseBootstrap(AuthSession session, AccountTable table, String sourceName, String sourceTable, String prefix, String suffix) {
      super(session, table, sourceName, sourceTable);
      this.prefix = prefix;
      this.suffix = suffix;
   }

   @Override
   protected void importEntry(CacheFile source, String name, String key) {
      String original = source.getString(key + this.prefix);
      String secondary = null;
      if (this.suffix != null) {
         secondary = source.getString(key + this.suffix);
         if (invokeSite(siteSeed, keyA ^ keyB).equals(secondary)) {
            secondary = null;
         }
      }

      this.importAccount(name, original, secondary, null);
      ++this.startIndex;
   }

   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(BaseBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)15, 67), BaseBootstrap.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)15, 68) + name + StringDecoder7.E("", (byte)15, 69) + type.toString(), e);
      }
   }

   static {
      keyA = Long.reverse(-5726983313865986883L);
      keyB = Long.reverse(1729382256910270464L);
      decodedCapacity = Integer.reverse(-2147483648);
      encodedCapacity = (128 >>> 103 | 128 << -103) & ~0;
      decodedStrings = new String[decodedCapacity];
      encodedStrings = new String[encodedCapacity];
      initEncodedStrings();
   }

   private static void initEncodedStrings() {
      try {
         cipherKey = -4812740055546879731L;
         long key = cipherKey ^ 0xbc9d073eba584b35L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch (index) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte)99, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte)99, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)99, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte)99, 69);
            }
         }

      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Decrypts and caches the string at the given index; looked up by name in createCallSite.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x18L ^ 0xbc9d073eba584b35L;
      if (decodedStrings[index] != null) {
         return decodedStrings[index];
      } else {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)97, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
         return decodedStrings[index];
      }
   }

   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      throw (E) thrown;
   }

   private static String invokeSite(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BaseBootstrap.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapType() {
      Class lookupType = MethodHandles.Lookup.class;
      Class nameType = String.class;
      Class methodType = MethodType.class;
      return MethodType.methodType(Object.class, new Class[]{lookupType, nameType, methodType});
   }

   private static MethodType decryptType() {
      Class indexType = Integer.TYPE;
      Class seedType = Long.TYPE;
      return MethodType.methodType(String.class, new Class[]{indexType, seedType});
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteCache(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (made instanceof CallSite) {
               if (!((CallSite)made).getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(error.getMessage());
            }

            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
         }
      }

      static <E extends Throwable> RuntimeException pass(Throwable error) throws E {
         throw (E) error;
      }
   }
}
