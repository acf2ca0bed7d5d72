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

import lombok.Generated;

public class WorldLocation implements Location {

  private final String worldName;
  private final double xCoord;
  private final double yCoord;
  private final double zCoord;
  private final float yawAngle;
  private final float pitchAngle;
  private static String[] decodedStrings;
  private static int decodedSize;
  private static String[] encodedStrings;
  private static int encodedSize;
  private static long suffixKey;
  private static int classNameKey;
  private static int yLabelId;
  private static long yawLabelKey;
  private static long zLabelKey;
  private static int methodNameKey;
  private static int classNameArgIndex;
  private static int mapParamIndex;
  private static long index;
  private static long xLabelKey;
  private static int methodAccessibleFlag;
  private static long worldNameLabelKey = Long.reverse(2198004753719716724L);
  private static long pitchLabelKey;
  private static long secondFileParamIndex;
  private static int worldNameLabelId = Integer.reverse(0);
  private static int xLabelId;
  private static long cipherSeed;
  private static long fileParamIndex;

  static {
    xLabelId = Integer.reverse(Integer.MIN_VALUE);
    xLabelKey = Long.reverse(2198004753719716724L);
    yLabelId = Integer.reverse(1073741824);
    fileParamIndex = Long.reverse(-4575409085845509260L);
    secondFileParamIndex = Long.reverse(-2449958197289549824L);
    mapParamIndex = Integer.reverse(-1073741824);
    zLabelKey = Long.reverse(-4575409085845509260L);
    index = Long.reverse(-2449958197289549824L);
    methodNameKey = Integer.reverse(536870912);
    yawLabelKey = Long.reverse(2198004753719716724L);
    methodAccessibleFlag = 0x50000 >>> 208 | 0x50000 << -208;
    classNameArgIndex = Integer.reverse(-1);
    pitchLabelKey = Long.reverse(2198004753719716724L);
    classNameKey = Integer.reverse(1610612736);
    suffixKey = Long.reverse(2198004753719716724L);
    decodedSize = Integer.reverse(-536870912);
    encodedSize = Integer.reverse(-536870912);
    decodedStrings = new String[decodedSize];
    encodedStrings = new String[encodedSize];
    initEncodedStrings();
  }

  @Override
  @Generated
  public double getX() {
    return xCoord;
  }

  @Override
  @Generated
  public String getWorldName() {
    return worldName;
  }

  @Generated
  public WorldLocation(String worldName, double x, double y, double z, float yaw,
      float pitch) {
    this.worldName = worldName;
    this.xCoord = x;
    this.yCoord = y;
    this.zCoord = z;
    this.yawAngle = yaw;
    this.pitchAngle = pitch;
  }

  @Override
  @Generated
  public double getZ() {
    return zCoord;
  }

  @Override
  @Generated
  public double getY() {
    return yCoord;
  }

  private static void initEncodedStrings() {
    try {
      cipherSeed = 3375069730414461187L;
      long key = cipherSeed ^ 0x25acd3dd176d73ddL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      byte[] bufferSize = new byte[8];
      bufferSize[0] = (byte) (int) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        bufferSize[index] = (byte) (int) (key << index * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bufferSize)),
          new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int iteration = 0; iteration < count; iteration++) {
        switch (iteration) {
          case 0: {
            encodedStrings[0] = StringDecoder7.B("", (byte) 35, 66);
            encodedStrings[1] = StringDecoder7.B("", (byte) 35, 66);
            encodedStrings[2] = StringDecoder7.D("", (byte) 35, 68);
            encodedStrings[3] = StringDecoder7.D("", (byte) 35, 68);
            encodedStrings[4] = StringDecoder7.B("", (byte) 35, 66);
            encodedStrings[5] = StringDecoder7.B("", (byte) 35, 66);
            encodedStrings[6] = StringDecoder7.D("", (byte) 35, 68);

            break;
          }

          case 1: {
            encodedStrings[0] = StringDecoder7.A("", (byte) 35, 65);
            encodedStrings[1] = StringDecoder7.B("", (byte) 35, 66);
            encodedStrings[2] = StringDecoder7.D("", (byte) 35, 68);
            encodedStrings[3] = StringDecoder7.C("", (byte) 35, 67);
            encodedStrings[4] = StringDecoder7.A("", (byte) 35, 65);
            encodedStrings[5] = StringDecoder7.A("", (byte) 35, 65);
            encodedStrings[6] = StringDecoder7.A("", (byte) 35, 65);

            break;
          }

          case 2: {
            encodedStrings[0] = StringDecoder7.B("", (byte) 35, 66);

            break;
          }

          case 4: {
            encodedStrings[0] = StringDecoder7.F("", (byte) 35, 70);

            break;
          }

          default:
            break;
        }
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  @Override
  @Generated
  public float getYaw() {
    return yawAngle;
  }

  // Looked up by name ("a") from the call site bootstrap.
  private static String a(int index, long keyBase)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
      BadPaddingException, IllegalBlockSizeException {
    long key = keyBase ^ (long) 123 ^ 0x25acd3dd176d73ddL;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 68, 67));
      }
      byte[] bufferSize = new byte[8];
      bufferSize[0] = (byte) (int) (key >>> 56);
      for (int i1 = 1; i1 < 8; i1++) {
        bufferSize[i1] = (byte) (int) (key << i1 * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bufferSize)),
          new IvParameterSpec(new byte[8]));
      decodedStrings[index] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  @Override
  @Generated
  public String toString() {
    return invokeSite0(worldNameLabelId, worldNameLabelKey) + getWorldName() + invokeSite1(
        xLabelId, xLabelKey) + getX() + invokeSite2(yLabelId, fileParamIndex ^ secondFileParamIndex) + getY()
        + invokeSite3(mapParamIndex, zLabelKey ^ index) + getZ() + invokeSite4(
        methodNameKey, yawLabelKey) + getYaw() + invokeSite5(
        methodAccessibleFlag & classNameArgIndex, pitchLabelKey) + getPitch() + invokeSite6(classNameKey,
        suffixKey);
  }

  @Override
  @Generated
  public float getPitch() {
    return pitchAngle;
  }

  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup.findStatic(WorldLocation.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 121, 65),
                  WorldLocation.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66) + name
          + StringDecoder7.B("", (byte) 121, 66) + type.toString(), e);
    }
  }

  private static String invokeSite0(int stringIndex, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(0,
            CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "",
                callSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(0, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.rethrow(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLink linked = CallSiteLink.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(WorldLocation.class, "",
            bootstrapType()), null);
      } catch (NoSuchMethodException error) {
        linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
      } catch (IllegalAccessException error) {
        linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(1, null, error);
      }
    }

    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters =
        new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType callSiteType() {
    Class<?>[] parameters = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String invokeSite1(int stringIndex, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(2,
            CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "",
                callSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(2, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.rethrow(thrown);
    }
  }

  private static String invokeSite2(int stringIndex, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(3,
            CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "",
                callSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(3, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.rethrow(thrown);
    }
  }

  private static String invokeSite3(int stringIndex, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(4,
            CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "",
                callSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(4, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.rethrow(thrown);
    }
  }

  private static String invokeSite4(int stringIndex, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(5,
            CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "",
                callSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(5, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.rethrow(thrown);
    }
  }

  private static String invokeSite5(int stringIndex, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(6,
            CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "",
                callSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(6, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.rethrow(thrown);
    }
  }

  private static String invokeSite6(int stringIndex, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(7,
            CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "",
                callSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(7, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.rethrow(thrown);
    }
  }

  // Lazily linked call site or handle, or the linkage error raised while linking it.
  private static final class CallSiteLink {

    static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    CallSiteLink(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLink keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLink(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    static Object link(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

    static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type()
                .parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
        return (LinkageError) thrown.getCause();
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

    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
