package com.prisarel.login;

import java.io.File;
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

public abstract class AbstractFolderLoader extends AbstractEntryLoader
{
   private final String folderName;

   public AbstractFolderLoader(Player2 server, AccountTable local_database, String table_column, boolean resetPasswords)
   {
      super( server, local_database, resetPasswords);
      this.folderName = table_column;
   }

   protected abstract void processFile(File file);

   @Override
   protected void load(CommandSender3 sender)
   {
      File folder = new File(getBaseFolder(), folderName);
      if (!folder.isDirectory())
      {
         return;
      }

      File[] files = folder.listFiles();
      if (files == null)
      {
         if (sender != null)
         {
            MessageSender.sendMessage(sender, decryptListFailure(listFailureIndex, listFailureKey ^ listFailureMask), new Object[0]);
         }
         return;
      }

      totalFiles = files.length;

      for (File file : files)
      {
         try
         {
            processFile(file);
         }
         catch (Exception e)
         {
            Logger2.error(decryptErrorPrefix(errorPrefixIndex, errorPrefixKey) + BotAccess.getName() + decryptErrorInfix(errorInfixIndex, errorInfixKey ^ errorInfixMask) + file.getName() + decryptErrorSuffix(errorSuffixIndex, errorSuffixKey), e, new Object[0]);
         }
         finally
         {
            startIndex++;
         }
      }

      finish(sender);
   }

   private static long initSeed;
   private static String[] encryptedStrings;
   private static int encryptedCount;
   private static String[] decryptedStrings;
   private static int decryptedCount;

   // The bootstrap looks this method up by the name "a", so it must keep it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      seed = seed ^ 0x5DL ^ 0x277B3676C3D8AEC4L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory  = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         }
         catch (Exception e)
         {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x66, 0x45));
         }
         // DES key bytes are the seed's bytes, highest first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (seed >>> 56);
         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
         }
         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey key = keyFactory.generateSecret(keySpec);

         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

         cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
         byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
         byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
         decryptedStrings[index] = (new String(decryptedBytes, StandardCharsets.UTF_8));
      }
      return decryptedStrings[index];
   }

   static {
      decryptedCount = 65536 >>> 238 | 65536 << -238;
      encryptedCount = Integer.reverse(536870912);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];

      initEncryptedStrings();
   }

   private static void initEncryptedStrings() {
      try {
         initSeed = -1458352556887396796L;
         long seed = initSeed ^ 0x277B3676C3D8AEC4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (seed >>> 56);
         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
         }
         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey key = keyFactory.generateSecret(keySpec);

         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

         cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
         int count = 1;
         for (int idx = 0; idx < count; ++idx) {
            switch (idx) {
               case 0 -> {
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 0x23, 0x46);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 0x23, 0x46);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 0x23, 0x46);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 0x23, 0x45);
               }
               case 1 -> {
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 0x23, 0x42);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 0x23, 0x46);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 0x23, 0x42);
                  encryptedStrings[3] = StringDecoder7.F("", (byte) 0x23, 0x46);
               }
               case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 0x23, 0x42);
               case 4 -> encryptedStrings[0] = StringDecoder7.F("", (byte) 0x23, 0x46);
               default -> { }
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
   private static long listFailureKey            = Long.reverse(2483047457624638423L);
   private static long listFailureMask           = Long.reverse(-5044031582654955520L);
   private static long errorPrefixKey            = Long.reverse(-7460900519609416745L);
   private static long errorInfixKey             = Long.reverse(2483047457624638423L);
   private static long errorInfixMask            = Long.reverse(-5044031582654955520L);
   private static long errorSuffixKey            = Long.reverse(-7460900519609416745L);
   private static int listFailureIndex           = Integer.reverse(0);
   private static int errorPrefixIndex           = Integer.reverse(Integer.MIN_VALUE);
   private static int errorInfixIndex            = 2 >>> 128 | 2 << ~128 + 1;
   private static int errorSuffixIndex           = (1536 >>> 201 | 1536 << ~201 + 1) & ~0;

   private static Object bootstrapCallSite(MethodHandles.Lookup bootstrapLookup, String dynamicName, MethodType dynamicType) {
      try {
         return new MutableCallSite(bootstrapLookup.findStatic(AbstractFolderLoader.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x5A, 0x44), AbstractFolderLoader.class.getClassLoader())).asType(dynamicType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 0x5A, 0x45) + dynamicName + StringDecoder7.B("", (byte) 0x5A, 0x42) + dynamicType.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Holds one linked call site per slot; a failed link is kept and rethrown on every use.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            Object result = bootstrap.invokeWithArguments(arguments);
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError failure(ReflectiveOperationException linkage) {
         if (linkage.getCause() instanceof LinkageError) {
            return (LinkageError) linkage.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(linkage.getMessage());

            if (linkage instanceof IllegalAccessException) {
               error = new IllegalAccessError(linkage.getMessage());
            }

            if (linkage instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(linkage.getMessage());
            }

            if (linkage instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(linkage.getMessage());
            }

            error.initCause(linkage.getCause() == null ? linkage : linkage.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractFolderLoader.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptListFailure(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable error) {
         throw CallSiteLinkage.pass(error);
      }
   }

   private static String decryptErrorPrefix(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable error) {
         throw CallSiteLinkage.pass(error);
      }
   }

   private static String decryptErrorInfix(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable error) {
         throw CallSiteLinkage.pass(error);
      }
   }

   private static String decryptErrorSuffix(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable error) {
         throw CallSiteLinkage.pass(error);
      }
   }
}
