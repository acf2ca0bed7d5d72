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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class SessionCheckTask extends TimerTask {
   private static int tableSize;
   private static long keySeed;
   final ClientSession session;
   private static long cipherKey;
   private static int indexKey;
   private static int zeroKey = Integer.reverse(0);
   private static String[] encryptedStrings;
   final ChannelHandler2 manager;
   private static String[] decryptedStrings;
   private static long seedKey = Long.reverse(-2636549444252712966L);
   private static int cacheSize;

   @Override
   public void run() {
      boolean wasRemoved;
      synchronized (this.manager.pendingSessions) {
         wasRemoved = this.manager.pendingSessions.remove(this.session);
      }

      boolean removed = wasRemoved;
      if (!removed) {
         ClientSession sendersAction = this.manager.plugin
            .getSessionRegistry()
            .getSession(this.session.getUniqueId());
         if (this.session.equals(sendersAction)) {
            this.session
               .sendMessageAsync(
                  MainProtection.isActive()
                     ? linkDecryptFirst(zeroKey, seedKey)
                     : linkDecryptSecond(indexKey, cipherKey)
               );
         }
      }
   }

   static {
      indexKey = Integer.rotateLeft(33554432, -153);
      cipherKey = Long.reverse(-2636549444252712966L);
      cacheSize = Integer.rotateLeft(536870912, -220);
      tableSize = Integer.rotateLeft(128, -198) & -1;
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[tableSize];
      initStrings();
   }

   private static void initStrings() {
      try {
         keySeed = 6916413555849336532L;
         long encryptionKey = keySeed ^ 0x754db5cf33fb493aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
            new String(new byte[0], StandardCharsets.UTF_8)
         );
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(encryptionKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(encryptionKey << i * 8 >>> 56));
         }

         SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, ivParameterSpec);
         int encryptedTextCount = 1;

         for(int i = 0; i < encryptedTextCount; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C(
                     "",
                     (byte)49,
                     67
                  );
                  encryptedStrings[1] = StringDecoder7.B(
                     "",
                     (byte)49,
                     66
                  );
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F(
                     "",
                     (byte)49,
                     70
                  );
                  encryptedStrings[1] = StringDecoder7.C(
                     "",
                     (byte)49,
                     67
                  );
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F(
                     "",
                     (byte)49,
                     70
                  );
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C(
                     "",
                     (byte)49,
                     67
                  );
            }
         }
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   // Looked up by name from the call site bootstrap
   private static String a(int index, long encryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      encryptionKey ^= 15L;
      encryptionKey ^= 0x754db5cf33fb493aL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(
               new String(new byte[0], StandardCharsets.UTF_8)
            );
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.C(
                  "",
                  (byte)51,
                  67
               )
            );
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(encryptionKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(encryptionKey << i * 8 >>> 56));
         }

         SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, ivParameterSpec);
         decryptedStrings[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
            StandardCharsets.UTF_8
         );
      }

      return decryptedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String constant, MethodType type) {
      try {
         MethodHandle target = caller.findStatic(
            SessionCheckTask.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)2, 65), SessionCheckTask.class.getClassLoader())
         );
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.D("", (byte)2, 68)
               + constant
               + StringDecoder7.E(
                  "", (byte)2, 69
               )
               + type.toString(),
            e
         );
      }
   }

   SessionCheckTask(ChannelHandler2 manager, ClientSession session) {
      this.manager = manager;
      this.session = session;
   }

   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkDecryptFirst(int index, long encryptionKey) {
      LinkageCell result = LinkageCell.cells.get(0);
      if (result == null) {
         try {
            result = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            result = LinkageCell.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)result.get()).getTarget().invokeExact(index, encryptionKey);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LinkageCell result = LinkageCell.cells.get(1);
      if (result == null) {
         try {
            result = LinkageCell.keep(
               1, MethodHandles.lookup().findStatic(SessionCheckTask.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            result = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            result = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)result.get();
   }

   private static MethodType bootstrapType() {
      Class[] bootstrapParameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, bootstrapParameters);
   }

   private static MethodType decryptType() {
      Class[] decryptParameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, decryptParameters);
   }

   private static String linkDecryptSecond(int index, long encryptionKey) {
      LinkageCell result = LinkageCell.cells.get(2);
      if (result == null) {
         try {
            result = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            result = LinkageCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)result.get()).getTarget().invokeExact(index, encryptionKey);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static final class LinkageCell {
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int i, Object value, LinkageError error) {
         cells.compareAndSet(i, null, new LinkageCell(value, error));
         return cells.get(i);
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
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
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

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
