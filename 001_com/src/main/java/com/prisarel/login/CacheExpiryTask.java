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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class CacheExpiryTask extends TimerTask {
   private static String[] decrypted;
   final PlayerSource key;
   private static long firstKeyB;
   private static long firstKeyA;
   private static int pendingFlag;
   private static int removedFlag = (8 >>> 35 | 8 << ~35 + 1) & ~0;
   private static int secondIndex;
   private static int firstIndex;
   private static String[] encrypted;
   private static long secondKey;
   private static long seed;
   final CacheContext cacheContext;
   private static int decryptedCount;
   private static int encryptedCount;

   CacheExpiryTask(CacheContext cacheContext, PlayerSource key) {
      this.key = key;
      this.cacheContext = cacheContext;
   }

   private static void initStrings() {
      try {
         seed = -8830814876655828008L;
         long keyBits = seed ^ 0x6b73735ec135d7c9L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         for(int i = 0; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for(int step = 0; step < 1; ++step) {
            switch(step) {
            case 0:
               encrypted[0] = StringDecoder7.B("", (byte)24, 66);
               encrypted[1] = StringDecoder7.F("", (byte)24, 70);
               break;
            case 1:
               encrypted[0] = StringDecoder7.B("", (byte)24, 66);
               encrypted[1] = StringDecoder7.B("", (byte)24, 66);
               break;
            case 2:
               encrypted[0] = StringDecoder7.E("", (byte)24, 69);
               break;
            case 4:
               encrypted[0] = StringDecoder7.A("", (byte)24, 65);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public void run() {
      boolean removed = (this.cacheContext.cache.asMap().remove(this.key) != null ? removedFlag : pendingFlag) != 0;
      if (!removed) {
         PlayerSource current = this.cacheContext.owner.getPlayers().find(this.key.getName());
         if (this.key.equals(current)) {
            String message = Messenger2.isAlternate() ? site0(firstIndex, firstKeyA ^ firstKeyB) : site1(secondIndex, secondKey);
            this.key.saveAsync(message);
         }
      }

   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
      try {
         return new MutableCallSite(lookup.findStatic(CacheExpiryTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)2, 66), CacheExpiryTask.class.getClassLoader())).asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)2, 70) + name + StringDecoder7.B("", (byte)2, 66) + methodType.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it; the bootstrap finds this method by its name.
   private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = mask ^ 4L ^ 0x6b73735ec135d7c9L;
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)45, 66));
         }

         byte[] keyBytes = new byte[8];

         for(int i = 0; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String site0(int index, long mask) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CacheExpiryTask.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String site1(int index, long mask) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static {
      pendingFlag = (0 >>> 109 | 0 << ~109 + 1) & ~0;
      firstIndex = (0 >>> 250 | 0 << -250) & ~0;
      firstKeyA = Long.reverse(2000598661639524001L);
      firstKeyB = Long.reverse(2305843009213693952L);
      secondIndex = (536870912 >>> 93 | 536870912 << ~93 + 1) & ~0;
      secondKey = Long.reverse(4306441670853217953L);
      decryptedCount = Integer.reverse(1073741824);
      encryptedCount = Integer.reverse(1073741824);
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      initStrings();
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
