package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class LocationCodec2 {
   private static long cacheSeed = Long.reverse(-1522437109009676256L);
   private static int siteIndex = 0 >>> 92 | 0 << -92;
   private static int cacheSize = 8388608 >>> 22 | 8388608 << ~22 + 1;
   private static int encryptedStringCount = Integer.reverse(1073741824);
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static final LocationCodec serializer;
   private static int closeIndexWriter = Integer.reverse(0);
   private static int closeIndexStream = Integer.reverse(0);
   private static int closeIndexDataWriter = Integer.reverse(0);
   private static int closeIndexBytes = (0 >>> 0 | 0 << ~0 + 1) & ~0;
   private static int closeIndexDataReader = 0 >>> 42 | 0 << ~42 + 1;
   private static int closeIndexOuter = Integer.reverse(0);
   private static int closeIndexInner = 0 >>> 233 | 0 << ~233 + 1;
   private static int nullStreamIndex = Integer.reverse(0);
   private static long keyMaterial;
   private static int shiftBase = 131072 >>> 209 | 131072 << -209;
   private static int shiftMask = -1 >>> 252 | -1 << -252;
   private static long mixLong = Long.reverse(-1522437109009676256L);

   static {
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedStringCount];
      loadStrings();
      serializer = new LocationCodec();
   }

   public static Location fromBase64(String encoded) {
      try {
         if (encoded == null) {
            return null;
         }
         byte[] bytes = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
         ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
         Location location;
         // each stream is closed when the lookup yields it, which it always does
         try {
            DataInputStream dataStream = new DataInputStream(byteStream);
            try {
               location = serializer.readLocation(dataStream);
            } catch (Throwable e) {
               if (Collections.singletonList(dataStream).get(closeIndexInner) != null) {
                  dataStream.close();
               }
               throw e;
            }
            if (Collections.singletonList(dataStream).get(closeIndexDataReader) != null) {
               dataStream.close();
            }
         } catch (Throwable e) {
            if (Collections.singletonList(byteStream).get(nullStreamIndex) != null) {
               byteStream.close();
            }
            throw e;
         }
         if (Collections.singletonList(byteStream).get(closeIndexOuter) != null) {
            byteStream.close();
         }
         return location;
      } catch (IOException e) {
         throw new RuntimeException(readFailureMessage(shiftBase & shiftMask, mixLong), e);
      }
   }

   public static LocationCodec getSerializer() {
      return serializer;
   }

   private static void loadStrings() {
      try {
         keyMaterial = 292972843638782791L;
         long key = keyMaterial ^ 0xf708b45b9f2f371aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("",
                        (byte) 20, 70);
                  encryptedStrings[1] = StringDecoder7.F("",
                        (byte) 20, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("",
                        (byte) 20, 66);
                  encryptedStrings[1] = StringDecoder7.D("",
                        (byte) 20, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("",
                        (byte) 20, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("",
                        (byte) 20, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // resolved by this name through the call-site bootstrap
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x10L ^ 0xf708b45b9f2f371aL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                  (byte) 91, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LocationCodec2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("",
               (byte) 119, 67), LocationCodec2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("",
               (byte) 119, 68) + name
               + StringDecoder7.B("", (byte) 119, 66) + type.toString(),
               e);
      }
   }

   public static String toBase64(Location location) {
      try {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         String encoded;
         // each stream is closed when the lookup yields it, which it always does
         try {
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            try {
               serializer.writeLocation(location, dataStream);
               encoded = new String(Base64.getEncoder().encode(byteStream.toByteArray()), StandardCharsets.UTF_8);
            } catch (Throwable e) {
               if (Collections.singletonList(dataStream).get(closeIndexWriter) != null) {
                  dataStream.close();
               }
               throw e;
            }
            if (Collections.singletonList(dataStream).get(closeIndexDataWriter) != null) {
               dataStream.close();
            }
         } catch (Throwable e) {
            if (Collections.singletonList(byteStream).get(closeIndexBytes) != null) {
               byteStream.close();
            }
            throw e;
         }
         if (Collections.singletonList(byteStream).get(closeIndexStream) != null) {
            byteStream.close();
         }
         return encoded;
      } catch (IOException e) {
         throw new RuntimeException(writeFailureMessage(siteIndex, cacheSeed), e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String readFailureMessage(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(LocationCodec2.class, "", bootstrapType()),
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

   private static String writeFailureMessage(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
}
