package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PluginDescriptor {

  private static int versionMask;
  private static long versionSeed;

  private static long keySeedHigh;
  private static long keySeedLow;

  private static int stringCount;
  private static int nameMask;
  private static long nameSeed;

  private static long keyOne;
  private static long keyTwo;
  private static int prefixMask = 0 >>> 93 | 0 << ~93 + 1;
  private static String[] encodedStrings;

  private static int suffixMask;
  private static String[] decodedCache;
  private static int cacheSize;
  private static int pathMask;
  private static long cipherSeed;
  private static int listMask;

  private static long prefixSeed;
  private static int suffixSeed;
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(PluginDescriptor.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)10, 67), PluginDescriptor.class.getClassLoader()
              ))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte)10, 70)
          + name + StringDecoder7.F("", (byte)10, 70) + type.toString(), e);
    }
  }

  static {
    suffixSeed = Integer.reverse(Integer.MIN_VALUE);
    versionMask = (536870912 >>> 188 | 536870912 << -188) & ~0;
    listMask = 67108864 >>> 184 | 67108864 << ~184 + 1;
    nameMask = (0xFFFFFFFF >>> 229 | 0xFFFFFFFF << -229) & ~0;
    suffixMask = 0xFFFFFFFF >>> 70 | 0xFFFFFFFF << -70;
    prefixSeed = Long.reverse(-4842542350914644507L);
    nameSeed = Long.reverse(-4842542350914644507L);
    versionSeed = Long.reverse(-4842542350914644507L);
    pathMask = Integer.reverse(-1073741824);
    keyTwo = Long.reverse(-4467570830351532032L);
    keyOne = Long.reverse(9136630892443375077L);
    keySeedLow = Long.reverse(9136630892443375077L);
    keySeedHigh = Long.reverse(-4467570830351532032L);
    stringCount = 5 >>> 128 | 5 << -128;
    cacheSize = 5120 >>> 170 | 5120 << ~170 + 1;
    decodedCache = new String[stringCount];
    encodedStrings = new String[cacheSize];
    initStrings();
  }

  @Generated
  public String getName() {
    return name;
  }

  @Generated
  public String getVersion() {
    return version;
  }

  @Nullable
  private final Path path;

  @Generated
  public List<String> getLabels() {
    return labels;
  }

  @Nullable
  @Generated
  public Path getPath() {
    return path;
  }

  @Override
  @Generated
  public String toString() {
    return decodeSite0(prefixMask & nameMask, prefixSeed) + getName()
        + decodeSite1(suffixSeed & suffixMask, versionSeed) + getVersion()
        + decodeSite2(versionMask, nameSeed) + getLabels()
        + decodeSite3(pathMask, keyOne ^ keyTwo) + getPath()
        + decodeSite4(listMask, keySeedLow ^ keySeedHigh);
  }

  @Generated
  public PluginDescriptor(String name, String version, List<String> labels, @Nullable Path path) {
    this.name = name;
    this.version = version;
    this.labels = labels;
    this.path = path;
  }

  private final String name;
  private final String version;
  private final List<String> labels;
  // Resolved by name from the call-site bootstrap, so the name must stay "a".
  private static String a(int stringIndex, long timeStamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = timeStamp
                ^67L
               ^0x9D3AF11599D37784L;
    if (decodedCache[stringIndex] == null) {
      Cipher dec;
      SecretKeyFactory skf;
      try {
        dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte)42, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (key << j * 8 >>> 56);
      }
      dec.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedCache[stringIndex] = new String(dec.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
    }
    return decodedCache[stringIndex];
  }

  private static void initStrings() {
    try {
      cipherSeed = -6365468904631053442L;
      long key = cipherSeed ^ 0x9D3AF11599D37784L;
      Cipher dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (key << j * 8 >>> 56);
      }
        dec.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        for (int stringIndex = 0; stringIndex < 1; stringIndex++) {
          switch (stringIndex) {
        case 0: {
          encodedStrings[0] = StringDecoder7.F("", (byte)66, 70);
          encodedStrings[1] = StringDecoder7.E("", (byte)66, 69);
          encodedStrings[2] = StringDecoder7.D("", (byte)66, 68);
          encodedStrings[3] = StringDecoder7.E("", (byte)66, 69);
          encodedStrings[4] = StringDecoder7.E("", (byte)66, 69);
        } break;
        case 1: {
          encodedStrings[0] = StringDecoder7.A("", (byte)66, 65);
          encodedStrings[1] = StringDecoder7.F("", (byte)66, 70);
          encodedStrings[2] = StringDecoder7.F("", (byte)66, 70);
          encodedStrings[3] = StringDecoder7.C("", (byte)66, 67);
          encodedStrings[4] = StringDecoder7.C("", (byte)66, 67);
        } break;
        case 2: {
          encodedStrings[0] = StringDecoder7.C("", (byte)66, 67);
        } break;
        case 4: {
          encodedStrings[0] = StringDecoder7.C("", (byte)66, 67);
        } break;
          }
        }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }
  @SuppressWarnings("unchecked")
  private static <T extends java.lang.Throwable> RuntimeException rethrow(java.lang.Throwable t) throws T { throw (T) t; }

private static String decodeSite0(int stringIndex, long timeStamp) {
    CallSiteLink link = CallSiteLink.cells.get(0);
    if (link == null) {
        try {
            link = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            link = CallSiteLink.keep(0, null, error);
        }
    }
    try {
        return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, timeStamp);
    } catch (Throwable thrown) {
        throw CallSiteLink.pass(thrown);
    }
}

private static MethodHandle bootstrapHandle() {
    CallSiteLink link = CallSiteLink.cells.get(1);
    if (link == null) {
        try {
            link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(PluginDescriptor.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            link = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
        } catch (LinkageError error) {
            link = CallSiteLink.keep(1, null, error);
        }
    }
    return (MethodHandle) link.get();
}

private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
}

private static MethodType decodeType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
}

private static String decodeSite1(int stringIndex, long timeStamp) {
    CallSiteLink link = CallSiteLink.cells.get(2);
    if (link == null) {
        try {
            link = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            link = CallSiteLink.keep(2, null, error);
        }
    }
    try {
        return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, timeStamp);
    } catch (Throwable thrown) {
        throw CallSiteLink.pass(thrown);
    }
}

private static String decodeSite2(int stringIndex, long timeStamp) {
    CallSiteLink link = CallSiteLink.cells.get(3);
    if (link == null) {
        try {
            link = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            link = CallSiteLink.keep(3, null, error);
        }
    }
    try {
        return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, timeStamp);
    } catch (Throwable thrown) {
        throw CallSiteLink.pass(thrown);
    }
}

private static String decodeSite3(int stringIndex, long timeStamp) {
    CallSiteLink link = CallSiteLink.cells.get(4);
    if (link == null) {
        try {
            link = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            link = CallSiteLink.keep(4, null, error);
        }
    }
    try {
        return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, timeStamp);
    } catch (Throwable thrown) {
        throw CallSiteLink.pass(thrown);
    }
}

private static String decodeSite4(int stringIndex, long timeStamp) {
    CallSiteLink link = CallSiteLink.cells.get(5);
    if (link == null) {
        try {
            link = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            link = CallSiteLink.keep(5, null, error);
        }
    }
    try {
        return (String) ((CallSite) link.get()).getTarget().invokeExact(stringIndex, timeStamp);
    } catch (Throwable thrown) {
        throw CallSiteLink.pass(thrown);
    }
}

private static final class CallSiteLink {
    static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<CallSiteLink>(6);
    final Object value;
    final LinkageError error;
    CallSiteLink(Object value, LinkageError error) { this.value = value; this.error = error; }
    static CallSiteLink keep(int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new CallSiteLink(value, error));
        return cells.get(cell);
    }
    Object get() { if (error != null) throw error; return value; }
    static Object site(MethodHandle bootstrap, Object... args) {
        try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return result;
        } catch (Error t) {
            throw t;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }
    static Object constant(MethodHandle bootstrap, Object... args) {
        try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error t) {
            throw t;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }
    static LinkageError failure(ReflectiveOperationException checked) {
        if (checked.getCause() instanceof LinkageError) return (LinkageError) checked.getCause();
        LinkageError error = new IncompatibleClassChangeError(checked.getMessage());
        if (checked instanceof IllegalAccessException) error = new IllegalAccessError(checked.getMessage());
        if (checked instanceof NoSuchMethodException) error = new NoSuchMethodError(checked.getMessage());
        if (checked instanceof NoSuchFieldException) error = new NoSuchFieldError(checked.getMessage());
        error.initCause(checked.getCause() == null ? checked : checked.getCause());
        return error;
    }
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
}
}
