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

public class StringDecoder2 extends AbstractCommand {
   private static String[] decodedCache;
   private static String[] encodedStrings;
   private static int siteIndex = (0 >>> 10 | 0 << ~10 + 1) & ~0;
   private static int extraCount = Integer.reverse(0);
   private static int stringCount;
   private static int cacheSize;
   private static long cipherKey;
   private static int flagF;
   private static long keyPartD;
   private static long keyPartE;
   private static int flagI;
   private static int flagJ;
   private static long keyPartG;
   private static long keyPartH;

   static {
      stringCount = (2 >>> 96 | 2 << -96) & ~0;
      cacheSize = (256 >>> 7 | 256 << -7) & ~0;
      keyPartD = Long.reverse(4231745377124682370L);
      keyPartE = Long.reverse(-2161727821137838080L);
      flagF = Integer.reverse(Integer.MIN_VALUE);
      keyPartG = Long.reverse(4231745377124682370L);
      keyPartH = Long.reverse(-2161727821137838080L);
      flagI = (0 >>> 30 | 0 << -30) & ~0;
      flagJ = 0 >>> 141 | 0 << ~141 + 1;
      decodedCache = new String[cacheSize];
      encodedStrings = new String[stringCount];
      initEncodedStrings();
   }

   // Fills the table of encrypted strings that a() decrypts on demand.
   private static void initEncodedStrings() {
      try {
         cipherKey = 4706497971237444956L;
         long mixedKey = cipherKey ^ 0x66b457f2520ac895L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(mixedKey << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte)31, 68);
                  encodedStrings[1] = StringDecoder7.B("", (byte)31, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte)31, 70);
                  encodedStrings[1] = StringDecoder7.C("", (byte)31, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte)31, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte)31, 69);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public StringDecoder2(AuthPluginHost host) {
      super(host, decryptSite0(siteIndex, keyPartD ^ keyPartE), decryptSite1(flagF, keyPartG ^ keyPartH), flagI != 0, flagJ != 0, new String[extraCount]);
   }

   // Bootstrap method that binds the decryption call sites to a().
   private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String methodName, MethodType methodType) {
      try {
         MethodHandle dispatchMethod = callerLookup.findStatic(
            StringDecoder2.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)13, 68), StringDecoder2.class.getClassLoader())
         );
         return new MutableCallSite(dispatchMethod.asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)13, 68) + methodName + StringDecoder7.B("", (byte)13, 66) + methodType.toString(), e);
      }
   }

   @Override
   public void run(CommandSender2 sender, String[] args) {
      LogFileArchiver.archiveLogFile(provider, sender, hasFlag());
   }

   // Decrypts and caches the string at the given index; looked up by name in bootstrapCallSite.
   private static String a(int index, long inputKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = inputKey ^ 0x47L ^ 0x66b457f2520ac895L;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)42, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite0(int index, long key) {
      StringDecoder2.CallSiteLinkage linked = StringDecoder2.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = StringDecoder2.CallSiteLinkage.keep(
               0,
               StringDecoder2.CallSiteLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecoder2.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecoder2.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      StringDecoder2.CallSiteLinkage linked = StringDecoder2.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = StringDecoder2.CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(
                  StringDecoder2.class,
                  "",
                  bootstrapType()
               ),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = StringDecoder2.CallSiteLinkage.keep(1, null, StringDecoder2.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = StringDecoder2.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameterTypes);
   }

   private static MethodType decryptType() {
      Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameterTypes);
   }

   private static String decryptSite1(int index, long key) {
      StringDecoder2.CallSiteLinkage linked = StringDecoder2.CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = StringDecoder2.CallSiteLinkage.keep(
               2,
               StringDecoder2.CallSiteLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecoder2.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecoder2.CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles; a linkage error is kept and rethrown on every use.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<StringDecoder2.CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringDecoder2.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new StringDecoder2.CallSiteLinkage(value, error));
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
               MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
               Object made = bootstrap.invokeWithArguments(arguments);
               return identity.invoke(made);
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
