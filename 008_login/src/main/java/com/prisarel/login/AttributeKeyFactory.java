package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

public class AttributeKeyFactory {

  private static long suffixKeyMask;
  private static int indexMask;
  private static int cacheSize;
  private static int none;
  private static long suffixKey;
  private static int encodedCount;
  private static long prefixKey;
  private static long key0;
  private static String[] encodedStrings;
  private static int methodType1;
  private static int suffixIndex;
  private static String[] decodedStrings;
  private static int initialMask;
  private static int prefixIndex;

  private static int paramCount = (4096 >>> 204 | 4096 << ~204 + 1) & ~0;

  static {
    none = Integer.reverse(0);
    methodType1 = Integer.reverse(Integer.MIN_VALUE);
    initialMask = Integer.reverse(0);
    prefixIndex = Integer.reverse(0);
    indexMask = Integer.reverse(-1);
    prefixKey = Long.reverse(-5264750140676473191L);
    suffixIndex = Integer.reverse(Integer.MIN_VALUE);
    suffixKey = Long.reverse(2949815579647311513L);
    suffixKeyMask = Long.reverse(-7061644215716937728L);
    cacheSize = (524288 >>> 242 | 524288 << -242) & ~0;
    encodedCount = Integer.reverse(1073741824);
    decodedStrings = new String[cacheSize];
    encodedStrings = new String[encodedCount];
    loadStrings();
  }

  public static <T> AttributeKey<T> attributeKey(String name) {
    try {
      return AttributeKey.valueOf(name);
    } catch (NoSuchMethodError e) {
      // older netty versions have no valueOf, fall back to the constructor
      try {
        Class<AttributeKey> clazz = AttributeKey.class;
        Class<?>[] parameterTypes = new Class[paramCount];
        parameterTypes[none] = String.class;
        Constructor<AttributeKey> constructor = clazz.getConstructor(parameterTypes);
        Object[] initArgs = new Object[methodType1];
        initArgs[initialMask] = name;
        return constructor.newInstance(initArgs);
      } catch (ReflectiveOperationException reflectError) {
        throw new RuntimeException(
            prefixString(prefixIndex & indexMask, prefixKey) + name
                + suffixString(suffixIndex, suffixKey ^ suffixKeyMask), reflectError);
      }
    }
  }

  private static void loadStrings() {
    try {
      key0 = -7386374494629398764L;
      long desKey = key0 ^ 0xda893c5db80d225cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (desKey >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (desKey << j * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int slot = 0; slot < count; slot++) {
        switch (slot) {
          case 0:
            encodedStrings[0] = StringDecoder7.F("", (byte) 124, 70);
            encodedStrings[1] = StringDecoder7.F("", (byte) 124, 70);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C("", (byte) 124, 67);
            encodedStrings[1] = StringDecoder7.C("", (byte) 124, 67);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E("", (byte) 124, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.F("", (byte) 124, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // decodes and caches the string at the given index; looked up by name from bootstrap
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long desKey = key ^ 0x79L ^ 0xda893c5db80d225cL;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 96, 68));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (desKey >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (desKey << j * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  AttributeKeyFactory.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 111, 65),
                      AttributeKeyFactory.class.getClassLoader()))
              .asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.F("", (byte) 111, 70) + name + StringDecoder7.D("", (byte) 111, 68)
              + methodType.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String prefixString(int index, long key) {
    CallSiteCache cell = CallSiteCache.cells.get(0);
    if (cell == null) {
      try {
        cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable error) {
      throw CallSiteCache.pass(error);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache cell = CallSiteCache.cells.get(1);
    if (cell == null) {
      try {
        cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AttributeKeyFactory.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        cell = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) cell.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameterTypes);
  }

  private static MethodType callSiteType() {
    Class<?>[] parameterTypes = { int.class, long.class };
    return MethodType.methodType(String.class, parameterTypes);
  }

  private static String suffixString(int index, long key) {
    CallSiteCache cell = CallSiteCache.cells.get(2);
    if (cell == null) {
      try {
        cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable error) {
      throw CallSiteCache.pass(error);
    }
  }

  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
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
      if (error != null)
        throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) result).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError)
        return (LinkageError) error.getCause();
      LinkageError result = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException)
        result = new IllegalAccessError(error.getMessage());
      if (error instanceof NoSuchMethodException)
        result = new NoSuchMethodError(error.getMessage());
      if (error instanceof NoSuchFieldException)
        result = new NoSuchFieldError(error.getMessage());
      result.initCause(error.getCause() == null ? error : error.getCause());
      return result;
    }

    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T) error;
    }
  }
}
