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

public class ProtectedLabel extends IdentityImpl {

   private static long cipherKey;
   private static int encryptedSize;
   private static int cacheSize;
   private final String knownName;
   private static long seedA;
   private static int seedB;
   private static String[] decryptedCache;
   private static String[] encryptedStrings;
   private static long seedC;
   private static int mask;
   public static final int keyBase;
   private static int shift = 0 >>> 41 | 0 << -41;
   private static int offset;

   static {
      mask = Integer.reverse(-1);
      seedA = Long.reverse(2879742987469878436L);
      seedB = Integer.reverse(Integer.MIN_VALUE);
      seedC = Long.reverse(2879742987469878436L);
      cacheSize = Integer.reverse(1073741824);
      encryptedSize = 1 >>> 223 | 1 << -223;
      offset = Integer.reverse(Integer.MIN_VALUE);
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedSize];
      initStrings();
      keyBase = offset;
   }

   private static void initStrings() {
      try {
         cipherKey = 2679088907536527326L;
         long key_pt = cipherKey ^ 0x1ed4614b2ece9ea7L;
         Cipher dcipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] ckey = new byte[8];
         ckey[0] = (byte)(int)(key_pt >>> 56);

         for (int i = 1; i < 8; i++) {
            ckey[i] = (byte)((int)(key_pt << i * 8 >>> 56));
         }

         dcipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(ckey)), new IvParameterSpec(new byte[8]));
         int count = 1;
         int index = 0;

         while (index < count) {
            switch (index++) {
            case 0:
               ProtectedLabel.encryptedStrings[0] = StringDecoder7.D("", (byte)9, 68);
               ProtectedLabel.encryptedStrings[1] = StringDecoder7.B("", (byte)9, 66);
               break;
            case 1:
               ProtectedLabel.encryptedStrings[0] = StringDecoder7.F("", (byte)9, 70);
               ProtectedLabel.encryptedStrings[1] = StringDecoder7.A("", (byte)9, 65);
               break;
            case 2:
               ProtectedLabel.encryptedStrings[0] = StringDecoder7.D("", (byte)9, 68);
               break;
            default:
               break;
            case 4:
               ProtectedLabel.encryptedStrings[0] = StringDecoder7.A("", (byte)9, 65);
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public String getKnownName() {
      return this.knownName;
   }

   // Links a call site to the string decryption method, which is resolved by its name
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               ProtectedLabel.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)99, 70), ProtectedLabel.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)99, 67) + name + StringDecoder7.D("", (byte)99, 68) + type.toString(), e);
      }
   }

   @Override
   public String toString() {
      return decryptLinkedA(ProtectedLabel.shift & mask, seedA) + this.getKnownName() + decryptLinkedB(seedB, seedC);
   }

   public ProtectedLabel(String knownName) {
      this.knownName = knownName;
   }

   // Decrypts and caches the string at the given index; looked up by name in bootstrap
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key_pt = key ^ 58L ^ 0x1ed4614b2ece9ea7L;
      if (ProtectedLabel.decryptedCache[index] == null) {
         Cipher dcipher = null;
         SecretKeyFactory keyFactory = null;

         try {
            dcipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)64, 69));
         }

         byte[] ckey = new byte[8];
         ckey[0] = (byte)(int)(key_pt >>> 56);

         for (int i = 1; i < 8; i++) {
            ckey[i] = (byte)((int)(key_pt << i * 8 >>> 56));
         }

         dcipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(ckey)), new IvParameterSpec(new byte[8]));
         ProtectedLabel.decryptedCache[index] = new String(dcipher.doFinal(Base64.getDecoder().decode(ProtectedLabel.encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return ProtectedLabel.decryptedCache[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String decryptLinkedA(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles
               .lookup(), "", decryptType()), null);
         }
         catch(final LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch(final Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProtectedLabel.class, "", bootstrapType()), null);
         }
         catch(final ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         }
         catch(final LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return ((MethodHandle)linked.get());
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptLinkedB(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles
               .lookup(), "", decryptType()), null);
         }
         catch(final LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      }
      catch(final Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Caches the outcome of each lazily resolved call site or handle
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells;
      final Object value;
      final LinkageError error;

      static {
         cells = new AtomicReferenceArray<>(3);
      }

      CallSiteLinkage(final Object value, final LinkageError error) {
         super();
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
         CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return CallSiteLinkage.cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      static Object site(final MethodHandle bootstrap, final Object... arguments) {
         try {
            final Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         }
         catch(final Error error) {
            throw error;
         }
         catch(final Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(final MethodHandle bootstrap, final Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            return MethodHandles.identity(((Class<?>)arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
         }
         catch(final Error error) {
            throw error;
         }
         catch(final Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(final ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return ((LinkageError)thrown.getCause());
         }

         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }

         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }

         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }

         error.initCause((thrown.getCause() == null ? thrown : thrown.getCause()));
         return error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

}
