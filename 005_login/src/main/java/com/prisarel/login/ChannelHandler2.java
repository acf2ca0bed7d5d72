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

public class ChannelHandler2 extends AbstractChannelHandler<Plugin3> {
   private static long listenerKey;
   private static int listenerIndex = 0 >>> 167 | 0 << -167;
   private static long unregisterKey;
   private static int registerIndex;
   private static int unregisterIndex;
   private static int encryptedSize;
   private static int unregisterMask;
   private static String[] encrypted;
   private static int decryptedSize;
   private static String[] decrypted;
   private static int listenerArraySize;
   private static long seed;
   private static long registerKey;

   public ChannelHandler2(Plugin3 plugin) {
      super(plugin);
   }

   @Override
   public void unregister(Object channel) {
      if (channel instanceof String) {
         PluginHolder.getPlugin().getProxy().unregisterChannel((String)channel);
      } else {
         throw new IllegalArgumentException(unregisterMessage(unregisterIndex & unregisterMask, unregisterKey));
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long desKey = key ^ 0x31L ^ 0x5083b30028918851L;
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 52, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));
         for (int n = 1; n < 8; n++) {
            keyBytes[n] = (byte)((int)(desKey << n * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }
      return decrypted[index];
   }

   // Fills the table of encrypted strings that a() decrypts on demand.
   private static void loadEncryptedStrings() {
      try {
         seed = 4254679489296556593L;
         long desKey = seed ^ 0x5083b30028918851L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));
         for (int n = 1; n < 8; n++) {
            keyBytes[n] = (byte)((int)(desKey << n * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encrypted[0] = StringDecoder7.B("", (byte) 88, 66);
                  encrypted[1] = StringDecoder7.D("", (byte) 88, 68);
                  encrypted[2] = StringDecoder7.B("", (byte) 88, 66);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.E("", (byte) 88, 69);
                  encrypted[1] = StringDecoder7.C("", (byte) 88, 67);
                  encrypted[2] = StringDecoder7.D("", (byte) 88, 68);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.C("", (byte) 88, 67);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.E("", (byte) 88, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void register(Object channel, Object listener) {
      if (listener == null || listener instanceof ChannelPayload) {
         if (channel instanceof String) {
            PluginHolder.getPlugin().getProxy().registerChannel((String)channel);
            if (listener != null) {
               PluginHolder.registerListeners((ChannelListener)listener, new ChannelListener[listenerArraySize]);
            }

         } else {
            throw new IllegalArgumentException(registerMessage(registerIndex, registerKey));
         }
      } else {
         throw new IllegalArgumentException(invalidListenerMessage(listenerIndex, listenerKey) + listener.getClass().getCanonicalName());
      }
   }

   @Override
   public void registerOnly(Object channel) {
      this.register(channel, (Object)null);
   }

   // Bootstrap that links call sites to the string decryptor a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ChannelHandler2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 102, 66),
                     ChannelHandler2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 102, 69) + name
               + StringDecoder7.A("", (byte) 102, 65) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String unregisterMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(ChannelHandler2.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String invalidListenerMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String registerMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily resolved call site or method handle; a linkage failure is cached and rethrown on each use.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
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

   static {
      listenerKey = Long.reverse(19867145094942940L);
      registerIndex = Integer.reverse(Integer.MIN_VALUE);
      registerKey = Long.reverse(19867145094942940L);
      listenerArraySize = 0 >>> 109 | 0 << ~109 + 1;
      unregisterIndex = 524288 >>> 82 | 524288 << -82;
      unregisterMask = Integer.reverse(-1);
      unregisterKey = Long.reverse(19867145094942940L);
      decryptedSize = Integer.reverse(-1073741824);
      encryptedSize = Integer.reverse(-1073741824);
      decrypted = new String[decryptedSize];
      encrypted = new String[encryptedSize];
      loadEncryptedStrings();
   }
}
