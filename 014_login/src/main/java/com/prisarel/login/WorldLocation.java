package com.prisarel.login;

import com.prisarel.login.api.types.Location;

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

public class WorldLocation implements Location {
   private final double x;
   private final double z;
   private static long pitchLabelMask;
   private static int closingIndex;
   private final float pitch;
   private static long worldLabelKey;
   private static int pitchLabelIndex;
   private static int yawLabelIndexMask;
   private static long seedKey;
   private static long yawLabelKey;
   private final float yaw;
   private static long closingKey;
   private static int decodedSize;
   private final String worldName;
   private static int xLabelIndex;
   private static long zLabelMask;
   private static int yawLabelIndex;
   private static long worldLabelMask;
   private static String[] encodedStrings;
   private final double y;
   private static int zLabelIndex;
   private static int encodedSize;
   private static String[] decodedStrings;
   private static long zLabelKey;
   private static long closingMask;
   private static int worldLabelIndex = 0 >>> 116 | 0 << -116;
   private static long pitchLabelKey;
   private static long yLabelKey;
   private static long xLabelKey;
   private static int yLabelIndex;
   private static long yLabelMask;

   static {
      worldLabelKey = Long.reverse(-8491984778388870403L);
      worldLabelMask = Long.reverse(6341068275337658368L);
      xLabelIndex = 2097152 >>> 21 | 2097152 << -21;
      xLabelKey = Long.reverse(-3303838007658059011L);
      yLabelIndex = Integer.reverse(1073741824);
      yLabelKey = Long.reverse(-8491984778388870403L);
      yLabelMask = Long.reverse(6341068275337658368L);
      zLabelIndex = Integer.reverse(-1073741824);
      zLabelKey = Long.reverse(-8491984778388870403L);
      zLabelMask = Long.reverse(6341068275337658368L);
      yawLabelIndex = Integer.reverse(536870912);
      yawLabelIndexMask = -1 >>> 143 | -1 << ~143 + 1;
      yawLabelKey = Long.reverse(-3303838007658059011L);
      pitchLabelIndex = 20971520 >>> 182 | 20971520 << -182;
      pitchLabelKey = Long.reverse(-8491984778388870403L);
      pitchLabelMask = Long.reverse(6341068275337658368L);
      closingIndex = Integer.reverse(1610612736);
      closingKey = Long.reverse(-8491984778388870403L);
      closingMask = Long.reverse(6341068275337658368L);
      decodedSize = 7 >>> 96 | 7 << ~96 + 1;
      encodedSize = (14 >>> 65 | 14 << ~65 + 1) & ~0;
      decodedStrings = new String[decodedSize];
      encodedStrings = new String[encodedSize];
      initStrings();
   }

   @Override
   public double getY() {
      return y;
   }

   @Override
   public double getX() {
      return x;
   }

   private static void initStrings() {
      try {
         seedKey = -4659298838663240623L;
         long key = seedKey ^ 0xf51d4b933a76c18L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.C("",
                        (byte) 39, 67);
                  encodedStrings[1] = StringDecoder7.E("",
                        (byte) 39, 69);
                  encodedStrings[2] = StringDecoder7.D("",
                        (byte) 39, 68);
                  encodedStrings[3] = StringDecoder7.C("",
                        (byte) 39, 67);
                  encodedStrings[4] = StringDecoder7.E("",
                        (byte) 39, 69);
                  encodedStrings[5] = StringDecoder7.C("",
                        (byte) 39, 67);
                  encodedStrings[6] = StringDecoder7.A("",
                        (byte) 39, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("",
                        (byte) 39, 66);
                  encodedStrings[1] = StringDecoder7.E("",
                        (byte) 39, 69);
                  encodedStrings[2] = StringDecoder7.A("",
                        (byte) 39, 65);
                  encodedStrings[3] = StringDecoder7.B("",
                        (byte) 39, 66);
                  encodedStrings[4] = StringDecoder7.C("",
                        (byte) 39, 67);
                  encodedStrings[5] = StringDecoder7.F("",
                        (byte) 39, 70);
                  encodedStrings[6] = StringDecoder7.E("",
                        (byte) 39, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("",
                        (byte) 39, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("",
                        (byte) 39, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public WorldLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
      this.worldName = worldName;
      this.x = x;
      this.y = y;
      this.z = z;
      this.yaw = yaw;
      this.pitch = pitch;
   }

   @Override
   public float getYaw() {
      return yaw;
   }

   @Override
   public String toString() {
      return worldLabel(worldLabelIndex, worldLabelKey ^ worldLabelMask) + getWorldName()
            + xLabel(xLabelIndex, xLabelKey) + getX() + yLabel(yLabelIndex, yLabelKey ^ yLabelMask) + getY()
            + zLabel(zLabelIndex, zLabelKey ^ zLabelMask) + getZ()
            + yawLabel(yawLabelIndex & yawLabelIndexMask, yawLabelKey) + getYaw()
            + pitchLabel(pitchLabelIndex, pitchLabelKey ^ pitchLabelMask) + getPitch()
            + closingLabel(closingIndex, closingKey ^ closingMask);
   }

   // Decrypts and caches the encoded string at the given index; looked up by name from bootstrap
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x1aL ^ 0xf51d4b933a76c18L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("",
                  (byte) 119, 66));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (mixedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
               StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   @Override
   public double getZ() {
      return z;
   }

   // Bootstrap that binds a call site to the string decoder a(int, long)
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(WorldLocation.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("",
               (byte) 21, 66), WorldLocation.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.C("",
               (byte) 21, 67) + name + StringDecoder7.A("", (byte) 21, 65)
               + type.toString(), exception);
      }
   }

   @Override
   public float getPitch() {
      return pitch;
   }

   @Override
   public String getWorldName() {
      return worldName;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String worldLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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
                  MethodHandles.lookup().findStatic(WorldLocation.class, "", bootstrapType()), null);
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

   private static MethodType labelType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String xLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

   private static String yLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

   private static String zLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String yawLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String pitchLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String closingLabel(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and method handles, one cell per use
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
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
