package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class CryptoStrings2 {

  public static final AttributeKey<CryptoStrings2> attributeKey;
  private static int twoValue;
  private static long keyPartA;
  public static final byte zeroByte;
  @Nullable public final StringTable owner;
  private static int zeroValue;
  private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);
  public byte kind;
  private static String[] encryptedStrings;
  private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
  private static long seedValue;
  public static final byte nullByte;
  private static String[] decryptedStrings;
  private static long keyPartB;
  private static int oneValue = Integer.reverse(Integer.MIN_VALUE);
  public static final byte flagB;
  private static int keyIndex;

  static {
    twoValue = Integer.reverse(1073741824);
    zeroValue = Integer.reverse(0);
    keyIndex = Integer.reverse(0);
    keyPartA = Long.reverse(-2298309941063337280L);
    keyPartB = Long.reverse(-2594073385365405696L);
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
    nullByte = (byte) oneValue;
    flagB = (byte) twoValue;
    zeroByte = (byte) zeroValue;
    attributeKey = AttributeKeys.keyOf(linkSite(keyIndex, keyPartA ^ keyPartB));
  }

  // Resolved by name ("a") from the bootstrap method, so the name must stay.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    key = key ^ 0x3b ^ 0x2267f0282712f1b3L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher =
            Cipher.getInstance(
                new String(new byte[] {}, StandardCharsets.UTF_8));
        secretKeyFactory =
            SecretKeyFactory.getInstance(
                new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 103, 68));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));
      for (int j = 1; j < 8; ++j) {
        keyBytes[j] = (byte) ((int) (key << j * 8 >>> 56));
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      decryptedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static void initEncryptedStrings() {
    seedValue = 242583981588174855L;
    long key = seedValue ^ 0x2267f0282712f1b3L;
    try {
      Cipher cipher =
          Cipher.getInstance(
              new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory =
          SecretKeyFactory.getInstance(
              new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));
      for (int j = 1; j < 8; ++j) {
        keyBytes[j] = (byte) ((int) (key << j * 8 >>> 56));
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      for (int i = 0; i < 1; ++i) {
        switch (i) {
          case 0:
            encryptedStrings[0] =
                StringDecoder7.A("", (byte) 39, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 39, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 39, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(
          caller
              .findStatic(
                  CryptoStrings2.class,
                  new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.C("", (byte) 80, 67),
                      CryptoStrings2.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.B("", (byte) 80, 66) + name + StringDecoder7.A("", (byte) 80, 65) + type.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String linkSite(int arg0, long arg1) {
    CallSiteCache cached = CallSiteCache.cells.get(0);
    if (cached == null) {
      try {
        cached =
            CallSiteCache.keep(
                0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache cached = CallSiteCache.cells.get(1);
    if (cached == null) {
      try {
        cached =
            CallSiteCache.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(CryptoStrings2.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException error) {
        cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) cached.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] signature =
        new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, signature);
  }

  private static MethodType decryptSiteType() {
    Class<?>[] signature = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class, signature);
  }

  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteCache(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle factory, Object... args) {
      try {
        Object result = factory.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle factory, Object... args) {
      try {
        if (factory.type().parameterCount() < 2
            || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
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
      LinkageError translated = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        translated = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        translated = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        translated = new NoSuchFieldError(thrown.getMessage());
      }
      translated.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return translated;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  @Generated
  CryptoStrings2(@Nullable StringTable owner, byte kind) {
    this.owner = owner;
    this.kind = kind;
  }
}
