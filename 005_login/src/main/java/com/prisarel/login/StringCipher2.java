package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import lombok.Generated;

public class StringCipher2 {

   private static String[] encrypted;

   private final int archiveOffset;
   private final String key;
   private final Object value;

   private static int stringCount = 134217728 >>> 155 | 134217728 << -155;
   private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);

   public static final AttributeKey<StringCipher2> attributeKey;
   private static long secret;
   // cache of already decrypted strings
   private static String[] decrypted;
   private static int salt = 0;
   private static long keyHigh = Long.reverse(202192966504274793L);
   private static long keyLow = Long.reverse(-5188146770730811392L);

   static {
      decrypted = new String[stringCount];
      encrypted = new String[encodedCount];
      initCipher();
      attributeKey = AttributeKeys.attributeKey(callSite(salt, keyHigh ^ keyLow));
   }

   @Generated
   public String getKey() {
      return key;
   }

   private static void initCipher() {
      secret = -7576311240022396096L;
      byte[] c = new byte[8];
      long operator = secret ^ 0x8af3728d7803ae53L;
      try {
         Cipher cipher = javax.crypto.Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(51 + 17),
                  (byte)(63 + 6),
                  (byte)(43 + 40),
                  (byte)(25 + 22),
                  (byte)(63 + 4),
                  66,
                  (byte)(56 + 11),
                  (byte)(46 + 1),
                  (byte)(38 + 42),
                  (byte)(45 + 30),
                  (byte)(57 + 10),
                  (byte)(24 + 59),
                  (byte)(45 + 8),
                  (byte)(2 + 78),
                  (byte)(68 + 29),
                  (byte)(60 + 40),
                  (byte)(49 + 51),
                  (byte)(72 + 33),
                  110,
                  (byte)(20 + 83)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(49 + 20), 83}, StandardCharsets.UTF_8));
         // big-endian bytes of the derived key
         c[0] = (byte) (operator >>> 56);
         for (int i = 1; i < c.length; i++) {
            c[i] = (byte) (operator << i * 8 >>> 56);
         }
         DESKeySpec keySpec = new DESKeySpec(c);
         IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
         SecretKey key = keyFactory.generateSecret(keySpec);
         cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
         int stringCount = 1;
         for (int i = 0; i < stringCount; i ++) {
            switch (i) {
               case 0: {
                  encrypted[0] = StringDecoder7.C("\u0428\u03f5\u03eb\u0433\u03f6\u040c\u042d\u043e\u0433\u042e\u03f7\u0410\u0434\u042e\u0423\u043a\u0424\u043b\u0448\u0441\u0415\u041a\u0438\u0416\u0445\u043e\u043f\u0404\u043b\u0420\u0447\u0453", (byte) 3, 67);
                  break;
               }
               case 1: {
                  encrypted[0] = StringDecoder7.D("\u0428\u03f5\u03eb\u0433\u03f6\u040c\u042d\u043e\u0433\u042e\u03f7\u0410\u0434\u042e\u0423\u043a\u0424\u043b\u0448\u0441\u0415\u0418\u0422\u043e\u041b\u0439\u044e\u041e\u043c\u0442\u0442\u0426\u0413\u0423\u0419\u044d\u0450\u0417\u044f\u0458\u0434\u0416\u0435\u0426", (byte) 3, 68);
                  break;
               }
               case 2: {
                  encrypted[0] = StringDecoder7.E("\u052c\u0528\u04fa\u0507\u050f\u0534\u053d\u051a\u04fd\u052a\u050e\u0507", (byte) 3, 69);
                  break;
               }
               case 4: {
                  encrypted[0] = StringDecoder7.A("\u00f0\u00df\u00f6\u00d0\u00d8\u00d7\u00f1\u00f6\u00f4\u00e4\u00c1\u0109\u00d4\u00fb\u00df\u010b\u0106\u010f\u010f\u00e6\u0103\u0111\u00d8\u00d9", (byte) 3, 65);
                  break;
               }
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Generated
   public Object getValue() {
      return value;
   }

   @Generated
   public int getIndex() {
      return archiveOffset;
   }

   // bootstrap method: links the call site to the static method a(int, long)
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
         String methodType = StringDecoder7.F("\u0538\u055a\u055c\u053c\u0560\u057f\u0577\u058d\u0579\u0548\u0586\u057c\u058a\u0584\u054d\u0572\u0594\u0593\u058b\u0591\u058b\u0560", (byte) 84, 70);
         MethodHandle target = lookup.findStatic(
            StringCipher2.class, methodName, MethodType.fromMethodDescriptorString(
               methodType,
               StringCipher2.class.getClassLoader()
            )
         );
         MethodType newType = type;
         return new MutableCallSite(target.asType(newType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u04db\u04f9\u04ec\u04fd\u04f2\u04fe\u04fa\u04f7\u04d4\u0501\u0508\u050b\u0503\u050e\u050c\u0181", (byte) 84, 66) + name + StringDecoder7.C("\u04eb", (byte) 84, 67) + type.toString(), e);
      }
   }

   @Generated
   public StringCipher2(int archiveOffset, String key, Object value) {
      this.archiveOffset = archiveOffset;
      this.key = key;
      this.value = value;
   }

   private static String a(int h, long key) throws InvalidKeySpecException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
      byte[] c = new byte[8];
      key = key ^ 0x1dL ^ 0x8af3728d7803ae53L;
      if (decrypted[h] != null) {
         return decrypted[h];
      }
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
         cipher = javax.crypto.Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(22 + 46),
                  69,
                  (byte)(23 + 60),
                  (byte)(24 + 23),
                  (byte)(60 + 7),
                  (byte)(15 + 51),
                  (byte)(56 + 11),
                  (byte)(41 + 6),
                  (byte)(42 + 38),
                  (byte)(59 + 16),
                  (byte)(6 + 61),
                  (byte)(43 + 40),
                  (byte)(23 + 30),
                  (byte)(55 + 25),
                  (byte)(87 + 10),
                  (byte)(5 + 95),
                  (byte)(98 + 2),
                  (byte)(32 + 73),
                  (byte)(96 + 14),
                  103
               },
               StandardCharsets.UTF_8
            )
         );
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(15 + 68)}, StandardCharsets.UTF_8));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u0790\u07ae\u07a1\u07b2\u07a7\u07b3\u07af\u07ac\u0789\u07b6\u07bd\u07c0\u07b8\u07c3\u07c1", (byte) 13, 67));
      }
      c[0] = (byte) (key >>> 56);
      for (int i = 1; i < c.length; i++) {
         c[i] = (byte) (key << i * 8 >>> 56);
      }
      DESKeySpec keySpec = new DESKeySpec(c);
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      SecretKey key1 = keyFactory.generateSecret(keySpec);
      cipher.init(Cipher.DECRYPT_MODE, key1, ivSpec);

      decrypted[h] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[h])), StandardCharsets.UTF_8);
      return decrypted[h];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String callSite(int index, long seed) {
      StringCipher2.CallSiteCache linked = StringCipher2.CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            MethodHandle bootstrap = handle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String siteName = "\u3e80";
            MethodType siteType = decryptType();
            linked = StringCipher2.CallSiteCache.keep(0, StringCipher2.CallSiteCache.site(bootstrap, lookup, siteName, siteType), null);
         } catch (LinkageError error) {
            linked = StringCipher2.CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw StringCipher2.CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle handle() {
      StringCipher2.CallSiteCache linked = StringCipher2.CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle bootstrap = MethodHandles.lookup().findStatic(StringCipher2.class, "c", bootstrapType());
            linked = StringCipher2.CallSiteCache.keep(1, bootstrap, null);
         } catch (ReflectiveOperationException error) {
            linked = StringCipher2.CallSiteCache.keep(1, null, StringCipher2.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = StringCipher2.CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<StringCipher2.CallSiteCache> cells = new AtomicReferenceArray<>(2);

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringCipher2.CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new StringCipher2.CallSiteCache(value, error));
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Class<?> type = (Class<?>)arguments[2];
               return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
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
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         }

         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
