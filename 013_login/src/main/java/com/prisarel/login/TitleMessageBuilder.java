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
import java.security.spec.AlgorithmParameterSpec;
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

public class TitleMessageBuilder {
   private String prefix;
   private Registry registry;
   private String title;
   private String subtitle;
   private String actionText;
   private int duration;
   private String suffix;
   private static long titleConstructor = Long.reverse(-8645138418918900266L);
   private static int decryptKeyLo;
   private static long staysParamIndex;
   private static long prefixSaltLong;
   private static long subtitleKeyLong;
   private static long seedLong;
   private static long fadeInParamIndex;
   private static long sqlIndexBits;
   private static long queryPrefixKey;
   private static long argArrayLen;
   private static long methodParamLen;
   private static int PluginHolder = 0 >>> 168 | 0 << ~168 + 1;
   private static long methodNameIndex;
   private static long emptyArgCount;
   private static long keyAltLong;
   private static long encodedStrings;
   private static int stayIndex;
   private static int keyLong;
   private static int subtitleSeedIndex;
   private static String[] encryptedStrings;
   private static int textSeedIndex;
   private static int classNameIndex;
   private static int fadeInIndex;
   private static int fadeOutParamIndex;
   private static int sendTitleMethod;
   private static String[] decodedCache;
   private static long stringKeySeed;

   public TitleMessageBuilder setRegistry(Registry registry) {
      this.registry = registry;
      return this;
   }

   public TitleMessageBuilder setPrefix(String prefix) {
      this.prefix = prefix;
      return this;
   }

   public TitleMessageBuilder setSubtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
   }

   public TitleMessageBuilder setActionText(String actionText) {
      this.actionText = actionText;
      return this;
   }

   public TitleMessageBuilder setDuration(int duration) {
      this.duration = duration;
      return this;
   }

   public TitleMessageBuilder setSuffix(String suffix) {
      this.suffix = suffix;
      return this;
   }

   TitleMessageBuilder() {
   }

   public LazyStringTable build() {
      return new LazyStringTable(
         this.registry, this.prefix, this.title, this.subtitle, this.actionText, this.duration, this.suffix
      );
   }

   public TitleMessageBuilder setTitle(String title) {
      this.title = title;
      return this;
   }

   @Override
   public String toString() {
      return linkText0(PluginHolder, titleConstructor)
         + this.registry
         + linkText1(classNameIndex, encodedStrings ^ seedLong)
         + this.prefix
         + linkText2(keyLong, fadeInParamIndex ^ staysParamIndex)
         + this.title
         + linkText3(fadeOutParamIndex, methodNameIndex ^ keyAltLong)
         + this.subtitle
         + linkText4(decryptKeyLo, methodParamLen ^ emptyArgCount)
         + this.actionText
         + linkText5(textSeedIndex, queryPrefixKey ^ prefixSaltLong)
         + this.duration
         + linkText6(subtitleSeedIndex, subtitleKeyLong)
         + this.suffix
         + linkText7(sendTitleMethod, argArrayLen ^ sqlIndexBits);
   }

   // Looked up by name from the call site bootstrap; decrypts and caches one table entry.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = key ^ 0x49L ^ 0xb3421b89216e5893L;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 92, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(keyBits >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   // Fills the encrypted string table; only the first pass of the loop runs.
   private static void initEncodedStrings() {
      try {
         stringKeySeed = 7763504606695546968L;
         long keyBits = stringKeySeed ^ 0xb3421b89216e5893L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(keyBits >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);

         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 87, 66);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 87, 69);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 87, 67);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 87, 69);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 87, 69);
                  encryptedStrings[6] = StringDecoder7.D("", (byte) 87, 68);
                  encryptedStrings[7] = StringDecoder7.A("", (byte) 87, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 87, 67);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 87, 67);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 87, 66);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 87, 70);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 87, 67);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 87, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                  break;
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String linkText0(int i0, long l1) {
      AtomicReferenceArray<CallLinkage> cells = CallLinkage.cells;
      TitleMessageBuilder.CallLinkage linked = cells.get(0);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               0,
               CallLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l1);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   // Call site bootstrap: binds the static decryptor a(int, long) to the requested type.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(
            TitleMessageBuilder.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(
               StringDecoder7.A("", (byte) 113, 65), TitleMessageBuilder.class.getClassLoader()
            )
         ).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70) + name + StringDecoder7.C("", (byte) 113, 67) + type.toString(), e);
      }
   }

   private static MethodHandle bootstrapHandle() {
      AtomicReferenceArray<CallLinkage> cells = CallLinkage.cells;
      TitleMessageBuilder.CallLinkage linked = cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               1, MethodHandles.lookup().findStatic(TitleMessageBuilder.class, "", bootstrapLookupType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapLookupType() {
      return MethodType.methodType(
         Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}
      );
   }

   private static MethodType stringIntLongType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   private static String linkText1(int i0, long l1) {
      AtomicReferenceArray<CallLinkage> cells = CallLinkage.cells;
      TitleMessageBuilder.CallLinkage linked = cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               2,
               CallLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l1);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String linkText2(int i0, long l1) {
      AtomicReferenceArray<CallLinkage> cells = CallLinkage.cells;
      TitleMessageBuilder.CallLinkage linked = cells.get(3);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               3,
               CallLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l1);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String linkText3(int i0, long l1) {
      AtomicReferenceArray<CallLinkage> cells = CallLinkage.cells;
      TitleMessageBuilder.CallLinkage linked = cells.get(4);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               4,
               CallLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l1);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String linkText4(int i0, long l1) {
      AtomicReferenceArray<CallLinkage> cells = CallLinkage.cells;
      TitleMessageBuilder.CallLinkage linked = cells.get(5);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               5,
               CallLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l1);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String linkText5(int i0, long l1) {
      AtomicReferenceArray<CallLinkage> cells = CallLinkage.cells;
      TitleMessageBuilder.CallLinkage linked = cells.get(6);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               6,
               CallLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l1);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String linkText6(int i0, long l1) {
      AtomicReferenceArray<CallLinkage> cells = CallLinkage.cells;
      TitleMessageBuilder.CallLinkage linked = cells.get(7);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l1);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String linkText7(int i0, long l1) {
      AtomicReferenceArray<CallLinkage> cells = CallLinkage.cells;
      TitleMessageBuilder.CallLinkage linked = cells.get(8);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(
               8,
               CallLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l1);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   static {
      classNameIndex = Integer.reverse(Integer.MIN_VALUE);
      encodedStrings = Long.reverse(1875270310618578390L);
      seedLong = Long.reverse(-7926335344172072960L);
      keyLong = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << ~94 + 1;
      fadeInParamIndex = Long.reverse(1875270310618578390L);
      staysParamIndex = Long.reverse(-7926335344172072960L);
      fadeOutParamIndex = (786432 >>> 146 | 786432 << ~146 + 1) & ~0;
      methodNameIndex = Long.reverse(1875270310618578390L);
      keyAltLong = Long.reverse(-7926335344172072960L);
      decryptKeyLo = Integer.reverse(536870912);
      methodParamLen = Long.reverse(1875270310618578390L);
      emptyArgCount = Long.reverse(-7926335344172072960L);
      textSeedIndex = Integer.reverse(-1610612736);
      queryPrefixKey = Long.reverse(1875270310618578390L);
      prefixSaltLong = Long.reverse(-7926335344172072960L);
      subtitleSeedIndex = Integer.reverse(1610612736);
      subtitleKeyLong = Long.reverse(-8645138418918900266L);
      sendTitleMethod = Integer.reverse(-536870912);
      argArrayLen = Long.reverse(1875270310618578390L);
      sqlIndexBits = Long.reverse(-7926335344172072960L);
      fadeInIndex = Integer.reverse(268435456);
      stayIndex = Integer.reverse(268435456);
      decodedCache = new String[fadeInIndex];
      encryptedStrings = new String[stayIndex];
      initEncodedStrings();
   }

   private static final class CallLinkage {
      static final AtomicReferenceArray<TitleMessageBuilder.CallLinkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static TitleMessageBuilder.CallLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new TitleMessageBuilder.CallLinkage(value, error));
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

      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               converted = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               converted = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               converted = new NoSuchFieldError(error.getMessage());
            }

            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
