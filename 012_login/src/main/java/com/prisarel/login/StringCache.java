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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Setter;
import lombok.SneakyThrows;
import lombok.experimental.Accessors;

public class StringCache implements Cloneable {
  private static final int encryptedSize = ~0 & (0x4 >>> 225 | 0x4 << ~225 + 1);
  private static final int enabled = Integer.reverse(0x80000000);
  private static final int seedC = 0 >>> 15 | 0 << -15;
  private static final int defaultTimeout = 0x30000000 >>> 28 | 0x30000000 << -28;
  private static final int cacheSize = 0x10 >>> 35 | 0x10 << -35;
  private static final long seedE = Long.reverse(1862338989760015850L);
  private static final int seedF = Integer.reverse(-1);
  private static final long seedG = Long.reverse(1862338989760015850L);
  private static String[] decryptedStrings = new String[cacheSize];
  private static String[] encryptedStrings = new String[encryptedSize];

  private static long key;

  @Setter
  @Accessors(chain = true)
  String hostName;

  @Setter
  @Accessors(chain = true)
  String portName;

  @Setter
  @Accessors(chain = true)
  TimeUnit timeUnit;

  @Setter
  @Accessors(chain = true)
  int timeout;

  static StringCache instance;

  static {
    initStrings();
    instance = new StringCache(
        decryptViaSite(seedC, seedE),
        decryptViaSite2(enabled & seedF, seedG),
        TimeUnit.MILLISECONDS,
        defaultTimeout);
  }

  public StringCache(String hostName, String portName, TimeUnit timeUnit, int timeout) {
    this.hostName = hostName;
    this.portName = portName;
    this.timeUnit = timeUnit;
    this.timeout = timeout;
  }

  private static
  Object bootstrap(MethodHandles.Lookup lookup, String encryptedMethodName, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(
          StringCache.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 62, 67), StringCache.class.getClassLoader())
      ).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("", (byte) 62, 66) + encryptedMethodName + StringDecoder7.B("", (byte) 62, 66) + type.toString(), e);
    }
  }

  // Resolved by its name from the bootstrap method; decrypts the entry at the index once and caches it
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    key = key ^ 64 ^ 0xb0b53f45c8be476L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 94, 67));
      }

      byte[] bytes = new byte[8];
      bytes[0] = (byte) (key >>> 56 & 0xFF);
      for (int i = 1; i < 8; i = -~i) {
        bytes[i] = (byte) (key << i * 8 >>> 56 & 0xff);
      }

      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  public static StringCache copy() {
    try {
      return (StringCache) instance.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @SneakyThrows
  private static void initStrings() {
    key = 6320379922780658648L;
    long decryptionKey = key ^ 0xb0b53f45c8be476L;
    Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    byte[] bytes = new byte[8];
    bytes[0] = (byte) (decryptionKey >>> 56 & 255);

    for (int i = 1; i < 8; i = -~i) {
      bytes[i] = (byte) (decryptionKey << i * 8 >>> 56 & 255);
    }

    cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
    int count = -~0;
    for (int initIndex = 0; initIndex < count; initIndex = -~initIndex) {
      switch (initIndex) {
        case 0:
          encryptedStrings[0] = StringDecoder7.B("", (byte) 38, 66);
          encryptedStrings[1] = StringDecoder7.C("", (byte) 38, 67);
          break;
        case 1:
          encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
          encryptedStrings[1] = StringDecoder7.F("", (byte) 38, 70);
          break;
        case 2:
          encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
          break;
        case 4:
          encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
          break;
        default:
          break;
      }
    }
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = new Class[2];
    parameters[0] = Integer.TYPE;
    parameters[1] = Long.TYPE;
    return MethodType.methodType(String.class, parameters);
  }

  private static MethodHandle bootstrapHandle() {
    StringCache.CallSiteCell value = StringCache.CallSiteCell.cells.get(1);
    if (value == null) {
      try {
        value = StringCache.CallSiteCell.keepCell(1, MethodHandles.lookup().findStatic(
            StringCache.class, "", bootstrapType()), (LinkageError) null);
      } catch (ReflectiveOperationException e) {
        value = StringCache.CallSiteCell.keepCell(1, (Object) null, StringCache.CallSiteCell.toLinkageError(e));
      } catch (LinkageError error) {
        value = StringCache.CallSiteCell.keepCell(1, (Object) null, error);
      }
    }

    return (MethodHandle) value.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }

  private static String decryptViaSite(int index, long key) {
    StringCache.CallSiteCell value = StringCache.CallSiteCell.cells.get(0);
    if (value == null) {
      try {
        value = StringCache.CallSiteCell.keepCell(0, StringCache.CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
      } catch (LinkageError error) {
        value = StringCache.CallSiteCell.keepCell(0, (Object) null, error);
      }
    }

    try {
      return (String) ((CallSite) value.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw StringCache.CallSiteCell.passThrough(thrown);
    }
  }

  private static String decryptViaSite2(int index, long key) {
    StringCache.CallSiteCell value = StringCache.CallSiteCell.cells.get(2);
    if (value == null) {
      try {
        value = StringCache.CallSiteCell.keepCell(2, StringCache.CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        value = StringCache.CallSiteCell.keepCell(2, null, error);
      }
    }

    try {
      return (String) ((CallSite) value.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw StringCache.CallSiteCell.passThrough(thrown);
    }
  }

  private static final class CallSiteCell {
    final LinkageError error;
    final Object value;

    static final AtomicReferenceArray<StringCache.CallSiteCell> cells = new AtomicReferenceArray<>(3);

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static StringCache.CallSiteCell keepCell(int index, Object value, LinkageError error) {
      StringCache.CallSiteCell.cells.compareAndSet(index, null, new StringCache.CallSiteCell(value, error));
      return StringCache.CallSiteCell.cells.get(index);
    }

    static Object createSite(MethodHandle bootstrapMethod, Object... args) {
      try {
        Object site = bootstrapMethod.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        } else {
          return site;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object createConstant(MethodHandle bootstrapMethod, Object... args) {
      try {
        if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      } else {
        LinkageError le = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
          le = new IllegalAccessError(e.getMessage());
        }

        if (e instanceof NoSuchMethodException) {
          le = new NoSuchMethodError(e.getMessage());
        }

        if (e instanceof NoSuchFieldException) {
          le = new NoSuchFieldError(e.getMessage());
        }

        le.initCause(e.getCause() == null ? e : e.getCause());
        return le;
      }
    }

    static <T extends Throwable> RuntimeException passThrough(Throwable e) throws T {
      throw (T) e;
    }
  }
}
