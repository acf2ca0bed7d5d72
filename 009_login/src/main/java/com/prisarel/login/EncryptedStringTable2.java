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

public class EncryptedStringTable2 extends BootstrapBase {
   private static int initCodeA;
   private static String[] decryptedCache;
   private static int cacheSize;
   private static long flagAs;
   private static int indexMask = 0 >>> 138 | 0 << ~138 + 1;
   private static long seedR;
   private static long desKey;
   private static long seedAa;
   private static int maskAll = Integer.reverse(-1);
   private static int encodedCount;
   private static int flagAl;
   private static String[] encodedStrings;
   private static long seedZ;

   static {
      seedR = Long.reverse(1608903504523333202L);
      initCodeA = Integer.reverse(Integer.MIN_VALUE);
      seedZ = Long.reverse(311866811840630354L);
      seedAa = Long.reverse(1297036692682702848L);
      flagAl = (512 >>> 40 | 512 << -40) & ~0;
      flagAs = Long.reverse(1608903504523333202L);
      cacheSize = Integer.reverse(-1073741824);
      encodedCount = 48 >>> 132 | 48 << ~132 + 1;
      decryptedCache = new String[cacheSize];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
   }

   public EncryptedStringTable2(PluginContext pluginContext, ServerContext serverContext) {
      super(
         pluginContext,
         serverContext,
         decryptSite(indexMask & maskAll, seedR),
         decryptSite1(initCodeA, seedZ ^ seedAa),
         decryptSite2(flagAl, flagAs),
         null
      );
   }

   private static void initEncodedStrings() {
      try {
         desKey = 5364208343988554272L;
         long key = desKey ^ 0x2a9da281bc95115eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 1 * 64 - 8));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 8 * 8 - 8));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int i = 0; i < count; ++i) {
            switch(i) {
               case 0:
                  encodedStrings[0] = KeyStrings.F("", (byte) 80, 70);
                  encodedStrings[1] = ErrorMessageBuilder.E("", (byte) 80, 69);
                  encodedStrings[2] = MessageCatalog.F("", (byte) 80, 70);
                  break;
               case 1:
                  encodedStrings[0] = TextDecoder.A("", (byte) 80, 65);
                  encodedStrings[1] = KeyStrings.E("", (byte) 80, 69);
                  encodedStrings[2] = DescriptorStrings3.C("", (byte) 80, 67);
                  break;
               case 2:
                  encodedStrings[0] = MessageStrings.D("", (byte) 80, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringCipherB.D("", (byte) 80, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by name from the bootstrap method; decrypts and caches one entry.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 0x48L;
      key ^= 0x2a9da281bc95115eL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(ConfigStrings2.E("", (byte) 62, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 1 * 64 - 8));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 8 * 8 - 8));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(
            EncryptedStringTable2.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(DescriptorParser3.B("", (byte) 92, 66), EncryptedStringTable2.class.getClassLoader())
         ).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(DescriptorParser.D("", (byte) 92, 68) + name + KeyStrings.B("", (byte) 92, 66) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(EncryptedStringTable2.class, "", bootstrapType());
            linked = LinkageCell.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static final class LinkageCell {
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         } else {
            return value;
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
