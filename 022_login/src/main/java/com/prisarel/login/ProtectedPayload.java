package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

public class ProtectedPayload {
   private final byte[] data;
   private final long value;
   private static final Field longField;
   private static final Field bytesField;
   private static String[] encodedStrings;
   private static String[] decodedStrings;

   private static void initStrings() {
      try {
         long key = -2883135612499250612L ^ 0x8784b37eef503b4dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A("", (byte)101, 65);
                  encodedStrings[1] = StringDecoder7.B("", (byte)101, 66);
                  encodedStrings[2] = StringDecoder7.E("", (byte)101, 69);
                  encodedStrings[3] = StringDecoder7.C("", (byte)101, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte)101, 67);
                  encodedStrings[1] = StringDecoder7.D("", (byte)101, 68);
                  encodedStrings[2] = StringDecoder7.E("", (byte)101, 69);
                  encodedStrings[3] = StringDecoder7.E("", (byte)101, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("", (byte)101, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte)101, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Resolved by name ("a") from the bootstrap method, so the name must stay.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x62L ^ 0x8784b37eef503b4dL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)39, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   public static ProtectedPayload fromObject(Object source) throws IllegalAccessException {
      long longValue = longField.getLong(source);
      byte[] bytes = (byte[])bytesField.get(source);
      return new ProtectedPayload(longValue, bytes);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
               lookup.findStatic(
                     ProtectedPayload.class,
                     new String(new byte[]{(byte)97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(
                        StringDecoder7.F("", (byte)109, 70),
                        ProtectedPayload.class.getClassLoader()
                     )
                  )
                  .asType(type)
            );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)109, 65) + name
               + StringDecoder7.E("", (byte)109, 69) + type.toString(), e);
      }
   }

   // Big-endian encoding of the long value.
   public byte[] toBytes() {
      byte[] bytes = new byte[8];
      long remaining = this.value;

      for (int index = 7; index >= 0; index--) {
         bytes[index] = (byte)((int)(remaining & 255L));
         remaining >>= 8;
      }

      return bytes;
   }

   public byte[] getData() {
      return this.data;
   }

   public ProtectedPayload(long value, byte[] data) {
      this.value = value;
      this.data = data;
   }

   static {
      decodedStrings = new String[4];
      encodedStrings = new String[4];
      initStrings();
      Class owner = ClassLookup.findFirstClass(
         decryptSite(0, Long.reverse(3624321939420528619L) ^ Long.reverse(5044031582654955520L)), new String[0]
      );
      if (owner == null) {
         throw new IllegalArgumentException(
            linkMessageOne(1, Long.reverse(3624321939420528619L) ^ Long.reverse(5044031582654955520L))
         );
      }

      Class nested = owner.getDeclaredClasses()[1];
      longField = MethodLookup.findFieldOfTypeAt(nested, Long.TYPE, 0);
      bytesField = MethodLookup.findFieldOfTypeAt(nested, byte[].class, 0);
      if (longField == null) {
         throw new IllegalArgumentException(
            linkMessageTwo(2, Long.reverse(3624321939420528619L) ^ Long.reverse(5044031582654955520L))
         );
      }
      if (bytesField == null) {
         throw new IllegalArgumentException(linkMessageThree(3, Long.reverse(8380123145923772395L)));
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodHandle bootstrapHandle() {
      ProtectedPayload.CallSiteLinker linked = ProtectedPayload.CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodType type = bootstrapType();
            MethodHandle handle = lookup.findStatic(ProtectedPayload.class, "", type);
            linked = ProtectedPayload.CallSiteLinker.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = ProtectedPayload.CallSiteLinker.keep(1, null, ProtectedPayload.CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = ProtectedPayload.CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite(int index, long seed) {
      ProtectedPayload.CallSiteLinker linked = ProtectedPayload.CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            Object site = ProtectedPayload.CallSiteLinker.site(
               bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
            );
            linked = ProtectedPayload.CallSiteLinker.keep(0, site, null);
         } catch (LinkageError error) {
            linked = ProtectedPayload.CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw ProtectedPayload.CallSiteLinker.pass(thrown);
      }
   }

   private static String linkMessageOne(int index, long seed) {
      ProtectedPayload.CallSiteLinker linked = ProtectedPayload.CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            Object site = ProtectedPayload.CallSiteLinker.site(
               bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
            );
            linked = ProtectedPayload.CallSiteLinker.keep(2, site, null);
         } catch (LinkageError error) {
            linked = ProtectedPayload.CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw ProtectedPayload.CallSiteLinker.pass(thrown);
      }
   }

   private static String linkMessageTwo(int index, long seed) {
      ProtectedPayload.CallSiteLinker linked = ProtectedPayload.CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            Object site = ProtectedPayload.CallSiteLinker.site(
               bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
            );
            linked = ProtectedPayload.CallSiteLinker.keep(3, site, null);
         } catch (LinkageError error) {
            linked = ProtectedPayload.CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw ProtectedPayload.CallSiteLinker.pass(thrown);
      }
   }

   private static String linkMessageThree(int index, long seed) {
      ProtectedPayload.CallSiteLinker linked = ProtectedPayload.CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            Object site = ProtectedPayload.CallSiteLinker.site(
               bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
            );
            linked = ProtectedPayload.CallSiteLinker.keep(4, site, null);
         } catch (LinkageError error) {
            linked = ProtectedPayload.CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw ProtectedPayload.CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<ProtectedPayload.CallSiteLinker> cells = new AtomicReferenceArray<>(5);

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ProtectedPayload.CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new ProtectedPayload.CallSiteLinker(value, error));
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
