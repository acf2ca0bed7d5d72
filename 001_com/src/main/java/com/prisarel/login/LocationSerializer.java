package com.prisarel.login;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationSerializer {
   private static int messageId = (0 >>> 135 | 0 << ~135 + 1) & ~0;
   private static int stringCount;
   private static String[] encodedStrings;
   private static String[] decodedStrings;
   private static int cacheSize;
   private static long cipherSeed;
   private static long messageSeed = Long.reverse(-7606027490532254975L);

   @CheckReturnValue
   @Nullable
   public Location readLocation(DataInputStream in) {
      try {
         String world = in.readUTF();
         double x = in.readDouble();
         double y = in.readDouble();
         double z = in.readDouble();
         float yaw = in.readFloat();
         float pitch = in.readFloat();
         World w = Bukkit.getServer().getWorld(world);
         if (w != null) {
            return new Location(w, x, y, z, yaw, pitch);
         } else {
            return null;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void writeLocation(Location location, DataOutputStream out) {
      try {
         World world = location.getWorld();
         if (world == null) {
            throw new IllegalArgumentException(invokeDecode(messageId, messageSeed));
         } else {
            out.writeUTF(world.getName());
            out.writeDouble(location.getX());
            out.writeDouble(location.getY());
            out.writeDouble(location.getZ());
            out.writeFloat(location.getYaw());
            out.writeFloat(location.getPitch());
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Links the call site to the static string decoder, which is looked up by its name "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               LocationSerializer.class,
               new String(new byte[]{(byte)97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)13, 65), LocationSerializer.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)13, 68) + name + StringDecoder7.A("", (byte)13, 65) + type.toString(), e);
      }
   }

   // Name must stay "a": the bootstrap resolves this method by name.
   private static String a(int index, long messageSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long xorKey = messageSeed ^ 88L;
      long cipherKeySeed = xorKey ^ 0x2220295213fe5446L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)7, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(cipherKeySeed >>> 56));
         int i = 1;

         while (i < 8) {
            keyBytes[i] = (byte)((int)(cipherKeySeed << i * 8 >>> 56));
            i++;
         }

         SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, key, new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static void initStrings() {
      try {
         cipherSeed = -9162538954062328271L;
         long keySeed = cipherSeed ^ 0x2220295213fe5446L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keySeed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)10, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("", (byte)10, 68);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte)10, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte)10, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Resolves the decoder through a lazily linked call site and invokes it.
   private static String invokeDecode(int index, long key) {
      LocationSerializer.BootstrapCell linked = LocationSerializer.BootstrapCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LocationSerializer.BootstrapCell.keepCell(0, LocationSerializer.BootstrapCell.callSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = LocationSerializer.BootstrapCell.keepCell(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LocationSerializer.BootstrapCell.rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LocationSerializer.BootstrapCell linked = LocationSerializer.BootstrapCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LocationSerializer.BootstrapCell.keepCell(1, MethodHandles.lookup().findStatic(LocationSerializer.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LocationSerializer.BootstrapCell.keepCell(1, null, LocationSerializer.BootstrapCell.toLinkageError(error));
         } catch (LinkageError error) {
            linked = LocationSerializer.BootstrapCell.keepCell(1, null, error);
         }
      }

      return (MethodHandle) linked.getValue();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   static {
      cacheSize = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
      stringCount = (262144 >>> 18 | 262144 << -18) & ~0;
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[stringCount];
      initStrings();
   }

   private static final class BootstrapCell {
      static final AtomicReferenceArray<LocationSerializer.BootstrapCell> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      BootstrapCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LocationSerializer.BootstrapCell keepCell(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LocationSerializer.BootstrapCell(value, error));
         return cells.get(cell);
      }

      Object getValue() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object callSite(MethodHandle bootstrap, Object... arguments) {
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

      static Object constantValue(MethodHandle bootstrap, Object... arguments) {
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

      static LinkageError toLinkageError(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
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

      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
