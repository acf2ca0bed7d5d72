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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PlayerIdentity extends NLoginIdentity {
   private static int seedA = Integer.reverse(0);
   private static long keyPartA = Long.reverse(-7198526846050650339L);
   private static long keyPartB = Long.reverse(-6629298651489370112L);
   private static int offsetA = 1073741824 >>> 158 | 1073741824 << ~158 + 1;
   private static long keyPartC = Long.reverse(-7198526846050650339L);
   private static long keyPartD = Long.reverse(-6629298651489370112L);
   private static int offsetB = (512 >>> 232 | 512 << -232) & ~0;
   private static int offsetC = -1 >>> 149 | -1 << -149;
   private static long keyPartE = Long.reverse(4042457823866107677L);
   private static int offsetD = (98304 >>> 175 | 98304 << -175) & ~0;
   private static long keyPartF = Long.reverse(-7198526846050650339L);
   private static long keyPartG = Long.reverse(-6629298651489370112L);
   private final String name;
   @Nullable
   private final UUID mojangId;
   @Nullable
   private final UUID bedrockId;
   private static long cipherKey;
   private static String[] decodedStrings = new String[262144 >>> 208 | 262144 << ~208 + 1];
   private static String[] encodedStrings = new String[Integer.reverse(536870912)];
   public static final int stringBase;

   static {
      initEncodedStrings();
      stringBase = 0 >>> 217 | 0 << -217;
   }

   // Decrypts and caches the encoded string at the given index; looked up by name from bootstrapCallSite
   private static String a(int index, long msg) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = msg ^ 0x25L ^ 0x1c03067ba1613e0bL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)88, 65));
         }

         byte[] keyArray = new byte[8];
         keyArray[0] = (byte)((int)(key >>> 56));

         for(int keyIndex = 1; keyIndex < 8; ++keyIndex) {
            keyArray[keyIndex] = (byte)((int)(key << keyIndex * 8 >>> 56));
         }

         DESKeySpec ks = new DESKeySpec(keyArray);
         SecretKey skey = skf.generateSecret(ks);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(Cipher.DECRYPT_MODE, skey, iv);
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Override
   @Generated
   public String toString() {
      return stringSite0(seedA, keyPartA ^ keyPartB) + this.getName() + stringSite1(offsetA, keyPartC ^ keyPartD) + this.getMojangId() + stringSite2(offsetB & offsetC, keyPartE) + this.getBedrockId() + stringSite3(offsetD, keyPartF ^ keyPartG);
   }

   @Nullable
   @Generated
   public UUID getBedrockId() {
      return this.bedrockId;
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
      try {
         return new MutableCallSite(caller.findStatic(PlayerIdentity.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)37, 67), PlayerIdentity.class.getClassLoader())).asType(invokedType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)37, 67) + invokedName + StringDecoder7.B("", (byte)37, 66) + invokedType.toString(), e);
      }
   }

   private static void initEncodedStrings() {
      try {
         cipherKey = -5121278009905670087L;
         long key = cipherKey ^ 0x1c03067ba1613e0bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyArray = new byte[8];
         keyArray[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyArray[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         DESKeySpec ks = new DESKeySpec(keyArray);
         SecretKey skey = skf.generateSecret(ks);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, skey, iv);

         int count = 1;
         for(int i = 0; i < count; ++i) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.E("", (byte)51, 69);
                  encodedStrings[1] = StringDecoder7.F("", (byte)51, 70);
                  encodedStrings[2] = StringDecoder7.E("", (byte)51, 69);
                  encodedStrings[3] = StringDecoder7.A("", (byte)51, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte)51, 70);
                  encodedStrings[1] = StringDecoder7.D("", (byte)51, 68);
                  encodedStrings[2] = StringDecoder7.B("", (byte)51, 66);
                  encodedStrings[3] = StringDecoder7.F("", (byte)51, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte)51, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("", (byte)51, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Nullable
   @Generated
   public UUID getMojangId() {
      return this.mojangId;
   }

   @Generated
   public PlayerIdentity(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
      this.name = name;
      this.mojangId = mojangId;
      this.bedrockId = bedrockId;
   }

   @Generated
   public String getName() {
      return this.name;
   }

   // Throws any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String stringSite0(int seed, long key) {
      CallSiteCache linked = PlayerIdentity.CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = PlayerIdentity.CallSiteCache.keep(0, PlayerIdentity.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = PlayerIdentity.CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)(((CallSite)linked.get()).getTarget().invokeExact(seed, key));
      } catch (Throwable thrown) {
         throw PlayerIdentity.CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = PlayerIdentity.CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = PlayerIdentity.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerIdentity.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            linked = PlayerIdentity.CallSiteCache.keep(1, null, PlayerIdentity.CallSiteCache.failure(e));
         } catch (LinkageError error) {
            linked = PlayerIdentity.CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringIntLongType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int seed, long key) {
      CallSiteCache linked = PlayerIdentity.CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = PlayerIdentity.CallSiteCache.keep(2, PlayerIdentity.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = PlayerIdentity.CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)(((CallSite)linked.get()).getTarget().invokeExact(seed, key));
      } catch (Throwable thrown) {
         throw PlayerIdentity.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite2(int seed, long key) {
      CallSiteCache linked = PlayerIdentity.CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = PlayerIdentity.CallSiteCache.keep(3, PlayerIdentity.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = PlayerIdentity.CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)(((CallSite)linked.get()).getTarget().invokeExact(seed, key));
      } catch (Throwable thrown) {
         throw PlayerIdentity.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite3(int seed, long key) {
      CallSiteCache linked = PlayerIdentity.CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = PlayerIdentity.CallSiteCache.keep(4, PlayerIdentity.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = PlayerIdentity.CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)(((CallSite)linked.get()).getTarget().invokeExact(seed, key));
      } catch (Throwable thrown) {
         throw PlayerIdentity.CallSiteCache.pass(thrown);
      }
   }

   // Caches each linked call site or handle, or the error raised while linking it
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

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
