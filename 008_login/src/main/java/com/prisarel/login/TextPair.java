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

import lombok.Generated;

public class TextPair {
   private static long targetMask;
   private static long keySeed;
   private static int suffixIndex;
   private static String[] encrypted;
   private static long separatorKey;
   private static long prefixKey;
   private final String label;
   private static long suffixMask;
   private static int encryptedCount;
   private static long replacementKey;
   private static long suffixKey;
   private static int targetIndex = (0 >>> 86 | 0 << -86) & ~0;
   private static long replacementMask;
   private static String[] decrypted;
   private static int decryptedCount;
   private static long targetKey = Long.reverse(-7439444964139696525L);
   private static int separatorIndex;
   private static int prefixIndex;
   private static int replacementIndex;
   private final String text;

   // Bootstrap for the string call sites; the target method is looked up by name.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(TextPair.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)28, 68),
                  TextPair.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)28, 65) + name + StringDecoder7.B("", (byte)28, 66)
            + type.toString(), e);
      }
   }

   private static String targetText(int index, long key) {
      TextPair.CallSiteLinkage linked = TextPair.CallSiteLinkage.CACHE.get(0);
      if (linked == null) {
         try {
            linked = TextPair.CallSiteLinkage.keep(0, TextPair.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = TextPair.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TextPair.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      TextPair.CallSiteLinkage linked = TextPair.CallSiteLinkage.CACHE.get(1);
      if (linked == null) {
         try {
            linked = TextPair.CallSiteLinkage.keep(1,
               MethodHandles.lookup().findStatic(TextPair.class, "", bootstrapType()),
               null);
         } catch (ReflectiveOperationException error) {
            linked = TextPair.CallSiteLinkage.keep(1, null, TextPair.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = TextPair.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String replacementText(int index, long key) {
      TextPair.CallSiteLinkage linked = TextPair.CallSiteLinkage.CACHE.get(2);
      if (linked == null) {
         try {
            linked = TextPair.CallSiteLinkage.keep(2, TextPair.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = TextPair.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TextPair.CallSiteLinkage.pass(thrown);
      }
   }

   private static String prefixText(int index, long key) {
      TextPair.CallSiteLinkage linked = TextPair.CallSiteLinkage.CACHE.get(3);
      if (linked == null) {
         try {
            linked = TextPair.CallSiteLinkage.keep(3, TextPair.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = TextPair.CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TextPair.CallSiteLinkage.pass(thrown);
      }
   }

   private static String separatorText(int index, long key) {
      TextPair.CallSiteLinkage linked = TextPair.CallSiteLinkage.CACHE.get(4);
      if (linked == null) {
         try {
            linked = TextPair.CallSiteLinkage.keep(4, TextPair.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = TextPair.CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TextPair.CallSiteLinkage.pass(thrown);
      }
   }

   private static String suffixText(int index, long key) {
      TextPair.CallSiteLinkage linked = TextPair.CallSiteLinkage.CACHE.get(5);
      if (linked == null) {
         try {
            linked = TextPair.CallSiteLinkage.keep(5, TextPair.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = TextPair.CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TextPair.CallSiteLinkage.pass(thrown);
      }
   }

   public static TextPair create(String label, String text) {
      return new TextPair(text.replace(targetText(TextPair.targetIndex, TextPair.targetKey ^ TextPair.targetMask), replacementText(TextPair.replacementIndex, TextPair.replacementKey ^ TextPair.replacementMask)),
         label
      );
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key)
      throws InvalidAlgorithmParameterException,
      InvalidKeyException,
      InvalidKeySpecException,
      BadPaddingException,
      IllegalBlockSizeException {
      key ^= 0xbL;
      key ^= 0xdb35749052b5e976L;
      if (TextPair.decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)125, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         TextPair.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(TextPair.encrypted[index])), StandardCharsets.UTF_8);
      }

      return TextPair.decrypted[index];
   }

   @Override
   @Generated
   public String toString() {
      return prefixText(TextPair.prefixIndex, TextPair.prefixKey)
         + this.getText()
         + separatorText(TextPair.separatorIndex, TextPair.separatorKey)
         + this.getLabel()
         + suffixText(TextPair.suffixIndex, TextPair.suffixKey ^ TextPair.suffixMask);
   }

   private static void loadStrings() {
      try {
         TextPair.keySeed = -3567336575013256423L;
         long key = TextPair.keySeed ^ 0xdb35749052b5e976L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int parts = 1;

         for (int part = 0; part < parts; part++) {
            switch (part) {
               case 0:
                  TextPair.encrypted[0] = StringDecoder7.B("", (byte)20, 66);
                  TextPair.encrypted[1] = StringDecoder7.E("", (byte)20, 69);
                  TextPair.encrypted[2] = StringDecoder7.D("", (byte)20, 68);
                  TextPair.encrypted[3] = StringDecoder7.C("", (byte)20, 67);
                  TextPair.encrypted[4] = StringDecoder7.B("", (byte)20, 66);
                  break;
               case 1:
                  TextPair.encrypted[0] = StringDecoder7.E("", (byte)20, 69);
                  TextPair.encrypted[1] = StringDecoder7.F("", (byte)20, 70);
                  TextPair.encrypted[2] = StringDecoder7.E("", (byte)20, 69);
                  TextPair.encrypted[3] = StringDecoder7.A("", (byte)20, 65);
                  TextPair.encrypted[4] = StringDecoder7.D("", (byte)20, 68);
                  break;
               case 2:
                  TextPair.encrypted[0] = StringDecoder7.D("", (byte)20, 68);
                  break;
               case 4:
                  TextPair.encrypted[0] = StringDecoder7.A("", (byte)20, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Generated
   public TextPair(String text, String label) {
      this.text = text;
      this.label = label;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   @Generated
   public String getLabel() {
      return this.label;
   }

   @Generated
   public String getText() {
      return this.text;
   }

   static {
      targetMask = Long.reverse(-3458764513820540928L);
      replacementIndex = Integer.reverse(Integer.MIN_VALUE);
      replacementKey = Long.reverse(-7439444964139696525L);
      replacementMask = Long.reverse(-3458764513820540928L);
      prefixIndex = Integer.reverse(1073741824);
      prefixKey = Long.reverse(5242691586535620211L);
      separatorIndex = Integer.reverse(-1073741824);
      separatorKey = Long.reverse(5242691586535620211L);
      suffixIndex = Integer.reverse(536870912);
      suffixKey = Long.reverse(-7439444964139696525L);
      suffixMask = Long.reverse(-3458764513820540928L);
      decryptedCount = 81920 >>> 78 | 81920 << ~78 + 1;
      encryptedCount = Integer.reverse(-1610612736);
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      loadStrings();
   }

   // Lazily linked call sites and handles, one cell per site.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<TextPair.CallSiteLinkage> CACHE = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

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

      static TextPair.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         CACHE.compareAndSet(cell, null, new TextPair.CallSiteLinkage(value, error));
         return CACHE.get(cell);
      }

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

         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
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
   }
}
